/*
 * Rearranges an already inflated selector layout (input field, label, toggle, divider and
 * right-end container) into one of three styles, driven by a string map of layout data. Callers
 * pick a constant and call drawView with the content view, the map and a Context. Default leaves
 * the view as inflated. Custom centres the input with the toggle beside it and sizes the divider
 * through setDividerWidth. Horizontal puts the label and input side by side and rebuilds the
 * selector container. Every id a constant looks up must exist in the view, since the results are
 * used without null checks.
 */
package com.i2c.mobile.base.enums;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LayoutKeys;
import com.i2c.mobile.base.widget.MultiStatesWidget;

import java.util.Map;

public enum SelectorLayoutOptions {
    /**
     * The override has an empty body, so choosing Default keeps the inflated layout unchanged.
     */
    Default {
        @Override
        public void drawView(View inflatedView,
                             Map<String, String> layoutData, Context context) {

        }
    },
    Custom {
        // Centres the input inside the selector, places the toggle vertically centred to its
        // right, and hides the animation container and the label.
        @Override
        public void drawView(View contentView,
                             Map<String, String> layoutData, Context context) {
            EditText edInputField = contentView
                    .findViewById(R.id.edInputField);
            ProgressBar dividerView = contentView.findViewById(R.id.dividerView);
            MultiStatesWidget toggleImageView = contentView
                    .findViewById(R.id.toggleBtn);
            LinearLayout llAnimate = contentView
                    .findViewById(R.id.llAnimate);
            RelativeLayout selectorView = contentView
                    .findViewById(R.id.selectorView);
            RelativeLayout rlRightEnd = contentView
                    .findViewById(R.id.rlRightEnd);
            RelativeLayout.LayoutParams rlRightEndLp = (RelativeLayout.LayoutParams) rlRightEnd
                    .getLayoutParams();
            // Anchors the right-end container after the input field instead of the parent's end
            // edge, so it follows the field's width.
            rlRightEndLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            rlRightEndLp.addRule(RelativeLayout.END_OF, Integer.valueOf(edInputField.getId()));
            // PADDING_RIGHT must be present and hold a plain integer; a missing key gives null and
            // parseInt then throws NumberFormatException.
            int paddingRight = Integer.parseInt(layoutData
                    .get(LayoutKeys.PADDING_RIGHT));

            /* EditText Layout */
            RelativeLayout.LayoutParams tvLayoutLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams toggleLayoutLp = (RelativeLayout.LayoutParams) toggleImageView
                    .getLayoutParams();

            RelativeLayout.LayoutParams toggleCenterLayoutLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            toggleCenterLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            toggleCenterLayoutLp.setMargins(0, 0, 0, 0);

            edInputField.setPadding(0, 0, paddingRight, 10);
            toggleImageView.setPadding(0, 0, 50, 10);

            tvLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            edInputField.setLayoutParams(tvLayoutLp);
            setDividerWidth(selectorView, dividerView, layoutData.get("layout_opts"));
            // The toggle keeps its existing params and only gains rules, so rules already set on
            // it in the layout still apply.
            toggleLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
            toggleLayoutLp.addRule(RelativeLayout.RIGHT_OF,
                    Integer.valueOf(edInputField.getId()));
            toggleImageView.setLayoutParams(toggleLayoutLp);
            llAnimate.setVisibility(View.GONE);

            // The layout's own hint is replaced only when the map holds HINT_MSG.
            if (layoutData.containsKey(PropertyId.HINT_MSG.getPropertyId())) {
                edInputField.setHint(layoutData.get(PropertyId.HINT_MSG.getPropertyId()));
            }
            TextView tvLabel = contentView.findViewById(R.id.tvLabel);
            tvLabel.setVisibility(View.GONE);
            // Only the value "0" (any case) hides the divider; a missing key yields null, the
            // comparison is false, and the divider stays visible.
            if ("0".equalsIgnoreCase(layoutData.get("divider_enabled"))) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }, Horizontal {
        // Shows the label with an optional left drawable, right-aligns the input inside the
        // selector, and moves the toggle to the selector's end when SHOW_TOGGLE is "1".
        @Override
        public void drawView(View contentView,
                             Map<String, String> layoutData, Context context) {
            LinearLayout mainLayout = contentView
                    .findViewById(R.id.llMain);
            EditText inputField = contentView
                    .findViewById(R.id.edInputField);
            TextView tvLabel = contentView.findViewById(R.id.tvLabel);
            LinearLayout llAnimate = contentView
                    .findViewById(R.id.llAnimate);
            ProgressBar dividerView = contentView.findViewById(R.id.dividerView);
            MultiStatesWidget toggleImageView = contentView
                    .findViewById(R.id.toggleBtn);
            TextView tvCharacterInfo = contentView
                    .findViewById(R.id.tvCharacterInfo);
            TextView tvErrorMessage = contentView.findViewById(R.id.tvErrorMessage);
            RelativeLayout selectorView = contentView
                    .findViewById(R.id.selectorView);
            RelativeLayout rlRightEnd = contentView
                    .findViewById(R.id.rlRightEnd);
            RelativeLayout.LayoutParams rlRightEndLp = (RelativeLayout.LayoutParams) rlRightEnd
                    .getLayoutParams();
            rlRightEndLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            rlRightEndLp.addRule(RelativeLayout.END_OF, Integer.valueOf(inputField.getId()));
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The new params are RelativeLayout params, so llMain is expected to sit inside a
            // RelativeLayout.
            mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            /* EditText Layout */
            RelativeLayout.LayoutParams edLayoutLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            /* TextView Layout */
            LinearLayout.LayoutParams tvLayoutLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The toggle counts as present only for the exact value "1"; null, empty or any other
            // value turns it off.
            boolean hasToggle = !AppUtils.isNullOrEmpty(layoutData.get(PropertyId.SHOW_TOGGLE.getPropertyId()))
                    && "1".equalsIgnoreCase(layoutData.get(PropertyId.SHOW_TOGGLE.getPropertyId()));

            edLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);

            // A 10 dp end margin leaves a gap before the toggle; without a toggle the field runs
            // to the edge.
            int marginEnd = hasToggle ? AppUtils.dpToPx(10) : 0;

            edLayoutLp.setMargins(AppUtils.percentWidth("8", context),
                    0, marginEnd, 0);
            inputField.setPadding(0,
                    0, 0, 0);
            edLayoutLp.addRule(RelativeLayout.START_OF, Integer.valueOf(toggleImageView.getId()));
            inputField.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            inputField.setLayoutParams(edLayoutLp);

            // removeAllViews drops every other child of the selector. The input field must already
            // be a child of selectorView (or have no parent); otherwise addView throws
            // IllegalStateException because the view still has a parent.
            selectorView.removeAllViews();
            selectorView.addView(inputField);

            if (hasToggle) {
                RelativeLayout.LayoutParams toggleLayoutLp =
                        (RelativeLayout.LayoutParams) toggleImageView.getLayoutParams();
                // Dropping END_OF and pinning the toggle to the parent's end makes its position
                // independent of siblings that were just removed.
                toggleLayoutLp.removeRule(RelativeLayout.END_OF);
                toggleLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                toggleImageView.setLayoutParams(toggleLayoutLp);

                // A view can have only one parent, so the toggle is detached before being added to
                // the selector.
                if (toggleImageView.getParent() != null)
                    ((ViewGroup) toggleImageView.getParent()).removeView(toggleImageView);
                selectorView.addView(toggleImageView);
            }

            String leftImage = layoutData.get(PropertyId.LEFT_IMAGE.getPropertyId());
            if (!AppUtils.isNullOrEmpty(leftImage)) {
                // Looks up a drawable by resource name in the app package; getIdentifier returns 0
                // for an unknown name, so both the icon and its padding are then skipped.
                int imgId = context.getResources().getIdentifier(leftImage, "drawable", context.getPackageName());
                if (imgId != 0)
                    tvLabel.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
                if (imgId != 0)
                    tvLabel.setCompoundDrawablePadding(AppUtils.percentWidth("8", context));
            }
            tvLayoutLp.gravity = Gravity.CENTER;
            tvLayoutLp.setMargins(AppUtils.percentWidth("17", context),
                    0, 0, 0);
            tvLabel.setLayoutParams(tvLayoutLp);
            tvLabel.setVisibility(View.VISIBLE);
            llAnimate.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            toggleImageView.setPadding(0, 0, 0, 0);
            toggleImageView.setVisibility(View.GONE);
            tvCharacterInfo.setVisibility(View.GONE);
            tvErrorMessage.setVisibility(View.GONE);
        }
    };

