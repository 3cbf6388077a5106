-- ==== Card enrollment (area "Enrollment", task m_CardEnrollment, job K3): the card-type carousel
-- (CardEnrType with one EnrCarousel page per card category) and the package and design step. ====

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('enr_title', 'Apply for a card'),
    ('enr_prepaid_title', 'Prepaid card'),
    ('enr_prepaid_desc', 'Load money and spend it anywhere cards are accepted.'),
    ('enr_apply', 'Apply now'),
    ('enr_change_design', 'Change design'),
    ('enr_continue', 'Continue'),
    ('enr_cancel', 'Cancel');

INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_CardEnrollment', 'm_CardEnrollment', 'vc_type_id', '1', NULL),
    ('m_CardEnrollment', 'CardEnrType', 'vc_type_id', '2', NULL),
    ('m_CardEnrollment', 'CardEnrType', 'vc_order', '1', NULL),
    ('m_CardEnrollment', 'CardEnrType', 'vc_class_name', 'com.i2c.mcpcc.cardenrollment.fragments.CardEnrType', NULL),
    ('m_CardEnrollment', 'CardEnrType', 'vc_title_msg_id', 'enr_title', 'msg_id'),
    ('m_CardEnrollment', 'CardEnrPackageDesign', 'vc_type_id', '2', NULL),
    ('m_CardEnrollment', 'CardEnrPackageDesign', 'vc_order', '2', NULL),
    ('m_CardEnrollment', 'CardEnrPackageDesign', 'vc_class_name', 'com.i2c.mcpcc.cardenrollment.fragments.CardEnrPackageDesign', NULL),
    ('m_CardEnrollment', 'CardEnrPackageDesign', 'vc_title_msg_id', 'enr_title', 'msg_id');

INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('EnrCarouselP', 'ivCard', 'vc_widget_id', 'ImageWgt', NULL),
    ('EnrCarouselP', 'ivCard', 'widget_id', '1', NULL),
    ('EnrCarouselP', 'tvEnrTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('EnrCarouselP', 'tvEnrTitle', 'widget_id', '2', NULL),
    ('EnrCarouselP', 'tvEnrTitle', 'lbl_msg_id', 'enr_prepaid_title', 'msg_id'),
    ('EnrCarouselP', 'tvEnrDesc', 'vc_widget_id', 'LabelWgt', NULL),
    ('EnrCarouselP', 'tvEnrDesc', 'widget_id', '3', NULL),
    ('EnrCarouselP', 'tvEnrDesc', 'lbl_msg_id', 'enr_prepaid_desc', 'msg_id'),
    ('EnrCarouselP', 'btnEnrollment', 'vc_widget_id', 'ButtonWgt', NULL),
    ('EnrCarouselP', 'btnEnrollment', 'widget_id', '4', NULL),
    ('EnrCarouselP', 'btnEnrollment', 'btn_msg_id', 'enr_apply', 'msg_id'),
    ('CardEnrPackageDesign', 'tvPackageName', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardEnrPackageDesign', 'tvPackageName', 'widget_id', '1', NULL),
    ('CardEnrPackageDesign', 'tvPackageDesc', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardEnrPackageDesign', 'tvPackageDesc', 'widget_id', '2', NULL),
    ('CardEnrPackageDesign', 'tvPackageFee', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardEnrPackageDesign', 'tvPackageFee', 'widget_id', '3', NULL),
    ('CardEnrPackageDesign', 'btnChangeDesign', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardEnrPackageDesign', 'btnChangeDesign', 'widget_id', '4', NULL),
    ('CardEnrPackageDesign', 'btnChangeDesign', 'btn_msg_id', 'enr_change_design', 'msg_id'),
    ('CardEnrPackageDesign', 'btnContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardEnrPackageDesign', 'btnContinue', 'widget_id', '5', NULL),
    ('CardEnrPackageDesign', 'btnContinue', 'btn_msg_id', 'enr_continue', 'msg_id'),
    ('CardEnrPackageDesign', 'btnCancel', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardEnrPackageDesign', 'btnCancel', 'widget_id', '6', NULL),
    ('CardEnrPackageDesign', 'btnCancel', 'btn_msg_id', 'enr_cancel', 'msg_id');
