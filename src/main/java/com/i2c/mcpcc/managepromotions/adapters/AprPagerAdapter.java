/*
 * Shows each APR tier of a promotion as one page of a ViewPager. instantiateItem inflates a page,
 * fills it through drawAprView, adds it to the container and keeps it in views by position.
 * notifyDataSetChanged fills the kept views again before the base call, and getItemPosition makes
 * the pager treat every page as changed. drawAprView combines the tier with the promotion's APR
 * option and use case id to set the plan number, duration and rate labels. It also writes a plan
 * label text into the shared CacheManager under "planLbl", and each page it fills overwrites that
 * entry.
 */
package com.i2c.mcpcc.managepromotions.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.models.PromotionAprTiersDao;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class AprPagerAdapter extends PagerAdapter {

    private static final String PLAN_LABEL = "planLbl";
    /**
     * Pages keyed by position, added in instantiateItem; the shown code never removes entries.
     */
    SparseArray<View> views;
    private final Activity activity;
    private final List<PromotionAprTiersDao> aprTiersList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final String useCaseId;
    private final PromotionDao availablePromotionDao;

    public AprPagerAdapter(Activity activity, List<PromotionAprTiersDao> aprTiersList, Map<String, Map<String, String>> appWidgetsProperties, PromotionDao availablePromotionDao) {
        this.views = new SparseArray<>();
        this.activity = activity;
        this.aprTiersList = aprTiersList;
        this.appWidgetsProperties = appWidgetsProperties;
        // The use case id is read once here, so availablePromotionDao must be non-null and later
        // changes to its id are not seen.
        this.useCaseId = availablePromotionDao.getUseCaseId();
        this.availablePromotionDao = availablePromotionDao;
    }

    /**
     * Fills the labels of one inflated page from the tier at position. Later steps can overwrite
     * text set by earlier ones, so the rate label's final text comes from the last block that sets
     * it.
     */
    private void drawAprView(int position, View view) {
        PromotionAprTiersDao promotionAprTiersDao = aprTiersList.get(position);
        AprItemHolder aprItemHolder = new AprItemHolder(view, position);
        LinearLayout.LayoutParams layoutParams;
        // With several tiers a page is screen width / 1.3, for example 1080 / 1.3 = 830 px, so the
        // next page shows at the edge. A single tier gets 1080 / 1.2 = 900 px plus a 10 px right
        // margin. The width comes from the system display metrics, not the activity's.
        if (aprTiersList.size() > 1) {
            layoutParams = new LinearLayout.LayoutParams((int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams((int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2f), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 10, 0);
        }
        aprItemHolder.aprLayout.setLayoutParams(layoutParams);

        // A null tier leaves every label as inflated, though the width above is still applied.
        if (promotionAprTiersDao != null) {
            if (aprItemHolder.planNoValueLabel != null) {
                // The promotion-level option "R" hides both plan number labels.
                if ("R".equalsIgnoreCase(availablePromotionDao.getAprOption())) {
                    aprItemHolder.planNoValueLabel.setVisibility(View.GONE);
                    aprItemHolder.planNoTitleLabel.setVisibility(View.GONE);
                } else {
                    // Pads to two digits: position 0 gives "01", position 8 gives "09" and
                    // position 9 gives "10".
                    if (position < 9) {
                        aprItemHolder.planNoValueLabel.setText("0" + (position + 1));
                    } else {
                        aprItemHolder.planNoValueLabel.setText(String.valueOf((position + 1)));
                    }
                    aprItemHolder.planNoValueLabel.setVisibility(View.VISIBLE);
                    aprItemHolder.planNoTitleLabel.setVisibility(View.VISIBLE);
                }
            }

            // With no use case id only a warning is logged, and the rate label can still be set by
            // the block further down.
            if (AppUtils.isNullOrEmpty(useCaseId)) {
                AppUtils.logWarning("INFO", "UseCase ID is null or empty");
            } else {
                // For a use case id not matched below, this stays empty, so the rate label is set
                // to empty text.
                StringBuilder aprValueLabelText = new StringBuilder();
                if ("PostPurchaseInstallment".equalsIgnoreCase(useCaseId)) {
                    // Shared cache write; the page filled last decides the stored plan label.
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12454"));

                    if (aprItemHolder.aprValueLabel != null) {
                        aprValueLabelText.append(promotionAprTiersDao.getAprRate());
                        aprValueLabelText.append("%");
                        aprValueLabelText.append(" ");
                        aprValueLabelText.append(AppUtils.getMessage(activity, "12849"));
                    }

                } else if ("BalanceTransfer".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12623"));

                    if (aprItemHolder.aprValueLabel != null) {
                        aprValueLabelText.append(promotionAprTiersDao.getAprRate());
                        aprValueLabelText.append("%");
                        aprValueLabelText.append(" ");
                        aprValueLabelText.append(AppUtils.getMessage(activity, "12849"));
                    }
                } else if ("DeferredInterest".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12484"));

                    if (aprItemHolder.aprValueLabel != null) {
                        // For deferred interest only "%" and the message text are used; the tier's
                        // rate is not appended here.
                        aprValueLabelText.append("%");
                        aprValueLabelText.append(AppUtils.getMessage(activity, "12848"));
                    }
                }
                aprItemHolder.aprValueLabel.setText(aprValueLabelText.toString());
                // Runs after the plan label has been written to the cache for this use case.
                aprItemHolder.planOverTitleLabel.applyProperties();

            }


            if (aprItemHolder.planOverValueLabel != null && !AppUtils.isNullOrEmpty(promotionAprTiersDao.getNoOfMonths())) {

                if (!"R".equalsIgnoreCase(availablePromotionDao.getAprOption())) {
                    StringBuilder planOverValueText = new StringBuilder();
                    planOverValueText.append(promotionAprTiersDao.getNoOfMonths());
                    planOverValueText.append(" ");
                    // A non-numeric months value makes parseInt throw NumberFormatException. "1"
                    // gives "1 Month", "12" gives "12 Months", and "0" also gives "0 Month".
                    if (Integer.parseInt(promotionAprTiersDao.getNoOfMonths()) > 1) {
                        planOverValueText.append("Months");
                    } else {
                        planOverValueText.append("Month");
                    }
                    aprItemHolder.planOverValueLabel.setText(planOverValueText.toString());
                } else {
                    // For the "R" option the months field carries a yyyy-MM-dd date
                    String reformatedDate = Methods.reformatDate(promotionAprTiersDao.getNoOfMonths(), "yyyy-MM-dd", "MMM dd,yyyy");
                    // An empty result leaves the label's earlier text in place.
                    if (!AppUtils.isNullOrEmpty(reformatedDate)) {
                        aprItemHolder.planOverValueLabel.setText(reformatedDate);
                    }
                }
            }

            // Uses the tier's own APR option, not the promotion's. Otherwise a non-empty rate
            // replaces the text built above, so "5.99" becomes "5.99% " followed by the message
            // text.
            if ("DeferredInterest".equalsIgnoreCase(useCaseId) && promotionAprTiersDao.getAprOption().equalsIgnoreCase("P")) {
                aprItemHolder.aprValueLabel.setText(AppUtils.getMessage(activity, "13467"));
            } else if (aprItemHolder.aprValueLabel != null && !AppUtils.isNullOrEmpty(promotionAprTiersDao.getAprRate())) {
                String aprRateText = promotionAprTiersDao.getAprRate();
                String aprText = AppUtils.getMessage(activity, "12849");
                aprItemHolder.aprValueLabel.setText(aprRateText + "% " + aprText);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, final Object object) {
        // Removes the page from the container only; the entry in views stays.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return aprTiersList.size();
    }

    /**
     * Returns null for a null or empty list; an index outside the list throws from List.get.
     */
    public PromotionAprTiersDao getItem(int position) {
        if (aprTiersList != null && !aprTiersList.isEmpty()) {
            return aprTiersList.get(position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without attaching, so the explicit addView below adds the page exactly once.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.apr_promotion_item, container, false);
        drawAprView(position, layout);
        container.addView(layout);
        views.put(position, layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Each view is redrawn at the position it is keyed by; keys past the end of the list are skipped.
        // destroyItem() never removes entries from views, so pages already taken out of the
        // container are redrawn too.
        for (int i = 0; i < views.size(); i++) {
            int id = views.keyAt(i);
            if (id < aprTiersList.size()) {
                drawAprView(id, views.get(id));
            }
        }
        // The base notification runs after the kept views are filled, so the pager sees the new
        // content.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each data change,
        // which calls instantiateItem and drawAprView again.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so pages are rebuilt from aprTiersList after a restore.
        return null;
    }

    private class AprItemHolder {
        public LabelWidget planNoTitleLabel;
        public LabelWidget planNoValueLabel;
        public LabelWidget planOverTitleLabel;
        public LabelWidget planOverValueLabel;
        public LabelWidget aprValueLabel;
        public LinearLayout aprLayout;

        public AprItemHolder(View view, int position) {
            // Widget properties are applied to the whole page before the labels are looked up.
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) view, appWidgetsProperties);

            aprLayout = view.findViewById(R.id.lytAprView);

            planNoTitleLabel = (LabelWidget) ((BaseWidgetView) view.findViewById((R.id.lblPlanNoTitle))).getWidgetView();
            planNoValueLabel = (LabelWidget) ((BaseWidgetView) view.findViewById((R.id.lblPlanNoValue))).getWidgetView();

            planOverTitleLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblPlanOverTitle)).getWidgetView();
            planOverValueLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblPlanOverValue)).getWidgetView();

            aprValueLabel = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblAprValue)).getWidgetView();

        }
    }
}
