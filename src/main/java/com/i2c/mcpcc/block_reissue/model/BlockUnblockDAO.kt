/*
 * Carries a card's reference number, masked number and expiry date, plus a response code and
 * description, and can be serialized.
 */
package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

import java.io.Serializable

class BlockUnblockDAO : BaseModel(), Serializable {

    var cardReferenceNo: String? = null
    var maskCard: String? = null
    var expiryDate: String? = null
    var responseCode: String? = null
    var responseDesc: String? = null

    companion object {
        /**
         * Fixed serialization version; changing it makes previously serialized instances fail to
         * deserialize.
         */
        private const val serialVersionUID = -3339820887139007239L
    }
}
