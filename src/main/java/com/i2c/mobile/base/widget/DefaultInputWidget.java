/*
 * Builds a configurable text input view from a property map. getView inflates the material or the
 * default layout, depending on the input style option, and binds the child views. applyProperties
 * then reads the properties to set up the label, fonts, colors, divider, toggle, left image,
 * country selector, custom keyboard and utility buttons. Every text change passes through
 * onInputTextChanged, which stores the masked text, updates the character count, moves the
 * floating label, recolors the divider (or the border stroke in material styles) and notifies the
 * callback and parent fragment. Focus changes go through checkOnFocusChanged. validateProperties
 * puts in the default colors and sizes that the many Color.parseColor calls rely on.
 */
package com.i2c.mobile.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.AmountKeyboard;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.InputStyleOptions;
import com.i2c.mobile.base.enums.MultiStateActionType;
import com.i2c.mobile.base.enums.MultiStateWidgetTypes;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.enums.UtilButtonNames;
import com.i2c.mobile.base.enums.UtilityButtonActionType;
import com.i2c.mobile.base.enums.UtilityButtonClickType;
import com.i2c.mobile.base.enums.WidgetDependentActions;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseSelectorCallback;
import com.i2c.mobile.base.listener.DefaultInputWidgetCallbacks;
import com.i2c.mobile.base.listener.DoneCallback;
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener;
import com.i2c.mobile.base.listener.TextChangeCallback;
import com.i2c.mobile.base.listener.ToggleInputWidgetInterface;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.ui.CustomTypefaceSpan;
import com.i2c.mobile.base.util.AppUtils;

import io.devlight.xtreeivi.cornercutlinearlayout.CornerCutLinearLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** this is an input type widget for taking inputs from user.
 * it may have mask function or not.*/
public class DefaultInputWidget extends AbstractInputWidget implements ToggleInputWidgetInterface, BaseSelectorCallback, DoneCallback, CountryCodeSelectorVC.CountryCodeSelectorCallback {

    /**
     * Placeholder tokens searched for in the amount display format; applyAmountDisplayFormat
     * replaces each one with the matching value or with an empty string.
     */
    private static final String CURRENCY_CODE = "code";
    private static final String CURRENCY_SYMBL = "symbol";
    private static final String AMOUNT = "amount";
    /**
     * Length in milliseconds of the divider progress animations and of the floating label move and
     * resize.
     */
    private static final int animationDuration = 300;
    /**
     * App property key whose value, when non-empty, replaces the default bullet appended to
     * mandatory labels; hideMandatoryIconFromLabel and startLabelAnimation also read it.
     */
    private static final String MANDATORY_FIELDS_TEXT_APP_PROPERTY = "mandatory_field_text";
    /**
     * Height passed to heightAdjustment when scaling eye-style utility button icons, both when
     * they are created and when their image is swapped on reveal.
     */
    private static final String EYE_ICON_HEIGHT = "24";
    /**
     * Debounce window in milliseconds for opening the custom amount keyboard; taps that arrive
     * sooner after the last accepted tap are dropped.
     */
    private static final int disableTimer = 1000;
    /**
     * Border container whose background is cast to GradientDrawable by setBorderColor; in material
     * styles its stroke color takes the place of the divider bar.
     */
    private RelativeLayout defaultInputBorderLayout;
    protected RelativeLayout selectorView;
    private LinearLayout utilityBtnLyt;
    protected LinearLayout llAnimate;
    private CornerCutLinearLayout cornerCutLinearLayout;
    protected ImageView ivLeftImg, ivRightBottomImg;
    private ImageView ivClearText, ivMidImg;
    protected TextView tvLabelAnimate;
    private TextView tvMidLabel;
    protected TextView tvCharacterInfo;
    protected TextView tvLabel;
    protected TextView tvErrorMessage;
    private TextView tvBottomHint;
    /**
     * Spacer view whose height is set to 64 adjusted units in the material styles.
     */
    private View tempView;
    protected MultiStatesWidget multiStatesWidget;
    protected ProgressBar dividerView;
    /**
     * isCustomProgressEnabled makes the divider follow the password widget strength instead of
     * focus and toggle state; skipRole makes the toggle's accessibility node report no class name.
     */
    private boolean isCustomProgressEnabled, skipRole;
    /**
     * Notified with the current text at the end of every onInputTextChanged call; null means
     * nobody is told.
     */
    protected TextChangeCallback callback;
    private PasswordWidget passwordWidget;
    /**
     * Last text seen in the floating-label styles; an empty value marks the first character typed,
     * and getFormattedText falls back to it.
     */
    private String previouString;
    /**
     * Style option read from INPUT_STYLE_OPTS, first in getView and again in applyProperties and
     * onInputTextChanged; every isMaterial* check compares against it without regard to case.
     */
    private String labelType;
    /**
     * Uptime in milliseconds of the last accepted custom keyboard tap; it starts at 0, so the
     * first tap always passes the debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Border color currently applied; setDividerProgress compares it with the saved progress
     * colors so that a reset to 0 only reverts the border when that color is still the one
     * showing.
     */
    private int selectedColor;
    /**
     * The three colors below are saved only in material styles, where setDividerProgress turns
     * progress changes into border stroke colors instead of animating a bar.
     */
    private int backgroundColourBorder;
    private int progressColorBorder;
    private int secProgressColorBorder;
    /**
     * Template changed in place by applyAmountDisplayFormat, so it has to be reloaded from the
     * property or the cache before each use, as the accessibility delegate does.
     */
    private String amountDsiplayFormat;
    /**
     * Copy of the field text taken on every change while masking is enabled; released puts it back
     * after a reveal.
     */
    private String maskedString = "";
    private boolean isMandatoryMultiWgt = false;
    /**
     * True while the user is revealing the content; isSecureAndMasked then treats the field as
     * unmasked, and the toggle description switches to its second message.
     */
    private boolean isMaskingOnAccessibility;
    /**
     * Set once node info is built for a secure or masked field and never reset in this class; it
     * selects the reveal or hide description for an empty toggle.
     */
    private boolean isSecureMasking;
    // set when the parentFragment of this object implements DefaultInputWidgetCallbacks
    // widget callback interface
    private DefaultInputWidgetCallbacks defaultInputWidgetCallbacks;

    /**
     * Created on first use and kept, so reopening the selector shows the last chosen country.
     */
    private CountryCodeSelectorVC countrySelector = null; // popup to choose country code and country name

    /**
     * This constructor leaves defaultInputWidgetCallbacks null, so showError and popup utility
     * buttons send no widget callbacks.
     */
    public DefaultInputWidget(Context context, Map<String, String> attributes, BaseFragment parentFragment) {
        super(context, attributes, parentFragment);
    }

    /**
     * The cast is guarded by instanceof; a parent that does not implement the interface simply
     * gets no error or utility button notifications.
     */
    public DefaultInputWidget(Context context, Map<String, String> attributes, Map<String, String> sharedProperties, BaseFragment parentFragment) {
        super(context, attributes, sharedProperties, parentFragment);
        // check if parent implements DefaultInputWidgetCallbacks callback
        if (parentFragment instanceof DefaultInputWidgetCallbacks)
            defaultInputWidgetCallbacks = (DefaultInputWidgetCallbacks) parentFragment;
    }

