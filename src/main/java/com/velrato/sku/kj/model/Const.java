/*
 * Shared constants for the app: Handler message codes, preference keys, intent extra keys,
 * broadcast action strings and a few timing values. Every field is static final and set from a
 * constant expression, so Java copies its value into each class that reads it, and changing a
 * value means rebuilding those classes too. The int codes only need to differ within the group
 * that reads them: 100 is both MSG_HAS_UPDATE and TEACH_INFO_BTN_STATE_ZHI_BO, and 2000 is both
 * MSG_FORWARD_SPLASH and MSG_LIVE_UPDATE_CHAT_LIST.
 */
package com.velrato.sku.kj.model;

/**
 * 常量
 */
public class Const {

    /**
     * 秘钥key
     */
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 跳转到Launcher 2000ms
     */
    public static final int MSG_FORWARD_SPLASH = 2000;
    /**
     * Handler checkUpdate msg
     */
    public static final int MSG_HAS_UPDATE = 100;
    /**
     * Handler login msg
     */
    public static final int MSG_FORWARD_LOGIN = 200;
    /**
     * Handler Home msg
     */
    public static final int MSG_FORWARD_HOME = 300;
    /**
     * login 关闭 dialog
     */
    public static final int MSG_CLOSE_DIALOG = 110;

    /**
     * 获取奔腾用户信息 msg
     */
    public static final int MSG_GET_RL_ACCOUNT_INFO = 3000;

    /**
     * plan 的直播按钮状态 -- 直播
     */
    public static final int TEACH_INFO_BTN_STATE_ZHI_BO = 100;
    /**
     * plan 的直播按钮状态 -- 未开始
     */
    public static final int TEACH_INFO_BTN_STATE_NO_START = 200;
    /**
     * plan 的直播按钮状态 -- 直播结束 (重播)
     */
    public static final int TEACH_INFO_BTN_STATE_CHONG_BO = 300;


    /**
     * 教学单元类型 Z
     */
    public static final String TEACH_UNIT_TYPE_Z = "Z";

    /**
     * 教学单元类型 M
     */
    public static final String TEACH_UNIT_TYPE_M = "M";

    /**
     * 教学单元直播状态  未开始
     */
    public static final String TEACH_UNIT_LIVE_STATE_0 = "0";
    /**
     * 教学单元直播状态  直播中
     */
    public static final String TEACH_UNIT_LIVE_STATE_1 = "1";
    /**
     * 教学单元直播状态  直播完毕
     */
    public static final String TEACH_UNIT_LIVE_STATE_2 = "2";

    /**
     * 请求状态码
     */
    public static final int REQ_CODE_FORWARD_BROWER = 1000;

    /**
     * 直播中的聊天list部分
     */

    public static final int MSG_LIVE_UPDATE_CHAT_LIST = 2000;
    /**
     * Handler message codes for the live and chat-record screens. A Handler tells messages apart
     * only by their what value, so any new code sent to the same Handler needs a number not
     * already used here.
     */
    public static final int MSG_LIVE_DOC_TOOLBAR_CLOSE = 2100;
    public static final int MSG_LIVE_REC_UPDATE_CHAT_LIST = 2200;
    public static final int MSG_LIVE_REC_UPDATESERVICE_DONE = 2201;
    public static final int MSG_LIVE_REC_CHAT_MESSAGE = 2300;

    /**
     * Broadcast action text. An IntentFilter matches actions by exact string equality, so the
     * sender and the receiver must both use this constant.
     */
    public static final String RECEIVER_UPDATECHATLIST_DONE = "com.velrato.mobile.sku.kj.receiver.updatechatlist.done";


    public static final int LIVE_DOC_TOOLBAR_CLOSE_TIME = 5000;

    /**
     * 第一次启动
     */
    public static final String PREF_KEY_IS_FIRST_RUN = "isFirstRun";
    /**
     * Preference keys for the clock setting: whether the switch is checked, the seek bar's value
     * and its maximum. Data is saved under the literal string, so editing a literal strands any
     * value already stored under the old text.
     */
    public static final String PREF_KEY_CLOCK_SWITCH_CHECKED = "clockSwitchChecked";
    public static final String PREF_KEY_CLOCK_SEEKBAR_VALUE = "clockValue";
    public static final String PREF_KEY_CLOCK_SEEKBAR_MAX_VALUE = "maxClockValue";

    /**
     * 跳转到浏览器的常量
     */
    public static final String INTENTA_KEY_USERID = "userId";

    /**
     * 设备唯一ID
     */
    public static final String PREF_KEY_UUID = "uuid";

    /**
     * 首选项 是否已退出
     */
    public static final String PREF_KEY_IS_EXITED = "isExited";

    /**
     * 首选项用户ID
     */
    public static final String PREF_KEY_USERID = "userId";

    /**
     * 首选项skuId
     */
    public static final String PREF_KEY_SKUID = "skuId";

    /**
     * Keys for the app update flow: the download URL, the local file path and the new version
     * code. The stored key is the literal, such as "apkUrl", not the constant's name.
     */
    public static final String PREF_KEY_APP_URL = "apkUrl";
    public static final String PREF_KEY_APP_FILE_PATH = "appFilePath";
    public static final String PREF_KEY_APP_NEW_VERSION_CODE = "versionCode";


