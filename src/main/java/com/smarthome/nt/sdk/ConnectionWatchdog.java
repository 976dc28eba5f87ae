/*
 * Watches the link from the head of the Netty pipeline. When the channel goes inactive, a timeout
 * is armed on the Timer, and its run() puts a ChannelInitializer holding handlers() on the
 * Bootstrap and connects to host:port. A failed connect arms the next timeout from its listener. A
 * successful one fires channelActive, which sets attempts back to zero. The back-off counter is
 * the one piece of state these paths share, and scheduleReconnect changes it under this object's
 * lock.
 */
package com.smarthome.nt.sdk;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

/**
 * Heads the pipeline and connects the same Bootstrap to host:port again, with the same handlers,
 * when the channel goes inactive. The delay grows with each try and starts over once connected.
 */
@ChannelHandler.Sharable
public abstract class ConnectionWatchdog extends ChannelInboundHandlerAdapter implements TimerTask, ChannelHandlerHolder {

    private static final int MAX_DELAY_SECONDS = 60;

    private final Bootstrap bootstrap;
    private final Timer timer;
    private final int port;
    private final String host;
    /**
     * When false, scheduleReconnect does nothing, so a dropped channel stays closed.
     */
    private final boolean reconnect;
    /**
     * Counts tries since the last successful connect and sets the next delay.
     */
    private int attempts;

    public ConnectionWatchdog(Bootstrap bootstrap, Timer timer, int port, String host, boolean reconnect) {
        this.bootstrap = bootstrap;
        this.timer = timer;
        this.port = port;
        this.host = host;
        this.reconnect = reconnect;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Resetting here means the next drop waits 2 seconds again instead of continuing the
        // back-off.
        attempts = 0;
        ctx.fireChannelActive();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Scheduling happens before the event is passed on, so later handlers see channelInactive
        // with the reconnect already armed.
        scheduleReconnect();
        ctx.fireChannelInactive();
    }

    private synchronized void scheduleReconnect() {
        if (reconnect) {
            // The inner min holds the shift at 6, so a long outage never shifts further: the 6th
            // try gives 64, cut to 60, and every later try also waits 60.
            attempts++;
            // 2, 4, 8 ... seconds, at most MAX_DELAY_SECONDS.
            long delay = Math.min(1L << Math.min(attempts, 6), MAX_DELAY_SECONDS);
            // Passes this object as the TimerTask, so run() performs the connect once the delay
            // ends; each call arms one timeout.
            timer.newTimeout(this, delay, TimeUnit.SECONDS);
        }
    }

    @Override
    public void run(Timeout timeout) throws Exception {
        // If the event loop group is shutting down, no connect is made and nothing more is
        // scheduled, so the chain of retries ends.
        if (bootstrap.config().group().isShuttingDown()) {
            return;
        }
        ChannelFuture future;
        // The Bootstrap is shared, so setting its handler and connecting happen under one lock; no
        // other thread can swap the handler between the two steps.
        synchronized (bootstrap) {
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) throws Exception {
                    // Each new channel gets the full handler list from handlers(), which should
                    // include this watchdog so that the new channel is watched as well.
                    ch.pipeline().addLast(handlers());
                }
            });
            future = bootstrap.connect(host, port);
        }
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) throws Exception {
                // A failed try fires no channelInactive, so the next one is scheduled here.
                if (!f.isSuccess()) {
                    scheduleReconnect();
                }
            }
        });
    }
}
