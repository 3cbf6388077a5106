package com.i2c.mcpcc.bankaccount.model.enums

import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil

/**
 * The type of a bank account as the add-account form sends it ("01" checking, "11" savings), with
 * the label shown for it; an unknown or missing code has an empty label.
 */
enum class AccountType(val code: String, private val messageId: String) {
    UNKNOWN("", ""),
    SAVINGS("11", "10351"),
    CHECKING("01", "10350");

    val message: String
        get() = if (messageId.isEmpty()) "" else RoomDataBaseUtil.getMessageText(messageId) ?: ""

    companion object {
        @JvmStatic
        fun forAccountType(code: String?): AccountType = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
