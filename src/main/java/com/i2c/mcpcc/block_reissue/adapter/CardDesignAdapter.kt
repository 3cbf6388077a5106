/*
 * Pages through card designs in a PagerAdapter. Each page inflates one layout and decodes the
 * design's image bytes into its ImageView, and the view itself serves as the page key.
 */
package com.i2c.mcpcc.block_reissue.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign

class CardDesignAdapter(private val context: Context, private val cardDesigns: List<CardDesign>?) : PagerAdapter() {

    /**
     * Removes the same view that instantiateItem added and returned.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View?)
    }

    override fun getCount(): Int {
        return cardDesigns?.size ?: 0
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    /**
     * Returns null for a null or empty list; otherwise pos must be a valid index.
     */
    fun getItem(pos : Int): CardDesign? {
        if (cardDesigns?.isNotEmpty() == true) {
            return cardDesigns[pos]
        } else{
            return null
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cardDesign: CardDesign? = cardDesigns?.get(position)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_reissue_card_design, container, false) as ViewGroup

        val ivCardDesign = view.findViewById<ImageView>(R.id.iv_card_design)
        // A design without image bytes leaves the ImageView as the layout defines it.
        if (cardDesign?.cardDesignImage != null) {
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(cardDesign.cardDesignImage, 0, cardDesign.cardDesignImage.size)
            ivCardDesign.setImageBitmap(bitmap)
        }

        // The page is added by hand and returned as its key, which isViewFromObject matches by
        // equality.
        container.addView(view)
        return view
    }
}
