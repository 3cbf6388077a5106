package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the AvailInstallmentItem answer, read by Gson.
 */
public class AvailInstallmentItem implements Serializable {
    private String id;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }
}
