/*
 * A question-and-answer message in the qa module. onXmlNode fills the question and answer details
 * from attributes and broadcasts either the question action or the answer action. getXml sends
 * only id and question back.
 */
package com.gensee.entity;

import android.content.Context;

import com.gensee.common.ReceiveConfig;

import org.w3c.dom.Node;

/**
 * 问答消息：type 为 "qa"（直播中收到）或 "qahistroy"（历史问答）。
 */
public class QAMsg extends BaseMsg {
	private static final long serialVersionUID = -1876204914387003466L;

	private String id;
	private String question;
	private String questionOwner;
	private String answer;
	private String answerOwner;
	private long timestamp;

	public QAMsg(String type) {
		setModule("qa");
		setType(type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionOwner() {
		return questionOwner;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnswerOwner() {
		return answerOwner;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}
		id = getNodeAttrString(xmlNode, "id");
		question = getNodeAttrString(xmlNode, "question");
		questionOwner = getNodeAttrString(xmlNode, "questionowner");
		answer = getNodeAttrString(xmlNode, "answer");
		answerOwner = getNodeAttrString(xmlNode, "answerowner");
		// A missing or non-numeric timestamp becomes 0.
		timestamp = getNodeAttrLong(xmlNode, "timestamp");
		// An empty or missing answer marks a new question; for example answer="" picks the
		// question action, while answer="yes" picks the answer action.
		sendBroadCast(context, null == answer || "".equals(answer) ? ReceiveConfig.GS_ACTION_REC_MSG_QUEST
				: ReceiveConfig.GS_ACTION_REC_MSG_ANSWER);
		return this;
	}

	@Override
	public String getXml() {
		return "<module name=\"qa\"><qa id=\"" + escape(id) + "\" question=\"" + escape(question) + "\"/></module>";
	}

	/**
	 * Prints only the QA fields, not the type and module from BaseMsg, so "qa" and "qahistroy"
	 * messages print alike.
	 */
	@Override
	public String toString() {
		return "QAMsg [id=" + id + ", question=" + question + ", questionOwner=" + questionOwner + ", answer=" + answer
				+ ", answerOwner=" + answerOwner + ", timestamp=" + timestamp + "]";
	}
}
