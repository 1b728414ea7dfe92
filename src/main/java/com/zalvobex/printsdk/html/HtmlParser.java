/*
 * Turns an HTML string into an HtmlDocument for printing. Jsoup parses the markup, the head's
 * title tag becomes a TitleElement, and each body child is mapped by its tag to an hr, br, image,
 * table or text/barcode element, which is appended in document order. Tables descend through rows
 * and cells. Containers holding several children recurse back into the body walk and end with a
 * new line. Each element first gets defaults from its tag and then its inline style and attributes
 * through applyStyle, so markup overrides the defaults. Images are loaded and barcode or QR
 * bitmaps generated only after styling, because both read fields that styling fills in.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.zalvobex.printsdk.codec.BarcodeGenerator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * This class is html parse Class that to analysis HTML commands and then to the
 * details analytic document elements with labels
 *
 */
public class HtmlParser {
    /**
     * Log tag used for every parse and attribute error; it is public and non-final, so callers can
     * reassign it.
     */
    public static String TAG = "html_parse";

    /**
     * 解析 HTML 文档：解析 head 中的标题，解析 body 中的文本主体内容（包括表格），输出 html 文档对象
     */
    public static HtmlDocument parse(String html) {

        // Any exception from parsing or building elements is logged and turned into a null return,
        // so callers must check for null rather than catch.
        try {
            HtmlDocument doc = new HtmlDocument();
            Document doc2 = Jsoup.parse(html);
            doc.title = parseTitle(doc2.head());
            Element body = doc2.body();
            // The body is walked twice: once into the separate doc.body result and, on the next
            // line, once straight into doc, so each element, image load and barcode bitmap is
            // produced in both passes.
            doc.body = parseNode(body);
            parseBody(doc, body);

            return doc;
        } catch (Exception e) {
            Log.e(TAG, "解析失败： " + e.getMessage());
        }
        return null;
    }

    /**
     * 解析标题
     */
    private static TitleElement parseTitle(Element head) {

        // If the head has no title tag, the returned element keeps its defaults and gets no text;
        // with several title tags, the last one's text wins while the styles of each are applied
        // in turn.
        TitleElement tEle = new TitleElement();
        for (Element child : head.children()) {
            String tag = child.tagName();
            if (tag.equalsIgnoreCase("title")) {
                tEle.text = child.text();
                applyStyle(tEle, child);
            }
        }
        return tEle;
    }

    /**
     * 解析正文
     */
    private static void parseBody(HtmlDocument doc, Element body) {

        // Jsoup's children() yields only elements, so bare text sitting directly in the body
        // outside any tag is not emitted.
        for (Element child : body.children()) {
            String tag = child.tagName();
            HtmlStyle ele = null;
            if (tag.equalsIgnoreCase("hr")) {
                ele = new HrElement();
                applyStyle(ele, child);
            } else if (tag.equalsIgnoreCase("br")) {
                ele = new BrElement();
                applyStyle(ele, child);
            } else if (tag.equalsIgnoreCase("img")) {
                ImageElement ie = new ImageElement();
                ele = ie;
                ie.text = child.text();
                // applyStyle must run before the image load below because it is what copies the
                // src attribute into ie.src; without it the loader would see whatever ie.src held
                // before.
                applyStyle(ele, child);

                // 根据 src 加载图片
                ie.image = ImageLoader.load(ie.src);
            } else if (tag.equalsIgnoreCase("table")) {
                TableElement te = new TableElement();
                ele = te;
                applyStyle(ele, child);
                // Table-level styles such as border and padding are applied before the rows are
                // parsed, and rows and cells are added to te in source order.
                parseTable(te, child);

            } else {
                // A container with two or more child elements, or with a single table, img or hr
                // child (matched as a whole tag name, case-insensitively), is flattened: its
                // children are walked as if they sat in the body, then a line break ends the
                // block. For example, a div holding two spans becomes two text elements, while a
                // div with one span or a single br falls through and prints the div's whole text
                // as one element.
                if (child.children().size() > 1 || child.children().size() == 1 && child.children().get(0).tagName().matches("(?i)table|img|hr")) {
                    parseBody(doc, child);
                    doc.newLine();
                    continue;
                }

                // Every other tag becomes a BarcodeElement, which prints as plain text unless a
                // barcode or qrcode attribute sets codeType.
                BarcodeElement be = new BarcodeElement();
                ele = be;

                // Any tag starting with h that reaches here (h1 to h6, but also a tag such as
                // header) is made bold and ends its line; only h1 gets size 48, and the rest stay
                // at 12. These defaults are set before applyStyle, so an inline style can still
                // change them.
                if (tag.startsWith("h")) {
                    be.fontWeight = "bold";
                    be.fontSize = tag.equalsIgnoreCase("h1") ? 48 : 12;
                    be.lineBreak = true;
                }

                if (tag.equals("p")) {
                    be.lineBreak = true;
                }

                be.text = child.text();

                applyStyle(be, child);

                Bitmap bitmap = null;

                // applyStyle sets codeType to 1 for a barcode attribute and to 2 for a qrcode
                // attribute. The barcode call receives barHeight*3 and barHeight as its two size
                // arguments, so barheight:40px gives 120 and 40; the QR call receives barHeight
                // alone.
                if (be.codeType == 1) {
                    bitmap = BarcodeGenerator.createBarcodeBitmap(be.text, be.codeFormat, be.showHri, be.barHeight * 3, be.barHeight);
                    be.bitmap = bitmap;
                } else if (be.codeType == 2) {
                    bitmap = BarcodeGenerator.createQrCodeBitmap(be.text, be.barHeight);
                    be.bitmap = bitmap;
                }
                doc.add(be);
                continue; // no need call doc.add
            }
            // hr, br, img and table elements reach this shared add; any other tag has already left
            // the loop through one of the continue statements.
            doc.add(ele);
        }
    }

