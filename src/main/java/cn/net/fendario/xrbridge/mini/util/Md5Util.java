package cn.net.fendario.xrbridge.mini.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as the server expects it for passwords.
 */
public class Md5Util {

	/**
	 * MD5 of the bytes as 32 lower-case hex digits.
	 */
	public static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// b & 0xff maps the signed byte to 0..255, so -1 prints "ff", and %02x pads 0x0a
				// to "0a", keeping all 32 digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}
}
