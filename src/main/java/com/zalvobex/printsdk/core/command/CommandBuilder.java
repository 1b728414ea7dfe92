/*
 * Builds the byte commands sent to printers. A framed packet format carries numbered commands with
 * PNG images, UTF-8 strings or network settings. Raw escape sequences cover layout, form feed and
 * 24-row raster image bands. The command codes and BLE UUIDs are kept as mutable statics next to
 * the builders. Packet lengths are big-endian, while widths and values inside escape sequences are
 * written low byte first.
 */
package com.zalvobex.printsdk.core.command;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CommandBuilder {
    public static int cmdQueryStatus = 101;
    public static int cmdSetSsid = 102;
    public static int cmdSetNetwork = 103;
    public static int cmdSetPort = 104;
    public static int cmdSetMode = 51;
    public static int cmdPrintA = 80;
    public static int cmdPrintB = 81;
    public static int cmdPrintC = 82;
    public static int cmdPrintD = 83;
    public static int cmdReset = 110;
    public static int cmdStatusE = 83;
    public static int cmdFeedA = 100;
    public static int cmdFeedB = 101;
    public static int cmdFeedC = 102;
    public static int cmdFeedD = 103;
    public static int cmdFeedE = 104;
    public static int cmdDensityA = 80;
    public static int cmdDensityB = 81;
    public static int cmdDensityC = 82;
    public static int cmdDensityD = 90;
    /**
     * The write and notify characteristics share one UUID string.
     */
    public static String serviceUuid = "000000ff-0000-1000-8000-00805f9b34fb";
    public static String writeUuid = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static String notifyUuid = "0000ff01-0000-1000-8000-00805f9b34fb";

    public static byte[] formFeed() {
        return new byte[]{12};
    }

    /**
     * Concatenates three fixed sequences into 15 bytes (2 + 6 + 7); the last one carries ceil(mm *
     * 1800 / 127) low byte first, e.g. 100 mm gives 1418, written as 138 then 5.
     */
    public static byte[] buildLayoutCommand(double mm) {
        byte[] cmd1 = new byte[]{27, 64};
        byte[] cmd2 = new byte[]{27, 40, 85, 1, 0, 10};
        double dpi = 1800.0d;
        int val1 = (int) Math.ceil((mm * dpi) / 127.0d);
        byte[] cmd3 = new byte[]{27, 40, 67, 2, 0, (byte) (val1 % 256), (byte) (val1 / 256)};
        byte[] result = new byte[15];
        System.arraycopy(cmd1, 0, result, 0, 2);
        System.arraycopy(cmd2, 0, result, 2, 6);
        System.arraycopy(cmd3, 0, result, 8, 7);

        return result;

    }

    /**
     * The size is cut to its low 8 bits by the byte cast.
     */
    public static byte[] buildSelectCommand(int size) {
        return new byte[]{2, (byte) size};
    }

    public static byte[] buildBitmapCommand(int cmd, Bitmap bitmap) {
        byte[] content = encodePng(bitmap);
        return buildPacket(cmd, content);
    }
    public static byte[] buildStringCommand(int cmd, String string) {
        byte[] content = toUtf8Bytes(string);
        return buildPacket(cmd, content);
    }

    /**
     * Mode 0 sends only the mode byte. Any other mode sends 17 bytes: the mode, then four-byte
     * slots at offsets 1, 5, 9 and 13 for IP, subnet mask, gateway and DNS; an empty field leaves
     * its slot zero.
     */
    public static byte[] buildIpCommand(int mode, String ip, String subnetMask, String gateway, String dns) {
        if (mode == 0) {
            return buildPacket(cmdSetNetwork, new byte[]{(byte) mode});
        } else {
            byte[] content = new byte[17];
            content[0] = (byte) mode;
            int i = 0;
            if (!TextUtils.isEmpty(ip)) {
                String[] ips = ip.split("\\.");
                if (ips != null) {
                    for (String ipString : ips) {
                        content[i + 1] = (byte) Integer.parseInt(ipString);
                        i++;
                    }
                }
            }
            if (!TextUtils.isEmpty(subnetMask)) {
                String[] netMacs = subnetMask.split("\\.");
                if (netMacs != null) {
                    for (int i2 = 0; i2 < netMacs.length; i2++) {
                        content[i2 + 5] = (byte) Integer.parseInt(netMacs[i2]);
                    }
                }
            }
            if (!TextUtils.isEmpty(gateway)) {
                String[] mateway = gateway.split("\\.");
                if (mateway != null) {
                    for (int i3 = 0; i3 < mateway.length; i3++) {
                        content[i3 + 9] = (byte) Integer.parseInt(mateway[i3]);
                    }
                }
            }
            if (!TextUtils.isEmpty(dns)) {
                String[] dnss = dns.split("\\.");
                if (dnss != null) {
                    for (int i4 = 0; i4 < dnss.length; i4++) {
                        content[i4 + 13] = (byte) Integer.parseInt(dnss[i4]);
                    }
                }
            }
            return buildPacket(cmdSetNetwork, content);
        }
    }
    /**
     * Frames data as 1, the command byte, a three-byte big-endian payload length, then the
     * payload; e.g. a 300-byte payload gets length bytes 0, 1, 44 and yields a 305-byte packet.
     */
    public static byte[] buildPacket(int cmd, byte[] data) {
        byte[] cmdData = new byte[5 + data.length];
        cmdData[0] = (byte) 1;
        cmdData[1] = (byte) cmd;
        byte[] length = encodeLength(data.length);
        for (int i = 0; i < length.length; i++) {
            cmdData[i + 2] = length[i];
        }
        System.arraycopy(data, 0, cmdData, 5, data.length);
        return cmdData;
    }

    /**
     * Returns an empty array for a null bitmap or when closing the stream throws; otherwise the
     * PNG bytes at quality 100.
     */
    public static byte[] encodePng(Bitmap bitmap)  {
        try {
            if (bitmap == null) {
                return new byte[0];
            }
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
            byte[] values = byteArray.toByteArray();
            byteArray.close();
            return values;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Null or empty strings give an empty payload rather than an exception.
     */
    private static byte[] toUtf8Bytes(String string) {
        if (TextUtils.isEmpty(string)) {
            return new byte[0];
        }
        return string.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Only the low 24 bits survive, so lengths of 16777216 or more wrap.
     */
    public static byte[] encodeLength(int length) {
        return new byte[]{(byte) ((length >> 16) & 255), (byte) ((length >> 8) & 255), (byte) (length & 255)};
    }

    /**
     * Big-endian, high byte first.
     */
    public static byte[] encodeInt32(int param) {
        return new byte[]{(byte) ((param >> 24) & 255), (byte) ((param >> 16) & 255), (byte) ((param >> 8) & 255), (byte) (param & 255)};
    }

    /**
     * Slices the image into bands of 24 rows, e.g. height 50 gives 3 bands, with the last one
     * padded with white. Each band is an escape header with the width low byte first, three bytes
     * per column with the top pixel in the high bit, then 13 and a 24-row feed. A pixel prints
     * when its RGB value, with alpha masked off, is at or below 14737632.
     */
    public static byte[] encodeRasterBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int byteheight = (23 + height) / 24;
        // Three bytes per column plus slack for the 5-byte header and 4-byte trailer, e.g. width
        // 100 gives 369 + 1024 = 1393 bytes; the buffer is reused for every band.
        int cmdlen = (((width + 23) * 24) / 8) + 1024;
        int alllen = 1048576;
        byte[] pbuf = new byte[cmdlen];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(alllen);
        for (int h = 0; h <= byteheight - 1; h++) {
            int bDate = 0;
            // number of trailing all-white columns in this row
            int p = 0;
            pbuf[0] = (byte) 27;
            pbuf[1] = (byte) 42;
            pbuf[2] = (byte) 39;
            pbuf[3] = (byte) (width & 255);
            pbuf[4] = (byte) (width >> 8);
            // index of the last byte written to pbuf
            int i = 4;
            boolean isLineWhite = true;
            for (int x = 0; x <= width - 1; x++) {
                int k = 0;
                boolean isColumnWhite = true;
                while (k <= 2) {
                    int bit = 0;
                    while (bit <= 7) {
                        int b;
                        int y = ((h * 24) + (k * 8)) + bit;
                        if (y < height) {
                            b = bitmap.getPixel(x, y) & 16777215;
                        } else {
                            b = 16777215;
                        }
                        // Shifts in one pixel per step, so after eight rows the first row sits in
                        // the high bit.
                        bDate <<= 1;
                        if (b <= 14737632) {
                            bDate++;
                            isColumnWhite = false;
                            isLineWhite = false;
                        }
                        bit++;
                    }
                    i++;
                    pbuf[i] = (byte) bDate;
                    if (bDate != 0) {
                        isColumnWhite = false;
                    }
                    bDate = 0;
                    k++;
                }
                if (isColumnWhite) {
                    p++;
                } else {
                    p = 0;
                }
            }
            int emptyBefore;
            // drop the trailing white columns from the row
            if (!isLineWhite && p > 0) {
                // Rewinds three bytes per trailing white column and rewrites the width, e.g. width
                // 100 with 20 white columns moves i from 304 to 244 and sends width 80.
                i -= p * 3;
                emptyBefore = width - p;
                pbuf[3] = (byte) (emptyBefore & 255);
                pbuf[4] = (byte) (emptyBefore >> 8);
            }
            i++;
            pbuf[i] = (byte) 13;
            // emptyBefore is reused here as a plain index for the feed sequence that follows the
            // carriage return.
            emptyBefore = i + 1;
            pbuf[emptyBefore] = (byte) 27;
            i = emptyBefore + 1;
            pbuf[i] = (byte) 74;
            i++;
            pbuf[i] = (byte) 24;
            // end is the index of the last trailer byte, so end + 1 bytes are written for the
            // band.
            int end = i;
            // a blank row only feeds the paper
            if (isLineWhite) {
                buffer.write(27);
                buffer.write(74);
                buffer.write(24);
            } else {
                buffer.write(pbuf, 0, end + 1);
            }
        }

        // On a failure the whole result is dropped and an empty array is returned.
        try {
            buffer.flush();
            byte[] rst = buffer.toByteArray();
            buffer.close();
            return rst;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Crops the bottom rows that do not fill a whole 24-row band, e.g. height 50 becomes 48; a
     * height already divisible by 24 returns the same bitmap.
     */
    public static Bitmap trimToPrintLines(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rest = height - ((height / 24) * 24);
        if (rest == 0) return bitmap;

        return Bitmap.createBitmap(bitmap, 0,0,width,height-rest);
    }
}
