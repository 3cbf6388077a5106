package com.i2c.mcpcc.attachments.callbacks;

import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;

/**
 * What the dispute case screens hand back to the case detail: opening or downloading a document,
 * the info and sign-off dialogs, one transaction's detail or documents, and a transaction's
 * selection for sign-off, withdraw or reopen.
 */
public interface AttachmentCallback {
    void openAttachment(DisputeAttachmentDao attachment);

    void downloadAttachment(String attKey, String fileName);

    void showInfoDialog();

    void showInfoDlg(int position);

    void showAlreadySignOffDialog();

    void showDueDatePassDialog();

    void showDisputeDetail(int position);

    void showAttachments(int position);

    void selectTransaction(int position, boolean isSelected);
}
