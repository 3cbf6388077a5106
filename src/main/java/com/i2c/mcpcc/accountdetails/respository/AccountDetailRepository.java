/*
 * A thin layer between the account details screen, one Retrofit endpoint and the system clipboard.
 * fetchAccountDetails builds the call through the service locator and enqueues it, and the
 * callback writes each outcome into the one LiveData that getAccountDetailsLiveData returns, so
 * observers learn results only through that object. copyDataToClipBoard needs no earlier fetch and
 * depends only on the Context given at construction.
 */
package com.i2c.mcpcc.accountdetails.respository;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.i2c.mcpcc.accountdetails.models.AccountDetailsDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches the account number and IBAN of the card the screen was handed and posts them (or null on
 * an error) to its LiveData; copies a shown value to the clipboard.
 */
public class AccountDetailRepository {

    /**
     * The service manager builds this interface, and the card reference goes to the server as the
     * only form field.
     */
    public interface AccountDetailsService {
        @FormUrlEncoded
        @POST("fetchAccountDetails.action")
        Call<ServerResponse<AccountDetailsDao>> fetchAccountDetails(@Field("cardReferenceNo") String cardReferenceNo);
    }

    private final Context context;
    /**
     * The same LiveData lives as long as the repository, so each fetch overwrites the last value
     * observers saw; postValue lets the network callback set it from any thread.
     */
    private final MutableLiveData<AccountDetailsDao> accountDetails = new MutableLiveData<>();

    public AccountDetailRepository(Context context) {
        this.context = context;
    }

    public MutableLiveData<AccountDetailsDao> getAccountDetailsLiveData() {
        return accountDetails;
    }

    /**
     * A null card still sends the request, with a null reference, which Retrofit leaves out of the
     * form.
     */
    public void fetchAccountDetails(CardDao card) {
        ServiceLocator.getServiceManager().getService(AccountDetailsService.class)
                .fetchAccountDetails(card != null ? card.getCardReferenceNo() : null)
                .enqueue(new RetrofitCallback<ServerResponse<AccountDetailsDao>>(context) {
                    @Override
                    protected void onSuccess(ServerResponse<AccountDetailsDao> response) {
                        // A response without a payload also posts null, so observers see it the
                        // same way as an error.
                        accountDetails.postValue(response.getResponsePayload());
                    }

                    @Override
                    protected void onError(ResponseCodes errorResponseModel) {
                        // Null is the only failure signal; the error code itself is not passed on.
                        accountDetails.postValue(null);
                    }
                });
    }

    public void copyDataToClipBoard(String label, String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When getSystemService returns no clipboard, nothing is copied and nothing is reported.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, data));
        }
    }
}
