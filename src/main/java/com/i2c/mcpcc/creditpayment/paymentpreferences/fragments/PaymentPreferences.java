/*
 * Shows a credit card's payment preferences (auto pay, smart pay and posting preferences) and lets
 * the user set them up, edit them or cancel them. The card pager picks the current card, and every
 * card change triggers fetchPaymentPrefData. A successful response writes display values into the
 * shared CacheManager widget data, then handleViews shows the setup panel or the enrolled-info
 * panel for each allowed section and attaches click handlers. Cancel clicks record paymentType and
 * open a dialog whose button result comes back through onButtonClick, which sends the cancel
 * request and redraws from the locally updated response.
 */
package com.i2c.mcpcc.creditpayment.paymentpreferences.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mcpcc.network.services.autopay.AutoPayService;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.creditpayment.model.AutoPayBean;
import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.creditpayment.paymentpreferences.adapters.PostingPreferencesPriortyAdapter;
import com.i2c.mcpcc.creditpayment.postingpreferences.viewModel.PostingPrefViewModel;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.DistributionMethodMapper;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.adapter.ViewPagerCardAdapter;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.customview.ViewPagerWrapContent;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.viewholders.SimpleDividerItemDecoration;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.PagerIndicatorWidget;

import java.util.List;

import retrofit2.Call;

/**
 * Acts as the DialogCallback for the info and cancel dialogs it opens, so their button presses
 * arrive in onButtonClick.
 */
public class PaymentPreferences extends MCPBaseFragment implements DialogCallback {
    private static final String PP_PERCENTAGE = "%";
    private static final String PP_AUTOPAY = "AUTOPAY";
    private static final String PP_SMARTPAY = "SMARTPAY";
    /**
     * View tags searched for in setListeners to find the setup buttons inside the auto pay and
     * smart pay setup panels.
     */
    private static final String TAG_SETUP_SMARTPAY = "400";
    private static final String TAG_SETUP_AUTOPAY = "401";
    /**
     * Button tag that onButtonClick treats as confirmation of a cancel; any other tag only
     * dismisses the dialog.
     */
    private static final String TAG_DELETE = "6";
    /**
     * Passed to AppUtils.percentWidth as the start margin of the relaid-out amount label.
     */
    private static final String VALUE_INFO = "5";
    /**
     * Passed to AppUtils.percentWidth for the vertical margins of the relaid-out info icon and
     * label.
     */
    private static final String VALUE_LABEL = "15";
    /**
     * Token inside the auto pay date text that addChildDataInToCache replaces with the bolded
     * due-days value.
     */
    public static final String PP_PLACEHOLDER_DATE = "$paymentDay";
    /**
     * Card carousel, whose page index selects currentCard.
     */
    private ViewPagerWrapContent cardViewPager;
    private BaseWidgetView dotsIndicator;
    /**
     * The session's credit card list, which is also the adapter's list, so a pager position
     * indexes into it directly.
     */
    private List<CardDao> creditCardsList;
    private BaseWidgetView paymentPrefPAutoPay, paymentPrefSmartPay;
    private BaseWidgetView paymentPrefPAutoPayInfo, paymentPrefSmartPayInfo;
    private BaseWidgetView emptyViewNRF, paymentPrefPosting, paymentPrefPostingInfo;
    private LabelWidget lblDistributionType;
    /**
     * Card whose preferences are shown; its reference number goes into every fetch and cancel
     * request.
     */
    private CardDao currentCard;
    private ScrollView scrollViewPreferences;
    /**
     * Latest fetched response, kept for the click handlers and for local redraws after a cancel.
     */
    private PaymentPrefResponse paymentPrefResponse;
    /**
     * Date option matched from the auto pay bean's date type; its key and value go to the payment
     * method screen.
     */
    private KeyValuePair selectedAutoPayDate;
    private PostingPrefViewModel prefViewModel;
    private ButtonWidget showMoreView;
    /**
     * Set to PP_AUTOPAY or PP_SMARTPAY by the cancel button pressed, and read by onButtonClick to
     * choose which enrollment to cancel.
     */
    private String paymentType;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment.
     */
    public PaymentPreferences() {
    }

    /**
     * Simple class name, used both as vc_id and as the navigation id passed to
     * updateParentNavigation.
     */
    protected String getVCID() {
        return PaymentPreferences.class.getSimpleName();
    }

    @Override
    public void onTextChange(String text) {
    }

    /**
     * Runs once the view exists. It binds views, builds the card pager and resolves currentCard,
     * and only then listens for page changes or fetches.
     */
    private void initView() {
        if (contentView != null) {
            initialize(contentView);
            setCardAdapter();
            cardViewPager.addOnPageChangeListener(pageChangeListener);
            // With no card to show, the screen clears the back stack and opens the no-cards screen
            // after a 100 ms delay posted on the main thread, instead of fetching.
            if (currentCard == null) {
                new Handler().postDelayed(() -> {
                    clearBackStackInclusive(null);
                    showNoCardsFoundFragment("11446");
                }, 100);
            } else {
                fetchPaymentPrefData();
            }
        }
    }

