/*
 * Shows the signed-in user's primary cards in a swipeable pager and, for the card on screen, its
 * balances, credit statement, security-deposit state, menu tiles and recent activity.
 * onActivityCreated runs initialize, which binds every view, and then setupListener, which wires
 * the handlers; that order matters because the lateinit views must exist before any handler
 * touches them. Selecting a page calls handlingCardScroll, which sets currentCard, refreshes each
 * section and starts an async chain: mini statements, then the account-summary flag, then direct
 * deposits, and finally populateRecentTransaction. Results are cached in the app session in maps
 * keyed by card reference number. Pull-to-refresh and forced reloads clear those maps and then
 * rebuild through reloadAdaptersData.
 */
package com.i2c.mcpcc.mycard.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.cards.menu.tiles.CardMenuCodes
import com.i2c.mcpcc.cards.service.CardService
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.cardsummary.adapters.BottomOptionsAdapter
import com.i2c.mcpcc.mycard.adapters.CardViewAdapter
import com.i2c.mcpcc.mycard.adapters.CustomRecyclerViewDivider
import com.i2c.mcpcc.mycard.adapters.RecentDepositTransAdapter
import com.i2c.mcpcc.mycard.adapters.RecentTransactionsAdapter
import com.i2c.mcpcc.mycard.dao.CardMenuButton
import com.i2c.mcpcc.mycard.dao.DirectDepositDao
import com.i2c.mcpcc.mycard.dao.FetchCardDataDao
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mcpcc.mycard.dialog.OrderPlasticCardDialog
import com.i2c.mcpcc.mycard.response.ReissueCardResponse
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.transfer.status.TransferStatus
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.utils.PlaceholderValues
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.customview.AnimateViewPager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.MenuShowOptions
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.CipherUtil
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.PagerIndicatorWidget
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.MaterialHeader
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Nearly every field is a view or widget that initialize looks up in contentView. Until initialize
 * runs, the nullable fields stay null and the lateinit fields throw if read. currentCard is the
 * one piece of state that every section, listener and network callback reads. Each reads it when
 * it runs, not when it was created.
 */
class MyCards : MCPBaseFragment() {
    /**
     * Source of the random digits that getInvestUrl prepends to the card reference.
     */
    private val secureRandom = SecureRandom()
    private lateinit var cardButtonView: RecyclerView

    private var cardButtonsAdapters: BottomOptionsAdapter? = null
    /**
     * Cards in pager order. In right-to-left locales the list is reversed, so a pager index is
     * always a direct index into this list and into cardAdapter.
     */
    private var primaryCards: List<CardDao?> = ArrayList()

    private var cardViewPager: AnimateViewPager? = null
    private var cardAdapter: CardViewAdapter? = null
    private var cardPagerIndicator: BaseWidgetView? = null
    private lateinit var refreshLayout: RefreshLayout
    private lateinit var recentTransactionsView: RecyclerView
    private lateinit var recentTransDepositView: RecyclerView
    private var transactionsAdapter: RecentTransactionsAdapter? = null
    private var depositTransAdapter: RecentDepositTransAdapter? = null
    private lateinit var transTitleLyt: LinearLayout
    private var viewCardDetailContainer: ContainerWidget? = null
    private var orderPlasticCrdContainer: ContainerWidget? = null
    private lateinit var benefitDetailLyt: RelativeLayout
    private var benefitDetailContainer: BaseWidgetView? = null
    private var transactionContainer: ContainerWidget? = null
    /**
     * Card shown on the current pager page. It is resolved through Methods.findCardByReference
     * rather than taken from the adapter item, and it stays null until the first page is handled.
     */
    private var currentCard: CardDao? = null
    private var fetchCardDataButton: ButtonWidget? = null
    private var fetchCardDataButtonCredit: ButtonWidget? = null
    private var minPaymentDuePaymentBtn: ButtonWidget? = null
    private var recipientVal: BaseWidgetView? = null
    private var recipientLbl: BaseWidgetView? = null
    private var benefitDetailsBtn: ButtonWidget? = null
    private var benefitDetailsLbl: BaseWidgetView? = null
    private var viewAllBtn: ButtonWidget? = null
    private var loadingWgt: BaseWidgetView? = null
    /**
     * Payload of the latest mini-statement response. It is reset to null before each result is
     * read, so a response without a payload is stored as null.
     */
    private var lastTransOfCurrentCard: List<MiniStatementDao?>? = null
    private var directDepositsTransactions: List<DirectDepositDao?>? = null

    /**
     * Recent transactions keyed by card reference. initialize starts it as an empty map. Each
     * mini-statement success replaces it with the session's map, or with a fresh map when the
     * session has none, and then stores it back in the session.
     */
    private var transactionsMap: MutableMap<String?, List<MiniStatementDao?>?>? = null
    private var depositsMap: MutableMap<String?, List<DirectDepositDao?>?>? = null

    private lateinit var scrollingContainer: LinearLayout
    /**
     * Created on first use. It keeps the visibility, balance, credit-score and plastic-order
     * helpers out of this fragment.
     */
    private val myCardsHelper: CardDisplayHelper by lazy { CardDisplayHelper() }
    /**
     * Plain click on the view-card-detail container. It runs the same fetch as
     * cardDataBtnListener.
     */
    private val cardDetailClickListener = View.OnClickListener { fetchCardData() }

    /**
     * Opens the benefit-detail module and hands it the card selected at tap time under
     * CARD_DAO_KEY.
     */
    private val benefitDetailsBtnListener = IWidgetTouchListener {
        val moduleContainer = ModuleContainer()
        val menuItem = DashboardMenuItem()
        menuItem.setTaskId(BENEFIT_DETAIL_TASK)
        moduleContainer.setDashboardMenuItem(menuItem)
        moduleContainer.addSharedDataObj(CARD_DAO_KEY, currentCard)
        addFragmentOnTop(moduleContainer)
    }

    private val cardDataBtnListener = IWidgetTouchListener {
        fetchCardData()
    }

    /**
     * The payment screen is opened only when the created fragment is a ModuleContainer. Any other
     * result leaves the tap with no effect.
     */
    private val minPaymentDuePaymentBtnListener = IWidgetTouchListener {
        val dashboardMenuItem = DashboardMenuItem().setTaskId(MIM_PAYMENT_TASK_ID)
        val makePaymentFragment = AppUtils.createFragmentForMenu(context, dashboardMenuItem)
        if (makePaymentFragment is ModuleContainer) {
            makePaymentFragment.addSharedDataObj(SELECTED_CARD, currentCard)
            addFragmentOnTopWithFadeAnimation(makePaymentFragment)
        }
    }

    private var minPaymentDueDateLbl: BaseWidgetView? = null
    private var minDueAmount: BaseWidgetView? = null
    private var creditLineVal: BaseWidgetView? = null
    private var availableCreditAmount: BaseWidgetView? = null
    private var creditSection: BaseWidgetView? = null
    private var lstStmtBlncDate: BaseWidgetView? = null
    private var lstStmtAmount: BaseWidgetView? = null
    private var recentPurchaseAmount: BaseWidgetView? = null
    private var recentPaymentAmount: BaseWidgetView? = null
    private var totalOutstandingBlncVal: BaseWidgetView? = null
    private var lastPaymentDateLbl: BaseWidgetView? = null
    private var lastPaymentAmount: BaseWidgetView? = null
    private var pendingPaymentAmount: BaseWidgetView? = null
    private var btnRecentTransaction: ButtonWidget? = null
    private var btnRecentDeposit: ButtonWidget? = null
    private var btnViewAll: ButtonWidget? = null
    private var orderPlasticCrdBtn: ButtonWidget? = null
    private var nrfContainer: BaseWidgetView? = null
    private var currentBalanceLbl: BaseWidgetView? = null
    private var currentBalance: LabelWidget? = null
    private var availableBalanceLbl: BaseWidgetView? = null
    private var availableBalance: LabelWidget? = null
    private lateinit var minPaymentDueDateLayout: LinearLayout
    private var menuItemsWithoutMyCardsMenus: List<DashboardMenuItem?>? = null
    private var viewCurrentBalance: ContainerWidget? = null
    private lateinit var myCardsFrameItems: FrameLayout
    private var containerMyCardsSecurityDeposit: BaseWidgetView? = null
    private var amountMyCardsSecurityDeposit: LabelWidget? = null
    private var btnForwardMyCardsSecurityDeposit: ButtonWidget? = null
    private var infoMyCardsSecurityDeposit: BaseWidgetView? = null
    private var shortutMenuTaskId: String? = null

    /**
     * Copies currentCard into a local so the null check holds. With no card, the tap does nothing;
     * otherwise it opens transaction history for that card.
     */
    private val viewAllBtnListener = IWidgetTouchListener {
        val card = currentCard
        if (card != null) {
            val transHistoryFrag = Methods.createModuleContainer("m_TransHistory", card)
            addFragmentOnTop(transHistoryFrag)
        }
    }
    /**
     * The selected card and the source flag are attached only to a ModuleContainer, but the
     * fragment is added on top in either case.
     */
    private val btnForwardMyCardsSecurityDepositListener = IWidgetTouchListener {
        val dashboardMenuItem = DashboardMenuItem().setTaskId(SECURITY_DEPOSIT_TASK_ID)
        val depositFragment = AppUtils.createFragmentForMenu(context, dashboardMenuItem)
        if (depositFragment is ModuleContainer) {
            depositFragment.addSharedDataObj(SELECTED_CARD, currentCard)
            depositFragment.addData(IS_OPEN_FROM_PROPERTY, MODULE_SOURCE)
        }
        addFragmentOnTopWithFadeAnimation(depositFragment)
    }

    /**
     * Fills a CardMenuButton from positional values: parentCardType, widgetId, menuName, imgId,
     * cardType, taskId. Every call must pass at least six values or the array index throws. For
     * example, the tile call with null, code, null, null, "B", null gives widgetId = code and
     * cardType = "B", with the other fields null.
     */
    private fun addMenuItem(menuButtonList: MutableList<CardMenuButton>, vararg array: String?) {
        val menuButton = CardMenuButton()
        menuButton.parentCardType = array[0]
        menuButton.widgetId = array[1]
        menuButton.menuName = array[2]
        menuButton.imgId = array[3]
        menuButton.cardType = array[4]
        menuButton.taskId = array[5]
        menuButton.vcId = vc_id
        menuButtonList.add(menuButton)
    }


