/*
 * Carries a quiz's question list, its two ids, score and status; every property defaults to null.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class QuizRespBean(
    var questionsList: List<KycVerificationQuestion>? = null,
    var hostQuizId: String? = null,
    var quizId: String? = null,
    var score: String? = null,
    var status: String? = null
): BaseModel()
