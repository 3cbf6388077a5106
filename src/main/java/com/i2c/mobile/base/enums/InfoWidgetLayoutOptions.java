/*
 * Adjusts an inflated info widget's layout according to the selected option. Default leaves the
 * view as inflated, while Custom hides the info icon, pins the close icon to the end and centres
 * the label. The view passed in must contain lblInfo, imgInfo, imgCross and rlInfoWidget.
 */
package com.i2c.mobile.base.enums;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.util.AppUtils;

public enum InfoWidgetLayoutOptions {
    Default() {
        @Override
        public void drawView(View view, Context context) {
            // Do Nothing
        }
    },
    Custom() {
        @Override
        public void drawView(View view, Context context) {
            TextView label = view.findViewById(R.id.lblInfo);
            ImageView infoIcon = view.findViewById(R.id.imgInfo);
            ImageView crossIcon = view.findViewById(R.id.imgCross);
            RelativeLayout relativeLayout = view.findViewById(R.id.rlInfoWidget);


            infoIcon.setVisibility(View.GONE);
            // Fresh layout params replace any rules set in XML, so the cross icon ends up only
            // end-aligned and vertically centred, with a right margin from AppUtils.percentWidth.
            RelativeLayout.LayoutParams cross_param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cross_param.setMargins(0, 0, AppUtils.percentWidth("13", context), 0);
            cross_param.addRule(RelativeLayout.ALIGN_PARENT_END);
            cross_param.addRule(RelativeLayout.CENTER_VERTICAL);
            crossIcon.setLayoutParams(cross_param);


            RelativeLayout.LayoutParams label_param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            label_param.setMargins(0, AppUtils.percentWidth("8", context), AppUtils.percentWidth("10", context), AppUtils.percentWidth("8", context));
            label_param.removeRule(RelativeLayout.START_OF);
            label_param.removeRule(RelativeLayout.END_OF);
            label_param.addRule(RelativeLayout.CENTER_IN_PARENT);

            label.setLayoutParams(label_param);

            // Reuses the container's existing params, so rlInfoWidget must sit inside a
            // RelativeLayout or the cast throws ClassCastException. Only its margins are zeroed.
            RelativeLayout.LayoutParams layout_param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layout_param.setMargins(0, 0, 0, 0);
            relativeLayout.setLayoutParams(layout_param);

        }
    };


    /**
     * Base no-op that both constants override.
     */
    public void drawView(View view, Context context) {

    }

}
