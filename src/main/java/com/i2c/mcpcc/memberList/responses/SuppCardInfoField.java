package com.i2c.mcpcc.memberList.responses;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ProcGroup;

import java.util.List;

/**
 * The fields the server asks for an additional card, in groups: the first group is the member's
 * details, the second the phone numbers.
 */
public class SuppCardInfoField extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<ProcGroup> suppCardInfoFields;

    public List<ProcGroup> getSuppCardInfoFields() {
        return suppCardInfoFields;
    }

    public void setSuppCardInfoFields(List<ProcGroup> suppCardInfoFields) {
        this.suppCardInfoFields = suppCardInfoFields;
    }
}
