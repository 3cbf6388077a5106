/*
 * Pages through card designs for ordering a supplementary card, one image per page. Each page's
 * image comes from the CacheManager design cache, else from bytes already on the design, else from
 * a fetchCardDesignDetail request whose body is read fully, cached by design id and stored back on
 * the design. designViews maps each position to its image widget so asynchronous callbacks update
 * the right page, while ivCardDesign only holds the most recently inflated widget. Missing ids,
 * failed requests, null bodies and read errors all fall back to the placeholder drawable.
 */
package com.i2c.mcpcc.orderSupplementry.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardDesignInfo
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardProgDesign
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.m1.network.OrderSuppApi
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class CardDesignPagerAdapter(
        private val designList: ArrayList<CardProgDesign?>?,
        private val selectedCard: CardDao?,
        private val appWidgetProps: Map<String, Map<String, String>>?,
        private val baseFragment: OrderSuppCardDesignInfo?,
        private val cardProgram: CardProgram?
) : PagerAdapter() {

    private var ivCardDesign: ImageWidget? = null

    /**
     * Keyed by pager position; entries are added in instantiateItem and are not removed in
     * destroyItem.
     */
    private val designViews = HashMap<Int, ImageWidget?>()

    private fun downloadCardDesign(design: CardProgDesign?, position: Int) {

        // If the shared object is missing or not a CardLinkType, linkId is null and the
        // placeholder branch below runs without a request.
        val linkType = baseFragment?.moduleContainerCallback?.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType

        // Design id, card reference and link id must all be non-empty; the program id is sent even
        // when it is null.
        if (!design?.cardDesignId.isNullOrEmpty()
                && !selectedCard?.cardReferenceNo.isNullOrEmpty()
                && !linkType?.linkId.isNullOrEmpty()) {

            val models = HashMap<String, String?>()
            models["orderSuppCardInfo.cardReferenceNo"] = selectedCard?.cardReferenceNo
            models["orderSuppCardInfo.cardPrgId"] = cardProgram?.cardProgId
            models["orderSuppCardInfo.cardDesignId"] = design?.cardDesignId
            models["orderSuppCardInfo.cardLinkType"] = linkType?.linkId

            ServiceLocator.getServiceManager().getService<OrderSuppApi>(OrderSuppApi::class.java)
                    .fetchCardDesignDetail(models)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                            // Failed downloads show the placeholder image.
                            baseFragment?.hideProgressDialog()
                            designViews[position]?.setImageResource(R.drawable.ic_card_placeholder)
                        }

                        override fun onResponse(call: Call<ResponseBody>?,
                                                response: Response<ResponseBody>?) {
                            // Every outcome dismisses the progress dialog shown in instantiateItem
                            // before this download started.
                            baseFragment?.hideProgressDialog()
                            // Retrofit gives a null body for unsuccessful HTTP responses, so those
                            // show the placeholder too.
                            val body = response?.body()
                            if (body != null) {
                                downloadImage(body, design, position)
                            } else
                                designViews[position]?.setImageResource(R.drawable.ic_card_placeholder)

                            baseFragment?.hideProgressDialog()
                        }
                    })
        } else {
            baseFragment?.hideProgressDialog()
            designViews[position]?.setImageResource(R.drawable.ic_card_placeholder)
        }
    }

    private fun downloadImage(body: ResponseBody?, design: CardProgDesign?, position: Int) {

        // If reading fails, the placeholder is shown and nothing is cached or stored on the design.
        var designBitmap = ByteArray(0)
        try {
            designBitmap = readFully(body?.byteStream())
        } catch (e: IOException) {
            e.toString()
            designViews[position]?.setImageResource(R.drawable.ic_card_placeholder)
            return
        }
        // Caching before display means a page re-created later takes the cache branch in
        // instantiateItem instead of downloading again.
        CacheManager.getInstance().cacheDesignData(design?.cardDesignId, designBitmap)
        setCardDesign(design, position, designBitmap)
    }

    private fun initializeViews(view: View) {
        AppUtils.setWidgetPropertiesRecursive(view as ViewGroup, appWidgetProps)
        ivCardDesign = (view.findViewById<View>(R.id.iv_card_design) as? BaseWidgetView)?.getWidgetView() as? ImageWidget
        ivCardDesign?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 24% of screen height, e.g. a 2000 px screen gives 480 px, with toInt dropping
        // any fraction.
        ivCardDesign?.layoutParams?.height = (AppUtils.getScreenHeight((baseFragment?.context as? Activity)) * 0.24).toInt()
        ivCardDesign?.getImageView()?.scaleType = ImageView.ScaleType.FIT_XY
        ivCardDesign?.requestLayout()
    }

    private fun setCardDesign(design: CardProgDesign?, pos: Int, array: ByteArray?) {
        if (array != null) {
            updateCardDesignImage(design, pos, array)
            // The bytes are stored on the design before decoding, so they are kept even when
            // decoding returns null and the widget keeps its current image.
            val bitmap = AppUtils.decodeBitmap(array, baseFragment?.context)
            if (bitmap != null)
                designViews[pos]?.setBitmapImage(bitmap)
        } else
            designViews[pos]?.setImageResource(R.drawable.ic_card_placeholder)
    }

    private fun updateCardDesignImage(design: CardProgDesign?, pos: Int, image: ByteArray) {
        design?.cardDesignImage = image
        // Only a position that already holds a design is replaced; a null slot stays null.
        if (designList?.get(pos) != null)
            designList.set(pos, design)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as? View)
    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return designList?.size ?: 0
    }

    fun getItem(pos: Int): CardProgDesign? {
        return designList?.get(pos)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(baseFragment?.context)
        val layout = inflater.inflate(R.layout.item_order_supp_card_design, container, false) as ViewGroup

        initializeViews(layout)
        // initializeViews has just pointed ivCardDesign at this page's widget, so it is recorded
        // by position before any download callback needs it.
        designViews[position] = ivCardDesign

        val design = designList?.get(position)

        val designCacheData = CacheManager.getInstance().getDesignCacheData(design?.cardDesignId)
        // Downloads only when the cache has no bytes for this id and the design has no image yet;
        // otherwise the cached bytes, or the design's own image when the cache is empty, are used.
        if (designCacheData.isEmpty() && design?.cardDesignImage == null) {
            baseFragment?.showProgressDialog()
            downloadCardDesign(design, position)
        } else {
            setCardDesign(design, position, if (designCacheData.isEmpty()) design?.cardDesignImage else designCacheData)
        }
        // Tags each page by position, e.g. View2 for position 2.
        layout.tag = "View$position"
        container.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Matching relies on instantiateItem returning the layout itself as the page's key object.
        return view == obj
    }

    @Throws(IOException::class)
    fun readFully(input: InputStream?): ByteArray {
        // Reads at most 8192 bytes per call until read returns -1, e.g. a 20000-byte body may take
        // reads of 8192, 8192 and 3616; a null stream yields an empty array.
        val buffer = ByteArray(8192)
        var read: Int? = input?.read(buffer)
        val output = ByteArrayOutputStream()
        if (read != null) {
            while (read != -1) {
                output.write(buffer, 0, read!!)
                read = input?.read(buffer)
            }
        }
        return output.toByteArray()
    }
}
