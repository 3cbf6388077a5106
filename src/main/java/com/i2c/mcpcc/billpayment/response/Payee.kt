/*
 * Holds a payee record whose every property is mutable, nullable and defaults to null, so an
 * instance can be built with no arguments and filled in field by field.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * The generated equals, hashCode, copy and toString cover every constructor property; many are
 * typed Any?, so callers must check or cast those values before use.
 */
data class Payee(
    var accountNo: Any? = null,
    var address: String? = null,
    var addressInfoList: Any? = null,
    var addressSrNo: String? = null,
    var applyChangesToScheduledPayments: Boolean? = null,
    var cardHolderId: Any? = null,
    var city: Any? = null,
    var confirmAccountNo: Any? = null,
    var consumerAccountNo: String? = null,
    var country: Any? = null,
    var currencyCode: Any? = null,
    var fullAddress: Any? = null,
    var key: Any? = null,
    var lastProcessedAmount: Any? = null,
    var multiAddress: Boolean? = null,
    var myPayees: List<Any?>? = null,
    var name: String? = null,
    var nickName: Any? = null,
    var nickWithAccount: String? = null,
    var payeeCategory: Any? = null,
    var payeeGroupsMap: Any? = null,
    var payeeId: String? = null,
    var requestFromPayBill: Boolean? = null,
    var selectedPayee: Any? = null,
    var serialNo: String? = null,
    var state: Any? = null,
    var systemPayee: Boolean? = null,
    var zipCode: Any? = null,
    var allowedCategory: String? = null,
    var alwdCardCat4CustomPayee: String? = null

) : BaseModel()
