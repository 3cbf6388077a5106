/*
 * Turns the passcode off once the user enters the current code, which is encrypted and compared
 * with the code stored under the SHA-256 of the user id. On a match the status preference becomes
 * "N", the cached "passCodeTries" count is reset from the "passCode_Retries" database property,
 * and the user returns to PassCodeSettings. Each mismatch uses up one attempt from the same cached
 * count that PassCodeChange uses, and running out logs the user out.
 */
package com.i2c.mcpcc.passcode.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

public class PassCodeDisable extends MCPBaseFragment {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;
    /**
     * Loaded on resume and when shown, not in initView; an absent cache entry leaves it 0, so the
     * first wrong code logs out.
     */
    private int passCodeTries = 0;

    /**
     * A non-numeric cached value makes Integer.parseInt throw NumberFormatException.
     */
    private void getMaxPassCodeTries() {
        String retries = CacheManager.getInstance().getRetries("passCodeTries");
        if (retries != null) {
            passCodeTries = Integer.parseInt(retries);
        }
    }

    private void initView(View view) {
        crossButton = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.crossButton)).getWidgetView();
        separatorInputWidget = (SeparatedInputWidget) ((BaseWidgetView) view.findViewById(R.id.separatorInputWidget)).getWidgetView();
    }

    private void setListeners() {
        crossButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(contentView);
        setListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(crossButton))
            moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = PassCodeDisable.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_verify_pass_code_disable, container, false);
        return contentView;
    }


    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String selectorName) {
        super.onDataSelectorSelected(selectedItem, selectorName);
        if (selectorName.equals("SeparatedInputWgt")) {

            // Runs only when a passcode is enabled and something was entered; otherwise the entry
            // is ignored.
            if (selectedItem.getValue() == null || !Methods.getAppPreference(activity, "passCodeStatus").equals("Y")) {
                return;
            }
            String pin = Methods.getAppPreference(activity, CipherUtil.sha256(ServiceLocator.getInstance().getUserSession().getUserId()));
            if (pin == null)
                return;

            // The comparison is on encrypted text, so it relies on encrypt giving the same output
            // for the same input.
            String encryptPin = new Encryptor().encrypt(selectedItem.getValue());
            if (pin.equals(encryptPin)) {
                // Update entry in shared preference
                Methods.putAppPreference(activity, "passCodeStatus", "N");
                //Update retries
                CacheManager.getInstance().updateRetries("passCodeTries", Methods
                        .getDatabaseAppProperty(activity, "passCode_Retries"));
                moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
            } else {
                // Example: with 2 left, a wrong code leaves 1, stores "1" and shows message 11626
                // with $PassCodeAttempts$ set to 1; the next wrong code reaches 0 and logs out
                // without saving.
                passCodeTries--;
                if (passCodeTries > 0) {
                    CacheManager.getInstance().updateRetries("passCodeTries", String.valueOf(passCodeTries));

                    String info = AppUtils.getMessage(getActivity(), "11626");
                    String errorMsgString = info.replace("$PassCodeAttempts$", String.valueOf(passCodeTries));
                    separatorInputWidget.clearAllFields();
                    separatorInputWidget.showError(errorMsgString);
                } else {
                    Methods.logout(activity);
                }
            }
        } else {
            separatorInputWidget.enterInput(selectedItem.getValue());
        }
    }

    /**
     * Clears the input before returning to PassCodeSettings; true reports the click as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {
        separatorInputWidget.clearAllFields();
        moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        getMaxPassCodeTries();
        if (separatorInputWidget != null) {
            separatorInputWidget.clearAllFields();
            separatorInputWidget.hideError();
        }
    }

    /**
     * The count is reloaded only when the page becomes visible, but input and error are cleared on
     * every change.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            getMaxPassCodeTries();
        }
        if (separatorInputWidget != null) {
            separatorInputWidget.hideError();
            separatorInputWidget.clearAllFields();
        }
    }
}
