/*
 * Callback reporting one outcome as an int code, OK or FAIL.
 */
package com.gensee.net;

public interface OnResult {
	int OK = 0;
	int FAIL = 1;

	void onResult(int error);

}
