-- Config database of the app. The build (tools/Prebuild.java) runs this file through sqlite3
-- into the asset named like the file, "MCPCreditConfig" (the name App gives
-- IConfigurationManager); SQLiteConfigManager copies it into the databases directory and
-- DatabaseHandler reads it.
--
-- value_type tells how property_value is read: 'msg_id' = a message id (widget properties come
-- back as the message text), 'app_property' = an app property name, 'parent_map' = a key of the
-- data the screen shares with its widgets, NULL or 'value' = the value itself.

CREATE TABLE app_properties (
    property_id    TEXT PRIMARY KEY,
    property_value TEXT
);

CREATE TABLE messages (
    message_id   TEXT PRIMARY KEY,
    message_text TEXT
);

-- The screens (view controllers) of each task with their properties: vc_class_name, vc_order,
-- vc_type_id, vc_title_msg_id, parent_vc_id, ...
CREATE TABLE vc_properties (
    sr_no          INTEGER PRIMARY KEY,
    task_id        TEXT,
    vc_id          TEXT NOT NULL,
    property_id    TEXT NOT NULL,
    property_value TEXT,
    value_type     TEXT
);
CREATE INDEX vc_properties_task ON vc_properties (task_id);
CREATE INDEX vc_properties_vc ON vc_properties (vc_id);

-- The widgets of each screen, by the widget_identifier a layout gives its BaseWidgetView, with
-- their properties (vc_widget_id names the widget class, e.g. LabelWgt).
CREATE TABLE vc_widget_properties (
    sr_no             INTEGER PRIMARY KEY,
    vc_id             TEXT NOT NULL,
    widget_identifier TEXT NOT NULL,
    property_id       TEXT NOT NULL,
    property_value    TEXT,
    value_type        TEXT
);
CREATE INDEX vc_widget_properties_vc ON vc_widget_properties (vc_id);

-- Values of named data sources, in order.
CREATE TABLE source_values (
    source_name  TEXT NOT NULL,
    sort_order   INTEGER NOT NULL,
    source_value TEXT
);

-- App properties.
INSERT INTO app_properties (property_id, property_value) VALUES
    ('app_framework_version', '4.0'),
    ('menu_type', '1'),
    ('num_of_columns', '3'),
    ('CacheServiceResponse', 'N'),
    ('Input_widget_style', 'floating_hint');

-- Messages.
INSERT INTO messages (message_id, message_text) VALUES
    ('10147', 'Fingerprint'),
    ('10174', 'fingerprint'),
    ('11546', 'fingerprint impression'),
    ('13139', 'heading'),
    ('13135', 'expanded'),
    ('permission_camera', 'Camera'),
    ('permission_record_audio', 'Microphone'),
    ('permission_write_external_storage', 'Storage'),
    ('permission_read_external_storage', 'Storage');

