/*
 * Shared integer codes for results and connection-state messages. Some values repeat across
 * groups, for example OK and CONNECTED are both 0, so a code's meaning depends on where it is
 * used.
 */
package com.zalvobex.printsdk.core;

/**
 * 联网状态机状态
 */

public class States {
    public static final int OK = 0;
    public static final int ERROR = -1;

    public static final int CALLBACK_CONNECTED = 100;//已连接

    public static final int CONNECTED = 0 ;//已连接
    public static final int NOT_CONNECTED = 1;//未连接
    public static final int DIS_CONNECTED = 2;//连接断开
    public static final int READ_DATA = 3;//读数据
    /**
     * The only code SearchHandler acts on.
     */
    public static final int SEARCH_DEVICE = 4;
    public static final int READ_TIMEOUT = 5; //读数据超时
    public static final int CHECK_TIME = 6;//打印状态检查
    public static final int SEND_DATA = 7;//发送数据

}
