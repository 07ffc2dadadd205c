/*
 * One vote question. VoteMsg.parseQuest fills it from xml, the caller sets answer, and
 * VoteMsg.answers reads id and answer when submitting.
 */
package com.gensee.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 投票中的一道题；answer 为所选选项 id（多个以逗号分隔），提交时随题目 id 一起发送。
 */
public class VoteQuest implements Serializable {
	private static final long serialVersionUID = 2951796003925530186L;

	private String id;
	private String type;
	private String answer;
	/**
	 * 0 when the score attribute is missing or not a number, as parsed by getNodeAttrInt.
	 */
	private int score;
	private String subject;
	/**
	 * Never null after parseQuest, which sets an empty list when the node has no items.
	 */
	private List<VoteQuestItem> questItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<VoteQuestItem> getQuestItems() {
		return questItems;
	}

	public void setQuestItems(List<VoteQuestItem> questItems) {
		this.questItems = questItems;
	}

	@Override
	public String toString() {
		return "VoteQuest [id=" + id + ", type=" + type + ", answer=" + answer + ", score=" + score + ", subject="
				+ subject + ", questItems=" + questItems + "]";
	}
}
