/*
 * Holds a reissue result: the current card's serial number and expiry, and the new card's
 * reference number, expiry and masked number.
 */
package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

import java.io.Serializable

class ReissueResponseDAO : BaseModel(), Serializable {
    var cardSrNo: String? = null
    var expiryDate: String? = null
    var newCardRefNo: String? = null
    var newExpiry: String? = null
    var newMaskedCardNumber: String? = null

    companion object {
        /**
         * Fixed serialization version; changing it makes previously serialized instances fail to
         * deserialize.
         */
        private const val serialVersionUID = -4282925584360662681L
    }
}
