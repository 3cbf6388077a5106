/*
 * Carries a question's description text and id, both nullable strings.
 */
package com.i2c.mcpcc.secretquestions.model

import com.i2c.mcpcc.base.BaseModel

class QuestionDao(
    var questionDesc: String? = null,
    var questionId: String? = null
) : BaseModel() {
}
