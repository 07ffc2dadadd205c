/*
 * Holds the four active base addresses (main, exam, update and pay) as mutable statics that start
 * as empty strings. It also holds an official and a test candidate for each, plus path constants.
 * setTestApi and setOfficialApi copy one candidate set into the active fields. The four getters
 * then join an active domain to a path, so before either setter runs they return the bare path.
 * SkuModelApp.initData overwrites the candidates from resources and then calls one setter.
 */
package com.velrato.sku.kj.model;

/**
 * url容器
 */
public class URLContainer {

    /**
     * 线上 域名
     */
    public static String DOMAIN = "";

    /**
     * 线上 题库 域名
     */
    public static String EXAM_DOMAIN = "";

    /**
     * 线上 更新  域名
     */
    public static String UPDATE_DOMAIN = "";

    /**
     * 支付 域名
     */
    public static String PAY_DOMAIN = "";

    /**
     * 正式 域名
     */
    public static String OFFICIAL_DOMAIN = "http://minterface.portal.example/mobile-war";

	/*
	 * 正式 题库 域名
	 */
    public static String OFFICIAL_EXAM_DOMAIN = "http://172.16.117.237:7064/tiku-war-ws";


    public static String OFFICIAL_UPDATE_DOMAIN = "http://minterface.portal.example/mobile-war";


	/*
	 * 支付  正式
	 */
    public static String OFFICIAL_PAY_DOMAIN = "http://epay.portal.example";


	/*
     * 测试版 域名
	 */
    public static String TEST_DOMAIN = "http://172.16.117.235:7097/appscluster-war-service";

	/*
	 * 题库测试站 域名
	 */
    public static String TEST_EXAM_DOMAIN = "http://172.16.117.237:7064/tiku-war-ws";

	/*
	 *  更新测试站 域名
	 */
    public static String TEST_UPDATE_DOMAIN = "http://172.16.117.235:7076/mobile-war";
	/*
	 * 支付  测试
	 */
    public static String TEST_PAY_DOMAIN = "http://172.16.117.215:7095";


    /**
     * url path
     */
    public static final String ACTION_PRODUCT_LIST = "/appsCluster/mobileProduct/productList.action";
    /**
     * Every path starts with a slash, so a domain with no trailing slash joins to it with one
     * separator: a domain "D" and the path "/p.action" give "D/p.action". No path is tied to a
     * domain; the getter the caller picks decides which domain is used.
     */
    public static final String ACTION_USER_SUB_ACCOUNT = "/appsCluster/consultation/subAccountList.action";
    public static final String ACTION_SAVE_CHAT_RECORD = "/appsCluster/mobileUser/saveChatRecord.action";
    public static final String ACTION_UPDATE = "/mobileLesson/ajaxSelectMobileVersionByConditions.action";
    public static final String ACTION_PRODUCT_LIST_BY_USER = "/appsCluster/mobileUser/myProduct.action";
    public static final String ACTION_CLASS_VIDEO_LIST = "/appsCluster/mobileProduct/classVideoList.action";
    public static final String ACTION_BEHAVIOR_STATISTICS = "/appsCluster/mobileUser/behaviorStatistics.action";
    public static final String ACTION_CUSTOM_SERVICE = "/appsCluster/consultation/customServiceInfo.action";
    public static final String ACTION_REGISTER_VALIDATE = "/appsCluster/mobileUser/checkValidateCode.action";
    public static final String ACTION_REGISTER_USER = "/appsCluster/mobileUser/sendValidateCode.action";
    public static final String ACTION_SELECT_CHAT_RECORD = "/appsCluster/mobileUser/selectChatRecord.action";
    public static final String ACTION_CUSTOM_SCHEDULE = "/appsCluster/mobileProduct/classVideoDone.action";

    public static final String ACTION_ORDER_NUMBER = "/appsCluster/mobileOrder/createOrder.action";

    /**
     * This path gets a domain only from the getter a caller uses, like every path here. Which
     * domain it needs cannot be told from this class.
     */
    public static final String ACTION_MOBILE_PAY = "/epay-war/ep_pay/epayMobilePay/epayMobilePay.action";
    public static final String ACTION_UPDATE_ORDER_STATUS = "/appsCluster/mobileOrder/updateOrderStatus.action";

    /**
     * 调用测试版本API
     */
    public static void setTestApi() {
        // The values are copied at call time, so a later change to a TEST_ field has no effect
        // until setTestApi runs again.
        DOMAIN = TEST_DOMAIN;
        EXAM_DOMAIN = TEST_EXAM_DOMAIN;
        UPDATE_DOMAIN = TEST_UPDATE_DOMAIN;
        PAY_DOMAIN = TEST_PAY_DOMAIN;
    }

    /**
     * 调用正式版本API
     */
    public static void setOfficialApi() {

        // Same copy rule for the official set: later edits to the OFFICIAL_ fields need another
        // call to take effect.
        DOMAIN = OFFICIAL_DOMAIN;
        EXAM_DOMAIN = OFFICIAL_EXAM_DOMAIN;
        UPDATE_DOMAIN = OFFICIAL_UPDATE_DOMAIN;
        PAY_DOMAIN = OFFICIAL_PAY_DOMAIN;
    }

    /**
     * 根据 path 获取 url
     *
     * @param path 路径
     * @return url
     */
    public static String getRequestUrl(String path) {
        // String.concat returns DOMAIN unchanged for an empty path and throws NullPointerException
        // for a null one. Before any setter runs, DOMAIN is "" and the result is just the path.
        return DOMAIN.concat(path);
    }

    /**
     * 获取更新的url
     *
     * @param path
     * @return
     */
    public static String getRequestUpdateUrl(String path) {
        // Uses the update domain, which the setters copy from OFFICIAL_UPDATE_DOMAIN or
        // TEST_UPDATE_DOMAIN.
        return UPDATE_DOMAIN.concat(path);
    }


    /**
     * 根据 path 获取 考试url
     *
     * @param path 路径
     * @return url
     */
    public static String getExamRequestUrl(String path) {
        // Joins the path to the exam domain, with the same concat rules as getRequestUrl.
        return EXAM_DOMAIN.concat(path);
    }

    /**
     * 获取支付相关url
     *
     * @param path
     * @return
     */
    public static String getPayUrl(String path) {
        // Joins the path to the pay domain. The setters move it between the official and test
        // values along with the other three domains.
        return PAY_DOMAIN.concat(path);
    }

}
