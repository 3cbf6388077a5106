package com.i2c.mobile.base.widget.menu

/**
 * The bottom menu styles of the app property menu_display_style. menuView is the view controller
 * whose widget properties configure the footer layout of that style.
 */
enum class MenuDisplayStyle(val propertyValue: String, val menuView: String?) {
    DEFAULT_BAR_MENU("default_bar_menu", "DefaultBarMenu"),
    FLOATING_BUTTON_MENU("floating_button_menu", "FloatingButtonMenu")
}
