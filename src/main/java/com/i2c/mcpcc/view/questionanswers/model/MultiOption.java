package com.i2c.mcpcc.view.questionanswers.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One option of a choice question: its id (the answer sent) and its description (the label).
 */
public class MultiOption extends BaseModel {

    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
