package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 推送消息内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushResult implements Serializable {
    private String title;
    private String description;
    private Data data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Serializable {
        private int type;
        private Integer orderType;
        private int businessType;
        private String businessId;
        private String businessCode;
        private String hierarchyCode;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Integer getOrderType() {
            return orderType;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public Integer getBusinessType() {
            return businessType;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public String getHierarchyCode() {
            return hierarchyCode;
        }
    }
}
