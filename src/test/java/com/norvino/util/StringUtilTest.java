package com.norvino.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void mainPrintsItsConversions() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			StringUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString("UTF-8").split("\n");
		assertEquals("[-128, 4, 16, 35, -104, -120, -41, 0]", lines[1]);
		assertEquals("-128", lines[2]);
		assertEquals("-90", lines[3]);
		assertEquals("[-128, 4, 16, 35, -104, -120, -41, 0]", lines[4]);
		// Only the form of this output line is fixed: one or more upper-case hex digits.
		assertTrue(lines[5].matches("[0-9A-F]+"));
	}

	@Test
	public void hexConversionsFrameTheHeartbeat() {
		assertArrayEquals(new byte[] { (byte) 0x81, 0x04, 0x12, 0x34, (byte) 0xAB, (byte) 0xCD, '#', '#' },
				StringUtil.HexString2BytesAppendRN("81041234abCD"));
		// Seven digits: the lone trailing 1 yields no byte, so only three bytes come back.
		assertArrayEquals(new byte[] { (byte) 0x81, 0x05, (byte) 0xFF }, StringUtil.HexString2Bytes("8105ff1"));
		assertEquals("0AFF", StringUtil.Bytes2HexString(new byte[] { 0x0A, (byte) 0xFF }));
		assertEquals("", StringUtil.Bytes2HexString(null));
	}
}
