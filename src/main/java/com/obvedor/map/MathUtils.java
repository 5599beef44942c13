package com.obvedor.map;

public final class MathUtils {

	/**
	 * Rounds half up to a whole number, so 2.5 gives 3 and -2.5 gives -2.
	 */
	public static int round(double value) {
		// Values outside the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE, as the
		// cast does.
		return (int) Math.floor(value + 0.5d);
	}
}
