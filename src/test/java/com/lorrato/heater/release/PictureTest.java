/*
 * Checks how MainActivity replaces two pictures: the menu picture behind tvTime and the image on
 * the first mode page. A long click opens a dialog whose button starts the camera or gallery for a
 * result. That result starts a crop activity, whose output at ImageUtils.cropImageUri is saved
 * under dir and shown. The tests play the camera, gallery and crop apps themselves by feeding
 * results through Robolectric's shadow activity. cropResult supplies the cropped bytes from an app
 * asset.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.util.bitmap.ImageUtils;
import com.lorrato.heater.release.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PictureTest extends HeaterTestBase {

	private final File dir = new File(Environment.getExternalStorageDirectory(), "com.lorrato.heater.release");
	private MainActivity main;

	@Before
	public void openMain() {
		main = startMain();
	}

	@After
	public void deletePictures() {
		new File(dir, "m").delete();
		new File(dir, "p1").delete();
	}

	@Test
	public void menuPictureFromCameraIsCroppedSquareSavedAndShown() throws IOException {
		TextView menuPicture = main.findViewById(R.id.tvTime);
		// The default background is 64 pixels high and the cropped asset gives 32. That change is
		// how the test tells the new picture replaced the default.
		assertEquals(64, ((BitmapDrawable) menuPicture.getBackground()).getBitmap().getHeight());
		menuPicture.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_popup_photo).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told to write to the URI in EXTRA_OUTPUT, and that same URI must become
		// the crop's source.
		assertEquals(4096, camera.requestCode);

		// The camera result carries no data intent, so the app has to fall back on the output URI
		// it chose itself.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = nextCrop(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1);
		cropResult(crop, "pageview_bg.png");

		assertEquals(32, ((BitmapDrawable) menuPicture.getBackground()).getBitmap().getHeight());
		assertEquals(32, BitmapFactory.decodeFile(new File(dir, "m").getPath()).getHeight());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void modePagePictureFromGalleryIsCroppedTwoToOneSavedAndReloaded() throws IOException {
		View page = modePage("模式一");
		ImageView image = page.findViewById(R.id.imageView);
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		page.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_gallery).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(4099, gallery.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropResult(nextCrop(picked, 2), "menu_bg.png");

		// Reading p1 back proves the picture was saved, and the ImageView's height shows the page
		// was reloaded with it. No m file means the menu picture was left alone.
		assertEquals(64, BitmapFactory.decodeFile(new File(dir, "p1").getPath()).getHeight());
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		assertFalse(new File(dir, "m").exists());
	}

	private IntentForResult nextCrop(Uri source, int aspectX) {
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(5003, crop.requestCode);
		assertEquals(source, crop.intent.getData());
		// aspectX is 1 for the menu picture (square) and 2 for a mode page (two wide by one high);
		// both tests expect aspectY 1.
		assertEquals(aspectX, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
		// The crop must write to ImageUtils.cropImageUri, a content URI, which cropResult then
		// serves.
		assertEquals(ImageUtils.cropImageUri, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("content", ImageUtils.cropImageUri.getScheme());
		return crop;
	}

	/** Stands in for the crop app: writes the asset's picture to the crop output and returns. */
	private void cropResult(IntentForResult crop, String asset) throws IOException {
		byte[] png;
		try (InputStream in = main.getAssets().open(asset)) {
			png = in.readAllBytes();
		}
		// Registered before the result is delivered, because the app opens this URI while handling
		// it. The supplier builds a fresh stream on each call, so every read gets the whole
		// picture.
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(ImageUtils.cropImageUri, () -> new ByteArrayInputStream(png));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// Runs what handling the result posted to the main looper, so the file and view are
		// updated before the caller asserts.
		idle();
	}

	private View modePage(String name) {
		ViewGroup pager = main.findViewById(R.id.pager);
		// Only pages the pager holds as children are searched, matched by their textView label; no
		// match fails the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (name.equals(((TextView) page.findViewById(R.id.textView)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError("no page " + name);
	}
}
