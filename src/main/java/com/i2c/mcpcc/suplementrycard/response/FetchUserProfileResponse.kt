/*
 * Holds a user profile as one flat, mutable record of optional text values, such as names, phone
 * numbers, a home address, a separate billing address, and flags for whether the profile or
 * addresses may be updated.
 */
package com.i2c.mcpcc.suplementrycard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Each property is a nullable String that defaults to null, so fields left unset stay null, and
 * even the update-allowed flags are text. Because the properties are var, changing one alters the
 * generated hashCode. Positional arguments and componentN follow declaration order, in which
 * address5 comes before address4.
 */
data class FetchUserProfileResponse(

    var address1: String? = null,
    var address2: String? = null,
    var address3: String? = null,
    var addressUpdateAllowed: String? = null,
    var billAddress1: String? = null,
    var billAddress2: String? = null,
    var billCity: String? = null,
    var billCountry: String? = null,
    var billCountryCode: String? = null,
    var billState: String? = null,
    var billStateCode: String? = null,
    var billZip: String? = null,
    var city: String? = null,
    var country: String? = null,
    var countryCode: String? = null,
    var dateOfBirth: String? = null,
    var defaultCard: String? = null,
    var displayLanguage: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var gender: String? = null,
    var language: String? = null,
    var lastName: String? = null,
    var loyaltyCard1: String? = null,
    var loyaltyCard2: String? = null,
    var mailingAddressUpdateAllowed: String? = null,
    var middleName: String? = null,
    var mobileNo: String? = null,
    var nickName: String? = null,
    var phoneOffice: String? = null,
    var phoneRes: String? = null,
    var pictureId: String? = null,
    var postalCode: String? = null,
    var profileUpdateAllowed: String? = null,
    var schoolZipCode: String? = null,
    var serviceProviderCode: String? = null,
    var showLoyaltyCardNum: String? = null,
    var state: String? = null,
    var stateName: String? = null,
    var userId: String? = null,
    var workZipCode: String? = null,
    var zipCode: String? = null,
    var address5: String? = null,
    var address4: String? = null

) : BaseModel()
