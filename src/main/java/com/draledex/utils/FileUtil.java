/*
 * Reads a whole file into a byte array and writes a byte array out to a file. Each method closes
 * its streams on both the success and failure paths and then rethrows the original exception.
 */
package com.draledex.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
	public static byte[] file2data(String path) throws Exception {
		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(path);
			outputStream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			
			int count;
			// Copies up to 1024 bytes per pass and stops once read reports no more data.
			while ((count = inputStream.read(buffer)) > 0)
				outputStream.write(buffer, 0, count);
			inputStream.close();
			outputStream.close();
			return outputStream.toByteArray();
		} catch (Exception ex) {
			// Errors while closing are swallowed so that the original exception is the one
			// rethrown.
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (Exception e) {
			}
			throw ex;
		}
	}

	public static void data2file(byte data[], String path) throws Exception {
		FileOutputStream os = null;
		try {
			// Opening without append mode truncates any existing file at the path.
			os = new FileOutputStream(path);
			os.write(data);
			os.close();
			return;
		} catch (Exception ex) {
			if (null != os)
				os.close();
			throw ex;
		}
	}

}
