/*
 * Holds global settings as mutable static fields: server base URLs, push and WeChat ids, a build
 * number and H5 page addresses. calculatorUrl is built from smartshopBaseUrl when the class
 * initializes, so reassigning smartshopBaseUrl later does not change it.
 */
package com.obdavex.app.wqhouse.model.config;

public class AppConfig {

    /** 服务器地址 */
    public static String smartshopBaseUrl = "http://shop.example";

    public static String internetBaseUrl = "http://portal.example";

    public static String localBaseUrl = "";


    public static long pushChannelId = 5269;
    public static String pushAppId = "YOUR_PUSH_APP_ID"; // 推送appId
    public static String pushAppKey = "YOUR_PUSH_APP_KEY"; // 推送AppKey
    public static String wxAppId = "YOUR_WX_APP_ID"; // 微信appId
    public static long buildNumber = 5269;

    /**用户协议（H5）地址 */
    public static String userAgreementUrl = "https://h5.example/front/#/user_agreement";
    /** H5 页面地址 */
    public static String h5HomeUrl = "https://h5.example/h5/static/20200310.html";
    /** 计算器H5 */
    public static String calculatorUrl = smartshopBaseUrl + "/h5/static/calc.html";
}
