/*
 * Prepares selector data and saved values for the supplementary card order screens. The cache
 * methods turn server responses (card programs, relationships, id types, countries with states)
 * into KeyValuePair lists and store them in the app cache manager under short data set names. They
 * also put a country-to-states map into the module container's shared data. The widget methods
 * later read those data sets back by name to preselect a SelectorInputWidget, so a data set must
 * be cached before a widget can find its entry. Save-parameter maps are rewritten for gender and
 * pushed to widget shared data, and navigateToScreen moves the container to the following screen.
 */
package com.i2c.mcpcc.m1.helper;

import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.m1.model.SupplementaryCardType;
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType;
import com.i2c.mcpcc.orderSupplementry.model.CardProgram;
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse;
import com.i2c.mcpcc.orderSupplementry.model.Relationship;
import com.i2c.mcpcc.orderSupplementry.model.ScreenInfoBeanList;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

public final class OrderSuppCardHelper {

    /**
     * The prefixed strings are parameter keys handed out through getters; applyGenderWidgetValue
     * uses mblGenderKey and genderKey itself to rewrite save parameters.
     */
    private final String mblGenderKey = "orderSuppCardInfo.mblGender";
    private final String genderKey = "orderSuppCardInfo.gender";
    /**
     * Shared-data key under which sortAndCacheStates stores the country-key-to-sorted-states map.
     */
    private final String statesMapKey = "StatesMap";
    private final String identificationTypeKey = "orderSuppCardInfo.mblIdentificationType";
    private final String relationshipKey = "orderSuppCardInfo.mblRelationship";
    private final String socialSecurityNoKey = "orderSuppCardInfo.mblSocialSecurityNo";
    private final String confirmSsnKey = "orderSuppCardInfo.mblConfirmSSN";
    private final String foreignIdKey = "orderSuppCardInfo.mblForeignId";
    private final String foreignIdTypeKey = "orderSuppCardInfo.mblForeignIdType";
    private final String foreignIdCountryKey = "orderSuppCardInfo.mblForeignIdCountry";
    private final String addressSameAsPrimaryKey = "orderSuppCardInfo.mblAddressSameAsPrimary";
    private final String driversLicenseKey = "orderSuppCardInfo.mblDriversLicense";
    private final String driversLicenseStateKey = "orderSuppCardInfo.mblDriversLicenseState";
    private final String shipAddressLine1Key = "orderSuppCardInfo.mblShipAddressLine1";
    private final String shipAddressLine2Key = "orderSuppCardInfo.mblShipAddressLine2";
    private final String identificationStepAvailableKey = "orderSuppCardInfo.identificationStepAvailable";
    private final String shipCityKey = "orderSuppCardInfo.mblShipCity";
    private final String confirmDriversLicenseKey = "orderSuppCardInfo.mblConfirmDriversLicense";
    private final String shipMethodKey = "orderSuppCardInfo.shipMethod";
    private final String shipCountryKey = "orderSuppCardInfo.mblShipCountry";
    private final String shipStateKey = "orderSuppCardInfo.mblShipState";
    private final String shipZipKey = "orderSuppCardInfo.mblShipZip";
    /**
     * These equal the codes of IdentificationType FOREIGN_ID, DRIVER_LICENSE and
     * SOCIAL_SECURITY_NUMBER and serve as entry keys in the identification-type selector.
     */
    private final String foreignIdCode = "FI";
    private final String driversLicenseCode = "DL";
    private final String ssnCode = "SSN";
    private final String identificationTypeName = "mblIdentificationType";
    private final String driversLicenseStateName = "DriversLicenseState";
    private final String isFromNextScreenKey = "IS_FROM_NEXT_SCREEN";
    /**
     * Data set names for the cache manager; callers must pass these same names to the widget
     * methods to find what the cache methods stored.
     */
    private final String foreignIdTypeName = "mblForeignIdType";
    private final String foreignIdCountryName = "mblForeignIdCountry";
    private final String genderName = "mblGender";
    private final String countriesName = "countries";
    private final String shipCountryName = "mblShipCountry";
    private final String placeOfBirthName = "mblPlaceOfBirth";
    private final String cardProgramName = "cardProgram";
    private final String relationshipName = "relationship";

