package com.i2c.mcpcc.transactionhistory.fragments

// Supplies a new CardTransactionHelper each time it is invoked.
internal object ObjectFactory : () -> CardTransactionHelper {
    /**
     * Each call returns a new helper; no instance is cached.
     */
    override fun invoke(): CardTransactionHelper {
        return CardTransactionHelper()
    }
}
