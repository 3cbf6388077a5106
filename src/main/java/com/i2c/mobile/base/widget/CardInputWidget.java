/*
 * Builds a single card-number input from a property map and wires its hint view, masking toggle,
 * error row and brand image. getView inflates the layout and finds every view, and it must run
 * before applyProperties, which styles those views and picks single-card or multiple-card mode
 * from the configured card lengths. In single-card mode a separate hint view shows the typed
 * digits padded with X placeholders, and onInputTextChanged redraws it on each change. When custom
 * secure input is "1", the toggle calls pressed and released to swap the field between
 * originalString and maskedString. validate checks the digit count against the allowed lengths.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.CardStates;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.ToggleInputWidgetInterface;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.ui.CustomTypefaceSpan;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This is single Card component. User can only enter card and clear it. There will be masking button give
 * by toggling which user can see the card number or hide it.
 */

@SuppressLint("ViewConstructor")
public class CardInputWidget extends AbstractInputWidget implements ToggleInputWidgetInterface, ActionMode.Callback {

    /**
     * These view references are filled in by initializeView, so they stay null until getView has
     * run.
     */
    private RelativeLayout lytCardWidgetView;
    private RelativeLayout backgroundView;
    private TextView tvCardWidgetHeader;
    private TextView tvCardWidgetError;
    private LinearLayout lytCardWidgetError;
    private ImageView ivCardWidgetViewType;
    private ImageView ivCardWidgetViewLogo;
    private TextView customHintText;
    private TextView tvFieldInfoLabel;
    private ImageView imgInfo;
    private MultiStatesWidget multiStatesWidget;

    /**
     * The value "1" makes the info label take the place of the hint view and toggle while the
     * field is empty and unfocused.
     */
    private String shwFieldInfoLabel;
    /**
     * Set through overrideFontSizes. When true, the single-card font size comes only from
     * FONT_SIZE, and it stays 0 if that property is absent.
     */
    boolean isOverRidePropsFromVC;

    /**
     * Card Length that will be allowed
     */
    private List cardLengths;

    /**
     * Both colors are set to defaults in validateProperties when unconfigured and replaced in
     * applyProperties when configured; they are combined once into the rounded background.
     */
    private int border_color;
    private int bg_color;
    private String fontName;
    /**
     * Only "1" enables the masking toggle, masked spans, and the unmasked originalString result
     * from getText.
     */
    private String customSecureInput;
    /**
     * One placeholder per digit not yet typed in the single-card hint.
     */
    public static final String HINT_CHARACTER = "X";

    /**
     * The last masked text received in onInputTextChanged, put back into the field by released.
     */
    private String maskedString;
    /**
     * SINGLE_CARD when zero or one card length is configured, otherwise MULTIPLE_CARDS.
     */
    private CardStates selectedCardState;

    public CardInputWidget(Context ctx, Map<String, String> properties, BaseFragment fragment) {
        super(ctx, properties, fragment);
    }

