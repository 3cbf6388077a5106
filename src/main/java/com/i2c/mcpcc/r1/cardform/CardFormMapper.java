/*
 * Prepares card verification and activation form data, and adjusts server-described widget
 * property maps before the form is shown. formatDates rewrites date and SSN entries of a request
 * map in place, and formatDateYearsAgo builds a display date relative to today. applyProcOptions
 * and applyDynamicData walk a map of widget property maps and pick out each widget by its widget
 * type id, data source or widget id. They copy configured limits into it through
 * applyFieldAttributes or applyFieldProps, set its visible flag through setVisibility, and hide
 * widgets that no rule claims. comboKeysForCode maps a one-letter verification option to a list of
 * selector keys. The class holds only constant strings, and all changes go into the maps passed
 * in.
 */
package com.i2c.mcpcc.r1.cardform;

import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse;
import com.i2c.mcpcc.registercard.response.RegisterCardProcOptFields;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Acts as a mapper for card form fields
 */
public final class CardFormMapper {

    /**
     * Request-map keys whose values formatDates rewrites; verification keys are rewritten only
     * when their value is non-null, activation keys whenever the key is present.
     */
    private final String verificationExpiryDateKey = "cardVerificationBean.expiryDate";
    private final String verificationDobKey = "cardVerificationBean.dob";
    private String activationDobKey = "cardActivationRequestObject.dob";
    private String activationExpiryDateKey = "cardActivationRequestObject.expiryDate";
    private String activationSsnKey = "cardActivationRequestObject.ssn";

    /**
     * Widget type ids returned by comboKeysForCode; dobSelector is also matched against the widget
     * type id in applyDynamicData.
     */
    private final String dobSelector="DOB_Selector";
    private final String expiryDateSelector="Expiray_Date_Selector";
    private final String securityCodeSelector="Card_Security_Code";
    private final String pinSelector="Card_Pin";
    private final String homePhoneLast4Selector="Home_Phone_Last_4";
    private final String ssnLast4Selector="Ssn_Last_4";
    /**
     * Returned by comboKeysForCode for option A in place of a selector name.
     */
    private final String accessCodeKey="mblAccessCode";

    /**
     * Flag for reg card options N
     */
    private final String flagNo = "N";

    /**
     * Keyboard types for reg card widgets
     */
    private final String keyboardNumeric = "1";
    /**
     * applyFieldAttributes writes keyboardNumeric for a data type of N and keyboardDefault for any
     * other non-empty type; applyFieldProps writes the same literal values directly.
     */
    private final String keyboardDefault = "5";

    /**
     * Compared case-insensitively against a widget's widget type id in applyProcOptions and
     * applyDynamicData, or against its data source for DATA_SELECTOR widgets.
     */
    private final String address1Widget="Address_1";
    private final String address2Widget="Address_2";
    private final String cityWidget="City";
    /**
     * statesSource and statesCombo hold the same text but serve different checks: the first is
     * matched against a widget's data source, the second is looked up in visibleComboList;
     * countriesSource and countriesCombo pair the same way.
     */
    private final String statesSource="states";
    private final String countriesSource="countries";
    private final String zipCodeWidget="Zip_Code";
    private final String statesCombo="states";
    private final String emailWidget="Email";
    private final String lastNameWidget="Last_Name";
    private final String middleNameWidget="Middle_Name";
    private final String ssnWidget="Social_Security_No";
    private final String firstNameWidget="First_Name";
    /**
     * foreignIdCountryWidget, driversLicenseStateWidget, genderWidget and foreignIdTypeWidget each
     * serve both as a data source value and as the entry that must appear in visibleComboList for
     * that selector to be shown.
     */
    private final String foreignIdCountryWidget="foreignIdCountry";
    private final String idNumberWidget="ID_Number";
    private final String driversLicenseStateWidget="driversLicenseState";
    private final String driversLicenseNumberWidget="Driving_License_Number";
    private final String cellPhoneWidget="Cell_Phone_Number";
    private final String landLinePhoneWidget="LandLine_Phone_Number";
    private final String genderWidget="regCardGender";
    private final String foreignIdTypeWidget="foreignIdType";
    private final String dataSelector="DATA_SELECTOR";
    private final String countriesCombo="countries";

