/*
 * Shows whether a passcode is enabled and routes the user to the screens that enable, disable,
 * validate or change it. Both the toggle and the change button follow the app preference
 * "passCodeStatus", where only "Y" means on. That preference is re-read on creation and on each
 * visibility change once the views exist. While that code sets the toggle,
 * isChangeListenerRequired mutes the toggle listener, so that any state change the widget reports
 * does not navigate.
 */
package com.i2c.mcpcc.passcode.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

public class PassCodeSettings extends MCPBaseFragment {
    private ToggleBtnWgt passCodeToggle;
    private ButtonWidget changePassCode;

    /**
     * True except while setPassCodeStatus is writing the toggle state.
     */
    private boolean isChangeListenerRequired = true;

    /**
     * @param show answers to hide and show password change button
     */
    private void hideShowPasswordBtn(boolean show) {

        if (show) {
            changePassCode.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, so the screen does not
            // shift when the status changes.
            changePassCode.setVisibility(View.INVISIBLE);
        }

    }

    private void initView(View view) {
        passCodeToggle = ((ToggleBtnWgt) ((BaseWidgetView) view.findViewById(R.id.passCodeToggle)).getWidgetView());
        changePassCode = ((ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.changePassCode)).getWidgetView());


    }

    private void initializeListener() {
        passCodeToggle.setStateChangeListener(new SwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean state) {
                // Ignores state changes while setPassCodeStatus has muted the listener.
                if (isChangeListenerRequired) {
                    if (state) {
                        // Turning the toggle on leads to PassCodeEnter and turning it off leads to
                        // PassCodeDisable; the preference itself is not changed here.
                        moduleContainerCallback.jumpTo(PassCodeEnter.class.getSimpleName());
                    } else {
                        moduleContainerCallback.jumpTo(PassCodeDisable.class.getSimpleName());
                    }
                }
            }
        });

        changePassCode.setOnClickListener(this);
    }

    /**
     * Reads local prefs and find pass code state and set to toggle button
     */
    private void setPassCodeStatus() {
        // Mutes the listener before setState and restores it afterwards, so showing the saved
        // status never triggers a jump.
        isChangeListenerRequired = false;
        // Any value other than exactly "Y" shows the toggle off and hides the change button.
        if (Methods.getAppPreference(activity, "passCodeStatus").equals("Y")) {
            passCodeToggle.setState(true);
            hideShowPasswordBtn(true);
        } else {
            passCodeToggle.setState(false);
            hideShowPasswordBtn(false);
        }
        isChangeListenerRequired = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String isBackground = moduleContainerCallback.getWidgetSharedData("isBackground");
        // The isNullOrEmpty check runs before equals, so missing shared data is simply skipped.
        // After the jump to PassCodeValidate, the rest of the setup still runs.
        if (!AppUtils.isNullOrEmpty(isBackground) && isBackground.equals("Y"))
            moduleContainerCallback.jumpTo(PassCodeValidate.class.getSimpleName());

        initView(contentView);

        //get passCode status and show it on the toggle button

        setPassCodeStatus();

        // The listener is attached only after the first status is shown.
        initializeListener();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(changePassCode)) {
            moduleContainerCallback.jumpTo(PassCodeChange.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can use it during its onCreate.
        vc_id = PassCodeSettings.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_passcode_settings2, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Both fields stay null until initView has run. After that, each visibility change
        // refreshes the screen from the preference, so changes saved by other screens show up.
        if (passCodeToggle != null && changePassCode != null)
            setPassCodeStatus();
        // Only a screen that is becoming visible updates the parent navigation with its own name.
        if (menuVisible)
            moduleContainerCallback.updateParentNavigation(getContext(), PassCodeSettings.class.getSimpleName());
    }
}
