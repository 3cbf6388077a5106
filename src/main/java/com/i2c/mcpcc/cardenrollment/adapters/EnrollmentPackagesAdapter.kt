/*
 * Feeds a ViewPager one page per enrollment package, each showing that package's default card
 * design image. Pages are inflated on demand and styled from the widget property map. Each page is
 * then sized for a horizontal or vertical card and filled by decoding the design's image bytes.
 * Every page reports POSITION_NONE, so replacing the package list makes the pager rebuild all
 * pages.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget

class EnrollmentPackagesAdapter(
    private val context: Context?,
    private var cardDesigns: List<EnrollmentPackage>?,
    private val appWidgetProps: Map<String, Map<String, String>>,
    private val cardOrientation: String?,
) : PagerAdapter() {

    /**
     * The page object from instantiateItem is the view itself, so it can be removed directly.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cardDesigns?.size ?: 0
    }

    fun getItem(pos: Int): CardDesign? {
        return cardDesigns?.get(pos)?.defaultCardDesign
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cardDesign = cardDesigns?.get(position)?.defaultCardDesign
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_card_design_item, container, false
        ) as? ViewGroup

        AppUtils.setWidgetPropertiesRecursive(view, appWidgetProps)
        val ivCardDesign =
            (view?.findViewById<View?>(R.id.iv_card_design) as? BaseWidgetView)
                ?.widgetView as? ImageWidget

        val params = ivCardDesign?.layoutParams
        // Any orientation other than "vertical" (case ignored), including null or empty, is laid
        // out wide. For a 2000 px tall screen, a wide card fills the width and is 480 px high,
        // while a vertical card is 600 by 840 px. The context must be an Activity for the screen
        // height lookup.
        if (cardOrientation.isNullOrEmpty() || !cardOrientation.equals("vertical", ignoreCase = true)) {
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = AppUtils.getScreenHeight(context as Activity).times(0.24).toInt()
        } else {
            params?.width = AppUtils.getScreenHeight(context as Activity).times(0.3).toInt()
            params?.height = AppUtils.getScreenHeight(context as Activity).times(0.42).toInt()
        }

        ivCardDesign?.imageView?.scaleType = ImageView.ScaleType.FIT_XY

        ivCardDesign?.requestLayout()
        // Without image bytes, no bitmap is set on the image.
        if (cardDesign?.cardDesignImage != null) {
            val bitmap =
                BitmapFactory.decodeByteArray(
                    cardDesign.cardDesignImage,
                    0, cardDesign.cardDesignImage.size
                )
            ivCardDesign?.imageView?.setImageBitmap(bitmap)
        }

        container.addView(view)
        // The tag records the page's position on its view.
        view?.tag = position
        return view!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun updateCard(packageList: List<EnrollmentPackage>?) {
        cardDesigns = packageList
        notifyDataSetChanged()
    }
}
