/*
 * Shows a dynamic form where the user enters amounts to verify a bank account, then sends them to
 * verifyAchAccount. Form rows come from stored VC properties and are built into
 * verifyBankAccountDynamic. setView can run from setMenuVisibility before onActivityCreated has
 * bound the views; in that case pendingSetView holds it back until initView has run. On submit,
 * the form values plus the account serial number from the module container go to the server. A
 * returned payload is saved, and if flagged, its description is shared as the success message
 * before the fragment jumps to VerifySuccessBankAccount.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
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
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class VerifyBankAccount : DynamicFormFragment() {

    private var verifyScrollView: ScrollView? = null
    private lateinit var verifyBankAccountDynamic: LinearLayout
    /**
     * Set when setView runs before verifyBankAccountDynamic is bound. onActivityCreated then
     * replays setView once and clears the flag.
     */
    private var pendingSetView = false

    private var verifyAmount1: BaseWidgetView? = null
    private var verifyAmount2: BaseWidgetView? = null
    private var verifyAmount3: BaseWidgetView? = null
    private var verifyAmount4: BaseWidgetView? = null
    private var descriptionTextLabel: LabelWidget? = null

    private var verifyBankBtnListener = IWidgetTouchListener { verify() }

    private var cancelBtnListener = IWidgetTouchListener { onLeftButtonClicked() }

    /**
     * Tags initView uses to find the four amount widgets in dynamicFormLayout; they must match the
     * tags those rendered widgets carry.
     */
    private val amount1Tag: String = "5"
    private val amount2Tag: String = "6"
    private val amount3Tag: String = "7"
    private val amount4Tag: String = "8"

    /**
     * Key for loading this screen's dynamic rows from the VC properties database in setView.
     */
    private val verifyBankAccountDynamicVC: String = "VerifyBankAccountDynamic"

    /**
     * A field whose "showVerifyAmountN" container flag is not true per Methods.isTrueFlag is
     * hidden two ways: GONE on screen and IS_VISIBLE "0" in its widget properties. Fields that are
     * not found (null) are skipped.
     */
    private fun checkVerifyAmountVisibleFields() {
        if (!Methods.isTrueFlag(moduleContainerCallback?.getData("showVerifyAmount1")))
        {
            verifyAmount1?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            verifyAmount1?.visibility = View.GONE
        }

        if (!Methods.isTrueFlag(moduleContainerCallback?.getData("showVerifyAmount2")))
        {
            verifyAmount2?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            verifyAmount2?.visibility = View.GONE
        }

        if (!Methods.isTrueFlag(moduleContainerCallback?.getData("showVerifyAmount3")))
        {
            verifyAmount3?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            verifyAmount3?.visibility = View.GONE
        }

        if (!Methods.isTrueFlag(moduleContainerCallback?.getData("showVerifyAmount4")))
        {
            verifyAmount4?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            verifyAmount4?.visibility = View.GONE
        }
    }

    private fun initView() {

        // Widgets sit inside BaseWidgetView wrappers. The safe casts leave a result null if the id
        // is absent or wraps another widget type, and later uses go through ?. so nothing throws.
        descriptionTextLabel = (contentView.findViewById<View>(R.id.descriptionTextLabel) as? BaseWidgetView)?.widgetView as? LabelWidget
        verifyScrollView = contentView.findViewById(R.id.verifyScrollView)
        verifyBankAccountDynamic = contentView.findViewById(R.id.verifyBankAccountDynamic)
        val verifyBankBtn =
            (contentView.findViewById<View>(R.id.verifyBankBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val verifyCancelBtn =
            (contentView.findViewById<View>(R.id.verifyBankCancelBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget

        verifyBankBtn?.setTouchListener(verifyBankBtnListener)
        verifyCancelBtn?.setTouchListener(cancelBtnListener)

        // These search dynamicFormLayout, not contentView. A tag that is not found leaves the
        // field null, and checkVerifyAmountVisibleFields then skips it.
        verifyAmount1 = dynamicFormLayout.findViewWithTag(amount1Tag) as BaseWidgetView?
        verifyAmount2 = dynamicFormLayout.findViewWithTag(amount2Tag) as BaseWidgetView?
        verifyAmount3 = dynamicFormLayout.findViewWithTag(amount3Tag) as BaseWidgetView?
        verifyAmount4 = dynamicFormLayout.findViewWithTag(amount4Tag) as BaseWidgetView?

    }

    private fun setView() {
        if (!::verifyBankAccountDynamic.isInitialized) {
            pendingSetView = true
            return
        }
        // Rows for this VC key are read from the database and sorted, then populated into the
        // bound container.
        val userInputFields = Methods.sortVcPropertiesMap(RoomDataBaseUtil.getVcPropertiesMapAwait(verifyBankAccountDynamicVC))
        Methods.populateDynamicItems(
            this,
            verifyBankAccountDynamic,
            userInputFields,
            baseModuleCallBack,
            true,
            1
        )
        // Runs on every setView, so each field's visibility follows the container flags current at
        // that moment.
        checkVerifyAmountVisibleFields()

        // A non-empty descriptionText from the container overrides the label. Otherwise the label
        // falls back to its own labelText, so text from an earlier visit does not stay.
        if (!moduleContainerCallback?.getData("descriptionText").isNullOrEmpty())
        {
            descriptionTextLabel?.text = moduleContainerCallback?.getData("descriptionText")
        }
        else
        {
            descriptionTextLabel?.text = descriptionTextLabel?.labelText
        }
    }

    private fun verify() {

        val achService = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)

        // Stop before the progress dialog is shown when getParametersValues gives no values (an
        // input is not valid), so no dialog is left open.
        var tempData = getParametersValues().takeIf { it.isNotEmpty() } ?: return

        showProgressDialog()

        // Added after validation has passed; the value may be null if the container holds no
        // serial number.
        tempData["achAccount.accountSerialNo"] = moduleContainerCallback?.getData("achAccount.accountSerialNo")


        // The request runs asynchronously. The dialog shown above is closed in both onError and
        // onSuccess.
        achService.verifyAchAccount(tempData).enqueue(object : RetrofitCallback<ServerResponse<ReloadAccountsDAO>>(activity){

            override fun onError(responseCode: ResponseCodes) {
                // On error the dialog closes and the user stays on this screen to retry.
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseObject: ServerResponse<ReloadAccountsDAO>?) {

                if (responseObject?.responsePayload != null) {
                    Methods.saveReloadAccounts(responseObject.responsePayload)

                    // The message is shared only when showSuccessMsg equals "Y" ignoring case: "y"
                    // qualifies, while "N" or null does not.
                    if (responseObject.responsePayload?.showSuccessMsg.isNullOrEmpty().not() && responseObject.responsePayload?.showSuccessMsg.equals("Y", ignoreCase = true)){
                        baseModuleCallBack?.addWidgetSharedData(WidgetSource.SUCCESS_MESSAGE_KEY.value,responseObject.responseDescription)
                    }
                }

                hideProgressDialog()
                // The jump happens on every onSuccess, even when the payload is null and nothing
                // was saved.
                moduleContainerCallback?.jumpTo(VerifySuccessBankAccount::class.java.simpleName)

            }
        })
    }

    override fun getVCID(): String {
        return VerifyBankAccount::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout id comes from getViewResId.
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order: set the fields layout, bind views, set up mandatory widgets, then replay any
        // setView that was held back.
        setManualDataFL(R.id.verifyBankAccountFields)
        initView()
        initMandatoryWidgets()
        if (pendingSetView) {
            pendingSetView = false
            setView()
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(MyBankAccounts::class.java.simpleName)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate, so the base class already has it during its own
        // onCreate.
        vc_id = VerifyBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Each time the page becomes visible, navigation is updated, the scroll returns to the top
        // and the form is rebuilt.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                VerifyBankAccount::class.java.simpleName
            )
            verifyScrollView?.fullScroll(ScrollView.FOCUS_UP)
            setView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_verify_bank_account
    }



}
