package com.dorlavo.util.tran;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Trans {

	/**
	 * Reads the stream to its end. The stream is not closed.
	 */
	public static byte[] input2byte(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}
}
