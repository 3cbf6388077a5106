package com.i2c.mobile.base.enums

/**
 * Keys of the bill payment filters.
 */
class BillPaymentEnums {

    /** Keys under which the bill payment filters store their choice. */
    enum class BillPaymentFilterTypes(val value: String) {
        NICK_NAME("NickName"),
        AMOUNT("Amount"),
        PAYMENT_STATUS("PaymentStatus"),
        PAYMENT_PERIOD("PaymentPeriod")
    }

    /** Key of the period choice that opens the date range view. */
    enum class SelectedDataType(val value: String) {
        DATE_RANGE("DATE_RANGE")
    }
}
