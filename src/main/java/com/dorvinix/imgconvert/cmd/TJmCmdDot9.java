package com.dorvinix.imgconvert.cmd;

import android.graphics.Bitmap;

import com.dorvinix.imgconvert.a.RasterEncoder;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 9 针打印指令 (ESC * 1, 8 点一行)
 */
public class TJmCmdDot9 {

    public byte[] convertImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RasterEncoder(bitmap).writeStream8(out);
        return out.toByteArray();
    }
}
