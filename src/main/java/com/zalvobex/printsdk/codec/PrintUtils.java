/*
 * Helpers for laying out text with an Android Paint and for building printer byte streams. Text
 * measurement feeds getTextBounds, which BarcodeGenerator uses to size captions. The array methods
 * split, join and extend byte arrays, and toGb18030Bytes encodes text as GB18030. None of the
 * array helpers writes into its inputs, though some return an input array itself instead of a
 * copy.
 */
package com.zalvobex.printsdk.codec;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrintUtils {

    /**
     * Height is |ascent| + descent from the font metrics, so it depends only on the paint's font
     * and size, not on any particular text.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.abs(fm.ascent) + fm.descent;
    }

    /**
     * 计算文本框
     * @param text 文本
     * @param paint 文本画笔
     * @return 文本框尺寸
     */
    public static Rect getTextBounds(String text, Paint paint){
        // Width and height are truncated to int, so 37.8 by 18.9 becomes a 37 by 18 rect at the
        // origin.
        float width = measureTextWidth(text, paint);
        float height = getTextHeight(paint);
        return new Rect(0, 0, (int)width,(int)height);
    }

    /**
     * measure text width.
     * @param text the text.
     * @param paint Paint.
     * @return width.
     */
    public static float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * byte[]拆分N份，每份字节不超过dataLen
     * @param orgByte 源数组
     * @param dataLen 每份最大长度
     * @return 拆分结果
     */
    public static List<byte[]> splitBytes(byte[] orgByte, int dataLen) {
        List<byte[]> simpleDataList = new ArrayList<>();
        // dataLen must be positive; zero throws ArithmeticException here. Example: a 10-byte array
        // with dataLen 4 gives count 2 and remainder 2, producing pieces of 4, 4 and 2 bytes.
        int count = orgByte.length / dataLen;
        int remainder = orgByte.length % dataLen;
        // An array shorter than dataLen, including an empty one, is returned as the only element
        // without copying. An array exactly dataLen long goes through the loop and is copied.
        if (orgByte.length < dataLen) {
            simpleDataList.add(orgByte);
            return simpleDataList;
        }
        for (int i = 0; i < count; i++) {
            byte[] temp = new byte[dataLen];
            for (int j = 0; j < dataLen; j++) {
                temp[j] = orgByte[i * dataLen + j];
            }
            simpleDataList.add(temp);
        }
        if (remainder != 0) {
            byte[] temp = new byte[remainder];
            for (int j = 0; j < remainder; j++) {
                temp[j] = orgByte[count * dataLen + j];
            }
            simpleDataList.add(temp);
        }
        return simpleDataList;
    }

    /**
     * 拼接两个数组
     *
     * @param before 前数组
     * @param last 后数组
     * @return 拼接结果
     */
    public static byte[] concatBytes(byte[] before, byte[] last) {
        byte[] byte_3;
        // If either array is null the other is returned as is, not copied; two nulls give null.
        if (before == null || last == null) {
            return before == null ? last : before;
        }
        byte_3 = new byte[before.length + last.length];
        for (int i = 0; i < byte_3.length; i++) {
            if (i < before.length) {
                byte_3[i] = before[i];
            } else {
                byte_3[i] = last[i - before.length];
            }
        }
        return byte_3;
    }

    /**
     * 拼接两个数组
     *
     * @param before 拼接在后的数组
     * @param last 拼接在前的数组
     * @return 拼接结果
     * 与concatBytes(byte[] before, byte[] last)不同之处是
     * 结果中last在前、before在后
     */
    public static byte[] prependBytes(byte[] before, byte[] last) {
        // Same null handling as concatBytes, but last is copied first and before after it, so
        // ([1,2], [3]) gives [3,1,2].
        if (before == null || last == null) {
            return before == null ? last : before;
        }
        byte[] byte_3 = new byte[before.length + last.length];
        System.arraycopy(last,0, byte_3, 0, last.length);
        System.arraycopy(before,0, byte_3, last.length, before.length);
        return byte_3;
    }

    /**
     * 数组合并byte
     *
     * @param bs 源数组
     * @param b 合并byte
     * @return 合并后的数组
     */
    public static byte[] appendByte(byte[] bs, byte b) {
        int i;
        // A null array is treated as empty, giving a one-byte array.
        if (bs == null) {
            byte[] bb = new byte[1];
            bb[0] = b;
            return bb;
        }

        byte[] bb = new byte[bs.length + 1];
        for (i = 0; i < bb.length - 1; i++) {
            bb[i] = bs[i];
        }
        bb[bb.length - 1] = b;

        return bb;
    }

    /**
     * 将文本按GB18030编码转为字节数组，空文本按""处理
     *
     * @param text 文本
     * @return 编码后的字节数组，编码不支持时为null
     */
    public static byte[] toGb18030Bytes(String text) {
        // Null and empty text both encode to an empty array. Null is returned only if the GB18030
        // charset is unavailable.
        text = TextUtils.isEmpty(text) ? "" : text;
        byte[] result = null;
        try {
            result = text.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
