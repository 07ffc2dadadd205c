/*
 * Pairs a parent name with one ClassVideoVo. It has no parsing of its own, since both BaseInfo
 * conversions return null.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.vo.BaseInfo;

import org.json.JSONObject;

public class ListenGuideInfoVo extends BaseInfo<ListenGuideInfoVo> {
	public String parentName;
	public ClassVideoVo classVideoVo;

	@Override
	public ListenGuideInfoVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
