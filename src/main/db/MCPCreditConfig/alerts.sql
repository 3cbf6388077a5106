-- Alerts part: alerts, promotions and rewards screens (built after MCPCreditConfig.sql).

-- Alerts "m_Alerts": the card's alerts with their channel toggles, and the alert settings.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_Alerts', 'm_Alerts', 'vc_type_id', '1', NULL),
    ('m_Alerts', 'm_Alerts', 'tab_bar_scroll', '1', NULL),
    ('m_Alerts', 'ManageAlerts', 'vc_type_id', '2', NULL),
    ('m_Alerts', 'ManageAlerts', 'vc_order', '1', NULL),
    ('m_Alerts', 'ManageAlerts', 'vc_class_name', 'com.i2c.mcpcc.alerts.fragments.ManageAlerts', NULL),
    ('m_Alerts', 'ManageAlerts', 'vc_title_msg_id', 'alr_title', 'msg_id'),
    ('m_Alerts', 'AlertsSettings', 'vc_type_id', '2', NULL),
    ('m_Alerts', 'AlertsSettings', 'vc_order', '2', NULL),
    ('m_Alerts', 'AlertsSettings', 'vc_class_name', 'com.i2c.mcpcc.alerts.fragments.AlertsSettings', NULL),
    ('m_Alerts', 'AlertsSettings', 'vc_title_msg_id', 'alr_settings', 'msg_id'),
    ('m_Alerts', 'AlertsChangeAmount', 'vc_type_id', '2', NULL),
    ('m_Alerts', 'AlertsChangeAmount', 'vc_order', '3', NULL),
    ('m_Alerts', 'AlertsChangeAmount', 'vc_class_name', 'com.i2c.mcpcc.alerts.fragments.AlertsChangeAmount', NULL),
    ('m_Alerts', 'AlertsChangeAmount', 'vc_title_msg_id', 'alr_title', 'msg_id'),
    ('m_Alerts', 'AlertsMerchantCategory', 'vc_type_id', '2', NULL),
    ('m_Alerts', 'AlertsMerchantCategory', 'vc_order', '4', NULL),
    ('m_Alerts', 'AlertsMerchantCategory', 'vc_class_name', 'com.i2c.mcpcc.alerts.fragments.AlertsMerchantCategory', NULL),
    ('m_Alerts', 'AlertsMerchantCategory', 'vc_title_msg_id', 'alr_title', 'msg_id'),
    ('m_Alerts', 'AlertHistory', 'vc_type_id', '2', NULL),
    ('m_Alerts', 'AlertHistory', 'vc_order', '5', NULL),
    ('m_Alerts', 'AlertHistory', 'vc_class_name', 'com.i2c.mcpcc.alerts.fragments.AlertHistory', NULL),
    ('m_Alerts', 'AlertHistory', 'vc_title_msg_id', 'alr_history', 'msg_id');

