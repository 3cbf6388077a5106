/*
 * Drives a card home screen: a pager of the user's primary cards sits on top, and beneath it is a
 * scrollable stack of sections (recent transactions, wallets, quick links, payees, expense chart,
 * credit payment panel) that are refreshed for whichever card is selected. onCreate builds the
 * MyCardsViewModel, onViewCreated initializes it, and onActivityCreated picks the first card and
 * runs each init step, where most sections register a LiveData observer and then call their
 * refresh method to load data. Refresh methods read caches (payees in a local map, transactions
 * and expense data in view-model maps, quick links in one field) and only call the view model on a
 * miss; observers fill the adapters and store results back in those caches. Swiping the pager sets
 * selectedCard and reruns refreshLayouts. One visible section at a time is the drag handle, whose
 * touch listener slides the scroll view down or back up.
 */
package com.i2c.mcpcc.mycardsv3.fragments

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData
import com.i2c.mcpcc.filter.constants.DebitCreditType
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.mycardsv3.adapters.CardViewPagerAdapter
import com.i2c.mcpcc.mycardsv3.adapters.MyPayeesAdapter
import com.i2c.mcpcc.mycardsv3.adapters.QuickLinksHomeAdapter
import com.i2c.mcpcc.mycardsv3.adapters.RecentTransactionsAdapter
import com.i2c.mcpcc.mycardsv3.adapters.ShortCutButtonsAdapter
import com.i2c.mcpcc.mycardsv3.adapters.WalletsAdapter
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mcpcc.mycardsv3.viewmodel.MyCardsViewModel
import com.i2c.mcpcc.myquicklinks.dialogs.MyQuickLinksDialog
import com.i2c.mcpcc.myquicklinks.responses.FetchQuickLinksResponse
import com.i2c.mcpcc.profile.ProfileImageHelper
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.customview.AnimateViewPagerV2
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.PopUpMenuDialogue
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ChartWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.InfoWgt
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.PagerIndicatorWidget
import com.i2c.mobile.base.widget.SplitProgressBar
import com.i2c.mobile.base.widget.sliderbuttonwidget.SliderButtonWgt
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements InfoWgt.ImgCallback for onImgClicked, DialogCallback for onButtonClick and
 * onTextChange, and DataSelectorCallback for onDataSelected, and passes itself into its adapters
 * and dialogs.
 */
class MyCardsHome : MCPBaseFragment(), InfoWgt.ImgCallback, DialogCallback, DataSelectorCallback {

    private lateinit var ivProfilePic: ImageWidget
    private lateinit var vmMyCards: MyCardsViewModel
    private lateinit var cwBalanceView: ContainerWidget
    private lateinit var cwHeaderView: ContainerWidget
    private lateinit var cwBenefitDetails: ContainerWidget
    private lateinit var cwMyPayees: ContainerWidget
    private lateinit var cwPayeesHeader: ContainerWidget
    private lateinit var cwQuickLinksHeader: ContainerWidget
    private lateinit var cwExpense: ContainerWidget
    private lateinit var cwRecentTrans: ContainerWidget
    private lateinit var cwWallets: ContainerWidget
    private lateinit var cwMyQuickLinks: ContainerWidget
    private lateinit var balanceAmount: LabelWidget
    private lateinit var marginView: View
    private lateinit var recipientName: LabelWidget
    private lateinit var bcwExpense: ChartWidget
    private lateinit var ivLogout: ButtonWidget
    private lateinit var btnPayeesViewAll: ButtonWidget
    private lateinit var btnAddEditQuickLinks: ButtonWidget
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var loadingWidget: BaseWidgetView
    private lateinit var pagerIndicatorWgt: PagerIndicatorWidget
    /**
     * Nullable because initialize reads it with a safe cast; when that cast yields null,
     * initSwipeToPayCredit skips filling the panel and setContainerForDrag skips it as a handle.
     */
    private var cwSwipeToPay: ContainerWidget? = null
    /**
     * The section that currently carries the drag indicator and touch listener; set to
     * cwRecentTrans in initialize and re-picked by setContainerForDrag.
     */
    private lateinit var containerToDrag: ContainerWidget
    private lateinit var infoWgt: InfoWgt


    private var avpCardsSlider: AnimateViewPagerV2? = null
    /**
     * Downward translation in pixels used by dragDown, recomputed on each drag from the card item
     * height and the shortcut row height.
     */
    private var heightToAnimate: Float = 0f
    private var shortcutBtnsAdapter: ShortCutButtonsAdapter? = null
    private var rvShortCutButtons: RecyclerView? = null
    private var expenseCategoryData: ExpCategoryData? = null
    private var fetchQuickLinksResponse: FetchQuickLinksResponse? = null
    private var recentTransAdapter: RecentTransactionsAdapter? = null
    private var fetchCardPayeesResponse: FetchCardPayeesResponse? = null
    private var vpCardAdapter: CardViewPagerAdapter? = null
    private var walletsAdapter: WalletsAdapter? = null
    private var recentTransList: List<MiniStatementDao>? = null
    private var rvRecentTrans: RecyclerView? = null
    private var rvPayees: RecyclerView? = null
    private var rvWallets: RecyclerView? = null
    private var rvMyQuickLinks: RecyclerView? = null
    private var homeQuickLinksAdapter: QuickLinksHomeAdapter? = null
    private var myPayeesAdapter: MyPayeesAdapter? = null
    /**
     * Payee responses keyed by card reference number as a string; any entry, even one holding an
     * empty response, stops refreshPayeesList from requesting again for that card.
     */
    private var myPayeesMap: MutableMap<String, FetchCardPayeesResponse?> = mutableMapOf()
    private lateinit var popUpMenuDialogue: PopUpMenuDialogue
    /**
     * Key that onDataSelected expects before it opens the payment screen.
     */
    private val tagSliderBtnWidgetID = "6"
    private var walletsList: List<CardDao>? = null
    /**
     * Sent as requestBean.transferFrequency when refreshExpenseData asks for expense data.
     */
    private val defaultTransferFrequencyKey = "6M"


