/*
 * Shows bill-payment system payees in two lists: a grouped list of payee categories and a flat
 * list of individual payees. When the screen becomes visible and no group data is cached, it loads
 * the groups from PayeeService. A category tap, a selected character or an applied filter fills
 * the flat list and hides the grouped one. Three flags decide which list is showing, what the left
 * navigation button does and how the "More" menu button behaves: isCategoriesShown,
 * isAtoZWidgetVisible and isMoreMenuOpened. The click listeners handed to the adapters read the
 * clicked view's tag and open the add-payee or bill-pay module through a ModuleContainer.
 */
package com.i2c.mcpcc.billpayment.fragments.payees

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.i2c.mcpcc.billpayment.adapters.SystemPayeeAdapter
import com.i2c.mcpcc.billpayment.adapters.SystemPayeeDetailAdapter
import com.i2c.mcpcc.billpayment.response.FetchBPGroupsAndCategoriesCreditResponse
import com.i2c.mcpcc.billpayment.response.FindPayeeCreditResponse
import com.i2c.mcpcc.billpayment.response.PayeeGroup
import com.i2c.mcpcc.billpayment.response.PayeesList
import com.i2c.mcpcc.billpayment.response.SystemPayeesItems
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.criteriafilters.dialog.MultiCriteriaSelector
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.CharSelectorWidget

