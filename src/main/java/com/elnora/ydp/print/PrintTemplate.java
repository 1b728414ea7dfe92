/*
 * Turns order data into an ordered list of PrintUnit records, each holding either a line of text
 * or a table row with column widths and alignments, along with styling such as double height, wrap
 * counts and a paper-cut flag. Three builders exist: one for customer orders, one for sale orders,
 * and one that follows a layout described by an OrderPrintVo. Each builder creates a fresh list,
 * appends units from top to bottom and, when given data, ends with the same closing unit. The
 * builders share small helpers: getString turns null into empty text, getSpec and parseSpecValue
 * flatten a product spec string, and setFontSize, setAlign, printTitle and printTextType map
 * server font size and gravity values onto units. The other public helpers round, parse, format
 * and trim numeric values with BigDecimal and DecimalFormat at up to three decimals, and since all
 * members are static and no field is written, calls share no state.
 */
package com.elnora.ydp.print;

import android.text.TextUtils;

import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.PrintSetting;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrintTemplate {
    /**
     * Renders a millisecond epoch timestamp with the given pattern in the device's default locale
     * and time zone; a new SimpleDateFormat is built on every call, so no formatter instance is
     * shared between callers.
     */
    private static String formatTime(long timeStamp,String dateFormatType){
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatType);
        return dateFormat.format(new Date(timeStamp));
    }

    /**
     * Default scale used by toFormatCount, doubleToString(double) and doubleToNegative.
     */
    public static final int TWO_DECIMAL = 2;

    /**
     * BigDecimal转double,两位小数
     */
    public static double toFormatCount(BigDecimal src) {
        // A null amount counts as zero, so the result is 0.0; otherwise 1.005 becomes 1.01 through
        // the half-up rounding in toFormatDouble.
        double value = 0;
        if (src != null) {
            value = src.doubleValue();
        }
        return toFormatDouble(value,TWO_DECIMAL);
    }

    /**
     * Rounds half up at the given scale, then formats and reparses so the result has no more
     * digits than the pattern allows: 2.675 with decimal 2 becomes 2.68. For a scale outside 0 to
     * 3 no pattern is chosen, and the value rounded by toScaleDouble is returned as is.
     */
    public static double toFormatDouble(double value, int decimal){
        value = toScaleDouble(value, decimal, BigDecimal.ROUND_HALF_UP);
        DecimalFormat format = null;
        switch (decimal) {
            case 0:{
                format = new DecimalFormat("#0");
            }break;
            case 1:{
                format = new DecimalFormat("#0.0");
            }break;
            case 2:{
                format = new DecimalFormat("#0.00");
            }break;
            case 3:{
                format = new DecimalFormat("#0.000");
            }break;
        }
        // US symbols force a dot as the decimal separator; under a locale that uses a comma, the
        // formatted text would fail Double.valueOf and stringToDouble would return 0.0.
        if (format != null) {
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        }
        return format != null ? stringToDouble(format.format(value)) : value;
    }

    /**
     * 精确到小数位数,超出部分按照指定的模式被舍入
     *
     * @param value 保留有效数字的值
     * @param decimal 保留几位小数
     * @param model 舍入模型
     */
    private static double toScaleDouble(double value,int decimal,int model) {
        // Building the BigDecimal from the double's text keeps the short decimal form: new
        // BigDecimal(1.005) would hold 1.00499... and round down to 1.00, whereas "1.005" rounds
        // up to 1.01. NaN or infinity produces text that BigDecimal cannot parse, so the
        // constructor throws NumberFormatException.
        return new BigDecimal(""+value).setScale(decimal, model).doubleValue();
    }

    /**
     * Malformed text is logged and returns 0.0 instead of throwing, so callers cannot tell a parse
     * failure from a real zero.
     */
    public static double stringToDouble(String value) {
        try {
            double result = Double.valueOf(value);
            return result;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
     * character, so integers such as "10" keep their zero. "1.500" becomes "1.5" and "2.0" becomes
     * "2"; ".50" is left untouched because its dot is at index 0.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            // The reluctant 0+? is anchored at $, so the match keeps growing until it reaches the
            // end and removes the whole run of trailing zeros, not just one.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Null is printed as "0.00" through the two-decimal overload.
     */
    public static String doubleToString(BigDecimal value){
        return doubleToString(value == null ? 0.0 : value.doubleValue());
    }

    public static String doubleToString(double value){
        return doubleToString(value,TWO_DECIMAL);
    }

    /**
     * Unlike toFormatDouble, this does no BigDecimal pre-rounding and keeps DecimalFormat's
     * default-locale symbols and its default half-even rounding on the binary value. Scales
     * outside 0 to 3 fall back to the double's own text, so 1.5 with decimal 4 gives "1.5".
     */
    public static String doubleToString(double value, int decimal){
        DecimalFormat format = null;
        switch (decimal) {
            case 0:{
                format = new DecimalFormat("#0");
            }break;
            case 1:{
                format = new DecimalFormat("#0.0");
            }break;
            case 2:{
                format = new DecimalFormat("#0.00");
            }break;
            case 3:{
                format = new DecimalFormat("#0.000");
            }break;
        }
        return format != null ? format.format(value) : ""+value;
    }

    /**
     * 将double类型数据转成负数
     */
    public static String doubleToNegative(double value){
        // Negates, rounds half up away from zero, then formats: 12.345 gives "-12.35". Negating
        // zero yields -0.0, which getValue replaces with a positive 0.0, so the text is "0.00" and
        // not "-0.00".
        return doubleToString(getValue(toFormatDouble(value * -1, TWO_DECIMAL)),TWO_DECIMAL);
    }

    /**
     * In Java, -0.0 == 0.0 is true, so both zeros are replaced by toFormatDouble(0.0), which is a
     * positive zero.
     */
    private static double getValue(double value) {
        return value == 0.0 ? toFormatDouble(0.0,TWO_DECIMAL) : value;
    }

    /**
     * Pulls the values out of a flat, JSON-like object string and joins them with " / ", ignoring
     * the keys. For {"color":"red","size":"L"}, the body between the braces splits on
     * quote-comma-quote into "color":"red and size":"L", which yields "red / L". Null, empty or
     * unparseable input returns an empty builder.
     */
    public static StringBuilder parseSpecValue(String spec){
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(spec) ){
            // Without a '{' the start is 0; without a '}' the end is length minus one, which drops
            // the last character.
            int start = spec.indexOf("{")+1;
            int index = spec.indexOf("}");
            index = index == -1 ? spec.length() - 1 : index;
            String mapStr = spec.substring(start , index);
            // Splitting on the quote-comma-quote sequence keeps commas inside values intact, but
            // it leaves a stray quote on the first and last entries, which the quote trimming
            // below absorbs.
            String[] entrys = mapStr.split("\",\"");
            if (entrys != null){
                for (String entry : entrys){
                    // Only the text between the first and second colon is used, so a value that
                    // contains a colon is cut at that colon, and an entry with no colon is
                    // skipped.
                    String[] spec_val = entry.split(":");
                    if (spec_val.length >= 2) {
                        String value = spec_val[1];
                        int value_index_start = value.indexOf("\"")+1;
                        int value_index = value.lastIndexOf("\"");
                        // When a value has no closing quote after its opening one, as with "red
                        // (lastIndexOf gives 0), the slice runs to the end of the string.
                        value_index = value_index == -1 || value_index <= value_index_start ?
                                                value.length(): value_index;
                        builder.append(value.substring(value_index_start,value_index)).append(" / ");
                    }
                }
                // Removes the final " / " separator, which is exactly three characters long.
                if (builder.length() > 0) {
                    int lastIndex = builder.length();
                    builder.replace(lastIndex - 3, lastIndex, "");
                }
            }
        }
        return builder;
    }

    /**
     * 生成打印小票内容
     * @param receipts 生成数据的封装类
     * @return  打印对象集合
     */
    public static List<PrintUnit> createCustomerOrderTemplate58(CustomerOrderReceipts receipts) {
        // Units are appended in print order: the title, a type-3 unit, the shop, customer, number
        // and time lines, a table header, the per-item rows, and another type-3 unit. Then come
        // one tail section chosen by type, the order remark, a type-1 unit with the order number,
        // the configured footer lines and the closing unit.
        List<PrintUnit> printUnits = new ArrayList<>();
        // 单据类型：1=退货，2=出库单，3=物流单

        PrintUnit print = new PrintUnit();
        // Type 1 sets isRefund, 2 sets isOutbound and 3 sets isExpress; type 0 sets none. Any
        // other value also sets none and leaves the title unit without text, although it still
        // gets the title styling below.
        boolean isOutbound =false,isRefund=false,isExpress=false;
        String title = getString(receipts.getTitle());
        if (1 == receipts.getType()) {
            print.setText(title + "\n");
            isRefund =true;
        }
        else if(2 == receipts.getType()){
            print.setText(title + "\n");
            isOutbound = true;
        }
        else if(3 == receipts.getType()){
            print.setText(title + "\n");
            isExpress = true;
        }
        else if(0 == receipts.getType()){
            print.setText(title + "\n");
        }


        print.setDoubleHeight(true);
        print.setDoubleWidth(true);
        print.setBold(false);
        print.setAlign(PrintUnit.ALIGN_CENTER);
        printUnits.add(print);

        print = new PrintUnit();
        print.setWrapNum(1);
        print.setType(3);
        printUnits.add(print);

        // The shop and customer lines are skipped when null or empty, instead of being printed
        // with an empty value.
        String shopName = receipts.getCreateName();
        if(!TextUtils.isEmpty(shopName)) {
            print = new PrintUnit();
            print.setText("交易店铺：" + shopName);
            printUnits.add(print);
        }
        String customerName = receipts.getCustomerName();
        if(!TextUtils.isEmpty(customerName)) {
            print = new PrintUnit();
            print.setText("客户名称：" + customerName);
            printUnits.add(print);
        }

        // Outbound documents use the outbound number and time labels, and all other types use the
        // order labels. The order number is not passed through getString, so a null prints as the
        // text null.
        print = new PrintUnit();
        if(isOutbound) {
            print.setText("出库单号：" + receipts.getOrderNum());
        }
        else {
            print.setText("订单号：" + receipts.getOrderNum());
        }
        printUnits.add(print);
        print = new PrintUnit();
        if(isOutbound) {
            print.setText("出库时间：" + formatTime(receipts.getCreateTime(), "yyyy-MM-dd HH:mm"));
        }
        else{
            print.setText("下单时间：" + formatTime(receipts.getCreateTime(), "yyyy-MM-dd HH:mm"));
        }
        print.setHasLine(true);
        printUnits.add(print);

        // Outbound documents show only a number, name and quantity header; every other type adds
        // unit price and subtotal columns.
        print = new PrintUnit();
        print.setType(2);
        print.setBold(true);
        print.setShowNumber(true);
        if(isOutbound){
            print.setTextArray(new String[]{"", "商品名称", "数量"});
            print.setTableTitle(true);
            print.setWidthArray(new int[]{1,4,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER,PrintUnit.ALIGN_RIGHT});
        }
        else{
            print.setTextArray(new String[]{"", "商品名称", "单价", "数量", "小计"});
            print.setWidthArray(new int[]{1,2,1,1,1});
            print.setTableTitle(true);
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER,PrintUnit.ALIGN_RIGHT});
        }
        print.setHasLine(true);
        printUnits.add(print);

        List<CustomerOrderReceipts.OrderDetail> items = receipts.getOrderDetails();
        if (items != null) {
            // Each item produces a numbered name line, a value line, an optional remark line and a
            // blank spacer unit, in that order.
            for (int i = 0; i < items.size(); i++) {
                CustomerOrderReceipts.OrderDetail item = items.get(i);
                boolean isGift = item.isIsGift();
                print = new PrintUnit();
                print.setType(2);

                String productName = getString(item.getProductName());
                String spec = getSpec(item.getProductSpec());
                // Numbers are zero-padded to two digits only for the first nine items: index 0
                // gives "01、", index 9 gives "10、" and index 99 gives "100、".
                String rowNum = i >= 9 ? (i + 1) + "、" : "0" + (i + 1) + "、";
                // Gift items get a prefix marker. getSpec supplies either the parsed spec with two
                // leading spaces or an empty string, so a product without a spec shows just its
                // name.
                productName = isGift ? "[赠]" + productName + spec : productName + spec;

                print.setTextArray(new String[]{rowNum, productName});
                print.setWidthArray(new int[]{1, 4});
                print.setShowNumber(true);
                print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                printUnits.add(print);
                print = new PrintUnit();
                print.setType(2);
                // The quantity is rounded to two decimals and then passed through subZeroAndDot,
                // so 2.0 shows as "2" and 1.25 as "1.25"; price and amount are printed as
                // received.
                double count = PrintTemplate.toFormatCount(item.getCount());
                String amount = getString(item.getAmount());
                String price  = getString(item.getPrice());
                String unit = getString(item.getProductUnit());
                if(isOutbound){
                    print.setTextArray(new String[]{"", subZeroAndDot(""+count) + unit });
                    print.setWidthArray(new int[]{4,1});
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                }else {
                    // Refund quantities are printed negated, so a count of 3.0 becomes "-3"
                    // followed by the unit. Outbound rows never reach this branch.
                    int coff = isRefund ? -1 :1;
                    print.setTextArray(new String[]{"",price,subZeroAndDot(""+count*coff) + unit,amount});
                    print.setWidthArray(new int[]{2,1,1,1});
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                }
                printUnits.add(print);

                String remark = item.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    print = new PrintUnit();
                    print.setType(2);
                    // The remark sits in the name column beside a blank number cell, using the
                    // same 1,4 widths as the name line above.
                    print.setTextArray(new String[]{" ", remark});
                    print.setWidthArray(new int[]{1, 4});
                    print.setShowNumber(true);
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                    print.setText(remark);
                    printUnits.add(print);
                }

                // An empty-text unit after each item acts as a spacer between items.
                print = new PrintUnit();
                print.setText("");
                printUnits.add(print);
            }
        }

        print = new PrintUnit();
        print.setType(3);
        printUnits.add(print);

        // Only one tail section is printed: express takes precedence, then outbound, and refund or
        // plain orders get the amount summary. An express receipt whose express object is null
        // prints no logistics lines.
        if(isExpress){
            CustomerOrderReceipts.Express express = receipts.getExpress();
            if(express!=null){
                int type = express.getDispatchMethod();
                String remark =express.getRemark();
                // Dispatch method 1 prints the own-fleet block with plate number and driver, and
                // every other value is treated as a courier shipment. These fields skip getString,
                // so a null value prints as the word null.
                if(type == 1) {
                    String driverName = express.getDriverName();
                    String platenumber = express.getPlateNumber();

                    print = new PrintUnit();
                    print.setText("物流信息：自有物流");
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("车牌号：" + platenumber);
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("司机：" + driverName);
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("物流备注：" + remark);
                    print.setHasLine(true);
                    printUnits.add(print);
                }else{
                    String expressCorpName = express.getExpressCompany();
                    String expressNum = express.getExpressNum();

                    print = new PrintUnit();
                    print.setText("物流信息：快递发货");
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("物流公司：" + expressCorpName);
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("物流单号：" + expressNum);
                    printUnits.add(print);

                    print = new PrintUnit();
                    print.setText("物流备注：" + remark);
                    print.setHasLine(true);
                    printUnits.add(print);

                }
            }
        }

        else if(isOutbound){
            // The delivery method line is always printed, with an empty value when it is absent.
            // The contact lines appear only when non-empty, and a type-3 unit closes the block.
            String deliveryType = getString(receipts.getDeliveryMethodName());
            print = new PrintUnit();
            print.setText("配送方式：" + deliveryType);
            printUnits.add(print);

            String phone = receipts.getContactPhone();
            String linkMan = receipts.getContactName();
            String address = receipts.getDeliveryAddress();
            if(!TextUtils.isEmpty(linkMan)) {
                print = new PrintUnit();
                print.setText("收货人：" + linkMan);
                printUnits.add(print);
            }
            if(!TextUtils.isEmpty(phone)) {
                print = new PrintUnit();
                print.setText("收货电话：" + phone);
                printUnits.add(print);
            }
            if(!TextUtils.isEmpty(address)) {
                print = new PrintUnit();
                print.setText("收货地址：" + address);
                printUnits.add(print);
            }

            print = new PrintUnit();
            print.setType(3);
            printUnits.add(print);
        }
        else{

            // Refund orders, type-0 orders and unrecognised types end with five two-column rows of
            // amounts, printed as received; only the label of the last row changes for refunds.
            print = new PrintUnit();
            print.setType(2);
            String originPrice = getString(receipts.getOriginalAmount());
            String discount = getString(receipts.getDiscountAmount());
            String couponAmount = getString(receipts.getCouponAmount());
            String transportFee = getString(receipts.getFreight());
            String orderAmount = getString(receipts.getOrderAmount());
            print.setTextArray(new String[]{"原价金额", originPrice});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);

            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"商品优惠", discount});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);

            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"优惠券", couponAmount});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);

            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"运费", transportFee});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);

            print = new PrintUnit();
            print.setType(2);
            if(isRefund){
                print.setTextArray(new String[]{"应退金额", orderAmount});
            }else {
                print.setTextArray(new String[]{"订单金额", orderAmount});
            }
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            print.setHasLine(true);
            printUnits.add(print);

        }

        String remark = receipts.getRemark();
        if(!TextUtils.isEmpty(remark)) {
            print = new PrintUnit();
            print.setText("订单备注："+remark);
            printUnits.add(print);
        }

        print = new PrintUnit();
        // Type 1 is used here only for the centered order number; createTemplate58 uses the same
        // type for its barcode entries.
        print.setType(1);
        print.setAlign(PrintUnit.ALIGN_CENTER);
        print.setText(receipts.getOrderNum());
        printUnits.add(print);

        // A blank unit comes before the footer only when there is at least one setting, and null
        // settings are skipped. Gravity CENTER or RIGHT, in any case, sets the alignment, and
        // anything else, including null, gives left. Font size 1 doubles the height, 2 doubles
        // both height and width, and other values print at normal size, which is the same mapping
        // setFontSize uses.
        List<PrintSetting> footerSettings = receipts.getFooter();
        if (footerSettings != null) {
            if (footerSettings.size() > 0) {
                print = new PrintUnit();
                print.setText("");
                printUnits.add(print);
            }
            for (PrintSetting printSetting : footerSettings) {
                if (printSetting == null) {
                    continue;
                }
                String content = printSetting.getContent();
                int fontSize = printSetting.getFontSize();
                String gravity = printSetting.getGravity();

                int align = PrintUnit.ALIGN_LEFT;
                if ("CENTER".equalsIgnoreCase(gravity)) {
                    align = PrintUnit.ALIGN_CENTER;
                }
                else if("RIGHT".equalsIgnoreCase(gravity)) {
                    align = PrintUnit.ALIGN_RIGHT;
                }

                boolean doubleHeight = false;
                boolean doubleWidth = false;
                switch (fontSize) {
                    case 1: {
                        doubleHeight = true;
                    } break;
                    case 2: {
                        doubleHeight = true;
                        doubleWidth = true;
                    } break;
                    default:
                        break;
                }
                print = new PrintUnit();
                print.setDoubleHeight(doubleHeight);
                print.setDoubleWidth(doubleWidth);
                print.setAlign(align);
                print.setText(content);

                printUnits.add(print);
            }
        }
        print = new PrintUnit();
        // All three builders end with this same unit, with cutPaper false and one wrap.
        print.setCutPaper(false);
        print.setWrapNum(1);
        printUnits.add(print);
        return printUnits;
    }

    private static String getSpec(String productSpec) {
        // Prefers the parsed values; if parsing yields nothing from non-empty text, the raw spec
        // is shown instead, so "500g", which has no colon, is printed as is. A non-empty result
        // gets two leading spaces to separate it from the product name, and empty input returns
        // "".
        String spec= getString(productSpec);
        String parseSpec = parseSpecValue(spec).toString();
        if(!TextUtils.isEmpty(spec) && TextUtils.isEmpty(parseSpec)){
            parseSpec = spec;
        }
        return TextUtils.isEmpty(parseSpec) ? parseSpec : "  "+parseSpec;
    }

    /**
     * 生成打印小票内容
     * @param receipts 生成数据的封装类
     * @return 打印对象集合
     */
    public static List<PrintUnit> createSaleOrderTemplate58(SaleOrderReceipts receipts) {
        // Unlike the customer template, the item rows have no number column, and the shop and
        // cashier lines print even when empty. After the totals come payment lines, a member line
        // and, for refunds, refund references, followed by the thanks line, the order number and
        // the footer.
        List<PrintUnit> printUnits = new ArrayList<>();

        PrintUnit print = new PrintUnit();
        // Only type 1 marks a refund. Type 0 prints the title, and any other type leaves the title
        // unit without text but still styled.
        boolean isRefund=false;
        String title = getString(receipts.getTitle());
        if (1 == receipts.getType()) {
            print.setText(title + "\n");
            isRefund =true;
        }
        else if(0 == receipts.getType()){
            print.setText(title + "\n");
        }


        print.setDoubleHeight(true);
        print.setDoubleWidth(true);
        print.setBold(false);
        print.setAlign(PrintUnit.ALIGN_CENTER);
        printUnits.add(print);

        print = new PrintUnit();
        print.setWrapNum(1);
        print.setType(3);
        printUnits.add(print);

        // The seller name goes through getString, so a missing name still prints the label with an
        // empty value.
        String shopName = getString(receipts.getSellerName());
        print = new PrintUnit();
        print.setText("交易店铺：" + shopName);
        printUnits.add(print);

        print = new PrintUnit();
        print.setText("订单号：" + receipts.getOrderNum());
        printUnits.add(print);

        print = new PrintUnit();
        print.setText("下单时间：" + formatTime(receipts.getCreateTime(), "yyyy-MM-dd HH:mm"));
        printUnits.add(print);

        print = new PrintUnit();
        String cashier = getString(receipts.getCreateName());
        print.setText("收银员：" + cashier);
        print.setHasLine(true);
        printUnits.add(print);
        print = new PrintUnit();
        print.setType(2);
        print.setBold(true);

        // Refund tables drop the original-price column, giving four columns instead of five.
        if(isRefund){
            print.setTextArray(new String[]{"商品", "数量", "单价", "金额"});
            print.setTableTitle(true);
            print.setWidthArray(new int[]{1,2,1,1});
            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        }else{
            print.setTextArray(new String[]{"商品", "数量", "原价", "单价", "金额"});
            print.setWidthArray(new int[]{1,2,1,1,1});
            print.setTableTitle(true);
            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        }
        print.setHasLine(true);
        printUnits.add(print);
        List<SaleOrderReceipts.OrderDetail> items = receipts.getOrderDetails();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SaleOrderReceipts.OrderDetail item = items.get(i);
                boolean isGift = item.isIsGift();
                print = new PrintUnit();

                String productName = getString(item.getProductName());
                String spec = getSpec(item.getProductSpec());
                productName = isGift ? "[赠]" + productName + spec : productName + spec;
                // The product name is a text line of its own, and its values follow on the next
                // row with a blank first cell.
                print.setText(productName);
                printUnits.add(print);

                print = new PrintUnit();
                print.setType(2);

                // The count is taken as text here, so subZeroAndDot only trims trailing zeros
                // after a dot, and "3.00" prints as "3". No rounding or sign change is applied,
                // even for refunds.
                String count  = getString(item.getCount());
                String amount = getString(item.getAmount());
                String price  = getString(item.getPrice());
                String originalPrice = getString(item.getOriginalPrice());
                item.getProductBarcode();
                if(isRefund){
                    print.setTextArray(new String[]{"",subZeroAndDot(""+count),price,amount});
                    print.setWidthArray(new int[]{2,1,1,1});
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                }else {
                    print.setTextArray(new String[]{"", subZeroAndDot("" + count), originalPrice, price, amount});
                    print.setWidthArray(new int[]{1,2,1,1,1});
                    print.setTableTitle(true);
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER,PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                }
                printUnits.add(print);

                String remark = item.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    print = new PrintUnit();
                    print.setText(remark);
                    printUnits.add(print);
                }

            }
        }

        String remark = receipts.getRemark();
        if(!TextUtils.isEmpty(remark)) {
            print = new PrintUnit();
            print.setText("订单备注："+remark);
            printUnits.add(print);
        }

        print = new PrintUnit();
        print.setType(3);
        printUnits.add(print);


        print = new PrintUnit();
        print.setType(2);
        print.setTableTitle(true);
        String orderAmount = getString(receipts.getOrderAmount());
        // The total row puts the product count in the wide middle column and the order amount on
        // the right, and it is flagged as a table title like the header.
        print.setTextArray(new String[]{"合计", getString(receipts.getProductSum()), orderAmount});
        print.setWidthArray(new int[]{1,2,1});
        print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        printUnits.add(print);

        print = new PrintUnit();
        print.setType(2);
        String originPrice = getString(receipts.getOriginalAmount());
        String discount = getString(receipts.getDiscountAmount());
        String couponAmount = getString(receipts.getCouponAmount());
        String pointAmount = getString(receipts.getPointAmount());
        print.setTextArray(new String[]{"原价金额", originPrice});
        print.setWidthArray(new int[]{1,1});
        print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
        printUnits.add(print);
        // The discount, coupon and points rows appear only when their text is non-empty, whereas
        // the original amount row is always printed.
        if(!TextUtils.isEmpty(discount)) {
            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"商品优惠", discount});
            print.setWidthArray(new int[]{1, 1});
            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);
        }
        if(!TextUtils.isEmpty(couponAmount)) {
            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"优惠券", couponAmount});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);
        }
        if(!TextUtils.isEmpty(pointAmount)) {
            print = new PrintUnit();
            print.setType(2);
            print.setTextArray(new String[]{"积分", pointAmount});
            print.setWidthArray(new int[]{1,1});
            print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(print);
        }

        print = new PrintUnit();
        print.setType(2);
        if(isRefund){
            print.setTextArray(new String[]{"应退金额", orderAmount});
        }else {
            print.setTextArray(new String[]{"应收金额", orderAmount});
        }
        print.setWidthArray(new int[]{1,1});
        print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
        printUnits.add(print);


        List<SaleOrderReceipts.OrderPayDetail> payDetails = receipts.getOrderPayDetails();
        // A type-3 unit is added whenever the payment list is non-null, even when the list is
        // empty.
        if(payDetails!=null)
        {
            print = new PrintUnit();
            print.setType(3);
            printUnits.add(print);

            for(SaleOrderReceipts.OrderPayDetail detail:payDetails)
            {
                String paymentValue = getString(detail.getPayAmount());
                String payment = detail.getPayment();
                // Payment code "3" is printed with a fixed cash label, and any other code uses the
                // payment's own name. For non-refund cash payments, a change row follows when the
                // change amount text is non-empty.
                if("3".equals(payment))
                {
                    if(isRefund)
                    {
                        print = new PrintUnit();
                        print.setType(2);
                        print.setTextArray(new String[]{"现金", paymentValue});
                        print.setWidthArray(new int[]{1,1});
                        print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        printUnits.add(print);
                    }
                    else {
                        print = new PrintUnit();
                        print.setType(2);
                        print.setTextArray(new String[]{"现金", paymentValue});
                        print.setWidthArray(new int[]{1, 1});
                        print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        printUnits.add(print);
                        String remainValue = getString(detail.getOddAmount());
                        if(!TextUtils.isEmpty(remainValue)){
                            print = new PrintUnit();
                            print.setType(2);
                            // The label starts with two full-width spaces, so it appears indented
                            // beneath the cash row.
                            print.setTextArray(new String[]{"　　找零", remainValue});
                            print.setWidthArray(new int[]{1, 1});
                            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                            printUnits.add(print);
                        }
                    }
                }
                else
                {
                    print = new PrintUnit();
                    print.setType(2);
                    print.setTextArray(new String[]{getString(detail.getPaymentName()), paymentValue});
                    print.setWidthArray(new int[]{1,1});
                    print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                    printUnits.add(print);
                }

            }
        }
        // A non-empty buyer name only decides that the member row is printed; the row itself shows
        // the buyer phone, taken without getString. With no name, the phone alone decides, and
        // with neither, no member row appears. The empty third cell of width 2 keeps the first two
        // cells in the left half.
        shopName = getString(receipts.getBuyerName());
        if(!TextUtils.isEmpty(shopName)) {
            print = new PrintUnit();
            print.setType(2);
            print.setPreWrapNum(1);
            print.setTextArray(new String[]{"会　　员：",receipts.getBuyerPhone(),""});
            print.setWidthArray(new int[]{1,1,2});
            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT,PrintUnit.ALIGN_RIGHT,PrintUnit.ALIGN_LEFT});
            printUnits.add(print);
        }
        else{
            shopName = getString(receipts.getBuyerPhone());
            if(!TextUtils.isEmpty(shopName)) {
                print = new PrintUnit();
                print.setType(2);
                print.setPreWrapNum(1);
                print.setTextArray(new String[]{"会　　员：", shopName,""});
                print.setWidthArray(new int[]{1,1,2});
                print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT,PrintUnit.ALIGN_RIGHT,PrintUnit.ALIGN_LEFT});
                printUnits.add(print);
            }
        }

        print = new PrintUnit();
        print.setType(3);
        printUnits.add(print);

        if(isRefund && payDetails != null)
        {
            // Only the first payment with code 1, 2 or 4 supplies the refund references, because
            // break stops at it. If no such payment exists, all three values stay null, which
            // TextUtils.isEmpty treats as empty, so nothing is printed.
            String refundWay =null,platformOrderNum = null,relateTradeNum = null;
            for(SaleOrderReceipts.OrderPayDetail detail:payDetails)
            {
                String payment = detail.getPayment();
                if("1".equalsIgnoreCase(payment) || "2".equalsIgnoreCase(payment) || "4".equalsIgnoreCase(payment) )
                {
                    relateTradeNum = getString(detail.getRelateTradeNum());
                    platformOrderNum = getString(detail.getPlatformOrderNum());
                    refundWay = getString(detail.getRefundWay());
                    break;
                }
            }

            boolean statement1 = TextUtils.isEmpty(refundWay);
            if(!statement1)
            {
                print = new PrintUnit();
                print.setType(2);
                print.setTextArray(new String[]{"退款方式", refundWay});
                print.setWidthArray(new int[]{1,1});
                print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(print);
            }

            boolean statement2 = TextUtils.isEmpty(platformOrderNum);
            if(!statement2)
            {
                print = new PrintUnit();
                print.setType(2);
                print.setTextArray(new String[]{"支付单号", platformOrderNum});
                print.setWidthArray(new int[]{1,1});
                print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(print);
            }

            boolean statement3 = TextUtils.isEmpty(relateTradeNum);
            if(!statement3)
            {
                print = new PrintUnit();
                print.setType(2);
                print.setTextArray(new String[]{"商户订单号", relateTradeNum});
                print.setWidthArray(new int[]{1,1});
                print.setAlignArray(new int[]{ PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(print);
            }
            // The closing type-3 unit is added only if at least one reference row was printed.
            if(!statement1 || !statement2 || !statement3)
            {
                print = new PrintUnit();
                print.setType(3);
                printUnits.add(print);
            }

        }


        // The thanks line comes after one wrap and is printed at double height and width.
        print = new PrintUnit();
        print.setPreWrapNum(1);
        print.setText("谢谢惠顾!");
        print.setAlign(PrintUnit.ALIGN_CENTER);
        print.setDoubleHeight(true);
        print.setDoubleWidth(true);
        printUnits.add(print);


        print = new PrintUnit();
        print.setType(1);
        print.setAlign(PrintUnit.ALIGN_CENTER);
        print.setText(receipts.getOrderNum());
        printUnits.add(print);


        List<PrintSetting> footerSettings = receipts.getFooter();
        if (footerSettings != null) {
            if (footerSettings.size() > 0) {
                print = new PrintUnit();
                print.setText("");
                printUnits.add(print);
            }
            for (PrintSetting printSetting : footerSettings) {
                if (printSetting == null) {
                    continue;
                }
                String content = printSetting.getContent();
                int fontSize = printSetting.getFontSize();
                String gravity = printSetting.getGravity();

                int align = PrintUnit.ALIGN_LEFT;
                if ("CENTER".equalsIgnoreCase(gravity)) {
                    align = PrintUnit.ALIGN_CENTER;
                }
                else if("RIGHT".equalsIgnoreCase(gravity)) {
                    align = PrintUnit.ALIGN_RIGHT;
                }

                boolean doubleHeight = false;
                boolean doubleWidth = false;
                switch (fontSize) {
                    case 1: {
                        doubleHeight = true;
                    } break;
                    case 2: {
                        doubleHeight = true;
                        doubleWidth = true;
                    } break;
                    default:
                        break;
                }
                print = new PrintUnit();
                print.setDoubleHeight(doubleHeight);
                print.setDoubleWidth(doubleWidth);
                print.setAlign(align);
                print.setText(content);

                printUnits.add(print);
            }
        }
        print = new PrintUnit();
        print.setCutPaper(false);
        print.setWrapNum(1);
        printUnits.add(print);
        return printUnits;

    }

    /**
     * 根据返回的格式生成打印内容
     * @param orderPrint 打印数据
     * @return 打印对象集合
     */
    public static List<PrintUnit> createTemplate58(OrderPrintVo orderPrint) {
        // Lays out a receipt entirely from the server-supplied structure: title entries, header
        // entries, a table built from the first middle-title row and the middle-list rows, footer
        // entries, tips and barcodes. A null argument shows a toast and returns an empty list.
        List<PrintUnit> printUnits = new ArrayList<>();
        if (orderPrint != null) {
            List<OrderPrintVo.TextType> titles = orderPrint.getTitle();//标题
            List<OrderPrintVo.TextType> headers = orderPrint.getHeader();//头部
            List<OrderPrintVo.TableType> tableTitles = orderPrint.getMiddleTitle();//表头table
            List<OrderPrintVo.TableType> tails = orderPrint.getMiddleList();//表格内容
            List<OrderPrintVo.TextType> footers = orderPrint.getFooter();//尾部
            List<OrderPrintVo.TextType> tipses = orderPrint.getTips();//提示
            List<OrderPrintVo.TextType> codes = orderPrint.getBarcode();//条码
            boolean isShowNumber = orderPrint.isShowNumber();//是否显示数字编号
            /**标题*/
            if (titles != null && printTitle(printUnits, titles,true)) {
                // printTitle always appends a blank line here because isOutSide is true; this
                // type-3 unit follows only if some title had content.
                PrintUnit print = new PrintUnit();
                print.setWrapNum(1);
                print.setType(3);
                printUnits.add(print);
            }
            /**头部*/
            if (headers != null)
                printTextType(printUnits, headers);

            int[] widthArray = null, aligns = null;
            boolean haveIndex = false;
            // Only the first middle-title entry defines the columns, and later entries are
            // ignored.
            String[] titleItems = tableTitles != null && tableTitles.size() > 0 ? tableTitles.get(0).getItem() : null;//表头table
            int colums = titleItems != null ? titleItems.length : 0;

            // Tables of 2 to 5 columns get a header and computed widths. With any other count,
            // widthArray and aligns stay null, and the data rows below are still printed with null
            // width and alignment arrays.
            if (colums >= 2 && colums <= 5) {
                //流水号为true且列数不为5的显示流水号
                haveIndex = isShowNumber && colums != 5;
                int titleLen = haveIndex ? colums + 1 : colums;

                PrintUnit print;
                //有序号时表头首列为空的序号列，表头内容向后偏移一列
                int coffIndex = titleLen - colums;
                String[] titleArray = new String[titleLen];
                int[] titleWidths = new int[titleLen];
                int[] titleAligns = new int[titleLen];
                widthArray = new int[colums];
                aligns = new int[colums];
                // Fills the header arrays, which are titleLen wide and include the index column,
                // together with the data-row arrays, which are colums wide. For three columns
                // without numbering, i=0 gives width 2 left, i=1 gives width 1 centered, and i=2
                // equals colums-1 so it gives width 1 right; the header and the rows both get
                // widths 2,1,1. With numbering, i=0 is a blank width-1 cell with no data-row slot,
                // since its index is -1.
                for (int i = 0; i < titleLen; i++) {
                    int index = i - coffIndex;
                    if (i == 0) {
                        if (haveIndex) {
                            titleArray[i] = "";
                            titleWidths[i] = 1;//数字序号1格
                            titleAligns[i] = PrintUnit.ALIGN_LEFT;
                        } else {//商品名称listTitle
                            titleArray[i] = getString(titleItems[index]);
                            titleWidths[i] = 2;
                            titleAligns[i] = PrintUnit.ALIGN_LEFT;
                            widthArray[0] = 2;
                            aligns[0] = PrintUnit.ALIGN_LEFT;
                        }
                    } else if (i == 1) {
                        titleArray[i] = getString(titleItems[index]);
                        titleWidths[i] = haveIndex ? 2 : 1;
                        titleAligns[i] = PrintUnit.ALIGN_CENTER;
                        // With numbering, the first data column holds the blanked name cell and is
                        // left-aligned at width 2; without numbering, the second column is
                        // centered at width 1.
                        widthArray[index] = haveIndex ? 2 : 1;
                        aligns[index] = haveIndex ? PrintUnit.ALIGN_LEFT : PrintUnit.ALIGN_CENTER;
                    } else if (i == colums - 1) {
                        titleArray[i] = getString(titleItems[index]);
                        titleWidths[i] = 1;
                        titleAligns[i] = PrintUnit.ALIGN_RIGHT;
                        widthArray[index] = 1;
                        aligns[index] = PrintUnit.ALIGN_RIGHT;
                    } else {
                        titleArray[i] = getString(titleItems[index]);
                        titleWidths[i] = 1;
                        titleAligns[i] = PrintUnit.ALIGN_CENTER;
                        widthArray[index] = 1;
                        aligns[index] = PrintUnit.ALIGN_CENTER;
                    }
                }
                print = new PrintUnit();
                print.setType(2);
                print.setBold(true);//标题
                print.setTextArray(titleArray);
                print.setWidthArray(titleWidths);
                print.setAlignArray(titleAligns);
                print.setTableTitle(true);
                print.setShowNumber(haveIndex);
                print.setHasLine(true);//分割线
                printUnits.add(print);
            }
            if (tails != null || widthArray != null) {
                if (tails != null) {
                    boolean hasSplit = false;//是否添加分割线
                    for (int m = 0; m < tails.size(); m++) {
                        OrderPrintVo.TableType tail = tails.get(m);
                        String[] items = tail.getItem();
                        if (items == null || items.length == 0) {
                            continue;
                        } else hasSplit = true;
                        if (haveIndex) {//列表展示时是否显示商品序号
                            // Numbering uses the row's position m in the list, so skipped empty
                            // rows still use up a number: if row 0 is empty, the next row prints
                            // as "02、".
                            String rowNum = m >= 9 ? (m + 1) + "、" : "0" + (m + 1) + "、";

                            PrintUnit print = new PrintUnit();
                            print.setType(2);
                            print.setTextArray(new String[]{rowNum, getString(items[0])});
                            print.setWidthArray(new int[]{1, 4});
                            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                            print.setShowNumber(haveIndex);
                            printUnits.add(print);
                        } else {
                            PrintUnit print = new PrintUnit();
                            print.setText(getString(items[0]));
                            printUnits.add(print);
                        }

                        PrintUnit print = new PrintUnit();
                        print.setType(2);
                        // Blanking the first cell keeps the name, which is already printed above,
                        // from repeating in the value row; this writes into the array that getItem
                        // returned.
                        items[0] = "";
                        print.setTextArray(items);
                        print.setWidthArray(widthArray);
                        print.setAlignArray(aligns);
                        printUnits.add(print);

                        String remark = tail.getRemark();
                        // With numbering, the remark sits in the name column beside a blank number
                        // cell; without numbering, it is a plain text line.
                        if(!TextUtils.isEmpty(remark)) {
                            if (haveIndex) {
                                print = new PrintUnit();
                                print.setType(2);
                                print.setTextArray(new String[]{" ", remark});
                                print.setWidthArray(new int[]{1, 4});
                                print.setShowNumber(haveIndex);
                                print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                                print.setText(remark);
                                printUnits.add(print);
                            } else {
                                print = new PrintUnit();
                                print.setText(remark);
                                printUnits.add(print);
                            }
                        }

                        // Each row can request its own blank spacer line.
                        if (tail.isShowLinefeed()) {
                            print = new PrintUnit();
                            print.setText("");
                            printUnits.add(print);
                        }
                    }
                    // The closing type-3 unit appears only when at least one row had content.
                    if (hasSplit) {
                        PrintUnit print = new PrintUnit();
                        print.setWrapNum(1);
                        print.setType(3);
                        printUnits.add(print);
                    }
                }
            }

            /**尾部*/
            if (footers != null) {
                printTextType(printUnits, footers);
            }
            /**提示*/
            if (tipses != null) {
                // Tips are rendered the same way as titles but without the trailing blank line,
                // and their return value is ignored.
                printTitle(printUnits, tipses,false);
            }
            /**条码*/
            if (codes != null) {
                // Each barcode entry prints only its first content item, skips empty text, and is
                // centered unless gravity says otherwise.
                for (OrderPrintVo.TextType code : codes) {
                    String[] items = code.getContent();
                    if (items != null && items.length != 0) {
                        String text = getString(items[0]);
                        if (TextUtils.isEmpty(text))
                            continue;
                        String gravity = code.getGravity();
                        PrintUnit print = new PrintUnit();
                        print.setText(text);
                        print.setType(1);
                        setAlign(PrintUnit.ALIGN_CENTER, gravity, print);
                        printUnits.add(print);
                    }
                }
            }

            PrintUnit print = new PrintUnit();
            print.setCutPaper(false);
            print.setWrapNum(1);
            printUnits.add(print);

        } else {
            // The message comes from a format string resource with the subject filled in, and the
            // empty list is still returned.
            String text = String.format(MyApplication.getContext().getResources().getString(
                    R.string.common_exception_null_params),"打印数据");
            ToastUtil.toast(text);
        }

        return printUnits;
    }

    /**
     * 设置小票标题
     *
     * @param printUnits 打印集合
     * @param titles     标题
     * @param isOutSide  是否在末尾追加空行
     * @return 是否有标题内容
     */
    private static boolean printTitle(List<PrintUnit> printUnits, List<OrderPrintVo.TextType> titles,boolean isOutSide) {
        // Only the first content item of each title is printed. Titles with null or empty content
        // are skipped and do not count toward the return value, and alignment defaults to center.
        boolean isNeedSplit = false;
        for (OrderPrintVo.TextType title : titles)
        {
            String[] items = title.getContent();
            if (items == null || items.length == 0)
            {
                continue;
            }
            else
            {
                isNeedSplit = true;
            }
            String text = getString(items[0]);
            int fontSize = title.getFontSize();
            String gravity = title.getGravity();
            PrintUnit print = new PrintUnit();
            print.setText(text);
            setFontSize(fontSize, print);
            setAlign(PrintUnit.ALIGN_CENTER, gravity, print);
            printUnits.add(print);

        }
        // The blank line is appended even when no title had content.
        if (isOutSide)
        {
            PrintUnit print = new PrintUnit();
            print.setText("");
            printUnits.add(print);
        }
        return isNeedSplit;
    }


    /**
     * 设置字体大小、对齐方式属性
     *
     * @param printUnits   打印集合
     * @param printTypeArr 显示内容设置
     */
    private static void printTextType(List<PrintUnit> printUnits, List<OrderPrintVo.TextType> printTypeArr) {
        // haSplit records whether any entry printed content, and if so one type-3 unit is added
        // after all entries.
        boolean haSplit = false;
        for (OrderPrintVo.TextType printType : printTypeArr) {
            String[] items = printType.getContent();
            boolean isShowSplit = printType.isShowSplit();
            if (items != null) {
                int sizeLen = items.length;
                if (sizeLen > 0) {
                    int fontSize = printType.getFontSize();
                    String gravity = printType.getGravity();
                    PrintUnit print = new PrintUnit();
                    // A single item prints as a line that is left-aligned by default. With two or
                    // more items only the first two are used: space-between makes a two-cell row
                    // aligned to both edges without applying the font size, and any other gravity
                    // joins them into one string, so "Total:" and "12.00" print as "Total:12.00".
                    if (sizeLen == 1) {
                        print.setText(getString(items[0]));
                        setFontSize(fontSize, print);
                        setAlign(PrintUnit.ALIGN_LEFT, gravity, print);
                    } else {
                        String left = getString(items[0]);
                        String right = getString(items[1]);
                        if ("space-between".equalsIgnoreCase(gravity)) {
                            print.setType(2);
                            print.setTextArray(new String[]{left, right});
                            print.setWidthArray(new int[]{1, 1});
                            print.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        } else {
                            StringBuilder builder = new StringBuilder(left + right);
                            print.setText(builder.toString());
                            setFontSize(fontSize, print);
                            setAlign(PrintUnit.ALIGN_LEFT, gravity, print);
                        }
                    }
                    haSplit = true;
                    printUnits.add(print);
                }
            }
            // An entry's own separator is added even when its content was null or empty, and it
            // comes on top of the closing one, so the last entry can be followed by two type-3
            // units.
            if (isShowSplit) {
                PrintUnit print = new PrintUnit();
                print.setWrapNum(1);
                print.setType(3);
                printUnits.add(print);
            }
        }
        if (haSplit) {
            PrintUnit print = new PrintUnit();
            print.setWrapNum(1);
            print.setType(3);
            printUnits.add(print);
        }
    }

    /**
     * 设置打印字体大小
     *
     * @param fontSize 字体大小
     * @param print    打印类
     */
    private static void setFontSize(int fontSize, PrintUnit print) {
        // Both flags are always written, so any font size other than 1 or 2 resets the unit to
        // normal size, even if it was set earlier.
        boolean doubleHeight = false;
        boolean doubleWidth = false;
        switch (fontSize) {
            case 1: {
                doubleHeight = true;
                break;
            }
            case 2: {
                doubleHeight = true;
                doubleWidth = true;
                break;
            }
            default:
                break;
        }
        print.setDoubleHeight(doubleHeight);
        print.setDoubleWidth(doubleWidth);
    }

    /**
     * 设置对齐方式
     *
     * @param align   对齐方式
     * @param gravity 重力方向 根据后台数据的gravity字段判断布局方向
     * @param print   打印类
     */
    private static void setAlign(int align, String gravity, PrintUnit print) {
        // The caller's default alignment is kept for null or unknown gravity values, including
        // space-between.
        if ("LEFT".equalsIgnoreCase(gravity)) {
            align = PrintUnit.ALIGN_LEFT;
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            align = PrintUnit.ALIGN_CENTER;
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            align = PrintUnit.ALIGN_RIGHT;
        }
        print.setAlign(align);
    }


    private static String getString(String value)
    {
        // Turns null into "", so concatenations and table cells built from this value never show
        // the word null.
        return TextUtils.isEmpty(value) ? "" : value;
    }

}
