/*
 * Utilities for the IFT screens that prefill, configure and reset input widgets from a list of
 * ProcOptFieldList optional-field records, and that move values into CacheManager or the module
 * callback's shared data. prefillWidgets walks the view tree recursively. For each matching widget
 * it resolves a value through findFieldByAliasOrId and buildFieldValuePair, and for country,
 * accountType and bankCode selectors it then looks the value up in a cached selector data set.
 * resetSelectorWidgets finds those same three selectors by view tag and reapplies length, regex
 * and error-message limits through applyFieldConstraints. buildHelpMessageMap builds the map that
 * showBnfInfo later reads to cache a field's help title and text.
 */
package com.i2c.mcpcc.iftfields;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type Ift field utils.
 */
public final class IftFieldUtils {

    /**
     * Pushes each constraint only when its value passes the isNullOrEmpty check. Every entry whose
     * proc field id matches key, ignoring case, is applied in list order, not just the first one.
     */
    private static void applyFieldConstraints(BaseWidgetView baseWidgetView, List<ProcOptFieldList> procOptFieldLists, String key){
        for (ProcOptFieldList i : procOptFieldLists){
            if(i.getProcFieldId().equalsIgnoreCase(key)){
                if(!AppUtils.isNullOrEmpty(i.getFieldMinLength())){
                    KeyValuePair keyValuePair = new KeyValuePair(PropertyId.MIN_LENGTH.getPropertyId(), i.getFieldMinLength());
                    baseWidgetView.updateWidgetProperties(keyValuePair.getKey(), keyValuePair.getValue());
                }

                if(!AppUtils.isNullOrEmpty(i.getFieldMaxLength())){
                    KeyValuePair keyValuePair = new KeyValuePair(PropertyId.MAX_LENGTH.getPropertyId(), i.getFieldMaxLength());
                    baseWidgetView.updateWidgetProperties(keyValuePair.getKey(), keyValuePair.getValue());
                }

                if(!AppUtils.isNullOrEmpty(i.getFieldValidRegex())){
                    KeyValuePair keyValuePair = new KeyValuePair(PropertyId.REGEX_ANDROID.getPropertyId(), i.getFieldValidRegex());
                    baseWidgetView.updateWidgetProperties(keyValuePair.getKey(), keyValuePair.getValue());
                }

                if(!AppUtils.isNullOrEmpty(i.getInvalidErrorMessage())){
                    KeyValuePair keyValuePair = new KeyValuePair(PropertyId.ERROR_MSG.getPropertyId(), i.getInvalidErrorMessage());
                    baseWidgetView.updateWidgetProperties(keyValuePair.getKey(), keyValuePair.getValue());
                }
            }
        }
        // Redraws once after the loop, so the widget is redrawn even when no entry matched the
        // key.
        baseWidgetView.redrawWidget();
    }

    /**
     * Store flow enable.
     *
     * @param flowEnable the flow enable
     */
    public static void storeFlowEnable(String flowEnable){
        // The value is stored in the shared widget cache under the fixed key "iftFlowEnable",
        // where other widgets can read it.
        CacheManager.getInstance().addWidgetData("iftFlowEnable", flowEnable);
    }

    /**
     * Build help message map concurrent hash map.
     *
     * @param procOptFieldLists the proc opt field lists
     * @return the concurrent hash map
     */
    public static ConcurrentHashMap<String, KeyValuePair> buildHelpMessageMap(List<ProcOptFieldList> procOptFieldLists) {
        // Keyed by proc field id; each value holds the field name as key and the help message as
        // value, the shape that showBnfInfo expects.
        ConcurrentHashMap<String, KeyValuePair> bnfInfoHashMap = new ConcurrentHashMap<>();

        // Entries with no help message are skipped. Entries sharing a proc field id overwrite each
        // other, so the last one in the list wins. ConcurrentHashMap rejects null keys and values,
        // so a null proc field id throws NullPointerException.
        for (ProcOptFieldList i : procOptFieldLists){
            if (!AppUtils.isNullOrEmpty(i.getHelpMessage()) && !AppUtils.isNullOrEmpty(i.getHelpMessage())){
                KeyValuePair value = new KeyValuePair();
                value.setKey(i.getFieldName());
                value.setValue(i.getHelpMessage());
                bnfInfoHashMap.put(i.getProcFieldId(), value);
            }
        }

        return bnfInfoHashMap;
    }

