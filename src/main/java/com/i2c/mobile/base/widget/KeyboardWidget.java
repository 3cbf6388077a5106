/*
 * Provides an on-screen grid keypad that writes into an EditText, with the system soft keyboard
 * suppressed so that text changes come from the grid keys. getView builds the views and reads the
 * locale decimal separator, applyProperties reads the configuration and installs the grid adapter,
 * and setView applies the length filter and hint. maxLength must be set by setView or setMaxLength
 * before any key press, because insertion parses it. Each grid key reaches onGridItemClick, which
 * by keyboardType either edits the text as an amount, forwards the key to the parent fragment as a
 * passcode digit, or inserts and deletes it plainly. Amount editing applies rules for leading
 * zeros, the separator, length and precision. The editable field is refreshed only by
 * getInputText, so the key handlers call it before they use editable.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.customview.FullHeightGridView;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class KeyboardWidget extends AbstractWidget {
    /**
     * Compared case-insensitively with the KEYBOARD_TYPE property; any other value, or none,
     * selects plain insert and delete handling.
     */
    private static final String KEYBOARD_TYPE_AMOUNT    = "amount";
    private static final String KEYBOARD_TYPE_PASSCOD   = "passcode";

    private static final String ZERO_CHAR = "0";

    /**
     * Locale decimal separator, overwritten in init from AppUtils.getDecimalSeparator; being
     * static, it is shared by every instance and holds the value read for the most recently built
     * widget.
     */
    private static String DOT_OPERATOR = ".";

    private FullHeightGridView gridView;
    private EditText mEditField;
    private LinearLayout labelLayout;

    private String keyboardType;
    private String lblColor;
    private String lblFont;
    private String lblFontSize;
    private String maxLength;
    private String currencyCode;
    /**
     * Label of the grid key that inserts the separator, not the separator itself; it stays null
     * when the property is absent, so no key matches it and no separator can be typed.
     */
    private String decimalOprtr;
    /**
     * Cached text buffer of mEditField, reassigned on each getInputText call; reading it before
     * that call sees a stale or null value.
     */
    private Editable editable;
    /**
     * Key label that deletes; defaults to "<", may be replaced by the DELETE_OPERATOR property,
     * and is matched case-insensitively in isDeleteAble.
     */
    private String deleteOprtr = "<";

    /**
     * One grid key per character of the DATA_SOURCE property; null when that property is not
     * configured.
     */
    private char[] keyBoardArray;
    /**
     * Allowed digits after the separator; 0 disables the decimal key and the extra length
     * allowance.
     */
    private int precision;
    private boolean isSecureInput;

    public KeyboardWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * Checks if starting "0" should be deleted or not
     */
    private void checkForStartingZero(String key, String fullText, Editable editable, int startIndex) {
        // Only digit keys drop a leading zero, so "0" then "5" gives "5". With "0.5" the zero is
        // removed only when the cursor sits at index 1, so pressing 3 there turns "0.5" into
        // "3.5".
        if (fullText.startsWith(ZERO_CHAR) && !key.equals(decimalOprtr) && !key.equals(deleteOprtr)) {
            if (!fullText.startsWith(ZERO_CHAR + DOT_OPERATOR)) {
                editable.delete(0, 1);
            } else if (startIndex == 1) {
                editable.delete(0, 1);
            }
        }
    }

    /** Deletes string at specified index
     */
    private void deleteStr(Editable editable, int from, int to) {
        // An empty range, as with the cursor at index 0, is ignored. If the removal leaves the
        // separator first, a zero is reinserted at the cursor, so deleting the "5" of "5.2" leaves
        // ".2" and then "0.2".
        if (to > from && from >= 0) {
            editable.delete(from, to);

            if (editable.toString().startsWith(DOT_OPERATOR)) {
                insertStr(ZERO_CHAR, mEditField);
            }
        }
    }

    /** Handles pre setEditField logics related to precision and formatting of the
     * keyboard input text in case this widget is being used in amount mode
     */
    private void handlePrecision(String text) {
        // Trims digits beyond the precision: "12.345" with precision 2 has its separator at index
        // 2, so deletion starts at 2 + 2 + 1 = 5 and gives "12.34".
        if (isInValidPrecision(text)) {
            int precisionValue = getPrecision() + text.indexOf(DOT_OPERATOR) + 1;
            deleteStr(editable, precisionValue, text.length());
        }

        // When the prelogin response enables amount separators, the integer part is normalized and
        // reformatted after every key; text with digits after the separator is written back
        // unchanged.
        if (null != CacheManager.getInstance().getPreloginInfoResponse() &&
                "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput())) {

            String currentText = getInputText();

            if (!AppUtils.isNullOrEmpty(currentText)) {
                if (currentText.contains(String.valueOf(DOT_OPERATOR))) {
                    if (currentText.endsWith(String.valueOf(DOT_OPERATOR))) {
                        currentText = AppUtils.normalizeAmount(currentText,0);
                        currentText = AppUtils.formatNumber(currentText,0).concat(String.valueOf(DOT_OPERATOR));
                    }
                } else {
                    currentText = AppUtils.formatNumber(AppUtils.normalizeAmount(currentText,0),0);
                }

                // Replaces the whole buffer, which is the field's own Editable, so the field shows
                // the reformatted text.
                editable.replace(0, editable.toString().length(), currentText);
            }
        }
    }

    /** Inflates the layout and binds the views
     */
    private View init() {
        View view = getLayoutInflater().inflate(R.layout.keyboard_widget, null);
        gridView = (FullHeightGridView) view.findViewById(R.id.gridview);
        mEditField = (EditText) view.findViewById(R.id.edt_field);
        labelLayout = (LinearLayout) view.findViewById(R.id.labelLayout);

        // Refreshed on each inflation so that amount handling uses the current locale separator.
        DOT_OPERATOR = String.valueOf(AppUtils.getDecimalSeparator());

        return view;
    }

    private void initViews() {
        // Runs last in applyProperties because the adapter needs the key array and the label
        // styling read there.
        KeyBoardGridAdapter adapter = new KeyBoardGridAdapter(this, context, keyBoardArray, lblFontSize, lblFont, lblColor);
        gridView.setAdapter(adapter);
    }

    /** Inserts a string at the cursor position
     */
    private void insertStr(String str, EditText editText) {
        int maxlength;

        if (precision > 0) {
            // Room for maxLength digits, one separator and precision decimals: maxLength "7" with
            // precision 2 allows 10 characters, and at or above the limit the insert is silently
            // dropped.
            maxlength = (Integer.parseInt(maxLength) + 1 + precision);  // +1 is used for decimal place
        } else {
            maxlength = Integer.parseInt(maxLength);
        }

        if (editText.getText().length() < maxlength) {
            String text = editText.getText().toString();

            // A negative selection, meaning no cursor, is treated as index 0.
            int cursorPositionStart = Math.max(editText.getSelectionStart(), 0);

            StringBuilder s = new StringBuilder(text);
            // A separator typed at the start becomes "0" plus the separator, so the text never
            // begins with it.
            if (cursorPositionStart == 0 && str.equals(DOT_OPERATOR)) {
                str = ZERO_CHAR + DOT_OPERATOR;
            }

            s.insert(cursorPositionStart, str);

            editText.setText(s.toString());

            // Moves the cursor past the inserted text, including any added zero.
            editText.setSelection(cursorPositionStart + str.length());
        }
    }

    /** Checks "whether string can be deleted or not
     */
    private boolean isDeleteAble(Editable editable, String str) {
        return deleteOprtr.equalsIgnoreCase(str) && (editable != null && editable.length() > 0);
    }

    /** Checks if current value of widget content is valid or not against
     * the applied decimal precision
     */
    private boolean isInValidPrecision(String text) {
        // Counts the characters after the separator: for "1.234", (5 - 1) - 1 = 3, which exceeds
        // precision 2.
        return text.contains(DOT_OPERATOR) && getPrecision() < (text.length() - 1) - text.indexOf(DOT_OPERATOR);
    }

    /** Covers all conditions to allow entry of decimal operator in the string
     */
    private boolean isValidDecimal(String key, String fullText, Editable editable) {
        // Accepts the decimal key only when decimals are allowed and no separator exists yet, so a
        // second separator is ignored.
        return precision > 0 && (key.equalsIgnoreCase(decimalOprtr) && (editable != null && !fullText.contains(DOT_OPERATOR)));
    }

    /** Handles key clicks when the keyboard is in amount mode
     */
    private void onAmountItemClick(String key) {
        // atEndIndex is taken before checkForStartingZero may delete the leading zero, so for "0"
        // with the cursor after it, pressing 5 still appends and gives "5".
        int start = mEditField.getSelectionEnd();
        String fullText = getInputText();
        boolean atEndIndex = fullText.length() == start;
        checkForStartingZero(key, fullText, editable, start);
        // Read again because deleting the leading zero can shift the cursor.
        int startIndex = mEditField.getSelectionEnd();
        int endIndex = Math.max(startIndex - 1, 0);

        if (isValidDecimal(key, fullText, editable)) {
            // On empty text the field is set to "0" plus the separator, with the cursor at the
            // end.
            if (editable.length() > 0) {
                insertStr(DOT_OPERATOR, mEditField);
            } else {
                mEditField.setText(ZERO_CHAR.concat(DOT_OPERATOR));
                mEditField.setSelection(mEditField.getText().length());
                mEditField.requestFocus();
            }
        } else if (isDeleteAble(editable, key)) {
            // Removes the character before the cursor.
            deleteStr(editable, endIndex, startIndex);
        } else {
            if (!key.equals(decimalOprtr) && !key.equals(deleteOprtr)) {
                // Before a separator exists, a digit is rejected once the normalized integer text
                // already has maxLength characters; after the separator, the decimals are bounded
                // by the precision trim below.
                if (!mEditField.getText().toString().contains(DOT_OPERATOR)) {
                    if ((AppUtils.normalizeAmount(getInputText(),0)).length() >= Integer.parseInt(maxLength)) {
                        return;
                    }
                }

                // Appending at the end bypasses insertStr and its length limit.
                if (atEndIndex) {
                    mEditField.append(key);
                } else {
                    insertStr(key, mEditField);
                }
            }
        }

        // Runs after every amount key except the rejected digit above, trimming excess decimals
        // and reapplying the formatting.
        handlePrecision(getInputText());
    }

    /** Handles key clicks when the keyboard is neither in amount nor in passcode mode
     */
    private void onOtherItemClick(String key) {
        int start = mEditField.getSelectionEnd();
        String fullText = getInputText();
        boolean atEndIndex = fullText.length() == start;
        int startIndex = mEditField.getSelectionEnd();
        int endIndex = Math.max(startIndex - 1, 0);

        // Plain mode has no zero, separator or precision rules; it appends at the end without a
        // length check and otherwise inserts through insertStr.
        if (isDeleteAble(editable, key)) {
            deleteStr(editable, endIndex, startIndex);
        } else {
            if (!key.equals(deleteOprtr)) {
                if (atEndIndex) {
                    mEditField.append(key);
                } else {
                    insertStr(key, mEditField);
                }
            }
        }
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();

        if (isPropertyConfigured(PropertyId.KEYBOARD_TYPE.getPropertyId())) {
            keyboardType = getPropertyValue(PropertyId.KEYBOARD_TYPE.getPropertyId());

            // Passcode mode hides the label row; its keys never reach the text field.
            if (KEYBOARD_TYPE_PASSCOD.equalsIgnoreCase(keyboardType)) {
                labelLayout.setVisibility(View.GONE);
            }
        }

        if (KEYBOARD_TYPE_AMOUNT.equalsIgnoreCase(keyboardType)) {
            mEditField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        if (isPropertyConfigured(PropertyId.SECURE_INPUT.getPropertyId())) {
            isSecureInput = getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId()).equalsIgnoreCase("1");

            // Applied after the amount input type, so secure input wins when both are set.
            if (isSecureInput) {
                mEditField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
        }

        if (isPropertyConfigured(PropertyId.DATA_SOURCE.getPropertyId())) {
            // Each character of the data source string becomes one key.
            keyBoardArray = getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()).toCharArray();
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            lblFontSize = getPropertyValue(PropertyId.LBL_FONT_SIZE.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            lblFont = getPropertyValue(PropertyId.LBL_FONT.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.LBL_TEXT_COLOR.getPropertyId())) {
            lblColor = getPropertyValue(PropertyId.LBL_TEXT_COLOR.getPropertyId());
        } else {
            // Labels default to black when no color is configured.
            lblColor = "#000000";
        }

        if (isPropertyConfigured(PropertyId.DECIMAL_OPERATOR.getPropertyId())) {
            decimalOprtr = getPropertyValue(PropertyId.DECIMAL_OPERATOR.getPropertyId());

            // The decimal key label becomes a bullet when the configured value matches the locale
            // separator, and a comma otherwise; onAmountItemClick compares grid keys against this
            // label.
            if (decimalOprtr.equals(DOT_OPERATOR)) {
                decimalOprtr = "\u2022";
            } else {
                decimalOprtr = ",";
            }
        }

        if (isPropertyConfigured(PropertyId.DELETE_OPERATOR.getPropertyId())) {
            deleteOprtr = getPropertyValue(PropertyId.DELETE_OPERATOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            mEditField.setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            mEditField.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            // Color.parseColor throws IllegalArgumentException on an unparsable color string.
            mEditField.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId())) {
            mEditField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            gridView.setBackgroundColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
        }

        // The system keyboard is suppressed and long-press is disabled so text changes come from
        // the grid keys, while the cursor stays visible for positioning.
        mEditField.setLongClickable(false);
        mEditField.setShowSoftInputOnFocus(false);
        mEditField.setCursorVisible(true);

        initViews();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getInputText() {
        // Side effect: refreshes the shared editable field that the key handlers use.
        editable = mEditField.getText();

        if (editable != null && editable.length() > 0) {
            return mEditField.getText().toString();
        }

        return "";
    }

    public String getMaxLength() {
        return maxLength;
    }

    public int getPrecision() {
        return precision;
    }

    @Override
    protected View getView() {
        return init();
    }

    public void onGridItemClick(String value) {
        // Passcode keys go straight to the parent fragment, tagged "KeyboardWgt", without touching
        // the text field.
        if (KEYBOARD_TYPE_AMOUNT.equalsIgnoreCase(keyboardType)) {
            onAmountItemClick(value);
        } else if (KEYBOARD_TYPE_PASSCOD.equalsIgnoreCase(keyboardType)) {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setValue(value);
            parentFragment.onDataSelectorSelected(keyValuePair, "KeyboardWgt");
        } else {
            onOtherItemClick(value);
        }
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /** Set text for the keyboard wgt assoc property field
     */
    public void setText(String str) {
        if (null != mEditField) {
            if (KEYBOARD_TYPE_AMOUNT.equalsIgnoreCase(keyboardType)) {
                // A zero amount is cleared so the field is empty and its hint shows; the
                // normalizeAmount output must parse as a double.
                if (0 == Double.parseDouble(AppUtils.normalizeAmount(str, getPrecision()))) {
                    str = "";
                }
            }

            mEditField.setText(str);
            mEditField.requestFocus();
        }
    }

    public void setView() {
        // Falls back to the MAX_LENGTH property only when no max length was set.
        if (AppUtils.isNullOrEmpty(getMaxLength())) {
            setMaxLength(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId()));
        }

        int maxlength;

        if (precision > 0) {
            // The filter allows 3 characters beyond the digits and decimals, so maxLength "7" with
            // precision 2 gives 12, wider than insertStr's limit of 10.
            maxlength = (Integer.parseInt(maxLength) + 3 + precision);
        } else {
            maxlength = Integer.parseInt(maxLength);
        }
        mEditField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});

        if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
            String hintText = getPropertyValue(PropertyId.HINT_MSG.getPropertyId());
            // Amount hints are normalized to the configured precision.
            mEditField.setHint(KEYBOARD_TYPE_AMOUNT.equalsIgnoreCase(keyboardType) ? AppUtils.normalizeAmount(hintText, getPrecision()) : hintText);
        }
    }
}
