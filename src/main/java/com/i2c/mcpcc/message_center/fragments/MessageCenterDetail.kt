/*
 * Displays one message-center message and lets the user delete it or open its attachment. When the
 * fragment becomes visible, it copies the map from moduleContainerCallback.data into dataMap, and
 * populateData fills the labels, web view and buttons from it. Delete opens
 * MessageDeleteConfirmationDialog, which calls back onMessageDelete, then deleteMessage, which
 * calls InboxService.deleteMessages and then goPrev. For the attachment, download opens a file
 * already cached in the app's files folder, or else requests storage permission;
 * onPermissionsGranted then runs downloadAttachment, which saves the file and opens it. attFile
 * and fileExtension are shared state set by checkAttachedFileExist and read when the attachment is
 * viewed.
 */
package com.i2c.mcpcc.message_center.fragments

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.FileProvider
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.message_center.dialogs.MessageDeleteConfirmationDialog
import com.i2c.mcpcc.message_center.response.MessageAttachment
import com.i2c.mcpcc.inbox.api.InboxService
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.WebKitWidget
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class MessageCenterDetail : MCPBaseFragment() {
    private lateinit var lblFromName: TextView
    private lateinit var lblTitleMsg: LabelWidget
    private lateinit var lblDate: LabelWidget
    private lateinit var lblTime: LabelWidget
    private lateinit var wvMsgDetail: WebKitWidget
    private lateinit var btnAttachment: ButtonWidget
    private lateinit var btnDelete: ButtonWidget
    private lateinit var btnBack: ButtonWidget
    /**
     * attFile is assigned only in checkAttachedFileExist, and reading an unassigned lateinit
     * throws. Both callers of viewAttachment first need that check to return true.
     */
    private lateinit var attFile: File
    /**
     * If populateData runs before any data arrives, this empty map gives blank fields and a hidden
     * attachment button.
     */
    private var dataMap: Map<String, String>? = ConcurrentHashMap()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        contentView = inflater.inflate(R.layout.message_center_details, container, false)
        return contentView
    }

    private fun initializeViews(view: View) {
        btnBack = view.findViewById<BaseWidgetView>(R.id.btnBack).widgetView as ButtonWidget
        lblFromName = view.findViewById(R.id.lblFromName)
        lblTitleMsg = view.findViewById<BaseWidgetView>(R.id.lblTitleMsg).widgetView as LabelWidget
        lblDate = view.findViewById<BaseWidgetView>(R.id.lblDate).widgetView as LabelWidget
        lblTime = view.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.lblTime).widgetView as LabelWidget
        wvMsgDetail = view.findViewById<BaseWidgetView>(R.id.wvMsgDetail).widgetView as WebKitWidget
        btnAttachment = view.findViewById<BaseWidgetView>(R.id.btnAttachment).widgetView as ButtonWidget
        btnDelete = view.findViewById<BaseWidgetView>(R.id.btnDelete).widgetView as ButtonWidget
        AppUtils.setAccessibilityId(lblFromName, "MessageFrom")
    }

    fun onMessageDelete() {
        deleteMessage(dataMap?.get("msgId"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views must be bound before populateData, because it writes to these lateinit widgets.
        initializeViews(contentView)
        populateData()
        btnBack.setOnClickListener { moduleContainerCallback.goPrev() }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, MessageCenterDetail::class.java.simpleName)
            // The fragment re-reads the shared data each time it becomes visible, so it shows
            // whichever message was handed over last. A null map makes every lookup below null, so
            // every field is blank.
            dataMap = moduleContainerCallback.data
            populateData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = MessageCenterDetail::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun populateData() {
        // Each text field falls back to "" when its key is missing or empty.
        val from = if (!AppUtils.isNullOrEmpty(dataMap?.get("fromCategory"))) dataMap?.get("fromCategory") else ""
        lblFromName.text = from

        val title = if (!AppUtils.isNullOrEmpty(dataMap?.get("subject"))) dataMap?.get("subject") else ""
        lblTitleMsg.text = title

        val date = if (!AppUtils.isNullOrEmpty(dataMap?.get("date"))) dataMap?.get("date") else ""
        lblDate.text = date

        // Time goes through Methods.formatTimeAmPm only when present, and setTextWithoutFormatting
        // then sets it as is.
        val time = if (!AppUtils.isNullOrEmpty(dataMap?.get("time"))) Methods.formatTimeAmPm(dataMap?.get("time")) else ""
        lblTime.setTextWithoutFormatting(time)

        // parseBoolean is true only for "true" in any letter case, so a missing key or any other
        // value hides the attachment button.
        if (java.lang.Boolean.parseBoolean(dataMap?.get("attachmentExist"))) {
            btnAttachment.setVisibility(View.VISIBLE)
            btnAttachment.text = dataMap?.get("attachedFileName")
            if (!AppUtils.isNullOrEmpty(dataMap?.get("attachedFileSize"))) {
                btnAttachment.setRightText(dataMap?.get("attachedFileSize"))
            }
        } else {
            btnAttachment.setVisibility(View.GONE)
        }

        var htmlData: String? = ""
        if (!AppUtils.isNullOrEmpty(dataMap?.get("body"))) {
            htmlData = dataMap?.get("body")
        }
        wvMsgDetail.setHtml(htmlData)
        wvMsgDetail.setView()

        btnAttachment.setOnClickListener { download() }

        btnDelete.setOnClickListener { showMessageDeleteDialog() }
    }

    /**
     * Also sets fileExtension, which mimeType reads later. With attachedFileId "77" and
     * attachedFileName "report.pdf", the path is <files folder>/<app_id>/77.pdf, where
     * Methods.saveFileToAppDir saves it. With no file id this returns false.
     */
    private fun checkAttachedFileExist(): Boolean {
        if (dataMap != null && !AppUtils.isNullOrEmpty(dataMap?.get("attachedFileName"))) {
            if (AppUtils.isNullOrEmpty(dataMap?.get("attachedFileId"))) {
                return false
            }
            fileExtension = getFileExt(dataMap?.get("attachedFileName"))
            attFile = File(activity.filesDir.toString() + "/" + activity.resources.getString(R.string.app_id), dataMap?.get("attachedFileId") + "." + fileExtension)
            return attFile.exists()
        }
        return false
    }

    private fun showMessageDeleteDialog() {
        // Message "10867" becomes the dialog text. The fragment is passed as both the target for
        // onMessageDelete and the DialogListener.
        val successMsg = AppUtils.getMessage(context, "10867")
        showDialogWithBlurredBackground(MessageDeleteConfirmationDialog(requireContext(), this, this, successMsg))
    }

    /**
     * This is worked out on every read from the current fileExtension, and is null when the
     * extension is null or unknown to MimeTypeMap.
     */
    private val mimeType: String?
        get() {
            val mimeTypeMap = MimeTypeMap.getSingleton()
            return mimeTypeMap.getMimeTypeFromExtension(fileExtension)
        }

    private fun viewAttachment() {
        val url: Uri
        // Below API 24 a plain file URI is used. From 24 on, the platform rejects file URIs shared
        // with other apps, so a FileProvider content URI is built with the authority packageName +
        // ".provider".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            url = Uri.fromFile(attFile)
        } else {
            val apkURI = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".provider", attFile)
            url = apkURI
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(url, mimeType)
        // This grant lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // From API 30 on, a chooser opens directly, without first asking PackageManager for
        // matching apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val chooser = Intent.createChooser(intent, "Open With")
            activity.startActivity(chooser)
        } else {
            val packageManager = activity?.packageManager
            val list = packageManager?.queryIntentActivities(intent, 0)
            // Alert only when the lookup ran and found no app for the file
            if (list != null && list.isEmpty()) {
                val mAlertDialog = DialogManager.getAlertDialog(activity, title, AppUtils.getMessage(activity, "464"), AppUtils.getMessage(activity, "332"))
                mAlertDialog.show()
            } else {
                startActivity(intent)
            }
        }
    }

    private var fileExtension: String? = null
    /**
     * Invoke the API to delete the message
     */
    fun deleteMessage(msgId: String?) {
        val map = ConcurrentHashMap<String, String?>()
        // The single id is sent as the first entry of messageIds. When msgId is null or empty, the
        // map stays empty, so no request is made and no progress dialog appears.
        if (!AppUtils.isNullOrEmpty(msgId)) map["inboxMessageBean.messageIds[0]"] = msgId
        if (map.isNotEmpty()) {
            val call = AppManager.getServiceManager().getService(InboxService::class.java).deleteMessages(map)
            // The progress dialog shows before the request is queued, and both callbacks hide it.
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<List<String>>>(activity) {
                override fun onSuccess(listServerResponse: ServerResponse<List<String>>?) {
                    hideProgressDialog()
                    // The response payload is ignored, and success simply returns to the previous
                    // screen.
                    moduleContainerCallback.goPrev()
                }

                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }
            })
        }
    }

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // The file id is read from dataMap again when the grant arrives, so it belongs to the
        // message shown at that moment.
        downloadAttachment(dataMap?.get("attachedFileId"))
    }

    fun download() {
        // A file already saved is opened without any network call or permission request.
        if (checkAttachedFileExist()) viewAttachment() else requestAppPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    fun downloadAttachment(fileId: String?) {
        val call = AppManager.getServiceManager().getService(InboxService::class.java).getAttachment(fileId)
        // The call is built and progress shown before the checks below, so each branch that does
        // not queue the request hides progress again.
        showProgressDialog()
        if (dataMap != null) {
            val availability_dashboard = java.lang.Boolean.parseBoolean(dataMap?.get("attachmentExist"))
            // A download needs attachmentExist to be "true" and a non-empty file id. Otherwise
            // progress is hidden and nothing else happens.
            if (availability_dashboard && !AppUtils.isNullOrEmpty(fileId)) {
                call.enqueue(object : RetrofitCallback<ServerResponse<MessageAttachment>>(activity) {
                    override fun onSuccess(messageAttachmentServerResponse: ServerResponse<MessageAttachment>?) {
                        val messageattachement: MessageAttachment? = messageAttachmentServerResponse?.responsePayload
                        if (messageattachement?.imageData != null) {
                            // The saved name is the file id, a dot and the extension, the same
                            // name checkAttachedFileExist looks for. That lets the check below
                            // find the file and set attFile and fileExtension.
                            Methods.saveFileToAppDir(activity, dataMap?.get("attachedFileId") + "." + getFileExt(dataMap?.get("attachedFileName")), messageattachement.imageData)
                            hideProgressDialog()
                            // If the saved file is not found, nothing opens and no message is
                            // shown.
                            if (checkAttachedFileExist()) {
                                viewAttachment()
                            }
                        } else {
                            // A missing payload or missing imageData shows message "465" instead
                            // of opening anything.
                            hideProgressDialog()
                            DialogManager.showDialog(activity, AppUtils.getMessage(activity, "465"))
                        }
                    }

                    override fun onError(responseCode: ResponseCodes) {
                        hideProgressDialog()
                        super.onError(responseCode)
                    }
                })
            } else {
                hideProgressDialog()
            }
        } else {
            hideProgressDialog()
        }
    }

    /**
     * Takes everything after the last dot, so "a.tar.gz" gives "gz". A name with no dot
     * returns whole, since lastIndexOf gives -1 and -1 + 1 = 0. A null name gives null.
     */
    fun getFileExt(fileName: String?): String? {
        return fileName?.substring(fileName.lastIndexOf('.') + 1)
    }

}
