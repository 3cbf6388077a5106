package com.i2c.mcpcc.mycard.response;

import com.i2c.mcpcc.base.BaseModel;

/** The answer to a card reissue (a plastic card ordered). */
public class ReissueCardResponse extends BaseModel {

    private static final long serialVersionUID = 1L;
}
