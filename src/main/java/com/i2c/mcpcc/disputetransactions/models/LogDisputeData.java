package com.i2c.mcpcc.disputetransactions.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;
import com.i2c.mcpcc.view.questionanswers.model.ReasonsPlaceHolders;

import java.util.List;
import java.util.Map;

/**
 * What the server allows for a card's disputes: the dispute types by code, the reasons' place-holder
 * fields, the document types, the allowed file extensions and number of documents, whether the
 * correspondence channel is asked ("N" hides it), and the PIN-based questions.
 */
public class LogDisputeData extends BaseModel {

    private Map<String, LogDisputeType> disputeTypesMap;
    private List<ReasonsPlaceHolders> placeHolderDataList;
    private String allowedExtns;
    private List<ChDocTypesVo> chDocTypesList;
    private String showDisputeCorspChnl;
    private String pinBasedQuestions;
    private String lmtDispAttchmntCount;

    public Map<String, LogDisputeType> getDisputeTypesMap() {
        return disputeTypesMap;
    }

    public List<ReasonsPlaceHolders> getPlaceHolderDataList() {
        return placeHolderDataList;
    }

    public String getAllowedExtns() {
        return allowedExtns;
    }

    public List<ChDocTypesVo> getChDocTypesList() {
        return chDocTypesList;
    }

    public String getShowDisputeCorspChnl() {
        return showDisputeCorspChnl;
    }

    public String getPinBasedQuestions() {
        return pinBasedQuestions;
    }

    public String getLmtDispAttchmntCount() {
        return lmtDispAttchmntCount;
    }
}
