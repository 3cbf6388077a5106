package com.i2c.mcpcc.utils;

import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

/**
 * The name of a payment distribution method (how a payment is spread over the card's balances,
 * e.g. "PRIORITY_DIST"): the config database's message of that id, else the code itself.
 */
public final class DistributionMethodMapper {

    private DistributionMethodMapper() {
    }

    public static String map(String distributionMethod) {
        if (AppUtils.isNullOrEmpty(distributionMethod)) {
            return "";
        }
        String name = RoomDataBaseUtil.getMessageText(distributionMethod);
        return AppUtils.isNullOrEmpty(name) ? distributionMethod : name;
    }
}
