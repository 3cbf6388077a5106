/*
 * Turns a plain EditText into a configurable input widget that reformats text as it is typed,
 * masks it, shows amounts with currency decoration and validates the result. applyProperties reads
 * the widget's properties into fields such as textFormat, maxLength, decimalPlaces, isAmountField
 * and customSecureInput. onParentAttached then attaches the focus listener and exactly one
 * watcher, chosen by isAmountField: amountFormatter for amounts, textFormatter for everything
 * else. Both watchers leave the raw value in shared fields (userInputText, userInputAmountText,
 * originalString), which getText and validate read back. isAmountField must already be set when
 * onParentAttached runs, because the watcher is chosen only there. Subclasses supply error display
 * and the focus and text-change callbacks.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.FormattingType;
import com.i2c.mobile.base.enums.KeyboardType;
import com.i2c.mobile.base.enums.MultiStateActionType;
import com.i2c.mobile.base.filter.DecimalDigitsInputFilter;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.ui.CustomTypefaceSpan;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.validation.InputWidgetValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses own the error UI and react to edits through onFocusChanged, hideError, showError and
 * onInputTextChanged. This class keeps the value and formatting state, reading its configuration
 * through AbstractWidget's isPropertyConfigured and getPropertyValue.
 */
public abstract class AbstractInputWidget extends AbstractWidget {
    /**
     * Message id for a required field; getTalkBackLabel passes the same literal id when a
     * mandatory field is announced.
     */
    protected static final String MSG_REQUIRED = "12979";
    /**
     * Pattern for a literal asterisk. It is passed to AppUtils.filterCharacters to derive the
     * separator characters of textFormat, and loadMaskProperty uses it to replace asterisks with
     * replacementChar.
     */
    private static final String REGEX = "\\*";
    /**
     * Keys into CacheManager's widget data, where the active currency symbol and code are looked
     * up.
     */
    private static final String KEY_CURRENCYSYMBL = "currency_symbol";
    private static final String KEY_CURRENCYCODE = "currency_code";
    /**
     * One-shot switch: while true, a failing validate hides the error instead of showing it, and
     * that call resets the flag to false.
     */
    protected boolean disableShowError;
    /**
     * When equal to "1", textFormatter keeps the real characters in originalString and can show
     * maskingCharacter in the field instead.
     */
    protected String customSecureInput;
    protected EditText edInputField;
    protected boolean isMandatory;
    protected boolean isErrorShown;
    /**
     * Compared case-insensitively with getText in compareServerWithUserInput; an empty or null
     * value makes that comparison false.
     */
    protected String serverValue;
    protected String regex;
    /**
     * Length and value limits are kept as the raw property strings; maxLength is passed to
     * Integer.parseInt in several places, so a configured value must be numeric.
     */
    protected String minLength;
    protected String maxLength;
    protected String minValue;
    protected String maxValue;
    protected String allowedCharacterSet;
    /**
     * Largest allowed card number length; setCardLength replaces the default 16 with the biggest
     * entry of CARD_LENGTHS.
     */
    protected int cardMaxLength = 16;
    /**
     * Country and number state for phone input with a country selector; textFormatter updates its
     * valid flag and number on every edit, and validate fails while it is null or invalid.
     */
    protected CountryDetailDao countryDetailObj;
    protected boolean isSecureInput, isAmountField;

    /**
     * Characters of textFormat that aren't input slots, set by setMaxLengthSeparator and
     * setCardLength. Only its first character is compared when deciding whether a deletion landed
     * on a separator.
     */
    protected String separatorStr;
    /**
     * Number of fraction digits for amounts; applyProperties resets it to 2, then takes it from
     * the currency's CurrencyDetail when that value is numeric.
     */
    private int decimalPlaces;
    /**
     * True while the amount field is unfocused. amountFormatter strips currency decoration and
     * trims extra decimals only while it is false, so the decorated text set on focus loss isn't
     * cut up.
     */
    private boolean amountFocusout = true;
    protected static final String DEPENDENT_WIDGET_ACTION_TYPE_EQUAL = "equal";
    /**
     * Both watchers and onSaveOriginalString share cursorPosition, the selection end after an
     * edit. inputSelection is the selection end before the edit, used as the insert point when
     * several characters arrive at once.
     */
    private int cursorPosition, inputSelection;
    /**
     * Amount with currency decoration and grouping removed, written by amountFormatter and the
     * amount branch of setText; getText copies it into userInputText for amount fields.
     */
    private String userInputAmountText;

    /**
     * When false, onSaveOriginalString removes masking characters from newly typed text before
     * merging it, so only real characters reach originalString.
     */
    protected boolean shouldRetainMaskingChars = false;
    /**
     * Whether masked positions display maskingCharacter; applyProperties sets it to true each time
     * it runs.
     */
    protected boolean isMaskingOn;
    protected String maskingCharacter = "\u2022";
    protected String textFormat;
    /**
     * Last value produced by a watcher or setText: the formatted display (mask characters
     * included) for text input, or the stripped amount for amounts.
     */
    protected String userInputText;
    /**
     * Unmasked value of a masked field, kept in step with the visible text by onSaveOriginalString
     * and stored in formatted form.
     */
    protected String originalString;
    protected MandatoryInputWidgetListener mandatoryInputWidgetListener;

    /**
     * For amount fields, focus toggles between an editable number and a decorated display. Gaining
     * focus strips currency and trailing zeros and widens the length limit; losing focus rebuilds
     * the display from userInputAmountText with addAmountConfig. Every field, amount or not, then
     * reaches onFocusChanged.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (isAmountField) {
                StringBuilder currencyText;
                String userInput = edInputField.getText().toString();
                String input = edInputField.getText().toString();
                if (hasFocus) {
                    if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
                        // The focused limit leaves room for a fraction: with maxLength "9" and two
                        // decimal places the LengthFilter allows 9 + 3 + 2 = 14 characters; with
                        // no decimal places it is just 9.
                        edInputField.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(decimalPlaces > 0 ? Integer.parseInt(maxLength) + 3 + decimalPlaces : Integer.parseInt(maxLength))});
                    }
                    // Passing true also trims trailing fraction zeros: with '.' as the decimal
                    // separator, "12.50" becomes "12.5" and "12.00" becomes "12".
                    userInput = removeCurrencyConfig(userInput, true);

                    // The watcher is detached around the programmatic replace so amountFormatter
                    // doesn't reprocess text that is already clean.
                    edInputField.removeTextChangedListener(amountFormatter);
                    edInputField.getEditableText().replace(0, input.length(), userInput);
                    edInputField.addTextChangedListener(amountFormatter);
                    amountFocusout = false;
                } else {
                    // Built from the last stripped amount rather than the field's text; if that
                    // value is null or empty, addAmountConfig returns an empty builder and the
                    // field is cleared.
                    currencyText = addAmountConfig(userInputAmountText);
                    amountFocusout = true;
                    edInputField.removeTextChangedListener(amountFormatter);
                    edInputField.setText(currencyText.toString());
                    edInputField.addTextChangedListener(amountFormatter);
                }
                if (parentFragment != null) {
                    parentFragment.onAmountFocusChanged(hasFocus);
                }
            }
            onFocusChanged(hasFocus);
        }
    };

    /**
     * Reformats non-amount input after each edit: it filters characters, enforces maxLength,
     * inserts the literals of textFormat, masks when required and then writes the result back into
     * the field.
     */
    private final TextWatcher textFormatter = new TextWatcher() {
        // Guards against re-entry, since setText and setSelection inside afterTextChanged fire
        // this watcher again before the outer call ends.
        private boolean isRunning = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Not required
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records where the selection ended before the edit; onSaveOriginalString inserts
            // pasted text into originalString at this index.
            inputSelection = edInputField.getSelectionEnd();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isRunning) {
                return;
            }
            isRunning = true;
            cursorPosition = edInputField.getSelectionEnd();

