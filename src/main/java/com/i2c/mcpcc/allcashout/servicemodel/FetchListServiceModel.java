/*
 * Loads the cash-out delivery choices for a task and applies them to a screen.
 * fetchDeliveryOptions shows a progress dialog and enqueues the cash-out fetchList call. On
 * success it passes the payload to populateFromResponse, and the dialog is hidden on success and
 * error alike. populateFromResponse fills the given RecyclerView with a fixed two-column grid of
 * payment methods. It also caches document types as key/value selector data under
 * "documentListData".
 */
package com.i2c.mcpcc.allcashout.servicemodel;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.allcashout.adapters.AllCashoutDeliveryAdapter;
import com.i2c.mcpcc.allcashout.model.DocumentTypeDetails;
import com.i2c.mcpcc.allcashout.model.FetchListResponse;
import com.i2c.mcpcc.allcashout.model.PaymentMethodDetails;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.network.api.CashOutService;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FetchListServiceModel {

    public void fetchDeliveryOptions(String taskID, RecyclerView deliveryRecyclerView, MCPBaseFragment baseFragment) {
        // Both callback paths below hide this dialog; a new path that skipped that step would
        // leave it on screen.
        baseFragment.showProgressDialog();
        AppManager.getServiceManager().getService(CashOutService.class).fetchList(taskID)
                .enqueue(new RetrofitCallback<ServerResponse<FetchListResponse>>(baseFragment.activity) {
                    @Override
                    protected void onSuccess(ServerResponse<FetchListResponse> response) {
                        FetchListResponse fetchListResponse = response.getResponsePayload();
                        // A null payload leaves the grid untouched but still reaches
                        // hideProgressDialog.
                        if (fetchListResponse != null) {
                            populateFromResponse(fetchListResponse, deliveryRecyclerView, baseFragment);
                        }
                        baseFragment.hideProgressDialog();
                    }

                    @Override
                    protected void onError(ResponseCodes error) {
                        // super.onError runs first so the base callback's own error handling still
                        // happens before the dialog is hidden.
                        super.onError(error);
                        baseFragment.hideProgressDialog();

                    }
                });

    }

    private void populateFromResponse(FetchListResponse fetchListResponse, RecyclerView deliveryRecyclerView, MCPBaseFragment baseFragment) {
        // A missing or empty list leaves the RecyclerView without a new adapter.
        if (fetchListResponse.getPaymentMethod() != null && fetchListResponse.getPaymentMethod().size() > 0) {
            List<PaymentMethodDetails> paymentOptionList = fetchListResponse.getPaymentMethod();
            // With 2 spans, 5 payment methods take 3 rows, and the last row has one cell; vertical
            // scrolling is turned off, so the grid itself never scrolls.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(baseFragment.activity, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            Map<String, Map<String, String>> vcPropertiesMap = null;
            // The stored view properties for AllCashoutDeliveryOptionsView are handed to the
            // adapter together with the payment methods.
            vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AllCashoutDeliveryOptionsView");
            deliveryRecyclerView.setLayoutManager(gridLayoutManager);
            deliveryRecyclerView.setAdapter(new AllCashoutDeliveryAdapter(baseFragment, paymentOptionList, vcPropertiesMap));
        }
        // Document types are handled independently of payment methods, so either part of the
        // payload can be present alone.
        if (fetchListResponse.getDocumentType() != null && fetchListResponse.getDocumentType().size() > 0) {
            // The list is cached even when every entry is filtered out and it ends up empty.
            List<KeyValuePair> keyValuePairList = new ArrayList<>();
            for (DocumentTypeDetails documentTypeDetails : fetchListResponse.getDocumentType()
            ) {
                // Null entries, and entries missing an id or a name, are dropped; for example,
                // three types where one has an empty name give two pairs.
                if (documentTypeDetails != null) {
                    if (!AppUtils.isNullOrEmpty(documentTypeDetails.getDocumentTypeId()) && !AppUtils.isNullOrEmpty(documentTypeDetails.getDocumentTypeName())) {
                        KeyValuePair keyValuePair = new KeyValuePair();
                        // The id becomes the selector key and the name the shown value.
                        keyValuePair.setKey(documentTypeDetails.getDocumentTypeId());
                        keyValuePair.setValue(documentTypeDetails.getDocumentTypeName());
                        keyValuePairList.add(keyValuePair);
                    }
                }
            }
            // Cache the document types as selector data
            AppManager.getCacheManager().addSelectorDataSets("documentListData", keyValuePairList);
        }
    }
}
