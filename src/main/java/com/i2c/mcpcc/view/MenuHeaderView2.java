/*
 * Inflates the menu header layout into this frame and, when the "action_bar_bg_color" app property
 * is non-empty, paints the header row with that colour.
 */
package com.i2c.mcpcc.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.AppUtils;

public class MenuHeaderView2 extends FrameLayout {
    public MenuHeaderView2(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.public_menu_header_view, this);
        LinearLayout llHeader = findViewById(R.id.llMenuHeader);
        String actionBarColorCode = Methods.getAppProperty2("action_bar_bg_color");
        // The colour is applied only when both the header row exists and the property is
        // non-empty. The property must be a string that Color.parseColor accepts, such as
        // "#RRGGBB".
        if (llHeader != null && !AppUtils.isNullOrEmpty(actionBarColorCode)) {
            llHeader.setBackgroundColor(Color.parseColor(actionBarColorCode));
        }
    }
}