    /**
     * Format date years ago
     * @param subYears number of years back to go
     * @return A String with formatted date
     */
    public final String formatDateYearsAgo(final int subYears) {
        // Calendar.getInstance starts from the current time in the default time zone; adding a
        // negative year count moves back, and a leap-day start is clamped to the last day of
        // February when the target year has no leap day.
        Calendar subCal = Calendar.getInstance();
        subCal.add(Calendar.YEAR, -subYears);
        String date ="";
        try
        {
            // Locale.US keeps the month abbreviation in English whatever the device language,
            // giving a three-letter month, two-digit day, comma and four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            date = sdf.format(subCal.getTime());
        }
        catch(IllegalArgumentException ex)
        {
            // On failure the error is logged and the empty string set earlier is returned, so
            // callers must handle an empty result.
            AppUtils.logError(CardFormMapper.class.getSimpleName(), ex.getLocalizedMessage());
        }
        return date;
    }

    /**
     * Formats dates to proper format
     * @param map Map of text responses to be formatted
     * @return Formatted map of responses
     */
    public final Map<String, String> formatDates(final Map<String, String> map) {
        // A null map is returned as is; otherwise the same map instance is changed in place and
        // returned, so it must be mutable.
        if(map == null) {
            return map;
        } else {
            // Each reformatDate call gets the display pattern and then the request pattern: 'MMM,
            // yyyy' and 'MMyy' for expiry dates, 'MMM dd, yyyy' and 'MM/dd/yyyy' for dates of
            // birth.
            if(map.get(verificationExpiryDateKey) != null) {
                map.put(verificationExpiryDateKey, Methods.reformatDate(map.get(verificationExpiryDateKey), "MMM, yyyy", "MMyy"));
            }
            if(map.get(verificationDobKey) != null) {
                map.put(verificationDobKey, Methods.reformatDate(map.get(verificationDobKey), "MMM dd, yyyy", "MM/dd/yyyy"));
            }
            // Activation keys are tested with containsKey, so a key present with a null value is
            // still passed to reformatDate.
            if(map.containsKey(activationExpiryDateKey)) {
                String date = map.get(activationExpiryDateKey);
                map.put(activationExpiryDateKey, Methods.reformatDate(date, "MMM, yyyy", "MMyy"));
            }
            if(map.containsKey(activationDobKey)) {
                String date = map.get(activationDobKey);
                map.put(activationDobKey, Methods.reformatDate(date, "MMM dd, yyyy", "MM/dd/yyyy"));
            }
            if(map.containsKey(activationSsnKey)) {
                String ssn = map.get(activationSsnKey);
                // Every hyphen is removed, e.g. '12-34-56' becomes '123456'; a null SSN under a
                // present key is stored as an empty string.
                map.put(activationSsnKey, ssn != null ? StringsKt.replace(ssn, "-", "", false) : "");
            }
            return map;
        }
    }

