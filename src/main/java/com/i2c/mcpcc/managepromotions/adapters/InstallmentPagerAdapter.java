/*
 * Shows installment promotion plans as cards in a ViewPager, one card per list entry.
 * instantiateItem inflates a card, drawInstallmentView fills it from the plan at that position,
 * and the view is cached in views by position until destroyItem drops it. notifyDataSetChanged
 * redraws the cached cards in place, and getItemPosition returns POSITION_NONE, so the pager
 * treats every page as changed. Each draw also stores a label in the shared CacheManager widget
 * data, picked by useCaseId, before the plan title widget re-applies its properties.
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
import com.i2c.mcpcc.managepromotions.models.PromotionInstallmentPlanDao;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class InstallmentPagerAdapter extends PagerAdapter {

    /**
     * Key for the label text stored in CacheManager widget data; every draw with a matching use
     * case overwrites the same entry, so the last card drawn sets it.
     */
    private static final String PLAN_LABEL = "planLbl";
    private final Activity activity;
    private final List<PromotionInstallmentPlanDao> installmentPromoList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Pages now attached, keyed by pager position; instantiateItem adds entries and destroyItem
     * removes them.
     */
    SparseArray<View> views = new SparseArray<>();
    /**
     * Selects the label message and the APR text format in drawInstallmentView; null or empty
     * skips both and logs a warning.
     */
    private final String useCaseId;

    /**
     * Finds the card's widgets again on every draw; the position argument is not used.
     */
    private class InstallmentViewHolder {

        public LinearLayout container;
        public LabelWidget planNoValue;
        public LabelWidget planOverTitle;
        public LabelWidget planOverValue;
        public LabelWidget aprValue;

        public InstallmentViewHolder(View itemView, int position) {

            // Widget properties are applied to the whole view tree before the lookups. Each
            // BaseWidgetView cast fails if its id is absent from the layout.
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) itemView, appWidgetsProperties);

            container = (LinearLayout) itemView.findViewById(R.id.lytAprView);
            planNoValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblPlanNoValue)).getWidgetView();
            planOverTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblPlanOverTitle)).getWidgetView();
            planOverValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblPlanOverValue)).getWidgetView();
            aprValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblAprValue)).getWidgetView();

        }
    }

    /**
     * @param activity            Host Activity
     * @param aprPromotions       Installment Plan data
     * @param appWidgetProperties Properties of all widgets
     */
    public InstallmentPagerAdapter(Activity activity, List<PromotionInstallmentPlanDao> aprPromotions, Map<String, Map<String, String>> appWidgetProperties, String useCaseId) {
        this.activity = activity;
        this.appWidgetsProperties = appWidgetProperties;
        this.installmentPromoList = aprPromotions;
        this.useCaseId = useCaseId;

    }

    /**
     * Card width comes from the system display metrics, not the activity window. On a 1080 px wide
     * display, several plans give (int)(1080 / 1.3f) = 830 px per card. A single plan gives
     * (int)(1080 / 1.2f) = 900 px plus a 10 px right margin.
     */
    private void drawInstallmentView(int position, View newView) {
        PromotionInstallmentPlanDao installmentPlanDao = installmentPromoList.get(position);

        InstallmentViewHolder holder = new InstallmentViewHolder(newView, position);

        if (installmentPromoList.size() > 1) {
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams((int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.container.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams((int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2f), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            holder.container.setLayoutParams(params);
        }

        if (installmentPlanDao != null) {

            if (holder.planNoValue != null) {
                // Plan numbers are 1-based and padded to two digits: position 0 shows "01",
                // position 8 shows "09" and position 9 shows "10".
                if (position < 9) {
                    holder.planNoValue.setText("0" + (position + 1));
                } else {
                    holder.planNoValue.setText(String.valueOf(position + 1));
                }

            }

            if (AppUtils.isNullOrEmpty(useCaseId)) {
                AppUtils.logWarning("INFO", "UseCase ID is null or empty");
            } else {

                // aprStr stays empty for any use case not matched below, so the APR label is then
                // set to an empty string.
                StringBuilder aprStr = new StringBuilder();
                // Use case names are compared ignoring case. The label is stored in CacheManager
                // before applyProperties is called on the title widget further down.
                if ("DuringPurchaseInstallment".equalsIgnoreCase(useCaseId) || "AMEXInstallmentPlan".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12623"));
                    if (holder.aprValue != null) {
                        // The APR text is the plan's percentage value followed by "%"; a value of
                        // 12.5 shows "12.5%".
                        aprStr.append(installmentPlanDao.getAprPercentage());
                        aprStr.append("%");
                    }
                } else if ("PostPurchaseInstallment".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12454"));
                    if (holder.aprValue != null) {
                        aprStr.append(installmentPlanDao.getAprPercentage());
                        aprStr.append("%");
                    }
                } else if ("BalanceTransfer".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12623"));
                    if (holder.aprValue != null) {
                        aprStr.append(installmentPlanDao.getAprPercentage());
                        aprStr.append("%");
                    }
                } else if ("DeferredInterest".equalsIgnoreCase(useCaseId)) {
                    CacheManager.getInstance().addWidgetData(PLAN_LABEL, AppUtils.getMessage(activity, "12484"));
                    if (holder.aprValue != null) {
                        // For this use case the text is "%" followed by a message text, with no
                        // percentage from the plan.
                        aprStr.append("%");
                        aprStr.append(AppUtils.getMessage(activity, "12848"));
                    }
                }
                if (holder.aprValue != null) {
                    holder.aprValue.setText(aprStr.toString());
                }
                if (holder.planOverTitle != null)
                    holder.planOverTitle.applyProperties();
            }

            if (holder.planOverValue != null) {

                // getNoOfInst is a string. Only counts above 1 get "Months": "6" shows "6 Months"
                // and "1" shows "1 Month". Text that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                if (!AppUtils.isNullOrEmpty(installmentPlanDao.getNoOfInst())) {
                    StringBuilder duration = new StringBuilder();
                    duration.append(installmentPlanDao.getNoOfInst());
                    duration.append(" ");
                    if (Integer.parseInt(installmentPlanDao.getNoOfInst()) > 1) {
                        duration.append("Months");
                    } else {
                        duration.append("Month");
                    }

                    holder.planOverValue.setText(duration.toString());
                }
            }

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps notifyDataSetChanged from redrawing a page that is no longer
        // attached.
        views.remove(position);
    }

    @Override
    public int getCount() {
        return installmentPromoList.size();
    }

    /**
     * Method return promotion object for given position.
     *
     * @param position Index as input..
     * @return PromotionInstallmentPlanDao object.
     */
    public PromotionInstallmentPlanDao getItem(int position) {
        // Returns null when the list is null or empty; for any other list, an out-of-range
        // position throws from List.get.
        if (installmentPromoList != null && !installmentPromoList.isEmpty()) {
            return installmentPromoList.get(position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is not attached during inflation; it is drawn first and then added to the pager
        // below.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.apr_promotion_item,
                collection, false);
        drawInstallmentView(position, layout);
        collection.addView(layout);
        // Kept by position for redraws in notifyDataSetChanged. destroyItem removes the entry.
        views.put(position, layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the view itself, so matching is by
        // equality.
        return arg0.equals(arg1);
    }

    @Override
    public void notifyDataSetChanged() {

        // Cached pages are redrawn in place before the base call. The position passed is the
        // SparseArray key; keys past the end of the list are skipped.
        for (int index = 0; index < views.size(); index++) {
            int key = views.keyAt(index);
            View layout = views.get(key);
            if (key < installmentPromoList.size()) {
                drawInstallmentView(key, layout);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE, every notifyDataSetChanged makes ViewPager destroy and recreate all
        // pages, on top of the in-place redraw.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so nothing is restored after recreation.
        return null;
    }
}
