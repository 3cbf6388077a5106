package com.i2c.mcpcc.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.i2c.mcpcc.block_reissue.model.ActionDAO;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.Map;

/**
 * Utility class for handling confirmation message population and rendering.
 * This class contains static methods for populating confirmation messages in layouts.
 */
public final class ConfirmationMessageHelper {

    /**
     * Populates confirmation messages into the specified layout container.
     * This method inflates confirmation message items and sets their content
     * based on the confirmation message list from the ActionDAO.
     *
     * @param context The context to use for layout inflation
     * @param llRoot The root layout container to add confirmation messages to
     * @param actionDAO The ActionDAO containing confirmation message data
     * @param appWidgetsProperties The widget properties map for styling
     */
    public static void populateConfirmationMessages(
            Context context,
            LinearLayout llRoot,
            ActionDAO actionDAO,
            Map<String, Map<String, String>> appWidgetsProperties) {
        
        // Nothing is added when the list is null or empty.
        if (actionDAO.getBlockConfirmationBean().getConfirmationMsgList() != null
                && actionDAO.getBlockConfirmationBean().getConfirmationMsgList().size() > 0) {
            
            for (int i = 0; i < actionDAO.getBlockConfirmationBean().getConfirmationMsgList().size(); i++) {
                llRoot.addView(LayoutInflater.from(context)
                        .inflate(R.layout.item_confirmation_msg, null));
            }
            
            // Styling runs once, after every item is attached, so a single recursive pass covers
            // them all before any text is set.
            AppUtils.setWidgetPropertiesRecursive(llRoot, appWidgetsProperties);
            
            // Child i is paired with message i, so llRoot must start with no children. Existing
            // children would shift the pairing and read past the end of the list.
            for (int i = 0; i < llRoot.getChildCount(); i++) {
                // Each item layout must contain tv_confirmation_msg as a BaseWidgetView, or the
                // cast fails.
                BaseWidgetView widgetView = (BaseWidgetView) llRoot.getChildAt(i)
                        .findViewById(R.id.tv_confirmation_msg);
                LabelWidget confirmationMessage = (LabelWidget) widgetView.getWidgetView();
                if (confirmationMessage != null) {
                    confirmationMessage.setText(actionDAO.getBlockConfirmationBean()
                            .getConfirmationMsgList().get(i));
                }
            }
        }
    }
}
