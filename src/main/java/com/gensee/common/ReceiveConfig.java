/*
 * Process-wide holder for the state of one session: the response entities from each step, the HTTP
 * action object, the publish status and a SaaS flag. Other code fills it through setters as each
 * response arrives and reads it back through getters. userExit tells the HTTP action the user is
 * leaving and then calls clear, which stops that action's timer, drops every entity and restores
 * the defaults, so the same instance can serve the next session.
 */
package com.gensee.common;

import com.gensee.entity.AccessResEntity;
import com.gensee.entity.AlbResEntity;
import com.gensee.entity.JoinResEntity;
import com.gensee.entity.KeepLiveEntity;
import com.gensee.entity.LoginResEntity;
import com.gensee.net.RecHttpAction;

public class ReceiveConfig {
	/**
	 * Action strings that tag broadcast messages: the REC ones for incoming chat, answer, question
	 * and vote messages, the RES ones for room events such as muting, cast status, lottery, roll
	 * call, ejection and system notices.
	 */
	public static final String GS_ACTION_REC_MSG_CHAT = "gs.action.rec.msg.chat";
	public static final String GS_ACTION_REC_MSG_ANSWER = "gs.action.rec.msg.answer";
	public static final String GS_ACTION_REC_MSG_QUEST = "gs.action.rec.msg.quest";
	public static final String GS_ACTION_REC_MSG_VOTE = "gs.action.rec.msg.vote";

	public static final String GS_ACTION_RES_MSG_CAHT_FORBIDEN = "gs.action.res.msg.caht.forbiden";
	public static final String GS_ACTION_RES_MSG_CAHT_UNFORBIDEN = "gs.action.res.msg.caht.unforbiden";
	public static final String GS_ACTION_RES_MSG_CAST_STATUS = "gs.action.res.msg.cast.status";
	public static final String GS_ACTION_RES_MSG_LOTTERY = "gs.action.res.msg.lottery";
	public static final String GS_ACTION_RES_MSG_THIRD_VOTE = "gs.action.res.msg.third.vote";

	public static final String GS_ACTION_RES_MSG_ROLLCALL = "gs.action.res.msg.rollcall";
	public static final String GS_ACTION_RES_MSG_TXTCAST = "gs.action.res.msg.txtcast";
	public static final String GS_ACTION_RES_MSG_EJECTED = "gs.action.res.msg.ejected";
	public static final String GS_ACTION_RES_MSG_SYS = "gs.action.res.msg.sys";

	private AccessResEntity accessResEntity;
	private LoginResEntity loginResEntity;
	private AlbResEntity albResEntity;
	private JoinResEntity joinResEntity;
	private RecHttpAction httpAction;
	private KeepLiveEntity keepLiveEntity;

	private String publisStatus;
	/**
	 * Starts as true and is set back to true by clear, so a new session treats itself as SaaS
	 * until told otherwise.
	 */
	private boolean isSAAS = true;

	private ReceiveConfig() {

	}

	private static ReceiveConfig ins;

	/**
	 * Creates the one instance on first call and returns that same instance afterwards; clear
	 * resets its fields but never replaces it.
	 */
	public static ReceiveConfig getIns() {
		if (ins == null) {
			ins = new ReceiveConfig();
		}
		return ins;
	}

	public AccessResEntity getAccessResEntity() {
		return accessResEntity;
	}

	public void setAccessResEntity(AccessResEntity accessResEntity) {
		this.accessResEntity = accessResEntity;
	}

	public LoginResEntity getLoginResEntity() {
		return loginResEntity;
	}

	public void setLoginResEntity(LoginResEntity loginResEntity) {
		this.loginResEntity = loginResEntity;
	}

	public AlbResEntity getAlbResEntity() {
		return albResEntity;
	}

	public void setAlbResEntity(AlbResEntity albResEntity) {
		this.albResEntity = albResEntity;
	}

	public JoinResEntity getJoinResEntity() {
		return joinResEntity;
	}

	public void setJoinResEntity(JoinResEntity joinResEntity) {
		this.joinResEntity = joinResEntity;
	}

	public RecHttpAction getHttpAction() {
		return httpAction;
	}

	public void setHttpAction(RecHttpAction httpAction) {
		this.httpAction = httpAction;
	}

	public KeepLiveEntity getKeepLiveEntity() {
		return keepLiveEntity;
	}

	public void setKeepLiveEntity(KeepLiveEntity keepLiveEntity) {
		this.keepLiveEntity = keepLiveEntity;
	}

	public String getPublisStatus() {
		return publisStatus;
	}

	public void setPublisStatus(String publisStatus) {
		this.publisStatus = publisStatus;
	}

	/**
	 * The exit call must come before clear, because clear sets httpAction to null; with no HTTP
	 * action the method only clears.
	 */
	public void userExit() {
		if (httpAction != null) {
			httpAction.userExit();
		}
		clear();
	}

	public boolean isSAAS() {
		return isSAAS;
	}

	public void setSAAS(boolean isSAAS) {
		this.isSAAS = isSAAS;
	}

	/**
	 * The timer is cancelled before the action is cleared and dropped, so no timer task runs
	 * against the dropped action.
	 */
	public void clear() {
		if (httpAction!=null) {
			httpAction.cancelTimer();
			httpAction.clear();
			httpAction=null;
		}
		accessResEntity = null;
		loginResEntity = null;
		albResEntity = null;
		joinResEntity = null;
		keepLiveEntity = null;
		publisStatus = null;
		isSAAS = true;
	}
}
