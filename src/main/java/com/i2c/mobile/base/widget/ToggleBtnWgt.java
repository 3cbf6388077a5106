/*
 * Wraps a Switch with a label shown either as plain text or, for the HTML field type, as HTML in a
 * WebView, with styling and values taken from widget properties. validateProperties resolves the
 * track and thumb colors, falling back to color resources, and builds the thumb tint list. getView
 * inflates the layout and applies those colors, so they only take effect if validateProperties has
 * run first. applyProperties then sets fonts, the on and off texts, read-only state and the value
 * format. Every check change passes through one listener that recolors the track, records the
 * state and notifies the other objects. getSelectedValue turns the recorded state into text.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.FieldType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class ToggleBtnWgt extends AbstractWidget {

    private Switch toggleSwitch;
    private TextView toggleLabel;
    private WebView toggleHtmlTxt;
    /**
     * Colors resolved in validateProperties from properties or color resources; getView, setColor
     * and the tint lists read them.
     */
    private int trackColor;
    private int trackColorActive;
    private String offText;
    private String onText;
    private int thumbColor;
    private int thumbColorActive;
    /**
     * Copy of the switch state that the change listener keeps up to date; isChecked and
     * getSelectedValue read it instead of the Switch.
     */
    private boolean checked = false;
    private ColorStateList thumbStates;
    private Callback callback;
    /**
     * Chooses the text getSelectedValue returns; applyProperties sets it to "true/false" when the
     * property is absent.
     */
    private String serverValueFormat;
    private static final String TGL_FORMAT_Y_N = "Y/N";
    private static final String TGL_FORMAT_TRUE_FALSE = "true/false";
    private String fieldType;
    private SwitchStateChangeListener stateChangeListener;
    /**
     * When true, the change listener swaps the label between the on and off texts.
     */
    private boolean isTextChangeable = false;

    /**
     * Parameterized constructor to initialize.
     *
     * @param context          context object
     * @param properties       list of property objects
     * @param parentFragment   fragment object to which it is to be added
     */
    public ToggleBtnWgt(Context context, Map<String, String> properties,
                        BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * Checks whether the given field type is the HTML field type.
     */
    private boolean isHtmlFieldType(String fieldType) {
        // Compares from the constant side, so a null field type simply counts as not HTML.
        return FieldType.Html.name().equals(fieldType);
    }

    /**
     * Sets the track color of the switch when it is checked and unchecked.
     *
     * @param checked check state of the switch view
     */
    private void setColor(boolean checked) {
        if (checked) {
            // SRC_IN replaces the track drawable's colors with the chosen one while keeping its
            // shape.
            toggleSwitch.getTrackDrawable().setColorFilter(trackColorActive, PorterDuff.Mode.SRC_IN);
        } else {
            toggleSwitch.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Apply any style or setting on the view. This method will be called after
     * creation of the view.
     */
    @Override
    public void applyProperties() {
        super.applyProperties();
        // Read-only only blocks clicks and focus; the switch stays enabled, so it looks the same
        // and setState can still change it.
        if (isPropertyConfigured(PropertyId.IS_READ_ONLY.getPropertyId()) &&
                getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId()).equalsIgnoreCase("1")) {
            toggleSwitch.setClickable(false);
            toggleSwitch.setFocusable(false);
        }
        fieldType = getPropertyValue(PropertyId.FIELD_TYPE.getPropertyId());
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            toggleLabel.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            toggleLabel.setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            toggleLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
        // Any configured non-null format is accepted; getSelectedValue maps formats it does not
        // recognise to "1"/"0".
        if (isPropertyConfigured(PropertyId.SERVER_VALUE_FORMAT.getPropertyId())
                && getPropertyValue(PropertyId.SERVER_VALUE_FORMAT.getPropertyId()) != null) {
            serverValueFormat = getPropertyValue(PropertyId.SERVER_VALUE_FORMAT.getPropertyId());
        } else {
            serverValueFormat = TGL_FORMAT_TRUE_FALSE;
        }
        // Re-reads the on and off texts that validateProperties already set, with the same
        // empty-string fallback.
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.TOGGLE_ON_TEXT.getPropertyId())))) {
            onText = getPropertyValue(PropertyId.TOGGLE_ON_TEXT.getPropertyId());
        } else {
            onText = "";
        }
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.TOGGLE_OFF_TEXT.getPropertyId())))) {
            offText = getPropertyValue(PropertyId.TOGGLE_OFF_TEXT.getPropertyId());
        } else {
            offText = "";
        }
        // The off text is shown at first, whatever the switch's current state.
        if (!(AppUtils.isNullOrEmpty(offText))) {
            if (!(AppUtils.isNullOrEmpty(fieldType)) && isHtmlFieldType(fieldType)) {
                toggleHtmlTxt.loadData(offText, "text/html", "UTF-8");
            } else {
                toggleLabel.setText(offText);
            }
        }
        // Both views are hidden when neither text is set; otherwise only the view matching the
        // field type is shown. A null field type selects the plain label.
        if (AppUtils.isNullOrEmpty(offText) && AppUtils.isNullOrEmpty(onText)) {
            toggleLabel.setVisibility(View.GONE);
            toggleHtmlTxt.setVisibility(View.GONE);
        } else if (!isHtmlFieldType(fieldType)) {
            toggleLabel.setVisibility(View.VISIBLE);
            toggleHtmlTxt.setVisibility(View.GONE);
        } else {
            toggleHtmlTxt.setVisibility(View.VISIBLE);
            toggleLabel.setVisibility(View.GONE);
        }
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()))) {
            toggleSwitch.setContentDescription(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
        }
    }

    /**
     * This method will be invoked on toggle button click to change the label
     * Text as per the toggle button states.
     *
     * @param isChecked flag which becomes true when toggle button selected from
     *                  user and initialized false for unselect toggle button.
     */

    public void changeToggleLabelText(boolean isChecked) {
        // Writes into the same view applyProperties made visible; an empty text clears the label.
        boolean isHtml = isHtmlFieldType(fieldType);
        if (isChecked) {
            if (isHtml) {
                toggleHtmlTxt.loadData(onText, "text/html", "UTF-8");
            } else {
                toggleLabel.setText(onText);
            }
        } else {
            if (isHtml) {
                toggleHtmlTxt.loadData(offText, "text/html", "UTF-8");
            } else {
                toggleLabel.setText(offText);
            }
        }
    }

    /**
     * This method will be used to check toggle button status.
     *
     * @return true if the switch view is checked, false otherwise
     */

    public boolean checkToggleStatus() {
        // Reads the Switch itself, while isChecked returns the cached field; the two agree once
        // the change listener has run.
        return toggleSwitch.isChecked();
    }

    /**
     * @return value according to the tag server_value_format
     */
    public String getSelectedValue() {
        // The format match ignores case, so "y/n" also gives "Y"/"N"; any other format yields "1"
        // or "0".
        if (TGL_FORMAT_Y_N.equalsIgnoreCase(serverValueFormat)) {
            return isChecked() ? "Y" : "N";
        } else if (TGL_FORMAT_TRUE_FALSE.equalsIgnoreCase(serverValueFormat)) {
            return isChecked() ? "true" : "false";
        } else {
            return isChecked() ? "1" : "0";
        }
    }

    /**
     * Getter method to fetch the layout to be inflated on the parent layout.
     *
     * @return view for the button widget
     */
    @Override
    protected View getView() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toggle_btn_wgt, null, false);
        toggleSwitch = layout.findViewById(R.id.toggleSwitch);
        toggleLabel = layout.findViewById(R.id.toggleTxt);
        toggleHtmlTxt = layout.findViewById(R.id.toggleHtmlTxt);
        // this will be the default switch UI
        toggleSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.bg_on_switch));
        // The Switch thumb-tint setter needs API 23, so older versions tint the thumb drawable
        // directly with the same list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toggleSwitch.setThumbTintList(thumbStates);
        } else {
            toggleSwitch.getThumbDrawable().setTintList(thumbStates);
        }
        // Colors the track to match whatever checked state the inflated layout starts with.
        if (toggleSwitch.isChecked()) {
            // set the track color when it is checked so thumb should get color from the tint list
            toggleSwitch.getTrackDrawable().setColorFilter(trackColorActive, PorterDuff.Mode.SRC_IN);
        } else {
            toggleSwitch.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.SRC_IN);
        }
        // Runs for user taps and for setChecked calls that change the state. Order: recolor the
        // track, store the state, optionally change the label, then notify the state listener, the
        // parent fragment's button check and the Callback. So by the time anyone is notified,
        // isChecked already reflects the new state.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                setColor(checked);
                ToggleBtnWgt.this.checked = checked;
                if (isTextChangeable) {
                    changeToggleLabelText(checked);
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onSwitchStateChanged(checked);
                }
                if (parentFragment != null) {
                    parentFragment.chkButtonWidgetsState();
                }
                if (callback != null) {
                    callback.toggleStatus(ToggleBtnWgt.this.checked);
                }
            }
        });
        return layout;
    }

    /**
     * Initializes the color state list for the thumb of the switch view
     */
    public void initColorStateList() {
        // A ColorStateList uses the first state that matches, so a disabled thumb is blue even
        // when checked. Otherwise checked uses the active color and the empty set catches
        // everything else.
        int[][] stateList = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colList = new int[]{
                Color.BLUE,
                thumbColorActive,
                thumbColor
        };
        thumbStates = new ColorStateList(stateList, colList);
    }

    /**
     * @return true if toggle switch checked, false otherwise
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the accessibility data for android accessibility services native screen readers like the Talkback for android
     */
    @Override
    public void setAccessibilityData() {
        super.setAccessibilityData();
        setCustomResName(toggleSwitch, "ToggleButton:" + vcId + widgetId);
        if (isPropertyConfigured(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId())) {
            adjustTouchTarget(toggleSwitch, getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
        }
    }

    /**
     * True sets the switch to half opacity; false sets its alpha to 0, which is fully transparent.
     */
    public void setAlpha(boolean value) {
        if (value) {
            toggleSwitch.setAlpha(.5f);
        } else {
            toggleSwitch.setAlpha(0);
        }
    }

    /**
     * Callback for changes in toggle state
     *
     * @param callback callback object
     */
    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    public void setContentDescription(String contentDescription) {
        toggleSwitch.setContentDescription(contentDescription);
    }

    /**
     * Track color and label are updated directly because setChecked only triggers the change
     * listener when the state actually changes. The label is updated whether or not
     * isTextChangeable is set.
     */
    public void setState(boolean isChecked) {
        setColor(isChecked);
        toggleSwitch.setChecked(isChecked);
        if (toggleLabel != null) {
            changeToggleLabelText(isChecked);
        }
    }

    /**
     * Set the custom listener notified when the switch state changes.
     */

    public void setStateChangeListener(SwitchStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Rebuilds the tint so a disabled thumb keeps the color of its current state: the active color
     * if checked, the normal color if not. It also replaces the blue disabled color from
     * initColorStateList.
     */
    public void setToggleBtnEnable(boolean setEnable) {
        if (isChecked()) {
            thumbStates = new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            }, new int[]{
                    thumbColorActive,
                    thumbColorActive,
                    thumbColor,
            });
        } else {
            thumbStates = new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            }, new int[]{
                    thumbColor,
                    thumbColorActive,
                    thumbColor,
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toggleSwitch.setThumbTintList(thumbStates);
        } else {
            toggleSwitch.getThumbDrawable().setTintList(thumbStates);
        }
        toggleSwitch.setEnabled(setEnable);
    }


    /**
     * Validations Applied on input widget views.
     */
    public boolean validate() {
        if (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * This method does initial settings before applying properties.
     */
    @Override
    protected void validateProperties() {
        // Colors parse with Color.parseColor, which throws on malformed strings; empty or missing
        // values fall back to the resource defaults.
        super.validateProperties();

        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.TRACK_COLOR.getPropertyId())))) {
            trackColor = Color.parseColor(getPropertyValue(PropertyId.TRACK_COLOR.getPropertyId()));
        } else {
            trackColor = ContextCompat.getColor(context, R.color.default_track_color);
        }
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId())))) {
            trackColorActive = Color.parseColor(getPropertyValue(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId()));
        } else {
            trackColorActive = ContextCompat.getColor(context, R.color.default_track_color_active);
        }
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.THUMB_COLOR_ACTIVE.getPropertyId())))) {
            thumbColorActive = Color.parseColor(getPropertyValue(PropertyId.THUMB_COLOR_ACTIVE.getPropertyId()));
        } else {
            thumbColorActive = ContextCompat.getColor(context, R.color.default_thumb_color_active);
        }
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.THUMB_COLOR.getPropertyId())))) {
            thumbColor = Color.parseColor(getPropertyValue(PropertyId.THUMB_COLOR.getPropertyId()));
        } else {
            thumbColor = ContextCompat.getColor(context, R.color.default_thumb_color);
        }
        // Has to follow the thumb color assignments above, because the tint list copies their
        // current values.
        initColorStateList();
        if (!AppUtils.isNullOrEmpty((getPropertyValue(PropertyId.TOGGLE_ON_TEXT.getPropertyId())))) {
            onText = getPropertyValue(PropertyId.TOGGLE_ON_TEXT.getPropertyId());
        } else {
            onText = "";
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TOGGLE_OFF_TEXT.getPropertyId()))) {
            offText = getPropertyValue(PropertyId.TOGGLE_OFF_TEXT.getPropertyId());
        } else {
            offText = "";
        }

        //Below condition is used to change toggle-text according to the toggle states
        if (isPropertyConfigured(PropertyId.IS_TEXT_CHANGEABLE.getPropertyId())
                && "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_TEXT_CHANGEABLE.getPropertyId()))) {
            isTextChangeable = true;
        }
    }

    /***
     *  Call Back Listener
     */
    public interface Callback {
        /**
         * Receives the newly recorded state after every check change.
         */
        void toggleStatus(boolean isToggleOn);
    }

}
