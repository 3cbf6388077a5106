package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

/**
 * The confirmation messages shown, one line each, before a card is blocked.
 */
data class ConfirmationMsgBean(
    var confirmationMsgList: List<String>? = null
) : BaseModel()
