package com.i2c.mcpcc.view.questionanswers.model;

/**
 * Data types of dispute questions as the server sends them (QuestionBean.dataType), with the
 * widget identifier of the "QuestionsFormView" view controller that shows each type. The server
 * codes "d" (date), "E" (time), "A" (amount), "x" (multi-line text) and "l" (label only) are the
 * ones the dispute detail screens read too.
 */
public enum QuestionDataType {
    Radio("C", "2"),
    Date("d", "3"),
    Time("E", "4"),
    TextInout("x", "5"),
    AmountInout("A", "6"),
    SimpleText("t", "8"),
    LblOnly("l", "9");

    private final String dataType;
    private final String widgetIdentifier;

    QuestionDataType(String dataType, String widgetIdentifier) {
        this.dataType = dataType;
        this.widgetIdentifier = widgetIdentifier;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * The data type code, as review screens compare it with a request's questionType.
     */
    public String getValue() {
        return dataType;
    }

    public String getWidgetIdentifier() {
        return widgetIdentifier;
    }
}
