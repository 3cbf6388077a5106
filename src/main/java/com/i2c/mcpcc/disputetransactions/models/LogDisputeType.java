/*
 * Holds one dispute type as the server sends it inside LogDisputeData's type map, with its reasons
 * nested as DisputeReasonObj values. The class offers getters only. Its "Y"/"N" flags stay strings
 * for callers to compare as text.
 */
package com.i2c.mcpcc.disputetransactions.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.view.questionanswers.model.QuestionBean;

import java.util.List;
import java.util.Map;

/**
 * A dispute type (channel) of the card: its description, its reasons by reason code, its questions,
 * and what it allows ("Y"/"N"): hiding the reason selector, documents per transaction, a replacement
 * card, blocking the card. Types sort by their description.
 */
public class LogDisputeType extends BaseModel implements Comparable<LogDisputeType> {

    private LogDisputeCategoryDetailBean disputeCategoryDetailBean;
    /**
     * Keyed by reason code; each value carries its own description and questions.
     */
    private Map<String, DisputeReasonObj> disputeReasonsMap;
    private Map<String, QuestionBean> disputeCategoriesQuestionControlMap;
    private Map<String, List<QuestionBean>> disputeCategoriesChildQuestionMap;
    /**
     * The flags from here on are "Y"/"N" strings, not booleans, and stay null when never set.
     */
    private String hideReasonSelector;
    private String isTransLevelAttachmentAlwd;
    private String isReissueAllowed;
    private String isBlockCardAllowed;

    public LogDisputeCategoryDetailBean getDisputeCategoryDetailBean() {
        return disputeCategoryDetailBean;
    }

    public Map<String, DisputeReasonObj> getDisputeReasonsMap() {
        return disputeReasonsMap;
    }

    public Map<String, QuestionBean> getDisputeCategoriesQuestionControlMap() {
        return disputeCategoriesQuestionControlMap;
    }

    public Map<String, List<QuestionBean>> getDisputeCategoriesChildQuestionMap() {
        return disputeCategoriesChildQuestionMap;
    }

    public String getHideReasonSelector() {
        return hideReasonSelector;
    }

    public String getIsTransLevelAttachmentAlwd() {
        return isTransLevelAttachmentAlwd;
    }

    public String getIsReissueAllowed() {
        return isReissueAllowed;
    }

    public String getIsBlockCardAllowed() {
        return isBlockCardAllowed;
    }

    @Override
    public int compareTo(LogDisputeType other) {
        // A null bean or description counts as "", so such types sort before any named one. A null
        // other is treated the same way.
        String mine = disputeCategoryDetailBean == null || disputeCategoryDetailBean.getCategoryDesc() == null
                ? "" : disputeCategoryDetailBean.getCategoryDesc();
        String theirs = other == null || other.disputeCategoryDetailBean == null
                || other.disputeCategoryDetailBean.getCategoryDesc() == null
                ? "" : other.disputeCategoryDetailBean.getCategoryDesc();
        // Case is ignored: "atm" sorts before "Fraud", and "ATM" equals "atm".
        return mine.compareToIgnoreCase(theirs);
    }
}
