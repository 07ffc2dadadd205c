// Stand-in for the IM SDK's OnChatReceiveListener: ECDevice calls OnReceivedMessage on the main thread.
package com.speedtong.sdk;

import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECReport;
import com.speedtong.sdk.im.group.ECGroupNotice;

public interface OnChatReceiveListener {

	void OnReceivedReport(ECReport report);

	void OnReceivedMessage(ECMessage message);

	void OnReceiveGroupNoticeMessage(ECGroupNotice notice);
}
