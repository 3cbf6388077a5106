/*
 * Holds nullable response fields for reissue, shipping and token options, and derives two wallet
 * visibility flags from the two token fields using case-insensitive "Y"/"N" checks. The two flags
 * can never both be true.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.CardDesignDAO
import com.i2c.mcpcc.response.ListResponse

data class AddiotionalInfoResponse(
    var cardDesign: CardDesignDAO? = null,
    var isReissueAllowed: String? = null,
    var splitReissueNShipFee: String? = null,
    var reissueFeeAmount: String? = null,
    var crdReIsuDfltShipMthd: String? = null,
    var reissueShipMethodsList: List<ListResponse>? = null,
    var isShipMthdAllwd: String? = null,
    var isBlockCardAllowed: String? = null,
    var tokenAuthorizationConsentRequired:String? = null,
    var tokenDeactivationActionRequired:String? = null
) : BaseModel() {

    fun authWalletVisible():Boolean{
        return "Y".equals(tokenAuthorizationConsentRequired, true)
                && "Y".equals(tokenDeactivationActionRequired, true)
    }

    /**
     * A null consent value makes this false, just as it makes authWalletVisible false.
     */
    fun deactivationWVisible():Boolean{
        return "N".equals(tokenAuthorizationConsentRequired, true)
                && "Y".equals(tokenDeactivationActionRequired, true)
    }
}
