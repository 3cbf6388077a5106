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
