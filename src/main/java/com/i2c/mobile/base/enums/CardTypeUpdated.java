package com.i2c.mobile.base.enums;

import com.i2c.mobile.R;
import com.i2c.mobile.base.util.AppUtils;

/**
 * Colored logo drawables keyed by leading digit like CardType, with no UnionPay entry.
 */
public enum CardTypeUpdated {
    VISA("4", R.drawable.ic_visa_colored),
    MASTERCARD_2("2", R.drawable.ic_master_colored),
    MASTERCARD_5("5", R.drawable.ic_master_colored),
    DISCOVER("6", R.drawable.ic_discover_color), //Disc
    AMERICAN("3", R.drawable.ic_americanexpress_color); //American Express

    public static final String DEFAULT_CARD_NETWORK = "default_card_network";

    private final String key;
    private final int value;

    CardTypeUpdated(String key, int value) {
        this.key = key;
        this.value = value;
    }

    /**
     * An unmatched key is retried once with default_card_network as the key. There is no "0" switch
     * here. Returns 0 when that property is null or empty.
     */
    public static int getEnum(String key) {
        for (CardTypeUpdated number : CardTypeUpdated.values()) {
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

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

}
