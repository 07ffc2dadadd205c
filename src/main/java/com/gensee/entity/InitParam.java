/*
 * Parameters for starting vod playback, filled through setters and checked with isValid. The
 * vod-named accessors share fields with the plain ones, so either name may be used.
 */
package com.gensee.entity;

import com.gensee.common.ServiceType;
import com.gensee.utils.StringUtil;

/**
 * 点播初始化参数：有点播 id（liveId）时直接登录，否则按点播编号（number）先查询。
 * domain/vodDomain、nickName/vodNickName、joinPwd/vodPwd、serviceType/vodSType 各为同一个值。
 */
public class InitParam {
	private String domain;
	/**
	 * Read through getVodNumber; isValid accepts it in place of liveId.
	 */
	private String number;
	private String liveId;
	private String loginName;
	private String loginPwd;
	private String nickName;
	private String joinPwd;
	private ServiceType serviceType;

	/** 域名、服务类型和点播 id 或编号齐全才有效 */
	public boolean isValid() {
		// Needs a non-empty domain, a service type, and at least one of liveId or number. For
		// example, domain and serviceType set with liveId empty and number "123" is valid, while
		// both empty is not. Nickname and passwords are not checked.
		return !StringUtil.isEmpty(domain) && null != serviceType
				&& (!StringUtil.isEmpty(liveId) || !StringUtil.isEmpty(number));
	}

	public String getDomain() {
		return domain;
	}

	public String getVodDomain() {
		return domain;
	}

	public void setVodDomain(String domain) {
		this.domain = domain;
	}

	public String getVodNumber() {
		return number;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getVodLoginName() {
		return loginName;
	}

	public void setVodLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getVodLoginPwd() {
		return loginPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVodNickName() {
		return nickName;
	}

	public void setVodNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getJoinPwd() {
		return joinPwd;
	}

	public void setJoinPwd(String joinPwd) {
		this.joinPwd = joinPwd;
	}

	public String getVodPwd() {
		return joinPwd;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public ServiceType getVodSType() {
		return serviceType;
	}

	public void setVodSType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
}
