/*
 * Shows a card's transaction history one page at a time. Non-credit cards can also get a
 * fee-summary row, and credit cards get statement-period filters and a statement summary. When a
 * card loads or is picked, validateFetchFeeSummary may first fetch fee summaries.
 * checkCardCategory then either fetches statement filters, which reassembleStatementData turns
 * into period options before requesting history, or requests history directly. Every history,
 * email and download request is built by getParams from selectedCard, pageNo and filterArrayMap.
 * populateServerResponse fills the shared transactionHistoriesList that the adapter draws, and
 * scrolling to the bottom asks for the next page until the server's total count is reached. The
 * screen also runs dispute selection, the email and download menu actions, and opening dispute
 * details, the dispute flow and the payment module.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.callbacks.TransactionListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputecase.service.DisputeAttachmentService
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.disputetransactions.fragments.DisputeCardUsageInfo
import com.i2c.mcpcc.disputetransactions.fragments.DisputeReason
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.filter.constants.DebitCreditType
import com.i2c.mcpcc.filter.constants.StatementPeriod
import com.i2c.mcpcc.transactionfilter.api.TransactionHistoryApi
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.message_center.response.MessageAttachment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.FeeSummaryResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.statements.network.StatementFilterService
import com.i2c.mcpcc.transactionhistory.adapter.CardActivityAdapter
import com.i2c.mcpcc.transactionhistory.adapter.CardActivityCreditStatementAdapter
import com.i2c.mcpcc.transactionhistory.model.CreditStatementItem
import com.i2c.mcpcc.transactionhistory.model.CustomDateRange
import com.i2c.mcpcc.transactionhistory.model.EmailTransaction
import com.i2c.mcpcc.transactionhistory.model.StatementFilter
import com.i2c.mcpcc.transactionhistory.model.StatementFilterResponse
import com.i2c.mcpcc.transactionhistory.model.StatementPreviousFilter
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.enums.MaskingType
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.selector.fragment.SelectorFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.LoadingWidget
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as the listener for several callbacks: row selection and dispute-detail requests from the
 * adapter, filter choices through onDataSelected with a map, and the download file type through
 * onDataSelected with a KeyValuePair. Data loading starts only when onCardLoad or onCardSelected
 * supplies a card.
 */
open class CardActivity : MCPBaseFragment(), TransactionListener, DataSelectionListener2, DataSelectorCallback {
    /**
     * Created lazily on first access, so the helper is not built until a listener, callback or
     * loader first uses it.
     */
    private val cardActivityUtil by lazy(ObjectFactory)
    /**
     * Zero-based page index sent as "pageNo". populateServerResponse increments it after each
     * received page, and setDefaultValues and onDataSelected reset it to 0. A value of 0 picks the
     * full-screen spinner over the load-more spinner and lets failures and new loads replace the
     * whole list.
     */
    private var pageNo = 0
    /**
     * Stops the scroll listener from sending a second next-page request while one is running. Only
     * the scroll listener sets it to true. The history callbacks and the statement-filter failure
     * path set it back to false.
     */
    private var isLoading = false
    /**
     * True when getParams has just built the default filters or when onDataSelected found every
     * selection at its default. While it is true, the Filter button is kept in its inactive state.
     */
    private var isDefaultFilterApplied = false
    /**
     * Set in onActivityCreated and consumed once by onRefreshUI, which resets the Filter button
     * state on the first refresh.
     */
    private var isScreenLoadingFirstTime = false
    private var selectedCard: CardDao? = null
    /**
     * The card shared by the container under "CardDao" when the screen was created. When present,
     * onCardLoad accepts only a card with the same reference number.
     */
    private var previousCard: CardDao? = null
    /**
     * Null or empty means no filter has been chosen, and getParams then fills in the defaults.
     * Keys are FilterTypes values, request parameter names or "lblFromDate"/"lblToDate". The date
     * keys may hold either a String or a KeyValuePair, so every reader checks both types.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any>? = null
    /**
     * Shared with CardActivityAdapter, so it is cleared or appended to in place and the adapter is
     * notified afterwards. When fee summaries exist, index 0 holds a placeholder row with itemtype
     * 1 instead of a transaction.
     */
    private var transactionHistoriesList: MutableList<TransactionHistory?>? = null
    private var isChecked = false
    /**
     * Total row count reported by the server in totalCount. Paging stops once
     * totalCountOfTransactionsVisible reaches it.
     */
    private var totalCountOfTransactions = 0
    /**
     * Counts only the rows received from the server, never the fee-summary placeholder. This keeps
     * the comparison with the server total exact.
     */
    private var totalCountOfTransactionsVisible = 0
    private var feeSummaryDaoList: List<FeeSummaryResponse>? = null
    /**
     * "Y" adds the activity-type filter. The value is taken from each history response that
     * carries it, and it changes how many defaults isDefFiltersSelected expects.
     */
    private var showTransActivityFilter = "N"
    private var isFiltersApplied = true
    /**
     * Default debit period key. setInitialConf replaces it with the app property
     * card_activity_default_duration when that property is set, and getParams and
     * isDefFiltersSelected both compare against it.
     */
    private var defaultTransactionDebitPeriodKey: String = "THIS_MONTH"
    /**
     * Ordered period options built by reassembleStatementData for credit cards. When element 0 is
     * a StatementFilter, getParams uses it as the default credit period and isDefFiltersSelected
     * uses it as the default to compare against.
     */
    private var statementfilterDataResponses: ArrayList<Any>? = null
    private var creditStatementItemsList: List<CreditStatementItem>? = null

    //UI
    private var cardbg: LinearLayout? = null
    private var mainLayout: FrameLayout? = null
    private var rvCardActivity: EndlessRecyclerView? = null
    private var emptyViewContainer: BaseWidgetView? = null
    private var adapter: CardActivityAdapter? = null
    private var creditStatementRV: RecyclerView? = null
    private var creditStatementContainer: BaseWidgetView? = null
    private var cardActivityMainScrollNsv: NestedScrollView? = null
    private var minPaymentDueDetailsBtn: BaseWidgetView? = null
    private var llDisputeTrans: LinearLayout? = null
    private var rlDisputeTransCount: RelativeLayout? = null
    private var creditStatementAdapter: CardActivityCreditStatementAdapter? = null
    private var loadingWdgt: LoadingWidget? = null
    private var loadingWdgtLoadMore: LoadingWidget? = null
    private var minPaymentDueTextLbl: LabelWidget? = null
    private var minPaymentDueDateLbl: LabelWidget? = null
    private var minPaymentDueAmount: LabelWidget? = null
    private var btnMakePayment: ButtonWidget? = null
    private var memberIdContainer: ContainerWidget? = null
    private var memberId: LabelWidget? = null
    private var showMaskedMemberId = false
    private var cwDisputeTrans: ContainerWidget? = null
    private var lblCount: LabelWidget? = null
    private var btnCancelDisputes: ButtonWidget? = null
    private var btnDisputeSelectedTrans: ButtonWidget? = null

