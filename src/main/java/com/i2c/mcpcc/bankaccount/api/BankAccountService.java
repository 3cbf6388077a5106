package com.i2c.mcpcc.bankaccount.api;

import com.i2c.mcpcc.manage_bank_account.response.PlaidAccountResponse;
import com.i2c.mcpcc.manage_bank_account.response.PlaidViewResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Bank-account linking through Plaid. The caller names the action, which differs before and after
 * sign-in (e.g. "fetchPublicLinkToken.action" / "fetchLinkToken.action").
 */
public interface BankAccountService {

    /**
     * A Link token for opening Plaid Link in this app (identified by its package name).
     */
    @FormUrlEncoded
    @POST
    Call<ServerResponse<PlaidViewResponse>> getLinkToken(@Url String action,
                                                        @Field("packageName") String packageName);

    /**
     * The bank accounts behind a Plaid public token, ready to be added as ACH accounts.
     */
    @FormUrlEncoded
    @POST
    Call<ServerResponse<List<PlaidAccountResponse>>> getExternalAchAccountsList(@Url String action,
                                                                                @FieldMap Map<String, String> params);
}