            String text = s.toString();
            String prevTxt = s.toString();
            StringBuilder formattedText = new StringBuilder();

            // With custom secure input, onSaveOriginalString merges the edit into originalString
            // and returns the visible text to format.
            if (!AppUtils.isNullOrEmpty(customSecureInput) && "1".equalsIgnoreCase(customSecureInput)) {
                text = onSaveOriginalString(text);
            } else if (!(isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))
                    && isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) && getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).length() >= 3 &&
                    MultiStateActionType.TOGGLE_MASKING.getValue().equalsIgnoreCase(String.valueOf(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).charAt(2))))) {
                // In this branch toggle masking is not configured. When a format is set and the
                // text got shorter, a deletion that hit a separator also removes the input
                // character before it, so backspace can move past a literal.
                if (!AppUtils.isNullOrEmpty(textFormat)) {
                    if (!AppUtils.isNullOrEmpty(userInputText)) {
                        if (separatorStr != null && !separatorStr.isEmpty() && userInputText.length() > text.length()) {
                            // Example with separatorStr "-": "12-3" with the cursor after '-' is
                            // backspaced to "123" with cursor 2. userInputText holds '-' at index
                            // 2, so the character at index 1 is removed and the text becomes "13".
                            if (userInputText.charAt(cursorPosition) == separatorStr.toCharArray()[0]) {
                                StringBuilder stringBuilder = new StringBuilder(text);
                                cursorPosition = cursorPosition - 1;
                                try {
                                    stringBuilder = stringBuilder.deleteCharAt(cursorPosition);
                                    text = stringBuilder.toString();
                                } catch (IndexOutOfBoundsException e) {
                                    AppUtils.log("IndexOutOfBounds0", cursorPosition + "-" + text);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached only when toggle masking is configured: MASKING_ENABLED equals
                // IS_FIELD_ENABLED and the third character of TOGGLE_ACTION_TYPE (which needs at
                // least three characters) matches TOGGLE_MASKING's value. The same test recurs in
                // the masking, originalString and getText branches.
                text = onSaveOriginalString(text);
            }

            // Filters run in this order: allowedCharacterSet, then textFormat's own characters are
            // taken out so they can be reinserted cleanly, then the phone character set when a
            // country selector is shown.
            if (!AppUtils.isNullOrEmpty(allowedCharacterSet)) {
                text = AppUtils.filterCharacters(text, allowedCharacterSet, null);
            }

            if (!AppUtils.isNullOrEmpty(textFormat)) {
                text = AppUtils.filterCharacters(text, null, textFormat);
            }

            if (hasLeftSelector()) {
                String allowedChars = FormattingType.Companion.getAllowedCharacters();
                text = AppUtils.filterCharacters(text, allowedChars, null);
            }

            // Overflow drops the character just before the cursor, the one just typed. With
            // maxLength "4", "12345" and cursor 5 become "1234" and cursor 4. The count is taken
            // after the format literals were removed.
            if (!AppUtils.isNullOrEmpty(maxLength) && (text.length() > (AppUtils.isNullOrEmpty(maxLength) ? 9 : Integer.parseInt(maxLength)))) {
                text = text.substring(0, cursorPosition - 1) + (text.length() >= cursorPosition ? text.substring(cursorPosition) : "");
                cursorPosition--;
            }

            for (int i = 0, j = 0; i < text.length(); i++, j++) {
                if (!AppUtils.isNullOrEmpty(textFormat) && j < textFormat.length()) {
                    if (textFormat.charAt(j) != '*') {
                        while (true) {
                            formattedText = formattedText.append(textFormat.charAt(j));
                            j++;
                            if (j >= textFormat.length() || textFormat.charAt(j) == '*')
                                break;
                        }
                    }
                }

                // A masked position shows maskingCharacter instead of the real character; the real
                // one lives in originalString.
                if (!AppUtils.isNullOrEmpty(customSecureInput) && "1".equalsIgnoreCase(customSecureInput) && isMaskingOn) {
                    formattedText.append(maskingCharacter);
                } else if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId())) && isMaskingOn &&
                        isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) && getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).length() >= 3 &&
                        MultiStateActionType.TOGGLE_MASKING.getValue().equalsIgnoreCase(String.valueOf(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).charAt(2)))) {

                    formattedText.append(maskingCharacter);
                } else {
                    formattedText.append(text.charAt(i));
                }

            }

            // Stores the displayed form, mask characters included; getText reads originalString
            // instead for masked fields.
            userInputText = formattedText.toString();

            // Phone path: the dial code is prefixed and the number parsed. A valid number uses the
            // parsed form; otherwise the digits are fed one by one into libphonenumber's
            // AsYouTypeFormatter for the selected region. Either way countryDetailObj's valid flag
            // is updated for validate.
            if (hasLeftSelector() && countryDetailObj != null && !AppUtils.isNullOrEmpty(text) && !AppUtils.isNullOrEmpty(countryDetailObj.getDialUpCode())) {
                String phoneNumber = null;
                CountryDetailDao countryDetail = AppUtils.parsePhoneNumber(countryDetailObj.getDialUpCode() + formattedText.toString(), false);
                // Use the parsed number when it is valid.
                if (countryDetail != null && countryDetail.isValidNumber()) {
                    countryDetailObj.setValidNumber(true);
                    countryDetailObj.setNumber(countryDetail.getNumber());
                    phoneNumber = countryDetail.getNumber();
                } else {
                    String phoneNum = formattedText.toString();
                    AsYouTypeFormatter phoneFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryDetailObj.getCountry2DgtCode());
                    countryDetailObj.setValidNumber(false);
                    phoneNum = AppUtils.filterCharacters(phoneNum, "0123456789", null);
                    // Format the partial number digit by digit
                    for (char digit : (countryDetailObj.getDialUpCode() + phoneNum).toCharArray()) {
                        phoneNumber = phoneFormatter.inputDigit(digit);
                    }
                }
                if (phoneNumber != null) {
                    // The dial code is removed from the formatted number before display, so the
                    // field shows only the national part; getText adds it back.
                    edInputField.setText(phoneNumber.replace(countryDetailObj.getDialUpCode(), "").trim());
                }
            } else {
                // This setText fires the watcher again, but isRunning makes that nested call
                // return at once.
                edInputField.setText(formattedText.toString());
            }

            // When nothing is masked the visible text is the real value, so originalString is
            // copied from it directly.
            if (!AppUtils.isNullOrEmpty(customSecureInput) && "1".equalsIgnoreCase(customSecureInput) && !isMaskingOn) {
                originalString = formattedText.toString();
            } else if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId())) &&
                    isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) && getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).length() >= 3 &&
                    MultiStateActionType.TOGGLE_MASKING.getValue().equalsIgnoreCase(String.valueOf(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).charAt(2)))) {
                if (!isMaskingOn) {
                    originalString = formattedText.toString();
                }
            }

            if (cursorPosition <= edInputField.getText().length() && cursorPosition != prevTxt.length()) {
                try {
                    edInputField.setSelection(cursorPosition);
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.log("IndexOutOfBounds3", cursorPosition + "-" + text + "--" + e.getLocalizedMessage());
                }
            } else {
                edInputField.setSelection(edInputField.getText().length());
            }

            // Listeners run after the field holds its final text; a shown error is cleared once
            // the user edits.
            if (mandatoryInputWidgetListener != null) {
                mandatoryInputWidgetListener.onTextChange();
            }

            onInputTextChanged(formattedText.toString());

            if (isErrorShown) {
                isErrorShown = false;
                hideError();
            }
            isRunning = false;
        }
    };

    public AbstractInputWidget(Context context, Map<String, String> screenAdditionalData, BaseFragment parentFragment) {
        super(context, screenAdditionalData, parentFragment);
    }

    public AbstractInputWidget(Context context, Map<String, String> widgetProperties, Map<String, String> widgetAdditionalData, BaseFragment parentFragment) {
        super(context, widgetProperties, widgetAdditionalData, parentFragment);
    }

    /**
     * Keeps amount input well formed while focused: one decimal separator, at most decimalPlaces
     * fraction digits, an integer part within maxLength (9 if unset), a leading zero before a bare
     * separator and optional grouping.
     */
    private final TextWatcher amountFormatter = new TextWatcher() {
        private boolean isRunning = false;
        // Locale separators are read once, when the watcher is created, and reused for every edit.
        private final char groupingSeparator = AppUtils.getGroupingSeparator();
        private final char decimalSeparator = AppUtils.getDecimalSeparator();

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Not required
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Not required
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isRunning) {
                return;
            }
            isRunning = true;
            String prevTxt;
            cursorPosition = edInputField.getSelectionEnd();

            prevTxt = s.toString();
            String modifiedTxt = s.toString();
            // A space or grouping separator just before the cursor is removed, since grouping is
            // recomputed below. For example, backspacing the '2' in "1,234" leaves "1,34" with
            // cursor 2, and the comma is dropped too, giving "134".
            if (cursorPosition>0 && ((' ' == modifiedTxt.charAt(cursorPosition-1)) || (groupingSeparator == modifiedTxt.charAt(cursorPosition-1)))){
                modifiedTxt = modifiedTxt.substring(0, cursorPosition-1) + modifiedTxt.substring(cursorPosition);
                cursorPosition--;
            }
            if (!amountFocusout) {
                modifiedTxt = removeCurrencyConfig(modifiedTxt, false);
                if (modifiedTxt.contains(String.valueOf(decimalSeparator))) {
                    // A second separator cuts the text back at the last one: "1.5." becomes "1.5".
                    if (modifiedTxt.lastIndexOf(decimalSeparator) != modifiedTxt.indexOf(decimalSeparator)) {
                        modifiedTxt = modifiedTxt.substring(0, modifiedTxt.lastIndexOf(decimalSeparator));
                    }
                    if (decimalPlaces > 0) {
                        // Extra fraction digits are cut: with two decimal places, "1.234" becomes
                        // "1.23". With zero decimal places, the separator and everything after it
                        // are dropped, so "12." becomes "12".
                        if (modifiedTxt.substring(modifiedTxt.indexOf(decimalSeparator) + 1).length() > decimalPlaces) {
                            modifiedTxt = modifiedTxt.substring(0, modifiedTxt.indexOf(decimalSeparator) + 1 + decimalPlaces);
                        }
                    } else {
                        modifiedTxt = modifiedTxt.substring(0, modifiedTxt.indexOf(decimalSeparator));
                    }
                } else {
                    // Without a fraction, an integer part longer than the limit loses the
                    // character before the cursor: with maxLength "3", "1234" and cursor 4 become
                    // "123".
                    if (AppUtils.getStrippedAmount(modifiedTxt, 0).length() > (AppUtils.isNullOrEmpty(maxLength) ? 9 : Integer.parseInt(maxLength))) {
                        modifiedTxt = modifiedTxt.substring(0, cursorPosition - 1) + modifiedTxt.substring(cursorPosition);
                        cursorPosition--;
                    }
                }
            }

            // A leading separator gets a "0" in front, so ".5" becomes "0.5". prevTxt is updated
            // so the full replace below covers the inserted zero, and the cursor moves right by
            // one.
            if (isAmountField && !AppUtils.isNullOrEmpty(modifiedTxt) && (modifiedTxt.startsWith(String.valueOf(decimalSeparator)))) {
                prevTxt = "0" + modifiedTxt;
                edInputField.getEditableText().insert(0, ("0"));
                cursorPosition = cursorPosition + 1;
                edInputField.setSelection(cursorPosition);
                modifiedTxt = prevTxt;
            }

            // Grouping is applied only when the prelogin response enables it. Text with a fraction
            // is regrouped only while it still ends in the separator, so digits being typed after
            // it aren't reformatted.
            if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput()) && !AppUtils.isNullOrEmpty(modifiedTxt)) {
                if (modifiedTxt.contains(String.valueOf(decimalSeparator))) {
                    if (modifiedTxt.endsWith(String.valueOf(decimalSeparator))) {
                        modifiedTxt = AppUtils.formatAmountWithSeparator(AppUtils.getStrippedAmount(modifiedTxt, 0), 0).concat(String.valueOf(decimalSeparator));
                    }
                } else {
                    modifiedTxt = AppUtils.formatAmountWithSeparator(AppUtils.getStrippedAmount(modifiedTxt, 0), 0);
                }
            }

            // Both value fields get the undecorated amount, so getText never returns grouping or
            // currency characters for amounts.
            userInputAmountText = userInputText = AppUtils.getStrippedAmount(removeCurrencyConfig(modifiedTxt, false), decimalPlaces);

            edInputField.getEditableText().replace(0, prevTxt.length(), modifiedTxt);
            if (cursorPosition <= edInputField.getText().length() && cursorPosition != prevTxt.length()) {
                try {
                    edInputField.setSelection(cursorPosition);
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.log("IndexOutOfBounds4", cursorPosition + "-" + modifiedTxt + "--" + e.getLocalizedMessage());
                }
            } else {
                edInputField.setSelection(edInputField.getText().length());
            }

            if (mandatoryInputWidgetListener != null) {
                mandatoryInputWidgetListener.onTextChange();
            }

            onInputTextChanged(modifiedTxt);

            if (isErrorShown) {
                isErrorShown = false;
                hideError();
            }
            isRunning = false;
        }
    };

    /**
     * Builds the unfocused display of an amount and returns an empty builder for empty input. A
     * display format replaces $symbol, $code and $amount; without one, the result is symbol +
     * amount + " " + code. When MAX_LENGTH is configured, the length filter is resized to exactly
     * fit the result, and userInputText receives the decorated text.
     */
    private StringBuilder addAmountConfig(String modifiedTxt) {
        StringBuilder currencyText = new StringBuilder();
        int previousLength = 0;
        int currLength = 0;
        int amountLength = 0;

        if (!AppUtils.isNullOrEmpty(modifiedTxt)) {
            String amountFormatter = null;

            if (isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId())) {
                amountFormatter = getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId());
            } else {
                amountFormatter = CacheManager.getInstance().getAmountDisplayFormat();
            }

            if (!AppUtils.isNullOrEmpty(amountFormatter)) {
                currencyText.setLength(0);

                if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()))) {
                    // previousLength, currLength and amountLength add up to the new length limit:
                    // symbol "$" (1), amount "1,234.50" (8) and code "USD" plus one space (4) give
                    // a filter of 13.
                    amountFormatter = amountFormatter.replace("$symbol", getCurrencySymbol());
                    previousLength = getCurrencySymbol().length();
                } else {
                    amountFormatter = amountFormatter.replace("$symbol", "");
                }

                if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()))) {
                    amountFormatter = amountFormatter.replace("$code", getCurrencyCode());
                    currLength = getCurrencyCode().length() + 1;//currency+space char
                } else {
                    amountFormatter = amountFormatter.replace("$code", "");
                }

                if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput())) {
                    modifiedTxt = AppUtils.formatAmountWithSeparator(modifiedTxt, decimalPlaces);
                } else {
                    modifiedTxt = AppUtils.formatAmount(modifiedTxt, decimalPlaces);
                }
                amountLength = modifiedTxt.length();
                currencyText.append(amountFormatter.replace("$amount", modifiedTxt));
            } else {
                String currencySymbol = "";
                String currencyCode = "";

                if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()).equalsIgnoreCase("1")) {
                    if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYSYMBL)) {
                        currencySymbol = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYSYMBL);
                    }
                }
                // A symbol or code already present in the amount text isn't added a second time.
                if (!AppUtils.isNullOrEmpty(currencySymbol) && !modifiedTxt.contains(currencySymbol)) {
                    previousLength = currencySymbol.length();
                    currencyText.append(currencySymbol);
                }

                if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput())) {
                    modifiedTxt = AppUtils.formatAmountWithSeparator(modifiedTxt, decimalPlaces);
                } else {
                    modifiedTxt = AppUtils.formatAmount(modifiedTxt, decimalPlaces);
                }
                amountLength = modifiedTxt.length();
                currencyText.append(modifiedTxt);

                if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()).equalsIgnoreCase("1")) {
                    if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE)) {
                        currencyCode = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE);
                    }
                }

                if (!AppUtils.isNullOrEmpty(currencyCode) && !modifiedTxt.contains(currencyCode)) {
                    currencyText.append(" ");
                    currencyText.append(currencyCode);
                    currLength = currencyCode.length() + 1;//currency+space char
                }
            }

            if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
                edInputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(amountLength + previousLength + currLength)});
            }

            userInputText = currencyText.toString();
        }
        return currencyText;
    }

    /**
     * Spoken label: the first configured of item description, label message and hint, followed by
     * a state suffix.
     */
    @Override
    protected String getTalkBackLabel() {
        StringBuilder talkBackLabel = new StringBuilder();
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            talkBackLabel.append(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
        } else if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            talkBackLabel.append(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
        } else if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
            talkBackLabel.append(getPropertyValue(PropertyId.HINT_MSG.getPropertyId()));
        }

        // Read-only or disabled fields announce the disabled message, other mandatory fields the required message
        if (isPropertyConfigured(PropertyId.IS_READ_ONLY.getPropertyId()) &&
                "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId()))) {
            talkBackLabel.append(", ");
            talkBackLabel.append(AppUtils.getMessage(context, "13155"));
            talkBackLabel.append(", ");

        } else if (edInputField != null && !edInputField.isFocusableInTouchMode() && edInputField.getAlpha() == 0.5f) {
            talkBackLabel.append(", ");
            talkBackLabel.append(AppUtils.getMessage(context, "13155"));
            talkBackLabel.append(", ");
        } else {
            if (isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()))) {
                talkBackLabel.append(", ");
                talkBackLabel.append(AppUtils.getMessage(context, "12979"));
            }
        }

        return talkBackLabel.toString();
    }

    /**
     * Reads every property into fields and onto the EditText. Each setFilters call replaces the
     * whole filter array, so the limit applied last stays in effect: card length overrides max
     * length, and the amount settings override both.
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();
        // These three are reset on every call, so reapplying properties discards the masked value
        // and the derived decimal places.
        originalString = "";
        decimalPlaces = 2;
        isMaskingOn = true;

        if (edInputField != null) {
            edInputField.setSingleLine(true);
            if (isPropertyConfigured(PropertyId.MULTILINE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.MULTILINE.getPropertyId()))) {
                edInputField.setSingleLine(false);
            }

            if (isPropertyConfigured(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId())) {
                customSecureInput = getPropertyValue(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId());
                maskingCharacter = "\u2022";
            }

            if (isPropertyConfigured(PropertyId.REGEX_ANDROID.getPropertyId())) {
                regex = getPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId());
            }

            if (isPropertyConfigured(PropertyId.MIN_LENGTH.getPropertyId())) {
                minLength = getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId());
            }

            if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
                maxLength = getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId());
            }

            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
                edInputField.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                edInputField.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
            }

            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
                edInputField.setBackgroundColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
                edInputField.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
                edInputField.setHint(getPropertyValue(PropertyId.HINT_MSG.getPropertyId()));
            }

            if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId())) {
                edInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.IS_KEYBOARD_ENABLED.getPropertyId())) {
                // Only a non-empty value other than "1" removes focusability; a configured but
                // empty value leaves the keyboard usable.
                if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IS_KEYBOARD_ENABLED.getPropertyId())) && !getPropertyValue(PropertyId.IS_KEYBOARD_ENABLED.getPropertyId()).equalsIgnoreCase("1")) {
                    edInputField.setFocusable(false);
                }
            }

            if (isPropertyConfigured(PropertyId.IS_READ_ONLY.getPropertyId())) {
                String readOnly = getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId());
                if (!AppUtils.isNullOrEmpty(readOnly) && readOnly.equalsIgnoreCase("1")) {
                    edInputField.setFocusable(false);
                    edInputField.setEnabled(false);
                } else {
                    edInputField.setFocusable(true);
                    edInputField.setEnabled(true);
                    edInputField.setFocusableInTouchMode(true);
                }
            }

            if (isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
                isMandatory = getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()).equalsIgnoreCase("1");
            }

            // The secure flag is read before the keyboard type because KeyboardType.getEnum takes
            // it into account when choosing the input type.
            if (isPropertyConfigured(PropertyId.SECURE_INPUT.getPropertyId())) {
                if (getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId()).equalsIgnoreCase("1")) {
                    isSecureInput = true;
                }
            }

            if (isPropertyConfigured(PropertyId.KEYBOARD_TYPE.getPropertyId())) {
                int inputType = KeyboardType.getEnum(Integer.parseInt(getPropertyValue(PropertyId.KEYBOARD_TYPE.getPropertyId())), isSecureInput);
                edInputField.setInputType(inputType);
            }

            // The format must be resolved before the two length methods run, since they add the
            // number of separator characters to the limit.
            setTextFormat();

            setMaxLengthSeparator();

            setCardLength();

            // The currency code comes from the parent fragment's shared data first, then from the
            // cache. Its CurrencyDetail changes decimalPlaces only when that value is numeric,
            // otherwise 2 is kept.
            String currency = "";
            if (parentFragment != null && parentFragment.baseModuleCallBack != null &&
                    !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(KEY_CURRENCYCODE))) {
                currency = parentFragment.baseModuleCallBack.getWidgetSharedData(KEY_CURRENCYCODE);
            } else if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE)) {
                currency = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE);
            }
            if (!AppUtils.isNullOrEmpty(currency)) {
                CurrencyDetail currencyDetail = CacheManager.getInstance().getCurrencyDetails().get(currency);
                if (currencyDetail != null && !AppUtils.isNullOrEmpty(currencyDetail.getDecimalPlaces()) && AppUtils.isNumeric(currencyDetail.getDecimalPlaces()))
                    decimalPlaces = Integer.parseInt(currencyDetail.getDecimalPlaces());
            }

            // Amount fields take digits limited by R.string.amount_filter, and their length limit
            // is maxLength, or 9 when unset. For example, maxLength "10" with two decimal places
            // gives the decimal filter 7 integer digits.
            if (isPropertyConfigured(PropertyId.IS_AMOUNT_FIELD.getPropertyId()) && getPropertyValue(PropertyId.IS_AMOUNT_FIELD.getPropertyId()).equalsIgnoreCase("1")) {
                isAmountField = true;
                int maxLengthValue = 9;
                if (!AppUtils.isNullOrEmpty(maxLength)) {
                    maxLengthValue = Integer.parseInt(maxLength);
                }
                edInputField.setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(maxLengthValue - decimalPlaces - 1, decimalPlaces)});
                edInputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                edInputField.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.amount_filter)));

                edInputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLengthValue)});
            }

            if (isPropertyConfigured(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId())) {
                allowedCharacterSet = getPropertyValue(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId());
            }

            // Secure input displays through PasswordTransformationMethod; the cursor is placed at
            // the end of any existing text.
            if (isPropertyConfigured(PropertyId.SECURE_INPUT.getPropertyId()) && getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId()).equalsIgnoreCase("1")) {
                isSecureInput = true;
                edInputField.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // Align secure text to the view start in RTL locales.
                if (AppManager.getCacheManager().getLocaleRTL()) {
                    edInputField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                }
                edInputField.setSelection(edInputField.getText().length());
            }

            // With a parent-sourced value type, the limit comes from the parent fragment's shared
            // data, then the cache. The result is published as "$minLimit$" so replacePlaceHolder
            // can put it into error messages.
            if (isPropertyConfigured(PropertyId.MIN_VALUE.getPropertyId())) {
                minValue = getPropertyValue(PropertyId.MIN_VALUE.getPropertyId());
                if (isValueTypeExist(PropertyId.MIN_VALUE.getPropertyId()) && PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.MIN_VALUE.getPropertyId()))) {
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                        minValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId());
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MIN_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                        minValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId());
                    }
                }
                if (!AppUtils.isNullOrEmpty(minValue)) {
                    CacheManager.getInstance().addWidgetData("$minLimit$", minValue);
                }
            }

            // Same resolution as the minimum; the result is published as "$maxLimit$".
            if (isPropertyConfigured(PropertyId.MAX_VALUE.getPropertyId())) {
                maxValue = getPropertyValue(PropertyId.MAX_VALUE.getPropertyId());
                if (isValueTypeExist(PropertyId.MAX_VALUE.getPropertyId()) && PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.MAX_VALUE.getPropertyId()))) {
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                        maxValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId());
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MAX_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                        maxValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId());
                    }
                }
                if (!AppUtils.isNullOrEmpty(maxValue)) {
                    CacheManager.getInstance().addWidgetData("$maxLimit$", maxValue);
                }
            }

            // When toggle masking is configured, keys are limited to the characters of
            // R.string.number_space_dot, replacing any key listener set above.
            if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))
                    && isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) && getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).length() >= 3 &&
                    MultiStateActionType.TOGGLE_MASKING.getValue().equalsIgnoreCase(String.valueOf(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).charAt(2)))) {

                edInputField.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.number_space_dot)));
            }
        }

    }

    /**
     * widget convert string format to hash map with keys and values
     *
     * @param cardLengthValueSplit first split after comma(,)
     * @return second split after colon(:) which contains key and value
     */
    public ConcurrentHashMap<String, String> getCardFormatMap(String[] cardLengthValueSplit) {
        // Splits each "type:format" entry at its colon; "X:****,A:***" yields {X=****, A=***}. A
        // repeated type keeps its last format, and an entry without a colon throws because index 1
        // is missing.
        ConcurrentHashMap<String, String> cardFormatMap = new ConcurrentHashMap<>();
        for (String aCardLength : cardLengthValueSplit) {
            String[] cardFormatValueList = aCardLength.split("[:]");
            cardFormatMap.put(cardFormatValueList[0], cardFormatValueList[1]);
        }
        return cardFormatMap;
    }

    /**
     * Get the card text format for the card type shared by the parent fragment, or the default "X" format.
     *
     * @param cardFormatString Comma separated type:format pairs.
     */
    public String getCardTextFormat(String cardFormatString) {
        // Needs a non-null parentFragment with a baseModuleCallBack, which setTextFormat checks
        // before calling. The result is null when the shared card type, or "X" if none is shared,
        // has no entry.
        if (cardFormatString != null) {
            String[] cardTypeInfo = cardFormatString.split("[,]");
            ConcurrentHashMap<String, String> cardFormatMap = getCardFormatMap(cardTypeInfo);
            if (!AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData("card_type"))) {
                return cardFormatMap.get(parentFragment.baseModuleCallBack.getWidgetSharedData("card_type"));
            } else {
                return cardFormatMap.get("X");
            }
        }
        return null;
    }

    private void setCardLength() {
        if (isPropertyConfigured(PropertyId.CARD_LENGTHS.getPropertyId())) {
            String propertyId = getPropertyValue(PropertyId.CARD_LENGTHS.getPropertyId());
            List<String> entryLengthList = Arrays.asList(propertyId.split(","));
            if (!entryLengthList.isEmpty()) {
                // Entries are compared as integers, so "9,16,19" gives 19 rather than the string
                // maximum "9"; each entry must be numeric.
                cardMaxLength = Integer.parseInt(Collections.max(entryLengthList, (a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b))));
            }
            int formoutLength = 0;
            if (!AppUtils.isNullOrEmpty(textFormat)) {
                setTextFormat();
                separatorStr = AppUtils.filterCharacters(textFormat, null, REGEX);

                if (separatorStr != null) {
                    formoutLength = separatorStr.length();
                }
            }
            // Room is added for literals: lengths "15,16" with a separatorStr of 3 characters give
            // a limit of 19.
            edInputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardMaxLength + formoutLength)});
        }
    }

    /**
     * Same limit as setMaxLengthSeparator, but separatorStr is left unchanged.
     */
    private void setMaxLength() {
        if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
            int separatorLength = 0;
            if (!AppUtils.isNullOrEmpty(textFormat)) {
                setTextFormat();
                separatorLength = AppUtils.filterCharacters(textFormat, null, REGEX).length();
            }
            edInputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId())) + separatorLength)});
        }
    }

    private void setMaxLengthSeparator() {
        if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
            int separatorLength = 0;
            if (!AppUtils.isNullOrEmpty(textFormat)) {
                setTextFormat();
                separatorStr = AppUtils.filterCharacters(textFormat, null, REGEX);
                if (separatorStr != null) {
                    separatorLength = separatorStr.length();
                }
            }
            edInputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId())) + separatorLength)});
        }
    }

    public void setMandatoryInputWidgetListener(MandatoryInputWidgetListener mandatoryInputWidgetListener) {
        this.mandatoryInputWidgetListener = mandatoryInputWidgetListener;
    }

    public EditText getEdInputField() {
        return edInputField;
    }

    public void setEdInputField(EditText edInputField) {
        this.edInputField = edInputField;
    }

    /**
     * True only for a non-empty server value equal, ignoring case, to the current getText result.
     */
    public boolean compareServerWithUserInput() {
        if (!AppUtils.isNullOrEmpty(serverValue)) {
            return serverValue.equalsIgnoreCase(getText());
        } else {
            return false;
        }
    }

    /**
     * Attaches exactly one watcher, chosen by isAmountField at this moment; changing that flag
     * later doesn't swap watchers.
     */
    private void initInputFieldType() {
        if (edInputField != null) {
            edInputField.setOnFocusChangeListener(onFocusChangeListener);
            if (isAmountField) {
                initAmountInputField();
            } else {
                initTextFormatter();
            }
        }
    }

    private void initTextFormatter() {
        edInputField.addTextChangedListener(textFormatter);
    }

    private void initAmountInputField() {
        edInputField.addTextChangedListener(amountFormatter);
    }

    public String getServerValue() {
        return serverValue;
    }

    /**
     * Each '*' in the text is displayed as replacementChar, and the span from the first to the
     * last one gets MASKING_FONT and an optional colour. Text without any '*' gives index -1;
     * setSpan then throws, which is caught and only logged.
     */
    private void loadMaskProperty(String text) {
        if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))) {
            String maskedText = text.replaceAll(REGEX, replacementChar);
            edInputField.setText(maskedText);
            try {
                Typeface typeface = AppUtils.getTypeface(context, MASKING_FONT);
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
                edInputField.getEditableText().setSpan(typefaceSpan, maskedText.indexOf(replacementChar), maskedText.lastIndexOf(replacementChar) + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                if (isPropertyConfigured(PropertyId.MASK_CHAR_COLOR.getPropertyId())) {
                    String maskColor = getPropertyValue(PropertyId.MASK_CHAR_COLOR.getPropertyId());
                    edInputField.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor(maskColor)), maskedText.indexOf(replacementChar), maskedText.lastIndexOf(replacementChar) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                AppUtils.log("Exception", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Keeps originalString in step with a masked field whose visible text is mostly mask
     * characters. A shorter text removes the character at the cursor from originalString; a longer
     * text inserts the newly typed, unmasked characters. A same-length edit leaves
     * originalString's characters as they were. The result is re-formatted with applyFormatter and
     * the visible text is returned.
     */
    private String onSaveOriginalString(String text) {
        if (AppUtils.isNullOrEmpty(text)) {
            // Empty input resets the value, so clearing the field clears the hidden text too.
            originalString = "";
        }

        if (originalString.length() > text.length()) {
            StringBuilder stringBuilder = new StringBuilder(originalString);

            if (!(separatorStr == null || separatorStr.isEmpty())) {
                // Deleting a separator removes the input character before it. With original "12-3"
                // and visible "••-•", backspacing '-' leaves cursor 2; index 1 is removed from the
                // text, and two removals at index 1 turn "12-3" into "1-3", then "13".
                if (originalString.charAt(cursorPosition) == separatorStr.toCharArray()[0]) {
                    stringBuilder = new StringBuilder(text);
                    cursorPosition = cursorPosition - 1;
                    stringBuilder = stringBuilder.deleteCharAt(cursorPosition);
                    text = stringBuilder.toString();

                    stringBuilder = new StringBuilder(originalString);
                    stringBuilder = stringBuilder.deleteCharAt(cursorPosition);
                    stringBuilder = stringBuilder.deleteCharAt(cursorPosition);

                } else {
                    stringBuilder = stringBuilder.deleteCharAt(cursorPosition);
                }
            } else {
                stringBuilder = stringBuilder.deleteCharAt(cursorPosition);
            }

            originalString = stringBuilder.toString();
        } else if (originalString.length() < text.length()) {
            text = AppUtils.filterCharacters(text, null, textFormat);
            StringBuilder stringBuilder = new StringBuilder(originalString);
            String newText = text;

            // Mask characters that survive the format filter belong to old input, so removing them
            // leaves only the new characters: typing '3' after "••" gives newText "3".
            if (!shouldRetainMaskingChars) {
                newText = text.replaceAll(maskingCharacter, "");
            }

            // At most maxLength new characters are inserted.
            int diff = newText.length();
            if (!AppUtils.isNullOrEmpty(maxLength) && diff > Integer.parseInt(maxLength)) {
                diff = Integer.parseInt(maxLength);
            }

            // Several new characters (a paste) go in at the selection recorded before the edit; a
            // single character goes in just before the cursor: original "12" with '3' typed at
            // cursor 3 becomes "123".
            if (newText.length() > 1) {
                try {
                    stringBuilder = stringBuilder.insert(inputSelection, newText, 0, diff);
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.log("IndexOutOfBounds1", inputSelection + "-" + newText + "-" + diff + "-" + originalString);
                }
            } else {
                try {
                    stringBuilder = stringBuilder.insert(cursorPosition - 1, newText, 0, diff);
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.log("IndexOutOfBounds2", cursorPosition + "-" + newText + "-" + diff + "-" + originalString);
                }
            }
            originalString = stringBuilder.toString();

        }

        originalString = AppUtils.filterCharacters(originalString, null, textFormat);
        originalString = applyFormatter(originalString);


        return text;
    }

    @NonNull
    protected String applyFormatter(String formoutResult) {
        if (!AppUtils.isNullOrEmpty(allowedCharacterSet)) {
            formoutResult = AppUtils.filterCharacters(formoutResult, allowedCharacterSet, null);
        }

        SpannableStringBuilder formattedText = new SpannableStringBuilder();

        // Insert the literal characters of the format before each input character
        for (int i = 0, j = 0; i < formoutResult.length(); i++, j++) {
            if (!AppUtils.isNullOrEmpty(textFormat) && j < textFormat.length()) {
                if (textFormat.charAt(j) != '*') {
                    while (true) {
                        formattedText.append(textFormat.charAt(j));
                        j++;
                        if (j >= textFormat.length() || textFormat.charAt(j) == '*')
                            break;
                    }
                }
            }
            formattedText.append(formoutResult.charAt(i));
        }
        return formattedText.toString();
    }

    /**
     * Returns "" when nothing was entered or IS_VISIBLE is "0". Otherwise it returns the dial code
     * plus the field's text for phone input, originalString without format characters for masked
     * input, and userInputText otherwise, which for amounts is first replaced by
     * userInputAmountText.
     */
    public String getText() {
        if (userInputText == null || (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())))) {
            return "";
        }
        if (isAmountField) {
            userInputText = userInputAmountText;
        }

        if (hasLeftSelector() && countryDetailObj != null) {
            return AppUtils.filterCharacters(countryDetailObj.getDialUpCode() + edInputField.getText(), FormattingType.Companion.getAllowedCharacters(), null);
        } else if (!AppUtils.isNullOrEmpty(customSecureInput) && "1".equalsIgnoreCase(customSecureInput)) {
            return AppUtils.filterCharacters(originalString, null, textFormat);
        } else if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId())) &&
                isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) && getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).length() >= 3 &&
                MultiStateActionType.TOGGLE_MASKING.getValue().equalsIgnoreCase(String.valueOf(getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId()).charAt(2)))) {
            return AppUtils.filterCharacters(originalString, null, textFormat);
        } else {
            return userInputText;
        }
    }

    protected abstract void onFocusChanged(boolean hasFocus);

    protected abstract void hideError();

    public abstract void showError(String msg);

    protected abstract void onInputTextChanged(String itemText);

    /**
     * Watchers are attached here rather than in applyProperties; in right-to-left locales the text
     * direction follows the first strong character typed.
     */
    @Override
    public void onParentAttached() {
        super.onParentAttached();
        initInputFieldType();
        if (AppManager.getCacheManager().getLocaleRTL()) {
            if (edInputField != null) {
                edInputField.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
            }
        }
    }

    /**
     * Re-reads the configured properties and applies them to the input field.
     */
    public void reApplyProperties(){

        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            edInputField.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.REGEX_ANDROID.getPropertyId())) {
            regex = getPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.MIN_LENGTH.getPropertyId())) {
            minLength = getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
            maxLength = getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId());
        }

        setMaxLength();

        if (isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
            isMandatory = getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()).equalsIgnoreCase("1");
        }

        if (isPropertyConfigured(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId())) {
            allowedCharacterSet = getPropertyValue(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId())) {
            customSecureInput = getPropertyValue(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.MIN_VALUE.getPropertyId())) {
            minValue = getPropertyValue(PropertyId.MIN_VALUE.getPropertyId());
            if (isValueTypeExist(PropertyId.MIN_VALUE.getPropertyId()) && PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.MIN_VALUE.getPropertyId()))) {
                minValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId());
            }
        }

        if (isPropertyConfigured(PropertyId.MAX_VALUE.getPropertyId())) {
            maxValue = getPropertyValue(PropertyId.MAX_VALUE.getPropertyId());
            if (isValueTypeExist(PropertyId.MAX_VALUE.getPropertyId()) && PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.MAX_VALUE.getPropertyId()))) {
                maxValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId());
            }
        }

        if (isPropertyConfigured(PropertyId.IS_READ_ONLY.getPropertyId())) {
            String readOnly = getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId());
            if (!AppUtils.isNullOrEmpty(readOnly) && readOnly.equalsIgnoreCase("1")) {
                edInputField.setFocusable(false);
                edInputField.setEnabled(false);
            }
        }
        if (isAmountField){
            setDecimalPlaces();
        }

    }

    /**
     * Detaches only amountFormatter; textFormatter, if attached, stays in place.
     */
    protected void removeTextChangedListener() {
        if (edInputField != null) {
            edInputField.removeTextChangedListener(amountFormatter);
        }
    }

    /**
     * Replaces $key$ placeholders when REPLACE_PLACEHOLDER is "1", preferring parent shared data
     * over the cache. "Min is $minLimit$" splits on '$' into "Min is " and "minLimit"; the key
     * "$minLimit$" is found and replaced. Segments with no stored value are left as they are, and
     * null or empty messages are returned unchanged.
     */
    public String replacePlaceHolder(String message) {
        if (!AppUtils.isNullOrEmpty(message) && isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()) && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1")) {
            String[] splitStr = message.split("\\$");
            if (splitStr.length > 0) {
                for (String s : splitStr) {
                    String key = "$" + s + "$";
                    String placeHolder = null;
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(key) != null) {
                        placeHolder = parentFragment.baseModuleCallBack.getWidgetSharedData(key);
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(key) && CacheManager.getInstance().getWidgetData().get(key) != null) {
                        placeHolder = CacheManager.getInstance().getWidgetData().get(key);
                    }

                    if (placeHolder != null) {
                        message = message.replace(key, placeHolder);
                    }
                }
            }
        }
        return message;
    }

    /**
     * A format configured on the widget wins over the global one in the cache; addAmountConfig
     * resolves it the same way.
     */
    protected String getAmountDisplayFormat() {
        String amountFormatter = null;
        if (isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId())) {
            amountFormatter = getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId());
        } else {
            amountFormatter = CacheManager.getInstance().getAmountDisplayFormat();
        }
        return amountFormatter;
    }

    /**
     * Empty unless SHOW_CURRENCY_SYMBOL is "1" and the cache holds a symbol; getCurrencyCode
     * follows the same rule with SHOW_CURRENCY_CODE.
     */
    protected String getCurrencySymbol() {
        String currencySymbol = "";
        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()).equalsIgnoreCase("1")) {
            if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYSYMBL)) {
                currencySymbol = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYSYMBL);
            }
        }
        return currencySymbol;
    }

    protected String getCurrencyCode() {
        String currencySymbol = "";
        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()).equalsIgnoreCase("1")) {
            if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE)) {
                currencySymbol = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE);
            }
        }
        return currencySymbol;
    }

    /**
     * The symbol is removed only when display of it is enabled, but the cached code is removed
     * whenever one exists, whatever SHOW_CURRENCY_CODE says.
     */
    private String removeCurrencyConfig(String modifiedTxt, boolean isAddZeros) {
        String currencySymbol = getCurrencySymbol();

        if (!AppUtils.isNullOrEmpty(currencySymbol)) {
            modifiedTxt = modifiedTxt.replace(currencySymbol, "");
        }

        String currencyCode = "";
        if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE)) {
            currencyCode = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE);
        }
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            modifiedTxt = modifiedTxt.replace(currencyCode, "").trim();
        }

        // When a decimal separator is followed by digits, trailing zeros are stripped (StringUtils.stripEnd). A
        // result that ends with the separator is cut back to the integer part.
        if (isAddZeros) {
            char decimalSeparator = AppUtils.getDecimalSeparator();
            if (modifiedTxt.contains(String.valueOf(decimalSeparator)) && !modifiedTxt.endsWith(String.valueOf(decimalSeparator))) {
                modifiedTxt = StringUtils.stripEnd(modifiedTxt, "0");
                if (modifiedTxt.endsWith(String.valueOf(decimalSeparator))) {
                    modifiedTxt = modifiedTxt.substring(0, modifiedTxt.indexOf(decimalSeparator));
                }
            }
        }

        return modifiedTxt;
    }

    /**
     * This method will called when developer want to change the text of widget on run time.
     */
    public void setText(String text) {
        if (edInputField != null && text != null) {
            // Set before branching; for non-amount text the field's setText fires textFormatter,
            // which overwrites it with the formatted value.
            userInputText = text;
            if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))) {
                loadMaskProperty(text);
            } else {
                // The watcher is detached while the decorated amount is set, so the listener and
                // onInputTextChanged are called here directly instead of from the watcher.
                if (isAmountField) {
                    userInputAmountText = AppUtils.getStrippedAmount(removeCurrencyConfig(text, true), decimalPlaces);
                    StringBuilder currencyText = addAmountConfig(userInputAmountText);
                    String txtAmount = currencyText.toString();
                    edInputField.removeTextChangedListener(amountFormatter);
                    edInputField.setText(txtAmount);
                    if (mandatoryInputWidgetListener != null) {
                        mandatoryInputWidgetListener.onTextChange();
                    }
                    onInputTextChanged(txtAmount);
                    if (amountFormatter != null) {
                        edInputField.addTextChangedListener(amountFormatter);
                    }
                } else {
                    if (hasLeftSelector()) {
                        // The text is expected to include its dial code. A valid number replaces
                        // countryDetailObj entirely; an invalid one is shown as it was given.
                        CountryDetailDao countryDetail = AppUtils.parsePhoneNumber(text, true);
                        // When selected region valid and entered number is also valid
                        if (countryDetail != null && countryDetail.isValidNumber()) {
                            countryDetailObj = countryDetail;
                            edInputField.setText(countryDetail.getNumber());
                        } else { // If number is not valid according to selected region
                            edInputField.setText(text);
                        }
                    } else {
                        edInputField.setText(text);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole content of the given field; previousText must not be longer than that
     * field's current text, or the replace throws.
     */
    public void setText(EditText editText, String previousText, StringBuilder formattedText) {
        editText.getEditableText().replace(0, previousText.length(), formattedText.toString());
    }

    public void setTextFormat() {
        // When a comma separated card format (type:format pairs) is configured, use the format for the card type
        // shared by the parent fragment; otherwise use the plain text format.
        if (parentFragment != null && parentFragment.baseModuleCallBack != null && isPropertyConfigured(PropertyId.CARD_TEXT_FORMAT.getPropertyId())
                && isPropertyCommaSeparated(PropertyId.CARD_TEXT_FORMAT.getPropertyId()) &&
                getCardTextFormat(getPropertyValue(PropertyId.CARD_TEXT_FORMAT.getPropertyId())) != null) {
            textFormat = getCardTextFormat(getPropertyValue(PropertyId.CARD_TEXT_FORMAT.getPropertyId()));
        } else {
            // TEXT_FORMAT may be unset; callers treat an empty or null format as no template.
            textFormat = getPropertyValue(PropertyId.TEXT_FORMAT.getPropertyId());
        }
    }

    /**
     * Recomputes format and limits after the card type changes. Each method replaces the filters,
     * so when MAX_LENGTH is configured its limit wins over the card length.
     */
    public void setCardFormat() {
        setTextFormat();
        setCardLength();
        setMaxLength();
        setMaxLengthSeparator();
    }

    /**
     * Hidden widgets pass. Checks run in order: mandatory, length, phone validity or regex, then
     * the amount range. The first message chosen is kept, placeholders are filled in, and the
     * error is shown or hidden.
     */
    public boolean validate() {
        if (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
            return true;
        }

        if (getVisibility() != VISIBLE) {
            return true;
        }

        boolean isValid = true;

        userInputText = getText();

        // Format literals are removed before checks, so "12/25" is validated as "1225"; masked
        // fields use originalString rather than the mask characters.
        if (!AppUtils.isNullOrEmpty(textFormat)) {
            if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))) {
                userInputText = AppUtils.filterCharacters(originalString, null, textFormat);
            } else {
                userInputText = AppUtils.filterCharacters(userInputText, null, textFormat);
            }
        }

        String errMessage = null;

        if (isMandatory && AppUtils.isNullOrEmpty(userInputText)) {
            if (isPropertyConfigured(PropertyId.EMPTY_MSG_ID.getPropertyId())) {
                errMessage = getPropertyValue(PropertyId.EMPTY_MSG_ID.getPropertyId());
            }
            isValid = false;
        }

        // An amount with decimals may be longer by the separator and fraction: maxLength "9" with
        // two places allows 12. A length failure counts only when ERROR_MSG is configured and no
        // earlier message was chosen.
        if (!hasLeftSelector() && !InputWidgetValidator.isValidLength(minLength, (isAmountField && decimalPlaces > 0 && !AppUtils.isNullOrEmpty(maxLength)) ? String.valueOf(Integer.parseInt(maxLength) + 1 + decimalPlaces) : maxLength, userInputText)) {
            if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()) && errMessage == null) {
                errMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
                isValid = false;
            }
        }

        // Phone input skips the length and regex checks; it fails whenever no country, no dial
        // code or no valid number is recorded.
        if (hasLeftSelector()) {
            if (countryDetailObj == null || AppUtils.isNullOrEmpty(countryDetailObj.getDialUpCode()) || !countryDetailObj.isValidNumber()) {
                if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()) && errMessage == null) {
                    errMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
                }
                isValid = false;
            }
        } else if (!InputWidgetValidator.isValidRegex(regex, userInputText)) {
            if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()) && errMessage == null) {
                errMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
                isValid = false;
            }
        }

        if (isAmountField) {
            if (!InputWidgetValidator.isValidValue(minValue, maxValue, userInputText)) {
                // Message priority for an out-of-range amount: the max message if no minimum is
                // set, the min message if no maximum is set, then the combined one, then the
                // generic one.
                if (isPropertyConfigured(PropertyId.MAX_ERROR_MSG.getPropertyId()) && AppUtils.isNullOrEmpty(minValue) && errMessage == null) {
                    errMessage = getPropertyValue(PropertyId.MAX_ERROR_MSG.getPropertyId());
                } else if (isPropertyConfigured(PropertyId.MIN_ERROR_MSG.getPropertyId()) & AppUtils.isNullOrEmpty(maxValue) && errMessage == null) {
                    errMessage = getPropertyValue(PropertyId.MIN_ERROR_MSG.getPropertyId());
                } else if (isPropertyConfigured(PropertyId.MIN_MAX_ERROR_MSG.getPropertyId()) && errMessage == null) {
                    errMessage = getPropertyValue(PropertyId.MIN_MAX_ERROR_MSG.getPropertyId());
                } else if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()) && errMessage == null) {
                    errMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
                }
                isValid = false;
            }
        }

        errMessage = replacePlaceHolder(errMessage);

        // A failure with disableShowError set hides the error and clears the flag, so suppression
        // lasts for a single call.
        if (!isValid && !disableShowError) {
            isErrorShown = true;
            showError(errMessage);
        } else {
            disableShowError = false;
            hideError();
        }
        return isValid;
    }

    /**
     * True only when SHOW_COUNTRY_CODE_SELECTOR is "Y", ignoring case, and FormattingType allows
     * formatting.
     */
    protected boolean hasLeftSelector() {
        return "Y".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_COUNTRY_CODE_SELECTOR.getPropertyId())) && FormattingType.Companion.doFormatting();
    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // An ACCESSIBILITY_ENABLED value of "0" removes the input field itself from the
        // accessibility tree, after the superclass applies its own settings.
        if (edInputField != null && isPropertyConfigured(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()) &&
                "0".equalsIgnoreCase(getPropertyValue(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()))) {
            edInputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Like the currency step in applyProperties, but it reads only the cache; when no usable
     * currency or decimal value is found, the current value is kept.
     */
    protected void setDecimalPlaces() {
        String currency = "";
        if (CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE)) {
            currency = CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE);
        }

        if (!AppUtils.isNullOrEmpty(currency)) {
            CurrencyDetail currencyDetail = CacheManager.getInstance().getCurrencyDetails().get(currency);
            if (currencyDetail != null && !AppUtils.isNullOrEmpty(currencyDetail.getDecimalPlaces()) && AppUtils.isNumeric(currencyDetail.getDecimalPlaces()))
                decimalPlaces = Integer.parseInt(currencyDetail.getDecimalPlaces());
        }
    }
}
