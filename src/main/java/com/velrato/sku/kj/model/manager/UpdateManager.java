package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether a newer build exists for the given app name, version code and channel,
 * and reports the answer through an optional callback.
 */
public class UpdateManager {
    public void requestUpdate(String appEnName, int versionCode, String channelName,ICallBack back) {
        NetManager.requestUpdate(appEnName,versionCode,channelName,new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String dataStr = request.getDataString();
                CommLogger.d("requestUpdate:"+dataStr);
                try {
                    JSONObject obj = new JSONObject(dataStr);
                    // Both keys must be present. If either is missing, the reply is treated as
                    // having no update and reported through onFailed.
                    if (obj.has("versionCode") && obj.has("apkUrl")) {
                        // This local shadows the parameter, so the callback receives the server's
                        // versionCode, not the one that was sent.
                        int versionCode = obj.getInt("versionCode");
                        String apkUrl = obj.getString("apkUrl");
                        if(back!=null) {
                            back.onSuccess(versionCode,apkUrl);
                        }
                    } else if(back!=null) {
                        back.onFailed("not update");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if(back!=null) {
                        back.onFailed(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                if(back!=null) {
                    back.onFailed(failReason);
                }
            }
        });
    }
}
