package org.pribeno.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Small helpers of the SDK.
 */
public class Utils {

	/**
	 * A new transaction ID for a request: a random UUID, so that replies can be matched to it.
	 */
	public static String createTransId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Decodes the Base64 text and writes the bytes to the file.
	 */
	public static void decode64(File file, String base64) {
		FileOutputStream out = null;
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
