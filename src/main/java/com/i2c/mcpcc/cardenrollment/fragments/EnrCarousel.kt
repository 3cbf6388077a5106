/*
 * One page of a card-type carousel, showing a card image, title, description and an enrollment
 * button that fade between half and full opacity as the page is selected or deselected. Its vc_id
 * joins the class name and the card type, and construction starts a background load of widget
 * properties for that id from the local Room database. Tapping the button asks the host fragment,
 * when it is a CardEnrType, to fetch package info for this page's card type.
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
import java.util.concurrent.Executors

class EnrCarousel(private val cardType: String,  private val frgmnt:MCPBaseFragment?) : MCPBaseFragment() {
    /**
     * Bound to the btnEnrollment view id; setSelected uses it as the sign that the layout has been
     * bound.
     */
    private var statusLbl: BaseWidgetView? = null
    private var tvEnrTitle: BaseWidgetView? = null
    private var tvEnrDesc: BaseWidgetView? = null
    private var ivCard: BaseWidgetView? = null
    private var btnEnrollment: ButtonWidget? = null

    /**
     * Used when the system re-creates the page; the caller's card type and host are gone then, so
     * its button does nothing.
     */
    constructor() : this("", null)

    init {
        // For example, card type "X" gives "EnrCarouselX"; the no-argument constructor gives the
        // plain class name.
        vc_id = EnrCarousel::class.java.simpleName + cardType
        // The database read runs on a new single-thread executor, away from the thread that
        // constructs the fragment.
        Executors.newSingleThreadExecutor().execute {
            appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMap(vc_id)
        }
    }

    private fun initUI() {
        statusLbl = contentView.findViewById(R.id.btnEnrollment)
        ivCard = contentView.findViewById(R.id.ivCard)
        tvEnrTitle = contentView.findViewById(R.id.tvEnrTitle)
        tvEnrDesc = contentView.findViewById(R.id.tvEnrDesc)
        btnEnrollment = (contentView?.findViewById<View>(R.id.btnEnrollment) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnEnrollment?.setTouchListener {
           if(frgmnt is CardEnrType){
               frgmnt.fetchPackageInfo(cardType)
           }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        // The page starts at full opacity right after its views are bound.
        setSelected(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_pkg_type_carousel_view, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // A page shown as current fades to full opacity; any other page fades to half.
        setSelected(menuVisible)
    }

    fun setSelected(selected: Boolean) {
        // Selected fades alpha from 0.5 to 1.0 and deselected from 1.0 to 0.5; fillAfter keeps the
        // final alpha, and one animation object is shared by all views.
        val fade = AlphaAnimation(if (selected) 0.5f else 1f, if (selected) 1f else 0.5f)
        fade.fillAfter = true
        // The views are only animated once the layout has been bound
        statusLbl?.let {
            it.startAnimation(fade)
            ivCard?.let {
                it.startAnimation(fade)
            }
            tvEnrTitle?.let {
                it.startAnimation(fade)
            }
            tvEnrDesc?.let {
                it.startAnimation(fade)
            }
            btnEnrollment?.let {
                it.startAnimation(fade)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
