/*
 * A Retrofit interface for four independent form-encoded POSTs, each keyed by the card's
 * cardReferenceNo. Three answers are parsed into a ServerResponse of the named type. The PDF comes
 * back as a raw ResponseBody for the caller to read. The interface sets no order between the
 * calls.
 */
package com.i2c.mcpcc.network.cards;

import com.i2c.mcpcc.accountactivity.response.transactionHistory.TransactionHistoryResponse;
import com.i2c.mcpcc.cardsummary.model.CashBackAttributes;
import com.i2c.mcpcc.mycard.dao.FetchCardDataDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The card summary's calls: the card's full details, cashback attributes, last debit and card PDF. */
public interface CardApiService {

    /**
     * The DAO's number, CVV and expiry stay in their encrypted form; nothing in this call decrypts
     * them.
     */
    @FormUrlEncoded
    @POST("fetchCardData.action")
    Call<ServerResponse<FetchCardDataDao>> fetchCardData(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Both the card and its parent card go as separate fields, and the answer is one
     * CashBackAttributes.
     */
    @FormUrlEncoded
    @POST("fetchCashBackAttributes.action")
    Call<ServerResponse<CashBackAttributes>> fetchCashBackAttributes(@Field("cardReferenceNo") String cardReferenceNo,
                                                                     @Field("parentCardReferenceNo") String parentCardReferenceNo);

    /**
     * Every filter, including the page number, is sent as text, and the answer is a list of
     * TransactionHistoryResponse for that page.
     */
    @FormUrlEncoded
    @POST("fetchLastDebitPosted.action")
    Call<ServerResponse<List<TransactionHistoryResponse>>> fetchLastDebitPosted(@Field("cardReferenceNo") String cardReferenceNo,
                                                                                @Field("transactionType") String transactionType,
                                                                                @Field("fromDate") String fromDate,
                                                                                @Field("toDate") String toDate,
                                                                                @Field("pageNo") String pageNo);

    /**
     * The body is not wrapped in ServerResponse, so the caller reads the bytes itself.
     */
    @FormUrlEncoded
    @POST("downloadVirtualCardPdf.action")
    Call<ResponseBody> downloadVirtualCardPdf(@Field("cardReferenceNo") String cardReferenceNo);
}
