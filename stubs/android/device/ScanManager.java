/*
 * Stand-in for android.device.ScanManager, the barcode scanner class of the PDA vendors' firmware, not on other
 * devices. It answers parameter reads from this scanner's settings, set up as the app's PDAs are: scans are
 * broadcast with the action com.elnora.ACTION_DECODE_DATA and the code in the extra IR77_BARCODE. No scans come
 * from this stand-in.
 */
package android.device;

import android.util.SparseArray;

public class ScanManager {
    private static final int ACTION_VALUE = 200000;
    private static final int BARCODE_EXTRA_NAME = 200002;

    private final SparseArray<String> strings = new SparseArray<>();

    public ScanManager() {
        strings.put(ACTION_VALUE, "com.elnora.ACTION_DECODE_DATA");
        strings.put(BARCODE_EXTRA_NAME, "IR77_BARCODE");
    }

    /** Powers the scanner on; true when it is ready, as this one always is. */
    public boolean openScanner() {
        return true;
    }

    /** The values of the given settings; null for one it doesn't have. */
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = strings.get(ids[i]);
        }
        return values;
    }

    /** This scanner has no integer settings: each reads as 0. */
    public int[] getParameterInts(int[] ids) {
        return new int[ids.length];
    }
}
