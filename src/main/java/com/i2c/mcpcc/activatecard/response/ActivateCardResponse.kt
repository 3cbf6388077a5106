/*
 * Holds the activation options, address lines, display flags and a nested ActivateCard as mutable
 * properties on a BaseModel subclass. Almost every field is nullable and starts as null, and most
 * yes/no flags are kept as text; isUserExists is the one non-null Boolean, defaulting to false.
 */
package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mobile.base.model.ActivateCard

/**
 * Because every constructor parameter has a default, the JVM also gets a no-argument constructor.
 * The generated equals, hashCode, copy and toString cover only these primary-constructor
 * properties, not any state inherited from BaseModel.
 */
data class ActivateCardResponse(
    var cardActAddOptions: List<String>? = null,
    var cardActAuthenticationOptions: List<String>? = null,
    var cardActOptions: List<String>? = null,
    var cardActVerificationOptions: List<String>? = null,
    var additionalZipCode: String? = null,
    var address1: String? = null,
    var address2: String? = null,
    var address3: String? = null,
    var allowMaskSSN: String? = null,
    var allowedType: String? = null,
    var applyAddressInformation: String? = null,
    var applyContactInfo: String? = null,
    var applyDL: String? = null,
    var applyDOB: String? = null,
    var applyFID: String? = null,
    var applySSN: String? = null,
    var applySetPIN: String? = null,
    var isUserExists: Boolean = false,
    var city: String? = null,
    var countryCode: String? = null,
    var nonUSCipAct: String? = null,
    var paramCounter: String? = null,
    var showRegistration: String? = null,
    var state: String? = null,
    var paymentRefNoMTCN: String? = null,
    var offlinePinStatus: String? = null,
    var showAddress1Field: String? = null,
    var showAddress2Field: String? = null,
    var showAddress3Field: String? = null,
    var showAddress4Field: String? = null,
    var showAddress5Field: String? = null,
    var activateCard : ActivateCard? = null,
    var cellNoLastFourDigit: String ? = null,
    var request_locale: String ? = null,
    var blockSequencedPins: String ?=null

) : BaseModel() {
}
