/*
 * Holds only a static getInstance, which returns null.
 */
package com.velrato.common.push;

public class PushManager {
	
	public static PushManager getInstance() {
		return null;
	}
}
