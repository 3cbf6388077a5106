/*
 * Shows a RecyclerView list in which reward products come first and redemption history entries
 * follow, each kind with its own holder and layout. A product row expands on a tap to take a
 * points entry. As the user types, it converts the points to a cash amount and validates the entry
 * against the available points plus, depending on mode, a chosen promotion or a chosen bank
 * account. Confirming stores the promotion id and bank account details in the fragment's module
 * container, then asks the fragment, which must be an InstantCash, to redeem. availablePoints,
 * cashBack and selectedBankAccount live on the adapter and are shared by every product row, while
 * the chosen promotion is kept per row.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.rewards_catalog.model.RewardPromotionInfo;
import com.i2c.mcpcc.status.styles.StatusStyle;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstantCashProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key under which the confirm handler stores the selected promotion's id in the fragment's
     * module container.
     */
    public static final String PROMOTION_ID_KEY = "promoID";
    /**
     * Key under which the confirm handler stores the selected bank account's serial number.
     */
    public static final String BANK_ACCOUNT_NO = "bankAccountNo";
    /**
     * Returned by getItemViewType for positions within rewardProductList; onCreateViewHolder
     * inflates the product layout for it.
     */
    private static final int VIEW_TYPE_PRODUCT = 0;
    /**
     * Returned for positions past the product list that fall within redeemRewardHistoryList.
     */
    private static final int VIEW_TYPE_HISTORY = 1;
    private final MCPBaseFragment baseFragment;
    private final List<RewardProduct> rewardProductList;
    private final List<RedeemRewardHistory> redeemRewardHistoryList;
    /**
     * Property map handed to each HistoryViewHolder's base constructor.
     */
    private final Map<String, Map<String, String>> appWidgetsPropertiesHistory;
    /**
     * Property map handed to each ProductViewHolder's base constructor.
     */
    private final Map<String, Map<String, String>> appWidgetsPropertiesProduct;
    private final CardDao currentCard;
    private final List<RewardPromotionInfo> promotionList;
    private final List<ReloadBankDAO> bankAccountList;
    /**
     * Lower bound for entered points. It is sent to the input widget as MIN_VALUE and checked
     * again on confirm, where an entry of exactly 0 passes this bound but is stopped by the zero
     * cash-back dialog.
     */
    private static final double MINIMUM_PIONT_ALLOWED = 0;
    /**
     * Cash amount computed from the latest points entry by the text listener and read by the
     * confirm handler. It is one field for the whole adapter, so it holds the value from whichever
     * row was typed in last.
     */
    private double cashBack;
    /**
     * Set by the bank account selector of any product row and read back through
     * ProductViewHolder.getSelectedBankAccount, so the choice is shared by all rows.
     */
    private ReloadBankDAO selectedBankAccount;
    /**
     * Upper bound for entered points. It starts from the constructor argument, and validateButton
     * overwrites it with the selected promotion's points, after which every row validates against
     * the new value.
     */
    private double availablePoints;
    /**
     * Switches product rows into bank account redemption mode (bank selector, remaining points,
     * points-to-amount rate) and makes history rows show bank details instead of the promotion
     * title.
     */
    private final boolean isRedeemBankAccount;

    /**
     * Stores the references as given. The lists are read on every count, type and bind call, so
     * changes made to them later show up after the matching notify call.
     */
    public InstantCashProductAdapter(MCPBaseFragment baseFragment, List<RewardProduct> rewardProductList, List<RedeemRewardHistory> redeemRewardHistoryList,Map<String, Map<String, String>>appWidgetsPropertiesProduct, Map<String, Map<String, String>>appWidgetsPropertiesHistory, CardDao currentCard, double availablePoints, List<RewardPromotionInfo> promotionList, List<ReloadBankDAO> bankAccountList, boolean isRedeemBankAccount) {
        this.baseFragment = baseFragment;
        this.currentCard = currentCard;
        this.rewardProductList = rewardProductList;
        this.redeemRewardHistoryList = redeemRewardHistoryList;
        this.appWidgetsPropertiesProduct = appWidgetsPropertiesProduct;
        this.appWidgetsPropertiesHistory = appWidgetsPropertiesHistory;
        this.availablePoints = availablePoints;
        this.promotionList = promotionList;
        this.bankAccountList = bankAccountList;
        this.isRedeemBankAccount = isRedeemBankAccount;
    }

    /**
     * Flips the expanded flag on the model rather than on the holder, so the state survives view
     * recycling. notifyItemChanged then makes RecyclerView rebind the row, where setData calls
     * expand or collapse to match the flag. Both a tap on the row's top container and the cancel
     * button use this.
     */
    private void changeStateOfItems(int position) {
        boolean isExpanded = rewardProductList.get(position).isExpanded();
        rewardProductList.get(position).setExpanded(!isExpanded);
        notifyItemChanged(position);
    }

    /**
     * Hides the input area; only setData calls this, after it has read the model's expanded flag.
     */
    private void collapse(final ProductViewHolder v) {
        v.llInput.setVisibility(View.GONE);
    }

    private void expand(final ProductViewHolder v) {
        v.llInput.setVisibility(View.VISIBLE);
    }

    private void setSelectedBankAccount(ReloadBankDAO selectedBankAccount) {
        this.selectedBankAccount = selectedBankAccount;
    }

    @Override
    public int getItemCount() {
        // Counts products plus history entries, with a null list counting as zero; for 3 products
        // and 2 entries this returns 5.
        int itemCount = 0;

        if (rewardProductList != null) {
            itemCount += rewardProductList.size();
        }
        if (redeemRewardHistoryList != null) {
            itemCount += redeemRewardHistoryList.size();
        }

        return itemCount;
    }


    @Override
    public int getItemViewType(int position) {

        // Products occupy the first positions and history follows. With 3 products and 2 history
        // entries, positions 0 to 2 are products and 3 to 4 are history, and any position beyond
        // gives -1.
        if (position < rewardProductList.size()) {
            // The position is within the first list
            return VIEW_TYPE_PRODUCT;
        } else if (position - rewardProductList.size() < redeemRewardHistoryList.size()) {
            // The position is within the second list
            return VIEW_TYPE_HISTORY;
        } else {
            // Default case
            return -1;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // History positions are shifted back by the product count, so with 3 products, adapter
        // position 3 binds history entry 0. The full adapter position is still passed to setData.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).setData(rewardProductList.get(position), position);
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).setData(redeemRewardHistoryList.get(position - rewardProductList.size()), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with the fragment's context and not attached, as RecyclerView
        // adds the view itself; a view type other than the two defined ones gets null.
        if (viewType == VIEW_TYPE_PRODUCT) {
            View itemView = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_instant_cash_product, parent, false);
            return new ProductViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HISTORY) {
            View itemView = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_instant_cash_history, parent, false);
            return new HistoryViewHolder(itemView);
        }
        return null;
    }


    /**
     * Holds one expandable product row: the header container, the points input, the computed cash
     * label, confirm and cancel buttons, and a promotion or bank account selector depending on
     * mode.
     */
    class ProductViewHolder extends BaseRecycleViewHolder {
        LinearLayout llInput, containerWgt;
        DefaultInputWidget pointsInputWgt;
        LabelWidget txtInstantCashValue;
        ButtonWidget btnConfirm;
        ButtonWidget cancelButton;
        SelectorInputWidget promotionSelector;
        BaseWidgetView lblDaysLeft;
        ContainerWidget pointsToAmountContainer;
        LabelWidget pointsValue, amountValue, lblRemainingPoints, lblRemainingPointsValue;
        LabelWidget containerTitle, containerTitleDetail;
        ImageWidget containerIcon;
        LabelWidget lblCash;
        SelectorInputWidget bankAccountSelector;

        /**
         * Starts as an empty object rather than null, so non-null checks on it pass before any
         * promotion is chosen; the promotion selector replaces it with the matching entry from
         * promotionList.
         */
        RewardPromotionInfo selectedPromotion = new RewardPromotionInfo();

        /**
         * Set from hideSelector on each bind; true means there is no promotion list, and cash back
         * uses the product's own points-to-amount rate.
         */
        boolean isHideSelector;
        /**
         * True while the chosen promotion still has redemption days remaining; it keeps confirm
         * disabled in validateButton and blocks redemption in the confirm handler.
         */
        boolean isRedDaysLeft;

        /**
         * Uses Locale.US so the separator is always a dot that Double.parseDouble can read back.
         * The pattern keeps two decimals and drops a leading zero, so 0.5 becomes ".50", 0 becomes
         * ".00" and 0.004 also becomes ".00", which parses to 0.0.
         */
        private String formatDecimals(Double value) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            return decimalFormat.format(value);
        }


        /**
         * Each BaseWidgetView found in the layout is unwrapped with getWidgetView and cast to its
         * concrete widget. llInput, containerWgt and lblDaysLeft are kept as the found views;
         * lblDaysLeft stays a BaseWidgetView because later code calls redrawWidget on it and
         * unwraps it only to set text.
         */
        private ProductViewHolder(View itemView) {
            super(itemView, appWidgetsPropertiesProduct);
            this.llInput = itemView.findViewById(R.id.llInput);
            this.containerWgt = itemView.findViewById(R.id.topContainer);
            this.pointsInputWgt = (DefaultInputWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsInputWgt)).getWidgetView();
            this.txtInstantCashValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtInstantCashValue)).getWidgetView();
            this.btnConfirm = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnConfirm)).getWidgetView();
            this.cancelButton = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.buttonCancel)).getWidgetView();
            this.promotionSelector = (SelectorInputWidget) ((BaseWidgetView) itemView.findViewById(R.id.selectorPayment)).getWidgetView();
            this.lblDaysLeft = itemView.findViewById(R.id.lblDaysLeft);
            this.pointsToAmountContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsToAmountContainer)).getWidgetView();
            this.pointsValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsValue)).getWidgetView();
            this.amountValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.amountValue)).getWidgetView();
            this.lblRemainingPoints = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblRemainingPoints)).getWidgetView();
            this.lblRemainingPointsValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblRemainingPointsValue)).getWidgetView();
            this.containerTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.containerTitle)).getWidgetView();
            this.containerTitleDetail = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.containerTitleDetail)).getWidgetView();
            this.containerIcon = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.containerIcon)).getWidgetView();
            this.lblCash = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblCash)).getWidgetView();
            this.bankAccountSelector = (SelectorInputWidget) ((BaseWidgetView) itemView.findViewById(R.id.bankAccountSelector)).getWidgetView();
        }

        public RewardPromotionInfo getSelectedPromotion() {
            return selectedPromotion;
        }

        public void setSelectedPromotion(RewardPromotionInfo selectedPromotion) {
            this.selectedPromotion = selectedPromotion;
        }

        /**
         * Reads the adapter-level field, not a per-row one, so every row returns the same account.
         */
        public ReloadBankDAO getSelectedBankAccount() {
            return selectedBankAccount;
        }

        /**
         * Treats a null promotion list as having no promotions: it hides the selector and the
         * days-left label and returns true; otherwise it leaves visibility as it is and returns
         * false.
         */
        private boolean hideSelector() {

            if (promotionList == null) {
                promotionSelector.setVisibility(View.GONE);
                lblDaysLeft.setVisibility(View.GONE);
                return true;
            } else {
                return false;
            }


        }


        /**
         * Binds a product row and installs its listeners. Everything in this method runs only when
         * currentCard is set; with no card, the row gets no text, no visibility changes and no
         * listeners. The lambdas capture the position passed here.
         */
        public void setData(RewardProduct rewardProduct, int position) {

            if (currentCard != null) {

                // The currency symbol and code go into the module's shared widget data, each only
                // when non-empty, before any amount text in the row is set.
                if (!AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol())) {
                    baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_symbol.getValue(), currentCard.getCurrencySymbol());
                }

                if (!AppUtils.isNullOrEmpty(currentCard.getCurrencyCode())) {
                    baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_code.getValue(), currentCard.getCurrencyCode());
                }

                // A rate part that is not a decimal string falls back to 1. With 100 points worth
                // 1.0, entering 250 points gives (250 / 100) * 1.0 = 2.5 cash back.
                double redeemProcessAmount = AppUtils.isDecimalValue(rewardProduct.getRedeemProcessAmount())
                        ? Double.parseDouble(rewardProduct.getRedeemProcessAmount()) : 1;

                double redeemProcessPoints = AppUtils.isDecimalValue(rewardProduct.getRedeemProcessPoints())
                        ? Double.parseDouble(rewardProduct.getRedeemProcessPoints()) : 1;

                // Truncated for the rate label only, so 100.7 shows as "100 Points"; values of 1
                // or less, including 0, get the singular "Point".
                int points = (int) redeemProcessPoints;
                // Bank mode relabels the row and swaps the promotion selector for the bank account
                // selector. It also shows the rate and the remaining points, which start at the
                // full balance formatted to two places, e.g. 1234.5 as "1234.50".
                if(isRedeemBankAccount) {

                    containerTitle.setText(AppUtils.getMessage(baseFragment.activity, "13050"));
                    containerTitleDetail.setText(AppUtils.getMessage(baseFragment.activity, "13051"));
                    containerIcon.setImage(R.drawable.ic_redeem_bank_account);
                    lblCash.setText(AppUtils.getMessage(baseFragment.activity, "13052"));
                    lblRemainingPointsValue.setVisibility(View.VISIBLE);
                    promotionSelector.setVisibility(View.GONE);
                    bankAccountSelector.setVisibility(View.VISIBLE);
                    lblRemainingPoints.setVisibility(View.VISIBLE);
                    pointsToAmountContainer.setVisibility(View.VISIBLE);
                    lblRemainingPointsValue.setText(String.format("%.2f", (availablePoints)));
                    // Check if points is greater than 1 for plural/singular
                    if (points > 1) {
                        pointsValue.setText(points + " Points"); // Plural
                    } else {
                        pointsValue.setText(points + " Point"); // Singular
                    }
                    // The amount side of the rate is passed as String.valueOf of the double, e.g.
                    // "1.0".
                    amountValue.setAmountText(currentCard.getCurrencyCode(),
                            currentCard.getCurrencySymbol(), String.valueOf(redeemProcessAmount));
                    btnConfirm.setText(AppUtils.getMessage(baseFragment.activity, "13053"));
                }

                if (rewardProduct.isExpanded()) {

                    expand(this);
                } else {
                    collapse(this);
                }

                // containerWgt is a plain View, which keeps a single click listener, so each
                // rebind replaces the toggle with one for the new position.
                containerWgt.setOnClickListener(view -> changeStateOfItems(position));

                // Days-left state is reset on every bind, since a recycled holder may carry a flag
                // and a label from its previous row.
                isHideSelector = hideSelector();
                isRedDaysLeft = false;
                lblDaysLeft.setVisibility(View.GONE);

                // The input's bounds and error text are rebuilt from availablePoints on each bind,
                // so a balance changed by validateButton reaches another row's input only when
                // that row is rebound.
                pointsInputWgt.putPropertyValue(PropertyId.MAX_VALUE.getPropertyId(), String.valueOf(availablePoints));
                pointsInputWgt.putPropertyValue(PropertyId.MIN_VALUE.getPropertyId(), String.valueOf(MINIMUM_PIONT_ALLOWED));
                pointsInputWgt.putPropertyValue(PropertyId.ERROR_MSG.getPropertyId(), AppUtils.getMessage(baseFragment.activity, "11723") + " " + String.format("%.2f", (availablePoints)) + " " + AppUtils.getMessage(baseFragment.activity, "11724"));
                pointsInputWgt.applyProperties();

                // Runs on each text change. Non-empty decimal input recomputes cashBack and shows
                // it, falling back to USD and "$" when the card lacks a currency; empty or
                // non-numeric input shows 0 and disables confirm.
                pointsInputWgt.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {
                    @Override
                    public void onTextChange() {

                        String currencyCodeFinal = !AppUtils.isNullOrEmpty(currentCard.getCurrencyCode()) ? currentCard.getCurrencyCode() : "USD";
                        String currencySymbolFinal = !AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol()) ? currentCard.getCurrencySymbol() : "$";

                        if (!AppUtils.isNullOrEmpty(pointsInputWgt.getText()) && AppUtils.isDecimalValue(pointsInputWgt.getText())) {
                            // Reset before each recompute, so a branch that sets nothing (a
                            // promotion lacking either rate field, or no promotion id) leaves cash
                            // back at 0.
                            cashBack = 0;
                            double enteredPoints = Double.parseDouble(pointsInputWgt.getText());
                            double remainingPoints = 0.0;
                            if(isRedeemBankAccount){
                                if (AppUtils.isDecimalValue(pointsInputWgt.getText())) {
                                    // Remaining points show only strictly between 0 and the
                                    // balance; entering exactly 50 of 50 available, or more, hides
                                    // them.
                                    if(enteredPoints>0 && enteredPoints<availablePoints ){
                                        lblRemainingPointsValue.setVisibility(View.VISIBLE); // Show the remainingPoints
                                        lblRemainingPoints.setVisibility(View.VISIBLE);
                                        remainingPoints = availablePoints - enteredPoints;
                                        lblRemainingPointsValue.setText(String.format("%.2f", (remainingPoints)));
                                    }else{
                                        lblRemainingPointsValue.setVisibility(View.GONE); // Hide the remainingPoints
                                        lblRemainingPoints.setVisibility(View.GONE);
                                    }
                                    // Validation runs before cashBack is updated here; in bank
                                    // mode, cash back always uses the product rate.
                                    validateRedeemBankData(ProductViewHolder.this);
                                    cashBack = (enteredPoints / redeemProcessPoints) * redeemProcessAmount;
                                }
                            }else{
                                // Outside bank mode, the rate depends on the promotion state: with
                                // no promotion list, or with a reward program promotion, the
                                // product rate applies, and any other promotion uses its own
                                // points and amount strings. For a promotion with 200 points per
                                // 5.0, entering 400 gives (400 / 200) * 5.0 = 10.0.
                                validateButton(ProductViewHolder.this);
                            if (isHideSelector) {
                                cashBack = (enteredPoints / redeemProcessPoints) * redeemProcessAmount;

                            } else {

                                if (selectedPromotion != null && selectedPromotion.getPromotionId() != null) {

                                    if (getSelectedPromotion().isRewardProgram()) {
                                        cashBack = (enteredPoints / redeemProcessPoints) * redeemProcessAmount;
                                    } else {
                                        if (getSelectedPromotion().getRedProcessPoints() != null && getSelectedPromotion().getRedProcessAmt() != null) {
                                            cashBack = (enteredPoints / (Double.parseDouble(getSelectedPromotion().getRedProcessPoints()))) * (Double.parseDouble(getSelectedPromotion().getRedProcessAmt()));
                                        }
                                    }
                                }
                            }

                            }
                            // The unrounded double goes to the widget as a string, e.g. 2.5 as
                            // "2.5".
                            txtInstantCashValue.setAmountText(currencyCodeFinal, currencySymbolFinal, String.valueOf(cashBack));
                        } else {
                            txtInstantCashValue.setAmountText(currencyCodeFinal, currencySymbolFinal, "0");
                            btnConfirm.setEnable(false);
                        }

                    }
                });

                // Confirm first rounds cashBack to two places and refuses a zero result with a
                // non-cancelable dialog, shown only while the activity is alive; an entry worth
                // 0.004 is refused this way. It then rechecks that the input is a decimal between
                // 0 and availablePoints and that no days-left block applies, so redemption needs
                // these conditions even if the button was left enabled.
                btnConfirm.setOnClickListener(view -> {

                    if (Double.parseDouble(formatDecimals(cashBack)) == 0.0) {
                        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(baseFragment.activity, AppUtils.getMessage(baseFragment.activity, "13104"));
                        genericErrorDialog.setCancelable(false);
                        if (genericErrorDialog.getWindow() != null) {
                            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        if (baseFragment.activity != null && !baseFragment.activity.isFinishing()) {
                            genericErrorDialog.show();
                        }
                        return;
                    }
                    if (!AppUtils.isNullOrEmpty(pointsInputWgt.getText()) && AppUtils.isDecimalValue(pointsInputWgt.getText()) && Double.parseDouble(pointsInputWgt.getText()) <= availablePoints && Double.parseDouble(pointsInputWgt.getText()) >= MINIMUM_PIONT_ALLOWED && !isRedDaysLeft) {

                        // Because selectedPromotion starts as an empty object, this check passes
                        // even when no promotion was chosen, and that object's promotion id is
                        // stored.
                        if (getSelectedPromotion() != null) {
                            baseFragment.moduleContainerCallback.addData(PROMOTION_ID_KEY, getSelectedPromotion().getPromotionId()); // promotion id
                        }
                        // The display text under "$bank_account$" is the nickname, a space and the
                        // masked number, stored only when both parts are non-empty; the serial
                        // number goes under BANK_ACCOUNT_NO on its own check.
                        if (getSelectedBankAccount() != null) {
                            if (!AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountNickName()) && !AppUtils.isNullOrEmpty(getSelectedBankAccount().getMaskedAccountNo())) {
                                baseFragment.moduleContainerCallback.addData("$bank_account$", getSelectedBankAccount().getAccountNickName() + " " + getSelectedBankAccount().getMaskedAccountNo()); // Bank Account
                            }
                            if (!AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountSerialNo())) {
                                baseFragment.moduleContainerCallback.addData(BANK_ACCOUNT_NO, getSelectedBankAccount().getAccountSerialNo()); // Bank Account No
                            }
                        }

                        ((InstantCash) baseFragment).redeemRewardPoints(position, pointsInputWgt.getText());
                    }

                }); // Redeem Instant Cash

                // Confirm starts disabled on every bind; only the validation run from the text
                // listener or from the selectors enables it.
                btnConfirm.setEnable(false);
                btnConfirm.setClickable(false);

                // Cancel collapses the row through the same toggle as the header tap.
                cancelButton.setOnClickListener(view -> changeStateOfItems(position)); // Cancel Redeem Instant Cash

                // Matches the selected item's key against promotion ids without stopping at the
                // first match, so with duplicate ids the last one wins. A match clears the entry,
                // shows the days-left label with empty text and revalidates, which loads the
                // promotion's points and message.
                promotionSelector.setSelectionListener((value, selectionIndex) -> {

                        for (RewardPromotionInfo promotionInfo : promotionList) {

                            if (!AppUtils.isNullOrEmpty(value.getKey()) && !AppUtils.isNullOrEmpty(promotionInfo.getPromotionId()) && value.getKey().equals(promotionInfo.getPromotionId())) {

                                setSelectedPromotion(promotionInfo);
                                pointsInputWgt.clear();
                                lblDaysLeft.setVisibility(View.VISIBLE);
                                ((LabelWidget) lblDaysLeft.getWidgetView()).setText("");
                                validateButton(ProductViewHolder.this);

                            }

                        }
                }); // Store selected promotion (if any)


                // Finds the account whose serial number equals the selected key, stopping at the
                // first match. It shows the nickname, a bullet and what Methods.getTrailingChars
                // returns for the serial and 4, stores the account for all rows and revalidates
                // the bank mode entry.
                bankAccountSelector.setSelectionListener((value, selectionIndex) -> {

                        for (ReloadBankDAO bankAccountDto : bankAccountList) {

                            if (!AppUtils.isNullOrEmpty(value.getKey()) && value.getKey().equals(bankAccountDto.getAccountSerialNo())) {

                                bankAccountSelector.setText(bankAccountDto.getAccountNickName() + " \u2022" + Methods.getTrailingChars(bankAccountDto.getAccountSerialNo(), 4));
                                setSelectedBankAccount(bankAccountDto);
                                validateRedeemBankData(ProductViewHolder.this);
                                break;
                            }

                        }
                }); // Store selected bank account

            }

        }

        /**
         * Validation outside bank mode. When a promotion with an id is selected, its points
         * replace the shared availablePoints and are shown as the selector's hint; the entry is
         * then checked against that value. An entry above 0 and at most the balance enables
         * confirm unless days remain; a zero balance shows a dedicated error; anything else shows
         * the range error and disables confirm.
         */
        private void validateButton(ProductViewHolder holder) {

            if (getSelectedPromotion() != null && !AppUtils.isNullOrEmpty(selectedPromotion.getPromotionId())) {

                availablePoints = getSelectedPromotion().getAvailablePoints();
                promotionSelector.setBottomHintMessage(AppUtils.getMessage(baseFragment.activity, "11597") + ": " + availablePoints);

                // Chooses between a zero-balance message, a reward program message, or the
                // days-left count. Only the last branch can set isRedDaysLeft.
                isRedDaysLeft = false;
                if (availablePoints == 0) {
                    ((LabelWidget) lblDaysLeft.getWidgetView()).setText(AppUtils.getMessage(baseFragment.activity, "13008"));
                } else if (selectedPromotion.isRewardProgram() && availablePoints > 0) {
                    ((LabelWidget) lblDaysLeft.getWidgetView()).setText(AppUtils.getMessage(baseFragment.activity, "13007"));
                } else {
                    // The days count goes into the cache under "$HowManyDaysLeft$" and the label
                    // is redrawn after the value is cached. A count of 3 sets isRedDaysLeft; a
                    // count of 0 leaves it false.
                    CacheManager.getInstance().addWidgetData("$HowManyDaysLeft$", String.valueOf(selectedPromotion.getRedemptionAfterDays()));
                    lblDaysLeft.redrawWidget();
                    lblDaysLeft.setVisibility(View.VISIBLE);
                    isRedDaysLeft = selectedPromotion.getRedemptionAfterDays() > 0;
                }
            }

            // With a zero balance, confirm is disabled yet left clickable, unlike the other
            // disabled paths.
            if (availablePoints == 0) {

                pointsInputWgt.showError(AppUtils.getMessage(baseFragment.activity, "13087"));
                btnConfirm.setEnable(false);
                btnConfirm.setClickable(true);

            } else if (!AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) > 0 && Double.parseDouble(holder.pointsInputWgt.getText()) <= availablePoints) {
                if (!isRedDaysLeft) {
                    holder.btnConfirm.setEnable(true);
                    holder.btnConfirm.setClickable(true);
                }
            } else {

                // Here the balance is concatenated unformatted, e.g. 50.0 shows as "50.0", while
                // the bind-time message uses two places.
                holder.pointsInputWgt.showError(AppUtils.getMessage(baseFragment.activity, "11723") + " " + availablePoints + " " + AppUtils.getMessage(baseFragment.activity, "11724"));
                holder.btnConfirm.setEnable(false);
                holder.btnConfirm.setClickable(false);
            }

        }

        /**
         * Validation for bank mode, called from the text listener and the bank selector. A balance
         * of 0 or less disables confirm. Otherwise, a decimal entry within the balance clears the
         * error, and confirm is enabled only if a bank account with a serial number is also
         * selected. There is no lower bound here, so 0 can enable confirm; the zero cash-back
         * check on confirm then stops it. An entry above the balance shows the range error with
         * the balance to two places.
         */
        private void validateRedeemBankData(ProductViewHolder holder) {
            if(availablePoints<= 0) {

                holder.btnConfirm.setEnable(false);
                holder.btnConfirm.setClickable(false);

            }else{
                if (!AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && AppUtils.isDecimalValue(pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) <= availablePoints) {
                    holder.pointsInputWgt.hideError();
                }
                if (getSelectedBankAccount() != null && !AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountSerialNo())
                        && !AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && AppUtils.isDecimalValue(pointsInputWgt.getText())
                        && Double.parseDouble(holder.pointsInputWgt.getText())<=availablePoints ) {

                    holder.btnConfirm.setEnable(true);
                    holder.btnConfirm.setClickable(true);

                } else {
                    if(AppUtils.isDecimalValue(holder.pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) > availablePoints) {
                        holder.pointsInputWgt.showError(AppUtils.getMessage(baseFragment.activity, "11723") + " " + String.format("%.2f",availablePoints) + " " + AppUtils.getMessage(baseFragment.activity, "11724"));
                    }
                    holder.btnConfirm.setEnable(false);
                    holder.btnConfirm.setClickable(false);

                }
            }
        }


        /**
         * Returns the enclosing adapter instance.
         */
        final InstantCashProductAdapter getOuterAdapter() {
            return InstantCashProductAdapter.this;
        }

    }

    /**
     * Shows one past redemption: cash amount, points, date and time, a status label, and either
     * bank details or the promotion title depending on mode.
     */
    class HistoryViewHolder extends BaseRecycleViewHolder {
        LabelWidget txtEarnedCashBack, txtRedeemedPoints, txtRedemptionDate, redeemStatusLbl, lblPromotionTitle, lblBankName, lblLast4digits, lblRedemptionTime;
        ImageWidget ivDot;
        LinearLayout llBank;

        /**
         * Binds a history entry and does nothing for null. The amount is set only with a
         * currentCard, using USD and "$" as fallbacks and 0 for a missing amount.
         */
        public void setData(RedeemRewardHistory redeemRewardHistory, int position) {
            if (redeemRewardHistory != null) {

                if (currentCard != null) {

                    String currencyCodeFinal = !AppUtils.isNullOrEmpty(currentCard.getCurrencyCode()) ? currentCard.getCurrencyCode() : "USD";
                    String currencySymbolFinal = !AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol()) ? currentCard.getCurrencySymbol() : "$";

                    Double input = (redeemRewardHistory.getRewardRedeemAmount() == null) ? 0d : redeemRewardHistory.getRewardRedeemAmount();

                    txtEarnedCashBack.setAmountText(currencyCodeFinal, currencySymbolFinal, String.valueOf(input));
                }

                // Missing points become "0"; a decimal string is reparsed, so "25" shows as
                // "25.0", and any other text shows "0".
                String rewardRedeemPointsStr = AppUtils.isNullOrEmpty(redeemRewardHistory.getRewardRedeemPointsStr()) ? "0" : redeemRewardHistory.getRewardRedeemPointsStr();

                if (AppUtils.isDecimalValue(rewardRedeemPointsStr)) {
                    txtRedeemedPoints.setText(String.valueOf(Double.parseDouble(rewardRedeemPointsStr)));
                } else {
                    txtRedeemedPoints.setText("0");
                }

                String rewardRedeemDoneDate = redeemRewardHistory.getRewardRedeemDoneDate();
                txtRedemptionDate.setText(AppUtils.isNullOrEmpty(rewardRedeemDoneDate) ? "" : rewardRedeemDoneDate);
                // The time is set only when a promotion list exists, and bank mode hides it
                // further down anyway.
                if (promotionList != null) {
                    String rewardRedeemDoneTime = redeemRewardHistory.getRewardRedeemDoneTime();
                    lblRedemptionTime.setText(AppUtils.isNullOrEmpty(rewardRedeemDoneTime) ? "" : rewardRedeemDoneTime);
                }

                // Every row uses the Redeemed style. Its colours are put into shared widget data
                // before applyProperties runs on the status label, and padding of 12 by 4 dp
                // follows.
                StatusStyle redeemStatusWork = StatusStyle.fromValue(StatusStyle.Redeemed.getValue());

                baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEM_STATUS_BG_COLOR.getValue(), redeemStatusWork.getBackgroundColor());
                baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEM_STATUS_BORDER_COLOR.getValue(), redeemStatusWork.getBorderColor());
                baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEM_STATUS_TEXT_COLOR.getValue(), redeemStatusWork.getTextColor());

                redeemStatusLbl.applyProperties();
                redeemStatusLbl.setTextViewPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(4), AppUtils.dpToPx(12), AppUtils.dpToPx(4));
                // The label's text depends only on whether the entry was redeemed automatically.
                if (redeemRewardHistory.isAutoRedeemed()) {
                    redeemStatusLbl.setText(AppUtils.getMessage(baseFragment.activity, "13009"));
                } else {
                    redeemStatusLbl.setText(AppUtils.getMessage(baseFragment.activity, "11634"));
                }

                if (isRedeemBankAccount) {
                    llBank.setVisibility(View.VISIBLE);
                    lblPromotionTitle.setVisibility(View.GONE);
                    lblRedemptionTime.setVisibility(View.GONE);
                    if (!AppUtils.isNullOrEmpty(redeemRewardHistory.getBankAccountName())) {

                        // Names of 15 characters or more are cut to the first 15 plus "...", so a
                        // 20-character name shows 15 characters and even a name of exactly 15 gets
                        // the ellipsis; an empty name shows a fallback message.
                        if (redeemRewardHistory.getBankAccountName().length() >= 15) {
                            lblBankName.setText(redeemRewardHistory.getBankAccountName().substring(0, 15) + "...");
                        } else {
                            lblBankName.setText(redeemRewardHistory.getBankAccountName() );
                        }
                    } else {
                        lblBankName.setText(AppUtils.getMessage(baseFragment.activity, "11337"));
                    }
                    // The dot separator appears only with the last four digits; without them, the
                    // digits label keeps whatever text it had.
                    if (!AppUtils.isNullOrEmpty(redeemRewardHistory.getLastFourDigitsOfAcctNo())) {
                        lblLast4digits.setText(redeemRewardHistory.getLastFourDigitsOfAcctNo());
                        ivDot.setVisibility(View.VISIBLE);
                    } else {
                        ivDot.setVisibility(View.GONE);
                    }
                } else {
                    // A null promotion name shows a fallback message.
                    if (redeemRewardHistory != null && redeemRewardHistory.getPromotionName() != null) {
                        lblPromotionTitle.setText(redeemRewardHistory.getPromotionName());
                    } else {
                        lblPromotionTitle.setText(AppUtils.getMessage(baseFragment.activity, "11593"));
                    }
                }
            }
        }

        /**
         * Unwraps each BaseWidgetView to its label or image widget; only llBank is kept as the
         * found view.
         */
        private HistoryViewHolder(View itemView) {
            super(itemView, appWidgetsPropertiesHistory);
            this.redeemStatusLbl = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.redeemStatusLbl)).getWidgetView();
            this.txtEarnedCashBack = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtEarnedCashback)).getWidgetView();
            this.txtRedeemedPoints = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtRedeemedPoints)).getWidgetView();
            this.txtRedemptionDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtRedemptionDate)).getWidgetView();
            this.lblPromotionTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblPromoTitle)).getWidgetView();
            this.llBank = itemView.findViewById(R.id.llBank);
            this.lblLast4digits = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblLast4digits)).getWidgetView();
            this.ivDot = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivDot)).getWidgetView();
            this.lblBankName = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblBankName)).getWidgetView();
            this.lblRedemptionTime = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblRedemptionTime)).getWidgetView();
        }
    }
}
