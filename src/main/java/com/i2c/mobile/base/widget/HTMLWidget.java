/*
 * Renders HTML text in a single TextView, taking the message from cached widget data, shared
 * fragment data or a configured label, and optionally fills $name$ placeholders first. getView
 * inflates the layout and finds the label, which applyProperties and setHTML then style and fill,
 * so getView must run before them. setHTML turns every link into a clickable span. On a click,
 * that span either passes the resolved URL and link text to the callback given to initData or,
 * without one, may open the URL in an external browser. Border, background and corner radius are
 * drawn as a GradientDrawable behind the label.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTMLWidget implementation
 */
public class HTMLWidget extends AbstractWidget {
    /**
     * Key of the pair that holds a clicked link's visible text; KEY_URL marks the pair that holds
     * its resolved target.
     */
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_URL = "URL";
    public static final String KEY_HTML = "HTML";
    public static final String KEY_PLAIN_STRING = "PLAIN_STRING";
    public static final String KEY_PDF = "PDF";
    public static final String BYPASS_SSL_ERROR = "BYPASS_SSL_ERROR";

    private static final String TOUCH_DELEGATE_TEXT = "0,30,0,30";
    private TextView lblInfo;
    private String borderWidth;
    private String borderColor;
    private String bgColor;
    private String radius;
    private String linkColor;
    private String fontSize;
    private DataFetcherCallback callback;
    /**
     * Optional map set by initData; getTagString uses its keys to replace a clicked link's URL.
     */
    private Map<String, Object> htmlDataArray;

    /**
     * HTMLWidget Constructor which initialize the properties binded to this
     * model instance
     *
     * @param context        Current calling context
     * @param boundProperties mapped configured property values
     * @param fragment       parent fragment of this widget
     */

    public HTMLWidget(Context context, Map<String, String> boundProperties,
                      BaseFragment fragment) {
        super(context, boundProperties, fragment);

    }


    /**
     * Builds the two-item list sent on a link click: first the URL pair from getTagString, then
     * the title pair with the link's text. titles must hold the span's URL, which
     * makeLinkClickable ensures before any click can happen.
     */
    private List<KeyValuePair> getKeyValuePairs(URLSpan span,
                                                Map<String, CharSequence> titles) {

        KeyValuePair url = new KeyValuePair();

        url.setValue(getTagString(span));

        KeyValuePair title = new KeyValuePair();

        title.setValue(titles.get(span.getURL()).toString());

        List<KeyValuePair> stringList = new ArrayList<>();

        url.setKey(KEY_URL);

        stringList.add(url);

        title.setKey(KEY_TITLE);

        stringList.add(title);

        return stringList;

    }

    private String getTagString(URLSpan span) {

        String tag = span.getURL();

        // Without a URL or a map, the raw URL is returned unchanged.
        if (AppUtils.isNullOrEmpty(tag) || htmlDataArray == null) {
            return tag;
        }

        // The first key, in the map's iteration order, that contains the URL replaces it, so a
        // link "terms" with a key "doc_terms" resolves to "doc_terms"; with no match the URL is
        // kept.
        for (String key : htmlDataArray.keySet()) {

            if (key.contains(tag)) {
                tag = key;
                break;
            }
        }

        return tag;

    }

    /**
     * Initialize view with ui components for this instance.
     *
     * @param view Current inflated view instance.
     */
    private void initializeView(View view) {

        lblInfo = (TextView) view.findViewById(R.id.lblInfo);
        adjustTouchTarget(lblInfo, TOUCH_DELEGATE_TEXT);
    }

