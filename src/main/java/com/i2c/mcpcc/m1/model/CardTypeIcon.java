/*
 * Ties each card type letter to its icon name. fromName finds the constant whose name equals the
 * text ignoring case, so fromName("b") gives B, while null or unknown text gives null.
 */
package com.i2c.mcpcc.m1.model;

import kotlin.text.StringsKt;

/**
 * Cards Type Icon enum
 */
public enum CardTypeIcon {

    B("ic_b_type_card"),
    D("ic_d_type_card"),
    S("ic_s_type_card");

    /**
     * Static holder shaped like a Kotlin companion object; the enum's own fromName delegates to
     * it.
     */
    public static final Companion Companion = new Companion();

    private final String iconName;

    CardTypeIcon(String iconName) {
        this.iconName = iconName;
    }

    public final String getIconName() {
        return iconName;
    }

    /** Same as Companion.fromName, callable as CardTypeIcon.fromName. */
    public static CardTypeIcon fromName(String name) {
        return Companion.fromName(name);
    }

    /** Companion Object */
    public static final class Companion {
        private Companion() {
        }

        //Get card type icon by Name
        public final CardTypeIcon fromName(String name) {
            for (CardTypeIcon type : CardTypeIcon.values()) {

                if (StringsKt.equals(type.name(), name, true)) {
                    return type;
                }
            }
            return null;
        }
    }

}
