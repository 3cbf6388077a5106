package com.i2c.mobile.base.enums

/**
 * Enum to define and manage deep link schemes used for redirection within the app.
 *
 * @property scheme The URL scheme associated with each redirect type.
 */
enum class RedirectSchemesEnum(val scheme: String) {

    /** Scheme for LOAD_FROM_BANK operations. */
    LOAD_FROM_BANK("com.mcp.loadfrombank"),

    /** Scheme for LOAD_WALLET operations. */
    LOAD_WALLET("com.mcp.loadwallet"),

    /** Scheme for KYC (Know Your Customer) processes. */
    KYC("com.mcp.kyc"),

    /** Scheme for PayHive transactions. */
    PAY_HIVE("com.mcp.payhive"),

    /** Scheme for PayHive Token operations. */
    PAY_HIVE_TOKEN("com.mcp.payhivetoken"),

    /** Scheme for LOAD_PURSE operations. */
    LOAD_PURSE("com.mcp.loadpurse"),

    /** Scheme for QPay transactions. */
    Q_PAY("com.mcp.qpay"),

    /** Scheme for Cyber Source operations. */
    CYBER_SOURCE("com.mcp.cybersource");

    companion object {

        /**
         * Checks if the given URL matches any of the defined scheme values.
         *
         * @param url The URL string to be checked.
         * @return `true` if the URL contains a valid scheme, `false` otherwise.
         */
        @JvmStatic
        fun isValidScheme(url: String): Boolean {
            // Substring match anywhere in the url, not only at its start. Overlapping schemes such
            // as com.mcp.payhive inside com.mcp.payhivetoken both match, which any() allows.
            return values().any { url.contains(it.scheme) }
        }
    }
}
