/*
 * Collects the details of one additional cardholder on a form whose fields are drawn from shared
 * data, and stores them in the shared "AdditionalCards" list. When the screen becomes visible,
 * setMenuVisibility either clears the form or reloads saved values. It then calls setUI, which
 * draws the fields, binds them by tag and attaches text listeners. Typing in a name field updates
 * the length counters, and handleNameOnCard then shows or hides the name-on-card field. Save
 * copies the form into keyMap, and putMapToObject adds or replaces a list entry before moving on.
 * Cancel empties the list and jumps back. Other screens pass state through moduleContainerCallback
 * keys such as "prevVc", "Button" and "position".
 */
package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.memberList.responses.AdditionalCards;
import com.i2c.mcpcc.memberList.responses.SuppCardInfoField;
import com.i2c.mcpcc.orderSupplementry.model.CardProgram;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.response.ProcGroup;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The form container, Save/Cancel wiring and card-name limit are set up in onActivityCreated,
 * while the fields themselves are drawn later by setUI on each visible pass.
 */
public class AdditionalCardDetails extends DynamicVerificationFragment {


    ButtonWidget btnSave;
    BaseWidgetView firstName;
    BaseWidgetView middleName;
    BaseWidgetView lastName;
    BaseWidgetView suffix, tglShippingAddress;
    BaseWidgetView nameOnCard;
    BaseWidgetView email, dateOfBirth;
    BaseWidgetView ssn;
    BaseWidgetView defaultInputAddress1, defaultInputAddress2, defaultInputCity, defaultInputZipCode,
            selectorCountryWidget, selectorStateWidget;
    /**
     * Holds the same list object that is stored under shared key "AdditionalCards", so changes
     * made here are seen by the other screens that read that key.
     */
    List<AdditionalCards> additionalCardsList;
    String showSuffix;
    private LinearLayout dynamicContainer;
    private String previousVc;
    /**
     * Form values keyed by widget tag. It is replaced by a fresh copy on every Save and then
     * stored by reference inside the saved card through setCacheMap.
     */
    ConcurrentMap<String, String> keyMap = new ConcurrentHashMap<>();
    KeyValuePair selectedDOB = new KeyValuePair();
    /**
     * Character counts of the first, middle and last name inputs, plus the name-on-card limit read
     * from "NameOnCard". The limit stays 0 when that key is absent.
     */
    int firstLength = 0, secondLength = 0, lastLength = 0, maxLength = 0;
    /**
     * isCalledThroughButton is true only while Save is running and blocks name-on-card
     * recalculation. isNameOnCardEnabled decides which value putMapToObject writes as the name on
     * card.
     */
    boolean isCalledThroughButton = false, isNameOnCardEnabled = false, callNameOnCard = false,
            isStateNull = false;
    public static final String CARD_PRG_ID = "requestBean.cardProgramId";
    private static final String SELECTED_CARD_PROGRAM = "selectedCardProgram";
    private static final String SUFFIX_PAIR = "SuffixPairs";
    List<BaseWidgetView> addressFieldsList = new ArrayList<>();
    public static final String ADDITIONAL_CARD_OBJ = "additionalCardObj";

    @Override
    protected int getViewResId() {
        return R.id.procOptForm;
    }

