/*
 * Drives one step of a dispute-logging flow. It fetches extra dispute settings for the selected
 * card, transactions and dispute type, then draws cells into mainView: a card block/reissue cell
 * with optional digital-wallet questions, an optional correspondence-consent cell and a certify
 * cell. On continue it builds an ordered list of ReviewModel sections and shows a sign-off dialog,
 * and the matching dialog button posts a multipart dispute request. State moves between flow
 * screens through moduleContainerCallback shared objects keyed mostly by DisputeFragmentHelper.
 * The order is setMenuVisibility, then fetchAdditionalInfo, then populateAdditionalInfo, then
 * inflateCells, then drawReissueBlockCell, and initUI must already have run so that mainView
 * exists.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.model.AddiotionalInfoResponse
import com.i2c.mcpcc.logdispute.model.CardReplaceInfo
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.DisputeSuccessResponse
import com.i2c.mcpcc.logdispute.model.DisputedTransactionsDAO
import com.i2c.mcpcc.logdispute.model.ReviewModel
import com.i2c.mcpcc.logdispute.types.DisputeSection
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.listener.TextChangeCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.RadioBtnSelectorWidget
import com.i2c.mobile.base.widget.SeparatorWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.ConcurrentHashMap

/**
 * Most layout fields are lateinit or nullable because they only exist once inflateCells has drawn
 * the cells, and every redraw replaces them.
 */
class DisputeAdditionalInfo : MCPBaseFragment() {
    /**
     * Set only when the additional-info call returns a non-null payload. Drawing, setReIssueFee,
     * proceedReview and the wallet parameters in logDisputeData all read this field.
     */
    private var additionalInfoResp: AddiotionalInfoResponse? = null
    /**
     * Both layouts are assigned in drawReissueBlockCell. digitalAuthQuestionCallback also uses
     * cardReplacementLL, so it can only fire after that draw.
     */
    private lateinit var reissueCardOption: LinearLayout
    private lateinit var cardReplacementLL: LinearLayout
    /**
     * Recomputed on every draw. It is true only when both the dispute type entry and the
     * additional-info response carry "Y" for block card.
     */
    private var blockCard: Boolean = false
    private var edtEmail: BaseWidgetView? = null
    private var tglConsent: ToggleBtnWgt? = null
    private var btnEmailSave: ButtonWidget? = null
    private var lblEmail: LabelWidget? = null
    private var consentEmailAddInfo: LabelWidget? = null
    /**
     * Supplies the shared-data keys and the pageSize used for the wallet padding; it is created on
     * first use.
     */
    internal val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }
    private lateinit var mainView: LinearLayout
    private var btnContinue: ButtonWidget? = null
    private var logDisputeResponse: LogDisputeData? = null
    private var disputeType: String? = null
    /**
     * True when the user taps the block option, or as soon as block is the only option drawn. It
     * decides whether the replacement section sends isBlockCard or a shipping method.
     */
    private var isBlockCardSelected = false
    /**
     * A non-null value makes proceedReview add a REPLACEMENT_VIEW section. It is reset to null at
     * the start of every draw.
     */
    private var selectedShippingMethod: ListResponse? = null;
    /**
     * These three views exist only in the consent cell, so consentChecked must not run unless that
     * cell was drawn.
     */
    private lateinit var emailInputView: LinearLayout
    private lateinit var emailSubInputView: LinearLayout
    private lateinit var emailInfoView: LinearLayout
    private var tvAmountLabel: BaseWidgetView? = null
    private var tvTotalAmount: BaseWidgetView? = null
    /**
     * Inflated fresh on each draw. initializeReissueCardCell and hideReissueCardOption look up
     * their views inside it, so they must run after the inflate.
     */
    private lateinit var replacementCell: View
    private var horizontalSeparator: SeparatorWidget? = null
    private var blockCardSelectorBtn: ButtonWidget? = null
    private var reissueSelectorBtn: ButtonWidget? = null
    private var tvTitleShippingMethod: LabelWidget? = null
    private var tvInfoShippingMethod: LabelWidget? = null
    /**
     * Assigned only in the draw branches where the reissue option is shown.
     */
    private lateinit var reissueCardDetailsCell: LinearLayout
    private var reissueCardHorizontalSeparator: SeparatorWidget? = null

    //---- digitl wallet --//
    private lateinit var llDigitalWallet: LinearLayout
    /**
     * These wallet widgets are looked up only when the response makes a wallet question visible.
     * Otherwise they stay null, and the key getters return "".
     */
    private var tvQuestionAuthDigitalW: LabelWidget? = null
    private var tvQuestionBlockDigitalW: LabelWidget? = null
    private var btnAuthDigitalYesNo: RadioBtnSelectorWidget? = null
    private var btnBlockDigitalWTempPerm: RadioBtnSelectorWidget? = null

    //-- end-digital wallet---//

    private val digitalAuthQuestionCallback: RadioBtnSelectorWidget.Callback =
        RadioBtnSelectorWidget.Callback { answer ->
            if ("Y".equals(answer, true)) {
                cardReplacementLL.visibility = View.GONE
                llDigitalWallet.setPadding(0, 0, 0, AppUtils.percentHeight(logDisputeHelper.pageSize, context))
            } else {
                cardReplacementLL.visibility = View.VISIBLE
                llDigitalWallet.setPadding(0, 0, 0, 0)
            }
        }

/**
 * Runs on each email text change. It enables the save button only when the input widget validates,
 * and does nothing if the view does not hold a DefaultInputWidget.
 */
private val callBack: TextChangeCallback =
        TextChangeCallback {
            val widget = edtEmail?.widgetView as? DefaultInputWidget
            if (widget != null) {
                val isValid = widget.validate()
                btnEmailSave?.setEnable(isValid)
            }
        }

