package com.i2c.mcpcc.cardsummary.fragments

/**
 * A function object that returns a new CardSummaryHelper each time it is invoked.
 */
internal object CardSummaryHelperFactory : () -> CardSummaryHelper {
    override fun invoke(): CardSummaryHelper = CardSummaryHelper()
}