    @Override
    protected String getVCID() {
        return AdditionalCardDetails.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in contentView because later lookups by tag search this tree.
        contentView = inflater.inflate(R.layout.fragment_additional_card_details, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dynamicContainer = contentView.findViewById(R.id.procOptForm);
        BaseWidgetView btnCancel = contentView.findViewById(com.i2c.mobile.R.id.btnCancel);
        ButtonWidget buttonWidget = (ButtonWidget) btnCancel.getWidgetView();
        buttonWidget.setTouchListener(mBtnCancelClickListener);

        // "NameOnCard" must be a decimal integer string, because Integer.parseInt throws on
        // anything else.
        if (moduleContainerCallback.getData("NameOnCard") != null) {
            maxLength = Integer.parseInt(moduleContainerCallback.getData("NameOnCard"));
        }

        btnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnSave)).getWidgetView();
        btnSave.setTouchListener(mBtnSaveClickListener);
        // previousVc is captured once here. Cancel jumps back to it, and putMapToObject writes it
        // back to "prevVc" before goNext.
        previousVc = moduleContainerCallback.getData("prevVc");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id already holds this class's simple name when super.onCreate runs.
        vc_id = AdditionalCardDetails.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Scans the shared KeyValuePair list under sharedDataKey and returns the value of the first
     * entry whose key matches. It returns null when the list is missing or empty, when key is
     * empty, or when nothing matches. Save uses it to turn the stored suffix key into its value
     * from "SuffixPairs".
     */
    private String getValueForKey(String key, String sharedDataKey) {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (moduleContainerCallback.getSharedObjData(sharedDataKey) != null) {
            keyValuePairList = (List<KeyValuePair>) moduleContainerCallback.getSharedObjData(sharedDataKey);
        }
        if (keyValuePairList != null) {
            if (!keyValuePairList.isEmpty() && !AppUtils.isNullOrEmpty(key)) {
                for (int i = 0; i < keyValuePairList.size(); i++) {
                    if (keyValuePairList.get(i).getKey().equals(key)) {
                        return keyValuePairList.get(i).getValue();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedData, SelectorInputWidget selectorInputWidget) {
        super.onDataSelectorSelected(selectedData, selectorInputWidget);
        // Only a change on the selector whose widget id is "14" rebuilds the state choices. Every
        // other selector gets just the base handling.
        if ("14".equalsIgnoreCase(selectorInputWidget.getWidgetId())) {
            onCountrySelected();
        }
    }

    /**
     * Adds the name lengths plus one space for each non-empty middle or last name. Example:
     * "John", "" and "Smith" give 4 + 0 + 1 + 5 = 10, which shows the field when maxLength is 8
     * and hides it when maxLength is 10. With maxLength 0, any non-empty name shows it. The check
     * is skipped while Save is running, so visibility cannot change mid-save.
     */
    private void handleNameOnCard() {
        if (!isCalledThroughButton) {
            int totalSum = firstLength;
            if (secondLength > 0) {
                totalSum = totalSum + 1;
            }
            totalSum += secondLength;
            if (lastLength > 0) {
                totalSum = totalSum + 1;
            }
            totalSum += lastLength;
            if (totalSum > maxLength) {
                showHideDynamicWidget(nameOnCard, true);
                isNameOnCardEnabled = true;
            } else {
                showHideDynamicWidget(nameOnCard, false);
                isNameOnCardEnabled = false;
            }
        }
    }

    /**
     * Shows the suffix widget without making it mandatory, but only when a suffix widget was found
     * and "ShowSuffix" is exactly "Y". The condition also assigns showSuffix from the shared data.
     */
    private void handleSuffixField() {
        showSuffix = null;
        if (moduleContainerCallback.getData("ShowSuffix") != null &&
                !AppUtils.isNullOrEmpty(moduleContainerCallback.getData("ShowSuffix"))
                && suffix != null && !AppUtils.isNullOrEmpty(showSuffix = moduleContainerCallback.getData("ShowSuffix"))) {
            if (showSuffix.equals("Y")) {
                BaseWidgetView suffix = ((BaseWidgetView) contentView.findViewWithTag("mblSuffix"));
                showHideDynamicWidgetNonMandatory(suffix, true);
            }
        }
    }

    /**
     * Rebuilds the state selector from the country's selected key. It does nothing unless both the
     * "mblCountry" and "mblState" views exist. Note that stateSelectorWidget holds the country
     * selector.
     */
    private void onCountrySelected() {
        if (contentView.findViewWithTag("mblCountry") != null && contentView.findViewWithTag("mblState") != null) {
            BaseWidgetView mblState = ((BaseWidgetView) contentView.findViewWithTag("mblState"));
            SelectorInputWidget stateSelectorWidget = (SelectorInputWidget) ((BaseWidgetView) contentView.
                    findViewWithTag("mblCountry")).getWidgetView();
            SelectorInputWidget statesWidget = (SelectorInputWidget) mblState.getWidgetView();


            Map<String, List<KeyValuePair>> list = (Map<String, List<KeyValuePair>>) moduleContainerCallback.getSharedObjData("StatesMap");
            // The state widget is shown only while the country selector itself is visible.
            if (null != selectorStateWidget) {
                if (stateSelectorWidget != null) {
                    if (stateSelectorWidget.getVisibility() == View.VISIBLE) {
                        showHideDynamicWidget(selectorStateWidget, true);
                    }
                }
            }
            List<KeyValuePair> stateSpinner = null;
            // The "StatesMap" shared map is keyed by country key. A matching list is published
            // under "states" both in the cache manager and in shared data, so the state selector
            // can load from it.
            if (list != null && !list.isEmpty()) {
                if (list.get(stateSelectorWidget.getSelectedKey()) != null) {
                    stateSpinner = list.get(stateSelectorWidget.getSelectedKey());
                    AppManager.getCacheManager().addSelectorDataSets("states", stateSpinner);
                    moduleContainerCallback.addSharedDataObj("states", stateSpinner);
                }
            }
            // If states exist and a saved "mblState" value is present, the source text is reloaded
            // to keep that choice. Otherwise the selection is cleared and made selectable. With no
            // states, the selector is locked and shows the plain "mblState" text, and isStateNull
            // marks that case.
            if (stateSpinner != null && !stateSpinner.isEmpty()) {
                if (baseModuleCallBack != null && (!AppUtils.isNullOrEmpty(baseModuleCallBack.
                        getWidgetSharedData("mblState")))) {
                    statesWidget.loadSourceText();
                } else {
                    statesWidget.clearSelection();
                    statesWidget.onDataSelected(null);
                    statesWidget.changeSelectableState(true);
                    isStateNull = false;
                }
            } else {
                statesWidget.clearSelection();
                statesWidget.changeSelectableState(false);
                statesWidget.setText(moduleContainerCallback.getData("mblState"));
                isStateNull = true;
            }
        }
    }

    IWidgetTouchListener mBtnCancelClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            onLeftButtonClicked();
        }
    };

    /**
     * The shared list is cleared in place and stored again, so every holder of that object sees it
     * empty, and "Button" is reset to "". This happens only when the list has entries. It always
     * returns true, and it navigates back only when previousVc is set.
     */
    @Override
    public boolean onLeftButtonClicked() {
        List<AdditionalCards> additionalCardsList = null;
        if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
            additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
        }
        if (additionalCardsList != null && !additionalCardsList.isEmpty()) {
            additionalCardsList.clear();
            moduleContainerCallback.addSharedDataObj("AdditionalCards", additionalCardsList);
            moduleContainerCallback.addData("Button", "");
        }
        if (!AppUtils.isNullOrEmpty(previousVc)) {
            moduleContainerCallback.jumpTo(previousVc);
        }
        return true;
    }

    /**
     * Does nothing, including no navigation, when keyMap is empty. Otherwise it builds or updates
     * one AdditionalCards, stores it in the shared list and calls goNext. "position" must parse as
     * an int.
     */
    private void putMapToObject() {
        AdditionalCards additionalCards = new AdditionalCards();
        if (keyMap != null && !keyMap.isEmpty()) {
            int editCardPosition = 0;
            String buttonValue = null;
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("Button"))) {
                buttonValue = moduleContainerCallback.getData("Button");
            }
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("position"))) {
                editCardPosition = Integer.parseInt(moduleContainerCallback.getData("position"));
            }
            if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
                additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
            }
            if (additionalCardsList == null) {
                additionalCardsList = new ArrayList<>();
            } else {
                // When the shared list holds exactly one card and no other is being added, that
                // card object is reused and overwritten in place (it keeps its phone numbers).
                if (additionalCardsList.size() == 1 && !"AddAnother".equals(buttonValue)) {
                    additionalCards = additionalCardsList.get(0);
                }
            }
            additionalCards.setFirstName(keyMap.get("mblFirstName"));
            additionalCards.setMiddleName(keyMap.get("mblMiddleName"));
            additionalCards.setLastName(keyMap.get("mblLastName"));

            // Unless the separate name-on-card field is in use, the name is built from the name
            // parts. Example: "John", "" and "Smith" give "John Smith"; with middle "A" it is
            // "John A Smith". When the field is in use, its own value is stored instead.
            if (!isNameOnCardEnabled) {
                String nameOnCard = keyMap.get("mblFirstName") + " " + (!AppUtils.isNullOrEmpty(keyMap.
                        get("mblMiddleName")) ? keyMap.get("mblMiddleName") + " " : "") + keyMap.get("mblLastName");
                additionalCards.setNameOnCard(nameOnCard);
            } else {
                additionalCards.setNameOnCard(keyMap.get("mblBusinessNameOnCard"));
            }

            additionalCards.setEmail(keyMap.get("mblEmail"));
            // The DOB is kept twice: as the selector's selected KeyValuePair and as the raw form
            // text.
            if (dateOfBirth != null) {
                if (dateOfBirth.getWidgetView() != null) {
                    SelectorInputWidget dob = (SelectorInputWidget) dateOfBirth.getWidgetView();
                    additionalCards.setDob(dob.selectedData);
                }
            }
            additionalCards.setDateOfBirth(keyMap.get("mblDateOfBirth"));
            additionalCards.setToggleBtn(keyMap.get("mblShipAddressSameAsPhysi"));
            additionalCards.setSsn(keyMap.get("mblSsn"));
            // Phones are written only when non-empty, so a reused card keeps its earlier numbers
            // when the inputs are blank.
            if (!AppUtils.isNullOrEmpty(keyMap.get("mblHomePhone"))) {
                String homePhNo = keyMap.get("mblHomePhone");
                additionalCards.setHomePhone(homePhNo);
            }
            if (!AppUtils.isNullOrEmpty(keyMap.get("mblMobilePhone"))) {
                String cellPhNo = keyMap.get("mblMobilePhone");
                additionalCards.setCellPhone(cellPhNo);
            }
            if (!AppUtils.isNullOrEmpty(keyMap.get("mblWorkPhone"))) {
                String workPhNo = keyMap.get("mblWorkPhone");
                additionalCards.setWorkPhone(workPhNo);
            }
            additionalCards.setSuffix(getValueForKey(keyMap.get("mblSuffix"), SUFFIX_PAIR));
            // Address values are copied only when the shipping toggle exists and is unchecked.
            // Otherwise the card's address fields keep whatever they held before, which is null
            // for a new card.
            if (tglShippingAddress != null) {
                ToggleBtnWgt tgl = (ToggleBtnWgt) tglShippingAddress.getWidgetView();
                if (tgl != null) {
                    if (!tgl.isChecked()) {
                        additionalCards.setDefaultInputAddress1(keyMap.get("mblAddressLine1"));
                        additionalCards.setDefaultInputAddress2(keyMap.get("mblAddressLine2"));
                        additionalCards.setDefaultInputCity(keyMap.get("mblCity"));
                        additionalCards.setDefaultInputZipCode(keyMap.get("mblZipCode"));
                        additionalCards.setSelectorStateWidget(keyMap.get("mblState"));
                        additionalCards.setSelectorCountryWidget(keyMap.get("mblCountry"));
                    }
                }
            }
            String previousID = null;
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("prevVc"))) {
                previousID = moduleContainerCallback.getData("prevVc");
            }
            additionalCards.setCacheMap(keyMap);
            // Java binds && tighter than ||, so this reads as (non-empty list, Edit button and
            // coming from AdditionalCardsList) OR (coming from AdditionalCardsPhoneInfo,
            // AdditionalCardsList or AdditionalCardsReview, with any button but AddAnother). The second
            // branch replaces an entry even without Edit. Replacing needs editCardPosition to be
            // an existing index; it defaults to 0 when "position" is empty.
            if (!additionalCardsList.isEmpty() && !AppUtils.isNullOrEmpty(previousID) && "Edit".equalsIgnoreCase(buttonValue) &&
                    previousID.equals(AdditionalCardsList.class.getSimpleName()) ||
                    (!AppUtils.isNullOrEmpty(previousID) && !"AddAnother".equals(buttonValue) && (previousID.equalsIgnoreCase(AdditionalCardsPhoneInfo.class.
                            getSimpleName()) ||
                            previousID.equalsIgnoreCase(AdditionalCardsList.class
                                    .getSimpleName()) || previousID.equalsIgnoreCase(AdditionalCardsReview.class.
                            getSimpleName())))) {
                additionalCardsList.set(editCardPosition, additionalCards);
            } else if (additionalCardsList.isEmpty() || additionalCardsList.get(0) != additionalCards) {
                additionalCardsList.add(additionalCards);
            }

            moduleContainerCallback.addSharedDataObj("AdditionalCards", additionalCardsList);
            moduleContainerCallback.addData("prevVc", previousVc);
            moduleContainerCallback.goNext();
        }
    }

    /**
     * The flag brackets the save so that text callbacks fired during it cannot toggle the
     * name-on-card field. keyMap is a new copy of the current form values.
     */
    IWidgetTouchListener mBtnSaveClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            isCalledThroughButton = true;
            keyMap = new ConcurrentHashMap<>(getParametersValues());
            if (keyMap != null) {
                putMapToObject();
            }
            isCalledThroughButton = false;

        }
    };

    /**
     * Each widget is looked up by its tag, so this only works after drawVerificationFields has
     * drawn the form. Address widgets are collected into addressFieldsList so the shipping toggle
     * can show or hide them together.
     */
    private void setFields() {

        if (contentView.findViewWithTag("mblShipAddressSameAsPhysical") != null) {
            tglShippingAddress = ((BaseWidgetView) contentView.findViewWithTag("mblShipAddressSameAsPhysical"));
            ToggleBtnWgt btnTgl = (ToggleBtnWgt) tglShippingAddress.getWidgetView();
            btnTgl.setStateChangeListener(hideAddressFields);

        }


        if (contentView.findViewWithTag("mblAddress1") != null) {
            defaultInputAddress1 = ((BaseWidgetView) contentView.findViewWithTag("mblAddress1"));
            addressFieldsList.add(defaultInputAddress1);
        }

        if (contentView.findViewWithTag("mblAddress2") != null) {
            defaultInputAddress2 = ((BaseWidgetView) contentView.findViewWithTag("mblAddress2"));
            addressFieldsList.add(defaultInputAddress2);
        }

        if (contentView.findViewWithTag("mblCity") != null) {
            defaultInputCity = ((BaseWidgetView) contentView.findViewWithTag("mblCity"));
            addressFieldsList.add(defaultInputCity);
        }

        if (contentView.findViewWithTag("mblZipCode") != null) {
            defaultInputZipCode = ((BaseWidgetView) contentView.findViewWithTag("mblZipCode"));
            addressFieldsList.add(defaultInputZipCode);
        }

        if (contentView.findViewWithTag("mblCountry") != null) {
            selectorCountryWidget = ((BaseWidgetView) contentView.findViewWithTag("mblCountry"));
            // The country becomes read-only when a card country code is already chosen and
            // "countryCodeSelectionEnabled" is "N".
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.
                    getData("selectedCardCountryCode")) && "N".
                    equalsIgnoreCase(moduleContainerCallback.
                            getData("countryCodeSelectionEnabled"))) {
                selectorCountryWidget.updateWidgetProperties(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
            }
            addressFieldsList.add(selectorCountryWidget);
        }

        if (contentView.findViewWithTag("mblState") != null) {
            selectorStateWidget = ((BaseWidgetView) contentView.findViewWithTag("mblState"));
            addressFieldsList.add(selectorStateWidget);
        }

        if (contentView.findViewWithTag("mblFirstName") != null) {
            firstName = (BaseWidgetView) contentView.findViewWithTag("mblFirstName");
        }

        if (contentView.findViewWithTag("mblMiddleName") != null) {
            middleName = (BaseWidgetView) contentView.findViewWithTag("mblMiddleName");
        }

        if (contentView.findViewWithTag("mblLastName") != null) {
            lastName = (BaseWidgetView) contentView.findViewWithTag("mblLastName");
        }
        if (contentView.findViewWithTag("mblSuffix") != null) {
            suffix = (BaseWidgetView) contentView.findViewWithTag("mblSuffix");
        } else {
            // Without a suffix widget, "ShowSuffix" is forced to "N" before handleSuffixField
            // reads it.
            moduleContainerCallback.addData("ShowSuffix", "N");
        }

        handleSuffixField();

        if (contentView.findViewWithTag("mblBusinessNameOnCard") != null) {
            nameOnCard = (BaseWidgetView) contentView.findViewWithTag("mblBusinessNameOnCard");
            // Name-on-card starts hidden, except in Edit mode when isNameOnCardEnabled is already
            // true. Typing then updates it through handleNameOnCard.
            if (!"Edit".equals(moduleContainerCallback.getData("Button"))) {
                showHideDynamicWidget(nameOnCard, false);
            } else {
                if (!isNameOnCardEnabled) {
                    showHideDynamicWidget(nameOnCard, false);
                }
            }
        }

        if (contentView.findViewWithTag("mblEmail") != null) {
            email = (BaseWidgetView) contentView.findViewWithTag("mblEmail");
        }

        if (contentView.findViewWithTag("mblSsn") != null) {
            ssn = (BaseWidgetView) contentView.findViewWithTag("mblSsn");
        }

        if (contentView.findViewWithTag("mblDateOfBirth") != null) {
            dateOfBirth = ((BaseWidgetView) contentView.findViewWithTag("mblDateOfBirth"));
            // When editing a card reached from AdditionalCardsList, the DOB selector is preset
            // from selectedDOB, but only if selectedDOB has a value. Age limits are applied in
            // every case.
            if(moduleContainerCallback.getData("prevVc").equals(AdditionalCardsList.class.getSimpleName())
                    && moduleContainerCallback.getData("Button").equals("Edit")){
                if(selectedDOB != null && !AppUtils.isNullOrEmpty(selectedDOB.getValue())){
                    ((SelectorInputWidget) dateOfBirth.getWidgetView()).initSelector(selectedDOB);
                    ((SelectorInputWidget) dateOfBirth.getWidgetView()).setCustomDataSelected(selectedDOB.getValue());
                }
            }
            setMinMaxAge();
        }
    }

    /**
     * Sets the picker's START_DATE from the maximum age and its END_DATE from the minimum age,
     * through MCPMethods.formatYearsAgo and slash formatting. Missing values default to 100 and
     * 18, and a non-numeric value from the card program is replaced by the same defaults. The
     * properties are pushed to the widget only inside the min-age block.
     */
    private void setMinMaxAge(){
        if (dateOfBirth != null) {
            if (dateOfBirth.getWidgetView() != null) {
                CardProgram cardProgram = null;
                if (moduleContainerCallback.getSharedObjData(SELECTED_CARD_PROGRAM) != null) {
                    cardProgram = (CardProgram) moduleContainerCallback.getSharedObjData(SELECTED_CARD_PROGRAM);
                }
                String minAge = null;
                String maxAge = null;
                List<KeyValuePair> datePickerProperties = new ArrayList<>();
                if (cardProgram != null && !AppUtils.isNullOrEmpty(cardProgram.getMaxAge())) {
                    maxAge = cardProgram.getMaxAge();
                } else {
                    maxAge = "100";
                }
                int maxAgeAllowed = Methods.isNumeric(maxAge) ? Integer.parseInt(maxAge) : Integer.parseInt("100");
                String maxAgeSup = MCPMethods.formatYearsAgo(maxAgeAllowed);
                datePickerProperties.add(new KeyValuePair(PropertyId.START_DATE.getPropertyId(), Methods.convertMonthDayYearToSlash(maxAgeSup)));
                if (cardProgram != null && !AppUtils.isNullOrEmpty(cardProgram.getMinAge())) {
                    minAge = cardProgram.getMinAge();
                } else {
                    minAge = "18";
                }
                if (!AppUtils.isNullOrEmpty(minAge)) {
                    int minAgeAllowed = Methods.isNumeric(minAge) ? Integer.parseInt(minAge) : Integer.parseInt("18");
                    String minAgeSup = MCPMethods.formatYearsAgo(minAgeAllowed);
                    datePickerProperties.add(new KeyValuePair(PropertyId.END_DATE.getPropertyId(), Methods.convertMonthDayYearToSlash(minAgeSup)));
                    ((SelectorInputWidget) dateOfBirth.getWidgetView()).updateSelectorWidgetProperties(datePickerProperties);
                }
            }
        }
    }

    /**
     * Every tracked text field re-checks mandatory fields to enable or disable Save. The three
     * name fields also refresh their length counter and call handleNameOnCard; SSN only updates
     * Save.
     */
    private void setOnFocusChangeListeners() {

        if (firstName != null) {
            DefaultInputWidget firstInput = (DefaultInputWidget) firstName.getWidgetView();
            firstInput.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                @Override
                public void onTextChange() {
                    btnSave.setEnable(buttonWgtCheckMandatoryFields());
                    String firstString = ((DefaultInputWidget) firstName.getWidgetView()).getEdInputField().getText().toString();
                    if (!AppUtils.isNullOrEmpty(firstString)) {
                        firstLength = firstString.length();
                    } else {
                        firstLength = 0;
                    }
                    handleNameOnCard();
                }
            });
        }


        if (middleName != null) {
            DefaultInputWidget middleInput = (DefaultInputWidget) middleName.getWidgetView();
            middleInput.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                @Override
                public void onTextChange() {
                    btnSave.setEnable(buttonWgtCheckMandatoryFields());
                    String secondString = ((DefaultInputWidget) middleName.getWidgetView()).getEdInputField().getText().toString();
                    if (!AppUtils.isNullOrEmpty(secondString)) {
                        secondLength = secondString.length();
                    } else {
                        secondLength = 0;
                    }
                    handleNameOnCard();
                }
            });
        }

        if (lastName != null) {
            DefaultInputWidget lastInput = (DefaultInputWidget) lastName.getWidgetView();
            lastInput.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                @Override
                public void onTextChange() {
                    btnSave.setEnable(buttonWgtCheckMandatoryFields());
                    String lastString = ((DefaultInputWidget) lastName.getWidgetView()).getEdInputField().getText().toString();
                    if (!AppUtils.isNullOrEmpty(lastString)) {
                        lastLength = lastString.length();
                    } else {
                        lastLength = 0;
                    }
                    handleNameOnCard();
                }
            });
        }


        if (ssn != null) {
            DefaultInputWidget ssnInput = (DefaultInputWidget) ssn.getWidgetView();
            ssnInput.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                @Override
                public void onTextChange() {
                    btnSave.setEnable(buttonWgtCheckMandatoryFields());
                }
            });
        }

    }


    /**
     * Uses the field list of the first group in "SUPPLEMENTARY_CARDS_RESP". The order matters:
     * fields must be drawn before setFields can find them by tag, and the widgets must exist
     * before listeners and the name-on-card check can run. Nothing is drawn when the group list is
     * null or empty, or when its field list is null.
     */
    private void setUI() {
        SuppCardInfoField additionalCards = (SuppCardInfoField) moduleContainerCallback.getSharedObjData("SUPPLEMENTARY_CARDS_RESP");
        if (additionalCards.getSuppCardInfoFields() != null) {
            if (!additionalCards.getSuppCardInfoFields().isEmpty()) {
                List<ProcOptFieldList> procOptFieldList = additionalCards.getSuppCardInfoFields().get(0).getProcOptFieldList();
                if (procOptFieldList != null) {
                    drawVerificationFields(procOptFieldList);
                    setFields();
                    setOnFocusChangeListeners();
                    handleNameOnCard();
                }
            }
        }


    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs each time the screen becomes visible, and does nothing beyond the navigation update
        // and list refresh when "prevVc" is empty. Coming from AddAdditionalCards or
        // ManageAdditionalCards, or with the "AddAnother" button, gives a blank form with the
        // toggle off. "Edit" reloads saved values instead.
        if (menuVisible) {
            moduleContainerCallback.updateNavigation(activity, AdditionalCardDetails.class.getSimpleName());
            if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
                additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
            }

            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("prevVc"))) {
                String previousID = moduleContainerCallback.getData("prevVc");
                String buttonVal = null;
                if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("Button"))) {
                    buttonVal = moduleContainerCallback.getData("Button");
                }
                if (previousID != null && (previousID.equalsIgnoreCase(AddAdditionalCards.class.getSimpleName()) ||
                        previousID.equalsIgnoreCase(ManageAdditionalCards.class.getSimpleName())) || "AddAnother".
                        equals(buttonVal)) {
                    clearParametersValues(dynamicContainer);
                    if (tglShippingAddress != null) {
                        if (tglShippingAddress.getWidgetView() != null) {
                            ToggleBtnWgt tgl = (ToggleBtnWgt) tglShippingAddress.getWidgetView();
                            tgl.setState(false);
                        }
                    }
                } else if ("Edit".equals(buttonVal)) {
                    loadSourceData();
                    // Address fields are shown only when the saved toggle value is "N".
                    if (baseModuleCallBack.getWidgetSharedData("mblShipAddressSameAsPhysi") != null) {
                        showHideDynamicWidgetList(addressFieldsList, ("N".equalsIgnoreCase(baseModuleCallBack.
                                getWidgetSharedData("mblShipAddressSameAsPhysi"))));
                    }
                    // Because this is posted with a 250 ms delay, initMandatoryWidgets runs after
                    // the setUI call below has finished drawing and binding the form.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initMandatoryWidgets();
                        }
                    }, 250);

                }
                setUI();
            }
        }
    }

    /**
     * Writes IS_VISIBLE as "1" or "0" and sets the visibility of both the wrapper and its inner
     * widget. Entries whose inner widget is null are skipped, and a null list returns at once.
     */
    private void showHideDynamicWidgetList(List<BaseWidgetView> baseWidgetViewList, boolean hideShow) {
        if (baseWidgetViewList == null) {
            return;
        }
        for (int i = 0; i < baseWidgetViewList.size(); i++) {

            if (baseWidgetViewList.get(i).getWidgetView() != null) {
                baseWidgetViewList.get(i).getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(),
                        hideShow ? "1" : "0");
                baseWidgetViewList.get(i).setVisibility(hideShow ? View.VISIBLE : View.GONE);
                baseWidgetViewList.get(i).getWidgetView().setVisibility(hideShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reads the toggle widget's own checked state instead of the callback argument. Address fields
     * are shown while it is unchecked and hidden while it is checked.
     */
    SwitchStateChangeListener hideAddressFields = new SwitchStateChangeListener() {
        @Override
        public void onSwitchStateChanged(boolean isChecked) {
            showHideDynamicWidgetList(addressFieldsList, !((ToggleBtnWgt) tglShippingAddress.getWidgetView()).isChecked());
        }
    };

}
