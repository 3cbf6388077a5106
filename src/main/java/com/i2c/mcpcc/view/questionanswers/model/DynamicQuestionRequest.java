/*
 * A plain mutable holder with a getter and setter for each field and no logic of its own. Every
 * field starts null, and nothing checks, trims or converts what is set.
 */
package com.i2c.mcpcc.view.questionanswers.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One answered question (or reason parameter) of a dispute: what the server receives
 * (questionId, serverAnswer, parentQuestionId) and what review screens show (questionDesc,
 * displayAnswer, formatted by questionType).
 */
public class DynamicQuestionRequest extends BaseModel {

    private String questionId;
    private String questionDesc;
    /**
     * Holds a QuestionDataType code such as "d" or "A"; review screens compare it with
     * QuestionDataType.getValue() to choose how displayAnswer is formatted.
     */
    private String questionType;
    private String parentQuestionId;
    /**
     * Kept apart from displayAnswer, so the value sent can be an option id (MultiOption.getId())
     * while the screen shows the option's description or a formatted date or amount.
     */
    private String serverAnswer;
    private String displayAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getServerAnswer() {
        return serverAnswer;
    }

    public void setServerAnswer(String serverAnswer) {
        this.serverAnswer = serverAnswer;
    }

    public String getDisplayAnswer() {
        return displayAnswer;
    }

    public void setDisplayAnswer(String displayAnswer) {
        this.displayAnswer = displayAnswer;
    }
}
