package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Answer of blockUnblockCard: one entry per card sent.
 */
data class BlockUnblockCardResp(
    var blockUnblockCardResponseList: List<BlockUnblockDAO?>? = null
) : BaseModel()
