/*
 * Provides one hashing helper. A null source fails with NullPointerException at getBytes.
 */
package com.zalvafen.tyikan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits
	 */
	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as "ff" instead of a
				// sign-extended value, and %02x pads 0x0a to "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become IllegalStateException, because every Java platform
			// must support MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
