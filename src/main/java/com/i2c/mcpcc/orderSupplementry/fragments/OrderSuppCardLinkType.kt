/*
 * Lets the user pick a card and then a supplementary card link type, and builds the screen flow
 * for ordering a supplementary card. Choosing a card loads the selector lists, then the link
 * types, and shows them in a list. Tapping a link type clears shared module data and fetches that
 * type's configuration. A successful fetch caches the programs and screens, rebuilds the module's
 * screen list, stores shared data and navigates. A progress dialog spans each network chain and is
 * hidden on every callback that ends it.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.m1.model.SupplementaryCardType
import com.i2c.mcpcc.m1.network.OrderSuppApi
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.orderSupplementry.adapters.CardLinkTypeAdapter
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardLinkTypeResponse
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class OrderSuppCardLinkType : MCPBaseFragment() {
    private lateinit var rvActions: RecyclerView
    private var card: CardDao? = null
    private var nrfWidget: BaseWidgetView? = null

    private lateinit var llCardsView: LinearLayout
    private val util: OrderSuppCardHelper by lazy { OrderSuppCardHelper() }
    /**
     * Comma-separated list names sent as one parameter to the misc list service.
     */
    private val miscListParams = "CountriesList,CountryStateList,ForeignIdCountryList,ForeignIdTypeList,SecretQuestionsList,DriversLicenseStateList,PreferredPhonesList,,NatureOfWorkList,SourceOfFundsList"


    /**
     * Returns true only for a non-backup link type whose response has exactly one card program and
     * a skip flag of "Y". In that case it also stores that single program as the shared
     * "orderSuppCardInfo.mblCardProgram" value as a side effect.
     */
    private fun checkIfCardAddInfoToSkip(
        orderSupplementaryCardResponse: OrderSuppScreenResponse?,
        cardLinkType: String?
    ): Boolean {
        if (!cardLinkType.equals(SupplementaryCardType.BACK_UP.code, ignoreCase = true)) {
            if (orderSupplementaryCardResponse?.cardPrograms != null
                && orderSupplementaryCardResponse.cardPrograms?.size == 1
                && "Y".equals(orderSupplementaryCardResponse.skipOrdrSuppCrdPrg, ignoreCase = true)
            ) {
                moduleContainerCallback.addSharedDataObj(
                    "orderSuppCardInfo.mblCardProgram",
                    orderSupplementaryCardResponse.cardPrograms?.get(0)
                )
                return true

            }
        }
        return false
    }

    private val mBtnCardClickListener = View.OnClickListener { v: View? ->
        openCardPicker(
            card, null, "showAllCards", ""
        )
    }

    private val onCardLinkTypeOrderListener: CardLinkTypeAdapter.ItemClickListener =
        object : CardLinkTypeAdapter.ItemClickListener {
            // Shared data is cleared before the config fetch so values from an earlier choice
            // can't leak into the new flow.
            override fun onItemClick(action: CardLinkType?) {
                clearParameterValues()
                fetchOrderSuppCardConfig(action)
            }
        }

    private fun clearParameterValues() {
        // The shared data is cleared first so the two defaults written after it survive.
        baseModuleCallBack?.clearSharedData()
        moduleContainerCallback.addSharedDataObj("selectedShippingMethod", null)
        moduleContainerCallback.addData("FIRST_TIME", "Y")
    }

    private fun fetchCardLinkType() {
        ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java).fetchCardLinkTypes()
            .enqueue(object : RetrofitCallback<ServerResponse<CardLinkTypeResponse>>(
                activity
            ) {
                override fun onError(errorResponse: ResponseCodes) {
                    super.onError(errorResponse)
                    hideProgressDialog()
                }

                // The progress dialog shown in fetchMiscData stays up until this callback hides
                // it, so it covers both requests. A null payload or a null or empty list shows the
                // empty view instead of the list.
                override fun onSuccess(serverResponse: ServerResponse<CardLinkTypeResponse>?) {
                    hideProgressDialog()
                   val cardLinkTypeResponse = serverResponse?.responsePayload;
                    if (cardLinkTypeResponse?.cardLinkTypesList.isNullOrEmpty()) {
                        toggleEmptyView(true)
                    } else {
                        toggleEmptyView(false)
                        rvActions.adapter = CardLinkTypeAdapter(
                            this@OrderSuppCardLinkType,
                            appWidgetsProperties,
                            cardLinkTypeResponse?.cardLinkTypesList,
                            onCardLinkTypeOrderListener
                        )
                    }
                }
            })
    }

    private fun fetchMiscData() {
        showProgressDialog()
        ServiceLocator.getServiceManager().getService(MiscListService::class.java)
            .fetchMiscList(miscListParams, null)
            .enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(
                activity
            ) {
                override fun onError(errorResponse: ResponseCodes) {
                    super.onError(errorResponse)
                    hideProgressDialog()
                }

                // With a payload, the link type request starts and the selector data is cached;
                // the progress dialog stays visible until fetchCardLinkType's callback hides it. A
                // null payload ends the chain here and hides the dialog.
                override fun onSuccess(listResponse: ServerResponse<MiscListOfDataResponse>?) {
                    val miscDataResponsePayload = listResponse?.responsePayload
                    if (miscDataResponsePayload != null) {
                        fetchCardLinkType()
                        util.cacheSelectorData(miscDataResponsePayload, moduleContainerCallback)

                    } else
                        hideProgressDialog()

                }
            })
    }

    private fun fetchOrderSuppCardConfig(cardLinkType: CardLinkType?) {
        // Without a card reference number the fetch is skipped silently and no progress dialog is
        // shown.
        if(card?.cardReferenceNo.isNullOrEmpty())
            return
        showProgressDialog()
        val params: MutableMap<String?, String?> = ConcurrentHashMap()
        params["orderSuppCardInfo.cardReferenceNo"] = card?.cardReferenceNo
        params["orderSuppCardInfo.cardLinkType"] = cardLinkType?.linkId
        ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java)
            .fetchOrderSuppCardConfig(params)
            .enqueue(object : RetrofitCallback<ServerResponse<OrderSuppScreenResponse>>(
                activity
            ) {
                override fun onError(errorResponse: ResponseCodes) {
                    super.onError(errorResponse)
                    hideProgressDialog()
                }

                override fun onSuccess(response: ServerResponse<OrderSuppScreenResponse>?) {
                    hideProgressDialog()
                    // A payload with at least one card program continues the flow; a payload with
                    // no programs shows the link type's error message instead. In both cases the
                    // is-from-next-screen flag is reset to "N". A null payload shows the empty
                    // view.
                    if (response?.responsePayload != null) {
                        val responsePayload = response.responsePayload
                        if (responsePayload?.cardPrograms.isNullOrEmpty() == false) {
                            handleOrderSuppCardResponse(responsePayload, cardLinkType)
                            toggleEmptyView(false)
                        }
                        else{
                            showErrorDialog(cardLinkType)
                        }
                        // Reset the shared widget flag
                        baseModuleCallBack?.addWidgetSharedData(
                            util.getIsFromNextScreenKey(),
                            "N"
                        );
                    } else {
                        toggleEmptyView(true)
                    }
                }
            })
    }

    private fun handleOrderSuppCardResponse(
        screenResponse: OrderSuppScreenResponse?,
        linkType: CardLinkType?
    ) {
        // Programs and screen info are cached before the skip check and before the empty-screen
        // check, so they are stored even when no navigation follows.
        util.cacheCardPrograms(screenResponse)
        util.cacheScreenInfo(screenResponse)
        val skipCardAddInfo = checkIfCardAddInfoToSkip(screenResponse, linkType?.linkId)
        if (!screenResponse?.screenInfoBeanList.isNullOrEmpty()) {
            val vcIdList: MutableList<String?> = ArrayList()
            val screenInfoForNav = screenResponse?.screenInfoBeanList
            // Builds the ordered screen list: this screen, the shipping selector when
            // selectShippingMethod is "Y", each server screen except OrderSuppCardAddInfo when it
            // is skipped, then review and success. For example, screens [A, OrderSuppCardAddInfo]
            // with skipping and shipping enabled give [OrderSuppCardLinkType,
            // SuppCrdShippingMethodSelectr, A, OrderSuppCardReviewDetail, OrderSuppCardSuccess].
            vcIdList.add(vc_id)
            if ("Y".equals(screenResponse?.selectShippingMethod, ignoreCase = true)) {
                vcIdList.add(SuppCrdShippingMethodSelectr::class.java.simpleName)
            }

            if (!screenInfoForNav.isNullOrEmpty()) {
                for (i in screenInfoForNav.indices) {
                    if (skipCardAddInfo && screenInfoForNav[i]?.vCName.equals(OrderSuppCardAddInfo::class.java.simpleName, true))
                        continue
                    vcIdList.add(screenInfoForNav[i]?.vCName)
                }
            }

            vcIdList.add(OrderSuppCardReviewDetail::class.java.simpleName)
            vcIdList.add(OrderSuppCardSuccess::class.java.simpleName)
            moduleContainerCallback.editVCListForModule(
                vcIdList,
                object : BaseFragment.FragmentCallback {
                    // Shared data is written only after the module accepts the new screen list. On
                    // failure nothing is stored and no navigation happens.
                    override fun onSuccess(vararg data: Any?) {
                        moduleContainerCallback.addSharedDataObj("CardDao", card)
                        moduleContainerCallback.addSharedDataObj(
                            "orderSuppCardInfo.cardLinkType",
                            linkType
                        )
                        moduleContainerCallback.addSharedDataObj(
                            "screenInfoBeanList",
                            screenResponse
                        )
                        saveAdditionalInformation(linkType, card)

                        util.navigateToScreen(
                            vc_id,
                            screenInfoForNav,
                            moduleContainerCallback
                        )
                    }

                    override fun onFailure() {}
                })
        }
    }


    /**
     * Must run before onCardSelected and toggleEmptyView, since both use the lateinit views
     * assigned here.
     */
    private fun initUI() {
        rvActions = contentView.findViewById(R.id.rvActions)
        rvActions.setLayoutManager(LinearLayoutManager(activity))
        nrfWidget = contentView.findViewById(R.id.nrfNoCards)

        llCardsView = contentView.findViewById(R.id.card_view)
        llCardsView.setOnClickListener(this)
        // Only the listener set last stays on the view, so taps open the card picker showing all
        // cards.
        llCardsView.setOnClickListener(mBtnCardClickListener)

        // Set the default Card view
        if (SessionCache.getInstance().currentCard != null)
            CardVCUtil.populateCardViewFromMap(
                llCardsView, R.layout.vc_widget_card_picker,
                CardVCUtil.buildCardDataMap(SessionCache.getInstance().currentCard), this@OrderSuppCardLinkType, "CardPickerView"
            )
    }

    private fun saveAdditionalInformation(linkType: CardLinkType?, card: CardDao?) {
        val additionalInfosMap: MutableMap<String?, String?> = HashMap()
        // Stores the link type's title, not its linkId, under the same key that the config request
        // sends with the linkId.
        additionalInfosMap["orderSuppCardInfo.cardLinkType"] = linkType?.title
        additionalInfosMap["orderSuppCardInfo.cardReferenceNo"] = card?.cardReferenceNo
        // The map is keyed by this screen's vc_id.
        moduleContainerCallback.addSharedDataObj(vc_id, additionalInfosMap)
    }


    private fun showErrorDialog(linkType : CardLinkType?) {
        val dialog = GenericErrorDialog(
            activity, util.getLinkTypeMessage(linkType)
        )
        // The dialog can't be dismissed by back or an outside tap. It is shown only when the
        // activity is known and not finishing, so a null activity skips it.
        dialog.setCancelable(false)
        dialog.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (activity?.isFinishing == false) {
            dialog.show()
        }
    }

    private fun toggleEmptyView(empty: Boolean) {
        // The empty widget and the list are always shown exclusively of each other.
        nrfWidget?.visibility = if (empty) View.VISIBLE else View.GONE
        rvActions.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so it is already set when the base class code
        // runs.
        vc_id = OrderSuppCardLinkType::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.fragment_order_supp_card_link_type, container, false)
        return contentView
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        // Stores the card and then runs the same path as a user selection, so the first load also
        // triggers the data fetch.
        this.card = card
        onCardSelected(card)
    }

    override fun onCardSelected(card: CardDao?) {
        super.onCardSelected(card)

        this.card = card

        // Refresh the Widget View
        llCardsView.removeAllViews()

        CardVCUtil.populateCardViewFromMap(
            llCardsView, R.layout.vc_widget_card_picker,
            CardVCUtil.buildCardDataMap(this.card), this@OrderSuppCardLinkType,  "CardPickerView"
        )

        // Every card selection restarts the whole chain: misc lists, then link types.
        fetchMiscData()
    }

    override fun onResume() {
        super.onResume()
        controller().showFadingEdge()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                OrderSuppCardLinkType::class.java.simpleName
            )
            moduleContainerCallback.updateBackGroundImage(true);
            // Anything in "success" other than a Boolean counts as false.
            val success: Boolean =
                moduleContainerCallback.getSharedObjData("success") as? Boolean ?: false;
            if (card != null && success == true) {
                // After a successful order the card is looked up again by reference number and
                // redrawn as a read-only picker. If no match is found, the old card and view stay.
                Methods.findCardOrAccount(card!!.cardReferenceNo)?.let {
                    card = it
                    CardVCUtil.populateCardViewFromMap(
                        llCardsView, R.layout.vc_widget_card_picker,
                        CardVCUtil.buildCardDataMap(card), this@OrderSuppCardLinkType, "CardPickerReadOnlyView"
                    )

                }
            }
        } else moduleContainerCallback.updateBackGroundImage(false);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
