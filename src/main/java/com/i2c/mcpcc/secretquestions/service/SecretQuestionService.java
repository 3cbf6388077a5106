package com.i2c.mcpcc.secretquestions.service;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.secretquestions.responses.SecretQuestionResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface SecretQuestionService {

    /**
     * The boolean goes out under the nested key appReqBean.isForVerify.
     */
    @e_2
    @n_2("getSecretQuestions.action")
    d<ServerResponse<SecretQuestionResponse>> getSecretQuestions(
            @c("cardReferenceNo") String cardReferenceNo,
            @c("appReqBean.isForVerify") boolean isForVerify);


    /**
     * The card reference and verify flag are sent with the map entries, so the map need not repeat
     * them.
     */
    @e_2
    @n_2("addSecretQuestions.action")
    d<ServerResponse<BaseModel>> addSecretQuestions(
            @c("cardReferenceNo") String cardReferenceNo,
            @c("appReqBean.isForVerify") boolean isForVerify,
            @p.b0.d Map<String, String> queryMap);
}
