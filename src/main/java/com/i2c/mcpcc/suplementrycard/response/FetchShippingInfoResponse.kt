/*
 * Data model of optional string flags for the supplementary-card flow, covering address line
 * visibility, screen skipping, shipping, relationship, gender and middle-name input and the
 * user-id choice. Every field defaults to null, so a flag missing from the response reads as null.
 */
package com.i2c.mcpcc.suplementrycard.response

import com.i2c.mcpcc.base.BaseModel

data class FetchShippingInfoResponse (

    var shipToPrimaryOnly: String? = null,

    var allowEditSBSPAddress: String? = null,

    var showAddressLine2: String? = null,

    var showAddressLine1: String? = null,

    var showAddressLine5: String? = null,

    var showAddressLine4: String? = null,

    var showAddressLine3: String? = null,

    var skipCardProgramScreen: String? = null,

    var skipLinkTypeScreen: String? = null,

    var inputGender: String? = null,

    var inputMiddleName: String? = null,

    var selectRelationship: String? = null,

    var showShippingAddressScreen: String? = null,

    var selectShippingMethod: String? = null,

    var useEmailAsUserId: String? = null

) : BaseModel()
