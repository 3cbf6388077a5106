/*
 * Shows a card's account details and lets the user reveal the card number, expiry and CVV or
 * download a card PDF. On view creation, statement figures from the card object held by
 * CardSummary are copied into CacheManager widget data, the layout is inflated and the rows are
 * resized. After the activity is created, loadView binds the widgets and picks a display mode. If
 * the card has a view-detail map and no pending data, rows show constant text until fetchCardData
 * decrypts the server values and reveals them; otherwise values on the card object are shown
 * directly. loadView then nulls those values on the shared card object, and the right menu button
 * starts the PDF download.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.mycard.dao.FetchCardDataDao
import com.i2c.mcpcc.network.cards.CardApiService
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.MultiStateActionType
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener
import com.i2c.mobile.base.manager.AppManager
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
import com.i2c.mobile.base.widget.SeparatorWidget
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The card object is read through CardSummary.getCardDao() on every access and never cached here,
 * so all methods see whatever card CardSummary currently holds.
 */
class AccountInfo : MCPBaseFragment() {

    /**
     * Created on first use, then reused for showing messages and turning an error body into a
     * message text.
     */
    val cardSummaryHelper: CardSummaryHelper by lazy { CardSummaryHelper() }

    private var lblCvv: LabelWidget? = null
    private var lblExpiry: LabelWidget? = null
    private var lblCardNo: LabelWidget? = null
    private var fetchCardDatBtn: ButtonWidget? = null
    private var cvvSeparator: SeparatorWidget? = null
    private var expirySeparator: SeparatorWidget? = null
    private var cardNoSeparator: SeparatorWidget? = null
    private var fetchCardDataContainer: ContainerWidget? = null
    /**
     * Passes a null label, so a successful fetch started from the button reveals all three rows
     * rather than one.
     */
    private val cardDataBtnListener = IWidgetTouchListener {
        fetchCardData(null)
    }

    private var lytExpiry: LinearLayout? = null
    private var lytCardNo: LinearLayout? = null
    private var lytCvv: LinearLayout? = null
    private var cardExpiryDate: String? = null
    private var cardCvv: String? = null
    private var cardNo: String? = null
    /**
     * Set to true only in fetchCardData's success path and never reset in this class, so after one
     * successful fetch a tap on a row no longer sends a request.
     */
    var dataAlreadyFetched = false
    /**
     * Fallback name handed to AppUtils.getFileName when no file name can be taken from the
     * Content-Disposition header.
     */
    private val defFileName = "virtualCardDetail.pdf"
    /**
     * OkHttp header lookup ignores case, so these lowercase names also match headers such as
     * "Content-Type".
     */
    private val headerContent: String = "content-disposition"
    private val headerContentType: String = "content-type"
    private val headerContentTypePDF: String = "application/pdf"

    /**
     * These codes are written into label properties by enableDisableMasking. enableMasking and
     * enableCLickType share one value, and disableMasking and enableTouchHold share the other, so
     * the property name decides what each means. The def values are the row text that loadView
     * sets before any fetch.
     */
    companion object {
        private const val disableMasking = "00200"
        private const val enableMasking = "00100"
        private const val enableCLickType = "00100"
        private const val enableTouchHold = "00200"
        private const val defCVV = "123"
        private const val defExp = "12345"
        private const val defCard = "12345678910123"
    }

