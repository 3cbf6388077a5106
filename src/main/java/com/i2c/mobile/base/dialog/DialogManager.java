package com.i2c.mobile.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.util.AppUtils;

/**
 * Contains methods to create different types of dialog.
 *
 */

public final class DialogManager {

    /**
     * Private constructor
     */
    private DialogManager() {
        // Prevent object creation of utility class
    }

    /**
     * Creates dialog with specified message to display in the progress dialog.
     *
     * @param context Context
     * @param message String
     * @return Progress dialog
     */
    public static Dialog createProgressDialog(final Context context, final String message) {
        // The translucent, no-title theme leaves only the inflated progress view over the screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_view, null);
        dialog.setContentView(view);

        // The message view is made visible only for non-empty text. Otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(message)) {
            TextView progressMessage = view.findViewById(R.id.txtProgressMessage);
            dialog.setContentView(view);
            progressMessage.setVisibility(View.VISIBLE);
            progressMessage.setText(message);
        }
        // Back cannot close this dialog, so the caller must dismiss it.
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Generic error dialog should be used in all cases when an error comes from backend
     *
     * @param context    Context
     * @param error      ResponseCodes
     * @param defaultMsg String
     */
    public static void genericErrorDialog(final Context context, final ResponseCodes error, final String defaultMsg) {
        // Delegates with no listener, so nothing is notified when the dialog closes.
        genericErrorDialog(context, error, defaultMsg, null);
    }

