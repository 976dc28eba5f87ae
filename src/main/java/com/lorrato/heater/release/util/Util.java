/*
 * Formats values for a byte-oriented protocol: the buildString overloads add a fixed 0x55 to their
 * integer arguments and return the low byte of the sum as two uppercase hex digits, printing it as
 * well. get12to10String reads a two-character string whose first digit counts twelves, and
 * get2PString left-pads a number or string to two characters. The methods share no state and can
 * be called in any order.
 */
package com.lorrato.heater.release.util;

public class Util {
	public static String buildString(int m10, int t10){
		// Every overload starts from 0x55, and only this two-argument one also adds 0x02, so
		// buildString(1, 2) gives 0x55+1+2+2 = 0x5A, "5A".
		int first = 0x55;
		int forth = 0x02;
		
		String s = Integer.toHexString(first + m10 + t10 + forth).toUpperCase();
		
		
		// Keeping the last two hex digits leaves the sum modulo 256: 0x55+0xB0 = 0x105 gives "105"
		// and then "05". A negative sum's eight-digit form is cut the same way.
		if (s.length() > 2) {
			s = s.substring(s.length()-2, s.length());
		}
		
		// Each call also writes its result to standard output.
		System.out.println(s);
		
		return s;
	}
	/**
	 * Same checksum without the extra 0x02, so (1, 2, 3) gives 0x55+6 = 0x5B, "5B".
	 */
	public static String buildString(int s10, int m10, int t10){
		int first = 0x55;
		
		String s = Integer.toHexString(first + s10 + m10 + t10).toUpperCase();
		
		
		if (s.length() > 2) {
			s = s.substring(s.length()-2, s.length());
		}
		
		System.out.println(s);
		
		return s;
	}
	/**
	 * Same computation as the three-argument buildString under a distinct name.
	 */
	public static String buildString101616(int s10, int ms10, int ts10){
		int first = 0x55;
		String s = Integer.toHexString(first + s10 + ms10 + ts10).toUpperCase();
		
		
		if (s.length() > 2) {
			s = s.substring(s.length()-2, s.length());
		}
		
		System.out.println(s);
		
		return s;
	}
	public static String buildString(int s10, int m10, int t10, int closeH10, int closeM10){
		int first = 0x55;
		
		String s = Integer.toHexString(first + s10 + m10 + t10 + closeH10 + closeM10).toUpperCase();
		
		
		if (s.length() > 2) {
			s = s.substring(s.length()-2, s.length());
		}
		
		System.out.println(s);
		
		return s;
	}
	
	public static String buildString(int s10, int m10, int t10, int closeH10, int closeM10, int l10){
		int first = 0x55;
		
		String s = Integer.toHexString(first + s10 + m10 + t10 + closeH10 + closeM10 + l10).toUpperCase();
		
		
		if (s.length() > 2) {
			s = s.substring(s.length()-2, s.length());
		}
		
		System.out.println(s);
		
		return s;
	}
	
	public static int get12to10String(String data) {
		int time = 0;
		
		if (data.length() > 1) {
			int h1 = Integer.valueOf(data.substring(0, 1));
			// Only the first two characters are read, so "23" gives 2*12+3 = 27 and "05" gives 5.
			// An empty string throws.
			time = h1 * 12 + Integer.valueOf(data.substring(1, 2));
		}
		else {
			// A single character is read as one digit, so "7" gives 7.
			time = Integer.valueOf(data.substring(0, 1));
		}
		
 		return time;
	}
	
	public static String get2PString(int data) {
		String res = "";
		
		// Pads values below 10 with one zero: 7 gives "07", 12 gives "12".
		if (data < 10) {
			res += "0"; 
		}
		res += data;
		
 		return res;
	}
	public static String get2PString(String data) {
		String res = "";
		
		// Only an empty or one-character string gets a zero, so "7" gives "07" and "" gives "0".
		// Longer strings pass through unchanged.
		if (data.length() < 2) {
			res += "0"; 
		}
		res += data;
		
 		return res;
	}
}
