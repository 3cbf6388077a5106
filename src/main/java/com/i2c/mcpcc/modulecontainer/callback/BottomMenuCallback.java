/*
 * Carries no behaviour of its own. Screens reach the right and left action-bar buttons, the
 * footer, the fading edge, the bottom menu and single menu buttons through it.
 * ModuleContainerCallback extends it, so the container's callback offers all of these calls
 * alongside the module's own.
 */
package com.i2c.mcpcc.modulecontainer.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The action bar and bottom menu buttons of the module a screen runs in, as the screen's
 * controller() offers them.
 */
public interface BottomMenuCallback {

    View getRightMenuBtn();

    void hideSubMenus();

    void hideRightMenuBtn();

    void showRightMenuBtn();

    /**
     * Per its annotation this accepts null, so a caller may clear the button's listener by passing
     * none.
     */
    void setRightMenuBtnClickListener(@Nullable View.OnClickListener listener);

    void setRightMenuButtonState(boolean isEnabled);

    void activateRightMenuBtn();

    void deActivateRightMenuBtn();

    void hideLeftMenuBtn();

    void showLeftMenuBtn();

    void setLeftMenuBtnClickListener(@Nullable View.OnClickListener listener);

    void setLeftMenuButtonState(boolean isEnabled);

    void enableLeftMenuBtn();

    void deActivateLeftMenuBtn();

    void showFooterView();

    void hideFooterView();

    void showFadingEdge();

    void hideFadingEdge();

    void showBottomMenu();

    void hideBottomMenu();

    void hideBottomMenuBtn(boolean shouldHide);

    void setBottomRightBtnImage(@Nullable String imageUrl);

    void setBottomRightBtnDynamicMsg(String msgId);

    /**
     * Menu buttons are addressed by a tag string. This is the only tag method that marks both the
     * tag and the badge text as non-null.
     */
    void setMenuBtnBadge(@NonNull String tag, @NonNull String badgeValue);

    void setMenuBtnImage(String tag, String imageURl);

    void setMenuBtnState(String tag, boolean shouldSelect);

    void setMenuBtnListener(String tag, View.OnClickListener listener);

    void resetActionButtons();
}
