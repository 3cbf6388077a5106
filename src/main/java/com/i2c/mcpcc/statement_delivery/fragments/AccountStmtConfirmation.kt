/*
 * Shows a confirmation screen for the statement delivery choices (email, mail, fax) stored in the
 * module container's shared data. The user can remove a choice; its row collapses in an animation
 * and its fee is taken off the displayed total. Confirm sends the remaining choices to the
 * statement delivery service and moves forward when the call succeeds. setMenuVisibility runs
 * setUpConfirmationScreen each time the fragment becomes visible. That call reloads the three
 * visibility flags and the fee strings, which the remove and confirm listeners then read and
 * change. onCreateView must have set contentView first, because every step looks views up through
 * it.
 */
package com.i2c.mcpcc.statement_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.statements.service.StatementDeliveryService
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class AccountStmtConfirmation : MCPBaseFragment() {

    /**
     * Key under which btnConfirmClickListener stores the chosen message id in the module
     * container's data before the update request is sent.
     */
    private val successMessageId: String = "successMessageId"
    private var totalFee: String? = null
    private var emailFee: String? = null
    private var faxFee: String? = null
    private var mailFee: String? = null
    /**
     * Set from container data in setUpConfirmationScreen and cleared by
     * removeStatementDeliveryOption. Together they decide which rows show, which Y/N flags are
     * sent and whether Confirm is enabled.
     */
    private var isEmailVisible: Boolean = false
    private var isMailVisible: Boolean = false
    private var isFaxVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // executes.
        vc_id = AccountStmtConfirmation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Both listeners are attached once, here, to views from the layout inflated in
        // onCreateView. Cancel only returns to the previous screen through goPrev.
        super.onActivityCreated(savedInstanceState)
        ((contentView.findViewById<View>(R.id.btnConfirm) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener(btnConfirmClickListener)
        ((contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { moduleContainerCallback?.goPrev() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stored in the base class's contentView field. setMenuVisibility checks that field for
        // null before building the screen.
        contentView = inflater.inflate(R.layout.fragment_account_stmt_confirmation, container, false)
        return contentView
    }

    private fun setUpConfirmationScreen() {

        // A flag is true only when the value is non-empty and equals "true", ignoring case. For
        // example, "TRUE" gives true, while "Y", "1", "" or null give false.
        val isEmailData = moduleContainerCallback?.getData("isEmail")
        isEmailVisible = (isEmailData.isNullOrEmpty().not() && isEmailData.toBoolean())

        val isMailData = moduleContainerCallback?.getData("isMail")
        isMailVisible = (isMailData.isNullOrEmpty().not() && isMailData.toBoolean())

        val faxData = moduleContainerCallback?.getData("isFax")
        // Confirm is enabled again on every setup, because removing all options on an earlier
        // visit left it disabled.
        isFaxVisible = (faxData.isNullOrEmpty().not() && faxData.toBoolean())

        ((contentView.findViewById<View>(R.id.btnConfirm) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setEnable(true)

        // A removed row is not set to GONE. The collapse animation leaves it VISIBLE with a height
        // of 0, so a shown row must also get back the height saved in its tag.
        if (!isEmailVisible) {
            (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.rlEmail).visibility = View.GONE
        } else {
            // The fee is read only when its row is shown, so a hidden option keeps whatever fee an
            // earlier setup stored.
            emailFee = moduleContainerCallback?.getData("fetchAcctStatServiceFeeResponse.emailFee")
            (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.rlEmail).visibility = View.VISIBLE
            // Restore the heights saved before the row was collapsed
            if ((contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.tag != null) {
                (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.layoutParams?.apply {
                    // The tag holds the height in pixels saved by the remove listener; a tag that
                    // is not an Int makes the !! throw.
                    height = ((contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.tag as? Int)!!
                }
                (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.requestLayout()
            }
            if (contentView.findViewById<RelativeLayout>(R.id.rlEmail).tag != null) {
                contentView.findViewById<RelativeLayout>(R.id.rlEmail).layoutParams?.apply {
                    height = (contentView.findViewById<RelativeLayout>(R.id.rlEmail).tag as? Int)!!
                }
                contentView.findViewById<RelativeLayout>(R.id.rlEmail).requestLayout()
            }
            ((contentView.findViewById<View>(R.id.tvEmailAmount) as? BaseWidgetView)?.widgetView as? LabelWidget)
                ?.setAmountText(
                    moduleContainerCallback?.getData("cardCurrCode"),
                    moduleContainerCallback?.getData("cardCurrSymbol"),
                    emailFee ?: "0.0"
                )
            // All three remove buttons share one listener, which picks the option by the clicked
            // view's id.
            val removeEmailView = contentView.findViewById<View>(R.id.removeEmail) as? BaseWidgetView
            removeEmailView?.setOnClickListener(removeStatementDeliveryOption)
            (removeEmailView?.widgetView as? ButtonWidget)?.setAccessibilityData()
        }
        // Mail also controls the address block, which is hidden with the mail row here. The remove
        // listener collapses only rlMail and mailSeparator, not addressLayout.
        if (!isMailVisible) {
            (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.rlMail).visibility = View.GONE
            (contentView.findViewById<View>(R.id.addressLayout) as? BaseWidgetView)?.visibility = View.GONE

        } else {
            // Restores the separator and row heights just as the email branch does, then shows the
            // address and mail fee.
            mailFee = moduleContainerCallback?.getData("fetchAcctStatServiceFeeResponse.mailFee")
            (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.rlMail).visibility = View.VISIBLE
            if ((contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.tag != null) {
                (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.layoutParams?.apply {
                    height = ((contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.tag as? Int)!!
                }
                (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.requestLayout()
            }
            if (contentView.findViewById<RelativeLayout>(R.id.rlMail).tag != null) {
                contentView.findViewById<RelativeLayout>(R.id.rlMail).layoutParams?.apply {
                    height = (contentView.findViewById<RelativeLayout>(R.id.rlMail).tag as? Int)!!
                }
                contentView.findViewById<RelativeLayout>(R.id.rlMail).requestLayout()
            }
            (contentView.findViewById<View>(R.id.addressLayout) as? BaseWidgetView)?.visibility = View.VISIBLE
            ((contentView.findViewById<View>(R.id.tvAddress) as? BaseWidgetView)?.widgetView as? LabelWidget)
                ?.applyProperties()

            ((contentView.findViewById<View>(R.id.tvMailAmount) as? BaseWidgetView)?.widgetView as? LabelWidget)
                ?.setAmountText(
                    moduleContainerCallback?.getData("cardCurrCode"),
                    moduleContainerCallback?.getData("cardCurrSymbol"),
                    mailFee ?: "0.0"
                )
            (contentView.findViewById<View>(R.id.removeMail) as? BaseWidgetView)
                ?.setOnClickListener(removeStatementDeliveryOption)
        }
        if (!isFaxVisible) {
            (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.rlFax).visibility = View.GONE
        } else {
            // Same order as the other branches: read the fee, show the views, restore the saved
            // heights, then set the amount and the remove button.
            faxFee = moduleContainerCallback?.getData("fetchAcctStatServiceFeeResponse.faxFee")

            (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.rlFax).visibility = View.VISIBLE
            if ((contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.tag != null) {
                (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.layoutParams?.apply {
                    height = (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.tag as Int
                }
                (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.requestLayout()
            }
            if (contentView.findViewById<RelativeLayout>(R.id.rlFax).tag != null) {
                contentView.findViewById<RelativeLayout>(R.id.rlFax).layoutParams?.apply {
                    height = (contentView.findViewById<RelativeLayout>(R.id.rlFax).tag as? Int)!!
                }
                contentView.findViewById<RelativeLayout>(R.id.rlFax).requestLayout()
            }
            ((contentView.findViewById<View>(R.id.tvFaxAmount) as? BaseWidgetView)?.widgetView as? LabelWidget)
                ?.setAmountText(
                    moduleContainerCallback?.getData("cardCurrCode"),
                    moduleContainerCallback?.getData("cardCurrSymbol"),
                    faxFee ?: "0.0"
                )
            (contentView.findViewById<View>(R.id.removeFax) as? BaseWidgetView)
                ?.setOnClickListener(removeStatementDeliveryOption)

        }

        ((contentView.findViewById<View>(R.id.tvCardNo) as? BaseWidgetView)?.widgetView as? LabelWidget)
            ?.applyProperties()
        ((contentView.findViewById<View>(R.id.tvFromDate) as? BaseWidgetView)?.widgetView as? LabelWidget)
            ?.applyProperties()
        // The total is read again from the container on each setup. Subtractions made on an
        // earlier visit are therefore dropped, matching the rows that were just restored.
        totalFee = moduleContainerCallback?.getData("totalFee")
        // The widget is redrawn before setAmountText, the same order the remove listener uses when
        // it updates the total.
        contentView.findViewById<BaseWidgetView>(R.id.tvTotalFee).redrawWidget()
        ((contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)?.widgetView as? LabelWidget)
            ?.setAmountText(
                moduleContainerCallback?.getData("cardCurrCode"),
                moduleContainerCallback?.getData("cardCurrSymbol"),
                totalFee ?: "0.0"
            )
    }

    /**
     * Returns without sending anything when no option is left. Confirm is normally disabled in
     * that state already.
     */
    private val btnConfirmClickListener = IWidgetTouchListener {
        if (!isEmailVisible && !isMailVisible && !isFaxVisible) {
            return@IWidgetTouchListener
        }
        // Chooses the message id from the remaining options. Mail alone gives one id. Email or fax
        // without mail gives an id that depends on the show_fax_opts property. Mail together with
        // email or fax falls to the last branch.
        if (!isEmailVisible && !isFaxVisible && isMailVisible) {
            moduleContainerCallback?.addData(successMessageId, "10707")
        } else if (!isMailVisible && (isEmailVisible || isFaxVisible)) {
            val showFaxOpts =
                Methods.getDatabaseAppProperty(activity, "show_fax_opts")
            // Only the value "0", compared ignoring case, selects the first id. A missing, empty
            // or any other value selects the second.
            if (!showFaxOpts.isNullOrEmpty() && "0".equals(showFaxOpts, true)) {
                moduleContainerCallback?.addData(successMessageId, "10955")
            } else {
                moduleContainerCallback?.addData(successMessageId, "10708")
            }
        } else {
            moduleContainerCallback?.addData(successMessageId, "10516")
        }
        // The dialog is hidden in both callbacks, so every outcome of the request closes it.
        showProgressDialog()
        // Each option is sent as "Y" or "N" from its current flag. The message id stored above
        // stays in the container even if the request fails.
        ServiceLocator.getServiceManager().getService(StatementDeliveryService::class.java)
            .updateStatementDelivery(
                cardRefNum = moduleContainerCallback?.getData("cardRefNum"),
                fileId = moduleContainerCallback?.getData("fileId"),
                email = if (isEmailVisible) "Y" else "N",
                fax = if (isFaxVisible) "Y" else "N",
                mail = if (isMailVisible) "Y" else "N"
            ).enqueue(object : RetrofitCallback<ServerResponse<Any>>(activity) {
                // The base callback handles the response code first. The screen then stays as it
                // is, so the user can press Confirm again.
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }

                override fun onSuccess(response: ServerResponse<Any>?) {
                    hideProgressDialog()
                    // The fragment only moves to the next screen after a successful response.
                    moduleContainerCallback?.goNext()
                }
            })
    }

    /**
     * Shrinks the separator from its current height to 0, then does the same to the row through
     * andAnimate. Both steps use a 300 ms decelerating interpolator and set layoutParams.height on
     * each frame.
     */
    private fun animateContent(separatorView: View, relativeLayout: View) {
        Animator.animate(separatorView)
            .interpolator(DecelerateInterpolator())
            .duration(300)
            .custom({ _, value ->
                separatorView.layoutParams.height = value.toInt()
                // Without requestLayout, the new height would not be laid out until something else
                // triggered a layout pass.
                separatorView.requestLayout()
            }, separatorView.height.toFloat(), 0f)
            .andAnimate(relativeLayout)
            .custom({ _, value ->
                relativeLayout.layoutParams.height = value.toInt()
                relativeLayout.requestLayout()
            }, relativeLayout.height.toFloat(), 0f)
            .duration(300)
            .start()
    }

    /**
     * Dispatches on the clicked remove button's id. Each branch saves the heights, collapses the
     * row, clears the flag and subtracts a non-zero fee. After any branch, Confirm is enabled only
     * if at least one option is still shown.
     */
    private val removeStatementDeliveryOption = View.OnClickListener { view ->
        when (view.id) {
            R.id.removeEmail -> {
                // The guard stops a second click on a collapsed row from saving a height of 0 over
                // the real one and taking the fee off twice.
                if (!isEmailVisible) return@OnClickListener
                // Remember the heights so the rows can be restored later
                contentView.findViewById<RelativeLayout>(R.id.rlEmail)
                    .tag = contentView.findViewById<RelativeLayout>(R.id.rlEmail).height
                (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)
                    ?.tag =
                    (contentView.findViewById<View>(R.id.emailSeparator) as? BaseWidgetView)?.height
                // Called after the heights are saved, because the animation changes them frame by
                // frame down to 0.
                animateContent(
                    contentView.findViewById(R.id.emailSeparator),
                    contentView.findViewById(R.id.rlEmail)
                )
                // The flag is cleared at once, not when the animation ends, so the Confirm state
                // and the request reflect the removal immediately.
                isEmailVisible = false
                if (!(emailFee.isNullOrEmpty()  || "0.0".equals(emailFee, true))) {
                    (contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)?.redrawWidget()
                    totalFee = (totalFee?.toDouble()?.minus(emailFee!!.toDouble()))?.toString()
                    ((contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)
                        ?.widgetView as? LabelWidget)
                        ?.setAmountText(
                            moduleContainerCallback?.getData("cardCurrCode"),
                            moduleContainerCallback?.getData("cardCurrSymbol"),
                            totalFee ?: "0.0"
                        )
                }
            }
            // Same steps as the email branch, using the mail row, separator and fee. The address
            // block stays as it is.
            R.id.removeMail -> {
                if (!isMailVisible) return@OnClickListener
                contentView.findViewById<RelativeLayout>(R.id.rlMail)
                    .tag = contentView.findViewById<RelativeLayout>(R.id.rlMail).height
                (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)
                    ?.tag =
                    (contentView.findViewById<View>(R.id.mailSeparator) as? BaseWidgetView)?.height
                animateContent(
                    contentView.findViewById(R.id.mailSeparator),
                    contentView.findViewById(R.id.rlMail)
                )
                isMailVisible = false
                // For example, totalFee "12.5" with mailFee "2.5" becomes "10.0". A mailFee of
                // "0.0" leaves the total untouched.
                if (!(mailFee.isNullOrEmpty() || "0.0".equals(mailFee, true))) {
                    (contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)?.redrawWidget()
                    totalFee = (totalFee?.toDouble()?.minus(mailFee!!.toDouble()))?.toString()
                    ((contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)
                        ?.widgetView as? LabelWidget)
                        ?.setAmountText(
                            moduleContainerCallback?.getData("cardCurrCode"),
                            moduleContainerCallback?.getData("cardCurrSymbol"),
                            totalFee ?: "0.0"
                        )
                }
            }
            // Same steps as the email branch, using the fax row, separator and fee.
            R.id.removeFax -> {
                if (!isFaxVisible) return@OnClickListener
                contentView.findViewById<RelativeLayout>(R.id.rlFax)
                    .tag = contentView.findViewById<RelativeLayout>(R.id.rlFax).height
                (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)
                    ?.tag =
                    (contentView.findViewById<View>(R.id.faxSeparator) as? BaseWidgetView)?.height
                animateContent(
                    contentView.findViewById(R.id.faxSeparator),
                    contentView.findViewById(R.id.rlFax)
                )
                isFaxVisible = false
                // The subtraction uses the faxFee read during the last setup, so the total matches
                // the amount shown in the fax row.
                if (!(faxFee.isNullOrEmpty()  || "0.0".equals(faxFee, true))) {
                    (contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)?.redrawWidget()
                    totalFee = (totalFee?.toDouble()?.minus(faxFee!!.toDouble()))?.toString()
                    ((contentView.findViewById<View>(R.id.tvTotalFee) as? BaseWidgetView)
                        ?.widgetView as? LabelWidget)
                        ?.setAmountText(
                            moduleContainerCallback?.getData("cardCurrCode"),
                            moduleContainerCallback?.getData("cardCurrSymbol"),
                            totalFee ?: "0.0"
                        )
                }
            }
        }
        ((contentView.findViewById<View>(R.id.btnConfirm) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setEnable(isEmailVisible || isFaxVisible || isMailVisible)
    }

    /**
     * Each time the fragment becomes visible, the screen is rebuilt from container data, which
     * resets the flags and brings back removed rows.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The contentView check skips calls that arrive before onCreateView has inflated the
        // layout, since setup looks every view up through it.
        if (menuVisible && contentView != null) {
            // Restores the id set in onCreate if it has been cleared since then.
            if (vc_id.isNullOrEmpty()) {
                vc_id = AccountStmtConfirmation::class.java.simpleName
            }
            // The parent navigation is updated for this screen before its content is filled in.
            moduleContainerCallback?.updateParentNavigation(getActivity(), vc_id)
            setUpConfirmationScreen()

        }
    }

    /**
     * Only delegates to the base class; no state here is reset when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
