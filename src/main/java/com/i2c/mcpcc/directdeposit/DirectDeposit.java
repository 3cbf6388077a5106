/*
 * Shows the selected card's direct deposit account details and lets the user download a direct
 * deposit form for the entire paycheck, a fixed amount or a percentage. Loading or selecting a
 * card fetches two things at once: a config that decides whether the download section is visible,
 * and the account info. The account info becomes a key-to-value map, ordered by the widget
 * definitions in dynamicData and pushed to the widgets through moduleContainerCallback. At most
 * three values are shown until the list is expanded. The chosen basis is held in checkBasis,
 * checkAmount and checkPercentage, which the select methods set and resetData clears. A valid
 * download click stores its request map in finalParams, which the permission callback reuses to
 * retry.
 */
package com.i2c.mcpcc.directdeposit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.directdeposit.model.DirectDepositConfig;
import com.i2c.mcpcc.directdeposit.model.DirectDepositResponse;
import com.i2c.mcpcc.directdeposit.api.DirectDepositApi;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.MaskingType;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SliderProgressWidget;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the DataFetcherCallback for the two HTML widgets, whose callbacks land in onDataFetched,
 * and as the DialogCallback of the info dialog it opens.
 */
public class DirectDeposit extends MCPBaseFragment implements DataFetcherCallback, DialogCallback {
    /**
     * Keys of the form-download request map. The card reference value also becomes part of the
     * saved file name.
     */
    private static final String CARD_REFERENCE_NO = "cardReferenceNo";
    private static final String LAST4_CHARS = "last4Chars";
    private static final String PAY_CHECK_BASIS = "payCheckBasis";
    private static final String PAY_CHECK_AMOUNT = "payCheckAmount";
    private static final String PAY_CHECK_PERCENTAGE = "payCheckPercentage";
    /**
     * Response header names read after a successful download. Both must be non-empty before the
     * body is kept.
     */
    private static final String HEADER_CONTENT_TYPE = "content-type";
    private static final String HEADER_CONTENT_DISPOSITION = "content-disposition";
    private static final String DEFAULT_FILE_NAME = "DirectDepositForm";

    private LinearLayout cardBg;
    private LinearLayout dDFlFieldView;
    private LabelWidget forAmountLabel;
    private LabelWidget myEntireCheckLabel;
    private LabelWidget percentageLabel;
    private ButtonWidget dDAuthorizationBtn;
    private ButtonWidget downloadFormButton;
    private ButtonWidget ddExpandBtn;
    private RelativeLayout expandedContainer1;
    private RelativeLayout amountContainer;
    private RelativeLayout checkPercentageTab;
    private LinearLayout llAuthExpandBtn;
    private SliderProgressWidget sliderProgressWidget;
    private ContainerWidget outerContainer3;
    private ContainerWidget outerContainer4;
    private ContainerWidget outerContainer5;
    private DefaultInputWidget amountInputWgt;
    /**
     * Display values keyed by WidgetSource value. The map is created in initialize, refilled for
     * each info response, then replaced by the ordered copy from sortArrayMap.
     */
    private Map<String, String> dynamicFields;

    /**
     * Codes stored in checkBasis and sent as PAY_CHECK_BASIS. An empty checkBasis means no basis
     * is chosen, and the download click then does nothing.
     */
    private static final String ENTIRE_CHECK = "E";
    private static final String PERCENTAGE = "P";
    private static final String AMOUNT = "A";
    /**
     * Compared without regard to case against the second pair's value in onDataFetched.
     */
    private static final String SOURCE_FAQ = "FAQs.";
    /**
     * Set only in initialize, when the app property mask_dda_no equals Y in any case. It makes the
     * account number show in masked form.
     */
    private boolean showMaskedDdAccountNo;
    private CardDao selectedCard;
    /**
     * Current download selection. Each select method sets checkBasis and blanks the value that
     * does not belong to it; resetData blanks all three.
     */
    private String checkBasis = "";
    private String checkAmount = "";
    private String checkPercentage = "";

