/*
 * Shows the selected card's credit limit, cash-advance limit and over-limit opt-in, and lets the
 * user change each one. onActivityCreated binds the widgets and wires the listeners, then takes
 * the current card from the session cache. onCardSelected stores the card and its parent, resets
 * the edit views and fetches a config that decides which containers are shown; the over-limit
 * details are fetched only when that container is shown. Saving an edited amount goes through
 * prepareRequest, which checks it against upper bounds that getAmountLimit caches in creditLimit
 * and cashAdvanceLimit when an edit view is opened. A successful update sets updatedType and
 * refreshes the card list, and onRefreshSuccess uses that value to update the matching summary.
 * Flipping the over-limit toggle sends the new opt-in value through updateOverLimitV2.
 */
package com.i2c.mcpcc.spendingLimit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.spendinglimit.api.SpendingLimitApi;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.spendingLimit.dialogs.SpendingLimitExceedDialog;
import com.i2c.mcpcc.spendingLimit.dialogs.SpendingLimitInfoDialog;
import com.i2c.mcpcc.spendingLimit.dialogs.SpendingLimitsSuccessDialog;
import com.i2c.mcpcc.spendingLimit.response.FetchCreditOverLimitResponse;
import com.i2c.mcpcc.spendingLimit.response.SpendingLimitsConfig;
import com.i2c.mcpcc.spendingLimit.response.UpdateSpendingLimits;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.log.Logger;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NRFWidget;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * The fields below hold state across several asynchronous calls, so a value written in one
 * callback (updatedType, creditOverLimitOptIn, the cached limits) is read in a later handler
 * rather than passed along.
 */
public class SpendingLimitsFragment extends MCPBaseFragment {
    /**
     * Replaces the fourth comma-separated margin value of the credit-limit container in
     * getUpdatedMargins, used when the cash-advance container is hidden.
     */
    private static final String CL_CONTAINER_BOTTOM_MARGIN = "80";
    /**
     * Four comma-separated margin values given to the cash-advance container whenever the
     * over-limit option is shown.
     */
    private static final String CAL_CONTAINER_MARGIN = "20,0,20,20";

    /**
     * Each edit view is shown in place of its inner summary container and hidden again on cancel,
     * on a successful update or by resetView.
     */
    private LinearLayout clEditView, calEditView, spendingLmtsbg;
    private ContainerWidget clMainContainer, calMainContainer, olContainer, clInnerContainer, calInnerContainer;
    private LabelWidget clEditAmountLabel, calEditAmountLabel, creditLimitAmountLabel, cashAdvanceLimitAmountLabel,
            overlimitAmountLabel, olDisplayMsg, olDescText;
    private ButtonWidget clBtnSave, calBtnSave, clBtnCancel, calBtnCancel, clEditViewInfoBtn, calEditViewInfoBtn, adminBtn;
    private ToggleBtnWgt olToggleBtnWgt;
    private NumberInputWidget clEditAmount, calEditAmount;
    /**
     * Assigned to vc_id in onCreate before the base class runs.
     */
    private static final String VC_ID = "SpendingLimits";
    /**
     * CL and CAL pick an upper bound in getAmountLimit (and cache it) and choose the request
     * parameter, while the CH_ keys pick the current value shown in a summary or pre-filled in an
     * input.
     */
    private static final String CREDIT_LIMIT = "CL", CASH_ADVANCE_LIMIT = "CAL", CH_CREDIT_LIMIT = "CH_CL", CH_CASH_ADVANCE_LIMIT = "CH_CAL";
    /**
     * Set from the session cache or from card selection, and replaced by a fresh lookup in
     * onRefreshSuccess after an update.
     */
    private CardDao selectedCard;
    /**
     * Upper bounds kept as strings; they stay "0.0" until getAmountLimit runs for CL or CAL, which
     * happens when an edit view is opened.
     */
    private String creditLimit = "0.0", cashAdvanceLimit = "0.0";
    /**
     * Keys of the parameter map built by updateSpendingLimitService; only one of them is put per
     * request.
     */
    private static final String PARAM_CH_CL = "spendingLimitReqObj.chCreditLimit";
    private static final String PARAM_CH_CAL = "spendingLimitReqObj.chCashAdvLimit";
    /**
     * updatedType is non-empty only between a successful update and the refresh that follows it;
     * creditOverLimitOptIn stays null until fetchOverLimitV2 receives a non-empty value.
     */
    private String cardRefNo, updatedType = "", creditOverLimitOptIn, updateCreditOverLimitAllowed;
    private static final String CREDIT_OVER_LIMIT_DIALOG_VC = "CreditOverlimitDialog";
    /**
     * Recomputed on every card selection; whether it is null decides which statement fields are
     * read as the current limit.
     */
    private CardDao parentCard;
    private NRFWidget nrfWidget;
    private ScrollView scrollView;