    /**
     * Makes sections visible based on menu availability and card data. Apart from benefit details
     * it only ever sets VISIBLE; hiding wallets is left to refreshWallets, so walletsList must
     * already be loaded by initWallets or refreshWallets.
     */
    private fun configureHidableViews() {
        // Benefit details show only when the selected card has a non-empty recipient name; with no
        // selected card the block is skipped and the current visibility stays.
        vmMyCards.selectedCard?.let {
            if (!AppUtils.isNullOrEmpty(it.benefitRecipientName)) {
                recipientName.setText(vmMyCards.selectedCard?.benefitRecipientName)
                cwBenefitDetails.visibility = View.VISIBLE
            } else
                cwBenefitDetails.visibility = View.GONE
        }

        if (Methods.hasMenuItem("m_MyPayee")) cwMyPayees.visibility =
            View.VISIBLE

        if (Methods.hasMenuItem("m_ManagePurse") && !walletsList.isNullOrEmpty())
            cwWallets.visibility = View.VISIBLE

        if (Methods.hasSliderMenuItem("m_QuickLinks"))
            cwMyQuickLinks.visibility = View.VISIBLE

        if (Methods.hasSliderMenuItem("m_ExpenseCategryView")) {
            cwExpense.visibility = View.VISIBLE
        }
    }

