package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.memberList.responses.SuppCardInfoField;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.api.SupplementaryCardService;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;

/**
 * Home of the additional (member) cards module, where every add or cancel of the flow returns: it
 * lists the member cards on the module's card, and its button starts the details of a new member (AdditionalCardDetails, with a fresh form). For the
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
        showMembers(Methods.getSupplementaryCardsByParent(selectedCard.getCardReferenceNo()));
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

    /** The member cards on the module's card: a row each, its holder's name and card number. */
    private void showMembers(List<CardDao> members) {
        LinearLayout llMembers = contentView.findViewById(R.id.llMembers);
        llMembers.removeAllViews();
        for (CardDao member : members) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_additional_card_member, llMembers, false);
            llMembers.addView(row);
            BaseWidgetView name = row.findViewById(R.id.tvMemberName);
            name.setAppWidgetsProperties(appWidgetsProperties, this);
            if (name.getWidgetView() instanceof LabelWidget) {
                ((LabelWidget) name.getWidgetView()).setText(member.getCardHolderName() + " " + member.getFullMaskedCardNo());
            }
        }
    }
}
