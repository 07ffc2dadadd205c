/*
 * Holds app-wide state in static fields shared by every screen. It also keeps a chat counter that
 * is persisted through CommUtils preferences under a single key.
 */
package com.velrato.sku.kj.app;

import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.vo.ListenGuideInfoVo;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;
import com.velrato.sku.kj.model.vo.SkuInfoVo;
import com.speedtong.sdk.ECInitialize;

public class DataCenter {
	/**选定的听课指导信息*/
	public static ListenGuideInfoVo selGuideInfoVo;
	
	public static SkuInfoVo skuInfoVo ;
	/** 用户的融联账号信息 */
	public static RLAccountInfoVo userAccountVo ;
	/** 系统的融联账号信息 */
	public static RLAccountInfoVo serviceAccountVo ;
	/**是否第一次登录融联*/
	public static boolean isFirstLoginRL = true;
	public static boolean isLogined;
	
	public static int chatCount = 1;
	
	public static boolean isFirstLoginRLSendSuccess = false;
	
	private static final String PREF_KEY_CHAT_COUNT1 = "PREF_KEY_CHAT_COUNT1";
	public static ECInitialize params;

	public static int getChatCount() {
		// Reads the stored preference, not the in-memory chatCount field, so the result survives
		// process restarts.
		return CommUtils.getPreferenceInt(PREF_KEY_CHAT_COUNT1);
	}
	public static void setChatCount() {
		// Pre-increments the in-memory counter before saving it. Starting from 1, the first call
		// stores 2 and the next stores 3.
		CommUtils.savePreference(PREF_KEY_CHAT_COUNT1, ++chatCount);
	}
	
}
