/*
 * Drives ScanDeviceActivity, the list of stored Wi-Fi modules, under Robolectric. Each test starts
 * with module 11112222 stored. The tests add an id from the menu, rename and delete through
 * long-press dialogs, tap a row to make it the current module, and pull the list to scan the LAN.
 * Rows are read back by asking the adapter to draw each position after the pull header, so the
 * checks see what the adapter produces. Modules, which AutoConfigActivityTest also uses, plays the
 * modules on UDP port 11111.
 */
package com.smarthome.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.pullToRefresh.PullToRefreshListView;
import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.HeaterTestBase;
import com.lorrato.heater.release.R;
import com.lorrato.shan.green_gen.DaoSessionMgr;
import com.lorrato.shan.green_gen.TianWIFI;
import com.lorrato.shan.green_gen.TianWIFIDao;
import com.smarthome.nt.sdk.NTWifiDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ScanDeviceActivityTest extends HeaterTestBase {

	private TianWIFIDao dao;
	private ScanDeviceActivity activity;
	private ActivityController<ScanDeviceActivity> controller;
	private PullToRefreshListView pull;

	@Before
	public void storeOneModule() {
		dao = DaoSessionMgr.getDaoSession(RuntimeEnvironment.getApplication()).getTianWIFIDao();
		dao.insert(new TianWIFI(null, "WIFI_11112222", "11112222"));
	}

	private void open() {
		controller = start(Robolectric.buildActivity(ScanDeviceActivity.class));
		activity = controller.get();
		pull = activity.findViewById(R.id.lvDevice);
	}

	@Test
	public void addAcceptsEightDigitsOnlyOnce() {
		open();
		EditText id = openAddDialog();
		// Seven digits and a letter are refused with a toast and the dialog stays open; the
		// eight-digit id below is accepted and closes it.
		id.setText("1234567a");
		confirm(R.id.btn_edittext_comfirm);
		assertEquals("请输入正确的WIFI模块ID", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		id.setText("12345678");
		confirm(R.id.btn_edittext_comfirm);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("WIFI_11112222 11112222", "WIFI_12345678 12345678"), rows());

		// Adding the same id again is refused, so the database keeps two rows.
		openAddDialog().setText("12345678");
		confirm(R.id.btn_edittext_comfirm);
		assertEquals("您输入的WIFI模块ID已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(2, dao.loadAll().size());
	}

	@Test
	public void currentDeviceIsCheckedRenameDeleteAndTapSelects() {
		dao.insert(new TianWIFI(null, "WIFI_33334444", "33334444"));
		// The current module is 33334444, so only its row, at position 2, gets the checked icon.
		HeaterPreference.getInstance().setDefaultDUID(RuntimeEnvironment.getApplication(), 33334444L);
		open();
		assertEquals(R.drawable.list_child_sel_nocheck, checkIcon(1));
		assertEquals(R.drawable.list_child_sel_chech, checkIcon(2));

		longPress(1);
		confirm(R.id.btn_popup_editremark);
		EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_popup_editremark);
		assertEquals("WIFI_11112222", name.getText().toString());
		// An empty name is refused and the rename dialog stays open.
		name.setText("");
		confirm(R.id.btn_edittext_comfirm);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		name.setText("Kitchen");
		confirm(R.id.btn_edittext_comfirm);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("Kitchen 11112222", "WIFI_33334444 33334444"), rows());

		// Delete needs a second confirmation before both the row and its database entry go.
		longPress(2);
		confirm(R.id.btn_popup_delete);
		confirm(R.id.btn_delete_comfirm);
		assertEquals(List.of("Kitchen 11112222"), rows());
		assertEquals(1, dao.loadAll().size());

		// Tapping the remaining row makes its id the current one and closes the activity.
		pull.getRefreshableView().performItemClick(row(1), 1, pull.getRefreshableView().getItemIdAtPosition(1));
		assertEquals(11112222L, HeaterPreference.getInstance().getDUID(activity));
		assertTrue(activity.isFinishing());

		// Module 01112222 is stored as 1112222: the list keeps 11112222 whole, and 4444 is no entry.
		HeaterPreference.getInstance().setDefaultDUID(activity, 1112222L);
		assertEquals("1112222,11112222,33334444,", HeaterPreference.getInstance().getDUIDStr(activity));
		assertFalse(HeaterPreference.getInstance().isDUIDExist(activity, 4444L));
	}

	@Test
	public void pullScansAndStoresOnlyNewIds() throws Exception {
		try (Modules modules = new Modules("11112222", "87654321")) {
			open();
			// Waits for the NTWifiDevice singleton's scan socket to be open, then waits again
			// after a pause and resume, so the pull is made with a socket that is open after that
			// lifecycle cycle.
			idleUntil(() -> scanSocketBound());
			controller.pause().resume();
			idleUntil(() -> scanSocketBound());
			// Press at y 10, move to y 300, release. The 290 px drag is past both the touch slop
			// and the stub list's 60 px threshold, so it starts a refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 300, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 300, 0));
			assertTrue(pull.isRefreshing());
			// Both fake modules answer the scan. Only 87654321 is not yet stored, so it alone adds
			// a row, and then the refresh ends.
			assertEquals("8105FF", modules.scans.poll(5, TimeUnit.SECONDS));

			idleUntil(() -> rows().size() == 2);
			assertEquals(List.of("WIFI_11112222 11112222", "WIFI_87654321 87654321"), rows());
			assertFalse(pull.isRefreshing());
		}
	}

	private boolean scanSocketBound() {
		try {
			// Reads the private scanClient field by reflection; any reflection failure fails the
			// test.
			DatagramSocket socket = (DatagramSocket) get(NTWifiDevice.getInstance(), "scanClient");
			return socket != null && !socket.isClosed();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private EditText openAddDialog() {
		// The add entry is menu item Menu.FIRST + 1.
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		return ShadowDialog.getLatestDialog().findViewById(R.id.et_popup_editremark);
	}

	/**
	 * Clicks the button in the newest dialog, then idles so its effects land before the next
	 * check.
	 */
	private static void confirm(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	/** The list's row at position (0 is the pull header), as the adapter draws it. */
	private View row(int position) {
		ListView list = pull.getRefreshableView();
		// A null convertView makes the adapter build a fresh row on every call.
		return list.getAdapter().getView(position, null, list);
	}

	private void longPress(int position) {
		ListView list = pull.getRefreshableView();
		// Calls the long-click listener directly, with the row the adapter draws, instead of
		// simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private int checkIcon(int position) {
		// The resource the row's background drawable was created from tells which check icon is
		// shown.
		return shadowOf(row(position).findViewById(R.id.list_child_im2).getBackground()).getCreatedFromResId();
	}

	/** The module rows as "name id". */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Starts at 1 to skip the header, which getCount includes.
		for (int i = 1; i < pull.getRefreshableView().getCount(); i++) {
			View row = row(i);
			rows.add(((TextView) row.findViewById(R.id.list_child_tv1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.list_child_tv2)).getText());
		}
		return rows;
	}

	/** Wi-Fi modules on the LAN (UDP 127.0.0.1:11111): each scan is recorded and answered by every id given. */
	static class Modules implements AutoCloseable {
		final BlockingQueue<String> scans = new LinkedBlockingQueue<>();
		/**
		 * The fixed address lets only one Modules be open at a time; while another holds the port,
		 * binding fails and the constructor throws an IOException.
		 */
		private final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 11111));

		Modules(String... ids) throws IOException {
			Thread t = new Thread(() -> {
				try {
					while (true) {
						// A datagram longer than 64 bytes is cut to 64.
						DatagramPacket p = new DatagramPacket(new byte[64], 64);
						socket.receive(p);
						// Records each datagram as upper-case hex, the form the tests compare with
						// 8105FF.
						scans.add(HexFormat.of().withUpperCase().formatHex(p.getData(), 0, p.getLength()));
						for (String id : ids) {
							// Each answer is 8105, then the id's digits as hex, then 2323, the two
							// '#' bytes; it goes back to the sender's address.
							byte[] answer = HexFormat.of().parseHex("8105" + id + "2323");
							socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
					// closed
				}
			});
			// A daemon thread never keeps the JVM alive. The loop ends when close() closes the
			// socket and receive throws.
			t.setDaemon(true);
			t.start();
		}

		@Override
		public void close() {
			socket.close();
		}
	}
}
