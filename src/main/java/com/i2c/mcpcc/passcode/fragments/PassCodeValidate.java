/*
 * Checks the user's passcode against the stored encrypted pin and allows a limited number of
 * tries. Values from any control other than "SeparatedInputWgt" go into the input widget, and an
 * event from "SeparatedInputWgt" is checked only while "passCodeStatus" is "Y" and a stored pin
 * exists. A match resets the cached retries to the app property passCode_Retries, sets the
 * activity result and finishes the activity. A mismatch decrements the tries and either caches the
 * new count and shows it or logs out at zero. The left button opens a logout dialog instead of
 * going back.
 */
package com.i2c.mcpcc.passcode.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.KeyboardWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

import java.util.Objects;

public class PassCodeValidate extends MCPBaseFragment {
    private SeparatedInputWidget separatorInputWidget;
    /**
     * Remaining tries, reloaded from the cache whenever the screen becomes visible (sign-in caches
     * passCode_Retries). If nothing is cached it stays 0, so the first wrong pin logs out.
     */
    private int passCodeTries = 0;
    /**
     * Passed to setResult when the pin matches, just before the activity finishes.
     */
    private static final int RESULT_CODE = 1000;

    private void getMaxPassCodeTries() {
        // The cached count is a string and is parsed here; when nothing is cached, the current
        // value is kept.
        if (CacheManager.getInstance().getRetries("passCodeTries") != null)
            passCodeTries = Integer.parseInt(CacheManager.getInstance().getRetries("passCodeTries"));
    }

    private void initView(View view) {
        separatorInputWidget = ((SeparatedInputWidget) ((BaseWidgetView) view.findViewById(R.id.separatorInputWidget)).getWidgetView());

        KeyboardWidget keyboardWidget = (KeyboardWidget) (((BaseWidgetView) view.findViewById(R.id.keyboardWidget)).getWidgetView());

        // Both the top and the bottom padding come from heightAdjustment("30").
        keyboardWidget.setPadding(keyboardWidget.getPaddingLeft(),
                keyboardWidget.heightAdjustment("30"),
                keyboardWidget.getPaddingRight(),
                keyboardWidget.heightAdjustment("30"));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No listeners are set because input arrives through onDataSelectorSelected.
        initView(contentView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = PassCodeValidate.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_verify_pass_code_background, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair data, String controlId) {
        super.onDataSelectorSelected(data, controlId);
        if (controlId.equals("SeparatedInputWgt")) {
            if (data.getValue() != null) {
                // With the passcode off or no stored pin, an entry is silently ignored and no try
                // is used.
                if (Methods.getAppPreference(activity, "passCodeStatus").equals("Y")) {
                    String encryptedPin = Methods.getAppPreference(activity, CipherUtil.sha256(ServiceLocator.getAppSessionHolder().getUserDetails().getUserId()));
                    if (encryptedPin != null) {
                        // The check succeeds only if Encryptor yields the same text for the same
                        // pin as it did when PassCodeReEnter stored it.
                        String enteredPin = new Encryptor().encrypt(data.getValue());
                        if (encryptedPin.equals(enteredPin)) {
                            //pass code matched
                            CacheManager.getInstance().updateRetries("passCodeTries", Methods.getDatabaseAppProperty(activity, "passCode_Retries"));
                            activity.setResult(RESULT_CODE);
                            activity.finish();
                        } else {
                            //Reduce the retries and store into the cache
                            passCodeTries -= 1;
                            // With 3 tries left, wrong pins leave 2 and then 1, each shown in the
                            // error. A third wrong pin reaches 0 and logs out without updating the
                            // cache.
                            if (passCodeTries > 0) {
                                CacheManager.getInstance().updateRetries("passCodeTries", String.valueOf(passCodeTries));
                                String passCodeErrorMessage = AppUtils.getMessage(getActivity(), "11506");
                                // Puts the remaining count into the message's $PassCodeAttempts$
                                // placeholder.
                                passCodeErrorMessage = passCodeErrorMessage.replace("$PassCodeAttempts$", String.valueOf(passCodeTries));
                                // Clears the digits before the error is shown, so the next entry
                                // starts empty.
                                separatorInputWidget.clearAllFields();
                                separatorInputWidget.showError(passCodeErrorMessage);
                            } else {
                                //logout
                                Methods.logout(activity);
                            }
                        }
                    }
                }
            }
        } else {
            // Values from any other control are added to the separated input.
            separatorInputWidget.enterInput(data.getValue());
        }
    }


    @Override
    public boolean onLeftButtonClicked() {
        // requireNonNull throws if the fragment is no longer attached to an activity; otherwise
        // the logout dialog opens and true is returned.
        Methods.showLogoutDialog(Objects.requireNonNull(getActivity()));
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Reloads the remaining tries from the cache each time the screen becomes visible.
        if (menuVisible) {
            getMaxPassCodeTries();
            moduleContainerCallback.updateParentNavigation(getContext(), PassCodeValidate.class.getSimpleName());
        }
    }
}
