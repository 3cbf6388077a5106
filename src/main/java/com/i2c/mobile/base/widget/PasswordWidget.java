/*
 * Renders a panel of password rules and scores a typed password against them. applyProperties
 * styles the container and title from the property map, copies the rule styling keys into
 * widgetProperties, builds one Rules object per index from the comma-separated symbol and
 * description keys and the space-separated regex list, and inflates one weighted row per rule into
 * passWgtDynamicView. validate then matches the text against each rule's regex, stores the outcome
 * on the rule and calls updateUI, which recolours each row's symbol using the same
 * widgetProperties map. The views found in getView must exist before applyProperties runs, and
 * validate has nothing to recolour until applyProperties has filled rulesList.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.Rules;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordWidget extends AbstractWidget {

    /**
     * Top of validate's score range: a password that matches every rule scores 100.
     */
    public static final int MAX_STRENGTH = 100;
    private LinearLayout passwordWdgtllView;
    /**
     * Rules in display order; rule i belongs to the i-th non-Space child of passWgtDynamicView,
     * which updateUI relies on when it pairs rows with rules.
     */
    private List<Rules> rulesList;
    private TextView titleLbl;
    private LinearLayout passWgtDynamicView;
    /**
     * Rule styling values copied out of the property map by applyProperties; updateUI reads the
     * valid and invalid symbol colours from here, so applyProperties must run before validate.
     */
    private Map<String, String> widgetProperties;

    /**
     * Constructor of class
     *
     * @param context        Activity context
     * @param prop           Property Hash map
     * @param baseFragment   Fragment reference
     */
    public PasswordWidget(Context context, Map<String, String> prop, BaseFragment baseFragment) {
        super(context, prop, baseFragment);
    }
    /**
     * Recolours each rule row's symbol from the validated flag that validate just set. Space
     * children are skipped and count advances only on rule rows, so children [row0, space, row1,
     * space, row2] map to rules 0, 1 and 2. When the colour key for a rule's state was not
     * configured, the symbol keeps its current colour.
     */
    private void updateUI() {
        int count = 0;
        if (passWgtDynamicView != null && passWgtDynamicView.getChildCount() > 0) {
            // The last pass reaches the index one past the final child; getChildAt gives null
            // there, and the null check below skips it.
            for (int i = 0; i <= passWgtDynamicView.getChildCount(); i++) {
                View passWgtAdapterView = passWgtDynamicView.getChildAt(i);
                if (!(passWgtAdapterView instanceof Space)) {
                    TextView ruleSymbolTv = null;

                    //Fetching the rule symbol label of the child
                    if (passWgtAdapterView != null) {
                        // Each row is inflated from pass_wgt_adapter, whose symbol label has the
                        // id ruleHeaderTv.
                        ruleSymbolTv = passWgtAdapterView.findViewById(R.id.ruleHeaderTv);
                    }
                    if (rulesList != null && ruleSymbolTv != null) {
                        Rules rule = rulesList.get(count);
                        if (rule != null && rule.isValidated() && widgetProperties.containsKey(PropertyId.RULE_SYMBOL_VALID_TEXT_COLOR.getPropertyId())) {
                            //Validated Rule is Displayed with a different color as specified

                            ruleSymbolTv.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.RULE_SYMBOL_VALID_TEXT_COLOR.getPropertyId())));
                        } else if (rule != null && !rule.isValidated() && widgetProperties.containsKey(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId())) {
                            //Invalid Rule is Displayed with the invalid color as specified
                            ruleSymbolTv.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId())));
                        }
                        count++;
                    }
                }
            }
        }
    }


    @Override
    protected void applyProperties() {
        super.applyProperties();
        // One drawable collects corner radius, fill colour and border so they are applied together
        // as the container background.
        GradientDrawable mainBg = new GradientDrawable();
        //Applying background properties
        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
            mainBg.setCornerRadius(widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            mainBg.setColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.ALPHA.getPropertyId())) {
            passwordWdgtllView.setAlpha(Float.parseFloat(getPropertyValue(PropertyId.ALPHA.getPropertyId())));
        }
        //Applying Border
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {
            if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                String strokeColor = getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId());
                //Variable used to set border with and color
                mainBg.setStroke(Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())), Color.parseColor(strokeColor));//Border Color of text box
            }
        }
        passwordWdgtllView.setBackground(mainBg);
        if (isPropertyConfigured(PropertyId.TITLE.getPropertyId())) {
            titleLbl.setText(getPropertyValue(PropertyId.TITLE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
            titleLbl.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
        }

        //Applying Text Field Properties
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            Typeface mTextFieldFont = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId()));
            titleLbl.setTypeface(mTextFieldFont);
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            titleLbl.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));

        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            titleLbl.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        // Only the value "0" hides the container and all its descendants from accessibility
        // services; any other value leaves the default.
        if (isPropertyConfigured(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId())) && "0".equalsIgnoreCase(getPropertyValue(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()))) {
            passwordWdgtllView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        // A fresh map on each call, so a key that is no longer configured does not keep its old
        // value.
        widgetProperties = new HashMap<>();

        if (isPropertyConfigured(PropertyId.RULE_SYMBOL_FONT_SIZE.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_SYMBOL_FONT_SIZE.getPropertyId(), getPropertyValue(PropertyId.RULE_SYMBOL_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_DESC_FONT_SIZE.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_DESC_FONT_SIZE.getPropertyId(), getPropertyValue(PropertyId.RULE_DESC_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_SYMBOL_FONT_NAME.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_SYMBOL_FONT_NAME.getPropertyId(), getPropertyValue(PropertyId.RULE_SYMBOL_FONT_NAME.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_DESC_FONT_NAME.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_DESC_FONT_NAME.getPropertyId(), getPropertyValue(PropertyId.RULE_DESC_FONT_NAME.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_SYMBOL_VALID_TEXT_COLOR.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_SYMBOL_VALID_TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.RULE_SYMBOL_VALID_TEXT_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.RULE_DESC_TEXT_COLOR.getPropertyId())) {
            widgetProperties.put(PropertyId.RULE_DESC_TEXT_COLOR.getPropertyId(), getPropertyValue(PropertyId.RULE_DESC_TEXT_COLOR.getPropertyId()));
        }

        // Init the rules array list
        rulesList = new ArrayList<>();
        List<String> ruleSymbolList = null, ruleDescList = null;
        List<String> ruleRegexAndroidList = null;
        // Symbols and descriptions are split on commas, but regexes are split on spaces, so a
        // regex may contain a comma, as in {8,}, but not a space.
        if (isPropertyConfigured(PropertyId.RULE_SYMBOL.getPropertyId()))
            ruleSymbolList = Arrays.asList(getPropertyValue(PropertyId.RULE_SYMBOL.getPropertyId()).split(","));
        if (isPropertyConfigured(PropertyId.RULE_DESC.getPropertyId()))
            ruleDescList = Arrays.asList(getPropertyValue(PropertyId.RULE_DESC.getPropertyId()).split(","));
        if (isPropertyConfigured(PropertyId.RULE_REGEX_ANDROID.getPropertyId()))
            ruleRegexAndroidList = Arrays.asList(getPropertyValue(PropertyId.RULE_REGEX_ANDROID.getPropertyId()).split(" "));

        // All three lists must be configured and non-empty; if any is missing, no rules are built
        // and no rows are added.
        if (ruleSymbolList != null && !ruleSymbolList.isEmpty() && ruleDescList != null && !ruleDescList.isEmpty() && ruleRegexAndroidList != null && !ruleRegexAndroidList.isEmpty()) {
            // Rules are built only up to the shortest list: 3 symbols, 3 descriptions and 4
            // regexes give 3 rules, and the fourth regex is ignored.
            int minSize = Math.min(ruleSymbolList.size(), Math.min(ruleDescList.size(), ruleRegexAndroidList.size()));//Choose Rules from smallest list

            if (minSize > 0) {
                Rules rules;
                //Building each rule from its symbol, description and regex
                for (int i = 0; i < minSize; i++) {
                    rules = new Rules();
                    // Symbol and description entries are message keys resolved through the config
                    // manager; a key with no message leaves that field unset, and the row later
                    // shows it as an empty string.
                    String message = AppManager.getConfigManager().getMessages(context, ruleSymbolList.get(i));
                    if (!AppUtils.isNullOrEmpty(ruleSymbolList.get(i)) && !AppUtils.isNullOrEmpty(message)) {
                        rules.setRuleSymbol(message);
                    }
                    if (!AppUtils.isNullOrEmpty(ruleDescList.get(i)) && !AppUtils.isNullOrEmpty(AppManager.getConfigManager().getMessages(context, ruleDescList.get(i)))) {
                        rules.setRuleDescription(AppManager.getConfigManager().getMessages(context, ruleDescList.get(i)));
                    }
                    if (!AppUtils.isNullOrEmpty(ruleRegexAndroidList.get(i))) {
                        rules.setRegex(ruleRegexAndroidList.get(i));
                    }
                    rulesList.add(rules);
                }
            }
            // Sum of the row weights, set as the container's weightSum after the loop so the rows
            // share its width in proportion.
            float weightSum = 0;
            for (int i = 0; i < minSize; i++) {
                LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                final View passWgtAdapterView = layoutInflater.inflate(R.layout.pass_wgt_adapter, null);
                TextView ruleSymbolTv = (TextView) passWgtAdapterView.findViewById(R.id.ruleHeaderTv);
                TextView ruleDescTv = (TextView) passWgtAdapterView.findViewById(R.id.ruleDescTV);
                setCustomResName(ruleSymbolTv, "Image:" + vcId + widgetId);
                setCustomResName(ruleDescTv, "Label:" + vcId + widgetId);
                // A new 10-pixel-wide Space is made on every pass, but it is added only after the
                // first two rows.
                Space spaceView = new Space(context);
                spaceView.setBackgroundColor(Color.WHITE);
                spaceView.setLayoutParams(new FrameLayout.LayoutParams(10, FrameLayout.LayoutParams.MATCH_PARENT));

                //Applying properties
                if (widgetProperties.containsKey(PropertyId.RULE_SYMBOL_FONT_SIZE.getPropertyId())) {
                    // Font size strings are converted with AppUtils.spToPx before being passed to
                    // setTextSize.
                    ruleSymbolTv.setTextSize(AppUtils.spToPx(widgetProperties.get(PropertyId.RULE_SYMBOL_FONT_SIZE.getPropertyId()), context));
                }
                if (widgetProperties.containsKey(PropertyId.RULE_DESC_FONT_SIZE.getPropertyId())) {
                    ruleDescTv.setTextSize(AppUtils.spToPx(widgetProperties.get(PropertyId.RULE_DESC_FONT_SIZE.getPropertyId()), context));

                }
                if (widgetProperties.containsKey(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId())) {
                    // Every symbol starts in the invalid colour because no rule has been validated
                    // yet; updateUI switches matched rules to the valid colour once validate runs.
                    ruleSymbolTv.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.RULE_SYMBOL_INVALID_TEXT_COLOR.getPropertyId())));
                }
                if (widgetProperties.containsKey(PropertyId.RULE_DESC_TEXT_COLOR.getPropertyId())) {
                    ruleDescTv.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.RULE_DESC_TEXT_COLOR.getPropertyId())));

                }
                if (widgetProperties.containsKey(PropertyId.RULE_SYMBOL_FONT_NAME.getPropertyId())) {
                    ruleSymbolTv.setTypeface(AppUtils.loadTypeface(context, widgetProperties.get(PropertyId.RULE_SYMBOL_FONT_NAME.getPropertyId())));
                }
                if (widgetProperties.containsKey(PropertyId.RULE_DESC_FONT_NAME.getPropertyId())) {
                    ruleDescTv.setTypeface(AppUtils.loadTypeface(context, widgetProperties.get(PropertyId.RULE_DESC_FONT_NAME.getPropertyId())));

                }

                ruleSymbolTv.setText(AppUtils.isNullOrEmpty(rulesList.get(i).getRuleSymbol()) ? "" : rulesList.get(i).getRuleSymbol());
                ruleDescTv.setText(AppUtils.isNullOrEmpty(rulesList.get(i).getRuleDescription()) ? "" : rulesList.get(i).getRuleDescription());
                //Logic to determine the weight for each rule view depending on no of characters
                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                String description = ruleDescTv.getText().toString();
                // Row weight follows description length: up to 7 characters gives 0.85, 8 or 9
                // gives 1.05, 10 or more gives 1.2. For descriptions of 6, 9 and 12 characters the
                // weights are 0.85, 1.05 and 1.2, summing to 3.1.
                if (description.length() <= 7) {
                    viewLayoutParams.weight = 0.85f;
                } else if (description.length() > 9) {
                    viewLayoutParams.weight = 1.2f;
                } else {
                    viewLayoutParams.weight = 1.05f;
                }

                weightSum = weightSum + viewLayoutParams.weight;
                passWgtAdapterView.setLayoutParams(viewLayoutParams);
                passWgtDynamicView.addView(passWgtAdapterView);
                //Spacer after the first and second rule views
                if (i == 0 || i == 1) {
                    passWgtDynamicView.addView(spaceView);
                }
            }
            passWgtDynamicView.setWeightSum(weightSum);

        }
    }

    /**
     * Method to retrieve view object
     *
     * @return password widget view
     */
    @Override
    protected View getView() {
        // Caches the title label, the styled container and the rule container; applyProperties and
        // updateUI work on these fields.
        View passwordWidgetView = LayoutInflater.from(getContext()).inflate(R.layout.password_widget, null);
        titleLbl = passwordWidgetView.findViewById(R.id.titleLbl);
        passwordWdgtllView = passwordWidgetView.findViewById(R.id.passwordWdgtView);
        passWgtDynamicView = passwordWidgetView.findViewById(R.id.passWgDynamicView);
        return passwordWidgetView;
    }

    /**
     * Overriding method for validating properties
     */
    @Override
    public void validateProperties() {

    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // Names the title label for accessibility lookup from the view-controller and widget ids.
        setCustomResName(titleLbl, "Label:" + vcId + widgetId);
    }

    /**
     * Main method to validate the text entered by user
     *
     * @param text entered password
     * @return strength percentage of matched rules
     */
    public int validate(String text) {
        // Strength is matched rules divided by all rules, times 100, rounded: 2 of 3 gives 0.667 ×
        // 100 = 66.67, returned as 67. A rule with no regex still counts in the divisor, can never
        // match, and keeps its earlier validated flag.
        float correctRegex = 0;
        float strength = 0;
        if (rulesList != null && !rulesList.isEmpty()) {
            for (Rules rule : rulesList) {
                if (rule != null && !AppUtils.isNullOrEmpty(rule.getRegex())) {
                    //Checking if entered text matching specified regex condition
                    if (text.matches(rule.getRegex())) {
                        correctRegex++;
                        rule.setValidated(true);
                    } else {
                        rule.setValidated(false);
                    }
                }
            }


            // With no matches the score stays 0 and the division is skipped.
            if (correctRegex != 0) {
                strength = correctRegex / rulesList.size(); //Calculating strength percentage.
                strength = strength * MAX_STRENGTH;
            }
            // Runs only when there are rules; with a null or empty rule list validate returns 0
            // and leaves the rows unchanged.
            updateUI();
        }
        return Math.round(strength);
    }
}
