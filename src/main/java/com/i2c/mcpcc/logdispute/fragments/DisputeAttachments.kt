/*
 * Lets the user attach images or documents to a dispute, grouped by document type, and hands them
 * back to the dispute detail flow. Each time the fragment becomes visible, setMenuVisibility reads
 * the dispute payload, limits and callback from moduleContainerCallback, then builds the widgets,
 * document selector and list. The upload button opens an ImageSelector whose ImageSelectionHandler
 * feeds each pick into setImageInRespectedObj and setAdapter, so tempChDocTypes is the state both
 * classes edit. Submit flattens the groups onto the shared TransactionHistory, notifies the
 * attachment callback and navigates back. Cancel sets the shared transaction-detail flag to false
 * and navigates back.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.disputes.listeners.AttachmentDataCallback
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.AttachmentsAdapter
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

class DisputeAttachments : MCPBaseFragment(), DialogCallback {

    private lateinit var recyclerView: RecyclerView
    private var dynamicContainer: ContainerWidget? = null
    private var btnUpload: ButtonWidget? = null
    private var btnSubmit: ButtonWidget? = null
    private var btnCancel: ButtonWidget? = null
    /**
     * Every document type the payload offers. It is replaced from LogDisputeData on each visible
     * pass and supplies the selector choices and the per-type size and format limits.
     */
    private var chDocTypesVoList: List<ChDocTypesVo>? = ArrayList()
    private var isEdit: Boolean = false
    private var selectorDocs: SelectorInputWidget? = null
    /**
     * Read by ImageSelectionHandler to reject files. It is overwritten only when the payload
     * carries a non-empty value, so otherwise an earlier value stays.
     */
    internal var allowedExtensions: String? = null
    /**
     * Groups the user has attached to so far, one ChDocTypesVo per document type with its images.
     * It is reset to an empty list on each visible pass, or taken from transactionHistory in edit
     * mode. Entries are added and removed through MutableList casts, so a list that fails the cast
     * is left unchanged.
     */
    internal var tempChDocTypes: List<ChDocTypesVo>? = null
    private var disputedAttachmentsAdded: AttachmentDataCallback? = null
    private var isFromManageDispute: String? = null
    private var transactionHistory: TransactionHistory? = null
    /**
     * Widget properties for the "Attachments" view controller. setAdapter loads them once and
     * reuses them while they are non-empty.
     */
    private var attachmentVCWidgetsProperties: Map<String, Map<String, String>>? = null

    /**
     * Per-type attachment limit. Each visible pass replaces it with the payload's count, or with 0
     * when the payload lacks one.
     */
    private var maxSize: Int = 5
    /**
     * Built by LogDisputeHelperFactory on first access; it supplies the shared-data keys used
     * here.
     */
    private val logDisputeHelper: DisputeFragmentHelper by lazy(LogDisputeHelperFactory)


    private val uploadListener = IWidgetTouchListener {
        showFetchedImage()
    }

    private val submitListener= IWidgetTouchListener {
        submitImagesToPreviousVC()
    }


    private val cancelListener= IWidgetTouchListener{
        closeVC()
    }

    /**
     * Marks the shared transaction-detail flag false before leaving, where submit sets it true.
     */
    private fun closeVC() {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromTransactionDetailKey, false,)
        onLeftButtonClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already in place when the base class's
        // onCreate runs.
        vc_id = DisputeAttachments::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_dispute_attachments, container, false)
        return contentView
    }

    /**
     * Builds the attachment record from whichever source is present. The edited bitmap wins over
     * the uri, and the key and value come from the selector's current choice.
     */
    private fun getImageObjVo(
        uri: Uri?, widget: SelectorInputWidget?,selectedVariable: String?,updatedBitmap: Bitmap?
    ): ImageObjectVo{
        return if(updatedBitmap != null){
            ImageObjectVo(updatedBitmap, widget?.getSelectedKey(), selectedVariable,  widget?.getSelectedValue())
        }else{
            ImageObjectVo(uri, widget?.getSelectedKey(), selectedVariable,  widget?.getSelectedValue())
        }

    }


    /**
     * Removes the first group whose image list is empty, then expands the new first group. Only
     * one group is removed per call. The break also ends the loop before the index runs past the
     * list, which has shrunk by one while size still holds the old count.
     */
    private fun handleTempArrayForDeletion(){
        tempChDocTypes?.let { chDocTypesVoList ->
            val size = chDocTypesVoList.size
            loop@ for (i in 0 until size) {
                if(chDocTypesVoList[i].imageObjectVos.isEmpty()){
                    (chDocTypesVoList as? MutableList<ChDocTypesVo>)?.removeAt(i)
                    if(chDocTypesVoList.isNotEmpty()){
                        chDocTypesVoList[0].expand = true
                    }
                    break
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleUpdateButton() {
        tempChDocTypes?.let { chDocTypesVoList ->
            val size = chDocTypesVoList.size
            for (i in 0 until size) {
                val docType = chDocTypesVoList[i].documentType
                if (docType.equals(selectorDocs?.getSelectedKey(), ignoreCase = true)
                    && chDocTypesVoList[i].imageObjectVos.size == maxSize
                ) {
                    btnUpload?.let{
                        it.setEnable(false)
                    }
                    return
                }
            }
            btnUpload?.let{
                it.setEnable(true)
            }
        }
    }

    /**
     * The key/value list of all types is stored as the "document_list" dataset before the selector
     * loads its source text and clears its selection. In edit mode the first existing group's type
     * is then preselected and shown.
     */
    private fun initDocSelector(selectorDocs: SelectorInputWidget?) {
        selectorDocs?.removeButtons()
        AppManager.getCacheManager().addSelectorDataSets("document_list", makeKeyValuePair(chDocTypesVoList))
        selectorDocs?.loadSourceText()
        selectorDocs?.clearSelection()
        if (isEdit && !tempChDocTypes.isNullOrEmpty()) {
            val chDocTypesVo = tempChDocTypes?.get(0)
            selectorDocs?.setSelectedData(KeyValuePair(chDocTypesVo?.documentType, chDocTypesVo?.documentTypeDesc))
            selectorDocs?.setText(chDocTypesVo?.documentTypeDesc)
        }
    }

    /**
     * Resolves each widget by unwrapping its BaseWidgetView, so a view of another type leaves the
     * field null. The attachment area is emptied and refilled with the recycler layout on each
     * call, so repeated visible passes start from an empty container. Upload stays disabled until
     * onDataSelectorSelected enables it.
     */
    private fun initView() {
        dynamicContainer = (contentView.findViewById<View?>(R.id.dynamic_Container) as? BaseWidgetView)?.widgetView as? ContainerWidget?
        btnUpload = (contentView.findViewById<View?>(R.id.btnUpload) as? BaseWidgetView)?.widgetView as? ButtonWidget?
        btnSubmit = (contentView.findViewById<View?>(com.i2c.mobile.R.id.btnSubmit) as? BaseWidgetView)?.widgetView as? ButtonWidget?
        btnCancel = (contentView.findViewById<View?>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget?
        selectorDocs = (contentView.findViewById<View?>(R.id.selectorDocs) as? BaseWidgetView)?.widgetView as? SelectorInputWidget?
        contentView.findViewById<LinearLayout>(R.id.llViewWithVcId).apply {
            removeAllViews()
            WidgetInflater.addPropertyWidget(this,R.layout.attachment_recycler_view,null,this@DisputeAttachments ,"Attachments")
            recyclerView = findViewById(R.id.rv_attachment)
            btnUpload?.setEnable(false)
        }
    }


    /**
     * Maps each type to a KeyValuePair of documentType and documentTypeDesc, in list order. A null
     * or empty list gives an empty result.
     */
    private fun makeKeyValuePair(chDocTypesVoList: List<ChDocTypesVo>?): MutableList<KeyValuePair> {
        val values = ArrayList<KeyValuePair>()
        if (!chDocTypesVoList.isNullOrEmpty()) {
            for (i in chDocTypesVoList.indices) {
                val chDocTypesVo = KeyValuePair()
                chDocTypesVo.key = chDocTypesVoList[i].documentType
                chDocTypesVo.value = chDocTypesVoList[i].documentTypeDesc
                values.add(chDocTypesVo)
            }
        }
        return values
    }

    @SuppressLint("SetTextI18n")
    internal fun setAdapter() {
        if(attachmentVCWidgetsProperties.isNullOrEmpty()) attachmentVCWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait("Attachments")
        tempChDocTypes.let {
            if (it.isNullOrEmpty()) {
                dynamicContainer?.visibility = View.GONE
                btnSubmit?.setEnable(false)
            } else {
                btnSubmit?.setEnable(true)
                dynamicContainer?.visibility = View.VISIBLE
                var adapter: AttachmentsAdapter? = null
                attachmentVCWidgetsProperties?.let { vcProps ->
                    adapter = AttachmentsAdapter(activity, it,vcProps,this,true)
                }
                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.layoutManager = mLayoutManager
                recyclerView.adapter = adapter
            }
        }
    }




    /**
     * Adds one attachment to the group whose documentType equals the selected key, matching
     * case-sensitively here, then expands that group and collapses every other one. Example: with
     * groups [A with 2, B with 1], B selected and maxSize 2, A collapses, B gets its second image
     * and expands, and upload is disabled because B reached 2.
     */
    internal fun setImageInRespectedObj(updatedBitmap: Bitmap?,attachmentName: String?,uri: Uri?, tempChDocTypes: List<ChDocTypesVo>?) {
        val imageObjectVo: ImageObjectVo = getImageObjVo(uri, selectorDocs,attachmentName, updatedBitmap)
        // 1 means a matching group took the image; any other value means none did.
        var flag = 2
        var length = 0
        if (tempChDocTypes != null) {
            while (length < tempChDocTypes.size) {
                if (tempChDocTypes[length].documentType == selectorDocs?.getSelectedKey()) {
                    (tempChDocTypes[length].imageObjectVos as? MutableList<ImageObjectVo>)?.add(imageObjectVo)
                    tempChDocTypes[length].expand = true
                    if (tempChDocTypes[length].imageObjectVos.size == maxSize) btnUpload?.setEnable(false)
                    flag = 1
                    ++length
                } else {
                    tempChDocTypes[length].expand = false
                    ++length
                }
            }
            // No entry for the selected document type yet: start a new one at the top
            if (flag != 1) {
                val mutableListOf = mutableListOf(imageObjectVo)
                (tempChDocTypes as? MutableList<ChDocTypesVo>)?.add(0, ChDocTypesVo(selectorDocs?.getSelectedKey(), mutableListOf, true))
                // When the insert succeeds, the new group holds one image, so this disables upload
                // only when maxSize is 1.
                if (tempChDocTypes.getOrNull(0)?.imageObjectVos?.size == maxSize) {
                    btnUpload?.setEnable(false)
                }
            }
        }
    }

    private fun setListener() {
        btnUpload?.setTouchListener(uploadListener)
        btnSubmit?.setTouchListener(submitListener)
        btnCancel?.setTouchListener(cancelListener)
    }

    /**
     * Looks up the selected type in the full type list and publishes its byte limit as
     * "$max_file_size$" widget data. When the type isn't found, both cached values keep their
     * earlier contents.
     */
    private fun setSizeAndFileFormat(it: List<ChDocTypesVo>?) {
        val chDocTypesVo = it?.find { it.documentType == selectorDocs?.getSelectedKey() }
        chDocTypesVo?.let { Vo ->
            CacheManager.getInstance().addWidgetData("\$max_file_size\$",Vo.fileSizeBytes.toString())
            val allowedExtns = Vo.allowedExtns
            if (!allowedExtns.isNullOrEmpty()) {
                // "pdf,jpg" becomes "pdf, jpg" for display. When the type has no extensions, the
                // previously cached value is removed.
                val replaceAll = ",".toRegex().replace(allowedExtns, ", ")
                CacheManager.getInstance().addWidgetData("\$file_formats\$", replaceAll)
            } else {
                CacheManager.getInstance().removeWidgetData("\$file_formats\$")
            }
        }
    }


    /**
     * Opens the image picker as a bottom dialog, wired back to this fragment through an
     * ImageSelectionHandler.
     */
    private fun showFetchedImage() {
        val tempChDocTypes = tempChDocTypes
        // The selected type's image count is checked against maxSize. The check is skipped when no
        // group exists yet.
        if (!tempChDocTypes.isNullOrEmpty()) {
            var totalImages = 0
            for (i in 0 until tempChDocTypes.size) {
                if (!tempChDocTypes[i].documentType.equals(selectorDocs?.getSelectedKey(), ignoreCase = true)) continue
                // Counts across every group matching the selected type, ignoring case.
                totalImages += tempChDocTypes[i].imageObjectVos?.size ?: 0
            }
            if (totalImages >= maxSize) {
                return
            }
        }

        // This must run before "$file_formats$" is read from the cache below, so the picker shows
        // the formats of the currently selected type.
        setSizeAndFileFormat(chDocTypesVoList)
        val imageSelectorConfiguration = ImageSelector.ImageSelectorConfiguration()
        imageSelectorConfiguration.setTextMsg(RoomDataBaseUtil.getMessageText("11993"))
        imageSelectorConfiguration.setFormatsStr(CacheManager.getInstance().getWidgetData()["\$file_formats\$"])
        val newInstance = ImageSelector()
        // The handler receives picks and deletions and calls back into this fragment. It gets the
        // same selector instance so it can dismiss it.
        newInstance.setCallBack(ImageSelectionHandler(newInstance, this), this, imageSelectorConfiguration)
        this.showBottomDialogWithBlurredBackground(childFragmentManager, newInstance)
    }


    internal fun showFileErrorDialog() {
        // This fragment is the dialog callback, so the dialog's buttons end in onButtonClick,
        // which dismisses it.
        val genericInfoDialog = GenericInfoDialog(activity, "FileTypeErrorDialog",this)
        (activity as? BaseActivity)?.showBlurredDialog(genericInfoDialog)
    }

    @SuppressLint("SetTextI18n")
    private fun submitImagesToPreviousVC() {
        val arrayList = ArrayList<ImageObjectVo>()
        val tempChDocTypes = tempChDocTypes
        if(!tempChDocTypes.isNullOrEmpty()){
            for (i in tempChDocTypes.indices){
                tempChDocTypes[i]?.imageObjectVos?.let {
                    it?.let { images ->
                        arrayList.addAll(images)
                    }
                }
            }
        }

        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromTransactionDetailKey,true,)
        transactionHistory?.imageObjectVoList = arrayList
        transactionHistory?.chDocTypesVoList = this.tempChDocTypes
        transactionHistory?.attachmentsAdded = true
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionDetailObjKey,transactionHistory,)
        disputedAttachmentsAdded?.setAttachmentData(transactionHistory)
        this.onLeftButtonClicked()
    }

    /**
     * The mandatory check passes only once at least one document group exists.
     */
    override fun buttonWgtCheckMandatoryFields(): Boolean {
        return !tempChDocTypes.isNullOrEmpty()

    }

    /**
     * Shared by the file-type error and removal dialogs; any button press just dismisses the
     * dialog.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        dismissDialog()
    }


    override fun onTextChange(tag: String?) {
    }

    /**
     * Overrides the view controller's title property with a literal value and pushes the updated
     * properties to the parent navigation and the tab pager.
     */
    fun changeModuleTitle(titleName: String?) {
        val mutableMap = moduleContainerCallback?.getUpdatedVCProps(vc_id)
        val viewControllerDao = ViewControllerDao().apply {
            this.valueType = "value"
            this.propertyValue = titleName

        }
        mutableMap?.put("vc_title_msg_id", viewControllerDao)
        moduleContainerCallback?.updateParentNavigation(context, mutableMap, vc_id, true, true)
        moduleContainerCallback?.updateNavigationTabPager()
    }



    /**
     * Same limit check as handleUpdateButton, but keyed on the newly chosen value passed in:
     * upload is disabled if that type's group is full and enabled otherwise. Example: with maxSize
     * 3 and a chosen type whose group holds 3 images, upload is disabled.
     */
    override fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget?) {
        tempChDocTypes?.let {chDocTypesVoList->
            val size = chDocTypesVoList.size
            var flag = false
            loop@ for (i in 0 until size) {
                val docType = chDocTypesVoList[i].documentType
                if (docType.equals(newSelectedValue?.key, ignoreCase = true)
                    && chDocTypesVoList[i].imageObjectVos.size == maxSize
                ) {
                    btnUpload?.setEnable(false)
                    flag = true
                    break@loop
                }
            }
            if (!flag) btnUpload?.setEnable(true)
        }
    }

    /**
     * A manageDispute value of "Y" pops this module; anything else, including null, jumps to
     * DisputeTransactionsDetail.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (!isFromManageDispute.isNullOrEmpty() && isFromManageDispute == "Y") {
            moduleContainerCallback?.popCurrentModule()
        } else {
            moduleContainerCallback?.jumpTo(DisputeTransactionsDetail::class.java.simpleName)
        }
        return true
    }

    /**
     * Cleanup after an image removal. The emptied group is pruned first, so the upload check and
     * the rebuilt list both see the pruned groups.
     */
    fun removeSpecificObject() {
        handleTempArrayForDeletion()
        handleUpdateButton()
        setAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Each time the page becomes visible, state is rebuilt from shared data: groups start
        // empty, limits and types come from the payload, and the view setup runs in order.
        super.setMenuVisibility(menuVisible)
        if(menuVisible){
            tempChDocTypes = ArrayList()
            isFromManageDispute = moduleContainerCallback?.getData("manageDispute")
            disputedAttachmentsAdded = moduleContainerCallback?.getSharedObjData("attachmentCallback") as? AttachmentDataCallback

            transactionHistory = moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionDetailObjKey) as? TransactionHistory

            val logDisputeData = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData
            logDisputeData?.allowedExtns?.let {
                if(!it.isNullOrEmpty()){
                    this.allowedExtensions = logDisputeData.allowedExtns
                }
            }
            // Falls back to 0 when the payload has no count. With groups present, the check in
            // showFetchedImage then always returns early, since any total is at least 0.
            maxSize = logDisputeData?.lmtDispAttchmntCount?.toInt() ?: 0
            chDocTypesVoList = logDisputeData?.chDocTypesList

            val isOnEdit = moduleContainerCallback?.getWidgetSharedData("EditMode")
            // Edit mode is consumed by resetting the flag to "N". Only the first visible pass
            // after the flag is set reuses transactionHistory's groups, and those groups are
            // edited in place, not copied.
            if ("Y".equals(isOnEdit,ignoreCase = true)) {
                changeModuleTitle(RoomDataBaseUtil.getMessageText("12867"))
                moduleContainerCallback?.addWidgetSharedData("EditMode", "N")
                tempChDocTypes = transactionHistory?.chDocTypesVoList as? MutableList<ChDocTypesVo>
                isEdit = true
            }
            // Widgets must be resolved before the listener, selector and adapter setup use them.
            initView()
            setListener()
            initDocSelector(selectorDocs)
            setAdapter()
        }
    }


}
