/*
 * Defines a mutable data class that groups card enrollment settings (state and organization lists,
 * terms fields, age, supplementary-card and file limits, and display or validation flags) on a
 * BaseModel subclass.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.manage_profile.response.StatesList
import com.i2c.mobile.base.model.KeyValuePair

/**
 * Every parameter has a default, so the class can be built with no arguments, which the secondary
 * constructor relies on; limits and flags are nullable strings, except isShowOrganization, which
 * is a non-null Boolean defaulting to false.
 */
data class EnrollmentResponse(
    var allowAutoLoginOnSignUp: String? = null,
    var billStatesList: List<StatesList>? = null,
    var cardPrgCountryCode: String? = null,
    var driversLicenseStateList: List<StatesList>? = null,
    var screenInfoBeanList: List<EnrScreenBean>? = null,
    var statesList: List<StatesList>? = null,
    var termsData: String? = null,
    var termsAvailable: String? = null,
    var termsURL: String? = null,
    var tncInstId: String? = null,
    var maxAgeLimit: String? = null,
    var minAgeLimit: String? = null,
    var maxFileSize: String? = null,
    var maxSuppCardsLimit: String? = null,
    var secureCardPaymentMthds: String? = null,
    var showOccupationDropdown: String? = null,
    var allowedFileFormats: String? = null,
    var minSuppCardsLimit: String? = null,
    var chShwIdnTypeSel: String? = null,
    var esignLocId: String? = null,
    var showESign: String? = null,
    var shwCaptchaOnCrdEnrol: String? = null,
    var organizationList: List<KeyValuePair>? = null,
    var isShowOrganization: Boolean = false,
    var kycMinScore: String? = null,
    var docValidationMethod: String? = null,
    var docValidationURL: String? = null,
    var showECommToggle: String? = null,
    var useVideoAsSelfie: String? = null,
    var skipKBAFlow: String? = null,
    var enrAlwVerdDocType: String? = null
) : BaseModel() {

    // Builds an otherwise empty response carrying only the secure card payment methods
    constructor(secureCardPaymentMthds: String) : this() {
        // The assignment runs after delegating to this(), so every other property keeps its
        // default of null, or false for isShowOrganization.
        this.secureCardPaymentMthds = secureCardPaymentMthds
    }
}
