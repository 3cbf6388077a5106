/*
 * Second step of changing the passcode: it takes the new code and rejects it when its encrypted
 * form equals the code stored for the current user. Otherwise it puts the plain code into module
 * shared data under "passCode" and moves to PassCodeChange2 for confirmation. Views are bound in
 * onActivityCreated from the contentView that onCreateView sets, and this step has no attempt
 * limit.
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
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

public class PassCodeChange1 extends MCPBaseFragment {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;

    /**
     * The real widgets sit inside BaseWidgetView wrappers, hence getWidgetView before each cast.
     */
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
        if (v.equals(crossButton)) {
            moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = PassCodeChange1.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_change_passcode1, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String selectorName) {
        super.onDataSelectorSelected(selectedItem, selectorName);
        // A finished entry arrives under this selector name; any other selector's value is fed to
        // the input widget.
        if (selectorName.equals("SeparatedInputWgt")) {
            // The stored encrypted code is looked up under the SHA-256 of the user id; with none
            // stored the entry is ignored and the user stays here.
            String pin = Methods.getAppPreference(activity, CipherUtil.sha256(ServiceLocator.getInstance().getUserSession().getUserId()));
            if (pin == null)
                return;

            String encryptPin = new Encryptor().encrypt(selectedItem.getValue());
            // The new passcode must differ from the current one
            if (!pin.equals(encryptPin)) {
                // PassCodeChange2 reads this plain code back with the same key to compare the
                // confirmation.
                moduleContainerCallback.addWidgetSharedData("passCode", selectedItem.getValue());
                moduleContainerCallback.jumpTo(PassCodeChange2.class.getSimpleName());
            } else {
                // A code equal to the current one clears the fields and shows message 11624, and
                // the user stays on this screen.
                separatorInputWidget.clearAllFields();
                separatorInputWidget.showError(AppUtils.getMessage(getActivity(), "11624"));
            }
        } else {
            separatorInputWidget.enterInput(selectedItem.getValue());
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The null check covers visibility changes before onActivityCreated binds the widget.
        if (separatorInputWidget != null) {
            separatorInputWidget.hideError();
            separatorInputWidget.clearAllFields();
        }
    }
}
