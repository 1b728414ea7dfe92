/*
 * Holds a search time window and filter values bound from JSON, with no getters or setters.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeRange {

    @JsonProperty("initFlag")
    private boolean initFlag;
    @JsonProperty("beginTime")
    private String beginTime;
    @JsonProperty("endTime")
    private String endTime;
    @JsonProperty("payStatus")
    private String payStatus;
    @JsonProperty("searchTimeType")
    private String searchTimeType;

    /**
     * Apart from Jackson, this is the only code that reads these private fields.
     */
    @Override
    public String toString() {
        return "TimeRange{" +
                "initFlag=" + initFlag +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", searchTimeType='" + searchTimeType + '\'' +
                '}';
    }
}
