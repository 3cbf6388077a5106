/*
 * Shows a list of statement filter choices, where each item is a StatementFilter, a
 * StatementPreviousFilter or a CustomDateRange, and every row uses the same layout. The row's
 * setup depends on the item's type and on its title, which is matched case-insensitively against
 * message texts from RoomDataBaseUtil. A click records three things: the row's position (read from
 * the view tag), which part of the row was tapped, and the applied title. It then reports the
 * range through StatementFilterListener and calls notifyDataSetChanged. On each rebind, rowIndex
 * and selectedDateWidget pick the highlighted row and part. Other rows are highlighted only when
 * their title matches appliedFilter; otherwise they go back to default colors read from widget
 * properties.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.transactionhistory.model.CustomDateRange
import com.i2c.mcpcc.transactionhistory.model.StatementFilter
import com.i2c.mcpcc.transactionhistory.model.StatementPreviousFilter
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Items are read by position from statementFilterResponses, and a null list shows zero rows.
 * appWidgetsProperties is handed to every view holder so its widgets can resolve their properties,
 * including the colors used below.
 */
class CreditPeriodFilterAdapter(
    activity: Context,
    private val statementFilterResponses: List<Any>?,
    private val appWidgetsProperties: Map<String, MutableMap<String, String>>,
    private val statementFilterListener: StatementFilterListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The inflater is built once from the given context and reused for every row.
     */
    private val mLayoutInflater = LayoutInflater.from(activity)
    /**
     * Holds the title of the last tapped non-custom filter, or null after the custom row is
     * tapped. It is public and mutable. When rows are rebound, any StatementFilter row whose title
     * matches it case-insensitively is drawn as selected.
     */
    var appliedFilter: String? = null
    var currencySymbol: String = ""
    /**
     * Records which part of the selected row was tapped, as one of NO_ROW, FIRST_DATE_ROW,
     * SECOND_DATE_ROW or CUSTOM_ROW. It stays null until the first click.
     */
    private var selectedDateWidget: String? = null
    /**
     * The position of the tapped row; -1 matches no position, so before any click no row takes the
     * rowIndex branch in onBindViewHolder.
     */
    private var rowIndex = -1
    /**
     * For the custom row the listener gets isCustomRange true with null dates and a null title;
     * for other rows it gets false plus the dates and title of the tapped item.
     */
    fun interface StatementFilterListener {
        fun onStatementFilterSelected(
            isCustomRange: Boolean,
            startDate: String?,
            endDate: String?,
            title: String?
        )
    }

    override fun getItemCount(): Int {
        return statementFilterResponses?.size ?: 0
    }

    /**
     * viewType is ignored and every item kind inflates item_statment_filter. A recycled holder can
     * therefore come from a different kind of item, which is why binding resets visibility, button
     * states and colors on every pass.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            mLayoutInflater.inflate(R.layout.item_statment_filter, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Binding runs in four steps: find the item kind, reset the date buttons to ACTIVE_STATE, set
     * up the kind-specific click listener and layout, then apply the selection colors.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = holder as MyViewHolder
        var customDateRange: CustomDateRange? = null
        var statementFilterResponse: StatementFilter? = null
        var statementFilterPreviousResponse: StatementPreviousFilter? = null
        // Items must be one of the three filter types, because anything that is neither
        // CustomDateRange nor StatementPreviousFilter is cast to StatementFilter.
        if (statementFilterResponses!![position] is CustomDateRange) {
            customDateRange = statementFilterResponses[position] as CustomDateRange
        } else if (statementFilterResponses[position] is StatementPreviousFilter) {
            statementFilterPreviousResponse =
                statementFilterResponses[position] as StatementPreviousFilter
        } else {
            statementFilterResponse = statementFilterResponses[position] as StatementFilter
        }
        //Set Button State Static Color in Default Layout
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.setButtonState(
            ACTIVE_STATE
        )
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.setButtonState(
            ACTIVE_STATE
        )
        //Set Button State Static Color in Default Layout for Date Previous Transactions Filters
        if (myViewHolder.tvToDateStatement != null) myViewHolder.tvToDateStatement!!.setButtonState(
            ACTIVE_STATE
        )
        if (myViewHolder.tvFromDateStatement != null) myViewHolder.tvFromDateStatement!!.setButtonState(
            ACTIVE_STATE
        )
        // The tags are set before the listener is attached. A click then reads the position from
        // the tag, and since the tag is rewritten on every bind it matches the row the holder
        // currently shows.
        if (statementFilterResponse != null) {
            setViewTags(myViewHolder, position)
            //Transaction History Filters
            myViewHolder.containerLayout.setOnClickListener {
                rowIndex = myViewHolder.containerLayout.tag as Int
                // NO_ROW means the whole row container is the selected part, not one of its date
                // rows.
                selectedDateWidget = NO_ROW
                val response = statementFilterResponses[rowIndex] as StatementFilter
                appliedFilter = response.title
                statementFilterListener.onStatementFilterSelected(
                    false, response.startingDate, response.closingDate, appliedFilter
                )
                // A full refresh is needed so that the previously selected row rebinds without its
                // highlight and the tapped row rebinds with it.
                notifyDataSetChanged()
            }
            setUITypeStatementFilter(myViewHolder, statementFilterResponse)
        }
        //Date Previous Transactions Filters
        if (statementFilterPreviousResponse != null) {
            setViewTags(myViewHolder, position)
            // In a previous-statement row the first date row reports startingDate and closingDate.
            // The second date row below reports fromDate and toDate. Both use a safe cast, so an
            // item of another type would report null values.
            myViewHolder.date01ContainerLayout.setOnClickListener {
                rowIndex = myViewHolder.date01ContainerLayout.tag as Int
                selectedDateWidget = FIRST_DATE_ROW
                val response = statementFilterResponses[rowIndex] as? StatementPreviousFilter
                appliedFilter = response?.title
                statementFilterListener.onStatementFilterSelected(
                    false, response?.startingDate, response?.closingDate, appliedFilter
                )
                notifyDataSetChanged()
            }
            // Here fromDate is passed as the start and toDate as the end of the range.
            myViewHolder.date02ContainerLayout.setOnClickListener {
                rowIndex = myViewHolder.date02ContainerLayout.tag as Int
                selectedDateWidget = SECOND_DATE_ROW
                val response = statementFilterResponses[rowIndex] as? StatementPreviousFilter
                appliedFilter = response?.title
                statementFilterListener.onStatementFilterSelected(
                    false, response?.fromDate, response?.toDate, appliedFilter
                )
                notifyDataSetChanged()
            }
            setUITypePreviousStatementFilter(myViewHolder, statementFilterPreviousResponse)
        }
        // A CustomDateRange gets the custom layout and click handling only when its title is
        // non-null and equals message text 10286. Otherwise no layout or listener is set for it in
        // this pass.
        if (customDateRange != null && customDateRange.title != null) {
            if (customDateRange.title.equals(
                    RoomDataBaseUtil.getMessageText("10286"), ignoreCase = true
                )
            ) {
                setUITypeCustomRange(myViewHolder, customDateRange)
                setViewTags(myViewHolder, position)
                myViewHolder.containerLayout.setOnClickListener {
                    rowIndex = myViewHolder.containerLayout.tag as Int
                    selectedDateWidget = CUSTOM_ROW
                    appliedFilter = null
                    // appliedFilter is cleared so that no StatementFilter row matches it in the
                    // non-selected branch after the custom range is chosen.
                    statementFilterListener.onStatementFilterSelected(true, null, null, null)
                    notifyDataSetChanged()
                }
            }
        }
        //Handling UI interactions with Selected date
        if (rowIndex == position) {
            // NO_ROW does not match CUSTOM_ROW or either date row, so selectItem is the only
            // selection styling such a row gets.
            if (NO_ROW.equals(selectedDateWidget, ignoreCase = true)) {
                selectItem(myViewHolder, SELECTED_STATE)
            }
            // The custom row highlights its container and the second title label, which is the
            // only label setUITypeCustomRange leaves visible.
            if (CUSTOM_ROW.equals(selectedDateWidget, ignoreCase = true)) {
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.containerLayout,
                    PropertyId.SELECTED_BG_COLOR.propertyId
                )
                changeLabelTextColor(
                    myViewHolder.tvStatementDateTitle02,
                    PropertyId.TEXT_COLOR_SELECTED.propertyId
                )
            } else if (FIRST_DATE_ROW.equals(selectedDateWidget, ignoreCase = true)) {
                // The first date row is selected and the second is reset, so switching between the
                // two rows of one item never leaves both highlighted.
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date01ContainerLayout,
                    PropertyId.SELECTED_BG_COLOR.propertyId
                )
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date02ContainerLayout,
                    PropertyId.BG_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvEndingDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvStartingDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvFromDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvToDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                //Set Button State for Toggle Code Implementation
                if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.setButtonState(
                    SELECTED_STATE
                )
                if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.setButtonState(
                    SELECTED_STATE
                )
                if (myViewHolder.tvFromDateStatement != null) myViewHolder.tvFromDateStatement!!.setButtonState(
                    ACTIVE_STATE
                )
                if (myViewHolder.tvToDateStatement != null) myViewHolder.tvToDateStatement!!.setButtonState(
                    ACTIVE_STATE
                )
            } else if (SECOND_DATE_ROW.equals(selectedDateWidget, ignoreCase = true)) {
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date02ContainerLayout,
                    PropertyId.SELECTED_BG_COLOR.propertyId
                )
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date01ContainerLayout,
                    PropertyId.BG_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvFromDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvToDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvEndingDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvStartingDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                if (myViewHolder.tvFromDateStatement != null) myViewHolder.tvFromDateStatement!!.setButtonState(
                    SELECTED_STATE
                )
                if (myViewHolder.tvToDateStatement != null) myViewHolder.tvToDateStatement!!.setButtonState(
                    SELECTED_STATE
                )
                if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.setButtonState(
                    ACTIVE_STATE
                )
                if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.setButtonState(
                    ACTIVE_STATE
                )
            }
        } else {
            // This branch also highlights a row when appliedFilter was set from outside while
            // rowIndex is still -1. For non-StatementFilter items the safe cast yields null, and
            // equals with null returns false, so those items go to the reset path.
            if (appliedFilter != null && appliedFilter.equals(
                    (statementFilterResponses[position] as? StatementFilter)?.title,
                    ignoreCase = true
                )
            ) {
                selectItem(myViewHolder, SELECTED_STATE)
            } else {
                // The reset path sets every background and text color back to its default
                // property. Without it, a recycled holder would keep the selected colors of the
                // row it last showed.
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.containerLayout,
                    PropertyId.BG_COLOR.propertyId
                )
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date01ContainerLayout,
                    PropertyId.BG_COLOR.propertyId
                )
                changeLayoutBackgroundColor(
                    myViewHolder.date01ContainerWdgt,
                    myViewHolder.date02ContainerLayout,
                    PropertyId.BG_COLOR.propertyId
                )
                changeLabelTextColor(
                    myViewHolder.tvStatementDateTitle01, PropertyId.TEXT_COLOR.propertyId
                )
                changeLabelTextColor(
                    myViewHolder.tvStatementDateTitle02, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvEndingDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvStartingDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvToDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeButtonTextColor(
                    myViewHolder.tvFromDateStatement, PropertyId.TEXT_COLOR.propertyId
                )
                changeLabelTextColor(
                    myViewHolder.tvClosingDetails, PropertyId.TEXT_COLOR.propertyId
                )
            }
        }
    }

    /*******************************
     * Private Functions
     */
    private fun setUITypeStatementFilter(
        myViewHolder: MyViewHolder, filterResponse: StatementFilter
    ) {
        // Visibility is reset first because the custom range and last statement layouts hide views
        // in the recycled holder. A title that matches none of the four message texts gets only
        // this default visibility, with no text set here.
        setViewVisibleByDefault(myViewHolder)
        val filterTitle = filterResponse.title
        //Current Credit Card Statement Filter
        if (filterTitle != null && filterTitle.equals(
                RoomDataBaseUtil.getMessageText("315"), ignoreCase = true
            )
        ) {
            if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.text =
                filterTitle
            // Each matching branch writes the title into the first title label and then hands the
            // date fields to a layout helper for that filter.
            setUICurrentStatement(myViewHolder, filterResponse)
        }
        //Last 6 Months Statement Filter
        if (filterTitle != null && filterTitle.equals(
                RoomDataBaseUtil.getMessageText("392"), ignoreCase = true
            )
        ) {
            if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.text =
                filterTitle
            setUiLastSixMonths(myViewHolder, filterResponse)
        }
        //Last Year Statement Filter
        if (filterTitle != null && filterTitle.equals(
                RoomDataBaseUtil.getMessageText("10285"), ignoreCase = true
            )
        ) {
            if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.text =
                filterTitle
            setUIPreviousYear(myViewHolder, filterResponse)
        }
        //Last Credit Card Statement Filter
        if (filterTitle != null && filterTitle.equals(
                RoomDataBaseUtil.getMessageText("316"), ignoreCase = true
            )
        ) {
            if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.text =
                filterTitle
            setUILastStatement(myViewHolder, filterResponse)
        }
    }

    private fun setUICurrentStatement(
        myViewHolder: MyViewHolder, filterResponse: StatementFilter
    ) {
        //set start date
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.text =
            filterResponse.startingDate
        //set end date
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.text =
            filterResponse.closingDate
        // A single-range filter hides the second date row, and the start and end dates appear on
        // the first row's buttons.
        myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        // The details label reads "(" + message text 391 + " " + statementDate + ")". A null
        // statementDate is joined in as the text "null".
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.text =
            "(" + RoomDataBaseUtil.getMessageText("391") + " " + filterResponse.statementDate + ")"
    }

    /**
     * Null or empty dates are skipped here, so the buttons keep whatever text they already had.
     */
    private fun setUiLastSixMonths(myViewHolder: MyViewHolder, filterResponse: StatementFilter) {
        //set start date
        if (!filterResponse.startingDate.isNullOrEmpty()) {
            if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.text =
                filterResponse.startingDate
        }
        //set end date
        if (!filterResponse.closingDate.isNullOrEmpty()) {
            if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.text =
                filterResponse.closingDate
        }
        myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        // Unlike the current statement, the details label here shows only message text 10283 in
        // parentheses, with no date.
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.text =
            "(" + RoomDataBaseUtil.getMessageText("10283") + ")"
    }

    /**
     * Same as the six-month layout except that the details label uses message text 393.
     */
    private fun setUIPreviousYear(myViewHolder: MyViewHolder, filterResponse: StatementFilter) {
        //set start date
        if (!filterResponse.startingDate.isNullOrEmpty()) {
            if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.text =
                filterResponse.startingDate
        }
        //set end date
        if (!filterResponse.closingDate.isNullOrEmpty()) {
            if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.text =
                filterResponse.closingDate
        }
        myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.text =
            "(" + RoomDataBaseUtil.getMessageText("393") + ")"
    }

    /**
     * Dates are written even when null, and the details label is hidden; setViewVisibleByDefault
     * makes it visible again on the next bind.
     */
    private fun setUILastStatement(myViewHolder: MyViewHolder, filterResponse: StatementFilter) {
        //set start date
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.text =
            filterResponse.startingDate
        //set end date
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.text =
            filterResponse.closingDate
        myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.setVisibility(
            View.GONE
        )
    }

    /**
     * Only a title that equals message text 317 gets dates and the two-row layout. Any other title
     * keeps only the default visibility.
     */
    private fun setUITypePreviousStatementFilter(
        myViewHolder: MyViewHolder, filterResponse: StatementPreviousFilter
    ) {
        setViewVisibleByDefault(myViewHolder)
        val filterTitle = filterResponse.title
        if (filterTitle != null && filterTitle.equals(
                RoomDataBaseUtil.getMessageText("317"), ignoreCase = true
            )
        ) {
            if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.text =
                filterTitle
            setUIPreviousStatement(myViewHolder, filterResponse)
        }
    }

    private fun setUIPreviousStatement(
        myViewHolder: MyViewHolder, filterResponse: StatementPreviousFilter
    ) {
        // Both date rows are shown first, then each is hidden again if its data is missing.
        myViewHolder.date02ContainerWdgt.setVisibility(View.VISIBLE)
        if (myViewHolder.date01ContainerWdgt != null) {
            myViewHolder.date01ContainerWdgt!!.visibility = View.VISIBLE
        }
        // The first row depends on startingDate. For example, an empty startingDate hides
        // date01ContainerWdgt even when closingDate is present, and closingDate is written only
        // when startingDate is present.
        if (!filterResponse.startingDate.isNullOrEmpty()) {
            //Starting date
            if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.text =
                filterResponse.startingDate
            //Ending date
            if (!filterResponse.closingDate.isNullOrEmpty()) {
                if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.text =
                    filterResponse.closingDate
            }
        } else {
            if (myViewHolder.date01ContainerWdgt != null) {
                myViewHolder.date01ContainerWdgt!!.visibility = View.GONE
            }
        }
        // The second row is controlled by toDate in the same way, and fromDate is written only
        // when toDate is non-empty.
        if (!filterResponse.toDate.isNullOrEmpty()) {
            //To date
            if (myViewHolder.tvToDateStatement != null) myViewHolder.tvToDateStatement!!.text =
                filterResponse.toDate
            //From date
            if (!filterResponse.fromDate.isNullOrEmpty()) {
                if (myViewHolder.tvFromDateStatement != null) myViewHolder.tvFromDateStatement!!.text =
                    filterResponse.fromDate
            }
        } else {
            myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        }
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.setVisibility(
            View.GONE
        )
    }

    /**
     * The custom range swaps the title labels: the first is hidden and the second shows the item's
     * title. It also hides the start and end buttons, the second date row and the details label.
     * The from/to buttons and date01ContainerWdgt are left as they are.
     */
    private fun setUITypeCustomRange(
        myViewHolder: MyViewHolder, filterResponse: CustomDateRange
    ) {
        if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.setVisibility(
            View.GONE
        )
        if (myViewHolder.tvStatementDateTitle02 != null) myViewHolder.tvStatementDateTitle02!!.setVisibility(
            View.VISIBLE
        )
        if (myViewHolder.tvStatementDateTitle02 != null) myViewHolder.tvStatementDateTitle02!!.text =
            filterResponse.title
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.visibility =
            View.GONE
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.visibility =
            View.GONE
        myViewHolder.date02ContainerWdgt.setVisibility(View.GONE)
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.setVisibility(
            View.GONE
        )
    }

    /*******************************
     * Widgets Color Manipulations
     */
    private fun selectItem(myViewHolder: MyViewHolder, buttonState: Int) {
        changeLayoutBackgroundColor(
            myViewHolder.date01ContainerWdgt,
            myViewHolder.containerLayout,
            PropertyId.SELECTED_BG_COLOR.propertyId
        )
        changeLayoutBackgroundColor(
            myViewHolder.date01ContainerWdgt,
            myViewHolder.date01ContainerLayout,
            PropertyId.SELECTED_BG_COLOR.propertyId
        )
        changeLabelTextColor(
            myViewHolder.tvStatementDateTitle02, PropertyId.TEXT_COLOR_SELECTED.propertyId
        )
        changeButtonTextColor(
            myViewHolder.tvEndingDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
        )
        changeButtonTextColor(
            myViewHolder.tvStartingDateStatement, PropertyId.TEXT_COLOR_SELECTED.propertyId
        )
        changeLabelTextColor(
            myViewHolder.tvStatementDateTitle01, PropertyId.TEXT_COLOR_SELECTED.propertyId
        )
        changeLabelTextColor(
            myViewHolder.tvClosingDetails, PropertyId.TEXT_COLOR_SELECTED.propertyId
        )
        //Set Button State for Toggle Code Implementation
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.setButtonState(
            buttonState
        )
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.setButtonState(
            buttonState
        )
    }

    /**
     * The color value is read from the label's own properties. A null widget or a missing property
     * leaves the color unchanged. Color.parseColor throws IllegalArgumentException for a value it
     * cannot parse.
     */
    private fun changeLabelTextColor(labelWidget: LabelWidget?, propertyId: String) {
        val textColor = labelWidget?.getPropertyValue(propertyId)
        if (textColor != null) {
            labelWidget?.setTextColor(Color.parseColor(textColor))
        }
    }

    /**
     * Same lookup as for labels, but for button text.
     */
    private fun changeButtonTextColor(btnWidget: ButtonWidget?, propertyId: String) {
        val textColor = btnWidget?.getPropertyValue(propertyId)
        if (textColor != null) {
            btnWidget?.setTextColor(Color.parseColor(textColor))
        }
    }

    /**
     * The color comes from the given container widget's properties and is applied to a separate
     * layout. Every caller passes date01ContainerWdgt, so all three layouts use that widget's
     * background properties, and a null date01ContainerWdgt changes no background.
     */
    private fun changeLayoutBackgroundColor(
        containerWidget: AbstractWidget?, containerWdgtLayout: ViewGroup, propertyId: String
    ) {
        val bgColor = containerWidget?.getPropertyValue(propertyId)
        if (bgColor != null) {
            containerWdgtLayout.setBackgroundColor(Color.parseColor(bgColor))
        }
    }

    /*******************************
     * View By Default On Screen
     */
    private fun setViewVisibleByDefault(myViewHolder: MyViewHolder) {
        myViewHolder.date02ContainerWdgt.setVisibility(View.VISIBLE)
        if (myViewHolder.date01ContainerWdgt != null) {
            myViewHolder.date01ContainerWdgt!!.visibility = View.VISIBLE
        }
        if (myViewHolder.tvStatementDateTitle01 != null) myViewHolder.tvStatementDateTitle01!!.setVisibility(
            View.VISIBLE
        )
        if (myViewHolder.tvStatementDateTitle02 != null) myViewHolder.tvStatementDateTitle02!!.setVisibility(
            View.GONE
        )
        if (myViewHolder.tvStartingDateStatement != null) myViewHolder.tvStartingDateStatement!!.visibility =
            View.VISIBLE
        if (myViewHolder.tvEndingDateStatement != null) myViewHolder.tvEndingDateStatement!!.visibility =
            View.VISIBLE
        if (myViewHolder.tvFromDateStatement != null) myViewHolder.tvFromDateStatement!!.visibility =
            View.VISIBLE
        if (myViewHolder.tvToDateStatement != null) myViewHolder.tvToDateStatement!!.visibility =
            View.VISIBLE
        if (myViewHolder.tvClosingDetails != null) myViewHolder.tvClosingDetails!!.setVisibility(
            View.VISIBLE
        )
    }

    /*******************************
     * Widgets binding
     */
    private fun setViewTags(myViewHolder: MyViewHolder, position: Int) {
        // All three clickable layouts get the same position, so whichever listener fires can look
        // up the item.
        myViewHolder.date01ContainerLayout.tag = position
        myViewHolder.date02ContainerLayout.tag = position
        myViewHolder.containerLayout.tag = position
    }

    /*******************************
     * Private class holders
     */
    private inner class MyViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        var tvStatementDateTitle01: LabelWidget? = null
        var tvStatementDateTitle02: LabelWidget? = null
        var tvStartingDateStatement: ButtonWidget? = null
        var tvEndingDateStatement: ButtonWidget? = null
        var tvFromDateStatement: ButtonWidget? = null
        var tvToDateStatement: ButtonWidget? = null
        var tvClosingDetails: LabelWidget? = null
        var date01ContainerWdgt: ContainerWidget? = null
        /**
         * Kept as the BaseWidgetView wrapper rather than its inner widget, so visibility is
         * toggled on the wrapper itself.
         */
        var date02ContainerWdgt: BaseWidgetView
        /**
         * The three layouts are non-null, and they are what receive click listeners, tags and
         * background colors.
         */
        var date01ContainerLayout: RelativeLayout
        var date02ContainerLayout: RelativeLayout
        var containerLayout: LinearLayout

        init {
            tvStatementDateTitle01 =
                (itemView.findViewById<View>(R.id.tvStatementDateTitle01) as BaseWidgetView).getWidgetView() as? LabelWidget
            tvStatementDateTitle02 =
                (itemView.findViewById<View>(R.id.tvStatementDateTitle02) as BaseWidgetView).getWidgetView() as? LabelWidget
            tvStartingDateStatement =
                (itemView.findViewById<View>(R.id.tvStartingDateStatement) as BaseWidgetView).getWidgetView() as? ButtonWidget
            tvEndingDateStatement =
                (itemView.findViewById<View>(R.id.tvEndingDateStatement) as BaseWidgetView).getWidgetView() as? ButtonWidget
            tvFromDateStatement =
                (itemView.findViewById<View>(R.id.tvFromDateStatement) as BaseWidgetView).getWidgetView() as? ButtonWidget
            tvToDateStatement =
                (itemView.findViewById<View>(R.id.tvToDateStatement) as BaseWidgetView).getWidgetView() as? ButtonWidget
            tvClosingDetails =
                (itemView.findViewById<View>(R.id.tvClosingDetails) as BaseWidgetView).getWidgetView() as? LabelWidget
            date01ContainerWdgt =
                (itemView.findViewById<View>(R.id.date01ContainerWdgt) as BaseWidgetView).getWidgetView() as? ContainerWidget
            date02ContainerWdgt =
                itemView.findViewById(R.id.date02ContainerWdgt)
            date01ContainerLayout =
                itemView.findViewById(R.id.date01ContainerLayout)
            date02ContainerLayout =
                itemView.findViewById(R.id.date02ContainerLayout)
            containerLayout = itemView.findViewById(R.id.containerLayout)
        }

    }

    /**
     * ACTIVE_STATE and SELECTED_STATE are passed to setButtonState. The four strings are the
     * values of selectedDateWidget and are always compared ignoring case.
     */
    companion object {
        const val ACTIVE_STATE: Int = 0
        const val SELECTED_STATE: Int = 1
        const val NO_ROW = "fullContainer"
        const val FIRST_DATE_ROW = "DateRow1"
        const val SECOND_DATE_ROW = "DateRow2"
        const val CUSTOM_ROW = "CustomRow"
    }
}
