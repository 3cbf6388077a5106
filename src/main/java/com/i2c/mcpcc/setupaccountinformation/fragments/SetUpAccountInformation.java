/*
 * Drives the account-setup step of card registration: it builds a dynamic form from a server
 * response, checks whether a chosen user id is free, and submits the registration. setUI reads the
 * shared "responseObject" and shows, hides or configures the form widgets to match it. A user-id
 * check starts either when the user id field loses focus or on submit. Either the availability API
 * answers it, or the flow detours to a captcha screen whose result is read back in
 * setMenuVisibility. Flags shared across these callbacks, combineSubmitCall,
 * continueFlowOnFoucsOut and the static captcha fields, decide whether an availability answer goes
 * on into submitData. A successful registration either opens the success screen or is handed to
 * the login handler, which calls back onLoginSuccess or onLoginFail.
 */
package com.i2c.mcpcc.setupaccountinformation.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.login.callback.LoginSuccessCallback;
import com.i2c.mcpcc.login.model.SignInUserRequest;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mcpcc.registration.api.UserAvailabilityApi;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.MultiStateWidgetTypes;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.CaptchaModel;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.networking.service.RetrofitServiceManager;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.validation.InputWidgetValidator;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.PasswordWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Form fragment for the setup step; it also serves as the login-result callback and as the
 * data-fetch callback for the terms widget.
 */
public class SetUpAccountInformation extends DynamicFormFragment implements LoginSuccessCallback, DataFetcherCallback {

    /**
     * Request parameter key for the device model name sent with the registration call.
     */
    public static final String DEVICE_NAME = "deviceName";
    /**
     * Key used both for the user id in the container's shared data (read by the captcha screen
     * path) and as the request parameter name for availability checks.
     */
    private static final String USER_ID = "userBean.userId";
    /**
     * Cache key under which the current secret-question dropdown list is stored for the selector
     * widgets.
     */
    private static final String M_SECRET_QUESTION_MAP_KEY = "SecretQuestion";
    /**
     * Value of ShowSecretQuestionV2 that switches from the single question/answer pair to several
     * numbered pairs.
     */
    private static final String SHOW_SECRET_QUESTIONS = "2";
    /**
     * Widget tag of the first secret-question selector; pairs take consecutive tags from here,
     * question on the odd tag and answer on the following even one.
     */
    private static final int SECRET_QUES_PAIR_STARTING_IDENTIFIER = 15;
    /**
     * Task id shared by the captcha load call and the encrypted cache entry that holds the
     * remaining wrong tries.
     */
    private static final String TASK_ID = "m_UserAvailability";
    private static final String CARD_REFERENCE_NO = "cardReferenceNo";
    private static final String DEVICE_PLATFORM = "devicePlatform";
    private LabelWidget lblFullName;
    private BaseWidgetView lblInfo;
    private BaseWidgetView cntrFullName;
    private LinearLayout llCardsView;
    private SelectorInputWidget secretQuestionWidget;
    private DefaultInputWidget secretAnswerWidget;
    private HTMLWidget termsConditionWidget;
    private ToggleBtnWgt termsConditionToggleBtn;
    private DefaultInputWidget edEmail;
    private DefaultInputWidget edMobile;
    private DefaultInputWidget edUserId;
    private DefaultInputWidget edUserAsEmail;
    private DefaultInputWidget edNewPassword;
    private DefaultInputWidget edConfirmPassword;
    private PasswordWidget passwordStrengthMeter;
    /**
     * Static, so its value is kept across fragment instances; it decides whether
     * callForCheckAvailability opens the captcha screen instead of calling the API.
     */
    private static boolean checkUserAvailabilityWithCaptcha; //if user availability returns Show Captcha as Y
    private LinearLayout llNumberInfo;
    /**
     * Secret-question options still free to pick; rebuilt from the response map and then pruned of
     * every current selection.
     */
    private List<KeyValuePair> dataList;
    /**
     * Starts as an empty object so null checks pass before setUI replaces it with the shared
     * "responseObject".
     */
    ActivateRegisterUserCreationGenericResponse userCreationReqObj = new ActivateRegisterUserCreationGenericResponse();
    /**
     * Terms content keyed as "a-PDF", "a-HTML" or "b-URL"; onDataFetched looks these same keys up
     * from the terms widget's selection.
     */
    Map<String, Object> termDataArray;
    /**
     * True while a submit is waiting on an availability answer; an "A" result then goes on to
     * submitData, an "NA" result shows the not-available dialog.
     */
    boolean combineSubmitCall;
    /**
     * Set by validate when it shows an error on the user id field, so that regaining focus can
     * clear that error.
     */
    boolean isErrorShown;
    /**
     * Static copy of the container's "FromCaptchaScreen" value, refreshed each time the fragment
     * becomes visible.
     */
    private static String fromCaptcha = "N";
    /**
     * Static availability result, "A" or "NA", written by checkUserAvailability's success handler
     * and read there to choose between submit and dialog.
     */
    private static String userAvailable = "NC";
    /**
     * Starts at 0, becomes 1 on the first response that asks for a captcha, and then -1 once the
     * follow-up check has been started, so the automatic follow-up happens only once.
     */
    private int implicitCallToCheckUserAvailabilityWithCaptcha;
    /**
     * When false, the next focus loss on the user id field skips the availability check; submit
     * clears it so that tapping the button does not start a second check.
     */
    boolean continueFlowOnFoucsOut = true;
    /**
     * Tags "2" to "14" match the tags of the fixed widgets in the dynamic form; initView finds
     * each widget by these values.
     */
    private static final String TAG_USER_ID = "2";
    private static final String TAG_USER_ID_AS_EMAIL = "3";
    private static final String TAG_EMAIL = "4";
    private static final String TAG_NEW_PASSWORD = "5";
    private static final String TAG_PASSWORD_STRENGTH = "6";
    private static final String TAG_CONFIRM_PASSWORD = "7";
    private static final String TAG_SECRET_QUESTION = "8";
    private static final String TAG_SECRET_ANSWER = "9";
    private static final String TAG_TOGGLE = "10";
    private static final String TAG_TERMS_CONDITION = "11";
    private static final String TAG_SUBMIT_BUTTON = "12";
    private static final String TAG_CANCEL_BUTTON = "13";
    private static final String TAG_MOBILE_NUMBER = "14";

