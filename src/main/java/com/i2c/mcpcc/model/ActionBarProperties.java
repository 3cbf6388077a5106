/*
 * Carries seven style values as text, each filled through its own setter: six belong to the upper
 * or lower bar, and one is the title font style.
 */
package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The action bar style taken from the app properties (Methods.applyActionBarStyle): colours, font
 * sizes and title font of the upper and lower bars.
 */
public class ActionBarProperties extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Colours and font sizes stay as the strings given; nothing here checks their format or
     * converts them.
     */
    private String upperActionBarBgColor;
    private String upperActionBarFontSize;
    private String upperActionBarTxtColor;
    private String lowerActionBarBgColor;
    private String lowerActionBarFontSize;
    private String lowerActionBarTxtColor;
    /**
     * The only value not tied to one of the two bars.
     */
    private String titleFontStyle;

    /**
     * Each setter stores the value as passed, null included.
     */
    public void setUpperActionBarBgColor(String upperActionBarBgColor) {
        this.upperActionBarBgColor = upperActionBarBgColor;
    }

    public void setUpperActionBarFontSize(String upperActionBarFontSize) {
        this.upperActionBarFontSize = upperActionBarFontSize;
    }

    public void setUpperActionBarTxtColor(String upperActionBarTxtColor) {
        this.upperActionBarTxtColor = upperActionBarTxtColor;
    }

    public void setLowerActionBarBgColor(String lowerActionBarBgColor) {
        this.lowerActionBarBgColor = lowerActionBarBgColor;
    }

    public void setLowerActionBarFontSize(String lowerActionBarFontSize) {
        this.lowerActionBarFontSize = lowerActionBarFontSize;
    }

    public void setLowerActionBarTxtColor(String lowerActionBarTxtColor) {
        this.lowerActionBarTxtColor = lowerActionBarTxtColor;
    }

    public void setTitleFontStyle(String titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }
}
