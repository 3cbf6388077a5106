/*
 * Builds the DashboardConfig objects the app's menus are drawn from, picking layouts, menu lists,
 * header and footer views from cached menus, session data and app properties. A single shared
 * instance holds the chosen MenuType. setDashboardOption or setAppVersion should run before the
 * build methods, because createConfig and buildSecureSlidingConfig check that type first. For
 * BOTTOM_SHEET they hand off to the private grid builders; for any other type, or null, they build
 * the list-style sliding menu. buildSecureBottomBarConfig does not read the type and always builds
 * the bottom-bar layout.
 */
package com.i2c.mcpcc.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.view.MenuFooterView;
import com.i2c.mcpcc.view.MenuHeaderView;
import com.i2c.mcpcc.view.MenuHeaderView2;
import com.i2c.mobile.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.manager.BaseManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard Manager Class mainly used to get the dashboard menus, etc
 */
public class DashboardManager extends BaseManager {
    /**
     * Shared instance, created lazily by getInstance and reused after that, so the menu type
     * chosen once is seen by every caller.
     */
    private static DashboardManager instance;
    /**
     * Stays null until setDashboardOption runs. The build methods treat null like any type other
     * than BOTTOM_SHEET.
     */
    private MenuType currentMenuType;
    /**
     * The four menu styles that setDashboardOption maps from the integer codes 1 to 4, in that
     * order.
     */
    public enum MenuType {
        SLIDING,
        DASHBOARD,
        DASHBOARD_SLIDING,
        BOTTOM_SHEET;
    }

    /**
     * Keeps items whose showMenuOpts is null, empty, "1" or "2", ignoring case, and drops every
     * other value. A null or empty input gives a new empty list, never null. For example, values
     * "1", "3", null and "2" leave three items.
     */
    private List<DashboardMenuItem> filterSliderMenus(List<DashboardMenuItem> slidingMenus){
        List<DashboardMenuItem> availableMenus =  new ArrayList<>();
        if(slidingMenus != null && !slidingMenus.isEmpty()){
            for(DashboardMenuItem item : slidingMenus){
                if(AppUtils.isNullOrEmpty(item.getShowMenuOpts()) || ("1").equalsIgnoreCase(item.getShowMenuOpts()))
                    availableMenus.add(item);
                else if("2".equalsIgnoreCase(item.getShowMenuOpts()))
                    availableMenus.add(item);
            }
        }
        return availableMenus;
    }

    /**
     * Creates the instance on the first call only, so all later calls return the same object and
     * the same currentMenuType.
     */
    public static DashboardManager getInstance() {
        if (instance == null)
            instance = new DashboardManager();
        return instance;
    }

    @Override
    public void init() {

    }

    /**
     * Public Sliding menu configuration
     *
     * @param context
     * @return DashboardConfig
     */
    public DashboardConfig createConfig(Context context) {
        // The bottom-sheet style uses the grid builder, which sets no header or footer and needs
        // no context.
        if(currentMenuType == MenuType.BOTTOM_SHEET)
            return buildPublicDashboardConfig();
        DashboardConfig dashboardConfig = new DashboardConfig();
        dashboardConfig.setMenuItemResId(R.layout.list_item_parent);
        dashboardConfig.setSubMenuItemResId(R.layout.list_item_child);
        // The public menu always gets a header view; the footer below is optional.
        dashboardConfig.setHeaderView(new MenuHeaderView2(context));
        MenuFooterView footerView = null;
        String shwVersion = Methods.getAppProperty2("shw_app_version");
        String shwLogo = Methods.getAppProperty2("shw_logo_Leftmenu");
        // A footer is made only when at least one of the two properties is "1". If both are "1",
        // the same footer shows the issuer text, the version text and the logo.
        if ("1".equalsIgnoreCase(shwVersion)){
            footerView = new MenuFooterView(context);
            footerView.getTvIssuerStatement().setText(AppUtils.getMessage(context,"3059"));
            footerView.getTvVersionInfo().setText( AppUtils.getMessage(context,"2474") + " 3.3.5 " + AppUtils.getMessage(context,"3319") + " ");

        }
        if ("1".equalsIgnoreCase(shwLogo)){
            // Reuses the footer from the version step so one footer view carries both parts.
            if(footerView == null)
                footerView = new MenuFooterView(context);
            footerView.getImgLogo().setVisibility(View.VISIBLE);
            footerView.getImgLogo().setImageResource(com.i2c.mcpcc.cmaFaceLift.R.drawable.visa_logo);
        }
        if(footerView != null)
            dashboardConfig.setFooterView(footerView);
        // Menu type "2" from the cache manager picks the filtered slider menus, shown expandable;
        // any other value uses the plain public menus, not expandable.
        if ("2".equals(AppManager.getCacheManager().menuType)) {
            dashboardConfig.setMenus(filterSliderMenus(CacheManager.getInstance().getPublicSliderMenus()));
            dashboardConfig.setExpandable(true);
        } else {
            dashboardConfig.setMenus(CacheManager.getInstance().getPublicMenus());
            dashboardConfig.setExpandable(false);
        }

        // Colour and icon settings are passed through as the raw string values read from the
        // database app properties.
        dashboardConfig.setExpandedMenuColor(Methods.getDatabaseAppProperty(context, "expanded_menu_color"));
        dashboardConfig.setViewResId(R.layout.dashboard_menu);
        dashboardConfig.setShouldShowMenuIcon(Methods. getDatabaseAppProperty(context, "is_to_show_menu_icon"));
        return dashboardConfig;
    }

