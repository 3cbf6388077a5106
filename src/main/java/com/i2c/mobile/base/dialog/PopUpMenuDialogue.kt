/*
 * Shows a popup menu dialog of KeyValuePair items in a vertical RecyclerView, with each row
 * holding an optional image and a label. Construction alone builds the list, sets the width and
 * makes taps on the frame or outside the menu dismiss it. The caller then passes the anchor's
 * position and size to setPopUpLocation. A row tap sends the item's key and this class's simple
 * name to the given DialogCallback.
 */
package com.i2c.mobile.base.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class PopUpMenuDialogue(
    context: Context,
    val parentFragment: BaseFragment,
    val dataList: ArrayList<KeyValuePair>,
    dialogListenerCallback: DialogListener?,
    dialogCallback: DialogCallback
) :
    DynamicDialog(context) {
    /**
     * Passed to AppUtils.percentWidth both for the width set in init and for the x offset, so the
     * two stay matched. It is declared above init, so it is set before init reads it.
     */
    private var itemWidth = "210"
    /**
     * Per-row height used only to estimate the menu's total height for the y offset; it is not
     * applied to the rows themselves.
     */
    private var itemHeight = 40f

    /**
     * Positions the popup menu relative to the anchor view (button)
     */
    fun setPopUpLocation(xIndex: Float, yIndex: Float, anchorWidth: Float, anchorHeight: Float) {
        // Aligns the menu's right edge with the anchor's right edge: anchor x 500, anchor width
        // 100 and a menu width of 300 give x 300, so the right edge falls at 600.
        dialogView.x =
            xIndex + anchorWidth - AppUtils.percentWidth(itemWidth, parentFragment.activity)
        // Lifts the menu above the anchor by the anchor height plus the estimated list height;
        // three items pass "120.0" to AppUtils.percentHeight.
        dialogView.y = yIndex - anchorHeight - AppUtils.percentHeight(
            (itemHeight * dataList.size.toFloat()).toString(),
            parentFragment.context
        )
    }

    public class PopUpMenuAdapter(
        private val context: Context?,
        private val dialogCallback: DialogCallback,
        private val dataList: ArrayList<KeyValuePair>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), DialogCallback {
        /**
         * Widget properties are fetched once per adapter under this dialog's class name and shared
         * by every view holder it creates.
         */
        private val widgetsList = RoomDataBaseUtil.getVcPropertiesMapAwait(
            PopUpMenuDialogue::class.java.simpleName
        )

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = holder as PopUpMenuViewHolder
            val item: KeyValuePair = dataList[position]

            // The image is set only when the resource id resolves above zero, so rows without a
            // known image keep the layout's default.
            val recId = ResourceUtils.getImageResId(context, item.img)
            if (recId > 0 && holder.popupMenuImg != null) {
                holder.popupMenuImg!!.setImageResource(recId)
            }
            if (holder.popupMenuLbl != null) {
                holder.popupMenuLbl!!.text = (item.value)
            }
            // Only the last row hides its separator, so no divider appears below the final item.
            if (dataList.size - 1 == position) {
                holder.popupMenuSeparator.visibility = (View.GONE)
            }
            // This listener only reports the choice and does not dismiss the dialog itself.
            holder.popupMenuItem.setOnClickListener {
                dialogCallback.onButtonClick(
                    item.key,
                    PopUpMenuDialogue::class.java.simpleName
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vi =
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = vi.inflate(R.layout.popup_menu_item, parent, false)
            return PopUpMenuViewHolder(v)
        }

        override fun onButtonClick(tag: String?, dialogVCId: String?) {}
        override fun onTextChange(tag: String?) {}

        private inner class PopUpMenuViewHolder(itemView: View) :
            BaseRecycleViewHolder<Any>(itemView, widgetsList) {
            val popupMenuImg: ImageWidget?
            val popupMenuLbl: LabelWidget?
            val popupMenuSeparator: BaseWidgetView
            val popupMenuItem: LinearLayout

            init {
                // The as? cast yields null when the wrapped widget has another type, and
                // onBindViewHolder then skips that image or label.
                popupMenuImg = itemView.findViewById<BaseWidgetView>(R.id.popupMenuImg).widgetView as? ImageWidget
                popupMenuLbl = itemView.findViewById<BaseWidgetView>(R.id.popupMenuLbl).widgetView as? LabelWidget
                popupMenuSeparator = itemView.findViewById(R.id.popupMenuSeparator)
                popupMenuItem = itemView.findViewById(R.id.popupMenuItem)
            }
        }
    }

    override fun getViewResId(): Int {
        return R.layout.popup_menu_layout
    }

    protected override fun getVcId(): String {
        return PopUpMenuDialogue::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    init {
        dialogListener = dialogListenerCallback
        val window = window
        val wlp = window?.attributes

        if (wlp != null) {
            // A zero dim amount keeps the screen behind the menu undimmed.
            wlp.dimAmount = 0f
        }
        setCancelable(true)
        val rvMenu = dialogView.findViewById<RecyclerView>(R.id.rvMenu)
        val popupFrame = dialogView.findViewById<FrameLayout>(R.id.popupFrameL)
        popupFrame.setOnClickListener { dismiss() }
        rvMenu.setHasFixedSize(true)

        val menuAdapter = PopUpMenuAdapter(context, dialogCallback, dataList)
        rvMenu.adapter = menuAdapter
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        rvMenu.layoutManager = mLayoutManager

        dialogView.layoutParams =
            FrameLayout.LayoutParams(AppUtils.percentWidth(itemWidth, parentFragment.activity), ViewGroup.LayoutParams.WRAP_CONTENT)
        // tapping outside the menu closes it
        val dialogFrame = dialogView.parent as View
        dialogFrame.setOnClickListener { dismiss() }
    }
}
