package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ProcGroup;

import java.util.List;

/**
 * The upgrade module's data for the card (shared as "upgradeCardModuleData"): the programs it can
 * move to, whether the holder's identity (KYC) must be given again, and the field groups asked then
 * (personal details, address).
 */
public class UpGradeCardDao extends BaseModel {

    private List<UpGradeCardProgramObj> cardProgramList;
    private boolean kycRequired;
    private List<ProcGroup> procGroupList;

    public List<UpGradeCardProgramObj> getCardProgramList() {
        return cardProgramList;
    }

    public boolean isKYCRequired() {
        return kycRequired;
    }

    public List<ProcGroup> getProcGroupList() {
        return procGroupList;
    }
}