    /**
     * Secure Sliding menu configuration
     *
     * @param context
     * @return DashboardConfig
     */
    public DashboardConfig buildSecureSlidingConfig(Context context) {
        // As in createConfig, the bottom-sheet type gets the grid layout in place of the sliding
        // one.
        if(currentMenuType == MenuType.BOTTOM_SHEET)
            return buildSecureDashboardConfig(context);
        DashboardConfig dashboardConfig = new DashboardConfig();
        dashboardConfig.setMenus(CacheManager.getInstance().getSecureMenus());
        dashboardConfig.setViewResId(R.layout.dashboard_menu);
        dashboardConfig.setMenuItemResId(R.layout.list_item_parent);
        dashboardConfig.setExpandable(true);
        dashboardConfig.setSubMenuItemResId(com.i2c.mcpcc.cmaFaceLift.R.layout.list_child_item);

        // The header shows the user's full name and, under it, either the last login date or the
        // default card's details.
        MenuHeaderView headerView = new MenuHeaderView(context);
        // May return null; the card subtitle further down is skipped in that case.
        CardDao defaultCard = Methods.findDefaultCardForMenu(null);
        MenuFooterView footerView = null;
        String lblMrchntName = "";
        CreditLoginResponse loginResponse = SessionCache.getInstance().getLoginResponse();
        // With no login response the name label keeps its default text, and lblMrchntName stays
        // empty.
        if (loginResponse != null) {
            lblMrchntName = !AppUtils.isNullOrEmpty(SessionCache.getInstance()
                    .getLoginResponse().getFullName())
                    ? SessionCache.getInstance()
                    .getLoginResponse().getFullName()
                    : "";
            headerView.getTxtUserName().setText(lblMrchntName);
        }
        String email;
        String shwLastLogIngInfo = Methods.getAppProperty2("shw_last_login_info_on_slider");
        // Property value "2" plus a login response gives the last-login line; any other value, or
        // no login response, gives the card line.
        if (!AppUtils.isNullOrEmpty(shwLastLogIngInfo) && shwLastLogIngInfo.equalsIgnoreCase("2")
                && SessionCache.getInstance().getLoginResponse() != null) {
            email = "";
            // The date is formatted only when it is non-null and its text is non-empty. Otherwise
            // the line reads the label followed by ": " and nothing after it.
            if (SessionCache.getInstance().getLoginResponse().getLastLoginDate() != null && !AppUtils.isNullOrEmpty(SessionCache.getInstance().getLoginResponse().getLastLoginDate().toString())) {
                email = Methods.formatDateLocalized(SessionCache.getInstance().getLoginResponse().getLastLoginDate().toString(), context);
            }
            headerView.getTxtEmail().setText(AppUtils.getMessage(context, "2732") + ": " + email);
        } else {
            email = "";
            // Without a default card or a program name, the subtitle is set to an empty string.
            if (defaultCard != null && defaultCard.getCardProgrameName() != null) {
                // The text is the program name, a localized label and the result of
                // Methods.getTrailingChars on the masked card number with a count of 4, inside
                // parentheses.
                email = defaultCard.getCardProgrameName()
                        + " ( "
                        + AppUtils.getMessage(context, "709")
                        + " "
                        + Methods.getTrailingChars(defaultCard.getMaskedCardNo(), 4)
                        + " ) ";
            }
            headerView.getTxtEmail().setText(email);
        }
        dashboardConfig.setHeaderView(headerView);

        String shwVersion = Methods.getAppProperty2("shw_app_version");
        String shwLogo = Methods.getAppProperty2("shw_logo_Leftmenu");
        // Same footer rules as createConfig: a footer is made only when the version or logo
        // property is "1".
        if ("1".equalsIgnoreCase(shwVersion)){
            footerView = new MenuFooterView(context);
            footerView.getTvIssuerStatement().setText(AppUtils.getMessage(context,"3059"));
            footerView.getTvVersionInfo().setText( AppUtils.getMessage(context,"2474") + " 3.3.5 " + AppUtils.getMessage(context,"3319") + " ");

        }
        if ("1".equalsIgnoreCase(shwLogo)){
            if(footerView == null)
                footerView = new MenuFooterView(context);
            footerView.getImgLogo().setVisibility(View.VISIBLE);
            footerView.getImgLogo().setImageResource(com.i2c.mcpcc.cmaFaceLift.R.drawable.visa_logo);
        }
        if(footerView != null)
            dashboardConfig.setFooterView(footerView);
        // The settings button is always hidden on the secure sliding header.
        headerView.getBtnSettings().setVisibility(View.GONE);

        // Unlike the public config, this one also passes the expanded-menu flag.
        String showMenuIcon = Methods.getDatabaseAppProperty(context, "is_to_show_menu_icon");
        dashboardConfig.setShouldShowExpandedMenu(Methods.getDatabaseAppProperty(context, "is_to_show_expanded_menu"));
        dashboardConfig.setExpandedMenuColor(Methods.getDatabaseAppProperty(context, "expanded_menu_color"));
        dashboardConfig.setShouldShowMenuIcon(showMenuIcon);
        return dashboardConfig;
    }

