/*
 * Collects a disputed amount and a reason for one transaction picked earlier in the dispute flow,
 * then returns the result to DisputeTransReason. Each time the fragment becomes visible, setData
 * reads the shared LogDisputeData, reason channel, transaction and its index from
 * moduleContainerCallback. It then fills the reason selector and limits the amount input to the
 * transaction's absolute amount. Choosing a reason or changing the amount calls setDynamicData,
 * which rebuilds the ReasonView template with amount placeholders and re-collects the mandatory
 * widgets. Continue packs the reason, its parameters, the amount and the index into a
 * DisputeTransReasonData stored under "DisputeSelectedTransItemData". setData relies on the
 * widgets found in onActivityCreated.
 */
package com.i2c.mcpcc.disputetransactions.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputetransactions.models.DisputeReasonObj;
import com.i2c.mcpcc.disputetransactions.models.DisputeTransReasonData;
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;
import com.i2c.mcpcc.view.questionanswers.model.ReasonsPlaceHolders;
import com.i2c.mcpcc.view.reasonsview.ReasonView;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.TextChangeCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This screen will appear so that dispute amount and reason against the selected transactions could be provided
 */

public class AddDisputeTransDetail extends MCPBaseFragment {

    /**
     * Keys of the answers map built in setDynamicData and passed to ReasonView through
     * ReasonViewConfig.setAnswers.
     */
    private static final String KEY_AMOUNT="actualAmount";
    private static final String KEY_DISPUTE_AMOUNT="disputeAmount";
    private static final String KEY_TRANSACTIONS_AMOUNT="transactionAmount";
    public static final String KEY_CURRENCY_SYMBOL="currencySymbol";
    private ButtonWidget btnCancel,btnContinue;
    private BaseWidgetView inputAmountBase;
    private SelectorInputWidget swReasonSelector;
    private ReasonView reasonView;
    private TransactionHistory selectedTrans;
    /**
     * Position of the transaction within the disputed set, read from
     * "DisputeSelectedTransItemIndex" and copied into the result on Continue.
     */
    private int transIndex;
    /**
     * Detail code of the first ReasonDetailVO of the chosen reason. setDynamicData resets it to
     * null on each run, so a code from an earlier reason is not carried forward.
     */
    private String reasonDetailCode;
    private String disputeChannel;
    /**
     * Reasons for the current dispute channel, keyed by category code. The selector keys come from
     * the same category codes, so setDynamicData can look a selection up here directly.
     */
    private Map<String, DisputeReasonObj> disputeReasonsMap = null;
    private List<ReasonsPlaceHolders> placeHolderDataList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        vc_id=AddDisputeTransDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView=inflater.inflate(R.layout.fragment_add_dispute_trans_details, container, false);
        return contentView;
    }

    private void initializeViews(){
        inputAmountBase=contentView.findViewById(R.id.inputAmount);
        // The layout holds BaseWidgetView wrappers, so the real selector and button widgets are
        // taken from getWidgetView.
        swReasonSelector= (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.swReasonSelector)).getWidgetView();
        btnContinue= (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        // The cancel button id comes from the base library's R class, not this module's R.
        btnCancel= (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        reasonView=contentView.findViewById(R.id.reasonView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets must be found before setListeners attaches touch listeners to them.
        initializeViews();
        setListeners();
    }

    private void setData(){
        // Per-transaction state is cleared first, so values from an earlier visit do not survive
        // when the shared data is incomplete. placeHolderDataList is not cleared here.
        disputeReasonsMap=null;
        disputeChannel=null;
        selectedTrans=null;
        transIndex=0;
        reasonDetailCode=null;
        // Data is loaded only when all four shared entries exist with the expected types. In every
        // case the amount text callback is still attached afterwards.
        if(moduleContainerCallback.getSharedObjData("LogDisputeData") instanceof LogDisputeData &&
                !AppUtils.isNullOrEmpty(moduleContainerCallback.getData("SelectedDisputeReason")) &&
                moduleContainerCallback.getSharedObjData("DisputeSelectedTransItem") instanceof TransactionHistory &&
                moduleContainerCallback.getSharedObjData("DisputeSelectedTransItemIndex") instanceof Integer){
            LogDisputeData logDisputeData=(LogDisputeData) moduleContainerCallback.getSharedObjData("LogDisputeData");
            disputeChannel=moduleContainerCallback.getData("SelectedDisputeReason");
            selectedTrans=(TransactionHistory) moduleContainerCallback.getSharedObjData("DisputeSelectedTransItem");
            transIndex=(int)moduleContainerCallback.getSharedObjData("DisputeSelectedTransItemIndex");
            // The reasons map is taken only when the channel has an entry in the dispute types
            // map. Otherwise it stays null and the selector ends up empty.
            if(!AppUtils.isNullOrEmpty(disputeChannel) && logDisputeData.getDisputeTypesMap().get(disputeChannel)!=null)
                disputeReasonsMap=logDisputeData.getDisputeTypesMap().get(disputeChannel).getDisputeReasonsMap();
            if(logDisputeData!=null)
                placeHolderDataList=logDisputeData.getPlaceHolderDataList();
            // This must run after selectedTrans and disputeReasonsMap are assigned, because it
            // reads both.
            setReasonsDataSource();
            if(selectedTrans!=null && !AppUtils.isNullOrEmpty(selectedTrans.getAmount())){
                // The sign is dropped, so "-25.50" becomes 25.5. With symbol "$", "$25.5" is
                // shared as $MaxValue$, and the input gets max 25.5 and min 0. Double formatting
                // turns a whole amount such as 40 into "40.0".
                Double amount=Math.abs(Double.parseDouble(selectedTrans.getAmount()));
                String currencySymbol="";
                if(!AppUtils.isNullOrEmpty(selectedTrans.getCurrencySymbol()))
                    currencySymbol=selectedTrans.getCurrencySymbol();
                baseModuleCallBack.addWidgetSharedData("$MaxValue$",currencySymbol+amount);
                // The new limits only take effect after redrawWidget.
                inputAmountBase.updateWidgetProperties(PropertyId.MAX_VALUE.getPropertyId(),String.valueOf(amount));
                inputAmountBase.updateWidgetProperties(PropertyId.MIN_VALUE.getPropertyId(),"0");
                inputAmountBase.redrawWidget();
                ((DefaultInputWidget)inputAmountBase.getWidgetView()).setText(selectedTrans.getDisputeAmount());
                // The screen title is set 100 ms later on the main looper. It uses one of two
                // message ids, depending on whether the transaction already carries a dispute
                // reason.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title=selectedTrans.getDisputeReason()==null ?
                                AppUtils.getMessage(getContext(),"12273") :
                                AppUtils.getMessage(getContext(),"12271");

                        moduleContainerCallback.updateCurrentVCTitle(title);
                    }
                },100);
            }
        }
        ((DefaultInputWidget)inputAmountBase.getWidgetView()).setCallback(amountTextChangeCallback);
    }

    private void setListeners(){
        btnContinue.setTouchListener(btnContinueTouchListener);
        btnCancel.setTouchListener(btnCancelTouchListener);
    }

    private void setReasonsDataSource(){
        // The list is built even when no reasons map is available, so an empty "reasons" data set
        // is stored in that case.
        List<KeyValuePair> reasons=new ArrayList<>();
        if(disputeReasonsMap!=null) {
            List<DisputeReasonObj> list = new ArrayList<>(disputeReasonsMap.values());
            // Reasons are ordered by DisputeReasonObj.compareTo. Entries with an empty category
            // code or a null description are left out of the selector.
            Collections.sort(list,DisputeReasonObj::compareTo);
            for (DisputeReasonObj entry : list) {
                if (!AppUtils.isNullOrEmpty(entry.getDisputeCategoryDetailBean().getCategoryCode())
                        && entry.getDisputeCategoryDetailBean().getCategoryDesc() != null) {
                    KeyValuePair reason = new KeyValuePair();
                    reason.setKey(entry.getDisputeCategoryDetailBean().getCategoryCode());
                    reason.setValue(entry.getDisputeCategoryDetailBean().getCategoryDesc());
                    reasons.add(reason);
                }
            }
        }
        AppManager.getCacheManager().addSelectorDataSets("reasons",reasons);

        // If the transaction already has a reason code, that selection is restored. Otherwise the
        // reason detail views and the selector are cleared, so nothing from another transaction
        // stays visible.
        if(selectedTrans!=null && selectedTrans.getDisputeReason()!=null &&
                !AppUtils.isNullOrEmpty(selectedTrans.getDisputeReason().getReasonCode())){
            KeyValuePair selectedReason=new KeyValuePair(selectedTrans.getDisputeReason().getReasonCode(),selectedTrans.getDisputeReason().getReasonCodeValue());
            swReasonSelector.onDataSelected(selectedReason);
        }
        else {
            reasonView.removeAllViews();
            swReasonSelector.clearSelection();
        }

    }

    private final IWidgetTouchListener btnContinueTouchListener=new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            DefaultInputWidget inputWidget= (DefaultInputWidget) inputAmountBase.getWidgetView();
            // Both the amount and the reason selector must validate. If either fails, the click
            // does nothing.
            if(inputWidget!=null && inputWidget.validate() && swReasonSelector!=null && swReasonSelector.validate()){
                List<DynamicQuestionRequest> reasonParams= null;
                String reason=null;
                if(reasonView!=null){
                    reasonParams=reasonView.getParameters();
                    reason=reasonView.getReasonString();
                }
                // A missing reason text is sent as an empty string rather than null.
                if(AppUtils.isNullOrEmpty(reason))
                    reason="";
                // The result is built only when the ReasonView supplies parameters. A null
                // reasonView or null parameters leave the user on this screen.
                if(reasonParams!=null){
                    DisputeTransReasonData disputeTransData=new DisputeTransReasonData();
                    disputeTransData.setReasonCode(swReasonSelector.selectedData.getKey());
                    disputeTransData.setReasonCodeValue(swReasonSelector.selectedData.getValue());
                    disputeTransData.setReasonDetailValue(reason);
                    disputeTransData.setReasonParams(reasonParams);
                    disputeTransData.setIndex(transIndex);
                    // The dispute amount is passed on as the raw input text, not as the parsed
                    // number.
                    disputeTransData.setDisputeAmount(inputWidget.getText());
                    disputeTransData.setReasonDetailCode(reasonDetailCode);
                    // The result goes back through shared data before moving to
                    // DisputeTransReason.
                    moduleContainerCallback.addSharedDataObj("DisputeSelectedTransItemData",disputeTransData);
                    moduleContainerCallback.jumpTo(DisputeTransReason.class.getSimpleName());
                }
            }
        }
    };

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // The data is reloaded on every return to visibility, so a different selected transaction
        // is picked up.
        if(isVisibleToUser){
            setData();
        }
    }

    /**
     * An empty input counts as "0". Only a real change is written into the shared selectedTrans
     * and rebuilds the reason template for the selected key, so the placeholder amounts follow
     * what the user types.
     */
    private final TextChangeCallback amountTextChangeCallback=new TextChangeCallback() {
        @Override
        public void onTextChanged(String text) {
            if(AppUtils.isNullOrEmpty(text))
                text="0";
            if(selectedTrans!=null){
                if(!text.equalsIgnoreCase(selectedTrans.getDisputeAmount())){
                    selectedTrans.setDisputeAmount(text);
                    if(swReasonSelector!=null)
                        setDynamicData(swReasonSelector.getSelectedKey());
                }
                else
                    selectedTrans.setDisputeAmount(text);
            }
        }
    };

    private final IWidgetTouchListener btnCancelTouchListener=new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            moduleContainerCallback.jumpTo(DisputeTransReason.class.getSimpleName());
        }
    };

    /**
     * Returns true after navigating to DisputeTransReason, the same target as Cancel, to report
     * the button as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.jumpTo(DisputeTransReason.class.getSimpleName());
        return true;
    }

    /**
     * Builds the ReasonView for a category code from that reason's first template and the
     * channel's proc fields. It does nothing without reasons or placeholder data, or when the code
     * has no reason details.
     */
    private void setDynamicData(String reasonCode){
        if(disputeReasonsMap!=null && placeHolderDataList!=null){
            ReasonView.ReasonViewConfig config=new ReasonView.ReasonViewConfig();
            // ConcurrentHashMap rejects null values, so a missing currency symbol is stored as an
            // empty string.
            Map<String,String> map=new ConcurrentHashMap<>();
            // Amount answers are added only when both amounts are present. For amount "-100" and
            // dispute "40", actualAmount is "60.0", disputeAmount is "40" and transactionAmount is
            // "100.0". Non-numeric text makes parseDouble throw NumberFormatException.
            if(!AppUtils.isNullOrEmpty(selectedTrans.getAmount()) && !AppUtils.isNullOrEmpty(selectedTrans.getDisputeAmount())){
                map.put(KEY_AMOUNT,String.valueOf(Math.abs(Double.parseDouble(selectedTrans.getAmount())) -
                        Math.abs(Double.parseDouble(selectedTrans.getDisputeAmount()))));
                map.put(KEY_DISPUTE_AMOUNT,selectedTrans.getDisputeAmount());
                map.put(KEY_TRANSACTIONS_AMOUNT,String.valueOf(Math.abs(Double.parseDouble(selectedTrans.getAmount()))));
                map.put(KEY_CURRENCY_SYMBOL,selectedTrans.getCurrencySymbol()==null ? "" : selectedTrans.getCurrencySymbol());

            }
            config.setFragment(this);
            config.setCurrencyPrefix(selectedTrans.getCurrencySymbol());
            config.setAnswers(map);
            config.setContext(activity);
            reasonDetailCode=null;
            DisputeReasonObj disputeReason=disputeReasonsMap.get(reasonCode);
            if(disputeReason!=null && disputeReason.getDisputeCategoryDetailBean()!=null &&
                    disputeReason.getDisputeCategoryDetailBean().getReasonDetails()!=null &&
                    !disputeReason.getDisputeCategoryDetailBean().getReasonDetails().isEmpty()){
                // Only the first reason detail template and the first ReasonDetailVO are used.
                config.setReasonTemplate( disputeReason.getDisputeCategoryDetailBean().getReasonDetails().get(0));
                if(disputeReason.getDisputeCategoryDetailBean().getReasonDetailVO()!=null && !disputeReason.getDisputeCategoryDetailBean().getReasonDetailVO().isEmpty())
                    reasonDetailCode=disputeReason.getDisputeCategoryDetailBean().getReasonDetailVO().get(0).getReasonDetailCode();
                // Proc fields come from the first placeholder group whose name matches the
                // channel, ignoring case. If none matches, no proc fields are set.
                for(int i=0;i<placeHolderDataList.size();i++){
                    if(placeHolderDataList.get(i).getProcGroupName().equalsIgnoreCase(disputeChannel)){
                        config.setProcFields(placeHolderDataList.get(i).getProcOptFieldList());
                        break;
                    }
                }
                config.loadPropertyMaps("ReasonsDetailFormView");
                reasonView.setConfig(config);

                // Mandatory widgets are collected again from the whole content view after the
                // ReasonView is reconfigured. chkButtonWidgetsState then updates the buttons to
                // match the widgets now present.
                clearMandatoryWidgets();
                initMandatoryWidgets((ViewGroup) contentView);
                chkButtonWidgetsState();

            }
        }
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair object, SelectorInputWidget widget) {
        super.onDataSelectorSelected(object, widget);
        // Only the selector whose widget id is "4" and whose VC id matches this screen triggers a
        // rebuild. Empty keys are ignored.
        if(object!=null && widget!=null && "4".equalsIgnoreCase(widget.getWidgetId()) && getVCid().equals(widget.getVCId())) {
            String reasonCode = object.getKey();
            if(!AppUtils.isNullOrEmpty(reasonCode))
                setDynamicData(reasonCode);
        }

    }
}