    /**
     * Method to initialise the view
     */
    private void initView() {
        // Fixed views come from contentView, while the form widgets below are looked up by tag in
        // dynamicFormLayout, which must already be filled.
        llCardsView = contentView.findViewById(R.id.cardBg);
        llNumberInfo = contentView.findViewById(R.id.llNumberInfo);
        cntrFullName = contentView.findViewById(R.id.cntrFullName);
        lblInfo = contentView.findViewById(R.id.lblInfo);
        BaseWidgetView lblFullNameContainer = contentView.findViewById(R.id.lblFullName);
        lblFullName = (LabelWidget) lblFullNameContainer.getWidgetView();

        BaseWidgetView submitButtonContainer = dynamicFormLayout.findViewWithTag(TAG_SUBMIT_BUTTON);
        ButtonWidget btnSubmit = (ButtonWidget) submitButtonContainer.getWidgetView();

        BaseWidgetView cancelButtonContainer = dynamicFormLayout.findViewWithTag(TAG_CANCEL_BUTTON);
        ButtonWidget cancelButton = (ButtonWidget) cancelButtonContainer.getWidgetView();

        BaseWidgetView newPwTxtContainer = dynamicFormLayout.findViewWithTag(TAG_NEW_PASSWORD);
        edNewPassword = (DefaultInputWidget) newPwTxtContainer.getWidgetView();

        BaseWidgetView confirmPwTxtContainer = dynamicFormLayout.findViewWithTag(TAG_CONFIRM_PASSWORD);
        edConfirmPassword = (DefaultInputWidget) confirmPwTxtContainer.getWidgetView();

        BaseWidgetView newPasswordStrengthContainer = dynamicFormLayout.findViewWithTag(TAG_PASSWORD_STRENGTH);
        passwordStrengthMeter = (PasswordWidget) newPasswordStrengthContainer.getWidgetView();

        BaseWidgetView secretQuestionContainer = dynamicFormLayout.findViewWithTag(TAG_SECRET_QUESTION);
        secretQuestionWidget = (SelectorInputWidget) secretQuestionContainer.getWidgetView();

        BaseWidgetView secretAnswerContainer = dynamicFormLayout.findViewWithTag(TAG_SECRET_ANSWER);
        secretAnswerWidget = (DefaultInputWidget) secretAnswerContainer.getWidgetView();

        BaseWidgetView termsConditionsContainer = dynamicFormLayout.findViewWithTag(TAG_TERMS_CONDITION);
        termsConditionWidget = (HTMLWidget) termsConditionsContainer.getWidgetView();

        BaseWidgetView toggleBtnContainer = dynamicFormLayout.findViewWithTag(TAG_TOGGLE);
        termsConditionToggleBtn = (ToggleBtnWgt) toggleBtnContainer.getWidgetView();

        BaseWidgetView emailTxtContainer = dynamicFormLayout.findViewWithTag(TAG_EMAIL);
        edEmail = (DefaultInputWidget) emailTxtContainer.getWidgetView();

        // The mobile number widget is optional in the form, so edMobile can stay null; later code
        // checks for that.
        if (dynamicFormLayout.findViewWithTag(TAG_MOBILE_NUMBER) != null) {
            BaseWidgetView mobileTxtContainer = dynamicFormLayout.findViewWithTag(TAG_MOBILE_NUMBER);
            edMobile = (DefaultInputWidget) mobileTxtContainer.getWidgetView();
        }

        BaseWidgetView userIdTxtContainer = dynamicFormLayout.findViewWithTag(TAG_USER_ID);
        edUserId = (DefaultInputWidget) userIdTxtContainer.getWidgetView();
        BaseWidgetView userIdAsEmailTxtContainer = dynamicFormLayout.findViewWithTag(TAG_USER_ID_AS_EMAIL);
        edUserAsEmail = (DefaultInputWidget) userIdAsEmailTxtContainer.getWidgetView();
        // The user id field gets the special-character watcher and is told to skip its role
        // handling; every other lookup here assumes the tagged widget exists.
        edUserId.getEdInputField().addTextChangedListener(textWatcher);
        edUserId.setSkipRole(true);

        // Linking the strength meter lets verifyPasswordFields and submitData score the new
        // password through passwordStrengthMeter.validate.
        if (passwordStrengthMeter != null) {
            edNewPassword.setPasswordWidget(passwordStrengthMeter);
        }
        btnSubmit.setTouchListener(mSubmitBtnTouchListener);
        cancelButton.setTouchListener(mCancelBtnTouchListener);

        // Accessibility text for the terms toggle comes from message 13117 in the app's message
        // store.
        termsConditionToggleBtn.setContentDescription(AppUtils.getMessage(getContext(), "13117"));
    }

    @Override
    protected String getVCID() {
        return vc_id;
    }

