/*
 * Shows a list of PhoneBO contacts as rows, each with an icon, a contact text and a type label. A
 * tap hands a cleaned contact value to the SendMoneyContactList fragment. onCreateViewHolder
 * inflates item_contact_detail, and ContactsViewHolder looks up its widgets once. onBindViewHolder
 * then fills those widgets and attaches the click handler. On click, the contact's send-money
 * option is first stored in SendMoney and then read back to choose how the value is cleaned.
 */
package com.i2c.mcpcc.sendmoney.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.sendmoney.fragments.SendMoney
import com.i2c.mcpcc.sendmoney.fragments.SendMoneyContactList
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.bo.PhoneBO
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class ContactInfoListAdapter(
    private val context: Context,
    private val contacts: List<PhoneBO>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
    private val parentFragment: SendMoneyContactList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        // A null contact list counts as zero rows, so binding never runs for it.
        return contacts?.size ?: 0
    }

    // Keeps at most the last ten characters of the number
    private fun lastDigitsOfMobile(mobileNo: String?): String {
        // Example: "0014155550123" has 13 characters, so substring(3) keeps "4155550123". Null or
        // empty input gives "".
        return if (mobileNo.isNullOrEmpty()) {
            ""
        } else if (mobileNo.length > 10) {
            mobileNo.substring(mobileNo.length - 10)
        } else mobileNo
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ContactsViewHolder
        // Only the first row hides its separator.
        viewHolder.imgSep.visibility = if (position == 0) View.GONE else View.VISIBLE

        val contactsBO = contacts?.get(position)

        // Option "M" gets the mobile icon and "E" the mail icon. Any other option leaves the image
        // untouched.
        if ("M".equals(contactsBO?.sendMoneyOption, ignoreCase = true)) {
            viewHolder.setImage(ContextCompat.getDrawable(context, R.drawable.ic_mobile_number))
        } else if ("E".equals(contactsBO?.sendMoneyOption, ignoreCase = true)) {
            viewHolder.setImage(ContextCompat.getDrawable(context, R.drawable.ic_mail_address))
        }

        viewHolder.setTxt(contactsBO?.userContactInfo)
        viewHolder.setType(contactsBO?.type)
        viewHolder.itemView.setOnClickListener {
            // The list is read again when the tap happens, using the position captured at bind
            // time.
            val tempSelectedContact = contacts?.get(position)

            if (tempSelectedContact != null) {
                // This must run before currentSendMoneyOption() below, because the branch reads
                // the value saved here. With a null contact, the branch falls back to whatever
                // option was saved earlier.
                SendMoney.saveSendMoneyOption(tempSelectedContact.sendMoneyOption)
            }

            val toall =
                if ("M".equals(SendMoney.currentSendMoneyOption(), ignoreCase = true)) {
                    // Example: "+1 (415) 555-0123" becomes "+14155550123" after removing dashes,
                    // spaces and brackets. It then becomes "0014155550123" and is trimmed to
                    // "4155550123".
                    lastDigitsOfMobile(
                        tempSelectedContact?.userContactInfo?.replace("-", "")
                            ?.replace(" ", "")
                            ?.replace("(", "")
                            ?.replace(")", "")
                            ?.replace("+", "00")
                    )
                } else {
                    // Non-mobile values pass through unchanged. A null contact yields "", but a
                    // null userContactInfo stays null.
                    if (tempSelectedContact != null) {
                        tempSelectedContact.userContactInfo
                    } else {
                        ""
                    }
                }

            parentFragment.adapterItemClicked(toall)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ContactsViewHolder(
            layoutInflater.inflate(
                R.layout.item_contact_detail,
                parent,
                false
            )
        )
    }

    /**
     * Declared inner so it can pass the adapter's appWidgetsProperties to the base holder.
     */
    private inner class ContactsViewHolder(itemView: View) : BaseRecycleViewHolder<Any>(
        itemView, appWidgetsProperties
    ) {

        var contactLogo: ImageWidget
        var txtPhoneEmail: LabelWidget
        var type: LabelWidget
        var imgSep: ImageView

        init {
            // Each widget is unwrapped from a BaseWidgetView. If the view is missing or of another
            // type, casting the resulting null throws.
            contactLogo = (itemView.findViewById<View>(R.id.imgType) as? BaseWidgetView)
                ?.widgetView as ImageWidget
            // The txtCategory view feeds setTxt and the txtPhoneEmail view feeds setType.
            txtPhoneEmail = (itemView.findViewById<View>(R.id.txtCategory) as? BaseWidgetView)
                ?.widgetView as LabelWidget
            type = (itemView.findViewById<View>(R.id.txtPhoneEmail) as? BaseWidgetView)
                ?.widgetView as LabelWidget
            imgSep = itemView.findViewById<View>(R.id.custImgSeperator) as ImageView
        }

        fun setImage(d: Drawable?) {
            contactLogo.setImage(d)
        }

        fun setTxt(string: String?) {
            txtPhoneEmail.setText(string)
        }

        fun setType(string: String?) {
            type.setText(string)
        }
    }

}
