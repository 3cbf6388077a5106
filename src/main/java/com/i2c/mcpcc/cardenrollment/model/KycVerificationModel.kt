/*
 * Pairs a quiz question count, which defaults to zero, with an optional quiz response.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class KycVerificationModel(var quizQuestionsCount: Int = 0,
                                var quizRespBean: QuizRespBean? = null) : BaseModel()
