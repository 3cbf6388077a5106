/*
 * Builds the code-sent section into a container and drives its resend timer. buildForCard masks
 * the card's phone and e-mail and hands off to buildForContacts, which inflates and styles the
 * layout, fills the destination label and wires resend and change-channel to the form. It also
 * remembers the view, so startCountDown and handleVerificationError act on the most recently built
 * section.
 */
package com.i2c.mcpcc.otp.view;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Adds the "code sent" part of a verification form: where the code went (the masked phone and/or
 * e-mail of the channel), a count-down until a new code may be asked for, a resend button and a
 * button back to the channel choice. One such part is live at a time.
 */
public final class ChannelInfoViewBuilder {

    /** Seconds before a new code may be requested. */
    static final int RESEND_WAIT_SECONDS = 60;

    /**
     * Held weakly so this static field does not keep a closed form's view alive; once the view is
     * collected, get() returns null and the timer methods return early.
     */
    private static WeakReference<View> infoView = new WeakReference<>(null);
    /**
     * The single running timer. startCountDown cancels any earlier one before starting, so two
     * timers never update the same label.
     */
    private static CountDownTimer countDownTimer;

    private ChannelInfoViewBuilder() {
    }

    public static void buildForCard(ViewGroup container, int layoutId, DynamicVerificationFragment fragment, String vcId,
                                    CardDao card, String channel) {
        // Each contact becomes null when there is no card or the value is empty, and destination
        // then shows nothing for it. The phone is reduced to its digits before masking.
        String maskedMobile = card == null || AppUtils.isNullOrEmpty(card.getMoibleNo()) ? null
                : MCPMethods.maskString(AppUtils.parseDigits(card.getMoibleNo()));
        String maskedEmail = card == null || AppUtils.isNullOrEmpty(card.getEmail()) ? null
                : Methods.maskEmailAddress(card.getEmail());
        buildForContacts(container, layoutId, fragment, vcId, maskedMobile, maskedEmail, channel);
    }

    public static void buildForContacts(ViewGroup container, int layoutId, final DynamicVerificationFragment fragment, String vcId,
                                        String maskedMobile, String maskedEmail, final String channel) {
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(view);
        if (view instanceof ViewGroup) {
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) view, RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcId));
        }
        // Replaces the earlier reference, so a section built before this one no longer gets
        // countdown or error updates.
        infoView = new WeakReference<>(view);
        LabelWidget sentTo = label(view, R.id.lblCodeSentTo);
        if (sentTo != null) {
            sentTo.setText(destination(channel, maskedMobile, maskedEmail));
        }
        ButtonWidget resend = button(view, R.id.btnResendCode);
        if (resend != null) {
            // Resend reuses the chosen channel and passes no selection view, unlike the channel
            // buttons.
            resend.setTouchListener(v -> fragment.sendVerificationCode(channel, null));
        }
        ButtonWidget change = button(view, R.id.btnChangeChannel);
        if (change != null) {
            change.setTouchListener(v -> fragment.btnBackClick());
        }
    }

    /**
     * The masked contact(s) the code went to: the phone for "S", the e-mail for "E", both otherwise.
     */
    static String destination(String channel, String maskedMobile, String maskedEmail) {
        if ("S".equalsIgnoreCase(channel)) {
            return maskedMobile == null ? "" : maskedMobile;
        }
        if ("E".equalsIgnoreCase(channel)) {
            return maskedEmail == null ? "" : maskedEmail;
        }
        // Any other channel, such as "A" or null, lists both contacts. Mobile M and e-mail E give
        // "M, E"; only E gives "E" with no separator; neither gives "".
        StringBuilder both = new StringBuilder();
        if (!AppUtils.isNullOrEmpty(maskedMobile)) both.append(maskedMobile);
        if (!AppUtils.isNullOrEmpty(maskedEmail)) both.append(both.length() > 0 ? ", " : "").append(maskedEmail);
        return both.toString();
    }

    /**
     * Disables resend and counts down the wait on the live part; resend comes back at zero.
     */
    public static void startCountDown(DynamicVerificationFragment fragment) {
        View view = infoView.get();
        if (view == null) {
            return;
        }
        // Any earlier timer is cancelled first, so a restart after a resend begins again from the
        // full wait.
        stopCountDown();
        final ButtonWidget resend = button(view, R.id.btnResendCode);
        final LabelWidget countDown = label(view, R.id.lblCountDown);
        if (resend != null) resend.setEnable(false);
        countDownTimer = new CountDownTimer(RESEND_WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds so the label never shows 0:00 while time is left. For
                // example, 59400 ms gives 60, shown as "1:00", and 58400 ms gives 59, shown as
                // "0:59".
                long seconds = (millisUntilFinished + 999) / 1000;
                if (countDown != null) {
                    countDown.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                }
            }

            @Override
            public void onFinish() {
                if (countDown != null) countDown.setText("");
                if (resend != null) resend.setEnable(true);
            }
        }.start();
    }

    /**
     * A wrong code ends the wait at once, so the user can ask for a new one.
     */
    public static void handleVerificationError() {
        // The timer is stopped even when the view is already gone, so no tick runs for a closed
        // form.
        stopCountDown();
        View view = infoView.get();
        if (view == null) {
            return;
        }
        LabelWidget countDown = label(view, R.id.lblCountDown);
        if (countDown != null) countDown.setText("");
        ButtonWidget resend = button(view, R.id.btnResendCode);
        if (resend != null) resend.setEnable(true);
    }

    private static void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private static AbstractWidget widget(View root, int id) {
        View holder = root.findViewById(id);
        // Returns null when the id is missing or is not a widget holder. label and button also
        // return null for a different widget type, so every caller checks for null.
        return holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
    }

    private static LabelWidget label(View root, int id) {
        AbstractWidget widget = widget(root, id);
        return widget instanceof LabelWidget ? (LabelWidget) widget : null;
    }

    private static ButtonWidget button(View root, int id) {
        AbstractWidget widget = widget(root, id);
        return widget instanceof ButtonWidget ? (ButtonWidget) widget : null;
    }
}
