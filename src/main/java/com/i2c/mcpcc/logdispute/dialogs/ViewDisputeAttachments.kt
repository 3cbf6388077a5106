/*
 * Shows a dialog that lists a dispute's attachment document types in a vertical RecyclerView. It
 * has a close button, and an edit button that is shown only when editing is allowed; edit hands
 * the transaction and dispute payload to the module container and jumps to the attachments screen.
 * show() drives all setup: it calls the base show, registers the dialog as its own listener,
 * inflates the list layout, and then builds or rebinds the adapter. The "Attachments" widget
 * properties are read from the local database and kept for later shows, and dismissal is passed on
 * to the owning fragment.
 */
package com.i2c.mcpcc.logdispute.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.AttachmentsAdapter
import com.i2c.mcpcc.logdispute.fragments.DisputeAttachments
import com.i2c.mcpcc.logdispute.fragments.DisputeFragmentHelper
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class ViewDisputeAttachments(
    context: Context,
    private val fragment: MCPBaseFragment,
    private val chDocTypesVos: List<ChDocTypesVo>?,
    private val transaction: TransactionHistory?,
    private val logDispute: LogDisputeData?,
    private val isEditAllowed: Boolean?
) : DynamicDialog(context), DialogListener {

    private val logDisputeHelper by lazy { DisputeFragmentHelper() }

    /**
     * Kept across show() calls and null until the first show that has a non-null document list.
     */
    private var attachmentsAdapter: AttachmentsAdapter? = null

    private var recyclerView: RecyclerView? = null;

    /**
     * Cached widget properties, fetched again only while they are null or empty.
     */
    private var attachmentVCWidgetsProperties: Map<String, Map<String, String>>? = null

    private fun initView(){
        val llViewWithVcId: LinearLayout? = dialogView.findViewById<LinearLayout>(R.id.llViewWithVcId)
        // Clearing the container first stops a second show() from stacking a new list under the
        // old one.
        llViewWithVcId?.removeAllViews()
        WidgetInflater.addPropertyWidget(
            llViewWithVcId, R.layout.attachment_recycler_view, null, fragment, "Attachments"
        )
        // Looked up again on every initView, because the list view is inflated anew each time.
        recyclerView = llViewWithVcId?.findViewById(R.id.rv_attachment)

        // The button is the inner widget of a BaseWidgetView; if either cast fails this is null
        // and the close button gets no listener.
        val btnClose: ButtonWidget? = (dialogView.findViewById<View>(R.id.btnClose) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnClose?.setOnClickListener {
            dismiss()
        }

        val btnEdit: ButtonWidget? = (dialogView.findViewById<View>(R.id.btnEdit) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // isEditAllowed is nullable, so null is treated like false and the edit button is hidden.
        if(isEditAllowed == true){
            btnEdit?.visibility = View.VISIBLE
            btnEdit?.setOnClickListener(View.OnClickListener {
                // The shared data is stored before jumpTo so that it is already in place when the
                // attachments screen is reached.
                fragment.moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionDetailObjKey, transaction)
                fragment.moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputePayloadKey, logDispute)
                fragment.baseModuleCallBack?.addWidgetSharedData("EditMode","Y")
                fragment.moduleContainerCallback?.jumpTo(DisputeAttachments::class.java.simpleName)
                dismiss()
            })
        }else btnEdit?.visibility = View.GONE
    }

    private fun setAdapter(chDocTypesVos:List<ChDocTypesVo>){
        if (attachmentVCWidgetsProperties.isNullOrEmpty())
            attachmentVCWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait("Attachments")
        // The adapter is created once and keeps the list it was given then. Later calls attach it
        // to the newly inflated RecyclerView and notify it of changes.
        if(attachmentsAdapter != null) {
            attachmentsAdapter?.notifyDataSetChanged()
            // A new layout manager is needed because RecyclerView rejects a layout manager that is
            // already attached to a different RecyclerView.
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = attachmentsAdapter
        } else {
            attachmentsAdapter = AttachmentsAdapter(
                fragment.activity,
                chDocTypesVos,
                attachmentVCWidgetsProperties,
                fragment,
                false
            )
            val attachmentLayoutManager = LinearLayoutManager(context)
            attachmentLayoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView?.layoutManager = attachmentLayoutManager
            recyclerView?.adapter = attachmentsAdapter
        }
    }

    override fun getVcId(): String {
        return ViewDisputeAttachments::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle) {
        super.onCreate(savedInstanceState)
    }

    /**
     * This runs because show() registers this dialog as its own DialogListener.
     */
    override fun onDialogDismissed() {
        fragment.onDialogDismissed()
    }

    override fun show() {
        super.show()
        setDialogListener(this)
        // setAdapter must run after initView, because it binds to the recyclerView that initView
        // looks up. When the list is null no adapter is set and the dialog shows an empty list.
        initView()
        chDocTypesVos?.let { setAdapter(it) }
    }

    override fun getViewResId(): Int = R.layout.layout_viewattach_dialog
}
