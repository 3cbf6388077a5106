/*
 * Turns app properties, cached secure menus and a CardDao into widget visibility, label text and
 * shared-data entries for card screens. getCreditScoreIndex maps a numeric score onto
 * comma-separated bounds read from the "credit_score" property. updateCreditScoreGrade uses a
 * position argument to pick a message id and a color from two more comma-separated property lists.
 * The other methods show or hide balance, payment and plastic-order widgets, or copy card fields
 * into a map or into module and widget shared data. The class keeps no state, so its methods need
 * no calling order.
 */
package com.i2c.mcpcc.mycard.fragments

import android.graphics.Color
import android.view.View
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.BaseModuleContainerCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class CardDisplayHelper {
    
    /**
     * Matches ignore case; null entries never match, and an empty list gives false.
     */
    fun hasDdStatement(response: List<String?>): Boolean {
        return response.any { "m_DDStatement".equals(it, ignoreCase = true) }
    }
    
    fun getCreditScoreIndex(creditScore: String?): Int {
        val creditScoreListString = Methods.getAppProperty2("credit_score")
        val creditScoreList = if (!creditScoreListString.isNullOrEmpty()) {
            // split does not trim, so every entry must parse as a float exactly as written; any
            // other entry makes toFloat throw NumberFormatException.
            creditScoreListString.split(",").map { it.toFloat() }.toFloatArray()
        } else null
        
        // Stays 0 when the score is not a float or no bounds are configured.
        var index = 0
        if (AppUtils.isFloatValue(creditScore) && creditScoreList != null) {
            index = CardDisplayHelper().findScoreRangeIndex(creditScore!!.toFloat(), creditScoreList)
        }
        
        return index
    }
    
    // Scores at or above the last bound map to the second-to-last index; otherwise the index of the lower bound.
    fun findScoreRangeIndex(score: Float, creditScoreList: FloatArray): Int {
        // Example with bounds 300,580,670,740,800: a score of 650 fails at i=1 and returns 1 at
        // i=2 (650 < 670); 820 returns 3; 200 returns 0. An empty array throws on the first index
        // access. A single bound gives -1 for scores at or above it. A NaN score passes none of
        // the checks and reaches -1.
        return when {
            score >= creditScoreList[creditScoreList.size - 1] -> creditScoreList.size - 2
            score < creditScoreList[0] -> 0
            else -> {
                for (i in 1 until creditScoreList.size) {
                    if (score < creditScoreList[i]) return i - 1
                }
                -1
            }
        }
    }
    
    fun createChildCardDetailContainer(cardDao: CardDao?): ModuleContainer {
        val moduleContainer = ModuleContainer()
        // The task id on the menu item selects the module to open, and the card travels as shared
        // data under the key "CardDao".
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.taskId = "m_ChildCardDetail"
        moduleContainer.dashboardMenuItem = dashboardMenuItem
        moduleContainer.addSharedDataObj("CardDao", cardDao)
        return moduleContainer
    }
    
    fun updateMakePaymentButton(paymentButton: ButtonWidget?, availableBalance: Double) {
        val menusDao = AppManager.getCacheManager().getSecureMenus()
        // Shown only when the secure menus contain the make-payment task and the balance is
        // strictly positive, so a zero balance hides it; a null button makes this a no-op.
        if (Methods.containsTaskId("m_CrMakePayment", menusDao) && availableBalance > 0) {
            paymentButton?.visibility = View.VISIBLE
        } else {
            paymentButton?.visibility = View.GONE
        }
    }
    
    fun updatePlasticCardOrderVisibility(
        orderWidget: ContainerWidget?,
        baseActivity: BaseActivity
    ) {
        // Only the values "1" and "3" show the order widget; any other value, or none, hides it.
        val showOrderPlastic = "1".equals(Methods.getDatabaseAppProperty(baseActivity, "ShwOrdrPlasticCard"), ignoreCase = true) ||
                "3".equals(Methods.getDatabaseAppProperty(baseActivity, "ShwOrdrPlasticCard"), ignoreCase = true)
        
        orderWidget?.visibility = if (showOrderPlastic) View.VISIBLE else View.GONE
    }
    
    fun updateBalanceDisplay(
        cardDao: CardDao?,
        availableBalanceLabel: LabelWidget?,
        availableBalanceTitle: BaseWidgetView?
    ) {
        // The top balance area appears only when "show_blnc_on_myCards_top" equals "Y", ignoring
        // case; otherwise both widgets are hidden.
        if (!Methods.getAppProperty2("show_blnc_on_myCards_top").isNullOrEmpty() &&
            "Y".equals(Methods.getAppProperty2("show_blnc_on_myCards_top"), ignoreCase = true)) {
            
            // Category "c" shows the statement's outstanding ledger balance under message 10215.
            // This branch does not set visibility, so the widgets keep whatever visibility they
            // had before.
            if ("c".equals(cardDao?.cardCategory, ignoreCase = true)) {
                availableBalanceLabel?.setAmountText(
                    cardDao?.currencyCode,
                    cardDao?.currencySymbol,
                    cardDao?.creditCardStatementVo?.outStandingLedgerBalance?.toString()
                )
                (availableBalanceTitle?.widgetView as LabelWidget?)?.text =
                    RoomDataBaseUtil.getMessageText("10215")
            } else if ("N".equals(cardDao?.balanceToShow, ignoreCase = true)) {
                availableBalanceTitle?.visibility = View.GONE
                availableBalanceLabel?.visibility = View.GONE
            } else {
                availableBalanceLabel?.setAmountText(
                    cardDao?.currencyCode,
                    cardDao?.currencySymbol,
                    Methods.getDisplayBalance(cardDao)
                )
                (availableBalanceTitle?.widgetView as LabelWidget?)?.text =
                    RoomDataBaseUtil.getMessageText("10088")
                availableBalanceTitle?.visibility = View.VISIBLE
                availableBalanceLabel?.visibility = View.VISIBLE
            }
        } else {
            availableBalanceTitle?.visibility = View.GONE
            availableBalanceLabel?.visibility = View.GONE
        }
    }
    
    fun fillCardData(card: CardDao?, data: MutableMap<String, String>, showBalance: Boolean): MutableMap<String, String> {
        // card!! throws NullPointerException for a null card. Missing fields become empty strings,
        // and the map passed in is changed and returned.
        data["card.cardHolderName"] = card!!.fullName ?: ""
        data["card.statusAbrv"] = card.cardStatusAbrv ?: ""
        data["card.fullMaskedCardNo"] = card.fullMaskedCardNo ?: ""
        data["card.status"] = card.statusCode ?: ""
        data["card.cardPrgId"] = card.cardProgrameName ?: ""
        
        // The two cases write different keys: "card.balance" holds the formatted display balance,
        // while "availableBalance" holds the raw field. The key that is not written keeps any
        // earlier value in the map.
        if (showBalance) {
            data["card.balance"] = Methods.getDisplayBalance(card) ?: ""
        } else {
            data["availableBalance"] = card.availableBalance ?: ""
        }
        
        data["currency_code"] = card.currencyCode ?: ""
        data["currency_symbol"] = card.currencySymbol ?: ""
        
        return data
    }
    
    fun updateCreditScoreGrade(position: Int, creditScoreGradeLbl: LabelWidget) {
        val creditScoreMessageIds = Methods.getAppProperty2("score_msgs_ids")
        val creditScoreGradeColors = Methods.getAppProperty2("outer_arc_colors")
        
        if (!creditScoreMessageIds.isNullOrEmpty()) {
            // position must index both lists; a position past the end throws
            // IndexOutOfBoundsException.
            val creditScoreGrade = creditScoreMessageIds.split(",")[position]
            creditScoreGradeLbl.text = RoomDataBaseUtil.getMessageText(creditScoreGrade)
        }
        
        if (!creditScoreGradeColors.isNullOrEmpty()) {
            val colorCode = creditScoreGradeColors.split(",")[position]
            // Color.parseColor throws IllegalArgumentException for an unparseable entry, such as
            // one with a space after a comma.
            creditScoreGradeLbl.setTextColor(Color.parseColor(colorCode))
        }
    }
    
    fun addPlasticWidgetData(
        widgetCallback: BaseModuleContainerCallback,
        cardDao: CardDao?
    ) {
        val cardHolderName = StringBuilder()
        
        // Both names present gives "First Last"; when one name is missing, the other is used
        // alone.
        if (!cardDao?.firstName.isNullOrEmpty() && !cardDao?.lastName.isNullOrEmpty()) {
            cardHolderName.append(cardDao?.firstName).append(" ").append(cardDao?.lastName)
        } else if (cardDao?.lastName.isNullOrEmpty()) {
            cardHolderName.append(cardDao?.firstName)
        } else if (cardDao?.firstName.isNullOrEmpty()) {
            cardHolderName.append(cardDao?.lastName)
        }
        
        // An empty balance or expiry is shared as null rather than as an empty string.
        val availableBalance = if (!cardDao?.availableBalance.isNullOrEmpty()) {
            cardDao?.availableBalance
        } else null
        
        // The status is always message 11830, whatever the card's actual status.
        val status = RoomDataBaseUtil.getMessageText("11830")
        
        val expiry = if (!cardDao?.expiryDate.isNullOrEmpty()) {
            cardDao?.expiryDate
        } else null
        
        widgetCallback.addWidgetSharedData(WidgetSource.PLASTIC_NAME.value, cardHolderName.toString())
        widgetCallback.addWidgetSharedData(WidgetSource.PLASTIC_BALANCE.value, availableBalance)
        widgetCallback.addWidgetSharedData(WidgetSource.PLASTIC_STATUS.value, status)
        widgetCallback.addWidgetSharedData(WidgetSource.PLASTIC_EXPIRY.value, expiry)
    }
}
