/*
 * Describes one document type, with its limits (allowed file count, extensions, size in bytes),
 * its attached image objects, which default to an empty list, and an expand flag.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel

data class ChDocTypesVo(

    var docCatCode: String? = null,
    var documentType: String? = null,
    var langId: String? = null,
    var documentTypeDesc: String? = null,
    var documentTypeAbrv: String? = null,
    var alwdFileCount: Int? = 0,
    var isDefault: String? = null,
    var allowedExtns: String? = null,
    var documentPriority: Int? = 0,
    var isMandatory: String? = null,
    var brandId: String? = null,
    var cardPrgId: String? = null,
    var appId: Int? = 0,
    var fileSizeBytes: Int? = 0,
    var imageObjectVos: List<ImageObjectVo> = arrayListOf(),

    var expand: Boolean? = false
) : BaseModel() {
    /**
     * Starts from all defaults, then sets only the type, image list and expand flag, so the other
     * fields stay null or 0.
     */
    constructor(
        documentType: String?,
        imageObjectVos: List<ImageObjectVo>,
        expand: Boolean?
    ) : this() {
        this.documentType = documentType
        this.imageObjectVos = imageObjectVos
        this.expand = expand
    }
}
