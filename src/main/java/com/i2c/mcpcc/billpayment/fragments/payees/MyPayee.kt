/*
 * Shows the payees of the user's default card as a paged list and routes each row to edit, delete
 * or pay-bill screens. Pages come from PayeeService and are appended to one list, and a new
 * MyPayeeAdapter is built over it after each page. Loading a card or a refresh resets the page
 * number, clears the list and bumps a generation counter, so callbacks and delayed fetches from
 * older requests are ignored. Scrolling to the bottom of the nested scroll view fetches the next
 * page after a short delay. Deleting a payee sets a "reFetchPayees" flag that onRefreshUI reads to
 * reload from the first page. On view creation it also caches US states under "states" for the
 * edit screen.
 */
package com.i2c.mcpcc.billpayment.fragments.payees

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.billpayment.adapters.MyPayeeAdapter
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.billpayment.response.DeletePayeeResponse
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.common.service.StateService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LoadingWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Relies on inherited members such as contentView, moduleContainerCallback, onCardLoad and the
 * progress dialog helpers.
 */
class MyPayee : MCPBaseFragment() {

    /**
     * Sent as pageNo. It is 0 until onActivityCreated or a reset sets it to firstPage, and it goes
     * up by one only after a page loads successfully.
     */
    private var currentPageNo = 0
    /**
     * Bumped on every reset. A request or delayed scroll fetch captures it, and its result is
     * dropped if the value has changed since. Example: a fetch sent under generation 2 is ignored
     * if a card change has already moved it to 3.
     */
    private var payeeGeneration = 0
    private lateinit var rvMyPayee: EndlessRecyclerView
    /**
     * Keeps the scroll listener from starting a second fetch while one is pending.
     * initPayeesAdapter and the fetch error path clear it.
     */
    private var isPayeesLoading = false
    private var loadingWdgtLoadMore: BaseWidgetView? = null
    private lateinit var cardActivityMainScrollNsv: NestedScrollView
    /**
     * Set only after states arrive, so a recreated view in the same fragment instance skips the
     * states request. It stays false after a failed request, so the request is retried.
     */
    private var isStatesFetched = false
    private val firstPage = 1
    /**
     * Page size used to guess whether more pages exist. A list size that is an exact multiple of
     * it means the last page was full.
     */
    private val totalItemsOnPage = 25
    /**
     * Milliseconds to wait before a scroll-triggered fetch runs.
     */
    private val delay: Long = 500
    private var userDefaultCard: CardDao? = null
    /**
     * Acts only when a card is loaded and the pressed button's tag is "7". The row index must have
     * been stored as a number under "position" in the container data, and it indexes payeeList.
     */
    private val deletePayeeCallBack: DialogCallback = object : DialogCallback {
        override fun onButtonClick(buttonTag: String?, buttonValue: String?) {
            if (userDefaultCard != null) if (buttonTag != null && buttonTag == "7") {
                val tag = moduleContainerCallback.getData("position")!!
                    .toInt()
                deletePayeeFromDetailsScreen(
                    if (payeeList != null) payeeList!![tag] else null
                )
            }
        }

        override fun onTextChange(text: String?) {}
    }

    /**
     * Ignores views whose tag is not a CardHolderPayee.
     */
    private val editPayeeCallBack = View.OnClickListener { view ->
        if (view.tag is CardHolderPayee)
            editPayee(view.tag as CardHolderPayee?)
    }
    /**
     * When the session flag billingInquiryReq is true, the payee first goes through
     * reviewPayeeInfo. Otherwise m_BillPay opens straight away with the payee under "myPayeeObj".
     */
    private val payBillCallBack = View.OnClickListener { v ->
        if (v.tag is CardHolderPayee) {
            val myPayee = v.tag as CardHolderPayee?
            if (Methods.isTrueFlag(ServiceLocator.sessionCache().billingInquiryReq)) {
                reviewPayeeInfo(myPayee)
            } else {
                val menuItem = DashboardMenuItem()
                menuItem.taskId = "m_BillPay"
                val moduleContainer =
                    AppUtils.createFragmentForMenu(activity, menuItem)

                if (moduleContainer is ModuleContainer) {
                    if (myPayee != null) {

                        // Copies the allowed card category from the latest fetch response onto the
                        // payee, so the bill pay screen receives it.
                        myPayee.alwdCardCat4CustomPayee = alwdCardCat4CustomPayee

                        moduleContainer.addSharedDataObj(
                            "myPayeeObj",
                            myPayee
                        )
                        addFragmentOnTopWithFadeAnimation(moduleContainer)
                    }
                }
            }
        }
    }
    /**
     * Payees gathered across all loaded pages. Null means it was just reset and nothing has loaded
     * since.
     */
    private var payeeList: MutableList<CardHolderPayee>? = null
    /**
     * Taken from the latest successful fetch response. It stays null until then.
     */
    private var alwdCardCat4CustomPayee: String? = null

