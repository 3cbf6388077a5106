/*
 * Shows a list of reward products where the user enters points to turn into cash, previews the
 * cash value, and submits the redemption through the hosting InstantCash fragment. The adapter
 * holds state that every row shares: available points, the computed cashBack, the redeem-all flag
 * and the redeem-all total. Each ProductViewHolder wires its widgets in setData: an input listener
 * recomputes cashBack and runs validateButton or validateRedeemBankData, and these toggle the
 * confirm button. In redeem-all mode, losing focus on the points field asks the fragment for a
 * total through fetchRedeemAllAmount. The fragment can then push the result back through
 * setCashBack.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash;
import com.i2c.mcpcc.rewards_catalog.fragments.RewardsCatalog;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.rewards_catalog.model.RewardPromotionInfo;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row type, inflated from item_instant_cash_new_product, serves every position; all rows read
 * and write the same availablePoints and cashBack fields.
 */
public class InstantCashNewProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Key under which the confirm handler stores the chosen promotion's id in the module container
     * before calling redeemRewardPoints.
     */
    public static final String PROMOTION_ID_KEY = "promoID";
    /**
     * Key under which the confirm handler stores the selected bank account's serial number.
     */
    public static final String BANK_ACCOUNT_NO = "bankAccountNo";
    private final MCPBaseFragment baseFragment;
    private final List<RewardProduct> rewardProductList;
    private final Map<String, Map<String, String>> appWidgetsPropertiesProduct;
    private final CardDao currentCard;
    private final List<ReloadBankDAO> bankAccountList;
    /**
     * When true, setData switches each row to bank-account redemption: it shows the account
     * selector, the points-to-amount rate and the remaining points, and validates with
     * validateRedeemBankData instead of validateButton.
     */
    private final boolean isRedeemBankAccount;
    RewardPromotionInfo selectedPromotion;
    private final String currencyCode;
    private final String currencySymbol;
    /**
     * Upper bound for the points input; validateButton may overwrite it with the holder's
     * promotion balance, so later checks use the refreshed value.
     */
    private double availablePoints;
    private boolean isRedeemAll;
    /**
     * Cash value of the current entry, shared by all rows; the confirm handler refuses to submit
     * when it rounds to 0.00.
     */
    private double cashBack;
    private static final double MINIMUM_PIONT_ALLOWED = 0d;
    /**
     * Amount shown as the cash value in redeem-all mode; it must be set before binding, because
     * setViewForRedeemAll reads it during setData.
     */
    private String totalRedeemableAmt;

    /**
     * currentCard must not be null, since its currency code and symbol are read here; blank values
     * fall back to "USD" and "$".
     */
    public InstantCashNewProductAdapter(MCPBaseFragment baseFragment, List<RewardProduct> rewardProductList, Map<String, Map<String, String>> appWidgetsPropertiesProduct, CardDao currentCard, RewardPromotionInfo selectedPromotion, List<ReloadBankDAO> bankAccountList, boolean isRedeemBankAccount) {
        this.baseFragment = baseFragment;
        this.currentCard = currentCard;
        this.rewardProductList = rewardProductList;
        this.appWidgetsPropertiesProduct = appWidgetsPropertiesProduct;
        this.selectedPromotion = selectedPromotion;
        // The constructor reads points from the promotion, so a promotion is required here even
        // though holders allow null.
        // Without a promotion (points not split by promotion) the catalog's available points apply.
        this.availablePoints = selectedPromotion != null ? selectedPromotion.getAvailablePoints()
                : (Double) baseFragment.moduleContainerCallback.getSharedObjData("availablePoints");
        this.bankAccountList = bankAccountList;
        this.isRedeemBankAccount = isRedeemBankAccount;
        this.currencyCode = !AppUtils.isNullOrEmpty(this.currentCard.getCurrencyCode()) ? this.currentCard.getCurrencyCode() : "USD";
        this.currencySymbol = !AppUtils.isNullOrEmpty(this.currentCard.getCurrencySymbol()) ? this.currentCard.getCurrencySymbol() : "$";

    }

    /**
     * Forwards a redeem-all points value to the fragment only when it parses and lies in (0,
     * availablePoints]. For example, with 1200 available, "500" is forwarded, while "0", "1300"
     * and "abc" (read as 0) are dropped.
     */
    private void fetchRedeemAllAmount(String points, ProductViewHolder holder) {
        double pointsUnit = AppUtils.isNumeric(points) ? Double.parseDouble(points) : 0;
        if (pointsUnit > MINIMUM_PIONT_ALLOWED && pointsUnit <= availablePoints) {
            if (baseFragment instanceof InstantCash)
                ((InstantCash) baseFragment).fetchRedeemAllAmount(points, holder);
        }
    }

    @Override
    public int getItemCount() {
        return rewardProductList.size();
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to ProductViewHolder holds; the
     * adapter's promotion and the row position are passed on for the confirm handler.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RewardProduct product = rewardProductList.get(position);
        ProductViewHolder mHolder = (ProductViewHolder) holder;
        mHolder.setData(product, selectedPromotion, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_instant_cash_new_product, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Must be called before the rows bind, because setData pre-fills the input and enables the
     * confirm button from this flag.
     */
    public void setRedeemAll(boolean isRedeemAll) {
        this.isRedeemAll = isRedeemAll;
    }

    public void setTotalRedeemableAmt(String totalRedeemableAmt) {
        this.totalRedeemableAmt = totalRedeemableAmt;
    }

    /**
     * Binds one product row. The holder keeps its own selectedPromotion and selectedBankAccount,
     * which the confirm handler reads when submitting.
     */
    public class ProductViewHolder extends BaseRecycleViewHolder {
        private final ButtonWidget cancelButton;
        private final DefaultInputWidget pointsInputWgt;
        private final LabelWidget txtInstantCashValue;
        private final ButtonWidget btnConfirm;
        private final BaseWidgetView lblDaysLeft;
        private final BaseWidgetView infoDialogRedeemAll;
        private final ContainerWidget pointsToAmountContainer;
        private final LinearLayout topContainer;
        private final SelectorInputWidget bankAccountSelector;
        private final LabelWidget pointsValue;
        private final LabelWidget amountValue;
        private final LabelWidget lblRemainingPoints;
        private final LabelWidget lblRemainingPointsValue;
        private final LabelWidget lblCash;
        private final BaseWidgetView separator;

        public RewardPromotionInfo getSelectedPromotion() {
            return selectedPromotion;
        }

        public void setSelectedPromotion(RewardPromotionInfo selectedPromotion) {
            this.selectedPromotion = selectedPromotion;
        }

        /**
         * Set only by the bank selector listener when a key matches an account's serial number; it
         * stays null until then, and validateRedeemBankData keeps confirm disabled while it is
         * null.
         */
        private ReloadBankDAO selectedBankAccount;

        public ReloadBankDAO getSelectedBankAccount() {
            return selectedBankAccount;
        }

        private void setSelectedBankAccount(ReloadBankDAO selectedBankAccount) {
            this.selectedBankAccount = selectedBankAccount;
        }

        private RewardPromotionInfo selectedPromotion;
        /**
         * Set in setData when the row has no promotion; the input listener then prices points with
         * the product's own rate.
         */
        boolean isHideSelector;
        /**
         * True when a non-reward-program promotion still has days before redemption is allowed; it
         * stops validateButton from enabling confirm and stops the confirm handler from
         * submitting.
         */
        boolean isRedDaysLeft;

        /**
         * Rounds to two decimals with US symbols so the result always parses back as a double. For
         * example, 5 gives "5.00" and 0.004 gives ".00", which parses as 0.0.
         */
        private String formatDecimals(Double points) {
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            return df.format(points);
        }

        /**
         * A row with no promotion also hides the days-left label.
         */
        private boolean hideSelector() {
            if (selectedPromotion == null) {
                lblDaysLeft.setVisibility(View.GONE);
                return true;
            } else {
                return false;
            }
        }

        /**
         * In redeem-all mode, fills the input with all available points and shows the precomputed
         * total. The Done key clears focus, and the focus-loss listener then sends the edited
         * points to fetchRedeemAllAmount. In every other mode, the redeem-all views are hidden.
         */
        private void setViewForRedeemAll() {
            if (isRedeemAll) {
                pointsInputWgt.setText(String.valueOf(availablePoints));
                txtInstantCashValue.setAmountText(currencyCode, currencySymbol, totalRedeemableAmt);
                infoDialogRedeemAll.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.VISIBLE);
                // A non-numeric total leaves cashBack at its previous value.
                if (AppUtils.isNumeric(totalRedeemableAmt))
                    cashBack = Double.parseDouble(totalRedeemableAmt);
                pointsInputWgt.getEdInputField().setImeOptions(EditorInfo.IME_ACTION_DONE);
                pointsInputWgt.getEdInputField().setOnEditorActionListener((v, actionId, event) -> {
                    if (EditorInfo.IME_ACTION_DONE == actionId) {
                        baseFragment.hideKeyborad();
                        pointsInputWgt.getEdInputField().clearFocus();
                        return true;
                    }
                    return false;
                });
                pointsInputWgt.getEdInputField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            fetchRedeemAllAmount(pointsInputWgt.getText(), ProductViewHolder.this);
                        }
                    }
                });
            } else {
                infoDialogRedeemAll.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                topContainer.setVisibility(View.GONE);
            }
        }


        /**
         * Stores the amount only when it is numeric; the label receives the raw string either way,
         * and the button is then revalidated against the current input.
         */
        public void setCashBack(String cashBack) {
            if (AppUtils.isNumeric(cashBack))
                InstantCashNewProductAdapter.this.cashBack = Double.parseDouble(cashBack);
            txtInstantCashValue.setAmountText(currencyCode, currencySymbol, cashBack);
            validateButton(this);
        }

        /**
         * Every step runs only when a card is present. It publishes the currency to the widget
         * cache, configures the input limits, and attaches the input, confirm, cancel and
         * bank-selector listeners. setViewForRedeemAll runs last, so its pre-filled text and
         * listeners apply on top of this setup.
         */
        public void setData(RewardProduct product, RewardPromotionInfo rewardPromotionInfo, int position) {
            if (currentCard != null) {
                setSelectedPromotion(rewardPromotionInfo);
                if (!AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol()))
                    baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_symbol.getValue(), currentCard.getCurrencySymbol());
                if (!AppUtils.isNullOrEmpty(currentCard.getCurrencyCode()))
                    baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_code.getValue(), currentCard.getCurrencyCode());
                // Non-numeric product rates default to 1 point per 1.00, so cash equals points.
                double redeemProcessAmount = AppUtils.isNumeric(product.getRedeemProcessAmount()) ? Double.parseDouble(product.getRedeemProcessAmount()) : 1.00;
                double redeemProcessPoints = AppUtils.isNumeric(product.getRedeemProcessPoints()) ? Double.parseDouble(product.getRedeemProcessPoints()) : 1;
                // The point count is truncated for the label. For example, 2.5 gives "2 Points",
                // and 1 or 0 gives the singular form.
                int points = (int) (redeemProcessPoints);
                if (isRedeemBankAccount) {
                    lblCash.setText(AppUtils.getMessageText(baseFragment.activity, "13052"));
                    lblRemainingPointsValue.setVisibility(View.VISIBLE);
                    bankAccountSelector.setVisibility(View.VISIBLE);
                    lblRemainingPoints.setVisibility(View.VISIBLE);
                    pointsToAmountContainer.setVisibility(View.VISIBLE);
                    lblRemainingPointsValue.setText(String.format("%.2f", availablePoints));
                    if (points > 1) {
                        pointsValue.setText(points + " Points");
                    } else {
                        pointsValue.setText(points + " Point");
                    }
                    amountValue.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), String.valueOf(redeemProcessAmount));
                    btnConfirm.setText(AppUtils.getMessageText(baseFragment.activity, "13053"));
                }
                isHideSelector = hideSelector();
                lblDaysLeft.setVisibility(View.GONE);
                // The input's own range check uses 0..availablePoints, and its error message
                // repeats the bound with two decimals.
                pointsInputWgt.putPropertyValue(PropertyId.MAX_VALUE.getPropertyId(), String.valueOf(availablePoints));
                pointsInputWgt.putPropertyValue(PropertyId.MIN_VALUE.getPropertyId(), String.valueOf(MINIMUM_PIONT_ALLOWED));
                pointsInputWgt.putPropertyValue(PropertyId.ERROR_MSG.getPropertyId(), AppUtils.getMessageText(baseFragment.activity, "11723") + " " + String.format("%.2f", availablePoints) + " " + AppUtils.getMessageText(baseFragment.activity, "11724"));
                pointsInputWgt.applyProperties();
                // The widget invokes this listener for the current input. Empty or non-numeric
                // text shows 0 and disables confirm; otherwise, one of three paths runs: bank
                // account, redeem-all or normal.
                pointsInputWgt.setMandatoryInputWidgetListener(() -> {
                    if (!AppUtils.isNullOrEmpty(pointsInputWgt.getText()) && AppUtils.isNumeric(pointsInputWgt.getText())) {
                        double redeemPoints = Double.parseDouble(pointsInputWgt.getText());
                        if (isRedeemBankAccount) {
                            InstantCashNewProductAdapter.this.cashBack = 0;
                            if (AppUtils.isNumeric(pointsInputWgt.getText())) {
                                // The remaining-points label is shown only for a strict partial
                                // redemption. For example, 500 of 1200 shows "700.00", while
                                // redeeming exactly 1200 hides it.
                                if (redeemPoints > 0 && redeemPoints < availablePoints) {
                                    lblRemainingPointsValue.setVisibility(View.VISIBLE);
                                    lblRemainingPoints.setVisibility(View.VISIBLE);
                                    double updateRemainingPoints = availablePoints - redeemPoints;
                                    lblRemainingPointsValue.setText(String.format("%.2f", updateRemainingPoints));
                                } else {
                                    lblRemainingPointsValue.setVisibility(View.GONE);
                                    lblRemainingPoints.setVisibility(View.GONE);
                                }
                                validateRedeemBankData(this);
                                // Uses the product rate. For example, 500 points at 100 points per
                                // 1.00 gives 5.0.
                                InstantCashNewProductAdapter.this.cashBack = redeemPoints / redeemProcessPoints * redeemProcessAmount;
                            }
                        } else {
                            // Redeem-all does not recompute cashBack here; it keeps the value set
                            // from the total or from setCashBack.
                            if (isRedeemAll) {
                                if (redeemPoints <= 0) {
                                    pointsInputWgt.showError(RoomDataBaseUtil.Companion.getMessageText("13121"));
                                } else
                                    validateButton(this);
                            } else {
                                // cashBack is cleared before validation so that a promotion with
                                // no usable rate leaves 0, which later blocks confirm through the
                                // zero-amount dialog.
                                InstantCashNewProductAdapter.this.cashBack = 0;
                                validateButton(this);
                                if (isHideSelector) {
                                    InstantCashNewProductAdapter.this.cashBack = redeemPoints / redeemProcessPoints * redeemProcessAmount;
                                } else {
                                    // This check reads the adapter's promotion, while the rate
                                    // below comes from the holder's copy; setData makes them the
                                    // same.
                                    if (InstantCashNewProductAdapter.this.selectedPromotion != null && InstantCashNewProductAdapter.this.selectedPromotion.getPromotionId() != null) {
                                        if (getSelectedPromotion().isRewardProgram()) {
                                            InstantCashNewProductAdapter.this.cashBack = redeemPoints / redeemProcessPoints * redeemProcessAmount;
                                        } else if (getSelectedPromotion().getRedProcessPoints() != null && getSelectedPromotion().getRedProcessAmt() != null) {
                                            // Uses the promotion's own rate. For example, 300
                                            // points at "150" points per "2" gives 4.0.
                                            InstantCashNewProductAdapter.this.cashBack = redeemPoints / Double.parseDouble(getSelectedPromotion().getRedProcessPoints()) * Double.parseDouble(getSelectedPromotion().getRedProcessAmt()); //Calculate credit amount;
                                        }
                                    }
                                }
                            }
                        }
                        // The shared cashBack is passed as its plain double text, for example
                        // "5.0".
                        txtInstantCashValue.setAmountText(currencyCode, currencySymbol, String.valueOf(cashBack));
                    } else {
                        txtInstantCashValue.setAmountText(currencyCode, currencySymbol, "0");
                        btnConfirm.setEnable(false);
                    }
                });

                // Submits only when the rounded cash is non-zero, the input lies in [0,
                // availablePoints], and no days-left lock is set. A zero amount shows a
                // non-cancelable dialog, and only while the activity is still alive.
                btnConfirm.setOnClickListener(v -> {
                    if (Double.parseDouble(formatDecimals(cashBack)) == 0) {
                        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(baseFragment.activity, AppUtils.getMessageText(baseFragment.activity, "13104"));
                        genericErrorDialog.setCancelable(false);
                        if (genericErrorDialog.getWindow() != null) {
                            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        if (baseFragment.activity != null && !baseFragment.activity.isFinishing()) {
                            genericErrorDialog.show();
                        }
                        return;
                    } else if (!AppUtils.isNullOrEmpty(pointsInputWgt.getText()) && AppUtils.isNumeric(pointsInputWgt.getText()) && Double.parseDouble(pointsInputWgt.getText()) <= availablePoints && Double.parseDouble(pointsInputWgt.getText()) >= 0 && !isRedDaysLeft) {
                        // Promotion and bank details go into the module container before the
                        // redemption call, so the fragment can read them during that call.
                        if (getSelectedPromotion() != null)
                            baseFragment.moduleContainerCallback.addData(PROMOTION_ID_KEY, getSelectedPromotion().getPromotionId());
                        if (getSelectedBankAccount() != null) {
                            if (!AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountNickName()) && !AppUtils.isNullOrEmpty(getSelectedBankAccount().getMaskedAccountNo()))
                                baseFragment.moduleContainerCallback.addData("$bank_account$", getSelectedBankAccount().getAccountNickName() + " " + getSelectedBankAccount().getMaskedAccountNo());
                            if (!AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountSerialNo()))
                                baseFragment.moduleContainerCallback.addData(BANK_ACCOUNT_NO, getSelectedBankAccount().getAccountSerialNo());
                        }
                        // Redeem-all passes -1 in place of a row position; otherwise, the bound
                        // position identifies the product.
                        if (isRedeemAll)
                            ((InstantCash) baseFragment).redeemRewardPoints(-1, pointsInputWgt.getText());
                        else
                            ((InstantCash) baseFragment).redeemRewardPoints(position, pointsInputWgt.getText());
                    }
                });
                setViewForRedeemAll();
                // Confirm starts enabled only in redeem-all mode, where the input is pre-filled;
                // other modes wait for the listeners to validate.
                btnConfirm.setEnable(isRedeemAll);
                btnConfirm.setClickable(isRedeemAll);
                cancelButton.setOnClickListener(v -> baseFragment.moduleContainerCallback.jumpTo(RewardsCatalog.class.getSimpleName()));
                // Finds the account whose serial number equals the selected key, shows its
                // nickname with the last four serial characters, stores it and revalidates. An
                // empty key, or a key that matches no account, changes nothing.
                bankAccountSelector.setSelectionListener((keyValuePair, modelData) -> {
                    for (ReloadBankDAO banks : bankAccountList) {
                        if (!AppUtils.isNullOrEmpty(keyValuePair.getKey()) && keyValuePair.getKey().equals(banks.getAccountSerialNo())) {
                            bankAccountSelector.setText(banks.getAccountNickName() + " \u2022" + Methods.getTrailingChars(banks.getAccountSerialNo(), 4));
                            setSelectedBankAccount(banks);
                            validateRedeemBankData(this);
                            break;
                        }
                    }
                });
            }
        }

        /**
         * First refreshes availablePoints from the holder's promotion and sets the days-left text
         * or lock. It then enables confirm only for input in (0, availablePoints] while no lock is
         * set.
         */
        public void validateButton(ProductViewHolder holder) {
            if (getSelectedPromotion() != null) {
                availablePoints = getSelectedPromotion().getAvailablePoints();
                if (availablePoints == 0) {
                    ((LabelWidget) lblDaysLeft.getWidgetView()).setText(AppUtils.getMessageText(baseFragment.activity, "13008"));
                } else if (selectedPromotion.isRewardProgram() && availablePoints > 0) {
                    ((LabelWidget) lblDaysLeft.getWidgetView()).setText(AppUtils.getMessageText(baseFragment.activity, "13007"));
                } else {
                    // The days count goes into the widget cache before the redraw, so the label
                    // can pick it up.
                    CacheManager.getInstance().addWidgetData("$HowManyDaysLeft$", String.valueOf(selectedPromotion.getRedemptionAfterDays()));
                    lblDaysLeft.redrawWidget();
                    lblDaysLeft.setVisibility(View.GONE);
                    // With no promotion, this branch never runs and the lock keeps its previous
                    // value.
                    isRedDaysLeft = selectedPromotion.getRedemptionAfterDays() > 0;
                }
            }

            // A zero balance always shows an error and disables confirm, whatever the input holds.
            if (availablePoints == 0) {
                pointsInputWgt.showError(AppUtils.getMessageText(baseFragment.activity, "13087"));
                btnConfirm.setEnable(false);
                btnConfirm.setClickable(true);
            } else {
                // Input inside the range with the lock set leaves the button as it was.
                if (!AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) > 0 && Double.parseDouble(holder.pointsInputWgt.getText()) <= availablePoints) {
                    if (!isRedDaysLeft) {
                        holder.pointsInputWgt.hideError();
                        holder.btnConfirm.setEnable(true);
                        holder.btnConfirm.setClickable(true);
                    }
                } else {
                    holder.pointsInputWgt.showError(AppUtils.getMessageText(baseFragment.activity, "11723") + " " + availablePoints + " " + AppUtils.getMessageText(baseFragment.activity, "11724"));
                    holder.btnConfirm.setEnable(false);
                    holder.btnConfirm.setClickable(false);
                }
            }
        }

        /**
         * Each widget is taken from its BaseWidgetView wrapper; lblDaysLeft, the containers and
         * the separator stay as plain views and are only shown or hidden.
         */
        private ProductViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsPropertiesProduct);
            pointsInputWgt = (DefaultInputWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsInputWgt)).getWidgetView();
            txtInstantCashValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtInstantCashValue)).getWidgetView();
            btnConfirm = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnConfirm)).getWidgetView();
            cancelButton = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.buttonCancel)).getWidgetView();
            lblDaysLeft = itemView.findViewById(R.id.lblDaysLeft);
            topContainer = itemView.findViewById(R.id.topContainer);
            separator = itemView.findViewById(R.id.separator);
            infoDialogRedeemAll = itemView.findViewById(R.id.infoDialogRedeemAll);
            pointsToAmountContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsToAmountContainer)).getWidgetView();
            pointsValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.pointsValue)).getWidgetView();
            amountValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.amountValue)).getWidgetView();
            lblRemainingPoints = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblRemainingPoints)).getWidgetView();
            lblRemainingPointsValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblRemainingPointsValue)).getWidgetView();
            lblCash = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblCash)).getWidgetView();
            bankAccountSelector = (SelectorInputWidget) ((BaseWidgetView) itemView.findViewById(R.id.bankAccountSelector)).getWidgetView();
        }

        /**
         * Used for bank-account redemption. Confirm needs a positive balance, a selected account
         * with a serial number, and numeric input that does not exceed availablePoints. Unlike
         * validateButton, it has no lower bound on the input and no days-left check.
         */
        private void validateRedeemBankData(ProductViewHolder holder) {
            if (availablePoints <= 0) {
                holder.btnConfirm.setEnable(false);
                holder.btnConfirm.setClickable(false);
            } else {
                // The error is cleared whenever the input is in range, even if no account has been
                // chosen yet.
                if (!AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && AppUtils.isNumeric(pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) <= availablePoints) {
                    holder.pointsInputWgt.hideError();
                }
                if (getSelectedBankAccount() != null && !AppUtils.isNullOrEmpty(getSelectedBankAccount().getAccountSerialNo()) && !AppUtils.isNullOrEmpty(holder.pointsInputWgt.getText()) && AppUtils.isNumeric(pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) <= availablePoints) {
                    holder.btnConfirm.setEnable(true);
                    holder.btnConfirm.setClickable(true);
                } else {
                    // Only input above the balance shows the limit error; a missing account just
                    // leaves confirm disabled.
                    if (AppUtils.isNumeric(holder.pointsInputWgt.getText()) && Double.parseDouble(holder.pointsInputWgt.getText()) > availablePoints)
                        holder.pointsInputWgt.showError(AppUtils.getMessageText(baseFragment.activity, "11723") + " " + String.format("%.2f", availablePoints) + " " + AppUtils.getMessageText(baseFragment.activity, "11724"));

                    holder.btnConfirm.setEnable(false);
                    holder.btnConfirm.setClickable(false);
                }
            }
        }


    }
}
