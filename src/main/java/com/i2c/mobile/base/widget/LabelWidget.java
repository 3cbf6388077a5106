/*
 * Shows a text label whose look and content come from string properties. applyProperties reads
 * typeface, size, colors, border, alignment and the message source, and collects the values in
 * propMap. It then formats and masks that map through FieldType and MaskingType, and picks a
 * display path (plain, HTML, date, amount, fee, currency or exchange rate) from the field-type
 * flags set in getView. getView has to run before applyProperties and most setters, because it
 * creates textView and sets those flags; it also reads isToggleField, which validateProperties
 * sets. The amount and currency paths fill a display format holding $symbol, $code and $amount,
 * may draw a currency flag, color a leading minus and write a spoken content description. When
 * SHOW_TOGGLE is configured, a multi-state button calls pressed and released to show the stored
 * message unmasked or masked.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.FieldType;
import com.i2c.mobile.base.enums.Flags;
import com.i2c.mobile.base.enums.MaskingType;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.enums.TextEllipsize;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener;
import com.i2c.mobile.base.listener.ToggleInputWidgetInterface;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.ui.CustomTypefaceSpan;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class LabelWidget extends AbstractWidget implements ToggleInputWidgetInterface {

    /**
     * Key for the currency code in propMap, in parent shared data and in CacheManager widget data.
     * The same string is used in all three places, so changing it breaks every lookup at once.
     */
    public static final String KEY_CURRENCYCODE = "currency_code";
    /**
     * Key for the currency symbol in shared and cached widget data. applyProperties stores the
     * resolved symbol in propMap under the SHOW_CURRENCY_SYMBOL property id instead.
     * reApplyProperties and the four-argument setAmountText store it under this key.
     */
    public static final String KEY_CURRENCYSYMBL = "currency_symbol";
    /**
     * Keys read only by the no-argument setExchangeRateText from CacheManager widget data. A
     * missing key becomes an empty string rather than null.
     */
    private static final String KEY_EXRATE = "Exchange_Rate";
    private static final String KEY_FROMCURRENCY = "From_Currency";
    private static final String KEY_FROMCURRENCY_SYM = "From_CurrencySymbol";
    private static final String KEY_TOCURRENCY = "To_Currency";
    private static final String KEY_TOCURRENCY_SYM = "To_CurrencySymbol";
    /**
     * Message id that getFeeText returns for a zero or negative fee when shw_zero_fee_opts is "2"
     * and no ALTRNT_MSG_ID is configured. Returning it makes the caller see a value different from
     * the amount and fall back to setEmptyData.
     */
    private static final String FREE_TEXT = "10377";

    /**
     * The single view all text goes into. getView makes it an HtmlTextView for Html fields, an
     * AppCompatTextView otherwise, or takes it from the inflated toggle layout. Code that casts it
     * to HtmlTextView relies on isHtmlField having chosen that class.
     */
    private TextView textView;
    /**
     * Assigned only when getView inflates the toggle layout and stays null otherwise. Any call
     * that dereferences it (initMultiStatesWidgetWgt, toggleMultiState, the TOGGLE_TARGET_VC_ID
     * branch of setAccessibilityData) needs that layout.
     */
    private MultiStatesWidget multiStatesWidget;
    /**
     * Working values for one pass: MESSAGE, TEXT_FORMAT, currency code and symbol, alternate
     * styling, date formats. FieldType.getFormattedText reads from it. Because it is a
     * ConcurrentHashMap, put rejects null values with a NullPointerException, which is why several
     * puts below turn a missing value into "".
     */
    private Map<String, String> propMap;
    /**
     * Field-type flags, set together in getView by comparing FIELD_TYPE with enum constant names.
     * The compared names are distinct, so at most one flag is true, except that isAmountField
     * covers both Amount and ExchangeRateAmount.
     */
    private boolean isHtmlField;
    private boolean isAmountField;
    private boolean isFeeField;
    private boolean isDateField;
    private boolean isCurrencyField;
    private boolean isToggleField;
    private boolean isExchangeRate;
    private boolean isExchangeRate2;
    /**
     * Display format for amounts. setAmountText loads it from AMOUNT_DISPLAY_FRMT or, failing
     * that, from CacheManager, and applyAmountDisplayFormat then overwrites it in place with the
     * finished text. After one use its tokens are gone; setCurrencyText does not reload it and
     * reads whatever the last call left.
     */
    private String amountDsiplayFormat;
    /**
     * Text built by the formatting pass. replacePlaceHolder rewrites this field directly, and
     * applyProperties sets it to a non-null string (possibly "") before choosing a display path.
     */
    private String labelText;
    /**
     * Set to true when SECURE_INPUT is "1"; no code in this class sets it back to false.
     */
    protected boolean isSecureInput;

    /**
     * Static, so the value is shared by every LabelWidget instance. applyAmountDisplayFormat
     * writes it and addFlagToTextView reads it: 1 puts the flag on the left, any other value on
     * the right.
     */
    private static int flagPosition = 3;
    private static int flagPositionLeft = 1;
    /**
     * Sentinel for setTextColor(int) and setTextAndMaskColor meaning "use the TEXT_COLOR property
     * instead of the given color".
     */
    public static final int NO_ID = -101;

    /**
     * Values of CURRENCY_CODE_OPTS, compared case-insensitively: "flag" draws a flag drawable
     * beside the amount, "code" writes the currency code as text.
     */
    public static final String TAG_FLAG = "flag";
    public static final String TAG_CODE = "code";

    /**
     * Instantiates a new LabelWidget.
     */
    public LabelWidget(Context context, Map<String, String> propertyMap, Map<String, String> dataMap, BaseFragment parentFragment) {
        super(context, propertyMap, dataMap, parentFragment);
    }

    /**
     * Full configuration pass. The order matters: propMap is rebuilt first, then the message
     * source, formatting, masking and placeholders run, and only then is a display path chosen
     * from the field-type flags.
     */
    @Override
    public void applyProperties() {
        super.applyProperties();
        // Sets up the toggle button before anything else. When SHOW_TOGGLE is configured, this
        // needs multiStatesWidget from the toggle layout.
        initMultiStatesWidgetWgt();
        // The map is reused across passes. Clearing it drops MESSAGE, currency and alternate
        // entries from an earlier pass, so setEmptyData and the amount paths only see what this
        // pass configures.
        if (propMap == null) {
            propMap = new ConcurrentHashMap<>();
        } else {
            propMap.clear();
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            textView.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            // textSizeAdjustment takes the property id, not its value, and looks the value up
            // itself.
            textView.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            // The configured message passes through AppUtils.unescapeNewlines before it becomes
            // MESSAGE. SOURCE data further down can replace it.
            propMap.put(PropertyId.MESSAGE.getPropertyId(), AppUtils.unescapeNewlines(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_FORMAT.getPropertyId())) {
            propMap.put(PropertyId.TEXT_FORMAT.getPropertyId(), getPropertyValue(PropertyId.TEXT_FORMAT.getPropertyId()));
        }
        // BORDER_WIDTH only switches to the bordered drawable; the stroke drawn here is always 1
        // dp. With a parent-sourced BORDER_COLOR and no shared value, the drawable gets no stroke
        // at all.
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            // A PARENT_TYPE_SOURCE value type means the property value is a key into the parent's
            // shared data rather than a color string.
            if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.BORDER_COLOR.getPropertyId()))) {
                if (parentFragment != null && parentFragment.baseModuleCallBack != null
                        && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())) != null) {
                    gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()))));
                }
            } else {
                gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
                gradientDrawable.setCornerRadius(isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) ?
                        heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())) : 0);
            }
            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
                if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.BG_COLOR.getPropertyId()))) {
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null
                            && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())) != null) {
                        gradientDrawable.setColor(Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))));
                    }
                } else {
                    gradientDrawable.setColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
                }
            }
            // Every shaped background gets this padding of 20, 7, 20 and 8 adjusted units, giving
            // the text room inside the border or rounded fill. resetLabelProperties sets the
            // padding back to 0 and removes the background.
            textView.setPadding(widthAdjustment("20"), heightAdjustment("7"),
                    widthAdjustment("20"), heightAdjustment("8"));
            textView.setBackground(gradientDrawable);
        } else if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {

            // Rounded background without a border: only the fill color and radius are set, and no
            // stroke.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
                if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.BG_COLOR.getPropertyId()))) {
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null
                            && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())) != null) {
                        gradientDrawable.setColor(Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))));
                    }
                } else {
                    gradientDrawable.setColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
                }
            }
            gradientDrawable.setCornerRadius(isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) ?
                    heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())) : 0);
            textView.setPadding(widthAdjustment("20"), heightAdjustment("7"),
                    widthAdjustment("20"), heightAdjustment("8"));
            textView.setBackground(gradientDrawable);
        } else if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            // Flat color when neither border nor radius is configured. In this branch BG_COLOR is
            // parsed directly, so a parent-sourced value type is not looked up here.
            textView.setBackgroundColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.TEXT_COLOR.getPropertyId()))) {
                if (parentFragment != null && parentFragment.baseModuleCallBack != null
                        && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())) != null) {
                    textView.setTextColor(Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId()))));
                }
            } else {
                textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            }
        }
        if (isPropertyConfigured(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
            textView.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
            // In a right-to-left locale, "left" and "right" are swapped. For example,
            // TEXT_ALIGNMENT "left" first maps through TextGravity and is then replaced by
            // Gravity.RIGHT. Other values such as a centered alignment keep the TextGravity
            // result.
            if (AppManager.getCacheManager().getLocaleRTL()) {
                if ("left".equalsIgnoreCase(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId()))) {
                    textView.setGravity(Gravity.RIGHT);
                } else if ("right".equalsIgnoreCase(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId()))) {
                    textView.setGravity(Gravity.LEFT);
                }
            }
        }
        if (isPropertyConfigured(PropertyId.TEXT_LINE_SPACING.getPropertyId())) {
            // The spacing value goes through heightAdjustment and is then converted back to dp
            // before use as extra line spacing, with the multiplier left at 1.
            textView.setLineSpacing(convertPixelsToDp(heightAdjustment(getPropertyValue(PropertyId.TEXT_LINE_SPACING.getPropertyId())), context), 1);
        }

        // The alternate symbol wins only when USE_ALTRNT_CURRENCY is "1" and the parent has a
        // non-empty alternate symbol. Otherwise SHOW_CURRENCY_SYMBOL "1" takes parent shared data
        // first, then cached widget data, then "". The result is stored under the
        // SHOW_CURRENCY_SYMBOL id, which the amount and fee calls below read.
        if (isPropertyConfigured(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId()) &&
                "1".equals(getPropertyValue(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId())) && !AppUtils.isNullOrEmpty(
                parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_symbol.getValue()))) {
            propMap.put(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId(), parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_symbol.getValue()));
        } else if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()) &&
                getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()).equalsIgnoreCase("1")) {

            if (parentFragment != null && parentFragment.baseModuleCallBack != null
                    && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(
                    KEY_CURRENCYSYMBL))) {
                propMap.put(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId(), parentFragment.baseModuleCallBack.getWidgetSharedData(
                        KEY_CURRENCYSYMBL));
            } else {
                propMap.put(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId(),
                        CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYSYMBL) ?
                                CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYSYMBL) : "");
            }
        }

        if (isPropertyConfigured(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId()) &&
                "1".equals(getPropertyValue(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId())) && !AppUtils.isNullOrEmpty(
                parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_code.getValue()))) {
            propMap.put(KEY_CURRENCYCODE, parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_code.getValue()));
        } else if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()) && !AppUtils.isNullOrEmpty(CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE))) {
            // This branch is reached only when cached widget data already holds a non-empty code,
            // and even then a non-empty parent value takes precedence over it.
            if (parentFragment != null && parentFragment.baseModuleCallBack != null
                    && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(
                    KEY_CURRENCYCODE))) {
                propMap.put(KEY_CURRENCYCODE, parentFragment.baseModuleCallBack.getWidgetSharedData(
                        KEY_CURRENCYCODE));
            } else {
                propMap.put(KEY_CURRENCYCODE,
                        CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE) ?
                                CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE) : "");
            }
        }

        // Underlining is added to the existing paint flags; no code in this class clears it again.
        if (isPropertyConfigured(PropertyId.IS_TITLE_UNDERLINED.getPropertyId())
                && getPropertyValue(PropertyId.IS_TITLE_UNDERLINED.getPropertyId()).equalsIgnoreCase("1")) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // SOURCE data overrides the LBL_MSG_ID message. Parent shared data is tried first, then
        // CacheManager widget data; when neither has the key, MESSAGE stays as it was. Found data
        // also replaces the text of an earlier pass (a reused row shows its own row's value).
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            if (parentFragment != null && parentFragment.baseModuleCallBack != null
                    && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(
                    getPropertyValue(PropertyId.SOURCE.getPropertyId())))) {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), parentFragment.baseModuleCallBack.getWidgetSharedData(
                        getPropertyValue(PropertyId.SOURCE.getPropertyId())));
                labelText = null;
            } else if (CacheManager.getInstance().getWidgetData().containsKey(
                    getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), CacheManager.getInstance().getWidgetData().containsKey(
                        getPropertyValue(PropertyId.SOURCE.getPropertyId())) ?
                        CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())) : "");
                labelText = null;
            }
        }
        // Alternate and date values are copied into propMap so that setEmptyData and FieldType
        // formatting can tell which ones are configured, by checking for the key.
        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_MSG_ID.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_COLOR.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())) {
            propMap.put(PropertyId.SELECTED_TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_NAME.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_NAME.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_NAME.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_SIZE.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_SIZE.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_BG_COLOR.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_BG_COLOR.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_BG_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.DATE_FROM_FORMAT.getPropertyId())) {
            propMap.put(PropertyId.DATE_FROM_FORMAT.getPropertyId(), getPropertyValue(PropertyId.DATE_FROM_FORMAT.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.DATE_TO_FORMAT.getPropertyId())) {
            propMap.put(PropertyId.DATE_TO_FORMAT.getPropertyId(), getPropertyValue(PropertyId.DATE_TO_FORMAT.getPropertyId()));
        }
        // FieldType.valueOf needs the exact, case-sensitive name of a FieldType constant and
        // throws IllegalArgumentException for any other value. The formatted result replaces
        // labelText.
        if (isPropertyConfigured(PropertyId.FIELD_TYPE.getPropertyId())) {
            FieldType fieldType = FieldType.valueOf(getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId()));
            if (propMap != null) {
                labelText = fieldType.getFormattedText(propMap);
            }
        }
        // Masking runs on the formatted text, which may still be null here; the existing MESSAGE
        // fallback below covers an empty result.
        if (isPropertyConfigured(PropertyId.MASKING_TYPE.getPropertyId())) {
            MaskingType maskingtType = MaskingType.valueOf(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId()));
            labelText = maskingtType.getMaskedText(labelText);
        }
        // MESSAGE is used as the text when formatting and masking gave nothing, and by a label whose
        // placeholders are replaced, so each pass fills them in the configured text again.
        if (AppUtils.isNullOrEmpty(labelText) || (isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId())
                && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1"))) {
            if (!AppUtils.isNullOrEmpty(propMap.get(PropertyId.MESSAGE.getPropertyId()))) {
                labelText = propMap.get(PropertyId.MESSAGE.getPropertyId());
            }
        }
        String text = "";

        // Replace the placeholder with actual value from widgetData.
        if (isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId())
                && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1")) {

            // replacePlaceHolder rewrites labelText itself; its result is stored as MESSAGE, with
            // null turned into "" because propMap cannot hold null.
            String updatedText = replacePlaceHolder();
            propMap.put(PropertyId.MESSAGE.getPropertyId(), AppUtils.isNullOrEmpty(updatedText) ? "" : updatedText);
        }

        if (isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId())) {
            // "-1" leaves the view's line limit as it is. Any other value must parse as an int,
            // otherwise NumberFormatException is thrown.
            if (!"-1".equals(getPropertyValue(PropertyId.MAX_LINES.getPropertyId()))) {
                textView.setMaxLines(Integer.parseInt(getPropertyValue(PropertyId.MAX_LINES.getPropertyId())));
            }
        }
        if (isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId())) {
            textView.setEllipsize(TextEllipsize.getEnum(getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId())));
        }
        // A fixed LABEL_HEIGHT caps the view height, and ScrollingMovementMethod lets longer text
        // scroll vertically inside that cap.
        if (isPropertyConfigured(PropertyId.LABEL_HEIGHT.getPropertyId())) {
            textView.setMaxHeight(heightAdjustment(getPropertyValue(PropertyId.LABEL_HEIGHT.getPropertyId())));
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
        // From here labelText is never null: it keeps the built text or becomes "".
        if (!AppUtils.isNullOrEmpty(labelText)) {
            text = labelText;
        }
        labelText = text;
        // The masked spannable is built once here and used by the plain branch below. The HTML
        // branch builds its own.
        Spannable changedSpannableText = getMaskedSpannableText(text, null);
        // Dispatch by field type. Amount and currency fall back to setEmptyData when MESSAGE is
        // empty, while a fee with empty MESSAGE leaves the previous text in place. Exchange rates
        // ignore MESSAGE and read cached data. For example, an Amount field with MESSAGE "12.50",
        // code "USD" and symbol "$" calls setAmountText("USD", "$", "12.50"), which also applies
        // the amount theme.
        if (isAmountField) {
            if (AppUtils.isNullOrEmpty(propMap.get(PropertyId.MESSAGE.getPropertyId()))) {
                setEmptyData();
            } else {
                setAmountText(propMap.get(KEY_CURRENCYCODE), propMap.get(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()), propMap.get(PropertyId.MESSAGE.getPropertyId()));
            }
        } else if (isFeeField) {
            if (!AppUtils.isNullOrEmpty(propMap.get(PropertyId.MESSAGE.getPropertyId()))) {
                setAmountText(propMap.get(KEY_CURRENCYCODE), propMap.get(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()), propMap.get(PropertyId.MESSAGE.getPropertyId()));
            }
        } else if (isCurrencyField) {
            if (AppUtils.isNullOrEmpty(propMap.get(PropertyId.MESSAGE.getPropertyId()))) {
                setEmptyData();
            } else {
                setCurrencyText(propMap.get(KEY_CURRENCYCODE), propMap.get(PropertyId.MESSAGE.getPropertyId()));
            }
        } else if (isExchangeRate || isExchangeRate2) {
            setExchangeRateText();
        } else if (isHtmlField) {
            if (AppUtils.isNullOrEmpty(text)) {
                setEmptyData();
            } else {
                // getMaskedSpannableText parses HTML for Html fields, so tags become spans rather
                // than literal text.
                textView.setText(getMaskedSpannableText(text, null));
            }
        } else if (isDateField) {
            if (AppUtils.isNullOrEmpty(text)) {
                setEmptyData();
            } else {
                textView.setText(text);
            }
        } else {
            if (AppUtils.isNullOrEmpty(text)) {
                setEmptyData();
            } else {
                textView.setText(changedSpannableText);
            }
            setAccessibilityData();
        }
        // Secure input is only recorded in the flag here; this method does not change the text for
        // it.
        if (isPropertyConfigured(PropertyId.SECURE_INPUT.getPropertyId()) &&
                getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId()).equalsIgnoreCase("1")) {
            isSecureInput = true;
        }

        // Replaces the MATCH_PARENT params from getView with WRAP_CONTENT in both directions, so
        // that gravity can position the view inside its FrameLayout parent.
        if (isPropertyConfigured(PropertyId.VIEW_GRAVITY.getPropertyId())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = TextGravity.getEnum(getPropertyValue(PropertyId.VIEW_GRAVITY.getPropertyId()));
            textView.setLayoutParams(params);
        }
    }

    /**
     * Shown when there is no value. Alternate styling applies only for keys present in propMap,
     * that is, the ones applyProperties or reApplyProperties copied. The changes stay on textView
     * until something resets them. The alternate text is ALTRNT_MSG_ID, or "" when that is not
     * configured.
     */
    private void setEmptyData() {
        String altrntLabelMsg = "";
        if (propMap.containsKey(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            altrntLabelMsg = getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId());
        }
        if (propMap.containsKey(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(propMap.get(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())));
        }
        if (propMap.containsKey(PropertyId.ALTRNT_FONT_NAME.getPropertyId())) {
            textView.setTypeface(AppUtils.loadTypeface(context, propMap.get(PropertyId.ALTRNT_FONT_NAME.getPropertyId())));
        }
        if (propMap.containsKey(PropertyId.ALTRNT_FONT_SIZE.getPropertyId())) {
            textView.setTextSize(textSizeAdjustment(PropertyId.ALTRNT_FONT_SIZE.getPropertyId()));
        }
        if (propMap.containsKey(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (isPropertyConfigured(PropertyId.ALTRNT_BG_COLOR.getPropertyId())) {
                gradientDrawable.setColor(Color.parseColor(getPropertyValue(PropertyId.ALTRNT_BG_COLOR.getPropertyId())));
            }
            gradientDrawable.setCornerRadius(isPropertyConfigured(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId()) ?
                    heightAdjustment(getPropertyValue(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId())) : 0);
            textView.setPadding(widthAdjustment("20"), heightAdjustment("7"),
                    widthAdjustment("20"), heightAdjustment("8"));
            textView.setBackground(gradientDrawable);
        } else if (propMap.containsKey(PropertyId.ALTRNT_BG_COLOR.getPropertyId())) {
            textView.setBackgroundColor(Color.parseColor(getPropertyValue(PropertyId.ALTRNT_BG_COLOR.getPropertyId())));
        }

        // The alternate value is first tried as a message id through AppUtils.getMessage; when
        // that gives nothing, the raw value is shown. So ALTRNT_MSG_ID may hold either an id or
        // literal text.
        if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, altrntLabelMsg))) {
            textView.setText(AppUtils.getMessage(context, altrntLabelMsg));
        } else {
            textView.setText(altrntLabelMsg);
        }
    }

    /**
     * A shorter re-run of applyProperties. It does not clear propMap, call the superclass, or redo
     * border, alignment or layout settings. Values from earlier passes stay unless they are
     * overwritten below.
     */
    public void reApplyProperties() {
        if (propMap == null) {
            propMap = new ConcurrentHashMap<>();
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            textView.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            textView.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        // Here "<br>" in the message becomes a newline. For example, "Line1<br>Line2" is stored as
        // "Line1\nLine2".
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            if (getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()).contains("br")) {
                String labeltext = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()).replaceAll("<br>", "\n");
                propMap.put(PropertyId.MESSAGE.getPropertyId(), labeltext);
            } else {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
            }
        }
        if (isPropertyConfigured(PropertyId.TEXT_FORMAT.getPropertyId())) {
            propMap.put(PropertyId.TEXT_FORMAT.getPropertyId(), getPropertyValue(PropertyId.TEXT_FORMAT.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.TEXT_COLOR.getPropertyId()))) {
                if (parentFragment != null && parentFragment.baseModuleCallBack != null
                        && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())) != null) {
                    textView.setTextColor(Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId()))));
                }
            } else {
                textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            }
        }
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            if (parentFragment != null && parentFragment.baseModuleCallBack != null
                    && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(
                    getPropertyValue(PropertyId.SOURCE.getPropertyId())))) {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), parentFragment.baseModuleCallBack.getWidgetSharedData(
                        getPropertyValue(PropertyId.SOURCE.getPropertyId())));
            } else if (CacheManager.getInstance().getWidgetData().containsKey(
                    getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), CacheManager.getInstance().getWidgetData().containsKey(
                        getPropertyValue(PropertyId.SOURCE.getPropertyId())) ?
                        CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())) : "");
            }
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_MSG_ID.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        }
        // This runs after SOURCE and the <br> handling above, and uses the raw LBL_MSG_ID value
        // only when MESSAGE is still empty.
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())
                && AppUtils.isNullOrEmpty(propMap.get(PropertyId.MESSAGE.getPropertyId()))) {
            propMap.put(PropertyId.MESSAGE.getPropertyId(), getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_COLOR.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_NAME.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_NAME.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_NAME.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_SIZE.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_FONT_SIZE.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_BG_COLOR.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_BG_COLOR.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_BG_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())) {
            propMap.put(PropertyId.SELECTED_TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId())) {
            propMap.put(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId(), getPropertyValue(PropertyId.ALTRNT_CORNER_RADIUS.getPropertyId()));
        }
        // The symbol is refreshed only when propMap still holds SHOW_CURRENCY_SYMBOL from an
        // earlier applyProperties pass. It is stored under KEY_CURRENCYSYMBL, which the amount
        // calls below read.
        if (propMap.containsKey(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId())) {
            if (isPropertyConfigured(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId()) &&
                    "1".equals(getPropertyValue(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId())) && !AppUtils.isNullOrEmpty(
                    parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_symbol.getValue()))) {
                propMap.put(KEY_CURRENCYSYMBL, parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_symbol.getValue()));
            } else {
                propMap.put(KEY_CURRENCYSYMBL, CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYSYMBL) ?
                        CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYSYMBL) : "");
            }
        }

        // When the alternate currency does not apply, the code comes from cached widget data only,
        // falling back to "". Parent shared data is not consulted here, unlike in applyProperties.
        if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId())) {
            if (isPropertyConfigured(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId()) &&
                    "1".equals(getPropertyValue(PropertyId.USE_ALTRNT_CURRENCY.getPropertyId())) && !AppUtils.isNullOrEmpty(
                    parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_code.getValue()))) {
                propMap.put(KEY_CURRENCYCODE, parentFragment.baseModuleCallBack.getWidgetSharedData(WidgetSource.altrnt_currency_code.getValue()));
            } else {
                propMap.put(KEY_CURRENCYCODE, CacheManager.getInstance().getWidgetData().containsKey(KEY_CURRENCYCODE) ?
                        CacheManager.getInstance().getWidgetData().get(KEY_CURRENCYCODE) : "");
            }
        }
        // This runs whenever REPLACE_PLACEHOLDER is configured at all. replacePlaceHolder changes
        // labelText only when the value is "1" and labelText is non-empty, and otherwise returns
        // labelText as it is.
        if (isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId())) {
            String labeltext = replacePlaceHolder();
            propMap.put(PropertyId.MESSAGE.getPropertyId(), labeltext);
        }
        // FIELD_TYPE is read without an isPropertyConfigured check, so this method expects every
        // label it runs on to have a valid FieldType name.
        FieldType fieldType = FieldType.valueOf(getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId()));
        String text = fieldType.getFormattedText(propMap);

        if (isPropertyConfigured(PropertyId.MASKING_TYPE.getPropertyId())) {
            MaskingType maskingtType = MaskingType.valueOf(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId()));
            text = maskingtType.getMaskedText(text);
        }
        // Fee fields skip the empty fallback so that setAmountText and getFeeText can decide how a
        // zero fee is shown.
        if(AppUtils.isNullOrEmpty(text) && !isFeeField){
            setEmptyData();
        }else {
            Spannable changedSpannableText = getMaskedSpannableText(text, null);
            if (isAmountField) {
                setAmountText(propMap.get(KEY_CURRENCYCODE), propMap.get(KEY_CURRENCYSYMBL), propMap.get(PropertyId.MESSAGE.getPropertyId()));
                return;
            }
            if (isFeeField) {
                setAmountText(propMap.get(KEY_CURRENCYCODE), propMap.get(KEY_CURRENCYSYMBL), propMap.get(PropertyId.MESSAGE.getPropertyId()));
            } else if (isHtmlField) {
                ((HtmlTextView) textView).setHtml(text);
            } else if (isCurrencyField) {
                setCurrencyText(propMap.get(KEY_CURRENCYCODE), propMap.get(PropertyId.MESSAGE.getPropertyId()));
            } else if (isDateField) {
                textView.setText(text);
            } else {
                textView.setText(changedSpannableText);
                setAccessibilityData();
            }
        }
    }

    /**
     * Validate the properties.
     */
    @Override
    protected void validateProperties() {
        super.validateProperties();
        // True whenever SHOW_TOGGLE is configured, even if its value is not "1". getView then
        // inflates the toggle layout, and initMultiStatesWidgetWgt hides the button for any value
        // other than "1".
        isToggleField = isPropertyConfigured(PropertyId.SHOW_TOGGLE.getPropertyId());
    }

    /**
     * sets color to the text view
     *
     * @param propertyId property id.
     */
    @Override
    public void setTextColor(String propertyId) {
        super.setTextColor(propertyId);
        // Applies the color to the inner text view only after validateProperty accepts the
        // property; the superclass call above handles its own part first.
        if (validateProperty(propertyId)) {
            textView.setTextColor(Color.parseColor(getPropertyValue(propertyId)));
        }
    }

    /**
     * Same background rules as applyProperties (bordered, rounded, or flat), but the fill always
     * comes from hexColor, which must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    public void setBackGroundColor(String hexColor) {
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            if (PARENT_TYPE_SOURCE.equals(getValueType(PropertyId.BORDER_COLOR.getPropertyId()))) {
                if (parentFragment != null && parentFragment.baseModuleCallBack != null
                        && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())) != null) {
                    gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()))));
                }
            } else {
                gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
                gradientDrawable.setCornerRadius(isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) ?
                        heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())) : 0);
            }

            gradientDrawable.setColor(Color.parseColor(hexColor));
            textView.setPadding(widthAdjustment("20"), heightAdjustment("7"),
                    widthAdjustment("20"), heightAdjustment("8"));
            textView.setBackground(gradientDrawable);
        } else if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            gradientDrawable.setColor(Color.parseColor(hexColor));
            gradientDrawable.setCornerRadius(isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) ?
                    heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())) : 0);
            textView.setPadding(widthAdjustment("20"), heightAdjustment("7"),
                    widthAdjustment("20"), heightAdjustment("8"));
            textView.setBackground(gradientDrawable);
        } else {
            textView.setBackgroundColor(Color.parseColor(hexColor));
        }
    }

    /**
     * A caller-built drawable gets a uniform padding of 8 adjusted units, unlike the 20/7/20/8
     * used for configured backgrounds.
     */
    public void setBackGroundColor(GradientDrawable gradientDrawable) {
        textView.setPadding(widthAdjustment("8"), heightAdjustment("8"),
                widthAdjustment("8"), heightAdjustment("8"));
        textView.setBackground(gradientDrawable);
    }

    /**
     * Sets text view text.
     *
     * @param text text to be displayed.
     */
    public void setText(String text) {
        // Null text or a missing view leaves everything unchanged.
        if (textView == null || text == null) {
            return;
        }
        // MASKING_FORMAT is applied first. With format "****####" and text "1234567890", the text
        // becomes "****7890" before any masking type runs.
        if (isPropertyConfigured(PropertyId.MASKING_FORMAT.getPropertyId())) {
            String maskingFormat = getPropertyValue(PropertyId.MASKING_FORMAT.getPropertyId());
            text = applyMaskingFormat(text, maskingFormat);
        }

        // For masked or toggle labels, the unmasked text is kept as MESSAGE so that pressed can
        // reveal it, and the view shows the MaskingType result.
        if (isToggleField || isPropertyConfigured(PropertyId.MASKING_TYPE.getPropertyId())) {
            propMap.put(PropertyId.MESSAGE.getPropertyId(), text);
            MaskingType maskingtType = MaskingType.valueOf(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId()));
            text = maskingtType.getMaskedText(propMap.get(PropertyId.MESSAGE.getPropertyId()));
            textView.setText(text);
        } else if (isHtmlField) {
            ((HtmlTextView) textView).setHtml(text);
        } else {
            // Date text is formatted with the DATE_FROM_FORMAT and DATE_TO_FORMAT values already
            // in propMap. An empty result returns early, keeping the old text and skipping the
            // accessibility update.
            if (isDateField) {
                propMap.put(PropertyId.MESSAGE.getPropertyId(), text);
                text = FieldType.Date.getFormattedText(propMap);
                if (!AppUtils.isNullOrEmpty(text)) {
                    textView.setText(text);
                } else {
                    return;
                }
            } else {
                textView.setText(text);
            }
        }
        // This final call overwrites the text set in any branch above with the masked spannable of
        // the branch's result. For Html fields that means the Html.fromHtml version, and mask
        // characters get their color and typeface spans.
        textView.setText(getMaskedSpannableText(text, null));
        setAccessibilityData();
    }

    /**
     * Sets text view text and visibility based on text value.
     *
     * @param text           text to be displayed.
     * @param setInvisibleIf whether to hide the view when the text is empty.
     */
    public void setText(String text, boolean setInvisibleIf) {
        // Unlike setText(String), this variant applies no MASKING_FORMAT or date formatting and
        // makes no accessibility update. Non-empty text also makes the view VISIBLE again after an
        // earlier GONE.
        if (textView != null) {
            if (!AppUtils.isNullOrEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                if (isToggleField || isPropertyConfigured(PropertyId.MASKING_TYPE.getPropertyId())) {
                    propMap.put(PropertyId.MESSAGE.getPropertyId(), text);
                    MaskingType maskingtType = MaskingType.valueOf(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId()));
                    text = maskingtType.getMaskedText(propMap.get(PropertyId.MESSAGE.getPropertyId()));
                    textView.setText(text);
                } else if (isHtmlField) {
                    ((HtmlTextView) textView).setHtml(text);
                } else {
                    textView.setText(text);
                }
            } else {
                // With the flag false, empty text leaves the old text visible and unchanged.
                if (setInvisibleIf) {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the text as given, with no formatting, masking or null check on textView.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Builds the spoken label from ITEM_DESCRIPTION plus the displayed text in the chosen
     * TALK_BACK_OPTS style. For example, description "Card" with style LAST_4 gives "Card "
     * followed by AppUtils.getLastFourDigits of the text. An unknown style adds only the space.
     */
    @Override
    protected String getTalkBackLabel() {
        StringBuilder stringBuilder = new StringBuilder();
        String textToRead = getText();
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            stringBuilder.append(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
        }
        // Without TALK_BACK_OPTS the text is not appended. A configured description alone then
        // becomes the whole label, and the text is used only when there is no description.
        if (!AppUtils.isNullOrEmpty(textToRead) && isPropertyConfigured(PropertyId.TALK_BACK_OPTS.getPropertyId())) {
            String style = getPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId());
            if (!AppUtils.isNullOrEmpty(stringBuilder.toString())) {
                stringBuilder.append(" ");
            }
            if (TalkBackStyle.LAST_4.getValue().equalsIgnoreCase(style)) {
                stringBuilder.append(AppUtils.getLastFourDigits(textToRead));
            } else if (TalkBackStyle.ALL_SEPARATE.getValue().equalsIgnoreCase(style)) {
                stringBuilder.append(AppUtils.spaceBetweenChars(textToRead));
            } else if (TalkBackStyle.VALUE.getValue().equalsIgnoreCase(style)) {
                stringBuilder.append(textToRead);
            } else if (TalkBackStyle.HEADING.getValue().equalsIgnoreCase(style)) {
                stringBuilder.append(textToRead);
                stringBuilder.append(", ").append(AppUtils.getMessage(context, "13139"));
            } else if (TalkBackStyle.EXPANDED_HEADING.getValue().equalsIgnoreCase(style)) {
                stringBuilder.append(textToRead);
                stringBuilder.append(", ").append(AppUtils.getMessage(context, "13135"));
            }
        }
        textToRead = !AppUtils.isNullOrEmpty(stringBuilder.toString()) ? stringBuilder.toString() : textToRead;

        // Each "/" is replaced with the text of a message id. Because String.replaceAll treats "$"
        // and "\" in the replacement specially, that message text must not contain them.
        if (!AppUtils.isNullOrEmpty(textToRead) && textToRead.contains("/")) {
            textToRead = textToRead.replaceAll("/", AppUtils.getMessage(context, "13108"));
        }
        return textToRead;
    }

    @Override
    protected View getView() {
        // The flags change only when FIELD_TYPE is configured; otherwise they keep their current
        // values, which are false for a new instance.
        if (isPropertyConfigured(PropertyId.FIELD_TYPE.getPropertyId())) {
            String fieldType = getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId());
            isHtmlField = fieldType.equals(FieldType.Html.name());
            isAmountField = fieldType.equals(FieldType.Amount.name()) || fieldType.equals(FieldType.ExchangeRateAmount.name());
            isFeeField = fieldType.equals(FieldType.Fee.name());
            isDateField = fieldType.equals(FieldType.Date.name());
            isCurrencyField = fieldType.equals(FieldType.Currency.name());
            isExchangeRate = fieldType.equals(FieldType.ExchangeRate.name());
            isExchangeRate2 = fieldType.equals(FieldType.ExchangeRate2.name());
        }

        // Without a toggle, the label is a bare text view that fills its parent. The same "Label:"
        // + vcId + widgetId resource name is used in both layouts, and setTagSuffix extends it.
        if (!isToggleField) {
            if (isHtmlField) {
                textView = new HtmlTextView(context);
            } else {
                textView = new AppCompatTextView(context);
            }
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setCustomResName(textView, "Label" + ":" + vcId + widgetId);
            return textView;
        }

        // Inflating with a null root ignores the layout params of the XML root, so the caller's
        // container decides the size.
        View view = getLayoutInflater().inflate(R.layout.default_label_widget, null);
        textView = view.findViewById(R.id.textView);
        multiStatesWidget = view.findViewById(R.id.toggleBtn);

        setCustomResName(textView, "Label" + ":" + vcId + widgetId);
        return view;
    }

    /**
     * @return Returns the expected width of widget.
     */
    public int getWidgetExpectedWidth() {
        // Expected width is the last measured text width plus the horizontal margins.
        // WIDGET_MARGIN_ANDROID wins over WIDGET_MARGIN when it is non-empty.
        int right = 0;
        String marginValue = null;

        if (isPropertyConfigured(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()))) {
            marginValue = getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId());
        } else if (isPropertyConfigured(PropertyId.WIDGET_MARGIN.getPropertyId())) {
            marginValue = getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
        }
        if (!AppUtils.isNullOrEmpty(marginValue)) {
            String[] marginSplit = marginValue.split(",");
            // Only a value with exactly four comma-separated parts counts. Parts 0 and 2 are added
            // here and parts 1 and 3 in the height method. For "10,5,10,5", the width adds
            // widthAdjustment("10") twice.
            if (marginSplit.length == 4) {
                right = widthAdjustment(marginSplit[0]) + widthAdjustment(marginSplit[2]);
            }
        }

        // getMeasuredWidth reflects the last measure pass, so measureWidget should run first when
        // the view has not been laid out.
        return textView.getMeasuredWidth() + right;
    }

    /**
     * @return Returns the expected height of widget.
     */
    public int getWidgetExpectedHeight() {
        int bottom = 0;
        String marginValue = null;

        if (isPropertyConfigured(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()))) {
            marginValue = getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId());
        } else if (isPropertyConfigured(PropertyId.WIDGET_MARGIN.getPropertyId())) {
            marginValue = getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
        }
        if (!AppUtils.isNullOrEmpty(marginValue)) {
            String[] marginSplit = marginValue.split(",");
            if (marginSplit.length == 4) {
                bottom = heightAdjustment(marginSplit[1]) + heightAdjustment(marginSplit[3]);
            }
        }

        return textView.getMeasuredHeight() + bottom;
    }

    public void measureWidget() {
        // A zero spec means UNSPECIFIED for both dimensions, so the text measures at its natural
        // size with no limit.
        textView.measure(0, 0);
    }

    /**
     * Returns the displayed text, which may already be masked; it is null only when there is no
     * view.
     */
    public String getText() {
        return textView != null ? textView.getText().toString() : null;
    }

    public void setEllipsize(TextUtils.TruncateAt value) {
        if (textView != null) {
            if (value != null) {
                this.textView.setEllipsize(value);
            }
        }
    }

    /**
     * Flag size follows the text size in pixels, capped at widthAdjustment("14"). A smaller text
     * size gives a smaller flag, and any larger one gives the cap.
     */
    private int getFlagSize() {
        int flagSize = (int) textView.getTextSize();
        final int DEFAULT_FLAG_SIZE = widthAdjustment("14");
        return flagSize > DEFAULT_FLAG_SIZE ? DEFAULT_FLAG_SIZE : flagSize;
    }

    public void setTextWithoutFormatting(String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    public void setMaxLines(int maxLines) {
        if (textView != null) {
            textView.setMaxLines(maxLines);
        }
    }

    /**
     * -1 signals that there is no view.
     */
    public int getMaxLines() {
        return textView != null ? textView.getMaxLines() : -1;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return textView != null ? textView.getEllipsize() : null;
    }

    public void setTextViewPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    /**
     * Only the field changes; the view is not updated. The next applyProperties pass may replace
     * it, and replacePlaceHolder works on whatever it holds.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setTextAccessibility(int importantForAccessibility) {
        if (textView != null) {
            textView.setImportantForAccessibility(importantForAccessibility);
        }
    }

    /**
     * The talk-back label is spoken only when non-empty. With TOGGLE_TARGET_VC_ID configured, the
     * toggle button becomes focusable for accessibility, which needs the toggle layout.
     */
    @Override
    public void setAccessibilityData() {
        super.setAccessibilityData();
        if (textView != null && !AppUtils.isNullOrEmpty(getTalkBackLabel())) {
            textView.setContentDescription(getTalkBackLabel());
        }
        if (isPropertyConfigured(PropertyId.TOGGLE_TARGET_VC_ID.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_TARGET_VC_ID.getPropertyId()))) {
            multiStatesWidget.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            multiStatesWidget.setFocusable(true);
            if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()))) {
                multiStatesWidget.setContentDescription(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
            }
        }
    }

    public void setMultiStateWidgetClickListener(MultiStateWidgetClickListener listener) {
        if (multiStatesWidget != null && listener != null) {
            multiStatesWidget.setMultiStateWidgetClickListener(listener);
        }
    }

    /**
     * Called at the start of each applyProperties pass. A SHOW_TOGGLE value other than "1" makes
     * the button INVISIBLE, so it still takes up space.
     */
    public void initMultiStatesWidgetWgt() {
        if (isPropertyConfigured(PropertyId.SHOW_TOGGLE.getPropertyId())) {
            String showToggleBtn = getPropertyValue(PropertyId.SHOW_TOGGLE.getPropertyId());
            // An empty value counts the same as any value other than "1".
            if (AppUtils.isNullOrEmpty(showToggleBtn) || !showToggleBtn.equalsIgnoreCase("1")) {
                multiStatesWidget.setVisibility(View.INVISIBLE);
                return;
            }

            // For "1", the button receives this widget's properties and registers this widget for
            // its callbacks, so that pressed and released reach it.
            multiStatesWidget.setVisibility(View.VISIBLE);
            multiStatesWidget.setWidgetProperties(getWidgetProperties());
            multiStatesWidget.applyProperties();
            multiStatesWidget.setInputWidgetInterface(this);
        }
    }

    /**
     * No action here; the text swap happens in pressed and released.
     */
    @Override
    public void onState() {
    }

    @Override
    public void offState() {
    }

    /**
     * Shows the raw MESSAGE, i.e. the unmasked value that setText stored; the key argument is not
     * used.
     */
    @Override
    public void pressed(String key) {
        if (textView != null) {
            textView.setText(propMap.get(PropertyId.MESSAGE.getPropertyId()));
        }
    }

    /**
     * Masks MESSAGE again with MASKING_TYPE, which must hold a valid MaskingType name.
     */
    @Override
    public void released(String key) {
        if (textView != null) {
            textView.setText(MaskingType.valueOf(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId())).getMaskedText(propMap.get(PropertyId.MESSAGE.getPropertyId())));
        }
    }

    /**
     * Also clears compound drawables, removing any currency flag that addFlagToTextView added.
     */
    public void removeText() {
        if (textView != null) {
            textView.setText(null);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Puts a currency flag beside the text as a compound drawable. The currency code is
     * upper-cased with LocaleConstants.LOCALE and must name a Flags constant, otherwise valueOf
     * throws; callers catch this and log it, leaving the text without a flag.
     */
    private AppCompatTextView addFlagToTextView(TextView tv, String ccy) {
        int resId = getResources().getIdentifier(Flags.valueOf(ccy.toUpperCase(LocaleConstants.LOCALE)).getValue(),
                "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and then the view is left
        // unchanged.
        if (resId != 0) {
            if (isPropertyConfigured(PropertyId.FLAG_PADDING.getPropertyId())) {
                tv.setCompoundDrawablePadding(widthAdjustment(getPropertyValue(PropertyId.FLAG_PADDING.getPropertyId())));
            }
            // Without a display format the flag always goes on the right. With one, the shared
            // flagPosition decides, and 1 means left.
            if (AppUtils.isNullOrEmpty(amountDsiplayFormat)) {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, AppUtils.getScaledDrawable(context, resId, getFlagSize()), null);
            } else {
                if (flagPosition == flagPositionLeft) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getScaledDrawable(context, resId, getFlagSize()), null, null, null);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, AppUtils.getScaledDrawable(context, resId, getFlagSize()), null);
                }
            }
        }
        return (AppCompatTextView) tv;
    }

    /**
     * Styles the text already shown, so it must run after the amount text is set. An empty text
     * returns early.
     */
    public void applyAmountTheme(String currencySymbol, String currencyCode) {
        String langText = textView.getText().toString();
        if (AppUtils.isNullOrEmpty(langText)) {
            return;
        }
        Spannable spannable = new SpannableString(langText);

        // Whole-text spans come first. AbsoluteSizeSpan with dip set to true takes the adjusted
        // size in dp units.
        if (isPropertyConfigured(PropertyId.AMOUNT_FONT.getPropertyId())) {
            Typeface typeface = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.AMOUNT_FONT.getPropertyId()));
            spannable.setSpan(new CustomTypefaceSpan("", typeface), 0, langText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (isPropertyConfigured(PropertyId.AMOUNT_FONT_SIZE.getPropertyId())) {
            spannable.setSpan(new AbsoluteSizeSpan((int) textSizeAdjustment(PropertyId.AMOUNT_FONT_SIZE.getPropertyId()), true), 0, langText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isPropertyConfigured(PropertyId.AMOUNT_TEXT_COLOR.getPropertyId())) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(getPropertyValue(PropertyId.AMOUNT_TEXT_COLOR.getPropertyId())))
                    , 0, langText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A leading minus gets its own fixed color and moves the symbol range by one. For "-$12.50
        // USD", the minus covers [0,1) and the symbol font and size cover [1,2).
        int startIndex = 0;
        if(langText.charAt(0)=='-'){
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#d7282e"))
                    , 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex++;
        }
        if (!AppUtils.isNullOrEmpty(currencySymbol)) {

            if (isPropertyConfigured(PropertyId.CURR_SYM_FONT.getPropertyId())) {
                Typeface typeface = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.CURR_SYM_FONT.getPropertyId()));
                spannable.setSpan(new CustomTypefaceSpan("", typeface), startIndex, startIndex + currencySymbol.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isPropertyConfigured(PropertyId.CURR_SYM_FONT_SIZE.getPropertyId())) {
                spannable.setSpan(new AbsoluteSizeSpan((int) textSizeAdjustment(PropertyId.CURR_SYM_FONT_SIZE.getPropertyId()), true), startIndex, startIndex + currencySymbol.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The symbol color is placed at the first occurrence of the symbol, wherever it is.
            // The font and size spans, by contrast, assume the symbol comes right after the
            // optional minus.
            if (isPropertyConfigured(PropertyId.CURR_SYM_TEXT_COLOR.getPropertyId()) && langText.contains(currencySymbol)) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(getPropertyValue(PropertyId.CURR_SYM_TEXT_COLOR.getPropertyId())))
                        , langText.indexOf(currencySymbol), langText.indexOf(currencySymbol) + currencySymbol.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The code spans cover the last code-length characters and are applied only for the "code"
        // option. In "-$12.50 USD" (length 11), "USD" covers [8,11).
        if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()) && TAG_CODE.equalsIgnoreCase(getPropertyValue(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()))
                && !AppUtils.isNullOrEmpty(currencyCode)) {
            if (isPropertyConfigured(PropertyId.CURR_CODE_FONT.getPropertyId())) {
                Typeface typeface = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.CURR_CODE_FONT.getPropertyId()));
                spannable.setSpan(new CustomTypefaceSpan("", typeface), langText.length() - currencyCode.length(),
                        langText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (isPropertyConfigured(PropertyId.CURR_CODE_FONT_SIZE.getPropertyId())) {
                spannable.setSpan(new AbsoluteSizeSpan((int) textSizeAdjustment(PropertyId.CURR_CODE_FONT_SIZE.getPropertyId()), true), langText.length() - currencyCode.length(),
                        langText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isPropertyConfigured(PropertyId.CURR_CODE_TEXT_COLOR.getPropertyId()) && langText.contains(currencyCode)) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(getPropertyValue(PropertyId.CURR_CODE_TEXT_COLOR.getPropertyId())))
                        , langText.indexOf(currencyCode), langText.indexOf(currencyCode) + currencyCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }

    /**
     * Stores an amount as MESSAGE without displaying it. For fees, getFeeText may replace a zero
     * amount: an empty result blanks the view, and a different result (alternate message or
     * FREE_TEXT) shows the empty-data state.
     */
    public void setAmountText(String txnAmount) {
        if (AppUtils.isNullOrEmpty(txnAmount)) {
            return;
        }
        if (!propMap.containsKey(PropertyId.MESSAGE.getPropertyId())) {
            propMap.put(PropertyId.MESSAGE.getPropertyId(), txnAmount);
        }
        // For example, "0" with shw_zero_fee_opts "2" comes back as the ALTRNT_MSG_ID value. It is
        // not equal to "0", so setEmptyData runs and MESSAGE is not overwritten.
        if (isFeeField) {
            String feeText = getFeeText(txnAmount);
            if (AppUtils.isNullOrEmpty(feeText)) {
                textView.setText("");
                return;
            }
            if (!txnAmount.equalsIgnoreCase(feeText)) {
                setEmptyData();
                return;
            }
        }
        propMap.put(PropertyId.MESSAGE.getPropertyId(), txnAmount);
    }

    public void setAmountText(String currencyCode, String currencySymbol, String txnAmount) {
        setAmountText(currencyCode, currencySymbol, txnAmount, true);
        applyAmountTheme(currencySymbol, currencyCode);
    }

    /**
     * Formats and shows an amount. isResetRequired false lets a zero or negative fee reset the
     * label styling instead of going through the zero-fee options.
     */
    public void setAmountText(String currencyCode, String currencySymbol, String txnAmount, boolean isResetRequired) {
        if (AppUtils.isNullOrEmpty(txnAmount)) {
            return;
        }

        // The property format wins; otherwise the app-wide format from CacheManager is used, and
        // an empty one means no format.
        if (isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()))) {
            amountDsiplayFormat = getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId());
        } else {
            amountDsiplayFormat = CacheManager.getInstance().getAmountDisplayFormat();
        }
        if (!propMap.containsKey(PropertyId.MESSAGE.getPropertyId())) {
            propMap.put(PropertyId.MESSAGE.getPropertyId(), txnAmount);
        }
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            propMap.put(KEY_CURRENCYCODE, currencyCode);
        } else {
            propMap.put(KEY_CURRENCYCODE, "");
        }

        if (isFeeField) {
            // Because of the short-circuit, txnAmount is parsed only when isResetRequired is
            // false, so callers passing false must pass a numeric amount or NumberFormatException
            // is thrown.
            if (isResetRequired || Double.parseDouble(txnAmount) > 0) {
                String feeText = getFeeText(txnAmount);
                if (AppUtils.isNullOrEmpty(feeText)) {
                    textView.setText("");
                    return;
                }
                if (!txnAmount.equalsIgnoreCase(feeText)) {
                    setEmptyData();
                    return;
                }
            } else {
                resetLabelProperties();
            }
        }
        propMap.put(PropertyId.MESSAGE.getPropertyId(), txnAmount);
        if (currencySymbol != null) {
            propMap.put(KEY_CURRENCYSYMBL, currencySymbol);
        } else {
            propMap.put(KEY_CURRENCYSYMBL, "");
        }
        StringBuilder amountDescBuilder = new StringBuilder();
        // FieldType formatting reads MESSAGE, the code and the symbol just stored in propMap, so
        // those puts must come before this call.
        String amountTxt = getFormattedText();
        // With a format, applyAmountDisplayFormat turns amountDsiplayFormat into the finished
        // text. For "$symbol$amount $code", symbol "$", code "USD" and amount text "12.50", the
        // result is "$12.50 USD".
        if (!AppUtils.isNullOrEmpty(amountDsiplayFormat)) {
            applyAmountDisplayFormat(amountDescBuilder, txnAmount, currencyCode, currencySymbol, amountTxt);
            amountTxt = amountDsiplayFormat;
        } else if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()) && !AppUtils.isNullOrEmpty(currencyCode)) {
            // Without a format, "flag" adds a flag drawable and "code" appends the code. For
            // example, "$12.50" with "USD" becomes "$12.50 USD".
            String codeOpts = getPropertyValue(PropertyId.CURRENCY_CODE_OPTS.getPropertyId());
            if (TAG_FLAG.equalsIgnoreCase(codeOpts)) {
                try {
                    textView = addFlagToTextView(textView, currencyCode);
                } catch (Exception e) {
                    AppUtils.logError(LabelWidget.class.getSimpleName(), e.getLocalizedMessage());
                }
            } else if (TAG_CODE.equalsIgnoreCase(codeOpts)) {
                amountTxt = amountTxt + " " + currencyCode;
            }
        }
        // The spoken form puts a space after a leading minus ("-12.50" is read from "- 12.50") and
        // spells out the code with AppUtils.spaceBetweenChars. With a format and the "code"
        // option, applyAmountDisplayFormat has already filled the builder.
        if (amountDescBuilder.length() == 0) {
            amountDescBuilder.append(amountTxt.charAt(0) == '-' ? amountTxt.replaceFirst("-", "- ") : amountTxt);
        }
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            amountDescBuilder.append(" ");
            amountDescBuilder.append(AppUtils.spaceBetweenChars(currencyCode));
        }

        // Content description is set after the text so it replaces whatever setting the text
        // produced.
        setSpannableText(amountTxt);

        if (textView != null) {
            textView.setContentDescription(amountDescBuilder);
        }
    }

    /**
     * Shows an amount string. Auto-size is switched off first so the new text starts at the
     * configured size, and a leading minus gets the same fixed color as in applyAmountTheme.
     */
    public void setSpannableText(final String amountTxt) {
        disableTvAutoResize();

        Spannable spannable = new SpannableString(amountTxt);
        if(!AppUtils.isNullOrEmpty(amountTxt) && amountTxt.charAt(0)=='-'){
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#d7282e"))
                    , 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // Auto-size comes back only when AUTO_RESIZE is "1".
        try {
            if (isPropertyConfigured(PropertyId.AUTO_RESIZE.getPropertyId())
                    && getPropertyValue(PropertyId.AUTO_RESIZE.getPropertyId()).equalsIgnoreCase("1")) {

                enableTvAutoResize();
            }
        } catch (IllegalArgumentException iae) {
            AppUtils.logError(LabelWidget.class.getSimpleName(), Arrays.toString(iae.getStackTrace()));
        }
    }

    /**
     * The framework method exists from API 26 (O); older devices go through TextViewCompat.
     */
    private void disableTvAutoResize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }
    }

    /**
     * Posted so the auto-size configuration runs later from the view's message queue, after the
     * text change above. The range runs from 8 sp up to the adjusted FONT_SIZE, in steps of 1.
     */
    private void enableTvAutoResize() {
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textView.setAutoSizeTextTypeUniformWithConfiguration(
                            (int) AppUtils.spToPx("8", context),
                            (int) textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()),
                            1, TypedValue.COMPLEX_UNIT_SP);

                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView,
                            (int) AppUtils.spToPx("8", context),
                            (int) textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()),
                            1, TypedValue.COMPLEX_UNIT_SP);
                }
            }
        });

    }

    /**
     * Currency variant of setAmountText with no symbol. The formatted text is computed before the
     * empty check, and an empty currencyAmount returns without changing the view.
     */
    public void setCurrencyText(String currencyCode, String currencyAmount) {
        StringBuilder amountDescBuilder = new StringBuilder();
        String amountTxt = getFormattedText();
        if (AppUtils.isNullOrEmpty(currencyAmount)) {
            return;
        }
        // Uses amountDsiplayFormat as the last setAmountText call left it; this method never loads
        // the format itself. MESSAGE is updated only in the branch without a format.
        if (!AppUtils.isNullOrEmpty(amountDsiplayFormat)) {
            applyAmountDisplayFormat(amountDescBuilder, currencyAmount, currencyCode, "", amountTxt);
            amountTxt = amountDsiplayFormat;
        } else {
            propMap.put(PropertyId.MESSAGE.getPropertyId(), currencyAmount);

            if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()) && !AppUtils.isNullOrEmpty(currencyCode)) {

                String codeOpts = getPropertyValue(PropertyId.CURRENCY_CODE_OPTS.getPropertyId());
                if (TAG_FLAG.equalsIgnoreCase(codeOpts)) {
                    try {
                        textView = addFlagToTextView(textView, currencyCode);
                    } catch (Exception e) {
                        AppUtils.logError(LabelWidget.class.getSimpleName(), e.getLocalizedMessage());
                    }
                }
            }
        }
        // Same spoken form as in setAmountText: a space after a leading minus, then the
        // spelled-out code.
        if (!AppUtils.isNullOrEmpty(amountTxt)) {
            amountDescBuilder.append(amountTxt.charAt(0) == '-' ? amountTxt.replaceFirst("-", "- ") : amountTxt);
        }
        if (!AppUtils.isNullOrEmpty(currencyCode)) {
            amountDescBuilder.append(" ");
            amountDescBuilder.append(AppUtils.spaceBetweenChars(currencyCode));
        }

        setSpannableText(amountTxt);

        if (textView != null) {
            textView.setContentDescription(amountDescBuilder);
        }
    }

    /**
     * Formats propMap with the FieldType named by FIELD_TYPE; valueOf throws for unknown names.
     */
    private String getFormattedText() {
        return FieldType.valueOf(getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId())).getFormattedText(propMap);
    }

    /**
     * Rewrites amountDsiplayFormat in place into the final amount text. Tokens are replaced with
     * String.replace, one after another: $symbol, then $code, then $amount.
     */
    private void applyAmountDisplayFormat(StringBuilder amountDescBuilder, String txnAmount, String currencyCode, String currencySymbol, String amountTxt) {
        // Every "$/" becomes "/" before any token is replaced.
        amountDsiplayFormat = amountDsiplayFormat.replace("$/", "/");
        // The flag position is taken from the format before its tokens are replaced, because
        // afterwards the $code marker may be gone.
        flagPosition = getFlagPosition(amountDsiplayFormat);

        // Without SHOW_CURRENCY_SYMBOL "1" the $symbol token is removed, so the amount stands
        // without a symbol.
        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId())
                && getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()).equalsIgnoreCase("1")) {
            amountDsiplayFormat = amountDsiplayFormat.replace("$symbol", currencySymbol);
        } else {
            amountDsiplayFormat = amountDsiplayFormat.replace("$symbol", "");
        }
        if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId()) && !AppUtils.isNullOrEmpty(currencyCode)) {
            String codeOpts = getPropertyValue(PropertyId.CURRENCY_CODE_OPTS.getPropertyId());
            // With the flag option, a format containing $code loses the token and also every
            // space, and the flag drawable stands in for the code. "$code $amount" becomes
            // "$amount" before the amount is filled in.
            if (TAG_FLAG.equalsIgnoreCase(codeOpts)) {
                try {
                    if (amountDsiplayFormat.contains("$code")) {
                        amountDsiplayFormat = amountDsiplayFormat.replace("$code", "");
                        amountDsiplayFormat = amountDsiplayFormat.replace(" ", "");
                        textView = addFlagToTextView(textView, currencyCode);
                    }
                } catch (Exception e) {
                    AppUtils.logError(LabelWidget.class.getSimpleName(), e.getLocalizedMessage());
                }
            } else if (TAG_CODE.equalsIgnoreCase(codeOpts)) {
                // With the code option, the spoken form is filled here from the raw formatted
                // amount, so setAmountText does not fill it again.
                amountDsiplayFormat = amountDsiplayFormat.replace("$code", currencyCode);
                amountDescBuilder.append(amountTxt.charAt(0) == '-' ? amountTxt.replaceFirst("-", "- ") : amountTxt);
            } else {
                amountDsiplayFormat = amountDsiplayFormat.replace("$code", "");
            }

        } else {
            amountDsiplayFormat = amountDsiplayFormat.replace("$code", "");
        }
        // The amount token is filled last, so an amount text containing "$code" or "$symbol" is
        // not treated as a token.
        amountDsiplayFormat = amountDsiplayFormat.replace("$amount", amountTxt);
        // For a negative amount with the flag on the right, the first minus is moved to the front
        // with a space. For example, "$-12.50 USD" becomes "- $12.50 USD". With position 1 the
        // minus stays where it is.
        if(txnAmount.charAt(0)=='-' && flagPosition==3){
            amountDsiplayFormat = "- "+amountDsiplayFormat.replaceFirst("-","");
        }
    }

    // 1 when the format starts with the currency code (flag on the left), otherwise 3
    private int getFlagPosition(String amountFormat) {
        // Splitting on "$" gives the token names. "$code$amount" splits into ["", "code",
        // "amount"], so code sits at index 1 and the result is 1. "$code $amount" yields "code "
        // with a trailing space, which does not match, so the result is 3.
        List<String> stringlist = Arrays.asList(amountFormat.split("\\$"));
        return stringlist.indexOf(TAG_CODE) == 1 ? 1 : 3;
    }

    public void setLabelDescription(String desc) {
        if (textView != null) {
            textView.setContentDescription(desc);
        }
    }

    public String getLabelDescription() {
        if (textView != null && textView.getContentDescription() != null) {
            return textView.getContentDescription().toString();
        }
        return "";
    }

    @Override
    public void setTagSuffix(String suffix) {
        setCustomResName(textView, "Label" + ":" + vcId + widgetId + "_" + suffix);
    }

    public Paint getPaint() {
        return textView == null ? null : textView.getPaint();
    }

    /**
     * Shows an exchange rate. Decoration happens only when CURRENCY_CODE_OPTS is configured and
     * both currencies are non-empty; otherwise the plain formatted text is shown through
     * setSpannableText.
     */
    public void setExchangeRateText(String fromCurrency, String fromCurrencySymbol, String exchangeRate,
                                    String toCurrency, String toCurrencySymbol, String toCurrencySource) {
        String amountTxt = getFormattedText();

        if (isPropertyConfigured(PropertyId.CURRENCY_CODE_OPTS.getPropertyId())
                && !AppUtils.isNullOrEmpty(fromCurrency) && !AppUtils.isNullOrEmpty(toCurrency)) {

            String codeOpts = getPropertyValue(PropertyId.CURRENCY_CODE_OPTS.getPropertyId());
            // Flags.findByValue gives null for unknown codes. A missing flag falls back to
            // ic_flag_empty, so both drawables normally exist.
            if (TAG_FLAG.equalsIgnoreCase(codeOpts)) {
                try {
                    Flags flagWithFromCCY = Flags.findByValue(fromCurrency.toUpperCase(LocaleConstants.LOCALE));
                    Flags flagWithToCCY = Flags.findByValue(toCurrency.toUpperCase(LocaleConstants.LOCALE));

                    int resIdFrCCY = 0;
                    if (flagWithFromCCY != null) {
                        resIdFrCCY = getResources().getIdentifier(Flags.findByValue(fromCurrency.toUpperCase(LocaleConstants.LOCALE))
                                .getValue(), "drawable", context.getPackageName());
                    }
                    int resIdToCCY = 0;
                    if (flagWithToCCY != null) {
                        resIdToCCY = getResources().getIdentifier(Flags.findByValue(toCurrency.toUpperCase(LocaleConstants.LOCALE))
                                .getValue(), "drawable", context.getPackageName());
                    }

                    Drawable leftDrawable = resIdFrCCY != 0 ? AppUtils.getScaledDrawable(context, resIdFrCCY, getFlagSize()) : null;
                    Drawable rightDrawable = resIdToCCY != 0 ? AppUtils.getScaledDrawable(context, resIdToCCY, getFlagSize()) : null;
                    leftDrawable = leftDrawable == null ? AppUtils.getScaledDrawable(context, R.drawable.ic_flag_empty, getFlagSize()) : leftDrawable;
                    rightDrawable = rightDrawable == null ? AppUtils.getScaledDrawable(context, R.drawable.ic_flag_empty, getFlagSize()) : rightDrawable;

                    // ExchangeRate builds symbol, amount and rate text with two flags.
                    // ExchangeRate2 forces the amount to "1" and uses toCurrencySource as the name
                    // of a middle drawable. Any other field type returns here without setting
                    // text. Returning skips setSpannableText, so these paths get no auto-resize
                    // and no minus color.
                    if (leftDrawable != null && rightDrawable != null) {
                        if (isExchangeRate) {
                            textView.setText(appendImage(fromCurrencySymbol,
                                    amountTxt, leftDrawable, " = ", toCurrencySymbol, exchangeRate, rightDrawable));
                        } else if (isExchangeRate2) {
                            // For ExchangeRate2, with "EUR" to "USD" at "1.08", the result reads
                            // as "1 EUR" then "1.08 USD", with flags and the middle drawable
                            // placed in the padding spaces.
                            amountTxt = "1";
                            textView.setText(exchangeRateWithCurrencyCode(leftDrawable, amountTxt, fromCurrency, toCurrencySource, rightDrawable, exchangeRate, toCurrency));
                        }
                        return;
                    } else {
                        amountTxt = appendCurrCodeAndSymbol(fromCurrencySymbol, amountTxt, fromCurrency,
                                " = ", toCurrencySymbol, exchangeRate, toCurrency);
                    }

                } catch (Exception e) {
                    AppUtils.logError(LabelWidget.class.getSimpleName(), e.getLocalizedMessage());
                }
            } else {
                // Without the flag option, ExchangeRate2 shows the code-only form with no
                // drawables. The spoken form puts a message's text between the two sides, and it
                // is set only when that message text is non-empty.
                if (isExchangeRate2) {
                    amountTxt = "1";
                    textView.setText(exchangeRateWithCurrencyCode(null, amountTxt, fromCurrency, toCurrencySource, null, exchangeRate, toCurrency));
                    if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, "13131"))) {
                        textView.setContentDescription(amountTxt + " " + AppUtils.spaceBetweenChars(fromCurrency) + " " + AppUtils.getMessage(context, "13131") + " "
                                + exchangeRate + " " + AppUtils.spaceBetweenChars(toCurrency));
                    }
                    return;
                } else {
                    // Other types join the parts with no extra spaces. "1.00", "EUR", " = ",
                    // "1.08" and "USD" give "1.00EUR = 1.08USD".
                    amountTxt = appendCurrCode(amountTxt, fromCurrency, " = ", exchangeRate, toCurrency);
                    if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, "13131"))) {
                        textView.setContentDescription(amountTxt + " " + AppUtils.spaceBetweenChars(fromCurrency) + " "
                                + AppUtils.getMessage(context, "13131") + " " + exchangeRate + " " + AppUtils.spaceBetweenChars(toCurrency));
                    }
                }
            }
        }
        // Reached by the plain and joined-text paths; an exception in the flag branch leaves
        // amountTxt at its formatted value.
        setSpannableText(amountTxt);
    }

    /**
     * Reads the five exchange-rate keys from cached widget data, with "" for a missing key, and
     * trims the rate.
     */
    private void setExchangeRateText() {
        String toCurrency = CacheManager.getInstance().getWidgetData().containsKey(KEY_TOCURRENCY) ? CacheManager.getInstance().getWidgetData().get(KEY_TOCURRENCY) : "";
        String fromCurrency = CacheManager.getInstance().getWidgetData().containsKey(KEY_FROMCURRENCY) ? CacheManager.getInstance().getWidgetData().get(KEY_FROMCURRENCY) : "";
        String exchangeRate = CacheManager.getInstance().getWidgetData().containsKey(KEY_EXRATE) ? CacheManager.getInstance().getWidgetData().get(KEY_EXRATE) : "";
        String toCurrencySymbol = CacheManager.getInstance().getWidgetData().containsKey(KEY_TOCURRENCY_SYM) ? CacheManager.getInstance().getWidgetData().get(KEY_TOCURRENCY_SYM) : "";
        String fromCurrencySymbol = CacheManager.getInstance().getWidgetData().containsKey(KEY_FROMCURRENCY_SYM) ? CacheManager.getInstance().getWidgetData().get(KEY_FROMCURRENCY_SYM) : "";
        exchangeRate = !AppUtils.isNullOrEmpty(exchangeRate) ? exchangeRate.trim() : exchangeRate;
        // An empty toCurrencySource means ExchangeRate2 draws no middle drawable on this path.
        setExchangeRateText(fromCurrency, fromCurrencySymbol, exchangeRate, toCurrency, toCurrencySymbol, "");

    }

    /**
     * The three spaces after each value are placeholders that the ImageSpan covers. Example:
     * fromSymbol "€", amount "1" and separator " = " build "€1    = " (8 characters), and the first
     * flag covers index 3 to 5. "£" plus "1.08" builds "£1.08   ", and the second flag covers its
     * last two characters. Changing the padding shifts these ranges.
     */
    private SpannableString appendImage(String fromSymbol, String amount, Drawable fromFlag, String separator, String toSymbol, String rate, Drawable toFlag) {
        StringBuilder amountToDisplay = new StringBuilder();
        amountToDisplay.append(fromSymbol);
        amountToDisplay.append(amount);
        amountToDisplay.append("   ");

        SpannableString spannableString = new SpannableString(amountToDisplay + separator);
        fromFlag.setBounds(0, 0, fromFlag.getIntrinsicWidth(), fromFlag.getIntrinsicHeight());
        spannableString.setSpan(new ImageSpan(fromFlag, DynamicDrawableSpan.ALIGN_BASELINE),
                fromSymbol.length() + amount.length() + 1, spannableString.length() - separator.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String finalStr = toSymbol + rate + "   ";
        Spannable spannable = new SpannableString(finalStr);
        toFlag.setBounds(0, 0, toFlag.getIntrinsicWidth(), toFlag.getIntrinsicHeight());
        spannable.setSpan(new ImageSpan(toFlag, DynamicDrawableSpan.ALIGN_BASELINE),
                finalStr.length() - 2, finalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // TextUtils.concat keeps the spans of both parts, so each flag stays over its own padding.
        return SpannableString.valueOf(TextUtils.concat(spannableString, spannable));
    }

    /**
     * Builds the code-only exchange text with optional drawables. With a from-flag and amount "1",
     * code "EUR", the first part is four spaces, "1 EUR" and six spaces (15 characters). The flag
     * covers [0,3) and the middle drawable covers the last three characters [12,15).
     */
    private SpannableString exchangeRateWithCurrencyCode(Drawable fromFlag, String amount, String amountCCY, String flagResName, Drawable toFlag, String exchangeRate, String exchangeRateCCY) {
        Spannable amountText = new SpannableString(amount + " " + amountCCY + "      ");
        if (fromFlag != null) {
            // Without a from-flag the first part is "1 EUR" plus six spaces (11 characters), so
            // the middle drawable covers [8,11).
            amountText = new SpannableString("    " + amount + " " + amountCCY + "      ");
            fromFlag.setBounds(0, 0, fromFlag.getIntrinsicWidth(), fromFlag.getIntrinsicHeight());
            amountText.setSpan(new ImageSpan(fromFlag, DynamicDrawableSpan.ALIGN_BASELINE),
                    0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The name must exist as a drawable. getIdentifier returns 0 for an unknown name, and
        // getDrawable(0) throws Resources.NotFoundException. The drawable is tinted with
        // TEXT_COLOR when that is configured.
        if (!AppUtils.isNullOrEmpty(flagResName)) {
            int resId = getResources().getIdentifier(flagResName, "drawable", context.getPackageName());
            Drawable flag = getResources().getDrawable(resId);
            flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());

            if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
                DrawableCompat.setTint(flag, Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            }
            amountText.setSpan(new ImageSpan(flag, DynamicDrawableSpan.ALIGN_BASELINE),
                    amountText.length() - 3, amountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // With a to-flag, the rate part starts with seven spaces and the flag covers [2,5).
        // Without one, a single space separates it from the first part.
        Spannable rateText = new SpannableString(" " + exchangeRate + " " + exchangeRateCCY);
        if (toFlag != null) {
            rateText = new SpannableString("       " + exchangeRate + " " + exchangeRateCCY);
            toFlag.setBounds(0, 0, toFlag.getIntrinsicWidth(), toFlag.getIntrinsicHeight());
            rateText.setSpan(new ImageSpan(toFlag, DynamicDrawableSpan.ALIGN_BASELINE),
                    2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return SpannableString.valueOf(TextUtils.concat(amountText, rateText));
    }

    /**
     * Concatenates with no added spaces; callers supply the separator, e.g. " = ".
     */
    private String appendCurrCode(String amount, String amountCurr, String symbol, String exchangeRate, String exchangeRateCurr) {
        StringBuilder amountToDisplay = new StringBuilder();
        amountToDisplay.append(amount);
        amountToDisplay.append(amountCurr);
        amountToDisplay.append(symbol);
        amountToDisplay.append(exchangeRate);
        amountToDisplay.append(exchangeRateCurr);
        return amountToDisplay.toString();
    }

    /**
     * Same as appendCurrCode with symbols in front of each amount. "€", "1.00", "EUR", " = ", "$",
     * "1.08" and "USD" give "€1.00EUR = $1.08USD".
     */
    private String appendCurrCodeAndSymbol(String symbolA, String amount, String amountCode,
                                           String symbol, String symbolB, String exchangeRate, String exchangeRateCode) {
        StringBuilder amountToDisplay = new StringBuilder();
        amountToDisplay.append(symbolA);
        amountToDisplay.append(amount);
        amountToDisplay.append(amountCode);
        amountToDisplay.append(symbol);
        amountToDisplay.append(symbolB);
        amountToDisplay.append(exchangeRate);
        amountToDisplay.append(exchangeRateCode);
        return amountToDisplay.toString();
    }

    /**
     * Tints the current background; a view with no background is left unchanged.
     */
    public void setStatusBackgroundColor(int strokeColor) {
        if (textView.getBackground() != null) {
            textView.getBackground().setTint(strokeColor);
        }

    }

    /**
     * The background must be a GradientDrawable, such as the one applyProperties or
     * setBackGroundColor installs. strokeColor becomes the fill color and fillBgColor the stroke
     * color.
     */
    public void setStatusBackground(String strokeColor, String fillBgColor) {
        if (textView.getBackground() != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
            gradientDrawable.setColor(Color.parseColor(strokeColor));
            // Stroke width is BORDER_WIDTH parsed as an integer number of dp, default 1; "2" gives
            // dpToPx(2).
            gradientDrawable.setStroke(AppUtils.dpToPx(isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())?Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())):1),
                    Color.parseColor(fillBgColor));
        }
    }

    /**
     * Tints whatever background is present; it does nothing when there is none.
     */
    public void setCustomBackgroundColor(String bgColor) {
        if (textView.getBackground() != null) {
            textView.getBackground().setTint(Color.parseColor(bgColor));
        }
    }


    /**
     * Maps through TextGravity only; unlike applyProperties, there is no right-to-left swap of
     * left and right.
     */
    public void setGravity(String value) {
        textView.setGravity(TextGravity.getEnum(value));
    }

    /**
     * Decides how a fee is shown. Positive amounts come back unchanged. For zero or negative
     * amounts the app property shw_zero_fee_opts chooses: "2" gives the alternate message or
     * FREE_TEXT, "0" gives "" to hide the fee, and anything else keeps the amount.
     */
    private String getFeeText(String txnAmount) {
        double amount = 0.0;
        try {
            amount = Double.parseDouble(txnAmount);
        } catch (NumberFormatException e) {
            // a non-numeric amount is treated as zero
        }
        // For example, "-1.5" and "abc" both count as at most zero here; "2.00" is returned as it
        // is.
        if (amount <= 0.0) {
            String feeVisibilityKey = AppUtils.getAppProperty2("shw_zero_fee_opts");
            if (!AppUtils.isNullOrEmpty(feeVisibilityKey)) {
                switch (feeVisibilityKey) {
                    case "2":
                        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
                            txnAmount = getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId());
                        } else {
                            txnAmount = FREE_TEXT;
                        }
                        break;
                    case "0":
                        txnAmount = "";
                        break;
                    default:
                        break;
                }
            }
        }
        return txnAmount;
    }

    /**
     * Selected labels take the highlighted font, color and size and are read by accessibility
     * services. Deselected ones go back to the configured style and are skipped by accessibility.
     */
    public void setLblSelected(boolean lblSelected) {

        if (lblSelected) {
            if (isPropertyConfigured(PropertyId.HIGHLITED_FONT_NAME.getPropertyId())) {
                textView.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.HIGHLITED_FONT_NAME.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.HIGHLITED_TEXT_COLOR.getPropertyId())) {
                textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLITED_TEXT_COLOR.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.HIGHLITED_FONT_SIZE.getPropertyId())) {
                // The highlighted size is used as raw sp with no textSizeAdjustment, unlike
                // FONT_SIZE, and must parse as an int.
                textView.setTextSize(Integer.parseInt(getPropertyValue(PropertyId.HIGHLITED_FONT_SIZE.getPropertyId())));
            }
            textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            resetLabelProperties();
            textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public void resetFontColor() {
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
    }

    public void resetFontSize() {
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            textView.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
    }

    public void resetFontName() {
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            textView.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
    }

    /**
     * Restores the configured font color, typeface and size, and drops padding and background,
     * including any border drawable from applyProperties.
     */
    private void resetLabelProperties() {
        resetFontColor();
        resetFontName();
        resetFontSize();
        textView.setPadding(0, 0, 0, 0);
        textView.setBackground(null);
    }

    public void setSelectedTextColor() {
        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())));
        }
    }

    public void setAlternateTextColor() {
        if (isPropertyConfigured(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())));
        }
    }

    /**
     * Reads the color from propMap, so it works only after a pass has copied ALTRNT_FONT_COLOR
     * there; setAlternateTextColor reads the property directly.
     */
    public void setAltrntFontColor() {
        if (propMap.containsKey(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(propMap.get(PropertyId.ALTRNT_FONT_COLOR.getPropertyId())));
        }
    }

    /**
     * Chooses ALTRNT_MSG_ID or LBL_MSG_ID with newlines unescaped and sends it through
     * setText(String), so masking format, masking type and date formatting all apply. An empty
     * choice leaves the view unchanged.
     */
    public void setAlternateText(boolean isAltTxt) {
        String text = null;
        if (isAltTxt) {
            if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
                text = AppUtils.unescapeNewlines(getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
            }
        } else {
            if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
                text = AppUtils.unescapeNewlines(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
            }
        }
        if (!AppUtils.isNullOrEmpty(text)) {
            setText(text);
        }
    }

    /**
     * Rebuilds the mask spans on the displayed plain text with maskColor as the mask-character
     * color. NO_ID restores TEXT_COLOR for the text; any other value is used as a packed color.
     */
    public void setTextAndMaskColor(int color, String maskColor) {
        if (textView != null) {
            if (color == NO_ID) {
                textView.setText(getMaskedSpannableText(getText(), maskColor));
                textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            } else {
                textView.setText(getMaskedSpannableText(getText(), maskColor));
                textView.setTextColor(color);
            }
        }
    }

    /**
     * NO_ID falls back to the TEXT_COLOR property, which must then be configured with a parseable
     * color.
     */
    public void setTextColor(int color) {
        if (textView != null) {
            if (color == NO_ID) {
                textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            } else {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Needs the toggle layout, since multiStatesWidget is dereferenced without a check.
     */
    public void toggleMultiState() {
        multiStatesWidget.toggleStates();
    }

    /**
     * With updatePropVal true, REPLACE_PLACEHOLDER is stored as "1", so later passes also replace
     * placeholders. A non-empty result is shown, as HTML for Html fields.
     */
    public void replacePlaceHolder(boolean updatePropVal) {
        if (updatePropVal) {
            putPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId(), "1");
        }
        String maskedText = replacePlaceHolder();
        if (!AppUtils.isNullOrEmpty(maskedText) && textView != null) {
            if (isHtmlField) {
                ((HtmlTextView) textView).setHtml(maskedText);
            } else {
                textView.setText(maskedText);
            }
        }
    }

    /**
     * Rewrites labelText itself; applyProperties puts the configured text back before each call.
     * It returns labelText unchanged when labelText is empty or REPLACE_PLACEHOLDER
     * is not "1".
     */
    private String replacePlaceHolder() {
        // Replace the placeholder with actual value from widgetData.
        if (!AppUtils.isNullOrEmpty(labelText) && isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId())
                && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1")) {

            // Each piece between "$" signs is tried as a "$name$" key. "Pay $amt$ by $date$"
            // splits into "Pay ", "amt", " by " and "date", so the keys "$Pay $", "$amt$", "$ by
            // $" and "$date$" are all looked up.
            String[] matches = labelText.split("\\$");
            String val = null;
            // The pieces are computed once, before any replacement, so an inserted value
            // containing "$" does not start new lookups in this call.
            for (String str : matches) {
                str = "$" + str + "$";
                val = null;
                if (parentFragment != null && parentFragment.baseModuleCallBack != null
                        && parentFragment.baseModuleCallBack.getWidgetSharedData(str) != null) {
                    val = parentFragment.baseModuleCallBack.getWidgetSharedData(str);
                } else if (CacheManager.getInstance().getWidgetData().containsKey(str)
                        && CacheManager.getInstance().getWidgetData().get(str) != null) {
                    val = CacheManager.getInstance().getWidgetData().get(str);
                }
                // Parent shared data wins over cached widget data, and String.replace fills every
                // occurrence. With "$amt$" mapped to "10.00", the text becomes "Pay 10.00 by
                // $date$". A key found in neither place stays as written.
                if(val!=null){
                    labelText = labelText.replace(str, val);
                }
            }
        }
        return labelText;
    }


    // '#' marks the characters of the value that are kept, '*' the static masked part
    private String applyMaskingFormat(String fieldValue, String maskingFormat) {
        // A null value or format returns the value unchanged.
        if (fieldValue == null || maskingFormat == null) {
            return fieldValue;
        }

        StringBuilder sb = new StringBuilder();
        int firstHashIndex = maskingFormat.indexOf('#');
        int lastHashIndex = maskingFormat.lastIndexOf('#');
        int firstStarIndex = maskingFormat.indexOf('*');
        int lastStarIndex = maskingFormat.lastIndexOf('*');

        // A format lacking either '*' or '#' leaves the value unchanged.
        if (firstStarIndex == -1 || firstHashIndex == -1) {
            return fieldValue;
        } else if (firstHashIndex == 0) {
            // Format starting with '#': the first run-length characters are kept and the rest of
            // the format is appended. "####****" with "1234567890" has run length 4 and gives
            // "1234****"; a value of 4 or fewer characters is kept whole.
            int hashRegion = lastHashIndex - firstHashIndex + 1;
            if (fieldValue.length() > hashRegion) {
                sb.append(fieldValue.substring(0, hashRegion));
            } else {
                sb.append(fieldValue);
            }
            sb.append(maskingFormat.substring(lastHashIndex + 1));
        } else if (firstStarIndex == 0 && lastStarIndex < firstHashIndex) {
            // Format of stars followed by hashes: the stars become a prefix and the last
            // run-length characters follow. "****####" with "1234567890" gives "****7890". Any
            // other layout, such as "x**##", falls through and returns "".
            String staticPrefix = maskingFormat.substring(firstStarIndex, firstHashIndex);
            sb.append(staticPrefix);
            int hashRegion = lastHashIndex - firstHashIndex + 1;
            if (fieldValue.length() > hashRegion) {
                sb.append(fieldValue.substring(fieldValue.length() - hashRegion));
            } else {
                sb.append(fieldValue);
            }
        }

        return sb.toString();
    }

    /**
     * Wraps the text as a Spannable and, when a masking type is configured, colors and re-types
     * the range from the first to the last replacementChar. HTML fields are parsed first.
     */
    private Spannable getMaskedSpannableText(String fieldText, String strictSetMaskColor) {
        Spannable spannable = null;
        if (isHtmlField) {
            spannable = new SpannableString(Html.fromHtml(fieldText));
        } else {
            spannable = new SpannableString(fieldText);
        }

        try {
            // The mask color comes from strictSetMaskColor when given, otherwise from
            // MASK_CHAR_COLOR; with neither, only the typeface span is added. If the masked
            // characters sit at indexes 0 to 3, both spans cover [0,4).
            if (isPropertyConfigured(PropertyId.MASKING_TYPE.getPropertyId())
                    && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MASKING_TYPE.getPropertyId()))) {
                Typeface boldTypeface = AppUtils.loadTypeface(context, "SFProText-Regular");
                if (AppUtils.isNullOrEmpty(strictSetMaskColor)) {
                    if (isPropertyConfigured(PropertyId.MASK_CHAR_COLOR.getPropertyId())) {
                        String colorCode = getPropertyValue(PropertyId.MASK_CHAR_COLOR.getPropertyId());
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), spannable.toString().indexOf(replacementChar),
                                spannable.toString().lastIndexOf(replacementChar) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(strictSetMaskColor)), spannable.toString().indexOf(replacementChar),
                            spannable.toString().lastIndexOf(replacementChar) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannable.setSpan(new CustomTypefaceSpan("", boldTypeface), spannable.toString().indexOf(replacementChar),
                        spannable.toString().lastIndexOf(replacementChar) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (IndexOutOfBoundsException iobe) {
            // Text with no replacementChar makes indexOf return -1, so setSpan throws
            // IndexOutOfBoundsException. It is logged here and the text is returned without mask
            // spans.
            AppUtils.logError(LabelWidget.class.getSimpleName(), iobe.getLocalizedMessage());
        }
        return spannable;
    }
}
