package com.i2c.mcpcc.merchant_restrictions.model;

import com.i2c.mcpcc.cardrestrictions.response.CardRestrictions;

/**
 * A merchant restriction row: the same server data as a card restriction row, under the name the
 * merchant restriction screens use.
 */
public class RestrictionList extends CardRestrictions {
}
