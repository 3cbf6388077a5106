/*
 * Last step of changing the passcode: the user re-enters the new code, and it is compared in plain
 * text with the value PassCodeChange1 left in shared data under "passCode". On a match the
 * passcode status becomes "Y", the encrypted code is saved under the SHA-256 of the user id, and
 * the "PassCodeUpdate" dialog is shown with this fragment as its callback. Pressing that dialog's
 * button returns to PassCodeSettings. A mismatch clears the fields and shows message 11626.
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
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

public class PassCodeChange2 extends MCPBaseFragment implements DialogCallback {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;

    /**
     * Returns an empty string when nothing is shared, so callers can use equals on the result.
     */
    private String getPreviousPin() {
        String data = moduleContainerCallback.getWidgetSharedData("passCode");
        return data == null ? "" : data;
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
    public void onButtonClick(String buttonText, String tag) {
        dismissDialog();
        moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(crossButton))
            moduleContainerCallback.jumpTo(PassCodeSettings.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = PassCodeChange2.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_change_pass_code2, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String selectorName) {
        super.onDataSelectorSelected(selectedItem, selectorName);
        if (selectorName.equals("SeparatedInputWgt")) {

            // An entry with no value saves nothing.
            if (getPreviousPin() == null || selectedItem.getValue() == null)
                return;

            if (getPreviousPin().equals(selectedItem.getValue())) {
                // PassCodeChange and PassCodeDisable check this flag before verifying, so it is
                // written together with the new code.
                Methods.putAppPreference(activity, "passCodeStatus", "Y");
                // This overwrites the previous stored code, since the key depends only on the user
                // id.
                Methods.putAppPreference(activity, CipherUtil.sha256(ServiceLocator.getInstance().getUserSession().getUserId()), new Encryptor().encrypt(selectedItem.getValue()));
                moduleContainerCallback.showDialogVC("PassCodeUpdate", this);
            } else {
                separatorInputWidget.clearAllFields();
                separatorInputWidget.showError(AppUtils.getMessage(getActivity(), "11626"));
            }
        } else {
            separatorInputWidget.enterInput(selectedItem.getValue());
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (separatorInputWidget != null) {
            separatorInputWidget.hideError();
            separatorInputWidget.clearAllFields();
        }
    }

    /**
     * Required by DialogCallback; text changes from the dialog are ignored.
     */
    @Override
    public void onTextChange(String text) {

    }
}