    /**
     * Copies every entry, even one with a null or empty key or value, and carries the
     * show-other-option flag over; a null list gives an empty list, never null.
     */
    private List<KeyValuePair> toKeyValuePairs(List<? extends ListResponse> list) {
        List<KeyValuePair> cacheList = new ArrayList<>();
        if (list == null)
            return cacheList;
        for (ListResponse bean : list) {
            final KeyValuePair keyValuePair = new KeyValuePair(bean.getKey(), bean.getValue());
            Boolean isShowOtherOption = bean.isShowOtherOption();
            keyValuePair.setShowOtherOption(isShowOtherOption);
            cacheList.add(keyValuePair);
        }
        return cacheList;
    }

    /**
     * Each entry is tested on its alias and then its id, both ignoring case, and the first entry
     * matching either wins; a null or empty list, or no match, gives null.
     */
    private ProcOptFieldList findProcField(String procField, List<? extends ProcOptFieldList> procList) {
        if (procList == null || procList.isEmpty()) return null;
        for (ProcOptFieldList bean : procList) {
            if (StringsKt.equals(procField, bean.getProcFieldAlias(), true)) return bean;
            if (StringsKt.equals(procField, bean.getProcFieldId(), true)) return bean;
        }
        return null;
    }

    /**
     * Unlike toKeyValuePairs, drops entries whose key or value is null or empty and does not copy
     * the show-other-option flag; e.g. [(A, Alpha), (B, empty)] gives [(A, Alpha)].
     */
    private List<KeyValuePair> filterValidPairs(List<? extends ListResponse> list) {
        List<KeyValuePair> cacheList = new ArrayList();
        if (list != null) {
            for (ListResponse listResponse : list) {
                KeyValuePair keyValuePair = new KeyValuePair();
                CharSequence key = listResponse.getKey();
                if (!((key != null && key.length() != 0) ? false : true)) {
                    CharSequence value = listResponse.getValue();
                    if (!((value != null && value.length() != 0) ? false : true)) {
                        keyValuePair.setKey(listResponse.getKey());
                        keyValuePair.setValue(listResponse.getValue());
                        cacheList.add(keyValuePair);
                    }
                }
            }
        }
        return cacheList;
    }

    /**
     * Sorts the given list in place by value ignoring case, so the caller's list is reordered too,
     * and skips entries with a null key or value. Each country with a non-empty state list gets
     * its states sorted by value and stored under its key in a new map, which replaces the
     * StatesMap shared data on each call; countries without states get no map entry. Returns the
     * countries as pairs in sorted order.
     */
    private List<KeyValuePair> sortAndCacheStates(final List<? extends ListResponse> list, ModuleContainerCallback moduleContainerCallback) {
        if (list != null) {
            Collections.sort(list, (a, b) -> {
                String aValue = a.getValue();
                String bValue = b.getValue();
                return StringsKt.compareTo(aValue, bValue, true);
            });
        }

        List<KeyValuePair> countriesList = new ArrayList<>();
        // ConcurrentHashMap rejects null keys and values; the null key check below and the
        // non-null list from toKeyValuePairs keep every put valid.
        Map<String, List<KeyValuePair>> statesList = new ConcurrentHashMap();
        if (list != null && !list.isEmpty()) {
            for (ListResponse listResponse : list) {
                if (listResponse.getKey() != null && listResponse.getValue() != null) {
                    countriesList.add(new KeyValuePair(listResponse.getKey(), listResponse.getValue()));
                    if (!((listResponse.getExtrasList().getStateList() != null && !listResponse.getExtrasList().getStateList().isEmpty()) ? false : true)) {
                        List<KeyValuePair> valuePairs = toKeyValuePairs(listResponse.getExtrasList().getStateList());
                        Collections.sort(valuePairs, (a, b) -> {
                            String aValue = a.getValue();
                            String bValue = b.getValue();
                            return StringsKt.compareTo(aValue, bValue, true);
                        });
                        String key = listResponse.getKey();
                        statesList.put(key, valuePairs);
                    }
                }
            }
        }
        // Without a callback the map is built but not shared, and the country list is still
        // returned.
        if (moduleContainerCallback != null)
            moduleContainerCallback.addSharedDataObj(statesMapKey, statesList);
        return countriesList;
    }

