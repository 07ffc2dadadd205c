/*
 * Application subclass that holds process-wide static flags and configures the network layer.
 * initData reads the debug, log and analytics flags and the SKU ID from string resources. It
 * copies each official and test domain into URLContainer, then calls setTestApi or setOfficialApi
 * to pick the active set. onCreate only logs and does not call initData, so until some caller runs
 * it, context stays null, the flags keep their field defaults and URLContainer's active domains
 * stay empty. setUser_Agent and setCookie write straight into RequestManager's static fields.
 */
package com.velrato.sku.kj.model;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.model.R;
import com.speedtong.example.ECApplication;

public class SkuModelApp extends ECApplication {

    /**
     * Holds the application Context from initData onward. It is null before that call.
     */
    public static Context context;

    /**
     * Nothing in this class reads or writes this flag.
     */
    public static boolean isLogin; // 是否已经登录


    public static String skuId;

    public static boolean isShowLog = true;// true 显示 ； false 关闭

    public static boolean isDebug = true;// true 测试环境 ； false 正式环境

    public static boolean isUMengDebugMode = false;// 友盟调试模式（true 显示 ； false 关闭）

    public static String appEnName = "PortalMobile";

    /**
     * Writes RequestManager's static field, so the new value applies wherever that field is read,
     * not just to this instance.
     */
    public void setUser_Agent(String user_agent){
        RequestManager.User_Agent = user_agent;
    }

    public void setCookie(String cook){
        RequestManager.cookie = cook;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommLogger.d("SkuModelApp App init");
    }

    public void initData() {

        context = getApplicationContext();
        // Boolean.valueOf(String) returns true only for "true", with any letter case. Any other
        // text, including an empty string, gives false. So a resource value of "True" turns debug
        // on, while "yes" leaves it off.
        isDebug = Boolean.valueOf(context.getResources().getString(R.string.app_is_debug));
        isShowLog = Boolean.valueOf(context.getResources().getString(R.string.app_is_show_log));
        isUMengDebugMode = Boolean.valueOf(context.getResources().getString(R.string.app_umeng_debug_mode));
        skuId = context.getResources().getString(R.string.sku_id);

        //以下 url 根据app切换 (官网，测试)
        String appOfficialUrl = context.getResources().getString(R.string.app_official_domain);
        // All eight domains must be read and assigned before the setTestApi or setOfficialApi call
        // below. Those methods copy the current values, so calling them first would make the
        // active domains the hard-coded defaults.
        String appTestUrl = context.getResources().getString(R.string.app_test_domain);
        String appExamUrl = context.getResources().getString(R.string.app_exam_domain);
        String appExamTestUrl = context.getResources().getString(R.string.app_test_exam_domain);
        String appTestUpdateUrl = context.getResources().getString(R.string.app_test_domain_update);
        String appTestPayUrl = context.getResources().getString(R.string.pay_test_domain);
        String appOfficialUpdateUrl = context.getResources().getString(R.string.app_official_domain_update);
        String appOfficialPayUrl = context.getResources().getString(R.string.pay_official_domain);


        // Same as getResources().getString on the Application's own resources.
        appEnName = getString(R.string.app_en_name);


        URLContainer.OFFICIAL_DOMAIN = appOfficialUrl;
        URLContainer.OFFICIAL_EXAM_DOMAIN = appExamUrl;
        URLContainer.OFFICIAL_UPDATE_DOMAIN = appOfficialUpdateUrl;
        URLContainer.OFFICIAL_PAY_DOMAIN = appOfficialPayUrl;

        URLContainer.TEST_DOMAIN = appTestUrl;
        URLContainer.TEST_EXAM_DOMAIN = appExamTestUrl;
        URLContainer.TEST_UPDATE_DOMAIN = appTestUpdateUrl;
        URLContainer.TEST_PAY_DOMAIN = appTestPayUrl;


        // These lines use android.util.Log directly, so they print whatever the value of
        // isShowLog.
        Log.d(appEnName, "isDebug:" + isDebug + " isShowLog:" + isShowLog);
        Log.d(appEnName, "OFFICIAL_DOMAIN:" + appOfficialUrl);
        Log.d(appEnName, "TEST_DOMAIN+" + appTestUrl);
        Log.d(appEnName, "EXAM_DOMAIN+" + appExamUrl);
        Log.d(appEnName, "TEST_EXAM_DOMAIN+" + appExamTestUrl);


        // 以下为项目初始

        CommLogger.initLogger(appEnName);
        CommUtils.initUitls(context);


        // Applied after initLogger, so the logger already exists when the flag is set.
        CommLogger.setShowLog(isShowLog);

        // isDebug comes from the resource read above, so the resource, not this field's default,
        // chooses which domain set becomes active.
        if (isDebug) {
            URLContainer.setTestApi();
        } else {
            URLContainer.setOfficialApi();
        }


        // 根据进程名来确保只初始化一次
        String processName = getCurProcessName(context);
        if (this.getPackageName().equals(processName)) {
        }
    }

    /**
     * 获取进程名
     *
     * @param context
     * @return
     */
    private String getCurProcessName(Context context) {
        // Finds the running process whose pid equals this process's pid and returns its name. It
        // returns null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

}
