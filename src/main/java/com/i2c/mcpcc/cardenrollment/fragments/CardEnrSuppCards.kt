/*
 * A card-enrollment screen that keeps a list of supplementary cards in memory, lets the user add,
 * edit and delete them, and then posts them to the server. Each time the fragment becomes visible,
 * setUI reads the shared EnrollmentResponse, picks this screen's bean and rebuilds the card views
 * from suppCardsList. Add and edit jump to CardEnrSuppCardDetail and hand it callBack, which
 * appends to or replaces entries in suppCardsList. Delete goes through a confirmation dialog that
 * is answered in onButtonClick. Continue and skip both call saveSupplementaryCardInfo, which moves
 * on to the next screen in the flow once the save succeeds.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardenrollment.adapters.EnrSuppCardsAdapter
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.model.SupplementaryCardView
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.concurrent.ConcurrentHashMap

class CardEnrSuppCards : MCPBaseFragment(), IWidgetTouchListener, DialogCallback {

    private var enrScreenBean: EnrScreenBean? = null
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private var rlSupplementaryCards: RelativeLayout? = null
    private var btnSkip: ButtonWidget? = null
    private var rvSuppCards: RecyclerView? = null
    private var allSuppCardsList: List<SupplementaryCardView>? = null
    /**
     * One parameter map per card, filled only through callBack and shrunk only by the delete
     * dialog; allSuppCardsList is always rebuilt from it, so this list is the source of truth.
     */
    private var suppCardsList: MutableList<Map<String, String>>? = null
    private var svEmptyView: ScrollView? = null
    private var additionalCardsListAdapter: EnrSuppCardsAdapter? = null
    /**
     * Set by deleteSuppCard before the confirmation dialog opens and read by onButtonClick when
     * the user confirms, so the dialog must not be answered before a delete has been requested.
     */
    private var positionToDelete = -1

    private val addCardListener: IWidgetTouchListener = IWidgetTouchListener {
        if (allSuppCardsList != null) {
            val currentLinSize = allSuppCardsList!!.size
            var supLimit = 0
            if (enrollmentFlowResp?.maxSuppCardsLimit != null) {
                supLimit = enrollmentFlowResp!!.maxSuppCardsLimit!!.toInt()
            }
            // A null maxSuppCardsLimit leaves supLimit at 0, so adding is blocked as soon as
            // allSuppCardsList exists. With a limit of "3" and three cards, 3 >= 3 shows the error
            // dialog. When allSuppCardsList is still null, no check is made.
            if (currentLinSize >= supLimit) {
                // The limit is cached under the key "$4$" before the limit dialog is built.
                CacheManager.getInstance()
                    .addWidgetData("$" + TAG_4 + "$", enrollmentFlowResp?.maxSuppCardsLimit)
                addLimitCrossed()
                return@IWidgetTouchListener
            }
        }
        // Blanks the shared widget values left by earlier cards, then passes the add flag and
        // callBack through shared data so the detail screen can report the new card back here.
        clearBaseModularCallback()
        moduleContainerCallback?.addSharedDataObj("addSuppCardFlow", true)
        moduleContainerCallback?.addSharedDataObj(
            "enrSuppCallback", callBack
        )
        moduleContainerCallback?.jumpTo(CardEnrSuppCardDetail::class.java.simpleName)
    }

    val cancelListener: IWidgetTouchListener = IWidgetTouchListener {
        cardEnrollmentUtil.showCancelDialog(activity, this@CardEnrSuppCards, this@CardEnrSuppCards)
    }

    /**
     * An empty map makes saveSupplementaryCardInfo send skippable "true" and no card parameters.
     */
    private val skipListener: IWidgetTouchListener = IWidgetTouchListener {
        saveSupplementaryCardInfo(ConcurrentHashMap<String, String?>())
    }

    private val continueListener: IWidgetTouchListener = IWidgetTouchListener {
        saveSupplementaryCardInfo(cardEnrollmentUtil.buildSupplementaryCardParams(suppCardsList))
    }

    /**
     * onCardAdded creates the list on first use and appends to it. onCardUpdated replaces the
     * entry at the position that startEditFlow stored as "updatePosition", and it needs the list
     * to exist with that index in range.
     */
    val callBack: CardEnrSuppCardDetail.SuppCardCallback =
        object : CardEnrSuppCardDetail.SuppCardCallback {
            override fun onCardAdded(parameters: Map<String, String>) {
                if (suppCardsList == null) {
                    suppCardsList = ArrayList()
                }
                suppCardsList?.add(parameters)
            }

            override fun onCardUpdated(position: Int, parameters: Map<String, String>) {
                suppCardsList!![position] = parameters
            }
        }

    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    private fun addLimitCrossed() {
        val dialog =
            GenericInfoDialog(activity, AdditionalCardsErrorVC, this, this)
        (activity as BaseActivity).showBlurredDialog(dialog)
    }

    /**
     * Picks the map with the most entries; on a tie the earlier map wins, so sizes 3, 5, 5 select
     * the first map of size 5. A null or empty list selects nothing and clears nothing.
     */
    private fun clearBaseModularCallback() {
        var longestMap: Map<String, String>? = null
        // Iterate through the list of maps
        if (suppCardsList != null && suppCardsList!!.isNotEmpty()) {
            longestMap = suppCardsList!![0]

            for (map in suppCardsList!!) {
                // If the current map has a larger size, update longestMap
                if (map.size > longestMap!!.size) {
                    longestMap = map
                }
            }
        }
        // Reset every key of the largest map to an empty string
        if (longestMap != null) {
            // Writes an empty string for each key, rather than removing it, in the module's widget
            // shared data.
            for (key: String? in longestMap.keys) {
                baseModuleCallBack?.addWidgetSharedData(key, "")
            }
        }
    }

    /**
     * Rebuilds the view list on every call. A non-empty list shows the RecyclerView and hides the
     * empty view. The adapter is created once and reused through updateList on later calls, so the
     * same adapter stays attached.
     */
    private fun initSuppCardsView() {
        allSuppCardsList = cardEnrollmentUtil.buildSupplementaryCards(suppCardsList)
        val isEmpty = allSuppCardsList == null || allSuppCardsList!!.isEmpty()
        if (!isEmpty) {
            val mLayoutManager = LinearLayoutManager(activity)
            rvSuppCards = contentView.findViewById(R.id.rvSuppCards) as RecyclerView?
            rvSuppCards?.layoutManager = mLayoutManager
            svEmptyView?.visibility = View.GONE
            rlSupplementaryCards?.visibility = View.VISIBLE
            // A position stored by another screen under UpdateSupplCardPosition marks that card as
            // swiped, but only when it is smaller than the list size; for example, 2 with three
            // cards marks the third card.
            if (moduleContainerCallback?.getSharedObjData(UpdateSupplementaryCardPosition) != null) {
                val positionSwipeToDelete =
                    moduleContainerCallback?.getSharedObjData(UpdateSupplementaryCardPosition) as? Int
                if (positionSwipeToDelete != null) {
                    val position = positionSwipeToDelete
                    if (position < (allSuppCardsList?.size ?: 0)) {
                        allSuppCardsList?.get(position)?.swiped = true
                    }
                }
            }
            if (additionalCardsListAdapter != null) {
                additionalCardsListAdapter?.updateList(allSuppCardsList)
            } else {
                additionalCardsListAdapter = EnrSuppCardsAdapter(allSuppCardsList, this)
                rvSuppCards?.adapter = additionalCardsListAdapter
            }
        } else {
            val minSupCardLimit = enrollmentFlowResp?.minSuppCardsLimit
            // Only a minimum of exactly "0" shows Skip on the empty screen; "1", an empty string
            // or null hides it, so the user must add a card to continue.
            if (!minSupCardLimit.isNullOrEmpty() && minSupCardLimit.equals("0", ignoreCase = true)) {
                btnSkip?.visibility = View.VISIBLE
            } else {
                btnSkip?.visibility = View.GONE
            }
            svEmptyView?.visibility = View.VISIBLE
            rlSupplementaryCards?.visibility = View.GONE
        }
    }

    /**
     * Called from onActivityCreated after onCreateView has set contentView. Each button is the
     * inner widget of a BaseWidgetView, and a missing view or a wrong type leaves that button
     * unwired. Both add buttons share addCardListener, and both cancel buttons share
     * cancelListener.
     */
    private fun initUI() {
        svEmptyView = contentView.findViewById<ScrollView>(R.id.svEmptyView)
        rlSupplementaryCards = contentView.findViewById<RelativeLayout>(R.id.rlSupplementaryCards)

        val widgetButtonAddCard =
            (contentView.findViewById<View>(R.id.btnAddCard) as? BaseWidgetView)?.widgetView as? ButtonWidget

        btnSkip = (contentView.findViewById<View>(R.id.btnSkip) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val widgetButtonCancelEmpty =
            (contentView.findViewById<View>(R.id.btnCancelEmpty) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val widgetButtonAddAnotherCard =
            (contentView.findViewById<View>(R.id.btnAddAnotherCard) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val widgetButtonContinueCard =
            (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget

        // This id comes from the base library's R class, not from this module's R.
        val widgetButtonCancel =
            (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        widgetButtonAddCard?.setTouchListener(addCardListener)
        widgetButtonCancelEmpty?.setTouchListener(cancelListener)
        btnSkip?.setTouchListener(skipListener)
        widgetButtonAddAnotherCard?.setTouchListener(addCardListener)
        widgetButtonContinueCard?.setTouchListener(continueListener)
        widgetButtonCancel?.setTouchListener(cancelListener)
    }

    /**
     * skippable is "false" whenever any card parameters are present and "true" for an empty map,
     * so skip and continue differ only in the map they pass. The screen id comes from
     * enrScreenBean, which setUI must have filled first.
     */
    private fun saveSupplementaryCardInfo(requestMap: MutableMap<String, String?>) {
        if (requestMap.isNotEmpty()) {
            requestMap[PARAM_SKIPPABLE] = "false"
        } else {
            requestMap[PARAM_SKIPPABLE] = "true"
        }
        requestMap[SCREEN_ID_FILED] = enrScreenBean?.procGroupId
        val call =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .saveSupplementaryCards(requestMap as MutableMap<String, Any>)
        // The progress dialog shown here is hidden in both onError and onSuccess, so every
        // completed call closes it.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                // The jump to the next screen happens only when a payload is present, but the card
                // list is put into shared data and the dialog is hidden in either case.
                if (response != null && response.responsePayload != null) {
                    val nextScreenName = Methods.getNextScreenName(
                        enrollmentFlowResp?.screenInfoBeanList,
                        this@CardEnrSuppCards.javaClass.getSimpleName()
                    )
                    moduleContainerCallback?.jumpTo(nextScreenName)
                }
                moduleContainerCallback?.addSharedDataObj(SUPPLEMENTARY_CARDS_LIST, allSuppCardsList)
                hideProgressDialog()
            }
        })
    }

    /**
     * Runs each time the screen becomes visible. It keeps the first bean whose vcName matches this
     * class's simple name, ignoring case. When nothing matches, enrScreenBean keeps any earlier
     * value.
     */
    private fun setUI() {
        enrollmentFlowResp =
            moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp != null) {
            val screenInfoBeanList = enrollmentFlowResp?.screenInfoBeanList
            if (screenInfoBeanList != null) {
                for (screenBean in screenInfoBeanList) {
                    if (screenBean?.vcName.equals(
                            CardEnrSuppCards::class.java.simpleName,
                            ignoreCase = true
                        )
                    ) {
                        enrScreenBean = screenBean
                        break
                    }
                }
            }
        }
        initSuppCardsView()
    }

    /**
     * Only records the position and asks for confirmation; the removal happens in onButtonClick
     * when the user confirms with TAG_4.
     */
    fun deleteSuppCard(expense: SupplementaryCardView?, position: Int) {
        positionToDelete = position
        val dialog =
            GenericInfoDialog(
                activity,
                DeleteCardErrorVC,
                this,
                this
            )
        (activity as BaseActivity).showBlurredDialog(dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    /**
     * Routes by dialog id. For the cancel dialog, tag "4" confirms and ends enrollment; the limit
     * dialog needs no follow-up action.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when (dialogVCId) {
            "CancelCardEnrollment" -> if (tagCancelYes == tag) {
                cancelCardEnrollment()
            }

            AdditionalCardsErrorVC -> {}
            DeleteCardErrorVC -> if (TAG_4 == tag) {
                // Removing from suppCardsList and then calling initSuppCardsView derives a new
                // allSuppCardsList, so the adapter never holds the removed card.
                suppCardsList?.removeAt(positionToDelete)
                initSuppCardsView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        vc_id = CardEnrSuppCards::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_enrollment_supplementary_cards, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back navigation always consumes the event. It goes to the previous screen in the flow when
     * there is one. Otherwise it clears the back stack if the type carousel was skipped, or else
     * returns to the package-design screen or the card-type screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        val previousScreenName =
            Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        if (previousScreenName.isNullOrEmpty()) {
            val skipCardTypeDetail = CardEnrType.skipCarousel
            if (!skipCardTypeDetail.isNullOrEmpty()) {
                clearBackStackInclusive(null)
                return true
            }
            val prevScreenName =
                if (CardEnrType.isPackageDesignDisplayed) CardEnrPackageDesign::class.java.simpleName else CardEnrType::class.java.simpleName
            moduleContainerCallback?.jumpTo(prevScreenName)
            return true
        } else {
            moduleContainerCallback?.jumpTo(previousScreenName)
            return true
        }
    }

    override fun onTextChange(tag: String?) {}

    /**
     * Acts as this screen's "became visible" hook. Navigation, background and title are refreshed
     * and state is reloaded through setUI on each showing, while hiding only resets the
     * background.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                CardEnrSuppCards::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * The same value as TAG_4, used as the confirm tag of the cancel dialog.
     */
    private val tagCancelYes = "4"

    /**
     * Stores the update flag, the card's position and callBack, then copies every field of the
     * card into widget shared data so the detail screen opens with them filled in. A null card
     * does nothing.
     */
    fun startEditFlow(expense: SupplementaryCardView?) {
        if (expense != null) {
            moduleContainerCallback?.addSharedDataObj("updateSuppCard", true)
            moduleContainerCallback?.addSharedDataObj("updatePosition", expense.position)
            moduleContainerCallback?.addSharedDataObj("enrSuppCallback", callBack)
            if (!expense.map.isNullOrEmpty()) {
                for (key: String? in expense.map!!.keys) {
                    baseModuleCallBack?.addWidgetSharedData(key, expense.map!![key])
                }
            }
            moduleContainerCallback?.jumpTo(CardEnrSuppCardDetail::class.java.simpleName)
        }
    }

    companion object {
        const val SUPPLEMENTARY_CARDS_LIST: String = "SupplementaryCards"
        /**
         * Request field name under which saveSupplementaryCardInfo sends the screen's procGroupId.
         */
        const val SCREEN_ID_FILED: String = "requestBean.screenId"
        const val MAP_EMAIL: String = "mblSuplEmail"
        const val MAP_NAME_ON_CARD: String = "mblSuplNameOnCard"
        const val TAG_4: String = "4"
        private const val AdditionalCardsErrorVC: String = "AdditionalCardsErrorDialog"
        private const val DeleteCardErrorVC: String = "AdditionalCardsDeleteErrorDialog"
        const val TAG_SAMESHIPPING_ADDRES: String = "mblSuplShipAdrSameAsPri"
        const val UpdateSupplementaryCardPosition: String = "UpdateSupplCardPosition"
        private const val PARAM_SKIPPABLE = "requestBean.skippable"

    }
}
