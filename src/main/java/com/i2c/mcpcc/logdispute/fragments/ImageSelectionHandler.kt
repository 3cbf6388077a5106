/*
 * Receives results from an ImageSelector opened by DisputeAttachments and applies them to that
 * fragment. For both picked bitmaps and picked documents, the selector is dismissed and the name
 * is checked against the fragment's allowedExtensions. The file is then either rejected with an
 * error dialog or added to the selected type's group, after which the list is rebuilt. A delete
 * request only opens a confirmation dialog whose callback is the fragment.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.graphics.Bitmap
import android.net.Uri
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fragment.ImageSelector

class ImageSelectionHandler(
    private val selector: ImageSelector,
    private val attachments: DisputeAttachments
) : ImageSelector.ImageSelectorCallback {

    override fun onImageAttached(bitmap: Bitmap?, updatedBitmap: Bitmap?, attachmentName: String?) {
        selector.dismiss()
        // The extension runs from the last '.' to the end, so "scan.pdf" gives ".pdf". A name with
        // no '.' gives the whole name, since -1 is raised to 0.
        val substring =
            if (attachmentName.isNullOrEmpty()) "" else attachmentName.substring(
                attachmentName.lastIndexOf(
                    '.'
                ).coerceAtLeast(0)
            )
        // When allowedExtensions is null, nothing is added. An empty name skips the check and is
        // added.
        attachments.allowedExtensions?.let {
            if (!substring.isNullOrEmpty() && !attachments.allowedExtensions.isNullOrEmpty() && !it.contains(
                    substring
                )
            ) {
                attachments.showFileErrorDialog()
            } else {
                attachments.setImageInRespectedObj(updatedBitmap, attachmentName, null, attachments.tempChDocTypes)
                attachments.setAdapter()
            }
        }
    }

    override fun onDocFileAttached(uri: Uri?, attachmentName: String?) {
        selector.dismiss()
        // Same extension rule and check as onImageAttached, but the uri is added instead of a
        // bitmap.
        val substring =
            if (attachmentName.isNullOrEmpty()) "" else attachmentName.substring(
                attachmentName.lastIndexOf(
                    '.'
                ).coerceAtLeast(0)
            )
        attachments.allowedExtensions?.let {
            if (!substring.isNullOrEmpty() && !attachments.allowedExtensions.isNullOrEmpty() && !it.contains(
                    substring
                )
            ) {
                attachments.showFileErrorDialog()
            } else {
                attachments.setImageInRespectedObj(null, attachmentName, uri, attachments.tempChDocTypes)
                attachments.setAdapter()
            }
        }
    }

    override fun onDeleteImage(bitmap: Bitmap?, vararg extras: Any) {
        val genericInfoDialog =
            GenericInfoDialog(attachments.activity, "RemoveDisputeAttachments", attachments)
        (attachments.activity as? BaseActivity)?.showBlurredDialog(genericInfoDialog)
    }


}
