/*
 * Callback that hands over the list of messages parsed from each keep-alive response.
 */
package com.gensee.net;

import com.gensee.entity.BaseMsg;

import java.util.List;

public interface IKeepLiveListener {
	void onMsgs(List<BaseMsg> basemMsgs);
}
