/*
 * Hashes a file's contents with MD5 by streaming it through a MessageDigest in 4096-byte chunks,
 * then renders the 16-byte digest as two hex digits per byte.
 */
package com.ixdetec.bqmmsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * The file's MD5 as 32 lowercase hex digits.
	 */
	public String computeMd5(File file) throws IOException {
		MessageDigest digest;
		try {
			// An unavailable algorithm is rethrown as IOException, so callers handle a single
			// checked exception type.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			// read returns -1 only at end of stream; a short read feeds just its n bytes into the
			// digest.
			for (int n; (n = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x pads each byte to two digits, and a negative byte such as -1 prints as "ff", so
			// 16 bytes always give 32 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
