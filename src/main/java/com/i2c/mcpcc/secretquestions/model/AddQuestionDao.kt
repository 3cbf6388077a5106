/*
 * Pairs a question id with an answer; both default to null.
 */
package com.i2c.mcpcc.secretquestions.model

import com.i2c.mcpcc.base.BaseModel

data class AddQuestionDao(
    var questionId: String? = null,

    var answer: String? = null
) : BaseModel() {

}
