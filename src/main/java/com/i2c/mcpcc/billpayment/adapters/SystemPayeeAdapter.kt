/*
 * A RecyclerView adapter that shows one row per payee group, and each row can expand to show a
 * nested list of that group's categories. Binding restores each row from its group's isExpanded
 * flag, and tapping a row switches between expand and collapsed before flipping that flag. expand
 * saves the row's current height in the view tag, animates to the new height after the next
 * layout, and fills the nested list from payeeMap after filtering and sorting it. It also
 * collapses the group opened before, which it tracks in lastOpenedMenuHolder and
 * lastOpenedMenuPosition, so only one group stays open. collapsed animates back to the saved
 * height.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.PayeeGroup
import com.i2c.mcpcc.billpayment.response.SystemPayeesItems
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.Collections
import java.util.Locale

class SystemPayeeAdapter(
    private val parentFragment: BaseFragment?,
    private val payeeMap: Map<String, MutableList<SystemPayeesItems>>?,
    private val btnCategoryClickListener: View.OnClickListener?,
    private val payeeGroups: List<PayeeGroup>?,
    private val btnAddToMyPayeeClickListener: View.OnClickListener?,
    private val payBillCallBack: View.OnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder and adapter position of the group expanded most recently, with -1 meaning none
     * yet. expand reads both to close the previous group and then overwrites them.
     */
    private var lastOpenedMenuHolder: ViewHolderSystemPayee? = null
    private var lastOpenedMenuPosition = -1
    /**
     * Widget properties stored under the "SystemPayee" key, loaded lazily and passed to every
     * holder created.
     */
    private var appWidgetsPropertiesItemMyPayee: Map<String, Map<String, String>>? = null

    override fun getItemCount(): Int {
        return if (payeeGroups == null) 0 else payeeGroups.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_system_payee_group, viewGroup, false)
        // The lookup runs only while the cached map is null or empty, so one non-empty result
        // serves all later holders. A result of another type fails the safe cast, stays null and
        // is fetched again on the next inflation.
        if (appWidgetsPropertiesItemMyPayee.isNullOrEmpty()) {
            appWidgetsPropertiesItemMyPayee =
                RoomDataBaseUtil.getVcPropertiesMapAwait("SystemPayee") as? Map<String, Map<String, String>>
        }
        return ViewHolderSystemPayee(view, appWidgetsPropertiesItemMyPayee, parentFragment)
    }

    /**
     * Binding calls expand or collapsed with animate false, which gives a 1 ms animation, so a
     * recycled holder takes its group's current state at once.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewHolderSystemPayee = viewHolder as? ViewHolderSystemPayee
        viewHolderSystemPayee?.tvGroupName?.text = payeeGroups?.get(position)?.groupName
        viewHolderSystemPayee?.tvNoOfCategories?.text =
            payeeGroups?.get(position)?.groupCount?.toInt()?.toString()
        if (payeeGroups?.get(position)?.isExpanded == true) {
            expand(viewHolderSystemPayee, position, false)
        } else {
            collapsed(viewHolderSystemPayee, false)
        }
        // The listener keeps the position it was bound with. The flag is flipped only after expand
        // or collapsed has run, so each call sees the state from before the tap.
        viewHolderSystemPayee?.itemView?.setOnClickListener {
            if (payeeGroups?.get(position)?.isExpanded == true) {
                collapsed(viewHolderSystemPayee, true)
            } else {
                expand(viewHolderSystemPayee, position, true)
            }
            payeeGroups?.get(position)?.let { it.isExpanded = !it.isExpanded }
        }
    }

    private fun expand(viewHolder: ViewHolderSystemPayee?, position: Int, animate: Boolean) {
        // height before expanding, kept in the tag so collapsing can animate back to it
        val start = viewHolder?.itemView?.height?.toFloat()
        viewHolder?.separator?.setVisibility(View.VISIBLE)
        (viewHolder?.itemView?.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.setVisibility(View.VISIBLE)
        viewHolder?.rvSystemPayeeCategories?.setVisibility(View.VISIBLE)
        // A new LinearLayoutManager is attached on every expand, replacing any earlier one.
        viewHolder?.rvSystemPayeeCategories?.layoutManager = LinearLayoutManager(parentFragment?.context)
        viewHolder?.itemView?.setTag(start)
        if (viewHolder != null) {
            // The listener waits for the layout pass after the separator, button and list become
            // visible, then removes itself so it runs only once. It animates the row height from
            // the saved start to the newly measured height. onStop sets the height back to
            // WRAP_CONTENT so later content changes can still resize the row.
            viewHolder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    viewHolder.itemView.removeOnLayoutChangeListener(this)
                    val duration = (if (animate) 300 else 1).toLong()
                    start?.let {
                        Animator.animate(viewHolder.itemView).interpolator(DecelerateInterpolator()).duration(duration)
                            .custom({ view: View?, value: Float ->
                                viewHolder.itemView.layoutParams.height = value.toInt()
                                viewHolder.itemView.requestLayout()
                            }, it, viewHolder.itemView.height.toFloat()).onStop {
                                viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                viewHolder.itemView.requestLayout()
                            }.start()
                    }
                }
            })
        }
        // Categories are looked up by group name. A missing group or name gives null, and then no
        // nested adapter is set.
        var categoryList = payeeMap?.get(payeeGroups?.get(position)?.groupName)
        categoryList = removeCategoriesWithZeroPayees(categoryList)
        if (categoryList != null) {
            val payeeAdapter = SystemPayeeCategoriesAdapter(
                parentFragment,
                categoryList,
                btnCategoryClickListener,
                btnAddToMyPayeeClickListener,
                payBillCallBack
            )
            viewHolder?.rvSystemPayeeCategories?.adapter = payeeAdapter
            // With three or fewer categories the show-more button is hidden. The list gets a
            // bottom margin equal to AppUtils.percentHeight("28") instead.
            if (categoryList.size <= 3) {
                (viewHolder?.itemView?.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.setVisibility(View.GONE)
                var vcCategoryParams = viewHolder?.rvSystemPayeeCategories?.layoutParams
                // Wrapping the current params in LinearLayout.LayoutParams keeps their width and
                // height and makes setMargins available.
                vcCategoryParams = LinearLayout.LayoutParams(vcCategoryParams)
                vcCategoryParams.setMargins(0, 0, 0, AppUtils.percentHeight("28", parentFragment?.context))
                viewHolder?.rvSystemPayeeCategories?.layoutParams = vcCategoryParams
            } else {
                viewHolder?.btnShowMoreLess?.setButtonState(ButtonWidget.ACTIVE_STATE)
                if (viewHolder != null) {
                    viewHolder.btnShowMoreLess?.setOnClickListener {
                        // The list height is read before the adapter's isExpanded is toggled. The
                        // layout listener is added before notifyDataSetChanged so it catches the
                        // relayout that call causes. It then animates from the old height to the
                        // new one and restores WRAP_CONTENT at the end.
                        val oldHeight = viewHolder.rvSystemPayeeCategories.height
                        payeeAdapter.isExpanded = !payeeAdapter.isExpanded
                        viewHolder.rvSystemPayeeCategories.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                viewHolder.rvSystemPayeeCategories.removeOnLayoutChangeListener(this)
                                val newHeight = viewHolder.rvSystemPayeeCategories.height
                                Animator.animate(viewHolder.itemView).interpolator(DecelerateInterpolator()).duration(300)
                                    .custom({ view: View?, value: Float ->
                                        viewHolder.rvSystemPayeeCategories.layoutParams.height = value.toInt()
                                        viewHolder.rvSystemPayeeCategories.requestLayout()
                                    }, oldHeight.toFloat(), newHeight.toFloat()).onStop {
                                        viewHolder.rvSystemPayeeCategories.layoutParams.height =
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        viewHolder.rvSystemPayeeCategories.requestLayout()
                                    }.start()
                            }
                        })
                        payeeAdapter.notifyDataSetChanged()
                        // Each tap switches the button between SELECTED and ACTIVE, starting from
                        // the ACTIVE state set when the list was filled.
                        if (viewHolder.btnShowMoreLess!!.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                            viewHolder.btnShowMoreLess!!.setButtonState(ButtonWidget.ACTIVE_STATE)
                        } else {
                            viewHolder.btnShowMoreLess!!.setButtonState(ButtonWidget.SELECTED_STATE)
                        }
                    }
                }
            }
        }
        // Only one group stays open. Opening a different position collapses the previously opened
        // holder (unless it is the holder now being expanded), using the same animate flag, and
        // clears that group's isExpanded. Re-expanding the same position skips this.
        if (lastOpenedMenuPosition != -1 && position != lastOpenedMenuPosition) {
            lastOpenedMenuHolder?.let {
                if (it !== viewHolder) collapsed(it, animate)
                payeeGroups?.get(lastOpenedMenuPosition)?.isExpanded = false
            }
        }
        // These are recorded even when the same position is expanded again, so the next expand of
        // another group can find this holder.
        lastOpenedMenuHolder = viewHolder
        lastOpenedMenuPosition = position
        // Expanded rows show the indicator image, and collapsed passes false to hide it.
        viewHolder?.ivExpandCollapsed?.showImage(true)
    }

    // remove the category from the list if it does not contain any payee or has no category id
    private fun removeCategoriesWithZeroPayees(systemPayeesItemsList: MutableList<SystemPayeesItems>?): MutableList<SystemPayeesItems>? {
        // A null list returns null, and expand then sets no nested adapter.
        if (systemPayeesItemsList == null) {
            return null
        }
        // The result is a new ArrayList, so the list held in payeeMap is not filtered or
        // reordered.
        val payeeCategories = ArrayList<SystemPayeesItems>()
        for (systemPayeesItems in systemPayeesItemsList) {
            // An entry is kept only if payeeCount is above zero and payeeCategoryId is not null or
            // empty. For example, A(count 2, id "x"), B(count 0, id "y") and C(count 3, id "")
            // leave only A.
            if (systemPayeesItems.payeeCount > 0) {
                if (!systemPayeesItems.payeeCategoryId.isNullOrEmpty()) payeeCategories.add(systemPayeesItems)
            }
        }
        sortPayeesInAlphabeticOrder(payeeCategories)
        return payeeCategories
    }

    private fun sortPayeesInAlphabeticOrder(payeeGroupList: MutableList<SystemPayeesItems>?) {
        if (payeeGroupList == null) {
            return
        }
        // The sort is in place and ordered by payeeCategoryId. Both ids are lowercased in the
        // app's default language and then compared ignoring case. The comparator returns -1 when
        // either id is empty, but the filter above already removes such entries before this call.
        val appLanguage = CacheManager.getInstance().appDefaultLanguage
        Collections.sort(payeeGroupList,
            Comparator<SystemPayeesItems> { o1, o2 ->
                if (o1.payeeCategoryId.isNullOrEmpty() || o2.payeeCategoryId.isNullOrEmpty()) return@Comparator -1
                o1.payeeCategoryId!!.lowercase(Locale(appLanguage))
                    .compareTo(o2.payeeCategoryId!!.lowercase(Locale(appLanguage)), ignoreCase = true)
            })
    }

    private fun collapsed(viewHolder: ViewHolderSystemPayee?, animate: Boolean) {
        // The row animates only if expand has left a height in its tag. Otherwise the parts are
        // hidden right away and the height is set to WRAP_CONTENT.
        if (viewHolder != null && viewHolder.itemView.getTag() != null) {
            val duration = (if (animate) 300 else 1).toLong()
            val start = viewHolder.itemView.height.toFloat()
            // end is the height saved by expand, so the row shrinks back to its size from before
            // expansion.
            val end = viewHolder.itemView.tag as Float
            Animator.animate(viewHolder.itemView)
                .interpolator(DecelerateInterpolator())
                .duration(duration)
                .custom({ view: View?, value: Float ->
                    viewHolder.itemView.layoutParams.height = value.toInt()
                    viewHolder.itemView.requestLayout()
                }, start, end).onStop {
                    // The separator, button and list are hidden only in onStop, so they stay
                    // visible while the row shrinks over them.
                    viewHolder.separator?.setVisibility(View.GONE)
                    (viewHolder.itemView.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.setVisibility(View.GONE)
                    viewHolder.rvSystemPayeeCategories.setVisibility(View.GONE)
                    viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    viewHolder.itemView.requestLayout()
                }
                .start()
        } else {
            viewHolder?.separator?.setVisibility(View.GONE)
            (viewHolder?.itemView?.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.setVisibility(View.GONE)
            viewHolder?.rvSystemPayeeCategories?.setVisibility(View.GONE)
            viewHolder?.itemView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewHolder?.itemView?.requestLayout()
        }
        viewHolder?.ivExpandCollapsed?.showImage(false)
    }

    /**
     * Each widget field is found once per holder by locating its BaseWidgetView wrapper and
     * unwrapping getWidgetView(). A view that is missing or of another type gives null.
     */
    inner class ViewHolderSystemPayee(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        val tvGroupName: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvGroupName) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        val tvNoOfCategories: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvNoOfCategories) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        val ivGroupLogo: ImageWidget? =
            (itemView.findViewById<View>(R.id.ivGroupLogo) as? BaseWidgetView)?.getWidgetView() as? ImageWidget
        val ivExpandCollapsed: ImageWidget? =
            (itemView.findViewById<View>(R.id.ivExpandCollapsed) as? BaseWidgetView)?.getWidgetView() as? ImageWidget
        val btnShowMoreLess: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val separator: BaseWidgetView? = itemView.findViewById<View>(R.id.separator) as? BaseWidgetView
        /**
         * Unlike the other fields, this one is typed non-null, and expand and collapsed use it
         * without null checks.
         */
        val rvSystemPayeeCategories: EndlessRecyclerView = itemView.findViewById(R.id.rvSystemPayeeCategories)
    }

}
