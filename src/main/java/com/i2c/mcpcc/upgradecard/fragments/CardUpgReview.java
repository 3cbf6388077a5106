/*
 * Shows the review screen for a card program upgrade and sends the upgrade request. Each time the
 * fragment becomes visible, it reads the selected program and the flow flags from the module
 * container's shared data. It then fills the fraud parameter list, the fee labels, the card image
 * and a list of review sections for KYC and shipping. Proceed merges the request maps saved by
 * earlier screens, adds program, quantity and fee fields, and calls the upgrade service. On
 * success it stores contact and card details for the next screen and moves on; on an OFAC error it
 * jumps back to personal info. orderPlasticFlow, changeFee and quantity are set while the screen
 * is filled and read again when the request is sent, so the screen must be filled before Proceed
 * is pressed.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.internal.LinkedTreeMap;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.network.service.TermsConditionService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.upgradecard.adapters.FraudParamsAdapter;
import com.i2c.mcpcc.upgradecard.adapters.UpgradeCardReviewAdapter;
import com.i2c.mcpcc.upgradecard.dao.CardProgramImgDao;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardDao;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardProgramObj;
import com.i2c.mcpcc.upgradecard.dao.UpgradeCardRespObj;
import com.i2c.mobile.base.enums.CardStatusConfigs;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class CardUpgReview extends MCPBaseFragment {

    /**
     * Module data keys that are set to "Y" when the upgrade call fails with the OFAC response
     * code, just before jumping back to the personal info screen.
     */
    public static final String SHOULD_CLEAR_PERSONAL_SECURE_DATA = "shouldClearPersonalSecureData";
    public static final String SHOULD_CLEAR_IDENTITY_SECURE_DATA = "shouldClearIdentitySecureData";
    public static final String CONTACT_PHONE_NO = "contactNo";

    /**
     * View-controller id passed to the fraud parameter adapter this screen creates.
     */
    public static final String REVIEW_FRAUD_PARAM_VC_ID = "FraudParamViewReview";
    private LabelWidget lblCardProgramType;
    private LabelWidget lblQuantity;
    /**
     * These three fee views stay as BaseWidgetView rather than being unwrapped, so setLabelFee can
     * call redrawWidget on them before it sets their amounts.
     */
    private BaseWidgetView lblFeeValue;
    private BaseWidgetView lblTotalFeeVal;
    private BaseWidgetView lblShipFeeVal;
    private LabelWidget lblshipMthdVal;
    private LabelWidget lblCardProgramTitle;
    private UpgradeCardReviewAdapter reviewScreensAdapter;
    private ImageWidget cardProgramImg;
    private ButtonWidget btnProceed;
    private ButtonWidget btnCancel;
    /**
     * Read from the upgradeCardQuantity module data in populateScreen; it is sent as cardsQuantity
     * only when it is not null.
     */
    private String quantity;
    private SeparatorWidget quantitySprtr;
    /**
     * Chosen in setLabelFee from cardUpgradeFee or changeProgramFee, and reused by
     * upGradeCardRequest to build the changeCardFee string.
     */
    private String changeFee;

    /**
     * Reset to false on each visible pass and set to true in populateScreen only when the plastic
     * option is shown and a new plastic is requested; it decides the fee source, the shipping rows
     * and how the success payload is read.
     */
    private Boolean orderPlasticFlow;
    private FraudParamsAdapter fraudParamsAdapter;

    private RecyclerView fraudParamRecyclerView;
    private UpGradeCardProgramObj selectedCardProgram;

    /**
     * Lists the review sections built in manageKYCandPlasticDetails, one row per (label, screen
     * id) pair.
     */
    public RecyclerView screenReviewsRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept so initialize and setShipFeeWgtsVisibility can look up widgets in it
        // later.
        contentView = inflater.inflate(R.layout.card_upgrade_review_screen, container, false);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the base onCreate runs, so the id is already set while it executes.
        vc_id = CardUpgReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must come first because setupListeners attaches handlers to the buttons it
        // finds.
        initialize();
        setupListeners();
    }


    /**
     * Most widgets are unwrapped with getWidgetView so their label, image or button API can be
     * used directly; the cancel button id comes from a different R class than the rest.
     */
    private void initialize() {
        fraudParamRecyclerView = contentView.findViewById(R.id.fraudParamRecyclerView);
        screenReviewsRecyclerView = contentView.findViewById(R.id.screenReviewsRecyclerView);
        lblCardProgramType = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblCardTypeVal)).getWidgetView();
        lblQuantity = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblquantityVal)).getWidgetView();
        quantitySprtr = (SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.quantitySprtr)).getWidgetView();
        lblFeeValue = contentView.findViewById(R.id.lblFeeVal);
        lblCardProgramTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblCardProgramTitle)).getWidgetView();
        lblTotalFeeVal = contentView.findViewById(R.id.lblTotalVal);
        lblShipFeeVal = contentView.findViewById(R.id.lblShippingFeeVal);
        lblshipMthdVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblShippingMethdVal)).getWidgetView();
        cardProgramImg = (ImageWidget) ((BaseWidgetView) contentView.findViewById(R.id.imgCardDesign)).getWidgetView();
        btnProceed = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnProceed)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateNavigation(getContext(), CardUpgReview.class.getSimpleName());
            // Cleared on every visible pass so a true value from an earlier pass does not carry
            // over; populateScreen decides the value again.
            orderPlasticFlow = false;
            // Tells the module that the user has reached the review screen.
            moduleContainerCallback.addData("fromReviewScreen", "Y");
            selectedCardProgram = ((UpGradeCardProgramObj)
                    moduleContainerCallback.getSharedObjData("selectedCardProgram"));

            if (selectedCardProgram != null) {
                // After the first pass the existing adapter is given the new list. The separator
                // shows only when that list has entries. If no adapter exists yet, or the list is
                // null, initializeFraudParamAdapter decides instead.
                if (fraudParamsAdapter != null && selectedCardProgram.getFruadParamDetailList() != null) {
                    if (selectedCardProgram.getFruadParamDetailList().size() > 0) {
                        quantitySprtr.setVisibility(View.VISIBLE);
                        fraudParamsAdapter.updateDataSet(selectedCardProgram.getFruadParamDetailList());
                    } else {
                        quantitySprtr.setVisibility(View.GONE);
                        fraudParamsAdapter.updateDataSet(selectedCardProgram.getFruadParamDetailList());
                    }
                } else {
                    initializeFraudParamAdapter();
                }
                populateScreen();
            }
        }
    }

    /**
     * Creates and attaches the adapter only for a non-empty list. For an empty or null list it
     * just hides the separator and leaves the adapter null, so a later visible pass tries to
     * create it again.
     */
    private void initializeFraudParamAdapter() {
        if (selectedCardProgram != null
                && selectedCardProgram.getFruadParamDetailList() != null) {

            if (selectedCardProgram.getFruadParamDetailList().size() > 0) {
                quantitySprtr.setVisibility(View.VISIBLE);
                fraudParamsAdapter = new FraudParamsAdapter(
                        REVIEW_FRAUD_PARAM_VC_ID,
                        selectedCardProgram.getFruadParamDetailList(),
                        selectedCardProgram.getCurrencyCode(),
                        selectedCardProgram.getCurrencySymbol());
                fraudParamsAdapter.isExpanded = true;
                // A new LinearLayoutManager is set each time an adapter is created here.
                fraudParamRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                fraudParamRecyclerView.setHasFixedSize(true);
                fraudParamRecyclerView.setAdapter(fraudParamsAdapter);
            } else {
                quantitySprtr.setVisibility(View.GONE);
            }
        } else {
            quantitySprtr.setVisibility(View.GONE);
        }
    }

    private void populateScreen() {

        // Order plastic flow is active only when the plastic option is shown and a new plastic is requested.
        if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("showPlasticOption")) &&
                "true".equalsIgnoreCase(moduleContainerCallback.getData("generateNewPlastic")))
            orderPlasticFlow = true;

        // Kept in the field so upGradeCardRequest can send the same quantity that was displayed.
        quantity = moduleContainerCallback.getData("upgradeCardQuantity");
        CardDao currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");

        CardProgramImgDao cardProgramImageFile = selectedCardProgram.getCardProgramImageFile();
        // The program type label is set only when the program has an image file; otherwise it
        // keeps whatever text it had.
        if (cardProgramImageFile != null) {
            lblCardProgramType.setText(moduleContainerCallback.getData("cardProgramType"));
        }
        // A null or empty quantity shows as an empty label.
        lblQuantity.setText(AppUtils.isNullOrEmpty(quantity) ? "" : quantity);
        // Must run after orderPlasticFlow is decided above, because the fee source and shipping
        // rows depend on it.
        setLabelFee(currentCard);
        // Image bytes longer than one byte are decoded into a bitmap; missing or shorter data
        // shows the placeholder drawable.
        if (cardProgramImageFile != null && cardProgramImageFile.getImageData() != null && cardProgramImageFile.getImageData().length > 1) {
            Bitmap decodedImage = BitmapFactory.decodeByteArray(cardProgramImageFile.getImageData(), 0,
                    cardProgramImageFile.getImageData().length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), decodedImage);
            cardProgramImg.setImage(bitmapDrawable);
        } else {
            cardProgramImg.setImage(R.drawable.ic_card_placeholder);
        }
        lblCardProgramTitle.setText(selectedCardProgram.getName());

        manageKYCandPlasticDetails();
    }

    /**
     * Builds pairs of label text and review screen id. KYC adds the personal, identity and address
     * sections, and the plastic flow adds shipping; both together give four rows. With neither, an
     * existing adapter gets an empty list so old rows disappear, and no adapter is created.
     */
    private void manageKYCandPlasticDetails() {
        UpGradeCardDao upGradeCardDao = (UpGradeCardDao) moduleContainerCallback.getSharedObjData("upgradeCardModuleData");
        ArrayList<Pair<String, String>> shownList = new ArrayList<Pair<String, String>>();
        if (!upGradeCardDao.isKYCRequired() && !orderPlasticFlow) {
            if (reviewScreensAdapter != null) {
                reviewScreensAdapter.updateDataSet(shownList);
            }
        } else {
            if (upGradeCardDao.isKYCRequired()) {
                Pair<String, String> personalInfo = new Pair<>(AppUtils.getLabelText(getContext(), "11779"), "UpgCardPersonalInfoReview");
                Pair<String, String> identityInfo = new Pair<>(AppUtils.getLabelText(getContext(), "11780"), "UpgCardAIdentityInfoReview");
                Pair<String, String> addressInfo = new Pair<>(AppUtils.getLabelText(getContext(), "11781"), "UpgCardAddressInfoReview");
                shownList.add(personalInfo);
                shownList.add(identityInfo);
                shownList.add(addressInfo);
            }

            if (orderPlasticFlow) {
                Pair<String, String> shippingMethod = new Pair<>(AppUtils.getLabelText(getContext(), "12407"), "UpgCardShippingInfoReview");
                shownList.add(shippingMethod);
            }

            // The first pass with rows sets up the layout manager and creates the adapter. Later
            // passes update its data and remove the child views already laid out before the
            // adapter is set again.
            if (reviewScreensAdapter == null) {
                screenReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                screenReviewsRecyclerView.setHasFixedSize(true);
                reviewScreensAdapter = new UpgradeCardReviewAdapter(appWidgetsProperties, baseModuleCallBack, shownList, this);
            } else {
                reviewScreensAdapter.updateDataSet(shownList);
                screenReviewsRecyclerView.removeAllViews();
            }

            screenReviewsRecyclerView.setAdapter(reviewScreensAdapter);
        }
    }

    /**
     * The plastic flow or a forced upgrade uses cardUpgradeFee; otherwise changeProgramFee is
     * used. Null or empty fees count as "0", and a non-numeric fee makes Float.parseFloat throw
     * NumberFormatException.
     */
    public void setLabelFee(CardDao currentCard) {
        if (orderPlasticFlow || "Y".equalsIgnoreCase(moduleContainerCallback.getData("forceUpgradeCardFlow")))
            changeFee = moduleContainerCallback.getData("cardUpgradeFee");
        else
            changeFee = moduleContainerCallback.getData("changeProgramFee");
        // Each fee widget is redrawn before its amount text is set on the unwrapped label.
        lblFeeValue.redrawWidget();
        lblShipFeeVal.redrawWidget();
        lblTotalFeeVal.redrawWidget();
        // Despite its name this holds the total. For example, shippingMethodFee "5.50" plus
        // cardUpgradeFee "10" gives 15.5, and the total label shows "15.5".
        float shipFee = 0;
        if (orderPlasticFlow) {
            String shipMethodFee = moduleContainerCallback.getData("shippingMethodFee");
            shipFee = Float.parseFloat(AppUtils.isNullOrEmpty(shipMethodFee) ? "0" : shipMethodFee) + Float.parseFloat(AppUtils.isNullOrEmpty(changeFee) ? "0" : changeFee);
            setShipFeeWgtsVisibility(true);
            lblshipMthdVal.setText(moduleContainerCallback.getData("shippingMethodName"));

            ((LabelWidget) lblFeeValue.getWidgetView()).setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(changeFee) ? "0" : changeFee);

            ((LabelWidget) lblShipFeeVal.getWidgetView()).setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(shipMethodFee) ? "0" : shipMethodFee);

            ((LabelWidget) lblTotalFeeVal.getWidgetView()).setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(String.valueOf(shipFee)) ? "0" : String.valueOf(shipFee));
        } else {
            // Without shipping, the total label shows the same value as the fee label.
            setShipFeeWgtsVisibility(false);
            ((LabelWidget) lblFeeValue.getWidgetView()).setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(changeFee) ? "0" : changeFee);
            ((LabelWidget) lblTotalFeeVal.getWidgetView()).setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(changeFee) ? "0" : changeFee);
        }
    }

    private void setupListeners() {
        btnProceed.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {

                // Builds and sends the upgrade request; the screen moves on only from the success
                // callback.
                upGradeCardRequest();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen in the module without sending anything.
                moduleContainerCallback.goPrev(); // go previous
            }
        });
    }

    /**
     * Shows or hides the same six widgets together: the shipping method label, value and
     * separator, and the shipping fee label, value and separator. Each is looked up again in
     * contentView.
     */
    private void setShipFeeWgtsVisibility(Boolean isVisible) {
        if (isVisible) {
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingMethd)).getWidgetView().setVisibility(View.VISIBLE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingMethdVal)).getWidgetView().setVisibility(View.VISIBLE);
            ((BaseWidgetView) contentView.findViewById(R.id.sprtrShippingMethod)).getWidgetView().setVisibility(View.VISIBLE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingFee)).getWidgetView().setVisibility(View.VISIBLE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingFeeVal)).getWidgetView().setVisibility(View.VISIBLE);
            ((BaseWidgetView) contentView.findViewById(R.id.sprtrShippingFee)).getWidgetView().setVisibility(View.VISIBLE);
        } else {
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingMethd)).getWidgetView().setVisibility(View.GONE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingMethdVal)).getWidgetView().setVisibility(View.GONE);
            ((BaseWidgetView) contentView.findViewById(R.id.sprtrShippingMethod)).getWidgetView().setVisibility(View.GONE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingFee)).getWidgetView().setVisibility(View.GONE);
            ((BaseWidgetView) contentView.findViewById(R.id.lblShippingFeeVal)).getWidgetView().setVisibility(View.GONE);
            ((BaseWidgetView) contentView.findViewById(R.id.sprtrShippingFee)).getWidgetView().setVisibility(View.GONE);
        }
    }

    private void upGradeCardRequest() {
        CardDao currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        Map<String, String> req = getRequestMap();
        // getRequestMap always returns a new map, so this block always runs.
        if (req != null) {
            req.put("updateCardRequest.termsAndConditionAccepted", "Y");
            req.put("updateCardRequest.toCardPrgId", selectedCardProgram.getCardProgramId());
            if (quantity != null) {
                req.put("updateCardRequest.cardsQuantity", quantity);
            }
            // Builds the fee as symbol, amount and code. For example "$", "10" and "USD" give "$10
            // USD"; an empty fee gives "$0.0 USD", and a missing symbol or code is left out.
            StringBuilder currencyBuilder = new StringBuilder();
            if (!AppUtils.isNullOrEmpty(selectedCardProgram.getCurrencySymbol())) {
                currencyBuilder.append(selectedCardProgram.getCurrencySymbol());
            }
            if (AppUtils.isNullOrEmpty(changeFee)) {
                currencyBuilder.append("0.0");
            } else {
                currencyBuilder.append(changeFee);
            }
            if (!AppUtils.isNullOrEmpty(selectedCardProgram.getCurrencyCode())) {
                currencyBuilder.append(' ').append(selectedCardProgram.getCurrencyCode());
            }
            req.put("updateCardRequest.changeCardFee", currencyBuilder.toString());
        }

        TermsConditionService tcService = AppManager.getServiceManager().getService(TermsConditionService.class);
        // The current card's reference number goes with the merged request map.
        Call<ServerResponse<Object>> apiCall = tcService.upgradeCard(currentCard.getCardReferenceNo(), req);
        // The progress dialog is hidden in both callbacks before any navigation.
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<Object>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
                // Only the OFAC code marks personal and identity data for clearing and jumps to
                // the personal info screen. Any other error stays on this screen after the base
                // error handling.
                if (ResponseCodes.OFAC.getCode().equalsIgnoreCase(responseCode.getCode())) {
                    moduleContainerCallback.addData(SHOULD_CLEAR_PERSONAL_SECURE_DATA, "Y");
                    moduleContainerCallback.addData(SHOULD_CLEAR_IDENTITY_SECURE_DATA, "Y");
                    moduleContainerCallback.jumpTo(CardUpgPersonalInfo.class.getSimpleName());
                }
            }

            @Override
            protected void onSuccess(ServerResponse<Object> response) {
                hideProgressDialog();
                if (response != null && response.getResponsePayload() != null) {
                    // In the plastic flow the payload is read as a string map, and several card
                    // fields are copied from it.
                    if (orderPlasticFlow) {
                        handleDataForOrdrPlstcSuccessScreen((Map<String, String>) response.getResponsePayload());
                    } else if (response.getResponsePayload() instanceof String) {
                        baseModuleCallBack.addWidgetSharedData("contact",
                                (String) response.getResponsePayload());
                    } else if (response.getResponsePayload() instanceof LinkedTreeMap) {
                        // A map payload is converted by writing it to JSON bytes with Jackson and
                        // reading it back as UpgradeCardRespObj, ignoring unknown fields. If that
                        // throws IOException, no contact is stored and the flow still continues.
                        try {
                            ObjectMapper dataMapper = new ObjectMapper();
                            dataMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            UpgradeCardRespObj respObject = dataMapper.readValue(
                                    dataMapper.writeValueAsBytes(response.getResponsePayload()),
                                    UpgradeCardRespObj.class);
                            baseModuleCallBack.addWidgetSharedData("contact",
                                    respObject.getPhoneNo());
                        } catch (IOException e) {
                            e.getLocalizedMessage();
                        }
                    }
                }
                // Runs after every successful response, whether or not the payload was usable.
                moduleContainerCallback.goNext(); // go to next screen
            }
        });
    }

    /**
     * Copies each field present in the payload to its widget shared data key. Missing or null
     * fields leave that key as it was.
     */
    private void handleDataForOrdrPlstcSuccessScreen(Map<String, String> responsePayload) {
        if (responsePayload.get("phoneNo") != null) {
            baseModuleCallBack.addWidgetSharedData("contact", responsePayload.get("phoneNo"));
        }
        if (responsePayload.get("nameOnCard") != null) {
            baseModuleCallBack.addWidgetSharedData("chName", responsePayload.get("nameOnCard"));
        }

        if (responsePayload.get("cardStatusAbrv") != null) {
            baseModuleCallBack.addWidgetSharedData("chCardStatus", responsePayload.get("cardStatusAbrv"));
        }

        if (responsePayload.get("newMaskedCardNo") != null) {
            baseModuleCallBack.addWidgetSharedData("chCardNo", responsePayload.get("newMaskedCardNo"));
        }

        if (responsePayload.get("cardBalance") != null) {
            baseModuleCallBack.addWidgetSharedData("chCardBlnc", responsePayload.get("cardBalance"));
        }

        // Sets the status colors of the new card for the success screen.
        if (responsePayload.get("cardStatus") != null) {

            String status = responsePayload.get("cardStatus");
            // Every CardStatusConfigs entry whose status code matches writes its background and
            // border colors, with the text color always white.
            for (CardStatusConfigs configs : CardStatusConfigs.values()) {
                if (Objects.equals(status, configs.getStatusCode())) {
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_UPG_STATUS_BG_COLOR.getValue(), configs.getBgColor());
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_UPG_STATUS_TEXT_COLOR.getValue(), "#ffffff");
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_UPG_STATUS_BORDER_COLOR.getValue(), configs.getBorderColor());
                }

            }
        }
    }

    /**
     * Merges the maps saved by the personal, identity, address and order plastic screens in that
     * order, and skips any that are absent. A later map overwrites a key from an earlier one.
     * ConcurrentHashMap rejects null keys and values, so a null entry in any source map throws
     * NullPointerException.
     */
    private Map<String, String> getRequestMap() {
        Map<String, String> requestMap = new ConcurrentHashMap<>();
        Map<String, String> personalDetailsData = (Map<String, String>) moduleContainerCallback.
                getSharedObjData("personalInfoDataReq");

        Map<String, String> identityDetailsData = (Map<String, String>) moduleContainerCallback.
                getSharedObjData("identityInfoDataReq");

        Map<String, String> addressDetailsData = (Map<String, String>) moduleContainerCallback.
                getSharedObjData("addressInfoDataReq");

        Map<String, String> orderPlasticData = (Map<String, String>) moduleContainerCallback.
                getSharedObjData("cardUpgOrderPlasticDataReq");

        if (personalDetailsData != null)
            requestMap.putAll(personalDetailsData);
        if (identityDetailsData != null)
            requestMap.putAll(identityDetailsData);
        if (addressDetailsData != null)
            requestMap.putAll(addressDetailsData);
        if (orderPlasticData != null) {
            requestMap.putAll(orderPlasticData);
        }
        return requestMap;
    }

}
