/*
 * Receives the image selector's results for the dispute attachment view. It closes the selector,
 * checks the picked file's extension against the configured list, and then either shows the
 * file-type error or adds the file to the view and rebuilds its list.
 */
package com.i2c.mcpcc.logdispute

import android.graphics.Bitmap
import android.net.Uri
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fragment.ImageSelector
import java.io.ByteArrayOutputStream

class DisputeAttachmentSelectorCallback(
    private val imageSelectorFragment: ImageSelector,
    private val configuration: Configuration?,
    private val view: DisputeAttachmentView?
) : ImageSelector.ImageSelectorCallback {
    override fun onImageAttached(image: Bitmap?, file: Bitmap?, pickedImagePath: String?) {
        imageSelectorFragment.dismiss()
        // The extension keeps its dot, e.g. "/docs/scan.pdf" gives ".pdf"; a null, empty or
        // dotless path gives "", which skips the check and accepts the file.
        val extension =
            if (pickedImagePath.isNullOrEmpty() || !pickedImagePath.contains(".")) "" else pickedImagePath.substring(pickedImagePath.lastIndexOf("."))
        // A file is rejected only when it has an extension, a non-empty allowed list exists, and
        // that list does not contain the extension.
        if (!extension.isNullOrEmpty() && !configuration?.allowedExtensions.isNullOrEmpty() && !configuration?.allowedExtensions!!
                .contains(extension)
        ) {
            view?.showFileTypeErrorDialog()
        } else {
            val stream = ByteArrayOutputStream()
            file?.compress(Bitmap.CompressFormat.JPEG, 60, stream)
            // The file bitmap, not the image argument, is stored with the picked path, and the URI
            // is left null.
            view?.addAttachment(file, pickedImagePath, null)
            view?.refreshAttachmentList()
        }
    }

    override fun onDocFileAttached(file: Uri?, path: String?) {
        imageSelectorFragment.dismiss()
        val extension = if (path.isNullOrEmpty() || !path.contains(".")) "" else path.substring(path.lastIndexOf("."))
        if (!extension.isNullOrEmpty() && !configuration?.allowedExtensions.isNullOrEmpty() && !configuration?.allowedExtensions!!
                .contains(extension)
        ) {
           view?.showFileTypeErrorDialog()
        } else {
            // Documents are stored by URI and path with no bitmap.
            view?.addAttachment(null, path, file)
            view?.refreshAttachmentList()
        }
    }

    override fun onDeleteImage(bitmap: Bitmap?, vararg args: Any?) {
        val errorMsg = configuration?.context?.activity?.let {
            GenericInfoDialog(
                it,
                "RemoveDisputeAttachments",
                configuration?.context
            )
        }
        (configuration?.context?.activity as? BaseActivity)?.showBlurredDialog(errorMsg)

    }
}