    /**
     * Only page selection matters here. Scroll offsets and state changes are ignored, and every
     * newly selected page is routed to handlingCardScroll.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            handlingCardScroll(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Maps the card's security-deposit status onto the three visibility flags. An empty status or
     * NOT_PENDING shows the normal card content; FAILED shows the failed-deposit container;
     * IN_PROGRESS shows the pending info. A status matching none of these hides all three. A
     * deposit amount that parses as a float above zero then overrides the status and shows only
     * the normal content. For example, status FAILED with amount "25.00" ends as (true, false,
     * false), while status FAILED with amount "0" keeps the failed container visible.
     */
    private fun checkDepositPaymentStatus(dao: CardDao?) {
        showHideFieldsForSecurityDepositStatus(
            dao?.securityDepositStatus.isNullOrEmpty() || TransferStatus.NOT_PENDING.getCode().equals(
                dao?.securityDepositStatus,
                true
            ),
            TransferStatus.FAILED.getCode().equals(dao?.securityDepositStatus, true),
            TransferStatus.IN_PROGRESS.getCode().equals(dao?.securityDepositStatus, true)
        )
        val depositAmount = dao?.securityDepositAmount
        if (AppUtils.isFloatValue(depositAmount)) {
            if (depositAmount!!.toFloat() > 0) {
                showHideFieldsForSecurityDepositStatus(true, false, false)
            }
        }
    }

    /**
     * Decides whether the deposits step runs before recent transactions are shown. The session
     * flag is fetched once: the first call stores "Y" or "N", and later calls read it without a
     * request. A stored "N" goes straight to transactions; any other non-null value goes to
     * fetchRecentDeposit. The method does nothing when there is no card or the card's reference is
     * empty.
     */
    private fun fetchACCTSummaryEnableSection() {

        if (currentCard != null && !currentCard!!.cardReferenceNo.isNullOrEmpty()) {
            if (ServiceLocator.getAppSession().accountSummaryEnable == null) {
                val service: CardService = ServiceLocator.getServiceManager().getService(
                        CardService::class.java
                )
                val call =
                    service.getAccountSummary(currentCard?.cardReferenceNo)
                call.enqueue(object :
                    RetrofitCallback<ServerResponse<List<String?>?>?>(
                        activity
                    ) {
                    // A failed request does not store the flag, so the next card change asks the
                    // server again. Transactions are still shown now.
                    override fun showFailureError(responseCodes: ResponseCodes) {
                        populateRecentTransaction()
                    }

                    override
                    fun onSuccess(accountSectionsReponse: ServerResponse<List<String?>?>?) {
                        if (accountSectionsReponse != null) {
                            if (accountSectionsReponse.responsePayload != null) {
                                // Whether the returned list of section names includes a
                                // direct-deposit statement decides both the cached flag and the
                                // next step.
                                val ddStatement =
                                    myCardsHelper.hasDdStatement(accountSectionsReponse.responsePayload!!)
                                ServiceLocator.getAppSession()
                                    .setAccountSummaryEnable(if (ddStatement) "Y" else "N")
                                if (ddStatement) {
                                    fetchRecentDeposit()
                                } else {
                                    populateRecentTransaction()
                                }
                            } else {
                                populateRecentTransaction()
                            }
                        } else {
                            populateRecentTransaction()
                        }
                    }
                }.also { it.tag = currentCard?.cardReferenceNo })
            } else if ("N".equals(
                    ServiceLocator.getAppSession().accountSummaryEnable,
                    true
                )
            ) {
                populateRecentTransaction()
            } else {
                fetchRecentDeposit()
            }
        }
    }

