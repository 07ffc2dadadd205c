/*
 * Parses a user's id, name, avatar URL and validation code from a JSON object into a new
 * UserInfoVo.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.vo.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回用户信息
 *
 */

public class UserInfoVo extends BaseInfo<UserInfoVo>{

    /**
     * 用户编号
     */
    public int userId;
    /**
     * 用户名
     */
    public String userName;

    /**
     * 头像url
     */
    public String thumbUrl;

    /**
     * 验证码值
     */
    public String validateCode;

    @Override
    public UserInfoVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public UserInfoVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        UserInfoVo userInfoVo = new UserInfoVo();
        // userId is required: a missing or non-numeric value makes getInt throw JSONException. The
        // string fields below instead fall back to "" when absent, JSON null or the text "null".
        userInfoVo.userId = jsonObj.getInt("userId");
        userInfoVo.userName = !jsonObj.isNull("userName")&&!"null".equals(jsonObj.getString("userName")) ? jsonObj.getString("userName") : "";
        userInfoVo.thumbUrl = !jsonObj.isNull("thumbUrl")&&!"null".equals(jsonObj.getString("thumbUrl")) ? jsonObj.getString("thumbUrl") : "";
        userInfoVo.validateCode = !jsonObj.isNull("validateCode")&&!"null".equals(jsonObj.getString("validateCode")) ? jsonObj.getString("validateCode") : "";
        return userInfoVo;
    }
}
