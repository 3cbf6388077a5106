/*
 * Tells the user which permissions are missing and offers to open the app's system settings page.
 * The constructor turns each permission string into a configured message and joins the messages
 * into one placeholder. Once the form is built, updateUI puts the app name and that placeholder
 * into the info label and into its accessibility description. For a single permission it also
 * picks an icon whose drawable name matches the placeholder. Button "4" starts the settings
 * activity, and button "5" dismisses the dialog.
 */
package com.i2c.mobile.base.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.Permissions;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class PermissionDialogue extends DynamicDialog implements DialogCallback {

    private static final String PERMISSION_ICON_TAG = "2";
    private static final String PERMISSION_INFO_LBL_TAG = "3";
    protected static final String PERMISSION_SETTING_BTN_TAG = "4";
    protected static final String PERMISSION_CANCEL_BTN_TAG = "5";
    private static final String PERMISSION_APP_NAME_PLACEHOLDER = "$AppName$";
    private static final String PERMISSION_ID_PLACEHOLDER = "$PermissionID$";
    private static final String PERMISSION_COMMA_CONSTANT = ", ";
    private static final String PERMISSION_AND_CONSTANT = " and ";
    private static final String PERMISSION_APP_KEY = "app_name";
    private static final String DEF_TYPE = "drawable";
    private static final String APP_SCHEME = "package";

    /**
     * Holds the same value as the base context field. It is assigned after super returns, yet
     * before the loop below calls getPermissionMessage.
     */
    protected final Context context;
    /**
     * Number of permission strings, 0 when the array is null.
     */
    private int length = 0;
    private String placeHolder = "";

    public PermissionDialogue(Context context, String[] permissions, DialogListener dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;

        if (permissions != null) {
            length = permissions.length;
        }

        // The separator depends on the index in the input array: " and " is used for the last
        // index and ", " otherwise. For example, three permissions whose messages are Camera,
        // Location and Contacts give "Camera, Location and Contacts". If the last element is
        // empty, no " and " is added.
        for (int i = 0; i < length; ++i) {
            if (!AppUtils.isNullOrEmpty(permissions[i])) {
                placeHolder = placeHolder.concat(AppUtils.isNullOrEmpty(placeHolder) ?
                        getPermissionMessage(permissions[i]) :
                        (i == (length - 1) ? PERMISSION_AND_CONSTANT : PERMISSION_COMMA_CONSTANT) +
                                getPermissionMessage(permissions[i]));
            }
        }
    }

    private String getPermissionMessage(String permission) {

        // Only the part after the last dot is used, so android.permission.CAMERA gives CAMERA for
        // the enum lookup; a string with no dot returns null.
        String[] perms = permission.split("\\.");
        if (perms.length > 1) {
            Permissions permissions = Permissions.getPermissionMsgIdEnum(perms[perms.length - 1]);
            return AppManager.getConfigManager().getMessages(context, permissions);
        }
        return null;
    }

    @Override
    protected String getVcId() {
        // Uses getClass, so a subclass gets its own name as its VC id.
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_permission_dialog;
    }

    @Override
    public void onButtonClick(String tag, String VC_ID) {
        if (PERMISSION_SETTING_BTN_TAG.equals(tag)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI with this app's package opens the settings screen on this app's
            // details; the dialog stays open.
            Uri uri = Uri.fromParts(APP_SCHEME, context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } else if (PERMISSION_CANCEL_BTN_TAG.equals(tag)) {
            dismiss();
        }
    }

    @Override
    public void onTextChange(String VC_ID) {

    }

    @Override
    protected void updateUI() {
        super.updateUI();

        if (dynamicFormLayout == null) {
            return;
        }

        BaseWidgetView baseWidgetView = dynamicFormLayout.findViewWithTag(PERMISSION_INFO_LBL_TAG);
        LabelWidget labelWidget = (LabelWidget) baseWidgetView.getWidgetView();
        // Nothing is replaced if the label has no text or no permission produced a message. The
        // lookup and the cast above assume that a label is tagged "3".
        if (AppUtils.isNullOrEmpty(labelWidget.getText()) || AppUtils.isNullOrEmpty(placeHolder)) {
            return;
        }

        // An icon is chosen only for exactly one permission. Its message, lowercased with the app
        // locale, is used as a drawable name; an id of 0 means there is no such drawable, and the
        // image is left unchanged.
        if (length == 1) {
            ImageWidget iconWidget = (ImageWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag(PERMISSION_ICON_TAG)).getWidgetView();
            if (iconWidget != null) {
                int id = context.getResources().getIdentifier(placeHolder.toLowerCase(LocaleConstants.LOCALE), DEF_TYPE, context.getPackageName());
                if (id != 0) {
                    iconWidget.setImageResource(id);
                }
            }
        }

        labelWidget.setText(labelWidget.getText().replace
                (PERMISSION_APP_NAME_PLACEHOLDER, AppUtils.getAppProperty2(PERMISSION_APP_KEY)).replace
                (PERMISSION_ID_PLACEHOLDER, placeHolder));
        // The accessibility description gets the same substitutions when it is configured.
        // Otherwise it falls back to the updated label text, with the first "Tap " changed to
        // "Tap".
        String caption = labelWidget.getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId());
        caption = !AppUtils.isNullOrEmpty(caption) ? caption.replace
                (PERMISSION_APP_NAME_PLACEHOLDER, AppUtils.getAppProperty2(PERMISSION_APP_KEY)).replace
                (PERMISSION_ID_PLACEHOLDER, placeHolder) : labelWidget.getText().replaceFirst("Tap ", "Tap");
        labelWidget.putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), caption);
        // Runs after putPropertyValue, so the new description is already stored when the
        // accessibility data is applied.
        labelWidget.setAccessibilityData();
    }
}
