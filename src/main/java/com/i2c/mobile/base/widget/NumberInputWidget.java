/*
 * Numeric input widget for an amount or a percentage. Values are never typed into the field. They
 * arrive from a bottom-sheet AmountKeyboard, from minus and plus image buttons that step by
 * operatorValue within minValue and maxValue, or from shared data and the cache. applyProperties
 * reads the configuration and sets fieldType, the currency sign, the bounds and the listeners, so
 * the methods that branch on fieldType depend on it running first. Every display update goes
 * through getFormattedText, then getSpannableText, then setSpannableText, which writes the same
 * text to the edit field and the visible text view. getInputText reverses that formatting to get
 * the raw number, and onDataSelected reports each chosen value to the parent fragment.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.AmountKeyboard;
import com.i2c.mobile.base.enums.InputStyleOptions;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseSelectorCallback;
import com.i2c.mobile.base.listener.TextChangeCallback;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.ui.CustomTypefaceSpan;
import com.i2c.mobile.base.util.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also acts as the BaseSelectorCallback handed to AmountKeyboard, so keyboard results come back
 * through onDataSelected.
 */
public class NumberInputWidget extends AbstractInputWidget implements BaseSelectorCallback {

    // Views
    private ImageView ivLeftImg;
    /**
     * Plus button. Its active or inactive image is switched by setImagesState against maxValue.
     */
    private ImageView ivRightImg;
    /**
     * Made visible with the message by showError and hidden again by hideError.
     */
    private TextView tvErrorMessage;
    /**
     * Shown only when SHOW_INFO_BTN is "1". Tapping it opens the amount keyboard, like tapping the
     * input.
     */
    private TextView tvBottomInfoMessage;
    /**
     * Visible, tappable copy of the value. edInputField holds the same text and is the one
     * getInputText reads.
     */
    private TextView tvInputField;


    /**
     * Set only when ERROR_TXT_COLOR is configured. showError uses it to tint the value text.
     */
    private String errorTextColor;
    /**
     * Receives every value that validate computes, through onInputTextChanged.
     */
    protected TextChangeCallback callback;

    /**
     * When set, it replaces widgetId as the target passed to
     * parentFragment.onDataSelectorSelected.
     */
    private String identifier;
    /**
     * When set, setByDefaultValueToField shows this text as is instead of reporting the default
     * amount.
     */
    private String textToEdit;
    /**
     * Starts true, so the symbol shows unless SHW_CURR_SYMBOL is configured with a value other
     * than "1".
     */
    private boolean showCurrSymbol = true;

    /**
     * Compared case-insensitively with "Amount" and "Percentage". Any other value gets plain
     * formatting with precision "1". It is set only when FIELD_TYPE is configured.
     */
    private String fieldType;
    /**
     * Default value of this widget, set by setDefaultValue or setCurrencySign. getInputText
     * returns it for empty input, and applyProperties passes it to setImagesState.
     */
    private String defaultAmount = "0";

    /**
     * Lets hideError bring the bottom info message back after showError has hidden it.
     */
    private boolean isShowBottomMsg = false;

    /**
     * Step size for the minus and plus buttons. It is parsed as an int from OPERATOR_VALUE and
     * defaults to 1.
     */
    private int operatorValue = 1;
    /**
     * False unless SHOW_OPERATORS is "1". When false, both buttons are hidden and setImagesState
     * returns at once.
     */
    private boolean isShowOperators;
    /**
     * Normal value text color. hideError falls back to "#000000" when it is empty.
     */
    private String textColor;

    private static final String SIGN_PERCENTAGE = "%";
    /**
     * Widget-level precision. When it is empty, getPrecision falls back to the cached value, then
     * to "2".
     */
    private String precision;

    /**
     * Removed from the text in getInputText and used to find the span range in getSpannableText,
     * so it must match the symbol written into the display.
     */
    private String currencySign = "$";
    /**
     * Separator placed before a trailing currency symbol when AMOUNT_DISPLAY_FRMT is configured.
     */
    private String space = " ";

    /**
     * Passed to the AmountKeyboard constructor when the keyboard is opened.
     */
    private String vcName;

    /**
     * Rebuilt in applyProperties from the configured symbol properties. getSpannableText reads the
     * color and font entries from it.
     */
    private Map<String, String> currencySymbolHashMap;

    public NumberInputWidget(final Context context, final Map<String, String> data, final BaseFragment parentFragment) {
        super(context, data, parentFragment);
    }

    /**
     * Disables the tappable field for 2000 ms so a double tap cannot open two keyboards. The
     * Handler re-enables it on the thread that created it.
     */
    private void disableKeyBoardForDoubleClick() {
        tvInputField.setEnabled(false);
        new Handler().postDelayed(() -> {tvInputField.setEnabled(true); }, 2 * 1000);
    }

    /**
     * Same 2000 ms guard as above, applied to the bottom info message, which also opens the
     * keyboard.
     */
    private void disableTextViewForDoubleClick() {
        tvBottomInfoMessage.setEnabled(false);
        new Handler().postDelayed(() -> {tvBottomInfoMessage.setEnabled(true); }, 2 * 1000);
    }

