package com.zalvobex.printsdk.bean;

/**
 * 打印任务结果
 */
public class PrintResult {
    public String taskId;
    public int state;
    public String msg;
}
