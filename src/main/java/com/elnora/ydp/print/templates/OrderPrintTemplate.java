/*
 * Turns an OrderPrintVo into one ESC/POS byte stream for a receipt printer, using the gprinter
 * EscCommand builder. getPrintBytes creates a fresh command buffer and fills it in a fixed order:
 * title, header, item table, footer, tips and barcodes, then a feed and a paper cut. Every section
 * writer appends to the shared escCommand field, so they only work after getPrintBytes has set it.
 * Layout is measured in half-width character columns from PrintPaperSize, with wide characters
 * counted as two, and converted to absolute print positions.
 */
package com.elnora.ydp.print.templates;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.OrderPrintVo.TableType;
import com.soldevel.network.entity.OrderPrintVo.TextType;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.HEIGHT_ZOOM;
import com.gprinter.command.EscCommand.HRI_POSITION;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.EscCommand.WIDTH_ZOOM;
import com.gprinter.command.GpUtils;

import java.util.List;
import java.util.Vector;

import static com.gprinter.command.EscCommand.ENABLE.OFF;
import static com.gprinter.command.EscCommand.ENABLE.ON;

public class OrderPrintTemplate {

    private OrderPrintVo vo;
    private PrintPaperSize printPaperSize;
    private PrintTemplateConfig printTemplateConfig;
    private EscCommand escCommand;
    /**
     * Horizontal motion unit sent before each absolute positioning; positions below are column
     * counts multiplied by 3.
     */
    private static final short PRINT_UNIT = 43;

    /**
     * Maps null or empty strings to "" so width measuring and concatenation never see null.
     */
    private static String getText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public OrderPrintTemplate(OrderPrintVo vo, PrintPaperSize printPaperSize) {
        this.vo = vo;
        this.printPaperSize = printPaperSize;
        // The divider gets as many dashes as the paper size has columns, so it spans one line at
        // normal size.
        this.printTemplateConfig = new PrintTemplateConfig((short) printPaperSize.lineCharLength);
    }

    /**
     * A new EscCommand is created on each call, so repeated calls never carry over earlier output;
     * the finished byte vector is converted to a primitive array.
     */
    public byte[] getPrintBytes() {
        //init printer
        this.escCommand = new EscCommand();
        escCommand.addInitializePrinter();
        //打印title
        this.printTemplateTitle();
        //打印header
        this.printTemplateHeader();
        //打印中间列表
        this.printTemplateList();
        //打印footer
        this.printTemplateFooter();
        //打印温馨提示
        this.printTemplateTips();
        //条码
        this.printTemplateBarcode();
        //print
        escCommand.addPrintAndFeedLines((byte) 1);
        // 切纸
        escCommand.addCutPaper();
        Vector<Byte> datas = escCommand.getCommand();
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        return bytes;
    }

