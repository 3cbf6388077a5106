/*
 * Holds a response's action parameters, configuration map, captcha action names and timestamp as
 * nullable fields, all starting unset.
 */
package com.i2c.mcpcc.forgotpassword.response

import com.i2c.mcpcc.base.BaseModel

class AppActionParamsFlowResp : BaseModel() {
    var enrollUseAltrntIMEI: String? = null
    var generationTimeStamp: String? = null
    var configMap: Map<String, Any>? = null
    var captchaActions: List<String>? = null
    var appActionParams: Map<String, Any>? = null
}
