package com.i2c.mcpcc.view.questionanswers.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * A dispute question as the server defines it. Top-level questions are ordered by questionOrder;
 * a child question shows when its parent's answer is one of onParentPossibleValues (or always,
 * when that is empty).
 */
public class QuestionBean extends BaseModel implements Comparable<QuestionBean> {

    private String questionCode;
    private String questionDesc;
    private String dataType;
    private String labelValue;
    private String defaultValue;
    private boolean mandatory;
    /**
     * Negative when the question sets no maximum length.
     */
    private int maxLength = -1;
    private String validationRegex;
    private String onParentPossibleValues;
    private String parentQuestionId;
    private int questionOrder;
    private ComboControlBean disputeCategoryQuestionComboControlBean;

    /**
     * The options of a choice question.
     */
    public static class ComboControlBean extends BaseModel {
        private List<MultiOption> multiOptionData;

        public List<MultiOption> getMultiOptionData() {
            return multiOptionData;
        }
    }

    @Override
    public int compareTo(QuestionBean other) {
        return Integer.compare(questionOrder, other.questionOrder);
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public String getDataType() {
        return dataType;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getValidationRegex() {
        return validationRegex;
    }

    public String getOnParentPossibleValues() {
        return onParentPossibleValues;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public ComboControlBean getDisputeCategoryQuestionComboControlBean() {
        return disputeCategoryQuestionComboControlBean;
    }
}
