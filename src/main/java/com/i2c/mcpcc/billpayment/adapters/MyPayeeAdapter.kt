/*
 * Binds a list of card-holder payees to swipeable rows. Each row shows the nickname, account
 * number, address and payee name. When both a last processed date and an amount are present, it
 * also shows a tinted last-transaction panel. Tapping a row's top view slides it left to reveal
 * pay, edit and delete buttons. The adapter remembers the row opened last, so opening a different
 * row slides the previous one back. Widget properties are loaded from the database when a holder
 * is created and are shared by every holder. Delete opens a dialog and passes its result on to the
 * caller's callback. Edit and pay put the payee in the clicked view's tag and then call their
 * listeners.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.fragments.payees.MyPayee
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * MyPayee adapter class for My Payees list
 */
class MyPayeeAdapter(
    private val payeeList: MutableList<CardHolderPayee>?,
    private val parentFragment: BaseFragment?,
    private val deletePayeeCallBack: DialogCallback?,
    private val editPayeeCallBack: View.OnClickListener?,
    private val payBillCallBack: View.OnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Position of the row whose action menu was opened last, or -1 when none is tracked. It works
     * with lastOpenedMenuHolder so that row can be slid back when another row opens.
     */
    private var lastOpenedMenuPosition: Int = -1
    private var lastOpenedMenuHolder: ViewHolderMyPayee? = null

    /**
     * Properties keyed first by widget id, then by property id. Key "6" supplies the background
     * colour of the last-transaction panel.
     */
    private var appWidgetsPropertiesItemMyPayee: Map<String, Map<String, String>>? = null

    /**
     * The row is inflated against the parent for its layout params but not attached, because
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view: View = (viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_my_payee, viewGroup, false)

        // Loading is tried again on each holder creation while the map is null or empty, so an
        // empty result is retried for the next holder.
        if (appWidgetsPropertiesItemMyPayee.isNullOrEmpty()) {
            appWidgetsPropertiesItemMyPayee = RoomDataBaseUtil.getVcPropertiesMapAwait(
                MyPayee::class.java.simpleName
            )
        }

        return ViewHolderMyPayee(
            view,
            appWidgetsPropertiesItemMyPayee,
            parentFragment
        )
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int {
        return payeeList?.size ?: 0
    }

    /**
     * Missing values are written as empty strings and the panel is hidden when it has no data, so
     * a recycled holder never keeps the previous payee's content. Listeners are set again on every
     * bind and capture this position and payee.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val cardHolderPayee: CardHolderPayee? = payeeList?.get(position)
        val viewHolderMyPayee = viewHolder as? ViewHolderMyPayee
        if (null != cardHolderPayee) {
            if (cardHolderPayee.payeeNick != null) {
                viewHolderMyPayee?.tvTitle?.setText(cardHolderPayee.payeeNick)
            } else {
                viewHolderMyPayee?.tvTitle?.setText("")
            }

            if (cardHolderPayee.consumerAccountNumber != null) {
                viewHolderMyPayee?.tvAccountNumber?.setText(cardHolderPayee.consumerAccountNumber)
            } else {
                viewHolderMyPayee?.tvAccountNumber?.setText("")
            }

            if (cardHolderPayee.addressInfo != null) {
                val addressInfo: AddressInfo = cardHolderPayee.addressInfo!!
                viewHolderMyPayee?.tvAddress?.setText(addressInfo.getAddressForMyPayees())
            } else {
                viewHolderMyPayee?.tvAddress?.setText("")
            }

            // Unlike the fields above, the payee name also treats an empty string as missing,
            // though both cases end up showing empty text.
            if (!cardHolderPayee.payeeName.isNullOrEmpty()) {
                viewHolderMyPayee?.myPayeeName?.setText(cardHolderPayee.payeeName)
            } else {
                viewHolderMyPayee?.myPayeeName?.setText("")
            }

            if (!cardHolderPayee.lastProcessedOn.isNullOrEmpty() &&
                !cardHolderPayee.lastProcessedAmount.isNullOrEmpty()) {
                val bgDrawable: Drawable? =
                    parentFragment?.context?.getDrawable(R.drawable.layout_bottom_round_corners)
                // The tint is applied only when widget "6" has a background colour and the
                // drawable loaded. Color.parseColor throws IllegalArgumentException for a string
                // it cannot parse.
                val widgetProperties = appWidgetsPropertiesItemMyPayee?.get("6")
                if (widgetProperties?.get(PropertyId.BG_COLOR.propertyId) != null && bgDrawable != null) {
                    bgDrawable.setTint(
                        Color.parseColor(
                            widgetProperties[PropertyId.BG_COLOR.propertyId]
                        )
                    )
                }

                viewHolderMyPayee?.bwvLastTransaction?.visibility = View.VISIBLE
                viewHolderMyPayee?.bwvLastTransaction?.background = bgDrawable

                // The date is formatted and published as shared data before the label replaces its
                // placeholder.
                setLastTransactionDateFormat(
                    viewHolderMyPayee?.tvLastTransactionDate,
                    cardHolderPayee.lastProcessedOn
                )

                // The currency code and symbol come from the cache's widget data and are passed on
                // unchanged, even when null.
                val currencyCode = CacheManager.getInstance().widgetData["currCode"] as String?
                val currencySymbol = CacheManager.getInstance().widgetData["currSymbol"] as String?
                viewHolderMyPayee?.tvLastTransactionAmount?.setAmountText(
                    currencyCode, currencySymbol, cardHolderPayee.lastProcessedAmount
                )

                viewHolderMyPayee?.tvLastTransactionAmount?.applyAmountTheme(
                    currencySymbol,
                    currencyCode
                )
            } else {
                viewHolderMyPayee?.bwvLastTransaction?.visibility = View.GONE
            }

            // The menu state is restored from the payee's own flag, so a recycled row shows the
            // state that belongs to its payee. showActionLayout also records this row as the one
            // opened last.
            if (cardHolderPayee.isActionMenuVisible) {
                showActionLayout(viewHolderMyPayee, position)
            } else {
                hideActionLayout(viewHolderMyPayee)
            }
        }

        // Builds the dialog text from the nickname, a space, then the account number. Numbers
        // longer than four characters are cut to a bullet plus the last four digits. For example,
        // nickname "Gas" and account "123456789" give "Gas •6789", while account "1234" gives "Gas
        // 1234". The text is stored as "message0" and the row position is added to the module
        // container data before the dialog opens.
        viewHolderMyPayee?.btnDeletePayee?.setTouchListener { view ->
            val text = StringBuilder()
            if (!cardHolderPayee?.payeeNick.isNullOrEmpty()) {
                text.append(cardHolderPayee?.payeeNick)
            }
            if (!cardHolderPayee?.consumerAccountNumber.isNullOrEmpty()) {
                if (text.toString().isNotEmpty()) {
                    text.append(" ")
                }
                if (cardHolderPayee?.consumerAccountNumber?.length!! > 4) {
                    text.append("•")
                    text.append(
                        cardHolderPayee.consumerAccountNumber?.substring(
                            cardHolderPayee.consumerAccountNumber?.length!! - 4
                        )
                    )
                } else {
                    text.append(cardHolderPayee.consumerAccountNumber)
                }
            }
            CacheManager.getInstance()?.addWidgetData("message0", text.toString())
            val mcpBaseFragment: MCPBaseFragment? = parentFragment as MCPBaseFragment?
            mcpBaseFragment?.moduleContainerCallback?.addData("position", position.toString())
            mcpBaseFragment?.moduleContainerCallback?.showDialogVC(
                "DeletePayee",
                object : DialogCallback {
                    override fun onButtonClick(action: String?, data: String?) {
                        // On action "7" the open-menu tracking is cleared first. Every action,
                        // this one included, is then forwarded unchanged to the caller's callback.
                        if (action == "7") {
                            lastOpenedMenuPosition = -1
                            lastOpenedMenuHolder = null
                        }
                        deletePayeeCallBack?.onButtonClick(action, data)
                    }

                    override fun onTextChange(buttonId: String?) {
                        deletePayeeCallBack?.onTextChange(buttonId)
                    }
                })
        }

        // The payee is placed in the view's tag so the listener can read which payee was tapped.
        viewHolderMyPayee?.btnEditPayee?.setTouchListener { view ->
            view.tag = cardHolderPayee
            editPayeeCallBack?.onClick(view)
        }

        viewHolderMyPayee?.btnPayBill?.setTouchListener { view ->
            view.tag = cardHolderPayee
            payBillCallBack?.onClick(view)
        }

        // The bottom view is given the top view's current height so the buttons behind it fill the
        // row before the top view slides.
        viewHolderMyPayee?.llTopView?.setOnClickListener {
            val params = viewHolderMyPayee.llBottomView.layoutParams
            params.height = viewHolderMyPayee.llTopView.height
            viewHolderMyPayee.llBottomView.layoutParams = params

            // Toggles on the captured payee's flag and writes the new value to the list item at
            // the bound position.
            if (cardHolderPayee?.isActionMenuVisible == true) {
                payeeList?.get(position)?.isActionMenuVisible = false
                hideActionLayout(viewHolderMyPayee)
            } else {
                payeeList?.get(position)?.isActionMenuVisible = true
                showActionLayout(viewHolderMyPayee, position)
            }
        }
    }

    /**
     * Slides the top view left by the action width over 300 ms. It then slides back the previously
     * opened row, if it was a different one, and clears that row's flag. The check runs before the
     * tracking fields are overwritten, so the old position is still available to it.
     */
    private fun showActionLayout(currentActionHolder: ViewHolderMyPayee?, currPosition: Int) {
        currentActionHolder?.bwvTopView?.animate()
            ?.translationX(-getActionButtonWidth(currentActionHolder).toFloat())
            ?.setDuration(300)
            ?.start()

        if (lastOpenedMenuPosition != -1 && currPosition != lastOpenedMenuPosition) {
            if (lastOpenedMenuHolder != null) {
                hideActionLayout(lastOpenedMenuHolder)
                payeeList?.get(lastOpenedMenuPosition)?.isActionMenuVisible = false
            }
        }

        lastOpenedMenuHolder = currentActionHolder
        lastOpenedMenuPosition = currPosition
    }

    private fun hideActionLayout(currentActionHolder: ViewHolderMyPayee?) {
        currentActionHolder?.bwvTopView?.animate()?.translationX(0f)?.setDuration(300)?.start()
    }

    /**
     * Adds the widths of the visible action buttons to the value AppUtils.percentWidth returns for
     * "25" and the fragment context. For example, pay and edit at 120 each, delete GONE and a
     * percent width of 90 give 330, so the top view moves to -330. Views that have not been laid
     * out report a width of 0.
     */
    private fun getActionButtonWidth(holder: ViewHolderMyPayee?): Int {
        var actionWidth = 0
        if (holder?.bvwPayBill?.visibility == View.VISIBLE) {
            actionWidth += holder.bvwPayBill?.width ?: 0
        }
        if (holder?.bvwEditPayee?.visibility == View.VISIBLE) {
            actionWidth += holder.bvwEditPayee?.width ?: 0
        }
        if (holder?.bvwDeletePayee?.visibility == View.VISIBLE) {
            actionWidth += holder.bvwDeletePayee?.width ?: 0
        }
        actionWidth += AppUtils.percentWidth(
            "25",
            parentFragment?.context
        )

        return actionWidth
    }

    /**
     * Each label is the inner widget of a BaseWidgetView wrapper. Each as? cast yields null when a
     * view is missing or of another type. llTopView, llBottomView and bwvLastTransaction are
     * declared non-null and are used without null checks.
     */
    private inner class ViewHolderMyPayee(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        parent: BaseFragment?
    ) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, parent) {
        val tvTitle: LabelWidget?
        val tvAccountNumber: LabelWidget?
        val tvAddress: LabelWidget?
        val tvLastTransactionAmount: LabelWidget?
        val tvLastTransactionDate: LabelWidget?
        val myPayeeName: LabelWidget?
        val bwvTopView: BaseWidgetView?
        val bwvBottomView: BaseWidgetView?
        val llBottomView: LinearLayout
        val llTopView: LinearLayout

        /**
         * The wrappers' visibility and width set the slide distance, while the inner buttons
         * (btnPayBill, btnEditPayee and btnDeletePayee) receive the touch listeners.
         */
        val bvwPayBill: BaseWidgetView?
        val bvwEditPayee: BaseWidgetView?
        val bvwDeletePayee: BaseWidgetView?

        val btnPayBill: ButtonWidget?
        val btnEditPayee: ButtonWidget?
        val btnDeletePayee: ButtonWidget?

        val bwvLastTransaction: RelativeLayout

        init {
            tvTitle = (itemView.findViewById<View?>(R.id.tvTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvAccountNumber = (itemView.findViewById<View?>(R.id.tvAccountNumber) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvAddress = (itemView.findViewById<View?>(R.id.tvAddress) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvLastTransactionAmount = (itemView.findViewById<View?>(R.id.tvLastTransactionAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvLastTransactionDate = (itemView.findViewById<View?>(R.id.tvLastTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
            myPayeeName = (itemView.findViewById<View?>(R.id.myPayeeName) as? BaseWidgetView)?.widgetView as? LabelWidget
            bwvTopView = itemView.findViewById<View?>(R.id.bwvTopView) as? BaseWidgetView
            bwvBottomView = itemView.findViewById<View?>(R.id.bwvBottomView) as? BaseWidgetView
            llBottomView = itemView.findViewById(R.id.llBottomView)
            llTopView = itemView.findViewById(R.id.llTopView)

            bvwPayBill = itemView.findViewById<View?>(R.id.btnPayBill) as? BaseWidgetView
            bvwEditPayee = itemView.findViewById<View?>(R.id.btnEditPayee) as? BaseWidgetView
            bvwDeletePayee = itemView.findViewById<View?>(R.id.btnDeletePayee) as? BaseWidgetView

            btnPayBill = bvwPayBill?.widgetView as? ButtonWidget
            btnEditPayee = bvwEditPayee?.widgetView as? ButtonWidget
            btnDeletePayee = bvwDeletePayee?.widgetView as? ButtonWidget
            bwvLastTransaction = itemView.findViewById(R.id.bwvLastTransaction)
        }
    }

    /**
     * Reformats the date only when the label has both DATE_FROM_FORMAT and DATE_TO_FORMAT
     * configured and non-empty and the response is non-empty. The response is parsed with the
     * from-pattern and printed with the to-pattern. For example, with "yyyy-MM-dd" and
     * "dd/MM/yyyy" the day, month and year are swapped into the second order.
     */
    private fun setLastTransactionDateFormat(tvLastTransactionDate: LabelWidget?, response: String?) {
        val finalOutputDateFormat = StringBuilder()
        if (tvLastTransactionDate?.isPropertyConfigured(PropertyId.DATE_FROM_FORMAT.propertyId) == true
            && tvLastTransactionDate.isPropertyConfigured(PropertyId.DATE_TO_FORMAT.propertyId)) {

            val serverDateFormat = tvLastTransactionDate.getPropertyValue(PropertyId.DATE_FROM_FORMAT.propertyId)
            val applicationDateFormat = tvLastTransactionDate.getPropertyValue(PropertyId.DATE_TO_FORMAT.propertyId)

            if (!response.isNullOrEmpty() && !serverDateFormat.isNullOrEmpty() && !applicationDateFormat.isNullOrEmpty()) {
                val simpleDateFormat = SimpleDateFormat(serverDateFormat)
                val outputSimpleDateFormat = SimpleDateFormat(applicationDateFormat)
                try {
                    val date: Date = simpleDateFormat.parse(response)
                    finalOutputDateFormat.append(outputSimpleDateFormat.format(date))
                } catch (e: ParseException) {
                    // an unparseable date leaves the shared payment date empty
                }
            }
        }
        // $PaymentDate$ is written on every call, empty when a condition fails or parsing fails,
        // so the value set for an earlier row is overwritten before this label replaces its
        // placeholder.
        parentFragment?.baseModuleCallBack?.addWidgetSharedData("\$PaymentDate\$", finalOutputDateFormat.toString())
        tvLastTransactionDate?.replacePlaceHolder(true)
    }
}
