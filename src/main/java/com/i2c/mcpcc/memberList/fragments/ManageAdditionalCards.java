package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

/**
 * Home of the additional (member) cards module, where every add or cancel of the flow returns:
 * its button starts the details of a new member (AdditionalCardDetails, with a fresh form).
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
}
