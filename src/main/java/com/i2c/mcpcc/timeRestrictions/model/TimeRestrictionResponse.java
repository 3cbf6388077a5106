package com.i2c.mcpcc.timeRestrictions.model;

import java.io.Serializable;

/**
 * Server data of the TimeRestrictionResponse answer, read by Gson.
 */
public class TimeRestrictionResponse implements Serializable {
    private TimeRestrictionRespObj timeRestrictionRespObj;

    public TimeRestrictionRespObj getTimeRestrictionRespObj() {
        return timeRestrictionRespObj;
    }
}