    private static void parseTable(TableElement te, Element table) {

        // Rows may sit directly under the table or inside a tbody. Jsoup's parser normally inserts
        // a tbody, so the second path usually handles them. thead, tfoot, caption and other
        // children are skipped, so rows placed in a thead are not printed.
        for (Element child : table.children()) {

            String tag = child.nodeName();
            HtmlStyle ele = null;
            if (tag.equalsIgnoreCase("tr")) {
                RowElement row = new RowElement();
                ele = row;

                applyStyle(ele, child);
                parseRow(row, child);

                te.addRow(row);

            } else if (tag.equalsIgnoreCase("tbody")) {
                parseTableBody(te, child);
            }

        }
    }

    /**
     * Handles rows the same way as parseTable, but for tbody children; any child that is not a tr
     * is ignored.
     */
    private static void parseTableBody(TableElement te, Element tableBody) {
        for (Element child : tableBody.children()) {
            String tag = child.nodeName();
            if (tag.equalsIgnoreCase("tr")) {
                RowElement row = new RowElement();
                applyStyle(row, child);
                parseRow(row, child);
                te.addRow(row);
            }
        }
    }

    /**
     * Only td and th children become cells. A th starts bold, but a font-weight style can override
     * that because applyStyle runs afterwards. Cell text is the cell's flattened text, so nested
     * markup inside a cell is not parsed separately.
     */
    private static void parseRow(RowElement row, Element tr) {
        for (Element child : tr.children()) {
            String tag = child.tagName();
            CellElement cell = null;
            if (tag.equalsIgnoreCase("td")) {
                cell = new CellElement();
            } else if (tag.equalsIgnoreCase("th")) {
                cell = new CellElement();
                cell.fontWeight = "bold";
            } else {
                continue;
            }

            // text
            cell.text = child.text();

            // style apply
            applyStyle(cell, child);

            row.addCell(cell);
        }
    }

