-- Cards area (helper "cards", issue 11): card summary (K10), account details (K13) and the card
-- picker pages (K14). Same schema as MCPCreditConfig.sql.

INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('crd_summary_title', 'Card Summary'),
    ('crd_view_details', 'View Card Details'),
    ('crd_card_number', 'Card Number'),
    ('crd_expiry', 'Expiry'),
    ('crd_cvv', 'CVV'),
    ('crd_balance', 'Available Balance'),
    ('crd_last_credit', 'Last Credit'),
    ('crd_last_debit', 'Last Debit'),
    ('crd_acct_title', 'Account Details'),
    ('crd_acct_number', 'Account Number'),
    ('crd_iban', 'IBAN'),
    ('crd_picker_title', 'Select Card'),
    ('10185', 'Transaction History'),
    ('11141', 'Copied to clipboard'),
    ('11551', 'The file could not be saved.'),
    ('11093', 'Select card'),
    ('12073', 'Card not selectable'),
    ('13083', 'Selected card'),
    ('13086', 'Card ending in');

-- Card summary "m_CardSummary": the card pager and the shown card's details (CardSummary).
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_CardSummary', 'm_CardSummary', 'vc_type_id', '1', NULL),
    ('m_CardSummary', 'CardSummary', 'vc_type_id', '2', NULL),
    ('m_CardSummary', 'CardSummary', 'vc_order', '1', NULL),
    ('m_CardSummary', 'CardSummary', 'vc_class_name', 'com.i2c.mcpcc.cardsummary.fragments.CardSummary', NULL),
    ('m_CardSummary', 'CardSummary', 'vc_title_msg_id', 'crd_summary_title', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardSummary', 'pageIndicatorView', 'vc_widget_id', 'PagerIndicatorWgt', NULL),
    ('CardSummary', 'pageIndicatorView', 'widget_id', '1', NULL),
    ('CardSummary', 'loadingWgt', 'vc_widget_id', 'LoadingWgt', NULL),
    ('CardSummary', 'loadingWgt', 'widget_id', '2', NULL),
    ('CardSummary', 'cardNo', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'cardNo', 'show_toggle', '1', NULL),
    ('CardSummary', 'cardNo', 'masking_type', 'maskAll', NULL),
    ('CardSummary', 'cardNo', 'widget_id', '3', NULL),
    ('CardSummary', 'expiry', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'expiry', 'show_toggle', '1', NULL),
    ('CardSummary', 'expiry', 'masking_type', 'maskAll', NULL),
    ('CardSummary', 'expiry', 'widget_id', '4', NULL),
    ('CardSummary', 'cvv', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'cvv', 'show_toggle', '1', NULL),
    ('CardSummary', 'cvv', 'masking_type', 'maskAll', NULL),
    ('CardSummary', 'cvv', 'widget_id', '5', NULL),
    ('CardSummary', 'balance', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'balance', 'field_type', 'Amount', NULL),
    ('CardSummary', 'balance', 'widget_id', '6', NULL),
    ('CardSummary', 'lastCredit', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'lastCredit', 'field_type', 'Amount', NULL),
    ('CardSummary', 'lastCredit', 'widget_id', '7', NULL),
    ('CardSummary', 'lastDebit', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'lastDebit', 'field_type', 'Amount', NULL),
    ('CardSummary', 'lastDebit', 'widget_id', '8', NULL),
    ('CardSummary', 'recipient', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'recipient', 'widget_id', '9', NULL),
    ('CardSummary', 'accountNo', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardSummary', 'accountNo', 'widget_id', '10', NULL),
    ('CardSummary', 'fetchCardDatBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardSummary', 'fetchCardDatBtn', 'widget_id', '11', NULL),
    ('CardSummary', 'fetchCardDatBtn', 'btn_msg_id', 'crd_view_details', 'msg_id');

-- Account details "m_AccountDetail": the card's account number and IBAN (AccountDetail).
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_AccountDetail', 'm_AccountDetail', 'vc_type_id', '1', NULL),
    ('m_AccountDetail', 'AccountDetail', 'vc_type_id', '2', NULL),
    ('m_AccountDetail', 'AccountDetail', 'vc_order', '1', NULL),
    ('m_AccountDetail', 'AccountDetail', 'vc_class_name', 'com.i2c.mcpcc.accountdetails.fragments.AccountDetail', NULL),
    ('m_AccountDetail', 'AccountDetail', 'vc_title_msg_id', 'crd_acct_title', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('AccountDetail', 'lblBAN', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountDetail', 'lblBAN', 'widget_id', '1', NULL),
    ('AccountDetail', 'lblBAN', 'lbl_msg_id', 'crd_acct_number', 'msg_id'),
    ('AccountDetail', 'lblBANVal', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountDetail', 'lblBANVal', 'widget_id', '2', NULL),
    ('AccountDetail', 'lblIBAN', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountDetail', 'lblIBAN', 'widget_id', '3', NULL),
    ('AccountDetail', 'lblIBAN', 'lbl_msg_id', 'crd_iban', 'msg_id'),
    ('AccountDetail', 'lblIBANVal', 'vc_widget_id', 'LabelWgt', NULL),
    ('AccountDetail', 'lblIBANVal', 'widget_id', '4', NULL);

-- Card picker "m_CardPicker": the primary cards (CardPicker), a row each.
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_CardPicker', 'm_CardPicker', 'vc_type_id', '1', NULL),
    ('m_CardPicker', 'CardPicker', 'vc_type_id', '2', NULL),
    ('m_CardPicker', 'CardPicker', 'vc_order', '1', NULL),
    ('m_CardPicker', 'CardPicker', 'vc_class_name', 'com.i2c.mcpcc.card_picker.fragments.CardPicker', NULL),
    ('m_CardPicker', 'CardPicker', 'vc_title_msg_id', 'crd_picker_title', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardPicker', 'cardProgramNameTV', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPicker', 'cardProgramNameTV', 'field_type', 'Default', NULL),
    ('CardPicker', 'cardProgramNameTV', 'widget_id', '1', NULL),
    ('CardPicker', 'cardHolderNameTV', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPicker', 'cardHolderNameTV', 'field_type', 'Default', NULL),
    ('CardPicker', 'cardHolderNameTV', 'widget_id', '2', NULL),
    ('CardPicker', 'cardMaskedNoTV', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPicker', 'cardMaskedNoTV', 'field_type', 'Default', NULL),
    ('CardPicker', 'cardMaskedNoTV', 'widget_id', '3', NULL),
    ('CardPicker', 'availableBalanceTV', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPicker', 'availableBalanceTV', 'field_type', 'Amount', NULL),
    ('CardPicker', 'availableBalanceTV', 'widget_id', '4', NULL),
    ('CardPicker', 'cardSelect', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CardPicker', 'cardSelect', 'widget_id', '5', NULL),
    ('CardPicker', 'cardSelect', 'btn_msg_id', '11093', 'msg_id');

-- Order a supplementary card "m_OrderSuppCard" (K6): the card (tap to pick another) and the
-- link types (OrderSuppCardLinkType). The card views of the cards area (VC "CardPickerView").
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('crd_order_supp_title', 'Order Supplementary Card'),
    ('crd_continue', 'Continue');
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_OrderSuppCard', 'm_OrderSuppCard', 'vc_type_id', '1', NULL),
    ('m_OrderSuppCard', 'OrderSuppCardLinkType', 'vc_type_id', '2', NULL),
    ('m_OrderSuppCard', 'OrderSuppCardLinkType', 'vc_order', '1', NULL),
    ('m_OrderSuppCard', 'OrderSuppCardLinkType', 'vc_class_name', 'com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardLinkType', NULL),
    ('m_OrderSuppCard', 'OrderSuppCardLinkType', 'vc_title_msg_id', 'crd_order_supp_title', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('OrderSuppCardLinkType', 'tvLinkTypeTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('OrderSuppCardLinkType', 'tvLinkTypeTitle', 'widget_id', '1', NULL),
    ('OrderSuppCardLinkTypeCell', 'tvConfirmationTitle', 'vc_widget_id', 'LabelWgt', NULL),
    ('OrderSuppCardLinkTypeCell', 'tvConfirmationTitle', 'widget_id', '1', NULL),
    ('OrderSuppCardLinkTypeCell', 'btnContinue', 'vc_widget_id', 'ButtonWgt', NULL),
    ('OrderSuppCardLinkTypeCell', 'btnContinue', 'widget_id', '2', NULL),
    ('OrderSuppCardLinkTypeCell', 'btnContinue', 'btn_msg_id', 'crd_continue', 'msg_id');

-- Saved funding cards "m_ManageCards" (K17): the list (ManageCreditDebitCards) and its rows (VC
-- "CreditCardView").
INSERT OR IGNORE INTO messages (message_id, message_text) VALUES
    ('crd_manage_title', 'Manage Cards'),
    ('crd_remove', 'Remove'),
    ('crd_remove_confirm', 'Remove the saved card ending in'),
    ('crd_no_saved_cards', 'You have no saved cards.');
INSERT INTO vc_properties (task_id, vc_id, property_id, property_value, value_type) VALUES
    ('m_ManageCards', 'm_ManageCards', 'vc_type_id', '1', NULL),
    ('m_ManageCards', 'ManageCreditDebitCards', 'vc_type_id', '2', NULL),
    ('m_ManageCards', 'ManageCreditDebitCards', 'vc_order', '1', NULL),
    ('m_ManageCards', 'ManageCreditDebitCards', 'vc_class_name', 'com.i2c.mcpcc.managecards.fragments.ManageCreditDebitCards', NULL),
    ('m_ManageCards', 'ManageCreditDebitCards', 'vc_title_msg_id', 'crd_manage_title', 'msg_id');
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('ManageCreditDebitCards', 'nrfNoCards', 'vc_widget_id', 'LabelWgt', NULL),
    ('ManageCreditDebitCards', 'nrfNoCards', 'widget_id', '1', NULL),
    ('ManageCreditDebitCards', 'nrfNoCards', 'lbl_msg_id', 'crd_no_saved_cards', 'msg_id'),
    ('CreditCardView', 'imgCardLogo', 'vc_widget_id', 'ImageWgt', NULL),
    ('CreditCardView', 'imgCardLogo', 'widget_id', '1', NULL),
    ('CreditCardView', 'lblMaskedCardNo', 'vc_widget_id', 'LabelWgt', NULL),
    ('CreditCardView', 'lblMaskedCardNo', 'widget_id', '2', NULL),
    ('CreditCardView', 'lblNameOnCard', 'vc_widget_id', 'LabelWgt', NULL),
    ('CreditCardView', 'lblNameOnCard', 'widget_id', '3', NULL),
    ('CreditCardView', 'deleteCardBtn', 'vc_widget_id', 'ButtonWgt', NULL),
    ('CreditCardView', 'deleteCardBtn', 'widget_id', '4', NULL),
    ('CreditCardView', 'deleteCardBtn', 'btn_msg_id', 'crd_remove', 'msg_id');

-- The card face (VC "CardPickerView", layout vc_widget_card_picker) that card activity, statements,
-- alerts, bill payment, transfers, block/reissue and activation show above their screens.
INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value, value_type) VALUES
    ('CardPickerView', 'bgCardView', 'vc_widget_id', 'ContainerWgt', NULL),
    ('CardPickerView', 'bgCardView', 'widget_id', '1', NULL),
    ('CardPickerView', 'tvCardPrgId', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvCardPrgId', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvCardPrgId', 'widget_id', '2', NULL),
    ('CardPickerView', 'tvCardPrgId', 'source', 'card.cardPrgId', NULL),
    ('CardPickerView', 'tvCardHolderName', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvCardHolderName', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvCardHolderName', 'widget_id', '3', NULL),
    ('CardPickerView', 'tvSelectedCardNumber', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvSelectedCardNumber', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvSelectedCardNumber', 'widget_id', '4', NULL),
    ('CardPickerView', 'tvCardNumber', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvCardNumber', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvCardNumber', 'widget_id', '5', NULL),
    ('CardPickerView', 'tvCardNumber', 'source', 'card.fullMaskedCardNo', NULL),
    ('CardPickerView', 'tvCardStatus', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvCardStatus', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvCardStatus', 'widget_id', '6', NULL),
    ('CardPickerView', 'imgCardNetwork', 'vc_widget_id', 'ImageWgt', NULL),
    ('CardPickerView', 'imgCardNetwork', 'widget_id', '7', NULL),
    ('CardPickerView', 'imgMoreCards', 'vc_widget_id', 'ImageWgt', NULL),
    ('CardPickerView', 'imgMoreCards', 'widget_id', '8', NULL),
    ('CardPickerView', 'tvBalanceLabel', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvBalanceLabel', 'field_type', 'Default', NULL),
    ('CardPickerView', 'tvBalanceLabel', 'widget_id', '9', NULL),
    ('CardPickerView', 'tvCardBalance', 'vc_widget_id', 'LabelWgt', NULL),
    ('CardPickerView', 'tvCardBalance', 'field_type', 'Amount', NULL),
    ('CardPickerView', 'tvCardBalance', 'widget_id', '10', NULL);
