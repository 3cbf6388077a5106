/*
 * Renders a list of reward-redemption history entries as cards in a RecyclerView, each in one of
 * two modes decided by its redemption type. onBindViewHolder checks whether an entry counts as
 * redeemed, sets the status badge and which containers show, and then calls one of two setData
 * overloads. Redeemed entries show earned cash, points and a formatted redemption date. Other
 * entries are treated as promotion infos that show available cash and points, and their click
 * either opens an auto-redeem dialog, does nothing during a waiting period, or hands data to the
 * module container and jumps to the instant cash screen. All holders share the fragment, the card,
 * the widget property map and the bank account flag held by the adapter.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.redemption.status.RedemptionType;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardPromotionInfo;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.util.TextHelper;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * The item count and every bind read the list reference passed in, so changes to that list show
 * only after the caller notifies the adapter.
 */
public class InstantCashPromotionAdapter extends RecyclerView.Adapter<InstantCashPromotionAdapter.HistoryViewHolder> {

    private final MCPBaseFragment baseFragment;
    /**
     * Not final so setRedeemBankAccount can change it; click handlers read it when clicked, not
     * when bound.
     */
    private boolean isRedeemBankAccount;
    private final CardDao currentCard;
    /**
     * Widget properties handed to every view holder's base class so the label widgets can look up
     * configured values such as colors and message templates.
     */
    private final Map<String, Map<String, String>> appWidgetsPropertiesHistory;
    private final List<RedeemRewardHistory> redeemRewardHistoryList;
    /**
     * A flag value kept as a string; it decides whether a time is appended to the redemption date
     * and is forwarded unchanged to the next screen.
     */
    private final String instantCashShowSegregatedPoints;

    public InstantCashPromotionAdapter(MCPBaseFragment baseFragment, CardDao currentCard,
                                       List<RedeemRewardHistory> redeemRewardHistoryList,
                                       Map<String, Map<String, String>> appWidgetsPropertiesHistory,
                                       boolean isRedeemBankAccount, String instantCashShowSegregatedPoints) {
        this.baseFragment = baseFragment;
        this.appWidgetsPropertiesHistory = appWidgetsPropertiesHistory;
        this.redeemRewardHistoryList = redeemRewardHistoryList;
        this.isRedeemBankAccount = isRedeemBankAccount;
        this.currentCard = currentCard;
        this.instantCashShowSegregatedPoints = instantCashShowSegregatedPoints;
    }

    @Override
    public int getItemCount() {
        return redeemRewardHistoryList.size();
    }

    class HistoryViewHolder extends BaseRecycleViewHolder {

        ContainerWidget containerWgt;
        LabelWidget lblPromotionTitle;
        LabelWidget redeemStatusLbl;
        ContainerWidget containerPromotion;
        LabelWidget availableCashbackVal;
        LabelWidget availablePointsVal;
        ContainerWidget containerRedeem;
        LabelWidget txtRedeemDate;
        LabelWidget txtEarnedCashBack;
        LabelWidget txtRedeemedPoints;
        LinearLayout layoutRedeemDays;
        LabelWidget txtRedeemAfterDays;

        /**
         * Only the type returned by RedemptionType.getRedeemedType() counts as redeemed; every
         * other type, including null, is bound as a promotion.
         */
        public boolean isRedeemed(String redemptionType) {
            return RedemptionType.getRedeemedType().equals(redemptionType);
        }

