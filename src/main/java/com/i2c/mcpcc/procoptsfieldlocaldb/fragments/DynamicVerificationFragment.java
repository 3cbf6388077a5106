/*
 * Turns server-supplied verification field definitions into a drawn form and runs the
 * one-time-passcode and submit flow around it. A drawVerificationFields overload stores the field
 * groups and calls setManualDataFL, which builds the channel selection view and edits the widget
 * property maps in dynamicData to match the fields. It then adds each visible widget to a fresh
 * container and restores dynamicData from a backup taken before the edits. sendVerificationCode
 * asks the OtpService for a code and, on success, swaps the selection view for the field container
 * and starts the countdown. The next button merges the OTP entries into one key and posts to the
 * actionUrl stored by the public sendApiRequest, so that method must be called first. Server
 * replies either redraw the form with new fields or pass a converted payload to the ApiCallback.
 */
package com.i2c.mcpcc.procoptsfieldlocaldb.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.i2c.mcpcc.UserAdditionalAuthentication.fragments.UserAdditionalAuth;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.otp.config.FragmentConfiguration;
import com.i2c.mcpcc.otp.service.OtpService;
import com.i2c.mcpcc.otp.util.EnumResolver;
import com.i2c.mcpcc.otp.view.ChannelInfoViewBuilder;
import com.i2c.mcpcc.otp.view.ChannelSelectionV2ViewBuilder;
import com.i2c.mcpcc.otp.view.ChannelSelectionViewBuilder;
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload;
import com.i2c.mcpcc.response.LabelValueBean;
import com.i2c.mcpcc.response.ProcGroup;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.DynamicHelper;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.CaptchaWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Dynamic form fragment that matches verification fields with the dynamic widgets
 * and drives the one time passcode flow.
 */

public abstract class DynamicVerificationFragment extends DynamicFormFragment {

    /**
     * Request key under which handleOTPValue stores the combined, comma-joined passcode string
     * built from the email, SMS or global OTP inputs.
     */
    public static final String OTP_KEY = "cardValidationBean.mblVerificationCode";
    public static final String PROC_FIELD_DOB_KEY = "cardValidationBean.mblDateOfBirth";
    public static final String PROC_FIELD_EXPIRY_KEY = "cardValidationBean.mblExpiryDate";
    /**
     * Field ids, compared case-insensitively, whose minimum and maximum lengths are collected and
     * cached under "$AccessCodeLength$" during field matching.
     */
    public static final String AUTH_ACCESS_CODE_TAG = "accessCode";
    public static final String ACCESS_CODE_TAG = "mblAccessCode";

    /**
     * Widget type id of the captcha widget; the matching widget is kept so its details can be
     * reloaded after a failed submission.
     */
    public static final String MBL_CAPTCHA_TAG = "mblCaptcha";
    /**
     * View controller ids handed to the channel selection and channel info builders in
     * setManualDataFL.
     */
    public static final String CHANNEL_SELECTION_VIEW_VC_ID = "ChannelSelectionView";
    public static final String CHANNEL_SELECTION_V2_VC_ID = "ChannelSelectionV2";
    public static final String CHANNEL_INFO_VIEW_VC_ID = "ChannelInfoView";
    /**
     * VC widget id of the separated input; for it the hint text is left alone and a minimum length
     * also rewrites the input pattern.
     */
    public static final String SEPARATED_INPUT_WIDGET_ID = "SeparatedInputWgt";
    /**
     * Compared case-insensitively with the "iftFlowEnable" widget data entry to decide whether
     * utility button properties are rewritten.
     */
    private static final String TRUE = "true";

    /**
     * OTP Tags.
     */
    /*
     * OTP Verification Request Tag
     */
    public static final String VERIFICATION_CODE_TAG = "mblVerificationCode";
    /**
     * Proc field id whose selector title is prefixed with a localized message in
     * changePropsForIFTFlow.
     */
    public static final String BANK_CODE = "bankCode";
    /**
     * Widget type ids of the three OTP inputs; updateWidgetProperties keeps only those that fit
     * the selected channel, and handleOTPValue folds their values into OTP_KEY.
     */
    public static final String EMAIL_OTP_TAG = "mblVerEmail";
    public static final String SMS_OTP_TAG = "mblVerSms";
    public static final String GLOBAL_OTP_TAG = "mblVerGlobal";
    /**
     * Tags of the next and cancel buttons that setupButtons looks up in the drawn layout.
     */
    public static final String NEXT_BTN_TAG = "Filled_Btn";
    public static final String CANCEL_BTN_TAG = "Cancel_Btn";
    /**
     * Request parameter key for externalId, sent both when generating a code and when submitting.
     */
    public static final String EXTERNAL_ID = "externalId";
    /**
     * Tag of the title label that manageTxt-style methods show, fill or hide.
     */
    public static final String TOP_INFO_LBL_TAG = "channelInfoLabel";
    /**
     * Keys read from olRequestParams in list order; when several are non-null, the later value
     * overwrites the earlier one in the request.
     */
    private static final List<String> mobilePossibleFields = Arrays.asList("userBean.mobileNo", "appReqBean.mobilePhone");
    private static final List<String> emailPossibleFields = Arrays.asList("userBean.email", "appReqBean.email");

    /**
     * Field type constant, such a field is removed from the form when filter is enabled.
     */
    protected static final String FIELD_TYPE_CONSTANT = "C";

    /**
     * Field type Hide, such a field is removed from the form when filter is enabled.
     */
    protected static final String FIELD_TYPE_HIDE = "H";
    /*
     * Flag that skips drawing the widgets in setManualDataFL
     */
    protected boolean vcSelfDraw = false;

    /**
     * Vertical container holding the drawn widgets; a new one is created by each drawing pass of
     * setManualDataFL, and it is swapped with channelSelectionView.
     */
    private LinearLayout dynamicFieldContainer;
    /**
     * Channel selection view found by id after a builder inflates it into the form layout.
     */
    private LinearLayout channelSelectionView;
    private FragmentConfiguration configurations;
    /**
     * Copy of the outer map only: the inner property maps stay shared, so property edits survive
     * the restore at the end of setManualDataFL, while whole widgets removed during matching come
     * back.
     */
    private Map<String, Map<String, String>> backupDynamicWidgets;
    private String actionUrl;
    /**
     * Raw map converted from the caller's request beans; externalId and the collected form values
     * are added to it before each submission.
     */
    private Map requestParametersMap;
    /**
     * Values collected from the form on the next click; null when the request comes from the
     * public sendApiRequest, which makes the submit clear the layout.
     */
    private Map<String, String> requestVerificationMap;
    private List<ProcGroup> verificationFields;
    private CaptchaWidget captchaWidget;
    /**
     * Channel code; the code handles "A", "O", "S", "E" and "G", set either from the verification
     * code field's data type or by sendVerificationCode.
     */
    private String selectedChannel;
    private CardDao currentCard;
    /**
     * Read only when prefReqLvlDataParam is "Y", to supply mobile and email values; set only by
     * the BaseModel overload of drawVerificationFields.
     */
    private Map<String, Object> olRequestParams = null;
    private BaseFragment baseFragment;
    private String maskedEmail;
    private String maskeMobileNo;
    private String prefReqLvlDataParam;
    private String externalId;
    /**
     * Receives converted payloads on success and KYC replies of the submit request; when null
     * those replies are ignored.
     */
    private ApiCallback apiCallback;

