/*
 * Holds one sub-account's user credentials and, when a service record is present, its service
 * account fields, parsed from JSON in one of two layouts chosen by a stored preference.
 * parseJSONObject(JSONObject) reads either the first entry of subAccountDTOList or the
 * mobileMsgServiceInfoDTO object. parseUserJSONObject and parseServiceJSONObject each fill one
 * half of the fields from a flat JSON string. toString writes the user and service fields under
 * the same keys those two string parsers read, so its output can be fed back to them.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含子账号信息
 *
 */
public class RLAccountInfoVo extends BaseInfo<RLAccountInfoVo> {

    /**
     * 账号id(服务）
     */
    public String serviceSubAccountSid;

    /**
     * VoIP账号（服务）
     */
    public String serviceSubVoipId;
    /**
     * 账号名（服务）
     */
    public String serviceSubAccountName;

    /**
     * 平台账号id
     */
    public int serviceId;

    /**
     * 账号id
     */
    public String userSubAccountSid;

    /**
     * 账号令牌
     */
    public String userSubToken;
    /**
     * 账号名
     */
    public String userAccountName;

    /**
     * Read from voipAccount in a list entry or from userVoipAccount in the service object; set to
     * "" when the value is null or the text "null".
     */
    public String userVoipAccount;

    /**
     * Same sources and fallback as userVoipAccount, under voipPwd or userVoipPwd.
     */
    public String userVoipPwd;

    @Override
    public RLAccountInfoVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    //解析
    @Override
    public RLAccountInfoVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        // A new object is returned and the receiver is left unchanged; in the list branch this
        // starting object is replaced by the first parsed entry.
        RLAccountInfoVo rlAccountInfoVo = new RLAccountInfoVo();
        // The preference is read with "" as its default, so both an absent and an empty saved
        // value choose the list branch.
        if("".equals(CommUtils.getPreference("userSubAccont",""))){//未保存子账号时取子账号列表中的第一个
            JSONArray jsonArray = jsonObj.getJSONArray("subAccountDTOList");
            List<RLAccountInfoVo> voList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                RLAccountInfoVo itemVo = new RLAccountInfoVo();
                // Each field becomes "" when its key is absent, JSON null or the literal text
                // "null"; e.g. {"subAccountSid":"null"} gives userSubAccountSid "". A missing
                // subAccountDTOList, by contrast, makes getJSONArray throw.
                itemVo.userSubAccountSid = !obj.isNull("subAccountSid")&&!"null".equals(obj.getString("subAccountSid")) ? obj.getString("subAccountSid") : "";
                itemVo.userSubToken = !obj.isNull("subToken")&&!"null".equals(obj.getString("subToken")) ? obj.getString("subToken") : "";
                itemVo.userAccountName = !obj.isNull("name")&&!"null".equals(obj.getString("name")) ? obj.getString("name") : "";
                itemVo.userVoipAccount = !obj.isNull("voipAccount")&&!"null".equals(obj.getString("voipAccount")) ? obj.getString("voipAccount") : "";
                itemVo.userVoipPwd = !obj.isNull("voipPwd")&&!"null".equals(obj.getString("voipPwd")) ? obj.getString("voipPwd") : "";

                voList.add(itemVo);
            }

