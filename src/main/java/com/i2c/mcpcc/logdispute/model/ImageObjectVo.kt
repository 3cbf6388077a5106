/*
 * Holds one dispute attachment, given either as a Bitmap or as a Uri, with its document type,
 * name, description and binary file id.
 */
package com.i2c.mcpcc.logdispute.model

import android.graphics.Bitmap
import android.net.Uri

import com.i2c.mcpcc.base.BaseModel

data class ImageObjectVo(
    var image: Bitmap? = null,
    var docType: String? = null,
    var imgName: String? = null,
    var imgDesc: String? = null,
    var binaryFileId: Int,
    var uri: Uri? = null
): BaseModel() {

    constructor(image: Bitmap?, docType: String?, imgName: String?, imgDesc: String?, binFileId: Int) :
            this(image, docType, imgName, imgDesc, binFileId, null)

    /**
     * Without an id, binaryFileId is set to 0 and uri to null.
     */
    constructor(image: Bitmap?, docType: String?, imgName: String?, imgDesc: String?) :
            this(image, docType, imgName, imgDesc, 0, null)

    /**
     * Uri entries get a null image and a binaryFileId of 0.
     */
    constructor(uri: Uri?, docType: String?, imgName: String?, imgDesc: String?) :
            this(null, docType, imgName, imgDesc, 0, uri)

    // Alternate spelling of the binaryFileId getter
    fun getBinaryfileId(): Int = binaryFileId
}
