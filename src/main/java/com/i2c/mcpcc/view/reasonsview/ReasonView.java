/*
 * Builds a sentence-shaped form from a reason template: plain words become label widgets, and each
 * $token becomes either a read-only amount label or input widgets for matching processing fields.
 * setConfig stores a ReasonViewConfig and calls rebuildViews, which walks the template and fills
 * the widgets list through renderToken, addFieldWidget and addLabelWidget. getParameters validates
 * the visible field widgets and turns them, plus template answers and currency-symbol occurrences,
 * into DynamicQuestionRequest objects. getReasonString substitutes those answers back into the
 * template. The config's property maps are keyed by widget type, are shared by every widget built,
 * and must be loaded before setConfig when the template yields field widgets.
 */
package com.i2c.mcpcc.view.reasonsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.CaptchaWidget;
import com.i2c.mobile.base.widget.CheckedSelectorWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.RadioBtnSelectorWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonView extends LinearLayout {

    /**
     * Set by setConfig. rebuildViews and the rendering helpers it calls read it without a null
     * check, so setConfig must receive a non-null config.
     */
    private ReasonViewConfig config;
    /**
     * Holds field widgets only, in template order. Label widgets are added to the layout but not
     * here, so getParameters reads back only inputs. Null until the first rebuildViews, which
     * replaces it with a fresh list.
     */
    private List<BaseWidgetView> widgets;


    /**
     * The view stays empty until setConfig supplies a template.
     */
    public ReasonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Receives a token already stripped of "$". Removing "currencySymbol" means
     * "$currencySymbol$amount" arrives as "currencySymbolamount" and resolves to "amount". An
     * answer with no processing field of that id becomes a label of type "6". Otherwise one field
     * widget is added for each processing field whose id matches ignoring case, and none if
     * nothing matches. Requires config.answers to be non-null.
     */
    private void renderToken(String token) {
        String field = token.replace("currencySymbol", "");

        if (containsAnswer(field) && !hasProcField(field)) {
            // The prefix is joined to the answer with no space here, while getReasonString puts a
            // space between them.
            addLabelWidget(config.currencyPrefix + config.answers.get(field), "6");
        } else {

            for (int i = 0; i < config.procFields.size(); i++) {
                if (config.procFields.get(i).getProcFieldId().equalsIgnoreCase(field)) {
                    addFieldWidget(config.procFields.get(i), field);
                }
            }

        }
    }

    /**
     * fd is the template token, stored as the view tag so getParameters can use it as the question
     * id. While applyFieldProperties customises the property map for this type and
     * setWidgetPropertiesRecursive reads it, the map is swapped for a copy; the original is put
     * back afterwards. A field whose type resolves to null is not added to the layout or the
     * widgets list.
     */
    private void addFieldWidget(ProcOptFieldList field, String fd) {

        if (config != null) {
            BaseWidgetView baseWidgetView = new BaseWidgetView(config.context, config.fragment);
            String widgetType = resolveWidgetType(field);

            if (!AppUtils.isNullOrEmpty(widgetType)) {
                baseWidgetView.setWidgetIdentifier(resolveWidgetType(field));
                // An entry must exist for every type resolveWidgetType returns, because the
                // HashMap copy constructor throws NullPointerException on null.
                Map<String, String> sharedProperties = config.getPropertyMaps().get(widgetType);
                config.getPropertyMaps().put(widgetType, new HashMap<>(sharedProperties));
                applyFieldProperties(field, widgetType);
                baseWidgetView.setTag(fd);
                addView(baseWidgetView);
                widgets.add(baseWidgetView);
                AppUtils.setWidgetPropertiesRecursive(baseWidgetView, config.getPropertyMaps());
                // Restores the shared map. Without this, this field's regex, label and limits
                // would become the defaults for later widgets of the same type.
                config.getPropertyMaps().put(widgetType, sharedProperties);
            }

            // Prefills from earlier answers. Text inputs get the stored answer. Selectors get the
            // server answer of the first request with the same question id, ignoring case, used as
            // both key and value of the selection.
            if (config.answers != null && !AppUtils.isNullOrEmpty(config.answers.get(fd))) {
                if (baseWidgetView.getWidgetView() instanceof DefaultInputWidget) {
                    DefaultInputWidget defaultInputWidget = (DefaultInputWidget) baseWidgetView.getWidgetView();
                    defaultInputWidget.setText(config.answers.get(fd));
                } else if (baseWidgetView.getWidgetView() instanceof SelectorInputWidget && config.requests != null) {
                    for (DynamicQuestionRequest request : config.requests) {
                        if (fd.equalsIgnoreCase(request.getQuestionId())) {
                            SelectorInputWidget selectorInputWidget = (SelectorInputWidget) baseWidgetView.getWidgetView();
                            KeyValuePair keyValuePair = new KeyValuePair(request.getServerAnswer(), request.getServerAnswer());
                            selectorInputWidget.onDataSelected(keyValuePair);
                            if (baseWidgetView.getWidgetView() instanceof DefaultInputWidget) {
                                DefaultInputWidget defaultInputWidget = (DefaultInputWidget) baseWidgetView.getWidgetView();
                                defaultInputWidget.setText(config.answers.get(fd));
                            }
                            break;
                        }
                    }

                }
            }


        }


    }


    /**
     * Labels go into the layout only, not into widgets, so they are never read back. The cast
     * assumes the property maps make types "1" and "6" produce a LabelWidget.
     */
    private void addLabelWidget(String text, String widgetType) {
        BaseWidgetView baseWidgetView = new BaseWidgetView(config.context, config.fragment);
        baseWidgetView.setWidgetIdentifier(widgetType);
        addView(baseWidgetView);
        AppUtils.setWidgetPropertiesRecursive(baseWidgetView, config.getPropertyMaps());
        LabelWidget labelWidget = (LabelWidget) baseWidgetView.getWidgetView();
        labelWidget.setText(text);
    }

    /**
     * Answer keys are matched exactly, whereas hasProcField ignores case, so "Amount" and "amount"
     * differ here.
     */
    private boolean containsAnswer(String key) {
        return config.answers.containsKey(key);

    }

    /**
     * Case-insensitive search of the processing field ids; a null config or field list counts as
     * no match. Tokens that match here are rendered as inputs, so their answers are never shown as
     * currency labels or appended as extra requests.
     */
    private boolean hasProcField(String key) {
        if (config != null && config.procFields != null) {
            for (int i = 0; i < config.procFields.size(); i++) {
                if (config.procFields.get(i).getProcFieldId().equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Counts non-overlapping occurrences of "currencySymbol", resuming the search after each
     * match. For example, "$currencySymbol$fee or $currencySymbol$tax" gives 2, and null or empty
     * input gives 0. getParameters adds one currency request per occurrence.
     */
    private int countCurrencySymbols(String reasonWithTokens) {
        int count = 0;
        String token = "currencySymbol";
        if (!AppUtils.isNullOrEmpty(reasonWithTokens)) {

            int foundIndex = 0;

            while (foundIndex != -1) {
                // indexOf returns -1 once no match remains at or after foundIndex, which ends the
                // loop.
                foundIndex = reasonWithTokens.indexOf(token, foundIndex);
                if (foundIndex != -1) {
                    foundIndex = foundIndex + token.length();
                    count++;

                }


            }


        }

        return count;
    }

    /**
     * Maps field type and data type to a widget identifier, which is also the key into the
     * property maps. T with data type T or N gives "2", F with T gives "5", S with D gives "4",
     * and S with T gives "3"; for example, type "S" with data type "D" yields "4". Any other
     * combination returns null, and addFieldWidget then adds no widget.
     */
    private String resolveWidgetType(ProcOptFieldList field) {
        switch (field.getFieldType()) {
            case "T":
                if ("T".equals(field.getFieldDataType()) || "N".equals(field.getFieldDataType())) {
                    return "2";
                }
                break;
            case "F":
                if ("T".equals(field.getFieldDataType())) {
                    return "5";
                }
                break;

            case "S":
                if ("D".equals(field.getFieldDataType())) {
                    return "4";
                } else if ("T".equals(field.getFieldDataType())) {
                    return "3";
                }
                break;
        }
        return null;
    }

    /**
     * This writes into the map stored for this widget type, which addFieldWidget swaps for a copy,
     * so values do not stay for later fields of the same type. A property is written only if the map already has that key,
     * so the stored map decides which properties a widget type accepts.
     */
    private void applyFieldProperties(ProcOptFieldList field, String widgetType) {
        // This is the copy addFieldWidget installed, so writes here do not reach the shared map.
        Map<String, String> properties = config.getPropertyMaps().get(widgetType);

        if (!AppUtils.isNullOrEmpty(field.getFieldValidRegex()) && properties.get(PropertyId.REGEX_ANDROID.getPropertyId()) != null) {
            properties.put(PropertyId.REGEX_ANDROID.getPropertyId(), field.getFieldValidRegex());

        }

        if (!AppUtils.isNullOrEmpty(field.getInvalidErrorMessage()) && properties.get(PropertyId.ERROR_MSG.getPropertyId()) != null) {
            properties.put(PropertyId.ERROR_MSG.getPropertyId(), field.getInvalidErrorMessage());
            properties.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
        }

        if (!AppUtils.isNullOrEmpty(field.getMandatoryErrorMessage()) && properties.get(PropertyId.EMPTY_MSG_ID.getPropertyId()) != null) {
            properties.put(PropertyId.EMPTY_MSG_ID.getPropertyId(), field.getMandatoryErrorMessage());
            properties.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");

        }


        if (!AppUtils.isNullOrEmpty(field.getFieldDataType()) && properties.get(PropertyId.KEYBOARD_TYPE.getPropertyId()) != null) {
            // Data type "N", ignoring case, gives keyboard type "2"; any other non-empty data type
            // gives "5".
            properties.put(PropertyId.KEYBOARD_TYPE.getPropertyId(), "N".equalsIgnoreCase(field.getFieldDataType()) ? "2" : "5");
        }

        if (!AppUtils.isNullOrEmpty(field.getFieldName()) && properties.get(PropertyId.LBL_MSG_ID.getPropertyId()) != null) {
            properties.put(PropertyId.LBL_MSG_ID.getPropertyId(), field.getFieldName());
            properties.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");

        }

        // The field name fills both the label and the hint when the type's map has both keys.
        if (!AppUtils.isNullOrEmpty(field.getFieldName()) && properties.get(PropertyId.HINT_MSG.getPropertyId()) != null) {
            properties.put(PropertyId.HINT_MSG.getPropertyId(), field.getFieldName());
            properties.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");

        }

        // A name such as "Off;On" splits into two parts, and this branch uses the first as the
        // label. When the on-text key is also present, the next branch overwrites the label with
        // the second part. Names without a ";" leave the label unchanged.
        if (!AppUtils.isNullOrEmpty(field.getFieldValidRegex()) && properties.get(PropertyId.TOGGLE_OFF_TEXT.getPropertyId()) != null && "B".equalsIgnoreCase(field.getFieldType())) {
            if (field.getFieldName() != null) {
                String[] array = field.getFieldName().split(";");
                if (array != null && array.length > 1) {
                    properties.put(PropertyId.LBL_MSG_ID.getPropertyId(), array[0]);
                }
            }

        }

        if (!AppUtils.isNullOrEmpty(field.getFieldValidRegex()) && properties.get(PropertyId.TOGGLE_ON_TEXT.getPropertyId()) != null && "B".equalsIgnoreCase(field.getFieldType())) {
            if (field.getFieldName() != null) {
                String[] array = field.getFieldName().split(";");
                if (array != null && array.length > 1) {
                    properties.put(PropertyId.LBL_MSG_ID.getPropertyId(), array[1]);
                }
            }


        }

        if (!AppUtils.isNullOrEmpty(field.getFieldMinLength()) && properties.get(PropertyId.MIN_LENGTH.getPropertyId()) != null) {
            properties.put(PropertyId.MIN_LENGTH.getPropertyId(), field.getFieldMinLength());
        }

        if (!AppUtils.isNullOrEmpty(field.getFieldMaxLength()) && properties.get(PropertyId.MAX_LENGTH.getPropertyId()) != null) {
            properties.put(PropertyId.MAX_LENGTH.getPropertyId(), field.getFieldMaxLength());
        }

        // Any value other than "Y", ignoring case, marks the field optional with "0".
        if (!AppUtils.isNullOrEmpty(field.getIsMandatory()) && properties.get(PropertyId.IS_MANDATORY.getPropertyId()) != null) {
            if ("Y".equalsIgnoreCase(field.getIsMandatory())) {
                properties.put(PropertyId.IS_MANDATORY.getPropertyId(), "1");
            } else {
                properties.put(PropertyId.IS_MANDATORY.getPropertyId(), "0");
            }

        }


        if(properties.get(PropertyId.IS_VISIBLE.getPropertyId()) != null){
            if(AppUtils.isNullOrEmpty(field.getFieldType())){
                properties.put(PropertyId.IS_VISIBLE.getPropertyId(), "1");
            }
        }

        // Written even if the map lacks the order key, unlike the properties above. The value is
        // parsed as a double, truncated and shifted by one: "2.0" gives "3" and "0" gives "1". A
        // non-numeric value throws NumberFormatException.
        if(!AppUtils.isNullOrEmpty(field.getOrderBy()) ){
            properties.put(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId(), Integer.toString((int)Double.parseDouble(field.getOrderBy()) + 1));
        }

    }

    /**
     * Returns an empty list when there is no config, fragment or built widget list. Returns null
     * once a visible widget fails its check. Otherwise returns one request per visible field
     * widget, followed by answer-derived requests. Widgets hidden with setVisibility are skipped
     * entirely. Source values are pushed to the fragment's callback as each widget is read, so a
     * later failure does not undo earlier pushes.
     */
    public List<DynamicQuestionRequest> getParameters() {
        List<DynamicQuestionRequest> requestList = new ArrayList<>();

        if(this.config == null){
            return requestList;
        }
        if(this.config.fragment == null){
            return requestList;
        }

        if(widgets == null){
            return requestList;
        }

        boolean isValid = true;
        boolean isSyncBE;
        BaseModuleContainerCallback baseModuleCallBack = this.config.fragment.baseModuleCallBack;
        for (BaseWidgetView baseWidgetView : widgets) {
            if (baseWidgetView.getVisibility() != VISIBLE) {
                continue;
            }
            String tag = (String) baseWidgetView.getTag();
            isSyncBE = true;
            DynamicQuestionRequest dynamicQuestionRequest = new DynamicQuestionRequest();
            dynamicQuestionRequest.setQuestionId(tag);

            if (baseWidgetView.getWidgetView() instanceof AbstractInputWidget) {
                AbstractInputWidget inputWidget = (AbstractInputWidget) baseWidgetView.getWidgetView();
                // A widget whose IS_VISIBLE property is "0" takes the else branch below but does
                // not fail. Its request is still added, carrying only the question id.
                if (!"0".equals(inputWidget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) && inputWidget.validate()) {
                    // Shared data is pushed only when the fragment has a callback and the widget
                    // names a SOURCE property.
                    isSyncBE = (baseModuleCallBack != null && !AppUtils.isNullOrEmpty(inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId())));

                    if (baseWidgetView.getWidgetView() instanceof SelectorInputWidget) {
                        SelectorInputWidget selectorInputWidget = (SelectorInputWidget) inputWidget;
                        KeyValuePair selectedData = selectorInputWidget.getSelectedKeyValue();
                        String answer;
                        // A selection yields the display value and the server key. Without one,
                        // only the selector's own text is used and no server answer is set.
                        if (selectedData != null) {
                            answer = selectedData.getValue();
                            dynamicQuestionRequest.setServerAnswer(selectedData.getKey());
                        } else {
                            answer = selectorInputWidget.getSelectorValue();
                        }
                        dynamicQuestionRequest.setDisplayAnswer(answer);

                        if (isSyncBE && selectorInputWidget.getSelectedKeyValue() != null && !AppUtils.isNullOrEmpty(selectorInputWidget.getSelectedKeyValue().getValue())) {
                            baseModuleCallBack.addWidgetSharedData(inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId()), selectorInputWidget.getSelectedKeyValue().getValue());
                        }
                    } else {
                        String serverAnswer = inputWidget.getText();
                        dynamicQuestionRequest.setDisplayAnswer(serverAnswer);
                        dynamicQuestionRequest.setServerAnswer(serverAnswer);

                        if (isSyncBE) {
                            String source = inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId());
                            // Assumes every input widget that is not a selector is a
                            // DefaultInputWidget. The formatted text is preferred, and the raw
                            // text is used when it is empty.
                            String sourceValue = ((DefaultInputWidget) inputWidget).getFormattedText();
                            sourceValue = AppUtils.isNullOrEmpty(sourceValue) ? serverAnswer : sourceValue;
                            baseModuleCallBack.addWidgetSharedData(source, sourceValue);
                        }
                    }

                } else if (!inputWidget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) || "1".equals(inputWidget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
                    // If the widget is visible and not validated
                    isValid = false;
                    // isValid stays false, so the call returns null whatever the remaining widgets
                    // hold.
                    break;
                }

            } else if (baseWidgetView.getWidgetView() instanceof CheckedSelectorWidget) {

                CheckedSelectorWidget checkedSelectorWidget = (CheckedSelectorWidget) baseWidgetView.getWidgetView();
                // A checked selector with no selection fails. With a selection, answers are set
                // only when the widget has a placeholder property, and both carry the selected
                // key.
                if (checkedSelectorWidget == null || checkedSelectorWidget.selectedData == null) {
                    isValid = false;
                    break;
                }

                if (!AppUtils.isNullOrEmpty(checkedSelectorWidget.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId()))) {
                    String selectedValue = checkedSelectorWidget.selectedData.getKey();
                    dynamicQuestionRequest.setDisplayAnswer(selectedValue);
                    dynamicQuestionRequest.setServerAnswer(selectedValue);
                }

            } else if (baseWidgetView.getWidgetView() instanceof CaptchaWidget) {
                // Captcha, toggle and radio widgets fail the whole call when validate() is false.
                // Captcha and toggle use one string for both answers, while radio sends the key
                // and shows the value.
                CaptchaWidget captchaWidget = (CaptchaWidget) baseWidgetView.getWidgetView();
                if (captchaWidget == null || !captchaWidget.validate()) {
                    isValid = false;
                    break;
                }
                String selectedValue = captchaWidget.getSelectedIds();
                dynamicQuestionRequest.setDisplayAnswer(selectedValue);
                dynamicQuestionRequest.setServerAnswer(selectedValue);

            } else if (baseWidgetView.getWidgetView() instanceof ToggleBtnWgt) {
                ToggleBtnWgt toggleBtn = (ToggleBtnWgt) baseWidgetView.getWidgetView();
                if (toggleBtn == null || !toggleBtn.validate()) {
                    isValid = false;
                    break;
                }
                String selectedValue = toggleBtn.getSelectedValue();
                dynamicQuestionRequest.setDisplayAnswer(selectedValue);
                dynamicQuestionRequest.setServerAnswer(selectedValue);

            } else if (baseWidgetView.getWidgetView() instanceof RadioBtnSelectorWidget) {
                RadioBtnSelectorWidget radioBtnSelectorWidget = (RadioBtnSelectorWidget) baseWidgetView.getWidgetView();
                if (radioBtnSelectorWidget == null || !radioBtnSelectorWidget.validate()) {
                    isValid = false;
                    break;
                }
                dynamicQuestionRequest.setDisplayAnswer(radioBtnSelectorWidget.getSelectedKeyValue().getValue());
                dynamicQuestionRequest.setServerAnswer(radioBtnSelectorWidget.getSelectedKeyValue().getKey());
            }

            // Widgets of any other type still produce a request carrying only the question id.
            requestList.add(dynamicQuestionRequest);

        }

        // Answers that have no matching field and appear anywhere in the template as a substring
        // are sent back unchanged, with the same text as display and server answer.
        if (this.config.answers != null) {
            for (String id : this.config.answers.keySet()) {
                if (!AppUtils.isNullOrEmpty(id) && !id.equalsIgnoreCase("currencySymbol") && !hasProcField(id) && !AppUtils.isNullOrEmpty(this.config.reasonTemplate) && this.config.reasonTemplate.contains(id)) {
                    DynamicQuestionRequest request = new DynamicQuestionRequest();
                    request.setQuestionId(id);
                    request.setServerAnswer(this.config.answers.get(id));
                    request.setDisplayAnswer(this.config.answers.get(id));
                    requestList.add(request);
                }
            }

            // Adds one request per template occurrence, each with the symbol as server answer and
            // an empty display answer; two occurrences give two identical requests. These are
            // appended even after a failed validation, but the list is then discarded by the null
            // return.
            if (this.config.answers.containsKey("currencySymbol")) {
                int count = countCurrencySymbols(this.config.reasonTemplate);
                for (int i = 0; i < count; i++) {
                    DynamicQuestionRequest request = new DynamicQuestionRequest();
                    request.setQuestionId("currencySymbol");
                    request.setServerAnswer(this.config.answers.get("currencySymbol"));
                    request.setDisplayAnswer("");
                    requestList.add(request);
                }
            }
        }


        return isValid ? requestList : null;
    }

    /**
     * Runs getParameters, so it also validates and pushes shared data. Returns an empty string
     * when there is no config or validation fails. Otherwise every "$id" is replaced by its
     * display answer, or, for answers without a processing field, by the prefix, a space and the
     * stored answer. Example: template "Fee $currencySymbol$amount", prefix "USD" and answer
     * amount=5 becomes "Fee $amount", then "Fee USD 5".
     */
    public String getReasonString() {

        if(this.config == null){
            return "";
        }

        String reason = this.config.reasonTemplate;
        reason = AppUtils.isNullOrEmpty(reason) ? "" : reason;
        List<DynamicQuestionRequest> requestList = getParameters();
        if (requestList == null) {
            return "";
        }
        boolean hasCurrencySymbols = this.config.answers != null && this.config.answers.containsKey("currencySymbol");

        if (hasCurrencySymbols) {
            // replaceAll takes a regex, hence the escaped dollar. Stripping each "$currencySymbol"
            // leaves only the following "$id" to be replaced in the loop.
            reason = reason.replaceAll("\\$currencySymbol","");
        }
        for (int i = 0; i < requestList.size(); i++) {

            String id = requestList.get(i).getQuestionId();
            String replacement = requestList.get(i).getDisplayAnswer();
            if (this.config.answers != null && this.config.answers.containsKey(id) && !hasProcField(id)) {
                replacement = this.config.currencyPrefix + " " + this.config.answers.get(id);

            }
            reason = reason.replace("$" + id, replacement);
        }

        return reason;
    }

    /**
     * Clears the layout and the widget list, then walks the template split on single spaces. Plain
     * words collect, each with a trailing space, into one label of type "1". That label is emitted
     * when a $token appears, and again at the end if the last token was a plain word. Example:
     * "Charged $amount on $date" gives label "Charged ", the amount widget, label "on " and the
     * date widget. A leading $token, or two adjacent ones, produces an empty label.
     */
    public void rebuildViews() {
        removeAllViews();
        widgets = new ArrayList<>();
        // A null template leaves an empty view, and getParameters then returns an empty list.
        if (config.reasonTemplate == null) {
            return;
        }

        String[] tokens = config.reasonTemplate.split(" ");
        StringBuilder previousToken = new StringBuilder();
        boolean add = true;
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].startsWith("$")) {
                String component = previousToken.toString();
                addLabelWidget(component, "1");
                previousToken = new StringBuilder();
                renderToken(tokens[i].replace("$", ""));
                add = false;
            } else {
                previousToken.append(tokens[i]);
                previousToken.append(" ");
                add = true;
            }
        }

        if (add) {
            addLabelWidget(previousToken.toString(), "1");
        }
    }

    /**
     * Rebuilds immediately, so the config, including its property maps, must be filled in before
     * this call.
     */
    public void setConfig(ReasonViewConfig config) {
        this.config = config;
        rebuildViews();
    }


    public String getResult() {
        return null;
    }

    /**
     * Holder for everything ReasonView reads. It has no setter for the property maps, which come
     * only from loadPropertyMaps.
     */
    public static final class ReasonViewConfig {
        private Context context;
        private Map<String, String> answers;
        private String currencyPrefix;
        private BaseFragment fragment;
        private Map<String, Map<String, String>> propertyMaps;
        private String reasonTemplate;
        private List<ProcOptFieldList> procFields;
        private List<DynamicQuestionRequest> requests;

        public Map<String, Map<String, String>> getPropertyMaps() {
            return propertyMaps;
        }

        public Context getContext() {
            return context;
        }

        public String getCurrencyPrefix() {
            return currencyPrefix;
        }


        public Map<String, String> getAnswers() {
            return answers;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public String getReasonTemplate() {
            return reasonTemplate;
        }

        public List<ProcOptFieldList> getProcFields() {
            return procFields;
        }

        public List<DynamicQuestionRequest> getRequests() {
            return requests;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setCurrencyPrefix(String currencyPrefix) {
            this.currencyPrefix = currencyPrefix;
        }

        public void setAnswers(Map<String, String> map) {
            this.answers = map;
        }

        public void setFragment(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public void setReasonTemplate(String reasonTemplate) {
            this.reasonTemplate = reasonTemplate;
        }

        public void setProcFields(List<ProcOptFieldList> procFields) {
            this.procFields = procFields;
        }

        /**
         * Fills propertyMaps, keyed by widget identifier, through RoomDataBaseUtil. It must run
         * before setConfig, since addFieldWidget reads these maps.
         */
        public void loadPropertyMaps(String viewId) {
            propertyMaps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReasonsDetailFormView");
        }
    }
}
