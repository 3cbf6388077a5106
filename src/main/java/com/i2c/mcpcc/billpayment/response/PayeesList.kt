/*
 * Holds one payee record for a bill-payment response, with its address data and a list of payee
 * amounts; every property is mutable and has a default, so an instance can be created empty and
 * filled in one field at a time.
 */
package com.i2c.mcpcc.billpayment.response

/**
 * All properties default to null except isExpanded, which defaults to false; properties typed Any?
 * accept any value unchecked. Data-class equals and copy cover every property here, so toggling
 * isExpanded changes equality.
 */
data class PayeesList (

    var addressFlag: String? = null,

    var addressInfo: AddressInfo? = null,

    var addressInfoList: MutableList<AddressInfo>? = null,

    var bankCode: Any? = null,

    var chId: Any? = null,

    var consumerAccountNumber: Any? = null,

    var currencyCode: Any? = null,

    var isActive: String? = null,

    var lastProcessedAmount: String? = null,

    var lastProcessedOn: String? = null,

    var lastProcessedtan: Any? = null,

    var orderNumber: Any? = null,

    var payeeId: String? = null,

    var payeeName: String? = null,

    var payeeNick: Any? = null,

    var payeeSrNo: String? = null,

    var payeeVoiceNick: Any? = null,

    var processorId: String? = null,

    var regionalFlag: String? = null,

    var stateList: String? = null,

    var switchId: Any? = null,

    var isExpanded: Boolean = false,

    var payeeLabel: String? = null,

    var payeeType: String? = null,

    var allowedCategory: String? = null,

    var bpPayeeAmountsObj: List<PayeeAmounts>? = null

): Row()
