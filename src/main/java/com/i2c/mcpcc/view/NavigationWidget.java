/*
 * Builds a navigation bar from an inflated layout: an upper row with configurable left and right
 * buttons and a module title, and a lower horizontal RecyclerView of tabs with a dot indicator for
 * steps. Setup methods read ViewControllerDao property maps and ThemeConfig values to choose which
 * buttons, texts, images and tab modes are shown. Tab changes go through animateTabAdapter or the
 * snap scroll listener into startAnimation, which scrolls the strip in timed chunks and then calls
 * handleTabsTextColor, which refreshes the indicator through handleIndicator. The fields titles,
 * prevPos and isUserScrolling are shared by these paths, and prevPos must track the last
 * highlighted tab for scroll distances to come out right.
 */
package com.i2c.mcpcc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.modulecontainer.enums.VcStatusType;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.animation.AnimationListener;
import com.i2c.mobile.animation.Animator;
import com.i2c.mobile.base.activities.AppControlsActivity;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

/**
 * Navigation bar widget with upper left/right buttons, a module title and a tab strip with step indicator.
 */
public class NavigationWidget extends BaseNavigation {
    /**
     * Share of a tab's width that must still be visible when a user scroll settles for the snap to
     * stay on that tab. Below this share, the snap moves to the next tab.
     */
    private static final double VISIBLE_ITEM_PERCENTAGE = 0.5;
    /**
     * Total time in milliseconds for one tab strip scroll. It is split among the scroll steps and
     * also delays the final highlight step in startAnimation.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Steps per screen width of scroll distance: iterations = distance / screenWidth * 80. Half a
     * screen (540 of 1080 px) gives 40 steps of 300 / 40 = 7 ms each.
     */
    private static final int ANIMATION_FACTOR = 80;

    private CircleIndicator indicator;
    private TabsPagerAdapter tabsPagerAdapter;
    private View customView;
    private RecyclerView rvTabs;
    private ImageView ivRightImage, ivLeftImage;
    private TextView tvRightText, tvLeftText, tvLeftText2;
    /**
     * Number of tabs whose vc type is a status screen child. It is subtracted from the adapter
     * count when sizing the indicator and the step description, and only updateTabs sets it.
     */
    private int countToRemoveIndicators;
    /**
     * The widget's own copy of the tab list. setTabsProperty and updateTabs clear and refill it,
     * so the caller's list is not shared. Tab widths are read from it by adapter position, so its
     * indexes must line up with the adapter.
     */
    private List<OrderedFragment> titles = null;
    private LinearLayout lytLeftBtn, lytRightBtn, lowerNavigationBar;
    private LinearLayout lytStepBar, lytModuleTitle, lytModuleUppereLowerNavBar, parentNavigationBar;
    private RelativeLayout upperNavigationBar;
    private TextView moduleTitle;
    /**
     * Position highlighted by the last finished startAnimation, or -1 before any.
     * animateTabAdapter treats -1 as 0 when summing widths.
     */
    private int prevPos = -1;
    /**
     * Set when a snap scroll has just asked the container to jump to a tab. The next
     * animateTabAdapter call clears it and returns without animating.
     */
    private boolean isUserScrolling = false;
    /**
     * Text shown on the left button before the latest animated setLeftText call. The fade path
     * displays this value while it stores the new text here.
     */
    private String previousTxt;
    private FrameLayout flLeftText;
    /**
     * Kept so setTabsProperty can remove the previous snap listener before adding a new one, which
     * avoids stacking listeners when tabs are refreshed.
     */
    private RecyclerView.OnScrollListener snapScrollListener;

    /**
     * Context of the owning fragment at construction. Later code casts it to Activity and to
     * AppControlsActivity, so it must be one.
     */
    final Context mContext;
    /**
     * Shared by the left text frame and the left image. If the parent fragment manager holds a
     * fragment tagged MenuContainer, the top back stack entry is popped synchronously and the
     * activity's menu widget is asked to handle its selection. Otherwise the click goes to the
     * navigation bar listener with the left button layout.
     */
    final OnClickListener backClickLisener = v -> {
        if (getFragment().getParentFragmentManager().findFragmentByTag("MenuContainer") != null) {
            getFragment().getParentFragmentManager().popBackStackImmediate();
            ((AppControlsActivity) NavigationWidget.this.mContext).getMenuWidget().handleSelection();
        } else {
            getNavigationBarClickListener().onNavigationBarLeftBtnClick(lytLeftBtn);
        }
    };

    /**
     * Instantiates a new navigation widget.
     *
     * @param moduleContainerCallback the fragment container callback
     * @param fragment                the owning fragment
     * @param properties              the properties
     * @param navBarType              the navigation bar type
     * @param moBarType               the mo bar type
     */
    public NavigationWidget(ModuleContainerCallback moduleContainerCallback,
                            Fragment fragment,
                            Map<String, ViewControllerDao> properties, int navBarType, int moBarType) {

        // The base class receives the fragment, callback and properties first. mContext is set
        // before initialize because inflation and theme lookups need it.
        super(fragment, moduleContainerCallback, properties, navBarType, moBarType);
        this.mContext = fragment.getContext();
        initialize();
    }