    /**
     * Check for special character and setting error message
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // After the widget's own watcher, which hides any shown error once per edit.
            if (s != null) {
                // Example: "ann.lee_1" passes and the error is hidden; "ann lee" contains a space,
                // so the error is shown.
                if (checkSpecialCharacter(s.toString())) {
                    edUserId.showError(AppUtils.getMessage(activity, "12269"));
                } else {
                    edUserId.hideError();
                }
            }
        }
    };

    /**
     * Check for special character and returning boolean value
     */
    private boolean checkSpecialCharacter(String stringToCheck) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9_.]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(stringToCheck);
        // Check if pattern matches
        return matcher.find();
    }

    /**
     * Method which removes selected values from drop down options for Secret Questions.
     */
    private void removeSelectedValues(KeyValuePair keyValue, SelectorInputWidget widget) {
        BaseWidgetView selectQuestionContainer;
        SelectorInputWidget selectQuestionsWidget;
        // The loop bound is noOfSecretQuestions * 2 + 15 with a step of 2, so only question tags
        // are visited and answer tags are skipped.
        for (int selectedQuestionIndex = SECRET_QUES_PAIR_STARTING_IDENTIFIER; selectedQuestionIndex < Integer.parseInt(userCreationReqObj.getNoOfSecretQuestions()) * 2 + SECRET_QUES_PAIR_STARTING_IDENTIFIER; selectedQuestionIndex += 2) {
            if (String.valueOf(selectedQuestionIndex).equals(widget.getWidgetId())) {
                dataList.remove(keyValue);
            } else {
                selectQuestionContainer = dynamicFormLayout.findViewWithTag(String.valueOf(selectedQuestionIndex));
                selectQuestionsWidget = (SelectorInputWidget) selectQuestionContainer.getWidgetView();
                dataList.remove(selectQuestionsWidget.getSelectedKeyValue());
            }
        }
    }

    /**
     * Method to perform action on selected key value for secret questions.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair keyValuePair, SelectorInputWidget abstractWidget) {
        super.onDataSelectorSelected(keyValuePair, abstractWidget);
        if (userCreationReqObj != null && SHOW_SECRET_QUESTIONS.equals(userCreationReqObj.getShowSecretQuestionV2())) {
            // Tags below 15, such as the single-pair question tag "8", are left alone here.
            if (Integer.parseInt(abstractWidget.getWidgetId()) >= SECRET_QUES_PAIR_STARTING_IDENTIFIER) {
                setSecretQuestionSelector();
                removeSelectedValues(keyValuePair, abstractWidget);
                AppManager.getCacheManager().addSelectorDataSets(M_SECRET_QUESTION_MAP_KEY, dataList);
            }
        }
    }

    /**
     * Method to show the secret question and answer pairs on the form. Sets all the secret question pairs to
     * visible; used when show secret question V2 value is 2.
     */
    private void showSecretQuestionAnswersPairs(String noOfSecretQuestions) {
        for (int selectedQuestionIndex = SECRET_QUES_PAIR_STARTING_IDENTIFIER; selectedQuestionIndex < Integer.parseInt(noOfSecretQuestions) * 2 + SECRET_QUES_PAIR_STARTING_IDENTIFIER; selectedQuestionIndex++) {
            BaseWidgetView selectQuestionContainer = dynamicFormLayout.findViewWithTag(String.valueOf(selectedQuestionIndex));
            showHideDynamicWidget(selectQuestionContainer.getWidgetView(), true);
        }
    }

    /**
     * Method to set selector data set for dropdown in Secrets question.
     */
    private void setSecretQuestionSelector() {
        if (userCreationReqObj.getSecretQuestionsMap() != null && userCreationReqObj.getSecretQuestionsMap().size() > 0) {
            dataList = new ArrayList<>();
            String key;
            String value;
            for (Map.Entry<String, String> entry : userCreationReqObj.getSecretQuestionsMap().entrySet()) {
                if (entry != null && !AppUtils.isNullOrEmpty(entry.getKey()) && !AppUtils.isNullOrEmpty(entry.getValue())) {
                    key = entry.getKey();
                    value = entry.getValue();
                    KeyValuePair keyValue = new KeyValuePair(key, value);
                    dataList.add(keyValue);
                }
            }
            AppManager.getCacheManager().addSelectorDataSets(M_SECRET_QUESTION_MAP_KEY, dataList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_setup_account_information, container, false);
        return contentView;
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_setup_account_information;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // If the shared "blocked" flag is "Y", the flow goes to UserCreationBlocked and none of
        // the form setup below runs.
        super.onActivityCreated(savedInstanceState);

        if ("Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("blocked"))) {
            moduleContainerCallback.jumpTo(UserCreationBlocked.class.getSimpleName());
        } else {
            // The order matters: initView needs the form widgets, setUI reads the fields initView
            // filled, and callLoadCaptcha fills the wrong-tries cache that the user id focus
            // listener reads.
            setManualDataFL(R.id.llDynamicView);
            initView();
            setUI();
            callLoadCaptcha();
            // Starting input type "P" hides the email field and the card view and shows the name
            // and info labels instead; any other type shows the card.
            if ("P".equalsIgnoreCase(AppManager.getCacheManager().getPreloginInfoResponse().getStartingInputTypeOnActivation())) {
                showHideDynamicWidget(edEmail, false);
                llCardsView.setVisibility(View.GONE);
                cntrFullName.setVisibility(View.VISIBLE);
                lblInfo.setVisibility(View.VISIBLE);
            } else {
                llCardsView.setVisibility(View.VISIBLE);
                cntrFullName.setVisibility(View.GONE);
                lblInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate runs, and getVCID returns this value.
        vc_id = SetUpAccountInformation.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Method to handle the response from User Creation api.
     */
    private void setUI() {
        if (moduleContainerCallback != null && moduleContainerCallback.getSharedObjData("responseObject") != null) {
            userCreationReqObj = (ActivateRegisterUserCreationGenericResponse) moduleContainerCallback.getSharedObjData("responseObject");
            // The selector list is built for any ShowSecretQuestionV2 value other than empty, "N"
            // or "0", so both the single-pair and the multi-pair modes get options.
            if ((!AppUtils.isNullOrEmpty(userCreationReqObj.getShowSecretQuestionV2())) && (!"N".equalsIgnoreCase(userCreationReqObj.getShowSecretQuestionV2())) && (!"0".equalsIgnoreCase(userCreationReqObj.getShowSecretQuestionV2()))) {
                setSecretQuestionSelector();
            }
            displayCardView();
            // Server limits override the form's own properties; each change is followed by
            // reApplyProperties so the widget takes it up.
            if (!AppUtils.isNullOrEmpty(userCreationReqObj.getPwdFldAllwdCharac())) {
                edNewPassword.putPropertyValue(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId(), userCreationReqObj.getPwdFldAllwdCharac());
                edNewPassword.reApplyProperties();
                edConfirmPassword.putPropertyValue(PropertyId.ALLOWED_CHARACTER_SET.getPropertyId(), userCreationReqObj.getPwdFldAllwdCharac());
                edConfirmPassword.reApplyProperties();
            }

            if (!AppUtils.isNullOrEmpty(userCreationReqObj.getPasswordMaxLength())) {
                edNewPassword.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), userCreationReqObj.getPasswordMaxLength());
                edNewPassword.reApplyProperties();
                edConfirmPassword.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), userCreationReqObj.getPasswordMaxLength());
                edConfirmPassword.reApplyProperties();
            }
            if (!AppUtils.isNullOrEmpty(userCreationReqObj.getUserIdMaxLength())) {
                edUserId.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), userCreationReqObj.getUserIdMaxLength());
                edUserId.reApplyProperties();
            }
            // termDataArray must be built before initData hands it to the terms widget.
            setWebViewData();
            termsConditionWidget.initData(termDataArray, this);
            showHideFields();

            if (userCreationReqObj != null) {
                if (!AppUtils.isNullOrEmpty(userCreationReqObj.getUsrAvlblAlwd()) && "Y".equalsIgnoreCase(userCreationReqObj.getUsrAvlblAlwd())) {
                    // The availability check runs on focus loss only when the response allows it
                    // (UsrAvlblAlwd "Y").
                    edUserId.getEdInputField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // On gaining focus, an error left by validate is cleared only if the
                            // text has no special characters, so the watcher's error stays up. The
                            // flag is reset so the next focus loss checks again.
                            if (hasFocus) {
                                hideKeyborad();
                                if (isErrorShown) {
                                    isErrorShown = false;
                                    if (!checkSpecialCharacter(edUserId.getEdInputField().getText().toString())) {
                                        edUserId.hideError();
                                    }
                                }
                                continueFlowOnFoucsOut = true;
                                return;
                            }
                            if (continueFlowOnFoucsOut) {
                                final String strUserId = edUserId.getEdInputField().getText().toString();
                                DefaultInputWidget edUserId = SetUpAccountInformation.this.edUserId;
                                if (!AppUtils.isNullOrEmpty(strUserId)) {
                                    if (validate(edUserId,strUserId)) {
                                        // The TASK_ID entry holds the wrong tries left from
                                        // callLoadCaptcha; a value of 0 forces the captcha path
                                        // for this check.
                                        if (CacheManager.getInstance().getEncryptData(TASK_ID) != null && Integer.parseInt(CacheManager.getInstance().getEncryptData(TASK_ID)) == 0) {
                                            checkUserAvailabilityWithCaptcha = true;
                                        }
                                        callForCheckAvailability(strUserId);
                                    } else {
                                        // After a failed validation the field stays focusable in
                                        // touch mode so the user can go back and correct it.
                                        edUserId.getEdInputField().setFocusableInTouchMode(true);
                                    }
                                }
                            } else {
                                continueFlowOnFoucsOut = true;
                            }
                        }

                    });
                }
                String firstName = "";
                String lastName = "";

                if (!AppUtils.isNullOrEmpty(userCreationReqObj.getFirstName())) {
                    // The first name carries a trailing space: "Ann" and "Lee" give "Ann Lee",
                    // while a last name alone gives "Lee" and neither hides the name row.
                    firstName = userCreationReqObj.getFirstName() + " ";
                }
                if (!AppUtils.isNullOrEmpty(userCreationReqObj.getLastName())) {
                    lastName = userCreationReqObj.getLastName();
                }

                if (AppUtils.isNullOrEmpty(firstName) && AppUtils.isNullOrEmpty(lastName)) {
                    cntrFullName.setVisibility(View.GONE);
                } else {
                    cntrFullName.setVisibility(View.VISIBLE);
                    lblFullName.setText(firstName + lastName);
                }
            }
        }
        // Runs whether or not a response object was present.
        llNumberInfo.setVisibility(View.GONE);
    }

    /**
     * Validates password strength and the confirmation password, showing an error on failure.
     */
    private boolean verifyPasswordFields() {
        boolean value = true;
        if (passwordStrengthMeter.validate(edNewPassword.getText()) != PasswordWidget.MAX_STRENGTH) {
            edNewPassword.showError(AppUtils.getMessage(getActivity(), "10064"));
            value = false;
        } else if (!edConfirmPassword.getText().equals(edNewPassword.getText())) {
            edConfirmPassword.showError(AppUtils.getMessage(activity, "10123"));
            value = false;
        }
        return value;
    }

    /**
     * Replays the layout animation of the scroll view found by the base library's id.
     */
    public void animateView() {
        ScrollView scrollView = contentView.findViewById(com.i2c.mobile.R.id.scrollView);
        scrollView.scheduleLayoutAnimation();
    }

    /**
     * Method to display card view
     */
    private void displayCardView() {
        if ((!AppUtils.isNullOrEmpty(userCreationReqObj.getMaskedCardNo())) && (!AppUtils.isNullOrEmpty(userCreationReqObj.getCardProgramName()))) {
            // ConcurrentHashMap does not accept null values, which is why every field is replaced
            // with "" when it is missing.
            Map<String, String> cardMap = new ConcurrentHashMap<>();
            cardMap.put("card.fullMaskedCardNo", (AppUtils.isNullOrEmpty(userCreationReqObj.getMaskedCardNo()) ? "" : userCreationReqObj.getMaskedCardNo()));
            cardMap.put("card.statusAbrv", (AppUtils.isNullOrEmpty(userCreationReqObj.getCardStatusDesc()) ? "" : userCreationReqObj.getCardStatusDesc()));
            cardMap.put("card.status", (AppUtils.isNullOrEmpty(userCreationReqObj.getCardStatus()) ? "" : userCreationReqObj.getCardStatus()));
            cardMap.put("card.cardPrgId", (AppUtils.isNullOrEmpty(userCreationReqObj.getCardProgramName()) ? "" : userCreationReqObj.getCardProgramName()));

            CardVCUtil.populateCardViewFromMap(llCardsView, R.layout.pre_active_card_view, cardMap, this, "PreActiveCardView");
        }
    }

    /**
     * Method to set web view data for terms and condition accepted widget.
     */
    private void setWebViewData() {
        termDataArray = new HashMap<>();
        if (userCreationReqObj.getCreateUserTermsAndCondtions() != null) {
            if ((!AppUtils.isNullOrEmpty(userCreationReqObj.getFileExtType())) && "PDF".equalsIgnoreCase(userCreationReqObj.getFileExtType())) {
                termDataArray.put("a-PDF", userCreationReqObj.getCreateUserTermsAndCondtions());
            }
            if ((!AppUtils.isNullOrEmpty(userCreationReqObj.getFileExtType())) && "HTML".equalsIgnoreCase(userCreationReqObj.getFileExtType())) {
                if (userCreationReqObj.getCreateUserTermsAndCondtions() != null) {
                    String htmlView = new String(userCreationReqObj.getCreateUserTermsAndCondtions(), StandardCharsets.UTF_8);
                    if (!AppUtils.isNullOrEmpty(htmlView)) {
                        termDataArray.put("a-HTML", htmlView);
                    }
                }
            }
        }
        if (!AppUtils.isNullOrEmpty(userCreationReqObj.getPrivacyUrl())) {
            termDataArray.put("b-URL", userCreationReqObj.getPrivacyUrl());
        }
    }

    /**
     * Method to show or hide a dynamic widget and set its visible and mandatory properties accordingly.
     */
    private void showHideDynamicWidget(AbstractWidget widgetView, boolean visibility) {
        if (visibility) {
            widgetView.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
            widgetView.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "1");
            widgetView.setVisibility(View.VISIBLE);
        } else {
            widgetView.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
            widgetView.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "0");
            widgetView.setVisibility(View.GONE);
        }
    }


    /**
     * Method to show and hide the view based on the attributes in API response.
     */
    public void showHideFields() {
        Map exposeObjectWidgetObject = CacheManager.getInstance().getWidgetData();
        // A widget-data flag; when "Y", an email or mobile number that the server already holds is
        // made read-only.
        String stopEmailMblUpdate = (String) exposeObjectWidgetObject.get("stopEmailMblUpdteOnUsrCrtn");
        // The single question/answer pair (tags 8 and 9) is hidden for empty, "N", "0" and
        // multi-pair mode "2"; any other value such as "1" keeps it.
        if ((AppUtils.isNullOrEmpty(userCreationReqObj.getShowSecretQuestionV2())) ||
                ("N".equalsIgnoreCase(userCreationReqObj.getShowSecretQuestionV2())) ||
                ("0".equalsIgnoreCase(userCreationReqObj.getShowSecretQuestionV2())) ||
                (SHOW_SECRET_QUESTIONS.equals(userCreationReqObj.getShowSecretQuestionV2()))) {
            showHideDynamicWidget(secretQuestionWidget, false);
            showHideDynamicWidget(secretAnswerWidget, false);
        }
        if (!AppUtils.isNullOrEmpty(userCreationReqObj.getShowSecretQuestionV2()) && SHOW_SECRET_QUESTIONS.equals(userCreationReqObj.getShowSecretQuestionV2())) {
            showSecretQuestionAnswersPairs(userCreationReqObj.getNoOfSecretQuestions());
        }

        if ((AppUtils.isNullOrEmpty(userCreationReqObj.getShowTermAndConditions())) || ("N".equalsIgnoreCase(userCreationReqObj.getShowTermAndConditions()))) {
            showHideDynamicWidget(termsConditionToggleBtn, false);
            showHideDynamicWidget(termsConditionWidget, false);
        } else {
            // When terms are shown but there is no privacy URL, the widget text is replaced with
            // message 10839.
            if (AppUtils.isNullOrEmpty(userCreationReqObj.getPrivacyUrl())) {
                termsConditionWidget.setHTML(AppUtils.getMessage(activity, "10839"));
            }
        }

        // In user-id-as-email mode both the email field and the user id field are hidden, so the
        // user-as-email field holds the login id. The field gets the email regex when there is no
        // email yet, or is prefilled and left editable when there is one.
        if (!(AppUtils.isNullOrEmpty(userCreationReqObj.getUserIdAsEmail())) && ("Y".equalsIgnoreCase(userCreationReqObj.getUserIdAsEmail()))) {
            if (AppUtils.isNullOrEmpty(userCreationReqObj.getEmail())) {
                showHideDynamicWidget(edEmail, false);
                showHideDynamicWidget(edUserId, false);
                if (edUserAsEmail != null && SessionCache.getInstance().getPreloginInfoResponse() != null && (!AppUtils.isNullOrEmpty(SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()))) {
                    edUserAsEmail.putPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId(), (SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()));
                    edUserAsEmail.reApplyProperties();
                }
            } else {
                showHideDynamicWidget(edEmail, false);
                showHideDynamicWidget(edUserId, false);
                edUserAsEmail.putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "0");
                edUserAsEmail.setText(userCreationReqObj.getEmail());
                edUserAsEmail.reApplyProperties();
            }
        } else {
            if (AppUtils.isNullOrEmpty(userCreationReqObj.getEmail())) {
                showHideDynamicWidget(edUserAsEmail, false);
                // Without an email the user id field gets a minimum length of 4, and the email
                // field becomes optional but must still match the prelogin email regex.
                edUserId.putPropertyValue(PropertyId.MIN_LENGTH.getPropertyId(), "4");
                edUserId.reApplyProperties();
                if (edEmail != null && SessionCache.getInstance().getPreloginInfoResponse() != null && (!AppUtils.isNullOrEmpty(SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()))) {
                      edEmail.putPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId(), (SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()));
                    edEmail.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                    edEmail.reApplyProperties();
                }
            } else {
                // An existing email is editable only when AlwEmailChg is exactly "Y"; the
                // stopEmailMblUpdte flag below can still force it back to read-only.
                if ((!AppUtils.isNullOrEmpty(userCreationReqObj.getAlwEmailChg())) && userCreationReqObj.getAlwEmailChg().equals("Y")) {
                    edEmail.putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "0");
                } else {
                    edEmail.putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
                }

                edEmail.setText(userCreationReqObj.getEmail());
                if ((SessionCache.getInstance().getPreloginInfoResponse() != null) && (!AppUtils.isNullOrEmpty(SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()))) {
                    edEmail.putPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId(), (SessionCache.getInstance().getPreloginInfoResponse().getEmailRegex()));
                }
                if ((!AppUtils.isNullOrEmpty(stopEmailMblUpdate)) && "Y".equalsIgnoreCase(stopEmailMblUpdate) && (!AppUtils.isNullOrEmpty(userCreationReqObj.getEmail()))) {
                    edEmail.putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
                }
                edEmail.reApplyProperties();
                showHideDynamicWidget(edUserAsEmail, false);
            }
        }

        if (edMobile != null) {
            if (userCreationReqObj != null) {
                if (userCreationReqObj.getVerificationList() != null) {
                    // The first verification entry whose alias matches the mobile widget's
                    // placeholder sets the mobile length limits.
                    for (ProcOptFieldList procOptFieldList : userCreationReqObj.getVerificationList()) {
                        if (procOptFieldList.getProcFieldAlias().equalsIgnoreCase(edMobile.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId()))) {
                            edMobile.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), procOptFieldList.getFieldMaxLength());
                            edMobile.putPropertyValue(PropertyId.MIN_LENGTH.getPropertyId(), procOptFieldList.getFieldMinLength());
                            break;
                        }
                    }
                }

                // ShwMblNoOnScreen "M" shows the field as mandatory, "V" shows it as optional, and
                // anything else hides it.
                if ("M".equalsIgnoreCase(userCreationReqObj.getShwMblNoOnScreen())) {
                    edMobile.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                    edMobile.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "1");
                } else if ("V".equalsIgnoreCase(userCreationReqObj.getShwMblNoOnScreen())) {
                    edMobile.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                    edMobile.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                } else
                    edMobile.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");

                if ((!AppUtils.isNullOrEmpty(stopEmailMblUpdate)) && "Y".equalsIgnoreCase(stopEmailMblUpdate) && (!AppUtils.isNullOrEmpty(userCreationReqObj.getMobileNo()))) {
                    edMobile.putPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
                }
                edMobile.applyProperties();
                if (!AppUtils.isNullOrEmpty(userCreationReqObj.getMobileNo())) {
                    edMobile.setText(userCreationReqObj.getMobileNo());
                }

                // The user id prefill and the enable/disable handling sit inside the edMobile
                // check, so they run only when the mobile widget is on the form.
                if ("P".equalsIgnoreCase(AppManager.getCacheManager().getPreloginInfoResponse().getStartingInputTypeOnActivation())) {
                    if (!AppUtils.isNullOrEmpty(userCreationReqObj.getUserId())) {
                        edUserId.setText(userCreationReqObj.getUserId());
                    }
                    if ("Y".equalsIgnoreCase(userCreationReqObj.getDisableUserId())) {
                        edUserId.getEdInputField().setEnabled(false);
                        edUserId.getEdInputField().setFocusable(false);
                    } else {
                        edUserId.getEdInputField().setEnabled(true);
                        edUserId.getEdInputField().setFocusable(true);
                    }
                }
            }
        }
        // Runs after all the property changes above so that the mandatory set reflects the final
        // visibility.
        initMandatoryWidgets();
    }

    /**
     * Validates the given value against the widget's mandatory, length and regex properties and
     * shows or hides the error on the user id field.
     */
    public boolean validate(AbstractInputWidget widget, String text) {
        boolean isMandatory = widget.isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())
                && widget.getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()).equalsIgnoreCase("1");
        String textFormat = widget.isPropertyConfigured(PropertyId.TEXT_FORMAT.getPropertyId())
                ? widget.getPropertyValue(PropertyId.TEXT_FORMAT.getPropertyId()) : "";
        if (widget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                && "0".equals(widget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
            return true;
        }
        String minLength = widget.isPropertyConfigured(PropertyId.MIN_LENGTH.getPropertyId())
                ? widget.getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId()) : "";
        String maxLength = widget.isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId())
                ? widget.getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId()) : "";
        String regex = widget.isPropertyConfigured(PropertyId.REGEX_ANDROID.getPropertyId())
                ? widget.getPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId()) : "";
        String errorMessage = null;
        if (!AppUtils.isNullOrEmpty(textFormat) && widget.isPropertyConfigured(PropertyId.MASKING_ENABLED.getPropertyId())
                && "1".equals(widget.getPropertyValue(PropertyId.MASKING_ENABLED.getPropertyId()))) {
            // Masked input is unmasked with the configured text format before the length and regex
            // checks.
            text = AppUtils.unmaskText(text, null, textFormat);
        }
        boolean isValid = true;
        if (isMandatory && AppUtils.isNullOrEmpty(text)) {
            if (widget.isPropertyConfigured(PropertyId.EMPTY_MSG_ID.getPropertyId())) {
                errorMessage = widget.getPropertyValue(PropertyId.EMPTY_MSG_ID.getPropertyId());
            }
            isValid = false;
        }
        // The empty-field message wins over the length message, because ERROR_MSG is taken only
        // when no message is set yet. Example: with min length 4, "ab" fails here and shows
        // ERROR_MSG.
        if (!InputWidgetValidator.isValidLength(minLength, maxLength, text)) {
            if (widget.isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId()) && errorMessage == null) {
                errorMessage = widget.getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
            }
            isValid = false;
        }
        // A regex failure always overwrites any earlier message with message 12269.
        if (!InputWidgetValidator.isValidRegex(regex, text)) {
            errorMessage = AppUtils.getMessage(activity, "12269");
            isValid = false;
        }
        String message = widget.replacePlaceHolder(errorMessage);
        if (isValid) {
            isErrorShown = false;
            edUserId.hideError();
        } else {
            isErrorShown = true;
            edUserId.showErrorTemp(message);
        }
        return isValid;
    }

    /**
     * Submit button listener
     */
    private final IWidgetTouchListener mSubmitBtnTouchListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            if (userCreationReqObj != null && !AppUtils.isNullOrEmpty(userCreationReqObj.getUsrAvlblAlwd()) && "Y".equalsIgnoreCase(userCreationReqObj.getUsrAvlblAlwd())) {
                // Cleared first so the focus loss caused by the tap does not start a second check.
                continueFlowOnFoucsOut = false;
                // A null parameter map stops the submit here, before any password checks or
                // network calls.
                if (getParametersValues() != null) {
                    if (!verifyPasswordFields()) {
                        return;
                    }
                    final String strUserId = edUserId.getEdInputField().getText().toString();
                    if (!AppUtils.isNullOrEmpty(strUserId)) {
                        combineSubmitCall = true;
                        callForCheckAvailability(strUserId);
                    }
                }
            } else {
                submitData();
            }
        }
    };

    /**
     * Method to check user availability with and without captcha.
     */
    private void callForCheckAvailability(final String userId) {
        // states: 4 = new user, 0 = available, 1 = existing user
        if (edUserId.getMultiStatesWidget().getCurrentState() == MultiStateWidgetTypes.SPECIAL_STATE.getValue()) {
            // The check goes to the captcha screen instead: "UserAvailability" is preset to "NA"
            // and the user id and card reference are stored for it. The jump happens after 300 ms,
            // behind a progress dialog.
            if (checkUserAvailabilityWithCaptcha) {
                showProgressDialog();
                moduleContainerCallback.addData("UserAvailability", "NA");
                moduleContainerCallback.addData(USER_ID, userId);
                if (userCreationReqObj != null && !AppUtils.isNullOrEmpty(userCreationReqObj.getCardReferenceNo())) {
                    moduleContainerCallback.addData(CARD_REFERENCE_NO, userCreationReqObj.getCardReferenceNo());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        hideKeyborad();
                       moduleContainerCallback.jumpTo(SetupAccountCaptcha.class.getSimpleName());
                    }
                }, 300);
            } else {
                checkUserAvailability(userId);
            }
        } else if (edUserId.getMultiStatesWidget().getCurrentState() == MultiStateWidgetTypes.OFF_STATE.getValue() && combineSubmitCall) {
            submitData();
        } else if (MultiStateWidgetTypes.ON_STATE.getValue() == edUserId.getMultiStatesWidget().getCurrentState() && combineSubmitCall) {
            showUserNotAvailableDialog(userId);
        } else {
            // Any other state ends the pending submit, so a later availability answer will not
            // submit on its own.
            combineSubmitCall = false;
        }
    }

    /**
     * Cancel button listener
     */
    private final IWidgetTouchListener mCancelBtnTouchListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            clearBackStackInclusive(null);
        }
    };

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
            if (visible) {
                continueFlowOnFoucsOut = true;
                moduleContainerCallback.updateParentNavigation(getContext(), SetUpAccountInformation.class.getSimpleName());
                moduleContainerCallback.updateBackGroundImage(true);
                if (userCreationReqObj != null && !AppUtils.isNullOrEmpty(userCreationReqObj.getUsrAvlblAlwd()) && "Y".equalsIgnoreCase(userCreationReqObj.getUsrAvlblAlwd())) {
                    fromCaptcha = moduleContainerCallback.getData("FromCaptchaScreen");
                    // This local userAvailable hides the static field, so the "A" and "NA" values
                    // set below only steer the submit-or-dialog choice within this call.
                    String userAvailable = moduleContainerCallback.getData("UserAvailability");
                    // Coming back with "Y": with no availability result focus moves to email. "Y"
                    // marks the id available and "N" not available, and a pending submit then goes
                    // on or shows the not-available dialog.
                    if ("Y".equalsIgnoreCase(fromCaptcha)) {
                        if (AppUtils.isNullOrEmpty(userAvailable)) {
                            edEmail.getEdInputField().requestFocus();
                        } else {
                            if (userAvailable.equalsIgnoreCase("Y")) {
                                edUserId.changeStates(false);
                                userAvailable = "A";
                            } else if (userAvailable.equalsIgnoreCase("N")) {
                                edUserId.changeStates(true);
                                userAvailable = "NA";
                            }
                            edUserId.getEdInputField().setCompoundDrawablePadding(0);
                            edUserId.getEdInputField().setCompoundDrawables(null, null, null, null);
                            if (combineSubmitCall && "A".equals(userAvailable)) {
                                submitData();
                            } else if (combineSubmitCall && "NA".equals(userAvailable)) {
                                if (!AppUtils.isNullOrEmpty(edUserId.getText())) {
                                    showUserNotAvailableDialog(edUserId.getText());
                                }
                            }
                        }
                    } else if ("NA".equalsIgnoreCase(fromCaptcha)) {
                        if (edEmail.getVisibility() == View.VISIBLE) {
                            if (AppUtils.isNullOrEmpty(edEmail.getText())) {
                                edEmail.setText("");
                            } else {
                                String text = edEmail.getText();
                                edEmail.setText(text);
                                edEmail.setSelection(text.length());
                            }
                            edEmail.getEdInputField().requestFocus();
                        } else if (edUserAsEmail.getVisibility() == View.VISIBLE) {
                            if (AppUtils.isNullOrEmpty(edUserAsEmail.getText())) {
                                edUserAsEmail.setText("");
                            } else {
                                String text = edUserAsEmail.getText();
                                edUserAsEmail.setText(text);
                                edUserAsEmail.setSelection(text.length());
                            }
                            edUserAsEmail.getEdInputField().requestFocus();
                        }
                    }
                }
            } else {
                moduleContainerCallback.updateBackGroundImage(false);
            }
    }

    /**
     * Callback for a failed login; navigates back.
     */
    public void onLoginFail(ResponseCodes retrofitError) {
        // Navigates back only while the fragment still has an activity.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onLoginSuccess(final SignInUserRequest request) {
        clearBackStackInclusive(null);
    }

    /**
     * Method to show error if user is not available for user id typed.
     */
    private void showUserNotAvailableDialog(final String userId) {
        continueFlowOnFoucsOut= true;
        combineSubmitCall = false;
        PlaceholderValues.placeholders.put("$username$", userId);
        GenericErrorDialog errorDialog = new GenericErrorDialog(activity, Methods.replacePlaceHolder(AppUtils.getMessage(activity, "11583"), "$username$"));
        errorDialog.setCancelable(false);
        if (null != errorDialog.getWindow()) {
            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activity != null && !activity.isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * Method to call user availability API
     */
    private void checkUserAvailability(final String userId) {
        UserAvailabilityApi api = AppManager.getServiceManager().getService(UserAvailabilityApi.class);
        Map<String, String> parametersValues = new ConcurrentHashMap<>();
        if (!AppUtils.isNullOrEmpty(userId)) {
            parametersValues.put(USER_ID, userId);

            if (AppManager.getCacheManager() != null && !AppUtils.isNullOrEmpty(AppManager.getCacheManager().getActivatedCardNumber())) {
                parametersValues.put("cardNo", AppManager.getCacheManager().getActivatedCardNumber());
            }
            if (userCreationReqObj != null && !AppUtils.isNullOrEmpty(userCreationReqObj.getCardReferenceNo())) {
                parametersValues.put(CARD_REFERENCE_NO, userCreationReqObj.getCardReferenceNo());
            }
            Call<ServerResponse<UserAvailability>> apiCall = api.checkUserAvailability(parametersValues);
            showProgressDialog();
            apiCall.enqueue(new RetrofitCallback<ServerResponse<UserAvailability>>(activity) {
                @Override
                protected void onError(ResponseCodes retrofitError) {
                    // On failure the pending submit is dropped, and focus loss may start a new
                    // check.
                    super.onError(retrofitError);
                    hideProgressDialog();
                    continueFlowOnFoucsOut= true;
                    combineSubmitCall = false;
                }

                @Override
                protected void onSuccess(ServerResponse<UserAvailability> userAvailability) {
                    hideProgressDialog();
                    continueFlowOnFoucsOut= true;
                    if (userAvailability != null && userAvailability.getResponsePayload() != null) {
                        boolean callcheckAvailabilityAgain = false;
                        UserAvailability availability = userAvailability.getResponsePayload();
                        if (availability.isUserAvailable()) {
                            edUserId.changeStates(false);
                            SetUpAccountInformation.userAvailable = "A";
                        } else if (!availability.isUserAvailable()) {
                            edUserId.changeStates(true);
                            SetUpAccountInformation.userAvailable = "NA";
                        }
                        edUserId.getEdInputField().setCompoundDrawablePadding(0);
                        edUserId.getEdInputField().setCompoundDrawables(null, null, null, null);
                        // The first "Y" for ShowCaptcha resets the encrypt counter, turns on the
                        // captcha path and sets implicitCall… to 1. A pending submit also stops
                        // the next focus loss from checking on its own.
                        if (!AppUtils.isNullOrEmpty(availability.getShowCaptcha())) {
                            if ("Y".equalsIgnoreCase(availability.getShowCaptcha())) {
                                Methods.resetEncryptCounter(TASK_ID);
                                checkUserAvailabilityWithCaptcha = true;
                                if (implicitCallToCheckUserAvailabilityWithCaptcha == 0) {
                                    implicitCallToCheckUserAvailabilityWithCaptcha = 1;
                                    if(combineSubmitCall) {
                                        continueFlowOnFoucsOut= false;
                                    }
                                }
                             } else if ("N".equalsIgnoreCase(availability.getShowCaptcha())) {
                                checkUserAvailabilityWithCaptcha = false;
                            }
                        }
                        // The one automatic follow-up: the counter goes to -1 and the field is put
                        // back into the special state. Then callForCheckAvailability runs again,
                        // and with the captcha flag on it opens the captcha screen.
                        if (implicitCallToCheckUserAvailabilityWithCaptcha == 1) {
                            implicitCallToCheckUserAvailabilityWithCaptcha = -1;
                            edUserId.getMultiStatesWidget().specialState();
                            callForCheckAvailability(userId);
                        }
                        else {
                            // "NA" with a pending submit shows the dialog.
                            // callcheckAvailabilityAgain then stops the "A" branch, and "A" with a
                            // pending submit registers.
                            if (combineSubmitCall && "NA".equals(userAvailable) && implicitCallToCheckUserAvailabilityWithCaptcha != 1) {
                                showUserNotAvailableDialog(userId);
                                callcheckAvailabilityAgain = true;
                            }
                            if (!callcheckAvailabilityAgain && combineSubmitCall && "A".equals(userAvailable)) {
                                submitData();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Method to call load captcha task
     */
    private void callLoadCaptcha() {
        MiscListService service = RetrofitServiceManager.getInstance().getService(MiscListService.class);
        service.loadCaptcha(TASK_ID).enqueue(new RetrofitCallback<ServerResponse<CaptchaModel>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<CaptchaModel> serverResponse) {
                if (serverResponse.getResponsePayload() != null) {
                    CacheManager.getInstance().addEncryptData(TASK_ID, String.valueOf(serverResponse.getResponsePayload().getWrongTriesLeft()));
                }
            }

            @Override
            public void showFailureError(ResponseCodes retrofitError) {
            }
        });
    }


    /**
     * Method to handle terms and conditions widget action
     */
    @Override
    public void onDataFetched(final List<KeyValuePair> keyValuePairList) {
        DashboardMenuItem menuItem = new DashboardMenuItem();
        menuItem.setWebViewTaskId("m_WebUrl");
        ModuleContainer moduleContainer = (ModuleContainer) AppUtils.createFragmentFor(activity, menuItem);

        if (moduleContainer != null) {
            String termType = keyValuePairList.get(0).getValue();
            String title = keyValuePairList.get(1).getValue();
            if (Methods.isValidUrl(termType)) {
                menuItem.setMenuUrl(termType);
            } else {
                Object data = termDataArray.get(termType);
                // HTML content is passed as text, and a URL becomes the menu URL. If the terms
                // widget's OPEN_EXTERNAL_BROWSER is "Y", the URL opens in an external browser and
                // no fragment is added.
                if (termType.contains("HTML") && data instanceof String) {
                    moduleContainer.addData("HTML", (String) data);
                }
                if (termType.contains("URL") && (data instanceof String)) {
                    menuItem.setMenuUrl((String)data);
                    if("Y".equalsIgnoreCase(termsConditionWidget.getPropertyValue(PropertyId.OPEN_EXTERNAL_BROWSER.getPropertyId()))){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getMenuUrl()));
                        activity.startActivity(browserIntent);
                        return;
                    }
                }
                // For PDF the raw terms bytes are wrapped in a TermsAndConditionsResponse, and
                // only when the key exists in termDataArray.
                if (termType.contains("PDF")) {
                    if (termDataArray.containsKey(termType)) {
                        TermsAndConditionsResponse termsAndConditionsResponse = new TermsAndConditionsResponse();
                        if (userCreationReqObj.getCreateUserTermsAndCondtions() != null) {
                            termsAndConditionsResponse.setFileBytesDataMbl(userCreationReqObj.getCreateUserTermsAndCondtions());
                        }
                        moduleContainer.addSharedDataObj("PDF", termsAndConditionsResponse);
                    }
                }
            }
            moduleContainer.addData("TITLE", title);
            addFragmentOnTop(moduleContainer);
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Drops any pending submit so a later availability answer does not register after the user
        // leaves.
        combineSubmitCall = false;
        onBackPressed();
        return true;
    }

    /**
     * Method to submit data to server.
     */
    private void submitData() {
        // Resets both flags before the request, so focus loss may check again and no availability
        // answer re-enters this method.
        continueFlowOnFoucsOut= true;
        combineSubmitCall = false;
        UserAvailabilityApi apiCall = AppManager.getServiceManager().getService(UserAvailabilityApi.class);
        Map<String, String> parametersValues = getParametersValues();
        if (parametersValues != null && !parametersValues.isEmpty()) {
            if (passwordStrengthMeter.validate(edNewPassword.getText()) != PasswordWidget.MAX_STRENGTH) {
                edNewPassword.showError(AppUtils.getMessage(getActivity(), "10064"));
                return;
            }
            if (!edConfirmPassword.getText().equals(edNewPassword.getText())) {
                edConfirmPassword.showError(AppUtils.getMessage(activity, "10123"));
                return;
            }
            if (AppManager.getCacheManager() != null && !AppUtils.isNullOrEmpty(AppManager.getCacheManager().getActivatedCardNumber())) {
                parametersValues.put("cardNo", AppManager.getCacheManager().getActivatedCardNumber());
            }
            if (!AppUtils.isNullOrEmpty(userCreationReqObj.getCardReferenceNo())) {
                parametersValues.put(CARD_REFERENCE_NO, userCreationReqObj.getCardReferenceNo());
            }
            parametersValues.put(DEVICE_PLATFORM, "android");
            parametersValues.put(DEVICE_NAME, Build.MODEL);
            Call<ServerResponse<CreditLoginResponse>> userResponse = apiCall.userRegistration(parametersValues);
            showProgressDialog();
            userResponse.enqueue(new RetrofitCallback<ServerResponse<CreditLoginResponse>>(activity) {
                @Override
                protected void onError(ResponseCodes retrofitError) {
                    super.onError(retrofitError);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<CreditLoginResponse> response) {
                    hideProgressDialog();
                    // A null payload means there is no login data: the intro-screen skip
                    // preference is saved and the success screen opens.
                    if (response.getResponsePayload() == null) {
                        Methods.encryptAndSavePreference(getContext(), "skipLoginIntroScreen", "Y");
                        moduleContainerCallback.jumpTo(SetUpAccountInformationSuccess.class.getSimpleName());
                    } else {
                        // Otherwise the response is passed to the login handler with auth mode "P"
                        // and this fragment as the callback, which ends in onLoginSuccess or
                        // onLoginFail.
                        SignInUserRequest signInUserRequest = new SignInUserRequest();
                        signInUserRequest.setLoginAuthMode("P");
                        signInUserRequest.setFromLoginOrBiometricRegistration(101);
                        MCPMethods.handleLoginResponse(response, signInUserRequest, SetUpAccountInformation.this, SetUpAccountInformation.this, moduleContainerCallback);
                    }
                }
            });
        }
    }

}
