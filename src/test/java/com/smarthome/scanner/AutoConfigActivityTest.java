/*
 * Drives AutoConfigActivity under Robolectric against Modules, the local UDP responder from
 * ScanDeviceActivityTest, which answers every scan with module 87654321. Setup gives the Wi-Fi
 * connection the SSID HomeNet, and each test sets the connectivity state before it builds the
 * activity. startConfiguring presses Next and cancels the activity's own Timer. From then on
 * ticks() posts message 1 to the activity's handler, so the test controls time. The counter starts
 * at 60, a scan goes out on the sixteenth tick, and the sixtieth tick ends in a timeout that
 * re-enables Next.
 */
package com.smarthome.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.heater.release.HeaterTestBase;
import com.lorrato.heater.release.R;
import com.lorrato.shan.green_gen.DaoSessionMgr;
import com.lorrato.shan.green_gen.TianWIFI;
import com.lorrato.shan.green_gen.TianWIFIDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AutoConfigActivityTest extends HeaterTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/** The module 87654321, answering every scan. */
	private ScanDeviceActivityTest.Modules modules;
	private TianWIFIDao dao;
	private AutoConfigActivity activity;
	private ActivityController<AutoConfigActivity> controller;

	@Before
	public void openModules() throws IOException {
		modules = new ScanDeviceActivityTest.Modules("87654321");
		dao = DaoSessionMgr.getDaoSession(app).getTianWIFIDao();
		// The SSID is set once on the WifiManager; whether the activity shows it depends on the
		// connectivity state that wifiConnected sets.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	@After
	public void closeModules() {
		modules.close();
	}

	private void wifiConnected(boolean connected) {
		// Puts a Wi-Fi NetworkInfo in the given state into Robolectric's ConnectivityManager. The
		// tests set it before the activity starts, or follow it with a CONNECTIVITY_ACTION
		// broadcast.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	private TextView view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void ssidShownOnceWifiConnectsAndPasswordToggles() {
		wifiConnected(false);
		activity = start(Robolectric.buildActivity(AutoConfigActivity.class)).get();
		// Disconnected at start, so the SSID label stays empty.
		assertEquals("", view(R.id.tvSsid).getText().toString());
		wifiConnected(true);
		// After the broadcast the activity sees Wi-Fi connected and shows the SSID with its label
		// prefix.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertShows("Wi-Fi名称：HomeNet", view(R.id.tvSsid));

		EditText password = activity.findViewById(R.id.etInputPsw);
		// Each click flips the password field between visible text and masked password input.
		view(R.id.tbPswFlag).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		view(R.id.tbPswFlag).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
	}

	@Test
	public void scanFromTick16StoresAnsweringModule() throws Exception {
		startConfiguring();
		// Fifteen ticks take the counter from 60 to 45 with no scan sent; the 300 ms wait gives a
		// stray datagram time to arrive before the queue is checked.
		ticks(15);
		assertEquals("45", view(R.id.tvTick).getText().toString());
		sleep(300);
		assertTrue(modules.scans.isEmpty());

		// The sixteenth tick sends the scan 8105FF. Modules answers with 87654321, which is not
		// yet stored, so the activity stores it, shows 配置成功 and finishes.
		ticks(1);
		assertEquals("8105FF", modules.scans.poll(5, TimeUnit.SECONDS));
		idleUntil(() -> activity.isFinishing());
		assertEquals("配置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("87654321", dao.loadAll().get(0).getWifinum());
	}

	@Test
	public void knownModuleIsIgnoredAndSixtyTicksTimeOut() throws Exception {
		// Storing 87654321 beforehand makes the module's answer one the activity does not act on.
		dao.insert(new TianWIFI(null, "WIFI_87654321", "87654321"));
		startConfiguring();
		// Fifty-nine ticks bring the counter to 1. The scan went out at tick 16, but the known
		// answer neither stores a row nor finishes the activity.
		ticks(59);
		assertEquals("8105FF", modules.scans.poll(5, TimeUnit.SECONDS));
		sleep(300);
		idle();
		assertEquals("1", view(R.id.tvTick).getText().toString());
		assertFalse(activity.isFinishing());
		assertFalse(view(R.id.btnNext).isEnabled());

		// The sixtieth tick times out: the 配置超时 toast appears, Next is enabled, the progress
		// layout is hidden, and the database still has its single row.
		ticks(1);
		assertEquals("配置超时", ShadowToast.getTextOfLatestToast());
		assertTrue(view(R.id.btnNext).isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.llConfiging).getVisibility());
		assertEquals(1, dao.loadAll().size());

		// Pressing Next again restarts the countdown at 60.
		view(R.id.btnNext).performClick();
		assertEquals("60", view(R.id.tvTick).getText().toString());
	}

	@Test
	public void leavingWhileConfiguringLetsNextStartAgain() throws Exception {
		startConfiguring();
		// Leaving and returning while configuring must leave the activity ready to start again,
		// with Next enabled and the progress layout gone.
		controller.pause().stop().restart().start().resume();
		idle();
		assertTrue(view(R.id.btnNext).isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.llConfiging).getVisibility());
	}

	/** Next, then the activity's Timer is stopped: the test sends the ticks itself. */
	private void startConfiguring() throws Exception {
		wifiConnected(true);
		controller = start(Robolectric.buildActivity(AutoConfigActivity.class));
		activity = controller.get();
		// The layout's <requestFocus/> focuses the password field; Robolectric's getCurrentFocus() only knows what is set here.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.etInputPsw));
		// Next starts the countdown. The activity's timer field is then read by reflection and
		// cancelled, so only ticks() advances the count.
		view(R.id.btnNext).performClick();
		((Timer) get(activity, "timer")).cancel();
		idle();
		assertEquals("60", view(R.id.tvTick).getText().toString());
		assertFalse(view(R.id.btnNext).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llConfiging).getVisibility());
	}

	private void ticks(int n) {
		for (int i = 0; i < n; i++) {
			// Each message 1 is one countdown tick; idling after each one runs it, and whatever it
			// posts, before the next tick.
			activity.handler.sendEmptyMessage(1);
			idle();
		}
	}
}
