/*
 * Shows the introduction screen for additional cards. Its single button records the start context
 * and jumps to AdditionalCardDetails.
 */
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
 * First screen of adding additional (member) cards: tells what an additional card is and starts
 * the details of the first member (AdditionalCardDetails, with a fresh form).
 */
public class AddAdditionalCards extends MCPBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = AddAdditionalCards.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_add_additional_cards, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View holder = contentView.findViewById(R.id.btnAddCard);
        // If the view is not a BaseWidgetView holding a ButtonWidget, no listener is set and the
        // button does nothing.
        AbstractWidget widget = holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
        if (widget instanceof ButtonWidget) {
            ((ButtonWidget) widget).setTouchListener(view -> {
                // No position is sent, unlike an edit. Button is set blank and prevVc names this
                // screen.
                moduleContainerCallback.addData("Button", "");
                moduleContainerCallback.addData("prevVc", vc_id);
                moduleContainerCallback.jumpTo(AdditionalCardDetails.class.getSimpleName());
            });
        }
    }
}
