package com.i2c.mobile.base.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.enums.ThemeType;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.listener.BaseSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.KeyboardWidget;
import com.i2c.mobile.base.widget.LabelWidget;

/**
 * Amount keyboard dialog.
 *
 */
public class AmountKeyboard extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Constant SCREEN_PERCENTAGE.
     *
     */
    private static final double SCREEN_PERCENTAGE = 0.85;

    /**
     * Max length.
     *
     */
    private String maxLength;

    /**
     * Is amount input.
     *
     */
    private boolean isAmountInput;

    /**
     * Currency visibility.
     *
     */
    private boolean currencyVisibility;

    /**
     * Precision.
     *
     */
    private int precision;

    /**
     * Currency code.
     *
     */
    private String currencyCode;

    /**
     * Text to edit.
     *
     */
    private String textToEdit;

    /**
     * Title.
     *
     */
    private String title;

    /**
     * dialog callback.
     */
    private BaseSelectorCallback dialogCallback;

    /**
     * Keyboard view.
     */
    private KeyboardWidget keyboardView;

    /**
     * Label widget.
     */
    private LabelWidget lblTitle;

    /**
     * Cancel button.
     *
     */
    private BaseWidgetView cancel_button;

    /**
     * Done button.
     *
     */
    private BaseWidgetView done_button;

    /**
     * Constructor.
     *
     * @param displayName VC ID
     */
    public AmountKeyboard(String displayName) {
        // vcId is assigned before the fetch, so the fetch runs with this id already in place.
        this.vcId = displayName;
        fetchVcWidgetsPropsAwait();
    }

    /**
     * Constructor.
     */
    public AmountKeyboard() {
    }

    /**
     * Gets the precision.
     *
     * @return the precision
     */
    private int getPrecision() {
        return precision;
    }

    /**
     * Gets the text to edit.
     *
     * @return the text to edit
     */
    private String getTextToEdit() {
        // Only amount inputs are reformatted, with precision decimal places. Grouping separators
        // are used only when the prelogin response exists and its flag equals "Y" in any case.
        // Without a response, the text is formatted without grouping. Other text is returned as
        // stored.
        String amount;
        if (isAmountInput()) {
            if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(CacheManager.getInstance().getPreloginInfoResponse().getShowAmountSeperatorForInput())) {
                amount = AppUtils.formatNumber(textToEdit, precision);
            } else
                amount = AppUtils.formatNumberNoGrouping(textToEdit, precision);
        } else {
            amount = textToEdit;
        }
        return amount;
    }

    /**
     * Method dynamically adjusts height of view according to its content
     */
    private void handleViewHeight() {

        final LinearLayout rootView = contentView.findViewById(R.id.rootView);
        // The real height is only known after layout, so the check runs in a layout listener. The
        // listener removes itself, so the cap is applied once, on the first pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a 2000 px screen gives a 1700 px cap. A 1800 px root is set to 1700
                // px, while a 1500 px root is left as it is.
                int maxHeight = (int) (AppUtils.getScreenHeight(activity) * SCREEN_PERCENTAGE);
                if (rootView.getHeight() >= maxHeight) {
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = maxHeight;
                    rootView.setLayoutParams(params);
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * Init view.
     */
    private void initView() {
        // Both ids must be BaseWidgetView wrappers whose inner views are a KeyboardWidget and a
        // LabelWidget. Otherwise these casts throw ClassCastException.
        keyboardView = (KeyboardWidget) ((BaseWidgetView) contentView.findViewById(R.id.keyboardView)).getWidgetView();
        lblTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblTitle)).getWidgetView();

        if (keyboardView != null) {
            // All values are handed over before setView, which is kept last.
            keyboardView.setPrecision(getPrecision());
            keyboardView.setCurrencyCode(getCurrencyCode());
            keyboardView.setText(getTextToEdit());
            keyboardView.setMaxLength(getMaxLength());
            keyboardView.setView();
        }
        cancel_button = contentView.findViewById(R.id.cancel_button);
        done_button = contentView.findViewById(R.id.done_button);
    }

    /**
     * Set listeners
     */
    private void setListeners() {
        // Relies on initView having looked up the buttons first. Otherwise these fields are null.
        done_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        if (keyboardView != null) {
            keyboardView.setOnClickListener(this);
        }
    }

    /**
     * Method to listen Android Back Button
     */
    private void setOnBackListener() {
        // A view receives key events only when it is focusable and holds focus, so both calls come
        // before the key listener.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener((view, keyCode, event) -> {
            // The check reacts only to ACTION_DOWN, so the matching ACTION_UP does not dismiss a
            // second time.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                triggerBackPress();
            }
            // Only Back is consumed; other keys, such as volume, reach default handling.
            return keyCode == KeyEvent.KEYCODE_BACK;

        });
    }

    /**
     * Method will stop sliding up down dialog
     */
    private void stopSlideDown() {

        LinearLayout rootView = contentView.findViewById(R.id.rootView);
        // The parent of rootView is treated as the bottom sheet. BottomSheetBehavior.from throws
        // IllegalArgumentException if that view does not carry a BottomSheetBehavior.
        View bottomSheetDialog = (View) rootView.getParent();
        // With cancelable off, tapping outside does not close the dialog. Back is handled by the
        // key listener instead.
        setCancelable(false);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any drag is snapped back to expanded, so the sheet cannot be pulled down or
                // hidden.
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });


    }

    private void triggerBackPress() {
        dismiss();
    }

    /**
     * Currency visibility.
     *
     * @param currencyVisibility the currency visibility
     */
    public void currencyVisibility(boolean currencyVisibility) {
        this.currencyVisibility = currencyVisibility;
    }

    /**
     * Gets the currency code.
     *
     * @return the currency code
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Gets the currency visibility.
     *
     * @return the currency visibility
     */
    public boolean getCurrencyVisibility() {
        return currencyVisibility;
    }

    /**
     * Gets the max length.
     *
     * @return the max length
     */
    public String getMaxLength() {
        return maxLength;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Is amount input.
     *
     * @return the boolean
     */
    public boolean isAmountInput() {
        return isAmountInput;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // contentView was set in onCreateView, which runs before this. initView must come before
        // setListeners, because the listeners are attached to the views it looks up.
        setOnBackListener();
        initView();
        setListeners();
        stopSlideDown();
        handleViewHeight();
        // The title is set only when it is non-empty. Otherwise the label keeps the text from the
        // layout.
        if (!AppUtils.isNullOrEmpty(getTitle()))
            lblTitle.setText(getTitle());
    }

    @Override
    public void onClick(@NonNull View v) {

        int id = v.getId();
        if (id == R.id.cancel_button) {
            dismiss();
        } else if (id == R.id.done_button) {
            // Amount input is normalized with the same precision used for formatting.
            // dialogCallback must have been set through setCallBack before Done is pressed.
            dialogCallback.onDataSelected(isAmountInput() ? AppUtils.normalizeAmount(keyboardView.getInputText(), precision) : keyboardView.getInputText(), true);
            dismiss();
        }
    }


    /**
     * Setter of {@link #isAmountInput} instance.
     *
     * @param isAmountInput boolean
     */
    public void setAmountInput(boolean isAmountInput) {
        this.isAmountInput = isAmountInput;
    }

    /**
     * Setter of {@link #dialogCallback} instance and {@link #callBack} instance.
     *
     * @param dialogCallback      BaseSelectorCallback
     * @param messageDialogCallBack DialogListener
     */
    public void setCallBack(BaseSelectorCallback dialogCallback, final DialogListener messageDialogCallBack) {
        // callBack is inherited, and it receives the message-dialog listener.
        this.callBack = messageDialogCallBack;
        this.dialogCallback = dialogCallback;
    }

    /**
     * Setter of {@link #currencyCode} instance.
     *
     * @param currencyCode String
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Setter of {@link #maxLength} instance.
     *
     * @param maxLength String
     */
    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Setter of {@link #precision} instance.
     *
     * @param precision int
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Setter of {@link #textToEdit} instance.
     *
     * @param textToEdit String
     */
    public void setTextToEdit(String textToEdit) {
        this.textToEdit = textToEdit;
    }

    /**
     * Setter of {@link #title} instance.
     *
     * @param title String
     */
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place when the base class's onCreate
        // runs.
        selectedTheme = ThemeType.SELECTOR_THEME_WHITE.getThemeTypes();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.dialog_amount_keyboard, container, false);
        return contentView;
    }
}
