package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.memberList.responses.SuppCardInfoField;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.api.SupplementaryCardService;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

/**
 * Home of the additional (member) cards module, where every add or cancel of the flow returns:
 * its button starts the details of a new member (AdditionalCardDetails, with a fresh form). For the
 * module's card it fetches the fields the server asks for a member ("SUPPLEMENTARY_CARDS_RESP"),
 * which the details and phone screens draw.
 */
public class ManageAdditionalCards extends MCPBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = ManageAdditionalCards.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_manage_additional_cards, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View holder = contentView.findViewById(R.id.btnAddAdditionalCard);
        AbstractWidget widget = holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
        if (widget instanceof ButtonWidget) {
            ((ButtonWidget) widget).setTouchListener(view -> {
                moduleContainerCallback.addData("Button", "");
                moduleContainerCallback.addData("prevVc", vc_id);
                moduleContainerCallback.jumpTo(AdditionalCardDetails.class.getSimpleName());
            });
        }
    }

    @Override
    public void onCardLoad(@Nullable CardDao selectedCard) {
        super.onCardLoad(selectedCard);
        if (selectedCard == null) {
            return;
        }
        moduleContainerCallback.addSharedDataObj("selectedCard", selectedCard);
        showProgressDialog();
        AppManager.getServiceManager().getService(SupplementaryCardService.class)
                .fetchSuppCardInfoFields(selectedCard.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<SuppCardInfoField>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        super.onError(responseCode);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<SuppCardInfoField> response) {
                        hideProgressDialog();
                        SuppCardInfoField fields = response.getResponsePayload();
                        moduleContainerCallback.addSharedDataObj("SUPPLEMENTARY_CARDS_RESP", fields);
                        // The review sends the members' names only when the name fields are asked for.
                        if (fields != null && fields.getSuppCardInfoFields() != null && !fields.getSuppCardInfoFields().isEmpty()
                                && fields.getSuppCardInfoFields().get(0).getProcOptFieldList() != null) {
                            for (ProcOptFieldList field : fields.getSuppCardInfoFields().get(0).getProcOptFieldList()) {
                                if ("mblFirstName".equals(field.getProcFieldAlias())) {
                                    moduleContainerCallback.addData("isEnabled", "Y");
                                } else if ("mblBusinessNameOnCard".equals(field.getProcFieldAlias())) {
                                    // The longest name a card holds; a longer name asks for the name on card.
                                    moduleContainerCallback.addData("NameOnCard", field.getFieldMaxLength());
                                }
                            }
                        }
                    }
                });
    }
}
