/*
 * First screen of the personal information task, loaded by a two-step fetch. fetchLists gets the
 * country and state lists and, on success, calls fetchProfile. fetchProfile shares the field
 * groups and copies each stored value into module data. It then stores the address summaries,
 * flags the three edit screens to redraw and fills the labels. The fetch runs when the activity is
 * created and again whenever the screen shows with REFRESH_KEY at "Y". One progress dialog spans
 * both requests.
 */
package com.i2c.mcpcc.manage_profile.fragments.personalInformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.api.MiscDataApi
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_profile.models.UserProfileInfo
import com.i2c.mcpcc.profile.service.ProfileApi
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * First screen of the personal information task: the card holder's mailing and billing addresses,
 * each with an edit button. It fetches the country lists and the profile's fields that the edit
 * screens draw ("countryList", "stateList", "personal") and the stored values they preselect.
 */
class ViewPersonalInfo : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = ViewPersonalInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_view_personal_info, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each edit screen is opened by its class's simple name, the same value that screen sets
        // as its vc_id.
        button(R.id.btnEditPersonalInfo).setTouchListener { moduleContainerCallback.jumpTo(EditPersonalInfo::class.java.simpleName) }
        button(R.id.btnEditMailingAddress).setTouchListener { moduleContainerCallback.jumpTo(EditMailingAddress::class.java.simpleName) }
        button(R.id.btnEditBillingAddress).setTouchListener { moduleContainerCallback.jumpTo(EditBillingAddress::class.java.simpleName) }
        fetchLists()
    }

    /** Shown again after a saved change (PersonalInfoReview sets "refreshPersonalInfo"): fetches anew. */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        // Compared case-sensitively. The flag is reset to "N" before fetching, so a later showing
        // does not fetch again unless a new save sets it.
        if (visible && contentView != null && "Y" == moduleContainerCallback.getData(REFRESH_KEY)) {
            moduleContainerCallback.addData(REFRESH_KEY, "N")
            fetchLists()
        }
    }

    /**
     * The id must be a BaseWidgetView wrapping a ButtonWidget, or the cast throws; label below has
     * the same rule for a LabelWidget.
     */
    private fun button(id: Int) = contentView.findViewById<BaseWidgetView>(id).widgetView as ButtonWidget

    private fun label(id: Int) = contentView.findViewById<BaseWidgetView>(id).widgetView as LabelWidget

    private fun fetchLists() {
        showProgressDialog()
        // Both lists are fetched in one request, named in a single comma-separated string.
        AppManager.getServiceManager().getService(MiscDataApi::class.java).fetchMiscListOfData("CountriesList,CountryStateList")
            .enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
                override fun onSuccess(response: ServerResponse<MiscListOfDataResponse>) {
                    // With a null payload, both lists are shared as null.
                    moduleContainerCallback.addSharedDataObj("countryList", response.responsePayload?.countriesList)
                    moduleContainerCallback.addSharedDataObj("stateList", response.responsePayload?.countryStateList)
                    // The profile is fetched only after the lists arrive. The dialog is not hidden
                    // here, but at the end of fetchProfile or on either error.
                    fetchProfile()
                }

                override fun onError(responseCode: ResponseCodes?) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }
            })
    }

    private fun fetchProfile() {
        // Null when no card is current; the null is sent as it is.
        val cardReferenceNo = SessionCache.getInstance2().currentCard?.cardReferenceNo
        AppManager.getServiceManager().getService(ProfileApi::class.java).fetchUserProfileInfo(cardReferenceNo, TASK_ID)
            .enqueue(object : RetrofitCallback<ServerResponse<UserProfileInfo>>(activity) {
                override fun onSuccess(response: ServerResponse<UserProfileInfo>) {
                    hideProgressDialog()
                    // With no payload, only the dialog is hidden: nothing is shared, no flag is
                    // raised and the labels keep their text.
                    val info = response.responsePayload ?: return
                    // EditPersonalInfo draws its fields from these groups.
                    moduleContainerCallback.addSharedDataObj("personal", info.verificationFields)
                    info.verificationFields?.forEach { group ->
                        group.procOptFieldList?.forEach { field ->
                            if (!field.procFieldAlias.isNullOrEmpty() && !field.fieldValue.isNullOrEmpty()) {
                                moduleContainerCallback.addData(field.procFieldAlias, field.fieldValue)
                            }
                        }
                    }
                    val profile = info.profileBean
                    // Only the two address summaries are stored as data; the contact summary is
                    // only shown in its label.
                    moduleContainerCallback.addData("mblFullMailingAddress", profile?.mblFullMailingAddress)
                    moduleContainerCallback.addData("mblFullBillingAddress", profile?.mblFullBillingAddress)
                    // The edit screens draw their fields anew from this answer.
                    moduleContainerCallback.addData("refreshEditMailingAddress", "Y")
                    moduleContainerCallback.addData("refreshEditBillingAddress", "Y")
                    // EditPersonalInfo clears its drawn fields when it sees this flag, then sets
                    // it back to "N".
                    moduleContainerCallback.addData("refreshEditPersonalInfo", "Y")
                    // With a null profileBean, all three labels get null text.
                    label(R.id.lblContactInfo).setText(profile?.mblFullContactInfo)
                    label(R.id.lblMailingAddress).setText(profile?.mblFullMailingAddress)
                    label(R.id.lblBillingAddress).setText(profile?.mblFullBillingAddress)
                }

                override fun onError(responseCode: ResponseCodes?) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }
            })
    }

    companion object {
        /**
         * Sent with both the profile fetch here and the update in PersonalInfoReview.
         */
        const val TASK_ID = "m_PersonalInfo"
        /**
         * Set to "Y" by PersonalInfoReview after a successful save, and back to "N" here before
         * the fetch runs again.
         */
        const val REFRESH_KEY = "refreshPersonalInfo"
    }
}
