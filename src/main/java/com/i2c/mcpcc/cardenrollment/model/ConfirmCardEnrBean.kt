package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

/**
 * The type Confirm card enrollment bean.
 *
 * @property title String value
 * @property _vcIds List of String
 * @property vcIds List of String
 * @property expanded Boolean value that states card is expanded or not
 * @property screenType Screen type using [EnrScreenBean.ScreenType] values
 * @property expandedViewVCId VC Id String value
 */
data class ConfirmCardEnrBean(
    var title: String? = null,
    var _vcIds: MutableList<String?>? = null,
    var expandedViewVCId: String? = null,
    var screenType: EnrScreenBean.ScreenType? = null,
    var expanded: Boolean = false,
    var suppCardObj: SupplementaryCardView? = null,
    var titleSection: Boolean = false,
    var lastCell: Boolean = false
) : BaseModel() {

    /**
     * Does nothing while _vcIds is null, so the value is dropped; read vcIds first to have a list
     * created.
     */
    fun add(value: String) {
        _vcIds?.add(value)
    }

    // Creates and stores an empty list on first access when none is set
    var vcIds: MutableList<String?>
        get() {
            if (_vcIds == null) {
                _vcIds = ArrayList()
            }
            return _vcIds!!
        }
        set(value) {
            // Stores the caller's list itself, not a copy, so later changes on either side show in
            // both.
            _vcIds = value
        }
}
