/*
 * Shows a title, a description and an image in one inflated layout, each styled from the widget
 * properties. getView inflates the layout and keeps the three views, and applyProperties,
 * setDescription and setAccessibilityData all work on those views, so getView must run before
 * them. The title is hidden unless a title message is configured.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class NRFWidget extends AbstractWidget {

    private TextView tvDescription, tvTitle;
    private ImageView ivNoRecordFound;

    public NRFWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }


    @Override
    protected void applyProperties() {
        super.applyProperties();
        if (isPropertyConfigured(PropertyId.TITLE_FONT_NAME.getPropertyId())) {
            Typeface rubikFont = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.TITLE_FONT_NAME.getPropertyId()));
            tvTitle.setTypeface(rubikFont);
        }
        if (isPropertyConfigured(PropertyId.TITLE_FONT_SIZE.getPropertyId())) {
            // The adjusted size is cast to int, so any fraction is dropped before setTextSize.
            int fontSize = (int) textSizeAdjustment(PropertyId.TITLE_FONT_SIZE.getPropertyId());
            tvTitle.setTextSize(fontSize);
        }
        if (isPropertyConfigured(PropertyId.TITLE_LBL_MSG_ID.getPropertyId())) {
            tvTitle.setText(getPropertyValue(PropertyId.TITLE_LBL_MSG_ID.getPropertyId()));
        } else {
            tvTitle.setVisibility(GONE);
        }
        if (isPropertyConfigured(PropertyId.TITLE_FONT_COLOR.getPropertyId()))
            tvTitle.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TITLE_FONT_COLOR.getPropertyId())));
        // Fixed top gap for the title, scaled by heightAdjustment like the configured paddings.
        int top = heightAdjustment("13.3");
        tvTitle.setPadding(0, top, 0, 0);

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            Typeface rubikFont = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId()));
            tvDescription.setTypeface(rubikFont);
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            int fontSize = (int) textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId());
            tvDescription.setTextSize(fontSize);
        }
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            tvDescription.setText(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            tvDescription.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
            tvDescription.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
        }
        // Expects four comma-separated values in left, top, right, bottom order. The horizontal
        // values are scaled with widthAdjustment and the vertical ones with heightAdjustment. A
        // value such as "10,5" with any other count is ignored.
        if (isPropertyConfigured(PropertyId.LBL_PADDING.getPropertyId())) {
            String propertyValue = getPropertyValue(PropertyId.LBL_PADDING.getPropertyId());
            if (!AppUtils.isNullOrEmpty(propertyValue)) {
                String[] arrayPadding = propertyValue.split(",");
                if (arrayPadding.length == 4) {
                    tvDescription.setPadding(widthAdjustment(arrayPadding[0]), heightAdjustment(arrayPadding[1]), widthAdjustment(arrayPadding[2]), heightAdjustment(arrayPadding[3]));
                }
            }
        }

        if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            String imgName = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
            // The image is looked up by its name among the app package's drawable resources, not
            // by a compiled resource id.
            @SuppressLint("DiscouragedApi")
            int imgId = getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            ivNoRecordFound.setImageResource(imgId);
        }
    }

    @Override
    protected View getView() {
        View view = getLayoutInflater().inflate(R.layout.nrf_widget, null);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivNoRecordFound = view.findViewById(R.id.ivNoRecordFound);
        return view;
    }

    public void setDescription(String desc) {
        // Ignores an empty text, and any call made before getView has created the description
        // view.
        if (!AppUtils.isNullOrEmpty(desc) && tvDescription != null) {
            tvDescription.setText(desc);
        }

    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // The title and the description get the same accessibility name, made from vcId and
        // widgetId.
        setCustomResName(tvTitle, "Label:" + vcId + widgetId);
        setCustomResName(tvDescription, "Label:" + vcId + widgetId);
        setCustomResName(ivNoRecordFound, "Image:" + vcId + widgetId);
    }
}
