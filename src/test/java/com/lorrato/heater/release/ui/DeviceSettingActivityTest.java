/*
 * Tests the router settings screen. The SSID spinner is filled from Wi-Fi scan results, and saving
 * with an empty password shows a warning and stores nothing. Saving a chosen SSID and password
 * stores both in HeaterPreference and shows a progress dialog, which a confirm dialog later
 * replaces. Leaving the screen during that wait must keep the confirm from appearing.
 */
package com.lorrato.heater.release.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.HeaterTestBase;
import com.lorrato.heater.release.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

public class DeviceSettingActivityTest extends HeaterTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void routersInRange() {
		// HomeNet appears twice, from access points on 2412 and 5180 MHz, so the list must merge
		// the duplicate. Scan order decides the spinner order.
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK]", -50, 2412),
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK]", -60, 5180),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:03", "[WPA2-PSK]", -70, 2437)));
	}

	private DeviceSettingActivity open() {
		return start(Robolectric.buildActivity(DeviceSettingActivity.class, new Intent(app, DeviceSettingActivity.class))).get();
	}

	@Test
	public void scannedSsidsListedOnceAndEmptyPasswordRefused() {
		DeviceSettingActivity activity = open();
		Spinner ssids = activity.findViewById(R.id.etAccount);
		// Three scan results give two entries: the duplicate SSID is listed once, where it first
		// appears.
		assertEquals(2, ssids.getAdapter().getCount());
		assertEquals("HomeNet", ssids.getAdapter().getItem(0));
		assertEquals("Office", ssids.getAdapter().getItem(1));

		activity.findViewById(R.id.tvSave).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写正确路由器信息", shadowOf(warning).getMessage().toString());
		// The stored SSID is still the empty string, so a refused save writes nothing.
		assertEquals("", HeaterPreference.getInstance().getSSID(activity));
	}

	@Test
	public void saveStoresRouterWaitsForConfirmAndReopenPrefillsPassword() {
		DeviceSettingActivity activity = open();
		((Spinner) activity.findViewById(R.id.etAccount)).setSelection(1);
		((EditText) activity.findViewById(R.id.etPassword)).setText("secret12");
		activity.findViewById(R.id.tvSave).performClick();
		assertEquals("Office", HeaterPreference.getInstance().getSSID(activity));
		assertEquals("secret12", HeaterPreference.getInstance().getPWD(activity));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog must already be showing right after the click, before any waiting.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// Waits, up to 20 s of real time, until the latest alert is no longer the progress dialog.
		// ProgressDialog is an AlertDialog, which is why the two can be compared.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertEquals("请确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(progress.isShowing());

		DeviceSettingActivity again = open();
		// A new activity instance fills the password back in from HeaterPreference.
		assertEquals("secret12", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
	}

	@Test
	public void leavingDuringTheWaitShowsNoConfirm() {
		DeviceSettingActivity activity = open();
		((EditText) activity.findViewById(R.id.etPassword)).setText("secret12");
		activity.findViewById(R.id.tvSave).performClick();
		// Back is pressed while the save is still waiting.
		activity.onBackPressed();
		// 13.5 s of real time, then idle() runs whatever the wait scheduled. A confirm, if shown,
		// would now be the latest alert.
		sleep(13500);
		idle();
		assertFalse("请确认".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}
}
