/*
 * Holds a summary of a group of transfers as strings: total, successful and failed counts and
 * amounts, and the first and last dates, together with the individual TransferDAO entries. Nothing
 * here parses the strings or checks that they agree with the list.
 */
package com.i2c.mcpcc.model;

import java.util.List;

public class RecTransDetailDao {

    private String failedAmount;

    private String firstTransDate;

    private String successAmount;

    private String lastTransDate;

    private String failedCount;

    /**
     * Counts and amounts are kept as unparsed strings, so any arithmetic on them must first
     * convert them in the caller.
     */
    private String count;

    /**
     * Null until setSingleTransfersBeanList runs. The setter stores the given list itself rather
     * than a copy.
     */
    private List<TransferDAO> singleTransfersBeanList = null;

    public String getCount() {
        return count;
    }

    public String getFailedAmount() {
        return failedAmount;
    }

    public String getFailedCount() {
        return failedCount;
    }

    public String getFirstTransDate() {
        return firstTransDate;
    }

    public String getLastTransDate() {
        return lastTransDate;
    }

    public List<TransferDAO> getSingleTransfersBeanList() {
        return singleTransfersBeanList;
    }

    public String getSuccessAmount() {
        return successAmount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFailedAmount(String failedAmount) {
        this.failedAmount = failedAmount;
    }

    public void setFailedCount(String failedCount) {
        this.failedCount = failedCount;
    }

    public void setFirstTransDate(String firstTransDate) {
        this.firstTransDate = firstTransDate;
    }

    public void setLastTransDate(String lastTransDate) {
        this.lastTransDate = lastTransDate;
    }

    public void setSingleTransfersBeanList(List<TransferDAO> singleTransfersBeanList) {
        this.singleTransfersBeanList = singleTransfersBeanList;
    }

    public void setSuccessAmount(String successAmount) {
        this.successAmount = successAmount;
    }
}
