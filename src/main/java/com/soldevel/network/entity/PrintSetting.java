/*
 * One piece of print content with its alignment and font size, plus named constants for those two
 * fields.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrintSetting {
    /**
     * fontSize defaults to 0, which equals FONT_DEFAULT, so a missing key means the default font.
     */
    public static final int FONT_DEFAULT = 0;
    public static final int FONT_MEDIUM = 1;
    public static final int FONT_LARGE = 2;

    /**
     * Three values are upper case while SPACE_BETWEEN is lower case with a hyphen; gravity is an
     * unchecked String, so comparisons must match case exactly.
     */
    public static final String CENTER = "CENTER";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String SPACE_BETWEEN = "space-between";

    private String content;
    private String gravity;
    private int fontSize;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
