/*
 * Builds and manages the attachment section of a dispute form: a document-type selector, an upload
 * button that opens the image selector, and a list of attached files grouped by document type.
 * setDisputeAttachmentConfig must be called first, because every method reads the stored
 * Configuration. Its tempChDocTypes list holds the shared state, with one entry per document type
 * carrying that type's files and an expand flag. Uploads flow from launchFileSelector through the
 * selector callbacks into addAttachment and refreshAttachmentList, and size, format and count
 * values reach dialog messages through CacheManager widget data.
 */
package com.i2c.mcpcc.logdispute

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.logdispute.adapter.DisputeAttachmentsAdapter
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.listener.DataSelectionListener
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import net.cachapa.expandablelayout.ExpandableLayout

class DisputeAttachmentView : LinearLayout {
    private var attachmentLayout: LinearLayout? = null

    /**
     * The lambda reads config at touch time, so it always uses the configuration that was set
     * last.
     */
    private var touchListener: IWidgetTouchListener? =
        IWidgetTouchListener { launchFileSelector(config) }

    /**
     * Any new selection re-enables upload, even for a type already at its limit; the count check
     * in launchFileSelector still blocks opening the selector in that case.
     */
    private val selectionListener: DataSelectionListener = DataSelectionListener { _, _ ->
        uploadButton?.setEnable(true)
    }

    /**
     * Set only through setDisputeAttachmentConfig; its tempChDocTypes list is changed in place by
     * addAttachment and removeEmptyDocType.
     */
    private var config: Configuration? = null
    private var vcProperties: Map<String?, Map<String?, String?>?>? = null
    private var recyclerView: RecyclerView? = null
    private var selectorWidget: SelectorInputWidget? = null
    private var uploadButton: ButtonWidget? = null
    private var expandableLayout: ExpandableLayout? = null


