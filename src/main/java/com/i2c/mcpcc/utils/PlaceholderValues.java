/*
 * Holds one process-wide table of placeholder tokens, written as $Name$, together with the text
 * each one is replaced with. The four biometric tokens are filled from message lookups when the
 * class first loads, so the application context must be ready at that point. Every other token
 * starts as an empty string.
 */
package com.i2c.mcpcc.utils;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlaceholderValues {

    /**
     * Built once at class load. It is a ConcurrentHashMap, which accepts no null keys or values,
     * so every put must pass a non-null string.
     */
    public static final Map<String, String> placeholders = buildPlaceholders();

    /**
     * The same map, under the name the Kotlin screens use.
     */
    public static final Map<String, String> placeHoldersMap = placeholders;

    private static Map<String, String> buildPlaceholders(){

        Map<String, String> values = new ConcurrentHashMap<>();

        values.put("$BiometryType$", AppUtils.getMessage(BaseApplication.getContext(), "10147"));
        values.put("$BiometricType$", AppUtils.getMessage(BaseApplication.getContext(), "10174"));
        // This token and $BiometricImpression$ use the same message id, so they resolve to the
        // same text.
        values.put("$BiometricTypeLowerCase$", AppUtils.getMessage(BaseApplication.getContext(), "11546"));
        values.put("$BiometricImpression$", AppUtils.getMessage(BaseApplication.getContext(), "11546"));
        // Empty strings keep these tokens present in the map even before they have real values.
        values.put("$LoadFundsMinAmount$", "");
        values.put("$LoadFundsMaxAmount$", "");
        values.put("$CompleteAddress$", "");
        values.put("$UserProfile$", "");
        values.put("$CardType$", "");
        values.put("$CholderName$", "");
        values.put("$CardRefNumber$", "");
        values.put("$APP_Name$", "");
        values.put("$PaymentDate$", "");

        return values;
    }
}
