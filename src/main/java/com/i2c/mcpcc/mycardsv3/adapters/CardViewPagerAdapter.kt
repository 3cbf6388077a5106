package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.fragment.BaseFragment

/**
 * The home screen's card pager: one page per primary card with its program name, masked number
 * and holder name. Expanded (the sheet below dragged down), a page also shows the card's status
 * and balance.
 */
class CardViewPagerAdapter(
    private val context: Context?,
    private val cards: List<CardDao>?,
    private val parentFragment: BaseFragment,
    private val appWidgetsProperties: Map<String, Map<String, String>>?
) : PagerAdapter() {

    private val pages = mutableListOf<View>()
    private var expanded = false

    override fun getCount(): Int = cards?.size ?: 0

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = cards!![position]
        val page = LayoutInflater.from(context).inflate(R.layout.item_my_cards_card, container, false)
        page.findViewById<TextView>(R.id.lblCardProgram).text = card.cardProgrameName
        page.findViewById<TextView>(R.id.lblCardNumber).text = card.fullMaskedCardNo
        page.findViewById<TextView>(R.id.lblCardHolder).text = card.cardHolderName
        page.findViewById<TextView>(R.id.lblCardStatus).text = card.cardStatusAbrv
        page.findViewById<TextView>(R.id.lblCardBalance).text = Methods.getDisplayBalance(card)
        showDetails(page)
        pages.add(page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(item)
        container.removeView(item as View)
    }

    /** The height of a card page as laid out, or null before any page is. */
    fun getItemHeight(): Int? = pages.firstOrNull()?.height

    /** Shows (expand) or hides each page's status and balance. */
    fun expandCollapseLayout(expand: Boolean) {
        expanded = expand
        pages.forEach { showDetails(it) }
    }

    private fun showDetails(page: View) {
        page.findViewById<View>(R.id.llCardDetails).visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
