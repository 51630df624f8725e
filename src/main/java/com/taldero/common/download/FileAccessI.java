/*
 * Opens the target file read-write and seeks once to the start offset, so each write continues
 * where the last ended; write is synchronized so threads sharing one instance don't interleave on
 * the file pointer.
 */
package com.taldero.common.download;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes a downloaded part into its file, starting at a given position.
 */
public class FileAccessI {
	private final RandomAccessFile oSavedFile;

	public FileAccessI(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		oSavedFile.seek(nPos);
	}

	/** Writes len bytes at the current position and returns how many were written. */
	public synchronized int write(byte[] b, int nStart, int nLen) {
		try {
			oSavedFile.write(b, nStart, nLen);
			return nLen;
		} catch (IOException e) {
			Utility.log(e.toString());
			// Failure returns 0 instead of throwing.
			return 0;
		}
	}
}
