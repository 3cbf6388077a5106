/*
 * Holds one message attachment's metadata and optional file or image bytes.
 */
package com.i2c.mcpcc.message_center.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Generated equals and hashCode compare the two ByteArray fields by reference, not by content.
 */
data class MessageAttachment(
    var attachedFileId: String? = null,
    var attachedFileName: String? = null,
    var attachedFileSize: String? = null,
    var fileName: String? = null,
    var fileData: ByteArray? = null,
    var imageType: String? = null,
    var imageData: ByteArray? = null
): BaseModel()
