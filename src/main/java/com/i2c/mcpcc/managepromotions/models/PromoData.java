/*
 * Holds thirteen string fields for a promotion: status, status background colour, title, image id,
 * use case id, and label and value strings for amount, outstanding principal, installments and
 * remaining amount. Each field has a setter and none has a getter, so values set here can be read
 * only reflectively, for example when Gson writes the object out. Setters store their argument
 * unchanged, null included.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the PromoData answer, read by Gson.
 */
public class PromoData implements Serializable {
    private java.lang.String status;
    private java.lang.String statusBgColor;
    private java.lang.String title;
    private java.lang.String amountTxt;
    private java.lang.String amountVal;
    private java.lang.String imageId;
    private java.lang.String principleOutStanding;
    private java.lang.String principleOutStandingVal;
    private java.lang.String installments;
    private java.lang.String installmentsVal;
    private java.lang.String remainingAmountTitle;
    private java.lang.String remainingAmtVal;

    public void setAmountTxt(java.lang.String amountTxt) {
        this.amountTxt = amountTxt;
    }

    public void setAmountVal(java.lang.String amountVal) {
        this.amountVal = amountVal;
    }

    public void setImageId(java.lang.String imageId) {
        this.imageId = imageId;
    }

    public void setInstallments(java.lang.String installments) {
        this.installments = installments;
    }

    public void setInstallmentsVal(java.lang.String installmentsVal) {
        this.installmentsVal = installmentsVal;
    }

    public void setPrincipleOutStanding(java.lang.String principleOutStanding) {
        this.principleOutStanding = principleOutStanding;
    }

    public void setPrincipleOutStandingVal(java.lang.String principleOutStandingVal) {
        this.principleOutStandingVal = principleOutStandingVal;
    }

    public void setRemainingAmountTitle(java.lang.String remainingAmountTitle) {
        this.remainingAmountTitle = remainingAmountTitle;
    }

    public void setRemainingAmtVal(java.lang.String remainingAmtVal) {
        this.remainingAmtVal = remainingAmtVal;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    public void setStatusBgColor(java.lang.String statusBgColor) {
        this.statusBgColor = statusBgColor;
    }

    public void setTitle(java.lang.String title) {
        this.title = title;
    }
    /**
     * Has a setter only, like the other fields.
     */
    private java.lang.String useCaseId;

    public void setUseCaseId(java.lang.String useCaseId) {
        this.useCaseId = useCaseId;
    }
}
