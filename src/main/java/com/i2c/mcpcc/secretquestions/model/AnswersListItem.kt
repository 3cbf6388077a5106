/*
 * Pairs an answer string with its question object, both nullable.
 */
package com.i2c.mcpcc.secretquestions.model

import com.i2c.mcpcc.base.BaseModel

class AnswersListItem(var answer: String? = null,
        var question: QuestionDao? = null
) : BaseModel() {
}
