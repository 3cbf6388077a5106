/*
 * Maps a one-letter network key to a bundled coloured logo resource id and a display name,
 * matching keys exactly and ignoring case. When nothing matches, both lookups retry once with the
 * key stored in the default_card_network app property. getCardNetworkName also returns null when
 * that property is "0".
 */
package com.i2c.mobile.base.enums;

import com.i2c.mobile.R;
import com.i2c.mobile.base.util.AppUtils;

public enum CardTypeWithLogo {
    VISA("V", R.drawable.ic_visa_colored, "Visa"),
    MASTERCARD_5("M", R.drawable.ic_master_colored, "MasterCard"),
    DISCOVER("S", R.drawable.ic_discover_color, "Discover"), //Disc
    AMERICAN("A", R.drawable.ic_americanexpress_color, "American Express"); //American Express

    /**
     * key is the letter matched by the lookups, and value is a compiled drawable id, so no
     * name-based resource search is needed.
     */
    private final String key;
    private final int value;
    private final String networkName;

    public static final String DEFAULT_CARD_NETWORK = "default_card_network";
    CardTypeWithLogo(String key, int value, String networkName) {
        this.key = key;
        this.value = value;
        this.networkName = networkName;
    }

    /**
     * An unmatched key is retried once with default_card_network as the key. Returns 0 when that
     * property is null or empty.
     */
    public static int getEnum(String key) {
        // A null key throws NullPointerException here.
        for (CardTypeWithLogo number : CardTypeWithLogo.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                return number.getValue();
            }
        }
        if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))
                && !key.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return getEnum(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK));
        }
        return 0;
    }

    public static String getCardNetworkName(String key) {
        if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))
        && AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK).equalsIgnoreCase("0")){
            return null;
        }
        for (CardTypeWithLogo number : CardTypeWithLogo.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                return number.getNetworkName();
            }
        }
        // Example: key "X" with default "v" retries as "v" and returns "Visa". If the default is
        // itself unknown, the second pass fails this guard and returns null.
        if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))
                && !key.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return getCardNetworkName(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK));
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public String getNetworkName() {
        return networkName;
    }

}
