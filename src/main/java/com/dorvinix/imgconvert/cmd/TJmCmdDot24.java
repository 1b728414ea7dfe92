package com.dorvinix.imgconvert.cmd;

import android.graphics.Bitmap;

import com.dorvinix.imgconvert.a.RasterEncoder;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 24 针打印指令 (ESC * 39)
 */
public class TJmCmdDot24 {

    public byte[] convertImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RasterEncoder(bitmap).writeStream24(out);
        return out.toByteArray();
    }
}
