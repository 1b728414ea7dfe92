package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * OSS 直传签名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceSignature {
    private String key;
    private String policy;
    private String callback;
    private String signature;
    private String accessId;
    private String host;

    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getCallback() {
        return callback;
    }

    public String getSignature() {
        return signature;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getHost() {
        return host;
    }
}
