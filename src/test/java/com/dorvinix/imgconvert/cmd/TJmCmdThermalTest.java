package com.dorvinix.imgconvert.cmd;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TJmCmdThermalTest {

    @Test
    public void imageBecomesRasterRowsOnWhitePaper() {
        Bitmap image = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        image.setPixels(new int[]{Color.BLACK, Color.TRANSPARENT, Color.WHITE, 0xFFE0E0E0, 0xFFE1E1E1,
                0x80000000, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK}, 0, 10, 0, 0, 10, 1);
        // GS v 0, 2 bytes a row, 2 rows; dark = brightness at or below 0xE0 over white, leftmost dot in the high bit
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0x94, 0x40, 0, 0},
                new TJmCmdThermal().convertImage(image));
    }

    @Test
    public void pureRedPrintsAsDarkDots() {
        Bitmap red = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, (byte) 0xFF}, new TJmCmdThermal().convertImage(red));
    }
}
