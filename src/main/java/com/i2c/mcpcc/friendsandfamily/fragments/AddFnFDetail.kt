/*
 * Shows one friend-and-family search result (name, picture, address) and adds it as a buddy under
 * a nickname and optional comments the user enters. onActivityCreated binds the widgets and
 * buttons once. setMenuVisibility refills them each time the fragment becomes visible, reading the
 * searched buddy and an image resource id from the module container's shared data. Continue
 * validates the nickname, sends addBuddy, replaces the session cache's buddy list with the
 * returned accounts, stores the entry matching the searched card reference as "selectedBuddy" and
 * jumps to the success screen. buddySelected is set only in setMenuVisibility and read in
 * onSuccess, so the fragment must have become visible before Continue is pressed.
 */
package com.i2c.mcpcc.friendsandfamily.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.friendsandfamily.SearchFnFDao
import com.i2c.mcpcc.friendsandfamily.api.FnfService
import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse
import com.i2c.mcpcc.model.BuddyDao
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import retrofit2.Call

class AddFnFDetail : MCPBaseFragment() {
    var btnContinue: ButtonWidget? = null
    var btnCancel: ButtonWidget? = null
    private var etNickName: DefaultInputWidget? = null
    private var selectedBuddyTitle: LabelWidget? = null
    private var selectedBuddyProfileImage: ImageWidget? = null
    private var buddyAddress: LabelWidget? = null
    private var buddyComments: DefaultInputWidget? = null
    /**
     * Refreshed from the shared object "selectedBuddySearched" each time the fragment becomes
     * visible; onSuccess matches its cardReferenceNo against the returned accounts.
     */
    private var buddySelected: SearchFnFDao? = null
    /**
     * Reset to null before each match so a result from an earlier add is never reused.
     */
    private var buddySelectedForTransferFunds: BuddyDao? = null;
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each lookup casts the found view to BaseWidgetView and takes its inner widgetView; if
        // either cast fails the field stays null, and the ?. calls below then skip that widget.
        btnContinue = (contentView.findViewById<View>(R.id.btnAddFnFDetailContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnCancel = (contentView.findViewById<View>(R.id.btnAddFnFDetailCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        etNickName = (contentView.findViewById<View>(R.id.etAddedFnFNickName) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        selectedBuddyTitle = (contentView.findViewById<View>(R.id.tvSelectedAddedBuddyTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
        buddyAddress = (contentView.findViewById<View>(R.id.tvSlectedAddedBuddyAddress) as? BaseWidgetView)?.widgetView as? LabelWidget
        buddyComments = (contentView.findViewById<View>(R.id.fnfAddDetailComments) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        selectedBuddyProfileImage = (contentView.findViewById<View>(R.id.img_selectedAddedFnfProfileImage) as? BaseWidgetView)?.widgetView as? ImageWidget
        btnContinue?.setTouchListener {
            saveBuddy()
        }
        btnCancel?.setTouchListener {
            moduleContainerCallback.jumpTo(FnFSearchResults::class.java.simpleName)
        }
        // The margin is first written as a property string, then applied by setWidgetMargin
        // reading the same property id, so the put must come before the set.
        selectedBuddyTitle?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,20,20")
        selectedBuddyTitle?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
        selectedBuddyProfileImage?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,0,20")
        selectedBuddyProfileImage?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already in place while the base onCreate
        // runs.
        vc_id = AddFnFDetail::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored in contentView because onActivityCreated, which runs after this, finds every
        // widget inside it.
        contentView = inflater.inflate(R.layout.fragment_add_fnf_detail, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Goes back the same way as the Cancel button, to the search results screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback.jumpTo(FnFSearchResults::class.java.simpleName)
        return true
    }

    private fun saveBuddy() {
        // When validation fails nothing is sent and no progress dialog appears.
        if (etNickName != null && etNickName!!.validate()) {
            val  comments = buddyComments?.text
            // The card reference comes from the widget shared data "buddyCardReferenceNo", not
            // from buddySelected. Comments may be null if that widget was not found.
            val call: Call<ServerResponse<FnfAccountsResponse>> = AppManager.getServiceManager().getService(FnfService::class.java).addBuddy(etNickName?.text, moduleContainerCallback.getWidgetSharedData("buddyCardReferenceNo"),comments)
            // Every callback path below hides this dialog again. Both onError and onFailure show an
            // error to the user.
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<FnfAccountsResponse>?>(activity) {
                override  fun onSuccess(arrayListServerResponse: ServerResponse<FnfAccountsResponse>?) {
                    hideProgressDialog()
///update cache again
                    ServiceLocator.getSessionCache().buddies = arrayListServerResponse?.responsePayload?.fnfAccounts

                    // The backslash escapes the dollar sign, so the key is the literal text
                    // $MemberName$.
                    baseModuleCallBack.addWidgetSharedData("\$MemberName\$",etNickName?.text);
                    buddySelectedForTransferFunds = null
                    if (arrayListServerResponse?.responsePayload?.fnfAccounts != null && arrayListServerResponse.responsePayload?.fnfAccounts?.isNotEmpty() == true) {
                        // The bound is the response list's size, but the loop indexes the session
                        // cache; both refer to the list assigned just above. Example: with three
                        // returned accounts where the second one's cardReffrenceNo equals the
                        // searched card reference ignoring case, index 1 is stored and the loop
                        // stops.
                        for (i in 0 until arrayListServerResponse.responsePayload?.fnfAccounts!!.size) {
                            if (ServiceLocator.getSessionCache().buddies[i].cardReffrenceNo.equals(buddySelected?.cardReferenceNo, ignoreCase = true)) {
                                buddySelectedForTransferFunds = ServiceLocator.getSessionCache().buddies[i]
                                break
                            }
                        }
                    }
                    // If no entry matched, this stores null.
                    moduleContainerCallback.addSharedDataObj("selectedBuddy", buddySelectedForTransferFunds)

                    moduleContainerCallback.jumpTo(AddfnFSuccess::class.java.simpleName)
                }

                // Handled the same way as onFailure.
                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    DialogManager.showDialog(activity, responseCode)
                }

                override fun onFailure(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    DialogManager.showDialog(activity, responseCode)
                }
            })
        }
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, AddFnFDetail::class.java.simpleName)
            if (selectedBuddyProfileImage != null && selectedBuddyProfileImage!!.imageView != null) {
                // The shared value is a string holding a drawable resource id, converted with
                // toInt before use.
                val resId = moduleContainerCallback.getWidgetSharedData("selectedBuddyProfileImage").toInt()
                selectedBuddyProfileImage!!.imageView.setImageResource(resId)
            }
            buddySelected = moduleContainerCallback.getSharedObjData("selectedBuddySearched") as? SearchFnFDao
            val firstName = buddySelected?.firstName?:""
            val lastName = buddySelected?.lastName?:""
            selectedBuddyTitle?.setText(firstName+" "+lastName)

            // A non-empty byte image is decoded and shown as a circular bitmap, replacing the
            // resource image set above.
            buddySelected?.byteImage?.let { bs ->
                if (bs.isNotEmpty()) {
                    val bmp = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                    selectedBuddyProfileImage?.setBitmapImageCircular(bmp)
                }
            }
            // A stored message text is used in place of a missing or empty mailing address.
            if (buddySelected?.fullMailingAddress.isNullOrEmpty()) {
                buddyAddress?.text = RoomDataBaseUtil.getMessageText("12399")
            } else {
                buddyAddress?.text = buddySelected?.fullMailingAddress
            }
            // The row is hidden only when both the address and that fallback text are empty.
            // Otherwise the title's bottom margin drops to 0 and the address gets a top margin of
            // 10, so the two sit together.
            if (buddyAddress?.text.isNullOrEmpty()) {
                buddyAddress?.visibility=View.GONE
            } else {
                buddyAddress?.visibility=View.VISIBLE
                selectedBuddyTitle?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,20,20,0")
                selectedBuddyTitle?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
                buddyAddress?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "20,10,20,20")
                buddyAddress?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
            }
            // Cleared on every display so a nickname or comments from an earlier visit do not
            // carry over.
            etNickName?.text = ""
            buddyComments?.text=""
        }
    }
}
