package com.i2c.mcpcc.vbvEnrollment.responses

import com.i2c.mcpcc.base.BaseModel

/**
 * Answer of prepare3DSEnrollmentURL: the enrollment page (address and post data joined by "?")
 * and the pages it redirects to on success, failure and cancel.
 */
data class VBVEnrollUrl(
    var url: String? = null,
    var successRedirect: String? = null,
    var failureRedirect: String? = null,
    var cancelRedirect: String? = null
) : BaseModel()
