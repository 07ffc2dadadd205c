/*
 * Defines user-status flags as powers of two from bit 0 to bit 12, with bit 7 declared under two
 * names. It also defines four roll-call states built from bits 9 and 10, each wrapped as a fixed
 * UserStatus instance. The static helpers build small XML module strings: a roll-call reply with a
 * status number, a roster entry with a name, and a feedback message for a user. The last two
 * escape their values with escapeXmlAttr and return an empty string on missing input.
 */
package com.gensee.entity;

/**
 * 用户状态
 */
public class UserStatus {
	/**
	 * 是否启用音频
	 */
	public static final int USER_STATUS_HAVE_AUDIO = 1 << 0;
	/**
	 * 是否启用视频
	 */
	public static final int USER_STATUS_HAVE_VIDEO = 1 << 1;
	/**
	 * 是否打开音频
	 */
	public static final int USER_STATUS_OPEN_AUDIO = 1 << 2;
	/**
	 * 是否打开视频
	 */
	public static final int USER_STATUS_OPEN_VIDEO = 1 << 3;
	/**
	 * 是否静音音频
	 */
	public static final int USER_STATUS_MUTE_AUDIO = 1 << 4;
	/**
	 * 是否静音视频
	 */
	public static final int USER_STATUS_MUTE_VIDEO = 1 << 5;
	/**
	 * 是否申请提升权限
	 */
	public static final int USER_REQUEST_UPGRADE = 1 << 6;
	/**
	 * 是否启用发送聊天消息
	 */
	public static final int USER_STATUS_MUTE_CHAT = 1 << 7;

	/**
	 * 与 USER_STATUS_MUTE_CHAT 同值
	 */
	public static final int USER_STATUS_MUTE_CHAT_ALIAS = 1 << 7;

	/**
	 * 关注状态
	 */
	public static final int USER_STATUS_FOCUS = 1 << 8;
	/**
	 * 点名开始
	 */
	public static final int USER_STATUS_ROLLCALL_START = 1 << 9;
	/**
	 * 点名结束
	 */
	public static final int USER_STATUS_ROLLCALL_RESULT = 1 << 10;

	/**
	 * 音频旁路邀请状态
	 */
	public static final int WEB_AUDIO_INVITE = 1 << 11;

	/**
	 * 音频旁路连麦中
	 */
	public static final int WEB_AUDIO_CHATTING = 1 << 12;

	/**
	 * Roll-call states combine the two roll-call bits. Not started is 0, starting sets only bit 10
	 * (1024), present sets only bit 9 (512), and absent sets both (1536). The leading "0 |"
	 * changes no value.
	 */
	public static final int ROLLCALL_NOT_START = 0;

	public static final int ROLLCALL_STARTING = 0 | UserStatus.USER_STATUS_ROLLCALL_RESULT;

	public static final int ROLLCALL_ABSENT = 0 | UserStatus.USER_STATUS_ROLLCALL_RESULT | UserStatus.USER_STATUS_ROLLCALL_START;

	public static final int ROLLCALL_PRESENT = 0 | UserStatus.USER_STATUS_ROLLCALL_START;

	public static final UserStatus USER_ROLLCALL_NOT_START = new UserStatus(ROLLCALL_NOT_START);

	public static final UserStatus USER_ROLLCALL_STARTING = new UserStatus(ROLLCALL_STARTING);

	public static final UserStatus USER_ROLLCALL_ABSENT = new UserStatus(ROLLCALL_ABSENT);

	public static final UserStatus USER_ROLLCALL_PRESENT = new UserStatus(ROLLCALL_PRESENT);

	private int value;

	/**
	 * The constructor is private, so the four roll-call constants are the only instances. Compare
	 * them through getValue().
	 */
	private UserStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * 根据用户状态，组建rollcall的xml msg
	 * 
	 * @param status
	 */
	protected static String getRollCallXml(int status) {
		// For status 512 the result is <module name="ems"><rollcall userstatus="512"/></module>.
		// The int is inserted as is, because its digits need no escaping.
		StringBuilder sb = new StringBuilder();
		sb.append("<module name=\"ems\">");
		sb.append("<rollcall userstatus=\"").append(String.valueOf(status)).append("\"/>");
		sb.append("</module>");
		return sb.toString();
	}

	/**
	 * 根据rosterinfo 信息，组建 xml msg
	 * 
	 * @param name
	 */
	protected static String getRosterInfoXml(String name) {

		// A null or empty name gives an empty string instead of XML, so callers should check for
		// "" before sending.
		if (null == name || "".equals(name)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<module name=\"rosterinfo\">");
		sb.append("<roster name=\"").append(escapeXmlAttr(name)).append("\"/>");
		sb.append("</module>");
		return sb.toString();
	}

	/**
	 * 根据用户id和反馈信息，组建 feedback 的 xml msg
	 * 
	 * @param userId
	 * @param info
	 */
	protected static String getFeedBackXml(String userId, String info) {

		if (null == userId || "".equals(userId)) {
			return "";
		}

		if (null == info || "".equals(info)) {
			return "";
		}

		// Both userId and info must be non-empty, or the result is "". For userId u1 and info ok
		// the output is <module name="ems" desit="u1" ><ems type="feedback" value="ok"
		// /></module>.
		StringBuilder sb = new StringBuilder();
		sb.append("<module name=\"ems\" desit=\"");
		sb.append(escapeXmlAttr(userId)).append("\" >");
		sb.append("<ems type=\"feedback\" value=\"");
		sb.append(escapeXmlAttr(info));
		sb.append("\" /></module>");
		return sb.toString();
	}

	/**
	 * Escapes the five XML special characters so values can sit inside double-quoted attributes.
	 * For example a"b&c becomes a&quot;b&amp;c. The input must not be null, because value.length()
	 * is called first.
	 */
	private static String escapeXmlAttr(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

}
