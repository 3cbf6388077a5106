/*
 * Builds a segmented selector from configured properties. When a tab-names property is set, it
 * fills the container with equal-width text tabs over a rounded, bordered background. Otherwise it
 * recolors the layout's own background and adds image buttons from two comma-separated lists of
 * drawable names. bgSegmentControlWidget is assigned only in getView, and every loader writes into
 * it, so the view must be inflated before applyProperties runs. Each selection change is reported
 * to the owning fragment with widgetId and the new index.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SegmentControlWidget extends AbstractWidget {

	/**
	 * Container for all items; tab mode replaces its background, image mode edits the inflated one
	 * in place.
	 */
	private LinearLayout bgSegmentControlWidget;
	/**
	 * Tab views in creation order; created only in tab mode and left null in image mode, which
	 * resetAllTabs checks for.
	 */
	private List<TextView> allTabs;
	/**
	 * Selected image-button index, used only in image mode; tab mode tracks selection through
	 * backgrounds instead.
	 */
	private int selectedIndex = 0;

	/**
	 * Constructor: Create SegmentControl Widget
	 * 
	 * @param view
	 * @param paramMap
	 * @param fragment
	 */
	public SegmentControlWidget(Context view, Map<String, String> paramMap, BaseFragment fragment) {
		super(view, paramMap, fragment);
	}

	/**
	 * Add item in segment from image
	 * 
	 * @param i
	 * @param selectedImage
	 * @param image
	 */
	@SuppressWarnings("deprecation")
	private void addItem(final int i, String selectedImage, String image) {
		// The button id is set to its index, so the click handler can read the index back and find
		// the previous button by child position.
		ImageButton imageButton = new ImageButton(parentFragment.activity);
		imageButton.setBackground(makeSelector(selectedImage, image));
		imageButton.setId(i);
		imageButton.setSelected(i == selectedIndex);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the already selected button does nothing and reports nothing.
				// getChildAt(selectedIndex) relies on child positions matching indices, as buttons
				// are added in index order.
				if (v.getId() != selectedIndex) {
					View imgButton = bgSegmentControlWidget.getChildAt(selectedIndex);
					imgButton.setSelected(false);
					v.setSelected(true);
					selectedIndex = v.getId();
					parentFragment.onSegmentControlSelectorChanged(widgetId, selectedIndex);
				}
			}

		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Converts 5 dp to pixels with integer division, e.g. densityDpi 480 gives 480*5/160 = 15
		// px.
		params.leftMargin = context.getResources().getDisplayMetrics().densityDpi * 5 / 160;
		bgSegmentControlWidget.addView(imageButton, params);
	}

	/**
	 * Make Selector of buttons
	 * 
	 * @param selectedImage
	 * @param image
	 * @return {@link StateListDrawable}
	 */
	public StateListDrawable makeSelector(String selectedImage, String image) {
		// StateListDrawable uses the first state that matches, and the empty state set matches
		// everything, so the selected state must be added first.
		StateListDrawable res = new StateListDrawable();
		// Drawables are found by resource name; an unknown name gives identifier 0, which
		// getDrawable rejects with an exception.
		res.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(getResources().getIdentifier(selectedImage, "drawable", context.getPackageName())));
		res.addState(new int[] {}, getResources().getDrawable(getResources().getIdentifier(image, "drawable", context.getPackageName())));
		return res;
	}

	/**
	 * Returns {@link GradientDrawable} with the given radius, color and border
	 * 
	 * @param radius
	 * @param bgColor
	 * @param borderWidth
	 * @param boderColor
	 * @return {@link GradientDrawable}
	 */
	private GradientDrawable getDrawableWithRadius(float radius, String bgColor, int borderWidth, String boderColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(radius);
		// The fill is set only for a non-empty color; Color.parseColor throws on a malformed
		// string.
		if(!AppUtils.isNullOrEmpty(bgColor)){
			shape.setColor(Color.parseColor(bgColor));
		}
		// The stroke depends only on whether the border-width property is configured, not on the
		// borderWidth argument, so a caller's width and color apply only then.
		if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
			shape.setStroke(borderWidth, Color.parseColor(boderColor));
		}
		return shape;
	}

	/**
	 * Returns {@link GradientDrawable} for Selected Segment Item
	 * 
	 * @return {@link GradientDrawable}
	 */
	private GradientDrawable getSelectedBG() {
		// Defaults are square corners, white fill and a zero-width border. The radius uses the
		// same widthAdjustment scaling as setTabsBackground, so the highlight corners match the
		// container.
		int radius = 0;
		String bgColor = "#FFFFFF";
		if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()))
			radius = widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));
		if (isPropertyConfigured(PropertyId.SELECTED_TAB_COLOR.getPropertyId()))
			bgColor = getPropertyValue(PropertyId.SELECTED_TAB_COLOR.getPropertyId());
		int borderWidth = 0;
		String borderColor = "#D8DDE4";
		return getDrawableWithRadius(radius, bgColor, borderWidth, borderColor);
	}

	/**
	 * Initialize {@link View}
	 * 
	 * @param view
	 */
	private void initializeView(View view) {
		bgSegmentControlWidget = (LinearLayout) view.findViewById(R.id.bgSegmentControlWidget);
	}

	/**
	 * Load all properties of Background of segment
	 */
	@SuppressWarnings("deprecation")
	private void loadBgProperties() {
		// Assumes the layout's background is a GradientDrawable, or the cast throws
		// ClassCastException.
		GradientDrawable shape = (GradientDrawable) bgSegmentControlWidget.getBackground();
		if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
			shape.setColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
		}
		if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()))
			shape.setCornerRadius(widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())));
	}

	private void loadImages() {
		List<String> selectedImages = null;
		List<String> images = null;
		if (isPropertyConfigured(PropertyId.SELECTED_IMG_NAME.getPropertyId()))
			selectedImages = AppUtils.splitCommaList(getPropertyValue(PropertyId.SELECTED_IMG_NAME.getPropertyId()));
		if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()))
			images = AppUtils.splitCommaList(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()));
		// Buttons are added only when both lists exist and have equal length. For example
		// "a_sel,b_sel" and "a,b" give two buttons with index 0 selected, while lists of 2 and 3
		// names add none.
		if (selectedImages != null && images != null && selectedImages.size() == images.size()) {
			for (int i = 0; i < selectedImages.size(); i++) {
				addItem(i, selectedImages.get(i), images.get(i));
			}
		}
	}

	/**
	 * Load all properties of Segment Control
	 */
	private void loadProperties() {
		// The tab-names property alone chooses between text-tab mode and image mode.
		if(isPropertyConfigured(PropertyId.TABS_NAME.getPropertyId())){
			allTabs = new ArrayList<TextView>();
			loadTabWidgteProperties();
		}else{
			loadBgProperties();
			loadImages();
		}
	}

	
	/**
	 * Load Tabs Widget Properties 
	 */
	private void loadTabWidgteProperties() {
		setTabsBackground();
		setTextItems();
	}

	/**
	 * Make Tab Item 
	 * @param i
	 * @param tabName
	 * @return {@link TextView}
	 */
	private TextView makeTabItem(final int i, String tabName) {
		// A weight of 1 on every tab splits the available space equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		final TextView textView = new TextView(parentFragment.activity);
		// Horizontal padding of 20 and vertical of 9, each scaled by its own adjustment helper.
		textView.setPadding(widthAdjustment("20"),heightAdjustment("9"),widthAdjustment("20"),heightAdjustment("9"));
		// Every tab of this widget gets the same name built from vcId and widgetId.
		setCustomResName(textView, "Label:"+vcId+widgetId);
		textView.setText(tabName);
		textView.setGravity(Gravity.CENTER);
		if (isPropertyConfigured(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())) {
			textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())));
		}
		if(isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())){
			textView.setTypeface(AppUtils.loadTypeface(context,getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
		}
		if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId()))
			textView.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
		textView.setLayoutParams(params);
		// Clears every tab, then highlights this one, and reports index i even when it was already
		// selected.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAllTabs();
				setSelectedTab(textView);
				parentFragment.onSegmentControlSelectorChanged(widgetId, i);
			}

		});
		
		// The first tab starts highlighted without calling the fragment.
		if(i==0){
			setSelectedTab(textView);
		}
		allTabs.add(textView);
		return textView;
	}

	/**
	 * Reset all clickable tab
	 */
	private void resetAllTabs() {
		if(allTabs!=null && !allTabs.isEmpty()){
			for(TextView tab : allTabs){
				resetTab(tab);
			}
		}
	}

	/**
	 * Reset one clickable tab
	 * @param tab
	 */
	@SuppressWarnings("deprecation")
	private void resetTab(TextView tab) {
		// If no inactive color is configured, the tab keeps whatever text color it last had.
		tab.setBackgroundResource(android.R.color.transparent);
		if (isPropertyConfigured(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())) {
			tab.setTextColor(Color.parseColor(getPropertyValue(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())));
		}
	}

	/**
	 * Set Selected Tab of Segment widget
	 * @param textView
	 */
	@SuppressWarnings("deprecation")
	private void setSelectedTab(TextView textView) {
		// Each selection builds a new drawable from the current properties.
		textView.setBackground(getSelectedBG());
		if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
			textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
		}		
	}

	/**
	 * Set Tab Items
	 */
	private void setTextItems() {
		List<String> tabNames = null;
		if (isPropertyConfigured(PropertyId.TABS_NAME.getPropertyId()))
			tabNames = AppUtils.splitCommaList(getPropertyValue(PropertyId.TABS_NAME.getPropertyId()));
		if (tabNames != null && !tabNames.isEmpty()) {
			for (int i=0;i<tabNames.size();i++) {
				// Each configured name is passed through AppUtils.getMessage before display, and
				// tabs are appended in list order.
				String tabName = AppUtils.getMessage(parentFragment.activity,tabNames.get(i));
				bgSegmentControlWidget.addView(makeTabItem(i, tabName));
			}
		}		
	}

	/**
	 * Apply Properties on Segment Widget
	 */
	@Override
	protected void applyProperties() {
		// Base properties are applied before the widget's own ones.
		super.applyProperties();
		loadProperties();
	}

	/**
	 * Returns {@link View} for this Segment Widget
	 */
	@Override
	public View getView() {
		// Inflated without a parent, so the widget sets its own match-parent params and caches the
		// container.
		View view = getLayoutInflater().inflate(R.layout.segment_control_widget, null, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		initializeView(view);
		return view;
	}

	/**
	 * Set Tabs Background
	 */
	@SuppressWarnings("deprecation")
	public void setTabsBackground() {
		int cornerRadius = 0;
		String color = "#FFFFFF";
		if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())){
			cornerRadius = widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));
		}
		if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()))
			color = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());
		// A 1-pixel light grey border, drawn only when the border-width property is configured.
		int borderWidth = 1;
		String borderColor = "#D8DDE4";
		GradientDrawable shape = getDrawableWithRadius(cornerRadius, color, borderWidth,borderColor);
		bgSegmentControlWidget.setBackground(shape);
	}

}
