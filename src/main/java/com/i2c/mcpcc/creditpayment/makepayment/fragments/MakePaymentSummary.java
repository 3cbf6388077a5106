/*
 * Shows the user's credit cards in a swipeable pager with the statement figures of the selected
 * card, and starts the make-payment flow or the additional-card payment module. On creation it
 * shows a timed progress dialog, binds views, loads cards from the session holder, picks the
 * current card from a shared selectedCard or the pager position, publishes it as CardDao and
 * writes its figures into CacheManager widget data before re-applying the labels. Each later page
 * selection repeats that caching for the new card. currentCard is the state both buttons read;
 * clearCacheData is static so the review and success screens can wipe entered payment values.
 */
package com.i2c.mcpcc.creditpayment.makepayment.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.adapter.ViewPagerCardAdapter;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.customview.ViewPagerWrapContent;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.PagerIndicatorWidget;

import java.util.ArrayList;
import java.util.List;

public class MakePaymentSummary extends MCPBaseFragment {

    /**
     * The card whose figures are on screen; set during adapter setup and on each page selection,
     * and handed to both payment modules.
     */
    public CardDao currentCard;
    private BaseWidgetView dotsIndicator;
    private BaseWidgetView dueDate;
    private BaseWidgetView dueDateLbl;
    private BaseWidgetView minPaymentDueAmount;
    private BaseWidgetView creditLine;
    private BaseWidgetView availableCreditAmount;
    private BaseWidgetView lastStmtDate;
    private BaseWidgetView asOfLbl;
    private BaseWidgetView lastStatementBalanceAmount;
    private BaseWidgetView recentPaymentsCreditsAmount;
    private BaseWidgetView pendingPaymentsAmount;
    private LinearLayout deferredBalanceLyt;
    private ViewPagerWrapContent cardViewPager;
    private ButtonWidget btnMakePayment;
    private ButtonWidget btnAdditionalCards;
    private BaseWidgetView infoAboveLabels;
    /**
     * Session list whose order matches pager positions, so a page index maps straight to a card.
     */
    private List<CardDao> creditCards;

    /**
     * Used both to check that the menu is available and to open it.
     */
    private static final String ADDITIONAL_CARD_PAYMENT_TASK_ID = "m_SuppCardPmt";

