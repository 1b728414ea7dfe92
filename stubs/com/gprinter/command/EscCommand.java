/*
 * Stand-in for the Gprinter SDK's EscCommand (com.gprinter.command), not served here: collects plain ESC/POS
 * commands as bytes; text is encoded in GBK, the printer's character set.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final Charset GBK = Charset.forName("GBK");

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    public enum HRI_POSITION {
        NO_PRINT, ABOVE, BELOW, ABOVE_AND_BELOW
    }

    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);

        private final int bits;

        WIDTH_ZOOM(int bits) {
            this.bits = bits;
        }
    }

    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);

        private final int bits;

        HEIGHT_ZOOM(int bits) {
            this.bits = bits;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n: print and feed n lines. */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    /** GS V 1: partial cut. */
    public void addCutPaper() {
        add(0x1D, 0x56, 0x01);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.ordinal());
    }

    /** GS P x y: horizontal and vertical motion units. */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1D, 0x50, x, y);
    }

    /** ESC $ nL nH: absolute print position in motion units. */
    public void addSetAbsolutePrintPosition(short position) {
        add(0x1B, 0x24, position & 0xFF, (position >> 8) & 0xFF);
    }

    public void addText(String text) {
        if (text != null) {
            add(text.getBytes(GBK));
        }
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(0x1D, 0x48, position.ordinal());
    }

    /** GS h n: barcode height in dots. */
    public void addSetBarcodeHeight(byte height) {
        add(0x1D, 0x68, height);
    }

    /** GS w n: barcode module width. */
    public void addSetBarcodeWidth(byte width) {
        add(0x1D, 0x77, width);
    }

    /** GS k 73 n data: CODE128; the data starts with its code set, see genCodeB. */
    public void addCODE128(String content) {
        byte[] data = content.getBytes(GBK);
        add(0x1D, 0x6B, 73, data.length);
        add(data);
    }

    /** CODE128 data in code set B. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** ESC ! n: font B 0x01, bold 0x08, double height 0x10, double width 0x20, underline 0x80. */
    public void addSelectPrintModes(FONT font, ENABLE bold, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = (font == FONT.FONTB ? 0x01 : 0)
                | (bold == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, n);
    }

    /** GS ! n */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, 0x21, width.bits | height.bits);
    }
}