    /**
     * Runs only when the text is non-empty and REPLACE_PLACEHOLDER is "1". The text is split on
     * "$" and every piece is tried as "$piece$". For "Hi $NAME$!" the candidates are "$Hi $",
     * "$NAME$" and "$!$", and only those with a stored value are replaced. Values come from the
     * fragment's shared data when its callback exists, and otherwise from CacheManager's widget
     * data.
     */
    private String replacePlaceHolder(String text) {

        if (!AppUtils.isNullOrEmpty(text) && isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()) && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1")) {
            String[] arrayPlaceHolder = text.split("\\$");
            if (arrayPlaceHolder.length > 0) {
                for (String aStr : arrayPlaceHolder) {
                    String placeHolder = "$" + aStr + "$";

                    if (parentFragment != null && parentFragment.baseModuleCallBack != null) {
                        String value = parentFragment.baseModuleCallBack.getWidgetSharedData(placeHolder);
                        if (value != null) {
                            text = text.replace(placeHolder, value);
                        }
                    } else {
                        if (CacheManager.getInstance().getWidgetData().containsKey(placeHolder)) {
                            String value = CacheManager.getInstance().getWidgetData().get(placeHolder);
                            if (value != null) {
                                text = text.replace(placeHolder, value);
                            }
                        }
                    }
                }
            }
        }
        return text;
    }

    private void setLayoutBorder() {

        GradientDrawable drawableLayoutBorder = new GradientDrawable();
        // A stroke is drawn only when both width and color are set; the width is parsed as a float
        // and truncated, so "1.5" gives a 1-pixel stroke.
        if (!AppUtils.isNullOrEmpty(borderWidth)
                && !AppUtils.isNullOrEmpty(borderColor)) {
            drawableLayoutBorder.setStroke((int) Float.parseFloat(borderWidth),
                    Color.parseColor(borderColor));
        }
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            drawableLayoutBorder.setColor(Color.parseColor(bgColor));
        }
        if (!AppUtils.isNullOrEmpty(radius)) {
            drawableLayoutBorder.setCornerRadius(Float.parseFloat(radius));
        }
        // The drawable always replaces the label's background, even when no border, color or
        // radius is configured.
        lblInfo.setBackground(drawableLayoutBorder);

    }

    /**
     * Apply configured property values to matching view components
     */
    @Override
    protected void applyProperties() {
        // lblInfo must already be set by getView, since several steps below style it directly.
        super.applyProperties();
        String msg = null;

        // read border width
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            borderWidth = getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId());
        }

        // read border color
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            borderColor = getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            String textColor = getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());
            lblInfo.setTextColor(Color.parseColor(textColor));
        }

        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
            radius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {

            fontSize = getPropertyValue(PropertyId.FONT_SIZE.getPropertyId());

        }
        // Cached widget data is checked first for the SOURCE key; the fragment's shared data is
        // used only when the cache lacks that key.
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId()) &&
                CacheManager.getInstance().getWidgetData() != null &&
                CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
            //Get the message to be shown.

            msg = CacheManager.getInstance().getWidgetData()
                    .get(getPropertyValue(PropertyId.SOURCE.getPropertyId()));

        } else if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            if (parentFragment != null && parentFragment.baseModuleCallBack != null && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())))) {
                msg = parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId()));
            }
        }

        // The configured label message is rendered here, before the SOURCE message; when msg is
        // non-empty, the final setHTML below replaces it.
        updatePlaceHolderValue();

        if (isPropertyConfigured(PropertyId.HYPERLINK_TXT_COLOR.getPropertyId())) {

            linkColor = getPropertyValue(PropertyId.HYPERLINK_TXT_COLOR.getPropertyId());

            if (!AppUtils.isNullOrEmpty(linkColor)) {
                lblInfo.setLinkTextColor(Color.parseColor(linkColor));
            }

        }

        // The adjusted text size is applied only when a font name is configured; when msg is
        // rendered below, setHTML applies fontSize again if it is set.
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {

            lblInfo.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));

        }

        setLayoutBorder();

        if (!AppUtils.isNullOrEmpty(msg)) {

            setHTML(msg);
        }
    }

    @Override
    protected View getView() {
        View view = getLayoutInflater().inflate(R.layout.html_widget, null,
                false);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initializeView(view);

        return view;
    }

    /**
     * Without a callback, link clicks fall back to the OPEN_EXTERNAL_BROWSER option; a null map
     * leaves link URLs unchanged.
     */
    public void initData(Map<String, Object> htmlDataArray,
                         DataFetcherCallback callback) {

        this.callback = callback;
        this.htmlDataArray = htmlDataArray;
    }

    protected void makeLinkClickable(final Map<String, CharSequence> titles,
                                     SpannableStringBuilder strBuilder, final URLSpan span) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        // Titles are keyed by URL and read at click time, so when several links share one URL, the
        // last link's text becomes the title for all of them.
        titles.put(span.getURL(), strBuilder.subSequence(start, end));

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                List<KeyValuePair> stringList = getKeyValuePairs(span, titles);
                // The callback takes precedence. The browser is opened only when there is no
                // callback and OPEN_EXTERNAL_BROWSER is "Y"; otherwise the click does nothing.
                if (callback != null) {

                    callback.onDataFetched(stringList);
                } else if (isPropertyConfigured(PropertyId.OPEN_EXTERNAL_BROWSER.getPropertyId()) && getPropertyValue(PropertyId.OPEN_EXTERNAL_BROWSER.getPropertyId()).equalsIgnoreCase("Y")) {

                    // The first pair holds the resolved tag, which is opened as the URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(stringList.get(0).getValue()));
                    context.startActivity(intent);
                }

            }

            // Colors the link with the configured hyperlink color when there is one, and always
            // drops the underline.
            public void updateDrawState(TextPaint ds) {

                if (!AppUtils.isNullOrEmpty(linkColor)) {
                    ds.setColor(Color.parseColor(linkColor));
                }
                ds.setUnderlineText(false);
            }
        };
        // The ClickableSpan takes the exact range and flags of the URLSpan, which is then removed
        // so only this handler responds to taps.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses msg as HTML, wraps each link and shows the result. LinkMovementMethod is what lets
     * the label pass taps on to the clickable spans. Font size and typeface are applied again on
     * every call.
     */
    public void setHTML(String msg) {

        CharSequence sequence = Html.fromHtml(msg);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
                URLSpan.class);
        Map<String, CharSequence> titles = new HashMap<>();
        for (final URLSpan span : urls) {
            makeLinkClickable(titles, strBuilder, span);
        }

        lblInfo.setMovementMethod(LinkMovementMethod.getInstance());

        lblInfo.setText(strBuilder);

        if (!AppUtils.isNullOrEmpty(fontSize)) {
            // fontSize must parse as a float, or Float.parseFloat throws NumberFormatException.
            lblInfo.setTextSize(Float.parseFloat(fontSize));
        }

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            lblInfo.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
    }

    /**
     * Renders the LBL_MSG_ID property as HTML when it is configured, passing it through
     * replacePlaceHolder only when REPLACE_PLACEHOLDER is "1".
     */
    public void updatePlaceHolderValue() {
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String placeholderValue = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());
            if (isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()) && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase("1")) {

                setHTML(replacePlaceHolder(placeholderValue));
            } else {
                setHTML(placeholderValue);
            }
        }

    }

}
