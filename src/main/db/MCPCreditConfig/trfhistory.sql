-- Transfer history and scheduled transfers (after transfers.sql): the round Filter (the vertical filter
-- of type, status, period and, for scheduled ones, frequency; its lists come from the server) and More
-- -> Search, whose results page (a page out of the module's navigation, as the runs page) shows the history's own rows; a recurring transfer's runs page.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TransferHistory', 'TransferHistory', 'filter_vcs', 'TrfFilter,TrfFilter,TrfFilter', NULL),
    ('m_TransferHistory', 'TransferHistory', 'filter_title_msg_ids', 'trf_sch_type,bp_status,alr_filter_period', NULL),
    ('m_TransferHistory', 'TransferHistory', 'filter_sources', 'TransferType,TransferStatus,TransferPeriod', NULL),
    ('m_TransferHistory', 'TransferHistory', 'filter_placeholders', 'TransferType,TransferStatus,TransferPeriod', NULL),
    ('m_TransferHistory', 'TransferHistorySearchVC', 'vc_type_id', '2', NULL),
    ('m_TransferHistory', 'TransferHistorySearchVC', 'hide_in_navigation', 'HIDE_IN_NAVIGATION', NULL),
    ('m_TransferHistory', 'TransferHistorySearchVC', 'vc_order', '2', NULL),
    ('m_TransferHistory', 'TransferHistorySearchVC', 'vc_class_name', 'com.i2c.mcpcc.trasnferhistory.fragments.TransferHistorySearchVC', NULL),
    ('m_TransferHistory', 'TransferHistorySearchVC', 'vc_title_msg_id', '10518', 'msg_id'),
    ('m_SchTransferHistory', 'SchTransferHistory', 'filter_vcs', 'TrfFilter,TrfFilter,TrfFilter,TrfFilter', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'filter_title_msg_ids', 'trf_sch_type,bp_status,alr_filter_period,trf_frequency', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'filter_sources', 'TransferType,TransferStatus,TransferPeriod,recuringTransFrequencies', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'filter_placeholders', 'TransferType,TransferStatus,TransferPeriod,recuringTransFrequencies', NULL),
    ('m_SchTransferHistory', 'SchTransferHistorySearchVC', 'vc_type_id', '2', NULL),
    ('m_SchTransferHistory', 'SchTransferHistorySearchVC', 'hide_in_navigation', 'HIDE_IN_NAVIGATION', NULL),
    ('m_SchTransferHistory', 'SchTransferHistorySearchVC', 'vc_order', '2', NULL),
    ('m_SchTransferHistory', 'SchTransferHistorySearchVC', 'vc_class_name', 'com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistorySearchVC', NULL),
    ('m_SchTransferHistory', 'SchTransferHistorySearchVC', 'vc_title_msg_id', '10518', 'msg_id'),
    ('m_SchTransferHistory', 'SchRecurringTransferListVC', 'vc_type_id', '2', NULL),
    ('m_SchTransferHistory', 'SchRecurringTransferListVC', 'hide_in_navigation', 'HIDE_IN_NAVIGATION', NULL),
    ('m_SchTransferHistory', 'SchRecurringTransferListVC', 'vc_order', '3', NULL),
    ('m_SchTransferHistory', 'SchRecurringTransferListVC', 'vc_class_name', 'com.i2c.mcpcc.trasnferhistory.fragments.SchRecurringTransferListVC', NULL),
    ('m_SchTransferHistory', 'SchRecurringTransferListVC', 'vc_title_msg_id', 'trf_sch_runs', 'msg_id');

