/*
 * Static helpers that check strings and maps for emptiness and convert between byte arrays and
 * uppercase hex text; HexString2BytesAppendRN also adds two '#' bytes, the frame tail used by the
 * socket writes in the sdk.
 */
package com.norvino.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class StringUtil {

	public static boolean isEmpty(String content) {
		if (content == null || content.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(Map map) {
		if (map == null || map.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private static final byte[] hex = "0123456789ABCDEF".getBytes();

	/**
	 * Maps one hex digit to 0-15 by range checks alone: 'f' and 'F' give 15 and '7' gives 7. The
	 * 0x0f mask keeps any other character within 0-15 instead of failing.
	 */
	private static int parse(char c) {
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}

	/**
	 * Each byte is masked to 0-255 and padded to two digits, so {0x0a, (byte) 0xff} gives "0AFF".
	 * Null input gives an empty string rather than throwing.
	 */
	public static String Bytes2HexString(byte[] b) {
		if (b != null) {
			String ret = "";
			for (int n = 0; n < b.length; n++) {
				String stmp = Integer.toHexString(b[n] & 0XFF);
				ret += stmp.length() == 1 ? "0" + stmp : stmp;
			}
			return ret.toUpperCase().trim();
		} else {
			return "";
		}
	}

	/**
	 * Reads digit pairs from the start, so an odd-length string drops its last digit: "ABC" gives
	 * the single byte 0xAB. Null input throws NullPointerException.
	 */
	public static byte[] HexString2Bytes(String hexstr) {
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		return b;
	}

	// Decodes the hex string and appends the "##" terminator
	public static byte[] HexString2BytesAppendRN(String hexstr) {
		// Two extra slots are reserved and the loop stops two short of them, so a 12-digit string
		// gives 6 decoded bytes in an 8-byte array.
		byte[] b = new byte[(hexstr.length() / 2) + 2];
		int j = 0;
		for (int i = 0; i < b.length - 2; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		b[b.length - 2] = 0x23;
		b[b.length - 1] = 0x23;
		return b;
	}

	/**
	 * Console demo that prints a byte array as platform-charset text and as values, then runs a
	 * hex string and that text through both conversions.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		byte[] bs = { 0x0a, 0x02, 0x0c, 0x0e, 0x01, 0x00, 0x00, 0x01,
				0x00, 0x1f, 0x2d, 0x01, 0x08, 0x00, 0x01, 0x00, (byte) 0xa0,
				(byte) 0xd3, 0x0a, 0x03 };

		byte[] bt1 = { (byte) 0x80, 0x04, 0x10, 0x23, (byte) 0x98, (byte) 0x88,
				(byte) 0xd7, 0x00 };

		String srString = new String(bt1);
		System.out.println(srString);
		System.out.println(Arrays.toString(bt1));

		System.out.println(bt1[0]);
		System.out.println(-90);
		System.out
				.println(Arrays.toString(StringUtil.HexString2Bytes("800410239888d700")));
		System.out.println(StringUtil.Bytes2HexString(srString.getBytes()));
	}
}
