/*
 * Lists linked bank accounts in a RecyclerView. Each AccountHolder looks up its labels and buttons
 * once, and any lookup that fails stays null. onBindViewHolder fills the labels from one
 * ManageBankAccountResponse, then calls show for each of the four buttons. show sets the button's
 * visibility from the account's permission and wires it to itemCallback with an action string and
 * the row position. The list, widget properties and callbacks are fixed at construction.
 */
package com.i2c.mcpcc.manage_bank_account.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.accountstatus.SavingStatus
import com.i2c.mcpcc.bankaccount.callback.AchItemCallback
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.manage_bank_account.response.ManageBankAccountResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.BaseModuleContainerCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * The linked bank accounts: title, bank, last four digits and type of each, with the actions the
 * server allows on it (edit, verify, delete, transfer), reported to the list screen as
 * "editBtnClick", "verifyBtnClick", "deleteBtnClick" and "transferBtnClick".
 */
class MyBankAccountAdapter(
    private val context: Context?,
    private val fragment: BaseFragment?,
    private val bankAccounts: List<ManageBankAccountResponse>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val moduleCallback: BaseModuleContainerCallback?,
    private val itemCallback: AchItemCallback?
) : RecyclerView.Adapter<MyBankAccountAdapter.AccountHolder>() {

    /**
     * A null list gives no rows.
     */
    override fun getItemCount(): Int = bankAccounts?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder =
        AccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_bank_account, parent, false))

    override fun onBindViewHolder(holder: AccountHolder, position: Int) {
        // Returns without binding when the list is null, leaving the holder's views as they were.
        val account = bankAccounts?.get(position) ?: return
        // The nickname wins whenever it is non-null, even when empty; the account title is used
        // only for a null nickname.
        holder.title?.text = account.accountNickName ?: account.accountTitle
        holder.bankName?.text = account.bankName
        val masked = account.maskedAccountNo ?: ""
        // Shows only the last four characters of a longer number: "123456789" becomes "*** 6789".
        // Four characters or fewer are shown as they are, and null shows "".
        holder.accountNumber?.text = if (masked.length > 4) "*** " + masked.substring(masked.length - 4) else masked
        // The codes null, "", "11" and "01" go through SavingStatus.fromCode, with null passed as
        // "", and show its message. Any other code is shown raw.
        holder.accountType?.text = when (account.accountType) {
            null, "", "11", "01" -> SavingStatus.fromCode(account.accountType ?: "").message
            else -> account.accountType
        }
        // The three permissions are flag strings read through Methods.isTrueFlag; transfer instead
        // uses two booleans.
        show(holder.btnEdit, Methods.isTrueFlag(account.editAllowed), "editBtnClick", position)
        show(holder.btnVerify, Methods.isTrueFlag(account.verificationAllowed), "verifyBtnClick", position)
        show(holder.btnDelete, Methods.isTrueFlag(account.deleteAllowed), "deleteBtnClick", position)
        // Transfer is offered when either direction, B2C or C2B, is allowed.
        show(holder.btnTransfer, account.b2CAllowed || account.c2BAllowed, "transferBtnClick", position)
    }

    /**
     * The listener is set even when the button is hidden. It reports the position given at this
     * bind, and a missing button skips both steps.
     */
    private fun show(button: ButtonWidget?, allowed: Boolean, action: String, position: Int) {
        button?.visibility = if (allowed) View.VISIBLE else View.GONE
        button?.setTouchListener { itemCallback?.callback(action, position) }
    }

    /**
     * Lookups are done once per holder and are null-safe: a missing id, or a widget of another
     * type, yields null, and each setter on it is then skipped.
     */
    inner class AccountHolder(itemView: View) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        val title = label(R.id.myBankAccountUserName)
        val bankName = label(R.id.myBankAccountBankName)
        val accountNumber = label(R.id.myBankAccountNumber)
        val accountType = label(R.id.myBankAccountType)
        val btnEdit = button(R.id.btnEditBankAccount)
        val btnVerify = button(R.id.btnVerifyBankAccount)
        val btnDelete = button(R.id.btnDeleteBankAccount)
        val btnTransfer = button(R.id.btnTransferBankAccount)

        private fun label(id: Int) = (itemView.findViewById<View>(id) as? BaseWidgetView)?.widgetView as? LabelWidget
        private fun button(id: Int) = (itemView.findViewById<View>(id) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }
}
