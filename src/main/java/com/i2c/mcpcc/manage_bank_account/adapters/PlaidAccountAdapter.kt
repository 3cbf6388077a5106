/*
 * Shows a list of bank accounts in a RecyclerView, one item_plaid_bank_accounts row each.
 * MyViewHolder finds the row's widget wrappers once. onBindViewHolder fills them with the title, a
 * shortened account number, the bank name and an account type label colored by setAccountType. A
 * tap on the row reports the label text and row position to the AchItemCallback, and a null list
 * shows no rows.
 */
package com.i2c.mcpcc.manage_bank_account.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.bankaccount.callback.AchItemCallback
import com.i2c.mcpcc.accountstatus.SavingStatus
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.manage_bank_account.response.PlaidAccountResponse
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class PlaidAccountAdapter(
    private val context: Context?,
    private val callbackManageBankAccount: AchItemCallback?,
    private val bankAccountList: List<PlaidAccountResponse>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val fragment: BaseFragment?
) : RecyclerView.Adapter<PlaidAccountAdapter.MyViewHolder>() {

    /**
     * Rewritten by every holder's init, so it refers to the icon of the most recently created row;
     * setAccountType looks up each row's own icon instead.
     */
    private var accountTypeIcon: View? = null

    private fun setAccountType(holder: MyViewHolder?, str: String?) {
        // mutate gives this row's background its own drawable state, so recoloring it does not
        // change other rows sharing that background; a non-gradient background leaves shape null,
        // and only the text changes.
        val shape = holder?.itemView?.findViewById<View>(R.id.accountTypeIcon)?.background?.mutate() as? GradientDrawable
        // Codes 11 and 01 take their message and color from SavingStatus; any other code is shown
        // uppercased in #494949.
        if (str == "11" || str == "01") {
            val status: SavingStatus = SavingStatus.fromCode(str)
            holder?.myBankAccountType?.text = status.message
            holder?.myBankAccountType?.setTextColor(Color.parseColor(status.color))
            shape?.setColor(Color.parseColor(status.color))
        } else {
            holder?.myBankAccountType?.text = str?.uppercase(LocaleConstants.LOCALE)
            holder?.myBankAccountType?.setTextColor(Color.parseColor("#494949"))
            shape?.setColor(Color.parseColor("#494949"));
        }
    }

    override fun getItemCount(): Int {
        return bankAccountList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Keeps RecyclerView from recycling this holder, so its row is not reused for another
        // position.
        holder.setIsRecyclable(false)
        val bankAccount: PlaidAccountResponse? = bankAccountList?.get(position)
        holder.myBankAccountUserName?.text = bankAccount?.accountTitle

        val maskedAccountNumber = bankAccount?.maskedAccountNo
        if (maskedAccountNumber != null) {
            // Longer numbers keep only the last four characters, e.g. XXXXXX1234 shows as ***
            // 1234; four or fewer are shown whole, and a null number leaves the label untouched.
            if (maskedAccountNumber.length > 4) {
                val lastFour = maskedAccountNumber.substring(maskedAccountNumber.length - 4)
                holder.myBankAccountNumber?.text = "*** $lastFour"
            } else {
                holder.myBankAccountNumber?.text = maskedAccountNumber
            }
        }
        holder.myBankAccountBankName?.text = bankAccount?.bankName
        setAccountType(holder, bankAccount?.accountType)
        holder.myBankAccountContainer?.setOnClickListener {
            // Sends the label text as displayed, that is the status message or uppercased code,
            // with the position captured at bind time.
            callbackManageBankAccount?.callback(holder.myBankAccountType?.text, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_plaid_bank_accounts,
            viewGroup, false
        )
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        var myBankAccountContainer: ContainerWidget? = null
        var myBankAccountUserName: LabelWidget? = null
        var myBankAccountNumber: LabelWidget? = null
        var myBankAccountBankName: LabelWidget? = null
        var myBankAccountType: LabelWidget? = null

        /**
         * Each id is expected to be a BaseWidgetView wrapping the real widget; a missing view or
         * another type gives null, and binding then skips that field through the safe calls.
         */
        init {
            myBankAccountContainer =
                (itemView.findViewById<View>(R.id.myBankAccountContainer) as? BaseWidgetView)?.widgetView as? ContainerWidget
            myBankAccountUserName =
                (itemView.findViewById<View>(R.id.myBankAccountUserName) as? BaseWidgetView)?.widgetView as? LabelWidget
            myBankAccountNumber =
                (itemView.findViewById<View>(R.id.myBankAccountNumber) as? BaseWidgetView)?.widgetView as? LabelWidget
            myBankAccountBankName =
                (itemView.findViewById<View>(R.id.myBankAccountBankName) as? BaseWidgetView)?.widgetView as? LabelWidget
            myBankAccountType =
                (itemView.findViewById<View>(R.id.myBankAccountType) as? BaseWidgetView)?.widgetView as? LabelWidget
            accountTypeIcon = itemView.findViewById(R.id.accountTypeIcon)
        }
    }
}
