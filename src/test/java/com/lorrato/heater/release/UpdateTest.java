/*
 * Tests the app's update check against an HTTP server on a free local port, whose address reaches
 * the app through the update.url system property. The server records each request body and replies
 * with answer. An APK URL offers an update, shown as a dialog whose positive button queues a
 * download, while "false" gives a no-update toast. Another test fakes the download-complete
 * broadcast to check which finished downloads lead to an install intent.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.lorrato.heater.release.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UpdateTest extends HeaterTestBase {

	private static final String PACKAGE = "com.lorrato.heater.release";
	/**
	 * The exact form body the app posts: its package, version name 1.0 and version code 1 as JSON
	 * in a requestparams field.
	 */
	private static final String REQUEST = "requestparams={\"apkPackage\":\"" + PACKAGE
			+ "\",\"versionName\":\"1.0\",\"versionCode\":1}";

	private HttpServer http;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/**
	 * Written on the test thread and read on the server's handler thread, hence volatile. It must
	 * be set before startMain(), since the first check is sent during startup.
	 */
	private volatile String answer;
	private String apkUrl;

	@Before
	public void openUpdateServer() throws IOException {
		// Port 0 makes the system pick a free port, which is read back below to build both URLs.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/update", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		apkUrl = base + "/files/HeaterM2mRelease.apk";
		// Must be set before the app starts so its check posts here; the @After clears it again.
		System.setProperty("update.url", base + "/update");
	}

	@After
	public void closeUpdateServer() {
		System.clearProperty("update.url");
		http.stop(0);
	}

	@Test
	public void startupCheckSendsVersionAndDownloadsOfferedApk() throws Exception {
		answer = apkUrl;
		MainActivity main = startMain();
		// poll gives null if no request comes within 20 s, and the equality then fails.
		assertEquals(REQUEST, requests.poll(20, TimeUnit.SECONDS));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowDownloadManager downloads = shadowOf(downloadManager());
		assertEquals(1, downloads.getRequestCount());
		// Exactly one download is queued, for the URL the server offered.
		assertEquals(apkUrl, shadowOf(downloads.getRequest(0)).getUri().toString());
	}

	@Test
	public void finishedDownloadIsInstalledOnlyWhenSuccessfulAndSignedAsApp() throws Exception {
		answer = "false";
		MainActivity main = startMain();
		// Enqueued directly to get a download id for the fake broadcasts below.
		long id = downloadManager().enqueue(new DownloadManager.Request(Uri.parse(apkUrl)));
		Field name = MainActivity.class.getDeclaredField("DOWNLOAD_FILE_NAME");
		name.setAccessible(true);
		// The download's file name is private to MainActivity, so it is read by reflection to
		// build the path where the app expects the APK.
		String apk = main.getExtenalPath() + File.separator + name.get(null);
		// The installed app gets signature a1b2; a downloaded archive counts as the app only when
		// its signature matches that.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[] { new Signature("a1b2") };

		// First a successful download signed c3d4, then a failed one signed a1b2; neither may
		// start an installer. Only the third, successful and signed a1b2, does.
		downloadFinishes(id, DownloadManager.STATUS_SUCCESSFUL, apk, "c3d4");
		assertNull(shadowOf(main).getNextStartedActivity());
		downloadFinishes(id, DownloadManager.STATUS_FAILED, apk, "a1b2");
		assertNull(shadowOf(main).getNextStartedActivity());

		downloadFinishes(id, DownloadManager.STATUS_SUCCESSFUL, apk, "a1b2");
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(apk), new File(install.getData().getPath()));
	}

	@Test
	public void noUpdateToastsAndMenuItemChecksAgain() throws Exception {
		answer = "false";
		MainActivity main = startMain();
		assertEquals(REQUEST, requests.poll(20, TimeUnit.SECONDS));
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("没有可用更新", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.item5).performClick();
		// The menu item sends a second request, which brings a second no-update toast and still no
		// dialog.
		assertNotNull(requests.poll(20, TimeUnit.SECONDS));
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("没有可用更新", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static DownloadManager downloadManager() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** The download ends with that status, as an APK of the app signed with key. */
	private static void downloadFinishes(long id, int status, String apk, String key) {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo archive = new PackageInfo();
		archive.packageName = PACKAGE;
		archive.signatures = new Signature[] { new Signature(key) };
		// Archive info is keyed by the APK path, so when the app reads that file's package info it
		// sees this signature.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, archive);
		shadowOf(shadowOf(downloadManager()).getRequest(id)).setStatus(status);
		// The broadcast carries only the id. idle() then runs the app's receiver, which reads the
		// status and archive info set just above.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}
}
