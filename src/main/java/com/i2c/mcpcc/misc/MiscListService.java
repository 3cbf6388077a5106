package com.i2c.mcpcc.misc;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.DefineTouchIDModel;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.response.CountryCodesDialUpResponse;
import com.i2c.mcpcc.response.FilteredCardListResponse;
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mcpcc.response.UpgradeNotificationResponse;
import com.i2c.mobile.base.certificatesDownload.FetchCertificateInfo;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.model.CaptchaModel;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Server calls shared by many screens: the pre-login settings and lists, look-up lists, captcha,
 * biometric sign-in, cards of a task and logout.
 */
public interface MiscListService {

    // ---- before sign-in (Splash, SplashFragment) ----

    @FormUrlEncoded
    @POST("getCertificateInfo.action")
    Call<ServerResponse<FetchCertificateInfo>> getCertificateInfo(@FieldMap Map<String, String> certificateParams);

    @POST("getPreLoginInfo.action")
    Call<ServerResponse<FetchPreLoginResponse>> getPreLoginInfo();

    /**
     * Currency details keyed by currency code.
     */
    @POST("getCurrencyCodeDetails.action")
    Call<ServerResponse<HashMap<String, CurrencyDetail>>> getCurrencyCodeDetails();

    @POST("getAppUpdateList.action")
    Call<ServerResponse<UpgradeNotificationResponse>> getAppUpdateList();

    @POST("getDashboardOption.action")
    Call<ServerResponse<Integer>> getDashboardOption();

    @POST("getCountryCodesWithDialUp.action")
    Call<ServerResponse<CountryCodesDialUpResponse>> getCountryCodesWithDialUp();

    // ---- look-up lists: reqLists names the lists, comma separated ----

    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscListOfData(@Field("reqLists") String reqLists);

    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> fetchMiscListOfData(@Field("reqLists") String reqLists);

    /**
     * Lists of one card program; a null program id is left out.
     */
    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscListOfData(@Field("reqLists") String reqLists,
                                                                 @Field("cardProgramId") String cardProgramId);

    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscListData(@Field("reqLists") String reqLists,
                                                               @Field("cardProgramId") String cardProgramId);

    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> fetchMiscList(@Field("reqLists") String reqLists,
                                                             @Field("cardProgramId") String cardProgramId);

    /**
     * The lists as the server has them now.
     */
    @FormUrlEncoded
    @POST("getMiscLists.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscLists(@Field("reqLists") String reqLists);

    /**
     * The lists as the server may answer them from its cache.
     */
    @FormUrlEncoded
    @POST("getMiscListsCached.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscListsCached(@Field("reqLists") String reqLists);

    // ---- captcha, fees, terms ----

    @FormUrlEncoded
    @POST("loadCaptchaDetails.action")
    Call<ServerResponse<CaptchaModel>> getCaptcha(@Field("appReqBean.taskId") String taskId);

    @FormUrlEncoded
    @POST("loadCaptchaDetails.action")
    Call<ServerResponse<CaptchaModel>> loadCaptcha(@Field("appReqBean.taskId") String taskId);

    /**
     * The fee as text; the map holds the request fields (card program, card).
     */
    @FormUrlEncoded
    @POST("getServiceFee.action")
    Call<ServerResponse<String>> getServiceFee(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("fetchTermsAndConditionInfo.action")
    Call<ServerResponse<TermsConditionResponse>> fetchTermsAndConditions(@FieldMap Map<String, String> params);

    // ---- biometric sign-in ----

    /**
     * Withdraws a biometric token of this device (no touchIdStatus is sent).
     */
    @FormUrlEncoded
    @POST("defineTouchId.action")
    Call<ServerResponse<DefineTouchIDModel>> defineTouchId(@Field("touchIdToken") String touchIdToken,
                                                         @Field("deviceName") String deviceName,
                                                         @Field("bioMetricAuthMode") String bioMetricAuthMode);

    /**
     * touchIdStatus "enable" asks for a new token for the signed-in user, "disable" withdraws it.
     */
    @FormUrlEncoded
    @POST("defineTouchId.action")
    Call<ServerResponse<DefineTouchIDModel>> defineTouchId(@Field("userId") String userId,
                                                         @Field("sessionId") String sessionId,
                                                         @Field("touchIdStatus") String touchIdStatus,
                                                         @Field("touchIdToken") String touchIdToken,
                                                         @Field("deviceName") String deviceName);

    // ---- the signed-in session ----

    @POST("logout.action")
    Call<ServerResponse<String>> logout();

    @POST("resumeUserVerification.action")
    Call<ServerResponse<BaseModel>> resumeUserVerification();

    /**
     * The caller names the action, e.g. "fetchUpdatedCardBalanceV2.action".
     */
    @POST("{action}")
    Call<ServerResponse<RefreshCardListResponse>> refreshCardBalances(@Path("action") String action);

    /**
     * The cards the task may work on.
     */
    @FormUrlEncoded
    @POST("fetchFilteredCardList.action")
    Call<ServerResponse<FilteredCardListResponse>> getFilteredCardList(@Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("fetchFilteredCardList.action")
    Call<ServerResponse<FilteredCardListResponse>> getFilteredCards(@Field("taskId") String taskId);
}
