/*
 * Shows one scrolling list with every reward product first and every redemption history entry
 * after it, so a position below the product count binds a product and any later position is moved
 * back by that count into the history list. Product rows show name, id, required points, an
 * optional cash block and a tracking switch. Flipping the switch writes "Y" or "N" back into the
 * product and rebinds the row, which redraws its cash block. Taps on a product's inner container
 * go to the listener. History rows show redeemed points, an optional cash amount and the
 * redemption date. Both row kinds make the inner container fill its parent when the cash block
 * shows, and use the shorter percentHeight size when it is hidden.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.List;
import java.util.Map;

public class RetailProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MCPBaseFragment baseFragment;
    private final List<RewardProduct> rewardProducts;
    private final List<RedeemRewardHistory> redeemRewardHistories;
    private final OnProductClickListener onItemChangeListener;
    /**
     * Per-widget property maps, handed to the base constructor of every view holder this adapter
     * creates.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final CardDao cardDao;
    /**
     * Fallback point count when a points string is empty or not a decimal number.
     */
    private final static int ZERO = 0;
    /**
     * Row height passed to AppUtils.percentHeight with the activity. It sizes the inner container
     * whenever the cash block is hidden.
     */
    private final static String containerHeight = "128";
    /**
     * History rows follow all product rows, so the view type depends only on where the position
     * falls relative to the product count.
     */
    private final static int VIEW_TYPE_PRODUCT = 0;
    private final static int VIEW_TYPE_HISTORY = 1;

    public RetailProductsAdapter(MCPBaseFragment baseFragment, CardDao cardDao, List<RedeemRewardHistory> redeemRewardHistories, List<RewardProduct> rewardProducts, Map<String, Map<String, String>> appWidgetsProperties, OnProductClickListener onItemChangeListener) {
        this.baseFragment = baseFragment;
        this.cardDao = cardDao;
        this.rewardProducts = rewardProducts;
        this.redeemRewardHistories = redeemRewardHistories;
        this.appWidgetsProperties = appWidgetsProperties;
        this.onItemChangeListener = onItemChangeListener;
    }

    @Override
    public int getItemCount() {
        // The count is the two list sizes added together. For example, 3 products and 2 history
        // entries give 5 rows.
        if (rewardProducts != null) {
            return rewardProducts.size() + redeemRewardHistories.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 products, positions 0 to 2 are products, and position 4 is history because 4 - 3
        // = 1 is below the history size.
        if (position < rewardProducts.size()) {
            return VIEW_TYPE_PRODUCT;
        } else {
            if (position - rewardProducts.size() < redeemRewardHistories.size()) {
                return VIEW_TYPE_HISTORY;
            }
            else {
                return -1;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class chooses the source list. A history holder reads its entry at position
        // minus the product count, for example position 4 with 3 products reads history index 1.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).setProductData(rewardProducts.get(position), position);
        }
        if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).setHistoryData(redeemRewardHistories.get(position - rewardProducts.size()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own row layout and wraps it in the matching holder.
        if (viewType == VIEW_TYPE_PRODUCT) {
            View view = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_retail_products, parent, false);
            return new ProductViewHolder(view);
        }else if(viewType == VIEW_TYPE_HISTORY){
            View view = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_retail_redeem_history, parent, false);
            return new HistoryViewHolder(view);
        }else{
            return null;
        }
    }

    /**
     * Holds the widgets of one product row. setProductData fills them again on every bind, because
     * holders are reused across products.
     */
    class ProductViewHolder extends BaseRecycleViewHolder {
        LabelWidget productLabelWgt, productIdWgt, productAvailabilityWgt, pointsReqValue, cashAmountValue;
        ToggleBtnWgt rtoToggleWgt;
        ImageWidget productImgWgt;
        LinearLayout rtoContainer;
        LinearLayout rwCashBlock;
        LinearLayout imageContainer;
        ContainerWidget innerContainerWgt;
        /**
         * Each id is looked up as a BaseWidgetView and unwrapped to its inner widget. The three
         * LinearLayouts are used directly to toggle visibility.
         */
        private ProductViewHolder(View view) {
            super(view, appWidgetsProperties);
            productLabelWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productLabelWgt)).getWidgetView();
            productIdWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productIdWgt)).getWidgetView();
            productAvailabilityWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productAvailabilityWgt)).getWidgetView();
            pointsReqValue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.pointsReqValue)).getWidgetView();
            cashAmountValue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.cashAmountValue)).getWidgetView();
            rtoToggleWgt = ((ToggleBtnWgt) ((BaseWidgetView) view.findViewById(R.id.rtoToggleWgt)).getWidgetView());
            productImgWgt = (ImageWidget) ((BaseWidgetView) view.findViewById(R.id.productImgWgt)).getWidgetView();
            innerContainerWgt = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.innerContainerWgt)).getWidgetView();
            rtoContainer = view.findViewById(R.id.rtoContainer);
            rwCashBlock = view.findViewById(R.id.rwCashBlock);
            imageContainer = view.findViewById(R.id.imageContainer);
        }
        void setProductData(RewardProduct product, int position) {
            if (product == null) return;
            // An empty or missing product name is shown as "0".
            productLabelWgt.setText(AppUtils.isNullOrEmpty(product.getProductName()) ? "0" : product.getProductName());
            // The product id is appended to a message looked up by key. When the id is empty, only
            // the message shows.
            productIdWgt.setText(AppUtils.getMessage(baseFragment.activity, "11641") + (AppUtils.isNullOrEmpty(product.getProductId()) ? "" : product.getProductId()));
            productAvailabilityWgt.setText("Available");
            // The points string is parsed as a double and cast to int, which drops the fraction.
            // For example, "150.75" shows 150, while an empty or non-decimal value shows ZERO.
            int points = (AppUtils.isDecimalValue(AppUtils.isNullOrEmpty(product.getRwPoints()) ? "0" : product.getRwPoints())) ? (int) Double.parseDouble(AppUtils.isNullOrEmpty(product.getRwPoints()) ? "0" : product.getRwPoints()) : ZERO;
            pointsReqValue.setText(String.valueOf(points));
            // The tracking container shows only when ftoEnabled equals "Y" in any letter case.
            // Null, empty or any other value hides it.
            int productFTOEnabled = AppUtils.isNullOrEmpty(product.getFtoEnabled()) ? View.GONE : (product.getFtoEnabled().equalsIgnoreCase("Y")) ? View.VISIBLE : View.GONE;
            rtoContainer.setVisibility(productFTOEnabled);
            // With tracking on, the FTO points replace the plain points written above, and the
            // cash block shows the FTO amount in the card's currency. For example, FTO points
            // "200.9" display as 200.
            if (!AppUtils.isNullOrEmpty(product.getFtoTrackOption()) && product.getFtoTrackOption().equalsIgnoreCase("Y")) {
                int ftoPoints = (AppUtils.isNullOrEmpty(product.getRwFtoPoints()) || !AppUtils.isDecimalValue(product.getRwFtoPoints())) ? ZERO : (int) Double.parseDouble(product.getRwFtoPoints());
                double ftoAmount = AppUtils.isNullOrEmpty(product.getRwFtoAmount()) ? 0 : Double.parseDouble(product.getRwFtoAmount());
                pointsReqValue.setText(String.valueOf(ftoPoints));
                cashAmountValue.setAmountText(cardDao.getCurrencyCode(), cardDao.getCurrencySymbol(), String.valueOf(ftoAmount));
                rwCashBlock.setVisibility(View.VISIBLE);
                innerContainerWgt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                rwCashBlock.setVisibility(View.GONE);
                innerContainerWgt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(containerHeight, baseFragment.activity)));
            }
            // The switch, image and click listener are set after the layout, and each reads the
            // same product that was just bound.
            setFTOTrackingOpts(product, position);
            setProductImage(product);
            setProductClickListener(product);
        }
        private void setFTOTrackingOpts(RewardProduct product, int position) {
            // The switch shows this product's choice. The listener of the product bound before is
            // dropped first, so setting the switch writes nothing back to that product.
            rtoToggleWgt.setStateChangeListener(null);
            rtoToggleWgt.setState("Y".equalsIgnoreCase(product.getFtoTrackOption()));
            rtoToggleWgt.setStateChangeListener(new SwitchStateChangeListener() {
                @Override
                public void onSwitchStateChanged(boolean isChecked) {
                    // The new choice is stored on the product itself. notifyItemChanged then runs
                    // onBindViewHolder again for the position captured at bind time, so
                    // setProductData redraws the points and cash block from the new flag.
                    product.setFtoTrackOption((isChecked ? "Y" : "N"));
                    notifyItemChanged(position, product);
                }
            });
        }
        /**
         * A new listener is attached on each bind and replaces the one from the previous product.
         * When no listener was given, taps do nothing.
         */
        private void setProductClickListener(RewardProduct product) {
            innerContainerWgt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChangeListener != null) {
                        onItemChangeListener.onProductClicked(product);
                    }
                }
            });
        }

        private void setProductImage(RewardProduct product) {
            // The container is made visible when the image decodes to a bitmap, and hidden
            // otherwise.
            if (product.getProductImage() != null) {
                // The image is decoded again on every bind, using the fragment's context.
                Bitmap bitmap = AppUtils.decodeBitmap(product.getProductImage(), baseFragment.getContext());
                if (bitmap != null) {
                    imageContainer.setVisibility(View.VISIBLE);
                    productImgWgt.setRoundedBitmap(bitmap);
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
            } else {
                imageContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the widgets of one redemption history row, looked up with the history layout's own
     * ids.
     */
    class HistoryViewHolder extends BaseRecycleViewHolder {
        LabelWidget productLabelWgt, productIdWgt, productAvailabilityWgt, pointsReqValue, cashAmountValue, redemptionLabelWgt, redemptionDataWgt;
        LinearLayout rwCashBlockHist;
        private final ContainerWidget innerContainerWgt;
        private HistoryViewHolder(View view) {
            super(view, appWidgetsProperties);
            productLabelWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productLabelWgtHis)).getWidgetView();
            productIdWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productIdWgtHis)).getWidgetView();
            productAvailabilityWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.productAvailabilityWgtHis)).getWidgetView();
            pointsReqValue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.pointsReqValueHis)).getWidgetView();
            cashAmountValue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.cashAmountValueHis)).getWidgetView();
            innerContainerWgt = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.innerContainerWgt)).getWidgetView();
            redemptionLabelWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.redemptionLabelWgtHis)).getWidgetView();
            redemptionDataWgt = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.redemptionDataWgtHis)).getWidgetView();
            rwCashBlockHist = view.findViewById(R.id.rwCashBlockHis);
        }

        /**
         * Fills a history row from the entry's nested product info when there is one, and from the
         * entry's own product id when there is not. Points, status and date are then set in both
         * cases.
         */
        void setHistoryData(RedeemRewardHistory RedeemRewardHistory) {
            if (RedeemRewardHistory == null) return;
            if(RedeemRewardHistory.getRewardProductsInfo() != null) {
                // The name comes from the nested product info. When it is empty, "0" is shown, as
                // in product rows.
                productLabelWgt.setText(AppUtils.isNullOrEmpty(RedeemRewardHistory.getRewardProductsInfo().getProductName()) ? "0" : RedeemRewardHistory.getRewardProductsInfo().getProductName());
                String productId = RedeemRewardHistory.getRewardProductsInfo().getProductId();
                // An empty product id in the nested info falls back to the history entry's own
                // product id, turned into text with String.valueOf.
                if (AppUtils.isNullOrEmpty(productId)) {
                    productId = String.valueOf(RedeemRewardHistory.getProductId());
                }
                productIdWgt.setText(AppUtils.getMessage(baseFragment.activity, "11641") + productId);
                productAvailabilityWgt.setText("Available");
                if(!AppUtils.isNullOrEmpty(RedeemRewardHistory.getRewardProductsInfo().getIsFtoEnabled())){
                    Double instantCash = RedeemRewardHistory.getRewardRedeemAmount();
                    // The cash block shows only when a redeem amount exists and isFtoEnabled is
                    // exactly "Y". The comparison is case-sensitive, unlike the equalsIgnoreCase
                    // check in product rows.
                    int instantCashBlockVisibility = (instantCash == null) ? View.GONE : RedeemRewardHistory.getRewardProductsInfo().getIsFtoEnabled().equals("Y") ? View.VISIBLE : View.GONE;
                    rwCashBlockHist.setVisibility(instantCashBlockVisibility);
                    // A visible cash block shows the redeemed amount in the card's currency and
                    // lets the container fill its parent. Otherwise the container takes the
                    // shorter percentHeight size.
                    if(instantCashBlockVisibility == View.VISIBLE){
                        cashAmountValue.setAmountText(cardDao.getCurrencyCode(), cardDao.getCurrencySymbol(), String.valueOf(instantCash));
                        innerContainerWgt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }else{
                        innerContainerWgt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(containerHeight, baseFragment.activity)));
                    }
                }else{
                    // With no FTO flag in the product info, the cash block is hidden and the
                    // container uses the shorter size.
                    rwCashBlockHist.setVisibility(View.GONE);
                    innerContainerWgt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(containerHeight, baseFragment.activity)));
                }
            } else {
                // Without product info, the name shows "0" and the id comes from the history entry
                // alone.
                productLabelWgt.setText("0");
                productIdWgt.setText(AppUtils.getMessage(baseFragment.activity, "11641") + String.valueOf(RedeemRewardHistory.getProductId()));
            }
            // This runs after every branch, so each history row ends up labelled "Redeemed".
            productAvailabilityWgt.setText("Redeemed");
            String points = AppUtils.isNullOrEmpty(RedeemRewardHistory.getRewardRedeemPointsStr()) ? "0" : RedeemRewardHistory.getRewardRedeemPointsStr();
            // The fraction is dropped here as well. For example, "75.5" shows 75, and empty or
            // non-decimal text shows ZERO.
            int pointsDouble = (AppUtils.isDecimalValue(points)) ? (int) Double.parseDouble(points) : ZERO;
            pointsReqValue.setText(String.valueOf(pointsDouble));
            String redemptionDate = AppUtils.isNullOrEmpty(RedeemRewardHistory.getRewardRedeemDoneDate()) ? "" : RedeemRewardHistory.getRewardRedeemDoneDate();
            // The redemption date is shown exactly as received, or left blank when it is missing.
            redemptionDataWgt.setText(redemptionDate);
        }
    }

    /**
     * Receives the product behind a tapped product row.
     */
    public interface OnProductClickListener {
        void onProductClicked(RewardProduct product);
    }
}
