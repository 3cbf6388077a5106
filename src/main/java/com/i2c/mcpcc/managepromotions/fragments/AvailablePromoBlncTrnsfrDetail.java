/*
 * Drives a balance-transfer promotion form built from dynamic widgets found by string tags. It
 * pulls the chosen card and promotion from the module container's shared objects and posts the
 * filled form back there. onCreate sets the view-controller id, then onActivityCreated runs init,
 * which binds widgets, registers mandatory fields and listeners, and shows or hides the address
 * and country/state group by mode. In new mode, setMenuVisibility(true) loads the shared data into
 * the cardReferenceNo, promotionId, usecaseId and termsAndConditions fields and restores the
 * country/state choice; edit mode loads them inside init. Continue reads those fields, so they
 * must be loaded first; it then either jumps straight to the detail screen or calls the verify
 * service and jumps to review on success.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.api.PromotionService;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionVerifyDetailsAdvance;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionsDetailsDao;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.DefaultInputWidgetCallbacks;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Balance-transfer promotion form. It runs in new mode when no "editAvailablePromotion" flag is
 * shared or it is "N", and in edit mode otherwise.
 */
public class AvailablePromoBlncTrnsfrDetail extends DynamicFormFragment implements DefaultInputWidgetCallbacks {
    /**
     * Keys of the form's parameter map for the address parts. concatAddress joins them in the
     * order address 1, address 2, city, state, country, zip, and setCountryState reads the state
     * key back from the saved request map to restore the state choice.
     */
    static final String PROMOTION_ADDRESS_1 = "promotionBean.pursePromotionBean.fullAddress";
    static final String PROMOTION_ADDRESS_2 = "promotionBean.pursePromotionBean.address2";
    static final String PROMOTION_CITY = "promotionBean.pursePromotionBean.city";
    static final String PROMOTION_COUNTRY_CODE = "promotionBean.pursePromotionBean.countryCode";
    static final String PROMOTION_STATE_CODE = "promotionBean.pursePromotionBean.stateCode";
    static final String PROMOTION_ZIP_CODE = "promotionBean.pursePromotionBean.zipCode";
    /**
     * Shared-object key for the submitted parameter map: Continue writes it, and setCountryState
     * reads it to reselect the state when the page is shown again.
     */
    private static final String requestMap = "requestMap";
    private LinearLayout formLayout;
    private LabelWidget lblValidDate;
    private ButtonWidget btnContinue, btnCancel;
    private BaseWidgetView countrySelector;
    private SelectorInputWidget stateSelector;
    private CardDao selectedCard;
    /**
     * Starts empty and is replaced only when the shared card has a non-empty reference number;
     * otherwise it keeps its previous value and is sent as-is in the request map.
     */
    private String cardReferenceNo = "";
    /**
     * Maps a country key to its state list. setCountryState loads it from the shared "STATES"
     * object, and onCountrySelected reads it; while it is null or empty, country changes reuse the
     * last state list.
     */
    private Map<String, List<KeyValuePair>> statesMap;
    private List<KeyValuePair> selectedCountryStates = new ArrayList<>();
    private int promotionId;
    /**
     * Starts as an empty object so Continue can check and share it before setData runs. setData
     * overwrites it with the shared entry, which makes it null when that entry is absent; the same
     * applies to availablePromotionsDetailsDao.
     */
    private PromotionDao availablePromotionDao = new PromotionDao();
    private String usecaseId = "";
    private String termsAndConditions = "";
    private AvailablePromotionsDetailsDao availablePromotionsDetailsDao = new AvailablePromotionsDetailsDao();

    @Override
    protected String getVCID() {
        vc_id = AvailablePromoBlncTrnsfrDetail.class.getSimpleName();
        return vc_id;
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_available_promotions_balance_transfer_details;
    }

