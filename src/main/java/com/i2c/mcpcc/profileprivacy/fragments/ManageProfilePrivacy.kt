/*
 * Loads the privacy settings of the session's current card and shows them as a fixed list of seven
 * rows: a header holding the overall profile access, followed by six per-section fields. Each
 * field is editable only when profile access equals the CUSTOMIZE mode code; the basic info field
 * is never editable. The save button collects every row's key and state into a map and sends it to
 * the update call. The response rewrites the same row objects in place and then opens
 * ProfilePrivacySuccessDialog, whose button calls notifyDataSetChanged on this fragment's adapter.
 * onCreateView must set contentView before onActivityCreated runs initialize.
 */
package com.i2c.mcpcc.profileprivacy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.i2c.mcpcc.billpayment.response.Row
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_profile.response.ProfileListData
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.privacy.api.PrivacyApi
import com.i2c.mcpcc.privacy.model.PrivacyMode
import com.i2c.mcpcc.profileprivacy.adapter.PrivacyAdapter
import com.i2c.mcpcc.profileprivacy.dialog.ProfilePrivacySuccessDialog
import com.i2c.mcpcc.profileprivacy.model.PrivacyField
import com.i2c.mcpcc.profileprivacy.response.FetchPrivacyResponse
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class ManageProfilePrivacy : MCPBaseFragment() {
    /**
     * Holds PrivacyField rows typed as Row. It stays null until the first fetch that returns a
     * profileBean. The adapter is handed this same list, so edits made in updatePrivacyData show
     * up once the adapter is notified.
     */
    private var privacyList: ArrayList<Row>? = null

    /**
     * The same task id is sent with both the fetch and the update calls.
     */
    private val taskId: String = "m_ProfilePrivacy"

    /**
     * Each key serves three roles: it is the paramKey of its row, the request key when saving, and
     * the value matched case-insensitively in updatePrivacyData.
     */
    private val profileAccessKey = "profileBean.mblProfileAccess"
    private val profilePicturePrivacyKey = "profileBean.mblProfilePicturePrivacy"
    private val addressInfoPrivacyKey = "profileBean.mblAddressInfoPrivacy"
    private val phoneInfoPrivacyKey = "profileBean.mblPhoneInfoPrivacy"
    private val emailInfoPrivacyKey = "profileBean.mblEmailInfoPrivacy"
    private val additionalInfoPrivacyKey = "profileBean.mblAdditionalInfoPrivacy"

    private lateinit var rvPrivacy: EndlessRecyclerView
    private var currentCard: CardDao? = null
    /**
     * Public so ProfilePrivacySuccessDialog can refresh it after a save. It is null until
     * populatePrivacyListView runs.
     */
    var adapter: PrivacyAdapter? = null

    companion object {
        /**
         * Keys the basic info row, which is always built and updated as not customizable.
         */
        const val BASIC_INFO_PRIVACY_KEY = "profileBean.mblBasicInfoPrivacy"
    }

    /**
     * Builds a non-header row; isHeader is left at the PrivacyField default.
     */
    private fun createPrivacyListItem(
            paramKey: String,
            privacyState: String,
            customizable: Boolean?,
            title: String,
            description: String
    ): PrivacyField {
        val item = PrivacyField()
        item.paramKey = paramKey
        item.privacyState = privacyState
        item.isCustomizable = customizable
        item.title = title
        item.description = description
        return item
    }

    /**
     *
     * Call api to get the profile privacy settings of the card
     */
    private fun fetchUserProfileInfo(cardRef: String) {

        val call = AppManager.getServiceManager().getService(PrivacyApi::class.java)
                .fetchPrivacyInfo(cardRef, taskId)

        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchPrivacyResponse>>(activity) {

            override fun onSuccess(serverResponse: ServerResponse<FetchPrivacyResponse>?) {
                // Without a profileBean, no list is built and no adapter is set. The progress
                // dialog is still hidden and focus still moves.
                if (serverResponse?.responsePayload?.profileBean != null) {
                    setPrivacyData(serverResponse.responsePayload?.profileBean)
                    populatePrivacyListView()
                }
                hideProgressDialog()
                AppUtils.focusView(moduleContainerCallback?.leftButton)
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    private fun initialize() {
        // With no current card, nothing is fetched and the save button never gets a touch
        // listener.
        currentCard = SessionCache.getInstance().currentCard
        // This lookup depends on contentView, which onCreateView inflated earlier.
        rvPrivacy = contentView.findViewById(R.id.rvPrivacy) as EndlessRecyclerView
        rvPrivacy.layoutManager = LinearLayoutManager(activity)
        currentCard?.let {
            fetchUserProfileInfo(it.cardReferenceNo)
            setupClickListeners()
        }
    }

    /**
     * Initialize & set data to adapter
     */

    private fun populatePrivacyListView() {
        // Each call creates a fresh adapter bound to the current privacyList and replaces any
        // previous adapter on the RecyclerView.
        adapter = PrivacyAdapter(
                activity, privacyList,
                appWidgetsProperties
        )
        rvPrivacy.adapter = adapter
    }

    /**
     * Replaces privacyList with a new list in a fixed order: the header, then picture, basic,
     * address, phone, email and additional info. A null server value becomes an empty state.
     */
    private fun setPrivacyData(serverBean: ProfileListData?) {
        privacyList = ArrayList<Row>()
        // current privacy settings
        privacyList?.add(
                PrivacyField().apply {
                    // The header row carries the overall profile access state. Its isCustomizable
                    // is not set here.
                    isHeader = true
                    paramKey = profileAccessKey
                    privacyState = serverBean?.mblProfileAccess ?: ""

                }
        )

        // The customizable flag is true only when mblProfileAccess matches the CUSTOMIZE code
        // ignoring case, so a lower-case match still counts. A null profile access gives false,
        // because equals against null returns false.
        privacyList?.add(
                createPrivacyListItem(
                        profilePicturePrivacyKey, serverBean?.mblProfilePicturePrivacy ?: "",
                        PrivacyMode.CUSTOMIZE.code.equals(serverBean?.mblProfileAccess, ignoreCase = true),
                        RoomDataBaseUtil.getMessageText("10818"),
                        RoomDataBaseUtil.getMessageText("10819")
                )
        )
        // Basic info is passed false no matter what the profile access is.
        privacyList?.add(
                createPrivacyListItem(
                        BASIC_INFO_PRIVACY_KEY, serverBean?.mblBasicInfoPrivacy ?: "", false,
                        RoomDataBaseUtil.getMessageText("10820"),
                        RoomDataBaseUtil.getMessageText("10821")
                )
        )
        privacyList?.add(
                createPrivacyListItem(
                        addressInfoPrivacyKey, serverBean?.mblAddressInfoPrivacy ?: "",
                        PrivacyMode.CUSTOMIZE.code.equals(serverBean?.mblProfileAccess, ignoreCase = true),
                        RoomDataBaseUtil.getMessageText("10822"),
                        RoomDataBaseUtil.getMessageText("10823")
                )
        )
        privacyList?.add(
                createPrivacyListItem(
                        phoneInfoPrivacyKey, serverBean?.mblPhoneInfoPrivacy ?: "",
                        PrivacyMode.CUSTOMIZE.code.equals(serverBean?.mblProfileAccess, ignoreCase = true),
                        RoomDataBaseUtil.getMessageText("10824"),
                        RoomDataBaseUtil.getMessageText("10825")
                )
        )
        privacyList?.add(
                createPrivacyListItem(
                        emailInfoPrivacyKey, serverBean?.mblEmailInfoPrivacy ?: "",
                        PrivacyMode.CUSTOMIZE.code.equals(serverBean?.mblProfileAccess, ignoreCase = true),
                        RoomDataBaseUtil.getMessageText("216"),
                        RoomDataBaseUtil.getMessageText("10380")
                )
        )
        privacyList?.add(
                createPrivacyListItem(
                        additionalInfoPrivacyKey, serverBean?.mblAdditionalInfoPrivacy ?: "",
                        PrivacyMode.CUSTOMIZE.code.equals(serverBean?.mblProfileAccess, ignoreCase = true),
                        RoomDataBaseUtil.getMessageText("10826"),
                        RoomDataBaseUtil.getMessageText("10827")
                )
        )

    }

    /**
     * Send the listed privacy settings when the save button is touched
     */
    private fun setupClickListeners() {

        (contentView.findViewById(R.id.savePrivacyBtn) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener {
                // Rebuilt on every touch from the rows' current states, so edits made through the
                // adapter are included. The header contributes the profile access value under
                // profileAccessKey.
                val map = ConcurrentHashMap<String?, String?>()
                privacyList?.let { privacyList ->
                    if (privacyList.isNotEmpty()) {
                        for (item in privacyList) {
                            val field = item as? PrivacyField
                            map[field?.paramKey] = field?.privacyState
                        }
                    }
                }
                // The update is sent even when privacyList is null or empty, in which case the map
                // is empty.
                updateProfilePrivacy(map)
            }
        }

    }

    /**
     *
     * Update privacy settings
     */
    private fun updatePrivacyData(responseObject: ProfileListData?) {
        // Updates the existing row objects rather than building a new list, so the adapter's list
        // stays valid. It does not notify the adapter; the success dialog's button does that.
        privacyList?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    if (item is PrivacyField && responseObject != null) {
                        // Every row is first given the customizable flag from the new profile
                        // access, header included. The basic info branch then overrides it back to
                        // false.
                        item.isCustomizable = PrivacyMode.CUSTOMIZE.code.equals(responseObject.mblProfileAccess, ignoreCase = true)

                        // A row whose key matches none of the branches keeps its previous state.
                        when {
                            profileAccessKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblProfileAccess ?: ""
                            }
                            profilePicturePrivacyKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblProfilePicturePrivacy ?: ""
                            }
                            BASIC_INFO_PRIVACY_KEY.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblBasicInfoPrivacy ?: ""
                                item.isCustomizable = false
                            }
                            addressInfoPrivacyKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblAddressInfoPrivacy ?: ""
                            }
                            phoneInfoPrivacyKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblPhoneInfoPrivacy ?: ""
                            }
                            emailInfoPrivacyKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblEmailInfoPrivacy ?: ""
                            }
                            additionalInfoPrivacyKey.equals(item.paramKey, ignoreCase = true) -> {
                                item.privacyState = responseObject.mblAdditionalInfoPrivacy ?: ""
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * Call api to update & reflect updated values
     */
    private fun updateProfilePrivacy(reqParams: Map<String?, String?>) {

        // Sends the collected map together with the current card reference and the task id.
        val call = ServiceLocator.getServiceManager().getService(PrivacyApi::class.java)
                .updatePrivacyInfo(currentCard?.cardReferenceNo, taskId, reqParams)

        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchPrivacyResponse>>(activity) {

            override fun onSuccess(serverResponse: ServerResponse<FetchPrivacyResponse>?) {
                // When the payload or profileBean is missing, the rows stay unchanged, but the
                // success dialog is still shown.
                if (serverResponse?.responsePayload != null) {
                    if (serverResponse.responsePayload?.profileBean != null) {
                        updatePrivacyData(
                                serverResponse.responsePayload?.profileBean
                                        ?: null
                        )
                    }
                }
                hideProgressDialog()
                // If the fragment has no context, for example because it was detached during the
                // call, no dialog is shown.
                val ctx = context ?: return
                // This fragment is passed both as the host whose adapter gets refreshed and as the
                // dialog's listener.
                showDialogWithBlurredBackground(
                        ProfilePrivacySuccessDialog(
                                ctx, this@ManageProfilePrivacy,
                                this@ManageProfilePrivacy
                        )
                )

            }

            override fun onError(responseCode: ResponseCodes) {
                // On error, only the progress dialog is hidden here. No success dialog appears and
                // the rows keep their old states.
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * Initialization runs here because the fragment's activity and contentView are both available
     * at this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = ManageProfilePrivacy::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Later lookups of rvPrivacy and savePrivacyBtn search this inflated view.
        contentView = inflater.inflate(R.layout.fragment_manage_profile_privacy, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Parent navigation is updated only when the fragment becomes visible, not when it is
        // hidden.
        if (menuVisible)
            moduleContainerCallback?.updateParentNavigation(
                    context,
                    ManageProfilePrivacy::class.java.simpleName
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Left empty, so a card change after initialize does not trigger a new fetch.
     */
    override fun onCardLoad(card: CardDao?) {

    }
}
