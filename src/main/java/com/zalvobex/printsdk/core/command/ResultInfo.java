/*
 * Plain data holder for a result: a type code, a UUID string and an optional byte payload, plus
 * name and status fields that toString leaves out. defaultVersion and sequenceNumber are static,
 * so every instance shares them.
 */
package com.zalvobex.printsdk.core.command;

import java.util.Arrays;

public class ResultInfo {
    public static int defaultVersion = 1;
    public static int sequenceNumber;
    public String name;
    public int status;
    public String uuid;
    public int type;
    public byte[] value;

    public ResultInfo() {
    }

    public ResultInfo (int type,String uuid){
        this.uuid = uuid;
        this.type = type;
    }
    public ResultInfo(int type, String uuid, byte[] value) {
        this.uuid = uuid;
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ResultInfo{uuid=" + this.uuid + ", value=" + Arrays.toString(this.value)
                + ", type=" + this.type + "}";
    }
}
