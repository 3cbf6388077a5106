/*
 * Shows a non-cancelable error dialog over the host activity when the image selector reports a
 * file that is too large or in an unaccepted format. Both handlers do nothing when the
 * configuration, its context or the activity is null.
 */
package com.i2c.mcpcc.logdispute

import android.graphics.drawable.ColorDrawable
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil

class DisputeAttachmentErrorCallback(
    private val configuration: Configuration?, private val view: DisputeAttachmentView
) : ImageSelector.FileSizeExceedCallback {
    override fun onFileSizeExceed() {
        // The size message is run through the view's expandPlaceholders, so it shows the size
        // values that setSizeAndFileFormat cached before the selector opened.
        val fileSize = configuration?.context?.activity?.let {
            GenericErrorDialog(
                it,
                view.expandPlaceholders(RoomDataBaseUtil.getMessageText("10951"))
            )
        }
        fileSize?.setCancelable(false)
        // Color 0 is fully transparent, so only the dialog's own content is drawn.
        fileSize?.window?.setBackgroundDrawable(ColorDrawable(0))
        fileSize?.show()
    }

    override fun onInvalidFileFormat() {
        val fileSize = configuration?.context?.activity?.let {
            GenericErrorDialog(
                it,
                RoomDataBaseUtil.getMessageText("10953")
            )
        }
        fileSize?.setCancelable(false)
        fileSize?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Unlike the size handler, this one skips show() while the activity is finishing.
        if (configuration?.context?.activity?.isFinishing == false)
            fileSize?.show()

    }
}
