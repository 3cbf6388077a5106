/*
 * Shows a preview card with a masked card number and card program on a form screen. Each time the
 * fragment becomes visible, setMenuVisibility reads the shared "response" object and
 * updateCardView rebuilds the card inside cardContainer. cardContainer is only bound in
 * onActivityCreated, so a visible call that reaches the rebuild before then hits an uninitialised
 * lateinit field.
 */
package com.i2c.mcpcc.registercard.fragments

import android.os.Bundle
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.vcwidget.CardVCUtil
import java.util.concurrent.ConcurrentHashMap

class RegisterCardBillingAddress : DynamicFormFragment() {

    private lateinit var cardContainer: LinearLayout
    private var registerCardData: ActivateRegisterUserCreationGenericResponse? = null
    /**
     * This is the map handed to CardVCUtil. A ConcurrentHashMap rejects null keys and values, and
     * the non-empty checks in updateCardView keep nulls out.
     */
    private val cardData: MutableMap<String?, String?> = ConcurrentHashMap()
    private val response = "response"
    private var maskCardNumber = ""
    private var cardPrg = ""

    private fun updateCardView() {

        // These fields keep their values between calls. A null or empty field in a new response
        // leaves the earlier maskCardNumber or cardPrg in place instead of clearing it.
        if (registerCardData?.maskedCardNo != null && registerCardData?.maskedCardNo?.isNotEmpty() == true)
            maskCardNumber = registerCardData!!.maskedCardNo.toString()
        if (registerCardData?.cardProgramName != null && registerCardData?.cardProgramName?.isNotEmpty() == true)
            cardPrg = registerCardData!!.cardProgramName.toString()
        // The card is only rebuilt when both values are non-empty; otherwise the card already
        // shown stays as it was.
        if (maskCardNumber != null && maskCardNumber.isNotEmpty() && cardPrg != null && cardPrg.isNotEmpty()) {
            cardData.clear()
            cardData["card.fullMaskedCardNo"] = maskCardNumber
            cardData["card.cardPrgId"] = cardPrg
           // The container is cleared first, so each rebuild starts from an empty container and
           // does not keep views from earlier calls.
           cardContainer.removeAllViews()
           CardVCUtil.populateCardViewFromMap(cardContainer, R.layout.pre_active_card_view, cardData, this, "PreActiveCardView")
        }
    }

    override fun getVCID(): String {
        // Writes the class name into the inherited vc_id field before returning it.
        RegisterCardBillingAddress::class.java.simpleName.also { vc_id = it }
        return vc_id
    }

    override fun getViewResId(): Int {
        return R.layout.register_card_billing_address
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)

        cardContainer = contentView.findViewById(R.id.bg_view)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Read again each time the fragment is shown. When set, "response" must hold an
            // ActivateRegisterUserCreationGenericResponse, or the cast throws.
            registerCardData = moduleContainerCallback?.getSharedObjData(response) as ActivateRegisterUserCreationGenericResponse?
            updateCardView()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
