/*
 * A text view that shows one of five configured states (neutral, dirty, special, off, on), each
 * drawn as text, an image or both, using a property map. Callers set the map with
 * setWidgetProperties and then call applyProperties. That method parses five-character flag
 * strings and comma-separated lists indexed by state slot (0 neutral, 1 dirty, 2 special, 3 off, 4
 * on), then shows the first enabled starting state. On each touch, the listener reads currentState
 * and uses that slot's click and action codes to toggle off and on, call the click listener,
 * notify the input widget interface or open a dialog. currentState and prevState are shared by all
 * state methods, and prevState lets the widget return to the last off or on state after neutral or
 * dirty.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.MultiStateActionType;
import com.i2c.mobile.base.enums.MultiStateClickType;
import com.i2c.mobile.base.enums.MultiStateWidgetTypes;
import com.i2c.mobile.base.enums.MultiStateWidgetViewTypes;
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener;
import com.i2c.mobile.base.listener.ToggleInputWidgetInterface;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * The Class MultiStatesWidget is a compound view with multiple states. Each
 * state could have icon, text or combination of both. Each state has an action
 * type i.e generate callback to the parent or open dialog that open viewcontroller
 */
public class MultiStatesWidget extends AppCompatTextView {

    /**
     * Splits the text-color, message and image lists; an entry's position in the list picks its
     * state slot.
     */
    private static final String VALUE_SEPARATOR = ",";
    private static final String ENABLED = "1";
    /**
     * Compared with each position of the enabled-states string; any other character leaves that
     * state disabled.
     */
    private static final char TRUE = '1';
    private static final String EMPTY_STRING = "";

    /**
     * Milliseconds the touched view stays disabled after a callback click, so repeated taps within
     * that window do not reach the listener again.
     */
    private static final int disableTimer = 1000;


    /**
     * Used for resource lookups and message fetches; the touch listener also casts it to
     * BaseActivity to show dialogs, so that path requires an activity of that type.
     */
    private final Context context;
    /**
     * Must be set through setWidgetProperties before applyProperties or isPropertyConfigured runs,
     * since both read it directly.
     */
    private Map<String, String> widgetProperties;

    //Values declaration
    private String[] textColorList;
    /**
     * Message keys, resolved through the config manager in modifyStateView.
     */
    private String[] messageIds;
    /**
     * Drawable names resolved with getIdentifier; applyProperties may grow this array to five
     * entries.
     */
    private String[] imageIds;
    /**
     * One single-character code per state slot; entries stay null until TOGGLE_CLICK_TYPE is
     * configured, and the touch listener calls equals on them.
     */
    private final String[] clickTypes = new String[5];
    private final String[] actionTypes = new String[5];

    /**
     * Holds a MultiStateWidgetTypes value or -1 before any state is shown; offState and onState
     * compare against it so they do not enter the state they are already in.
     */
    private int currentState;
    /**
     * Set only by offState and onState, so it keeps the last off or on state even while neutral or
     * dirty is showing.
     */
    private int prevState;

    /**
     * View-type codes compared with MultiStateWidgetViewTypes values; applyProperties parses each
     * from one digit.
     */
    private int neutralViewType;
    private int neutralSecondViewType;
    private int specialViewType;
    private int offViewType;
    private int onViewType;

    /**
     * One flag per state slot, parsed from TOGGLE_STATES; each stays false unless its position
     * holds '1'.
     */
    private boolean isNeutralStateEnabled;
    private boolean isDirtyStateEnabled;
    private boolean isSpecialStateEnabled;
    private boolean isOffStateEnabled;
    private boolean isOnStateEnabled;

    //Interface Object
    private MultiStateWidgetClickListener multiStateWidgetClickListener;
    private ToggleInputWidgetInterface inputWidgetInterface;


