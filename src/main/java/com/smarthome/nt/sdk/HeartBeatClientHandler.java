/*
 * Reports connect and disconnect to a ReceiveCallback and hands it each inbound buffer as a byte
 * array. Reads stop at this handler and are not passed further along the pipeline.
 */
package com.smarthome.nt.sdk;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Date;

@ChannelHandler.Sharable
public class HeartBeatClientHandler extends ChannelInboundHandlerAdapter {

    private ReceiveCallback mReceiveCallback;


    HeartBeatClientHandler(ReceiveCallback callback) {
        mReceiveCallback = callback;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Date date = new Date();
        System.out.println("活时间是" + date);
        System.out.println("HeartBeatClientHandler channelActive");
        // The active event is forwarded first, so any later handlers see it before onConnected
        // runs.
        ctx.fireChannelActive();
        mReceiveCallback.onConnected(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Date date = new Date();
        System.out.println("停止时间是：" + date);
        System.out.println("HeartBeatClientHandler channelInactive");
        mReceiveCallback.onDisconnect();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // The readable bytes are copied into an array and the buffer is released here, so the
        // callback owns its data and the ByteBuf is not leaked.
        ByteBuf buf = (ByteBuf) msg;
        byte[] req = new byte[buf.readableBytes()];
        buf.readBytes(req);
        buf.release();

        if (mReceiveCallback != null) {
            mReceiveCallback.onReceiveCallback(req);
        }

    }
}
