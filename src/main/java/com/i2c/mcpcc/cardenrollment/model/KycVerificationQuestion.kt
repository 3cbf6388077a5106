/*
 * Describes one verification question by its text, help text, identifier, answer choice identifier
 * and list of choices, each of which may be null.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class KycVerificationQuestion(var helpText: String? = null,
                                   var questionText: String? = null,
                                   var questionId: String? = null,
                                   var answerChoiceId: String? = null,
                                   var choices: List<ChoicesModel>? = null) : BaseModel()
