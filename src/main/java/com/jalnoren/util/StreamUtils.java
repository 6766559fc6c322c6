/*
 * Copies streams in 4096-byte chunks and closes streams without throwing.
 */
package com.jalnoren.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	public static int copy(InputStream in, OutputStream out) throws IOException {
		long count = copyLarge(in, out);
		// Counts past Integer.MAX_VALUE return -1, even though all the bytes were still copied.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static boolean closeQuietly(Closeable closeable) {
		// Returns true for null or a clean close, and false when close throws; that error is
		// logged.
		boolean result = true;
		try {
			if (closeable != null) closeable.close();
		} catch (IOException ioe) {
			result = false;
			Logger.logException(ioe);
		}
		return result;
	}

	public static long copyLarge(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		long count = 0L;

		int n;
		// Reads until end of stream and closes neither stream.
		while (-1 != (n = in.read(buffer))) {
			out.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

}
