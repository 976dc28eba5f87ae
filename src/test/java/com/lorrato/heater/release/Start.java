package com.lorrato.heater.release;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.ui.MainActivity;
import com.lorrato.heater.release.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start, run by the README's start command (not a test): opens the launcher
 * activity, runs the main looper until the splash starts MainActivity, then keeps the app running
 * for start.seconds (default 30) and prints what the device page shows. start.device, when given,
 * is the heater chosen as the current device, as the device list stores it on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String device = System.getProperty("start.device");
		if (device != null) {
			HeaterPreference.getInstance().setDefaultDUID(RuntimeEnvironment.getApplication(), Long.valueOf(device));
		}
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			step();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("MainActivity shown");
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
		String last = "";
		while (System.currentTimeMillis() < end) {
			step();
			View state = main.findViewById(R.id.tvHeaterState);
			String page = "clock " + text(main, R.id.tvTime) + ", set " + text(main, R.id.tvSetTem)
					+ ", measured " + text(main, R.id.tvRealTem) + ", state "
					+ (state.getVisibility() == View.VISIBLE ? ((TextView) state).getText() : "off");
			if (!page.equals(last)) {
				System.out.println(page);
				last = page;
			}
		}
	}

	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}

	private static CharSequence text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText();
	}
}
