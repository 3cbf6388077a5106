/*
 * Shows a card-enrollment error dialog with two buttons. Restart dismisses it and asks the
 * fragment callback to cancel enrollment, while OK only dismisses. Any dismissal is passed on to
 * the same fragment through onDialogDismissed. The fragment callback is nullable, so with no
 * fragment the buttons just close the dialog.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.content.Context
import android.os.Bundle
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class CardEnrFailure(context: Context, private val moduleContainerCallback: MCPBaseFragment?) : DynamicDialog(context), DialogListener {
    override fun getVcId(): String {
        return CardEnrFailure::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the dialog as its own listener is what routes dismissal into
        // onDialogDismissed below. Without it the fragment would not be told the dialog closed.
        setDialogListener(this)
    }

    override fun getViewResId(): Int {
        return R.layout.dialog_of_error_dialog
    }

    override fun onDialogDismissed() {
        moduleContainerCallback?.onDialogDismissed()
    }

    override fun updateUI() {
        super.updateUI()
        val restart = dialogView?.findViewById<BaseWidgetView>(R.id.btnRestart)
        val ok = dialogView?.findViewById<BaseWidgetView>(R.id.btnOk)
        // The restart button may be missing from the layout. When it is found, it is forced
        // enabled before its click is wired, so it stays usable whatever state the layout gave it.
        if (restart != null) {
            (restart.widgetView as? ButtonWidget)?.setEnable(true)
            restart.setOnClickListener {
                // Dismissal runs before the cancel call, so the fragment's dismissal handling and
                // its cancellation both run when restart is tapped.
                dismiss()
                moduleContainerCallback?.cancelCardEnrollment()
            }
        }
        ok?.setOnClickListener { dismiss() }
    }

}
