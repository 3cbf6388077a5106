/*
 * Holds the values returned when a card enrollment succeeds: the holder's name, email and
 * addresses, the masked card numbers, verification and user identifiers, display flags, currency,
 * and card status.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Every property is a mutable nullable String that defaults to null, so an instance can be created
 * empty and filled one field at a time; flags such as allowReAuth are strings too. The generated
 * equals, hashCode, toString and copy cover only these constructor properties, not anything
 * inherited from BaseModel.
 */
data class CardEnrSuccessResp(
    var completeAddress: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var maskedCardNumber: String? = null,
    var referenceId: String? = null,
    var externalVerificationCode: String? = null,
    var externalVerificationCodeKey: String? = null,
    var encUsrId: String? = null,
    var encUsrIdPwd: String? = null,
    var allowReAuth: String? = null,
    var hideCardInfoOnSuccess: String? = null,
    var authHostId: String? = null,
    var completePriorShipAddress: String? = null,
    var completeShippingAddress: String? = null,
    var flowId: String? = null,
    var chAuthBatchNo: String? = null,
    var chAuthRecordId: String? = null,
    var shippingMessage: String? = null,
    var enableLoadFundsBtn: String? = null,
    var currencySymbol: String? = null,
    var cardProgramId: String? = null,
    var fullMaskedCardNumber: String? = null,

    var currencyCode: String? = null,
    var cardStatus: String? = null,
    var cardStatusAbrv: String? = null,
    var cardStatusDesc: String? = null

) : BaseModel()
