/*
 * Holds one discovered printer's device id and address together with its transport, which defaults
 * to WiFi. It also holds the mdl and tp values and the progress, status, pstatus and taskid fields
 * of a print job. Every field is set only through the constructors or plain setters, with no
 * checks, so null strings and any int value are kept as given.
 */
package com.zalvobex.printsdk.bean;

/**
 * 设备信息
 */
public class DeviceInfo {
    /**
     * device id
     */
    private String did;
    /**
     * mac or ip addr
     */
    private String address;

    private int deviceType;

    /**
     * Starts as TRANS_WIFI, so an instance whose transport is never set reports WiFi rather than
     * null; setTransType can still store null here.
     */
    private TransType transType = TransType.TRANS_WIFI;

    public DeviceInfo() {

    }

    public DeviceInfo(String did, String address) {
        this.did = did;
        this.address = address;
    }

    private String mdl;
    private int tp;

    private int progress;
    private int status;
    private int pstatus;
    private String taskid;

    public String getAddress() {
        return address;
    }

    public String getDid() {
        return did;
    }

    public String getMdl() {
        return mdl;
    }

    public int getProgress() {
        return progress;
    }

    public int getPstatus() {
        return pstatus;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskid() {
        return taskid;
    }

    public int getTp() {
        return tp;
    }

    public TransType getTransType() {
        return transType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMdl(String mdl) {
        this.mdl = mdl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public void setTransType(TransType transType) {
        this.transType = transType;
    }
}
