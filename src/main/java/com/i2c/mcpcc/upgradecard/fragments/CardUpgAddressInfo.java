/*
 * Runs the address step of a card-upgrade flow. Each time the page becomes visible it may rebuild
 * its form from server-defined fields, and it fetches the terms document until one arrives. On
 * Continue it stores the entered address for later screens. A rebuild happens only when the shared
 * flag RESET_ADDRESS_INFO_SCREEN is "Y"; it then draws the fields of group ADDRESS_INFO_GROUP_ID
 * and finds the country and state selectors among them. Picking a country refills the state
 * selector from the shared country-state list, and the terms data goes to termsConditionWidget,
 * which gets this fragment as its DataFetcherCallback.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.model.TnCModel;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.upgradecard.dao.Address;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mcpcc.network.service.TermsConditionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class CardUpgAddressInfo extends DynamicVerificationFragment implements SwitchStateChangeListener, DataFetcherCallback {
    private ButtonWidget btnContinue;
    private ButtonWidget btnCancel;
    private BaseWidgetView mblCountrySelector;
    private BaseWidgetView mblStateSelector;
    /**
     * Keys under which setDisplayDataForSelector publishes the chosen country and state text, kept
     * apart from the raw field values.
     */
    private static final String COUNTRY_SELECTOR_PLACEHOLDER = "updateCardRequest.mblCountry";
    private static final String STATE_SELECTOR_PLACEHOLDER = "updateCardRequest.mblState";
    /**
     * Tags used to find the selectors among the drawn fields, and the ids passed to the helper for
     * them.
     */
    public static final String COUNTRY_SELECTOR_WIDGET_TYPE_ID = "mblCountry";
    public static final String STATE_SELECTOR_WIDGET_TYPE_ID = "mblState";
    public static final String STATE_SELECTOR_DATA_SOURCE = "states";
    public static final String ADDRESS_INFO_DATA_REQ = "addressInfoDataReq";
    /**
     * Key into the shared "procGroupKey" map that picks out this screen's field list.
     */
    public static final String ADDRESS_INFO_GROUP_ID = "10001012";
    /**
     * Only the value "Y" (any case) triggers a rebuild, and the flag is removed once read, so the
     * form is redrawn only when some screen sets it again.
     */
    public static final String RESET_ADDRESS_INFO_SCREEN = "resetAddressInfoScreen";
    /** Fills the country and state selectors and shares the entered values (the supplementary-card screens' helper). */
    private static final OrderSuppCardHelper ADDRESS_SELECTOR = new OrderSuppCardHelper();
    private LinearLayout addressInfoDynmicContnr;
    private HTMLWidget termsConditionWidget;

    /**
     * Starts empty and is replaced by the group's list on a rebuild; the helper reads it to set up
     * the selectors and to find the preset state.
     */
    private List<ProcOptFieldList> procGroupFieldsList = new ArrayList<>();
    /**
     * Stays null until a successful response, so after an error or failure the fetch runs again
     * the next time the page becomes visible.
     */
    private TermsConditionResponse termsConditions;
    /**
     * Rebuilt after every fetch outcome and handed on in onDataFetched.
     */
    private Map<String, Object> termDataArray;

    @Override
    protected String getVCID() {
        return CardUpgAddressInfo.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must come first because setupListeners attaches to the buttons it looks up.
        initialize();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class runs its
        // own creation steps.
        vc_id = CardUpgAddressInfo.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.card_upgrade_address_information, container, false);
        return contentView;
    }


    private void initialize() {
        addressInfoDynmicContnr = contentView.findViewById(R.id.addressInfoDynmicContnr);
        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        // Keeps the side and top padding and replaces only the bottom, with a height that
        // AppUtils.percentHeight derives from "40".
        addressInfoDynmicContnr.setPadding(addressInfoDynmicContnr.getPaddingLeft(), addressInfoDynmicContnr.getPaddingTop(), addressInfoDynmicContnr.getPaddingRight(), AppUtils.percentHeight("40", getContext()));
        termsConditionWidget = ((HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAgreement)).getWidgetView());


        // Fills the "$AppName$" placeholder from the "app_name" property and refreshes the terms
        // widget; with no properties cached the placeholder is left as it is.
        Map<String, String> mAppProperties = CacheManager.getInstance().getAppProperties();
        if (null != mAppProperties) {
            baseModuleCallBack.addWidgetSharedData("$AppName$", mAppProperties.get("app_name"));
            termsConditionWidget.updatePlaceHolderValue();
        }

    }

    @Override
    protected int getViewResId() {
        return R.id.addressInfoDynmicContnr;
    }

    private void initializeDynamicContent() {
        // Must run after drawVerificationFields, because the selectors are found by tag among the
        // drawn views; either one is null when the group has no such field.
        mblCountrySelector = (BaseWidgetView) addressInfoDynmicContnr.findViewWithTag(COUNTRY_SELECTOR_WIDGET_TYPE_ID);
        mblStateSelector = (BaseWidgetView) addressInfoDynmicContnr.findViewWithTag(STATE_SELECTOR_WIDGET_TYPE_ID);
        ADDRESS_SELECTOR.initSelectorWidget(mblCountrySelector, "countries", COUNTRY_SELECTOR_WIDGET_TYPE_ID, procGroupFieldsList);
        ADDRESS_SELECTOR.initSelectorWidget(mblStateSelector, "states", STATE_SELECTOR_WIDGET_TYPE_ID, procGroupFieldsList);

    }

    @Override
    public void onSwitchStateChanged(boolean isChecked) {

    }

    /**
     * Publishes a copy of the entered values with the country and state display text added. For
     * the state, a picked value wins; typed text is used only when nothing was picked.
     */
    private void setDisplayDataForSelector(Map<String, String> mData) {

        // A copy, so the selector display entries never reach mData, which is stored separately
        // under ADDRESS_INFO_DATA_REQ. A HashMap accepts null values, so unselected entries are
        // allowed.
        Map<String, String> mDataMap = new HashMap<>(mData);
        if (mblCountrySelector != null) {
            mDataMap.put(COUNTRY_SELECTOR_PLACEHOLDER, ((SelectorInputWidget) mblCountrySelector.getWidgetView()).getSelectedValue());
        }

        // Example: no state picked and "Ontario" typed stores "Ontario"; with both empty the
        // stored value is the empty or null selected value.
        if (null != mblStateSelector) {
            SelectorInputWidget stateSelectorWidget = (SelectorInputWidget) mblStateSelector.getWidgetView();
            mDataMap.put(STATE_SELECTOR_PLACEHOLDER, stateSelectorWidget.getSelectedValue());
            // If user enters a custom value in the State field
            if (AppUtils.isNullOrEmpty(stateSelectorWidget.getSelectedValue()) && !AppUtils.isNullOrEmpty(stateSelectorWidget.getText())) {
                mDataMap.put(STATE_SELECTOR_PLACEHOLDER, stateSelectorWidget.getText());
            }
        }
        ADDRESS_SELECTOR.pushWidgetSharedData(mDataMap, baseModuleCallBack);


    }

    private void setupListeners() {
        btnContinue.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {

                // A null or empty result (an input not valid) stops here: nothing is stored and
                // the screen does not advance.
                Map<String, String> mData = getParametersValues();
                if (null != mData && !mData.isEmpty()) {

                    // The display values are pushed to the widget shared data before
                    // setDataForOrderPlasticScreen reads the address fields back from that shared
                    // data.
                    setDisplayDataForSelector(mData);
                    setDataForOrderPlasticScreen();
                    // The unaltered field values are kept for the request, separate from the
                    // display copy.
                    moduleContainerCallback.addSharedDataObj(ADDRESS_INFO_DATA_REQ, mData);

                    moduleContainerCallback.goNext();

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moduleContainerCallback.goPrev();
            }
        });
    }

    @Override
    public void onDataFetched(List<KeyValuePair> kvpList) {
        handleTermsAndCondRequest(new TnCModel(kvpList, termDataArray, RoomDataBaseUtil.Companion.getMessageText("10829"), false, null));
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair kvp, SelectorInputWidget widget) {
        super.onDataSelectorSelected(kvp, widget);

        // Reacts only to the selector whose widget id is "4", and only when both the country and
        // the state selector were drawn.
        if (null != widget && "4".equalsIgnoreCase(widget.getWidgetId())) {
            if (contentView.findViewWithTag(COUNTRY_SELECTOR_WIDGET_TYPE_ID) != null && contentView.findViewWithTag(STATE_SELECTOR_WIDGET_TYPE_ID) != null) {
                SelectorInputWidget stateSelector = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewWithTag(STATE_SELECTOR_WIDGET_TYPE_ID)).getWidgetView();
                List countryStateList = (List) moduleContainerCallback.getSharedObjData("CountryStateList");
                List<KeyValuePair> stateList = new ArrayList<>();
                // Without a shared country-state list or a selected pair, stateList stays empty
                // and the state selector is disabled below.
                if (countryStateList != null && !countryStateList.isEmpty() && kvp != null) {
                    stateList = ADDRESS_SELECTOR.getStatesForKey(countryStateList, kvp.getKey());
                    AppManager.getCacheManager().addSelectorDataSets(STATE_SELECTOR_DATA_SOURCE, stateList);
                }

                // extract state complete data from state KVP list using state cod
                KeyValuePair statekvp = ADDRESS_SELECTOR.resolveKeyValue(STATE_SELECTOR_DATA_SOURCE, STATE_SELECTOR_WIDGET_TYPE_ID, procGroupFieldsList);
                // pre populate the state value.
                if (stateList.isEmpty()) {
                    stateSelector.clearSelection();
                    stateSelector.changeSelectableState(false);
                } else {
                    // Cleared first so a state from the previously chosen country cannot stay
                    // selected.
                    stateSelector.clearSelection();
                    stateSelector.onDataSelected(statekvp);
                    stateSelector.changeSelectableState(true);
                }
                // Cache the state list

                AppManager.getCacheManager().addSelectorDataSets(STATE_SELECTOR_DATA_SOURCE, stateList);
            }
        }
    }

    /**
     * Builds the Address handed to later screens: the text fields come from the widget shared data
     * and the country and state from the selectors. When no state key was selected, the typed
     * state text is used and no state key is set.
     */
    public void setDataForOrderPlasticScreen() {
        Address address = new Address();

        address.setAddress1(baseModuleCallBack.getWidgetSharedData("updateCardRequest.mblAddressLine1"));
        address.setAddress2(baseModuleCallBack.getWidgetSharedData("updateCardRequest.mblAddressLine2"));
        address.setCity(baseModuleCallBack.getWidgetSharedData("updateCardRequest.mblCity"));
        address.setZipCode(baseModuleCallBack.getWidgetSharedData("updateCardRequest.mblZipCode"));
        if (null != mblCountrySelector) {
            address.setCountry(((SelectorInputWidget) mblCountrySelector.getWidgetView()).getSelectedValue());
            address.setCountryKey(((SelectorInputWidget) mblCountrySelector.getWidgetView()).getSelectedKey());

        }
        if (null != mblStateSelector) {
            if (AppUtils.isNullOrEmpty(((SelectorInputWidget) mblStateSelector.getWidgetView()).getSelectedKey()))
                address.setState(((SelectorInputWidget) mblStateSelector.getWidgetView()).getText());
            else {


                address.setStateKey(((SelectorInputWidget) mblStateSelector.getWidgetView()).getSelectedKey());
                address.setState(((SelectorInputWidget) mblStateSelector.getWidgetView()).getSelectedValue());
            }
        }
        address.buildCompleteAddress();
        // Later screens read the finished address under this key.
        moduleContainerCallback.addSharedDataObj("adddressinfoScreenAddObj", address);

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // The steps below run only when the page becomes visible.
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateNavigation(getContext(), CardUpgAddressInfo.class.getSimpleName());
            if ("Y".equalsIgnoreCase(moduleContainerCallback.getData(RESET_ADDRESS_INFO_SCREEN))) {
                moduleContainerCallback.removeData(RESET_ADDRESS_INFO_SCREEN);
                addressInfoDynmicContnr.removeAllViews();
                // The map is keyed by group id; a missing map or group leaves the container empty
                // and the old field list in place.
                Map<String, List<ProcOptFieldList>> groupIdProcOptFieldsListMap = ((Map<String, List<ProcOptFieldList>>) moduleContainerCallback.getSharedObjData("procGroupKey"));
                if (groupIdProcOptFieldsListMap != null) {
                    List<ProcOptFieldList> mProcGroupFieldsList = groupIdProcOptFieldsListMap.get(ADDRESS_INFO_GROUP_ID);
                    if (mProcGroupFieldsList != null) {
                        this.procGroupFieldsList = mProcGroupFieldsList;
                        // Draws the fields, then finds the selectors among them, then registers
                        // the required ones; each step needs the views made by the one before.
                        drawVerificationFields(mProcGroupFieldsList);
                        initializeDynamicContent();
                        initMandatoryWidgets();

                    }
                }
            }

            if (null == termsConditions) {
                fetchTermsAndConditionRequest();
            }
        }
    }

    private void fetchTermsAndConditionRequest() {
        CardDao cardInfo = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        // Reads the current card from shared data and asks for the terms with "UC" and the menu
        // item's task id.
        Call<ServerResponse<TermsConditionResponse>> call = AppManager.getServiceManager().getService(TermsConditionService.class).getTermsAndConditions(cardInfo.getCardReferenceNo(), "UC", getDashboardMenuItem().getTaskId());
        showProgressDialog();
        // Every outcome hides the progress dialog and sets up the terms widget, so the page never
        // waits on a dialog that stays open.
        call.enqueue(new RetrofitCallback<ServerResponse<TermsConditionResponse>>(activity) {
                         @Override
                         protected void onError(ResponseCodes responseCode) {
                             super.onError(responseCode);
                             initDataForHTMLWidget();
                             hideProgressDialog();
                         }

                         @Override
                         public void showFailureError(ResponseCodes errorCode) {
                             initDataForHTMLWidget();
                             hideProgressDialog();
                         }

                         @Override
                         protected void onSuccess(ServerResponse<TermsConditionResponse> termsConditionResponseServerResponse) {
                             hideProgressDialog();
                             // Stored only here, which stops fetchTermsAndConditionRequest from
                             // running again.
                             termsConditions = termsConditionResponseServerResponse.getResponsePayload();
                             initDataForHTMLWidget();

                         }
                     }
        );
    }

    private void initDataForHTMLWidget() {
        // A fresh map each time, so no entry from an earlier response remains.
        termDataArray = new ConcurrentHashMap<>();
        // A PDF is used when bytes exist and the type is "PDF"; otherwise non-empty HTML text is
        // used; otherwise the map stays empty.
        if (null != termsConditions && termsConditions.getFileBytesData() != null && "PDF".equalsIgnoreCase(termsConditions.getFileExtType())) {
            termDataArray.put("a-PDF", termsConditions.getFileBytesData());
        } else if (null != termsConditions && !AppUtils.isNullOrEmpty(termsConditions.getFileData())) {
            termDataArray.put("a-HTML", termsConditions.getFileData());
        }
        termsConditionWidget.initData(termDataArray, this);
    }

}
