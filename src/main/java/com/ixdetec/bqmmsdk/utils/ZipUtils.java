/*
 * Unpacks a zip archive into a directory by walking its entries in archive order. Directory
 * entries become directories; file entries are copied through a 4096-byte buffer into a file at
 * the same relative path. The archive stays open for the whole walk and is closed at the end, even
 * when an entry fails.
 */
package com.ixdetec.bqmmsdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Extracts every entry of zip under destDir, replacing files that are there.
	 */
	public void unzip(File zip, String destDir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry name is treated as a path relative to destDir, so "a/b.png" lands at
				// destDir/a/b.png.
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are made first because a file entry may come before its
				// directory entry, or may have no directory entry at all.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				// FileOutputStream truncates an existing file, which is how earlier contents get
				// replaced.
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						os.write(buffer, 0, n);
					}
				} finally {
					// Both streams close even when a copy fails; the exception then leaves the
					// loop, and later entries are not extracted.
					os.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
