-- Card activity, transaction filters and account statements: the modules' screens,
-- their widgets and messages. Messages are inserted OR IGNORE: an id another block defines keeps its text.

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_title_activity', 'Card Activity'),
    ('act_title_statements', 'Statements'),
    ('act_title_delivery', 'Statement Delivery'),
    ('act_no_transactions', 'No transactions found.'),
    ('act_details', 'Details'),
    ('act_make_payment', 'Make a Payment'),
    ('act_cancel', 'Cancel'),
    ('act_dispute', 'Dispute'),
    ('act_disputed', 'Disputed'),
    ('act_no_statements', 'No statements found.'),
    ('act_edit', 'Edit'),
    ('act_by_email', 'E-mail'),
    ('act_by_mail', 'Mail'),
    ('act_by_fax', 'Fax'),
    ('act_proceed', 'Proceed'),
    ('act_download', 'Download'),
    ('act_already_requested', 'A copy has been ordered.'),
    ('act_remove', 'Remove'),
    ('act_confirm', 'Confirm'),
    ('act_manage_statements', 'Manage statements'),
    ('act_save', 'Save'),
    ('act_status_all', 'All'),
    ('act_status_posted', 'Posted'),
    ('act_status_pending', 'Pending'),
    ('act_select_dispute_type', 'Please choose the type of your dispute.'),
    ('act_dispute_logged', 'Your dispute has been logged. Case number: $CaseNo$.');

INSERT INTO app_properties (property_id, property_value) VALUES
    ('acct_stmt_max_years', '7'),
    ('card_activity_default_duration', 'LAST_SIX_MONTHS'),
    ('acct_stmt_view_opts', '3');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TransHistory', 'm_TransHistory', 'vc_type_id', '1', NULL),
    ('m_TransHistory', 'CardActivity', 'vc_type_id', '2', NULL),
    ('m_TransHistory', 'CardActivity', 'vc_order', '1', NULL),
    ('m_TransHistory', 'CardActivity', 'vc_class_name', 'com.i2c.mcpcc.transactionhistory.fragments.CardActivity', NULL),
    ('m_TransHistory', 'CardActivity', 'vc_title_msg_id', 'act_title_activity', 'msg_id'),
    ('m_AcctStmt', 'm_AcctStmt', 'vc_type_id', '1', NULL),
    ('m_AcctStmt', 'AccountStmt', 'vc_type_id', '2', NULL),
    ('m_AcctStmt', 'AccountStmt', 'vc_order', '1', NULL),
    ('m_AcctStmt', 'AccountStmt', 'vc_class_name', 'com.i2c.mcpcc.statement_delivery.fragments.AccountStmt', NULL),
    ('m_AcctStmt', 'AccountStmt', 'vc_title_msg_id', 'act_title_statements', 'msg_id'),
    ('m_AcctStmt', 'AccountStmtConfirmation', 'vc_type_id', '2', NULL),
    ('m_AcctStmt', 'AccountStmtConfirmation', 'vc_order', '2', NULL),
    ('m_AcctStmt', 'AccountStmtConfirmation', 'vc_class_name', 'com.i2c.mcpcc.statement_delivery.fragments.AccountStmtConfirmation', NULL),
    ('m_AcctStmt', 'AccountStmtConfirmation', 'vc_title_msg_id', 'act_title_statements', 'msg_id'),
    ('m_AcctStmt', 'AccountStmtSuccess', 'vc_type_id', '2', NULL),
    ('m_AcctStmt', 'AccountStmtSuccess', 'vc_order', '3', NULL),
    ('m_AcctStmt', 'AccountStmtSuccess', 'vc_class_name', 'com.i2c.mcpcc.statement_delivery.fragments.AccountStmtSuccess', NULL),
    ('m_AcctStmt', 'AccountStmtSuccess', 'vc_title_msg_id', 'act_title_statements', 'msg_id'),
    ('m_SubStmt', 'm_SubStmt', 'vc_type_id', '1', NULL),
    ('m_SubStmt', 'AccountStmtSubscription', 'vc_type_id', '2', NULL),
    ('m_SubStmt', 'AccountStmtSubscription', 'vc_order', '1', NULL),
    ('m_SubStmt', 'AccountStmtSubscription', 'vc_class_name', 'com.i2c.mcpcc.statement_delivery.fragments.AccountStmtSubscription', NULL),
    ('m_SubStmt', 'AccountStmtSubscription', 'vc_title_msg_id', 'act_title_delivery', 'msg_id');

