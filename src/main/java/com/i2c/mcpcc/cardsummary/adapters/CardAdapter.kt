/*
 * Pager adapter that inflates one card_summary_card_item page per CardDao and fills in the program
 * name, masked number and holder name. instantiateItem attaches each page and returns the page
 * view itself as the page key. isViewFromObject compares that key by identity, and destroyItem
 * removes it. getItem gives the card at a pager position, or null when there is no list or the
 * position is out of range.
 */
package com.i2c.mcpcc.cardsummary.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao

/** The card summary's card pager: a page per card with its program, number and holder. */
class CardAdapter(
    private val activity: Activity?,
    private val cards: List<CardDao>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val fragment: MCPBaseFragment
) : PagerAdapter() {

    override fun getCount(): Int = cards?.size ?: 0

    fun getItem(position: Int): CardDao? = cards?.getOrNull(position)

    /**
     * Pages are keyed by their own view, so identity is the whole match test.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = cards!![position]
        val page = LayoutInflater.from(container.context).inflate(R.layout.card_summary_card_item, container, false)
        page.findViewById<TextView>(R.id.tvCardProgram).text = card.cardProgrameName
        // The full masked number wins; maskedCardNo is used only when fullMaskedCardNo is null,
        // and an empty full number still shows as empty.
        page.findViewById<TextView>(R.id.tvCardMaskedNo).text = card.fullMaskedCardNo ?: card.maskedCardNo
        page.findViewById<TextView>(R.id.tvCardHolder).text = card.cardHolderName
        // PagerAdapter leaves attaching to instantiateItem; the returned page is the object that
        // destroyItem later receives and removes.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
