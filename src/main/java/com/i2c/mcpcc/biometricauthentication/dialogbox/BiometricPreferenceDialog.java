/*
 * Shows a dynamic dialog that invites the user to enroll biometrics and, on acceptance, launches a
 * system enrollment or settings screen for a result tagged with
 * REQUESTCODE_FINGERPRINT_ENROLLMENT. The result comes back to the parent fragment's activity
 * under that request code. The caller reads isUserForcedEnrolled afterwards to learn whether the
 * user chose the settings path. updateUI fills the labels tagged "2" and "3" with server messages
 * whose biometric-type placeholders are replaced.
 */
package com.i2c.mcpcc.biometricauthentication.dialogbox;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class BiometricPreferenceDialog extends DynamicDialog implements DialogCallback, DialogListener {
    /**
     * The settings screen is launched through this fragment's activity, so the result arrives
     * there and not in this dialog.
     */
    private final MCPBaseFragment parentFragment;
    /**
     * Set only when button "4" is pressed, and never reset once set.
     */
    private boolean isForcedEnrolled = false;
    /**
     * All three enrollment branches use this one request code, so a single check in the activity's
     * result handler covers every Android version.
     */
    public static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 58;

    public BiometricPreferenceDialog(@NonNull MCPBaseFragment fragment, DialogListener dialogListener) {
        super(fragment.getContext());
        parentFragment = fragment;
        this.dialogListener = dialogListener;
    }

    @Override
    protected String getVcId() {
        return getContext().getResources().getString(R.string.biomtricConfigVC);    }

    public boolean isUserForcedEnrolled(){
        return isForcedEnrolled;
    }

    @Override
    public void onButtonClick(String buttonId, String viewContextId) {

        // "4" opens the biometric settings, "5" cancels
        if ("4".equals(buttonId)) {
            // Set before the version checks, so it becomes true even below M, where no screen is
            // launched.
            isForcedEnrolled = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checks run newest first: 11 and up use the biometric enroll action, 9 to 10 the
                // fingerprint enroll action, and 6 to 8.1 only the general settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android Platform 11 and above

                    Intent enrollBiometricsIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                    parentFragment.activity.startActivityForResult(enrollBiometricsIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);

                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){ // Android 9 to Android 10

                    Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                    parentFragment.activity.startActivityForResult(enrollIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);

                }else{ // Android 6 to Android 8.1

                    parentFragment.activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUESTCODE_FINGERPRINT_ENROLLMENT );
                }
            }
            // The dialog closes after the launch is requested, whichever branch ran.
            dismiss();

        } else if ("5".equals(buttonId)) {
            dismiss();
        }
    }

    @Override
    public void onTextChange(String controlId) {

    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Walks the children of the generated form looking for the title and subtitle labels; a
        // null child is skipped by the check below.
        for (int i = 0; i <= (dynamicFormLayout.getChildCount()); i++) {
            View rootView = dynamicFormLayout.getChildAt(i);
            BaseWidgetView lableTitle = null;
            BaseWidgetView labelSubTitle = null;
            if (rootView != null) {
                lableTitle = rootView.findViewWithTag("2");
                labelSubTitle = rootView.findViewWithTag("3");
            }
            if (lableTitle != null) {
                // Message 10158 becomes the title after Methods.replacePlaceHolder resolves
                // $BiometricType$.
                String messageToReplace = AppUtils.getMessage(getContext(), "10158");
                ((LabelWidget)lableTitle.getWidgetView()).setText(Methods.replacePlaceHolder(messageToReplace, "$BiometricType$"));
            }
            if (labelSubTitle != null) {
                // Message 10159 can carry both the normal and lower-case type placeholders, so
                // replaceKeywords is given both keys.
                String messageToReplace = AppUtils.getMessage(getContext(), "10159");
                ((LabelWidget)labelSubTitle.getWidgetView()).setText(Methods.replaceKeywords(messageToReplace, "$BiometricType$", "$BiometricTypeLowerCase$"));
            }
        }
    }
    @Override
    public void onDialogDismissed() {

    }

    @Override
    protected int getViewResId() {
        return R.layout.layout_bioauth_dialog;
    }
}
