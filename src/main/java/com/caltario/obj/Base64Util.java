package com.caltario.obj;

import android.util.Base64;

/**
 * Base64 text for bytes kept in preferences.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		// DEFAULT breaks lines every 76 characters; decode with DEFAULT accepts those line breaks.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
