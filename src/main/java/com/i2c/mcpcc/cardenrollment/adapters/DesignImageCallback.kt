/*
 * Handles the result of the design-image request that
 * DesignPickerAdapter.DesignViewHolder.setCardDesign starts, and sends it back to that holder. The
 * design and position are captured when the request is made. On any HTTP response the progress
 * dialog is hidden. On a failed call only the dialog is hidden, so the row keeps whatever image it
 * already shows.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DesignImageCallback(
    private val adapter: DesignPickerAdapter,
    private val holder: DesignPickerAdapter.DesignViewHolder,
    private val design: CardDesign?, private val position: Int
) :
    Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        adapter.parentDialog?.fragment?.hideProgressDialog()
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        // Any HTTP response comes here, error statuses included, so an error with no body falls
        // through to the placeholder.
        adapter.parentDialog?.fragment?.hideProgressDialog()
        // A non-null response.body() goes to downloadImage. Otherwise the row shows the placeholder
        // icon.
        if (response.body() != null) {
        adapter.run {
            holder.downloadImage(
                response.body(),
                design,position)
        }
        } else {
            holder.ivCardDesign?.setImageResource(R.drawable.ic_othertransactions)
        }
        adapter.parentDialog?.fragment?.hideProgressDialog()
    }

}
