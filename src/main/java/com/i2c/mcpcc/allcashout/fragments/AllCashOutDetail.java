/*
 * Runs the details step of an all-cash-out flow. Each time the step becomes visible, it resolves
 * the selected card and draws the personal-info cells. It republishes card data as shared review
 * values for the next step. It shows only the bank or document inputs that the module's serviceId
 * and isDocReq values call for. The continue button copies the form values into shared widget
 * data, with masked review copies, and advances the module container. Tapping the full-name cell
 * opens the personal-info module in edit mode, and onRefreshUI reruns the visibility setup once on
 * return.
 */
package com.i2c.mcpcc.allcashout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.PersonalInfoCellListener;
import com.i2c.mcpcc.model.PersonalInfoCellDetails;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener on each personal-info cell it builds, so cell taps arrive in
 * customClick.
 */
public class AllCashOutDetail extends DynamicFormFragment implements PersonalInfoCellListener {

    private BaseWidgetView inputBankAccNo;
    private BaseWidgetView inputBankAccName;
    private BaseWidgetView inputRoutingNo;
    private BaseWidgetView inputDocList;
    private BaseWidgetView inputDocId;
    private CardDao selectedCardDao;
    private LinearLayout llDynamicPersonalInfo;
    private LinearLayout cardPickerView;
    /**
     * Set when the edit-profile module is opened and cleared in onRefreshUI, so only a return from
     * that module rebuilds the step.
     */
    private boolean isEditFlowExecuted;

    @Override
    protected int getViewResId() {
        return R.id.llDynamicPaymentFields;
    }

