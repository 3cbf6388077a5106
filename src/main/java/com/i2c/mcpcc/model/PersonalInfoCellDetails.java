package com.i2c.mcpcc.model;

/**
 * One row of a personal information list (DynamicFormFragment.drawDynamicPersonalInfo): an icon,
 * a header and a value, and an optional action image whose taps go to the callback. Images are
 * named drawables.
 */
public class PersonalInfoCellDetails {

    private final String primaryImgName;
    private final String cellHeader;
    private final String cellValue;
    private final String secondaryImgName;
    private final PersonalInfoCellListener callBack;

    public PersonalInfoCellDetails(String primaryImgName, String cellHeader, String cellValue,
                                   String secondaryImgName, PersonalInfoCellListener callBack) {
        this.primaryImgName = primaryImgName;
        this.cellHeader = cellHeader;
        this.cellValue = cellValue;
        this.secondaryImgName = secondaryImgName;
        this.callBack = callBack;
    }

    public String getPrimaryImgName() {
        return primaryImgName;
    }

    public String getCellHeader() {
        return cellHeader;
    }

    public String getCellValue() {
        return cellValue;
    }

    public String getSecondaryImgName() {
        return secondaryImgName;
    }

    public PersonalInfoCellListener getCallBack() {
        return callBack;
    }
}
