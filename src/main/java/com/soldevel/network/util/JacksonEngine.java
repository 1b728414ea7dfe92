package com.soldevel.network.util;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soldevel.logger.log.CommonLogger;

/**
 * json 转换: 解析失败或输入为空时返回 null
 */
public class JacksonEngine {
    private static final String TAG = "JacksonEngine";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            CommonLogger.e(TAG, "toJson: " + e);
            return null;
        }
    }

    public static <T> T fromJson(Object json, Class<T> clazz) {
        return fromJson(json, MAPPER.getTypeFactory().constructType(clazz));
    }

    /**
     * @param json json 字符串, 或已解析的对象 (Map/List 等)
     */
    public static <T> T fromJson(Object json, TypeReference<T> type) {
        return fromJson(json, MAPPER.getTypeFactory().constructType(type));
    }

    private static <T> T fromJson(Object json, JavaType type) {
        if (json == null || (json instanceof String && TextUtils.isEmpty((String) json))) {
            return null;
        }
        try {
            if (json instanceof String) {
                return MAPPER.readValue((String) json, type);
            }
            return MAPPER.convertValue(json, type);
        } catch (Exception e) {
            CommonLogger.e(TAG, "fromJson: " + e);
            return null;
        }
    }
}