    /**
     * Loads the card's encrypted number, expiry date and CVV, then opens the card summary module
     * with them. The progress dialog is shown before the request and hidden on both success and
     * failure. The request carries no card guard of its own; the reference is read from
     * currentCard at call time.
     */
    private fun fetchCardData() {
        val service: CardService = ServiceLocator.getServiceManager().getService(
                CardService::class.java
        )
        val call = service.getCardData(currentCard?.cardReferenceNo)
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<FetchCardDataDao?>?>(
                activity
            ) {
            override fun showFailureError(responseCodes: ResponseCodes) {
                hideProgressDialog()
                super.showFailureError(responseCodes)
            }

            override
            fun onSuccess(cardDataReponse: ServerResponse<FetchCardDataDao?>?) {
                hideProgressDialog()
                if (cardDataReponse != null) {
                    val menuItem = DashboardMenuItem()
                    menuItem.setTaskId(CARD_SUMMARY_TASK)
                    val fragment = AppUtils.createFragmentForMenu(
                        activity,
                        menuItem
                    )
                    // All three values are decrypted before the fragment type is checked. Which of
                    // them are passed on is decided per flag below.
                    val cardNubma = CipherUtil.getInstance()
                        .decrypt(cardDataReponse.responsePayload?.encCardNo)
                    val expDate = CipherUtil.getInstance()
                        .decrypt(cardDataReponse.responsePayload?.encExpiryDate)
                    val cvvNum = CipherUtil.getInstance()
                        .decrypt(cardDataReponse.responsePayload?.encCvv)
                    // Each sensitive value is passed only when its cardViewDetailMap flag is "Y",
                    // ignoring case. Otherwise an empty string is passed, so showCvv "N" gives
                    // WD_CARD_CVV "". When cardViewDetailMap is null, none of the three values and
                    // no CURRENT_CARD are added, but the source flag and SELECTED_CARD still are.
                    if (fragment is ModuleContainer) {
                        if (currentCard?.cardViewDetailMap != null) {
                            fragment.addWidgetSharedData(
                                WD_CARD_CVV, if ("Y".equals(currentCard?.cardViewDetailMap?.showCvv, true)
                            ) cvvNum else ""
                            )
                            fragment.addWidgetSharedData(
                                WD_CARD_EXPIRY,
                                if ("Y".equals(currentCard?.cardViewDetailMap?.showExpiry, true)) expDate else ""
                            )
                            fragment.addWidgetSharedData(
                                WD_CARD_CARDNO,
                                if ("Y".equals(currentCard?.cardViewDetailMap?.showCard, true)) cardNubma else ""
                            )
                            fragment.addSharedDataObj(CURRENT_CARD, currentCard)
                        }
                        fragment.addWidgetSharedData(IS_FROM_MY_CARDS, MODULE_SOURCE)
                        fragment.addSharedDataObj(SELECTED_CARD, currentCard)
                        addFragmentOnTopWithFadeAnimation(fragment)
                    }
                }
            }
        }.also { it.tag = currentCard?.cardReferenceNo })
    }

    /**
     * First link of the per-card activity chain. A session map that already holds a non-null list
     * for this card skips the request and moves on to the account-summary step. A null list stored
     * after an empty response does not count as cached, so that card is fetched again on its next
     * selection.
     */
    private fun fetchCurrentCardLastTransactions() {
        if (currentCard != null && !currentCard!!.cardReferenceNo
                .isNullOrEmpty()
        ) {
            if (ServiceLocator.getAppSession().myCardsRecentTrans != null) {
                val cachedTransactions = SessionCache.getInstance2().getMyCardsRecentTrans()
                if (cachedTransactions[currentCard?.cardReferenceNo] != null) {
                    fetchACCTSummaryEnableSection()
                    return
                }
            }
            val service: CardService = ServiceLocator.getServiceManager().getService(
                    CardService::class.java
            )
            // Hides the scrolling content behind the loading widget. Every path of the chain ends
            // in populateRecentTransaction, which reverses this.
            scrollingContainer.setVisibility(View.GONE)
            loadingWgt?.setVisibility(View.VISIBLE)
            val call = service.getMiniStatements(currentCard?.cardReferenceNo)
            call.enqueue(object :
                RetrofitCallback<ServerResponse<List<MiniStatementDao?>?>?>(
                    activity
                ) {
                // An error still continues the chain, so the screen leaves its loading state.
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    fetchACCTSummaryEnableSection()
                }

                override
                fun onSuccess(miniStatementServerResponse: ServerResponse<List<MiniStatementDao?>?>?) {
                    lastTransOfCurrentCard = null
                    if (miniStatementServerResponse != null) {
                        if (miniStatementServerResponse.responsePayload != null) {
                            lastTransOfCurrentCard =
                                miniStatementServerResponse.responsePayload
                        }
                    }
                    // When the session already holds a transactions map, that shared map is
                    // written into. Otherwise a fresh map is filled and then handed to the
                    // session.
                    if (ServiceLocator.getAppSession().myCardsRecentTrans != null) {
                        transactionsMap = SessionCache.getInstance2().getMyCardsRecentTrans()
                    } else {
                        transactionsMap = HashMap()
                    }
                    if (transactionsMap != null) {
                        // The map key is the callback's tag, which holds the reference of the card
                        // that was current when the request started. If the user swiped from "R1"
                        // to "R2" before the response arrived, the tag "R1" no longer matches, so
                        // the list is stored under "R1" and not under the card now on screen. When
                        // the tag matches ignoring case, the current card's exact reference is
                        // used.
                        val key =
                            if (tag.equals(currentCard?.cardReferenceNo, ignoreCase = true)) currentCard
                                ?.cardReferenceNo.toString() else tag

                        transactionsMap!![key] = lastTransOfCurrentCard
                    }
                    // Stored even when the map is freshly created, so the next selection of this
                    // card finds it in the session.
                    ServiceLocator.getAppSession()
                        .setMyCardsRecentTrans(transactionsMap)
                    fetchACCTSummaryEnableSection()
                }
            }.also { it.tag = currentCard?.cardReferenceNo })
        }
    }

    /**
     * Loads direct deposits into the session map keyed by card reference, using the same cache
     * test and the same tag-based key as the mini statements. Every path, whether cached, error or
     * success, ends by showing recent transactions, not deposits. The deposits list appears only
     * when btnRecentDeposit is tapped.
     */
    private fun fetchRecentDeposit() {

        if (currentCard != null && !currentCard!!.cardReferenceNo.isNullOrEmpty()) {
            if (ServiceLocator.getAppSession().myCardsRecentDeposit != null) {
                val cachedDeposits = SessionCache.getInstance2().getMyCardsRecentDeposit()
                if (cachedDeposits[currentCard?.cardReferenceNo] != null) {
                    populateRecentTransaction()
                    return
                }
            }
            val service: CardService = ServiceLocator.getServiceManager().getService(
                    CardService::class.java
            )
            val call = service.getDirectDeposits(currentCard?.cardReferenceNo)
            call.enqueue(object :
                RetrofitCallback<ServerResponse<List<DirectDepositDao?>?>?>(
                    activity
                ) {
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    populateRecentTransaction()
                }

                override
                fun onSuccess(serverResponse: ServerResponse<List<DirectDepositDao?>?>?) {
                    // A missing payload is stored as null, which counts as not cached on the next
                    // check.
                    directDepositsTransactions = serverResponse?.
                    responsePayload
                    if (ServiceLocator.getAppSession().myCardsRecentDeposit != null) {
                        depositsMap = SessionCache.getInstance2().getMyCardsRecentDeposit()
                    } else {
                        depositsMap = HashMap()
                    }
                    if (depositsMap != null) {
                        val key =
                            if (tag.equals(currentCard?.cardReferenceNo, ignoreCase = true)) currentCard
                                ?.cardReferenceNo.toString() else tag

                        depositsMap!![key] = directDepositsTransactions
                    }
                    ServiceLocator.getAppSession()
                        .setMyCardsRecentDeposit(depositsMap)
                    populateRecentTransaction()
                }
            }.also { it.tag = currentCard?.cardReferenceNo })
        }
    }

    /**
     * Builds the text for the order-plastic-card dialog. The card's complete address is written
     * into the shared PlaceholderValues map and substituted into the message text. The profile
     * menu name is then substituted the same way: it starts as the PROFILE_TITLE message and is
     * replaced by the personal-info menu's own name when that is non-empty. The returned text is
     * null only when there is no current card. The placeholder values stay in the shared map after
     * the call.
     */
    private val dialogDescription: String?
        get() {

            if (currentCard == null) return null
            var dialogDescription =
                if (!currentCard!!.completeAddress.isNullOrEmpty()) currentCard!!.completeAddress else ""
            PlaceholderValues.placeHoldersMap[PAN_ADDRESS_KEY] = dialogDescription!!
            dialogDescription = Methods.replacePlaceHolder(
                RoomDataBaseUtil.getMessageText(
                    MESSAGE_ID_PAN_ORDER_MODAL
                ), PAN_ADDRESS_KEY
            )
            val menuName = RoomDataBaseUtil.getMessageText(PROFILE_TITLE)
            PlaceholderValues.placeHoldersMap[PAN_LINK_MENU_NAME] = menuName
            val menuNameByTask = Methods.getMenuNameByTaskId(MENU_TASK_PERSONAL_INFO)
            if (!menuNameByTask.isNullOrEmpty()) {
                PlaceholderValues.placeHoldersMap[PAN_LINK_MENU_NAME] = menuNameByTask
            }
            dialogDescription = Methods.replacePlaceHolder(
                dialogDescription,
                PAN_LINK_MENU_NAME
            )
            return dialogDescription
        }

    /**
     * Returns menuUrl followed by countRandom random digits and then the card reference, with no
     * separator. For example, with menuUrl "u" and reference "R1" it could return "u4709132285R1".
     * An empty or missing reference adds only the digits.
     */
    private fun getInvestUrl(menuUrl: String): String {

        val sb = StringBuilder()
        for (i in 0 until countRandom) {
            sb.append(getRandomNo())
        }
        if (!currentCard?.cardReferenceNo.isNullOrEmpty()) {
            sb.append(currentCard?.cardReferenceNo)
        }
        return menuUrl + sb
    }


    /**
     * The card's minimum payment as a number. A missing value or one that does not parse gives
     * 0.0, so "12.50" gives 12.5 and "abc" gives 0.0.
     */
    private val minPaymentDue: Double
        get() {
            var minPaymentDue = 0.0
            val sMinPaymentDue = currentCard?.minPaymentDue
            if (AppUtils.isDoubleValue(sMinPaymentDue)) {
                minPaymentDue = sMinPaymentDue!!.toDouble()
            }
            return minPaymentDue
        }

    /**
     * A new map is built on each read. ConcurrentHashMap throws NullPointerException on a null
     * value, so this needs a current card with a non-null reference.
     */
    private val orderPlasticCardParameters: ConcurrentHashMap<String?, String?>
        get() {
            val hashMap = ConcurrentHashMap<String?, String?>()
            hashMap.put("cardReferenceNo", currentCard?.cardReferenceNo)
            hashMap.put(
                "serviceId",
                SERVC_ID_SHIPPING
            )
            hashMap.put("reissueOption", OPT_REISSUE)
            return hashMap
        }

    /**
     * One digit from 0 to 9.
     */
    private fun getRandomNo(): Int = secureRandom.nextInt(10)

    /**
     * Switches between the benefit-detail block and the view-card-detail block. Inside the benefit
     * block, fetchCardDataButton is shown only when showViewCardDetail is "Y" and
     * disableCardDetail is "N", both ignoring case. Outside it, the same two flags decide the
     * view-card-detail container. A null disableCardDetail never equals "N", so it hides the
     * control.
     */
    private fun handleBenefitDetailContainer() {

        if (currentCard != null) {
            val recipientName: String? = currentCard!!.getBenefitRecipientName()
            val benefitRecipientDetailToShow: String? =
                currentCard?.getBenefitRecipientDetailToShow()
            if (YES_STATUS.equals(benefitRecipientDetailToShow, ignoreCase = true)) {
                benefitDetailContainer?.setVisibility(View.VISIBLE)
                viewCardDetailContainer?.setVisibility(View.GONE)
                if (currentCard != null) {
                    if (currentCard!!.showViewCardDetail != null) {
                        if (YES_STATUS.equals(currentCard!!.showViewCardDetail, ignoreCase = true)) {
                            if (NO_STATUS.equals(currentCard!!.disableCardDetail, ignoreCase = true)) {
                                fetchCardDataButton?.setVisibility(View.VISIBLE)
                            } else {
                                fetchCardDataButton?.setVisibility(View.GONE)
                            }
                        } else {
                            fetchCardDataButton?.setVisibility(View.GONE)
                        }
                    } else {
                        fetchCardDataButton?.setVisibility(View.GONE)
                    }
                } else {
                    fetchCardDataButton?.setVisibility(View.GONE)
                }
                // With no recipient name, the benefit label is centred vertically and both
                // recipient rows are hidden. With a name, the label is pinned to the top left
                // above the recipient rows.
                if (recipientName.isNullOrEmpty()) {
                    val lp =
                        benefitDetailsLbl?.layoutParams as RelativeLayout.LayoutParams
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    benefitDetailLyt.setGravity(Gravity.CENTER_VERTICAL)
                    recipientLbl?.setVisibility(View.GONE)
                    recipientVal?.setVisibility(View.GONE)
                } else {
                    val params =
                        benefitDetailsLbl?.layoutParams as RelativeLayout.LayoutParams
                    params.removeRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                    (recipientVal?.widgetView as LabelWidget).setText(recipientName)
                    recipientLbl?.setVisibility(View.VISIBLE)
                    recipientVal?.setVisibility(View.VISIBLE)
                    benefitDetailsLbl?.setLayoutParams(params)
                }
            } else {
                benefitDetailContainer?.setVisibility(View.GONE)
                if (currentCard != null) {
                    if (currentCard!!.showViewCardDetail != null) {
                        if (YES_STATUS.equals(currentCard!!.showViewCardDetail, ignoreCase = true)) {
                            if (NO_STATUS.equals(currentCard!!.disableCardDetail, ignoreCase = true)) {
                                viewCardDetailContainer?.setVisibility(View.VISIBLE)
                            } else {
                                viewCardDetailContainer?.setVisibility(View.GONE)
                            }
                        } else {
                            viewCardDetailContainer?.setVisibility(View.GONE)
                        }
                    } else {
                        viewCardDetailContainer?.setVisibility(View.GONE)
                    }
                } else {
                    viewCardDetailContainer?.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * The rewards block is shown only when the database property equals "1", ignoring case, and
     * the card has more than one reward entry. With one entry or none it is hidden. This is
     * reached only from populateCreditSection, so it runs only for credit cards.
     */
    private fun handleRewardsSection() {

        val accessEnabled =
            Methods.getDatabaseAppProperty(activity, "shw_rwrd_smry_in_my_cards")
        val rewardsContainer: LinearLayout = contentView.findViewById(R.id.rewardsLayout)

        if (currentCard != null && "1".equals(accessEnabled, ignoreCase = true)) {
            if ((currentCard?.rewardInfo?.size ?: 0) > 1) {
                rewardsContainer.visibility = View.VISIBLE
                // The available points go in one label and the second reward entry's value goes in
                // the other.
                val myChRewardImpactAmountLabel = contentView.findViewById<BaseWidgetView>(
                    R.id.chRewardImpactAmount
                ).widgetView as? LabelWidget
                myChRewardImpactAmountLabel?.setText(currentCard?.availablePoints)
                val myRewardImpactAmountLabel = contentView.findViewById<BaseWidgetView>(
                    R.id.mRewardImpactAmount
                ).widgetView as? LabelWidget
                // Index 1 is read here and in the click handler, so rewardInfo needs at least two
                // entries, as the check above ensures.
                myRewardImpactAmountLabel?.setText(currentCard?.rewardInfo!![1].value)
                val rewardImpactImageView = contentView.findViewById<BaseWidgetView>(
                    R.id.mRewardImpactImg
                )
                // On tap, the reward name and the resolved subtitle message are stored as widget
                // data before the info dialog is shown, so the dialog can read them. Both are read
                // from currentCard at tap time.
                rewardImpactImageView.setOnClickListener {
                    CacheManager.getInstance().addWidgetData(
                        REWARD_NAME,
                        currentCard?.rewardInfo!![1].subtitle
                    )
                    val subtitleInfo = currentCard!!.rewardInfo!![1].subtitleInfo
                    CacheManager.getInstance().addWidgetData(
                        REWARD_DATA_TITLE,
                        subtitleInfo?.let { RoomDataBaseUtil.getMessageText(it) }
                    )
                    val rewardSummaryDialog = GenericInfoDialog(
                        activity, "RewardSummaryDialog"
                    ) { (activity as BaseActivity?)!!.onDialogDismissed() }
                    (activity as BaseActivity?)!!.showBlurredDialog(rewardSummaryDialog)
                }
            } else {
                rewardsContainer.visibility = View.GONE
            }
        } else {
            rewardsContainer.visibility = View.GONE
        }
    }

    /**
     * Refreshes every per-card section for the page at index. Nothing happens when there is no
     * adapter, no item at that index, or no session card with the item's reference. The credit
     * branch runs after handleBenefitDetailContainer and overrides its button visibility. For a
     * credit card with showViewCardDetail "Y" and disableCardDetail "N", only the credit detail
     * button is shown. The async chain starts last so that it reads the card just set.
     */
    private fun handlingCardScroll(index: Int) {

        if (cardAdapter != null) {
            if (cardAdapter?.getItem(index) != null) {
                val dao = cardAdapter!!.getItem(index)
                currentCard = Methods.findCardByReference(dao?.cardReferenceNo)
                if (currentCard != null) {
                    setDepositData(currentCard)
                    handleBenefitDetailContainer()
                    // The payment button is updated from the parsed minimum due; see minPaymentDue
                    // for how missing or unparseable values become 0.0.
                    myCardsHelper.updateMakePaymentButton(
                        minPaymentDuePaymentBtn, minPaymentDue
                    )
                    myCardsHelper.updatePlasticCardOrderVisibility(
                        orderPlasticCrdContainer, (activity as BaseActivity?)!!
                    )
                    if (Methods.findCardByReference(cardAdapter!!.getItem(index)?.cardReferenceNo) != null) {
                        currentCard = Methods.findCardByReference(cardAdapter!!.getItem(index)?.cardReferenceNo)
                    }
                    handleBenefitDetailContainer()
                    // Only a cardCategory equal to "c", ignoring case, shows and fills the credit
                    // statement section.
                    if (CARD_TYPE_CREDIT.equals(currentCard!!.cardCategory, ignoreCase = true)) {
                        creditSection?.setVisibility(View.VISIBLE)
                        populateCreditSection()
                        fetchCardDataButtonCredit?.setVisibility(View.GONE)
                        if (currentCard!!.showViewCardDetail != null) {
                            if (YES_STATUS.equals(currentCard!!.showViewCardDetail, ignoreCase = true)) {
                                if (NO_STATUS.equals(currentCard!!.disableCardDetail, ignoreCase = true)) {
                                    fetchCardDataButton?.setVisibility(View.GONE)
                                    viewCardDetailContainer?.setVisibility(View.GONE)
                                    fetchCardDataButtonCredit?.setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    } else {
                        creditSection?.setVisibility(View.GONE)
                    }
                    myCardsHelper.updateBalanceDisplay(
                        currentCard,
                        availableBalance,
                        availableBalanceLbl
                    )
                    setCurrentBalance()
                    // The menu tiles are rebuilt for every selected card because their content
                    // depends on the card's lists and category.
                    initializeCardButtons()
                    fetchCurrentCardLastTransactions()
                }
            }
        }
    }

    /**
     * Binds every view and builds the card pager. It must run before setupListener and before
     * anything reads the lateinit views. The first card is handled here explicitly because the
     * page-change listener is only added later, in setupListener. The call is posted so that it
     * runs after this setup finishes.
     */
    @SuppressLint("ResourceAsColor")
    private fun initialize() {

        // Uses an empty list when the session has no card list, and the primary-type cards
        // otherwise.
        primaryCards = if (ServiceLocator.getAppSession()
                .cardList == null
        ) ArrayList<CardDao?>() else Methods.getCardsByType(TYPE_PRIMARY)
        cardViewPager = contentView.findViewById(R.id.cardBg)
        val isRtl = AppManager.getCacheManager().localeRTL
        // In right-to-left locales the list is reversed and the pager starts at the last index.
        // Cards [A, B, C] become [C, B, A] with current item 2, so A is still the first card
        // shown.
        if (isRtl) {
            primaryCards = primaryCards.reversed()
        }
        cardAdapter = CardViewAdapter(activity, primaryCards, this)
        minPaymentDueDateLayout = contentView.findViewById(R.id.minPaymentDueDateLayout)
        availableBalanceLbl = contentView.findViewById(R.id.availableBalanceLbl)
        availableBalance = contentView.findViewById<BaseWidgetView>(R.id.availableBalance).widgetView as? LabelWidget
        currentBalance = contentView.findViewById<BaseWidgetView>(R.id.current_balance).widgetView as? LabelWidget
        transTitleLyt = contentView.findViewById(R.id.transTitleLyt)
        recentTransactionsView = contentView.findViewById(R.id.transactionsRecycleView)
        recentTransDepositView = contentView.findViewById(R.id.transactionsDepositRecycleView)
        benefitDetailContainer = contentView.findViewById(R.id.benefitDetailContainer)
        refreshLayout = contentView.findViewById(R.id.refreshLayout)
        viewCurrentBalance =
            contentView.findViewById<BaseWidgetView>(R.id.current_balance_container).widgetView as? ContainerWidget
        transactionContainer =
            contentView.findViewById<BaseWidgetView>(R.id.transactionContainer).widgetView as? ContainerWidget
        viewCardDetailContainer =
            contentView.findViewById<BaseWidgetView>(R.id.viewCardDetailContainer).widgetView as? ContainerWidget
        orderPlasticCrdContainer =
            contentView.findViewById<BaseWidgetView>(R.id.orderPlasticCardContainer).widgetView as? ContainerWidget
        benefitDetailsBtn =
            contentView.findViewById<BaseWidgetView>(R.id.benefitDetailsBtn).widgetView as? ButtonWidget
        benefitDetailLyt = contentView.findViewById(R.id.benefitDetailLyt)
        loadingWgt = contentView.findViewById(R.id.loadingWgt)
        cardButtonView = contentView.findViewById(R.id.bottomOptionsContainer)
        // Both maps start empty. The session copies are what the populate methods read.
        transactionsMap = HashMap()
        depositsMap = HashMap()
        scrollingContainer = contentView.findViewById(R.id.scrollingContainer)
        cardPagerIndicator = contentView.findViewById(R.id.cardViewIndicator)
        recipientLbl = contentView.findViewById(R.id.recipientLbl)
        recipientVal = contentView.findViewById(R.id.recipientVal)
        benefitDetailsLbl = contentView.findViewById(R.id.benefitDetailsLbl)
        viewAllBtn =
            contentView.findViewById<BaseWidgetView>(R.id.tvMyCardsViewAll).widgetView as? ButtonWidget
        fetchCardDataButton =
            contentView.findViewById<BaseWidgetView>(R.id.btnviewCardDetailsSection).widgetView as? ButtonWidget
        fetchCardDataButtonCredit =
            contentView.findViewById<BaseWidgetView>(R.id.fetchCardDatBtnCredit).widgetView as? ButtonWidget
        orderPlasticCrdBtn =
            contentView.findViewById<BaseWidgetView>(R.id.btnOrderPlasticCard).widgetView as? ButtonWidget
        val shortcutMenu: ImageWidget? =
            contentView.findViewById<BaseWidgetView>(R.id.ivShortCutMenu).widgetView as? ImageWidget
        creditSection = contentView.findViewById(R.id.creditSection)
        minPaymentDueDateLbl = contentView.findViewById(R.id.minPaymentDueDateLbl)
        minDueAmount = contentView.findViewById(R.id.minDueAmount)
        creditLineVal = contentView.findViewById(R.id.creditLineVal)
        availableCreditAmount = contentView.findViewById(R.id.availableCreditAmount)
        lstStmtBlncDate = contentView.findViewById(R.id.lstStmtBlncDate)
        lstStmtAmount = contentView.findViewById(R.id.lstStmtAmount)
        recentPurchaseAmount = contentView.findViewById(R.id.recentPurchaseAmount)
        recentPaymentAmount = contentView.findViewById(R.id.recentPaymentAmount)
        totalOutstandingBlncVal = contentView.findViewById(R.id.totalOutstandingBlncVal)
        lastPaymentDateLbl = contentView.findViewById(R.id.lastPaymentDateLbl)
        lastPaymentAmount = contentView.findViewById(R.id.lastPaymentAmount)
        pendingPaymentAmount = contentView.findViewById(R.id.pendingPaymentAmount)
        minPaymentDuePaymentBtn =
            contentView.findViewById<BaseWidgetView>(R.id.minPaymentDuePaymentBtn).widgetView as? ButtonWidget
        btnRecentDeposit =
            contentView.findViewById<BaseWidgetView>(R.id.btnRecentDeposit).widgetView as? ButtonWidget
        btnViewAll =
            contentView.findViewById<BaseWidgetView>(R.id.btnViewAll).widgetView as? ButtonWidget
        btnRecentTransaction =
            contentView.findViewById<BaseWidgetView>(R.id.btnRecentTransaction).widgetView as? ButtonWidget
        nrfContainer = contentView.findViewById(R.id.nrfContainer)
        currentBalanceLbl = contentView.findViewById(R.id.current_balance_lbl)
        myCardsFrameItems = contentView.findViewById(R.id.myCardsFrameItems)

        containerMyCardsSecurityDeposit = contentView.findViewById(R.id.containerMyCardsSecurityDeposit)
        // This lookup and the next use hard casts, so these widgets must be a LabelWidget and a
        // ButtonWidget, or initialize throws.
        amountMyCardsSecurityDeposit = contentView.
        findViewById<BaseWidgetView>(R.id.amountMyCardsSecurityDeposit).widgetView as LabelWidget
        btnForwardMyCardsSecurityDeposit = contentView.
        findViewById<BaseWidgetView>(R.id.btnForwardMyCardsSecurityDeposit).widgetView as ButtonWidget
        infoMyCardsSecurityDeposit = contentView.findViewById(R.id.infoMyCardsSecurityDeposit)

        val myCardsLogo : ImageWidget? = contentView.findViewById<BaseWidgetView>(R.id.myCardsLogo).widgetView as? ImageWidget

        // The logo becomes focusable and gets a content description only when the app-logo
        // description property is non-empty.
        if(myCardsLogo != null){
            val appLogoDescription = AppUtils.getAppProperty2(PropertyId.APP_LOGO_DESCRIPTION.propertyId)
            if(!appLogoDescription.isNullOrEmpty()){
                myCardsLogo.isFocusable = true
                myCardsLogo.contentDescription = AppUtils.getAppProperty2(PropertyId.APP_LOGO_DESCRIPTION.propertyId)
            }
        }

        val lstStmtBlncLyt = contentView.findViewById<LinearLayout>(R.id.lstStmtBlncLyt)
        val recentPurchaseLyt = contentView.findViewById<LinearLayout>(R.id.recentPurchaseLyt)
        val lastPaymentLyt = contentView.findViewById<LinearLayout>(R.id.lastPaymentLyt)
        val pendingPaymentLyt = contentView.findViewById<LinearLayout>(R.id.pendingPaymentLyt)
        val lstStmtBlncLbl = contentView.findViewById<BaseWidgetView>(R.id.lstStmtBlncLbl)
        val recentPurchaseLbl = contentView.findViewById<BaseWidgetView>(R.id.recentPurchaseLbl)
        val lastPaymentLbl = contentView.findViewById<BaseWidgetView>(R.id.lastPaymentLbl)
        val pendingPaymentLbl = contentView.findViewById<BaseWidgetView>(R.id.pendingPaymentLbl)
        // Each row takes the visibility its label widget already has, so a hidden label hides its
        // whole row. The separator between rows is hidden only when both the last-payment row and
        // the pending-payment row are gone.
        lstStmtBlncLyt.visibility = lstStmtBlncLbl.visibility
        recentPurchaseLyt.visibility = recentPurchaseLbl.visibility
        lastPaymentLyt.visibility = lastPaymentLbl.visibility
        pendingPaymentLyt.visibility = pendingPaymentLbl.visibility
        val imgSeperator2 = contentView.findViewById<ImageView>(R.id.imgSeperator2)
        val showSeperator2Line =
            if (View.GONE == lastPaymentLyt.visibility && View.GONE == pendingPaymentLyt.visibility) View.GONE else View.VISIBLE
        imgSeperator2.visibility = showSeperator2Line
        loadingWgt?.visibility = View.GONE
        val drawDrawable = ContextCompat.getDrawable(activity, R.drawable.dotted_seperator)
        // One divider decoration instance is shared by both transaction lists.
        val dividerItemDecoration = CustomRecyclerViewDivider(drawDrawable)
        recentTransactionsView.addItemDecoration(dividerItemDecoration)
        recentTransDepositView.addItemDecoration(dividerItemDecoration)
        // Side padding is 16 percent of the width, and bottom padding is 25 percent of the height.
        cardButtonView.setPadding(
            AppUtils.percentWidth("16", context),
            AppUtils.percentHeight("0", context),
            AppUtils.percentWidth("16", context), AppUtils.percentHeight("25", context)
        )
        // The pager is configured before the adapter is set. Its offscreen limit comes from
        // primaryCards, which is already filled at this point.
        setCardViewPagerProperties()
        cardViewPager?.setAdapter(cardAdapter)
        if (isRtl) {
            cardViewPager?.setCurrentItem(primaryCards.size - 1)
        }
        // The dot indicator appears only with two or more cards. Its widget is hard cast to
        // PagerIndicatorWidget.
        if (primaryCards.size > 1) {
            cardPagerIndicator?.setVisibility(View.VISIBLE)
            val indicatorWidget = cardPagerIndicator?.widgetView as PagerIndicatorWidget
            indicatorWidget.pageIndicator.setViewPager(cardViewPager)
        } else {
            cardPagerIndicator?.setVisibility(View.GONE)
        }
        if (isRtl) {
            cardViewPager?.post { handlingCardScroll(primaryCards.size - 1) }
        } else {
            cardViewPager?.post { handlingCardScroll(0) }
        }
        // The shortcut icon comes from the menu task named by an app property. The icon is
        // replaced only when a resource id above zero is found. The click handler reads the field
        // at click time, which openShortCutMenu may have rewritten.
        shortutMenuTaskId = Methods.getAppProperty2("my_cards_top_right_menu_task")
        if (!shortutMenuTaskId.isNullOrEmpty()) {
            val menuId =
                MCPMethods.getMenuIconResId(activity, shortutMenuTaskId)
            if (menuId > 0 && shortcutMenu != null) {
                shortcutMenu.setImageResource(menuId)
            }
            if (shortcutMenu != null) {
                val shortCutMenuMarginParams =
                    shortcutMenu.getLayoutParams() as ViewGroup.MarginLayoutParams
                shortCutMenuMarginParams.setMargins(
                    0,
                    AppUtils.percentWidth("44", activity),
                    AppUtils.percentWidth("20", activity), 0
                )
                shortcutMenu.setOnClickListener(View.OnClickListener {
                    openShortCutMenu(
                        shortutMenuTaskId
                    )
                })
            }
        }
        val drawableToggleRefresh = MaterialHeader(
            activity
        )
        drawableToggleRefresh.setColorSchemeResources(R.color.toggleColor)
        refreshLayout.setRefreshHeader(drawableToggleRefresh)
        recentTransactionsView.layoutManager = LinearLayoutManager(activity)
        recentTransDepositView.layoutManager = LinearLayoutManager(activity)
        // Hidden until a populate method finds data for the current card.
        transactionContainer?.visibility = View.GONE
        viewAllBtn?.setTouchListener(viewAllBtnListener)
        btnViewAll?.setTouchListener(viewAllBtnListener)
        // The accessibility description is the button's own text followed by a message-table text.
        if (btnViewAll != null) {
            btnViewAll!!.putPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId,
                btnViewAll?.text.toString() + " " + RoomDataBaseUtil.getMessageText(
                    MESSAGE_ID_VIEW_ALL
                )
            )
        }
        btnViewAll?.setAccessibilityData()
        btnRecentTransaction?.setTouchListener(onRecentTransactionClicked)
        if (btnRecentTransaction != null) btnRecentTransaction!!.setManualAccessibilityData(
            btnRecentTransaction?.text.toString() + " ," + RoomDataBaseUtil.getMessageText(
                MESSAGE_ID_PRESS_BUTTON
            )
        )
        btnRecentDeposit?.setTouchListener(onRecentDepositClicked)
        // The header is shown only when the property equals "Y" exactly. A value of "y" does not
        // show it.
        if (YES_STATUS == Methods.getAppProperty2(
                SHOW_MYCARDS_HEADER
            )
        ) {
            val rlFDIC = contentView.findViewById<LinearLayout>(R.id.llFDIC)
            rlFDIC.visibility = View.VISIBLE
            WidgetInflater.addPropertyWidget(
                rlFDIC,
                R.layout.view_my_cards_header,
                null,
                this,
                CURRENT_VIEW_ID_MY_CARDS_HEADER
            )
        }
        // Sets the container's content description only when the property is configured and
        // non-empty.
        if (viewCardDetailContainer != null) {
            if (viewCardDetailContainer!!.isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.propertyId)) {
                val viewCardDetailContainerDes: String =
                    viewCardDetailContainer!!.getPropertyValue(PropertyId.ITEM_DESCRIPTION.propertyId)
                        ?: ""
                if (!viewCardDetailContainerDes.isNullOrEmpty()) viewCardDetailContainer!!.contentDescription =
                    viewCardDetailContainer!!.getPropertyValue(PropertyId.ITEM_DESCRIPTION.propertyId)
            }
        }
        // The credit-score cell is always inflated. Its grade comes from the cached current-score
        // widget data, and its visibility from the SHOW_CREDIT_SCORE_SECTION flag.
        val linearLayout = contentView.findViewById<LinearLayout>(R.id.creditScoreView)
        WidgetInflater.addPropertyWidget(
            linearLayout,
            R.layout.item_credit_score,
            null,
            this,
            VIEW_ID_CREDITSCORE
        )
        val creditScoreMenuBtn: View = linearLayout.findViewById<View>(R.id.creditScoreMenuBtn)
        creditScoreMenuBtn.setOnClickListener { addFragmentOnTop(CREDIT_SCORE_MENU_TASK_ID) }
        val creditScoreGradeLbl = linearLayout.findViewById<BaseWidgetView>(
            R.id.creditScoreGradeLbl
        ).widgetView as? LabelWidget
        if (creditScoreGradeLbl != null) {
            myCardsHelper.updateCreditScoreGrade(
                myCardsHelper.getCreditScoreIndex(
                    CacheManager.getInstance()
                        .widgetData[WidgetSource.CURRENT_SCORE.value] as String?
                ), creditScoreGradeLbl
            )
        }
        linearLayout.visibility = if (Methods.isTrueFlag(
                CacheManager.getInstance().widgetData[
                    SHOW_CREDIT_SCORE_SECTION
                ] as String?
            )
        ) View.VISIBLE else View.GONE
    }

    /**
     * Builds the card menu grid for currentCard. Credit cards list card-level tiles first, then
     * credit menus. Other cards use debit menus, placed first only when the
     * SHOW_MY_CARDS_MENUS_FIRST property is "Y", ignoring case. A new adapter is created on every
     * call.
     */
    private fun initializeCardButtons() {
        val menuButtonList: MutableList<CardMenuButton> = ArrayList()
        if (CARD_TYPE_CREDIT.equals(currentCard?.cardCategory, ignoreCase = true)) {
            setCardLevelTiles(menuButtonList)
            setMyCardsMenus(menuButtonList, MenuShowOptions.MY_CARD_CREDIT_MENUS.value)
        } else if (YES_STATUS.equals(
                Methods.getAppProperty2(SHOW_MY_CARDS_MENUS_FIRST),
                true
            )
        ) {
            setMyCardsMenus(menuButtonList, MenuShowOptions.MY_CARD_DEBIT_MENUS.value)
            setCardLevelTiles(menuButtonList)
        } else {
            setCardLevelTiles(menuButtonList)
            setMyCardsMenus(menuButtonList, MenuShowOptions.MY_CARD_DEBIT_MENUS.value)
        }
        cardButtonsAdapters = BottomOptionsAdapter(
            activity, menuButtonList,
            this, appWidgetsProperties, currentCard, moduleContainerCallback
        )
        // Two-column grid: an item of view type 1 takes one column, and view type 0 takes the full
        // row. Two consecutive type-1 items therefore share a row.
        val mLayoutManager = GridLayoutManager(activity, 2)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (cardButtonsAdapters != null) {
                    val viewType = cardButtonsAdapters?.getItemViewType(position)
                    if (viewType != null && viewType == 1) {
                        return 1
                    } else if (viewType != null && viewType == 0) {
                        return 2
                    }
                }
                return -1
            }
        }
        cardButtonView.setLayoutManager(mLayoutManager)
        cardButtonView.setAdapter(cardButtonsAdapters)
        if (cardButtonsAdapters != null) {
            val itemCount = cardButtonsAdapters!!.itemCount
            if (itemCount < AOD_SLIDER_ITEM_LIMIT) {
                cardButtonView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            } else {
                cardButtonView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            }
        }
    }

    /**
     * Opens the slider menu item for the task. An item with child menus opens the child-menu
     * module with the parent item shared. Otherwise the item's task is opened, with contact-us
     * switched to its secure variant. That switch also rewrites shortutMenuTaskId, so later taps
     * look up the secure task. A task with no slider item does nothing.
     */
    private fun openShortCutMenu(shortcutMenuTaskId: String?) {
        val parentMenuItem = Methods.findSliderMenuItem(shortcutMenuTaskId)
        if (parentMenuItem != null) {
            if (!parentMenuItem.childMenu.isNullOrEmpty()) {
                val childMenuItem = DashboardMenuItem()
                childMenuItem.setTaskId("m_ChildMenu")
                val fragment = AppUtils.createFragmentForMenu(activity, childMenuItem)
                if (fragment is ModuleContainer) {
                    fragment.addSharedDataObj(PARENT_MENU_NAME, parentMenuItem)
                }
                addFragmentOnTop(fragment)
                return
            }
            if ("m_ContactUs".equals(parentMenuItem.taskId, ignoreCase = true)) {
                parentMenuItem.setTaskId("m_SecureContactUs")
                shortutMenuTaskId = "m_SecureContactUs"
            }
            addFragmentOnTop(parentMenuItem.taskId)
        }
    }

    /**
     * Fills the credit statement labels from creditCardStatementVo. Values read through toString
     * become the text "null" when the statement or field is missing, and setAmountText receives
     * that text as is. The due-date label must be set before populateDueDateLabel reads it.
     */
    private fun populateCreditSection() {
        val dueDateLabelWidget =
            minPaymentDueDateLbl?.widgetView as? LabelWidget
        dueDateLabelWidget?.setText(currentCard?.creditCardStatementVo?.paymentDueDate)
        populateDueDateLabel()
        val minDueAmountLabelWidget = minDueAmount?.widgetView as? LabelWidget
        minDueAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.minPaymentDue
        )
        val creditLineValLabelWidget = creditLineVal?.widgetView as? LabelWidget
        creditLineValLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.creditLimit.toString()
        )
        // The available credit shown is availableCreditLimit by default, or
        // availableActualCreditLimit when the user's showCreditLimitAsAvailableBalance flag is
        // "Y", ignoring case.
        var availableAmount: String
        availableAmount = currentCard?.creditCardStatementVo?.availableCreditLimit.toString()
        if (SessionCache.getInstance2()
                .user.showCreditLimitAsAvailableBalance != null
            && YES_STATUS.equals(
                SessionCache.getInstance2().user.showCreditLimitAsAvailableBalance,
                ignoreCase = true
            )
        ) {
            availableAmount =
                currentCard?.creditCardStatementVo?.availableActualCreditLimit.toString()
        }
        val availableCreditAmountLabelWidget =
            availableCreditAmount?.widgetView as? LabelWidget
        availableCreditAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            availableAmount
        )
        val lstStmtBlncDateLabelWidget = lstStmtBlncDate?.widgetView as? LabelWidget
        lstStmtBlncDateLabelWidget?.setText(currentCard?.creditCardStatementVo?.statementDate)
        val lstStmtAmountLabelWidget = lstStmtAmount?.widgetView as? LabelWidget
        lstStmtAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.statementBalance.toString()
        )
        val recentPurchaseAmountLabelWidget =
            recentPurchaseAmount?.widgetView as? LabelWidget
        recentPurchaseAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.currentCharges.toString()
        )
        val recentPaymentAmountLabelWidget =
            recentPaymentAmount?.widgetView as? LabelWidget
        recentPaymentAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.pstTotCredits.toString()
        )
        val totalOutstandingBlncValLabelWidget =
            totalOutstandingBlncVal?.widgetView as? LabelWidget
        totalOutstandingBlncValLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.outStandingLedgerBalance.toString()
        )
        val lastPaymentDateLblLabelWidget = lastPaymentDateLbl?.widgetView as? LabelWidget
        lastPaymentDateLblLabelWidget?.setText(currentCard?.creditCardStatementVo?.lastPaymentReceiveDate)
        val lastPaymentAmountLabelWidget = lastPaymentAmount?.widgetView as? LabelWidget
        lastPaymentAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.creditCardStatementVo?.lastPaymentReceivedAmount.toString()
        )
        val pendingPaymentAmountLabelWidget =
            pendingPaymentAmount?.widgetView as? LabelWidget
        pendingPaymentAmountLabelWidget?.setAmountText(
            currentCard?.currencyCode, currentCard?.currencySymbol,
            currentCard?.totalPendingPayments.toString()
        )
        // Rewards are refreshed as the last step, so only credit cards update the rewards block.
        handleRewardsSection()
    }

    /**
     * The due-date row is visible only when the label already holds non-empty text.
     */
    private fun populateDueDateLabel() {
        val minPaymentDueDateLbl = this.minPaymentDueDateLbl?.widgetView as? LabelWidget
        val text = minPaymentDueDateLbl?.text
        if (!text.isNullOrEmpty()) {
            minPaymentDueDateLayout.visibility = View.VISIBLE
        } else {
            minPaymentDueDateLayout.visibility = View.GONE
        }
    }

    /**
     * Switches to the deposits tab and shows the current card's cached deposits. A missing map, a
     * missing entry or an empty list shows the no-records container instead. The adapter is
     * created once and afterwards only given new data. The scrolling container and loading widget
     * are left as they are.
     */
    private fun populateRecentDeposit() {
        viewAllBtn?.visibility = View.GONE
        recentTransactionsView.visibility = View.GONE
        recentTransDepositView.visibility = View.VISIBLE
        btnRecentDeposit?.setButtonState(ButtonWidget.SELECTED_STATE)
        btnRecentTransaction?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        val depositData = ServiceLocator
            .getAppSession().myCardsRecentDeposit
        var recentTransactions: List<DirectDepositDao?>? = null
        if (depositData != null) {
            recentTransactions = depositData[currentCard?.cardReferenceNo]
        }
        if (!recentTransactions.isNullOrEmpty()) {
            transTitleLyt.visibility = View.VISIBLE
            transactionContainer?.visibility = View.VISIBLE
            nrfContainer?.visibility = View.GONE
        } else {
            transactionContainer?.visibility = View.GONE
            nrfContainer?.visibility = View.VISIBLE
        }
        if (depositTransAdapter == null) {
            depositTransAdapter =
                RecentDepositTransAdapter(
                    activity,
                    appWidgetsProperties, recentTransactions
                )
            recentTransDepositView.adapter = depositTransAdapter
        } else {
            depositTransAdapter?.updateDataSet(recentTransactions)
        }
    }

    /**
     * Final step of every chain path. It selects the transactions tab, fills it from the session
     * map and leaves the loading state. When the account-summary flag is "N", the deposits tab is
     * hidden and btnViewAll replaces viewAllBtn. A null flag, as after a failed summary request,
     * keeps the deposits button visible.
     */
    private fun populateRecentTransaction() {
        btnRecentDeposit?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        btnRecentTransaction?.setButtonState(ButtonWidget.SELECTED_STATE)
        viewAllBtn?.visibility = View.VISIBLE
        recentTransDepositView.visibility = View.GONE
        recentTransactionsView.visibility = View.VISIBLE
        if ("N".equals(
                ServiceLocator.getAppSession().accountSummaryEnable,
                true
            )
        ) {
            btnRecentDeposit?.visibility = View.GONE
            btnViewAll?.visibility = View.VISIBLE
            viewAllBtn?.visibility = View.GONE
        } else {
            btnRecentDeposit?.visibility = View.VISIBLE
            btnViewAll?.visibility = View.GONE
        }
        val transactionData =
            ServiceLocator.getAppSession().myCardsRecentTrans
        var recentTransactions: List<MiniStatementDao?>? = null
        // Without a session map or a current card, the list stays null and the no-records
        // container is shown.
        if (transactionData != null && currentCard != null) {
            recentTransactions = transactionData[currentCard?.cardReferenceNo]
        }
        if (!recentTransactions.isNullOrEmpty()) {
            transTitleLyt.visibility = View.VISIBLE
            transactionContainer?.visibility = View.VISIBLE
            nrfContainer?.visibility = View.GONE
        } else {
            transactionContainer?.visibility = View.GONE
            nrfContainer?.visibility = View.VISIBLE
        }
        if (transactionsAdapter == null) {
            transactionsAdapter = RecentTransactionsAdapter(
                activity,
                appWidgetsProperties, recentTransactions, currentCard
            )
            recentTransactionsView.adapter = transactionsAdapter
        } else {
            transactionsAdapter?.updateDataSet(recentTransactions)
        }
        scrollingContainer.visibility = View.VISIBLE
        loadingWgt?.visibility = View.GONE
    }

    /**
     * Runs after a successful refresh or a forced reload. If primaryCards is empty on entry, the
     * card list is not reloaded and only the existing currentCard is refreshed. An unchanged card
     * count updates the adapter in place; a changed count, for example 3 to 2, builds a new
     * adapter and reapplies the indicator rule. Unlike handlingCardScroll, it does not refresh the
     * credit section, the payment button or the plastic-order button.
     */
    private fun reloadAdaptersData() {
        refreshLayout.finishRefresh()
        if (!primaryCards.isEmpty()) {
            val oldListSize = primaryCards.size
            primaryCards = if (ServiceLocator.getAppSession()
                    .cardList == null
            ) ArrayList<CardDao?>() else Methods.getCardsByType(TYPE_PRIMARY)
            if (AppManager.getCacheManager().localeRTL) {
                primaryCards = primaryCards.reversed()
            }
            val newListSize = primaryCards.size
            if (oldListSize == newListSize) {
                cardAdapter?.updateData(primaryCards)
            } else {
                cardAdapter = CardViewAdapter(activity, primaryCards, this)
                cardViewPager?.setAdapter(cardAdapter)
                if (primaryCards.size > 1) {
                    cardPagerIndicator?.setVisibility(View.VISIBLE)
                    val indicatorWidget = cardPagerIndicator?.widgetView as PagerIndicatorWidget
                    indicatorWidget.pageIndicator.setViewPager(cardViewPager)
                } else {
                    cardPagerIndicator?.setVisibility(View.GONE)
                }
            }
            // currentCard is re-resolved from the page the pager now shows, so the later updates
            // use the reloaded card data.
            if (cardViewPager != null) {
                val currentCardVpPosition = cardViewPager!!.currentItem
                val reqObj = cardAdapter?.getItem(currentCardVpPosition)
                if (reqObj != null) {
                    if (reqObj.cardReferenceNo != null) {
                        currentCard = Methods.findCardByReference(
                            cardAdapter?.getItem(currentCardVpPosition)!!.cardReferenceNo
                        )
                    }
                }
            }
        }
        if (currentCard != null) {
            setDepositData(currentCard)
            myCardsHelper.updateBalanceDisplay(
                currentCard,
                availableBalance,
                availableBalanceLbl
            )
            setCurrentBalance()
            handleBenefitDetailContainer()
            fetchCurrentCardLastTransactions()
            initializeCardButtons()
        }
    }

    /**
     * Adds up to four tiles in fixed order B, D, S, V, one for each non-empty list on the card. A
     * card with supplementary cards and purse accounts, for example, gets S then V.
     */
    private fun setCardLevelTiles(menuButtonList: MutableList<CardMenuButton>) {
        if (!currentCard?.sharedBalSameProfCardsList.isNullOrEmpty()) {
            addMenuItem(
                menuButtonList, null,
                CardMenuCodes.codeFor("B"), null, null, "B", null
            )
        }
        if (!currentCard?.sharedBalDiffProfCardsList.isNullOrEmpty()) {
            addMenuItem(
                menuButtonList, null,
                CardMenuCodes.codeFor("D"), null, null, "D", null
            )
        }
        if (!currentCard?.supplementeryCardsList.isNullOrEmpty()) {
            addMenuItem(
                menuButtonList, null,
                CardMenuCodes.codeFor("S"), null, null, "S", null
            )
        }
        if (!currentCard?.purseAccountList.isNullOrEmpty()) {
            addMenuItem(
                menuButtonList, null,
                CardMenuCodes.codeFor("V"), null, null, "V", null
            )
        }
    }

    /**
     * A negative page margin of 35dp makes neighbouring cards overlap. With clipToPadding off,
     * they show at the sides. The offscreen limit equals the card count when initialize runs, so
     * every page stays alive; ViewPager uses its default of 1 for a value below 1.
     */
    private fun setCardViewPagerProperties() {
        cardViewPager?.clipToPadding = false
        cardViewPager?.setPageMargin(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -35f,
                resources.displayMetrics
            ).toInt()
        )
        cardViewPager?.offscreenPageLimit = primaryCards.size
    }

    /**
     * Shows the ledger balance at the top only when the database property equals "Y" exactly and
     * the top-balance app property is "Y", ignoring case. An empty ledger balance shows "0.00".
     * Every other case hides the label and the value but leaves the container's visibility
     * unchanged.
     */
    private fun setCurrentBalance() {
        val isAllowed =
            Methods.getDatabaseAppProperty(activity, SHOW_BALANCE_ON_CARD_ACTIVITY)
        if (!isAllowed.isNullOrEmpty() && YES_STATUS == isAllowed) {
            if (currentCard != null && viewCurrentBalance != null) {
                if (currentBalance != null) {
                    if (!Methods.getAppProperty2(SHOW_BALANCE_ON_MY_CARDS_TOP)
                            .isNullOrEmpty()
                        && "Y".equals(
                            Methods.getAppProperty2(
                                SHOW_BALANCE_ON_MY_CARDS_TOP
                            ), true
                        )
                    ) {
                        val bal = if (currentCard
                                ?.ledgerBalance.isNullOrEmpty()
                        ) "0.00" else currentCard?.ledgerBalance
                        currentBalance?.setAmountText(
                            currentCard?.currencyCode, currentCard?.currencySymbol,
                            bal
                        )
                        viewCurrentBalance?.setVisibility(View.VISIBLE)
                        return
                    }
                }
            }
        }
        if (viewCurrentBalance != null) {
            currentBalanceLbl?.visibility = View.GONE
            currentBalance?.visibility = View.GONE
        }
    }

    /**
     * Deposit visibility is decided from currentCard, while the amount text comes from cardDao.
     * The two differ when onCardSelected passes a card other than the current one.
     */
    private fun setDepositData(cardDao: CardDao?) {
        checkDepositPaymentStatus(currentCard)
        amountMyCardsSecurityDeposit?.setAmountText(
            cardDao?.currencyCode, cardDao?.currencySymbol,
            cardDao?.pendingSecurityDepositAmount
        )
    }

    /**
     * Appends the slider menus for the given option and keeps the list in
     * menuItemsWithoutMyCardsMenus, which onCreditMenuClick searches. Each call overwrites that
     * field. Every entry must be non-null, since each is dereferenced with !!.
     */
    private fun setMyCardsMenus(menuButtonList: MutableList<CardMenuButton>, menuOpts: String?) {
        menuItemsWithoutMyCardsMenus = AppUtils.getMenuItemsOrDefault(
            CacheManager.getInstance().secureSliderMenus,
            menuOpts
        )
        if (!menuItemsWithoutMyCardsMenus.isNullOrEmpty()) {
            for (menuItem in menuItemsWithoutMyCardsMenus!!) {
                addMenuItem(
                    menuButtonList,
                    CardMenuCodes.codeFor("c"),
                    WIDGET_ID_DASHBOARD,
                    menuItem!!.menuName,
                    MCPMethods.getMenuIconName(menuItem.taskId),
                    null,
                    menuItem.taskId
                )
            }
        }
    }

    /**
     * Must run after initialize, because every target here is set there. Pull-to-refresh clears
     * both session caches and empties the visible list before refreshCardList. The refresh then
     * ends in onRefreshSuccess or onRefereshFailure. The account-summary flag is not cleared here.
     */
    private fun setupListener() {
        cardViewPager?.addOnPageChangeListener(pageChangeListener)
        benefitDetailsBtn?.setTouchListener(benefitDetailsBtnListener)
        benefitDetailsBtn?.setAccessibilityData()
        benefitDetailsBtn?.isClickable = true
        fetchCardDataButton?.setTouchListener(cardDataBtnListener)
        viewCardDetailContainer?.setOnClickListener(cardDetailClickListener)
        orderPlasticCrdBtn?.setTouchListener(orderPlasticCardListener)
        fetchCardDataButtonCredit?.setTouchListener(cardDataBtnListener)
        minPaymentDuePaymentBtn?.setTouchListener(minPaymentDuePaymentBtnListener)
        refreshLayout.setOnRefreshListener {
            ServiceLocator.getAppSession().setMyCardsRecentTrans(null)
            ServiceLocator.getAppSession().setMyCardsRecentDeposit(null)
            transactionContainer?.visibility = View.GONE
            transTitleLyt.visibility = View.GONE
            transactionsAdapter?.updateDataSet(null)
            refreshCardList()
        }
        btnForwardMyCardsSecurityDeposit?.setTouchListener(btnForwardMyCardsSecurityDepositListener)

    }

    /**
     * The first flag controls the normal card content, the second the failed-deposit container,
     * and the third the pending-deposit info.
     */
    private fun showHideFieldsForSecurityDepositStatus(isMyCardsDataVisible: Boolean, isSecurityDepositFailedVisible: Boolean, isSecurityDepositPendingVisible: Boolean) {
        myCardsFrameItems.visibility = if (isMyCardsDataVisible)   View.VISIBLE else View.GONE
        containerMyCardsSecurityDeposit?.visibility = if (isSecurityDepositFailedVisible)   View.VISIBLE else View.GONE
        infoMyCardsSecurityDeposit?.visibility = if (isSecurityDepositPendingVisible)   View.VISIBLE else View.GONE
    }

    /**
     * Sends the reissue request built from orderPlasticCardParameters. Success records the plastic
     * widget data, refreshes the card list and jumps to ORDER_CARD_TASK. An error only hides the
     * progress dialog after the base handling.
     */
    fun generateRequestForPlasticCard() {
        val request =
            AppManager.getServiceManager().getService(
                CardService::class.java
            )
                .reissueCard(
                    orderPlasticCardParameters
                )
        showProgressDialog()
        request.enqueue(object :
            RetrofitCallback<ServerResponse<ReissueCardResponse?>?>(
                activity
            ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<ReissueCardResponse?>?) {
                hideProgressDialog()
                myCardsHelper.addPlasticWidgetData(
                    baseModuleCallBack,
                    currentCard
                )
                refreshCardList()
                moduleContainerCallback.jumpTo(
                    ORDER_CARD_TASK
                )
            }
        })
    }

    /**
     * initialize must run before setupListener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
        setupListener()
    }

    /**
     * Opens the child-card detail when the chosen card is not a purse and has a different
     * reference from currentCard, ignoring case. A purse, or the card already on screen, opens its
     * transaction history instead. Both fragments are added after a 50 ms delay on the main
     * thread, while the deposit data updates at once.
     */
    override fun onCardSelected(cardSelected: CardDao?) {
        super.onCardSelected(cardSelected)
        if (!TYPE_PURSE.equals(cardSelected?.type, ignoreCase = true)
                && !cardSelected?.cardReferenceNo.equals(
                currentCard?.cardReferenceNo,
                ignoreCase = true
            )
        ) {
            val moduleContainer: ModuleContainer =
                                myCardsHelper.createChildCardDetailContainer(cardSelected)

            Handler(Looper.getMainLooper()).postDelayed({ addFragmentOnTop(moduleContainer) }, 50)

            setDepositData(cardSelected)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                addFragmentOnTop(Methods.createModuleContainer("m_TransHistory", cardSelected))
            }, 50)

            setDepositData(cardSelected)
        }
    }

    /**
     * vc_id is assigned before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = MyCards::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in contentView because initialize finds every widget through it.
        contentView = inflater.inflate(R.layout.fragment_my_card, container, false)
        return contentView
    }

    /**
     * Opens a credit-menu entry by task id, matched ignoring case. menuItemsWithoutMyCardsMenus
     * must already be filled by initializeCardButtons. A blank or unmatched id does nothing. A
     * copy of the item is opened: items with children become m_ChildMenu. An item with no fragment
     * becomes m_ComingSoonMenu, unless it is the invest task with a URL. In that case the
     * randomised URL is opened directly and the method returns.
     */
    fun onCreditMenuClick(taskId: String?) {
        var selectedItem: DashboardMenuItem? = null
        if (!taskId.isNullOrEmpty()) {
            for (menuItem in menuItemsWithoutMyCardsMenus!!) {
                if (menuItem!!.taskId.equals(taskId, true)) {
                    selectedItem = menuItem
                    break
                }
            }
        }
        if (selectedItem != null) {
            val menuFragment = AppUtils.createFragmentForMenu(
                activity, selectedItem
            )
            val menuItem = DashboardMenuItem()
            menuItem.setMenuName(selectedItem.menuName)
            menuItem.setTaskId(selectedItem.taskId)
            val childMenu = selectedItem.childMenu
            if (!childMenu.isNullOrEmpty()) {
                menuItem.setTaskId("m_ChildMenu")
                menuItem.setChildMenu(selectedItem.childMenu)
            } else if (menuFragment == null) {
                if (investTaskId.equals(selectedItem.taskId, ignoreCase = true)) {
                    val menuUrl = selectedItem.menuUrl
                    if (!menuUrl.isNullOrEmpty()) {
                        menuItem.setMenuUrl(getInvestUrl(selectedItem.menuUrl))
                        val fragment = AppUtils.createFragmentFor(activity, menuItem)
                        if (fragment is MCPBaseFragment) {
                            addFragmentOnTop(fragment)
                        }
                        return
                    }
                }
                menuItem.setTaskId("m_ComingSoonMenu")
            }
            onCreditMenuClick(menuItem)
        }
    }

    /**
     * The refresh listener has already cleared the session caches, so this usually ends in the
     * no-records state for the current card.
     */
    override fun onRefereshFailure() {
        super.onRefereshFailure()
        refreshLayout.finishRefresh()
        populateRecentTransaction()
    }

    /**
     * Clears the service cache before reloading, so the per-card requests in the reload are not
     * answered from it.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        Methods.clearServicesCache()
        reloadAdaptersData()
    }

    /**
     * A forced reload clears all three session values, including the account-summary flag, and
     * resets the flag before reloading, so it runs once per request. The fading edge is shown on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        if (SessionCache.getInstance2().isForceReload()) {
            Methods.clearServicesCache()
            ServiceLocator.getAppSession().setMyCardsRecentTrans(null)
            ServiceLocator.getAppSession().setMyCardsRecentDeposit(null)
            ServiceLocator.getAppSession().setAccountSummaryEnable(null)
            SessionCache.getInstance2().setForceReload(false)
            reloadAdaptersData()
        }
        controller().showFadingEdge()
    }

    /**
     * When the fragment becomes visible, it restores vc_id if empty and updates the parent
     * navigation. A REFRESH_UI value, which must be a Boolean, then triggers a rescroll of the
     * current card.
     */
    override fun setMenuVisibility(isVisibleToUser: Boolean) {

        super.setMenuVisibility(isVisibleToUser)
        if (isVisibleToUser) {
            if (vc_id.isNullOrEmpty()) {
                vc_id = MyCards::class.java.simpleName
            }
            moduleContainerCallback.updateParentNavigation(
                getActivity(),
                vc_id
            )
            // The refresh request is consumed: it is set back to false whether or not a rescroll
            // took place.
            if (moduleContainerCallback.getSharedObjData(REFRESH_UI) != null) {
                val refreshUI =
                    moduleContainerCallback.getSharedObjData(REFRESH_UI) as Boolean
                if (refreshUI && !primaryCards.isEmpty() && currentCard != null) {
                    // Rescrolls to the current card's index so its data loads again. The list is
                    // already in pager order, reversed in right-to-left locales.
                    handlingCardScroll(primaryCards.indexOf(currentCard))
                }
                moduleContainerCallback.addSharedDataObj(REFRESH_UI, false)
            }
        }
    }

    /**
     * Tab buttons: each switches the visible list using the cached data and does not start a
     * request.
     */
    private val onRecentTransactionClicked = IWidgetTouchListener {
        populateRecentTransaction()
    }

    private val onRecentDepositClicked = IWidgetTouchListener {
        populateRecentDeposit()
    }

    /**
     * The current card and the menu item are attached only to a ModuleContainer. The fragment is
     * added on top either way.
     */
    private fun onCreditMenuClick(dashboardMenuItem: DashboardMenuItem) {
        val fragment = AppUtils.createFragmentForMenu(
            activity, dashboardMenuItem
        )
        if (currentCard != null) {
            if (fragment is ModuleContainer) {
                fragment.addSharedDataObj(SELECTED_CARD, currentCard)
            }
        }
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj(PARENT_MENU_NAME, dashboardMenuItem)
        }
        addFragmentOnTopWithFadeAnimation(fragment)
    }

    /**
     * Only the button whose tag equals tagContinue, ignoring case, sends the reissue request.
     * Other buttons and text changes do nothing.
     */
    private val oderPlasticCardDialogCallBack: DialogCallback = object : DialogCallback {
        override fun onTextChange(text: String?) {
        }

        override fun onButtonClick(tag: String?, obj: String?) {
            if (tagContinue.equals(tag, true)) {
                generateRequestForPlasticCard()
            }
        }
    }

    /**
     * A null description is shown as an empty string.
     */
    private val orderPlasticCardListener = IWidgetTouchListener {
        val description: String = dialogDescription ?: ""
        val orderPlasticCardDialog = OrderPlasticCardDialog(
            activity as BaseActivity, description,
            oderPlasticCardDialogCallBack
        )
        showDialogWithBlurredBackground(orderPlasticCardDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These keys and task ids are shared with other modules through shared data, widget data and
     * properties. Changing a value breaks the lookups that use it.
     */
    private companion object {

        const val BENEFIT_DETAIL_TASK = "m_BenefitDetail"
        const val MIM_PAYMENT_TASK_ID = "m_CrMakePayment"
        const val SECURITY_DEPOSIT_TASK_ID = "m_SecurityDeposit"
        const val CARD_SUMMARY_TASK = "m_CardSummary"
        const val WD_CARD_CVV = "card_cvv"
        const val WD_CARD_EXPIRY = "card_expiry"
        const val WD_CARD_CARDNO = "card_cardNo"
        const val CURRENT_CARD = "current_card"
        const val CARD_DAO_KEY = "CardDao"
        const val SELECTED_CARD = "selectedCard"
        const val IS_OPEN_FROM_PROPERTY = "isOpenFromModule"
        const val IS_FROM_MY_CARDS = "is_from_mycards"
        const val MODULE_SOURCE = "Y"
        const val PARENT_MENU_NAME = "parent_menu_name"
        const val ORDER_CARD_TASK = "OrderPlasticCardSuccess"
        const val REFRESH_UI = "refreshUI"
        const val REWARD_NAME = "StakeholderName"
        const val REWARD_DATA_TITLE = "StakeholderTitle"
        const val SHOW_CREDIT_SCORE_SECTION = "showCreditScoreSection"
        const val CREDIT_SCORE_MENU_TASK_ID = "m_CreditScore"
        const val CURRENT_VIEW_ID_MY_CARDS_HEADER = "MyCardsHeader"
        const val VIEW_ID_CREDITSCORE = "CreditScoreCell"
        const val YES_STATUS = "Y"
        const val NO_STATUS = "N"
        /**
         * Compared with cardCategory ignoring case. TYPE_PURSE is compared with the selected
         * card's type in onCardSelected.
         */
        const val CARD_TYPE_CREDIT = "c"
        const val TYPE_PRIMARY = "p"
        const val TYPE_PURSE = "V"
        const val MESSAGE_ID_PRESS_BUTTON = "13139"
        const val MESSAGE_ID_PAN_ORDER_MODAL = "11801"
        const val MESSAGE_ID_VIEW_ALL = "10090"
        const val PROFILE_TITLE = "11803"
        const val MENU_TASK_PERSONAL_INFO = "m_PersonalInfo"
        const val SHOW_MYCARDS_HEADER = "show_mycards_header"
        const val SHOW_BALANCE_ON_MY_CARDS_TOP = "show_blnc_on_myCards_top"
        const val PAN_ADDRESS_KEY = "\$CompleteAddress\$"
        const val PAN_LINK_MENU_NAME = "\$UserProfile\$"
        const val SHOW_MY_CARDS_MENUS_FIRST = "ShowMyCardsMenusFirst"
        /**
         * The widgetId given to every slider-menu button built in setMyCardsMenus.
         */
        const val WIDGET_ID_DASHBOARD = "47"
        const val OPT_REISSUE = "3"
        const val SERVC_ID_SHIPPING = "CARD_REISSUE"
        const val SHOW_BALANCE_ON_CARD_ACTIVITY = "shw_balc_on_card_Actvty"

        // Below this many card buttons the list is hidden from accessibility services
        const val AOD_SLIDER_ITEM_LIMIT = 2
        /**
         * Number of random digits getInvestUrl puts before the card reference.
         */
        private const val countRandom = 10
        /**
         * Dialog button tag that onButtonClick accepts before sending the reissue request.
         */
        private const val tagContinue = "4"
        /**
         * Task id of the menu entry that onCreditMenuClick opens with a randomised URL.
         */
        private const val investTaskId = "m_Invest"
    }
}
