/*
 * Shows a bottom sheet that lists organizations, filters them as the user types, and returns the
 * chosen one. The constructor keeps the full list as originalList, and onCreateView inflates the
 * layout into contentView. onActivityCreated then builds the views and adapter, locks the sheet in
 * place, sets its height and attaches the cancel handler. Each change in the search input calls
 * onTextChanged, which refills searchedList with matching entries and passes it to the adapter.
 * Choosing a row forwards the pair to dataSelectorCallback and closes the dialog.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.i2c.mcpcc.cardenrollment.adapters.OrgSelectorAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.listener.TextChangeCallback
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import java.util.Locale

class OrganizationSelector : BaseBottomDialog, OrgSelectorAdapter.OrganizationSelectionCallback, TextChangeCallback {

    /**
     * Sets vcId from the class's simple name before calling fetchVcWidgetsPropsAwait. The list
     * passed in is kept unchanged as originalList, and every search starts from it.
     */
    constructor(blurredListener: DialogListener, callback: DataSelectorCallback?, organizations: List<KeyValuePair>?) {
        vcId = OrganizationSelector::class.java.simpleName
        fetchVcWidgetsPropsAwait()
        callBack = blurredListener
        this.dataSelectorCallback = callback
        originalList = organizations
    }

    private var orgRecyclerView : EndlessRecyclerView?= null
    private var orgAdapter: OrgSelectorAdapter?= null
    /**
     * Created on the first non-empty search, then cleared and reused on each later one, so the
     * adapter may receive the same list instance again.
     */
    private var searchedList: MutableList<KeyValuePair>?= null
    private val originalList: List<KeyValuePair>?
    private val dataSelectorCallback: DataSelectorCallback?

    private var cancelBtn: ButtonWidget?= null

    // Fixes the sheet height to 80% of the screen once the layout is measured
    private fun handleViewHeight() {
        val rootLayout: LinearLayout = this.contentView.findViewById(R.id.orgRootView)
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // For example, a screen height of 2000 pixels gives a sheet height of 1600 pixels.
                val res = (0.8 * AppUtils.getScreenHeight(activity)).toInt()
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    res
                )
                rootLayout.layoutParams = params
                // Removing the listener right away means the height is applied once, not on every
                // later layout pass.
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun initializeViews() {

        ((contentView.findViewById<View>(R.id.orgSearchInput) as? BaseWidgetView)?.widgetView as? DefaultInputWidget)?.setCallback(this)

        cancelBtn = (contentView.findViewById<View>(R.id.orgCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        orgRecyclerView = contentView.findViewById(R.id.rvOrganizations)
        orgRecyclerView?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with the full originalList, which may be null.
        orgAdapter = OrgSelectorAdapter(activity, originalList, appWidgetsProperties, this)
        orgRecyclerView?.adapter = orgAdapter
    }

    private fun setupClickListeners() {
        cancelBtn?.setOnClickListener {
            dismiss()
        }
    }

    // Keeps the sheet from being dragged down or dismissed
    private fun stopSlideDown() {
        val contentLayout = contentView.findViewById<LinearLayout>(R.id.orgRootView);
        val parent = contentLayout.parent as View
        // Together with isHideable = false, this means back presses and outside touches do not
        // close the sheet. Only the cancel button or a selection can close it.
        isCancelable = false
        BottomSheetBehavior.from(parent).apply {
            isHideable = false
            isFitToContents = true
            addBottomSheetCallback(OrganizationSelectorSheetCallback(this))
        }
    }

    /**
     * Every step here needs contentView from onCreateView. initializeViews must run before
     * setupClickListeners, because it assigns cancelBtn.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeViews()
        stopSlideDown()
        handleViewHeight()
        setupClickListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_organization_selector, container,
            false
        )
        return contentView;
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Forwards the pair even when it is null, then closes the sheet.
     */
    override fun onOrganizationSelected(org: KeyValuePair?) {
        dataSelectorCallback?.onDataSelected(org)
        dismiss()
    }

    override fun onTextChanged(text: String?) {

        // Cleared text restores the full list only when originalList is non-empty. If it is null
        // or empty, the adapter keeps showing the last filtered result.
        if (text.isNullOrEmpty()){
            originalList?.apply {
                if (isNotEmpty()){
                    orgAdapter?.updateDataList(this)
                }
            }
        }else {
            if (searchedList == null) {
                searchedList = mutableListOf()
            } else {
                searchedList?.clear()
            }
            // Matching is a case-insensitive substring test on the value only. For example, typing
            // "Ban" becomes "ban", which matches the value "City Bank" because its lowercase form,
            // "city bank", contains "ban". Each match is copied into a new KeyValuePair.
            originalList?.let { list ->
                for (pair in list) {
                    val formattedCategory = pair.value.lowercase(Locale.getDefault())
                    val formattedText = text.lowercase(Locale.getDefault())

                    if (formattedCategory.contains(formattedText)) {
                        searchedList?.add(KeyValuePair(pair.key, pair.value))
                    }
                }
            }
            // If no adapter exists yet, one is built around searchedList and attached. Otherwise
            // the existing adapter receives the filtered list.
            if (orgAdapter == null){
                searchedList?.let {
                    orgAdapter = OrgSelectorAdapter(activity, it, appWidgetsProperties, this)
                    orgRecyclerView?.adapter = orgAdapter
                }
            }else{
                orgAdapter?.updateDataList(searchedList)
            }
        }
    }





}
