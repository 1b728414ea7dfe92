/*
 * Turns a run of styled text into printer bytes: toBytes skips elements whose display is none,
 * formatLine truncates and pads the text to a column measured in character cells,
 * applyHiddenVisibility may blank it, and the result is GB18030-encoded between font-size and bold
 * start and end commands. The printer argument is the line width in cells, and pixel widths are
 * converted to cells through fontScale, the pixels per cell. toBytes can change fontScale and
 * formatLine can change fontSize, so later calls on the same object see those values. Subclasses
 * supply toBarcodeBytes.
 */
package com.zalvobex.printsdk.html;

import android.text.TextUtils;

import com.zalvobex.printsdk.codec.PrintUtils;

/**
 * HTML 标签基类 集成标签公共方法
 */
public abstract class HtmlStyle {
    /**
     * The padding routines compare printerFontSize with MODE_TWO; any other value makes them halve
     * padding when fontSize is 48.
     */
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;

    public boolean lineBreak; // 换行转义 if true lineBreak add \r\n
    public String width; // width
    public String height; // height
    public int fontSize; // font size, if fontSize == 48 the printed font size is
    // double
    public String fontWeight; // is bold?
    public int marginLeft; // indent
    public String textAlign; // text align, left, right or center
    public String display; // display or not, none or default=block
    public String visibility; // visibility, hidden or default=visible
    /**
     * Defaults to 96 / 8.0 = 12 pixels per cell; toBytes sets it to 13.0 when printerFontSize is
     * 1.
     */
    public double fontScale; // pixels per character

    public HtmlStyle() {
        this.lineBreak = false;
        this.fontSize = 12;
        this.fontWeight = "normal";
        this.display = "block";
        this.visibility = "visible";
        this.fontScale = 96 / 8.0;
    }

    /**
     * 计算文本所占的字符宽度，中文字符占 2 位，当字体为 48 时，宽度是普通字体的 2 倍
     *
     * @param text            文本内容
     * @param printerFontSize 字体大小
     * @return 返回对应的长度
     */
    public static int measureWidth(String text, int printerFontSize) {
        // Characters in U+4E00 to U+9FA5 count as 2 cells and others as 1, all doubled at size 48.
        // For example, "ab中" becomes "abaa", so cn = 1, other = 2 and the width is 4 cells, or 8
        // at size 48.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // 先将文本内容中的中文替换为特定的英文字符后，然后计算长度
        String newText = text.replaceAll("[\\u4e00-\\u9fa5]", "aa");
        // 获取中文字数
        int cn = newText.length() - text.length();
        // 获取英文字数
        int other = text.length() - cn;
        // 计算实际的长度
        int len = 0;
        if (printerFontSize == 48) {
            len = cn * 4 + other * 2;
        } else {
            len = cn * 2 + other;
        }
        return len;
    }