    /**
     * Holds the last request map that passed the click checks, so onPermissionsGranted can resend
     * it. The map starts empty.
     */
    private ConcurrentHashMap<String, String> finalParams = new ConcurrentHashMap<>();

    /**
     * Invoker types for expandCollapse. INITIAL_LOAD and LOAD_LESS show the first three fields;
     * LOAD_MORE shows all of them.
     */
    private static final int INITIAL_LOAD = 0;
    private static final int LOAD_MORE = 1;
    private static final int LOAD_LESS = 2;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The account fields (sortArrayMap, expandCollapse) come from the dynamic widgets.
        getDynamicData();
        // initialize must run before setListeners, because setListeners attaches handlers to views
        // that initialize looks up.
        initialize(contentView);
        setListeners();

    }

    @Override
    public void onCardLoad(CardDao pSelectedCard) {
        super.onCardLoad(pSelectedCard);
        // The first card goes through the same fetch, draw and reset path as a card the user
        // picks.
        onCardSelected(pSelectedCard);
    }

    @Override
    public void onCardSelected(CardDao pSelectedCard) {
        super.onCardSelected(pSelectedCard);
        selectedCard = pSelectedCard;
        // With a null card nothing is fetched, and the screen keeps whatever it showed before.
        if (selectedCard != null) {
            // The two requests run at the same time, and each one shows and hides the progress
            // dialog. Their callbacks may arrive in either order.
            requestDirectDepositConfig(selectedCard);
            requestDirectDepositInfo(selectedCard);
            setCardData();
            // Clears any basis chosen for the previous card, so it does not carry over to the new
            // one.
            resetData();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is assigned before the base class's onCreate runs.
        vc_id = DirectDeposit.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_direct_deposit, container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            // The second pair's value picks the action, so the list needs at least two entries.
            // Any value other than the FAQ source opens the info dialog; the FAQ source opens the
            // FAQ page.
            if (!SOURCE_FAQ.equalsIgnoreCase(dataList.get(1).getValue())) {
                showDialogWithBlurredBackground(new DirectDepositInfoDialogue(getContext(), this));
            } else {
                DashboardMenuItem task = Methods.findPublicMenuItem("m_FAQS");
                // If the public FAQ menu item is not found, the tap does nothing.
                if (task != null) {
                    task.setWebViewTaskId("m_FileViewer");
                    ModuleContainer moduleContainer = (ModuleContainer) AppUtils.createFragmentFor(activity, task);
                    addFragmentOnTop(moduleContainer);
                }
            }
        }

    }

    @Override
    public void onTextChange(String textIn) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Resends the request saved by the last valid download click, once the requested
        // permission is granted.
        downloadForm(finalParams);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    private void arrangeDynamicFields(DirectDepositResponse response) {

        if (dynamicFields != null) {
            // Sets every previously published key to null in the container, so a field missing
            // from the new response does not keep the old card's value.
            for (String key : dynamicFields.keySet()) {
                moduleContainerCallback.addWidgetSharedData(key, null);
            }
            dynamicFields.clear();
            if (!AppUtils.isNullOrEmpty(response.getAccountType())) {
                dynamicFields.put(WidgetSource.DD_ACCOUNT_TYPE.getValue(), response.getAccountType());
            }

            if (!AppUtils.isNullOrEmpty(response.getAccountName())) {
                dynamicFields.put(WidgetSource.DD_LEGAL_NAME.getValue(), response.getAccountName());
            }else{
                // Fallback name made from the card holder's names. requestDirectDepositInfo
                // already fills the account name when both names exist, so this branch runs when
                // one of them is missing. For example, first name "Ann" with no last name gives
                // "Ann" + " " + " ".
                String legalName= (!AppUtils.isNullOrEmpty(selectedCard.getFirstName()) ? selectedCard.getFirstName(): "")
                        +" "+
                        (!AppUtils.isNullOrEmpty(selectedCard.getLastName()) ? selectedCard.getLastName():" ");
                dynamicFields.put(WidgetSource.DD_LEGAL_NAME.getValue(), legalName);
            }

            if (!AppUtils.isNullOrEmpty(response.getBankName())) {
                dynamicFields.put(WidgetSource.DD_BANK_NAME.getValue(), response.getBankName());
            }

            // DD Account number
            if (!AppUtils.isNullOrEmpty(response.getEncDDAccountNo())) {
                String ddAccNum = CipherUtil.getInstance().decrypt(response.getEncDDAccountNo());
                if (!AppUtils.isNullOrEmpty(ddAccNum)) {
                    // The number is masked with the LAST4_CHARS masking type when
                    // showMaskedDdAccountNo is set; otherwise it is shown in full.
                    dynamicFields.put(WidgetSource.DD_BANK_NUM.getValue(), showMaskedDdAccountNo ? MaskingType.valueOf(LAST4_CHARS).getMaskedText(ddAccNum):ddAccNum);
                }
            } else if (!AppUtils.isNullOrEmpty(response.getDdAccountNo())) {
                dynamicFields.put(WidgetSource.DD_BANK_NUM.getValue(), showMaskedDdAccountNo ? MaskingType.valueOf(LAST4_CHARS).getMaskedText(response.getDdAccountNo()):response.getDdAccountNo());
            }

            if (!AppUtils.isNullOrEmpty(response.getRoutingNumber())) {
                dynamicFields.put(WidgetSource.DD_ACCOUNT_ROUTING_NUM.getValue(), response.getRoutingNumber());
            }

            // The address comes from the card, not from the deposit response.
            if (!AppUtils.isNullOrEmpty(selectedCard.getAddress(false))) {
                dynamicFields.put(WidgetSource.DD_ACCOUNT_ADDRESS.getValue(), selectedCard.getAddress(false));
            }
            // Reorders the fields to match the widget order and drops keys that no widget uses.
            // The result replaces dynamicFields, so later expand and collapse clicks work on the
            // ordered map.
            dynamicFields=sortArrayMap();
            expandCollapse(INITIAL_LOAD,dynamicFields);
        }
    }
    /**
     * The parameter shadows the field of the same name. The click path and the permission path
     * both pass the field in.
     */
    private void downloadForm(ConcurrentHashMap<String, String> finalParams) {
        if (selectedCard != null) {
            showProgressDialog();
            AppManager.getServiceManager().getService(DirectDepositApi.class).downloadDirectDepositForm(finalParams).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An unsuccessful response only hides the progress dialog. The user's
                    // selection is cleared only on success.
                    if (response.isSuccessful()) {
                        resetData();
                        String fileExtensionByContentType = response.headers().get(HEADER_CONTENT_TYPE);
                        String fileName = response.headers().get(HEADER_CONTENT_DISPOSITION);
                        if (!AppUtils.isNullOrEmpty(fileName) && !AppUtils.isNullOrEmpty(fileExtensionByContentType)) {
                            // The extension is taken from the content-disposition value;
                            // content-type is only checked for being non-empty. For example, card
                            // reference 123 with extension pdf gives "DirectDepositForm123.pdf".
                            String fileExtension = AppUtils.getFileExtension(fileName);
                            String serverFileName = DEFAULT_FILE_NAME + finalParams.get(CARD_REFERENCE_NO) + "." + fileExtension;
                            // The file name and the body stream are stored as shared data under
                            // serverFileName and inputStream before createNewFile is called with
                            // that same name.
                            moduleContainerCallback.addSharedDataObj("serverFileName", serverFileName);
                            if (response.body() != null) {
                                InputStream inputStream = response.body().source().inputStream();
                                moduleContainerCallback.addSharedDataObj("inputStream", inputStream);
                                createNewFile(serverFileName);
                            } else {
                                showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
                            }
                        } else if (response.body() != null) {
                            response.body().close();
                        }

                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure only hides the progress dialog; no error message is
                    // shown here.
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * To manage the expansion and collapse of list of Fields
     */
    private void expandCollapse(int invokerType,Map<String, String> dynamicFields) {
        // Works on a copy that keeps insertion order. With three fields or fewer, all are
        // published and the expand button is hidden. For example, five fields collapsed publish
        // three values and two nulls, while LOAD_MORE publishes all five.
        Map<String, String> dynamicFieldsSorted = new LinkedHashMap<>(dynamicFields);
        int fieldsCount = dynamicFieldsSorted.size();
        if (fieldsCount <= 3) {
            ddExpandBtn.setVisibility(View.GONE);
            for (Map.Entry<String, String> entry : dynamicFieldsSorted.entrySet()) {
                moduleContainerCallback.addWidgetSharedData(entry.getKey(), entry.getValue());
            }
        } else {
            ddExpandBtn.setVisibility(View.VISIBLE);
            switch (invokerType){
                case INITIAL_LOAD:
                case LOAD_LESS:
                    int count = 0;
                    for (Map.Entry<String, String> entry : dynamicFieldsSorted.entrySet()) {
                        // count runs 0, 1, 2 for the first three entries, so exactly three stay
                        // visible.
                        if (count <= 2) {
                            moduleContainerCallback.addWidgetSharedData(entry.getKey(), entry.getValue());
                        } else {
                            moduleContainerCallback.addWidgetSharedData(entry.getKey(), null);
                        }
                        count++;
                    }
                    break;
                case LOAD_MORE:
                    for (Map.Entry<String, String> entry : dynamicFieldsSorted.entrySet()) {
                        moduleContainerCallback.addWidgetSharedData(entry.getKey(), entry.getValue());
                    }
                    break;
            }
        }
        // The field widgets are rebuilt after the shared values are set, so they draw the values
        // just published.
        Methods.populateDynamicItems(this, dDFlFieldView, dynamicData, baseModuleCallBack, true, 1);
    }

    private void initialize(View view) {
        // Created here so that arrangeDynamicFields, which skips its work while the map is null,
        // can fill it.
        dynamicFields=new LinkedHashMap<>();
        cardBg = view.findViewById(R.id.directDepositCardVw);
        amountContainer = view.findViewById(R.id.amountContainer);
        dDFlFieldView = view.findViewById(R.id.dDFlFieldView);
        llAuthExpandBtn = view.findViewById(R.id.llAuthExpandBtn);
        expandedContainer1 = view.findViewById(R.id.expandedContainer1);
        checkPercentageTab = view.findViewById(R.id.checkPercentageTab);
        // Each lookup casts the inner widget to the type the layout is expected to hold there.
        outerContainer3 = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.outerContainer3)).getWidgetView();
        outerContainer4 = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.outerContainer4)).getWidgetView();
        outerContainer5 = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.outerContainer5)).getWidgetView();
        sliderProgressWidget = (SliderProgressWidget) ((BaseWidgetView) view.findViewById(R.id.sliderWgt)).getWidgetView();
        myEntireCheckLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.myEntireCheckLabel)).getWidgetView();
        forAmountLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.forAmountLabel)).getWidgetView();
        percentageLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.percentageLabel)).getWidgetView();
        amountInputWgt = (DefaultInputWidget) ((BaseWidgetView) view.findViewById(R.id.amountInputWgt)).getWidgetView();
        dDAuthorizationBtn = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.authExpandBtn)).getWidgetView();
        downloadFormButton = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.downloadFormButton)).getWidgetView();
        HTMLWidget sourceWidget = ((HTMLWidget) ((BaseWidgetView) view.findViewById(R.id.dDSource)).getWidgetView());
        // Looks the view up on contentView, which is the same view that onActivityCreated passes
        // in as view.
        HTMLWidget faqWidget = ((HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.dDFAQ)).getWidgetView());
        ddExpandBtn = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.ddExpandBtn)).getWidgetView();
        // Passing this makes taps in either HTML widget report to onDataFetched.
        sourceWidget.initData(null, this);
        faqWidget.initData(null, this);
        dDAuthorizationBtn.setButtonState(ButtonWidget.ACTIVE_STATE);
        ddExpandBtn.setButtonState(ButtonWidget.ACTIVE_STATE);
        // Starts from the session's current card, so clicks work before onCardSelected first runs.
        selectedCard = SessionCache.getInstance2().getCurrentCard();
        // Stays disabled until a basis with a usable value is chosen.
        downloadFormButton.setEnable(false);
        downloadFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCard != null) {
                    // A fresh map is built on each click, and finalParams is replaced only when
                    // the click passes the checks below.
                    ConcurrentHashMap<String, String> responseParams = new ConcurrentHashMap<>();
                    boolean enabled = false;
                    if (!AppUtils.isNullOrEmpty(checkBasis)) {
                        // Added before the switch, so every basis sends the card reference,
                        // including the entire check.
                        responseParams.put(CARD_REFERENCE_NO, selectedCard.getCardReferenceNo());
                        switch (checkBasis) {
                            case AMOUNT:
                                // An empty amount, or a percentage of 0, leaves enabled false, and
                                // no request is sent.
                                if (!AppUtils.isNullOrEmpty(amountInputWgt.getText())) {
                                    checkAmount = amountInputWgt.getText();
                                    responseParams.put(PAY_CHECK_AMOUNT, checkAmount);
                                    responseParams.put(PAY_CHECK_BASIS, AMOUNT);
                                    enabled = true;
                                }
                                break;
                            case PERCENTAGE:
                                if (sliderProgressWidget.getCurrentProgress() > 0) {
                                    checkPercentage = String.valueOf(sliderProgressWidget.getCurrentProgress());
                                    responseParams.put(PAY_CHECK_PERCENTAGE, checkPercentage);
                                    responseParams.put(PAY_CHECK_BASIS, PERCENTAGE);
                                    enabled = true;
                                }
                                break;
                            case ENTIRE_CHECK:
                                responseParams.put(PAY_CHECK_BASIS, ENTIRE_CHECK);
                                enabled = true;
                                break;
                            default:
                                break;
                        }
                        if (enabled) {
                            finalParams = responseParams;
                            downloadForm(finalParams);
                        }
                    }
                }
            }
        });

        sliderProgressWidget.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sliderProgressWidget.onProgressChanges(progress);
                // Evaluates to false under any other basis. Under the percentage basis it enables
                // the button once the progress rises above 0.
                downloadFormButton.setEnable(PERCENTAGE.equals(checkBasis) && sliderProgressWidget.getCurrentProgress() > 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Masking turns on only for the property value Y; an empty or missing value leaves it off.
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty("mask_dda_no")) && "Y".equalsIgnoreCase(Methods.getAppProperty("mask_dda_no")) ) {
            showMaskedDdAccountNo=true;
        }
    }

    private void populateDynamicData(DirectDepositResponse response) {
        // A null payload is ignored, and the fields keep their earlier values.
        if (response != null) {
            arrangeDynamicFields(response);
        }
    }

    /**
     * to fetch direct deposite configurations and settings
     */
    private void requestDirectDepositConfig(CardDao selectedCard) {
        showProgressDialog();
        // The download section stays hidden while the config loads. Setting the listeners again on
        // Y replaces the click listeners on the same views.
        amountContainer.setVisibility(View.GONE);
        setAmountSectionListeners();
        AppManager.getServiceManager().getService(DirectDepositApi.class).getDirectDepositConfig(selectedCard.getCardReferenceNo()).enqueue(new RetrofitCallback<ServerResponse<DirectDepositConfig>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<DirectDepositConfig> response) {
                hideProgressDialog();
                if (response != null) {
                    if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getShowDownloadDDSection())) {
                        // Only an exact "Y" shows the section, with case counted. An empty value
                        // hides it, the same as any other value.
                        if (response.getResponsePayload().getShowDownloadDDSection().equals("Y")) {
                            amountContainer.setVisibility(View.VISIBLE);
                            setAmountSectionListeners();
                        } else {
                            amountContainer.setVisibility(View.GONE);
                        }
                    } else {
                        amountContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailure(ResponseCodes failure) {
                hideProgressDialog();
                super.onFailure(failure);
            }
        });
    }

    /**
     * to fetch direct deposit info from the server
     */
    private void requestDirectDepositInfo(CardDao selectedCard) {
        showProgressDialog();
        AppManager.getServiceManager().getService(DirectDepositApi.class).getDirectDepositInfo(selectedCard.getCardReferenceNo()).enqueue(new RetrofitCallback<ServerResponse<DirectDepositResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<DirectDepositResponse> response) {
                hideProgressDialog();
                if (response != null) {
                    // Fills a missing account name only when both card names exist; otherwise
                    // arrangeDynamicFields applies its own fallback.
                    if(AppUtils.isNullOrEmpty(response.getResponsePayload().getAccountName()) && !AppUtils.isNullOrEmpty(DirectDeposit.this.selectedCard.getFirstName()) && !AppUtils.isNullOrEmpty(DirectDeposit.this.selectedCard.getLastName())){
                        response.getResponsePayload().setAccountName(DirectDeposit.this.selectedCard.getFirstName() +" "+ DirectDeposit.this.selectedCard.getLastName());
                    }
                    populateDynamicData(response.getResponsePayload());
                }
            }

            @Override
            protected void onFailure(ResponseCodes failure) {
                hideProgressDialog();
                super.onFailure(failure);
            }
        });
    }


    /**
     * Clears the selection, hides both inputs, removes every corner mark and disables the button.
     * The slider position and any typed amount stay in their widgets.
     */
    private void resetData() {
        outerContainer3.setCornerImageVisibility(false);
        outerContainer4.setCornerImageVisibility(false);
        outerContainer5.setCornerImageVisibility(false);
        downloadFormButton.setEnable(false);
        checkPercentageTab.setVisibility(View.GONE);
        amountInputWgt.setVisibility(View.GONE);
        checkPercentage = "";
        checkAmount = "";
        checkBasis = "";
    }

    /**
     * The button stays disabled until the text listener sees a non-empty amount. checkAmount
     * itself is read only when the button is clicked.
     */
    private void selectAmount() {
        downloadFormButton.setEnable(false);
        checkBasis = AMOUNT;
        checkPercentage = "";
        outerContainer3.setCornerImageVisibility(false);
        // The corner image marks the chosen option: container 3 for the entire check, 4 for an
        // amount and 5 for a percentage.
        outerContainer4.setCornerImageVisibility(true);
        outerContainer5.setCornerImageVisibility(false);
        amountInputWgt.setVisibility(View.VISIBLE);
        checkPercentageTab.setVisibility(View.GONE);
    }

    private void selectCheckPercentage() {
        // The button is enabled later, by the slider listener, once the progress rises above 0.
        downloadFormButton.setEnable(false);
        checkBasis = PERCENTAGE;
        checkAmount = "";
        outerContainer3.setCornerImageVisibility(false);
        outerContainer4.setCornerImageVisibility(false);
        outerContainer5.setCornerImageVisibility(true);
        checkPercentageTab.setVisibility(View.VISIBLE);
        amountInputWgt.setVisibility(View.GONE);
    }

    private void selectEntireCheck() {
        // The entire check needs no further input, so the button is enabled at once.
        downloadFormButton.setEnable(true);
        checkBasis = ENTIRE_CHECK;
        checkPercentage = "";
        checkAmount = "";
        outerContainer3.setCornerImageVisibility(true);
        outerContainer4.setCornerImageVisibility(false);
        outerContainer5.setCornerImageVisibility(false);
        checkPercentageTab.setVisibility(View.GONE);
        amountInputWgt.setVisibility(View.GONE);
    }

    private void setAmountSectionListeners() {
        percentageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCheckPercentage();
            }
        });
        forAmountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAmount();

            }
        });
        if (amountInputWgt != null) {
            amountInputWgt.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                @Override
                public void onTextChange() {
                    // Follows only whether the amount text is empty, without checking which basis
                    // is chosen.
                    downloadFormButton.setEnable(!AppUtils.isNullOrEmpty(amountInputWgt.getText()));
                }
            });
        }
        myEntireCheckLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEntireCheck();

            }
        });
    }

    private void setCardData() {
        // Draws the selected card into cardBg using the card-picker layout.
        CardVCUtil.populateCardViewFromDao(selectedCard, cardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
    }

    private void setListeners() {
        // Tapping the card opens the picker, starting from the current card.
        cardBg.setOnClickListener(view -> openCardPicker(selectedCard, null, "showAllCards", ""));
        llAuthExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the authorization section, with the button state recording whether it is
                // open.
                if (dDAuthorizationBtn.getCurrentState() == ButtonWidget.ACTIVE_STATE) {
                    dDAuthorizationBtn.setButtonState(ButtonWidget.SELECTED_STATE);
                    expandedContainer1.setVisibility(View.VISIBLE);
                } else {
                    expandedContainer1.setVisibility(View.GONE);
                    dDAuthorizationBtn.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            }
        });
        ddExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button state records whether the list is expanded. Each tap flips the state
                // and the label, then republishes the fields through expandCollapse.
                if (ddExpandBtn.getCurrentState() == ButtonWidget.ACTIVE_STATE) {
                    ddExpandBtn.setButtonState(ButtonWidget.SELECTED_STATE);
                    ddExpandBtn.setText(AppUtils.getMessage(activity, "10698"));
                    expandCollapse(LOAD_MORE,dynamicFields);
                } else {
                    ddExpandBtn.setButtonState(ButtonWidget.ACTIVE_STATE);
                    ddExpandBtn.setText(AppUtils.getMessage(activity, "10697"));
                    expandCollapse(LOAD_LESS,dynamicFields);

                }
            }
        });
    }

    /**
     * @param message to show the alert
     */
    private void showErrorDialogueBox(String message) {
        // The dialog cannot be dismissed by cancel, uses a transparent window background, and is
        // shown only while the activity is not finishing.
        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(activity, message);
        genericErrorDialog.setCancelable(false);
        if (genericErrorDialog.getWindow() != null) {
            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activity != null && !activity.isFinishing()) {
            genericErrorDialog.show();
        }
    }

    @Override
    protected void fileNotSavedDialog() {

        // Uses the same message as a successful download that has no body.
        showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
    }

    /**
     * Walks the widget definitions in dynamicData and copies each field whose SOURCE property
     * names a key with a non-empty value in dynamicFields. Values put here are never null, and the
     * widget order is kept.
     */
    protected Map<String, String> sortArrayMap() {
        // Because the map keeps insertion order, the output follows the widget order in
        // dynamicData. For example, widgets for bank name then account number give those two keys
        // in that order, whatever order they were put in. A repeated source keeps its first
        // position.
        Map<String, String> dynamicFieldsSorted = new LinkedHashMap<>();
        // dynamicData has to be filled, by getDynamicData in onActivityCreated, before this runs.
        Map<String, Map<String, String>> sourceOrderMap = dynamicData;

        for (Map.Entry<String, Map<String, String>> entry : sourceOrderMap.entrySet()) {

            Map<String, String> properties = entry.getValue();
            if (properties.containsKey(PropertyId.SOURCE.getPropertyId())) {
                String source = properties.get(PropertyId.SOURCE.getPropertyId());
                if (!AppUtils.isNullOrEmpty(source)) {
                    if (dynamicFields != null) {
                        String value = dynamicFields.get(source);
                        if (!AppUtils.isNullOrEmpty(value)) {
                            dynamicFieldsSorted.put(source, value);
                        }
                    }
                }
            }
        }
        return dynamicFieldsSorted;
    }

    @Override
    public void onButtonClick(String identifier, String pData) {


    }

}
