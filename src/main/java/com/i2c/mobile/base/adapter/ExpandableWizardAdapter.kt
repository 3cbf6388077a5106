/*
 * Draws a vertical step-by-step wizard in which each list entry is one step: element 0 of the
 * entry is the step itself and any later elements are its sub-steps. Binding a row sizes the step
 * icon and its separator, writes the "Step N" label and the step title, and maps the step's state
 * to an icon state. When the step has sub-steps it also attaches a nested child adapter, which
 * starts expanded only if one sub-step is selected. Calling update replaces the whole list and
 * redraws every row.
 */
package com.i2c.mobile.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.util.ValueUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class ExpandableWizardAdapter : BaseNavigationWgtAdapter {
    /**
     * Widget properties passed to each nested child adapter, kept apart from the parent's
     * appWidgetsProperties; it stays null until a caller sets it.
     */
    var childAppWgtProps: Map<String, Map<String, String>>? = null

    constructor(
        mContext: Context,
        fragmentList: List<List<OrderedFragment>>?,
        appWgtProps: Map<String, Map<String, String>>?,
        cBack: NavigationCallback
    ) : super(mContext, fragmentList, appWgtProps, cBack)

    override fun getItemCount(): Int {
        val fragmentList = fragmentList
        // A null list throws at the !! assertion; otherwise the count is the number of step
        // groups, so an empty list gives 0.
        return if (!fragmentList!!.isEmpty()) fragmentList.size else 0
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val infalInflater = parent.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = infalInflater.inflate(
            R.layout.item_vertical_navigation_layout, parent,
            false
        )
        val appWidgetsProperties = appWidgetsProperties
        return WizardStepsViewHolder(view, appWidgetsProperties)
    }

    /**
     * Relies on fragmentList being non-null and on every group having at least one element,
     * because index 0 and the !! assertions below are used without checks.
     */
    override fun inflateView(holder: RecyclerView.ViewHolder, position: Int, item: List<OrderedFragment>?) {
        var stateIndex = -1

        val viewHolder = holder as WizardStepsViewHolder
        val fragmentList = fragmentList
        val layoutManager = LinearLayoutManager(viewHolder.childRecyclerView?.context, LinearLayoutManager.VERTICAL, false)

        //  Setting image icon
        var imageResourceId = -1
        // A custom icon is looked up only when the image widget has a non-empty image-name
        // property; otherwise imageResourceId stays -1 and the default circle branch below runs.
        if (viewHolder.ivStepImg.isPropertyConfigured(
                PropertyId.IMG_NAME.propertyId
            ) && !ValueUtils.isEmptyValue(
                viewHolder.ivStepImg.getPropertyValue(
                    PropertyId.IMG_NAME.propertyId
                )
            )
        ) {
            // The drawable name is vC_Prefix plus the lowercased vcId of the step's first
            // fragment; a result of 0 or less means no such resource exists.
            imageResourceId = ResourceUtils.getResourceIdByName(
                mContext,
                vC_Prefix + item?.get(0)?.vcId?.lowercase()
            )

            if (imageResourceId > 0) {
                viewHolder.ivStepImg.setImageResource(imageResourceId)
                var params: LinearLayout.LayoutParams? = null
                // With an icon, a step that has sub-steps gets a separator of vNParentHeight minus
                // vNChildHeight, and a step without sub-steps gets the full vNParentHeight.
                if (fragmentList!![position].size > 1)
                    params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        viewHolder.ivStepImg.vNParentHeight
                            - viewHolder.ivStepImg.vNChildHeight
                    ) else {
                    params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        viewHolder.ivStepImg.vNParentHeight
                    )
                }
                viewHolder.hnSeparatorMainLayout.layoutParams = params
            }
        }

        //Set to default values
        if (imageResourceId <= 0) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(viewHolder.ivStepImg.vnCircleMargin, 0, viewHolder.ivStepImg.vnCircleMargin, 0)
            viewHolder.ivStepImg.layoutParams = layoutParams
            var separatorParams: LinearLayout.LayoutParams? = null
            if (fragmentList!![position].size > 1)
                separatorParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    viewHolder.ivStepImg.vNParentHeightCircle
                        + viewHolder.ivStepImg.vNChildHeight
                )
            else {
                separatorParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    viewHolder.ivStepImg.vNParentHeightCircle
                )
            }
            viewHolder.hnSeparatorMainLayout.layoutParams = separatorParams
        }

        // Setting Step title
        viewHolder.lblStepTitle.text = "Step " + (position + 1).toString()

        // Set Step Detail
        viewHolder.lblVCTitle.text = fragmentList?.get(position)?.get(0)?.titleMsg

        val vcStates = item?.get(0)?.vcState
        // Only Highlighted, Completed and Unselected map to an index; any other state leaves
        // stateIndex at -1, and the icon state is not changed.
        when (vcStates) {
            OrderedFragment.States.Highlighted -> stateIndex = 1
            OrderedFragment.States.Completed -> stateIndex = 2
            OrderedFragment.States.Unselected -> stateIndex = 3
            else -> {}
        }
        when (stateIndex) {
            1 -> viewHolder.ivStepImg.setImgState(
                ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus, false
            )

            2 -> viewHolder.ivStepImg.setImgState(
                ImageWidget.SelectionStates.COMPLETED.selectionStatus, false
            )

            3 -> viewHolder.ivStepImg.setImgState(
                ImageWidget.SelectionStates.UNSELECTED.selectionStatus, false
            )
        }

        // Expanding UI
        var isChildSelected = false
        val childList = fragmentList!![position]!!
        if (childList.size > 1) {
            // Scans only the sub-steps, starting at index 1. The first selected one is set to
            // Highlighted and the scan stops, so at most one sub-step is changed per bind.
            for (i in 1..<childList.size) {
                if (childList[i].isSelected) {
                    childList[i].setVCState(OrderedFragment.States.Highlighted)
                    isChildSelected = true
                    break
                }
            }
            // The nested list is shown only when a sub-step is selected; otherwise it stays
            // collapsed.
            if (isChildSelected) viewHolder.childRecyclerView?.visibility = View.VISIBLE
            else viewHolder.childRecyclerView?.visibility = View.GONE
            // The child adapter receives the whole group, including the parent step at index 0,
            // together with childAppWgtProps.
            val childAdapter = ChildExpandableWizardAdapter(
                mContext, childList, childAppWgtProps,
                navigationvallback
            )
            // Passes the icon resource id, which is -1 when no image property is configured, so
            // the child rows can match the width of the parent's icon.
            childAdapter.imgWgtWidth = viewHolder.ivStepImg.getImgWgtHeight(imageResourceId)
            viewHolder.childRecyclerView?.layoutManager = layoutManager
            viewHolder.childRecyclerView?.adapter = childAdapter
        } else {
            viewHolder.childRecyclerView?.visibility = View.GONE
        }

        // Adjusting separator
        if (position == fragmentList.size - 1) viewHolder.hnSeparatorMainLayout.visibility =
            View.GONE
        else viewHolder.hnSeparatorMainLayout.visibility = View.VISIBLE
    }

    override fun update(fragsList: List<List<OrderedFragment>>?) {
        fragmentList = fragsList
        notifyDataSetChanged()
    }

    /**
     * Looks up the widget views once per holder. Each lookup casts the wrapper found by id to
     * BaseWidgetView and then casts its inner widgetView to the expected type.
     */
    internal class WizardStepsViewHolder(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?
    ) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        val ivStepImg: ImageWidget =
            (itemView.findViewById<View>(R.id.ivStepImg) as BaseWidgetView).widgetView as ImageWidget
        val lblStepTitle: LabelWidget =
            (itemView.findViewById<View>(R.id.lblStepTitle) as BaseWidgetView).widgetView as LabelWidget
        val lblVCTitle: LabelWidget =
            (itemView.findViewById<View>(R.id.lblVCTitle) as BaseWidgetView).widgetView as LabelWidget

        val hnSeparatorMainLayout: LinearLayout =
            itemView.findViewById<View>(R.id.hnSeparatorMainLayout) as LinearLayout
        var childRecyclerView: RecyclerView? = itemView.findViewById<RecyclerView?>(R.id.childRecyclerView)
    }
}
