/*
 * Lists the card designs in a RecyclerView and lets the user pick one through parentDialog. Image
 * bytes come from the CacheManager design cache when they are present. Otherwise the holder
 * requests them from CardEnrollmentService, and DesignImageCallback passes the body to
 * downloadImage. downloadImage caches the bytes and either shows them or stores them on the
 * CardDesign in designList. A progress dialog is shown for each request and hidden by the
 * callback.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cardenrollment.fragments.CardEnrDesignPicker
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.ResponseBody

class DesignPickerAdapter(private val context: Activity?, private val designList: MutableList<CardDesign>?, private val appWidgetProps: Map<String, Map<String, String>>?, internal val parentDialog: CardEnrDesignPicker?, private val enrollmentPackage: EnrollmentPackage?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return designList?.count() ?: 0
    }

    /**
     * The click listener captures the bound position rather than reading adapterPosition, which
     * the RecyclerView lint check would flag.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as? DesignViewHolder
        val cardDesign = designList?.get(position)
        viewHolder?.ivCardDesign?.setOnClickListener {
            parentDialog?.cardDesignSelected(designList?.get(position))
        }
        // A request is made only when neither the cache nor the design object has image bytes, so
        // a row is fetched at most until its bytes are cached.
        if (CacheManager.getInstance().getDesignCacheData(cardDesign?.cardDesignId) == null && cardDesign?.cardDesignImage == null) {
            parentDialog?.fragment?.showProgressDialog()
            viewHolder?.setCardDesign(cardDesign, position)
        } else {
            // Only the cache is read here, and when it has bytes they are shown without any
            // request.
            val byteArray = CacheManager.getInstance().getDesignCacheData(cardDesign?.cardDesignId)
            if (byteArray != null) {
                viewHolder?.setCardDesign(cardDesign, position, byteArray)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DesignViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_design_picker_item, null, false), appWidgetProps)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Writes the bytes onto the design object and puts that object back at position, so later
     * binds see cardDesignImage as set.
     */
    private fun updateCardDesignImage(cardDesign: CardDesign?, position: Int, cardImage: ByteArray?) {
        cardDesign?.cardDesignImage = cardImage
        if (designList?.get(position) != null)
            designList[position] = cardDesign as CardDesign
    }

    /**
     * Each holder sizes its image at creation and loads its design image either from bytes it is
     * given or through a service request.
     */
    inner class DesignViewHolder(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        val ivCardDesign: ImageWidget?

        init {
            ivCardDesign = (itemView.findViewById<View>(R.id.iv_cardDesign) as? BaseWidgetView)?.widgetView as? ImageWidget

            // Size the card image relative to the screen; vertical cards are narrower and centred
            val cardOrientation = Methods.getAppProperty2("card_orientation")
            val imageWidgetLayoutParams = ivCardDesign?.layoutParams as? FrameLayout.LayoutParams
            // For example, on a 2000 px tall screen a horizontal card gets a height of 560 px, and
            // a vertical card gets 920 px by 600 px; both sizes are taken from the screen height.
            if (cardOrientation.isNullOrEmpty() || !cardOrientation.equals("vertical", true)) {
                imageWidgetLayoutParams?.height = (AppUtils.getScreenHeight(context) * 0.28).toInt()

            } else {
                imageWidgetLayoutParams?.height = (AppUtils.getScreenHeight(context) * 0.46).toInt()
                imageWidgetLayoutParams?.width = (AppUtils.getScreenHeight(context) * 0.30).toInt()
                imageWidgetLayoutParams?.gravity = Gravity.CENTER_HORIZONTAL
            }
            itemView.requestLayout()
        }

        /**
         * DesignImageCallback calls this only with a non-null body, and the !! below relies on
         * that.
         */
        fun downloadImage(body: ResponseBody?, cardDesign: CardDesign?, position: Int) {
            // If reading throws IOException, nothing is cached or shown, so a later bind fetches again.
            var array = ByteArray(0)
            try {
                val mInputStream = body?.byteStream()
                array = readFully(mInputStream!!)
            } catch (e: IOException) {
                e.toString()
                return
            }
            CacheManager.getInstance().cacheDesignData(cardDesign?.cardDesignId, array)
            // If the holder still shows this position the image is drawn now; if it was recycled
            // to another row, the bytes are only stored on the list item for its next bind.
            if (adapterPosition == position) this.setCardDesign(cardDesign, position, array) else updateCardDesignImage(cardDesign, position, array)
        }

        /**
         * Copies the stream in 8 KB chunks until read returns -1, so a 20,000-byte body takes
         * writes of 8192, 8192 and 3616 bytes.
         */
        fun readFully(input: InputStream): ByteArray {
            val buffer = ByteArray(1024 * 8)
            var bytesRead: Int = input.read(buffer)

            val out = ByteArrayOutputStream()
            while (bytesRead != -1) {
                out.write(buffer, 0, bytesRead)
                bytesRead = input.read(buffer)
            }
            return out.toByteArray()
        }

        /**
         * Nothing is requested for a null or empty design id, and the progress dialog shown before
         * this call is then left open.
         */
        fun setCardDesign(cardDesign: CardDesign?, position: Int) {
            val cardDesignId: String? = cardDesign?.cardDesignId
            if (!cardDesignId.isNullOrEmpty()) {
                val requestParamMap = HashMap<String, String?>()
                requestParamMap["cardEnrollment.cardDesignId"] = cardDesignId
                requestParamMap["cardEnrollment.cardProgramId"] = enrollmentPackage?.defCardPrgId
                // The callback keeps this holder and the bound position, which downloadImage later
                // compares with adapterPosition.
                ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).getCardDesignImage(requestParamMap).enqueue(DesignImageCallback(this@DesignPickerAdapter, this, cardDesign, position))
            }
        }

        /**
         * Null bytes show the placeholder icon, and bytes that fail to decode leave the current
         * image unchanged.
         */
        fun setCardDesign(cardDesign: CardDesign?, position: Int, cardDesignByteArray: ByteArray?) {
            if (cardDesignByteArray != null) {
                updateCardDesignImage(cardDesign, position, cardDesignByteArray)
                val bitmap = AppUtils.decodeBitmap(cardDesignByteArray, context)
                if (bitmap != null)
                    ivCardDesign?.setBitmapImage(bitmap)
            } else {ivCardDesign?.setImageResource(R.drawable.ic_othertransactions) }
        }

    }
}