    /**
     * Entries with null or empty content are skipped, and each printed entry is followed by two
     * fed lines; a null list returns before the divider is printed.
     */
    private void printTemplateTitle() {
        List<TextType> title = vo.getTitle();
        if (title == null) {return;}
        for (TextType textType : title) {
            String[] content = textType.getContent();
            if (content == null || content.length == 0) {continue;}
            printRowContent(textType, false);
            escCommand.addPrintAndFeedLines((byte) 2);
        }
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    private void printTemplateHeader() {
        List<TextType> header = vo.getHeader();
        if (header == null) {return;}
        for (TextType textType : header) {
            printRowContent(textType, false);
            escCommand.addPrintAndLineFeed();
        }
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    /**
     * Each divider needs its own line feed because printDividedLine only queues the dashes.
     */
    private void printTemplateList() {
        printTemplateListHeader();
        printDividedLine();
        escCommand.addPrintAndLineFeed();
        printTemplateListContent();
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    /**
     * Only the first entry supplies the column headings; any further entries are ignored.
     */
    private void printTemplateListHeader() {
        List<TableType> list = vo.getMiddleTitle();
        if (list.isEmpty()) {return;}
        TableType tableType = list.get(0);
        printTemplateListItems(tableType.getItem());
        escCommand.addPrintAndLineFeed();
    }

    /**
     * Each row prints its columns and ends the line, adds a blank line when showLinefeed is set,
     * then prints any extra text rows one per line beneath it.
     */
    private void printTemplateListContent() {
        List<TableType> list = vo.getMiddleList();
        if (list.isEmpty()) {return;}
        for (int i = 0; i < list.size(); i++) {
            TableType tableType = list.get(i);
            String[] tableItem = tableType.getItem();
            List<TextType> extraItemContent = tableType.getExtraItemContent();
            printTemplateListItems(tableItem);
            escCommand.addPrintAndLineFeed();
            if (tableType.isShowLinefeed()) {escCommand.addPrintAndLineFeed();}
            if (extraItemContent != null && !extraItemContent.isEmpty()) {
                for (TextType textType : extraItemContent) {
                    printRowContent(textType, false);
                    escCommand.addPrintAndLineFeed();
                }
            }
        }
    }

    private void printTemplateListItems(String[] tableItem) {
        if (tableItem == null || tableItem.length == 0) {return;}
        escCommand.addSelectJustification(JUSTIFICATION.LEFT);
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
        // The first column gets what remains after two margin columns and columnSpace for every
        // other column; for 32 columns, spacing 8 and three items, titleSize = 32 - 2 - 2*8 = 14.
        int titleSize = printPaperSize.lineCharLength - 2 - (tableItem.length - 1) * printPaperSize.columnSpace;
        for (int i = 0; i < tableItem.length; i++) {
            int position = 0;
            String itemText = getText(tableItem[i]), nextItmeText;
            int itemLength = getTextLength(itemText);
            // The last column is right-aligned to end two columns before the line width, so
            // "12.00" (width 5) on a 32-column line starts at 25.
            if (i == tableItem.length - 1) {
                int length = getTextLength(itemText);
                position = printPaperSize.lineCharLength - 2 - length;
            } else if (i == 0) {
                // 第一列从行首开始
            } else {
                // A middle column starts after titleSize and the earlier middle columns, shifted
                // by 4 minus half its width; with titleSize 14, "x2" in column 1 starts at 14 + 0
                // + 3 = 17.
                position = titleSize + ((i - 1) * printPaperSize.columnSpace) + (4 - itemLength / 2);
            }
            escCommand.addSetAbsolutePrintPosition((short) (position * 3));
            escCommand.addText(itemText);
            //条目换行处理
            if (tableItem.length > 1 && i < tableItem.length - 1) {
                // When text would overflow its area, a line feed makes the remaining columns print
                // on the next line at their usual positions. The second-to-last column checks the
                // last item's width instead of its own; with two items, column 0 is therefore
                // judged by the last item against titleSize.
                int paperSize = i == 0 ? titleSize : printPaperSize.columnSpace;
                int compareLength = itemLength;
                if (i == (tableItem.length - 2)) {
                    nextItmeText = getText(tableItem[tableItem.length - 1]);
                    compareLength = getTextLength(nextItmeText);
                }
                if (compareLength > paperSize) {escCommand.addPrintAndLineFeed();}
            }
            CommonLogger.i(OrderPrintTemplate.class.getSimpleName(), "itemText=" + itemText + ", length=" + itemLength + ", position=" + position);
        }
    }

    /**
     * Characters between U+0391 and U+FFE5, a range that includes CJK ideographs and full-width
     * forms, count as two columns and all others as one, so "可乐x2" measures 2 + 2 + 1 + 1 = 6.
     */
    private static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); ++i) {
            String item = text.substring(i, i + 1);
            if (item.matches("[Α-￥]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * A null or empty footer prints nothing, not even the divider.
     */
    private void printTemplateFooter() {
        List<TextType> footer = vo.getFooter();
        if (footer == null || footer.isEmpty()) {return;}
        for (TextType textType : footer) {
            printRowContent(textType, false);
            escCommand.addPrintAndLineFeed();
        }
        printDividedLine();
        escCommand.addPrintAndLineFeed();
    }

    private void printTemplateTips() {
        List<TextType> tips = vo.getTips();
        if (tips == null || tips.isEmpty()) {return;}
        for (TextType textType : tips) {
            printRowContent(textType, false);
            escCommand.addPrintAndLineFeed();
        }
    }

    /**
     * Each content string becomes its own CODE128 barcode after a fed line, with readable text
     * below; height and width are re-sent before every code.
     */
    private void printTemplateBarcode() {
        List<TextType> barcode = vo.getBarcode();
        if (barcode.isEmpty()) {return;}
        for (TextType textType : barcode) {
            for (String codeB : textType.getContent()) {
                escCommand.addPrintAndFeedLines((byte) 1);
                // 设置条码可识别字符位置在条码下方
                escCommand.addSelectPrintingPositionForHRICharacters(HRI_POSITION.BELOW);
                // 设置条码高度为60点
                escCommand.addSetBarcodeHeight((byte) 60);
                // 设置条码单元宽度为1
                escCommand.addSetBarcodeWidth((byte) 1);
                // 打印Code128码
                escCommand.addCODE128(escCommand.genCodeB(codeB));
            }
        }
    }

    /**
     * 打印行内容
     */
    private void printRowContent(TextType textType, boolean isBold) {
        setPrintPreferenceCommand(textType, isBold);
    }

    /**
     * The font size is set before the text so the mode applies to it, and the optional divider
     * comes last. Every caller in this class passes isBold false.
     */
    private void setPrintPreferenceCommand(TextType textType, boolean isBold) {
        //向左、向右、两边，居中情况
        String gravity = textType.getGravity();
        //打印内容
        String[] content = textType.getContent();
        //字体大小
        int fontSize = textType.getFontSize();
        //是否显示分割线
        boolean split = textType.isShowSplit();
        setFontSizeCommand(fontSize, isBold);
        setGravityCommand(gravity, content);
        setShowSplitCommand(split);
    }

    /**
     * For LEFT, CENTER and RIGHT, content[0] and the optional content[1] are joined into one
     * justified string. For space-between, the second text ends two columns before the line width,
     * e.g. "36.00" on a 48-column line goes to (48 - 2 - 5) * 3 = 123. Any other gravity prints no
     * text.
     */
    private void setGravityCommand(String gravity, String[] content) {
        String header = getText(content[0]), footer = "";
        if (content.length > 1) {footer = getText(content[1]);}
        if ("LEFT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(JUSTIFICATION.LEFT);
            escCommand.addText(header + footer);
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(JUSTIFICATION.CENTER);
            escCommand.addText(header + footer);
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(JUSTIFICATION.RIGHT);
            escCommand.addText(header + footer);
        } else if ("space-between".equalsIgnoreCase(gravity)) {
            escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
            escCommand.addText(header);
            int length = getTextLength(footer);
            short position = (short) ((printPaperSize.lineCharLength - 2 - length) * 3);
            escCommand.addSetAbsolutePrintPosition(position);
            escCommand.addText(footer);
        }
    }

    /**
     * fontSize 1 doubles height only, 2 doubles width and height, and any other value is normal;
     * the print-mode flags and character size follow the same choice.
     */
    private void setFontSizeCommand(int fontSize, boolean isBold) {
        WIDTH_ZOOM width = WIDTH_ZOOM.MUL_1;
        HEIGHT_ZOOM height = HEIGHT_ZOOM.MUL_1;
        if (fontSize == 1) {
            height = HEIGHT_ZOOM.MUL_2;
        } else if (fontSize == 2) {
            width = WIDTH_ZOOM.MUL_2;
            height = HEIGHT_ZOOM.MUL_2;
        }
        //设置字体
        escCommand.addSelectPrintModes(FONT.FONTA, isBold ? ON : OFF, //
                height == HEIGHT_ZOOM.MUL_1 ? OFF : ON, //
                width == WIDTH_ZOOM.MUL_1 ? OFF : ON, //
                OFF);
        escCommand.addSetCharcterSize(width, height);
    }

    /**
     * The feed puts the divider on its own row; the caller's line feed ends it.
     */
    private void setShowSplitCommand(boolean showSplit) {
        if (showSplit) {
            escCommand.addPrintAndFeedLines((byte) 1);
            printDividedLine();
        }
    }

    /**
     * Resetting to normal size makes the dash count fill exactly one line, and that size stays in
     * effect for following text until changed.
     */
    private void printDividedLine() {
        setFontSizeCommand(0, false);
        escCommand.addText(printTemplateConfig.getDividedLineText());
    }

    /**
     * lineCharLength is half-width columns per line; columnSpace is the width given to each table
     * column after the first.
     */
    public enum PrintPaperSize {

        PAGE_SIZE_58(32, 8), PAGE_SIZE_80(48, 10);

        int lineCharLength, columnSpace;

        PrintPaperSize(int lineCharLength, int columnSpace) {
            this.lineCharLength = lineCharLength;
            this.columnSpace = columnSpace;
        }

    }

}
