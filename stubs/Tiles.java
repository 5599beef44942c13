package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the tile renderer: a plain tile of the size asked for, its colour telling map,
 * satellite and hybrid apart, with its level, column and row written on it; and traffic tiles,
 * transparent but for coloured marks that follow from the tile's place.
 */
final class Tiles {

	/** 3x5 glyphs of the digits, then "/" and "-", one bit a pixel, rows top down. */
	private static final String GLYPHS = "0123456789/-";
	private static final int[][] FONT = {
		{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7},
		{7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}, {1, 1, 2, 4, 4}, {0, 0, 7, 0, 0},
	};

	/** A base tile: "ag.vbase", "ag.ibase" or "ag.ivbase". */
	static byte[] base(String layer, int size, int level, int col, int row) {
		int color = layer.equals("ag.vbase") ? 0xFFF2EFE9 : layer.equals("ag.ibase") ? 0xFF2E4A2E : 0xFF2E4A5A;
		int ink = layer.equals("ag.vbase") ? 0xFF555555 : 0xFFFFFFFF;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, x == 0 || y == 0 ? 0xFF999999 : color);
		text(image, level + "/" + col + "/" + row, 8, 8, size / 64, ink);
		return png(image);
	}

	/** A traffic tile: a band of red, orange or green across it, by where the tile lies. */
	static byte[] traffic(int size, int level, int col, int row) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		int[] colors = {0xC0E53935, 0xC0FB8C00, 0xC043A047};
		int color = colors[Math.floorMod(col + row + level, 3)];
		int y0 = size / 4 + Math.floorMod(col * 7 + row * 3, size / 2);
		for (int y = y0; y < y0 + size / 32 + 2; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, color);
		return png(image);
	}

	private static void text(BufferedImage image, String s, int left, int top, int scale, int ink) {
		for (int i = 0; i < s.length(); i++) {
			int[] glyph = FONT[GLYPHS.indexOf(s.charAt(i))];
			for (int gy = 0; gy < 5; gy++)
				for (int gx = 0; gx < 3; gx++)
					if ((glyph[gy] >> (2 - gx) & 1) != 0)
						for (int dy = 0; dy < scale; dy++)
							for (int dx = 0; dx < scale; dx++)
								image.setRGB(left + (i * 4 + gx) * scale + dx, top + gy * scale + dy, ink);
		}
	}

	private static byte[] png(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
