/*
 * Supports a card activation and verification screen flow. It rewrites entered request values into
 * the formats the API takes and records which input widgets the server's activation options call
 * for. It pushes that visible and mandatory state into the widgets' dynamic property maps and
 * hides the widgets that are left out. mapCardOptionFields fills two caller-owned lists that
 * updateDynamicFieldProperties and hideInvisibleWidgets later read, so it has to run before them.
 * prepareParameters changes and returns the map it is given, proceedAfterActivation hands the
 * response to the module container and moves the flow forward, and hideIfCardTaskActive hides the
 * captcha based on a cached value.
 */
package com.i2c.mcpcc.activatecard;

import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.activatecard.response.CardActOption;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.CaptchaWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Helper for the card activation screens: prepares request parameters and maps the
 * server's card activation options onto the screen widgets.
 */
public final class ActivateCardFieldHelper {
    /**
     * Activation request keys whose entered values prepareParameters rewrites in place before the
     * request is sent.
     */
    private final String dobRequestKey = "cardActivationRequestObject.cardActivationBean.dob";
    private final String expiryDateRequestKey = "cardActivationRequestObject.cardActivationBean.expiryDate";
    private final String last4SsnRequestKey = "cardActivationRequestObject.cardActivationBean.last4SSNDigit";
    /**
     * Key under which prepareParameters puts the reference number taken from the activation
     * response.
     */
    private final String cardReferenceNoKey = "cardReferenceNo";
    /**
     * Card verification request keys; their values get the same date reformatting as the matching
     * activation keys.
     */
    private final String cardVerificationExpiryKey = "cardVerificationBean.expiryDate";
    private final String cardVerificationDobKey = "cardVerificationBean.dob";
    /**
     * Widget type ids written into the visible and mandatory lists. They are compared with each
     * widget's WIDGET_TYPE_ID property, and List.contains is case-sensitive, so they must match
     * the ids configured on the screen exactly.
     */
    private final String dobSelectorId = "DOB_Selector";
    private final String expiryDateSelectorId = "Expiray_Date_Selector";
    private final String securityCodeId = "Card_Security_Code";
    private final String pinId = "Card_Pin";
    private final String homePhoneLast4Id = "Home_Phone_Last_4";
    private final String socialSecurityNoId = "Social_Security_No";
    private final String ssnLast4Id = "Ssn_Last_4";
    private final String zipCodeId = "Zip_Code";
    private final String mobileLast4Id = "Mobile_Last_4";
    private final String accessCodeId = "mblAccessCode";

    /**
     * Format api request parameters before being sent to the Api adapter.
     *
     * @param parametersValues the entered parameter values from UI
     * @param response         the card activation response, may be null
     * @return the formatted parameter values
     */
    public final Map<String, String> prepareParameters(Map<String, String> parametersValues, ActivateRegisterUserCreationGenericResponse response) {
        // An empty map is returned untouched, so no card reference number is added even when the
        // response carries one.
        if (parametersValues.isEmpty()) {
            return parametersValues;
        }

        //In case of Card Verification reformat dob and expiry date values to be sent to API.
        if (parametersValues.get(cardVerificationExpiryKey) != null) {
            // Turns a month-name date such as "MMM, yyyy" into the four-digit "MMyy" form; only
            // keys already present are rewritten, and a missing key is never added.
            parametersValues.put(cardVerificationExpiryKey, Methods.reformatDate(parametersValues.get(cardVerificationExpiryKey), "MMM, yyyy", "MMyy"));
        }
        if (parametersValues.get(cardVerificationDobKey) != null) {
            // Date of birth goes from "MMM dd, yyyy" to the numeric "MM/dd/yyyy" form.
            parametersValues.put(cardVerificationDobKey, Methods.reformatDate(parametersValues.get(cardVerificationDobKey), "MMM dd, yyyy", "MM/dd/yyyy"));
        }

        //In case of Card Activation set the cardReference number and reformat
        //dob value to be sent to API.
        if (response != null) {
            // Only a non-empty reference number is written; a null or empty one leaves any value
            // already in the map as it was.
            if (!(response.getCardReferenceNo() == null || response.getCardReferenceNo().length() == 0)) {
                parametersValues.put(cardReferenceNoKey, response.getCardReferenceNo());
            }
        }

        // The activation form uses its own keys for the same fields, so the same two date
        // conversions are repeated for them.
        String expiryDate = parametersValues.get(expiryDateRequestKey);
        if (expiryDate != null) {
            parametersValues.put(expiryDateRequestKey, Methods.reformatDate(expiryDate, "MMM, yyyy", "MMyy"));
        }

        String dob = parametersValues.get(dobRequestKey);
        if (dob != null) {
            parametersValues.put(dobRequestKey, Methods.reformatDate(dob, "MMM dd, yyyy", "MM/dd/yyyy"));
        }

        String last4SsnDigit = parametersValues.get(last4SsnRequestKey);
        if (last4SsnDigit != null) {
            // Every hyphen is stripped, so input typed as 1-2-3-4 is sent as 1234.
            String prettifiedSSN = last4SsnDigit.replace("-", "");
            parametersValues.put(last4SsnRequestKey, prettifiedSSN);
        }
        // The same map instance is returned, so the caller's map has been changed as well.
        return parametersValues;
    }

