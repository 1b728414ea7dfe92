package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeResult {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemsBean {
        private long id;
        private String typeName;
        private String title;

        public long getId() {
            return id;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTitle() {
            return title;
        }
    }
}
