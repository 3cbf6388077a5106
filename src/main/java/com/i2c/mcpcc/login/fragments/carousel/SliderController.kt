/*
 * Hosts the login carousel as a dynamic form screen whose id comes from the fragment arguments.
 * onCreateView reads that id into vc_id before inflating fragment_login_carousel, and getVCID
 * reports it. onActivityCreated then hands the carouselContainer id to the base class, and
 * getViewResId names the same layout that onCreateView inflates.
 */
package com.i2c.mcpcc.login.fragments.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mobile.base.databases.PropertyId

class SliderController : DynamicFormFragment() {

    /**
     * Method to get the VC id from the bundle
     */
    private fun getBundle() {
        val bundle = arguments
        if (bundle != null) {
            // Overwrites vc_id only when arguments exist and contain the VC_ID key; otherwise the
            // inherited value stays.
            if (bundle.containsKey(PropertyId.VC_ID.propertyId)) vc_id =
                bundle.getString(PropertyId.VC_ID.propertyId)
        }
    }

    override fun getVCID(): String {
        return vc_id
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.carouselContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The id is read here, so getVCID returns the argument value only from onCreateView
        // onward.
        getBundle()

        contentView =
            inflater.inflate(R.layout.fragment_login_carousel, container, false)

        return contentView
    }


    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

    }

    override fun getViewResId(): Int {
        return R.layout.fragment_login_carousel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