    /**
     * Enlarges the tappable area of a view beyond its hit rect and installs that area on the
     * parent as a TouchDelegate. Nothing happens when the view has no parent. A View holds a
     * single TouchDelegate, so a later call for another child of the same parent replaces this
     * one.
     */
    private void adjustTouchTarget(View view) {
        if (view.getParent() != null) {
            final View parent = (View) view.getParent();
            // Posted to the parent's queue so the hit rect is read after layout has given the view
            // its bounds. Read earlier, the rect would still be empty.
            parent.post(() -> {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();

                view.getHitRect(delegateArea);
                // Grows the rect on all four sides by the pixel amounts AppUtils derives from
                // these percentage strings.
                delegateArea.bottom += AppUtils.percentHeight("35", mContext);
                delegateArea.top -= AppUtils.percentHeight("35", mContext);
                delegateArea.right += AppUtils.percentWidth("25", mContext);
                delegateArea.left -= AppUtils.percentWidth("25", mContext);
                // Instantiate a TouchDelegate.
                // "delegateArea" is the bounds in local coordinates of
                // the containing view to be mapped to the delegate view.
                // "delegate" is the child view that will receive forwarded
                // touch events.
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);

                // Set the TouchDelegate on the parent view, such that touches
                // within the touch delegate bounds are routed to the child.
                parent.setTouchDelegate(touchDelegate);

            });

        }
    }

    /**
     * Same as adjustTouchTarget but with larger margins on every side.
     */
    private void adjustTouchTargetImage(View view) {
        if (view.getParent() != null) {
            final View parent = (View) view.getParent();
            parent.post(() -> {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();

                view.getHitRect(delegateArea);
                delegateArea.bottom += AppUtils.percentHeight("60", mContext);
                delegateArea.top -= AppUtils.percentHeight("60", mContext);
                delegateArea.right += AppUtils.percentWidth("50", mContext);
                delegateArea.left -= AppUtils.percentWidth("50", mContext);


                // Instantiate a TouchDelegate.
                // "delegateArea" is the bounds in local coordinates of
                // the containing view to be mapped to the delegate view.
                // "delegate" is the child view that will receive forwarded
                // touch events.
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);

                // Sets the TouchDelegate on the parent view, such that touches
                // within the touch delegate bounds are routed to the child.
                parent.setTouchDelegate(touchDelegate);

            });

        }
    }

    /**
     * animateRecyclerView
     *
     * @param delay         time
     * @param rvTarget      recycler to animate
     * @param targetXFactor distance to move
     */
    private void animateRecyclerView(int delay, final RecyclerView rvTarget, final int targetXFactor) {
        // Each call posts one scroll step on a new main thread Handler. The step is skipped if, by
        // the time it runs, the activity is finishing or destroyed or the app is in the
        // background.
        new Handler().postDelayed(() -> {
            if (!isContextNull()) {
                rvTarget.scrollBy(targetXFactor, 0);
            }
        }, delay);
    }

    /**
     * Counts entries whose vc type equals the status screen child value, ignoring case. These
     * entries get no dot in the indicator, and an empty list gives 0.
     */
    private int getCountOfHiddenIndicators(List<OrderedFragment> titles) {
        int titlesCount = 0;
        for (OrderedFragment data : titles) {
            if (VcStatusType.STATUS_SCREEN_CHILD.getValue().equalsIgnoreCase(data.getVcType())) {
                titlesCount++;
            }
        }
        return titlesCount;
    }

    /**
     * Returns the adapter position of the first visible tab. It returns -1 when there is no strip
     * or no layout manager, and findFirstVisibleItemPosition also yields -1 for an empty strip.
     */
    private int getRvTabCurrentItem() {
        int itemPos = -1;
        if (rvTabs == null || rvTabs.getLayoutManager() == null) {
            return itemPos;
        }
        // The cast holds once setTabsProperty has installed its horizontal LinearLayoutManager.
        itemPos = ((LinearLayoutManager) rvTabs.getLayoutManager()).findFirstVisibleItemPosition();

        return itemPos;
    }

    /**
     * Rebuilds the dot indicator with the given position selected and updates the step bar's
     * spoken description.
     */
    private void handleIndicator(int position) {
        String selectedTabColor = ThemeConfig.getInstance().getBackAndPagerTintColor();
        // Unselected dots reuse the theme color with 4D alpha put in front, so #RRGGBB becomes
        // #4DRRGGBB, about 30 percent opaque. Color.parseColor reads the first byte of an eight
        // digit value as alpha.
        String unselectedTabColor = "#4D" + selectedTabColor.substring(1);
        me.relex.circleindicator.Config.Builder builder = new me.relex.circleindicator.Config.Builder();

        builder.drawable(R.drawable.page_selected);
        builder.drawableUnselected(R.drawable.page_unselected);
        builder.width(6);
        builder.height(6);
        builder.margin(5);
        // The library's Config has one dot size, so the selected dot size (11) is not applied.
        me.relex.circleindicator.Config config = builder.build();

        indicator.initialize(config);
        indicator.tintIndicator(Color.parseColor(selectedTabColor), Color.parseColor(unselectedTabColor));
        // The dot count is the tab count minus hidden status screen children, floored at 0. For
        // example, 5 tabs with 2 hidden give 3 dots.
        int indicatorCount = (rvTabs != null && rvTabs.getAdapter() != null) ? rvTabs.getAdapter().getItemCount() - countToRemoveIndicators : 0;
        indicator.createIndicators(Math.max(indicatorCount, 0), position);

        int stepsCount = 0;
        if (rvTabs != null && rvTabs.getAdapter() != null) {
            stepsCount = rvTabs.getAdapter().getItemCount() - countToRemoveIndicators;
        }

        // The step bar becomes focusable only when at least one step exists. The description joins
        // two localized messages around position + 1 and the step count, so position 0 with 3
        // steps puts 1 and 3 into the text.
        if (stepsCount > 0) {
            lytStepBar.setFocusable(true);
            lytStepBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            lytStepBar.setContentDescription(AppUtils.getMessage(getContext(), "13173")
                    + " " + (position + 1) + " "
                    + AppUtils.getMessage(getContext(), "13174")
                    + " " + stepsCount);
        }
    }

    /**
     * Initialize the view and set listeners etc.
     */
    private void initialize() {
        // Sets both content insets to zero before the inflated layout is added.
        this.setContentInsetsAbsolute(0, 0);
        customView = ViewGroup.inflate(mContext, R.layout.navigation_widget, null);
        addView(customView);
        // initializeViews must run before setViewPadding, which reads the layout params of the
        // views it binds. The right button listener needs lytRightBtn, so it is set after the
        // lookup.
        initializeViews();
        setViewPadding();

        lytRightBtn.setOnClickListener(v -> getNavigationBarClickListener().onNavigationBarRightBtnClick(lytRightBtn));
    }

    /**
     * Binds every child view, then applies theme styling, accessibility ids, left button listeners
     * and the accessibility delegate, in that order. widgetProperties needs the text and title
     * views already bound.
     */
    private void initializeViews() {
        lytModuleUppereLowerNavBar = customView.findViewById(R.id.moduleNUpperLoweravigationBars);
        lytLeftBtn = customView.findViewById(R.id.lytLeftBtn);
        lytRightBtn = customView.findViewById(R.id.lytRightBtn);
        lytStepBar = customView.findViewById(R.id.lytStepBar);
        upperNavigationBar = customView.findViewById(R.id.upperActionBar);

        // Touch delegates are requested right after lookup. Their setup runs later, when the
        // posted runnables execute after layout.
        adjustTouchTarget(lytLeftBtn);
        adjustTouchTarget(upperNavigationBar);

        lowerNavigationBar = customView.findViewById(R.id.tabBar);
        tvLeftText = customView.findViewById(R.id.tvLeftText);
        tvRightText = customView.findViewById(R.id.tvRightText);
        ivLeftImage = customView.findViewById(R.id.ivLeftImage);
        flLeftText = customView.findViewById(R.id.flTextViewsListener);
        adjustTouchTargetImage(ivLeftImage);
        ivRightImage = customView.findViewById(R.id.ivRightImage);
        // The tab strip and indicator ids come from the shared mobile library's R class, not this
        // module's.
        rvTabs = customView.findViewById(com.i2c.mobile.R.id.vpTabs);
        indicator = customView.findViewById(com.i2c.mobile.R.id.indicator);
        lytModuleTitle = customView.findViewById(R.id.lytModuleTitle);
        moduleTitle = customView.findViewById(R.id.moduleTitle);
        parentNavigationBar = customView.findViewById(R.id.parentNavigationWidget);
        tvLeftText2 = customView.findViewById(R.id.tvLeftText2);

        // Only the strip itself is excluded from accessibility. Each tab view's focus and
        // accessibility flags are set in handleTabsTextColor.
        rvTabs.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        widgetProperties();
        setTags();
        flLeftText.setOnClickListener(backClickLisener);
        ivLeftImage.setOnClickListener(backClickLisener);
        setAccessibilityData();
    }

    /**
     * Returns true when there is no context, or when the activity is finishing, destroyed, or the
     * app is not in the foreground. A context that is not an Activity makes the casts throw
     * ClassCastException.
     */
    final boolean isContextNull() {
        if (mContext == null) {
            return true;
        }
        return ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed() || !Methods.isAppInForeground(mContext);
    }

    /**
     * Re-checks the left text each time accessibility info is built. Screen readers then focus the
     * text only while it holds non-empty text, including after calls that set text directly.
     */
    private void setAccessibilityData() {
        tvLeftText.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (!AppUtils.isNullOrEmpty(tvLeftText.getText().toString())) {
                    tvLeftText.setFocusable(true);
                    tvLeftText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                } else {
                    tvLeftText.setFocusable(false);
                    tvLeftText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        });
    }

    /**
     * Assigns fixed accessibility ids to the upper bar views under these names.
     */
    private void setTags() {
        AppUtils.setAccessibilityId(moduleTitle, "ModuleTitle");
        AppUtils.setAccessibilityId(lytLeftBtn, "ModuleLeftBtn");
        AppUtils.setAccessibilityId(ivLeftImage, "ModuleLeftImage");
        AppUtils.setAccessibilityId(tvLeftText, "ModuleLeftText");
        AppUtils.setAccessibilityId(tvLeftText2, "ModuleLeftText2");
        AppUtils.setAccessibilityId(lytRightBtn, "ModuleRightBtn");
        AppUtils.setAccessibilityId(tvRightText, "ModuleRightText");
        AppUtils.setAccessibilityId(ivRightImage, "ModuleRightImage");
    }

    /**
     * Mirrors the upper bar for right-to-left locales. The step bar and right button align to the
     * parent's left and the left button to its right; left-to-right locales get the opposite
     * sides. Percentage-based paddings are applied afterwards.
     */
    private void setViewPadding() {
        parentNavigationBar.setPadding(0, AppUtils.percentHeight("0", getContext()),
                0, 0);

        RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) lytStepBar.getLayoutParams();
        RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) lytLeftBtn.getLayoutParams();
        RelativeLayout.LayoutParams paramsFour = (RelativeLayout.LayoutParams) lytRightBtn.getLayoutParams();

        if (AppManager.getCacheManager().getLocaleRTL()) {
            paramsTwo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            paramsThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            paramsFour.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            paramsTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            paramsThree.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            paramsFour.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // The params are reassigned so the new alignment rules take effect on the next layout
        // pass.
        lytLeftBtn.setLayoutParams(paramsThree);
        lytStepBar.setLayoutParams(paramsTwo);
        lytRightBtn.setLayoutParams(paramsFour);

        lytModuleUppereLowerNavBar.setPadding(AppUtils.percentWidth("24", getContext()),
                0, AppUtils.percentWidth("24", getContext()), 0);

        lytStepBar.setPadding(0, 0, AppUtils.percentWidth("24", getContext()), AppUtils.percentHeight("10", getContext()));

        // This 15 percent left padding is the same amount setLeftText subtracts when it computes
        // how far the text travels toward the tabs.
        getLeftText().setPadding(AppUtils.percentWidth("15", getContext()), 0, 0, 0);
        getLeftText2().setPadding(AppUtils.percentWidth("15", getContext()), 0, 0, 0);
        getUpperNavigationBar().setPadding(0, 0, 0, AppUtils.percentHeight("8", getContext()));
    }

    /**
     * Scrolls rvTarget by totalDistance in equal steps posted duration apart, then after
     * ANIMATION_DURATION highlights position and stores it in prevPos. With swipeRtl true it
     * scrolls by positive x, otherwise by negative x. Example: 250 px over 3 steps posts
     * scrollBy(83) at 0, 100 and 200 ms, plus the remainder 250 % 3 = 1 at 100 ms, which adds up
     * to 250 px.
     */
    private void startAnimation(final float totalDistance, int iterations, final int duration,
                                final RecyclerView rvTarget, final int position,
                                final boolean swipeRtl,
                                final boolean userScroll) {

        if (totalDistance != 0) {
            for (int i = 0; i < iterations; i++) {
                // The cast truncates each step. The remainder step below restores what the
                // truncation drops, to within a fraction of a pixel.
                animateRecyclerView(i * duration, rvTarget, (int) ((swipeRtl ? 1 : -1) * (totalDistance / iterations)));
            }
            animateRecyclerView(duration, rvTarget, (int) ((swipeRtl ? 1 : -1) * (totalDistance % iterations)));
        }
        // Runs once the whole scroll time has passed. Only a user-driven snap asks the container
        // to jump, and only when the snapped tab differs from the current fragment.
        // isUserScrolling then makes the next animateTabAdapter call return without scrolling
        // again.
        new Handler().postDelayed(() -> {
            if (userScroll && getModuleContainerCallback() != null &&
                    getModuleContainerCallback().getCurrentFragPos() != position) {
                isUserScrolling = true;
                getModuleContainerCallback().jumpTo(titles.get(position).getVcId());
            }

            handleTabsTextColor(position);
            prevPos = position;
        }, ANIMATION_DURATION);
    }

   
    /**
     * Moves the left text from startPoint to endPoint over durat milliseconds while its size runs
     * from startedFontSize to endFontSize, then fades in tvLeftText2. With fade, tvLeftText2 shows
     * the new text and tvLeftText is emptied when the move stops, so the new text appears in the
     * second view. Without fade, tvLeftText2 is emptied.
     */
    private void titlesNavigation(final Point startPoint, final Point endPoint, final float startedFontSize,
                                  final float endFontSize, long durat, final boolean fade, final String text) {
        if (fade) {
            tvLeftText2.setText(text);
        } else {
            tvLeftText2.setText("");
        }
        Animator.animate(tvLeftText).translationX(startPoint.x, endPoint.x).translationY(startPoint.y, endPoint.y)
                .duration(durat).custom(new AnimationListener.Update() {

            @Override
            public void update(View view, float value) {
                // TextView.setTextSize(float) uses scaled pixels, the same unit widgetProperties
                // uses for these texts.
                tvLeftText.setTextSize(value);
            }
        }, startedFontSize, endFontSize).onStop(new AnimationListener.Stop() {

            @Override
            public void onStop() {

                if (fade) {
                    tvLeftText.setText("");
                    // After a fade, the left text view takes the navigation bar title font instead
                    // of the upper button font.
                    tvLeftText.setTypeface(AppUtils.
                            loadTypeface(mContext, ThemeConfig.getInstance().getNavBarTitleFont()));
                }

            }
        }).andAnimate(tvLeftText2).fadeIn().duration(durat).start();
    }

    /**
     * Applies the ThemeConfig color, size and font to the three button texts. The module title is
     * shown only when the properties hold a module_title_msg_id entry. handleUpdatedProperties
     * calls this again so theme changes are reapplied.
     */
    private void widgetProperties() {

        int color = Color.parseColor(ThemeConfig.getInstance().getUprBtnTextColor());

        tvRightText.setTextColor(color);
        tvLeftText.setTextColor(color);
        tvLeftText2.setTextColor(color);

        float fontSize = ThemeConfig.getInstance().getUprBtnFontSize();

        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tvLeftText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        Typeface typeFace = AppUtils.loadTypeface(mContext, ThemeConfig.getInstance().getUprBtnFontName());

        tvRightText.setTypeface(typeFace);
        tvLeftText.setTypeface(typeFace);
        tvLeftText2.setTypeface(typeFace);

        if (getProperties() != null && getProperties().containsKey("module_title_msg_id")) {
            lytModuleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setTextColor(Color.parseColor(ThemeConfig.getInstance().getModuleTitleTextColor()));
            moduleTitle.setTypeface(AppUtils.loadTypeface(mContext, ThemeConfig.getInstance().getModuleTitleFontName()));
            moduleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeConfig.getInstance().getModuleTitleFontSize());

            ViewControllerDao module_title =
                    getProperties().get("module_title_msg_id");

            if (module_title != null) {

                if (!AppUtils.isNullOrEmpty(module_title.getPropertyValue()) &&
                        !AppUtils.isNullOrEmpty(module_title.getPropertyId())) {
                    // Type msg_id treats the value as a message key and shows an empty title when
                    // no message is found. Type value shows the property value unchanged, and any
                    // other type leaves the title text as it was.
                    if ("msg_id".equalsIgnoreCase(module_title.getValueType())) {
                        moduleTitle.setText(!AppUtils.isNullOrEmpty(AppUtils.getMessage(mContext,
                                module_title.getPropertyValue())) ? AppUtils.getMessage(mContext,
                                module_title.getPropertyValue()) : "");

                    } else if ("value".equalsIgnoreCase(module_title.getValueType())
                            && getProperties().containsKey("module_title_msg_id")) {
                        moduleTitle.setText(getProperties().get("module_title_msg_id").getPropertyValue());
                    }

                    if (!AppUtils.isNullOrEmpty(moduleTitle.getText().toString())) {
                        // The description appends a localized suffix to the trimmed title, and
                        // setSelected(false) clears the title's selected state.
                        moduleTitle.setContentDescription(moduleTitle.getText().toString().trim()
                                + ", " + AppUtils.getMessage(getContext(), "13139"));
                        moduleTitle.setSelected(false);
                    }
                }
            }
        } else {
            lytModuleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * @param position animates series of views in series till position
     */
    public void animateTabAdapter(final int position) {

        // A missing or empty tab list, or a pending user scroll flag, ends the call here. The flag
        // is cleared in every case, so only one call is skipped.
        if (titles == null || titles.isEmpty() || isUserScrolling) {
            isUserScrolling = false;
            return;
        }

        float totalDistance = 0;

        // The distance is the sum of tab widths between the previous and the new position. Moving
        // from 1 to 3 sums the widths of tabs 1 and 2 and scrolls forward; moving from 3 to 1 sums
        // the same two tabs and scrolls back.
        if (prevPos < position) {

            for (int i = Math.max(prevPos, 0); i < position; i++) {
                totalDistance += titles.get(i).getTabWidth();
            }

        } else {
            for (int i = position; i < prevPos; i++) {
                // Skips indexes past the end of the list when prevPos is beyond it.
                if (i < titles.size()) {
                    totalDistance += titles.get(i).getTabWidth();
                }
            }
        }

        // Example: 540 px on a 1080 px screen gives 0.5 * 80 = 40 steps. A distance under 1/80 of
        // the screen rounds to 0 steps and is raised to 1.
        int iterations = (int) (totalDistance / (AppUtils.getScreenWidth((Activity) mContext))
                * ANIMATION_FACTOR);
        if (iterations == 0) {
            iterations = 1;
        }

        // Passes userScroll as false, so this path never calls jumpTo. The scroll goes forward
        // when the new position comes after prevPos.
        startAnimation(totalDistance, iterations, ANIMATION_DURATION / iterations, rvTabs, position, prevPos < position, false);

    }

    public FrameLayout getFlLeftText() {
        return flLeftText;
    }

    public CircleIndicator getIndicator() {
        return indicator;
    }

    public LinearLayout getLeftBtn() {
        return lytLeftBtn;
    }

    @Override
    public ImageView getLeftImageView() {
        return ivLeftImage;
    }

    public TextView getLeftText() {
        return tvLeftText;
    }

    public TextView getLeftText2() {
        return tvLeftText2;
    }

    public LinearLayout getLowerNavigationBar() {
        return lowerNavigationBar;
    }

    @Override
    public LinearLayout getLytModuleTitle() {
        return lytModuleTitle;
    }

    public LinearLayout getLytStepBar() {
        return lytStepBar;
    }

    public LinearLayout getRightBtn() {
        return lytRightBtn;
    }

    public ImageView getRightImageView() {
        return ivRightImage;
    }

    public TextView getRightText() {
        return tvRightText;
    }

    @Override
    public RecyclerView getTabs() {
        return rvTabs;
    }

    public RelativeLayout getUpperNavigationBar() {
        return upperNavigationBar;
    }

    @Override
    public void handleUpdatedProperties() {
        // Scroll mode 0 installs a touch listener that consumes every event, so the user cannot
        // drag the strip; other values remove it. This runs only once the adapter exists.
        if (rvTabs != null && tabsPagerAdapter != null) {
            if ("0".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())) {
                rvTabs.setOnTouchListener((v, event) -> true);
            } else {
                rvTabs.setOnTouchListener(null);
            }

        }

        widgetProperties();
    }

    /**
     * INVISIBLE keeps the button's space, unlike setLeftBtnVisibility(false), which uses GONE.
     */
    public void hideLeftBtn() {
        getLeftBtn().setVisibility(View.INVISIBLE);
    }

    public void hideLowerActionBar() {
        getLowerNavigationBar().setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the space the right button takes in the upper bar.
     */
    public void hideRightBtn() {
        getRightBtn().setVisibility(View.INVISIBLE);
    }

    public void hideUpperActionBar() {
        getUpperNavigationBar().setVisibility(View.GONE);
    }

    public void setLeftBtnText(String leftBtnText) {
        getLeftText().setText(leftBtnText);
    }

    @Override
    public void setLeftBtnVisibility(boolean visible) {
        getLeftBtn().setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Animates the left button title between the tab strip and its resting place. Without fade,
     * the new text slides in from the tabs and shrinks from the nav bar title size to the upper
     * button size. With fade, the previous text grows and moves toward the tabs, then is cleared
     * while the new text fades in on the second label.
     */
    @Override
    public void setLeftText(String text, boolean fade) {

        // translatePoint is the offset from the left text to the tab strip within the parent bar,
        // minus the text's 15 percent left padding. The animations run between this point and (0,
        // 0), the text's own place.
        Point tabsPos = AppUtils.getViewPosition(rvTabs, parentNavigationBar);
        Point leftTextPos = AppUtils.getViewPosition(getLeftText(), parentNavigationBar);
        Point translatePoint = new Point((tabsPos.x - leftTextPos.x - AppUtils.percentWidth("15", getContext())),
                tabsPos.y - leftTextPos.y);

        if (!fade) {
            this.previousTxt = text;
            tvLeftText.setText(text);
        } else {
            // The fade path keeps the old text on screen for the outgoing move and stores the new
            // text for the next call.
            tvLeftText.setText(previousTxt);
            this.previousTxt = text;
        }

        if (!fade) {
            /**Animate the navigation**/
            Point end = new Point(0, 0);

            float start_TextSize = ThemeConfig.getInstance().getNavBarTitleFontSize();
            float end_TextSize = ThemeConfig.getInstance().getUprBtnFontSize();

            Methods.identity(500L);
            titlesNavigation(translatePoint, end, start_TextSize, end_TextSize, 500L, fade, text);
        } else {
            Point end = new Point(0, 0);

            float start_TextSize = ThemeConfig.getInstance().getUprBtnFontSize();
            float end_TextSize = ThemeConfig.getInstance().getNavBarTitleFontSize();

            Methods.identity(500L);
            titlesNavigation(end, translatePoint, start_TextSize, end_TextSize, 500L, fade, text);
        }

        // Checked right after the text is set, before the animation ends. In the fade path it
        // therefore reflects the previous text still on screen.
        if (!AppUtils.isNullOrEmpty(tvLeftText.getText().toString())) {
            tvLeftText.setFocusable(true);
            tvLeftText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            tvLeftText.setFocusable(false);
            tvLeftText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

    }

    public void setLytModuleTitle(LinearLayout lytModuleTitle) {
        this.lytModuleTitle = lytModuleTitle;
    }

    /**
     * Returns null, because this widget shows the module title in the moduleTitle TextView rather
     * than in a LabelWidget.
     */
    @Nullable
    @Override
    public LabelWidget getModuleTitleLblWgt() {
        return null;
    }

    /**
     * Sets only the text. The content description that widgetProperties builds is not rebuilt
     * here.
     */
    @Override
    public void setModuleTitle(String screenTitle) {
        moduleTitle.setText(screenTitle);
    }

    /**
     * Showing right text also hides the step bar, because setupUpperNavigationBar shows these two
     * one at a time on the same side.
     */
    public void setRightBtnText(String rightBtnTxt) {
        getRightBtn().setVisibility(View.VISIBLE);
        getRightText().setText(rightBtnTxt);
        getLytStepBar().setVisibility(View.GONE);
    }

    /**
     * Sets up the tab strip adapter and its scroll behaviour.
     *
     * @param mContext   the context
     * @param titles     the tab fragments
     * @param updateTabs whether to refresh an already set adapter
     */
    public void setTabsProperty(Context mContext, List<OrderedFragment> titles, boolean updateTabs) {

        // Rebuilds only on the first call or when updateTabs is true; otherwise the current
        // adapter, list and listeners stay. An existing adapter is reused and notified, and a new
        // horizontal LinearLayoutManager is installed on each rebuild.
        if (rvTabs.getAdapter() == null || updateTabs) {

            if (this.titles == null) {
                this.titles = new ArrayList<>();
            }
            this.titles.clear();
            this.titles.addAll(titles);

            if (tabsPagerAdapter == null) {
                tabsPagerAdapter = new TabsPagerAdapter(this.titles, mContext, getModuleContainerCallback());
            } else {
                tabsPagerAdapter.setFragmentList(this.titles);
                tabsPagerAdapter.notifyDataSetChanged();
            }
            rvTabs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvTabs.setAdapter(tabsPagerAdapter);

            // Scroll mode 1 lets the user drag the strip and snaps to a tab when scrolling stops.
            // Any other value removes the fling and scroll listeners and consumes all touches, so
            // only code can move the strip.
            if ("1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())) {
                // Returning false lets RecyclerView run its normal fling, but the posted
                // stopScroll halts it 10 ms later. A fling therefore moves the strip only a little
                // before the snap listener takes over.
                rvTabs.setOnFlingListener(new RecyclerView.OnFlingListener() {
                    @Override
                    public boolean onFling(int velocityX, int velocityY) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvTabs.stopScroll();
                            }
                        }, 10);

                        return false;
                    }
                });

                if (snapScrollListener != null) {
                    rvTabs.removeOnScrollListener(snapScrollListener);
                }
                snapScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            View tabView = null;

                            // An empty strip or a missing layout manager gives -1 here, and the
                            // snap is skipped.
                            int itemPos = getRvTabCurrentItem();
                            if (itemPos < 0) {
                                return;
                            }

                            if (rvTabs.findViewHolderForAdapterPosition(itemPos) != null) {
                                tabView = rvTabs.findViewHolderForAdapterPosition(itemPos).itemView;
                            }

                            // Snap to the next tab when less than the visible share of the first one is shown
                            if (tabView == null || !(tabView.getX()
                                    + NavigationWidget.this.titles.get(itemPos).getTabWidth()
                                    > NavigationWidget.this.titles.get(itemPos).getTabWidth() * VISIBLE_ITEM_PERCENTAGE)) {
                                // Example with 100 px tabs: at x = -30 the first tab shows 70 px,
                                // more than 50, so it stays the target. At x = -70 only 30 px
                                // show, so the next tab, at x = 30, becomes the target.
                                itemPos++;
                                if (rvTabs.findViewHolderForAdapterPosition(itemPos) != null) {
                                    tabView = rvTabs.findViewHolderForAdapterPosition(itemPos).itemView;
                                }
                            }

                            // The distance is the target tab's x offset. For -30, -30 / 1080 * 80
                            // truncates to -2, which abs turns into 2, giving two steps of -15 px
                            // 150 ms apart that bring the tab back to the left edge. An offset of
                            // 30 scrolls forward by the same rule.
                            float totalDistance = tabView != null ? (int) tabView.getX() : 0;
                            int iterations = (int) (totalDistance / (AppUtils.getScreenWidth((Activity) mContext))
                                    * ANIMATION_FACTOR);
                            iterations = Math.abs(iterations);
                            if (iterations == 0) {
                                iterations = 1;
                            }

                            int duration = ANIMATION_DURATION / iterations;

                            // Passes userScroll as true, so startAnimation may ask the container
                            // to jump to the snapped tab.
                            startAnimation(totalDistance, iterations, duration, rvTabs, itemPos, true, true);
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
                rvTabs.addOnScrollListener(snapScrollListener);

            } else {
                // clearOnScrollListeners removes every scroll listener on the strip, not only the
                // snap listener.
                rvTabs.setOnFlingListener(null);
                rvTabs.clearOnScrollListeners();
                rvTabs.setOnTouchListener((v, event) -> true);
            }

        }

    }

    /**
     * A missing or empty nav_bar_visibility_opts entry, or the value 1, shows the lower bar and
     * sets up the tabs. The value 2 makes the bar INVISIBLE and 3 makes it GONE, and neither sets
     * up tabs. Any other value leaves the visibility as it was.
     */
    @Override
    public void setupLowerNavigationBar(Context context, Map<String, ? extends ViewControllerDao> properties,
                                        List<OrderedFragment> titles, boolean updateTabs) {

        ViewControllerDao navBarVisibilityOpts = properties.get("nav_bar_visibility_opts");

        if (navBarVisibilityOpts == null || AppUtils.isNullOrEmpty(navBarVisibilityOpts.getPropertyValue())
                || "1".equalsIgnoreCase(navBarVisibilityOpts.getPropertyValue())) {
            getLowerNavigationBar().setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            if (getFragment() != null && getFragment().getActivity() != null) {
                getFragment().getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }

            setTabsProperty(context, titles, updateTabs);

            return;
        }
        if ("2".equalsIgnoreCase(navBarVisibilityOpts.getPropertyValue())) {
            getLowerNavigationBar().setVisibility(View.INVISIBLE);
        }

        if ("3".equalsIgnoreCase(navBarVisibilityOpts.getPropertyValue())) {
            getLowerNavigationBar().setVisibility(View.GONE);
        }
    }

    /**
     * Configures both upper buttons from the upr_* properties. Text of type msg_id is looked up as
     * a message and type value is used as given; any other type, or a missing text entry, gives
     * empty text. Options 0, 1, 2 and 3 hide the button, show text only, show the image only, or
     * show both. On the right side, 4 hides the button and shows the step bar instead, and a
     * missing option entry hides the button.
     */
    @Override
    public void setupUpperNavigationBar(Context context, Map<String, ? extends ViewControllerDao> properties) {

        ViewControllerDao leftBtnOpts = properties.get("upr_lft_btn_opts");
        ViewControllerDao leftBtnText = properties.get("upr_lft_btn_msg_id");
        ViewControllerDao leftBtnImage = properties.get("upr_lft_btn_img");
        ViewControllerDao leftBtnEvents = properties.get("upr_lft_btn_evnt_opts");

        ViewControllerDao rightBtnOpts = properties.get("upr_ryt_btn_opts");
        ViewControllerDao rightBtnText = properties.get("upr_ryt_btn_msg_id");
        ViewControllerDao rightBtnImage = properties.get("upr_ryt_btn_img");
        ViewControllerDao rightBtnEvents = properties.get("upr_ryt_btn_evnt_opts");

        String leftTxt = "";
        String leftImg = "";
        String leftBtnEvent = "";
        String rightTxt = "";
        String rightImg = "";
        String rightBtnEvent = "";

        /* leftBtnText  */
        if (leftBtnText != null) {
            leftTxt = leftBtnText.getPropertyValue();

            if ("msg_id".equalsIgnoreCase(leftBtnText.getValueType())) {
                leftTxt = AppUtils.getMessage(context, leftTxt);
            } else if (!"value".equalsIgnoreCase(leftBtnText.getValueType())) {
                leftTxt = "";
            }
        }

        if (leftBtnImage != null) {
            leftImg = leftBtnImage.getPropertyValue();
        }

        // The left event option falls back to 4 when unset, while the right one falls back to an
        // empty string.
        if (leftBtnEvents != null) {
            leftBtnEvent = leftBtnEvents.getPropertyValue();
        } else {
            leftBtnEvent = "4";
        }

        if (leftBtnOpts != null) {

            if ("0".equalsIgnoreCase(leftBtnOpts.getPropertyValue())) {
                hideLeftBtn();
            } else if ("1".equalsIgnoreCase(leftBtnOpts.getPropertyValue())) {

                showLeftBtn();

                getLeftImageView().setVisibility(View.GONE);

                getLeftText().setVisibility(View.VISIBLE);

                setLeftBtnText(leftTxt);

                // Among these modes, only mode 3 makes the left text frame visible; modes 1 and 2
                // hide it.
                getFlLeftText().setVisibility(View.GONE);

            } else if ("2".equalsIgnoreCase(leftBtnOpts.getPropertyValue())) {
                showLeftBtn();

                getLeftImageView().setVisibility(View.VISIBLE);
                getLeftText().setVisibility(View.GONE);
                getFlLeftText().setVisibility(View.GONE);

                if (getContext() != null) {
                    Methods.setImageByName(getResources(), context, getLeftImageView(), leftImg);
                }

            } else if ("3".equalsIgnoreCase(leftBtnOpts.getPropertyValue())) {
                showLeftBtn();
                setLeftBtnText(leftTxt);
                getLeftImageView().setVisibility(View.VISIBLE);
                getLeftText().setVisibility(View.VISIBLE);
                getFlLeftText().setVisibility(View.VISIBLE);

                if (getContext() != null) {
                    Methods.setImageByName(getResources(), context, getLeftImageView(), leftImg);
                }
            }

            // The tint is applied whenever a left option entry exists, including mode 0. The
            // property's back_and_pager_tint_color is used first; otherwise the app-level
            // nav_bar_tint_color is used when the image has a drawable.
            ViewControllerDao backArrowTint = properties.get("back_and_pager_tint_color");

            if (backArrowTint != null && !AppUtils.isNullOrEmpty(backArrowTint.getPropertyValue())) {
                DrawableCompat.setTint(getLeftImageView().getDrawable(), Color.parseColor(backArrowTint.getPropertyValue()));
            } else if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("nav_bar_tint_color"))
                    && getLeftImageView().getDrawable() != null) {
                DrawableCompat.setTint(getLeftImageView().getDrawable(), Color.parseColor(Methods.getAppProperty2("nav_bar_tint_color")));
            }

        } else {
            hideLeftBtn();
        }
        /*Set Tag*/
        getLeftBtn().setTag(leftBtnEvent);

        /* RIGHT BUTTON */
        if (rightBtnText != null) {
            rightTxt = rightBtnText.getPropertyValue();
            if ("msg_id".equalsIgnoreCase(rightBtnText.getValueType())) {
                rightTxt = AppUtils.getMessage(context, rightTxt);
            } else if (!"value".equalsIgnoreCase(rightBtnText.getValueType())) {
                rightTxt = "";
            }
        }

        if (rightBtnImage != null) {
            rightImg = rightBtnImage.getPropertyValue();
        }

        if (rightBtnEvents != null) {
            rightBtnEvent = rightBtnEvents.getPropertyValue();
        }

        // Modes 0 to 3 hide the step bar, which setViewPadding aligns to the same side as the
        // right button. Only mode 4 shows it.
        if (rightBtnOpts != null) {

            if ("0".equalsIgnoreCase(rightBtnOpts.getPropertyValue())) {
                getLytStepBar().setVisibility(View.GONE);
                hideRightBtn();
            } else if ("1".equalsIgnoreCase(rightBtnOpts.getPropertyValue())) {
                showRightBtn();

                getLytStepBar().setVisibility(View.GONE);
                // setRightBtnText also makes the button visible and hides the step bar.
                setRightBtnText(rightTxt);

                getRightImageView().setVisibility(View.GONE);
                getRightText().setVisibility(View.VISIBLE);
            } else if ("2".equalsIgnoreCase(rightBtnOpts.getPropertyValue())) {
                showRightBtn();

                getLytStepBar().setVisibility(View.GONE);

                getRightImageView().setVisibility(View.VISIBLE);
                getRightText().setVisibility(View.GONE);

                if (getContext() != null) {
                    Methods.setImageByName(getResources(), context, getRightImageView(), rightImg);
                }
            } else if ("3".equalsIgnoreCase(rightBtnOpts.getPropertyValue())) {
                showRightBtn();

                getLytStepBar().setVisibility(View.GONE);

                getRightImageView().setVisibility(View.VISIBLE);
                getRightText().setVisibility(View.VISIBLE);

                if (getContext() != null) {
                    Methods.setImageByName(getResources(), context, getRightImageView(), rightImg);
                }
            } else if ("4".equalsIgnoreCase(rightBtnOpts.getPropertyValue())) {
                hideRightBtn();
                getLytStepBar().setVisibility(View.VISIBLE);
            }
        } else {
            hideRightBtn();
        }
        /*Set Tag*/
        getRightBtn().setTag(rightBtnEvent);

    }

    @Override
    public void setNavWidgetType(@NonNull String type) {

    }

    @Override
    public void showHideLeftText(boolean show) {
        getLeftText().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHideNavigationIndicator(boolean show) {
        getIndicator().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpperNavigationBarVisibility(boolean show) {
        if (show) {
            parentNavigationBar.setVisibility(View.VISIBLE);
        } else {
            parentNavigationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNavigationSteps(boolean b) {

    }

    public void showLeftBtn() {
        getLeftBtn().setVisibility(View.VISIBLE);
    }

    public void showLowerActionBar() {
        getLowerNavigationBar().setVisibility(View.VISIBLE);
    }

    public void showRightBtn() {
        getRightBtn().setVisibility(View.VISIBLE);
    }

    public void showUpperActionBar() {
        getUpperNavigationBar().setVisibility(View.VISIBLE);
    }

    /**
     * Starts the strip animation toward position and recolors the tabs at once. startAnimation
     * recolors them again when its delay ends.
     */
    @Override
    public void scrollToPosition(int position, @Nullable String fragId) {

        animateTabAdapter(position);

        handleTabsTextColor(position);
    }

    @Override
    public void updateCurrentVCTitle(String title) {
        // Renames the tab at the first visible position. Its item view is cast to TextView.
        if (rvTabs != null && rvTabs.findViewHolderForAdapterPosition(getRvTabCurrentItem()) != null) {
            ((TextView) rvTabs.findViewHolderForAdapterPosition(getRvTabCurrentItem()).itemView).setText(title);
        }
    }

    @Override
    public void updateNavigationTitles() {
        // Asks the adapter to rebind its tabs. Before any adapter exists, this does nothing.
        if (tabsPagerAdapter != null) {
            tabsPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts hidden status screen children first, so the indicator refresh at the end uses the new
     * count. Without an adapter, one is created on the given list and attached; otherwise the
     * widget's own copy is refilled and the adapter is notified.
     */
    @Override
    public void updateTabs(List<OrderedFragment> titles) {
        countToRemoveIndicators = getCountOfHiddenIndicators(titles);

        if (tabsPagerAdapter == null) {
            tabsPagerAdapter = new TabsPagerAdapter(titles, mContext, getModuleContainerCallback());
            rvTabs.setAdapter(tabsPagerAdapter);
        } else {
            if (this.titles == null) {
                this.titles = new ArrayList<>();
            }
            this.titles.clear();
            this.titles.addAll(titles);

            tabsPagerAdapter.setFragmentList(this.titles);
            tabsPagerAdapter.notifyDataSetChanged();
        }

        // Requires a module container callback, which supplies the position to highlight.
        handleTabsTextColor(getModuleContainerCallback().getCurrentFragPos());
    }

    /**
     * Resets every bound tab to the unselected look, marks position as selected, then refreshes
     * the indicator. findViewHolderForAdapterPosition returns null for tabs that are not laid out,
     * so only currently bound tabs are restyled.
     */
    public void handleTabsTextColor(int position) {

        if(rvTabs != null && rvTabs.getAdapter() != null && rvTabs.getAdapter().getItemCount() > 0) {
            for (int index = 0; index < rvTabs.getAdapter().getItemCount(); index++) {
                RecyclerView.ViewHolder viewHolder = rvTabs.findViewHolderForAdapterPosition(index);
                if (viewHolder instanceof TabsPagerAdapter.TabViewHolder) {
                    View view = viewHolder.itemView;
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(ThemeConfig.
                                getInstance().getNavBarUnselectedColor()));

                        // Without scroll mode, unselected tabs lose accessibility focus. When
                        // unselected_tab_color_opts is 1 they are also hidden, leaving only the
                        // selected tab visible. With scroll mode they stay visible and get a
                        // spoken description.
                        if (!"1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())) {
                            if ("1".equalsIgnoreCase(AppUtils.getAppProperty2("unselected_tab_color_opts"))) {
                                viewHolder.itemView.setVisibility(View.GONE);
                            }

                            viewHolder.itemView.setFocusable(false);
                            viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        } else {
                            if (!AppUtils.isNullOrEmpty(((TextView) viewHolder.itemView).getText().toString())) {
                                viewHolder.itemView.setContentDescription(AppUtils.getMessage(getContext(), "13147").
                                        replaceAll(" ", "") + ", " + ((TextView) viewHolder.itemView).getText().toString().trim() + ", " + AppUtils.getMessage(getContext(), "13139"));
                                viewHolder.itemView.setSelected(false);
                            }
                        }

                        // Unselected tabs stay clickable, while the selected tab is made
                        // non-clickable below.
                        viewHolder.itemView.setClickable(true);
                    }
                }
            }
        }

        if (position >= 0 && rvTabs != null) {

            RecyclerView.ViewHolder viewHolder = rvTabs.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof TabsPagerAdapter.TabViewHolder) {
                View view = viewHolder.itemView;
                if (view instanceof TextView) {

                    ((TextView) view).setTextColor(Color.parseColor(ThemeConfig.
                            getInstance().getNavBarSelectedColor()));

                    // Undoes, for the selected tab, the hiding done in the first pass.
                    if ("1".equalsIgnoreCase(AppUtils.getAppProperty2("unselected_tab_color_opts"))) {
                        viewHolder.itemView.setVisibility(View.VISIBLE);
                    }

                    viewHolder.itemView.setFocusable(true);
                    viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

                    if ("1".equalsIgnoreCase(ThemeConfig.getInstance().getTabBarScroll())
                            && !AppUtils.isNullOrEmpty(((TextView) viewHolder.itemView).getText().toString())) {
                        viewHolder.itemView.setContentDescription(((TextView) viewHolder.itemView).getText().toString().trim() + ", " + AppUtils.getMessage(getContext(), "13139"));

                        // The selected state is set only when the strip has more than one tab.
                        if (rvTabs.getAdapter().getItemCount() > 1) {
                            viewHolder.itemView.setSelected(true);
                        }
                    }

                    // When touch exploration is on and the current fragment asks for title focus,
                    // focus and a focus event go to the selected tab.
                    if (getModuleContainerCallback().getCurrentFragment() != null &&
                            getModuleContainerCallback().getCurrentFragment().isFocusTitle() &&
                            ((AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()) {
                        viewHolder.itemView.setFocusableInTouchMode(true);
                        viewHolder.itemView.requestFocus();
                        viewHolder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                    viewHolder.itemView.setClickable(false);

                }
            }
        }
        // The indicator follows the container's active child position rather than the position
        // argument.
        handleIndicator(getModuleContainerCallback().getActiveChildFragPos());

    }

    /**
     * Sets the text directly, with no animation and without updating previousTxt. A later fade
     * therefore starts from the older stored text.
     */
    @Override
    public void setLeftText(@Nullable String text) {
        getLeftText().setText(text);
    }

    @Override
    public boolean isVertical() {
        return false;
    }

    @Override
    public void switchMode(String switchType) {

    }

}
