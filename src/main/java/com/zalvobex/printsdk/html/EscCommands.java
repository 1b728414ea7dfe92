package com.zalvobex.printsdk.html;

/**
 * HTML 文本样式用到的 ESC/POS 指令
 */
public class EscCommands {
    /** 倍高 */
    public static final byte[] SIZE_24_START = {0x1D, 0x21, 0x01};
    public static final byte[] SIZE_24_END = {0x1D, 0x21, 0x00};
    /** 倍宽倍高 */
    public static final byte[] SIZE_48_START = {0x1D, 0x21, 0x11};
    public static final byte[] SIZE_48_END = {0x1D, 0x21, 0x00};
    public static final byte[] BOLD_START = {0x1B, 0x45, 0x01};
    public static final byte[] BOLD_END = {0x1B, 0x45, 0x00};

    /**
     * @param align 0 左，1 居中，2 右
     */
    public static byte[] setAlign(int align) {
        return new byte[]{0x1B, 0x61, (byte) align};
    }
}
