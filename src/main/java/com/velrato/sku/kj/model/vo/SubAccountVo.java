/*
 * Holds one sub-account's sid, token, voip credentials, creation date and service account.
 * parseJSONObject reads them from a JSON string, and toString writes them back under the same
 * keys.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommLogger;
import com.velrato.common.vo.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SubAccountVo extends BaseInfo<SubAccountVo> {

    public String subAccountSid;

    public String subToken;

    public String voipAccount;

    public String voipPwd;

    public String dateCreated;

    public String serviceAccount;

    @Override
    public SubAccountVo parseJSONObject(String jsonString) {
        // Parse errors are logged and swallowed. Fields are assigned in order until the first
        // missing key, so a string lacking voipPwd returns with sid, token and voipAccount set and
        // the last three left null.
        SubAccountVo vo = new SubAccountVo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            vo.subAccountSid = jsonObject.getString("subAccountSid");
            vo.subToken = jsonObject.getString("subToken");
            vo.voipAccount = jsonObject.getString("voipAccount");
            vo.voipPwd = jsonObject.getString("voipPwd");
            vo.dateCreated = jsonObject.getString("dateCreated");
            vo.serviceAccount = jsonObject.getString("serviceAccount");
        } catch (JSONException e) {
            CommLogger.d("SubAccountVo parseJSONObject" + e.toString());
        }
        return vo;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public String toString() {
        // put drops null values, so unset fields leave their keys out, and a later parse of this
        // output stops at the first such key.
        JSONObject o = new JSONObject();
        try {
            o.put("subAccountSid", subAccountSid);
            o.put("subToken", subToken);
            o.put("voipAccount",voipAccount);
            o.put("voipPwd",voipPwd);
            o.put("dateCreated",dateCreated);
            o.put("serviceAccount",serviceAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

}
