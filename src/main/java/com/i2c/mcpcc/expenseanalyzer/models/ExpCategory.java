/*
 * Five string fields with getters and no setters; CategoryInfo links to one through
 * setExpCategory, and ExpenseAnalyzerData lists them. The icon colour, URL key and file name are
 * kept raw, as received.
 */
package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;

/** An expense category the analyzer offers: code, description, icon colour and icon file. */
public class ExpCategory extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String categoryCode;
    private String categoryDesc;
    private String iconColorCode;
    private String urlKey;
    private String fileName;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getIconColorCode() {
        return iconColorCode;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getFileName() {
        return fileName;
    }
}