import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class SystemPayee: MCPBaseFragment(), DataSelectionListener2 {
    /**
     * Grouped category list. rvSystemPayeeDetail beside it holds flat payee rows from category,
     * character and search fetches, and most success paths show one list while setting the other
     * to GONE or INVISIBLE.
     */
    private lateinit var rvSystemPayee: EndlessRecyclerView
    private lateinit var rvSystemPayeeDetail: EndlessRecyclerView
    /**
     * Set in onActivityCreated from the session holder. Its cardReferenceNo goes to every fetch,
     * and while it is null setMenuVisibility never starts the group fetch.
     */
    var userDefaultCard: CardDao? = null
    /**
     * One Filters dialog instance, reconfigured and shown again each time the vertical filter path
     * runs.
     */
    private val FilterVC: Filters = Filters()
    /**
     * Category-to-payees map from the last getPayeeGroups success. Group data counts as available
     * only when both this map and payeeGroupsCount are non-null and non-empty.
     */
    private var payeesMap: Map<String, MutableList<SystemPayeesItems>>? = null
    /**
     * Group list from the same response, sorted in place by group name before any adapter receives
     * it.
     */
    private var payeeGroupsCount: MutableList<PayeeGroup>? = null
    /**
     * Becomes true after a category's payees load. It switches the left button to "back to groups"
     * and turns "More" into an add button, and onLeftButtonClicked clears it.
     */
    private var isCategoriesShown = false
    /**
     * Toggled by the "Character" sub-menu button. It decides whether the A to Z selector is shown
     * and which icons the sub-menu uses.
     */
    private var isAtoZWidgetVisible = false

    /**
     * Tracks whether the "More" sub-menu is expanded. Every path that hides the sub-menus also
     * resets or flips this flag so the two stay in step.
     */
    private var isMoreMenuOpened = false
    /**
     * Cache key checked in onRefreshUI. When the value is "Y" the flag is reset to "N" and the
     * screen goes back to the groups.
     */
    private val addAnotherSystemPayee = "ADD_ANOTHER_SYSTEM_PAYEE"
    /**
     * Used two ways: addMyPayee passes it as data set to "Y", and onRefreshUI reads the same key
     * from the widget cache to leave this screen.
     */
    private val addCustomPayeeFromSystemPayee = "ADD_CUSTOM_PAYEE_FROM_SYSTEM_PAYEE"

    /**
     * The address index comes from the module container's "position" data, not from the row. If
     * the tag is not a PayeesList, addSystemPayee receives a null payee.
     */
    private val btnAddToMyPayeeClickListener = View.OnClickListener { v: View ->
        val position = moduleContainerCallback.getData("position").toInt()
        addSystemPayee(position, v.tag as? PayeesList)
    }

    /**
     * Assigned only on the vertical filter path of openSearchFilterSelector. onDataSelected and
     * getParams read it, so that path must have run before either is called.
     */
    private lateinit var filterPlaceHolders: List<String>
    /**
     * Collapses an open "More" menu before loading the tapped category. Tags that are not
     * SystemPayeesItems are ignored.
     */
    private val btnCategoryClickListener = View.OnClickListener { v: View ->
        if (v.tag is SystemPayeesItems) {
            val systemPayee = v.tag as? SystemPayeesItems
            onPerformRightMenuButton()
            fetchBPPayees(userDefaultCard?.cardReferenceNo, systemPayee)
        }
    }

    /**
     * Opens the add/edit system payee module with the menu disabled. Card, payee and address data
     * are attached only when the default card and its reference number exist, but the fragment is
     * pushed either way. With position 1, the second entry of addressInfoList becomes
     * "systemPayeeAddress". When that list is null, a null address is stored.
     */
    private fun addSystemPayee(
        position: Int,
        payee: PayeesList?
    ) {
        val menuItem = DashboardMenuItem()
        menuItem.isMenuEnable = false
        menuItem.taskId = "m_AddEditSystemPayee"
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        if (fragment is ModuleContainer) {
            if (userDefaultCard != null) {
                if (userDefaultCard?.cardReferenceNo != null) {
                    fragment.addData("cardReferenceNo", userDefaultCard?.cardReferenceNo)
                    fragment.addSharedDataObj("systemPayee", payee)
                    val systemPayeeAddress =
                        if (payee?.addressInfoList != null) payee.addressInfoList!![position] else null
                    fragment.addSharedDataObj("systemPayeeAddress", systemPayeeAddress)
                }
            }
        }
        addFragmentOnTopWithFadeAnimation(fragment)
    }

    /**
     * Opens the bill-pay module for the tagged payee and passes the container's "position" as
     * "myPayeeObjIndex". Nothing opens unless the tag is a PayeesList and the created fragment is
     * a ModuleContainer.
     */
    private val payBillCallBack = View.OnClickListener { v: View ->
        if (v.tag is PayeesList) {
            val position = moduleContainerCallback.getData("position").toInt()
            val payee = v.tag as? PayeesList
            val menuItem = DashboardMenuItem()
            menuItem.taskId = "m_BillPay"
            val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
            if (fragment is ModuleContainer) {
                if (payee != null) {
                    fragment.addSharedDataObj("systemPayeeObj", payee)
                    fragment.addSharedDataObj("myPayeeObjIndex", position)
                    addFragmentOnTopWithFadeAnimation(fragment)
                }
            }
        }
    }
    /**
     * For a single-link category row, the category's payees are fetched first, and
     * fetchPayeeForOneLinkCategory then adds the first one returned.
     */
    private val btnAddToMyPayeeForOneLink = View.OnClickListener { v: View ->
        val systemPayee = v.tag as? SystemPayeesItems
        if (systemPayee != null) {
            fetchPayeeForOneLinkCategory(
                userDefaultCard?.cardReferenceNo,
                systemPayee,
                false
            )
        }
    }

    /**
     * Same fetch as the add variant, but with payBill set to true the first payee goes to the
     * bill-pay module instead.
     */
    private val payBillWithOneLink = View.OnClickListener { v: View ->
        val systemPayee = v.tag as? SystemPayeesItems
        if (systemPayee != null) {
            fetchPayeeForOneLinkCategory(userDefaultCard?.cardReferenceNo, systemPayee, true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read once here. A default card changed later in the session is not picked up by this
        // fragment.
        userDefaultCard = ServiceLocator.getSessionHolder().getUserDefaultCard<CardDao?>() as CardDao?
        rvSystemPayee =
            contentView.findViewById(R.id.rvSystemPayee)
        // Both lists use vertical linear layouts, and each fetch replaces the adapter instead of
        // updating it.
        rvSystemPayee.setLayoutManager(LinearLayoutManager(activity))
        rvSystemPayeeDetail =
            contentView.findViewById(R.id.rvSystemPayeeDetail)
        rvSystemPayeeDetail.setLayoutManager(LinearLayoutManager(activity))
        // The first screen of a module is made visible before its view exists; the list loads now.
        if (isMenuVisible) setMenuVisibility(true)
    }

    /**
     * The chosen character's key is the filter for getPayeesByCharacter, and the results go to the
     * flat list.
     */
    override fun onCharSelected(keyValue: KeyValuePair?) {
        super.onCharSelected(keyValue)
        fetchBPAllPayees(userDefaultCard?.cardReferenceNo, keyValue)
    }

    /**
     * The "filter_type_opts" app property picks the filter UI: "VerticalFilters", ignoring case,
     * opens the Filters dialog, and any other value opens the bottom-sheet selector.
     */
    private fun openSearchFilterSelector() {
        if ("VerticalFilters".equals(Methods.getAppProperty("filter_type_opts"), ignoreCase = true)) {
            val filterTitleIds = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids")
            val filterKeys = MCPMethods.getViewControllerValue(this, "filter_vcs")
            val placeHolders = MCPMethods.getViewControllerValue(this, "filter_placeholders")
            // Placeholders are comma separated. "a,b" gives the keys ["a", "b"], which
            // onDataSelected and getParams later look up in the selected data.
            filterPlaceHolders = placeHolders.split(",")
            val sources = MCPMethods.getViewControllerValue(this, "filter_sources")
            val sharedData =
                FilterSharedData(filterTitleIds, filterKeys, placeHolders, sources, this)
            // Copies the cached "states" selector data set under "PayeeStateFilterSource" before
            // the dialog opens, so it is registered when the filter needs it.
            AppManager.getCacheManager().addSelectorDataSets(
                "PayeeStateFilterSource",
                AppManager.getCacheManager().getSelectorDataSet("states")
            )
            FilterVC.setFilterSharedData(sharedData)
            FilterVC.setFilterCallback(this)
            // With the bypass flag set, results come back through onDataSelected on this fragment,
            // which is registered as the callback just above.
            FilterVC.setbypassFilter(true)
            FilterVC.show(childFragmentManager, "")
        } else {
            horizontalFilterHandler()
        }
    }

    /**
     * A non-empty criteria map runs a payee search and marks the "PayeeSearch" button active. A
     * null or empty map reloads the groups and clears that button's active state.
     */
    private fun horizontalFilterHandler() {
        val multiCriteriaSelector = MultiCriteriaSelector()
        multiCriteriaSelector.setTaskID("m_BillPaymentFilter")
        multiCriteriaSelector.setFilterCallback { dataMap: ConcurrentHashMap<String?, String?>? ->
            if (dataMap?.isNotEmpty() == true) {
                fetchPayeesFromSearch(dataMap)
                moduleContainerCallback.setMenuBtnState("PayeeSearch", true)
            } else {
                fetchBPAllPayees(userDefaultCard?.cardReferenceNo)
                moduleContainerCallback.setMenuBtnState("PayeeSearch", false)
            }
        }
        multiCriteriaSelector.setBlurredListener(this)
        showBottomDialogWithBlurredBackground(childFragmentManager, multiCriteriaSelector)
    }

    /**
     * Does nothing unless the sub-menu is open. Otherwise it deselects "More", hides the sub-menus
     * and flips the flag back to false.
     */
    private fun onPerformRightMenuButton() {
        if (isMoreMenuOpened) {
            moduleContainerCallback?.setMenuBtnState("More", false)
            controller().hideSubMenus()
            isMoreMenuOpened = !isMoreMenuOpened
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set when the base class's onCreate
        // runs.
        vc_id = SystemPayee::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in contentView, through which every later findViewById in this class is made.
        contentView = inflater.inflate(R.layout.fragment_system_payee, container, false)
        return contentView
    }

    /**
     * Load system payees from api with user card ref no as a param
     *
     * @param cardRefNo String
     */
    private fun fetchBPAllPayees(cardRefNo: String?, selectedData: KeyValuePair?) {
        showProgressDialog()
        val service = AppManager.getServiceManager().getService(PayeeService::class.java)
        // A null selectedData sends a null character key.
        val call = service.getPayeesByCharacter(cardRefNo, selectedData?.key, "0")
        call.enqueue(object : RetrofitCallback<ServerResponse<FindPayeeCreditResponse?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<FindPayeeCreditResponse?>?) {
                val data = response?.responsePayload
                val systemPayees = data?.payeesList
                // A non-empty result shows the flat list and hides the placeholder. An empty or
                // null result shows the placeholder with the selected character's value
                // substituted in.
                setupNoPayeeAddedLayout(!systemPayees.isNullOrEmpty(), selectedData)
                rvSystemPayeeDetail.setVisibility(View.VISIBLE)
                rvSystemPayeeDetail.setAdapter(
                    SystemPayeeDetailAdapter(
                        this@SystemPayee,
                        systemPayees,
                        btnAddToMyPayeeClickListener,
                        payBillCallBack
                    )
                )
                // Hidden so that only the character results show. Choosing Character again
                // restores the groups through showAtoZSearch(false).
                rvSystemPayee.setVisibility(View.GONE)
                hideProgressDialog()
            }
        })
    }

    /**
     * Loads the category groups. This is the screen's default content, and it is reloaded whenever
     * a search or filter is cleared.
     */
    private fun fetchBPAllPayees(cardRefNo: String?) {
        val call = AppManager.getServiceManager().getService(
            PayeeService::class.java
        ).getPayeeGroups(cardRefNo, "0")
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchBPGroupsAndCategoriesCreditResponse?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<FetchBPGroupsAndCategoriesCreditResponse?>?) {
                // Hidden first, because showNRFCompleteAtoZ and setupBottomMenu below both need to
                // run after the call finishes.
                hideProgressDialog()
                val responsePayload = response?.responsePayload
                // Stored even when empty, and setMenuVisibility later uses them to decide whether
                // to fetch again.
                payeesMap = responsePayload?.payeeMap
                payeeGroupsCount = responsePayload?.payeesCountByGroupList
                sortPayeesInAlphabeticOrder(payeeGroupsCount)
                // A grouped view needs both the map and the sorted group list. If either is
                // missing or empty, the empty-state layout is shown instead.
                if (payeesMap != null && payeesMap?.isNotEmpty() == true && payeeGroupsCount != null && payeeGroupsCount?.isNotEmpty() == true) {
                    rvSystemPayee.setAdapter(
                        SystemPayeeAdapter(
                            this@SystemPayee,
                            payeesMap,
                            btnCategoryClickListener,
                            payeeGroupsCount,
                            btnAddToMyPayeeForOneLink,
                            payBillWithOneLink
                        )
                    )
                    // The bottom menu is wired only after data arrives, and that also resets
                    // "PayeeSearch" to inactive.
                    setupBottomMenu()
                    rvSystemPayee.setVisibility(View.VISIBLE)
                    rvSystemPayeeDetail.setVisibility(View.GONE)
                    hideNoSystemPayeeContainer()
                } else {
                    showNRFCompleteAtoZ()
                }
            }
        })
    }

    private fun fetchBPPayees(cardRefNo: String?, systemPayee: SystemPayeesItems?) {
        // Without a card reference this returns silently, before the progress dialog is shown.
        if (cardRefNo.isNullOrEmpty()) {
            return
        }
        val call = AppManager.getServiceManager().getService(
            PayeeService::class.java
        ).getPayeesByCategory(cardRefNo, systemPayee?.payeeCategoryId)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FindPayeeCreditResponse?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<FindPayeeCreditResponse?>?) {
                // Set before setupNavigation, which reads it to choose category mode: the left
                // button shows the category name and "More" gets the add icon.
                isCategoriesShown = true
                setupNavigation(systemPayee?.payeeCategoryDesc ?: "")
                // INVISIBLE here, whereas other paths use GONE. onLeftButtonClicked sets it
                // VISIBLE again when leaving the category.
                rvSystemPayee.setVisibility(View.INVISIBLE)
                rvSystemPayeeDetail.setVisibility(View.VISIBLE)
                // Copied into a fresh list so that a null payload produces an empty adapter
                // instead of a null one.
                val systemPayees = ArrayList<PayeesList>()
                if (response?.responsePayload?.payeesList != null) {
                    systemPayees.addAll(response!!.responsePayload!!.payeesList!!)
                }
                rvSystemPayeeDetail.setAdapter(
                    SystemPayeeDetailAdapter(
                        this@SystemPayee,
                        systemPayees,
                        btnAddToMyPayeeClickListener,
                        payBillCallBack
                    )
                )
                hideProgressDialog()
            }
        })
    }

    private fun fetchPayeesFromSearch(params: ConcurrentHashMap<String?, String?>?) {
        val cardRefNo = userDefaultCard?.cardReferenceNo
        // Adds "cardReferenceNo" to the caller's map itself, so the caller's map also holds the
        // card reference after this call.
        if (!cardRefNo.isNullOrEmpty()) {
            params?.put("cardReferenceNo", cardRefNo)
        }
        val call = AppManager.getServiceManager().getService(
            PayeeService::class.java
        ).searchPayees(params)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FindPayeeCreditResponse?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<FindPayeeCreditResponse?>?) {
                rvSystemPayeeDetail.setVisibility(View.VISIBLE)
                val systemPayees = response?.responsePayload?.payeesList
                if (!systemPayees.isNullOrEmpty()) {
                    rvSystemPayeeDetail.setAdapter(
                        SystemPayeeDetailAdapter(
                            this@SystemPayee,
                            systemPayees,
                            btnAddToMyPayeeClickListener,
                            payBillCallBack
                        )
                    )
                    // The flat list is already visible above. Only the placeholder needs hiding
                    // when there are results.
                    hideNoSystemPayeeContainer()
                } else {
                    // With no results, the name filter value feeds the placeholder text. A missing
                    // name gives a null value, which setupNoPayeeAddedLayout turns into "".
                    val value = params?.get("payeeRequestInfo.payeeName")
                    val kpe = KeyValuePair("payeeRequestInfo.payeeName", value)
                    setupNoPayeeAddedLayout(false, kpe)
                }
                rvSystemPayee.setVisibility(View.GONE)
                hideProgressDialog()
            }
        })
    }

    /**
     * Used by category rows that stand for a single payee. It fetches the category and acts on the
     * first payee in the response, and an empty result only hides the progress dialog.
     */
    private fun fetchPayeeForOneLinkCategory(
        cardRefNo: String?,
        systemPayee: SystemPayeesItems?,
        payBill: Boolean
    ) {
        if (cardRefNo.isNullOrEmpty()) {
            return
        }
        val call = AppManager.getServiceManager().getService(
            PayeeService::class.java
        ).getPayeesByCategory(cardRefNo, systemPayee?.payeeCategoryId)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FindPayeeCreditResponse?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<FindPayeeCreditResponse?>?) {
                val systemPayees = response?.responsePayload?.payeesList
                if (!systemPayees.isNullOrEmpty()) {
                    val systemPayee = systemPayees.first()
                    if (payBill) {
                        val position = moduleContainerCallback.getData("position").toInt()
                        val menuItem = DashboardMenuItem()
                        menuItem.taskId = "m_BillPay"
                        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
                        if (fragment is ModuleContainer) {
                            // Unlike payBillCallBack, this path also sets "FrmMyPayees" to "N"
                            // before passing the payee.
                            fragment.addData("FrmMyPayees", "N")
                            fragment.addSharedDataObj("systemPayeeObj", systemPayee)
                            fragment.addSharedDataObj("myPayeeObjIndex", position)
                            addFragmentOnTopWithFadeAnimation(fragment)
                        }
                    } else {
                        val menuItem = DashboardMenuItem()
                        menuItem.isMenuEnable = false
                        menuItem.taskId = "m_AddEditSystemPayee"
                        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
                        // The payee is attached whenever the fragment is a ModuleContainer. The
                        // card reference is added only when it is known.
                        if (fragment is ModuleContainer) {
                            if (userDefaultCard != null) {
                                if (userDefaultCard?.cardReferenceNo != null) {
                                    fragment.addData(
                                        "cardReferenceNo",
                                        userDefaultCard?.cardReferenceNo
                                    )
                                }
                            }
                            fragment.addSharedDataObj("systemPayee", systemPayee)
                            addFragmentOnTopWithFadeAnimation(fragment)
                        }
                    }
                }
                hideProgressDialog()
            }
        })
    }

    /**
     * Walks the placeholder keys in order. The first key whose value is non-empty as a string
     * starts a search with every placeholder value, and the loop stops there. With ["name",
     * "state"], name "" and state "NY", index 0 is skipped and index 1 searches. When both are
     * empty, the last index reloads the groups.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String?, Any?>?) {
        if (dataSet.isNullOrEmpty()) return
        for (i in filterPlaceHolders.indices) {
            if (dataSet[filterPlaceHolders[i]].toString().length > 0) {
                val params: ConcurrentHashMap<String?, String?> =
                    getParams(dataSet)
                fetchPayeesFromSearch(params)
                moduleContainerCallback.setMenuBtnState("PayeeSearch", true)
                break
            } else if (i == filterPlaceHolders.size - 1) {
                if (dataSet[filterPlaceHolders[i]].toString().length == 0) {
                    fetchBPAllPayees(userDefaultCard?.cardReferenceNo)
                    moduleContainerCallback.setMenuBtnState("PayeeSearch", false)
                }
            }
        }
    }

    /**
     * Wires the bottom buttons "PayeeSearch", "More", "Character" and "Add". It can run many
     * times, and each call replaces the listeners and collapses the sub-menu.
     */
    private fun setupBottomMenu() {
        moduleContainerCallback?.setMenuBtnState("PayeeSearch", false)
        moduleContainerCallback?.setMenuBtnVisibility(
            "PayeeSearch",
            true
        )
        moduleContainerCallback?.setMenuBtnListener(
            "PayeeSearch"
        ) { v: View? -> openSearchFilterSelector() }
        moduleContainerCallback?.setMenuBtnVisibility("More", true)
        moduleContainerCallback?.setMenuBtnState("More", false)
        controller().hideSubMenus()
        moduleContainerCallback?.setMenuBtnListener("More") { v: View? ->
            if (isCategoriesShown && !isAtoZWidgetVisible) {
                addMyPayee()
            } else {
                if (isMoreMenuOpened) {
                    moduleContainerCallback?.setMenuBtnState("More", false)
                    controller().hideSubMenus()
                } else {
                    moduleContainerCallback?.setMenuBtnState("More", true)
                    // Sub-menu images and tags pair up by position. "ic_char_btn,ic_add_fill_btn"
                    // matches "Character,Add", and without the manual-payee permission only the
                    // Character pair is set.
                    if (isAllowManualBillPayee()) {
                        // While the A to Z selector is showing, the Character slot shows the
                        // groups icon, because pressing it returns to the groups.
                        if (isAtoZWidgetVisible) {
                            moduleContainerCallback?.updateChildVCProperty(
                                this.javaClass.simpleName,
                                "ryt_sub_menu_images",
                                "ic_show_system_payee_groups,ic_add_fill_btn"
                            )
                        } else {
                            moduleContainerCallback?.updateChildVCProperty(
                                this.javaClass.simpleName,
                                "ryt_sub_menu_images",
                                "ic_char_btn,ic_add_fill_btn"
                            )
                        }
                        moduleContainerCallback?.updateChildVCProperty(
                            this.javaClass.simpleName,
                            "ryt_sub_menu_btn_tag",
                            "Character,Add"
                        )
                        moduleContainerCallback?.setMenuBtnVisibility("Add", true)
                    } else {
                        if (isAtoZWidgetVisible) {
                            moduleContainerCallback?.updateChildVCProperty(
                                this.javaClass.simpleName,
                                "ryt_sub_menu_images",
                                "ic_show_system_payee_groups"
                            )
                        } else {
                            moduleContainerCallback?.updateChildVCProperty(
                                this.javaClass.simpleName,
                                "ryt_sub_menu_images",
                                "ic_char_btn"
                            )
                        }
                        moduleContainerCallback?.updateChildVCProperty(
                            this.javaClass.simpleName,
                            "ryt_sub_menu_btn_tag",
                            "Character"
                        )
                    }
                    moduleContainerCallback?.setMenuBtnVisibility("Character", true)
                }
                // Flipped in both branches, so each press alternates between opening and closing
                // the sub-menu.
                isMoreMenuOpened = !isMoreMenuOpened
            }
        }
        // Collapses the sub-menu, toggles the A to Z selector and swaps the Character icon so it
        // shows the action the next press will take.
        moduleContainerCallback?.setMenuBtnListener("Character") { v: View? ->
            moduleContainerCallback?.setMenuBtnState("More", false)
            controller().hideSubMenus()
            isMoreMenuOpened = false
            isAtoZWidgetVisible = !isAtoZWidgetVisible
            showAtoZSearch(isAtoZWidgetVisible)
            if (isAtoZWidgetVisible) {
                moduleContainerCallback?.setMenuBtnImage(
                    "ic_show_system_payee_groups",
                    "Character"
                )
            } else {
                moduleContainerCallback?.setMenuBtnImage(
                    "ic_char_btn",
                    "Character"
                )
            }
        }
        // Collapses the sub-menu before opening the manual add-payee module.
        moduleContainerCallback?.setMenuBtnListener("Add") { v: View? ->
            moduleContainerCallback?.setMenuBtnState("More", false)
            controller().hideSubMenus()
            isMoreMenuOpened = false
            addMyPayee()
        }
        // Resets the search button and collapses the sub-menus again, after the listeners are set,
        // so the menu always starts closed.
        moduleContainerCallback?.setMenuBtnState("PayeeSearch", false)
        controller().hideSubMenus()
    }

    private fun hideNoSystemPayeeContainer() {
        // Looked up with a null-safe assignment, so a layout without this container is tolerated
        // here.
        val llNoSystemPayee = contentView.findViewById<LinearLayout>(R.id.llNoSystemPayee)
        llNoSystemPayee?.visibility = View.GONE
    }

    /**
     * Writes the view-controller properties for the left button and the "More" images, then
     * applies them with updateNavigation at the end. The properties must be set before that call
     * for the changes to show. Category mode writes option "3" plus the category name, and any
     * other state writes option "2".
     */
    private fun setupNavigation(uprLftBtnMessage: String) {
        if (isCategoriesShown && !isAtoZWidgetVisible) {
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.getSimpleName(),
                "upr_lft_btn_opts",
                "3"
            )
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "upr_lft_btn_msg_id",
                uprLftBtnMessage
            )
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "ryt_menu_btn_inactive_img",
                "ic_add_btn"
            )
            moduleContainerCallback?.setMenuBtnImage("ic_add_btn", "More")
        } else {
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "upr_lft_btn_opts",
                "2"
            )
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "ryt_menu_btn_inactive_img",
                "ic_more_menu"
            )
            moduleContainerCallback?.setMenuBtnImage("ic_more_menu", "More")
        }

        // Run after the mode switch, because the visibility of "More" depends on the
        // isCategoriesShown value just used.
        checkRightMenuForManualPayee()
        if (isAtoZWidgetVisible) {
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "ryt_sub_menu_images",
                "ic_show_system_payee_groups,ic_add_fill_btn"
            )
            moduleContainerCallback?.setMenuBtnImage(
                "ic_show_system_payee_groups",
                "Character"
            )
        } else {
            moduleContainerCallback?.updateChildVCProperty(
                SystemPayee::class.java.simpleName,
                "ryt_sub_menu_images",
                "ic_char_btn,ic_add_fill_btn"
            )
            moduleContainerCallback?.setMenuBtnImage(
                "ic_char_btn",
                "Character"
            )
        }
        moduleContainerCallback?.updateNavigation(activity, SystemPayee::class.java.simpleName)
    }


    /**
     * Returns true when it handled the press itself. In category mode it goes back to the groups,
     * and with only the A to Z selector showing it hides the selector. When both flags are true or
     * both are false, the base class handles the press.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (isCategoriesShown && !isAtoZWidgetVisible) {
            isCategoriesShown = false
            rvSystemPayee.setVisibility(View.VISIBLE)
            rvSystemPayeeDetail.setVisibility(View.GONE)
            setupNavigation("")
            return true
        } else if (!isCategoriesShown && isAtoZWidgetVisible) {
            isAtoZWidgetVisible = false
            showAtoZSearch(false)
            return true
        }
        return super.onLeftButtonClicked()
    }


    /**
     * Empty state for when no groups are available. It rebuilds the menu, hides the group list and
     * shows the placeholder with no character. It also hides "infoText" and adds 20 pixels to the
     * bottom margin of "titleInfo".
     */
    private fun showNRFCompleteAtoZ() {
        setupBottomMenu()
        rvSystemPayee.setVisibility(View.GONE)
        setupNoPayeeAddedLayout(false, null)
        val bwv = contentView.findViewById<View?>(R.id.infoText) as? BaseWidgetView
        bwv?.visibility = View.INVISIBLE
        if (contentView.findViewById<View?>(R.id.titleInfo) != null) {
            val titleInfo =
                contentView.findViewById<View?>(R.id.titleInfo) as? BaseWidgetView
            val llBtnParams =
                titleInfo?.layoutParams as? LinearLayout.LayoutParams
            if (llBtnParams != null) {
                llBtnParams.setMargins(
                    llBtnParams.leftMargin,
                    llBtnParams.topMargin,
                    llBtnParams.rightMargin,
                    llBtnParams.bottomMargin + 20
                )
            }
            titleInfo?.layoutParams = llBtnParams
        }
    }

    /**
     * Sorts the list in place. Each name is lowercased with the app's default language locale and
     * compared ignoring case, so "bank" comes after "Airline". Pairs where either name is null or
     * empty return -1.
     */
    private fun sortPayeesInAlphabeticOrder(payeeGroupList: MutableList<PayeeGroup>?) {
        if (payeeGroupList.isNullOrEmpty()) return
        Collections.sort(
            payeeGroupList
        ) { lhs: PayeeGroup, rhs: PayeeGroup ->
            val language = CacheManager.getInstance().appDefaultLanguage
            val lName = lhs.groupName
            val rName = rhs.groupName
            if (!lName.isNullOrEmpty() && !rName.isNullOrEmpty()) {
                lName.lowercase(Locale(language)).compareTo(
                    rName.lowercase(
                        Locale(
                            language
                        )
                    ), ignoreCase = true
                )
            } else {
                -1
            }
        }
    }

    /**
     * On becoming visible, it refreshes the parent navigation. If the view exists and the default
     * card is known but no group data is cached, it fetches the groups, and otherwise it only
     * rebuilds the bottom menu. onActivityCreated calls this again once the view exists.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible) {
            moduleContainerCallback?.updateParentNavigation(activity, SystemPayee::class.java.getSimpleName())
            if (contentView != null) {
                val isPayeesDataAvailable =
                    ((payeesMap != null && payeesMap?.isNotEmpty() == true) && (payeeGroupsCount != null && payeeGroupsCount?.isNotEmpty() == true))
                if (!isPayeesDataAvailable && userDefaultCard != null) {
                    fetchBPAllPayees(userDefaultCard!!.cardReferenceNo)
                } else {
                    setupBottomMenu()
                }
            } else {
                setupBottomMenu()
            }
        }
    }

    /**
     * Showing the selector makes the character widget visible with "A" selected. Hiding it
     * restores the grouped list from the cached payeesMap without fetching again, or shows the
     * empty state if that cache is missing.
     */
    private fun showAtoZSearch(isAtoZSearchAllowed: Boolean) {
        if (isAtoZSearchAllowed) {
            val charSelector =
                contentView.findViewById<View?>(R.id.bwvAtoZSearch) as? BaseWidgetView
            (charSelector?.widgetView as? CharSelectorWidget)?.apply {
                visibility = View.VISIBLE
                setSelectedChar("A")
            }
        } else {
            (contentView.findViewById<View?>(R.id.bwvAtoZSearch) as? BaseWidgetView)?.visibility =
                View.GONE
            // Called with true so the placeholder is removed before the flat list is hidden again
            // on the next line.
            setupNoPayeeAddedLayout(true, null)
            rvSystemPayeeDetail.setVisibility(View.GONE)
            rvSystemPayee.setVisibility(View.VISIBLE)
            if (payeesMap != null && payeesMap?.isNotEmpty() == true && payeeGroupsCount != null && payeeGroupsCount?.isNotEmpty() == true) {
                rvSystemPayee.setAdapter(
                    SystemPayeeAdapter(
                        this@SystemPayee,
                        payeesMap,
                        btnCategoryClickListener,
                        payeeGroupsCount,
                        btnAddToMyPayeeForOneLink, payBillWithOneLink
                    )
                )
            } else {
                showNRFCompleteAtoZ()
            }
        }
    }

    /**
     * With true, the flat list is shown and the placeholder hidden. With false, the placeholder is
     * cleared and re-inflated from "layout_no_system_payee_added", and the flat list is hidden.
     */
    private fun setupNoPayeeAddedLayout(
        shouldDisplaySystemPayeesDetail: Boolean,
        selectedCharKey: KeyValuePair?
    ) {
        val llNoSystemPayee =
            contentView.findViewById<LinearLayout>(R.id.llNoSystemPayee)
        if (shouldDisplaySystemPayeesDetail) {
            rvSystemPayeeDetail.setVisibility(View.VISIBLE)
            llNoSystemPayee.visibility = View.GONE
        } else {
            rvSystemPayeeDetail.setVisibility(View.GONE)
            llNoSystemPayee.visibility = View.VISIBLE
            if (llNoSystemPayee.childCount > 0) {
                llNoSystemPayee.removeAllViews()
            }
            // Published before inflation so the new placeholder widget can read
            // "$SystemPayeeChar$". A null key gives "".
            baseModuleCallBack.addWidgetSharedData(
                "\$SystemPayeeChar\$",
                selectedCharKey?.value ?: ""
            )
            WidgetInflater.addPropertyWidget(
                llNoSystemPayee, R.layout.layout_no_system_payee_added,
                null, this, "NoSystemPayee"
            )
        }
    }

    /**
     * Copies every placeholder key, empty ones included, into a string map that
     * fetchPayeesFromSearch sends to searchPayees.
     */
    private fun getParams(dataSet: ConcurrentHashMap<String?, Any?>): ConcurrentHashMap<String?, String?> {
        val searchParams: ConcurrentHashMap<String?, String?> =
            ConcurrentHashMap<String?, String?>()
        for (i in filterPlaceHolders.indices) {
            searchParams[filterPlaceHolders.get(i)] = dataSet[filterPlaceHolders.get(i)].toString()
        }
        return searchParams
    }

    /**
     * Handles return signals left in the widget cache. Each flag is reset to "N" before it is
     * acted on, so one signal triggers one action. The first flag returns to the groups only if
     * the view and the group map exist, and the second leaves this screen through goPrev.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        val appCache = CacheManager.getInstance().widgetData

        if ("Y".equals(
                appCache[addAnotherSystemPayee] as? String, ignoreCase = true
            )
        ) {
            CacheManager.getInstance().addWidgetData(addAnotherSystemPayee, "N")
            if (contentView != null && payeesMap != null) {
                onLeftButtonClicked()
            }
        }

        if ("Y".equals(
                CacheManager.getInstance().widgetData[addCustomPayeeFromSystemPayee] as? String, ignoreCase = true
            )
        ) {
            CacheManager.getInstance().addWidgetData(addCustomPayeeFromSystemPayee, "N")
            moduleContainerCallback?.goPrev()
        }
        checkRightMenuForManualPayee()
    }

    /**
     * Opens the manual add-payee module with the menu disabled. Nothing opens unless the default
     * card and its reference number are known.
     */
    private fun addMyPayee() {
        val menuItem = DashboardMenuItem()
        menuItem.isMenuEnable = false
        menuItem.taskId = "m_AddEditPayee"
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        if (fragment is ModuleContainer) {
            if (userDefaultCard != null) {
                if (userDefaultCard?.cardReferenceNo != null) {
                    fragment.addData("cardReferenceNo", userDefaultCard?.cardReferenceNo)
                    fragment.addData(addCustomPayeeFromSystemPayee, "Y")
                    addFragmentOnTopWithFadeAnimation(fragment)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume, since the permission-based visibility of "More" is read from
        // the cache each time.
        checkRightMenuForManualPayee()
    }

    /**
     * "More" shows outside category mode or while the A to Z selector is up. In category mode it
     * acts as an add button, so it appears only when manual payees are allowed: categories shown,
     * selector hidden and no permission gives false.
     */
    private fun checkRightMenuForManualPayee() {
        moduleContainerCallback?.setMenuBtnVisibility("More", (!isCategoriesShown || isAtoZWidgetVisible) || isAllowManualBillPayee())
    }

    /**
     * Manual payees are allowed when "m_AddEditPayee" is among the cached secure slider menus.
     */
    private fun isAllowManualBillPayee(): Boolean {
        return Methods.containsTaskId(
            "m_AddEditPayee",
            AppManager.getCacheManager().getSecureSliderMenus()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
