/*
 * Describes one processing group with its optional field list and a skip flag. The group's section
 * and name come from looking up procGroupId with OrderSuppCardType.findByCode, and both are null
 * when no card type is found.
 */
package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.m1.model.OrderSuppCardType
import com.i2c.mcpcc.m1.model.OrderSuppSection
import com.i2c.mcpcc.response.ProcOptFieldList

data class ScreenInfoBeanList(
    var procGroupDesc: String? = null,
    var procGroupId: String? = null,
    var procGroupName: String? = null,
    var procOptFieldList: MutableList<ProcOptFieldList>? = null,
    @get:JvmName("isSkipScreen") var skipScreen: Boolean = false,
) : BaseModel() {
    /**
     * Null when findByCode finds no card type for procGroupId.
     */
    fun getScreenType(): OrderSuppSection? {
        val cardType = OrderSuppCardType.findByCode(procGroupId)
        return cardType?.section
    }

    val vCName: String?
        get() {
        // Returns the matched card type's enum name, or null when none is found.
        return if (OrderSuppCardType.findByCode(procGroupId) != null) {
            val cardType = OrderSuppCardType.findByCode(procGroupId)
            cardType!!.name
        } else {
            null
        }
    }

    /** The same name, as some screens spell it. */
    val vcName: String?
        get() = vCName
}
