/*
 * Fragment in the supplementary card order flow that shows the input fields set for its own
 * screen, finds the card program chosen in those fields, and rebuilds the order of the following
 * screens. Each time the fragment becomes visible, setMenuVisibility reads the shared CardDao and
 * screen response, draws a read-only card preview, clears the old fields and has setUI draw them
 * again. The continue button passes the entered values to saveAdditionalInfo. That method stores
 * the matched program in shared data, decides whether the identification screen is skipped, and
 * sends the new screen list to the module container. Only after the container reports success does
 * it push the values and navigate.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class OrderSuppCardAddInfo : DynamicVerificationFragment() {
    private lateinit var cardBg: LinearLayout
    private lateinit var llMainEditInfo: LinearLayout
    private var card: CardDao? = null
    private var screenResponse: OrderSuppScreenResponse? = null
    /**
     * Helper created on first use; it supplies the identification codes, the selector names, the
     * state lookup, shared data pushing and navigation.
     */
    val util: OrderSuppCardHelper by lazy {
        OrderSuppCardHelper()
    }

    /**
     * Initialize the UI elements
     */
    private fun initUI() {
        // contentView is set in onCreateView, and initUI runs from onActivityCreated, so the
        // layout is already inflated here.
        cardBg = contentView.findViewById(R.id.card_view)
        llMainEditInfo = contentView.findViewById(R.id.llMainEditInfo)
        // Each button is unwrapped from its BaseWidgetView; if the view or its inner widget is not
        // a ButtonWidget, the cast yields null and no listener is attached.
        val continueButton =
            (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val cancelButton =
            (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        continueButton?.setTouchListener { _ ->
            val map: Map<String, String> = parametersValues
            // With no collected values, continue does nothing.
            if (map.isNotEmpty())
                saveAdditionalInfo(map)

        }
        cancelButton?.setTouchListener {
            onLeftButtonClicked()
        }

    }

    /**
     * Finds the card program whose cardProgId matches the entered program value, ignoring case,
     * and stops at the first match. If the response has no programs, or nothing matches, nothing
     * happens.
     */
    private fun saveAdditionalInfo(parameterValues: Map<String, String>?) {
        val programList = screenResponse?.cardPrograms
        if (programList.isNullOrEmpty())
            return
        programList.forEach {
            if (!parameterValues?.get("orderSuppCardInfo.mblCardProgram")
                    .isNullOrEmpty()
                && parameterValues?.get(
                    "orderSuppCardInfo.mblCardProgram"
                )
                    .equals(it.cardProgId, true)
            ) {
                // Stores the whole CardProgram object under the same key the form field uses, for
                // later screens.
                moduleContainerCallback?.addSharedDataObj(
                    "orderSuppCardInfo.mblCardProgram",
                    it
                )
                val idFlag = it.showIdentificationStep
                // Skips when showIdentificationStep is explicitly false; in that case
                // skipCardIdentificationScreen is not called, so no identification selectors are
                // registered. A null or true flag defers the decision to that method.
                var skip: Boolean = idFlag != null && !idFlag
                if (!skip)
                    skip = skipCardIdentificationScreen(it)
                // Builds the ordered screen list. For example, with selectShippingMethod "y",
                // screens [A, OrderSuppCardIdentificationInfo] and skip true, the list becomes
                // [OrderSuppCardLinkType, SuppCrdShippingMethodSelectr, A,
                // OrderSuppCardReviewDetail, OrderSuppCardSuccess].
                val vcIdList: ArrayList<String?> = ArrayList()
                val screenInfoList = screenResponse?.screenInfoBeanList
                vcIdList.add(OrderSuppCardLinkType::class.java.simpleName)
                if ("Y".equals(screenResponse?.selectShippingMethod, true)) {
                    vcIdList.add(SuppCrdShippingMethodSelectr::class.java.simpleName)
                }
                if (!screenInfoList.isNullOrEmpty()) {
                    for (i in screenInfoList.indices) {
                        vcIdList.add(screenInfoList[i]?.vcName)
                        if (skip && OrderSuppCardIdentificationInfo::class.java.simpleName.equals(
                                screenInfoList[i]?.vcName, true
                            )
                        ) {
                            // Marks the screen as skipped in the shared response and removes the
                            // name that was just added, so it is dropped from the list.
                            screenInfoList[i]?.skipScreen = true
                            vcIdList.remove(OrderSuppCardIdentificationInfo::class.java.simpleName)
                        }
                    }
                }
                vcIdList.add(OrderSuppCardReviewDetail::class.java.simpleName)
                vcIdList.add(OrderSuppCardSuccess::class.java.simpleName)
                // Navigation waits for the container to accept the new list. On success the
                // entered values are pushed and navigation starts from vc_id using screenInfoList,
                // which carries the skipScreen flags. A failure is ignored.
                moduleContainerCallback?.editVCListForModule(vcIdList,
                    object : BaseFragment.FragmentCallback {
                        override fun onSuccess(vararg data: Any?) {
                            util.pushWidgetSharedData(parameterValues, baseModuleCallBack)
                            util.navigateToScreen(vc_id, screenInfoList, moduleContainerCallback)
                        }

                        override fun onFailure() {

                        }

                    })

                // Ends the whole method after the first matching program.
                return
            }
        }
    }

    private fun setUI() {
        // Reads the response again on every call, so fields follow the latest shared data.
        screenResponse = moduleContainerCallback?.getSharedObjData(
            "screenInfoBeanList"
        ) as? OrderSuppScreenResponse
        var verifyList: MutableList<ProcOptFieldList> = mutableListOf()
        val screenInfoList = screenResponse?.screenInfoBeanList
        if (screenInfoList.isNullOrEmpty()) {
            return;
        }
        // Takes the field list of the first screen whose vcName equals vc_id, ignoring case, even
        // if that list is empty.
        for (screenInfo in screenResponse!!.screenInfoBeanList!!) {
            if (screenInfo.vcName.equals(vc_id, true)) {
                val list = screenInfo.procOptFieldList
                if (!list.isNullOrEmpty())
                    verifyList = list
                break
            }
        }
        if (verifyList.isNotEmpty())
            drawVerificationFields(verifyList)
    }


    /**
     * Registers the identification types and license states of the selected card program
     * and tells whether the card identification screen can be skipped
     *
     * @param selectedCardProgram the selected card program
     */
    private fun skipCardIdentificationScreen(selectedCardProgram: CardProgram?): Boolean {
        // Returns true when the program is null, since the list stays null, or when no
        // identification type applies. For example, applyFID "Y", applyDL "0" and applySSN null
        // give one entry, the foreign ID, so the method returns false.
        var userIdentificationList: ArrayList<KeyValuePair>? = null
        val countryList = moduleContainerCallback?.getSharedObjData(
            "CountryStateList"
        ) as? List<ListResponse>
        if (selectedCardProgram != null) {
            userIdentificationList = ArrayList()
            // Foreign ID accepts "1" or "Y"; driver's license and SSN accept only "1".
            if ("1".equals(
                    selectedCardProgram.applyFID, ignoreCase = true
                ) || "Y".equals(
                    selectedCardProgram.applyFID, ignoreCase = true
                )
            ) {
                userIdentificationList.add(
                    KeyValuePair(
                        util.foreignIdCode, RoomDataBaseUtil.getMessageText("10930")
                    )
                )
            }
            if ("1".equals(selectedCardProgram.applyDL, ignoreCase = true)) {
                userIdentificationList.add(
                    KeyValuePair(
                        util.driversLicenseCode, RoomDataBaseUtil.getMessageText("11072")
                    )
                )
            }
            if ("1".equals(selectedCardProgram.applySSN, ignoreCase = true)) {
                userIdentificationList.add(
                    KeyValuePair(
                        util.ssnCode, RoomDataBaseUtil.getMessageText("10435")
                    )
                )
            }
            // Registered even when empty, replacing whatever the selector held for an earlier
            // program.
            AppManager.getCacheManager()
                .addSelectorDataSets(util.identificationTypeName, userIdentificationList)
            // States for the program's country come from the shared country list; they are
            // registered only when a list is found.
            val stateList = util.getStatesForKey(
                countryList,
                selectedCardProgram.cardProgCountryCode
            )
            if (stateList != null) {
                AppManager.getCacheManager().addSelectorDataSets(
                    util.driversLicenseStateName,
                    stateList
                )
            }
        }
        return (userIdentificationList.isNullOrEmpty())
    }


    /**
     * Same container that setMenuVisibility clears before the fields are redrawn.
     */
    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    /**
     * Keeps the loaded card; setMenuVisibility later replaces it with the shared CardDao.
     */
    override fun onCardLoad(cardDao: CardDao?) {
        super.onCardLoad(cardDao)
        card = cardDao
    }

    override fun getVCID(): String {
        return OrderSuppCardAddInfo::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so that it is already available during base setup.
        vc_id = OrderSuppCardAddInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        contentView =
            inflater.inflate(R.layout.fragment_supp_card_add_info, container, false)
        return contentView
    }

    /**
     * Back goes to the link type screen and reports the click as handled.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(OrderSuppCardLinkType::class.java.simpleName)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Runs on every visible transition; clearing the container first keeps setUI from adding a
        // second copy of the fields.
        if (menuVisible) {
            card = moduleContainerCallback?.getSharedObjData(
                "CardDao"
            ) as? CardDao
            if (card != null) {
                val cardRowObjectMap = CardVCUtil.buildCardDataMap(card!!)
                CardVCUtil.populateCardViewFromMap(
                    cardBg,
                    R.layout.vc_widget_card_picker,
                    cardRowObjectMap,
                    this,
                    "CardPickerReadOnlyView"
                )
            }

            if (contentView != null) {

                // setMenuVisibility can run before onActivityCreated has called initUI, so the
                // lateinit field is checked first.
                if (this::llMainEditInfo.isInitialized && llMainEditInfo.childCount > 0) {
                    llMainEditInfo.removeAllViews()
                }
            }
            setUI()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
