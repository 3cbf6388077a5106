/*
 * Holds the views of a child row in an expandable list built on the expandablerecyclerview
 * ChildViewHolder and binds the row's icon. It has no selection or expand state. setMenuIcon loads
 * a device-scaled icon and tints it when the dashboard config gives a color other than
 * Integer.MAX_VALUE.
 */
package com.i2c.mobile.base.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.i2c.mobile.R;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.DrawableUtils;

public class SubViewHolder extends ChildViewHolder {

	/**
	 * Looked up by id; each may be null when the inflated layout lacks that view, which
	 * setMenuIcon checks for.
	 */
	public TextView txtMenuName;
	public ImageView imgMenu;
	public Context mContext;
	public SubViewHolder(View itemView, Context ctx) {
		super(itemView);
		txtMenuName = (TextView) itemView.findViewById(R.id.txtMenuName);
		imgMenu = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
		mContext = ctx;
	}

	public ImageView getImgMenu() {
		return imgMenu;
	}
	public void setMenuIcon(int imageId, DashboardConfig config) {
		if (imgMenu != null) {
			imgMenu.setImageDrawable(AppUtils.getScaledDrawableForDevice(mContext, imageId, 0, 0));
		}
		//apply the customization to the menu options icon from the dashboard config file
		if(this.imgMenu !=null && config.getMenuIconColor() != Integer.MAX_VALUE){
			Drawable menuIcon = DrawableUtils.tintDrawable(mContext,this.imgMenu.getDrawable(),config.getMenuIconColor());
			this.imgMenu.setImageDrawable(menuIcon);
		}

	}
}
