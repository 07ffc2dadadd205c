/*
 * Callback for publish status changes and for the user leaving the session.
 */
package com.gensee.net;

public interface IPublishListener {

	void onPublishChanged(String status);

	void onExit();

}
