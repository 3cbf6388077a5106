package com.i2c.mcpcc.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * The screen before sign-in (VC "LoginIntro" of the login module, after the splash): the brand and
 * the ways in, sign-in and, where the layout offers it, gift-card sign-in.
 */
class LoginIntro : MCPBaseFragment() {

    private val signInClickListener = IWidgetTouchListener {
        moduleContainerCallback?.jumpTo(Login::class.java.simpleName)
    }

    private val giftCardClickListener = IWidgetTouchListener {
        moduleContainerCallback?.jumpTo(GiftCardLogin::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class loads this screen's properties.
        vc_id = LoginIntro::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_login_intro, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (contentView.findViewById<View>(R.id.btnIntroSignIn) as? BaseWidgetView)
            ?.let { (it.widgetView as? ButtonWidget)?.setTouchListener(signInClickListener) }
        (contentView.findViewById<View>(R.id.btnIntroGiftCardLogin) as? BaseWidgetView)
            ?.let { (it.widgetView as? ButtonWidget)?.setTouchListener(giftCardClickListener) }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible && moduleContainerCallback != null) {
            moduleContainerCallback.updateParentNavigation(context, LoginIntro::class.java.simpleName)
            moduleContainerCallback.updateBackGroundImage(true)
        }
    }

    /**
     * Brings in the ways in once the splash has gone: they fade in while rising from below.
     */
    fun startAnimation() {
        val buttons = contentView?.findViewById<View>(R.id.llIntroButtons) ?: return
        Animator.animate(buttons)
            .translationY(buttons.height.toFloat(), 0f).duration(300L)
            .andAnimate(buttons).fadeIn().duration(300L)
            .start()
    }
}
