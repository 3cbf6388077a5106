/*
 * Shows a cheque deposit attachment image in a view-only bottom dialog and downloads it only when
 * the session cache has no entry for the given key. viewAttachment first looks in SessionCache; on
 * a miss it enqueues a TransferApi call behind a progress dialog, and a reply that carries file
 * bytes is cached and then shown. showAttachmentDialog decodes the bytes into a bitmap, puts the
 * attachment value into CacheManager widget data and hands a configured ImageSelector to the host
 * BaseActivity. buildRequestParams builds a parameter map of the shape viewAttachment sends.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.AttachmentResponseData
import com.i2c.mcpcc.model.Chequedepositattachmentdata
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.transfer.api.TransferApi
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import retrofit2.Call as ApiCall
import java.util.concurrent.ConcurrentHashMap

class DownloadModel {

    fun viewAttachment(mBaseFragment: MCPBaseFragment, cacheKey: String?, reqParams: Map<String, String?>?) {
        // A null cacheKey does nothing: there is no cache lookup, no download and no dialog.
        if (cacheKey != null) {
            val sessionCache = SessionCache.getInstance2()
            val attachment = sessionCache.getCheckFile(cacheKey)

            if (attachment != null) {
                showAttachmentDialog(attachment, mBaseFragment)

            } else {
                // Not cached yet: download it, cache it and then show it
                val fetchAttachmentCall = ServiceLocator.getServiceManager().getService(TransferApi::class.java).fetchChequeDepositAttachment(reqParams)
                val downloading: (ApiCall<ServerResponse<AttachmentResponseData?>>) = fetchAttachmentCall
                val context = mBaseFragment.activity
                // Both onError and onSuccess hide this progress dialog, so any reply closes it.
                mBaseFragment.showProgressDialog()

                downloading.enqueue(object : RetrofitCallback<ServerResponse<AttachmentResponseData?>>(context) {
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        mBaseFragment.hideProgressDialog()
                    }

                    override fun onSuccess(response: ServerResponse<AttachmentResponseData?>?) {
                        mBaseFragment.hideProgressDialog()
                        val attachmentResponseData = response?.responsePayload
                        val downloadedAttachment = attachmentResponseData?.chequeDepositAttachmentData
                        // Only a payload with file bytes is cached and shown. An empty payload
                        // just closes the progress dialog, and the next call with the same key
                        // downloads again.
                        if (downloadedAttachment != null && downloadedAttachment.fileDta != null) {
                            // After this put, later viewAttachment calls with the same key take
                            // the cached branch and make no network call.
                            SessionCache.getInstance2().putCheckFile(cacheKey, downloadedAttachment)
                            showAttachmentDialog(downloadedAttachment, mBaseFragment)
                        }
                    }
                })
            }
        }
    }

    private fun showAttachmentDialog(attachment: Chequedepositattachmentdata, mBaseFragment: MCPBaseFragment) {
        val cache = CacheManager.getInstance()
        // The attachment value is stored in shared widget data before the dialog is built.
        cache.addWidgetData("\$image_name\$", attachment.value)

        val imageSelector = ImageSelector()
        val fileData = attachment.fileDta
        if (fileData != null) {
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the
            // selector can receive a null bitmap.
            imageSelector.bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.size)

            val selectorConfig = ImageSelector.ImageSelectorConfiguration()
            // Deletion and other actions are turned off, so the image can only be viewed.
            selectorConfig.deleteMode = false
            selectorConfig.allowAction = false
            selectorConfig.viewMode = ImageSelector.ViewMode.ViewOnly

            // The attach and delete callbacks do nothing. Only the dismiss lambda acts, telling
            // the activity that the dialog closed.
            imageSelector.setCallBack(NoOpImageCallback(), {
                dismissAttachmentDialog(mBaseFragment)
            } , selectorConfig)
            // A detached fragment has a null activity, and then no dialog is shown.
            val baseActivity = mBaseFragment.getActivity() as BaseActivity?
            baseActivity?.showBottomBlurredDialog(mBaseFragment.childFragmentManager, imageSelector)
        }
    }

    private fun dismissAttachmentDialog(mBaseFragment: MCPBaseFragment) {
        val baseActivity = mBaseFragment.getActivity() as BaseActivity?
        baseActivity?.onDialogDismissed()
    }

    /**
     * The binary file id and card reference keys are left out when null. A null transferDAO or
     * transferId sends an empty transferId.
     */
    fun buildRequestParams(binaryFileId: String?, cardReferenceNo: String?, transferDAO: TransferDAO?): Map<String, String?> {
        // ConcurrentHashMap rejects null values. The code below skips null ids and uses an empty
        // string as the transferId fallback.
        val reqParams: MutableMap<String, String?> =
                ConcurrentHashMap<String, String?>()
        if (binaryFileId != null) {
            reqParams["recurringTrnsfrReqBean.chequeImageBinaryFileId"] = binaryFileId
        }
        if (cardReferenceNo != null) {
            reqParams["recurringTrnsfrReqBean.cardReferenceNo"] = cardReferenceNo
        }
        // For example, a null transferDAO gives transferId = "" while the other two keys depend
        // only on their arguments.
        reqParams["recurringTrnsfrReqBean.transferId"] = transferDAO?.transferId ?: ""
        return reqParams
    }

    /**
     * This callback satisfies ImageSelector's callback contract for a view-only dialog, where
     * attach and delete events need no handling.
     */
    private class NoOpImageCallback : ImageSelector.ImageSelectorCallback {
        override fun onImageAttached(bitmap: Bitmap, croppedBitmap: Bitmap, name: String) {}

        override fun onDocFileAttached(uri: Uri, name: String) {}

        override fun onDeleteImage(bitmap: Bitmap, vararg obj: Any) {}
    }
}
