-- Settings part: card controls, profile and registration screens (built after MCPCreditConfig.sql).

-- Profile security "m_ProfileSecurity" (S16): restrict sign-in to a home and an office IP address.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ProfileSecurity', 'm_ProfileSecurity', 'vc_type_id', '1', NULL),
    ('m_ProfileSecurity', 'ManageProfileSecurity', 'vc_type_id', '2', NULL),
    ('m_ProfileSecurity', 'ManageProfileSecurity', 'vc_order', '1', NULL),
    ('m_ProfileSecurity', 'ManageProfileSecurity', 'vc_class_name', 'com.i2c.mcpcc.manage_profile.fragments.security.ManageProfileSecurity', NULL),
    ('m_ProfileSecurity', 'ManageProfileSecurity', 'vc_title_msg_id', 'set_profile_security', 'msg_id');

INSERT INTO messages (message_id, message_text) VALUES
    ('set_profile_security', 'Profile Security'),
    ('set_home_network', 'Sign in only from my home network'),
    ('set_office_network', 'Sign in only from my office network'),
    ('set_home_ip', 'Home IP address'),
    ('set_office_ip', 'Office IP address'),
    ('set_ip_invalid', 'Please enter a valid IP address, such as 192.168.1.20.'),
    ('set_save_home_ip', 'Save home IP'),
    ('set_save_office_ip', 'Save office IP'),
    ('set_cancel', 'Cancel'),
    ('set_edit', 'Edit'),
    ('set_ip_saved', 'Your sign-in IP address was saved.'),
    ('set_ok', 'OK');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ManageProfileSecurity', 'homeLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfileSecurity', 'homeLabel', 'lbl_msg_id', 'set_home_network', 'msg_id'),
    ('ManageProfileSecurity', 'officeLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfileSecurity', 'officeLabel', 'lbl_msg_id', 'set_office_network', 'msg_id'),
    ('ManageProfileSecurity', 'homeIP', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfileSecurity', 'officeIP', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfileSecurity', 'homeToggle', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('ManageProfileSecurity', 'officeToggle', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('ManageProfileSecurity', 'homeEditImg', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'homeEditImg', 'btn_msg_id', 'set_edit', 'msg_id'),
    ('ManageProfileSecurity', 'officeEditImg', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'officeEditImg', 'btn_msg_id', 'set_edit', 'msg_id'),
    ('ManageProfileSecurity', 'homeDashedContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageProfileSecurity', 'officeDashedContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('ManageProfileSecurity', 'homeIPInputView', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('ManageProfileSecurity', 'homeIPInputView', 'hint_msg', 'set_home_ip', 'msg_id'),
    ('ManageProfileSecurity', 'homeIPInputView', 'regex_android', '^((25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])\.){3}(25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])$', NULL),
    ('ManageProfileSecurity', 'homeIPInputView', 'error_msg', 'set_ip_invalid', 'msg_id'),
    ('ManageProfileSecurity', 'homeIPInputView', 'is_mandatory', '1', NULL),
    ('ManageProfileSecurity', 'officeIPInputView', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('ManageProfileSecurity', 'officeIPInputView', 'hint_msg', 'set_office_ip', 'msg_id'),
    ('ManageProfileSecurity', 'officeIPInputView', 'regex_android', '^((25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])\.){3}(25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])$', NULL),
    ('ManageProfileSecurity', 'officeIPInputView', 'error_msg', 'set_ip_invalid', 'msg_id'),
    ('ManageProfileSecurity', 'officeIPInputView', 'is_mandatory', '1', NULL),
    ('ManageProfileSecurity', 'homeIPSaveBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'homeIPSaveBtn', 'btn_msg_id', 'set_save_home_ip', 'msg_id'),
    ('ManageProfileSecurity', 'officeIPSaveBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'officeIPSaveBtn', 'btn_msg_id', 'set_save_office_ip', 'msg_id'),
    ('ManageProfileSecurity', 'homeIPCancelBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'homeIPCancelBtn', 'btn_msg_id', 'set_cancel', 'msg_id'),
    ('ManageProfileSecurity', 'officeIPCancelBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfileSecurity', 'officeIPCancelBtn', 'btn_msg_id', 'set_cancel', 'msg_id');

-- Saved dialog of profile security (VC "profileSecuritySuccessDialog", a GenericInfoDialog).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('profileSecuritySuccessDialog', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('profileSecuritySuccessDialog', '1', 'widget_id', '1', NULL),
    ('profileSecuritySuccessDialog', '1', 'is_dynamic', '1', NULL),
    ('profileSecuritySuccessDialog', '1', 'dynamic_wdgt_order', '1', NULL),
    ('profileSecuritySuccessDialog', '1', 'lbl_msg_id', 'set_ip_saved', 'msg_id'),
    ('profileSecuritySuccessDialog', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('profileSecuritySuccessDialog', '5', 'widget_id', '5', NULL),
    ('profileSecuritySuccessDialog', '5', 'is_dynamic', '1', NULL),
    ('profileSecuritySuccessDialog', '5', 'dynamic_wdgt_order', '2', NULL),
    ('profileSecuritySuccessDialog', '5', 'btn_msg_id', 'set_ok', 'msg_id');
