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

-- Spending limits "m_SpendingLimits" (S12): the card's own credit and cash advance limits, and the
-- over-limit opt-in.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_SpendingLimits', 'm_SpendingLimits', 'vc_type_id', '1', NULL),
    ('m_SpendingLimits', 'SpendingLimits', 'vc_type_id', '2', NULL),
    ('m_SpendingLimits', 'SpendingLimits', 'vc_order', '1', NULL),
    ('m_SpendingLimits', 'SpendingLimits', 'vc_class_name', 'com.i2c.mcpcc.spendingLimit.fragments.SpendingLimitsFragment', NULL),
    ('m_SpendingLimits', 'SpendingLimits', 'vc_title_msg_id', 'set_spending_limits', 'msg_id');

INSERT INTO messages (message_id, message_text) VALUES
    ('set_spending_limits', 'Spending Limits'),
    ('set_no_limits', 'This card has no spending limits to set.'),
    ('set_save', 'Save'),
    ('set_info', 'Info'),
    ('set_ask_admin', 'Ask your administrator'),
    ('set_over_limit_desc', 'Allow purchases over my credit limit'),
    ('set_limit_saved', 'Your spending limit was updated.'),
    ('set_limit_too_high', 'Amount too high'),
    ('10224', 'credit limit'),
    ('10227', 'cash advance limit'),
    ('11742', 'The amount cannot be more than your $ChAvailableLimit$ of'),
    ('11770', 'Your $Spending Limit$'),
    ('11771', 'Set your own $Spending Limit$ up to the one your card program allows.'),
    ('13201', 'No credit limit');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('SpendingLimits', 'creditLimitContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('SpendingLimits', 'cashAdvanceLimitContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('SpendingLimits', 'creditLimitInnerContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('SpendingLimits', 'cashAdvanceLimitInnerContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('SpendingLimits', 'olContainerWgt', 'vc_widget_id', 'ContainerWgt', NULL),
    ('SpendingLimits', 'creditLimitAmountLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'creditLimitAmountLabel', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'cashAdvanceLimitAmountLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'cashAdvanceLimitAmountLabel', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'overLimitAmountLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'overLimitAmountLabel', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'lblOlDisplayMsg', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'lblOlDescText', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'lblOlDescText', 'lbl_msg_id', 'set_over_limit_desc', 'msg_id'),
    ('SpendingLimits', 'clEditAmountLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'clEditAmountLabel', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'calEditAmountLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimits', 'calEditAmountLabel', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'clEditAmount', 'vc_widget_id', 'NumberInputWgt', NULL),
    ('SpendingLimits', 'clEditAmount', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'calEditAmount', 'vc_widget_id', 'NumberInputWgt', NULL),
    ('SpendingLimits', 'calEditAmount', 'field_type', 'Amount', NULL),
    ('SpendingLimits', 'clEditViewInfoBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'clEditViewInfoBtn', 'btn_msg_id', 'set_info', 'msg_id'),
    ('SpendingLimits', 'calEditViewInfoBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'calEditViewInfoBtn', 'btn_msg_id', 'set_info', 'msg_id'),
    ('SpendingLimits', 'clBtnSave', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'clBtnSave', 'btn_msg_id', 'set_save', 'msg_id'),
    ('SpendingLimits', 'calBtnSave', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'calBtnSave', 'btn_msg_id', 'set_save', 'msg_id'),
    ('SpendingLimits', 'clBtnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'clBtnCancel', 'btn_msg_id', 'set_cancel', 'msg_id'),
    ('SpendingLimits', 'calBtnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'calBtnCancel', 'btn_msg_id', 'set_cancel', 'msg_id'),
    ('SpendingLimits', 'adminBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimits', 'adminBtn', 'btn_msg_id', 'set_ask_admin', 'msg_id'),
    ('SpendingLimits', 'nrfView', 'vc_widget_id', 'NRFWgt', NULL),
    ('SpendingLimits', 'nrfView', 'lbl_msg_id', 'set_no_limits', 'msg_id'),
    ('SpendingLimits', 'olToggle', 'vc_widget_id', 'ToggleBtnWgt', NULL);

-- Dialogs of spending limits (generic_error_dialog; tag 4 takes the message, tag 5 the amount).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('SpendingLimitsSuccess', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimitsSuccess', '1', 'widget_id', '1', NULL),
    ('SpendingLimitsSuccess', '1', 'is_dynamic', '1', NULL),
    ('SpendingLimitsSuccess', '1', 'dynamic_wdgt_order', '1', NULL),
    ('SpendingLimitsSuccess', '1', 'lbl_msg_id', 'set_limit_saved', 'msg_id'),
    ('SpendingLimitsSuccess', '6', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimitsSuccess', '6', 'widget_id', '6', NULL),
    ('SpendingLimitsSuccess', '6', 'is_dynamic', '1', NULL),
    ('SpendingLimitsSuccess', '6', 'dynamic_wdgt_order', '2', NULL),
    ('SpendingLimitsSuccess', '6', 'btn_msg_id', 'set_ok', 'msg_id'),
    ('SpendingLimitsExceedDialogue', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimitsExceedDialogue', '1', 'widget_id', '1', NULL),
    ('SpendingLimitsExceedDialogue', '1', 'is_dynamic', '1', NULL),
    ('SpendingLimitsExceedDialogue', '1', 'dynamic_wdgt_order', '1', NULL),
    ('SpendingLimitsExceedDialogue', '1', 'lbl_msg_id', 'set_limit_too_high', 'msg_id'),
    ('SpendingLimitsExceedDialogue', '4', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimitsExceedDialogue', '4', 'widget_id', '4', NULL),
    ('SpendingLimitsExceedDialogue', '4', 'is_dynamic', '1', NULL),
    ('SpendingLimitsExceedDialogue', '4', 'dynamic_wdgt_order', '2', NULL),
    ('SpendingLimitsExceedDialogue', '5', 'vc_widget_id', 'LabelWgt', NULL),
    ('SpendingLimitsExceedDialogue', '5', 'field_type', 'Amount', NULL),
    ('SpendingLimitsExceedDialogue', '5', 'widget_id', '5', NULL),
    ('SpendingLimitsExceedDialogue', '5', 'is_dynamic', '1', NULL),
    ('SpendingLimitsExceedDialogue', '5', 'dynamic_wdgt_order', '3', NULL),
    ('SpendingLimitsExceedDialogue', '6', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SpendingLimitsExceedDialogue', '6', 'widget_id', '6', NULL),
    ('SpendingLimitsExceedDialogue', '6', 'is_dynamic', '1', NULL),
    ('SpendingLimitsExceedDialogue', '6', 'dynamic_wdgt_order', '4', NULL),
    ('SpendingLimitsExceedDialogue', '6', 'btn_msg_id', 'set_ok', 'msg_id');

-- Profile privacy "m_ProfilePrivacy" (S17): who sees each part of the profile.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ProfilePrivacy', 'm_ProfilePrivacy', 'vc_type_id', '1', NULL),
    ('m_ProfilePrivacy', 'ManageProfilePrivacy', 'vc_type_id', '2', NULL),
    ('m_ProfilePrivacy', 'ManageProfilePrivacy', 'vc_order', '1', NULL),
    ('m_ProfilePrivacy', 'ManageProfilePrivacy', 'vc_class_name', 'com.i2c.mcpcc.profileprivacy.fragments.ManageProfilePrivacy', NULL),
    ('m_ProfilePrivacy', 'ManageProfilePrivacy', 'vc_title_msg_id', 'set_profile_privacy', 'msg_id');

INSERT INTO messages (message_id, message_text) VALUES
    ('set_profile_privacy', 'Profile Privacy'),
    ('set_everyone', 'Everyone'),
    ('set_only_me', 'Only me'),
    ('set_customize', 'Customize'),
    ('set_public', 'Public'),
    ('set_private', 'Private'),
    ('set_privacy_saved', 'Your privacy settings were saved.'),
    ('216', 'Email address'),
    ('10380', 'The email address on your profile.'),
    ('10818', 'Profile picture'),
    ('10819', 'The picture on your profile.'),
    ('10820', 'Basic information'),
    ('10821', 'Your name; always shown.'),
    ('10822', 'Address'),
    ('10823', 'Your mailing address.'),
    ('10824', 'Phone number'),
    ('10825', 'Your mobile number.'),
    ('10826', 'Additional information'),
    ('10827', 'Anything else on your profile.'),
    ('10831', 'You choose who sees each part of your profile.'),
    ('10832', 'Everyone can see your profile.'),
    ('10833', 'Only you can see your profile.');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ManageProfilePrivacy', 'mainAccessPublic', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'mainAccessPublic', 'btn_msg_id', 'set_everyone', 'msg_id'),
    ('ManageProfilePrivacy', 'mainAccessPrivate', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'mainAccessPrivate', 'btn_msg_id', 'set_only_me', 'msg_id'),
    ('ManageProfilePrivacy', 'mainAccessCustom', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'mainAccessCustom', 'btn_msg_id', 'set_customize', 'msg_id'),
    ('ManageProfilePrivacy', 'infoWgt', 'vc_widget_id', 'InfoWgt', NULL),
    ('ManageProfilePrivacy', 'infoWgt', 'bg_color', '#E8F0FE', NULL),
    ('ManageProfilePrivacy', 'privacyTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfilePrivacy', 'privacyDetail', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageProfilePrivacy', 'othersPublic', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'othersPublic', 'btn_msg_id', 'set_public', 'msg_id'),
    ('ManageProfilePrivacy', 'othersPrivate', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'othersPrivate', 'btn_msg_id', 'set_private', 'msg_id'),
    ('ManageProfilePrivacy', 'savePrivacyBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageProfilePrivacy', 'savePrivacyBtn', 'btn_msg_id', 'set_save', 'msg_id'),
    ('ProfilePrivacySuccessDialog', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('ProfilePrivacySuccessDialog', '1', 'widget_id', '1', NULL),
    ('ProfilePrivacySuccessDialog', '1', 'is_dynamic', '1', NULL),
    ('ProfilePrivacySuccessDialog', '1', 'dynamic_wdgt_order', '1', NULL),
    ('ProfilePrivacySuccessDialog', '1', 'lbl_msg_id', 'set_privacy_saved', 'msg_id'),
    ('ProfilePrivacySuccessDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ProfilePrivacySuccessDialog', '4', 'widget_id', '4', NULL),
    ('ProfilePrivacySuccessDialog', '4', 'is_dynamic', '1', NULL),
    ('ProfilePrivacySuccessDialog', '4', 'dynamic_wdgt_order', '2', NULL),
    ('ProfilePrivacySuccessDialog', '4', 'btn_msg_id', 'set_ok', 'msg_id');

-- Geographic restrictions "m_GeoRestrictions" (S11): tiles that open domestic restrictions and
-- travel plans, each shown when the server turns it on. Travel plans "m_TravelPlans" (S10).

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_GeoRestrictions', 'm_GeoRestrictions', 'vc_type_id', '1', NULL),
    ('m_GeoRestrictions', 'GeoRestrictions', 'vc_type_id', '2', NULL),
    ('m_GeoRestrictions', 'GeoRestrictions', 'vc_order', '1', NULL),
    ('m_GeoRestrictions', 'GeoRestrictions', 'vc_class_name', 'com.i2c.mcpcc.georestrictions.fragments.GeoRestrictions', NULL),
    ('m_GeoRestrictions', 'GeoRestrictions', 'vc_title_msg_id', 'set_geo_restrictions', 'msg_id'),
    ('m_TravelPlans', 'm_TravelPlans', 'vc_type_id', '1', NULL),
    ('m_TravelPlans', 'TravelPlans', 'vc_type_id', '2', NULL),
    ('m_TravelPlans', 'TravelPlans', 'vc_order', '1', NULL),
    ('m_TravelPlans', 'TravelPlans', 'vc_class_name', 'com.i2c.mcpcc.travelPlans.fragments.TravelPlans', NULL),
    ('m_TravelPlans', 'TravelPlans', 'vc_title_msg_id', 'set_travel_plans', 'msg_id');

INSERT INTO messages (message_id, message_text) VALUES
    ('set_geo_restrictions', 'Geographic Restrictions'),
    ('set_domestic_restrictions', 'Domestic restrictions'),
    ('set_travel_plans', 'Travel plans'),
    ('set_add_travel_plan', 'Add travel plan'),
    ('set_travel_history', 'History');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('GeoRestrictions', 'SpendingLmtsbg', 'vc_widget_id', 'ContainerWgt', NULL),
    ('GeoRestrictions', 'SpendingLmtsbg', 'is_visible', '0', NULL),
    ('GeoRestrictions', 'travelContainer', 'vc_widget_id', 'ContainerWgt', NULL),
    ('GeoRestrictions', 'travelContainer', 'is_visible', '0', NULL),
    ('GeoRestrictions', 'domesticTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('GeoRestrictions', 'domesticTitle', 'lbl_msg_id', 'set_domestic_restrictions', 'msg_id'),
    ('GeoRestrictions', 'travelTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('GeoRestrictions', 'travelTitle', 'lbl_msg_id', 'set_travel_plans', 'msg_id'),
    ('TravelPlans', 'addTravelPlansBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('TravelPlans', 'addTravelPlansBtn', 'btn_msg_id', 'set_add_travel_plan', 'msg_id'),
    ('TravelPlans', 'btnToggle', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('TravelPlans', 'travelPlansTab', 'vc_widget_id', 'ButtonWgt', NULL),
    ('TravelPlans', 'travelPlansTab', 'btn_msg_id', 'set_travel_plans', 'msg_id'),
    ('TravelPlans', 'travelHistoryTab', 'vc_widget_id', 'ButtonWgt', NULL),
    ('TravelPlans', 'travelHistoryTab', 'btn_msg_id', 'set_travel_history', 'msg_id');
