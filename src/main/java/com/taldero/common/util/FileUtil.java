/*
 * Static file helpers: free space for a path, file length, recursive delete, and writing a byte
 * array to a file.
 */
package com.taldero.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the download folders.
 */
public class FileUtil {

	/** Free bytes on the volume that holds path (the nearest existing folder is used). */
	public static long getSizeByPath(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		// Walks up until something exists, since getUsableSpace reports 0 for a missing path; for
		// root/a/b with only root present, root's volume is measured.
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		return file == null ? 0 : file.getUsableSpace();
	}

	/** Length of the file in bytes, 0 when it does not exist. */
	public static long getFileSize(String path) {
		// A null path throws NullPointerException here, unlike getSizeByPath.
		return new File(path).length();
	}

	/**
	 * Deletes a file, or the contents of a folder and, when deleteSelf is true, the folder too.
	 * Returns true when nothing that should go is left.
	 */
	public static boolean delDir(File dir, boolean deleteSelf) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean ok = true;
		File[] children = dir.listFiles();
		if (children != null) {
			// Children go first because File.delete fails on a non-empty folder; one failure makes
			// ok false, but the rest are still tried.
			for (File child : children) {
				ok &= delDir(child, true);
			}
		}
		// A plain file is deleted even when deleteSelf is false.
		if (deleteSelf || dir.isFile()) {
			ok &= dir.delete();
		}
		return ok;
	}

	/** Writes data to path, replacing the file and creating its folder. */
	public static void writeByteFile(String path, byte[] data) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the folder is still missing, the
			// FileOutputStream below throws.
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
