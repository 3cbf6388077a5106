/*
 * First step of creating a passcode: the finished entry is put into module shared data under
 * "passCode" with no check. The user then moves to PassCodeReEnter to confirm it. Values from
 * other selectors are fed into the input widget. The left button shows a logout dialog when
 * Methods.hasNextTask reports true, and otherwise falls back to the base behaviour.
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
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.KeyboardWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

public class PassCodeEnter extends MCPBaseFragment {
    private SeparatedInputWidget separatorInputWidget;
    private ButtonWidget crossButton;

    private void initView(View view) {
        crossButton = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.crossButton)).getWidgetView();
        separatorInputWidget = (SeparatedInputWidget) ((BaseWidgetView) view.findViewById(R.id.separatorInputWidget)).getWidgetView();

        // The keyboard's top padding is set from heightAdjustment("30") and its bottom padding
        // reuses the left padding value, while left and right stay as they were.
        KeyboardWidget keyboardWidget = (KeyboardWidget) ((BaseWidgetView) view.findViewById(R.id.keyboardWidget)).getWidgetView();
        keyboardWidget.setPadding(keyboardWidget.getPaddingLeft(), keyboardWidget.heightAdjustment("30"), keyboardWidget.getPaddingRight(), keyboardWidget.getPaddingLeft());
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
        vc_id = PassCodeEnter.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_create_pass_code, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String selectorName) {
        super.onDataSelectorSelected(selectedItem, selectorName);
        if (selectorName.equals("SeparatedInputWgt")) {
            // The plain code is stored as is, with no null or length check, for the confirmation
            // screen to compare against.
            moduleContainerCallback.addWidgetSharedData("passCode", selectedItem.getValue());
            moduleContainerCallback.jumpTo(PassCodeReEnter.class.getSimpleName());
        } else {
            separatorInputWidget.enterInput(selectedItem.getValue());
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        if (Methods.hasNextTask()) {
            Methods.showLogoutDialog(activity);
        } else {
            return super.onLeftButtonClicked();
        }
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Clears error and input on any visibility change; the widget is null until
        // onActivityCreated runs.
        if (separatorInputWidget != null) {
            separatorInputWidget.hideError();
            separatorInputWidget.clearAllFields();
        }
    }
}
