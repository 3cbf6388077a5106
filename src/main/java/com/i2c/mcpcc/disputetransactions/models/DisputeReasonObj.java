package com.i2c.mcpcc.disputetransactions.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.view.questionanswers.model.QuestionBean;

import java.util.List;
import java.util.Map;

/**
 * A dispute reason of a dispute type: its description and the questions it asks (by question id,
 * and the child questions of each parent answer). Reasons sort by their description.
 */
public class DisputeReasonObj extends BaseModel implements Comparable<DisputeReasonObj> {

    private LogDisputeCategoryDetailBean disputeCategoryDetailBean;
    private Map<String, QuestionBean> disputeCategoriesQuestionControlMap;
    private Map<String, List<QuestionBean>> disputeCategoriesChildQuestionMap;

    public LogDisputeCategoryDetailBean getDisputeCategoryDetailBean() {
        return disputeCategoryDetailBean;
    }

    public Map<String, QuestionBean> getDisputeCategoriesQuestionControlMap() {
        return disputeCategoriesQuestionControlMap;
    }

    public Map<String, List<QuestionBean>> getDisputeCategoriesChildQuestionMap() {
        return disputeCategoriesChildQuestionMap;
    }

    @Override
    public int compareTo(DisputeReasonObj other) {
        return description(this).compareToIgnoreCase(description(other));
    }

    static String description(DisputeReasonObj reason) {
        return reason == null || reason.disputeCategoryDetailBean == null
                || reason.disputeCategoryDetailBean.getCategoryDesc() == null
                ? "" : reason.disputeCategoryDetailBean.getCategoryDesc();
    }
}
