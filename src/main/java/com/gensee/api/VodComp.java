/*
 * Starts on-demand playback and submits votes through one lazily created VodHttpAction that both
 * methods share.
 */
package com.gensee.api;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;
import com.gensee.entity.VoteMsg;
import com.gensee.net.VodHttpAction;

/**
 * 点播控制组件
 * 
 */
public class VodComp {
	private VodHttpAction action = null;

	/**
	 * 初始化点播
	 * 
	 * @param param
	 *            初始化参数信息
	 */
	public void initVod(Context context, InitParam param) {
		if (null == action)
			action = new VodHttpAction(context);
		action.accessVod(param);
	}

	/**
	 * 回答问题
	 * 
	 * @param param
	 *            点播参数
	 * @param vote
	 *            问答内容
	 */
	public int answerVote(Context context, VodPlayParam param, VoteMsg vote) {
		if (null == action)
			action = new VodHttpAction(context);
		// Null input returns -1 with no request, though the action has already been created.
		if (null == param || null == vote) {
			return -1;
		}
		// The cast requires param to be a VodParam, else ClassCastException; its ids and names are
		// copied onto the vote before it is submitted.
		VodParam p = (VodParam) param;
		vote.setConfId(p.getVodId());
		vote.settId(p.getTid());
		vote.setUserId(p.getUserId());
		vote.setSiteId(p.getSiteId());
		vote.setName(p.getNickName());
		return action.submitVote(p.getDomain(), vote.getData());
	}

}
