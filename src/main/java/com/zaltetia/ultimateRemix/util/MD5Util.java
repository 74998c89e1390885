/*
 * Computes the MD5 digest of a string, a whole stream or a byte array as lowercase hex, two
 * characters per byte.
 */
package com.zaltetia.ultimateRemix.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	public static String getStringMd5(String str) {
		// getBytes uses the platform default charset, so a non-ASCII string hashes by that
		// encoding.
		return getMd5(str.getBytes());
	}

	/** Null when the stream can't be read to its end. */
	public static String getInputStreamMd5(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[1024];
			int n;
			while ((n = inputStream.read(b)) != -1) {
				out.write(b, 0, n);
			}
		} catch (Exception e) {
			return null;

		} finally {
			// The stream is closed on both the success and the failure path.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}

		}
		return getMd5(out.toByteArray());
	}

	public static String getMd5(byte[] bytes) {

		StringBuilder buf = new StringBuilder();

		try {
			// If MD5 is unavailable the exception is swallowed and an empty string is returned.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);

			bytes = md5.digest();
			int i;

			for (int offset = 0; offset < bytes.length; offset++) {
				i = bytes[offset];
				// A byte 0xAB reads as -85; adding 256 gives 171, hex "ab". Values under 16 get a
				// leading "0", e.g. 10 becomes "0a".
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}

		} catch (Exception e) {
		}
		return buf.toString();
	}
}
