package com.i2c.mcpcc.cardsummary.fragments

import android.app.Activity
import android.app.AlertDialog
import com.i2c.mcpcc.accountactivity.response.transactionHistory.TransactionHistoryResponse
import com.i2c.mcpcc.mycard.dao.CardMenuButton
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import okhttp3.ResponseBody

/**
 * The card summary's bookkeeping: the last debits it has fetched (by card reference), its
 * download button, its shortcut tiles and its messages.
 */
class CardSummaryHelper {

    private val lastDebits: MutableMap<String, String> = HashMap()

    fun showDownloadButton(callback: ModuleContainerCallback?): Boolean {
        callback?.setMenuBtnVisibility(DOWNLOAD, true)
        return true
    }

    fun hideDownloadButton(callback: ModuleContainerCallback?): Boolean {
        callback?.setMenuBtnVisibility(DOWNLOAD, false)
        return false
    }

    fun updateLastDebitPosted(cardReferenceNo: String?, lastDebitPosted: String?) {
        if (cardReferenceNo != null) {
            lastDebits[cardReferenceNo] = lastDebitPosted ?: "0.00"
        }
    }

    /** Whether the shown card's last debit has been fetched (even if it came back empty). */
    fun isLastDebitAlreadyFetched(): Boolean = lastDebits.containsKey(CardSummary.getSelectedCard()?.cardReferenceNo)

    fun isFromMyCardsModule(callback: ModuleContainerCallback?): Boolean =
        "Y".equals(callback?.getWidgetSharedData("is_from_mycards"), ignoreCase = true)

    /** The card's own flag decides whether its number, expiry and CVV can be viewed. */
    fun isToShowViewCardDetails(callback: ModuleContainerCallback?): Boolean =
        "Y".equals(CardSummary.getSelectedCard()?.showViewCardDetail, ignoreCase = true)

    /** The debit card's tiles: its transaction history. */
    fun getMenuShortcuts(activity: Activity?): MutableList<CardMenuButton> {
        val buttons: MutableList<CardMenuButton> = ArrayList()
        addMenuButton(buttons, RoomDataBaseUtil.getMessageText("10185"), "m_TransHistory", "img_card_activity", "")
        return buttons
    }

    fun addMenuButton(buttons: MutableList<CardMenuButton>?, name: String?, taskId: String?, imgId: String?, cardType: String?) {
        val button = CardMenuButton()
        button.menuName = name
        button.taskId = taskId
        button.imgId = imgId
        button.cardType = cardType
        buttons?.add(button)
    }

    fun showErrorDialog(message: String?, activity: Activity?) = showMessage(message, activity)

    fun showMessage(message: String?, activity: Activity?) {
        if (activity == null || activity.isFinishing || message.isNullOrEmpty()) return
        AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** The text of an unsuccessful download's body, else the app's could-not-save message. */
    fun getErrorMessage(body: ResponseBody?): String {
        val text = try { body?.string() } catch (e: Exception) { null }
        return if (text.isNullOrBlank()) RoomDataBaseUtil.getMessageText("11551") else text
    }

    fun extractErrorMessage(response: ServerResponse<List<TransactionHistoryResponse>?>?): String? =
        response?.responseDescription

    /** A card whose last debit could not be read shows the server's message in its place. */
    fun showAmountText(text: String?, cardReferenceNo: String?) {
        updateLastDebitPosted(cardReferenceNo, text)
    }

    private companion object {
        const val DOWNLOAD = "Download"
    }
}
