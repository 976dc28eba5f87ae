package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.ui.MainActivity;
import com.lorrato.shan.green_gen.DaoSessionMgr;
import com.lorrato.udp.UDPReciever;
import com.smarthome.nt.sdk.NTWifiDevice;

import io.netty.channel.EventLoopGroup;
import io.netty.util.HashedWheelTimer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app with a local M2M server on 127.0.0.1:6898 (nt.host points there) that answers the
 * login and records every frame, and resets the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HeaterTestBase {

	public static final String DEVICE = "12345678";
	public static final String CLIENT_ID = "0000ABCD";

	protected static M2mServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@BeforeClass
	public static void openServer() throws IOException {
		server = new M2mServer();
	}

	@AfterClass
	public static void closeServer() throws Exception {
		server.close();
	}

	@After
	public void resetApp() throws Exception {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or destroyed
			}
		}
		NTWifiDevice device = (NTWifiDevice) getStatic(NTWifiDevice.class, "_mInstance");
		if (device != null) {
			device.stopReceiveThread();
			EventLoopGroup group = (EventLoopGroup) get(device, "group");
			if (group != null) {
				group.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(5, TimeUnit.SECONDS);
			}
			((HashedWheelTimer) get(device, "timer")).stop();
		}
		setStatic(NTWifiDevice.class, "_mInstance", null);
		setStatic(UDPReciever.class, "_mInstance", null);
		setStatic(HeaterPreference.class, "_instance", null);
		setStatic(DaoSessionMgr.class, "daoMaster", null);
		server.frames.clear();
	}

	/** Waits until the app has logged in and holds its client id. */
	protected void awaitConnected() {
		server.await("LOGIN");
		idleUntil(() -> CLIENT_ID.equals(HeaterPreference.getInstance().getClientID(RuntimeEnvironment.getApplication())));
	}

	/** The heater the app talks to, as a tap in the device list chooses it. */
	protected MainActivity startMain() {
		HeaterPreference.getInstance().setDefaultDUID(RuntimeEnvironment.getApplication(), Long.valueOf(DEVICE));
		awaitConnected();
		return start(Robolectric.buildActivity(MainActivity.class)).get();
	}

	protected <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
		controllers.add(controller);
		controller.setup();
		idle();
		return controller;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			sleep(20);
		}
	}

	protected static void assertShows(String expected, TextView view) {
		idleUntil(() -> expected.equals(view.getText().toString()));
		assertEquals(expected, view.getText().toString());
	}

	/** A heater frame: the 14 hex characters given, then the low byte of their 7 bytes' sum. */
	protected static String frame(String body) {
		int sum = 0;
		for (int i = 0; i < 14; i += 2) {
			sum += Integer.parseInt(body.substring(i, i + 2), 16);
		}
		return body + String.format("%02X", sum & 0xFF);
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first view of that type under root, depth first. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return (V) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * The M2M server: answers a login with client_id:CLIENT_ID and records frames as "LOGIN
	 * account", "HEARTBEAT client-id" or "device-id COMMAND", and a closed link as "CLOSED".
	 */
	public static class M2mServer {
		public final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
		private final ServerSocket serverSocket;
		private volatile Socket client;
		private final Thread accept;

		M2mServer() throws IOException {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress("127.0.0.1", 6898));
			accept = new Thread(() -> {
				try {
					while (true) {
						Socket s = serverSocket.accept();
						client = s;
						new Thread(() -> serve(s)).start();
					}
				} catch (IOException e) {
					// closed
				}
			});
			accept.setDaemon(true);
			accept.start();
		}

		private void serve(Socket s) {
			try (InputStream in = s.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) >= 0) {
					buf.write(b);
					byte[] f = buf.toByteArray();
					int n = f.length;
					if (n < 3 || f[n - 1] != '#' || f[n - 2] != '#' || (f[1] != 0 && n < 8)) {
						continue;
					}
					buf.reset();
					if (f[1] == 0x00) {
						frames.add("LOGIN " + new String(f, 2, n - 4, StandardCharsets.UTF_8));
						// On this link, so that a drop racing the answer counts as a drop.
						s.getOutputStream().write(("client_id:" + CLIENT_ID).getBytes(StandardCharsets.US_ASCII));
					} else if (f[1] == 0x04) {
						frames.add(String.format("HEARTBEAT %02X%02X%02X%02X", f[2], f[3], f[4], f[5]));
					} else if (f[1] == 0x02) {
						frames.add(String.format("%02X%02X%02X%02X ", f[2], f[3], f[4], f[5])
								+ new String(f, 6, n - 8, StandardCharsets.US_ASCII));
					}
				}
			} catch (IOException e) {
				// dropped
			}
			frames.add("CLOSED");
		}

		/** Sends a reply to the app, bare, as the server does. */
		public void reply(String text) {
			try {
				client.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
				client.getOutputStream().flush();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		/** Drops the app's connection. */
		public void drop() throws IOException {
			client.close();
		}

		/** The next frame that starts with prefix; frames before it are skipped. */
		public String await(String prefix) {
			long end = System.currentTimeMillis() + 20000;
			try {
				while (System.currentTimeMillis() < end) {
					idle();
					String f = frames.poll(20, TimeUnit.MILLISECONDS);
					if (f != null && f.startsWith(prefix)) {
						return f;
					}
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			fail("no frame " + prefix);
			return null;
		}

		/** Returns once the port is free: the socket is let go when the accept thread leaves accept(). */
		void close() throws IOException, InterruptedException {
			serverSocket.close();
			accept.join();
			if (client != null) {
				client.close();
			}
		}
	}
}
