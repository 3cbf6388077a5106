/*
 * Holds the data for ordering a supplementary card: the primary card and program references, the
 * new holder's identity, contact and relationship details, shipping choices and address lines, and
 * identity documents, all as one mutable model built on BaseModel.
 */
package com.i2c.mcpcc.suplementrycard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Every property has a default, so a no-argument instance is possible and fields can be set one by
 * one; strings start as null for unset, and isShipToPrimary starts false. Dates, phones and codes
 * are plain strings with no format checks here. The generated equals, hashCode and copy cover all
 * 32 constructor properties.
 */
data class OrderSupplementaryCardRequest (
    var cardReferenceNo : String? = null,
    var cardPrgId : String? = null,
    var cardDesignId : String? = null,
    var countryCode : String? = null,
    var firstName : String? = null,
    var middleName : String? = null,
    var lastName : String? = null,
    var dateOfBirth : String? = null,
    var gender : String? = null,
    var relationship : String? = null,
    var homePhone : String? = null,
    var mobilePhone : String? = null,
    var isShipToPrimary : Boolean = false,
    var city : String? = null,
    var state : String? = null,
    var zip : String? = null,
    var address1 : String? = null,
    var address2 : String? = null,
    var email : String? = null,
    var other : String? = null,
    var linkType : String? = null,
    var accessCode : String? = null,
    var shipMethod : String? = null,
    var address3 : String? = null,
    var address4 : String? = null,
    var address5 : String? = null,
    var drivingLicenseNo : String? = null,
    var drivingLicenseState : String? = null,
    var ssn : String? = null,
    var foreignId : String? = null,
    var foreignIdType : String? = null,
    var foreignIdCountryCode: String? = null
) : BaseModel()