-- Dashboard menu sheet (VC "BottomMenu", layout fragment_bottom_menu_new): its title label.
INSERT INTO messages (message_id, message_text) VALUES
    ('12980', 'Menu');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('BottomMenu', 'tvTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('BottomMenu', 'tvTitle', 'widget_id', '1', NULL),
    ('BottomMenu', 'tvTitle', 'lbl_msg_id', '12980', 'msg_id'),
    ('BottomMenu', 'tvTitle', 'text_color', '#1A1A1A', NULL),
    ('BottomMenu', 'tvTitle', 'font_size', '18', NULL);

-- Amount keyboard sheet (VC "AmountKeyboard", layout dialog_amount_keyboard, opened by amount
-- inputs whose vc_name names it): the keypad in amount mode, its title and the two buttons.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AmountKeyboard', 'lblTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('AmountKeyboard', 'lblTitle', 'widget_id', '1', NULL),
    ('AmountKeyboard', 'lblTitle', 'font_size', '18', NULL),
    ('AmountKeyboard', 'keyboardView', 'vc_widget_id', 'KeyboardWgt', NULL),
    ('AmountKeyboard', 'keyboardView', 'widget_id', '2', NULL),
    ('AmountKeyboard', 'keyboardView', 'keyboard_type', 'amount', NULL),
    ('AmountKeyboard', 'keyboardView', 'data_source', '123456789.0<', NULL),
    ('AmountKeyboard', 'keyboardView', 'decimal_operator', '.', NULL),
    ('AmountKeyboard', 'keyboardView', 'max_length', '9', NULL),
    ('AmountKeyboard', 'keyboardView', 'lbl_font_size', '22', NULL),
    ('AmountKeyboard', 'keyboardView', 'font_size', '28', NULL),
    ('AmountKeyboard', 'cancel_button', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AmountKeyboard', 'cancel_button', 'widget_id', '3', NULL),
    ('AmountKeyboard', 'cancel_button', 'btn_msg_id', 'Cancel', NULL),
    ('AmountKeyboard', 'done_button', 'vc_widget_id', 'ButtonWgt', NULL),
    ('AmountKeyboard', 'done_button', 'widget_id', '4', NULL),
    ('AmountKeyboard', 'done_button', 'btn_msg_id', 'Done', NULL);


-- ==== Sign-in: the login module's screens, their widgets and messages. ====
-- Messages are inserted OR IGNORE: a shared id another block also defines keeps its first text.

-- Sign-in screens, biometric prompts and the trust-this-device dialog.

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('lgn_user_id', 'User ID'),
    ('lgn_user_id_empty', 'Please enter your user ID.'),
    ('lgn_password', 'Password'),
    ('lgn_password_empty', 'Please enter your password.'),
    ('lgn_sign_in', 'Sign In'),
    ('lgn_biometric_sign_in', 'Sign in with fingerprint'),
    ('lgn_feel_secure', 'Sign in securely to $App_Name$.'),
    ('lgn_new_user', 'New here?'),
    ('lgn_sign_up', 'Sign Up'),
    ('lgn_gift_card_sign_in', 'Sign in with a gift card'),
    ('lgn_continue', 'Continue'),
    ('lgn_card_no', 'Card number'),
    ('lgn_card_no_empty', 'Please enter your card number.'),
    ('lgn_expiry', 'Expiry date (MM/YY)'),
    ('lgn_expiry_empty', 'Please enter the expiry date.'),
    ('lgn_cvv', 'CVV'),
    ('lgn_cvv_empty', 'Please enter the CVV.'),
    ('lgn_trust_device', 'Do you want to trust this device? Next time you sign in from it, we will not ask again.'),
    ('lgn_yes', 'Yes, trust it'),
    ('lgn_no', 'Not now'),
    ('10001', 'Cancel'),
    ('10145', 'Turn on $BiometricType$ sign-in'),
    ('10146', 'Enter your user ID and password once to sign in with $BiometricType$ from now on.'),
    ('10161', '$BiometricType$ sign-in'),
    ('10162', 'Touch the sensor to sign in with your $BiometricType$.'),
    ('10176', '$BiometricType$ not recognized. Try again.'),
    ('3256', 'The $BiometryType$ settings of this device have changed. Sign in with your password, then turn $BiometryType$ sign-in on again.'),
    ('10810', 'Choose a language'),
    ('10709', 'Apply'),
    ('13426', 'Language'),
    ('12438', 'The app restarts to show the language you chose.');

-- Face-lift start module "m_login": the splash screen (order 1, VC SplashFragment) is in the start
-- path's own block; then the intro, the sign-in screen and gift-card sign-in.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_login', 'LoginIntro', 'vc_type_id', '2', NULL),
    ('m_login', 'LoginIntro', 'vc_order', '2', NULL),
    ('m_login', 'LoginIntro', 'vc_class_name', 'com.i2c.mcpcc.login.fragments.LoginIntro', NULL),
    ('m_login', 'LoginIntro', 'vc_title_msg_id', 'lgn_sign_in', 'msg_id'),
    ('m_login', 'LoginIntro', 'menu_button_shown', '1', NULL),
    ('m_login', 'Login', 'vc_type_id', '2', NULL),
    ('m_login', 'Login', 'vc_order', '3', NULL),
    ('m_login', 'Login', 'vc_class_name', 'com.i2c.mcpcc.login.fragments.Login', NULL),
    ('m_login', 'Login', 'vc_title_msg_id', 'lgn_sign_in', 'msg_id'),
    ('m_login', 'GiftCardLogin', 'vc_type_id', '2', NULL),
    ('m_login', 'GiftCardLogin', 'vc_order', '4', NULL),
    ('m_login', 'GiftCardLogin', 'vc_class_name', 'com.i2c.mcpcc.login.fragments.GiftCardLogin', NULL),
    ('m_login', 'GiftCardLogin', 'vc_title_msg_id', 'lgn_sign_in', 'msg_id');

-- Sign-in module "m_Login" (before the face-lift): the sign-in screen alone.

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_Login', 'm_Login', 'vc_type_id', '1', NULL),
    ('m_Login', 'Login', 'vc_type_id', '2', NULL),
    ('m_Login', 'Login', 'vc_order', '1', NULL),
    ('m_Login', 'Login', 'vc_class_name', 'com.i2c.mcpcc.login.fragments.Login', NULL),
    ('m_Login', 'Login', 'vc_title_msg_id', 'lgn_sign_in', 'msg_id');

-- Biometric registration at sign-in "m_BiomtrcReg" (opened from the sign-in screen).

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_BiomtrcReg', 'm_BiomtrcReg', 'vc_type_id', '1', NULL),
    ('m_BiomtrcReg', 'BiomtrcRegistration', 'vc_type_id', '2', NULL),
    ('m_BiomtrcReg', 'BiomtrcRegistration', 'vc_order', '1', NULL),
    ('m_BiomtrcReg', 'BiomtrcRegistration', 'vc_class_name', 'com.i2c.mcpcc.login.fragments.BiomtrcRegistration', NULL),
    ('m_BiomtrcReg', 'BiomtrcRegistration', 'vc_title_msg_id', 'lgn_sign_in', 'msg_id');

-- Sign-in screen (VC "Login", layout fragment_login_main).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('Login', 'ivAppLogo', 'vc_widget_id', 'ImageWgt', NULL),
    ('Login', 'ivAppLogo', 'widget_id', '1', NULL),
    ('Login', 'feelSecureTxt', 'vc_widget_id', 'LabelWgt', NULL),
    ('Login', 'feelSecureTxt', 'widget_id', '2', NULL),
    ('Login', 'feelSecureTxt', 'lbl_msg_id', 'lgn_feel_secure', 'msg_id'),
    ('Login', 'edtUserId', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('Login', 'edtUserId', 'widget_id', '3', NULL),
    ('Login', 'edtUserId', 'lbl_msg_id', 'lgn_user_id', 'msg_id'),
    ('Login', 'edtUserId', 'hint_msg', 'lgn_user_id', 'msg_id'),
    ('Login', 'edtUserId', 'is_mandatory', '1', NULL),
    ('Login', 'edtUserId', 'empty_msg_id', 'lgn_user_id_empty', 'msg_id'),
    ('Login', 'edtUserId', 'max_length', '20', NULL),
    ('Login', 'edtPassword', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('Login', 'edtPassword', 'widget_id', '4', NULL),
    ('Login', 'edtPassword', 'lbl_msg_id', 'lgn_password', 'msg_id'),
    ('Login', 'edtPassword', 'hint_msg', 'lgn_password', 'msg_id'),
    ('Login', 'edtPassword', 'is_mandatory', '1', NULL),
    ('Login', 'edtPassword', 'empty_msg_id', 'lgn_password_empty', 'msg_id'),
    ('Login', 'edtPassword', 'secure_input', '1', NULL),
    ('Login', 'captchaWidget', 'vc_widget_id', 'CaptchaWgt', NULL),
    ('Login', 'captchaWidget', 'widget_id', '5', NULL),
    ('Login', 'btnSignIn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Login', 'btnSignIn', 'widget_id', '6', NULL),
    ('Login', 'btnSignIn', 'btn_msg_id', 'lgn_sign_in', 'msg_id'),
    ('Login', 'btnBiometricSignIn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Login', 'btnBiometricSignIn', 'widget_id', '7', NULL),
    ('Login', 'btnBiometricSignIn', 'btn_msg_id', 'lgn_biometric_sign_in', 'msg_id'),
    ('Login', 'signUpLbl', 'vc_widget_id', 'LabelWgt', NULL),
    ('Login', 'signUpLbl', 'widget_id', '8', NULL),
    ('Login', 'signUpLbl', 'lbl_msg_id', 'lgn_new_user', 'msg_id'),
    ('Login', 'btnSignUp', 'vc_widget_id', 'ButtonWgt', NULL),
    ('Login', 'btnSignUp', 'widget_id', '9', NULL),
    ('Login', 'btnSignUp', 'btn_msg_id', 'lgn_sign_up', 'msg_id');

-- Intro before sign-in (VC "LoginIntro", layout fragment_login_intro).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('LoginIntro', 'btnIntroSignIn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('LoginIntro', 'btnIntroSignIn', 'widget_id', '1', NULL),
    ('LoginIntro', 'btnIntroSignIn', 'btn_msg_id', 'lgn_sign_in', 'msg_id'),
    ('LoginIntro', 'btnIntroGiftCardLogin', 'vc_widget_id', 'ButtonWgt', NULL),
    ('LoginIntro', 'btnIntroGiftCardLogin', 'widget_id', '2', NULL),
    ('LoginIntro', 'btnIntroGiftCardLogin', 'btn_msg_id', 'lgn_gift_card_sign_in', 'msg_id');

-- Gift-card sign-in (VC "GiftCardLogin", layout fragment_gift_login): card number 4, expiry 5,
-- CVV 6 and captcha 7 are built into the form (is_dynamic), found by their widget_id.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('GiftCardLogin', '4', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('GiftCardLogin', '4', 'widget_id', '4', NULL),
    ('GiftCardLogin', '4', 'is_dynamic', '1', NULL),
    ('GiftCardLogin', '4', 'dynamic_wdgt_order', '1', NULL),
    ('GiftCardLogin', '4', 'widget_placeholder', 'giftCardLogin.cardNumber', NULL),
    ('GiftCardLogin', '4', 'lbl_msg_id', 'lgn_card_no', 'msg_id'),
    ('GiftCardLogin', '4', 'hint_msg', 'lgn_card_no', 'msg_id'),
    ('GiftCardLogin', '4', 'is_mandatory', '1', NULL),
    ('GiftCardLogin', '4', 'empty_msg_id', 'lgn_card_no_empty', 'msg_id'),
    ('GiftCardLogin', '4', 'max_length', '19', NULL),
    ('GiftCardLogin', '5', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('GiftCardLogin', '5', 'widget_id', '5', NULL),
    ('GiftCardLogin', '5', 'is_dynamic', '1', NULL),
    ('GiftCardLogin', '5', 'dynamic_wdgt_order', '2', NULL),
    ('GiftCardLogin', '5', 'widget_placeholder', 'giftCardLogin.expiryDate', NULL),
    ('GiftCardLogin', '5', 'lbl_msg_id', 'lgn_expiry', 'msg_id'),
    ('GiftCardLogin', '5', 'hint_msg', 'lgn_expiry', 'msg_id'),
    ('GiftCardLogin', '5', 'is_mandatory', '1', NULL),
    ('GiftCardLogin', '5', 'empty_msg_id', 'lgn_expiry_empty', 'msg_id'),
    ('GiftCardLogin', '5', 'max_length', '5', NULL),
    ('GiftCardLogin', '6', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('GiftCardLogin', '6', 'widget_id', '6', NULL),
    ('GiftCardLogin', '6', 'is_dynamic', '1', NULL),
    ('GiftCardLogin', '6', 'dynamic_wdgt_order', '3', NULL),
    ('GiftCardLogin', '6', 'widget_placeholder', 'giftCardLogin.cvvCode', NULL),
    ('GiftCardLogin', '6', 'lbl_msg_id', 'lgn_cvv', 'msg_id'),
    ('GiftCardLogin', '6', 'hint_msg', 'lgn_cvv', 'msg_id'),
    ('GiftCardLogin', '6', 'is_mandatory', '1', NULL),
    ('GiftCardLogin', '6', 'empty_msg_id', 'lgn_cvv_empty', 'msg_id'),
    ('GiftCardLogin', '6', 'max_length', '4', NULL),
    ('GiftCardLogin', '6', 'secure_input', '1', NULL),
    ('GiftCardLogin', '7', 'vc_widget_id', 'CaptchaWgt', NULL),
    ('GiftCardLogin', '7', 'widget_id', '7', NULL),
    ('GiftCardLogin', '7', 'is_dynamic', '1', NULL),
    ('GiftCardLogin', '7', 'dynamic_wdgt_order', '4', NULL),
    ('GiftCardLogin', 'btnSignIn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('GiftCardLogin', 'btnSignIn', 'widget_id', '8', NULL),
    ('GiftCardLogin', 'btnSignIn', 'btn_msg_id', 'lgn_sign_in', 'msg_id');

-- Biometric registration (VC "BiomtrcRegistration", layout fragment_biometric_login).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('BiomtrcRegistration', 'ivAppLogo', 'vc_widget_id', 'ImageWgt', NULL),
    ('BiomtrcRegistration', 'ivAppLogo', 'widget_id', '1', NULL),
    ('BiomtrcRegistration', 'lblBiometricTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiomtrcRegistration', 'lblBiometricTitle', 'widget_id', '2', NULL),
    ('BiomtrcRegistration', 'lblBiometricInfo', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiomtrcRegistration', 'lblBiometricInfo', 'widget_id', '3', NULL),
    ('BiomtrcRegistration', 'tvError', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiomtrcRegistration', 'tvError', 'widget_id', '4', NULL),
    ('BiomtrcRegistration', 'tvError', 'is_visible', '0', NULL),
    ('BiomtrcRegistration', 'edtUserId', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('BiomtrcRegistration', 'edtUserId', 'widget_id', '5', NULL),
    ('BiomtrcRegistration', 'edtUserId', 'lbl_msg_id', 'lgn_user_id', 'msg_id'),
    ('BiomtrcRegistration', 'edtUserId', 'hint_msg', 'lgn_user_id', 'msg_id'),
    ('BiomtrcRegistration', 'edtUserId', 'is_mandatory', '1', NULL),
    ('BiomtrcRegistration', 'edtUserId', 'empty_msg_id', 'lgn_user_id_empty', 'msg_id'),
    ('BiomtrcRegistration', 'edtUserId', 'max_length', '20', NULL),
    ('BiomtrcRegistration', 'edtPassword', 'vc_widget_id', 'DefaultInputWgt', NULL),
    ('BiomtrcRegistration', 'edtPassword', 'widget_id', '6', NULL),
    ('BiomtrcRegistration', 'edtPassword', 'lbl_msg_id', 'lgn_password', 'msg_id'),
    ('BiomtrcRegistration', 'edtPassword', 'hint_msg', 'lgn_password', 'msg_id'),
    ('BiomtrcRegistration', 'edtPassword', 'is_mandatory', '1', NULL),
    ('BiomtrcRegistration', 'edtPassword', 'empty_msg_id', 'lgn_password_empty', 'msg_id'),
    ('BiomtrcRegistration', 'edtPassword', 'secure_input', '1', NULL),
    ('BiomtrcRegistration', 'captchaWidget', 'vc_widget_id', 'CaptchaWgt', NULL),
    ('BiomtrcRegistration', 'captchaWidget', 'widget_id', '7', NULL),
    ('BiomtrcRegistration', 'btnContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('BiomtrcRegistration', 'btnContinue', 'widget_id', '8', NULL),
    ('BiomtrcRegistration', 'btnContinue', 'btn_msg_id', 'lgn_continue', 'msg_id');

-- Trust-this-device dialog (VC "TrustDevicePopUp", a GenericInfoDialog): its text, and buttons
-- 4 (trust) and 5 (not now).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('TrustDevicePopUp', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('TrustDevicePopUp', '1', 'widget_id', '1', NULL),
    ('TrustDevicePopUp', '1', 'is_dynamic', '1', NULL),
    ('TrustDevicePopUp', '1', 'dynamic_wdgt_order', '1', NULL),
    ('TrustDevicePopUp', '1', 'lbl_msg_id', 'lgn_trust_device', 'msg_id'),
    ('TrustDevicePopUp', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('TrustDevicePopUp', '4', 'widget_id', '4', NULL),
    ('TrustDevicePopUp', '4', 'is_dynamic', '1', NULL),
    ('TrustDevicePopUp', '4', 'dynamic_wdgt_order', '2', NULL),
    ('TrustDevicePopUp', '4', 'btn_msg_id', 'lgn_yes', 'msg_id'),
    ('TrustDevicePopUp', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('TrustDevicePopUp', '5', 'widget_id', '5', NULL),
    ('TrustDevicePopUp', '5', 'is_dynamic', '1', NULL),
    ('TrustDevicePopUp', '5', 'dynamic_wdgt_order', '3', NULL),
    ('TrustDevicePopUp', '5', 'btn_msg_id', 'lgn_no', 'msg_id');

-- Biometric dialogs: not enrolled (BiometricPreferenceDialog) and the scan sheet.

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('10158', 'Set up $BiometricType$'),
    ('10159', 'No $BiometricType$ is enrolled on this device. Add one in the device settings to use $BiometricTypeLowerCase$ sign-in.'),
    ('lgn_open_settings', 'Open settings'),
    ('lgn_not_now', 'Not now'),
    ('lgn_close', 'Close'),
    ('lgn_use_password', 'Sign in with password');

-- Not-enrolled dialog (VC "BiometricPreferenceDialog", layout layout_bioauth_dialog): title 2,
-- text 3, buttons 4 (open the enrollment settings) and 5 (not now).

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('BiometricPreferenceDialog', '2', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricPreferenceDialog', '2', 'widget_id', '2', NULL),
    ('BiometricPreferenceDialog', '2', 'is_dynamic', '1', NULL),
    ('BiometricPreferenceDialog', '2', 'dynamic_wdgt_order', '1', NULL),
    ('BiometricPreferenceDialog', '3', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricPreferenceDialog', '3', 'widget_id', '3', NULL),
    ('BiometricPreferenceDialog', '3', 'is_dynamic', '1', NULL),
    ('BiometricPreferenceDialog', '3', 'dynamic_wdgt_order', '2', NULL),
    ('BiometricPreferenceDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('BiometricPreferenceDialog', '4', 'widget_id', '4', NULL),
    ('BiometricPreferenceDialog', '4', 'is_dynamic', '1', NULL),
    ('BiometricPreferenceDialog', '4', 'dynamic_wdgt_order', '3', NULL),
    ('BiometricPreferenceDialog', '4', 'btn_msg_id', 'lgn_open_settings', 'msg_id'),
    ('BiometricPreferenceDialog', '5', 'vc_widget_id', 'ButtonWgt', NULL),
    ('BiometricPreferenceDialog', '5', 'widget_id', '5', NULL),
    ('BiometricPreferenceDialog', '5', 'is_dynamic', '1', NULL),
    ('BiometricPreferenceDialog', '5', 'dynamic_wdgt_order', '4', NULL),
    ('BiometricPreferenceDialog', '5', 'btn_msg_id', 'lgn_not_now', 'msg_id');

-- Fingerprint scan sheet (VC "BiometricVerificationDialog", layout
-- dialog_biomtrc_verfcation_dialog); the labels' texts are set by the sheet.

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('BiometricVerificationDialog', 'btnCross', 'vc_widget_id', 'ButtonWgt', NULL),
    ('BiometricVerificationDialog', 'btnCross', 'widget_id', '1', NULL),
    ('BiometricVerificationDialog', 'btnCross', 'btn_msg_id', 'lgn_close', 'msg_id'),
    ('BiometricVerificationDialog', 'ivFingerPrint', 'vc_widget_id', 'ImageWgt', NULL),
    ('BiometricVerificationDialog', 'ivFingerPrint', 'widget_id', '2', NULL),
    ('BiometricVerificationDialog', 'lblBiometricVerifyTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricVerificationDialog', 'lblBiometricVerifyTitle', 'widget_id', '3', NULL),
    ('BiometricVerificationDialog', 'lblBiometricVerifyInfo', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricVerificationDialog', 'lblBiometricVerifyInfo', 'widget_id', '4', NULL),
    ('BiometricVerificationDialog', 'lblError', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricVerificationDialog', 'lblError', 'widget_id', '5', NULL),
    ('BiometricVerificationDialog', 'lblErrorSignIn', 'vc_widget_id', 'LabelWgt', NULL),
    ('BiometricVerificationDialog', 'lblErrorSignIn', 'widget_id', '6', NULL),
    ('BiometricVerificationDialog', 'lblErrorSignIn', 'lbl_msg_id', 'lgn_use_password', 'msg_id');

-- ==== End of the sign-in block. ====

-- ---------------------------------------------------------------------------------------------
-- Start path (Splash, SplashFragment, MCPPublicActivity). Shared ids: OR IGNORE.
-- ---------------------------------------------------------------------------------------------

-- App properties the start reads (app_framework_version and menu_type are set above):
-- login_screen_opts "1" = the login task of this framework, show_hamburger_before_login "0" = no
-- menu button before sign-in, menu_display_style "default_menu" = the bottom-sheet menu,
-- application_type "C" = credit (home task m_Home after sign-in).
INSERT OR IGNORE INTO app_properties (property_id, property_value) VALUES
    ('login_screen_opts', '1'),
    ('show_hamburger_before_login', '0'),
    ('menu_display_style', 'default_menu'),
    ('hide_prelgn_aftr_sucsful_lgn', '0'),
    ('shw_app_version', '0'),
    ('shw_logo_Leftmenu', '0'),
    ('is_to_show_menu_icon', '1'),
    ('application_type', 'C'),
    -- Navigation bar of the modules (ModuleContainer fills missing VC values from these).
    ('nav_bar_title_font', 'SFProText-Bold'),
    ('nav_bar_title_font_size', '24'),
    ('nav_bar_selected_color', '#000000'),
    ('nav_bar_unselected_color', '#4D000000'),
    ('nav_bar_upr_btn_text_color', '#1F4E8C'),
    ('nav_bar_upr_btn_font_size', '14'),
    ('nav_bar_upr_btn_font', 'SFProText-Semibold');

-- Messages of the start: insecure device, session timeout, splash texts, upgrade dialog title.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('10369', 'This device does not meet the security requirements of the app, so the app will close.'),
    ('11442', 'Your session has expired. Please sign in again.'),
    ('13038', 'Loading'),
    ('11584', 'Update'),
    ('SplashVersion', 'Version $VersionNumber$');

-- Splash screen (SplashFragment, VC "Splash", layout fragment_splash): brand image, load progress,
-- version label. It is not a screen of the login module m_login but lies over it (activity back
-- stack) until the start calls are done, then slides away and is popped (removeContentFragment).
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('Splash', 'ivBrandBackground', 'vc_widget_id', 'ImageWgt', NULL),
    ('Splash', 'ivBrandBackground', 'widget_id', '1', NULL),
    ('Splash', 'progressBar', 'vc_widget_id', 'ProgressBarWgt', NULL),
    ('Splash', 'progressBar', 'widget_id', '2', NULL),
    ('Splash', 'progressBar', 'track_color', '#E0E0E0', NULL),
    ('Splash', 'progressBar', 'track_color_active', '#1F4E8C', NULL),
    ('Splash', 'tv1', 'vc_widget_id', 'LabelWgt', NULL),
    ('Splash', 'tv1', 'widget_id', '3', NULL),
    ('Splash', 'tv1', 'lbl_msg_id', 'SplashVersion', 'msg_id'),
    ('Splash', 'tv1', 'replace_placeholder', '1', NULL),
    ('Splash', 'tv1', 'font_size', '14', NULL);

-- ---------------------------------------------------------------------------------------------
-- Language choice at sign-in. selected_language_opt "3": the sign-in screen
-- fetches PreferredLanguagesList and offers the other language on its right navigation button
-- (text button, event 3 = right button; the screen sets its text to the language's name);
-- choosing one shows the restart notice (VC "GenericSuccessDialog": the text the screen puts under
-- widget data message0, and button 4, which applies the language and restarts the app). The same
-- dialog tells that quick links were saved (button 4 reloads them) and that a 3-D Secure purchase was
-- declined (button 4 goes home), so its button reads "OK".
-- ---------------------------------------------------------------------------------------------
INSERT OR IGNORE INTO app_properties (property_id, property_value) VALUES
    ('selected_language_opt', '3');
-- The theme's text colour, which an input's divider takes when a valid input loses focus.
INSERT OR IGNORE INTO app_properties (property_id, property_value) VALUES
    ('theme_text_color', '#1A1A1A');
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_login', 'Login', 'upr_ryt_btn_opts', '1', NULL),
    ('m_login', 'Login', 'upr_ryt_btn_evnt_opts', '3', NULL);
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('GenericSuccessDialog', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('GenericSuccessDialog', '1', 'widget_id', '1', NULL),
    ('GenericSuccessDialog', '1', 'is_dynamic', '1', NULL),
    ('GenericSuccessDialog', '1', 'dynamic_wdgt_order', '1', NULL),
    ('GenericSuccessDialog', '1', 'source', 'message0', NULL),
    ('GenericSuccessDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('GenericSuccessDialog', '4', 'widget_id', '4', NULL),
    ('GenericSuccessDialog', '4', 'is_dynamic', '1', NULL),
    ('GenericSuccessDialog', '4', 'dynamic_wdgt_order', '2', NULL),
    ('GenericSuccessDialog', '4', 'btn_msg_id', 'err_ok', 'msg_id');

-- ---------------------------------------------------------------------------------------------
-- Log out: the menu's logout asks first in the dialog "LogoutDialogue"
-- (Methods.showLogoutDialog): its text, button 3 (log out) and button 4 (stay signed in).
-- ---------------------------------------------------------------------------------------------
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('lgo_confirm', 'Do you want to log out?'),
    ('lgo_log_out', 'Log Out'),
    ('lgo_cancel', 'Cancel');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('LogoutDialogue', '1', 'vc_widget_id', 'LabelWgt', NULL),
    ('LogoutDialogue', '1', 'widget_id', '1', NULL),
    ('LogoutDialogue', '1', 'is_dynamic', '1', NULL),
    ('LogoutDialogue', '1', 'dynamic_wdgt_order', '1', NULL),
    ('LogoutDialogue', '1', 'lbl_msg_id', 'lgo_confirm', 'msg_id'),
    ('LogoutDialogue', '3', 'vc_widget_id', 'ButtonWgt', NULL),
    ('LogoutDialogue', '3', 'widget_id', '3', NULL),
    ('LogoutDialogue', '3', 'is_dynamic', '1', NULL),
    ('LogoutDialogue', '3', 'dynamic_wdgt_order', '2', NULL),
    ('LogoutDialogue', '3', 'btn_msg_id', 'lgo_log_out', 'msg_id'),
    ('LogoutDialogue', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('LogoutDialogue', '4', 'widget_id', '4', NULL),
    ('LogoutDialogue', '4', 'is_dynamic', '1', NULL),
    ('LogoutDialogue', '4', 'dynamic_wdgt_order', '3', NULL),
    ('LogoutDialogue', '4', 'btn_msg_id', 'lgo_cancel', 'msg_id');

-- Error dialog (VC "GenericErrorDialog", GenericErrorDialog): title 13036, the
-- server's description in label 3, button 4 closes it. Shows a failed sign-in's answer.
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('13036', 'Error'),
    ('err_ok', 'OK');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('GenericErrorDialog', '3', 'vc_widget_id', 'LabelWgt', NULL),
    ('GenericErrorDialog', '3', 'widget_id', '3', NULL),
    ('GenericErrorDialog', '3', 'is_dynamic', '1', NULL),
    ('GenericErrorDialog', '3', 'dynamic_wdgt_order', '1', NULL),
    ('GenericErrorDialog', '4', 'vc_widget_id', 'ButtonWgt', NULL),
    ('GenericErrorDialog', '4', 'widget_id', '4', NULL),
    ('GenericErrorDialog', '4', 'is_dynamic', '1', NULL),
    ('GenericErrorDialog', '4', 'dynamic_wdgt_order', '2', NULL),
    ('GenericErrorDialog', '4', 'btn_msg_id', 'err_ok', 'msg_id');