    /**
     * Grid variant of the public menu: parent and child items both use the grid item layout, it is
     * always expandable, and menu icons are forced on with "1".
     */
    private DashboardConfig buildPublicDashboardConfig() {
        DashboardConfig dashboardConfig = new DashboardConfig();
        dashboardConfig.setMenuItemResId(R.layout.grid_item_parent);
        dashboardConfig.setSubMenuItemResId(R.layout.grid_item_parent);
        // Picks the menu source by the same cache menu-type rule as createConfig, filtering only
        // the slider menus.
        if("2".equals(AppManager.getCacheManager().menuType))
            dashboardConfig.setMenus(filterSliderMenus(CacheManager.getInstance().getPublicSliderMenus()));
        else
            dashboardConfig.setMenus(CacheManager.getInstance().getPublicMenus());
        dashboardConfig.setExpandable(true);
        dashboardConfig.setViewResId(R.layout.dashboard_menu);
        dashboardConfig.setShouldShowMenuIcon("1");
        return dashboardConfig;
    }

    /**
     * Grid variant of the secure menu. It is always expandable and forces icons on, but still
     * reads the expanded-menu flag from the database properties.
     */
    private DashboardConfig buildSecureDashboardConfig(Context context) {
        DashboardConfig dashboardConfig = new DashboardConfig();
        dashboardConfig.setMenus(CacheManager.getInstance().getSecureMenus());
        dashboardConfig.setViewResId(R.layout.dashboard_menu);
        dashboardConfig.setMenuItemResId(R.layout.grid_item_parent);
        dashboardConfig.setExpandable(true);
        dashboardConfig.setSubMenuItemResId(R.layout.grid_item_parent);
        dashboardConfig.setShouldShowMenuIcon("1");
        dashboardConfig.setShouldShowExpandedMenu(Methods.getDatabaseAppProperty(context, "is_to_show_expanded_menu"));
        return dashboardConfig;
    }

