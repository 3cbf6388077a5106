-- ==== Online account creation (task m_UserRegistration; core.sql holds its form): the user
-- id's availability, checked when the field is left or on Create Account once the card check sends
-- usrAvlblAlwd "Y" (the check runs at the toggle's special state 4, which typing an id sets; a taken
-- id shows "Taken", a free one "Free"); the captcha page that follows once the server asks for one
-- (SetupAccountCaptcha: 4 the captcha, 5 Next), and the page shown when the activation answer says
-- userCreationBlocked "Y" (UserCreationBlocked). ====

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('usr_reg_uid_free', 'Free'),
    ('usr_reg_uid_check', 'Check'),
    ('usr_reg_uid_taken', 'Taken'),
    ('usr_reg_captcha_title', 'Are you a person?'),
    ('usr_reg_captcha_detail', 'In each row pick the character of the code, then tap Next.'),
    ('usr_reg_captcha_error', 'Pick one character in each row.'),
    ('usr_reg_next', 'Next'),
    ('usr_reg_blocked_title', 'Online account not available'),
    ('usr_reg_blocked', 'An online account cannot be created for this card. Please call customer service.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_UserRegistration', 'SetupAccountCaptcha', 'vc_type_id', '2', NULL),
    ('m_UserRegistration', 'SetupAccountCaptcha', 'vc_order', '3', NULL),
    ('m_UserRegistration', 'SetupAccountCaptcha', 'vc_class_name', 'com.i2c.mcpcc.setupaccountinformation.fragments.SetupAccountCaptcha', NULL),
    ('m_UserRegistration', 'SetupAccountCaptcha', 'vc_title_msg_id', 'usr_reg_captcha_title', 'msg_id'),
    ('m_UserRegistration', 'UserCreationBlocked', 'vc_type_id', '2', NULL),
    ('m_UserRegistration', 'UserCreationBlocked', 'vc_order', '4', NULL),
    ('m_UserRegistration', 'UserCreationBlocked', 'vc_class_name', 'com.i2c.mcpcc.setupaccountinformation.fragments.UserCreationBlocked', NULL),
    ('m_UserRegistration', 'UserCreationBlocked', 'vc_title_msg_id', 'usr_reg_blocked_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('SetUpAccountInformation', '2', 'show_toggle', '1', NULL),
    ('SetUpAccountInformation', '2', 'toggle_states', '00111', NULL),
    ('SetUpAccountInformation', '2', 'toggle_states_types', '11111', NULL),
    ('SetUpAccountInformation', '2', 'toggle_text_values', 'usr_reg_uid_check,usr_reg_uid_check,usr_reg_uid_check,usr_reg_uid_free,usr_reg_uid_taken', NULL),
    ('SetUpAccountInformation', '2', 'toggle_images_values', 'ic_default,ic_default,ic_default,ic_default,ic_default', NULL),
    ('SetUpAccountInformation', '2', 'toggle_text_color', '#1F4E8C,#1F4E8C,#1F4E8C,#1F4E8C,#1F4E8C', NULL),
    ('SetUpAccountInformation', '2', 'toggle_click_type', '00000', NULL),
    ('SetUpAccountInformation', '2', 'toggle_action_type', '00000', NULL),
    ('SetupAccountCaptcha', '2', 'vc_widget_id', 'LabelWgt', NULL),
    ('SetupAccountCaptcha', '2', 'widget_id', '2', NULL),
    ('SetupAccountCaptcha', '2', 'is_dynamic', '1', NULL),
    ('SetupAccountCaptcha', '2', 'dynamic_wdgt_order', '1', NULL),
    ('SetupAccountCaptcha', '2', 'lbl_msg_id', 'usr_reg_captcha_detail', 'msg_id'),
    ('SetupAccountCaptcha', '4', 'vc_widget_id', 'CaptchaWgt', NULL),
    ('SetupAccountCaptcha', '4', 'widget_id', '4', NULL),
    ('SetupAccountCaptcha', '4', 'is_dynamic', '1', NULL),
    ('SetupAccountCaptcha', '4', 'dynamic_wdgt_order', '2', NULL),
    ('SetupAccountCaptcha', '4', 'error_msg', 'usr_reg_captcha_error', 'msg_id'),
    ('SetupAccountCaptcha', '4', 'captcha_selected_fill_color', '#1F4E8C', NULL),
    ('SetupAccountCaptcha', '4', 'captcha_selected_tint_color', '#FFFFFF', NULL),
    ('SetupAccountCaptcha', '4', 'captcha_unselected_fill_color', '#FFFFFF', NULL),
    ('SetupAccountCaptcha', '4', 'captcha_unselected_tint_color', '#1F4E8C', NULL),
    ('SetupAccountCaptcha', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SetupAccountCaptcha', '5', 'widget_id', '5', NULL),
    ('SetupAccountCaptcha', '5', 'is_dynamic', '1', NULL),
    ('SetupAccountCaptcha', '5', 'dynamic_wdgt_order', '3', NULL),
    ('SetupAccountCaptcha', '5', 'btn_msg_id', 'usr_reg_next', 'msg_id'),
    ('UserCreationBlocked', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('UserCreationBlocked', '1', 'widget_id', '1', NULL),
    ('UserCreationBlocked', '1', 'is_dynamic', '1', NULL),
    ('UserCreationBlocked', '1', 'dynamic_wdgt_order', '1', NULL),
    ('UserCreationBlocked', '1', 'lbl_msg_id', 'usr_reg_blocked', 'msg_id');
