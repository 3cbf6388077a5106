/*
 * First step of changing the passcode. It checks the entered code against the one stored for the
 * current user and, on a match, moves to PassCodeChange1. The attempts left are read from
 * CacheManager under "passCodeTries" when the view is set up, on resume and when the page is
 * shown. Each mismatch lowers the count and writes it back, and when it reaches zero the user is
 * logged out. A correct entry resets the cached count to the "passCode_Retries" database property.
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

public class PassCodeChange extends MCPBaseFragment {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;
    /**
     * Attempts left; if the cache has no entry this stays 0, so a first wrong code takes it to -1
     * and logs out.
     */
    private int passCodeTries = 0;

    /**
     * Reloads the counter shared with PassCodeDisable through the same cache key; a non-numeric
     * cached value makes Integer.parseInt throw NumberFormatException.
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
        getMaxPassCodeTries();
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
        vc_id = PassCodeChange.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_change_pass_code, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String selectorName) {
        super.onDataSelectorSelected(selectedItem, selectorName);
        // This selector name marks a finished entry; any other selector's value is added to the
        // input widget instead.
        if (selectorName.equals("SeparatedInputWgt")) {
            if (selectedItem.getValue() == null || !Methods.getAppPreference(activity, "passCodeStatus").equals("Y")) {
                return;
            }
            // The stored code sits under a preference key made from the SHA-256 of the user id;
            // with nothing stored the entry is ignored.
            String pin = Methods.getAppPreference(activity, CipherUtil.sha256(ServiceLocator.getInstance().getUserSession().getUserId()));
            if (pin == null) {
                return;
            }

            // The entry is encrypted and compared as text, so a match relies on encrypt giving the
            // same output for the same input.
            String encryptPin = new Encryptor().encrypt(selectedItem.getValue());
            if (pin.equals(encryptPin)) {
                //Update retries
                CacheManager.getInstance().updateRetries("passCodeTries", Methods
                        .getDatabaseAppProperty(activity, "passCode_Retries"));
                moduleContainerCallback.jumpTo(PassCodeChange1.class.getSimpleName());
            } else {
                // Example: with 3 left, a wrong code makes it 2, saves "2" and shows message 11503
                // with $PassCodeAttempts$ replaced by 2; with 1 left it becomes 0 and the user is
                // logged out instead.
                passCodeTries--;
                if (passCodeTries > 0) {
                    CacheManager.getInstance().updateRetries("passCodeTries", String.valueOf(passCodeTries));
                    String info = AppUtils.getMessage(getActivity(), "11503");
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

    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
        return true;
    }

    /**
     * Rereads attempts and resets input and error on return; the widget is null until
     * onActivityCreated binds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMaxPassCodeTries();
        if (separatorInputWidget != null) {
            separatorInputWidget.clearAllFields();
            separatorInputWidget.hideError();
        }
    }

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