    /**
     * Stops the system soft keyboard and hides the cursor with TYPE_NULL, while keeping focus on
     * the edit field. The AmountKeyboard becomes the only way to enter a value.
     */
    private void disabledInputView() {
            edInputField.setShowSoftInputOnFocus(false);
            edInputField.setCursorVisible(false);
            edInputField.setInputType(InputType.TYPE_NULL);
            edInputField.requestFocus();
    }

    /**
     * Wraps one raw value in the map format expected by the public getFormattedText. Amounts use
     * the currency precision. Every other field type uses precision "1".
     */
    private String getFormattedText(String message) {
        Map<String, String> hashMap = new ConcurrentHashMap<>();
        hashMap.put(PropertyId.MESSAGE.getPropertyId(), message);
        if (fieldType.equalsIgnoreCase("Amount")) {
            // The symbol shows unless SHW_CURR_SYMBOL is configured and not "1". Only then is
            // SHOW_CURRENCY_SYMBOL put, because the formatter checks only that the key is present.
            if (showCurrSymbol) {
                hashMap.put(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId(), "1");
            }
            hashMap.put("currency_symbol", currencySign);
            return getFormattedText(hashMap, getPrecision());
        }
        return getFormattedText(hashMap,"1");
    }

    /**
     * Returns the formatted text styled for display. For an amount, the first occurrence of the
     * currency sign is colored gray "#cccccc" or with the configured symbol color. Example:
     * "-$5.00" gets the color on index 1 to 2 only.
     */
    private SpannableString getSpannableText(String formattedText) {
        SpannableString spannableString = null;
        if (fieldType.equalsIgnoreCase("Amount")) {
            // for currency symbol customization
            if (currencySymbolHashMap == null) {
                // Guards calls that happen before applyProperties has built the map. In that case
                // the default color applies and no font is set.
                currencySymbolHashMap = new ConcurrentHashMap<>();
            }
            String colorCode = "#cccccc";
            colorCode = currencySymbolHashMap.containsKey(PropertyId.CURRENCY_SYM_TEXT_COLOR.getPropertyId()) ? currencySymbolHashMap.get(PropertyId.CURRENCY_SYM_TEXT_COLOR.getPropertyId()) : colorCode;
            Typeface typeface = null;
            if (currencySymbolHashMap.containsKey(PropertyId.CURRENCY_SYM_FONT.getPropertyId())) {
                typeface = AppUtils.loadTypeface(getContext(), currencySymbolHashMap.get(PropertyId.CURRENCY_SYM_FONT.getPropertyId()));
            }
            if(formattedText != null) {
                Spannable spannable = new SpannableString(formattedText);
                if (!AppUtils.isNullOrEmpty(currencySign) && formattedText.contains(currencySign)) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), formattedText.indexOf(currencySign), formattedText.indexOf(currencySign) + currencySign.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The symbol font is applied only when the sign leads the text. For a negative
                    // amount such as "-$5.00" the index is 1, so only the color span is set.
                    if (typeface != null && formattedText.indexOf(currencySign) == 0) {
                        spannable.setSpan(new CustomTypefaceSpan("", typeface), 0, currencySign.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    spannableString = SpannableString.valueOf(spannable);
                }
                else {
                    spannableString = SpannableString.valueOf(formattedText);
                }
            }
            else {
                spannableString = SpannableString.valueOf(formattedText);
            }
        }
        else if (fieldType.equalsIgnoreCase("Percentage")) {
            // Percentages get the sign added for display, for example "12.5" becomes "12.5%".
            // getInputText strips it again.
            spannableString = SpannableString.valueOf(formattedText + SIGN_PERCENTAGE);
        }
        else {
            spannableString = SpannableString.valueOf(formattedText);
        }
        return spannableString;
    }

