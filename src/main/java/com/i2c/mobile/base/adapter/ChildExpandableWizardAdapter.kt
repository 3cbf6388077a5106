/*
 * Lists the child steps of one wizard parent step as vertical-navigation rows, each with a state
 * icon, a title and a vertical connector below the icon. The constructor drops the first entry of
 * the parent list, onCreateViewHolder inflates each row and looks up its widgets once, and
 * onBindViewHolder sets the title, icon and spacing from the step's vcState. All sizes come from
 * getters on the row's ImageWidget, so spacing follows that widget's configuration.
 */
package com.i2c.mobile.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class ChildExpandableWizardAdapter(
    context: Context?,
    parentFragmentList: List<OrderedFragment>?,
    appWidgetsProperties: Map<String, Map<String, String>>?,
    navCallBack: BaseNavigationWgtAdapter.NavigationCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {


    // The first entry is the parent step; only the remaining ones are shown as children
    private var fragmentList = parentFragmentList?.subList(1, parentFragmentList.size)
    private var mContext: Context? = context

    private var cBack: BaseNavigationWgtAdapter.NavigationCallback? = navCallBack
    private var appWgtProps: Map<String, Map<String, String>>? = appWidgetsProperties
    var imgWgtWidth: Int = 0

    override fun getItemCount(): Int {
        // Throws if the adapter was built with a null parent list; a non-null parent list needs at
        // least one entry, since subList(1, size) fails on an empty one. The child list is a view
        // over the parent list, not a copy.
        return fragmentList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderdFragment = fragmentList?.get(position)
        val wizardStepsViewHolder = holder as ChildWizardStepsViewHolder
        wizardStepsViewHolder.lblVCTitle.text = fragmentList?.get(position)?.titleMsg

        // Defaults used for Highlighted, Completed and any other state: the row is indented by the
        // side margin and the title by the title left margin.
        var mainChildLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins((wizardStepsViewHolder.ivStepImg.getVNChildSideMargin()), 0 ,0 ,0)
        }

        var lblTitleParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins((wizardStepsViewHolder.ivStepImg.getVNChildTitleLeftMargin()) ,0 ,0 ,0)
        }

        // The last row's connector is lengthened by the side margin; with a child height of 40 and
        // a side margin of 8, inner rows get 40 and the last row 48.
        var height = if(position != fragmentList!!.size - 1)
            (wizardStepsViewHolder.ivStepImg.getVNChildHeight())
            else (wizardStepsViewHolder.ivStepImg.getVNChildHeight()+
                wizardStepsViewHolder.ivStepImg.getVNChildSideMargin())
        var verticalSeperatorParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, height)

        // A null or unmatched vcState keeps the default params and sets neither the icon image nor
        // its state.
        when (orderdFragment?.vcState) {
            OrderedFragment.States.Highlighted -> {
                // The icon drawable is resolved by name through ResourceUtils at bind time.
                wizardStepsViewHolder.ivStepImg.setImageResource(
                    ResourceUtils.getDrawableResId(
                        mContext,
                        "ic_arrow_step"
                    )
                )
                wizardStepsViewHolder.ivStepImg.setImgState(
                    ImageWidget.SelectionStates.HIGHLIGHTED.getSelectionStatus(),
                    false
                )
            }
            OrderedFragment.States.Completed -> {
                wizardStepsViewHolder.ivStepImg.setImageResource(
                    ResourceUtils.getDrawableResId(
                        mContext,
                        "ic_tick_step"
                    )
                )
                wizardStepsViewHolder.ivStepImg.setImgState(
                    ImageWidget.SelectionStates.COMPLETED.getSelectionStatus(), false
                )
            }
            OrderedFragment.States.Unselected -> {
                // Unselected rows change the image state but set no image resource here.
                wizardStepsViewHolder.ivStepImg.setImgState(
                    ImageWidget.SelectionStates.UNSELECTED.getSelectionStatus(), false
                )

                // setMargins replaces the default left margin on the same params object, now using
                // the circle margin.
                mainChildLayoutParams = mainChildLayoutParams.also {
                    it.setMargins( (wizardStepsViewHolder.ivStepImg.getVnCircleMargin()) ,0 ,0 ,0)
                }

                lblTitleParams = lblTitleParams.also {
                    // The title shifts further right by adding the side margin to the title left
                    // margin.
                    it.setMargins((wizardStepsViewHolder.ivStepImg.getVNChildTitleLeftMargin()+
                            wizardStepsViewHolder.ivStepImg.getVNChildSideMargin()) ,0 ,0 ,0)
                }

                // Inner unselected rows extend the connector by the circle margin instead, while
                // the last row keeps height plus side margin; with height 40 and circle margin 12,
                // an inner row gets 52.
                val hgt = if(position != fragmentList!!.size - 1)
                    ((wizardStepsViewHolder.ivStepImg.getVNChildHeight() +
                            wizardStepsViewHolder.ivStepImg.getVnCircleMargin() ))
                else ((wizardStepsViewHolder.ivStepImg.getVNChildHeight()+
                        wizardStepsViewHolder.ivStepImg.getVNChildSideMargin()) )

                verticalSeperatorParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, hgt)

            }
            else -> {}
        }
        wizardStepsViewHolder.childLayout.layoutParams = mainChildLayoutParams
        wizardStepsViewHolder.lblVCTitle.layoutParams = lblTitleParams
        // Constraining the top to the icon layout's bottom and both start and end to its edges
        // centres the connector under the icon; these are set after the when so every state shares
        // them.
        verticalSeperatorParams.topToBottom = wizardStepsViewHolder.vnImgLayout.id
        verticalSeperatorParams.startToStart = wizardStepsViewHolder.vnImgLayout.id
        verticalSeperatorParams.endToEnd = wizardStepsViewHolder.vnImgLayout.id
        wizardStepsViewHolder.vnSeparatorLayout.layoutParams = verticalSeperatorParams

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mInflater: LayoutInflater =
            (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View =
            mInflater.inflate(R.layout.item_child_vertical_navigation_layout, parent, false)

        return ChildWizardStepsViewHolder(view, appWgtProps)
    }

    class ChildWizardStepsViewHolder(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?
    ) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {

        /**
         * Each id resolves to a BaseWidgetView wrapper whose inner widgetView is cast, so the
         * layout must hold an ImageWidget and a LabelWidget there; lookups run once per holder and
         * are reused on every rebind.
         */
        val ivStepImg: ImageWidget = itemView.findViewById<BaseWidgetView>(R.id.ivChildStepImg)
                    .widgetView as ImageWidget
        val lblVCTitle: LabelWidget = itemView.findViewById<BaseWidgetView>(R.id.lblChildVCTitle)
                    .widgetView as LabelWidget
        val vnImgLayout: LinearLayout = itemView.findViewById(R.id.imgLayout)
        val vnSeparatorLayout: ConstraintLayout = itemView.findViewById(R.id.hnSeparatorChildLayout)
        val childLayout: ConstraintLayout = itemView.findViewById(R.id.childStepperLayout)

    }
}
