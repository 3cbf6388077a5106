/*
 * Renders a configurable info banner: getView inflates the layout and finds its title, subtitle,
 * message, icon and close views, then applyProperties reads the widget's property map to set text,
 * fonts, colors, background shape and images. The message can come from screen shared data or the
 * widget cache through the SOURCE property, and is written back into the property map under
 * LBL_MSG_ID. The initial message and each public text setter register a one-shot pre-draw check
 * that recenters the close icon when the message fits on one line. Tapping the close icon hides
 * the enclosing BaseWidgetView and notifies an optional ImgCallback.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.InfoWidgetLayoutOptions;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.ResourceUtils;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class InfoWgt extends AbstractWidget {
    /**
     * Four comma-separated values passed together with the close icon to adjustTouchTarget.
     */
    private static final String TOUCH_MARGINS = "30,30,30,30";

    private TextView subTitle;
    private TextView lblInfo;
    private TextView lblTitle;
    private ImageView imgInfo;
    private ImageView imgCross;
    /**
     * Optional listener told after the close icon hides the parent; when null, no one is notified.
     */
    private ImgCallback imgCallback;
    private RelativeLayout layoutInfoWidget;
    /**
     * Raw styling strings captured in applyProperties and used by setLayoutBorder; radius is
     * stored already scaled by widthAdjustment.
     */
    private String borderWidth;
    private String borderColor;
    private String bgColor;
    private String radius;
    public InfoWgt(Context context, Map<String, String> properties, BaseFragment baseFragment) {
        super(context, properties, baseFragment);
    }

    /**
     * Initializes Info widget view object.
     *
     * @param infoWidget inflated view layout of class InfoWgt.
     */
    private void initializeView(View infoWidget) {
        // The view fields stay null until this runs, and applyProperties and the text setters
        // dereference them, so getView must have run first.
        layoutInfoWidget = infoWidget.findViewById(R.id.layoutInfoWidget);
        lblTitle = infoWidget.findViewById(R.id.lblTitle);
        subTitle = infoWidget.findViewById(R.id.subTitle);
        lblInfo = infoWidget.findViewById(R.id.lblInfo);
        imgInfo = infoWidget.findViewById(R.id.imgInfo);
        imgCross = infoWidget.findViewById(R.id.imgCross);
    }

    private void openInfoDialog() {
        // Builds the dialog from the IMG_DIALOG_VC property, and its dismiss callback forwards to
        // the host activity; both casts need parentFragment.activity to be a BaseActivity, or a
        // ClassCastException is thrown.
        GenericInfoDialog infoDialogObj = new GenericInfoDialog(context,
                getPropertyValue(PropertyId.IMG_DIALOG_VC.getPropertyId()), () -> ((BaseActivity) parentFragment.activity).onDialogDismissed());
        ((BaseActivity) parentFragment.activity).showBlurredDialog(infoDialogObj);

    }

    private void setImgCrossPos() {
        ViewTreeObserver vto = this.lblInfo.getViewTreeObserver();
        // Line count is only known after layout, so the check waits for the next pre-draw pass.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int lineCount = lblInfo.getLineCount();
                // A single-line message gets the close icon vertically centered with a zero top
                // margin; with more lines the existing params are left as they are.
                if (lineCount == 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCross.getLayoutParams();
                    params.topMargin = AppUtils.dpToPx(0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    imgCross.setLayoutParams(params);
                }
                // Removing the listener makes the check run once per registration; returning true
                // lets this frame draw.
                lblInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void setLayoutBorder() {
        GradientDrawable shape = new GradientDrawable();
        // A stroke needs both a width and a color, and either one alone is ignored.
        // Color.parseColor throws IllegalArgumentException on an unrecognized color string.
        if (!AppUtils.isNullOrEmpty(borderWidth) && !AppUtils.isNullOrEmpty(borderColor)) {
            int borderWidth = widthAdjustment(this.borderWidth);
            shape.setStroke(borderWidth, Color.parseColor(borderColor));
        }
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            shape.setColor(Color.parseColor(bgColor));
        }
        if (!AppUtils.isNullOrEmpty(radius)) {
            // radius already holds the widthAdjustment result as a string, so parsing it back
            // gives the scaled value.
            shape.setCornerRadius(Float.parseFloat(radius));
        }
        // Replaces the layout's background even when none of the style properties is set, leaving
        // an empty shape.
        layoutInfoWidget.setBackground(shape);
    }


    @Override
    protected void applyProperties() {
        super.applyProperties();
        // Reading message from screen specific shared data, if message not found
        // it will be loaded from cached widget data
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {

            // Non-empty shared data wins, and the cache is checked only when it is missing. Either
            // result overwrites LBL_MSG_ID in the property map, which the message step below
            // reads. If neither has a value, the configured LBL_MSG_ID is kept.
            if (parentFragment != null
                    && parentFragment.baseModuleCallBack != null &&
                    !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())))) {
                getWidgetProperties().put(PropertyId.LBL_MSG_ID.getPropertyId(),
                        parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())));
            } else if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                getWidgetProperties().put(PropertyId.LBL_MSG_ID.getPropertyId(),
                        CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId())) ? CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())) : "");
            }
        }

        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            borderWidth = getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            borderColor = getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            bgColor = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
            radius = String.valueOf(widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())));
        }
        // Runs after all four style fields are read, so the shape gets stroke, fill and radius
        // together.
        setLayoutBorder();
        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            lblInfo.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            lblInfo.setTextSize(textSizeAdjustment(PropertyId.LBL_FONT_SIZE.getPropertyId()));
        }

        if ("1".equalsIgnoreCase(getPropertyValue(PropertyId.SUBTITLE_TEXT_VISIBLE.getPropertyId()))) {
            subTitle.setVisibility(VISIBLE);
            // With a subtitle shown, the icon drops vertical centering and is placed by a scaled
            // top margin of 21 instead.
            RelativeLayout.LayoutParams imageInfoLayoutParams = (RelativeLayout.LayoutParams) imgInfo.getLayoutParams();
            imageInfoLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            imageInfoLayoutParams.setMargins(imageInfoLayoutParams.leftMargin
                    , heightAdjustment("21")
                    , imageInfoLayoutParams.rightMargin
                    , imageInfoLayoutParams.bottomMargin);

            if (isPropertyConfigured(PropertyId.SUBTITLE_LBL_MSG_ID.getPropertyId())) {
                subTitle.setText(getPropertyValue(PropertyId.SUBTITLE_LBL_MSG_ID.getPropertyId()));
            }
            if (isPropertyConfigured(PropertyId.SUBTITLE_FONT_NAME.getPropertyId())) {
                subTitle.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.SUBTITLE_FONT_NAME.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.SUBTITLE_FONT_SIZE.getPropertyId())) {
                subTitle.setTextSize(textSizeAdjustment(PropertyId.SUBTITLE_FONT_SIZE.getPropertyId()));
            }
            if (isPropertyConfigured(PropertyId.SUBTITLE_FONT_COLOR.getPropertyId())) {
                subTitle.setTextColor(Color.parseColor(getPropertyValue(PropertyId.SUBTITLE_FONT_COLOR.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.SUBTITLE_WIDGET_MARGIN.getPropertyId())) {
                String[] subTitleMargin = getPropertyValue(PropertyId.SUBTITLE_WIDGET_MARGIN.getPropertyId()).split(",");
                // Exactly four values are needed, in left, top, right, bottom order, and they are
                // applied as padding. For example "8,4,8,4" pads the sides by widthAdjustment("8")
                // and the top and bottom by heightAdjustment("4"). Any other count is ignored.
                if (subTitleMargin.length == 4) {
                    subTitle.setPadding(widthAdjustment(subTitleMargin[0]), heightAdjustment(subTitleMargin[1]), widthAdjustment(subTitleMargin[2]), heightAdjustment(subTitleMargin[3]));
                }
            }
            // With a subtitle the dialog opens from a subtitle tap, and otherwise (below) from the
            // info icon. Both cases need a dialog property and IMG_INFO_CLICKABLE equal to Y.
            if (isPropertyConfigured(PropertyId.IMG_DIALOG_VC.getPropertyId())
                    && isPropertyConfigured(PropertyId.IMG_INFO_CLICKABLE.getPropertyId())
                    && "Y".equalsIgnoreCase(getPropertyValue(PropertyId.IMG_INFO_CLICKABLE.getPropertyId()))) {
                subTitle.setOnClickListener(view -> openInfoDialog());
            }


        } else {
            if (isPropertyConfigured(PropertyId.IMG_DIALOG_VC.getPropertyId())
                    && isPropertyConfigured(PropertyId.IMG_INFO_CLICKABLE.getPropertyId())
                    && "Y".equalsIgnoreCase(getPropertyValue(PropertyId.IMG_INFO_CLICKABLE.getPropertyId()))) {
                imgInfo.setOnClickListener(view -> openInfoDialog());
            }
        }
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String labelText = (getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
            // Escaped newlines become real ones before placeholders are filled.
            lblInfo.setText(replacePlaceHolderValue(AppUtils.unescapeNewlines(labelText)));
            setImgCrossPos();
        } else {
            // With no message to show, the enclosing BaseWidgetView is hidden.
            if (getParent() instanceof BaseWidgetView) {
                ((BaseWidgetView) getParent()).setVisibility(GONE);
            }
        }
        if (isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId())) {
            lblInfo.setTextColor(Color.parseColor(getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_LINE_SPACING.getPropertyId())) {
            // The spacing is added on top of the normal line height, with the multiplier left at
            // 1.
            lblInfo.setLineSpacing(convertPixelsToDp(heightAdjustment(getPropertyValue(PropertyId.TEXT_LINE_SPACING.getPropertyId())), context), 1);
        }

        if (isPropertyConfigured(PropertyId.TITLE_LBL_MSG_ID.getPropertyId())) {
            lblTitle.setVisibility(VISIBLE);
            String titleText = getPropertyValue(PropertyId.TITLE_LBL_MSG_ID.getPropertyId());
            lblTitle.setText(titleText);
        }
        if (isPropertyConfigured(PropertyId.TITLE_FONT_NAME.getPropertyId())) {
            lblTitle.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.TITLE_FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TITLE_FONT_SIZE.getPropertyId())) {
            lblTitle.setTextSize(textSizeAdjustment(PropertyId.TITLE_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.TITLE_FONT_COLOR.getPropertyId())) {
            lblTitle.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TITLE_FONT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            imgInfo.setVisibility(VISIBLE);
            imgInfo.setImageResource(ResourceUtils.getResourceId(context, getPropertyValue(PropertyId.IMG_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.SHOW_CANCEL.getPropertyId()) && "Y".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_CANCEL.getPropertyId()))) {
            imgCross.setVisibility(VISIBLE);
            // Falls back to the built-in cross when IMAGE_RIGHT is absent or names no resource (id
            // 0).
            if (isPropertyConfigured(PropertyId.IMAGE_RIGHT.getPropertyId()) && ResourceUtils.getResourceId(context, getPropertyValue(PropertyId.IMAGE_RIGHT.getPropertyId())) != 0) {
                imgCross.setImageResource(ResourceUtils.getResourceId(context, getPropertyValue(PropertyId.IMAGE_RIGHT.getPropertyId())));
            } else {
                imgCross.setImageDrawable(context.getResources().getDrawable(R.drawable.cross));
            }
            adjustTouchTarget(imgCross, TOUCH_MARGINS);
            // The accessibility label is a message looked up by id.
            imgCross.setContentDescription(AppUtils.getMessage(context, "12093"));
            imgCross.setOnClickListener(view -> {
                // Hiding and the callback both happen only when the parent is a BaseWidgetView.
                if (getParent() instanceof BaseWidgetView) {
                    ((BaseWidgetView) getParent()).setVisibility(GONE);
                    if (imgCallback != null) {
                        imgCallback.onImgClicked();
                    }
                }
            });
        }
    }

    @Override
    protected View getView() {
        // Inflated without a parent; the widget's own params are set instead, so it fills the
        // width and wraps its height.
        View inflatedView = getLayoutInflater().inflate(R.layout.info_widget, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        initializeView(inflatedView);
        // valueOf throws IllegalArgumentException if the configured name matches no
        // InfoWidgetLayoutOptions constant.
        if (isPropertyConfigured(PropertyId.LAYOUT_OPTS.getPropertyId())) {
            InfoWidgetLayoutOptions.valueOf(getPropertyValue(PropertyId.LAYOUT_OPTS.getPropertyId())).
                    drawView(inflatedView, context);
        }
        return inflatedView;
    }

    /**
     * Makes two literal replacements on the configured message. For example "Pay X" with oldTxt
     * "X" and newTxt "10" gives "Pay 10". Unlike updatePlaceHolder, it does not unescape newlines
     * or fill placeholders, and it does nothing when no message is configured.
     */
    public void replaceChars(String oldTxt, String newTxt, String oldTxtResource, String newTxtResource) {
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String labelText = (getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
            lblInfo.setText(labelText.replace(oldTxt, newTxt).replace(oldTxtResource, newTxtResource));
            setImgCrossPos();
        }
    }

    public void setImgCallback(ImgCallback imgCallback) {
        this.imgCallback = imgCallback;
    }

    public void setInfoHtmlText(String infoText) {
        // Parses infoText as HTML markup before display.
        lblInfo.setText(Html.fromHtml(infoText));
        setImgCrossPos();
    }

    public void setInfoText(String infoText) {
        // Turns each literal backslash-n pair into a newline; the regex pattern matches one
        // backslash followed by n.
        if (infoText.contains("\\n")) {
            infoText = infoText.replaceAll("\\\\n", "\n");
        }
        lblInfo.setText(infoText);
        setImgCrossPos();
    }

    public void updatePlaceHolder() {
        // Repeats the unescape and placeholder fill from applyProperties, so the current
        // placeholder values are used.
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String text = (getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
            lblInfo.setText(replacePlaceHolderValue(AppUtils.unescapeNewlines(text)));
            setImgCrossPos();
        }
    }

    /**
     * Interface used to perform call back for imgCross
     * onImgClicked call back of click event for imgCross
     */
    public interface ImgCallback {
        void onImgClicked();
    }
}