    /**
     * Gender pairs are read from the cache manager's GendersList data set, not from the server
     * response.
     */
    private List<KeyValuePair> getGenders() {
        return AppManager.getCacheManager().getSelectorDataSet("GendersList");
    }

    /**
     * For the mblDateOfBirth field (matched ignoring case), returns a pair holding only a value:
     * the field's value, decrypted with the secondary key when the field is flagged encrypted. A
     * missing field, an empty value or an empty decryption gives an empty pair, not null. For
     * other fields, reads the cached data set named selectorName and returns the entry whose key
     * equals the field value ignoring case; e.g. set [(M, Male), (F, Female)] with value f gives
     * (F, Female). No data set, an empty value or no match gives null.
     */
    public final KeyValuePair resolveKeyValue(final String selectorName, final String fieldName, final List<? extends ProcOptFieldList> procFieldList) {
        if (StringsKt.equals(fieldName, "mblDateOfBirth", true)) {
            ProcOptFieldList fieldList = findProcField(fieldName, procFieldList);
            KeyValuePair keyValuePair = new KeyValuePair();
            CharSequence fieldValue = null;
            if (fieldList != null) {
                fieldValue = fieldList.getFieldValue();
            }
            if ((fieldValue != null && fieldValue.length() != 0) ? false : true) {
                return keyValuePair;
            }
            if (fieldList != null && fieldList.isEncrypted()) {
                String cipherKeyEnc = CipherUtil.getInstance().decryptWithSecondaryKey(fieldList.getFieldValue());
                if ((cipherKeyEnc != null && cipherKeyEnc.length() != 0) ? false : true) {
                    return keyValuePair;
                }
                keyValuePair.setValue(cipherKeyEnc);
            } else {
                keyValuePair.setValue((fieldList != null) ? fieldList.getFieldValue() : null);
            }
            return keyValuePair;
        } else {
            List<KeyValuePair> selectedDataSet = AppManager.getCacheManager().getSelectorDataSet(selectorName);
            ProcOptFieldList fieldList = findProcField(fieldName, procFieldList);
            if (selectedDataSet != null) {
                // A single option counts as selected even when the field is empty or holds a
                // different value.
                if (selectedDataSet.size() == 1) return selectedDataSet.get(0);
                CharSequence fieldValue = null;
                if (fieldList != null) {
                    fieldValue = fieldList.getFieldValue();
                }
                if (!((fieldValue == null || fieldValue.length() == 0) ? true : false))
                    for (KeyValuePair pair : selectedDataSet) {
                        if (StringsKt.equals((fieldList != null) ? fieldList.getFieldValue() : null, pair.getKey(), true))
                            return pair;
                    }
            }
            return null;
        }
    }

    public final String getMblGenderKey() {
        return mblGenderKey;
    }

    public final String getSsnCode() {
        return ssnCode;
    }

    public final String getSocialSecurityNoKey() {
        return socialSecurityNoKey;
    }

