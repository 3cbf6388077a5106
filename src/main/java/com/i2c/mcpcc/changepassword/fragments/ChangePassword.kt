/*
 * A screen that lets the user change their password. It reads the current, new and confirm entries
 * from layout widgets, checks them on the device, and passes them to ChangePasswordVM, then
 * watches that view model's response LiveData. onCreate creates the view model, and
 * onActivityCreated then finds the widgets, attaches the button listeners and initialises the view
 * model. When Methods.hasNextTask() reports true, several things change: success shows
 * EnforcePwdSuccessDialog and then updates the login setup flags, cancel and back show the logout
 * dialog, and the bottom menu is hidden. Otherwise, success calls
 * moduleContainerCallback.goNext().
 */
package com.i2c.mcpcc.changepassword.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.changepassword.viewmodels.ChangePasswordVM
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.login.model.LoginSetupFlags
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.AppControlsActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.InfoWgt
import com.i2c.mobile.base.widget.PasswordWidget

open class ChangePassword : MCPBaseFragment(), View.OnClickListener {
    protected var btnChangePwd: ButtonWidget? = null
    protected var btnCancel: ButtonWidget? = null

    private val mBtnSaveClickListener = IWidgetTouchListener {
        onSaveBtnClick()
    }
    /**
     * While a next task is pending, cancelling shows the logout dialog instead of popping this
     * fragment off the back stack.
     */
    private val mBtnCancelClickListener = IWidgetTouchListener {
        if (Methods.hasNextTask())
            Methods.showLogoutDialog(getActivity())
        else {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
    protected var currentPassword: DefaultInputWidget? = null

    protected var confirmPassword: DefaultInputWidget? = null
    protected var newPassword: DefaultInputWidget? = null
    protected var vmChangePassword: ChangePasswordVM? = null
    protected var passwordWidgetStrength: PasswordWidget? = null
    protected var expMsgInfo: InfoWgt? = null
    /**
     * Only onCreate reads this flag, so it must be set before onCreate runs. When it is true,
     * vc_id is left unset there, and setMenuVisibility later falls back to "ChangePwd".
     */
    protected var isForceChange = false

    /**
     * A null response clears the input widgets and stops. A non-null response whose code is not
     * SUCCESS gets no handling here; on success, the cached password expiry days are cleared
     * first.
     */
    private fun manageLiveDataResponse(value: ServerResponse<BaseModel>?) {
        if (value == null) {
            clearParametersValues(contentView as? ViewGroup)
            return
        }

        if (ResponseCodes.SUCCESS.getCode().equals(value.responseCode))
        {
            CacheManager.getInstance().pwdExpireDays = null
            if (Methods.hasNextTask()) {
                val easiestPinRequestDialog = EnforcePwdSuccessDialog(requireContext())
                easiestPinRequestDialog.setCancelable(false)
                easiestPinRequestDialog.show()
                // The dialog is dismissed by its continue button. On dismiss, hasNextTask is
                // checked again, the top login setup flag is marked done, and the flags are stored
                // back in the session cache before home is opened.
                easiestPinRequestDialog.setOnDismissListener { dialog: DialogInterface? ->
                    if (Methods.hasNextTask()) {
                        val flags: LoginSetupFlags =
                            ServiceLocator.getSessionCache().getLoginSetupFlags()
                        flags.markTopFlagDone()
                        ServiceLocator.getSessionCache().setLoginSetupFlags(flags)
                        MCPMethods.openHomeFromFlow(requireActivity(), this)
                    }
                }
            } else moduleContainerCallback?.goNext()


        }
    }

    /**
     * Because && short-circuits, a failed check on the current password means the new and confirm
     * widgets are never validated. If the optional currentPassword widget is null, nothing happens
     * at all. After that, the strength must equal MAX_STRENGTH (otherwise message 10064), confirm
     * must match new (otherwise 10123), and validatePassword must pass before the request is sent.
     */
    private fun onSaveBtnClick() {
        if (currentPassword?.validate() == true
            && newPassword?.validate() == true && confirmPassword?.validate() == true
        ) {
            if (passwordWidgetStrength != null && passwordWidgetStrength?.validate(newPassword?.text) == PasswordWidget.MAX_STRENGTH) {
                // Matching is case-sensitive, so "Secret1" and "secret1" do not count as equal.
                if (newPassword?.text.equals(confirmPassword?.text, false)) {
                    if (currentPassword != null && validatePassword(currentPassword!!.text, newPassword?.text)) updatePassword()
                } else
                    confirmPassword?.showError(AppUtils.getMessage(getActivity(), "10123"))
            } else
                newPassword?.showError(AppUtils.getMessage(getActivity(), "10064"))
        }
    }

    /**
     * Shows the session user's forced-change message in the info widget. The widget is hidden when
     * there is no user or the message is null or empty.
     */
    private fun setChangePasswordMsg() {
        if (SessionCache.getInstance().getUser() != null &&
            !SessionCache.getInstance().getUser().forcePwdChgMsg.isNullOrEmpty()
        )
            expMsgInfo?.setInfoText(
                SessionCache.getInstance().getUser().forcePwdChgMsg
            )
        else expMsgInfo?.setVisibility(View.GONE)
    }

    /**
     * The current password is sent untrimmed, while new and confirm are trimmed. The earlier local
     * checks compared the untrimmed text. The observer is tied to viewLifecycleOwner, hides the
     * progress dialog, and hands each response to manageLiveDataResponse.
     */
    private fun updatePassword() {
        showProgressDialog()

        vmChangePassword?.initiateChangePasswordRequest(
            currentPassword?.text,
            newPassword?.text?.trim(),
            confirmPassword?.text?.trim()
        )

        vmChangePassword?.let {
            it.updatePasswordResponse?.observe(viewLifecycleOwner) { response ->
                hideProgressDialog()
                manageLiveDataResponse(response)
            }
        }
    }

    /**
     * The comparison ignores case, so a current password of "Secret1" and a new one of "SECRET1"
     * count as the same: message 12304 is shown on the new password widget and false is returned.
     * The parameter hides the field of the same name, so this.newPassword refers to the widget.
     */
    private fun validatePassword(currentPassword: String, newPassword: String?): Boolean {
        if (currentPassword.equals(newPassword, true)) {
            this.newPassword?.showError(AppUtils.getMessage(activity, "12304"))
            return false
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in contentView because initialize looks up every widget
        // through it.
        contentView = inflater.inflate(R.layout.change_password_v2, container, false)
        return contentView
    }

    /**
     * expMsgInfo and currentPassword are looked up only when their views exist in the layout, so
     * they can stay null. The other four views are required, and a missing one throws
     * NullPointerException. Each widget is taken from BaseWidgetView.widgetView with a safe cast,
     * so a widget of the wrong type becomes null.
     */
    protected fun initialize() {
        if (contentView.findViewById<View?>(R.id.expMsgInfo) != null)
            expMsgInfo =
                (contentView.findViewById<BaseWidgetView?>(R.id.expMsgInfo))?.widgetView as? InfoWgt
        if (contentView.findViewById<View?>(R.id.currentPassword) != null)
            currentPassword =
                (contentView.findViewById<BaseWidgetView?>(R.id.currentPassword))?.widgetView as? DefaultInputWidget
        newPassword = (contentView.findViewById<BaseWidgetView?>(R.id.newPassword)
            ?: throw NullPointerException("null cannot be cast to non-null type com.i2c.mobile.base.widget.BaseWidgetView")).widgetView as? DefaultInputWidget
        confirmPassword = (contentView.findViewById<BaseWidgetView?>(R.id.confirmPassword)
            ?: throw NullPointerException("null cannot be cast to non-null type com.i2c.mobile.base.widget.BaseWidgetView")).widgetView as? DefaultInputWidget
        btnChangePwd = (contentView.findViewById<BaseWidgetView?>(R.id.changePwdSaveBtn)
            ?: throw NullPointerException("null cannot be cast to non-null type com.i2c.mobile.base.widget.BaseWidgetView")).widgetView as? ButtonWidget
        btnCancel = (contentView.findViewById<BaseWidgetView?>(R.id.changePwdCancelBtn)
            ?: throw NullPointerException("null cannot be cast to non-null type com.i2c.mobile.base.widget.BaseWidgetView")).widgetView as? ButtonWidget
        passwordWidgetStrength =
            (contentView.findViewById<BaseWidgetView?>(R.id.newPasswordStrength)
                ?: throw NullPointerException("null cannot be cast to non-null type com.i2c.mobile.base.widget.BaseWidgetView")).widgetView as? PasswordWidget



        // When prelogin info is cached, its allowed character set and length limit are applied to
        // all three inputs, each only when non-empty. Of the three, only currentPassword gets
        // reApplyProperties in this method.
        if (ServiceLocator.getSessionCache().getPreloginInfoResponse() != null) {
            if (!AppUtils.isNullOrEmpty(ServiceLocator.getSessionCache().getPreloginInfoResponse().getNewPasswordAlwdChars())) {
                currentPassword?.putPropertyValue(
                    PropertyId.ALLOWED_CHARACTER_SET.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getNewPasswordAlwdChars()
                )
                newPassword?.putPropertyValue(
                    PropertyId.ALLOWED_CHARACTER_SET.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getNewPasswordAlwdChars()
                )
                confirmPassword?.putPropertyValue(
                    PropertyId.ALLOWED_CHARACTER_SET.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getNewPasswordAlwdChars()
                )
            }
            if (!AppUtils.isNullOrEmpty(ServiceLocator.getSessionCache().getPreloginInfoResponse().getChUserPwdLength())) {
                currentPassword?.putPropertyValue(
                    PropertyId.MAX_LENGTH.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getChUserPwdLength()
                )
                newPassword?.putPropertyValue(
                    PropertyId.MAX_LENGTH.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getChUserPwdLength()
                )
                confirmPassword?.putPropertyValue(
                    PropertyId.MAX_LENGTH.propertyId,
                    ServiceLocator.getSessionCache().getPreloginInfoResponse()
                        .getChUserPwdLength()
                )
            }
            currentPassword?.reApplyProperties()
        }

        // This runs whether or not prelogin info exists, so the new password input always reports
        // to the strength widget that onSaveBtnClick checks.
        newPassword?.setPasswordWidget(passwordWidgetStrength)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initialize must come before setupListeners, because the listeners are attached to the
        // buttons it finds.
        initialize()
        setupListeners()
        vmChangePassword?.init(requireContext())
        setChangePasswordMsg()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isForceChange) {
            vc_id = getString(R.string.ChangePassword)
        }
        // The view model is scoped to this fragment and is created before super.onCreate. vc_id is
        // also set before that call.
        vmChangePassword = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ChangePasswordVM::class.java]
        super.onCreate(savedInstanceState)
    }


    /**
     * With a pending next task, back shows the logout dialog and returns true; otherwise the base
     * behaviour applies.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (Methods.hasNextTask()) {
            Methods.showLogoutDialog(getActivity())
            return true
        }
        return super.onLeftButtonClicked()

    }
    override fun onResume() {
        super.onResume()
        // The bottom menu is hidden after a 100 ms delay on the main looper. The host activity
        // must be an AppControlsActivity for the cast to succeed.
        if (Methods.hasNextTask()) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                (activity as AppControlsActivity).hideBottomMenu()
            }, 100)
        }

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Falls back to "ChangePwd" when onCreate skipped setting vc_id because isForceChange
            // was true.
            if (vc_id == null) vc_id = "ChangePwd"
            if (Methods.hasNextTask()) {
                Handler().postDelayed({ (activity as AppControlsActivity).hideBottomMenu() }, 100)
                moduleContainerCallback.updateParentNavigation(activity, vc_id)
            }
        }
    }

    /**
     * Open so that subclasses can change the wiring. It relies on initialize having already filled
     * btnChangePwd and btnCancel.
     */
    protected open fun setupListeners() {
        btnChangePwd?.setTouchListener(mBtnSaveClickListener)
        btnCancel?.setTouchListener(mBtnCancelClickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
