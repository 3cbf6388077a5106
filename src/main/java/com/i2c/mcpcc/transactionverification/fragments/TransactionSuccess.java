/*
 * Shows the confirmed transaction after TransactionInfo jumps here, rebuilding the card view,
 * merchant name and amount from the shared objects TransactionInfo stored on the module container.
 * Views are found in onActivityCreated. Data is filled each time setMenuVisibility reports the
 * fragment visible, which also clears the cached 3DS-flow flag. The left button finishes the
 * activity's task affinity.
 */
package com.i2c.mcpcc.transactionverification.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class TransactionSuccess extends MCPBaseFragment {

    private LinearLayout cardBg;
    LabelWidget verifiedTransDesc;
    BaseWidgetView merchantStoreName;
    /**
     * Same cache key TransactionInfo uses for the merchant name widget.
     */
    private final static String MERCHANT_STORE_NAME = "merchantsStoreName";
    LabelWidget merchantsPayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = TransactionSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_transaction_success, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        cardBg = contentView.findViewById(R.id.cardbg);
        BaseWidgetView verifiedTransDescWd = contentView.findViewById(R.id.verifiedTransDesc);
        verifiedTransDesc = (LabelWidget) verifiedTransDescWd.getWidgetView();
        merchantStoreName = contentView.findViewById(R.id.merchantsStoreName);
        BaseWidgetView merchantsPaymentWd = contentView.findViewById(R.id.merchantPayment);
        merchantsPayment = (LabelWidget) merchantsPaymentWd.getWidgetView();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible)
            populateData();

    }

    private void populateData() {
        if (moduleContainerCallback.getSharedObjData("CARD_SHARED_OBJ") != null) {
            setCardData((CardDao) moduleContainerCallback.getSharedObjData("CARD_SHARED_OBJ"));
        }
        if (moduleContainerCallback.getSharedObjData("MERCHANTS_STORE_NAME") != null) {
            // After the first call no $MerchantName$ placeholder remains, so repeated calls leave
            // the text unchanged.
            verifiedTransDesc.setText(verifiedTransDesc.getText().replace("$MerchantName$", moduleContainerCallback.getSharedObjData("MERCHANTS_STORE_NAME").toString()));
            AppManager.getCacheManager().addWidgetData(MERCHANT_STORE_NAME, moduleContainerCallback.getSharedObjData("MERCHANTS_STORE_NAME").toString());
            merchantStoreName.redrawWidget();
        }
        if (moduleContainerCallback.getSharedObjData("AMOUNT") != null) {
            // Only AMOUNT is checked, because TransactionInfo writes both currency keys together
            // with it.
            merchantsPayment.setAmountText(moduleContainerCallback.getSharedObjData("CURRENCY_CODE").toString(), moduleContainerCallback.getSharedObjData("CURRENCY_SYMBOL").toString(), moduleContainerCallback.getSharedObjData("AMOUNT").toString());
        }
        // Cleared on every visible call even if no shared data exists, so TransactionInfo's
        // fetchData will not request details again.
        AppManager.getCacheManager().setIs3DSFlowRequired(false);
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Closes this activity and those below it in the task that share its affinity.
        activity.finishAffinity();
        return true;
    }

    private void setCardData(CardDao cardData) {
        if (cardData == null)
            return;
        CardVCUtil.CardVCUtilConfiguration config = new CardVCUtil.CardVCUtilConfiguration();
        config.setCardContainerView(cardBg);
        config.setBaseFragment(this);
        config.setCardVcId("CardInfoView");
        config.setCardData(cardData);
        CardVCUtil.showCardView(config);
    }
}
