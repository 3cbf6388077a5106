/*
 * The list is set up empty in onActivityCreated and filled only by search(), which the search
 * button calls. search() validates the input and covers the request with a progress dialog, which
 * it hides on success, error and failure alike before any base handling. Each successful reply
 * replaces the whole list rather than adding to it.
 */
package com.i2c.mcpcc.friendsandfamily.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.friendsandfamily.adapter.FnfSearchAdapter
import com.i2c.mcpcc.friendsandfamily.api.FnfService
import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget

/**
 * Finds the card holders that may be added as friends and family: the typed name is searched on
 * the server and the matches are listed; a tapped match opens AddFnFDetail.
 */
class FnFSearchResults : MCPBaseFragment() {
    /**
     * Kept as a field because search() reads and validates it on every tap.
     */
    private var etSearch: DefaultInputWidget? = null
    /**
     * Kept so each reply can replace the list's data.
     */
    private var adapter: FnfSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = FnFSearchResults::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_fnf_search_results, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        etSearch = (contentView.findViewById<View>(R.id.etFnfSearch) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        val btnSearch = (contentView.findViewById<View>(R.id.btnFnfSearch) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val rvResults = contentView.findViewById<RecyclerView>(R.id.rvFnfSearchResults)
        rvResults.layoutManager = LinearLayoutManager(activity)
        // Starts with no rows, so the list is attached before any search.
        adapter = FnfSearchAdapter(emptyList(), this, false)
        rvResults.adapter = adapter
        btnSearch?.setTouchListener { search() }
    }

    private fun search() {
        // Nothing is sent when the input widget wasn't found or fails validation.
        if (etSearch == null || !etSearch!!.validate()) return
        showProgressDialog()
        AppManager.getServiceManager().getService(FnfService::class.java).searchBuddies(etSearch?.text)
            .enqueue(object : RetrofitCallback<ServerResponse<FnfAccountsResponse>>(activity) {
                override fun onSuccess(response: ServerResponse<FnfAccountsResponse>?) {
                    hideProgressDialog()
                    // A missing payload or result list shows an empty list, clearing earlier
                    // matches.
                    adapter?.updateDataSet(response?.responsePayload?.searchResults ?: emptyList())
                }

                // Hides the progress dialog first, then leaves the reporting to the base callback.
                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                // Same order as onError: hide the dialog, then hand off to the base callback.
                override fun onFailure(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onFailure(responseCode)
                }
            })
    }
}
