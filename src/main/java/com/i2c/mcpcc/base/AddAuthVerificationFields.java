package com.i2c.mcpcc.base;

import com.i2c.mcpcc.response.ProcOptFieldList;

import java.util.List;

/**
 * What the server asks for when it wants the user to confirm a request again (step-up
 * authentication): the fields to fill in, the masked contacts a code can be sent to, and whether
 * the contacts typed in the original request go with the code request ("Y").
 */
public class AddAuthVerificationFields extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<ProcOptFieldList> additionaAuthVerificationFields;
    private String maskedEmail;
    private String maskedMobileNo;
    private String prefReqLvlDataParam;

    public List<ProcOptFieldList> getAdditionaAuthVerificationFields() {
        return additionaAuthVerificationFields;
    }

    public String getMaskedEmail() {
        return maskedEmail;
    }

    public String getMaskedMobileNo() {
        return maskedMobileNo;
    }

    public String getPrefReqLvlDataParam() {
        return prefReqLvlDataParam;
    }
}
