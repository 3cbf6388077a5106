/*
 * Decodes the picture bytes carried by a search result into a bitmap and shows it, cropped to a
 * circle, on the given image widget.
 */
package com.i2c.mcpcc.friendsandfamily.util

import android.content.Context
import android.graphics.BitmapFactory
import com.i2c.mcpcc.friendsandfamily.SearchFnFDao
import com.i2c.mobile.base.widget.ImageWidget

/**
 * Shows a friend's public picture, from the bytes the search answer carried.
 */
object FnfImageUtil {

    @JvmStatic
    fun loadProfileImage(context: Context?, cardReferenceNo: String?, imageWidget: ImageWidget?, fnf: SearchFnFDao?, size: String?) {
        val bytes = fnf?.byteImage
        // Returns without touching the widget when the context, widget or bytes are missing, or
        // when the byte array is empty.
        if (context == null || imageWidget == null || bytes == null || bytes.isEmpty()) return
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { imageWidget.setBitmapImageCircular(it) }
    }
}
