/*
 * Carries a card registration response: holder name, contact details, address, identity fields,
 * card program details and option lists, packaged as one model built on BaseModel.
 */
package com.i2c.mcpcc.registercard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments and any absent field stays null; as a data class, its equals, hashCode and copy cover
 * all of them.
 */
data class RegisterCardData(
    var addrLine1: String? = null,
    var addrLine2: String? = null,
    var cardProgramName: String? = null,
    var city: String? = null,
    var comboListMap: RegisterCardComboListMap? = null,
    var country: String? = null,
    var dateOfBirth: String? = null,
    var driversLicenseState: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var foreignIdCountry: String? = null,
    var foreignIdCountryName: String? = null,
    var foreignIdType: String? = null,
    var foreignIdTypesMap: Any? = null,
    var gender: String? = null,
    var homePhone: String? = null,
    var lastName: String? = null,
    var maskedCardNo: String? = null,
    var maskedSocialSecurityNo: String? = null,
    var middleName: String? = null,
    var mobileNo: String? = null,
    var procOptFieldsList: List<RegisterCardProcOptFields>? = null,
    var showTermsAndConditions: String? = null,
    var state: String? = null,
    var termsAndCondtions: String? = null,
    var zipCode: String? = null,
) : BaseModel()
