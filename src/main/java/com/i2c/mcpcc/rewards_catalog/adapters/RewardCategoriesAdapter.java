/*
 * Lists reward categories, each row showing an icon chosen by the category id and the category
 * description as its title. Tapping a row first stores the available points, the card and the
 * catalog response as shared data, then navigates according to the id. "Bank Account" and "Instant
 * Cash" share one flow and differ only in the "Y" or "N" flag they store. That flow goes to the
 * promotions screen when the response marks segregated points, and to "InstantCashVC" otherwise.
 * "Retail" and "Fee Waive Off" jump straight to their own screens. Any other id sets no icon and
 * navigates nowhere.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.animation.LayoutTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCashPromotions;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash;
import com.i2c.mcpcc.rewards_catalog.model.ResponsePayload;
import com.i2c.mcpcc.rewards_catalog.model.RewardCategory;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class RewardCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MCPBaseFragment baseFragment;
    private final List<RewardCategory> rewardCategoryList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final CardDao currentCard;
    /**
     * Passed on when a row is tapped, both as text in the widget shared data and as a value in the
     * container's shared data.
     */
    private final double availablePoints;
    /**
     * May be null. In that case the segregated-points check returns false.
     */
    private final ResponsePayload rewardCatalogResponse;

    public RewardCategoriesAdapter(MCPBaseFragment baseFragment, CardDao currentCard, List<RewardCategory> rewardCategoryList, Map<String, Map<String, String>> appWidgetsProperties,
                                   double availablePoints, ResponsePayload rewardCatalogResponse) {
        this.baseFragment = baseFragment;
        this.currentCard = currentCard;
        this.rewardCategoryList = rewardCategoryList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.availablePoints = availablePoints;
        this.rewardCatalogResponse = rewardCatalogResponse;
    }

    @Override
    public int getItemCount() {
        if (rewardCategoryList != null) {
            return rewardCategoryList.size();
        }
        return 0;
    }
    /**
     * Returns false when there is no catalog response. Otherwise the response's segregated-points
     * field is read through Methods.isTrueFlag.
     */
    private boolean getInstantCashShowSegregatedPoints(){
        boolean showSegregatedPoints = false;
        if (rewardCatalogResponse != null) {
            showSegregatedPoints = Methods.isTrueFlag(rewardCatalogResponse.getInstantCashShowSegregatedPoints());
        }
        return showSegregatedPoints;
    }
    /**
     * The shared data is written before the switch, so the target screen can read it when it
     * opens. An id that matches no case still writes the data but does not navigate.
     */
    private void onCategoryClicked(int position) {
        baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.REWARD_AVAILABLE_POINTS.getValue(), String.valueOf(availablePoints));
        // Sets the shared "isRefreshing" entry to "true" on every tap, before any navigation.
        baseFragment.baseModuleCallBack.addWidgetSharedData("isRefreshing", "true");
        baseFragment.moduleContainerCallback.addSharedDataObj("availablePoints", availablePoints);
        baseFragment.moduleContainerCallback.addSharedDataObj("CardDao", currentCard);
        baseFragment.moduleContainerCallback.addSharedDataObj("InstantCash", rewardCatalogResponse);
        // A Java string switch, so the id must match a case exactly, including letter case and
        // spaces.
        switch (rewardCategoryList.get(position).getId()) {
            case "Bank Account":
                showProductOrPromotionFlow("Y", getInstantCashShowSegregatedPoints());
                break;
            case "Instant Cash":
                showProductOrPromotionFlow("N", getInstantCashShowSegregatedPoints());

                break;
            case "Retail":
                baseFragment.moduleContainerCallback.jumpTo("RetailVC");
                break;
            case "Fee Waive Off":
                baseFragment.moduleContainerCallback.jumpTo("FeeWaiveOffVC");
                break;
        }
    }

    private void setData(ViewItemHolder holder, RewardCategory rewardCategory) {
        // Uses the same ids as onCategoryClicked. An unmatched id leaves the icon as it was.
        switch (rewardCategory.getId()) {
            case "Bank Account":
                holder.imgCategory.setImage(R.drawable.ic_redeem_to_bank_account);
                break;
            case "Instant Cash":
                holder.imgCategory.setImage(R.drawable.ic_instant_cash);
                break;
            case "Retail":
                holder.imgCategory.setImage(R.drawable.ic_share_balance);
                break;
            case "Fee Waive Off":
                holder.imgCategory.setImage(R.drawable.ic_backup_cards);
                break;
        }
        // A null description becomes an empty title, so a reused row does not keep the previous
        // category's text.
        String rewardDescription = rewardCategory.getDescription() != null ? rewardCategory.getDescription() : "";
        holder.txtCategoryTitle.setText(rewardDescription);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewItemHolder viewHolder = (ViewItemHolder) holder;
        RewardCategory category = rewardCategoryList.get(position);
        // Enables CHANGING animations on the container's LayoutTransition, so size changes inside
        // the row animate. This call requires the container to have a LayoutTransition set.
        viewHolder.containerWgt.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        setData(viewHolder, category);
        // The listener captures the position from this bind and looks up the category at that
        // index when the row is tapped.
        viewHolder.itemView.setOnClickListener((v) -> onCategoryClicked(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_reward_category, parent, false);
        return new ViewItemHolder(view);
    }
    /**
     * Stores the flag under the "Bank Account" key before jumping, so the opened screen can tell
     * which of the two categories started the flow.
     */
    private void showProductOrPromotionFlow(String isBankAccountFlow, boolean hasSegregation){
        baseFragment.moduleContainerCallback.addData("Bank Account", isBankAccountFlow);
        if(hasSegregation) {
            baseFragment.moduleContainerCallback.jumpTo(InstantCashPromotions.class.getSimpleName());
        }
        else{
            baseFragment.moduleContainerCallback.jumpTo("InstantCashVC");
        }
    }
    /**
     * Holds the icon and title widgets and the container whose layout transition is adjusted on
     * bind.
     */
    class ViewItemHolder extends BaseRecycleViewHolder {
        ImageWidget imgCategory;
        LabelWidget txtCategoryTitle;
        BaseWidgetView containerWgt;
        private ViewItemHolder(View view) {
            super(view, appWidgetsProperties);
            imgCategory = (ImageWidget) ((BaseWidgetView) view.findViewById(R.id.imgCategory)).getWidgetView();
            txtCategoryTitle = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.txtCategoryTitle)).getWidgetView();
            containerWgt = (BaseWidgetView) view.findViewById(R.id.containerWdgt);
        }
    }
}
