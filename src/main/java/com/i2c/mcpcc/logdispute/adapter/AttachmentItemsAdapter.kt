/*
 * Binds a list of dispute attachments to RecyclerView rows; a row shows the attachment name, or
 * "dispute_image.jpeg" when it has none. Tapping a name opens an ImageSelector bottom dialog with
 * that item's bitmap or uri. Removal can start from the row's cross button or from the viewer's
 * delete callback. Either path stores the row index in position and shows the
 * "RemoveDisputeAttachments" dialog with this adapter as its callback. onButtonClick then reads
 * position, drops that item, refreshes the attachment view and dismisses the viewer, so position
 * and imageSelector are state shared across these calls.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.DisputeAttachmentView
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.fragment.ImageSelector.ImageSelectorCallback
import com.i2c.mobile.base.fragment.ImageSelector.ImageSelectorConfiguration
import com.i2c.mobile.base.fragment.ImageSelector.ViewMode.ViewOnly
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class AttachmentItemsAdapter(
    private val context: Activity?,
    private val imageObjectVos: List<ImageObjectVo>?,
    appWidgetsProperties: Map<String, Map<String, String>>?,
    val fragment: BaseFragment?, private val attachmentView: DisputeAttachmentView?, private val configuration: Configuration?

) :
    RecyclerView.Adapter<AttachmentItemsAdapter.MyViewHolder>(),
    DialogCallback {
    /**
     * Button tag from the removal dialog that confirms deletion in onButtonClick.
     */
    private val tagRemove = "7"
    /**
     * Holds the viewer most recently opened by showFetchedImage; each tap replaces it, and a
     * confirmed removal dismisses it.
     */
    private var imageSelector: ImageSelector? = null
    private val appWidgetsProperties: Map<String, Map<String, String>>? = appWidgetsProperties
    /**
     * Index of the row awaiting removal; only the latest request is kept. Example: tapping the
     * cross on row 2 sets it to 2, and the confirm button then removes index 2.
     */
    var position = 0

    private val dispImageName = "dispute_image.jpeg"

    inner class MyViewHolder(itemView: View?) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        internal var lblDocName: LabelWidget? = null
        internal var btnCross: BaseWidgetView? = null
        private var cvRoundedView: ContainerWidget? = null

        init {
            // If a view is missing or not the expected widget type, the field stays null and
            // binding skips it through the null-safe calls.
            lblDocName = itemView?.findViewById<BaseWidgetView>(R.id.lblDocName)?.widgetView as? LabelWidget
            btnCross = itemView?.findViewById(R.id.btnCross)
            cvRoundedView = itemView?.findViewById<BaseWidgetView>(R.id.cvRoundedView)?.widgetView as? ContainerWidget
            btnCross?.widgetView?.applyMargins("3,5,10,5")
        }
    }


    override fun onBindViewHolder(
        holder: MyViewHolder,
        @SuppressLint("RecyclerView") listPosition: Int
    ) {
        val imageObjectVo = imageObjectVos?.get(listPosition)
        holder.lblDocName?.text = imageObjectVo?.imgName ?: dispImageName
        // The cross is hidden only when viewOnly is explicitly true; a null configuration or a
        // null flag keeps it visible.
        holder.btnCross?.visibility = if (configuration?.viewOnly != true) View.VISIBLE else View.GONE
        // The click listener captures listPosition at bind time, so the viewer reports the index
        // the row had when it was last bound.
        holder.lblDocName?.setOnClickListener {
            showFetchedImage(
                context, imageObjectVo?.image, imageObjectVo?.uri, listPosition,
                configuration?.viewOnly == true
            )
        }
        holder.lblDocName?.adjustTouchTarget()
        // position is set before the dialog opens, because onButtonClick has no other way to know
        // which row to remove. The dialog is only shown when the fragment is an MCPBaseFragment.
        holder.btnCross?.setOnClickListener {
            position = listPosition
            if (fragment is MCPBaseFragment) {
                (fragment).moduleContainerCallback?.showDialogOfOtherModule(
                    "RemoveDisputeAttachments", this
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_dispute_atatchment_multistate,
                parent,
                false
            )
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return imageObjectVos?.size ?: 0
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tagRemove == tag) {
            // the item is only dropped when the given list can be modified
            (imageObjectVos as? MutableList<ImageObjectVo>)?.removeAt(position)
            // Refresh and viewer dismissal run even when the list could not be modified.
            attachmentView?.refresh()
            imageSelector?.dismiss()
        }
    }

    override fun onTextChange(s: String?) {
        //intentionally blank
    }

    /**
     * Bridges the viewer's delete action back to the adapter; attach callbacks are ignored.
     */
    class ImageCallback(
        private val position: Int?,
        private val adapter: AttachmentItemsAdapter
    ) :
        ImageSelectorCallback {
        override fun onImageAttached(bitmap: Bitmap?, thumbnail: Bitmap?, fileName: String?) {
            //intentionally blank
        }

        override fun onDocFileAttached(uri: Uri?, name: String?) {
            //intentionally blank
        }

        override fun onDeleteImage(bitmap: Bitmap?, vararg data: Any?) {
            // A null position leaves the previously stored index in place, so a confirmation would
            // act on that older row.
            if (position != null)
                adapter.position = position
            if (adapter.fragment is MCPBaseFragment) {
                (adapter.fragment as MCPBaseFragment).moduleContainerCallback?.showDialogVC(
                    "RemoveDisputeAttachments",
                    adapter
                )
            }
        }
    }

    private fun showFetchedImage(
        context: Context?,
        bitmap: Bitmap?,
        uri: Uri?,
        position: Int?,
        isViewOnly: Boolean?
    ) {
        // A fresh selector is built per tap. A bitmap takes precedence over a uri, and with
        // neither no image source is set.
        imageSelector = ImageSelector()
        if (bitmap != null) {
            imageSelector?.setBitmap(bitmap)
        } else if (uri != null) {
            imageSelector?.setUri(uri)
        }
        val selectorConfiguration = ImageSelectorConfiguration()
        // View-only mode turns off actions and uses the ViewOnly mode; otherwise deleteMode is
        // switched on.
        if (isViewOnly == true) {
            selectorConfiguration.allowAction = false
            selectorConfiguration.viewMode = ViewOnly
        } else {
            selectorConfiguration.deleteMode = true
        }
        // The dismiss lambda forwards to onDialogDismissed only when the context is a
        // BaseActivity.
        imageSelector?.setCallBack(
            ImageCallback(
                position,
                this
            ), { (context as? BaseActivity)?.onDialogDismissed() }, selectorConfiguration
        )
        (context as? BaseActivity)?.showBottomBlurredDialog(
            fragment?.childFragmentManager,
            imageSelector
        )
    }
}