    /**
     * Share full address.
     *
     * @param addressMap the address map
     * @param callback   the callback
     */
    public static void shareFullAddress(Map<String, String> addressMap, BaseModuleContainerCallback callback){
        String aLine1 = addressMap.get("addressLine1");
        String aLine2 = addressMap.get("addressLine2");
        String city = addressMap.get("city");
        String province = addressMap.get("province");
        String postalCode = addressMap.get("postcode");
        String country = addressMap.get("country");
        // Country is left out of this check, so a map holding only a country shares nothing.
        if (!AppUtils.isNullOrEmpty(aLine1) || !AppUtils.isNullOrEmpty(
                aLine2) || !AppUtils.isNullOrEmpty(city) || !AppUtils.isNullOrEmpty(province)
                || !AppUtils.isNullOrEmpty(postalCode)) {
            // The parts are joined without separators except one space before the postcode, so
            // addressLine1 "12 High St", city "Leeds" and postcode "LS1" give "12 High StLeeds
            // LS1". A null part is turned into an empty string by defaultString.
            String fullAddress = StringUtils.defaultString(aLine1) + StringUtils.defaultString(aLine2)
                    + StringUtils.defaultString(city) + StringUtils.defaultString(province) + " "
                    + StringUtils.defaultString(postalCode) + StringUtils.defaultString(country);
            if (!AppUtils.isNullOrEmpty(fullAddress)) {
                callback.addWidgetSharedData("fullAddress", fullAddress);
            }
        }
    }

