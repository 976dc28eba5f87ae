/*
 * Drives MainActivity's left menu drawer against the local server from HeaterTestBase. Each test
 * starts the main screen logged in, then taps the home button, drawer items and overflow menu. It
 * then checks which fragment fills the content area, the drawer's state and what the activity
 * starts. Every tap is followed by settle(), so the drawer animation and fragment transactions
 * have finished before the next assertion reads them.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrato.heater.release.ui.MainActivity;
import com.lorrato.heater.release.ui.fragment.AboutFragment;
import com.lorrato.heater.release.ui.fragment.DeviceFragment;
import com.lorrato.heater.release.ui.fragment.ServiceFragment;
import com.lorrato.heater.release.ui.fragment.TimeFragment;
import com.smarthome.scanner.ScanDeviceActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DrawerTest extends HeaterTestBase {

	private MainActivity main;
	private MenuDrawer drawer;

	@Before
	public void openMain() throws Exception {
		main = startMain();
		// The drawer is read from MainActivity's private field by reflection, so renaming that
		// field breaks every test here.
		drawer = (MenuDrawer) get(main, "mLeftMenuDrawer");
	}

	@Test
	public void menuItemsSwitchPagesAndCloseDrawer() {
		toggleDrawer();
		assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
		click(R.id.item2);
		// Item N puts its page in the content container under the tag "N", so item2 gives a
		// TimeFragment tagged "2".
		assertPage("2", TimeFragment.class);
		// Choosing an item also closes the drawer; only the first switch checks this.
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
		click(R.id.item3);
		assertPage("3", ServiceFragment.class);
		click(R.id.item4);
		assertPage("4", AboutFragment.class);
		assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.tvAppName)).getText().toString());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
		click(R.id.item1);
		assertPage("1", DeviceFragment.class);
	}

	@Test
	public void homeTogglesDrawerAndBackClosesItBeforeLeaving() {
		toggleDrawer();
		assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
		toggleDrawer();
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());

		toggleDrawer();
		// With the drawer open, the first back press only closes it and the activity keeps
		// running. The second press, with the drawer closed, finishes the activity.
		main.onBackPressed();
		settle();
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreShowsToastAndOverflowOpensScanner() {
		click(R.id.item6);
		assertEquals("此功能正在开发", ShadowToast.getTextOfLatestToast());
		// Options menu item id 1 starts the scanner. The check reads the intent Robolectric
		// recorded, not a launched activity.
		assertTrue(shadowOf(main).clickMenuItem(1));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanDeviceActivity.class.getName(), next.getComponent().getClassName());
	}

	private void toggleDrawer() {
		assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
		settle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	/** Runs the drawer's animation to its end, and pending fragment transactions. */
	private static void settle() {
		// Moves the main looper's clock two seconds ahead, so delayed drawer steps and posted
		// transactions all run before returning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void assertPage(String tag, Class<? extends Fragment> type) {
		// The page is found by container id, so it must be the fragment now shown there, not just
		// one added earlier under that tag.
		Fragment page = main.getFragmentManager().findFragmentById(R.id.door_contents_fl);
		assertTrue(type.isInstance(page));
		assertEquals(tag, page.getTag());
	}
}
