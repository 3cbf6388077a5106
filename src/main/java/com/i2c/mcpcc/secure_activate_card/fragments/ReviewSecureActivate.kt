/*
 * Shows a review screen for a card taken from module shared data, with a card view and dynamically
 * built items. When the fragment becomes visible, setMenuVisibility reads selectedCard from shared
 * data, redraws the card view and fills the dynamic layout from the stored properties of the
 * DynamicReviewSecureActivate vc. Both the Next button and onRefreshSuccess call setSuccessItems,
 * which re-fetches the card by reference number and publishes it and its details as shared data,
 * then jump to SecureActivateCardSuccess. Cancel hands off to the activity's back handling. init
 * must run before setCardPicker or setDynamicView, since both use the lateinit layouts it assigns.
 */
package com.i2c.mcpcc.secure_activate_card.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class ReviewSecureActivate : MCPBaseFragment() {

    /**
     * Container that CardVCUtil draws the selected card into; assigned in init.
     */
    private lateinit var cardPickerView: LinearLayout

    private lateinit var dynamicReviewSecureActivateLayout: LinearLayout

    /**
     * Null until setMenuVisibility reads it from shared data, and replaced by the reference lookup
     * in setSuccessItems.
     */
    private var selectedCard: CardDao? = null

    /**
     * Vc id whose stored properties feed the dynamic layout.
     */
    private val dynamicReviewSecureActivateVc: String = "DynamicReviewSecureActivate"

    private fun init() {

        cardPickerView =
            contentView.findViewById(R.id.CardPickerView)

        dynamicReviewSecureActivateLayout = contentView.findViewById(R.id.dynamicReviewSecureActivateLayout)

        val reviewSecureActivateNextBtn = (contentView.findViewById<View>(R.id.reviewSecureActivateNextBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val reviewSecureActivateCancelBtn = (contentView.findViewById<View>(R.id.reviewSecureActivateCancelBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget

        // setSuccessItems runs before the jump, so the shared card data is already updated when
        // SecureActivateCardSuccess is requested.
        reviewSecureActivateNextBtn?.setTouchListener {
            setSuccessItems()
            moduleContainerCallback?.jumpTo(SecureActivateCardSuccess::class.java.simpleName)
        }


        reviewSecureActivateCancelBtn?.setTouchListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Rebuilt on every setCardPicker call, so it holds the selectedCard from the latest call.
     */
    var cardVCUtilConfig: CardVCUtil.CardVCUtilConfiguration? = null

    private fun setCardPicker() {
        cardVCUtilConfig = CardVCUtil.CardVCUtilConfiguration()
        // The lambda parameter shadows the property of the same name; container, fragment and card
        // data are all set before showCardView is called.
        cardVCUtilConfig?.let { cardVCUtilConfig ->
            cardVCUtilConfig.setCardContainerView(cardPickerView)
            cardVCUtilConfig.setBaseFragment(this)
            cardVCUtilConfig.setCardData(selectedCard)
            cardVCUtilConfig.setShowPickerArrowInInfoView(true)
            CardVCUtil.showCardView(cardVCUtilConfig)
        }
    }

    /**
     * Reads the vc's property map from RoomDataBaseUtil, sorts it with getSortedDynamicData and
     * lets populateDynamicItems build the item views into dynamicView.
     */
    private fun setDynamicView(vcID: String, dynamicView: LinearLayout) {
        Methods.populateDynamicItems(
            this,
            dynamicView,
            Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(vcID)),
            baseModuleCallBack,
            false,
            1
        )
    }

    private fun setSuccessItems() {
        // Replaces selectedCard with the card found by its reference number, so the published
        // values come from that lookup; if selectedCard was null, a null reference is passed.
        selectedCard = Methods.findCardByReferenceAll(selectedCard?.cardReferenceNo)
        // The card object is shared even when baseModuleCallBack is null; the widget fields below
        // are added only when it exists.
        moduleContainerCallback?.addSharedDataObj("selectedCard", selectedCard)
        if (baseModuleCallBack != null) {
            baseModuleCallBack?.addWidgetSharedData("secureName", selectedCard?.fullName)
            baseModuleCallBack?.addWidgetSharedData("secureCardNumber", selectedCard?.maskedCardNo)
            baseModuleCallBack?.addWidgetSharedData("status", selectedCard?.cardStatusAbrv)
            baseModuleCallBack?.addWidgetSharedData("secureExpiryDate", selectedCard?.expiryDate)
            baseModuleCallBack?.addWidgetSharedData(
                "secureAvailableBalance",
                selectedCard?.availableBalance
            )

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()
        // The card view is drawn here with whatever selectedCard holds at this point, and drawn
        // again each time the fragment becomes visible.
        setCardPicker()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = ReviewSecureActivate::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_review_secure_activate, container, false)
        return contentView
    }

    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        // After the card list refresh, the progress dialog is hidden and the same publish-and-jump
        // path as Next runs.
        hideProgressDialog()
        setSuccessItems()
        moduleContainerCallback?.jumpTo(SecureActivateCardSuccess::class.java.simpleName)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // A missing or non-CardDao shared object sets selectedCard to null.
            selectedCard = moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao
            setCardPicker()
            setDynamicView(dynamicReviewSecureActivateVc, dynamicReviewSecureActivateLayout)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
