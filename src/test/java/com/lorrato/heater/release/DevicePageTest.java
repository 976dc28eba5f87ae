/*
 * Robolectric tests for the device page of MainActivity. Each test starts from the AA02 poll
 * awaited in openDevicePage, feeds AA02 state frames from the server and checks the temperatures,
 * heating state, switch image and mode pages. It also checks the 5502 frames sent when the user
 * works the controls. The bytes at hex positions 6 to 9 of a state frame are the set and current
 * temperatures.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrato.heater.release.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DevicePageTest extends HeaterTestBase {

	private MainActivity main;
	private TextView setTem;

	/**
	 * Runs before each test: opens the page and consumes its first AA02 poll, so later awaits see
	 * only new frames.
	 */
	@Before
	public void openDevicePage() {
		main = startMain();
		assertEquals(DEVICE + " AA020000000000AC", server.await(DEVICE + " AA02"));
		setTem = main.findViewById(R.id.tvSetTem);
	}

	/**
	 * Sends the frame and checks both temperatures: for AA02812D1A0100, substring(6, 8) is 2D, so
	 * 45 is set, and 1A gives a current temperature of 26.
	 */
	private void heaterReports(String state) {
		server.reply(frame(state));
		assertShows(String.valueOf(Integer.parseInt(state.substring(6, 8), 16)), setTem);
		assertShows(String.valueOf(Integer.parseInt(state.substring(8, 10), 16)), (TextView) main.findViewById(R.id.tvRealTem));
	}

	@Test
	public void replyShowsTemperaturesStateAndSwitch() {
		TextView state = main.findViewById(R.id.tvHeaterState);
		// With byte 81 the state shows 加热 and the switch shows as on; 82 shows 保温; with 02 the
		// state is hidden and the switch shows as off.
		heaterReports("AA02812D1A0100");
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals("加热", state.getText().toString());
		assertEquals(R.drawable.view_switch_open, switchImage());

		heaterReports("AA02822E2E0000");
		assertEquals("保温", state.getText().toString());

		heaterReports("AA02022F190000");
		assertEquals(View.GONE, state.getVisibility());
		assertEquals(R.drawable.view_switch_close, switchImage());
	}

	@Test
	public void switchSendsOffThenOn() {
		heaterReports("AA02812D1A0100");
		main.findViewById(R.id.iVswitch).performClick();
		// Turning the heater off sends 01 in place of 81 and keeps the set temperature 2D (45);
		// turning it on again sends 81.
		assertEquals(DEVICE + " " + frame("5502012D000000"), server.await(DEVICE + " 5502"));
		assertEquals(R.drawable.view_switch_close, switchImage());
		main.findViewById(R.id.iVswitch).performClick();
		assertEquals(DEVICE + " " + frame("5502812D000000"), server.await(DEVICE + " 5502"));
		assertEquals(R.drawable.view_switch_open, switchImage());
	}

	@Test
	public void checkingModePageSendsModeAndModeOneUses45() {
		heaterReports("AA0281321A0100");
		modePage("模式一").setChecked(true);
		// The report had 32 (50) set, but mode one sends 80 with 2D, that is 45, and then polls
		// AA02 again.
		assertEquals(DEVICE + " " + frame("5502802D000000"), server.await(DEVICE + " 5502"));
		assertEquals(DEVICE + " AA020000000000AC", server.await(DEVICE + " AA02"));

		heaterReports("AA02802D1B0100");
		modePage("模式二").setChecked(true);
		assertEquals(DEVICE + " " + frame("5502812D000000"), server.await(DEVICE + " 5502"));
	}

	@Test
	public void setTemperatureDialogSendsAndModeOneRefuses() {
		heaterReports("AA0281321A0100");
		setTem.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		// With the bar at its maximum the page shows 55, sent as 0x37.
		bar.setProgress(bar.getMax());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("55", setTem.getText().toString());
		assertEquals(DEVICE + " " + frame("55028137000000"), server.await(DEVICE + " 5502"));

		heaterReports("AA02802D1B0100");
		ShadowDialog.reset();
		setTem.performClick();
		// In mode 80, tapping the temperature shows this toast and opens no dialog;
		// ShadowDialog.reset() above keeps the earlier dialog from counting.
		assertEquals("模式一下设置固定温度为45度", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void shortOrNonHexRepliesAreDropped() {
		// Covers replies that are too short, replies that are header only and replies with non-hex
		// digits; the sleep and idle after each give the app time to receive and process it.
		for (String reply : new String[] {"AA0", "AA02", "AA03", "AA028Z2D1A0100", "AA03ZZ1E0000"}) {
			server.reply(reply);
			sleep(200);
			idle();
		}
		// Valid frames sent afterwards must still update the clock and the temperatures, which
		// shows the bad replies were dropped without breaking the reply handling.
		server.reply(frame("AA030C1E000000"));
		assertShows("12:30", (TextView) main.findViewById(R.id.tvTime));
		heaterReports("AA02812D1A0100");
	}

	private int switchImage() {
		// Returns the drawable resource id the switch image was made from, to be compared with the
		// on and off drawables.
		return shadowOf(((ImageView) main.findViewById(R.id.iVswitch)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Finds the pager page whose label matches name and returns its checkbox; if no page matches,
	 * it throws an AssertionError.
	 */
	private CheckBox modePage(String name) {
		ViewGroup pager = main.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (name.equals(((TextView) page.findViewById(R.id.textView)).getText().toString())) {
				return page.findViewById(R.id.checkBox);
			}
		}
		throw new AssertionError("no page " + name);
	}
}
