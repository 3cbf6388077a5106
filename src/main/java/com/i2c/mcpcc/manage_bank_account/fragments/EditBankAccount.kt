/*
 * A form fragment for editing a saved bank account's nickname and comments. onActivityCreated
 * connects the save and cancel buttons and the mandatory-widget checks. Each time the fragment
 * becomes visible, setMenuVisibility restyles the status label from module data and shows or hides
 * the routing-number and comments widgets. Save sends the form values, with the serial number and
 * type held by moduleContainerCallback, to ManageBankAccountApi, stores any returned accounts
 * through Methods and jumps to EditBankAccountSuccess. Cancel and the left button jump back to
 * MyBankAccounts.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.i2c.mcpcc.accountstatus.AccountStatus
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.ReloadAccountsDAO
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.LabelWidget

class EditBankAccount : DynamicFormFragment() {
    private var editScrollView: ScrollView? = null
    private var editBankAccountStatus: LabelWidget? = null
    private var editBankAccountView: LinearLayout? = null
     /**
      * Needs contentView from onCreateView. A button gets its listener only if its view resolves
      * to a ButtonWidget; otherwise no listener is attached.
      */
     private fun initView(){
        // These hard casts throw if the view is missing or of another type, unlike the safe casts
        // used for the label and buttons.
        editScrollView = contentView.findViewById<View>(R.id.editScrollView) as ScrollView
        editBankAccountStatus = (contentView.findViewById<View>(R.id.editBankAccountStatus) as? BaseWidgetView)?.widgetView as? LabelWidget
        editBankAccountView = contentView.findViewById<View>(R.id.editBankAccountView) as LinearLayout
        var editBankSaveBtn =( contentView.findViewById<View>(R.id.editBankSaveBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        var editBankCancelBtn =( contentView.findViewById<View>(R.id.editBankCancelBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        editBankSaveBtn?.let { it.setTouchListener(editBankSaveBtnListener) }
        editBankCancelBtn?.let { it.setTouchListener(editBankCancelBtnListener) }
    }
    var editBankSaveBtnListener = IWidgetTouchListener { view ->
        saveReviewChanges()
    }
    var editBankCancelBtnListener = IWidgetTouchListener { view ->
        onLeftButtonClicked()
    }
    private fun saveReviewChanges() {
        // If getParametersValues yields no values (an input is not valid), this returns before any request is built or progress
        // dialog is shown.
        val parameterValues: Map<String, String> = getParametersValues().takeIf { it.isNotEmpty() } ?: return
        val manageBankAccountApi = AppManager.getServiceManager().getService(
            ManageBankAccountApi::class.java
        )
        // The serial number and ACH type come from the module's shared data, not from the form.
        // The nickname and comments come from the form's keys and are null if the form lacks them.
        val call = manageBankAccountApi.editManualAchAccount(
            moduleContainerCallback?.getData("achAccount.accountSerialNo"),
            moduleContainerCallback?.getData("achType"),
            parameterValues["achAccount.accountNickName"],
            parameterValues["achAccount.comments"]
        )

        showProgressDialog()
        call.enqueue(
            object : RetrofitCallback<ServerResponse<ReloadAccountsDAO>>(activity) {
                // The superclass callback runs first, then the progress dialog is hidden; no
                // navigation happens, so the fragment stays on screen.
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }

                // A success with no payload still jumps to the success screen; only the saving of
                // reload accounts is skipped.
                override fun onSuccess(response: ServerResponse<ReloadAccountsDAO>?) {
                    if (null != response?.responsePayload) {
                        Methods.saveReloadAccounts(response.responsePayload)
                    }
                    hideProgressDialog()
                    moduleContainerCallback?.jumpTo(EditBankAccountSuccess::class.java.simpleName)
                }
            })
    }
    override fun getViewResId(): Int = R.layout.fragment_edit_bank_account
    /**
     * The steps run in this order after contentView exists: register the form area, bind the
     * views, then set up the mandatory widgets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.editBankAccountView)
        initView()
        initMandatoryWidgets()
    }
    override fun getVCID(): String = EditBankAccount::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs, so it is already set during the base
        // class's onCreate.
        vc_id = EditBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }
    /**
     * Returning true marks the click as handled after the jump to the account list.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(MyBankAccounts::class.java.simpleName)
        return true
    }
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // This runs on every show, so the status styling and widget visibility follow the current
        // shared data.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                EditBankAccount::class.java.simpleName
            )
            editScrollView?.fullScroll(ScrollView.FOCUS_UP)
            val status: String? = moduleContainerCallback?.getData("accountStatus")
            // If fromCode yields null, the label keeps its earlier colors and text but still
            // receives the padding below.
            val accountStatus = AccountStatus.fromCode(status,
                moduleContainerCallback?.getData("isVerificationAllow"))

            if (accountStatus != null) {
                // All three colors are placed in shared widget data before applyProperties is
                // called on the label.
                baseModuleCallBack?.let {
                    it.addWidgetSharedData(
                        WidgetSource.BANK_STATUS_BG_COLOR.value,
                        accountStatus.primaryColor)
                }
                baseModuleCallBack?.let {
                    it.addWidgetSharedData(
                        WidgetSource.BANK_STATUS_BORDER_COLOR.value,
                        accountStatus.secondaryColor)
                }
                baseModuleCallBack?.let {
                    it.addWidgetSharedData(
                        WidgetSource.BANK_STATUS_TXT_COLOR.value,
                        accountStatus.textColor)
                }
                editBankAccountStatus?.applyProperties()
                editBankAccountStatus?.setText(accountStatus.getMessage(activity))
            }
            // Padding of 16 dp horizontally and 4 dp vertically, converted to pixels, is applied
            // whether or not a status was found.
            editBankAccountStatus?.setTextViewPadding(
                AppUtils.dpToPx(16),
                AppUtils.dpToPx(4),
                AppUtils.dpToPx(16),
                AppUtils.dpToPx(4),
            )

            // Only direct children that wrap a DefaultInputWidget reload their source and mask;
            // nested views are not visited.
            editBankAccountView?.let {
                for (i in 0 until it.childCount) {
                    val inputWidget =  (it.getChildAt(i) as? BaseWidgetView)?.widgetView
                    if (inputWidget is DefaultInputWidget) {
                        inputWidget.loadSourceAndMaskProperty()
                    }
                }
            }

            val showRoutingNo:String? = moduleContainerCallback?.getData("showRoutingNo")

            var wgtRoutingNo =  contentView.findViewWithTag<BaseWidgetView>("11")
            // With no widget tagged "11", the method returns here and leaves the comments widget
            // untouched. Only an explicit N, in any case, hides the routing number; null or any
            // other value shows it.
            wgtRoutingNo?:return
            if("N".equals(showRoutingNo,ignoreCase = true)){
                wgtRoutingNo.visibility = View.GONE
            }else{
                wgtRoutingNo.visibility = View.VISIBLE
            }

            var widgetCommentsID =  contentView.findViewWithTag<BaseWidgetView>("12")
            // The same early return applies if no widget is tagged "12".
            widgetCommentsID?:return

            // Accounts in status I or V keep their comments read-only and hide the field when there are none
            if("I".equals(status,ignoreCase = true) || "V".equals(status,ignoreCase = true)){
                val comments = baseModuleCallBack?.getWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_COMMENTS.value)
                // A null value and an empty value are treated alike.
                if(comments==null || comments.isEmpty()){
                    widgetCommentsID.visibility = View.GONE
                }else{
                    ( widgetCommentsID.widgetView as? DefaultInputWidget)?.setStateInactive()
                    widgetCommentsID.visibility = View.VISIBLE
                }
            }else{
                // For any other status, including null, the field is made editable with "0" for
                // IS_READ_ONLY, given the app's input text color, re-applied and shown.
                widgetCommentsID.updateWidgetProperties(PropertyId.IS_READ_ONLY.propertyId,"0")
                widgetCommentsID.updateWidgetProperties(PropertyId.TEXT_COLOR.propertyId,Methods.getAppProperty2("inpt_wgt_text_color"))
                ( widgetCommentsID.widgetView as? DefaultInputWidget)?.applyProperties()
                widgetCommentsID.visibility = View.VISIBLE
            }
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