    /**
     * Generic error dialog will be used in case of Session Out
     *
     * @param context Context
     * @param error   ResponseCodes
     */
    public static void genericErrorDialogSessionOut(final Context context, final ResponseCodes error) {
        GenericErrorDialog errorDialog = new GenericErrorDialog(context, error);
        errorDialog.setCancelable(false);
        // The transparent window background lets only the layout's own drawing show.
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown only for an Activity that is not finishing or destroyed. Showing a
        // window for a finishing Activity can throw BadTokenException. With any other context, the
        // dialog is built but never shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                errorDialog.show();
            }
        }
    }

    /**
     * Generic error dialog for error that contains HTML formatting
     *
     * @param context    Context
     * @param error      ResponseCodes
     * @param defaultMsg String
     */
    public static void genericHtmlErrorDialog(final Context context, final ResponseCodes error, final String defaultMsg) {
        // Falls back from the error description to defaultMsg, then to "Error". For example, a
        // null error with an empty defaultMsg gives "Error".
        String msg = "";
        if (error != null && !AppUtils.isNullOrEmpty(error.getDescription())) {
            msg = error.getDescription();
        } else if (AppUtils.isNullOrEmpty(defaultMsg)) {
            msg = "Error";
        } else {
            msg = defaultMsg;
        }

        GenericHtmlErrorDialog dlg = new GenericHtmlErrorDialog(context, msg);
        dlg.setCancelable(false);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dlg.show();
            }
        }
    }

    /**
     * Display generic html dialog
     *
     * @param context  Context
     * @param htmlBody String
     */
    public static void genericWebViewErrorDialog(final Context context, final String htmlBody) {
        GenericWebViewErrorDialog dlg = new GenericWebViewErrorDialog(context, htmlBody);
        dlg.setCancelable(false);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dlg.show();
            }
        }
    }

    /**
     * Creates alert dialog with specified title, message and positive button text.
     *
     * @param context  Context
     * @param title    String
     * @param message  String
     * @param okString String
     * @return AlertDialog Builder
     */
    public static AlertDialog.Builder getAlertDialog(final Context context, final String title, final String message,
                                                     final String okString) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okString, null);
    }

    /**
     * Creates a non cancelable alert dialog with specified title, message and positive button text.
     *
     * @param context  Context
     * @param title    String
     * @param message  String
     * @param okString String
     * @param listener DialogInterface.OnClickListener
     * @return AlertDialog Builder
     */
    public static AlertDialog.Builder getAlertDialogModuleRestriction(final Context context, final String title, final String message,
                                                                      final String okString, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okString, listener);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Creates custom alert dialog with specified title, message, button labels and button click listener.
     *
     * @param context                   Context
     * @param title                     String
     * @param message                   String
     * @param positiveLabel             String
     * @param negativeLabel             String
     * @param neutralLabel              String
     * @param baseDialogOnClickListener BaseDialogOnClickListener
     * @return Custom alert dialog
     */
    public static Dialog getCustomAlertDialog(final Context context, final String title, final String message, final String positiveLabel,
                                              final String negativeLabel, final String neutralLabel, final BaseDialogOnClickListener baseDialogOnClickListener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.custom_dialog);
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.btn_yes) {
                    // This button closes the dialog before its listener runs.
                    dialog.cancel();
                    if (baseDialogOnClickListener != null) {
                        baseDialogOnClickListener.onPositiveButtonClicked(v);
                    }
                }

                if (id == R.id.btn_no) {
                    if (baseDialogOnClickListener != null) {
                        baseDialogOnClickListener.onNegativeButtonClicked(v);
                    }
                }

                if (id == R.id.btn_cancel) {
                    if (baseDialogOnClickListener != null) {
                        baseDialogOnClickListener.onCancelButtonClicked(v);
                    }
                }

                // Runs for every click, so every button closes the dialog whether or not a
                // listener is set.
                dialog.cancel();
            }
        };

        dialog.findViewById(R.id.btn_yes).setOnClickListener(mClickListener);
        dialog.findViewById(R.id.btn_no).setOnClickListener(mClickListener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(mClickListener);

        // Only null falls back to R.string.btn_ok. An empty string is used as given, leaving the
        // button with no text.
        if (positiveLabel == null) {
            ((Button) dialog.findViewById(R.id.btn_yes)).setText(context.getString(R.string.btn_ok));
        } else {
            ((Button) dialog.findViewById(R.id.btn_yes)).setText(positiveLabel);
        }

        // A null label hides the button. An empty string keeps it visible.
        if (negativeLabel != null) {
            ((Button) dialog.findViewById(R.id.btn_no)).setText(negativeLabel);
        } else {
            dialog.findViewById(R.id.btn_no).setVisibility(View.GONE);
        }

        if (neutralLabel != null) {
            ((Button) dialog.findViewById(R.id.btn_cancel)).setText(neutralLabel);
        } else {
            dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        }

        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);

        // GONE removes the title's space, so an empty title leaves no gap above the body.
        if (AppUtils.isNullOrEmpty(title)) {
            dialog.findViewById(R.id.txtTitle).setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.txtBody)).setText(message);

        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Generic error dialog should be used in all cases when an error comes from backend
     *
     * @param context    Context
     * @param error      ResponseCodes
     * @param defaultMsg String
     * @param listener   DialogListener
     */
    public static void genericErrorDialog(final Context context, final ResponseCodes error, final String defaultMsg,
                                          final DialogListener listener) {
        // Same fallback order as above: error description, then defaultMsg, then "Error".
        String msg = "";
        if (error != null && !AppUtils.isNullOrEmpty(error.getDescription())) {
            msg = error.getDescription();

        } else if (AppUtils.isNullOrEmpty(defaultMsg)) {
            msg = "Error";
        } else {
            msg = defaultMsg;
        }

        GenericErrorDialog errorDialog = new GenericErrorDialog(context, msg, listener);
        errorDialog.setCancelable(false);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                errorDialog.show();
            }
        }
    }

    /**
     * Creates alert dialog with specified title, message and positive button click listener.
     *
     * @param context  Context
     * @param title    String
     * @param message  String
     * @param okString String
     * @param listener DialogInterface.OnClickListener
     * @return Alert dialog
     */
    public static AlertDialog.Builder getAlertDialog(final Context context, final String title, final String message, final String okString,
                                                     final DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okString, listener);
    }

    /**
     * Creates progress displaying dialog.
     *
     * @param context         Context
     * @param progressMessage int
     * @return ProgressDialog
     */
    public static Dialog getProgressDialog(final Context context, final int progressMessage) {
        // progressMessage must be a string resource id. getString throws
        // Resources.NotFoundException for an unknown id.
        return createProgressDialog(context, context.getString(progressMessage));
    }

    /**
     * Shows alert dialog with specified message and positive button text and
     * click listener.
     *
     * @param context Context
     * @param msg     String
     * @param btnText String
     * @param l       OnClickListener
     */
    @Deprecated
    public static void showDialog(final Context context, final String msg, final String btnText, final View.OnClickListener l) {

        final Dialog dlg = new Dialog(context);
        dlg.setCancelable(false);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.custom_ok_dialog);

        TextView txtPrompt = dlg.findViewById(R.id.txtBody);
        txtPrompt.setText(msg);

        Button btnOK = dlg.findViewById(R.id.btn_yes);
        btnOK.setText(btnText);

        dlg.show();

        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.dismiss();
                // The original listener is swapped in and fired, so l receives this same button
                // view after the dialog closes.
                v.setOnClickListener(l);
                v.performClick();
            }
        });

    }

    /**
     * Shows alert dialog with specified message and positive button click listener.
     *
     * @param context Context
     * @param msg     String
     * @param l       OnClickListener
     */
    @Deprecated
    public static void showDialog(final Context context, final String msg, final View.OnClickListener l) {

        final Dialog dlg = new Dialog(context);
        dlg.setCancelable(false);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.custom_ok_dialog);

        TextView txtPrompt = dlg.findViewById(R.id.txtBody);
        txtPrompt.setText(msg);

        Button btnOK = dlg.findViewById(R.id.btn_yes);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dlg.show();
            }
        }
        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.dismiss();
                v.setOnClickListener(l);
                v.performClick();
            }
        });

    }

    /**
     * Shows alert dialog with specified message.
     *
     * @param context Context
     * @param msg     String
     */
    @Deprecated
    public static void showDialog(final Context context, final String msg) {

        // A null context returns without showing anything.
        if (context == null) {
            return;
        }

        final Dialog dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.custom_ok_dialog);
        dlg.setCancelable(false);

        TextView txtPrompt = dlg.findViewById(R.id.txtBody);
        txtPrompt.setText(msg);

        Button btnOK = dlg.findViewById(R.id.btn_yes);
        dlg.show();

        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows invalid certificate alert dialog.
     *
     * @param ctx Context
     */
    public static void showInvalidCertificateDialog(final Context ctx) {
        // No neutral label is passed, so that button is hidden and onCancelButtonClicked only
        // logs.
        DialogManager.getCustomAlertDialog(ctx, ctx.getString(R.string.app_name) + " App Upgrade", ctx.getString(R.string.no_peer_certificate),
                ctx.getString(R.string.update_app), ctx.getString(R.string.close), null, new BaseDialogOnClickListener() {

                    @Override
                    public void onPositiveButtonClicked(View view) {
                        final String appPackageName = ctx.getPackageName();
                        // Opens the Play Store app through a market: URI. If no app handles it,
                        // ActivityNotFoundException sends the user to the web store page instead.
                        try {
                            ctx.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName)));
                        }

                        // The Activity is finished after either store choice. A non-Activity
                        // context is left open.
                        if (ctx instanceof Activity) {
                            ((Activity) ctx).finish();
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(View view) {
                        if (ctx instanceof Activity) {
                            ((Activity) ctx).finish();
                        }
                    }

                    @Override
                    public void onCancelButtonClicked(View view) {
                        AppUtils.logWarning("INFO", "Empty Method");
                    }

                }).show();
    }

    /**
     * Shows alert dialog with specified response code if its not null and logs out
     * on session related response codes.
     *
     * @param context   Context
     * @param errorCode ResponseCodes
     */
    @Deprecated
    public static void showDialog(final Context context, final ResponseCodes errorCode) {

        if (context == null) {
            return;
        }

        // NPC goes to the certificate dialog instead of a plain message.
        if (errorCode == ResponseCodes.NPC) {
            DialogManager.showInvalidCertificateDialog(context);
            return;
        }
        String msg;
        // Stays null when the error has no description. The NRF check below is then false, so the
        // dialog is shown.
        String responseCode = null;

        if (errorCode != null && !AppUtils.isNullOrEmpty(errorCode.getDescription())) {
            msg = errorCode.getDescription();
            responseCode = errorCode.getCode();

        } else {
            msg = "Error";
        }

        final Dialog dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setCancelable(false);
        dlg.setContentView(R.layout.custom_ok_dialog);

        TextView txtPrompt = dlg.findViewById(R.id.txtBody);
        txtPrompt.setText(msg);

        Button btnOK = dlg.findViewById(R.id.btn_yes);

        // For NRF, the dialog is built but never shown, so no logout can follow from it.
        if (!ResponseCodes.NRF.getCode().equalsIgnoreCase(responseCode)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dlg.show();
                }
            }
        }

        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.dismiss();

                // Only CS and ST log out, and only when the context is a BaseActivity. For any
                // other code, OK just closes the dialog.
                if (errorCode == ResponseCodes.CS || errorCode == ResponseCodes.ST) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).onAppEventReceived(BaseActivity.AppEvent.LOGOUT);
                    }
                }
            }
        });
    }

    /**
     * Creates custom alert dialog from string resources with specified title, message, button labels
     * and button click listener.
     *
     * @param context                   Context
     * @param title                     int
     * @param message                   int
     * @param positiveLabel             int
     * @param negativeLabel             int
     * @param baseDialogOnClickListener BaseDialogOnClickListener
     * @return Dialog
     */
    public static Dialog getCustomAlertDialog(final Context context, final int title, final int message,
                                              final int positiveLabel, final int negativeLabel, final BaseDialogOnClickListener baseDialogOnClickListener) {

        Resources res = context.getResources();
        String titleS = res.getString(title);
        String messageS = res.getString(message);
        // A zero id means no resource. The label then stays null, so the negative button is hidden
        // and the positive button shows the default text.
        String positiveLabelS = null;
        String negativeLabelS = null;
        if (positiveLabel != 0) {
            positiveLabelS = res.getString(positiveLabel);
        }

        if (negativeLabel != 0) {
            negativeLabelS = res.getString(negativeLabel);
        }

        return getCustomAlertDialog(context, titleS, messageS, positiveLabelS, negativeLabelS, null, baseDialogOnClickListener);
    }

    /**
     * Interface of Dialog
     */
    public interface BaseDialogOnClickListener {
        /**
         * On positive button click.
         *
         * @param view View
         */
        void onPositiveButtonClicked(View view);

        /**
         * On negative button click.
         *
         * @param view View
         */
        void onNegativeButtonClicked(View view);

        /**
         * On cancel button click.
         *
         * @param view View
         */
        void onCancelButtonClicked(View view);
    }

}