        public void setData(RedeemRewardHistory item) {
            // Holders are recycled, so a listener set while this view showed a promotion must be
            // removed before it shows a redeemed entry.
            containerWgt.setOnClickListener(null);
            if (item != null) {
                lblPromotionTitle.setText(item.getPromotionName());
                if (currentCard != null) {
                    // Falls back to USD and "$" when the card has no currency set; with no card at
                    // all the cashback label keeps whatever text it had.
                    String currencyCode = !TextHelper.isEmpty(currentCard.getCurrencyCode()) ? currentCard.getCurrencyCode() : "USD";
                    String currencySymbol = !TextHelper.isEmpty(currentCard.getCurrencySymbol()) ? currentCard.getCurrencySymbol() : "$";
                    // A missing amount becomes 0.0, which String.valueOf turns into "0.0" before
                    // it reaches setAmountText.
                    Double redeemAmount = item.getRewardRedeemAmount() == null ? 0.0 : item.getRewardRedeemAmount().doubleValue();
                    txtEarnedCashBack.setAmountText(currencyCode, currencySymbol, String.valueOf(redeemAmount));
                }
                String currentRedeemPointsStr = !TextHelper.isEmpty(item.getRewardRedeemPointsStr())
                        ? item.getRewardRedeemPointsStr() : "0";
                // Numeric strings are shown with exactly two decimals, so "12.5" becomes "12.50"
                // and "7" becomes "7.00"; anything non-numeric, or an empty value already replaced
                // by "0", shows as "0".
                if (TextHelper.isNumber(currentRedeemPointsStr)) {
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    double d = Double.parseDouble(currentRedeemPointsStr);
                    String formatted = formatter.format(d);
                    txtRedeemedPoints.setText(formatted);
                } else {
                    txtRedeemedPoints.setText("0");
                }
                // Converts a timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern to a month, day and
                // year form; the time part, with a leading space, is added only when the
                // segregated-points flag is enabled.
                String dateMonth = Methods.convertDateFormat(TextHelper.nullToEmpty(item.getRewardRedeemDoneDate()), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy");
                String time = Methods.isFlagEnabled(instantCashShowSegregatedPoints)
                        ? " " + Methods.convertDateFormat(TextHelper.nullToEmpty(item.getRewardRedeemDoneTime()), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm:ss") : "";
                // The label's configured message is a template, and its $redemptionDate$
                // placeholder is replaced with the date and optional time.
                String redeemDateLabel = txtRedeemDate.getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());
                redeemDateLabel = redeemDateLabel.replace("$redemptionDate$", dateMonth + time);
                txtRedeemDate.setText(redeemDateLabel);
            }
        }

        public void setData(RewardPromotionInfo item) {
            if (item != null) {
                lblPromotionTitle.setText(item.getPromotionName());

                if (currentCard != null) {
                    String currencyCode = !TextHelper.isEmpty(currentCard.getCurrencyCode()) ? currentCard.getCurrencyCode() : "USD";
                    String currencySymbol = !TextHelper.isEmpty(currentCard.getCurrencySymbol()) ? currentCard.getCurrencySymbol() : "$";
                    // A non-numeric available amount is shown as 0.0 rather than failing the bind.
                    Double availablePointsAmt = TextHelper.isNumber(item.getAvailablePointsAmt()) ? Double.parseDouble(item.getAvailablePointsAmt()) : 0.0;
                    availableCashbackVal.setAmountText(currencyCode, currencySymbol, String.valueOf(availablePointsAmt));
                }
                DecimalFormat formatter = new DecimalFormat("0.00");
                double d = Double.parseDouble(String.valueOf(item.getAvailablePoints()));
                String formatted = formatter.format(d);
                availablePointsVal.setText(formatted);
                // Three click behaviors, in order of precedence: auto-redeem, a waiting period
                // longer than zero days, and otherwise immediate redemption. Here the redeem-days
                // row is hidden.
                if (RedemptionType.getAutoRedeemType().equals(item.getRedemptionType())) {
                    setRedeemDayVisibility(true);
                    containerWgt.setOnClickListener(v -> {
                        // The promotion name goes into the cache under the auto-redeem dialog's
                        // widget key before the dialog is created and shown over a blurred
                        // background.
                        CacheManager.getInstance().addWidgetData(WidgetSource.INSTANT_CASH_AUTO_REDEEM_DIALOG.getValue(), item.getPromotionName());
                        GenericInfoDialog promotionDialog = new GenericInfoDialog(baseFragment.activity, "InstantCashPromotionDialog", baseFragment);
                        ((BaseActivity) baseFragment.activity).showBlurredDialog(promotionDialog);
                    });
                } else if (item.getRedemptionAfterDays() > 0) {
                    // While days remain before redemption the card is not clickable and the days
                    // row stays visible.
                    containerWgt.setOnClickListener(null);
                    setRedeemDayVisibility(false);
                } else {
                    containerWgt.setOnClickListener(v -> {
                        // Each value the next screen needs is put in the module container before
                        // jumpTo, and the stored redeemable totals are removed so old values are
                        // not carried over; RedeemAll is "N" because only this one promotion is
                        // chosen.
                        baseFragment.moduleContainerCallback.addData("Bank Account", isRedeemBankAccount ? "Y" : "N");
                        baseFragment.moduleContainerCallback.addSharedDataObj("CardDao", currentCard);
                        baseFragment.moduleContainerCallback.addSharedDataObj("selectedPromotionInfo", item);
                        baseFragment.moduleContainerCallback.addData("showSegregatedPoints", TextHelper.nullToEmpty(instantCashShowSegregatedPoints));
                        baseFragment.moduleContainerCallback.addData("RedeemAll", "N");
                        baseFragment.baseModuleCallBack.removeWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_POINTS.getValue());
                        baseFragment.baseModuleCallBack.removeWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue());
                        baseFragment.moduleContainerCallback.jumpTo("InstantCashVC");
                    });
                    setRedeemDayVisibility(true);
                }
                // For example, 5 becomes "5 Days "; the text is set in every case, even when the
                // row is hidden.
                txtRedeemAfterDays.setText(item.getRedemptionAfterDays() + " Days ");
            }
        }

