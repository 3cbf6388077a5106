package com.i2c.mcpcc.secretverification.response;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * Answer of loadSecurityVerification.action: the questions the card holder must answer to verify.
 */
public class LoadSecurityVerificationResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<Map<String, String>> questionsList;

    public List<Map<String, String>> getQuestionsList() {
        return questionsList;
    }
}
