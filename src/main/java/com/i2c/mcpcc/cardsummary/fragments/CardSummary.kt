/*
 * Shows a pager of the user's cards and, for the card on screen, either a debit panel or a credit
 * panel. The debit panel holds masked number, expiry and CVV rows, last credit and debit, balance
 * and a shortcut grid. The credit panel holds summary pages chosen by promotion type, tabs and a
 * shortcut grid. onActivityCreated runs handleView, which binds views in loadView, builds the
 * adapter and picks the current card in setCardAdapter, then renders it with setView; later swipes
 * go through handlingCardSummaryPageScroll. Card details, cashback attributes, last debit and the
 * card PDF are requested with Retrofit enqueue and applied to the views in their callbacks. The
 * selected card is held in the companion's currentCard, which static getters expose, and
 * downloadVisible records whether the Download menu button should come back in onResume.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.cardsummary.adapters.BottomOptionsAdapter
import com.i2c.mcpcc.cardsummary.adapters.CardAdapter
import com.i2c.mcpcc.cardsummary.model.CashBackAttributes
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manager.MCPAppManager
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.mycard.dao.CardMenuButton
import com.i2c.mcpcc.mycard.dao.FetchCardDataDao
import com.i2c.mcpcc.network.cards.CardApiService
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.customview.ViewPagerWrapContent
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.MultiStateActionType
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.FiltersContainerCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.CipherUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.LoadingWidget
import com.i2c.mobile.base.widget.PagerIndicatorWidget
import com.i2c.mobile.base.widget.SliderWidget
import com.i2c.mobile.base.widget.TabsWidget
import java.util.concurrent.ConcurrentHashMap
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class CardSummary : MCPBaseFragment(), FiltersContainerCallback {
    /**
     * Created on first access. Every Download button show or hide in this class goes through it,
     * as do the shortcut lists, the last-debit bookkeeping and the error dialogs.
     */
    val cardSummaryHelper: CardSummaryHelper by lazy { CardSummaryHelper() }
    /**
     * Set true only after a successful fetchCardData and reset on every page change. Both the
     * fetch button and the masked-label click listener check it, so details are requested at most
     * once for each card visit.
     */
    private var dataAlreadyFetched = false
    /**
     * Holds what the helper's show or hide call last returned; onResume re-shows the Download menu
     * button only when it is true.
     */
    private var downloadVisible = false
    var lblCardNo: LabelWidget? = null
    lateinit var nestedScrollView: NestedScrollView
    var expiry: LabelWidget? = null
    var cvv: LabelWidget? = null
    var balance: LabelWidget? = null
    var balanceContainer: ContainerWidget? = null
    var lblAccountNo: LabelWidget? = null
    var lastDebit: LabelWidget? = null
    /**
     * Replaced with a fresh list in displayDebitCardContainer and in
     * initializeCreditMenuShortcuts, then handed to a BottomOptionsAdapter.
     */
    var menuShortcuts: MutableList<CardMenuButton>? = null
    /**
     * Read from the cache; handlingCardSummaryPageScroll indexes it by pager position to pick
     * currentCard.
     */
    private var primaryCards: List<CardDao>? = null
    private var cardAdapter: CardAdapter? = null
    private var cardViewPager: ViewPagerWrapContent? = null
    /**
     * Receives the card shared under "selectedCard" and becomes the adapter's data when
     * "is_from_mycards" is "Y". setCardAdapter appends to it rather than clearing it.
     */
    private val cardSelectedFromMyCards: MutableList<CardDao> = ArrayList()
    var loadingWgt: BaseWidgetView? = null
    private var orderPlasticCardButton: BaseWidgetView? = null
    var fetchCardDatBtn: ButtonWidget? = null
    private lateinit var debitCardInfoContainer: LinearLayout
    private lateinit var creditCardInfoContainer: LinearLayout
    var dotsIndicator: BaseWidgetView? = null
    private lateinit var lytCardNo: LinearLayout
    private lateinit var lytExpiry: LinearLayout
    private lateinit var lytCvv: LinearLayout
    /**
     * Starts as "C" and is overwritten only by a non-empty promotion type from
     * fetchCashbackAttributes. setSliderWidgetProps compares it with defPromType to decide which
     * summary page to drop.
     */
    var promType: String? = "C"
    /**
     * Becomes true only when a non-empty promotion type arrives. From then on, swiping to any
     * credit card reuses promType instead of calling the service again, because the flag belongs
     * to the fragment and not to a card.
     */
    private var isCashBackAttributeFetched = false
    var sliderWidget: SliderWidget? = null
    /**
     * Kept so that setSliderWidgetProps can detach the listener it added earlier before adding a
     * new one, since the credit container can be displayed many times.
     */
    private var sliderPageListener: ViewPager.OnPageChangeListener? = null
    var vpTabsView: TabsWidget? = null
    private lateinit var bottomCreditContainer: RecyclerView
    /**
     * Filled either by decrypting the fetchCardData response or from shared data in loadView.
     * setCardAdapter copies any non-null value onto currentCard, together with cardExpiryDate and
     * cardNo.
     */
    private var cardCvv: String? = null
    private var cardExpiryDate: String? = null
    private var cardNo: String? = null
    /**
     * Used by fetchVirtualCardPDF: the file name used when content-disposition yields none, the
     * two header names it reads and the MIME type it requires.
     */
    val defFileName = "virtualCardDetail.pdf"
    val headerContent = "content-disposition"
    val headerContentType = "content-type"
    val typePDF = "application/pdf"
    private val defPromType = "C"
    /**
     * Written by enableDisableMasking into two different properties. disableMask and typeTouchHold
     * have the same value, as do enableMask and typeClick.
     */
    private val disableMask = "00200"
    private val enableMask = "00100"
    private val typeClick = "00100"
    private val typeTouchHold = "00200"
    /**
     * Shown in the debit panel's CVV, expiry and number rows when shared data supplies no value.
     * Each is set together with enableDisableMasking(false), so a tap on the row calls
     * fetchCardData.
     */
    private val defCVV = "123"
    private val defExpiry = "12 345"
    private val defCard = "1234 5678 9101 2345"

    /**
     * Fetches the encrypted CVV, expiry and number of the current card and reveals them
     */
    private fun fetchCardData(lblWgt: LabelWidget?) {
        // The service is looked up on each call. The request carries currentCard's reference as it
        // is at call time, so it is null when no card is selected.
        val cardApiService = MCPAppManager.getServiceManager().getService(
            CardApiService::class.java
        )

        val call = cardApiService.fetchCardData(currentCard?.getCardReferenceNo())
        showProgressDialog()

        // The progress dialog opened above is closed in both the failure and success paths. The
        // callback is tagged with the same card reference as the request.
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchCardDataDao?>?>(activity) {
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.showFailureError(responseCode)
            }

            // Marks the data as fetched and deactivates the button before the payload is
            // decrypted, so later taps on the button or on a masked label do nothing, even if
            // decryption yields nothing.
            override fun onSuccess(cardDataReponse: ServerResponse<FetchCardDataDao?>?) {
                hideProgressDialog()
                dataAlreadyFetched = true
                fetchCardDatBtn?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
                // Download is offered only when the card allows the PDF. The listener reads
                // currentCard when it is tapped, so a swipe in between changes which card is
                // downloaded.
                if ("Y".equals(currentCard?.getAlwCardInfoPDFDwnlod(), ignoreCase = true)) {
                    downloadVisible = cardSummaryHelper.showDownloadButton(moduleContainerCallback)
                    moduleContainerCallback?.setMenuBtnListener("Download") {
                        if (currentCard != null) {
                            fetchVirtualCardPDF(currentCard!!.getCardReferenceNo())
                        }
                    }
                } else {
                    downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
                }
                if (cardDataReponse != null) {
                    // Each field is decrypted on its own. A null result leaves that row's label
                    // and visibility as they were, while the other fields still update.
                    val cipherUtil = CipherUtil.getInstance()
                    cardCvv = cipherUtil.decrypt(cardDataReponse.getResponsePayload()?.getEncCvv())
                    if (cardCvv != null) {
                        lytCvv.setVisibility(View.VISIBLE)
                        cvv?.setText(cardCvv)

                        // Switches the label to the enabled masking setup. This clears its
                        // neutral-state click listener, so tapping it no longer triggers
                        // fetchCardData.
                        enableDisableMasking(cvv, true)
                    }
                    //for expiry date
                    cardExpiryDate = CipherUtil.getInstance()
                        .decrypt(cardDataReponse.getResponsePayload()?.getEncExpiryDate())
                    if (cardExpiryDate != null) {
                        lytExpiry.setVisibility(View.VISIBLE)
                        // The decrypted expiry must be year-month-day with dashes ("yyyy-MM-dd");
                        // it is shown as two-digit month, a space and the four-digit year.
                        expiry?.setText(
                            Methods.formatDate(
                                cardExpiryDate,
                                "yyyy-MM-dd",
                                "MM yyyy"
                            )
                        )
                        enableDisableMasking(expiry, true)
                    }
                    cardNo = CipherUtil.getInstance()
                        .decrypt(cardDataReponse.getResponsePayload()?.getEncCardNo())
                    if (cardNo != null) {
                        lytCardNo.setVisibility(View.VISIBLE)

                        // The regex puts a space after every group of four characters and trim
                        // drops the trailing one. For example, "1234567890" becomes "1234 5678
                        // 90".
                        lblCardNo?.setText(cardNo!!.replace("(.{4})".toRegex(), "$1 ").trim { it <= ' ' })
                        enableDisableMasking(lblCardNo, true)
                    }
                }
                // lblWgt is non-null when a tap on one masked label started the fetch, and only
                // that label is revealed. A fetch started from the button passes null and reveals
                // all three labels.
                if (lblWgt != null) {
                    lblWgt.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    lblWgt.toggleMultiState()
                } else {
                    cvv?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    cvv?.toggleMultiState()
                    expiry?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    expiry?.toggleMultiState()
                    lblCardNo?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    lblCardNo?.toggleMultiState()
                }
            }
        }.apply { setTag(currentCard?.getCardReferenceNo()) })
    }

    /**
     * Resets the last debit posted of the card to zero and stores it
     */
    private fun emptyLastDebitPosted(selectedCard: CardDao) {
        // currentCard, when it is this same card, and the card passed in are both zeroed, since
        // they need not be the same instance. The helper then stores the zero for the card's reference.
        currentCard?.takeIf { it.getCardReferenceNo().equals(selectedCard.getCardReferenceNo(), ignoreCase = true) }?.setLastDebitPosted("0.00")
        selectedCard.setLastDebitPosted("0.00")
        // The zero written above is what the helper stores for this card's reference.
        cardSummaryHelper.updateLastDebitPosted(selectedCard.getCardReferenceNo(), selectedCard.getLastDebitPosted())
    }

    /**
     * Fetches cashback attributes of a credit card before showing its container
     */
    private fun fetchCashbackAttributes(selectedCard: CardDao) {
        val cardApiService = MCPAppManager.getServiceManager().getService(
            CardApiService::class.java
        )

        // The card's reference number is passed as both arguments.
        val call = cardApiService.fetchCashBackAttributes(
            selectedCard.getCardReferenceNo(),
            selectedCard.getCardReferenceNo()
        )
        showProgressDialog()

        call.enqueue(object : RetrofitCallback<ServerResponse<CashBackAttributes?>?>(activity) {
            // On error the credit container is still shown, using whatever promType already holds:
            // the default "C" or the last fetched type.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                displayCreditCardContainer(selectedCard)
            }

            // promType changes only for a non-empty promotion type. Otherwise the flag stays false
            // and the next credit card shown asks again.
            override fun onSuccess(serverResponse: ServerResponse<CashBackAttributes?>?) {
                if (serverResponse?.getResponsePayload() != null) {
                    if (!serverResponse.getResponsePayload()?.getPromotionType()
                            .isNullOrEmpty()
                    ) {
                        promType = serverResponse.getResponsePayload()?.getPromotionType()
                        isCashBackAttributeFetched = true
                    }
                }
                hideProgressDialog()
                displayCreditCardContainer(selectedCard)
            }
        })
    }

    /**
     * Fetch the last debit posted for a selected debit card
     */
    private fun fetchLastDebitPosted(selectedCard: CardDao) {
        val cardApiService = MCPAppManager.getServiceManager().getService(
            CardApiService::class.java
        )

        // The query passes "B" and "0", a start date from getDateWithOffset with offsets -1 and 1,
        // and today's date as the end. Both dates use the MM/dd/yyyy format.
        val call = cardApiService.fetchLastDebitPosted(
            selectedCard.getCardReferenceNo(),
            "B",
            Methods.getDateWithOffset("MM/dd/yyyy", -1, 1),
            Methods.getCurrentDate("MM/dd/yyyy"),
            "0"
        )
        // The loader is shown and the scroll content hidden until a response arrives.
        // onLastDebitError, or a later call to displayDebitCardContainer, turns them back. The
        // cast throws if loadingWgt is null.
        loadingWgt?.setVisibility(View.VISIBLE)
        (loadingWgt?.getWidgetView() as LoadingWidget).show()
        nestedScrollView?.visibility = (View.GONE)
        // The callback keeps the card and this fragment so that it can report back, for example
        // through onLastDebitError. It is tagged with the card's reference in the same way as the
        // card-data call.
        val callback = CardSummaryLastDebitCallback(selectedCard, this, activity)
        callback.setTag(selectedCard.getCardReferenceNo())
        call.enqueue(callback)
    }

    /**
     * The order matters. loadView binds cardViewPager and dotsIndicator, which setCardAdapter
     * needs, and setCardAdapter picks currentCard, which setView renders. Swipes after this point
     * go through handlingCardSummaryPageScroll.
     */
    private fun handleView() {
        loadView()
        setCardAdapter()
        cardViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                handlingCardSummaryPageScroll(position) //handling card summary
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        setView()
        if (cardAdapter != null) {
            // With a single card or none, the pager is hidden from accessibility services.
            if (cardAdapter!!.getCount() < 2) {
                cardViewPager?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        }
    }

    /**
     * Each swipe starts the new card fresh: details are marked as not fetched and the Download
     * button is hidden until a fetch or a My Cards display shows it again.
     */
    private fun handlingCardSummaryPageScroll(position: Int) {
        dataAlreadyFetched = false
        downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
        if (!primaryCards.isNullOrEmpty()) {
            // The position indexes primaryCards even when the adapter was built from
            // cardSelectedFromMyCards. If primaryCards is empty, currentCard keeps its old value.
            currentCard = primaryCards!![position]
        }
        if (currentCard == null) {
            return
        }
        if (currentCard!!.isDebitCard()) {
            displayDebitCardContainer(currentCard!!)
            // Only reached when the last debit is empty, this branch fetches when no reference has
            // been recorded yet. The next branch fetches when the helper says the last debit was
            // not fetched. The third shows 0.00 without a request, and the loader is already
            // hidden by displayDebitCardContainer above. The final branch shows the stored value.
            if ((AppUtils.isNullOrEmpty(currentCard!!.getLastDebitPosted())
                        && (MCPAppManager.getMCPCacheManager().getCardSummaryReferences() == null || MCPAppManager.getMCPCacheManager()
                    .getCardSummaryReferences().isEmpty()))
            ) {
                fetchLastDebitPosted(currentCard!!)
            } else if (AppUtils.isNullOrEmpty(currentCard!!.getLastDebitPosted())
                && !cardSummaryHelper.isLastDebitAlreadyFetched()
            ) {
                fetchLastDebitPosted(currentCard!!)
            } else if (AppUtils.isNullOrEmpty(currentCard!!.getLastDebitPosted())
                && cardSummaryHelper.isLastDebitAlreadyFetched()
            ) {
                lastDebit?.setAmountText(
                    currentCard?.getCurrencyCode(),
                    currentCard?.getCurrencySymbol(),
                    "0.00"
                )
            } else {
                loadingWgt?.setVisibility(View.GONE)
                nestedScrollView?.visibility = (View.VISIBLE)
                lastDebit?.setAmountText(
                    currentCard?.getCurrencyCode(),
                    currentCard?.getCurrencySymbol(), currentCard?.getLastDebitPosted()
                )
            }
        } else if (currentCard!!.isCreditCard) {
            // The attributes are fetched until one call succeeds with a promotion type. After
            // that, every credit card reuses it.
            if (isCashBackAttributeFetched) {
                displayCreditCardContainer(currentCard!!)
            } else {
                fetchCashbackAttributes(currentCard!!)
            }
        }
    }

    private fun isFromMyCardsModule(): Boolean {
        return cardSummaryHelper.isFromMyCardsModule(moduleContainerCallback)
    }

    private fun isToShowViewCardDetails(): Boolean {
        return cardSummaryHelper.isToShowViewCardDetails(moduleContainerCallback)
    }

    /**
     * Binds the widgets that the rest of the class reads and hides Download first. It must run
     * before setCardAdapter, which copies the card values read here.
     */
    private fun loadView() {
        downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
        debitCardInfoContainer = contentView.findViewById(R.id.debitCardInfoContainer)
        creditCardInfoContainer = contentView.findViewById(R.id.creditCardInfoContainer)
        val copyBtnContainer: BaseWidgetView = contentView.findViewById(R.id.copyBtnContainer)
        loadingWgt = contentView.findViewById(R.id.loadingWgt)
        nestedScrollView = contentView.findViewById(R.id.nestedScrollView)
        fetchCardDatBtn =
            (contentView.findViewById<View?>(R.id.fetchCardDatBtn) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        cardViewPager = contentView.findViewById(R.id.cardBg)
        val pageIndicatorView: BaseWidgetView? = contentView.findViewById(R.id.pageIndicatorView)
        dotsIndicator = pageIndicatorView

        orderPlasticCardButton = contentView.findViewById(R.id.orderPlasticCardButton)
        // The plastic-card flow receives the flag and currentCard as it is when tapped, but only
        // when the task id resolves to a ModuleContainer.
        orderPlasticCardButton?.setOnClickListener {
            val menuItem = DashboardMenuItem()
            menuItem.taskId = "m_OrderPlasticCard"
            val newFragment: BaseFragment = AppUtils.getFragmentForTaskId(activity, menuItem)
            if (newFragment is ModuleContainer) {
                newFragment.addWidgetSharedData("isFromCardSummary", "Y")
                newFragment.addSharedDataObj("cardfromcardSummary", currentCard)
            }
            addFragmentOnTopWithFadeAnimation(newFragment)
        }
        balanceContainer =
            (contentView.findViewById<View?>(R.id.balanceContainer) as? BaseWidgetView)?.getWidgetView() as? ContainerWidget
        val btnCopy: ButtonWidget? =
            (contentView.findViewById<View?>(R.id.btnCopyCardNumber) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        // The copy button is shown only when the default value for "is_to_show_copy_card_num" is
        // "Y", in any case.
        if ("Y".equals(
                Methods.getDefaultValue(activity, "is_to_show_copy_card_num"),
                ignoreCase = true
            )
        ) {
            copyBtnContainer.visibility = View.VISIBLE

        } else {
            copyBtnContainer.visibility = View.GONE
        }
        // When opened from My Cards, the fetch button is hidden and the flag is copied into the
        // companion's isFromMyCards. Any non-empty card values handed over in shared data replace
        // the field values.
        if (isFromMyCardsModule()) {
            fetchCardDatBtn?.visibility = View.GONE
            CardSummary.isFromMyCards = (moduleContainerCallback?.getWidgetSharedData("is_from_mycards"))
            if (!moduleContainerCallback?.getWidgetSharedData("card_cvv").isNullOrEmpty()) {
                cardCvv = (moduleContainerCallback?.getWidgetSharedData("card_cvv"))
            }
            if (!moduleContainerCallback?.getWidgetSharedData("card_expiry").isNullOrEmpty()) {
                cardExpiryDate = (moduleContainerCallback?.getWidgetSharedData("card_expiry"))
            }
            if (!moduleContainerCallback?.getWidgetSharedData("card_cardNo").isNullOrEmpty()) {
                cardNo = (moduleContainerCallback?.getWidgetSharedData("card_cardNo"))
            }
        }
        // This runs after the My Cards branch, so when view-card-details is allowed the fetch
        // button shows again even if it was just hidden. The only place the copy listener is
        // installed is here.
        if (isToShowViewCardDetails()) {
            fetchCardDatBtn?.visibility = View.VISIBLE
            fetchCardDatBtn?.setTouchListener(cardDataBtnListener)
            btnCopy?.setTouchListener(copyCardNumberListener)
        }
        // The loader starts hidden. The !! throws if the loading widget is missing.
        val loadingWidget = loadingWgt?.getWidgetView() as LoadingWidget?
        loadingWidget!!.hide()
    }

    /**
     * Shows a zero last debit for the failed card and marks the card as fetched
     */
    fun onLastDebitError(responseCode: ResponseCodes, selectedCard: CardDao) {
        // The zero amount is shown only when `tag` equals the failed card's reference. An NRF
        // response also zeroes and stores the card's last debit through emptyLastDebitPosted.
        if (tag.equals(selectedCard.getCardReferenceNo(), ignoreCase = true)) {
            if (ResponseCodes.NRF.code.equals(responseCode.code, ignoreCase = true)) {
                emptyLastDebitPosted(selectedCard)
            }
            lastDebit?.setAmountText(
                selectedCard.getCurrencyCode(),
                selectedCard.getCurrencySymbol(),
                "0.00"
            )
        }
        // The loader is closed and the content shown on every error, whether or not the tag
        // matched.
        loadingWgt?.setVisibility(View.GONE)
        (loadingWgt?.getWidgetView() as LoadingWidget?)!!.hide()
        nestedScrollView?.visibility = (View.VISIBLE)

        // The reference map is created on first use. The failed card's reference is then recorded
        // with an empty value, so the map is no longer empty and later swipes skip the first fetch
        // branch of handlingCardSummaryPageScroll, falling back to the helper's check.
        if (MCPAppManager.getMCPCacheManager().getCardSummaryReferences() == null) {
            MCPAppManager.getMCPCacheManager()
                .setCardSummaryReferences(ConcurrentHashMap<String?, String?>())
        }
        MCPAppManager.getMCPCacheManager().getCardSummaryReferences().put(selectedCard.getCardReferenceNo(), "")
    }

    /**
     * bottomCreditContainer is lateinit and is bound in displayCreditCardContainer, which is the
     * only caller and runs before this.
     */
    private fun setBottomCreditOptionsContainer() {
        bottomCreditContainer.setNestedScrollingEnabled(false)

        initializeCreditMenuShortcuts()
        val adapter =
            BottomOptionsAdapter(
                activity,
                menuShortcuts,
                this,
                appWidgetsProperties,
                currentCard,
                moduleContainerCallback
            )

        val layoutManager =
            GridLayoutManager(activity, 2)
        // The grid has two columns, and the span of each item comes from
        // BottomCreditSpanSizeLookup over the same adapter.
        layoutManager.spanSizeLookup = BottomCreditSpanSizeLookup(adapter)
        bottomCreditContainer.setLayoutManager(layoutManager)
        bottomCreditContainer.setAdapter(adapter)
    }

    private fun setCardAdapter() {
        // The adapter list depends on "is_from_mycards": when it is "Y" the single handed-over
        // card is used; otherwise the cached primary cards are.
        primaryCards = MCPAppManager.getMCPCacheManager().getPrimaryCards()
        val ddc: CardDao? = moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao
        if (ddc != null) {
            cardSelectedFromMyCards.add(ddc)
        }
        val cardAdapter = if ("Y".equals(
                moduleContainerCallback?.getWidgetSharedData("is_from_mycards"),
                ignoreCase = true
            )
        ) {
            CardAdapter(activity, cardSelectedFromMyCards, this.appWidgetsProperties, this)
        } else {
            CardAdapter(activity, primaryCards, this.appWidgetsProperties, this)
        }

        this.cardAdapter = cardAdapter
        cardViewPager?.setAdapter(cardAdapter) //set adapter
        setCardViewPagerProperties() //set view pager properties for card view
        // Read from the cache again after the adapter is set; page-change lookups use this value.
        primaryCards = MCPAppManager.getMCPCacheManager().getPrimaryCards() //re-fetch data from cache

        //Dot Indicator
        val indicatorWidget: PagerIndicatorWidget =
            dotsIndicator?.getWidgetView() as PagerIndicatorWidget
        // The dots follow the pager and are hidden when it has one page or fewer.
        indicatorWidget.getPageIndicator().setViewPager(cardViewPager)
        if (cardViewPager?.adapter?.count != null) {
            if (cardViewPager?.adapter?.count!! <= 1) {
                dotsIndicator?.setVisibility(View.GONE)
            }
        }
        // A CardDao shared as "selectedCard" takes precedence. Otherwise the adapter's item at the
        // pager's current index is used.
        currentCard =
            if (null != moduleContainerCallback?.getSharedObjData("selectedCard") && moduleContainerCallback?.getSharedObjData(
                    "selectedCard"
                ) is CardDao
            ) {
                moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao
            } else {
                cardViewPager?.getCurrentItem()?.let { this.cardAdapter?.getItem(it) }
            }
        // The values read in loadView, if any, are written onto the chosen card.
        cardExpiryDate?.let { currentCard?.setExpiryDate(it) }
        cardCvv?.let { currentCard?.setCvv(it) }
        cardNo?.let { currentCard?.setCardNo(it) }
    }

    /**
     * Setting card view pager properties
     */
    private fun setCardViewPagerProperties() {
        // Disabling clipToPadding together with a negative -35 dp page margin makes neighbouring
        // cards overlap. For example, at a display density of 2.0 the margin is -70 px.
        cardViewPager?.setClipToPadding(false)
        cardViewPager?.setPageMargin(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -35f,
                resources.displayMetrics
            ).toInt()
        )
    }

    private fun setView() {
        if (currentCard == null) {
            return
        }
        // The order-plastic button is shown only for a card whose virtual flag is "Y" and when the
        // default "ShwOrdrPlasticCard" is "2".
        if ("Y".equals(
                currentCard!!.getIsVirtualCard(),
                ignoreCase = true
            ) && "2".equals(
                Methods.getDefaultValue(
                    activity,
                    "ShwOrdrPlasticCard"
                ),
                ignoreCase = true
            )
        ) {
            orderPlasticCardButton?.setVisibility(View.VISIBLE)
        } else {
            orderPlasticCardButton?.setVisibility(View.GONE)
        }
        if (currentCard!!.isDebitCard()) {
            displayDebitCardContainer(currentCard!!)
            // Unlike a swipe, the first render fetches whenever the last debit is empty, without
            // checking the reference cache or the helper.
            if (AppUtils.isNullOrEmpty(currentCard?.getLastDebitPosted())) {
                fetchLastDebitPosted(currentCard!!)
            } else {
                lastDebit?.setAmountText(
                    currentCard?.getCurrencyCode(),
                    currentCard?.getCurrencySymbol(), currentCard?.getLastDebitPosted()
                )
            }
        } else if (currentCard!!.isCreditCard) {
            // The first render of a credit card always fetches cashback attributes; the display
            // follows in that call's callback.
            fetchCashbackAttributes(currentCard!!)
        }
    }

    /**
     * Called from setView's fetch path and from both cashback callbacks, so the credit widgets are
     * looked up again each time.
     */
    fun displayCreditCardContainer(selectedCard: CardDao) {
        val selector =
            contentView.findViewById<View?>(R.id.selector)
        sliderWidget =
            (selector as? BaseWidgetView)?.getWidgetView() as SliderWidget?
        vpTabsView =
            (contentView.findViewById<View?>(R.id.crTabBar) as? BaseWidgetView)?.getWidgetView() as TabsWidget?
        bottomCreditContainer =
            contentView.findViewById(R.id.bottomOptionsCreditContainer)
        balance =
            (contentView.findViewById<View?>(R.id.crBalance) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        loadingWgt?.setVisibility(View.GONE)
        (loadingWgt?.getWidgetView() as LoadingWidget?)!!.hide()
        nestedScrollView?.visibility = (View.VISIBLE)

        debitCardInfoContainer.setVisibility(View.GONE)
        creditCardInfoContainer.setVisibility(View.VISIBLE)

        // Writes the outstanding ledger balance, defaulting to "0.00", and the currency code and
        // symbol (empty when null) into the shared widget cache. The balance label then re-applies
        // its properties.
        CacheManager.getInstance().addWidgetData(
            "Card.OutStandingLedgerBalance",
            if (AppUtils.isNullOrEmpty(
                    selectedCard.getCreditCardStatementVo()?.getOutStandingLedgerBalance()
                        .toString()
                )
            ) "0.00" else selectedCard.getCreditCardStatementVo()
                ?.getOutStandingLedgerBalance().toString()
        )
        CacheManager.getInstance()
            .addWidgetData("currency_code", selectedCard.getCurrencyCode() ?: "")
        CacheManager.getInstance()
            .addWidgetData("currency_symbol", selectedCard.getCurrencySymbol() ?: "")
        balance?.reApplyProperties()


        // From My Cards the fetch button is hidden for credit cards.
        if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null) {
            if ("Y".equals(moduleContainerCallback?.getWidgetSharedData("is_from_mycards"), true)) {
                fetchCardDatBtn?.visibility = View.GONE
            }
        }
        // Download appears only from My Cards and only when the card allows the PDF. Its listener
        // downloads the card shared as "current_card", not selectedCard.
        if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null) {
            if ("Y".equals(moduleContainerCallback?.getWidgetSharedData("is_from_mycards"), true)) {
                if ("Y".equals(selectedCard.getAlwCardInfoPDFDwnlod(), ignoreCase = true)) {
                    downloadVisible = cardSummaryHelper.showDownloadButton(moduleContainerCallback)
                    moduleContainerCallback?.setMenuBtnListener("Download") {
                        if (moduleContainerCallback?.getSharedObjData("current_card") != null) {
                            fetchVirtualCardPDF(
                                (moduleContainerCallback?.getSharedObjData("current_card") as? CardDao)?.getCardReferenceNo()
                            )
                        }
                    }


                } else {
                    downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
                }
            } else {
                downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
            }
        } else {
            downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
        }

        // The slider is set up first because setTabWidgetProps reads the slider's page list and
        // pager. The first tab's text colour is then applied.
        setSliderWidgetProps()
        setTabWidgetProps()
        setBottomCreditOptionsContainer()
        vpTabsView?.handleTabsTextColor(0)
    }

    /**
     * Display container for showing debit card information
     */
    private fun displayDebitCardContainer(selectedCard: CardDao) {
        loadingWgt?.setVisibility(View.GONE)
        (loadingWgt?.getWidgetView() as LoadingWidget?)!!.hide()
        nestedScrollView?.visibility = (View.VISIBLE)

        debitCardInfoContainer.visibility = View.VISIBLE
        creditCardInfoContainer.visibility = View.GONE

        val rvContainer =
            contentView.findViewById<RecyclerView>(R.id.bottomOptionsContainer)
        val lytRecipient =
            contentView.findViewById<LinearLayout>(R.id.lytRecipient)
        val lytAccountNo =
            contentView.findViewById<LinearLayout>(R.id.lytAccountNo)
        lytCardNo = contentView.findViewById(R.id.lytCardNo)
        lytExpiry = contentView.findViewById(R.id.lytExpiry)
        lytCvv = contentView.findViewById(R.id.lytCvv)
        lblCardNo =
            (contentView.findViewById<View?>(com.i2c.mobile.R.id.cardNo) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        lblAccountNo =
            (contentView.findViewById<View?>(com.i2c.mobile.R.id.accountNo) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        expiry =
            (contentView.findViewById<View?>(R.id.expiry) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        cvv =
            (contentView.findViewById<View?>(R.id.cvv) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        val lastCredit: LabelWidget =
            (contentView.findViewById<View?>(R.id.lastCredit) as? BaseWidgetView)?.getWidgetView() as LabelWidget
        val recipient: LabelWidget =
            (contentView.findViewById<View?>(R.id.recipient) as? BaseWidgetView)?.getWidgetView() as LabelWidget
        lastDebit =
            (contentView.findViewById<View?>(R.id.lastDebit) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        balance =
            (contentView.findViewById<View?>(R.id.balance) as? BaseWidgetView)?.getWidgetView() as LabelWidget?
        var fromMyCards = false
        if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null) {
            if ("Y".equals(moduleContainerCallback?.getWidgetSharedData("is_from_mycards"), true)) {
                if ("Y".equals(selectedCard.getAlwCardInfoPDFDwnlod(), ignoreCase = true)) {
                    downloadVisible = cardSummaryHelper.showDownloadButton(moduleContainerCallback)
                    moduleContainerCallback?.setMenuBtnListener("Download") {
                        if (moduleContainerCallback?.getSharedObjData("current_card") != null) {
                            fetchVirtualCardPDF(
                                (moduleContainerCallback?.getSharedObjData("current_card") as CardDao).getCardReferenceNo()
                            )
                        }
                    }
                } else {
                    downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
                }
                fromMyCards = true
            }
        }

        // Without a view-detail map, all detail rows and the fetch button are hidden.
        if (selectedCard.getCardViewDetailMap() == null) {
            lytAccountNo.visibility = View.GONE
            lytCardNo.visibility = View.GONE
            lytExpiry.visibility = View.GONE
            lytCvv.visibility = View.GONE
            fetchCardDatBtn?.visibility = View.GONE
        } else {
            // The account row is hidden unless the card's on-screen task list contains
            // "m_CardSummary".
            if (selectedCard.getcHShwDdaOnScrnTask() != null) {
                if (selectedCard.getcHShwDdaOnScrnTask()?.contains("m_CardSummary") == false) lytAccountNo.visibility =
                    View.GONE
            } else lytAccountNo.visibility = View.GONE
            // Each row is hidden when its flag is null or "N". Any other value leaves the row's
            // visibility unchanged rather than forcing it visible, and the same holds for expiry
            // and CVV below.
            if (selectedCard.getCardViewDetailMap()?.getShowCard() != null) {
                if (!"N".equals(
                        selectedCard.getCardViewDetailMap()?.getShowCard(),
                        ignoreCase = true
                    )
                ) {
                } else {
                    lytCardNo.visibility = View.GONE
                }
            } else {
                lytCardNo.visibility = View.GONE
            }
            if (selectedCard.getCardViewDetailMap()?.getShowExpiry() != null) {
                if (!"N".equals(
                        selectedCard.getCardViewDetailMap()?.getShowExpiry(),
                        ignoreCase = true
                    )
                ) {
                } else {
                    lytExpiry.visibility = View.GONE
                }
            } else {
                lytExpiry.visibility = View.GONE
            }
            if (selectedCard.getCardViewDetailMap()?.getShowCvv() != null) {
                if (!"N".equals(
                        selectedCard.getCardViewDetailMap()?.getShowCvv(),
                        ignoreCase = true
                    )
                ) {
                } else {
                    lytCvv.visibility = View.GONE
                }
            } else {
                lytCvv.visibility = View.GONE
            }
        }
        // A non-empty shared CVV is shown. Otherwise, from My Cards, the shared value is shown
        // even if it is empty. Otherwise the default text is shown with masking disabled, so a tap
        // fetches the real value. The first two branches leave masking as it was.
        if (moduleContainerCallback?.getWidgetSharedData("card_cvv") != null && !moduleContainerCallback?.getWidgetSharedData(
                "card_cvv"
            )
                .isNullOrEmpty()
        ) {
            cvv?.setText(moduleContainerCallback?.getWidgetSharedData("card_cvv"))
        } else if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null
            && !moduleContainerCallback?.getWidgetSharedData("is_from_mycards").isNullOrEmpty()
        ) {
            cvv?.setText(moduleContainerCallback?.getWidgetSharedData("card_cvv"))
        } else {
            cvv?.setText(defCVV)
            enableDisableMasking(cvv, false)
        }
        // The same three-way choice as for the CVV. Shared expiry values must be in yyyy-MM-dd and
        // are shown as MM yyyy.
        if (moduleContainerCallback?.getWidgetSharedData("card_expiry") != null && !moduleContainerCallback?.getWidgetSharedData(
                "card_expiry"
            )
                .isNullOrEmpty()
        ) {
            if (moduleContainerCallback?.getWidgetSharedData("card_expiry") != null) expiry?.setText(
                Methods.formatDate(
                    moduleContainerCallback?.getWidgetSharedData("card_expiry"),
                    "yyyy-MM-dd",
                    "MM yyyy"
                )
            )
        } else if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null
            && !moduleContainerCallback?.getWidgetSharedData("is_from_mycards").isNullOrEmpty()
        ) {
            if (moduleContainerCallback?.getWidgetSharedData("card_expiry") != null) expiry?.setText(
                Methods.formatDate(
                    moduleContainerCallback?.getWidgetSharedData("card_expiry"),
                    "yyyy-MM-dd",
                    "MM yyyy"
                )
            )
        } else {
            expiry?.setText(defExpiry)
            enableDisableMasking(expiry, false)
        }
        // The same three-way choice; the shared number is split into groups of four with spaces,
        // as in fetchCardData.
        if (moduleContainerCallback?.getWidgetSharedData("card_cardNo") != null && !moduleContainerCallback?.getWidgetSharedData(
                "card_cardNo"
            )
                .isNullOrEmpty()
        ) {
            lblCardNo?.setText(
                moduleContainerCallback?.getWidgetSharedData("card_cardNo")!!
                    .replace("(.{4})".toRegex(), "$1 ").trim { it <= ' ' }
            )
        } else if (moduleContainerCallback?.getWidgetSharedData("is_from_mycards") != null
            && !moduleContainerCallback?.getWidgetSharedData("is_from_mycards").isNullOrEmpty()
        ) {
            lblCardNo?.setText(
                moduleContainerCallback?.getWidgetSharedData("card_cardNo")
                    ?.replace("(.{4})".toRegex(), "$1 ")?.trim { it <= ' ' }
            )
        } else {
            lblCardNo?.setText(defCard)
            enableDisableMasking(lblCardNo, false)
        }
        // Outside My Cards the fetch button is shown and wired only when the card's
        // ShowViewCardDetail is "Y". For any other value its visibility is left as it was.
        if (moduleContainerCallback.getWidgetSharedData("is_from_mycards") == null) {
            if (!selectedCard.getShowViewCardDetail().isNullOrEmpty()) {
                if ("Y".equals(selectedCard.getShowViewCardDetail(), ignoreCase = true)) {
                    fetchCardDatBtn?.setVisibility(View.VISIBLE)
                    fetchCardDatBtn?.setTouchListener(cardDataBtnListener)
                }
            }
        }


        // The account number is filled only when the task list contains "m_CardSummary" and the
        // number is non-empty.
        if (!selectedCard.getcHShwDdaOnScrnTask().isNullOrEmpty()) {
            if (selectedCard.getcHShwDdaOnScrnTask()?.contains("m_CardSummary") == true) {
                // check null or not
                if (!selectedCard.getdDaNo().isNullOrEmpty()) {
                    lblAccountNo?.setText(selectedCard.getdDaNo())
                }
            }
        }
        recipient.setText(
            if (selectedCard.getBenefitRecipientName().isNullOrEmpty()) "" else selectedCard.getBenefitRecipientName()
        )
        //Amounts tagging
        if (selectedCard.getLastDepositAmount().isNullOrEmpty()) {
            lastCredit.setAmountText(
                selectedCard.getCurrencyCode(),
                selectedCard.getCurrencySymbol(), "0.00"
            )
        } else {
            lastCredit.setAmountText(
                selectedCard.getCurrencyCode(),
                selectedCard.getCurrencySymbol(), selectedCard.getLastDepositAmount()
            )
        }

        if (selectedCard.getLastDebitPosted().isNullOrEmpty()) {
            lastDebit?.setAmountText(
                selectedCard.getCurrencyCode(),
                selectedCard.getCurrencySymbol(), "0.00"
            )
        } else {
            lastDebit?.setAmountText(
                selectedCard.getCurrencyCode(),
                selectedCard.getCurrencySymbol(),
                selectedCard.getLastDebitPosted()
            )
        }

        // Methods.getCardBalance supplies the balance amount.
        balance?.setAmountText(
            selectedCard.getCurrencyCode(),
            selectedCard.getCurrencySymbol(),
            Methods.getCardBalance(selectedCard)
        )


        // The balance container is hidden only when the card's flag is "N"; nothing here shows it
        // again.
        if ("N".equals(
                selectedCard.getBalanceToShow(),
                ignoreCase = true
            )
        ) balanceContainer?.visibility = View.GONE
        // The recipient row is visible only when the detail flag is "Y" and a recipient name
        // exists; every other case hides it.
        if ("Y".equals(
                selectedCard.getBenefitRecipientDetailToShow(),
                ignoreCase = true
            )
        ) if (!selectedCard.getBenefitRecipientName().isNullOrEmpty()) {
            lytRecipient.setVisibility(View.VISIBLE)
        } else {
            lytRecipient.setVisibility(View.GONE)
        } else lytRecipient.setVisibility(View.GONE)
        rvContainer.isNestedScrollingEnabled = false
        // The shortcut list comes from the helper. The grid has two columns, with spans from
        // DebitCardSpanSizeLookup.
        menuShortcuts = ArrayList()
        menuShortcuts = cardSummaryHelper.getMenuShortcuts(activity)
        val adapter = BottomOptionsAdapter(
            activity,
            menuShortcuts,
            this,
            appWidgetsProperties,
            selectedCard,
            moduleContainerCallback
        )
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup = DebitCardSpanSizeLookup(adapter)
        rvContainer.layoutManager = layoutManager
        rvContainer.adapter = adapter
        // reveal the masked card fields when opened from my cards
        if (fromMyCards) {
            if (cvv != null) {
                if (!cvv?.text.isNullOrEmpty()) {
                    cvv?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    cvv?.toggleMultiState()
                }
            }
            if (expiry != null) {
                if (!expiry?.text.isNullOrEmpty()) {
                    expiry?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    expiry?.toggleMultiState()
                }
            }

            if (lblCardNo != null) {
                if (!lblCardNo?.text.isNullOrEmpty()) {
                    lblCardNo?.pressed(MultiStateActionType.REVEAL_TEXT.value)
                    lblCardNo?.toggleMultiState()
                }
            }


        }
    }

    /**
     * The credit shortcut list has one button, for "m_TransHistory", whose caption is a database
     * message text and whose image is a string resource.
     */
    fun initializeCreditMenuShortcuts() {
        menuShortcuts = ArrayList()
        cardSummaryHelper.addMenuButton(menuShortcuts, RoomDataBaseUtil.getMessageText("10185"), "m_TransHistory", getString(R.string.img_card_activity), "")
    }

    /**
     * Copies the decrypted number of the current card
     */
    private val copyCardNumberListener = IWidgetTouchListener { view ->
        val cipherUtil = CipherUtil.getInstance()
        val cardNumber: String = cipherUtil.decrypt(currentCard?.getCardNo())
        MCPMethods.copyToClipboard(cardNumber, getActivity(), "m_CardSummary")
    }
    /**
     * Does nothing once details were fetched for this card visit; otherwise it fetches and reveals
     * all three labels.
     */
    private val cardDataBtnListener =
        IWidgetTouchListener { if (!dataAlreadyFetched) fetchCardData(null) }

    /**
     * The activity field is assigned before handleView because the adapters, service callbacks and
     * default-value lookups use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity()
        handleView()
    }

    /**
     * A card of type "V", or the card already current, opens transaction history. Any other card
     * opens a child-card-detail container carrying the CardDao. Both open after a 50 ms delay on
     * the main looper, and the reference comparison needs currentCard to be non-null.
     */
    override fun onCardSelected(cardDao: CardDao?) {
        super.onCardSelected(cardDao)
        if ("V".equals(
                cardDao?.getType(),
                ignoreCase = true
            ) || cardDao?.getCardReferenceNo()
                .equals(currentCard!!.getCardReferenceNo(), ignoreCase = true)
        ) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                { addFragmentOnTop(Methods.createModuleContainer("m_TransHistory", cardDao)) },
                50
            )
        } else {
            val cardFragmentCont: ModuleContainer = ModuleContainer()
            cardFragmentCont.addSharedDataObj("CardDao", cardDao)
            val item: DashboardMenuItem = DashboardMenuItem()
            item.taskId = "m_ChildCardDetail"
            cardFragmentCont.setDashboardMenuItem(item)
            cardFragmentCont.setDashboardMenuItem(item)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ addFragmentOnTop(cardFragmentCont) }, 50)
        }
    }

    /**
     * vc_id is set before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.vc_id = CardSummary::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.card_summary_layout, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * When Download should be visible, the action buttons are reset, then Download's state is set
     * to false and it is made visible.
     */
    override fun onResume() {
        super.onResume()
        controller().showFadingEdge()
        if (downloadVisible) {
            moduleContainerCallback?.resetActionButtons()
            moduleContainerCallback?.setMenuBtnState("Download", false)
            moduleContainerCallback?.setMenuBtnVisibility("Download", true)
        }
    }

    /**
     * Does nothing without a current card. The parent receives a map holding the card reference
     * only when it is non-empty, and the new container gets the menu item for taskId (built bare
     * if none exists) plus the card.
     */
    fun populateData(taskId: String?) {
        if (currentCard == null) {
            return
        }
        val data: MutableMap<String, String> = ConcurrentHashMap()
        if (!currentCard?.getCardReferenceNo().isNullOrEmpty()) {
            data["cardRefNo"] = currentCard!!.getCardReferenceNo()
        }
        moduleContainerCallback?.addData(data)
        val cardFragmentCont: ModuleContainer = ModuleContainer()
        var item: DashboardMenuItem? = Methods.getMenuItem(taskId)
        if (item == null) {
            item = DashboardMenuItem()
            item.taskId = taskId
        }
        cardFragmentCont.setDashboardMenuItem(item)
        cardFragmentCont.addSharedDataObj("CardDao", currentCard)
        addFragmentOnTop(cardFragmentCont)
    }

    /**
     * Parent navigation is updated only when the menu becomes visible. Download is hidden in every
     * case and downloadVisible takes the helper's result.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                activity,
                CardSummary::class.java.simpleName
            )
        }
        downloadVisible = cardSummaryHelper.hideDownloadButton(moduleContainerCallback)
    }

    /**
     * The listener keeps the tab bar's pager on the same page as the slider.
     */
    fun setSliderWidgetProps() {
        val vl: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    vpTabsView?.getViewPager()?.setCurrentItem(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
        // The full page list is loaded and then one page removed. With promotion type "C" the
        // reward page is dropped and the info icon property set to "1". Any other type drops the
        // cashback page and sets it to "0".
        sliderWidget?.loadWidgetVClist()
        if (defPromType.equals(
                promType,
                ignoreCase = true
            )
        ) {
            sliderWidget?.removeSpecificVCFromList("com.i2c.mcpcc.cardsummary.fragments.RewardSummary")
            vpTabsView?.putPropertyValue(PropertyId.SHW_INFO_ICON.propertyId, "1")
        } else {
            sliderWidget?.removeSpecificVCFromList("com.i2c.mcpcc.cardsummary.fragments.CashbackSummary")
            vpTabsView?.putPropertyValue(PropertyId.SHW_INFO_ICON.propertyId, "0")
        }
        vpTabsView?.reApplyProperties()
        sliderWidget?.setAdapter(
            childFragmentManager,
            this
        )
        // With more than one page, all of them are kept off screen; for example, three pages give
        // an offscreen limit of 3.
        if (sliderWidget?.getVCList() != null) {
            if (sliderWidget!!.getVCList().size > 1) {
                sliderWidget?.getViewPager()
                    ?.setOffscreenPageLimit(sliderWidget!!.getVCList().size)
            }
        }
        if (sliderWidget?.getViewPager()?.getAdapter() != null) {
            sliderWidget?.getViewPager()?.getAdapter()?.notifyDataSetChanged()
        }
        // The previous listener is detached so that repeated credit displays do not stack
        // listeners. Calling onPageSelected with the current item then aligns the tabs
        // immediately.
        sliderPageListener?.let { sliderWidget?.getViewPager()?.removeOnPageChangeListener(it) }
        sliderWidget?.getViewPager()?.addOnPageChangeListener(vl)
        sliderPageListener = vl
        sliderWidget?.getViewPager()?.let { vl.onPageSelected(it.getCurrentItem()) }
    }

    /**
     * Needs setSliderWidgetProps to have run first. It returns when the slider has no titled
     * pages, and otherwise builds the tabs over the slider's pager using the screen width and the
     * page count.
     */
    fun setTabWidgetProps() {
        val fragmentOrderedList = sliderWidget?.getVCListWithTitles()
        if (fragmentOrderedList == null || fragmentOrderedList.isEmpty()) {
            return
        }
        if (vpTabsView != null) {
            vpTabsView!!.setPropertiesAndAdapter(
                fragmentOrderedList, activity,
                AppUtils.getScreenWidth(
                    activity
                ), sliderWidget?.getViewPager(), 0.18f, true, fragmentOrderedList.size
            )
        }
    }

    /**
     * These FiltersContainerCallback methods have no behaviour here: getCreditFiltersData returns
     * a new empty list and getData returns null.
     */
    override fun addData(key: String, data: Any) {
    }

    override fun changeBackButtonVisibility(isVisible: Boolean) {}


    override fun changeScreenHeight(height: Int) {}


    override fun clearData() {
    }

    override fun getCreditFiltersData(): List<Any?>? {
        return ArrayList()
    }

    override fun getData(key: String): Any? {
        return null
    }

    override fun goNext() {}
    override fun onButtonTagChanged(tag: String) {

    }

    override fun onButtonTextChanged(text: String) {

    }

    override fun onChangeScreenHeight(toCredit: Boolean) {}
    override fun onDataChange(key: String) {}


    override fun removeData(key: String) {
    }

    override fun swipeEnable(isVisible: Boolean) {
    }

    /**
     * Writes both toggle properties and the enabled flag, re-initialises the multi-state widget,
     * and only then sets the listener. Enabled labels get no listener. Disabled labels fetch
     * details on a neutral-state click unless already fetched, and their toggle callback does
     * nothing.
     */
    fun enableDisableMasking(widget: LabelWidget?, enable: Boolean) {
        if (widget == null) {
            return
        }
        if (enable) {
            widget.putPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.propertyId, enableMask)
            widget.putPropertyValue(PropertyId.TOGGLE_CLICK_TYPE.propertyId, typeTouchHold)
            widget.setEnabled(true)

            widget.initMultiStatesWidgetWgt()
            widget.setMultiStateWidgetClickListener(null)
        } else {
            widget.putPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.propertyId, disableMask)
            widget.putPropertyValue(PropertyId.TOGGLE_CLICK_TYPE.propertyId, typeClick)
            widget.setEnabled(false)

            widget.initMultiStatesWidgetWgt()
            widget.setMultiStateWidgetClickListener(object : MultiStateWidgetClickListener {
                override fun onNeutralStateClick() {
                    if (!dataAlreadyFetched) fetchCardData(widget)
                }

                override fun onToggleState(toUnmask: Boolean) {

                }
            })
        }
    }

    /**
     * Shows the database message "11551" through the helper's error dialog.
     */
    override fun fileNotSavedDialog() {
        cardSummaryHelper.showErrorDialog(
            RoomDataBaseUtil.getMessageText(
                "11551"
            ), activity
        )
    }

    /**
     * This uses AppManager's service manager, whereas the other requests use MCPAppManager's. The
     * progress dialog opened here is closed on every path.
     */
    fun fetchVirtualCardPDF(cardReferenceNumber: String?) {
        showProgressDialog()
        val serviceManager = AppManager.getServiceManager()
        val callApi =
            serviceManager.getService(CardApiService::class.java)

        val apiCall =
            callApi
                .downloadVirtualCardPdf(cardReferenceNumber)

        apiCall.enqueue(object : Callback<ResponseBody> {
            // A transport failure only closes the progress dialog; no message is shown.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                serverResponse: Response<ResponseBody>
            ) {
                if (serverResponse.isSuccessful) {
                    val contentType = serverResponse.headers().get(headerContentType)
                    val contentDisposition = serverResponse.headers().get(headerContent)
                    // A body is accepted only when both headers are present and the content type
                    // contains application/pdf. Otherwise the body is closed without any message.
                    if (!contentDisposition.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
                        if (contentType.contains(typePDF)) { // check for pdf

                            // The file name comes from content-disposition, falling back to
                            // defFileName.
                            val fileNameProper: String =
                                AppUtils.getFileName(contentDisposition, defFileName)

                            moduleContainerCallback?.addSharedDataObj(
                                "serverFileName",
                                fileNameProper
                            )

                            // The open body stream and the file name are handed to the container
                            // as shared data before createNewFile runs. The body is not closed on
                            // this path.
                            if (serverResponse.body() != null) {
                                hideProgressDialog()
                                moduleContainerCallback?.addSharedDataObj(
                                    "inputStream",
                                    serverResponse.body()?.source()?.inputStream()
                                )
                                createNewFile(fileNameProper)
                            } else {
                                hideProgressDialog()
                                cardSummaryHelper.showErrorDialog(
                                    RoomDataBaseUtil.getMessageText(
                                        "11551"
                                    ), activity
                                )
                            }
                        } else {
                            hideProgressDialog()
                            serverResponse.body()?.close()
                        }
                    } else {
                        hideProgressDialog()
                        serverResponse.body()?.close()
                    }
                } else {
                    // A non-success response shows an error text that the helper derives from the
                    // error body.
                    hideProgressDialog()
                    cardSummaryHelper.showErrorDialog(
                        cardSummaryHelper.getErrorMessage(serverResponse.errorBody()),
                        activity
                    )
                }
            }
        })
    }

    /**
     * currentCard is static, so every instance and every caller of the static getters sees the
     * same card. Only this class assigns it directly, while setCardDao lets any caller replace it.
     * isFromMyCards is written by loadView.
     */
    companion object {
        var currentCard: CardDao? = null
            private set
        var isFromMyCards: String? = null

        /** The card the summary shows, as its pages (account, payment, cash advance...) read it. */
        @JvmStatic
        fun getSelectedCard(): CardDao? = currentCard

        /**
         * Returns the same card as getSelectedCard.
         */
        @JvmStatic
        fun getCardDao(): CardDao? = currentCard

        @JvmStatic
        fun setCardDao(cardDao: CardDao?) {
            currentCard = cardDao
        }

        /** A card handed over with its details already open (none is kept while the summary fetches them). */
        @JvmStatic
        fun getPendingCardData(): CardDao? = null
    }
}
