// Stand-in for Umeng feedback's Reply: a user's feedback text and whether sync sent it.
package com.umeng.fb.model;

public class Reply {

	public final String content;

	public boolean sent;

	Reply(String content) {
		this.content = content;
	}
}
