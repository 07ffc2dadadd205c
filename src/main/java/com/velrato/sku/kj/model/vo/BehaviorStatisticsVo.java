/*
 * Holds one record of start and end times for a user on a class video, with a flag saying whether
 * it has been uploaded. The constructor takes skuId from SkuModelApp.skuId and classVideoId from a
 * stored preference, and starts the record as not uploaded. toString gives the text form; both
 * BaseInfo conversions return null.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommUtils;
import com.velrato.common.vo.BaseInfo;
import com.velrato.sku.kj.model.SkuModelApp;

import org.json.JSONObject;

public class BehaviorStatisticsVo extends BaseInfo<BehaviorStatisticsVo> {
	public static final int BS_UNUPLOAD = 0;
	public static final int BS_UPLOADED = 1;
	public int skuId;
	public int userId;
	public int classVideoId;
	public Long endTime;
	public Long startTime;
	public int uploadStatus;

	public BehaviorStatisticsVo() {
		this.skuId = Integer.parseInt(SkuModelApp.skuId);
		this.classVideoId = CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID");
		this.uploadStatus = BS_UNUPLOAD;
	}

	@Override
	public BehaviorStatisticsVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public String toString() {
		// Times are written inside quotes, so an unset Long appears as the text "null". userId
		// stays 0 unless a caller sets it, because the constructor never fills it.
		return "{\"skuId\":" + skuId +", \"userId\":" + userId +", \"classVideoId\":" + classVideoId + ", \"startTime\":\"" + startTime + "\", \"endTime\":\"" +endTime + "\"}";
	}
}
