package com.lorrato.config;

/**
 * Compile-time constants are inlined into callers, so changing one needs a rebuild of those
 * callers.
 */
public class LongConstant {

	// 使能 UDP
	public final static boolean LONG_ENABLE_UDP = false;
	// 使能 AP
	public final static boolean LONG_ENABLE_AP = false;
	
	// M2M 连接端口和 IP 地址
	public final static short LONG_PORT = 7000;
	public final static String LONG_IP = "203.0.113.10";
	
	// Uart 发送后 延后一段时间执行
	public final static int SEND_GAP = 100;
	
	// 主串口通信速率
	public final static int LONG_BAUDRATE = 115200;
}