    /**
     * Slides the scrolling sections down to reveal the expanded card. Example: a card item height
     * of 400 px and a 120 px shortcut row give 400 × 1.35 + 120 = 660 px of translation over 500
     * ms.
     */
    private fun dragDown() {
        heightToAnimate =
            (vpCardAdapter!!.getItemHeight()?.times(1.35)?.plus(rvShortCutButtons!!.height))!!.toFloat()

        ObjectAnimator.ofFloat(
            nestedScrollView,
            "translationY",
            heightToAnimate
        ).apply {
            duration = 500
            start()
        }
        // The margin view grows to the _160sdp dimension in the expanded state; dragUp shrinks it
        // back to _50sdp.
        marginView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen._160sdp)
            )
        )

        vpCardAdapter?.expandCollapseLayout(true)
        // Shadow padding is cleared while expanded and dragUp restores a top padding of 15;
        // addShadowToView follows each change so the new padding is drawn.
        containerToDrag.putPropertyValue(PropertyId.SHADOW_PADDING_ANDROID.propertyId, "0,0,0,0")
        containerToDrag.addShadowToView()

    }

    /**
     * Reverses dragDown: the scroll view returns to zero translation over 500 ms and the card
     * layout collapses. isDrag true also calls setSwipeDirection(false) on the drag container;
     * both the touch listener and onImgClicked pass false.
     */
    private fun dragUp(isDrag: Boolean) {
        ObjectAnimator.ofFloat(nestedScrollView, "translationY", 0F).apply {
            duration = 500
            start()
        }
        marginView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen._50sdp)
            )
        )

        vpCardAdapter?.expandCollapseLayout(false)
        if (isDrag) containerToDrag.setSwipeDirection(false)
        containerToDrag.putPropertyValue(PropertyId.SHADOW_PADDING_ANDROID.propertyId, "0,15,0,0")
        containerToDrag.addShadowToView()

    }

    /**
     * Registers the payees observer and then triggers the first load. A null result is cached as
     * an empty FetchCardPayeesResponse for the selected card, so the adapter shows an empty list
     * and later refreshes for that card do not request again.
     */
    private fun getMyPayeesList() {
        // The observer is bound to viewLifecycleOwner; the adapter is created on the first
        // delivery and afterwards reused with setPayees plus notifyDataSetChanged.
        vmMyCards.getMyPayeesLiveData().observe(viewLifecycleOwner, {
            loadingWidget.visibility = View.GONE

            if (it == null) {
                val list = arrayListOf<CardHolderPayee>()
                val response = FetchCardPayeesResponse(null)

                if (myPayeesAdapter != null) {
                    myPayeesAdapter!!.setPayees(list)
                    myPayeesAdapter!!.notifyDataSetChanged()
                } else {
                    myPayeesAdapter = MyPayeesAdapter(this, (list), context)
                    rvPayees?.adapter = myPayeesAdapter
                }
                // Cached under whichever card is selected when the result arrives.
                myPayeesMap.put(vmMyCards.selectedCard?.cardReferenceNo.toString(), response)
                return@observe
            }

            fetchCardPayeesResponse = it.responsePayload as FetchCardPayeesResponse?
            if (myPayeesAdapter != null) {
                myPayeesAdapter!!.setPayees(fetchCardPayeesResponse!!.cardHolderPayees)
                myPayeesAdapter!!.notifyDataSetChanged()
            } else {
                myPayeesAdapter =
                    MyPayeesAdapter(this, (fetchCardPayeesResponse?.cardHolderPayees), context)
                rvPayees?.adapter = myPayeesAdapter
            }
            myPayeesMap.put(
                vmMyCards.selectedCard?.cardReferenceNo.toString(),
                fetchCardPayeesResponse
            )
        })
        refreshPayeesList()
    }

    /**
     * Same pattern as payees, but quick links are not per card: the single fetchQuickLinksResponse
     * field is the cache, and refreshQuickLinksList only requests while it is null.
     */
    private fun getMyQuickLinksList() {
        vmMyCards.getMyQuickLinksLiveData().observe(viewLifecycleOwner, { it ->
            val isLinkPresent =
                if (it != null) (!(it.responsePayload as FetchQuickLinksResponse?)?.quickLinks.isNullOrEmpty()) else false

            // The label message id is chosen by whether at least one link came back: 13599 when
            // links exist, 13601 otherwise, including a null result.
            btnAddEditQuickLinks.setText(if (isLinkPresent) AppUtils.getMessage(
                context,
                "13599"
            ) else AppUtils.getMessage(
                context,
                "13601"
            ))
            loadingWidget.visibility = View.GONE

            if (it == null) {
                // A null result becomes an empty response object so the cache is non-null and no
                // further request happens until onButtonClick clears it.
                val response = FetchQuickLinksResponse()
                if (homeQuickLinksAdapter == null) {
                    homeQuickLinksAdapter =
                        QuickLinksHomeAdapter(this, response.quickLinks, context)
                    rvMyQuickLinks?.adapter = homeQuickLinksAdapter
                } else {
                    homeQuickLinksAdapter!!.setQuickLinksList(response.quickLinks)
                    homeQuickLinksAdapter!!.notifyDataSetChanged()
                }
                fetchQuickLinksResponse = response
                return@observe
            }
            fetchQuickLinksResponse = it.responsePayload as FetchQuickLinksResponse?

            if (homeQuickLinksAdapter == null) {
                homeQuickLinksAdapter =
                    QuickLinksHomeAdapter(this, fetchQuickLinksResponse?.quickLinks, context)
                rvMyQuickLinks?.adapter = homeQuickLinksAdapter
            } else {
                homeQuickLinksAdapter!!.setQuickLinksList(fetchQuickLinksResponse!!.quickLinks)
                homeQuickLinksAdapter!!.notifyDataSetChanged()
            }
        })
        refreshQuickLinksList()
    }

    /**
     * Registers the recent transactions observer, then loads. The section is hidden only when
     * there are no transactions and both the benefit details and the InfoWgt's parent are hidden,
     * so it stays while either of those is visible.
     */
    private fun getTransactionDataList() {
        vmMyCards.getRecentTransactionLiveData().observe(viewLifecycleOwner, {
            loadingWidget.visibility = View.GONE
            if (it == null) {
                if (cwBenefitDetails.visibility != View.VISIBLE && ((infoWgt.parent) as BaseWidgetView).visibility == View.GONE) {
                    cwRecentTrans.visibility = View.GONE
                }
                return@observe
            }
            // Unchecked cast of the payload; the list is then cached in the view model per card so
            // refreshRecentTransList can reuse it without a request.
            recentTransList = it.responsePayload as List<MiniStatementDao>?
            if (recentTransAdapter != null) {
                recentTransAdapter?.setRecentTransactions(recentTransList)
                if (recentTransList.isNullOrEmpty() && cwBenefitDetails.visibility != View.VISIBLE && ((infoWgt.parent) as BaseWidgetView).visibility == View.GONE) {
                    cwRecentTrans.visibility = View.GONE
                } else {
                    cwRecentTrans.visibility = View.VISIBLE
                }
                recentTransAdapter?.notifyDataSetChanged()
            } else {
                recentTransAdapter = RecentTransactionsAdapter(this, recentTransList, context)
                rvRecentTrans?.adapter = recentTransAdapter
            }
            vmMyCards.setRecentTransactionsMap(
                vmMyCards.selectedCard?.cardReferenceNo.toString(),
                recentTransList as ArrayList<MiniStatementDao>?
            )

            // The section's visibility may just have changed, so the drag handle is chosen again.
            setContainerForDrag()
        })

        refreshRecentTransList()
    }

    /**
     * Builds the card pager from the view model's primary cards and links it to the page
     * indicator.
     */
    private fun initCardsViewPager() {
        avpCardsSlider = contentView.findViewById<AnimateViewPagerV2>(R.id.apCardBg)
        avpCardsSlider?.addOnPageChangeListener(pageChangeListener)
        avpCardsSlider?.setClipToPadding(false)
        // A negative page margin of 35 dp lets neighbouring cards overlap the current one; at
        // density 3.0 that is -105 px.
        avpCardsSlider?.pageMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            -35f, resources.displayMetrics
        ).toInt()
        // Keeps as many off-screen pages as there are primary cards, or 0 when the list is null.
        avpCardsSlider?.setOffscreenPageLimit(if (vmMyCards.getPrimaryCards() == null) 0 else vmMyCards.getPrimaryCards()!!.size)
        vpCardAdapter = CardViewPagerAdapter(
            context,
            vmMyCards.getPrimaryCards(), this, appWidgetsProperties
        )

        // The indicator is hidden only for an empty card list; a null list leaves it visible.
        pagerIndicatorWgt.visibility =
            if (vmMyCards.getPrimaryCards()
                    ?.isEmpty() == true
            ) View.GONE else View.VISIBLE
        avpCardsSlider?.adapter = vpCardAdapter
        pagerIndicatorWgt.pageIndicator.setViewPager(avpCardsSlider)
        // Pushes the scrolling sections down with a top margin from AppUtils.percentHeight for
        // "75", leaving room for the card pager above them.
        val params = nestedScrollView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, AppUtils.percentHeight("75", context), 0, 0)
        nestedScrollView.layoutParams = params
    }

    /**
     * Registers the expense observer and then loads. A null result stores null in the view model's
     * expense map for the selected card and clears the chart; a real result is cached and drawn
     * through populateExpenseData.
     */
    private fun initExpense() {
        vmMyCards.getExpenseAnalyzerLiveData().observe(viewLifecycleOwner, {
            if (it == null) {
                vmMyCards.setExpenseDataMap(
                    vmMyCards.selectedCard?.cardReferenceNo.toString(),
                    null
                )
                bcwExpense.clearBarChart()
                return@observe
            }
            expenseCategoryData = it.responsePayload as ExpCategoryData?
            vmMyCards.setExpenseDataMap(
                vmMyCards.selectedCard?.cardReferenceNo.toString(),
                expenseCategoryData
            )
            populateExpenseData()
        })
        refreshExpenseData()
    }

    /**
     * Observes a profile picture file path, decodes that file into a bitmap and shows it circular;
     * the progress dialog is hidden on every delivery, including null.
     */
    private fun initHeaderView() {
        vmMyCards.profilePicLiveData.observe(viewLifecycleOwner, {
            hideProgressDialog()

            if (it == null) return@observe
            (ivProfilePic).setBitmapImageCircular(BitmapFactory.decodeFile(it))
        })
        vmMyCards.getProfilePic()
    }

    /**
     * LiveData delivers to an observer only once the view lifecycle is started, so rvPayees is
     * assigned below before the first callback reads it.
     */
    private fun initPayees() {
        getMyPayeesList()
        rvPayees = contentView.findViewById<RecyclerView>(R.id.rvMyPayees)
        rvPayees!!.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL, false
        )
    }

    private fun initQuickLinks() {
        rvMyQuickLinks = contentView.findViewById(R.id.rvMyQuickLinks)
        rvMyQuickLinks?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL, false
        )
        getMyQuickLinksList()
    }

    /**
     * As with payees, the observer fires only after the view is started, by which time
     * rvRecentTrans has been looked up.
     */
    private fun initRecentTransactions() {
        getTransactionDataList()
        rvRecentTrans = contentView.findViewById(R.id.rvRecentTrans)
        rvRecentTrans?.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * The shortcut row is built from the view model's shortcut menus and hidden when the adapter
     * reports no items; rvShortCutButtons is assigned in initialize, which must run first.
     */
    private fun initShortCutButtons() {
        rvShortCutButtons!!.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL, false
        )
        val list = vmMyCards.getShortCutMenus()
        shortcutBtnsAdapter = ShortCutButtonsAdapter(this, list, context)
        rvShortCutButtons!!.adapter = shortcutBtnsAdapter
        if (shortcutBtnsAdapter!!.itemCount > 0) {
            rvShortCutButtons?.visibility = View.VISIBLE
        } else {
            rvShortCutButtons?.visibility = View.GONE
        }
    }

    /**
     * Fills and shows the credit payment panel only when the selected card's category equals
     * DebitCreditType.CREDIT's code; every other case, including no selected card or a null
     * category, falls through to hiding it.
     */
    private fun initSwipeToPayCredit() {
        if (vmMyCards.selectedCard?.cardCategory != null) {
            if (vmMyCards.selectedCard?.cardCategory == DebitCreditType.CREDIT.code) {
                if (cwSwipeToPay != null) {
                    cwSwipeToPay?.visibility = View.VISIBLE
                    val dueDate = cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.dueDate)
                        ?.widgetView as? LabelWidget
                    val moreOptions = cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.moreOptions)
                    // Hard cast: the SliderBtnWgt child must be a SliderButtonWgt, and it receives
                    // this fragment as its parent context.
                    val sliderPayBtnWgt =
                        cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.SliderBtnWgt)
                            ?.widgetView as SliderButtonWgt
                    sliderPayBtnWgt.setParentFragmentContext(this)
                    val minDueAmount = cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.minDueAmount)
                        ?.widgetView as? LabelWidget
                    // Minimum due, available credit and credit line labels each format the card's
                    // amount with its currency code and symbol.
                    minDueAmount?.setAmountText(
                        vmMyCards.selectedCard?.currencyCode,
                        vmMyCards.selectedCard?.currencySymbol,
                        vmMyCards.selectedCard?.minPaymentDue
                    )
                    val availableCreditLimitAmount =
                        cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.availableCreditAmount)
                            ?.widgetView as? LabelWidget
                    availableCreditLimitAmount?.setAmountText(
                        vmMyCards.selectedCard?.currencyCode,
                        vmMyCards.selectedCard?.currencySymbol,
                        vmMyCards.selectedCard?.creditCardStatementVo?.availableActualCreditLimit.toString()
                    )
                    val creditLineAmount =
                        cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.creditLineAmount)
                            ?.widgetView as? LabelWidget
                    creditLineAmount?.setAmountText(
                        vmMyCards.selectedCard?.currencyCode,
                        vmMyCards.selectedCard?.currencySymbol,
                        vmMyCards.selectedCard?.creditCardStatementVo?.creditLimit.toString()
                    )

                    // With no payment due date, the label's field type is set to Default and the
                    // shared "due_date" value comes from message 10798; otherwise the card's own
                    // due date is shared. reApplyProperties then redraws the label with the new
                    // setting.
                    if (vmMyCards.selectedCard?.creditCardStatementVo?.paymentDueDate.isNullOrEmpty()) {
                        dueDate?.putPropertyValue(
                            PropertyId.FIELD_TYPE.propertyId,
                            "Default"
                        )
                        baseModuleCallBack.addWidgetSharedData(
                            "due_date",
                            RoomDataBaseUtil.getMessageText("10798")
                        )
                    } else baseModuleCallBack.addWidgetSharedData(
                        "due_date",
                        vmMyCards.selectedCard?.creditCardStatementVo?.paymentDueDate
                    )

                    dueDate?.reApplyProperties()
                    // The split bar is updated only when both limit strings are non-empty; it
                    // receives the available limit first and the total limit second. Example:
                    // available 250 and limit 1000 are passed as 250f and 1000f.
                    if (!AppUtils.isNullOrEmpty(vmMyCards.selectedCard?.creditCardStatementVo?.creditLimit?.toString()) && !AppUtils.isNullOrEmpty(
                            vmMyCards.selectedCard?.creditCardStatementVo?.availableActualCreditLimit?.toString()
                        )
                    )
                        (cwSwipeToPay?.findViewById<BaseWidgetView>(R.id.splitProgressBar)
                            ?.widgetView as? SplitProgressBar)?.updateProgressBars(
                            vmMyCards.selectedCard?.creditCardStatementVo?.availableActualCreditLimit!!.toFloat(),
                            vmMyCards.selectedCard?.creditCardStatementVo?.creditLimit!!.toFloat()
                        )

                    moreOptions?.setOnClickListener {
                        onCreditMoreOptsClicked(moreOptions)
                    }
                }
                // Returning here keeps a credit card's panel from reaching the hide below.
                return
            }
        }
        cwSwipeToPay?.visibility = View.GONE
    }

    /**
     * Wallets come from the selected card's purse accounts; refreshWallets then sets the section's
     * visibility.
     */
    private fun initWallets() {
        rvWallets!!.layoutManager = LinearLayoutManager(activity)
        walletsList = vmMyCards.selectedCard?.purseAccountList
        walletsAdapter = WalletsAdapter(this, walletsList, context)
        rvWallets!!.adapter = walletsAdapter
        refreshWallets()
    }

    /**
     * Looks up every section widget from contentView and must run before the other init steps,
     * which use these lateinit fields. Most lookups unwrap a BaseWidgetView's widgetView and cast
     * it, so a widget of another type makes the cast throw.
     */
    private fun initialize() {
        cwBalanceView =
            contentView.findViewById<BaseWidgetView>(R.id.cwBalanceView)
                .widgetView as ContainerWidget

        cwHeaderView =
            contentView.findViewById<BaseWidgetView>(R.id.cwHeaderView)
                .widgetView as ContainerWidget
        cwBenefitDetails =
            contentView.findViewById<BaseWidgetView>(R.id.cwBenefitDetails)
                .widgetView as ContainerWidget

        cwWallets =
            contentView.findViewById<BaseWidgetView>(R.id.cwWallets)
                .widgetView as ContainerWidget
        cwMyPayees =
            contentView.findViewById<BaseWidgetView>(R.id.cwMyPayees)
                .widgetView as ContainerWidget
        cwPayeesHeader =
            contentView.findViewById<BaseWidgetView>(R.id.cwPayeesHeader)
                .widgetView as ContainerWidget
        cwMyQuickLinks = (contentView.findViewById<BaseWidgetView>(R.id.cwMyQuickLinks))
            ?.widgetView as ContainerWidget
        cwQuickLinksHeader =
            contentView.findViewById<BaseWidgetView>(R.id.cwQuickLinksHeader)
                .widgetView as ContainerWidget
        cwExpense =
            contentView.findViewById<BaseWidgetView>(R.id.cwExpense)
                .widgetView as ContainerWidget
        cwSwipeToPay =
            contentView.findViewById<BaseWidgetView>(R.id.cwSwipeToPay)
                .widgetView as? ContainerWidget
        nestedScrollView = contentView.findViewById(R.id.nScrollView)
        loadingWidget = contentView.findViewById(R.id.ldLoadingWgt)

        cwRecentTrans =
            contentView.findViewById<BaseWidgetView>(R.id.cwRecentTrans)
                .widgetView as ContainerWidget
        rvWallets = contentView.findViewById<RecyclerView>(R.id.rvWallets)
        rvShortCutButtons = contentView.findViewById<RecyclerView>(R.id.rvShortCutButtons)
        // Several children are found by tag rather than id: tag 2 in the balance container, 1 and
        // 3 in the header, 7 in the payees header and 2 in the quick-links header.
        balanceAmount = cwBalanceView.findViewWithTag<BaseWidgetView>("2").widgetView as LabelWidget
        recipientName =
            (cwBenefitDetails.findViewById<View>(R.id.lblRecipientName) as BaseWidgetView)
                .widgetView as LabelWidget

        infoWgt =
            (contentView.findViewById<View>(R.id.infoWgt) as BaseWidgetView)
                .widgetView as InfoWgt
        (infoWgt).setImgCallback(this)
        bcwExpense =
            cwExpense.findViewById<BaseWidgetView>(R.id.chartExpenseView).widgetView as ChartWidget

        pagerIndicatorWgt =
            (contentView.findViewById<View>(R.id.pgCardIndicator) as BaseWidgetView).widgetView as PagerIndicatorWidget

        // The profile image is the first child of the header layout tagged 1.
        ivProfilePic =
            (cwHeaderView.findViewWithTag<LinearLayout>("1").getChildAt(0) as BaseWidgetView)
                .widgetView as ImageWidget
        ivLogout = cwHeaderView.findViewWithTag<BaseWidgetView>("3").widgetView as ButtonWidget
        marginView = contentView.findViewById(R.id.marginView)

        btnPayeesViewAll =
            cwPayeesHeader.findViewWithTag<BaseWidgetView>("7").widgetView as ButtonWidget
        btnAddEditQuickLinks =
            cwQuickLinksHeader.findViewWithTag<BaseWidgetView>("2")?.widgetView as ButtonWidget
        // Shows the selected card's balance at start; onPageSelected updates it on every swipe.
        balanceAmount.setAmountText(
            vmMyCards.selectedCard?.currencyCode,
            vmMyCards.selectedCard?.currencySymbol,
            vmMyCards.selectedCard?.availableBalance
        )

        btnPayeesViewAll.setOnClickListener {
            addFragmentOnTopWithFadeAnimation("m_MyPayee")
        }
        // The dialog gets a mutable copy of the cached links, or null before quick links have
        // loaded.
        btnAddEditQuickLinks.setOnClickListener {
            showDialogWithBlurredBackground(
                MyQuickLinksDialog(
                    this, requireContext(),
                    this,
                    this,
                    fetchQuickLinksResponse?.quickLinks?.toMutableList()
                )
            )
        }

        // Drag indicators start hidden on every section; setContainerForDrag later shows one on
        // the chosen container.
        cwRecentTrans.setDragIndicatorVisibility(false)
        cwWallets.setDragIndicatorVisibility(false)
        cwMyPayees.setDragIndicatorVisibility(false)
        cwMyQuickLinks.setDragIndicatorVisibility(false)
        cwSwipeToPay?.setDragIndicatorVisibility(false)
        // Initial value so setContainerForDrag can detach the previous container's listener on its
        // first call.
        containerToDrag = cwRecentTrans

        cwBenefitDetails.setOnClickListener { addFragmentOnTop("m_BenefitDetail") }

        ivLogout.setOnClickListener {
            Methods.showLogoutDialog(activity)
        }
    }

    /**
     * Builds the credit options pop-up from up to five menu ids, dropping any that
     * findSecureMenuItem does not return. Each entry gets an icon name derived from its task id,
     * e.g. a task id of m_CrMakePayment becomes ic_bb_crmakepayment.
     */
    private fun onCreditMoreOptsClicked(view: BaseWidgetView) {
        val menuLinks: List<KeyValuePair> = listOf(
            "m_PaymentPreferences", "m_CrMakePayment", "m_ScheduledPayment",
            "m_ManualPmtDist", "m_PaymentActivityB2C"
        )
            .mapNotNull { menuId ->
                Methods.findSecureMenuItem(menuId)?.let { menuItem ->
                    val id = menuItem.taskId?.replace("m_", "ic_bb_")?.lowercase()
                    KeyValuePair(menuItem.taskId, menuItem.menuName, id)
                }
            }

        // Kept in a field so onButtonClick can dismiss it when a choice is reported.
        popUpMenuDialogue = PopUpMenuDialogue(
            requireContext(), this,
            ArrayList(menuLinks), this, this
        )
        // Places the pop-up at the tapped view's on-screen x and y, sized by the view's width and
        // its inner widget's height.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        popUpMenuDialogue.setPopUpLocation(
            location[0].toFloat(),
            location[1].toFloat(), view.width.toFloat(), view.widgetView.height.toFloat()
        )
        popUpMenuDialogue.show()
    }

    /**
     * Sets the period label and the details link, draws the chart from expenseCategoryData or
     * clears it when that is null, and shares the selected card's currency code as currCode.
     */
    private fun populateExpenseData() {
        (cwExpense.findViewById<BaseWidgetView>(R.id.tvTimeRange).widgetView as LabelWidget)
            .setText(ProfileImageHelper.INSTANCE.statementPeriodLabel)
        (cwExpense.findViewById<BaseWidgetView>(R.id.btnViewDetails).widgetView as LabelWidget)
            .setOnClickListener {
                addFragmentOnTopWithFadeAnimation("m_ExpenseCategryView")
            }

        expenseCategoryData?.apply {
            expenseCategoryData?.listChartVO.let { listChartVO ->
                bcwExpense.populateGraphView(listChartVO, vmMyCards.selectedCard?.currencySymbol)
            }
        } ?: bcwExpense.clearBarChart()

        baseModuleCallBack.addWidgetSharedData(
            "currCode",
            vmMyCards.selectedCard?.currencyCode
        )

    }

    /**
     * Uses the view model's per-card expense cache; on a miss it sends the card reference,
     * transfer frequency and showEmptyBar Y, but only when the expense menu item exists.
     * populateExpenseData runs in both branches, so on a miss the chart shows the current
     * expenseCategoryData until the observer in initExpense replaces it.
     */
    private fun refreshExpenseData() {
        if (!vmMyCards.getExpenseDataMap()
                .containsKey(vmMyCards.selectedCard?.cardReferenceNo)
        ) {
            val mapData = mutableMapOf<String, String>()
            mapData["requestBean.cardReferenceNos[0]"] =
                vmMyCards.selectedCard?.cardReferenceNo.toString()
            mapData["requestBean.transferFrequency"] = defaultTransferFrequencyKey
            mapData["requestBean.showEmptyBar"] = "Y"

            if (Methods.hasSliderMenuItem("m_ExpenseCategryView"))
                vmMyCards.getExpenseData(mapData)
        } else
            expenseCategoryData =
                vmMyCards.getExpenseDataMap()[vmMyCards.selectedCard?.cardReferenceNo]

        populateExpenseData()
    }

    /**
     * On a cache miss it shows the loading widget and requests page 1 of payees for the selected
     * card; on a hit it reapplies the cached response to the adapter without any request.
     */
    private fun refreshPayeesList() {
        val cardRefMap = ConcurrentHashMap<String, String>()
        if (!myPayeesMap.containsKey(vmMyCards.selectedCard?.cardReferenceNo)) {
            loadingWidget.visibility = View.VISIBLE
            cardRefMap["cardReferenceNo"] = vmMyCards.selectedCard?.cardReferenceNo.toString()
            cardRefMap["pageNo"] = "1"
            vmMyCards.getMyPayeesList(cardRefMap)
        } else {
            fetchCardPayeesResponse =
                myPayeesMap[vmMyCards.selectedCard?.cardReferenceNo.toString()]
            if (myPayeesAdapter != null) {
                myPayeesAdapter!!.setPayees(fetchCardPayeesResponse!!.cardHolderPayees)
            }
            myPayeesAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A null fetchQuickLinksResponse means no result yet, so it shows the loading widget and
     * requests; otherwise the cached links are pushed back into the adapter.
     */
    private fun refreshQuickLinksList() {
        if (fetchQuickLinksResponse == null) {
            loadingWidget.visibility = View.VISIBLE
            vmMyCards.getMyQuickLinksList()
        } else {

            if (homeQuickLinksAdapter != null) {
                homeQuickLinksAdapter!!.setQuickLinksList(fetchQuickLinksResponse!!.quickLinks)
            }
            homeQuickLinksAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Recent transactions are cached in the view model per card. On a hit the same hide rule as in
     * getTransactionDataList applies: hide only when the list is empty and both benefit details
     * and the InfoWgt's parent are hidden.
     */
    private fun refreshRecentTransList() {
        if (!vmMyCards.getRecentTransactionsMap()
                .containsKey(vmMyCards.selectedCard?.cardReferenceNo)
        ) {
            loadingWidget.visibility = View.VISIBLE
            vmMyCards.getRecentTransactionList(vmMyCards.selectedCard?.cardReferenceNo.toString())
        } else {
            recentTransList =
                vmMyCards.getRecentTransactionsMap()[vmMyCards.selectedCard?.cardReferenceNo]
            recentTransAdapter?.setRecentTransactions(recentTransList)
            recentTransAdapter?.notifyDataSetChanged()
            if (recentTransList.isNullOrEmpty() && cwBenefitDetails.visibility != View.VISIBLE && ((infoWgt.parent) as BaseWidgetView).visibility == View.GONE) {
                cwRecentTrans.visibility = View.GONE
            } else {
                cwRecentTrans.visibility = View.VISIBLE

            }
        }
    }

    /**
     * Re-reads purse accounts from the selected card; a null or empty list hides the section,
     * otherwise the adapter created in initWallets receives the new list.
     */
    private fun refreshWallets() {
        walletsList = vmMyCards.selectedCard?.purseAccountList
        if (walletsList.isNullOrEmpty()) {
            cwWallets.visibility = View.GONE
        } else {
            walletsAdapter!!.setItemList(walletsList)
            cwWallets.visibility = View.VISIBLE
        }
    }

    /**
     * A full drag expands with dragDown; any other drag collapses with dragUp without resetting
     * swipe direction.
     */
    private fun setContainerDragListener() {
        containerToDrag.setOnWidgetTouchListener { isFullDrag: Boolean ->
            if (isFullDrag) dragDown() else dragUp(
                false
            )
        }
    }

    /**
     * Moves the drag handle to the first visible section in this order: recent transactions,
     * swipe-to-pay, quick links, payees, wallets, expense. If none is visible, the previous
     * container stays selected and gets its indicator and listener back. Example: with recent
     * transactions hidden and a credit card selected, the swipe-to-pay panel becomes the handle.
     */
    private fun setContainerForDrag() {
        // Detaching the old listener and indicator first keeps only one section responding to
        // drags.
        containerToDrag.setOnWidgetTouchListener(null)
        containerToDrag.setDragIndicatorVisibility(false)
        cwExpense.setDragIndicatorVisibility(false)
        when {
            cwRecentTrans.visibility == View.VISIBLE -> {
                containerToDrag = cwRecentTrans
            }
            cwSwipeToPay?.visibility == View.VISIBLE -> {
                containerToDrag = cwSwipeToPay as ContainerWidget
            }
            cwMyQuickLinks?.visibility == View.VISIBLE -> {
                containerToDrag = cwMyQuickLinks
            }
            cwMyPayees?.visibility == View.VISIBLE -> {
                containerToDrag = cwMyPayees
            }
            cwWallets?.visibility == View.VISIBLE -> {
                containerToDrag = cwWallets
            }
            cwExpense.visibility == View.VISIBLE -> {
                containerToDrag = cwExpense
            }
        }
        containerToDrag.setDragIndicatorVisibility(true)
        setContainerDragListener()
    }

    /**
     * The first primary card becomes the default selection so later steps have a card to read;
     * with no cards selectedCard keeps its prior value. initialize must come first for the
     * lateinit widgets, initWallets before configureHidableViews for walletsList, and
     * setContainerForDrag last once visibilities are settled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!vmMyCards.getPrimaryCards()
                .isNullOrEmpty()
        ) vmMyCards.selectedCard = vmMyCards.getPrimaryCards()?.get(0)
        initialize()
        initHeaderView()
        initWallets()
        initRecentTransactions()
        initQuickLinks()
        initPayees()
        initExpense()
        initCardsViewPager()
        initShortCutButtons()
        initSwipeToPayCredit()
        configureHidableViews()
        setContainerForDrag()
    }

    /**
     * Tag 4 from GenericSuccessDialog (case-insensitive) clears the quick links cache and reloads
     * it; any tag from the credit options pop-up closes it and opens the screen named by that tag.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tag.equals("4") && dialogVCId.equals("GenericSuccessDialog", true)) {
            dismissDialog()
            fetchQuickLinksResponse = null
            refreshQuickLinksList()
        } else if (dialogVCId.equals("PopUpMenuDialogue", true)) {
            popUpMenuDialogue.dismiss()
            addFragmentOnTopWithFadeAnimation(tag)
        }
    }

    /**
     * vc_id and the view model are set before super.onCreate so they already hold values while the
     * base onCreate runs; the view model is scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = MyCardsHome::class.java.simpleName
        vmMyCards =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MyCardsViewModel::class.java
            )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView =
            inflater.inflate(R.layout.fragment_my_cards_new, container, false)
        return contentView
    }

    /**
     * Opens the make-payment screen only when the key is tagSliderBtnWidgetID and the value is
     * this class's full name; every other selection is ignored.
     */
    override fun onDataSelected(keyValuePair: KeyValuePair?) {
        if (keyValuePair?.key == tagSliderBtnWidgetID && keyValuePair?.value == MyCardsHome::class.java.name)
            addFragmentOnTopWithFadeAnimation("m_CrMakePayment")
    }

    /**
     * When the InfoWgt image is clicked with no recent transactions and hidden benefit details,
     * the transactions section is hidden, the drag handle moves to another section and the layout
     * collapses.
     */
    override fun onImgClicked() {
        if (recentTransList.isNullOrEmpty()) {
            if (cwBenefitDetails.visibility != View.VISIBLE) {
                cwRecentTrans.visibility = View.GONE
                setContainerForDrag()
                dragUp(false)
            }

        }
    }

    override fun onTextChange(tag: String?) {

    }

    /**
     * The fragment lifecycle runs this before onActivityCreated, so the view model is initialized
     * before its primary cards are read there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vmMyCards.init(activity)
    }

    /**
     * Reloads every section for the current selectedCard. refreshWallets runs before
     * configureHidableViews so the wallet check sees the new list, and initSwipeToPayCredit before
     * setContainerForDrag so the credit panel's visibility is settled when the handle is chosen.
     */
    fun refreshLayouts() {
        refreshRecentTransList()
        refreshQuickLinksList()
        refreshPayeesList()
        refreshWallets()
        configureHidableViews()
        initSwipeToPayCredit()
        setContainerForDrag()
        refreshExpenseData()
    }

    /**
     * Swiping to a card makes it the selected card, updates the balance label and refreshes all
     * sections; the scroll callbacks do nothing.
     */
    var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            // The page position indexes straight into the primary cards list that backs the pager
            // adapter.
            vmMyCards.selectedCard = vmMyCards.getPrimaryCards()?.get(position)

            balanceAmount.setAmountText(
                vmMyCards.selectedCard?.currencyCode,
                vmMyCards.selectedCard?.currencySymbol,
                vmMyCards.selectedCard?.availableBalance
            )
            refreshLayouts()
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
