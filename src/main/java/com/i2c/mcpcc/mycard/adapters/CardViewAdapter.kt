/*
 * PagerAdapter over a list of cards that may hold nulls. The page view itself is the key object:
 * instantiateItem inflates and adds it, and destroyItem removes it. updateData swaps the list;
 * because getItemPosition answers POSITION_NONE for every page, the pager then drops and rebuilds
 * all pages from the new list.
 */
package com.i2c.mcpcc.mycard.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.Methods

/**
 * The card dashboard's card pager: one page per card with its program name, masked number, holder,
 * status and balance. Tapping a page hands its card to the screen's onCardSelected.
 */
class CardViewAdapter(
    private val activity: Activity?,
    private var cards: List<CardDao?>,
    private val fragment: MCPBaseFragment
) : PagerAdapter() {

    override fun getCount(): Int = cards.size

    /**
     * instantiateItem returns the page view as its key, so a plain identity check matches key and
     * view.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    /**
     * getOrNull yields null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): CardDao? = cards.getOrNull(position)

    fun updateData(cards: List<CardDao?>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = cards[position]
        // Falls back to the container's context when no activity was given.
        val page = LayoutInflater.from(activity ?: container.context).inflate(R.layout.item_my_cards_card, container, false)
        page.findViewById<TextView>(R.id.lblCardProgram).text = card?.cardProgrameName
        page.findViewById<TextView>(R.id.lblCardNumber).text = card?.fullMaskedCardNo
        page.findViewById<TextView>(R.id.lblCardHolder).text = card?.cardHolderName
        page.findViewById<TextView>(R.id.lblCardStatus).text = card?.cardStatusAbrv
        // A null card leaves the balance empty, and the safe calls above leave every other label
        // empty too.
        page.findViewById<TextView>(R.id.lblCardBalance).text = card?.let { Methods.getDisplayBalance(it) }
        // The click hands over the card even when it is null, so onCardSelected must accept null.
        page.setOnClickListener { fragment.onCardSelected(card) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
