/*
 * A text label that styles itself from configured widget properties. The XML constructor reads
 * identifying attributes. initializeProperties then collects a property map and applies the label
 * text, mandatory marker, font, size, colors, visibility and underline to the view. Properties
 * come either from WidgetInfo entries matched by widget_identifier or, when no identifier is set,
 * from the config manager keyed by widget id, type, task and view-controller ids. The map is kept
 * in properties, and the getters return the last applied values. Setters such as setBgColor or
 * setTextColor(String) only store strings and repaint nothing.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetInfo;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetPropertyInfo;
import com.i2c.mobile.base.font.FontManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.WidgetPropertiesObserver;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTextView extends AppCompatTextView implements WidgetPropertiesObserver {

    private static final String TAG = BaseTextView.class.getName();
    /**
     * App property name whose non-empty value is the fallback font name, loaded through
     * AppUtils.loadTypeface in loadConfig and initializeProperties.
     */
    public static final String DEFAULT_TEXT_FONT = "default_text_font";
    public static final String DEFAULT_BUTTON_COLOR = "default_button_color";

    // General properties
    private String widget_identifier;
    private String vcWidgetId;
    protected String isVisible;
    private String taskId;
    private String vcId;
    private int widgetType;
    private int widgetId;

    // Specific to this level
    protected String bgColor;
    private String textColor;
    protected String isMandatory;
    private String fontSize;
    private String fontName;
    private String txt_msg_id;
    protected String isTitleUnderlined;
    private String source;
    private String hintColor;
    protected String currentDateAllowed;
    /**
     * Candidate entries scanned by initializeProperties when widget_identifier is set; only
     * entries with a matching identifier contribute properties. They must be supplied through
     * setWidgetInfo beforehand, otherwise the identifier path yields an empty map.
     */
    private List<WidgetInfo> widgetInfo;
    /**
     * When true, initializeProperties strips every '*' from the label text before the mandatory
     * marker is checked.
     */
    private boolean removeEsteric;
    /**
     * Last property map used. The config-manager path reuses it unless it is null or a reload is
     * forced, while the identifier path rebuilds it on every call.
     */
    Map<String, String> properties = null;
    private Context context;
    boolean isInitialized;

    /**
     * Code-created instances skip FontManager and the styled attributes, so identifiers must be
     * set through the setters before initializeProperties.
     */
    public BaseTextView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * XML inflation path. The font attribute is applied first, and the widget attributes are read
     * only when the config manager reports a configuration for this context; without one, every
     * identifier stays null or zero.
     */
    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        FontManager.INSTANCE.setFont(this, attrs);
        if (AppManager.getConfigManager().isConfigAvailable(context)) {
            loadConfig(attrs);
        }
    }

    /**
     * Reads the WidgetProperties styleable. A non-empty widget_identifier is the only value kept,
     * since properties then come from widgetInfo. Otherwise it stores the numeric widget id and
     * type (default 0) and the task, view-controller widget and view-controller ids for the
     * config-manager lookup, and applies the default text font right away. The TypedArray is
     * recycled in finally, so it is released even if a read throws.
     */
    private void loadConfig(AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WidgetProperties, 0, 0);
        try {
            setWidget_identifier(ta.getString(R.styleable.WidgetProperties_widget_identifier));
            if(!AppUtils.isNullOrEmpty(getWidget_identifier())) {
                String widget_identifier = String.valueOf(getWidget_identifier());
            }else {
                setWidgetId(ta.getInteger(R.styleable.WidgetProperties_widgetId, 0));
                setWidgetType(ta.getInteger(R.styleable.WidgetProperties_widgetType, 0));
                setTaskId(ta.getString(R.styleable.WidgetProperties_taskId));
                setVcWidgetId(ta.getString(R.styleable.WidgetProperties_vcWidgetId));
                setVcId(ta.getString(R.styleable.WidgetProperties_vcId));
                if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_TEXT_FONT))) {
                    fontName = AppUtils.getAppProperty2(DEFAULT_TEXT_FONT);
                    Typeface typeface = AppUtils.loadTypeface(context, fontName);
                    this.setTypeface(typeface);
                }
            }
        } finally {
            ta.recycle();
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCurrentDateAllowed() {
        return currentDateAllowed;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getHintColor() {
        return hintColor;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getSource() {
        return source;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTxt_msg_id() {
        return txt_msg_id;
    }

    public String getVcId() {
        return vcId;
    }

    public String getVcWidgetId() {
        return vcWidgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public String getWidget_identifier() {
        return widget_identifier;
    }

    public boolean isEmptyTextAllowed() {
        return false;
    }

    /**
     * Builds the property map and applies it to the view. forceReload only affects the
     * config-manager path; the identifier path rebuilds the map on every call. A null or empty map
     * falls through to applying just the default text font.
     */
    public void initializeProperties(boolean forceReload) {
        if(!AppUtils.isNullOrEmpty(getWidget_identifier())){
            properties = new HashMap<>();
            if(widgetInfo != null){
                // Each matching entry adds one property; when two entries share a property id, the
                // later one overwrites the earlier.
                for(int i = 0; i < widgetInfo.size(); i++){
                    if(getWidget_identifier().equals(widgetInfo.get(i).get_widget_identifier())){
                        WidgetPropertyInfo widgetPropertyInfo = widgetInfo.get(i).getWidgetProperties();
                        // value_type decides how the stored value is resolved: msg_id looks up a
                        // message text, app_property reads an app property from the database, and
                        // any other type is used literally.
                        if("msg_id".equalsIgnoreCase(widgetPropertyInfo.get_value_type())){
                            String msg = AppManager.getConfigManager().getMessages(context, widgetPropertyInfo.get_property_value());
                            properties.put(widgetPropertyInfo.get_property_id(), msg);
                        }else if("app_property".equalsIgnoreCase(widgetPropertyInfo.get_value_type())){
                            String value = new DatabaseHandler(context).getAppProperty(widgetPropertyInfo.get_property_value());
                            properties.put(widgetPropertyInfo.get_property_id(), value);
                        }else {
                            properties.put(widgetPropertyInfo.get_property_id(), widgetPropertyInfo.get_property_value());
                        }
                    }
                }
            }
        }else {
            // The numeric widget type and id are turned into names for the config-manager lookup.
            String widgetType = AppUtils.getWidgetTypeName(getWidgetType());
            String widgetId = AppUtils.getWidgetIdName(getWidgetId());
            // The cached map is reused unless nothing is loaded yet or a reload is requested.
            if (properties == null || forceReload) {
                properties = AppManager.getConfigManager().getWidgetProperties(context, getVcWidgetId(), getTaskId(), getVcId(), widgetId, widgetType);
            }
        }

        // The steps below run in order inside one try. An IllegalArgumentException, such as
        // Color.parseColor rejecting a color string, skips every remaining step, including the
        // typeface applied last.
        if (properties != null && !properties.isEmpty()) {
            try {
                txt_msg_id = properties.get(PropertyId.LBL_MSG_ID.getPropertyId());
                // Stripping runs before the mandatory check. So a label 'Name*' with removeEsteric
                // true and IS_MANDATORY '1' ends as 'Name*' again: 'Name*' becomes 'Name', then
                // one '*' is appended.
                if (isRemoveEsteric() && txt_msg_id != null) {
                    txt_msg_id = txt_msg_id.replace("*", "");
                }
                isMandatory = properties.get(PropertyId.IS_MANDATORY.getPropertyId());
                // Only '1' counts as mandatory. The '*' is added only when the label has none, so
                // repeated calls do not stack markers.
                if ("1".equals(isMandatory) && !AppUtils.isNullOrEmpty(txt_msg_id) && !txt_msg_id.contains("*")) {
                    txt_msg_id = txt_msg_id.concat("*");
                }
                // A missing LBL_MSG_ID leaves txt_msg_id null, and the text is then cleared.
                setText(txt_msg_id);

                // A configured FONT_NAME wins over the DEFAULT_TEXT_FONT app property; the
                // typeface itself is set at the end of this block.
                if (!AppUtils.isNullOrEmpty(properties.get(PropertyId.FONT_NAME.getPropertyId()))) {
                    fontName = properties.get(PropertyId.FONT_NAME.getPropertyId());
                } else if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(DEFAULT_TEXT_FONT))) {
                    fontName = AppUtils.getAppProperty2(DEFAULT_TEXT_FONT);
                }

                textColor = properties.get(PropertyId.TEXT_COLOR.getPropertyId());
                if (!AppUtils.isNullOrEmpty(textColor)) {
                    this.setTextColor(Color.parseColor(textColor));
                }

                // The size is applied only when AppUtils.isAllDigits accepts it. For example, '14'
                // gives setTextSize(14f) in sp, while other values leave both the current size and
                // fontSize unchanged.
                if (AppUtils.isAllDigits(properties.get(PropertyId.FONT_SIZE.getPropertyId()))) {
                    fontSize = properties.get(PropertyId.FONT_SIZE.getPropertyId());
                    this.setTextSize(Float.parseFloat(fontSize));
                }

                isVisible = properties.get(PropertyId.IS_VISIBLE.getPropertyId());
                currentDateAllowed = properties.get(PropertyId.CURRENT_DATE_ALLOWED.getPropertyId());
                // '0' hides the view with GONE, any other non-empty value shows it, and a missing
                // value leaves visibility as it was.
                if (!AppUtils.isNullOrEmpty(isVisible)) {
                    if ("0".equals(isVisible)) {
                        this.setVisibility(View.GONE);
                    } else {
                        this.setVisibility(View.VISIBLE);
                    }
                }

                bgColor = properties.get(PropertyId.BG_COLOR.getPropertyId());
                if (!AppUtils.isNullOrEmpty(bgColor)) {
                    this.setBackgroundColor(Color.parseColor(bgColor));
                }

                isTitleUnderlined = properties.get(PropertyId.IS_TITLE_UNDERLINED.getPropertyId());
                if (!AppUtils.isNullOrEmpty(isTitleUnderlined)) {
                    // Only '1' sets the underline. The flag is ORed into the existing paint flags,
                    // so other flags are kept, and no value here removes an underline set earlier.
                    if ("1".equals(isTitleUnderlined)) {
                        // load the origin paint flags:
                        int paintFlags = getPaintFlags();
                        // apply the underline flag:
                        paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
                        setPaintFlags(paintFlags);
                    }
                }
                source = properties.get(PropertyId.SOURCE.getPropertyId());
                // Stored for setHintColor; nothing is painted with it here.
                hintColor = properties.get(PropertyId.HINT_COLOR.getPropertyId());
                if (!AppUtils.isNullOrEmpty(fontName)) {
                    Typeface typeface = AppUtils.loadTypeface(context, fontName);
                    this.setTypeface(typeface);
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                Arrays.toString(illegalArgumentException.getStackTrace());
            }
        } else {
            // Without any properties, only the default text font is applied; text, colors and
            // visibility are left untouched.
            if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(BaseTextView.DEFAULT_TEXT_FONT))) {
                fontName = AppUtils.getAppProperty2(BaseTextView.DEFAULT_TEXT_FONT);
                Typeface typeface = AppUtils.loadTypeface(context, fontName);
                this.setTypeface(typeface);
            }
        }
    }

    public boolean isRemoveEsteric() {
        return removeEsteric;
    }

    /***** Setter Methods *****/
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCurrentDateAllowed(String currentDateAllowed) {
        this.currentDateAllowed = currentDateAllowed;
    }

    public void setFont(String fontFamily) {
        FontManager.INSTANCE.setFont(this, fontFamily);
    }

    public void setFont(int fontFamily) {
        FontManager.INSTANCE.setFont(this, fontFamily);
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Uses the stored hint color as the text color, falling back to the lbl_def_color resource
     * when none is stored. The textColor field is not changed.
     */
    public void setHintColor() {
        if (!AppUtils.isNullOrEmpty(getHintColor())) {
            this.setTextColor(Color.parseColor(hintColor));
        } else {
            this.setTextColor(ContextCompat.getColor(context, R.color.lbl_def_color));
        }
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Appends '*' when isMandatory is '1', a value set only by initializeProperties. Unlike that
     * method, it does not check for an existing '*'. Null or empty text is ignored and the current
     * text stays.
     */
    public void setMandatoryText(String text) {
        if (!AppUtils.isNullOrEmpty(text)) {
            if (!AppUtils.isNullOrEmpty(isMandatory) && "1".equals(isMandatory)) {
                text = text.concat("*");
            }

            this.setText(text);
        }
    }

    public void setRemoveEsteric(boolean removeEsteric) {
        this.removeEsteric = removeEsteric;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * This overload of the TextView setter only records the string. The displayed color changes
     * only through initializeProperties.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTxt_msg_id(String txt_msg_id) {
        this.txt_msg_id = txt_msg_id;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public void setVcWidgetId(String vcWidgetId) {
        this.vcWidgetId = vcWidgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetInfo(List<WidgetInfo> widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public void setWidget_identifier(String widget_identifier) {
        this.widget_identifier = widget_identifier;
    }

    @Override
    public void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap) {

    }

    @Override
    public void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap, BaseFragment baseFragment) {

    }

    @Override
    public void setListIndexing(String lastIndex) {

    }
}
