/*
 * Shows a horizontal strip of dispute attachments, each cell holding a rounded thumbnail and a
 * name truncated in the middle. Items that carry a bitmap are scaled directly, and any other item
 * is opened from its Uri with Pdfium so its first page becomes the thumbnail. Tapping a thumbnail
 * opens an ImageSelector bottom sheet whose delete action stores the tapped index in position and
 * asks the fragment's container to show a removal dialog, with this adapter as the dialog
 * callback. When that dialog reports the remove tag, onButtonClick deletes the stored index, so
 * onDeleteImage must have run first.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.logdispute.fragments.DisputeAttachments
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.fragment.ImageSelector
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.IOException

/**
 * Removal casts imageObjectVos to a MutableList, so items are removed only when the caller passed
 * a mutable list; the adapter keeps the caller's list reference and shares it with the caller.
 */
class HorizontalViewAdapter(private val context: Activity?, private val imageObjectVos: List<ImageObjectVo?>?, private val appWidgetsProperties: Map<String?, Map<String?, String?>?>?, private val fragment: BaseFragment?, private val isDeleteAllowed: Boolean?) : RecyclerView.Adapter<HorizontalViewAdapter.MyViewHolder>(), DialogCallback {

    private val TAG_REMOVE = "7"
    private val ADJUSTMENT_VALUE = "120"
    private val DISP_IMAGE_NAME = "dispute_image.jpeg"
    /**
     * Index of the attachment awaiting removal; it is written only in onDeleteImage and read in
     * onButtonClick, defaulting to 0.
     */
    var position=0