    /**
     * Rewrites the utility button properties of one widget from three facts about the field: a
     * help message, the secure flag "Y", and non-empty lookup data; each property changes only if
     * the widget already declares it. Example: help and secure without lookup gives action types
     * "2,1", images "ic_view,ic_info", spacing "10", ids "tglView,pinInfo".
     */
    private void changePropsForIFTFlow(ProcOptFieldList procOpt, Map<String, String> wgtProps) {
        boolean isHelpAvailable = !AppUtils.isNullOrEmpty(procOpt.getHelpMessage());
        boolean isSecureField = !AppUtils.isNullOrEmpty(procOpt.getSecureField()) && "Y".equalsIgnoreCase(procOpt.getSecureField());
        boolean isSelectorList = procOpt.getLookupData() != null && !procOpt.getLookupData().isEmpty();

        // Utility buttons show when any one of the three facts holds, else they are switched off.
        if (wgtProps.get(PropertyId.SHW_UTILITY_BTNS.getPropertyId()) != null) {
            if (isHelpAvailable || isSecureField || isSelectorList) {
                wgtProps.put(PropertyId.SHW_UTILITY_BTNS.getPropertyId(), "1");
            } else {
                wgtProps.put(PropertyId.SHW_UTILITY_BTNS.getPropertyId(), "0");
            }
        }

        // Action type codes line up with the buttons: lookup contributes "0", help "1", secure
        // "2"; with lookup data the secure flag is ignored, and with none of the three the value
        // is left unchanged.
        if (wgtProps.get(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId()) != null) {
            if (isSelectorList) {
                if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId(), "0,1");
                }
                if (!isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId(), "0");
                }
            } else {
                if (isHelpAvailable && isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId(), "2,1");
                } else if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId(), "1");
                } else if (isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_ACTN_TYPE.getPropertyId(), "2");
                }
            }

        }

        // The selected image is set only when exactly one of help and secure holds; both or
        // neither keep the widget's own value.
        if (wgtProps.get(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId()) != null) {
            if (isHelpAvailable && !isSecureField) {
                wgtProps.put(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId(), "ic_info");
            } else if (!isHelpAvailable && isSecureField) {
                wgtProps.put(PropertyId.UTILITY_BTN_SELECTED_IMG.getPropertyId(), "ic_hide");
            }
        }

        // Image names follow the same order as the action types above, so each button gets its
        // icon.
        if (wgtProps.get(PropertyId.UTILITY_BTN_IMAGES.getPropertyId()) != null) {
            if (isSelectorList) {
                if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IMAGES.getPropertyId(), "ic_dropdown_arrow,ic_info");
                }
                if (!isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IMAGES.getPropertyId(), "ic_dropdown_arrow");
                }
            } else {
                if (isHelpAvailable && isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IMAGES.getPropertyId(), "ic_view,ic_info");
                } else if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IMAGES.getPropertyId(), "ic_info");
                } else if (isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IMAGES.getPropertyId(), "ic_view");
                }
            }

        }
        // Spacing is "10" when two buttons are shown and "0" when only one is.
        if (wgtProps.get(PropertyId.UTILITY_BTN_SPACING.getPropertyId()) != null) {
            if (isSelectorList) {
                if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_SPACING.getPropertyId(), "10");
                }
                if (!isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_SPACING.getPropertyId(), "0");
                }
            } else {
                if (isHelpAvailable && isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_SPACING.getPropertyId(), "10");
                } else if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_SPACING.getPropertyId(), "0");
                } else if (isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_SPACING.getPropertyId(), "0");
                }
            }
        }
        // Target ids are positional: the leading empty entry belongs to the first button, so only
        // the help button opens the dialog.
        if (wgtProps.get(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId()) != null) {
            if (isSelectorList) {
                if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId(), ",AddBeneficiaryInfoDialog");
                }
                if (!isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId(), "");
                }
            } else {
                if (isHelpAvailable && isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId(), ",AddBeneficiaryInfoDialog");
                } else if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId(), "AddBeneficiaryInfoDialog");
                } else if (isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_TARGET_VC_ID.getPropertyId(), "");
                }
            }
        }
        // Button ids follow the same positional order as action types and images.
        if (wgtProps.get(PropertyId.UTILITY_BTN_IDS.getPropertyId()) != null) {
            if (isSelectorList) {
                if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IDS.getPropertyId(), "tglView,pinInfo");
                }
                if (!isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IDS.getPropertyId(), "tglView");
                }
            } else {
                if (isHelpAvailable && isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IDS.getPropertyId(), "tglView,pinInfo");
                } else if (isHelpAvailable) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IDS.getPropertyId(), "pinInfo");
                } else if (isSecureField) {
                    wgtProps.put(PropertyId.UTILITY_BTN_IDS.getPropertyId(), "tglView");
                }
            }

        }
        // Secure input is set only for non-lookup fields, from the same "Y" test as isSecureField.
        if (wgtProps.get(PropertyId.SECURE_INPUT.getPropertyId()) != null && !isSelectorList) {
            boolean isSecure = !AppUtils.isNullOrEmpty(procOpt.getSecureField()) && "Y".equalsIgnoreCase(procOpt.getSecureField());
            if (!isSecure) {
                wgtProps.put(PropertyId.SECURE_INPUT.getPropertyId(), "0");
            } else {
                wgtProps.put(PropertyId.SECURE_INPUT.getPropertyId(), "1");
            }

        }
        // For the bank code field the selector title becomes a localized message, a space and the
        // field name.
        if (BANK_CODE.equalsIgnoreCase(procOpt.getProcFieldId())) {
            if (wgtProps.get(PropertyId.SELECTOR_TITLE.getPropertyId()) != null) {
                String label = AppUtils.getMessage(activity, "10462") + " " + procOpt.getFieldName();
                wgtProps.put(PropertyId.SELECTOR_TITLE.getPropertyId(), label);
            }
        }

        // Registers the lookup entries as a selector data set under the widget's data source name,
        // skipping null beans and entries whose key or value is empty.
        if (isSelectorList && wgtProps.get(PropertyId.DATA_SOURCE.getPropertyId()) != null) {
            List<KeyValuePair> labelValueBeans = new ArrayList<>();
            for (LabelValueBean labelValueBean : procOpt.getLookupData()) {
                if (labelValueBean != null && !AppUtils.isNullOrEmpty(labelValueBean.getKey()) &&
                        !AppUtils.isNullOrEmpty(labelValueBean.getValue())) {
                    labelValueBeans.add(
                            new KeyValuePair(
                                    labelValueBean.getKey(), labelValueBean.getValue()));
                }
            }
            AppManager.getCacheManager().addSelectorDataSets(wgtProps.get(PropertyId.DATA_SOURCE.getPropertyId()),
                    labelValueBeans);
        }

        // A non-lookup field registers an empty list under its data source name.
        if (!isSelectorList && wgtProps.get(PropertyId.DATA_SOURCE.getPropertyId()) != null) {
            ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
            AppManager.getCacheManager().addSelectorDataSets(wgtProps.get(PropertyId.DATA_SOURCE.getPropertyId()),
                    keyValuePairs);
        }
    }

    /**
     * This method just compares verification fields and widgets. If any field match with any widget then just
     * update all widgets properties
     */
    private void compareVerificationFieldsWithWidgetProperties() {
        //back up  of dynamic widgets to hide the fields
        backupDynamicWidgets = new ConcurrentHashMap<>(dynamicData);

        // Collected only for access code fields; both stay empty when none matches, and the cache
        // entry is then written as the empty string.
        String maxLength = "";
        String minLength = "";
        // Lookup keyed by identifiers matched against the field ids and OTP tags; its entries
        // carry the WIDGET_ID that indexes the editable property map in dynamicData.
        Map<String, Map<String, String>> sortedDynamicData
                = DynamicHelper.Companion.getSortedDynamicDataForVCWidgetTypeId(dynamicData);
        // With no verification fields nothing is matched, nothing is cached and no OTP widget is
        // removed.
        if (verificationFields != null) {
            for (ProcGroup procGroup : verificationFields) {

                for (ProcOptFieldList procOpt : procGroup.getProcOptFieldList()) {
                    // The alias wins over the field id when both are set.
                    String procFieldId = procOpt.getProcFieldAlias();
                    if (AppUtils.isNullOrEmpty(procFieldId)) {
                        procFieldId = procOpt.getProcFieldId();
                    }
                    Map<String, String> widgetData = sortedDynamicData.get(procFieldId);

                    if (widgetData != null) {
                        // Edits go to the map held in dynamicData, which is what the drawing loop
                        // reads.
                        Map<String, String> wgtProps = dynamicData.get(widgetData.get(PropertyId.WIDGET_ID.getPropertyId()));

                        // Each override below applies only when the server value is non-empty and
                        // the widget already declares the property.
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldValidRegex()) && wgtProps.get(PropertyId.REGEX_ANDROID.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.REGEX_ANDROID.getPropertyId(), procOpt.getFieldValidRegex());
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getInvalidErrorMessage()) && wgtProps.get(PropertyId.ERROR_MSG.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.ERROR_MSG.getPropertyId(), procOpt.getInvalidErrorMessage());
                            wgtProps.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getMandatoryErrorMessage()) && wgtProps.get(PropertyId.EMPTY_MSG_ID.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.EMPTY_MSG_ID.getPropertyId(), procOpt.getMandatoryErrorMessage());
                            wgtProps.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldDataType()) && wgtProps.get(PropertyId.KEYBOARD_TYPE.getPropertyId()) != null) {
                            // Data type "N" maps to keyboard "2"; any other non-empty type maps to
                            // "5".
                            wgtProps.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), "N".equalsIgnoreCase(procOpt.getFieldDataType()) ? "2" : "5"); //numeric or Alphanumeric
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldName()) && wgtProps.get(PropertyId.LBL_MSG_ID.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.LBL_MSG_ID.getPropertyId(), procOpt.getFieldName());
                            wgtProps.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
                        }
                        // The separated input keeps its own hint; other widgets take the field
                        // name as hint.
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldName()) && !SEPARATED_INPUT_WIDGET_ID.equalsIgnoreCase(wgtProps.get(PropertyId.VC_WIDGET_ID.getPropertyId())) && wgtProps.get(PropertyId.HINT_MSG.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.HINT_MSG.getPropertyId(), procOpt.getFieldName());
                            wgtProps.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
                        }
                        // For a constant-type field with a regex and toggle texts, the name is
                        // split on ";" and needs at least two parts; with both toggle properties
                        // the second block runs last, so "Off;On" leaves the label as "On".
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldValidRegex()) && wgtProps.get(PropertyId.TOGGLE_OFF_TEXT.getPropertyId()) != null &&
                                FIELD_TYPE_CONSTANT.equalsIgnoreCase(procOpt.getFieldType())) {
                            if (procOpt.getFieldName() != null) {
                                String[] constantValues = procOpt.getFieldName().split(";");
                                if (constantValues != null && constantValues.length > 1) {
                                    wgtProps.put(PropertyId.LBL_MSG_ID.getPropertyId(), constantValues[0]);
                                }
                            }
                        }
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldValidRegex()) && wgtProps.get(PropertyId.TOGGLE_ON_TEXT.getPropertyId()) != null &&
                                FIELD_TYPE_CONSTANT.equalsIgnoreCase(procOpt.getFieldType())) {
                            if (procOpt.getFieldName() != null) {
                                String[] constantValues = procOpt.getFieldName().split(";");
                                if (constantValues != null && constantValues.length > 1) {
                                    wgtProps.put(PropertyId.LBL_MSG_ID.getPropertyId(), constantValues[1]);
                                }
                            }
                        }
                        // For the separated input, the minimum length also rewrites the pattern
                        // through updatePattern.
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldMinLength()) && wgtProps.get(PropertyId.MIN_LENGTH.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.MIN_LENGTH.getPropertyId(), procOpt.getFieldMinLength());
                            String minLengthValue = procOpt.getFieldMinLength();
                            if (SEPARATED_INPUT_WIDGET_ID.equalsIgnoreCase(wgtProps.get(PropertyId.VC_WIDGET_ID.getPropertyId()))) {
                                updatePattern(wgtProps, minLengthValue);
                            }
                            if (AUTH_ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId) || ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId)) {
                                minLength = procOpt.getFieldMinLength();
                            }
                        }
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldMaxLength()) && wgtProps.get(PropertyId.MAX_LENGTH.getPropertyId()) != null) {
                            wgtProps.put(PropertyId.MAX_LENGTH.getPropertyId(), procOpt.getFieldMaxLength());
                            if (AUTH_ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId) || ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId)) {
                                maxLength = procOpt.getFieldMaxLength();
                            }
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getIsMandatory()) && wgtProps.get(PropertyId.IS_MANDATORY.getPropertyId()) != null) {
                            if ("Y".equalsIgnoreCase(procOpt.getIsMandatory())) {
                                wgtProps.put(PropertyId.IS_MANDATORY.getPropertyId(), "1");
                            } else {
                                wgtProps.put(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                            }
                        }
                        // With the filter on, constant or hidden fields lose their widget from
                        // dynamicData; otherwise a matched widget is forced visible, since the
                        // drawing loop adds only widgets whose visibility is "1".
                        if (wgtProps.get(PropertyId.IS_VISIBLE.getPropertyId()) != null) {
                            if (isFilterEnabled() && !AppUtils.isNullOrEmpty(procOpt.getFieldType()) && (FIELD_TYPE_CONSTANT.equalsIgnoreCase(procOpt.getFieldType()) || FIELD_TYPE_HIDE.equalsIgnoreCase(procOpt.getFieldType()))) {
                                dynamicData.remove(widgetData.get(PropertyId.WIDGET_ID.getPropertyId()));
                            } else {
                                wgtProps.put(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                            }
                        }

                        if (!AppUtils.isNullOrEmpty(procOpt.getOrderBy())) {
                            // The order is parsed as a double, truncated and shifted by one: "2.0"
                            // becomes "3"; a non-numeric value throws NumberFormatException.
                            wgtProps.put(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId(), Integer.toString((int) Double.parseDouble(procOpt.getOrderBy()) + 1));
                        }

                        if (wgtProps.get(PropertyId.IS_READ_ONLY.getPropertyId()) != null && !AppUtils.isNullOrEmpty(procOpt.getIsReadOnly())) {
                            wgtProps.put(PropertyId.IS_READ_ONLY.getPropertyId(), procOpt.getIsReadOnly());

                        }

                        // IFT flow handling runs after the generic overrides, so it sees their
                        // results.
                        if (TRUE.equalsIgnoreCase(CacheManager.getInstance().getWidgetData().get("iftFlowEnable"))) {
                            changePropsForIFTFlow(procOpt, wgtProps);
                        }

                        // Plain, non-encrypted values are shared under the field id for other
                        // widgets to read.
                        if (!AppUtils.isNullOrEmpty(procOpt.getFieldValue()) && !procOpt.isEncrypted()) {
                            baseModuleCallBack.addWidgetSharedData(procFieldId, procOpt.getFieldValue());
                        }
                        // The widget's final lengths replace the ones recorded above, so an access
                        // code widget without server lengths still contributes its configured
                        // values.
                        if ((AUTH_ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId) || ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId))
                                && wgtProps.get(PropertyId.MAX_LENGTH.getPropertyId()) != null) {
                            maxLength = wgtProps.get(PropertyId.MAX_LENGTH.getPropertyId());
                        }
                        if ((AUTH_ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId) || ACCESS_CODE_TAG.equalsIgnoreCase(procFieldId))
                                && wgtProps.get(PropertyId.MIN_LENGTH.getPropertyId()) != null) {
                            minLength = wgtProps.get(PropertyId.MIN_LENGTH.getPropertyId());
                        }

                    } else if (VERIFICATION_CODE_TAG.equalsIgnoreCase(procFieldId)) {
                        //if any field contain verification code
                        //filed data type keep the value of selected channel

                        Map<String, String> verSmsDynamicData = sortedDynamicData.get(SMS_OTP_TAG);
                        // Each OTP input present receives the verification code field's lengths,
                        // whichever channel is later kept.
                        if (verSmsDynamicData != null) {
                            Map<String, String> wgtProps = dynamicData.get(verSmsDynamicData.get(PropertyId.WIDGET_ID.getPropertyId()));
                            updateOTPProperties(wgtProps, procOpt);
                        }

                        Map<String, String> verEmailDynamicData = sortedDynamicData.get(EMAIL_OTP_TAG);
                        if (verEmailDynamicData != null) {
                            Map<String, String> wgtProps = dynamicData.get(verEmailDynamicData.get(PropertyId.WIDGET_ID.getPropertyId()));
                            updateOTPProperties(wgtProps, procOpt);
                        }

                        Map<String, String> verGlobalDynamicData = sortedDynamicData.get(GLOBAL_OTP_TAG);
                        if (verGlobalDynamicData != null) {
                            Map<String, String> wgtProps = dynamicData.get(verGlobalDynamicData.get(PropertyId.WIDGET_ID.getPropertyId()));
                            updateOTPProperties(wgtProps, procOpt);
                        }

                        // The verification code field's data type becomes the selected channel
                        // that updateWidgetProperties uses to drop OTP inputs.
                        selectedChannel = procOpt.getFieldDataType();

                    }
                }
            }
            // put it in cache
            if (!maxLength.equalsIgnoreCase(minLength)) {
                // Cached as "min-max" when the lengths differ, e.g. "4" and "6" give "4-6", or as
                // one value when equal, e.g. "6".
                CacheManager.getInstance().addWidgetData("$AccessCodeLength$", minLength+"-"+maxLength);
            }else {
                CacheManager.getInstance().addWidgetData("$AccessCodeLength$", minLength);
            }

            // Runs after all fields are matched so the channel read from the verification code
            // field is known.
            updateWidgetProperties(sortedDynamicData);
        }
    }

    /**
     * Generate one time passcode the selected channel.
     *
     * @param cardReferenceNo
     * @param channelCode
     * @param channelSelectionView
     */

    private void generateVerificationCode(String cardReferenceNo, String channelCode, LinearLayout channelSelectionView) {
        // Requests a new code for the given channel and, on success, switches the screen from
        // channel selection to the OTP inputs.
        OtpService service = AppManager.getServiceManager().getService(OtpService.class);
        String preferredChannel = EnumResolver.resolveChannelOption(channelCode);
        // ConcurrentHashMap rejects null values, so externalId is put only when set, and the
        // resolved channel must be non-null.
        Map<String, String> parameterMap = new ConcurrentHashMap<>();


        if (externalId != null) {
            parameterMap.put(EXTERNAL_ID, externalId);
        }
        parameterMap.put("prefferedChannelOpt", preferredChannel);

        // Contact values are sent only when prefReqLvlDataParam is "Y"; olRequestParams must then
        // be non-null, as it is read without a check.
        if (!AppUtils.isNullOrEmpty(prefReqLvlDataParam) && "Y".equalsIgnoreCase(prefReqLvlDataParam)) {
            for (String possibleKey : mobilePossibleFields) {
                String possibleVal = (String) olRequestParams.get(possibleKey);
                if (possibleVal != null) {
                    parameterMap.put("mobileNo", possibleVal);
                }
            }
            for (String possibleKey : emailPossibleFields) {
                String possibleVal = (String) olRequestParams.get(possibleKey);
                if (possibleVal != null) {
                    parameterMap.put("emailAddress", possibleVal);
                }
            }
        }

        Call<ServerResponse> serverResponseApiCall;
        // With a card selected in the session the card endpoint is used and the reference is added
        // when non-empty; otherwise the generic endpoint is called.
        if (SessionCache.getInstance().getSelectedCard() != null) {
            if (!AppUtils.isNullOrEmpty(cardReferenceNo)) {
                parameterMap.put("cardReferenceNo", cardReferenceNo);
            }
            serverResponseApiCall = service.generateCardCode(parameterMap);
        } else {
            serverResponseApiCall = service.generateCode(parameterMap);
        }
        // The progress dialog is shown before enqueueing and hidden in both the error and success
        // callbacks.
        showProgressDialog();
        serverResponseApiCall.enqueue(new RetrofitCallback<ServerResponse>(activity) {

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse serverResponse) {
                // Shows the OTP input for the chosen channel first, then recomputes mandatory
                // widgets so the button state reflects the newly visible field.
                manageOtpFields(channelCode);
                manageMandatoryFieldsForButton();
                if (channelSelectionView != null) {

                    channelSelectionView.setVisibility(View.GONE);
                    dynamicFieldContainer.setVisibility(View.VISIBLE);

                }
                startCountDown();
                hideProgressDialog();

            }
        });

    }


    /**
     * This method set value for OTP by combine value in a string with comma separated
     */
    private void handleOTPValue() {
        // Builds OTP_KEY from the OTP entries of requestVerificationMap and removes the merged
        // entries; a global code alone decides the value.
        String OTPValue = "";
        // A global code returns early as "code,", leaving any email or SMS entries in the map.
        String otpGlobalString = requestVerificationMap.get(GLOBAL_OTP_TAG);
        if (otpGlobalString != null) {
            OTPValue = otpGlobalString + ",";
            requestVerificationMap.put(OTP_KEY, OTPValue);
            requestVerificationMap.remove(GLOBAL_OTP_TAG);
            return;
        }
        String otpEmailString = requestVerificationMap.get(EMAIL_OTP_TAG);
        if (otpEmailString != null) {
            OTPValue += otpEmailString + ",";
            requestVerificationMap.put(OTP_KEY, OTPValue);
            requestVerificationMap.remove(EMAIL_OTP_TAG);
        }
        String otpSNSString = requestVerificationMap.get(SMS_OTP_TAG);
        if (otpSNSString != null) {
            // containsKey tells whether an email part was stored: email "123" and SMS "456" give
            // "123,456", SMS alone gives ",456", email alone gives "123,".
            OTPValue = requestVerificationMap.containsKey(OTP_KEY)
                    ? OTPValue + otpSNSString : OTPValue + "," + otpSNSString;
            requestVerificationMap.put(OTP_KEY, OTPValue);
            requestVerificationMap.remove(SMS_OTP_TAG);
        }
    }


    /**
     * Manage mandatory fields
     */

    private void manageMandatoryFieldsForButton() {
        //do it for all controls
        initMandatoryWidgets();
    }


    /**
     * OTP Fields are getting managed according to the selected channel
     *
     * @param channelCode selected channel code
     */
    private void manageOtpFields(String channelCode) {

        // Only "E" and "S" toggle the inputs; any other code leaves their visibility unchanged.
        if ("E".equalsIgnoreCase(channelCode)) {
            setChannelFieldsVisibility(EMAIL_OTP_TAG, "1");
            setChannelFieldsVisibility(SMS_OTP_TAG, "0");
        } else if ("S".equalsIgnoreCase(channelCode)) {
            setChannelFieldsVisibility(EMAIL_OTP_TAG, "0");
            setChannelFieldsVisibility(SMS_OTP_TAG, "1");
        }

    }


    private void manageTitleTxt() {
        // The title is rewritten only when configurations exist, the label is not hidden, a
        // placeholder key and text are set and the label is drawn; otherwise a drawn label is
        // hidden.
        if (configurations != null && !configurations.isTitleLabelHidden() && !AppUtils.isNullOrEmpty(configurations.getTitlePlaceholderKey())
                && !AppUtils.isNullOrEmpty(configurations.getTitleText()) && dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG) != null) {
            // The placeholder value must be stored before replaceWidgetPlaceholders reads it from
            // shared data.
            setReplaceHolderValueForTitle();
            LabelWidget labelWidget = (LabelWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG)).getWidgetView();
            labelWidget.setText(Methods.replaceWidgetPlaceholders(configurations.getTitlePlaceholderKey(), configurations.getTitleText(), baseModuleCallBack));
        } else if (dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG) != null) {
            LabelWidget labelWidget = (LabelWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG)).getWidgetView();
            labelWidget.setVisibility(View.GONE);
        }
        // Subclass hook, called after the label is handled in either branch.
        manageModuleTitle();
    }

    /**
     * Default hook only logs; subclasses override it to adjust the module title.
     */
    protected void manageModuleTitle() {
        AppUtils.logWarning("INFO", "Empty Method");
    }


    /**
     * Shows or hides the widget drawn with the given tag and mirrors the value into IS_VISIBLE
     * when the widget declares that property.
     */
    private void setChannelFieldsVisibility(String channelCode, String isVisible) {
        if (dynamicFormLayout.findViewWithTag(channelCode) != null) {
            BaseWidgetView baseWidgetView = (BaseWidgetView) dynamicFormLayout.findViewWithTag(channelCode);
            baseWidgetView.setVisibility("1".equalsIgnoreCase(isVisible) ? View.VISIBLE : View.GONE);
            if (baseWidgetView.getWidgetView().isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())) {
                baseWidgetView.getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), isVisible);
            }
        }
    }

    /**
     * When button setup is enabled both button tags must be drawn, since the lookups are cast
     * without a null check.
     */
    private void setupButtons() {
        if (configurations != null && !configurations.isButtonSetupDisabled()) {
            ButtonWidget nextBtn = (ButtonWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(NEXT_BTN_TAG)).getWidgetView();
            ButtonWidget cancelButton = (ButtonWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(CANCEL_BTN_TAG)).getWidgetView();

            if (configurations != null && !AppUtils.isNullOrEmpty(configurations.getNextButtonText())) {
                nextBtn.getWidgetProperties().put(PropertyId.BTN_MSG_ID.getPropertyId(), configurations.getNextButtonText());
                nextBtn.setText(configurations.getNextButtonText());
            }

            // The next click collects the form values; an empty map sends nothing, otherwise the
            // OTP entries are merged before the submit.
            nextBtn.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View view) {
                    requestVerificationMap = getParametersValues();
                    if (!requestVerificationMap.isEmpty()) {
                        handleOTPValue();
                        sendApiRequest();
                    }

                }
            });

            cancelButton.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View view) {
                    btnCancel();

                }
            });
        }

    }

    /**
     * Called from setManualDataFL after manageTitleTxt, so the text set here is what stays on
     * screen; when the label is shown it must exist in the layout.
     */
    private void setupTitleLabel() {
        if (!configurations.isTitleLabelHidden()) {
            LabelWidget labelWidget = (LabelWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG)).getWidgetView();
            if (!AppUtils.isNullOrEmpty(configurations.getTitlePlaceholderKey())) {
                labelWidget.setText(Methods.replaceWidgetPlaceholders(configurations.getTitlePlaceholderKey(), configurations.getTitleText(), baseModuleCallBack));
            } else {
                labelWidget.setText(configurations.getTitleText());
            }
        } else {
            if (dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG) != null) {
                LabelWidget labelWidget = (LabelWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(TOP_INFO_LBL_TAG)).getWidgetView();
                labelWidget.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Copies the server lengths into an OTP input, even when empty, for each length property it
     * declares.
     */
    private void updateOTPProperties(Map<String, String> wgtProps, ProcOptFieldList procOpt) {
        if (wgtProps.get(PropertyId.MAX_LENGTH.getPropertyId()) != null) {
            wgtProps.put(PropertyId.MAX_LENGTH.getPropertyId(), procOpt.getFieldMaxLength());
        }
        if (wgtProps.get(PropertyId.MIN_LENGTH.getPropertyId()) != null) {
            wgtProps.put(PropertyId.MIN_LENGTH.getPropertyId(), procOpt.getFieldMinLength());
            String minLengthValue = procOpt.getFieldMinLength();
            updatePattern(wgtProps, minLengthValue);
        }
    }

    /**
     * With a minimum length of "6" the pattern becomes "#_{6}"; widgets without a pattern are
     * untouched.
     */
    private void updatePattern(Map<String, String> wgtProps, String minLengthValue) {
        if (wgtProps.get(PropertyId.PATTERN.getPropertyId()) != null) {
            wgtProps.put(PropertyId.PATTERN.getPropertyId(), "#_{" + minLengthValue + "}");
        }
    }

    /**
     * Removes OTP inputs that do not fit the channel: "A" and "O" drop global, "S" keeps only SMS,
     * "E" keeps only email, "G" keeps only global; other codes remove nothing.
     */
    private void updateWidgetProperties(Map<String, Map<String, String>> sortedDynamicData) {
        //Update widget if verification fields matches with properties of widgets
        if (dynamicData != null) {
            if (!AppUtils.isNullOrEmpty(selectedChannel)) {
                if ("A".equalsIgnoreCase(selectedChannel) || "O".equalsIgnoreCase(selectedChannel)) {
                    // These branches read the OTP entries without null checks, so the named inputs
                    // must be configured.
                    dynamicData.remove(sortedDynamicData.get(GLOBAL_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                } else if ("S".equalsIgnoreCase(selectedChannel)) {
                    dynamicData.remove(sortedDynamicData.get(GLOBAL_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                    dynamicData.remove(sortedDynamicData.get(EMAIL_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                } else if ("E".equalsIgnoreCase(selectedChannel)) {
                    dynamicData.remove(sortedDynamicData.get(GLOBAL_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                    dynamicData.remove(sortedDynamicData.get(SMS_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                } else if ("G".equalsIgnoreCase(selectedChannel)) {
                    dynamicData.remove(sortedDynamicData.get(EMAIL_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                    dynamicData.remove(sortedDynamicData.get(SMS_OTP_TAG).get(PropertyId.WIDGET_ID.getPropertyId()));
                }
            } else {
                // this case is for if channel selection view is not get hide. User still required to select the channel.
                Map<String, String> emailMap = sortedDynamicData.get(EMAIL_OTP_TAG);
                // With no channel yet, all three OTP inputs are removed, each only if configured.
                Map<String, String> smsMap = sortedDynamicData.get(SMS_OTP_TAG);
                Map<String, String> globalMap = sortedDynamicData.get(GLOBAL_OTP_TAG);
                if (emailMap != null)
                    dynamicData.remove(emailMap.get(PropertyId.WIDGET_ID.getPropertyId()));
                if (smsMap != null)
                    dynamicData.remove(smsMap.get(PropertyId.WIDGET_ID.getPropertyId()));
                if (globalMap != null)
                    dynamicData.remove(globalMap.get(PropertyId.WIDGET_ID.getPropertyId()));
            }
        }
        // Re-sorts dynamicData after removals so drawing follows widget order.
        sortArrayMap();

    }

    /**
     * Returns to channel selection by showing it and hiding the field container.
     */
    public void btnBackClick() {
        if (channelSelectionView != null)
            channelSelectionView.setVisibility(View.VISIBLE);

        if (dynamicFieldContainer != null)
            dynamicFieldContainer.setVisibility(View.GONE);
    }

    public void btnCancel() {
        onBackPressed();
    }

    /**
     * Chains the keyboard's next key through the drawn input fields, in screen order; the last one
     * gets done.
     */
    protected void setImeActionProc() {
        List<DefaultInputWidget> inputs = new ArrayList<>();
        collectInputWidgets(dynamicFormLayout, inputs);
        for (int i = 0; i < inputs.size(); i++) {
            // Each input's next action moves to the following one; the last gets a done action and
            // no target, e.g. three inputs chain 1 to 2, 2 to 3, and 3 finishes.
            boolean last = i == inputs.size() - 1;
            inputs.get(i).setImeAction(last, last ? null : inputs.get(i + 1));
        }
    }

    /**
     * Depth-first walk in child order; an input widget is collected without searching inside it,
     * and other view groups are descended.
     */
    private static void collectInputWidgets(ViewGroup group, List<DefaultInputWidget> inputs) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BaseWidgetView && ((BaseWidgetView) child).getWidgetView() instanceof DefaultInputWidget) {
                inputs.add((DefaultInputWidget) ((BaseWidgetView) child).getWidgetView());
            } else if (child instanceof ViewGroup) {
                collectInputWidgets((ViewGroup) child, inputs);
            }
        }
    }

    /**
     * Each overload stores verification fields and draws them; setManualDataFL does nothing if the
     * layout already has children.
     */
    protected void drawVerificationFields(ResponsePayload verificationPayload) {
        verificationFields = verificationPayload.getVerificationFields();
        dynamicFormLayout = contentView.findViewById(getViewResId());
        setManualDataFL(dynamicFormLayout);
    }

    /**
     * Wraps the flat list in a single group so matching can iterate groups as usual.
     */
    protected void drawVerificationFields(List<ProcOptFieldList> procOptFieldLists) {
        List<ProcGroup> verificationfieldGroup = new ArrayList<ProcGroup>();
        ProcGroup procGroup = new ProcGroup();
        procGroup.setProcOptFieldList(procOptFieldLists);
        verificationfieldGroup.add(procGroup);
        verificationFields = verificationfieldGroup;
        dynamicFormLayout = contentView.findViewById(getViewResId());
        setManualDataFL(dynamicFormLayout);
    }

    /**
     * Also keeps the masked contacts, the contact flag, externalId, the request values and the
     * calling fragment, which code generation and countdown later use.
     */
    protected void drawVerificationFields(BaseModel baseModel, Map<String, Object> olRequestParams, BaseFragment baseFragment) {
        List<ProcGroup> verificationfieldGroup = new ArrayList<>();
        ProcGroup procGroup = new ProcGroup();
        procGroup.setProcOptFieldList(baseModel.getAddAuthVerificationFields().getAdditionaAuthVerificationFields());
        verificationfieldGroup.add(procGroup);
        maskedEmail = baseModel.getAddAuthVerificationFields().getMaskedEmail();
        maskeMobileNo = baseModel.getAddAuthVerificationFields().getMaskedMobileNo();
        prefReqLvlDataParam = baseModel.getAddAuthVerificationFields().getPrefReqLvlDataParam();
        externalId = baseModel.getExternalId();

        this.olRequestParams = olRequestParams;
        this.baseFragment = baseFragment;
        verificationFields = verificationfieldGroup;
        dynamicFormLayout = contentView.findViewById(getViewResId());
        setManualDataFL(dynamicFormLayout);
    }

    /**
     * Submits to actionUrl; an empty actionUrl sends nothing.
     */
    private void sendApiRequest() {
        if (!AppUtils.isNullOrEmpty(actionUrl)) {
            OtpService apiService = AppManager.getServiceManager().getService(OtpService.class);

            if (requestVerificationMap == null) {
                // Clearing the layout lets setManualDataFL, which returns early on a non-empty
                // layout, draw any fields the server sends back in onVerificationRequired.
                dynamicFormLayout.removeAllViews();
            } else {
                // add externalId
                requestParametersMap.put(EXTERNAL_ID, externalId);
                // Form values are added after externalId, so a form value with the same key wins.
                requestParametersMap.putAll(requestVerificationMap);
            }

            Call<ServerResponse<HashMap<String, Object>>> serverResponseApiCall = apiService.submit(actionUrl, requestParametersMap);
            showProgressDialog();
            serverResponseApiCall.enqueue(new RetrofitCallback<ServerResponse<HashMap<String, Object>>>(activity) {

                @Override
                protected void onError(ResponseCodes responseCodes) {
                    hideProgressDialog();
                    super.onError(responseCodes);
                    clearParametersValues(dynamicFieldContainer);

                    if (captchaWidget != null) {
                        captchaWidget.loadCaptchaDetails();
                    }
                    if (ResponseCodes.VE.getCode().equalsIgnoreCase(responseCodes.getCode())) {
                        ChannelInfoViewBuilder.handleVerificationError();
                    }

                }

                @Override
                protected void onVerificationRequired(ServerResponse<HashMap<String, Object>> loginResponseServerResponse) {
                    super.onVerificationRequired(loginResponseServerResponse);
                    hideProgressDialog();
                    // Unknown properties are ignored while converting; only a payload with
                    // verification fields triggers the hook, a new externalId and a redraw of the
                    // same layout.
                    if (loginResponseServerResponse.getResponsePayload() != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        ResponsePayload responsePayload = mapper.convertValue(loginResponseServerResponse.getResponsePayload(), ResponsePayload.class);
                        if (responsePayload.getVerificationFields().size() > 0) {
                            handleViewControllerOnVerificationRequired();
                            externalId = responsePayload.getExternalId();
                            verificationFields = responsePayload.getVerificationFields();
                            setManualDataFL(dynamicFormLayout);
                            setMenuVisibility(true);
                        }
                    }
                }

                @Override
                protected void onSuccess(ServerResponse<HashMap<String, Object>> responseServerResponse) {
                    hideProgressDialog();
                    if (apiCallback != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        apiCallback.onSuccess2(mapper.convertValue(responseServerResponse.getResponsePayload(), apiCallback.getPayloadClass()), responseServerResponse);
                    }
                }

                @Override
                protected void onKYCRequired(ServerResponse<HashMap<String, Object>> responseServerResponse) {
                    super.onKYCRequired(responseServerResponse);
                    if (apiCallback == null) {
                        return;
                    }
                    ObjectMapper mapper = new ObjectMapper();

                    apiCallback.onKycRequired(mapper.convertValue(responseServerResponse.getResponsePayload(), apiCallback.getPayloadClass()), responseServerResponse);

                }
            });
        }
    }

    /**
     * Default hook only logs; subclasses override it to react before the form is redrawn.
     */
    protected void handleViewControllerOnVerificationRequired() {
        AppUtils.logWarning("INFO", "Empty Method");
    }

    /**
     * Whether fields of constant or hidden type are removed while matching fields with widgets.
     *
     * @return true to remove such fields
     */
    protected boolean isFilterEnabled() {
        // Off by default, so constant and hidden fields stay in the form.
        return false;
    }

    /**
     * Stores the callback and URL, converts the beans to a map with Jackson and sends without form
     * values; null beans keep the previous map.
     */
    public void sendApiRequest(String actionUrl, Object requestParameterBeans, ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
        dynamicFormLayout = contentView.findViewById(getViewResId());
        this.actionUrl = actionUrl;
        if (requestParameterBeans != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            requestParametersMap = objectMapper.convertValue(requestParameterBeans, Map.class);
        }
        requestVerificationMap = null;
        sendApiRequest();
    }

    /**
     * Stores the channel, refreshes the title and clears entered values before requesting a code,
     * with the card reference when a card is set.
     */
    public void sendVerificationCode(String selectedChannel, LinearLayout channelSelectionView) {
        this.selectedChannel = selectedChannel;
        manageTitleTxt();
        clearParametersValues(dynamicFieldContainer);
        if (currentCard != null)
            generateVerificationCode(currentCard.getCardReferenceNo(), selectedChannel, channelSelectionView);
        else
            generateVerificationCode(null, selectedChannel, channelSelectionView);

    }

    public void setConfigurations(FragmentConfiguration configurations) {
        this.configurations = configurations;
    }

    /**
     * A set card selects the card-based channel selection and channel info views in
     * setManualDataFL.
     */
    public void setCurrentCard(CardDao currentCard) {
        this.currentCard = currentCard;
    }

    @Override
    public void setManualDataFL(ViewGroup dynamicFormLayout) {

        // A layout that already has children is left as is; callers clear it to force a redraw.
        if (dynamicFormLayout.getChildCount() > 0) {
            return;
        }

        dynamicFieldContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dynamicFieldContainer.setLayoutParams(lp);
        dynamicFieldContainer.setOrientation(LinearLayout.VERTICAL);
        // Card flows and contact flows use different channel selection layouts and controller ids.
        if (currentCard != null) {
            ChannelSelectionViewBuilder.build(dynamicFormLayout, R.layout.one_time_passcode_util_layout, this, CHANNEL_SELECTION_VIEW_VC_ID);
        } else {
            ChannelSelectionV2ViewBuilder.build(dynamicFormLayout, R.layout.one_time_passcode_util_layout_v2, this, CHANNEL_SELECTION_V2_VC_ID);
        }

        channelSelectionView = dynamicFormLayout.findViewById(R.id.channelSelectionView);


        // Must run before drawing, since it edits and removes entries of dynamicData that the loop
        // below reads.
        compareVerificationFieldsWithWidgetProperties();


        this.dynamicFormLayout = dynamicFormLayout;

        // With vcSelfDraw set, neither the channel info view nor the widgets are drawn, and the
        // container is not added to the layout.
        if (!vcSelfDraw) {

            // The channel info view needs a known channel; for contacts, shared email is preferred
            // over contact email, and the mobile number is reduced to digits before masking.
            if (!AppUtils.isNullOrEmpty(selectedChannel)) {
                if (currentCard != null) {
                    ChannelInfoViewBuilder.buildForCard(dynamicFieldContainer, R.layout.recieve_code_util, this, CHANNEL_INFO_VIEW_VC_ID, currentCard, selectedChannel);
                } else {
                    if (baseModuleCallBack != null && baseModuleCallBack.getWidgetSharedData(WidgetSource.EMAIL.getValue()) != null) {
                        maskedEmail = Methods.maskEmailAddress(baseModuleCallBack.getWidgetSharedData(WidgetSource.EMAIL.getValue()));
                    } else if (baseModuleCallBack != null && baseModuleCallBack.getWidgetSharedData(WidgetSource.CONTACT_EMAIL.getValue()) != null) {
                        maskedEmail = Methods.maskEmailAddress(baseModuleCallBack.getWidgetSharedData(WidgetSource.CONTACT_EMAIL.getValue()));
                    }
                    if (baseModuleCallBack != null && baseModuleCallBack.getWidgetSharedData(WidgetSource.MOBILE_PHONE.getValue()) != null) {
                        maskeMobileNo = MCPMethods.maskString(AppUtils.parseDigits(baseModuleCallBack.getWidgetSharedData(WidgetSource.MOBILE_PHONE.getValue())));
                    }
                    ChannelInfoViewBuilder.buildForContacts(dynamicFieldContainer, R.layout.recieve_code_util, this, CHANNEL_INFO_VIEW_VC_ID, maskeMobileNo, maskedEmail, selectedChannel);
                }
            }

            // Each widget is tagged with its widget type id, which the tag lookups for OTP inputs,
            // buttons and the title depend on; only widgets marked visible "1" are added.
            for (Map.Entry<String, Map<String, String>> entry : dynamicData.entrySet()) {
                Map<String, String> value = entry.getValue();
                BaseWidgetView baseWidgetView = new BaseWidgetView(getContext(), this);
                baseWidgetView.setWidgetIdentifier(entry.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                String widgetTypeId = entry.getValue().get(PropertyId.WIDGET_TYPE_ID.getPropertyId());
                baseWidgetView.setTag(widgetTypeId);
                // The captcha widget is kept even when it is not visible.
                if (MBL_CAPTCHA_TAG.equalsIgnoreCase(widgetTypeId)) {
                    captchaWidget = (CaptchaWidget) baseWidgetView.getWidgetView();
                }
                if ("1".equalsIgnoreCase(value.get(PropertyId.IS_VISIBLE.getPropertyId()))) {
                    dynamicFieldContainer.addView(baseWidgetView);
                    baseWidgetView.setAppWidgetsProperties(dynamicData);

                }

            }
            dynamicFormLayout.addView(dynamicFieldContainer);
        }
        manageMandatoryFieldsForButton();

        // Channel "O" with fields keeps the user on channel selection by hiding the fields;
        // otherwise selection is hidden and a known channel also gets its title and countdown.
        if (verificationFields != null && "O".equalsIgnoreCase(selectedChannel)) {
            dynamicFieldContainer.setVisibility(View.GONE);
        } else {
            channelSelectionView.setVisibility(View.GONE);
            if (!AppUtils.isNullOrEmpty(selectedChannel)) {
                manageTitleTxt();
                startCountDown();
            }
        }

        // Buttons and title are configured only when configurations were supplied.
        if (configurations != null) {
            setupButtons();
            setupTitleLabel();
        }
        // Restores the widgets removed during matching, so the next matching pass starts from the
        // full set.
        dynamicData = new HashMap<>(backupDynamicWidgets);

        sortArrayMap();

    }



    /**
     * Stores a localized channel message under the title placeholder key: "S", "E", or "G" and
     * "A"; other codes store nothing.
     */
    protected void setReplaceHolderValueForTitle() {

        if ("S".equalsIgnoreCase(selectedChannel)) {
            baseModuleCallBack.addWidgetSharedData(configurations.getTitlePlaceholderKey(), AppUtils.getMessage(getContext(), "10944"));
        } else if ("E".equalsIgnoreCase(selectedChannel))
            baseModuleCallBack.addWidgetSharedData(configurations.getTitlePlaceholderKey(), AppUtils.getMessage(getContext(), "10156"));
        else if ("G".equalsIgnoreCase(selectedChannel) || "A".equalsIgnoreCase(selectedChannel)) {
            baseModuleCallBack.addWidgetSharedData(configurations.getTitlePlaceholderKey(), AppUtils.getMessage(getContext(), "10945"));

        }
    }

    /**
     * Marks every widget hidden in dynamicData; drawn views are not changed.
     */
    @Deprecated
    protected void resetDynamicFieldsVisibility() {
        for (Map.Entry<String, Map<String, String>> dataFlItr : dynamicData.entrySet()) {
            dataFlItr.getValue().put(PropertyId.IS_VISIBLE.getPropertyId(), "0");
        }

    }

    /**
     * Replaces dynamicData with the helper's sorted map.
     */
    protected void sortArrayMap() {
        dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(dynamicData);
    }

    /**
     * Starts the countdown and, when the calling fragment is a UserAdditionalAuth, tells it a code
     * was sent.
     */
    public void startCountDown() {
        ChannelInfoViewBuilder.startCountDown(this);
        if (baseFragment instanceof UserAdditionalAuth) {
            ((UserAdditionalAuth) baseFragment).verificationCodeSent();
        }

    }

    /**
     * Reloads the stored properties for this controller id and rebuilds dynamicData from them; an
     * empty id does nothing.
     */
    protected void redrawVCPropsForProcOpt() {
        if (!AppUtils.isNullOrEmpty(getVCID())) {
            //Reading Controllers Properties against a view Controller ID
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(getVCID());
            getDynamicData();
            loadDynamicData();
        }
    }


    /**
     * Fixed controller id for property loading; subclasses can override it.
     */
    @Override
    protected String getVCID() {
        return "ProcFieldsView";
    }

    /**
     * Inner, non-static class, so each callback belongs to a fragment instance; the class token
     * lets the submit convert raw payloads to the caller's type.
     */
    public abstract class ApiCallback<Payload> {
        private final Class<Payload> payloadClass;

        public ApiCallback(Class<Payload> payloadClass) {
            this.payloadClass = payloadClass;
        }

        public abstract void onSuccess2(Payload payload, ServerResponse<HashMap<String, Object>> responseServerResponse);

        public Class<Payload> getPayloadClass() {
            return payloadClass;
        }

        /**
         * Default KYC handling only logs; override it to react to KYC replies.
         */
        public void onKycRequired(Payload payload, ServerResponse<HashMap<String, Object>> responseServerResponse) {
            AppUtils.logWarning("Error", "Empty Method");
        }
    }

}
