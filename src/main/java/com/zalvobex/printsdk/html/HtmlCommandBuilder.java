package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.dorvinix.imgconvert.cmd.TJmCmdDot9;
import com.dorvinix.imgconvert.cmd.TJmCmdThermal;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.codec.PrintUtils;

/**
 * HTML 转打印指令：文本为 GB18030 + ESC 样式指令，表格、条码、图片转为位图指令
 */
public class HtmlCommandBuilder {

    /**
     * @param printType  PrintParameters.PT_DOT9, PT_DOT24, PT_THERMAL 或 PT_INK
     * @param printModel 打印机型号，决定每行字符数
     * @return 打印指令，解析失败返回 null
     */
    public static byte[] convertHtml(String html, int printType, String printModel) {
        try {
            HtmlDocument doc = HtmlParser.parse(html);
            if (doc == null) {
                return null;
            }
            int columns = PrinterModelTable.getModelCode(printModel);
            byte[] out = {0x1B, 0x40};
            if (doc.title != null) {
                out = PrintUtils.concatBytes(out, doc.title.toBarcodeBytes(printType, columns));
            }
            for (HtmlStyle element : doc.body.elements) {
                out = PrintUtils.concatBytes(out, element.toBarcodeBytes(printType, columns));
            }
            return out;
        } catch (Exception e) {
            Log.e(HtmlParser.TAG, "转换失败： " + e.getMessage());
        }
        return null;
    }

    static byte[] imageBytes(HtmlStyle style, Bitmap bitmap, int printType) {
        if (!style.isDisplayed()) {
            return new byte[0];
        }
        byte[] image;
        if (printType == PrintParameters.PT_DOT9) {
            image = new TJmCmdDot9().convertImage(bitmap);
        } else if (printType == PrintParameters.PT_DOT24) {
            image = new TJmCmdDot24().convertImage(bitmap);
        } else {
            image = new TJmCmdThermal().convertImage(bitmap);
        }
        byte[] out = PrintUtils.concatBytes(style.alignCommand(), image);
        return PrintUtils.concatBytes(out, EscCommands.setAlign(0));
    }
}
