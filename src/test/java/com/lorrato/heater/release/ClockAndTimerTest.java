/*
 * Robolectric tests for the clock and the timer page of MainActivity, run against the test server
 * from HeaterTestBase. Each test clicks views, sends a reply frame from the server and checks both
 * the text shown and the hex frame the app sends to DEVICE. The reply bytes map to the time shown:
 * in AA030C1E, 0C and 1E are 12 and 30. The helpers get a time from the picker dialog and read the
 * title of the dialog currently on screen.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TextView;

import com.lorrato.heater.release.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ClockAndTimerTest extends HeaterTestBase {

	@Test
	public void clockShowsReplyAndPickerSetsHeaterClock() {
		MainActivity main = startMain();
		TextView time = main.findViewById(R.id.tvTime);
		// The bytes after AA03 give the hour and minute shown: 0C is 12 and 1E is 30, hence 12:30.
		server.reply(frame("AA030C1E000000"));
		assertShows("12:30", time);

		time.performClick();
		pick(8, 5);
		assertEquals("08:05", time.getText().toString());
		// The picked 08:05 is sent as bytes 08 05 after the 5503 header; after it, the app sends a
		// fresh AA03 read.
		assertEquals(DEVICE + " " + frame("55030805000000"), server.await(DEVICE + " 5503"));
		assertEquals(DEVICE + " AA030000000000AD", server.await(DEVICE + " AA03"));
	}

	@Test
	public void timerPageShowsSavesAndClears() {
		MainActivity main = startMain();
		main.findViewById(R.id.item2).performClick();
		idle();
		assertEquals(DEVICE + " AA040000000000AE", server.await(DEVICE + " AA04"));
		Button open = main.findViewById(R.id.btOpen);
		Button close = main.findViewById(R.id.btClose);
		// A bare AA04 reply comes before the full frame; the page must ignore it and still show
		// the later one.
		server.reply("AA04");
		sleep(200);
		idle();
		// 06 1E is shown as 06:30 on the open button and 16 00 as 22:00 on the close button.
		server.reply(frame("AA04061E160000"));
		assertShows("06:30", open);
		assertEquals("22:00", close.getText().toString());

		open.performClick();
		pick(7, 5);
		assertEquals("07:05", open.getText().toString());
		main.findViewById(R.id.btSave).performClick();
		// The saved frame carries the new 07 05 open time next to the unchanged 16 00 close time.
		assertEquals(DEVICE + " " + frame("55040705160011"), server.await(DEVICE + " 5504"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		idleUntil(() -> "保存成功".equals(shownTitle()));

		main.findViewById(R.id.btClean).performClick();
		idle();
		assertEquals("确定清除", shownTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Clearing sends a 5504 frame with every data byte zero.
		assertEquals(DEVICE + " 5504000000000059", server.await(DEVICE + " 5504"));

		server.reply("AA040000000000AE");
		// After the all-zero reply the page shows 17:00 and 00:00 and writes them back: 0x11 is
		// 17.
		assertShows("17:00", open);
		assertEquals("00:00", close.getText().toString());
		assertEquals(DEVICE + " " + frame("55041100000011"), server.await(DEVICE + " 5504"));
	}

	@Test
	public void timerPageLeftDuringWaitsKeepsOnePollAndShowsNothing() {
		MainActivity main = startMain();
		main.findViewById(R.id.item2).performClick();
		idle();
		server.await(DEVICE + " AA04");
		// Leaving the page while its poll is pending and coming back must not add a second AA04
		// poll within the next 3.5 seconds.
		sleep(1000);
		main.findViewById(R.id.item3).performClick();
		idle();
		main.findViewById(R.id.item2).performClick();
		idle();
		server.await(DEVICE + " AA04");
		sleep(3500);
		assertFalse(server.frames.contains(DEVICE + " AA040000000000AE"));

		main.findViewById(R.id.btSave).performClick();
		server.await(DEVICE + " 5504");
		main.onBackPressed();
		sleep(3500);
		idle();
		// After the activity is backed out of during the save, no 保存成功 dialog may appear.
		assertFalse("保存成功".equals(shownTitle()));
	}

	/**
	 * Returns null when no dialog exists or the latest one is hidden, so callers compare with
	 * "text".equals(shownTitle()).
	 */
	private static String shownTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()) : null;
	}

	private static void pick(int hour, int minute) {
		// Fails the test unless the most recent dialog is a TimePickerDialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button, so the new time is on screen and sent
		// before the caller checks.
		idle();
	}
}
