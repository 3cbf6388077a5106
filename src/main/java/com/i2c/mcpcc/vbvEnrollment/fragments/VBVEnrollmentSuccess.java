/*
 * Success page shown after an enrollment completes. Its button tagged "5" starts a card-list
 * refresh. When the refresh succeeds, the page jumps back to the card list page, which re-reads
 * the cards on becoming visible and so shows the card as enrolled. A failed refresh gets only the
 * base handling.
 */
package com.i2c.mcpcc.vbvEnrollment.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

public class VBVEnrollmentSuccess extends DynamicDialogFragment {

    BaseWidgetView btnEnrollAnotherCard;

    public VBVEnrollmentSuccess() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setManualDataFL(R.id.llMain);
        // The button is optional; a layout with no view tagged "5" gets no listener and the page
        // only shows its content.
        if(contentView.findViewWithTag("5") !=null){
            btnEnrollAnotherCard = contentView.findViewWithTag("5");
            ((ButtonWidget) btnEnrollAnotherCard.getWidgetView()).setEnable(true);
            btnEnrollAnotherCard.getWidgetView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCardList();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = VBVEnrollmentSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_vbv_enrollment_success, container, false);
        return contentView;
    }

    @Override
    protected void onRefereshFailure() {
        super.onRefereshFailure();
    }

    @Override
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> serverResponse) {
        super.onRefreshSuccess(serverResponse);
        // Runs after the base refresh handling, so the card list page reads the refreshed session
        // cards.
        moduleContainerCallback.jumpTo(VBVEnrollment.class.getSimpleName());
    }
}
