/*
 * Hosts one dashboard module as a single fragment that shows the module's child view controllers
 * one at a time inside fragment_main_container, driven by property rows read from the local
 * database for the menu item's task. onCreate loads those rows and starts a background load of
 * widget properties. onActivityCreated then asks for the card list and calls initialize, which
 * groups the rows per vc id, builds the ordered fragment list and parent properties, sets up the
 * navigation bar and jumps to the first entry. initialize, goNext, goPrev and back presses all
 * move between screens through jumpTo, and vcSetMenuVisibility later runs handlingPageScrolls to
 * place the background arc, container margin, left text and bottom buttons. Child fragments reach
 * the container through the callback interfaces it implements, share string, object and widget
 * values through maps kept here, and have button, dialog and keyboard calls forwarded to the
 * activity controller.
 */
package com.i2c.mcpcc.modulecontainer.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.i2c.mcpcc.activity.MCPBaseActivity;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean;
import com.i2c.mcpcc.cardpicker.contract.CardPickerContract;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.contactus.fragments.ContactUs;
import com.i2c.mcpcc.contactus.fragments.ContactUsPhoneNumber;
import com.i2c.mcpcc.contactus.fragments.ContactUsPostalAddress;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.login.fragments.LoginIntro;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.callback.BottomMenuCallback;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.module.data.mapper.VcPropertyMapper;
import com.i2c.mcpcc.modulecontainer.enums.VcStatusType;
import com.i2c.mcpcc.response.FilteredCardListResponse;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.view.BaseNavigation;
import com.i2c.mcpcc.view.NavigationView;
import com.i2c.mcpcc.view.ThemeConfig;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.TabPagerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.entity.VCWidgetProperties;
import com.i2c.mobile.base.repository.database.entity.ViewControllerProperties;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.KeyboardBottomSheet;
import com.i2c.mobile.base.util.SecureKeyboardView;
import com.i2c.mobile.base.util.SentryUtil;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NavigationWidget;
import com.i2c.mobile.base.widget.menu.MenuNavigator;

import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * The container implements the module, tab pager, dialog, navigation bar and bottom menu callbacks
 * itself. Each child fragment created in getSortedFragmentWithTitles is given this instance as its
 * base module callback, and addFragment wires MCPBaseFragment children to it, so child screens
 * talk back to the container rather than to the activity.
 */
public class ModuleContainer extends BaseFragment implements ModuleContainerCallback, BaseModuleContainerCallback, TabPagerCallback, DialogListener, BaseNavigation.NavigationBarClickListener, BottomMenuCallback {
    private static final String FRAGMENT_CREATING_EXCEPTION = "ExcptnInFrgmntCrating";
    /**
     * Card handed into the module, read in onActivityCreated from the "CardDao" argument or,
     * failing that, from the shared object of the same key. It is passed to the filtered card
     * request to pick the matching card, and handlingPageScrolls prefers it over the session's
     * current card when a deferred onCardLoad is delivered.
     */
    CardDao previousCard = null;
    /**
     * The arc view is shown only when the current VC sets both bckgrnd_arc_hight and
     * bckgrnd_view_id, and is moved vertically by the updateBackArcHeight overloads. backgroundImg
     * receives the vc_background_image drawable or the default top bar background.
     */
    private FrameLayout backgroundArc;
    private RelativeLayout backgroundImg;
    /**
     * Created lazily by the first setupNavigationBar call that does not hide the bar, so it stays
     * null while every setup so far had nav_bar_visibility_opts set to "0"; many callers guard
     * with a null check for that reason.
     */
    protected BaseNavigation navigationWidget;
    /**
     * Parent of every added child fragment; its top margin follows the navigation bar height and
     * it is shifted up by onMethodCallback when the custom keyboard would cover the focused input.
     */
    private FrameLayout childContainerLayout;
    /**
     * orderedFragmentsWithTitles is the live list that positions, tabs and jumpTo index into.
     * orderedFragmentsWithTitlesForNavigation keeps the full list built at setup so the edit and
     * remove methods can rebuild from it. orderedVPFragments holds the virtual parent entries so
     * removeOtherVCsFromModule can put them back in front of their children.
     */
    private List<OrderedFragment> orderedFragmentsWithTitles, orderedFragmentsWithTitlesForNavigation, orderedVPFragments;
    /**
     * Raw property rows for the module's task; setVcList can inject them before onCreate, which
     * only queries the database when this is still null.
     */
    private List<ViewControllerProperties> vcList;
    /**
     * Merged properties of the current child VC laid over the parent's, rebuilt by jumpTo,
     * updateNavigation, updateParentNavigation and updateChildVCProperty. It is null until the
     * first of these runs, and the bottom buttons, menu button state and navigation bar are all
     * driven from it.
     */
    private Map<String, ViewControllerDao> childVCMap;
    /**
     * The three shared maps are created lazily by their add methods, so their getters return null
     * or an empty value before anything has been stored.
     */
    private Map<String, Object> sharedModuleObjects;
    private Map<String, String> sharedModuleData;
    private Map<String, String> moduleWidgetSharedValues;
    /**
     * Collects every property of the PARENT-type entry during getSortedFragmentWithTitles.
     * initialize replaces it with a new map on each call, before the rows are grouped, so that it
     * holds only this module's parent properties.
     */
    private Map<String, ViewControllerDao> parentVCMap;
    /**
     * Vc id of the child last selected by jumpTo or reported through updateNavigation and
     * updateParentNavigation; used for analytics logging and as the vc id on visibility properties
     * written by setMenuBtnVisibility.
     */
    private String currentChildVC;
    /**
     * When set before initialize, removeUnwantedFragments prunes card picker VCs that the picked
     * card has no data for, and setLftBtnTxtForPicker shows the previous card name on the left nav
     * button.
     */
    private CardPickerContract cardPickerContract;
    /**
     * Both are built in initialize only when the app property is_to_shw_custom_keyboard is "Y";
     * showKeyboard relies on the same check, so bottomMenu exists whenever it is used there.
     */
    private KeyboardBottomSheet bottomMenu;
    private SecureKeyboardView keyboard;
    private boolean shouldCallOnCardLoad = false; // Whether the current fragment's onCardLoad should be called on the next page change.
    /**
     * Position shown before the current jumpTo, separate from lastFragmentPos. jumpTo copies the
     * clamped current position here before moving, and vcOnInitialize hides the fragment at this
     * index while showing the new one.
     */
    private int lastFragmentPosition = -1;
    /**
     * Set by jumpTo to false when moving to an earlier position, so vcOnInitialize does not clear
     * the input of a screen the user returns to even when persist_vc_data is "0".
     */
    private boolean checkDataPersistence = true;
    /**
     * Widget properties per vc id, filled on a background thread by getModuleProperties. The map
     * is only assigned once that task runs, so getVCProperties can see null or a partly filled map
     * right after onCreate.
     */
    protected Map<String, Map<String, Map<String, String>>> vcModuleWidgetPropsMap;
    /**
     * Properties of each view controller, keyed by vc_id.
     */
    private Map<String, Map<String, ViewControllerDao>> vcPropMapArranged;

    /**
     * Position of the currently shown fragment in orderedFragmentsWithTitles.
     */
    private int lastFragmentPos = 0;
    /**
     * Screen y of the input that opened the custom keyboard, recorded by showKeyboard and compared
     * with the keyboard height in onMethodCallback.
     */
    private int inputWidgetPosition;
    /**
     * Vc id to class name of each DIALOG-type VC with a class name; showDialogVC only opens
     * dialogs whose name is a key here.
     */
    private Map<String, String> dialogsMap;

    /**
     * Every read of the current position goes through this clamp. With 3 entries, a stored 5 gives
     * 2 and a stored -2 gives 0. With an empty list, a stored 0 is already at or past the size, so
     * the result is -1.
     */
    private int getLastFragmentPosition() {
        //If the stored position is past the list size, return the last entry
        if (lastFragmentPos >= orderedFragmentsWithTitles.size()) {
            return orderedFragmentsWithTitles.size() - 1;
        } else {
            return Math.max(lastFragmentPos, 0);
        }
    }

    /**
     * Number of STATUS_SCREEN_CHILD VCs counted in getSortedFragmentWithTitles, handed to every
     * navigation bar setup.
     */
    private int countToRemoveIndicators = 0;
    /**
     * Maps each bottom button tag to its activeImage and inActiveImage URLs, plus lft_, ryt_ and
     * cntr_menu_btn_state entries holding the last btnState per side. Null means
     * setupActionButtons must rebuild it, which setMenuBtnState triggers on demand.
     */
    private Map<String, Map<String, String>> footerViewProps;
    /**
     * True between showKeyboard and the dialog's dismissal; onMethodCallback only shifts the
     * content while this is set.
     */
    private boolean isKeyboardShown = false;
    /**
     * Vc ids left out of the ordered list. Rows with exclude_vc "1", the m_Alerts rule in
     * getSortedFragmentWithTitles and setToRemoveVcIdList all feed it, and the list is checked
     * before each fragment is added to the sorted map.
     */
    private List<String> toRemoveVcIdList = null;
    /**
     * Guards setMenuVisibility(true) on the new current fragment so it happens once per jumpTo;
     * jumpTo resets it, and addFragment, vcOnInitialize and the reuse branch of jumpTo each set it
     * when they make the call.
     */
    private boolean isMenuVisibilityCalled = false;
    /**
     * Widget that last reported a swipe through onWidgetTouchPerformed; resetViewHeight uses it to
     * switch the navigation back to horizontal mode before each jump.
     */
    private AbstractWidget slidingWidget;

    /**
     * Sets the position of the current fragment, clamped to the bounds of the list.
     *
     * @param pos position of the fragment
     */
    private void setLastFragmentPosition(int pos) {
        String.valueOf(pos);
        // Values written here are read back through getLastFragmentPosition, which clamps again to
        // the last valid index.
        if (pos < 0) {
            lastFragmentPos = 0;
        } else if (pos > orderedFragmentsWithTitles.size()) {
            lastFragmentPos = orderedFragmentsWithTitles.size() - 1;
        } else {
            lastFragmentPos = pos;
        }
    }

