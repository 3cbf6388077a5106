/*
 * Resolves a card network key, such as the leading digit "4", to a logo drawable, a display name
 * or a network letter. Lookups are exact, case-insensitive matches on the whole key string, so
 * "62" hits UNION_PAY, "6" hits DISCOVER, and a full card number matches nothing. The drawable and
 * name lookups read the app property default_card_network: "0" disables them, and any other value
 * is used as the key to retry when nothing matches. Drawables are found by name at run time
 * through the application context's resources.
 */
package com.i2c.mobile.base.enums;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.util.AppUtils;

public enum CardType {
    VISA("4", "cardlogo_visa", "Visa", "V"),
    MASTERCARD_2("2", "cardlogo_master", "MasterCard","M"),
    MASTERCARD_5("5", "cardlogo_master", "MasterCard","M"),
    DISCOVER("6", "cardlogo_discover", "Discover","D"), //Disc
    AMERICAN("3", "cardlogo_american", "American Express","A"), //American Express
    UNION_PAY("62", "cardlogo_unionpay", "UnionPay","U"); //UnionPay

    public static final String DEFAULT_CARD_NETWORK = "default_card_network";
    public static final String CARD_PICKER_DESIGN_TYPE = "card_picker_design_type";
    public static final String CARD_DESIGN_VERSION_V2 = "V2";
    public static final String ZERO = "0";
    /**
     * key is the string matched by the lookups, and value is a drawable resource name rather than
     * a resource id.
     */
    private final String key;
    private final String value;
    private final String networkName;
    private final String networkID;
    CardType(String key, String value, String networkName,String networkID) {
        this.key = key;
        this.value = value;
        this.networkName = networkName;
        this.networkID = networkID;
    }

    /**
     * Always passes isCardPicker false, so the "_v2" variant is never chosen through this method.
     */
    public static int getEnum(String key) {
        return getResIdforCardPicker(key, false);
    }

    /**
     * A default_card_network of "0" turns logos off and returns 0. Otherwise an unmatched key is
     * retried once with that property's value as the key. Returns 0 when the property is null or empty.
     */
    public static int getResIdforCardPicker(String key, boolean isCardPicker) {
        if(CardType.ZERO.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return 0;
        }
        for (CardType number : CardType.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                // Only picker lookups with card_picker_design_type "V2" (in any case) append
                // "_v2". For example, key "4" loads drawable "cardlogo_visa_v2" instead of
                // "cardlogo_visa". getIdentifier returns 0 when no drawable has that name.
                if (isCardPicker && !AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(CARD_PICKER_DESIGN_TYPE))
                        && CARD_DESIGN_VERSION_V2.equalsIgnoreCase(AppUtils.getAppProperty2(CARD_PICKER_DESIGN_TYPE))) {
                    return BaseApplication.getContext().getResources()
                            .getIdentifier(number.getValue() + "_v2",
                                    "drawable", BaseApplication.getContext().getPackageName());
                } else
                    return BaseApplication.getContext().getResources()
                            .getIdentifier(number.getValue(), "drawable", BaseApplication.getContext().getPackageName());
            }
        }
        // The retry stops after one step: its key equals the property, so this guard fails if that
        // key also misses. Example: key "9" with default "4" retries as "4" and yields the Visa
        // logo id.
        if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))
                && !key.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return getResIdforCardPicker(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK), isCardPicker);
        }
        return 0;
    }

    /**
     * Ignores default_card_network entirely, and an unmatched key returns null.
     */
    public static String getNetworkResName(String key) {
        for (CardType number : CardType.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                return number.getValue();
            }
        }
        return null;
    }

    /**
     * Uses the same "0" switch and one-step fallback as getResIdforCardPicker but returns the
     * display name, so "5" gives "MasterCard".
     */
    public static String getCardNetworkName(String key) {
        if(CardType.ZERO.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return null;
        }
        for (CardType number : CardType.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                return number.getNetworkName();
            }
        }
        if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))
                && !key.equalsIgnoreCase(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK))){
            return getCardNetworkName(AppUtils.getAppProperty2(DEFAULT_CARD_NETWORK));
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getNetworkID() {
        return networkID;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Has no fallback: an unmatched key returns null, and a null key throws NullPointerException
     * at equalsIgnoreCase.
     */
    public static String getNetworkID(String key) {
        for (CardType number : CardType.values()) {
            if (key.equalsIgnoreCase(number.getKey())) {
                return number.getNetworkID();
            }
        }
        return null;
    }

}
