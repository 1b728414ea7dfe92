package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 首页配置: 按 type 区分的模块 (title/menu/card/notice/todo/tools/report)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResult {
    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ModulesBean implements Cloneable {
        private String type;
        private String api;
        private String link;
        private List<ListBean> list;
        /**
         * 客户端: 报表类型及报表数据
         */
        private String reportType;
        private Object reportData;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getApi() {
            return api;
        }

        public String getLink() {
            return link;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getReportType() {
            return reportType;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public Object getReportData() {
            return reportData;
        }

        public void setReportData(Object reportData) {
            this.reportData = reportData;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ListBean {
            private String id;
            private String type;
            private String name;
            private String iconUrl;
            private String link;
            private String api;
            private String key;
            private String rightCode;
            @JsonProperty("hasRightCode")
            private Boolean hasRightCode;
            private int nums;
            private Object rules;
            private Object filter;
            private Object dateSegment;
            private PointBean point;
            private String color;
            private Gradient gradient;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getLink() {
                return link;
            }

            public String getApi() {
                return api;
            }

            public String getKey() {
                return key;
            }

            public String getRightCode() {
                return rightCode;
            }

            public Boolean isHasRightCode() {
                return hasRightCode;
            }

            public void setHasRightCode(Boolean hasRightCode) {
                this.hasRightCode = hasRightCode;
            }

            public int getNums() {
                return nums;
            }

            public void setNums(int nums) {
                this.nums = nums;
            }

            public Object getRules() {
                return rules;
            }

            public Object getFilter() {
                return filter;
            }

            public Object getDateSegment() {
                return dateSegment;
            }

            public PointBean getPoint() {
                return point;
            }

            public String getColor() {
                return color;
            }

            public Gradient getGradient() {
                return gradient;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class FilterBean {
                private String type;
                private List<ValuesBean> values;

                public String getType() {
                    return type;
                }

                public List<ValuesBean> getValues() {
                    return values;
                }
            }

            /**
             * 日期段/筛选项, value 为 "-1" 时是自定义日期 (beginTime/endTime)
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class ValuesBean {
                private String name;
                private String value;
                private long beginTime;
                private long endTime;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public long getBeginTime() {
                    return beginTime;
                }

                public void setBeginTime(long beginTime) {
                    this.beginTime = beginTime;
                }

                public long getEndTime() {
                    return endTime;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
                }
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class RulesBeanX {
                private String key;
                private String rightCode;

                public String getKey() {
                    return key;
                }

                public String getRightCode() {
                    return rightCode;
                }
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class GridRules {
                private List<GridsBean> grids;

                public List<GridsBean> getGrids() {
                    return grids;
                }

                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class GridsBean {
                    private String name;
                    private String key;
                    private String ratio;
                    private String format;

                    public String getName() {
                        return name;
                    }

                    public String getKey() {
                        return key;
                    }

                    public String getRatio() {
                        return ratio;
                    }

                    public String getFormat() {
                        return format;
                    }
                }
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class PointBean {
                private String tip;

                public String getTip() {
                    return tip;
                }
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Gradient {
                private String startColor;
                private String endColor;

                public String getStartColor() {
                    return startColor;
                }

                public String getEndColor() {
                    return endColor;
                }
            }
        }
    }
}
