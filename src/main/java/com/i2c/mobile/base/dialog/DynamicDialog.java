/*
 * Base for dialogs whose content is built at runtime from widget properties stored under a
 * view-controller id. The constructor inflates the subclass layout and makes the window full
 * screen with a transparent background. onCreate then loads the properties and the sorted widget
 * data on a background thread and posts the view work to the main thread: it applies the
 * properties to the inflated tree, adds one BaseWidgetView per data entry under R.id.llMain,
 * collects mandatory inputs and the buttons that depend on them, and calls the subclass hook
 * updateUI. Button clicks and label creation are sent to DialogCallback when the subclass
 * implements it, and dismiss reports mandatory input text before playing a shrink animation.
 */
package com.i2c.mobile.base.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.animation.AnimationListener;
import com.i2c.mobile.animation.Animator;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.DynamicHelper;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DynamicDialog extends Dialog {

    /**
     * Message id looked up in the database on the background thread; the text it returns becomes
     * the dialog title.
     */
    private static final String message_DIALOG = "13035";
    protected DialogListener dialogListener = null;
    protected ViewGroup dynamicFormLayout;
    /**
     * Result of DynamicHelper.getSortedDynamicDataForVC, keyed by widget identifier; each entry
     * becomes one BaseWidgetView in setManualDataFL.
     */
    protected Map<String, Map<String, String>> dynamicData;
    /**
     * Read on the background thread and used on the main thread after the post; it stays null when
     * both VC_ID and getVcId() are empty.
     */
    protected Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Visible input widgets whose IS_MANDATORY value is 1; filled by assignWidgetPropertiesM and
     * read by the text-change listener and by dismiss.
     */
    protected List<AbstractInputWidget> mandatoryInputFieldsList = new ArrayList<>();
    /**
     * Visible buttons with CHECK_MANDATORY_FIELDS set to 1; they are enabled only while every
     * entry in mandatoryInputFieldsList has text.
     */
    protected List<ButtonWidget> mandatoryInputFieldsCheckButtonList = new ArrayList<>();
    public View dialogView;
    protected Context context;
    /**
     * Optional id from the caller; when non-empty it takes precedence over getVcId() both for
     * loading properties and in button click callbacks.
     */
    private String VC_ID;
    protected DialogTextEditorCallback textEditorCallback;
    /**
     * Stops dismiss from running twice, for example when cancel calls dismiss while the close
     * animation is still playing; show resets it.
     */
    private boolean isDismissing = false;
    /**
     * Recomputes the gated buttons after any mandatory input changes. With inputs A filled and B
     * empty, the scan stops at B and every gated button is disabled; once B is filled, all of them
     * are enabled. setManualDataFL also calls it once so the starting state is correct.
     */
    MandatoryInputWidgetListener mandatoryFieldsTextChangelistener = new MandatoryInputWidgetListener() {
        @Override
        public void onTextChange() {

            if (mandatoryInputFieldsList == null) {
                return;
            }

            boolean isAllFilled = true;
            for (AbstractInputWidget inputWidget : mandatoryInputFieldsList) {
                String text = inputWidget.getText();
                if (AppUtils.isNullOrEmpty(text)) {
                    isAllFilled = false;
                    break;
                }
            }
            if (isAllFilled) {
                for (ButtonWidget button : mandatoryInputFieldsCheckButtonList) {
                    button.setEnable(true);
                }
            } else {
                for (ButtonWidget button : mandatoryInputFieldsCheckButtonList) {
                    button.setEnable(false);
                }
            }
        }
    };

    /**
     * Inflation happens in the constructor, before onCreate, so dialogView already exists when
     * initialize later walks it.
     */
    public DynamicDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        inflateView();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT
            ));
            // MATCH_PARENT on both axes makes the window cover the screen, and the transparent
            // window background leaves all visible drawing to the inflated layout.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public DynamicDialog(@NonNull Context context, String VC_ID) {
        super(context);
        this.context = context;
        this.VC_ID = VC_ID;
        inflateView();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT
            ));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public DynamicDialog(Context context, String VC_ID, DialogTextEditorCallback textEditorCallback) {
        super(context);
        this.context = context;
        this.VC_ID = VC_ID;
        this.textEditorCallback = textEditorCallback;
        inflateView();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT
            ));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void inflateView() {
        // getViewResId is called from the base constructor, before subclass fields are assigned,
        // so an override must not depend on them.
        dialogView = LayoutInflater.from(context).inflate(getViewResId(), null);
        setContentView(dialogView);
    }

    private void initialize() {
        // A new single-thread executor keeps the database reads off the main thread; calling
        // shutdown right after execute lets the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // VC_ID wins over getVcId(); if both are empty, appWidgetsProperties stays null and
            // loadDynamicData receives null.
            if (!AppUtils.isNullOrEmpty(VC_ID)) {
                appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMap(VC_ID);
            } else if (!AppUtils.isNullOrEmpty(getVcId())) {
                appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMap(getVcId());
            }

            loadDynamicData();

            String dialogMessage = RoomDataBaseUtil.Companion.getMessageText(message_DIALOG);

            // View work is posted back to the main looper in a set order: properties are applied
            // before the form is built, and updateUI runs after the widgets exist. The database
            // title is set after updateUI returns, so it replaces any title set inside updateUI.
            handler.post(() -> {
                AppUtils.setWidgetPropertiesRecursive((ViewGroup) dialogView, appWidgetsProperties);
                setManualDataFL(R.id.llMain);
                updateUI();
                setTitle(dialogMessage);
            });
        });
        executor.shutdown();

        // Back press or an outside touch is routed through the overridden dismiss, so the
        // callback, the animation and the listener run there as well.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    /**
     * Hook called on the main thread after the form is built; the base version only logs.
     */
    protected void updateUI() {
        AppUtils.logWarning("INFO", "Empty Method");
    }

    protected abstract String getVcId();

    protected abstract int getViewResId();

    private void loadDynamicData() {
        dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(appWidgetsProperties);
    }

    /**
     * Builds the widgets inside the given container, scans that container for mandatory inputs and
     * gated buttons, and then runs the listener once to set the buttons' starting state.
     */
    private void setManualDataFL(int id) {
        setManualDataFL((ViewGroup) findViewById(id));
        assignWidgetPropertiesM(dynamicFormLayout);
        mandatoryFieldsTextChangelistener.onTextChange();
    }

    /**
     * Walks the view tree depth first. Input and button widgets are checked before the generic
     * ViewGroup branch because they are ViewGroups too, and their children are not visited. An
     * input is registered when IS_VISIBLE is absent or 1 and IS_MANDATORY is 1. A button is gated
     * only when IS_VISIBLE is present and 1 and CHECK_MANDATORY_FIELDS is 1. Property values must
     * parse as integers, or parseInt throws.
     */
    public void assignWidgetPropertiesM(ViewGroup layout) {
        if (layout == null)
            return;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof ViewGroup) {
                /*
                 * Input and button widgets are ViewGroups themselves, so they are handled before recursing
                 * */
                if (v instanceof AbstractInputWidget) {
                    AbstractInputWidget editTextWidget = (AbstractInputWidget) v;
                    if (editTextWidget != null) {
                        //widget is visible or has no visibility property
                        if (!editTextWidget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                                || Integer.parseInt(editTextWidget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) == 1) {
                            //Check if the field is mandatory
                            if (editTextWidget.isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
                                //field is mandatory check its status
                                if (Integer.parseInt(editTextWidget.getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId())) == 1) {
                                    //field is mandatory, add it into mandatory list
                                    editTextWidget.setMandatoryInputWidgetListener(mandatoryFieldsTextChangelistener);
                                    // The list does not check for duplicates, so scanning the same
                                    // widget again adds it again.
                                    mandatoryInputFieldsList.add(editTextWidget);
                                    // continue skips the clean-up below, which applies to every
                                    // input that is hidden or not mandatory.
                                    continue;
                                }
                            }
                        }
                        //if a mandatory is going to be invisible remove its listener
                        editTextWidget.setMandatoryInputWidgetListener(null);
                        //make sure that it is not in the mandatory fields list
                        mandatoryInputFieldsList.remove(editTextWidget);
                    }
                }
                //if it is not an input widget
                else if (v instanceof ButtonWidget) {
                    ButtonWidget buttonWidget = (ButtonWidget) v;
                    if (buttonWidget != null) {
                        //widget is visible
                        if (buttonWidget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                                && Integer.parseInt(buttonWidget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) == 1) {
                            //Check if the button depends on mandatory fields
                            if (buttonWidget.isPropertyConfigured(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId())) {
                                if (Integer.parseInt(buttonWidget.getPropertyValue(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId())) == 1) {
                                    //button is enabled only when the mandatory fields are filled
                                    mandatoryInputFieldsCheckButtonList.add(buttonWidget);
                                }
                            }
                        }
                    }
                } else {
                    //recursive call
                    assignWidgetPropertiesM((ViewGroup) v);
                }
            }
        }

        // When there are no mandatory inputs, gated buttons are enabled here. This runs at the end
        // of every recursive call, and the later onTextChange call in setManualDataFL evaluates
        // the buttons again.
        if (mandatoryInputFieldsList == null || mandatoryInputFieldsList.isEmpty()) {
            if ((mandatoryInputFieldsCheckButtonList != null && !mandatoryInputFieldsCheckButtonList.isEmpty())) {
                for (ButtonWidget button : mandatoryInputFieldsCheckButtonList) {
                    button.setEnable(true);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // Only mandatory inputs with non-empty text are reported, as pairs of widget id and text,
        // and this happens before the close animation starts.
        if(textEditorCallback != null) {
            List<KeyValuePair> keyValueList = new ArrayList<>();
            for (AbstractInputWidget inputWidget : mandatoryInputFieldsList) {
                String text = inputWidget.getText();
                if(!AppUtils.isNullOrEmpty(text)) {
                    keyValueList.add(new KeyValuePair(inputWidget.getWidgetId(), text));
                }
            }
            textEditorCallback.textUpdated(keyValueList);
        }
        if (dialogView != null) {
            // Dialog.dismiss runs only when the 300 ms scale-down animation stops, but the dialog
            // listener below is notified at once, while the window is still showing.
            Animator.animate(dialogView)
                    .scale(1.0f, 0.5f, 0.0f)
                    .duration(300)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            DynamicDialog.super.dismiss();
                        }
                    })
                    .start();
        } else {
            super.dismiss();
        }
        if (dialogListener != null) {
            dialogListener.onDialogDismissed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start scales and fades the window's decor view in from zero over 300 ms; show
        // animates dialogView at the same time.
        View view = getWindow() != null ? getWindow().getDecorView() : null;
        if (view != null) {
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
            anim.setDuration(300);
            anim.start();
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void show() {
        super.show();
        // Cleared after showing so that an instance that was dismissed can be shown and dismissed
        // again.
        isDismissing = false;
        if (dialogView != null)
            Animator.animate(dialogView)
                    .scale(0.8f, 0.9f, 1.0f)
                    .duration(300)
                    .start();
    }

    /**
     * For each data entry, in iteration order, creates a BaseWidgetView, tags it with the entry
     * key so subclasses can find it with findViewWithTag, and appends it. dynamicData must be
     * non-null here because entrySet is called on it.
     */
    private void setManualDataFL(ViewGroup formLayout) {
        dynamicFormLayout = formLayout;
        for (Map.Entry<String, Map<String, String>> data : dynamicData.entrySet()) {
            BaseWidgetView layout = new BaseWidgetView(context);
            layout.setWidgetIdentifier(data.getKey());
            layout.setAppWidgetsProperties(dynamicData);
            layout.setTag(data.getKey());

            if (layout.getWidgetView() != null && layout.getWidgetView() instanceof ButtonWidget) {
                ButtonWidget button = (ButtonWidget) layout.getWidgetView();
                // A click passes the widget tag and VC_ID, or getVcId() when VC_ID is empty, to
                // the subclass as a DialogCallback; nothing happens if the subclass does not
                // implement that interface.
                button.setTouchListener(new IWidgetTouchListener() {
                    @Override
                    public void onClick(View view) {
                        if (DynamicDialog.this instanceof DialogCallback) {
                            if (!AppUtils.isNullOrEmpty(VC_ID)) {
                                ((DialogCallback) DynamicDialog.this).onButtonClick(layout.getTag().toString(), VC_ID);
                            } else {
                                ((DialogCallback) DynamicDialog.this).onButtonClick(layout.getTag().toString(), getVcId());
                            }
                        }
                    }
                });
            }

            // For a label, onTextChange is called with its tag while the form is built, before the
            // view is added to the layout.
            if (layout.getWidgetView() != null && layout.getWidgetView() instanceof LabelWidget) {

                if (this instanceof DialogCallback) {
                    ((DialogCallback) this).onTextChange(layout.getTag().toString());
                }
            }

            formLayout.addView(layout);
        }
    }

    /**
     * Receives the non-empty mandatory field values from dismiss.
     */
    public interface DialogTextEditorCallback {
        void textUpdated(List<KeyValuePair> editedKeyValuePairList);
    }
}
