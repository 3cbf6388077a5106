/*
 * Binds one plain TextView per OrderedFragment in fragmentList, setting each tab's width, padding,
 * text size, color, font, accessibility text and click handler. The selected tab is the one whose
 * position equals moduleContainer.getCurrentFragPos(). Theme values come from ThemeConfig, and the
 * options unselected_tab_color_opts and tab_bar_scroll decide whether the other tabs are hidden,
 * focusable or clickable. Tapping a tab calls moduleContainer.jumpTo with that fragment's vc id.
 */
package com.i2c.mcpcc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

/**
 * Adapter that shows the tab titles of the module's fragments.
 *
 */

public class TabsPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Not copied: setFragmentList only swaps the reference, and the adapter must be notified of
     * the change for rows to refresh.
     */
    private List<OrderedFragment> fragmentList;
    private final ModuleContainerCallback moduleContainer;

    public TabsPagerAdapter(List<OrderedFragment> mList, Context context, ModuleContainerCallback moduleContainer) {
        this.fragmentList = mList;
        mContext = context;
        this.moduleContainer = moduleContainer;

    }

    public List<OrderedFragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<OrderedFragment> orderedFragmentList) {
        this.fragmentList = orderedFragmentList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tabs, so nothing is bound.
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A null entry leaves the recycled row as its last binding set it.
        if (fragmentList == null || fragmentList.get(position) == null)
            return;

        // In right-to-left locales the last tab wraps its content and the horizontal padding from
        // percentWidth("30") goes on the left. Otherwise the last tab fills the remaining width
        // and that padding goes on the right. Other tabs take the fragment's tab width truncated
        // to int, so 120.7 becomes 120.
        if (AppManager.getCacheManager().getLocaleRTL()){

            if (position == getItemCount() - 1) {
                ((TabViewHolder) holder).title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ((TabViewHolder) holder).title.setLayoutParams(new LinearLayout.LayoutParams((int) fragmentList.get(position).getTabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            ((TabViewHolder) holder).title.setPadding(AppUtils.percentWidth("30", mContext),AppUtils.percentHeight("4", mContext),0,AppUtils.percentHeight("19", mContext));
        }else{

            if (position == getItemCount() - 1) {
                ((TabViewHolder) holder).title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ((TabViewHolder) holder).title.setLayoutParams(new LinearLayout.LayoutParams((int) fragmentList.get(position).getTabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            ((TabViewHolder) holder).title.setPadding(0,AppUtils.percentHeight("4", mContext),AppUtils.percentWidth("30", mContext),AppUtils.percentHeight("19", mContext));
        }

        ((TabViewHolder) holder).title.setTextSize(AppUtils.spToPx(String.valueOf(ThemeConfig.getInstance().getNavBarTitleFontSize()), mContext));

        final OrderedFragment fragment = fragmentList.get(position);
        ((TabViewHolder) holder).title.setLongClickable(false);
        ((TabViewHolder) holder).title.setSelected(false);
        ((TabViewHolder) holder).title.setContentDescription(fragment.getTitleMsg() + (", " + AppUtils.getMessage(mContext, "13139")));
        // With unselected_tab_color_opts "1", the selected tab is made visible again, since an
        // earlier binding may have hidden this recycled row. With tab_bar_scroll also "1" and more
        // than one tab, it is marked selected. It always gets the selected color and stays
        // reachable by focus and accessibility.
        if (moduleContainer != null && moduleContainer.getCurrentFragPos() == position) {
            if ("1".equalsIgnoreCase(AppUtils.getAppProperty2("unselected_tab_color_opts"))) {
                ((TabViewHolder) holder).title.setVisibility(View.VISIBLE);
                if ("1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())) {
                    ((TabViewHolder) holder).title.setContentDescription(fragment.getTitleMsg() + ", " + AppUtils.getMessage(mContext, "13139"));
                    if (getItemCount() > 1) {
                        ((TabViewHolder) holder).title.setSelected(true);
                    }
                }
            }
            ((TabViewHolder) holder).title.setTextColor(Color.parseColor(ThemeConfig.getInstance().getNavBarSelectedColor()));
            ((TabViewHolder) holder).title.setFocusable(true);
            ((TabViewHolder) holder).title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            ((TabViewHolder) holder).title.setTextColor(Color.parseColor(ThemeConfig.getInstance().getNavBarUnselectedColor()));
            // Without scrolling tabs, an unselected tab cannot take focus and is skipped by
            // accessibility. With unselected_tab_color_opts "1" it is also removed from layout,
            // leaving only the current tab visible. With scrolling tabs it stays reachable, and
            // its description gains message 13147, with spaces removed, in front.
            if (!"1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())) {
                ((TabViewHolder) holder).title.setFocusable(false);
                ((TabViewHolder) holder).title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                if ("1".equalsIgnoreCase(AppUtils.getAppProperty2("unselected_tab_color_opts"))) {
                    ((TabViewHolder) holder).title.setVisibility(View.GONE);
                }
            } else {
                ((TabViewHolder) holder).title.setContentDescription(AppUtils.getMessage(mContext, "13147").replaceAll(" ", "") + ", " + fragment.getTitleMsg() + ", " + AppUtils.getMessage(mContext, "13139"));
                ((TabViewHolder) holder).title.setSelected(false);
            }
        }
        ((TabViewHolder) holder).title.setText(fragment.getTitleMsg());
        ((TabViewHolder) holder).title.setTypeface(AppUtils.loadTypeface(mContext, ThemeConfig.getInstance().getNavBarTitleFont()));

        // Gives each row a position-based accessibility id, such as ModuleTabText:2 for the third
        // tab.
        AppUtils.setAccessibilityId(((TabViewHolder) holder).title, "ModuleTabText:" + position);
        ((TabViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click uses the position captured at bind time and jumps only when that tab
                // is not the current one and tab_bar_scroll is "1"; with a null moduleContainer,
                // clicks do nothing.
                if (position >= 0) {
                    if (moduleContainer != null)

                        if (position != moduleContainer.getCurrentFragPos() && "1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll()))
                            moduleContainer.jumpTo(fragment.getVcId());

                }
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout is inflated and viewType is ignored: every row is a bare TextView styled
        // entirely in onBindViewHolder.
        TextView textView = new TextView(mContext);
        return new TabViewHolder(textView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // A row leaving the window is reset to the unselected color; the next binding sets its
        // color again.
        super.onViewDetachedFromWindow(holder);
        ((TabViewHolder) holder).title.setTextColor(Color.parseColor(ThemeConfig.getInstance().getNavBarUnselectedColor()));
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        TabViewHolder(TextView title) {
            super(title);

            this.title = title;
        }
    }

}
