package com.i2c.mcpcc.view.questionanswers.model;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ProcOptFieldList;

import java.util.List;

/**
 * The place-holder fields of a dispute reason template, by processing group (the dispute type).
 */
public class ReasonsPlaceHolders extends BaseModel {

    private String procGroupName;
    private List<ProcOptFieldList> procOptFieldList;

    public String getProcGroupName() {
        return procGroupName;
    }

    public List<ProcOptFieldList> getProcOptFieldList() {
        return procOptFieldList;
    }
}
