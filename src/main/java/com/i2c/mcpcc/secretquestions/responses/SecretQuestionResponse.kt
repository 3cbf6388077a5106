/*
 * Groups answer items, question entries and a limit string; both lists are mutable and every field
 * defaults to null.
 */
package com.i2c.mcpcc.secretquestions.responses

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.secretquestions.model.AnswersListItem
import com.i2c.mcpcc.secretquestions.model.QuestionDao

data class SecretQuestionResponse(
    var answersList: MutableList<AnswersListItem>? = null,
    var questionsList: MutableList<QuestionDao>? = null,
    var defLimit: String? = null
) : BaseModel() {
}
