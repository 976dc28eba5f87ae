package com.dorlavo.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlavo.util.tran.Trans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the cached pictures on the sd card.
 */
public class BitmaptoCard {

	public static boolean exists(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * The whole file as bytes, or null when it cannot be read.
	 */
	public static byte[] getByte(String path) {
		if (path == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			return Trans.input2byte(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes the bytes scaled down by a power of two so the picture is not much larger than
	 * size x size. A size of 0 or less (before layout) decodes the picture unscaled.
	 */
	public static Bitmap convertToThumb(byte[] bytes, int size) {
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int width = options.outWidth;
			int height = options.outHeight;
			int sampleSize = 1;
			while (width / (sampleSize * 2) >= size && height / (sampleSize * 2) >= size) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * Writes the bitmap as JPEG to dir/name, creating dir when needed.
	 */
	public static void saveBmpToSd(String dir, Bitmap bitmap, String name, int quality) {
		if (bitmap == null || dir == null || name == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(folder, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
