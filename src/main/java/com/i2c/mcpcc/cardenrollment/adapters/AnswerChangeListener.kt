package com.i2c.mcpcc.cardenrollment.adapters

/**
 * Told when the user picks an answer of a verification quiz question.
 */
interface AnswerChangeListener {
    fun onAnswerChanged()
}
