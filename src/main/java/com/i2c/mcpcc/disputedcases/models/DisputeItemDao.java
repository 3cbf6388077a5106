/*
 * Holds one row of the dispute cases list as strings, including the count and the amount, which
 * are passed on as text. The server fields have no setters, so they are filled only by
 * deserializing the response. expanded is the only field that can be changed after that.
 */
package com.i2c.mcpcc.disputedcases.models;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One dispute case of the cases list: its card holder, case number, date, status, sign-off state,
 * dispute type, number of transactions and disputed total.
 */
public class DisputeItemDao extends BaseModel {

    /**
     * A fixed serialVersionUID keeps serialized items readable when the class changes.
     */
    private static final long serialVersionUID = 1L;

    private String caseNo;
    private String firstName;
    private String lastName;
    private String lastFourDigits;
    private String creationDate;
    private String statusDesc;
    private String showEsignOffDetail;
    private String esignOffStatus;
    private String disputeTypeDesc;
    private String transCount;
    private String totalDisputeAmount;
    /**
     * Not a server value; toggled through setExpanded and read back through isExpanded.
     */
    private boolean expanded;

    public String getCaseNo() {
        return caseNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getShowEsignOffDetail() {
        return showEsignOffDetail;
    }

    public String getEsignOffStatus() {
        return esignOffStatus;
    }

    public String getDisputeTypeDesc() {
        return disputeTypeDesc;
    }

    public String getTransCount() {
        return transCount;
    }

    public String getTotalDisputeAmount() {
        return totalDisputeAmount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
