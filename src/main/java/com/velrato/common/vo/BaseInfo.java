/*
 * Declares the JSON contract for value objects: each subclass must build an instance from a JSON
 * object string and write itself back out as a JSONObject, while the JSONObject and JSONArray
 * parse overloads return null unless a subclass overrides them.
 */
package com.velrato.common.vo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vo Object类
 */
public abstract class BaseInfo<T> implements Serializable {
	
	/**
	 * JSON字符串解析：JSON字符串是 {}
	 */
	public abstract T parseJSONObject(String paramsStr);
	
	/**
	 * JSON对象解析：JSON字符串是 {}
	 */
	public T parseJSONObject(JSONObject paramsObj) throws JSONException{
		return null;
	}
	/**
	 * JSON对象解析：JSON字符串是 []
	 */
	public List<T> parseJSONObject(JSONArray paramsObj) throws JSONException{
		return null;
	}
	
	public abstract JSONObject toJSONObject();
	
}