    /**
     * Looks up every view that the later methods use. It must run before setCardAdapter and
     * handleViews touch these fields.
     */
    private void initialize(View contentView) {
        cardViewPager = contentView.findViewById(R.id.bg_view);
        dotsIndicator = contentView.findViewById(R.id.pageIndicatorView);
        paymentPrefPAutoPay = contentView.findViewById(R.id.PaymentPrefPAutoPay);
        paymentPrefPAutoPayInfo = contentView.findViewById(R.id.PaymentPrefPAutoPayInfo);
        paymentPrefSmartPay = contentView.findViewById(R.id.PaymentPrefSmartPay);
        paymentPrefSmartPayInfo = contentView.findViewById(R.id.PaymentPrefSmartPayInfo);
        emptyViewNRF = contentView.findViewById(R.id.emptyViewNRF);
        scrollViewPreferences = contentView.findViewById(R.id.scrollViewPreferences);
        paymentPrefPosting = contentView.findViewById(R.id.PaymentPrefPosting);
        paymentPrefPostingInfo = contentView.findViewById(R.id.PaymentPrefPostingInfo);
        // The label and button are wrapped in BaseWidgetView, so the inner widget is unwrapped and
        // cast to its widget type.
        lblDistributionType = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblDistributionType)).getWidgetView();
        showMoreView = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.showMoreView)).getWidgetView();
    }

    /**
     * Gives the session's credit cards to the pager adapter, links the dots indicator and chooses
     * the starting card.
     */
    private void setCardAdapter() {
        creditCardsList = ServiceLocator.getSessionHolder().getCreditCards();
        ViewPagerCardAdapter adapter = new ViewPagerCardAdapter(activity, creditCardsList, appWidgetsProperties, this);
        cardViewPager.setAdapter(adapter);
        setCardViewPagerProperties();
        ((PagerIndicatorWidget) dotsIndicator.getWidgetView()).getPageIndicator().setViewPager(cardViewPager);
        // With zero or one page there is nothing to page through, so the dots indicator is hidden.
        if (cardViewPager.getAdapter() != null && cardViewPager.getAdapter().getCount() <= 1) {
            dotsIndicator.setVisibility(View.GONE);
        }
        // A CardDao passed in by the module container as "selectedCard" wins over the pager's
        // current page. Any other value, or none, falls back to the card at the pager's current
        // item, normally index 0 on a fresh adapter.
        if (moduleContainerCallback.getSharedObjData("selectedCard") != null && (moduleContainerCallback.getSharedObjData("selectedCard") instanceof CardDao)) {
            currentCard = (CardDao) (moduleContainerCallback.getSharedObjData("selectedCard"));
        } else {
            currentCard = adapter.getItem(cardViewPager.getCurrentItem());
        }

        addDataInToCache(currentCard);
    }

    /**
     * Turning off clip-to-padding and using a negative page margin of 35 dp, converted to pixels
     * for the device density, lets neighbouring cards show beside the current one.
     */
    private void setCardViewPagerProperties() {
        cardViewPager.setClipToPadding(false);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -35,
                getResources().getDisplayMetrics());
        cardViewPager.setPageMargin(pageMargin);
    }

    /**
     * Only page selection matters. Scroll progress and scroll state changes are ignored.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            handlingCardSummaryPageScroll(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Switching cards drops any bank chosen for the previous card, then caches the new card's
     * currency and fetches its preferences.
     */
    private void handlingCardSummaryPageScroll(int position) {
        CacheManager.getInstance().removeWidgetData("SelectedBank");
        // The empty-list guard keeps get(position) from running when there are no cards.
        if (!creditCardsList.isEmpty()) {
            currentCard = creditCardsList.get(position);
            addDataInToCache(currentCard);
            fetchPaymentPrefData();
        }
    }

    /**
     * Currency code and symbol are cached only for cards that carry a statement object. Otherwise
     * the earlier values stay in the cache. A null or empty value is stored as an empty string.
     */
    private void addDataInToCache(CardDao cardDao) {
        if (cardDao != null && cardDao.getCreditCardStatementVo() != null) {
            CacheManager.getInstance().addWidgetData("currency_code", cardDao.getCurrencyCode() == null || AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencyCode())) ? "" : String.valueOf(cardDao.getCurrencyCode()));
            CacheManager.getInstance().addWidgetData("currency_symbol", cardDao.getCurrencySymbol() != null && !AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencySymbol())) ? String.valueOf(cardDao.getCurrencySymbol()) : "");
        }
    }

    private void fetchPaymentPrefData() {
        // The progress dialog shows before the request goes out (a quick answer hides it before a
        // later show, which would keep it up); each callback below hides it.
        showProgressDialog();
        // The first argument "Y" is sent unchanged with the card's reference number.
        AutoPayService autoPayService = AppManager.getServiceManager().getService(AutoPayService.class);

        Call<ServerResponse<PaymentPrefResponse>> call = autoPayService.fetchPaymentPreferences("Y",
                currentCard.getCardReferenceNo());
        call.enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                // Before new data is applied, the selected bank is dropped and both info
                // containers are emptied, so the previous card's drawn child views do not remain.
                clearCache();
                paymentPrefResponse = response.getResponsePayload();

                // A success with no payload is shown the same way as an error, with the empty
                // view.
                if (paymentPrefResponse == null) {
                    showEmptyView();
                } else {
                    handleViews(paymentPrefResponse);
                }
                hideProgressDialog();
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
                clearCache();
                showEmptyView();
            }

            @Override
            protected void onFailure(ResponseCodes failureCode) {
                super.onFailure(failureCode);
                hideProgressDialog();
                showEmptyView();
            }
        });
    }

    /**
     * Clears the selected bank and the dynamically drawn children of both info containers.
     * handleViews redraws those children with drawDynamicChildsVC.
     */
    private void clearCache() {
        CacheManager.getInstance().removeWidgetData("SelectedBank");
        ((ContainerWidget) paymentPrefPAutoPayInfo.getWidgetView()).clearChildVC();
        ((ContainerWidget) paymentPrefSmartPayInfo.getWidgetView()).clearChildVC();
    }

    /**
     * The empty view and the preferences scroll view are mutually exclusive. Both this method and
     * hideEmptyView toggle them as a pair.
     */
    private void showEmptyView() {
        scrollViewPreferences.setVisibility(View.GONE);
        emptyViewNRF.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyView() {
        scrollViewPreferences.setVisibility(View.VISIBLE);
        emptyViewNRF.setVisibility(View.GONE);
    }

    /**
     * The widget cache is filled first, so its values are in place before drawDynamicChildsVC
     * runs. All six panels are then hidden, so only the sections this response allows become
     * visible again.
     */
    private void handleViews(PaymentPrefResponse paymentPref) {
        addChildDataInToCache(paymentPref);
        hideAllViews();

        // If none of the three tasks is allowed, only the empty view shows.
        if (!paymentPref.getAutoPayTaskAllowed() && !paymentPref.getSmartPayTaskAllowed()
                && !paymentPref.getPostingPreferencesTaskAllowed()) {
            showEmptyView();
        } else {
            setListeners();
            hideEmptyView();
            // For each of auto pay and smart pay, an enrolled user sees the info panel with edit,
            // cancel and info handlers. An allowed but unenrolled user sees the setup panel.
            if (paymentPref.getAutoPayTaskAllowed()) {
                if (paymentPref.isAutoPayEnrolled()) {
                    paymentPrefPAutoPayInfo.setVisibility(View.VISIBLE);
                    paymentPrefPAutoPay.setVisibility(View.GONE);
                    ((ContainerWidget) paymentPrefPAutoPayInfo.getWidgetView()).drawDynamicChildsVC();
                    setAutoPayListeners();
                } else {
                    paymentPrefPAutoPay.setVisibility(View.VISIBLE);
                    paymentPrefPAutoPayInfo.setVisibility(View.GONE);
                }
            }
            if (paymentPref.getSmartPayTaskAllowed()) {
                if (paymentPref.isSmartPayEnrolled()) {
                    paymentPrefSmartPayInfo.setVisibility(View.VISIBLE);
                    paymentPrefSmartPay.setVisibility(View.GONE);
                    ((ContainerWidget) paymentPrefSmartPayInfo.getWidgetView()).drawDynamicChildsVC();
                    setSmartPayListeners();
                } else {
                    paymentPrefSmartPay.setVisibility(View.VISIBLE);
                    paymentPrefSmartPayInfo.setVisibility(View.GONE);
                }
            }
            // Posting preferences need both the task permission and at least one distribution
            // method. An empty or null method list leaves both posting panels hidden.
            if (paymentPref.getPostingPreferencesTaskAllowed()
                    && (paymentPref.getPaymentDistributionMethodsList() != null && paymentPref.getPaymentDistributionMethodsList().size() > 0)) {
                // With no method chosen yet the setup panel is shown. A chosen method shows the
                // info panel, labelled with the method's mapped display text.
                if (AppUtils.isNullOrEmpty(paymentPref.getPaymentDistributionMethod())) {
                    setPostingPrefListener();
                    paymentPrefPosting.setVisibility(View.VISIBLE);
                    paymentPrefPostingInfo.setVisibility(View.GONE);
                } else {
                    paymentPrefPostingInfo.setVisibility(View.VISIBLE);
                    paymentPrefPosting.setVisibility(View.GONE);

                    // The show-more button starts hidden each time. Only setPriorityView shows it,
                    // and only for priority distribution with a non-empty filtered list.
                    showMoreView.setVisibility(View.GONE);
                    if ("PRIORITY_DIST".equals(paymentPref.getPaymentDistributionMethod())) {
                        setPriorityView();
                    }
                    setPostingPrefInfoListener();

                    lblDistributionType.setText(getDistributionMethodValue(paymentPref.getPaymentDistributionMethod()));
                }
            }
        }
    }

    private String getDistributionMethodValue(String paymentDistributionMethod) {
        return DistributionMethodMapper.map(paymentDistributionMethod);
    }

    /**
     * Resets the six section panels, so that a panel from an earlier card or response does not
     * stay visible.
     */
    private void hideAllViews() {
        paymentPrefPAutoPay.setVisibility(View.GONE);
        paymentPrefPAutoPayInfo.setVisibility(View.GONE);
        paymentPrefSmartPay.setVisibility(View.GONE);
        paymentPrefSmartPayInfo.setVisibility(View.GONE);
        paymentPrefPostingInfo.setVisibility(View.GONE);
        paymentPrefPosting.setVisibility(View.GONE);
    }

    /**
     * Binds the controls inside the drawn smart pay info panel. It runs after drawDynamicChildsVC,
     * because these views are looked up inside that container.
     */
    private void setSmartPayListeners() {

        FrameLayout btnEdit = paymentPrefSmartPayInfo.getWidgetView().findViewById(R.id.btnEdit);
        FrameLayout btnCancel = paymentPrefSmartPayInfo.getWidgetView().findViewById(com.i2c.mobile.R.id.btnCancel);
        FrameLayout infoPaymentAmount = paymentPrefSmartPayInfo.getWidgetView().findViewById(R.id.infoPaymentAmount);
        FrameLayout paymentAmount = paymentPrefSmartPayInfo.getWidgetView().findViewById(R.id.paymentAmount);
        FrameLayout lblPaymentAmountType = paymentPrefSmartPayInfo.getWidgetView().findViewById(R.id.lblPaymentAmountType);

        // With no smart pay amount, the amount row is hidden and the info icon and type label get
        // new layout parameters to fill the space.
        if (AppUtils.isNullOrEmpty(paymentPrefResponse.getSmartPayBean().getAutoPayAmount())) {
            infoPaymentAmount.setLayoutParams(getInfoLayoutParams());
            lblPaymentAmountType.setLayoutParams(getLabelLayoutParams());
            paymentAmount.setVisibility(View.GONE);
        } else {
            paymentAmount.setVisibility(View.VISIBLE);
        }

        // Edit and cancel act only when the enrollment has a transaction id, which the cancel
        // request needs.
        btnEdit.setOnClickListener(v -> {
            if (paymentPrefResponse.getSmartPayBean().getTransId() != null)
                openPaymentMethods("m_SmartPay", true);
        });
        btnCancel.setOnClickListener(v -> {
            if (paymentPrefResponse.getSmartPayBean().getTransId() != null) {
                paymentType = PP_SMARTPAY;
                // The dialog title is passed through the widget cache under "CancelTitle" before
                // the cancel dialog is shown.
                CacheManager.getInstance().addWidgetData("CancelTitle", AppUtils.getMessage(activity, "11512"));
                moduleContainerCallback.showDialogVC("PaymentPreferencesCancelDialog", this);
            }
        });
        // InfoTitle and InfoDesc are rewritten right before the info dialog opens, because caching
        // both beans also writes these keys and leaves the last bean's text there.
        infoPaymentAmount.setOnClickListener(v -> {
            addSourceDataToGenericDialog(paymentPrefResponse.getSmartPayBean(), true);
            moduleContainerCallback.showDialogVC("PaymentPreferencesInfoDialog", this);
        });
    }

    private void setAutoPayListeners() {
        FrameLayout btnEdit = paymentPrefPAutoPayInfo.getWidgetView().findViewById(R.id.btnEdit);
        FrameLayout btnCancel = paymentPrefPAutoPayInfo.getWidgetView().findViewById(com.i2c.mobile.R.id.btnCancel);
        FrameLayout infoPaymentAmount = paymentPrefPAutoPayInfo.getWidgetView().findViewById(R.id.infoPaymentAmount);
        FrameLayout paymentAmount = paymentPrefPAutoPayInfo.getWidgetView().findViewById(R.id.paymentAmount);
        FrameLayout lblPaymentAmountType = paymentPrefPAutoPayInfo.getWidgetView().findViewById(R.id.lblPaymentAmountType);

        // The fixed amount row shows only when an amount is present and the method is "F",
        // compared without case. Every other method, or an empty amount, gets the compact layout.
        if (!AppUtils.isNullOrEmpty(paymentPrefResponse.getAutoPayBean().getAutoPayAmount()) && "F".equalsIgnoreCase(paymentPrefResponse.getAutoPayBean().getAutoPayMethod())) {
            paymentAmount.setVisibility(View.VISIBLE);
        } else {
            infoPaymentAmount.setLayoutParams(getInfoLayoutParams());
            lblPaymentAmountType.setLayoutParams(getLabelLayoutParams());
            paymentAmount.setVisibility(View.GONE);
        }

        btnEdit.setOnClickListener(v -> {
            if (paymentPrefResponse.getAutoPayBean().getTransId() != null)
                openPaymentMethods("m_AutoPay", true);
        });
        btnCancel.setOnClickListener(v -> {
            if (paymentPrefResponse.getAutoPayBean().getTransId() != null) {
                // Remembering the type lets onButtonClick send the cancel for auto pay rather than
                // smart pay once the dialog's delete button is pressed.
                paymentType = PP_AUTOPAY;
                CacheManager.getInstance().addWidgetData("CancelTitle", AppUtils.getMessage(activity, "11511"));
                moduleContainerCallback.showDialogVC("PaymentPreferencesCancelDialog", this);
            }
        });
        infoPaymentAmount.setOnClickListener(v -> {
            addSourceDataToGenericDialog(paymentPrefResponse.getAutoPayBean(), false);
            moduleContainerCallback.showDialogVC("PaymentPreferencesInfoDialog", this);
        });
    }

    /**
     * Fills the InfoTitle and InfoDesc cache keys that the info dialog shows. For smart pay the
     * text depends only on whether an amount exists.
     */
    private void addSourceDataToGenericDialog(AutoPayBean autoPayBean, boolean isSmartPay) {
        if (isSmartPay) {
            if (autoPayBean != null && !AppUtils.isNullOrEmpty(autoPayBean.getAutoPayAmount())) {
                addSource(AppUtils.getMessage(activity, "11266"), AppUtils.getMessage(activity, "11492"));
            } else {
                addSource(AppUtils.getMessage(activity, "11265"), AppUtils.getMessage(activity, "11487"));
            }
        } else {
            // Auto pay picks its text from the method code M, S, C or F. An unknown code changes
            // nothing, and a null bean or empty code clears both keys to empty strings.
            if (autoPayBean != null && !AppUtils.isNullOrEmpty(autoPayBean.getAutoPayMethod())) {
                switch (autoPayBean.getAutoPayMethod()) {
                    case "M":
                        addSource(AppUtils.getMessage(activity, "11264"), AppUtils.getMessage(activity, "11486"));
                        break;
                    case "S":
                        addSource(AppUtils.getMessage(activity, "10264"), AppUtils.getMessage(activity, "11488"));
                        break;
                    case "C":
                        addSource(AppUtils.getMessage(activity, "11265"), AppUtils.getMessage(activity, "11487"));
                        break;
                    case "F":
                        addSource(AppUtils.getMessage(activity, "11266"), AppUtils.getMessage(activity, "11489"));
                        break;
                    default:
                }
            } else {
                addSource("", "");
            }
        }
    }

    /**
     * Writes the title and description that the info dialog shows. Several callers overwrite this
     * same pair.
     */
    private void addSource(String title, String desc) {
        CacheManager.getInstance().addWidgetData("InfoTitle", title);
        CacheManager.getInstance().addWidgetData("InfoDesc", desc);
    }

    /**
     * Keeps the info icon at the parent's end, with equal top and bottom margins derived from
     * VALUE_LABEL.
     */
    private RelativeLayout.LayoutParams getInfoLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, AppUtils.percentWidth(VALUE_LABEL, activity), 0, AppUtils.percentWidth(VALUE_LABEL, activity));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        return layoutParams;
    }

    /**
     * Places the type label between the amount label and the info icon, so it takes the space of
     * the hidden amount row.
     */
    private RelativeLayout.LayoutParams getLabelLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppUtils.percentWidth(VALUE_INFO, activity), AppUtils.percentWidth(VALUE_LABEL, activity), 0, 0);
        layoutParams.addRule(RelativeLayout.START_OF, R.id.infoPaymentAmount);
        layoutParams.addRule(RelativeLayout.END_OF, R.id.lblPaymentAmount);
        return layoutParams;
    }

    /**
     * Turns the response's auto pay and smart pay beans into the text values that the drawn info
     * panels and dialogs use. It also records selectedAutoPayDate.
     */
    private void addChildDataInToCache(PaymentPrefResponse paymentPrefResponse) {

        String autoPayDate = null;
        if (paymentPrefResponse.getAutoPayBean() != null) {
            // The bean's date type is matched against the response's list of date options. The
            // option's value is the display text, and it may contain the date placeholder.
            selectedAutoPayDate = Methods.getAutoPayDateOption(paymentPrefResponse.getAutoPayBean().getAutoPaymentDateType(), paymentPrefResponse.getAutoPayDateOptList());
            autoPayDate = selectedAutoPayDate.getValue();
            CacheManager.getInstance().addWidgetData("AutoPayMethod", getAutoPayMethod(paymentPrefResponse.getAutoPayBean()));

            // The bank description is stored with HTML bold tags. An empty description stores
            // null.
            CacheManager.getInstance().addWidgetData("AutoPayFrom", !AppUtils.isNullOrEmpty(paymentPrefResponse.getAutoPayBean().getAutoPayBankAccountDesc()) ?
                    ((addHtmlTagToBank(paymentPrefResponse.getAutoPayBean().getAutoPayBankAccountDesc()))) : null);
            // Date type "P" stores the option text unchanged. Any other type replaces
            // "$paymentDay" with the bolded due days, for example "Pay $paymentDay days early"
            // with due days "3" becomes "Pay <b>3</b> days early". An empty option text writes
            // nothing.
            if (!AppUtils.isNullOrEmpty(paymentPrefResponse.getAutoPayBean().getAutoPaymentDateType())) {
                if ("P".equals(paymentPrefResponse.getAutoPayBean().getAutoPaymentDateType())) {
                    CacheManager.getInstance().addWidgetData("AutoPayDate", autoPayDate);
                } else if (!AppUtils.isNullOrEmpty(autoPayDate)) {
                    String finalAutoPayDate = autoPayDate.replace(PP_PLACEHOLDER_DATE, addHtmlTags(paymentPrefResponse.getAutoPayBean().getAutoPayDueDays()));
                    CacheManager.getInstance().addWidgetData("AutoPayDate", finalAutoPayDate);
                }
            }
        }
        if (paymentPrefResponse.getSmartPayBean() != null) {
            // A missing smart pay amount is shown as "0.00".
            CacheManager.getInstance().addWidgetData("SmartPaymentAmount", !AppUtils.isNullOrEmpty(paymentPrefResponse.getSmartPayBean().getAutoPayAmount()) ?
                    paymentPrefResponse.getSmartPayBean().getAutoPayAmount() : "0.00");
            CacheManager.getInstance().addWidgetData("SmartPayMethod", getSmartPayMethod(paymentPrefResponse.getSmartPayBean()));
            CacheManager.getInstance().addWidgetData("SmartPayFrom", !AppUtils.isNullOrEmpty(paymentPrefResponse.getSmartPayBean().getAutoPayBankAccountDesc()) ?
                    ((addHtmlTagToBank(paymentPrefResponse.getSmartPayBean().getAutoPayBankAccountDesc()))) : null);
            // A fixed threshold wins over a percentage. Threshold "500" with symbol "$" gives
            // "<b>$500</b>". A percentage has its trailing zeros trimmed, gets "%" and a message
            // text, and is bolded. With neither, the key is removed so an earlier card's threshold
            // is not shown.
            if (!AppUtils.isNullOrEmpty(paymentPrefResponse.getSmartPayBean().getAmountThreshold())) {
                CacheManager.getInstance().addWidgetData("SmartPayThreshold", "<b>" + currentCard.getCurrencySymbol() + paymentPrefResponse.getSmartPayBean().getAmountThreshold() + "</b>");
            } else if (!AppUtils.isNullOrEmpty(paymentPrefResponse.getSmartPayBean().getConsumptionPercentage())) {
                CacheManager.getInstance().addWidgetData("SmartPayThreshold", "<b>" + Methods.trimTrailingZeros(paymentPrefResponse.getSmartPayBean().getConsumptionPercentage()) + PP_PERCENTAGE + "</b> " + RoomDataBaseUtil.Companion.getMessageText("11372"));
            } else {
                CacheManager.getInstance().removeWidgetData("SmartPayThreshold");
            }
        }
    }

    // Makes the account text after the bullet bold
    private String addHtmlTagToBank(String autoPayBankAccountDesc) {
        // Traced: "Checking •1234" has no "-", gains "</b>" at the end, then its first bullet gets
        // "<b>", giving "Checking •<b>1234</b>". A "- " in the text becomes "*" first.
        String payFrom = autoPayBankAccountDesc;
        if (payFrom.contains("-")) {
            payFrom = payFrom.replace("- ", "*");
        }
        payFrom = payFrom.concat("</b>");
        payFrom = payFrom.replaceFirst("•", "•<b>");
        return payFrom;
    }

    /**
     * Wraps the due-days value in bold tags for the HTML date text.
     */
    private CharSequence addHtmlTags(String autoPayDueDays) {
        return "<b>" + autoPayDueDays + "</b>";
    }

    /**
     * Returns the smart pay method display text. It also writes InfoTitle, InfoDesc and
     * SmartPayDesc, and the choice depends only on whether an amount is set.
     */
    private String getSmartPayMethod(AutoPayBean autoPayBean) {
        if (autoPayBean != null && !AppUtils.isNullOrEmpty(autoPayBean.getAutoPayAmount())) {
            addSource(AppUtils.getMessage(activity, "11266"), AppUtils.getMessage(activity, "11492"));
            CacheManager.getInstance().addWidgetData("SmartPayDesc", AppUtils.getMessage(activity, "11492"));
            return RoomDataBaseUtil.Companion.getMessageText("11266");
        }
        addSource(AppUtils.getMessage(activity, "11265"), AppUtils.getMessage(activity, "11487"));
        CacheManager.getInstance().addWidgetData("SmartPayDesc", AppUtils.getMessage(activity, "11487"));
        return RoomDataBaseUtil.Companion.getMessageText("11265");
    }

    /**
     * Returns the auto pay method display text for codes M, S, C and F. It also writes InfoTitle,
     * InfoDesc and AutoPayDesc. An unknown code is returned as is, and a null bean or empty code
     * returns an empty string.
     */
    private String getAutoPayMethod(AutoPayBean autoPayBean) {
        if (autoPayBean != null && !AppUtils.isNullOrEmpty(autoPayBean.getAutoPayMethod())) {

            // AutoPayAmount is removed first, so only method "F" leaves it in the cache. An
            // earlier card's fixed amount does not remain for other methods.
            CacheManager.getInstance().removeWidgetData("AutoPayAmount");
            switch (autoPayBean.getAutoPayMethod()) {
                case "M":
                    addSource(AppUtils.getMessage(activity, "11264"), AppUtils.getMessage(activity, "11486"));
                    CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(activity, "11486"));
                    return RoomDataBaseUtil.Companion.getMessageText("11189");
                case "S":
                    addSource(AppUtils.getMessage(activity, "10264"), AppUtils.getMessage(activity, "11488"));
                    CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(activity, "11488"));
                    return RoomDataBaseUtil.Companion.getMessageText("10264");
                case "C":
                    addSource(AppUtils.getMessage(activity, "11265"), AppUtils.getMessage(activity, "11487"));
                    CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(activity, "11487"));
                    return RoomDataBaseUtil.Companion.getMessageText("11265");
                case "F":
                    // The fixed amount is read from the fetched response's bean, not from the
                    // argument. Both are the same object when this is called from
                    // addChildDataInToCache. An empty amount is stored as "0.00".
                    CacheManager.getInstance().addWidgetData("AutoPayAmount", !AppUtils.isNullOrEmpty(paymentPrefResponse.getAutoPayBean().getAutoPayAmount()) ?
                            paymentPrefResponse.getAutoPayBean().getAutoPayAmount() : "0.00");
                    addSource(AppUtils.getMessage(activity, "11266"), AppUtils.getMessage(activity, "11489"));
                    CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(activity, "11489"));
                    return RoomDataBaseUtil.Companion.getMessageText("11266");
                default:
                    return autoPayBean.getAutoPayMethod();
            }

        }
        return "";
    }

    /**
     * The setup buttons are found by view tag inside the setup panels. A panel without the tagged
     * view gets no handler. Setup opens the payment method screen outside edit mode.
     */
    private void setListeners() {
        if (paymentPrefPAutoPay.getWidgetView().findViewWithTag(TAG_SETUP_AUTOPAY) != null) {
            ((BaseWidgetView) paymentPrefPAutoPay.getWidgetView().findViewWithTag(TAG_SETUP_AUTOPAY)).setOnClickListener(
                    v -> openPaymentMethods("m_AutoPay", false));
        }
        if (paymentPrefSmartPay.getWidgetView().findViewWithTag(TAG_SETUP_SMARTPAY) != null) {
            ((BaseWidgetView) paymentPrefSmartPay.getWidgetView().findViewWithTag(TAG_SETUP_SMARTPAY)).setOnClickListener(
                    v -> openPaymentMethods("m_SmartPay", false));
        }
    }

    /**
     * Opens the auto pay or smart pay flow named by vc on top of this screen. Nothing happens if
     * the created fragment is not a ModuleContainer.
     */
    private void openPaymentMethods(String vc, boolean isEdit) {
        // A bank chosen in an earlier flow is dropped, so the new flow starts without one.
        CacheManager.getInstance().removeWidgetData("SelectedBank");
        BaseFragment scFrag = AppUtils.createFragmentForTask(getContext(), vc, false);
        if (scFrag instanceof ModuleContainer) {
            ModuleContainer moduleContainerVC = (ModuleContainer) scFrag;

            // The flow receives edit mode as "Y" or "N", the card and the whole response. It
            // receives the date option's description and name only when one was resolved.
            moduleContainerVC.addData("EditMode", isEdit ? "Y" : "N");
            moduleContainerVC.addSharedDataObj("CardDao", currentCard);
            moduleContainerVC.addSharedDataObj("PaymentPreferences", paymentPrefResponse);
            if (selectedAutoPayDate != null) {
                moduleContainerVC.addWidgetSharedData("AUTOPAYDATEDESC", selectedAutoPayDate.getValue());
                moduleContainerVC.addWidgetSharedData("AUTOPAYDATENAME", selectedAutoPayDate.getKey());
            }
            addFragmentOnTopWithFadeAnimation(scFrag);
        }
    }

    /**
     * Hands the response, card and edit mode to this screen's module container and jumps to the
     * posting preferences screen. It does nothing if there are no distribution methods.
     */
    private void gotoPaymentPreferencesPosting(String editMode) {
        if (paymentPrefResponse.getPaymentDistributionMethodsList() != null
                && paymentPrefResponse.getPaymentDistributionMethodsList().size() > 0) {
            moduleContainerCallback.addSharedDataObj("PAYMENT_PREF_RES", paymentPrefResponse);
            moduleContainerCallback.addSharedDataObj("CardDao", currentCard);
            moduleContainerCallback.addData("EditMode", editMode);
            moduleContainerCallback.jumpTo("PaymentPreferencesPosting");
        }
    }

    /**
     * Setup of posting preferences opens that screen with edit mode "N". The handler is a touch
     * listener on the inner ButtonWidget.
     */
    private void setPostingPrefListener() {
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnSetupPosting)).getWidgetView()).
                setTouchListener(v -> gotoPaymentPreferencesPosting("N"));
    }

    /**
     * The edit button opens the same posting screen with edit mode "Y".
     */
    private void setPostingPrefInfoListener() {
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnEditPref)).getWidgetView()).
                setTouchListener(v -> gotoPaymentPreferencesPosting("Y"));
    }

    /**
     * Builds the collapsible priority list from the response's priority list, as filtered by the
     * view model for the current card. With no filtered items the show-more button stays hidden.
     */
    private void setPriorityView() {
        RecyclerView rvPriority = contentView.findViewById(R.id.rvPriority);
        List<CardDao> filteredList = prefViewModel.getFilteredList(paymentPrefResponse.getPriorityDistributionList(), currentCard);
        if (filteredList != null && !filteredList.isEmpty()) {
            showMoreView.setVisibility(View.VISIBLE);
            rvPriority.setVisibility(View.GONE);
            // The RecyclerView is reused across cards and redraws, so the divider is added only
            // once. The layout manager and adapter are replaced each time.
            if (rvPriority.getItemDecorationCount() == 0) {
                rvPriority.addItemDecoration(new SimpleDividerItemDecoration(activity, com.i2c.mobile.R.drawable.line_divider_padded));
            }
            rvPriority.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rvPriority.setAdapter(new PostingPreferencesPriortyAdapter(activity, appWidgetsProperties, filteredList));

            // The button toggles between ACTIVE (list hidden) and SELECTED (list shown). Any other
            // button state is ignored.
            showMoreView.setTouchListener(view -> {
                if (showMoreView.getCurrentState() == ButtonWidget.ACTIVE_STATE) {
                    showMoreView.setButtonState(ButtonWidget.SELECTED_STATE);
                    rvPriority.setVisibility(View.VISIBLE);
                } else if (ButtonWidget.SELECTED_STATE == showMoreView.getCurrentState()) {
                    showMoreView.setButtonState(ButtonWidget.ACTIVE_STATE);
                    rvPriority.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored in contentView, which initView checks and passes to
        // initialize.
        contentView = inflater.inflate(getViewResId(), container, false);
        return contentView;
    }

    protected int getViewResId() {
        return R.layout.fragment_payment_preferences;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = getVCID();
        // NewInstanceFactory builds PostingPrefViewModel with its no-argument constructor, and the
        // provider keeps it in this fragment's ViewModelStore, so the same instance survives
        // configuration changes.
        prefViewModel = (new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(PostingPrefViewModel.class));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser)
            moduleContainerCallback.updateParentNavigation(activity, getVCID());
    }

    /**
     * The dialog is always dismissed first. A cancel goes out only for the delete tag with a
     * recorded paymentType, which selects either auto pay or smart pay.
     */
    @Override
    public void onButtonClick(String btnTag, String vcid) {

        dismissDialog();
        if (TAG_DELETE.equals(btnTag) && !AppUtils.isNullOrEmpty(paymentType)) {
            if (PP_AUTOPAY.equalsIgnoreCase(paymentType)) {
                deleteAutoPay();
            }
            if (PP_SMARTPAY.equalsIgnoreCase(paymentType)) {
                deleteSmartPay();
            }
        }
    }

    /**
     * The cancel needs a transaction id, an active auto pay enrollment and a current card. If any
     * is missing, nothing is sent and no progress dialog appears.
     */
    private void deleteAutoPay() {
        if (paymentPrefResponse.getAutoPayBean().getTransId() != null && paymentPrefResponse.isAutoPayEnrolled() && currentCard != null) {
            showProgressDialog();
            AutoPayService autoPayService = ServiceLocator.getServiceManager()
                    .getService(AutoPayService.class);
            Call<ServerResponse<PaymentPrefResponse>> call = autoPayService.cancelEnrollment(
                    currentCard.getCardReferenceNo(), paymentPrefResponse.getAutoPayBean().getTransId());
            call.enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
                @Override
                protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                    hideProgressDialog();
                    ((ContainerWidget) paymentPrefPAutoPayInfo.getWidgetView()).clearChildVC();
                    ((ContainerWidget) paymentPrefSmartPayInfo.getWidgetView()).clearChildVC();
                    // On success the screen does not fetch again. The kept response is marked not
                    // enrolled and handleViews redraws from it, which switches auto pay back to
                    // its setup panel.
                    paymentPrefResponse.setAutoPayEnrolled(false);
                    handleViews(paymentPrefResponse);
                }

                @Override
                protected void onError(ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onFailure(ResponseCodes failureCode) {
                    super.onFailure(failureCode);
                    hideProgressDialog();
                }


            });
        }
    }

    /**
     * Same flow as deleteAutoPay, but it uses the smart pay bean's transaction id and enrollment
     * flag.
     */
    private void deleteSmartPay() {
        if (paymentPrefResponse.getSmartPayBean().getTransId() != null && paymentPrefResponse.isSmartPayEnrolled() && currentCard != null) {
            showProgressDialog();
            AutoPayService autoPayService = ServiceLocator.getServiceManager()
                    .getService(AutoPayService.class);
            Call<ServerResponse<PaymentPrefResponse>> call = autoPayService.cancelEnrollment(
                    currentCard.getCardReferenceNo(), paymentPrefResponse.getSmartPayBean().getTransId());
            call.enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
                @Override
                protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                    hideProgressDialog();
                    ((ContainerWidget) paymentPrefPAutoPayInfo.getWidgetView()).clearChildVC();
                    ((ContainerWidget) paymentPrefSmartPayInfo.getWidgetView()).clearChildVC();
                    // Marking smart pay not enrolled and redrawing brings back its setup panel.
                    // The auto pay section is redrawn from the unchanged response.
                    paymentPrefResponse.setSmartPayEnrolled(false);
                    handleViews(paymentPrefResponse);
                }

                @Override
                protected void onError(ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onFailure(ResponseCodes failureCode) {
                    super.onFailure(failureCode);
                    hideProgressDialog();
                }


            });
        }
    }
}
