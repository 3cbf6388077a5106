package com.i2c.mcpcc.disputecase.callback;

import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;

/**
 * Told when MCPMethods.fetchDisputeCase has the case detail, with its attachments downloaded.
 */
public interface DisputeCaseCallback {

    void disputeCaseFetchCallback(DisputeDetailResponsePayload disputeDetail, String cardRefNo);
}
