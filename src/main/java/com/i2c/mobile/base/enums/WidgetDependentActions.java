package com.i2c.mobile.base.enums;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.DefaultInputWidget;

import java.util.List;

/**
 * Actions an input widget takes on the widgets named in its dependent_widget_ids property. The
 * constant names are the values of dependent_widget_action_type.
 */
public enum WidgetDependentActions {
    /**
     * The widget's text must equal the text of each dependent widget (e.g. a confirmation field).
     * When the field loses focus with text that differs, it shows its configured error; when the
     * texts agree, the error is hidden.
     */
    equal {
        @Override
        public void performAction(boolean hasFocus, DefaultInputWidget widget) {
            if (hasFocus || widget == null) {
                return;
            }
            String text = widget.getText();
            if (text == null || text.isEmpty()) {
                return;
            }
            List<BaseWidgetView> dependents = widget.getWidgetsList(
                    widget.getPropertyValue(PropertyId.DEPENDENT_WIDGET_IDS.getPropertyId()));
            if (dependents == null) {
                return;
            }
            for (BaseWidgetView dependent : dependents) {
                if (dependent != null && dependent.getWidgetView() instanceof AbstractInputWidget
                        && !text.equals(((AbstractInputWidget) dependent.getWidgetView()).getText())) {
                    widget.showError();
                    return;
                }
            }
            widget.hideError();
        }
    };

    public abstract void performAction(boolean hasFocus, DefaultInputWidget widget);
}
