/*
 * Builds ProductVo lists from a JSON array in which each item carries sales and stock counts. Each
 * item also carries product details, either in a nested "product" object or directly on the item.
 * The details go into a ProductInformation held by each ProductVo. The single-object parse and
 * toJSONObject return null.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.vo.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVo extends BaseInfo<ProductVo> {
	public int saleCountPerMonth; //月销量
	public int inventory; //库存
	public ProductInformation productInformation;
	/**
	 * This is a non-static inner class, so each instance is bound to the ProductVo that created
	 * it.
	 */
	public class ProductInformation implements Serializable {
		public int productId;
		public String productName;
		public String productInfo;
		public String productTime;
		public String descUrl;
		public int productType;
		public int productFee;
		public int orderFee;
		public int productNumber;
	}

	@Override
	public ProductVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public List<ProductVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
		List<ProductVo> voList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			ProductVo productVo = new ProductVo();
			// Missing or null counts default to 0.
			productVo.saleCountPerMonth = obj.isNull("saleCountPerMonth") ? 0 : obj.getInt("saleCountPerMonth");
			productVo.inventory = obj.isNull("inventory") ? 0 : obj.getInt("inventory");
			// The instance is created through the parsing ProductVo (this), not through productVo,
			// so its outer reference is the parser.
			ProductInformation pf = new ProductInformation();
			// With a nested "product" object, id and type are required and the fee fields default
			// to 0.
			if (!obj.isNull("product")) {
				JSONObject productObj = obj.getJSONObject("product");
				pf.productId = productObj.getInt("id");
				pf.productName = (productObj.isNull("productName") || "null".equals(productObj.getString("productName"))) ? "" : productObj.getString("productName");
				pf.productInfo = (productObj.isNull("productInfo") || "null".equals(productObj.getString("productInfo"))) ? "" : productObj.getString("productInfo");
				pf.productTime = (productObj.isNull("productTime") || "null".equals(productObj.getString("productTime"))) ? "" : productObj.getString("productTime");
				pf.descUrl = (productObj.isNull("descUrl") || "null".equals(productObj.getString("descUrl"))) ? "" : productObj.getString("descUrl");
				pf.productType = productObj.getInt("type");
				pf.productFee = productObj.isNull("productFee") ? 0 : productObj.getInt("productFee");
				pf.orderFee = productObj.isNull("orderFee") ? 0 : productObj.getInt("orderFee");
				pf.productNumber = productObj.isNull("productNumber") ? 0 : productObj.getInt("productNumber");
			} else {
				// In the flat form only id, name, info and time are read: descUrl stays null and
				// productType, fees and productNumber stay 0.
				pf.productId = obj.getInt("id");
				pf.productName = (obj.isNull("productName") || "null".equals(obj.getString("productName"))) ? "" : obj.getString("productName");
				pf.productInfo = (obj.isNull("productInfo") || "null".equals(obj.getString("productInfo"))) ? "" : obj.getString("productInfo");
				pf.productTime = (obj.isNull("productTime") || "null".equals(obj.getString("productTime"))) ? "" : obj.getString("productTime");
			}
			productVo.productInformation = pf;
			voList.add(productVo);
		}
		return voList;
	}
}
