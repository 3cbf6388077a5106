/*
 * Caches the selected card's payment amounts and dates as "Card.*" widget data, inflates the
 * payment info layout, and controls a make-payment arrow that opens the payment module.
 * onCreateView fills the cache before inflating. onActivityCreated then runs setView, setListener
 * and setHeightsToView in that order, because setView assigns makePaymentArrow, which the other
 * two read. The arrow is shown only when the secure menus include the make-payment task and the
 * minimum payment due is above zero; otherwise it is hidden and the first row gets an end margin.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView

class PaymentInfo : MCPBaseFragment() {
    /**
     * Assigned in setView and dereferenced with !! in setHeightsToView, so that method must not
     * run before setView.
     */
    private var makePaymentArrow: BaseWidgetView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = PaymentInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * The amount keys fall back to "0.00" when their string form is empty, so all four are written
     * on every call; the two date keys are written as they are, with no fallback.
     */
    private fun addDataInCache() {
        val lastPaymentRecievedAmount = if (AppUtils.isNullOrEmpty(
                CardSummary.getSelectedCard()
                    ?.creditCardStatementVo?.lastPaymentReceivedAmount.toString()
            )
        ) "0.00" else CardSummary.getSelectedCard()
            ?.creditCardStatementVo?.lastPaymentReceivedAmount.toString()
        CacheManager.getInstance()
            .addWidgetData("Card.LastPaymentReceivedAmount", lastPaymentRecievedAmount)
        val minPayment = if (AppUtils.isNullOrEmpty(
                CardSummary.getSelectedCard()
                    ?.minPaymentDue.toString()
            )
        ) "0.00" else CardSummary.getSelectedCard()
            ?.minPaymentDue.toString()
        CacheManager.getInstance().addWidgetData("Card.MinPaymentDue", minPayment)
        val pstTotPayments = if (AppUtils.isNullOrEmpty(
                CardSummary.getSelectedCard()
                    ?.creditCardStatementVo?.pstTotPayments.toString()
            )
        ) "0.00" else CardSummary.getSelectedCard()
            ?.creditCardStatementVo?.pstTotPayments.toString()
        CacheManager.getInstance().addWidgetData("Card.PstTotPayments", pstTotPayments)
        val minimumPaymentAmount = if (AppUtils.isNullOrEmpty(
                CardSummary.getSelectedCard()
                    ?.creditCardStatementVo?.minimumPaymentAmount.toString()
            )
        ) "0.00" else CardSummary.getSelectedCard()
            ?.creditCardStatementVo?.minimumPaymentAmount.toString()
        CacheManager.getInstance().addWidgetData("Card.MinimumPaymentAmount", minimumPaymentAmount)
        CacheManager.getInstance().addWidgetData(
            "Card.PaymentDueDate",
            CardSummary.getSelectedCard()?.creditCardStatementVo?.paymentDueDate.toString()
        )
        CacheManager.getInstance().addWidgetData(
            "Card.LastPaymentReceiveDate",
            CardSummary.getSelectedCard()?.creditCardStatementVo?.lastPaymentReceiveDate.toString()
        )
    }

    /**
     * Reads minPaymentDue from the selected card as a Double and returns 0.0 when there is no card
     * or the field is null; for example, a due of 25.50 gives 25.5.
     */
    private val minPaymentDue: Double
        private get() {
            CardSummary.getSelectedCard()?.let {
                it.minPaymentDue?.let { minPaymentDue ->
                    return minPaymentDue.toDouble()
                }
            }
            return 0.0
        }

    private fun setHeightsToView() {
        val layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUtils.percentHeight("80", context),
            )
        // Both conditions are needed to show the arrow: if the task is present but the minimum due
        // is 0.0, the arrow is hidden.
        if (Methods.containsTaskId("m_CrMakePayment", AppManager.getCacheManager().secureMenus)
            && minPaymentDue > 0.0
        ) {
            makePaymentArrow!!.visibility = View.VISIBLE
        } else {
            makePaymentArrow!!.visibility = View.GONE
            // The end margin is set only in this branch, so the first row is narrowed only when
            // the arrow is hidden.
            layoutParams.marginEnd = AppUtils.percentWidth("15", context)
        }
        contentView.findViewById<View>(R.id.linear1).layoutParams = layoutParams
        contentView.findViewById<View>(R.id.linear2).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
        contentView.findViewById<View>(R.id.linear3).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
        contentView.findViewById<View>(R.id.linear4).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
    }

    private fun setListener() {
        if (makePaymentArrow != null) {
            // A click looks up the fragment for the "m_CrMakePayment" task and goes on only if it
            // is a ModuleContainer. That container receives the selected card under "selectedCard"
            // and is then added on top. Any other fragment type makes the click do nothing.
            makePaymentArrow!!.setOnClickListener {
                val moduleContainer: BaseFragment =
                    AppUtils.getFragmentForTaskId(
                        context,
                        DashboardMenuItem().apply { taskId = "m_CrMakePayment" }
                    )
                if (moduleContainer is ModuleContainer) {
                    moduleContainer.addSharedDataObj(
                        "selectedCard",
                        CardSummary.getSelectedCard()
                    )
                    addFragmentOnTopWithFadeAnimation(moduleContainer)
                }
            }
        }
    }

    private fun setView() {
        val paymentDueDate: BaseWidgetView =
            contentView.findViewById(R.id.paymentDueDate)
        val lastPaymentDate: BaseWidgetView =
            contentView.findViewById(R.id.lastPaymentDate)
        makePaymentArrow = contentView.findViewById(R.id.makePaymentArrow)
        // Visibility comes from the card's statement fields, not the cache, so an empty due date
        // hides its widget even though addDataInCache still wrote the key.
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.creditCardStatementVo?.paymentDueDate)) {
            paymentDueDate.visibility = View.GONE
        } else {
            paymentDueDate.visibility = View.VISIBLE
        }
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.creditCardStatementVo?.lastPaymentReceiveDate)) {
            lastPaymentDate.visibility = View.GONE
        } else {
            lastPaymentDate.visibility = View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setView()
        setListener()
        setHeightsToView()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        addDataInCache()
        contentView = inflater.inflate(R.layout.paymentinfo_layout, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
