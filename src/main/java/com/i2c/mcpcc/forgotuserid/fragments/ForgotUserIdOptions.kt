/*
 * Lets the user pick email or SMS as the channel for recovering a user ID, then sends the
 * verification request and routes to the success or failure screen. onCreateView inflates the
 * layout, and onActivityCreated then finds the four widgets and attaches listeners, so widgets
 * exist before any listener is set. The two selectors act as a radio pair, with email selected
 * first. Continue stores "E" or "S" under selectedChannel in the module container's shared data.
 * callVerifyForgetUserIdV2 reads that value back, together with any cardNo and cellPhoneNumber
 * already in the data, and ForgotUserSuccess reads it again to pick its text.
 */
package com.i2c.mcpcc.forgotuserid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.userid.network.VerifyForgotUserIdService
import com.i2c.mcpcc.otp.util.EnumResolver
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorButtonWidget
import java.util.concurrent.ConcurrentHashMap

class ForgotUserIdOptions : MCPBaseFragment() {
    /**
     * These widget references stay null until initializeViews runs from onActivityCreated.
     */
    private var btnVerChannelsCancel: ButtonWidget? = null
    private var btnVerChannelsContinue: ButtonWidget? = null
    private var sbwVerChannelsEmailCode: SelectorButtonWidget? = null
    private var sbwVerChannelsSmsCode: SelectorButtonWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_forgot_user_id_options, container, false)
        return contentView
    }

    /**
     * Each id points at a BaseWidgetView wrapper whose widgetView is cast to the concrete type, so
     * a missing view or wrong type throws here rather than leaving a field null.
     */
    private fun initializeViews() {
        sbwVerChannelsEmailCode =
            (contentView.findViewById<View>(R.id.sbwVerChannelsEmailCode) as BaseWidgetView).widgetView as SelectorButtonWidget
        sbwVerChannelsSmsCode =
            (contentView.findViewById<View>(R.id.sbwVerChannelsSmsCode) as BaseWidgetView).widgetView as SelectorButtonWidget
        btnVerChannelsContinue =
            (contentView.findViewById<View>(R.id.btnVerChannelsContinue) as BaseWidgetView).widgetView as ButtonWidget
        btnVerChannelsCancel =
            (contentView.findViewById<View>(R.id.btnVerChannelsCancel) as BaseWidgetView).widgetView as ButtonWidget
        // Email starts selected, and the click listeners only move the selection between the two
        // selectors, so one channel stays selected.
        if (sbwVerChannelsEmailCode != null) (sbwVerChannelsEmailCode as SelectorButtonWidget).isSelected = true
    }

    private fun setListeners() {
        // Clicking either selector selects it and clears the other; for example, tapping SMS
        // leaves email unselected.
        if (sbwVerChannelsEmailCode != null) {
            (sbwVerChannelsEmailCode as SelectorButtonWidget).setOnClickListener { v: View? ->
                if (sbwVerChannelsEmailCode != null) {
                    (sbwVerChannelsEmailCode as SelectorButtonWidget).isSelected = true
                }
                if (sbwVerChannelsSmsCode != null) {
                    (sbwVerChannelsSmsCode as SelectorButtonWidget).isSelected = false
                }
            }
        }
        if (sbwVerChannelsSmsCode != null) {
            (sbwVerChannelsSmsCode as SelectorButtonWidget).setOnClickListener { v: View? ->
                if (sbwVerChannelsSmsCode != null) {
                    (sbwVerChannelsSmsCode as SelectorButtonWidget).isSelected = true
                }
                if (sbwVerChannelsEmailCode != null) {
                    (sbwVerChannelsEmailCode as SelectorButtonWidget).isSelected = false
                }
            }
        }
        if (btnVerChannelsContinue != null) {
            (btnVerChannelsContinue as ButtonWidget).setTouchListener(
                mBtnVerChannelsContinueTouchListener
            )
        }
        if (btnVerChannelsCancel != null) {
            (btnVerChannelsCancel as ButtonWidget).setTouchListener(
                mBtnVerChannelsCancelTouchListener
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeViews()
        setListeners()
    }

    /**
     * Built when the fragment is constructed, so the listener already exists when setListeners
     * hands it to the button.
     */
    private val mBtnVerChannelsContinueTouchListener =
        IWidgetTouchListener { v: View? ->
            if ((sbwVerChannelsEmailCode == null || !(sbwVerChannelsEmailCode as SelectorButtonWidget).isSelected) && (sbwVerChannelsSmsCode == null || !(sbwVerChannelsSmsCode as SelectorButtonWidget).isSelected)
            ) return@IWidgetTouchListener
            // Email is used if it is selected; otherwise the guard above has already shown that
            // SMS is selected.
            if (sbwVerChannelsEmailCode != null && (sbwVerChannelsEmailCode as SelectorButtonWidget).isSelected) {
                moduleContainerCallback!!.addData("selectedChannel", "E")
            } else {
                moduleContainerCallback!!.addData("selectedChannel", "S")
            }
            callVerifyForgetUserIdV2()
        }
    /**
     * Cancel behaves like a back press and sends no request.
     */
    private val mBtnVerChannelsCancelTouchListener =
        IWidgetTouchListener { v: View? -> onBackPressed() }

    /**
     * Only non-empty values from the module container's data go into the request, so an absent key
     * is left out of the map rather than sent empty.
     */
    private fun callVerifyForgetUserIdV2() {
        val service = AppManager.getServiceManager().getService(
            VerifyForgotUserIdService::class.java
        )
        val reqParams: MutableMap<String, String> = ConcurrentHashMap()
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback!!.getData("selectedChannel"))) {
            // The stored letter is mapped through EnumResolver to the channelId value sent to the
            // server.
            val channelId =
                EnumResolver.getEnum(
                    moduleContainerCallback!!.getData("selectedChannel")
                )
            reqParams["channelId"] = channelId
        }
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback!!.getData("cardNo"))) {
            val cardNo = moduleContainerCallback!!.getData("cardNo")
            reqParams["cardNo"] = cardNo
        }
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback!!.getData("cellPhoneNumber"))) {
            val cellPhoneNo = moduleContainerCallback!!.getData("cellPhoneNumber")
            reqParams["cellPhoneNumber"] = cellPhoneNo
        }
        val serverCall = service.verifyForgotUserId(reqParams)
        // The progress dialog is shown once the call object exists and is hidden again in both
        // callback paths.
        showProgressDialog()
        // Success leads to the confirmation screen, a refusal to the failure screen
        serverCall?.enqueue(object : RetrofitCallback<ServerResponse<BaseModel>>(activity) {
            override fun onSuccess(data: ServerResponse<BaseModel>) {
                hideProgressDialog()
                // Jumps by the ForgotUserSuccess class name, which is the same simple name that
                // screen uses as its vc_id.
                moduleContainerCallback!!.jumpTo(
                    com.i2c.mcpcc.forgotuserid.fragments.ForgotUserSuccess::class.java.simpleName)
            }

            override fun showFailureError(errorCodes: ResponseCodes) {
                hideProgressDialog()
                moduleContainerCallback!!.jumpTo(com.i2c.mcpcc.forgotuserid.fragments.ForgotUserFailure::class.java.simpleName)
            }
        })
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Reports this screen's class name to parent navigation each time the fragment becomes
        // visible.
        if (menuVisible) {
            moduleContainerCallback!!.updateParentNavigation(
                getActivity(),
                this::class.java.simpleName
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