    /**
     * Login and account keys. Some literals repeat the constant's name and others are short
     * camelCase words. Only the literal reaches the preference store, so these names may be tidied
     * freely but their strings may not.
     */
    public static final String PREF_KEY_LOGIN_MOBILE = "loginMobile"; // 登陆账号的手机
    public static final String PREF_KEY_USER_MOBILE = "PREF_KEY_USER_MOBILE";
    public static final String PREF_KEY_LOGIN_STATUS = "loginStatus"; // 登陆状态
    public static final String PREF_KEY_SERVICE_SUB_ACCOUNT = "serviceSubAccont";
    public static final String PREF_KEY_USER_SUB_ACCOUNT = "userSubAccont";
    public static final String PREF_KEY_USER_NAME = "PREF_KEY_USER_NAME";
    public static final String PREF_KEY_USER_NICKNAME = "nickName";
    public static final String PREF_KEY_USER_SENDER_NICKNAME = "senderNickName";

    public static final String PREF_KEY_USER_FACE_IMAGE_URL = "userFaceImageUrl";
    public static final String PREF_KEY_SENDERID = "senderId";
    /**
     * The stored key ends in "1" and so differs from the constant's name. Any count already saved
     * is found only under that exact literal.
     */
    public static final String PREF_KEY_CHAT_COUNT = "PREF_KEY_CHAT_COUNT1";

    /**
     * Unlike the domains in URLContainer, this base address is final. setTestApi and
     * setOfficialApi never change it, so the test and official builds use the same value.
     */
    public static final String USER_FACE_IMAGE_URL = "http://static.portal.example/";

    /**
     * Keys that record the video currently being watched: one general video ID and one for class
     * videos.
     */
    public static final String PREF_KEY_CURRENT_VIDEO_ID = "PREF_KEY_CURRENT_VIDEO_ID";
    public static final String PREF_KEY_CURRENT_CLASS_VIDEO_ID = "PREF_KEY_CURRENT_CLASS_VIDEO_ID";

    /**
     * Keys for homework progress: the work paper ID, the index of the current question, the user's
     * paper ID and the mobile paper ID.
     */
    public static final String PREF_KEY_HW_WORK_PAPER_ID = "currentWorkPaperId";
    public static final String PREF_KEY_HW_WORK_QUESTION_INDEX = "currentNotZuoQuestionIndex";
    public static final String PREF_KEY_HW_USER_PAPER_ID = "currentUserPaperId";
    public static final String PREF_KEY_HW_MOBILE_WORK_PAPER_ID = "mobileWorkPaperId";

    public static final String PREF_KEY_USER_FACE_URL = "PREF_KEY_USER_FACE_URL";

    /**
     * 一小时的毫秒数
     */
    public static final long ONE_HOUR = (long)1000 * 60 * 60;


    /**
     * Both literals end in an underscore, which keeps any suffix joined to them apart from the
     * fixed text of the key.
     */
    public static final String PREF_KEY_REPLAY_PALY_TIME = "replayPlayTime_";
    public static final String PREF_KEY_REPLAY_PALY_SOUND = "replayPlaySound_";
    public static final int CLOCK_CONST = 10;
    /**
     * Evaluates in int arithmetic to 60000, the number of milliseconds in one minute.
     */
    public static final int CLOCK_SEC_CONST = 1000*60;

    /**
     * Actions for the alarm clock: close, trigger and set. The broadcast and its receiver match
     * only on these exact strings.
     */
    public static final String ACTION_ALARM_CLOCK_CLOSE = "com.velrato.portalmobile.receiver.action_alarm_close";
    public static final String ACTION_ALARM_CLOCK_TRIGGER = "com.velrato.portalmobile.receiver.action_alarm_trigger";
    public static final String ACTION_ALARM_CLOCK_SET = "com.velrato.portalmobile.receiver.action_alarm_set";

    /**
     * Broadcast action whose receiver starts a service. It is matched by exact string, like the
     * actions above.
     */
    public static final String ACTION_RECEIVER_START_SERVICE = "com.velrato.portalmobile.receiver.startService";

    /**
     * 提示框延迟 时间
     */
    public static final int DIALOG_WAIT_TIME = 500;


    //  检查更新
    public static final String ACTION_RECEIVER_UDPATE_CHECK = "com.velrato.portalmobile.receiver.updateCheck";

    //  下载APK
    public static final String ACTION_RECEIVER_UDPATE_DOWN_APK = "com.velrato.portalmobile.receiver.updateDownAPK";

    // 友盟渠道名字（打包前修改）
    public static final String STR_CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 百度地图 商家名称
     */
    public static final String BAIDU_MAP_SOURCE = "companyName|appName";
    /**
     * 百度地图 数据结构
     */
    public static final String BAIDU_MAP_OUTPUT = "output=html";


    /*
    * 在线状态
    */
    public static final int CHAT_STATUS_NO = 0;// 不在线
    /**
     * Online status values compared as ints: 0 means offline and 1 means online.
     */
    public static final int CHAT_STATUS_YES = 1;//在线

}
