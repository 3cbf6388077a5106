package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel

/**
 * All text fields default to null, and allowEditSBSPAddress is a String rather than a Boolean. A
 * new instance starts collapsed because isExpanded defaults to false.
 */
data class CardLinkType(
        /* This field represent the description of a link type object */
        var desc: String? = null,
        /* This field represent the linkID of a link type */
        var linkId: String? = null,
        /* This field represent the title of a CardLinkType object */
        var title: String? = null,
        /*this field represent whether we allow customer edit SBSP address or not*/
        var allowEditSBSPAddress: String? = null,
        /*this field represent whether our link type object is expanded or not*/
        var isExpanded: Boolean = false) : BaseModel()
