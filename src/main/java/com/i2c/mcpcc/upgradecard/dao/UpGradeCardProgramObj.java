package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * A card program the card can be upgraded to: its id and name, currency, image, limits (shown when
 * shwFraudParameters is "Y"), description (shwCardProgDesc) and whether its details can be opened
 * (shwCardProgDetail).
 */
public class UpGradeCardProgramObj extends BaseModel {

    private String cardProgramId;
    private String name;
    private String currencyCode;
    private String currencySymbol;
    private CardProgramImgDao cardProgramImageFile;
    private String shwFraudParameters;
    private List<UpGradeFraudParameterBriefObj> fruadParamDetailList;
    private String shwCardProgDesc;
    private CardProgramFileDao upgrdCrdProgDesc;
    private String shwCardProgDetail;

    public String getCardProgramId() {
        return cardProgramId;
    }

    public String getName() {
        return name;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public CardProgramImgDao getCardProgramImageFile() {
        return cardProgramImageFile;
    }

    public String getShwFraudParameters() {
        return shwFraudParameters;
    }

    public List<UpGradeFraudParameterBriefObj> getFruadParamDetailList() {
        return fruadParamDetailList;
    }

    public String getShwCardProgDesc() {
        return shwCardProgDesc;
    }

    public CardProgramFileDao getupgrdCrdProgDesc() {
        return upgrdCrdProgDesc;
    }

    public String getShwCardProgDetail() {
        return shwCardProgDetail;
    }
}
