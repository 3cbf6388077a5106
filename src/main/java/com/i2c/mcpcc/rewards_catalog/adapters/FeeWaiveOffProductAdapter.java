/*
 * Shows a RecyclerView list of fee-waiver reward products followed by redemption history entries,
 * using one adapter with two row types. Positions below the product count are product rows and the
 * rest are history rows offset by that count, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder all depend on that split. Product rows show a name, whole points, an optional
 * image and an available status. Tapping a product compares its point cost with availablePoints,
 * then either passes the points, card and product to the review screen through shared data or
 * shows a failure dialog. History rows show a category name, redeemed points, a date and a
 * redeemed status.
 */
package com.i2c.mcpcc.rewards_catalog.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.fragments.RetailRewardFailure;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.status.styles.StatusStyle;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class FeeWaiveOffProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int VIEW_TYPE_HISTORY = 1;
    /**
     * Passed to AppUtils.percentHeight with the activity to set the data container height in both
     * row types.
     */
    private static final String containerHeight = "128";

    private final MCPBaseFragment baseFragment;
    private final List<RewardProduct> rewardProductList;
    private final List<RedeemRewardHistory> redeemRewardHistoryList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final CardDao card;
    /**
     * Points balance that is compared against each product's cost on tap and then passed on to the
     * review screen.
     */
    private final double availablePoints;

    public FeeWaiveOffProductAdapter(MCPBaseFragment baseFragment, List<RewardProduct> rewardProductList, List<RedeemRewardHistory> redeemRewardHistoryList, Map<String, Map<String, String>> appWidgetsProperties, CardDao card, double availablePoints) {
        this.baseFragment = baseFragment;
        this.rewardProductList = rewardProductList;
        this.redeemRewardHistoryList = redeemRewardHistoryList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.card = card;
        this.availablePoints = availablePoints;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so with both lists null the adapter reports no items.
        int count = 0;
        if (rewardProductList != null) {
            count += rewardProductList.size();
        }
        if (redeemRewardHistoryList != null) {
            count += redeemRewardHistoryList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 products and 2 history entries, positions 0 to 2 are products and 3 to 4
        // are history. Position 5 matches neither and returns -1.
        if (position < rewardProductList.size()) {
            return VIEW_TYPE_PRODUCT;
        } else if (position - rewardProductList.size() < redeemRewardHistoryList.size()) {
            return VIEW_TYPE_HISTORY;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by holder class rather than view type. History rows subtract the product count
        // to get their index, so position 3 with 3 products binds history entry 0.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).setData(rewardProductList.get(position));
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).setData(redeemRewardHistoryList.get(position - rewardProductList.size()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout without attaching it to the parent, as RecyclerView
        // expects. An unknown view type returns null.
        if (viewType == VIEW_TYPE_PRODUCT) {
            return new ProductViewHolder(LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_fee_waive_off, parent, false));
        } else if (viewType == VIEW_TYPE_HISTORY) {
            return new HistoryViewHolder(LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_fee_wavie_off_history, parent, false));
        } else {
            return null;
        }
    }

    class ProductViewHolder extends BaseRecycleViewHolder {
        ImageWidget imgProduct;
        LabelWidget txtTitle;
        LabelWidget statusLbl;
        LabelWidget txtPoints;
        ContainerWidget dataContainer;

        public void setData(RewardProduct product) {
            // A new listener replaces the old one on every bind, so a recycled row acts on the
            // product it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing or non-decimal point string counts as a cost of 0, so such a
                    // product passes the check whenever availablePoints is zero or more.
                    double rewardProductPoint = 0.0;
                    if (!AppUtils.isNullOrEmpty(product.getRwPoints()) && AppUtils.isDecimalValue(product.getRwPoints())) {
                        rewardProductPoint = Double.parseDouble(product.getRwPoints());
                    }

                    // An equal balance is enough. All three shared-data entries are added before
                    // jumpTo so the review screen can read them under these keys.
                    if (availablePoints >= rewardProductPoint) {
                        baseFragment.moduleContainerCallback.addSharedDataObj("availablePoints", availablePoints);
                        baseFragment.moduleContainerCallback.addSharedDataObj("CardDao", card);
                        baseFragment.moduleContainerCallback.addSharedDataObj("rewardProduct", product);
                        baseFragment.moduleContainerCallback.jumpTo("FeeWaiveOffReviewVC");
                    } else {
                        RetailRewardFailure failure = new RetailRewardFailure(baseFragment.activity);
                        failure.setCancelable(false);
                        failure.show();
                    }
                }
            });
            // For a null product, the previous title, points and image of a recycled view are left
            // in place, but the container size and status below are still applied.
            if (product != null) {
                String productName = "";
                if (!AppUtils.isNullOrEmpty(product.getProductName())) {
                    productName = product.getProductName();
                }
                txtTitle.setText(productName);

                String rewardProductPoints = "0";
                if (!AppUtils.isNullOrEmpty(product.getRwPoints())) {
                    rewardProductPoints = product.getRwPoints();
                }
                // The value is truncated to a whole number, so a string such as "12.75" that
                // passes isDecimalValue shows as 12. A non-decimal string shows 0.
                if (AppUtils.isDecimalValue(rewardProductPoints)) {
                    int pointInInt = (int) Double.parseDouble(rewardProductPoints);
                    txtPoints.setText(String.valueOf(pointInInt));
                } else {
                    txtPoints.setText("0");
                }
                // The image view is hidden both when there is no image data and when decodeBitmap
                // returns null.
                if (product.getProductImage() != null) {
                    Bitmap bitmap = AppUtils.decodeBitmap(product.getProductImage(), baseFragment.getContext());
                    if (bitmap != null) {
                        imgProduct.setVisibility(View.VISIBLE);
                        imgProduct.setRoundedBitmap(bitmap);
                    } else {
                        imgProduct.setVisibility(View.GONE);
                    }

                } else {
                    imgProduct.setVisibility(View.GONE);
                }

            }
            // The height is recomputed from containerHeight on every bind rather than taken from
            // the inflated layout.
            dataContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(containerHeight, baseFragment.activity)));

            //*************** Status View
            StatusStyle statusStyle = StatusStyle.fromCode(StatusStyle.Available.getCode());
            // The colors come from the Available status style and are applied together by
            // applyProperties before the padding and text are set. The label text is a message
            // looked up by id.
            statusLbl.putPropertyValue(PropertyId.BG_COLOR.getPropertyId(), statusStyle.getBgColor());
            statusLbl.putPropertyValue(PropertyId.BORDER_COLOR.getPropertyId(), statusStyle.getBorderColor());
            statusLbl.putPropertyValue(PropertyId.TEXT_COLOR.getPropertyId(), statusStyle.getTextColor());
            statusLbl.applyProperties();
            statusLbl.setTextViewPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(4), AppUtils.dpToPx(12), AppUtils.dpToPx(4));
            statusLbl.setText(AppUtils.getMessage(baseFragment.activity, "11568"));
        }


        /**
         * Each widget is found as a BaseWidgetView wrapper and unwrapped with getWidgetView. The
         * casts rely on the item layout holding these widget types under these ids.
         */
        private ProductViewHolder(View itemView) {
            super(itemView, FeeWaiveOffProductAdapter.this.appWidgetsProperties);

            int id = R.id.imgProduct;
            BaseWidgetView baseWidgetView = itemView.findViewById(id);
            imgProduct = (ImageWidget) baseWidgetView.getWidgetView();

            id = R.id.txtTitle;
            baseWidgetView = itemView.findViewById(id);
            txtTitle = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.statusLbl;
            baseWidgetView = itemView.findViewById(id);
            statusLbl = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.txtPoints;
            baseWidgetView = itemView.findViewById(id);
            txtPoints = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.dataContainer;
            baseWidgetView = itemView.findViewById(id);
            dataContainer = (ContainerWidget) baseWidgetView.getWidgetView();
        }
    }


    class HistoryViewHolder extends BaseRecycleViewHolder {
        LabelWidget txtTitle;
        LabelWidget statusLbl;
        LabelWidget txtPoints;
        LabelWidget txtRedemptionDate;
        ContainerWidget dataContainer;
        LinearLayout llRedemptionDate;
        LinearLayout llProductImg;

        public void setData(RedeemRewardHistory redeemRewardHistory) {
            // History rows never show a product image, so that container is hidden on every bind.
            llProductImg.setVisibility(View.GONE);
            if (redeemRewardHistory != null) {
                // Without product info, the title and points are cleared and the points block
                // below is skipped. Redeemed points therefore appear only when product info
                // exists.
                if (redeemRewardHistory.getRewardProductsInfo() != null) {
                    txtTitle.setText(redeemRewardHistory.getRewardProductsInfo().getProdCatName());
                } else {
                    txtTitle.setText("");
                    txtPoints.setText("");
                }
                if (redeemRewardHistory.getRewardProductsInfo() != null) {
                    String rewardRedeemPointsStr = "0";
                    if (!AppUtils.isNullOrEmpty(redeemRewardHistory.getRewardRedeemPointsStr())) {
                        rewardRedeemPointsStr = redeemRewardHistory.getRewardRedeemPointsStr();
                    }
                    // Uses the same truncation as product rows: "40.0" shows 40, and a missing or
                    // non-decimal string shows 0.
                    if (AppUtils.isDecimalValue(rewardRedeemPointsStr)) {
                        int pointInInt = (int) Double.parseDouble(rewardRedeemPointsStr);
                        txtPoints.setText(String.valueOf(pointInInt));
                    } else {
                        txtPoints.setText("0");
                    }
                }
                String rewardRedeemDoneDate = redeemRewardHistory.getRewardRedeemDoneDate();
                // A null or empty date shows as empty text instead of leaving a recycled row's old
                // date.
                txtRedemptionDate.setText(AppUtils.isNullOrEmpty(rewardRedeemDoneDate) ? "" : rewardRedeemDoneDate);

            }
            dataContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(containerHeight, baseFragment.activity)));

            // Uses the Redeemed style and a different message id, so every history row is marked
            // as redeemed whatever its data.
            StatusStyle statusStyle = StatusStyle.fromCode(StatusStyle.Redeemed.getCode());
            statusLbl.putPropertyValue(PropertyId.BG_COLOR.getPropertyId(), statusStyle.getBgColor());
            statusLbl.putPropertyValue(PropertyId.BORDER_COLOR.getPropertyId(), statusStyle.getBorderColor());
            statusLbl.putPropertyValue(PropertyId.TEXT_COLOR.getPropertyId(), statusStyle.getTextColor());
            statusLbl.applyProperties();
            statusLbl.setTextViewPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(4), AppUtils.dpToPx(12), AppUtils.dpToPx(4));
            statusLbl.setText(AppUtils.getMessage(baseFragment.activity, "11634"));
        }

        private HistoryViewHolder(View itemView) {
            super(itemView, FeeWaiveOffProductAdapter.this.appWidgetsProperties);

            int id = R.id.txtTitle;
            BaseWidgetView baseWidgetView = itemView.findViewById(id);
            txtTitle = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.statusLbl;
            baseWidgetView = itemView.findViewById(id);
            statusLbl = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.txtPoints;
            baseWidgetView = itemView.findViewById(id);
            txtPoints = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.txtRedemptionDate;
            baseWidgetView = itemView.findViewById(id);
            txtRedemptionDate = (LabelWidget) baseWidgetView.getWidgetView();

            id = R.id.dataContainer;
            baseWidgetView = itemView.findViewById(id);
            dataContainer = (ContainerWidget) baseWidgetView.getWidgetView();

            // These two views are plain LinearLayouts found directly, not through BaseWidgetView
            // wrappers. llRedemptionDate is found here but is not changed in setData.
            llRedemptionDate = itemView.findViewById(R.id.llRedemptionDate);
            llProductImg = itemView.findViewById(R.id.llProductImg);
        }
    }

}
