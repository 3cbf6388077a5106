/*
 * Groups values that arrive together: card designs, reissue reasons, two shipping method lists,
 * transfer durations and B2C frequencies, plus banks, binary files and bill payment settings held
 * as plain strings.
 */
package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.response.FetchPostageFeeDao
import com.i2c.mobile.base.model.KeyValuePair

class CardDesignResponse : BaseModel() {
    var cardDesignList: List<CardDesign?>? = null
    var reissueReasonsList: List<ReissueReason?>? = null
    var shippingMethodsList: List<FetchPostageFeeDao?>? = null
    /**
     * Held as one String rather than a typed list, like the bill payment fields below.
     */
    var banksList: String? = null
    var transferDurationList: List<KeyValuePair>? = null
    var frequenciesListB2C: List<KeyValuePair>? = null
    var binaryFileList: String? = null
    var billPaymentDurationCriteria: String? = null
    var billPaymentFrequencyList: String? = null
    var billPaymentContinuity: String? = null
    var reissueShippingMethodlist: List<FetchPostageFeeDao?>? = null
    var showZeroSrvFeeAmnt: String? = null
}
