/*
 * Shows the selected card with a list of block and reissue actions, and hands the action the user
 * picks to a confirmation screen. When a card is loaded or picked, fetchMiscData asks for card
 * designs, reissue reasons and shipping methods. It then reuses the cached service fees or fetches
 * them first. Either way it ends in sendConfirmationMsg, whose reply lets setAdapterData build the
 * action rows. The current card and the design response live in fields that later steps and both
 * submit methods read. The submit methods copy card and fee values into widget shared data and
 * shared objects, then jump to a named confirmation screen.
 */
package com.i2c.mcpcc.block_reissue.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.block_reissue.adapter.ActionsAdapter
import com.i2c.mcpcc.block_reissue.dialogs.BlockReIssueInfoDialog
import com.i2c.mcpcc.block_reissue.dialogs.BlockReissueDialogListener
import com.i2c.mcpcc.block_reissue.model.ActionDAO
import com.i2c.mcpcc.block_reissue.model.CardDesignResponse
import com.i2c.mcpcc.block_reissue.model.ResponsePayload
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.service.CardReissueService
import com.i2c.mcpcc.network.service.CardStatusService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.response.FetchPostageFeeDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

import java.util.concurrent.ConcurrentHashMap

/**
 * Implements BlockReissueDialogListener, so displayDialog is how a row asks this screen to show
 * its info dialog.
 */
class BlockReissueCard : MCPBaseFragment(), BlockReissueDialogListener {
    /**
     * Assigned in initUI, so onCardLoad and onCardSelected must not run before onActivityCreated
     * has called initUI.
     */
    private lateinit var llCardsView: LinearLayout
    private var rvActions: RecyclerView? = null
    private var reissueDate: LabelWidget? = null
    private var reIssueDateContainer: ContainerWidget? = null
    /**
     * The card now shown. Each load or selection replaces it, and every request and both submit
     * methods read it.
     */
    private var card: CardDao? = null
    /**
     * The payload of the latest fetchCardDesigns reply. It is null until that reply arrives, and
     * stays null when the reply itself is null.
     */
    private var cardDersignResp: CardDesignResponse? = null
    /**
     * A block row is offered only when the slider menu contains an item with the id
     * BLOCK_CARD_VC_ID.
     */
    private fun blockCardMenuEnabled(): Boolean {
        return Methods.findSliderMenuItem(BLOCK_CARD_VC_ID) != null
    }

    /**
     * Writes the dialog's title and info text to CacheManager under MESSAGE0 and MESSAGE1, then
     * shows the dialog. A reissue row writes its reason's description and helper info only when
     * the description is non-empty; otherwise nothing is written before the dialog opens. A block
     * row always writes its cell title and info.
     */
    override fun displayDialog(blockReissueItem: ActionDAO, vcid: String?) {
        if (blockReissueItem.actionType == ActionDAO.ActionType.REISSUE) {
            if (!AppUtils.isNullOrEmpty(blockReissueItem.reissueReason?.reasonDescription)) {
                CacheManager.getInstance().addWidgetData(
                    WidgetSource.MESSAGE0.value,
                    blockReissueItem.reissueReason?.reasonDescription
                )
                CacheManager.getInstance().addWidgetData(
                    WidgetSource.MESSAGE1.value,
                    blockReissueItem.reissueReason?.helperInfo
                )
            }
        } else {
            CacheManager.getInstance().addWidgetData(
                WidgetSource.MESSAGE0.value,
                blockReissueItem.blockCellTitle
            )
            CacheManager.getInstance().addWidgetData(
                WidgetSource.MESSAGE1.value,
                blockReissueItem.blockCellInfo
            )
        }
        BlockReIssueInfoDialog(activity, this).show()
    }

