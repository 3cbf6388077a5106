package com.i2c.mobile.base.model;

import androidx.fragment.app.Fragment;

import com.i2c.mobile.base.listener.BaseModuleContainerCallback;

/**
 * One screen (view controller) of a module, as its tab or wizard step shows it: the vc id and
 * type, the fragment, its title, the width of its tab and its state in a wizard.
 */
public class OrderedFragment {

    /**
     * State of a step in a wizard or of a tab.
     */
    public enum States {
        Unselected,
        Highlighted,
        Completed
    }

    private String vcId;
    private String vcType;
    private String parentVCName;
    private Fragment fragment;
    private String titleMsg;
    private boolean selected;
    private boolean image;
    private float tabWidth;
    private String hideInNavigation;
    private boolean shouldExclude;
    private BaseModuleContainerCallback baseModuleCallBack;
    /**
     * Public so that Kotlin reads it as vCState; getVCState, which Kotlin reads as vcState, and
     * setVCState go through it too.
     */
    public States vCState = States.Unselected;

    public String getVcId() {
        return vcId;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public String getVcType() {
        return vcType;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }

    public String getParentVCName() {
        return parentVCName;
    }

    public void setParentVCName(String parentVCName) {
        this.parentVCName = parentVCName;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A placeholder item that shows an image instead of a title.
     */
    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
    }

    /**
     * The vc's hide_in_navigation property.
     */
    public String getHideInNavigation() {
        return hideInNavigation;
    }

    public void setHideInNavigation(String hideInNavigation) {
        this.hideInNavigation = hideInNavigation;
    }

    /**
     * Set from the vc's exclude_vc property.
     */
    public boolean isShouldExclude() {
        return shouldExclude;
    }

    public void setShouldExclude(boolean shouldExclude) {
        this.shouldExclude = shouldExclude;
    }

    public BaseModuleContainerCallback getBaseModuleCallBack() {
        return baseModuleCallBack;
    }

    public void setBaseModuleCallBack(BaseModuleContainerCallback baseModuleCallBack) {
        this.baseModuleCallBack = baseModuleCallBack;
    }

    public States getVCState() {
        return vCState;
    }

    public void setVCState(States vCState) {
        this.vCState = vCState;
    }
}
