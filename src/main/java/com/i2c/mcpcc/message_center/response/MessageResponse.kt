/*
 * Represents one message-center message whose attachment and sender-name fields are typed Any?, so
 * they accept values of any type.
 */
package com.i2c.mcpcc.message_center.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Only the first eight properties lack defaults; every later one has a default, so construction
 * needs just those eight, and disableSwipe defaults to false rather than null.
 */
data class MessageResponse(
    var attachmentExist: Boolean,
    var body: String,
    var date: String,
    var fromCategory: String,
    var isNew: String,
    var msgId: String,
    var subject: String,
    var time: String,
    var attachedFileId: Any? = null,
    var attachedFileName: Any? = null,
    var attachedFileSize: Any? = null,
    var from: String? = null,
    var fromName: Any? = null,
    var msgType: String? = null,
    var selected : Boolean? = null,
    var disableSwipe: Boolean = false
) : BaseModel()
