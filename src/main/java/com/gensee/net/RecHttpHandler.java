/*
 * Turns the server's text replies from the live-session join sequence into entity objects: access
 * info, login, access URL, ALB, join and keep-alive metadata. Each handler parses the reply with
 * base-class helpers and checks its result code. On success it fills an entity, broadcasts some of
 * them, and returns it; on failure it calls sendError with a code and returns null. The one shared
 * state is isSendLoginResponse: onAccessInfoRes clears it and onLoginFinish sets it, so the
 * "gsreceiveres" broadcast goes out once after each access-info reply.
 */
package com.gensee.net;

import android.content.Context;

import com.gensee.common.ReceiveConfig;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.AlbResEntity;
import com.gensee.entity.BaseModule;
import com.gensee.entity.JoinResEntity;
import com.gensee.entity.KeepLiveEntity;
import com.gensee.entity.LoginResEntity;
import com.gensee.parse.AlbResParse;
import com.gensee.parse.KeepLiveParse;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecHttpHandler extends AbsHandler {
	/**
	 * Guards onLoginFinish so the login response is broadcast once; onAccessInfoRes clears it at
	 * the start of each access cycle.
	 */
	private boolean isSendLoginResponse = false;

	public RecHttpHandler(Context context) {
		super(context);
	}

	/** act=accessinfo请求信息的回调 **/
	public AccessResEntity onAccessInfoRes(String info) {
		// Cleared before any parsing, so even a failed access reply lets the next onLoginFinish
		// broadcast again.
		isSendLoginResponse = false;
		JSONObject json = converToJson(info);
		if (json != null) {
			String result = getJsonString(json, "result");
			if ("1".equals(result)) {
				// In SaaS mode the "ipad" flag must read exactly "true" or "TRUE"; "True" or an
				// absent flag ends the call with error "18".
				if (ReceiveConfig.getIns().isSAAS()) {
					String ipad = getJsonString(json, "ipad");
					boolean isIpad = "true".equals(ipad) || "TRUE".equals(ipad);
					if (!isIpad) {
						sendError("18");
						return null;
					}
				}
				String onlyWeb = getJsonString(json, "onlyweb");
				// An "onlyweb" value of "1" rejects the join before any entity is built.
				if ("1".equals(onlyWeb)) {
					sendError("onlywebuser");
					return null;
				}
				AccessResEntity ainfo = new AccessResEntity();
				String webcastId = getJsonString(json, "webcastId");
				String loginTag = getJsonString(json, "login");
				String watchword = getJsonString(json, "watchword");
				String subject = getJsonString(json, "subject");
				long startTime = getJsonLong(json, "startTime");

				ainfo.setWebcastId(webcastId);
				ainfo.setLoginTag(loginTag);
				ainfo.setWatchword(watchword);
				ainfo.setSubject(subject);
				ainfo.setResult(result);
				ainfo.setStartTime(startTime);
				// The entity is broadcast and also returned, so both listeners and the direct
				// caller receive it.
				sendBroadCast("accessinfores", ainfo);
				return ainfo;
			} else if ("0".equals(result)) {
				sendError("0");
			} else if ("3".equals(result)) {// 受控
				sendError("8");
			} else {
				sendError(result);
			}
		} else {
			// A body that converToJson cannot turn into an object is reported as connect error 3
			// with an empty message.
			onConnectError(3, "");
		}
		return null;
	}

	/** login请求的回调，判断登录是否成功等 **/
	public LoginResEntity onLoginInfoRes(String loginInfo, boolean isNeedErr) {
		JSONObject json = converToJson(loginInfo);
		if (json != null) {
			String result = getJsonString(json, "result");
			// A reply whose result reads as an empty string counts as success, so it takes the
			// same path as "1".
			if ("".equals(result)) {
				result = "1";
			}
			if ("1".equals(result)) {
				LoginResEntity lentity = new LoginResEntity();
				lentity.setResult(result);
				long siteId = getJsonLong(json, "siteId");
				long userId = getJsonLong(json, "userId");
				String webcastId = getJsonString(json, "webcastId");
				String webcastSubject = getJsonString(json, "webcastSubject");
				String servicetype = getJsonString(json, "servicetype");
				String ipowner = getJsonString(json, "ipowner");
				String confPassword = getJsonString(json, "confpassword");
				String responseType = getJsonString(json, "responsetype");
				String joinType = getJsonString(json, "joinType");
				String nickName = getJsonString(json, "nickName");
				String mainIdcCode = getJsonString(json, "mainIdcCode");
				String ablServer = getJsonString(json, "ablServer");
				String webUrl = getJsonString(json, "webUrl");
				String isNeedVisitAlb = getJsonString(json, "isNeedVisitALB");
				String ipLibEnable = getJsonString(json, "ipLibEnabled");
				String gcDomain = getJsonString(json, "gcDomain");
				String gcPort = getJsonString(json, "gcPort");

				lentity.setSiteId(siteId);
				lentity.setUserId(userId);
				lentity.setWebcastId(webcastId);
				lentity.setWebcastSubject(webcastSubject);
				lentity.setServicetype(servicetype);
				lentity.setIpowner(ipowner);
				lentity.setConfpassword(confPassword);
				lentity.setResponsetype(responseType);
				lentity.setJoinType(joinType);
				lentity.setNickName(nickName);
				lentity.setMainIdcCode(mainIdcCode);
				lentity.setAlbServer(ablServer);
				lentity.setWebUrl(webUrl);
				lentity.setIsNeedVisitALB(isNeedVisitAlb);
				lentity.setIpLibEnabled(ipLibEnable);
				lentity.setGcDomain(gcDomain);
				lentity.setGcPort(gcPort);

				// The ping list comes from the "array" key and the main data-centre details from
				// "mainIDC"; the base-class helpers fill both into the entity.
				JSONArray arr = getArray(json, "array");
				lentity.setPingArray(getPingArray(arr));
				JSONObject mainIdcJson = getJSONObj(json, "mainIDC");
				parseMainIDC(lentity, mainIdcJson);
				return lentity;
			} else {
				sendError(result);
			}
		} else {
			onConnectError(3, "");
		}
		return null;
	}

	/** act=accessurlinfo请求信息的回调 **/
	public AccessResEntity onAccessUrlInfoRes(String info) {
		JSONObject json = converToJson(info);
		if (json != null) {
			String result = getJsonString(json, "result");
			if ("1".equals(result)) {
				AccessResEntity ainfo = new AccessResEntity();
				String webcastId = getJsonString(json, "webcastId");
				String loginTag = getJsonString(json, "login");
				String watchword = getJsonString(json, "watchword");
				String subject = getJsonString(json, "subject");
				String reason = getJsonString(json, "reason");
				String code = getJsonString(json, "code");
				long startTime = getJsonLong(json, "startTime");

				ainfo.setWebcastId(webcastId);
				ainfo.setLoginTag(loginTag);
				ainfo.setWatchword(watchword);
				ainfo.setSubject(subject);
				ainfo.setResult(result);
				ainfo.setReason(reason);
				ainfo.setCode(code);
				ainfo.setStartTime(startTime);

				sendBroadCast("accessurlinfores", ainfo);
				return ainfo;
			} else {
				sendError(result);
			}
		}
		return null;
	}

	/** act=albinfores请求信息的回调 **/
	public AlbResEntity onAlbRes(String info) {
		AlbResParse albResParser = new AlbResParse();
		// The raw reply is handed to AlbResParse through a StringReader; a null result is reported
		// through sendError("").
		AlbResEntity resEntity = albResParser.parseAlbRes(new StringReader(info));
		GenseeLog.d("HttpHandler", "onAlbRes : resEntity = " + resEntity);
		if (resEntity == null) {
			sendError("");
		} else {
			// Any result other than "succeeded" is a failure. Reasons map "2"→"9", "3"→"6",
			// "4"→"11", "5"→"12", "6"→"13"; any other reason sends "".
			if (!"succeeded".equals(resEntity.getResult())) {
				String error = "";
				if ("2".equals(resEntity.getReason())) {
					error = "9";
				} else if ("3".equals(resEntity.getReason())) {
					error = "6";
				} else if ("4".equals(resEntity.getReason())) {
					error = "11";
				} else if ("5".equals(resEntity.getReason())) {
					error = "12";
				} else if ("6".equals(resEntity.getReason())) {
					error = "13";
				}
				sendError(error);
				// Cleared so the caller gets null on failure rather than the parsed but failed
				// entity.
				resEntity = null;
			} else {
				sendBroadCast("albinfores", resEntity);
			}
		}
		return resEntity;
	}

	/** joinaccess请求的回调 **/
	public JoinResEntity onJoinRes(String info) {
		// Strips a "joinresult(" wrapper, e.g. joinresult({"result":"0"}) becomes {"result":"0"}.
		// The cut is at the first ")", so the JSON must not contain one. info must be non-null.
		if (info.contains("joinresult(")) {
			info = info.substring("joinresult(".length());
			info = info.substring(0, info.indexOf(")"));
		}
		JSONObject json = converToJson(info);
		if (json != null) {
			String result = getJsonString(json, "result");
			// Here success is "0", unlike the "1" used by the access and login replies.
			if ("0".equals(result)) {
				JoinResEntity joinResEntity = new JoinResEntity();
				String sessionId = getJsonString(json, "sessionid");
				String streamUrl = getJsonString(json, "streamurl");
				String audioonlyurl = getJsonString(json, "audioonlyurl");

				joinResEntity.setSessionId(sessionId);
				joinResEntity.setStreamUrl(streamUrl);
				joinResEntity.setAudioonlyurl(audioonlyurl);
				return joinResEntity;
			} else {
				// Non-zero join results are logged and the raw code is passed on to sendError
				// unchanged.
				GenseeLog.e("HttpHandler", "onJoinRes : result = " + result);
				sendError(result);
			}
		} else {
			onConnectError(3, "");
		}
		return null;
	}

	public Object onAccessVod(String info) {
		return null;
	}

	public Object onLoginVod(String info) {
		return null;
	}

	public void onLoginFinish(Serializable resEntity) {
		// The first call after an access-info reply broadcasts; later calls do nothing until
		// onAccessInfoRes clears the flag.
		if (!isSendLoginResponse) {
			sendBroadCast("gsreceiveres", resEntity);
			isSendLoginResponse = true;
		}
	}

	public void onVodInitEnd(Serializable resEntity) {
	}

	/** response(metadata信息的回调) **/
	public KeepLiveEntity onKeepLive(String info) {
		KeepLiveEntity keepLiveEntity = null;
		// Removes a "metadata(" wrapper in the same way as onJoinRes, cutting at the first ")".
		if (info.contains("metadata(")) {
			info = info.substring("metadata(".length());
			info = info.substring(0, info.indexOf(")"));
		}
		// An empty payload or one containing "expire(" yields a null entity, and no error is sent.
		if (info == null || info.length() == 0 || info.contains("expire(")) {
		} else {
			JSONObject json = converToJson(info);
			if (json != null) {
				keepLiveEntity = new KeepLiveEntity();
				String timeStamp = getJsonString(json, "timestamp");
				String lastTimeStamp = getJsonString(json, "lasttimestamp");
				keepLiveEntity.setTimestamp(timeStamp);
				keepLiveEntity.setLasttimestamp(lastTimeStamp);
				String data = getJsonString(json, "data");
				// Messages are parsed only when "data" is non-empty; the timestamps are kept
				// either way.
				if (data != null && !"".equals(data)) {
					parseData(data, keepLiveEntity);
				}
			}
		}
		return keepLiveEntity;
	}

	/**
	 * Reads "data" as a JSON array. Each object element's "type" and "content" go to
	 * BaseModule.parse with the handler's context, and the result is added to the entity under
	 * that type. Entries that are not objects or have empty content are skipped.
	 */
	protected void parseData(String data, KeepLiveEntity keepLiveEntity) {
		JSONArray dataArray = getJsonArray(data);
		if (dataArray != null) {
			int size = dataArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsobj = getJsonObj(dataArray, i);
				if (jsobj != null) {
					String type = getJsonString(jsobj, "type");
					String contentData = getJsonString(jsobj, "content");
					if (contentData == null || "".equals(contentData)) {
						continue;
					}
					keepLiveEntity.addMsgs(BaseModule.parse(type, contentData, context), type);
				}
			}
		}
	}

	/**
	 * Logs the data, then hands it to KeepLiveParse to fill the entity.
	 */
	private void parseXml(String data, KeepLiveEntity keepLiveEntity) {
		GenseeLog.d("parseXml", "data = " + data);
		KeepLiveParse.parse(data, keepLiveEntity);
	}

	public void onErr(int errCode) {
		// Forwards the code to the connect-error path with an empty message.
		onConnectError(errCode, "");
	}
}
