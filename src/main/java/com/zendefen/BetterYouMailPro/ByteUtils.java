package com.zendefen.BetterYouMailPro;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Small byte and bit helpers for writing MP3 frame headers, and bitmap sizing for the photo cache.
 */
final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * Binary digits of value, left-padded with '0' to width. For example, (5, 4) gives "0101".
	 */
	static String toPaddedBinary(int value, int width) {
		StringBuilder bits = new StringBuilder(Integer.toBinaryString(value));
		while (bits.length() < width)
			bits.insert(0, '0');
		return bits.toString();
	}

	/**
	 * The low 32 bits of value as 4 big-endian bytes, the form in which a frame header is written.
	 */
	static byte[] longToBytes(long value) {
		return intToBytesBigEndian((int) value);
	}

	static byte[] intToBytesBigEndian(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	static byte[] fillBytes(byte value, int count) {
		byte[] bytes = new byte[count];
		Arrays.fill(bytes, value);
		return bytes;
	}

	static int bitmapByteCount(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