    //view
    private var filterVC = Filters()
    /**
     * Binds the views by id. The first group uses safe casts and ends up null if a view is absent.
     * The later group dereferences findViewById directly, so those ids must be present in
     * fragment_card_activity.
     */
    fun initialize(view: View) {
        cardbg = view.findViewById(R.id.cardbg)
        mainLayout = view.findViewById(com.i2c.mobile.R.id.mainLayout)
        rvCardActivity = view.findViewById(R.id.rvCardActivity)
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer)
        creditStatementRV = view.findViewById(R.id.creditStatementRV)
        creditStatementContainer = view.findViewById(R.id.creditStatementContainer)
        cardActivityMainScrollNsv = view.findViewById(R.id.cardActivityMainScrollNsv)
        minPaymentDueDetailsBtn = view.findViewById(R.id.minPaymentDueDetailsBtn)
        llDisputeTrans = view.findViewById(R.id.llDisputeTrans)
        rlDisputeTransCount = view.findViewById(R.id.rlDisputeTransCount)
        loadingWdgt = (view.findViewById<View>(R.id.loadingWdgt) as? BaseWidgetView)?.widgetView as? LoadingWidget
        loadingWdgtLoadMore =
            (view.findViewById<View>(R.id.loadingWdgtLoadMore) as? BaseWidgetView)?.widgetView as? LoadingWidget
        minPaymentDueTextLbl =
            (view.findViewById<View>(R.id.minPaymentDueTextLbl) as? BaseWidgetView)?.widgetView as? LabelWidget
        minPaymentDueDateLbl =
            (view.findViewById<View>(R.id.minPaymentDueDateLbl) as? BaseWidgetView)?.widgetView as? LabelWidget
        minPaymentDueAmount = view.findViewById<BaseWidgetView>(R.id.minPaymentDueAmount).widgetView as? LabelWidget
        btnMakePayment = view.findViewById<BaseWidgetView>(R.id.btnMakePayment).widgetView as? ButtonWidget
        memberIdContainer = view.findViewById<BaseWidgetView>(R.id.memberIdContainer).widgetView as? ContainerWidget
        memberId = view.findViewById<BaseWidgetView>(R.id.memberId).widgetView as? LabelWidget
        cwDisputeTrans = view.findViewById<BaseWidgetView>(R.id.cwDisputeTrans).widgetView as? ContainerWidget
        lblCount = view.findViewById<BaseWidgetView>(R.id.lblCount).widgetView as? LabelWidget
        btnCancelDisputes = view.findViewById<BaseWidgetView>(R.id.btnCancelDisputes).widgetView as? ButtonWidget
        btnDisputeSelectedTrans =
            view.findViewById<BaseWidgetView>(R.id.btnDisputeSelectedTrans).widgetView as? ButtonWidget
    }

    /**
     * Views must be bound before setInitialConf configures them. Filters cached from an earlier
     * visit are cleared, and previousCard is read for the check in onCardLoad. No data is fetched
     * here; loading waits for onCardLoad.
     */
    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize(contentView!!)
        setInitialConf()
        setScrollingListener()
        FilterCache.clearFilters()
        previousCard = moduleContainerCallback?.getSharedObjData("CardDao") as? CardDao
        isScreenLoadingFirstTime = true
    }

    /**
     * Wires the three dispute-bar controls to the click listeners declared below.
     */
    private fun setViewListeners() {
        llDisputeTrans?.setOnClickListener(llDisputeTransClickListener)
        btnCancelDisputes?.setOnClickListener(btnCancelDisputesClickListener)
        btnDisputeSelectedTrans?.setOnClickListener(btnDisputeSelectedTransClickListener)
    }

    /**
     * Fetches the log-dispute data for the selected card; its success callback opens the dispute
     * flow with the selected rows.
     */
    private val btnDisputeSelectedTransClickListener = View.OnClickListener {
        fetchLogDisputeData()
    }
    private val llDisputeTransClickListener = View.OnClickListener { cardActivityUtil.showNoDisputableTransactionsDialog(activity, this) }
    /**
     * Leaves dispute selection: the bar is restored, the bottom menu comes back, every row is
     * unselected and the list is redrawn so the selection marks disappear.
     */
    private val btnCancelDisputesClickListener = View.OnClickListener {
        cancelDisputeSelectionLayoutChanges()
        controller().showBottomMenu()
        cancelDisputeSelectionFncChanges()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Clears isSelected on every row and ends selection mode. While selection mode is on, the
     * scroll listener will not load more pages.
     */
    private fun cancelDisputeSelectionFncChanges() {
        if (transactionHistoriesList != null) for (transactionHistory: TransactionHistory? in transactionHistoriesList!!) transactionHistory?.isSelected = false
        adapter?.isSelectionMode = false
    }

    /**
     * Returns the dispute bar to its idle look: the count area and the dispute button are hidden,
     * and the entry link is shown again.
     */
    private fun cancelDisputeSelectionLayoutChanges() {
        cwDisputeTrans?.resetBackgroundColor()
        rlDisputeTransCount?.visibility = View.GONE
        llDisputeTrans?.visibility = View.VISIBLE
        btnDisputeSelectedTrans?.visibility = View.GONE
        lblCount?.setAlternateText(true)
    }

    /**
     * Credit cards fetch statement filters first, because getParams takes the default credit
     * period from statementfilterDataResponses. All other cards request the first history page
     * straight away.
     */
    private fun checkCardCategory(cardDao: CardDao) {
        if (DebitCreditType.CREDIT.code.equals(cardDao.cardCategory, ignoreCase = true)) fetchStatementFilterList(
            cardDao
        ) else fetchTransactionHistory(getParams(isFiltersApplied), false)
    }

    /**
     * Sends one request per attachment. parentPos and posssition locate the attachment's group and
     * item in attachmentList, and they go to DownloadAttachmentCallback together with the full
     * list and the case response.
     */
    private fun downLoadAttachment(
        disputeDetailResponsePayloadServerResponse: ServerResponse<DisputeDetailResponsePayload?>,
        parentPos: Int,
        posssition: Int,
        imageObjectId: Int,
        attachmentList: List<ChDocTypesVo?>?,
        caseID: String,
        cardRefNo: String?,
        transId: String?
    ) {
        // The attachment id is sent as a string, with the card reference number and the literal
        // "C".
        val call = ServiceLocator.getServiceManager().getService(DisputeAttachmentService::class.java)
            .getDisputeAttachment(imageObjectId.toString(), caseID, cardRefNo, "C")
        call.enqueue(
            DownloadAttachmentCallback(
                attachmentList.orEmpty(),
                parentPos,
                posssition,
                this@CardActivity,
                disputeDetailResponsePayloadServerResponse,
                transId,
                caseID,
                context
            )
        )
    }

    /**
     * Requests the history as a file, using the same parameters as the history list plus
     * "fileType" set to the key of the file type chosen in the selector.
     */
    private fun downloadFile(selectedFile: KeyValuePair) {
        val call = ServiceLocator.getServiceManager().getService(TransactionHistoryApi::class.java)
            .downloadTransactionFile(
                getParams(isFiltersApplied).apply {
                    put("fileType", selectedFile.key)
                }
            )
        // The progress dialog appears once the call is built and is hidden in both the error and
        // the success callback.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<MessageAttachment?>?>(activity) {
            override fun onError(responseCodes: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCodes)
            }

            override fun onSuccess(response: ServerResponse<MessageAttachment?>?) {
                val result = response?.responsePayload
                if (result?.fileData != null) {
                    val fileExtension = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(AppUtils.getFileExtension(result.fileName))
                    // The server file name and data are stored on the module container before
                    // createNewFile is called.
                    moduleContainerCallback.addSharedDataObj("serverFileName", result.fileName)
                    moduleContainerCallback.addSharedDataObj("fileData", result.fileData)
                    if (fileExtension.isNullOrEmpty()) {
                        createNewFile(result.fileName, "file/*")
                    } else {
                        createNewFile(result.fileName, fileExtension)
                    }
                } else DialogManager.showDialog(this@CardActivity.activity, RoomDataBaseUtil.getMessageText("465"))
                hideProgressDialog()
            }
        })
    }

    /**
     * Turns the case's map of dispute-reason code to documents into one ChDocTypesVo group for
     * each key that has a non-null list. Each group's document type comes from its first document.
     * Each ImageObjectVo keeps the key after stripKeyPrefix. For example, two keys with 3 and 1
     * documents give two groups and four downloads in prepareDownload.
     */
    private fun downloadImages(
        disputeDetailResponsePayloadServerResponse: ServerResponse<DisputeDetailResponsePayload?>,
        caseID: String, cardRefNo: String?, transId: String?
    ) {
        // The non-null assertion relies on the caller having checked responsePayload, which
        // fetchDisputeCaseDetail does before calling here.
        val cardHolderBinaryDocumentsMap =
            disputeDetailResponsePayloadServerResponse.responsePayload!!.cardHolderBinaryDocumentsMap
        val attaachmentList: MutableList<ChDocTypesVo?> = ArrayList()
        if (cardHolderBinaryDocumentsMap != null) {
            for (disputeReasonCode: String in cardHolderBinaryDocumentsMap.keys) {
                if (cardHolderBinaryDocumentsMap[disputeReasonCode] != null) {
                    val imageObjectVos: MutableList<ImageObjectVo> = ArrayList()
                    for (i in cardHolderBinaryDocumentsMap[disputeReasonCode]!!.indices) {
                        val bitmap = cardHolderBinaryDocumentsMap[disputeReasonCode]!![i].bitmap
                        val documentType =
                            cardHolderBinaryDocumentsMap[disputeReasonCode]!![i].documentType
                        val fileName = cardHolderBinaryDocumentsMap[disputeReasonCode]!![i].fileName
                        val stripedDisputeReasonCode =
                            cardActivityUtil.stripKeyPrefix(disputeReasonCode)
                        val attachmentId =
                            cardHolderBinaryDocumentsMap[disputeReasonCode]!![i].binaryfileId
                        imageObjectVos.add(
                            ImageObjectVo(
                                bitmap, documentType, fileName,
                                stripedDisputeReasonCode, attachmentId
                            )
                        )
                    }
                    attaachmentList.add(
                        ChDocTypesVo(
                            cardHolderBinaryDocumentsMap[disputeReasonCode]!![0].documentType,
                            imageObjectVos, true
                        )
                    )
                }
            }
        }
        prepareDownload(
            disputeDetailResponsePayloadServerResponse,
            attaachmentList,
            caseID,
            cardRefNo,
            transId
        )
    }

    /**
     * Emails the current history. The success path updates the UI only while the activity is alive
     * and the fragment is attached, and it hides the progress dialog only in that case. An empty
     * or missing masked email id counts as a failure and shows the failure dialog.
     */
    private fun emailFile() {
        val call = ServiceLocator.getServiceManager().getService(TransactionHistoryApi::class.java)
            .emailTransactionFile(getParams(isFiltersApplied))
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<EmailTransaction?>?>(activity) {
            // Overrides showFailureError, so failures show the failure dialog instead of the base
            // callback's error handling.
            override fun showFailureError(responseCodes: ResponseCodes) {
                EmailTransactionFailure(requireContext(), this@CardActivity).show()
                hideProgressDialog()
            }

            override fun onSuccess(responseEmailTransaction: ServerResponse<EmailTransaction?>?) {
                if (this@CardActivity.activity != null && !this@CardActivity.activity.isDestroyed && !this@CardActivity.activity.isFinishing && isAdded) {
                    if (!responseEmailTransaction?.responsePayload?.maskedEmailId.isNullOrEmpty()
                    ) EmailTransactionSuccess(
                        requireContext(), this@CardActivity,
                        responseEmailTransaction?.responsePayload?.maskedEmailId
                    ).show() else EmailTransactionFailure(requireContext(), this@CardActivity).show()
                    hideProgressDialog()
                }
            }
        })
    }

    /**
     * Does nothing for a null or empty case id. A case with attached documents goes through
     * downloadImages. A case without them opens viewDisputeDetail at once.
     */
    private fun fetchDisputeCaseDetail(caseID: String?, transId: String?) {
        if (!caseID.isNullOrEmpty()) {
            showProgressDialog()
            val call = ServiceLocator.getServiceManager()
                .getService(DisputeAttachmentService::class.java)
                .getDisputeCaseDetail(selectedCard?.cardReferenceNo, caseID, transId)
            call.enqueue(
                object :
                    RetrofitCallback<ServerResponse<DisputeDetailResponsePayload?>?>(activity) {
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }

                    override fun onFailure(responseCode: ResponseCodes) {
                        super.onFailure(responseCode)
                        hideProgressDialog()
                    }

                    override fun onSuccess(response: ServerResponse<DisputeDetailResponsePayload?>?) {
                        hideProgressDialog()
                        if (response != null && response.responsePayload != null) {
                            // Requires a non-null, non-empty document map. For example, a map with
                            // one key starts the attachment downloads, while an empty map goes
                            // straight to the detail screen.
                            if ((response.responsePayload != null && response.responsePayload!!.cardHolderBinaryDocumentsMap != null) && (response.responsePayload != null && response.responsePayload!!.cardHolderBinaryDocumentsMap != null && response.responsePayload!!.cardHolderBinaryDocumentsMap!!.size > 0)) downloadImages(
                                response,
                                caseID,
                                selectedCard?.cardReferenceNo,
                                transId
                            ) else viewDisputeDetail(response, transId, caseID)
                        }
                    }
                })
        }
    }

    /**
     * Fee summaries are stored only when the list is non-empty; otherwise the field stays null, as
     * validateFetchFeeSummary left it. Both success and failure then call checkCardCategory, so
     * the history loads either way.
     */
    private fun fetchFeeSummary(cardDao: CardDao) {
        val call = AppManager.getServiceManager().getService(TransactionHistoryApi::class.java)
            .fetchFeeSummary(cardDao.cardReferenceNo)
        setLoadingWidgetVisibility(View.VISIBLE)
        call.enqueue(object : RetrofitCallback<ServerResponse<List<FeeSummaryResponse>>?>(activity) {
            override fun onSuccess(response: ServerResponse<List<FeeSummaryResponse>>?) {
                setLoadingWidgetVisibility(View.GONE)
                if (!response?.responsePayload.isNullOrEmpty()) feeSummaryDaoList = response?.responsePayload
                checkCardCategory(cardDao)
            }

            // On failure the empty view is shown while history loads, and the More button and the
            // dispute controls are hidden.
            override fun showFailureError(responseCodes: ResponseCodes) {
                setLoadingWidgetVisibility(View.GONE)
                checkCardCategory(cardDao)
                emptyViewContainer?.visibility = View.VISIBLE
                moduleContainerCallback.setMenuBtnVisibility("More", false)
                cwDisputeTrans?.visibility = View.GONE
                btnDisputeSelectedTrans?.visibility = View.GONE
            }
        })
    }

    /**
     * Only the card reference number is sent, and only when one is known. openDisputeScreen
     * ignores a null payload.
     */
    private fun fetchLogDisputeData() {

        val params: MutableMap<String, String?> = ConcurrentHashMap()
        if (selectedCard != null && !selectedCard!!.cardReferenceNo.isNullOrEmpty()) {
            params["cardReferenceNo"] = selectedCard!!.cardReferenceNo
        }
        val call = AppManager.getServiceManager().getService(DisputeLogService::class.java).getLogDisputeData(params)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<LogDisputeData?>?>(activity) {
            override fun onError(responseCodes: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCodes)
            }

            override fun onSuccess(response: ServerResponse<LogDisputeData?>?) {
                hideProgressDialog()
                openDisputeScreen(response?.responsePayload)
            }
        })
    }

    /**
     * Success and failure both go through reassembleStatementData, which always ends by requesting
     * the first history page. On failure it gets null, so only the six-month and custom-range
     * entries are built.
     */
    private fun fetchStatementFilterList(cardDao: CardDao) {
        setLoadingWidgetVisibility(View.VISIBLE)
        val call = AppManager.getServiceManager().getService(StatementFilterService::class.java)
            .getStatementFilters(cardDao.cardReferenceNo)
        call.enqueue(object :
            RetrofitCallback<ServerResponse<StatementFilterResponse?>?>(activity) {
            override fun onSuccess(response: ServerResponse<StatementFilterResponse?>?) {
                val statementFilterData = response?.responsePayload
                reassembleStatementData(statementFilterData)
            }

            override fun showFailureError(responseCodes: ResponseCodes) {
                isLoading = false
                emptyViewContainer?.visibility = View.VISIBLE
                reassembleStatementData(null)
                if (pageNo == 0) setLoadingWidgetVisibility(View.GONE) else setLoadingMoreWidgetVisibility(
                    View.GONE
                )
                cwDisputeTrans?.visibility = View.GONE
                btnDisputeSelectedTrans?.visibility = View.GONE
            }
        })
    }

    /**
     * isLoadingNext false means populateServerResponse replaces the list, while true means it
     * appends. Menus are collapsed and the credit summary is hidden until the response comes back;
     * onSuccess then recomputes the summary's visibility.
     */
    private fun fetchTransactionHistory(
        params: MutableMap<String, String?>,
        isLoadingNext: Boolean
    ) {
        hideCardOptions()
        handleVisibilityOfCreditStmtCont(false)
        // The first page uses the full-screen spinner and later pages use the load-more spinner;
        // the same choice decides which spinner is hidden afterwards.
        if (pageNo == 0) setLoadingWidgetVisibility(View.VISIBLE) else setLoadingMoreWidgetVisibility(
            View.VISIBLE
        )
        val call = ServiceLocator.getServiceManager().getService(TransactionHistoryApi::class.java).fetchPaginatedTransactionHistory(params)
        call.enqueue(object :
            RetrofitCallback<ServerResponse<List<TransactionHistory?>?>?>(activity) {
            override fun onSuccess(response: ServerResponse<List<TransactionHistory?>?>?) {
                handleVisibilityOfCreditStmtCont(true)
                hideMoreOption()
                if (response != null && response.responsePayload != null) {
                    try {
                        // If totalCount is not numeric, the previous total is kept and the page is
                        // still shown.
                        totalCountOfTransactions = response.totalCount.toInt()
                    } catch (e: NumberFormatException) {
                        e.message
                    }
                    // The flag is overwritten only when the response carries a value, so an
                    // earlier "Y" survives responses that leave it out.
                    if (!response.showTransActivityFilter.isNullOrEmpty()) showTransActivityFilter =
                        response.showTransActivityFilter!!
                    populateServerResponse(response.responsePayload!!, isLoadingNext)
                } else handleAdapterOnFailure()
                isLoading = false
            }

            override fun showFailureError(responseCode: ResponseCodes) {
                isLoading = false
                handleAdapterOnFailure()
            }
        })
    }

    /**
     * Always adds cardReferenceNo when known, plus the current pageNo. With no filter map yet, the
     * defaults are stored and returned early. Otherwise each filter family is read under its
     * FilterTypes key or its request-name key. For example, type "ALL" and status "B" send only
     * historyStatementType=B, while type "D" also sends debitCreditTrans=D.
     */
    private fun getParams(isFiltersApplied: Boolean): MutableMap<String, String?> {
        val params: MutableMap<String, String?> = ConcurrentHashMap()
        if (selectedCard != null && !selectedCard!!.cardReferenceNo.isNullOrEmpty()) {
            params["cardReferenceNo"] = selectedCard!!.cardReferenceNo
        }
        params["pageNo"] = pageNo.toString()
        if (isFiltersApplied) {
            // No filter chosen yet: store the default filters and request with them
            if (filterArrayMap.isNullOrEmpty()) {
                filterArrayMap = ConcurrentHashMap()
                isDefaultFilterApplied = true
                // A card counts as credit only when a card is selected and its category matches
                // DebitCreditType.CREDIT, ignoring case.
                val isCredit =
                    selectedCard != null && DebitCreditType.CREDIT.code
                        .equals(selectedCard?.cardCategory, ignoreCase = true)
                val defaultPeriod = KeyValuePair()
                if (isCredit) {
                    if (!statementfilterDataResponses.isNullOrEmpty()) {
                        // The first option is used only when it is a StatementFilter; an entry of
                        // another type there leaves the credit period unset.
                        val statementFilter =
                            if (statementfilterDataResponses!![0] is StatementFilter) statementfilterDataResponses!![0] as StatementFilter? else null
                        if (statementFilter != null) {
                            // The period key is the option's title, so isDefFiltersSelected can
                            // recognise it later. A missing title becomes an empty key.
                            defaultPeriod.key = if (statementFilter.title.isNullOrEmpty()) "" else statementFilter.title
                            var defaultFrom = statementFilter.startingDate
                            val defaultTo = statementFilter.closingDate
                            val placeHolderTxt = RoomDataBaseUtil.getMessageText("249")
                            // The map keeps the prefixed label text that reassembleStatementData
                            // built. Only the request value has the message-249 prefix removed and
                            // is trimmed before conversion.
                            if (defaultFrom != null) filterArrayMap!!["lblFromDate"] = defaultFrom
                            if (defaultFrom != null && defaultFrom.contains(placeHolderTxt)) {
                                defaultFrom = defaultFrom.replace(placeHolderTxt, "")
                            }
                            defaultFrom = defaultFrom?.trim { it <= ' ' }
                            if (defaultFrom != null) params["dateFrom"] = Methods.convertMmmDdToSlash(defaultFrom)
                            // Closing dates were built as message 758 followed by ": ", so exactly
                            // that text is removed from the to-date before conversion.
                            val defaultTxt = RoomDataBaseUtil.getMessageText("758") + ": "
                            if (defaultTo != null) {
                                filterArrayMap!!["lblToDate"] = defaultTo
                                params["dateTo"] = Methods.convertMmmDdToSlash(
                                    if (defaultTo.contains(defaultTxt)) defaultTo.replace(
                                        defaultTxt,
                                        ""
                                    ) else defaultTo
                                )
                            }
                            filterArrayMap!![FilterTypes.CREDIT_TRANSACTION_PERIOD.value] =
                                defaultPeriod
                        }
                    }
                } else {
                    // Debit cards use defaultTransactionDebitPeriodKey as the period and send it
                    // as transactionDurationCriteria below.
                    defaultPeriod.key = defaultTransactionDebitPeriodKey
                    filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] = defaultPeriod
                }
                // Default status key "B" with value "All", default type "ALL" and default activity
                // "A". These are the keys that isDefFiltersSelected and the non-default branch
                // treat as defaults.
                val defaultTransStatus = KeyValuePair()
                defaultTransStatus.key = DEFAULT_TRANSACTION_STATUS_KEY
                defaultTransStatus.value = "All"
                filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] = defaultTransStatus
                val defaultTransType = KeyValuePair()
                defaultTransType.key = DEFAULT_TRANSACTION_TYPE_KEY
                filterArrayMap!![FilterTypes.TRANSACTION_TYPE.value] = defaultTransType
                val defaultTransActivityType = KeyValuePair()
                defaultTransActivityType.key = DEFAULT_TRANSACTION_ACTIVITY_KEY
                filterArrayMap!![FilterTypes.TRANSACTION_ACTIVITY.value] = defaultTransActivityType
                // Both date labels are turned into KeyValuePairs. A label that is missing, as on
                // debit cards or credit cards without a statement option, takes today's date, so
                // from and to are then the same day.
                val currentMmmDd = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity)
                var mmmDd: String? = null
                if (filterArrayMap!!["lblFromDate"] != null) {
                    val `object` = filterArrayMap!!["lblFromDate"]
                    mmmDd = `object` as? String ?: (`object` as KeyValuePair).value
                }
                val fromDate = KeyValuePair()
                fromDate.key = "lblFromDate"
                fromDate.value = mmmDd ?: currentMmmDd
                filterArrayMap!!["lblFromDate"] = fromDate
                var endDateMmmDd: String? = null
                if (filterArrayMap!!["lblToDate"] != null) {
                    val `object` = filterArrayMap!!["lblToDate"]
                    endDateMmmDd = `object` as? String ?: (`object` as KeyValuePair).value
                }
                val toDate = KeyValuePair()
                toDate.key = "lblToDate"
                toDate.value = endDateMmmDd ?: currentMmmDd
                filterArrayMap!!["lblToDate"] = toDate
                // Default requests send transactionDurationCriteria only for debit cards, where
                // credit cards send dateFrom/dateTo instead. Both send historyStatementType; the
                // default type and activity are not sent.
                if (!isCredit) params["transactionDurationCriteria"] = defaultPeriod.key
                params["historyStatementType"] = defaultTransStatus.key
                return params
            }
            // Runs when a filter map already exists. Each filter read here must hold a
            // KeyValuePair, because the values are cast directly.
            run {
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_TYPE.value) || filterArrayMap!!.containsKey(
                        "debitCreditTrans"
                    )
                ) {
                    // The TRANSACTION_TYPE entry wins over "debitCreditTrans". The default "ALL"
                    // is left out of the request.
                    val selectedTransType =
                        (if (filterArrayMap!![FilterTypes.TRANSACTION_TYPE.value] != null) filterArrayMap!![FilterTypes.TRANSACTION_TYPE.value] else filterArrayMap!!["debitCreditTrans"]) as KeyValuePair?
                    if (selectedTransType != null && !selectedTransType.key.equals(
                            DEFAULT_TRANSACTION_TYPE_KEY,
                            ignoreCase = true
                        )
                    ) params["debitCreditTrans"] = selectedTransType.key
                }
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_PERIOD.value) || filterArrayMap!!.containsKey(
                        "transactionDurationCriteria"
                    ) || filterArrayMap!!.containsKey("dateTo") && filterArrayMap!!.containsKey(
                        "dateFrom"
                    )
                ) {
                    // A period equal to the DATE_RANGE label sends dateFrom/dateTo taken from the
                    // labels. Any other period key is sent as transactionDurationCriteria. For
                    // example, "THIS_MONTH" sends only the criteria and no dates.
                    val selectedTransPeriod =
                        (if (filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] != null) filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] else filterArrayMap!!["transactionDurationCriteria"]) as KeyValuePair?
                    if (selectedTransPeriod != null && !selectedTransPeriod.key.equals(
                            StatementPeriod.DATE_RANGE.label, ignoreCase = true
                        )
                    ) params["transactionDurationCriteria"] = selectedTransPeriod.key else if (selectedTransPeriod != null) {
                        var to = filterArrayMap!!["lblToDate"]
                        to =
                            if (to is String) to else if (to is KeyValuePair) to.value else null
                        params["dateTo"] = Methods.convertMmmDdToSlash(to)
                        var from = filterArrayMap!!["lblFromDate"]
                        from =
                            if (from is String) from else if (from is KeyValuePair) from.value else null
                        params["dateFrom"] = Methods.convertMmmDdToSlash(from)
                    }
                }
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_STATUS.value) || filterArrayMap!!.containsKey(
                        "historyStatementType"
                    )
                ) {
                    // The status is sent whenever one is present, including the default "B".
                    val selectedTransStatus =
                        (if (filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] != null) filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] else filterArrayMap!!["historyStatementType"]) as KeyValuePair?
                    if (selectedTransStatus != null) params["historyStatementType"] =
                        selectedTransStatus.key
                }
                // A credit period entry sends dates only, from the labels, after removing the same
                // prefixes reassembleStatementData added and trimming. The period key itself is
                // not sent.
                if (filterArrayMap!!.containsKey(FilterTypes.CREDIT_TRANSACTION_PERIOD.value)) {
                    val selectedCreditTransPeriod =
                        filterArrayMap!![FilterTypes.CREDIT_TRANSACTION_PERIOD.value] as KeyValuePair?
                    if (selectedCreditTransPeriod != null) {
                        var to = filterArrayMap!!["lblToDate"]
                        to = if (to is String) to else (to as KeyValuePair?)?.value
                        val txtTo = RoomDataBaseUtil.getMessageText("758") + ": "
                        if (to != null && to.contains(txtTo)) {
                            to = to.replace(txtTo, "")
                        }
                        to = to?.trim { it <= ' ' }
                        params["dateTo"] = Methods.convertMmmDdToSlash(to)
                        var from = filterArrayMap!!["lblFromDate"]
                        from = if (from is String) from else (from as KeyValuePair?)?.value
                        val fromTxt = RoomDataBaseUtil.getMessageText("249")
                        if (from != null && from.contains(fromTxt)) {
                            from = from.replace(fromTxt, "")
                        }
                        from = from?.trim { it <= ' ' }
                        params["dateFrom"] = Methods.convertMmmDdToSlash(from)
                    }
                }
                // The method returns here when no activity filter exists. Otherwise the activity
                // key is added unless it is the default "A".
                if (!filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_ACTIVITY.value) && !filterArrayMap!!.containsKey(
                        "transActType"
                    )
                ) return params
                val selectedTransActType =
                    (if (filterArrayMap!![FilterTypes.TRANSACTION_ACTIVITY.value] != null) filterArrayMap!![FilterTypes.TRANSACTION_ACTIVITY.value] else filterArrayMap!!["transActType"]) as KeyValuePair?
                if (selectedTransActType != null && !selectedTransActType.key.equals(
                        DEFAULT_TRANSACTION_ACTIVITY_KEY,
                        ignoreCase = true
                    )
                ) params["transActType"] = selectedTransActType.key
            }
        }
        return params
    }

    /**
     * Counts the rows whose isSelected is true, for the dispute counter in onTransSelected.
     */
    private val selectedCount: Int
        get() {
            var count = 0
            if (transactionHistoriesList != null) {
                for (transactionHistory: TransactionHistory? in transactionHistoriesList!!) {
                    if (transactionHistory?.isSelected!!) count++
                }
            }
            return count
        }

    /**
     * After a failed first-page request the list is rebuilt from scratch. When fee summaries exist
     * it holds only the summary row, so they stay visible without any transactions. A failed later
     * page keeps the rows already shown.
     */
    private fun handleAdapterOnFailure() {
        // A failed later page hides only the load-more spinner and keeps the rows already shown;
        // isLoading is cleared by the caller.
        if (pageNo > 0) {
            setLoadingMoreWidgetVisibility(View.GONE)
            return
        }
        emptyViewContainer?.visibility = View.VISIBLE
        moduleContainerCallback?.setMenuBtnVisibility("More", false)
        cwDisputeTrans?.visibility = View.GONE
        btnDisputeSelectedTrans?.visibility = View.GONE
        transactionHistoriesList = ArrayList()
        if (!feeSummaryDaoList.isNullOrEmpty()) {
            val transactionHistory = TransactionHistory()
            transactionHistory.itemtype = 1
            transactionHistoriesList?.add(0, transactionHistory)
        }
        // The adapter is rebuilt only when fee summaries exist. Otherwise the list field is empty,
        // and the recycler keeps whatever adapter it had, with the empty view shown over it.
        if (!transactionHistoriesList.isNullOrEmpty()) {
            if (!feeSummaryDaoList.isNullOrEmpty()) {
                adapter = CardActivityAdapter(
                    activity,
                    selectedCard!!,
                    transactionHistoriesList!!,
                    appWidgetsProperties,
                    feeSummaryDaoList!!,
                    this
                )
                adapter?.transSelectedCallback = this
                rvCardActivity?.adapter = adapter
                rvCardActivity?.visibility = View.VISIBLE
            }
        }
        if (pageNo == 0) setLoadingWidgetVisibility(View.GONE) else setLoadingMoreWidgetVisibility(
            View.GONE
        )
    }

    /**
     * The helper decides the summary's visibility from the selected card and whether the last
     * history request succeeded; fetchTransactionHistory passes false while loading.
     */
    private fun handleVisibilityOfCreditStmtCont(isResponseSuccess: Boolean) {
        creditStatementContainer?.visibility =
            cardActivityUtil.getCardSummaryVisibility(activity, selectedCard, isResponseSuccess)
    }

    /**
     * Unlike hideMoreOption, this also hides the More button itself. Loading calls it so the menu
     * cannot be used until a page arrives.
     */
    private fun hideCardOptions() {
        controller().hideSubMenus()
        moduleContainerCallback.setMenuBtnVisibility("More", false)
        moduleContainerCallback.setMenuBtnState("More", false)
    }

    /**
     * Collapses the sub-menus and marks More as closed; isChecked false makes the next More tap
     * open them again.
     */
    private fun hideMoreOption() {
        isChecked = false
        controller().hideSubMenus()
        moduleContainerCallback.setMenuBtnState("More", false)
    }

    // True when every filter still holds its default value
    private val isDefFiltersSelected: Boolean
        get() {
            // Adds one for each filter at its default: type, status, the period (the first
            // statement option's title for credit cards, the debit default otherwise) and activity
            // when shown. For example, a debit map with ALL, B and THIS_MONTH and no activity
            // filter gives 3, which equals FILTER_COUNT.
            var selectionCount = 0
            if (!filterArrayMap.isNullOrEmpty()) {
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_TYPE.value)) {
                    val selectedTransType =
                        filterArrayMap!![FilterTypes.TRANSACTION_TYPE.value] as KeyValuePair?
                    if (selectedTransType != null && selectedTransType.key
                            .equals(DEFAULT_TRANSACTION_TYPE_KEY, ignoreCase = true)
                    ) selectionCount++
                }
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_STATUS.value)) {
                    val selectedTransStatus =
                        filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] as KeyValuePair?
                    if (selectedTransStatus != null && selectedTransStatus.key
                            .equals(DEFAULT_TRANSACTION_STATUS_KEY, ignoreCase = true)
                    ) selectionCount++
                }
                if ("Y".equals(showTransActivityFilter, ignoreCase = true)) {
                    if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_ACTIVITY.value)) {
                        val selectedTransActType =
                            filterArrayMap!![FilterTypes.TRANSACTION_ACTIVITY.value] as KeyValuePair?
                        if (selectedTransActType != null && selectedTransActType.key.equals(
                                DEFAULT_TRANSACTION_ACTIVITY_KEY,
                                ignoreCase = true
                            )
                        ) selectionCount++
                    }
                }
                if (DebitCreditType.CREDIT.code.equals(selectedCard?.cardCategory, ignoreCase = true)) {
                    if (!statementfilterDataResponses.isNullOrEmpty()) {
                        val statementFilter =
                            if (statementfilterDataResponses!![0] is StatementFilter) statementfilterDataResponses!![0] as StatementFilter? else null
                        if (statementFilter != null) {
                            val selectedCreditTransPeriod =
                                filterArrayMap!![FilterTypes.CREDIT_TRANSACTION_PERIOD.value] as KeyValuePair?
                            if (selectedCreditTransPeriod != null &&
                                selectedCreditTransPeriod.key.equals(
                                    if (statementFilter.title.isNullOrEmpty()) "" else statementFilter.title, ignoreCase = true
                                )
                            ) selectionCount++
                        }
                    }
                } else {
                    if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_PERIOD.value)) {
                        val selectedTransPeriod =
                            filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] as KeyValuePair?
                        if (selectedTransPeriod != null && selectedTransPeriod.key
                                .equals(defaultTransactionDebitPeriodKey, ignoreCase = true)
                        ) selectionCount++
                    }
                }
            }
            // A null map counts as all defaults. A non-null empty map counts 0 and so does not.
            return filterArrayMap == null || if ("Y".equals(
                    showTransActivityFilter,
                    ignoreCase = true
                )
            ) selectionCount == FILTER_COUNT + 1 else selectionCount == FILTER_COUNT
        }

    /**
     * The dispute flow opens only with non-null data and a ModuleContainer. It receives the data,
     * the selected rows and the card. It also sets "refreshUI" to "Y", the key onRefreshUI reads,
     * so this screen reloads when the flow returns.
     */
    private fun openDisputeScreen(logDisputeData: LogDisputeData?) {
        val fragment = AppUtils.createFragmentForMenu(
            context, DashboardMenuItem().apply { taskId = "m_LogDisputeTemp" }
        )
        if (logDisputeData != null && fragment is ModuleContainer) {
            moduleContainerCallback.addData("refreshUI", "Y")
            fragment.addSharedDataObj("LogDisputeData", logDisputeData)
            fragment.addSharedDataObj("DisputeSelectedTrans", cardActivityUtil.getSelectedDisputeTransactions(transactionHistoriesList?.filterNotNull()))
            fragment.addSharedDataObj("DisputeSelectedCard", selectedCard)
            addFragmentOnTopWithFadeAnimation(fragment)
            // With fewer than two dispute types there is nothing to choose, so the DisputeReason
            // step is removed and the flow jumps to DisputeCardUsageInfo. This happens after the
            // fragment has been added.
            if (logDisputeData.disputeTypesMap != null && logDisputeData.disputeTypesMap.size < 2) {
                val removeVCIDs: MutableList<String?> = ArrayList()
                removeVCIDs.add(DisputeReason::class.java.simpleName)
                fragment.removeVCFromModule(removeVCIDs)
                fragment.jumpTo(DisputeCardUsageInfo::class.java.simpleName)
            }
        }
    }

    /**
     * Opens the make-payment module with the card shared under "selectedCard". Nothing happens if
     * the created fragment is not a ModuleContainer.
     */
    private fun openMakePaymentModule(cardDao: CardDao) {
        val fragment = AppUtils.createFragmentForMenu(
            context, DashboardMenuItem().apply { taskId = "m_CrMakePayment" }
        )
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("selectedCard", cardDao)
            addFragmentOnTopWithFadeAnimation(fragment)
        }
    }

    /**
     * A fresh load drops the old list and adapter. When the adapter is created, the fee-summary
     * placeholder goes in at index 0 and the server rows follow it. Later pages are appended and
     * the adapter is notified. For example, fee summaries plus 20 rows give 21 items, but
     * totalCountOfTransactionsVisible is 20.
     */
    private fun populateServerResponse(
        transactionHistories: List<TransactionHistory?>,
        isLoadingNext: Boolean
    ) {
        if (!isLoadingNext) {
            transactionHistoriesList = null
            adapter = null
        }
        emptyViewContainer?.visibility = View.GONE
        rvCardActivity?.visibility = View.VISIBLE
        // Rows are replaced on the first page, so any dispute selection is dropped.
        if (pageNo == 0) resetDisputeView()
        totalCountOfTransactionsVisible += transactionHistories.size
        if (transactionHistoriesList == null) transactionHistoriesList = ArrayList()
        if (adapter == null) {
            if (!feeSummaryDaoList.isNullOrEmpty()) {
                val transactionHistoryFeeSummary = TransactionHistory()
                transactionHistoryFeeSummary.itemtype = 1
                transactionHistoriesList?.add(0, transactionHistoryFeeSummary)
            }
            transactionHistoriesList?.addAll(transactionHistories)
            // No adapter is created without a selected card, because the adapter's constructor
            // requires one.
            if (selectedCard != null && transactionHistoriesList != null) adapter =
                CardActivityAdapter(
                    activity,
                    selectedCard!!,
                    transactionHistoriesList!!,
                    appWidgetsProperties,
                    feeSummaryDaoList,
                    this@CardActivity
                )
            adapter?.transSelectedCallback = this@CardActivity
            rvCardActivity?.adapter = adapter
        } else {
            transactionHistoriesList?.addAll(transactionHistories)
            adapter?.notifyDataSetChanged()
        }
        if (pageNo == 0) setLoadingWidgetVisibility(View.GONE) else setLoadingMoreWidgetVisibility(
            View.GONE
        )
        // pageNo advances only after a page has been received, so the next request asks for the
        // following page.
        pageNo++
        if (!transactionHistoriesList.isNullOrEmpty()) {
            // With fee summaries, More needs more than the placeholder row. For example, fee
            // summaries with no transactions give size 1 and hide it, while no fee summaries and
            // one row show it.
            moduleContainerCallback.setMenuBtnVisibility(
                "More", !feeSummaryDaoList.isNullOrEmpty() && transactionHistoriesList!!.size > 1 ||
                        feeSummaryDaoList.isNullOrEmpty()
            )
        } else moduleContainerCallback.setMenuBtnVisibility("More", false)
    }

    /**
     * Shows the progress dialog once, then starts one download for every ImageObjectVo, passing
     * its group index i and item index j. The attachment list must not be null; downloadImages
     * always passes one.
     */
    private fun prepareDownload(
        disputeDetailResponsePayload: ServerResponse<DisputeDetailResponsePayload?>,
        attachmentList: List<ChDocTypesVo?>?,
        caseID: String,
        cardRefNo: String?,
        transId: String?
    ) {
        showProgressDialog()
        for (i in attachmentList!!.indices) {
            if (!attachmentList[i]?.imageObjectVos.isNullOrEmpty()) {
                for (j in attachmentList[i]!!.imageObjectVos!!.indices) downLoadAttachment(
                    disputeDetailResponsePayload,
                    i,
                    j,
                    attachmentList[i]!!.imageObjectVos!![j].binaryFileId,
                    attachmentList,
                    caseID,
                    cardRefNo,
                    transId
                )
            }
        }
    }

    /**
     * Shown when a downloaded file could not be saved, using the same message as a download
     * without file data.
     */
    override fun fileNotSavedDialog() {
        DialogManager.showDialog(activity, RoomDataBaseUtil.getMessageText("465"))
    }

    /**
     * Rebuilds the credit period options in a fixed order: current, last, previous, last six
     * months, year to date, custom range. Start dates get message 249 plus a space as a prefix,
     * and closing dates get message 758 plus ": ", the same texts getParams strips. The current
     * and last objects from the response are changed in place. The method always ends by
     * requesting the first history page.
     */
    private fun reassembleStatementData(statementFilterData: StatementFilterResponse?) {
        var currentData: StatementFilter? = null
        var lastStatementData: StatementFilter? = null
        var previousData: StatementPreviousFilter? = null
        var yearToTodayDate: StatementFilter? = null
        statementfilterDataResponses = ArrayList()
        if (statementFilterData != null) {
            if (statementFilterData.current != null) {
                currentData = statementFilterData.current
                if (currentData != null) currentData.startingDate =
                    if (statementFilterData.current!!.startingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "249"
                    ) + " " + Methods.formatDateLocalized(
                        statementFilterData.current!!.startingDate, activity
                    )
                // The current period's closing label shows today's date, and the server's closing
                // date is moved into statementDate.
                if (currentData != null) currentData.closingDate =
                    RoomDataBaseUtil.getMessageText("758") + ": " + Methods.getCurrentDateFormatted("MMM dd, yyyy")
                if (currentData != null) currentData.statementDate =
                    if (statementFilterData.current!!.closingDate.isNullOrEmpty()) "" else Methods.formatDateLocalized(
                        statementFilterData.current!!.closingDate, activity
                    )
                if (currentData != null) currentData.title = RoomDataBaseUtil.getMessageText("315")
            }
            if (statementFilterData.last != null) {
                // The last statement is passed on for the credit summary before the lines below
                // rewrite its dates with prefixes, so it sees the server's values at that moment.
                setLastStatementData(statementFilterData.last)
                lastStatementData = statementFilterData.last
                if (lastStatementData != null) lastStatementData.startingDate =
                    if (statementFilterData.last!!.startingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "249"
                    ) + " " + Methods.formatDateLocalized(
                        statementFilterData.last!!.startingDate, activity
                    )
                if (lastStatementData != null) lastStatementData.closingDate =
                    if (statementFilterData.last!!.closingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "758"
                    ) + ": " + Methods.formatDateLocalized(
                        statementFilterData.last!!.closingDate, activity
                    )
                if (lastStatementData != null) lastStatementData.title =
                    RoomDataBaseUtil.getMessageText("316")
            }
            if (statementFilterData.previous1 != null) {
                previousData = StatementPreviousFilter().apply {
                    startingDate = if (statementFilterData.previous1!!.startingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "249"
                    ) + " " + Methods.formatDateLocalized(
                        statementFilterData.previous1!!.startingDate, activity
                    )
                    closingDate = if (statementFilterData.previous1!!.closingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "758"
                    ) + ": " + Methods.formatDateLocalized(
                        statementFilterData.previous1!!
                            .closingDate, activity
                    )
                    title = RoomDataBaseUtil.getMessageText("317")
                }
            }
            // The second previous statement goes into the same entry, as its from/to dates
            if (statementFilterData.previous2 != null) {
                // If only the second previous statement exists, a new entry is created with only
                // its from/to dates and the title.
                if (previousData == null) previousData = StatementPreviousFilter()
                previousData.fromDate =
                    if (statementFilterData.previous2!!.startingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                        "249"
                    ) + " " + Methods.formatDateLocalized(
                        statementFilterData.previous2!!.startingDate, activity
                    )
                previousData.toDate = if (statementFilterData.previous2!!.closingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText("758") + ": " + Methods.formatDateLocalized(
                    statementFilterData.previous2!!.closingDate, activity
                )
                previousData.title = RoomDataBaseUtil.getMessageText("317")
            }
            if (statementFilterData.yearToTodayDate != null) {
                yearToTodayDate = StatementFilter().apply {
                    startingDate =
                        if (statementFilterData.yearToTodayDate!!.startingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText(
                            "249"
                        ) + " " + Methods.formatDateLocalized(
                            statementFilterData.yearToTodayDate!!.startingDate, activity
                        )
                    closingDate = if (statementFilterData.yearToTodayDate!!.closingDate.isNullOrEmpty()) "" else RoomDataBaseUtil.getMessageText("758") + ": " + Methods.formatDateLocalized(
                        statementFilterData.yearToTodayDate!!.closingDate, activity
                    )
                    title = RoomDataBaseUtil.getMessageText("10285")
                }
            }
        }

        // Always added to the options, but it is filled with dates and a title only when the
        // session default flag is "1"; otherwise it stays empty.
        var lastSixMonthsData: StatementFilter = StatementFilter()
        if ("1" == SessionCache.getDefaultFlag()) {
            val calendar = Calendar.getInstance()
            val closingDate = calendar.time
            lastSixMonthsData.closingDate = cardActivityUtil.formatDate(closingDate)
            // Calendar.add subtracts six calendar months and clamps the day of month when the
            // earlier month is shorter.
            calendar.add(Calendar.MONTH, -6)
            val startingDate = calendar.time
            lastSixMonthsData.startingDate = cardActivityUtil.formatDate(startingDate)
            lastSixMonthsData.title = RoomDataBaseUtil.getMessageText("392")
            // The helper-formatted dates are localized again and prefixed like every other option,
            // so getParams can strip them the same way.
            lastSixMonthsData.startingDate = RoomDataBaseUtil.getMessageText("249") + " " + Methods.formatDateLocalized(
                lastSixMonthsData.startingDate, activity
            )
            lastSixMonthsData.closingDate = RoomDataBaseUtil.getMessageText("758") + ": " + Methods.formatDateLocalized(
                lastSixMonthsData.closingDate, activity
            )
        }
        val customStmtData = CustomDateRange()
        customStmtData.title = RoomDataBaseUtil.getMessageText("10286")
        // Options that are null are skipped. The six-month and custom entries are always present,
        // so a missing response still leaves two options.
        currentData?.let { statementfilterDataResponses!!.add(it) }
        lastStatementData?.let { statementfilterDataResponses!!.add(it) }
        previousData?.let { statementfilterDataResponses!!.add(it) }
        lastSixMonthsData.let { statementfilterDataResponses!!.add(it) }
        yearToTodayDate?.let { statementfilterDataResponses!!.add(it) }
        customStmtData.let { statementfilterDataResponses!!.add(it) }
        fetchTransactionHistory(getParams(isFiltersApplied), false)
    }

    /**
     * Hides the dispute bar and clears any selection, then redraws the rows.
     */
    private fun resetDisputeView() {
        cwDisputeTrans?.visibility = View.GONE
        cancelDisputeSelectionLayoutChanges()
        cancelDisputeSelectionFncChanges()
        adapter?.notifyDataSetChanged()
    }

    private fun setCardData(cardDao: CardDao?) {
        CardVCUtil.populateCardViewWithScroll(
            cardDao,
            cardbg,
            R.layout.vc_widget_card_picker,
            this@CardActivity,
            "CardPickerView", cardActivityMainScrollNsv
        )
    }

    /**
     * Resets paging, adapters, counts and the shared list in place for card changes and refreshes.
     * filterArrayMap is left alone; onCardSelected clears it separately.
     */
    private fun setDefaultValues() {
        pageNo = 0
        adapter = null
        creditStatementAdapter = null
        totalCountOfTransactions = 0
        totalCountOfTransactionsVisible = 0
        transactionHistoriesList?.clear()
        emptyViewContainer?.visibility = View.GONE
        rvCardActivity?.visibility = View.GONE
        resetDisputeView()
    }

    /**
     * Sizes the counter padding and the cancel button as percentages of the screen, reads the
     * default debit period property, hides the spinners and draws the session's current card
     * before onCardLoad runs. It then sets up the menu buttons.
     */
    private fun setInitialConf() {
        creditStatementContainer?.visibility = View.GONE
        lblCount?.setTextViewPadding(
            AppUtils.percentWidth("10", context),
            AppUtils.percentHeight("3", context), AppUtils.percentWidth("10", context),
            AppUtils.percentHeight("3", context)
        )
        lblCount?.setAlternateText(true)
        btnDisputeSelectedTrans?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        cwDisputeTrans?.visibility = View.GONE
        val btnCancelLayoutParams = btnCancelDisputes?.layoutParams
        btnCancelLayoutParams?.width = AppUtils.percentWidth("90", context)
        creditStatementRV?.layoutManager = LinearLayoutManager(activity)
        rvCardActivity?.layoutManager = LinearLayoutManager(activity)
        val defDurationKeyFromProperties =
            AppUtils.getAppProperty2("card_activity_default_duration")
        if (!defDurationKeyFromProperties.isNullOrEmpty()) defaultTransactionDebitPeriodKey =
            defDurationKeyFromProperties
        loadingWdgt?.hide()
        loadingWdgtLoadMore?.hide()
        if (SessionCache.getInstance2().currentCard != null) {
            CardVCUtil.populateCardViewWithScroll(
                SessionCache.getInstance2().currentCard,
                cardbg,
                R.layout.vc_widget_card_picker,
                this@CardActivity,
                "CardPickerView", cardActivityMainScrollNsv
            )
        }
        moduleContainerCallback.setMenuBtnState("Filter", false)
        setupRightFloatingButtonListener()
        setViewListeners()
    }

    /**
     * Only cards with category "C" get a summary. The property card_actvty_crdt_hide_msg_ids is
     * split on commas, so "a,b" gives ["a","b"] and "a" gives ["a"]; spaces are kept. A new
     * adapter is created each time, and for other categories the container is hidden.
     */
    private fun setLastStatementData(lastStatmentData: StatementFilter?) {
        if (selectedCard != null && selectedCard!!.cardCategory != null && "C".equals(
                selectedCard!!.cardCategory!!,
                ignoreCase = true
            )
        ) {
            var excPattenr: List<String> = ArrayList()
            val excPattern =
                Methods.getDatabaseAppProperty(activity, "card_actvty_crdt_hide_msg_ids")
            if (!excPattern.isNullOrEmpty()) excPattenr =
                if (excPattern.contains(",")) listOf(*excPattern.split(",").toTypedArray()) else listOf(excPattern)
            creditStatementItemsList =
                cardActivityUtil.buildStatementItemsWithFilter(selectedCard, excPattenr, lastStatmentData)
            creditStatementAdapter =
                CardActivityCreditStatementAdapter(
                    vc_id,
                    appWidgetsProperties,
                    creditStatementItemsList
                )
            if (creditStatementRV == null) return
            creditStatementRV!!.adapter = creditStatementAdapter
        } else creditStatementContainer?.visibility = View.GONE
    }

    /**
     * The Filter listener captures cardDao. onRefreshUI later replaces it with one that uses
     * selectedCard and also hides the footer.
     */
    private fun setListeners(cardDao: CardDao) {
        cardbg?.setOnClickListener(this)

        moduleContainerCallback.setMenuBtnListener("Filter", View.OnClickListener {
            cardActivityUtil.showTransactionFilters(cardDao,filterVC, this@CardActivity, showTransActivityFilter, filterArrayMap, statementfilterDataResponses)
        })

        btnMakePayment?.setOnClickListener { openMakePaymentModule(cardDao) }
        minPaymentDueDetailsBtn?.setOnClickListener { openMakePaymentModule(cardDao) }
    }

    /**
     * The member id appears only when show_mbr_id_in_crd_actvty is "Y" and the card has one. It is
     * masked to the last four characters when mask_dda_no is "Y".
     */
    private fun setMemberIdContainer(cardDao: CardDao) {
        if ("Y".equals(
                AppUtils.getAppProperty2("show_mbr_id_in_crd_actvty"),
                ignoreCase = true
            ) && !cardDao.memberId.isNullOrEmpty()
        ) {
            memberIdContainer?.visibility = View.VISIBLE
            if ("Y".equals(AppUtils.getAppProperty2("mask_dda_no"), ignoreCase = true)) showMaskedMemberId =
                true
        } else memberIdContainer?.visibility = View.GONE
        if (memberIdContainer?.visibility == View.VISIBLE && !cardDao.memberId.isNullOrEmpty()) memberId?.text =
            if (showMaskedMemberId) MaskingType.valueOf(LAST4_CHARS)
                .getMaskedText(cardDao.memberId) else cardDao.memberId
    }

    /**
     * Fills the minimum-payment labels and the statement summary only for "C" cards that carry a
     * statement. The make-payment controls are updated for every card, based on selectedCard
     * rather than the argument.
     */
    private fun setMinPaymentData(cardDao: CardDao) {
        if (cardDao.cardCategory != null && "C".equals(
                cardDao.cardCategory, ignoreCase = true
            ) && cardDao.creditCardStatementVo != null
        ) {
            minPaymentDueTextLbl?.text = RoomDataBaseUtil.getMessageText("10233")
            minPaymentDueDateLbl?.text = Methods.formatDateLocalized(
                cardDao.creditCardStatementVo.paymentDueDate, activity
            )
            minPaymentDueAmount?.setAmountText(
                cardDao.currencyCode,
                cardDao.currencySymbol, cardDao.minPaymentDue
            )
            var excPattern: List<String> = ArrayList()
            val excPatternApp =
                Methods.getDatabaseAppProperty(activity, "card_actvty_crdt_hide_msg_ids")
            if (!excPatternApp.isNullOrEmpty()) excPattern =
                if (excPatternApp.contains(",")) listOf(*excPatternApp.split(",").toTypedArray()) else listOf(excPatternApp)
            creditStatementItemsList = cardActivityUtil.buildStatementItems(cardDao, excPattern)
            if (creditStatementAdapter == null) {
                creditStatementAdapter = CardActivityCreditStatementAdapter(
                    vc_id,
                    appWidgetsProperties,
                    creditStatementItemsList
                )
                creditStatementRV?.adapter = creditStatementAdapter
            } else creditStatementAdapter?.notifyDataSetChanged()
        }
        cardActivityUtil.setMakePaymentVisibility(
            minPaymentDueDetailsBtn,
            btnMakePayment,
            selectedCard
        )
    }

    /**
     * The bottom is reached when scrollY is at least the last child's height minus the scroll
     * view's height, while scrolling down. For example, a 3000 px child in a 1000 px view triggers
     * at 2000. No page is requested while loading, once every row is shown, or in selection mode.
     */
    private fun setScrollingListener() {
        cardActivityMainScrollNsv?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val view = v.getChildAt(v.childCount - 1)
            if (view != null && scrollY >= view.measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                if (!isLoading && totalCountOfTransactionsVisible < totalCountOfTransactions) {
                    if (adapter != null && adapter!!.isSelectionMode) return@OnScrollChangeListener
                    isLoading = true
                    fetchTransactionHistory(getParams(isFiltersApplied), true)
                }
            }
        })
    }

    /**
     * Re-registers the menu actions and marks More as closed. Download calls onPermissionsGranted
     * directly with the storage request code. Each More tap announces the state message from the
     * VC property for accessibility, then toggles the sub-menus according to isChecked.
     */
    private fun setupRightFloatingButtonListener() {
        isChecked = false
        moduleContainerCallback?.setMenuBtnState("More", false)
        moduleContainerCallback?.setMenuBtnListener("Email") { emailFile() }
        moduleContainerCallback?.setMenuBtnListener("Download") { onPermissionsGranted(requestCodeStorage) }
        moduleContainerCallback?.setMenuBtnListener("More") {
            if (isChecked) {
                val rightMenuBtn = controller().rightMenuBtn
                if (rightMenuBtn != null) rightMenuBtn.announceForAccessibility(
                    RoomDataBaseUtil.getMessageText(
                        MCPMethods.getVCPropertyValue(this@CardActivity, "ryt_menu_btn_inactive_msg")
                    )
                )
                hideMoreOption()
            } else {
                val rightMenuBtn = controller().rightMenuBtn
                if (rightMenuBtn != null) rightMenuBtn.announceForAccessibility(
                    RoomDataBaseUtil.getMessageText(
                        MCPMethods.getVCPropertyValue(this@CardActivity, "ryt_menu_btn_active_msg")
                    )
                )
                showMoreOption()
            }
        }
    }

    /**
     * Marks More as open and shows its Email and Download actions.
     */
    private fun showMoreOption() {
        isChecked = true
        moduleContainerCallback.setMenuBtnVisibility("Email", true)
        moduleContainerCallback.setMenuBtnVisibility("Download", true)
        moduleContainerCallback.setMenuBtnState("More", true)
    }

    /**
     * Clears stale fee summaries from the previous card first. They are fetched only for
     * non-credit cards with a category when the pre-login flag fetchFeeSummary is "Y". A null
     * category skips straight to checkCardCategory.
     */
    private fun validateFetchFeeSummary(cardDao: CardDao) {
        feeSummaryDaoList = null
        if (cardDao.cardCategory != null && !DebitCreditType.CREDIT.code.equals(
                cardDao.cardCategory,
                ignoreCase = true
            ) &&
            AppManager.getCacheManager().preloginInfoResponse.fetchFeeSummary != null && "Y".equals(
                AppManager.getCacheManager().preloginInfoResponse.fetchFeeSummary, ignoreCase = true
            )
        ) fetchFeeSummary(cardDao) else checkCardCategory(cardDao)
    }

    /**
     * The case payload, stamped with the transaction id, and the selected card are passed as JSON
     * strings. Data is added only to a ModuleContainer, and the screen opens only when the secure
     * menu item for VIEW_DISPUTE_TASK_ID is found.
     */
    fun viewDisputeDetail(
        disputeCaseServerResponse: ServerResponse<DisputeDetailResponsePayload?>, transId: String?,
        caseId: String?
    ) {
        val moduleId = AppUtils.getResourceString(context, VIEW_DISPUTE_TASK_ID)
        val fragment = Methods.createFragment(context, moduleId)
        if (fragment is ModuleContainer) {
            disputeCaseServerResponse.responsePayload?.setDisputedTransactionId(transId)
            val gson = Gson()
            val caseDtoCmp = gson.toJson(disputeCaseServerResponse.responsePayload)
            val cardDao = gson.toJson(selectedCard)
            fragment.addData("disputeCaseObject", caseDtoCmp)
            fragment.addData("Card", cardDao)
            fragment.addData("caseID", caseId)
            fragment.addData("FROM_CARD_ACTIVITY", "Y")
        }
        if (fragment != null) {
            val disputeItem = Methods.findSecureMenuItem(VIEW_DISPUTE_TASK_ID)
            if (disputeItem != null) {
                fragment.dashboardMenuItem = disputeItem
                addFragmentOnTop(fragment)
            }
        }
    }

    /**
     * With previousCard set, the loaded card must share its non-null reference number; otherwise
     * the screen closes and the no-cards screen shows message 11519. Without previousCard, any
     * non-null card loads, and null closes the screen. selectedCard is set before loading because
     * getParams reads it.
     */
    override fun onCardLoad(cardDao: CardDao?) {
        if (previousCard != null) {
            if (cardDao == null || previousCard!!.cardReferenceNo == null || cardDao.cardReferenceNo == null || cardDao.cardReferenceNo != previousCard!!.cardReferenceNo) {
                onBackPressed()
                showNoCardsFoundFragment("11519")
            } else {
                mainLayout?.visibility = View.VISIBLE
                super.onCardLoad(cardDao)
                selectedCard = cardDao
                setCardData(cardDao)
                setListeners(cardDao)
                validateFetchFeeSummary(cardDao)
                setMinPaymentData(cardDao)
                cardActivityUtil.loadTransactionStatuses(cardDao, requireActivity())
                resetDisputeView()
                setMemberIdContainer(cardDao)
            }
        } else if (cardDao != null) {
            mainLayout?.visibility = View.VISIBLE
            super.onCardLoad(cardDao)
            selectedCard = cardDao
            setCardData(cardDao)
            setListeners(cardDao)
            validateFetchFeeSummary(cardDao)
            setMinPaymentData(cardDao)
            cardActivityUtil.loadTransactionStatuses(cardDao, requireActivity())
            resetDisputeView()
            setMemberIdContainer(cardDao)
        } else {
            onBackPressed()
            showNoCardsFoundFragment(null)
        }
    }

    /**
     * Switching cards redraws the card view, resets paging, clears the filter map and FilterCache,
     * resets the left menu and reloads all card data.
     */
    override fun onCardSelected(cardDao: CardDao) {
        super.onCardSelected(cardDao)
        selectedCard = cardDao
        cardbg?.removeAllViews()
        CardVCUtil.populateCardViewWithScroll(
            selectedCard,
            cardbg,
            R.layout.vc_widget_card_picker,
            this@CardActivity,
            "CardPickerView", cardActivityMainScrollNsv
        )
        setDefaultValues()
        filterArrayMap = null
        moduleContainerCallback.setLeftMenuButtonState(false)
        FilterCache.clearFilters()
        validateFetchFeeSummary(cardDao)
        setMinPaymentData(cardDao)
        cardActivityUtil.loadTransactionStatuses(cardDao, requireActivity())
        setMemberIdContainer(cardDao)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Tapping the card area opens the card picker with the current card.
        if (v.id == R.id.cardbg) {
            openCardPicker(selectedCard, null, "showAllCardsWithoutAvailablePurses", "")
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so the id is in place when the base class's
        // creation code runs.
        vc_id = CardActivity::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_card_activity, container, false)
        return contentView
    }

    /**
     * An empty selection only resets the Filter button when defaults are in effect. A non-empty
     * one replaces the filter map, sets the Filter button to show whether any filter differs from
     * its default, resets paging and the list, and requests page 0 with those filters.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any>?) {
        if (!dataSet.isNullOrEmpty()) {
            filterArrayMap = dataSet
            if (isDefFiltersSelected) {
                isDefaultFilterApplied = true
                moduleContainerCallback.setMenuBtnState(
                    "Filter",
                    false
                )
            } else {
                isDefaultFilterApplied = false
                moduleContainerCallback.setMenuBtnState(
                    "Filter",
                    true
                )
            }
            pageNo = 0
            adapter = null
            totalCountOfTransactionsVisible = 0
            transactionHistoriesList?.clear()
            emptyViewContainer?.visibility = View.GONE
            rvCardActivity?.visibility = View.GONE
            cwDisputeTrans?.visibility = View.GONE
            btnDisputeSelectedTrans?.visibility = View.GONE
            isFiltersApplied = true
            fetchTransactionHistory(getParams(true), false)
        } else if (isDefaultFilterApplied) moduleContainerCallback.setMenuBtnState("Filter", false)
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        // The file type chosen in the selector starts the download; a null choice is ignored.
        if (selectedData != null) downloadFile(selectedData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // Waits 250 ms, then shows the file-type selector with this fragment as its callback,
        // which leads to the KeyValuePair onDataSelected.
        Handler(Looper.getMainLooper()).postDelayed({
            val downloadDialog = SelectorFragment("CardFileTypeVC")
            downloadDialog.setBlurredListener(this@CardActivity)
            downloadDialog.setCallback(this@CardActivity)
            showBottomDialogWithBlurredBackground(childFragmentManager, downloadDialog)
        }, 250)
    }

    /**
     * With "refreshUI" set to "Y", the selection is cleared first, which ends selection mode, so
     * the reload branch runs. The flag is set to "N" so the reload happens once. The Filter
     * listener and the right-side buttons are installed again on every refresh outside selection
     * mode.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        val refreshScreen = moduleContainerCallback.getData(REFRESH_SCREEN_UI)
        if ("Y".equals(refreshScreen, ignoreCase = true)) cancelDisputeSelectionFncChanges()
        if (adapter != null && adapter!!.isSelectionMode) controller().hideBottomMenu() else {
            if (selectedCard != null && !refreshScreen.isNullOrEmpty() && "Y".equals(
                    refreshScreen, ignoreCase = true
                )
            ) {
                moduleContainerCallback.addData(REFRESH_SCREEN_UI, "N")
                cardbg?.removeAllViews()
                CardVCUtil.populateCardViewWithScroll(
                    selectedCard,
                    cardbg,
                    R.layout.vc_widget_card_picker,
                    this@CardActivity,
                    "CardPickerView", cardActivityMainScrollNsv
                )
                setDefaultValues()
                if (selectedCard != null) {
                    validateFetchFeeSummary(selectedCard!!)
                    setMinPaymentData(selectedCard!!)
                    cardActivityUtil.loadTransactionStatuses(selectedCard!!, requireActivity())
                }
            }
            if (isDefaultFilterApplied || isScreenLoadingFirstTime) {
                moduleContainerCallback.setMenuBtnState("Filter", false)
                isScreenLoadingFirstTime = false
            }
            moduleContainerCallback.setMenuBtnListener("Filter", View.OnClickListener {
                controller().hideFooterView()
                selectedCard?.let {
                    cardActivityUtil.showTransactionFilters(it, filterVC, this@CardActivity, showTransActivityFilter, filterArrayMap, statementfilterDataResponses)
                }
            })
            setupRightFloatingButtonListener()
        }
    }

    override fun onResume() {
        super.onResume()
        // In selection mode the bottom menu stays hidden. Otherwise More is shown using the same
        // rule as populateServerResponse.
        if (adapter != null && adapter!!.isSelectionMode) controller().hideBottomMenu() else {
            controller().showFadingEdge()
            if (!transactionHistoriesList.isNullOrEmpty()) {
                moduleContainerCallback
                    .setMenuBtnVisibility("More", !feeSummaryDaoList.isNullOrEmpty() && transactionHistoriesList!!.size > 1 || feeSummaryDaoList.isNullOrEmpty())
            } else moduleContainerCallback.setMenuBtnVisibility("More", false)
        }
        setupRightFloatingButtonListener()
    }

    /**
     * Zero selected rows make the counter use its alternate look and disable the dispute button.
     * The count is shown with two digits, so 3 shows "03" and 12 shows "12".
     */
    override fun onTransSelected() {
        val selectedCount = selectedCount
        if (selectedCount == 0) {
            lblCount?.setAlternateText(true)
            lblCount?.setBackgroundColor(PropertyId.ALTRNT_BG_COLOR.propertyId)
            btnDisputeSelectedTrans?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        } else {
            lblCount?.resetFontColor()
            lblCount?.setBackgroundColor(PropertyId.BG_COLOR.propertyId)
            btnDisputeSelectedTrans?.setButtonState(ButtonWidget.ACTIVE_STATE)
        }
        lblCount?.text = String.format(Locale.ENGLISH, "%02d", selectedCount)
    }

    override fun openDisputeDetail(caseId: String?, transId: String?) {
        fetchDisputeCaseDetail(caseId, transId)
    }

    /**
     * A GONE value hides the load-more spinner; any other value shows it.
     */
    fun setLoadingMoreWidgetVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            loadingWdgtLoadMore?.visibility = View.GONE
            loadingWdgtLoadMore?.hide()
        } else {
            loadingWdgtLoadMore?.visibility = View.VISIBLE
            loadingWdgtLoadMore?.show()
        }
    }

    /**
     * Same rule as the load-more spinner, applied to the full-screen spinner.
     */
    fun setLoadingWidgetVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            loadingWdgt?.visibility = View.GONE
            loadingWdgt?.hide()
        } else {
            loadingWdgt?.visibility = View.VISIBLE
            loadingWdgt?.show()
        }
    }

    /**
     * When the screen becomes visible, the parent navigation is updated, and if an activity is
     * attached, isHitAgain is set and onResume runs again to restore the menu state.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, CardActivity::class.java.simpleName)
            if (activity != null) {
                isHitAgain = true
                onResume()
            }
        }
    }

    companion object {
        const val REFRESH_SCREEN_UI = "refreshUI"
        const val LAST_SIX_MONTHS = "LAST_SIX_MONTHS"
        const val LAST4_CHARS = "last4Chars"
        const val VIEW_DISPUTE_TASK_ID = "m_ManageDisputeCases"
        /**
         * Default status key; getParams sends it as historyStatementType, and isDefFiltersSelected
         * counts it as a default.
         */
        const val DEFAULT_TRANSACTION_STATUS_KEY = "B"
        const val DEFAULT_TRANSACTION_STATUS_VALUE = "ALL"
        const val DEFAULT_TRANSACTION_TYPE_KEY = "ALL"
        const val DEFAULT_TRANSACTION_ACTIVITY_KEY = "A"
        /**
         * The number of filters that must be at their defaults when the activity filter is hidden:
         * type, status and period. One more is expected when it is shown.
         */
        const val FILTER_COUNT = 3
    }
}
