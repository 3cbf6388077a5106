/*
 * Runs the shipping-method step of card enrollment. Each time the fragment becomes visible, setUI
 * rereads the module's shared objects: the screen list, the selected package and the chosen
 * shipping method. If a method has been chosen, it shows that method's row. Otherwise only the
 * button that opens the selector screen is visible. Continue posts the method key with the
 * screen's procGroupId, and a non-null response payload caches the package currency, shares the
 * method name and fee, and jumps to the next screen in the list.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Also acts as the DialogCallback for the cancel dialog, so the dialog's button result comes back
 * to onButtonClick.
 */
class CardEnrShippingMethod: MCPBaseFragment(), DialogCallback {

    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    companion object{
        /**
         * Shared-object key for the chosen ListResponse; both setUI and saveShippingMethod read
         * the selection through it.
         */
        const val SELECTED_SHIPPING_METHOD = "selectedShippingMethod"
    }

    /**
     * Dialog button tag compared in onButtonClick; only a click reporting this tag cancels the
     * enrollment.
     */
    private val tagCancelYes = "4"

    private var tvTitleShippingMethod: LabelWidget? = null
    private var tvInfoShippingMethod: LabelWidget? = null
    private var tvAmountLabel: BaseWidgetView? = null
    private var ivArrowSelectedShippMethod: BaseWidgetView? = null
    private var llSelectedShippingMethod: BaseWidgetView? = null
    private var btnShippingMethod: BaseWidgetView? = null
    private var btnContinue: ButtonWidget? = null
    /**
     * Request parameter name under which the matched screen bean's procGroupId is sent.
     */
    val screenIdField: String = "requestBean.screenId"
    private var enrScreenBean: EnrScreenBean ?= null
    private var enrollmentFlowResp:EnrollmentResponse? = null
    private var selectedPackage: EnrollmentPackage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CardEnrShippingMethod::class.java.simpleName
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // contentView must be assigned here because initUI, run later from onActivityCreated,
        // looks up every widget through it.
        contentView = inflater.inflate(R.layout.fragment_enrollment_shipping_method, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        btnShippingMethod = contentView.findViewById(R.id.btn_shipping_method)

        llSelectedShippingMethod = contentView.findViewById(R.id.llSelectedShippingMethod)
        llSelectedShippingMethod?.let {
            // Unwraps the BaseWidgetView container to its inner LabelWidget; the field stays null
            // if the view is missing or holds another widget type.
            tvTitleShippingMethod = (it.findViewById<View>(R.id.tvTitleShippingMethod) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvInfoShippingMethod = (it.findViewById<View>(R.id.tvInfoShippingMethod) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvAmountLabel = it.findViewById(R.id.tvAmountLabel)
            ivArrowSelectedShippMethod = it.findViewById(R.id.ivArrowSelectedShippMethod)
        }

        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        // The selected-method row and the shipping-method button both open the selector screen, so
        // a chosen method can be changed.
        this@CardEnrShippingMethod.llSelectedShippingMethod?.setOnClickListener {
            moduleContainerCallback?.jumpTo(CardEnrShippingMethodSelector::class.java.simpleName)
        }
        (btnShippingMethod?.widgetView as? ButtonWidget)?.setTouchListener({
            moduleContainerCallback?.jumpTo(CardEnrShippingMethodSelector::class.java.simpleName)
        })

        btnContinue?.setTouchListener({
            saveShippingMethod()
        })

        btnCancel?.setTouchListener({
            // Passing this fragment as the callback routes the dialog's answer into onButtonClick.
            cardEnrollmentUtil.showCancelDialog(activity, this, this@CardEnrShippingMethod)
        })

        // Continue starts disabled; only setShippingMethodSelected turns it on, so it cannot be
        // pressed before a method is shown.
        btnContinue?.setEnable(false)
    }

    private fun saveShippingMethod() {
        // Nothing is sent unless the shared data holds a ListResponse; any other value or null
        // returns silently.
        val selectedShippingMethod = moduleContainerCallback?.getSharedObjData(SELECTED_SHIPPING_METHOD)
        if(selectedShippingMethod !is ListResponse) return
        val params: MutableMap<String, String?> = ConcurrentHashMap()

        // The screen id is added only when a matching screen bean with a procGroupId was found in
        // setUI.
        this@CardEnrShippingMethod.enrScreenBean?.procGroupId?.let { params[screenIdField] = it }
        params["cardEnrollment.mblShipMethod"] = selectedShippingMethod.key

        val call = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
            .saveShippingMethod(params)
        // The progress dialog is shown before enqueueing and hidden in both onError and onSuccess.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                // Caching and navigation run before the dialog is hidden, so the jump to the next
                // screen starts while progress is still shown.
                addResponseDataToCacheManager(response, selectedShippingMethod)
                hideProgressDialog()
            }
        })
    }

    /**
     * This method sets the state of shipping Method UI in case
     * the user already form last attempt
     * @param shippingMethod represents the selected Shipping method
     */
    private fun setShippingMethodSelected(shippingMethod: ListResponse?, hideArraow: Boolean) {
        // A null method changes nothing, so the row stays hidden and Continue stays disabled.
        shippingMethod?.let {
            llSelectedShippingMethod?.visibility = View.VISIBLE
            btnShippingMethod?.visibility = View.GONE
            tvTitleShippingMethod?.setText(it.value)
            tvInfoShippingMethod?.setText(it.desc)
            // Label text is only present if an amount was drawn before. In that case the widget is
            // redrawn, so a method without a fixed rate shows no amount, before the new amount is
            // set on the redrawn label.
            if (!(tvAmountLabel?.widgetView as? LabelWidget)?.text.isNullOrEmpty()) {
                tvAmountLabel?.redrawWidget()
            }
            // The amount is written only when the method has a non-empty fixRate. For example, a
            // fixRate of "5" is rounded by formatAmountRounded using the package's currency code
            // and shown with its currency.
            if (!it.extras?.fixRate.isNullOrEmpty()) {
                (tvAmountLabel?.widgetView as? LabelWidget)?.apply {
                        setAmountText(selectedPackage?.packFeeCurrencyCode, selectedPackage?.packFeeCurrency,
                            Methods.formatAmountRounded(shippingMethod?.extras?.fixRate, selectedPackage?.packFeeCurrencyCode))
                }
            }

            // setUI passes false, so the arrow that hints the row is tappable is visible on this
            // screen.
            ivArrowSelectedShippMethod?.widgetView?.visibility = if(hideArraow)View.GONE else View.VISIBLE
            btnContinue?.setEnable(true)
        }
    }

    /**
     * Runs on every visibility change to visible, so a method picked on the selector screen
     * appears when the user comes back here.
     */
    private fun setUI() {
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse

        enrollmentFlowResp?.let {
            val screenInfoBeanList = it.screenInfoBeanList
            if (screenInfoBeanList != null) {
                for (bean in screenInfoBeanList) {
                    // Takes the first bean whose vcName matches this class name, ignoring case. If
                    // none matches, enrScreenBean keeps whatever value it already had.
                    if (bean?.vcName.equals(CardEnrShippingMethod::class.java.simpleName, ignoreCase = true)) {
                        enrScreenBean = bean
                        break
                    }
                }
            }
        }

        // The package must be loaded before setShippingMethodSelected runs, because the amount
        // label uses its fee currency and currency code.
        selectedPackage = moduleContainerCallback?.getSharedObjData("selected_package") as? EnrollmentPackage
        val selectedShippingMethod = moduleContainerCallback?.getSharedObjData(SELECTED_SHIPPING_METHOD)
        if(selectedShippingMethod is ListResponse){
            setShippingMethodSelected(selectedShippingMethod, false)
        }
    }

    /**
     * Caches the selected package currency and shares the selected shipping method,
     * then moves on to the next enrollment screen.
     *
     * @param response represents the response data
     */
    fun addResponseDataToCacheManager(response: ServerResponse<String>?, selectedShippingMethod: ListResponse) {
        // Everything here depends on a non-null payload; a null response or payload leaves the
        // user on this screen with nothing cached.
        response?.responsePayload?.let {
            CacheManager.getInstance().addWidgetData(
                "currency_symbol",
                selectedPackage?.packFeeCurrency
            )
            CacheManager.getInstance()
                .addWidgetData("currency_code", selectedPackage?.packFeeCurrencyCode)
            baseModuleCallBack?.addWidgetSharedData(WidgetSource.ENROLL_SHIP_MTHD_NAME.value,selectedShippingMethod.value )
            // The fee shared here is the raw fixRate, not the rounded amount shown on the label.
            baseModuleCallBack?.addWidgetSharedData(WidgetSource.ENROLL_SHIP_MTHD_FEE.value,selectedShippingMethod.extras.fixRate )
            // The next screen is resolved from the enrollment screen list, relative to this
            // class's position in it.
            val nextScreen: String? = Methods.getNextScreenName(
                enrollmentFlowResp?.screenInfoBeanList,
                CardEnrShippingMethod::class.java.simpleName
            )
            moduleContainerCallback?.jumpTo(nextScreen)
        }
    }
    override fun onLeftButtonClicked(): Boolean {
        // The screen list is tried first; CardEnrType's static flags decide the target only when
        // no previous screen is listed.
        var previousVCName: String? =
            Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        if(previousVCName.isNullOrEmpty()){
            val prevProdType =  CardEnrType.skipCarousel
            // An empty skipCarousel falls back to the package design screen when it was displayed,
            // or else to the type screen. A non-empty value clears the back stack instead of
            // jumping.
            if(prevProdType.isNullOrEmpty()) {
                previousVCName = if (CardEnrType.isPackageDesignDisplayed) CardEnrPackageDesign::class.java.simpleName else CardEnrType::class.java.simpleName
            }else{
                clearBackStackInclusive(null);
                return true
            }
        }
        moduleContainerCallback?.jumpTo(previousVCName)
        // Every path returns true, marking the back press as handled here.
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Visibility is the hook for refreshing the parent navigation, background, title and
        // screen state; hiding only resets the background image.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrShippingMethod::class.java!!.getSimpleName())
            moduleContainerCallback?.updateBackGroundImage(true);
            moduleContainerCallback?.handleModuleTitle(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false);
        }
    }
    override fun onTextChange(tagName: String?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onButtonClick(tagName: String?, dialogVCId: String?) {
        // Any other tag is ignored, so other dialog buttons leave the enrollment in place.
        if (tagCancelYes== tagName) {
            cancelCardEnrollment()
        }
    }

}
