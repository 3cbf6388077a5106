/*
 * A simpler carousel page with only a card image, an enrollment button and a web widget that
 * renders message text looked up by a fixed id from the local database. Its vc_id joins the class
 * name and card type, but unlike EnrCarousel it loads no widget properties. Tapping the button
 * asks a CardEnrType host to fetch package info for the card type, and setMenuVisibility fades the
 * image and button between half and full opacity.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.WebKitWidget

class EnrCarouselCustom(private val cardType: String,private val frgmnt:MCPBaseFragment?) : MCPBaseFragment() {
    private var ivCard: BaseWidgetView? = null
    private var btnEnrollment: ButtonWidget? = null

    /**
     * Used when the system re-creates the page; the caller's card type and host are gone then, so
     * its button does nothing.
     */
    constructor() : this("", null)

    init {
        vc_id = EnrCarouselCustom::class.java.simpleName + cardType
    }

    private fun initUI() {
        ivCard = contentView.findViewById(R.id.ivCard)
        btnEnrollment = (contentView?.findViewById<View>(R.id.btnEnrollment) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val webKitWidget = (contentView?.findViewById<View>(R.id.webKitWgt) as? BaseWidgetView)?.widgetView as? WebKitWidget
        btnEnrollment?.setTouchListener {
            if(frgmnt is CardEnrType){
                frgmnt.fetchPackageInfo(cardType)
            }
        }
        webKitWidget?.apply {
            // The message text is read from RoomDataBaseUtil while the views are bound, then
            // setView renders it in the widget.
            this.setPlainString(RoomDataBaseUtil.getMessageText("13074"))
            this.setView()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        // Unlike EnrCarousel, this page starts at half opacity until setMenuVisibility selects it.
        setSelected(false)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_pkg_type_carousel_custom_view, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        setSelected(menuVisible)
    }

    fun setSelected(selected: Boolean) {
        // Same mapping as EnrCarousel: selected goes from 0.5 to 1.0 alpha, deselected from 1.0 to
        // 0.5, with the final value kept.
        val fade = AlphaAnimation(if (selected) 0.5f else 1f, if (selected) 1f else 0.5f)
        fade.fillAfter = true
        // Each view is checked on its own, so the image animates even when the button widget was
        // not found.
        ivCard?.let {
            it.startAnimation(fade)
        }
        btnEnrollment?.let {
            it.startAnimation(fade)
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }




}
