/*
 * Tests whether a string is null or of length zero, so whitespace-only text counts as non-empty.
 */
package com.gensee.utils;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
