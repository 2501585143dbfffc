package com.pelmeria.android.ifxcore.util;

/**
 * Base64 for the identifiers, with the flags of android.util.Base64 (0 is DEFAULT), which does the
 * work.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	/**
	 * @throws IllegalArgumentException if the text is not valid Base64
	 */
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
