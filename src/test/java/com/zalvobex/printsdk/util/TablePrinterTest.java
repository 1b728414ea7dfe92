package com.zalvobex.printsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.bean.table.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TablePrinterTest {

    @Test
    public void tableIsSplitIntoPagesOfThePaperHeightAt180Dpi() {
        TableManage table = new TableManage();
        table.addTitle(new TextStyle("出库单", 36).setEnter(true));
        table.addTableHead(new TextStyle("客户: 张三").setEnter(true));
        for (int i = 0; i < 40; i++) {
            table.addTableRow(Arrays.asList(new TextStyle("商品" + i).setWidth("70%"), new TextStyle(String.valueOf(i)).setWidth("30%")));
        }
        table.addTableFoot(new TextStyle("合计: 40"));

        // 80 x 50 mm at 180 dpi = 567 x 354 dots; every page is 15 bands of ESC * 39 (5 + 3 x 567 + 4 bytes)
        List<byte[]> pages = TablePrinter.buildPages(table, 80, 50);
        assertTrue(pages.size() > 1);
        for (byte[] page : pages) {
            assertEquals(15 * (5 + 3 * 567 + 4), page.length);
        }
        // without a paper height the whole table is one page
        assertEquals(1, TablePrinter.buildPages(table, 80, 0).size());
    }
}
