/*
 * Builds a form of dynamic questions from a QuestionAnswerConfig and later collects the answers
 * back as DynamicQuestionRequest objects. setQuestionAnswerConfig stores the config and calls
 * renderQuestions, which walks the sorted question beans. For each bean it adds that question's
 * view and then the child questions that always show. Radio questions rebuild their dependent
 * child questions inside their own llOptionalChildren layout on every selection. Every input
 * widget created goes into widgetViews, and getParameters reads that list in order. The
 * labelContainer field is shared between addQuestionLabel and the radio callback so that nested
 * labels land in the right layout.
 */
package com.i2c.mcpcc.view.questionanswers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;
import com.i2c.mcpcc.view.questionanswers.model.MultiOption;
import com.i2c.mcpcc.view.questionanswers.model.QuestionBean;
import com.i2c.mcpcc.view.questionanswers.model.QuestionDataType;
import com.i2c.mobile.base.databases.PropertyId;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicQuestionAnswerView extends LinearLayout {

    /**
     * Set only by setQuestionAnswerConfig. renderQuestions needs it to be non-null; getParameters
     * returns null while it is unset.
     */
    private QuestionAnswerConfig config;
    /**
     * Widget properties keyed first by widget identifier and then by property id. They are cached
     * at render time so the radio callback can build child questions later with the same map.
     */
    private Map<String, Map<String, String>> properties;
    /**
     * Answerable question widgets in creation order. Label-only questions are left out, and
     * widgets of removed child questions are dropped when a radio selection changes.
     */
    private List<BaseWidgetView> widgetViews = new ArrayList<>();
    /** Where addQuestionLabel puts labels: this view, or the children layout being rebuilt. */
    private ViewGroup labelContainer = this;

    /**
     * Bundles what renderQuestions needs: fragment, context, sorted question beans, the
     * child-question map, any earlier answers, header/footer flags, and the enabled state.
     */
    public static final class QuestionAnswerConfig {
        private Map<String, Map<String, String>> properties = null;
        private List<DynamicQuestionRequest> requests = null;

        private MCPBaseFragment fragment;
        private Map<String, QuestionBean> questionBeans;
        private Map<String, List<QuestionBean>> childQuestionMap;
        private Context context;
        private boolean footerEnabled;
        private boolean headerEnabled;
        /**
         * The view controller name whose widget properties getProperties loads.
         */
        private String name = "QuestionsFormView";
        private boolean enabled = true;

        public MCPBaseFragment getFragment() {
            return fragment;
        }

        public Map<String, Map<String, String>> getProperties() {
            // Loaded on first use through RoomDataBaseUtil for the current name and cached until
            // setName clears it.
            if (properties == null) {
                properties = RoomDataBaseUtil.Companion
                        .getVcPropertiesMapAwait(name);
            }
            return properties;
        }


        public List<DynamicQuestionRequest> getRequests() {
            return requests;
        }

        public Map<String, QuestionBean> getQuestionBeans() {
            return questionBeans;
        }

        public Map<String, List<QuestionBean>> getChildQuestionMap() {
            return childQuestionMap;
        }

        public Context getContext() {
            return context;
        }

        public boolean isFooterEnabled() {
            return footerEnabled;
        }

        public boolean isHeaderEnabled() {
            return headerEnabled;
        }

        /**
         * Stores a sorted copy rather than the passed map: entries are ordered by
         * QuestionBean.compareTo on their values. If bean b compares before bean a,
         * renderQuestions shows b's question first.
         */
        public void setQuestionBeans(Map<String, QuestionBean> questionBeans) {
            List<Map.Entry<String, QuestionBean>> list = new ArrayList<>(questionBeans.entrySet());
            Comparator<Map.Entry<String, QuestionBean>> valueComparator = new Comparator<Map.Entry<String, QuestionBean>>() {
                @Override
                public int compare(Map.Entry<String, QuestionBean> e1, Map.Entry<String, QuestionBean> e2) {
                    return e1.getValue().compareTo(e2.getValue());
                }
            };
            Collections.sort(list, valueComparator);
            // A LinkedHashMap keeps the sorted insertion order for iteration; a plain HashMap
            // would lose it.
            LinkedHashMap<String, QuestionBean> sortedByValue = new LinkedHashMap<>(list.size());
            for (Map.Entry<String, QuestionBean> questionBeanEntry : list) {
                sortedByValue.put(questionBeanEntry.getKey(), questionBeanEntry.getValue());
            }
            this.questionBeans = sortedByValue;
        }

        public void setChildQuestionMap(Map<String, List<QuestionBean>> childQuestionMap) {
            this.childQuestionMap = childQuestionMap;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setFooterEnabled(boolean footerEnabled) {
            this.footerEnabled = footerEnabled;
        }

        public void setHeaderEnabled(boolean headerEnabled) {
            this.headerEnabled = headerEnabled;
        }

        public void setRequests(List<DynamicQuestionRequest> requests) {
            this.requests = requests;
        }

        public void setFragment(MCPBaseFragment fragment) {
            this.fragment = fragment;
        }

        /** The view controller whose widget properties the questions take. */
        public void setName(String name) {
            this.name = name;
            // Clearing the cache makes the next getProperties call reload the properties for the
            // new name.
            properties = null;
        }

        /** Disabled (or read-only) questions show their answers but take no input. */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setReadOnly(boolean readOnly) {
            // Writes the same flag as setEnabled, so whichever of the two runs last decides the
            // state.
            this.enabled = !readOnly;
        }

        // No-op
        public void setTitle(String title) {
        }
    }

    public DynamicQuestionAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Inflates the footer, applies the widget properties to it, and marks its toggle as mandatory.
     * The toggle is not added to widgetViews, so getParameters never reports it.
     */
    private void addFooterView(Map<String, Map<String, String>> properties) {
        View footerView = config.getFragment().getLayoutInflater().inflate(R.layout.dynamic_question_footer_view, null);
        AppUtils.setWidgetPropertiesRecursive((ViewGroup) footerView, properties);
        BaseWidgetView toggleWidget = footerView.findViewById(R.id.toggleView);
        toggleWidget.updateWidgetProperties(PropertyId.IS_MANDATORY.getPropertyId(), "1");
        addView(footerView);
    }

    private void addHeaderWidget(Map<String, Map<String, String>> properties) {
        // A plain widget with identifier "1" gets its look from the property entry for that
        // identifier.
        BaseWidgetView baseWidgetView = new BaseWidgetView(config.getContext(), config.getFragment());
        baseWidgetView.setWidgetIdentifier("1");
        AppUtils.setWidgetPropertiesRecursive(baseWidgetView, properties);
        addView(baseWidgetView);
    }

    /**
     * Returns the child questions of a parent whose possible parent values contain the selected
     * value. Children with no possible values are excluded here, because getTopLevelQuestions
     * shows them unconditionally. The result is an empty list, never null, when the parent has no
     * children or none match.
     */
    private List<QuestionBean> getChildQuestions(String parentQuestionId, String onParentValue) {
        List<QuestionBean> childQuestions = new ArrayList<>();
        if (config.getChildQuestionMap().containsKey(parentQuestionId)) {
            List<QuestionBean> questionBeans = config.getChildQuestionMap().get(parentQuestionId);
            for (QuestionBean questionBean : questionBeans) {
                if (!AppUtils.isNullOrEmpty(questionBean.getOnParentPossibleValues()) && questionBean.getOnParentPossibleValues().contains(onParentValue)) {
                    childQuestions.add(questionBean);
                }
            }
        }
        return childQuestions;
    }

    /**
     * The label is added to the current label container at once. For a top-level question the caller adds the
     * question's root view afterwards, so the label sits above the radio group.
     */
    private void addQuestionLabel(QuestionBean bean, Map<String, Map<String, String>> properties) {
        BaseWidgetView label = new BaseWidgetView(config.getContext(), config.getFragment());
        label.setWidgetIdentifier("7");
        AppUtils.setWidgetPropertiesRecursive(label, properties);
        ((LabelWidget) label.getWidgetView()).setText(bean.getQuestionDesc());
        labelContainer.addView(label);
    }

    private static boolean isInside(View view, ViewGroup container) {
        // Walks up the parent chain and stops at the first parent that is not a View, so detached
        // views and the window root end the search. It matches any ancestor, not just the direct
        // parent, so widgets of nested grandchild questions count as inside too.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == container)
                return true;
        }
        return false;
    }

    /**
     * Collects the children of question cp that have no possible parent values; these show
     * regardless of any answer. Each one's parent id is set to cp here, so getParameters reports
     * it.
     */
    private List<QuestionBean> getTopLevelQuestions(String cp) {
        List<QuestionBean> questions = new ArrayList<>();
        if (config.getChildQuestionMap().containsKey(cp)) {
            List<QuestionBean> questionBeans = config.getChildQuestionMap().get(cp);
            for (QuestionBean questionBean : questionBeans) {
                if (AppUtils.isNullOrEmpty(questionBean.getOnParentPossibleValues())) {
                    questionBean.setParentQuestionId(cp);
                    questions.add(questionBean);
                }
            }
        }
        return questions;
    }

    /**
     * Chooses the widget identifier from the bean's data type, and for input types first writes
     * the bean's texts into the shared property map. It then applies the properties and registers
     * the widget for answer collection. It fills radio options before applying the default answer.
     * Only the Date type is matched case-insensitively.
     */
    private View createQuestionView(QuestionBean bean, Map<String, Map<String, String>> properties) {
        BaseWidgetView questionView;
        boolean noInput = false;
        View rootView = config.getFragment().getLayoutInflater().inflate(R.layout.dynamic_question_widget_view, null);
        questionView = rootView.findViewById(R.id.questionWidget);
        if (QuestionDataType.Radio.getDataType().equals(bean.getDataType())) {
            // The label goes into labelContainer right away. Because the caller adds the returned
            // rootView afterwards, the label sits above the radio group.
            addQuestionLabel(bean, properties);
            questionView.setWidgetIdentifier(QuestionDataType.Radio.getWidgetIdentifier());
        } else if (QuestionDataType.Date.getDataType().equalsIgnoreCase(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.Date.getWidgetIdentifier());
            applyDateTimeProperties(QuestionDataType.Date.getWidgetIdentifier(), bean, properties);
        } else if (QuestionDataType.Time.getDataType().equals(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.Time.getWidgetIdentifier());
            applyDateTimeProperties(QuestionDataType.Time.getWidgetIdentifier(), bean, properties);
        } else if (QuestionDataType.TextInout.getDataType().equals(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.TextInout.getWidgetIdentifier());
            applyInputProperties(QuestionDataType.TextInout.getWidgetIdentifier(), bean, properties);
        } else if (QuestionDataType.AmountInout.getDataType().equals(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.AmountInout.getWidgetIdentifier());
            applyInputProperties(QuestionDataType.AmountInout.getWidgetIdentifier(), bean, properties);
        } else if (QuestionDataType.SimpleText.getDataType().equals(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.SimpleText.getWidgetIdentifier());
            applyInputProperties(QuestionDataType.SimpleText.getWidgetIdentifier(), bean, properties);
        } else if (QuestionDataType.LblOnly.getDataType().equals(bean.getDataType())) {
            questionView.setWidgetIdentifier(QuestionDataType.LblOnly.getWidgetIdentifier());
            applyInputProperties(QuestionDataType.LblOnly.getWidgetIdentifier(), bean, properties);
            // Label-only questions are kept out of widgetViews, so getParameters neither validates
            // them nor returns them.
            noInput = true;
        }
        // getParameters reads the bean back from this tag to fill the request's question fields.
        questionView.setTag(bean);
        questionView.setParentFragment(config.getFragment());
        // This must run after the identifier is set and after apply*Properties has updated the map
        // for this question.
        AppUtils.setWidgetPropertiesRecursive(questionView, properties);
        if (!noInput)
            this.widgetViews.add(questionView);
        if (questionView.getWidgetView() instanceof RadioBtnSelectorWidget) {
            setupRadioChildren(rootView, questionView, bean);
        }
        // Runs after setupRadioChildren so that the radio options already exist when the default
        // key is selected.
        applyDefaultValue(questionView, bean);
        return rootView;
    }

    /**
     * Overwrites only property keys already configured for this identifier; the
     * PROPERTY_VALUE_TYPE entry set to "value" is the only key added. The map is the one cached in
     * config and edited in place, so these values persist for later questions with the same
     * identifier unless their own bean values replace them.
     */
    private void applyDateTimeProperties(String forId, QuestionBean bean, Map<String, Map<String, String>> properties) {
        Map<String, String> props = properties.get(forId);
        if (props.get(PropertyId.LBL_MSG_ID.getPropertyId()) != null && bean.getQuestionDesc() != null) {
            props.put(PropertyId.LBL_MSG_ID.getPropertyId(), bean.getQuestionDesc());
            props.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
        }
        if (props.get(PropertyId.HINT_MSG.getPropertyId()) != null && bean.getLabelValue() != null) {
            props.put(PropertyId.HINT_MSG.getPropertyId(), bean.getLabelValue());
            props.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
        }
        // The bean's mandatory flag becomes "1" or "0" whenever the identifier already has a
        // mandatory property.
        if (props.get(PropertyId.IS_MANDATORY.getPropertyId()) != null) {
            props.put(PropertyId.IS_MANDATORY.getPropertyId(),
                    bean.isMandatory() ? "1" : "0");
        }

    }

    /**
     * Same rule as applyDateTimeProperties, plus the maximum length and the validation regex.
     * These too are written only where the property is already configured.
     */
    private void applyInputProperties(String forId, QuestionBean bean, Map<String, Map<String, String>> properties) {
        Map<String, String> props = properties.get(forId);
        if (props.get(PropertyId.LBL_MSG_ID.getPropertyId()) != null && bean.getQuestionDesc() != null) {
            props.put(PropertyId.LBL_MSG_ID.getPropertyId(), bean.getQuestionDesc());
            props.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
        }
        if (props.get(PropertyId.HINT_MSG.getPropertyId()) != null && bean.getLabelValue() != null) {
            props.put(PropertyId.HINT_MSG.getPropertyId(), bean.getLabelValue());
            props.put(PropertyId.PROPERTY_VALUE_TYPE.getPropertyId(), "value");
        }
        if (props.get(PropertyId.IS_MANDATORY.getPropertyId()) != null) {
            props.put(PropertyId.IS_MANDATORY.getPropertyId(),
                    bean.isMandatory() ? "1" : "0");
        }
        // A negative bean length keeps the configured maximum; zero is written as "0".
        if (props.get(PropertyId.MAX_LENGTH.getPropertyId()) != null && bean.getMaxLength() >= 0) {
            props.put(PropertyId.MAX_LENGTH.getPropertyId(),
                    Integer.toString(bean.getMaxLength()));
        }
        if (props.get(PropertyId.REGEX_ANDROID.getPropertyId()) != null && !AppUtils.isNullOrEmpty(bean.getValidationRegex())) {
            String regexString = bean.getValidationRegex();
            props.put(PropertyId.REGEX_ANDROID.getPropertyId(), regexString);
        }
    }

    /**
     * Loads the radio options from the bean's multi-option data. Options with an empty id are
     * skipped; each kept option has its id as key, its description as value, and starts
     * unselected. Each selection change then rebuilds the dependent child questions inside
     * parentView's llOptionalChildren.
     */
    private void setupRadioChildren(View parentView, BaseWidgetView baseWidgetView, QuestionBean bean) {
        if ((baseWidgetView.getWidgetView() instanceof RadioBtnSelectorWidget) && bean.getDisputeCategoryQuestionComboControlBean() != null) {
            List<MultiOption> multiOptions = bean.getDisputeCategoryQuestionComboControlBean().getMultiOptionData();
            List<KeyValuePair> pairs = new ArrayList<>();
            for (MultiOption option : multiOptions) {
                if (AppUtils.isNullOrEmpty(option.getId()))
                    continue;
                KeyValuePair pair = new KeyValuePair();
                pair.setKey(option.getId());
                pair.setValue(option.getDescription());
                pair.setSelected(false);
                pairs.add(pair);
            }
            baseWidgetView.getWidgetView().setParentFragment(config.getFragment());
            ((RadioBtnSelectorWidget) (baseWidgetView.getWidgetView())).intiData(pairs);
            ((RadioBtnSelectorWidget) (baseWidgetView.getWidgetView()))
                    .setQuestionCallback(new RadioBtnSelectorWidget.Callback() {
                        @Override
                        public void radioSelectorChange(String selectedValue) {
                            List<QuestionBean> childrenQuestions = getChildQuestions(bean.getQuestionCode(), selectedValue);
                            LinearLayout layoutChildWidgets = (LinearLayout) parentView.findViewById(R.id.llOptionalChildren);
                            // Tracked widgets inside the layout are removed before the views
                            // themselves. After removeAllViews the parent chain is cut, and
                            // isInside could no longer match them, so getParameters would keep
                            // reporting removed questions.
                            if (layoutChildWidgets.getChildCount() > 0) {
                                for (Iterator<BaseWidgetView> it = widgetViews.iterator(); it.hasNext(); ) {
                                    if (isInside(it.next(), layoutChildWidgets))
                                        it.remove();
                                }
                                layoutChildWidgets.removeAllViews();
                            }
                            if (childrenQuestions != null && childrenQuestions.size() > 0) {
                                // labelContainer points at the child layout while children are
                                // built, so a child radio's label lands beside its own group; the
                                // old container is restored afterwards.
                                ViewGroup previousContainer = labelContainer;
                                labelContainer = layoutChildWidgets;
                                for (QuestionBean childQuestion : childrenQuestions) {
                                    // Each rebuilt child records this radio's question code as its
                                    // parent for getParameters.
                                    childQuestion.setParentQuestionId(bean.getQuestionCode());
                                    layoutChildWidgets.addView(createQuestionView(childQuestion, properties));
                                }
                                labelContainer = previousContainer;
                            }
                        }
                    });
        }
    }

    /**
     * Starts from the bean default; a request whose question id matches the question code,
     * ignoring case, replaces it, and the last match wins. Example: default "N" and an earlier
     * answer with server value "Y", display "Yes": a selector gets the pair Y/Yes and a radio gets
     * key Y. An empty result leaves the widget untouched.
     */
    private void applyDefaultValue(BaseWidgetView baseWidgetView, QuestionBean bean) {
        String defaultValue = bean.getDefaultValue();
        // This pair starts from the bean default and is refilled from a matching request. Only the selector widget uses it.
        KeyValuePair pair = new KeyValuePair();
        pair.setKey(defaultValue);
        pair.setValue(defaultValue);
        if (config.getRequests() != null && config.getRequests().size() > 0) {
            for (DynamicQuestionRequest request : config.getRequests()) {
                if (request.getQuestionId() != null && request.getQuestionId().equalsIgnoreCase(bean.getQuestionCode())) {
                    defaultValue = request.getServerAnswer();
                    pair.setKey(defaultValue);
                    pair.setValue(request.getDisplayAnswer());
                }
            }
        }
        if (baseWidgetView == null || AppUtils.isNullOrEmpty(defaultValue))
            return;
        if (baseWidgetView.getWidgetView() instanceof LabelWidget) {
            ((LabelWidget) baseWidgetView.getWidgetView()).setText(defaultValue);
        } else if (baseWidgetView.getWidgetView() instanceof DefaultInputWidget) {
            ((DefaultInputWidget) baseWidgetView.getWidgetView()).setText(defaultValue);
        } else if (baseWidgetView.getWidgetView() instanceof SelectorInputWidget) {
            ((SelectorInputWidget) baseWidgetView.getWidgetView()).setSelectedData(pair);
        } else if (baseWidgetView.getWidgetView() instanceof RadioBtnSelectorWidget) {
            ((RadioBtnSelectorWidget) baseWidgetView.getWidgetView()).setSelectedKey(defaultValue);
        }
    }

    /**
     * Builds one request per visible widget in widgetViews, in order, with the question code,
     * description, type and any parent id. It returns null if config or its fragment is missing,
     * or as soon as any widget fails validation. Widgets of types not handled below still yield a
     * request, without answers.
     */
    public List<DynamicQuestionRequest> getParameters() {
        if (this.config == null || this.config.fragment == null)
            return null;
        boolean isValid = true;

        List<DynamicQuestionRequest> requests = new ArrayList<>();
        BaseModuleContainerCallback containerCallback = this.config.fragment.baseModuleCallBack;
        for (BaseWidgetView baseWidgetView : widgetViews) {
            // Hidden questions are neither validated nor returned.
            if (baseWidgetView.getVisibility() != VISIBLE)
                continue;

            QuestionBean bean = (QuestionBean) baseWidgetView.getTag();
            DynamicQuestionRequest request = new DynamicQuestionRequest();
            request.setQuestionId(bean.getQuestionCode());
            request.setQuestionDesc(bean.getQuestionDesc());
            request.setQuestionType(bean.getDataType());
            if (!AppUtils.isNullOrEmpty(bean.getParentQuestionId()))
                request.setParentQuestionId(bean.getParentQuestionId());
            if (baseWidgetView.getWidgetView() instanceof AbstractInputWidget) {
                AbstractInputWidget inputWidget = (AbstractInputWidget) baseWidgetView.getWidgetView();
                if (inputWidget.validate()) {
                    String key = null;
                    // Answers are copied into the container's shared data only when a callback
                    // exists and the widget has a SOURCE property, which becomes the shared key.
                    boolean canAddToSharedData = containerCallback != null && !AppUtils.isNullOrEmpty(inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId()));
                    if (baseWidgetView.getWidgetView() instanceof SelectorInputWidget) {
                        SelectorInputWidget selectorInputWidget = (SelectorInputWidget) inputWidget;
                        String answer = null;
                        KeyValuePair keyValuePair = selectorInputWidget.getSelectedKeyValue();
                        // With a selected pair, the key is the server answer and the value is the
                        // display answer. Without one, the raw selector text is used as the
                        // display answer and no server answer is set.
                        if (keyValuePair != null) {
                            answer = keyValuePair.getValue();
                            key = keyValuePair.getKey();
                            request.setServerAnswer(key);
                        } else {
                            key = selectorInputWidget.getSelectorValue();
                            answer = key;
                        }
                        request.setDisplayAnswer(answer);
                        if (canAddToSharedData && selectorInputWidget.getSelectedKeyValue() != null && !AppUtils.isNullOrEmpty(selectorInputWidget.getSelectedKeyValue().getValue()))
                            containerCallback.addWidgetSharedData(inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId()),
                                    selectorInputWidget.getSelectedKeyValue().getValue()
                            );
                    } else {
                        // Plain inputs send the same text as both display and server answer. The
                        // shared data prefers the formatted text when it is not empty.
                        String selectorText = inputWidget.getText();
                        request.setDisplayAnswer(selectorText);
                        request.setServerAnswer(selectorText);
                        if (canAddToSharedData)
                            containerCallback.addWidgetSharedData(inputWidget.getPropertyValue(PropertyId.SOURCE.getPropertyId()),
                                    !AppUtils.isNullOrEmpty(((DefaultInputWidget) inputWidget).getFormattedText()) ?
                                            ((DefaultInputWidget) inputWidget).getFormattedText()
                                            : selectorText);
                    }
                    String questionType = request.getQuestionType();
                    // Time answers are turned from 12-hour display into 24-hour server form:
                    // "02:30 PM" becomes "14:30:00". Parsing uses the default locale's AM/PM
                    // markers; if it fails, the server answer keeps the raw text.
                    if (QuestionDataType.Time.getDataType().equalsIgnoreCase(questionType)) {
                        // Reformat the displayed time for the server answer
                        try {
                            String time = request.getDisplayAnswer();
                            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
                            Date date = sdf1.parse(time);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                            time = sdf2.format(date);
                            request.setServerAnswer(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An invalid input ends collection unless it has the IS_VISIBLE property
                    // configured. In that case its request is still added, without answers.
                    if (!inputWidget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())) {
                        isValid = false;
                        break;
                    }
                }
            } else if (baseWidgetView.getWidgetView() instanceof CheckedSelectorWidget) {
                CheckedSelectorWidget checkedSelectorWidget = (CheckedSelectorWidget) baseWidgetView.getWidgetView();

                // No selection makes the form invalid. The selected key is copied as the answer
                // only when a placeholder property is set; otherwise the request carries no
                // answer.
                if (checkedSelectorWidget == null || checkedSelectorWidget.selectedData == null) {
                    isValid = false;
                    break;
                } else {
                    if (!AppUtils.isNullOrEmpty(checkedSelectorWidget.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId()))) {
                        String answer = checkedSelectorWidget.selectedData.getKey();
                        request.setDisplayAnswer(answer);
                        request.setServerAnswer(answer);
                    }
                }
            } else if (baseWidgetView.getWidgetView() instanceof CaptchaWidget) {
                CaptchaWidget captchaWidget = (CaptchaWidget) baseWidgetView.getWidgetView();
                if (captchaWidget == null || !captchaWidget.validate()) {
                    isValid = false;
                    break;
                } else {
                    String answer = captchaWidget.getSelectedIds();
                    request.setDisplayAnswer(answer);
                    request.setServerAnswer(answer);
                }
            } else if (baseWidgetView.getWidgetView() instanceof ToggleBtnWgt) {
                ToggleBtnWgt toggleBtnWgt = (ToggleBtnWgt) baseWidgetView.getWidgetView();
                if (toggleBtnWgt == null || !toggleBtnWgt.validate()) {
                    isValid = false;
                    break;
                } else {
                    String answer = toggleBtnWgt.getSelectedValue();
                    request.setDisplayAnswer(answer);
                    request.setServerAnswer(answer);
                }
            } else if (baseWidgetView.getWidgetView() instanceof RadioBtnSelectorWidget) {
                RadioBtnSelectorWidget radioBtnWgt = (RadioBtnSelectorWidget) baseWidgetView.getWidgetView();
                if (radioBtnWgt == null || !radioBtnWgt.validate()) {
                    isValid = false;
                    break;
                } else {
                    // Missing parts of the selection fall back to empty strings. The display
                    // answer comes from the pair's value and the server answer from its key.
                    String answer = "";
                    if (radioBtnWgt.getSelectedKeyValue() != null &&
                            !AppUtils.isNullOrEmpty(radioBtnWgt.getSelectedKeyValue().getValue())) {
                        answer = radioBtnWgt.getSelectedKeyValue().getValue();
                    }
                    String key = "";
                    if (radioBtnWgt.getSelectedKeyValue() != null &&
                            !AppUtils.isNullOrEmpty(radioBtnWgt.getSelectedKeyValue().getKey())) {
                        key = radioBtnWgt.getSelectedKeyValue().getKey();
                    }
                    request.setDisplayAnswer(answer);
                    request.setServerAnswer(key);
                }
            }

            requests.add(request);
        }

        // All visible widgets passed; any failure above broke out of the loop with isValid false.
        if (isValid)
            return requests;

        return null;
    }

    public void renderQuestions() {
        // A full rebuild: old views and the old widget list are discarded, so answers typed into
        // earlier views are not carried over.
        this.removeAllViews();
        this.widgetViews = new ArrayList<>();
        properties = config.getProperties();
        if (config.isHeaderEnabled())
            addHeaderWidget(properties);
        Map<String, QuestionBean> parentQuestions = config.getQuestionBeans();
        Iterator<String> keys = parentQuestions.keySet().iterator();
        while (keys.hasNext()) {
            String cp = keys.next();
            QuestionBean parentBean = parentQuestions.get(cp);
            // Each parent question is followed directly by its unconditional child questions.
            // Conditional children appear only later, through radio selections.
            View view = createQuestionView(parentBean, properties);
            if (view != null)
                this.addView(view);

            List<QuestionBean> beans = getTopLevelQuestions(cp);
            if (beans != null && !beans.isEmpty()) {
                for (QuestionBean bean : beans) {
                    view = createQuestionView(bean, properties);
                    this.addView(view);
                }
            }
        }
        if (config.isFooterEnabled())
            addFooterView(properties);
        // The loop condition checks the enabled flag, so nothing happens when the form is enabled.
        // Otherwise each direct child of this layout is disabled.
        for (int i = 0; !config.enabled && i < getChildCount(); i++) getChildAt(i).setEnabled(false);
        // The fragment is notified only after every widget exists, so its mandatory and button
        // state covers the whole form.
        config.getFragment().initMandatoryWidgets(this);
        config.getFragment().chkButtonWidgetsState();
    }

    public void setQuestionAnswerConfig(QuestionAnswerConfig config) {
        // Rendering happens at once, so the fragment, context, question beans and child-question
        // map must already be set on the config.
        this.config = config;
        renderQuestions();
    }
}
