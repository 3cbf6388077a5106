/*
 * Shows system payee categories in a RecyclerView, with one row per item, and shows at most three
 * rows unless isExpanded is set. Each row has the category text and a payee count. Rows whose
 * virtualPayee is "Y" open or close an inline panel holding add-payee and pay-bill buttons by
 * animating the panel's height. Any other row passes the tap to the category listener. expand and
 * collapsed share the last-opened holder and position, so opening one virtual row collapses the
 * one opened before it. Widget properties load once in onCreateViewHolder and every holder reuses
 * them.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.billpayment.response.SystemPayeesItems
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class SystemPayeeCategoriesAdapter(
    private val parentFragment: BaseFragment?,
    private val payeesItems: List<SystemPayeesItems?>?,
    private val btnCategoryClickListener: View.OnClickListener?,
    private val btnAddToMyPayeeClickListener: View.OnClickListener?,
    private val payBillCallBack: View.OnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder and adapter position of the most recently expanded virtual row; a position of -1
     * means no row has been expanded in this adapter yet.
     */
    private var lastOpenedMenuHolder: ViewHolderSystemPayeeCategories? = null
    private var lastOpenedMenuPosition = -1
    var isExpanded: Boolean = false
    private var appWidgetsPropertiesItemMyPayee: Map<String, Map<String, String>>? = null
    /**
     * The list is capped unless expanded: 5 items give 3 rows when isExpanded is false and 5 when
     * true, 2 items give 2 rows either way, and a null list gives 0.
     */
    override fun getItemCount(): Int {
        return if (payeesItems != null) {
            if (isExpanded || payeesItems.size <= 3) payeesItems.size else 3
        } else
            0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        with(viewHolder as? ViewHolderSystemPayeeCategories) {
            if (payeesItems?.get(position) != null) {
                this?.tvCategoryName?.text = payeesItems[position]?.payeeCategoryId ?: ""
                // A count above 1 is followed by message text "11246"; 1, 0 or any lower count
                // gets "11400".
                if (payeesItems[position]?.payeeCount!!.toInt() > 1)
                    this?.tvNoOfPayees?.text =
                        payeesItems[position]?.payeeCount.toString() + " " + RoomDataBaseUtil.getMessageText(
                            "11246"
                        )
                else
                    this?.tvNoOfPayees?.text =
                        payeesItems[position]?.payeeCount.toString() + " " + RoomDataBaseUtil.getMessageText(
                            "11400"
                        )

                // The virtual-payee test ignores case, so "y" also counts; only these rows get the
                // expandable panel.
                if (payeesItems[position]?.virtualPayee.isNullOrEmpty().not() && payeesItems.get(position)?.virtualPayee.equals("Y", true)
                ) {
                    // Until some row has been expanded, each bound virtual row is reset to
                    // collapsed, which clears any payeeViewExpded flag already set on the item.
                    if (lastOpenedMenuPosition == -1) {
                        payeesItems.get(position)?.payeeViewExpded = false
                    }
                    if (payeesItems?.get(position)?.payeeViewExpded == true) {
                        // Recycled holders are put back into the item's saved state with no
                        // animation, since animate=false uses a 1 ms duration.
                        expand(this, position, false)
                    } else {
                        collapsed(this, false)
                    }
                    this?.tvNoOfPayees?.visibility = View.GONE
                } else {
                    this?.tvNoOfPayees?.visibility = View.VISIBLE
                }
                // The position goes into the module container under "position" and the item into
                // the view tag before delegating, so the listener reads the tapped item from
                // view.tag.
                this?.btnAddPayee?.setOnClickListener { view: View ->
                    (parentFragment as? MCPBaseFragment)?.moduleContainerCallback?.addData(
                        "position",
                        position.toString()
                    )

                    view.tag = payeesItems[position]
                    btnAddToMyPayeeClickListener?.onClick(view)
                }

                this?.btnPayBill?.setOnClickListener { view: View ->
                    (parentFragment as? MCPBaseFragment)?.moduleContainerCallback?.addData(
                        "position",
                        position.toString()
                    )
                    view.tag = payeesItems[position]
                    payBillCallBack?.onClick(view)
                }

                // The whole row is clickable: virtual rows toggle their panel here, and other rows
                // go to btnCategoryClickListener.
                this?.itemView?.setOnClickListener { view: View ->
                    if (payeesItems[position]?.virtualPayee.isNullOrEmpty()
                            .not() && payeesItems[position]?.virtualPayee.equals("Y", true
                        )
                    ) {
                        if (payeesItems[position]!!.payeeViewExpded
                        ) collapsed(
                            this,
                            true
                        ) else expand(this, position, true)
                        // The flag flips after the animation starts; expand has already updated
                        // lastOpenedMenuHolder and lastOpenedMenuPosition by this point.
                        payeesItems[position]?.payeeViewExpded = !payeesItems[position]!!.payeeViewExpded
                    } else {
                        view.tag = payeesItems[position]
                        btnCategoryClickListener?.onClick(view)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutInflater =
            viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val listItem: View =
            layoutInflater.inflate(R.layout.item_system_payee_categories, viewGroup, false)

        // Properties load only while the map is null or empty, and later holders share that same
        // map.
        if (appWidgetsPropertiesItemMyPayee.isNullOrEmpty()) {
            appWidgetsPropertiesItemMyPayee =
                RoomDataBaseUtil.getVcPropertiesMapAwait("SystemPayeeCategory")
        }

        return ViewHolderSystemPayeeCategories(
            listItem,
            appWidgetsPropertiesItemMyPayee,
            parentFragment
        )
    }

    private inner class ViewHolderSystemPayeeCategories(
        itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        val tvCategoryName: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvCategoryName) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvNoOfPayees: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvNoOfPayees) as? BaseWidgetView)?.widgetView as? LabelWidget
        val ivOpenPayees: ImageWidget? =
            (itemView.findViewById<View>(R.id.ivOpenPayees) as? BaseWidgetView)?.widgetView as? ImageWidget
        val btnAddPayee: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnAddPayee) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnPayBill: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnPayBill) as? BaseWidgetView)?.widgetView as? ButtonWidget
        /**
         * This is the panel whose height is animated; expand stores its pre-expand height as a
         * Float in its tag, and collapsed reads it back.
         */
        val llBAddPayeeLayout: LinearLayout =
            itemView.findViewById(R.id.addBPayeesView)
    }

    /**
     * Collapsing needs the tag that expand sets; if this panel was never expanded, the method does
     * nothing and the panel keeps its layout visibility.
     */
    private fun collapsed(viewHolder: ViewHolderSystemPayeeCategories?, animate: Boolean) {
        if (viewHolder == null) return
        if (viewHolder.llBAddPayeeLayout.tag != null) {
            val animationDurationInMillis = if (animate) 300 else 1
            // The height animates from the current height back to the stored starting height, and
            // the panel is hidden only when the animation stops.
            Animator.animate(viewHolder.llBAddPayeeLayout)
                .interpolator(DecelerateInterpolator())
                .duration(animationDurationInMillis.toLong())
                .custom({ view, value ->
                    viewHolder.llBAddPayeeLayout.layoutParams.height = value.toInt()
                    viewHolder.llBAddPayeeLayout.requestLayout()
                }, viewHolder.llBAddPayeeLayout.height.toFloat(), (viewHolder.llBAddPayeeLayout.tag as Float))
                .onStop { viewHolder.llBAddPayeeLayout.visibility = View.GONE }
                .start()
        }
    }

    /**
     * The panel is measured at the row's exact width with unspecified height to get its natural
     * height. Its height then animates from the current value to that target and ends at
     * WRAP_CONTENT, so later content changes can resize it.
     */
    private fun expand(viewHolder: ViewHolderSystemPayeeCategories?, currPosition: Int, animate: Boolean) {
        if (viewHolder == null) return
        val initialHeight = viewHolder.llBAddPayeeLayout.height
        // the starting height is kept in the tag so collapsing can animate back to it
        viewHolder.llBAddPayeeLayout.tag = initialHeight.toFloat()
        viewHolder.llBAddPayeeLayout.measure(
            View.MeasureSpec.makeMeasureSpec(viewHolder.itemView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = viewHolder.llBAddPayeeLayout.measuredHeight
        // The starting height is pinned before the panel becomes visible, so it doesn't appear at
        // full size before the animation runs.
        viewHolder.llBAddPayeeLayout.layoutParams.height = initialHeight
        viewHolder.llBAddPayeeLayout.visibility = View.VISIBLE
        val animationDurationInMillis = if (animate) 300 else 1
        Animator.animate(viewHolder.llBAddPayeeLayout)
            .interpolator(DecelerateInterpolator())
            .duration(animationDurationInMillis.toLong())
            .custom({ view, value ->
                viewHolder.llBAddPayeeLayout.layoutParams.height = value.toInt()
                viewHolder.llBAddPayeeLayout.requestLayout()
            }, initialHeight.toFloat(), targetHeight.toFloat())
            .onStop {
                // Switching to WRAP_CONTENT after the animation lets the panel follow its content
                // again instead of staying at the measured pixel height.
                viewHolder.llBAddPayeeLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                viewHolder.llBAddPayeeLayout.requestLayout()
                viewHolder.llBAddPayeeLayout.visibility = View.VISIBLE
            }.start()
        // The previously opened row is collapsed only if it was at a different position. For
        // example, opening row 0 and then row 2 collapses row 0's holder, clears item 0's flag and
        // records 2 as the open position.
        if (lastOpenedMenuPosition != -1 && currPosition != lastOpenedMenuPosition && lastOpenedMenuHolder != null) {
            // A recycled holder can still be recorded for the old position; it is not collapsed
            // here because it now shows the row just expanded, but the old item's flag is still
            // cleared.
            if (lastOpenedMenuHolder !== viewHolder) collapsed(lastOpenedMenuHolder, animate)
            val oldPayeeItem =
                if (payeesItems != null) payeesItems[lastOpenedMenuPosition] else null
            oldPayeeItem?.payeeViewExpded = false
        }
        lastOpenedMenuHolder = viewHolder
        lastOpenedMenuPosition = currPosition
    }
}
