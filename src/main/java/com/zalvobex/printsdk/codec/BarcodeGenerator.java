/*
 * Turns text into black-and-white Android bitmaps using ZXing. QR codes come from
 * createQrCodeBitmap. One-dimensional barcodes come from createBarcodeBitmap, which maps a format
 * name to a BarcodeFormat, then encodes and trims the module matrix in encodeBarcodeBitmap. When
 * asked, it passes the result to appendCaption, which draws the data string centred beneath the
 * code, stretched by justifyText toward the code's width. appendCaption recycles its input bitmap,
 * so callers must not use that bitmap afterwards. Both encoders ask for UTF-8 and a zero margin.
 */
package com.zalvobex.printsdk.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BarcodeGenerator {
    /**
     * 生成二维码图片
     *
     * @param url 二维码内容
     * @param sizeInPixels 图片边长，限制在128到500之间
     * @return 二维码图片，内容为空或编码失败时为null
     */
    public static Bitmap createQrCodeBitmap(String url, int sizeInPixels) {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        // Clamps the side length into 128..500: a request of 100 gives 128, 800 gives 500, and 300
        // stays 300.
        final int WIDTH = sizeInPixels >= 128 ? (sizeInPixels <= 500 ? sizeInPixels : 500) : 128;
        final int HEIGHT = WIDTH;
        try {
            // Null or empty content returns null before any encoding work.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Bitmap bitmap;
            int[] pixels;
            BitMatrix bm;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 0 leaves no white quiet zone around the symbol, so the modules reach the
            // bitmap edges.
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            bm = writer.encode(url, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
            pixels = new int[WIDTH * HEIGHT];
            // Copies the matrix row by row into an ARGB array indexed y * WIDTH + x, the row-major
            // layout that setPixels expects with a stride of WIDTH.
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    if (bm.get(x, y))
                        pixels[y * WIDTH + x] = BLACK;
                    else
                        pixels[y * WIDTH + x] = WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在条码图片下方加上文字说明，并回收原图
     */
    protected static Bitmap appendCaption(String caption, Bitmap codeBitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(16.0f);
        Rect r = PrintUtils.getTextBounds(caption, paint);
        // The canvas is as wide as the wider of the code and the caption, and as tall as the code
        // plus one text line plus 3 pixels.
        int maxWidth = Math.max(codeBitmap.getWidth(), r.width());
        float top = paint.ascent();
        float bottom = paint.descent();
        float yOset = Math.abs(top + bottom) * 1.0f / 2;
        int bitmapHeight = codeBitmap.getHeight() + r.height() + 3;
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE); // 填充白色背景
        // scale_h works out to exactly 1 because its numerator equals the code height, and scale_w
        // is at least 1, so the minimum is 1 and the code is drawn at its own size. The
        // translation then centres it horizontally: a 120-wide code on a 200-wide canvas starts at
        // x = 40.
        float scale_w = maxWidth * 1.0f / codeBitmap.getWidth();
        float scale_h = (bitmapHeight - 3 - r.height()) * 1.0f / codeBitmap.getHeight();
        float scale = Math.min(scale_h, scale_w);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((maxWidth - codeBitmap.getWidth() * scale) / 2, 0);
        canvas.drawBitmap(codeBitmap, matrix, paint);
        // Spaces are inserted between characters so a caption narrower than the code stretches
        // toward maxWidth. The bounds are measured again because the text changed.
        caption = justifyText(maxWidth, r.width(), caption, paint);
        r = PrintUtils.getTextBounds(caption, paint);
        // The baseline sits half a text height above the bottom edge, pushed down by half of
        // |ascent + descent|. This centres the glyphs around that point instead of resting them on
        // it.
        canvas.drawText(caption, (maxWidth - r.width()) / 2, bitmapHeight - (r.height() >> 1) + yOset, paint);
        // The source bitmap is recycled here and is unusable after this call.
        codeBitmap.recycle();
        return bitmap;
    }

    protected static Bitmap encodeBarcodeBitmap(String text, BarcodeFormat barcodeFormat, int width, int height) {
        BitMatrix bitMatrix;
        Bitmap bitmap;
        int[] pixels;
        int w, h;
        int bm_width, bm_height;
        int color_black = 0xff000000;
        int color_white = 0xffffffff;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            bitMatrix = writer.encode(text, barcodeFormat, width, height, hints);
            // The trimmed matrix, not the requested width and height, sets the bitmap size, so the
            // result can be smaller than requested.
            bitMatrix = trimBitMatrix(bitMatrix);
            bm_width = bitMatrix.getWidth();
            bm_height = bitMatrix.getHeight();
            pixels = new int[bm_width * bm_height];
            for (h = 0; h < bm_height; h++) {
                int offset = h * bm_width;
                for (w = 0; w < bm_width; w++) {
                    pixels[offset + w] = bitMatrix.get(w, h) ? color_black : color_white;
                }
            }
            bitmap = Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bm_width, 0, 0, bm_width, bm_height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a case-insensitive format name to a ZXing format; a null or unrecognised name falls
     * back to CODE_128. Returns null when encoding fails, and adds the data as a caption only when
     * encoding succeeded.
     */
    public static Bitmap createBarcodeBitmap(String data, String format, boolean caption, int widthInPixels, int heightInPixels) {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
        if ("UPC-A".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.UPC_A;
        } else if ("UPC-E".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.UPC_E;
        } else if ("EAN13".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.EAN_13;
        } else if ("EAN8".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.EAN_8;
        } else if ("CODE39".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.CODE_39;
        } else if ("ITF".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.ITF;
        } else if ("CODABAR".equalsIgnoreCase(format)) {
            barcodeFormat = BarcodeFormat.CODABAR;
        }

        Bitmap src = encodeBarcodeBitmap(data, barcodeFormat, widthInPixels, heightInPixels);
        if (caption && src != null) {
            return appendCaption(data, src);
        } else {
            return src;
        }
    }

    /**
     * 裁掉码图四周的空白，只保留包含黑点的区域
     */
    private static BitMatrix trimBitMatrix(BitMatrix matrix) {
        int width, height, left, top;

        // getEnclosingRectangle yields {left, top, width, height} of the dark modules, so the
        // variables named left and top here hold the width and height. For {10, 0, 200, 50} the
        // copy is 200 by 50, and its bit (0, 0) comes from (10, 0) in the source.
        int[] bm_rec = matrix.getEnclosingRectangle();
        left = bm_rec[2];
        top = bm_rec[3];
        BitMatrix bitMatrix1 = new BitMatrix(left, top);
        bitMatrix1.clear();
        for (width = 0; width < left; width++) {
            for (height = 0; height < top; height++) {
                if (matrix.get(width + bm_rec[0], height + bm_rec[1])) {
                    bitMatrix1.set(width, height);
                }
            }
        }
        return bitMatrix1;
    }

    /**
     * Builds a run of count spaces; a zero or negative count gives an empty string.
     */
    private static String makeSpaces(int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result = result + " ";
        }
        return result;
    }

    /**
     * 在字符之间均匀插入空格，使文本宽度接近orgWidthInPixels
     */
    public static String justifyText(int orgWidthInPixels, int textWidthInPixels, String text, Paint paint) {
        Rect r;
        int width;
        int sLen;
        int sp;
        int spaces;
        String spans;

        r = PrintUtils.getTextBounds(" ", paint);
        width = r.width();

        // Example: orgWidth 200, textWidth 120 and a 4-pixel space give 80 / 4 = 20 spaces. A
        // five-character text has four gaps, so each gap gets 5 spaces. A text wider than the
        // target makes the count zero or negative, and makeSpaces then inserts nothing.
        spaces = orgWidthInPixels - textWidthInPixels;
        sLen = spaces / width;
        // Texts of zero or one character have no gaps to pad and are returned unchanged.
        if ((text.length() - 1) <= 0) {
            return text;
        }
        sp = sLen / (text.length() - 1);
        spans = String.valueOf(text.charAt(0));

        for (int i = 1; i < text.length(); i++) {
            spans = spans + makeSpaces(sp) + String.valueOf(text.charAt(i));
        }

        return spans;
    }
}
