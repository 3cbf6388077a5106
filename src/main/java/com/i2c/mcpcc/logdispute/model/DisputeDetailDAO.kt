/*
 * Carries one dispute section's state: its view type, the disputed transactions or card-usage
 * answers, and the expand and button flags. validate compares the view type with constants from a
 * lazily built DisputeFragmentHelper to decide which data must be present.
 */
package com.i2c.mcpcc.logdispute.model

import android.annotation.SuppressLint
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.disputetransactions.models.LogDisputeType
import com.i2c.mcpcc.logdispute.fragments.DisputeFragmentHelper

@SuppressLint("ParcelCreator")
data class DisputeDetailDAO
    (
    var disputedTransaction: DisputedTransactionsDAO? = null,
    var disputeType: LogDisputeType? = null,
    var viewType: Int? = null,
    var expanded: Boolean = false,
    var enableButton: Boolean? = false,
    var cardUsageObj: CardUsageDAO? = null,
) : BaseModel() {

    // Built on the first validate call and reused afterwards.
    private val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }

    // Checks whether the section for the current view type has all of its required input.
    fun validate(): Boolean {
        if (this.viewType != null && this.viewType!! == logDisputeHelper.optionTwoAlt) {
            val questionAnswers = this.cardUsageObj?.questionsView?.parameters
            // Passes only when the card-usage questions view has at least one parameter.
            return !(questionAnswers == null || questionAnswers.isEmpty())
        } else if (this.viewType != null && this.viewType!! == logDisputeHelper.selectedIndex) {
            val transactions = this.disputedTransaction?.transactions
            return if (transactions != null && transactions.isNotEmpty()) {
                var canValidate = true
                // Fails if any transaction allows details but has none added; a null transaction
                // does not count as missing details.
                transactions.forEach { transaction ->
                    if (transaction?.detailsAdded == false && transaction.detailsAddedAllowed == true) {
                        canValidate = false
                        // This return@forEach only skips to the next transaction, so the loop
                        // keeps running, but canValidate stays false.
                        return@forEach
                    }
                }
                canValidate
            } else false
        } else if ((this.viewType != null && this.viewType!! == logDisputeHelper.optionOne) ||
            (this.viewType != null && this.viewType!! == logDisputeHelper.optionThree)
        ) {
            // These two view types need no input, so they always pass.
            return true
        }
        // A null view type or any other value fails.
        return false
    }

}
