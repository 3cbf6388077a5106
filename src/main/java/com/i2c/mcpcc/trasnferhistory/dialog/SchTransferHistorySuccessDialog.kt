/*
 * Dialog that, on any button press, asks the hosting fragment to refresh its list through
 * updateAdapterView and then closes. It reuses the same layout as the delete dialog, and the
 * listener passed in is stored as dialogListener when the dialog is constructed.
 */
package com.i2c.mcpcc.trasnferhistory.dialog

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistory
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistorySearchVC
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.fragment.BaseFragment

class SchTransferHistorySuccessDialog(
		context: Context, private val fragment: BaseFragment,
		dialogListener: DialogListener?,
) : DynamicDialog(context), DialogCallback, DialogListener {

	override fun getViewResId(): Int = R.layout.layout_bioauth_dialog

	override fun getVcId(): String = SchTransferHistorySuccessDialog::class.java.simpleName

	init {
		this.dialogListener  = dialogListener
	}

	override fun onTextChange(tag: String?) {

	}

	/**
	 * The tag is ignored, so every button refreshes and dismisses; a fragment of neither type is
	 * only dismissed.
	 */
	override fun onButtonClick(tag: String?, dialogVCId: String?) {
		if(fragment is SchTransferHistory) {
			fragment.updateAdapterView()
		} else if(fragment is SchTransferHistorySearchVC) {
			fragment.updateAdapterView()
		}
		dismiss()
	}

	override fun onDialogDismissed() {
	}
}
