/*
 * Supplies a list of MCPBaseFragment pages to a ViewPager and attaches the given
 * FiltersContainerCallback to each page when the pager asks for it. The page count follows the
 * list, and every title is empty.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.model.FiltersContainerCallback

/**
 * fm must be non-null because the !! throws otherwise; a null vcList gives zero pages.
 */
class EnrCarouselAdapter(fm: FragmentManager?, vcList: List<MCPBaseFragment>?, private val callback: FiltersContainerCallback?) : FragmentPagerAdapter(fm!!) {
    private var vcList: List<MCPBaseFragment>? = null

    init {
        if (vcList != null) {
            this.vcList = vcList
        }
    }

    override fun getCount(): Int {
        return vcList?.count() ?: 0
    }

    /**
     * Throws if the list or its entry is null, and position must be below getCount.
     */
    override fun getItem(position: Int): Fragment {

        val fragment = vcList?.get(position)
        if (callback != null && fragment != null) {
            fragment.containerCallback = callback
        }
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }
}
