/*
 * Collects a shipping address for a retail reward redemption as a dynamic form of processor option
 * fields. Each time the fragment becomes visible, it reloads the card, reward product and toggle
 * from shared module data and may clear fields drawn earlier. It then either reuses a shared
 * country list or fetches the country and state lists. The fetched countries are cached, and a
 * country-to-states map is stored. Next it loads profile data, whose field list is drawn and used
 * to prefill the country and state selectors. Continue copies the entered values and point figures
 * into shared widget data and jumps to RetailReviewVC.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.api.MiscDataApi;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.rewards_catalog.model.ProfileDataForRedeemPointsResponse;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class RetailShippingAddressVC extends DynamicVerificationFragment {

    private CardDao cardDao;
    /**
     * Both list names go to the misc data API in one comma-separated parameter.
     */
    private final String miscListParams = "CountriesList,CountryStateList";
    private List<ListResponse> countriesList;
    /**
     * When Continue copies the form, entries with this key or STATE_SERVER_KEY store the
     * selector's selected value instead of the value from getParametersValues.
     */
    public static final String COUNTRY_SERVER_KEY = "rewardRedeemRequest.rewardAddressInfo.country";
    /**
     * Shared-object key for the map from country key to that country's state pairs.
     * getCountriesStatesList writes it and onStateSelected reads it.
     */
    public static final String STATES_MAP = "StatesMap";
    public static final String STATE_SERVER_KEY = "rewardRedeemRequest.rewardAddressInfo.state";
    private List<KeyValuePair> countryValuePairList;
    private List<ProcOptFieldList> procGroupFieldsList = new ArrayList<>();
    /**
     * Set when a shared "countryList" is found on becoming visible, so fetchProfileData opens its
     * own progress dialog because fetchSelectorData did not run.
     */
    private boolean useCachedCountries = false;
    private RewardProduct rewardProduct;
    /**
     * Raw "ftoEnabled" module value; on Continue, "Y" selects the free-to-only review values
     * instead of paid points.
     */
    private String isFToEnableToggleValue;
    @Override
    protected String getVCID() {
        return RetailShippingAddressVC.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.id.shippingProcFields;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the superclass creates the
        // fragment.
        vc_id = RetailShippingAddressVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_retail_shipping_address_vc, container, false);
        return contentView;
    }

    @Override
    public void onDataSelectorSelected(String key) {
        super.onDataSelectorSelected(key);
        // Only selector key "4" reacts, and only when both country and state widgets are drawn.
        // The country's selected key is passed to setCountryWidget, which rebuilds the state
        // options for it.
        if (key != null && key.equalsIgnoreCase("4") && contentView.findViewWithTag("mblCountry")!=null && contentView.findViewWithTag("mblState")!=null) {
            SelectorInputWidget selectorCountry = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag("mblCountry")).getWidgetView();
            setCountryWidget(selectorCountry.getSelectedKey());
        }

    }

    @Override
    public boolean onLeftButtonClicked() {
        // Resets shared "isRefreshing" to "false" before returning to RetailVC; returning true
        // reports the click as handled.
        moduleContainerCallback.addWidgetSharedData("isRefreshing","false");
        moduleContainerCallback.jumpTo("RetailVC");
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {

            // Rereads these on every show, so values stored by an earlier screen are picked up.
            cardDao = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
            rewardProduct = (RewardProduct) moduleContainerCallback.getSharedObjData("rewardProduct");
            isFToEnableToggleValue = moduleContainerCallback.getData("ftoEnabled");
           if(AppUtils.isNullOrEmpty(moduleContainerCallback.getData("refreshshipping")))

           { /*DO NOTHING*/
               }else{
               // A "Y" request removes all drawn fields so they can be drawn again, then the flag
               // is set to "N" so the clearing happens only once per request.
               if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("refreshshipping"))){

                   if(contentView != null){

                       LinearLayout proFieldsLayout = ((LinearLayout) contentView.findViewById(R.id.shippingProcFields));
                       if(proFieldsLayout.getChildCount()>0){
                           proFieldsLayout.removeAllViews();
                       }


                   }
                   moduleContainerCallback.addData("refreshshipping","N");
               }
            }

            if (cardDao != null) {

                // A shared "countryList" skips the misc list request, and the profile is fetched
                // only when no "personal" data is stored yet.
                if (moduleContainerCallback.getSharedObjData("countryList") != null) {
                    useCachedCountries = true;

                    if (moduleContainerCallback.getData("personal") == null)
                        fetchProfileData();


                } else {
                    useCachedCountries = false;
                    // Without a cached list, fetchSelectorData calls fetchProfileData from its
                    // success callback, so the profile loads only after the countries are cached.
                    fetchSelectorData();
                }
            }
        }
    }

    private final IWidgetTouchListener continueBtnClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {

            if (cardDao != null) {
                Map<String, String> paramValues = getParametersValues();
                // Nothing is stored or navigated when the form yields no values.
                if (paramValues == null || paramValues.isEmpty())
                    return;

                for (Map.Entry<String, String> value : paramValues.entrySet()) {
                    // Entries with an empty key or value are not copied to widget data, but they
                    // remain in the map stored under "list".
                    if (!AppUtils.isNullOrEmpty(value.getKey()) && !AppUtils.isNullOrEmpty(value.getValue())) {
                        if (COUNTRY_SERVER_KEY.equalsIgnoreCase(value.getKey())) {
                            SelectorInputWidget selectorCountry = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag("mblCountry")).getWidgetView();
                            baseModuleCallBack.addWidgetSharedData(value.getKey(), selectorCountry.getSelectedValue());
                        } else if (STATE_SERVER_KEY.equalsIgnoreCase(value.getKey())) {
                            SelectorInputWidget selectorState = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag("mblState")).getWidgetView();
                            baseModuleCallBack.addWidgetSharedData(value.getKey(), selectorState.getSelectedValue());
                        } else {
                            baseModuleCallBack.addWidgetSharedData(value.getKey(), value.getValue());
                        }
                    }
                }

                int paidPoint;
                // Points are parsed as a double and truncated, e.g. "150.7" gives 150; empty gives
                // 0.
                if (!AppUtils.isNullOrEmpty(rewardProduct.getRwPoints())) {
                     paidPoint = (int) Double.parseDouble(rewardProduct.getRwPoints());
                } else {
                    paidPoint = 0;
                }
                // The amount is used only when the product's own ftoEnabled is "Y" and rwFtoAmount
                // is non-empty; otherwise it stays 0.
                boolean freeToOnlyPoint = false;
                if ("Y".equalsIgnoreCase(rewardProduct.getFtoEnabled())) {
                    if(!AppUtils.isNullOrEmpty(rewardProduct.getRwFtoAmount()))
                        freeToOnlyPoint = true;
                }
                double freeToOnlyAmount = 0;
                if (freeToOnlyPoint) {
                    if(!AppUtils.isNullOrEmpty(rewardProduct.getRwFtoAmount()))
                       freeToOnlyAmount = Double.parseDouble(rewardProduct.getRwFtoAmount());
                }
                // The module toggle, not the product flag, picks which review keys get values, and
                // the other keys are set to null. Example: toggle "Y", product ftoEnabled "Y",
                // rwFtoAmount "25" and rwFtoPoints "300.0" store amount "25.0", FTO points "300"
                // and paid points null. With product ftoEnabled "N" the amount would be "0.0".
                if ("Y".equalsIgnoreCase(isFToEnableToggleValue)) {
                    int ftoPoints = 0;
                    if(!AppUtils.isNullOrEmpty(rewardProduct.getRwFtoPoints()))
                        ftoPoints = (int) Double.parseDouble(rewardProduct.getRwFtoPoints());
                    // free to only is enabled
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_FTO_AMOUNT_REVIEW.getValue(), String.valueOf(freeToOnlyAmount));
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_FTO_PIONTS_REVIEW.getValue(), String.valueOf(ftoPoints));
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_PIONTS_REVIEW.getValue(), null);
                } else {
                    // free to only is not enabled
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_FTO_PIONTS_REVIEW.getValue(), null);
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_PIONTS_REVIEW.getValue(), String.valueOf(paidPoint));
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.RETAIL_REWARD_FTO_AMOUNT_REVIEW.getValue(), null);
                }
                // The full parameter map is stored under "list" before moving to RetailReviewVC.
                moduleContainerCallback.addSharedDataObj("list", paramValues);
                moduleContainerCallback.jumpTo("RetailReviewVC");
            }
        }
    };

    private final IWidgetTouchListener cancelBtnClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void initView() {
        // Listeners are attached by view id. This runs again after the profile loads, once the
        // fields are redrawn.
        ButtonWidget btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.submitButtonWgt)).getWidgetView();
        btnContinue.setTouchListener(continueBtnClickListener);
        ButtonWidget btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.cancelButtonWgt)).getWidgetView();
        btnCancel.setTouchListener(cancelBtnClickListener);
    }

    // read the data from server and cache to RAM (cacheManager)
    private void fetchSelectorData() {

        Call<ServerResponse<MiscListOfDataResponse>> call = ServiceLocator
                .getServiceManager().getService(MiscDataApi.class).fetchMiscListOfData(miscListParams);

        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<MiscListOfDataResponse> serverResponse) {

                // The progress dialog opened above is left open here; fetchProfileData's callbacks
                // hide it.
                countriesList = serverResponse.getResponsePayload().getCountryStateList();

                // Stored under "countries", which setCountryWidget reads to find the prefilled
                // country.
                AppManager.getCacheManager().addSelectorDataSets("countries", getCountriesStatesList());
                    fetchProfileData();

            }

            @Override
            protected void onError(ResponseCodes erroResponse) {
                hideProgressDialog();
                super.onError(erroResponse);
            }
        });
    }

    /**
     * Builds one pair per country entry, skipping null entries or entries with a null key or
     * value. Each country with a non-empty state list also gets a map entry of its state pairs,
     * and the map is stored under STATES_MAP even when empty. E.g. key "US" with two states gives
     * one list item plus a map entry of two pairs.
     */
    private List<KeyValuePair> getCountriesStatesList() {
        List<KeyValuePair> list = new ArrayList<>();
        Map<String, List<KeyValuePair>> map = new ConcurrentHashMap<>();

        if ((countriesList != null) && !countriesList.isEmpty()) {

            for (ListResponse response : countriesList) {
                if ((response != null) && (response.getKey() != null) && (response.getValue() != null)) {
                    KeyValuePair pair = new KeyValuePair(response.getKey(), response.getValue());
                    list.add(pair);
                    if (response.getExtrasList() != null && response.getExtrasList().getStateList() != null && response.getExtrasList().getStateList().size() > 0) {
                        map.put(response.getKey(), getKeyValueList(response.getExtrasList().getStateList()));
                    }
                }
            }
        }
        moduleContainerCallback.addSharedDataObj(STATES_MAP, map);
        return list;
    }

    /**
     * Copies each element with no null checks, so the list itself must be non-null.
     */
    private List<KeyValuePair> getKeyValueList(List<ListResponse> list) {
        List<KeyValuePair> pairList = new ArrayList<>();
        for (ListResponse listElement : list) {
            KeyValuePair keyValuePair = new KeyValuePair(listElement.getKey(), listElement.getValue());
            pairList.add(keyValuePair);
        }
        return pairList;
    }

    /**
     * Links the state selector to the selected country. It looks up that country's states in the
     * shared map and caches them under "states". It then selects the pair whose key matches the
     * stored "mblState" value.
     */
    private void onStateSelected(SelectorInputWidget selectorCountry) {
        if(contentView.findViewWithTag("mblState")==null)
            return;
        SelectorInputWidget selectorState = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag("mblState")).getWidgetView();
        Map<String, List<KeyValuePair>> map = (Map<String, List<KeyValuePair>>) moduleContainerCallback.getSharedObjData(STATES_MAP);
        List<KeyValuePair> stateList = null;
        if (map != null && !map.isEmpty() && map.get(selectorCountry.getSelectedKey()) != null) {
            stateList = map.get(selectorCountry.getSelectedKey());
            AppManager.getCacheManager().addSelectorDataSets("states", stateList);
        }
        KeyValuePair keyValuePair = null;
        if (stateList != null) {
            for (KeyValuePair keyValuePair1 : stateList) {
                // The loop does not break, so the last case-insensitive match wins.
                if (keyValuePair1.getKey() != null && keyValuePair1.getValue() != null && keyValuePair1.getKey().equalsIgnoreCase(moduleContainerCallback.getData("mblState"))) {
                    keyValuePair = keyValuePair1;
                }
            }
        }
        if (stateList != null) {
            // keyValuePair is still null when no state key matches the stored value.
            selectorState.onDataSelected(keyValuePair);
            selectorState.changeSelectableState(true);
        } else {
            // A country without states disables the selector and shows the stored "mblState" value
            // as plain text.
            selectorState.clearSelection();
            selectorState.changeSelectableState(false);
            selectorState.setText(moduleContainerCallback.getData("mblState"));
        }
    }

    /**
     * Does nothing unless the card has a reference number.
     */
    private void fetchProfileData() {

        if (cardDao != null) {
            if (!AppUtils.isNullOrEmpty(cardDao.getCardReferenceNo())) {
                // call profileDataForRedeemPoints API

                if (useCachedCountries) {
                    // On the fetch path the dialog is already open from fetchSelectorData, so it
                    // is opened here only on the cached path.
                    showProgressDialog();
                }

                Map<String, String> map = new ConcurrentHashMap<>();
                map.put("cardReferenceNo", cardDao.getCardReferenceNo());
                Call<ServerResponse<List<ProfileDataForRedeemPointsResponse>>> call = AppManager.getServiceManager().getService(RewardRedeemService.class).fetchProfileDataForRedeemPoints(map);

                call.enqueue(new RetrofitCallback<ServerResponse<List<ProfileDataForRedeemPointsResponse>>>(activity) {

                    @Override
                    public void showFailureError(ResponseCodes errorResponse) {
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<List<ProfileDataForRedeemPointsResponse>> serverResponse) {

                        // Only the first profile in the payload is used. Its field list is stored
                        // under "personal", which setMenuVisibility checks to skip a refetch.
                        if (serverResponse != null && serverResponse.getResponsePayload() != null && serverResponse.getResponsePayload().size() > 0) {
                            ProfileDataForRedeemPointsResponse profile = serverResponse.getResponsePayload().get(0);
                            procGroupFieldsList = profile.getProcOptFieldList();
                            moduleContainerCallback.addSharedDataObj("personal", procGroupFieldsList);
                            populateProcOPtsFields(procGroupFieldsList);
                        }
                        // Runs even with an empty payload, so the buttons are wired either way.
                        initView();
                        hideProgressDialog();
                    }
                });
            }
        }
    }

    private void populateProcOPtsFields(List<ProcOptFieldList> list) {
        if (list != null && !list.isEmpty()) {
            drawVerificationFields(list);
            for (ProcOptFieldList widgetInfo : list) {
                if (widgetInfo != null && !AppUtils.isNullOrEmpty(widgetInfo.getProcFieldId())) {
                    // Only mblCountry and mblState with a non-empty value are kept in module data;
                    // every other field id is removed, as are these two when empty. E.g.
                    // mblCountry "US" is stored while mblCity "X" is removed.
                    if (AppUtils.isNullOrEmpty(widgetInfo.getFieldValue()) || !(widgetInfo.getProcFieldId().equalsIgnoreCase("mblCountry") ||widgetInfo.getProcFieldId().equalsIgnoreCase("mblState") )) {
                        moduleContainerCallback.removeData(widgetInfo.getProcFieldId());
                    } else {
                        //If the field has value then map the data
                        moduleContainerCallback.addData(widgetInfo.getProcFieldId(), widgetInfo.getFieldValue());
                    }
                }
            }

            if (contentView != null){
                // Passes the stored country, or null if it was removed, so the selectors are
                // prefilled.
                setCountryWidget(moduleContainerCallback.getData("mblCountry"));
            }
        }
    }

    /**
     * Preselects a cached country only if none is selected yet, matching keys case-insensitively,
     * then always refreshes the states. Calls from onDataSelectorSelected already have a
     * selection, so they only refresh states.
     */
    private void setCountryWidget(String countryDataValue) {
        if(contentView.findViewWithTag("mblCountry")!=null){

        SelectorInputWidget selectorCountry = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag("mblCountry")).getWidgetView();
        countryValuePairList = AppManager.getCacheManager().getSelectorDataSet("countries");
        if(selectorCountry.getSelectedKeyValue()==null) {
            for (KeyValuePair keyValuePair : countryValuePairList) {
                if (keyValuePair.getKey().equalsIgnoreCase(countryDataValue)) {
                    selectorCountry.initSelector(keyValuePair);
                    selectorCountry.setCustomDataSelected(keyValuePair.getValue());
                }
            }
        }
        onStateSelected(selectorCountry);
    }}
}
