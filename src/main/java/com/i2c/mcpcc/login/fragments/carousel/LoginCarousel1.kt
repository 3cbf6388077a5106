/*
 * A login carousel page fragment that only inflates fragment_login_carousel1 as its content view;
 * unlike the other two carousel pages, it does not hide the action bar.
 */
package com.i2c.mcpcc.login.fragments.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment

class LoginCarousel1 : MCPBaseFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base fragment's onCreate already sees this page's id.
        vc_id = LoginCarousel1::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contentView =
            inflater.inflate(R.layout.fragment_login_carousel1, container, false)

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