    /**
     * Opens the over-limit dialog from the upper-right corner image of the over-limit container,
     * which initialize makes visible.
     */
    private final View.OnClickListener uprRightImgClickListener = (View view) -> moduleContainerCallback.showDialogVC(CREDIT_OVER_LIMIT_DIALOG_VC, new CreditOverLimitDialogVC(SpendingLimitsFragment.this));

    /**
     * Called once at the end of initialize, after every widget it touches has been bound.
     */
    private void clickListener() {
        // Tapping the card area opens the picker with the current card; the chosen card comes back
        // through onCardSelected.
        spendingLmtsbg.setOnClickListener(view -> openCardPicker(selectedCard, null, "showAllCards", ""));

        // Opening the credit-limit edit view also caches creditLimit through getAmountLimit, which
        // the save handler's validation depends on.
        clInnerContainer.setOnClickListener(view -> {
            clInnerContainer.setVisibility(View.GONE);
            clEditView.setVisibility(View.VISIBLE);
            setAmountLabel(clEditAmountLabel, CREDIT_LIMIT);
            // Pre-fills the input with the current value, so an unchanged entry is skipped on
            // save.
            setEditAmountLabel(clEditAmount, CH_CREDIT_LIMIT);
        });

        // Same as the credit-limit case, but caches cashAdvanceLimit and fills the cash-advance
        // input.
        calInnerContainer.setOnClickListener(view -> {
            calInnerContainer.setVisibility(View.GONE);
            calEditView.setVisibility(View.VISIBLE);
            setAmountLabel(calEditAmountLabel, CASH_ADVANCE_LIMIT);
            setEditAmountLabel(calEditAmount, CH_CASH_ADVANCE_LIMIT);
        });

        // Both info buttons share openInfoDialog; the type only changes the placeholder text.
        clEditViewInfoBtn.setTouchListener(view -> openInfoDialog(CREDIT_LIMIT));

        calEditViewInfoBtn.setTouchListener(view -> openInfoDialog(CASH_ADVANCE_LIMIT));

        // Saves only when the entered amount differs from the current credit limit.
        clBtnSave.setTouchListener(view -> {
            double parentCCSL = 0.0;
            if (!AppUtils.isNullOrEmpty(String.valueOf(selectedCard.getCreditCardStatementVo().getChCreditLimit()))) {
                parentCCSL = selectedCard.getCreditCardStatementVo().getChCreditLimit();
            }
            double childCCSL = 0.0;
            if (!AppUtils.isNullOrEmpty(String.valueOf(selectedCard.getCreditCardStatementVo().getCreditLimit()))) {
                childCCSL = selectedCard.getCreditCardStatementVo().getCreditLimit();
            }
            double entryAmount;
            // Mirrors the CH_CREDIT_LIMIT case of getAmountLimit: with no parent card the Ch field
            // is current, otherwise the card's own credit limit.
            if (parentCard == null) {
                entryAmount = parentCCSL;
            } else {
                entryAmount = childCCSL;
            }
            // The input is parsed with Double.parseDouble; for example, a current 500.0 and an
            // entry of "500" compare equal, so no request is made.
            if (!AppUtils.isNullOrEmpty(clEditAmount.getInputText()) && entryAmount != Double.parseDouble(clEditAmount.getInputText())) {
                prepareRequest(clEditAmount, CREDIT_LIMIT);
            }
        });

        // Same flow as the credit-limit save, using the cash-advance fields and cashAdvanceLimit.
        calBtnSave.setTouchListener(v -> {
            Double parentCCSL = 0.0;
            Double childCCSL = 0.0;
            if (!AppUtils.isNullOrEmpty(String.valueOf(selectedCard.getCreditCardStatementVo().getChCashAdvLimit()))) {
                parentCCSL = selectedCard.getCreditCardStatementVo().getChCashAdvLimit();
            }
            if (!AppUtils.isNullOrEmpty(String.valueOf(selectedCard.getCreditCardStatementVo().getCashAdvanceLimit()))) {
                childCCSL = selectedCard.getCreditCardStatementVo().getCashAdvanceLimit();
            }
            double entryAmount;
            if (parentCard == null) {
                // The boxed value is converted to a primitive double through its string form
                // before comparison.
                entryAmount = Double.parseDouble(String.valueOf(parentCCSL));
            } else {
                entryAmount = Double.parseDouble(String.valueOf(childCCSL));
            }
            if (!AppUtils.isNullOrEmpty(calEditAmount.getInputText()) && entryAmount != Double.parseDouble(calEditAmount.getInputText())) {
                prepareRequest(calEditAmount, CASH_ADVANCE_LIMIT);
            }
        });

        // Cancel only swaps the views back; the typed text is overwritten the next time the edit
        // view opens.
        clBtnCancel.setTouchListener(view -> {
            clInnerContainer.setVisibility(View.VISIBLE);
            clEditView.setVisibility(View.GONE);
        });

        calBtnCancel.setTouchListener(view -> {
            calInnerContainer.setVisibility(View.VISIBLE);
            calEditView.setVisibility(View.GONE);
        });
    }