    /**
     * Returns the designs other than the card's current one, comparing ids without regard to case.
     * For example, a card design "d1" with the list [D1, d2] gives [d2]. Entries that are null or
     * have a null id are kept. The result is null, not an empty list, when the card has no design
     * or the input list is null or empty.
     */
    private fun fetchFilteredCardDesigns(cardDesignList: List<CardDesign?>?): List<CardDesign?>? {
        var filteredCardDesignList: MutableList<CardDesign?>? = null
        if (card?.cardDesign != null) {
            if (!AppUtils.isNullOrEmpty(card?.cardDesign) && cardDesignList != null && cardDesignList.isNotEmpty()) {
                filteredCardDesignList = ArrayList()
                val size = cardDesignList.size
                for (index in 0 until size) {
                    if (!card?.cardDesign.equals(cardDesignList[index]?.cardDesignId, ignoreCase = true)) {
                        filteredCardDesignList.add(cardDesignList[index])
                    }
                }
            }
        }
        return filteredCardDesignList
    }

    /**
     * Runs after onCreateView has set contentView, which initUI's view lookups depend on.
     */
    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    /**
     * Inflates the card picker layout into llCardsView for the new card, then starts the data
     * chain for it.
     */
    public override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        this.card = card
        CardVCUtil.populateCardViewFromDao(
            card,
            llCardsView,
            R.layout.vc_widget_card_picker,
            this,
            "CardPickerView"
        )
        fetchMiscData()
    }

    /**
     * Unlike onCardLoad, this rebinds the card view that already exists using the getCardData map,
     * then reloads the action data for the new card.
     */
    public override fun onCardSelected(cardDao: CardDao) {
        super.onCardSelected(cardDao)
        card = cardDao
        CardVCUtil.bindCardData(llCardsView, getCardData(cardDao))
        fetchMiscData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BlockReissueCard::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        contentView = inflater.inflate(R.layout.fragment_block_reissue, container, false)
        return contentView
    }

    public override fun onRefreshUI() {
        super.onRefreshUI()
        controller().showBottomMenu()
    }

    override fun onResume() {
        super.onResume()
        controller().showFadingEdge()
    }

    /**
     * When this page becomes visible, it registers its class name with the parent navigation and
     * turns the background image on. When hidden, it only turns the image off.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                BlockReissueCard::class.java.simpleName
            )
            moduleContainerCallback.updateBackGroundImage(true)
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }

    /**
     * Does nothing without a card. The progress dialog shown here is not hidden in this callback's
     * success path. It is hidden later by sendConfirmationMsg, which every success path reaches,
     * directly or through either outcome of fetchServiceFees. As a result, one dialog covers a
     * chain of up to three requests.
     */
    private fun fetchMiscData() {
        if (card == null) return
        val service: CardReissueService = AppManager.getServiceManager()
            .getService(CardReissueService::class.java)
        val call =
            service.fetchCardDesigns(card?.cardReferenceNo, card?.cardProgramId, REQUEST_ITEMS_ALL)
        showProgressDialog()
        call?.enqueue(object : RetrofitCallback<ServerResponse<CardDesignResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(responseObject: ServerResponse<CardDesignResponse>?) {
                // A null reply leaves cardDersignResp null, so setAdapterData can build at most
                // the block row.
                cardDersignResp = if (responseObject != null) responseObject.responsePayload else null
                // A non-empty fee map already in the MCP cache skips the fee request. A missing or
                // empty map fetches fees before the confirmation request.
                if (ServiceLocator.getMCPCacheManager().serviceFee != null) {
                    val feeMap = ServiceLocator.getMCPCacheManager().serviceFee
                    if (!feeMap.isEmpty()) {
                        sendConfirmationMsg(false)
                    } else {
                        fetchServiceFees(false)
                    }
                } else {
                    fetchServiceFees(false)
                }
                // Runs right after the next request is started, without waiting for it, because it
                // needs only the card and the design response.
                setCardData()
            }
        })
    }

    /**
     * Stores the fee map for SERVICE_ID in the shared MCP cache, where submitBlockUnblockRequest
     * looks fees up by card program id. An error still goes on to sendConfirmationMsg, so the
     * action list is built without fees.
     */
    private fun fetchServiceFees(showProgress: Boolean) {
        val service: CardStatusService =
            AppManager.getServiceManager().getService(CardStatusService::class.java)
        val call = service.getServiceFees(SERVICE_ID)
        if (showProgress) showProgressDialog()
        call?.enqueue(object : RetrofitCallback<ServerResponse<Map<String, String>>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                sendConfirmationMsg(false)
                super.onError(responseCode)
            }

            override fun onSuccess(responseObject: ServerResponse<Map<String, String>>?) {
                if (responseObject != null) {
                    // A null reply leaves whatever fee map was cached before.
                    ServiceLocator.getMCPCacheManager().serviceFee = responseObject.responsePayload
                }
                sendConfirmationMsg(false)
            }
        })
    }

    /**
     * Builds the key-to-text map used to bind the card view. ConcurrentHashMap rejects null
     * values, so a missing field becomes "" and a missing balance becomes "0". As a side effect,
     * it also publishes the currency symbol and code to widget shared data when they are present.
     */
    private fun getCardData(card: CardDao?): Map<String, String> {
        val map = ConcurrentHashMap<String, String>()
        map["card.fullMaskedCardNo"] =
            if (card?.fullMaskedCardNo.isNullOrEmpty()) "" else card?.fullMaskedCardNo.toString()
        map["card.statusAbrv"] =
            if (card?.cardStatusAbrv.isNullOrEmpty()) "" else card?.cardStatusAbrv.toString()
        map["card.status"] =
            if (card?.statusCode.isNullOrEmpty()) "" else card?.statusCode.toString()
        map["card.fullName"] =
            if (card?.fullName.isNullOrEmpty()) "" else card?.fullName.toString()
        map["card.cardHolderName"] =
            if (card?.cardHolderName.isNullOrEmpty()) "" else card?.cardHolderName.toString()
        map["card.balance"] =
            if (AppUtils.isNullOrEmpty(Methods.getDisplayBalance(card))) "0" else Methods.getDisplayBalance(
                card
            )
        map["currency_code"] =
            if (card?.currencyCode.isNullOrEmpty()) "" else card?.currencyCode.toString()
        map["currency_symbol"] =
            if (card?.currencySymbol.isNullOrEmpty()) "" else card?.currencySymbol.toString()
        if (!AppUtils.isNullOrEmpty(card?.currencySymbol)) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.currency_symbol.value, card!!.currencySymbol
            )
        }
        if (!AppUtils.isNullOrEmpty(card?.currencyCode)) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.currency_code.value, card!!.currencyCode
            )
        }
        return map
    }

    // Maps a block/reissue reason id to the image of its cell
    private fun getImageForBRCell(itemID: String?): String {
        // Any other id keeps the default image. For example, "7", which setAdapterData uses as a
        // fallback, gives ic_personalized_card.
        var imageName = "ic_personalized_card"
        when (itemID) {
            "0" -> imageName = "ic_blockcard"
            "3" -> imageName = "ic_lostcard"
            "1" -> imageName = "ic_damagedcard"
        }
        return imageName
    }

    // Maps a reissue option id to the image of its cell
    private fun getImageForOptIdBRCell(itemID: String?): String {
        // The ids differ from getImageForBRCell: here "3" gives ic_damagedcard and "4" gives
        // ic_lostcard, while a reason id of "3" gives ic_lostcard there.
        var imageName = "ic_personalized_card"
        when (itemID) {
            "0" -> imageName = "ic_blockcard"
            "3" -> imageName = "ic_damagedcard"
            "4" -> imageName = "ic_lostcard"
        }
        return imageName
    }

    /**
     * Picks one of three messages by the row's image name. Any image other than the damaged or
     * lost card, including the default, gets the third message.
     */
    private fun getReIssueConfirmationDesc(imageName: String?): String {
        return if (imageName == "ic_damagedcard") {
            AppUtils.getMessage(activity, "10486")
        } else if (imageName == "ic_lostcard") {
            AppUtils.getMessage(activity, "10487")
        } else {
            AppUtils.getMessage(activity, "10488")
        }
    }

    /**
     * Each widget holder is unwrapped through BaseWidgetView.widgetView and cast to the concrete
     * widget type, so the layout must contain these ids with matching widget types.
     */
    private fun initUI() {
        reIssueDateContainer =
            (contentView.findViewById<View>(R.id.reIssueDateContainer) as BaseWidgetView).widgetView as ContainerWidget
        reissueDate =
            (contentView.findViewById<View>(R.id.reIssueDateWgt) as BaseWidgetView).widgetView as LabelWidget
        rvActions = contentView.findViewById(R.id.rvActions)
        rvActions?.setLayoutManager(LinearLayoutManager(activity))
        llCardsView = contentView.findViewById(R.id.llCardsView)
        // Tapping the card view opens the card picker with the current card, which may still be
        // null.
        llCardsView.setOnClickListener(View.OnClickListener {
            openCardPicker(
                card,
                null,
                "showAllCards",
                ""
            )
        })
    }

    /**
     * Sends the card reference number and the dashboard task id. A successful reply rebuilds the
     * list from its payload. Both outcomes hide the progress dialog shown by fetchMiscData or by
     * this call. After an error the old adapter stays.
     */
    private fun sendConfirmationMsg(showProgress: Boolean) {
        val service: CardStatusService = AppManager.getServiceManager()
            .getService(CardStatusService::class.java)
        val call = service.sendConfirmation(card?.cardReferenceNo, dashboardMenuItem.taskId)
        if (showProgress) showProgressDialog()
        call?.enqueue(object : RetrofitCallback<ServerResponse<ResponsePayload>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(responseObject: ServerResponse<ResponsePayload>?) {
                setAdapterData(if (responseObject != null) responseObject.responsePayload else null)
                hideProgressDialog()
            }
        })
    }

    /**
     * Builds the rows in order: at most one block row first, then one reissue row for each reason,
     * in the order the server sent them. A new adapter replaces the old one on every call.
     */
    private fun setAdapterData(resPayload: ResponsePayload?) {
        val actionItems = ArrayList<ActionDAO>()
        if (blockCardMenuEnabled() && resPayload != null && resPayload.confirmationMsgBean != null) {
            val blockDao = ActionDAO()
            blockDao.blockConfirmationBean = resPayload.confirmationMsgBean
            blockDao.actionType = ActionDAO.ActionType.BLOCK
            blockDao.vcid = CELL_BLOCK_CARD
            // A status code of "I" selects a second set of title, description and info messages.
            // Any other status, including a null card, uses the first set.
            if ("I" == card?.statusCode) {
                blockDao.blockCellTitle = AppUtils.getMessage(activity, "10450")
                blockDao.blockCellDesc = AppUtils.getMessage(activity, "10451")
                blockDao.blockCellInfo = AppUtils.getMessage(activity, "10453")
            } else {
                blockDao.blockCellTitle = AppUtils.getMessage(activity, "10448")
                blockDao.blockCellDesc = AppUtils.getMessage(activity, "10449")
                blockDao.blockCellInfo = AppUtils.getMessage(activity, "10452")
            }
            if (cardDersignResp != null && cardDersignResp!!.cardDesignList != null) {
                blockDao.cardDesignList = cardDersignResp!!.cardDesignList
            }
            // The block row always uses the "0" image, which is ic_blockcard.
            blockDao.imageName = getImageForBRCell("0")
            actionItems.add(blockDao)
        }
        if (cardDersignResp != null && cardDersignResp!!.reissueReasonsList != null) {
            var index = 0
            val size = cardDersignResp!!.reissueReasonsList!!.size
            while (index < size) {
                val reissueDao = ActionDAO()
                reissueDao.vcid = CELL_REISSUE_CARD
                reissueDao.actionType = ActionDAO.ActionType.REISSUE
                reissueDao.reissueReason = cardDersignResp!!.reissueReasonsList!![index]
                // The option id takes priority over the reason id. A reason with option "3" shows
                // ic_damagedcard, while one with only reason id "3" shows ic_lostcard. With
                // neither id, "7" falls through to the default image.
                if (!AppUtils.isNullOrEmpty(cardDersignResp!!.reissueReasonsList!![index]?.reissueOptionId)) {
                    reissueDao.imageName =
                        getImageForOptIdBRCell(cardDersignResp!!.reissueReasonsList!![index]?.reissueOptionId)
                } else if (!AppUtils.isNullOrEmpty(cardDersignResp!!.reissueReasonsList!![index]?.reissueReasonId)) {
                    reissueDao.imageName =
                        getImageForBRCell(cardDersignResp!!.reissueReasonsList!![index]?.reissueReasonId)
                } else {
                    reissueDao.imageName = getImageForBRCell("7")
                }
                // Each reissue row keeps the full design list and also a display list that leaves
                // out the card's current design, which may be null as described in
                // fetchFilteredCardDesigns.
                reissueDao.cardDesignList = cardDersignResp!!.cardDesignList
                reissueDao.cardDesignsDisplayList =
                    fetchFilteredCardDesigns(cardDersignResp!!.cardDesignList)
                reissueDao.shippingMethodsList = cardDersignResp!!.reissueShippingMethodlist
                actionItems.add(reissueDao)
                index++
            }
        }
        val adapter =
            ActionsAdapter(
                activity,
                actionItems, card, appWidgetsProperties, this,
                this
            )
        rvActions?.adapter = adapter
    }

    /**
     * Shows the last reissue date only when at least one reissue reason exists and the card has a
     * non-empty date; otherwise the container is hidden. With no card, visibility is left
     * unchanged.
     */
    private fun setCardData() {
        if (card != null) {
            if (cardDersignResp != null && cardDersignResp!!.reissueReasonsList != null && cardDersignResp!!.reissueReasonsList!!
                    .isNotEmpty() && !card?.lastReissueDate.isNullOrEmpty()
            ) {
                reIssueDateContainer?.setVisibility(View.VISIBLE)
                reissueDate?.setText(card?.lastReissueDate)
            } else {
                reIssueDateContainer?.setVisibility(View.GONE)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replays the list's layout animation on its next layout. Before initUI sets rvActions, it
     * does nothing.
     */
    fun animateActions() {
        rvActions?.scheduleLayoutAnimation()
    }

    /**
     * Publishes the texts and values the block confirmation screen reads, shares the card and the
     * chosen row, then jumps to "BlockCardConfirmation". A status of "I" selects the other title
     * and description messages.
     */
    fun submitBlockUnblockRequest(actionObj: ActionDAO?) {
        if ("I" == card?.statusCode) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.blockConfirmationTitle.value,
                AppUtils.getMessage(activity, "10510")
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.blockConfirmationDesc.value,
                AppUtils.getMessage(activity, "10511")
            )
        } else {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.blockConfirmationTitle.value,
                AppUtils.getMessage(activity, "10359")
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.blockConfirmationDesc.value,
                AppUtils.getMessage(activity, "10463")
            )
        }
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARDHOLDERNAME.value,
            card?.cardHolderName
        )
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARD_MASKEDNO.value,
            card?.maskedCardNo
        )
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARD_FULL_MASKEDNO.value,
            card?.fullMaskedCardNo
        )
        // The fee is looked up by the card's program id. With no cached map, or no entry for that
        // id, BLOCKFEE and TOTALFEE are not written at all.
        if (ServiceLocator.getMCPCacheManager().serviceFee != null) {
            val feeMap = ServiceLocator.getMCPCacheManager().serviceFee
            if (!AppUtils.isNullOrEmpty(feeMap[card?.cardProgramId])) {
                val amountStr = feeMap[card?.cardProgramId]
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.BLOCKFEE.value,
                    amountStr
                )
                // The total is rewritten from the parsed number, so "2.50" becomes "2.5". A fee of
                // "0" sets TOTALFEE to null.
                val amount = java.lang.Double.valueOf(amountStr!!)
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.TOTALFEE.value,

                    if (amount > 0) amount.toString() else null
                )
            }
        }
        if (!AppUtils.isNullOrEmpty(card?.expiryDate)) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.CARD_EXPIRY.value,
                card?.expiryDate
            )
        }
        moduleContainerCallback.addSharedDataObj(SELECTED_CARD, card)
        moduleContainerCallback.addSharedDataObj(ACTION_OBJ, actionObj)
        moduleContainerCallback.jumpTo("BlockCardConfirmation")
    }

    /**
     * Publishes each fee part and their sum for the reissue confirmation screen, shares the card,
     * row, shipping method and design, then jumps to "ReissueCardConfirmation". Any part that is
     * absent is published as null. For example, a fixRate of "5", a design fee of "3.5" and a
     * reason fee of "1.5" give a TOTALFEE of "10.0".
     */
    fun submitReissueCardDesignRequest(
        actionObj: ActionDAO, shippingMethod: FetchPostageFeeDao?,
        cardDesign: CardDesign?
    ) {
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARDHOLDERNAME.value,
            card?.cardHolderName
        )
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARD_MASKEDNO.value,
            card?.maskedCardNo
        )
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARD_FULL_MASKEDNO.value,
            card?.fullMaskedCardNo
        )
        var fee = 0.0
        if (!AppUtils.isNullOrEmpty(shippingMethod?.extras?.fixRate)) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.SHIPPING_FEE.value,
                shippingMethod!!.extras!!.fixRate
            )
            fee += shippingMethod.extras!!.fixRate!!.toDouble()
        } else {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.SHIPPING_FEE.value, null)
        }
        if (cardDesign != null) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.CARD_DESIGN_FEE.value,
                cardDesign.serviceFee
            )
            fee += cardDesign.serviceFee.toDouble()
        } else {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_DESIGN_FEE.value, null)
        }
        // The replacement fee shown comes from Methods.getReissueServiceFee. The total adds the
        // reason's own serviceFee, and only when that value is non-empty.
        if (!AppUtils.isNullOrEmpty(Methods.getReissueServiceFee(actionObj))) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.REPLACEMENT_FEE.value,
                Methods.getReissueServiceFee(actionObj)
            )
            if (!AppUtils.isNullOrEmpty(actionObj.reissueReason?.serviceFee)) fee += actionObj.reissueReason?.serviceFee!!.toDouble()
        } else {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.REPLACEMENT_FEE.value, null)
        }
        // A sum of zero, such as when every part is absent, publishes a TOTALFEE of null instead
        // of "0.0".
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.TOTALFEE.value,
            if (fee > 0) fee.toString() else null
        )
        if (shippingMethod != null) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.SHIPPING_METHOD.value,
                shippingMethod.value
            )
            moduleContainerCallback.addSharedDataObj(SELECTED_SHIPPING_METHOD, shippingMethod)
        } else {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.SHIPPING_METHOD.value, null)
            moduleContainerCallback.addSharedDataObj(SELECTED_SHIPPING_METHOD, null)
        }
        // The confirmation text is chosen from the row's image name through
        // getReIssueConfirmationDesc.
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.reissueConfirmDesc.value,
            getReIssueConfirmationDesc(actionObj.imageName)
        )
        moduleContainerCallback.addSharedDataObj(SELECTED_CARD, card)
        moduleContainerCallback.addSharedDataObj(ACTION_OBJ, actionObj)
        moduleContainerCallback.addSharedDataObj(SELECTED_CARD_DESIGN, cardDesign)
        moduleContainerCallback.jumpTo("ReissueCardConfirmation")
    }

    /**
     * The public keys name the shared objects that the confirmation screens read after jumpTo.
     */
    companion object {
        private const val BLOCK_CARD_VC_ID = "m_BlockCard"
        private const val CELL_BLOCK_CARD = "BlockCardDetailCell"
        private const val CELL_REISSUE_CARD = "ReissueCardDetailCell"
        const val SELECTED_CARD = "selected_card"
        const val SELECTED_SHIPPING_METHOD = "selected_shipping_method"
        const val SELECTED_CARD_DESIGN = "selected_card_design"
        private const val SERVICE_ID = "SET_CARD_STATUS"
        /**
         * This one comma-separated value asks fetchCardDesigns for three data sets at once, which
         * setAdapterData reads as the reasons, designs and shipping methods.
         */
        private const val REQUEST_ITEMS_ALL =
            "CardReissueReasons,CardProgDesignList,ReissueShippingMethodList"
        const val ACTION_OBJ = "actionObj"
    }
}
