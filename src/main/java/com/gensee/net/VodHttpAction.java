/*
 * Runs the VOD start-up chain over HTTP and reports each result to the handler. accessVod
 * optionally looks up a vod id first, and loginVod then posts the login form. On success,
 * getRecord fetches and parses the record XML, and getAnno fetches the annotation file before
 * onVodInitEnd. QA and chat history are requested alongside getRecord and broadcast when they
 * arrive. Each step starts inside the previous step's response callback, so nesting fixes the
 * order. Other methods send vote XML and keep-alive heartbeats, and the steps share the initParam
 * field and the VodConfig singleton.
 */
package com.gensee.net;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.common.VodConfig;
import com.gensee.entity.AccVodResEntity;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;
import com.gensee.parse.AnnoParse;
import com.gensee.parse.MsgParse;
import com.gensee.parse.VodParse;
import com.gensee.utils.DateUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.vod.media.VodConf;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 点播Http action
 */
public class VodHttpAction extends AbsHttpAction {
    /**
     * Set only by accessVod(InitParam) and read by loginVod(String), so the domain and number
     * overload of accessVod needs this field set beforehand.
     */
    private InitParam initParam;// 点播account信息

    /**
     * Placeholders are the domain and the service type value, in that order; the same holds for
     * LOGINVOD.
     */
    private final String ACCESSVOD = "http://%s/%s/site/accessVodInfo";// 查询vod server参数
    private final String LOGINVOD = "http://%s/%s/site/loginVod";// vod登陆
    /**
     * Takes only the domain; submitVote posts here, while QA and chat history go to CLIENTAPI.
     */
    protected final String XMLAPI = "http://%s/xmlapi/apichannel";// 点播post api
    protected final String CLIENTAPI = "http://%s/clientapi/apichannel";// 点播post api

    // QA历史获取
    private final String QA_HISTORY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<qaHistory live=\"false\" confid=\"%s\" userid=\"%s\" siteid=\"%s\"/>";

    /** Chat历史，如果QA历史中没有聊天记录 */
    private final String CHAT_HISTORY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<chatHistory live=\"false\" confid=\"%s\" userid=\"%s\" siteid=\"%s\"/>";

    /**
     * Responses count as successful only if they contain this exact text; parsing is never
     * attempted otherwise.
     */
    private final String RESULT_OK = "<result>ok</result>";// 结果正常

    public VodHttpAction(IHttpHandler httpHandler) {
        super(httpHandler);
    }

    public VodHttpAction(Context context) {
        this(context, true);
    }

    /**
     * Wraps the context in a VodHttpHandler, which then receives every callback of this action.
     */
    public VodHttpAction(Context context, boolean vod) {
        this(new VodHttpHandler(context));
    }

    /**
     * 访问vod，有点播id时直接登录，否则先查询点播信息
     *
     * @param initParam
     */
    public void accessVod(InitParam initParam) {
        this.initParam = initParam;
        // With a null or invalid param no request is made and no callback fires, although the
        // field is still overwritten.
        if (initParam != null && initParam.isValid()) {
            String vodId = initParam.getLiveId();
            // A non-empty live id already identifies the vod, so the accessVodInfo lookup is
            // skipped.
            if (!StringUtil.isEmpty(vodId)) {
                loginVod(vodId);
            } else {
                accessVod(initParam.getVodDomain(), initParam.getVodNumber(),
                        initParam.getVodSType());
            }
        }
    }

    /**
     * 访问vod<br>
     * 访问vod服务
     *
     * @param domain      点播地址
     * @param number      点播编号
     * @param serviceType 点播服务类型
     */
    public void accessVod(String domain, String number,
                          final ServiceType serviceType) {
        String strUrl = String.format(ACCESSVOD, domain, serviceType.getValue());
        String param = "number=" + number;

        // Only the text before the first colon is sent as the domain value, for example
        // "host:8080" becomes "host", while the URL keeps the port.
        String[] domainIps = domain.split(":");
        String host = domain;
        if (domainIps != null && domainIps.length > 0) {
            host = domainIps[0];
        }

        param += "&domain=" + host;
        doPostRequest(strUrl, param, new IHttpHandler.Response() {
            @Override
            public void onRes(String res) {
                // The handler parses the reply, and a null result ends the chain here without any
                // further callback.
                AccVodResEntity accVodResEntity = (AccVodResEntity) mHttpHandler
                        .onAccessVod(res);
                if (accVodResEntity != null) {
                    // Stores the lookup result in the shared VodConfig before logging in with the
                    // vod id it returned.
                    VodConfig.getIns().setAccVodResEntity(accVodResEntity);
                    loginVod(accVodResEntity.getVodId());
                }
            }

            @Override
            public void onConnectError(int errorTpye, String errMsg) {
                mHttpHandler.onConnectError(errorTpye, errMsg);
            }
        });
    }

