/*
 * Builds the amount form in code and turns it into the payment list the review reads. showCards
 * finds the paying card, adds a pay-from label, then a name label and a numeric field for each
 * supplementary card, remembered in amounts, and a hidden error line last. onContinue reads those
 * fields back in the same order, makes a dated MakePaymentRequestInfo from each positive amount,
 * and either shows the error or shares the list and jumps to the review. Both go through
 * primaryCard, which also shares the card it picks, so the review pays from the same card.
 */
package com.i2c.mcpcc.additionalcardpayment.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mcpcc.additionalcardpayment.request.MakePaymentRequestInfo
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * First screen of paying supplementary cards ("m_SuppCardPmt"): one amount per supplementary card of
 * the card the summary shared as "selectedCard", paid from that card. Continue keeps the cards with
 * an amount above zero as "suppCardPayments" for the review.
 */
class AdditionalCardPmtCardSelection : MCPBaseFragment() {

    /**
     * Insertion order is kept, so payments come out in screen order; showCards refills it, and
     * onContinue only reads it.
     */
    private val amounts = LinkedHashMap<CardDao, EditText>()
    /**
     * Null until showCards gets past the primary card; with no card, onContinue returns before
     * using it.
     */
    private var error: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AdditionalCardPmtCardSelection::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_additional_card_pmt_card_selection, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With a missing or differently typed button, the safe casts leave Continue with no
        // listener.
        val btnContinue = contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView
        (btnContinue?.getWidgetView() as? ButtonWidget)?.setTouchListener(IWidgetTouchListener { onContinue() })
        showCards()
    }

    /**
     * The card the payment summary shared; opened from the menu, the first credit card with
     * supplementary cards (shared as "selectedCard" for the review).
     */
    private fun primaryCard(): CardDao? {
        (moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao)?.let { return it }
        // If the credit card list is null or has no card with supplementary cards, null is
        // returned and the screen stays empty.
        val card = ServiceLocator.getSessionHolder().getCreditCards()
            ?.firstOrNull { !it.supplementeryCardsList.isNullOrEmpty() } ?: return null
        // Sharing it makes later calls here, and the review's confirm, take the first branch.
        moduleContainerCallback?.addSharedDataObj("selectedCard", card)
        return card
    }

    private fun showCards() {
        val list = contentView.findViewById<LinearLayout>(R.id.llSuppCards) ?: return
        // Clearing both keeps the rows and the map in step when showCards runs again.
        list.removeAllViews()
        amounts.clear()
        val primary = primaryCard() ?: return
        list.addView(TextView(activity).apply {
            text = "${CacheManager.getInstance().getMessage("cp_pay_from") ?: "Pay from"}: ${primary.nickName ?: ""} ${primary.fullMaskedCardNo ?: ""}".trim()
        })
        for (card in primary.supplementeryCardsList ?: emptyList()) {
            list.addView(TextView(activity).apply { text = "${card.fullName ?: card.cardHolderName ?: ""} ${card.fullMaskedCardNo ?: ""}".trim() })
            val field = EditText(activity).apply {
                hint = CacheManager.getInstance().getMessage("cp_amount") ?: "Amount"
                // The keyboard offers digits and a decimal point but no sign; onContinue still
                // rejects zero and below.
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            list.addView(field)
            amounts[card] = field
        }
        error = TextView(activity).apply { visibility = View.GONE }
        list.addView(error)
    }

    private fun onContinue() {
        val primary = primaryCard() ?: return
        // The Locale is fixed to US, so the month/day/year digits do not follow the device
        // language.
        val today = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date())
        val payments = ArrayList<MakePaymentRequestInfo>()
        for ((card, field) in amounts) {
            // Commas are dropped as group separators, so "1,234.5" becomes 1234.5; an empty field
            // or text like "12.3.4" still fails to parse and is skipped.
            val amount = field.text.toString().replace(",", "").trim().toBigDecimalOrNull() ?: continue
            if (amount.signum() <= 0) continue
            // The amount is rounded half up to two places: 1234.5 gives "1234.50" and 10.005 gives
            // "10.01"; toPlainString avoids exponent form.
            payments.add(MakePaymentRequestInfo(
                fullName = card.fullName ?: card.cardHolderName,
                fullMaskedCardNo = card.fullMaskedCardNo,
                cardReferenceNo = card.cardReferenceNo,
                bankName = primary.nickName,
                bankAccNo = primary.fullMaskedCardNo,
                amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
                currencyCode = card.currencyCode,
                currencySymbol = card.currencySymbol,
                bulkPaymentDate = today))
        }
        // The error shows only when no field gave a positive amount; invalid entries next to a
        // valid one are dropped without a word.
        if (payments.isEmpty()) {
            error?.text = CacheManager.getInstance().getMessage("cp_amount_invalid") ?: "Please enter an amount above zero."
            error?.visibility = View.VISIBLE
            return
        }
        error?.visibility = View.GONE
        // Replaces any earlier list, so going back and continuing again sends the new amounts.
        moduleContainerCallback?.addSharedDataObj("suppCardPayments", payments)
        moduleContainerCallback?.jumpTo(AdditionalCardPmtReview::class.java.simpleName)
    }
}
