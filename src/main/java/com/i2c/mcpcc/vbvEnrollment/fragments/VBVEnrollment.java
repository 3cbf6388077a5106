/*
 * Lists the session's cards for enrollment and requests an enrollment URL when the adapter reports
 * a tapped card. A reply with a non-empty URL is stored in module data, and its success, failure
 * and cancel redirects go into the widget cache. The page then jumps to the web view page. The
 * card list is read in setMenuVisibility, while the recycler view is found in onActivityCreated;
 * setMenuVisibility rebuilds the adapter only once that view exists.
 */
package com.i2c.mcpcc.vbvEnrollment.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.m2.vbv.VbvEnrollmentApi;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.vbvEnrollment.adabters.VBVEnrollmentAdapter;
import com.i2c.mcpcc.vbvEnrollment.responses.VBVEnrollUrl;
import com.i2c.mcpcc.vbvEnrollment.responses.VBVEnrollmentCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class VBVEnrollment extends MCPBaseFragment implements VBVEnrollmentCallback {

    RecyclerView vbvEnrollmentView;
    /**
     * Null until the page first becomes visible.
     */
    List<CardDao> allCardsList;

    public VBVEnrollment() {
    }

    /**
     * Each call creates a new adapter, replacing the old one, so the rows reflect the current
     * list.
     */
    private void initVBVRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        vbvEnrollmentView.setLayoutManager(layoutManager);
        VBVEnrollmentAdapter adapter = new VBVEnrollmentAdapter(this, allCardsList, this, baseModuleCallBack);
        vbvEnrollmentView.setAdapter(adapter);
    }

    @Override
    public void callback(String cardRefereceNo) {
        getCardEnrolled(cardRefereceNo);
    }

    public void getCardEnrolled(String cardRefereceNo) {
        // ConcurrentHashMap rejects nulls, so a null card reference makes put throw
        // NullPointerException before any request is sent.
        ConcurrentMap<String, String> inputData = new ConcurrentHashMap<>();
        inputData.put("cardReferenceNo", cardRefereceNo);
        // Shown before the request and hidden in both onError and onSuccess, so it closes on
        // either outcome.
        showProgressDialog();
        AppManager.getServiceManager().getService(VbvEnrollmentApi.class).prepareEnrollmentUrl(inputData).enqueue(new RetrofitCallback<ServerResponse<VBVEnrollUrl>>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                // Hidden before the base class handles the error code.
                VBVEnrollment.this.hideProgressDialog();
                super.onError(errorCode);
            }

            @Override
            protected void onSuccess(ServerResponse<VBVEnrollUrl> serverResponse) {
                VBVEnrollment.this.hideProgressDialog();
                // With no payload or an empty URL the dialog closes and the page stays on the card
                // list.
                if (serverResponse.getResponsePayload() != null && !AppUtils.isNullOrEmpty(serverResponse.getResponsePayload().getUrl())) {
                    // The web view page splits this URL at "?" into address and post data. The
                    // previous card's post data is dropped, as this URL may have none.
                    moduleContainerCallback.removeData("parameters");
                    moduleContainerCallback.addData("url", serverResponse.getResponsePayload().getUrl());
                    // The three redirects are stored under the keys Success, Failure and Cancel in
                    // the widget cache.
                    AppManager.getCacheManager().addWidgetData("Success", serverResponse.getResponsePayload().getSuccessRedirect());
                    AppManager.getCacheManager().addWidgetData("Failure", serverResponse.getResponsePayload().getFailureRedirect());
                    AppManager.getCacheManager().addWidgetData("Cancel", serverResponse.getResponsePayload().getCancelRedirect());
                    // Jumps last, so the URL is already in module data when the web view page
                    // reads it in setUI.
                    moduleContainerCallback.jumpTo(VBVEnrollmentWebView.class.getSimpleName());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vbvEnrollmentView = contentView.findViewById(R.id.vbvEnrollmentRecycleView);
        initVBVRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = VBVEnrollment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in contentView, where onActivityCreated later finds the recycler view.
        contentView = inflater.inflate(R.layout.fragment_vbv_enrollment, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Re-read each time the page becomes visible, and handed to a new adapter, so a card
            // list reloaded after an enrollment shows the card enrolled.
            allCardsList = SessionCache.getInstance2().getCardList();
            if (vbvEnrollmentView != null) initVBVRecyclerView();
        }
    }
}
