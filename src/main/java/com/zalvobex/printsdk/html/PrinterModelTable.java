/*
 * Looks up a numeric code for a printer model name and falls back to 53 for unknown models.
 */
package com.zalvobex.printsdk.html;

import java.util.HashMap;

/**
 * 根据不同的打印机型设置不同的参数
 */
public class PrinterModelTable {
    static HashMap<String, Integer> MODEL_CODES = new HashMap<String, Integer>();

    static {
        MODEL_CODES.put("CFP-535W", 109);
        MODEL_CODES.put("CFP-535B", 109);
        MODEL_CODES.put("CLQ-200", 53);
        MODEL_CODES.put("MCP-330", 48);
        MODEL_CODES.put("CLP-180", 68);
        MODEL_CODES.put("MCP-360", 48);
        MODEL_CODES.put("FP-630K+", 109);
        MODEL_CODES.put("FP-630K", 109);
    }

    /**
     * 找出机器对应的代码(如MCP-360返回0x30)，未知机型返回53
     *
     * @param model model
     * @return int
     */
    public static int getModelCode(String model) {
        // Matching is exact and case-sensitive; a null model is not a key, so it also gets 53.
        if (MODEL_CODES.containsKey(model)) {
            return MODEL_CODES.get(model);
        }
        return 53;
    }
}
