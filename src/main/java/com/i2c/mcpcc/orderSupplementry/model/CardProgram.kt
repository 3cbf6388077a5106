package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel
import java.util.ArrayList

/**
 * Every field defaults to null, so an instance can be built with no arguments. The apply flags are
 * Strings, while showIdentificationStep is a nullable Boolean where null differs from false.
 * cardProgDesigns is a mutable java.util.ArrayList.
 */
data class CardProgram(
        /*This field shows whether this type of card program needs the DL number as an
        input to make order or not*/
        var applyDL: String? = null,
        /*This field shows whether this type of card program needs the FID number
        as an input to make order or not*/
        var applyFID: String? = null,
        /*This field shows whether this type of card program needs the SSN number
        as an input to make order or not*/
        var applySSN: String? = null,
        /*This field represent the country code of the CardProgram object we have*/
        var cardProgCountryCode: String? = null,
        /*This field shows the designs associated to a specific card program object*/
        var cardProgDesigns: ArrayList<CardProgDesign?>? = null,
        /*This field shows the id of a card program object*/
        var cardProgId: String? = null,
        /*This field shows the name of a card program*/
        var cardProgName: String? = null,
        var showIdentificationStep: Boolean? = null,
        /*Youngest and oldest age, in years, of a holder of this card program*/
        var minAge: String? = null,
        var maxAge: String? = null) : BaseModel()
