/*
 * Streams a file through MessageDigest in 8KB chunks and formats the digest as hex.
 */
package com.games.gp.sdks.account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lowercase hex MD5 of a file's bytes.
	 */
	public static String getFileMD5String(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff stops sign extension, and %02x keeps the leading zero: 0x0a
				// gives "0a", -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		} finally {
			// The stream is closed whether hashing succeeds or throws.
			in.close();
		}
	}
}
