/*
 * Builds the settings for one print job through static factories, each of which picks a ptype code
 * and stores the matching payload in the untyped data field: 0 for ESC bytes, 1 for an HTML
 * string, 2 for a JSON string, 3 for a TableManage and 4 for a Bitmap. Every factory also stamps
 * taskid with the current time in milliseconds, so two jobs made within the same millisecond share
 * a taskid.
 */
package com.zalvobex.printsdk.bean;

import android.graphics.Bitmap;

import com.zalvobex.printsdk.bean.table.TableManage;

public class PrintParameters {
    /**
     * Not final: reassigning PT_THERMAL also changes the printType default given to every instance
     * created afterwards.
     */
    public static int PT_DOT9 = 0;
    public static int PT_DOT24 = 1;
    public static int PT_THERMAL = 2;
    public static int PT_INK = 3;
    public String taskid;
    public int copies = 1;
    public int ptype = 1;
    public double paper_width = 80.0;
    public double paper_height;
    public int paper_type = 1;
    /**
     * Holds a byte[], String, TableManage or Bitmap depending on ptype; nothing here checks that
     * the two agree when these public fields are set directly.
     */
    public Object data;

    public String printModel = "CLP-180";
    public int printType = PT_THERMAL;

    /**
     * data is TableManage.
     * @param width paper width
     * @param height paper height
     */
    public static PrintParameters createTablePrint(double width, double height, TableManage data) {
        // Only width, height and ptype are set here; printType and printModel keep their defaults
        // of PT_THERMAL and CLP-180.
        PrintParameters pp = new PrintParameters();
        pp.paper_width = width;
        pp.paper_height = height;
        pp.ptype = 3;
        pp.data = data;
        pp.taskid = String.valueOf(System.currentTimeMillis());
        return pp;
    }

    /**
     * string is html.
     * @param str html string
     * @param printModel printer model
     * @param printType PrintParameters.PT_DOT24, PrintParameters.PT_DOT9, PrintParameters.PT_THERMAL or PrintParameters.PT_INK
     */
    public static PrintParameters createHtmlPrint(String str, int printType, String printModel) {
        PrintParameters pp = new PrintParameters();
        pp.ptype = 1;
        pp.data = str;
        pp.printType = printType;
        pp.printModel = printModel;
        pp.taskid = String.valueOf(System.currentTimeMillis());
        return pp;
    }

    /**
     * string is json.
     * @param json json string
     */
    public static PrintParameters createJsonPrint(String json) {
        // JSON jobs keep the default 80.0 paper width, zero height, thermal print type and CLP-180
        // model.
        PrintParameters pp = new PrintParameters();
        pp.ptype = 2;
        pp.data = json;
        pp.taskid = String.valueOf(System.currentTimeMillis());
        return pp;
    }

    public static PrintParameters createEscPrint(byte[] data) {
        PrintParameters pp = new PrintParameters();
        pp.ptype = 0;
        pp.data = data;
        pp.taskid = String.valueOf(System.currentTimeMillis());
        return pp;
    }

    /**
     * data is Bitmap.
     * @param bitmap Bitmap
     * @param printType PrintParameters.PT_DOT24, PrintParameters.PT_DOT9, PrintParameters.PT_THERMAL or PrintParameters.PT_INK
     */
    public static PrintParameters createBitmapPrint(Bitmap bitmap, int printType) {
        PrintParameters pp = new PrintParameters();
        pp.ptype = 4;
        pp.data = bitmap;
        pp.printType = printType;
        pp.taskid = String.valueOf(System.currentTimeMillis());
        return pp;
    }

    @Override
    public String toString() {
        // Appends data through its own toString, so a byte[] payload shows as an array reference
        // rather than its contents.
        return "PrintParameters{" +
                "taskid='" + taskid + '\'' +
                ", copies=" + copies +
                ", ptype=" + ptype +
                ", paper_width=" + paper_width +
                ", paper_height=" + paper_height +
                ", paper_type=" + paper_type +
                ", data=" + data +
                ", printModel='" + printModel + '\'' +
                ", printType=" + printType +
                '}';
    }
}
