/*
 * Builds the JSON print-task messages, wraps strings or byte payloads into binary packets, reads a
 * packet's length back, and cuts, joins and splits byte arrays. Every packet uses the same layout:
 * a header byte, a type byte, a four-byte little-endian payload length, then the payload. The wrap
 * methods therefore rely on intToBytes, and readPacketLength relies on readInt. Logging and the
 * debug file dump are all switched by the static gIsLog flag, which is off until a caller sets it.
 */
package com.zalvobex.printsdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalvobex.printsdk.bean.PrintParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintUtils {

    /**
     * Start byte of every packet; readPacketLength returns 0 for data whose first byte differs.
     */
    public static final byte packetHeader = (byte) 0xBC;
    /**
     * Type byte for type-1 string packets, and also the value written into the four bytes after
     * the length in wrapWithHeader.
     */
    public static final byte packetTypeFlag = (byte) 0x01;
    public static final byte packetTail = (byte) 0xFC;


    /**
     * Writes to logcat under gTag and sends the same text to the LogWriter singleton; does nothing
     * while gIsLog is false.
     */
    public static void errorLog(String word) {
        if (gIsLog) {
            Log.e(gTag, word);

            LogWriter.getInstance().write(word);
        }
    }

    /**
     * Like debugLog, but the logcat tag is the full name of cls, so cls must be non-null while
     * logging is on.
     */
    public static void debugLogFor(Class<?> cls, String word) {
        if (gIsLog) {
            Log.d(cls.getName(), word);

            LogWriter.getInstance().write(word);
        }
    }

    public static String gTag = "print";
    /**
     * Shared switch read by every log method and by writeDebugFile; while it is false, nothing is
     * logged or written to disk.
     */
    public static boolean gIsLog = false;

    public static void debugLog(String word) {
        if (gIsLog) {
            Log.d(gTag, word);

            LogWriter.getInstance().write(word);

        }
    }

    /**
     * The message always has tp 1002. When data is a String, it is parsed and nested as a JSON
     * object under pdata, so the receiver gets structured data; other data types leave pdata out.
     * Malformed data throws JSONException, which is caught below, so the method returns an empty
     * string instead of a message.
     */
    public static String buildPrintJson(PrintParameters printParameters) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tp", 1002);
            jsonObject.put("taskid", printParameters.taskid);
            jsonObject.put("copies", printParameters.copies);
            jsonObject.put("ptype", printParameters.ptype);
            jsonObject.put("paper_width", printParameters.paper_width);
            jsonObject.put("paper_height", printParameters.paper_height);
            jsonObject.put("paper_type", printParameters.paper_type);
            if (printParameters.data instanceof String) {
                JSONObject data = new JSONObject((String) printParameters.data);
                jsonObject.put("pdata", data);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * A minimal task with one copy, ptype 1, paper_type 1 and no paper size; pdata is stored as a
     * plain string value.
     */
    public static String buildTextJson(String pdata, String taskid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tp", 1002);
            jsonObject.put("taskid", taskid);
            jsonObject.put("copies", 1);
            jsonObject.put("ptype", 1);
            jsonObject.put("paper_type", 1);
            jsonObject.put("pdata", pdata);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads the platform system property through getSystemProperty and returns true only when its
     * value starts with "mt", ignoring case. A failed lookup returns the empty string, which gives
     * false.
     */
    public static boolean isMediaTekPlatform() {
        String s = getSystemProperty("ro.mediatek.platform");
        return s != null && s.toLowerCase().startsWith("mt");
    }

    /**
     * Calls SystemProperties.get(String) by reflection because that class is not public SDK API.
     * IllegalArgumentException is passed to the caller; any other failure, such as a missing class
     * or method or denied access, returns the initial empty string.
     */
    public static String getSystemProperty(String property) {
        String ret = "";

        try {
            final Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            ret = (String) SystemPropertiesClass.getMethod("get", String.class).invoke(SystemPropertiesClass, new String(property));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ;
        }

        return ret;

    }

    public static boolean bytesEqual(byte[] b1, byte[] b2) {
        // A null on either side gives false, even when both arrays are null.
        if (b1 == null || b2 == null)
            return false;

        if (b1.length != b2.length)
            return false;

        for (int i = 0; i < b1.length; ++i) {
            if (b1[i] != b2[i])
                return false;
        }

        return true;
    }

    /**
     * Layout: byte 0 is the header, byte 1 is type 0, bytes 2 to 5 hold the payload length low
     * byte first, and the UTF-8 payload starts at byte 6. For example, "AB" gives 8 bytes: BC 00
     * 02 00 00 00 followed by the two payload bytes. A null or empty command gives a bare 6-byte
     * header with length 0.
     */
    public static byte[] wrapStringPacketZero(String command) {
        byte[] commandBytes = toUtf8Bytes(command);
        byte[] result = new byte[6 + commandBytes.length];
        System.arraycopy(commandBytes, 0, result, 6, commandBytes.length);
        result[0] = packetHeader;
        result[1] = 0x0;
        byte[] size = intToBytes(commandBytes.length);
        for (int i = 0; i < size.length; ++i) {
            result[i + 2] = size[i];
        }

        return result;
    }

    /**
     * Same layout as wrapStringPacketZero, but byte 1 is the type-1 flag.
     */
    public static byte[] wrapStringPacketTypeOne(String command) {
        byte[] commandBytes = toUtf8Bytes(command);
        byte[] result = new byte[6 + commandBytes.length];
        System.arraycopy(commandBytes, 0, result, 6, commandBytes.length);
        result[0] = packetHeader;
        result[1] = packetTypeFlag;
        byte[] size = intToBytes(commandBytes.length);
        for (int i = 0; i < size.length; ++i) {
            result[i + 2] = size[i];
        }

        return result;
    }

    /**
     * Produces the same bytes as wrapStringPacketTypeOne for the same input.
     */
    public static byte[] wrapStringPacketAlt(String command) {
        byte[] commandBytes = toUtf8Bytes(command);
        byte[] result = new byte[6 + commandBytes.length];
        System.arraycopy(commandBytes, 0, result, 6, commandBytes.length);
        result[0] = packetHeader;
        result[1] = packetTypeFlag;
        byte[] size = intToBytes(commandBytes.length);
        for (int i = 0; i < size.length; ++i) {
            result[i + 2] = size[i];
        }
        return result;
    }

    /**
     * Unlike buildPrintJson, string data is stored as a JSON string value, so it is escaped in the
     * output rather than nested as an object.
     */
    public static String buildPrintJsonRaw(PrintParameters printParameters) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tp", 1002);
            jsonObject.put("taskid", printParameters.taskid);
            jsonObject.put("copies", printParameters.copies);
            jsonObject.put("ptype", printParameters.ptype);
            jsonObject.put("paper_width", printParameters.paper_width);
            jsonObject.put("paper_height", printParameters.paper_height);
            jsonObject.put("paper_type", printParameters.paper_type);
            if (printParameters.data instanceof String) {
                jsonObject.put("pdata", printParameters.data);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads four bytes at start, low byte first, so start + 3 must lie inside the array. Masking
     * with 0xFF stops sign extension: 2C 01 00 00 reads as 300.
     */
    public static int readInt(byte[] data, int start) {
        int b1 = data[start] & 0xFF;
        int b2 = data[start + 1] & 0xFF;
        int b3 = data[start + 2] & 0xFF;
        int b4 = data[start + 3] & 0xFF;

        return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
    }

    /**
     * Replaces test.prn in the external storage root with data, only while logging is on. Needs
     * write access to that storage; an IOException is printed and swallowed.
     */
    public static void writeDebugFile(byte[] data) {
        if (!gIsLog)
            return;

        File file = new File(Environment.getExternalStorageDirectory(), "test.prn");
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty value gives a zero-length array. UTF-8 is a charset every Java platform must
     * support, so the catch is not expected to run.
     */
    public static byte[] toUtf8Bytes(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;

        byte[] byte_uft8 = null;
        try {
            byte_uft8 = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return byte_uft8;
    }

    /**
     * Type-2 packet: the length field counts four 0x01 filler bytes plus the command, and the
     * command starts at byte 10. For example, a 3-byte command gives a 13-byte result with length
     * field 07 00 00 00. command must be non-null.
     */
    public static byte[] wrapWithHeader(byte[] command) {
        byte[] result = new byte[6 + command.length + 4];
        System.arraycopy(command, 0, result, 10, command.length);
        result[0] = packetHeader;
        result[1] = 0x2;
        byte[] size = intToBytes(command.length + 4);
        for (int i = 0; i < size.length; ++i) {
            result[i + 2] = size[i];
        }
        result[6] = packetTypeFlag;
        result[7] = packetTypeFlag;
        result[8] = packetTypeFlag;
        result[9] = packetTypeFlag;

        return result;
    }

    /**
     * end is inclusive: start 2 and end 4 copy 3 bytes. Returns null when start is negative or end
     * is before start; an end past src throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyRange(byte[] src, int start, int end) {
        byte[] dest = null;

        if (start < 0 || end < start)
            return dest;

        dest = new byte[end - start + 1];
        for (int i = start; i <= end; ++i) {
            dest[i - start] = src[i];
        }

        return dest;
    }

    /**
     * Requires more than 6 bytes, so at least one payload byte follows the header. Returns the
     * length declared in bytes 2 to 5, which can differ from the array's real size.
     */
    public static int readPacketLength(byte[] data) {
        if (data == null || data.length <= 6)
            return 0;

        if (data[0] != packetHeader)
            return 0;

        return readInt(data, 2);
    }

    public static byte[] mergeBytes(byte[] b1, byte[] b2) {
        // When one array is null, the other array itself is returned, not a copy; when both are
        // null, the result is null.
        if (b1 == null || b2 == null)
            return b1 == null ? b2 : b1;

        byte[] result = new byte[b1.length + b2.length];
        for (int i = 0; i < result.length; ++i) {
            if (i < b1.length) {
                result[i] = b1[i];
                continue;
            }

            result[i] = b2[i - b1.length];
        }

        return result;
    }

    /**
     * Low byte first, matching readInt: 300 becomes 2C 01 00 00.
     */
    public static byte[] intToBytes(int num) {
        byte[] b = new byte[4];
        int mask = 0xFF;
        b[3] = (byte) ((num >> 24) & mask);
        b[2] = (byte) ((num >> 16) & mask);
        b[1] = (byte) ((num >> 8) & mask);
        b[0] = (byte) (num & mask);
        return b;
    }

    /**
     * Same as mergeBytes except that two nulls give a new empty array, so the result is never
     * null.
     */
    public static byte[] concatBytes(byte[] b1, byte[] b2) {
        if (b1 == null || b2 == null) {
            if (b1 == null) {
                b1 = b2 == null ? new byte[]{} : b2;
            }
            return b1;
        }

        byte[] result = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, result, 0, b1.length);
        System.arraycopy(b2, 0, result, b1.length, b2.length);

        return result;
    }

    /**
     * sliceSize must be positive, because zero throws ArithmeticException at the division. For
     * example, 10 bytes with size 4 give slices of 4, 4 and 2. A source shorter than one slice is
     * returned as the only element, as the same array.
     */
    public static List<byte[]> splitBytes(byte[] source, int sliceSize) {
        List<byte[]> result = new ArrayList<>();

        int count = source.length / sliceSize;
        int remainer = source.length % sliceSize;
        if (source.length < sliceSize) {
            result.add(source);
            return result;
        }

        for (int i = 0; i < count; ++i) {
            byte[] buffer = new byte[sliceSize];
            for (int j = 0; j < sliceSize; ++j) {
                buffer[j] = source[i * sliceSize + j];
            }
            result.add(buffer);
        }
        if (remainer != 0) {
            byte[] buffer = new byte[remainer];
            for (int i = 0; i < remainer; ++i) {
                buffer[i] = source[count * sliceSize + i];
            }
            result.add(buffer);
        }

        return result;
    }

    /**
     * Returns a fixed label for codes 0 to 3 and an empty string for any other code.
     */
    public static String getStatusText(int i) {
        String ret = "";
        switch (i) {
            case 0:
                ret = "准备开始打印";
                break;
            case 1:
                ret = "数据解析错误";
                break;
            case 2:
                ret = "下载错误";
                break;
            case 3:
                ret = "打印机异常";
                break;
        }

        return ret;
    }
}
