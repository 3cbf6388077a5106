/*
 * Holds one statement's data as a mutable model: its dates, balances, summary figures, file binary
 * ids and flags marking which statement it is. Every property has a default, so an instance can be
 * built with no arguments and filled in later.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Declared open so StatementPreviousFilter can extend it. Most properties start as null, but the
 * three balance breakdown Doubles start at 0.00. Properties typed Any? accept values of any type.
 */
open class StatementFilter(
    var closingDate: String? = null,
    var csvFileBinaryId: Any? = null,
    var currentSatement: Boolean? = null,
    var fileDescription: Any? = null,
    var interestCharged: String? = null,
    var lastSatement: Boolean? = null,
    var minPaymentDue: Any? = null,
    var pagingAwareSupport: Any? = null,
    var paymentDueDate: Any? = null,
    var pdfFileBinaryId: Any? = null,
    var previous: Any? = null,
    var previousBalance: Any? = null,
    var previousSatement: Boolean? = null,
    var startingDate: String? = null,
    var statSummaryCharges: Any? = null,
    var statSummaryClosingDate: Any? = null,
    var statSummaryCredit: Any? = null,
    var statSummaryCurrCharges: Any? = null,
    var statSummaryCurrentDate: Any? = null,
    var statSummaryFeeCharged: String? = null,
    var statSummaryLastBal: Any? = null,
    var statSummaryOutBal: Any? = null,
    var statSummaryPayments: Any? = null,
    var statementBalance: Any? = null,
    var statementDate: String? = null,
    var totalBalance: Any? = null,
    var tranHistory: Any? = null,
    var transactionHistory: Boolean? = null,
    var xslFileBinaryId: Any? = null,
    var title: String? = null,
    var otherCredits: String? = null,
    var purchasesBalance: Double? = 0.00,
    var cashAdvances: Double? = 0.00,
    var balanceTransfers: Double? = 0.00
) : BaseModel()
