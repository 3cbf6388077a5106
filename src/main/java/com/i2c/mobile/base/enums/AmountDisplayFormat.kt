/*
 * Matches a display-format string case-insensitively against the two enum templates and builds the
 * amount text from it. A null or unrecognized format falls back to the bare amount.
 */
package com.i2c.mobile.base.enums

enum class AmountDisplayFormat(var value: String) {
    AMOUNT_CODE("\$amount \$code"),
    SYMBOL_AMOUNT("\$symbol \$amount");

    companion object {

        fun getFormattedValue(
            format: String?,
            amount: String,
            currSymbol: String,
            currCode: String
        ): String {
            if (AMOUNT_CODE.value.equals(format, ignoreCase = true)) {
                return "$amount $currCode"
            } else if (SYMBOL_AMOUNT.value.equals(format, ignoreCase = true)) {
                // The symbol is joined without a space, unlike the stored template: symbol "$" and
                // amount "10.00" give "$10.00".
                return "$currSymbol$amount"
            }
            return amount
        }

        fun isValid(displayFormat: String?): Boolean {
            val values: Array<AmountDisplayFormat> = values()
            for (type in values) {
                if (type.value.equals(displayFormat, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }
    }
}