    /**
     * Method to call after the activation response is successfully received.
     * This will help add the data to shared module to be used further in the flow and to define
     * the next screen flow.
     *
     * @param cardDataResponse the response of card data from the activation.
     */
    public final void proceedAfterActivation(ActivateRegisterUserCreationGenericResponse cardDataResponse, ModuleContainerCallback mCallback) {
        // The response is stored as shared data under "responseObject" before goNext, so later
        // screens in the module can read it. cardDataResponse must not be null, because isSetPin
        // is read from it even when the callback is null.
        if (mCallback != null) {
            mCallback.addSharedDataObj("responseObject", cardDataResponse);
        }

        if (mCallback != null) {
            mCallback.addData("clear", "Y");
        }

        // When the response asks for a PIN to be set, removeVCFromModule is called with null.
        // Otherwise the call gets a one-item list naming ActivateCardPinSet.
        if (cardDataResponse.isSetPin()) {
            if (mCallback != null) {
                mCallback.removeVCFromModule(null);
            }
        } else {
            List<String> removeCardPinSetVc = new ArrayList();
            removeCardPinSetVc.add("ActivateCardPinSet");
            if (mCallback != null) {
                mCallback.removeVCFromModule(removeCardPinSetVc);
            }
        }
        // Navigation happens last, after the shared data and the screen list have been updated.
        // With a null callback none of these steps run.
        if (mCallback != null) {
            mCallback.goNext();
        }
    }

    /**
     * Method to hide CaptchaWidget when the cached activate card task value is a non-zero number.
     *
     * @param cCaptcha the captcha widget to be hidden.
     */
    public final void hideIfCardTaskActive(CaptchaWidget cCaptcha) {
        String encryptData = CacheManager.getInstance().getEncryptData("m_ActivateCard");
        // The cached value must be non-empty, numeric and non-zero before the captcha is hidden.
        // For example, "0" leaves it visible and "3" hides it. The cache is read again for each
        // check.
        if (!(encryptData == null || encryptData.length() == 0) && Methods.isNumeric(CacheManager.getInstance().getEncryptData("m_ActivateCard")) && Integer.parseInt(CacheManager.getInstance().getEncryptData("m_ActivateCard")) != 0) {
            if (cCaptcha != null) {
                // Both the view visibility and the IS_VISIBLE property are set, so the drawn state
                // and the stored property agree.
                cCaptcha.setVisibility(View.GONE);
            }
            if (cCaptcha != null) {
                cCaptcha.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
            }
        }
    }

