/*
 * A bottom sheet with one check box that shows and changes whether a single alert is active. The
 * caller must set the alert before the view is created, because the check box is filled at that
 * point. On Update the sheet copies the alert, writes "Y" or "N" into the copy's active flag, and
 * passes the copy and the position to the callback. It then closes.
 */
package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.widget.BaseWidgetView;

/**
 * The advanced settings sheet of one alert: whether the alert is active. Update hands a copy of
 * the alert with the choice to the callback, which sends it.
 */
public class AdvSettings extends BaseBottomDialog {

    /**
     * Told when the user asks to update the alert from the sheet.
     */
    public interface AdvSettingsCallback {
        void onUpdatAlertBtnPress(AccountAlertResponse accountAlertResponse, int adapterPosition);
    }

    /**
     * Kept as the caller gave it; edits go to a clone, so this object keeps the server's values.
     */
    private AccountAlertResponse alertResponse;
    /**
     * Handed back unchanged to the callback so the caller can tell which row the change belongs
     * to.
     */
    private int position;
    private AdvSettingsCallback advSettingsCallback;

    public AdvSettings() {
        vcId = AdvSettings.class.getSimpleName();
    }

    public void setAlertResponse(AccountAlertResponse alertResponse) {
        this.alertResponse = alertResponse;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAdvSettingsCallback(AdvSettingsCallback advSettingsCallback) {
        this.advSettingsCallback = advSettingsCallback;
    }

    public void setBlurredListener(DialogListener callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_adv_settings, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CheckBox active = view.findViewById(R.id.cbAlertActive);
        if (alertResponse != null) {
            active.setText(alertResponse.getAlertTitle());
            // Only "N", in any letter case, clears the box; "Y", any other value or null shows the
            // alert as active.
            active.setChecked(!"N".equalsIgnoreCase(alertResponse.getActive()));
        }
        BaseWidgetView update = view.findViewById(R.id.btnUpdateAlert);
        if (update.getWidgetView() != null) {
            update.getWidgetView().setOnClickListener(v -> {
                if (alertResponse != null && advSettingsCallback != null) {
                    AccountAlertResponse changed;
                    try {
                        changed = alertResponse.clone();
                    } catch (CloneNotSupportedException e) {
                        // A failed copy returns before dismiss, so the sheet stays open and
                        // nothing is passed on.
                        return;
                    }
                    changed.setActive(active.isChecked() ? "Y" : "N");
                    advSettingsCallback.onUpdatAlertBtnPress(changed, position);
                }
                // Also reached when no alert or callback was set, so Update then only closes the
                // sheet.
                dismiss();
            });
        }
    }
}
