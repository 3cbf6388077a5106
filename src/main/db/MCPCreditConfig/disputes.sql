-- Disputes (helper "disputes"): the log-dispute module's screens, their widgets and messages.

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('13262', '<p>Disagree with a charge? Tell us which transactions are wrong and why; we look into it and keep you informed of the case.</p>'),
    ('dsp_title', 'Dispute a Transaction'),
    ('dsp_proceed', 'Proceed'),
    ('dsp_cancel', 'Cancel'),
    ('dsp_continue', 'Continue');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_LogDispute', 'm_LogDispute', 'vc_type_id', '1', NULL),
    ('m_LogDispute', 'ClaimResolver', 'vc_type_id', '2', NULL),
    ('m_LogDispute', 'ClaimResolver', 'vc_order', '1', NULL),
    ('m_LogDispute', 'ClaimResolver', 'vc_class_name', 'com.i2c.mcpcc.logdispute.fragments.ClaimResolver', NULL),
    ('m_LogDispute', 'ClaimResolver', 'vc_title_msg_id', 'dsp_title', 'msg_id'),
    ('m_LogDispute', 'DisputeTypeSelection', 'vc_type_id', '2', NULL),
    ('m_LogDispute', 'DisputeTypeSelection', 'vc_order', '2', NULL),
    ('m_LogDispute', 'DisputeTypeSelection', 'vc_class_name', 'com.i2c.mcpcc.logdispute.fragments.DisputeTypeSelection', NULL),
    ('m_LogDispute', 'DisputeTypeSelection', 'vc_title_msg_id', 'dsp_title', 'msg_id'),
    ('m_LogDispute', 'DisputeTransactionsSelection', 'vc_type_id', '2', NULL),
    ('m_LogDispute', 'DisputeTransactionsSelection', 'vc_order', '3', NULL),
    ('m_LogDispute', 'DisputeTransactionsSelection', 'vc_class_name', 'com.i2c.mcpcc.logdispute.fragments.DisputeTransactionsSelection', NULL),
    ('m_LogDispute', 'DisputeTransactionsSelection', 'vc_title_msg_id', 'dsp_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ClaimResolver', 'webKitViewDispute', 'vc_widget_id', 'WebKitWgt', NULL),
    ('ClaimResolver', 'webKitViewDispute', 'widget_id', '1', NULL),
    ('ClaimResolver', 'webKitViewDispute', 'padding_ltrb', '0,0,0,0', NULL),
    ('ClaimResolver', 'btnProceed', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ClaimResolver', 'btnProceed', 'widget_id', '2', NULL),
    ('ClaimResolver', 'btnProceed', 'btn_msg_id', 'dsp_proceed', 'msg_id'),
    ('ClaimResolver', 'btnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ClaimResolver', 'btnCancel', 'widget_id', '3', NULL),
    ('ClaimResolver', 'btnCancel', 'btn_msg_id', 'dsp_cancel', 'msg_id'),
    ('DisputeTypeSelection', 'btnContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('DisputeTypeSelection', 'btnContinue', 'widget_id', '1', NULL),
    ('DisputeTypeSelection', 'btnContinue', 'btn_msg_id', 'dsp_continue', 'msg_id'),
    ('DisputeTypeSelection', 'btnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('DisputeTypeSelection', 'btnCancel', 'widget_id', '2', NULL),
    ('DisputeTypeSelection', 'btnCancel', 'btn_msg_id', 'dsp_cancel', 'msg_id'),
    ('DisputeTypeSelection', 'cbDisputeSelection', 'vc_widget_id', 'ButtonWgt', NULL),
    ('DisputeTypeSelection', 'cbDisputeSelection', 'widget_id', '3', NULL),
    ('DisputeTypeSelection', 'tvTypeDesc', 'vc_widget_id', 'WebKitWgt', NULL),
    ('DisputeTypeSelection', 'tvTypeDesc', 'widget_id', '4', NULL),
    ('DisputeTypeSelection', 'tvTypeDesc', 'padding_ltrb', '0,0,0,0', NULL),
    ('DisputeTypeSelection', 'ivDisputeType', 'vc_widget_id', 'ImageWgt', NULL),
    ('DisputeTypeSelection', 'ivDisputeType', 'widget_id', '5', NULL),
    ('DisputeTypeSelection', 'tvDisputeTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('DisputeTypeSelection', 'tvDisputeTitle', 'widget_id', '6', NULL),
    ('DisputeTypeSelection', 'cvContainerWidget', 'vc_widget_id', 'ContainerWgt', NULL),
    ('DisputeTypeSelection', 'cvContainerWidget', 'widget_id', '7', NULL);
