/*
 * Supplies, in order, the handlers to install in a channel's pipeline.
 */
package com.smarthome.nt.sdk;

import io.netty.channel.ChannelHandler;

public interface ChannelHandlerHolder {

    ChannelHandler[] handlers();
}
