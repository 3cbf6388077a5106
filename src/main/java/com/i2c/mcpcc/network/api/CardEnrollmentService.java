package com.i2c.mcpcc.network.api;

import com.i2c.mcpcc.cardenrollment.model.ESignTermAndConditionDao;
import com.i2c.mcpcc.cardenrollment.model.EnrPackagesResponse;
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse;
import com.i2c.mcpcc.cardenrollment.model.KycVerificationModel;
import com.i2c.mcpcc.cardenrollment.model.QatarIDResponse;
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Server calls of the card enrollment flow (applying for a new card before sign-in): the packages
 * of a card category, one save per enrollment screen (the form fields of the screen, keyed as the
 * server names them, with "requestBean.screenId" the screen's process group), the identification
 * documents, the confirmation data and the knowledge-based verification quiz. A screen save
 * answers with a short status text.
 */
public interface CardEnrollmentService {

    // ---- card category, package and design ----

    @FormUrlEncoded
    @POST("getEnrollmentPackages.action")
    Call<ServerResponse<EnrPackagesResponse>> getEnrollmentPackages(@Field("cardEnrollment.cardType") String cardType);

    /**
     * Starts the enrollment for the chosen program and design; answers with the screens to show.
     */
    @FormUrlEncoded
    @POST("saveEnrollmentPackage.action")
    Call<ServerResponse<EnrollmentResponse>> saveEnrollmentPackage(@Field("cardEnrollment.cardProgramId") String cardProgramId,
                                                                   @Field("cardEnrollment.cardDesignId") String cardDesignId);

    /**
     * The image of a card design (cardEnrollment.cardDesignId, cardEnrollment.cardProgramId), as
     * raw bytes.
     */
    @FormUrlEncoded
    @POST("getCardDesignImage.action")
    Call<ResponseBody> getCardDesignImage(@FieldMap Map<String, String> params);

    // ---- one save per screen ----

    @FormUrlEncoded
    @POST("submitScreenData.action")
    Call<ServerResponse<String>> submitScreenData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveEnrollmentScreen.action")
    Call<ServerResponse<String>> saveEnrollmentScreen(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("savePriorAddress.action")
    Call<ServerResponse<String>> savePriorAddress(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveEnrollmentInfo.action")
    Call<ServerResponse<String>> saveEnrollmentInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveScreenInfo.action")
    Call<ServerResponse<String>> saveScreenInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveShippingMethod.action")
    Call<ServerResponse<String>> saveShippingMethod(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveEnrollmentScreenInfo.action")
    Call<ServerResponse<String>> saveEnrollmentScreenInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveOrganizationInfo.action")
    Call<ServerResponse<String>> saveOrganizationInfo(@Field("requestBean.screenId") String screenId,
                                                      @Field("cardEnrollment.organizationId") String organizationId);

    @FormUrlEncoded
    @POST("saveIdentificationInfo.action")
    Call<ServerResponse<String>> saveIdentificationInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saveCardDetails.action")
    Call<ServerResponse<String>> saveCardDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("submitDepositSource.action")
    Call<ServerResponse<Object>> submitDepositSource(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("submitSecurityDeposit.action")
    Call<ServerResponse<String>> submitSecurityDeposit(@FieldMap Map<String, String> params);

    /**
     * The supplementary cards as "cardEnrollment.supplementaryCardList[i].field" entries.
     */
    @FormUrlEncoded
    @POST("saveSupplementaryCards.action")
    Call<ServerResponse<String>> saveSupplementaryCards(@FieldMap Map<String, Object> params);

    /**
     * The account screen: user id, email and password.
     */
    @FormUrlEncoded
    @POST("enrollCard.action")
    Call<ServerResponse<String>> enrollCard(@FieldMap Map<String, String> params);

    // ---- identification documents ----

    @Multipart
    @POST("uploadIdentificationDocument.action")
    Call<ServerResponse<String>> uploadIdentificationDocument(@Part MultipartBody.Part document,
                                                              @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("deleteIdentificationDocument.action")
    Call<ServerResponse<String>> deleteIdentificationDocument(@FieldMap Map<String, String> params);

    /**
     * The holder's details registered for a Qatar id (type, number and expiry "MM/dd/yyyy").
     */
    @FormUrlEncoded
    @POST("fetchQatarIdInfo.action")
    Call<ServerResponse<QatarIDResponse>> fetchQatarIdInfo(@Field("cardEnrollment.mblIdType") String idType,
                                                           @Field("cardEnrollment.mblIdNumber") String idNumber,
                                                           @Field("cardEnrollment.mblIdExpiryDate") String expiryDate);

    // ---- confirmation, terms and deposit source ----

    /**
     * The addresses entered so far, formatted for the confirmation screen, by widget source.
     */
    @POST("getConfirmationAddresses.action")
    Call<ServerResponse<Map<String, String>>> getConfirmationAddresses();

    @FormUrlEncoded
    @POST("getESignTermsAndConditions.action")
    Call<ServerResponse<ESignTermAndConditionDao>> getESignTermsAndConditions(@Field("localeId") String localeId,
                                                                             @Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("saveTermsAgreement.action")
    Call<ServerResponse<String>> saveTermsAgreement(@Field("cardEnrollment.termsAccepted") String termsAccepted);

    /**
     * The fees of the deposit sources (card, bank account) of a secured card.
     */
    @POST("getServiceFee.action")
    Call<ServerResponse<ConfirmationMsgModel>> getServiceFee();

    @FormUrlEncoded
    @POST("saveDepositSourceCardInfo.action")
    Call<ServerResponse<String>> saveDepositSourceCardInfo(@FieldMap Map<String, String> params);

    // ---- knowledge-based verification ----

    @POST("fetchAuthenticationQuiz.action")
    Call<ServerResponse<KycVerificationModel>> fetchAuthenticationQuiz();

    /**
     * Question ids and the chosen answer ids, each comma separated in the same order.
     */
    @FormUrlEncoded
    @POST("submitQuizAnswer.action")
    Call<ServerResponse<KycVerificationModel>> submitQuizAnswer(@Field("questionIds") String questionIds,
                                                                @Field("answerIds") String answerIds);
}