    /**
     * With layout_opts "CUSTOM" (any case), measures the selector with an unspecified size to get
     * its natural width and makes the divider 50 px narrower, 1 px tall, with a 5 px start margin.
     * For example, a measured width of 400 gives a 350 px divider. Any other value, including
     * null, gives a full-width 1 px divider. Both branches create LinearLayout params, so the
     * divider's parent must be a LinearLayout.
     */
    public void setDividerWidth(RelativeLayout selectorView, ProgressBar dividerView, String layoutOpts) {
        /* Divider View */
        if (!AppUtils.isNullOrEmpty(layoutOpts) && "CUSTOM".equalsIgnoreCase(layoutOpts)) {
            selectorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = selectorView.getMeasuredWidth();
            String widthStr = width + " ";
            LinearLayout.LayoutParams dividerLayoutLp = new LinearLayout.LayoutParams(
                    width - 50, 1);

            widthStr = width + " " + dividerLayoutLp.width;
            dividerLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
            dividerLayoutLp.setMargins(5, 0, 0, 0);
            dividerView.setLayoutParams(dividerLayoutLp);
        } else {
            LinearLayout.LayoutParams dividerLayoutLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dividerLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
            dividerView.setLayoutParams(dividerLayoutLp);
        }
    }

    /**
     * The base implementation does nothing; each constant overrides it.
     */
    public void drawView(View contentView,
                         Map<String, String> layoutData,
                         Context context) {
    }
}