    /**
     * Reads the style attribute as semicolon-separated declarations, plus a few plain attributes.
     * Each declaration is matched by case-sensitive substring and the first matching branch wins,
     * so order matters: barheight also contains height and is reached only because the height
     * branch excludes it, and a property such as max-width or line-height is taken as width or
     * height. Type-specific keys cast ele to the subclass they need; on any other element the cast
     * fails and is only logged, leaving the element unchanged.
     */
    private static void applyStyle(HtmlStyle ele, Element node) {

        for (Attribute attribute : node.attributes()) {
            if (attribute.getKey().equalsIgnoreCase("style")) {

                String mystyle = attribute.getValue();
                String[] styles = mystyle.split(";");

                for (String s : styles) {
                    if (s.contains("margin-left")) {
                        // tmp[1] holds only the text between the first and second colon, so a
                        // value containing its own colon is cut there; a declaration with no value
                        // is skipped by the length check.
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.marginLeft = parsePx(tmp[1].replaceAll(" ", ""));
                        }
                    } else if (s.contains("text-align")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.textAlign = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("display")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.display = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("visibility")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.visibility = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("font-weight")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.fontWeight = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("font-size")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.fontSize = parsePx(tmp[1].replaceAll(" ", ""));
                        }
                    } else if (s.contains("width")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.width = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("height") && !s.contains("barheight")) {
                        String[] tmp = s.split(":");
                        if (tmp.length > 1) {
                            ele.height = tmp[1].replaceAll(" ", "");
                        }
                    } else if (s.contains("print-char")) {
                        try {
                            String[] tmp = s.split(":");
                            if (tmp.length > 1) {
                                HrElement hr = (HrElement) ele;
                                // Only the first non-space character of the value is kept, e.g.
                                // print-char: = gives '='; a value made only of spaces throws and
                                // is logged.
                                hr.printChar = tmp[1].replaceAll(" ", "").charAt(0);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "属性异常:print-char");
                        }
                    } else if (s.contains("print-text")) {
                        try {
                            String[] tmp = s.split(":");
                            if (tmp.length > 1) {
                                HrElement hr = (HrElement) ele;
                                // Unlike the other values, print-text keeps its spaces, so leading
                                // and trailing blanks are printed as written.
                                hr.printText = tmp[1];
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "属性异常:print-text");
                        }
                    } else if (s.contains("barheight")) {
                        try {
                            String[] tmp = s.split(":");
                            if (tmp.length > 1) {
                                BarcodeElement be = (BarcodeElement) ele;
                                be.barHeight = parsePx(tmp[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "属性异常:print-text");
                        }
                    } else if (s.contains("barhri")) {
                        try {
                            String[] tmp = s.split(":");
                            if (tmp.length > 1) {
                                BarcodeElement be = (BarcodeElement) ele;
                                // Any value other than hidden, compared case-insensitively, sets
                                // showHri to true.
                                be.showHri = !tmp[1].replaceAll(" ", "").equalsIgnoreCase("hidden");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "属性异常:print-text");
                        }
                    } else if (s.contains("padding")) {
                        try {
                            String[] tmp = s.split(":");
                            if (tmp.length > 1) {
                                TableElement te = (TableElement) ele;
                                te.padding = parsePx(tmp[1].replaceAll(" ", ""));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "属性异常:padding");
                        }
                    }
                }
            } else if (attribute.getKey().equalsIgnoreCase("src")) {
                try {
                    ImageElement ie = (ImageElement) ele;
                    // src is a plain attribute rather than a style declaration, and only an
                    // ImageElement accepts it.
                    ie.src = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:src");
                }
            } else if (attribute.getKey().equalsIgnoreCase("barcode")) {
                try {
                    BarcodeElement be = (BarcodeElement) ele;
                    be.codeType = 1;
                    // The attribute value becomes codeFormat and is passed to BarcodeGenerator as
                    // the barcode format.
                    be.codeFormat = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:barcode");
                }
            } else if (attribute.getKey().equalsIgnoreCase("qrcode")) {
                try {
                    BarcodeElement be = (BarcodeElement) ele;
                    be.codeType = 2;
                    // codeFormat is stored here too, but parseBody's QR call does not pass it on.
                    be.codeFormat = attribute.getValue();
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:qrcode");
                }
            } else if (attribute.getKey().equalsIgnoreCase("border")) {
                try {
                    TableElement te = (TableElement) ele;
                    te.border = parsePx(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:border");
                }
            } else if (attribute.getKey().equalsIgnoreCase("rowspan")) {
                try {
                    CellElement cell = (CellElement) ele;
                    // rowspan and colspan go through parsePx, so a plain number like 2 parses
                    // directly and a non-numeric value becomes 0.
                    cell.rowSpan = parsePx(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:rowspan");
                }
            } else if (attribute.getKey().equalsIgnoreCase("colspan")) {
                try {
                    CellElement cell = (CellElement) ele;
                    cell.colSpan = parsePx(attribute.getValue());
                } catch (Exception e) {
                    Log.e(TAG, "属性异常:colspan");
                }
            } else if (attribute.getKey().equalsIgnoreCase("align")) {
                // The align attribute writes the same field as the text-align style, so whichever
                // of the two is processed later in attribute order wins.
                ele.textAlign = attribute.getValue();
            } else if (attribute.getKey().equalsIgnoreCase("width")) {
                ele.width = attribute.getValue().replaceAll(" ", "");
            } else if (attribute.getKey().equalsIgnoreCase("height")) {
                ele.height = attribute.getValue().replaceAll(" ", "");
            }
        }

    }

    /**
     * When the text contains px, spaces and the last two characters are stripped, then an integer
     * is parsed: "12px", "12 px" and "12" all give 12, while "1.5px", "12pt", null or empty give
     * 0.
     */
    private static int parsePx(String size) {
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
     * Walks the node into a fresh ParsedBody. parseBody accepts it as its document, so ParsedBody
     * is an HtmlDocument and receives the same elements and new lines.
     */
    private static ParsedBody parseNode(Element node) {

        ParsedBody body = new ParsedBody();
        parseBody(body, node);

        return body;
    }

}
