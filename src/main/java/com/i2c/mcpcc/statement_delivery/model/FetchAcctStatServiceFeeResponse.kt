/*
 * Holds email, fax and mail fees as strings, an address and per-channel show flags; getTotalFee
 * adds up the fees of the channels a caller picks.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel
import java.math.BigDecimal

data class FetchAcctStatServiceFeeResponse(
    var emailFee: String? = null,
    var faxFee: String? =  null,
    var mailFee: String? = null,
    var address: String? = null,
    var showMail: Boolean? = null,
    var showFax: Boolean? = null,
    var showEmail: Boolean? = null,


) : BaseModel() {


    /**
     * A channel counts only when its flag is exactly true and its fee is non-empty; a non-numeric
     * fee makes BigDecimal throw NumberFormatException.
     */
    fun getTotalFee(isEmail: Boolean?, isMail: Boolean?, isFax: Boolean?) : String{


        var totalFee = BigDecimal("0.0")

        if (isMail == true) {
            if (!this.mailFee.isNullOrEmpty()!!) {
                totalFee += BigDecimal(this.mailFee!!)
            }
        }
        if (isEmail == true) {
            if (!this.emailFee.isNullOrEmpty()!!) {
                totalFee += BigDecimal(this.emailFee!!)
            }
        }

        if (isFax == true) {
            if (!this.faxFee.isNullOrEmpty()!!) {
                totalFee += BigDecimal(this.faxFee!!)
            }
        }


        // The result keeps the largest scale, with no exponent: with no channel picked it is
        // "0.0", and mail "1.50" plus email "2.0" gives "3.50".
        return totalFee.toPlainString()
    }
}