    /**
     * Fetches which spending limits are shown for the selected card and updates the containers.
     */
    private void fetchSpendingLimitsConfigService() {
        // Without a card or a reference number nothing is requested and the containers keep their
        // current visibility.
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            cardRefNo = selectedCard.getCardReferenceNo();
            SpendingLimitApi spendingLimitApi = ServiceLocator.getServiceManager().getService(SpendingLimitApi.class);
            Call<ServerResponse<SpendingLimitsConfig>> fetchCCSpendingLimitsCall = spendingLimitApi.fetchSpendingLimitsConfigs(cardRefNo);
            // The progress dialog is shown before enqueueing, and each callback hides it.
            showProgressDialog();
            fetchCCSpendingLimitsCall.enqueue(new RetrofitCallback<ServerResponse<SpendingLimitsConfig>>(activity) {
                @Override
                protected void onError(
                        ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<SpendingLimitsConfig> spendingLimitsConfigServerResponse) {
                    hideProgressDialog();
                    if (spendingLimitsConfigServerResponse != null && spendingLimitsConfigServerResponse.getResponsePayload() != null) {
                        SpendingLimitsConfig spendingLimitsConfig = spendingLimitsConfigServerResponse.getResponsePayload();
                        // Only when all three flags are present and all equal "N" is the no-record
                        // widget shown and every container hidden.
                        if (!AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowCreditLimit()) &&
                                !AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowCashAdvanceLimit()) &&
                                !AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowOverLimitOption()) &&
                                "N".equalsIgnoreCase(spendingLimitsConfig.getShowCreditLimit()) &&
                                "N".equalsIgnoreCase(spendingLimitsConfig.getShowCashAdvanceLimit()) &&
                                "N".equalsIgnoreCase(spendingLimitsConfig.getShowOverLimitOption())) {
                            nrfWidget.setVisibility(View.VISIBLE);
                            clMainContainer.setVisibility(View.GONE);
                            calMainContainer.setVisibility(View.GONE);
                            olContainer.setVisibility(View.GONE);
                        } else {
                            nrfWidget.setVisibility(View.GONE);
                            // The credit-limit container is shown only for an explicit "Y"; a
                            // missing or any other value hides it.
                            if (AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowCreditLimit()) || !"Y".equalsIgnoreCase(spendingLimitsConfig.getShowCreditLimit())) {
                                clMainContainer.setVisibility(View.GONE);
                            } else {
                                // When the cash-advance flag is explicitly "N" and a margin is
                                // configured, the bottom margin is widened, for example
                                // "20,0,20,20" becomes "20,0,20,80".
                                if (!AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowCashAdvanceLimit()) && "N".equalsIgnoreCase(spendingLimitsConfig.getShowCashAdvanceLimit())) {
                                    if (clMainContainer.isPropertyConfigured(PropertyId.WIDGET_MARGIN.getPropertyId())) {
                                        clMainContainer.applyMargins(getUpdatedMargins(clMainContainer.getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId())));
                                    }
                                }
                                clMainContainer.setVisibility(View.VISIBLE);
                                // The summary shows the current value (CH_ key), not the upper
                                // bound.
                                setAmountLabel(creditLimitAmountLabel, CH_CREDIT_LIMIT);
                            }

