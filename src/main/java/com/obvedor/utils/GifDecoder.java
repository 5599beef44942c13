/*
 * Parses a GIF stream in one pass: read checks the header, then walks the top-level blocks. A
 * graphic control extension sets the delay, disposal and transparent index that the next image
 * uses, and an application extension may set the loop count. Each image is LZW-decoded, drawn over
 * one shared canvas that persists from frame to frame, and copied into a Bitmap, after which the
 * disposal step prepares the canvas for the following frame. The getters only return meaningful
 * values after read has returned STATUS_OK.
 */
package com.obvedor.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) into its frames, each composed over the ones before it as the
 * disposal methods say, with each frame's delay and the animation's loop count.
 */
public final class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * LZW codes in a GIF are at most 12 bits wide, so the string table never needs more than 4096
	 * entries.
	 */
	private static final int MAX_CODES = 4096;

	private InputStream in;
	private int width;
	private int height;
	private int[] globalTable;
	/** 0 repeats for ever; a GIF without a NETSCAPE2.0 block plays once. */
	private int loopCount = 1;
	private final ArrayList frames = new ArrayList();
	private final ArrayList delays = new ArrayList();

	// graphic control of the next image
	private int delay;
	private int disposal;
	private int transparentIndex = -1;

	/**
	 * The composed ARGB image, width by height. Each frame is drawn over what the previous frames
	 * left in it.
	 */
	private int[] canvas;

	public final int read(InputStream stream) {
		in = new BufferedInputStream(stream);
		try {
			readHeader();
			for (;;) {
				int block = in.read();
				if (block == 0x2C) {
					readImage();
				} else if (block == 0x21) {
					readExtension();
				} else {
					// 0x3B ends the file; anything else, or the end of the stream, ends it too.
					break;
				}
			}
		} catch (IOException e) {
			return STATUS_FORMAT_ERROR;
		}
		// A stream that parses without error but holds no image is still a format error.
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	public final int getFrameCount() {
		return frames.size();
	}

	public final int getLoopCount() {
		return loopCount;
	}

	public final Bitmap getFrame(int n) {
		return (Bitmap) frames.get(n);
	}

	/** The frame's delay in milliseconds. */
	public final int getDelay(int n) {
		return ((Integer) delays.get(n)).intValue();
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("unexpected end of GIF");
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: the bytes 0x40 0x01 give 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) throws IOException {
		// The table always has 256 entries, so any 8-bit index stays in bounds. Entries past the
		// declared size stay 0, which is transparent black.
		int[] table = new int[256];
		for (int i = 0; i < size; i++)
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		return table;
	}

	private void readHeader() throws IOException {
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < 6; i++)
			id.append((char) readByte());
		if (!id.toString().startsWith("GIF"))
			throw new IOException("not a GIF");
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0)
			globalTable = readColorTable(2 << (packed & 7));
		canvas = new int[width * height];
	}

	/** Reads data sub-blocks up to their terminator; returns them joined. */
	private byte[] readBlocks() throws IOException {
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		for (int size; (size = readByte()) != 0;)
			for (int i = 0; i < size; i++)
				data.write(readByte());
		return data.toByteArray();
	}

	private void readExtension() throws IOException {
		int label = readByte();
		if (label == 0xF9) {
			byte[] gce = readBlocks();
			// Byte 0 holds the packed fields, bytes 1-2 the delay in hundredths of a second, and
			// byte 3 the transparent index. A delay field of 5 becomes 50 ms.
			disposal = (gce[0] >> 2) & 7;
			delay = ((gce[1] & 0xff) | ((gce[2] & 0xff) << 8)) * 10;
			transparentIndex = (gce[0] & 1) != 0 ? gce[3] & 0xff : -1;
		} else if (label == 0xFF) {
			int size = readByte();
			StringBuffer app = new StringBuffer();
			for (int i = 0; i < size; i++)
				app.append((char) readByte());
			byte[] data = readBlocks();
			if (app.toString().equals("NETSCAPE2.0") && data.length >= 3 && data[0] == 1)
				loopCount = (data[1] & 0xff) | ((data[2] & 0xff) << 8);
		} else {
			readBlocks();
		}
	}

	private void readImage() throws IOException {
		int left = readShort();
		int top = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null)
			throw new IOException("no colour table");
		int minCodeSize = readByte();
		// Decoding stops once w*h indexes are produced, so trailing codes are ignored.
		byte[] pixels = decodeLzw(minCodeSize, readBlocks(), w * h);

		// Disposal 3 restores the canvas as it was before this frame, so it is copied before
		// drawing.
		int[] before = disposal == 3 ? canvas.clone() : null;
		for (int i = 0; i < h; i++) {
			int row = interlaced ? interlacedRow(i, h) : i;
			int y = top + row;
			if (y >= height)
				continue;
			for (int x = 0; x < w && left + x < width; x++) {
				int index = pixels[i * w + x] & 0xff;
				if (index != transparentIndex)
					canvas[y * width + left + x] = table[index];
			}
		}
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		// A zero delay is stored as 100 ms.
		delays.add(Integer.valueOf(delay > 0 ? delay : 100));

		// What this frame leaves for the next one.
		if (disposal == 2) {
			for (int y = top; y < Math.min(top + h, height); y++)
				for (int x = left; x < Math.min(left + w, width); x++)
					canvas[y * width + x] = 0;
		} else if (disposal == 3) {
			canvas = before;
		}
		// Graphic control settings apply to one image only; without a new extension, the next
		// frame uses the defaults.
		delay = 0;
		disposal = 0;
		transparentIndex = -1;
	}

	/** The image row that the i-th stored row of an interlaced image belongs to. */
	private static int interlacedRow(int i, int h) {
		int[] start = {0, 4, 2, 1};
		int[] step = {8, 8, 4, 2};
		for (int pass = 0; pass < 4; pass++) {
			// The rows in this pass. For h = 10, passes 0 to 3 hold 2, 1, 2 and 5 rows: 0,8 / 4 /
			// 2,6 / 1,3,5,7,9.
			int rows = (h - start[pass] + step[pass] - 1) / step[pass];
			if (i < rows)
				return start[pass] + i * step[pass];
			i -= rows;
		}
		return 0;
	}

	/** Decodes variable-length LZW codes, least significant bit first, into colour indexes. */
	private static byte[] decodeLzw(int minCodeSize, byte[] data, int count) {
		byte[] out = new byte[count];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// With minCodeSize 8: clear is 256, end is 257, the first free code is 258, and codes
		// start at 9 bits.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int next = clear + 2;
		int codeSize = minCodeSize + 1;
		int old = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int n = 0;
		for (int i = 0; i < clear; i++)
			suffix[i] = (byte) i;
		for (int pos = 0; n < count;) {
			// Bytes are added above the bits already buffered, so codes are taken from the low
			// end.
			while (bits < codeSize) {
				if (pos >= data.length)
					return out;
				datum |= (data[pos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			// The first code after a clear is a plain colour and defines no new entry.
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code;
			int top = 0;
			// The code that is about to be defined is the previous string plus its own first
			// colour.
			if (code >= next) {
				// the code being defined: the old string and its own first colour
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			// At 4096 entries the table stops growing until a clear code. The code width grows
			// when next reaches 2^codeSize, up to 12 bits.
			if (next < MAX_CODES) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				if (next == 1 << codeSize && codeSize < 12)
					codeSize++;
			}
			old = in;
			// The stack holds the string back to front, so popping it writes the colours in order.
			while (top > 0 && n < count)
				out[n++] = stack[--top];
		}
		return out;
	}
}
