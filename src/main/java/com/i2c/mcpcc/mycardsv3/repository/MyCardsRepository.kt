/*
 * Wraps the ProfileApi service from the app's service manager and exposes one MutableLiveData per
 * dashboard request. Each fetch method builds a Retrofit call and enqueues it asynchronously. The
 * callback then posts either the server response or null into the matching LiveData, so callers
 * get no return value and must observe the LiveData instead. Each LiveData is created once per
 * repository and shared with whoever holds it, so a later fetch of the same kind replaces the
 * earlier value for every observer.
 */
package com.i2c.mcpcc.mycardsv3.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mcpcc.myquicklinks.responses.FetchQuickLinksResponse
import com.i2c.mcpcc.profile.api.ProfileApi
import com.i2c.mcpcc.profile.ProfileImageHelper
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyCardsRepository(private val ctx: Context) {
    /**
     * Resolved once when the repository is built; every fetch below enqueues on this same service
     * instance.
     */
    private val cardsService: ProfileApi =
        AppManager.getServiceManager().getService(ProfileApi::class.java)
    /**
     * Holds whatever ProfileImageHelper returns for the downloaded image body, or null when the
     * request fails outright.
     */
    val profilePicLiveData = MutableLiveData<String>()
    /**
     * Each of these holders is given null on error or failure, so observers must read null as the
     * failure signal, not as a value that has yet to load.
     */
    val recentTransactionsLiveData = MutableLiveData<ServerResponse<ArrayList<MiniStatementDao>>?>()
    val myPayeesLiveData = MutableLiveData<ServerResponse<FetchCardPayeesResponse>?>()
    val expenseAnalyzerLiveData = MutableLiveData<ServerResponse<ExpCategoryData>?>()
    val quickLinksLiveData = MutableLiveData<ServerResponse<FetchQuickLinksResponse>?>()

    fun fetchProfilePic() {
        val call = cardsService.getProfileImage(null)
        // Uses a plain Retrofit Callback rather than RetrofitCallback, so onResponse runs for
        // every HTTP response, including error statuses, and the body handed to the helper is then
        // null.
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, e: Throwable) {
                profilePicLiveData.postValue(null)
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // postValue is used because the callback need not run on the main thread; if
                // several posts land before the main thread handles them, observers see only the
                // last one.
                profilePicLiveData.postValue(ProfileImageHelper.INSTANCE.saveProfileImage(response.body()))

            }
        })
    }


    fun fetchRecentTransactions(cardRefNo: String) {
        val call = cardsService.fetchMiniStatement(cardRefNo)
        // Only this request overrides the ResponseCodes variant of onFailure; the other requests
        // override the variant taking the Call and the Throwable.
        call.enqueue(object : RetrofitCallback<ServerResponse<ArrayList<MiniStatementDao>>>(ctx) {
            override fun onError(responseCode: ResponseCodes) {
                recentTransactionsLiveData.postValue(null)
            }

            override fun onFailure(responseCode: ResponseCodes) {
                recentTransactionsLiveData.postValue(null)
            }

            override fun onSuccess(response: ServerResponse<ArrayList<MiniStatementDao>>) {
                recentTransactionsLiveData.postValue(response)
            }
        })
    }

    fun fetchMyPayees(hashMap: MutableMap<String, String>) {
        val call = cardsService.fetchCardHolderPayees(hashMap)
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchCardPayeesResponse>>(ctx) {
            override fun onError(responseCode: ResponseCodes) {
                myPayeesLiveData.postValue(null)
            }

            override fun onFailure(call: Call<*>, e: Throwable) {
                myPayeesLiveData.postValue(null)
            }

            override fun onSuccess(response: ServerResponse<FetchCardPayeesResponse>) {
                myPayeesLiveData.postValue(response)
            }
        })
    }

    fun fetchExpenseData(hashMap: MutableMap<String, String>) {
        val call = cardsService.fetchExpCategoryData(hashMap)
        call.enqueue(object : RetrofitCallback<ServerResponse<ExpCategoryData>>(ctx) {
            override fun onError(responseCode: ResponseCodes) {
                expenseAnalyzerLiveData.postValue(null)
            }

            override fun onFailure(call: Call<*>, e: Throwable) {
                expenseAnalyzerLiveData.postValue(null)
            }

            override fun onSuccess(response: ServerResponse<ExpCategoryData>) {
                expenseAnalyzerLiveData.postValue(response)
            }
        })
    }

    fun fetchQuickLinks() {
        val call = cardsService.fetchQuickLinks()
        // If the service returns no call, nothing is enqueued and quickLinksLiveData keeps its
        // previous value.
        call?.enqueue(object : RetrofitCallback<ServerResponse<FetchQuickLinksResponse>>(ctx) {
            override fun onError(responseCode: ResponseCodes) {
                quickLinksLiveData?.postValue(null)
            }

            override fun onFailure(call: Call<*>, e: Throwable) {
                quickLinksLiveData?.postValue(null)
            }

            override fun onSuccess(resp: ServerResponse<FetchQuickLinksResponse>) {
                quickLinksLiveData?.postValue(resp)
            }
        })
    }

}