    /**
     * 登录点播<br>
     * 第一阶段点播初始化<br>
     * in -- http://domain/servicetype/site/loginVod
     *
     * @param liveId
     */
    private void loginVod(String liveId) {
        loginVod(liveId, initParam.getVodDomain(), initParam.getVodLoginName(),
                initParam.getVodLoginPwd(), initParam.getVodNickName(),
                initParam.getVodPwd(), initParam.getVodSType());
    }

    /**
     * 登录点播<br>
     * 第一阶段点播初始化<br>
     * in -- http://domain/servicetype/site/loginVod
     *
     * @param vodId    点播id
     * @param account  登陆名称
     * @param loginPwd 如果要登录，必须填写
     * @param nickName 显示名
     * @param vodPwd   点播密码
     */
    public void loginVod(String vodId, final String domain, String account,
                         String loginPwd, String nickName, String vodPwd, ServiceType st) {
        String strUrl = String.format(LOGINVOD, domain, st.getValue());

        try {
            // A null account is sent as an empty value. Other values are URL-encoded because they
            // go into a form body, and UTF-8 is always supported, so the catch is not expected to
            // run.
            if (account == null) {
                account = "";
            } else {
                account = URLEncoder.encode(account, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (nickName == null) {
                nickName = "";
            } else {
                nickName = URLEncoder.encode(nickName, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // These two have no null check: String.valueOf turns null into the text "null" before
            // encoding.
            loginPwd = URLEncoder.encode(String.valueOf(loginPwd), "utf-8");
            vodPwd = URLEncoder.encode(String.valueOf(vodPwd), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // vodId is appended without encoding.
        String param = "vodId=" + vodId + "&loginPassword=" + loginPwd
                + "&password=" + vodPwd + "&loginName=" + account
                + "&nickName=" + nickName;
        doPostRequest(strUrl, param, new IHttpHandler.Response() {
            @Override
            public void onRes(String res) {
                VodParam vodParam = (VodParam) mHttpHandler.onLoginVod(res);
                if (vodParam != null) {
                    // Domain is attached to the parsed params because the record, QA and chat
                    // steps build their URLs from it.
                    vodParam.setDomain(domain);
                    // Both requests start at once and do not wait on each other; only the
                    // getRecord branch leads to onVodInitEnd.
                    getRecord(vodParam);
                    getQAList(domain, null, vodParam);
                }
            }

            @Override
            public void onConnectError(int errorTpye, String errMsg) {
                // The original error type and message are dropped, and the handler always gets
                // code 3 with an empty message.
                mHttpHandler.onConnectError(3, "");
            }
        });
    }

    /**
     * 获取点播记录配置
     */
    private void getRecord(final VodParam vodParam) {
        final String recordAddr = vodParam.getXmlUrl();
        // Without a record XML address the chain cannot continue, so it is reported as error 3.
        if (StringUtil.isEmpty(recordAddr)) {
            mHttpHandler.onConnectError(3, "");
            return;
        }
        getStream(recordAddr, new IHttpHandler.StreamResponse() {
            @Override
            public void onRes(InputStream in) {
                if (in == null) {
                    // Calls this callback's own onConnectError, which forwards to the handler.
                    onConnectError(3, "");
                    return;
                }
                VodParse parse = new VodParse();
                VodConf conf = parse.vodParse(in);
                int index = recordAddr.lastIndexOf("/");
                String recordName = null;
                try {
                    recordName = recordAddr.substring(0, index + 1);
                } catch (Exception e) {
                }
                if (conf == null || StringUtil.isEmpty(recordName)) {
                    onConnectError(3, "");
                    return;
                }

                String playAdress = conf.getHls();
                // The HLS address must end in ".m3u8". Otherwise error "18" is sent and init
                // stops, so onVodInitEnd is never called.
                if (playAdress != null && playAdress.endsWith(".m3u8")) {
                    ;
                } else {
                    mHttpHandler.sendError("18");
                    return;
                }

                vodParam.setConfId(conf.getId());
                vodParam.setDocments(conf.getDocment());
                // A start or end time that does not parse leaves 0 in the params.
                Date date = DateUtil.strToDateLong(conf.getStarTtime());
                vodParam.setStartTime(date == null ? 0 : date.getTime());
                date = DateUtil.strToDateLong(conf.getEndTime());
                vodParam.setEndTime(date == null ? 0 : date.getTime());
                // getAnno resolves the annotation file name against this root.
                conf.setRootAddr(recordName);
                // Registered before the annotations load; getAnno later fills in annos on this
                // same object.
                VodConfig.getIns().addVodConf(conf);
                getAnno(conf, vodParam);
            }

            @Override
            public void onConnectError(int errorType, String errorInfo) {
                mHttpHandler.onConnectError(errorType, errorInfo);
            }
        });

    }

    /**
     * Null or empty text gives 0; non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    private long strToLong(String str) {
        if (null != str && str.length() > 0) {
            return Long.valueOf(str).longValue();
        }
        return 0;
    }

    /**
     * 获取anno 文件
     */
    public void getAnno(final VodConf conf, final VodParam playParam) {
        if (conf == null) {
            mHttpHandler.onConnectError(3, "");
            return;
        }
        // Annotations are optional: with no anno file or no root, init ends at once without any.
        if (StringUtil.isEmpty(conf.getAnnofile())
                || StringUtil.isEmpty(conf.getRootAddr())) {
            mHttpHandler.onVodInitEnd(playParam);
            return;
        }
        String addr = new StringBuilder(conf.getRootAddr())
                .append(conf.getAnnofile()).toString();
        getStream(addr, new IHttpHandler.StreamResponse() {
            @Override
            public void onConnectError(int errorTpye, String errMsg) {
                mHttpHandler.onConnectError(3, "");
            }

            @Override
            public void onRes(InputStream in) {
                if (in == null) {
                    onConnectError(3, "");
                    return;
                }
                AnnoParse parse = new AnnoParse();
                conf.setAnnos(parse.annoParse(in));
                // Last step of the chain; the handler receives the same VodParam that login
                // produced.
                mHttpHandler.onVodInitEnd(playParam);
            }
        });

    }

    /**
     * 提交投票到服务器，返回投票成功与否的消息广播
     *
     * @param data   提交数据，votemsg格式的xml
     * @return 始终为-1，结果在httpHandler中回调
     */
    public int submitVote(String domain, String data) {
        String strUrl = String.format(XMLAPI, domain);
        // The vote XML is posted as given, without encoding.
        doPostRequest(strUrl, data, new IHttpHandler.Response() {

            @Override
            public void onConnectError(int errorTpye, String errMsg) {
                // Outcomes reach listeners only as this broadcast, with value "connect", "1" on an
                // ok result, or "err".
                mHttpHandler.sendBroadCast("gs.action.rec.msg.vote.submit", "connect");
            }

            @Override
            public void onRes(String res) {
                if (res != null && res.contains(RESULT_OK)) {
                    mHttpHandler.sendBroadCast("gs.action.rec.msg.vote.submit", "1");
                } else {
                    mHttpHandler.sendBroadCast("gs.action.rec.msg.vote.submit", "err");
                }
            }
        });

        // Always -1; the result arrives only through the broadcast.
        return -1;
    }

    /**
     * 获取问答列表
     */
    private void getQAList(final String domain, String oldVodId, VodParam vodParam) {
        String strUrl = String.format(CLIENTAPI, domain);
        // A null or empty oldVodId means the current vod's id is used as confid.
        String param = String.format(QA_HISTORY, StringUtil
                .isEmpty(oldVodId) ? vodParam.getVodId() : oldVodId, vodParam
                .getUserId(), vodParam.getSiteId());

        doPostRequest(strUrl, param, new IHttpHandler.Response() {
            @Override
            public void onConnectError(int errorTpye, String errMsg) {

            }

            @Override
            public void onRes(String res) {
                if (StringUtil.isEmpty(res) || !res.contains(RESULT_OK)) {
                    // A failed or non-ok QA reply falls back to a separate chat history request.
                    getChatHistory(domain, oldVodId, vodParam);
                    return;
                }

                MsgParse parse = new MsgParse();
                List<QAMsg> qaMsgs = parse.parseQa(res);
                if (qaMsgs == null) {
                    GenseeLog.w("AbsHttpAction qa history is empty");
                } else {
                    if (mHttpHandler != null) {
                        mHttpHandler.sendBroadCast("gs.action.vod.msg.qahistroy", (Serializable) qaMsgs);
                    }
                }

                // The same parser also collects chat messages found in the QA reply, and a
                // separate chat request is made only when it found none.
                List<ChatMsg> chatHistory = parse.getChatMsgs();
                if (chatHistory == null) {
                    getChatHistory(domain, oldVodId, vodParam);
                    return;
                }
                onChatHistory(chatHistory);
            }
        });
    }

    private void onChatHistory(List<ChatMsg> chatHistory) {
        if (mHttpHandler != null) {
            mHttpHandler.sendBroadCast("gs.action.vod.msg.chat", (Serializable) chatHistory);
        }
    }

    /**
     * 获取聊天列表
     */
    private void getChatHistory(String domain, String oldVodId, VodParam vodParam) {
        String strUrl = String.format(CLIENTAPI, domain);
        // Same body as the QA request with a chatHistory root element, posted to the same
        // endpoint.
        String param = String.format(CHAT_HISTORY, StringUtil
                .isEmpty(oldVodId) ? vodParam.getVodId() : oldVodId, vodParam
                .getUserId(), vodParam.getSiteId());

        doPostRequest(strUrl, param, new IHttpHandler.Response() {
            @Override
            public void onConnectError(int errorTpye, String errMsg) {

            }

            @Override
            public void onRes(String res) {
                if (StringUtil.isEmpty(res) || !res.contains(RESULT_OK)) {
                    return;
                }

                MsgParse parse = new MsgParse();
                // The chat reply goes through parseQa as well; its return is ignored and only the
                // chat messages it collected are used.
                parse.parseQa(res);
                List<ChatMsg> chatMsgs = parse.getChatMsgs();
                if (chatMsgs != null) {
                    onChatHistory(chatMsgs);
                } else {
                    GenseeLog.w("AbsHttpAction chat history is empty");
                }
            }
        });
    }

    /**
     * 获取上一次点播的聊天记录
     */
    public boolean getOldChatHilstory(String domain, String oldVoddId,
                                      VodPlayParam playParam) {
        // Only a VodParam carries the user and site ids needed, so any other type returns false
        // without a request.
        if (!(playParam instanceof VodParam)) {
            return false;
        }
        VodParam vodParam = (VodParam) playParam;

        // A true result only means the request was sent; history arrives later through broadcasts.
        if (StringUtil.isEmpty(oldVoddId)
                || StringUtil.isEmpty(vodParam.getVodId())
                || StringUtil.isEmpty(vodParam.getUserId())
                || StringUtil.isEmpty(vodParam.getSiteId())) {
            GenseeLog.w("AbsHttpAction getOldChatHilstory param error!");
            return false;
        }

        getQAList(domain, oldVoddId, vodParam);
        return true;
    }

    /**
     * vod心跳
     *
     * @param pos       当前播放位置
     * @param dur       总的时长
     */
    public void keepLive(final VodParam playParam, final int pos, int dur) {
        GenseeLog.d("AbsHttpAction", "keepLive enter");
        String userName = playParam.getNickName();
        try {
            if (userName == null) {
                userName = "";
            } else {
                userName = URLEncoder.encode(playParam.getNickName(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean onlylogin = false;
        long curTime = System.currentTimeMillis();
        // The first heartbeat marks the start; later calls send the elapsed milliseconds since
        // then as t.
        if (playParam.startPlayTime == 0) {
            playParam.startPlayTime = curTime;
        }
        String strLicenseTmp = null;
        String albPort = playParam.getAlbPort();
        String albsvr = playParam.getConnectSvr();
        // A port gives a license path such as ":8080/license"; without one the path is "/license".
        if (albPort != null && !"".equals(albPort)) {
            strLicenseTmp = new StringBuilder(":").append(albPort).append("/license").toString();
        } else {
            strLicenseTmp = "/license";
        }
        int needlicense = 1;
        // With no connect server nothing is sent at all.
        if (albsvr != null) {
            if (!albsvr.startsWith("http://")) {
                albsvr = "http://" + albsvr;
            }
            String sessionId = playParam.getSessionId();
            // Two phases: a type=0 request fetches the session id, then keepLive calls itself to
            // send the type=1 heartbeat. If the id is never obtained, this call sends no
            // heartbeat.
            if (sessionId == null || "".equals(sessionId)) {
                // 先获取sessionId，成功后再发心跳
                String sessionIdUrl = new StringBuilder(albsvr)
                        .append(strLicenseTmp).append("?siteid=")
                        .append(playParam.getSiteId()).append("&userid=")
                        .append(playParam.getUserId()).append("&confid=")
                        .append(playParam.getVodId()).append("&onlylogin=")
                        .append(onlylogin).append("&type=0&username=")
                        .append(userName).append("&r=")
                        .append(System.currentTimeMillis()).toString();
                doGetRequest(sessionIdUrl, new IHttpHandler.Response() {

                    @Override
                    public void onConnectError(int errorTpye, String errMsg) {
                    }

                    @Override
                    public void onRes(String res) {
                        GenseeLog.d("AbsHttpAction", "getSessionId result = "
                                + res);
                        if (res != null) {
                            // Session id is the text before the first comma, for example "abc,1"
                            // gives "abc".
                            String relSessionId = getFirstElement(res);
                            if (relSessionId != null) {
                                playParam.setSessionId(relSessionId);
                                keepLive(playParam, pos, dur);
                            }
                        } else {
                            GenseeLog.e("AbsHttpAction", "getSessionId is null");
                        }

                    }
                });
                return;


            }

            // Counts only forward progress since the last call. For example, last 10 and pos 25
            // adds 15, a seek back to 5 adds nothing, then 5 to 12 adds 7.
            if (playParam.lastPlayTime < pos) {
                playParam.watchMaxDuration += (pos - playParam.lastPlayTime);
            }
            playParam.lastPlayTime = pos;
            // Builds text such as "tid=1,t=60000,d=40,v=300,pos=50". It is URL-encoded as one
            // value because it holds commas and equals signs.
            String other = new StringBuilder("tid=").append(playParam.getTid())
                    .append(",t=").append(curTime - playParam.startPlayTime)
                    .append(",d=").append(playParam.watchMaxDuration)
                    .append(",v=").append(dur).append(",pos=").append(pos).toString();
            try {
                other = URLEncoder.encode(other, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = new StringBuilder(albsvr).append(strLicenseTmp)
                    .append("?siteid=").append(playParam.getSiteId())
                    .append("&userid=").append(playParam.getUserId())
                    .append("&confid=").append(playParam.getVodId())
                    .append("&onlylogin=").append(onlylogin).append("&type=1")
                    .append("&sessionid=").append(playParam.getSessionId())
                    .append("&needlicense=").append(needlicense)
                    .append("&other=").append(other)
                    .append("&username=").append(userName).append("&r=")
                    .append(System.currentTimeMillis()).toString();
            GenseeLog.d("AbsHttpAction", new StringBuilder("keepLive ")
                    .append(url).toString());
            // The heartbeat reply is only logged, and errors are ignored.
            doGetRequest(url, new IHttpHandler.Response() {

                @Override
                public void onConnectError(int errorTpye, String errMsg) {
                }

                @Override
                public void onRes(String res) {
                    GenseeLog.d("AbsHttpAction", "keepLive result = " + res);
                }
            });
        }
    }

    /**
     * Splitting on commas. Any non-null input yields at least one element, so null is returned
     * only for null input, and an empty reply gives an empty string.
     */
    protected String getFirstElement(String res) {
        if (res != null) {
            String[] arr = res.split(",");
            if (arr != null && arr.length > 0) {
                return arr[0];
            }
        }
        return null;
    }
}
