/*
 * Holds settings for an attachment list: a size limit defaulting to 5, document type lists,
 * allowed extensions, an expand flag and a cell click callback, plus a view-only flag.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.callback.CellClickListener

data class Configuration(
    var context: MCPBaseFragment? = null,
    var maxSize: Int = 5,
    var chDocTypesVoList: MutableList<ChDocTypesVo>? = mutableListOf(),
    var tempChDocTypes: MutableList<ChDocTypesVo>? = null,
    var allowedExtensions: String? = null,
    var expandable: Boolean = false,
    var attachmentCallback: CellClickListener? = null
) : BaseModel() {

    /**
     * Stays null until setIsViewOnly is called.
     */
    var viewOnly: Boolean? = null

    fun setIsViewOnly(isViewOnly: Boolean?) {
        viewOnly = isViewOnly
    }
}
