package com.i2c.mcpcc.network.dispute;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The blank dispute form of a card, as a file: its type and name come in the content-type and
 * content-disposition headers; a JSON error answer comes without them.
 */
public interface DisputeFormApi {

    @FormUrlEncoded
    @POST("getDisputeForm.action")
    Call<ResponseBody> getDisputeForm(@Field("cardReferenceNo") String cardReferenceNo);
}