/**
 * Returns true for a null or empty list, or when every transaction's currency code and symbol
 * match the selected card's, ignoring case. It returns false at the first null field or mismatch.
 * For example, a card in USD/$ with transactions [USD/$, EUR/€] fails on the second one. A null
 * selectedCard also gives false for any transaction with non-null codes.
 */
internal fun checkMultiCurrencies(transHistoryList: List<TransactionHistory?>?): Boolean {
    if (!transHistoryList.isNullOrEmpty()) {
        for (transaction in transHistoryList) {
            if (transaction?.currencyCode == null)
                return false
            if (!transaction.currencyCode.equals(selectedCard?.currencyCode, true))
                return false
            if (transaction.currencySymbol == null)
                return false
            if (!transaction.currencySymbol.equals(selectedCard?.currencySymbol, true))
                return false

        }
    }
    // Reached only when no transaction failed a check, which includes the empty-list case.
    return true
}
    /**
     * Filled from shared data at the start of fetchAdditionalInfo. Its email, address and currency
     * drive both the consent cell and the amount labels.
     */
    internal var selectedCard: CardDao? = null
    /**
     * Has two modes. When the card already has an email, only the masked-email label follows the
     * toggle, the input widget stays hidden, and the info text is either restored from its
     * configured properties or swapped for a local message text. When there is no stored email,
     * the input and save button follow the toggle, and the confirmation sub-view appears only for
     * a checked toggle with non-empty, valid text.
     */
    private fun consentChecked(isChecked: Boolean) {
        if (!selectedCard?.email.isNullOrEmpty()) {
            emailInfoView.visibility = View.VISIBLE
            emailInputView.visibility = View.GONE
            lblEmail?.visibility = if (isChecked) View.VISIBLE else View.GONE
            showHideDynamicWidget(edtEmail, false)
            if (isChecked)
                consentEmailAddInfo?.reApplyProperties()
            else consentEmailAddInfo?.text = RoomDataBaseUtil.getMessageText("12959")
        } else {
            emailInfoView.visibility = View.GONE
            emailInputView.visibility = if (isChecked) View.VISIBLE else View.GONE
            btnEmailSave?.visibility = if (isChecked) View.VISIBLE else View.GONE
            // For example, if the toggle is checked and "a@b" fails validate(), this is false and
            // the confirmation stays hidden. If the toggle is unchecked, it is false regardless of
            // the text.
            val nextBtnEnable = (isChecked &&
                    !(edtEmail?.widgetView as? DefaultInputWidget)?.text.isNullOrEmpty()
                    && (edtEmail?.widgetView as? DefaultInputWidget)?.validate() == true)
            emailSubInputView.visibility = if (nextBtnEnable) View.VISIBLE else View.GONE

            val isEmailFill = !(edtEmail?.widgetView as? DefaultInputWidget)?.text.isNullOrEmpty()
            // An empty field always leaves save disabled. A non-empty field keeps whatever state
            // the text callback last set.
            if (!isEmailFill) {
                btnEmailSave?.setEnable(false)
            }
            showHideDynamicWidget(edtEmail, isChecked)
        }
    }

    /**
     * Resets the block and shipping state, decides whether reissue, block and wallet options
     * apply, then wires the selectors. It adds replacementCell to mainView only if at least one of
     * the three is shown, and finally re-runs initMandatoryWidgets.
     */
    private fun drawReissueBlockCell(additionalInfoResp: AddiotionalInfoResponse?) {
        var reIssueCellVisible = false
        blockCard = false
        isBlockCardSelected = false
        selectedShippingMethod = null
        // Reissue is shown only when the response allows it
        // and the dispute type or at least one selected transaction allows it too

        reIssueCellVisible = if (!additionalInfoResp?.isReissueAllowed.isNullOrEmpty()
            && "Y".equals(additionalInfoResp?.isReissueAllowed, true)
            && innerReissueAllowedForTransactions()) {

            // With reissue allowed, a shipping flag of "N" shows reissue without shipping choices.
            // A flag of "Y" needs a non-empty shipping method list. Any other or null flag hides
            // reissue.
            when {
                "N".equals(
                    additionalInfoResp?.isShipMthdAllwd,
                    true
                ) -> true
                "Y".equals(
                    additionalInfoResp?.isShipMthdAllwd,
                    true
                ) -> !additionalInfoResp?.reissueShipMethodsList.isNullOrEmpty()
                else -> false
            }

        } else {
            false
        }

        // Block card is offered only when both the dispute type
        // and the response allow it
        if ((!logDisputeResponse?.disputeTypesMap?.get(disputeType)?.isBlockCardAllowed.isNullOrEmpty())
            && "Y".equals(
                logDisputeResponse?.disputeTypesMap?.get(disputeType)?.isBlockCardAllowed,
                true
            ) && ((!additionalInfoResp?.isBlockCardAllowed.isNullOrEmpty())
            && "Y".equals(additionalInfoResp?.isBlockCardAllowed, true))
        ) {
            blockCard = true
        }

        // The configured properties for this cell are applied recursively before any lookup, so
        // the widgets found below already carry them. The cell is inflated with no parent.
        val vcPropertiesMapAwait = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeCardReplacementCell")
        replacementCell = layoutInflater.inflate(R.layout.view_dispute_replacement_info, null)
        AppUtils.setWidgetPropertiesRecursive(replacementCell as? ViewGroup, vcPropertiesMapAwait)

        // Each lookup unwraps BaseWidgetView.widgetView with safe casts. A missing or differently
        // typed view yields null, and every later use is a safe call.
        val tvBothOptionVisible =
            (replacementCell.findViewById<View>(R.id.tv_section_detail_both_options) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvReplaceOnlyVisible =
            (replacementCell.findViewById<View>(R.id.tv_section_detail_replace_option_only) as? BaseWidgetView)?.widgetView as? LabelWidget
        horizontalSeparator = (replacementCell.findViewById<View>(R.id.horizontal_separator) as? BaseWidgetView)?.widgetView
                as? SeparatorWidget
        blockCardSelectorBtn = (replacementCell.findViewById<View>(R.id.select_no_btn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        reissueCardHorizontalSeparator = (replacementCell.findViewById<View>(R.id.reissue_card_horizontal_separator) as? BaseWidgetView)?.widgetView
                as? SeparatorWidget
        val blockCardOption = replacementCell.findViewById<View>(R.id.blockCard) as? LinearLayout

        reissueCardOption = replacementCell.findViewById<LinearLayout>(R.id.reissue_card)
        cardReplacementLL = replacementCell.findViewById(R.id.cardReplacementLL)
        llDigitalWallet = replacementCell.findViewById(R.id.llDigitalWallet)
        // Remembered so that the wallet questions alone can still cause the cell to be added at
        // the end, even when neither block nor reissue applies.
        val isDigitalWalletShowing: Boolean
        if (additionalInfoResp?.authWalletVisible() == true || additionalInfoResp?.deactivationWVisible() == true) {
            isDigitalWalletShowing = true
            tvQuestionAuthDigitalW = (replacementCell.findViewById<View>(R.id.tvQuestionAuthDigitalW) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvQuestionBlockDigitalW = (replacementCell.findViewById<View>(R.id.tvQuestionBlockDigitalW) as? BaseWidgetView)?.widgetView as? LabelWidget
            btnAuthDigitalYesNo = (replacementCell.findViewById<View>(R.id.btnAuthDigitalYesNo) as? BaseWidgetView)?.widgetView as? RadioBtnSelectorWidget
            btnBlockDigitalWTempPerm = (replacementCell.findViewById<View>(R.id.btnBlockDigitalWTempPerm) as? BaseWidgetView)?.widgetView as? RadioBtnSelectorWidget

            // The keys Y/N and S/F are what getWalletTokenAuthorizedValue and
            // getTokenDeactivationAction return, and those values are sent in logDisputeData. The
            // labels come from the local message table.
            val authDigitalOptions = mutableListOf(
                KeyValuePair("Y", RoomDataBaseUtil.getMessageText("10199")),
                KeyValuePair("N", RoomDataBaseUtil.getMessageText("10291")),
            )
            val blockDigitalOptions = mutableListOf(
                KeyValuePair("S", RoomDataBaseUtil.getMessageText("13625")),
                KeyValuePair("F", RoomDataBaseUtil.getMessageText("13626")),
            )
            btnAuthDigitalYesNo?.intiData(authDigitalOptions)
            btnBlockDigitalWTempPerm?.intiData(blockDigitalOptions)
            // The auth question takes precedence. It shows both questions, hides card replacement
            // until the answer callback says otherwise, and pads the wallet block.
            if (additionalInfoResp?.authWalletVisible() == true) {
                llDigitalWallet.visibility = View.VISIBLE
                cardReplacementLL.visibility = View.GONE
                tvQuestionAuthDigitalW?.visibility = View.VISIBLE
                btnAuthDigitalYesNo?.visibility = View.VISIBLE
                tvQuestionBlockDigitalW?.visibility = View.VISIBLE
                btnBlockDigitalWTempPerm?.visibility = View.VISIBLE
                btnAuthDigitalYesNo?.setQuestionCall(digitalAuthQuestionCallback)
                llDigitalWallet.setPadding(0, 0, 0, AppUtils.percentHeight(logDisputeHelper.pageSize, context))
            } else if (additionalInfoResp?.deactivationWVisible() == true) {
                llDigitalWallet.visibility = View.VISIBLE
                cardReplacementLL.visibility = View.VISIBLE
                tvQuestionAuthDigitalW?.visibility = View.GONE
                btnAuthDigitalYesNo?.visibility = View.GONE
                tvQuestionBlockDigitalW?.visibility = View.VISIBLE
                btnBlockDigitalWTempPerm?.visibility = View.VISIBLE
            }
        } else {
            isDigitalWalletShowing = false
            llDigitalWallet.visibility = View.GONE
            cardReplacementLL.visibility = View.VISIBLE
        }
        // When block is allowed, its selector starts selected. If reissue is also allowed, both
        // selectors appear with the both-options text. Otherwise the reissue controls are hidden
        // and block counts as chosen straight away.
        if (blockCard) {
            blockCardSelectorBtn?.setButtonState(ButtonWidget.SELECTED_STATE)
            if (reIssueCellVisible) {
                tvBothOptionVisible?.setVisibility(View.VISIBLE)
                tvReplaceOnlyVisible?.setVisibility(View.GONE)
                hideReissueCardOption(true)

                reissueSelectorBtn =
                    (replacementCell.findViewById<View>(R.id.select_yes_btn) as? BaseWidgetView)?.widgetView as? ButtonWidget
                reissueCardDetailsCell =
                    replacementCell.findViewById(R.id.reissue_card_details_cell)

                initializeReissueCardCell(additionalInfoResp)
                // Choosing reissue clears the block choice, highlights reissue and reveals the
                // shipping and fee details.
                reissueSelectorBtn?.setOnClickListener(View.OnClickListener {
                    isBlockCardSelected = false
                    reissueSelectorBtn?.setButtonState(ButtonWidget.SELECTED_STATE)
                    blockCardSelectorBtn?.setButtonState(ButtonWidget.ACTIVE_STATE)
                    reissueCardDetailsCell.visibility = View.VISIBLE
                    reissueCardHorizontalSeparator?.visibility = View.GONE
                })
            } else {
                //hide reissue option
                hideReissueCardOption(false)
                isBlockCardSelected = true
            }

            blockCardOption?.visibility = View.VISIBLE
            // Choosing block highlights it, resets the reissue selector and hides the reissue
            // details.
            blockCardSelectorBtn?.setOnClickListener(View.OnClickListener {
                blockCardSelectorBtn?.setButtonState(ButtonWidget.SELECTED_STATE)
                reissueSelectorBtn?.setButtonState(ButtonWidget.ACTIVE_STATE)
                reissueCardDetailsCell.visibility = View.GONE
                isBlockCardSelected = true
            })
            // the replacement cell is always shown when block card is offered
            reIssueCellVisible = true
        } else {
            // Without block there is no choice to make, so the separator goes away and an allowed
            // reissue shows its details directly.
            horizontalSeparator?.visibility = View.GONE
            if (reIssueCellVisible) {
                initializeReissueCardCell(additionalInfoResp)
                reissueCardDetailsCell =
                    replacementCell.findViewById(R.id.reissue_card_details_cell)
                reissueCardDetailsCell.visibility = View.VISIBLE
            } else {
                // With neither block nor reissue allowed, the cell is still added only when the
                // wallet questions are showing.
                reIssueCellVisible = isDigitalWalletShowing
            }

        }
        if (reIssueCellVisible) {
            mainView.addView(replacementCell)
        }

        // Runs after the cell is (maybe) added; inflateCells also posts another run after a delay.
        initMandatoryWidgets()
    }

    /**
     * Collects the request parameters from shared data and calls getAdditionalInfo.
     * cardReferenceNo is sent only when non-empty, the transaction id map comes from
     * MCPMethods.getTransIdMap, and the dispute type code comes from the shared key. A progress
     * dialog stays up until either callback path runs.
     */
    private fun fetchAdditionalInfo() {
        selectedCard =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedCardKey) as? CardDao

        val addiotionalInfoParams: MutableMap<String, String?> =
            ConcurrentHashMap<String, String?>()
        if (!selectedCard?.cardReferenceNo.isNullOrEmpty()) {
            addiotionalInfoParams["cardReferenceNo"] = selectedCard?.cardReferenceNo.toString()
        }
        val transactions =
            moduleContainerCallback?.getSharedObjData("DisputeSelectedTrans") as? List<TransactionHistory?>
        val buildTransIdParams = MCPMethods.getTransIdMap(transactions)
        addiotionalInfoParams.putAll(buildTransIdParams)
        addiotionalInfoParams["disputeReqObj.dispTypeCode"] =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String

        val addiotionalInfoCall =
            AppManager.getServiceManager().getService(DisputeLogService::class.java)
        val addiotionalInfo = addiotionalInfoCall.getAdditionalInfo(addiotionalInfoParams)
        showProgressDialog()
        // On error the base handling runs first, then the progress dialog closes. On success the
        // payload is stored and drawn only when it is non-null, and the dialog closes in both
        // cases.
        addiotionalInfo.enqueue(object : RetrofitCallback<ServerResponse<AddiotionalInfoResponse>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(addiotionalInfoResponse: ServerResponse<AddiotionalInfoResponse>?) {
                val addiotionalInfoResp: AddiotionalInfoResponse? =
                    addiotionalInfoResponse?.getResponsePayload()
                if (addiotionalInfoResp != null) {
                    this@DisputeAdditionalInfo.additionalInfoResp = addiotionalInfoResp
                    populateAdditionalInfo();
                }
                hideProgressDialog()
            }
        })
    }

    /**
     * Returns the key of the selected temporary/permanent option, or "" when nothing is selected
     * or the widget was never looked up.
     */
    private fun getTokenDeactivationAction() : String {
        return btnBlockDigitalWTempPerm?.getSelectedKeyValue()?.key ?: ""
    }

    /**
     * Returns "Y" or "N" from the auth question, or "" when it is unanswered or absent.
     */
    private fun getWalletTokenAuthorizedValue() : String {
        return btnAuthDigitalYesNo?.getSelectedKeyValue()?.key ?: ""
    }

    /**
     * true shows the reissue option, the horizontal separator, the block selector button and the
     * vertical separator; false hides all four.
     */
    private fun hideReissueCardOption(show: Boolean) {
        reissueCardOption.visibility = if (show) View.VISIBLE else View.GONE
        horizontalSeparator?.visibility = if (show) View.VISIBLE else View.GONE
        blockCardSelectorBtn?.visibility = if (show) View.VISIBLE else View.GONE
        ((replacementCell.findViewById<View>(R.id.vetical_separator_no) as? BaseWidgetView)?.widgetView as? SeparatorWidget)
            ?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Clears mainView first, so a refetch redraws instead of stacking cells. The order is
     * replacement cell, then the optional consent cell, then the certify cell, which is inflated
     * early but added last.
     */
    private fun inflateCells() {
        mainView.removeAllViews()
        val certifyCell: View
        certifyCell = layoutInflater.inflate(R.layout.view_dispute_certify_cell, null)

        drawReissueBlockCell(additionalInfoResp)
        // A null or empty channel flag hides the consent cell. Any value other than "N" shows it,
        // and proceedReview applies the same test.
        if (!logDisputeResponse?.showDisputeCorspChnl.isNullOrEmpty()
            && !"N".equals(logDisputeResponse?.showDisputeCorspChnl, true)) {
            val view = layoutInflater.inflate(R.layout.view_dispute_consent_info_cell, null)
            val vcPropertiesMapAwait = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeConsentCell")
            AppUtils.setWidgetPropertiesRecursive(view as? ViewGroup, vcPropertiesMapAwait)
            mainView.addView(view)

            btnEmailSave = (view.findViewById<View>(R.id.btnEmailSave) as? BaseWidgetView)?.widgetView as? ButtonWidget
            emailInputView = view.findViewById(R.id.emailInputView)
            emailSubInputView = view.findViewById(R.id.emailSubInputView)
            emailInfoView = view.findViewById(R.id.emailInfoView)
            tglConsent = (view.findViewById<View>(R.id.tglConsent) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
            edtEmail = view.findViewById(R.id.edtEmail)
            lblEmail = (view.findViewById<View>(R.id.lblEmail) as? BaseWidgetView)?.widgetView as? LabelWidget
            consentEmailAddInfo = (view.findViewById<View>(R.id.consentEmailAddInfo)
                    as? BaseWidgetView)?.widgetView as? LabelWidget
            // Tapping save reveals the confirmation view and enables continue.
            btnEmailSave?.setTouchListener {
                emailSubInputView.visibility = View.VISIBLE
                btnContinue?.setEnable(true)
            }
            (edtEmail?.widgetView as? DefaultInputWidget) ?.setCallback(callBack)
            tglConsent?.setStateChangeListener { isChecked ->
                this.consentChecked(isChecked)
            }
            // With no stored email, the toggle starts off and continue stays disabled until save
            // is tapped. With a stored email, the masked address is shown and the toggle starts
            // on.
            if (selectedCard?.email.isNullOrEmpty()) {
                tglConsent?.setState(false)
                consentChecked(false)
                btnContinue?.setEnable(false)
            } else {
                lblEmail?.text =
                    Methods.maskEmailAddress(selectedCard?.email)
                tglConsent?.setState(true)
            }
        }
        val vcPropertiesMapAwait = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeAcknowledgementCell")
        AppUtils.setWidgetPropertiesRecursive(certifyCell as? ViewGroup, vcPropertiesMapAwait)
        mainView.addView(certifyCell)
        val tglCertify = (certifyCell.findViewById<View>(R.id.tglCertify) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        // the certify toggle needs no action of its own
        tglCertify?.setStateChangeListener { }
        // initMandatoryWidgets runs again after 300 ms on the main looper, after the cells have
        // been added.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({initMandatoryWidgets()}, 300)
    }

    /**
     * Must run before any draw because it assigns the lateinit mainView. Continue opens the review
     * dialog, and cancel behaves like the left button.
     */
    private fun initUI() {
        mainView = contentView.findViewById(R.id.mainView)
        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel =
            (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        btnContinue?.setTouchListener { proceedReview() }
        btnCancel?.setTouchListener { onLeftButtonClicked() }
    }

    /**
     * Fills the reissue details: the shipping address, the reissue fee, the shipping method
     * section with its default choice, the card program name and the card design image.
     */
    private fun initializeReissueCardCell(additionalInfoResp: AddiotionalInfoResponse?) {
        tvTitleShippingMethod =
            (replacementCell.findViewById<View>(R.id.tvTitleShippingMethod) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvInfoShippingMethod =
            (replacementCell.findViewById<View>(R.id.tvInfoShippingMethod) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvShippingAddres =
            (replacementCell.findViewById<View>(R.id.tvShippingAddres) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvAmountLabel = replacementCell.findViewById(R.id.tvAmountLabel)
        val shippigAddressInfo =
            replacementCell.findViewById<View>(R.id.shippigAddressInfo) as? LinearLayout
        val llShippingDetails =
            replacementCell.findViewById<View>(R.id.llShippingDetails) as? LinearLayout
        val llSelectedShippingMeth =
            replacementCell.findViewById<View>(R.id.llSelectedShippingMethod) as? RelativeLayout
        tvTotalAmount = replacementCell.findViewById(R.id.tvTotalAmount)
        val amountRep = replacementCell.findViewById<View>(R.id.amountRep) as? BaseWidgetView

        // The address section is shown when completeAddress is non-empty, and its label shows
        // address.
        if (!selectedCard?.completeAddress.isNullOrEmpty()) {
            tvShippingAddres?.text = selectedCard?.address
            shippigAddressInfo?.visibility = View.VISIBLE
        } else shippigAddressInfo?.visibility = View.GONE

        amountRep?.widgetView?.applyMargins("0,20,20,0")

        (amountRep?.widgetView as? LabelWidget)?.setAmountText(selectedCard?.currencyCode,
            selectedCard?.currencySymbol,(additionalInfoResp?.reissueFeeAmount));

        // When shipping choice is off, the shared shipping amount is removed, the shipping details
        // are hidden and the total is set to 0.0.
        if ("N".equals(additionalInfoResp?.isShipMthdAllwd, true)) {
            //if shipping is not allowed then hide shipping details
            baseModuleCallBack?.removeWidgetSharedData("rep_card_amount")
            llShippingDetails?.visibility = View.GONE
            setReIssueFee(0.0)
        } else {
            // When both a default key and a list exist, the first method whose key matches
            // ignoring case is selected. With no match, nothing is selected and the default stays
            // null. Otherwise the first list entry is used, and a null list gives null, which
            // setShippingMethodSelected ignores.
            var defaultShippingMethod: ListResponse? = null
            if (!additionalInfoResp?.crdReIsuDfltShipMthd.isNullOrEmpty() &&
                    !additionalInfoResp?.reissueShipMethodsList.isNullOrEmpty()) {
                //scan all response for fetching default shipping method
                for (i in 0 until additionalInfoResp?.reissueShipMethodsList!!.size) {
                    if (!additionalInfoResp.reissueShipMethodsList?.get(i)?.key.isNullOrEmpty()) {
                        if (additionalInfoResp.reissueShipMethodsList?.get(i)?.key.equals(
                                additionalInfoResp.crdReIsuDfltShipMthd,
                                true
                            )
                        ) {
                            defaultShippingMethod = additionalInfoResp.reissueShipMethodsList?.get(i)
                            setShippingMethodSelected(additionalInfoResp.reissueShipMethodsList?.get(i))
                            break
                        } else {
                            continue
                        }
                    }
                }
            } else {
                defaultShippingMethod = additionalInfoResp?.reissueShipMethodsList?.get(0)
                setShippingMethodSelected(additionalInfoResp?.reissueShipMethodsList?.get(0))
            }
            // Shares the default method's fixRate under "rep_card_amount", which is null when no
            // default was found.
            baseModuleCallBack?.addWidgetSharedData("rep_card_amount", defaultShippingMethod?.extras?.fixRate)

            // Opens the shipping-method selection screen and hands it the whole response. The
            // chosen method comes back through selectedShippingMethodKey in setMenuVisibility.
            llSelectedShippingMeth?.setOnClickListener(View.OnClickListener { v: View? ->
                moduleContainerCallback.addSharedDataObj(logDisputeHelper.additionalInfoRespKey,
                    additionalInfoResp)
                moduleContainerCallback?.jumpTo(DisputeShipingMethodSelection::class.java.simpleName)
            })
        }
        val lblCardType = (replacementCell.findViewById<View>(R.id.lblCardType) as? BaseWidgetView)?.widgetView as? LabelWidget
        val imgCard = (replacementCell.findViewById<View>(R.id.imgCard) as? BaseWidgetView)?.widgetView as? ImageWidget


        lblCardType?.text = selectedCard?.cardProgrameName

        // Falls back to the placeholder when there is no design, no image data, or decodeBitmap
        // returns null.
        if (additionalInfoResp?.cardDesign == null || additionalInfoResp.cardDesign?.cardDesignImage == null) imgCard?.setImage(
            R.drawable.ic_common_placeholder) else {
            val bitmap = AppUtils.decodeBitmap(
                additionalInfoResp.cardDesign?.cardDesignImage, activity)
            if (bitmap == null) {
                imgCard?.setImage(R.drawable.ic_common_placeholder)
            } else {
                imgCard?.setBitmapImage(bitmap)
            }
        }
    }

    /**
     * Requires a dispute type with an entry in disputeTypesMap, otherwise it returns false. The
     * type's own "Y" flag wins. Otherwise any one selected transaction with a "Y" flag is enough.
     * For example, a type flag "N" with transactions flagged [N, Y] gives true.
     */
    private fun innerReissueAllowedForTransactions(): Boolean {
        if (!disputeType.isNullOrEmpty() && logDisputeResponse != null
                && logDisputeResponse?.disputeTypesMap != null &&
                logDisputeResponse?.disputeTypesMap?.get(disputeType) != null) {

            //check if reissue is allowed for the dispute type
            if (!logDisputeResponse?.disputeTypesMap?.get(disputeType)?.isReissueAllowed.isNullOrEmpty()
                && "Y".equals(logDisputeResponse?.disputeTypesMap?.get(disputeType)?.isReissueAllowed, true)) {
                return true
            }

            //check if transaction level reissue allowed, at least one transaction is allowed reissue
            val transactions =
                moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedTransKey) as?
                        List<TransactionHistory>
            if (!transactions.isNullOrEmpty()) {
                for (trans in transactions) {
                    if (isTransactionReissueAllowed(trans)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Only a non-empty value equal to "Y", ignoring case, counts; null, empty or any other value
     * gives false.
     */
    private fun isTransactionReissueAllowed(trans: TransactionHistory?): Boolean {
        return (!trans?.isReissueAllowed.isNullOrEmpty()
                && "Y".equals(trans?.isReissueAllowed, true))
    }

    /**
     * Both shared values must be read before inflateCells, because the draw logic reads
     * logDisputeResponse and disputeType.
     */
    private fun populateAdditionalInfo() {
        logDisputeResponse =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData

        disputeType =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        inflateCells()
    }

    /**
     * Builds the review sections in a fixed order: info note, dispute, card usage if answered,
     * replacement, additional note, correspondence if consented, and footer. It stores the consent
     * choice in shared data, then shows the sign-off dialog.
     */
    private fun proceedReview() {
        val reviewModelList = ArrayList<ReviewModel>()

        var model = ReviewModel(DisputeSection.INFO_NOTE_VIEW)
        reviewModelList.add(model)
        model = ReviewModel(DisputeSection.DISPUTE_VIEW)
        model.disputedTransactionsDAO =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeTransactionInfoKey) as?
                    DisputedTransactionsDAO
        reviewModelList.add(model)

        val qaList =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeCardUsageInfoKey) as? List<DynamicQuestionRequest>
        // The card-usage section is added only when shared answers exist.
        if (!qaList.isNullOrEmpty()) {
            model = ReviewModel(DisputeSection.CARD_USAGE_VIEW)
            model.selectedQuestionAnswers = qaList
            reviewModelList.add(model)
        }
        // A replacement section exists when a shipping method is set or block was chosen. For
        // example, reissue with shipping "N" has neither and adds no section.
        if (selectedShippingMethod != null || isBlockCardSelected) {
            model = ReviewModel(DisputeSection.REPLACEMENT_VIEW)
            val cardReplaceInfo = CardReplaceInfo()
            cardReplaceInfo.selectedShippingMethod = selectedShippingMethod
            cardReplaceInfo.cardDesignInfo = additionalInfoResp
            cardReplaceInfo.shippingAddress = selectedCard?.address
            model.replacementObj = cardReplaceInfo
            reviewModelList.add(model)
        }
        val addNote =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.additionalNoteTextKey) as? String
        if (!addNote.isNullOrEmpty()) {
            model = ReviewModel(DisputeSection.ADDITIONAL_VIEW)
            model.addtionalNote = addNote
            reviewModelList.add(model)
        }
        // Starts from the typed email. When consent is on and the card has a stored email, the
        // stored one replaces it.
        var email: String? =
            (edtEmail?.widgetView as? DefaultInputWidget)?.text

        // The consent choice is kept as Y/Y or N/N under disputeConsentKey, and logDisputeData
        // sends its key as the channel. When the consent cell is hidden, the key is removed so no
        // channel is sent.
        if (!logDisputeResponse?.showDisputeCorspChnl.isNullOrEmpty() &&
            !"N".equals(logDisputeResponse?.showDisputeCorspChnl, true)) {

            val consentCorrespondence = KeyValuePair()
            if (tglConsent?.isChecked() == true) {
                if (!selectedCard?.email.isNullOrEmpty()) {
                    email = selectedCard?.email
                }
                consentCorrespondence.key = "Y"
                consentCorrespondence.value = "Y"
                model = ReviewModel(DisputeSection.CORRESPONDENCE_VIEW)
                model.email = email
                reviewModelList.add(model)
            } else {
                consentCorrespondence.key = "N"
                consentCorrespondence.value = "N"
            }
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputeConsentKey,
                consentCorrespondence)
        } else {
            moduleContainerCallback?.removeSharedDataObj(logDisputeHelper.disputeConsentKey)
        }

        model = ReviewModel(DisputeSection.FOOTER_VIEW)
        reviewModelList.add(model)
        val dlg =
            GenericInfoDialog(
                activity,
                "LogDisputeSignOffDlg",
                this
            )


        (activity as? BaseActivity)?.showBlurredDialog(dlg)

        // Any button dismisses the dialog, but only button code "5" logs the dispute with the list
        // built above.
        dlg.setClickCallBack(object : DialogCallback {
            override fun onButtonClick(buttonCode: String?, customData: String?) {
                if ("5".equals(buttonCode, true)) {
                    logDisputeData(this@DisputeAdditionalInfo, reviewModelList)
                }
                dlg.dismiss()
            }

            override fun onTextChange(text: String?) {}
        })
    }

    /**
     * A null fee falls back to the response's reissueFeeAmount when that is numeric, so null with
     * "12.5" gives 12.5. The result is shared as "total" and shown in the card's currency.
     */
    private fun setReIssueFee(fee: Double?) {
        var fee = fee
        if (AppUtils.isDoubleValue(additionalInfoResp?.reissueFeeAmount) && fee == null) {
            fee = 0.0 + (additionalInfoResp?.reissueFeeAmount?.toDouble() ?: 0.0)
        }
        baseModuleCallBack?.addWidgetSharedData("total",fee.toString())
        ((tvTotalAmount?.widgetView) as? LabelWidget)
            ?.setAmountText(selectedCard?.currencyCode, selectedCard?.currencySymbol,fee.toString())
    }

    /**
     * Ignores null. Otherwise it stores the method, shows its name, description and fixRate, and
     * shares fixRate as "rep_card_amount". The total is fixRate when numeric and 0.0 otherwise, so
     * "5.00" gives total "5.0".
     */
    private fun setShippingMethodSelected(shippingMethod: ListResponse?) {
        if (shippingMethod == null)
            return
        selectedShippingMethod = shippingMethod
        tvTitleShippingMethod?.text = shippingMethod.value
        tvInfoShippingMethod?.text = shippingMethod.desc
        (tvAmountLabel?.widgetView as? LabelWidget)
            ?.setAmountText(selectedCard?.currencyCode, selectedCard?.currencySymbol ,  shippingMethod.extras.fixRate)
        baseModuleCallBack.addWidgetSharedData("rep_card_amount",  shippingMethod.extras.fixRate)
        setReIssueFee(if (AppUtils.isDoubleValue(shippingMethod.extras.fixRate)) shippingMethod.extras.fixRate?.toDouble() ?: 0.0 else 0.0)
    }

    /**
     * Builds text/plain form parts from shared data and the review models, then posts them with
     * the attachments list through logDispute. The wallet block runs after the review loop, so its
     * values overwrite earlier shipping and block parts.
     */
    fun logDisputeData(
        baseFrgmt: MCPBaseFragment?,
        reviewModelsList: List<ReviewModel>?,
    ) {
        val context = baseFrgmt?.activity
        val logDisputeParamsMap: MutableMap<String, RequestBody> = ConcurrentHashMap()

        var attachments = ArrayList<MultipartBody.Part?>()
        // The card is read here with a literal key, and cardReferenceNo is sent only when
        // non-null.
        val selectedCard = moduleContainerCallback?.getSharedObjData("DisputeSelectedCard") as? CardDao
        val consentKeyValue = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeConsentKey)
                as? KeyValuePair
        if (selectedCard != null) {
            val cardReferenceNo = selectedCard.cardReferenceNo
            if (cardReferenceNo != null) {
                logDisputeParamsMap["cardReferenceNo"] =
                    cardReferenceNo.toRequestBody("text/plain".toMediaTypeOrNull())
            }
        }
        // The channel part is the stored consent key, Y or N, and it is absent after proceedReview
        // removed the consent.
        if (consentKeyValue != null) {
            val key = consentKeyValue.key
            if (key != null) {
                logDisputeParamsMap["disputeReqObj.channel"] =
                    key.toRequestBody("text/plain".toMediaTypeOrNull())
            }
        }

        val dispTypeCode = moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        if (dispTypeCode != null) {
            logDisputeParamsMap["disputeReqObj.dispTypeCode"] =
                dispTypeCode.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        if (!reviewModelsList.isNullOrEmpty()) {
            for (i in reviewModelsList.indices) {
                val model = reviewModelsList[i]

                // Only the replacement, additional-note and correspondence sections add parts; the
                // other sections add none.
                when (model.viewType) {
                    DisputeSection.REPLACEMENT_VIEW -> {
                        // A block choice sends isBlockCard "Y". Otherwise the chosen shipping
                        // method key is sent if there is one.
                        if (!isBlockCardSelected) {
                            if (model.replacementObj?.selectedShippingMethod?.key != null) {
                                logDisputeParamsMap["disputeReqObj.shippingMethod"] =
                                    model.replacementObj?.selectedShippingMethod?.key.toString()
                                        .toRequestBody("text/plain".toMediaTypeOrNull())
                            }
                        } else {
                            logDisputeParamsMap["disputeReqObj.isBlockCard"] =
                                "Y".toRequestBody("text/plain".toMediaTypeOrNull())
                        }
                    }
                    DisputeSection.ADDITIONAL_VIEW -> {
                        if (model.addtionalNote != null) {
                            logDisputeParamsMap["disputeReqObj.additionalNote"] =
                                model.addtionalNote.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                        }
                    }
                    DisputeSection.CORRESPONDENCE_VIEW -> {
                        if (model.email != null) {
                            logDisputeParamsMap["disputeReqObj.email"] =
                                model.email.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                        }
                    }
                    else -> {}
                }
            }
        }

        val attachmentList =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.caseLevelAttachmentsKey) as? List<ChDocTypesVo>

        // Transaction and attachment parts are added only when selected transactions are in shared
        // data. The same attachments list passed here is the one sent as the multipart parts.
        if (moduleContainerCallback?.getSharedObjData("DisputeSelectedTrans") != null) {
            val transactions =
                moduleContainerCallback?.getSharedObjData("DisputeSelectedTrans") as List<TransactionHistory?>
            val buildDisputeTransBeanParams = MCPMethods.getTransIdsParamsMap(
                    baseFrgmt,
                    attachments,
                    transactions,
                    attachmentList,
                    "text/plain"
                )
            logDisputeParamsMap.putAll(buildDisputeTransBeanParams)
        }
        // Card-usage answers become parts through MCPMethods.getDisputeInfoParamsMap.
        if (moduleContainerCallback.getSharedObjData("DisputeCardUsageInfo") != null) {
            val list =
                moduleContainerCallback.getSharedObjData("DisputeCardUsageInfo") as List<DynamicQuestionRequest>
            val buildDisputeQuestionParams = MCPMethods.getDisputeInfoParamsMap(list,
                "text/plain")
            logDisputeParamsMap.putAll(buildDisputeQuestionParams)
        }
        // With the auth question, both wallet answers are sent, as "" when unanswered. An
        // authorized "Y" also blanks shippingMethod and isBlockCard, replacing any values set
        // above.
        if (additionalInfoResp?.authWalletVisible() == true) {
            logDisputeParamsMap["disputeReqObj.isWalletTokenAuthorized"] =
                getWalletTokenAuthorizedValue().toRequestBody("text/plain".toMediaTypeOrNull())
            logDisputeParamsMap["disputeReqObj.tokenDeactivationAction"] =
                getTokenDeactivationAction().toRequestBody("text/plain".toMediaTypeOrNull())
            if ("Y".equals(getWalletTokenAuthorizedValue(), true)) {
                // cancel shipping methods and replacement option here.
                logDisputeParamsMap["disputeReqObj.shippingMethod"] = "".toRequestBody("text/plain".toMediaTypeOrNull())
                logDisputeParamsMap["disputeReqObj.isBlockCard"] = "".toRequestBody("text/plain".toMediaTypeOrNull())
            }
        } else if (additionalInfoResp?.deactivationWVisible() == true) {
            logDisputeParamsMap["disputeReqObj.tokenDeactivationAction"] =
                getTokenDeactivationAction().toRequestBody("text/plain".toMediaTypeOrNull())
        }
        val logRecordCall = AppManager.getServiceManager().getService(
            DisputeLogService::class.java).logDispute(attachments, logDisputeParamsMap)
        // The progress dialog stays up until onRefreshSuccess hides it.
        showProgressDialog()
        // The answer's case number, date, count and total go to the success screen, which opens once
        // the card list is refreshed (onRefreshSuccess).
        logRecordCall.enqueue(LogDisputeResponseCallback(activity, this))
    }

    /**
     * initUI runs here, once the fragment's view exists, so mainView and the buttons are ready
     * before any fetch draws into them.
     */
    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate runs and is the class simple name.
        vc_id = DisputeAdditionalInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching. contentView is kept for the lookups in initUI.
        contentView = inflater.inflate(
            R.layout.fragment_dispute_additional_info, container,
            false
        )
        return contentView
    }

    /**
     * Flags the return to the details screen under additionalInfoToDetailsKey, jumps there, and
     * reports the click as handled.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.additionalInfoToDetailsKey, true)
        moduleContainerCallback?.jumpTo(LogDisputeDetails::class.java.simpleName)
        return true
    }

    /**
     * Called once the card list refresh after logging succeeds. It closes the progress dialog from
     * logDisputeData and opens the success screen.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>?) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        hideProgressDialog()

        moduleContainerCallback?.jumpTo(FileDisputeSuccess::class.java.simpleName)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Used as the hook for when the page becomes visible. Arriving from the details screen
        // resets the flag to false and refetches, which redraws everything.
        if (menuVisible) {
            val isFromDisputeDetails = moduleContainerCallback?.getSharedObjData(logDisputeHelper.isFromDisputeDetailsKey)
            if (isFromDisputeDetails != null && (isFromDisputeDetails as? Boolean) == true) {
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isFromDisputeDetailsKey, false)
                fetchAdditionalInfo()
            } else {
                // Coming back from shipping selection applies the chosen method, consumes its key
                // and sets the details flag to null, so no refetch replaces the choice.
                if(moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedShippingMethodKey) != null) {
                    var shippingMethod = moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedShippingMethodKey) as? ListResponse
                    setShippingMethodSelected(shippingMethod)
                    moduleContainerCallback?.removeSharedDataObj(logDisputeHelper.selectedShippingMethodKey)
                    moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isFromDisputeDetailsKey, null)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
