package com.i2c.mcpcc.billpayment.fragments.paybill

/**
 * Payment Form factory.
 */

internal class PayBillFactory private constructor() : () -> PayBillFormHelper {
    /**
     * This method returns object for PaybillFormHelper.
     * */

    override fun invoke(): PayBillFormHelper {
        // Each call builds a new helper; only the factory is shared.
        return PayBillFormHelper()
    }

    companion object {
        @JvmField
        val instance = PayBillFactory()
    }

}
