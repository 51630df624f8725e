/*
 * Decodes a byte stream, choosing its charset lazily on the first read. init peeks at up to four
 * leading bytes, picks a charset from the byte order mark, and pushes back every byte after the
 * mark. It then wraps the pushback stream in an InputStreamReader, and all later reads delegate to
 * that reader.
 */
package com.taldero.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that takes the charset from a byte order mark (UTF-8, UTF-16 or UTF-32) and skips the
 * mark; without one it uses the given charset.
 */
public class UnicodeReader extends Reader {
	/**
	 * Four bytes is the longest mark tested and also the pushback buffer size, so unreading up to
	 * n bytes always fits.
	 */
	private static final int BOM_SIZE = 4;
	private final PushbackInputStream in;
	private final String defaultEnc;
	private InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEnc) {
		this.in = new PushbackInputStream(in, BOM_SIZE);
		this.defaultEnc = defaultEnc;
	}

	private void init() throws IOException {
		if (reader != null) {
			return;
		}
		byte[] bom = new byte[BOM_SIZE];
		int n = 0;
		int r;
		// A single read may return fewer bytes than asked, so this loops until it has four bytes
		// or reaches end of stream; a stream shorter than four bytes leaves n below four.
		while (n < BOM_SIZE && (r = in.read(bom, n, BOM_SIZE - n)) > 0) {
			n += r;
		}
		String enc;
		int skip;
		// The UTF-32LE mark FF FE 00 00 starts with the UTF-16LE mark FF FE, so the four-byte
		// tests must come before the two-byte ones.
		if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
			enc = "UTF-32BE";
			skip = 4;
		} else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
			enc = "UTF-32LE";
			skip = 4;
		} else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
			enc = "UTF-8";
			skip = 3;
		} else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
			enc = "UTF-16BE";
			skip = 2;
		} else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
			enc = "UTF-16LE";
			skip = 2;
		} else {
			enc = defaultEnc;
			skip = 0;
		}
		// Example: a UTF-8 mark followed by 'A' reads four bytes, skips three and unreads the
		// single 'A' byte; with no mark, all n bytes go back.
		if (n > skip) {
			in.unread(bom, skip, n - skip);
		}
		// A null defaultEnc selects the platform default charset.
		reader = enc == null ? new InputStreamReader(in) : new InputStreamReader(in, enc);
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		init();
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		// Before the first read no InputStreamReader exists yet, so the pushback stream is closed
		// directly.
		if (reader != null) {
			reader.close();
		} else {
			in.close();
		}
	}
}
