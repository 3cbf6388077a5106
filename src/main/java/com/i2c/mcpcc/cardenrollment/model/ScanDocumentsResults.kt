/*
 * Holds the fields read from a scanned identity document. Dates use java.util.Date, and every
 * property except the score is nullable.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel
import java.util.Date

data class ScanDocumentsResults(
    var dateOfExpiry: Date? = null,
    var nationality: String? = null,
    var documentNumber: String? = null,
    var givenNames: String? = null,
    var dateofBirth: Date? = null,
    var gender: String? = null,
    var issuingState: String? = null,
    var classificationScore: Double = 0.0,
    var qidPassportExpiryDate: Date? = null,
    var qidPassportNumber: String? = null,
    var surname: String? = null
): BaseModel() {
    companion object {
        /**
         * Class-level constant declared as the serialization version identifier.
         */
        const val serialVersionUID: Long = 7567473758355449149
    }
}
