package com.i2c.mcpcc.model;

/**
 * Told when the action image (e.g. edit) of a personal information row is tapped.
 */
public interface PersonalInfoCellListener {
    void customClick(PersonalInfoCellDetails personalInfoCellDetails);
}