    /**
     * Only page selection matters; scroll progress and state callbacks are ignored.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            handlingCardSummaryPageScroll(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Writes the card's figures under widget data keys and then re-applies the labels, so they
     * show the new values; with no card or no statement it returns early and the previous card's
     * values and views stay.
     */
    private void addDataInToCache(CardDao cardDao) {

        if (cardDao == null) {
            return;
        }

        if (cardDao.getCreditCardStatementVo() == null) return;

        CacheManager.getInstance().addWidgetData("currency_code", AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencyCode())) ? null : String.valueOf(cardDao.getCurrencyCode()));
        CacheManager.getInstance().addWidgetData("currency_symbol", !AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencySymbol())) ? String.valueOf(cardDao.getCurrencySymbol()) : null);
        CacheManager.getInstance().addWidgetData("due_date", String.valueOf(cardDao.getCreditCardStatementVo().getPaymentDueDate()));
        CacheManager.getInstance().addWidgetData("MinPaymentDue", cardDao.getMinPaymentDue());
        CacheManager.getInstance().addWidgetData("CreditLine", String.valueOf(cardDao.getCreditCardStatementVo().getCreditLimit()));
        // Normally the statement's available credit; when the user's flag is Y in any case, the
        // actual credit limit replaces it, so y also counts.
        double availablecreditAmt = cardDao.getCreditCardStatementVo().getAvailableCreditLimit();
        // The user's settings may ask for the actual credit limit to be shown as available credit
        if (SessionCache.getInstance2().getUser().getShowCreditLimitAsAvailableBalance() != null && SessionCache.getInstance2().getUser().getShowCreditLimitAsAvailableBalance().equalsIgnoreCase("Y")) {
            availablecreditAmt = cardDao.getCreditCardStatementVo().getAvailableActualCreditLimit().doubleValue();
        }
        CacheManager.getInstance().addWidgetData("AvailableCredit", String.valueOf(availablecreditAmt));
        CacheManager.getInstance().addWidgetData("LastStmtBalance", String.valueOf(cardDao.getCreditCardStatementVo().getStatementBalance()));
        CacheManager.getInstance().addWidgetData("LastStmtDate", cardDao.getCreditCardStatementVo().getStatementDate());
        CacheManager.getInstance().addWidgetData("PendingPayment", String.valueOf(cardDao.getTotalPendingPayments()));
        CacheManager.getInstance().addWidgetData("RecentPayments", String.valueOf(cardDao.getCreditCardStatementVo().getPstTotCredits()));

        // The statement date and its as-of label are shown or hidden together, and the due date
        // pairs with its label the same way.
        if (!AppUtils.isNullOrEmpty(cardDao.getCreditCardStatementVo().getStatementDate())) {
            lastStmtDate.setVisibility(View.VISIBLE);
            asOfLbl.setVisibility(View.VISIBLE);
        } else {
            lastStmtDate.setVisibility(View.GONE);
            asOfLbl.setVisibility(View.GONE);
        }

        if (!AppUtils.isNullOrEmpty(cardDao.getCreditCardStatementVo().getPaymentDueDate())) {
            dueDate.setVisibility(View.VISIBLE);
            dueDateLbl.setVisibility(View.VISIBLE);
        } else {
            dueDate.setVisibility(View.GONE);
            dueDateLbl.setVisibility(View.GONE);
        }

        updateViews();
    }

    /**
     * Removes the payment-entry values, not the summary figures written by addDataInToCache.
     */
    public static void clearCacheData() {
        CacheManager.getInstance().removeWidgetData("MinimumPayment");
        CacheManager.getInstance().removeWidgetData("LastStmtBlnce");
        CacheManager.getInstance().removeWidgetData("CurrentBalance");
        CacheManager.getInstance().removeWidgetData("OtherAmount");
        CacheManager.getInstance().removeWidgetData("payFrom");
        CacheManager.getInstance().removeWidgetData("payDate");
        CacheManager.getInstance().removeWidgetData("PaymentAmount");
        CacheManager.getInstance().removeWidgetData("AmountType");
        CacheManager.getInstance().removeWidgetData("payTo");
        CacheManager.getInstance().removeWidgetData("rp_payfrom");
        CacheManager.getInstance().removeWidgetData("rp_payDate");
        CacheManager.getInstance().removeWidgetData("rpTotalAmount");
        CacheManager.getInstance().removeWidgetData("rpAmountType");
    }

    /**
     * The button shows only when the secure menus include the task id and the current card has a
     * non-empty supplementary list; currentCard must be set before this runs.
     */
    private void handleAddAdditionPaymentBtn() {
        if (Methods.containsTaskId(ADDITIONAL_CARD_PAYMENT_TASK_ID, CacheManager.getInstance().getSecureMenus())) {
            if (currentCard.getSupplementeryCardsList() != null && !currentCard.getSupplementeryCardsList().isEmpty()) {
                btnAdditionalCards.setVisibility(View.VISIBLE);
            } else {
                btnAdditionalCards.setVisibility(View.GONE);
            }
        } else {
            btnAdditionalCards.setVisibility(View.GONE);
        }
    }

    /**
     * The index goes straight into creditCards, relying on the adapter being built from that same
     * list.
     */
    private void handlingCardSummaryPageScroll(int selectedPosition) {
        if (!creditCards.isEmpty()) {
            currentCard = creditCards.get(selectedPosition);
            addDataInToCache(currentCard);
            handleAddAdditionPaymentBtn();
        }
    }

    private void initView() {
        cardViewPager = contentView.findViewById(R.id.cardBg);
        dotsIndicator = contentView.findViewById(R.id.pageIndicatorView);
        dueDate = contentView.findViewById(R.id.dueDate);
        dueDateLbl = contentView.findViewById(R.id.dueDateLbl);
        minPaymentDueAmount = contentView.findViewById(R.id.minPaymentDueAmount);
        creditLine = contentView.findViewById(R.id.creditLine);
        availableCreditAmount = contentView.findViewById(R.id.availableCreditAmount);
        lastStmtDate = contentView.findViewById(R.id.lastStmtDate);
        asOfLbl = contentView.findViewById(R.id.asOfLbl);
        lastStatementBalanceAmount = contentView.findViewById(R.id.lastStatementBalanceAmount);
        recentPaymentsCreditsAmount = contentView.findViewById(R.id.recentPaymentsCreditsAmount);
        pendingPaymentsAmount = contentView.findViewById(R.id.pendingPaymentsAmount);
        deferredBalanceLyt = contentView.findViewById(R.id.deferredBalanceLyt);
        // The layout holds BaseWidgetView wrappers, so both buttons are unwrapped to the
        // ButtonWidget inside.
        btnMakePayment = ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnMakePayment)).getWidgetView());
        infoAboveLabels = contentView.findViewById(R.id.infoAboveLabels);
        btnAdditionalCards = ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAdditionalCards)).getWidgetView());
    }

    /**
     * Builds the fragment for the additional-card task; only a ModuleContainer result receives the
     * current card as selectedCard, and the fragment is added on top with a fade.
     */
    private void openAdditionPaymentModule() {

        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        dashboardMenuItem.setTaskId(ADDITIONAL_CARD_PAYMENT_TASK_ID);
        BaseFragment baseFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
        if (baseFragment instanceof ModuleContainer) {
            CardDao selectedCard = currentCard;
            if (selectedCard != null) {
                ((ModuleContainer) baseFragment).addSharedDataObj("selectedCard", selectedCard);
            }
        }

        addFragmentOnTopWithFadeAnimation(baseFragment);
    }

    /**
     * Clears earlier entry values and the selected bank, publishes the card for later steps,
     * removes this screen from the module's list and jumps to MakePayment.
     */
    private void openMakePaymentModule() {
        clearCacheData();
        CacheManager.getInstance().removeWidgetData("SelectedBank");
        moduleContainerCallback.addSharedDataObj("CardDao", currentCard);
        moduleContainerCallback.addWidgetSharedData("prevScreen", MakePaymentSummary.class.getSimpleName());
        List<String> list = new ArrayList<>();
        list.add(MakePaymentSummary.class.getSimpleName());
        moduleContainerCallback.removeVCFromModule(list);
        moduleContainerCallback.jumpTo("MakePayment");
    }

    private void setCardAdapter() {

        // The card list comes from the session holder.
        creditCards = ServiceLocator.getSessionHolder().getCreditCards();


        if (creditCards == null || creditCards.isEmpty()) {

            // With no cards, leaving and showing the no-cards screen is posted 100 ms later, so it
            // runs after onActivityCreated has returned.
            new Handler().postDelayed(() -> {
                onBackPressed();
                showNoCardsFoundFragment("11446");
            }, 100);

        } else {

            ViewPagerCardAdapter viewPagerCardAdapter =
                    new ViewPagerCardAdapter(activity, creditCards, appWidgetsProperties, this);
            cardViewPager.setAdapter(viewPagerCardAdapter);

            setCardViewPagerProperties();

            PagerIndicatorWidget pagerIndiactorWidget = (PagerIndicatorWidget) dotsIndicator.getWidgetView();
            pagerIndiactorWidget.getPageIndicator().setViewPager(cardViewPager);

            // Dots are hidden when there is at most one card.
            if (cardViewPager.getAdapter() != null && cardViewPager.getAdapter().getCount() <= 1) {
                dotsIndicator.setVisibility(View.GONE);
            }

            // A card handed in as selectedCard takes priority and the pager is moved to it;
            // otherwise the card at the pager's current item is used.
            Object selectedSharedObj = moduleContainerCallback.getSharedObjData("selectedCard");

            if (selectedSharedObj != null && selectedSharedObj instanceof CardDao) {
                currentCard = (CardDao) selectedSharedObj;
                setViewPagerPosition(cardViewPager, creditCards, currentCard);
                handleAddAdditionPaymentBtn();
            } else {
                int position = cardViewPager.getCurrentItem();
                currentCard = viewPagerCardAdapter.getItem(position);
                handleAddAdditionPaymentBtn();
            }

            // selectedCard is consumed so it applies only once; CardDao is what the review step
            // reads when submitting.
            moduleContainerCallback.removeSharedDataObj("selectedCard");
            moduleContainerCallback.addSharedDataObj("CardDao", currentCard);
            addDataInToCache(currentCard);
        }

    }

    private void setCardViewPagerProperties() {
        cardViewPager.setClipToPadding(false);
        // -+35 is -35 dp converted to pixels, for example -70 px at density 2.0; with
        // clipToPadding off the negative margin lets neighbouring cards overlap.
        cardViewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -+35, getResources().getDisplayMetrics()));
    }

    private void setListeners() {
        // A tap on the info widget's first child builds four bold headings, each followed by a
        // message, stores them as InfoDesc and opens the scrollable dialog; the third message
        // depends on the same user flag as available credit.
        infoAboveLabels.getWidgetView().getChildAt(0).setOnClickListener(v -> {

            String show_credit_limit = "11482";
            if (SessionCache.getInstance2().getUser() != null)
                if (SessionCache.getInstance2().getUser().getShowCreditLimitAsAvailableBalance() != null && SessionCache.getInstance2().getUser().getShowCreditLimitAsAvailableBalance().equalsIgnoreCase("Y"))
                    show_credit_limit = "13372";

            String addInfo =

                    "<b>" + AppUtils.getMessage(activity, "11264") + "</b><br>" +
                            "<br>" +
                            AppUtils.getMessage(activity, "11484") + "<br>" +
                            "<br>" +
                            "<b>" + AppUtils.getMessage(activity, "10220") + "</b><br>" +
                            "<br>" +
                            AppUtils.getMessage(activity, show_credit_limit) + "<br>" +
                            "<br>" +
                            "<b>" + AppUtils.getMessage(activity, "10221") + "</b><br>" +
                            "<br>" +
                            AppUtils.getMessage(activity, "11483") + "<br>" +
                            "<br>" +
                            "<b>" + AppUtils.getMessage(activity, "10213") + "</b><br>" +
                            "<br>" +
                            AppUtils.getMessage(activity, "11485");

            CacheManager.getInstance().addWidgetData("InfoDesc", addInfo);
            moduleContainerCallback.showDialogVC("MakePaymentScrollableDialog", null);
        });

        btnMakePayment.setTouchListener(view -> openMakePaymentModule());
        btnAdditionalCards.setTouchListener(view -> openAdditionPaymentModule());
    }

    /**
     * Matches by card reference number and stops at the first hit; with no match the pager stays
     * put. The page listener is added only after setCardAdapter, so this move does not re-run the
     * page-selection caching.
     */
    private void setViewPagerPosition(ViewPagerWrapContent cardViewPager, List<CardDao> creditCards, CardDao sharedCardDao) {
        for (int i = 0; i < creditCards.size(); i++) {
            if (sharedCardDao.getCardReferenceNo().equals(creditCards.get(i).getCardReferenceNo())) {
                cardViewPager.setCurrentItem(i, true);
                break;
            }
        }
    }

    private void showLoadingView() {
        showProgressDialog();
        // The dialog is hidden after a fixed 3000 ms, whatever the loading state.
        new Handler().postDelayed(this::hideProgressDialog, 3000);
    }

    private void updateViews() {
        ((LabelWidget) dueDate.getWidgetView()).reApplyProperties();
        ((LabelWidget) minPaymentDueAmount.getWidgetView()).reApplyProperties();
        ((LabelWidget) creditLine.getWidgetView()).reApplyProperties();
        ((LabelWidget) availableCreditAmount.getWidgetView()).reApplyProperties();
        ((LabelWidget) lastStmtDate.getWidgetView()).reApplyProperties();
        ((LabelWidget) lastStatementBalanceAmount.getWidgetView()).reApplyProperties();
        ((LabelWidget) recentPaymentsCreditsAmount.getWidgetView()).reApplyProperties();
        ((LabelWidget) pendingPaymentsAmount.getWidgetView()).reApplyProperties();
        // The deferred balance section is always hidden.
        deferredBalanceLyt.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingView();
        // Views must be bound before setCardAdapter uses them, and the page listener is attached
        // after it so the initial positioning is not handled twice.
        initView();
        setCardAdapter();
        cardViewPager.addOnPageChangeListener(pageChangeListener);
        setListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = MakePaymentSummary.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_make_payment_summary, container, false);
        return contentView;
    }
}
