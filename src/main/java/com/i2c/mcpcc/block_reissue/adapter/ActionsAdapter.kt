/*
 * Binds each ActionDAO to one row and picks the block or the reissue texts by its actionType. The
 * open or closed state is kept on the item itself, so a recycled row is drawn correctly. The
 * shipping list and the design pager are built again on every bind. The proceed button reads their
 * current choices only when it is tapped, and passes them to the fragment's submit methods.
 */
package com.i2c.mcpcc.block_reissue.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.block_reissue.dialogs.BlockReissueDialogListener
import com.i2c.mcpcc.block_reissue.fragments.BlockReissueCard
import com.i2c.mcpcc.block_reissue.model.ActionDAO
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mobile.base.util.AppUtils

/**
 * The block and reissue cells of BlockReissueCard. Tapping a cell opens it; an opened block cell
 * goes on to the block confirmation, an opened reissue cell lets the user pick a shipping method
 * and a design and goes on to the reissue confirmation. The info icon opens the cell's info dialog.
 */
class ActionsAdapter(
    private val context: Activity,
    private val actionItems: List<ActionDAO>,
    private val selectedCard: CardDao?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val fragment: BlockReissueCard,
    private val dialogListener: BlockReissueDialogListener
) : RecyclerView.Adapter<ActionsAdapter.ActionViewHolder>() {

    override fun getItemCount(): Int = actionItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder =
        ActionViewHolder(context.layoutInflater.inflate(R.layout.item_block_reissue_action, parent, false))

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val item = actionItems[position]
        // Any type other than BLOCK is drawn as reissue, and its texts come from reissueReason; a
        // null reason leaves the title, description and fee empty.
        val block = item.actionType == ActionDAO.ActionType.BLOCK
        holder.title.text = if (block) item.blockCellTitle else item.reissueReason?.reasonDescription
        holder.desc.text = if (block) item.blockCellDesc else item.reissueReason?.helperInfo
        val fee = if (block) item.blockCardFee else item.reissueReason?.serviceFee
        // An empty or null fee hides the fee line instead of leaving a blank gap; the text is
        // still set.
        holder.fee.visibility = if (AppUtils.isNullOrEmpty(fee)) View.GONE else View.VISIBLE
        holder.fee.text = fee
        holder.info.setOnClickListener { dialogListener.displayDialog(item, item.vcid) }
        // isExpanded lives on the item, not the holder, so the state survives recycling and
        // rebinding.
        holder.details.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            item.isExpanded = !item.isExpanded
            // Flipping the flag and calling notifyItemChanged runs this bind again, which shows or
            // hides the details. The holder's current position is used because the position
            // captured at bind time can be stale by the time of the tap.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
        // This stays null when no shipping list is shown, so the proceed tap then sends a null
        // shipping method.
        var shippingAdapter: BRShippingMethodsAdapter? = null
        // A null or any value other than "N" (case ignored) counts as showing. For example, "n"
        // hides the list, while null with two methods shows it. Block cells and cells with no
        // methods never show it.
        val showShipping = !block && !"N".equals(item.reissueReason?.showShippingMethod, true)
                && !item.shippingMethodsList.isNullOrEmpty()
        holder.shippingMethods.visibility = if (showShipping) View.VISIBLE else View.GONE
        if (showShipping) {
            // Null entries are dropped before the nested adapter sees them.
            shippingAdapter = BRShippingMethodsAdapter(context, item.shippingMethodsList?.filterNotNull(),
                appWidgetsProperties ?: emptyMap(), selectedCard)
            holder.shippingMethods.layoutManager = LinearLayoutManager(context)
            holder.shippingMethods.adapter = shippingAdapter
        }
        val designs: List<CardDesign>? = item.cardDesignsDisplayList?.filterNotNull()
        holder.designs.visibility = if (!block && !designs.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The adapter is made for every cell so that the proceed listener can always read from it,
        // but it is attached to the pager only for reissue cells.
        val designAdapter = CardDesignAdapter(context, designs)
        if (!block) holder.designs.adapter = designAdapter
        holder.proceed.setOnClickListener {
            if (block) {
                fragment.submitBlockUnblockRequest(item)
            } else {
                // The design sent is the one on the pager page that is showing at tap time, looked
                // up by the pager's currentItem.
                fragment.submitReissueCardDesignRequest(item, shippingAdapter?.selectedShippingMethod,
                    designAdapter.getItem(holder.designs.currentItem))
            }
        }
    }

    /**
     * Looks the views up once per holder so that binds don't search the layout again.
     */
    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvActionTitle)
        val desc: TextView = itemView.findViewById(R.id.tvActionDesc)
        val fee: TextView = itemView.findViewById(R.id.tvActionFee)
        val info: ImageView = itemView.findViewById(R.id.ivActionInfo)
        val details: View = itemView.findViewById(R.id.llActionDetails)
        val shippingMethods: RecyclerView = itemView.findViewById(R.id.rvShippingMethods)
        val designs: ViewPager = itemView.findViewById(R.id.vpCardDesigns)
        val proceed: Button = itemView.findViewById(R.id.btnActionProceed)
    }
}
