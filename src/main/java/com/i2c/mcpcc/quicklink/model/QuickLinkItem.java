/*
 * A dashboard menu entry extended with a quick-link id, a flag for selection as a quick link, and
 * a flag that marks list section headers. An instance is built empty, from its three own fields,
 * or from an existing menu item whose inherited properties are copied over one setter at a time.
 * Equality and hashing look only at the three own fields. Two items with different menu data but
 * matching id and flags are therefore equal.
 */
package com.i2c.mcpcc.quicklink.model;

import com.i2c.mobile.base.menu.DashboardMenuItem;

import java.util.Objects;

public final class QuickLinkItem extends DashboardMenuItem {

    private String quickLinkId;
    private boolean selectedAsQuickLink;
    private boolean sectionHeader;

    public QuickLinkItem(
            String quickLinkId,
            boolean selectedAsQuickLink,
            boolean sectionHeader
    ) {
        this.quickLinkId = quickLinkId;
        this.selectedAsQuickLink = selectedAsQuickLink;
        this.sectionHeader = sectionHeader;
    }

    public QuickLinkItem(
            DashboardMenuItem menuItem
    ) {
        // Delegates to the no-arg constructor, so the own fields start as null and false before
        // the inherited properties are copied. quickLinkId stays null.
        this();
        copyFromMenuItem(menuItem);
    }

    public QuickLinkItem() {
        this(null, false, false);
    }

    public final boolean isSectionHeader() {
        return sectionHeader;
    }

    public final void setSectionHeader(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public final boolean isSelectedAsQuickLink() {
        return selectedAsQuickLink;
    }

    /**
     * Returns the same value as isSelectedAsQuickLink, offered under the get prefix as well.
     */
    public final boolean getSelectedAsQuickLink() {
        return selectedAsQuickLink;
    }

    public final void setSelectedAsQuickLink(boolean selectedAsQuickLink) {
        this.selectedAsQuickLink = selectedAsQuickLink;
    }

    /**
     * A null menuItem throws NullPointerException on the first getter. The quick-link id and both
     * flags are never touched here.
     */
    public final void copyFromMenuItem(DashboardMenuItem menuItem) {
        setBrandId(menuItem.getBrandId());
        setIsRoot(menuItem.getIsRoot());
        setMenuDesc(menuItem.getMenuDesc());
        setMenuId(menuItem.getMenuId());
        setMenuName(menuItem.getMenuName());
        setMenuOrder(menuItem.getMenuOrder());
        setMenuType(menuItem.getMenuType());
        setMenuUrl(menuItem.getMenuUrl());
        setParentMenuId(menuItem.getParentMenuId());
        setSeparatorNeeded(menuItem.getSeparatorNeeded());
        setTaskId(menuItem.getTaskId());
        setWebViewTaskId(menuItem.getWebViewTaskId());
        setToolTip(menuItem.getToolTip());
        setUrlTarget(menuItem.getUrlTarget());
        setActivityForTaskId(menuItem.getActivityForTaskId());
        setSubMenus(menuItem.getSubMenus());
        setUrlParamVelue(menuItem.getUrlParamVelue());
        setParent(menuItem.getParent());
        setIconResId(menuItem.getIconResId());
        setShowMenuOpts(menuItem.getShowMenuOpts());
        setMinVersionNo(menuItem.getMinVersionNo());
        setIconDrawableName(menuItem.getIconDrawableName());
        setChildMenu(menuItem.getChildMenu());
        setCardsFilterAllowed(menuItem.getCardsFilterAllowed());
        setShowAsActionFlag(menuItem.getShowAsActionFlag());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof QuickLinkItem)) {
            return false;
        }

        // Objects.equals treats two null ids as equal, so two items built with the no-arg
        // constructor compare equal.
        if (!Objects.equals(this.quickLinkId, ((QuickLinkItem) other).quickLinkId)) {
            return false;
        }

        if (this.selectedAsQuickLink != ((QuickLinkItem) other).selectedAsQuickLink) {
            return false;
        }

        return this.sectionHeader == ((QuickLinkItem) other).sectionHeader;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals uses, with the usual multiplier 31, so equal
        // items hash alike. For example, a null id, selected and not a header gives (0*31+1)*31+0
        // = 31.
        int result = this.quickLinkId == null ? 0 : this.quickLinkId.hashCode();
        result = result * 31 + (this.selectedAsQuickLink ? 1 : 0);
        result = result * 31 + (this.sectionHeader ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The text prints only the three own fields, not the inherited menu data.
        return "QuickLinkDao(quickLinkId=" + this.quickLinkId + ", isSelectedAsQuickLink=" + this.selectedAsQuickLink + ", isSectionHeader=" + this.sectionHeader + ')';
    }
}
