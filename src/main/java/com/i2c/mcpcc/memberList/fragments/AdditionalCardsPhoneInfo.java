/*
 * Collects phone numbers for a supplementary card in a dynamic form and writes them onto the first
 * entry of the shared "AdditionalCards" list. Each time the screen becomes visible,
 * setMenuVisibility refreshes navigation and clears leftover form values when that card has no
 * home phone. It then draws the fields from the second group of the shared
 * "SUPPLEMENTARY_CARDS_RESP" object. Continue reads the form through getParametersValues, and
 * savePhoneInfo stores the numbers and advances the flow. Cancel empties the shared list and jumps
 * to ManageAdditionalCards.
 */
package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.memberList.responses.AdditionalCards;
import com.i2c.mcpcc.memberList.responses.SuppCardInfoField;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.List;
import java.util.Map;

public class AdditionalCardsPhoneInfo extends DynamicVerificationFragment implements DialogCallback {

    /**
     * Dialog callback: only the key "4" leads to cancelCardEnrollment. The literal is compared
     * against the key, so any other key, or null, is ignored.
     */
    @Override
    public void onButtonClick(String key, String value) {
        if ("4".equals(key)) {
            cancelCardEnrollment();
        }
    }

    /**
     * Required by DialogCallback; text changes reported by the dialog have no effect here.
     */
    @Override
    public void onTextChange(String key) {

    }

    //This method initializes UI components
    private void initUI() {
        // Each button is wrapped in a BaseWidgetView, and getWidgetView unwraps it. The cancel id
        // comes from the shared mobile library's R class, not this module's.
        ButtonWidget continueBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        ButtonWidget cancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();

        continueBtn.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View v) {
                // A null or empty map from getParametersValues means nothing is saved and the flow
                // does not advance.
                Map<String, String> values = getParametersValues();
                if (values != null && values.size() > 0) {
                    savePhoneInfo(values);
                }
            }
        });

        cancelBtn.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                List<AdditionalCards> additionalCardsList = null;
                // When the key is absent the list stays null, and only the jump below runs.
                if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
                    additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
                }
                if (additionalCardsList != null) {
                    // Only a non-empty list is cleared, re-stored under the same key and followed
                    // by the "Button" reset. An empty or missing list goes straight to the jump.
                    if (additionalCardsList.size() > 0) {
                        additionalCardsList.clear(); // clearing member card list
                        moduleContainerCallback.addSharedDataObj("AdditionalCards", additionalCardsList); // saving cleared object
                        moduleContainerCallback.addData("Button", ""); // resetting button data
                    }
                }
                // Runs in every case and returns to ManageAdditionalCards rather than to the
                // previous screen.
                moduleContainerCallback.jumpTo(ManageAdditionalCards.class.getSimpleName());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id is already set while the base class runs its
        // own onCreate.
        vc_id = AdditionalCardsPhoneInfo.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the contentView field so initUI can look up the buttons inside it.
        contentView = inflater.inflate(R.layout.fragment_additional_card_phoneinfo, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so contentView is already inflated when initUI looks up the
        // buttons.
        initUI();
    }

    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.addData("prevVc", AdditionalCardsPhoneInfo.class.getSimpleName()); // storing this fragment's tag as previous VC
        moduleContainerCallback.goPrev();
        return true;
    }

    @Override
    protected String getVCID() {
        return AdditionalCardsPhoneInfo.class.getSimpleName();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            moduleContainerCallback.updateNavigation(activity, vc_id);
            List<AdditionalCards> additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
            if (additionalCardsList != null && !additionalCardsList.isEmpty()) {
                if (additionalCardsList.get(0) != null) {
                    // When the first card's home phone is null or empty, values left in
                    // dynamicFormLayout from an earlier pass are cleared before the fields are
                    // drawn. A card that already has a home phone keeps what the form holds.
                    if (AppUtils.isNullOrEmpty(additionalCardsList.get(0).getHomePhone())) {
                        clearParametersValues(dynamicFormLayout);
                    }
                }
            }
            setUI();
        } else {
            // When hidden, only the background image is switched off; the form keeps its values.
            moduleContainerCallback.updateBackGroundImage(false);
        }
    }

    // This method sets UI
    private void setUI() {
        // The object under "SUPPLEMENTARY_CARDS_RESP" is dereferenced without a null check, so it
        // must be stored before this screen becomes visible.
        SuppCardInfoField suppCardInfoField = (SuppCardInfoField) moduleContainerCallback.getSharedObjData("SUPPLEMENTARY_CARDS_RESP");

        // Fields come from the group at index 1, so at least two groups are needed. With fewer
        // groups, a null group or a null field list, nothing is drawn.
        if (suppCardInfoField.getSuppCardInfoFields() != null && suppCardInfoField.getSuppCardInfoFields().size() > 1) {
            if (suppCardInfoField.getSuppCardInfoFields().get(1) != null) {
                List<ProcOptFieldList> procOptFieldLists = suppCardInfoField.getSuppCardInfoFields().get(1).getProcOptFieldList();
                if (procOptFieldLists != null) {
                    drawVerificationFields(procOptFieldLists);
                }
            }
        }
    }

    // This method saving  phone info to bean object
    private void savePhoneInfo(Map<String, String> params) {
        List<AdditionalCards> additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
        if (additionalCardsList != null && !additionalCardsList.isEmpty()) {
            if (additionalCardsList.get(0) != null) {
                // Only the first card receives the numbers, read from the form keys mblHomePhone,
                // mblMobilePhone and mblWorkPhone. A key missing from params sets that phone to
                // null.
                additionalCardsList.get(0).setHomePhone(params.get("mblHomePhone"));
                additionalCardsList.get(0).setCellPhone(params.get("mblMobilePhone"));
                additionalCardsList.get(0).setWorkPhone(params.get("mblWorkPhone"));
            }
        }

        // The list is stored back before goNext so the next screen reads the updated entries. A
        // missing list is stored as null.
        moduleContainerCallback.addSharedDataObj("AdditionalCards", additionalCardsList);

        moduleContainerCallback.goNext();
    }

    @Override
    protected int getViewResId() {
        return R.id.llMainEditInfo;
    }
}
