/*
 * Handles the result of one attachment download by decoding the returned bytes into a bitmap and
 * storing it in the image slot at parentPos and childPos of the attachment list passed in. Error
 * and failure results only dismiss the progress dialog after the base handling. When the stored
 * slot is the last image of the last attachment, the filled list is set on the dispute detail
 * payload and the activity is asked to show the dispute detail.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.content.Context
import android.graphics.BitmapFactory

import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentPayLoad
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse

class DownloadAttachmentCallback(private val attachmentList: List<ChDocTypesVo?>,
                                 private val parentPos: Int,
                                 private val childPos: Int,
                                 private val activity: CardActivity,
                                 private val payload: ServerResponse<DisputeDetailResponsePayload?>,
                                 private val transId: String?,
                                 private val caseId: String?,
                                 context: Context?) :
        RetrofitCallback<ServerResponse<DisputeAttachmentPayLoad>?>(context) {
    /**
     * Leaves the image slot untouched and never opens the dispute detail.
     */
    override fun onError(responseCode: ResponseCodes) {
        super.onError(responseCode)
        activity.hideProgressDialog()
    }

    override fun onFailure(responseCode: ResponseCodes) {
        super.onFailure(responseCode)
        activity.hideProgressDialog()
    }

    override fun onSuccess(serverResponse: ServerResponse<DisputeAttachmentPayLoad>?) {
        if (serverResponse != null) {
            val disputeAttachmentDataVo = serverResponse.responsePayload?.disputeAttachmentData

            // A missing payload or fileDta yields null, and BitmapFactory also returns null for
            // undecodable bytes, so the slot may be set to null.
            val decodedFileDta = disputeAttachmentDataVo?.fileDta?.let { bytes ->
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            attachmentList[parentPos]?.imageObjectVos?.get(childPos)?.image = decodedFileDta

            // Once the last image of the last attachment is downloaded, show the dispute details
            val chDocTypesVoList = attachmentList[parentPos]?.imageObjectVos
            // Example: with 3 attachments whose last holds 2 images, only parentPos 2 with
            // childPos 1 opens the detail. If the last attachment has no images, this branch is
            // never taken.
            if (parentPos == attachmentList.size - 1 && chDocTypesVoList != null && chDocTypesVoList.size > 0 && childPos == attachmentList[parentPos]?.imageObjectVos?.size?.minus(1)) {
                activity.hideProgressDialog()
                payload.responsePayload?.downloadedAttachments = attachmentList
                activity.viewDisputeDetail(payload, transId, caseId)
            }
        }
    }
}