    /**
     * Method to map the fields only supported by the server.
     *
     * @param cardActOpts         list of card activation options passed from component.
     * @param visibleFieldsList   set original visiblity of field.
     * @param mandatoryFieldsList set original mandatory state of field.
     */
    public final void mapCardOptionFields(List<CardActOption> cardActOpts, List<String> visibleFieldsList, List<String> mandatoryFieldsList) {
        // Each non-null option adds at most one widget id to the visible list, and adds it to the
        // mandatory list as well when isMandatory is "Y" in any case. Column names match without
        // regard to case, and unknown names or null options add nothing. The lists are appended to
        // and never cleared, so repeated options or reused lists can hold duplicates.
        int size = cardActOpts.size();
        for (int i = 0; i < size; i++) {
            CardActOption activationOption = cardActOpts.get(i);

            if (activationOption != null) {
                if (StringsKt.equals("accessCode", activationOption.getColName(), true)) {
                    visibleFieldsList.add(accessCodeId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(accessCodeId);
                    }
                } else if (StringsKt.equals("dob", activationOption.getColName(), true)) {
                    visibleFieldsList.add(dobSelectorId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(dobSelectorId);
                    }
                } else if (StringsKt.equals("expiryDate", activationOption.getColName(), true)) {
                    visibleFieldsList.add(expiryDateSelectorId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(expiryDateSelectorId);
                    }
                } else if (StringsKt.equals("securityCode", activationOption.getColName(), true)) {
                    visibleFieldsList.add(securityCodeId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(securityCodeId);
                    }
                } else if (StringsKt.equals("pin", activationOption.getColName(), true)) {
                    visibleFieldsList.add(pinId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(pinId);
                    }
                } else if (StringsKt.equals("homePhone", activationOption.getColName(), true)) {
                    visibleFieldsList.add(homePhoneLast4Id);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(homePhoneLast4Id);
                    }
                } else if (StringsKt.equals("ssn", activationOption.getColName(), true) || StringsKt.equals("FullSSN", activationOption.getColName(), true)) {
                    visibleFieldsList.add(socialSecurityNoId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(socialSecurityNoId);
                    }
                } else if (StringsKt.equals("Last4SSNDigits", activationOption.getColName(), true)) {
                    visibleFieldsList.add(ssnLast4Id);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(ssnLast4Id);
                    }
                } else if (StringsKt.equals("zipCode", activationOption.getColName(), true)) {
                    visibleFieldsList.add(zipCodeId);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(zipCodeId);
                    }
                } else if (StringsKt.equals("last4CellNo", activationOption.getColName(), true)) {
                    visibleFieldsList.add(mobileLast4Id);
                    if (StringsKt.equals("Y", activationOption.isMandatory(), true)) {
                        mandatoryFieldsList.add(mobileLast4Id);
                    }
                }
            }
        }
    }

    /**
     * Method to dynamically update properties of a field.
     * Also dynamically updating the error message of submit button.
     *
     * @param mandatoryFieldsList is the list of updated dynamic mandatory field
     * @param visibleFieldsList   are the updated dynamic visible fields to make certain fields visible or not visible
     * @param response            is the response recieved after card activation.
     * @param dynamicData         is the data containing dynamic properties of the widgets.
     */
    public final void updateDynamicFieldProperties(List<String> mandatoryFieldsList, List<String> visibleFieldsList, ActivateRegisterUserCreationGenericResponse response, Map<String, Map<String, String>> dynamicData) {
        // Each widget's property map in dynamicData is changed in place. Entries with an empty or
        // missing IS_DYNAMIC or VC_WIDGET_ID are left as they are.
        for (Map.Entry<String, Map<String, String>> dataGroup : dynamicData.entrySet()) {
            Map<String, String> dataGroupItem = dataGroup.getValue();
            if (!(dataGroupItem.get(PropertyId.IS_DYNAMIC.getPropertyId()) == null || dataGroupItem.get(PropertyId.IS_DYNAMIC.getPropertyId()).length() == 0)) {
                if (!(dataGroupItem.get(PropertyId.VC_WIDGET_ID.getPropertyId()) == null || dataGroupItem.get(PropertyId.VC_WIDGET_ID.getPropertyId()).length() == 0)) {
                    // Among button widgets only the one whose WIDGET_ID is "12" is handled; every
                    // other button is skipped and keeps its settings.
                    if (StringsKt.equals("ButtonWgt", dataGroupItem.get(PropertyId.VC_WIDGET_ID.getPropertyId()), true)) {
                        if (StringsKt.equals("12", dataGroupItem.get(PropertyId.WIDGET_ID.getPropertyId()), true)) {
                            // When the response has no action or an action other than
                            // ActivationRegistration, the button message becomes text "10347", but
                            // only if there is no response or it does not ask for a PIN to be set.
                            // For ActivationRegistration it becomes text "10087". In both cases an
                            // existing BTN_MSG_ID entry is replaced, and none is added.
                            if ((response == null || response.getAction() == null || response.getAction().length() == 0) || (!StringsKt.equals("ActivationRegistration", response.getAction(), true))) {
                                if (dataGroupItem.containsKey(PropertyId.BTN_MSG_ID.getPropertyId())) {
                                    if (response == null || !response.isSetPin()) {
                                        String propertyId = PropertyId.BTN_MSG_ID.getPropertyId();
                                        dataGroupItem.put(propertyId, RoomDataBaseUtil.Companion.getMessageText("10347"));
                                    }
                                }
                            } else {
                                if (dataGroupItem.containsKey(PropertyId.BTN_MSG_ID.getPropertyId())) {
                                    String propertyId = PropertyId.BTN_MSG_ID.getPropertyId();
                                    dataGroupItem.put(propertyId, RoomDataBaseUtil.Companion.getMessageText("10087"));
                                }
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Every dynamic non-button widget gets both flags from list membership of
                        // its WIDGET_TYPE_ID. A widget not named by any server option therefore
                        // ends up as "0" for both, meaning hidden and optional.
                        if (mandatoryFieldsList.contains(dataGroupItem.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()))) {
                            String propertyId = PropertyId.IS_MANDATORY.getPropertyId();
                            dataGroupItem.put(propertyId, "1");
                        } else {
                            String propertyId = PropertyId.IS_MANDATORY.getPropertyId();
                            dataGroupItem.put(propertyId, "0");
                        }
                        if (visibleFieldsList.contains(dataGroupItem.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()))) {
                            String propertyId = PropertyId.IS_VISIBLE.getPropertyId();
                            dataGroupItem.put(propertyId, "1");
                        } else {
                            String propertyId = PropertyId.IS_VISIBLE.getPropertyId();
                            dataGroupItem.put(propertyId, "0");
                        }

                        //checking for accessCode widget
                        if (StringsKt.equals(accessCodeId, dataGroupItem.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()), true)) {
                            String propertyId = PropertyId.MAX_LENGTH.getPropertyId();
                            Object accessCodeLength;
                            // MAX_LENGTH comes from the response's access code length, for example
                            // 6 gives "6". When the response or its length is null, the value is
                            // "0".
                            if (response == null || (accessCodeLength = response.getAccessCodeLength()) == null) {
                                accessCodeLength = 0;
                            }
                            dataGroupItem.put(propertyId, accessCodeLength.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will hide all the invisible fields.
     *
     * @param visibleFieldsList the list of updated dynamic visible fields to make certain fields visible or not visible.
     * @param container         is layout container
     */
    public final void hideInvisibleWidgets(List<String> visibleFieldsList, ViewGroup container) {

        // A null container leaves childCount at 0, so the loop runs a single pass with a null
        // child and changes nothing.
        int childCount = 0;
        if (container != null) {
            childCount = container.getChildCount();
        }
        // The index runs up to childCount inclusive. On that last pass getChildAt returns null,
        // because the index is past the last child, so nothing happens.
        for (int i = 0; i <= childCount; i++) {
            BaseWidgetView eachWidget = null;
            CharSequence ob = null;
            View child;
            if (container != null) {
                child = container.getChildAt(i);
            } else {
                child = null;
            }
            if (child != null) {
                // Each child is expected to hold a view tagged with the child's own tag, and that
                // view is cast to BaseWidgetView.
                eachWidget = (BaseWidgetView) child.findViewWithTag(child.getTag());
                ob = eachWidget.getWidgetView().getPropertyValue(PropertyId.WIDGET_TYPE_ID.getPropertyId());
            }
            // Button widgets are never hidden, and widgets with no WIDGET_TYPE_ID are skipped. Any
            // other widget whose type id is missing from the visible list is hidden.
            if ((eachWidget != null) && !(ob == null || ob.length() == 0) && !(eachWidget.getWidgetView() instanceof ButtonWidget) && !visibleFieldsList.contains(ob)) {
                // The IS_VISIBLE property and the view visibility are both set. This method only
                // hides widgets and never makes one visible again.
                eachWidget.getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
                eachWidget.getWidgetView().setVisibility(View.GONE);
            }
        }
    }
}
