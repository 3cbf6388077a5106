package com.i2c.mcpcc.transfer.api;

import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface TransferDetailApi {

    /**
     * The caller supplies every request field and key through the map.
     */
    @e_2
    @n_2("viewTransferDetail.action")
    d<ServerResponse<TransferEditDetailsModel>> fetchTransferDetail(@p.b0.d Map<String, String> requestBody);

}
