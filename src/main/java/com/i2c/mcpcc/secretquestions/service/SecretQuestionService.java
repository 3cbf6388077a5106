/*
 * Retrofit interface for two form-encoded POST calls that fetch and submit secret questions for
 * one card, each identified by cardReferenceNo and a boolean flag sent under the field name
 * appReqBean.isForVerify.
 */
package com.i2c.mcpcc.secretquestions.service;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.secretquestions.responses.SecretQuestionResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface SecretQuestionService {

    @FormUrlEncoded
    @POST("getSecretQuestions.action")
    Call<ServerResponse<SecretQuestionResponse>> getSecretQuestions(
            @Field("cardReferenceNo") String cardReferenceNo,
            @Field("appReqBean.isForVerify") boolean isForVerify);


    /**
     * The two fixed fields are sent together with every queryMap entry, each entry becoming its
     * own form field.
     */
    @FormUrlEncoded
    @POST("addSecretQuestions.action")
    Call<ServerResponse<BaseModel>> addSecretQuestions(
            @Field("cardReferenceNo") String cardReferenceNo,
            @Field("appReqBean.isForVerify") boolean isForVerify,
            @FieldMap Map<String, String> queryMap);
}
