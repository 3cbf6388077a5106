/*
 * Holds the views of one top-level row in an expandable menu list and binds its label, icon,
 * selector state and drop-down arrow. The icon is loaded scaled for the device and tinted from
 * DashboardConfig. On expand or collapse, setExpanded rotates the arrow and, when changeColor is
 * set, switches the label between the two stored colors. Call setSelectedColor and
 * setUnSelectedColor before enabling changeColor, because setExpanded reads those fields.
 */
package com.i2c.mobile.base.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.DrawableUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.Map;

public class MainViewHolder extends BaseRecycleViewHolder {

	private final Context mContext;
	private final TextView txtMenuName;
	private final ImageView imgMenu;
	private final ImageView mParentDropDownArrow;//to show dropdown menu for parent view holder
	private final BaseWidgetView selectorButtonWidget;
	/**
	 * Plain ints that default to 0, which is fully transparent in ARGB, until their setters are
	 * called.
	 */
	private int unSelectedColor;
	private int selectedColor;
	private boolean changeColor = false;
    /**
     * Arrow angles in degrees: 0 when the group is expanded and -90, a quarter turn
     * counter-clockwise, when it is collapsed.
     */
    private final static float INITIAL_POSITION = 0.0f ;
    private final static float ROTATED_POSITION = -90f ;
    /**
     * View.setRotation exists only from Honeycomb (API 11), so below that level setExpanded
     * changes neither the arrow nor the colors.
     */
    private final static boolean HONEYCOMB_AND_ABOVE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public MainViewHolder(View itemView, Context ctx, Map<String, Map<String, String>> widgetPropertiesInfo) {
		super(itemView, widgetPropertiesInfo);
		this.mContext = ctx;
		selectorButtonWidget = (BaseWidgetView) itemView.findViewById(R.id.gridSelectorMenuItem);
		txtMenuName = (TextView) itemView.findViewById(R.id.txtMenuName);
		imgMenu = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
		mParentDropDownArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
		// Only some row layouts contain the selector widget; in those, the icon gets top and
		// bottom padding from AppUtils.percentHeight with "10".
		if (selectorButtonWidget != null) {
			imgMenu.setPadding(0, AppUtils.percentHeight("10", mContext), 0, AppUtils.percentHeight("10", mContext));

		}
	}
	private void setMenuColorSelelcted(boolean isSelected){
		if(txtMenuName!=null){
			if(isSelected)
			txtMenuName.setTextColor(this.selectedColor);
			else
			txtMenuName.setTextColor(this.unSelectedColor);
		}

	}
	public ImageView getImgMenu() {
		return imgMenu;
	}

	public boolean isChangeColor() {
		return changeColor;
	}

	public void setChangeColor(boolean changeColor) {
		this.changeColor = changeColor;
	}

	public void setDropDownArrowVisibility(int visibility){
		if(this.mParentDropDownArrow !=null) {
			this.mParentDropDownArrow.setVisibility(visibility);
		}
	}
    @SuppressLint("NewApi")
	@Override
	public void setExpanded(boolean isExpanded) {
        // super runs before the early return, so the base class handling happens on every API
        // level.
        super.setExpanded(isExpanded);
        if (!HONEYCOMB_AND_ABOVE) {
            return;
        }
        // The color change sits inside the arrow check, so rows whose layout has no arrow view
        // never recolor their label.
        if(this.mParentDropDownArrow !=null) {
            if (isExpanded) {
                this.mParentDropDownArrow.setRotation(INITIAL_POSITION);
				if(changeColor){
					setMenuColorSelelcted(true);
				}
            } else {
                this.mParentDropDownArrow.setRotation(ROTATED_POSITION);
				if(changeColor){
					setMenuColorSelelcted(false);
				}
            }
        }
	}
	/**
	 * The icon is set first and then tinted from its own drawable; Integer.MAX_VALUE means no
	 * color is configured. Short-circuiting means config is only dereferenced when imgMenu exists.
	 */
	public void setMenuIcon(int imageId,DashboardConfig config){
		if (imgMenu != null) {
			imgMenu.setImageDrawable(AppUtils.getScaledDrawableForDevice(mContext, imageId, 0, 0));
		}
		//apply the customization to the menu options icon from the dashboard config file
		if(this.imgMenu !=null && config.getMenuIconColor() != Integer.MAX_VALUE){
			Drawable menuIcon = DrawableUtils.tintDrawable(mContext,this.imgMenu.getDrawable(),config.getMenuIconColor());
			this.imgMenu.setImageDrawable(menuIcon);
		}

	}

	/**
	 * <p> Set name to menu </p>
	 * @param displayName
	 */
	public void setMenuName(String displayName) {
		if (txtMenuName != null) {
			txtMenuName.setText(displayName);
		}
	}

	/**
	 * Marks the selector widget's inner view as selected, which drives any state_selected
	 * drawables; does nothing when the layout has no selector widget.
	 */
	public void setSelected() {
		if (selectorButtonWidget != null && selectorButtonWidget.getWidgetView() != null) {
			selectorButtonWidget.getWidgetView().setSelected(true);
		}
    }

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

    public void setUnSelected() {
		if (selectorButtonWidget != null && selectorButtonWidget.getWidgetView() != null) {
			selectorButtonWidget.getWidgetView().setSelected(false);
		}
	}

	public void setUnSelectedColor(int unSelectedColor) {
		this.unSelectedColor = unSelectedColor;
	}
}
