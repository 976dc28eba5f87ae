/*
 * Checks that each refused connect makes ConnectionWatchdog schedule its next try with a growing
 * delay: 2 s, then 4 s. The fake Timer only records each requested delay in seconds and never runs
 * the task, so the test starts every try itself with run(null). The port comes from a ServerSocket
 * that is bound to a free port and closed at once, so connects to it are refused. A Bootstrap
 * subclass returns the connect future only after the failed channel is deregistered, which covers
 * a refusal that completes before the watchdog adds its listener. The event loop group is shut
 * down in finally.
 */
package com.smarthome.nt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConnectionWatchdogTest {

	@Test
	public void refusedTriesScheduleTheNextWithAGrowingDelay() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// A copy-on-write list, because a delay may be added on the event loop thread while the
		// test thread polls the size.
		List<Long> delays = new CopyOnWriteArrayList<>();
		Timer timer = new Timer() {
			@Override
			public Timeout newTimeout(TimerTask task, long delay, TimeUnit unit) {
				delays.add(unit.toSeconds(delay));
				return null;
			}

			@Override
			public Set<Timeout> stop() {
				return Collections.emptySet();
			}
		};
		EventLoopGroup group = new NioEventLoopGroup(1);
		// Hands the try back only when its channel is already closed and deregistered, as when the
		// refusal comes before the caller adds its listener.
		Bootstrap bootstrap = new Bootstrap() {
			@Override
			public ChannelFuture connect(String host, int port) {
				ChannelFuture f = super.connect(host, port).awaitUninterruptibly();
				while (f.channel().isRegistered()) {
					Thread.yield();
				}
				return f;
			}
		}.group(group).channel(NioSocketChannel.class);
		// Only the watchdog itself goes into the pipeline, so the test needs none of the app's
		// other handlers.
		ConnectionWatchdog watchdog = new ConnectionWatchdog(bootstrap, timer, port, "127.0.0.1", true) {
			@Override
			public ChannelHandler[] handlers() {
				return new ChannelHandler[] {this};
			}
		};
		try {
			watchdog.run(null);
			awaitSize(delays, 1);
			watchdog.run(null);
			awaitSize(delays, 2);
			// Two refusals in a row: the second delay doubles the first.
			assertEquals(Arrays.asList(2L, 4L), delays);
		} finally {
			group.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(5, TimeUnit.SECONDS);
		}
	}

	private static void awaitSize(List<Long> delays, int size) throws InterruptedException {
		// Polls every 10 ms and fails once five seconds pass without the expected number of
		// scheduled tries.
		long end = System.currentTimeMillis() + 5000;
		while (delays.size() < size) {
			if (System.currentTimeMillis() > end) {
				fail("no next try scheduled");
			}
			Thread.sleep(10);
		}
	}
}
