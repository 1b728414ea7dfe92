package com.elnora.ydp.print;

import android.text.TextUtils;

import com.elnora.ydp.web.interaction.HybridPlugin;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.HEIGHT_ZOOM;
import com.gprinter.command.EscCommand.HRI_POSITION;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.EscCommand.WIDTH_ZOOM;
import com.gprinter.command.GpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.gprinter.command.EscCommand.ENABLE.OFF;
import static com.gprinter.command.EscCommand.ENABLE.ON;

/**
 * 把小票模板的打印单元转成ESC/POS指令写给蓝牙打印机
 */
public class PrintHelper {
    // 58mm纸每行可打印的半角字符数
    private static final int LINE_CHARS_58 = 32;

    public static void printCustomerOrderTicket58(CustomerOrderReceipts receipts, OutputStream outputStream,
                                                  HybridPlugin.OnPrintListener listener) {
        print(PrintTemplate.createCustomerOrderTemplate58(receipts), outputStream, listener);
    }

    public static void printSaleOrderTicket58(SaleOrderReceipts receipts, OutputStream outputStream,
                                              HybridPlugin.OnPrintListener listener) {
        print(PrintTemplate.createSaleOrderTemplate58(receipts), outputStream, listener);
    }

    private static void print(List<PrintUnit> units, OutputStream outputStream, HybridPlugin.OnPrintListener listener) {
        try {
            outputStream.write(getPrintBytes(units, LINE_CHARS_58));
            outputStream.flush();
        } catch (IOException e) {
            listener.onPrintError();
        }
    }

    static byte[] getPrintBytes(List<PrintUnit> units, int lineChars) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        for (PrintUnit unit : units) {
            if (unit.getPreWrapNum() > 0) {
                esc.addPrintAndFeedLines((byte) unit.getPreWrapNum());
            }
            esc.addSelectJustification(getJustification(unit.getAlign()));
            esc.addSelectPrintModes(FONT.FONTA, unit.isBold() ? ON : OFF, OFF, OFF, OFF);
            esc.addSetCharcterSize(unit.isDoubleWidth() ? WIDTH_ZOOM.MUL_2 : WIDTH_ZOOM.MUL_1,
                    unit.isDoubleHeight() ? HEIGHT_ZOOM.MUL_2 : HEIGHT_ZOOM.MUL_1);
            switch (unit.getType()) {
                case 1:
                    esc.addSelectPrintingPositionForHRICharacters(HRI_POSITION.BELOW);
                    esc.addSetBarcodeHeight((byte) 60);
                    esc.addSetBarcodeWidth((byte) 1);
                    esc.addCODE128(esc.genCodeB(unit.getText()));
                    esc.addPrintAndLineFeed();
                    break;
                case 2:
                    esc.addSelectJustification(JUSTIFICATION.LEFT);
                    for (String line : formatTableRow(unit, lineChars)) {
                        esc.addText(line);
                        esc.addPrintAndLineFeed();
                    }
                    break;
                case 3:
                    esc.addText(repeat('-', lineChars));
                    esc.addPrintAndLineFeed();
                    break;
                default:
                    if (!TextUtils.isEmpty(unit.getText())) {
                        esc.addText(unit.getText());
                        if (!unit.getText().endsWith("\n")) {
                            esc.addPrintAndLineFeed();
                        }
                    }
                    break;
            }
            esc.addSetCharcterSize(WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);
            if (unit.isHasLine()) {
                esc.addSelectJustification(JUSTIFICATION.LEFT);
                esc.addText(repeat('-', lineChars));
                esc.addPrintAndLineFeed();
            }
            if (unit.getWrapNum() > 0) {
                esc.addPrintAndFeedLines((byte) unit.getWrapNum());
            }
            if (unit.isCutPaper()) {
                esc.addCutPaper();
            }
        }
        return GpUtils.ByteTo_byte(esc.getCommand());
    }

    private static JUSTIFICATION getJustification(int align) {
        if (align == PrintUnit.ALIGN_CENTER) {
            return JUSTIFICATION.CENTER;
        } else if (align == PrintUnit.ALIGN_RIGHT) {
            return JUSTIFICATION.RIGHT;
        }
        return JUSTIFICATION.LEFT;
    }

    /**
     * 表格行: 按宽度比例分列, 列内按对齐方式排版, 超出列宽的内容在列内换行
     */
    private static List<String> formatTableRow(PrintUnit unit, int lineChars) {
        String[] texts = unit.getTextArray();
        int[] weights = unit.getWidthArray();
        int[] aligns = unit.getAlignArray();
        int total = 0;
        for (int i = 0; i < texts.length; i++) {
            total += weights != null && i < weights.length ? weights[i] : 1;
        }
        List<List<String>> columns = new ArrayList<>();
        int[] widths = new int[texts.length];
        int used = 0;
        int rows = 1;
        for (int i = 0; i < texts.length; i++) {
            int weight = weights != null && i < weights.length ? weights[i] : 1;
            widths[i] = i == texts.length - 1 ? lineChars - used : lineChars * weight / total;
            used += widths[i];
            List<String> lines = wrap(texts[i] == null ? "" : texts[i], widths[i]);
            rows = Math.max(rows, lines.size());
            columns.add(lines);
        }
        List<String> result = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                String cell = row < columns.get(i).size() ? columns.get(i).get(row) : "";
                int align = aligns != null && i < aligns.length ? aligns[i] : PrintUnit.ALIGN_LEFT;
                line.append(pad(cell, widths[i], align));
            }
            result.add(line.toString());
        }
        return result;
    }

    private static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = charWidth(c);
            if (length + w > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                length = 0;
            }
            line.append(c);
            length += w;
        }
        lines.add(line.toString());
        return lines;
    }

    private static String pad(String text, int width, int align) {
        int space = Math.max(0, width - textWidth(text));
        int left = align == PrintUnit.ALIGN_RIGHT ? space : align == PrintUnit.ALIGN_CENTER ? space / 2 : 0;
        return repeat(' ', left) + text + repeat(' ', space - left);
    }

    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    // 中文等全角字符占两个半角宽度
    private static int charWidth(char c) {
        return c > 0xFF ? 2 : 1;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
