/*
 * Shows dashboard menu items as shortcut buttons in a RecyclerView, one per item. Each bind picks
 * an icon with AppUtils.getMenuIconResource from the item's task id and uses a default icon when
 * that returns 0. It also sets the menu name and makes a tap open the task on the parent fragment
 * with a fade. Widget properties are fetched once per adapter under "MyCardsShortcutMenu" and
 * handed to every holder.
 */
package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class ShortCutButtonsAdapter(
    private val parentFragment: MCPBaseFragment,
    private var shortCutMenus: List<DashboardMenuItem>?,
    private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Loaded when the adapter is built, so all holders share one properties map.
     */
    private val widgetsList = RoomDataBaseUtil.getVcPropertiesMapAwait(
        "MyCardsShortcutMenu"
    )

    override fun getItemCount(): Int {
        // A null list shows no buttons.
        return shortCutMenus?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shortCutButtonViewHolder = holder as ShortCutButtonViewHolder
        val smenu: DashboardMenuItem? = shortCutMenus?.get(position)
        // A result of 0 means no icon matches the task id, so the default icon is used. Otherwise
        // the lookup runs again to get the resource.
        if (AppUtils.getMenuIconResource(smenu?.getTaskId()) == 0) {
            shortCutButtonViewHolder.ivShortCut.setImage(R.drawable.ic_smenu_defaultmenuicon)
        } else {
            shortCutButtonViewHolder.ivShortCut.setImage(AppUtils.getMenuIconResource(smenu?.getTaskId()))
        }
        shortCutButtonViewHolder.lblMenuName.text = smenu?.getMenuName()
        // The listener captures this bind's menu item, so a recycled holder always opens the task
        // it currently shows.
        shortCutButtonViewHolder.llParent.setOnClickListener { parentFragment.addFragmentOnTopWithFadeAnimation(smenu?.getTaskId()) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.item_my_cards_short_cuts, parent, false)
        return ShortCutButtonViewHolder(view)
    }

    /**
     * Widgets are resolved once per holder. The ConstraintLayout with id parent covers the whole
     * button and is the tap target.
     */
    private inner class ShortCutButtonViewHolder(itemView: View) : BaseRecycleViewHolder<Any?>(itemView, widgetsList), View.OnClickListener {
        val ivShortCut: ImageWidget
        val lblMenuName: LabelWidget
        val llParent: ConstraintLayout

        init {
            ivShortCut = itemView.findViewById<BaseWidgetView>(R.id.ivShortCut).getWidgetView() as ImageWidget
            lblMenuName = itemView.findViewById<BaseWidgetView>(R.id.tvMenuName).getWidgetView() as LabelWidget
            llParent = itemView.findViewById(R.id.parent)
        }
    }
}
