/*
 * Confirms a new passcode by having the user type it a second time and comparing it with the first
 * entry, which is read from the module container's shared data under "passCode". Values from any
 * control other than "SeparatedInputWgt" are fed into the separated input widget, and an event
 * from "SeparatedInputWgt" triggers the comparison. A match stores status "Y" and the encrypted
 * pin, then shows the "PassCodeSet" dialog with this fragment as its callback; a mismatch clears
 * the digits and shows an error. Closing that dialog either continues a pending login setup flow
 * or returns to PassCodeSettings, which the cross button also does.
 */
package com.i2c.mcpcc.passcode.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.login.model.LoginSetupFlags;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.KeyboardWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

public class PassCodeReEnter extends MCPBaseFragment implements DialogCallback {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;

    /**
     * @return the pin user have entered first time
     */
    private String getPreviousPin() {
        // Starts as an empty string so the method never returns null, even when no shared value
        // exists.
        String pin = "";
        String sharedData = moduleContainerCallback.getWidgetSharedData("passCode");
        if (sharedData != null) {
            pin = sharedData;
        }
        return pin;
    }

    private void initView(View view) {
        // Each widget sits inside a BaseWidgetView wrapper, and getWidgetView returns the inner
        // widget, which is then cast to its concrete type.
        crossButton = ((ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.crossButton)).getWidgetView());
        separatorInputWidget = ((SeparatedInputWidget) ((BaseWidgetView) view.findViewById(R.id.separatorInputWidget)).getWidgetView());

        KeyboardWidget keyboardWidget = (KeyboardWidget) (((BaseWidgetView) view.findViewById(R.id.keyboardWidget)).getWidgetView());

        // Keeps the keyboard's left and right padding and sets its top padding from
        // heightAdjustment("30").
        keyboardWidget.setPadding(keyboardWidget.getPaddingLeft(),
                keyboardWidget.heightAdjustment("30"),
                keyboardWidget.getPaddingRight(),
                keyboardWidget.getPaddingLeft());

    }

    private void setListeners() {

        // Routes the cross button's clicks to this fragment's onClick override.
        crossButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // contentView was inflated in onCreateView, and initView must run before setListeners
        // because setListeners uses crossButton.
        initView(contentView);
        setListeners();
    }

    @Override
    public void onButtonClick(String controlId, String buttonLabel) {
        // Closes the "PassCodeSet" dialog before navigating away.
        dismissDialog();
        // During a pending setup flow, marks the top flag done and saves the flags back to the
        // session holder before opening home, so the flow does not repeat that step.
        if (Methods.hasNextTask()) {
            LoginSetupFlags flags = ServiceLocator.getAppSessionHolder().getLoginSetupFlags();
            flags.markTopFlagDone();
            ServiceLocator.getAppSessionHolder().saveLoginSetupFlags(flags);
            MCPMethods.openHomeFromFlow(activity, this);
        } else {
            moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The cross button returns to settings without saving anything.
        if (view.equals(crossButton)) {
            moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the identifier is already in place when the base class's
        // onCreate runs.
        vc_id = PassCodeReEnter.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_re_type_pass_code, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair data, String controlId) {
        super.onDataSelectorSelected(data, controlId);
        // Only this control id triggers the comparison; every other id only adds its value to the
        // input.
        if (controlId.equals("SeparatedInputWgt")) {
            if (getPreviousPin() != null) {
                if (data.getValue() != null) {
                    // The plain first and second entries are compared directly: "1234" against
                    // "1234" saves the pin, while "1234" against "1243" clears the fields and
                    // shows the error.
                    if (getPreviousPin().equals(data.getValue())) {
                        Methods.putAppPreference(activity, "passCodeStatus", "Y");
                        // The preference key is the SHA-256 hash of the user id, which gives each
                        // user a separate slot. PassCodeValidate reads the same key and compares
                        // it with its own encryption of the entered pin.
                        Methods.putAppPreference(activity, CipherUtil.sha256(ServiceLocator.getAppSessionHolder().getUserDetails().getUserId()), new Encryptor().encrypt(data.getValue()));
                        moduleContainerCallback.showDialogVC("PassCodeSet", this);
                    } else {
                        separatorInputWidget.clearAllFields();
                        separatorInputWidget.showError(AppUtils.getMessage(getActivity(), "11500"));
                    }
                }
            }
        } else {
            separatorInputWidget.enterInput(data.getValue());
        }
    }


    @Override
    public void onTextChange(String newText) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The field is null until onActivityCreated runs. After that, every visibility change
        // hides the error and clears the digits, so a revisit starts blank.
        if (separatorInputWidget != null) {
            separatorInputWidget.hideError();
            separatorInputWidget.clearAllFields();
        }
    }
}
