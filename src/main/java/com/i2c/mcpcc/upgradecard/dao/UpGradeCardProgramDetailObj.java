package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** Answer of fetchCardProgramDetail: the detail document of a card program. */
public class UpGradeCardProgramDetailObj extends BaseModel {

    private CardProgramFileDao programDetail;

    public CardProgramFileDao getProgramDetail() {
        return programDetail;
    }
}
