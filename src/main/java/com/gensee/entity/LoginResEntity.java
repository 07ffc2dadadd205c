/*
 * Plain holder of login results, filled through setters and mostly strings. The numeric siteId and
 * userId stay 0 until set. It also carries a list of PingEntity rooms and one separate PingEntity,
 * both null until set. Unlike the other result entities here, it is not Serializable.
 */
package com.gensee.entity;

import java.util.List;

/**
 * loginInfo 的结果：站点、用户、直播和 alb 服务器信息
 */
public class LoginResEntity {
	/**
	 * result has no getter and is seen only through toString.
	 */
	private String result;
	private long siteId;
	private long userId;
	private String webcastId;
	private String webcastSubject;
	private String servicetype;
	private String ipowner;
	private String confpassword;
	private String responsetype;
	private String joinType;
	private String nickName;
	private String mainIdcCode;
	private String albServer;
	/**
	 * AbsHandler.parseMainIDC sets this from the main room's "port" value, or to "" when that
	 * value is absent.
	 */
	private String ablPort;
	private String webUrl;
	/**
	 * Kept as a string flag; nothing here parses it into a boolean.
	 */
	private String isNeedVisitALB;
	private String ipLibEnabled;
	private String gcDomain;
	private String gcPort;
	/**
	 * AbsHandler.getPingArray produces a list of this type, which is empty rather than null for a
	 * missing array; the field itself stays null until setPingArray is called.
	 */
	private List<PingEntity> pingArray;
	/**
	 * Not derived from pingArray here; whoever sets it decides which entry it holds.
	 */
	private PingEntity fastPingEntity;

	public void setResult(String result) {
		this.result = result;
	}

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getWebcastId() {
		return webcastId;
	}

	public void setWebcastId(String webcastId) {
		this.webcastId = webcastId;
	}

	public void setWebcastSubject(String webcastSubject) {
		this.webcastSubject = webcastSubject;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getIpowner() {
		return ipowner;
	}

	public void setIpowner(String ipowner) {
		this.ipowner = ipowner;
	}

	public String getConfpassword() {
		return confpassword;
	}

	public void setConfpassword(String confpassword) {
		this.confpassword = confpassword;
	}

	public void setResponsetype(String responsetype) {
		this.responsetype = responsetype;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMainIdcCode() {
		return mainIdcCode;
	}

	public void setMainIdcCode(String mainIdcCode) {
		this.mainIdcCode = mainIdcCode;
	}

	public String getAlbServer() {
		return albServer;
	}

	public void setAlbServer(String albServer) {
		this.albServer = albServer;
	}

	public String getAblPort() {
		return ablPort;
	}

	public void setAblPort(String ablPort) {
		this.ablPort = ablPort;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setIsNeedVisitALB(String isNeedVisitALB) {
		this.isNeedVisitALB = isNeedVisitALB;
	}

	public void setIpLibEnabled(String ipLibEnabled) {
		this.ipLibEnabled = ipLibEnabled;
	}

	public void setGcDomain(String gcDomain) {
		this.gcDomain = gcDomain;
	}

	public void setGcPort(String gcPort) {
		this.gcPort = gcPort;
	}

	public List<PingEntity> getPingArray() {
		return pingArray;
	}

	public void setPingArray(List<PingEntity> pingArray) {
		this.pingArray = pingArray;
	}

	public PingEntity getFastPingEntity() {
		return fastPingEntity;
	}

	public void setFastPingEntity(PingEntity fastPingEntity) {
		this.fastPingEntity = fastPingEntity;
	}

	/**
	 * Leaves out ipowner, confpassword, joinType, nickName, mainIdcCode, pingArray and
	 * fastPingEntity, so those never appear in text built from it.
	 */
	@Override
	public String toString() {
		return "LoginResEntity [result=" + result + ", siteId=" + siteId + ", userId=" + userId + ", webcastId="
				+ webcastId + ", webcastSubject=" + webcastSubject + ", servicetype=" + servicetype + ", responsetype="
				+ responsetype + ", albServer=" + albServer + ", ablPort=" + ablPort + ", webUrl=" + webUrl
				+ ", isNeedVisitALB=" + isNeedVisitALB + ", ipLibEnabled=" + ipLibEnabled + ", gcDomain=" + gcDomain
				+ ", gcPort=" + gcPort + "]";
	}
}
