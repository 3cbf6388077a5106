package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * A question of a dispute case answered when it was logged, with its data type ("x" multi-line,
 * "d" date, "E" time, "A" amount, "l" not shown) and the questions that hang below it.
 */
public class DispQuestDetailDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String questDesc;
    private String answer;
    private String dataType;
    private List<DispQuestDetailDao> childQuestDetailList;

    public String getQuestDesc() {
        return questDesc;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDataType() {
        return dataType;
    }

    public List<DispQuestDetailDao> getChildQuestDetailList() {
        return childQuestDetailList;
    }
}