    /**
     * Returns the first entry whose alias or proc field id equals alias, ignoring case, or null
     * when the list is null or nothing matches. alias itself must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    @Nullable private static ProcOptFieldList findFieldByAliasOrId(String alias,
            List<ProcOptFieldList> optFieldLists) {

        if (optFieldLists != null) {
            for (ProcOptFieldList procOptFieldList : optFieldLists) {
                if (alias.equalsIgnoreCase(procOptFieldList.getProcFieldAlias()) || alias.equalsIgnoreCase(
                        procOptFieldList.getProcFieldId())) {
                    return procOptFieldList;
                }
            }
        }
        return null;
    }

    /**
     * rawValue names a cached selector data set, for example "iftCountries", and alias picks the
     * optional field whose value selects an item from it.
     */
    @Nullable private static KeyValuePair findSelectedDataItem(String rawValue, String alias,
            List<ProcOptFieldList> optFieldLists) {
        List<KeyValuePair> temporaryDataSet = AppManager.getCacheManager().getSelectorDataSet(rawValue);
        ProcOptFieldList optionalFieldListSelector = findFieldByAliasOrId(alias, optFieldLists);


        if (temporaryDataSet != null) {
            // When the data set has exactly one item, that item is returned whatever the field's
            // value is, and even when no field matches alias.
            if (temporaryDataSet.size() == NumberUtils.INTEGER_ONE.intValue()) {
                return temporaryDataSet.get(0);
            } else {
                if (optionalFieldListSelector != null && !AppUtils.isNullOrEmpty(
                        (optionalFieldListSelector.getFieldValue()))) {
                    for (KeyValuePair tempValue : temporaryDataSet) {
                        // The field value is trimmed and compared with each item's key, ignoring
                        // case, so a value of " us " selects the item keyed "US". The first
                        // matching item wins.
                        if (optionalFieldListSelector.getFieldValue().trim().equalsIgnoreCase(tempValue.getKey())) {
                            return tempValue;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always returns a non-null pair whose key is never set. Its value stays unset when no field
     * matches alias, when the field value is empty, or when decryption returns an empty result.
     */
    private static KeyValuePair buildFieldValuePair(String alias, List<ProcOptFieldList> optionalFields) {
        ProcOptFieldList widgetProcFields = findFieldByAliasOrId(alias, optionalFields);
        KeyValuePair keyValuePair = new KeyValuePair();
        if (widgetProcFields != null && !AppUtils.isNullOrEmpty(widgetProcFields.getFieldValue())) {
            if(widgetProcFields.isEncrypted()){
                // Encrypted field values are decrypted with CipherUtil's secondary key before use;
                // the raw encrypted text is never put into the pair.
                String decryptedValue = CipherUtil.getInstance().decryptWithSecondaryKey(
                        widgetProcFields.getFieldValue());
                if (!AppUtils.isNullOrEmpty(decryptedValue)) {
                    keyValuePair.setValue(decryptedValue);
                }
            }
            else {
                keyValuePair.setValue(widgetProcFields.getFieldValue());
            }
        }
        return keyValuePair;
    }


    /**
     * Pre fill values with the data provided from optional fields
     *
     * @param parentView   ViewGroup having all the widgets and settings of the page
     * @param callback     The Module interface for sharing Data with worker class.
     * @param optionalFields The data from optional fields
     *
     */
    public static void prefillWidgets(ViewGroup parentView, BaseModuleContainerCallback callback,
            List<ProcOptFieldList> optionalFields) {
        // Only ViewGroup children are examined, so plain View leaves are skipped. A child that is
        // neither a DefaultInputWgt nor an InputSelectorWgt widget is searched recursively for
        // nested widgets.
        if (parentView != null) {
            for (int i = 0; i < parentView.getChildCount(); ++i) {
                View child = parentView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    if (child instanceof BaseWidgetView && ("DefaultInputWgt".equalsIgnoreCase(
                            ((BaseWidgetView) child).getWidgetId()) || "InputSelectorWgt".equalsIgnoreCase(
                            ((BaseWidgetView) child).getWidgetId()))) {
                        BaseWidgetView baseWidgetView = (BaseWidgetView) child;

                        // The widget type id doubles as the alias or proc field id used to find
                        // the optional field.
                        KeyValuePair keyValuePair = buildFieldValuePair(baseWidgetView.getWidgetTypeId(), optionalFields);
                        if(!AppUtils.isNullOrEmpty(keyValuePair.getValue())){
                            // The resolved value is shared under the type id plus "Source", for
                            // example "bankCodeSource", before the widget view itself is updated.
                            callback.addWidgetSharedData(baseWidgetView.getWidgetTypeId() + "Source",
                                    keyValuePair.getValue());
                            // A selector is first set from the raw value pair. DefaultInputWidget
                            // instead reloads its source and mask property, which presumably reads
                            // the shared value just stored.
                            if (baseWidgetView.getWidgetView() instanceof SelectorInputWidget) {
                                ((SelectorInputWidget) baseWidgetView.getWidgetView()).initSelector(keyValuePair);
                                ((SelectorInputWidget) baseWidgetView.getWidgetView()).setCustomDataSelected(
                                        keyValuePair.getValue());
                            } else if (baseWidgetView.getWidgetView() instanceof DefaultInputWidget) {
                                ((DefaultInputWidget) baseWidgetView.getWidgetView()).loadSourceAndMaskProperty();
                            }

                            // These data-set lookups run only when a value was resolved above. If
                            // an item is found, its selection replaces the one just made from the
                            // raw value.
                            if ("InputSelectorWgt".equalsIgnoreCase(
                                    baseWidgetView.getWidgetId())) {

                                if("country".equalsIgnoreCase(
                                        baseWidgetView.getWidgetTypeId())) {
                                    initSelectorFromDataSet(baseWidgetView, "iftCountries", "country", optionalFields);
                                }
                                if ("accountType".equalsIgnoreCase(
                                        baseWidgetView.getWidgetTypeId())) {
                                    initSelectorFromDataSet(baseWidgetView, "iftAccountTypes", "accountType", optionalFields);

                                }

                                if ("bankCode".equalsIgnoreCase(
                                        baseWidgetView.getWidgetTypeId())) {
                                    initSelectorFromDataSet(baseWidgetView, "iftBankCode", "bankCode", optionalFields);

                                }
                            }
                        }
                    } else {
                        // Children with no children of their own are not recursed into.
                        ViewGroup childAsViewGroup = (ViewGroup) child;
                        if (childAsViewGroup.getChildCount() > 0) {
                            prefillWidgets(childAsViewGroup, callback, optionalFields);
                        }
                    }
                }
            }
        }
    }

    /**
     * The widget's view is cast to SelectorInputWidget, so this must only be called for selector
     * widgets. Nothing changes when no data-set item is found.
     */
    private static void initSelectorFromDataSet(BaseWidgetView baseWidgetView, String dataset, String alias,
            List<ProcOptFieldList> optionalFields) {
        KeyValuePair selectedItem = findSelectedDataItem(dataset, alias, optionalFields);
        if (baseWidgetView != null && selectedItem != null) {
            ((SelectorInputWidget) baseWidgetView.getWidgetView()).initSelector(
                    selectedItem);
            ((SelectorInputWidget) baseWidgetView.getWidgetView()).setCustomDataSelected(
                    selectedItem.getValue());
        }
    }

    /**
     * Sync auto filled values with widget display
     *
     * @param sparseArrayWidgets widget values keyed by widget type id
     * @param baseWidgetView     the selector widget to read the selected value from
     */
    public static void syncSelectorValues(Map<String, String> sparseArrayWidgets, BaseWidgetView baseWidgetView){
        // The map is updated in place. Only the entry whose key equals the widget type id,
        // ignoring case, is changed, and only when both its key and value are non-empty.
        if(baseWidgetView != null) {
            for(Map.Entry<String, String> value : sparseArrayWidgets.entrySet()) {
                if(!AppUtils.isNullOrEmpty(value.getKey()) && !AppUtils.isNullOrEmpty(
                        value.getValue())) {
                    if(value.getKey().equalsIgnoreCase(baseWidgetView.getWidgetTypeId())) {
                        SelectorInputWidget selectorInputWidget = (SelectorInputWidget) baseWidgetView.getWidgetView();
                        // Keeps the incoming value under the key plus "serverValue" before the key
                        // is overwritten. For example, {"country":"US"} with a selected value
                        // "United States" becomes country → "United States" and countryserverValue
                        // → "US".
                        sparseArrayWidgets.put(
                                value.getKey() + "serverValue",
                                value.getValue());
                        // Falls back to the original value when the selector has no selected
                        // value, so the entry is never left empty.
                        sparseArrayWidgets.put(
                                value.getKey(), AppUtils.isNullOrEmpty(
                                        selectorInputWidget.getSelectedValue()) ?
                                        value.getValue() :
                                        selectorInputWidget.getSelectedValue());
                    }
                }
            }
        }
    }

    /**
     * Caches the help title and description of an optional field.
     *
     * @param bnfInfoHashMap the bnf info hash map
     * @param key            Optional field's identifier
     */
    public static void showBnfInfo(ConcurrentHashMap<String, KeyValuePair> bnfInfoHashMap, String key) {
        // The key is checked first because ConcurrentHashMap.get throws on a null key. An unknown
        // key leaves the cached title and description unchanged.
        if (!AppUtils.isNullOrEmpty(key)) {
            KeyValuePair data = bnfInfoHashMap.get(key);
            if (data != null) {
                CacheManager.getInstance()
                        .addWidgetData(WidgetSource.BNF_INFO_TITLE.getValue(), data.getKey());
                CacheManager.getInstance()
                        .addWidgetData(WidgetSource.BNF_INFO_DESCRIPTION.getValue(), data.getValue());
            }
        }
    }

    /**
     * Reset selector widgets.
     *
     * @param parentView the parent view
     * @param optionalFields the optional fields
     * @param callback the callback
     */
    public static void resetSelectorWidgets(ViewGroup parentView, List<ProcOptFieldList> optionalFields, BaseModuleContainerCallback callback){
        // findViewWithTag searches parentView and its descendants for a view whose tag equals
        // "country", and the found view is cast to BaseWidgetView. parentView must not be null.
        if(parentView.findViewWithTag("country")!= null) {
            BaseWidgetView countrySelector = (BaseWidgetView) parentView.findViewWithTag("country");
            List<KeyValuePair> tempCountries = AppManager.getCacheManager().getSelectorDataSet("iftCountries");
            // A non-empty cached country list leaves the selector pickable with its selection
            // cleared. Otherwise the selector is cleared, locked and shows any shared "country"
            // text as a fixed value.
            if (tempCountries != null && !tempCountries.isEmpty()) {
                ((SelectorInputWidget) countrySelector.getWidgetView()).onDataSelected(null);
                ((SelectorInputWidget) countrySelector.getWidgetView()).changeSelectableState(true);
            } else {
                ((SelectorInputWidget) countrySelector.getWidgetView()).clearSelection();
                ((SelectorInputWidget) countrySelector.getWidgetView()).changeSelectableState(false);

                if(!AppUtils.isNullOrEmpty(callback.getWidgetSharedData("country"))) {
                    ((SelectorInputWidget) countrySelector.getWidgetView()).setText(callback.getWidgetSharedData("country"));
                }
            }
            // Constraints are reapplied in both branches, after the state change, so limits come
            // from the proc field whose id is "country".
            applyFieldConstraints(countrySelector, optionalFields, "country");
        }

        // The same reset pattern as for country, using the "iftAccountTypes" data set and the
        // "accountType" shared value and proc field id.
        if(parentView.findViewWithTag("accountType")!= null) {
            BaseWidgetView accountTypeSelector = (BaseWidgetView) parentView.findViewWithTag("accountType");
            List<KeyValuePair> tempAccountTypes = AppManager.getCacheManager().getSelectorDataSet("iftAccountTypes");
            if (tempAccountTypes != null && !tempAccountTypes.isEmpty()) {
                ((SelectorInputWidget) accountTypeSelector.getWidgetView()).onDataSelected(null);
                ((SelectorInputWidget) accountTypeSelector.getWidgetView()).changeSelectableState(true);
            } else {
                ((SelectorInputWidget) accountTypeSelector.getWidgetView()).clearSelection();
                ((SelectorInputWidget) accountTypeSelector.getWidgetView()).changeSelectableState(false);
                if(!AppUtils.isNullOrEmpty(callback.getWidgetSharedData("accountType"))) {
                    ((SelectorInputWidget) accountTypeSelector.getWidgetView()).setText(callback.getWidgetSharedData("accountType"));
                }
            }
            applyFieldConstraints(accountTypeSelector, optionalFields, "accountType");
        }

        // The same reset pattern again, using the "iftBankCode" data set and the "bankCode" shared
        // value and proc field id.
        if(parentView.findViewWithTag("bankCode")!= null) {
            BaseWidgetView bankCodeSelector = (BaseWidgetView) parentView.findViewWithTag("bankCode");
            List<KeyValuePair> tempBankCodes = AppManager.getCacheManager().getSelectorDataSet("iftBankCode");
            if (tempBankCodes != null && !tempBankCodes.isEmpty()) {
                ((SelectorInputWidget) bankCodeSelector.getWidgetView()).onDataSelected(null);
                ((SelectorInputWidget) bankCodeSelector.getWidgetView()).changeSelectableState(true);
            } else {
                ((SelectorInputWidget) bankCodeSelector.getWidgetView()).clearSelection();
                ((SelectorInputWidget) bankCodeSelector.getWidgetView()).changeSelectableState(false);
                if(!AppUtils.isNullOrEmpty(callback.getWidgetSharedData("bankCode"))){
                    ((SelectorInputWidget) bankCodeSelector.getWidgetView()).setText(callback.getWidgetSharedData("bankCode"));
                }
            }

            applyFieldConstraints(bankCodeSelector, optionalFields, "bankCode");
        }
    }

    /**
     * The enum Ift screen.
     */
    public enum IftScreen {
        /**
         * Ift add bnf country ift screen.
         */
        IFT_ADD_BNF_COUNTRY("IftAddBnfCountry"),
        /**
         * Ift personal detail ift screen.
         */
        IFT_PERSONAL_DETAIL("IftPersonalDetail"),
        /**
         * Ift manage beneficiary ift screen.
         */
        IFT_MANAGE_BENEFICIARY("IftManageBeneficiary"),
        /**
         * Ift delete success bnf dialog ift screen.
         */
        IFT_DELETE_SUCCESS_BNF_DIALOG("IftDeleteSuccessBNFDialogue"),
        /**
         * No proc opt configured dialog ift screen.
         */
        NO_PROC_OPT_CONFIGURED_DIALOG("NoProctOptConfiguredDialog"),
        /**
         * Ift edit bnf dialog ift screen.
         */
        IFT_EDIT_BNF_DIALOG("IFTEditBnfDialog"),
        /**
         * Ift manage profile dialog ift screen.
         */
        IFT_MANAGE_PROFILE_DIALOG("IFTMngProfileDialog");


        /**
         * The label string each constant was built with, exposed unchanged through getLabel.
         */
        private final String label;

        IftScreen(String label) {
            this.label = label;
        }

        /**
         * Gets label.
         *
         * @return the label
         */
        public String getLabel() {
            return label;
        }
    }
}
