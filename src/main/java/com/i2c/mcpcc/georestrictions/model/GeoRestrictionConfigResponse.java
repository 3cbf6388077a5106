/*
 * Holds the two menu flags of the geo-restriction settings answer.
 */
package com.i2c.mcpcc.georestrictions.model;

import java.io.Serializable;

/**
 * Server data of the GeoRestrictionConfigResponse answer, read by Gson.
 */
public class GeoRestrictionConfigResponse implements Serializable {
    /**
     * Kept as the raw strings the server sends; no parsing to a boolean happens here.
     */
    private String showDomesticRestrictionMenu;
    private String showTravelPlansMenu;

    public String getShowDomesticRestrictionMenu() {
        return showDomesticRestrictionMenu;
    }

    public String getShowTravelPlansMenu() {
        return showTravelPlansMenu;
    }
}