    /**
     * Stretches the source with separate x and y factors, so the aspect ratio is not kept: a
     * 200x100 source scaled to 120x150 uses factors 0.6 and 1.5. A null source yields a blank
     * transparent bitmap of the wanted size, which serves as a placeholder.
     */
    private fun scaleBitmap(bitmap: Bitmap?, wantedWidth: Int?, wantedHeight: Int?): Bitmap {
        val output = Bitmap.createBitmap(wantedWidth ?: 0, wantedHeight ?: 0, Bitmap.Config.ARGB_8888)
        val m = Matrix()
        if (bitmap != null) {
            m.setScale(if (wantedWidth != null) wantedWidth.toFloat() / bitmap.width else 0f, if (wantedHeight != null) wantedHeight.toFloat() / bitmap.height else 0f)
        }
        val canvas = Canvas(output)
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, m, Paint())
        }
        return output
    }

    // Renders the first page of the document as the thumbnail.
    private fun setPdf(uri: Uri?,imgDoc: ImageWidget?) {
        try {
            val pdfiumCore = PdfiumCore(context)
            // With a null uri the descriptor stays null and is handed to Pdfium as is.
            val fd: ParcelFileDescriptor? = uri?.let { context?.contentResolver?.openFileDescriptor(it, "r") }
            val pdfDocument: PdfDocument = pdfiumCore.newDocument(fd)
            pdfiumCore.openPage(pdfDocument, 0)
            val width: Int = pdfiumCore.getPageWidth(pdfDocument, 0)
            val height: Int = pdfiumCore.getPageHeight(pdfDocument, 0)
            val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height)
            // The page is already rasterized into bmp, so the document and descriptor can be
            // closed before scaling.
            pdfiumCore.closeDocument(pdfDocument)
            fd?.close()
            imgDoc?.setAllRoundedBitmap(scaleBitmap(bmp, AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)))
        } catch (ex: IOException) {
            ex.localizedMessage
            // Only IOException is caught; it leaves a blank placeholder of the normal thumbnail
            // size.
            imgDoc?.setAllRoundedBitmap(scaleBitmap(null, AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)))
        }
    }

    private var imageSelector: ImageSelector? = null

    /**
     * A new ImageSelector replaces the stored one on every tap, so onButtonClick dismisses only
     * the most recent sheet. A bitmap is shown in preference to the uri, and delete mode is on
     * only when isDeleteAllowed is true.
     */
    private fun showFetchedImage(context: Context?, bitmap: Bitmap?, uri: Uri?, position: Int?) {
        imageSelector = ImageSelector()
        imageSelector!!.apply {
            if (bitmap != null)
                setBitmap(bitmap)
            else
                setUri(uri)
            val imageSelectorConfiguration = ImageSelector.ImageSelectorConfiguration().apply {
                setDeleteMode(isDeleteAllowed == true)
            }
            setCallBack(object : ImageSelector.ImageSelectorCallback {
                override fun onImageAttached(bitmap: Bitmap?, bitmap1: Bitmap?, filePath: String?) {

                }

                override fun onDeleteImage(bitmap: Bitmap?, vararg args: Any?) {
                    // A null index falls back to 0.
                    this@HorizontalViewAdapter.position = position ?: 0
                    // The removal dialog is requested only when the fragment is a
                    // DisputeAttachments; for any other fragment, deleting does nothing.
                    if (fragment is DisputeAttachments) fragment.moduleContainerCallback?.showDialogVC("RemoveDisputeAttachments", this@HorizontalViewAdapter)
                }

                override fun onDocFileAttached(uri: Uri?, path: String?) {

                }

            }, { (context as? BaseActivity)?.onDialogDismissed() },imageSelectorConfiguration)
        }

        (context as? BaseActivity)?.showBottomBlurredDialog(fragment?.childFragmentManager, imageSelector)
    }

    override fun getItemCount(): Int {
        return imageObjectVos?.size ?: 0
    }

    inner class MyViewHolder(itemView: View?) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        /**
         * Both widgets are unwrapped from their BaseWidgetView containers and are null when the
         * view is missing or of another type, so every later use goes through safe calls.
         */
        val imgDoc = ((itemView?.findViewById<BaseWidgetView>(R.id.imgDoc))?.widgetView as? ImageWidget)
        val lblDocName = (itemView?.findViewById<BaseWidgetView>(R.id.lblDocName))?.widgetView as? LabelWidget
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.attachment_horizontal_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val imgObj = imageObjectVos?.get(position)
        // These dimensions match the ones passed to scaleBitmap, so the thumbnail bitmap fills its
        // view exactly.
        holder.imgDoc?.layoutParams = FrameLayout.LayoutParams(AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)).apply {
            setMargins(AppUtils.percentWidth("5", context ), AppUtils.percentWidth("20", context ), AppUtils.percentWidth("5", context ), 0)

        }
        holder.lblDocName?.layoutParams = FrameLayout.LayoutParams(AppUtils.percentWidth(ADJUSTMENT_VALUE, context), FrameLayout.LayoutParams.WRAP_CONTENT)
        holder.lblDocName?.setEllipsize(TextUtils.TruncateAt.MIDDLE)
        holder.lblDocName?.text = imgObj?.imgName ?: DISP_IMAGE_NAME
        // A bitmap item is drawn directly; any item without one is treated as a PDF and rendered
        // from its uri.
        if (imgObj?.image != null)
            holder.imgDoc?.setAllRoundedBitmap(scaleBitmap(imgObj.image, AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)))
        else
            setPdf(imgObj?.uri,holder.imgDoc)
        // Any non-null value enables tapping, including false; only true lets the viewer delete.
        if (isDeleteAllowed != null) {
                holder.imgDoc?.setOnClickListener {
                    // The position captured at bind time becomes the removal index if the user
                    // deletes from the sheet.
                    if(context!=null) showFetchedImage(context, imgObj?.image, imgObj?.uri, position)
                }
        }
    }

    /**
     * Only TAG_REMOVE acts: the stored index is removed from the list, the DisputeAttachments
     * fragment is told to drop its object, and then the viewer sheet is closed.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (TAG_REMOVE == tag) {
            (imageObjectVos as? MutableList<ImageObjectVo?>)?.removeAt(position)
            if (fragment is com.i2c.mcpcc.logdispute.fragments.DisputeAttachments) (fragment as DisputeAttachments).removeSpecificObject()
            imageSelector?.dismiss()
        }
    }

    /**
     * Text changes from the dialog are ignored.
     */
    override fun onTextChange(tag: String?) {

    }
}