        /**
         * Redeemed badges take their background, border and text colors from the widget's own
         * properties; any other type uses its RedemptionType color for both background and border,
         * with white text.
         */
        public void setPromotionRewardContainerStatus(RedeemRewardHistory item, boolean isRedeemed) {
            RedemptionType redeemTypeStatus = RedemptionType.fromType(item.getRedemptionType());
            redeemStatusLbl.setText(redeemTypeStatus.getLabel());
            if (isRedeemed) {
                redeemStatusLbl.setStatusBackground(redeemStatusLbl.getPropertyValue(PropertyId.BG_COLOR.getPropertyId()), redeemStatusLbl.getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));
                redeemStatusLbl.setTextColor(redeemStatusLbl.getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId()));
            } else {
                redeemStatusLbl.setStatusBackground(redeemTypeStatus.getColor(), redeemTypeStatus.getColor());
                redeemStatusLbl.setTextColor(Color.WHITE);
            }
        }

        /**
         * Exactly one of the two containers is visible: the redemption details for redeemed
         * entries, the promotion details otherwise.
         */
        public void setPromotionRewardContainerVisibility(boolean isRedeemed) {
            containerPromotion.setVisibility(isRedeemed ? View.GONE : View.VISIBLE);
            containerRedeem.setVisibility(isRedeemed ? View.VISIBLE : View.GONE);
        }

        /**
         * Redeemed entries show the date and hide the days row; for promotions this only sets a
         * default that setData(RewardPromotionInfo) may change afterwards.
         */
        public void setRedeemDayOrDateVisibility(boolean isRedeemed) {
            txtRedeemDate.setVisibility(isRedeemed ? View.VISIBLE : View.GONE);
            setRedeemDayVisibility(isRedeemed);
        }

        /**
         * Despite the parameter name, passing true hides the days row and false shows it, and the
         * promotion binding uses it that way.
         */
        public void setRedeemDayVisibility(boolean isRedeemed) {
            layoutRedeemDays.setVisibility(isRedeemed ? View.GONE : View.VISIBLE);
        }

        /**
         * Each id is a BaseWidgetView wrapper whose inner widget is the one kept; the redeem-days
         * row is a plain LinearLayout and is used directly.
         */
        private HistoryViewHolder(View v) {
            super(v, appWidgetsPropertiesHistory);
            containerWgt = (ContainerWidget) ((BaseWidgetView) v.findViewById(R.id.containerWgt)).getWidgetView();
            lblPromotionTitle = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.lblPromoTitle)).getWidgetView();
            redeemStatusLbl = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.redeemStatusLbl)).getWidgetView();
            containerPromotion = (ContainerWidget) ((BaseWidgetView) v.findViewById(R.id.containerPromotion)).getWidgetView();
            availableCashbackVal = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.availableCashbackVal)).getWidgetView();
            availablePointsVal = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.availablePointsVal)).getWidgetView();
            containerRedeem = (ContainerWidget) ((BaseWidgetView) v.findViewById(R.id.containerRedeem)).getWidgetView();
            txtEarnedCashBack = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.txtEarnedCashback)).getWidgetView();
            txtRedeemedPoints = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.txtRedeemedPoints)).getWidgetView();
            txtRedeemDate = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.txtRedeemDate)).getWidgetView();
            layoutRedeemDays = v.findViewById(R.id.layoutRedeemDays);
            txtRedeemAfterDays = (LabelWidget) ((BaseWidgetView) v.findViewById(R.id.txtRedeemAfterDays)).getWidgetView();
        }

    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params apply, but without attaching, because
        // RecyclerView adds the view itself.
        View rootView = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_instant_cash_promotion, parent, false);
        return new HistoryViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // Status and visibility are set before setData, because promotion binding may then
        // override the days-row visibility.
        RedeemRewardHistory item = redeemRewardHistoryList.get(position);
        boolean isRedeemed = holder.isRedeemed(item.getRedemptionType());
        holder.setPromotionRewardContainerStatus(item, isRedeemed);
        holder.setPromotionRewardContainerVisibility(isRedeemed);
        holder.setRedeemDayOrDateVisibility(isRedeemed);
        // The cast in the else branch needs every non-redeemed entry to actually be a
        // RewardPromotionInfo; any other instance fails with a ClassCastException while binding.
        if (isRedeemed) {
            holder.setData(item);
        } else {
            // Entries not yet redeemed are promotion infos
            holder.setData((RewardPromotionInfo) item);
        }
    }

    /**
     * Already bound click handlers read the field when clicked, so the new value applies to them
     * without rebinding.
     */
    public void setRedeemBankAccount(boolean isRedeemBankAccount) {
        this.isRedeemBankAccount = isRedeemBankAccount;
    }

}