                            if (AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowCashAdvanceLimit()) || !"Y".equalsIgnoreCase(spendingLimitsConfig.getShowCashAdvanceLimit())) {
                                calMainContainer.setVisibility(View.GONE);
                            } else {
                                calMainContainer.setVisibility(View.VISIBLE);
                                setAmountLabel(cashAdvanceLimitAmountLabel, CH_CASH_ADVANCE_LIMIT);
                            }

                            if (AppUtils.isNullOrEmpty(spendingLimitsConfig.getShowOverLimitOption()) || !"Y".equalsIgnoreCase(spendingLimitsConfig.getShowOverLimitOption())) {
                                olContainer.setVisibility(View.GONE);
                            } else {
                                // The margin is applied even when the cash-advance container has
                                // been hidden just above.
                                calMainContainer.putPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId(), CAL_CONTAINER_MARGIN);
                                calMainContainer.applyProperties();
                                olContainer.setVisibility(View.VISIBLE);
                                // The over-limit details are fetched only from here, after the
                                // config allows the container.
                                fetchOverLimitV2();
                            }
                        }
                    } else {
                        // A null response or payload shows the no-record widget and hides the two
                        // limit containers; the over-limit container keeps its current visibility.
                        nrfWidget.setVisibility(View.VISIBLE);
                        clMainContainer.setVisibility(View.GONE);
                        calMainContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * update spending limits for CL,CA
     *
     * @param type   spending limit type
     * @param amount spending limit amount
     */
    private void updateSpendingLimitService(String type, String amount) {
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            cardRefNo = selectedCard.getCardReferenceNo();
            // Holds one entry chosen by type; for any other type the map is sent empty.
            Map<String, String> params = new ConcurrentHashMap<>();
            SpendingLimitApi spendingLimitApi = ServiceLocator.getServiceManager().getService(SpendingLimitApi.class);
            if (CREDIT_LIMIT.equalsIgnoreCase(type)) {
                params.put(PARAM_CH_CL, amount);
            } else if (CASH_ADVANCE_LIMIT.equalsIgnoreCase(type)) {
                params.put(PARAM_CH_CAL, amount);
            }
            Call<ServerResponse<UpdateSpendingLimits>> updateCCSpendingLimitsCall = spendingLimitApi.updateSpendingLimits(cardRefNo, params);
            showProgressDialog();
            updateCCSpendingLimitsCall.enqueue(new RetrofitCallback<ServerResponse<UpdateSpendingLimits>>(activity) {
                @Override
                protected void onError(
                        ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<UpdateSpendingLimits> updateSpendingLimitServerResponse) {
                    hideProgressDialog();
                    if (updateSpendingLimitServerResponse != null && updateSpendingLimitServerResponse.getResponsePayload() != null) {
                        // Recorded only on a non-null payload; onRefreshSuccess reads it after the
                        // card list refresh to know which summary to update.
                        updatedType = type;
                        refreshCardList();
                    }
                }
            });
        }
    }

    /**
     * Loads the opt-in state, whether it may be changed, the amount and a message into the
     * over-limit container.
     */
    private void fetchOverLimitV2() {
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            cardRefNo = selectedCard.getCardReferenceNo();
            SpendingLimitApi spendingLimitApi = ServiceLocator.getServiceManager().getService(SpendingLimitApi.class);
            Call<ServerResponse<FetchCreditOverLimitResponse>> fetchOverLimitCall = spendingLimitApi.fetchOverLimit(cardRefNo);
            showProgressDialog();
            fetchOverLimitCall.enqueue(new RetrofitCallback<ServerResponse<FetchCreditOverLimitResponse>>(activity) {
                @Override
                protected void onError(
                        ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<FetchCreditOverLimitResponse> fetchCreditOverLimitResponseServerResponse) {
                    hideProgressDialog();
                    if (fetchCreditOverLimitResponseServerResponse != null && fetchCreditOverLimitResponseServerResponse.getResponsePayload() != null) {
                        FetchCreditOverLimitResponse fetchCreditOverLimitResponse = fetchCreditOverLimitResponseServerResponse.getResponsePayload();
                        if (!AppUtils.isNullOrEmpty(fetchCreditOverLimitResponse.getCreditOverLimitOptIn())) {
                            // Kept so the toggle listener and updateOverLimitV2 can send an opt-in
                            // value later.
                            creditOverLimitOptIn = fetchCreditOverLimitResponse.getCreditOverLimitOptIn();
                            if (fetchCreditOverLimitResponse.getCreditOverLimitOptIn().equalsIgnoreCase("Y")) {
                                // The listener is detached while the state is set so this state
                                // change does not reach it, since it would call updateOverLimitV2;
                                // it is re-attached afterwards.
                                olToggleBtnWgt.setStateChangeListener(null);
                                olToggleBtnWgt.setState(true);
                                olToggleBtnWgt.setStateChangeListener(toggleBtnWgtListener);
                                // The amount label is fully opaque when opted in and half
                                // transparent when not.
                                overlimitAmountLabel.setAlpha(1.0f);
                            } else {
                                olToggleBtnWgt.setStateChangeListener(null);
                                olToggleBtnWgt.setState(false);
                                olToggleBtnWgt.setStateChangeListener(toggleBtnWgtListener);
                                overlimitAmountLabel.setAlpha(0.5f);
                            }
                        }
                        if (!AppUtils.isNullOrEmpty(fetchCreditOverLimitResponse.getUpdateCreditOverLimitAllowed())) {
                            updateCreditOverLimitAllowed = fetchCreditOverLimitResponse.getUpdateCreditOverLimitAllowed();
                            // When this flag is "Y" the toggle is disabled and dimmed, the
                            // description hidden and the admin button shown; any other non-empty
                            // value does the reverse, and an empty value leaves them as they were.
                            if (updateCreditOverLimitAllowed.equalsIgnoreCase("Y")) {
                                olToggleBtnWgt.setToggleBtnEnable(false);
                                olToggleBtnWgt.setAlpha(0.5f);
                                olDescText.setVisibility(View.GONE);
                                adminBtn.setVisibility(View.VISIBLE);
                            } else {
                                olToggleBtnWgt.setToggleBtnEnable(true);
                                olToggleBtnWgt.setAlpha(1.0f);
                                olDescText.setVisibility(View.VISIBLE);
                                adminBtn.setVisibility(View.GONE);
                            }
                        }
                        // Shows the amount in the card's currency, or a message looked up by id
                        // when the amount is empty.
                        if (!AppUtils.isNullOrEmpty(fetchCreditOverLimitResponse.getCreditLimit())) {
                            overlimitAmountLabel.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), fetchCreditOverLimitResponse.getCreditLimit());
                        } else {
                            overlimitAmountLabel.setText(AppUtils.getMessage(activity, "13201"));
                        }
                        // An empty message leaves the label's previous text in place.
                        if (!AppUtils.isNullOrEmpty(fetchCreditOverLimitResponse.getDisplayMessage())) {
                            olDisplayMsg.setText(fetchCreditOverLimitResponse.getDisplayMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects at least three comma-separated values; the first three are kept, any after them are
     * dropped, and the fourth becomes CL_CONTAINER_BOTTOM_MARGIN.
     */
    private String getUpdatedMargins(String marginValue) {
        String[] margins = marginValue.split(",");
        return margins[0] + "," + margins[1] + "," + margins[2] + "," + CL_CONTAINER_BOTTOM_MARGIN;
    }

    /**
     * @param containerNumberType container type
     */
    private void openInfoDialog(String containerNumberType) {
        // Writes the shared placeholder map, which replacePlaceHolder reads; for any other type
        // the entry keeps whatever was last stored.
        if (CREDIT_LIMIT.equalsIgnoreCase(containerNumberType)) {
            PlaceholderValues.placeholders.put("$Spending Limit$", AppUtils.getMessage(activity, "10224"));
        } else if (CASH_ADVANCE_LIMIT.equalsIgnoreCase(containerNumberType)) {
            PlaceholderValues.placeholders.put("$Spending Limit$", AppUtils.getMessage(activity, "10227"));
        }
        // Title and message are looked up by id and both get the same placeholder substituted.
        String title = AppUtils.getMessage(activity, "11770");
        title = Methods.replacePlaceHolder(title, "$Spending Limit$");
        String message = AppUtils.getMessage(activity, "11771");
        message = Methods.replacePlaceHolder(message, "$Spending Limit$");
        showDialogWithBlurredBackground(new SpendingLimitInfoDialog(activity, title, message, SpendingLimitsFragment.this));
    }

    /**
     * Shows the limit containers and hides their edit views.
     */
    private void resetView() {
        // Run on each card selection so an edit view left open for the previous card is closed.
        clInnerContainer.setVisibility(View.VISIBLE);
        clEditView.setVisibility(View.GONE);
        calInnerContainer.setVisibility(View.VISIBLE);
        calEditView.setVisibility(View.GONE);
    }

    /**
     * set credit and cash advance limit labels
     *
     * @param amountLabel       widget
     * @param amountLabelType spending limit amount type
     */
    private void setAmountLabel(LabelWidget amountLabel, String amountLabelType) {
        // With no card or an empty type the label is left unchanged.
        if (selectedCard != null && !AppUtils.isNullOrEmpty(amountLabelType)) {
            // For CL and CAL this also updates the cached upper bound as a side effect.
            String amount = getAmountLimit(amountLabelType);
            amountLabel.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), amount);
        }
    }

    /**
     * Fills an input rather than a label, with the card's currency code and the amount chosen by
     * getAmountLimit.
     */
    private void setEditAmountLabel(NumberInputWidget amountLabel, String amountLabelType) {
        if (selectedCard != null && !AppUtils.isNullOrEmpty(amountLabelType)) {
            String amount = getAmountLimit(amountLabelType);
            amountLabel.setAmountWithCurrencySign(null, selectedCard.getCurrencyCode(), amount);
        }
    }

    /**
     * get spending limits amount value
     *
     * @param type amount spending card type
     * @return value amount value
     */
    private String getAmountLimit(String type) {
        // Returned unchanged when there is no card, no statement, or the type matches no case
        // (which only logs).
        String value = "0.0";
        if (selectedCard != null && selectedCard.getCreditCardStatementVo() != null) {
            switch (type) {
                case CH_CREDIT_LIMIT: {
                    // With no parent card the Ch field is read, otherwise the selected card's own
                    // credit limit.
                    String limit = parentCard == null ? String.valueOf(selectedCard.getCreditCardStatementVo().getChCreditLimit()) :
                            String.valueOf(selectedCard.getCreditCardStatementVo().getCreditLimit());
                    if (!AppUtils.isNullOrEmpty(limit)) {
                        value = limit;
                    }
                    break;
                }
                case CH_CASH_ADVANCE_LIMIT: {
                    // Same choice as the credit-limit case, for the cash-advance fields.
                    String limit = parentCard == null ? String.valueOf(selectedCard.getCreditCardStatementVo().getChCashAdvLimit()) :
                            String.valueOf(selectedCard.getCreditCardStatementVo().getCashAdvanceLimit());
                    if (!AppUtils.isNullOrEmpty(limit)) {
                        value = limit;
                    }
                    break;
                }
                // Besides returning a value, the CREDIT_LIMIT case caches the upper bound in
                // creditLimit, which prepareRequest and invalidAmountError read later. A positive
                // limit on the parent card overrides the selected card's own. For example,
                // selected 500.0 and parent 1000.0 give "1000.0". A non-positive or null limit
                // leaves the cached value at "0.0".
                case CREDIT_LIMIT: {
                    creditLimit = "0.0";
                    if (selectedCard.getCreditCardStatementVo().getCreditLimit() != null && selectedCard.getCreditCardStatementVo().getCreditLimit() > 0) {
                        value = String.valueOf(selectedCard.getCreditCardStatementVo().getCreditLimit());
                        if (!AppUtils.isNullOrEmpty(value)) {
                            creditLimit = value;
                        }
                    }
                    if (parentCard != null) {
                        if (parentCard.getCreditCardStatementVo().getCreditLimit() != null && parentCard.getCreditCardStatementVo().getCreditLimit() > 0) {
                            value = String.valueOf(parentCard.getCreditCardStatementVo().getCreditLimit());
                            creditLimit = value;
                        }
                    }
                    break;
                }
                case CASH_ADVANCE_LIMIT: {
                    // Mirrors the CREDIT_LIMIT case: for example, selected 200.0 and no parent
                    // give "200.0" and cache it in cashAdvanceLimit.
                    cashAdvanceLimit = "0.0";
                    if (selectedCard.getCreditCardStatementVo().getCashAdvanceLimit() != null && selectedCard.getCreditCardStatementVo().getCashAdvanceLimit() > 0) {
                        value = String.valueOf(selectedCard.getCreditCardStatementVo().getCashAdvanceLimit());
                        cashAdvanceLimit = value;
                    }
                    if (parentCard != null) {
                        if (parentCard.getCreditCardStatementVo().getCashAdvanceLimit() != null && parentCard.getCreditCardStatementVo().getCashAdvanceLimit() > 0) {
                            value = String.valueOf(parentCard.getCreditCardStatementVo().getCashAdvanceLimit());
                            cashAdvanceLimit = value;
                        }
                    }
                    break;
                }
                default:
                    Logger.d("default", "default case");
            }
        }
        return value;
    }

    /**
     * prepare request api
     *
     * @param amountwdgt amount widget
     * @param type     spending card containment type
     */
    private void prepareRequest(NumberInputWidget amountwdgt, String type) {
        // Empty input and non-positive amounts are ignored without a message; for example, with
        // creditLimit "1000.0", 1200 shows the exceed dialog and 800 sends "800.0".
        if (amountwdgt != null && !AppUtils.isNullOrEmpty(amountwdgt.getInputText())) {
            Double val = Double.parseDouble(amountwdgt.getInputText());
            if (val > 0) {
                if (CREDIT_LIMIT.equalsIgnoreCase(type)) {
                    // An empty creditLimit counts as 0, so any positive entry fails;
                    // cashAdvanceLimit is parsed directly because getAmountLimit always stores a
                    // non-empty string there.
                    if (val <= Double.parseDouble(!AppUtils.isNullOrEmpty(creditLimit) ? creditLimit : "0")) {
                        updateSpendingLimitService(type, String.valueOf(val));
                    } else {
                        invalidAmountError(type);
                    }
                } else if (CASH_ADVANCE_LIMIT.equalsIgnoreCase(type)) {
                    if (val <= Double.parseDouble(cashAdvanceLimit)) {
                        updateSpendingLimitService(type, String.valueOf(val));
                    } else {
                        invalidAmountError(type);
                    }
                }
            }
        }
    }

    /**
     * Shows the dialog for an amount above the allowed limit.
     *
     * @param type spending card type
     */
    private void invalidAmountError(String type) {
        // When the cached limit is not positive, the dialog receives an empty message and the
        // amount "0.0".
        String message = "";
        String amount = "0.0";
        if (CREDIT_LIMIT.equalsIgnoreCase(type)) {
            if (!AppUtils.isNullOrEmpty(creditLimit) && Double.parseDouble(creditLimit) > 0) {
                amount = creditLimit;
                PlaceholderValues.placeholders.put("$ChAvailableLimit$", AppUtils.getMessage(activity, "10224"));
                message = AppUtils.getMessage(activity, "11742");
                message = Methods.replacePlaceHolder(message, "$ChAvailableLimit$");
            }
        } else if (CASH_ADVANCE_LIMIT.equalsIgnoreCase(type)) {
            if (!AppUtils.isNullOrEmpty(cashAdvanceLimit) && Double.parseDouble(cashAdvanceLimit) > 0) {
                amount = cashAdvanceLimit;
                PlaceholderValues.placeholders.put("$ChAvailableLimit$", AppUtils.getMessage(activity, "10227"));
                message = AppUtils.getMessage(activity, "11742");
                message = Methods.replacePlaceHolder(message, "$ChAvailableLimit$");
            }
        }
        // The dialog gets the selected card so it can format the amount in that card's currency.
        showDialogWithBlurredBackground(new SpendingLimitExceedDialog(this.getContext(), selectedCard, message, amount, SpendingLimitsFragment.this));
    }

    /**
     * Reads contentView, so it must run after onCreateView; most widgets sit inside a
     * BaseWidgetView and are unwrapped with getWidgetView.
     */
    public void initialize() {
        spendingLmtsbg = contentView.findViewById(R.id.SpendingLmtsbg);
        scrollView = contentView.findViewById(R.id.scView);
        clMainContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.creditLimitContainer)).getWidgetView();
        calMainContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.cashAdvanceLimitContainer)).getWidgetView();
        clInnerContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.creditLimitInnerContainer)).getWidgetView();
        calInnerContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.cashAdvanceLimitInnerContainer)).getWidgetView();
        olContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.olContainerWgt)).getWidgetView();
        // Shows the corner image that uprRightImgClickListener responds to.
        olContainer.setCornerImageVisibility(true);
        olContainer.setUprRightImgTouchListener(uprRightImgClickListener);
        creditLimitAmountLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.creditLimitAmountLabel)).getWidgetView();
        cashAdvanceLimitAmountLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.cashAdvanceLimitAmountLabel)).getWidgetView();
        overlimitAmountLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.overLimitAmountLabel)).getWidgetView();
        olDisplayMsg = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblOlDisplayMsg)).getWidgetView();
        olDescText = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblOlDescText)).getWidgetView();

        clEditViewInfoBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.clEditViewInfoBtn)).getWidgetView();
        calEditViewInfoBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.calEditViewInfoBtn)).getWidgetView();

        clEditAmountLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.clEditAmountLabel)).getWidgetView();
        calEditAmountLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.calEditAmountLabel)).getWidgetView();
        clEditAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.clEditAmount)).getWidgetView();
        calEditAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.calEditAmount)).getWidgetView();

        clEditView = contentView.findViewById(R.id.clEditView);
        calEditView = contentView.findViewById(R.id.calEditView);

        clBtnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.clBtnSave)).getWidgetView();
        calBtnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.calBtnSave)).getWidgetView();

        clBtnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.clBtnCancel)).getWidgetView();
        calBtnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.calBtnCancel)).getWidgetView();

        nrfWidget = ((NRFWidget) ((BaseWidgetView) contentView.findViewById(R.id.nrfView)).getWidgetView());

        olToggleBtnWgt = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.olToggle)).getWidgetView();
        // Attached here once; fetchOverLimitV2 detaches and re-attaches it around each state
        // change it makes.
        olToggleBtnWgt.setStateChangeListener(toggleBtnWgtListener);
        adminBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.adminBtn)).getWidgetView();
        // Top and bottom padding come from AppUtils.percentHeight with "10"; left and right are
        // zero.
        adminBtn.setPadding(0, AppUtils.percentHeight("10", activity), 0, AppUtils.percentHeight("10", activity));

        controller().hideFadingEdge();

        // Listeners are wired last because their lambdas use the fields bound above.
        clickListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets must be bound before the card view is populated below.
        initialize();
        // Only a session card with a current value is shown here; limit data is fetched in
        // onCardSelected, not in this method.
        if(SessionCache.getInstance2()!=null&&SessionCache.getInstance2().getCurrentCard()!=null){
            selectedCard = SessionCache.getInstance2().getCurrentCard();
            CardVCUtil.populateCardViewWithScroll(selectedCard, spendingLmtsbg, R.layout.vc_widget_card_picker, this, "CardPickerView",
                    scrollView);
        }
    }

    @Override
    public void onCardLoad(CardDao cardDao) {
        // Forwards only a non-null card to onCardSelected.
        super.onCardLoad(cardDao);
        if (cardDao != null) {
            onCardSelected(cardDao);
        }
    }

    @Override
    public void onCardSelected(CardDao card) {
        // Order matters: the card and parent are stored first, since resetView and the config
        // fetch read them.
        super.onCardSelected(card);
        if (card != null) {
            selectedCard = card;
            // Its result decides, through null checks in getAmountLimit and the save handlers,
            // which limit fields count as current.
            parentCard = Methods.findParentCard(card, "p");
            CardVCUtil.populateCardViewWithScroll(selectedCard, spendingLmtsbg, R.layout.vc_widget_card_picker, this, "CardPickerView",
                    scrollView);
            resetView();
            fetchSpendingLimitsConfigService();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class has the id when it runs.
        vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in contentView, from which initialize finds every widget.
        contentView = inflater.inflate(R.layout.fragment_spending_limits, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Only delegates to the base class.
        return super.onLeftButtonClicked();
    }

    @Override
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> response) {
        // Acts only when updatedType is set, that is for the refresh started after a successful
        // update; other refreshes get only the base behaviour.
        super.onRefreshSuccess(response);
        if (!AppUtils.isNullOrEmpty(updatedType)) {
            if (!AppUtils.isNullOrEmpty(selectedCard.getCardSerialNo())) {
                // The card is looked up again by serial number so the labels below read the
                // refreshed limits.
                selectedCard = Methods.findCardBySerial(selectedCard.getCardSerialNo());
            }
            showDialogWithBlurredBackground(new SpendingLimitsSuccessDialog(activity, SpendingLimitsFragment.this));
            // updatedType is cleared only in the branch that matches it.
            if (CREDIT_LIMIT.equalsIgnoreCase(updatedType)) {
                setAmountLabel(creditLimitAmountLabel, CH_CREDIT_LIMIT);
                clInnerContainer.setVisibility(View.VISIBLE);
                clEditView.setVisibility(View.GONE);
                updatedType = "";
            } else if (CASH_ADVANCE_LIMIT.equalsIgnoreCase(updatedType)) {
                setAmountLabel(cashAdvanceLimitAmountLabel, CH_CASH_ADVANCE_LIMIT);
                calInnerContainer.setVisibility(View.VISIBLE);
                calEditView.setVisibility(View.GONE);
                updatedType = "";
            }
        }
    }

    /**
     * Sends the current opt-in value for the selected card and shows the success dialog when the
     * call succeeds.
     */
    private void updateOverLimitV2() {
        // No call is made until an opt-in value has been fetched. The value sent is the toggle's
        // state, kept in creditOverLimitOptIn.
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo()) && !AppUtils.isNullOrEmpty(creditOverLimitOptIn)) {
            cardRefNo = selectedCard.getCardReferenceNo();
            SpendingLimitApi spendingLimitApi = ServiceLocator.getServiceManager().getService(SpendingLimitApi.class);
            Call<ServerResponse> updateOverLimitCall = spendingLimitApi.updateOverLimit(cardRefNo, creditOverLimitOptIn);
            showProgressDialog();
            updateOverLimitCall.enqueue(new RetrofitCallback<ServerResponse>(activity) {
                @Override
                protected void onError(
                        ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse serverResponse) {
                    hideProgressDialog();
                    // The success dialog is shown whatever the response body holds.
                    showSuccessDialog();
                }
            });
        }
    }

    /**
     * Same dialog as after a limit update, with this fragment passed along.
     */
    private void showSuccessDialog() {
        showDialogWithBlurredBackground(new SpendingLimitsSuccessDialog(activity, SpendingLimitsFragment.this));
    }

    /**
     * Reacts to user changes of the over-limit toggle; fetchOverLimitV2 detaches it while it sets
     * the toggle itself.
     */
    private final SwitchStateChangeListener toggleBtnWgtListener = new SwitchStateChangeListener() {
        @Override
        public void onSwitchStateChanged(boolean isChecked) {
            // The value is replaced only once one has been fetched; before that it stays null and
            // updateOverLimitV2 sends nothing.
            if (!AppUtils.isNullOrEmpty(creditOverLimitOptIn)) {
                creditOverLimitOptIn = isChecked ? "Y" : "N";
            }
            // Both branches send the update; they differ only in the amount label's opacity.
            if (isChecked) {
                updateOverLimitV2();
                overlimitAmountLabel.setAlpha(1.0f);
            } else {
                updateOverLimitV2();
                overlimitAmountLabel.setAlpha(0.5f);
            }
        }
    };
}