    /**
     * Measures each title with a throwaway TextView styled like a selected navigation title and
     * stores the tab width as text width plus 35dp, capped at 82% of the screen width. On a 1080px
     * screen the cap is 885px, so a 200px title at density 3 gives 200 + 105 = 305px.
     */
    private void setFragmentsTabWidth(List<OrderedFragment> orderedFragmentsWithTitles) {
        TextView txttab = new TextView(activity);
        txttab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txttab.setTextSize(AppUtils.getTextSize(String.valueOf(ThemeConfig.getInstance().getNavBarTitleFontSize()), activity));
        txttab.setTypeface(AppUtils.getTypeface(activity, ThemeConfig.getInstance().getNavBarTitleFont()));
        txttab.setTextColor(Color.parseColor(ThemeConfig.getInstance().getNavBarSelectedColor()));
        txttab.setMaxLines(1);
        Rect bounds = new Rect();
        Paint textPaint = txttab.getPaint();
        int phoneWidth = (int) (AppUtils.getScreenWidth(activity) * 0.82);
        for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
            // The same Rect is reused for every title; getTextBounds overwrites it each time, so
            // only the current title's width is read.
            textPaint.getTextBounds(orderedFragment.getTitleMsg(), 0, orderedFragment.getTitleMsg().length(), bounds);
            orderedFragment.setTabWidth(Math.min(bounds.width() + AppUtils.dpToPx("35", activity), phoneWidth));
        }
    }

    /**
     * Used when a nav bar type is configured. Only the TextSelector type measures anything: it
     * inflates the real tab cell, applies the DefaultTabCell properties and measures with the
     * selected label's paint, so widths match the rendered tabs. Any other non-empty type leaves
     * the widths unchanged.
     */
    private void setFragmentsTabWidth(List<OrderedFragment> orderedFragmentsWithTitles, FragmentActivity activity, String navBarType) {
        if (AppUtils.isNullOrEmpty(navBarType))
            return;
        if (navBarType.equalsIgnoreCase(NavigationWidget.TabTypes.TextSelector.getType())) {
            View view = LayoutInflater.from(activity).inflate(R.layout.navigation_item_layout, null);
            Map<String, Map<String, String>> incVCProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DefaultTabCell");
            AppUtils.applyProperties((ViewGroup) view, incVCProps);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            BaseWidgetView basexml = view.findViewById(R.id.tv_title);
            AbstractWidget widget = basexml.getWidgetView();
            LabelWidget lblTitle = (LabelWidget) widget;
            lblTitle.setLblSelected(true);
            Rect bounds = new Rect();
            Paint textPaint = lblTitle.getPaint();
            int phoneWidth = (int) (AppUtils.getScreenWidth(activity) * 0.82);

            for (int index = 0; index < orderedFragmentsWithTitles.size(); index++) {
                OrderedFragment orderedFragment = orderedFragmentsWithTitles.get(index);
                textPaint.getTextBounds(orderedFragment.getTitleMsg(), 0, orderedFragment.getTitleMsg().length(), bounds);
                // Every tab but the last gets 32dp of padding and the last gets 20dp, both capped
                // at 82% of the screen width. For three titles of 150px at density 2, the widths
                // are 214, 214 and 190px.
                orderedFragment.setTabWidth(Math.min(bounds.width() + (index != orderedFragmentsWithTitles.size() - 1 ? AppUtils.dpToPx("32", activity) : AppUtils.dpToPx("20", activity)), phoneWidth));
            }
        }
    }

    /**
     * Looks up the current fragment's vc id in the live list instead of trusting the stored
     * position, and maps a missing id (-1) to 0.
     */
    private int currentFragPos() {
        int position = getOrderFromVC(getCurrentFragment().getVCid());
        if (position < 0) {
            return 0;
        } else {
            return position;
        }
    }

    /**
     * used by external classes for getting the current fragment position loaded in the container
     *
     * @return value for the current fragment position
     */
    @Override
    public int getCurrentFragPos() {
        return currentFragPos();
    }

    public String getCurrentVcID() {
        return orderedFragmentsWithTitles.get(currentFragPos()).getVcId();
    }

    public String getCurrentChildVcId() {
        return currentChildVC;
    }

    /**
     * Adds the child at pos to fragment_main_container, tagged with its simple class name, which
     * is what jumpTo later compares against to reuse it. A fragment that is already added is left
     * alone. It goes on the back stack only when the current childVCMap sets persist_vc_data to
     * "0", and commitAllowingStateLoss lets the add proceed even after state has been saved.
     */
    private void addFragment(int pos, String vcId) {
        Fragment fragment = orderedFragmentsWithTitles.get(pos).getFragment();
        if (fragment.isAdded())
            return;
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();

        if (fragment instanceof MCPBaseFragment) {
            ((MCPBaseFragment) fragment).setModuleContainerCallback(this, this);
            ((BaseFragment) fragment).baseModuleCallBack = orderedFragmentsWithTitles.get(pos).getBaseModuleCallBack();
            // For the first entry the menu visibility is switched on here, since vcOnInitialize
            // only does so when the position is past 0 or more than one child fragment exists.
            // jumpTo has already stored position 0, so getCurrentFragment is the fragment being
            // added.
            if (pos == 0 && vcId != null && !isMenuVisibilityCalled) {
                isMenuVisibilityCalled = true;
                getCurrentFragment().setMenuVisibility(true);
            }
        }

        mFragmentTransaction.add(R.id.fragment_main_container, fragment, fragment.getClass().getSimpleName());

        if (childVCMap != null && childVCMap.get("persist_vc_data") != null && "0".equals(childVCMap.get("persist_vc_data").getPropertyValue()))
            mFragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());

        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fills the navigation bar style keys the VC did not set with the app-level values, leaving
     * any existing entry untouched; it mutates and returns the same map. When no app properties
     * are cached the map comes back unchanged. The upper button text color falls back to a
     * resource color when the app value is empty.
     */
    private Map<String, ViewControllerDao> checkCommonPropertiesForAppLevel(Map<String, ViewControllerDao> properties) {
        if (CacheManager.getInstance().getAppProperties() != null) {
            if (properties.get("nav_bar_title_font") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_title_font"));
                properties.put("nav_bar_title_font", vcDao);
            }
            if (properties.get("nav_bar_title_font_size") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_title_font_size"));
                properties.put("nav_bar_title_font_size", vcDao);
            }
            if (properties.get("nav_bar_unselected_color") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_unselected_color"));
                properties.put("nav_bar_unselected_color", vcDao);
            }
            if (properties.get("nav_bar_selected_color") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_selected_color"));
                properties.put("nav_bar_selected_color", vcDao);
            }
            if (properties.get("upr_btn_text_color") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                if (!AppUtils.isNullOrEmpty(CacheManager.getInstance().getAppProperties().get("nav_bar_upr_btn_text_color"))) {
                    vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_upr_btn_text_color"));
                } else {
                    vcDao.setPropertyValue(getResources().getString(R.color.default_upr_btn_txt_color));
                }
                properties.put("upr_btn_text_color", vcDao);
            }
            if (properties.get("upr_btn_font_size") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_upr_btn_font_size"));
                properties.put("upr_btn_font_size", vcDao);
            }
            if (properties.get("upr_btn_font_name") == null) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyValue(CacheManager.getInstance().getAppProperties().get("nav_bar_upr_btn_font"));
                properties.put("upr_btn_font_name", vcDao);
            }
        }
        return properties;
    }

    @Override
    public Map<String, ViewControllerDao> getParentVCMap() {
        return parentVCMap;
    }

    @Override
    public View getRightMenuBtn() {
        return appControlActivityController().getRightMenuBtn();
    }

    /**
     * Applies the per-screen layout for the VC at position, clamped into the list. It reads that
     * VC's grouped properties, falling back to Methods.getVcProperties for the fragment's vc_id,
     * then places the background arc, sets the left nav text, scrolls the tab strip, sets the
     * container's top margin, refreshes the bottom area and finally delivers any deferred
     * onCardLoad.
     */
    private void handlingPageScrolls(int position) {
        if (position >= orderedFragmentsWithTitles.size()) {
            position = orderedFragmentsWithTitles.size() - 1;
        } else if (position < 0) {
            position = 0;
        }

        // Nothing runs when no properties were grouped or the fragment is detached, because both
        // getResources and the resource lookups below need a context.
        if (!vcPropMapArranged.isEmpty() && (getContext() != null)) {
            // The cast holds because getVCPropertiesMap stores every per-VC map as a
            // ConcurrentHashMap.
            ConcurrentHashMap<String, ViewControllerDao> properties = (ConcurrentHashMap<String, ViewControllerDao>) vcPropMapArranged.get(orderedFragmentsWithTitles.get(position).getVcId());
            if (properties == null) {
                properties = Methods.getVcProperties(activity, ((MCPBaseFragment) orderedFragmentsWithTitles.get(position).getFragment()).vc_id);
            }
            if (properties != null) {
                // The arc is shown only when a non-empty arc height and the view id to attach to
                // are both set; the id names a view inside this fragment's layout, resolved at
                // runtime.
                if (properties.get("bckgrnd_arc_hight") != null && !AppUtils.isNullOrEmpty(properties.get("bckgrnd_arc_hight").getPropertyValue()) && properties.get("bckgrnd_view_id") != null) {
                    backgroundArc.setVisibility(View.VISIBLE);
                    int resId = getResources().getIdentifier(properties.get("bckgrnd_view_id").getPropertyValue(), "id", getContext().getPackageName());
                    final float height = Float.parseFloat(properties.get("bckgrnd_arc_hight").getPropertyValue());
                    final View attachView = contentView.findViewById(resId);
                    final ConcurrentHashMap<String, ViewControllerDao> innerProperties = properties;
                    // Run after layout so the attached view has its final position.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (attachView != null && innerProperties != null) {
                                //updating this back arc with latest position
                                updateBackArcHeight(AppUtils.getArcPosition(attachView, height), innerProperties);
                            }
                        }
                    }, 100);

                } else {
                    backgroundArc.setVisibility(View.GONE);
                }

                // Left button option "3" on the parent shows the previous tab's title as left
                // text, which needs a previous tab to exist.
                if ((parentVCMap.get("upr_lft_btn_opts") != null) && "3".equalsIgnoreCase(parentVCMap.get("upr_lft_btn_opts").getPropertyValue())) {
                    if (getNavigationWidget() != null) {
                        getNavigationWidget().showHideLeftText(true);
                    }
                    if (position - 1 >= 0) {
                        updateUprLeftText(position, position - 1, false);
                    }
                    // A child that overrides VC properties and sets its own left button option to
                    // "2" clears the left text that was just set from the previous tab.
                    if (childVCMap != null && childVCMap.containsKey("override_vc_props") && childVCMap.containsKey("upr_lft_btn_opts") && "1".equalsIgnoreCase(childVCMap.get("override_vc_props").getPropertyValue()) && (childVCMap.get("upr_lft_btn_opts").getPropertyValue().equalsIgnoreCase("2"))) {
                        getNavigationWidget().setLeftText("", getLastFragmentPosition() > -1 && (position - 1) > getLastFragmentPosition());
                    }
                    // Runs last in this branch so a picked card's name replaces the previous tab
                    // title whenever a card picker contract holds a card.
                    setLftBtnTxtForPicker();
                } else {
                    updateUprLeftText(position, 0, true);
                }
                if (position < getLastFragmentPosition()) {
                    if ((getNavigationWidget() != null) && (!orderedFragmentsWithTitles.isEmpty())) {
                        getNavigationWidget().scrollToPosition(position, getCurrentFragment().getVCid());
                    }
                } else {
                    if ((getNavigationWidget() != null) && (!orderedFragmentsWithTitles.isEmpty())) {
                        getNavigationWidget().scrollToPosition(position, getCurrentFragment().getVCid());
                    }
                }

                // With the nav bar hidden ("0") the container fills from the top. Otherwise the
                // margin is set in a post on the navigation widget so getHeight returns the
                // measured height, not 0.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if ((properties.containsKey("nav_bar_visibility_opts")) && ("0".equalsIgnoreCase(properties.get("nav_bar_visibility_opts").getPropertyValue()))) {
                    params.setMargins(0, 0, 0, 0);
                    childContainerLayout.setLayoutParams(params);
                    childContainerLayout.requestLayout();
                } else {

                    getNavigationWidget().post(() -> {
                        params.setMargins(0, getNavigationWidget().getHeight(), 0, 0);
                        childContainerLayout.setLayoutParams(params);
                        childContainerLayout.requestLayout();
                    });
                }

                // Bottom menu, fading edge and action buttons are refreshed for this screen; see
                // handlingBottomArea.
                handlingBottomArea(properties);
            }

            // The flag is set by ensureCardFilterRequestNew when no filtered card request is made,
            // so the current child still receives a card once, on its first page change.
            // previousCard wins over the session's current card.
            if (shouldCallOnCardLoad) {
                shouldCallOnCardLoad = false;
                if (getCurrentFragment() != null) {
                    if (previousCard != null) {
                        getCurrentFragment().onCardLoad(previousCard);
                    } else {
                        getCurrentFragment().onCardLoad(ServiceLocator.getAppSessionHolder().getCurrentCard());
                    }
                }
            }
        }
    }


    /**
     * When clearText is false the left text becomes the title at prevPos, but only when
     * tab_bar_scroll is not "1". When clearText is true the text is emptied in both cases, and the
     * second argument to setLeftText, whether the stored position is past index, is passed only
     * when tab_bar_scroll is not "1".
     */
    private void updateUprLeftText(int index, int prevPos, boolean clearText) {
        ViewControllerDao scrollProp = parentVCMap.get("tab_bar_scroll");
        if (!clearText) {

            if (scrollProp == null || !"1".equalsIgnoreCase(scrollProp.getPropertyValue())) {
                if (getNavigationWidget() != null) {
                    getNavigationWidget().setLeftText(orderedFragmentsWithTitles.get(prevPos).getTitleMsg(), getLastFragmentPosition() > index);
                }
            }

        } else {

            if (scrollProp == null || !"1".equalsIgnoreCase(scrollProp.getPropertyValue())) {
                if (getNavigationWidget() != null) {
                    getNavigationWidget().setLeftText("", getLastFragmentPosition() > index);
                }
            } else {
                if (getNavigationWidget() != null) {
                    getNavigationWidget().setLeftText("");
                }
            }

        }
    }

    /**
     * Shows the bottom menu only when menu_button_shown is "1" and otherwise hides both it and the
     * fading edge. Action buttons are then rebuilt from childVCMap whichever map was passed. The
     * fading edge shows only for "1" and only when the activity has no fragment tagged
     * MenuContainer.
     */
    private void handlingBottomArea(Map<String, ViewControllerDao> properties) {
        ViewControllerDao prop = properties.get("menu_button_shown");
        if ((prop != null) && "1".equalsIgnoreCase(prop.getPropertyValue())) {
            appControlActivityController().showBottomMenu();
        } else {
            appControlActivityController().hideBottomMenu();
            appControlActivityController().hideFadingEdge();
        }
        setupActionButtons();

        ViewControllerDao dao = properties.get("fading_edge_visibility");
        if (dao != null && "1".equalsIgnoreCase(dao.getPropertyValue())) {
            if (((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag("MenuContainer") != null) {
                appControlActivityController().hideFadingEdge();
            } else {
                appControlActivityController().showFadingEdge();
            }
        } else {
            appControlActivityController().hideFadingEdge();
        }
    }

    public String getTaskId() {
        return getDashboardMenuItem().getTaskId();
    }

    /**
     * Runs when a child screen becomes current, including jumpTo's reuse branch. The previous
     * fragment is hidden before the current one is shown, so when both indexes are the same the
     * fragment ends up visible. Input is cleared when persist_vc_data is "0" and the jump did not
     * go backwards, after which the child is told its state was restored.
     */
    @Override
    public void vcOnInitialize() {
        if (getCurrentFragment() != null) {
            ((MCPBaseFragment) orderedFragmentsWithTitles.get(lastFragmentPosition).getFragment()).setFragmentVisibility(View.GONE);
            getCurrentFragment().setFragmentVisibility(View.VISIBLE);

            if ((childVCMap != null) && checkDataPersistence
                    && (childVCMap.get("persist_vc_data") != null)
                    && "0".equals(childVCMap.get("persist_vc_data").getPropertyValue())) {
                getCurrentFragment().clearInputData();
                getCurrentFragment().setFragmentVisibility(View.VISIBLE);
            }

            // Covers screens past the first or modules with more than one child fragment already
            // added; the first screen's visibility is handled in addFragment.
            if (!isMenuVisibilityCalled && (getLastFragmentPosition() > 0 || getChildFragmentManager().getFragments().size() > 1)) {
                isMenuVisibilityCalled = true;
                getCurrentFragment().setMenuVisibility(true);
            }

            getCurrentFragment().onVCStateRestored();
        }
    }

    /**
     * Only the becoming-visible case of the current fragment triggers layout. Position 0 is
     * handled after a 100 ms delay on the handler, while other positions are handled at once.
     */
    @Override
    public void vcSetMenuVisibility(boolean isVisible) {
        if ((getCurrentFragment() != null) && isVisible) {
            if (getCurrentFragPos() != 0) {
                handlingPageScrolls(getCurrentFragPos());
            } else {
                new Handler().postDelayed(() -> {
                    handlingPageScrolls(getCurrentFragPos());
                }, 100);
            }
        }
    }

    @Override
    public BaseFragment.FragmentCallback moduleCallBack() {
        return getFragmentCallback();
    }

    @Override
    public void enableLeftMenuBtn() {
        appControlActivityController().enableLeftMenuBtn();
    }

    public void disableLeftMenuBtn() {
        appControlActivityController().disableLeftMenuBtn();
    }

    /**
     * Resets the keyboard flag and moves the content back to translation 0, undoing the upward
     * shift made by onMethodCallback.
     */
    @Override
    public void onDialogDismissed() {
        ((BaseActivity) activity).onDialogDismissed();
        isKeyboardShown = false;
        childContainerLayout.animate().translationY(0).setDuration(100);
    }

    /**
     * Opens a dialog only for names registered as DIALOG VCs of this module; empty names or
     * unknown names are ignored without any feedback.
     */
    @Override
    public void showDialogVC(String dialogName, DialogCallback callback) {
        if (dialogsMap != null && !AppUtils.isNullOrEmpty(dialogName) && dialogsMap.containsKey(dialogName)) {
            GenericInfoDialog commonInfoDialog = new GenericInfoDialog(activity, dialogName, this, callback);
            ((BaseActivity) activity).showBlurredDialog(commonInfoDialog);
        }
    }

    /**
     * Unlike showDialogVC, any non-empty name is accepted, without checking this module's dialogs.
     */
    @Override
    public void showExternalDialogVC(String dialogName, DialogCallback callback) {
        if (AppUtils.isNullOrEmpty(dialogName)) {
            return;
        }
        GenericInfoDialog commonInfoDialog = new GenericInfoDialog(activity, dialogName, this, callback);
        ((BaseActivity) activity).showBlurredDialog(commonInfoDialog);
    }

    /**
     * No checks are made on the name here at all; it is passed straight to the dialog.
     */
    @Override
    public void showDialogOfOtherModule(String dialogName, DialogCallback callback) {
        GenericInfoDialog commonInfoDialog = new GenericInfoDialog(activity, dialogName, this, callback);
        ((BaseActivity) activity).showBlurredDialog(commonInfoDialog);
    }

    @Override
    public void showDialogWithTextCallback(String dialogName, DialogCallback dialogCallback, DynamicDialog.DialogTextEditorCallback textEditorCallback) {

        GenericInfoDialog commonInfoDialog = new GenericInfoDialog(activity, dialogName, this, dialogCallback, textEditorCallback);
        ((BaseActivity) activity).showBlurredDialog(commonInfoDialog);
    }

    /**
     * Needs contentView from onCreateView and vcList from onCreate. A missing menu item restarts
     * the app. parentVCMap is replaced before grouping the rows because
     * getSortedFragmentWithTitles fills it, and the navigation bar is set up before jumping to the
     * first entry so jumpTo can update an existing widget.
     */
    public void initialize() {
        if (getDashboardMenuItem() == null) {
            Methods.restartApp(getActivity());
            return;
        }
        if (activity instanceof MCPBaseActivity) {
            ((MCPBaseActivity) activity).logFireBaseEvent(getDashboardMenuItem().getTaskId(), "initialize", null);
        }

        parentVCMap = new ConcurrentHashMap<>();
        backgroundArc = contentView.findViewById(R.id.backgroundArc);
        backgroundImg = contentView.findViewById(R.id.backgroundImg);
        childContainerLayout = contentView.findViewById(R.id.fragment_main_container);

        if (childVCMap != null) {
            // parentVCMap is still the new empty map at this point; getVCPropertiesMap below fills
            // it.
            ThemeConfig.getInstance().setViewControllerProperties(childVCMap);
        } else {
            ThemeConfig.getInstance().setViewControllerProperties(parentVCMap);
        }
        getVCPropertiesMap(vcList);

        if (childVCMap != null) {
            setupNavigationBar(this, activity, getDashboardMenuItem(), childVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());
        } else {
            setupNavigationBar(this, activity, getDashboardMenuItem(), parentVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());
        }

        // Selecting the first ordered entry adds its fragment; with no entries nothing is shown
        // and onResume later returns early through checkModuleConfigurations.
        if (!orderedFragmentsWithTitles.isEmpty()) {
            jumpTo(orderedFragmentsWithTitles.get(0).getVcId());
        }
        // The same SecureKeyboardView is reused across calls and only re-keyed and set up again;
        // the bottom sheet is bound to it with onMethodCallback as its layout callback.
        if (shouldShowCustomKeyboard()) {

            if (keyboard == null) {
                keyboard = new SecureKeyboardView(getActivity(), null, 0, "2");
            } else {
                keyboard.setKeyboardKey("2");
                keyboard.setup();
            }

            if (bottomMenu == null) {
                bottomMenu = new KeyboardBottomSheet();
            }

            bottomMenu.setBottomMenuView(keyboard, this, this::onMethodCallback);
        }
    }

    /**
     * True only for "Y", ignoring case; a missing or empty property means the system keyboard is
     * used.
     */
    private boolean shouldShowCustomKeyboard() {
        String keyboard = Methods.getAppProperty(activity, "is_to_shw_custom_keyboard");
        return !AppUtils.isNullOrEmpty(keyboard) && "Y".equalsIgnoreCase(keyboard);
    }

    /**
     * Counts how many CHILD-type entries come before the current VC. For [a CHILD, b
     * STATUS_SCREEN_CHILD, c CHILD] with c current, a bumps the index to 1, b leaves it, and c
     * returns 1. If the current id is not found the result is 0.
     */
    @Override
    public int getActiveChildFragPos() {
        int index = 0;
        for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
            if (orderedFragment.getVcId().equalsIgnoreCase(getCurrentVcID())) {
                return index;
            }
            if (VcStatusType.CHILD.getValue().equalsIgnoreCase(orderedFragment.getVcType())) {
                index = index + 1;
            }

        }
        return 0;
    }

    /**
     * Matches the vc id exactly, case included, unlike getOrderFromVC, and returns the first hit
     * or null.
     */
    @Nullable
    private OrderedFragment existVC(String vcId) {

        for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
            if (orderedFragment.getVcId().equals(vcId))
                return orderedFragment;
        }
        return null;
    }

    /**
     * Picks the entry at the clamped stored position, so it follows setLastFragmentPosition rather
     * than the fragment manager; null only before the list has been built.
     */
    @Override
    public MCPBaseFragment getCurrentFragment() {
        if (orderedFragmentsWithTitles != null) {
            return (MCPBaseFragment) orderedFragmentsWithTitles.get(getLastFragmentPosition()).getFragment();
        } else
            return null;
    }

    /**
     * Bails out when the menu item is gone, the activity is finishing or the module has no VCs. It
     * then syncs the selected dashboard menu with the visible fragment, reapplies the bottom area,
     * navigation bar and arc for the current child or the parent, restores the left text and
     * background, forwards onResume to a visible child, and records the current task id.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getDashboardMenuItem() == null) {
            Methods.restartApp(getActivity());
            return;
        }

        if (activity.isFinishing())
            return;
        if (checkModuleConfigurations())
            return;
        if (((BaseActivity) activity).getVisibleFragment() instanceof BaseFragment) {
            appControlActivityController().setSelectedMenu(((BaseFragment) ((BaseActivity) activity).getVisibleFragment()).getDashboardMenuItem());
            MenuNavigator.INSTANCE.setFindParentOfMenu(((BaseFragment) ((BaseActivity) activity).getVisibleFragment()).getDashboardMenuItem());
        }
        if (childVCMap != null) {
            handlingBottomArea(childVCMap);
            setupNavigationBar(this, activity, getDashboardMenuItem(), childVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());
            final ViewControllerDao idProp = childVCMap.get("bckgrnd_view_id");
            final ViewControllerDao bckArcHeightProp = childVCMap.get("bckgrnd_arc_hight");
            if (bckArcHeightProp != null && !AppUtils.isNullOrEmpty(bckArcHeightProp.getPropertyValue()) && idProp != null) {
                backgroundArc.setVisibility(View.VISIBLE);
                int resId = activity.getResources().getIdentifier(idProp.getPropertyValue(), "id", activity.getPackageName());
                final float height = Float.parseFloat(bckArcHeightProp.getPropertyValue());
                final View attachView = contentView.findViewById(resId);
                // The arc is placed 50 ms later so the attached view has been laid out before its
                // position is read.
                new Handler().postDelayed(() -> {
                    if ((attachView != null) && (childVCMap != null)) {
                        updateBackArcHeight(AppUtils.getArcPosition(attachView, height), (ConcurrentHashMap<String, ViewControllerDao>) childVCMap);
                    }
                }, 50);

            } else {
                backgroundArc.setVisibility(View.GONE);
            }
        } else {
            handlingBottomArea(parentVCMap);
            setupNavigationBar(this, activity, getDashboardMenuItem(), parentVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());
        }

        // Without a child left button option, the left text shows the current entry's title past
        // the first screen and is cleared on the first.
        if (childVCMap == null || childVCMap.get("upr_lft_btn_opts") == null) {
            if (getLastFragmentPosition() > 0) {
                if (getNavigationWidget() != null) {
                    getNavigationWidget().setLeftText(orderedFragmentsWithTitles.get(getLastFragmentPosition()).getTitleMsg());
                }
            } else {
                if (getNavigationWidget() != null)
                    getNavigationWidget().setLeftText("");
            }
        }

        setLftBtnTxtForPicker();
        if ((childVCMap != null) && (childVCMap.get("vc_background_image") != null))
            updateBackGroundImage(true);
        else if (parentVCMap.get("vc_background_image") != null)
            updateBackGroundImage(false);

        // update current vc state in firebase
        if ((activity instanceof MCPBaseActivity) && (currentChildVC != null)) {
            ((MCPBaseActivity) activity).logFireBaseEvent(currentChildVC, "onResume", null);
        }

        // Child fragments do not get this call through the fragment manager here, so it is
        // forwarded by hand, but only to a child that is both added and visible.
        if (getCurrentFragment().isAdded()/*if added*/ && getCurrentFragment().isVisible()/*if visible*/)
            getCurrentFragment().onResume();
        if ((getDashboardMenuItem() != null) && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getTaskId())) {
            String taskId = getDashboardMenuItem().getTaskId();
            // When the current child's vc_id is the LoginIntro class name, the task id recorded is
            // "m_Splash" instead of the menu item's.
            BaseApplication.setCurrentTaskId(getCurrentFragment() != null && !AppUtils.isNullOrEmpty(getCurrentFragment().vc_id) && LoginIntro.class.getSimpleName().equalsIgnoreCase(getCurrentFragment().vc_id) ? "m_Splash" : taskId);
        }
    }

    /**
     * Reapplies the bottom area for the current child, or the parent when no child map exists yet;
     * see handlingBottomArea.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (childVCMap != null) {
            handlingBottomArea(childVCMap);
        } else if (parentVCMap != null) {
            handlingBottomArea(parentVCMap);
        }
    }

    /**
     * Only the current child receives permission results, so a request made by a screen that is no
     * longer current is not routed back to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True when the ordered list is missing or empty; callers treat that as nothing to show.
     */
    private boolean checkModuleConfigurations() {
        return orderedFragmentsWithTitles == null || orderedFragmentsWithTitles.isEmpty();
    }

    /**
     * Runs only while a card picker contract holds a card. A null vc_id is first filled with the
     * fragment's simple class name. Picker screens get blank left text; others get the previous
     * card name, which is also stored in parentVCMap as upr_lft_btn_msg_id so later merges from
     * the parent carry it.
     */
    private void setLftBtnTxtForPicker() {
        if (cardPickerContract != null && cardPickerContract.getCardPickerDao().getCardDao() != null) {
            if (getCurrentFragment() != null && getCurrentFragment().vc_id == null)
                getCurrentFragment().vc_id = getCurrentFragment().getClass().getSimpleName();
            if ((getCurrentFragment() != null) && (getCurrentFragment().vc_id.equals("MSCardPicker") || getCurrentFragment().vc_id.equals("CardPicker"))) {
                if (getNavigationWidget() != null)
                    getNavigationWidget().setLeftText("");
            } else {
                String previousCardName = cardPickerContract.getCardPickerDao().getPreviousCardName();
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setPropertyId("upr_lft_btn_msg_id");
                vcDao.setPropertyValue(previousCardName);
                vcDao.setValueType("value");
                parentVCMap.put("upr_lft_btn_msg_id", vcDao);
                if (getNavigationWidget() != null)
                    getNavigationWidget().setLeftText(previousCardName);
            }
        }
    }

    /**
     * This and the following button methods forward to the activity controller; those that pass
     * childVCMap hand over the current child's merged properties, which are null before the first
     * jumpTo.
     */
    @Override
    public void hideSubMenus() {
        appControlActivityController().hideSubMenus();
    }

    @Override
    @Deprecated
    public void hideRightMenuBtn() {
        appControlActivityController().hideRightMenuBtn();
    }

    @Override
    public void showRightMenuBtn() {
        appControlActivityController().showRightMenuBtn();
    }

    @Override
    public void setRightMenuBtnClickListener(@Nullable View.OnClickListener listener) {
        appControlActivityController().setRightMenuBtnClickListener(listener);
    }

    @Override
    public void setRightMenuButtonState(boolean isEnabled) {

        appControlActivityController().setRightMenuButtonState(isEnabled, childVCMap);
    }

    @Override
    public void hideLeftMenuBtn() {
        appControlActivityController().hideLeftMenuBtn();
    }

    @Override
    public void showLeftMenuBtn() {
        appControlActivityController().showLeftMenuBtn();
    }

    @Override
    public void setLeftMenuBtnClickListener(@Nullable View.OnClickListener listener) {
        appControlActivityController().setLeftMenuBtnClickListener(listener);
    }

    @Override
    public void setLeftMenuButtonState(boolean isEnabled) {
        appControlActivityController().setLeftMenuButtonState(isEnabled, childVCMap);
    }

    @Override
    @Deprecated
    public void deActivateRightMenuBtn() {
        appControlActivityController().deActivateRightMenuBtn();
    }

    @Override
    public void activateRightMenuBtn() {
        appControlActivityController().activateRightMenuBtn(childVCMap);
    }

    @Override
    public void deActivateLeftMenuBtn() {
        appControlActivityController().deActivateLeftMenuBtn();
    }

    public void activateLeftMenuBtn() {
        appControlActivityController().activateLeftMenuBtn(childVCMap);
    }

    /**
     * When the menu item allows card filtering ("1") the filtered list is requested; otherwise the
     * current child will be handed a card on the next handlingPageScrolls. Called from
     * onActivityCreated before initialize.
     */
    public void ensureCardFilterRequestNew(CardDao previousCard) {
        DashboardMenuItem dmi = getDashboardMenuItem();
        if (dmi != null && "1".equalsIgnoreCase(dmi.getCardsFilterAllowed()))
            getFilteredCardListNew(dmi, previousCard);
        else {
            shouldCallOnCardLoad = true;
        }
    }

    public void setCardPickerContract(CardPickerContract picker) {

        cardPickerContract = picker;
    }

    /**
     * The request is keyed by the menu item's task id and shows a progress dialog until it
     * completes. On error the child gets onCardLoad(null) and the cards cache is reset to an empty
     * map. On success the cards are cached under the task id and the child gets the card that
     * Methods.findMatchingCard picks for previousCard; an empty list or missing payload opens the
     * no-card module instead.
     */
    public void getFilteredCardListNew(DashboardMenuItem item, final CardDao previousCard) {

        Call<ServerResponse<FilteredCardListResponse>> call = AppManager.getServiceManager().getService(MiscListService.class).getFilteredCardList(item.getTaskId());

        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<FilteredCardListResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                ModuleContainer.this.hideProgressDialog();
                if (ModuleContainer.this.getCurrentFragment() != null) {
                    ModuleContainer.this.getCurrentFragment().onCardLoad(null);
                }

                SessionCache.getInstance2().setCardsByCategory(new HashMap<String, List<CardDao>>());
            }

            @Override
            protected void onSuccess(ServerResponse<FilteredCardListResponse> response) {
                ModuleContainer.this.hideProgressDialog();
                if (response != null && response.getResponsePayload() != null) {
                    FilteredCardListResponse resp = response.getResponsePayload();
                    if (resp.getPrimaryCardsList() != null && resp.getPrimaryCardsList().size() > 0) {
                        // Every card's available purse accounts are flagged before the list is
                        // cached, so later readers of the session cache see the flag set.
                        for (CardDao card : resp.getPrimaryCardsList()) {
                            if (card.getAvailablePurseAccountList() != null) {
                                ModuleContainer.this.setFlagForAvailablePurses(card.getAvailablePurseAccountList());
                            }
                        }
                        Map<String, List<CardDao>> cards = new ConcurrentHashMap<>();
                        cards.put(item.getTaskId(), resp.getPrimaryCardsList());
                        SessionCache.getInstance2().setCardsByCategory(cards);
                        if (ModuleContainer.this.getCurrentFragment() != null) {
                            ModuleContainer.this.getCurrentFragment().onCardLoad(Methods.findMatchingCard(resp.getPrimaryCardsList(), previousCard));
                        }
                    } else {
                        ModuleContainer.this.showNoCardFoundFragment(resp.getErrorMessage());
                        SessionCache.getInstance2().setCardsByCategory(new HashMap<String, List<CardDao>>());
                    }
                } else {
                    ModuleContainer.this.showNoCardFoundFragment(null);
                    SessionCache.getInstance2().setCardsByCategory(new HashMap<String, List<CardDao>>());
                }
            }
        });
    }


    /**
     * Marks each card in the list in place; the list itself is not copied.
     */
    private void setFlagForAvailablePurses(List<CardDao> availablePurseAccountList) {

        for (CardDao card : availablePurseAccountList) {
            card.setAvailablePurse(true);
        }
    }

    /**
     * Replaces this module with a new container for the m_NoCardFound task. A server error message
     * is passed through as "errorMessage"; otherwise a fixed message id is passed as "messageId".
     */
    private void showNoCardFoundFragment(String errorMessage) {
        ModuleContainer moduleContainer = new ModuleContainer();
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId("m_NoCardFound");
        moduleContainer.setDashboardMenuItem(item);
        if (!AppUtils.isNullOrEmpty(errorMessage)) {
            moduleContainer.addData("errorMessage", errorMessage);
        } else {
            moduleContainer.addData("messageId", "10874");
        }
        removeTopFragment();
        addFragmentOnTop(moduleContainer);
    }


    @Override
    public CardPickerContract getCardPickerContract() {
        return cardPickerContract;
    }

    /**
     * Ends the trace started in onCreate for this task with an OK status and clears the collected
     * data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((getDashboardMenuItem() != null) && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getTaskId())) {
            SentryUtil.captureEvent(getDashboardMenuItem().getTaskId(), SpanStatus.OK);
            SentryUtil.clearAll();
        }
    }

    /**
     * A missing menu item restarts the app. vcList is loaded only when setVcList did not supply
     * it, and a menu item with a menu URL gets the web view task id set before it is passed to the
     * query. The widget property load then starts in the background and a trace is opened for the
     * task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getDashboardMenuItem() == null) {
            Methods.restartApp(getActivity());
            return;
        }

        if(this.vcList == null) {
            if ((getDashboardMenuItem() != null) && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuUrl())) {
                getDashboardMenuItem().setWebViewTaskId("m_WebUrl");
            }
            this.vcList = RoomDataBaseUtil.Companion.getVcDetailsForTaskIdAwait(getDashboardMenuItem());
        }

        getModuleProperties(VcPropertyMapper.getVcIds(this.vcList));

        if ((getDashboardMenuItem() != null) && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getTaskId())) {
            SentryUtil.startTransaction(getDashboardMenuItem().getTaskId(), getDashboardMenuItem().getTaskId());
        }

        // Set last so the container acts as its own base module callback, which onActivityCreated
        // passes to the menu widget.
        baseModuleCallBack = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept for initialize and the arc code, which look up views in it.
        contentView = inflater.inflate(R.layout.module_fragment_container, container, false);
        return contentView;
    }

    /**
     * The menu widget gets "Y" only inside MCPSecureActivity. The incoming card is read next, the
     * card request is started before initialize so its callback finds the current child, and the
     * action buttons are cleared with footerViewProps reset so the next setupActionButtons
     * rebuilds them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appControlActivityController().initializeMenuWidget(activity instanceof MCPSecureActivity ? "Y" : "N", this, baseModuleCallBack);

        if (getParameters().containsKey("CardDao")) {
            previousCard = (CardDao) getParameters().getSerializable("CardDao");
        } else if (getSharedObjData("CardDao") != null) {
            previousCard = (CardDao) getSharedObjData("CardDao");
        }

        ensureCardFilterRequestNew(previousCard);
        initialize();

        appControlActivityController().removeActionButtons();
        footerViewProps = null;
    }

    /**
     * Inserts vcClassName right after afterVC, taking the entry from the full navigation list. If
     * it already follows afterVC nothing changes and the callback is not called. If afterVC is not
     * found nothing is inserted, but the tabs are still refreshed and the callback still runs,
     * posted to the tab view so it fires after the tab update is processed.
     */
    @Override
    public void addViewControllerAfter(String vcClassName, String afterVC, FragmentCallback callback) {

        boolean isExist = false;

        for (int i = 0; i < orderedFragmentsWithTitles.size(); i++) {
            if (afterVC.equalsIgnoreCase(orderedFragmentsWithTitles.get(i).getVcId())) {
                if (i + 1 < orderedFragmentsWithTitles.size() && orderedFragmentsWithTitles.get(i + 1).getVcId().equalsIgnoreCase(vcClassName)) {
                    isExist = true;
                } else {
                    OrderedFragment orderedFragment = getOrderedFragment(vcClassName);
                    orderedFragmentsWithTitles.add(i + 1, orderedFragment);
                }
                break;
            }
        }
        if (!isExist) {
            getNavigationWidget().updateTabs(orderedFragmentsWithTitles);

            if (callback != null) {
                getNavigationWidget().getTabs().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * Looks the vc id up, ignoring case, in the full list built at setup, so entries removed from
     * the live list can be found again; null when absent.
     */
    private OrderedFragment getOrderedFragment(String vcClassName) {
        for (OrderedFragment fragment : orderedFragmentsWithTitlesForNavigation)
            if (fragment.getVcId().equalsIgnoreCase(vcClassName)) return fragment;

        return null;
    }

    /**
     * Returns a new empty Bundle when the fragment has no arguments, so callers can check keys
     * without a null test.
     */
    public Bundle getParameters() {
        return getArguments() != null ? getArguments() : new Bundle();
    }

    /**
     * The map is created even when the call is rejected. Null keys or values are dropped because
     * ConcurrentHashMap does not accept them.
     */
    @Override
    public void addData(String key, String value) {
        if (sharedModuleData == null) {
            sharedModuleData = new ConcurrentHashMap<>();
        }
        if ((key == null) || (value == null))
            return;
        sharedModuleData.put(key, value);
    }

    @Override
    public void removeData(String key) {
        if (!AppUtils.isNullOrEmpty(key)) {
            if (sharedModuleData != null) {
                sharedModuleData.remove(key);
            }
        }
    }

    /**
     * A LinkedHashMap is used here, so null values are accepted and entries keep insertion order.
     */
    @Override
    public void addSharedDataObj(String key, Object object) {
        if (sharedModuleObjects == null) {
            sharedModuleObjects = new LinkedHashMap<>();
        }
        sharedModuleObjects.put(key, object);
    }

    @Override
    public void addWidgetSharedData(String key, String value) {
        if (moduleWidgetSharedValues == null) {
            moduleWidgetSharedValues = new LinkedHashMap<>();
        }
        moduleWidgetSharedValues.put(key, value);
    }

    /**
     * Clears only the widget values; the string data is cleared by clearData and the objects one
     * key at a time.
     */
    @Override
    public void clearSharedData() {
        if (moduleWidgetSharedValues != null) {
            moduleWidgetSharedValues.clear();
        }
    }

    @Override
    public void removeWidgetSharedData(String key) {
        if (!AppUtils.isNullOrEmpty(key)) {
            if (moduleWidgetSharedValues != null) {
                moduleWidgetSharedValues.remove(key);
            }
        }
    }

    @Override
    public Object getSharedObjData(String key) {
        if (sharedModuleObjects != null) {
            return sharedModuleObjects.get(key);
        }
        return null;
    }

    @Override
    public void removeSharedDataObj(String key) {
        if (sharedModuleObjects != null) {
            sharedModuleObjects.remove(key);
        }
    }

    @Override
    public String getWidgetSharedData(String key) {
        if (moduleWidgetSharedValues != null) {
            return moduleWidgetSharedValues.get(key);
        }
        return null;
    }

    /**
     * Turns the grouped properties into the ordered child list. PARENT entries are merged into
     * parentVCMap and may name the nav bar type, DIALOG entries are registered in dialogsMap, and
     * other non-child types are skipped. Child-like entries with a class are created by reflection
     * and sorted by vc_order; virtual parents with no class are kept apart and placed in front of
     * their children. Both live and full lists then get the same entries.
     */
    public void getSortedFragmentWithTitles() {

        Iterator it = vcPropMapArranged.entrySet().iterator();
        ConcurrentSkipListMap<Integer, OrderedFragment> sortFragmentByPos = new ConcurrentSkipListMap<>();
        ConcurrentSkipListMap<Integer, OrderedFragment> navTabBarType = new ConcurrentSkipListMap<>();
        String navTabBar = null;
        while (it.hasNext()) {
            Map.Entry<String, Map<String, ViewControllerDao>> pair = (Map.Entry<String, Map<String, ViewControllerDao>>) it.next();
            OrderedFragment orderedFragment = new OrderedFragment();
            String vc_position = "";
            String vc_classname = "";
            String vc_type = "";
            String vc_title = "";
            String parent_vc_id = "";
            Map<String, ViewControllerDao> childVcMap = pair.getValue();

            // A vc id whose map is null is skipped.
            if (childVcMap == null)
                continue;
            ViewControllerDao viewControllerDao = childVcMap.get("vc_type_id");
            // Every grouped VC must carry vc_type_id, since it is read without a null check; the
            // four child-like types fall through to list building below.
            if (!VcStatusType.CHILD.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue())
                    && (!VcStatusType.STATUS_SCREEN_CHILD.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue()))
                    && (!VcStatusType.REMOVE_TITLE.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue()))
                    && (!VcStatusType.VIRTUAl_PARENT.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue()))) {
                if (VcStatusType.PARENT.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue())) {
                    parentVCMap.putAll(childVcMap);
                    ViewControllerDao navBarType = childVcMap.get("nav_bar_type_opts");
                    if (navBarType != null && !AppUtils.isNullOrEmpty(navBarType.getPropertyValue())) {
                        navTabBar = navBarType.getPropertyValue();
                    }
                    continue;
                } else {
                    if (VcStatusType.DIALOG.getValue().equalsIgnoreCase(viewControllerDao.getPropertyValue())
                            && childVcMap.get("vc_class_name") != null) {
                        String className = childVcMap.get("vc_class_name").getPropertyValue();
                        if (!AppUtils.isNullOrEmpty(className)) {
                            if (dialogsMap == null) {
                                dialogsMap = new ConcurrentHashMap<>();
                            }
                            dialogsMap.put(pair.getKey(), className);
                        }
                    }
                    continue;
                }
            } else {
                if ((VcStatusType.STATUS_SCREEN_CHILD.getValue()).equalsIgnoreCase(viewControllerDao.getPropertyValue())) {
                    // Each status screen child adds one to the count passed to the navigation bar.
                    countToRemoveIndicators += 1;
                }
            }

            ViewControllerDao excludeVcDao = childVcMap.get("exclude_vc");
            // exclude_vc "1" marks the entry; a missing property counts as not excluded.
            orderedFragment.setShouldExclude("1".equalsIgnoreCase(excludeVcDao != null ? excludeVcDao.getPropertyValue() : null));
            // Child-like VCs must also carry vc_order, which is read without a null check and
            // later parsed as an int.
            vc_position = childVcMap.get("vc_order").getPropertyValue();
            vc_classname = childVcMap.get("vc_class_name") != null ? childVcMap.get("vc_class_name").getPropertyValue() : null;
            vc_type = childVcMap.get("vc_type_id").getPropertyValue() != null ? childVcMap.get("vc_type_id").getPropertyValue() : "";
            orderedFragment.setVcType(vc_type);
            orderedFragment.setHideInNavigation(childVcMap.get("hide_in_navigation") != null && childVcMap.get("hide_in_navigation").getPropertyValue() != null ? childVcMap.get("hide_in_navigation").getPropertyValue() : "");
            vc_title = childVcMap.get("vc_title_msg_id") != null ? childVcMap.get("vc_title_msg_id").getPropertyValue() : "";
            parent_vc_id = childVcMap.get("parent_vc_id") != null ? childVcMap.get("parent_vc_id").getPropertyValue() : "";
            // Titles are resolved from the message id through AppUtils.getMessage before widths
            // are measured.
            orderedFragment.setTitleMsg(AppUtils.getMessage(getContext(), vc_title));
            orderedFragment.setParentVCName(parent_vc_id);
            ViewControllerDao classNameDao = childVcMap.get("vc_class_name");
            //Fall back to the vc_id of vc_title_msg_id when vc_class_name has none
            if ((classNameDao != null) && (!AppUtils.isNullOrEmpty(classNameDao.getVcId()))) {
                orderedFragment.setVcId(classNameDao.getVcId());
            } else if (!AppUtils.isNullOrEmpty(childVcMap.get("vc_title_msg_id").getVcId())) {
                orderedFragment.setVcId(childVcMap.get("vc_title_msg_id").getVcId());
            }

            // Each entry carries this container as its callback, which addFragment hands to the
            // child as baseModuleCallBack.
            orderedFragment.setBaseModuleCallBack(this);

            if (toRemoveVcIdList == null) {
                toRemoveVcIdList = new ArrayList<>();
            }
            // In the alerts module, AlertsSettings is dropped when is_to_shw_alert_settings is
            // "0"; the id may be added once per entry, which the contains check below tolerates.
            if (getTaskId() != null && getTaskId().equalsIgnoreCase("m_Alerts") && ("0".equalsIgnoreCase(Methods.getAppProperty(activity, "is_to_shw_alert_settings")))) {
                toRemoveVcIdList.add("AlertsSettings");
            }

            if (!AppUtils.isNullOrEmpty(vc_classname)) {
                // Any reflection failure below leaves this VC out of the list.
                try {
                    Class<?> cls = Class.forName(vc_classname);

                    Fragment fragment = (Fragment) cls.newInstance();
                    //Passing dashboard item to VC Fragment
                    ((BaseFragment) fragment).setDashboardMenuItem(getDashboardMenuItem());
                    orderedFragment.setFragment(fragment);
                    // Entries with an empty vc_order or a removed vc id are skipped. The skip list
                    // map keeps keys ascending, so entries come out in vc_order; a repeated order
                    // replaces the earlier entry.
                    if(!AppUtils.isNullOrEmpty(vc_position) && !toRemoveVcIdList.contains(orderedFragment.getVcId())) sortFragmentByPos.put(Integer.parseInt(vc_position), orderedFragment);
                } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException e) {
                    e.toString();
                }

            } else {
                if (vc_type.equalsIgnoreCase(VcStatusType.VIRTUAl_PARENT.getValue())) {
                    // Virtual parents are keyed by vc_order too, so they are processed in that
                    // order when inserted.
                    navTabBarType.put(Integer.parseInt(vc_position), orderedFragment);
                }
            }
        }

        List<OrderedFragment> fragments = new ArrayList<OrderedFragment>(sortFragmentByPos.values());

        if (!navTabBarType.isEmpty()) {

            List<OrderedFragment> listOfVP = new ArrayList<OrderedFragment>(navTabBarType.values());

            orderedVPFragments = new ArrayList<>();
            orderedVPFragments.addAll(listOfVP);

            // Each virtual parent is inserted just before the first entry whose parent name
            // matches its vc id. For [A(parent P), B(parent P)] with virtual parent P, the list
            // becomes [P, A, B]; a virtual parent with no child in the list is not inserted.
            for (int j = 0; j < listOfVP.size(); j++) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (listOfVP.get(j).getVcId().equalsIgnoreCase(fragments.get(i).getParentVCName())) {
                        fragments.add(i, listOfVP.get(j));
                        break;
                    }
                }
            }
        }

        // A configured nav bar type uses the measured tab cell; without one the plain text measure
        // is used.
        if (!AppUtils.isNullOrEmpty(navTabBar)) {
            setFragmentsTabWidth(fragments, getActivity(), navTabBar);
        } else {
            setFragmentsTabWidth(fragments);
        }

        // Two list objects with the same entries, so the edit and remove methods can change the
        // live list and still rebuild from the full one.
        orderedFragmentsWithTitles = new ArrayList<>();
        orderedFragmentsWithTitles.addAll(fragments);

        orderedFragmentsWithTitlesForNavigation = new ArrayList<>();
        orderedFragmentsWithTitlesForNavigation.addAll(fragments);
    }

    /**
     * Returns "" rather than null for a missing key, an empty key or before any data was stored.
     */
    @Override
    public String getData(String key) {
        String value = "";

        if (!AppUtils.isNullOrEmpty(key)) {
            if (sharedModuleData != null) {
                if (sharedModuleData.get(key) != null) {
                    value = sharedModuleData.get(key);
                }
            }
        }
        return value;

    }

    /**
     * The guard skips the jump when the activity is gone or finishing, unless this fragment is
     * still added. The navigation is first returned to horizontal mode. With a null vcId the
     * target stays position 0 and only the old position is looked up from currentChildVC; an id
     * not in this module returns at once.
     */
    @Override
    public void jumpTo(String vcId) {
        if ((activity != null) && !activity.isFinishing() && (!activity.isDestroyed() || isAdded())) {
            resetViewHeight();

            int backPressStatus = 0;
            isMenuVisibilityCalled = false;

            lastFragmentPosition = getLastFragmentPosition();
            int position = 0;
            if (vcId == null) {

                String strCurrentVC = currentChildVC;
                // The search stops before the last entry, so a currentChildVC that is last leaves
                // lastFragmentPosition at the clamped stored value.
                for (int i = 0; i < orderedFragmentsWithTitles.size() - 1; i++) {
                    if ((orderedFragmentsWithTitles.get(i).getVcId()).equals(strCurrentVC)) {
                        lastFragmentPosition = i;
                        break;
                    }
                }

            } else {

                position = getOrderFromVC(vcId);
                // A vc id that is not in this module leaves the module as it is.
                if (position == -1) {
                    return;
                }

                String strPos = "pos: " + position;
            }


            // Going back marks the entries from the old position down to, but not including, the
            // target as Unselected: from 3 to 1, entries 3 and 2. Going forward marks every entry
            // before the target Completed: from 1 to 3, entries 0, 1 and 2.
            if (lastFragmentPosition > position/*selected position*/) {

                for (int i = lastFragmentPosition; i > position; i--) {
                    if (orderedFragmentsWithTitles.get(i) != null) {
                        orderedFragmentsWithTitles.get(i).setVCState(OrderedFragment.States.Unselected);
                    }
                }
            } else {
                for (int i = 0; i < position; i++) {
                    if (orderedFragmentsWithTitles.get(i) != null) {
                        orderedFragmentsWithTitles.get(i).setVCState(OrderedFragment.States.Completed);
                    }
                }
            }

            // A target with no parent is highlighted itself; a child of a virtual parent
            // highlights every entry whose vc id equals that parent name.
            if (AppUtils.isNullOrEmpty(orderedFragmentsWithTitles.get(position).getParentVCName())) {
                orderedFragmentsWithTitles.get(position).setVCState(OrderedFragment.States.Highlighted);
            } else {
                for (int i = 0; i < orderedFragmentsWithTitles.size(); i++) {
                    if (orderedFragmentsWithTitles.get(i).getVcId().equalsIgnoreCase(orderedFragmentsWithTitles.get(position).getParentVCName())) {
                        orderedFragmentsWithTitles.get(i).setVCState(OrderedFragment.States.Highlighted);
                    }
                }
            }

            currentChildVC = orderedFragmentsWithTitles.get(position).getVcId();
            // The target's properties are merged over the parent's before the navigation bar and
            // bottom buttons are rebuilt from childVCMap.
            childVCMap = Methods.mergeVcProperties(activity, orderedFragmentsWithTitles.get(position).getVcId(), parentVCMap, vcPropMapArranged);

            if (position != -1) {

                // The outgoing fragment is told it is no longer visible, except when it is at
                // position 0.
                if (getLastFragmentPosition() != 0) {
                    getCurrentFragment().setMenuVisibility(false);
                }
                // Compares the old position with the target's. From 3 to 1 the check becomes
                // false, so vcOnInitialize keeps the earlier screen's input; from 1 to 3 it is
                // true.
                setDataPersistenceCheck(!(getLastFragmentPosition() > getOrderFromVC(orderedFragmentsWithTitles.get(position).getVcId())));
                setLastFragmentPosition(position);

                setupNavigationBar(this, activity, getDashboardMenuItem(), childVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());

                //Check Whether stack contains same fragment of not, if found then don't re-create it again
                for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                    String fragmentVcId = orderedFragmentsWithTitles.get(position).getVcId();
                    switch (fragmentVcId) {
                        case "SecureContactUs":
                            fragmentVcId = ContactUs.class.getSimpleName();
                            break;
                        case "SecureContactUsPhoneNumber":
                            fragmentVcId = ContactUsPhoneNumber.class.getSimpleName();
                            break;
                        case "SecureContactUsPostalAddress":
                            fragmentVcId = ContactUsPostalAddress.class.getSimpleName();
                            break;
                        case "InstantCashVC":
                            fragmentVcId = InstantCash.class.getSimpleName();
                            break;
                    }

                    // A match means the fragment is already in the child fragment manager, so it
                    // is reused instead of added again.
                    if (fragmentVcId.equals(getChildFragmentManager().getFragments().get(i).getClass().getSimpleName())) {
                        backPressStatus = 1;
                        setLastFragmentPosition(getOrderFromVC(orderedFragmentsWithTitles.get(position).getVcId()));
                        break;
                    }
                }

                String strBpcPos = "fragment popped: " + backPressStatus;

                // New fragments go through addFragment. A reused one is re-initialized here, and
                // when it is the first screen its menu visibility is switched on once.
                if (backPressStatus == 0 /*If not popped then add it*/) {
                    addFragment(position, vcId);
                    if (activity instanceof MCPBaseActivity) {
                        ((MCPBaseActivity) activity).logFireBaseEvent(vcId, "FragmentAdding", null);
                    }
                } else {
                    updateParentNavigation(getContext(), getCurrentFragment().getVCid());
                    vcOnInitialize();

                    if ((getLastFragmentPosition() == 0) && !isMenuVisibilityCalled) {
                        isMenuVisibilityCalled = true;
                        getCurrentFragment().setMenuVisibility(true);
                    }

                    if ((activity instanceof MCPBaseActivity)) {
                        ((MCPBaseActivity) activity).logFireBaseEvent(vcId, "FragmentReOpening", null);
                    }
                }
            }
        }
    }

    /**
     * Only a vertical navigation with a widget that last reported a swipe is reset, by replaying
     * the touch as horizontal and clearing the widget's swipe direction.
     */
    private void resetViewHeight() {

        if (getNavigationWidget().isVertical()) {
            if (slidingWidget != null) {
                onWidgetTouchPerformed(false, slidingWidget);
                slidingWidget.setSwipeDirection(false);
            }
        }
    }

    /**
     * Returns the grouped map for the vc id without merging parent properties; null for an unknown
     * id.
     */
    @Override
    public Map<String, ViewControllerDao> getUpdatedVCProps(String vcId) {
        return vcPropMapArranged.get(vcId);
    }

    /**
     * Returns 0 when the VC or its vc_order is missing; a non-numeric order throws
     * NumberFormatException.
     */
    @Override
    public int getVCOrderOfVC(String vcId) {
        Map<String, ViewControllerDao> vcProperties = vcPropMapArranged.get(vcId);
        if (vcProperties != null && vcProperties.containsKey(PropertyId.VC_ORDER.getPropertyId())) {
            ViewControllerDao vcDao = vcProperties.get(PropertyId.VC_ORDER.getPropertyId());
            if (vcDao != null) {
                return Integer.parseInt(vcDao.getPropertyValue());
            }
        }
        return 0;
    }

    /**
     * Null while the background load has not filled the map or when it is empty, as well as for an
     * unknown vc id.
     */
    @Override
    public Map<String, Map<String, String>> getVCProperties(String vcId) {
        if (vcModuleWidgetPropsMap != null && !vcModuleWidgetPropsMap.isEmpty()) {
            return vcModuleWidgetPropsMap.get(vcId);
        }
        return null;
    }

    /**
     * The parentVCMap parameter holds overrides supplied by the caller, merged together with the
     * field of the same name. With isTitleUpdate, the entry whose vc id matches the merged
     * vc_title_msg_id gets the override title and is re-measured with the 35dp rule; the
     * navigation bar is then rebuilt.
     */
    @Override
    public void updateParentNavigation(Context context, Map<String, ViewControllerDao> parentVCMap, String strCurrentVC, boolean isTitleUpdate, boolean checkVisibility) {
        currentChildVC = strCurrentVC;
        childVCMap = Methods.mergeVcPropertiesWithOverrides(activity, strCurrentVC, this.parentVCMap, parentVCMap, vcPropMapArranged);

        if (isTitleUpdate) {
            TextView txtTab = new TextView(activity);
            txtTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtTab.setTextSize(AppUtils.getTextSize(String.valueOf(ThemeConfig.getInstance().getNavBarTitleFontSize()), activity));
            txtTab.setTypeface(AppUtils.getTypeface(activity, ThemeConfig.getInstance().getNavBarTitleFont()));
            txtTab.setTextColor(Color.parseColor(ThemeConfig.getInstance().getNavBarSelectedColor()));
            txtTab.setMaxLines(1);
            Rect bounds = new Rect();
            Paint textPaint = txtTab.getPaint();
            int phoneWidth = (int) (AppUtils.getScreenWidth(activity) * 0.82);

            for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
                if (orderedFragment.getVcId().equalsIgnoreCase(childVCMap.get("vc_title_msg_id").getVcId())) {
                    orderedFragment.setTitleMsg(parentVCMap.get("vc_title_msg_id").getPropertyValue());
                    textPaint.getTextBounds(orderedFragment.getTitleMsg(), 0, orderedFragment.getTitleMsg().length(), bounds);
                    orderedFragment.setTabWidth(Math.min(bounds.width() + AppUtils.dpToPx("35", activity), phoneWidth));
                    break;
                }
            }
        }

        setupNavigationBar(this, activity, getDashboardMenuItem(), childVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());

    }

    @Override
    public void updateParentNavigation(Context context, String strCurrentVC) {
    }

    /**
     * A non-null result makes setupNavigationBar build a NavigationView and set its type instead
     * of the default NavigationWidget.
     */
    private String getNavigationType() {
        if ((parentVCMap != null) && (parentVCMap.containsKey(PropertyId.NAV_TAB_BAR_OPTS.getPropertyId())) && (!AppUtils.isNullOrEmpty(parentVCMap.get(PropertyId.NAV_TAB_BAR_OPTS.getPropertyId()).getPropertyValue()))) {
            return parentVCMap.get(PropertyId.NAV_TAB_BAR_OPTS.getPropertyId()).getPropertyValue();
        }
        return null;
    }


    /**
     * An existing property is updated in place, so holders of the same object see the new value. A
     * new property is added to the vc's map and childVCMap is re-merged for that vc id.
     */
    @Override
    public void updateChildVCProperty(String vcId, String propertyId, String propertyValue) {
        Map<String, ViewControllerDao> vcProperties = vcPropMapArranged.get(vcId);

        ViewControllerDao vcDao = null;
        if (vcProperties != null)
            vcDao = vcProperties.get(propertyId);
        if (vcDao != null) {
            vcDao.setPropertyValue(propertyValue);
        } else {
            vcDao = new ViewControllerDao();
            vcDao.setPropertyId(propertyId);
            vcDao.setPropertyValue(propertyValue);
            vcDao.setValueType("value");
            vcProperties.put(propertyId, vcDao);
            childVCMap = Methods.mergeVcProperties(activity, vcId, parentVCMap, vcPropMapArranged);
        }
    }

    /**
     * The live list is reset to the full list before inserting, so earlier edits are discarded; a
     * null entry just resets the list.
     */
    public void addVCInModule(OrderedFragment orderedFragment, final int position) {
        orderedFragmentsWithTitles.clear();
        orderedFragmentsWithTitles.addAll(orderedFragmentsWithTitlesForNavigation);
        if (orderedFragment != null) {
            orderedFragmentsWithTitles.add(position, orderedFragment);
        }

        getNavigationWidget().updateTabs(orderedFragmentsWithTitles);
    }

    /**
     * Keeps only the listed ids, in the order given, resolved against the full list; unknown ids
     * are skipped. For ["B","A"] over [A, B, C] the tabs become [B, A]. The callback is posted to
     * the tab view so it runs after the tab update is processed.
     */
    @Override
    public void editVCListForModule(List<String> vcList, FragmentCallback callback) {

        List<OrderedFragment> fragmentsWithTitles = new ArrayList<>();
        orderedFragmentsWithTitles.clear();
        orderedFragmentsWithTitles.addAll(orderedFragmentsWithTitlesForNavigation);

        for (int i = 0; i < vcList.size(); i++) {
            OrderedFragment orderedFragment = existVC(vcList.get(i));
            if (orderedFragment != null) {
                fragmentsWithTitles.add(orderedFragment);
            }
        }
        getNavigationWidget().updateTabs(fragmentsWithTitles);
        orderedFragmentsWithTitles = fragmentsWithTitles;

        if (callback != null) {
            getNavigationWidget().getTabs().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }

    }

    /**
     * Resets to the full list, then removes each listed id, ignoring case, and hides its fragment.
     * Breaking right after each removal keeps the for-each from continuing over a changed list.
     */
    @Override
    public void removeVCFromModule(final List<String> vcList) {
        orderedFragmentsWithTitles.clear();
        orderedFragmentsWithTitles.addAll(orderedFragmentsWithTitlesForNavigation);
        if (vcList != null) {

            for (int i = 0; i < vcList.size(); i++) {
                for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
                    if (orderedFragment.getVcId().equalsIgnoreCase(vcList.get(i))) {
                        if (orderedFragment.getFragment() != null)
                            ((MCPBaseFragment) orderedFragment.getFragment()).setFragmentVisibility(View.GONE);
                        orderedFragmentsWithTitles.remove(orderedFragment);
                        break;
                    }
                }
            }
        }

        // With only one entry left, the stored position goes back to 0.
        if ((orderedFragmentsWithTitles.size() == 1) && (lastFragmentPos != 0)) {
            lastFragmentPos = 0;
        }

        getNavigationWidget().updateTabs(orderedFragmentsWithTitles);

    }

    /**
     * Unlike the other overload, removes from the current live list without resetting it, so
     * earlier removals stay in effect.
     */
    @Override
    public void removeVCFromModule(final List<String> vcList, FragmentCallback callback) {

        if (vcList != null) {

            for (int i = 0; i < vcList.size(); i++) {
                for (OrderedFragment orderedFragment : orderedFragmentsWithTitles) {
                    if (orderedFragment.getVcId().equalsIgnoreCase(vcList.get(i))) {
                        if (orderedFragment.getFragment() != null)
                            ((MCPBaseFragment) orderedFragment.getFragment()).setFragmentVisibility(View.GONE);
                        orderedFragmentsWithTitles.remove(orderedFragment);
                        break;
                    }
                }
            }
        }
        getNavigationWidget().updateTabs(orderedFragmentsWithTitles);

        if (callback != null) {
            getNavigationWidget().getTabs().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void updateModuleTitleOfScreen(String title) {
        navigationWidget.setModuleTitle(title);
    }

    /**
     * Keeps the listed ids in the given order, retitles them from the enrollment steps, and puts
     * each virtual parent back in front of its first child, the same placement used in
     * getSortedFragmentWithTitles. The callback is called at once rather than posted.
     */
    @Override
    public void removeOtherVCsFromModule(List<String> vcList, List<EnrScreenBean> listSteps, FragmentCallback callback) {
        List<OrderedFragment> fragmentsWithTitles = new ArrayList<>();
        orderedFragmentsWithTitles.clear();
        orderedFragmentsWithTitles.addAll(orderedFragmentsWithTitlesForNavigation);

        for (int i = 0; i < vcList.size(); i++) {
            OrderedFragment orderedFragment = existVC(vcList.get(i));
            if (orderedFragment != null) {
                updateTitleOfScreen(listSteps, orderedFragment);
                fragmentsWithTitles.add(orderedFragment);
            }
        }
        if (orderedVPFragments != null && !orderedVPFragments.isEmpty()) {
            for (int j = 0; j < orderedVPFragments.size(); j++) {
                for (int i = 0; i < fragmentsWithTitles.size(); i++) {
                    if (orderedVPFragments.get(j).getVcId().equalsIgnoreCase(fragmentsWithTitles.get(i).getParentVCName())) {
                        fragmentsWithTitles.add(i, orderedVPFragments.get(j));
                        break;
                    }
                }
            }
        }

        getNavigationWidget().updateTabs(fragmentsWithTitles);
        orderedFragmentsWithTitles = fragmentsWithTitles;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Matches each step's VC name to the fragment's simple class name, ignoring case; if several
     * steps match, the last one's title is kept.
     */
    private void updateTitleOfScreen(List<EnrScreenBean> listSteps, OrderedFragment orderedFragment) {
        for (EnrScreenBean enrScreenBean : listSteps) {
            if (orderedFragment.getFragment() != null && enrScreenBean.getVCName().equalsIgnoreCase(orderedFragment.getFragment().getClass().getSimpleName())) {
                orderedFragment.setTitleMsg(enrScreenBean.getProcGroupDesc());
            }
        }
    }


    @Override
    public int getCurrentPage() {
        return getLastFragmentPosition();
    }

    @Override
    public void updateNavigationTabPager() {
        if (getNavigationWidget() != null) {
            getNavigationWidget().updateNavigationTitles();
        }
    }

    /**
     * The caller is notified before the parent fragment manager pops this module.
     */
    @Override
    public void popCurrentModule() {
        if (getFragmentCallback() != null) {
            getFragmentCallback().onSuccess();
        }
        getParentFragmentManager().popBackStack();
    }

    /**
     * Before moving forward, the next screen's input is cleared when its merged properties set
     * persist_vc_data to "0".
     */
    @Override
    public void goNext() {

        if ((getLastFragmentPosition() + 1) < orderedFragmentsWithTitles.size()) {

            Map<String, ViewControllerDao> properties = Methods.mergeVcProperties(activity, orderedFragmentsWithTitles.get(getLastFragmentPosition() + 1).getVcId(), parentVCMap, vcPropMapArranged);
            loadPersisProperty(properties, getLastFragmentPosition() + 1);
        }
        moveFragment(true);
    }

    private void loadPersisProperty(Map<String, ViewControllerDao> properties, int pos) {
        if ((properties != null) && (properties.get("persist_vc_data") != null) && "0".equals(properties.get("persist_vc_data").getPropertyValue())) {
            ((BaseFragment) orderedFragmentsWithTitles.get(pos).getFragment()).clearInputData();
        }
    }

    @Override
    public void goPrev() {
        if (getLastFragmentPosition() > 0) {
            moveFragment(false);
        }
    }

    /**
     * The move is based on where the current fragment's vc id sits in the live list. With 4
     * entries, next from 1 goes to 2, next from 3 steps back to 2, and previous from 0 stays at 0;
     * the chosen entry is then passed to jumpTo.
     */
    private void moveFragment(boolean isMoveNext) {
        int pos = getOrderFromVC(getCurrentFragment().getVCid());
        if (pos != -1) {
            if (isMoveNext) {
                if (pos < orderedFragmentsWithTitles.size() - 1) {
                    pos += 1;
                } else {
                    if (pos > 0) pos -= 1;
                }
            } else {
                if (pos > 0) {
                    pos -= 1;
                }
            }

            jumpTo(orderedFragmentsWithTitles.get(pos).getVcId());
        }
    }

    @Override
    public void showFooterView() {
        appControlActivityController().showFooterView();
    }

    @Override
    public void hideFooterView() {
        appControlActivityController().hideFooterView();
    }

    /**
     * With isVCConfigs the image comes only from the child and nothing changes when it has none.
     * Otherwise the parent's image is used, or the default background when the parent has none.
     */
    @Override
    public void updateBackGroundImage(boolean isVCConfigs) {
        if (isVCConfigs) {
            if (childVCMap != null && childVCMap.get("vc_background_image") != null)
                generateBackgroundImage(childVCMap.get("vc_background_image"));
        } else {
            if (parentVCMap != null && parentVCMap.get("vc_background_image") != null)
                generateBackgroundImage(parentVCMap.get("vc_background_image"));
            else generateBackgroundImage(null);
        }


    }

    /**
     * The property names a drawable resolved at runtime; an unknown name (id 0) or a null property
     * falls back to top_bar_bg. If loading runs out of memory the previous background is left in
     * place.
     */
    private void generateBackgroundImage(ViewControllerDao propImage) {
        if (propImage != null) {
            if (getContext() != null) {
                int resId = getResources().getIdentifier(propImage.getPropertyValue(), "drawable", getContext().getPackageName());
                if (resId != 0) {
                    try {
                        Drawable theDrawable = ContextCompat.getDrawable(activity, resId);
                        backgroundImg.setBackground(theDrawable);
                    } catch (OutOfMemoryError error) {
                        error.getLocalizedMessage();
                    }
                } else {
                    backgroundImg.setBackground(ContextCompat.getDrawable(activity, R.drawable.top_bar_bg));
                }
            }
        } else {
            backgroundImg.setBackground(ContextCompat.getDrawable(activity, R.drawable.top_bar_bg));
        }

    }

    /**
     * Pops the activity's back stack only when the activity is alive, has entries and its state is
     * not saved, since popping after state save is not allowed; otherwise the base fragment's
     * handling decides.
     */
    public boolean onActivityBackPressed() {
        FragmentManager manager = null;
        if (activity == null)
            activity = getActivity();
        manager = ((AppCompatActivity) activity).getSupportFragmentManager();
        if (!activity.isFinishing() && !activity.isDestroyed() && manager != null && manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStackImmediate();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The current child gets the first chance through onLeftButtonClicked, where true means it
     * handled the press. Otherwise the container moves to the previous screen, or hands the press
     * to the activity on the first screen.
     */
    @Override
    public boolean onBackPressed() {
        if (getCurrentFragPos() > -1) {
            if (!getCurrentFragment().onLeftButtonClicked()) {
                if (getCurrentFragPos() != 0) {
                    moveFragment(false);
                    return true;
                } else {
                    return onActivityBackPressed();
                }
            } else {
                return true;
            }
        } else {
            return onActivityBackPressed();
        }
    }

    /**
     * Always reports the click as handled, whatever onBackPressed returned.
     */
    public boolean onLeftButtonClicked() {
        onBackPressed();
        return true;
    }

    /**
     * The child may handle the right button itself by returning true; otherwise the container
     * moves to the next screen.
     */
    public boolean onRightButtonClicked() {
        if (!((MCPBaseFragment) orderedFragmentsWithTitles.get(getLastFragmentPosition()).getFragment()).onRightButtonClicked())
            goNext();
        return true;
    }

    public void onToggleClicked() {
        openDrawer(Gravity.LEFT);
    }

    /**
     * Both navigation bar buttons carry their action in the view tag, routed by
     * handleNavigationBarButtonEvents.
     */
    @Override
    public void onNavigationBarLeftBtnClick(View view) {
        if (view != null) {
            handleNavigationBarButtonEvents(view.getTag().toString());
        }
    }

    @Override
    public void onNavigationBarRightBtnClick(LinearLayout layout) {
        if (layout != null) {
            handleNavigationBarButtonEvents(layout.getTag().toString());
        }
    }

    /**
     * The title is set 50 ms later on the handler.
     */
    @Override
    public void updateCurrentVCTitle(String title) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationWidget.updateCurrentVCTitle(title);
            }
        }, 50);
    }

    @Override
    public void handleModuleTitle(boolean showModuleTitle) {
        if (showModuleTitle) {
            if (getNavigationWidget() != null) {
                if (getNavigationWidget().getLytModuleTitle() != null) {
                    getNavigationWidget().getLytModuleTitle().setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (getNavigationWidget() != null) {
                if (getNavigationWidget().getLytModuleTitle() != null) {
                    getNavigationWidget().getLytModuleTitle().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handlePreviousVCTitle(boolean showPreviousVCTitle) {
        getNavigationWidget().setLeftBtnVisibility(showPreviousVCTitle);
    }

    @Override
    public void handleVCLeftBtn(boolean modifyLeftButton) {
        getNavigationWidget().setLeftBtnVisibility(modifyLeftButton);
    }

    @Override
    public void handleNavigationalIndicators(boolean showIndicators) {
        getNavigationWidget().showHideNavigationIndicator(showIndicators);
    }

    /**
     * Passing true makes the widget VISIBLE and false makes it GONE.
     */
    @Override
    public void handleNavigationWidget(boolean shouldHide) {
        if (shouldHide) {
            if (getNavigationWidget() != null) {
                getNavigationWidget().setVisibility(View.VISIBLE);
            }
        } else {
            if (getNavigationWidget() != null) {
                getNavigationWidget().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideNavigationSteps(boolean shouldHide) {
        getNavigationWidget().showNavigationSteps(shouldHide);
    }

    @Override
    public void updateNavigationBackBtnText(String backButtonTitle) {
        if (getNavigationWidget() != null) {
            getNavigationWidget().setLeftText(backButtonTitle);
        }
    }

    @Override
    public ImageView getLeftButton() {
        if (getNavigationWidget() != null && getNavigationWidget().getLeftImageView() != null) {
            return getNavigationWidget().getLeftImageView();
        }
        return null;
    }

    /**
     * Returns the first index whose vc id matches, ignoring case, or -1 for an unknown id, a null
     * list or an empty list.
     */
    @Override
    public int getOrderFromVC(String vcName) {
        if ((orderedFragmentsWithTitles != null) && (!orderedFragmentsWithTitles.isEmpty())) {
            for (int i = 0; i < orderedFragmentsWithTitles.size(); i++) {
                if (orderedFragmentsWithTitles.get(i).getVcId().equalsIgnoreCase(vcName)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Groups the flat rows into vc id, then property id, then property. A row with exclude_vc "1"
     * adds its vc to the remove list and is not stored. A repeated property id replaces the
     * earlier one. Card picker pruning runs next when a contract is set, then the ordered list is
     * built; nothing happens for a null list.
     */
    public void getVCPropertiesMap(List<ViewControllerProperties> vcList) {
        if (vcList != null) {
            vcPropMapArranged = new ConcurrentHashMap<>();
            for (ViewControllerProperties vcProperties : vcList) {
                if ("exclude_vc".equals(vcProperties.getPropertyId()) && "1".equals(vcProperties.getPropertyValue())) {
                    if (toRemoveVcIdList == null)
                        toRemoveVcIdList = new ArrayList<>();
                    toRemoveVcIdList.add(vcProperties.getVcId());
                    continue;
                }
                Map<String, ViewControllerDao> viewControllerDaoMap;
                ViewControllerDao vc_props = null;
                if ((vcPropMapArranged.containsKey(vcProperties.getVcId()))) {
                    viewControllerDaoMap = vcPropMapArranged.get(vcProperties.getVcId());
                    vc_props = new ViewControllerDao(vcProperties.getSrNo(), vcProperties.getVcId(), vcProperties.getTaskId(), vcProperties.getPropertyId(), vcProperties.getPropertyValue(), vcProperties.getValueType());
                    viewControllerDaoMap.put(vc_props.getPropertyId(), vc_props);
                    // Removing and putting back the same map leaves it under the same key, so the
                    // result matches the else branch for the new property.
                    vcPropMapArranged.remove(vcProperties.getVcId());
                } else {
                    viewControllerDaoMap = new ConcurrentHashMap<>();
                    vc_props = new ViewControllerDao(vcProperties.getSrNo(), vcProperties.getVcId(), vcProperties.getTaskId(), vcProperties.getPropertyId(), vcProperties.getPropertyValue(), vcProperties.getValueType());
                    viewControllerDaoMap.put(vc_props.getPropertyId(), vc_props);
                }

                vcPropMapArranged.put(vc_props.getVcId(), viewControllerDaoMap);
                vcPropMapArranged.put(vc_props.getVcId(), viewControllerDaoMap);
            }
            if (cardPickerContract != null) {
                removeUnwantedFragments(vcPropMapArranged);
            }
            getSortedFragmentWithTitles();
        }

    }

    /**
     * To remove unwanted fragments from module container on the basis of Card dao.
     */
    private void removeUnwantedFragments(Map<String, Map<String, ViewControllerDao>> vcPropMapArranged) {
        // Each picker screen is dropped when the card has nothing for it: the supplementary,
        // shared balance and same-profile screens on empty lists, and the purse screens only when
        // both purse lists are empty.
        if (!vcPropMapArranged.isEmpty() && (cardPickerContract.getCardPickerDao().getCardDao() != null)) {
            CardDao cardDao = cardPickerContract.getCardPickerDao().getCardDao();
            if (cardDao.getSupplementeryCardsList() == null || cardDao.getSupplementeryCardsList().isEmpty()) {
                vcPropMapArranged.remove("CardPickerSS");
                vcPropMapArranged.remove("MSCardPickerSS");
            }
            if (cardDao.getSharedBalDiffProfCardsList() == null || cardDao.getSharedBalDiffProfCardsList().isEmpty()) {
                vcPropMapArranged.remove("CardPickerSB");
            }
            if (cardDao.getSharedBalSameProfCardsList() == null || cardDao.getSharedBalSameProfCardsList().isEmpty()) {
                vcPropMapArranged.remove("CardPickerBC");
            }
            if (((cardDao.getPurseAccountList() == null) || cardDao.getPurseAccountList().isEmpty()) && ((cardDao.getAvailablePurseAccountList() == null) || cardDao.getAvailablePurseAccountList().isEmpty())) {
                vcPropMapArranged.remove("CardPickerW");
                vcPropMapArranged.remove("MSCardPickerW");
            }

        }
    }

    /**
     * Runs on a single-thread executor, and shutdown still lets the queued task finish. The task
     * replaces the map with a synchronized one first, then stores each vc id's widget rows,
     * matched ignoring case, as a property map. Rows already placed are removed so later ids scan
     * fewer rows.
     */
    private void getModuleProperties(final List<String> vcIdList) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            vcModuleWidgetPropsMap = Collections.synchronizedMap(new HashMap<>());
            List<VCWidgetProperties> vcModuleProperties = RoomDataBaseUtil.Companion.getAllVCModuleProperties(vcIdList);

            for (String vcId : vcIdList) {
                List<VCWidgetProperties> widgetProperties = new ArrayList<>();
                for (VCWidgetProperties propertieswidgetPropertie : vcModuleProperties) {
                    if (vcId.equalsIgnoreCase(propertieswidgetPropertie.getVcId())) {
                        widgetProperties.add(propertieswidgetPropertie);
                    }
                }
                vcModuleWidgetPropsMap.put(vcId, VcPropertyMapper.toWidgetPropertyMap(widgetProperties));
                vcModuleProperties.removeAll(widgetProperties);
            }
        });
        executor.shutdown();

    }

    @Override
    public SecureKeyboardView getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(SecureKeyboardView keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Returns the live map, created if needed, so changes made by a caller are seen by every user
     * of the shared data.
     */
    @Override
    public Map<String, String> getData() {
        if (sharedModuleData == null) {
            sharedModuleData = new ConcurrentHashMap<>();
        }
        return sharedModuleData;
    }

    @Override
    public void clearData() {
        if (sharedModuleData != null)
            sharedModuleData.clear();
    }

    /**
     * Must be called before initialize to take effect; getVCPropertiesMap appends excluded ids to
     * this same list.
     */
    public void setToRemoveVcIdList(List<String> toRemoveVcIdList) {
        this.toRemoveVcIdList = toRemoveVcIdList;
    }

    /**
     * Must be called before onCreate, which queries the database only when this is still null.
     */
    public void setVcList(List<ViewControllerProperties> vcList) {
        this.vcList = vcList;
    }

    /**
     * Tag "1" acts as the left button, "2" opens the left drawer and "3" acts as the right button;
     * other tags are ignored.
     */
    public void handleNavigationBarButtonEvents(String btnTag) {
        switch (btnTag) {
            case "1":
                onLeftButtonClicked();
                break;
            case "2":
                onToggleClicked();
                break;
            case "3":
                onRightButtonClicked();
                break;
        }
    }

    /**
     * Re-merges the properties for the reported VC and rebuilds the navigation bar at the current
     * stored position.
     */
    @Override
    public void updateNavigation(Context context, String currentVC) {
        this.currentChildVC = currentVC;
        childVCMap = Methods.mergeVcProperties(activity, currentVC, parentVCMap, vcPropMapArranged);
        setupNavigationBar(this, activity, getDashboardMenuItem(), childVCMap, orderedFragmentsWithTitles, getLastFragmentPosition(), false, countToRemoveIndicators, getNavigationType());
    }

    /**
     * Update property in parentVCMap for navigation use
     */
    @Override
    public void updateParentVCProp(String property, String value) {
        // Only properties already in the parent map are changed; null or empty names and values
        // are ignored.
        if ((parentVCMap != null) && (!AppUtils.isNullOrEmpty(property)) && (!AppUtils.isNullOrEmpty(value))) {
            ViewControllerDao vcDao = parentVCMap.get(property);
            if (vcDao != null)
                vcDao.setPropertyValue(value);
        }
    }

    @Override
    public void addData(Map<String, String> stringStringMap) {
        // The map is created even when the incoming map is null; entries with null keys or values
        // in the incoming map are rejected by ConcurrentHashMap.
        if (sharedModuleData == null) {
            sharedModuleData = new ConcurrentHashMap<>();
        }
        if (stringStringMap == null)
            return;
        sharedModuleData.putAll(stringStringMap);
    }

    @Override
    public void showFadingEdge() {
        appControlActivityController().showFadingEdge();
    }

    @Override
    public void hideFadingEdge() {
        appControlActivityController().hideFadingEdge();
    }

    /**
     * In alert mode the arc is hidden and the background made transparent; otherwise both are
     * restored to the default.
     */
    @Override
    public void showHideBGViews(boolean isAlert) {
        backgroundArc.setVisibility(isAlert ? View.GONE : View.VISIBLE);
        backgroundImg.setBackgroundResource(isAlert ? android.R.color.transparent : R.drawable.top_bar_bg);
    }

    @Override
    public void hideKeyboard() {
        // Only the custom keyboard, shown as the bottom sheet's dialog, is dismissed; the content
        // is moved back first through onDialogDismissed.
        if (shouldShowCustomKeyboard()) {
            if ((bottomMenu != null) && (bottomMenu.getDialog() != null) && (bottomMenu.getShowsDialog())) {
                isKeyboardShown = false;
                onDialogDismissed();
                bottomMenu.getDialog().dismiss();
            }
        }
    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        // Hides the system input method only when the custom keyboard is enabled, so the two do
        // not show together.
        if (shouldShowCustomKeyboard() && contentView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    /**
     * The x and y arguments are not used; the shift comes from the stored input position. With a
     * 2000px screen and the input at 1500, 500px remain; an 800px keyboard moves the content up
     * 300px.
     */
    @Override
    public void onMethodCallback(int x, int y) {
        if (shouldShowCustomKeyboard() && isKeyboardShown) {
            int keyboardHeight = keyboard.getHeight();
            int spaceBelowInput = getActivity().getResources().getDisplayMetrics().heightPixels - inputWidgetPosition;
            // Move the content up when the keyboard would cover the focused input
            if (spaceBelowInput < keyboardHeight) {
                childContainerLayout.animate().translationY(spaceBelowInput - keyboardHeight).setDuration(100);
            }
        }
    }

    @Override
    public void hideBottomMenu() {
        appControlActivityController().hideBottomMenu();
    }

    /**
     * Stores "0" to hide or "1" to show as menu_button_shown on the current VC's properties and
     * puts the map back under that vc id, so a later handlingPageScrolls for this screen keeps the
     * choice.
     */
    @Override
    public void hideBottomMenuBtn(boolean shouldHide) {
        Map<String, ViewControllerDao> properties = Methods.getVcProperties(activity, getCurrentVcID());
        ViewControllerDao vcDao = new ViewControllerDao();
        vcDao.setValueType("value");
        vcDao.setPropertyValue(shouldHide ? "0" : "1");
        properties.put("menu_button_shown", vcDao);
        vcPropMapArranged.put(getCurrentVcID(), properties);
        if (shouldHide) {
            appControlActivityController().hideBottomMenu();
        } else {
            appControlActivityController().showBottomMenu();
        }
    }

    @Override
    public void showBottomMenu() {
        appControlActivityController().showBottomMenu();
    }

    @Override
    public void setBottomRightBtnImage(@Nullable String imageUrl) {
        appControlActivityController().setBottomRightBtnImage(imageUrl);
    }

    @Override
    public void setBottomRightBtnDynamicMsg(String msgId) {
        appControlActivityController().setBottomRightBtnDynamicMsg(msgId);
    }

    @Override
    public void setMenuBtnBadge(@NonNull String tag, @NonNull String badgeValue) {
        appControlActivityController().setMenuBtnBadge(tag, badgeValue);
    }

    @Override
    public void setMenuBtnImage(String tag, String imageURl) {
        appControlActivityController().setMenuBtnImage(tag, imageURl, childVCMap);
    }

    public void setBottomLeftBtnImage(@Nullable String imageUrl) {
        appControlActivityController().setBottomLeftBtnImage(imageUrl);
    }

    @Override
    public void resetActionButtons() {
        appControlActivityController().removeActionButtons();
        footerViewProps = null;
    }

    @Override
    public boolean isKeyboardVisible() {
        return isKeyboardShown;
    }

    @Override
    public void setDataPersistenceCheck(boolean value) {
        checkDataPersistence = value;
    }

    /**
     * Builds the button maps first if needed; setupActionButtons creates footerViewProps before it
     * calls back here, so this does not loop. The new state is recorded under the side whose tag
     * property in childVCMap equals tag. The active or inactive image is then chosen, and when
     * none is known the controller is not called.
     */
    @Override
    public void setMenuBtnState(String tag, boolean shouldSelect) {
        if (footerViewProps == null) {
            setupActionButtons();
        }

        if (footerViewProps != null) {
            Map<String, String> btnState = new ConcurrentHashMap<>();
            btnState.put("btnState", shouldSelect ? "1" : "0");
            for (Map.Entry<String, ViewControllerDao> entry : childVCMap.entrySet()) {
                ViewControllerDao dao = entry.getValue();
                if (tag.equals(dao.getPropertyValue())) {
                    switch (dao.getPropertyId()) {
                        case "lft_menu_btn_tag":
                            footerViewProps.put("lft_menu_btn_state", btnState);
                            break;
                        case "ryt_menu_btn_tag":
                            footerViewProps.put("ryt_menu_btn_state", btnState);
                            break;
                        case "cntr_menu_btn_tag":
                            footerViewProps.put("cntr_menu_btn_state", btnState);
                            break;
                    }
                }
            }
        }

        String imageURL = "";
        if (shouldSelect && footerViewProps.get(tag) != null && footerViewProps.get(tag).get("activeImage") != null) {
            imageURL = footerViewProps.get(tag).get("activeImage");
        } else if (!shouldSelect && footerViewProps.get(tag) != null && footerViewProps.get(tag).get("inActiveImage") != null) {
            imageURL = footerViewProps.get(tag).get("inActiveImage");
        } else {
            return;
        }

        appControlActivityController().setMenuBtnState(tag, imageURL, childVCMap);
    }

    /**
     * For every side whose tag property in childVCMap equals btnTag, writes "1" or "0" under that
     * side's visibility key, stamped with the current VC and task, before the controller updates
     * the button.
     */
    @Override
    public void setMenuBtnVisibility(String btnTag, Boolean isVisible) {
        for (Map.Entry<String, ViewControllerDao> entry : childVCMap.entrySet()) {
            ViewControllerDao dao = entry.getValue();
            if (btnTag.equals(dao.getPropertyValue())) {
                ViewControllerDao vcDao = new ViewControllerDao();
                vcDao.setValueType("value");
                if (isVisible) {
                    vcDao.setPropertyValue("1");
                } else {
                    vcDao.setPropertyValue("0");
                }
                vcDao.setVcId(currentChildVC);
                vcDao.setTaskId(getDashboardMenuItem().getTaskId());
                switch (dao.getPropertyId()) {
                    case "lft_menu_btn_tag":
                        vcDao.setPropertyId("lft_menu_btn_visibility");
                        childVCMap.put("lft_menu_btn_visibility", vcDao);
                        break;
                    case "ryt_menu_btn_tag":
                        vcDao.setPropertyId("ryt_menu_btn_visibility");
                        childVCMap.put("ryt_menu_btn_visibility", vcDao);
                        break;
                    case "cntr_menu_btn_tag":
                        vcDao.setPropertyId("cntr_menu_btn_visibility");
                        childVCMap.put("cntr_menu_btn_visibility", vcDao);
                        break;
                }
            }
        }

        appControlActivityController().setMenuBtnVisibility(btnTag, isVisible, childVCMap);
    }

    @Override
    public void setMenuBtnListener(String tag, View.OnClickListener listener) {
        appControlActivityController().setMenuBtnListener(listener, tag, childVCMap);
    }

    /**
     * Records the input position for onMethodCallback and shows the keyboard sheet only if it is
     * not already added and the child fragment manager's state is not saved.
     */
    @Override
    public void showKeyboard(int position, String keyboardType) {
        if (shouldShowCustomKeyboard()) {
            isKeyboardShown = true;
            inputWidgetPosition = position;
            if (!bottomMenu.isAdded() && !getChildFragmentManager().isStateSaved()) {
                bottomMenu.show(getChildFragmentManager().beginTransaction(), "dialog");
            }
        }
    }

    public void setRightSubMenuBtn1ClickListener(@Nullable View.OnClickListener listener) {
        appControlActivityController().setRightSubMenuBtn1ClickListener(listener);
    }

    public void setRightSubMenuBtn2ClickListener(@Nullable View.OnClickListener listener) {
        appControlActivityController().setRightSubMenuBtn2ClickListener(listener);
    }

    public void hideRightSubMenuBtn2(boolean shouldBeHidden) {
        appControlActivityController().hideRightSubMenuBtn2(shouldBeHidden);
    }

    /**
     * Create bottom navigation menu based on the backend configuration for child VC props and load appropriate images in bottom layout.
     */
    private void setupActionButtons() {

        // Everything is hidden first, so only buttons the current child configures reappear.
        appControlActivityController().hideSubMenus();
        appControlActivityController().hideActionButtons();

        if (footerViewProps == null) {
            footerViewProps = new ConcurrentHashMap<>();
        }

        // Left action button
        ViewControllerDao leftBtnTag = childVCMap.get("lft_menu_btn_tag");
        // The left button gets its tag; when both images are set they are stored under the tag
        // value, it is shown when its visibility is "1", and its last recorded state is restored,
        // or inactive when none is recorded. The center and right buttons below follow the same
        // steps.
        if (leftBtnTag != null) {

            appControlActivityController().setMenuBtnTag(R.id.btnLeftMenu, leftBtnTag.getPropertyValue());

            Map<String, String> leftButtonMap = new ConcurrentHashMap<>();
            ViewControllerDao leftActiveImg = childVCMap.get("lft_menu_btn_active_img");
            ViewControllerDao leftInActiveImg = childVCMap.get("lft_menu_btn_inactive_img");
            if ((leftActiveImg != null) && (leftInActiveImg != null)) {
                leftButtonMap.put("activeImage", leftActiveImg.getPropertyValue());
                leftButtonMap.put("inActiveImage", leftInActiveImg.getPropertyValue());
                footerViewProps.put(leftBtnTag.getPropertyValue(), leftButtonMap);
            }

            ViewControllerDao leftVisiVCProp = childVCMap.get("lft_menu_btn_visibility");
            if (leftVisiVCProp != null && "1".equals(leftVisiVCProp.getPropertyValue()))
                setMenuBtnVisibility(leftBtnTag.getPropertyValue(), true);

            leftBtnTag = childVCMap.get("lft_menu_btn_tag");
            Map<String, String> leftBtnState = footerViewProps.get("lft_menu_btn_state");
            if (leftBtnTag != null) {
                if (leftBtnState != null) {
                    String strLeftBtnState = leftBtnState.get("btnState");
                    if (!AppUtils.isNullOrEmpty(strLeftBtnState)) {
                        setMenuBtnState(leftBtnTag.getPropertyValue(), "1".equals(strLeftBtnState));
                    }
                } else setMenuBtnState(leftBtnTag.getPropertyValue(), false);
            }
        }

        // Center action button
        ViewControllerDao centerBtnTag = childVCMap.get("cntr_menu_btn_tag");
        if (centerBtnTag != null) {
            appControlActivityController().setMenuBtnTag(R.id.btnCenterMenu, centerBtnTag.getPropertyValue());

            Map<String, String> centerButtonMap = new ConcurrentHashMap<>();
            ViewControllerDao centerActiveImg = childVCMap.get("cntr_menu_btn_active_img");
            ViewControllerDao centerInActiveImg = childVCMap.get("cntr_menu_btn_inactive_img");
            if ((centerActiveImg != null) && (centerInActiveImg != null)) {
                centerButtonMap.put("activeImage", centerActiveImg.getPropertyValue());
                centerButtonMap.put("inActiveImage", centerInActiveImg.getPropertyValue());
                footerViewProps.put(centerBtnTag.getPropertyValue(), centerButtonMap);
            }

            ViewControllerDao centerVisiVCProp = childVCMap.get("cntr_menu_btn_visibility");
            if (centerVisiVCProp != null && "1".equals(centerVisiVCProp.getPropertyValue()))
                setMenuBtnVisibility(centerBtnTag.getPropertyValue(), true);

            centerBtnTag = childVCMap.get("cntr_menu_btn_tag");
            Map<String, String> centerBtnState = footerViewProps.get("cntr_menu_btn_state");
            if (centerBtnTag != null) {
                if (centerBtnState != null) {
                    String strLeftBtnState = centerBtnState.get("btnState");
                    if (!AppUtils.isNullOrEmpty(strLeftBtnState)) {
                        setMenuBtnState(centerBtnTag.getPropertyValue(), "1".equals(strLeftBtnState));
                    }
                } else setMenuBtnState(centerBtnTag.getPropertyValue(), false);
            }
        }

        // Right action button
        ViewControllerDao rightBtnTag = childVCMap.get("ryt_menu_btn_tag");
        if (rightBtnTag != null) {
            appControlActivityController().setMenuBtnTag(R.id.btnRightMenu, rightBtnTag.getPropertyValue());

            Map<String, String> rightButtonMap = new ConcurrentHashMap<>();
            ViewControllerDao rightActiveImg = childVCMap.get("ryt_menu_btn_active_img");
            ViewControllerDao rightInActiveImg = childVCMap.get("ryt_menu_btn_inactive_img");
            if ((rightActiveImg != null) && (rightInActiveImg != null)) {
                rightButtonMap.put("activeImage", rightActiveImg.getPropertyValue());
                rightButtonMap.put("inActiveImage", rightInActiveImg.getPropertyValue());
                footerViewProps.put(rightBtnTag.getPropertyValue(), rightButtonMap);
            }

            ViewControllerDao rightVisiVCProp = childVCMap.get("ryt_menu_btn_visibility");
            if (rightVisiVCProp != null && "1".equals(rightVisiVCProp.getPropertyValue()))
                setMenuBtnVisibility(rightBtnTag.getPropertyValue(), true);

            rightBtnTag = childVCMap.get("ryt_menu_btn_tag");
            Map<String, String> rightBtnState = footerViewProps.get("ryt_menu_btn_state");
            if (rightBtnTag != null) {
                if (rightBtnState != null) {
                    String strRightBtnState = rightBtnState.get("btnState");
                    if (!AppUtils.isNullOrEmpty(strRightBtnState)) {
                        setMenuBtnState(rightBtnTag.getPropertyValue(), "1".equals(strRightBtnState));
                    }
                } else setMenuBtnState(rightBtnTag.getPropertyValue(), false);
            }
        }

        // Left sub-menu buttons
        ViewControllerDao leftSubBtnsTag = childVCMap.get("lft_sub_menu_btn_tag");
        ViewControllerDao leftSubBtnsImages = childVCMap.get("lft_sub_menu_images");
        ViewControllerDao leftSubBtnsTitles = childVCMap.get("lft_sub_menu_titles");
        if ((leftSubBtnsTag != null) && (leftSubBtnsImages != null) && (leftSubBtnsTitles != null)) {
            // Tags, images and titles are comma lists read by the same index: tags "a,b" give
            // button btnLeftSub1 tag a and btnLeftSub2 tag b. Indexes with no matching button id
            // are skipped. Each sub button uses one image for both states and starts inactive. The
            // titles list must have an entry at each used index.
            String[] arrayLeftSubBtnsTag = leftSubBtnsTag.getPropertyValue().split(",");
            String[] arrayLeftSubBtnsImages = leftSubBtnsImages.getPropertyValue().split(",");
            String[] arrayLeftSubMenuTitles = leftSubBtnsTitles.getPropertyValue().split(",");
            int btnId = 0, seperatorId = 0;
            for (int i = 0; i < arrayLeftSubBtnsTag.length; i++) {

                 btnId = activity.getResources().getIdentifier("btnLeftSub" + (i + 1), "id", activity.getPackageName());
                 seperatorId = activity.getResources().getIdentifier("sepBtnLeftSub" + (i + 1), "id", activity.getPackageName());

                if (btnId > 0) {
                    appControlActivityController().setMenuBtnTag(btnId, arrayLeftSubBtnsTag[i]);
                    appControlActivityController().setSeparatorTag(seperatorId, arrayLeftSubBtnsTag[i]+"sepWgt");
                    Map<String, String> lstSubBtnImgMap = new ConcurrentHashMap<>();
                    lstSubBtnImgMap.put("activeImage", arrayLeftSubBtnsImages[i]);
                    lstSubBtnImgMap.put("inActiveImage", arrayLeftSubBtnsImages[i]);
                    footerViewProps.put(arrayLeftSubBtnsTag[i], lstSubBtnImgMap);
                    setMenuBtnState(arrayLeftSubBtnsTag[i], false);

                    if (!AppUtils.isNullOrEmpty(arrayLeftSubMenuTitles[i]))
                        appControlActivityController().setMenuBtnTitle(AppUtils.getMessage(activity, arrayLeftSubMenuTitles[i]), arrayLeftSubBtnsTag[i]);
                }
            }
        }


        // Right sub-menu buttons
        ViewControllerDao rightSubBtnsTag = childVCMap.get("ryt_sub_menu_btn_tag");
        ViewControllerDao rightSubBtnsImages = childVCMap.get("ryt_sub_menu_images");
        ViewControllerDao rightSubBtnsTitles = childVCMap.get("ryt_sub_menu_titles");
        // Right sub buttons follow the left rules, except that titles are optional and read only
        // when the index is within the titles list.
        if ((rightSubBtnsTag != null) && (rightSubBtnsImages != null)) {
            String[] arrayRightSubBtnsTag = rightSubBtnsTag.getPropertyValue().split(",");
            String[] arrayRightSubBtnsImages = rightSubBtnsImages.getPropertyValue().split(",");
            String[] arrayRightSubMenuTitles = new String[0];
            if (rightSubBtnsTitles != null) {
                arrayRightSubMenuTitles = rightSubBtnsTitles.getPropertyValue().split(",");
            }

            for (int i = 0; i < arrayRightSubBtnsTag.length; i++) {

                 int btnId = activity.getResources().getIdentifier("btnRightSub" + (i + 1), "id", activity.getPackageName());
                 int separtorId = activity.getResources().getIdentifier("sepBtnRightSub" + (i + 1), "id", activity.getPackageName());
                if (btnId > 0) {
                    appControlActivityController().setMenuBtnTag(btnId, arrayRightSubBtnsTag[i]);
                    appControlActivityController().setSeparatorTag(separtorId, arrayRightSubBtnsTag[i]+"sepWgt");
                    Map<String, String> rpropsubBtnImgMaps = new ConcurrentHashMap<>();
                    rpropsubBtnImgMaps.put("activeImage", arrayRightSubBtnsImages[i]);
                    rpropsubBtnImgMaps.put("inActiveImage", arrayRightSubBtnsImages[i]);
                    footerViewProps.put(arrayRightSubBtnsTag[i], rpropsubBtnImgMaps);
                    setMenuBtnState(arrayRightSubBtnsTag[i], false);

                    if (i <= arrayRightSubMenuTitles.length - 1 && !AppUtils.isNullOrEmpty(arrayRightSubMenuTitles[i]))
                        appControlActivityController().setMenuBtnTitle(AppUtils.getMessage(activity, arrayRightSubMenuTitles[i]), arrayRightSubBtnsTag[i]);
                }
            }
        }
    }

    /**
     * Reads the toolbar height before switching the navigation to vertical (VS) or horizontal (HS)
     * mode, then, 100 ms later, reads it again and slides the swiping widget's fragment content by
     * the difference. The arc is then moved at once to follow its attached view.
     */
    @Override
    public void onWidgetTouchPerformed(boolean isVertical, AbstractWidget widget) {
        int initialToolbarHeight = ((MCPBaseActivity) getActivity()).getToolbarHeight();
        if (isVertical) {
            getNavigationWidget().switchMode("VS");
        } else
            getNavigationWidget().switchMode("HS");

        slidingWidget = widget;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int newToolbarHeight = ((MCPBaseActivity) getActivity()).getToolbarHeight();
            if (isVertical) {
                slideDown(widget.getParentFragment().contentView, initialToolbarHeight, newToolbarHeight);
            } else {
                widget.setSwipeDirection(false);
                slideUp(widget.getParentFragment().contentView, initialToolbarHeight, newToolbarHeight);
            }

            ConcurrentHashMap<String, ViewControllerDao> properties = Methods.getVcProperties(activity, getCurrentVcID());
            final ViewControllerDao idProp = properties.get("bckgrnd_view_id");
            final ViewControllerDao bckArcHeightProp = properties.get("bckgrnd_arc_hight");
            if ((bckArcHeightProp != null) && !AppUtils.isNullOrEmpty(bckArcHeightProp.getPropertyValue()) && idProp != null && getContext() != null) {
                int resId = getResources().getIdentifier(idProp.getPropertyValue(), "id", getContext().getPackageName());
                final float height = Float.parseFloat(bckArcHeightProp.getPropertyValue());
                final View attachView = contentView.findViewById(resId);
                updateBackArcHeight(AppUtils.getArcPosition(attachView, height), properties);
            }
        }, 100);
    }

    /**
     * Applies only to a FrameLayout while the navigation is vertical. The view is moved by the
     * height change and then gets the same value as its bottom margin; going from 200 to 120 moves
     * it by -80 and sets the margin to -80.
     */
    public void slideDown(View view, int from, int to) {
        if (view instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            final int translationBy = to - from;
            if (getNavigationWidget().isVertical()) {
                view.animate().translationYBy(translationBy).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        params.bottomMargin = translationBy;
                        view.setLayoutParams(params);
                        view.requestLayout();
                    }
                }).start();
            }
        }
    }

    /**
     * Applies only to a FrameLayout while the navigation is horizontal. The view is moved by to
     * minus from, then its bottom margin is reset to 0; going from 120 to 200 moves it down 80.
     */
    public void slideUp(View view, int from, int to) {
        final int translationBy = from - to;
        if (view instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (!getNavigationWidget().isVertical()) {
                view.animate().translationYBy(translationBy * -1).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        params.bottomMargin = 0;
                        view.setLayoutParams(params);
                        view.requestLayout();
                    }
                }).start();
            }
        }
    }

    @Override
    public void updateBackArcHeight(View targetView, int archeight) {
        // Places the arc at an absolute y: the arc position for the target view plus the
        // navigation widget height.
        int navigaitonHeight = getNavigationWidget().getHeight();
        backgroundArc.animate().y(AppUtils.getArcPosition(targetView, archeight) + navigaitonHeight).setDuration(0);
    }

    /**
     * Moves the background arc to the position of the target view plus the navigation widget height.
     *
     * @param targetView View
     * @param archeight  arc height
     * @param innerPRops properties of the view controller
     */
    public void updateBackArcHeight(final View targetView, final int archeight, final ConcurrentHashMap<String, ViewControllerDao> innerPRops) {
        // Reaches the same target as the two-argument form but moves the arc relative to its
        // current y; the property map is not read. A missing navigation widget counts as height 0.
        int navigaitonHeight = getNavigationWidget() != null ? getNavigationWidget().getHeight() : 0;
        final float arcViewOffset = AppUtils.getArcPosition(targetView, archeight) + navigaitonHeight - backgroundArc.getY();
        backgroundArc.animate().yBy(arcViewOffset).setDuration(0);
    }

    public void updateBackArcHeight(float height, ConcurrentHashMap<String, ViewControllerDao> innerProps) {
        int navigaitonHeight = 0;
        ViewControllerDao viewControllerDao = innerProps.get("nav_bar_visibility_opts");
        //The navigation widget height is left out when the navigation bar is hidden ("0") or missing.
        navigaitonHeight = viewControllerDao != null && "0".equalsIgnoreCase(viewControllerDao.getPropertyValue()) ? 0 : getNavigationWidget() == null ? 0 : getNavigationWidget().getHeight();
        // Moves by the difference from the current y, so the arc ends at height plus nav height.
        // With height 300, a nav height of 150 and y at 400, it moves by 50 to 450.
        final float arcViewOffset = height + navigaitonHeight - backgroundArc.getY();
        backgroundArc.animate().yBy(arcViewOffset).setDuration(0);
    }

    public BaseNavigation getNavigationWidget() {
        return navigationWidget;
    }

    void setNavigationWidget(BaseNavigation navigationWidget) {
        this.navigationWidget = navigationWidget;
    }

    /**
     * Hides the action bar and returns when nav_bar_visibility_opts is "0", so the widget is
     * neither created nor updated then. Otherwise missing style keys are filled from app
     * properties. The first call creates a NavigationView when a nav bar type is given, or the
     * default widget otherwise; later calls only update the selection and properties. The widget
     * is then installed as the action bar's full-width custom view.
     */
    public void setupNavigationBar(ModuleContainer fragment, Context context, DashboardMenuItem item,
                                   Map<String, ViewControllerDao> properties, List<OrderedFragment> fragmentList,
                                   int fragPos, boolean backBtnEnabled, int countToRemoveIndicators,String navBarType) {
        if ((properties.get("nav_bar_visibility_opts") != null) && ("0".equalsIgnoreCase(properties.get("nav_bar_visibility_opts").getPropertyValue()))) {
            hideActionBar();
            return;
        } else {
            showActionBar();
        }
        properties = checkCommonPropertiesForAppLevel(properties);
        // The selection is keyed by the vc id stored on the vc_class_name property, or "" when
        // that property is missing.
        String vcClassName = properties.get("vc_class_name") != null ? properties.get("vc_class_name").getVcId() : "";
        if (getNavigationWidget() == null) {
            if(!AppUtils.isNullOrEmpty(navBarType)) {
                setNavigationWidget(new NavigationView(this, fragment, orderedFragmentsWithTitles, properties, fragPos, countToRemoveIndicators));
                getNavigationWidget().setNavWidgetType(navBarType);
            }
            else
                setNavigationWidget(new com.i2c.mcpcc.view.NavigationWidget(fragment, this, properties, fragPos, countToRemoveIndicators));
        } else {
            getNavigationWidget().setSelectedVCId(vcClassName);
            getNavigationWidget().setSelectedFragment(fragPos);
            getNavigationWidget().setProps(properties);
        }

        ((BaseActivity) activity).removeNavigationDrawerDefaultIcon();
        ActionBar ab = ((AppCompatActivity) context).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(getNavigationWidget());
            getNavigationWidget().setNavigationBarClickListener(this);
            View parent = ab.getCustomView();
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parent.setLayoutParams(lp);
            Toolbar parentToolbar = (Toolbar) parent.getParent();
            parentToolbar.setContentInsetsAbsolute(0, 0);
            parentToolbar.setContentInsetStartWithNavigation(Methods.dpToPx(32));
            // The lower bar, holding the tabs, is set up before the upper bar. The left image then
            // gets its accessibility text from a message id and is mirrored automatically in
            // right-to-left locales.
            getNavigationWidget().setupLowerNavigationBar(context, properties, fragmentList, backBtnEnabled);
            getNavigationWidget().setupUpperNavigationBar(context, properties);
            if (getNavigationWidget().getLeftImageView() != null) {
                getNavigationWidget().getLeftImageView().setContentDescription(AppUtils.getMessage(activity, "12984"));
                if (AppManager.getCacheManager().getLocaleRTL()) {
                    if (getNavigationWidget().getLeftImageView().getDrawable() != null) {
                        getNavigationWidget().getLeftImageView().getDrawable().setAutoMirrored(true);
                    }
                }
            }
        }
    }

    @Override
    public LinearLayout getLytRightBtn() {
        return null;
    }

}
