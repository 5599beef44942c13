package com.obvedor.map.bitmaps;

import java.util.Vector;

public final class DecimalFormatter {

	/**
	 * Rounds half up to the given number of decimals, so 3.456 with 2 gives "3.46" and 1.53 with
	 * 1 gives "1.5".
	 */
	public static String format(double value, int decimals) {
		double factor = Math.pow(10, decimals);
		return String.valueOf(Math.floor(value * factor + 0.5d) / factor);
	}

	/**
	 * Splits on a literal delimiter and keeps empty parts, so "1,,2" gives "1", "" and "2".
	 */
	public static String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		for (int end; (end = text.indexOf(delimiter, start)) != -1; start = end + delimiter.length())
			parts.addElement(text.substring(start, end));
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
