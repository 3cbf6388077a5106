/*
 * Second login carousel page: it inflates the same fragment_login_carousel1 layout as the first
 * page and hides the action bar once the base onCreate has run.
 */
package com.i2c.mcpcc.login.fragments.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment

class LoginCarousel2 : MCPBaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate, so the class-name id is in place while the base
        // fragment initialises.
        vc_id = LoginCarousel2::class.java.simpleName
        super.onCreate(savedInstanceState)
        hideActionBar()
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
