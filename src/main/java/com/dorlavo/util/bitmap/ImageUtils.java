package com.dorlavo.util.bitmap;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera, gallery and crop intents. The Uris are content:// entries of the media store, so the
 * caller can read and delete them through the ContentResolver.
 */
public class ImageUtils {

	public static final int CROP_IMAGE = 5003;

	public static Uri imageUriFromCamera;
	public static Uri cropImageUri;

	/**
	 * Takes a picture into a new media store entry, kept in imageUriFromCamera.
	 */
	public static void openCameraImage(Activity activity, int requestCode) {
		imageUriFromCamera = createImagePathUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Picks a picture from the gallery.
	 */
	public static void openLocalImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Crops a square picture.
	 */
	public static void cropImage(Activity activity, Uri srcUri) {
		startCrop(activity, srcUri, 1, 1);
	}

	/**
	 * Crops a picture twice as wide as high.
	 */
	public static void cropImageXYRate2(Activity activity, Uri srcUri) {
		startCrop(activity, srcUri, 2, 1);
	}

	private static void startCrop(Activity activity, Uri srcUri, int aspectX, int aspectY) {
		cropImageUri = createImagePathUri(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_IMAGE);
	}

	/**
	 * A new, empty jpeg entry in the external media store.
	 */
	private static Uri createImagePathUri(Context context) {
		long time = System.currentTimeMillis();
		String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.Media.DATE_TAKEN, time);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
