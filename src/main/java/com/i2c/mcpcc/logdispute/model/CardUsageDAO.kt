/*
 * Groups a card usage step's data: a transaction history list, a dynamic question-and-answer view
 * and a string field, all null until set.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.view.questionanswers.DynamicQuestionAnswerView

data class CardUsageDAO(
    var toRemovePinBasedQuestions: String? = null,
    var transactions: List<TransactionHistory>? = null,
    var questionsView: DynamicQuestionAnswerView? = null
) : BaseModel()