    /**
     * Searches countries by key ignoring case; a match lacking extras or a state list is passed
     * over and the search goes on. The first match that has a state list returns its states in
     * list order, with empty keys or values dropped. No match gives an empty list.
     */
    public final List<KeyValuePair> getStatesForKey(final List<? extends ListResponse> listResponse, String countryKey) {
        if (listResponse == null || listResponse.isEmpty()) {
            return new ArrayList<>();
        } else {
            for (ListResponse bean : listResponse) {
                if (StringsKt.equals(countryKey, bean.getKey(), true)) {
                    if (!(bean.getExtrasList() == null ||
                            bean.getExtrasList().getStateList() == null)) {
                        return filterValidPairs(bean.getExtrasList().getStateList());
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    public final String getRelationshipKey() {
        return relationshipKey;
    }

    public final String getAddressSameAsPrimaryKey() {
        return addressSameAsPrimaryKey;
    }

    public final String getIsFromNextScreenKey() {
        return isFromNextScreenKey;
    }

    /**
     * Does nothing when screensList is null, when MCPMethods.nextScreenAfter yields no name for
     * currentScreen, or when callback is null; otherwise the container jumps to that screen.
     */
    public final void navigateToScreen(final String currentScreen, final List<ScreenInfoBeanList> screensList,
                             final ModuleContainerCallback callback) {
        if (screensList == null) return;
        String nxtScreen = MCPMethods.nextScreenAfter(screensList, currentScreen);
        if ((nxtScreen != null && nxtScreen.length() != 0) ? false : true) return;
        if (callback != null) callback.jumpTo(nxtScreen);
    }

    /**
     * Reads 8192-byte chunks until read returns -1 and returns all bytes read; a null stream gives
     * an empty array. The method does not close the stream.
     */
    public final byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        Integer read = null;
        if (inputStream != null) read = inputStream.read(buffer);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if(read != null){
            while (read != null && read != -1) {
                output.write(buffer, 0, read);
                if(inputStream != null) read = inputStream.read(buffer);
                else read = null;
            }
        }

        byte[] byteArray = output.toByteArray();
        return byteArray;
    }

    /**
     * When a key equals mblGenderKey ignoring case and its value is non-empty, that value is
     * copied under genderKey. The entry is then overwritten with the selector widget's selected
     * value, or with null when the view is not a SelectorInputWidget. E.g.
     * {orderSuppCardInfo.mblGender=F} ends with orderSuppCardInfo.gender=F and mblGender holding
     * the widget's selection. A null or empty map is left untouched.
     */
    public final void applyGenderWidgetValue(final Map<String, String> nextSaveParams, final BaseWidgetView baseWidgetView) {
        if (nextSaveParams == null || nextSaveParams.isEmpty()) return;
        // Looping over a copy of the entries lets the body add the genderKey entry without a
        // concurrent modification failure on the live entry set.
        for (Map.Entry<String, String> entry : new ArrayList<>(nextSaveParams.entrySet())) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ((key == null || key.length() == 0) ? true : false) continue;
            if ((value == null || value.length() == 0) ? true : false) continue;
            if (StringsKt.equals(this.mblGenderKey, key, true)) {
                SelectorInputWidget widget;
                AbstractWidget widgetView = baseWidgetView != null ? baseWidgetView.getWidgetView() : null;
                if (widgetView instanceof SelectorInputWidget) widget = (SelectorInputWidget) widgetView;
                else widget = null;
                nextSaveParams.put(this.genderKey, value);
                // The original key is overwritten, so a key that differs from mblGenderKey only in
                // case keeps its spelling.
                nextSaveParams.put(key, (widget != null) ? widget.getSelectedValue() : null);
            }
        }
    }

    /**
     * Passes every entry, null or empty ones included, to the container's widget shared data in
     * map iteration order; with no callback nothing is sent.
     */
    public final void pushWidgetSharedData(final Map<String, String> nextSaveParams, BaseModuleContainerCallback baseModuleContainerCallback) {
        if (nextSaveParams == null || nextSaveParams.isEmpty()) return;
        for (Map.Entry<String, String> entry : nextSaveParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (baseModuleContainerCallback != null)
                baseModuleContainerCallback.addWidgetSharedData(key, value);
        }
    }

    /**
     * Caches relationships with non-empty key and value under the relationship data set. A null
     * response or null list returns without touching the cache, while an empty list replaces the
     * data set with an empty one.
     */
    public final void cacheScreenInfo(OrderSuppScreenResponse orderSuppScreenResponse) {
        List relationships = null;
        if(orderSuppScreenResponse != null){
            relationships = orderSuppScreenResponse.getRelationships();
        }

        if (relationships == null) return;

        List<KeyValuePair> cacheList = new ArrayList<>();
        if (!((orderSuppScreenResponse.getRelationships() != null && !orderSuppScreenResponse.getRelationships().isEmpty()) ? false : true)) {
            List<Relationship> relationshipList = orderSuppScreenResponse.getRelationships();
            for (Relationship bean : relationshipList) {
                CharSequence key = bean.getKey();
                if ((key != null && key.length() != 0) ? false : true) continue;
                CharSequence value = bean.getValue();
                if ((value != null && value.length() != 0) ? false : true) continue;
                cacheList.add(new KeyValuePair(bean.getKey(), bean.getValue()));
            }
        }
        AppManager.getCacheManager().addSelectorDataSets(relationshipName, cacheList);
    }

    /**
     * Rebuilds six selector data sets from one response: foreign-id types and countries copied as
     * given, genders from the cache, and the country list under the countries, ship-country and
     * place-of-birth names. A null response yields empty sets and an empty StatesMap. Sorting and
     * the StatesMap rebuild run three times with equal results, and the last map stays shared.
     */
    public final void cacheSelectorData(MiscListOfDataResponse miscListOfDataResponse, ModuleContainerCallback moduleContainerCallback) {
        AppManager.getCacheManager().addSelectorDataSets(foreignIdTypeName, toKeyValuePairs(((miscListOfDataResponse != null) ? miscListOfDataResponse.getForeignIdTypeList() : null)));
        AppManager.getCacheManager().addSelectorDataSets(foreignIdCountryName, toKeyValuePairs(((miscListOfDataResponse != null) ? miscListOfDataResponse.getForeignIdCountryList() : null)));
        AppManager.getCacheManager().addSelectorDataSets(genderName, getGenders());
        AppManager.getCacheManager().addSelectorDataSets(countriesName, sortAndCacheStates(((miscListOfDataResponse != null) ? miscListOfDataResponse.getCountryStateList() : null), moduleContainerCallback));
        AppManager.getCacheManager().addSelectorDataSets(shipCountryName, sortAndCacheStates(((miscListOfDataResponse != null) ? miscListOfDataResponse.getCountryStateList() : null), moduleContainerCallback));
        AppManager.getCacheManager().addSelectorDataSets(placeOfBirthName, sortAndCacheStates((miscListOfDataResponse != null) ? miscListOfDataResponse.getCountryStateList() : null, moduleContainerCallback));
    }

    /**
     * Caches card program id-to-name pairs, skipping programs with a null id or name. Unlike
     * cacheScreenInfo, a null response or list still replaces the data set with an empty list.
     * Each element is cast to CardProgram, so the list must hold only that type.
     */
    public final void cacheCardPrograms(OrderSuppScreenResponse orderSuppScreenResponse) {
        List cardPrograms = null;
        if(orderSuppScreenResponse != null){
            cardPrograms = orderSuppScreenResponse.getCardPrograms();
        }
        List<KeyValuePair> cacheList = new ArrayList<>();
        if (!(cardPrograms != null && !cardPrograms.isEmpty() ? false : true)) {

            for (Object program : cardPrograms) {
                CardProgram cardProgram = (CardProgram) program;
                if(cardProgram.getCardProgId() != null && cardProgram.getCardProgName() != null){
                    cacheList.add(new KeyValuePair(cardProgram.getCardProgId(), cardProgram.getCardProgName()));
                }
            }
        }

        AppManager.getCacheManager().addSelectorDataSets(cardProgramName, cacheList);
    }

    /**
     * Resolves the pair through resolveKeyValue; when the view and the pair both exist and the
     * view holds a SelectorInputWidget, it first initialises the selector with the pair and then
     * marks the pair's value as the selected custom data.
     */
    public final void initSelectorWidget(final BaseWidgetView baseWidgetView, final String selectorName, String fieldName, final List<? extends ProcOptFieldList> valuesList) {
        KeyValuePair keyValue = resolveKeyValue(selectorName, fieldName, valuesList);
        if (baseWidgetView == null || keyValue == null) return;
        SelectorInputWidget selectorInputWidget = null;
        AbstractWidget abstractWidget = baseWidgetView.getWidgetView();
        if (abstractWidget instanceof SelectorInputWidget) selectorInputWidget = (SelectorInputWidget) abstractWidget;
        else selectorInputWidget = null;
        if (selectorInputWidget != null) selectorInputWidget.initSelector(keyValue);
        abstractWidget = baseWidgetView.getWidgetView();
        if (abstractWidget instanceof SelectorInputWidget) selectorInputWidget = (SelectorInputWidget) abstractWidget;
        else selectorInputWidget = null;
        if (selectorInputWidget != null) selectorInputWidget.setCustomDataSelected(keyValue.getValue());
    }

    /**
     * Here fieldName is compared directly with the data set's keys, so it must carry an option
     * key, not a field name. A one-entry set is taken regardless; otherwise the last entry
     * matching ignoring case wins, as the loop does not stop early. No data set or no match leaves
     * the widget unchanged.
     */
    public final void selectWidgetValue(BaseWidgetView baseWidgetView, final String selectorName, String fieldName) {
        List<KeyValuePair> selectedDataSet = AppManager.getCacheManager().getSelectorDataSet(selectorName);
        KeyValuePair keyValuePair = null;
        if (selectedDataSet != null) {
            if (selectedDataSet.size() == 1) keyValuePair = selectedDataSet.get(0);
            else for (KeyValuePair pair : selectedDataSet) {
                if (StringsKt.equals(fieldName, pair.getKey(), true)) keyValuePair = pair;
            }
        }

        if (baseWidgetView == null || keyValuePair == null) return;
        SelectorInputWidget selectorInputWidget = null;
        AbstractWidget abstractWidget = baseWidgetView.getWidgetView();
        if (abstractWidget instanceof SelectorInputWidget) {
            selectorInputWidget = (SelectorInputWidget) abstractWidget;
        } else {
            selectorInputWidget = null;
        }
        if (selectorInputWidget != null) {
            selectorInputWidget.initSelector(keyValuePair);
        }
        abstractWidget = baseWidgetView.getWidgetView();
        if (abstractWidget instanceof SelectorInputWidget) {
            selectorInputWidget = (SelectorInputWidget) abstractWidget;
        } else {
            selectorInputWidget = null;
        }
        if (selectorInputWidget != null) {
            selectorInputWidget.setCustomDataSelected(keyValuePair.getValue());
        }
    }

    public final String getConfirmSsnKey() {
        return confirmSsnKey;
    }

    public final String getConfirmDriversLicenseKey() {
        return confirmDriversLicenseKey;
    }

    public final String getDriversLicenseCode() {
        return driversLicenseCode;
    }

    public final String getDriversLicenseKey() {
        return driversLicenseKey;
    }

    public final String getDriversLicenseStateName() {
        return driversLicenseStateName;
    }

    public final String getDriversLicenseStateKey() {
        return driversLicenseStateKey;
    }

    /**
     * Compares the link id, ignoring case, with each SupplementaryCardType code in turn and looks
     * up the message text stored for that type. The codes differ, so at most one matches; a null
     * link type or an unknown id gives null.
     */
    public final String getLinkTypeMessage(CardLinkType selectedLinkType) {
        String linkTypeMessage = null;
        if (StringsKt.equals(SupplementaryCardType.SHARED_BALANCE.getCode(), selectedLinkType != null ? selectedLinkType.getLinkId() : null, true))
            linkTypeMessage = RoomDataBaseUtil.Companion.getMessageText("12125");
        if (StringsKt.equals(SupplementaryCardType.BACK_UP.getCode(), selectedLinkType != null ? selectedLinkType.getLinkId() : null, true))
            linkTypeMessage = RoomDataBaseUtil.Companion.getMessageText("12124");
        if (StringsKt.equals(SupplementaryCardType.STANDARD_SUPPLEMENTRY.getCode(), (selectedLinkType != null) ? selectedLinkType.getLinkId() : null, true))
            linkTypeMessage = RoomDataBaseUtil.Companion.getMessageText("12126");
        return linkTypeMessage;
    }

    public final String getForeignIdCode() {
        return foreignIdCode;
    }

    public final String getForeignIdKey() {
        return foreignIdKey;
    }

    public final String getForeignIdTypeKey() {
        return foreignIdTypeKey;
    }

    public final String getForeignIdCountryKey() {
        return foreignIdCountryKey;
    }

    public final String getIdentificationTypeKey() {
        return identificationTypeKey;
    }

    public final String getIdentificationTypeName() {
        return identificationTypeName;
    }

    public final String getIdentificationStepAvailableKey() {
        return identificationStepAvailableKey;
    }

    public final String getShipAddressLine1Key() {
        return shipAddressLine1Key;
    }

    public final String getShipAddressLine2Key() {
        return shipAddressLine2Key;
    }

    public final String getShipCityKey() {
        return shipCityKey;
    }

    public final String getShipCountryKey() {
        return shipCountryKey;
    }

    public final String getShipStateKey() {
        return shipStateKey;
    }

    public final String getShipZipKey() {
        return shipZipKey;
    }

    public final String getShipMethodName() {
        return shipMethodKey;
    }

    public final String getGenderKey() {
        return genderKey;
    }

    /** Key of the foreign-id entry in the identification-type selector. */
    public final String fidTypeKey() {
        // Returns the same string as getForeignIdCode; drivingLicenseTypeKey and ssnTypeKey
        // likewise match getDriversLicenseCode and getSsnCode.
        return foreignIdCode;
    }

    /** Key of the driver's-licence entry in the identification-type selector. */
    public final String drivingLicenseTypeKey() {
        return driversLicenseCode;
    }

    /** Key of the SSN entry in the identification-type selector. */
    public final String ssnTypeKey() {
        return ssnCode;
    }

    /** Selector data set of the identification types a card program accepts. */
    public final String identificationTypesDataSetKey() {
        return identificationTypeName;
    }

    /** Selector data set of the countries. */
    public final String countriesDataSetKey() {
        // This is the name cacheSelectorData stores the sorted country list under.
        return countriesName;
    }

    /**
     * The country of the given code, out of a CountryStateList, as a one-entry selector list;
     * null when the list is missing or holds no such country.
     */
    public final List<KeyValuePair> getCountryList(final List<?> countries, String countryCode) {
        // Skips items that are not ListResponse and matches the code ignoring case; each matching
        // item is added, so duplicate codes give several entries, and an empty result becomes
        // null.
        if (countries == null || countryCode == null) return null;
        List<KeyValuePair> countryList = new ArrayList<>();
        for (Object item : countries) {
            if (item instanceof ListResponse && StringsKt.equals(countryCode, ((ListResponse) item).getKey(), true)) {
                countryList.add(new KeyValuePair(((ListResponse) item).getKey(), ((ListResponse) item).getValue()));
            }
        }
        return countryList.isEmpty() ? null : countryList;
    }
}
