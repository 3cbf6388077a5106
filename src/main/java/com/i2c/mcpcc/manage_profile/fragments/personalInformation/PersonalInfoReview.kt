/*
 * Review screen of a personal information change. showReview runs once when the activity is
 * created and again each time the screen becomes visible, so the label follows the latest edit.
 * Confirm calls submit, which sends a copy of the shared fields to updateUserProfileInfo with the
 * task id and the current card's reference. Only on success does submit raise the view screen's
 * refresh flag and call backToView; Cancel calls backToView without sending anything.
 */
package com.i2c.mcpcc.manage_profile.fragments.personalInformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_profile.models.UserProfileInfo
import com.i2c.mcpcc.profile.service.ProfileApi
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Review of a personal information change: shows what the edit screen built ("mblFullContactInfo",
 * "mblFullMailingAddress" or "mblFullBillingAddress", by the group field id) and submits the edit
 * screen's fields ("reviewFieldsMap"); then the module starts again at the view screen, which fetches
 * the saved profile.
 */
class PersonalInfoReview : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = PersonalInfoReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_personal_info_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both buttons must be BaseWidgetView wrappers around a ButtonWidget, or button throws.
        button(R.id.btnConfirm).setTouchListener { submit() }
        button(com.i2c.mobile.R.id.btnCancel).setTouchListener { backToView() }
        showReview()
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible && contentView != null) {
            showReview()
        }
    }

    private fun button(id: Int) = contentView.findViewById<BaseWidgetView>(id).widgetView as ButtonWidget

    private fun showReview() {
        // For example, "9988502" picks the mailing address and "9988503" the billing address.
        // "9988501", null or any other id picks the contact info.
        val key = when (moduleContainerCallback.getData("requestBean.groupFieldId")) {
            "9988502" -> "mblFullMailingAddress"
            "9988503" -> "mblFullBillingAddress"
            else -> "mblFullContactInfo"
        }
        (contentView.findViewById<BaseWidgetView>(R.id.lblReviewInfo).widgetView as LabelWidget)
            .setText(baseModuleCallBack.getWidgetSharedData(key))
    }

    private fun submit() {
        @Suppress("UNCHECKED_CAST")
        val fields = moduleContainerCallback.getSharedObjData("reviewFieldsMap") as? Map<String, String> ?: return
        // Null when no card is current; the null is passed to the request as it is.
        val cardReferenceNo = SessionCache.getInstance2().currentCard?.cardReferenceNo
        // Hidden again in both onSuccess and onError.
        showProgressDialog()
        // HashMap(fields) is a new map, so the request gets a copy and not the shared map itself.
        AppManager.getServiceManager().getService(ProfileApi::class.java)
            .updateUserProfileInfo(HashMap(fields), ViewPersonalInfo.TASK_ID, cardReferenceNo)
            .enqueue(object : RetrofitCallback<ServerResponse<UserProfileInfo>>(activity) {
                override fun onSuccess(response: ServerResponse<UserProfileInfo>) {
                    hideProgressDialog()
                    // Set before backToView, so ViewPersonalInfo finds the flag when it next
                    // becomes visible and fetches the saved profile.
                    moduleContainerCallback.addData(ViewPersonalInfo.REFRESH_KEY, "Y")
                    backToView()
                }

                override fun onError(responseCode: ResponseCodes?) {
                    hideProgressDialog()
                    // The dialog is hidden first, then the base handling of the error runs. The
                    // screen and its shared fields stay, so Confirm can be tried again.
                    super.onError(responseCode)
                }
            })
    }

    /** All screens of the task back in the module; the first one, the view screen, shows. */
    private fun backToView() {
        moduleContainerCallback.removeVCFromModule(null)
        moduleContainerCallback.jumpTo(null)
    }
}
