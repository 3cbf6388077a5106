/*
 * Groups the transactions chosen for a dispute with a view type. It derives their count and the
 * sum of their dispute amounts, and treats a null list as empty.
 */
package com.i2c.mcpcc.logdispute.model

import android.annotation.SuppressLint
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mobile.base.log.Logger

@SuppressLint("ParcelCreator")
data class DisputedTransactionsDAO(
    var transactions: MutableList<TransactionHistory>? = null,
    var viewType: Int = 0
) : BaseModel() {

    /**
     * Returns 0 when the list is null.
     */
    fun getNumberOfTransactions(): Int = transactions?.size ?: 0

    fun getTotalAmount(): Double {
        var totalAmount = 0.0
        transactions?.let {
            if (it.isNotEmpty()) {
                for (trx in it) {
                    try {
                        // Null or empty amounts add 0; for example, amounts "10.5", "" and "4" sum
                        // to 14.5.
                        totalAmount += if (!trx?.disputeAmount.isNullOrEmpty()) {
                            trx?.disputeAmount?.toDouble() ?: 0.0
                        } else {
                            0.0
                        }
                    } catch (e: NumberFormatException) {
                        // An amount that cannot be parsed is logged and skipped, so the other
                        // amounts still count.
                        Logger.e("Exception", e.message)
                    }
                }
            }
        }

        return totalAmount
    }
}
