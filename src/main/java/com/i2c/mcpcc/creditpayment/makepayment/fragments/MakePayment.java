/*
 * Shows a credit card's payment form. On start it fetches the card's payment preferences and fills
 * the bank selector from the returned ACH accounts, choosing the first. Continue parses the
 * amount, requires it above zero and a bank chosen, then stores the request fields in the module's
 * data and the next step's texts in the cache manager's widget data before moving on. The card
 * comes from the module's shared object "CardDao"; without it nothing is fetched.
 */
package com.i2c.mcpcc.creditpayment.makepayment.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.model.AchAccountsList;
import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.services.autopay.AutoPayService;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment of a credit card (shared as "CardDao"): the bank account it comes from and the
 * amount. Continue checks the amount, puts the request and the review's texts into the module's
 * data and goes on to MakePaymentReview.
 */
public class MakePayment extends MCPBaseFragment {

    /**
     * Starts empty and is replaced by the server's list when the preferences arrive.
     */
    private List<AchAccountsList> accounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the id is already in place while the base class's onCreate
        // runs.
        vc_id = MakePayment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_make_payment, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a shared card no request is sent and the Continue listener is never attached.
        CardDao card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        if (card == null) {
            return;
        }
        AppManager.getServiceManager().getService(AutoPayService.class).getPaymentPreferences(card.getCardReferenceNo(), "Y", "N")
                .enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                        if (response != null && response.getResponsePayload() != null && response.getResponsePayload().getAchAccountslist() != null) {
                            accounts = response.getResponsePayload().getAchAccountslist();
                            List<KeyValuePair> banks = new ArrayList<>();
                            for (AchAccountsList account : accounts) {
                                // Each key is the account's ACH serial number, later sent as
                                // paymentRequestInfo.achSrNo; the label joins bank name and
                                // account number with a space, so "Bank" and "1234" give "Bank
                                // 1234".
                                banks.add(new KeyValuePair(account.getAchSrNo(), account.getBankName() + " " + account.getBankAccountNo()));
                            }
                            AppManager.getCacheManager().addSelectorDataSets("MakePaymentBanks", banks);
                            // The first account is chosen only when the selector widget is present
                            // and at least one account came back.
                            if (selector() != null && !banks.isEmpty()) {
                                selector().onDataSelected(banks.get(0));
                            }
                        }
                    }
                });
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView())
                .setTouchListener(view -> onContinue(card));
    }

    /**
     * Looks the selector up on each call and returns null unless the view is a BaseWidgetView
     * wrapping a SelectorInputWidget, so callers never cast blindly.
     */
    private SelectorInputWidget selector() {
        View view = contentView.findViewById(R.id.selectorBank);
        return view instanceof BaseWidgetView && ((BaseWidgetView) view).getWidgetView() instanceof SelectorInputWidget
                ? (SelectorInputWidget) ((BaseWidgetView) view).getWidgetView() : null;
    }

    private void onContinue(CardDao card) {
        DefaultInputWidget amountInput = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.inputAmount)).getWidgetView();
        // The comma and the card's currency symbol are handed to AppUtils.filterChars before
        // parsing; text that still fails to parse, or a null, becomes zero and is turned away
        // below.
        String amount = AppUtils.filterChars(amountInput.getText(), null, "," + card.getCurrencySymbol());
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException | NullPointerException e) {
            value = BigDecimal.ZERO;
        }
        KeyValuePair bank = selector() == null ? null : selector().getSelectedKeyValue();
        // Zero and negative amounts such as "0.00" or "-5" show cp_amount_invalid; this runs
        // before the bank check, so a bad amount is reported even with no bank chosen.
        if (value.signum() <= 0) {
            amountInput.showError(RoomDataBaseUtil.getMessageText("cp_amount_invalid"));
            return;
        }
        // With no bank selected, for instance before the preferences have arrived, Continue ends
        // without any message.
        if (bank == null) {
            return;
        }
        moduleContainerCallback.addData("cardReferenceNo", card.getCardReferenceNo());
        // toPlainString keeps the amount out of exponent form, so a typed "1E+3" is sent as
        // "1000".
        moduleContainerCallback.addData("paymentRequestInfo.amount", value.toPlainString());
        moduleContainerCallback.addData("paymentRequestInfo.achSrNo", bank.getKey());
        // An edited scheduled payment keeps its date; a new one is paid today.
        PaymentActivity edited = (PaymentActivity) moduleContainerCallback.getSharedObjData("PaymentActivityModel");
        String date = edited != null && !AppUtils.isNullOrEmpty(edited.getPaymentDate()) ? edited.getPaymentDate() : AppUtils.getCurrentDateFormatted("MM/dd/yyyy");
        moduleContainerCallback.addData("paymentRequestInfo.paymentDate", date);
        // These three values feed the next step's texts; with symbol "$" and amount 12.50 the
        // total reads "$12.50".
        CacheManager.getInstance().addWidgetData("rp_payfrom", bank.getValue());
        CacheManager.getInstance().addWidgetData("rp_payDate", date);
        CacheManager.getInstance().addWidgetData("rpTotalAmount", card.getCurrencySymbol() + value.toPlainString());
        moduleContainerCallback.goNext();
    }
}
