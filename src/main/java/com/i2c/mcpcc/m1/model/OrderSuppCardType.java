/*
 * Names each step of the supplementary card order flow, pairing a numeric code string with its
 * OrderSuppSection. findByCode and Companion.fromCode turn a code back into its step through a
 * static HashMap that is built on the first lookup and reused afterwards. An unknown or null code
 * gives null. Declaration order differs from both code order and section order, so neither can be
 * read from the ordinal.
 */
package com.i2c.mcpcc.m1.model;

import java.util.HashMap;
import java.util.Map;

public enum OrderSuppCardType {

    OrderSuppCardLinkType("10002000", "OrderSuppCardLinkType",
            OrderSuppSection.OrderSuppCardLinkType),

    OrderSuppCardAddInfo("10002005", "OrderSuppCardAddInfo",
            OrderSuppSection.OrderSuppCardAddInfo),

    OrderSuppCardDesignInfo("10002006", "OrderSuppCardDesignInfo",
            OrderSuppSection.OrderSuppCardDesignInfo),

    OrderSuppCardProfileInfo("10002001", "OrderSuppCardProfileInfo",
            OrderSuppSection.OrderSuppCardProfileInfo),

    OrderSuppCardShipAddressInfo("10002003", "OrderSuppCardShipAddressInfo",
            OrderSuppSection.OrderSuppCardShipAddressInfo),

    OrderSuppCardIdentificationInfo("10002002", "OrderSuppCardIdentificationInfo",
            OrderSuppSection.OrderSuppCardIdentificationInfo);


    public static final Companion Companion = new Companion();

    private final String code;

    private final OrderSuppSection section;
    /**
     * Holds the same text as the constant's name(), and getName returns it.
     */
    private final String name;
    /**
     * Null until the first fromCode call; the public setter can replace it, and fromCode rebuilds
     * it only while it is null.
     */
    private static HashMap<String, OrderSuppCardType> lookupByCode;

    OrderSuppCardType(String code, String name, OrderSuppSection section) {
        this.code = code;
        this.name = name;
        this.section = section;
    }

    public final String getCode() {
        return code;
    }

    public final OrderSuppSection getSection() {
        return section;
    }

    public final String getName() {
        return name;
    }

    /** The card type for a server procGroupId; same as Companion.fromCode. */
    public static OrderSuppCardType findByCode(String code) {
        return Companion.fromCode(code);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Fills a new map with every constant keyed by its code; the codes are distinct, so no
         * entry is overwritten.
         */
        private final void buildLookup() {
            setLookupByCode(new HashMap<>());
            for (OrderSuppCardType answer : OrderSuppCardType.values()) {
                Map map = getLookupByCode();
                if (map != null) {
                    map.put(answer.getCode(), answer);
                }
            }
        }

        public final OrderSuppCardType fromCode(String code) {
            if (getLookupByCode() == null) buildLookup();
            HashMap lookupByCode = getLookupByCode();
            return lookupByCode != null ? (OrderSuppCardType) lookupByCode.get(code) : null;

        }
    }

    public static final HashMap getLookupByCode() {
        return lookupByCode;
    }

    public static final void setLookupByCode(HashMap hashMap) {
        lookupByCode = hashMap;
    }
}
