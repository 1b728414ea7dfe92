/*
 * Turns an Android bitmap into printer byte commands, either as ESC * 24-dot column bands built
 * here or through a raster writer picked by print mode. The band encoder walks the image in 24-row
 * strips and packs each column into three bytes, one bit per pixel. It trims trailing blank
 * columns and ends each strip with a carriage return and a 24-dot paper feed. The mode-based and
 * file-based entry points report failure by returning null and storing an error code in
 * PrintStatus: 300 for a missing file, 301 for a decode exception and 302 for any encoding
 * failure.
 */
package com.zalvobex.printsdk.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class EscPosBitmap {
    public EscPosBitmap() {
    }

    /**
     * All-white strips shrink to a bare ESC J 24 feed, and a height of 0 gives an empty array.
     */
    public static byte[] encodeBitmap(Bitmap bitmapData) {
        int width = bitmapData.getWidth();
        int height = bitmapData.getHeight();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Must hold three data bytes per column plus the 5-byte header and 4-byte trailer; for
        // width 384 that is 5 + 1152 + 4 = 1161 bytes, against 1221 + 1024 = 2245 allocated.
        byte[] lineBuffer = new byte[(width + 23) * 24 / 8 + 1024];
        DataOutputStream variables;

        try {
            variables = new DataOutputStream(data);
        } catch (Exception e) {
            e.printStackTrace();
            variables = null;
        }

        int k2 = 0;
        // Band count is height rounded up to 24, e.g. height 50 gives 3 bands, the last covering
        // rows 48 to 71.
        for (int j = 0; j <= (height + 23) / 24 - 1; ++j) {
            // ESC * 39: one 24-dot image line, width as low/high byte
            lineBuffer[0] = 27;
            lineBuffer[1] = 42;
            lineBuffer[2] = 39;
            lineBuffer[3] = (byte) (width & 0xff);
            // Little-endian split, e.g. width 300 gives 44 and 1.
            lineBuffer[4] = (byte) (width >> 8);
            int deviceMemory = 5;
            boolean bandBlank = true;
            int blankColumns = 0;

            for (int l = 0; l <= width - 1; ++l) {
                boolean columnBlank = true;

                for (int k = 0; k <= 2; ++k) {
                    for (int u1_Hbits = 0; u1_Hbits <= 7; ++u1_Hbits) {
                        // k picks the byte within the column and u1_Hbits the row within that
                        // byte; each bit shifts in at the bottom, so the top row of each byte ends
                        // in its high bit.
                        int y = j * 24 + k * 8 + u1_Hbits;
                        int u1_Lbits;
                        if (y >= height) {
                            // Rows past the image bottom count as white, so a partial last band
                            // prints nothing there.
                            u1_Lbits = 16777215;
                        } else {
                            u1_Lbits = bitmapData.getPixel(l, y) & 0xffffff;
                        }

                        k2 <<= 1;
                        // pixels at or below 0xE0E0E0 are printed as dots
                        if (u1_Lbits <= 14737632) {
                            ++k2;
                            bandBlank = false;
                            blankColumns = 0;
                        }
                    }

                    lineBuffer[deviceMemory++] = (byte) k2;
                    if (k2 != 0) {
                        columnBlank = false;
                    }
                    k2 = 0;
                }

                // Any dark pixel resets the count, so after the loop it holds only the run of
                // blank columns at the right edge.
                if (columnBlank) {
                    ++blankColumns;
                } else {
                    blankColumns = 0;
                }
                k2 = 0;
            }

            // drop trailing blank columns and shrink the declared width
            if (!bandBlank && blankColumns > 0) {
                // Each column used three bytes, so width 100 with 10 trailing blank columns keeps
                // 270 data bytes and declares width 90.
                deviceMemory -= blankColumns * 3;
                int printedWidth = width - blankColumns;
                lineBuffer[3] = (byte) (printedWidth & 0xff);
                lineBuffer[4] = (byte) (printedWidth >> 8);
            }

            // ESC J 24 advances the paper by the 24 dots just printed, so the next band follows it
            // directly.
            lineBuffer[deviceMemory++] = 13;
            lineBuffer[deviceMemory++] = 27;
            lineBuffer[deviceMemory++] = 74;
            lineBuffer[deviceMemory++] = 24;
            if (variables != null) {
                try {
                    if (bandBlank) {
                        // empty band: only feed the paper
                        variables.writeByte(27);
                        variables.writeByte(74);
                        variables.writeByte(24);
                    } else {
                        // A failed write only prints the stack trace; this band is lost but later
                        // bands are still encoded.
                        variables.write(lineBuffer, 0, deviceMemory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            k2 = 0;
        }

        if (variables != null) {
            try {
                variables.flush();
                variables.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data.toByteArray();
    }

    /**
     * Mode 0 uses writeRaster and modes 1 to 3 share writeRasterTriple; any other mode leaves
     * readerFlag at 0 and so ends with error 302 and null.
     */
    public static byte[] encodeBitmapWithMode(Bitmap bitmapData, int printMode) {
        int readerFlag = 0;
        RasterPrinter rasterPrinter = new RasterPrinter(bitmapData);
        byte[] writer = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        switch (printMode) {
            case 0:
                try {
                    readerFlag = rasterPrinter.writeRaster(buffer);
                } catch (Exception e) {
                    PrintStatus.setErrorCode(302);
                    return null;
                }
                break;
            case 1:
            case 2:
            case 3:
                try {
                    readerFlag = rasterPrinter.writeRasterTriple(buffer);
                } catch (Exception e) {
                    PrintStatus.setErrorCode(302);
                    return null;
                }
                break;
            default:
                break;
        }
        if (readerFlag == 1) {
            writer = buffer.toByteArray();
        } else {
            PrintStatus.setErrorCode(302);
        }
        return writer;
    }

    /**
     * Same mode dispatch and result check as encodeBitmapWithMode, applied to the image decoded
     * from fileName.
     */
    public static byte[] encodeFile(String fileName, int printMode) {
        byte[] writer = null;
        if (FileChecker.fileExists(fileName)) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(fileName);
            } catch (Exception e) {
                PrintStatus.setErrorCode(301);
                return null;
            }
            int readerFlag = 0;
            RasterPrinter rasterPrinter = new RasterPrinter(bitmap);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            switch (printMode) {
                case 0:
                    try {
                        readerFlag = rasterPrinter.writeRaster(buffer);
                    } catch (Exception e) {
                        PrintStatus.setErrorCode(302);
                        return null;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    try {
                        readerFlag = rasterPrinter.writeRasterTriple(buffer);
                    } catch (Exception e) {
                        PrintStatus.setErrorCode(302);
                        return null;
                    }
                    break;
                default:
                    break;
            }
            if (readerFlag == 1) {
                writer = buffer.toByteArray();
            } else {
                PrintStatus.setErrorCode(302);
            }
            return writer;
        } else {
            PrintStatus.setErrorCode(300);
            return writer;
        }
    }
}
