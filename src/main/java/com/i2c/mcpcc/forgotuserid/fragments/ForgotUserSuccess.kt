/*
 * Shows the confirmation screen after a user ID request succeeds. Its title and info text are
 * chosen by the channel stored under selectedChannel, and a button opens the forgot-password task
 * on top. onActivityCreated finds the labels, image and button by tag or id and fills the text.
 * setMenuVisibility refreshes the text and plays the entry animation each time the fragment
 * becomes visible. Both steps skip widgets that have not been found yet.
 */
package com.i2c.mcpcc.forgotuserid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicDialogFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class ForgotUserSuccess : DynamicDialogFragment(), DialogCallback {
    private var lblInfo: LabelWidget? = null
    private var lblTitle: LabelWidget? = null
    private var btnForgotUserPassword: ButtonWidget? = null
    /**
     * Kept as the BaseWidgetView wrapper, which is the view startAnimation scales.
     */
    private var image: BaseWidgetView? = null

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Any dialog button click clears the back stack, passing null to clearBackStackInclusive.
        clearBackStackInclusive(null)
    }

    override fun onLeftButtonClicked(): Boolean {
        return true
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_forgot_user_id_success, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                this::class.java.simpleName
            )
            startAnimation()
            setTitleAndInfoText()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.ForgotUserIDView)
        // Widgets are found by tag; the image cast allows null, but the label casts throw if a tag
        // is missing.
        image = contentView.findViewWithTag<View>("5") as BaseWidgetView?
        lblInfo =
            (contentView.findViewWithTag<View>("2") as BaseWidgetView).widgetView as LabelWidget
        lblTitle =
            (contentView.findViewWithTag<View>("3") as BaseWidgetView).widgetView as LabelWidget

        btnForgotUserPassword =
            (contentView.findViewById<View>(R.id.btnForgotUserPassword) as BaseWidgetView).widgetView as ButtonWidget
        btnForgotUserPassword!!.setTouchListener(onBtnForgotUserPasswordClickListener)
        // Text is filled here as well, because setTitleAndInfoText skips labels that are still
        // null, as they are if setMenuVisibility ran first.
        setTitleAndInfoText()
        if (lblInfo != null) {
            lblInfo!!.setFocusable(true)
        }
        if (lblTitle != null) {
            lblTitle!!.setFocusable(true)
        }
    }

    /**
     * Builds a menu item for the forgot-password task and lets AppUtils create its fragment. If
     * that fragment is a ModuleContainer, it receives this layout's current height as a string
     * under previousContainerHeight.
     */
    private val onBtnForgotUserPasswordClickListener =
        IWidgetTouchListener { v: View? ->
            val menuItem = DashboardMenuItem()
            menuItem.setTaskId(getString(R.string.task_forgot_password))
            val fragmentToLoad: BaseFragment? =
                AppUtils.createFragmentForMenu(activity, menuItem)
            val mainLayout: View? =
                contentView.findViewById(R.id.mainLayoutForgotUserIdSuccess)
            if (fragmentToLoad is ModuleContainer) {
                if (mainLayout != null) {
                    (fragmentToLoad as ModuleContainer).addData(
                        "previousContainerHeight",
                        mainLayout.getHeight().toString() + ""
                    )
                }
            }
            addFragmentOnTopWithFadeAnimation(fragmentToLoad)
        }

    /**
     * Does nothing until both the button and the image are found. The button slides down into
     * place from twice its height above; for example, a 48 px button starts at -96 px. The image
     * scales through 0.8 and 0.9 to full size, and each part lasts 300 ms.
     */
    fun startAnimation() {
        val btn = btnForgotUserPassword
        val logo = image
        if (btn != null && logo != null) {
            Animator.animate(btn)
                .translationY((-btn.height * 2).toFloat(), 0f)
                .duration(300)
                .andAnimate(logo)
                .scale(0.8f, 0.9f, 1f)
                .duration(300)
                .start()
        }
    }

    /**
     * The defaults are messages 11192 and 11193. A selectedChannel of "E" in any case switches to
     * 10120 and 10121, "S" switches to 11190 and 11191, and any other value keeps the defaults.
     */
    private fun setTitleAndInfoText() {
        var title: String? = AppUtils.getMessage(activity, "11192")
        var info: String? = AppUtils.getMessage(activity, "11193")
        // With no module container callback, the default texts are kept.
        if (moduleContainerCallback != null) {
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("selectedChannel"))) {
                if ("E".equals(
                        moduleContainerCallback.getData("selectedChannel"),
                        ignoreCase = true
                    )
                ) {
                    title = AppUtils.getMessage(activity, "10120")
                    info = AppUtils.getMessage(activity, "10121")
                } else if ("S".equals(
                        moduleContainerCallback.getData("selectedChannel"),
                        ignoreCase = true
                    )
                ) {
                    title = AppUtils.getMessage(activity, "11190")
                    info = AppUtils.getMessage(activity, "11191")
                }
            }
        }
        if (lblTitle != null) {
            lblTitle!!.setText(title)
        }
        if (lblInfo != null) {
            lblInfo!!.setText(info)
        }
        // The info label is hidden when the chosen info message is null or empty and shown
        // otherwise.
        if (AppUtils.isNullOrEmpty(info)) {
            if (lblInfo != null) lblInfo!!.setVisibility(View.GONE)
        } else {
            if (lblInfo != null) lblInfo!!.setVisibility(View.VISIBLE)
        }
    }

}
