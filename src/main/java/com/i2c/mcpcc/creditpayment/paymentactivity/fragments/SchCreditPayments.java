/*
 * Lists a credit card's scheduled payments and lets a row be cancelled. On start it picks the
 * card, builds the adapter over the payments list and fetches the card's payment activity with
 * type "S" behind a progress dialog, replacing the list with the answer. cancelScheduledPayment,
 * called with a row's position, asks the server to cancel that payment's transaction and removes
 * the row only on success. The adapter and both callbacks share one final list, changed only in
 * place.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.creditpayment.model.MakePaymentResponse;
import com.i2c.mcpcc.creditpayment.paymentactivity.adapters.SchCreditPaymentsAdapter;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.creditpayment.service.MakePaymentService;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The card's scheduled credit-card payments; a row can be edited (SchCreditPaymentsAdapter opens
 * the payment's module) or cancelled, which removes it once the server has cancelled it.
 */
public class SchCreditPayments extends MCPBaseFragment {

    /**
     * Shared with the adapter by reference, so each change is made in place and followed by
     * notifyDataSetChanged.
     */
    private final List<PaymentActivity> payments = new ArrayList<>();
    private SchCreditPaymentsAdapter adapter;
    private CardDao currentCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; it also selects the properties map handed to the adapter.
        vc_id = SchCreditPayments.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_sch_credit_payments, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The payments are those of the current card when it is a credit card, else of the first
        // credit card.
        currentCard = ServiceLocator.getSessionCache().getCurrentCard();
        List<CardDao> creditCards = ServiceLocator.getSessionCache().getCreditCards();
        // With no current card, or one whose category is not "C" in any case, the first credit
        // card is used; with no credit cards currentCard stays null.
        if ((currentCard == null || !"C".equalsIgnoreCase(currentCard.getCardCategory()))) {
            currentCard = creditCards == null || creditCards.isEmpty() ? null : creditCards.get(0);
        }
        RecyclerView list = contentView.findViewById(R.id.rvSchCreditPayments);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is attached even without a card, so the screen shows an empty list.
        adapter = new SchCreditPaymentsAdapter(this, currentCard, payments,
                RoomDataBaseUtil.getVcPropertiesMapAwait(vc_id), false);
        list.setAdapter(adapter);
        // No card means no fetch and no progress dialog.
        if (currentCard == null) {
            return;
        }
        showProgressDialog();
        AppManager.getServiceManager().getService(MakePaymentService.class)
                .fetchPaymentActivity(currentCard.getCardReferenceNo(), "S")
                .enqueue(new RetrofitCallback<ServerResponse<List<PaymentActivity>>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        // Hidden after the base error handling, so the dialog closes on failure as
                        // well as on success.
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<List<PaymentActivity>> response) {
                        hideProgressDialog();
                        // Clearing first makes a repeated answer replace the rows rather than
                        // append; a null payload leaves the list empty.
                        payments.clear();
                        if (response != null && response.getResponsePayload() != null) {
                            payments.addAll(response.getResponsePayload());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Cancels the scheduled payment of the row; the row goes once the server has cancelled it.
     */
    public void cancelScheduledPayment(int position) {
        // An out-of-range position or no card returns before any dialog or request.
        if (currentCard == null || position < 0 || position >= payments.size()) {
            return;
        }
        showProgressDialog();
        AppManager.getServiceManager().getService(MakePaymentService.class)
                .cancelScheduledPayment(currentCard.getCardReferenceNo(), payments.get(position).getTransId())
                .enqueue(new RetrofitCallback<ServerResponse<MakePaymentResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<MakePaymentResponse> response) {
                        hideProgressDialog();
                        // Removes by the position given at call time; the response body is not
                        // inspected, only the success callback matters.
                        payments.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
