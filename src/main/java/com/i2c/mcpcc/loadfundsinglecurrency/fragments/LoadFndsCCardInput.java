/*
 * Collects the paying card's details on one screen. When the number, expiry and security code pass
 * validation, it stores them as shared widget data and moves to the review screen. The widgets are
 * looked up in onActivityCreated, so onContinue relies on that having run first. Subclasses can
 * send the flow to another review screen by overriding reviewScreen.
 */
package com.i2c.mcpcc.loadfundsinglecurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

/**
 * The debit or credit card a load is paid with: number, expiry (MM/YY), security code, and
 * optionally a nickname to save it under. Continue checks each field with the widget's own rules
 * and hands them to the review screen as "loadFundsReqObj.*" widget data ("cardSavedType" 0: a
 * card entered in full).
 */
public class LoadFndsCCardInput extends MCPBaseFragment {

    private AbstractInputWidget cardNumber, expDate, securityCode, nickName;
    private ToggleBtnWgt saveCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the runtime class, so a subclass gets its own id rather than this class's name.
        vc_id = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_ccard_input, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cardNumber = (AbstractInputWidget) widget(R.id.etCreditCardNumber);
        expDate = (AbstractInputWidget) widget(R.id.etExpDate);
        securityCode = (AbstractInputWidget) widget(R.id.etSecurityCode);
        nickName = (AbstractInputWidget) widget(R.id.etCardNickName);
        saveCard = (ToggleBtnWgt) widget(R.id.toggleSaveCard);
        ((ButtonWidget) widget(R.id.btnContinue)).setTouchListener(view -> onContinue());
    }

    /**
     * Each id must name a BaseWidgetView in the inflated layout; the caller casts the returned
     * widget to the type it expects.
     */
    private Object widget(int id) {
        return ((BaseWidgetView) contentView.findViewById(id)).getWidgetView();
    }

    /**
     * The screen that reviews the load.
     */
    protected String reviewScreen() {
        // Protected so that a subclass can route Continue to its own review screen.
        return LoadFndsCCardReview.class.getSimpleName();
    }

    private void onContinue() {
        // Every field is validated even after one fails, because each validate() call comes before
        // "&& valid". For example, a bad card number leaves valid false, yet the expiry and
        // security code still run their checks and show their errors.
        boolean valid = cardNumber.validate();
        valid = expDate.validate() && valid;
        valid = securityCode.validate() && valid;
        if (!valid) {
            return;
        }
        // A missing toggle counts as "do not save".
        boolean save = saveCard != null && saveCard.isChecked();
        moduleContainerCallback.addWidgetSharedData("cardSavedType", "0");
        moduleContainerCallback.addWidgetSharedData("loadFundsReqObj.creditCardNumber", cardNumber.getText());
        moduleContainerCallback.addWidgetSharedData("loadFundsReqObj.expDate", expDate.getText());
        moduleContainerCallback.addWidgetSharedData("loadFundsReqObj.securityCode", securityCode.getText());
        // The nickname is passed only when the card is to be saved; otherwise null is stored under
        // the key.
        moduleContainerCallback.addWidgetSharedData("loadFundsReqObj.nickName", save ? nickName.getText() : null);
        // The save choice goes out as "Y" or "N" alongside the nickname.
        moduleContainerCallback.addWidgetSharedData("saveCard", save ? "Y" : "N");
        moduleContainerCallback.jumpTo(reviewScreen());
    }
}
