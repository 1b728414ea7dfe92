package com.zalvobex.printsdk.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.oned.Code128Writer;
import com.zalvobex.printsdk.bean.PrintParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class HtmlCommandBuilderTest {

    @Test
    public void htmlWithTableAndBarcodeBecomesEscPosBytes() throws Exception {
        String html = "<html><head><title>销售单</title></head><body>"
                + "<h1>No.1</h1>"
                + "<table border=\"1\"><tr><td width=\"50%\">苹果</td><td width=\"50%\">2</td></tr></table>"
                + "<p barcode=\"CODE128\" style=\"barhri:hidden\">12345678</p>"
                + "</body></html>";
        ByteBuffer bytes = ByteBuffer.wrap(HtmlCommandBuilder.convertHtml(html, PrintParameters.PT_THERMAL, "MCP-330"));

        ByteArrayOutputStream text = new ByteArrayOutputStream();
        text.write(new byte[]{0x1B, 0x40});
        text.write("销售单\r\n".getBytes(Charset.forName("GB18030")));
        text.write(new byte[]{0x1D, 0x21, 0x11, 0x1B, 0x45, 0x01});
        text.write("No.1\r\n".getBytes("GB18030"));
        text.write(new byte[]{0x1D, 0x21, 0x00, 0x1B, 0x45, 0x00});
        assertArrayEquals(text.toByteArray(), take(bytes, text.size()));

        // table: a raster image as wide as the 48-column paper (576 dots, less one border)
        assertArrayEquals(new byte[]{0x1B, 0x61, 0, 0x1D, 0x76, 0x30, 0, 72, 0}, take(bytes, 9));
        int tableRows = bytes.get() & 0xff | (bytes.get() & 0xff) << 8;
        take(bytes, 72 * tableRows);
        assertArrayEquals(new byte[]{0x1B, 0x61, 0}, take(bytes, 3));

        // barcode: CODE128 modules drawn 2 dots wide (width hint 3 x barheight 60), 60 rows high
        boolean[] modules = new Code128Writer().encode("12345678");
        int width = modules.length * 2;
        byte[] row = new byte[(width + 7) / 8];
        for (int x = 0; x < width; x++) {
            if (modules[x / 2]) {
                row[x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        assertArrayEquals(new byte[]{0x1B, 0x61, 0, 0x1D, 0x76, 0x30, 0, (byte) row.length, 0, 60, 0}, take(bytes, 11));
        for (int y = 0; y < 60; y++) {
            assertArrayEquals(row, take(bytes, row.length));
        }
        assertArrayEquals(new byte[]{0x1B, 0x61, 0}, take(bytes, 3));
        assertEquals(0, bytes.remaining());
    }

    @Test
    public void textWiderThanItsWidthKeepsTheCharactersThatFit() throws Exception {
        // 50% of 48 columns holds 24 characters; 5px holds none
        String html = "<html><body><p style=\"width:50%\">abcdefghijklmnopqrstuvwxyz</p>"
                + "<p style=\"width:5px\">abc</p></body></html>";
        byte[] bytes = HtmlCommandBuilder.convertHtml(html, PrintParameters.PT_THERMAL, "MCP-330");
        assertEquals("\u001b@abcdefghijklmnopqrstuvwx\r\n\r\n", new String(bytes, "GB18030"));
    }

    private static byte[] take(ByteBuffer buffer, int count) {
        byte[] out = new byte[count];
        buffer.get(out);
        return out;
    }
}
