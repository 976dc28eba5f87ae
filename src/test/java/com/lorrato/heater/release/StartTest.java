/*
 * Follows a cold start. Before any activity opens, the app has stored a non-empty UUID and logged
 * in with an account starting SampleAppAndroid-. The splash then starts MainActivity and finishes.
 * MainActivity, built from that same intent, shows DeviceFragment under tag "1".
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.ui.MainActivity;
import com.lorrato.heater.release.ui.SplashActivity;
import com.lorrato.heater.release.ui.fragment.DeviceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends HeaterTestBase {

	@Test
	public void firstLaunchSavesUuidOpensConnectionAndSplashOpensDevicePage() {
		assertFalse(HeaterPreference.getInstance().getUUID(RuntimeEnvironment.getApplication()).isEmpty());
		assertTrue(server.await("LOGIN").startsWith("LOGIN SampleAppAndroid-"));

		ActivityController<SplashActivity> splash = start(Robolectric.buildActivity(SplashActivity.class));
		// Runs the looper until the splash has started an activity, up to the base class's 20 s
		// limit. peek leaves the intent in place for the next line to take.
		idleUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		MainActivity main = start(Robolectric.buildActivity(MainActivity.class, next)).get();
		assertTrue(main.getFragmentManager().findFragmentByTag("1") instanceof DeviceFragment);
		assertNotNull(main.findViewById(R.id.tvSetTem));
	}
}
