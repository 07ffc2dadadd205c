/*
 * Third-party vote message in the thirdsurvey module. Its payload is a URL taken from the node's
 * text, trimmed, or an empty string when the text is null. onXmlNode then broadcasts the
 * third.vote action.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:ThirdSurveyMsg.java
 * @Description: 第三方投票消息
 */
public class ThirdSurveyMsg extends BaseMsg {

	private static final long serialVersionUID = -7666337459058531513L;

	private String url;

	public ThirdSurveyMsg() {
		setModule("thirdsurvey");
		setType("thirdsurvey");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return super.onXmlNode(context, xmlNode);
		}

		url = xmlNode.getTextContent();
		url = null == url ? "" : url.trim();

		sendBroadCast(context, "gs.action.res.msg.third.vote");
		return this;
	}

	@Override
	public String toString() {
		return "ThirdSurveyMsg [url=" + url + ", " + super.toString() + "]";
	}
}