-- VC CardActivity.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardActivity', 'loadingWdgt', 'vc_widget_id', 'LoadingWgt', NULL),
    ('CardActivity', 'loadingWdgt', 'widget_id', '1', NULL),
    ('CardActivity', 'loadingWdgtLoadMore', 'vc_widget_id', 'LoadingWgt', NULL),
    ('CardActivity', 'loadingWdgtLoadMore', 'widget_id', '2', NULL),
    ('CardActivity', 'emptyViewContainer', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'emptyViewContainer', 'widget_id', '3', NULL),
    ('CardActivity', 'emptyViewContainer', 'lbl_msg_id', 'act_no_transactions', 'msg_id'),
    ('CardActivity', 'creditStatementContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardActivity', 'creditStatementContainer', 'widget_id', '4', NULL),
    ('CardActivity', 'minPaymentDueDetailsBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'minPaymentDueDetailsBtn', 'widget_id', '5', NULL),
    ('CardActivity', 'minPaymentDueDetailsBtn', 'btn_msg_id', 'act_details', 'msg_id'),
    ('CardActivity', 'minPaymentDueTextLbl', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'minPaymentDueTextLbl', 'widget_id', '6', NULL),
    ('CardActivity', 'minPaymentDueDateLbl', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'minPaymentDueDateLbl', 'widget_id', '7', NULL),
    ('CardActivity', 'minPaymentDueAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'minPaymentDueAmount', 'widget_id', '8', NULL),
    ('CardActivity', 'btnMakePayment', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'btnMakePayment', 'widget_id', '9', NULL),
    ('CardActivity', 'btnMakePayment', 'btn_msg_id', 'act_make_payment', 'msg_id'),
    ('CardActivity', 'memberIdContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardActivity', 'memberIdContainer', 'widget_id', '10', NULL),
    ('CardActivity', 'memberId', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'memberId', 'widget_id', '11', NULL),
    ('CardActivity', 'cwDisputeTrans', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardActivity', 'cwDisputeTrans', 'widget_id', '12', NULL),
    ('CardActivity', 'lblCount', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'lblCount', 'widget_id', '13', NULL),
    ('CardActivity', 'btnCancelDisputes', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'btnCancelDisputes', 'widget_id', '14', NULL),
    ('CardActivity', 'btnCancelDisputes', 'btn_msg_id', 'act_cancel', 'msg_id'),
    ('CardActivity', 'btnDisputeSelectedTrans', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'btnDisputeSelectedTrans', 'widget_id', '15', NULL),
    ('CardActivity', 'btnDisputeSelectedTrans', 'btn_msg_id', 'act_dispute', 'msg_id'),
    ('CardActivity', 'containerWdgt', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardActivity', 'containerWdgt', 'widget_id', '16', NULL),
    ('CardActivity', 'txtAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtAmount', 'widget_id', '17', NULL),
    ('CardActivity', 'txtMerchantName', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtMerchantName', 'widget_id', '18', NULL),
    ('CardActivity', 'txtTransactionName', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtTransactionName', 'widget_id', '19', NULL),
    ('CardActivity', 'txtTransactionDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtTransactionDate', 'widget_id', '20', NULL),
    ('CardActivity', 'imgTransactionType', 'vc_widget_id', 'ImageWgt', NULL),
    ('CardActivity', 'imgTransactionType', 'widget_id', '21', NULL),
    ('CardActivity', 'lblDisputed', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'lblDisputed', 'widget_id', '22', NULL),
    ('CardActivity', 'lblDisputed', 'lbl_msg_id', 'act_disputed', 'msg_id'),
    ('CardActivity', 'btnCheckBox', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'btnCheckBox', 'widget_id', '23', NULL),
    ('CardActivity', 'fsDescription', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'fsDescription', 'widget_id', '24', NULL),
    ('CardActivity', 'fsSubtitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'fsSubtitle', 'widget_id', '25', NULL),
    ('CardActivity', 'fsFee', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'fsFee', 'widget_id', '26', NULL),
    ('CardActivity', 'txtDetailedDataLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtDetailedDataLabel', 'widget_id', '27', NULL),
    ('CardActivity', 'txtDetailedDataInformation', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'txtDetailedDataInformation', 'widget_id', '28', NULL),
    ('CardActivity', 'disputeTransactionButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'disputeTransactionButton', 'widget_id', '29', NULL),
    ('CardActivity', 'disputeTransactionButton', 'btn_msg_id', 'act_dispute', 'msg_id'),
    ('CardActivity', 'disputeTransactionButtonNew', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardActivity', 'disputeTransactionButtonNew', 'widget_id', '30', NULL),
    ('CardActivity', 'disputeTransactionButtonNew', 'btn_msg_id', 'act_dispute', 'msg_id'),
    ('CardActivity', 'disputeLine', 'vc_widget_id', 'SeparatorWgt', NULL),
    ('CardActivity', 'disputeLine', 'widget_id', '31', NULL),
    ('CardActivity', 'label', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'label', 'widget_id', '32', NULL),
    ('CardActivity', 'amount', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardActivity', 'amount', 'widget_id', '33', NULL);

-- VC AccountStmt.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmt', 'loadingWgt', 'vc_widget_id', 'LoadingWgt', NULL),
    ('AccountStmt', 'loadingWgt', 'widget_id', '1', NULL),
    ('AccountStmt', 'loadingWgtLoadMore', 'vc_widget_id', 'LoadingWgt', NULL),
    ('AccountStmt', 'loadingWgtLoadMore', 'widget_id', '2', NULL),
    ('AccountStmt', 'lblNoRecordFound', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmt', 'lblNoRecordFound', 'widget_id', '3', NULL),
    ('AccountStmt', 'lblNoRecordFound', 'lbl_msg_id', 'act_no_statements', 'msg_id');

-- VC AccountStmtAddressHeader.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtAddressHeader', 'btnEdit', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtAddressHeader', 'btnEdit', 'widget_id', '1', NULL),
    ('AccountStmtAddressHeader', 'btnEdit', 'btn_msg_id', 'act_edit', 'msg_id');

-- VC AccountStmtCell.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtCell', 'tvFromDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtCell', 'tvFromDate', 'widget_id', '1', NULL),
    ('AccountStmtCell', 'tvToDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtCell', 'tvToDate', 'widget_id', '2', NULL),
    ('AccountStmtCell', 'btnEmailSelection', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('AccountStmtCell', 'btnEmailSelection', 'widget_id', '3', NULL),
    ('AccountStmtCell', 'btnEmailSelection', 'btn_msg_id', 'act_by_email', 'msg_id'),
    ('AccountStmtCell', 'btnMailSelection', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('AccountStmtCell', 'btnMailSelection', 'widget_id', '4', NULL),
    ('AccountStmtCell', 'btnMailSelection', 'btn_msg_id', 'act_by_mail', 'msg_id'),
    ('AccountStmtCell', 'btnFaxSelection', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('AccountStmtCell', 'btnFaxSelection', 'widget_id', '5', NULL),
    ('AccountStmtCell', 'btnFaxSelection', 'btn_msg_id', 'act_by_fax', 'msg_id'),
    ('AccountStmtCell', 'btnProceed', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtCell', 'btnProceed', 'widget_id', '6', NULL),
    ('AccountStmtCell', 'btnProceed', 'btn_msg_id', 'act_proceed', 'msg_id'),
    ('AccountStmtCell', 'btnDownloadStmt', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtCell', 'btnDownloadStmt', 'widget_id', '7', NULL),
    ('AccountStmtCell', 'btnDownloadStmt', 'btn_msg_id', 'act_download', 'msg_id'),
    ('AccountStmtCell', 'tvAlreadyRequested', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtCell', 'tvAlreadyRequested', 'widget_id', '8', NULL),
    ('AccountStmtCell', 'tvAlreadyRequested', 'lbl_msg_id', 'act_already_requested', 'msg_id');

-- VC AccountStmtConfirmation.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtConfirmation', 'tvCardNo', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvCardNo', 'widget_id', '1', NULL),
    ('AccountStmtConfirmation', 'tvFromDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvFromDate', 'widget_id', '2', NULL),
    ('AccountStmtConfirmation', 'emailSeparator', 'vc_widget_id', 'SeparatorWgt', NULL),
    ('AccountStmtConfirmation', 'emailSeparator', 'widget_id', '3', NULL),
    ('AccountStmtConfirmation', 'tvEmailAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvEmailAmount', 'widget_id', '4', NULL),
    ('AccountStmtConfirmation', 'removeEmail', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtConfirmation', 'removeEmail', 'widget_id', '5', NULL),
    ('AccountStmtConfirmation', 'removeEmail', 'btn_msg_id', 'act_remove', 'msg_id'),
    ('AccountStmtConfirmation', 'mailSeparator', 'vc_widget_id', 'SeparatorWgt', NULL),
    ('AccountStmtConfirmation', 'mailSeparator', 'widget_id', '6', NULL),
    ('AccountStmtConfirmation', 'addressLayout', 'vc_widget_id', 'ContainerWgt', NULL),
    ('AccountStmtConfirmation', 'addressLayout', 'widget_id', '7', NULL),
    ('AccountStmtConfirmation', 'tvAddress', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvAddress', 'widget_id', '8', NULL),
    ('AccountStmtConfirmation', 'tvMailAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvMailAmount', 'widget_id', '9', NULL),
    ('AccountStmtConfirmation', 'removeMail', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtConfirmation', 'removeMail', 'widget_id', '10', NULL),
    ('AccountStmtConfirmation', 'removeMail', 'btn_msg_id', 'act_remove', 'msg_id'),
    ('AccountStmtConfirmation', 'faxSeparator', 'vc_widget_id', 'SeparatorWgt', NULL),
    ('AccountStmtConfirmation', 'faxSeparator', 'widget_id', '11', NULL),
    ('AccountStmtConfirmation', 'tvFaxAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvFaxAmount', 'widget_id', '12', NULL),
    ('AccountStmtConfirmation', 'removeFax', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtConfirmation', 'removeFax', 'widget_id', '13', NULL),
    ('AccountStmtConfirmation', 'removeFax', 'btn_msg_id', 'act_remove', 'msg_id'),
    ('AccountStmtConfirmation', 'tvTotalFee', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtConfirmation', 'tvTotalFee', 'widget_id', '14', NULL),
    ('AccountStmtConfirmation', 'btnConfirm', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtConfirmation', 'btnConfirm', 'widget_id', '15', NULL),
    ('AccountStmtConfirmation', 'btnConfirm', 'btn_msg_id', 'act_confirm', 'msg_id'),
    ('AccountStmtConfirmation', 'btnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtConfirmation', 'btnCancel', 'widget_id', '16', NULL),
    ('AccountStmtConfirmation', 'btnCancel', 'btn_msg_id', 'act_cancel', 'msg_id');

-- VC AccountStmtSuccess.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtSuccess', 'tvCardNo', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtSuccess', 'tvCardNo', 'widget_id', '1', NULL),
    ('AccountStmtSuccess', 'tvSuccessMessage', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtSuccess', 'tvSuccessMessage', 'widget_id', '2', NULL),
    ('AccountStmtSuccess', 'btnManageStatements', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtSuccess', 'btnManageStatements', 'widget_id', '3', NULL),
    ('AccountStmtSuccess', 'btnManageStatements', 'btn_msg_id', 'act_manage_statements', 'msg_id');

-- VC AccountStmtSubscription.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtSubscription', 'togglePaperStmt', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('AccountStmtSubscription', 'togglePaperStmt', 'widget_id', '1', NULL),
    ('AccountStmtSubscription', 'togglePaperlessStmt', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('AccountStmtSubscription', 'togglePaperlessStmt', 'widget_id', '2', NULL),
    ('AccountStmtSubscription', 'paperStmtContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('AccountStmtSubscription', 'paperStmtContainer', 'widget_id', '3', NULL),
    ('AccountStmtSubscription', 'paperlessStmtContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('AccountStmtSubscription', 'paperlessStmtContainer', 'widget_id', '4', NULL),
    ('AccountStmtSubscription', 'bswPaperStmtAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtSubscription', 'bswPaperStmtAmount', 'widget_id', '5', NULL),
    ('AccountStmtSubscription', 'bswPaperlessStmtAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtSubscription', 'bswPaperlessStmtAmount', 'widget_id', '6', NULL),
    ('AccountStmtSubscription', 'btnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtSubscription', 'btnCancel', 'widget_id', '7', NULL),
    ('AccountStmtSubscription', 'btnCancel', 'btn_msg_id', 'act_cancel', 'msg_id'),
    ('AccountStmtSubscription', 'btnSave', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtSubscription', 'btnSave', 'widget_id', '8', NULL),
    ('AccountStmtSubscription', 'btnSave', 'btn_msg_id', 'act_save', 'msg_id');


-- Amount labels are formatted as amounts (field_type Amount).
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardActivity', 'txtAmount', 'field_type', 'Amount', NULL),
    ('CardActivity', 'fsFee', 'field_type', 'Amount', NULL),
    ('CardActivity', 'amount', 'field_type', 'Amount', NULL),
    ('CardActivity', 'minPaymentDueAmount', 'field_type', 'Amount', NULL),
    ('AccountStmtConfirmation', 'tvEmailAmount', 'field_type', 'Amount', NULL),
    ('AccountStmtConfirmation', 'tvMailAmount', 'field_type', 'Amount', NULL),
    ('AccountStmtConfirmation', 'tvFaxAmount', 'field_type', 'Amount', NULL),
    ('AccountStmtConfirmation', 'tvTotalFee', 'field_type', 'Amount', NULL),
    ('AccountStmtSubscription', 'bswPaperStmtAmount', 'field_type', 'Amount', NULL),
    ('AccountStmtSubscription', 'bswPaperlessStmtAmount', 'field_type', 'Amount', NULL);

-- A statement row's period, from the row's shared dates.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtCell', 'tvFromDate', 'source', 'fromDate', NULL),
    ('AccountStmtCell', 'tvToDate', 'source', 'toDate', NULL);
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtCell', 'btnEmailSelection', 'img_position', 'left', NULL),
    ('AccountStmtCell', 'btnMailSelection', 'img_position', 'left', NULL),
    ('AccountStmtCell', 'btnFaxSelection', 'img_position', 'left', NULL);

-- Menu buttons: card activity's filter (left) and More (right) with its E-mail and Download
-- buttons; statements' year filter (left) and the paper / paperless choice (right).
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TransHistory', 'CardActivity', 'lft_menu_btn_tag', 'Filter', NULL),
    ('m_TransHistory', 'CardActivity', 'lft_menu_btn_visibility', '1', 'value'),
    ('m_TransHistory', 'CardActivity', 'ryt_menu_btn_tag', 'More', NULL),
    ('m_TransHistory', 'CardActivity', 'ryt_menu_btn_visibility', '1', 'value'),
    ('m_TransHistory', 'CardActivity', 'ryt_sub_menu_btn_tag', 'Email,Download', NULL),
    ('m_TransHistory', 'CardActivity', 'ryt_sub_menu_images', 'ic_mail_address,ic_act_menu_active', NULL),
    ('m_TransHistory', 'CardActivity', 'ryt_sub_menu_msgs', 'act_by_email,act_download', NULL),
    ('m_AcctStmt', 'AccountStmt', 'lft_menu_btn_tag', 'Filter', NULL),
    ('m_AcctStmt', 'AccountStmt', 'lft_menu_btn_visibility', '1', 'value'),
    ('m_AcctStmt', 'AccountStmt', 'ryt_menu_btn_tag', 'Subscription', NULL),
    ('m_AcctStmt', 'AccountStmt', 'ryt_menu_btn_visibility', '0', 'value'),
    ('m_TransHistory', 'CardActivity', 'lft_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_TransHistory', 'CardActivity', 'lft_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_TransHistory', 'CardActivity', 'ryt_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_TransHistory', 'CardActivity', 'ryt_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_AcctStmt', 'AccountStmt', 'lft_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_AcctStmt', 'AccountStmt', 'lft_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_AcctStmt', 'AccountStmt', 'ryt_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_AcctStmt', 'AccountStmt', 'ryt_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL);

-- E-mailed transaction history: the dialogs built from their widgets (is_dynamic rows, by key);
-- row 5 of the success dialog shows the masked address, row 7 closes it.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_email_sent', 'Your transaction history has been sent to'),
    ('act_email_failed', 'Your transaction history could not be sent. Please try again later.'),
    ('act_close', 'Close');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('EmailTransactionSuccess', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('EmailTransactionSuccess', '1', 'widget_id', '1', NULL),
    ('EmailTransactionSuccess', '1', 'is_dynamic', '1', NULL),
    ('EmailTransactionSuccess', '1', 'lbl_msg_id', 'act_email_sent', 'msg_id'),
    ('EmailTransactionSuccess', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('EmailTransactionSuccess', '5', 'widget_id', '5', NULL),
    ('EmailTransactionSuccess', '5', 'is_dynamic', '1', NULL),
    ('EmailTransactionSuccess', '5', 'btn_msg_id', 'act_by_email', 'msg_id'),
    ('EmailTransactionSuccess', '7', 'vc_widget_id', 'ButtonWgt', NULL),
    ('EmailTransactionSuccess', '7', 'widget_id', '7', NULL),
    ('EmailTransactionSuccess', '7', 'is_dynamic', '1', NULL),
    ('EmailTransactionSuccess', '7', 'btn_msg_id', 'act_close', 'msg_id'),
    ('EmailTransactionFailure', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('EmailTransactionFailure', '1', 'widget_id', '1', NULL),
    ('EmailTransactionFailure', '1', 'is_dynamic', '1', NULL),
    ('EmailTransactionFailure', '1', 'lbl_msg_id', 'act_email_failed', 'msg_id'),
    ('EmailTransactionFailure', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('EmailTransactionFailure', '5', 'widget_id', '5', NULL),
    ('EmailTransactionFailure', '5', 'is_dynamic', '1', NULL),
    ('EmailTransactionFailure', '5', 'btn_msg_id', 'act_close', 'msg_id');

-- Statement delivery saved (dialog built from its is_dynamic rows).
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_delivery_saved', 'Your statement delivery choice has been saved.'),
    ('act_ok', 'OK'),
    ('act_paper', 'Paper statements'),
    ('act_paperless', 'Paperless statements');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtSubscriptionSuccess', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountStmtSubscriptionSuccess', '1', 'widget_id', '1', NULL),
    ('AccountStmtSubscriptionSuccess', '1', 'is_dynamic', '1', NULL),
    ('AccountStmtSubscriptionSuccess', '1', 'lbl_msg_id', 'act_delivery_saved', 'msg_id'),
    ('AccountStmtSubscriptionSuccess', '2', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AccountStmtSubscriptionSuccess', '2', 'widget_id', '2', NULL),
    ('AccountStmtSubscriptionSuccess', '2', 'is_dynamic', '1', NULL),
    ('AccountStmtSubscriptionSuccess', '2', 'btn_msg_id', 'act_ok', 'msg_id'),
    ('AccountStmtSubscription', 'togglePaperStmt', 'toggle_on_text', 'act_paper', 'msg_id'),
    ('AccountStmtSubscription', 'togglePaperStmt', 'toggle_off_text', 'act_paper', 'msg_id'),
    ('AccountStmtSubscription', 'togglePaperlessStmt', 'toggle_on_text', 'act_paperless', 'msg_id'),
    ('AccountStmtSubscription', 'togglePaperlessStmt', 'toggle_off_text', 'act_paperless', 'msg_id');

-- Statement copy ordered (AccountStmtSuccess): by mail alone, by e-mail and/or fax, by mail and more.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('10707', 'Your statement will be mailed to your address.'),
    ('10708', 'Your statement will be sent by e-mail or fax.'),
    ('10955', 'Your statement will be sent by e-mail.'),
    ('10516', 'Your statement will be sent by the channels you chose.');

-- Transaction history file types (SelectorFragment "CardFileTypeVC", from Download).
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_file_type', 'Choose a file type'),
    ('act_file_type_done', 'Done');
INSERT INTO source_values (source_name, sort_order, source_value) VALUES
    ('transaction_file_types', 1, 'CSV=CSV'),
    ('transaction_file_types', 2, 'PDF=PDF');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardFileTypeVC', 'containerWgt', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardFileTypeVC', 'containerWgt', 'widget_id', '1', NULL),
    ('CardFileTypeVC', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardFileTypeVC', 'title', 'widget_id', '2', NULL),
    ('CardFileTypeVC', 'title', 'lbl_msg_id', 'act_file_type', 'msg_id'),
    ('CardFileTypeVC', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('CardFileTypeVC', 'selector', 'widget_id', '3', NULL),
    ('CardFileTypeVC', 'selector', 'data_source', 'transaction_file_types', NULL),
    ('CardFileTypeVC', 'doneBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardFileTypeVC', 'doneBtn', 'widget_id', '4', NULL),
    ('CardFileTypeVC', 'doneBtn', 'btn_msg_id', 'act_file_type_done', 'msg_id');

-- Card activity's filters in the vertical filter dialog (filter_type_opts "VerticalFilters"):
-- the dialog Filters (close, clear all, apply) and, per filter, a VC with its "title" label and
-- "selector"; CardActivity names the three filters in the order CardTransactionHelper gives their
-- defaults (status, type, period), with the request field each fills.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_filter_status', 'Status'),
    ('act_filter_type', 'Type'),
    ('act_filter_period', 'Period'),
    ('act_type_all', 'All'),
    ('act_type_debit', 'Debits'),
    ('act_type_credit', 'Credits'),
    ('act_last_six_months', 'Last six months'),
    ('act_previous_year', 'Previous year'),
    ('act_clear_all', 'Clear All'),
    ('act_apply', 'Apply');
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TransHistory', 'CardActivity', 'filter_vcs', 'ActFilterStatus,ActFilterType,ActFilterPeriod', NULL),
    ('m_TransHistory', 'CardActivity', 'filter_title_msg_ids', 'act_filter_status,act_filter_type,act_filter_period', NULL),
    ('m_TransHistory', 'CardActivity', 'filter_sources', 'act_filter_statuses,act_filter_types,act_filter_periods', NULL),
    ('m_TransHistory', 'CardActivity', 'filter_placeholders', 'historyStatementType,debitCreditTrans,transactionDurationCriteria', NULL);
INSERT INTO source_values (source_name, sort_order, source_value) VALUES
    ('act_filter_statuses', 1, 'B=act_status_all'),
    ('act_filter_statuses', 2, 'P=act_status_posted'),
    ('act_filter_statuses', 3, 'A=act_status_pending'),
    ('act_filter_types', 1, 'ALL=act_type_all'),
    ('act_filter_types', 2, 'D=act_type_debit'),
    ('act_filter_types', 3, 'C=act_type_credit'),
    ('act_filter_periods', 1, 'LAST_SIX_MONTHS=act_last_six_months'),
    ('act_filter_periods', 2, 'PREVIOUS_YEAR=act_previous_year');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('Filters', 'closeFilterBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Filters', 'closeFilterBtn', 'widget_id', '1', NULL),
    ('Filters', 'closeFilterBtn', 'btn_msg_id', 'act_close', 'msg_id'),
    ('Filters', 'clearAllFilterBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Filters', 'clearAllFilterBtn', 'widget_id', '2', NULL),
    ('Filters', 'clearAllFilterBtn', 'btn_msg_id', 'act_clear_all', 'msg_id'),
    ('Filters', 'applyFilterBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Filters', 'applyFilterBtn', 'widget_id', '3', NULL),
    ('Filters', 'applyFilterBtn', 'btn_msg_id', 'act_apply', 'msg_id'),
    ('ActFilterStatus', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('ActFilterStatus', 'title', 'widget_id', '1', NULL),
    ('ActFilterStatus', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('ActFilterStatus', 'selector', 'widget_id', '2', NULL),
    ('ActFilterType', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('ActFilterType', 'title', 'widget_id', '1', NULL),
    ('ActFilterType', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('ActFilterType', 'selector', 'widget_id', '2', NULL),
    ('ActFilterPeriod', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('ActFilterPeriod', 'title', 'widget_id', '1', NULL),
    ('ActFilterPeriod', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('ActFilterPeriod', 'selector', 'widget_id', '2', NULL);

-- Statements' year filter in the vertical filter dialog: the years StatementUtil builds,
-- registered under the filter's source; the chosen one comes back under "year".
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_filter_year', 'Year');
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_AcctStmt', 'AccountStmt', 'filter_vcs', 'AcctStmtFilterYear', NULL),
    ('m_AcctStmt', 'AccountStmt', 'filter_title_msg_ids', 'act_filter_year', NULL),
    ('m_AcctStmt', 'AccountStmt', 'filter_sources', 'acct_stmt_years', NULL),
    ('m_AcctStmt', 'AccountStmt', 'filter_placeholders', 'year', NULL);
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AcctStmtFilterYear', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('AcctStmtFilterYear', 'title', 'widget_id', '1', NULL),
    ('AcctStmtFilterYear', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('AcctStmtFilterYear', 'selector', 'widget_id', '2', NULL);

-- Card activity: a transaction's amount with its currency's code; the labels of an
-- expanded transaction's detail rows (id, status, posted date) and the posted and pending statuses.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('10192', 'Transaction ID'),
    ('10193', 'Posted on'),
    ('10201', 'Status'),
    ('10366', 'Pending'),
    ('10367', 'Posted');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardActivity', 'txtAmount', 'currency_code_opts', 'code', NULL);

-- A statement copy's confirmation: the card and the statement's first day from the list's
-- shared data, the mailing address, each channel's fee named by its channel, and the total.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('act_mail_to', 'Mailed to $AddressPlaceHolder$'),
    ('act_email_fee', 'By e-mail $amount'),
    ('act_mail_fee', 'By mail $amount'),
    ('act_fax_fee', 'By fax $amount'),
    ('act_stmt_total_fee', 'Total fee $amount');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountStmtConfirmation', 'tvCardNo', 'source', 'card.fullMaskedCardNo', NULL),
    ('AccountStmtConfirmation', 'tvFromDate', 'source', 'statement.fromDate', NULL),
    ('AccountStmtConfirmation', 'tvAddress', 'lbl_msg_id', 'act_mail_to', 'msg_id'),
    ('AccountStmtConfirmation', 'tvAddress', 'replace_placeholder', '1', NULL),
    ('AccountStmtConfirmation', 'tvEmailAmount', 'amount_display_frmt', 'act_email_fee', 'msg_id'),
    ('AccountStmtConfirmation', 'tvMailAmount', 'amount_display_frmt', 'act_mail_fee', 'msg_id'),
    ('AccountStmtConfirmation', 'tvFaxAmount', 'amount_display_frmt', 'act_fax_fee', 'msg_id'),
    ('AccountStmtConfirmation', 'tvTotalFee', 'amount_display_frmt', 'act_stmt_total_fee', 'msg_id');