    /**
     * Applies a plus-button result that is already within bounds. It shows the new value rounded
     * half up to the field's precision, then validates.
     */
    private void handleAddition(double valueDouble) {
        ivRightImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId())));
        // The cast truncates, for example 12.75 gives "12". validate below replaces userInputText
        // with the parsed field text.
        userInputText = String.valueOf((int) valueDouble);
        if (fieldType.equalsIgnoreCase("Amount")) {
            // The value goes through String.valueOf before the BigDecimal, so 5.0 becomes "5.0"
            // and then "5.00" at precision 2, avoiding binary double artifacts.
            setSpannableText(getSpannableText(getFormattedText(new BigDecimal(String.valueOf(valueDouble))
                    .setScale(Integer.parseInt(getPrecision()), RoundingMode.HALF_UP).toString())));
        }
        else {
            // Non-amount fields keep one decimal place, for example 3.0 shows as "3.0".
            setSpannableText(getSpannableText(getFormattedText(new BigDecimal(String.valueOf(valueDouble))
                    .setScale(Integer.parseInt("1"), RoundingMode.HALF_UP).toString())));
        }
        validate();
    }

    /**
     * Opens the amount keyboard as a blurred bottom dialog. It is set up with the current currency
     * sign, the field's precision, and the current value as the starting text.
     */
    private void openCustomKeyboard() {
        BaseActivity baseActivity = (BaseActivity) parentFragment.getContext();
        AmountKeyboard amountKeyboard = new AmountKeyboard(vcName);
        amountKeyboard.setCurrencyCode(currencySign);
        amountKeyboard.currencyVisibility(false);
        // The same precision rule as the display: currency precision for amounts, "1" otherwise.
        amountKeyboard.setPrecision(Integer.parseInt(fieldType.equalsIgnoreCase("Amount") ? getPrecision() : "1"));
        amountKeyboard.setAmountInput(true);
        try {
            // Prefills only a positive value. A zero, a negative or a non-numeric value opens an
            // empty keyboard instead.
            amountKeyboard.setTextToEdit(Double.parseDouble(getInputText()) > 0 ?
                    getInputText() : "");
        }
        catch (NumberFormatException e) {
            amountKeyboard.setTextToEdit("");
        }
        amountKeyboard.setCallBack(this, baseActivity);

        if (baseActivity != null) {
            // The dialog is attached to the child fragment manager of the activity's visible
            // fragment, not to parentFragment.
            baseActivity.showBottomBlurredDialog(baseActivity.getVisibleFragment().getChildFragmentManager(), amountKeyboard);
        }
    }

    /**
     * Stores value as the new default and shows it raw. For an amount the shown text is
     * currencySign followed by value, for example "$10". setByDefaultValueToField then replaces it
     * with formatted text and reports it to the parent.
     */
    private void setDefaultValue(String value) {
        defaultAmount = value;
        if (fieldType.equalsIgnoreCase("Amount")) {
            setSpannableText(getSpannableText(currencySign + value));
        }
        else if (fieldType.equalsIgnoreCase("Percentage")) {
            setSpannableText(getSpannableText(value));
        }
        setByDefaultValueToField();
    }

    /**
     * Switches each operator button between its active and inactive image for a prospective value.
     * minValue must already hold a number, because it is parsed here without a check.
     */
    private void setImagesState(double value) {
        if (!isShowOperators) {
            return;
        }
        // Minus is inactive when the value is at or below the minimum, or when a full step would
        // take it below zero. Example with min "0" and step 5: value 3 disables it because 3 < 5.
        if ((value <= Double.parseDouble(minValue)) || (value < operatorValue)) {
            ivLeftImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_LEFT_INACTIVE.getPropertyId())));
        }
        else {
            ivLeftImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_LEFT_ACTIVE.getPropertyId())));
        }
        // A maxValue of -1, or one that is not numeric, means there is no upper bound, so plus
        // stays active.
        if (AppUtils.isDoubleValue(maxValue)) {
            double maxValueInt = Double.parseDouble(maxValue);
            if ((maxValueInt != -1) && (value >= maxValueInt)) {
                ivRightImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_RIGHT_INACTIVE.getPropertyId())));
            }
            else {
                ivRightImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId())));
            }
        }
        else {
            ivRightImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId())));
        }
    }

    /**
     * Each call replaces the earlier click listeners, because setOnClickListener keeps only one,
     * so calling it again from onDataSelected does not stack handlers.
     */
    private void setListeners() {
        tvBottomInfoMessage.setOnClickListener(view -> {
            disableTextViewForDoubleClick();
            openCustomKeyboard();
            // Any visible error is cleared as soon as the user starts editing.
            hideError();
        });
        tvInputField.setOnClickListener(view -> {
            disableKeyBoardForDoubleClick();
            openCustomKeyboard();
            hideError();
        });
        // Minus button. Example: value 10, step 5, min 0 gives 5, which is shown. The next tap
        // gives 0, which is shown, and the button turns inactive.
        ivLeftImg.setOnClickListener(view -> {
            if (AppUtils.isDoubleValue(getInputText())) {
                double value = Double.parseDouble(getInputText()) - operatorValue;
                // The images are updated for the candidate value even when the value below is
                // rejected for going under the minimum.
                setImagesState(value);
                if ((value >= Double.parseDouble(minValue))) {
                    userInputText = String.valueOf((int) value);
                    if (fieldType.equalsIgnoreCase("Amount")) {
                        setSpannableText(getSpannableText(getFormattedText(new BigDecimal(String.valueOf(value))
                                .setScale(Integer.parseInt(getPrecision()), RoundingMode.HALF_UP).toString())));
                    }
                    else {
                        setSpannableText(getSpannableText(getFormattedText(new BigDecimal(String.valueOf(value))
                                .setScale(Integer.parseInt("1"), RoundingMode.HALF_UP).toString())));
                    }
                    validate();
                }
            }
        });
        // Plus button. The new value is applied when maxValue is not numeric, is -1, or is at
        // least the new value. Otherwise only the images change.
        ivRightImg.setOnClickListener(view -> {
            if (AppUtils.isDoubleValue(getInputText())) {
                double valueDouble = Double.parseDouble(getInputText()) + operatorValue;
                setImagesState(valueDouble);
                if (!AppUtils.isDoubleValue(maxValue)) {
                    handleAddition(valueDouble);
                }
                else if ((AppUtils.isDoubleValue(maxValue) && (Double.parseDouble(maxValue) == -1 || valueDouble <= Double.parseDouble(maxValue)))) {
                    handleAddition(valueDouble);
                }
            }
        });
    }

    /**
     * Keeps both views identical. getInputText reads edInputField, and the user sees tvInputField.
     */
    private void setSpannableText(SpannableString spannableString) {
        edInputField.setText(spannableString);
        tvInputField.setText(spannableString);
    }

    /**
     * Applies the configured properties. Order matters: the currency settings come before any
     * formatting, min and max come before loadSourceText, and the final setImagesState uses
     * whatever defaultAmount these steps left behind.
     */
    @Override
    public void applyProperties() {
        super.applyProperties();
        // A new map on each call, so symbol settings removed from the configuration do not linger.
        currencySymbolHashMap = new ConcurrentHashMap<>();
        if (isPropertyConfigured(PropertyId.CURRENCY_SYM_FONT.getPropertyId())) {
            currencySymbolHashMap.put(PropertyId.CURRENCY_SYM_FONT.getPropertyId(),
                    getPropertyValue(PropertyId.CURRENCY_SYM_FONT.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.CURRENCY_SYM_FONT_SIZE.getPropertyId())) {
            currencySymbolHashMap.put(PropertyId.CURRENCY_SYM_FONT_SIZE.getPropertyId(),
                    getPropertyValue(PropertyId.CURRENCY_SYM_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.CURRENCY_SYM_TEXT_COLOR.getPropertyId())) {
            currencySymbolHashMap.put(PropertyId.CURRENCY_SYM_TEXT_COLOR.getPropertyId(),
                    getPropertyValue(PropertyId.CURRENCY_SYM_TEXT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.SHOW_OPERATORS.getPropertyId())) {
            isShowOperators = getPropertyValue(PropertyId.SHOW_OPERATORS.getPropertyId()).equalsIgnoreCase("1");
        }

        // Only the active images are set here. setImagesState at the end picks the inactive ones
        // where the value requires it.
        if (isShowOperators) {
            if (isPropertyConfigured(PropertyId.IMAGE_LEFT_ACTIVE.getPropertyId())) {
                if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMAGE_LEFT_ACTIVE.getPropertyId()))) {
                    ivLeftImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_LEFT_ACTIVE.getPropertyId())));
                }
            }
            if (isPropertyConfigured(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId())) {
                if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId()))) {
                    ivRightImg.setImageDrawable(getDrawable(getPropertyValue(PropertyId.IMAGE_RIGHT_ACTIVE.getPropertyId())));
                }
            }
        }
        else {
            ivLeftImg.setVisibility(View.GONE);
            ivRightImg.setVisibility(View.GONE);
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            edInputField.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
            setAutoResizeText();
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            edInputField.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            tvInputField.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            textColor = getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());
            // TEXT_COLOR sets the hint color here and is kept for hideError. HINT_COLOR below
            // overrides the hint color when both are configured.
            edInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            tvInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.MIN_LENGTH.getPropertyId())) {
            minLength = getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
            maxLength = getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId())) {
            edInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
            tvInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ERROR_FONT.getPropertyId())) {
            tvErrorMessage.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.ERROR_FONT.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ERROR_FONT_SIZE.getPropertyId())) {
            tvErrorMessage.setTextSize(textSizeAdjustment(PropertyId.ERROR_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId())) {
            errorTextColor = getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId());
            tvErrorMessage.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId())) {
            tvErrorMessage.setText(getPropertyValue(PropertyId.ERROR_MSG.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId())) {
            // The touch margin is applied to the visible text view and to the edit field's parent
            // layout.
            adjustTouchTarget(tvInputField, getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
            adjustTouchTarget(findViewById(R.id.edtInputParent), getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
        }

        // Everything below needs a field type. Without FIELD_TYPE the widget keeps its defaults,
        // gets no listeners, and leaves the soft input unchanged.
        if (isPropertyConfigured(PropertyId.FIELD_TYPE.getPropertyId())) {
            fieldType = getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId());
            if (fieldType.equalsIgnoreCase("Amount")) {
                if (isPropertyConfigured(PropertyId.SHW_CURR_SYMBOL.getPropertyId())) {
                    showCurrSymbol = getPropertyValue(PropertyId.SHW_CURR_SYMBOL.getPropertyId()).equalsIgnoreCase("1");
                }
                if (isPropertyConfigured(PropertyId.CURRENCY.getPropertyId())) {
                    if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CURRENCY.getPropertyId()))) {
                        currencySign = getPropertyValue(PropertyId.CURRENCY.getPropertyId());
                    }
                }
            }
            if (isPropertyConfigured(PropertyId.VC_NAME.getPropertyId())) {
                vcName = getPropertyValue(PropertyId.VC_NAME.getPropertyId());
            }

            if (isPropertyConfigured(PropertyId.OPERATOR_VALUE.getPropertyId())) {
                // Integer.parseInt throws on a non-integer value, so OPERATOR_VALUE must be a
                // whole number.
                operatorValue = Integer.parseInt(getPropertyValue(PropertyId.OPERATOR_VALUE.getPropertyId()));
            }

            if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
                if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                    // Shows the cached source value early. loadSourceText repeats this after the
                    // bounds are known and also checks the parent's shared data first.
                    setSpannableText(getSpannableText(getFormattedText(CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId())) ? CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())) : "")));
                }
            }

            if (isPropertyConfigured(PropertyId.SHOW_INFO_BTN.getPropertyId())) {
                if (getPropertyValue(PropertyId.SHOW_INFO_BTN.getPropertyId()).equalsIgnoreCase("1")) {
                    isShowBottomMsg = true;
                    if (isPropertyConfigured(PropertyId.BOTTOM_INFO_FONT.getPropertyId())) {
                        tvBottomInfoMessage.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.BOTTOM_INFO_FONT.getPropertyId())));
                    }
                    if (isPropertyConfigured(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId())) {
                        tvBottomInfoMessage.setTextColor(Color.parseColor(getPropertyValue(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId())));
                    }
                    if (isPropertyConfigured(PropertyId.BOTTOM_INFO_FONT_SIZE.getPropertyId())) {
                        tvBottomInfoMessage.setTextSize(textSizeAdjustment(PropertyId.BOTTOM_INFO_FONT_SIZE.getPropertyId()));
                    }
                    if (isPropertyConfigured(PropertyId.BOTTOM_INFO_MSG.getPropertyId())) {
                        tvBottomInfoMessage.setText(getPropertyValue(PropertyId.BOTTOM_INFO_MSG.getPropertyId()));
                    }
                    tvBottomInfoMessage.setVisibility(View.VISIBLE);
                }
            }

            if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
                // The hint becomes the default value. If MIN_VALUE is configured, it replaces the
                // hint as the default just below.
                setDefaultValue(getPropertyValue(PropertyId.HINT_MSG.getPropertyId()));
            }

            if (isPropertyConfigured(PropertyId.MIN_VALUE.getPropertyId())) {
                // Lookup order: configured value, then the parent fragment's shared data, then the
                // CacheManager widget data. The last non-null source wins.
                minValue = getPropertyValue(PropertyId.MIN_VALUE.getPropertyId());
                if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                    minValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId());
                } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MIN_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                    minValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId());
                }
                // The minimum is also the starting value. Through setByDefaultValueToField this
                // reports it to the parent fragment.
                setDefaultValue(minValue);
            }

            if (isPropertyConfigured(PropertyId.MAX_VALUE.getPropertyId())) {
                // Same lookup order as the minimum. The maximum is not displayed, so no default is
                // set from it.
                maxValue = getPropertyValue(PropertyId.MAX_VALUE.getPropertyId());
                if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                    maxValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId());
                } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MAX_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                    maxValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId());
                }
            }

            // source value needs to set after the max and min value
            loadSourceText();

            disabledInputView();
            setListeners();
        }


        // Runs whether or not FIELD_TYPE is configured. defaultAmount must be numeric here, so a
        // non-numeric hint or minimum would make parseDouble throw.
        setImagesState(Double.parseDouble(defaultAmount));
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the text of the input field without the currency sign. If the field is empty, the default amount is
     * returned.
     *
     * @return the text of the input field
     */
    public String getInputText() {
        // Starts empty so a null Editable falls through to the default amount.
        String text = "";
        if (edInputField.getText() != null) {
            text = edInputField.getText().toString();
        }
        if (currencySign != null) {
            // replace removes every occurrence of the sign, not just a leading one.
            text = text.replace(currencySign,"");
        }

        if (AppUtils.isNullOrEmpty(text)) {
            return defaultAmount;
        }
        else {
            if (this.fieldType.equalsIgnoreCase("Amount")) {
                // Amount text is handed to AppUtils.normalizeAmount with the current precision to
                // undo the display formatting.
                return AppUtils.normalizeAmount(text, Integer.parseInt(getPrecision()));
            }
            else if (this.fieldType.equalsIgnoreCase("Percentage")) {
                // Example: "1,250.5%" becomes "1250.5".
                text = text.replace(",", "");
                return text.replace("%", "");
            }
            else {
                return text;
            }
        }
    }

    public String getPrecision() {
        // Example: no widget precision and no cached precision gives "2". After setPrecision("3")
        // on any widget, the cached value "3" is used.
        if (AppUtils.isNullOrEmpty(precision)) {
            return (AppUtils.isNullOrEmpty(CacheManager.getInstance().getPrecision()) ? "2" : CacheManager.getInstance().getPrecision());
        }
        return precision;
    }

    @Override
    public String getText() {
        // When the input text is null and the widget is configured invisible with IS_VISIBLE "0",
        // this returns "". Otherwise it returns getInputText as is.
        return getInputText() == null ? isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) &&
                "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) ? "" : getInputText() : getInputText();
    }

    public String getTextToEdit() {
        return textToEdit;
    }

    @Override
    protected View getView() {
        // Views are looked up once here. Every other method assumes these fields are non-null.
        View amountInputLayout = getLayoutInflater().inflate(R.layout.amount_input_widget, null);
        tvErrorMessage = amountInputLayout.findViewById(R.id.tvErrorMessage);
        tvBottomInfoMessage = amountInputLayout.findViewById(R.id.tvBottomInfoMessage);
        edInputField = amountInputLayout.findViewById(R.id.edInputField);
        tvInputField = amountInputLayout.findViewById(R.id.tvInputField);
        ivRightImg = amountInputLayout.findViewById(R.id.ivRightImg);
        ivLeftImg = amountInputLayout.findViewById(R.id.ivLeftImg);
        // Full width, with the height that AppUtils.percentHeight computes from "60" for the
        // parent activity.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.percentHeight("60",parentFragment.activity));
        tvInputField.setLayoutParams(layoutParams);
        if (isPropertyConfigured(PropertyId.INPUT_STYLE_OPTS.getPropertyId()) && getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId()).equalsIgnoreCase(InputStyleOptions.material_hint.getValue())) {
            // With the material hint input style, the field gets the framework border drawable
            // with a 1 dp stroke in the input border color.
            GradientDrawable borderDrawable = (GradientDrawable) this.getResources().getDrawable(R.drawable.bg_default_input_field_framework);
            borderDrawable.setStroke(AppUtils.dpToPx(1),getResources().getColor(R.color.input_border_color));
            tvInputField.setBackground(borderDrawable);
        }
        return amountInputLayout;
    }

    /**
     * Hides the error message, shows the bottom info message if it is enabled and restores the input field text color.
     */
    @Override
    public void hideError() {
        this.tvErrorMessage.setVisibility(GONE);
        if (isShowBottomMsg) {
            this.tvBottomInfoMessage.setVisibility(VISIBLE);
        }
        this.edInputField.setTextColor(Color.parseColor(AppUtils.isNullOrEmpty(textColor) ? "#000000" : textColor));
        this.tvInputField.setTextColor(Color.parseColor(AppUtils.isNullOrEmpty(textColor) ? "#000000" : textColor));
    }

    /**
     * Displays the SOURCE value. The parent fragment's shared data takes priority over the
     * CacheManager widget data, and nothing changes if neither has the key.
     */
    public void loadSourceText() {
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            String key = getPropertyValue(PropertyId.SOURCE.getPropertyId());
            if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())) != null) {
                setSpannableText(getSpannableText(getFormattedText(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())))));
            } else if (CacheManager.getInstance().getWidgetData().containsKey(key)) {
                setSpannableText(getSpannableText(getFormattedText(CacheManager.getInstance().getWidgetData().get(key))));
            }
        }
    }

    @Override
    public void onDataSelected(String inputText, boolean fromKeyBoard) {
        // A null value means nothing was chosen, so the display and the parent stay unchanged.
        if (inputText == null) {
            return;
        }

        userInputText = inputText;
        KeyValuePair valuePair = new KeyValuePair();
        // An empty result falls back to defaultAmount. It is formatted when AMOUNT_DISPLAY_FRMT is
        // set and shown raw as currencySign plus amount otherwise, and defaultAmount is what gets
        // reported.
        if (AppUtils.isNullOrEmpty(inputText)) {
            if (isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()))) {
                setSpannableText(getSpannableText(getFormattedText(defaultAmount)));
            }
            else {
                setSpannableText(getSpannableText(currencySign + defaultAmount));
            }
            inputText = defaultAmount;
        }
        else {
            // The description is "Default" when the chosen text still contains the currency sign,
            // and "Amount" otherwise. An empty value leaves it unset.
            if (currencySign != null && userInputText.contains(currencySign)) {
                valuePair.setDescription("Default");
            }
            else {
                valuePair.setDescription("Amount");
            }
            setSpannableText(getSpannableText(getFormattedText(inputText)));
        }

        disabledInputView();
        setListeners();

        // The key records the origin: "Keyboard" for keyboard input, "Amount" for defaults set in
        // code. The target is the identifier when set, otherwise widgetId.
        if (fromKeyBoard) {
            if (AppUtils.isNullOrEmpty(getIdentifier())) {
                valuePair.setKey("Keyboard");
                valuePair.setValue(inputText);
                parentFragment.onDataSelectorSelected(valuePair, widgetId);
            } else {
                valuePair.setKey("Keyboard");
                valuePair.setValue(inputText);
                parentFragment.onDataSelectorSelected(valuePair, getIdentifier());
            }
        } else {
            if (AppUtils.isNullOrEmpty(getIdentifier())) {
                valuePair.setKey("Amount");
                valuePair.setValue(inputText);
                parentFragment.onDataSelectorSelected(valuePair, widgetId);
            } else {
                parentFragment.onDataSelectorSelected(new KeyValuePair("Amount", inputText), getIdentifier());
            }
        }

        validate();
        // Parses the text that is now displayed, so the images match what the user sees rather
        // than the raw input.
        this.setImagesState(Double.parseDouble(getInputText()));
    }

    @Override
    protected void onFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void onInputTextChanged(String inputText) {
        // validate calls this directly, so the callback hears the parsed value after every
        // keyboard choice, step, or default.
        if (callback != null) {
            callback.onTextChanged(inputText);
        }
    }

    @Override
    public void onParentAttached() {
        super.onParentAttached();
        removeTextChangedListener();
    }

    /**
     * Reloads the min and max values of the input widget and refreshes the displayed value and operator images.
     */
    public void resetMinMaxValues() {
        if (isPropertyConfigured(PropertyId.MIN_VALUE.getPropertyId())) {
            minValue = getPropertyValue(PropertyId.MIN_VALUE.getPropertyId());
            if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                minValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MIN_VALUE.getPropertyId());
            } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MIN_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId()) != null) {
                minValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MIN_VALUE.getPropertyId());
            }
            this.setDefaultValue(getText());
        }
        if (isPropertyConfigured(PropertyId.MAX_VALUE.getPropertyId())) {
            maxValue = getPropertyValue(PropertyId.MAX_VALUE.getPropertyId());

            if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                maxValue = parentFragment.baseModuleCallBack.getWidgetSharedData(PropertyId.MAX_VALUE.getPropertyId());
            } else if (CacheManager.getInstance().getWidgetData().containsKey(PropertyId.MAX_VALUE.getPropertyId()) && CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId()) != null) {
                maxValue = CacheManager.getInstance().getWidgetData().get(PropertyId.MAX_VALUE.getPropertyId());
            }
            this.setDefaultValue(getText());
        }
        // source value needs to set after the max and min value
        loadSourceText();
        disabledInputView();
        // getText must parse as a number here. An empty field yields defaultAmount, which
        // setDefaultValue has just set to the shown value.
        setImagesState(Double.parseDouble(getText()));
    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // Each resource name combines a role prefix with vcId and widgetId, so names stay unique
        // across screens and widgets.
        setCustomResName(tvErrorMessage, "Error:" + vcId + widgetId);
        setCustomResName(edInputField, "Input:" + vcId + widgetId);
        setCustomResName(ivLeftImg, "Image:" + vcId + widgetId);
        setCustomResName(ivRightImg, "RImage:" + vcId + widgetId);
        setCustomResName(tvBottomInfoMessage, "Message:" + vcId + widgetId);
    }

    /**
     * Shows an amount in a new currency. An empty sign or code keeps the current one. A code sets
     * the precision through its decimal places, which are also cached for other widgets, and the
     * amount must be a plain number for parseDouble.
     */
    public void setAmountWithCurrencySign(String currencySign, String currencyCode, String amount) {
        if (!AppUtils.isNullOrEmpty(currencySign)) {
            this.currencySign = currencySign;
        }
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            setPrecision(AppUtils.getCurrencyDecimalPlaces(currencyCode));
        }
        setSpannableText(getSpannableText(getFormattedText(amount)));
        setImagesState(Double.parseDouble(amount));
    }

    /**
     * Lets the text view shrink long values from the configured font size down to 8 sp, in 1 sp
     * steps. It uses the framework call from Android O and the compat helper below that.
     */
    public void setAutoResizeText() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvInputField.setAutoSizeTextTypeUniformWithConfiguration((int) AppUtils.spToPx("8",context), (int) textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()), 1, TypedValue.COMPLEX_UNIT_SP);
            } else {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvInputField, (int) AppUtils.spToPx("8",context), (int) textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()), 1, TypedValue.COMPLEX_UNIT_SP);

            }
        } catch (IllegalArgumentException exception) {
            Arrays.toString(exception.getStackTrace());
        }
    }

    /**
     * textToEdit takes priority and is shown without being reported. Otherwise Amount and
     * Percentage fields report defaultAmount through onDataSelected, and other field types show
     * nothing new.
     */
    public void setByDefaultValueToField() {
        if (!AppUtils.isNullOrEmpty(getTextToEdit())) {
            setSpannableText(getSpannableText(getTextToEdit()));
        } else if (fieldType.equalsIgnoreCase("Amount")) {
            onDataSelected(defaultAmount, false);
        } else if (fieldType.equalsIgnoreCase("Percentage")) {
            onDataSelected(defaultAmount, false);
        }
    }

    /**
     * Sets a callback, whenever input text is changed
     *
     * @param callback the callback to use
     */
    public void setCallback(TextChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Switches the currency while keeping the current value. It reads the value first, under the
     * old sign and precision, then applies the new precision and redisplays it. Without a currency
     * code the display uses 2 decimal places.
     */
    public void setCurrencySign(String currencySign, String currencyCode) {
        if (AppUtils.isNullOrEmpty(currencySign)) {
            return;
        }
        String fetchedDefaultAmount = getInputText();
        // getInputText already falls back to defaultAmount, so this only matters if normalization
        // returns an empty result.
        if (!AppUtils.isNullOrEmpty(fetchedDefaultAmount)) {
            defaultAmount = fetchedDefaultAmount;
        }
        String decimalPlaces = "";
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            decimalPlaces = AppUtils.getCurrencyDecimalPlaces(currencyCode);
            setPrecision(decimalPlaces);
        }
        this.currencySign = currencySign;
        setSpannableText(getSpannableText(currencySign + AppUtils.formatNumber(defaultAmount, AppUtils.isNullOrEmpty(decimalPlaces) ? 2 : Integer.parseInt(decimalPlaces))));
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLabelAccessibility(String label) {
        // Screen readers announce the label followed by the current text, for example "Amount
        // $10.00".
        this.tvInputField.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setViewIdResourceName("Label:" + vcId + widgetId);
                info.setContentDescription(label+" "+info.getText());
            }
        });
    }


    /**
     * Also written to CacheManager, so the getPrecision fallback of any widget without its own
     * precision picks it up.
     */
    public void setPrecision(String precision) {
        this.precision = precision;
        CacheManager.getInstance().setPrecision(precision);
    }

    public void setTextToEdit(String textToEdit) {
        this.textToEdit = textToEdit;
    }

    /**
     * Shows an error. If the error message is not empty, shows the error text view with the error message, sets the
     * input text color to the error text color and hides the bottom info message.
     *
     * @param error the error message to show
     */
    @Override
    public void showError(String error) {
        if (!AppUtils.isNullOrEmpty(error)) {
            this.tvErrorMessage.setVisibility(VISIBLE);
            this.tvErrorMessage.setText(error);
            // errorTextColor is set only when ERROR_TXT_COLOR is configured, and Color.parseColor
            // requires a valid color string, so the text color changes only when it is set.
            if (!AppUtils.isNullOrEmpty(errorTextColor)) {
                this.edInputField.setTextColor(Color.parseColor(errorTextColor));
                this.tvInputField.setTextColor(Color.parseColor(errorTextColor));
            }
            this.tvBottomInfoMessage.setVisibility(GONE);
        }
    }

    /**
     * Marks the widget as an amount field, passes the current input to the text change callback and validates it.
     *
     * @return true if validation is successful
     */
    @Override
    public boolean validate() {
        isAmountField = true;
        userInputText = getInputText();
        onInputTextChanged(userInputText);
        return super.validate();
    }

    /**
     * Builds the display text: an optional minus, a leading or trailing currency symbol, and the
     * number formatted to the given precision. Example with no display format, "-1234.5",
     * precision "2" and "$": the result is "-", then "$", then 1234.5 formatted to two places by
     * AppUtils.
     */
    public String getFormattedText(Map<String, String> hashMap, String precision) {
        StringBuilder formattedText = new StringBuilder();
        String currencySymbol = hashMap.get("currency_symbol");
        String message = hashMap.get(PropertyId.MESSAGE.getPropertyId());
        if (!AppUtils.isNullOrEmpty(message)) {
            if (message.charAt(0) == '-') {
                formattedText.append('-');
            }
            // The leading symbol is used only when the caller asked for a symbol and
            // AMOUNT_DISPLAY_FRMT is absent or empty. With a display format, the symbol goes at
            // the end instead.
            if (hashMap.containsKey(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId())
                    && currencySymbol != null && !isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()) && AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()))) {
                formattedText.append(currencySymbol);
            }
            if (message.charAt(0) == '-' || message.charAt(0) == '+') {
                // The sign is emitted once above, so it is stripped before formatting. A leading
                // "+" is dropped without being shown.
                message = message.substring(1);
            }
            if (Integer.parseInt(precision) > 0) {
                // Grouping separators are used only when the prelogin info says "Y" for amount
                // separators on input.
                if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput()))
                    formattedText.append(AppUtils.formatNumber(message, Integer.parseInt(precision)));
                else {
                    formattedText.append(AppUtils.formatNumberNoGrouping(message, Integer.parseInt(precision)));
                }
            }
            else {
                if (!AppUtils.isNullOrEmpty(message) && message.contains("."))
                {
                    // For zero precision, everything except digits and dots is removed, then the
                    // fraction is truncated. Example: "1,234.9" becomes "1234.9", then 1234.
                    int withoutDecimal = (int) Double.parseDouble(message.replaceAll("[^\\d.]", ""));
                    if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput()))
                        formattedText.append(AppUtils.formatNumber(String.valueOf(withoutDecimal), 0));
                    else {
                        formattedText.append(AppUtils.formatNumberNoGrouping(String.valueOf(withoutDecimal), 0));
                    }
                }
                else {
                    if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput()))
                        formattedText.append(AppUtils.formatNumber(message, 0));
                    else {
                        formattedText.append(AppUtils.formatNumberNoGrouping(message, 0));
                    }
                }
            }
        }
        // With a display format, the symbol follows the number after a space, for example a number
        // followed by " $". For an empty message the result is just " $".
        if(hashMap.containsKey(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId())
                && currencySymbol != null && isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId())))
        {
            formattedText.append(space);
            formattedText.append(currencySymbol);
        }
        return formattedText.toString();
    }

}
