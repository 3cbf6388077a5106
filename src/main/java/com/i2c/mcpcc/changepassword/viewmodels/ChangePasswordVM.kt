/*
 * A ViewModel with a nested Retrofit interface that posts the three password fields, form-encoded,
 * to changePassword.action. init supplies the Context that each RetrofitCallback is built with;
 * until init is called, that Context is null. Each request creates a fresh LiveData for
 * updatePasswordResponse and posts its one answer there.
 */
package com.i2c.mcpcc.changepassword.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sends the change-password request of ChangePassword and hands the answer on through
 * updatePasswordResponse: the server's answer on success, null when the change failed. Each request
 * gets its own LiveData, as ChangePassword observes it anew on each Save.
 */
class ChangePasswordVM : ViewModel() {

    interface ChangePasswordService {
        @FormUrlEncoded
        @POST("changePassword.action")
        fun changePassword(
            @Field("currentPassword") currentPassword: String?,
            @Field("newPassword") newPassword: String?,
            @Field("confirmPassword") confirmPassword: String?
        ): Call<ServerResponse<BaseModel>>
    }

    private var context: Context? = null
    /**
     * The first instance gets no value from this class, since every request replaces it before
     * posting; callers must read this property again after starting a request.
     */
    var updatePasswordResponse: MutableLiveData<ServerResponse<BaseModel>?>? = MutableLiveData()

    fun init(ctx: Context) {
        context = ctx
    }

    fun initiateChangePasswordRequest(currentPassword: String?, newPassword: String?, confirmPassword: String?) {
        // The callback holds this request's own LiveData. If Save is tapped twice and the first
        // reply comes back late, that reply goes to the first LiveData and never reaches an
        // observer of the second.
        val answer = MutableLiveData<ServerResponse<BaseModel>?>().also { updatePasswordResponse = it }
        AppManager.getServiceManager().getService(ChangePasswordService::class.java)
            .changePassword(currentPassword, newPassword, confirmPassword)
            .enqueue(object : RetrofitCallback<ServerResponse<BaseModel>>(context) {
                override fun onSuccess(response: ServerResponse<BaseModel>?) {
                    // postValue can be called from any thread; LiveData delivers the value on the
                    // main thread.
                    answer.postValue(response)
                }

                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    // A null value marks a failed change once the base callback has dealt with the
                    // error code, so observers must read null as failure.
                    answer.postValue(null)
                }

                override fun onFailure(responseCode: ResponseCodes) {
                    // A transport failure is reported in the same way as a server error, as null
                    // after the base handling.
                    super.onFailure(responseCode)
                    answer.postValue(null)
                }
            })
    }
}
