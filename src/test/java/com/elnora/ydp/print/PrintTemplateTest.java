package com.elnora.ydp.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnora.ydp.print.templates.OrderPrintTemplate;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.util.JacksonEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintTemplateTest {
    private static final String ITEM = "{'isGift':true,'productName':'矿泉水','productSpec':'{\\'规格\\':\\'500ml\\',\\'颜色\\':\\'蓝\\'}',"
            + "'count':2,'amount':'10.00','price':'5.00','productUnit':'瓶'}";
    private static final String FOOTER = "'footer':[{'content':'欢迎再次光临','gravity':'CENTER','fontSize':1}]";

    private static String json(String s) {
        return s.replace('\'', '"');
    }

    /** the text of every unit, one line each; table cells joined by '|' */
    private static String text(List<PrintUnit> units) {
        StringBuilder sb = new StringBuilder();
        for (PrintUnit unit : units) {
            sb.append(unit.getTextArray() != null ? String.join("|", unit.getTextArray()) : unit.getText()).append('\n');
        }
        return sb.toString();
    }

    private static CustomerOrderReceipts customerOrder(int type) {
        return JacksonEngine.fromJson(json("{'title':'销售订单','type':" + type + ",'createName':'一号店','customerName':'张三',"
                + "'orderNum':'SO2024001','createTime':1700000000000,'orderDetails':[" + ITEM + "],'orderAmount':'10.00',"
                + "'express':{'dispatchMethod':1,'driverName':'王五','plateNumber':'粤B12345'}," + FOOTER + "}"),
                CustomerOrderReceipts.class);
    }

    @Test
    public void customerOrderReceipt58() {
        List<PrintUnit> units = PrintTemplate.createCustomerOrderTemplate58(customerOrder(0));
        String text = text(units);
        assertTrue(text, text.contains("订单号：SO2024001\n下单时间：2023-11-1"));
        assertTrue(text, text.contains("01、|[赠]矿泉水  500ml / 蓝\n|5.00|2瓶|10.00\n"));
        PrintUnit footer = units.get(units.size() - 2);
        assertEquals("欢迎再次光临", footer.getText());
        assertEquals(PrintUnit.ALIGN_CENTER, footer.getAlign());
        assertTrue(footer.isDoubleHeight());

        assertTrue(text(PrintTemplate.createCustomerOrderTemplate58(customerOrder(1))).contains("|5.00|-2瓶|10.00\n"));
        String outbound = text(PrintTemplate.createCustomerOrderTemplate58(customerOrder(2)));
        assertTrue(outbound, outbound.contains("出库单号：SO2024001") && outbound.contains("\n|2瓶\n"));
        String express = text(PrintTemplate.createCustomerOrderTemplate58(customerOrder(3)));
        assertTrue(express, express.contains("物流信息：自有物流\n车牌号：粤B12345\n司机：王五"));
    }

    @Test
    public void saleOrderReceipt58() {
        SaleOrderReceipts receipts = JacksonEngine.fromJson(json("{'title':'零售单','type':0,'sellerName':'一号店',"
                + "'orderNum':'PO1','createTime':1700000000000,'createName':'李四','orderDetails':[{'productName':'可乐',"
                + "'count':'3','amount':'9.00','price':'3.00','originalPrice':'3.50'}],'orderAmount':'9.00','productSum':'3',"
                + "'originalAmount':'10.50','discountAmount':'1.50','orderPayDetails':[{'payAmount':'10.00','payment':'3',"
                + "'oddAmount':'1.00'}]," + FOOTER + "}"), SaleOrderReceipts.class);
        String text = text(PrintTemplate.createSaleOrderTemplate58(receipts));
        assertTrue(text, text.contains("收银员：李四\n"));
        assertTrue(text, text.contains("可乐\n|3|3.50|3.00|9.00\n"));
        assertTrue(text, text.contains("合计|3|9.00\n原价金额|10.50\n商品优惠|1.50\n应收金额|9.00\n"));
        assertTrue(text, text.contains("现金|10.00") && text.contains("找零|1.00"));
    }

    @Test
    public void orderTicketBytesFor58And80() {
        OrderPrintVo vo = JacksonEngine.fromJson(json("{'title':[{'content':['出库单'],'gravity':'CENTER','fontSize':2}],"
                + "'header':[{'content':['客户：','张三'],'gravity':'space-between'}],'middleTitle':[{'item':['商品','数量','金额']}],"
                + "'middleList':[{'item':['可乐','2','6.00'],'extraItemContent':[]}],"
                + "'footer':[{'content':['合计','6.00'],'gravity':'space-between'}],'tips':[],'barcode':[{'content':['SO1']}]}"), OrderPrintVo.class);
        String ticket58 = new String(new OrderPrintTemplate(vo, OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_58).getPrintBytes(),
                Charset.forName("GBK"));
        String ticket80 = new String(new OrderPrintTemplate(vo, OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_80).getPrintBytes(),
                Charset.forName("GBK"));
        String line32 = new String(new char[32]).replace('\0', '-');
        for (String ticket : new String[]{ticket58, ticket80}) {
            for (String part : new String[]{"出库单", "客户：", "张三", "商品", "可乐", "6.00", "SO1", line32}) {
                assertTrue(part, ticket.contains(part));
            }
        }
        assertFalse(ticket58.contains(line32 + "-"));
        assertTrue(ticket80.contains(line32 + "----------------"));
    }
}
