package com.i2c.mcpcc.additionalcardpayment.request

import java.io.Serializable

/**
 * One payment of a supplementary card, as the review lists it: the card, its holder, the bank
 * account it is paid from, the amount and the date.
 */
data class MakePaymentRequestInfo(
    var fullName: String? = null,
    var fullMaskedCardNo: String? = null,
    var cardReferenceNo: String? = null,
    var bankName: String? = null,
    var bankAccNo: String? = null,
    var amount: String? = null,
    var currencyCode: String? = null,
    var currencySymbol: String? = null,
    var bulkPaymentDate: String? = null
) : Serializable
