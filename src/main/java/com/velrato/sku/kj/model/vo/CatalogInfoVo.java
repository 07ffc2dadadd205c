/*
 * Turns a JSON array of catalog entries into CatalogInfoVo objects, each with a name, an order and
 * the class videos under it. Each entry's classVideoList is passed on to ClassVideoVo's array
 * parser. The single-object parse and toJSONObject return null.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommLogger;
import com.velrato.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogInfoVo extends BaseInfo<CatalogInfoVo> {
	public int catalogOrder;
	public String catalogName;
	public List<ClassVideoVo> classVideoVoList;

	@Override
	public CatalogInfoVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public List<CatalogInfoVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
		CommLogger.d("\u5230\u8fd9\u91cc\u4e86\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b");
		List<CatalogInfoVo> voList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			CatalogInfoVo catalogInfoVo = new CatalogInfoVo();
			JSONObject obj = jsonArray.getJSONObject(i);
			// A missing name, a JSON null or the literal string "null" all become the empty
			// string.
			catalogInfoVo.catalogName = (obj.isNull("catalogName") || "null".equals(obj.getString("catalogName"))) ? "" : obj.getString("catalogName");
			// catalogOrder is required: getInt throws JSONException when it is missing, which
			// aborts the whole array, not just this entry.
			catalogInfoVo.catalogOrder = obj.getInt("catalogOrder");
			ClassVideoVo classVideoVo = new ClassVideoVo();
			// When classVideoList is absent or null, classVideoVoList stays null rather than
			// becoming an empty list.
			if (!obj.isNull("classVideoList")) {
				catalogInfoVo.classVideoVoList = classVideoVo.parseJSONObject(obj.getJSONArray("classVideoList"));
			}
			voList.add(catalogInfoVo);
		}
		return voList;
	}
}
