/*
 * Shows a list of transfer records as expandable RecyclerView rows, each inflated from one layout
 * of label, image and button widgets. onBindViewHolder drives each row: it writes the record's
 * fields into the widget cache and the fragment's shared data, opens or closes the detail sections
 * from the record's isExpanded flag, and fills the labels through setData. It then either tags the
 * container widget with a map of the record's values or wires a tap that toggles expansion.
 * Expansion state lives in the records themselves, so a toggle flips one record, clears the rest
 * and rebinds all rows. Accessibility delegates read the same flag to label the click action and
 * announce the row's state.
 */
package com.i2c.mcpcc.trasnferhistory.adapters

import android.animation.LayoutTransition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.trasnferhistory.fragments.TransferHistory
import com.i2c.mcpcc.trasnferhistory.fragments.TransferHistorySearchVC
import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.TextEllipsize
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mcpcc.transfer.api.TransferDetailApi
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Call

/**
 * The list is kept by reference and its records' isExpanded flags are written in place.
 * baseFragment is nullable, but several paths use !! on it, so binding needs a non-null fragment.
 */
class TransferHistoryNewAdapter(
    private val baseFragment: BaseFragment?, private val card: CardDao?,
    private val transferDAOList: List<TransferDAO>?, private val appWidgetsProperties: Map<String, Map<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Written only by expand and left unchanged by collapse, so it holds the most recently
     * expanded position rather than the row that is open now.
     */
    var expandedPosition = -1
        private set
    /**
     * These hold the ellipsize and max-lines values that expand reads from txtTransferFunds, and
     * collapse applies them again. They are shared by all rows and stay null until some expanded
     * row has both properties configured.
     */
    private var ellipsize: String? = null
    private var maxLines: String? = null

    /**
     * Every child is looked up once, when the holder is created. Most ids point at BaseWidgetView
     * wrappers whose widgetView is cast to the concrete widget, so a wrapper holding another
     * widget type throws ClassCastException here.
     */
    inner class ViewItemHolder(itemView: View) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, baseFragment) {

        var llTransferDetails: LinearLayout
        var llCardDynamicFields: LinearLayout
        var lnrCommentSection: LinearLayout
        var lytReasonSection: LinearLayout
        var txtMerchantName: LabelWidget
        var txtTransferFunds: LabelWidget
        var txtTransferType: LabelWidget
        var txtTransactionDate: LabelWidget
        var txtAmount: LabelWidget
        var txtCardNo: LabelWidget
        /**
         * Declared nullable, though init assigns it through a non-null cast; setData still checks
         * it for null before use.
         */
        var btnRepeatTransaction: ButtonWidget?
        var imgTransactionType: ImageWidget
        var txtComments: LabelWidget
        var txtReason: LabelWidget
        var containerWdgt: BaseWidgetView
        var topLinear: LinearLayout

        init {
            txtAmount = (itemView.findViewById<View>(R.id.txtAmount) as BaseWidgetView).widgetView as LabelWidget
            txtMerchantName = (itemView.findViewById<View>(R.id.txtMerchantName) as BaseWidgetView).widgetView as LabelWidget
            txtTransferFunds = (itemView.findViewById<View>(R.id.txtTransferFunds) as BaseWidgetView).widgetView as LabelWidget
            txtTransferType = (itemView.findViewById<View>(R.id.txtTransferType) as BaseWidgetView).widgetView as LabelWidget
            txtCardNo = (itemView.findViewById<View>(R.id.txtCardNo) as BaseWidgetView).widgetView as LabelWidget
            txtTransactionDate = (itemView.findViewById<View>(R.id.txtTransactionDate) as BaseWidgetView).widgetView as LabelWidget
            // The section layouts are plain LinearLayouts, looked up directly with no widget
            // wrapper to unwrap.
            llTransferDetails = itemView.findViewById(R.id.llTransferDetails)
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields)
            lnrCommentSection = itemView.findViewById(R.id.lytCommentSection)
            btnRepeatTransaction = (itemView.findViewById<View>(R.id.btnRepeatTransaction) as BaseWidgetView).widgetView as ButtonWidget
            imgTransactionType = (itemView.findViewById<View>(R.id.imgTransactionType) as BaseWidgetView).widgetView as ImageWidget
            txtComments = (itemView.findViewById<View>(R.id.txtComments) as BaseWidgetView).widgetView as LabelWidget
            txtReason = (itemView.findViewById<View>(R.id.txtReason) as BaseWidgetView).widgetView as LabelWidget
            // The container is kept as the wrapper itself, because onBindViewHolder checks its
            // inner widget for a touch-type property to choose between tagging and a click
            // listener.
            containerWdgt = itemView.findViewById(R.id.containerWdgt)
            topLinear = itemView.findViewById(R.id.topLinear)
            lytReasonSection = itemView.findViewById(R.id.lytReasonSection)
        }
    }

    /**
     * Publishes one record to both the widget cache and the fragment's shared data. Currency keys
     * are written only when both currencies are present and differ; otherwise they are removed, so
     * a row without conversion clears values left by an earlier bound row. Example: USD to EUR
     * sets all five cache keys and ExRate, while USD to USD removes them and sets ExRate to null.
     */
    private fun addDataToCache(transferDAO: TransferDAO) {
        if (transferDAO.toCurrency != null && transferDAO.fromCurrency != null && transferDAO.toCurrency != transferDAO.fromCurrency) {
            CacheManager.getInstance().addWidgetData("To_Currency", transferDAO.toCurrency)
            CacheManager.getInstance().addWidgetData("From_Currency", transferDAO.fromCurrency)
            CacheManager.getInstance().addWidgetData("Exchange_Rate", transferDAO.exchangeRate)
            CacheManager.getInstance().addWidgetData("To_CurrencySymbol", Methods.getCurrencySymbol(transferDAO.toCurrency))
            CacheManager.getInstance().addWidgetData("From_CurrencySymbol", Methods.getCurrencySymbol(transferDAO.fromCurrency))
            baseFragment!!.baseModuleCallBack.addWidgetSharedData("ExRate", transferDAO.exchangeRate)
        } else {
            baseFragment!!.baseModuleCallBack.addWidgetSharedData("ExRate", null)
            CacheManager.getInstance().removeWidgetData("To_Currency")
            CacheManager.getInstance().removeWidgetData("From_Currency")
            CacheManager.getInstance().removeWidgetData("Exchange_Rate")
            CacheManager.getInstance().removeWidgetData("To_CurrencySymbol")
            CacheManager.getInstance().removeWidgetData("From_CurrencySymbol")
        }

        // Falls back to recurringTransId when transferId is null or empty, the same rule used for
        // transID and for the detail request.
        baseFragment.baseModuleCallBack.addWidgetSharedData("transferidDesc",
            if (AppUtils.isNullOrEmpty(transferDAO.transferId)) transferDAO.recurringTransId else transferDAO.transferId)
        baseFragment.baseModuleCallBack.addWidgetSharedData("statusDesc", transferDAO.statusDesc)
        // The check here is exact, unlike the case-insensitive checks elsewhere. Type "5" rows
        // share their cheque image ids and clear the transaction-type and fee descriptions. Other
        // types get a type description and a fee that defaults to "0.00".
        if ("5" == transferDAO.ownerACHType) {
            baseFragment.baseModuleCallBack.addWidgetSharedData("frontImageFileId",
                if (AppUtils.isNullOrEmpty(transferDAO.chequeFrontImageBinaryFileId)) null else transferDAO.chequeFrontImageBinaryFileId)
            baseFragment.baseModuleCallBack.addWidgetSharedData("backImageFileId",
                if (AppUtils.isNullOrEmpty(transferDAO.chequeBackImageBinaryFileId)) null else transferDAO.chequeBackImageBinaryFileId)
            baseFragment.baseModuleCallBack.addWidgetSharedData("transcationTypeDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("feeDesc", null)
        } else {
            baseFragment.baseModuleCallBack.addWidgetSharedData("transcationTypeDesc", transferDAO.getOwnerACHTypeDescription(baseFragment.activity))
            baseFragment.baseModuleCallBack.addWidgetSharedData("feeDesc",
                if (AppUtils.isNullOrEmpty(transferDAO.fee)) "0.00" else transferDAO.fee)
        }

    }

    /**
     * Picks the title and info message pair for the expanded section from ownerACHType, matched
     * ignoring case. An unlisted type writes neither key, so the cache keeps the TitleText and
     * InfoText from an earlier expand. Cheque image ids are shared for every type, as null when
     * blank.
     */
    private fun addDynamicPopupData(transferDAO: TransferDAO) {
        if ("1".equals(transferDAO.ownerACHType, true)) {
            CacheManager.getInstance().addWidgetData("TitleText", AppUtils.getMessage(baseFragment?.activity, "11645"))
            CacheManager.getInstance().addWidgetData("InfoText", AppUtils.getMessage(baseFragment?.activity, "10521"))
        } else if ("2".equals(transferDAO.ownerACHType, true)) {
            CacheManager.getInstance().addWidgetData("TitleText", AppUtils.getMessage(baseFragment?.activity, "11646"))
            CacheManager.getInstance().addWidgetData("InfoText", AppUtils.getMessage(baseFragment?.activity, "10519"))
        } else if ("I3".equals(transferDAO.ownerACHType, true)) {
            CacheManager.getInstance().addWidgetData("TitleText", AppUtils.getMessage(baseFragment?.activity, "12739"))
            CacheManager.getInstance().addWidgetData("InfoText", AppUtils.getMessage(baseFragment?.activity, "12829"))
        } else if ("Y".equals(transferDAO.ownerACHType, true) || "N".equals(transferDAO.ownerACHType, true)) {
            CacheManager.getInstance().addWidgetData("TitleText", AppUtils.getMessage(baseFragment?.activity, "11647"))
            CacheManager.getInstance().addWidgetData("InfoText", AppUtils.getMessage(baseFragment?.activity, "10520"))
        } else if ("5".equals(transferDAO.ownerACHType, true)) {
            CacheManager.getInstance().addWidgetData("TitleText", AppUtils.getMessage(baseFragment?.activity, "12715"))
            CacheManager.getInstance().addWidgetData("InfoText", AppUtils.getMessage(baseFragment?.activity, "12833"))
        }
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("frontImageFileId",
            if (AppUtils.isNullOrEmpty(transferDAO.chequeFrontImageBinaryFileId)) null else transferDAO.chequeFrontImageBinaryFileId)

        baseFragment?.baseModuleCallBack?.addWidgetSharedData("backImageFileId",
            if (AppUtils.isNullOrEmpty(transferDAO.chequeBackImageBinaryFileId)) null else transferDAO.chequeBackImageBinaryFileId)

    }


    /**
     * Type 1 gets the bank-to-card icon and "From". Types 2, 5 and I3 get card-to-bank and "To",
     * and Y or N get card-to-card and "To". Any other type leaves whatever the recycled view last
     * showed.
     */
    private fun addImageIcon(ownerACHType: String, imgTransactionType: ImageWidget, transType: LabelWidget) {
        if ("1".equals(ownerACHType, true)) {
            imgTransactionType.setImage(R.drawable.ic_bank_to_card)
            transType.setText("From")
        } else if ("2".equals(ownerACHType, true) || "5".equals(ownerACHType, true) || "I3".equals(ownerACHType, true)) {
            imgTransactionType.setImage(R.drawable.ic_card_to_bank)
            transType.setText("To")
        } else if ("Y".equals(ownerACHType, true) || "N".equals(ownerACHType, true)) {
            imgTransactionType.setImage(R.drawable.ic_card_to_card)
            transType.setText("To")
        }
    }

    /**
     * Flips the tapped record and sets all others to collapsed, so at most one record is expanded.
     * notifyDataSetChanged then rebinds the rows, which call expand or collapse from the flags.
     * Example: with row 2 open, tapping row 2 leaves none open, and tapping row 4 closes 2 and
     * opens 4. A null or empty list does nothing.
     */
    private fun changeStateOfItems(position: Int) {
        if (transferDAOList?.isNotEmpty() == true) {
            for (i in transferDAOList.indices) {
                if (i == position) {

                    val expanded = transferDAOList[i].isExpanded
                    transferDAOList[i].isExpanded = !expanded
                } else {
                    transferDAOList[i].isExpanded = false
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Truncation is restored only when both saved values exist. maxLines must parse as an integer,
     * or parseInt throws NumberFormatException.
     */
    private fun collapse(viewHolder: ViewItemHolder, transferDAO: TransferDAO) {
        viewHolder.llTransferDetails.visibility = View.GONE
        viewHolder.llCardDynamicFields.visibility = View.GONE
        transferDAO.isExpanded = false
        if (!AppUtils.isNullOrEmpty(ellipsize) && !AppUtils.isNullOrEmpty(maxLines)) {
            viewHolder.txtTransferFunds.setEllipsize(TextEllipsize.getEnum(ellipsize))
            viewHolder.txtTransferFunds.setMaxLines(Integer.parseInt(maxLines!!))
        }

    }

    /**
     * addDynamicPopupData fills the cache before initializeFLVerifyScreen builds the fields in
     * llCardDynamicFields, so the cached title and info are in place when those fields are
     * created. The configured ellipsize and max lines are saved before being replaced with no
     * ellipsis and unlimited lines, which lets collapse put them back.
     */
    private fun expand(viewHolder: ViewItemHolder, transferDAO: TransferDAO, position: Int) {
        expandedPosition = position
        viewHolder.llTransferDetails.visibility = View.VISIBLE
        viewHolder.llCardDynamicFields.visibility = View.VISIBLE

        addDynamicPopupData(transferDAO)
        baseFragment!!.initializeFLVerifyScreen(viewHolder.llCardDynamicFields, true, 1, false)

        if (viewHolder.txtTransferFunds.isPropertyConfigured(PropertyId.ELLIPSIZE.propertyId)) {
            ellipsize = viewHolder.txtTransferFunds.getPropertyValue(PropertyId.ELLIPSIZE.propertyId)
        }
        if (viewHolder.txtTransferFunds.isPropertyConfigured(PropertyId.MAX_LINES.propertyId)) {
            maxLines = viewHolder.txtTransferFunds.getPropertyValue(PropertyId.MAX_LINES.propertyId)
        }
        viewHolder.txtTransferFunds.setEllipsize(null)
        viewHolder.txtTransferFunds.setMaxLines(Integer.MAX_VALUE)

        transferDAO.isExpanded = true
    }

    /**
     * Fetches the full transfer details before opening the share-transfer editor. The id follows
     * the same fallback as addDataToCache, and isExternalCard is sent only when it equals Y
     * ignoring case. A progress dialog is shown for the request and hidden on success or failure.
     * With no fragment, nothing is sent.
     */
    private fun fetchAndEditDetails(transferDAO: TransferDAO) {
        val apiCall = AppManager.getServiceManager().getService(TransferDetailApi::class.java)

        // ConcurrentHashMap rejects null values, so transferId or recurringTransId must be
        // non-null or this put throws NullPointerException.
        val parameters: MutableMap<String, String> = ConcurrentHashMap()
        parameters["transferId"] = if (!AppUtils.isNullOrEmpty(transferDAO.transferId)) transferDAO.transferId else transferDAO.recurringTransId
        if (!AppUtils.isNullOrEmpty(transferDAO.isExternalCard) && "Y".equals(transferDAO.isExternalCard, true))
            parameters["isExternalCard"] = transferDAO.isExternalCard
        val call: Call<ServerResponse<TransferEditDetailsModel>>? = apiCall.fetchTransferDetail(parameters)
        if (baseFragment != null) {
            baseFragment.showProgressDialog()
            call?.enqueue(object : RetrofitCallback<ServerResponse<TransferEditDetailsModel>>(baseFragment.context) {
                override fun onFailure(responseCode: ResponseCodes) {
                    super.onFailure(responseCode)
                    baseFragment.hideProgressDialog()
                }

                // The payload, which may be null, goes straight to startEditC2C with no
                // response-code check beyond what RetrofitCallback does.
                override fun onSuccess(transferEditDetails: ServerResponse<TransferEditDetailsModel>?) {
                    baseFragment.hideProgressDialog()

                    startEditC2C(transferEditDetails?.getResponsePayload())
                }
            })
        }
    }

    /**
     * Falls back to USD when the card has no currency code; the symbol is passed as is and may be
     * null. Type 1 rows show the source account, and other types show the destination.
     */
    private fun setData(viewHolder: ViewItemHolder, transferDAO: TransferDAO, card: CardDao?) {
        val currencyCode = if (AppUtils.isNullOrEmpty(card?.getCurrencyCode())) "USD" else card?.currencyCode
        val currencySymbol = card?.getCurrencySymbol()

        if ("1".equals(transferDAO.ownerACHType, true)) {
            viewHolder.txtMerchantName.setText(transferDAO.fromAccountNameForDisplay, true)
            viewHolder.txtCardNo.setText(transferDAO.fromAccountNoForDisplay, true)
        } else {
            viewHolder.txtMerchantName.setText(transferDAO.toAccountNameForDisplay, true)
            viewHolder.txtCardNo.setText(transferDAO.toAccountNoForDisplay, true)
        }
        viewHolder.txtCardNo.setAccessibilityData()

        // Type 5 rows get a fixed message. Other types set the text to empty so a recycled view
        // doesn't keep the last row's text.
        if ("5".equals(transferDAO.ownerACHType, true)) {
            viewHolder.txtTransferFunds.setText(AppUtils.getMessage(baseFragment?.activity, "12715"))
        } else viewHolder.txtTransferFunds.setText("")

        // The comment and reject-reason sections appear only when their text is non-empty.
        if (AppUtils.isNullOrEmpty(transferDAO.comments)) viewHolder.lnrCommentSection.visibility = View.GONE else viewHolder.lnrCommentSection.visibility = View.VISIBLE

        if (AppUtils.isNullOrEmpty(transferDAO.chequeDepositRejectReason)) {
            viewHolder.lytReasonSection.visibility = View.GONE
        } else
            viewHolder.lytReasonSection.visibility = View.VISIBLE

        viewHolder.txtComments.setText(transferDAO.comments)
        viewHolder.txtReason.setText(transferDAO.chequeDepositRejectReason)

        // This runs after the comment visibility above, so the hideTransHistCmntSect property,
        // when Y, wins over a non-empty comment.
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("hideTransHistCmntSect")) && "Y".equals(Methods.getAppProperty2("hideTransHistCmntSect"), true)) {
            viewHolder.lnrCommentSection.visibility = View.GONE
        }
        // A blank amount shows as 0.00 in the card's currency. A blank date hides the date label,
        // and any other date is formatted for the locale.
        val amount = if (AppUtils.isNullOrEmpty(transferDAO.amount)) "0.00" else transferDAO.amount
        viewHolder.txtAmount.setAmountText(currencyCode, currencySymbol, amount)
        val postDate = if (AppUtils.isNullOrEmpty(transferDAO.transferDate)) "" else transferDAO.transferDate
        if (AppUtils.isNullOrEmpty(postDate)) {
            setViewVisibility(viewHolder.txtTransactionDate, View.GONE)
        } else {
            setViewVisibility(viewHolder.txtTransactionDate, View.VISIBLE)
            viewHolder.txtTransactionDate.setText(Methods.formatDateLocalized(postDate, baseFragment?.context), true)
        }

        //repeat button visibility
        val isVisible: Int

        // The repeat button shows only for non-recurring transfers (blank recurringTransId), when
        // shwRepeatTranscBtn is Y, and for types 2, 1, Y or N. Type 1 is compared exactly, while
        // the others ignore case. Example: type "n" with no recurring id and the property set to
        // "y" is visible; type 5 never is.
        isVisible = if (AppUtils.isNullOrEmpty(transferDAO.recurringTransId) && !AppUtils.isNullOrEmpty(Methods.getAppProperty2("shwRepeatTranscBtn")) && "Y".equals(Methods.getAppProperty2("shwRepeatTranscBtn"), true) && !AppUtils.isNullOrEmpty(transferDAO.ownerACHType) && ("2".equals(transferDAO.ownerACHType, true) || "1" == transferDAO.ownerACHType || "Y".equals(transferDAO.ownerACHType, true) || "N".equals(transferDAO.ownerACHType, true)))
            View.VISIBLE
        else
            View.GONE

        if (viewHolder.btnRepeatTransaction != null) {
            viewHolder.btnRepeatTransaction?.visibility = isVisible
            // The listener is replaced on each bind and captures this record. Type 2 opens
            // m_WithdrawFunds through the host fragment, which must be TransferHistory or
            // TransferHistorySearchVC for the cast. Type 1 opens load funds with this record
            // directly, and Y or N fetch the details first.
            viewHolder.btnRepeatTransaction?.setOnClickListener {
                when {
                    !AppUtils.isNullOrEmpty(transferDAO.ownerACHType) && "2".equals(transferDAO.ownerACHType, true) -> {
                        if (baseFragment is TransferHistory) {
                            baseFragment.addFragmentWithData("m_WithdrawFunds", transferDAO)
                        } else{
                            (baseFragment as TransferHistorySearchVC).addFragmentWithData(
                                "m_WithdrawFunds",
                                transferDAO
                            )
                        }
                    }
                    !AppUtils.isNullOrEmpty(transferDAO.ownerACHType) && "1" == transferDAO.ownerACHType -> {
                        startEditB2C(transferDAO)
                    }
                    ("Y".equals(transferDAO.ownerACHType, true) || "N".equals(transferDAO.ownerACHType, true)) ->
                        fetchAndEditDetails(transferDAO)
                    else -> {}
                }

            }
        }
    }


    private fun setViewVisibility(widget: LabelWidget, visibility: Int) {
        widget.visibility = visibility
    }

    /**
     * Opens the load-funds module on top of the current fragment. When the slider menu has no
     * m_LoadFunds item, a bare menu item with that task id is built. The flag and record are
     * attached only if the created fragment is a ModuleContainer; otherwise it opens without them.
     */
    private fun startEditB2C(transferDAO: TransferDAO) {
        var menuItem = Methods.findSliderMenuItem("m_LoadFunds")
        if (menuItem == null) {
            menuItem = DashboardMenuItem()
            menuItem.taskId = "m_LoadFunds"
        }
        val fragment = AppUtils.createFragmentForMenu(baseFragment!!.context, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("partialB2CShareTransfer", true)
            fragment.addSharedDataObj("loadFunds", transferDAO)
        }
        baseFragment.addFragmentOnTop(fragment)
    }

    /**
     * Works like startEditB2C, but passes the fetched detail model instead of the list record.
     * With a null fragment, nothing is added on top.
     */
    private fun startEditC2C(transferDAO: TransferEditDetailsModel?) {
        var menuItem = Methods.findSliderMenuItem("m_ShareTransfer")
        if (menuItem == null) {
            menuItem = DashboardMenuItem()
            menuItem.taskId = "m_ShareTransfer"
        }
        val fragment = AppUtils.createFragmentForMenu(baseFragment?.context, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("shareTransfer", transferDAO)
            fragment.addSharedDataObj("partialC2CShareTransfer", true)
        }
        baseFragment?.addFragmentOnTop(fragment)
    }


    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return transferDAOList?.size ?: 0
    }


    /**
     * Binding runs in this order: accessibility, transition, shared data, expand or collapse,
     * dynamic fields, labels, icon, then tap handling. addDataToCache runs on every bind, so the
     * shared stores hold the last row bound, not necessarily the row the user tapped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewItemHolder
        val transferDAO = transferDAOList?.get(position)
        transferDAO?.let {
            setAccessibilityData(viewHolder.topLinear, position)
            // Turns on CHANGING animation so the container animates its own bounds when the detail
            // sections are shown or hidden.
            viewHolder.containerWdgt.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            addDataToCache(transferDAO)

            if (it.isExpanded) expand(viewHolder, it, position) else collapse(viewHolder, it)

            // Runs on every bind with false, so an expanded row builds its dynamic fields twice:
            // once with true inside expand and once here.
            baseFragment!!.initializeFLVerifyScreen(viewHolder.llCardDynamicFields, false, 1, false)
            // When the dynamic fields hold a widget tagged "14", its label gets accessibility data
            // and its current text as the content description.
            val wdgt = viewHolder.llCardDynamicFields.findViewWithTag<BaseWidgetView>("14")
            if (wdgt != null) {
                (wdgt.widgetView as LabelWidget).setAccessibilityData()
                (wdgt.widgetView as LabelWidget).contentDescription = (wdgt.widgetView as LabelWidget).text
            }

            setData(viewHolder, transferDAO, card)

            val ownerACHType = transferDAO.ownerACHType
            addImageIcon(ownerACHType, viewHolder.imgTransactionType, viewHolder.txtTransferType)

            // With a touch-type property configured, the row gets no click listener here; instead
            // the inner widget is tagged with a map of the record's values. Otherwise, tapping the
            // top area toggles expansion.
            if (viewHolder.containerWdgt.widgetView.isPropertyConfigured(PropertyId.TOUCH_TYPE.propertyId)) {
                val transferDataMap: MutableMap<String, String> = ConcurrentHashMap()

                // sb builds the title for all types except 1, and customStatus builds it for type
                // 1. Example: type 1 named Savings gives "Funds TransferFromSavings", type 2 named
                // Bob gives "ToBob", and type 5 puts its fixed message before "To".
                val sb = StringBuilder()
                val customStatus = StringBuilder()
                if ("5".equals(transferDAO.ownerACHType, true)) {
                    sb.append("")
                    sb.append(AppUtils.getMessage(baseFragment?.activity, "12715"))
                } else {
                    customStatus.append("")
                    customStatus.append("Funds Transfer")
                }
                if ("1".equals(transferDAO.ownerACHType, true)) {
                    if (!AppUtils.isNullOrEmpty(transferDAO.fromAccountNameForDisplay)) customStatus.append("From").append(transferDAO.fromAccountNameForDisplay)
                    transferDataMap["transactionTitle"] = customStatus.toString()

                    if (transferDAO.fromAccountNoForDisplay != null) {
                        transferDataMap["transactionDetail"] = transferDAO.fromAccountNoForDisplay
                    }
                } else {
                    if (!AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) sb.append("To").append(transferDAO.toAccountNameForDisplay)
                    transferDataMap["transactionTitle"] = sb.toString()

                    if (transferDAO.toAccountNoForDisplay != null) {
                        transferDataMap["transactionDetail"] = transferDAO.toAccountNoForDisplay
                    }
                }

                if (transferDAO.amount != null) {
                    transferDataMap["transAmount"] = transferDAO.amount
                }
                if (transferDAO.statusDesc != null) {
                    // This key includes literal dollar signs (escaped in the string), unlike the
                    // other keys.
                    transferDataMap["\$transStatus\$"] = transferDAO.statusDesc
                }
                // Uses the same id fallback as addDataToCache; a null result would make the
                // ConcurrentHashMap put throw.
                transferDataMap["transID"] =
                    if (AppUtils.isNullOrEmpty(transferDAO.transferId)) transferDAO.recurringTransId else transferDAO.transferId

                if (transferDAO.transferDate != null) {
                    transferDataMap["postDate"] = transferDAO.transferDate
                }

                // Type 5 rows get no transType or feeDesc entry, matching what addDataToCache
                // shares for that type.
                if ("5" != transferDAO.ownerACHType) {
                    transferDataMap["transType"] = transferDAO.getOwnerACHTypeDescription(baseFragment.activity)

                    transferDataMap["feeDesc"] = if (AppUtils.isNullOrEmpty(transferDAO.fee)) "0.00" else transferDAO.fee
                }

                if (transferDAO.comments != null) {
                    transferDataMap["comments"] = transferDAO.comments
                }

                // The tag is replaced on every bind, so it always describes the record now bound
                // to this view.
                viewHolder.containerWdgt.widgetView.tag = transferDataMap
            } else {
                viewHolder.topLinear.setOnClickListener {
                    changeStateOfItems(position)
                }
            }
        }

    }


    /**
     * There is one view type, so every row uses the same layout. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transfer_history_new, parent, false)
        return ViewItemHolder(view)
    }

    /**
     * The delegate captures the bound position but reads isExpanded when each event fires, so its
     * label and announcement follow the current state. Message 13327 is used when expanded and
     * 13326 when collapsed.
     */
    fun setAccessibilityData(targetView: View, position: Int) {
        targetView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View,
                                                           info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val isExpandable = transferDAOList?.get(position)?.isExpanded ?: false
                // Sets the host focusable and important for accessibility each time its node info
                // is built.
                host.isFocusable = true
                host.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                val actionLabel = if (isExpandable)
                    AppUtils.getMessage(baseFragment!!.context, "13327")
                else
                    AppUtils.getMessage(baseFragment!!.context, "13326")
                // Gives the click action the state-specific label, so a screen reader speaks that
                // text for the click action.
                val customClick = AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel)
                info.addAction(customClick)
            }

            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)

                val isExpanded = transferDAOList?.get(position)?.isExpanded ?: false

                // Only hover-enter and accessibility-focus events trigger an announcement (13242
                // expanded, 13241 collapsed). Other events go only to the default handling above.
                if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    if (isExpanded) {
                        host.announceForAccessibility(AppUtils.getMessage(baseFragment!!.context, "13242"))
                    } else {
                        host.announceForAccessibility(AppUtils.getMessage(baseFragment?.context, "13241"))
                    }
                }
            }
        }
    }
}
