package com.support.codec.binary.text.util;

import android.util.Base64;

/** Bytes to text and back (Base64, no line breaks), for values stored as text. */
public final class TextCodec {
	private TextCodec() {}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
