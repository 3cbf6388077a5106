package com.i2c.mcpcc.vbvEnrollment.responses

/**
 * Told which card (its reference number) the user tapped to enroll.
 */
fun interface VBVEnrollmentCallback {
    fun callback(cardReferenceNo: String?)
}
