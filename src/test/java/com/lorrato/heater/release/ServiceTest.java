/*
 * Tests the service page, opened with drawer item3. Fault-code frames sent by the server show as a
 * code with an explanation. The check button makes the app query the heater through the server,
 * and leaving and reopening the page keeps a single polling loop.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorrato.heater.release.ui.MainActivity;

import org.junit.Test;

public class ServiceTest extends HeaterTestBase {

	@Test
	public void faultCodeShowsWithExplanation() {
		MainActivity main = openServicePage();
		TextView code = main.findViewById(R.id.tvCode);
		TextView explain = main.findViewById(R.id.tvExplain);
		// frame() adds the checksum: AA+02+81+2D+1A+01+E1 is 598, whose low byte is 0x56, so the
		// app receives AA02812D1A01E156.
		server.reply(frame("AA02812D1A01E1"));
		assertShows("E1", code);
		assertTrue(explain.getText().toString().contains("漏电"));

		// EP is not hex, so frame() would throw on it; this reply is sent as written, with 00 in
		// the checksum place.
		server.reply("AA02812D1A01EP00");
		assertShows("EP", code);
		assertTrue(explain.getText().toString().contains("AC160V"));

		server.reply(frame("AA02812D1A0100"));
		assertShows("00", code);
		assertEquals("", explain.getText().toString());
	}

	@Test
	public void checkPollsHeaterAndSiteOpens() {
		MainActivity main = openServicePage();
		server.frames.clear();
		main.findViewById(R.id.btn_check).performClick();
		main.findViewById(R.id.btn_check).performClick();
		// The query is AA02 and five zero bytes, with checksum 0xAA+0x02 = 0xAC. Two quick clicks
		// must still send it once: the await takes one, and no second copy may arrive within the
		// next second.
		assertEquals(DEVICE + " AA020000000000AC", server.await(DEVICE + " AA02"));
		sleep(1000);
		assertFalse(server.frames.contains(DEVICE + " AA020000000000AC"));

		main.findViewById(R.id.textView4).performClick();
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.heater-vendor.example", site.getDataString());
	}

	@Test
	public void pageLeftAndShownAgainKeepsOnePollingLoop() {
		MainActivity main = openServicePage();
		server.frames.clear();
		main.findViewById(R.id.btn_check).performClick();
		server.await(DEVICE + " AA02");
		sleep(1000);
		main.findViewById(R.id.item4).performClick();
		idle();
		main.findViewById(R.id.item3).performClick();
		idle();
		main.findViewById(R.id.btn_check).performClick();
		server.await(DEVICE + " AA02");
		// The first loop's next query would come now, 10 s after its first; the new loop's comes later.
		sleep(9500);
		assertFalse(server.frames.contains(DEVICE + " AA020000000000AC"));
	}

	private MainActivity openServicePage() {
		MainActivity main = startMain();
		main.findViewById(R.id.item3).performClick();
		idle();
		return main;
	}
}
