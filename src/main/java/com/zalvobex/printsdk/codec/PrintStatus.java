/*
 * Keeps the most recent print error as a single static code shared by every caller. Package code
 * sets it through setErrorCode, and anyone can read it as a number or as a Chinese message. The
 * code starts as ERROR_NONE and each setErrorCode call overwrites the previous value, so a reader
 * sees only the latest error. Codes fall into hundreds: Bluetooth and socket errors at 100 to 104,
 * printer checks at 200 to 203, and image handling at 300 to 302.
 */
package com.zalvobex.printsdk.codec;

public final class PrintStatus {

    /**
     * ERROR_NONE is 0xFFFF (65535), outside every error group, and is also the starting value of
     * errorCode.
     */
    static final int ERROR_NONE = 0xFFFF;

    static final int ERROR_BT_ADDRESS_EMPTY = 0x0064;
    static final int ERROR_BT_CONNECT = 0x0065;
    static final int ERROR_BT_PAIR = 0x0066;
    static final int ERROR_SOCKET_WRITE = 0x0067;
    static final int ERROR_SOCKET_READ = 0x0068;

    static final int ERROR_CHECK_RESPONSE_LENGTH = 0x00C8;
    static final int ERROR_CHECK_FAILED = 0x00C9;
    static final int ERROR_CHECK_TIMEOUT = 0x00CA;
    static final int ERROR_PRINTER_TYPE = 0x00CB;

    static final int ERROR_LOCAL_IMAGE_MISSING = 0x012C;
    static final int ERROR_IMAGE_DECODE = 0x012D;
    static final int ERROR_IMAGE_CONVERT = 0x012E;

    /**
     * Held in a static field, so all callers and threads see one shared value; after class
     * initialisation only setErrorCode changes it.
     */
    private static int errorCode = ERROR_NONE;

    private static final String MESSAGE_BT_ADDRESS_EMPTY = "蓝牙设备地址为空";
    private static final String MESSAGE_BT_PAIR = "蓝牙设备配对失败";
    private static final String MESSAGE_BT_CONNECT = "蓝牙设备连接失败";
    private static final String MESSAGE_SOCKET_WRITE = "蓝牙socket写失败";
    private static final String MESSAGE_SOCKET_READ = "蓝牙socket读失败";

    private static final String MESSAGE_CHECK_RESPONSE_LENGTH = "打印机校验应答包返回长度有误";
    private static final String MESSAGE_CHECK_FAILED = "打印机校验不通过";
    private static final String MESSAGE_CHECK_TIMEOUT = "打印机校验等待应答包超时";
    private static final String MESSAGE_PRINTER_TYPE = "打印机类型获取有误";

    private static final String MESSAGE_LOCAL_IMAGE_MISSING = "本地图片不存在";
    private static final String MESSAGE_IMAGE_DECODE = "图片解码失败";
    private static final String MESSAGE_IMAGE_CONVERT = "图片转换打印指令失败";

    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * Package-private, so only classes in this package can record an error.
     */
    static void setErrorCode(int errCode) {
        errorCode = errCode;
    }

    /**
     * Looks up the text for the stored code. ERROR_NONE, and any code without a case, leave the
     * result as the empty string.
     */
    public static String getErrorMessage() {
        String msg = "";
        switch (errorCode) {
            case PrintStatus.ERROR_BT_ADDRESS_EMPTY:
                msg = PrintStatus.MESSAGE_BT_ADDRESS_EMPTY;
                break;
            case PrintStatus.ERROR_BT_PAIR:
                msg = PrintStatus.MESSAGE_BT_PAIR;
                break;
            case PrintStatus.ERROR_BT_CONNECT:
                msg = PrintStatus.MESSAGE_BT_CONNECT;
                break;
            case PrintStatus.ERROR_SOCKET_WRITE:
                msg = PrintStatus.MESSAGE_SOCKET_WRITE;
                break;
            case PrintStatus.ERROR_SOCKET_READ:
                msg = PrintStatus.MESSAGE_SOCKET_READ;
                break;
            case PrintStatus.ERROR_CHECK_RESPONSE_LENGTH:
                msg = PrintStatus.MESSAGE_CHECK_RESPONSE_LENGTH;
                break;
            case PrintStatus.ERROR_CHECK_FAILED:
                msg = PrintStatus.MESSAGE_CHECK_FAILED;
                break;
            case PrintStatus.ERROR_CHECK_TIMEOUT:
                msg = PrintStatus.MESSAGE_CHECK_TIMEOUT;
                break;
            case PrintStatus.ERROR_PRINTER_TYPE:
                msg = PrintStatus.MESSAGE_PRINTER_TYPE;
                break;
            case PrintStatus.ERROR_LOCAL_IMAGE_MISSING:
                msg = PrintStatus.MESSAGE_LOCAL_IMAGE_MISSING;
                break;
            case PrintStatus.ERROR_IMAGE_DECODE:
                msg = PrintStatus.MESSAGE_IMAGE_DECODE;
                break;
            case PrintStatus.ERROR_IMAGE_CONVERT:
                msg = PrintStatus.MESSAGE_IMAGE_CONVERT;
                break;
        }
        return msg;
    }
}
