package stubs;

import java.io.ByteArrayOutputStream;

/**
 * Writes the stand-in's banners as animated GIFs: a colour table of up to four colours and one
 * frame of colour indexes per entry, each shown for delay hundredths of a second, looped for
 * ever. The LZW data sends a clear code before every second index, so the code size stays at 3
 * bits and no string table is needed.
 */
final class Gif {

	static byte[] write(int width, int height, int[] colors, byte[][] frames, int delay) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("GIF89a".getBytes());
		shorts(out, width, height);
		out.write(0xF1); // global table of 4 colours
		out.write(0);
		out.write(0);
		for (int i = 0; i < 4; i++) {
			int c = i < colors.length ? colors[i] : 0;
			out.write(c >> 16 & 0xff);
			out.write(c >> 8 & 0xff);
			out.write(c & 0xff);
		}
		out.writeBytes(new byte[] {0x21, (byte) 0xFF, 11});
		out.writeBytes("NETSCAPE2.0".getBytes());
		out.writeBytes(new byte[] {3, 1, 0, 0, 0});
		for (byte[] frame : frames) {
			out.writeBytes(new byte[] {0x21, (byte) 0xF9, 4, 0});
			shorts(out, delay);
			out.writeBytes(new byte[] {0, 0, 0x2C});
			shorts(out, 0, 0, width, height);
			out.write(0);
			out.write(2); // LZW minimum code size
			ByteArrayOutputStream codes = new ByteArrayOutputStream();
			int bits = 0, n = 0;
			for (int i = 0; i <= frame.length; i++) {
				int[] next = i == frame.length ? new int[] {5} : i % 2 == 0 ? new int[] {4, frame[i]} : new int[] {frame[i]};
				for (int code : next) {
					bits |= code << n;
					n += 3;
					while (n >= 8) {
						codes.write(bits & 0xff);
						bits >>= 8;
						n -= 8;
					}
				}
			}
			if (n > 0)
				codes.write(bits & 0xff);
			byte[] data = codes.toByteArray();
			for (int i = 0; i < data.length; i += 255) {
				out.write(Math.min(255, data.length - i));
				out.write(data, i, Math.min(255, data.length - i));
			}
			out.write(0);
		}
		out.write(0x3B);
		return out.toByteArray();
	}

	private static void shorts(ByteArrayOutputStream out, int... values) {
		for (int v : values) {
			out.write(v & 0xff);
			out.write(v >> 8 & 0xff);
		}
	}
}