    /**
     * Opens the add-payee flow with the card reference. It does nothing when no card reference is
     * known.
     */
    private fun addPayee() {

        val menuItem = DashboardMenuItem()
        menuItem.taskId = "m_AddEditPayee"
        menuItem.isMenuEnable = false
        val moduleContainer = AppUtils.createFragmentForMenu(activity, menuItem)

        if (moduleContainer is ModuleContainer) {
            val cardRef = userDefaultCard?.cardReferenceNo
            if (cardRef != null) {
                moduleContainer.addData("cardReferenceNo", cardRef)
                addFragmentOnTopWithFadeAnimation(moduleContainer)
            }
        }
    }

    /**
     * Sends the card reference, payee serial number and consumer account number. On success it
     * sets "reFetchPayees" to "Y" before calling onRefreshUI, so that call sees the flag and
     * reloads from page one.
     */
    private fun deletePayeeFromDetailsScreen(cardHolderPayee: CardHolderPayee?) {
        val payeeService = AppManager.getServiceManager().getService(
            PayeeService::class.java
        )
        val call =
            payeeService.deletePayee(
                userDefaultCard?.cardReferenceNo,
                cardHolderPayee?.payeeSrNo,
                cardHolderPayee?.consumerAccountNumber
            )

        // Shows the dialog only while the fragment is attached.
        if (isAdded) {
            showProgressDialog()
        }

        call!!.enqueue(object :
            RetrofitCallback<ServerResponse<DeletePayeeResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }//end onError()

            override fun onSuccess(listServerResponse: ServerResponse<DeletePayeeResponse>?) {
                CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")
                onRefreshUI()
                hideProgressDialog()
            }
        })

    }

    /**
     * A payee with no payeeId is treated as a custom payee: it gets the allowed card category and
     * opens m_AddEditPayee. Any other payee opens m_AddEditSystemPayee. The cached states are
     * passed as they are, which may be empty if the states request has not finished.
     */
    private fun editPayee(cardHolderPayeeNew: CardHolderPayee?) {
        if (cardHolderPayeeNew == null) return
        val menuItem = DashboardMenuItem()
        if (cardHolderPayeeNew.payeeId.isNullOrEmpty()) {
            cardHolderPayeeNew.alwdCardCat4CustomPayee = alwdCardCat4CustomPayee
            menuItem.taskId = "m_AddEditPayee"
        } else {
            menuItem.taskId = "m_AddEditSystemPayee"
        }
        menuItem.isMenuEnable = false
        val moduleContainer = AppUtils.createFragmentForMenu(activity, menuItem)

        if (moduleContainer is ModuleContainer) {

            val cardRef = userDefaultCard?.cardReferenceNo

            if (userDefaultCard != null && cardRef != null) {
                moduleContainer.addData("cardReferenceNo", cardRef)
            }
            moduleContainer.addSharedDataObj("payee", cardHolderPayeeNew)
            moduleContainer.addSharedDataObj("states", AppManager.getCacheManager().getSelectorDataSet("states"))
            addFragmentOnTopWithFadeAnimation(moduleContainer)
        }
    }

    /**
     * Builds the query from the card reference, which is left out when null or empty, and the
     * current page number. It captures the generation before enqueueing so stale responses can be
     * detected.
     */
    private fun fetchPayees() {
        val queryParam: MutableMap<String, String> = ConcurrentHashMap()
        val cardRef = userDefaultCard?.cardReferenceNo

        if (cardRef != null && !cardRef.isEmpty()) {
            queryParam["cardReferenceNo"] = cardRef
        }
        queryParam["pageNo"] = currentPageNo.toString() + ""
        val requestGeneration = payeeGeneration

        // Only the first page uses the progress dialog. Later pages use the load-more widget shown
        // by the scroll listener.
        if (currentPageNo == firstPage) {
            showProgressDialog()
        }
        val payeeService = AppManager.getServiceManager().getService(
            PayeeService::class.java
        )
        val call = payeeService.fetchPayees(queryParam)
        call!!.enqueue(object :
            RetrofitCallback<ServerResponse<FetchCardPayeesResponse>>(
                activity
            ) {
            override fun onError(responseCode: ResponseCodes) {
                // A reset happened after this request was sent, so the response is ignored.
                if (requestGeneration != payeeGeneration) return
                // Passing null shows the empty layout when nothing is loaded yet, and otherwise
                // rebuilds the adapter over the pages already loaded. It also clears the loading
                // state.
                initPayeesAdapter(null)
                hideProgressDialog()
                isPayeesLoading = false
                if (currentPageNo == firstPage) {
                    hideProgressDialog()
                } else {
                    loadingWdgtLoadMore?.visibility = View.GONE
                    if (loadingWdgtLoadMore?.widgetView is LoadingWidget) {
                        (loadingWdgtLoadMore?.widgetView as LoadingWidget).hide()
                    }
                }
                super.onError(responseCode)
            }//end onError()

            override fun onSuccess(responseObject: ServerResponse<FetchCardPayeesResponse>?) {
                // The response belongs to an older generation and is discarded.
                if (requestGeneration != payeeGeneration) return
                // Stores the card's currency in shared widget data for other screens.
                CacheManager.getInstance().getWidgetData()["currCode"] =
                    userDefaultCard?.currencyCode
                CacheManager.getInstance().getWidgetData()["currSymbol"] =
                    userDefaultCard?.currencySymbol
                val payeelist = responseObject?.responsePayload?.cardHolderPayees
                initPayeesAdapter(payeelist)
                // Advances only on success, so a failed page is requested again with the same
                // number on the next scroll.
                currentPageNo = currentPageNo + 1  // save progress

                // The billing inquiry flag stored here is what payBillCallBack later checks to
                // decide whether to review the payee first.
                ServiceLocator.sessionCache().setShwAddPayeeOnBillPay(responseObject?.responsePayload?.shwAddPayeOptnInBPay)
                ServiceLocator.sessionCache().setBillingInquiryReq(responseObject?.responsePayload?.billInqryReqd)
                alwdCardCat4CustomPayee = responseObject?.responsePayload?.alwdCardCat4CustomPayee
            }
        })
    }

    /**
     * Returns without sending anything when the country code is null or empty. On success it keeps
     * only entries whose key and value are both non-empty and caches them under "states", even
     * when none remain.
     */
    private fun getStatesForCountry(countryCode: String?) {

        val stateService = AppManager.getServiceManager().getService(
            StateService::class.java
        )
        val call = stateService.fetchStates(countryCode)
        if (countryCode.isNullOrEmpty()) return
        if (call != null) {
            call.enqueue(object :
                RetrofitCallback<ServerResponse<List<ListResponse?>?>>(
                    activity
                ) {
                override fun onError(responseCode: ResponseCodes) {


                    super.onError(responseCode)
                }

                override fun onSuccess(responseObject: ServerResponse<List<ListResponse?>?>?) {
                    val stateResponse = responseObject?.responsePayload
                    val dataList: MutableList<KeyValuePair> = ArrayList()
                    if (stateResponse != null && !stateResponse.isEmpty()) {
                        for (responseKeyValuePair in stateResponse) {
                            if (responseKeyValuePair?.key != null && !responseKeyValuePair.key.isNullOrEmpty() && responseKeyValuePair.value != null && !responseKeyValuePair.value.isNullOrEmpty()) {
                                val pairObj = KeyValuePair()
                                pairObj.key = responseKeyValuePair?.key
                                pairObj.value = responseKeyValuePair?.value
                                dataList.add(pairObj)
                            }
                        }
                    }
                    //save to cache
                    AppManager.getCacheManager().addSelectorDataSets(
                        "states",
                        dataList
                    )
                    isStatesFetched = true
                }
            })
        }
    }

    /**
     * Shows the empty layout only when both the new page and the gathered list are empty.
     * Otherwise it appends the page and sets a new adapter over the whole list. Example: 25 loaded
     * plus a page of 10 gives an adapter over 35.
     */
    private fun initPayeesAdapter(
        serverPayeeList: List<CardHolderPayee>?
    ) {
        if ((serverPayeeList == null || serverPayeeList.isEmpty()) && (payeeList == null || payeeList!!.isEmpty())) {
            setupNoPayeeAddedLayout()
            setupBottomMenu(false)
        } else {
            setupBottomMenu(true)
            // display recycler view
            if (rvMyPayee.visibility == View.GONE) {
                contentView.findViewById<LinearLayout>(R.id.llNoPayeeAdded).visibility = View.GONE
                rvMyPayee.visibility = View.VISIBLE
            }
            if (payeeList == null) {
                payeeList = ArrayList()
            }
            if (!serverPayeeList.isNullOrEmpty()) {
                payeeList?.addAll(serverPayeeList)
            }
            rvMyPayee.adapter = MyPayeeAdapter(
                payeeList,
                this@MyPayee,
                deletePayeeCallBack,
                editPayeeCallBack,
                payBillCallBack
            )
        }

        // In onSuccess this runs before currentPageNo is incremented, so the first page still
        // matches firstPage and hides the dialog. Later pages hide the load-more widget instead.
        isPayeesLoading = false
        if (currentPageNo == firstPage) {
            hideProgressDialog()
        } else {
            loadingWdgtLoadMore?.visibility = View.GONE
            if (loadingWdgtLoadMore?.widgetView is LoadingWidget) {
                (loadingWdgtLoadMore?.widgetView as LoadingWidget).hide()
            }
        }
    }

    /**
     * True when the secure slider menus contain m_AddEditPayee. It decides whether the Add button
     * shows and what the empty-state button does.
     */
    private val isAllowManualBillPayee: Boolean
        get() = Methods.containsTaskId(
            "m_AddEditPayee",
            AppManager.getCacheManager().secureSliderMenus
        )

    /**
     * Requests a review with the card reference, account number and serial number. On success it
     * opens m_BillPay with the payee, the review payload and FrmMyPayees set to "Y".
     */
    private fun reviewPayeeInfo(cardHolderPayee: CardHolderPayee?) {
        if (cardHolderPayee == null) {
            return
        }
        showProgressDialog()
        val payeeService = ServiceLocator.getServiceManager().getService(
            PayeeService::class.java
        )

        val  call = payeeService.reviewPayee(
            userDefaultCard?.cardReferenceNo,
            cardHolderPayee.consumerAccountNumber,
            cardHolderPayee.payeeSrNo
        )

        call!!.enqueue(object : RetrofitCallback<ServerResponse<ReviewPayeeInfoResponse?>?>(
            activity
        ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(payeeInfoResponse: ServerResponse<ReviewPayeeInfoResponse?>?) {
                hideProgressDialog()
                // Only a null response is skipped. A null payload is passed on as is.
                if (payeeInfoResponse != null) {
                    val menuItem = DashboardMenuItem()
                    menuItem.taskId = "m_BillPay"
                    val moduleContainer = AppUtils.createFragmentForMenu(this@MyPayee.activity, menuItem)

                    if (moduleContainer is ModuleContainer) {

                        cardHolderPayee.alwdCardCat4CustomPayee = alwdCardCat4CustomPayee

                        moduleContainer.addSharedDataObj(
                            "myPayeeObj",
                            cardHolderPayee
                        )
                        moduleContainer.addSharedDataObj(
                            "myReviewPayeeObj",
                            payeeInfoResponse.responsePayload
                        )
                        moduleContainer.addData("FrmMyPayees", "Y")

                        addFragmentOnTopWithFadeAnimation(moduleContainer)
                    }
                }
            }
        })
    }

    /**
     * The listener does nothing when the scroll view was never bound.
     */
    private fun setScrollingListener() {
        if (::cardActivityMainScrollNsv.isInitialized) {
            cardActivityMainScrollNsv.setOnScrollChangeListener { view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (view.getChildAt(view.childCount - 1) != null) {
                    // Bottom is reached when scrollY is at least the last child's height minus the
                    // viewport height, while scrolling down with no fetch pending. Example: a 3000
                    // px child in a 1000 px viewport triggers at scrollY 2000.
                    if (scrollY >= (view.getChildAt(view.childCount - 1)?.measuredHeight
                            ?: 0) - view.measuredHeight && scrollY > oldScrollY && !isPayeesLoading
                    ) {
                        // With 25 or 50 payees the last page was full, so another is fetched. With
                        // 30 the last page was partial and loading stops. Exactly 25 payees still
                        // causes one more request, which returns nothing new.
                        if (payeeList != null && payeeList!!.size % totalItemsOnPage == 0) {
                            isPayeesLoading = true
                            loadingWdgtLoadMore?.visibility = View.VISIBLE
                            if (loadingWdgtLoadMore?.widgetView is LoadingWidget) {
                                (loadingWdgtLoadMore?.widgetView as LoadingWidget).show()
                            }
                            val handler = Handler(Looper.getMainLooper())
                            // The delayed fetch is skipped if a reset happens during the delay.
                            val scrollGeneration = payeeGeneration
                            handler.postDelayed(
                                { if (scrollGeneration == payeeGeneration) fetchPayees() },
                                delay
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides submenus first. When payees exist, Add is shown only if manual payees are allowed.
     * When there are none, both Add and Filter are hidden.
     */
    private fun setupBottomMenu(showMenus: Boolean) {
        controller().hideSubMenus()

        if (showMenus) {

            if (!isAllowManualBillPayee) {

                moduleContainerCallback?.setMenuBtnVisibility("Add", false)
                return
            }
            moduleContainerCallback?.setMenuBtnState("Add", false)
            moduleContainerCallback?.setMenuBtnVisibility("Add", true)
            moduleContainerCallback?.setMenuBtnListener(
                "Add",
                View.OnClickListener { addPayee() })

        } else {
            moduleContainerCallback?.setMenuBtnVisibility("Add", false)
            moduleContainerCallback?.setMenuBtnVisibility("Filter", false)
        }
    }

    /**
     * Removes views inflated by an earlier call so the empty-state widget does not stack. Its
     * button adds a payee when allowed and otherwise moves the container to its next step.
     */
    private fun setupNoPayeeAddedLayout() {
        rvMyPayee.visibility = View.GONE
        val llNoPayeeAdded: LinearLayout = contentView.findViewById(R.id.llNoPayeeAdded)
        llNoPayeeAdded.visibility = View.VISIBLE
        if (llNoPayeeAdded.childCount > 0) {
            llNoPayeeAdded.removeAllViews()
        }
        WidgetInflater.addPropertyWidget(
            llNoPayeeAdded,
            R.layout.layout_no_payee_added,
            null,
            this@MyPayee,
            "NoPayeeAdded"
        )
        val btnAddPayee = llNoPayeeAdded.findViewById<View>(R.id.btnAddPayee)
        ((btnAddPayee as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener {
            if (isAllowManualBillPayee) {
                addPayee()
            } else
                moduleContainerCallback?.goNext()

        }
    }

    /**
     * Binds the views and the scroll listener, starts the states request and sets the first page.
     * Payees themselves are fetched only once onCardLoad supplies a card.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rvMyPayee = contentView.findViewById(R.id.rvMyPayee)
        rvMyPayee.layoutManager = LinearLayoutManager(activity)
        loadingWdgtLoadMore = contentView.findViewById(R.id.loadingWdgtLoadMore)
        cardActivityMainScrollNsv = contentView.findViewById(
            R.id.cardActivityMainScrollNsv
        )
        setScrollingListener()

        if (!isStatesFetched) {
            getStatesForCountry("USA")
        }
        currentPageNo = firstPage
        if (loadingWdgtLoadMore?.widgetView is LoadingWidget) {
            (loadingWdgtLoadMore?.widgetView as LoadingWidget).hide()
        }
    }

    /**
     * A null card leaves the current list and paging untouched. A new card resets paging, clears
     * the list and invalidates pending requests before fetching.
     */
    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        if (card != null) {
            userDefaultCard = card
            // fetch payee
            currentPageNo = firstPage
            payeeList = null
            payeeGeneration++
            fetchPayees()
        }
    }

    /**
     * Sets vc_id to "MyPayee" before the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = MyPayee::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_my_payee, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads only when a card is loaded and the flag equals "Y", ignoring case. The flag is set
     * back to "N" first, so repeated refreshes do not fetch again.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        if (userDefaultCard != null && "Y".equals((CacheManager.getInstance().widgetData["reFetchPayees"] as String?), true)) {
            CacheManager.getInstance().addWidgetData("reFetchPayees", "N")
            // fetch payee
            currentPageNo = firstPage
            payeeList = null
            payeeGeneration++
            fetchPayees()

        }
    }

    /**
     * When the fragment becomes visible it updates the parent navigation and runs onRefreshUI
     * after 50 ms. This lets a "reFetchPayees" flag set while another screen was on top start a
     * reload.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                activity,
                MyPayee::class.java.simpleName
            )
            val handle = Handler(Looper.getMainLooper())
            handle.postDelayed({ onRefreshUI() }, 50)
        }
    }

}
