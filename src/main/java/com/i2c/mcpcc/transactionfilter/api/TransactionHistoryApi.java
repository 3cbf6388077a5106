package com.i2c.mcpcc.transactionfilter.api;

import com.i2c.mcpcc.message_center.response.MessageAttachment;
import com.i2c.mcpcc.model.FeeSummaryResponse;
import com.i2c.mcpcc.transactionhistory.model.EmailTransaction;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface TransactionHistoryApi {

    @n_2("enableAccountStmtSubscription.action")
    d<ServerResponse<List<String>>> enableAccountStatementSubscription();

    /**
     * The caller builds the whole filter map. Its keys and values are sent as they are, so key
     * names must match what the server expects.
     */
    @e_2
    @n_2("fetchPaginatedTransactionHistoryAdvance.action")
    d<ServerResponse<List<TransactionHistory>>> fetchPaginatedTransactionHistory(@p.b0.d
                                                                                  Map<String, String> filter);

    @e_2
    @n_2("emailTransactionFile.action")
    d<ServerResponse<EmailTransaction>> emailTransactionFile(@p.b0.d
                                                              Map<String, String> filter);

    @e_2
    @n_2("downloadTransactionFile.action")
    d<ServerResponse<MessageAttachment>> downloadTransactionFile(@p.b0.d
                                                                  Map<String, String> filter);
    /**
     * Unlike the calls above, the fee summary takes only the card reference number, under a dotted
     * name.
     */
    @e_2
    @n_2("fetchFeeSummary.action")
    d<ServerResponse<List<FeeSummaryResponse>>> fetchFeeSummary(@c("feeReqBean.cardReferenceNo") String cardReferenceNo);
}