    private void initializeView(View view) {
        edInputField = view.findViewById(R.id.etCardWidgetView);
        tvCardWidgetHeader = view.findViewById(R.id.tvCardWidgetHeader);
        tvCardWidgetError = view.findViewById(R.id.tvCardWidgetError);
        backgroundView = view.findViewById(R.id.backgroundView);
        ivCardWidgetViewType = view.findViewById(R.id.ivCardWidgetViewType);
        customHintText = view.findViewById(R.id.dummyHintText);
        tvFieldInfoLabel = view.findViewById(R.id.tvFieldInfoLabel);
        lytCardWidgetError = view.findViewById(R.id.lytCardWidgetError);
        ivCardWidgetViewLogo = view.findViewById(R.id.ivCardWidgetViewLogo);
        multiStatesWidget = view.findViewById(R.id.toggleBtn);
        lytCardWidgetView = view.findViewById(R.id.lytCardWidgetView);
        imgInfo = view.findViewById(R.id.imgInfo);

        lytCardWidgetError.setVisibility(GONE);
        // Long-press is blocked, selection is off, and this class is the action-mode callback
        // whose create method returns false, so no copy or paste menu appears on the field.
        edInputField.setLongClickable(false);
        edInputField.setCustomSelectionActionModeCallback(this);
        edInputField.setTextIsSelectable(false);
        multiStatesWidget.setVisibility(View.VISIBLE);
        int widgetPaddingTop = 0, widgetPaddingBottom = 0;
        // WIDGET_MARGIN needs exactly four comma-separated numbers, and only the second and fourth
        // are used as top and bottom. For example, "0,10,0,20" gives top 10 and bottom 20, and any
        // other count leaves both at 0.
        if (isPropertyConfigured(PropertyId.WIDGET_MARGIN.getPropertyId())) {
            String widgetMargin = getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
            if (!AppUtils.isNullOrEmpty(widgetMargin)) {
                String[] arrMargin = widgetMargin.split(",");
                if (arrMargin.length == 4) {
                    widgetPaddingTop = Integer.parseInt(arrMargin[1]);
                    widgetPaddingBottom = Integer.parseInt(arrMargin[3]);
                }
            }
        }

        LinearLayout linearLayout = view.findViewById(R.id.cardInputWidgetLayout);
        // Under a right-to-left locale the row is forced left-to-right, so the card digits and the
        // images around them keep their order.
        if (AppManager.getCacheManager().getLocaleRTL()) {
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setMargins(linearLayout, 0, widgetPaddingTop, 0, widgetPaddingBottom);
        setMargins(lytCardWidgetView, widthAdjustment("22"), 0, widthAdjustment("22"), 0);
        edInputField.setPadding(widthAdjustment("15"), 0, 0, 0);
        customHintText.setPadding(widthAdjustment("15"), 0, 0, 0);
        tvFieldInfoLabel.setPadding(widthAdjustment("15"), 0, 0, 0);
        //Setting padding for toggle
        multiStatesWidget.setPadding(2, 0, 25, 0);
        setMargins(backgroundView, widthAdjustment("15"), heightAdjustment("30"), widthAdjustment("15"), heightAdjustment("15"));
        setMargins(imgInfo, widthAdjustment("-5"), heightAdjustment("30"), widthAdjustment("17"), heightAdjustment("15"));
        ivCardWidgetViewLogo.setPadding(widthAdjustment("30"), heightAdjustment("34"), 0, 0);
        ivCardWidgetViewType.setPadding(0, heightAdjustment("34"), widthAdjustment("30"), 0);

        // Done or IME_NULL (an Enter key event) hides the keyboard, drops focus and consumes the
        // action. Any other action returns false so default handling goes on.
        edInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // The widget's context must be an Activity for this cast.
                    AppUtils.hideKeyboard((Activity) context);
                    edInputField.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private void setListener() {
        imgInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag on imgInfo is passed to the parent fragment as the action name, so a tag
                // must be set before the icon can be clicked.
                parentFragment.onUtilityBtnClicked(imgInfo.getTag().toString(), null);
            }
        });
    }

    @Override
    public View getView() {
        // Inflated without a parent; the widget itself gets match-parent params. The views this
        // finds are used by applyProperties and every later method.
        View view = getLayoutInflater().inflate(R.layout.card_input_widget, null, false);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initializeView(view);
        setListener();
        return view;
    }

    @Override
    public String getText() {

        // Returns "" when nothing has been entered and IS_VISIBLE is "0".
        if (userInputText == null && isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
            return "";
        }
        // In secure mode the field holds masked text, so the result comes from originalString with
        // the textFormat characters filtered out.
        if ("1".equalsIgnoreCase(customSecureInput)) {
            return AppUtils.filterChars(originalString, null, textFormat);
        } else {
            return userInputText;
        }
    }


    @Override
    protected void validateProperties() {
        super.validateProperties();

        // Defaults are applied only for unconfigured colors; configured values are read later in
        // applyProperties.
        if (!(isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId()))) {
            border_color = Color.parseColor("#4CB468");
        }
        if (!(isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()))) {
            bg_color = Color.parseColor("#189759");
        }
    }

    @Override
    public void applyProperties() {

        super.applyProperties();

        // The CURSOR_COLOR property sets the field's text color.
        if (isPropertyConfigured(PropertyId.CURSOR_COLOR.getPropertyId())) {
            this.edInputField.setTextColor(Color.parseColor(getPropertyValue(PropertyId.CURSOR_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
            this.edInputField.setHint(getPropertyValue(PropertyId.HINT_MSG.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            fontName = getPropertyValue(PropertyId.FONT_NAME.getPropertyId());
        }

        // The toggle stays visible only when CUSTOM_SECURE_INPUT is configured and not "0". It is
        // wired further down only for "1".
        if (isPropertyConfigured(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId())) {
            customSecureInput = getPropertyValue(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId());
            if (customSecureInput.equalsIgnoreCase("0")) {
                multiStatesWidget.setVisibility(GONE);
            }
        } else {
            multiStatesWidget.setVisibility(GONE);
        }


        if (isPropertyConfigured(PropertyId.CARD_LENGTHS.getPropertyId())) {
            // For example, "15,16" becomes ["15","16"] and selects MULTIPLE_CARDS. A single value
            // such as "16" selects SINGLE_CARD.
            cardLengths = Arrays.asList(getPropertyValue(PropertyId.CARD_LENGTHS.getPropertyId()).split(","));
        }

        selectedCardState = cardLengths == null || cardLengths.isEmpty() || cardLengths.size() <= 1 ? CardStates.SINGLE_CARD : CardStates.MULTIPLE_CARDS;


        if (selectedCardState == CardStates.MULTIPLE_CARDS) {
            if (isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId())) {
                this.edInputField.setHint(getPropertyValue(PropertyId.HINT_MSG.getPropertyId()));
                customHintText.setVisibility(GONE);
            }
        } else {
            // In single-card mode the field's own hint is emptied, and the hint view shows the
            // full-length placeholder behind the typed text.
            this.edInputField.setHint("");
            customHintText.setVisibility(VISIBLE);
            // TYPE_NULL keeps the hint view from acting as an editable input.
            customHintText.setInputType(InputType.TYPE_NULL);
            String fakeCard = "";
            // For a cardMaxLength of 16 this builds 16 X characters, which applyFormatter then
            // lays out in textFormat.
            for (int i = 0; i < cardMaxLength; i++) {
                fakeCard = fakeCard.concat(HINT_CHARACTER);
            }
            fakeCard = applyFormatter(fakeCard);

            customHintText.setText(fakeCard);
            float textFontSize = 0;
            if (isOverRidePropsFromVC) {
                if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                    textFontSize = AppUtils.spToPx(getPropertyValue(PropertyId.FONT_SIZE.getPropertyId()), context);
                }
            } else {

                // The size depends on the toggle visibility set above. Up to 16 digits, a hidden
                // toggle gives 17sp when cards load by reference id ("Y") and 23sp otherwise, and
                // a visible toggle gives 20sp. Above 16 digits, the sizes are 18sp with the toggle
                // and 20sp without.
                if (cardMaxLength <= 16) {
                    if (multiStatesWidget.getVisibility() != View.VISIBLE) {
                        textFontSize = "Y".equalsIgnoreCase(AppManager.getCacheManager().getLoadCardByRefId()) ?
                                AppUtils.spToPx(Float.toString(17), context) : AppUtils.spToPx(Float.toString(23), context);

                    } else {
                        textFontSize = AppUtils.spToPx(Float.toString(20), context);
                    }
                } else {
                    if (multiStatesWidget.getVisibility() == View.VISIBLE) {
                        textFontSize = AppUtils.spToPx(Float.toString(18), context);
                    } else {
                        textFontSize = AppUtils.spToPx(Float.toString(20), context);
                    }
                }
            }

            // The same size goes to the field, the hint view and the info label so the overlaid
            // texts line up.
            customHintText.setTextSize(textFontSize);
            edInputField.setTextSize(textFontSize);
            tvFieldInfoLabel.setTextSize(textFontSize);
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            String font_lbl = getPropertyValue(PropertyId.LBL_FONT.getPropertyId());
            tvCardWidgetHeader.setTypeface(AppUtils.loadTypeface(context, font_lbl));
        }

        if (isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId())) {
            tvCardWidgetHeader.setTextColor(Color.parseColor(getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            tvCardWidgetHeader.setTextSize(Float.parseFloat(getPropertyValue(PropertyId.LBL_FONT_SIZE.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            tvCardWidgetHeader.setText(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
        } else {
            tvCardWidgetHeader.setVisibility(GONE);
        }

        if (isPropertyConfigured(PropertyId.ERROR_FONT.getPropertyId())) {
            String font_error = getPropertyValue(PropertyId.ERROR_FONT.getPropertyId());
            tvCardWidgetError.setTypeface(AppUtils.loadTypeface(context, font_error));
        }
        if (isPropertyConfigured(PropertyId.ERROR_FONT_SIZE.getPropertyId())) {
            tvCardWidgetError.setTextSize(Float.parseFloat(getPropertyValue(PropertyId.ERROR_FONT_SIZE.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId())) {
            tvCardWidgetError.setText(getPropertyValue(PropertyId.ERROR_MSG.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId())) {
            tvCardWidgetError.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ERROR_BG_COLOR.getPropertyId())) {
            int strokeColor = Color.parseColor(getPropertyValue(PropertyId.ERROR_BG_COLOR.getPropertyId()));
            AppUtils.setRoundedBackground(lytCardWidgetError, strokeColor, strokeColor, 1, 0);
        }

        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            border_color = Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            bg_color = Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
        }

        // The rounded background is drawn once here with the final colors and a stroke width of 2.
        AppUtils.setRoundedBackground(backgroundView, bg_color, border_color, 2, 0);

        if (isPropertyConfigured(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId())) {
            customSecureInput = getPropertyValue(PropertyId.CUSTOM_SECURE_INPUT.getPropertyId());
            // For "1", the toggle gets the widget's properties and registers this widget as its
            // listener, so pressed and released are called here.
            if (!AppUtils.isNullOrEmpty(customSecureInput) && customSecureInput.equalsIgnoreCase("1")) {
                multiStatesWidget.setWidgetProperties(getWidgetProperties());
                multiStatesWidget.applyProperties();
                multiStatesWidget.setInputWidgetInterface(this);
            } else {
                multiStatesWidget.setVisibility(GONE);
            }
        }

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            customHintText.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            tvFieldInfoLabel.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }


        if (isPropertyConfigured(PropertyId.HINT_COLOR.getPropertyId())) {
            customHintText.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())))
                tvFieldInfoLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.INFO_IMG_NAME.getPropertyId())) {
            String imageSrc = getPropertyValue(PropertyId.INFO_IMG_NAME.getPropertyId());
            // getIdentifier looks the drawable up by name and returns 0 when it is not found.
            int imageResource = getResources().getIdentifier(imageSrc, "drawable", context.getPackageName());
            imgInfo.setImageResource(imageResource);
        }
        int bgImageResource = getImageResource(PropertyId.BG_IMAGE.getPropertyId());
        // Only a positive resource id replaces the background.
        if (bgImageResource > 0) {
            lytCardWidgetView.setBackgroundResource(bgImageResource);
        }

        Drawable logoImageResource = getImageDrawable(PropertyId.LOGO_IMAGE.getPropertyId());
        if (logoImageResource != null) {
            ivCardWidgetViewLogo.setImageDrawable(logoImageResource);
        }

        if (isPropertyConfigured(PropertyId.SHW_FIELD_INFO_LBL.getPropertyId())) {
            shwFieldInfoLabel = getPropertyValue(PropertyId.SHW_FIELD_INFO_LBL.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.FIELD_INFO_MSG.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FIELD_INFO_MSG.getPropertyId()))) {
                tvFieldInfoLabel.setText(getPropertyValue(PropertyId.FIELD_INFO_MSG.getPropertyId()));
            }
        }
        // With the info label enabled, the widget starts by showing the label instead of the hint
        // and toggle. onFocusChanged and clear switch between the two states.
        if ("1".equalsIgnoreCase(shwFieldInfoLabel)) {
            tvFieldInfoLabel.setVisibility(View.VISIBLE);
            customHintText.setVisibility(GONE);
            multiStatesWidget.setVisibility(GONE);
        }

        // The backgrounds of the three overlaid text views are removed, so the rounded
        // backgroundView is what shows behind them.
        edInputField.setBackground(null);
        customHintText.setBackground(null);
        tvFieldInfoLabel.setBackground(null);

        setAccessibilityData();
    }


    @Override
    public void setText(EditText editText, String text, StringBuilder unCompressedStr) {
        String uncompressedText;
        uncompressedText = unCompressedStr.toString();


        // Colour and typeface spans cover the range from the first to the last masking character.
        if (!AppUtils.isNullOrEmpty(customSecureInput) && "1".equalsIgnoreCase(customSecureInput) && isMaskingOn) {
            Spannable textWithSpans = new SpannableString(uncompressedText);
            try {
                Typeface typeFace = AppUtils.loadTypeface(context, fontName);
                if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
                    String color = getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());
                    textWithSpans.setSpan(new ForegroundColorSpan(Color.parseColor(color)), uncompressedText.indexOf(maskingCharacter), uncompressedText.lastIndexOf(maskingCharacter) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textWithSpans.setSpan(new CustomTypefaceSpan("", typeFace), uncompressedText.indexOf(maskingCharacter), uncompressedText.lastIndexOf(maskingCharacter) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } catch (IndexOutOfBoundsException e) {
                AppUtils.logError("Exception", e.getMessage());
            }
            editText.setText(textWithSpans);
        } else {
            editText.setText(uncompressedText);
        }
    }

    @Override
    protected void onInputTextChanged(String inputText) {
        // Text shown in the hint view; inputText becomes the unmasked input used for the card type
        String displayString = inputText;
        // In secure mode the incoming text is the masked version. It is saved for released, and
        // the unmasked originalString is used for the brand lookup below.
        if (!AppUtils.isNullOrEmpty(customSecureInput) && customSecureInput.equalsIgnoreCase("1")) {
            this.maskedString = inputText;
            inputText = this.originalString;
        }
        // In single-card mode the typed digits are padded with X up to the hint's filtered length
        // and reformatted. For example, with a 16-character hint and "4111" typed, 12 X characters
        // are appended before applyFormatter runs.
        if ((!AppUtils.isNullOrEmpty(textFormat)) && selectedCardState == CardStates.SINGLE_CARD) {
            String maxLengthStr = AppUtils.filterChars(customHintText.getText().toString(), null, textFormat);
            String typedDigits = AppUtils.filterChars(displayString, null, textFormat);
            SpannableStringBuilder paddedDigits = new SpannableStringBuilder(typedDigits);
            for (int i = typedDigits.length(); i < maxLengthStr.length(); i++) {
                paddedDigits.insert(i, HINT_CHARACTER);
            }
            displayString = applyFormatter(paddedDigits.toString());
        }
        // Masked spans are added here only when FONT_NAME is configured, and the hint view is
        // forced visible.
        if (!(AppUtils.isNullOrEmpty(customSecureInput)) && "1".equalsIgnoreCase(customSecureInput) && isMaskingOn) {
            Spannable textWithSpans = new SpannableString(displayString);
            try {
                if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
                    String font_card = getPropertyValue(PropertyId.FONT_NAME.getPropertyId());
                    Typeface typeFace = AppUtils.loadTypeface(context, font_card);
                    if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
                        String color = getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());
                        textWithSpans.setSpan(new ForegroundColorSpan(Color.parseColor(color)), displayString.indexOf(maskingCharacter), displayString.lastIndexOf(maskingCharacter) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textWithSpans.setSpan(new CustomTypefaceSpan("", typeFace), displayString.indexOf(maskingCharacter), displayString.lastIndexOf(maskingCharacter) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                AppUtils.logError("Exception", e.getMessage());
            }
            customHintText.setText(textWithSpans);
            customHintText.setVisibility(VISIBLE);
        } else {
            customHintText.setText(displayString);
        }

        // The brand image is not changed when cards load by reference id. Otherwise the card
        // prefix maps to a drawable id, and only a positive id replaces the image.
        if (!("Y".equalsIgnoreCase(AppManager.getCacheManager().getLoadCardByRefId()))) {
            if (!AppUtils.isNullOrEmpty(inputText)) {
                int imgId = CardType.getEnum(AppUtils.getCardPrefix(inputText));
                if (imgId > 0) {
                    ivCardWidgetViewType.setImageResource(imgId);
                }
            } else {
                // Empty input clears the brand image by setting resource 0.
                ivCardWidgetViewType.setImageResource(0);
            }
        }

        // Any edit hides an error that is showing.
        if (lytCardWidgetError != null && lytCardWidgetError.getVisibility() == VISIBLE) {
            clearError();
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        // Reads the field's current focus and text rather than the hasFocus argument. The info
        // label shows only when the field is unfocused and empty.
        if ("1".equalsIgnoreCase(shwFieldInfoLabel)) {
            if (edInputField.hasFocus() || !AppUtils.isNullOrEmpty(edInputField.getText().toString())) {
                tvFieldInfoLabel.setVisibility(GONE);
                customHintText.setVisibility(View.VISIBLE);
                multiStatesWidget.setVisibility(View.VISIBLE);
            } else {
                tvFieldInfoLabel.setVisibility(View.VISIBLE);
                customHintText.setVisibility(GONE);
                multiStatesWidget.setVisibility(GONE);
            }
        }
    }

    /**
     * Returning false cancels the text-selection action mode, so no cut, copy or paste menu is
     * shown.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    public boolean validate(String inputText) {
        boolean inputValid = true;
        // Formatting characters are removed so that only the digits are counted.
        if (!AppUtils.isNullOrEmpty(textFormat)) {
            inputText = AppUtils.filterChars(inputText, null, textFormat);
        }
        // Lengths are compared as strings because cardLengths holds the split property text. For
        // example, "4111 1111 1111 1111" filters to 16 digits, which passes only if "16" is in the
        // list. Without the property, the single-card length cardMaxLength is the one allowed.
        if (cardLengths == null ? inputText.length() == cardMaxLength : cardLengths.contains(String.valueOf(inputText.length()))) {
            inputValid = true;
        } else {
            // On a length mismatch the ERROR_MSG property is shown and false is returned.
            showError(getPropertyValue(PropertyId.ERROR_MSG.getPropertyId()));
            inputValid = false;
        }

        return inputValid;
    }

    @Override
    public void showError(String msg) {
        lytCardWidgetError.setVisibility(VISIBLE);
        tvCardWidgetError.setText(msg);
    }

    @Override
    protected void hideError() {
        lytCardWidgetError.setVisibility(GONE);
    }


    private void setMargins(View v, int l, int t, int r, int b) {
        // Margins change only when the view's params support them; otherwise the call does
        // nothing. requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onState() {

    }

    @Override
    public void offState() {

    }

    @Override
    public void pressed(String text) {
        //visible
        if (edInputField != null && customSecureInput.equalsIgnoreCase("1")) {
            isMaskingOn = false;
            edInputField.setText(originalString);
            edInputField.setSelection(edInputField.getText().length());
        }
    }

    @Override
    public void released(String text) {
        if (edInputField != null && customSecureInput.equalsIgnoreCase("1")) {

            isMaskingOn = true;
            edInputField.setText(maskedString);
            edInputField.setSelection(edInputField.getText().length());
        }
    }

    /**
     * Both stored strings are reset before the field is emptied, so getText and the toggle have
     * nothing to restore. The keyboard is hidden, and the info-label state is restored when that
     * label is enabled.
     */
    public void clear() {
        maskedString = "";
        originalString = "";
        setText("");
        AppUtils.hideKeyboard((Activity) context);
        edInputField.clearFocus();
        if ("1".equalsIgnoreCase(shwFieldInfoLabel)) {
            tvFieldInfoLabel.setVisibility(View.VISIBLE);
            customHintText.setVisibility(GONE);
            multiStatesWidget.setVisibility(GONE);
        }
    }

    public void clearError() {
        hideError();
    }

    public void showInfoIcon() {
        imgInfo.setVisibility(View.VISIBLE);
    }


    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // Resource names combine a prefix with vcId and widgetId. The brand image and the info
        // icon get the same "Image:" name.
        setCustomResName(tvCardWidgetHeader, "Label:" + vcId + widgetId);
        setCustomResName(tvCardWidgetError, "Error:" + vcId + widgetId);
        setCustomResName(ivCardWidgetViewType, "Image:" + vcId + widgetId);
        setCustomResName(imgInfo, "Image:" + vcId + widgetId);
        edInputField.setTag("Input:" + vcId + widgetId);
        multiStatesWidget.setTag("ToggleButton:" + vcId + widgetId);
        String largeDesc = AppUtils.getAppProperty2(PropertyId.APP_LOGO_DESCRIPTION.getPropertyId());
        if (!AppUtils.isNullOrEmpty(largeDesc)) {
            ivCardWidgetViewLogo.setFocusable(true);
            ivCardWidgetViewLogo.setContentDescription(largeDesc);
        }

        edInputField.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setViewIdResourceName("Input:" + vcId + widgetId);
                StringBuilder strInput = new StringBuilder();
                String talkBackLabel = getTalkBackLabel();
                // The entered digits are read aloud with spaces between them only when unmasked
                // and non-empty. Otherwise only the label is read.
                if (!AppUtils.isNullOrEmpty(getText()) && !isMaskingOn) {
                    strInput.append(talkBackLabel).append(AppUtils.spaceBetweenChars(getText()));
                } else {
                    strInput.append(talkBackLabel);
                }

                info.setText(strInput.toString());
                // The hint view and info label are excluded, so their overlaid text is not read a
                // second time.
                customHintText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                tvFieldInfoLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        });

        multiStatesWidget.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setViewIdResourceName("ToggleButton:" + vcId + widgetId);
                //add talkback when button is enabled or disabled
                if (isMaskingOn) {
                    multiStatesWidget.setContentDescription(AppUtils.getMessage(context, "13059") + " " + AppUtils.getMessage(context, "10363"));
                } else {
                    multiStatesWidget.setContentDescription(AppUtils.getMessage(context, "13060") + " " + AppUtils.getMessage(context, "10363"));
                }
                // Reported as a Button class so accessibility services announce the toggle as a
                // button.
                info.setClassName(Button.class.getName());
            }
        });

    }

    @Override
    protected String getTalkBackLabel() {
        StringBuilder strInput = new StringBuilder();
        // ITEM_DESCRIPTION is preferred, then FIELD_INFO_MSG, and the label is empty when neither
        // is configured.
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            strInput.append(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
        } else if (isPropertyConfigured(PropertyId.FIELD_INFO_MSG.getPropertyId())) {
            strInput.append(getPropertyValue(PropertyId.FIELD_INFO_MSG.getPropertyId()));
        }
        return strInput.toString();
    }

    public void overrideFontSizes(boolean isOverRidePropsFromVC) {
        // Must be called before applyProperties to affect the single-card font size.
        this.isOverRidePropsFromVC = isOverRidePropsFromVC;
    }

}
