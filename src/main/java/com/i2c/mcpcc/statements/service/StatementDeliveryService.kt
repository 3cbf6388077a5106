package com.i2c.mcpcc.statements.service

import com.i2c.mcpcc.message_center.response.MessageAttachment
import com.i2c.mcpcc.statement_delivery.model.AccountStmtFeeData
import com.i2c.mcpcc.statement_delivery.model.FetchAccountStatementResponse
import com.i2c.mcpcc.statement_delivery.model.FetchAcctStatServiceFeeResponse
import com.i2c.mcpcc.statement_delivery.model.StatementDeliveryResponse
import com.i2c.mobile.base.networking.response.ServerResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Account statements: the fees of a copy by e-mail, mail or fax, the statements of a year, one
 * statement's file, ordering copies of a statement, and the paper / paperless choice with its fees.
 */
interface StatementDeliveryService {

    @FormUrlEncoded
    @POST("getStatementServiceFee.action")
    fun fetchServiceFee(@Field("cardReferenceNo") cardReferenceNo: String?): Call<ServerResponse<FetchAcctStatServiceFeeResponse?>?>

    @FormUrlEncoded
    @POST("getAccountStatements.action")
    fun fetchAccountStatements(
        @Field("cardReferenceNo") cardReferenceNo: String?,
        @Field("year") year: String?,
        @Field("pageNo") pageNo: String?
    ): Call<ServerResponse<FetchAccountStatementResponse?>?>

    @FormUrlEncoded
    @POST("downloadStatementFile.action")
    fun downloadStatementFile(
        @Field("cardReferenceNo") cardReferenceNo: String?,
        @Field("fileId") fileId: String?
    ): Call<ServerResponse<MessageAttachment?>?>

    /** Orders copies of one statement: "Y" or "N" for each channel. */
    @FormUrlEncoded
    @POST("orderStatementCopy.action")
    fun updateStatementDelivery(
        @Field("cardReferenceNo") cardRefNum: String?,
        @Field("fileId") fileId: String?,
        @Field("email") email: String?,
        @Field("fax") fax: String?,
        @Field("mail") mail: String?
    ): Call<ServerResponse<Any>>

    @FormUrlEncoded
    @POST("getStatementDelivery.action")
    fun getStatementDelivery(@Field("cardReferenceNo") cardReferenceNo: String?): Call<ServerResponse<StatementDeliveryResponse>>

    @FormUrlEncoded
    @POST("getStatementFeeData.action")
    fun getStatementFeeData(
        @Field("cardReferenceNo") cardReferenceNo: String?,
        @Field("cardProgramId") cardProgramId: String?
    ): Call<ServerResponse<AccountStmtFeeData>>

    /** The statement delivery choice: B both, P paper, E paperless (e-mail), N none. */
    @FormUrlEncoded
    @POST("updateStatementDeliveryMode.action")
    fun updateStatementDelivery(
        @Field("cardReferenceNo") cardReferenceNo: String?,
        @Field("deliveryFlag") deliveryFlag: String?
    ): Call<ServerResponse<Any?>>
}