    public MultiStatesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Sentinel that matches no state, so the first offState or onState call is not skipped.
        currentState = -1;
    }


    /**
     * Returns null when the key is absent from the map.
     */
    private String getPropertyValue(String property) {
        return widgetProperties.get(property);
    }


    /**
     * A method to alter different properties of toggle widget
     */
    public void applyProperties() {

        // Installed on every call, replacing any earlier touch listener.
        setOnTouchListener(onTouchListener);
        String propertyValue;

        //Text Font
        if (isPropertyConfigured(PropertyId.TOGGLE_TEXT_FONT.getPropertyId())) {
            setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.TOGGLE_TEXT_FONT.getPropertyId())));
        }

        //Text Size
        if (isPropertyConfigured(PropertyId.TOGGLE_TEXT_SIZE.getPropertyId())) {
            this.setTextSize(AppUtils.spToPx(getPropertyValue(PropertyId.TOGGLE_TEXT_SIZE.getPropertyId()), context));
        }

        //State light-up
        if (isPropertyConfigured(PropertyId.TOGGLE_STATES.getPropertyId())) {
            // Five characters, one per slot in the order neutral, dirty, special, off, on; for
            // example "10011" enables neutral, off and on. The string needs at least five
            // characters.
            propertyValue = getPropertyValue(PropertyId.TOGGLE_STATES.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                isNeutralStateEnabled = (propertyValue.charAt(0) == TRUE);
                isDirtyStateEnabled = (propertyValue.charAt(1) == TRUE);
                isSpecialStateEnabled = (propertyValue.charAt(2) == TRUE);
                isOffStateEnabled = (propertyValue.charAt(3) == TRUE);
                isOnStateEnabled = (propertyValue.charAt(4) == TRUE);
            }
        }

        //Widget state type
        if (isPropertyConfigured(PropertyId.TOGGLE_STATES_TYPES.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_STATES_TYPES.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                // Each character is one decimal digit; for example "11122" gives neutral, dirty
                // and special type 1 and off and on type 2. A non-digit makes parseInt throw
                // NumberFormatException.
                neutralViewType = Integer.parseInt(propertyValue.charAt(0) + EMPTY_STRING);
                neutralSecondViewType = Integer.parseInt(propertyValue.charAt(1) + EMPTY_STRING);
                specialViewType = Integer.parseInt(propertyValue.charAt(2) + EMPTY_STRING);
                offViewType = Integer.parseInt(propertyValue.charAt(3) + EMPTY_STRING);
                onViewType = Integer.parseInt(propertyValue.charAt(4) + EMPTY_STRING);
            }
        }

        //Widget Text Color
        if (isPropertyConfigured(PropertyId.TOGGLE_TEXT_COLOR.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_TEXT_COLOR.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                // For example "#000000,#FF0000" gives two entries; Color.parseColor later needs
                // each entry used to be a valid color string.
                textColorList = (propertyValue.split(VALUE_SEPARATOR));
            }
        }

        //Text value
        if (isPropertyConfigured(PropertyId.TOGGLE_TEXT_VALUES.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_TEXT_VALUES.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                messageIds = propertyValue.split(VALUE_SEPARATOR);
            }
        }

        //Image value
        if (isPropertyConfigured(PropertyId.TOGGLE_IMAGES_VALUES.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_IMAGES_VALUES.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                imageIds = propertyValue.split(VALUE_SEPARATOR);
            }
        }

        //Click Type
        if (isPropertyConfigured(PropertyId.TOGGLE_CLICK_TYPE.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_CLICK_TYPE.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                // Each character is stored as a one-character string so it can be compared with
                // MultiStateClickType values through equals.
                clickTypes[0] = (propertyValue.charAt(0) + EMPTY_STRING);
                clickTypes[1] = (propertyValue.charAt(1) + EMPTY_STRING);
                clickTypes[2] = (propertyValue.charAt(2) + EMPTY_STRING);
                clickTypes[3] = (propertyValue.charAt(3) + EMPTY_STRING);
                clickTypes[4] = (propertyValue.charAt(4) + EMPTY_STRING);
            }
        }

        //Action Type
        if (isPropertyConfigured(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId())) {
            propertyValue = getPropertyValue(PropertyId.TOGGLE_ACTION_TYPE.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                actionTypes[0] = (propertyValue.charAt(0) + EMPTY_STRING);
                actionTypes[1] = (propertyValue.charAt(1) + EMPTY_STRING);
                actionTypes[2] = (propertyValue.charAt(2) + EMPTY_STRING);
                actionTypes[3] = (propertyValue.charAt(3) + EMPTY_STRING);
                actionTypes[4] = (propertyValue.charAt(4) + EMPTY_STRING);
            }
        }

        // When this app property equals "singleTap" (ignoring case), a special state that reveals
        // or masks text becomes an off and on pair switched by single taps.
        String tapType = AppUtils.getAppProperty2("eye_tgl_info_clk_type");
        if (!AppUtils.isNullOrEmpty(tapType) && "singleTap".equalsIgnoreCase(tapType)) {
            if (actionTypes != null && actionTypes.length == 5 && actionTypes[2] != null &&
                    (actionTypes[2].equals(MultiStateActionType.REVEAL_TEXT.getValue())
                            || actionTypes[2].equals(MultiStateActionType.TOGGLE_MASKING.getValue()))) {
                // Applies only when special is the sole enabled state among special, off and on.
                // Special is then turned off, and off and on take over as image-only single-click
                // states with the special slot's action.
                if (isSpecialStateEnabled && !isOffStateEnabled && !isOnStateEnabled) {
                    isSpecialStateEnabled = false;
                    isOffStateEnabled = true;
                    isOnStateEnabled = true;
                    offViewType = MultiStateWidgetViewTypes.IMAGE_ONLY.getValue();
                    onViewType = MultiStateWidgetViewTypes.IMAGE_ONLY.getValue();
                    clickTypes[3] = MultiStateClickType.SINGLE_CLICK.getValue();
                    clickTypes[4] = MultiStateClickType.SINGLE_CLICK.getValue();
                    actionTypes[3] = actionTypes[2];
                    actionTypes[4] = actionTypes[2];
                    // imageIds must be non-null here. With fewer than five names the entries are
                    // copied into a five-slot array whose extra slots start null; for example,
                    // three names leave slots 3 and 4 null until filled below.
                    if (imageIds.length < 5) {
                        String[] grownImageIds = new String[5];
                        System.arraycopy(imageIds, 0, grownImageIds, 0, imageIds.length);
                        imageIds = grownImageIds;
                    }
                    // Off shows the special image; on keeps its own image if one was given,
                    // otherwise "ic_hide".
                    imageIds[3] = imageIds[2];
                    if (AppUtils.isNullOrEmpty(imageIds[4]))
                        imageIds[4] = "ic_hide";
                }
            }
        }

        //Widget State Setting Logic
        if (isNeutralStateEnabled) {
            // Neutral takes precedence over special, and special over off. If none of the three is
            // enabled, nothing is drawn and currentState stays as it was.
            neutralState();
        } else if (isSpecialStateEnabled) {
            specialState();
        } else if (isOffStateEnabled) {
            offState();
        }
    }


    /**
     * A method to alter view for dirty state
     */
    public void dirtyState() {
        // Shows the slot 1 entries; the lists used by the configured view type need an index 1.
        // Nothing happens when dirty is disabled, and prevState is left unchanged.
        if (isDirtyStateEnabled) {
            currentState = MultiStateWidgetTypes.DIRTY_STATE.getValue();
            if (this.neutralSecondViewType == MultiStateWidgetViewTypes.IMAGE_ONLY.getValue()) {
                modifyStateView(null, imageIds[1], null);
            } else if (this.neutralSecondViewType == MultiStateWidgetViewTypes.IMAGE_TEXT_BOTH.getValue()) {
                modifyStateView(messageIds[1], imageIds[1], textColorList[1]);
            } else if (this.neutralSecondViewType == MultiStateWidgetViewTypes.TEXT_ONLY.getValue()) {
                modifyStateView(messageIds[1], null, textColorList[1]);
            }
        }
    }

    /**
     * A method to get current state
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * A method to get widget properties
     *
     * @return Map which contains properties id and their corresponding values.
     */
    public Map<String, String> getWidgetProperties() {
        return widgetProperties;
    }

    /**
     * A method to get on state selected
     *
     * @return boolean indicating if previous state of toggle input field is pressed
     */
    public boolean isOnStateActive() {
        // True when onState was the last of offState and onState to run, even if neutral or dirty
        // is showing now.
        return (prevState == MultiStateWidgetTypes.ON_STATE.getValue());
    }


    /**
     * A method to get property is configured
     *
     * @return boolean indicating if user input field configured for any specific property
     */
    public boolean isPropertyConfigured(String property) {
        // Treats both a missing key and an empty value as not configured.
        return !AppUtils.isNullOrEmpty(widgetProperties.get(property));
    }


    /**
     * A method to modify state views
     */
    public void modifyStateView(String text, String imageName, String color) {
        // Color is applied only when one is given, so a null color keeps the previous text color.
        if (!AppUtils.isNullOrEmpty(color)) {
            this.setTextColor(Color.parseColor(color));
        }
        if (!AppUtils.isNullOrEmpty(text)) {
            // In right-to-left locales, LocaleConstants.RTL_MARK is appended after the message
            // text.
            if (AppManager.getCacheManager().getLocaleRTL())
                this.setText(AppManager.getConfigManager().getMessages(context, text) + LocaleConstants.RTL_MARK);
            else
                this.setText(AppManager.getConfigManager().getMessages(context, text));
            // Single-line mode is set only when text is shown.
            this.setSingleLine(true);
        } else {
            this.setText(EMPTY_STRING);
        }

        if (!AppUtils.isNullOrEmpty(imageName)) {

            // The image becomes "ic_back_arrow_grey" only when no message list is configured, the
            // locale is right-to-left and REVERSE_IMG_FOR_RTL equals "1".
            boolean changeImage = (messageIds == null && AppManager.getCacheManager().getLocaleRTL() &&
                    isPropertyConfigured(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId()) && ENABLED.equals(getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId())));
            if (changeImage) {
                imageName = "ic_back_arrow_grey";
            }

            // getIdentifier returns 0 when the app package has no drawable with that name.
            int imageResourceId = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            int imageHeight = 0;
            // Uses the configured percentage height when there is one. Otherwise it uses the text
            // size, raised by 60% for "ic_hide" and "ic_view"; with a 40 px text size those icons
            // get 24 + 40 = 64 px and other images 40 px.
            if (isPropertyConfigured(PropertyId.TOGGLE_IMAGE_HEIGHT.getPropertyId())) {
                imageHeight = AppUtils.percentHeight(getPropertyValue(PropertyId.TOGGLE_IMAGE_HEIGHT.getPropertyId()), context);
            } else {
                if ("ic_hide".equalsIgnoreCase(imageName) || "ic_view".equalsIgnoreCase(imageName)) {
                    imageHeight = (int) (getTextSize() * 0.60);
                }
                imageHeight = imageHeight + ((int) getTextSize());
            }

            // The image goes only in the start (left) drawable slot; passing all nulls clears
            // every compound drawable.
            this.setCompoundDrawablesWithIntrinsicBounds(
                    AppUtils.getScaledDrawable(context, imageResourceId, imageHeight),
                    null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }


    /**
     * A method to alter view for neutral state
     */
    public void neutralState() {
        // Drawing requires a non-empty imageIds even for the text-only type; without it
        // currentState still becomes neutral but the view is not redrawn.
        if (isNeutralStateEnabled) {
            currentState = MultiStateWidgetTypes.NEUTRAL_STATE.getValue();
            if (imageIds != null && imageIds.length > 0) {
                if (this.neutralViewType == MultiStateWidgetViewTypes.IMAGE_ONLY.getValue()) {
                    modifyStateView(null, imageIds[0], null);
                } else if (this.neutralViewType == MultiStateWidgetViewTypes.IMAGE_TEXT_BOTH.getValue()) {
                    modifyStateView(messageIds[0], imageIds[0], textColorList[0]);
                } else if (this.neutralViewType == MultiStateWidgetViewTypes.TEXT_ONLY.getValue()) {
                    modifyStateView(messageIds[0], null, textColorList[0]);
                }
            }
        }
    }


    /**
     * A method to alter view for off state
     */
    public void offState() {
        // Skipped when the widget is already off, so repeated calls neither redraw nor notify the
        // input widget twice. An unknown view type clears both text and image.
        if (isOffStateEnabled && currentState != MultiStateWidgetTypes.OFF_STATE.getValue()) {
            prevState = MultiStateWidgetTypes.OFF_STATE.getValue();
            currentState = MultiStateWidgetTypes.OFF_STATE.getValue();

            if (offViewType == MultiStateWidgetViewTypes.IMAGE_ONLY.getValue()) {
                modifyStateView(null, imageIds[3], null);
            } else if (offViewType == MultiStateWidgetViewTypes.IMAGE_TEXT_BOTH.getValue()) {
                modifyStateView(messageIds[3], imageIds[3], textColorList[3]);
            } else if (offViewType == MultiStateWidgetViewTypes.TEXT_ONLY.getValue()) {
                modifyStateView(messageIds[3], null, textColorList[3]);
            } else {
                modifyStateView(null, null, null);
            }
            // The input widget is notified after the view has been redrawn.
            if (inputWidgetInterface != null) {
                inputWidgetInterface.offState();
            }
        }
    }

    /**
     * A method to alter views for on state
     */
    public void onState() {
        // Mirrors offState using slot 4, but an unknown view type leaves the previous content on
        // screen.
        if (isOnStateEnabled && currentState != MultiStateWidgetTypes.ON_STATE.getValue()) {
            prevState = MultiStateWidgetTypes.ON_STATE.getValue();
            currentState = MultiStateWidgetTypes.ON_STATE.getValue();
            if (onViewType == MultiStateWidgetViewTypes.IMAGE_ONLY.getValue()) {
                modifyStateView(null, imageIds[4], null);
            } else if (onViewType == MultiStateWidgetViewTypes.IMAGE_TEXT_BOTH.getValue()) {
                modifyStateView(messageIds[4], imageIds[4], textColorList[4]);
            } else if (onViewType == MultiStateWidgetViewTypes.TEXT_ONLY.getValue()) {
                modifyStateView(messageIds[4], null, textColorList[4]);
            }
            if (inputWidgetInterface != null) {
                inputWidgetInterface.onState();
            }
        }
    }

    /**
     * A method to set input widget interface
     */
    public void setInputWidgetInterface(ToggleInputWidgetInterface inputWidgetInterface) {
        this.inputWidgetInterface = inputWidgetInterface;
    }

    /**
     * A method to set multistate widget click listener
     *
     * @param multiStateWidgetClickListener : interface listener
     */
    public void setMultiStateWidgetClickListener(MultiStateWidgetClickListener multiStateWidgetClickListener) {
        this.multiStateWidgetClickListener = multiStateWidgetClickListener;
    }

    /**
     * A method to set widget properties
     *
     * @param widgetProperties: Widget Properties
     */
    public void setWidgetProperties(Map<String, String> widgetProperties) {
        this.widgetProperties = widgetProperties;
    }


    /**
     * A method to alter views for special state
     */
    public void specialState() {
        if (this.isSpecialStateEnabled) {
            currentState = MultiStateWidgetTypes.SPECIAL_STATE.getValue();
            // Each branch checks the needed list has more than two entries before indexing slot 2;
            // textColorList is indexed without such a check.
            if (specialViewType == MultiStateWidgetViewTypes.IMAGE_ONLY.getValue() && imageIds.length > 2) {
                modifyStateView(null, imageIds[2], null);
            } else if (specialViewType == MultiStateWidgetViewTypes.IMAGE_TEXT_BOTH.getValue() && imageIds.length > 2 && messageIds.length > 2) {
                modifyStateView(messageIds[2], imageIds[2], textColorList[2]);
            } else if (specialViewType == MultiStateWidgetViewTypes.TEXT_ONLY.getValue() && messageIds.length > 2) {
                modifyStateView(messageIds[2], null, textColorList[2]);
            }
        }
    }

    /**
     * A method to switch between off and on state
     *
     * @param neutralState : switch to neutral state flag
     */
    public void switchBetweenNeutralAndOnOff(boolean neutralState) {
        // With false, special wins if enabled. Otherwise the widget returns to prevState only from
        // neutral or dirty; for example, prevState OFF with currentState DIRTY calls offState, and
        // any other pair leaves the state unchanged.
        if (neutralState) {
            neutralState();
        } else {
            if (isSpecialStateEnabled)
                specialState();
            else {
                if (prevState == MultiStateWidgetTypes.OFF_STATE.getValue() && (currentState == MultiStateWidgetTypes.NEUTRAL_STATE.getValue() || currentState == MultiStateWidgetTypes.DIRTY_STATE.getValue())) {
                    offState();
                } else if (prevState == MultiStateWidgetTypes.ON_STATE.getValue() && (currentState == MultiStateWidgetTypes.NEUTRAL_STATE.getValue() || currentState == MultiStateWidgetTypes.DIRTY_STATE.getValue())) {
                    onState();
                }
            }
        }
    }

    /**
     * A method to toggle widget between on off states
     */
    public void toggleStates() {
        // Any state other than off, including neutral, dirty or the -1 sentinel, goes to off.
        if (this.currentState == (MultiStateWidgetTypes.OFF_STATE.getValue())) {
            onState();
        } else {
            offState();
        }
    }


    /**
     * A method to set view on different states
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            // All touch handling depends on the input widget interface; without it, events are
            // still consumed but ignored.
            if (inputWidgetInterface != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, the action depends on the current state, using that state's slot
                    // in clickTypes and actionTypes.
                    if (currentState == MultiStateWidgetTypes.NEUTRAL_STATE.getValue()) {
                        if (clickTypes[0].equals(MultiStateClickType.SINGLE_CLICK.getValue())) {
                            if (actionTypes[0].equals(MultiStateActionType.CALL_BACK.getValue())) {
                                if (multiStateWidgetClickListener != null) {
                                    // The view is disabled before the callback and enabled again
                                    // after disableTimer, through a Handler on the current
                                    // thread's looper.
                                    view.setEnabled(false);
                                    multiStateWidgetClickListener.onNeutralStateClick();

                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setEnabled(true);
                                        }
                                    }, disableTimer);
                                }
                            } else if (actionTypes[0].equals(MultiStateActionType.OPEN_VC.getValue())) {
                                // The dialog target comes from TOGGLE_TARGET_VC_ID, and the
                                // context must be a BaseActivity for the cast.
                                GenericInfoDialog dialog = new GenericInfoDialog(context, getPropertyValue(PropertyId.TOGGLE_TARGET_VC_ID.getPropertyId()), (BaseActivity) context);
                                ((BaseActivity) context).showBlurredDialog(dialog);
                            }
                        }
                    } else if (currentState == MultiStateWidgetTypes.DIRTY_STATE.getValue()) {
                        if (clickTypes[1].equals(MultiStateClickType.SINGLE_CLICK.getValue())) {
                            if (actionTypes[1].equals(MultiStateActionType.CALL_BACK.getValue())) {
                                if (multiStateWidgetClickListener != null) {
                                    view.setEnabled(false);
                                    // A dirty-state callback reports through the same
                                    // onNeutralStateClick method as neutral.
                                    multiStateWidgetClickListener.onNeutralStateClick();
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setEnabled(true);
                                        }
                                    }, disableTimer);
                                }
                            }
                        }
                    } else if (currentState == MultiStateWidgetTypes.ON_STATE.getValue()) {
                        if (clickTypes[4].equals(MultiStateClickType.SINGLE_CLICK.getValue())) {
                            // toggleStates runs before the callback, so the reported flag is the
                            // new state; a tap while on moves to off and reports
                            // onToggleState(false).
                            toggleStates();
                            if (actionTypes[4].equals(MultiStateActionType.CALL_BACK.getValue())) {
                                if (multiStateWidgetClickListener != null) {
                                    multiStateWidgetClickListener.onToggleState(currentState == MultiStateWidgetTypes.ON_STATE.getValue());
                                }
                            } else if ((actionTypes[4].equals(MultiStateActionType.REVEAL_TEXT.getValue()) || actionTypes[4].equals(MultiStateActionType.TOGGLE_MASKING.getValue())) && inputWidgetInterface != null) {
                                // Tapping while on moves to off and reports released, while
                                // tapping while off (below) moves to on and reports pressed.
                                inputWidgetInterface.released(actionTypes[4]);
                            }
                        }
                    } else if (currentState == MultiStateWidgetTypes.OFF_STATE.getValue()) {
                        if (clickTypes[3].equals(MultiStateClickType.SINGLE_CLICK.getValue())) {
                            toggleStates();
                            if (actionTypes[3].equals(MultiStateActionType.CALL_BACK.getValue())) {
                                if (multiStateWidgetClickListener != null) {
                                    multiStateWidgetClickListener.onToggleState(currentState == MultiStateWidgetTypes.ON_STATE.getValue());
                                }
                            } else if ((actionTypes[3].equals(MultiStateActionType.REVEAL_TEXT.getValue()) || actionTypes[3].equals(MultiStateActionType.TOGGLE_MASKING.getValue())) && inputWidgetInterface != null) {
                                inputWidgetInterface.pressed(actionTypes[3]);
                            }
                        }
                    } else if (currentState == MultiStateWidgetTypes.SPECIAL_STATE.getValue()) {
                        // With touch-and-hold, ACTION_DOWN reports pressed and ACTION_UP reports
                        // released, so the action lasts only while the finger stays down.
                        if (clickTypes[2].equals(MultiStateClickType.TOUCH_AND_HOLD.getValue())) {
                            if ((actionTypes[2].equals(MultiStateActionType.REVEAL_TEXT.getValue()) || actionTypes[2].equals(MultiStateActionType.TOGGLE_MASKING.getValue())) && inputWidgetInterface != null) {
                                inputWidgetInterface.released(actionTypes[2]);
                            }
                        } else if (clickTypes[2].equals(MultiStateClickType.SINGLE_CLICK.getValue())) {
                            if (actionTypes[2].equals(MultiStateActionType.OPEN_VC.getValue())) {
                                GenericInfoDialog dialog = new GenericInfoDialog(context, getPropertyValue(PropertyId.TOGGLE_TARGET_VC_ID.getPropertyId()), (BaseActivity) context);
                                ((BaseActivity) context).showBlurredDialog(dialog);
                            } else if (actionTypes[2].equals(MultiStateActionType.CALL_BACK.getValue())) {
                                if (multiStateWidgetClickListener != null) {
                                    view.setEnabled(false);
                                    multiStateWidgetClickListener.onNeutralStateClick();
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setEnabled(true);
                                        }
                                    }, disableTimer);
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only special with touch-and-hold reacts to the press; every other state
                    // waits for the release.
                    if (currentState == MultiStateWidgetTypes.SPECIAL_STATE.getValue() && clickTypes[2].equals(MultiStateClickType.TOUCH_AND_HOLD.getValue())) {
                        if ((actionTypes[2].equals(MultiStateActionType.REVEAL_TEXT.getValue()) || actionTypes[2].equalsIgnoreCase(MultiStateActionType.TOGGLE_MASKING.getValue())) && inputWidgetInterface != null) {
                            inputWidgetInterface.pressed(actionTypes[2]);
                        }
                    }
                }
            }
            // Returning true consumes every event, including moves and cancels, whether or not
            // anything was done.
            return true;
        }
    };

    /**
     * A method to set text of the widget
     *
     * @param textKey     : Key of the text wished to be replaced
     * @param imgResource : Image resource of the image wished to be replaced
     * @param color       : Color of the key text
     */
    public void modifyStateView(String textKey, int imgResource, String color) {

        // Unlike the name-based overload, this version adds no right-to-left mark, does not set
        // single-line mode, never swaps or enlarges the image and takes a resource id directly.
        if (!AppUtils.isNullOrEmpty(color)) {
            this.setTextColor(Color.parseColor(color));
        }

        if (!AppUtils.isNullOrEmpty(textKey)) {
            this.setText(AppManager.getConfigManager().getMessages(context, textKey));
        } else {
            this.setText(EMPTY_STRING);
        }

        // A resource id of 0 means no image, and any existing compound drawables are cleared.
        if (imgResource != 0) {

            int imageHeight;
            if (isPropertyConfigured(PropertyId.TOGGLE_IMAGE_HEIGHT.getPropertyId())) {
                imageHeight = AppUtils.percentHeight(getPropertyValue(PropertyId.TOGGLE_IMAGE_HEIGHT.getPropertyId()), context);
            } else {
                imageHeight = (int) getTextSize();
            }

            this.setCompoundDrawablesWithIntrinsicBounds(
                    AppUtils.getScaledDrawable(context, imgResource, imageHeight),
                    null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