    // Falls back to 10 when the selected document type has no entry in the list
    private fun findMaxFileCount(
        keyValuePair: KeyValuePair?,
        chDocTypesVoList: List<ChDocTypesVo?>?
    ): Int {
        // Keys are matched ignoring case, and a matching entry with a null alwdFileCount yields 0.
        // For example, "RECEIPT" found with alwdFileCount 3 gives 3, found with null gives 0, and
        // not found gives 10.
        var maxFileCount = 10
        if (!chDocTypesVoList.isNullOrEmpty()) {
            for (i in chDocTypesVoList.indices) {
                if (keyValuePair?.key.equals(
                        chDocTypesVoList[i]?.documentType,
                        ignoreCase = true
                    )
                ) {
                    maxFileCount = chDocTypesVoList[i]?.alwdFileCount ?: 0
                    break
                }
            }
        }
        return maxFileCount
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    private fun bytesToMegabytes(bytes: Int?): Int {
        // Integer division truncates: 5,242,880 bytes gives 5 and 1,500,000 gives 1. A null size
        // gives 0.
        return bytes?.div((1024 * 1024)) ?: 0
    }

    private fun buildImageObject(
        uri: Uri?,
        selectorWidget: SelectorInputWidget?,
        fileName: String?,
        file: Bitmap?
    ): ImageObjectVo {
        // A bitmap takes precedence, so the URI is dropped whenever both are passed. Both variants
        // record the selector's current key and display value.
        return if (file == null) {
            ImageObjectVo(uri, selectorWidget?.selectedKey, fileName, selectorWidget?.selectedValue)
        } else {
            ImageObjectVo(file, selectorWidget?.selectedKey, fileName, selectorWidget?.selectedValue)
        }
    }

    /**
     * Removes only the first document type with no files, then expands whatever entry is now
     * first. Returning at once keeps the loop from indexing past the shortened list.
     */
    private fun removeEmptyDocType() {
        config?.tempChDocTypes?.let {
            for (i in 0 until it.size) {
                if (it[i].imageObjectVos.isEmpty()) {
                    (it as? MutableList<ChDocTypesVo>)?.removeAt(i)
                    if (it.isNotEmpty()) {
                        it[0].expand = true
                    }
                    return
                }
            }
        }
    }

    /**
     * Disables upload when the selected type already holds exactly maxSize files and enables it
     * otherwise. With no config or list nothing changes, but an empty list enables the button.
     */
    private fun updateUploadButtonState() {
        config?.tempChDocTypes?.let {
            if (it.isNotEmpty()) {
                for (i in 0 until it.size) {
                    if (it[i].documentType.equals(selectorWidget?.selectedKey, ignoreCase = true) && it[i].imageObjectVos.size == config?.maxSize) {
                        uploadButton?.setEnable(false)
                        return
                    }
                }
            }
            uploadButton?.setEnable(true)
        }
    }

    /**
     * Each document type becomes a selector entry: the key is the type code, the value is its
     * description, and an isDefault of "Y" in any case marks it selected. A null entry gives a
     * pair with null key and value.
     */
    private fun toKeyValuePairs(chDocTypesVoList: List<ChDocTypesVo?>?): List<KeyValuePair> {
        val keyValuePairs: MutableList<KeyValuePair> = ArrayList()

        if (!chDocTypesVoList.isNullOrEmpty()) {
            for (i in chDocTypesVoList.indices) {
                val keyValuePair = KeyValuePair()
                keyValuePair.key = chDocTypesVoList[i]?.documentType
                keyValuePair.value = chDocTypesVoList[i]?.documentTypeDesc
                keyValuePair.isSelected =
                    "Y".equals(chDocTypesVoList[i]?.isDefault, ignoreCase = true)
                keyValuePairs.add(keyValuePair)
            }
        }
        return keyValuePairs
    }

    // Replaces $key$ placeholders with the values cached in the widget data
    internal fun expandPlaceholders(msg: String?): String {
        if (msg == null) {
            return ""
        }
        var displayMsg: String = msg
        // Splitting on $ yields plain text and names in turn, and each piece is wrapped as $piece$
        // and looked up, so only names cached as non-empty strings are replaced. For example, "Max
        // $max_file_size$ MB" with "5" cached becomes "Max 5 MB", and unknown placeholders stay as
        // written.
        val messages = msg.split("\\$".toRegex()).toTypedArray()

        for (message in messages) {
            val key = "\$$message$"

            var res: String? = null
            val data: Map<*, *> = CacheManager.getInstance().widgetData
            if (data.containsKey(key) && data[key] != null) {
                res = data[key] as String
            }
            if (res != null && res.isNotEmpty()) {
                displayMsg = displayMsg.replace(key, res)
            }
        }
        return displayMsg
    }

    internal fun refreshAttachmentList() {
        if (vcProperties.isNullOrEmpty()) {
            vcProperties =
                RoomDataBaseUtil.getVcPropertiesMapAwait("AttachmentNameCell") as Map<String?, Map<String?, String?>?>?
        }
        // With no attached document types, both the list and its container are hidden.
        if (config?.tempChDocTypes.isNullOrEmpty()) {
            attachmentLayout?.visibility = GONE
            recyclerView?.visibility = GONE
        } else {
            recyclerView?.visibility = VISIBLE
            if (!config?.tempChDocTypes.isNullOrEmpty()) {
                attachmentLayout?.visibility = VISIBLE
            }
            // A new adapter is built on every refresh, so the list reflects the current
            // tempChDocTypes, including changes made by addAttachment and removeEmptyDocType.
            val adapter = DisputeAttachmentsAdapter(
                config?.context?.activity,
                config?.tempChDocTypes,
                vcProperties as Map<String, Map<String, String>>?,
                config?.context,
                this,
                config
            )
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
        }
    }

    /**
     * Caches the selected type's size and format values for message placeholders. Keys are
     * compared exactly here, unlike in findMaxFileCount, and with no match the values from an
     * earlier selection stay in the cache.
     */
    private fun setSizeAndFileFormat(
        config: Configuration?,
    ) {
        var returnVo: ChDocTypesVo? = null
        if (!config?.chDocTypesVoList.isNullOrEmpty()) {
            for (i in config?.chDocTypesVoList!!.indices) {
                if (config.chDocTypesVoList?.get(i)?.documentType == selectorWidget?.selectedKey) {
                    returnVo = config.chDocTypesVoList?.get(i)
                    break
                }
            }
        }

        if (returnVo != null) {
            // Both keys get the same megabyte value; e.g. 10,485,760 bytes stores "10" under
            // $max_file_size$ and under $FileSize$.
            CacheManager.getInstance().addWidgetData(
                "\$max_file_size\$",
                bytesToMegabytes(returnVo.fileSizeBytes).toString()
            )
            CacheManager.getInstance().addWidgetData(
                "\$FileSize\$",
                bytesToMegabytes(returnVo.fileSizeBytes).toString()
            )
            // Without allowed extensions, the "$file_formats$" value is cleared.
            if (!returnVo.allowedExtns.isNullOrEmpty()) {
                var extns = returnVo.allowedExtns
                // Adds a space after each comma for display, e.g. "jpg,png" becomes "jpg, png".
                extns = extns?.replace(",", ", ")
                CacheManager.getInstance().addWidgetData("\$file_formats\$", extns)
            } else {
                CacheManager.getInstance().removeWidgetData("\$file_formats\$")
            }
        }
    }

    /**
     * Appends a file to the selected document type's entry, expands that entry and collapses every
     * other one. When the type has no entry yet, a new expanded entry is inserted at index 0. In
     * either case, upload is disabled once that entry's file count equals maxSize.
     */
    internal fun addAttachment(bitmap: Bitmap?, pickedImagePath: String?, uri: Uri?) {
        val imageObject = buildImageObject(uri, selectorWidget, pickedImagePath, bitmap)
        var isExist = false
        config?.tempChDocTypes?.let { list ->
            for (i in list.indices) {
                if (list[i].documentType == selectorWidget?.selectedKey) {
                    isExist = true
                    (list[i].imageObjectVos as? MutableList<ImageObjectVo>)?.add(imageObject)
                    list[i].expand = true
                    if (list[i].imageObjectVos.size == config?.maxSize) {
                        uploadButton?.setEnable(false)
                    }
                } else {
                    list[i].expand = false
                }
            }
        }


        if (!isExist) {
            val imageObjectVosFirst: MutableList<ImageObjectVo?> =
                ArrayList()
            imageObjectVosFirst.add(imageObject)

            (config?.tempChDocTypes as? MutableList<ChDocTypesVo>)?.add(
                0, ChDocTypesVo(
                    selectorWidget?.selectedKey,
                    (imageObjectVosFirst as List<ImageObjectVo>),
                    true
                )
            )
            // Index 0 is checked because the new entry was just inserted there; e.g. with a
            // maxSize of 1, the first file disables upload.
            if (config?.tempChDocTypes?.get(0)?.imageObjectVos?.size == config?.maxSize) {
                uploadButton?.setEnable(false)
            }
        }
    }

    /**
     * Rebuilds the whole section from config. It drops existing children, inflates the cell
     * layout, applies the stored widget properties, and publishes the document types as the
     * "document_list" selector data set before it looks up the widgets.
     */
    private fun initViews() {
        this.removeAllViews()

        var view = config?.context?.layoutInflater?.inflate(
            R.layout.view_dispute_attachment_cell,
            null
        )
        var disputFileAttachmentViewProperties =
            RoomDataBaseUtil.getVcPropertiesMapAwait("DisputFileAttachmentView")
        AppUtils.setWidgetPropertiesRecursive(
            view as? ViewGroup,
            (disputFileAttachmentViewProperties as Map<String?, Map<String?, String?>?>?)
        )

        val documentList = toKeyValuePairs(config?.chDocTypesVoList)
        AppManager.getCacheManager()
            .addSelectorDataSets("document_list", documentList)

        recyclerView = view?.findViewById(R.id.rv_attachment)
        attachmentLayout = view?.findViewById(R.id.attachmentView)
        expandableLayout = view?.findViewById(R.id.expandableView)
        uploadButton = (view?.findViewById<View?>(R.id.btnUpload) as? BaseWidgetView)?.widgetView as? ButtonWidget
        var attach: LabelWidget? =
            (view?.findViewById<View?>(R.id.lblAttach) as? BaseWidgetView)?.widgetView as? LabelWidget
        var attachText: LabelWidget? =
            (view?.findViewById<View?>(R.id.lblAttachText) as? BaseWidgetView)?.widgetView as? LabelWidget
        selectorWidget =
            (view?.findViewById<View?>(R.id.selectorDocs) as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        selectorWidget?.setSelectionListener(selectionListener)

        // The loop does not stop at a match, so the last entry flagged as default wins; when none
        // is flagged, the first entry is selected.
        if (documentList.isNotEmpty()) {
            var selectdItem: KeyValuePair = documentList[0]
            for (i in documentList.indices) {
                if (documentList[i].isSelected) {
                    selectdItem = documentList[i]
                }
            }
            selectorWidget?.onDataSelected(selectdItem)
        }
        uploadButton?.setTouchListener(touchListener)

        addView(view)
        // The expandable part starts collapsed and hidden, and only setExpanded makes it visible.
        expandableLayout?.setExpanded(false)
        expandableLayout?.visibility = GONE
        // The label click does not toggle the layout itself; it only reports the current expanded
        // state to the configured attachment callback.
        attach?.setOnClickListener {
            val isExpand = expandableLayout?.isExpanded ?: false
            config?.attachmentCallback?.onCellClicked(isExpand)
        }
        // In view-only mode the selector, the upload button and the attach text are hidden, which
        // leaves the label and the list.
        selectorWidget?.visibility = if (config?.viewOnly == true) GONE else VISIBLE
        uploadButton?.visibility = if (config?.viewOnly == true) GONE else VISIBLE
        attachText?.visibility = if (config?.viewOnly == true) GONE else VISIBLE

        refreshAttachmentList()
        attach?.adjustTouchTarget()
    }

    internal fun showFileTypeErrorDialog() {
        val errorDialog =
            config?.context?.activity?.let {
                GenericInfoDialog(
                    it,
                    "FileTypeErrorDialog",
                    config?.context
                )
            }
        val activityHost = config?.context?.activity
        if (activityHost is BaseActivity) {
            activityHost.showBlurredDialog(errorDialog)
        }
    }

    private fun launchFileSelector(config: Configuration?) {
        // The count limit is enforced only when some attachments already exist; with an empty
        // list, the selector opens directly.
        if (config != null && !config.tempChDocTypes.isNullOrEmpty()) {
            // Without a selector widget the limit is 0, which blocks any further attachment here.
            val maxCount: Int = selectorWidget
                ?.let { selector -> findMaxFileCount(selector.selectedKeyValue, config.chDocTypesVoList) }
                ?: 0

            var totalImageObjects = 0
            if (!config.tempChDocTypes.isNullOrEmpty()) {
                for (i in config.tempChDocTypes!!.indices) {
                    config.tempChDocTypes?.get(i)?.documentType?.let { docType ->
                        if (selectorWidget?.selectedKeyValue?.key?.equals(
                                docType,
                                ignoreCase = true
                            ) == true
                        ) {
                            totalImageObjects += config.tempChDocTypes!![i]?.imageObjectVos?.size
                                ?: 0
                        }
                    }
                }
            }

            // For example, a limit of 3 with 3 files of the selected type blocks the selector and
            // caches $FileCount$ as "3" for the dialog text.
            if (totalImageObjects >= maxCount) {
                CacheManager.getInstance()
                    .addWidgetData("\$FileCount\$", totalImageObjects.toString())
                val errorDialog = config.context?.activity?.let {
                    GenericInfoDialog(
                        it, "FileCountErrorDialog",
                        config.context
                    )
                }
                (config.context?.activity as? BaseActivity)?.showBlurredDialog(errorDialog)
                return
            }
        }


        // Must run before the selector configuration is built, because the formats string is read
        // back from the cache and the size error message expands the cached size placeholders.
        setSizeAndFileFormat(config)
        val configuration = ImageSelector.ImageSelectorConfiguration()
        configuration.setTextMsg(RoomDataBaseUtil.getMessageText("11993"))
        configuration.setFormatsStr(CacheManager.getInstance().widgetData["\$file_formats\$"] as String?)
        configuration.setSelectorType(ImageSelector.SelectorType.ImgWithFile)
        configuration.setFileSizeCallback(DisputeAttachmentErrorCallback(config, this))

        val imageSelectorFragment = ImageSelector()
        imageSelectorFragment.setCallBack(
            DisputeAttachmentSelectorCallback(
                imageSelectorFragment,
                config,
                this
            ),
            config?.context,
            configuration
        )
        config?.context?.showBottomDialogWithBlurredBackground(
            config?.context?.childFragmentManager,
            imageSelectorFragment
        )
    }

    /**
     * Returns the live tempChDocTypes list rather than a copy.
     */
    val selectedAttachments: List<ChDocTypesVo>?
        get() = config?.tempChDocTypes

    /**
     * Collects every document type's files into one new list, in entry order.
     */
    val selectedImagesVOs: List<ImageObjectVo>
        get() {
            val attachments: MutableList<ImageObjectVo> = ArrayList()
            if (!config?.tempChDocTypes.isNullOrEmpty()) {
                for (i in config?.tempChDocTypes!!.indices) {
                    val imageObjectVos = config?.tempChDocTypes?.get(i)?.imageObjectVos
                    if (imageObjectVos != null) {
                        attachments.addAll(imageObjectVos)
                    }
                }
            }
            return attachments
        }

    fun isExpanded(): Boolean? {
        return expandableLayout?.isExpanded
    }

    /**
     * Removing the empty type first lets the button state and the rebuilt list reflect that
     * removal.
     */
    fun refresh() {
        removeEmptyDocType()
        updateUploadButtonState()
        refreshAttachmentList()
    }

    /**
     * Must be called before any other method, since each one reads this config; calling it again
     * rebuilds the whole view.
     */
    fun setDisputeAttachmentConfig(config: Configuration?) {
        this.config = config
        initViews()
    }

    /**
     * A null argument or a missing layout leaves everything unchanged. Otherwise the layout's
     * visibility follows the new state, and the current selection is passed to the selector again.
     */
    fun setExpanded(expanded: Boolean?) {
        if (expandableLayout != null && expanded != null) {
            expandableLayout!!.setExpanded(expanded)
            expandableLayout?.visibility = if (expanded) VISIBLE else GONE
            selectorWidget?.onDataSelected(selectorWidget?.selectedKeyValue)
        }
    }
}
