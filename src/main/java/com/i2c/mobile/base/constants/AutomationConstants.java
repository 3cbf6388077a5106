package com.i2c.mobile.base.constants;

/**
 * Common constant development best practices are followed to make code more readable and easier to maintain.
 * Sharing common constants decreases chances of typing errors, makes code error resistant and helps in debugging.
 * <p>
 * <p>
 * Constant types that can be used:
 * CARD = "Card:";
 * INPUT = "Input:";
 * LABEL = "Label:";
 * PLACEHOLDER = "PlaceHolder:";
 * BUTTON = "Button:";
 * WEB_KIT = "WebKit:";
 * PROGRESS_BAR = "ProgressBar:";
 * ERROR = "Error:";
 * MESSAGE = "Message:";
 * LAYOUT = "Layout:";
 * IMAGE = "Image:";
 * R_IMAGE = "RImage:";
 * MENU = "Menu:";
 * LIST_ITEM = "ListItem:";
 * BOTTOM_LIST_ITEM = "BottomListItem:";
 * CARD_SELECTOR = "CardSelector:";
 * CARD_CHILD_SELECTOR = "CardChildSelector:";
 * SLIDER_BUTTON_WIDGET = "SliderBtnWgt:";
 * CHILD_MENU = "ChildMenu:";
 * SELECTOR = "Selector:";
 * SELECTOR_ITEM = "SelectorItem";
 * PAGER_INDICATOR = "PagerIndicator:";
 * BUTTON_IMAGE = "ButtonImage:";
 * BUTTON_MESSAGE = "ButtonMessage:";
 * TOGGLE_BUTTON = "ToggleButton:";
 * MESSAGE_FROM = "MessageFrom";
 * CLOSE_MENU = "CloseMenu";
 * HOME_MENU = "HomeMenu";
 * BACK_SUB_MENU = "BackSubMenu";
 * CLOSE_SUB_MENU = "CloseSubMenu";
 * MENU_BUTTON = "MenuButton";
 * BENEFIT_DETAIL_LIST_ITEM = "BenefitDetailListItem:";
 * CREDIT_LIST_ITEM = "CreditListItem:";
 * <p>
 * Constants related to Module Generic Header types:
 * MODULE_TAB_TEXT = "ModuleTabText:"
 * TRUE = "1"
 */
public class AutomationConstants {
    /**
     * Matches Android's resource type name for drawables.
     */
    public static final String drawableType = "drawable";
    /**
     * Most type values end with ':'. Code that strips or matches the colon must allow for the
     * entries below that have none.
     */
    public static final String CARD = "Card:";
    public static final String INPUT = "Input:";
    public static final String LABEL = "Label:";
    public static final String PLACEHOLDER = "PlaceHolder:";
    public static final String BUTTON = "Button:";
    public static final String WEB_KIT = "WebKit:";
    public static final String PROGRESS_BAR = "ProgressBar:";
    public static final String ERROR = "Error:";
    public static final String MESSAGE = "Message:";
    public static final String LAYOUT = "Layout:";
    public static final String IMAGE = "Image:";
    public static final String R_IMAGE = "RImage:";
    public static final String MENU = "Menu:";
    public static final String LIST_ITEM = "ListItem:";
    public static final String BOTTOM_LIST_ITEM = "BottomListItem:";
    public static final String CARD_SELECTOR = "CardSelector:";
    public static final String CARD_CHILD_SELECTOR = "CardChildSelector:";
    public static final String SLIDER_BUTTON_WIDGET = "SliderBtnWgt:";
    public static final String CHILD_MENU = "ChildMenu:";
    public static final String SELECTOR = "Selector:";
    /**
     * Unlike the neighbouring selector types, this value has no trailing colon.
     */
    public static final String SELECTOR_ITEM = "SelectorItem";
    public static final String PAGER_INDICATOR = "PagerIndicator:";
    public static final String BUTTON_IMAGE = "ButtonImage:";
    public static final String BUTTON_MESSAGE = "ButtonMessage:";
    public static final String TOGGLE_BUTTON = "ToggleButton:";
    /**
     * From here on, the menu and control values carry no colon.
     */
    public static final String MESSAGE_FROM = "MessageFrom";
    public static final String CLOSE_MENU = "CloseMenu";
    public static final String HOME_MENU = "HomeMenu";
    public static final String BACK_SUB_MENU = "BackSubMenu";
    public static final String CLOSE_SUB_MENU = "CloseSubMenu";
    public static final String MENU_BUTTON = "MenuButton";
    public static final String BENEFIT_DETAIL_LIST_ITEM = "BenefitDetailListItem:";
    public static final String CREDIT_LIST_ITEM = "CreditListItem:";
    /**
     * Constants related to Module Generic Header types, Module containers, header, content and footer types
     */
    public static final String MODULE_LEFT_IMAGE = "ModuleLeftImage";
    public static final String MODULE_LEFT_TEXT = "ModuleLeftText";
    public static final String MODULE_LEFT_TEXT2 = "ModuleLeftText2";
    public static final String MODULE_LEFT_BTN = "ModuleLeftBtn";
    public static final String MODULE_TITLE = "ModuleTitle";
    public static final String MODULE_RIGHT_BTN = "ModuleRightBtn";
    public static final String MODULE_RIGHT_TEXT = "ModuleRightText";
    public static final String MODULE_RIGHT_IMAGE = "ModuleRightImage";
    public static final String MODULE_TAB_TEXT = "ModuleTabText:";
    public static final String LOGOUT = "Logout";
    /**
     * This is the string "1", not a boolean, so it must be compared as text.
     */
    public static final String TRUE = "1";
}
