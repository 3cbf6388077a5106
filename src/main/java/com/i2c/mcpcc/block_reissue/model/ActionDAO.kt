/*
 * Holds the state of one block or reissue action: its action type, whether it is expanded, the
 * block fee and cell texts, a reissue reason, and the shipping method and card design lists.
 */
package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.response.FetchPostageFeeDao

class ActionDAO : BaseModel() {

    enum class ActionType {
        BLOCK, REISSUE
    }

    var vcid: String? = null
    var actionType: ActionType? = null
    /**
     * Defaults to false, so a new action starts collapsed.
     */
    var isExpanded: Boolean = false

    var imageName: String? = null

    var blockCardFee: String? = null
    var blockCellTitle: String? = null
    var blockCellDesc: String? = null
    var blockCellInfo: String? = null
    var reissueReason: ReissueReason? = null
    var blockConfirmationBean: ConfirmationMsgBean? = null

    var shippingMethodsList: List<FetchPostageFeeDao?>? = null
    var cardDesignList: List<CardDesign?>? = null
    var cardDesignsDisplayList: List<CardDesign?>? = null
}