    /**
     * Writes each figure as a string under a fixed widget-data key. Currency description, code and
     * symbol are removed when empty, so a value cached for an earlier card is not left behind. The
     * money figures fall back to "0.00" instead.
     */
    private fun addDataInCache() {
        if (CardSummary.getCardDao()?.currencyDesc.isNullOrEmpty()) {
            CacheManager.getInstance().removeWidgetData("Card.CurrencyDesc");
        } else {
            CacheManager.getInstance().addWidgetData(
                "Card.CurrencyDesc",
                CardSummary.getCardDao()?.currencyDesc.toString()
            );
        }
        // A user flag equal to "Y", ignoring case, selects availableActualCreditLimit; any other
        // value or null selects availableCreditLimit. For example, flag "y" and an actual limit of
        // 250.5 cache "250.5". A missing statement object or limit caches "0.00".
        CacheManager.getInstance().addWidgetData(
            "Card.AvailableCreditLimit",
            if (SessionCache.getInstance().getUser().showCreditLimitAsAvailableBalance != null && "Y".equals(
                    SessionCache.getInstance().getUser().showCreditLimitAsAvailableBalance,
                    ignoreCase = true
                )
            ) CardSummary.getCardDao()?.creditCardStatementVo?.availableActualCreditLimit?.toString()
                ?: "0.00" else CardSummary.getCardDao()?.creditCardStatementVo?.availableCreditLimit?.toString()
                ?: "0.00"
        );
        CacheManager.getInstance().addWidgetData(
            "Card.StatementBalance",
            if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.creditCardStatementVo?.statementBalance.toString())) "0.00" else CardSummary.getCardDao()?.creditCardStatementVo?.statementBalance.toString()
        );
        CacheManager.getInstance().addWidgetData(
            "Card.PstTotCredits",
            if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.creditCardStatementVo?.pstTotCredits.toString())) "0.00" else CardSummary.getCardDao()?.creditCardStatementVo?.pstTotCredits.toString()
        );
        CacheManager.getInstance().addWidgetData(
            "Card.CurrentCharges",
            if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.creditCardStatementVo?.currentCharges.toString())) "0.00" else CardSummary.getCardDao()?.creditCardStatementVo?.currentCharges.toString()
        );
        CacheManager.getInstance().addWidgetData(
            "Card.CreditLimit",
            if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.creditCardStatementVo?.creditLimit.toString())) "0.00" else CardSummary.getCardDao()?.creditCardStatementVo?.creditLimit.toString()
        );

        if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.currencyCode.toString())) {
            CacheManager.getInstance().removeWidgetData("currency_code");
        } else {
            CacheManager.getInstance().addWidgetData(
                "currency_code",
                CardSummary.getCardDao()?.currencyCode.toString()
            );
        }
        if (AppUtils.isNullOrEmpty(CardSummary.getCardDao()?.currencySymbol.toString())) {
            CacheManager.getInstance().removeWidgetData("currency_symbol");
        } else {
            CacheManager.getInstance().addWidgetData(
                "currency_symbol",
                CardSummary.getCardDao()?.currencySymbol.toString()
            );
        }
    }

    /**
     * With enable true, the label is enabled, gets the first pair of codes, is rebuilt and has its
     * click listener cleared. With enable false, it gets the other pair, is disabled and receives
     * a listener that fetches data. The properties are always written before
     * initMultiStatesWidgetWgt, so the rebuild uses the new values.
     */
    private fun enableDisableMasking(label: LabelWidget?, enable: Boolean) {
        if (enable) {
            label?.putPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId(), enableMasking);
            label?.putPropertyValue(PropertyId.TOGGLE_CLICK_TYPE.getPropertyId(), enableTouchHold);
            label?.let {
                it.isEnabled = true
                it.initMultiStatesWidgetWgt()
                it.setMultiStateWidgetClickListener(null)
            }
        } else {
            label?.putPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId(), disableMasking);
            label?.putPropertyValue(PropertyId.TOGGLE_CLICK_TYPE.getPropertyId(), enableCLickType);
            label?.let {
                it.isEnabled = false
                it.initMultiStatesWidgetWgt()
                // Only the neutral-state click acts; toggle events are ignored. The label is
                // passed on, so a successful fetch reveals just this row.
                it.setMultiStateWidgetClickListener(object :
                    MultiStateWidgetClickListener {
                    override fun onToggleState(state: Boolean) {
                    }

                    override fun onNeutralStateClick() {
                        if (!dataAlreadyFetched) {
                            fetchCardData(label)
                        }
                    }
                })
            }
        }
    }

    /**
     * Requests the card data keyed by the card reference number and handles the reply on
     * Retrofit's callback. The progress dialog opened here is closed in both the failure and
     * success paths. Failure messages are left to RetrofitCallback's own handling.
     */
    private fun fetchCardData(label: LabelWidget?) {
        val service = ServiceLocator.getServiceManager().getService(
            CardApiService::class.java
        )
        val cardCall: Call<ServerResponse<FetchCardDataDao>> =
            service.fetchCardData(CardSummary.getCardDao()?.cardReferenceNo)
        showProgressDialog()
        val callback = object : RetrofitCallback<ServerResponse<FetchCardDataDao>>(activity) {
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.showFailureError(responseCode)
            }

            override fun onSuccess(cardDataResponse: ServerResponse<FetchCardDataDao>?) {
                hideProgressDialog()
                // Set before the response is checked, so even a null response body counts as
                // fetched and blocks later row taps.
                dataAlreadyFetched = true;
                fetchCardDataContainer?.setVisibility(View.VISIBLE)
                // The button is made inactive, so it cannot start a second request.
                fetchCardDatBtn?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
                // Separators are all shown again only when the card allows the PDF download ("Y",
                // ignoring case); otherwise any separators hidden by loadView stay hidden.
                if ("Y".equals(CardSummary.getCardDao()?.alwCardInfoPDFDwnlod, ignoreCase = true)) {
                    setSeparatorVisibility()
                }
                // Each of the three values is decrypted on its own. A value that decrypts to null
                // hides its row, and a present value is set as text and switched to masking mode
                // with enableDisableMasking(true).
                if (cardDataResponse != null) {
                    cardCvv =
                        CipherUtil.getInstance()
                            .decrypt(cardDataResponse.responsePayload?.encCvv)
                    if (cardCvv != null) {
                        lytCvv?.setVisibility(View.VISIBLE)
                        lblCvv?.setText(cardCvv)
                        enableDisableMasking(lblCvv, true)
                    } else {
                        lytCvv?.setVisibility(View.GONE)
                    }
                    cardExpiryDate =
                        CipherUtil.getInstance()
                            .decrypt(cardDataResponse.responsePayload?.encExpiryDate)
                    if (cardExpiryDate != null) {
                        lytExpiry?.setVisibility(View.VISIBLE)
                        lblExpiry?.setText(
                            Methods.reformatDate(
                                cardExpiryDate,
                                "yyyy-MM-dd",
                                "MM yyyy"
                            )
                        )
                        enableDisableMasking(lblExpiry, true)
                    } else {
                        lytExpiry?.setVisibility(View.GONE)
                    }
                    cardNo =
                        CipherUtil.getInstance()
                            .decrypt(cardDataResponse.responsePayload?.encCardNo)
                    // For example, a decrypted "1234567812345678" becomes "1234 5678 1234 5678 "
                    // after the replace, and the trim drops the trailing space.
                    if (cardNo != null) {
                        lytCardNo?.setVisibility(View.VISIBLE)
                        // group the card number in blocks of four digits
                        lblCardNo?.setText(
                            cardNo?.replace("(.{4})".toRegex(), "$1 ")?.trim { it <= ' ' }
                        )
                        enableDisableMasking(lblCardNo, true)
                    } else {
                        lytCardNo?.setVisibility(View.GONE)
                    }
                }
                // A row tap reveals and toggles only the tapped label. A button tap, with a null
                // label, does this for all three labels. Labels that were never bound are skipped
                // by the safe calls.
                if (label != null) {
                    label.pressed(MultiStateActionType.REVEAL_TEXT.getValue())
                    label.toggleMultiState()
                } else {
                    lblCvv?.pressed(MultiStateActionType.REVEAL_TEXT.getValue())
                    lblCvv?.toggleMultiState()

                    lblExpiry?.pressed(MultiStateActionType.REVEAL_TEXT.getValue())
                    lblExpiry?.toggleMultiState()

                    lblCardNo?.pressed(MultiStateActionType.REVEAL_TEXT.getValue())
                    lblCardNo?.toggleMultiState()
                }
            }
        }
        callback.setTag(CardSummary.getCardDao()?.cardReferenceNo)
        cardCall.enqueue(callback)
    }

    /**
     * Uses AppManager's service manager and a plain Retrofit Callback, unlike fetchCardData. A
     * network failure therefore only closes the dialog and shows no message.
     */
    private fun fetchVirtualCardPDF(cardReferenceNumber: String?) {
        showProgressDialog()
        val service = AppManager.getServiceManager().getService(
            CardApiService::class.java
        )
        service.downloadVirtualCardPdf(cardReferenceNumber).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                hideProgressDialog();
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                serverResponse: Response<ResponseBody>
            ) {
                // The file is handled only when both headers are present and the content type
                // contains "application/pdf". Any other successful response just closes the
                // dialog, with no message.
                if (serverResponse.isSuccessful) {
                    val contentType: String? =
                        serverResponse.headers()[headerContentType]
                    val contentDisposition: String? =
                        serverResponse.headers()[headerContent]
                    if (!contentDisposition.isNullOrEmpty() && !contentType.isNullOrEmpty() && contentType.contains(
                            headerContentTypePDF
                        )
                    ) {
                        val fileName: String =
                            AppUtils.getFileName(
                                contentDisposition,
                                defFileName
                            )
                        // The file name and then the body stream are put into shared module data
                        // before createNewFile is called. This method does not close the stream,
                        // so whatever reads "inputStream" has to consume it.
                        moduleContainerCallback.addSharedDataObj(
                            "serverFileName",
                            fileName
                        )
                        if (serverResponse.body() != null) {
                            hideProgressDialog()
                            val responseBody = serverResponse.body()
                            val inputStream = responseBody!!.source().inputStream()
                            moduleContainerCallback.addSharedDataObj(
                                "inputStream",
                                inputStream
                            )
                            createNewFile(fileName)
                        } else {
                            hideProgressDialog()
                            cardSummaryHelper.showMessage(
                                RoomDataBaseUtil.getMessageText("11551"),
                                activity
                            )
                        }
                    } else {
                        hideProgressDialog()
                    }
                } else {
                    // A non-2xx reply shows the message that the helper builds from the error
                    // body.
                    hideProgressDialog()
                    cardSummaryHelper.showMessage(
                        cardSummaryHelper.getErrorMessage(serverResponse.errorBody()),
                        activity
                    )
                }
            }
        })
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set contentView. The two layouts are
     * cast with a hard cast, which throws if a view is missing or of another type. Widget lookups
     * use as?, so a missing widget stays null and later calls on it are skipped.
     */
    private fun loadView() {
        lytExpiry =
            contentView.findViewById<View>(R.id.lytExpiry) as LinearLayout
        lytCardNo =
            contentView.findViewById<View>(R.id.lytCardNo) as LinearLayout
        lytCvv =
            contentView.findViewById(R.id.lytCvv)
        lblExpiry =
            (contentView.findViewById<View>(R.id.expiryCredit) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        lblCardNo =
            (contentView.findViewById<View>(R.id.cardNoCredit) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        lblCvv =
            (contentView.findViewById<View>(R.id.cvvCredit) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        fetchCardDatBtn =
            (contentView.findViewById<View>(R.id.fetchCardDatBtn) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        cvvSeparator =
            (contentView.findViewById<View>(R.id.cvvSparator) as? BaseWidgetView)?.getWidgetView() as? SeparatorWidget
        expirySeparator =
            (contentView.findViewById<View>(R.id.expirySeparator) as? BaseWidgetView)?.getWidgetView() as? SeparatorWidget
        cardNoSeparator =
            (contentView.findViewById<View>(R.id.cardNoSeaparator) as? BaseWidgetView)?.getWidgetView() as? SeparatorWidget
        fetchCardDataContainer =
            (contentView.findViewById<View>(R.id.fetchCardDataContainer) as? BaseWidgetView)?.getWidgetView() as? ContainerWidget
        // The currency row and its separator copy the visibility of the label3 widget.
        val currencyLabel: BaseWidgetView = contentView.findViewById(R.id.label3)
        contentView.findViewById<View>(R.id.linear1).visibility = currencyLabel.visibility
        contentView.findViewById<View>(R.id.currencySeparator).visibility = currencyLabel.visibility
        // The masked flow is used only when the card has a view-detail map and CardSummary has no
        // pending card data. Any other card with a card object shows its stored values directly.
        if (CardSummary.getCardDao() != null) {
            if (CardSummary.getCardDao()?.cardViewDetailMap != null && CardSummary.getPendingCardData() == null) {
                // Each row is hidden with its separator when its show flag is null or "N",
                // ignoring case. Any other flag value shows the row.
                fetchCardDataContainer?.setVisibility(View.VISIBLE)
                fetchCardDatBtn?.setTouchListener(cardDataBtnListener)
                if (CardSummary.getCardDao()?.cardViewDetailMap?.showCard == null || "N".equals(
                        CardSummary.getCardDao()?.cardViewDetailMap?.showCard,
                        ignoreCase = true
                    )
                ) {
                    lytCardNo?.setVisibility(View.GONE)
                    cardNoSeparator?.setVisibility(View.GONE)
                } else {
                    lytCardNo?.setVisibility(View.VISIBLE)
                    // The regex replaces each literal dot with the bullet character U+2022 before
                    // the constant text is shown. Masking is then disabled, so tapping the row
                    // starts a fetch.
                    lblCardNo?.setText(defCard.replace("\\.".toRegex(), "\u2022"))
                    enableDisableMasking(lblCardNo, false)
                }
                if (CardSummary.getCardDao()?.cardViewDetailMap?.showExpiry == null || "N".equals(
                        CardSummary.getCardDao()?.cardViewDetailMap?.showExpiry,
                        ignoreCase = true
                    )
                ) {
                    lytExpiry?.setVisibility(View.GONE)
                    expirySeparator?.setVisibility(View.GONE)
                } else {
                    lytExpiry?.setVisibility(View.VISIBLE)
                    lblExpiry?.setText(defExp.replace("\\.".toRegex(), "\u2022"))
                    enableDisableMasking(lblExpiry, false)
                }
                if (CardSummary.getCardDao()?.cardViewDetailMap?.showCvv == null || "N".equals(
                        CardSummary.getCardDao()?.cardViewDetailMap?.showCvv,
                        ignoreCase = true
                    )
                ) {
                    lytCvv?.setVisibility(View.GONE)
                    cvvSeparator?.setVisibility(View.GONE)
                } else {
                    lytCvv?.setVisibility(View.VISIBLE)
                    lblCvv?.setText(defCVV.replace("\\.".toRegex(), "\u2022"))
                    enableDisableMasking(lblCvv, false)
                }
            } else if (CardSummary.getCardDao() != null) {
                // In this mode the values are shown unmasked and the fetch button container is
                // hidden, so nothing calls the server.
                fetchCardDataContainer?.setVisibility(View.GONE)
                if (!CardSummary.getCardDao()?.cardNo.isNullOrEmpty()) {
                    lytCardNo?.setVisibility(View.VISIBLE)
                    // The same four-character grouping and trim as in fetchCardData.
                    lblCardNo?.setText(
                        CardSummary.getCardDao()?.cardNo.toString()
                            .replace("(.{4})".toRegex(), "$1 ").trim { it <= ' ' }
                    )
                } else {
                    lytCardNo?.setVisibility(View.GONE)
                    cardNoSeparator?.setVisibility(View.GONE)
                }
                if (!CardSummary.getCardDao()?.cardNo.isNullOrEmpty()) {
                    lytExpiry?.setVisibility(View.VISIBLE)
                    lblExpiry?.setText(
                        Methods.reformatDate(
                            CardSummary.getCardDao()?.expiryDate.toString(),
                            "yyyy-MM-dd",
                            "MM yyyy"
                        )
                    )
                } else {
                    lytExpiry?.setVisibility(View.GONE)
                    expirySeparator?.setVisibility(View.GONE)
                }
                if (!CardSummary.getCardDao()?.cvv.isNullOrEmpty()) {
                    lytCvv?.setVisibility(View.VISIBLE)
                    lblCvv?.setText(CardSummary.getCardDao()?.cvv.toString())
                } else {
                    lytCvv?.setVisibility(View.GONE)
                    cvvSeparator?.setVisibility(View.GONE)
                }
            }
        }
        // After the rows are filled, the card number, CVV and expiry on the shared card object are
        // cleared here.
        if (CardSummary.getCardDao() != null) {
            // A later loadView for the same card finds these fields null, so in the direct-display
            // mode those rows are hidden.
            CardSummary.getCardDao()?.cardNo = null
            CardSummary.getCardDao()?.cvv = null
            CardSummary.getCardDao()?.expiryDate = null
        }


        // The listener is set again on each loadView. It does nothing when CardSummary holds no
        // card object.
        this.appControlActivityController().setRightMenuBtnClickListener {
            if (CardSummary.getCardDao() != null)
                fetchVirtualCardPDF(CardSummary.getCardDao()?.cardReferenceNo)
        }
    }

    /**
     * Replaces each row's layout params with new LinearLayout params of full width and a height
     * from AppUtils.percentHeight. Any margins or weights set in the layout file are dropped. All
     * rows use "75" except linear6, which uses "80".
     */
    private fun setHeightsToView() {

        contentView.findViewById<View>(R.id.lytExpiry).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.lytCardNo).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.lytCvv).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear1).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear2).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear3).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear4).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear5).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "75",
                    context
                )
            )
        contentView.findViewById<View>(R.id.linear6).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(
                    "80",
                    context
                )
            )
    }

    /**
     * Shows all three separators, including any that loadView hid for rows that were turned off.
     */
    private fun setSeparatorVisibility() {
        cvvSeparator?.setVisibility(View.VISIBLE)
        expirySeparator?.setVisibility(View.VISIBLE)
        cardNoSeparator?.setVisibility(View.VISIBLE)
    }

    /**
     * Shows the same message text as an empty PDF response.
     */
    override fun fileNotSavedDialog() {
        cardSummaryHelper.showMessage(RoomDataBaseUtil.getMessageText("11551"), activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadView()
    }

    /**
     * vc_id is set before super.onCreate runs, so it already holds the class's simple name during
     * the base class's onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AccountInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * The cache is filled first, then the layout is inflated, and the rows are sized before the
     * view is returned. loadView must wait for onActivityCreated because it reads contentView,
     * which is set here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        addDataInCache()
        contentView = inflater.inflate(R.layout.accountinfo_layout, container, false)
        setHeightsToView()
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
