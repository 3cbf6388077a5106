/*
 * Shows a list of transfer records as RecyclerView rows, each inflated from one layout holding
 * four label widgets and an image widget. On every bind, the row's id, status, date and amount are
 * written into the fragment's shared widget data under fixed keys before the row's labels reapply
 * their properties. The status label is then coloured by status, and the icon is chosen from the
 * owner ACH type code. setAccessibilityData is called separately on a row view and reads the
 * record's expanded flag each time accessibility queries it.
 */
package com.i2c.mcpcc.trasnferhistory.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.trasnferhistory.fragments.TransferSearchFilter
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class SchTransferHistoryRecurringAdapter(private val context: Context, private val baseFragment: BaseFragment?,
                                         private val transferDAOList: List<TransferDAO>?,
                                         private val appWidgetsProperties: Map<String, Map<String, String?>>,
                                         private val currencyCode: String?, private val currencySymbol: String?
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount(): Int {
		// A null list yields zero rows, so onBindViewHolder is never asked for a position.
		return transferDAOList?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The cast holds because onCreateViewHolder only creates ViewItemHolder; any other holder
		// type would throw ClassCastException here.
		val transferHistoryItemHolder = holder as ViewItemHolder

		val pendingData = transferDAOList?.get(position)
		pendingData?.run {
			baseFragment?.run {
				// The same four keys are overwritten on each bind, so the shared data holds the
				// values of the most recently bound row.
				this.baseModuleCallBack?.addWidgetSharedData("transferidDesc", pendingData.transferId)
			}
			baseFragment?.run {
				this.baseModuleCallBack?.addWidgetSharedData("statusDesc", pendingData.statusDesc)
			}
			baseFragment?.run {
				this.baseModuleCallBack?.addWidgetSharedData("transferDate", pendingData.transferDate)
			}
			baseFragment?.run {
				this.baseModuleCallBack?.addWidgetSharedData("transferAmtDesc",
						pendingData.amount)
			}


			transferHistoryItemHolder.imgTransactionType?.run { addImageIcon(pendingData.ownerACHType, this) }

			transferHistoryItemHolder.recTransferId?.reApplyProperties()
			transferHistoryItemHolder.recTransferAmount?.reApplyProperties()
			transferHistoryItemHolder.recTransferDate?.reApplyProperties()
			transferHistoryItemHolder.recTransferStatus?.reApplyProperties()
			// parseColor throws IllegalArgumentException if the string returned for the status is
			// not a valid colour.
			transferHistoryItemHolder.recTransferStatus?.setTextColor(
					Color.parseColor(TransferSearchFilter.StatusColor.colorFor(pendingData.status)))
		}
	}

	/**
	 * Inner so it can pass the adapter's widget properties and fragment to the base holder.
	 */
	inner class ViewItemHolder(itemView: View) :
			BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, baseFragment) {
		/**
		 * Each lookup takes the inner widgetView of a BaseWidgetView container; the layout must
		 * contain all five ids, and a safe cast yields null when the inner widget is of another
		 * type, which the ?. calls in onBindViewHolder then skip.
		 */
		var recTransferId: LabelWidget? = itemView.findViewById<BaseWidgetView>(R.id.recTransferId).widgetView as? LabelWidget
		var recTransferStatus: LabelWidget? =itemView.findViewById<BaseWidgetView>(R.id.recTransferStatus).widgetView as? LabelWidget
		var recTransferDate: LabelWidget? = itemView.findViewById<BaseWidgetView>(R.id.recTransferDate).widgetView as? LabelWidget
		var imgTransactionType: ImageWidget? = itemView.findViewById<BaseWidgetView>(R.id.recTransferImage).widgetView as? ImageWidget
		var recTransferAmount: LabelWidget? = itemView.findViewById<BaseWidgetView>(R.id.recTransferAmount).widgetView as? LabelWidget

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView =
				LayoutInflater.from(parent.context).inflate(R.layout.item_sch_transfer_history_recurring_new, parent,
						false)
		return ViewItemHolder(itemView)
	}

	/**
	 * Replaces any delegate already on the view; position is captured now, so the call must be
	 * repeated if the row's position changes.
	 */
	fun setAccessibilityData(v: View, position: Int) {
		v.accessibilityDelegate = object : View.AccessibilityDelegate() {
			override fun onInitializeAccessibilityNodeInfo(
					view: View, info: AccessibilityNodeInfo,
			) {
				super.onInitializeAccessibilityNodeInfo(view, info)

				transferDAOList?.run {
					// Rejects -1 and positions past the end, in which case no click action is
					// added.
					if (position>=0 && size > position) {
						val isExpanded = get(position).isExpanded
						view.isFocusable = true
						view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
						// The message id describing the click action depends on state, e.g. an
						// expanded record gets "13327" and a collapsed one "13326".
						val clickMsg = if (isExpanded) {
							"13327"
						} else {
							"13326"
						}
						info.addAction(
								AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
										AppUtils.getMessage(context, clickMsg)))
					}
				}
			}

			override fun sendAccessibilityEvent(host: View, eventType: Int) {
				super.sendAccessibilityEvent(host, eventType)

				transferDAOList?.run {
					// An out-of-range position announces nothing, as it adds no click action above.
					val isExpanded = getOrNull(position)?.isExpanded ?: return@run
					// Only hover-enter and accessibility-focus events trigger an announcement;
					// every other event goes to super alone.
					if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
						if (!isExpanded)
							host.announceForAccessibility(AppUtils.getMessage(context,
									"13241"))
						else host.announceForAccessibility(AppUtils.getMessage(context,
								"13242"))
					}
				}
			}

		}
	}

	// Picks the transfer direction icon from the owner ACH type code
	private fun addImageIcon(ownerACHType: String, imgTransactionType: ImageWidget) {
		// Matching ignores case, so "i3" picks the same icon as "I3"; a code matching none of the
		// branches leaves the image as it was, including an icon from an earlier bind of a
		// recycled row.
		when {
			"1".equals(ownerACHType, ignoreCase = true) -> {
				imgTransactionType.setImage(R.drawable.ic_bank_to_card)
			}
			"2".equals(ownerACHType, ignoreCase = true) || "5".equals(ownerACHType,
					ignoreCase = true) || "I3".equals(ownerACHType, ignoreCase = true) -> {
				imgTransactionType.setImage(R.drawable.ic_card_to_bank)
			}
			"Y".equals(ownerACHType, ignoreCase = true) || "N".equals(ownerACHType,
					ignoreCase = true) -> {
				imgTransactionType.setImage(R.drawable.ic_card_to_card)
			}
		}
	}
}