            // Every entry is parsed, but only the first is kept. An empty list is a parse error
            // like a missing one.
            if (voList.isEmpty()) {
                throw new JSONException("subAccountDTOList is empty");
            }
            rlAccountInfoVo = voList.get(0);

        }else {//已保存子账号时读取服务信息
            JSONObject jsonObject = jsonObj.getJSONObject("mobileMsgServiceInfoDTO");
            rlAccountInfoVo.userSubAccountSid = !jsonObject.isNull("userSubAccountSid")&&!"null".equals(jsonObject.getString("userSubAccountSid")) ? jsonObject.getString("userSubAccountSid") : "";
            rlAccountInfoVo.userSubToken = !jsonObject.isNull("userSubToken")&&!"null".equals(jsonObject.getString("userSubToken")) ? jsonObject.getString("userSubToken") : "";
            rlAccountInfoVo.userAccountName = !jsonObject.isNull("userAccountName")&&!"null".equals(jsonObject.getString("userAccountName")) ? jsonObject.getString("userAccountName") : "";
            rlAccountInfoVo.userVoipAccount = !jsonObject.isNull("userVoipAccount")&&!"null".equals(jsonObject.getString("userVoipAccount")) ? jsonObject.getString("userVoipAccount") : "";
            rlAccountInfoVo.userVoipPwd = !jsonObject.isNull("userVoipPwd")&&!"null".equals(jsonObject.getString("userVoipPwd")) ? jsonObject.getString("userVoipPwd") : "";
            rlAccountInfoVo.serviceSubAccountSid = !jsonObject.isNull("serviceSubAccountSid")&&!"null".equals(jsonObject.getString("serviceSubAccountSid")) ? jsonObject.getString("serviceSubAccountSid") : "";
            rlAccountInfoVo.serviceSubVoipId = !jsonObject.isNull("serviceSubVoipId")&&!"null".equals(jsonObject.getString("serviceSubVoipId")) ? jsonObject.getString("serviceSubVoipId") : "";
            rlAccountInfoVo.serviceSubAccountName = !jsonObject.isNull("serviceSubAccountName")&&!"null".equals(jsonObject.getString("serviceSubAccountName")) ? jsonObject.getString("serviceSubAccountName") : "";
            // Unlike the string fields, serviceId has no fallback: a missing or non-numeric value
            // makes getInt throw JSONException out of this method.
            rlAccountInfoVo.serviceId = jsonObject.getInt("serviceId");

        }

        // From the list branch the service fields stay null and serviceId stays 0, because list
        // entries carry none of them.
        return rlAccountInfoVo;
    }


    /**
     * json 转 RLAccountInfoVo 对象（用户账号）
     */
    public RLAccountInfoVo parseUserJSONObject(String jsonString) {
        // Errors are logged, not thrown. Fields are set in order until the first missing key, so a
        // string lacking userVoipAccount returns with sid and token set and the voip account,
        // password and name left null.
        RLAccountInfoVo vo = new RLAccountInfoVo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            vo.userSubAccountSid = jsonObject.getString("userSubAccountSid");
            vo.userSubToken = jsonObject.getString("userSubToken");
            vo.userVoipAccount = jsonObject.getString("userVoipAccount");
            vo.userVoipPwd = jsonObject.getString("userVoipPwd");
            vo.userAccountName = jsonObject.getString("userAccountName");
        } catch (JSONException e) {
            CommLogger.d("RLAccountInfoVo parseUserJSONObject" + e.toString());
        }
        return vo;
    }

    /**
     * json 转 RLAccountInfoVo 对象（服务账号）
     */
    public RLAccountInfoVo parseServiceJSONObject(String jsonString) {
        // Same partial-fill behaviour as parseUserJSONObject; if parsing stops before serviceId,
        // it stays 0.
        RLAccountInfoVo vo = new RLAccountInfoVo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            vo.serviceSubAccountSid = jsonObject.getString("serviceSubAccountSid");
            vo.serviceSubVoipId = jsonObject.getString("serviceSubVoipId");
            vo.serviceSubAccountName = jsonObject.getString("serviceSubAccountName");
            vo.serviceId = jsonObject.getInt("serviceId");
        } catch (JSONException e) {
            CommLogger.d("RLAccountInfoVo parseServiceJSONObject" + e.toString());
        }
        return vo;
    }

    @Override
    public String toString() {
        // JSONObject.put drops null values, so unset fields leave their keys out, and a string
        // parser reading this output back stops at the first such key.
        JSONObject o = new JSONObject();
        try {
            o.put("userSubAccountSid", userSubAccountSid);
            o.put("userSubToken", userSubToken);
            o.put("userAccountName", userAccountName);
            o.put("userVoipAccount", userVoipAccount);
            o.put("userVoipPwd", userVoipPwd);
            o.put("serviceSubAccountSid", serviceSubAccountSid);
            o.put("serviceSubVoipId", serviceSubVoipId);
            o.put("serviceSubAccountName", serviceSubAccountName);
            o.put("serviceId", serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
