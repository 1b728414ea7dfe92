/*
 * Keeps process-wide error state: one last error code and one message in static fields, read and
 * replaced through plain static getters and setters. Both start as ER_UNKOWN and its matching
 * message.
 */
package com.dorvinix.imgconvert;

public final class TErrCode {
    public static final int ER_UNKOWN = 65535; // 未知错误
    public static final int ER_PIC_FORMAT = 16385; // 图片格式错误
    public static final int ER_PIC_NOT_EXISTS = 16386; // 图片文件不存在
    public static final int ER_PIC_MAKE_FAIL = 16387; // 生成编码数据失败

    /**
     * This is shared by every caller with no locking, and a value stays until the next setter call
     * replaces it.
     */
    private static int lastErrorCode = ER_UNKOWN;
    private static String message = "未知错误";

    public static String getMessage() {
        return message;
    }

    public static int jmGetLastErrorCode() {
        return lastErrorCode;
    }

    public static void setLastErrorCode(int lastErrorCode) {
        TErrCode.lastErrorCode = lastErrorCode;
    }

    public static void setMessage(String message) {
        TErrCode.message = message;
    }
}
