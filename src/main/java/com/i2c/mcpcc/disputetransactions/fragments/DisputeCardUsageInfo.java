/*
 * Shows the card-usage questions, consent and attachments for the transactions being disputed,
 * then moves on to LogDisputeReview. Each time the fragment becomes visible, setData copies the
 * selected card, the transactions, LogDisputeData, the chosen reason and an edit index from shared
 * data into DisputeCardUsageInfoAdapter, which renders the list. Continue writes the transactions,
 * the dispute data, the consent, the attachments and the adapter's usage answers back to shared
 * data. It navigates only when answers exist.
 */
package com.i2c.mcpcc.disputetransactions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputetransactions.adapters.DisputeCardUsageInfoAdapter;
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.List;

public class DisputeCardUsageInfo extends MCPBaseFragment {

    private ButtonWidget btnCancel,btnContinue;
    /**
     * This stays null until shared data holds a LogDisputeData. Continue writes back whatever this
     * field holds, including null.
     */
    private LogDisputeData logDisputeData=null;
    private DisputeCardUsageInfoAdapter infoAdapter;
    /**
     * Holds the list taken from "DisputeSelectedTrans". Continue stores the same reference back
     * under that key.
     */
    private List<TransactionHistory> disputedTrans;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id=DisputeCardUsageInfo.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView=inflater.inflate(R.layout.fragment_dispute_card_usage_info, container, false);
        return contentView;
    }

    private void initializeViews(){
        btnContinue= (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        btnCancel= (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        RecyclerView rvCardUsageInfo=contentView.findViewById(R.id.rvCardUsageInfo);
        // The adapter receives this fragment and draws its rows in a vertical linear layout.
        rvCardUsageInfo.setLayoutManager(new LinearLayoutManager(activity));
        infoAdapter=new DisputeCardUsageInfoAdapter(this);
        rvCardUsageInfo.setAdapter(infoAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeViews();
        setListeners();
    }

    private void setData(){
        if(moduleContainerCallback.getSharedObjData("DisputeSelectedCard")!=null){
            infoAdapter.setSelectedCard((CardDao) moduleContainerCallback.getSharedObjData("DisputeSelectedCard"));
        }
        if(moduleContainerCallback.getSharedObjData("DisputeSelectedTrans")!=null){
            // Any non-null value under this key is cast to a List of TransactionHistory without
            // checking its type.
            disputedTrans=(List<TransactionHistory>) moduleContainerCallback.getSharedObjData("DisputeSelectedTrans");
            infoAdapter.setDisputedTrans(disputedTrans);
        }
        if(moduleContainerCallback.getSharedObjData("LogDisputeData") instanceof LogDisputeData){
            logDisputeData =(LogDisputeData) moduleContainerCallback.getSharedObjData("LogDisputeData");
            infoAdapter.setLogDisputeData(logDisputeData);
        }
        if(moduleContainerCallback.getData("SelectedDisputeReason")!=null){
            infoAdapter.setSelectedReason(moduleContainerCallback.getData("SelectedDisputeReason"));


        }
        // "DisputeEditCase" is parsed as the int passed to setExpandView, so non-numeric text
        // throws NumberFormatException. notifyDataSetChanged is called only in this branch.
        if(!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("DisputeEditCase")))
        {
            infoAdapter.setExpandView(Integer.parseInt(moduleContainerCallback.getData("DisputeEditCase")));
            infoAdapter.notifyDataSetChanged();
        }
    }

    private final IWidgetTouchListener btnContinueTouchListener=new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            moduleContainerCallback.addSharedDataObj("DisputeSelectedTrans",disputedTrans);
            moduleContainerCallback.addSharedDataObj("LogDisputeData", logDisputeData);
            if(infoAdapter!=null){
                // Consent is stored unless the correspondence-channel flag is "N", ignoring case.
                // A null flag counts as not "N".
                if(logDisputeData !=null && !"N".equalsIgnoreCase(logDisputeData.getShowDisputeCorspChnl()))
                    moduleContainerCallback.addSharedDataObj("DisputeConsent",infoAdapter.getConsent());
                moduleContainerCallback.addSharedDataObj("DisputeSelectedFiles",infoAdapter.getAttachmentModelList());
                List<DynamicQuestionRequest> params=infoAdapter.getUsageInfoParams();
                // Navigation needs a non-empty answer list. Without one, the click still updates
                // the shared entries above but the screen stays.
                if(params!=null && !params.isEmpty()){
                    moduleContainerCallback.addSharedDataObj("DisputeCardUsageInfo",params);
                    moduleContainerCallback.jumpTo(LogDisputeReview.class.getSimpleName());
                }
            }
        }
    };
    private final IWidgetTouchListener btnCancelTouchListener=new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // Cancel goes through onBackPressed rather than jumping to a named screen.
            onBackPressed();
        }
    };

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Shared data is re-read on every return to visibility, so edits made on later screens are
        // reflected.
        if(isVisibleToUser)
            setData();
    }

    private void setListeners(){
        btnContinue.setTouchListener(btnContinueTouchListener);
        btnCancel.setTouchListener(btnCancelTouchListener);
    }
}
