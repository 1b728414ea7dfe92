/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here: a payment channel.
 */
package com.ccb.ccbnetpay.platform;

public abstract class Platform {

    public enum PayStyle {
        WECHAT_PAY
    }

    public abstract void pay();
}
