/*
 * Confirmation dialog that, on the confirm button, asks the hosting fragment to cancel the given
 * recurring transfer and then closes. Two fragment types expose cancelRecurringTrans, so the call
 * is dispatched by type. The listener passed in is stored as dialogListener when the dialog is
 * constructed.
 */
package com.i2c.mcpcc.trasnferhistory.dialog

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistory
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistorySearchVC
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.fragment.BaseFragment

class SchTransferHistoryDeleteDialog(
		context: Context, private val fragment: BaseFragment, private val transferDAO: TransferDAO?,
		dialogCallback: DialogListener?,
) : DynamicDialog(context), DialogCallback, DialogListener {

	override fun getViewResId(): Int = R.layout.layout_bioauth_dialog

	override fun getVcId(): String = SchTransferHistoryDeleteDialog::class.java.simpleName

	init {
		this.dialogListener = dialogCallback
	}

	override fun onTextChange(tag: String?) {

	}

	/**
	 * Tags other than "5" and "6" do nothing and leave the dialog open.
	 */
	override fun onButtonClick(tag: String?, dialogVCId: String?) {
		// "5" confirms the cancellation, "6" only closes the dialog
		when(tag) {
			"5" -> {
				// A fragment of neither type gets no cancel call, but the dialog still dismisses;
				// a null transferDAO is passed through unchanged.
				if(fragment is SchTransferHistorySearchVC) {
					fragment.cancelRecurringTrans(transferDAO)
				} else if(fragment is SchTransferHistory) {
					fragment.cancelRecurringTrans(transferDAO)
				}
				dismiss()
			}
			"6" -> {
				dismiss()
			}
		}
	}

	override fun onDialogDismissed() {
	}
}
