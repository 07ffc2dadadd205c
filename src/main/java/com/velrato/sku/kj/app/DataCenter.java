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
	
	/**
	 * 0 until the first setChatCount after start, which loads the stored value; sign-in sets it to 1.
	 */
	public static int chatCount = 0;
	
	public static boolean isFirstLoginRLSendSuccess = false;
	
	private static final String PREF_KEY_CHAT_COUNT1 = "PREF_KEY_CHAT_COUNT1";
	public static ECInitialize params;

	/**
	 * Reads the stored count, which can differ from the in-memory chatCount field.
	 */
	public static int getChatCount() {
		return CommUtils.getPreferenceInt(PREF_KEY_CHAT_COUNT1);
	}
	public static void setChatCount() {
		// The stored count is loaded first, so a restart goes on from it; the field is incremented
		// before it is saved, so the first call ever stores 2.
		if (chatCount == 0) chatCount = Math.max(1, getChatCount());
		CommUtils.savePreference(PREF_KEY_CHAT_COUNT1, ++chatCount);
	}
	
}
