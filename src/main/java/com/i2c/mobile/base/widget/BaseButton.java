/*
 * Styles a button from configurable widget properties instead of fixed XML attributes. The XML
 * constructor records either a widget_identifier or numeric widget, type, task and VC ids.
 * initializeProperties then builds a string map, either from the widgetInfo list or from the
 * config manager. It applies text, font, colors, visibility, clickability, background and a
 * mandatory asterisk from that map. enableButton and disableButton redraw the background from the
 * stored color fields, so they are meaningful only after initializeProperties has filled them.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetInfo;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetPropertyInfo;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.WidgetPropertiesObserver;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseButton extends AppCompatButton implements WidgetPropertiesObserver {


	/**
	 * Raw strings copied from the property map; colors later go to Color.parseColor and
	 * cornerRadius to Float.parseFloat, so they must be in those formats.
	 */
	private String btn_msg_id;
	private String fontName;
	private String fontSize;
	private String isTitleUnderlined;
	protected String isVisible;
	private String taskId;
	private String textColor;
	private String vcWidgetId;
	private String widget_identifier;
	private String vcId;
	private int widgetId;
	private int widgetType;
	private String selectedTextColor;
	private String selectedBtnMsgId;
	protected String isEnabled;
	protected String bgColor;
	protected String disabledColor;
	protected String cornerRadius;
	protected String btnBorderColor;
	protected String isMandatory;
	private List<WidgetInfo> widgetInfo;


	boolean isInitialized;
	/**
	 * Null until initializeProperties runs, so getProperties returns null before that.
	 */
	Map<String,String> properties = null;


	/* Getters and Setters*/
	public String getBtn_msg_id() {
		return btn_msg_id;
	}
	public void setBtn_msg_id(String btn_msg_id) {
		this.btn_msg_id = btn_msg_id;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getFontSize() {
		return fontSize;
	}
	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
	public String getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;

	}
	private String getTaskId() {
		return taskId;
	}
	private void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	private String getVcWidgetId() {
		return vcWidgetId;
	}
	private void setVcWidgetId(String vcWidgetId) {
		this.vcWidgetId = vcWidgetId;
	}
	private String getWidget_identifier() {
		return widget_identifier;
	}

	private void setWidget_identifier(String widget_identifier) {
		this.widget_identifier = widget_identifier;
	}

	public void setWidgetInfo(List<WidgetInfo> widgetInfo) {
		this.widgetInfo = widgetInfo;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public String getVcId() {
		return vcId;
	}

	private void setVcId(String vcId) {
		this.vcId = vcId;
	}

	public int getWidgetId() {
		return widgetId;
	}

	private void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public int getWidgetType() {
		return widgetType;
	}

	private void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public String getSelectedBtnMsgId() {
		return selectedBtnMsgId;
	}

	public void setSelectedBtnMsgId(String selectedBtnMsgId) {
		this.selectedBtnMsgId = selectedBtnMsgId;
	}

	public Map<String,String> getProperties() {
		return properties;
	}

	/**
	 * Both observer callbacks are empty, so property notifications leave the button as it is and
	 * all styling comes from initializeProperties.
	 */
	@Override
	public void setAppWidgetsProperties(Map<String, Map<String, String>> appProperties, BaseFragment fragment) {

	}

	@Override
	public void setAppWidgetsProperties(Map<String, Map<String, String>> appProperties) {

	}

	private static final String TAG = BaseButton.class.getName();

	private Context ctx;
	public BaseButton(Context context) {
		super(context, null);
		ctx = context;
	}

	public BaseButton(Context context, AttributeSet attributeSet){
		// Uses R.attr.borderlessButtonStyle as the default style, then reads the custom
		// WidgetProperties attributes from XML.
		super(context, attributeSet, R.attr.borderlessButtonStyle);
		ctx = context;

		final TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.WidgetProperties, 0, 0);

		try {
			setWidget_identifier(a.getString(R.styleable.WidgetProperties_widget_identifier));
			// An identifier takes priority: when it is present, the numeric id, type, task and VC
			// attributes are not read. initializeProperties then resolves properties from
			// widgetInfo.
			if(getWidget_identifier()!=null){
				String.valueOf(getWidget_identifier());
			}else{
				setWidgetId(a.getInteger(R.styleable.WidgetProperties_widgetId, 0));
				setWidgetType(a.getInteger(R.styleable.WidgetProperties_widgetType, 0));
				setTaskId(a.getString(R.styleable.WidgetProperties_taskId));
				setVcWidgetId(a.getString(R.styleable.WidgetProperties_vcWidgetId));
				setVcId(a.getString(R.styleable.WidgetProperties_vcId));
			}

			// Clearing the transformation method stops a button style's all-caps transformation,
			// so text shows as given.
			setTransformationMethod(null);
		} finally{
			// recycle in finally returns the TypedArray even if reading an attribute throws.
			a.recycle();
		}
	}

	/**
	 * A new background is built only when a background color or corner radius is set; otherwise
	 * the current background stays. The border is a 5 px stroke, and the radius is scaled by 10,
	 * so "1.5" gives 15 px.
	 */
	public void enableButton() {
		if (!AppUtils.isNullOrEmpty(bgColor) || !AppUtils.isNullOrEmpty(cornerRadius)) {
			final GradientDrawable border = new GradientDrawable();
			if (btnBorderColor != null) {
				border.setShape(GradientDrawable.RECTANGLE);
				border.setStroke(5, Color.parseColor(btnBorderColor));
			}
			if (bgColor != null){
				border.setColor(Color.parseColor(bgColor));
			}
			if (cornerRadius != null){
				border.setCornerRadius((Float.parseFloat(cornerRadius)) * 10);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				setBackground(border);
			}else{
				setBackgroundDrawable(border);
			}
		}
	}

	/**
	 * Same as enableButton but fills with disabledColor; neither method changes clickability,
	 * which initializeProperties sets from the enabled property.
	 */
	public void disableButton(){
		if (!AppUtils.isNullOrEmpty(disabledColor) || !AppUtils.isNullOrEmpty(cornerRadius)) {
			final GradientDrawable border = new GradientDrawable();
			if (btnBorderColor != null) {
				border.setShape(GradientDrawable.RECTANGLE);
				border.setStroke(5, Color.parseColor(btnBorderColor));
			}
			if (disabledColor != null)
				border.setColor(Color.parseColor(disabledColor));
			if (cornerRadius != null)
				border.setCornerRadius((Float.parseFloat(cornerRadius)) * 10);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				setBackground(border);
			}else{
				setBackgroundDrawable(border);
			}
		}
	}

	/**
	 * <p>This method will provide initialized values of the button</p>
	 */
	public void initializeProperties()
	{
		// Each widgetInfo entry that matches the identifier adds one property, and a later entry
		// with the same property id overwrites an earlier one. If widgetInfo is null the map stays
		// empty and nothing below is applied.
		if(!AppUtils.isNullOrEmpty(getWidget_identifier())){
			this.properties = new HashMap<>();
			if(widgetInfo != null){
				for(int i=0; i < widgetInfo.size(); i++){
					if(getWidget_identifier().equals(widgetInfo.get(i).get_widget_identifier())){
						WidgetPropertyInfo prop = widgetInfo.get(i).getWidgetProperties();
						// The value type picks the source: msg_id looks up message text,
						// app_property reads a stored app property from the database, and any
						// other type uses the value literally.
						if("msg_id".equalsIgnoreCase(prop.get_value_type())){
							String resValue = AppManager.getConfigManager().getMessages(ctx, prop.get_property_value());
							this.properties.put(prop.get_property_id(),resValue);
						}else
						if("app_property".equalsIgnoreCase(prop.get_value_type())){
							String resValue = new DatabaseHandler(ctx).getAppProperty(prop.get_property_value());
							this.properties.put(prop.get_property_id(), resValue);
						}else{
							this.properties.put(prop.get_property_id(), prop.get_property_value());
						}
					}
				}
			}


		}else{

			// Without an identifier, the numeric type and id from XML become codes, and the config
			// manager supplies the whole map.
			String widgetTypeCode = AppUtils.getWidgetTypeCode(getWidgetType());
			String widgetIdCode = AppUtils.getWidgetIdCode(getWidgetId());

			this.properties = AppManager.getConfigManager().getWidgetProperties(ctx, getVcWidgetId(), getTaskId(), getVcId(), widgetIdCode, widgetTypeCode);
		}

		// A null or empty map leaves the button as it was inflated.
		if(properties != null && !properties.isEmpty()){

			try {
				// Set before any parsing; reset in the catch below if a later step throws.
				isInitialized = true;
				btn_msg_id = this.properties.get(PropertyId.BUTTON.getPropertyId());
				setText(btn_msg_id);
				fontName = this.properties.get(PropertyId.FONT_NAME.getPropertyId());
				isTitleUnderlined = this.properties.get(PropertyId.IS_TITLE_UNDERLINED.getPropertyId());

				// Only the value "1" adds the underline flag; other values do not remove an
				// existing underline.
				if (!AppUtils.isNullOrEmpty(isTitleUnderlined)) {
					if ("1".equalsIgnoreCase(isTitleUnderlined))
						setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}

				textColor = properties.get(PropertyId.TEXT_COLOR.getPropertyId());

				// The selected color is only considered when a normal text color exists; if both
				// exist, the ColorStateList replaces the plain color set just before.
				if(!AppUtils.isNullOrEmpty(textColor))
				{
					setTextColor(Color.parseColor(textColor));
					selectedTextColor = this.properties.get(PropertyId.SELECTED_TEXT_COLOR.getPropertyId());
					if(!AppUtils.isNullOrEmpty(selectedTextColor)){

						setTextColor(makeSelectorForColors(textColor, selectedTextColor));
					}
				}

				// The size is applied only when AppUtils.isAllDigits accepts it; setTextSize reads
				// it as sp, so "16" gives 16sp.
				if(AppUtils.isAllDigits(this.properties.get(PropertyId.FONT_SIZE.getPropertyId())))
				{
					fontSize = this.properties.get(PropertyId.FONT_SIZE.getPropertyId());
					setTextSize(Float.parseFloat(fontSize));
				}

				isVisible = this.properties.get(PropertyId.IS_VISIBLE.getPropertyId());
				// An empty value leaves visibility unchanged; "0" uses GONE so the button takes no
				// layout space, and any other value shows it.
				if(!AppUtils.isNullOrEmpty(isVisible)){
					if ("0".equals(isVisible))
						setVisibility(View.GONE);
					else
						setVisibility(View.VISIBLE);
				}

				isEnabled = this.properties.get(PropertyId.ENABLED.getPropertyId());
				// The enabled property only toggles clickability: "0" makes the button ignore taps
				// and any other non-empty value restores them.
				if(!AppUtils.isNullOrEmpty(isEnabled)){
					if ("0".equals(isEnabled))
						setClickable(false);
					else
						setClickable(true);
				}

				bgColor = this.properties.get(PropertyId.BG_COLOR.getPropertyId());
				disabledColor = this.properties.get(PropertyId.DISABLED_COLOR.getPropertyId());
				cornerRadius = this.properties.get(PropertyId.CORNER_RADIUS.getPropertyId());
				btnBorderColor = this.properties.get(PropertyId.BTN_BORDER_COLOR.getPropertyId());
				isMandatory = this.properties.get(PropertyId.IS_MANDATORY.getPropertyId());
				// The five fields above must be assigned before this call, because enableButton
				// reads them to draw the background.
				enableButton();

				// The mandatory flag rewrites the label: "0" strips every asterisk, and anything
				// else appends one if none is present, so "Submit" becomes "Submit*".
				if(!AppUtils.isNullOrEmpty(isMandatory)){
					if(btn_msg_id != null){
						if ("0".equals(isMandatory)){
							if(btn_msg_id.contains("*")){
								btn_msg_id = btn_msg_id.replace("*", "");
							}
						}else{
							if(!(btn_msg_id.contains("*"))){
								btn_msg_id = btn_msg_id.concat("*");
							}
						}
						setText(btn_msg_id);
					}
				}

				if(!AppUtils.isNullOrEmpty(fontName))
					setTypeface(AppUtils.loadTypeface(ctx,fontName));

			} catch (IllegalArgumentException e) {
				// Color.parseColor throws IllegalArgumentException and Float.parseFloat throws
				// NumberFormatException, a subclass, so a bad color or number ends up here. Steps
				// applied before the failure stay in effect.
				isInitialized = false;
				Log.e(TAG, Arrays.toString(e.getStackTrace()), e);
			}}
	}

	/**
	 * ColorStateList uses the first matching state set, so the selected entry must come before the
	 * empty catch-all; in the reverse order the normal color would win in every state.
	 */
	public ColorStateList makeSelectorForColors(String txtNormalColor, String txtSelectedColor){
		int[][] state = new int[][] {new int[] { android.R.attr.state_selected},
				new int[] {}};
		int[] colors = new int[] {Color.parseColor(txtSelectedColor), Color.parseColor(txtNormalColor)};
		return new ColorStateList(state, colors);
	}

	/**
	 * Sets the label, appending an asterisk only when isMandatory is exactly "1"; null or empty
	 * text is ignored.
	 */
	public void setMandatoryText(String btnTextId) {
		if (!AppUtils.isNullOrEmpty(btnTextId)) {
			if (!AppUtils.isNullOrEmpty(isMandatory) && "1".equals(isMandatory))
				btnTextId = btnTextId.concat("*");
			setText(btnTextId);
		}
	}

	/**
	 * Empty, so list indexing has no effect on this button.
	 */
	@Override
	public void setListIndexing(String index){

	}
}
