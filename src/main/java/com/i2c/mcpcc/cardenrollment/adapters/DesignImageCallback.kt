package com.i2c.mcpcc.cardenrollment.adapters

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign

import okhttp3.ResponseBody

import p.d
import p.f_2
import p.t

class DesignImageCallback(
    private val adapter: DesignPickerAdapter,
    private val holder: DesignPickerAdapter.DesignViewHolder,
    private val design: CardDesign?, private val position: Int
) :
    f_2<ResponseBody?> {
    /**
     * On failure the row keeps its current image.
     */
    override fun onFailure(call: d<ResponseBody?>, t: Throwable) {
        adapter.parentDialog?.fragment?.hideProgressDialog()
    }

    override fun onResponse(call: d<ResponseBody?>, response: t<ResponseBody?>) {
        adapter.parentDialog?.fragment?.hideProgressDialog()
        // A non-null response.a() goes to downloadImage. Otherwise the row shows the placeholder
        // icon.
        if (response.a() != null) {
        adapter.run {
            holder.downloadImage(
                response.a(),
                design,position)
        }
        } else {
            holder.ivCardDesign?.setImageResource(R.drawable.ic_othertransactions)
        }
        adapter.parentDialog?.fragment?.hideProgressDialog()
    }

}
