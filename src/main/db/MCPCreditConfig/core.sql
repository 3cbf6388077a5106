-- ==== Sign-in helpers and session jobs (area "Core"): forgot user id, change password, passcode,
-- biometric sign-in settings, other sessions, no-card screen, menus. Shared message ids: OR IGNORE.

-- ---- Forgot user id (task m_ForgotUserId, from the "Forgot?" link of the sign-in screen's
-- user-id field). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_forgot', 'Forgot?'),
    ('core_email', 'E-mail'),
    ('core_sms', 'SMS'),
    ('core_continue', 'Continue'),
    ('core_cancel', 'Cancel'),
    ('core_forgot_user_title', 'Forgot user ID'),
    ('core_forgot_password', 'Forgot your password?'),
    ('10120', 'Check your e-mail'),
    ('10121', 'If your details match our records, we have sent your user ID to your e-mail address.'),
    ('11190', 'Check your phone'),
    ('11191', 'If your details match our records, we have sent your user ID by SMS to your mobile number.'),
    ('11192', 'Request received'),
    ('11193', 'If your details match our records, you will receive your user ID shortly.');

-- The sign-in screen's user-id field shows the "Forgot?" link in its neutral state; a tap calls back
-- the screen, which opens task_forgot_user.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('Login', 'edtUserId', 'show_toggle', '1', NULL),
    ('Login', 'edtUserId', 'toggle_states', '11000', NULL),
    ('Login', 'edtUserId', 'toggle_states_types', '11111', NULL),
    ('Login', 'edtUserId', 'toggle_text_values', 'core_forgot,core_forgot', NULL),
    ('Login', 'edtUserId', 'toggle_images_values', 'ic_default,ic_default', NULL),
    ('Login', 'edtUserId', 'toggle_text_color', '#1F4E8C,#1F4E8C', NULL),
    ('Login', 'edtUserId', 'toggle_click_type', '11000', NULL),
    ('Login', 'edtUserId', 'toggle_action_type', '11000', NULL);

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ForgotUserId', 'm_ForgotUserId', 'vc_type_id', '1', NULL),
    ('m_ForgotUserId', 'ForgotUserIdOptions', 'vc_type_id', '2', NULL),
    ('m_ForgotUserId', 'ForgotUserIdOptions', 'vc_order', '1', NULL),
    ('m_ForgotUserId', 'ForgotUserIdOptions', 'vc_class_name', 'com.i2c.mcpcc.forgotuserid.fragments.ForgotUserIdOptions', NULL),
    ('m_ForgotUserId', 'ForgotUserIdOptions', 'vc_title_msg_id', 'core_forgot_user_title', 'msg_id'),
    ('m_ForgotUserId', 'ForgotUserSuccess', 'vc_type_id', '2', NULL),
    ('m_ForgotUserId', 'ForgotUserSuccess', 'vc_order', '2', NULL),
    ('m_ForgotUserId', 'ForgotUserSuccess', 'vc_class_name', 'com.i2c.mcpcc.forgotuserid.fragments.ForgotUserSuccess', NULL),
    ('m_ForgotUserId', 'ForgotUserSuccess', 'vc_title_msg_id', 'core_forgot_user_title', 'msg_id'),
    ('m_ForgotUserId', 'ForgotUserFailure', 'vc_type_id', '2', NULL),
    ('m_ForgotUserId', 'ForgotUserFailure', 'vc_order', '3', NULL),
    ('m_ForgotUserId', 'ForgotUserFailure', 'vc_class_name', 'com.i2c.mcpcc.forgotuserid.fragments.ForgotUserFailure', NULL),
    ('m_ForgotUserId', 'ForgotUserFailure', 'vc_title_msg_id', 'core_forgot_user_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ForgotUserIdOptions', 'sbwVerChannelsEmailCode', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsEmailCode', 'img_position', 'left', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsEmailCode', 'widget_id', '1', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsEmailCode', 'btn_msg_id', 'core_email', 'msg_id'),
    ('ForgotUserIdOptions', 'sbwVerChannelsSmsCode', 'vc_widget_id', 'SelectorButtonWgt', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsSmsCode', 'img_position', 'left', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsSmsCode', 'widget_id', '2', NULL),
    ('ForgotUserIdOptions', 'sbwVerChannelsSmsCode', 'btn_msg_id', 'core_sms', 'msg_id'),
    ('ForgotUserIdOptions', 'btnVerChannelsContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ForgotUserIdOptions', 'btnVerChannelsContinue', 'widget_id', '3', NULL),
    ('ForgotUserIdOptions', 'btnVerChannelsContinue', 'btn_msg_id', 'core_continue', 'msg_id'),
    ('ForgotUserIdOptions', 'btnVerChannelsCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ForgotUserIdOptions', 'btnVerChannelsCancel', 'widget_id', '4', NULL),
    ('ForgotUserIdOptions', 'btnVerChannelsCancel', 'btn_msg_id', 'core_cancel', 'msg_id'),
    ('ForgotUserSuccess', '5', 'vc_widget_id', 'ImageWgt', NULL),
    ('ForgotUserSuccess', '5', 'widget_id', '5', NULL),
    ('ForgotUserSuccess', '5', 'is_dynamic', '1', NULL),
    ('ForgotUserSuccess', '5', 'dynamic_wdgt_order', '1', NULL),
    ('ForgotUserSuccess', '3', 'vc_widget_id', 'LabelWgt', NULL),
    ('ForgotUserSuccess', '3', 'widget_id', '3', NULL),
    ('ForgotUserSuccess', '3', 'is_dynamic', '1', NULL),
    ('ForgotUserSuccess', '3', 'dynamic_wdgt_order', '2', NULL),
    ('ForgotUserSuccess', '2', 'vc_widget_id', 'LabelWgt', NULL),
    ('ForgotUserSuccess', '2', 'widget_id', '2', NULL),
    ('ForgotUserSuccess', '2', 'is_dynamic', '1', NULL),
    ('ForgotUserSuccess', '2', 'dynamic_wdgt_order', '3', NULL),
    ('ForgotUserSuccess', 'btnForgotUserPassword', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ForgotUserSuccess', 'btnForgotUserPassword', 'widget_id', '6', NULL),
    ('ForgotUserSuccess', 'btnForgotUserPassword', 'btn_msg_id', 'core_forgot_password', 'msg_id');

-- ---- Change password: from the menu (m_ChangePassword) and forced after sign-in (m_frcChgPwd,
-- when the sign-in answer says isPwdChanged "Y"). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_change_pwd_title', 'Change password'),
    ('core_current_pwd', 'Current password'),
    ('core_current_pwd_empty', 'Please enter your current password.'),
    ('core_new_pwd', 'New password'),
    ('core_new_pwd_empty', 'Please enter a new password.'),
    ('core_confirm_pwd', 'Confirm new password'),
    ('core_confirm_pwd_empty', 'Please confirm the new password.'),
    ('core_save', 'Save'),
    ('core_pwd_rule_length', 'At least 8 characters'),
    ('core_pwd_rule_digit', 'At least one digit'),
    ('core_pwd_rule_upper', 'At least one capital letter'),
    ('core_pwd_changed', 'Your password has been changed.'),
    ('core_back_home', 'Back to home'),
    ('10123', 'The new password and its confirmation do not match.'),
    ('10064', 'Please choose a stronger password that meets every rule.'),
    ('12304', 'The new password must differ from the current password.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ChangePassword', 'm_ChangePassword', 'vc_type_id', '1', NULL),
    ('m_ChangePassword', 'ChangePassword', 'vc_type_id', '2', NULL),
    ('m_ChangePassword', 'ChangePassword', 'vc_order', '1', NULL),
    ('m_ChangePassword', 'ChangePassword', 'vc_class_name', 'com.i2c.mcpcc.changepassword.fragments.ChangePassword', NULL),
    ('m_ChangePassword', 'ChangePassword', 'vc_title_msg_id', 'core_change_pwd_title', 'msg_id'),
    ('m_ChangePassword', 'ChangePwdSuccess', 'vc_type_id', '2', NULL),
    ('m_ChangePassword', 'ChangePwdSuccess', 'vc_order', '2', NULL),
    ('m_ChangePassword', 'ChangePwdSuccess', 'vc_class_name', 'com.i2c.mcpcc.changepassword.fragments.ChangePwdSuccess', NULL),
    ('m_ChangePassword', 'ChangePwdSuccess', 'vc_title_msg_id', 'core_change_pwd_title', 'msg_id'),
    ('m_frcChgPwd', 'm_frcChgPwd', 'vc_type_id', '1', NULL),
    ('m_frcChgPwd', 'ChangePassword', 'vc_type_id', '2', NULL),
    ('m_frcChgPwd', 'ChangePassword', 'vc_order', '1', NULL),
    ('m_frcChgPwd', 'ChangePassword', 'vc_class_name', 'com.i2c.mcpcc.changepassword.fragments.ChangePassword', NULL),
    ('m_frcChgPwd', 'ChangePassword', 'vc_title_msg_id', 'core_change_pwd_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ChangePassword', 'expMsgInfo', 'vc_widget_id', 'InfoWgt', NULL),
    ('ChangePassword', 'expMsgInfo', 'widget_id', '1', NULL),
    ('ChangePassword', 'expMsgInfo', 'bg_color', '#FFF4E5', NULL),
    ('ChangePassword', 'expMsgInfo', 'border_color', '#F0A000', NULL),
    ('ChangePassword', 'expMsgInfo', 'border_width', '1', NULL),
    ('ChangePassword', 'expMsgInfo', 'corner_radius', '8', NULL),
    ('ChangePassword', 'currentPassword', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('ChangePassword', 'currentPassword', 'widget_id', '2', NULL),
    ('ChangePassword', 'currentPassword', 'lbl_msg_id', 'core_current_pwd', 'msg_id'),
    ('ChangePassword', 'currentPassword', 'hint_msg', 'core_current_pwd', 'msg_id'),
    ('ChangePassword', 'currentPassword', 'is_mandatory', '1', NULL),
    ('ChangePassword', 'currentPassword', 'empty_msg_id', 'core_current_pwd_empty', 'msg_id'),
    ('ChangePassword', 'currentPassword', 'secure_input', '1', NULL),
    ('ChangePassword', 'newPassword', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('ChangePassword', 'newPassword', 'widget_id', '3', NULL),
    ('ChangePassword', 'newPassword', 'lbl_msg_id', 'core_new_pwd', 'msg_id'),
    ('ChangePassword', 'newPassword', 'hint_msg', 'core_new_pwd', 'msg_id'),
    ('ChangePassword', 'newPassword', 'is_mandatory', '1', NULL),
    ('ChangePassword', 'newPassword', 'empty_msg_id', 'core_new_pwd_empty', 'msg_id'),
    ('ChangePassword', 'newPassword', 'secure_input', '1', NULL),
    ('ChangePassword', 'newPasswordStrength', 'vc_widget_id', 'PasswordWgt', NULL),
    ('ChangePassword', 'newPasswordStrength', 'widget_id', '4', NULL),
    ('ChangePassword', 'newPasswordStrength', 'rule_symbol', '•,•,•', NULL),
    ('ChangePassword', 'newPasswordStrength', 'rule_desc', 'core_pwd_rule_length,core_pwd_rule_digit,core_pwd_rule_upper', NULL),
    ('ChangePassword', 'newPasswordStrength', 'rule_regex_android', '^.{8,}$ ^.*[0-9].*$ ^.*[A-Z].*$', NULL),
    ('ChangePassword', 'confirmPassword', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('ChangePassword', 'confirmPassword', 'widget_id', '5', NULL),
    ('ChangePassword', 'confirmPassword', 'lbl_msg_id', 'core_confirm_pwd', 'msg_id'),
    ('ChangePassword', 'confirmPassword', 'hint_msg', 'core_confirm_pwd', 'msg_id'),
    ('ChangePassword', 'confirmPassword', 'is_mandatory', '1', NULL),
    ('ChangePassword', 'confirmPassword', 'empty_msg_id', 'core_confirm_pwd_empty', 'msg_id'),
    ('ChangePassword', 'confirmPassword', 'secure_input', '1', NULL),
    ('ChangePassword', 'changePwdSaveBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ChangePassword', 'changePwdSaveBtn', 'widget_id', '6', NULL),
    ('ChangePassword', 'changePwdSaveBtn', 'btn_msg_id', 'core_save', 'msg_id'),
    ('ChangePassword', 'changePwdCancelBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ChangePassword', 'changePwdCancelBtn', 'widget_id', '7', NULL),
    ('ChangePassword', 'changePwdCancelBtn', 'btn_msg_id', 'core_cancel', 'msg_id'),
    -- Password changed (ChangePwdSuccess): its text and the button back (tag "3").
    ('ChangePwdSuccess', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('ChangePwdSuccess', '1', 'widget_id', '1', NULL),
    ('ChangePwdSuccess', '1', 'is_dynamic', '1', NULL),
    ('ChangePwdSuccess', '1', 'dynamic_wdgt_order', '1', NULL),
    ('ChangePwdSuccess', '1', 'lbl_msg_id', 'core_pwd_changed', 'msg_id'),
    ('ChangePwdSuccess', '3', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ChangePwdSuccess', '3', 'widget_id', '3', NULL),
    ('ChangePwdSuccess', '3', 'is_dynamic', '1', NULL),
    ('ChangePwdSuccess', '3', 'dynamic_wdgt_order', '2', NULL),
    ('ChangePwdSuccess', '3', 'btn_msg_id', 'core_back_home', 'msg_id'),
    -- After a forced change (EnforcePwdSuccessDialog): its text and continue button "4".
    ('EnforcePwdSuccessDialog', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('EnforcePwdSuccessDialog', '1', 'widget_id', '1', NULL),
    ('EnforcePwdSuccessDialog', '1', 'is_dynamic', '1', NULL),
    ('EnforcePwdSuccessDialog', '1', 'dynamic_wdgt_order', '1', NULL),
    ('EnforcePwdSuccessDialog', '1', 'lbl_msg_id', 'core_pwd_changed', 'msg_id'),
    ('EnforcePwdSuccessDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('EnforcePwdSuccessDialog', '4', 'widget_id', '4', NULL),
    ('EnforcePwdSuccessDialog', '4', 'is_dynamic', '1', NULL),
    ('EnforcePwdSuccessDialog', '4', 'dynamic_wdgt_order', '2', NULL),
    ('EnforcePwdSuccessDialog', '4', 'btn_msg_id', 'core_continue', 'msg_id');

-- ---- No card (task m_NoCardFound, opened after a sign-in that brings no card). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('198', 'My cards'),
    ('core_no_cards_title', 'No cards yet'),
    ('10874', 'No card is linked to your profile yet. Please contact customer service to add one.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_NoCardFound', 'm_NoCardFound', 'vc_type_id', '1', NULL),
    ('m_NoCardFound', 'NoCardFound', 'vc_type_id', '2', NULL),
    ('m_NoCardFound', 'NoCardFound', 'vc_order', '1', NULL),
    ('m_NoCardFound', 'NoCardFound', 'vc_class_name', 'com.i2c.mcpcc.nocardfound.NoCardFound', NULL),
    ('m_NoCardFound', 'NoCardFound', 'vc_title_msg_id', '198', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('NoCardFound', 'ivAppLogo', 'vc_widget_id', 'ImageWgt', NULL),
    ('NoCardFound', 'ivAppLogo', 'widget_id', '1', NULL),
    ('NoCardFound', 'nrfNoCards', 'vc_widget_id', 'NRFWgt', NULL),
    ('NoCardFound', 'nrfNoCards', 'widget_id', '2', NULL),
    ('NoCardFound', 'nrfNoCards', 'title_lbl_msg_id', 'core_no_cards_title', 'msg_id'),
    ('NoCardFound', 'nrfNoCards', 'lbl_msg_id', '10874', 'msg_id');

-- ---- Other sessions (task m_ConUserSes: after a sign-in that lists other sessions, or from the
-- menu). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_sessions_title', 'Active sessions'),
    ('core_sessions_info', 'You are also signed in elsewhere. End the sessions you do not recognise.'),
    ('core_end_all', 'End all other sessions'),
    ('core_keep_alive', 'Keep them and continue'),
    ('core_no_sessions', 'You have no other active session.'),
    ('core_user_agent', 'Browser'),
    ('core_device_type', 'Device'),
    ('core_end_session', 'End session'),
    ('core_ok', 'OK'),
    ('11726', 'End this session'),
    ('11874', 'The session was ended.'),
    ('11875', 'All other sessions were ended.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ConUserSes', 'm_ConUserSes', 'vc_type_id', '1', NULL),
    ('m_ConUserSes', 'ManageConSessions', 'vc_type_id', '2', NULL),
    ('m_ConUserSes', 'ManageConSessions', 'vc_order', '1', NULL),
    ('m_ConUserSes', 'ManageConSessions', 'vc_class_name', 'com.i2c.mcpcc.concurrentSession.fragments.ManageConSessions', NULL),
    ('m_ConUserSes', 'ManageConSessions', 'vc_title_msg_id', 'core_sessions_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ManageConSessions', 'tvSessionInfo', 'vc_widget_id', 'InfoWgt', NULL),
    ('ManageConSessions', 'tvSessionInfo', 'widget_id', '1', NULL),
    ('ManageConSessions', 'tvSessionInfo', 'lbl_msg_id', 'core_sessions_info', 'msg_id'),
    ('ManageConSessions', 'tvSessionInfo', 'bg_color', '#EEF3FA', NULL),
    ('ManageConSessions', 'tvSessionInfo', 'border_color', '#1F4E8C', NULL),
    ('ManageConSessions', 'tvSessionInfo', 'border_width', '1', NULL),
    ('ManageConSessions', 'tvSessionInfo', 'corner_radius', '8', NULL),
    ('ManageConSessions', 'llNoSessionFound', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageConSessions', 'llNoSessionFound', 'widget_id', '2', NULL),
    ('ManageConSessions', 'llNoSessionFound', 'lbl_msg_id', 'core_no_sessions', 'msg_id'),
    ('ManageConSessions', 'btnKillAllSessions', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageConSessions', 'btnKillAllSessions', 'widget_id', '3', NULL),
    ('ManageConSessions', 'btnKillAllSessions', 'btn_msg_id', 'core_end_all', 'msg_id'),
    ('ManageConSessions', 'btnKeepAlive', 'vc_widget_id', 'ButtonWgt', NULL),
    ('ManageConSessions', 'btnKeepAlive', 'widget_id', '4', NULL),
    ('ManageConSessions', 'btnKeepAlive', 'btn_msg_id', 'core_keep_alive', 'msg_id'),
    -- One session row (ConcurrentSessionAdapter).
    ('SessionSelectionView', 'img_deviceTypeImg', 'vc_widget_id', 'ImageWgt', NULL),
    ('SessionSelectionView', 'img_deviceTypeImg', 'widget_id', '1', NULL),
    ('SessionSelectionView', 'tvSessionTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvSessionTitle', 'widget_id', '2', NULL),
    ('SessionSelectionView', 'tvSessionDate', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvSessionDate', 'widget_id', '3', NULL),
    ('SessionSelectionView', 'tvSessionTime', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvSessionTime', 'widget_id', '4', NULL),
    ('SessionSelectionView', 'tvIpAddress', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvIpAddress', 'widget_id', '5', NULL),
    ('SessionSelectionView', 'tvUserAgent', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvUserAgent', 'widget_id', '6', NULL),
    ('SessionSelectionView', 'tvUserAgent', 'lbl_msg_id', 'core_user_agent', 'msg_id'),
    ('SessionSelectionView', 'ImgUserAgentValue', 'vc_widget_id', 'ImageWgt', NULL),
    ('SessionSelectionView', 'ImgUserAgentValue', 'widget_id', '7', NULL),
    ('SessionSelectionView', 'tvUserAgentValue', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvUserAgentValue', 'widget_id', '8', NULL),
    ('SessionSelectionView', 'tvDeviceType', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvDeviceType', 'widget_id', '9', NULL),
    ('SessionSelectionView', 'tvDeviceType', 'lbl_msg_id', 'core_device_type', 'msg_id'),
    ('SessionSelectionView', 'ImgDeviceTypeValue', 'vc_widget_id', 'ImageWgt', NULL),
    ('SessionSelectionView', 'ImgDeviceTypeValue', 'widget_id', '10', NULL),
    ('SessionSelectionView', 'tvDeviceTypeValue', 'vc_widget_id', 'LabelWgt', NULL),
    ('SessionSelectionView', 'tvDeviceTypeValue', 'widget_id', '11', NULL),
    ('SessionSelectionView', 'btnKillSession', 'vc_widget_id', 'ButtonWgt', NULL),
    ('SessionSelectionView', 'btnKillSession', 'widget_id', '12', NULL),
    ('SessionSelectionView', 'btnKillSession', 'btn_msg_id', 'core_end_session', 'msg_id'),
    -- The dialog after ending sessions (GenericInfoDialog "KillSessionSuccessDialog"): the message
    -- the screen leaves under success_msg, and OK (tag "4").
    ('KillSessionSuccessDialog', '1', 'vc_widget_id', 'InfoWgt', NULL),
    ('KillSessionSuccessDialog', '1', 'widget_id', '1', NULL),
    ('KillSessionSuccessDialog', '1', 'is_dynamic', '1', NULL),
    ('KillSessionSuccessDialog', '1', 'dynamic_wdgt_order', '1', NULL),
    ('KillSessionSuccessDialog', '1', 'source', 'success_msg', NULL),
    ('KillSessionSuccessDialog', '1', 'bg_color', '#FFFFFF', NULL),
    ('KillSessionSuccessDialog', '1', 'border_color', '#FFFFFF', NULL),
    ('KillSessionSuccessDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('KillSessionSuccessDialog', '4', 'widget_id', '4', NULL),
    ('KillSessionSuccessDialog', '4', 'is_dynamic', '1', NULL),
    ('KillSessionSuccessDialog', '4', 'dynamic_wdgt_order', '2', NULL),
    ('KillSessionSuccessDialog', '4', 'btn_msg_id', 'core_ok', 'msg_id');

-- ---- Passcode (task m_PassCode: from the settings menu, and forced after a sign-in whose answer
-- says enforcePasscode "Y", when the face-lift host leaves PassCodeSettings out). The passcode stays
-- on the device. Task m_PasscodeInternal is the unlock screen alone (PasscodeLock opens it when the
-- signed-in app comes back to the foreground). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_passcode_title', 'Passcode'),
    ('core_passcode_create', 'Create a passcode'),
    ('core_passcode_reenter', 'Re-enter the passcode'),
    ('core_passcode_current', 'Enter your current passcode'),
    ('core_passcode_new', 'Enter a new passcode'),
    ('core_passcode_unlock', 'Enter your passcode'),
    ('core_passcode_on', 'Use a passcode'),
    ('core_passcode_change', 'Change passcode'),
    ('core_passcode_set', 'Your passcode is set.'),
    ('core_passcode_updated', 'Your passcode was changed.'),
    ('core_close', 'Close'),
    ('11500', 'The passcodes do not match. Please try again.'),
    ('11503', 'The passcode is incorrect.'),
    ('11506', 'The passcode is incorrect. Attempts left: $PassCodeAttempts$'),
    ('11624', 'The new passcode must differ from the current one.'),
    ('11626', 'The passcode is incorrect.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES    ('m_PassCode', 'm_PassCode', 'vc_type_id', '1', NULL),
    ('m_PassCode', 'PassCodeSettings', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeSettings', 'vc_order', '1', NULL),
    ('m_PassCode', 'PassCodeSettings', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeSettings', NULL),
    ('m_PassCode', 'PassCodeSettings', 'vc_title_msg_id', 'core_passcode_title', 'msg_id'),
    ('m_PassCode', 'PassCodeEnter', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeEnter', 'vc_order', '2', NULL),
    ('m_PassCode', 'PassCodeEnter', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeEnter', NULL),
    ('m_PassCode', 'PassCodeEnter', 'vc_title_msg_id', 'core_passcode_create', 'msg_id'),
    ('m_PassCode', 'PassCodeReEnter', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeReEnter', 'vc_order', '3', NULL),
    ('m_PassCode', 'PassCodeReEnter', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeReEnter', NULL),
    ('m_PassCode', 'PassCodeReEnter', 'vc_title_msg_id', 'core_passcode_reenter', 'msg_id'),
    ('m_PassCode', 'PassCodeChange', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeChange', 'vc_order', '4', NULL),
    ('m_PassCode', 'PassCodeChange', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeChange', NULL),
    ('m_PassCode', 'PassCodeChange', 'vc_title_msg_id', 'core_passcode_current', 'msg_id'),
    ('m_PassCode', 'PassCodeChange1', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeChange1', 'vc_order', '5', NULL),
    ('m_PassCode', 'PassCodeChange1', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeChange1', NULL),
    ('m_PassCode', 'PassCodeChange1', 'vc_title_msg_id', 'core_passcode_new', 'msg_id'),
    ('m_PassCode', 'PassCodeChange2', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeChange2', 'vc_order', '6', NULL),
    ('m_PassCode', 'PassCodeChange2', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeChange2', NULL),
    ('m_PassCode', 'PassCodeChange2', 'vc_title_msg_id', 'core_passcode_reenter', 'msg_id'),
    ('m_PassCode', 'PassCodeDisable', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeDisable', 'vc_order', '7', NULL),
    ('m_PassCode', 'PassCodeDisable', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeDisable', NULL),
    ('m_PassCode', 'PassCodeDisable', 'vc_title_msg_id', 'core_passcode_current', 'msg_id'),
    ('m_PassCode', 'PassCodeValidate', 'vc_type_id', '2', NULL),
    ('m_PassCode', 'PassCodeValidate', 'vc_order', '8', NULL),
    ('m_PassCode', 'PassCodeValidate', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeValidate', NULL),
    ('m_PassCode', 'PassCodeValidate', 'vc_title_msg_id', 'core_passcode_unlock', 'msg_id'),
    ('m_PassCode', 'PassCodeSet', 'vc_type_id', '3', NULL),
    ('m_PassCode', 'PassCodeSet', 'vc_class_name', 'com.i2c.mobile.base.dialog.GenericInfoDialog', NULL),
    ('m_PassCode', 'PassCodeUpdate', 'vc_type_id', '3', NULL),
    ('m_PassCode', 'PassCodeUpdate', 'vc_class_name', 'com.i2c.mobile.base.dialog.GenericInfoDialog', NULL),
    ('m_PasscodeInternal', 'm_PasscodeInternal', 'vc_type_id', '1', NULL),
    ('m_PasscodeInternal', 'PassCodeValidate', 'vc_type_id', '2', NULL),
    ('m_PasscodeInternal', 'PassCodeValidate', 'vc_order', '1', NULL),
    ('m_PasscodeInternal', 'PassCodeValidate', 'vc_class_name', 'com.i2c.mcpcc.passcode.fragments.PassCodeValidate', NULL),
    ('m_PasscodeInternal', 'PassCodeValidate', 'vc_title_msg_id', 'core_passcode_unlock', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('PassCodeEnter', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeEnter', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeEnter', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeEnter', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeEnter', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeEnter', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_create', 'msg_id'),
    ('PassCodeEnter', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeEnter', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeEnter', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeEnter', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeEnter', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeEnter', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeEnter', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeEnter', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeEnter', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeReEnter', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeReEnter', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeReEnter', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeReEnter', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeReEnter', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeReEnter', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_reenter', 'msg_id'),
    ('PassCodeReEnter', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeReEnter', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeReEnter', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeReEnter', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeReEnter', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeReEnter', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeReEnter', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeReEnter', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeReEnter', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeChange', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeChange', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeChange', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeChange', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeChange', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeChange', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_current', 'msg_id'),
    ('PassCodeChange', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeChange', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeChange', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeChange', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeChange', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeChange', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeChange', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeChange', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeChange', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeChange1', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeChange1', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeChange1', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeChange1', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeChange1', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeChange1', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_new', 'msg_id'),
    ('PassCodeChange1', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeChange1', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeChange1', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeChange1', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeChange1', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeChange1', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeChange1', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeChange1', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeChange1', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeChange2', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeChange2', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeChange2', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeChange2', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeChange2', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeChange2', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_reenter', 'msg_id'),
    ('PassCodeChange2', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeChange2', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeChange2', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeChange2', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeChange2', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeChange2', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeChange2', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeChange2', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeChange2', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeDisable', 'crossButton', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeDisable', 'crossButton', 'widget_id', '1', NULL),
    ('PassCodeDisable', 'crossButton', 'btn_msg_id', 'core_close', 'msg_id'),
    ('PassCodeDisable', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeDisable', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeDisable', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_current', 'msg_id'),
    ('PassCodeDisable', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeDisable', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeDisable', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeDisable', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeDisable', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeDisable', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeDisable', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeDisable', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeDisable', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'vc_widget_id', 'SeparatedInputWgt', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'widget_id', '2', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'lbl_msg_id', 'core_passcode_unlock', 'msg_id'),
    ('PassCodeValidate', 'separatorInputWidget', 'pattern', '#_{4}', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'max_length', '4', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'min_length', '4', NULL),
    ('PassCodeValidate', 'separatorInputWidget', 'hint_color', '#9E9E9E', NULL),
    ('PassCodeValidate', 'keyboardWidget', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('PassCodeValidate', 'keyboardWidget', 'widget_id', '3', NULL),
    ('PassCodeValidate', 'keyboardWidget', 'keyboard_type', 'passcode', NULL),
    ('PassCodeValidate', 'keyboardWidget', 'data_source', '123456789.0<', NULL),
    ('PassCodeValidate', 'keyboardWidget', 'lbl_font_size', '22', NULL),
    ('PassCodeSettings', 'passCodeToggle', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('PassCodeSettings', 'passCodeToggle', 'widget_id', '1', NULL),
    ('PassCodeSettings', 'passCodeToggle', 'lbl_msg_id', 'core_passcode_on', 'msg_id'),
    ('PassCodeSettings', 'changePassCode', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeSettings', 'changePassCode', 'widget_id', '2', NULL),
    ('PassCodeSettings', 'changePassCode', 'btn_msg_id', 'core_passcode_change', 'msg_id'),
    ('PassCodeSet', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('PassCodeSet', '1', 'widget_id', '1', NULL),
    ('PassCodeSet', '1', 'is_dynamic', '1', NULL),
    ('PassCodeSet', '1', 'dynamic_wdgt_order', '1', NULL),
    ('PassCodeSet', '1', 'lbl_msg_id', 'core_passcode_set', 'msg_id'),
    ('PassCodeSet', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeSet', '4', 'widget_id', '4', NULL),
    ('PassCodeSet', '4', 'is_dynamic', '1', NULL),
    ('PassCodeSet', '4', 'dynamic_wdgt_order', '2', NULL),
    ('PassCodeSet', '4', 'btn_msg_id', 'core_ok', 'msg_id'),
    ('PassCodeUpdate', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('PassCodeUpdate', '1', 'widget_id', '1', NULL),
    ('PassCodeUpdate', '1', 'is_dynamic', '1', NULL),
    ('PassCodeUpdate', '1', 'dynamic_wdgt_order', '1', NULL),
    ('PassCodeUpdate', '1', 'lbl_msg_id', 'core_passcode_updated', 'msg_id'),
    ('PassCodeUpdate', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('PassCodeUpdate', '4', 'widget_id', '4', NULL),
    ('PassCodeUpdate', '4', 'is_dynamic', '1', NULL),
    ('PassCodeUpdate', '4', 'dynamic_wdgt_order', '2', NULL),
    ('PassCodeUpdate', '4', 'btn_msg_id', 'core_ok', 'msg_id');

-- ---- Biometric sign-in on/off (task m_TouchID, VC BiometricAuthentication). ----

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_biometric_title', 'Biometric sign-in'),
    ('10148', '$BiometricType$ sign-in is off'),
    ('10179', '$BiometricType$ sign-in is on'),
    ('10149', 'Sign in with your $BiometricType$ instead of your password.'),
    ('10150', 'Anyone whose $BiometricType$ is registered on this device can sign in.'),
    ('13116', 'Biometric sign-in switch'),
    ('2081', 'Biometric sign-in on this device belongs to another user. Sign in as that user to change it.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_TouchID', 'm_TouchID', 'vc_type_id', '1', NULL),
    ('m_TouchID', 'BiometricAuthentication', 'vc_type_id', '2', NULL),
    ('m_TouchID', 'BiometricAuthentication', 'vc_order', '1', NULL),
    ('m_TouchID', 'BiometricAuthentication', 'vc_class_name', 'com.i2c.mcpcc.biometricauthentication.fragments.BiometricAuthentication', NULL),
    ('m_TouchID', 'BiometricAuthentication', 'vc_title_msg_id', 'core_biometric_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('BiometricAuthentication', 'touchIdImage', 'vc_widget_id', 'ImageWgt', NULL),
    ('BiometricAuthentication', 'touchIdImage', 'widget_id', '1', NULL),
    ('BiometricAuthentication', 'touchIdEnableText', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricAuthentication', 'touchIdEnableText', 'widget_id', '2', NULL),
    ('BiometricAuthentication', 'touchIdEnableDesc1', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricAuthentication', 'touchIdEnableDesc1', 'widget_id', '3', NULL),
    ('BiometricAuthentication', 'touchIdEnableDesc2', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricAuthentication', 'touchIdEnableDesc2', 'widget_id', '4', NULL),
    ('BiometricAuthentication', 'touchIdEnableBtn', 'vc_widget_id', 'ToggleBtnWgt', NULL),
    ('BiometricAuthentication', 'touchIdEnableBtn', 'widget_id', '5', NULL);

-- Unlock attempts the passcode screens start again from after a right passcode.
INSERT OR IGNORE INTO app_properties (property_id, property_value) VALUES
    ('passCode_Retries', '3');

-- A menu entry whose feature is not offered yet (task m_ComingSoonMenu, job C2): the notice screen.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('coming_soon_title', 'Coming soon'),
    ('coming_soon_text', 'This feature is coming soon.');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ComingSoonMenu', 'm_ComingSoonMenu', 'vc_type_id', '1', NULL),
    ('m_ComingSoonMenu', 'ComingSoonMenu', 'vc_type_id', '2', NULL),
    ('m_ComingSoonMenu', 'ComingSoonMenu', 'vc_order', '1', NULL),
    ('m_ComingSoonMenu', 'ComingSoonMenu', 'vc_class_name', 'com.i2c.mcpcc.comingsoonmenu.fragments.ComingSoonMenu', NULL),
    ('m_ComingSoonMenu', 'ComingSoonMenu', 'vc_title_msg_id', 'coming_soon_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ComingSoonMenu', 'lblComingSoon', 'vc_widget_id', 'LabelWgt', NULL),
    ('ComingSoonMenu', 'lblComingSoon', 'widget_id', '1', NULL),
    ('ComingSoonMenu', 'lblComingSoon', 'lbl_msg_id', 'coming_soon_text', 'msg_id');

-- The child menu (task m_ChildMenu, job C2): a card dashboard tile whose menu entry has child entries
-- lists them; a child opens its own menu entry.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ChildMenu', 'm_ChildMenu', 'vc_type_id', '1', NULL),
    ('m_ChildMenu', 'ChildMenu', 'vc_type_id', '2', NULL),
    ('m_ChildMenu', 'ChildMenu', 'vc_order', '1', NULL),
    ('m_ChildMenu', 'ChildMenu', 'vc_class_name', 'com.i2c.mcpcc.childmenu.fragments.ChildMenu', NULL);

-- Step-up authentication (task m_AddAuth, job C20): the server answers a request with "AA" and the
-- fields it wants (here the card security code, widget type mblCvv); the request goes again with them.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('core_add_auth_title', 'Confirm it is you'),
    ('core_add_auth_cvv', 'Card security code'),
    ('core_add_auth_cvv_empty', 'Enter the security code on the back of your card.'),
    ('core_add_auth_continue', 'Confirm');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_AddAuth', 'm_AddAuth', 'vc_type_id', '1', NULL),
    ('m_AddAuth', 'UserAdditionalAuth', 'vc_type_id', '2', NULL),
    ('m_AddAuth', 'UserAdditionalAuth', 'vc_order', '1', NULL),
    ('m_AddAuth', 'UserAdditionalAuth', 'vc_class_name', 'com.i2c.mcpcc.UserAdditionalAuthentication.fragments.UserAdditionalAuth', NULL),
    ('m_AddAuth', 'UserAdditionalAuth', 'vc_title_msg_id', 'core_add_auth_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('UserAdditionalAuth', 'btnContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('UserAdditionalAuth', 'btnContinue', 'widget_id', '2', NULL),
    ('UserAdditionalAuth', 'btnContinue', 'btn_msg_id', 'core_add_auth_continue', 'msg_id'),
    ('UserAdditionalAuth', '1', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('UserAdditionalAuth', '1', 'widget_id', '1', NULL),
    ('UserAdditionalAuth', '1', 'is_dynamic', '1', NULL),
    ('UserAdditionalAuth', '1', 'dynamic_wdgt_order', '1', NULL),
    ('UserAdditionalAuth', '1', 'widget_type_id', 'mblCvv', NULL),
    ('UserAdditionalAuth', '1', 'widget_placeholder', 'cardValidationBean.mblCvv', NULL),
    ('UserAdditionalAuth', '1', 'hint_msg', 'core_add_auth_cvv', 'msg_id'),
    ('UserAdditionalAuth', '1', 'lbl_msg_id', 'core_add_auth_cvv', 'msg_id'),
    ('UserAdditionalAuth', '1', 'empty_msg_id', 'core_add_auth_cvv_empty', 'msg_id'),
    ('UserAdditionalAuth', '1', 'is_mandatory', '1', NULL),
    ('UserAdditionalAuth', '1', 'is_visible', '0', NULL),
    ('UserAdditionalAuth', '1', 'min_length', '3', NULL),
    ('UserAdditionalAuth', '1', 'max_length', '4', NULL);

-- The file viewer (task m_FileViewer, job C21): terms a screen links to (MCPBaseFragment.handleTermsAndCondRequest),
-- shown as HTML or a PDF by SharedWebview.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_FileViewer', 'm_FileViewer', 'vc_type_id', '1', NULL),
    ('m_FileViewer', 'SharedWebviewFileViewer', 'vc_type_id', '2', NULL),
    ('m_FileViewer', 'SharedWebviewFileViewer', 'vc_order', '1', NULL),
    ('m_FileViewer', 'SharedWebviewFileViewer', 'vc_class_name', 'com.i2c.mcpcc.view.SharedWebview', NULL);

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('SharedWebviewFileViewer', 'webView', 'vc_widget_id', 'WebKitWgt', NULL),
    ('SharedWebviewFileViewer', 'webView', 'widget_id', '1', NULL),
    ('SharedWebviewFileViewer', 'webView', 'padding_ltrb', '0,0,0,0', NULL),
    ('SharedWebviewFileViewer', 'pdfWebView', 'vc_widget_id', 'WebKitWgt', NULL),
    ('SharedWebviewFileViewer', 'pdfWebView', 'widget_id', '2', NULL),
    ('SharedWebviewFileViewer', 'pdfWebView', 'padding_ltrb', '0,0,0,0', NULL);
