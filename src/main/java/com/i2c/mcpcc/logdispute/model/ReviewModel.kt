/*
 * Holds the data for one review section, keyed by its DisputeSection type, with an expanded flag
 * starting false and section values that stay null until set.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.logdispute.types.DisputeSection
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest

data class ReviewModel(var viewType : DisputeSection?) : BaseModel() {
    var expanded = false
    var selectedCard: CardDao? = null
    var addtionalNote: String? = null
    var email: String? = null
    var selectedQuestionAnswers: List<DynamicQuestionRequest>? = null
    var disputedTransactionsDAO: DisputedTransactionsDAO? = null
    var replacementObj: CardReplaceInfo? = null
}
