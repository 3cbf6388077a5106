package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.alerts.adapters.AlertsSettingsGridAdapter;
import com.i2c.mcpcc.alerts.api.AlertService;
import com.i2c.mcpcc.alerts.response.AlertSettingsResponse;
import com.i2c.mcpcc.alerts.selector.AlertsSettingDateRangeSelector;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mobile.base.enums.ThemeType;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alert settings of the card: which alerts are sent (for example all, or none for a date range).
 * The options and the current choice come from the alerts screen ("fetchAlertsSettingsOptions");
 * picking an option saves it on the server and takes the user back to the alerts, which redraw
 * with the saved choice. The option "E" (hold alerts for a date range) first asks for its dates.
 */
public class AlertsSettings extends DynamicFormFragment implements DataSelectionListener2 {

    private ListResponse rangeOption;

    @Override
    protected String getVCID() {
        return AlertsSettings.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        showOptions();
    }

    /** The options arrive with the alerts screen's fetch, so they are drawn again each time this tab shows. */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && contentView != null) {
            showOptions();
        }
    }

    private void showOptions() {
        AlertSettingsResponse settings = (AlertSettingsResponse) moduleContainerCallback.getSharedObjData("fetchAlertsSettingsOptions");
        ListResponse selected = null;
        if (settings != null && settings.getAlertOptionsList() != null) {
            for (ListResponse option : settings.getAlertOptionsList()) {
                if (option.getKey() != null && option.getKey().equals(settings.getOptCode())) {
                    selected = option;
                }
            }
        }
        RecyclerView options = contentView.findViewById(R.id.rvFormList);
        options.setLayoutManager(new GridLayoutManager(getContext(), 2));
        options.setAdapter(new AlertsSettingsGridAdapter(activity,
                settings == null || settings.getAlertOptionsList() == null ? new ArrayList<>() : settings.getAlertOptionsList(),
                selected, settings == null ? null : settings.getFromDate(), settings == null ? null : settings.getToDate(),
                appWidgetsProperties, this));
    }

    /**
     * Saves the picked option (with its date range, if it has one) and goes back to the alerts.
     */
    public void setSelectedOption(ListResponse option, String fromDate, String toDate) {
        CardDao card = SessionCache.getInstance2().getCurrentCard();
        if (option == null || card == null) {
            return;
        }
        if ("E".equalsIgnoreCase(option.getKey()) && fromDate == null) {
            rangeOption = option;
            AlertsSettingDateRangeSelector selector = new AlertsSettingDateRangeSelector();
            selector.setVcID("AlertsSettingDateRangeSelector", ThemeType.SELECTOR_THEME.getThemeTypes());
            selector.setCallBack(this, this);
            showBottomDialogWithBlurredBackground(getChildFragmentManager(), selector);
            return;
        }
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(AlertService.class)
                .updateAlertSettings(card.getCardReferenceNo(), option.getKey(), fromDate, toDate)
                .enqueue(new RetrofitCallback<ServerResponse<AlertSettingsResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<AlertSettingsResponse> response) {
                        hideProgressDialog();
                        moduleContainerCallback.addSharedDataObj("fetchAlertsSettingsOptions", response.getResponsePayload());
                        moduleContainerCallback.addWidgetSharedData("alertSettingsChanged", "true");
                        moduleContainerCallback.jumpTo("ManageAlerts");
                    }
                });
    }

    /** The date range sheet's answer: its from and to dates, or null when it was closed. */
    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> dates) {
        if (dates != null && dates.get("lblFromDate") != null && dates.get("lblToDate") != null) {
            setSelectedOption(rangeOption, (String) dates.get("lblFromDate"), (String) dates.get("lblToDate"));
        }
    }
}
