package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the AvailablePromotionVerifyDetailsAdvance answer, read by Gson.
 */
public class AvailablePromotionVerifyDetailsAdvance implements Serializable {
    private InstallmentInfo installmentInfo;

    public InstallmentInfo getInstallmentInfo() {
        return installmentInfo;
    }
}
