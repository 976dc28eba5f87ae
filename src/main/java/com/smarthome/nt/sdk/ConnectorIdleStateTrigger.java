/*
 * Keeps one heartbeat frame built from a client ID and writes it whenever a writer-idle event
 * reaches this handler. The frame is a two-byte header, then the ID decoded from hex, then two '#'
 * bytes. The constructor and the setter both rebuild the shared buffer, and every send writes a
 * duplicate of it.
 */
package com.smarthome.nt.sdk;

import android.text.TextUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

@ChannelHandler.Sharable
public class ConnectorIdleStateTrigger extends ChannelInboundHandlerAdapter {

    private static final String DEFAULT_CLIECTID = "00000000";
    private static final String HeartBeat_Header = "8104";
    private ByteBuf HEARTBEAT_SEQUENCE;

    public ConnectorIdleStateTrigger(String clientid) {
        // An empty ID or one shorter than 8 characters falls back to eight zeros. Longer IDs are
        // used whole, so a 10-digit ID yields one more byte.
        String heartBeatStr = HeartBeat_Header + (!TextUtils.isEmpty(clientid) && clientid.length() >= 8 ? clientid : DEFAULT_CLIECTID);

        byte[] heartBeatBytes = com.norvino.util.StringUtil.HexString2BytesAppendRN(heartBeatStr);
        // Marked unreleasable so that writing it, or its duplicates, never frees the shared
        // content.
        HEARTBEAT_SEQUENCE = Unpooled.unreleasableBuffer(Unpooled.copiedBuffer(heartBeatBytes));

    }

    public void setHEARTBEAT_SEQUENCE(String clientid) {
        String heartBeatStr = HeartBeat_Header + (!TextUtils.isEmpty(clientid) && clientid.length() >= 8 ? clientid : DEFAULT_CLIECTID);

        byte[] heartBeatBytes = com.norvino.util.StringUtil.HexString2BytesAppendRN(heartBeatStr);
        HEARTBEAT_SEQUENCE = Unpooled.unreleasableBuffer(Unpooled.copiedBuffer(heartBeatBytes));

    }

    public ByteBuf getHEARTBEAT_SEQUENCE() {
        return HEARTBEAT_SEQUENCE;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                // duplicate() shares the bytes but has its own indexes, so each send reads the
                // frame from its start. Reader-idle and all-idle events are dropped here and not
                // passed on.
                ctx.writeAndFlush(HEARTBEAT_SEQUENCE.duplicate());
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
