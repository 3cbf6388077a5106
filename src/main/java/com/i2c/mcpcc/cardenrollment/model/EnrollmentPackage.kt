/*
 * Holds one enrollment package's settings as nullable strings, along with its card designs and a
 * default design. Every property defaults to null, so the package can be built empty and then
 * filled in field by field.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.model.CardDesign

/**
 * Because this is a data class, equality, hashCode, toString and copy use only these
 * primary-constructor properties.
 */
data class EnrollmentPackage(var applyDL: String? = null,
                             var applyFID: String? = null,
                             var applySSN: String? = null,
                             var cardDesignsList: List<CardDesign>? = null,
                             var cardProgLink: String? = null,
                             var defCardPrgId: String? = null,
                             var defaultCardDesign: CardDesign? = null,
                             var name: String? = null,
                             var packCatId: String? = null,
                             var packDesc: String? = null,
                             var packDescription: String? = null,
                             var packFee: String? = null,
                             var packFeeCurrency: String? = null,
                             var packFeeCurrencyCode: String? = null,
                             var packId: String? = null,
                             var showIdentificationStep: String? = null,
                             var isSecureCardProgram: String? = null,
                             var showOccupationDropdown: String? = null) : BaseModel() {

    /**
     * A single positional argument resolves to this constructor rather than to applyDL, so
     * EnrollmentPackage("x") sets only showOccupationDropdown.
     */
    constructor(showOccupationDropdown: String?) : this() {
        this.showOccupationDropdown = showOccupationDropdown
    }
}