-- The round buttons, shown by the screens once their lists load.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TransferHistory', 'TransferHistory', 'lft_menu_btn_tag', 'Filter', NULL),
    ('m_TransferHistory', 'TransferHistory', 'lft_menu_btn_visibility', '0', 'value'),
    ('m_TransferHistory', 'TransferHistory', 'lft_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_TransferHistory', 'TransferHistory', 'lft_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_menu_btn_tag', 'More', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_menu_btn_visibility', '0', 'value'),
    ('m_TransferHistory', 'TransferHistory', 'ryt_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_sub_menu_btn_tag', 'Search', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_sub_menu_images', 'ic_act_menu_active', NULL),
    ('m_TransferHistory', 'TransferHistory', 'ryt_sub_menu_msgs', 'trf_search', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'lft_menu_btn_tag', 'Filter', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'lft_menu_btn_visibility', '0', 'value'),
    ('m_SchTransferHistory', 'SchTransferHistory', 'lft_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'lft_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_menu_btn_tag', 'More', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_menu_btn_visibility', '0', 'value'),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_sub_menu_btn_tag', 'Search', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_sub_menu_images', 'ic_act_menu_active', NULL),
    ('m_SchTransferHistory', 'SchTransferHistory', 'ryt_sub_menu_msgs', 'trf_search', NULL);

-- A recurring transfer's button to its runs; the search results show the rows of the history they come from.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('SchTransferHistory', 'btnViewDetail', 'btn_msg_id', 'trf_sch_view_runs', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type)
SELECT vc_id || 'SearchVC', widget_identifier, property_id, property_value, value_type FROM vc_widget_properties
WHERE vc_id IN ('TransferHistory', 'SchTransferHistory');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('TrfFilter', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('TrfFilter', 'title', 'widget_id', '1', NULL),
    ('TrfFilter', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('TrfFilter', 'selector', 'widget_id', '2', NULL),
    ('SchRecurringTransferListVC', 'recTransferId', 'vc_widget_id', 'LabelWgt', NULL),
    ('SchRecurringTransferListVC', 'recTransferId', 'widget_id', '1', NULL),
    ('SchRecurringTransferListVC', 'recTransferId', 'source', 'transferidDesc', NULL),
    ('SchRecurringTransferListVC', 'recTransferId', 'field_type', 'Default', NULL),
    ('SchRecurringTransferListVC', 'recTransferStatus', 'vc_widget_id', 'LabelWgt', NULL),
    ('SchRecurringTransferListVC', 'recTransferStatus', 'widget_id', '2', NULL),
    ('SchRecurringTransferListVC', 'recTransferStatus', 'source', 'statusDesc', NULL),
    ('SchRecurringTransferListVC', 'recTransferStatus', 'field_type', 'Default', NULL),
    ('SchRecurringTransferListVC', 'recTransferDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('SchRecurringTransferListVC', 'recTransferDate', 'widget_id', '3', NULL),
    ('SchRecurringTransferListVC', 'recTransferDate', 'source', 'transferDate', NULL),
    ('SchRecurringTransferListVC', 'recTransferDate', 'field_type', 'Default', NULL),
    ('SchRecurringTransferListVC', 'recTransferImage', 'vc_widget_id', 'ImageWgt', NULL),
    ('SchRecurringTransferListVC', 'recTransferImage', 'widget_id', '4', NULL),
    ('SchRecurringTransferListVC', 'recTransferAmount', 'vc_widget_id', 'LabelWgt', NULL),
    ('SchRecurringTransferListVC', 'recTransferAmount', 'widget_id', '5', NULL),
    ('SchRecurringTransferListVC', 'recTransferAmount', 'source', 'transferAmtDesc', NULL),
    ('SchRecurringTransferListVC', 'recTransferAmount', 'field_type', 'Amount', NULL);

-- The type names (TransferSearchFilter.buildDisplayList: Y/N, 1, 2) of the cards' transferTypeOpts.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('trf_search', 'Search'),
    ('trf_frequency', 'Frequency'),
    ('trf_sch_view_runs', 'View the transfers made'),
    ('10597', 'Card to card'),
    ('10589', 'From a bank account'),
    ('10588', 'To a bank account');

