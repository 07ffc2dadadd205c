/*
 * Builds a SkuInfoVo from a product JSON object. The name and introduction become strings with a
 * "" fallback, and the catalog list is handed to CatalogInfoVo's array parser.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommLogger;
import com.velrato.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息和目录
 *
 */
public class SkuInfoVo extends BaseInfo<SkuInfoVo> {

    /**
     * 商品名称
     */
    public String skuName;

    /**
     * 商品简介
     */
    public String skuIntroduce;

    /**
     * 商品目录
     */
    public List<CatalogInfoVo> catalogInfoVoList;

    @Override
    public SkuInfoVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public SkuInfoVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        CommLogger.d("没看到吗？？？？？？？？");

        // Returns a fresh object; the receiver's fields are not touched.
        SkuInfoVo skuInfoVo = new SkuInfoVo();
        // An absent key, JSON null or the literal text "null" each yield ""; e.g. {"skuName":null}
        // gives skuName "".
        skuInfoVo.skuName = !jsonObj.isNull("skuName")&&!"null".equals(jsonObj.getString("skuName")) ? jsonObj.getString("skuName") : "";
        skuInfoVo.skuIntroduce = !jsonObj.isNull("skuIntroduce")&&!"null".equals(jsonObj.getString("skuIntroduce")) ? jsonObj.getString("skuIntroduce") : "";

        // The list is built by CatalogInfoVo's array overload; this throwaway instance only serves
        // to call it. A null or absent list gives an empty one.
        CatalogInfoVo catalogInfoVo = new CatalogInfoVo();
        skuInfoVo.catalogInfoVoList = jsonObj.isNull("catalogDTOList") ? new ArrayList<CatalogInfoVo>()
                : catalogInfoVo.parseJSONObject(jsonObj.getJSONArray("catalogDTOList"));

        return skuInfoVo;
    }
}
