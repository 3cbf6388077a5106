/*
 * Sends the user's quick-link selection to the server through QuickLinkApi and publishes the
 * outcome on one LiveData. The callback posts the server response on success and null on an error
 * code or a transport failure, so observers must treat null as a failed save.
 */
package com.i2c.mcpcc.myquicklinks.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.quicklink.api.QuickLinkApi
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import retrofit2.Call

class MyQuickLinksRepository(private val context: Context) {
    private val quickLinkService: QuickLinkApi = AppManager.getServiceManager().getService(QuickLinkApi::class.java)
    /**
     * Shared by every save call; postValue lets the callback deliver from a background thread, and
     * if saves overlap only the latest posted value may reach observers.
     */
    val responseLiveData = MutableLiveData<ServerResponse<BaseModel>>()

    fun saveQuickLinks(qlList: Map<String, String>) {
        quickLinkService.saveQuickLinks(qlList)
                .enqueue(object : RetrofitCallback<ServerResponse<BaseModel>>(context) {
                    override fun onSuccess(resp: ServerResponse<BaseModel>?) {
                        responseLiveData.postValue(resp)
                    }

                    override fun onError(responseCode: ResponseCodes) {
                        // The base handler runs first so its own error handling still happens
                        // before observers receive null.
                        super.onError(responseCode)
                        responseLiveData.postValue(null)
                    }

                    override fun onFailure(call: Call<*>, resp: Throwable) {
                        super.onFailure(call, resp)
                        responseLiveData.postValue(null)
                    }
                })
    }
}
