/*
 * User identity read from JSON into public fields that have getters but no setters, so Jackson
 * writes the fields directly.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetail {
    @JsonProperty("displayName")
    public String displayName;
    /**
     * Reads the JSON key spelled acountType into accountType; changing the annotation to match the
     * field name would stop this value binding.
     */
    @JsonProperty("acountType")
    public int accountType;
    @JsonProperty("id")
    public int id;
    /**
     * dateLimit has no getter, so code reads the public field; toString prints it and email
     * without quotes, unlike displayName.
     */
    @JsonProperty("dateLimit")
    public String dateLimit;
    public String email;

    public String getDisplayName() {
        return displayName;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "UserDetail{" +
                "displayName='" + displayName + '\'' +
                ", accountType=" + accountType +
                ", id=" + id +
                ", dateLimit=" + dateLimit +
                ", email=" + email +
                '}';
    }
}