    /**
     * This used to format Amount Display Format for Accessibility
     */
    private void applyAmountDisplayFormat(String amount, String currencyCode, String currencySymbol) {
        // Steps run in order on the stored template. Example: template "symbol amount code",
        // symbol shown, code hidden, amount "12.50", symbol "$" gives "$ 12.50 ". A "$/" sequence
        // is first reduced to "/".
        amountDsiplayFormat = amountDsiplayFormat.replace("$/", "/");
        // Currency symbol and code are shown only when their property is configured and equals
        // "1"; otherwise their tokens are replaced with an empty string.
        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId()).equalsIgnoreCase("1"))
            amountDsiplayFormat = amountDsiplayFormat.replace(CURRENCY_SYMBL, currencySymbol);
        else
            amountDsiplayFormat = amountDsiplayFormat.replace(CURRENCY_SYMBL, "");

        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()) && getPropertyValue(PropertyId.SHOW_CURRENCY_CODE.getPropertyId()).equalsIgnoreCase("1"))
            amountDsiplayFormat = amountDsiplayFormat.replace(CURRENCY_CODE, currencyCode);
        else
            amountDsiplayFormat = amountDsiplayFormat.replace(CURRENCY_CODE, "");

        // The amount is replaced last, so any token text inside the symbol or code values is left
        // alone.
        amountDsiplayFormat = amountDsiplayFormat.replace(AMOUNT, amount);
    }

    /**
     * This method is called whenever the field's focus changes.
     *
     * @param hasFocus whether the field has focus
     */
    private void checkOnFocusChanged(boolean hasFocus) {
        // TalkBack users moving onto a field that already shows an error hear the error again; the
        // character info text is read the same way when it is non-empty.
        if (hasFocus && isErrorShown) tvErrorMessage.announceForAccessibility(tvErrorMessage.getText().toString());
        if (hasFocus && tvCharacterInfo != null && !(AppUtils.isNullOrEmpty(tvCharacterInfo.getText().toString())))
            tvCharacterInfo.announceForAccessibility(tvCharacterInfo.getText().toString());

        // With dependent widgets and an "equal" action type, losing focus runs the dependent
        // action. clearText sets disableShowError first so its own clearFocus skips the action
        // once, and this branch clears the flag again.
        if (isPropertyConfigured(PropertyId.DEPENDENT_WIDGET_IDS.getPropertyId()) &&
                isPropertyConfigured(PropertyId.DEPENDENT_WIDGET_ACTION_TYPE.getPropertyId()) &&
                getPropertyValue(PropertyId.DEPENDENT_WIDGET_ACTION_TYPE.getPropertyId()).equalsIgnoreCase("equal")) {
            // WidgetDependentActions.valueOf receives the property value exactly as stored, so the
            // value must match an enum constant name.
            if (!hasFocus && !disableShowError) {
                WidgetDependentActions.valueOf(getPropertyValue(PropertyId.DEPENDENT_WIDGET_ACTION_TYPE.getPropertyId())).performAction(false, this);
            } else disableShowError = false;
        } else if (!isCustomProgressEnabled && hasFocus && !isErrorShown)
            setDividerProgress(100, true);
        else if (!isCustomProgressEnabled && (!isErrorShown)) {
            // On focus loss without an error, validation coloring runs only when there is no
            // toggle, when the toggle is not in its on state, or when it is neutral or dirty. A
            // toggle in any other active state keeps its own divider colors.
            if (multiStatesWidget == null || !multiStatesWidget.isOnStateActive() ||
                    multiStatesWidget.getCurrentState() == MultiStateWidgetTypes.NEUTRAL_STATE.getValue() ||
                    multiStatesWidget.getCurrentState() == MultiStateWidgetTypes.DIRTY_STATE.getValue()) {
                if (!isErrorShown) {
                    // The 80 ms delay lets the blur settle before validate() runs; on success the
                    // divider shows the success colors, and setDividerFilledColor switches back to
                    // the filled colors 2 seconds later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (validate()) {
                                setDividerSuccessColor();
                                setDividerFilledColor();
                            }
                        }
                    }, 80);
                }
            }
        }

        // The clear button applies only to single-line fields that can take focus by touch; the
        // 100 ms delay lets the focus change finish before its visibility is updated.
        if (edInputField.isFocusableInTouchMode() && (!isPropertyConfigured(PropertyId.MULTILINE.getPropertyId()) || !"1".equals(getPropertyValue(PropertyId.MULTILINE.getPropertyId())))) {
            new Handler().postDelayed(() -> {
                // The button is hidden on blur and shown on focus only when there is text to
                // clear.
                if (!hasFocus)
                    ivClearText.setVisibility(View.GONE);
                else if (!AppUtils.isNullOrEmpty(getText()))
                    ivClearText.setVisibility(View.VISIBLE);
            }, 100);
        }
    }

    /**
     * Returns a ClipDrawable with a ShapeDrawable as the drawable.
     *
     * @param color The color to use for the ShapeDrawable.
     */
    private Drawable createClipDrawable(@ColorInt int color) {
        // ProgressBar drives the ClipDrawable level from its progress, so the shape is drawn from
        // the start edge over a width proportional to the progress.
        ShapeDrawable shapeDrawable = createShapeDrawable(color);
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    /**
     * Initializes the progress with 3 distinct colours
     *
     * @param backgroundColourBorder The color to use for Background a ShapeDrawable.
     * @param progressColorBorder    The color to use for Foreground progress ClipDrawable.
     * @param secProgressColorBorder The color to use for Secondary Progress ClipDrawable.
     */
    private void createIndeterminateProgressDrawable(@ColorInt int backgroundColourBorder, @ColorInt int progressColorBorder,
                                                     @ColorInt int secProgressColorBorder) {
        // Material styles hide the divider bar, so the focus-out color goes straight onto the
        // border stroke and the two progress colors are kept for setDividerProgress.
        if (isMaterialInput() || isMaterial()) {
            setBorderColor(backgroundColourBorder);
            this.backgroundColourBorder = backgroundColourBorder;
            this.progressColorBorder = progressColorBorder;
            this.secProgressColorBorder = secProgressColorBorder;
        } else {
            // The cast relies on getView having set the progress drawable to the platform's
            // layered horizontal progress drawable; mutate keeps these replacements from changing
            // the shared drawable state of other progress bars.
            LayerDrawable layerDrawable = (LayerDrawable) dividerView.getProgressDrawable();
            if (layerDrawable != null) {
                layerDrawable.mutate();

                ShapeDrawable shapeBackgroundDrawable = createShapeDrawable(backgroundColourBorder);
                // Layers are replaced by the standard background, progress and secondaryProgress
                // ids, so the same ProgressBar can show the error color through progress and the
                // focus color through secondaryProgress.
                layerDrawable.setDrawableByLayerId(android.R.id.background, shapeBackgroundDrawable);

                Drawable progressDrawable = createClipDrawable(progressColorBorder);
                layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);

                Drawable secondaryProgressDrawable = createClipDrawable(secProgressColorBorder);
                layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgressDrawable);
            }
        }
    }

    /**
     * Returns a ShapeDrawable with `color` colour.
     *
     * @param color The color to use for ShapeDrawable
     */
    private ShapeDrawable createShapeDrawable(@ColorInt int color) {
        // A default ShapeDrawable has no intrinsic size and takes the bounds of its layer, so the
        // color fills the whole divider.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Get resource id of image if it is possible to obtain it otherwise default value will be 0.
     *
     * @param resourceName The Name of the image
     */
    private int getDrawableResId(String resourceName) {
        // getIdentifier returns 0 when no drawable with that name exists; makeSelector passes that
        // value on unchecked.
        return getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * Add mandatory icon to InputWidget label
     *
     * @param label : label text for component
     */
    private Spannable getMandatoryIconAsText(String label) {
        // All three spans cover only the final character, which after loadMandatoryDot is the last
        // character of the mandatory marker; a longer mandatory text keeps the label styling on
        // all but its last character.
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new SuperscriptSpan(), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mandatory_oval)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size a dip value, taken from FLOATING_HINT_FONT_SIZE after text
        // size adjustment.
        spannableString.setSpan(new AbsoluteSizeSpan((int) textSizeAdjustment(PropertyId.FLOATING_HINT_FONT_SIZE.getPropertyId()), true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private boolean isMaterial() {
        // equalsIgnoreCase returns false for a null labelType, so an unset style is treated as not
        // material.
        return InputStyleOptions.material.getValue().equalsIgnoreCase(labelType);
    }

    /**
     * Check if the widget needs to have a material style input
     */
    private boolean isMaterialInput() {
        return InputStyleOptions.material_hint.getValue().equalsIgnoreCase(labelType);
    }

    private boolean isMaterialInputType2() {
        return InputStyleOptions.material_hint_2.getValue().equalsIgnoreCase(labelType);
    }

    private boolean isSecureAndMasked() {
        // True only for configured secure input that is not currently revealed; the accessibility
        // delegate then reads out a length and a masked message instead of the content.
        return isPropertyConfigured(PropertyId.SECURE_INPUT.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId())) && !isMaskingOnAccessibility;
    }

    // used to load * dot if mandatory_field_text is not set in App Properties
    //dot will be displayed at label of the input fields if mandatory
    private String loadMandatoryDot(String label) {
        String mandatoryDot = AppUtils.getAppProperty(MANDATORY_FIELDS_TEXT_APP_PROPERTY); //use mandatory_field_text property of app
        mandatoryDot = label.concat(" ".concat(AppUtils.isNullOrEmpty(mandatoryDot) ? "\u2022" : mandatoryDot));// if mandatory_field_text is empty, then use \u2022 as default
        return mandatoryDot;
    }

    /**
     * applies the masking characters, font and color to the text of the input field
     */
    private void loadMaskProperty() {
        // Nothing is masked when the field is empty, so the spans below never cover a zero-length
        // text.
        String inputString = edInputField.getText().toString();// get text of input field
        if (AppUtils.isNullOrEmpty(inputString)) return;// if text of input field is empty then return

        if (isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && (IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId())))) {
            // Every asterisk already in the text becomes replacementChar, and setText writes the
            // result back before the spans are applied to the new editable.
            inputString = inputString.replaceAll("\\*", replacementChar);
            setText(inputString);
            try {
                Typeface buttonTypeFacePrimaryFont = AppUtils.getTypeface(context, MASKING_FONT);
                // The masking font covers the range from the first to the last replacement
                // character. When the text has no replacement character, indexOf gives -1 and the
                // resulting IndexOutOfBoundsException is caught and logged.
                edInputField.getEditableText().setSpan(new CustomTypefaceSpan("", buttonTypeFacePrimaryFont), inputString.indexOf(replacementChar), inputString.lastIndexOf(replacementChar) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (isPropertyConfigured(PropertyId.MASK_CHAR_COLOR.getPropertyId())) {
                    String maskCharColor = getPropertyValue(PropertyId.MASK_CHAR_COLOR.getPropertyId());
                    // The color span, when configured, covers the same range as the font span.
                    edInputField.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor(maskCharColor)), inputString.indexOf(replacementChar), inputString.lastIndexOf(replacementChar) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException ex) {
                AppUtils.log("Exception", ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Used to open Country and Dialcode Selector
     */
    private void onLeftSelectorClick() {
        // Reusing the same selector instance keeps its selected data between openings.
        if (countrySelector == null)
            countrySelector = new CountryCodeSelectorVC();

        // The visible and added checks stop repeated taps from adding the same dialog fragment
        // twice.
        if (!countrySelector.isVisible() && !countrySelector.isAdded()) {
            countrySelector.setBlurredListener(parentFragment);
            countrySelector.setSelectedData(countryDetailObj);
            countrySelector.setCountryCodeSelectorCallback(this);
            ((BaseActivity) parentFragment.activity).showBottomBlurredDialog(parentFragment.getChildFragmentManager(), countrySelector);
        }
    }

    /**
     * method to open custom keyboard
     *
     * @param vcName : name of the view controller for custom keyboard
     */
    private void openCustomKeyboard(String vcName) {
        // The context must be a BaseActivity for the cast to succeed; this widget is passed as the
        // keyboard's callback, and MAX_LENGTH is forwarded only when configured.
        BaseActivity parentActivity = ((BaseActivity) context);
        AmountKeyboard customKeyboard = new AmountKeyboard(vcName);
        customKeyboard.setTextToEdit(edInputField.getText().toString());
        if (isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId()))
            customKeyboard.setMaxLength(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId()));
        customKeyboard.setTitle(getPropertyValue(PropertyId.VC_TITLE_MSG_ID.getPropertyId()));
        customKeyboard.setCallBack(this, parentActivity);
        // show custom keyboard in the visible fragment.
        parentActivity.showBottomBlurredDialog(parentActivity.getVisibleFragment().getChildFragmentManager(), customKeyboard);
    }

    /**
     * used to set the stroke color of the border of input layout for material and material_hint styles
     *
     * @param backgroundColour : color to set to the border of the input
     */
    private void setBorderColor(int backgroundColour) {
        // Layouts without a border container leave selectedColor unchanged; when the container
        // exists, its background must be a GradientDrawable, and the stroke is 1 dp wide.
        if (defaultInputBorderLayout != null) {
            selectedColor = backgroundColour;
            ((GradientDrawable) defaultInputBorderLayout.getBackground()).setStroke(AppUtils.dpToPx(1), backgroundColour);
        }
    }

    /**
     * used to set the text color of info message
     *
     * @param leftCharCount : left character count that remaining
     */
    private void setCharacterInfoTextColor(int leftCharCount) {
        // Zero remaining characters turns the info text to the error color; any other count,
        // including a negative one, uses the bottom info color. Each change needs its color
        // property configured.
        if (leftCharCount == 0) {
            if (isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId()))
                tvCharacterInfo.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())));
        } else {
            if (isPropertyConfigured(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId())) {
                tvCharacterInfo.setTextColor(Color.parseColor(getPropertyValue(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId())));
            }
        }
    }

    /**
     * Set the Progressbar to Filled Color
     */
    private void setDividerFilledColor() {
        // After 2 seconds the divider returns to the standard colors with secondary progress 0,
        // ending the success highlight set by setDividerSuccessColor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())));
                setDividerProgress(0, true);
            }
        }, 2000);
    }

    /**
     * Set the progressbar to Success Color
     */
    private void setDividerSuccessColor() {
        // The app theme text color fills both the background and the secondary layer; secondary
        // progress goes from 0 to 100 so the success color sweeps across. The theme property must
        // hold a parseable color.
        String defaultColor = AppUtils.getAppProperty(PropertyId.THEME_TEXT_COLOR.getPropertyId());
        createIndeterminateProgressDrawable(Color.parseColor(defaultColor), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(defaultColor));
        setDividerProgress(0, true);
        setDividerProgress(100, true);
    }

    /**
     * This method is called to set input parameter like padding for material input type
     *
     * @param isEmpty used to check if the input field is empty or not. Padding is set if input field is not empty
     */
    private void setInputParams(boolean isEmpty) {
        // Only material_hint and material_hint_2 change padding. An empty field drops the top
        // padding so the hint sits centered, and text present pushes the input and label down so
        // the floated label has room.
        if (isMaterialInput() || isMaterialInputType2()) {
            if (isEmpty) {
                edInputField.setPadding(0, 0, 0, 0);
                tvLabel.setPadding(0, 0, 0, 0);
            } else if (isMaterialInput()) {
                // Example for material_hint: input top padding is 10 adjusted units, label 12,
                // left image 17; material_hint_2 uses 12 and 10 for the input and label, and the
                // same 17 for the image.
                edInputField.setPadding(0, AppUtils.getAdjustedHeight("10", context), 0, 0);
                tvLabel.setPadding(0, AppUtils.getAdjustedHeight("12", context), 0, 0);
                ivLeftImg.setPadding(0, AppUtils.getAdjustedHeight("17", context), 0, 0);
            } else if (isMaterialInputType2()) {
                edInputField.setPadding(0, AppUtils.getAdjustedHeight("12", context), 0, 0);
                tvLabel.setPadding(0, AppUtils.getAdjustedHeight("10", context), 0, 0);
                ivLeftImg.setPadding(0, AppUtils.getAdjustedHeight("17", context), 0, 0);
            }
        }
    }

    /**
     * Shows the in-app keyboard below the input field and connects it to the field
     */
    private void setKeyboardProps() {
        // The in-app keyboard types through an InputConnection taken from the field itself, so
        // edits go through the field's normal text handling and change listeners.
        InputConnection inputConnection = edInputField.onCreateInputConnection(new EditorInfo());
        int[] screenOffset = new int[2];
        int childFrameHeight = edInputField.getHeight();
        // The keyboard is placed at the divider's screen y plus the field height; the keyboard
        // type defaults to "0" when none is configured.
        dividerView.getLocationOnScreen(screenOffset);
        String customkeyboardType = "0";
        if (isPropertyConfigured(PropertyId.KEYBOARD_TYPE.getPropertyId()))
            customkeyboardType = getPropertyValue(PropertyId.KEYBOARD_TYPE.getPropertyId());
        parentFragment.baseModuleCallBack.showKeyboard(screenOffset[1] + childFrameHeight, customkeyboardType);
        parentFragment.baseModuleCallBack.getKeyboard().attachInput(parentFragment, inputConnection, this);
    }

    /**
     * Sets the label text, with the mandatory icon if the widget is mandatory
     *
     * @param propertyId  : PropertyID to load
     */

    private void setMandatorylabelText(String propertyId) {
        // Label and floating hint always get the same text, so the animated hint and the resting
        // label match, with or without the mandatory marker.
        String labelText = getPropertyValue(propertyId);
        if (isMandatory) {
            Spannable spannableString = getMandatoryIconAsText(loadMandatoryDot(labelText));
            tvLabel.setText(spannableString);
            tvLabelAnimate.setText(spannableString);
        } else {
            tvLabel.setText(labelText);
            tvLabelAnimate.setText(labelText);
        }
    }

    /**
     * This method is called to set character info text that will displayed below edit text  if max length is set for input field.
     *
     * @param inputString input string that used to calculate remaining character
     * @param maxLength   maximum number of characters allowed for this field
     */
    private StringBuilder setMaxCharInfoText(String inputString, int maxLength) {
        // Example: maxLength 50 and input "hello" gives "45 " followed by the left-characters
        // message; empty input gives "50 " followed by the max-characters message. The color is
        // updated only for non-empty input.
        StringBuilder characterInfoText = new StringBuilder();
        if (inputString.length() > 0) {
            int leftMaxCharCount = maxLength - inputString.length();
            characterInfoText.append(leftMaxCharCount).append(" ").append(getPropertyValue(PropertyId.LEFT_CHAR_MSG.getPropertyId()));
            setCharacterInfoTextColor(leftMaxCharCount);
        } else
            characterInfoText.append(maxLength).append(" ").append(getPropertyValue(PropertyId.MAX_CHAR_MSG.getPropertyId()));

        return characterInfoText;
    }

    /**
     * sets all the widget properties to widget view.
     */
    @Override
    public void applyProperties() {
        // The base class runs first; the rest of this method relies on edInputField and the other
        // child views bound in getView.
        super.applyProperties();
        // The toggle is set up only when SHOW_TOGGLE is "1"; otherwise it is hidden, although the
        // read-only branch later may show it again.
        String showToggle = getPropertyValue(PropertyId.SHOW_TOGGLE.getPropertyId());
        if (!(AppUtils.isNullOrEmpty(showToggle)) && showToggle.equalsIgnoreCase("1")) {
            multiStatesWidget.setVisibility(VISIBLE);
            multiStatesWidget.setWidgetProperties(getWidgetProperties());
            multiStatesWidget.applyProperties();
            multiStatesWidget.setInputWidgetInterface(this);
        } else
            multiStatesWidget.setVisibility(GONE);

        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            setMandatorylabelText(PropertyId.LBL_MSG_ID.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            tvLabel.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
            tvLabelAnimate.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
        }

        // The floating hint copy takes FONT_SIZE here while the label takes LBL_FONT_SIZE; the
        // styled-input branch below may override both.
        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            tvLabel.setTextSize(textSizeAdjustment(PropertyId.LBL_FONT_SIZE.getPropertyId()));
            tvLabelAnimate.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId())) {
            tvLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId())) {
            tvLabelAnimate.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
        }


        if (isPropertyConfigured(PropertyId.ERROR_FONT.getPropertyId()))
            tvErrorMessage.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.ERROR_FONT.getPropertyId())));
        if (isPropertyConfigured(PropertyId.ERROR_FONT_SIZE.getPropertyId()))
            tvErrorMessage.setTextSize(textSizeAdjustment(PropertyId.ERROR_FONT_SIZE.getPropertyId()));
        if (isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId()))
            tvErrorMessage.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())));

        // Initial divider colors come from properties that validateProperties fills with defaults,
        // so these parseColor calls always get a color string unless a configured value is
        // malformed.
        createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())));
        if (isPropertyConfigured(PropertyId.DIVIDER_DEFAULT_PROGRESS.getPropertyId())) {
            // Custom progress is enabled only when DIVIDER_DEFAULT_PROGRESS is non-empty and not
            // "1". Example: "0" enables it, "1" or "" leaves it off.
            isCustomProgressEnabled = !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.DIVIDER_DEFAULT_PROGRESS.getPropertyId())) || ("1".equalsIgnoreCase(getPropertyValue(PropertyId.DIVIDER_DEFAULT_PROGRESS.getPropertyId()))));
        }


        // material_hint_2 keeps the divider bar visible and draws a light rounded background with
        // only the top corners given a radius.
        if (isMaterialInputType2()) {
            tempView.getLayoutParams().height = heightAdjustment("64");
            dividerView.setVisibility(View.VISIBLE);
            defaultInputBorderLayout.setBackground(null);
            float[] radii = {20, 20, 0, 0};
            defaultInputBorderLayout.setBackground(AppUtils.createRoundedDrawable(radii, "#F5F5F5"));
            multiStatesWidget.setCompoundDrawablePadding(0);
            defaultInputBorderLayout.setPadding(widthAdjustment("14"), 0, widthAdjustment("14"), 0);
            ((RelativeLayout.LayoutParams) ivLeftImg.getLayoutParams()).rightMargin = widthAdjustment("10");
            if (isPropertyConfigured(PropertyId.MATERIAL_SHADOW_COLOR.getPropertyId())) {
                cornerCutLinearLayout.setCustomShadowAutoPaddingEnabled(true);
                cornerCutLinearLayout.setCustomShadowColor(Color.parseColor(getPropertyValue(PropertyId.MATERIAL_SHADOW_COLOR.getPropertyId())));
            }
        }

        // material and material_hint share the taller spacer, side padding and left image margin;
        // only material_hint adds top padding to the selector view.
        if (isMaterialInput() || isMaterial()) {
            tempView.getLayoutParams().height = heightAdjustment("64");
            // to add the padding to the input that hold the current typing text
            if (isMaterialInput()) {
                selectorView.setPadding(0, widthAdjustment("6"), 0, 0);
                multiStatesWidget.setCompoundDrawablePadding(0);
            }
            defaultInputBorderLayout.setPadding(widthAdjustment("14"), 0, widthAdjustment("14"), 0);
            ((RelativeLayout.LayoutParams) ivLeftImg.getLayoutParams()).rightMargin = widthAdjustment("10");

            if (isPropertyConfigured(PropertyId.MATERIAL_SHADOW_COLOR.getPropertyId())) {
                cornerCutLinearLayout.setCustomShadowAutoPaddingEnabled(true);
                cornerCutLinearLayout.setCustomShadowColor(Color.parseColor(getPropertyValue(PropertyId.MATERIAL_SHADOW_COLOR.getPropertyId())));
            }

        }

        // check if widget with styled input is configured
        if (isPropertyConfigured(PropertyId.INPUT_STYLE_OPTS.getPropertyId())) {
            // labelType is re-read here, so the style branch below and the later divider checks
            // use the current property value.
            labelType = getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId());
            // for material styled input, check the style type  and apply properties to them
            if (!(AppUtils.isNullOrEmpty(labelType)) && (labelType.equalsIgnoreCase(InputStyleOptions.floating_hint.getValue()) || isMaterialInput() || isMaterial() || isMaterialInputType2())) {
                // Floating-hint and material styles size the label and hint from FONT_SIZE, and
                // HINT_FONT_SIZE then overrides the hint size.
                if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                    if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_SIZE.getPropertyId()))) {
                        tvLabel.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
                        tvLabelAnimate.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
                    }
                }
                if (isPropertyConfigured(PropertyId.HINT_FONT_SIZE.getPropertyId())) {
                    if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HINT_FONT_SIZE.getPropertyId())))
                        tvLabelAnimate.setTextSize(textSizeAdjustment(PropertyId.HINT_FONT_SIZE.getPropertyId()));
                }
                // apply label font color to the hint text if it is configured
                if (isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId()))
                    edInputField.setHintTextColor(Color.parseColor(getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())));

                // The plain material style removes the label completely, while the other floating
                // styles keep it INVISIBLE so it still takes space as the target of the floating
                // animation.
                if (isMaterial()) {
                    tvLabel.setVisibility(GONE);
                } else
                    tvLabel.setVisibility(INVISIBLE);
                llAnimate.setVisibility(VISIBLE);
                // The field hint is cleared because the llAnimate overlay shows the hint text
                // instead.
                edInputField.setHint("");
            } else if (!AppUtils.isNullOrEmpty(labelType) && labelType.equalsIgnoreCase(InputStyleOptions.input.getValue())) {
                if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
                    setMandatorylabelText(PropertyId.HINT_MSG.getPropertyId());
                }
                tvLabel.setVisibility(GONE);
                llAnimate.setVisibility(View.GONE);
            } else
                llAnimate.setVisibility(View.GONE);
        }

        if (isPropertyConfigured(PropertyId.BOTTOM_INFO_FONT.getPropertyId()))
            tvCharacterInfo.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.BOTTOM_INFO_FONT.getPropertyId())));
        if (isPropertyConfigured(PropertyId.BOTTOM_INFO_FONT_SIZE.getPropertyId()))
            tvCharacterInfo.setTextSize(textSizeAdjustment(PropertyId.BOTTOM_INFO_FONT_SIZE.getPropertyId()));
        if (isPropertyConfigured(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId()))
            tvCharacterInfo.setTextColor(Color.parseColor(getPropertyValue(PropertyId.BOTTOM_INFO_TXT_COLOR.getPropertyId())));

        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_FONT.getPropertyId()))
            tvBottomHint.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.BOTTOM_HINT_FONT.getPropertyId())));
        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_FONT_SIZE.getPropertyId()))
            tvBottomHint.setTextSize(textSizeAdjustment(PropertyId.BOTTOM_HINT_FONT_SIZE.getPropertyId()));
        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_TXT_COLOR.getPropertyId()))
            tvBottomHint.setTextColor(Color.parseColor(getPropertyValue(PropertyId.BOTTOM_HINT_TXT_COLOR.getPropertyId())));

        // The same margin string widens the touch area of both the input and the selector view.
        if (isPropertyConfigured(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId())) {
            adjustTouchTarget(edInputField, getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
            adjustTouchTarget(selectorView, getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
        }

        // Any configured value stops the system keyboard from opening on focus; "1" opens the
        // amount keyboard named by VC_NAME and "2" uses the module's in-app keyboard.
        if (isPropertyConfigured(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId())) {
            edInputField.setShowSoftInputOnFocus(false);
            edInputField.setFocusable(false);
            if (getPropertyValue(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId()).equals("1")) {
                if (isPropertyConfigured(PropertyId.VC_NAME.getPropertyId())) {
                    edInputField.setShowSoftInputOnFocus(false);
                    edInputField.setFocusable(false);


                    edInputField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: accepted taps at 5000 ms and then at 5600 ms uptime; the
                            // second is ignored because 600 is under the 1000 ms window.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < disableTimer) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // The clickable check lets a read-only or inactive state block the
                            // keyboard even though the listener stays attached.
                            if (edInputField.isClickable()) {
                                openCustomKeyboard(getPropertyValue(PropertyId.VC_NAME.getPropertyId()));
                            }
                        }
                    });

                }
            } else if ("2".equals(getPropertyValue(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId()))) {
                // The field stays selectable without the system keyboard, and the raw input type
                // is plain text so the in-app keyboard handles all input.
                edInputField.setTextIsSelectable(true);
                edInputField.setShowSoftInputOnFocus(false);
                edInputField.setRawInputType(InputType.TYPE_CLASS_TEXT);
                parentFragment.baseModuleCallBack.hideSoftKeyboard((Activity) context);
                edInputField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The in-app keyboard is attached only when it is not already showing, so
                        // repeated taps do not reattach it.
                        if (parentFragment != null && parentFragment.baseModuleCallBack != null)
                            if (!parentFragment.baseModuleCallBack.isKeyboardVisible()) {
                                setKeyboardProps();
                            }
                    }
                });
            }
        }

        // if character count has to be shown, then set the max character message
        if (isPropertyConfigured(PropertyId.SHOW_MAX_CHAR.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_MAX_CHAR.getPropertyId())) && isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())) {
            tvCharacterInfo.setVisibility(View.VISIBLE);
            String maxLength = getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId());
            StringBuilder max_char_message = new StringBuilder().append(maxLength).append(" ").append(getPropertyValue(PropertyId.MAX_CHAR_MSG.getPropertyId()));
            tvCharacterInfo.setText(max_char_message);
        }

        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_MSG.getPropertyId())) {
            String bottomHintmsg = getPropertyValue(PropertyId.BOTTOM_HINT_MSG.getPropertyId());
            if (!(AppUtils.isNullOrEmpty(bottomHintmsg))) {
                tvBottomHint.setVisibility(VISIBLE);
                tvBottomHint.setText(bottomHintmsg);
            }
        }
        // A value cached under the SOURCE key becomes both the field text and serverValue;
        // loadSourceText, called later through loadSourceAndMaskProperty, may replace it with
        // shared data.
        String initialValue = "";
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId()) && CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
            if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId())))
                initialValue = CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId()));
            // set source value from cache to text field
            edInputField.setText(initialValue);
            serverValue = initialValue;
        }

        // In read-only mode, secure inputs keep the divider and toggle visible, while other inputs
        // hide both.
        if (isPropertyConfigured(PropertyId.IS_READ_ONLY.getPropertyId())) {
            if (getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId()).equalsIgnoreCase("1")) {
                dividerView.setVisibility(isSecureInput ? View.VISIBLE : View.GONE);
                multiStatesWidget.setVisibility(isSecureInput ? View.VISIBLE : View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                multiStatesWidget.setVisibility(View.VISIBLE);
            }
        }

        // if autocorrection (auto complete) property is configured
        if (isPropertyConfigured(PropertyId.AUTO_CORRECT_ENABLED.getPropertyId())) {
            // if auto correction is disabled
            if (getPropertyValue(PropertyId.AUTO_CORRECT_ENABLED.getPropertyId()).equalsIgnoreCase("0")) {
                // setInputType replaces the whole input type, so any earlier type such as a
                // numeric one is lost when auto correction is turned off.
                if (isSecureInput)
                    edInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD); // disable auto correction only, and show in password state
                else
                    edInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // disable auto correction
            }
        }

        // if left image has to be shown, then assign the image to the view
        if (isPropertyConfigured(PropertyId.LEFT_IMAGE.getPropertyId())) {
            // Width and height are applied only when configured, and requestLayout runs only if
            // one of them changed.
            ivLeftImg.setVisibility(VISIBLE);
            boolean changed = false;
            if (isPropertyConfigured(PropertyId.LEFT_IMAGE_WIDTH.getPropertyId())) {
                ivLeftImg.getLayoutParams().width = widthAdjustment(getPropertyValue(PropertyId.LEFT_IMAGE_WIDTH.getPropertyId()));
                changed = true;
            }
            if (isPropertyConfigured(PropertyId.LEFT_IMAGE_HEIGHT.getPropertyId())) {
                ivLeftImg.getLayoutParams().height = heightAdjustment(getPropertyValue(PropertyId.LEFT_IMAGE_HEIGHT.getPropertyId()));
                changed = true;
            }
            if (changed) ivLeftImg.requestLayout();
            String imageName = getPropertyValue(PropertyId.LEFT_IMAGE.getPropertyId());
            // A missing drawable gives id 0, and each branch below skips setting the image in that
            // case.
            int imageResourceId = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            //create a selector with image id and selected image id
            if (isPropertyConfigured(PropertyId.LEFT_IMAGE_Selected.getPropertyId())) {
                // The selected-state image goes into a selector set as the background, not as the
                // image resource, so the normal image appears by default and the selected one
                // while the view is selected.
                int imageSelectedResourceId = getResources().getIdentifier(getPropertyValue(PropertyId.LEFT_IMAGE_Selected.getPropertyId()), "drawable", context.getPackageName());
                // make sure that both resources were found
                if (imageResourceId != 0 && imageSelectedResourceId != 0) {
                    ivLeftImg.setBackground(makeLeftImgSelector(imageResourceId, imageSelectedResourceId));
                }
            } else {
                // make sure that the resource was found
                if (imageResourceId != 0) {
                    ivLeftImg.setImageResource(imageResourceId);
                }
            }
            // The click passes the current selected state, letting the parent toggle it through
            // setIvLeftImgState.
            if (isPropertyConfigured(PropertyId.LEFT_IMAGE_ACTION.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.LEFT_IMAGE_ACTION.getPropertyId()))) {
                ivLeftImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentFragment.inputLeftImgClicked(vcId, ivLeftImg.isSelected());
                    }
                });
            }
        }
        // The divider is one adjusted unit tall whatever the layout declares.
        dividerView.getLayoutParams().height = heightAdjustment("1");
        // Source text and masking are applied after all styling, so the first onInputTextChanged
        // pass sees the final label style and divider colors.
        loadSourceAndMaskProperty();
        // Only amount fields listen for the card update event; the isRegistered check keeps
        // repeated applyProperties calls from registering twice.
        if (isAmountField && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Utility buttons are built only when SHW_UTILITY_BTNS is "1" and a non-empty
        // comma-separated id list is configured; that list becomes the set of ids to show.
        String isUtilBtnEnabled = "0";

        if (isPropertyConfigured(PropertyId.SHW_UTILITY_BTNS.getPropertyId()) && !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SHW_UTILITY_BTNS.getPropertyId())))) {
            isUtilBtnEnabled = getPropertyValue(PropertyId.SHW_UTILITY_BTNS.getPropertyId());
            if (isUtilBtnEnabled.equalsIgnoreCase("1") && isPropertyConfigured(PropertyId.UTILITY_BTN_IDS.getPropertyId())) {
                if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId())))
                    setSocialButton(Arrays.asList(getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId()).split(",")));
            }
        }
        //Removing Dividers of input when underline is configured
        if (isPropertyConfigured(PropertyId.INPUT_UNDER_LINE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.INPUT_UNDER_LINE.getPropertyId()))) {
            // An underline-style input hides the divider bar.
            dividerView.setVisibility(GONE);
        }

        // In right-to-left locales the text direction is forced to RTL and aligned to the view's
        // start.
        if (edInputField != null && AppManager.getCacheManager().getLocaleRTL()) {
            edInputField.setTextDirection(View.TEXT_DIRECTION_RTL);
            edInputField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Material styles always hide the divider, even when the read-only branch above made it
        // visible.
        if (isMaterialInput() || isMaterial())
            dividerView.setVisibility(GONE);



        // A configured corner radius replaces any background set above, including the
        // material_hint_2 background, with a white one rounded at all four corners.
        if(isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId())) {
            float[] radii = {20, 20, 20, 20};
            defaultInputBorderLayout.setBackground(AppUtils.createRoundedDrawable(radii, "#ffffff"));
        }

        // The left selector shows a dial code label and a drop-down image next to a smaller left
        // image that later holds the country flag.
        if (hasLeftSelector()) {
            tvMidLabel.setVisibility(VISIBLE);
            ivMidImg.setVisibility(VISIBLE);
            ivLeftImg.getLayoutParams().width = AppUtils.getAdjustedWidth("18",context);
            ivLeftImg.getLayoutParams().height = AppUtils.getAdjustedHeight("22", context);

            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId()))
                tvMidLabel.setTypeface(AppUtils.getTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId()))
                tvMidLabel.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
            if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId()))
                tvMidLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));

            if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LEFT_SELECTOR_HINT.getPropertyId())))
                tvMidLabel.setText(getPropertyValue(PropertyId.LEFT_SELECTOR_HINT.getPropertyId()));
            if (isPropertyConfigured(PropertyId.LEFT_SELECTOR_IMG.getPropertyId())) {
                int dropDownImage = getResources().getIdentifier(getPropertyValue(PropertyId.LEFT_SELECTOR_IMG.getPropertyId()), "drawable", context.getPackageName());
                // getIdentifier gives 0 for a missing drawable, so the default drop-down image
                // stays in that case.
                if (dropDownImage > 0)
                    ivMidImg.setImageResource(dropDownImage);
            }
            // Both the dial code and the arrow open the same country selector.
            tvMidLabel.setOnClickListener(v -> onLeftSelectorClick());
            ivMidImg.setOnClickListener(v -> onLeftSelectorClick());

            // A country already stored on the widget is shown again, for example after
            // reApplyProperties.
            if (countryDetailObj != null)
                onCountrySelected(countryDetailObj);

        }
    }

    /**
     * method to turn the toggle on or off
     */
    public void changeStates(boolean state) {
        // Without a toggle only the mandatory check runs; for a mandatory multi widget the parent
        // fragment rechecks its button states after the change.
        if (multiStatesWidget != null) {
            if (state) multiStatesWidget.onState();
            else multiStatesWidget.offState();
        }
        if (isMandatoryMultiWgt()) {
            parentFragment.chkButtonWidgetsState();
        }
    }

    /**
     * clear all the information in input field and also unmasked and masked string.
     */
    public void clear() {
        // Both stored strings are emptied before setText, so the change pass triggered by the
        // empty text cannot bring back masked or original content.
        maskedString = "";
        originalString = "";
        setText("");
    }

    /**
     * Method used to clear input widget data and error label
     */
    public void clearText() {
        // disableShowError stops the following focus loss from running the dependent-widget
        // action, and requesting focus again keeps the keyboard on the cleared field.
        clear();
        disableShowError = true;
        clearFocus();
        requestFieldFocus();
    }

    /**
     * Used to disable Left Selector
     */
    public void disableCountrySelector() {
        // Both parts of the selector are disabled, so neither the dial code nor the arrow opens
        // the picker.
        if(!hasLeftSelector()) return; //return if left Selector is not configured
        tvMidLabel.setEnabled(false);
        ivMidImg.setEnabled(false);
    }

    /**
     * Returns the progress bar.
     */
    public ProgressBar getDividerView() {
        return dividerView;
    }

    /**
     * Returns the formatted value of user entered data when inputType=PhoneNumber
     */
    public String getFormattedText() {
        // A valid number from the left selector returns the complete number; otherwise the last
        // floating-label text is used when non-empty, else userInputText.
        if(hasLeftSelector() && countryDetailObj != null && countryDetailObj.isValidNumber()){
            return countryDetailObj.getCompleteNumber();
        }
            return !AppUtils.isNullOrEmpty(previouString) ? previouString : userInputText;
    }

    /**
     * Returns the left image view.
     */
    public ImageView getIvLeftImg() {
        return ivLeftImg;
    }

    /**
     * Returns the bottom right image view.
     */
    public ImageView getIvRightBottomImg() {
        return ivRightBottomImg;
    }

    /**
     * Returns the widget containing multiple states.
     */
    public MultiStatesWidget getMultiStatesWidget() {
        return multiStatesWidget;
    }

    /**
     * Returns the bottom label view.
     */
    public TextView getTvCharacterInfo() {
        return tvCharacterInfo;
    }

    public LinearLayout getUtilityBtnLyt() {
        return utilityBtnLyt;
    }

    /**
     * Returns the view created from xml layout file related to this widget.
     */
    @Override
    protected View getView() {

        // check if widget with styled input is configured
        labelType = getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId());
        // for material styled input, inflate the layout
        View widgetView;
        // inflate layout for material input
        if (isMaterialInput() || isMaterial() || isMaterialInputType2()) {
            // Both layouts have to contain every id looked up below, since the later code uses
            // these views without null checks.
            widgetView = getLayoutInflater().inflate(R.layout.material_input_widget, null);
        }

        // inflate layout for input widget
        else
            widgetView = getLayoutInflater().inflate(R.layout.default_input_widget, null);

        tvLabel = widgetView.findViewById(R.id.tvLabel);
        tvErrorMessage = widgetView.findViewById(R.id.tvErrorMessage);
        tvCharacterInfo = widgetView.findViewById(R.id.tvCharacterInfo);
        tvBottomHint = widgetView.findViewById(R.id.tvBottomHint);
        edInputField = widgetView.findViewById(R.id.edInputField);
        tvMidLabel = widgetView.findViewById(R.id.tvMidLabel);
        ivMidImg = widgetView.findViewById(R.id.ivMidImg);
        ivLeftImg = widgetView.findViewById(R.id.ivLeftImg);
        ivRightBottomImg = widgetView.findViewById(R.id.ivRightBottomImg);
        dividerView = widgetView.findViewById(R.id.dividerView);
        multiStatesWidget = widgetView.findViewById(R.id.toggleBtn);
        // The toggle is forced focusable and important for accessibility so TalkBack can reach it;
        // the toggle's delegate may later remove it again.
        multiStatesWidget.setFocusable(true);
        multiStatesWidget.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ivClearText = widgetView.findViewById(R.id.ivClearText);
        // The clear button is small, so its touch area is widened by the given margins.
        adjustTouchTarget(ivClearText, "25,35,25,35");
        ivClearText.setOnClickListener(v -> clearText());
        llAnimate = widgetView.findViewById(R.id.llAnimate);
        tvLabelAnimate = widgetView.findViewById(R.id.tvLabelAnimate);
        tempView = widgetView.findViewById(R.id.tempView);
        selectorView = widgetView.findViewById(R.id.selectorView);
        defaultInputBorderLayout = widgetView.findViewById(R.id.defaultInputBorderLayout);
        cornerCutLinearLayout = widgetView.findViewById(R.id.cornerCutLinearLayout);
        // The platform's layered horizontal drawable is installed so
        // createIndeterminateProgressDrawable can cast it to LayerDrawable and swap its layers by
        // id.
        dividerView.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        // set padding to character info label
        tvCharacterInfo.setPadding(widthAdjustment("0"), heightAdjustment("7"), widthAdjustment("0"), heightAdjustment("0"));
        tvBottomHint.setPadding(widthAdjustment("0"), heightAdjustment("7"), widthAdjustment("0"), heightAdjustment("0"));
        // Tag and resource names combine vcId and widgetId, so every view of each widget instance
        // gets a distinct name.
        edInputField.setTag("Input:" + vcId + widgetId);
        setCustomResName(tvLabelAnimate, "PlaceHolder:" + vcId + widgetId);
        setCustomResName(tvLabel, "Label:" + vcId + widgetId);
        setCustomResName(tvErrorMessage, "Error:" + vcId + widgetId);
        setCustomResName(multiStatesWidget, "ToggleButton:" + vcId + widgetId);
        setCustomResName(ivLeftImg, "Image:" + vcId + widgetId);

        return widgetView;
    }

    /**
     * This event is fired to indicate that the widget is not showing any
     * error message. when error message is gone, the divider progress is reset
     */
    @Override
    public void hideError() {
        // Primary progress holds the error color layer, so returning it to 0 removes the error
        // highlight; in material styles this may set the border back to the focus-out color.
        tvErrorMessage.setVisibility(GONE);
        setDividerProgress(0, false);
        isErrorShown = false;
    }

    public void hideMandatoryIconFromLabel() {
        String mandatoryText = AppUtils.getAppProperty(MANDATORY_FIELDS_TEXT_APP_PROPERTY);
        if (AppUtils.isNullOrEmpty(mandatoryText)) mandatoryText = "\u2022";

        if (tvLabel.getText().toString().contains(mandatoryText)) {
            String labelWithoutAsterisk = tvLabel.getText().toString().replace(mandatoryText, "");
            tvLabel.setText(labelWithoutAsterisk);
        }
        if (tvLabelAnimate.getText().toString().contains(mandatoryText)) {
            String labelWithoutAsterisk = tvLabelAnimate.getText().toString().replace(mandatoryText, "");
            tvLabelAnimate.setText(labelWithoutAsterisk);
        }
    }

    public boolean isMandatoryMultiWgt() {
        return isMandatoryMultiWgt;
    }

    public void loadSourceAndMaskProperty() {
        // Order matters: the source text is set first, masking then rewrites it, and the final
        // text goes through onInputTextChanged so the label, divider and counters match the loaded
        // value.
        loadSourceText();
        loadMaskProperty();

        onInputTextChanged(edInputField.getText().toString());

        // The 350 ms delay is longer than the 300 ms divider animation, so the secondary progress
        // reset comes after the animations started by the change pass.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setDividerProgress(0, true);
            }
        }, 350);
    }

    protected void loadSourceText() {
        String initialValue = "";
        // Shared data from the module callback wins over the cache; when both are missing, the
        // field keeps its current text.
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())) != null) {
                initialValue = parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId()));
                serverValue = initialValue;
                setText(initialValue);
                return;
            }
            if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                String widgetSource = getPropertyValue(PropertyId.SOURCE.getPropertyId());
                serverValue = CacheManager.getInstance().getWidgetData().get(widgetSource);
                setText(CacheManager.getInstance().getWidgetData().get(widgetSource));
            }
        }
    }

    /**
     * Makes this view editable.
     */
    public void makeEditable() {
        // The field is enabled and made focusable before IS_READ_ONLY is set to "0", and
        // reApplyProperties then rebuilds the view from that value.
        edInputField.setEnabled(true);
        edInputField.setFocusable(true);
        putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "0");
        reApplyProperties();
    }

    /**
     * Create the selector of images to show onStates.
     *
     * @param onState  resource id to the image
     * @param offState resource id to the image
     */
    public StateListDrawable makeLeftImgSelector(int onState, int offState) {
        // StateListDrawable uses the first matching state, so the wildcard entry must come last.
        // Note that offState is drawn while selected and onState otherwise.
        StateListDrawable stateOnOff = new StateListDrawable();
        stateOnOff.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(offState));
        stateOnOff.addState(StateSet.WILD_CARD, getResources().getDrawable(onState));
        return stateOnOff;
    }

    /**
     * Makes this view Non Editable.
     */
    public void makeReadOnly() {
        // Only the property changes here; reApplyProperties applies the read-only visibility rules
        // from applyProperties.
        putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
        reApplyProperties();
    }

    /**
     * Create the selector of images to show onState, OffState.
     *
     * @param onState  image name
     * @param offState image name
     */
    public StateListDrawable makeSelector(String onState, String offState) {
        // Names are swapped on the way in. Example: makeSelector("eye_on", "eye_off") shows eye_on
        // while selected and eye_off otherwise, with missing names resolving to id 0.
        int imageResourceId = getDrawableResId(offState);
        int imageSelectedResourceId = getDrawableResId(onState);
        return makeLeftImgSelector(imageResourceId, imageSelectedResourceId);
    }

    @Override
    public void offState() {
        // Toggle off shows the focused color in the secondary layer; progress is set to 99 and
        // then to 100.
        createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())));
        setDividerProgress(99, true);
        setDividerProgress(100, true);
    }

    @Override
    public void onCountrySelected(CountryDetailDao countryCodeDetails) {
        // Ignored without a left selector. The field is cleared only when a different two-letter
        // country code replaces an existing selection, so a number from one country never stays
        // under another's dial code.
        if(!hasLeftSelector())return;
        ivLeftImg.setVisibility(View.VISIBLE);
        if (countrySelector != null) {
            if (countryDetailObj != null && !AppUtils.isNullOrEmpty(countryCodeDetails.getCountry2DgtCode()) && !countryCodeDetails.getCountry2DgtCode().equalsIgnoreCase(countryDetailObj.getCountry2DgtCode()))
                clearText();
            countrySelector.setSelectedData(countryCodeDetails);
            countrySelector.dismiss();
        }
        // The widget keeps the result of copy() rather than the caller's object.
        countryDetailObj = new CountryDetailDao().copy(countryCodeDetails);

        // The dial code label changes to the selected code and to the text color only when
        // TEXT_COLOR is configured and the code is non-empty.
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(countryCodeDetails.getDialUpCode())) {
            tvMidLabel.setText(countryCodeDetails.getDialUpCode());
            tvMidLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        // Locale.US keeps the lower-casing independent of the device locale before the flag
        // lookup.
        if (!AppUtils.isNullOrEmpty(countryCodeDetails.getCountry3DgtCode()))
            ivLeftImg.setImageDrawable(AppUtils.getCountryFlagDrawable(countryCodeDetails.getCountry3DgtCode().toLowerCase(Locale.US), parentFragment.getContext()));
    }

    /**
     * Captures the data selected from the list.
     *
     * @param data     the data selected from the list
     * @param fromUser whether the data was selected by the user
     */
    @Override
    public void onDataSelected(String data, boolean fromUser) {
        // Text chosen from a list is treated as a finished edit: running the focus-loss path
        // brings the same validation coloring and clear button hiding as leaving the field.
        this.userInputText = data;
        edInputField.setText(data);
        checkOnFocusChanged(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering runs for every widget on detach, although only amount fields register.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDoneClicked() {
        // Done on the in-app keyboard only hides the keyboard through the module callback.
        parentFragment.baseModuleCallBack.hideKeyboard();
    }

    /**
     * View/ViewGroup which wants to track the focus state can override this function.
     * This function is called for all such views when the state of the focus of the view changed.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus) {
        // Focus changes from the base class go through the shared handler that onDataSelected also
        // uses.
        checkOnFocusChanged(hasFocus);
    }

    /**
     * Method to Be called whenever text change occurs on inputField
     */
    @Override
    protected void onInputTextChanged(String inputString) {
        // check if masking is configured
        if (edInputField != null && isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId()) && (IS_FIELD_ENABLED.equals(getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))))
            this.maskedString = inputString;

        // update max char info message
        if (isPropertyConfigured(PropertyId.SHOW_MAX_CHAR.getPropertyId()) && "1".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_MAX_CHAR.getPropertyId())) && isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId()))
            tvCharacterInfo.setText(setMaxCharInfoText(inputString, Integer.parseInt(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId()))));

        // for material styled input, check the style type  and apply properties to them
        labelType = getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId());
        // Floating-hint, material_hint and material_hint_2 move the label between hint and label
        // positions, but only when its visibility shows it is not already in the target state.
        if (!(AppUtils.isNullOrEmpty(labelType)) && (labelType.equalsIgnoreCase(InputStyleOptions.floating_hint.getValue()) || isMaterialInput()) || isMaterialInputType2()) {
            // if no text is filled inside the edittext , make hint visible and label invisible
            if (AppUtils.isNullOrEmpty(inputString)) {
                // An INVISIBLE label is already in the hint position, so clearing the text
                // animates it down only when it was showing.
                if (tvLabel.getVisibility() != View.INVISIBLE) {
                    startLabelAnimation(false);
                    setInputParams(true);
                }
            }
            // if some some text is filled inside the edittext , make hint invisible and label visible
            else {
                // The label moves up while the hint overlay is still showing, or when the previous
                // text was empty, which marks the first character typed.
                if (llAnimate.getVisibility() != View.GONE || AppUtils.isNullOrEmpty(previouString)) {
                    startLabelAnimation(true);
                    setInputParams(false);
                }
            }
            // The current text is saved so the next call can tell a first character from a later
            // edit.
            previouString = inputString;
        } else if (!(AppUtils.isNullOrEmpty(labelType)) && labelType.equalsIgnoreCase(InputStyleOptions.input.getValue()) && isMandatory) {
            // Mandatory fields in the plain input style show the hint overlay only while the field
            // is empty.
            if (AppUtils.isNullOrEmpty(inputString)) {
                llAnimate.setVisibility(View.VISIBLE);
            } else {
                if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
                    setMandatorylabelText(PropertyId.HINT_MSG.getPropertyId());
                }
                tvLabel.setVisibility(GONE);
                llAnimate.setVisibility(View.INVISIBLE);
            }
        } else if (isMaterial()) {
            // The plain material style has no floating label; its hint overlay is just hidden once
            // the field has text.
            if (AppUtils.isNullOrEmpty(inputString)) {
                llAnimate.setVisibility(View.VISIBLE);
            } else {
                llAnimate.setVisibility(INVISIBLE);
            }

        }

        // update the divider progress for the input
        if (isCustomProgressEnabled) {
            // With custom progress, the value returned by the password widget is used directly as
            // the secondary progress, drawn in the on color; without a password widget the divider
            // is left unchanged.
            if (passwordWidget != null) {
                int strength = passwordWidget.validate(inputString);
                //on & Off/specific animation color
                createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ON_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ON_COLOR.getPropertyId())));
                setDividerProgress(strength, true);
            }
        } else if (AppUtils.isNullOrEmpty(inputString) && multiStatesWidget.getVisibility() == VISIBLE) {
            // Empty text sends the toggle to its empty-field state (true), while non-empty text
            // below uses false; the divider colors then follow whether the toggle's on state is
            // active.
            multiStatesWidget.switchBetweenNeutralAndOnOff(true);
            if (multiStatesWidget.isOnStateActive()) {
                //on & Off/specific animation color
                createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())));
                setDividerProgress(99, true);
                setDividerProgress(100, true);
            }
        } else {
            multiStatesWidget.switchBetweenNeutralAndOnOff(false);
            if (multiStatesWidget.isOnStateActive()) {
                //on & Off/specific animation color
                createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ON_COLOR.getPropertyId())));
                // Progress is set to 99 and then to 100 in each branch; the branches differ only
                // in the secondary color, on color when the toggle is on and focused color
                // otherwise.
                setDividerProgress(99, true);
                setDividerProgress(100, true);
            } else {
                createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())));
                setDividerProgress(99, true);
                setDividerProgress(100, true);
            }
        }

        // The clear button is shown only while a single-line field that takes touch focus has text
        // and focus.
        if (edInputField.isFocusableInTouchMode() && (!isPropertyConfigured(PropertyId.MULTILINE.getPropertyId()) || !"1".equals(getPropertyValue(PropertyId.MULTILINE.getPropertyId())))) {
            if (!(AppUtils.isNullOrEmpty(inputString)) && edInputField.hasFocus())
                ivClearText.setVisibility(View.VISIBLE);
            else ivClearText.setVisibility(View.GONE);
        }

        // The callback gets getText(), which may differ from the raw inputString passed in; the
        // parent fragment is told after the callback.
        if (callback != null) callback.onTextChanged(getText());
        if (parentFragment != null) parentFragment.onTextChanged();

        // for talkback users on multiline fields, announce the character info text
        if (tvCharacterInfo != null && edInputField.hasFocus() && ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()
                && isPropertyConfigured(PropertyId.MULTILINE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.MULTILINE.getPropertyId()))) {
            // TalkBack users on multiline fields hear the updated character count after each
            // change, since the counter view does not have focus while typing.
            String inforMsg = tvCharacterInfo.getText().toString();
            tvCharacterInfo.announceForAccessibility(inforMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectorInputEvent(String eventName) {
        if ("CardUpdated".equalsIgnoreCase(eventName)) {
            String data;
            if (isAmountField) {
                setDecimalPlaces();
                data = getText();
            } else data = edInputField.getText().toString();

            // An empty value is not written back, so an empty field stays empty.
            if (!AppUtils.isNullOrEmpty(data))
                setText(data);
        }
    }

    /**
     * On state from the toggle button, the actions of this function are performed to the line below the input
     */
    @Override
    public void onState() {
        // Toggle on shows the on color in the secondary layer, using the same 99 then 100 progress
        // steps as offState.
        createIndeterminateProgressDrawable(Color.parseColor(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())), Color.parseColor(getPropertyValue(PropertyId.DIVIDER_ON_COLOR.getPropertyId())));
        setDividerProgress(99, true);
        setDividerProgress(100, true);
    }

    /**
     * This method is used to populate country code of respective dial code selected and display it.
     */
    public void populateCountryCode(String countryCode) {
        // An existing number decides the country; otherwise the given code is looked up, and a
        // null result leaves the display unchanged.
        if(!hasLeftSelector()) return;
        String value = getText();
        if (!AppUtils.isNullOrEmpty(value))
            countryDetailObj = AppUtils.getCountryDetailFromNumber(value, true);
        else countryDetailObj = AppUtils.getCountryDetail(countryCode);
        if (countryDetailObj != null) onCountrySelected(countryDetailObj);
    }

    /**
     * Interface method that gets called when user touches the utility button and performs specific actions according to button type.
     *
     * @param action the button type
     */
    @Override
    public void pressed(String action) {
        // TOGGLE_MASKING shows the unmasked originalString with the cursor at the end; any other
        // action on a secure field only removes the password transformation.
        if (edInputField != null && action.equalsIgnoreCase(MultiStateActionType.TOGGLE_MASKING.getValue())) {
            isMaskingOn = false;
            isMaskingOnAccessibility = true;
            edInputField.setText(originalString);
            edInputField.setSelection(edInputField.getText().length());
        } else if (edInputField != null && isSecureInput) {
            edInputField.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());

            edInputField.setSelection(edInputField.getText().length());
            isMaskingOnAccessibility = true;
        }
    }

    /**
     * Interface method that gets called when user releases the utility button and performs specific actions according to button type.
     *
     * @param action the button type
     */
    @Override
    public void released(String action) {
        // The mirror of pressed: masked fields get maskedString back and secure fields get the
        // password transformation, cursor at the end in both cases.
        if (edInputField != null && action.equalsIgnoreCase(MultiStateActionType.TOGGLE_MASKING.getValue())) {
            isMaskingOn = true;
            isMaskingOnAccessibility = false;
            edInputField.setText(maskedString);
            edInputField.setSelection(edInputField.getText().length());
        } else if (edInputField != null && isSecureInput) {
            isMaskingOnAccessibility = false;
            edInputField.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            // Text alignment is set to view start again after the transformation is restored.
            edInputField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            edInputField.setSelection(edInputField.getText().length());

        }
    }

    /**
     * Method to explicitly request focus for this fields edit view
     */
    public void requestFieldFocus() {
        edInputField.requestFocus();
    }

    /**
     * Re-reads the mandatory flag and resets the label text
     */
    public void resetMandatoryWidget() {
        // isMandatory is re-read only when IS_MANDATORY is configured; the label text is then
        // rebuilt from LBL_MSG_ID with or without the marker.
        if (isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
            isMandatory = (getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId())).equalsIgnoreCase("1");
        }
        setMandatorylabelText(PropertyId.LBL_MSG_ID.getPropertyId());
    }

    /**
     * Method to reset utility buttons
     */
    public void resetUtilityBtns() {
        // Every configured button found by its tag gets the unselected color filter, which
        // defaults to white when no color is configured.
        String[] utilityBtnIds = null;
        if (isPropertyConfigured(PropertyId.UTILITY_BTN_IDS.getPropertyId()) && !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId()))))
            utilityBtnIds = getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId()).split(",");
        if (utilityBtnIds != null && utilityBtnIds.length > 0) {
            String utilityBtnUnSelectedClr = "#FFFFFF";
            if (isPropertyConfigured(PropertyId.UTILITY_BTN_UNSELECTED_CLR.getPropertyId()))
                utilityBtnUnSelectedClr = getPropertyValue(PropertyId.UTILITY_BTN_UNSELECTED_CLR.getPropertyId());

            for (int counter = 0, utilityBtnIdsLength = utilityBtnIds.length; counter < utilityBtnIdsLength; counter++) {
                ImageView imageView = findViewWithTag(utilityBtnIds[counter]);
                if (imageView != null) {
                    imageView.setColorFilter(Color.parseColor(utilityBtnUnSelectedClr));
                }
            }

        }
    }

    public void retainMaskingChars(Boolean retain) {
        shouldRetainMaskingChars = retain;
    }

    /**
     * Accessibility for Default Input Widget
     */
    @Override
    protected void setAccessibilityData() {
        // The node text and label descriptions are built again each time TalkBack asks for node
        // info, so they follow the current text and masking state.
        super.setAccessibilityData();
        edInputField.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isSecureInput || isMaskingOn)
                    isSecureMasking = true;
                if (isSecureInput) {
                    // The node's password flag is turned off for secure fields, and the text read
                    // out is then set below.
                    info.setPassword(false);// keeps the content from being handled as a password
                }
                info.setViewIdResourceName("Input:" + vcId + widgetId);
                String beforeString = getTalkBackLabel();
                String afterString = "";

                // The template is reloaded on every call because applyAmountDisplayFormat
                // overwrites it; the field property wins over the cached app-wide format.
                if (isPropertyConfigured(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId())))
                    amountDsiplayFormat = getPropertyValue(PropertyId.AMOUNT_DISPLAY_FRMT.getPropertyId());
                else
                    amountDsiplayFormat = CacheManager.getInstance().getAmountDisplayFormat();

                // Selector subclasses with a value put a message text looked up by id before the
                // value.
                if (DefaultInputWidget.this instanceof SelectorInputWidget && !(AppUtils.isNullOrEmpty(getText())))
                    afterString = AppUtils.getMessageText(context, "12183") + ", " + getText();
                else if (isAmountField) {
                    // Amount fields default to symbol, amount and spelled-out currency code, and a
                    // non-empty display format replaces that.
                    afterString = getCurrencySymbol() + getText() + AppUtils.spellOut(getCurrencyCode());
                    if (!AppUtils.isNullOrEmpty(amountDsiplayFormat)) {
                        applyAmountDisplayFormat(getText(), getCurrencyCode(), getCurrencySymbol());
                        afterString = amountDsiplayFormat;
                    }
                } else
                    afterString = getText();
                if (!(AppUtils.isNullOrEmpty(afterString))) {
                    // LAST_4 and ALL_SEPARATE change only the content part; the label part stays
                    // as it is.
                    if (isPropertyConfigured(PropertyId.TALK_BACK_OPTS.getPropertyId()) && TalkBackStyle.LAST_4.getValue().equalsIgnoreCase(getPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId())))
                        afterString = AppUtils.formatLastFour(afterString);
                    else if (isPropertyConfigured(PropertyId.TALK_BACK_OPTS.getPropertyId()) && TalkBackStyle.ALL_SEPARATE.getValue().equalsIgnoreCase(getPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId())))
                        afterString = AppUtils.spellOut(afterString);//get accessibility data in spell format

                    // Secure, unrevealed content is never read out: the node gets the label, the
                    // content length and a message looked up by id. Example: an 8-character
                    // password gives the label, ", 8 " and that message.
                    if (isSecureAndMasked())
                        info.setText(beforeString + ", " + afterString.length() + " " + AppUtils.getMessageText(context, "10076"));// Is Masked
                    else
                        info.setText(afterString + " " + beforeString);
                } else
                    info.setText(beforeString);
                // The label description is updated only when there is content and the label is
                // visible; otherwise it keeps its previous description.
                if (!AppUtils.isNullOrEmpty(afterString) && tvLabel.getVisibility() == View.VISIBLE) {
                    if (isSecureAndMasked())
                        tvLabel.setContentDescription(beforeString + ", " + afterString.length() + " " + AppUtils.getMessageText(context, "10076") + ". ");// Is Masked
                    else {
                        if (DefaultInputWidget.this instanceof SelectorInputWidget && !(AppUtils.isNullOrEmpty(getText())))
                            tvLabel.setContentDescription(beforeString + afterString);
                        else
                            tvLabel.setContentDescription(beforeString + " " + afterString);
                    }
                }

                // The floating hint is read only while visible and is removed from accessibility
                // once hidden.
                if (tvLabelAnimate.getVisibility() == View.VISIBLE)
                    tvLabelAnimate.setContentDescription(beforeString + ". ");
                else
                    tvLabelAnimate.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        });

        multiStatesWidget.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // An empty toggle text means an icon-only toggle; it is described as reveal or
                // hide for masked fields and removed from accessibility otherwise.
                if (multiStatesWidget.length() <= 0) {
                    if (isSecureMasking) {
                        if (!isMaskingOnAccessibility)
                            multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "13059") + " " + (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId())) ? getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()) : " "));
                        else
                            multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "13060") + " " + (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId())) ? getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()) : " "));
                    } else {
                        multiStatesWidget.setFocusable(false);
                        multiStatesWidget.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }

                } else if (multiStatesWidget.length() > 0) {
                    // Texted toggles are matched against message texts looked up by id, and each
                    // known text gets its own description; unknown texts are read as shown.
                    if (multiStatesWidget.getText().equals(AppUtils.getMessageText(context, "10016")))
                        multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "10140") + " " + tvLabelAnimate.getText() + " " + AppUtils.getMessageText(context, "13132"));
                    else if (multiStatesWidget.getText().equals(AppUtils.getMessageText(context, "10015"))) {
                        multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "10140") + " " + tvLabelAnimate.getText() + " " + AppUtils.getMessageText(context, "13133"));
                        info.setSelected(false);
                    } else if (multiStatesWidget.getText().equals(AppUtils.getMessageText(context, "10014")))
                        multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "10014").replace("?", " ") + " " + tvLabelAnimate.getText() + " ?");
                    else if (multiStatesWidget.getText().equals(AppUtils.getMessageText(context, "11163")))
                        multiStatesWidget.setContentDescription(AppUtils.getMessageText(context, "11174") + " " + AppUtils.getMessageText(context, "11163"));
                    else
                        multiStatesWidget.setContentDescription(multiStatesWidget.getText());
                }

                // A toggle configured off is hidden and removed from accessibility each time node
                // info is built.
                if (isPropertyConfigured(PropertyId.SHOW_TOGGLE.getPropertyId()) && getPropertyValue(PropertyId.SHOW_TOGGLE.getPropertyId()).equals("0")) {
                    multiStatesWidget.setVisibility(GONE);
                    multiStatesWidget.setFocusable(false);
                    multiStatesWidget.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                // A null class name makes TalkBack announce no role; otherwise the toggle is
                // announced as a button.
                if (skipRole)
                    info.setClassName(null);//removes the role announced for the class name
                else info.setClassName(Button.class.getName());//will read class name

            }
        });

        // Error and character info views are made focusable so TalkBack users can move to them.
        if (tvErrorMessage != null) {
            tvErrorMessage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            tvErrorMessage.setFocusable(true);
        }
        if (tvCharacterInfo != null) {
            tvCharacterInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            tvCharacterInfo.setFocusable(true);
        }
        // The divider only draws state, so it is kept out of accessibility.
        if (dividerView != null)
            dividerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        if (ivClearText != null) {
            // The clear button description combines a looked-up message, the label text when
            // non-empty and a second looked-up message.
            ivClearText.setContentDescription(new StringBuilder().append(AppUtils.getMessageText(context, "13148")).append(!AppUtils.isNullOrEmpty(tvLabel.getText().toString()) ? tvLabel.getText().toString() : "").append(AppUtils.getMessageText(context, ", ")).append(AppUtils.getMessageText(context, "13149")).toString());
        }

    }

    public void setBottomHintMessage() {
        // The configured hint goes through replacePlaceHolder before display; an empty or missing
        // hint leaves the view as it is.
        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_MSG.getPropertyId())) {
            String bottomHintmsg = getPropertyValue(PropertyId.BOTTOM_HINT_MSG.getPropertyId());
            if (!(AppUtils.isNullOrEmpty(bottomHintmsg))) {
                tvBottomHint.setVisibility(VISIBLE);
                tvBottomHint.setText(replacePlaceHolder(bottomHintmsg));
            }
        }
    }

    public void setBottomHintVisibility(boolean visible) {
        // Safe to call before the view exists, since a null hint view is skipped.
        if (tvBottomHint != null)
            tvBottomHint.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallback(TextChangeCallback callback) {
        // A single callback is kept; setting a new one replaces the old one.
        this.callback = callback;
    }

    /**
     * Set the value of progress dependent on the Bar created
     *
     * @param progress    progress value to set
     * @param isSecondary true to set the secondary progress
     */
    public void setDividerProgress(int progress, boolean isSecondary) {
        // Secondary progress holds the focused or on color and primary progress the error color.
        // Material styles have no bar, so any non-zero value sets the border to the saved color,
        // and 0 reverts it only if that color is still showing.
        if (dividerView != null) {
            ObjectAnimator animation = null;
            if (isSecondary) {
                if (!isMaterialInput() && !isMaterial())
                    animation = ObjectAnimator.ofInt(dividerView, "secondaryProgress", progress);
                else {
                    // Example: secondary 100 sets selectedColor to the secondary color and strokes
                    // the border; a later secondary 0 finds that color still selected and restores
                    // the background color.
                    if (progress == 0 && selectedColor == secProgressColorBorder)
                        setBorderColor(backgroundColourBorder);
                    else if (progress != 0) {
                        selectedColor = secProgressColorBorder;
                        setBorderColor(selectedColor);
                    }
                }
            } else if (!isMaterialInput() && !isMaterial())
                animation = ObjectAnimator.ofInt(dividerView, "progress", progress);
            else {
                if (progress == 0 && selectedColor == progressColorBorder)
                    setBorderColor(backgroundColourBorder);
                else if (progress != 0) {
                    selectedColor = progressColorBorder;
                    setBorderColor(selectedColor);
                }
            }
            // Bar animations run for animationDuration and decelerate; material styles never
            // create an animator.
            if (animation != null) {
                animation.setDuration(animationDuration);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }
        }
    }

    public void setDividerView(ProgressBar dividerView) {
        // Replacing the divider leaves its progress drawable as it is;
        // createIndeterminateProgressDrawable expects a LayerDrawable when not in a material
        // style.
        this.dividerView = dividerView;
    }

    /**
     * This method is used to set keyboard done key.
     * If field is currently not last field then key change to next so as to go next field using done key
     * For Last Field keep done key
     *
     * @param isLastField will tell you if the parent object is last object.
     * @param nextFocus   is the next view on which focus must be set if the selected key is next
     */
    public void setImeAction(boolean isLastField, DefaultInputWidget nextFocus) {
        // Fields other than the last show a Next key and the last shows Done.
        if (!isLastField)
            edInputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        else
            edInputField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next moves focus to the given widget and consumes the action; Done, or Next with
                // no target, returns false so the framework's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT && nextFocus != null) {
                    nextFocus.requestFieldFocus();
                    return true;
                }
                return false;
            }
        });
    }

    public void setInputFocus(boolean value) {
        // Turning touch focus off also stops the clear button, since its checks need
        // isFocusableInTouchMode.
        edInputField.setFocusableInTouchMode(value);
    }

    /**
     * Sets the left image view.
     */
    public void setIvLeftImg(ImageView ivLeftImg) {
        this.ivLeftImg = ivLeftImg;
    }

    /**
     * Sets the left image view's state.
     */
    public void setIvLeftImgState(boolean selected) {
        // Switches the left image between the two states of a selector built by
        // makeLeftImgSelector.
        this.ivLeftImg.setSelected(selected);
    }

    /**
     * Sets the bottom right image view.
     */
    public void setIvRightBottomImg(ImageView ivRightBottomImg) {
        this.ivRightBottomImg = ivRightBottomImg;
    }

    public void setLabelMsgId() {
        // Rebuilds the label from LBL_MSG_ID, for example after the message or the mandatory flag
        // has changed.
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            setMandatorylabelText(PropertyId.LBL_MSG_ID.getPropertyId());
        }
    }

    /**
     * This is used to set a callback for multistate button
     *
     * @param multiStateClickListener object which support an interface to listen to click event
     */
    public void setMultiStateWidgetClickListener(MultiStateWidgetClickListener multiStateClickListener) {
        // A null listener or a missing toggle leaves the current listener in place.
        if (multiStatesWidget != null && multiStateClickListener != null) {
            multiStatesWidget.setMultiStateWidgetClickListener(multiStateClickListener);
        }
    }

    /**
     * Sets the widget containing multiple states.
     */
    public void setMultiStatesWidget(MultiStatesWidget multiStatesWidget) {
        this.multiStatesWidget = multiStatesWidget;
    }

    public void setMultiWIdgetMandatory() {
        isMandatoryMultiWgt = true;
    }

    /**
     * method to set password widget
     *
     * @param passwordWidget widget used to compute the divider progress from the input
     */
    public void setPasswordWidget(PasswordWidget passwordWidget) {
        // Setting a password widget also turns on custom progress, so later text changes draw the
        // divider from its strength instead of the toggle state.
        isCustomProgressEnabled = true;
        this.passwordWidget = passwordWidget;
    }

    public void setRightBottomImage() {
        // The right image is always shown at 18 by 18 adjusted units; with a selected image name
        // both images go into a selector set as background, as for the left image.
        ivRightBottomImg.setVisibility(View.VISIBLE);
        ivRightBottomImg.getLayoutParams().width = widthAdjustment("18");
        ivRightBottomImg.getLayoutParams().height = heightAdjustment("18");
        String imageName = getPropertyValue(PropertyId.RIGHT_IMAGE.getPropertyId());
        if (!AppUtils.isNullOrEmpty(imageName)) {
            int imageResourceId = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            //create a selector with image id and selected image id
            if (isPropertyConfigured(PropertyId.RIGHT_IMAGE_SELECTED.getPropertyId())) {
                int imageSelectedResourceId = getResources().getIdentifier(getPropertyValue(PropertyId.RIGHT_IMAGE_SELECTED.getPropertyId()), "drawable", context.getPackageName());
                // make sure that both resources were found
                if (imageResourceId != 0 && imageSelectedResourceId != 0) {
                    ivRightBottomImg.setBackground(makeLeftImgSelector(imageResourceId, imageSelectedResourceId));
                }
            } else {
                // make sure that the resource was found
                if (imageResourceId != 0) {
                    ivRightBottomImg.setImageResource(imageResourceId);
                }
            }
        }
        ivRightBottomImg.requestLayout();
    }

    public void setSelection(int strPose) {
        // Skipped when the field is empty; strPose must still fall within the text length, or
        // EditText.setSelection throws.
        if (edInputField != null && edInputField.getText() != null && !AppUtils.isNullOrEmpty(edInputField.getText().toString()))
            edInputField.setSelection(strPose);
    }

    public void setSkipRole(boolean skipRole) {
        this.skipRole = skipRole;
    }

    /**
     * Adds the configured utility buttons for the given ids and handles their touches
     *
     * @param utilityButtonIds is the list of Button IDs
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSocialButton(List<String> utilityButtonIds) {
        // Despite its name, padding holds the icon height given to getScaledDrawable, defaulting
        // to 14 when UTILITY_BTN_HEIGHT is not configured.
        String padding = isPropertyConfigured(PropertyId.UTILITY_BTN_HEIGHT.getPropertyId()) ? getPropertyValue(PropertyId.UTILITY_BTN_HEIGHT.getPropertyId()) : "14";
        utilityBtnLyt = findViewById(R.id.utilityBtnsLyt);
        utilityBtnLyt.setFocusable(true);
        // Old buttons are removed first, so calling this again rebuilds the row instead of adding
        // duplicates.
        utilityBtnLyt.removeAllViews();
        String[] utilityBtnIds = null;
        if (isPropertyConfigured(PropertyId.UTILITY_BTN_IDS.getPropertyId()) && !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId()))))
            utilityBtnIds = getPropertyValue(PropertyId.UTILITY_BTN_IDS.getPropertyId()).split(",");

        String[] utilityBtnImages = null;
        if (isPropertyConfigured(PropertyId.UTILITY_BTN_IMAGES.getPropertyId()) && !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UTILITY_BTN_IMAGES.getPropertyId()))))
            utilityBtnImages = getPropertyValue(PropertyId.UTILITY_BTN_IMAGES.getPropertyId()).split(",");

        final String[] utilityBtnSelectedImages = isPropertyConfigured(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId()) && !(AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId()))) ? getPropertyValue(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId()).split(",") : null;
        // Buttons are built only when ids and images are both present and equal in count, since
        // the image list is indexed by the id position.
        if (utilityBtnIds == null || utilityBtnIds.length < 1 || utilityBtnImages == null || utilityBtnImages.length < 1 || utilityBtnIds.length != utilityBtnImages.length)
            return;

        // The rlRightEnd params are moved to sit before the utility button row instead of at the
        // parent's end, and are then applied to the toggle.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) findViewById(R.id.rlRightEnd).getLayoutParams();
        params.addRule(RelativeLayout.START_OF, R.id.utilityBtnsLyt);
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        multiStatesWidget.setLayoutParams(params);
        utilityBtnLyt.setVisibility(View.VISIBLE);

        final String utilityBtnSpacing = isPropertyConfigured(PropertyId.UTILITY_BTN_SPACING.getPropertyId()) ? getPropertyValue(PropertyId.UTILITY_BTN_SPACING.getPropertyId()) : "0";
        String[] utilityBtnClickType;
        // A configured click type list must have an entry per id, as the touch handler indexes it
        // by button position; without it every button is single click.
        if (isPropertyConfigured(PropertyId.UTILITY_BTN_CLICK_TYPE.getPropertyId()))
            utilityBtnClickType = getPropertyValue(PropertyId.UTILITY_BTN_CLICK_TYPE.getPropertyId()).split(",");
        else {
            utilityBtnClickType = new String[utilityBtnIds.length];
            Arrays.fill(utilityBtnClickType, UtilityButtonClickType.SINGLE_CLICK.getValue());
        }
        final String[] finalUtilityBtnClickType = utilityBtnClickType;
        // Buttons follow the configured id order, and only ids also in utilityButtonIds are
        // created; the break stops a repeated requested id from adding the same button twice.
        for (int counter = 0, utilityBtnIdsLength = utilityBtnIds.length; counter < utilityBtnIdsLength; counter++) {
            String utilityBtn = utilityBtnIds[counter];
            for (String buttonId : utilityButtonIds) {
                if (utilityBtn.equalsIgnoreCase(buttonId)) {
                    ImageView imageView = new ImageView(getContext());
                    // Eye buttons use the eye icon height and other named buttons use 14; info
                    // buttons keep the current value, which is the configured height for the first
                    // button or whatever the previous button set.
                    if (utilityBtnImages[counter].equals(UtilButtonNames.INFO_BUTTON.getValue()))
                        imageView.setContentDescription(AppUtils.getMessageText(context, "13058"));
                    else if (utilityBtnImages[counter].equals(UtilButtonNames.EYE_BUTTON.getValue())) {
                        imageView.setContentDescription(AppUtils.getMessageText(context, "13059") + getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                        padding = EYE_ICON_HEIGHT;
                    } else
                        padding = "14";
                    int imageId = getResources().getIdentifier(utilityBtnImages[counter], "drawable", context.getPackageName());
                    // Spacing is added as start padding from the second button on, so the first
                    // button sits flush.
                    if (utilityBtnLyt.getChildCount() > 0) {
                        imageView.setPadding(widthAdjustment(utilityBtnSpacing), 0, 0, 0);
                    }
                    Drawable d = AppUtils.getScaledDrawable(context, imageId, heightAdjustment(padding));
                    String utilityBtnSelectedClr = isPropertyConfigured(PropertyId.UTILITY_BTN_SELECTED_CLR.getPropertyId()) ? getPropertyValue(PropertyId.UTILITY_BTN_SELECTED_CLR.getPropertyId()) : null;
                    String utilityBtnUnSelectedClr = isPropertyConfigured(PropertyId.UTILITY_BTN_UNSELECTED_CLR.getPropertyId()) ? getPropertyValue(PropertyId.UTILITY_BTN_UNSELECTED_CLR.getPropertyId()) : null;
                    final int finalCounter = counter;
                    imageView.setImageDrawable(d);
                    // The tag holds the configured id; the touch handler and resetUtilityBtns find
                    // buttons by this tag.
                    imageView.setTag(utilityBtnIds[counter]);
                    final String[] finalUtilityBtnImages = utilityBtnImages;
                    final String finalUtilBtnSelectedClr = utilityBtnSelectedClr;
                    final String finalUtilBtnUnSelectedClr = utilityBtnUnSelectedClr;
                    final String[] idString = utilityBtnIds;
                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(final View v, MotionEvent event) {
                            // SINGLE_CLICK acts only on ACTION_UP. TOUCH_AND_HOLD acts on
                            // ACTION_DOWN, ACTION_UP and ACTION_CANCEL, so the reveal action below
                            // flips on press and flips back on release or cancel. Other actions
                            // are ignored.
                            // finalUtilityBtnClickType needs an entry for every configured id.
                            if ((event.getAction() == MotionEvent.ACTION_UP && UtilityButtonClickType.SINGLE_CLICK.getValue().equalsIgnoreCase(finalUtilityBtnClickType[finalCounter])) || ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_CANCEL) && (UtilityButtonClickType.TOUCH_AND_HOLD.getValue().equalsIgnoreCase(finalUtilityBtnClickType[finalCounter])))) {
                                // A single click disables the button for one second, so quick
                                // repeated taps cannot fire the action again.
                                if (event.getAction() == MotionEvent.ACTION_UP && UtilityButtonClickType.SINGLE_CLICK.getValue().equalsIgnoreCase(finalUtilityBtnClickType[finalCounter])) {
                                    v.setEnabled(false);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled(true);
                                        }
                                    }, 1000);
                                }

                                // Action types are read on every touch, so property changes made
                                // after the buttons were built still take effect.
                                String[] utilityBtnActionType = null;
                                if (isPropertyConfigured(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId()))
                                    utilityBtnActionType = getPropertyValue(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId()).split(",");

                                // The touched button gets the selected color and every other
                                // configured button the unselected one, while clickedIndex records
                                // the touched button's position in the id list.
                                int clickedIndex = -1;
                                for (int index = 0; index < idString.length; index++) {
                                    if (!idString[index].equalsIgnoreCase((String) v.getTag())) {
                                        //getting all button to deselect
                                        ImageView otherButton = findViewWithTag(idString[index]);
                                        if (otherButton != null && !AppUtils.isNullOrEmpty(finalUtilBtnUnSelectedClr)) {
                                            otherButton.setColorFilter(Color.parseColor(finalUtilBtnUnSelectedClr));
                                        }
                                    } else {
                                        ImageView touchedButton = (ImageView) v;
                                        if (!AppUtils.isNullOrEmpty(finalUtilBtnSelectedClr)) {
                                            touchedButton.setColorFilter(Color.parseColor(finalUtilBtnSelectedClr));
                                        }
                                        clickedIndex = index;
                                    }


                                }

                                // Without configured action types, every accepted touch goes to
                                // the parent fragment with a null widget type.
                                if (utilityBtnActionType != null && clickedIndex >= 0) {
                                    if (UtilityButtonActionType.CALLBACK.getValue().equalsIgnoreCase(utilityBtnActionType[clickedIndex])) {
                                        parentFragment.onUtilityBtnClicked((String) v.getTag(), getPropertyValue(PropertyId.WIDGET_TYPE_ID.getPropertyId()));
                                    } else if (UtilityButtonActionType.PWD_REVEAL.getValue().equalsIgnoreCase(utilityBtnActionType[clickedIndex])) {

                                        //Swapping the image
                                        ImageView touchedButton = (ImageView) v;
                                        // The base image is restored first; the revealed image is
                                        // set below only when the content becomes visible.
                                        if (clickedIndex < finalUtilityBtnImages.length) {
                                            int imageId = getResources().getIdentifier(finalUtilityBtnImages[clickedIndex], "drawable", context.getPackageName());
                                            if (imageId > 0) {
                                                Drawable d = AppUtils.getScaledDrawable(context, imageId, heightAdjustment(EYE_ICON_HEIGHT));
                                                touchedButton.setImageDrawable(d);
                                            }
                                        }

                                        // Secure fields compare against the shared password
                                        // transformation instance. With touch and hold, pressing
                                        // reveals and releasing or cancelling hides; with a single
                                        // click, each release toggles between the two.
                                        if (isSecureInput) {
                                            if (edInputField.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                                                touchedButton.setContentDescription(AppUtils.getMessageText(context, "13060") + getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                                                // NONE is not TOGGLE_MASKING, so pressed and
                                                // released take their secure-field branch and only
                                                // swap the transformation.
                                                pressed(MultiStateActionType.NONE.getValue());
                                                if (utilityBtnSelectedImages != null && clickedIndex < utilityBtnSelectedImages.length) {
                                                    int imageId = getResources().getIdentifier(utilityBtnSelectedImages[clickedIndex], "drawable", context.getPackageName());
                                                    if (imageId > 0) {
                                                        Drawable d = AppUtils.getScaledDrawable(context, imageId, heightAdjustment(EYE_ICON_HEIGHT));
                                                        touchedButton.setImageDrawable(d);
                                                    }
                                                }
                                            } else {
                                                touchedButton.setContentDescription(AppUtils.getMessageText(context, "13059") + getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                                                released(MultiStateActionType.NONE.getValue());
                                            }
                                        } else {

                                            // Masked fields swap between originalString and
                                            // maskedString through pressed and released with
                                            // TOGGLE_MASKING.
                                            if (isMaskingOn) {
                                                touchedButton.setContentDescription(AppUtils.getMessageText(context, "13060") + getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                                                pressed(MultiStateActionType.TOGGLE_MASKING.getValue());
                                                if (utilityBtnSelectedImages != null && clickedIndex < utilityBtnSelectedImages.length) {
                                                    int imageId = getResources().getIdentifier(utilityBtnSelectedImages[clickedIndex], "drawable", context.getPackageName());
                                                    if (imageId > 0) {
                                                        Drawable d = AppUtils.getScaledDrawable(context, imageId, heightAdjustment(EYE_ICON_HEIGHT));
                                                        touchedButton.setImageDrawable(d);
                                                    }
                                                }
                                            } else {
                                                touchedButton.setContentDescription(AppUtils.getMessageText(context, "13059") + getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                                                released(MultiStateActionType.TOGGLE_MASKING.getValue());
                                            }
                                        }
                                    } else if (UtilityButtonActionType.POPUP.getValue().equalsIgnoreCase(utilityBtnActionType[clickedIndex])) {
                                        // The parent is notified first, then a non-cancelable info
                                        // dialog opens for the target id at the same position as
                                        // the button; a button beyond the target list opens no
                                        // dialog.
                                        if (isPropertyConfigured(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId())) {
                                            String[] targetVCIDS = getPropertyValue(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId()).split(",");

                                            if (!(AppUtils.isNullOrEmpty(widgetId)) && defaultInputWidgetCallbacks != null) {
                                                defaultInputWidgetCallbacks.onUtilityButtonClicked(widgetId);
                                            }

                                            if (clickedIndex < targetVCIDS.length) {
                                                Dialog dialog = new GenericInfoDialog(context, targetVCIDS[clickedIndex], new DialogListener() {
                                                    @Override
                                                    public void onDialogDismissed() {
                                                        ((BaseActivity) (parentFragment.activity)).onDialogDismissed();
                                                    }
                                                });
                                                dialog.setCancelable(false);
                                                ((BaseActivity) (parentFragment.activity)).showBlurredDialog(dialog);
                                            }

                                        }
                                    }
                                } else {
                                    parentFragment.onUtilityBtnClicked((String) v.getTag(), null);
                                }
                            }
                            // Returning true consumes every touch, so the buttons never get click
                            // or long-press handling from the framework.
                            return true;
                        }
                    });
                    imageView.setFocusable(true);
                    // Buttons are focusable and announced with the button role, since they are
                    // plain ImageViews.
                    AppUtils.setAccessibilityRole(imageView, Button.class);

                    utilityBtnLyt.addView(imageView);

                    break;
                }
            }
        }
    }

    public void setStateInactive() {
        //make widget to readonly
        putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
        //re apply property and use inactive text color if its configured
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId()))) {
            // When configured, the inactive text color replaces TEXT_COLOR in the property map, so
            // it stays in force through later reapplications as well.
            putPropertyValue(PropertyId.TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId()));
        }
        reApplyProperties();
    }

    /**
     * Sets the bottom label view.
     */
    public void setTvCharacterInfo(TextView tvCharacterInfo) {
        this.tvCharacterInfo = tvCharacterInfo;
    }

    /**
     * Show Button in Dirty State
     */
    public void showDirtyState() {
        // Each of these state helpers does nothing while the toggle is hidden.
        if (multiStatesWidget.getVisibility() == VISIBLE)
            multiStatesWidget.dirtyState();
    }

    /**
     * This event is fired to show error message (if any).
     *
     * @param errorMsg The error that needs to be populated on the screen
     */
    @Override
    public void showError(String errorMsg) {
        // The flag is set first, so focus handling that runs during the update skips validation
        // coloring; an empty message still sets the error divider but shows no text.
        isErrorShown = true;
        setDividerProgress(100, false);
        if (!(AppUtils.isNullOrEmpty(errorMsg))) {
            tvErrorMessage.setVisibility(VISIBLE);
            tvErrorMessage.setText(errorMsg);
            tvErrorMessage.announceForAccessibility(errorMsg);// used to make talkBack read this text
        }
        if (multiStatesWidget.getVisibility() == VISIBLE) {
            multiStatesWidget.dirtyState();
        }
        // Error callbacks need both a widgetId and a parent that implements the callback
        // interface.
        if (!(AppUtils.isNullOrEmpty(widgetId)) && defaultInputWidgetCallbacks != null) {
            defaultInputWidgetCallbacks.onErrorTriggered(widgetId);
        }
    }

    public void showErrorTemp(String errorMsg) {
        // Same display as showError, but the message is not announced and no error callback is
        // sent.
        isErrorShown = true;
        setDividerProgress(100, false);
        if (!(AppUtils.isNullOrEmpty(errorMsg))) {
            tvErrorMessage.setVisibility(VISIBLE);
            tvErrorMessage.setText(errorMsg);
        }
        if (multiStatesWidget.getVisibility() == VISIBLE) {
            multiStatesWidget.dirtyState();
        }

    }

    public void showNeutralState() {
        if (multiStatesWidget.getVisibility() == VISIBLE)
            multiStatesWidget.neutralState();
    }

    public void showSpecialState() {
        if (multiStatesWidget.getVisibility() == VISIBLE)
            multiStatesWidget.specialState();
    }

    /**
     * Apply animation to the label associated to the input
     *
     * @param isInputEmpty true to move the label from the hint position up to the label position
     */
    public void startLabelAnimation(boolean isInputEmpty) {
        // Material_hint starts the label 8 dp above llAnimate's top. Other styles start it the
        // field height minus 6 dp down, shifted right past the left image, dial code and arrow
        // when a left selector is shown.
        float fromYDelta = 0, toYDelta = 0, toXDelta = 0, fromXDelta = 0;
        if (isMaterialInput()) {
            fromXDelta = 0;
            toYDelta = 0;
            fromYDelta = llAnimate.getTop() - AppUtils.dpToPx(8);
        } else {
            fromXDelta = 0;
            toYDelta = 0;
            fromYDelta = edInputField.getHeight() - AppUtils.dpToPx(6);
            if (hasLeftSelector()) {
                fromXDelta = ivLeftImg.getWidth() + tvMidLabel.getWidth() + ivMidImg.getWidth();
            }
        }
        TranslateAnimation translateAnimation;
        ValueAnimator valueDecrementAnimator;
        if (isInputEmpty) {
            // The translation runs in reverse for the two directions; a view animation only moves
            // the drawing, so the label's layout position stays where it is.
            translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Moving up shows the label at once and hides the hint overlay, so both are
                    // never visible together during the move.
                    tvLabel.setVisibility(VISIBLE);
                    llAnimate.setVisibility(View.GONE);
                    edInputField.setHint("");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Moving up shrinks the text from FONT_SIZE to FLOATING_HINT_FONT_SIZE, and moving
            // down grows it back; validateProperties defaults these to 18 and 13.
            valueDecrementAnimator = ValueAnimator.ofFloat(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()), textSizeAdjustment(PropertyId.FLOATING_HINT_FONT_SIZE.getPropertyId()));
        } else {
            translateAnimation = new TranslateAnimation(toXDelta, fromXDelta, toYDelta, fromYDelta);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Moving down hides the label only when HINT_MSG is configured, and the hint
                    // overlay comes back once the move ends.
                    if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId()))
                        tvLabel.setVisibility(INVISIBLE);
                    llAnimate.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            valueDecrementAnimator = ValueAnimator.ofFloat(textSizeAdjustment(PropertyId.FLOATING_HINT_FONT_SIZE.getPropertyId()), textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        valueDecrementAnimator.setDuration(animationDuration);
        valueDecrementAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                // The label span is rebuilt on every frame from its current text, so earlier size
                // spans are replaced by the new size.
                if (!AppUtils.isNullOrEmpty(tvLabel.getText().toString())) {
                    Spannable spannablelabel = new SpannableString(tvLabel.getText());
                    // keep the mandatory icon out of the resized text
                    if (isMandatory) {
                        // For mandatory fields the last character, the marker, is left out so it
                        // keeps the size set by getMandatoryIconAsText.
                        spannablelabel.setSpan(new AbsoluteSizeSpan((int) animatedValue, true), 0, spannablelabel.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannablelabel.setSpan(new AbsoluteSizeSpan((int) animatedValue, true), 0, spannablelabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // A configured mandatory text adds 7 adjusted units of top padding to the
                    // label during the resize.
                    if(!AppUtils.isNullOrEmpty(AppUtils.getAppProperty("mandatory_field_text"))){
                        tvLabel.setPadding(0, heightAdjustment("7"), 0, 0);
                    }
                    tvLabel.setText(spannablelabel);
                }

            }
        });

        translateAnimation.setDuration(animationDuration);
        tvLabel.startAnimation(translateAnimation);
        valueDecrementAnimator.start();
    }

    public void switchBetweenNeutralAndOnOff(boolean druty) {
        // Pass-through to the toggle; true is what onInputTextChanged uses for an empty field.
        multiStatesWidget.switchBetweenNeutralAndOnOff(druty);
    }

    public void switchWgtState(String textColour, String labelColour, String bkgdColour) {
        // All three colors must be parseable color strings, or Color.parseColor throws; the
        // background color goes onto the border stroke.
        tvLabel.setTextColor(Color.parseColor(textColour));
        tvBottomHint.setTextColor(Color.parseColor(labelColour));
        edInputField.setTextColor(Color.parseColor(textColour));
        setBorderColor(Color.parseColor(bkgdColour));
    }

    /**
     * Puts default values for divider colors and font sizes that are not configured
     */
    @Override
    protected void validateProperties() {
        // Defaults are added only for missing entries, so configured values are kept;
        // applyProperties and the divider code parse these values as colors and sizes.
        super.validateProperties();
        if (!isPropertyConfigured(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())) {
            putPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId(), "#E6E6E6");
        }
        if (!isPropertyConfigured(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId())) {
            putPropertyValue(PropertyId.DIVIDER_ERROR_COLOR.getPropertyId(), "#F99A8A");
        }
        if (!isPropertyConfigured(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())) {
            putPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId(), "#909090");
        }
        //If Divider On Color was not configured use default green color
        if (!isPropertyConfigured(PropertyId.DIVIDER_ON_COLOR.getPropertyId())) {
            putPropertyValue(PropertyId.DIVIDER_ON_COLOR.getPropertyId(), "#00937F");
        }
        if (!isPropertyConfigured(PropertyId.FLOATING_HINT_FONT_SIZE.getPropertyId())) {
            putPropertyValue(PropertyId.FLOATING_HINT_FONT_SIZE.getPropertyId(), "13");
        }
        if (!isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            putPropertyValue(PropertyId.FONT_SIZE.getPropertyId(), "18");
        }
    }

    /**
     * This method is called to set bottomHint message appearing below input text views
     *
     * @param bottomHintMessage : String message that will we displayed at bottom
     */
    public void setBottomHintMessage(String bottomHintMessage) {

        // Unlike the overload without arguments, an empty message or a missing BOTTOM_HINT_MSG
        // property hides the hint.
        if (isPropertyConfigured(PropertyId.BOTTOM_HINT_MSG.getPropertyId()) && !(AppUtils.isNullOrEmpty(bottomHintMessage))) {
            tvBottomHint.setVisibility(VISIBLE);
            tvBottomHint.setText(replacePlaceHolder(bottomHintMessage));
        } else {
            tvBottomHint.setVisibility(GONE);
        }
    }

    //Function to display the configured error message
    public void showError() {
        // Shows the configured ERROR_MSG, or only the error divider when none is configured; it
        // neither announces the message nor sends an error callback.
        isErrorShown = true;
        String errorMsg = null;
        if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()))
            errorMsg = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
        setDividerProgress(100, false);
        if (!(AppUtils.isNullOrEmpty(errorMsg))) {
            tvErrorMessage.setVisibility(VISIBLE);
            tvErrorMessage.setText(errorMsg);
        }
        if (multiStatesWidget.getVisibility() == VISIBLE) {
            multiStatesWidget.dirtyState();
        }
    }
}