    /**
     * Copies one field's configured constraints into a widget property map, and a null prop
     * changes nothing. Each labelled block sets emptyFlag to 0 only for a non-null, non-empty
     * value, and that attribute is then written only if the map already has its key, so the widget
     * map decides which attributes it accepts. Example: data type 'n' gives keyboard '1' and 'A'
     * gives '5'; mandatory 'y' gives '1' and 'X' gives '0'. Unlike applyFieldProps, phone widgets
     * get no special keyboard, and the regex also needs an existing key.
     */
    private final void applyFieldAttributes(final Map<String, String> paramsMaps, final RegisterCardProcOptFields prop) {
        if(prop == null) {
            return;
        } else {
            int emptyFlag;
            dataTypeCheck: {
                CharSequence dataType = prop.getFieldDataType();
                if (dataType != null) {
                    if (dataType.length() != 0) {
                        emptyFlag = 0;
                        break dataTypeCheck;
                    }
                }
                emptyFlag = 1;
            }

            if (emptyFlag == 0 && paramsMaps.containsKey(PropertyId.KEYBOARD_TYPE.getPropertyId())) {
                if (StringsKt.equals(this.flagNo, prop.getFieldDataType(), true)) {
                    paramsMaps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), this.keyboardNumeric);
                } else {
                    paramsMaps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), this.keyboardDefault);
                }
            }

            maxLengthCheck: {
                CharSequence maxLength = prop.getFieldMaxLength();
                if (maxLength != null) {
                    if (maxLength.length() != 0) {
                        emptyFlag = 0;
                        break maxLengthCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && paramsMaps.containsKey(PropertyId.MAX_LENGTH.getPropertyId())) {
                paramsMaps.put(PropertyId.MAX_LENGTH.getPropertyId(), prop.getFieldMaxLength());
            }

            minLengthCheck: {
                CharSequence minLength = prop.getFieldMinLength();
                if (minLength != null) {
                    if (minLength.length() != 0) {
                        emptyFlag = 0;
                        break minLengthCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && paramsMaps.containsKey(PropertyId.MIN_LENGTH.getPropertyId())) {
                paramsMaps.put(PropertyId.MIN_LENGTH.getPropertyId(), prop.getFieldMinLength());
            }

            regexCheck: {
                CharSequence validRegex = prop.getFieldValidRegex();
                if (validRegex != null) {
                    if (validRegex.length() != 0) {
                        emptyFlag = 0;
                        break regexCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && paramsMaps.containsKey(PropertyId.REGEX.getPropertyId())) {
                paramsMaps.put(PropertyId.REGEX.getPropertyId(), prop.getFieldValidRegex());
            }

            mandatoryCheck: {
                CharSequence mandatory = prop.isMandatory();
                if (mandatory != null) {
                    if (mandatory.length() != 0) {
                        emptyFlag = 0;
                        break mandatoryCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && paramsMaps.containsKey(PropertyId.IS_MANDATORY.getPropertyId())) {
                if (StringsKt.equals(prop.isMandatory(), "Y", true)) {
                    paramsMaps.put(PropertyId.IS_MANDATORY.getPropertyId(), "1");
                } else {
                    paramsMaps.put(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                }
            }

            // A non-zero order is written even when the map had no order key, e.g. orderBy 3
            // becomes "3"; zero leaves any existing order alone.
            if (prop.getOrderBy() != 0) {
                paramsMaps.put(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId(), String.valueOf(prop.getOrderBy()));
            }
        }
    }

    /**
     * Sets constraints and visibility for address, city, zip, state and country widgets and for
     * toggle or HTML widgets. procOptFieldsList must be non-null because it is read before any
     * check, while a null fieldList does nothing. visibleComboList is read only for state and
     * country selectors, and a null genericResponse hides toggle and HTML widgets.
     */
    public final void applyProcOptions(Map<String, RegisterCardProcOptFields> procOptFieldsList, Map<String, Map<String, String>> fieldList, ActivateRegisterUserCreationGenericResponse genericResponse, List<String> visibleComboList) {

        // Options are looked up once before the loop; a missing entry yields null, for which
        // applyFieldAttributes changes nothing while the matching widget is still shown.
        RegisterCardProcOptFields address1Opt = procOptFieldsList.get("address1");
        RegisterCardProcOptFields address2Opt = procOptFieldsList.get("address2");
        RegisterCardProcOptFields cityOpt = procOptFieldsList.get("city");
        RegisterCardProcOptFields zipcodeOpt = procOptFieldsList.get("zipCode");
        RegisterCardProcOptFields stateOpt = procOptFieldsList.get("state");
        RegisterCardProcOptFields countriesOpt = procOptFieldsList.get("country");
        if (fieldList != null) {
            Iterator<Map.Entry<String, Map<String, String>>> entryIterator = fieldList.entrySet().iterator();

            //Iterating through every map
            Map<String, String> responseMap;
            while(entryIterator.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = entryIterator.next();
                responseMap = entry.getValue();
                // Marks whether any rule below handled this widget; widgets left unmarked are
                // hidden at the end of the iteration.
                boolean dataSelectorAdded = false;

                //Check the fields and apply the properties
                if (StringsKt.equals(address1Widget, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldAttributes(responseMap, address1Opt);
                    setVisibility(responseMap, true);
                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(address2Widget, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldAttributes(responseMap, address2Opt);
                    setVisibility(responseMap, true);
                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(cityWidget, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldAttributes(responseMap, cityOpt);
                    setVisibility(responseMap, true);
                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(zipCodeWidget, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldAttributes(responseMap, zipcodeOpt);
                    setVisibility(responseMap, true);
                    dataSelectorAdded = true;
                }

                // A state selector is identified by DATA_SELECTOR type plus the states data
                // source. It is shown with constraints only when visibleComboList lists it, is
                // hidden otherwise, and counts as handled either way.
                if (StringsKt.equals(dataSelector, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true) && StringsKt.equals(statesSource, responseMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    if (visibleComboList.contains(statesCombo)) {
                        applyFieldAttributes(responseMap, stateOpt);
                        setVisibility(responseMap, true);
                    } else {
                        setVisibility(responseMap, false);
                    }

                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(dataSelector, responseMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true) && StringsKt.equals(countriesSource, responseMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    if (visibleComboList.contains(countriesCombo)) {
                        applyFieldAttributes(responseMap, countriesOpt);
                        setVisibility(responseMap, true);
                    } else {
                        setVisibility(responseMap, false);
                    }

                    dataSelectorAdded = true;
                }

                // Toggle and HTML widgets follow the terms flag and are never hidden afterwards
                if (StringsKt.equals("ToggleBtnWgt", responseMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true) || StringsKt.equals("HtmlWgt", responseMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true)) {
                    // Only a terms flag of 'Y', in any case, shows the widget; a null response, a
                    // null flag or any other value hides it. This check reads the widget id rather
                    // than the type id, so it runs last and overrides any visibility set earlier
                    // for the same map.
                    if (StringsKt.equals("Y", genericResponse != null ? genericResponse.getShowTermsOnCardRegistration() : null, true)) {
                        setVisibility(responseMap, true);
                    } else {
                        setVisibility(responseMap, false);
                    }
                    dataSelectorAdded = true;
                }

                // setVisibility leaves ButtonWgt widgets and widgets with no widget id untouched,
                // so those keep their visibility even when unhandled.
                if(!dataSelectorAdded) {
                    setVisibility(responseMap, false);
                }
            }
        }
    }

    /**
     * Applies static widget data to card form
     * @param procOptFieldsMap Static data to apply
     * @param regWidgetData Widget data to be applied
     * @param visibleComboList A list of all visible combos
     */
    public final void applyDynamicData(Map<String, RegisterCardProcOptFields> procOptFieldsMap, Map<String, Map<String, String>> regWidgetData, List<String> visibleComboList) {

        // regWidgetData must be non-null. procOptFieldsMap may be null, and then no field or
        // selector rule runs and every widget except toggle, HTML and button widgets is hidden. A
        // field widget is matched only when its option entry exists, so, unlike in
        // applyProcOptions, a first-name widget without a 'firstName' option is hidden.
        for (Map.Entry<String, Map<String, String>> entry : regWidgetData.entrySet()) {
            Map<String, String> hashMap = entry.getValue();
            boolean dataSelectorAdded = false;
            if ((procOptFieldsMap != null ? procOptFieldsMap.get("firstName") : null) != null) {
                if (StringsKt.equals(firstNameWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("firstName"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("middleName") : null) != null) {
                if (StringsKt.equals(middleNameWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("middleName"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("lastName") : null) != null) {
                if (StringsKt.equals(lastNameWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("lastName"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("email") : null) != null) {
                if (StringsKt.equals(emailWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("email"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            // The date of birth widget is recognised by the same selector id that comboKeysForCode
            // returns for options B and D.
            if ((procOptFieldsMap != null ? procOptFieldsMap.get("dateOfBirth") : null) != null) {
                if (StringsKt.equals(this.dobSelector, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("dateOfBirth"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("socialSecurityNo") : null) != null) {
                if (StringsKt.equals(ssnWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("socialSecurityNo"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            // The ID number widget takes its constraints from the 'foreignId' option and the
            // licence number widget from 'driversLicense', not from options named after their
            // widget ids.
            if ((procOptFieldsMap != null ? procOptFieldsMap.get("foreignId") : null) != null) {
                if (StringsKt.equals(idNumberWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("foreignId"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("driversLicense") : null) != null) {
                if (StringsKt.equals(driversLicenseNumberWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("driversLicense"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            // These phone widgets are the ones applyFieldProps gives keyboard type '2' when the
            // data type is N.
            if ((procOptFieldsMap != null ? procOptFieldsMap.get("mobileNo") : null) != null) {
                if (StringsKt.equals(cellPhoneWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("mobileNo"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            if ((procOptFieldsMap != null ? procOptFieldsMap.get("homePhone") : null) != null) {
                if (StringsKt.equals(landLinePhoneWidget, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                    applyFieldProps(hashMap, procOptFieldsMap.get("homePhone"));
                    setVisibility(hashMap, true);
                    dataSelectorAdded = true;
                }
            }

            // Combo selectors are only handled when at least one of their options is configured
            if (procOptFieldsMap != null
                    && (procOptFieldsMap.get("gender") != null
                    || procOptFieldsMap.get("foreignIdCountry") != null
                    || procOptFieldsMap.get("foreignIdType") != null
                    || procOptFieldsMap.get("driversLicenseState") != null)
                    && StringsKt.equals(dataSelector, hashMap.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {

                // Inside this block each selector uses its own option, which may be null when only
                // another of the four is set. applyFieldProps then changes nothing, yet the
                // selector is still shown if visibleComboList lists it. Example: with only
                // 'gender' configured, a listed driversLicenseState selector is shown without
                // constraints.
                if (StringsKt.equals(genderWidget, hashMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    // genderWidget is both the data source value and the entry looked for in
                    // visibleComboList.
                    if (visibleComboList.contains(genderWidget)) {
                        applyFieldProps(hashMap, procOptFieldsMap.get("gender"));
                        setVisibility(hashMap, true);
                    } else {
                        setVisibility(hashMap, false);
                    }

                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(foreignIdCountryWidget, hashMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    if (visibleComboList.contains(foreignIdCountryWidget)) {
                        applyFieldProps(hashMap, procOptFieldsMap.get("foreignIdCountry"));
                        setVisibility(hashMap, true);
                    } else {
                        setVisibility(hashMap, false);
                    }

                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(foreignIdTypeWidget, hashMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    if (visibleComboList.contains(foreignIdTypeWidget)) {
                        applyFieldProps(hashMap, procOptFieldsMap.get("foreignIdType"));
                        setVisibility(hashMap, true);
                    } else {
                        setVisibility(hashMap, false);
                    }

                    dataSelectorAdded = true;
                }

                if (StringsKt.equals(driversLicenseStateWidget, hashMap.get(PropertyId.DATA_SOURCE.getPropertyId()), true)) {
                    if (visibleComboList.contains(driversLicenseStateWidget)) {
                        applyFieldProps(hashMap, procOptFieldsMap.get("driversLicenseState"));
                        setVisibility(hashMap, true);
                    } else {
                        setVisibility(hashMap, false);
                    }

                    dataSelectorAdded = true;
                }
            }

            // Final pass: toggle and HTML widgets are always shown, overriding any earlier hiding,
            // while any other unhandled widget is hidden unless it is a ButtonWgt. Unlike
            // applyProcOptions, no terms flag is read here.
            if (!StringsKt.equals("ToggleBtnWgt", hashMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true) && !StringsKt.equals("HtmlWgt", hashMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true)) {
                if (!dataSelectorAdded && !StringsKt.equals("ButtonWgt", hashMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true)) {
                    setVisibility(hashMap, false);
                }
            } else {
                setVisibility(hashMap, true);
            }
        }
    }

    /**
     * @param widgetInfoMap A map of all widget props
     * @param show A boolean determining whether to show the widget
     */
    public final void setVisibility(final Map<String, String> widgetInfoMap, final boolean show) {
        // Only maps with a non-empty widget id are changed, and IS_VISIBLE is then set to the
        // string '1' or '0'.
        CharSequence widgetId = widgetInfoMap.get(PropertyId.VC_WIDGET_ID.getPropertyId());
        int emptyFlag;
        if (widgetId != null) {
            if (widgetId.length() != 0) {
                emptyFlag = 0;
            } else {
                emptyFlag = 1;
            }
        } else {
            emptyFlag = 1;
        }
        // Button widgets keep their visibility untouched
        if (emptyFlag == 0 && !StringsKt.equals("ButtonWgt", widgetInfoMap.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true)) {
            if (show) {
                widgetInfoMap.put(PropertyId.IS_VISIBLE.getPropertyId(), "1");
            } else {
                widgetInfoMap.put(PropertyId.IS_VISIBLE.getPropertyId(), "0");
            }
        }

    }

    /**
     * comboKeysForCode --> Combination of keys
     * @param regVerOpts registration verification option code
     * @return List<String>
     */
    public final List<String> comboKeysForCode(String regVerOpts) {

        /**
         * arrayList to store the different selectors dynamically
         */
        List<String> arrayList = new ArrayList<>();

        // regVerOpts must be non-null because length is called on it; an empty string returns an
        // empty list.
        boolean isEmpty;
        if (regVerOpts.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        if (!isEmpty) {
            // For a one-character string, hashCode equals that character's code, e.g. 'N' is 78
            // and 'D' is 68; the equals check in each case rejects longer strings that share a
            // hash. Any other code returns an empty list.
            switch(regVerOpts.hashCode()) {
                case 78:
                    if (regVerOpts.equals("N")) {
                        arrayList.add(ssnLast4Selector);
                    }
                    break;
                case 80:
                    if (regVerOpts.equals("P")) {
                        arrayList.add(pinSelector);
                    }
                    break;
                case 83:
                    if (regVerOpts.equals("S")) {
                        arrayList.add(securityCodeSelector);
                        arrayList.add(expiryDateSelector);
                    }
                    break;
                case 84:
                    // Order is kept as added, e.g. 'T' yields the security code selector followed
                    // by the PIN selector.
                    if (regVerOpts.equals("T")) {
                        arrayList.add(securityCodeSelector);
                        arrayList.add(pinSelector);
                    }
                    break;
                case 65:
                    if (regVerOpts.equals("A")) {
                        arrayList.add(accessCodeKey);
                    }
                    break;
                case 66:
                    if (regVerOpts.equals("B")) {
                        arrayList.add(dobSelector);
                    }
                    break;
                case 67:
                    if (regVerOpts.equals("C")) {
                        arrayList.add(securityCodeSelector);
                    }
                    break;
                case 68:
                    if (regVerOpts.equals("D")) {
                        // Option D yields three keys in this order: the DOB selector, the home
                        // phone last-four selector, then the expiry date selector.
                        arrayList.add(dobSelector);
                        arrayList.add(homePhoneLast4Selector);
                        arrayList.add(expiryDateSelector);
                    }
            }
        }

        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        return arrayList;
    }

    /**
     * @param procOptFields RegisterCardProcOptFields data setting the properties
     * @param widgetProps The widget props
     */
    protected final void applyFieldProps(Map<String, String> widgetProps, final RegisterCardProcOptFields procOptFields) {
        // emptyFlag is reassigned by every labelled block before it is read, so no result carries
        // over from one attribute to the next.
        int emptyFlag;
        if (procOptFields != null) {
            dataTypeCheck: {
                CharSequence dataType = procOptFields.getFieldDataType();
                if (dataType != null) {
                    if (dataType.length() != 0) {
                        emptyFlag = 0;
                        break dataTypeCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && widgetProps.containsKey(PropertyId.KEYBOARD_TYPE.getPropertyId())) {
                if (StringsKt.equals(flagNo, procOptFields.getFieldDataType(), true)) {
                    // Example: data type 'N' on a Cell_Phone_Number widget gives '2' and on a
                    // First_Name widget gives '1'; data type 'A' gives '5' for both.
                    if (!StringsKt.equals(cellPhoneWidget, widgetProps.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true) && !StringsKt.equals(landLinePhoneWidget, widgetProps.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                        widgetProps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), "1");
                    } else {
                        widgetProps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), "2");
                    }
                } else {
                    widgetProps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), "5");
                }
            }

            maxLengthCheck: {
                CharSequence maxLength = procOptFields.getFieldMaxLength();
                if (maxLength != null) {
                    if (maxLength.length() != 0) {
                        emptyFlag = 0;
                        break maxLengthCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && widgetProps.containsKey(PropertyId.MAX_LENGTH.getPropertyId())) {
                widgetProps.put(PropertyId.MAX_LENGTH.getPropertyId(), procOptFields.getFieldMaxLength());
            }

            minLengthCheck: {
                CharSequence minLength = procOptFields.getFieldMinLength();
                if (minLength != null) {
                    if (minLength.length() != 0) {
                        emptyFlag = 0;
                        break minLengthCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && widgetProps.containsKey(PropertyId.MIN_LENGTH.getPropertyId())) {
                widgetProps.put(PropertyId.MIN_LENGTH.getPropertyId(), procOptFields.getFieldMinLength());
            }

            mandatoryCheck: {
                CharSequence mandatory = procOptFields.isMandatory();
                if (mandatory != null) {
                    if (mandatory.length() != 0) {
                        emptyFlag = 0;
                        break mandatoryCheck;
                    }
                }

                emptyFlag = 1;
            }

            if (emptyFlag == 0 && widgetProps.containsKey(PropertyId.IS_MANDATORY.getPropertyId())) {
                if (StringsKt.equals(procOptFields.isMandatory(), "Y", true)) {
                    widgetProps.put(PropertyId.IS_MANDATORY.getPropertyId(), "1");
                } else {
                    widgetProps.put(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                }
            }

            regexCheck: {
                CharSequence validRegex = procOptFields.getFieldValidRegex();
                if (validRegex != null) {
                    if (validRegex.length() != 0) {
                        emptyFlag = 0;
                        break regexCheck;
                    }
                }

                emptyFlag = 1;
            }

            // Unlike the other attributes, there is no containsKey check here, so a configured
            // regex adds the REGEX key to maps that lacked it.
            if (emptyFlag == 0) {
                widgetProps.put(PropertyId.REGEX.getPropertyId(), procOptFields.getFieldValidRegex());
            }

            // A zero order leaves any existing order value as it was; e.g. orderBy 7 is stored as
            // "7" even if the map had no order key.
            if (procOptFields.getOrderBy() != 0) {
                widgetProps.put(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId(), String.valueOf(procOptFields.getOrderBy()));
            }
        }
    }
}
