/*
 * String helpers: set-style intersection tests on string arrays, and parsing and rounding of
 * decimal values through BigDecimal.
 */
package com.elnora.ydp.util;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtil {
    private static final String TAG = "StringUtil";

    /**
     * Records each distinct arr1 value as FALSE, flips it to TRUE when arr2 contains it, and
     * returns the TRUE keys. Duplicates collapse and order follows HashMap iteration, so
     * {"a","b","a"} with {"b","c"} gives {"b"}.
     */
    public static String[] intersect(String[] arr1, String[] arr2) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        LinkedList<String> list = new LinkedList<String>();
        for (String str : arr1) {
            if (!map.containsKey(str)) {
                map.put(str, Boolean.FALSE);
            }
        }
        for (String str : arr2) {
            if (map.containsKey(str)) {
                map.put(str, Boolean.TRUE);
            }
        }

        for (Map.Entry<String, Boolean> e : map.entrySet()) {
            if (e.getValue().equals(Boolean.TRUE)) {
                list.add(e.getKey());
            }
        }

        String[] result = {};
        return list.toArray(result);
    }


    /**
     * Same marking as intersect, but it only answers whether any key was flipped.
     */
    public static boolean hasIntersect(String[] arr1, String[] arr2) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        LinkedList<String> list = new LinkedList<String>();
        boolean has = false;
        for (String str : arr1) {
            if (!map.containsKey(str)) {
                map.put(str, Boolean.FALSE);
            }
        }
        for (String str : arr2) {
            if (map.containsKey(str)) {
                map.put(str, Boolean.TRUE);
            }
        }

        for (Map.Entry<String, Boolean> e : map.entrySet()) {
            if (e.getValue().equals(Boolean.TRUE)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * 检查两个集合是否有交集
     *
     * @param arr1 字符串数组 例如[”1“,”2“,”3“]
     * @param arr2 和字符串数组对比的 整形集合
     * @return 返回是否有交集
     */
    public static boolean hasIntersect(String[] arr1, List<Integer> arr2) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        LinkedList<String> list = new LinkedList<String>();
        boolean has = false;
        for (String str : arr1) {
            if (!map.containsKey(str)) {
                map.put(str, Boolean.FALSE);
            }
        }
        // Each Integer is compared as its decimal text, so 1 matches "1" but not "01"; the loop
        // stops at the first match.
        for (Integer integer : arr2) {
            String str = "" + integer;
            if (map.containsKey(str)) {
                map.put(str, Boolean.TRUE);
                has = true;
                break;
            }
        }

        return has;
    }

    public static double stringToDouble(String str) {
        // Null or empty input gives 0, and unparseable text also gives 0 after the exception is
        // printed.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        double value = 0;
        try {
            value = Double.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        BigDecimal b1 = BigDecimal.valueOf(value);
        // For example, "3.10" parses to 3.1 and strips to 3.1; the result is logged at error level
        // on every call.
        double v = b1.stripTrailingZeros().doubleValue();
        CommonLogger.e(TAG, "stringToDouble: str=" + str + ",value=" + value + ",text=" + v);
        return v;
    }

    /**
     * 格式化double ，按scale向下取整后保留小数点后两位。
     */
    public static double toFormatDouble(double s, int scale) {
        // US symbols keep the dot as the decimal separator whatever the device locale, so
        // stringToDouble can parse the text back.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        // For example, s = 3.14159 with scale 3 floors to 3.141, formats as "3.14" and returns
        // 3.14. ROUND_FLOOR moves negatives away from zero, so -1.239 at scale 2 gives -1.24.
        double d = StringUtil.toScaleDouble(s, scale, BigDecimal.ROUND_FLOOR);
        String text = df.format(d);
        return StringUtil.stringToDouble(text);
    }

    private static double toScaleDouble(double s, int scale, int roundingMode) {
        // Building from "" + s uses the double's shortest decimal text, so 0.1 scales as 0.1
        // rather than as its binary expansion.
        return new BigDecimal("" + s).setScale(scale, roundingMode).doubleValue();
    }
}