    public void init() {
        setManualDataFL(R.id.llMain);
        formLayout = contentView.findViewById(R.id.formLayout);
        lblValidDate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblPromotionDateValue)).getWidgetView();
        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        // Tag "10" is the country selector and tag "11" the state selector; onDataSelectorSelected
        // and onCountrySelected rely on the same tags.
        countrySelector = (BaseWidgetView) dynamicFormLayout.findViewWithTag("10");
        stateSelector = (SelectorInputWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag("11")).getWidgetView();
        clearMandatoryWidgets();
        initMandatoryWidgets(formLayout);
        chkButtonWidgetsState();
        clickListeners();

        // This branch runs in new mode, when the edit flag is absent or "N". In that case the
        // address and country/state fields are shown.
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") == null || "N".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            contentView.findViewWithTag("8").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("9").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("12").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("13").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("10").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("11").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("21").setVisibility(View.GONE);
        } else {
            // setData runs before the hiding below. In edit mode tag 9 therefore ends hidden
            // whatever the auto-payment flag made it, while tags 14, 15 and 18 to 20 keep the
            // visibility set in balanceTransferViewSetUp.
            setData();
            contentView.findViewWithTag("8").setVisibility(View.GONE);
            contentView.findViewWithTag("9").setVisibility(View.GONE);
            contentView.findViewWithTag("12").setVisibility(View.GONE);
            contentView.findViewWithTag("13").setVisibility(View.GONE);
            contentView.findViewWithTag("10").setVisibility(View.GONE);
            contentView.findViewWithTag("11").setVisibility(View.GONE);
            contentView.findViewWithTag("21").setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    /**
     * The regex matches a literal backslash followed by n, so text holding those two characters,
     * as in A\nB, becomes A, a real line break and B. Text without that pair comes back unchanged.
     */
    public String getFormattedText(String text) {
        if (text.contains("\\n")) {
            return text.replaceAll("\\\\n", "\n");
        }
        return text;
    }

    @Override
    public void onDataSelectorSelected(String tag) {
        super.onDataSelectorSelected(tag);
        if ("10".equalsIgnoreCase(tag)) {
            onCountrySelected();
        }
    }

    /**
     * Each numeric tag picks a message id whose text, with escaped line breaks expanded, is cached
     * under "info.desc". Tags 8 and 9 share one message, and any tag other than 7, 8, 9, 14, 18 or
     * 19 leaves the cached text as it was.
     */
    @Override
    public void onUtilityButtonClicked(String utilityTag) {
        if (Integer.parseInt(utilityTag) == 7) {
            CacheManager.getInstance().addWidgetData("info.desc", getFormattedText(AppUtils.getMessage(activity, "12846")));
        } else if (Integer.parseInt(utilityTag) == 8 || Integer.parseInt(utilityTag) == 9) {
            CacheManager.getInstance().addWidgetData("info.desc", getFormattedText(AppUtils.getMessage(activity, "12847")));
        } else if (Integer.parseInt(utilityTag) == 14) {
            CacheManager.getInstance().addWidgetData("info.desc", getFormattedText(AppUtils.getMessage(activity, "12845")));
        } else if (Integer.parseInt(utilityTag) == 18) {
            CacheManager.getInstance().addWidgetData("info.desc", getFormattedText(AppUtils.getMessage(activity, "13164")));
        } else if (Integer.parseInt(utilityTag) == 19) {
            CacheManager.getInstance().addWidgetData("info.desc", getFormattedText(AppUtils.getMessage(activity, "13159")));
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // New mode clears the form's values before jumping to the AvailablePromotions screen; edit
        // mode just goes back. Both paths return true, and the Cancel button reuses this method.
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") == null || "N".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            clearParametersValues(formLayout);
            moduleContainerCallback.jumpTo("AvailablePromotions");
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs only when the page becomes visible in new mode. Each time, it reloads the shared
        // card and promotion, then restores the country and the saved state selection.
        if (menuVisible && (moduleContainerCallback.getSharedObjData("editAvailablePromotion") == null || "N".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion")))) {
            setData();
            setCountryState();
        }
    }

    @Override
    public void onErrorTriggered(String viewTag) {

    }

    private void clickListeners() {
        if (btnContinue != null) {
            btnContinue.setTouchListener(v -> {
                Map<String, String> data = getData();
                // An empty parameter map makes the tap do nothing; otherwise the ids loaded by
                // setData are added to the form values.
                if (!data.isEmpty()) {
                    data.put("cardReferenceNo", cardReferenceNo);
                    data.put("promotionBean.promoId", String.valueOf(promotionId));
                    data.put("promotionBean.useCaseId", usecaseId);
                    // Only new mode shows the address fields, so only then are they joined into
                    // the single chBankAddr value.
                    if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") == null || "N".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
                        String address = concatAddress(data);
                        data.put("promotionBean.pursePromotionBean.chBankAddr", address);
                    }

                    // The request map, terms text, use case id and detail object are shared before
                    // either jump, so both target screens find them.
                    moduleContainerCallback.addSharedDataObj(requestMap, data);
                    moduleContainerCallback.addData("termAndConditons", termsAndConditions);
                    moduleContainerCallback.addData("useCaseId", usecaseId);
                    moduleContainerCallback.addSharedDataObj("availablePromotionDetail", availablePromotionsDetailsDao);
                    // A promotion whose getIsInstAllowed is Y (ignoring case) skips verification
                    // and goes to AvailablePromotionsDetail. A null promotion or any other value
                    // goes through the verify call.
                    if (availablePromotionDao != null && !AppUtils.isNullOrEmpty(availablePromotionDao.getIsInstAllowed())
                            && "Y".equalsIgnoreCase(availablePromotionDao.getIsInstAllowed())) {
                        moduleContainerCallback.jumpTo("AvailablePromotionsDetail");
                    } else {
                        fetchAvailablePromotionsInfo(data);
                    }
                }
            });
        }
        if (btnCancel != null) {
            btnCancel.setTouchListener(v -> {
                onLeftButtonClicked();
            });
        }
    }

    private void setData() {
        // Missing shared entries leave these fields null. balanceTransferViewSetUp then keeps the
        // earlier ids and texts instead of clearing them.
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("Card");
        availablePromotionDao = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotionListItem");
        availablePromotionsDetailsDao = (AvailablePromotionsDetailsDao) moduleContainerCallback.getSharedObjData("availablePromotionDetail");
        balanceTransferViewSetUp();
    }

    private void balanceTransferViewSetUp() {
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            cardReferenceNo = selectedCard.getCardReferenceNo();
        }
        if (availablePromotionDao != null) {
            // The terms URL wins over the terms text. When both are empty, the previous value,
            // initially empty, stays.
            if (!AppUtils.isNullOrEmpty(availablePromotionDao.getTermAndConditionsUrl())) {
                termsAndConditions = availablePromotionDao.getTermAndConditionsUrl();
            } else if (!AppUtils.isNullOrEmpty(availablePromotionDao.getTermAndConditions())) {
                termsAndConditions = availablePromotionDao.getTermAndConditions();
            }
            if (lblValidDate != null && !AppUtils.isNullOrEmpty(availablePromotionDao.getValidDate())) {
                lblValidDate.setText(availablePromotionDao.getValidDate());
            }
            promotionId = availablePromotionDao.getPromoId();
            if (!AppUtils.isNullOrEmpty(availablePromotionDao.getUseCaseId())) {
                usecaseId = availablePromotionDao.getUseCaseId();
            }
        }
        // When the shared "getBalTrnsfrAutoPayment" value is Y (ignoring case), tags 9, 14 and 15
        // are hidden and 18, 19 and 20 shown. Any other value, including null, swaps the two
        // groups.
        if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("getBalTrnsfrAutoPayment"))) {
            contentView.findViewWithTag("9").setVisibility(View.GONE);
            contentView.findViewWithTag("14").setVisibility(View.GONE);
            contentView.findViewWithTag("15").setVisibility(View.GONE);
            contentView.findViewWithTag("18").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("19").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("20").setVisibility(View.VISIBLE);
        } else {
            contentView.findViewWithTag("18").setVisibility(View.GONE);
            contentView.findViewWithTag("19").setVisibility(View.GONE);
            contentView.findViewWithTag("20").setVisibility(View.GONE);
            contentView.findViewWithTag("9").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("14").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("15").setVisibility(View.VISIBLE);
        }
    }

    private void fetchAvailablePromotionsInfo(Map<String, String> data) {
        // ConcurrentHashMap refuses null values, so every put here needs a non-null value.
        // usecaseId qualifies because it starts empty and only takes non-empty strings, while the
        // requested amount must be present in data.
        Map<String, String> requestQueryMap = new ConcurrentHashMap<>();
        requestQueryMap.put("cardReferenceNo", selectedCard.getCardReferenceNo());
        requestQueryMap.put("promotionBean.promoId", String.valueOf(promotionId));
        requestQueryMap.put("promotionBean.useCaseId", usecaseId);
        requestQueryMap.put("promotionBean.pursePromotionBean.chReqAmt", data.get("promotionBean.pursePromotionBean.chReqAmt"));
        // The request carries only the card reference, promo id, use case id and requested amount;
        // the rest of the form values already wait under requestMap.
        Call<ServerResponse<AvailablePromotionVerifyDetailsAdvance>> req = ServiceLocator.getServiceManager().getService(PromotionService.class).verifyAvailablePromotion(requestQueryMap);
        showProgressDialog();
        // Both outcomes hide the progress dialog. Errors go to super.onError and this code does
        // not navigate; only success moves on to AvailablePromotionsReview, without reading the
        // response body.
        req.enqueue(new RetrofitCallback<ServerResponse<AvailablePromotionVerifyDetailsAdvance>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                AvailablePromoBlncTrnsfrDetail.this.hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<AvailablePromotionVerifyDetailsAdvance> response) {
                AvailablePromoBlncTrnsfrDetail.this.hideProgressDialog();
                moduleContainerCallback.jumpTo("AvailablePromotionsReview");
            }
        });
    }

    private Map<String, String> getData() {
        return getParametersValues();
    }

    /**
     * Appends each non-null part followed by ", " and ends the zip with a period. For example,
     * address 1 "1 Main St", address 2 null, city "Springfield", state "IL", country "US" and zip
     * "62701" give "1 Main St, Springfield, IL, US, 62701."; if the zip is null, the text ends
     * with ", ".
     */
    private String concatAddress(Map<String, String> data) {
        StringBuilder stringBuilder = new StringBuilder();
        if (data.get(PROMOTION_ADDRESS_1) != null) {
            stringBuilder.append(data.get(PROMOTION_ADDRESS_1));
            stringBuilder.append(", ");
        }
        if (data.get(PROMOTION_ADDRESS_2) != null) {
            stringBuilder.append(data.get(PROMOTION_ADDRESS_2));
            stringBuilder.append(", ");
        }
        if (data.get(PROMOTION_CITY) != null) {
            stringBuilder.append(data.get(PROMOTION_CITY));
            stringBuilder.append(", ");
        }
        if (data.get(PROMOTION_STATE_CODE) != null) {
            stringBuilder.append(data.get(PROMOTION_STATE_CODE));
            stringBuilder.append(", ");
        }
        if (data.get(PROMOTION_COUNTRY_CODE) != null) {
            stringBuilder.append(data.get(PROMOTION_COUNTRY_CODE));
            stringBuilder.append(", ");
        }
        if (data.get(PROMOTION_ZIP_CODE) != null) {
            stringBuilder.append(data.get(PROMOTION_ZIP_CODE));
            stringBuilder.append('.');
        }
        return stringBuilder.toString();
    }

    // Utility methods for state/Country
    private KeyValuePair getSelectedStateValue(String value) {
        if (selectedCountryStates != null && !selectedCountryStates.isEmpty()) {
            for (KeyValuePair keyValuePair : selectedCountryStates) {
                if (keyValuePair.getKey().equalsIgnoreCase(value)) {
                    return keyValuePair;
                }
            }
        }
        return null;
    }

    /**
     * An empty code clears and disables the state selector. Any other code passes its match from
     * the current state list, or null when none matches, to onDataSelected and enables the
     * selector.
     */
    private void setStates(String selectedCode) {
        if (stateSelector == null)
            return;

        if (selectedCode.isEmpty()) {
            stateSelector.clearSelection();
            stateSelector.changeSelectableState(false);
            stateSelector.onDataSelected(null);
            return;
        }

        KeyValuePair tempState;
        tempState = getSelectedStateValue(selectedCode);
        stateSelector.onDataSelected(tempState);

        stateSelector.changeSelectableState(true);
    }

    /**
     * Looks up the states for the selected country key, publishes them as the "states" selector
     * data set, then clears the state choice. The selector is enabled only if that list is
     * non-empty; a country key absent from statesMap sets the list to null, which disables it.
     */
    private void onCountrySelected() {
        SelectorInputWidget selectorInputWidget =
                (SelectorInputWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag("11")).getWidgetView();
        List<KeyValuePair> countryList;

        if (statesMap != null && !statesMap.isEmpty()) {
            countryList = statesMap.get(((SelectorInputWidget) countrySelector.getWidgetView()).getSelectedKey());
            selectedCountryStates = countryList;
            AppManager.getCacheManager().addSelectorDataSets("states", selectedCountryStates);
        }

        if (selectedCountryStates != null && !selectedCountryStates.isEmpty()) {
            selectorInputWidget.clearSelection();
            selectorInputWidget.onDataSelected(null);
            selectorInputWidget.changeSelectableState(true);
        } else {
            selectorInputWidget.clearSelection();
            selectorInputWidget.changeSelectableState(false);
        }
    }

    /**
     * statesMap is fetched from the shared "STATES" object only while it is null or empty, so a
     * loaded map is kept across page visits.
     */
    private void setCountryState() {
        if (statesMap == null || statesMap.isEmpty()) {
            statesMap = (Map<String, List<KeyValuePair>>) moduleContainerCallback.getSharedObjData("STATES");
        }
        List<KeyValuePair> countryList = AppManager.getCacheManager().getSelectorDataSet("promotionCountries");
        // With exactly one country, the selector loses its toggle, becomes read-only and is
        // redrawn, then is preselected with a copy of that entry before any state is restored.
        if (countryList.size() == 1) {
            countrySelector.updateWidgetProperties(PropertyId.SHOW_TOGGLE.getPropertyId(), "0");
            countrySelector.updateWidgetProperties(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
            countrySelector.redrawWidget();
            KeyValuePair countryListResponse = new KeyValuePair(countryList.get(0).getKey(), countryList.get(0).getValue());
            ((SelectorInputWidget) countrySelector.getWidgetView()).onDataSelected(countryListResponse);
        }

        if (contentView.findViewWithTag("mblState") != null) {
            stateSelector = (SelectorInputWidget) contentView.findViewWithTag("mblState");
        }
        // The state is restored only when the earlier submitted map holds a non-empty state code.
        Map<String, String> data = (Map<String, String>) moduleContainerCallback.getSharedObjData(requestMap);
        if (data != null) {
            if (!AppUtils.isNullOrEmpty(data.get(PROMOTION_STATE_CODE))) {
                setStates(data.get(PROMOTION_STATE_CODE));
            }
        }
    }
}
