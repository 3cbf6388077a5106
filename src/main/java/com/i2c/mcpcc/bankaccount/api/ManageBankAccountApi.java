/*
 * Declares the Retrofit endpoints for bank-account work: confirmation messages, terms and
 * conditions, ACH configuration and bank lists, title lookup, and creating, verifying, editing,
 * listing and deleting ACH accounts. Each method returns an unsent Call whose body is a
 * ServerResponse wrapping the typed payload, and nothing runs until the caller executes or
 * enqueues it. Methods marked @FormUrlEncoded send their @Field arguments as form pairs under the
 * exact dotted keys shown.
 */
package com.i2c.mcpcc.bankaccount.api;

import com.i2c.mcpcc.manage_bank_account.response.AddBankInfoResponse;
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel;
import com.i2c.mcpcc.manage_bank_account.response.FetchAchAccountTileModel;
import com.i2c.mcpcc.manage_bank_account.response.FetchAddAchAcctConfigModel;
import com.i2c.mcpcc.manage_bank_account.response.FetchBanksListModel;
import com.i2c.mcpcc.manage_bank_account.response.ManageBankAccountResponse;
import com.i2c.mcpcc.model.ReloadAccountsDAO;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ManageBankAccountApi {
    @FormUrlEncoded
    @POST("sendConfirmationMsg.action")
    Call<ServerResponse<ConfirmationMsgModel>> sendConfirmationMsg(@Field("appReqBean.taskId")String taskId,
                                                                      @Field("appReqBean.cardReferenceNo")String card_reference_no);
    /**
     * The fetch and submit terms calls share the termsAndConditionReqObj keys for location code
     * and task id, while cardReferenceNo is sent without a prefix.
     */
    @FormUrlEncoded
    @POST("fetchTermsAndConditionInfo.action")
    Call<ServerResponse<TermsConditionResponse>> fetchTermsAndConditions(@Field("termsAndConditionReqObj.tncLocationCode")String tncLocationCode,
                                                                            @Field("cardReferenceNo")String cardReferenceNo,
                                                                            @Field("termsAndConditionReqObj.taskId")String taskId);
    /**
     * The parameter instId is sent under termsAndConditionReqObj.tncInstId, while userId stays a
     * top-level key.
     */
    @FormUrlEncoded
    @POST("submitTermsAndConditionInfo.action")
    Call<ServerResponse<String>> submitTermsAndConditions(@Field("cardReferenceNo")String cardReferenceNo, @Field("termsAndConditionReqObj.tncLocationCode")String tncLocationCode,
                                                             @Field("userId")String userId, @Field("termsAndConditionReqObj.userOptIn")String userOptIn,
                                                             @Field("termsAndConditionReqObj.tncInstId")String instId, @Field("termsAndConditionReqObj.taskId")String taskId);
    @POST("fetchAddAchAcctConfig.action")
    Call<ServerResponse<FetchAddAchAcctConfigModel>> fetchAddAchAcctConfig();
    @POST("fetchBanksList.action")
    Call<ServerResponse<List<FetchBanksListModel>>> fetchBanksList();
    @FormUrlEncoded
    @POST("fetchACHConfigs.action")
    Call<ServerResponse<AddBankInfoResponse>> fetchAchConfigs(@Field("routingNumber")String routingNumber);


    @FormUrlEncoded
    @POST("fetchAchAccountTitle.action")
    Call<ServerResponse<FetchAchAccountTileModel>> fetchAchAccountTitle(@Field("cardReferenceNo")String cardReferenceNo,
                                                                           @Field("achAccount.accountNo")String accountNo,
                                                                           @Field("achAccount.bankCode")String bankCode);


    /**
     * Shares the generateACHAccountV2.action path with generateEncryptedAchAccount. This variant
     * sends every account detail in plain fields, including the confirm copies of the routing and
     * account numbers. The encrypted variant sends a single encryptedAccountNo field.
     */
    @FormUrlEncoded
    @POST("generateACHAccountV2.action")
    Call<ServerResponse<ReloadAccountsDAO>> generateAchAccount(@Field("achAccount.accountTitle")String accountTitle,
                                                                  @Field("achAccount.accountNickName")String accountNickName,
                                                                  @Field("achAccount.bankName")String bankName,
                                                                  @Field("achAccount.accountType")String accountType,
                                                                  @Field("achAccount.accountNo")String accountNo,
                                                                  @Field("achAccount.routingNo")String routingNo,
                                                                  @Field("achAccount.achType")String achType,
                                                                  @Field("achAccount.confirmRoutingNo")String confirmRoutingNo,
                                                                  @Field("achAccount.confirmAccountNo")String confirmAccountNo,
                                                                  @Field("achAccount.comments")String comments,
                                                                  @Field("achAccount.bankCode")String bankCode);

    @FormUrlEncoded
    @POST("generateACHAccountV2.action")
    Call<ServerResponse<ReloadAccountsDAO>> generateEncryptedAchAccount(@Field("achAccount.encryptedAccountNo")String encryptedAccountNo);

    @FormUrlEncoded
    @POST("verifyACHAccountV2.action")
    Call<ServerResponse<ReloadAccountsDAO>> verifyAchAccount(@FieldMap Map<String, String> jsonRequestBody);

    /**
     * Edits only the nickname, ACH type and comments of the account chosen by accountSerialNo; no
     * account or routing number is sent.
     */
    @FormUrlEncoded
    @POST("editManualACHAccount.action")
    Call<ServerResponse<ReloadAccountsDAO>> editManualAchAccount(@Field("achAccount.accountSerialNo")String accountSerialNo,
                                                                    @Field("achAccount.achType")String achType,
                                                                    @Field("achAccount.accountNickName")String accountNickName,
                                                                    @Field("achAccount.comments")String comments);


    @POST("fetchACHAccountsListV2.action")
    Call<ServerResponse<List<ManageBankAccountResponse>>> fetchAchAccountsList();

    @POST("fetchAmountFields.action")
    Call<ServerResponse<Map<String, String>>> fetchAmountFields();

    /**
     * Like the edit call, deletion identifies the account only by achAccount.accountSerialNo.
     */
    @FormUrlEncoded
    @POST("deleteACHAccount.action")
    Call<ServerResponse<ReloadAccountsDAO>> deleteAchAccount(@Field("achAccount.accountSerialNo")String accountSerialNo);



}
