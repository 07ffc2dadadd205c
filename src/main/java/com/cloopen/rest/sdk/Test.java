/*
 * Defines an empty entry point; running it does nothing.
 */
package com.cloopen.rest.sdk;

public class Test {

	public static void main(String[] args) {
	}

}