INSERT INTO messages (message_id, message_text) VALUES
    ('alr_title', 'Alerts'),
    ('alr_settings', 'Alert settings'),
    ('alr_history', 'Alert history'),
    ('alr_clear', 'Clear'),
    ('alr_sent_by', 'Sent by'),
    ('alr_no_history', 'No alerts were sent for this card.'),
    ('alr_email', 'Email'),
    ('alr_sms', 'SMS'),
    ('alr_push', 'Push'),
    ('alr_ivr', 'Call'),
    ('alr_edit', 'Edit');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ManageAlerts', 'txtAlertTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtAlertDesc', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtAlertFrequencyTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtMerchantCatTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtLimitAlert', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtLimitAlert', 'field_type', 'Amount', NULL),
    ('ManageAlerts', 'editAmountAlertTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtTimezonePaneAlertDesc', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'textHeader', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'tvEmailAddress', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'tvPhoneNumber', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'noAlertsDisclaimer', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageAlerts', 'txtChangePassWarning', 'vc_widget_id', 'HtmlWgt', NULL),
    ('ManageAlerts', 'ivAlertEmailToggle', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'ivAlertEmailToggle', 'btn_msg_id', 'alr_email', 'msg_id'),
    ('ManageAlerts', 'ivAlertSMSToggle', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'ivAlertSMSToggle', 'btn_msg_id', 'alr_sms', 'msg_id'),
    ('ManageAlerts', 'ivAlertPushNotificationToggle', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'ivAlertPushNotificationToggle', 'btn_msg_id', 'alr_push', 'msg_id'),
    ('ManageAlerts', 'ivAlertsIVRToggle', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'ivAlertsIVRToggle', 'btn_msg_id', 'alr_ivr', 'msg_id'),
    ('ManageAlerts', 'btnEditAmount', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'btnEditAmount', 'btn_msg_id', 'alr_edit_amount', 'msg_id'),
    ('ManageAlerts', 'btnEditMerchants', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'btnEditMerchants', 'btn_msg_id', 'alr_edit_merchants', 'msg_id'),
    ('ManageAlerts', 'btnEditFrequency', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'btnEditFrequency', 'btn_msg_id', 'alr_edit_frequency', 'msg_id'),
    ('ManageAlerts', 'btnEditTimezonePane', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageAlerts', 'btnEditTimezonePane', 'btn_msg_id', 'alr_edit_time', 'msg_id'),
    ('ManageAlerts', 'llAmountPane', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'llFrequencyPane', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'llMerchantPane', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'llTimeZonePane', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvNotifyPrimaryAccount', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvNotifyCardMember', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvNotifyBoth', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvMoreInformation', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvAllowCardMemberToEdit', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'cvAdvanceSettingsPane', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageAlerts', 'ivActiveImage', 'vc_widget_id', 'ImageWgt', NULL),
    ('ManageAlerts', 'ivEditInfo', 'vc_widget_id', 'ImageWgt', NULL),
    ('ManageAlerts', 'dividerForDisclaimer', 'vc_widget_id', 'ImageWgt', NULL);


-- The contact details row above the alerts (VC "ContactInfoView").

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ContactInfoView', 'tvEmailAddress', 'vc_widget_id', 'LabelWgt', NULL),
    ('ContactInfoView', 'tvPhoneNumber', 'vc_widget_id', 'LabelWgt', NULL),
    ('ContactInfoView', 'ivEditInfo', 'vc_widget_id', 'ImageWgt', NULL),
    ('ContactInfoView', 'dividerForDisclaimer', 'vc_widget_id', 'SeparatorWgt', NULL);


-- Alert settings: one selector button per option the server offers.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AlertsSettings', 'btnStopPromoAlertToggle', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('AlertsSettings', 'btnStopPromoAlertToggle', 'img_position', 'left', NULL),
    ('AlertsSettings', 'btnStopPromoAlertToggle', 'is_subtitle_visible', '1', NULL);

-- Alert settings' date range sheet ("Hold alerts for a date range"): from and to, each picked on the date wheel.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AlertsSettingDateRangeSelector', 'containerDateFrom', 'vc_widget_id', 'ContainerWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'containerDateTo', 'vc_widget_id', 'ContainerWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'lblFromTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'lblFromTitle', 'lbl_msg_id', 'alr_from', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'lblToTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'lblToTitle', 'lbl_msg_id', 'alr_to', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'lblfromDate', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'lblfromDate', 'btn_msg_id', '575', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'lblToDate', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'lblToDate', 'btn_msg_id', '575', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'selectorDateWidget', 'vc_widget_id', 'MultiColumnSelectorWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'selectorDateWidget', 'date_format', 'MMM dd, yyyy', NULL),
    ('AlertsSettingDateRangeSelector', 'doneBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'doneBtn', 'btn_msg_id', '10643', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'backButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsSettingDateRangeSelector', 'backButton', 'btn_msg_id', 'alr_back', 'msg_id'),
    ('AlertsSettingDateRangeSelector', 'iv_cancel', 'vc_widget_id', 'ImageWgt', NULL);

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('alr_from', 'From'),
    ('alr_to', 'To'),
    ('alr_back', 'Back'),
    ('575', 'Select a date'),
    ('332', 'Ok'),
    ('10643', 'Apply');

-- The alert's amount ("Edit" of an amount alert) and its merchant categories.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AlertsChangeAmount', '1', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('AlertsChangeAmount', '1', 'widget_id', '1', NULL),
    ('AlertsChangeAmount', '1', 'is_dynamic', '1', NULL),
    ('AlertsChangeAmount', '1', 'dynamic_wdgt_order', '1', NULL),
    ('AlertsChangeAmount', '1', 'hint_msg', 'alr_amount', 'msg_id'),
    ('AlertsChangeAmount', '2', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsChangeAmount', '2', 'widget_id', '2', NULL),
    ('AlertsChangeAmount', '2', 'is_dynamic', '1', NULL),
    ('AlertsChangeAmount', '2', 'dynamic_wdgt_order', '2', NULL),
    ('AlertsChangeAmount', '2', 'btn_msg_id', 'alr_save', 'msg_id'),
    ('AlertsMerchantCategory', '1', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertsMerchantCategory', '1', 'widget_id', '1', NULL),
    ('AlertsMerchantCategory', '1', 'is_dynamic', '1', NULL),
    ('AlertsMerchantCategory', '1', 'dynamic_wdgt_order', '1', NULL),
    ('AlertsMerchantCategory', '1', 'btn_msg_id', 'alr_save', 'msg_id');

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('alr_edit_amount', 'Edit amount'),
    ('alr_edit_merchants', 'Edit merchants'),
    ('alr_edit_frequency', 'Edit frequency'),
    ('alr_edit_time', 'Edit time'),
    ('10585', 'SMS'),
    ('10586', 'Push'),
    ('10720', 'Call'),
    ('alr_amount', 'Alert amount'),
    ('alr_save', 'Save');

-- Alert history: the search bar, the empty view and the list's loader.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AlertHistory', 'tvSearchedText', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', 'btnClearText', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AlertHistory', 'btnClearText', 'btn_msg_id', 'alr_clear', 'msg_id'),
    ('AlertHistory', 'EmptyView', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', 'EmptyView', 'lbl_msg_id', 'alr_no_history', 'msg_id'),
    ('AlertHistory', 'loadingWdgtLoadMore', 'vc_widget_id', 'LoadingWgt', NULL),
    ('AlertHistory', 'txtAlertTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', 'txtAlertDesc', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '14', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '14', 'lbl_msg_id', 'alr_sent_by', 'msg_id'),
    ('AlertHistory', '15', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '16', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '16', 'lbl_msg_id', 'alr_email', 'msg_id'),
    ('AlertHistory', '17', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '18', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '18', 'lbl_msg_id', 'alr_sms', 'msg_id'),
    ('AlertHistory', '19', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '20', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '20', 'lbl_msg_id', 'alr_push', 'msg_id'),
    ('AlertHistory', '21', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '22', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertHistory', '22', 'lbl_msg_id', 'alr_ivr', 'msg_id'),
    ('AlertDetailView', 'tvAlertDateTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertDetailView', 'tvHeaderTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertDetailView', 'tvHeaderValue', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertDetailView', 'divider', 'vc_widget_id', 'SeparatorWgt', NULL),
    ('AlertDetailView', 'tvDescriptionTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlertDetailView', 'tvDescriptionValue', 'vc_widget_id', 'LabelWgt', NULL);

-- Alert history's menu buttons: Filter (left) and Search (right), shown by AlertHistory once the
-- history loads; the filter's channels and periods come with the history (channelsList, AlertHistoryPeriod)
-- and go back under the request fields they fill.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_Alerts', 'AlertHistory', 'lft_menu_btn_tag', 'Filter', NULL),
    ('m_Alerts', 'AlertHistory', 'lft_menu_btn_visibility', '0', 'value'),
    ('m_Alerts', 'AlertHistory', 'lft_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_Alerts', 'AlertHistory', 'lft_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_Alerts', 'AlertHistory', 'ryt_menu_btn_tag', 'Search', NULL),
    ('m_Alerts', 'AlertHistory', 'ryt_menu_btn_visibility', '0', 'value'),
    ('m_Alerts', 'AlertHistory', 'ryt_menu_btn_active_img', 'ic_act_menu_active', NULL),
    ('m_Alerts', 'AlertHistory', 'ryt_menu_btn_inactive_img', 'ic_act_menu_inactive', NULL),
    ('m_Alerts', 'AlertHistory', 'filter_vcs', 'AlrFilterChannel,AlrFilterPeriod', NULL),
    ('m_Alerts', 'AlertHistory', 'filter_title_msg_ids', 'alr_filter_channel,alr_filter_period', NULL),
    ('m_Alerts', 'AlertHistory', 'filter_sources', 'channelsList,AlertHistoryPeriod', NULL),
    ('m_Alerts', 'AlertHistory', 'filter_placeholders', 'alertHistoryReq.selectedChannelList,alertHistoryReq.dateDuration', NULL);
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AlrFilterChannel', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlrFilterChannel', 'title', 'widget_id', '1', NULL),
    ('AlrFilterChannel', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('AlrFilterChannel', 'selector', 'widget_id', '2', NULL),
    ('AlrFilterPeriod', 'title', 'vc_widget_id', 'LabelWgt', NULL),
    ('AlrFilterPeriod', 'title', 'widget_id', '1', NULL),
    ('AlrFilterPeriod', 'selector', 'vc_widget_id', 'CheckedSelectorWgt', NULL),
    ('AlrFilterPeriod', 'selector', 'widget_id', '2', NULL);
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('alr_filter_channel', 'Sent by'),
    ('alr_filter_period', 'Period'),
    ('10132', 'SMS'),
    ('10856', 'Alert history'),
    ('10518', 'Search results'),
    ('10971', 'Search alerts'),
    ('10724', 'Close search');
