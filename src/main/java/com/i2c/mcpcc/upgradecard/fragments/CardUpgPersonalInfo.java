/*
 * Collects the holder's personal details for a KYC upgrade in dynamically drawn fields. Continue
 * stores the entered values as "personalInfoDataReq" and moves to the next step, and Cancel goes
 * back. On becoming visible, the fields of group "10001010" from "procGroupKey" are drawn afresh,
 * but only when the reset flag or the review's clear flag is "Y". Both flags are then removed, so
 * the redraw happens once per request.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.List;
import java.util.Map;

/**
 * The holder's personal details for an upgrade that asks for them (KYC): the fields of group
 * "10001010" of the upgrade data ("procGroupKey"), kept as "personalInfoDataReq" for the upgrade
 * request. Drawn again (emptied) when the server refused the details (OFAC, from the review).
 */
public class CardUpgPersonalInfo extends DynamicVerificationFragment {

    /**
     * This group id is the key looked up in the "procGroupKey" map.
     */
    public static final String PERSONAL_INFO_GROUP_ID = "10001010";
    public static final String PERSONAL_INFO_DATA_REQ = "personalInfoDataReq";
    public static final String RESET_PERSONAL_INFO_SCREEN = "resetPersonalInfoScreen";
    private LinearLayout personalInfoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = CardUpgPersonalInfo.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        return CardUpgPersonalInfo.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        // Returns the id of the field container inside the layout, not a layout resource.
        return R.id.personalInfoDynmicContnr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.card_upgrade_personal_information, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This reference also signals that the view is ready: setMenuVisibility does nothing while
        // it is null.
        personalInfoContainer = contentView.findViewById(R.id.personalInfoDynmicContnr);
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView()).setTouchListener(view -> {
            Map<String, String> values = getParametersValues();
            // A null or empty map keeps the user on this screen, with nothing stored and no
            // navigation.
            if (values != null && !values.isEmpty()) {
                moduleContainerCallback.addSharedDataObj(PERSONAL_INFO_DATA_REQ, values);
                moduleContainerCallback.goNext();
            }
        });
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView())
                .setTouchListener(view -> moduleContainerCallback.goPrev());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Skips hidden passes and calls made before onActivityCreated.
        if (!menuVisible || personalInfoContainer == null) {
            return;
        }
        // Navigation is updated on every visible pass, whether or not the fields are redrawn.
        moduleContainerCallback.updateNavigation(getContext(), vc_id);
        boolean refused = "Y".equalsIgnoreCase(moduleContainerCallback.getData(CardUpgReview.SHOULD_CLEAR_PERSONAL_SECURE_DATA));
        // Either flag set to "Y" triggers the redraw. Without one, earlier entries stay on screen
        // when the user returns.
        if ("Y".equalsIgnoreCase(moduleContainerCallback.getData(RESET_PERSONAL_INFO_SCREEN)) || refused) {
            moduleContainerCallback.removeData(RESET_PERSONAL_INFO_SCREEN);
            // Both flags are cleared together, so a redraw caused by one does not repeat because
            // of the other.
            moduleContainerCallback.removeData(CardUpgReview.SHOULD_CLEAR_PERSONAL_SECURE_DATA);
            // Removing the views also discards any values already entered, which is how refused
            // details are emptied.
            personalInfoContainer.removeAllViews();
            Map<String, List<ProcOptFieldList>> groups = (Map<String, List<ProcOptFieldList>>) moduleContainerCallback.getSharedObjData("procGroupKey");
            // If the map or the group is missing, the container stays empty and no mandatory
            // widgets are registered.
            if (groups != null && groups.get(PERSONAL_INFO_GROUP_ID) != null) {
                drawVerificationFields(groups.get(PERSONAL_INFO_GROUP_ID));
                // This runs after drawing, so the newly created widgets are the ones marked
                // mandatory.
                initMandatoryWidgets();
            }
        }
    }
}