    /**
     * The required count is 3 for a service id containing Trsfr or Courier, plus 2 when isDocReq
     * is "Y". For example, serviceId "BankTrsfr" with isDocReq "Y" needs 5 values; with neither
     * condition the count is 0.
     */
    private final View.OnClickListener btnContinueListener = view -> {
        Map<String, String> paramsMap = getParametersValues();
        // number of fields that must be filled for the selected service
        int requiredCount = 0;
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("serviceId")) &&
                (moduleContainerCallback.getData("serviceId").contains("Trsfr") || moduleContainerCallback.getData("serviceId").contains("Courier"))) {
            requiredCount = requiredCount + 3;
        }
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("isDocReq")) && moduleContainerCallback.getData("isDocReq").equals("Y")) {
            requiredCount = requiredCount + 2;
        }
        // A null map or any count mismatch leaves the user on this step, and the click does
        // nothing further here.
        if (paramsMap != null && paramsMap.size() == requiredCount) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                switch (entry.getKey()) {
                    // The review key gets the masked short form, while BankAccNumber keeps the
                    // full value, which the review step sends as the account number.
                    case "BankAccNumberReview":
                        baseModuleCallBack.addWidgetSharedData(entry.getKey(), maskNumberToShortForm(entry.getValue()));
                        baseModuleCallBack.addWidgetSharedData("BankAccNumber", entry.getValue());
                        break;
                    // Same split as the account number: the review copy is masked, and DocId holds
                    // the full value that the review step sends.
                    case "DocIdReview":
                        baseModuleCallBack.addWidgetSharedData(entry.getKey(), maskNumberToShortForm(entry.getValue()));
                        baseModuleCallBack.addWidgetSharedData("DocId", entry.getValue());
                        break;
                    // DocTypeReviewName holds the selector's selected value for display.
                    // DocTypeReview holds the form value, which the review step sends as the
                    // document type.
                    case "DocTypeReviewName":
                        SelectorInputWidget selectorInputWidget = (SelectorInputWidget) inputDocList.getWidgetView();
                        baseModuleCallBack.addWidgetSharedData(entry.getKey(), selectorInputWidget.getSelectedValue());
                        baseModuleCallBack.addWidgetSharedData("DocTypeReview", entry.getValue());
                        break;
                    // Every other key is stored unchanged under its own name.
                    default:
                        baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
                        break;
                }
            }
            // Advances only after every value is shared, so the next step reads a complete set.
            moduleContainerCallback.goNext();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_add_details, container, false);
        return contentView;
    }

    @Override
    protected String getVCID() {
        return AllCashOutDetail.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        vc_id = AllCashOutDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llDynamicPersonalInfo = contentView.findViewById(R.id.llDynamicPersonalInfo);
        cardPickerView = contentView.findViewById(R.id.llCardPickerView);
        // The manual data container is the same dynamic payment layout that getViewResId returns.
        setManualDataFL((ViewGroup) contentView.findViewById(R.id.llDynamicPaymentFields));
        // Inputs and the two buttons are looked up by view tag. A tag that is not found leaves the
        // field null, which showHideWidget skips.
        inputBankAccNo = contentView.findViewWithTag("3");
        inputBankAccName = contentView.findViewWithTag("4");
        inputRoutingNo = contentView.findViewWithTag("5");
        inputDocList = contentView.findViewWithTag("6");
        inputDocId = contentView.findViewWithTag("7");
        BaseWidgetView btnBaseWidgetContinue = contentView.findViewWithTag("8");
        btnBaseWidgetContinue.getWidgetView().setOnClickListener(btnContinueListener);
        ((BaseWidgetView) contentView.findViewWithTag("9")).setOnClickListener(view -> {
            moduleContainerCallback.goPrev();
        });
        // Called here once and again at the end of setMenuVisibility, after showHideWidget has
        // rewritten the mandatory properties.
        initMandatoryWidgets();
    }

    /**
     * Re-reads the chosen card by its reference number and replaces the shared "cardDao" only when
     * a match is found. If none is found, the previously held selectedCardDao is kept, or the shared
     * card is used when none is held yet.
     */
    private void initCardPickerView() {
        if (moduleContainerCallback.getSharedObjData("cardDao") != null && moduleContainerCallback.getSharedObjData("cardDao") instanceof CardDao) {
            CardDao foundCardDao = Methods.findCardOrAccount(((CardDao) moduleContainerCallback.getSharedObjData("cardDao")).getCardReferenceNo());
            if (foundCardDao != null) {
                selectedCardDao = foundCardDao;
                moduleContainerCallback.addSharedDataObj("cardDao", selectedCardDao);
            } else if (selectedCardDao == null) {
                selectedCardDao = (CardDao) moduleContainerCallback.getSharedObjData("cardDao");
            }
        }
        if (selectedCardDao != null && cardPickerView != null) {
            CardVCUtil.CardVCUtilConfiguration configuration = new CardVCUtil.CardVCUtilConfiguration();
            configuration.setCardContainerView(cardPickerView);
            configuration.setBaseFragment(this);
            configuration.setCardData(selectedCardDao);
            configuration.setShowPickerArrowInInfoView(true);
            CardVCUtil.showCardView(configuration);
        }
    }

    // keeps the last five characters and masks the first of them
    private String maskNumberToShortForm(String trxtNumber) {
        // Null or empty input gives an empty string, so setCharAt below never sees an empty
        // builder.
        if (AppUtils.isNullOrEmpty(trxtNumber)) {
            return "";
        }

        String userName = trxtNumber;
        // Input shorter than five characters is masked whole. For example, "1234567890" gives
        // "*7890" and "123" gives "*23".
        if (trxtNumber.length() >= 5) {
            userName = trxtNumber.substring(trxtNumber.length() - 5);
        }

        StringBuilder masked = new StringBuilder(userName);
        masked.setCharAt(0, '*');
        return masked.toString();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Runs each time the step becomes visible. initCardPickerView comes first because the
        // personal-info cells and setNextVCData both read selectedCardDao.
        if (visible) {
            initCardPickerView();
            setPersonalDataDetails();
            // Stale optional review values are cleared before setNextVCData re-adds AddressReview
            // for PayOrder or Online services only. This keeps values from an earlier pass or
            // another service out of the review step.
            removeOptionalDataDetails();
            setNextVCData();
            // All optional inputs are hidden and then reshown for the current service, so fields
            // that no longer apply after a service change are also made non-mandatory.
            hideAllFields();
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("serviceId")) &&
                    (moduleContainerCallback.getData("serviceId").contains("Trsfr") || moduleContainerCallback.getData("serviceId").contains("Courier"))) {
                showHideWidget(inputBankAccNo, true);
                showHideWidget(inputBankAccName, true);
                showHideWidget(inputRoutingNo, true);
            }
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("isDocReq")) && moduleContainerCallback.getData("isDocReq").equals("Y")) {
                showHideWidget(inputDocList, true);
                showHideWidget(inputDocId, true);
            }
            // Reruns after the show and hide pass, so it sees the updated visibility and mandatory
            // properties.
            initMandatoryWidgets();
        }
    }

    /**
     * Through showHideWidget this also clears the mandatory flag on every optional input.
     */
    private void hideAllFields() {
        showHideWidget(inputBankAccNo, false);
        showHideWidget(inputBankAccName, false);
        showHideWidget(inputRoutingNo, false);
        showHideWidget(inputDocList, false);
        showHideWidget(inputDocId, false);
    }

    private void setPersonalDataDetails() {
        // Cells are rebuilt only when properties for PersonalInfoDetailsView exist; otherwise the
        // previously drawn cells stay in place.
        Map<String, Map<String, String>> mapMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("PersonalInfoDetailsView");
        if (mapMap != null && !mapMap.isEmpty()) {
            llDynamicPersonalInfo.removeAllViews();
            List<PersonalInfoCellDetails> itemsList = new ArrayList<>();
            // Only the full-name cell gets a secondary image, and customClick reacts only to its
            // primary image, so it is the one editable row. Email and mobile number are shown
            // masked.
            itemsList.add(new PersonalInfoCellDetails("ic_full_name", "Full Name", selectedCardDao.getFullName(),
                        "ic_edit_mray", this));
            itemsList.add(new PersonalInfoCellDetails("ic_email_details", "Email Address", Methods.maskEmailUser(selectedCardDao.getEmail()),
                        "", this));
            itemsList.add(new PersonalInfoCellDetails("ic_phone_number", "Mobile Number", Methods.maskCardNumber(selectedCardDao.getMoibleNo()),
                        "", this));
            // The address cell uses the same PayOrder or Online condition that setNextVCData uses
            // for AddressReview.
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("serviceId")) && (moduleContainerCallback.getData("serviceId").contains("PayOrder") || moduleContainerCallback.getData("serviceId").contains("Online"))) {
                itemsList.add(new PersonalInfoCellDetails("ic_address_details", "Address", selectedCardDao.getCompleteAddress(),
                            "", this));
            }
            drawDynamicPersonalInfo(this, llDynamicPersonalInfo, mapMap, itemsList);
        }
    }

    /**
     * Opens the personal-info module on top of this step, passing the selected card and
     * isForEditFlow "Y".
     */
    private void goToEditProfileVC() {
        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        dashboardMenuItem.setTaskId("m_PersonalInfo");
        BaseFragment baseFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
        // If the created fragment is not a ModuleContainer, nothing opens and isEditFlowExecuted
        // stays false, so onRefreshUI will not rebuild.
        if (baseFragment instanceof ModuleContainer) {
            if (selectedCardDao != null) {
                ((ModuleContainer) baseFragment).addSharedDataObj("selectedCard", selectedCardDao);
            }
            ((ModuleContainer) baseFragment).addData("isForEditFlow", "Y");
            isEditFlowExecuted = true;
            this.addFragmentOnTopWithFadeAnimation(baseFragment);
        }

    }

    @Override
    public void onRefreshUI() {
        // Ignores refreshes unless the edit flow was opened. The flag is reset before
        // setMenuVisibility(true) so the rebuild runs only once per edit, re-reading the card and
        // any changed profile values.
        if (isEditFlowExecuted) {
            super.onRefreshUI();
            isEditFlowExecuted = false;
            setMenuVisibility(true);
        }
    }

    /**
     * Removes every optional key that the continue listener or setNextVCData may store, including
     * the unmasked BankAccNumber and DocId.
     */
    private void removeOptionalDataDetails() {
        baseModuleCallBack.removeWidgetSharedData("AddressReview");
        baseModuleCallBack.removeWidgetSharedData("BankAccNumberReview");
        baseModuleCallBack.removeWidgetSharedData("BankAccNumber");
        baseModuleCallBack.removeWidgetSharedData("BankAccTitleReview");
        baseModuleCallBack.removeWidgetSharedData("RoutingNumberReview");
        baseModuleCallBack.removeWidgetSharedData("DocTypeReview");
        baseModuleCallBack.removeWidgetSharedData("DocIdReview");
        baseModuleCallBack.removeWidgetSharedData("DocId");
        baseModuleCallBack.removeWidgetSharedData("DocTypeReviewName");
    }

    /**
     * Publishes card and payment values under the review keys that the next step reads from shared
     * widget data.
     */
    private void setNextVCData() {

        baseModuleCallBack.addWidgetSharedData("FullNameReview", selectedCardDao.getFullName());
        baseModuleCallBack.addWidgetSharedData("EmailReview", Methods.maskEmailUser(selectedCardDao.getEmail()));
        // The unmasked email also goes into CacheManager's widget data under $EmailReview$, while
        // the shared EmailReview value is masked.
        CacheManager.getInstance().addWidgetData("$EmailReview$", selectedCardDao.getEmail());
        baseModuleCallBack.addWidgetSharedData("PhoneNumberReview", selectedCardDao.getMoibleNo());
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("serviceId")) && (moduleContainerCallback.getData("serviceId").contains("PayOrder") || moduleContainerCallback.getData("serviceId").contains("Online"))) {
            baseModuleCallBack.addWidgetSharedData("AddressReview", selectedCardDao.getCompleteAddress());
        }
        baseModuleCallBack.addWidgetSharedData("CardNumberReview", selectedCardDao.getMaskedCardNo());
        baseModuleCallBack.addWidgetSharedData("CardProgramReview", selectedCardDao.getCardProgrameName());
        // The whole available balance is cashed out; the review takes the fee from it.
        baseModuleCallBack.addWidgetSharedData("AvailableACashoutReview", selectedCardDao.getAvailableBalance());
        // The payment method name is read from CacheManager widget data under paymentMethodName
        // and shared under two keys.
        baseModuleCallBack.addWidgetSharedData("PaymentMethodReview", CacheManager.getInstance().getWidgetData().get("paymentMethodName"));
        baseModuleCallBack.addWidgetSharedData("deliveryMethod", CacheManager.getInstance().getWidgetData().get("paymentMethodName"));
        baseModuleCallBack.addWidgetSharedData("confirmationEmail", selectedCardDao.getEmail());
        // The review step reads cardReferenceNo back from shared data when it builds the cash-out
        // request.
        baseModuleCallBack.addWidgetSharedData("cardReferenceNo", selectedCardDao.getCardReferenceNo());
    }

    /**
     * Visibility and mandatory state move together: a shown field becomes mandatory and a hidden
     * one optional. Both the outer BaseWidgetView and its inner widget are set VISIBLE or GONE, so
     * a hidden field takes no space.
     */
    private void showHideWidget(BaseWidgetView widgetView, boolean isShow) {
        if (widgetView == null) {
            return;
        }
        widgetView.getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), isShow ? "1" : "0");
        widgetView.getWidgetView().putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), isShow ? "1" : "0");
        widgetView.setVisibility(isShow ? BaseWidgetView.VISIBLE : BaseWidgetView.GONE);
        widgetView.getWidgetView().setVisibility(isShow ? BaseWidgetView.VISIBLE : BaseWidgetView.GONE);
    }

    @Override
    public void customClick(PersonalInfoCellDetails personalInfoCellDetails) {
        // Only a cell whose primary image is "ic_full_name" opens the edit flow; taps on the other
        // cells are ignored.
        if (!AppUtils.isNullOrEmpty(personalInfoCellDetails.getPrimaryImgName())) {
            if (personalInfoCellDetails.getPrimaryImgName().equals("ic_full_name")) {
                goToEditProfileVC();
            }
        }
    }
}
