package com.dorvinix.imgconvert.cmd;

import android.graphics.Bitmap;

/**
 * 图片转热敏打印指令 (GS v 0 光栅位图)，透明像素按白底计算
 */
public class TJmCmdThermal {

    public byte[] convertImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerLine = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerLine * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (bytesPerLine & 0xff);
        data[5] = (byte) (bytesPerLine >> 8);
        data[6] = (byte) (height & 0xff);
        data[7] = (byte) (height >> 8);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isDark(pixels[x])) {
                    data[8 + y * bytesPerLine + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    // 与白底混合后亮度不大于 0xE0 视为深色
    private static boolean isDark(int pixel) {
        int alpha = pixel >>> 24;
        int luma = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int c = (pixel >> shift) & 0xff;
            c = (c * alpha + 0xff * (0xff - alpha)) / 0xff;
            luma += c * (shift == 16 ? 299 : shift == 8 ? 587 : 114);
        }
        return luma <= 0xe0 * 1000;
    }
}
