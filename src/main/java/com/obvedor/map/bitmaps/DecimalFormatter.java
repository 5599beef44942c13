package com.obvedor.map.bitmaps;

import android.graphics.Paint;

import java.util.Vector;

public final class DecimalFormatter {

	/**
	 * Rounds half up to the given number of decimals, so 3.456 with 2 gives "3.46" and 1.53 with
	 * 1 gives "1.5".
	 */
	public static String format(double value, int decimals) {
		double factor = Math.pow(10, decimals);
		// The result comes from String.valueOf of a double, so 2 with 2 decimals gives "2.0", not
		// "2.00".
		return String.valueOf(Math.floor(value * factor + 0.5d) / factor);
	}

	/**
	 * Breaks the text into lines no wider than width pixels in the paint, at spaces where it can;
	 * a null text gives no lines.
	 */
	public static Vector wrapText(String text, int width, Paint paint) {
		Vector lines = new Vector();
		if (text == null)
			return lines;
		String line = "";
		String[] words = split(text, " ");
		for (int i = 0; i < words.length; i++) {
			String next = line.length() == 0 ? words[i] : line + " " + words[i];
			// A single word wider than width still gets a line of its own; it is never cut.
			if (paint.measureText(next) <= width || line.length() == 0) {
				line = next;
			} else {
				lines.addElement(line);
				line = words[i];
			}
		}
		// The last line is added after the loop. Empty text gives no lines.
		if (line.length() > 0)
			lines.addElement(line);
		return lines;
	}

	/**
	 * Splits on a literal delimiter and keeps empty parts, so "1,,2" gives "1", "" and "2".
	 */
	public static String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		// A trailing delimiter leaves a last empty part: "a," gives "a" and "".
		for (int end; (end = text.indexOf(delimiter, start)) != -1; start = end + delimiter.length())
			parts.addElement(text.substring(start, end));
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
