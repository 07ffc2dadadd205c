/*
 * Drives one viewing session from the client side. The init methods log in through a lazily
 * created RecHttpAction. setDocHolder connects the shared CastDoc to the keep-alive messages of
 * the HTTP action held by ReceiveConfig, and does nothing when there is none. The send methods
 * turn chat, questions, votes, roll calls, name changes and feedback into request strings for
 * sendData. exitCast clears the shared document cache and ends the user session in ReceiveConfig.
 */
package com.gensee.api;

import android.content.Context;

import com.gensee.common.ReceiveConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BaseModule;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VoteMsg;
import com.gensee.net.OnResult;
import com.gensee.net.RecHttpAction;
import com.gensee.utils.GenseeLog;
import com.gensee.view.IDocHolder;

/**
 * 拉流管理器, 对应一个观看视频过程
 * 
 */
public class ReceiveCast {
	private final static String TAG = "ReceiveCast";
	/**
	 * Created on first use and then reused; the login paths create it with true and sendData with
	 * false, and only the first creation decides which.
	 */
	private RecHttpAction action;

	public ReceiveCast() {
	}
	/**
	 * 设置是否使用SAAS
	 * @param isSaas
	 */
	public void setSaas(boolean isSaas) {
		ReceiveConfig.getIns().setSAAS(isSaas);
	}
	private void login(Context context, String domain, String siteId, long uid, String name, String live, ServiceType serviceType) {
		if (null == action)
			action = new RecHttpAction(context, true);
		action.accessInfo(domain, siteId, uid, name, live, serviceType);
	}

	/**
	 * 通过直播编号和站点id 进行初始化，不带自定义用户id
	 * 
	 * @param domain
	 * @param siteId
	 * @param nickName
	 * @param liveId
	 */
	public void initWithGensee(Context context, String domain, String siteId,
			String nickName, String liveId, ServiceType serviceType) {
		login(context, domain, siteId, -1, nickName, liveId, serviceType);
	}

	/**
	 * 通过直播编号和站点id 进行初始化，带自定用户
	 * 
	 * @param domain
	 * @param siteId
	 * @param uid
	 *            用户id
	 * @param nickName
	 * @param liveId
	 */
	public void initWithGensee(Context context, String domain, String siteId,
			long uid, String nickName, String liveId, ServiceType serviceType) {
		login(context, domain, siteId, uid, nickName, liveId, serviceType);
	}

	/**
	 * 通过直播编号和站点id 进行初始化，带自定义用户
	 * 
	 * @param domain
	 * @param liveId
	 * @param customUserId
	 * @param nickName
	 */
	public void initById(Context context, String domain, String liveId,
			long customUserId, String nickName, String token,
			ServiceType serviceType) {
		if (null == action)
			action = new RecHttpAction(context, true);
		action.loginById(domain, liveId, customUserId, nickName, token,
				serviceType);
	}

	public void setDocHolder(IDocHolder doc) {
		// Uses the action held by ReceiveConfig, not this object's field, so it works only once
		// the config holds one.
		RecHttpAction action = ReceiveConfig.getIns().getHttpAction();

		if (null != action) {
			CastDoc d = CastDoc.getInstance();
			d.setDocHolder(doc);
			action.setKeepLiveListener(d);
		}
	}

	/**
	 * 发送聊天消息
	 * 
	 * @param msg
	 * @param reponse
	 */
	public int sendChatMsg(Context context, ChatMsg msg,
			OnResult reponse) {
		String data = BaseModule.getRequestData(msg);
		GenseeLog.d(TAG, "sendChatMsg data " +data);
		return sendData(context, data, reponse);
	}
	/**
	 * 发送问答
	 * 
	 * @param question
	 * @param respone
	 */
	public int sendQuest(Context context, QAMsg question,
			OnResult respone) {
		String data = BaseModule.getRequestData(question);
		GenseeLog.d(TAG, "sendQuest data " +data);
		return sendData(context, data, respone);
	}
	/**
	 * 回答问题
	 * 
	 * @param answer
	 */
	public void answerQuestion(Context context, Object answer) {
	}

	/**
	 * 回答问题或问卷
	 * 
	 * @param vote
	 *            问答内容
	 * @param response
	 *            http访问结果回调
	 */
	public int answerVote(Context context, VoteMsg vote, OnResult response) {
		String data = BaseModule.getRequestData(vote);
		GenseeLog.d(TAG, "answerVote data " + data);
		return sendData(context, data, response);
	}

	public int answerRollCall(Context context, int rollCallType,
			OnResult response) {
		// A negative roll-call type fails at once: the callback gets FAIL and -1 is returned
		// without sending a request.
		if (rollCallType < 0) {
			if (null != response) {
				response.onResult(OnResult.FAIL);
			}
			return -1;
		}

		String data = BaseModule.getRollCallReqData(rollCallType);
		GenseeLog.d(TAG, "answerRollCall data " + data);
		return sendData(context, data, response);
	}

	private int sendData(Context context, String data, OnResult response) {
		// Null or empty data is rejected with FAIL on a non-null callback and -1; otherwise the
		// action's sendData result is returned unchanged.
		if (null != data && !"".equals(data)) {
			if (null == action) {
				action = new RecHttpAction(context, false);
			}
			return action.sendData(data, response);
		} else {
			if (response != null) {
				response.onResult(OnResult.FAIL);
			}

			return -1;
		}

	}

	/**
	 * 修改用户名的消息发送
	 * 
	 * @param newName
	 *            用户名
	 */
	public int updateUserName(Context context, String newName,
			OnResult response) {
		String data = BaseModule.getRosterReqData(newName);
		GenseeLog.d(TAG, "updateUserName data " + data);
		return sendData(context, data, response);

	}

	/**
	 * 发送评价信息
	 */
	public int feedBack(Context context, String userId, FeedBack feedBack,
			OnResult onResult) {
		// The code is sent as a string, so SLOWLY goes out as "3"; a null feedBack throws
		// NullPointerException here.
		String data = BaseModule.getFeedBacReqData(userId,
				String.valueOf(feedBack.getValue()));
		GenseeLog.d(TAG, "feedBack data " + data);
		return sendData(context, data, onResult);
	}

	/**
	 * 用于观看者退出当前房间。
	 */
	public int exitCast() {
		// Always returns 0; emptying the shared CastDoc and dropping its holder means a later
		// session starts with no cached pages.
		CastDoc.getInstance().clear();
		ReceiveConfig.getIns().userExit();
		return 0;
	}

}