    /**
     * 是否是中文
     *
     * @param c c
     * @return boolean boolean
     */
    public static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5; // 根据字符编码判断
    }

    /**
     * 解析像素大小
     */
    public static int parsePx(String size) {
        // Spaces are removed and the last two characters cut only when "px" is present, so "12 px"
        // gives 12. Empty or non-integer input such as "12.5px" gives 0.
        if (TextUtils.isEmpty(size)) {
            return 0;
        }
        if (size.contains("px")) {
            size = size.replaceAll(" ", "");
            size = size.substring(0, size.length() - 2);
        }
        try {
            return Integer.valueOf(size);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Left alignment: margin-left indent and right padding
     */
    private String padText(String text, int width, int printer, int printerFontSize) {
        // Converts the pixel indent to cells, so 50 / 12.0 gives 4. Double-size text halves it,
        // rounding up, so 5 becomes 3.
        int marginLeft = (int) (this.marginLeft / this.fontScale);
        if (printerFontSize != MODE_TWO) {
            if (this.fontSize == 48) {
                int yu = marginLeft % 2;
                marginLeft /= 2;
                if (yu != 0) {
                    marginLeft++;
                }
            }

        }

        // Measured before the indent is added, so len covers the text alone.
        int len = measureWidth(text, fontSize);
        for (int i = 0; i < marginLeft; i++) {
            text = " " + text;
        }
        // A column as wide as the whole line gets no right padding. For width 20, len 8 and indent
        // 4, eight spaces are added, or four at size 48.
        if (width != printer) {
            int padding_right = width - (len + marginLeft);
            if (printerFontSize != MODE_TWO) {
                if (this.fontSize == 48) {
                    int yu = padding_right % 2;
                    padding_right /= 2;
                    if (yu != 0) {
                        padding_right++;
                    }
                }
            }

            if (padding_right > 0) {
                for (int i = 0; i < padding_right; i++) {
                    text = text + " ";
                }
            }
        }

        return text;
    }

    public int getWidthPx() {
        return parsePx(width);
    }

    public String applyHiddenVisibility(String text) {
        if ("hidden".equalsIgnoreCase(visibility)) {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            // Uses one space per byte in the platform default charset, so under UTF-8 each Chinese
            // character becomes three spaces.
            byte[] buff = text.getBytes();
            String blanks = "";
            for (int i = 0; i < buff.length; i++) {
                blanks += " ";
            }
            text = blanks;
        }
        return text;
    }

    abstract byte[] toBarcodeBytes(int dhi, int dw);

    /**
     * String centering
     */
    private String padTextCentered(String text, int width, int printer, int printerFontSize) {
        // 这个是实际text所占的位置
        int len = measureWidth(text, fontSize);
        // Text already filling the column is returned unchanged.
        if (len >= width) {
            return text;
        }

        // 这个是左侧补齐的位数
        int padding_left = width - len;
        padding_left /= 2;
        if (printerFontSize != MODE_TWO) {
            if (this.fontSize == 48) {
                int yu = padding_left % 2;
                padding_left /= 2;
                if (yu != 0) {
                    padding_left++;
                }
            }

        }

        for (int i = 0; i < padding_left; i++) {
            text = " " + text;
        }

        // 左侧补齐后，还要补齐右侧

        if (width != printer) {
            for (int i = 0; i < padding_left; i++) {
                text = text + " ";
            }
        }
        if ((width - len) % 2 != 0) {
            text = text + " ";
        }
        return text;
    }

    /**
     * Works like parsePx: "50 %" gives 50, and empty or bad input gives 0.
     */
    public static int parsePercent(String pecent) {
        if (TextUtils.isEmpty(pecent)) {
            return 0;
        }
        if (pecent.contains("%")) {
            pecent = pecent.replaceAll(" ", "");
            pecent = pecent.substring(0, pecent.length() - 1);
        }
        try {
            return Integer.valueOf(pecent);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * String right alignment (left padding)
     */
    private String padTextRight(String text, int width, int printerFontSize) {
        int len = measureWidth(text, fontSize);
        if (len >= width) {
            return text;
        }

        // Right alignment puts all free cells on the left, halved and rounded up at size 48.
        int padding_left = width - len;
        if (printerFontSize != MODE_TWO) {
            if (this.fontSize == 48) {
                int yu = padding_left % 2;
                padding_left /= 2;
                if (yu != 0) {
                    padding_left++;
                }
            }

        }
        for (int i = 0; i < padding_left; i++) {
            text = " " + text;
        }
        return text;
    }

    private String alignText(String text, int widthPx, int totalWidthPx, int printerFontSize) {
        // A textAlign of null or any value other than center or right uses left alignment with the
        // margin indent.
        if ("center".equalsIgnoreCase(textAlign)) {
            return padTextCentered(text, widthPx, totalWidthPx, printerFontSize);
        } else if ("right".equalsIgnoreCase(textAlign)) {
            return padTextRight(text, widthPx, printerFontSize);
        } else {
            return padText(text, widthPx, totalWidthPx, printerFontSize);
        }
    }

    /**
     * 1. 根据像素计算可以容纳下的字符长度 2. 再根据字符截断
     */
    private String truncateToWidth(String text, int widthPx, int totalWidthPx) {
        // Caps the column at the full line width.
        if (widthPx == totalWidthPx) {
            widthPx = totalWidthPx;
        } else if (widthPx > totalWidthPx) {
            widthPx = totalWidthPx;
        }

        int len = measureWidth(text, fontSize);

        // size of character
        double scale = this.fontScale;

        // Gives the number of cells that fit, for example 192 / 12 = 16.
        int size = (int) (widthPx / scale);

        if (len <= size) {
            return text;
        }

        // Adds up cell widths one character at a time. A character that would overflow is dropped,
        // and one that exactly fills the column is kept. With size 5, "ab中文" reaches widths 1, 2
        // and 4, then 6 on 文, so "ab中" is kept.
        int idx = 0;
        int l = 0;
        for (int i = 0; i < text.length(); i++) {
            int charWidth = isChineseChar(text.charAt(i)) ? 2 : 1;
            if (fontSize == 48) {
                charWidth *= 2;
            }
            l += charWidth;

            if (l != size) {
                if (l > size) {
                    idx = i;
                    break;
                } else {
                    continue;
                }
            }
            idx = i + 1;
            break;
        }
        text = text.substring(0, idx);
        return text;
    }

    public boolean isBold() {
        if (!TextUtils.isEmpty(fontWeight) && fontWeight.equalsIgnoreCase("bold")) {
            return true;
        }
        return false;
    }

    /**
     * Size 24 and size 48 each add their own size command, then bold is appended; endCommands adds
     * the closing commands in the same order.
     */
    public byte[] startCommands() {
        byte[] data = new byte[0];
        if (fontSize == 24) {
            data = PrintUtils.concatBytes(data, EscCommands.SIZE_24_START);
        }
        if (fontSize == 48) {
            data = PrintUtils.concatBytes(data, EscCommands.SIZE_48_START);
        }
        if (isBold()) {
            data = PrintUtils.concatBytes(data, EscCommands.BOLD_START);
        }
        return data;
    }

    public byte[] endCommands() {
        byte[] data = new byte[0];
        if (fontSize == 24) {
            data = PrintUtils.concatBytes(data, EscCommands.SIZE_24_END);
        }
        if (fontSize == 48) {
            data = PrintUtils.concatBytes(data, EscCommands.SIZE_48_END);
        }
        if (!TextUtils.isEmpty(fontWeight) && fontWeight.equalsIgnoreCase("bold")) {
            data = PrintUtils.concatBytes(data, EscCommands.BOLD_END);
        }
        return data;
    }

    public byte[] alignCommand() {
        // Maps the alignment to 0 for left, 1 for center and 2 for right.
        int align = 0;
        if ("right".equalsIgnoreCase(textAlign)) {
            align = 2;
        } else if ("center".equalsIgnoreCase(textAlign)) {
            align = 1;
        }
        return EscCommands.setAlign(align);
    }

    /**
     * 将html中的标签元素转成byte[]打印发送
     */
    public byte[] toBytes(String text, int printerFontSize, int printer) {
        // Sets fontScale to 13.0, and the value stays on this object for later calls.
        if (printerFontSize == 1) {
            fontScale = 13.0;
        }

        byte[] out = new byte[0];

        // A hidden element produces an empty array, with no commands or line break.
        if (!isDisplayed()) {
            return out;
        }

        text = formatLine(text, printerFontSize, printer);

        // Blanking happens after formatting, so hidden text keeps its padded layout.
        text = applyHiddenVisibility(text);

        if (lineBreak) {
            text = text + "\r\n";
        }
        // The size and bold commands wrap the encoded text so the style applies only to it.
        out = PrintUtils.concatBytes(out, startCommands());
        out = PrintUtils.concatBytes(out, PrintUtils.toGb18030Bytes(text));
        out = PrintUtils.concatBytes(out, endCommands());
        return out;
    }

    public String formatLine(String text, int printerFontSize, int printer) {
        // 如果不是12的倍数
        if (fontSize % 12 != 0) {
            fontSize = 12;
        }

        // For example, 32 cells × 12 gives 384 pixels.
        int totalWidthPx = (int) (printer * fontScale);

        // With no width set, the text is aligned across the whole line and never truncated.
        if (TextUtils.isEmpty(width)) {
            text = alignText(text, printer, printer, printerFontSize);
            return text;
        }

        int widthPx = 0;
        if (width.contains("px")) {
            widthPx = parsePx(width);
        } else if (width.contains("%")) {
            int percent = parsePercent(width);
            // For example, 50% of 384 gives 192 pixels.
            widthPx = percent * totalWidthPx / 100;
        } else {
            // A width with neither px nor % returns the text with no truncation or alignment.
            return text;
        }
        text = truncateToWidth(text, widthPx, totalWidthPx);
        // Turns pixels back into cells: 192 × 32 / 384 gives 16.
        int padding_limit = widthPx * printer / totalWidthPx;
        text = alignText(text, padding_limit, printer, printerFontSize);
        return text;
    }

    public boolean isDisplayed() {
        if (TextUtils.isEmpty(display)) {
            return true;
        } else if (display.equals("none")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "HtmlStyle{" + "width='" + width + '\'' + ", fontSize=" + fontSize + ", fontWeight='" + fontWeight
                + '\'' + ", marginLeft=" + marginLeft + ", textAlign='" + textAlign + '\'' + ", display='"
                + display + '\'' + ", visibility='" + visibility + '\'' + '}';
    }
}
