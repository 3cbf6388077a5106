package com.i2c.mcpcc.sendmoney.fragments

/**
 * The way the money is sent to a contact that the user picked last: "M" (mobile number) or "E"
 * (e-mail address).
 */
class SendMoney {
    companion object {
        private var sendMoneyOption: String? = null

        @JvmStatic
        fun saveSendMoneyOption(option: String?) {
            sendMoneyOption = option
        }

        @JvmStatic
        fun currentSendMoneyOption(): String? = sendMoneyOption
    }
}
