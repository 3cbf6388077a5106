package com.i2c.mcpcc.disputetransactions.models;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * A dispute type or reason as the server describes it: its code, text and short name, a help text,
 * whether the reason or the amount may be changed ("Y"/"N"), the reason's template texts and its
 * reason detail codes. isSelected marks the one the user picked.
 */
public class LogDisputeCategoryDetailBean extends BaseModel {

    private String categoryCode;
    private String categoryDesc;
    private String categoryAbrv;
    private String helpText;
    private boolean isSelected;
    private String alwDispRsnChange;
    private String alwDispAmtChange;
    private List<String> reasonDetails;
    private List<ReasonDetailVO> reasonDetailVO;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryAbrv() {
        return categoryAbrv;
    }

    public String getHelpText() {
        return helpText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAlwDispRsnChange() {
        return alwDispRsnChange;
    }

    public String getAlwDispAmtChange() {
        return alwDispAmtChange;
    }

    public List<String> getReasonDetails() {
        return reasonDetails;
    }

    public List<ReasonDetailVO> getReasonDetailVO() {
        return reasonDetailVO;
    }

    /** One detail of a reason: the code sent back with the disputed transaction. */
    public static class ReasonDetailVO extends BaseModel {
        private String reasonDetailCode;

        public String getReasonDetailCode() {
            return reasonDetailCode;
        }
    }
}
