/*
 * Binds a horizontal row of wizard steps in a RecyclerView, with one cell for each inner list of
 * OrderedFragment. The first fragment of each group supplies the cell's title, icon and state. On
 * each bind, inflateView loads the icon, sizes the cell from the screen width divided by the
 * visible-step count, and gives each non-last cell a negative right margin so the connecting
 * separator runs under the next cell. The shared fields MARGIN_FROM_IMAGE and
 * horizontalNavImgWgtHeight are rewritten during each bind and read by calculateUpdatedDimensions,
 * so the order of assignments in inflateView matters. Groups with more than one fragment and a
 * highlighted child also show an index badge.
 */
package com.i2c.mobile.base.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SeparatorWidget
import com.i2c.mobile.base.widget.SeparatorWidgetEnhanced

import java.util.Locale

import kotlin.math.abs

class NavigationWizardStepAdapter(
    mContext: Context,
    fragmentList: List<List<OrderedFragment>>?,
    appWgtProps: Map<String, Map<String, String>>?,
    cBack: BaseNavigationWgtAdapter.NavigationCallback
) : BaseNavigationWgtAdapter(mContext, fragmentList, appWgtProps, cBack)
{
    //region declarations
    var callBack: BaseNavigationWgtAdapter.NavigationCallback? = null

    /**
     * Nothing in this class changes it, so both the first cell's left margin and the amount
     * subtracted from the screen width are 0 here.
     */
    private var ITEM_LEFT_MARGIN = 0    //margin from start of container to first item
    /**
     * Holds the icon height of the cell being bound. It serves as the icon width during sizing, as
     * the separator height and as the base of the badge offset.
     */
    private var horizontalNavImgWgtHeight: Int = 0
    private var MARGIN_FROM_IMAGE: Int = AppUtils.percentWidth("24", mContext)
    //endregion

    companion object{
        const val BADGE_TV_START_MARGIN = 8
    }
    //region Initialization
    init {
        // Item ids come from getItemId, which returns the position, so an id follows a slot rather
        // than a step.
        setHasStableIds(true)
        appWidgetsProperties = appWgtProps
    }
    //endregion

    private var VISIBLE_VCS_COUNT = 1.0

    private fun getVisibleVcsCount(): Double {
        return VISIBLE_VCS_COUNT
    }

    /**
     * Divides the usable width into equal slots and centres the separator on the icon. For
     * example, with a screen of 1080, visible count 2.5, icon 100 and MARGIN_FROM_IMAGE 40: sWidth
     * = 432, separatorWidth = 332, left = |166 - 40| = 126, and the result is [432, 252, -126].
     */
    private fun calculateUpdatedDimensions(): Array<Int> {
        val sWidth = ((AppUtils.getScreenWidth((mContext as Activity)) - ITEM_LEFT_MARGIN) / getVisibleVcsCount()).toInt()
        val imgWidth = horizontalNavImgWgtHeight
        val separatorWidth = sWidth - imgWidth
        //calculate space on horizontal line before starting of image
        val leftSeparatorWidth = abs(separatorWidth / 2 - MARGIN_FROM_IMAGE)
        //complete width of separator
        val rightSeparatorWidth = leftSeparatorWidth * 2

        // the third value is used as a negative margin so items overlap the separator
        val dimensions = arrayOf(sWidth, rightSeparatorWidth, -leftSeparatorWidth)

        return dimensions
    }

    /**
     * Returns the position of the first selected fragment as text, or "0" when none is selected.
     * For three fragments with the second selected, the result is "1".
     */
    private fun getSelectedVCIndex(fragmentsList: List<OrderedFragment>): String {
        //loop through all items of the list and found the index of selected item
        (0..fragmentsList.size-1).forEach {
            if(fragmentsList[it].isSelected)
                return it.toString()
        }
        return "0"
    }

    /**
     * Returns the position of the first Highlighted fragment, or -1 when the list is null or has
     * none.
     */
    private fun highlightedChildIndex(item: List<OrderedFragment>?): Int {
        //loop through all items of the list and found the index of highlighted item
        item?.let {
            (0..item.size-1).forEach {
                if(item[it].vcState == OrderedFragment.States.Highlighted)
                    return it
            }
        }

        return -1
    }


    override fun getItemCount(): Int {
        val count = fragmentList?.size ?: 0
        return count
    }
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the RecyclerView attaches the cell view itself.
        val cellView = inflater.inflate(R.layout.item_horizontal_navigation_layout, parent, false)
        return WizardStepsViewHolder(cellView, appWidgetsProperties)
    }

    //region Configure UI
    override fun inflateView(holder: RecyclerView.ViewHolder, position: Int, item: List<OrderedFragment>?) {

        var state: OrderedFragment.States? = null
        var imageResId = -1
        // Needs a non-null item because the !! throws otherwise. onBindViewHolder returns early
        // for null entries.
        val hasMultipleVisas: Boolean = item?.size!! > 1
        val viewHolder = holder as WizardStepsViewHolder
        var computedWidth = 0
        var computedHeight = 0
        var halfVertexHeight = 0
        MARGIN_FROM_IMAGE = AppUtils.percentWidth("24", mContext)

        //get image resourceId
        if ((viewHolder.hnCellImageView.isPropertyConfigured(PropertyId.IMG_NAME.propertyId)) &&
            (!AppUtils.isNullOrEmpty(viewHolder.hnCellImageView.getPropertyValue(PropertyId.IMG_NAME.propertyId)))
        ) {
            // The drawable name is vC_Prefix plus the first fragment's vcId in lowercase.
            // Locale.ROOT keeps the lowercasing independent of the device language. A result of 0
            // or less means no drawable, and the icon keeps its previous image.
            imageResId = ResourceUtils.getDrawableId(
                mContext,
                vC_Prefix + item!![0].vcId.lowercase(Locale.ROOT))
            if (imageResId > 0) {
                // This shared field must change before calculateUpdatedDimensions reads it; it is
                // reset at the start of each cell's bind.
                MARGIN_FROM_IMAGE = AppUtils.percentWidth("15", mContext)
                viewHolder.hnCellImageView.setImageResource(imageResId)
            }
        }

        // Must be set before calculateUpdatedDimensions, which reads it as the icon width.
        horizontalNavImgWgtHeight = viewHolder.hnCellImageView.getImgWgtHeight(imageResId)
        val dimensions = calculateUpdatedDimensions()
        computedWidth = dimensions[0]
        computedHeight = dimensions[1]
        halfVertexHeight = dimensions[2]

        //adjust margins for left and right
        var cellMainLayoutLP: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the first cell is offset from the container start. Every non-last cell gets the
        // negative half width as its right margin, so the next cell slides left over this cell's
        // separator.
        val leftMargin = if(position == 0) ITEM_LEFT_MARGIN else 0
        val rightMargin = if(position == fragmentList!!.size-1) 0 else halfVertexHeight
        cellMainLayoutLP.setMargins(leftMargin, 0, rightMargin, 0)

        viewHolder.hnCellMainLayout.layoutParams = cellMainLayoutLP

        //update label width
        if (item.isNotEmpty()) {
            viewHolder.hnCellLabel.text = item[0].titleMsg
            val layoutParams = viewHolder.hnCellLabel.layoutParams
            // The label gets a fixed width from the 64 percent value, independent of the slot
            // width computed above.
            layoutParams.width = AppUtils.percentWidth("64", mContext)
            viewHolder.hnCellLabel.layoutParams = layoutParams
        }

        //update label-img container
        val containerLP = LinearLayout.LayoutParams(computedWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder.hnLabelPlusImgLayout.layoutParams = containerLP

        //handle badge visibility
        if (hasMultipleVisas && (highlightedChildIndex(item) != -1) && imageResId > 0) {
            viewHolder.hnCellBadgeTxtView.visibility = View.VISIBLE
            viewHolder.hnCellBadgeTxtView.setTextViewPadding(8, 0, 8, 0)

            val currentIndex: String = getSelectedVCIndex(item)
            // The text is the selected index and the last index. For three fragments with the
            // second selected, it reads "1-2".
            viewHolder.hnCellBadgeTxtView.text = "$currentIndex-${item.size - 1}"

            //update badgeTVMargin
            val badgeTVLP: FrameLayout.LayoutParams = viewHolder.hnCellBadgeTxtView.layoutParams as FrameLayout.LayoutParams
            // Places the badge start at half the icon height plus 8, which puts it just right of
            // the icon's centre.
            badgeTVLP.setMargins(
                horizontalNavImgWgtHeight / 2 + BADGE_TV_START_MARGIN,
                0, 0, 0)
            viewHolder.hnCellBadgeTxtView.layoutParams = badgeTVLP
        }
        else
            viewHolder.hnCellBadgeTxtView.visibility = View.GONE

        //separator margins
        if(position == fragmentList!!.size-1){
            viewHolder.hnSeparatorMainLayout.visibility = View.GONE
        }
        else{
            viewHolder.hnSeparatorMainLayout.visibility = View.VISIBLE

            //separator width is computedHeight, its height is horizontalNavImgWgtHeight and its start margin is halfVertexHeight
            val imgWidth_SpaceBeforePlusAfter = LinearLayout.LayoutParams(computedHeight, horizontalNavImgWgtHeight)
            imgWidth_SpaceBeforePlusAfter.setMargins(halfVertexHeight,0,0,0)
            viewHolder.hnSeparatorMainLayout.layoutParams = imgWidth_SpaceBeforePlusAfter
        }

        //get hnImageView state
        state = item?.get(0)?.vcState
        when (state) {
            OrderedFragment.States.Highlighted -> {

                viewHolder.hnCellImageView.setImgState(
                    ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus,
                    hasMultipleVisas
                )
                viewHolder.hnSeparatorWidget.updateSeparatorColor(false)

            }
            OrderedFragment.States.Completed -> {
                viewHolder.hnCellImageView.setImgState(
                    ImageWidget.SelectionStates.COMPLETED.selectionStatus,
                    hasMultipleVisas
                )
                viewHolder.hnSeparatorWidget.updateSeparatorColor(true)
            }
            OrderedFragment.States.Unselected -> {
                viewHolder.hnCellImageView.setImgState(
                    ImageWidget.SelectionStates.UNSELECTED.selectionStatus,
                    hasMultipleVisas
                )
                viewHolder.hnSeparatorWidget.updateSeparatorColor(false)
            }
            else -> {}
        }
    }
    //endregion

    class WizardStepsViewHolder(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        //region declarations
        val hnCellLabel: LabelWidget
        val hnCellImageView: ImageWidget
        val hnCellBadgeTxtView: LabelWidget
        val hnCellMainLayout: LinearLayout
        val hnLabelPlusImgLayout: RelativeLayout

        //separator related views
        val hnSeparatorMainLayout: LinearLayout
        val hnSeparatorWidget: SeparatorWidgetEnhanced
        //endregion

        //region Initialization
        init {
            // Each widget is unwrapped from its BaseWidgetView container and cast. A layout whose
            // views have other widget types fails here with ClassCastException.
            hnCellLabel = itemView.findViewById<BaseWidgetView>(R.id.hnLabelView).getWidgetView() as LabelWidget
            hnCellImageView = itemView.findViewById<BaseWidgetView>(R.id.hnImgView).getWidgetView() as ImageWidget
            hnCellBadgeTxtView = itemView.findViewById<BaseWidgetView>(R.id.hnBadgeTxtView).getWidgetView() as LabelWidget
            hnCellMainLayout = itemView.findViewById(R.id.hnCellMainLayout)
            hnLabelPlusImgLayout = itemView.findViewById(R.id.hnLabelPlusImgLayout)

            hnSeparatorMainLayout = itemView.findViewById(R.id.hnSeparatorMainLayout)
            val separator: SeparatorWidget = itemView.findViewById<BaseWidgetView>(R.id.hnSeparatorWgt).getWidgetView() as SeparatorWidget
            // The separator container wraps the view whose colour inflateView changes. The cast
            // requires it to be a SeparatorWidgetEnhanced.
            hnSeparatorWidget = separator.separatorView as SeparatorWidgetEnhanced
        }
        //endregion
    }

    //region Handle Binding
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips null groups and leaves the recycled view unchanged, which keeps inflateView's
        // non-null precondition.
        if(fragmentList!![position] == null)
            return
        inflateView(holder, position, fragmentList!![position])
    }
    //endregion

    //region Meta Methods

    fun setVisibleVcsCount(count: String) {
        // Adds half a slot when there are more steps than whole visible slots, so the next step
        // peeks in. For example, "2" with 5 items gives 2.5, while "2" with 2 items stays 2. The
        // comparison uses itemCount at the time of the call, so calling this before update
        // compares against the old list.
        VISIBLE_VCS_COUNT = count.toDouble()
        if(VISIBLE_VCS_COUNT < itemCount)
            VISIBLE_VCS_COUNT += 0.5
    }

    override fun update(fragmentsList: List<List<OrderedFragment>>?) {
        this.fragmentList = fragmentsList
        // Replaces the whole list and rebinds every cell. No per-item diffing is done.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Works with setHasStableIds(true) in init. Positions are unique, so the ids are unique
        // too.
        return position.toLong()
    }
    //endregion
}
