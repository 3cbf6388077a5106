package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Answer of sendConfirmation: the messages shown before a card is blocked.
 */
data class ResponsePayload(
    var confirmationMsgBean: ConfirmationMsgBean? = null
) : BaseModel()
