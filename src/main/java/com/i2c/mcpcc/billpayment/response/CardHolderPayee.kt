/*
 * Holds one cardholder's bill-payment payee as a mutable record built on BaseModel. Every property
 * has a default, null or false for the menu flag, so an instance can be created with no arguments
 * and filled in later.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * As a data class, equals, hashCode and copy use every constructor property, including the nested
 * AddressInfo and the PayeeAmounts list. Because all properties are var, changing one after
 * storing an instance in a hash-based collection changes its hash.
 */
data class CardHolderPayee(
        var addressFlag: Any? = null,
        var addressInfo: AddressInfo? = null,
        var addressInfoList: Any? = null,
        var bankCode: Any? = null,
        var chId: String? = null,
        var consumerAccountNumber: String? = null,
        var currencyCode: String? = null,
        var isActive: Any? = null,
        var lastProcessedAmount: String? = null,
        var lastProcessedOn: String? = null,
        var lastProcessedtan: Any? = null,
        var orderNumber: Any? = null,
        var payeeId: String? = null,
        var payeeName: String? = null,
        var payeeNick: String? = null,
        var payeeSrNo: String? = null,
        var payeeVoiceNick: Any? = null,
        var processorId: Any? = null,
        var regionalFlag: Any? = null,
        var stateList: Any? = null,
        var switchId: Any? = null,
        var isActionMenuVisible: Boolean = false,
        var payeeLabel: String? = null,
        var payeeType: String? = null,
        var bpPayeeAmountsObj: List<PayeeAmounts>? = null,
        var allowedCategory: String? = null,
        var alwdCardCat4CustomPayee: String? = null
) : BaseModel()
