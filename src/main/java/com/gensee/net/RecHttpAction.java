/*
 * Runs a receive session over HTTP as a chain of callbacks. accessInfo posts to the access
 * endpoint, and its response triggers login. The login response goes to doCheckIdc, which may time
 * pings to candidate IDCs before albConnect. The alb response leads to joinConfRoom, which reports
 * the finished login, starts the keep-alive timer and calls play. Each step stores its parsed
 * entity in the ReceiveConfig singleton, and play, keepLive, sendData and userExit read them back
 * from there. Failures go to the IHttpHandler through onConnectError or onErr, and every
 * keep-alive response passes through parseKeepLiveRel to the listeners.
 */
package com.gensee.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gensee.common.ReceiveConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.AlbResEntity;
import com.gensee.entity.JoinResEntity;
import com.gensee.entity.KeepLiveEntity;
import com.gensee.entity.LoginResEntity;
import com.gensee.entity.PingEntity;
import com.gensee.entity.ReceiveResult;
import com.gensee.reqmsg.IReqmsg;
import com.gensee.utils.GenseeLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecHttpAction extends AbsHttpAction {
	/**
	 * Takes the host, then the service type value.
	 */
	private static final String ACCESSADDR = "http://%s/%s/site/accessInfo";
	private static final String LOGINADDR = "http://%s/%s/site/loginInfo";

	/**
	 * The SAAS ping path and the box ping path both take the alb host; albConnect picks one by
	 * ReceiveConfig.isSAAS().
	 */
	private static final String ALBADDR_SAAS = "http://%s/ping";
	private static final String ALBADDR_BOX = "http://%s/albcmd/ping";
	/**
	 * Open, play and send all take the connect server host and the webcast id; send also takes the
	 * session id, the encoded data and a millisecond timestamp as query values.
	 */
	private static final String JOINADDR = "http://%s/httpstreamcmd/open/%s";
	private static final String PLAYADDR = "http://%s/httpstreamcmd/play/%s";
	private static final String SENDADDR = "http://%s/httpstreamcmd/send/%s?sessionid=%s&data=%s&t=%s";

	/**
	 * Filled by accessInfo or loginById and read again when the login request is built from the
	 * access response.
	 */
	private String domain = "";
	private String userName = "";
	private String watchWord = "";
	/**
	 * Nothing in this class assigns password or role after initialisation, so every login sends
	 * these values.
	 */
	private String password = "";
	private long userId = -1;
	private int role = 8;

	private ServiceType serviceType;
	private Timer keepLiveTimer;
	private IPublishListener publishListener;
	private IKeepLiveListener liveListener;
	/**
	 * Sent with each keepalive request and replaced by the timestamp of each parsed keep-alive
	 * response; it starts at "-1".
	 */
	String lasttimestamp = "-1";

	public void setPublishListener(IPublishListener publishListener) {
		this.publishListener = publishListener;
	}

	public void setKeepLiveListener(IKeepLiveListener liveListener) {
		this.liveListener = liveListener;
	}

	public RecHttpAction(IHttpHandler httpHandler) {
		super(httpHandler);
	}

	/**
	 * With needHartbit set, this instance is registered in ReceiveConfig as its HTTP action.
	 */
	public RecHttpAction(Context context, boolean needHartbit) {
		this(new RecHttpHandler(context));
		if (needHartbit) {
			ReceiveConfig.getIns().setHttpAction(this);
		}
	}

	/**
	 * Saves the session parameters, including serviceType, before the request, because later steps
	 * in the chain read them from the fields.
	 */
	public void accessInfo(String domain, String number, long userId, String userName, String watchWord, ServiceType serviceType) {
		this.userName = userName;
		this.watchWord = watchWord;
		this.domain = domain;
		this.userId = userId;
		this.serviceType = serviceType;

		accessInfo(domain, number);

	}

	/**
	 * serviceType must already be set because its value is part of the URL. Without 3G or wifi
	 * nothing is sent and no callback runs. A parsed access result is stored and then starts login
	 * with its webcast id.
	 */
	public void accessInfo(String domain, String number) {
		if (mHttpHandler.is3GOrWifi()) {
			String strUrl = String.format(ACCESSADDR, domain, serviceType.getValue());
			doPostRequest(strUrl, "number=" + number + "&domain=" + domain, new IHttpHandler.Response() {

				@Override
				public void onRes(String result) {
					AccessResEntity accessResEntity = (AccessResEntity) mHttpHandler.onAccessInfoRes(result);
					if (accessResEntity != null) {
						ReceiveConfig.getIns().setAccessResEntity(accessResEntity);
						login(accessResEntity);

					}
				}

				@Override
				public void onConnectError(int i, String s) {
					mHttpHandler.onConnectError(i, s);
				}
			});
		}
	}

	private void initLiveTimer() {
		if (keepLiveTimer != null) {
			keepLiveTimer.cancel();
		}
		keepLiveTimer = new Timer();
	}


	/**
	 * Unlike accessInfo, hands the raw response to the handler and does not continue the login
	 * chain; serviceType must also be set here.
	 */
	public void accessUrlInfo(String domain, String muri) {
		String strUrl = String.format(ACCESSADDR, domain, serviceType.getValue());
		doPostRequest(strUrl, "number=" +muri, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				mHttpHandler.onAccessUrlInfoRes(result);
			}

			@Override
			public void onConnectError(int i, String s) {
				mHttpHandler.onConnectError(i, s);
			}
		});
	}

	/**
	 * Logs in with the stored fields and the webcast id from the access response.
	 */
	private void login(AccessResEntity accessResEntity) {
		login(domain, userName, password, watchWord, accessResEntity.getWebcastId(), role);
	}

	/**
	 * Skips the access step by storing the parameters and logging in directly with a known
	 * webcastId.
	 */
	public void loginById(String domain, String webcastId, long userId, String userName, String watchWord, ServiceType serviceType) {
		this.domain = domain;
		this.userId = userId;
		this.userName = userName;
		this.watchWord = watchWord;
		this.serviceType = serviceType;

		login(this.domain, this.userName, password, this.watchWord, webcastId, role);
	}

	/**
	 * If encoding throws, the unencoded values stay in use, since enaccount starts as account.
	 * String.valueOf turns a null password or watchword into the text "null".
	 */
	public void login(String domain, String account, String password, String watchword, String webcastId, int role) {
		final String address = String.format(LOGINADDR, domain, serviceType.getValue());
		String enaccount = account;
		try {
			enaccount = URLEncoder.encode(account, "utf-8");
			password = URLEncoder.encode(String.valueOf(password), "utf-8");
			watchword = URLEncoder.encode(String.valueOf(watchword), "utf-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// The encoded account is sent as both login and nickName.
		final String param = "login=" + enaccount + "&password=" + password + "&watchword=" + watchword + "&webcastId=" + webcastId + "&nickName=" + enaccount + "&role=" + role;

		doPostRequest(address, param, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				GenseeLog.d("login", "address " + address + " result " + result);
				// An empty or null body is reported as connect error code 3, the same code used
				// elsewhere for an unparseable response.
				if (result == null || "".equals(result)) {
					onConnectError(3, "");
				} else {
					doCheckIdc(result);
				}

			}

			@Override
			public void onConnectError(int retCode, String errInfo) {
				mHttpHandler.onConnectError(retCode, errInfo);
			}
		});
	} 

	/**
	 * 测速选出最快的机房后再连接 alb
	 * 
	 * @param result
	 */
	private void doCheckIdc(String result) {
		// Returns silently if the handler cannot parse the login response.
		final LoginResEntity loginResEntity = (LoginResEntity) mHttpHandler.onLoginInfoRes(result, true);
		if (loginResEntity == null) {
			return;
		}
		// Only a userId greater than 1000000000 overrides the id from the login response.
		if (userId > 1000000000) {
			loginResEntity.setUserId(userId);
		}
		ReceiveConfig.getIns().setLoginResEntity(loginResEntity);
		// Without ping candidates, albConnect uses the main IDC directly.
		List<PingEntity> ps = loginResEntity.getPingArray();
		if (ps == null || ps.size() == 0) {
			albConnect(loginResEntity);
			return;
		}
		// Ping success and ping failure both continue to albConnect. After a failure no fast
		// entity is set, so the main IDC code is used. These callbacks run on the ping thread.
		pingPic(loginResEntity.getPingArray(), new IHttpHandler.OnPingPic() {

			@Override
			public void onPingPicRes(PingEntity entity) {

				loginResEntity.setFastPingEntity(entity);
				albConnect(loginResEntity);

			}

			@Override
			public void onPingError(int i, String s) {
				albConnect(loginResEntity);
			}
		});

	}

	/**
	 * A null entity is reported as error 101.
	 */
	public void albConnect(LoginResEntity entity) {
		if (entity == null) {
			mHttpHandler.onErr(101);
			return;
		}
		// The failover flag and t are fixed at false and "0" for every request.
		boolean isFailover = false;
		String t = "0";
		PingEntity pe = entity.getFastPingEntity();
		String idc = "";
		// Prefers the IDC code of the fastest pinged entry and falls back to the main IDC code.
		if (pe == null) {
			idc = entity.getMainIdcCode();
		} else {
			idc = pe.getCode();
		}

		String albaddr = parseAlbServer(entity.getAlbServer(), entity.getAblPort());

		GenseeLog.d("albConnect", " http albaddr = " + albaddr);

		String strUrl = "";
		if (ReceiveConfig.getIns().isSAAS()) {
			strUrl = String.format(ALBADDR_SAAS, albaddr);
		} else {
			strUrl = String.format(ALBADDR_BOX, albaddr);
		}
		StringBuilder builder = new StringBuilder("siteid=");
		builder.append(entity.getSiteId()).append("&confid=").append(entity.getWebcastId()).append("&confname=").append("").append("&confpasswd=").append(entity.getConfpassword())
				.append("&servicetype=").append(entity.getServicetype()).append("&userid=").append(entity.getUserId()).append("&idc=").append(idc == null ? "" : idc)
				.append("&ipowner=").append(entity.getIpowner()).append("&failover=").append(isFailover).append("&mainidc=").append(entity.getMainIdcCode()).append("&t=").append(t)
				.append("&isSupportTcp=").append("false");

		String param = builder.toString();
		doGetRequest(strUrl + "?" + param, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				// The login entity is read back from ReceiveConfig, where doCheckIdc stored it. An
				// alb response that does not parse ends the chain without a callback.
				final AlbResEntity albResEntity = (AlbResEntity) mHttpHandler.onAlbRes(result);

				if (albResEntity != null) {
					ReceiveConfig.getIns().setAlbResEntity(albResEntity);
					joinConfRoom(ReceiveConfig.getIns().getLoginResEntity(), albResEntity);
				}

			}

			@Override
			public void onConnectError(int retCode, String errInfo) {
				mHttpHandler.onConnectError(retCode, errInfo);
			}
		});
	}

	/**
	 * 解析 alb 服务器地址
	 * 
	 * @param albServer
	 * @return
	 */
	protected String parseAlbServer(String albServer, String albPort) {
		String tmpServer = "";
		if (albServer != null) {
			int tcpLen = "tcp://".length();
			int httpLen = "http://".length();
			// The prefix is found with contains but removed by length from the start, so it is
			// expected at the beginning.
			if (albServer.contains("tcp://")) {
				tmpServer = albServer.substring(tcpLen);
				if (tmpServer.contains(":")) {
					String[] strArr = tmpServer.split(":");
					if (strArr != null && strArr.length > 0 && strArr[0] != null) {
						tmpServer = strArr[0] + ':' + albPort;
					}
				}
			} else if (albServer.contains("http://")) {
				tmpServer = albServer.substring(httpLen);
			} else {
				tmpServer = albServer;
			}
		}
		return tmpServer;
	}

	protected String parseServer(String albServer) {
		String tmpServer = "";
		if (albServer != null) {
			int tcpLen = "tcp://".length();
			int httpLen = "http://".length();
			if (albServer.contains("tcp://")) {
				tmpServer = albServer.substring(tcpLen);
			} else if (albServer.contains("http://")) {
				tmpServer = albServer.substring(httpLen);
			} else {
				tmpServer = albServer;
			}

		}
		return tmpServer;
	}

	public void joinConfRoom(final LoginResEntity lrEntity, final AlbResEntity albEntity) {

		// userappdata is always empty and failover always "0" in the join request.
		final String userappdata = "";
		
		final String failover = "0";
		
		String address = String.format(JOINADDR, parseServer(albEntity.getConnectsvr()), lrEntity.getWebcastId());
		String nickName = lrEntity.getNickName();
		// A null nickname is sent as an empty username. If encoding fails, the unencoded name is
		// used.
		if (nickName == null) {
			nickName = "";
		}
		try {
			nickName = URLEncoder.encode(nickName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String param = "servicetype=" + lrEntity.getServicetype() + "&topsvr=" + albEntity.getTopsvr() + "&userid=" + lrEntity.getUserId() + "&siteid=" + lrEntity.getSiteId() + "&username="
				+ nickName + "&userappdata=" + userappdata + "&failover=" + failover + "&jointype=" + lrEntity.getJoinType();

		doGetRequest(address + "?" + param, new IHttpHandler.Response() {


			@Override
			public void onRes(String result) {
				final JoinResEntity entity = (JoinResEntity) mHttpHandler.onJoinRes(result);
				// A join response that does not parse is reported as connect error code 3.
				if (entity != null) {
					
					ReceiveConfig.getIns().setJoinResEntity(entity);
					mHttpHandler.onLoginFinish(new ReceiveResult(lrEntity.getUserId() + "", lrEntity.getSiteId()+"", lrEntity.getWebcastId(), lrEntity.getNickName()));

					// Keep-alive polling starts before play is requested. The timer's first run is
					// immediate.
					keepLive(albEntity, lrEntity, ReceiveConfig.getIns().getJoinResEntity(), null);
					play();

				} else {
					this.onConnectError(3, "");
				}
			}

			@Override
			public void onConnectError(int retCode, String errInfo) {
				mHttpHandler.onConnectError(retCode, errInfo);
			}
		});

	}

	/**
	 * 开始播放
	 */
	public void play() {
		final AlbResEntity albEntity = ReceiveConfig.getIns().getAlbResEntity();
		final LoginResEntity lrEntity = ReceiveConfig.getIns().getLoginResEntity();
		final JoinResEntity joinResEntity = ReceiveConfig.getIns().getJoinResEntity();
		// Needs the alb, login and join entities from a completed join; otherwise error 101.
		// Without network it reports error 100.
		if (albEntity == null || lrEntity == null || joinResEntity == null) {
			mHttpHandler.onErr(101);
			return;
		}
		if (!mHttpHandler.is3GOrWifi()) {
			mHttpHandler.onErr(100);
			return;
		}
		String address = String.format(PLAYADDR, parseServer(albEntity.getConnectsvr()), lrEntity.getWebcastId());

		String param = "sessionid=" + joinResEntity.getSessionId();

		doGetRequest(address + "?" + param, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				GenseeLog.d("play", "result = " + result);
				// The play response has the same format as a keep-alive response. Afterwards
				// keepLive replaces the running timer with a new one, so the 5-second cycle
				// restarts.
				parseKeepLiveRel(result);
				keepLive(albEntity, lrEntity, joinResEntity, null);
			}

			@Override
			public void onConnectError(int i, String s) {
				mHttpHandler.onConnectError(i, s);
			}
		});
	}

	private void parseKeepLiveRel(String result) {
		// Responses that arrive after cancelTimer are dropped here, because the timer reference is
		// then null.
		if (keepLiveTimer == null) {
			return;
		}

		KeepLiveEntity liveEntity = null;

		try {
			// The body is URL-decoded before parsing. A parse or decode exception is logged,
			// leaves liveEntity null and skips all updates.
			liveEntity = (KeepLiveEntity) mHttpHandler.onKeepLive(URLDecoder.decode(result, "UTF-8"));
		} catch (Exception e) {
			GenseeLog.e(e);
		}
		if (liveEntity != null) {
			lasttimestamp = liveEntity.getLasttimestamp();
			ReceiveConfig.getIns().setKeepLiveEntity(liveEntity);
			String status = liveEntity.getPublishStatus();
			if (status != null && !"".equals(status)) {
				// The listener fires only when a non-empty status differs from the one stored in
				// ReceiveConfig. A repeated status is not reported again.
				if (!status.equals(ReceiveConfig.getIns().getPublisStatus())) {

					ReceiveConfig.getIns().setPublisStatus(status);
					if (publishListener != null) {
						publishListener.onPublishChanged(status);
					}

				}

			}
			// Messages are forwarded on every parsed response, even when the status is unchanged.
			if (liveListener != null) {
				liveListener.onMsgs(liveEntity.getMsgs());
			}
		}
		GenseeLog.d("parseKeepLiveRel", result + " " + liveEntity);

	}

	public void userExit() {
		// The exit callback fires before the session check, so it runs even when no join happened.
		// The close request's result is only logged, and its errors are ignored.
		if (publishListener != null) {
			publishListener.onExit();
		}
		final AlbResEntity albEntity = ReceiveConfig.getIns().getAlbResEntity();
		final LoginResEntity lrEntity = ReceiveConfig.getIns().getLoginResEntity();
		final JoinResEntity joinResEntity = ReceiveConfig.getIns().getJoinResEntity();
		if (albEntity == null || lrEntity == null || joinResEntity == null) {
			return;
		}
		String exitAddr = "http://%s/httpstreamcmd/close/%s";

		String param = "sessionid=" + joinResEntity.getSessionId();

		String tempExitAddr = String.format(exitAddr, parseServer(albEntity.getConnectsvr()), lrEntity.getWebcastId());

		doGetRequest(tempExitAddr + "?" + param, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				GenseeLog.d("userExit", "result = " + result);
			}

			@Override
			public void onConnectError(int i, String s) {

			}
		});
	}

	/**
	 * Also nulls the reference, so late responses are ignored by parseKeepLiveRel and a later
	 * keepLive creates a new timer.
	 */
	public void cancelTimer() {
		GenseeLog.d("cancelTimer");
		if (keepLiveTimer != null) {
			keepLiveTimer.cancel();
			keepLiveTimer = null;
		}
	}


	public String keepLive(final AlbResEntity albEntity, final LoginResEntity loginEntity, final JoinResEntity joinResEntity, final IReqmsg msg) {
		// Cancels any existing timer first, so repeated calls keep a single polling timer.
		initLiveTimer();

		keepLiveTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The inner keepLive returns non-zero only when an entity is null. The timer then
				// stops and error 101 is reported. HTTP failures do not stop the timer.
				if (keepLive(albEntity, loginEntity, joinResEntity) != 0) {
					cancelTimer();
					mHttpHandler.onErr(101);
				}

			}

		}, 0, 5000);

		return null;
	}

	/**
	 * Returns 0 as soon as the request is issued, before any response. Failures arrive through
	 * onConnectError, and the response goes to parseKeepLiveRel.
	 */
	public int keepLive(final AlbResEntity albEntity, final LoginResEntity lrEntity, JoinResEntity joinResEntity) {
		if (albEntity == null || lrEntity == null || joinResEntity == null) {
			return -1;
		}
		String keepAddr = "http://%s/httpstreamcmd/keepalive/%s";
		String temkeepAddr = String.format(keepAddr, parseServer(albEntity.getConnectsvr()), lrEntity.getWebcastId());

		// A null lasttimestamp is sent as "-1".
		String param = "sessionid=" + joinResEntity.getSessionId() + "&lasttimestamp=" + (lasttimestamp == null ? "-1" : lasttimestamp) + "&data=";

		doGetRequest(temkeepAddr + "?" + param, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				parseKeepLiveRel(result);
			}

			@Override
			public void onConnectError(int i, String s) {
				mHttpHandler.onConnectError(i, s);
			}
		});
		return 0;
	}

	/**
	 * Returns -1 and reports FAIL at once when no join session exists. Otherwise it returns 0 and
	 * reports the result later from the HTTP callback.
	 */
	public int sendData(String data, final OnResult onResult) {
		final AlbResEntity albEntity = ReceiveConfig.getIns().getAlbResEntity();
		final LoginResEntity lrEntity = ReceiveConfig.getIns().getLoginResEntity();
		final JoinResEntity joinResEntity = ReceiveConfig.getIns().getJoinResEntity();
		if (albEntity == null || lrEntity == null || joinResEntity == null) {
			if (onResult != null) {
				onResult.onResult(OnResult.FAIL);
			}
			return -1;
		}
		String reqUrl = String.format(SENDADDR, parseAlbServer(albEntity.getConnectsvr(), lrEntity.getAblPort()), lrEntity.getWebcastId(), joinResEntity.getSessionId(),
				URLEncoder.encode(data), String.valueOf(System.currentTimeMillis()));
		doGetRequest(reqUrl, new IHttpHandler.Response() {

			@Override
			public void onRes(String result) {
				// OK is reported only for a non-null result.
				if (result != null && onResult != null) {
					onResult.onResult(OnResult.OK);
				}
				GenseeLog.d("sendData onResult = " + onResult);
			}

			@Override
			public void onConnectError(int i, String s) {
				GenseeLog.e("sendData result = " + s);
				if (onResult != null) {
					onResult.onResult(OnResult.FAIL);
				}
			}
		});
		return 0;
	}

	// ==================pic tool============

	public static Bitmap getBitmap(String imageUrl, File temp) {
		Bitmap bitmap = null;
		// A null or empty URL returns null without any network access.
		if (imageUrl == null || "".equals(imageUrl)) {
			return bitmap;
		}
		InputStream is = null;
		DataOutputStream out = null;
		try {
			URL myFileUrl = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(2000);// 设置超时间为2秒
			conn.connect();

			is = conn.getInputStream();

			// The image is written in full to the temp file and decoded from there. Any
			// IOException is printed and leaves the result null.
			out = new DataOutputStream(new FileOutputStream(temp));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}

			bitmap = BitmapFactory.decodeFile(temp.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Runs on a new thread and calls back on that thread, so callers must not assume the UI
	 * thread.
	 */
	public static void pingPic(final List<PingEntity> entities, final IHttpHandler.OnPingPic onPingPic) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				PingEntity fastEntity = null;
				long fastTime = -1; // 单位ms
				for (PingEntity entity : entities) {
					try {
						long startTime = System.currentTimeMillis();
						URL url = new URL(entity.getPingUrl());

						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// The first attempt gets a 1000 ms timeout. After that the timeout is the
						// fastest time so far, capped at 1000 ms and at least 1 ms. For example,
						// with a best of 300 ms the next timeout is 300; with a best of 0 ms it is
						// 1.
						conn.setConnectTimeout((int) (fastTime < 0 || fastTime > 1000 ? 1000 : Math.max(fastTime, 1)));// 超时不超过1秒, 也不超过当前最快用时
						conn.connect();
						// Only the time to connect is measured, not a full response.
						long useTime = (System.currentTimeMillis() - startTime);
						conn.disconnect();
						// The first successful connection is taken as the fastest. Later ones
						// replace it only if strictly quicker, so ties keep the earlier entry.
						if (fastTime == -1) {
							fastEntity = entity;
							fastTime = useTime;
						} else {
							if (fastTime >= 0 && useTime < fastTime) {
								fastEntity = entity;
								fastTime = useTime;
							}

						}
						GenseeLog.d("pingPic", "useTime = " + useTime + " entity = " + entity);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// onPingError with code 3 is sent only when no entity connected. A null callback
				// is not called.
				if (onPingPic != null && fastEntity != null) {
					onPingPic.onPingPicRes(fastEntity);
				} else if (onPingPic != null) {
					onPingPic.onPingError(3, "");
				}

			}

		}).start();
	}



	/**
	 * Drops only the two listener references. The timer and ReceiveConfig entries are left as they
	 * are.
	 */
	public void clear() {

		liveListener = null;
		publishListener = null;

	}

}
