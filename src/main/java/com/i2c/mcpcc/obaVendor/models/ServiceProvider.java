/*
 * Holds one linked vendor as the server sends it: name, id, link status, type name and last access
 * time, each a string with only a getter. It is Serializable so a whole row can be passed as
 * shared module data, as the vendor list does.
 */
package com.i2c.mcpcc.obaVendor.models;

import java.io.Serializable;

/**
 * Server data of the ServiceProvider answer, read by Gson.
 */
public class ServiceProvider implements Serializable {
    private String vendorName;
    private String vendorId;
    private String linkStatus;
    private String vendorTypeName;
    private String lastAccessedAt;

    public String getLastAccessedAt() {
        return lastAccessedAt;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorTypeName() {
        return vendorTypeName;
    }
}
