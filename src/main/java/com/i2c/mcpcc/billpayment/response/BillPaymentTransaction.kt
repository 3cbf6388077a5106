/*
 * Holds one bill payment transaction as mutable properties. Every field has a default: the payment
 * data is nullable and starts as null, and the four trailing flags are non-null and start as
 * false. Several fields are typed Any?, so they accept a value of any type. The class extends
 * BaseModel.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Because every parameter has a default, an instance can be built with no arguments. The generated
 * equals, hashCode and copy include the four flags, so two instances with identical payment data
 * but different flag values compare unequal.
 */
data class BillPaymentTransaction(
    var activityDate: Any? = null,
    var amount: String? = null,
    var cancelDate: Any? = null,
    var cardNumber: String? = null,
    var comments: Any? = null,
    var duration: String? = null,
    var durationDescription: Any? = null,
    var fee: String? = null,
    var firstPaymentDate: String? = null,
    var formattedAmount: Any? = null,
    var freqLimit: String? = null,
    var frequency: String? = null,
    var frequencyDescription: String? = null,
    var lastPaymentDate: Any? = null,
    var maxAmount: String? = null,
    var nextPaymentDate: Any? = null,
    var paidAmountTillDate: String? = null,
    var paidFrom: Any? = null,
    var paidFromSerialNo: Any? = null,
    var payee: Payee? = null,
    var paymentId: String? = null,
    var paymentRefNumber: Any? = null,
    var paymentStatus: String? = null,
    var paymentStatusDescription: String? = null,
    var paymentsFailed: String? = null,
    var paymentsMade: String? = null,
    var paymentsRemaining: String? = null,
    var paymentsScheduled: String? = null,
    var recEndDate: String? = null,
    var recurringPaymentId: String? = null,
    var recurringTransaction: Boolean? = null,
    var remainingAmount: String? = null,
    var requestFromPayee: Boolean? = null,
    var scheduleDate: String? = null,
    var selectedPaymentId: Any? = null,
    var totalFailedAmount: String? = null,
    var totalScheduledAmount: String? = null,
    var isDateViewVisible: Boolean = false,
    var isExpanded: Boolean = false,
    var isMoreDataLoaded: Boolean = false,
    var isSwiped: Boolean = false
) : BaseModel()
