/*
 * Holds a flat set of card-activation result fields as mutable properties, so a caller can build
 * an instance with no arguments and set only the values it has, while anything left unset keeps
 * its default.
 */
package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Being a data class, its equals, hashCode, toString and copy cover every constructor property;
 * booleans default to false, nullable strings to null, activationOptions to an empty list, and
 * chPinLength to the string "4".
 */
data class ActivateCardResponseV3(
        var action: String? = null,
        var activationBlocked: Boolean = false,
        var activationError: Boolean = false,
        var activationOptions: List<CardActOption> = mutableListOf(),
        var isActiveCardWoRegistration: Boolean = false,
        var allowd: Boolean = false,
        var cardAlreadyActivated: Boolean = false,
        var cardAlreadyActive: Boolean = false,
        var cardProgramName: String? = null,
        var cardStatusAbrv: String? = null,
        var cardStatusDesc: String? = null,
        var cardType: String? = null,
        var closed: Boolean = false,
        var countryCode: String? = null,
        var firstName: String? = null,
        var fullMaskCardNo: String? = null,
        var lastName: String? = null,
        var regVerificationOpt: String? = null,
        var registered: Boolean = false,
        var registration: Boolean = false,
        var roleId: String? = null,
        var setPin: Boolean = false,
        var shwCapOnActOpts: String? = null,

        var singleScreen4ActivationRegistration: Boolean = false,
        var userCreation: Boolean = false,
        var userRegistered: Boolean = false,
        var validBrand: Boolean = false,
        var chPinLength: String = "4"
) : BaseModel()