    /**
     * Builds the bottom bar from the secure bottom-bar menus after filterSliderMenus. Items and
     * sub-items open in a popup menu layout, and up to 4 items appear directly in the bar.
     */
    public DashboardConfig buildSecureBottomBarConfig() {
        DashboardConfig dashboardConfig = new DashboardConfig();
        dashboardConfig.setMenus(filterSliderMenus(CacheManager.getInstance().getSecureBottomBarMenus()));
        dashboardConfig.setBottomBarButtonResId(com.i2c.mcpcc.cmaFaceLift.R.layout.public_toolbar_button);
        dashboardConfig.setBottomBarButtonBackgroundResId(com.i2c.mcpcc.cmaFaceLift.R.drawable.selector_public_toolbar_button);
        dashboardConfig.setBorderColor(com.i2c.mcpcc.cmaFaceLift.R.color.separator);
        dashboardConfig.setMenuIconColor(Color.BLACK);
        dashboardConfig.setMoreButtonImageColor(Color.BLACK);
        dashboardConfig.setMoreButtonResId(com.i2c.mcpcc.cmaFaceLift.R.layout.public_toolbar_more_button);
        dashboardConfig.setMoreButtonImageresId(com.i2c.mcpcc.cmaFaceLift.R.drawable.icon_dashboard_android_more);
        dashboardConfig.setViewResId(R.layout.dashboard_sub_menu);
        dashboardConfig.setMenuItemResId(com.i2c.mcpcc.cmaFaceLift.R.layout.public_popup_menu_item);
        // Sizes come from the application context's dimension resources, and the int cast drops
        // any fractional pixel.
        dashboardConfig.setMenuItemHeight((int)BaseApplication.getContext().getResources().getDimension(com.i2c.mcpcc.cmaFaceLift.R.dimen.bottom_bar_menu_item_height));
        dashboardConfig.setMenuItemWidth((int)BaseApplication.getContext().getResources().getDimension(com.i2c.mcpcc.cmaFaceLift.R.dimen.bottom_bar_menu_item_width));
        dashboardConfig.setSubMenuItemResId(com.i2c.mcpcc.cmaFaceLift.R.layout.public_popup_menu_item);
        dashboardConfig.setSubMenuViewResId(com.i2c.mcpcc.cmaFaceLift.R.layout.public_popup_menu);
        // Not expandable; overflow is shown through the more button's popup, not through inline
        // expansion.
        dashboardConfig.setExpandable(false);
        dashboardConfig.setMaxItemsToShowInBottomBar(4);
        dashboardConfig.setBottomBarHeight((int)BaseApplication.getContext().getResources().getDimension(com.i2c.mcpcc.cmaFaceLift.R.dimen.bottom_bar_height));
        dashboardConfig.setShouldShowMenuIcon("1");
        return dashboardConfig;
    }
    public MenuType getMenuType(){
        return currentMenuType;
    }

    /**
     * Maps 1 to SLIDING, 2 to DASHBOARD, 3 to DASHBOARD_SLIDING and 4 to BOTTOM_SHEET; 0, negative
     * or larger codes fall back to SLIDING. Once this has run, currentMenuType is never null.
     */
    public void setDashboardOption(int menuType){

        switch (menuType){
            case 1:
                currentMenuType = MenuType.SLIDING;
                break;
            case 2:
                currentMenuType = MenuType.DASHBOARD;
                break;
            case 3:
                currentMenuType = MenuType.DASHBOARD_SLIDING;
                break;
            case 4:
                currentMenuType = MenuType.BOTTOM_SHEET;
                break;
            default:
                currentMenuType = MenuType.SLIDING;
                break;

        }
    }

    /**
     * The dashboard version the app's framework uses, a menu type code as setDashboardOption takes.
     */
    public void setAppVersion(int appVersion) {
        // Uses the same code mapping, so an out-of-range value also falls back to SLIDING.
        setDashboardOption(appVersion);
    }
}
