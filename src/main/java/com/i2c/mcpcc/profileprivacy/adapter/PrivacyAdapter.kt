/*
 * Shows a list of privacy rows in a RecyclerView: rows flagged as header get a three-button main
 * layout, and all other rows get a two-button sub layout. The same PrivacyField objects from
 * rowData are read when binding and changed by button clicks, and notifyDataSetChanged then
 * rebinds every row from those objects. A click on a main-row button rewrites the state of many
 * rows at once. A click on a sub-row button changes only that row, and only while the row is
 * marked customizable.
 */
package com.i2c.mcpcc.profileprivacy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.billpayment.response.Row
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.privacy.model.PrivacyMode
import com.i2c.mcpcc.profileprivacy.model.PrivacyField
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.InfoWgt
import com.i2c.mobile.base.widget.LabelWidget

class PrivacyAdapter(
    context: Context,
    private val rowData: List<Row>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type numbers returned by getItemViewType must match the cases in
     * onCreateViewHolder.
     */
    private val layoutProfileAccessMain = 1
    private val layoutProfileAccessSub = 2
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        // A null rowData is shown as an empty list.
        return rowData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The hard cast assumes every element of rowData is a PrivacyField; a header flag of null
        // or false gives the sub layout.
        val row: PrivacyField = rowData?.get(position) as PrivacyField
        return if (row.isHeader == true) layoutProfileAccessMain else layoutProfileAccessSub
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding uses a safe cast, so an element that is not a PrivacyField leaves the recycled
        // holder as it was.
        val row: PrivacyField? = rowData?.get(position) as? PrivacyField

        if (row == null) {
            return
        }

        if (holder is PrivacyMainViewHolder) {
            when {
                // State codes are matched ignoring case; for example, a header whose privacyState
                // matches PUBLIC in any letter case gets button states (1, 0, 0) and the info text
                // for message "10832".
                row.privacyState.equals(PrivacyMode.PUBLIC.code, true) -> {
                    holder.setButtonStates(1, 0, 0)
                    holder.setInfoWgtText(RoomDataBaseUtil.getMessageText("10832"))
                }

                row.privacyState.equals(PrivacyMode.PRIVATE.code, true) -> {
                    holder.setButtonStates(0, 1, 0)
                    holder.setInfoWgtText(RoomDataBaseUtil.getMessageText("10833"))
                }

                row.privacyState.equals(PrivacyMode.CUSTOMIZE.code, true) -> {
                    holder.setButtonStates(0, 0, 1)
                    holder.setInfoWgtText(RoomDataBaseUtil.getMessageText("10831"))
                }

                else -> {
                    // An unknown or null state leaves every button at 0 and hides the info widget,
                    // so a recycled holder shows no stale text.
                    holder.setButtonStates(0, 0, 0)
                    holder.hideInfoWgt()
                }
            }
        } else if (holder is PrivacySubViewHolder) {
            // Holders are recycled, so title, description, listeners and button states are all set
            // again on each bind.
            holder.setTitle(row.title)
            holder.setDescription(row.description)

            // Set up click listeners ONLY if the field is customizable
            if (row.isCustomizable == true) {
                // The click changes both the view and the row object, so the new state survives a
                // later rebind caused by notifyDataSetChanged.
                holder.btnPrivate?.setOnClickListener {
                    holder.setButtonStates(0, 1)
                    row.privacyState = PrivacyMode.PRIVATE.code
                }
                holder.btnPublic?.setOnClickListener {
                    holder.setButtonStates(1, 0)
                    row.privacyState = PrivacyMode.PUBLIC.code
                }
            } else {
                // If not customizable, ensure listeners are removed
                holder.btnPrivate?.setOnClickListener(null)
                // Clearing the listeners stops a recycled holder from keeping the listeners of a
                // customizable row bound to it earlier.
                holder.btnPublic?.setOnClickListener(null)
            }

            // Set the initial button states (this is done even if not customizable)
            if ("profileBean.mblBasicInfoPrivacy" == row.paramKey) {
                // The basic-info row always gets (-1, 0) whatever its privacyState is; this key
                // check is case-sensitive.
                holder.setButtonStates(-1, 0)
            } else if (row.privacyState.equals(PrivacyMode.PUBLIC.code, true)) {
                holder.setButtonStates(1, 0)
            } else if (row.privacyState.equals(PrivacyMode.PRIVATE.code, true)) {
                holder.setButtonStates(0, 1)
            } else {
                holder.setButtonStates(0, 0)
            }
            // The accessible label joins the row title and the button's own text, so each button
            // is announced together with its row.
            holder.btnPublic?.setManualAccessibilityData(row.title + ", " + holder.btnPublic?.getText())
            holder.btnPrivate?.setManualAccessibilityData(row.title + ", " + holder.btnPrivate?.getText())
        }
    }

    /**
     * A view type other than the two layout constants leaves holder null, and the !! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: PrivacyViewHolder? = null
        when (viewType) {
            layoutProfileAccessMain -> {
                val mainView =
                    layoutInflater.inflate(R.layout.item_profile_access_main, parent, false)
                holder = PrivacyMainViewHolder(mainView)
            }

            layoutProfileAccessSub -> {
                val othersView =
                    layoutInflater.inflate(R.layout.item_profile_access_sub, parent, false)
                holder = PrivacySubViewHolder(othersView)
            }
        }
        return holder!!
    }

    /**
     * Both holders pass appWidgetsProperties to the base holder; as inner classes they can reach
     * rowData and notifyDataSetChanged.
     */
    private open inner class PrivacyViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties)

    private inner class PrivacyMainViewHolder(itemView: View) :
        PrivacyViewHolder(itemView) {
        private var btnPublic: ButtonWidget? = null
        private var btnPrivate: ButtonWidget? = null
        private var btnCustom: ButtonWidget? = null
        private var info: InfoWgt? = null

        /**
         * Widgets must be looked up before listeners are attached, because the listeners are set
         * through those fields.
         */
        init {
            initialize()
            setupClickListeners()
        }

        private fun initialize() {
            // Each widget is unwrapped from its BaseWidgetView container; a missing view or an
            // unexpected type leaves the field null, and every later use is null-safe.
            btnPublic =
                (itemView.findViewById<View?>(R.id.mainAccessPublic) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnPrivate =
                (itemView.findViewById<View?>(R.id.mainAccessPrivate) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnCustom =
                (itemView.findViewById<View?>(R.id.mainAccessCustom) as? BaseWidgetView)?.widgetView as? ButtonWidget
            info = (itemView.findViewById<View?>(R.id.infoWgt) as? BaseWidgetView)?.widgetView as? InfoWgt
        }

        private fun setupClickListeners() {
            btnPublic?.setOnClickListener { v: View? ->
                if (!rowData.isNullOrEmpty()) {
                    for (item in rowData) {
                        val row = item as? PrivacyField
                        // Process only rows whose paramKey is NOT "profileBean.mblBasicInfoPrivacy"
                        if (!row?.paramKey.equals("profileBean.mblBasicInfoPrivacy", ignoreCase = true)) {
                            // The header row is included too, so after the rebind it matches
                            // PUBLIC and shows (1, 0, 0).
                            row?.privacyState = PrivacyMode.PUBLIC.code
                            // Turning customization off makes the next bind clear the sub-row
                            // listeners.
                            row?.isCustomizable = false
                        }
                    }
                    // Here the rebind runs only when rowData has items, while the private and
                    // custom handlers always call it.
                    notifyDataSetChanged()
                }
            }
            btnPrivate?.setOnClickListener { v: View? ->
                if (!rowData.isNullOrEmpty()) {
                    for (item in rowData) {
                        val row = item as? PrivacyField
                        if (!row?.paramKey.equals("profileBean.mblBasicInfoPrivacy", ignoreCase = true)) {
                            // Mirrors the public handler: every row except the basic-info row
                            // becomes PRIVATE and non-customizable.
                            row?.privacyState = PrivacyMode.PRIVATE.code
                            row?.isCustomizable = false
                        }
                    }
                }
                notifyDataSetChanged()
            }
            // Customize moves only header rows to CUSTOMIZE; sub rows keep their current
            // privacyState and only become clickable.
            btnCustom?.setOnClickListener { v: View? ->
                if (!rowData.isNullOrEmpty()) {
                    for (item in rowData) {
                        val row = item as? PrivacyField
                        if (row?.isHeader == true) {
                            row.privacyState = PrivacyMode.CUSTOMIZE.code
                        }
                        // Set isCustomizable to true only if paramKey is NOT "profileBean.mblBasicInfoPrivacy"
                        if (!row?.paramKey.equals("profileBean.mblBasicInfoPrivacy", ignoreCase = true)) {
                            // The paramKey check is separate from the header check, so header rows
                            // are also marked customizable.
                            row?.isCustomizable = true
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }

        /**
         * The three values are passed straight to the widgets; the binding code only uses one 1
         * with the other two 0, or all 0.
         */
        fun setButtonStates(publicState: Int, privateState: Int, customState: Int) {
            btnCustom?.setButtonState(customState)
            btnPublic?.setButtonState(publicState)
            btnPrivate?.setButtonState(privateState)
        }

        /**
         * Making the widget visible here undoes a hideInfoWgt call from an earlier bind.
         */
        fun setInfoWgtText(infoString: String?) {
            info?.setInfoText(infoString)
            info?.visibility = View.VISIBLE
        }

        fun hideInfoWgt() {
            info?.visibility = View.GONE
        }
    }

    private inner class PrivacySubViewHolder(itemView: View) :
        PrivacyViewHolder(itemView) {
        private var title: LabelWidget? = null
        private var description: LabelWidget? = null
        /**
         * These buttons are public so onBindViewHolder can attach per-row listeners and
         * accessibility labels to them.
         */
        var btnPublic: ButtonWidget? = null
        var btnPrivate: ButtonWidget? = null

        init {
            // Initialize Views
            title = (itemView.findViewById<View?>(R.id.privacyTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            description =
                (itemView.findViewById<View?>(R.id.privacyDetail) as? BaseWidgetView)?.widgetView as? LabelWidget
            btnPublic =
                (itemView.findViewById<View?>(R.id.othersPublic) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnPrivate =
                (itemView.findViewById<View?>(R.id.othersPrivate) as? BaseWidgetView)?.widgetView as? ButtonWidget
            // The touch-target adjustment is done once per holder at creation, not on every bind.
            this.btnPublic?.adjustTouchTarget()
            this.btnPrivate?.adjustTouchTarget()
        }

        /**
         * Unlike the main holder, these states are set on every bind and again on each click.
         */
        fun setButtonStates(publicState: Int, privateState: Int) {
            btnPublic?.setButtonState(publicState)
            btnPrivate?.setButtonState(privateState)
        }

        fun setTitle(titleString: String?) {
            title?.text = titleString
        }

        fun setDescription(descriptionString: String?) {
            description?.text = descriptionString
        }
    }
}
