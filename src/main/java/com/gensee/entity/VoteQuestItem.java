/*
 * One option of a vote question, filled only through setters; toString is the only place its
 * fields are read.
 */
package com.gensee.entity;

import java.io.Serializable;

/**
 * 投票题目的一个选项
 */
public class VoteQuestItem implements Serializable {
	private static final long serialVersionUID = -3362424744036573349L;

	private String id;
	/**
	 * Set through getNodeAttrBool, so only "true" or "1" mark an item correct.
	 */
	private boolean correct;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "VoteQuestItem [id=" + id + ", correct=" + correct + ", content=" + content + "]";
	}
}
