/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here: the SDK's constants.
 */
package com.ccb.ccbnetpay;

public class Constant {
    /** Referer the WeChat pay page is loaded with (a placeholder domain here). */
    public static final String WECHATREFERER = "https://pay.ccb.example";
}
