/*
 * Binds a mixed list of section headers and account alert settings to a RecyclerView, choosing one
 * of four row layouts for each item. Each alert row can show up to four delivery-channel toggles
 * (email, SMS, push and IVR). Depending on its group type it can also show edit panes for an
 * amount, a frequency with a time zone, or merchant categories. Toggle taps hand a modified clone
 * of the bound alert to a host-supplied AlertChangeListener, and edit taps pass the bound alert
 * with its position. Frequency picks go through a SelectorFragment that calls back into
 * onDataSelected. Widget property maps, the last tapped frequency position and the last computed
 * merchant selection live in adapter fields shared by every holder.
 */
package com.i2c.mcpcc.alerts.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.alerts.response.AlertSettingsResponse;
import com.i2c.mcpcc.alerts.response.FrequencyIntervalList;
import com.i2c.mcpcc.alerts.response.MerchantModel;
import com.i2c.mcpcc.billpayment.response.Row;
import com.i2c.mcpcc.billpayment.response.Section;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.activities.AppControlsActivity;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.enums.FormattingType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import app.settings.ui.buttons.language.LanguageCounts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ManageAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSelectorCallback {

    /**
     * Compared ignoring case with the signed-in user's role. Together with a card type of S, it
     * turns on the supplementary-card settings of an alert row.
     */
    private static final String CARD_HOLDER = "cardHolder";
    /**
     * Channel names are matched exactly, through List.contains, against an alert's available
     * channels or the adapter-wide channel list. The result decides which of the four toggles
     * exist on a row.
     */
    private static final String EMAIL = "Email";
    private static final String SMS = "SMS";
    private static final String PUSH_NOTIFICATIONS = "MOBILE_PUSH";
    private static final String IVR = "IVR";
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct from one another.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CONTACT_INFO = 1;
    private static final int LAYOUT_INFO = 2;
    private static final int LAYOUT_ALERTS = 3;
    private final LayoutInflater layoutInflater;
    private final AlertChangeListener onAlertChange;
    private final Context context;
    /**
     * The list passed to the constructor is kept by reference, and setRowData refills this same
     * instance. The caller and the adapter therefore share one list.
     */
    private final List<Row> rowData;
    /**
     * May be null. In that case the contact details are not bound, amounts are not drawn, the
     * supplementary-card checks fail and the contact-based pass over toggle visibility is skipped.
     */
    private final CardDao card;
    /**
     * Fallback channels used when an alert has none of its own. It also decides which email and
     * SMS containers show in the contact row, and whether the info row gets widget properties.
     */
    private final List<String> channels;
    /**
     * Lookup list given to Methods.findResponseValue to turn an alert's time zone code into the
     * label shown after its cut-over time.
     */
    private final List<ListResponse> timeZoneMap;
    /**
     * Holds the selected merchants from the most recent getTotalSelectedMerchantsList call. It is
     * rebuilt on each bind of a merchant row and read by the merchant edit tap when that tap
     * fires.
     */
    private List<MerchantModel> totalSelectedMerchantLists;
    /**
     * Written by getSelectedMCCALerts and read straight after it in the toggle handlers. It
     * separates an unchanged but non-empty merchant selection from a truly empty one.
     */
    Boolean alreadySelectedFlag = false;
    /**
     * Supplies the opt code and the date window that drive the contact row disclaimer;
     * onAlertSettingChanged replaces it.
     */
    private AlertSettingsResponse alertSettingsRes;
    /**
     * Host fragment whose child fragment manager shows the frequency selector, and which receives
     * the selector's blur events.
     */
    private BaseFragment parentFragment;
    /**
     * Widget property maps loaded from the view-config store on first need and then reused by
     * every holder of the matching kind. An empty map is treated like null and is loaded again.
     */
    private Map<String, Map<String, String>> contactInfoWidgetProps;
    private Map<String, Map<String, String>> manageAlertsWidgetProps;
    /**
     * Adapter position of the alert whose frequency selector was opened last. onDataSelected
     * reports the pick against it, because the selector callback carries only the chosen pair.
     */
    private int selectedAdapterPosition;

    /**
     * Stores references only; nothing is bound until the RecyclerView asks for views.
     * listResponses becomes timeZoneMap, and a null alertSettingsRes means the disclaimer is never
     * set.
     */
    public ManageAlertsAdapter(Context context, BaseFragment parentFragment, List<Row> rowData, CardDao card, List<String> channels,
                               AlertChangeListener onAlertChange,
                               List<ListResponse> listResponses, AlertSettingsResponse alertSettingsRes) {
        this.context = context;
        this.rowData = rowData;
        this.card = card;
        this.onAlertChange = onAlertChange;
        this.channels = channels;
        this.layoutInflater = LayoutInflater.from(context);
        this.timeZoneMap = listResponses;
        this.alertSettingsRes = alertSettingsRes;
        this.parentFragment = parentFragment;
    }

    /**
     * Restores the channel captions on all four toggles from their label ids. It runs when the
     * number of visible toggles fits within LanguageCounts.maxButtonCount.
     */
    private void addButtonText(AlertsTypeViewHolder holder) {
        ((ButtonWidget) holder.ivAlertIVRToggle.getWidgetView()).setText(AppUtils.getLabel(context, "10720"));
        ((ButtonWidget) holder.ivAlertEmailToggle.getWidgetView()).setText(AppUtils.getLabel(context, "10131"));
        ((ButtonWidget) holder.ivAlertPushNotificationToggle.getWidgetView()).setText(AppUtils.getLabel(context, "10586"));
        ((ButtonWidget) holder.ivAlertSMSToggle.getWidgetView()).setText(AppUtils.getLabel(context, "10585"));
    }

    /**
     * Sets the contact row disclaimer from the opt code. X shows it, E shows it only inside the
     * from/to date window, and any other code hides it. A null settings response leaves the views
     * untouched.
     */
    private void checkAlertDisclaimer(ContactInfoHolder holder) {
        if (alertSettingsRes != null) {
            String optCode = alertSettingsRes.getOptCode();
            if ("X".equals(optCode)) {
                holder.showHideAlertsDisclaimer(true);
            } else if ("E".equals(optCode)) {
                // The current moment, compared against both bounds of the window.
                Date date = new Date();
                // Both bounds are parsed with the pattern from the dateformate_small property, so
                // the server values must use that pattern. A parse failure lands in the catch,
                // which only logs and leaves the disclaimer as the recycled view last had it.
                String alertSettDateFormat = Methods.getPropertyValue("dateformate_small");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(alertSettDateFormat, LocaleConstants.LOCALE);
                simpleDateFormat.format(date);
                Date fromDate, toDate;
                try {
                    fromDate = simpleDateFormat.parse(alertSettingsRes.getFromDate());
                    toDate = simpleDateFormat.parse(alertSettingsRes.getToDate());
                    // Date.compareTo returns -1, 0 or 1. Example: a from date before now gives -1
                    // and now before the to date gives -1, so the product is 1 and the disclaimer
                    // shows. If now equals either bound, the product is 0 and it hides. From after
                    // now together with now after to also multiplies to 1.
                    int fromResult = fromDate.compareTo(date);
                    int toResult = date.compareTo(toDate);
                    holder.showHideAlertsDisclaimer(fromResult * toResult > 0);
                } catch (Exception e) {
                    AppUtils.log(ManageAlertsAdapter.class.getSimpleName(), Log.getStackTraceString(e));
                }
            } else {
                holder.showHideAlertsDisclaimer(false);
            }
        }
    }

    /**
     * Counts how many of the four channel toggles are VISIBLE, giving 0 to 4. onBindViewHolder
     * compares this with LanguageCounts.maxButtonCount, so it must run after the last visibility
     * change in the bind.
     */
    private int checkButtonCounter(AlertsTypeViewHolder holder) {
        int count;
        if (holder.ivAlertEmailToggle.getVisibility() == View.VISIBLE) {
            count = 1;
        } else {
            count = 0;
        }
        if (holder.ivAlertIVRToggle.getVisibility() == View.VISIBLE) {
            count++;
        }
        if (holder.ivAlertSMSToggle.getVisibility() == View.VISIBLE) {
            count++;
        }
        if (holder.ivAlertPushNotificationToggle.getVisibility() == View.VISIBLE) {
            count++;
        }
        return count;

    }

    /**
     * Adds childFragment into container_body on top of the current content. Its tag and back-stack
     * entry are both its simple class name, so Back pops it. context must be a BaseActivity.
     */
    public void addFragmentOnTop(Fragment childFragment) {
        FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_body, childFragment, childFragment.getClass().getSimpleName())
                .addToBackStack(childFragment.getClass().getSimpleName());
        transaction.commit();
        // Runs the commit at once, so the fragment is attached when this method returns instead of
        // on a later frame.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Wires the amount edit button. The listener gets the bound alert itself, not a clone,
     * together with the position captured at bind time.
     */
    private void editAmountBtnClicked(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert, int position) {
        holder.btnEditAmunt.setTouchListener(v -> onAlertChange.onAmountEdit(accountAlert, position));
    }

    private void editFrequencyBtnClicked(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert, int position) {

        // Each tap rebuilds the selector data from the alert's current frequency list, so changes
        // made to the alert between binds are picked up.
        holder.btnEditFrequency.setTouchListener(v -> {
            List<FrequencyIntervalList> frequencyIntervalListList = accountAlert.getFrequencyIntervalListV2();
            List<KeyValuePair> frequencyIntervalListlist = new ArrayList<>();
            // A null list is iterated as empty. Null entries and entries with an empty id or
            // description are dropped, so the selector may list fewer items than the alert holds.
            for (FrequencyIntervalList frequencyIntervalList : frequencyIntervalListList != null ? frequencyIntervalListList : new ArrayList<FrequencyIntervalList>()) {
                if (frequencyIntervalList != null && !AppUtils.isEmpty(frequencyIntervalList.getId()) && !AppUtils.isEmpty(frequencyIntervalList.getDescription())) {
                    KeyValuePair keyValuePair = new KeyValuePair(frequencyIntervalList.getId(), frequencyIntervalList.getDescription());
                    frequencyIntervalListlist.add(keyValuePair);
                }
            }
            // Publishes the pairs as the frequency data set in the shared cache. The DATA_SOURCE
            // property set on the button below names this same key, so the two must stay in step.
            AppManager.getCacheManager().addSelectorDataSets("frequency", frequencyIntervalListlist);
            // Recorded before the selector opens so that onDataSelected can report the pick
            // against this row. The calls that follow cast context, so it must be both an
            // AppControlsActivity and a BaseActivity.
            selectedAdapterPosition = position;
            ((AppControlsActivity) context).hideBottomMenu();
            ((AppControlsActivity) context).hideFadingEdge();
            SelectorFragment selectorFragment = new SelectorFragment("VerticalCheckedSelector");
            // The preselected entry is looked up in the unfiltered list by id, ignoring case. If
            // found, its id and description become the selector's checked item; otherwise nothing
            // is checked.
            int selectedIndex = getIndex(accountAlert.getFrequencyInterval(), frequencyIntervalListList);
            if (selectedIndex > -1) {
                KeyValuePair selectedModel = new KeyValuePair();
                selectedModel.setKey(frequencyIntervalListList.get(selectedIndex).getId());
                selectedModel.setValue(frequencyIntervalListList.get(selectedIndex).getDescription());
                selectorFragment.setSelectedData(selectedModel);
            } else {
                selectorFragment.setSelectedData(null);
            }
            // The button becomes the selector's widget: DATA_SOURCE names the cached frequency set
            // and SELECTOR_TITLE carries the alert title. The adapter is the selection callback
            // and the parent fragment is the blur listener.
            holder.btnEditFrequency.putPropertyValue(PropertyId.DATA_SOURCE.getPropertyId(), "frequency");
            holder.btnEditFrequency.putPropertyValue(PropertyId.SELECTOR_TITLE.getPropertyId(), accountAlert.getAlertTitle());
            selectorFragment.setWidgetSelector(holder.btnEditFrequency);
            selectorFragment.setCallback(ManageAlertsAdapter.this);
            selectorFragment.setBlurredListener(parentFragment);
            ((BaseActivity) context).showBottomBlurredDialog(parentFragment.getChildFragmentManager(), selectorFragment);


        });
    }

    /**
     * Wires the merchant edit button. The list argument is read from totalSelectedMerchantLists
     * when the tap happens, so it is whatever getTotalSelectedMerchantsList produced most
     * recently.
     */
    private void editMerchantsBtnClicked(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert, int position) {
        holder.btnEditMerchants.setTouchListener(v -> onAlertChange.onMerchantsEdit(accountAlert, position, totalSelectedMerchantLists));
    }

    /**
     * Lays text into the label's TEXT_FORMAT mask. Mask characters found in the
     * text_formatter_replace_chars property are slots, each filled by one text character. All
     * other mask characters are copied as literals ahead of the next text character. Returns null
     * when the text is empty, the label has no TEXT_FORMAT or the mask is empty.
     */
    private StringBuilder getFormattedText(LabelWidget textView, String text) {
        Map<String, String> properties = textView.getWidgetProperties();
        StringBuilder builder = null;
        if (!AppUtils.isEmpty(text) && properties.containsKey(PropertyId.TEXT_FORMAT.getPropertyId())) {
            String replaceChars = AppManager.getCacheManager().getAppProperties().get("text_formatter_replace_chars");
            String format;
            // A missing replace-chars property becomes empty, which makes every mask character a
            // literal. The whole mask is then written before the first text character.
            if (replaceChars == null) {
                replaceChars = "";
            }
            format = properties.get(PropertyId.TEXT_FORMAT.getPropertyId());
            if (!AppUtils.isEmpty(format)) {
                builder = new StringBuilder();
                int j = 0;
                // Example: mask "(###) ###-####", replace chars "#" and text "1234567890". "(" is
                // copied before 1, then 2 and 3 fill slots, then ") " is copied before 4, giving
                // "(123) 456-7890". Extra text past the mask is appended unchanged, and literals
                // after the last text character are never written.
                for (int i = 0; i < text.length(); j++) {
                    if (j < format.length() && !replaceChars.contains(String.valueOf(format.charAt(j)))) {
                        for (; j < format.length() && !replaceChars.contains(String.valueOf(format.charAt(j))); j++) {
                            builder.append(format.charAt(j));
                        }
                    }
                    builder.append(text.charAt(i));
                    i++;
                }
            }
        }
        return builder;
    }

    /**
     * Returns the index of the first entry whose id equals selectedId, ignoring case. It returns
     * -1 when selectedId is empty, the list is null or nothing matches. Example: "m" against ids
     * W, M, Q gives 1.
     */
    private int getIndex(String selectedId, List<FrequencyIntervalList> frequencyIntervalListV2) {
        int output = -1;
        if (!AppUtils.isEmpty(selectedId) && frequencyIntervalListV2 != null) {
            for (int i = 0; i < frequencyIntervalListV2.size(); i++) {
                if (selectedId.equalsIgnoreCase(frequencyIntervalListV2.get(i).getId())) {
                    output = i;
                    break;
                }
            }
        }
        return output;
    }

    /**
     * Collects the category codes of merchants that were already selected at bind time (see
     * markSelectedmerchants) but are now unselected; these are the removals sent with a toggle.
     * The merchant list must not be null.
     */
    private List<String> getRemovedMCCALerts(AccountAlertResponse accountAlert) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < accountAlert.getMerchantList().size(); i++) {
            if (accountAlert.getMerchantList().get(i).isAlreadySelected() && !accountAlert.getMerchantList().get(i).isMerchantSelected()) {
                list.add(accountAlert.getMerchantList().get(i).getCatCode());
            }
        }
        return list;
    }

    /**
     * Returns only newly chosen category codes, meaning selected but not already selected. A
     * selected merchant that was already selected sets the adapter-wide alreadySelectedFlag
     * instead. Each call first resets that flag to false.
     */
    private List<String> getSelectedMCCALerts(AccountAlertResponse accountAlert) {
        List<String> list = new ArrayList<>();
        alreadySelectedFlag = false;
        for (int i = 0; i < accountAlert.getMerchantList().size(); i++) {
            if (accountAlert.getMerchantList().get(i).isMerchantSelected()) {
                if (accountAlert.getMerchantList().get(i).isAlreadySelected()) {
                    alreadySelectedFlag = true;
                } else {
                    list.add(accountAlert.getMerchantList().get(i).getCatCode());
                }
            }
        }
        return list;
    }

    /**
     * A row is a header exactly when it is a Section; every other row is cast to
     * AccountAlertResponse elsewhere.
     */
    private boolean isHeaderView(int position) {
        return rowData.get(position) instanceof Section;
    }

    /**
     * Blanks all four captions so the toggles show without text when more are visible than
     * LanguageCounts.maxButtonCount allows.
     */
    private void removeButtonText(AlertsTypeViewHolder holder) {

        ((ButtonWidget) holder.ivAlertIVRToggle.getWidgetView()).setText("");
        ((ButtonWidget) holder.ivAlertEmailToggle.getWidgetView()).setText("");
        ((ButtonWidget) holder.ivAlertPushNotificationToggle.getWidgetView()).setText("");
        ((ButtonWidget) holder.ivAlertSMSToggle.getWidgetView()).setText("");
    }

    /**
     * Wires the advance settings pane to the listener with the bound alert and its bind-time
     * position. The pane is shown only in the supplementary-card case.
     */
    private void setAdvanceSettingsClick(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert, int position) {
        holder.cvAdvanceSettingsPane.setOnClickListener(v -> onAlertChange.onAdvanceSettingsClick(accountAlert, position));
    }

    /**
     * Email toggle; the IVR, push and SMS handlers below follow the same steps. The view tag, set
     * by toggleEnable, is false when editing is not allowed, and the tap is then ignored. The work
     * happens on a clone, so the bound row keeps its state until the listener acts on the change.
     */
    private void setAlertEmailToggleClick(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert) {
        holder.ivAlertEmailToggle.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                try {
                    AccountAlertResponse accountAlertClone = accountAlert.clone();
                    // For merchant alerts, the clone carries the additions and removals relative
                    // to the bound selection. If there are none and no already-selected merchant
                    // is still selected, a dialog is shown. The channel is still flipped and
                    // reported afterwards.
                    if ("M".equalsIgnoreCase(accountAlertClone.getAlertGroupType())) {
                        accountAlertClone.setRemovedMCCs(getRemovedMCCALerts(accountAlertClone));
                        accountAlertClone.setSelectedMCCs(getSelectedMCCALerts(accountAlertClone));

                        if ((accountAlertClone.getSelectedMCCs() == null || accountAlertClone.getSelectedMCCs().size() < 1)
                                && (accountAlertClone.getRemovedMCCs() == null || accountAlertClone.getRemovedMCCs().size() < 1)
                                && !alreadySelectedFlag) {
                            DialogManager.showDialog(context, AppUtils.getLabel(context, "10733"));
                        }
                    }
                    // A null flag counts as off, so the first tap on an unset channel turns it on.
                    // The position is read from the holder at tap time, as written by the last
                    // bind.
                    accountAlertClone.setEmailAlertsOn(!Boolean.TRUE.equals(accountAlertClone.getEmailAlertsOn()));
                    onAlertChange.onAlertToggled(accountAlertClone, holder.getItemPosition());
                    // Announces the channel caption and its new state for screen readers. The
                    // clone's flag cannot be null here because it was just set.
                    holder.ivAlertEmailToggle.announceForAccessibility(AppUtils.getLabel(context, "10131") + ", "
                            + (accountAlertClone.getEmailAlertsOn() ? ". On" : ". Off"));
                } catch (CloneNotSupportedException e) {
                    AppUtils.log(ManageAlertsAdapter.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Same guard, clone and merchant check as the email handler, but flipping the IVR flag; a null
     * flag counts as off.
     */
    private void setAlertIVRToggleClick(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert) {

        holder.ivAlertIVRToggle.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                try {
                    AccountAlertResponse accountAlertClone = accountAlert.clone();
                    if ("M".equalsIgnoreCase(accountAlertClone.getAlertGroupType())) {
                        accountAlertClone.setRemovedMCCs(getRemovedMCCALerts(accountAlertClone));
                        accountAlertClone.setSelectedMCCs(getSelectedMCCALerts(accountAlertClone));
                        if ((accountAlertClone.getSelectedMCCs() == null || accountAlertClone.getSelectedMCCs().size() < 1)
                                && (accountAlertClone.getRemovedMCCs() == null || accountAlertClone.getRemovedMCCs().size() < 1)
                                && !alreadySelectedFlag) {
                            DialogManager.showDialog(context, AppUtils.getLabel(context, "10733"));
                        }
                    }
                    accountAlertClone.setIvrAlertsOn(!Boolean.TRUE.equals(accountAlertClone.getIvrAlertsOn()));
                    onAlertChange.onAlertToggled(accountAlertClone, holder.getItemPosition());
                    holder.ivAlertIVRToggle.announceForAccessibility(AppUtils.getLabel(context, "10720") + ", " + (accountAlertClone.getIvrAlertsOn() ? "On" : "Off"));
                } catch (CloneNotSupportedException e) {
                    AppUtils.log(ManageAlertsAdapter.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Same guard, clone and merchant check as the email handler, but flipping the push flag; a
     * null flag counts as off.
     */
    private void setAlertPushNotificationClick(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert) {

        holder.ivAlertPushNotificationToggle.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                try {
                    AccountAlertResponse accountAlertClone = accountAlert.clone();
                    if ("M".equalsIgnoreCase(accountAlertClone.getAlertGroupType())) {
                        accountAlertClone.setRemovedMCCs(getRemovedMCCALerts(accountAlertClone));
                        accountAlertClone.setSelectedMCCs(getSelectedMCCALerts(accountAlertClone));
                        if ((accountAlertClone.getSelectedMCCs() == null|| accountAlertClone.getSelectedMCCs().size() < 1)
                                && (accountAlertClone.getRemovedMCCs() == null || accountAlertClone.getRemovedMCCs().size() < 1)
                                && !alreadySelectedFlag) {
                            DialogManager.showDialog(context, AppUtils.getLabel(context, "10733"));
                        }
                    }
                    accountAlertClone.setPushAlertsOn(!Boolean.TRUE.equals(accountAlertClone.getPushAlertsOn()));
                    onAlertChange.onAlertToggled(accountAlertClone, holder.getItemPosition());
                    holder.ivAlertPushNotificationToggle.announceForAccessibility(AppUtils.getLabel(context, "10586") + ", "
                            + (accountAlertClone.getPushAlertsOn() ? "On" : "Off"));
                } catch (CloneNotSupportedException e) {
                    AppUtils.log(ManageAlertsAdapter.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Same guard, clone and merchant check as the email handler, but flipping the text-alert flag;
     * a null flag counts as off.
     */
    private void setAlertSMSToggleClick(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert) {
        holder.ivAlertSMSToggle.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                try {
                    AccountAlertResponse accountAlertClone = accountAlert.clone();
                    if ("M".equalsIgnoreCase(accountAlertClone.getAlertGroupType())) {
                        accountAlertClone.setRemovedMCCs(getRemovedMCCALerts(accountAlertClone));
                        accountAlertClone.setSelectedMCCs(getSelectedMCCALerts(accountAlertClone));
                        if ((accountAlertClone.getSelectedMCCs() == null || accountAlertClone.getSelectedMCCs().size() < 1)
                                && (accountAlertClone.getRemovedMCCs() == null || accountAlertClone.getRemovedMCCs().size() < 1)
                                && !alreadySelectedFlag) {
                            DialogManager.showDialog(context, AppUtils.getLabel(context, "10733"));
                        }
                    }
                    accountAlertClone.setTextAlertsOn(!Boolean.TRUE.equals(accountAlertClone.getTextAlertsOn()));
                    onAlertChange.onAlertToggled(accountAlertClone, holder.getItemPosition());
                    holder.ivAlertSMSToggle.announceForAccessibility(AppUtils.getLabel(context, "10132") + ", "
                            + (accountAlertClone.getTextAlertsOn() ? "On" : "Off"));
                } catch (CloneNotSupportedException e) {
                    AppUtils.log(ManageAlertsAdapter.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The contact row's edit icon calls the listener directly. The holder hides the icon when the
     * personal info menu entry is absent.
     */
    private void setContactInfoEditClick(ContactInfoHolder holder) {
        holder.ivEditInfo.setOnClickListener(v -> onAlertChange.onContactInfoEdit());
    }

    /**
     * Swaps the more-information block for the allow-card-member-to-edit block. The swap lasts
     * only until the next bind, because toggleSupplementarySettingsVisibility resets both blocks.
     */
    private void setShowMoreClick(AlertsTypeViewHolder holder) {
        holder.cvMoreInformation.setOnClickListener(v -> {
            holder.cvMoreInformation.setVisibility(View.GONE);
            holder.cvAllowCardMemberToEdit.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The time zone code is captured at bind time, so a tap reports the zone the row was drawn
     * with.
     */
    private void setTimeZoneSelector(AlertsTypeViewHolder holder, AccountAlertResponse accountAlert, String timeZone, int position) {
        holder.btnEditTimezonePane.setTouchListener(v -> onAlertChange.onTimeZoneEdit(accountAlert, timeZone, position));
    }

    /**
     * Each of these helpers applies a View visibility constant (VISIBLE or GONE) to one part of an
     * alert holder. The holder's grouping methods are what call them.
     */
    private void toggleActiveImageVisibility(AlertsTypeViewHolder holder, int i) {
        holder.ivActiveImage.setVisibility(i);
    }

    private void toggleAdvanceSettingsPaneVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvAdvanceSettingsPane.setVisibility(i);
    }

    private void toggleAllowCardMemberToEditVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvAllowCardMemberToEdit.setVisibility(i);
    }

    /**
     * Applies the on/off look first and the editable state second. toggleEnable must come last
     * because it also sets the button state and the view tag that the click handlers test.
     */
    private void toggleCHAllowOptions(AlertsTypeViewHolder holder, String alertGroupType, boolean allowEdit, boolean isEmailOn, boolean isSmsOn,
                                      boolean isPushNotificationOn, boolean isIvrOn) {
        toggleOptions(isEmailOn, isSmsOn, isPushNotificationOn, isIvrOn, holder);
        holder.toggleEnable(holder, alertGroupType, allowEdit, isEmailOn, isSmsOn, isPushNotificationOn, isIvrOn);
    }

    private void toggleEditAmountPaneVisibility(AlertsTypeViewHolder holder, int i) {
        holder.llAmountPane.setVisibility(i);
    }

    private void toggleEditFrequencyPaneVisibility(AlertsTypeViewHolder holder, int i) {
        holder.llFrequencyPane.setVisibility(i);
    }

    private void toggleEditMerchantPaneVisibility(AlertsTypeViewHolder holder, int i) {
        holder.llMerchantPane.setVisibility(i);
    }

    private void toggleMoreInformationVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvMoreInformation.setVisibility(i);
    }

    private void toggleNotifyBothVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvNotifyBoth.setVisibility(i);
    }

    private void toggleNotifyCardMemberVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvNotifyCardMember.setVisibility(i);
    }

    private void toggleNotifyPrimaryAccountVisibility(AlertsTypeViewHolder holder, int i) {
        holder.cvNotifyPrimaryAccount.setVisibility(i);
    }

    /**
     * Gives each toggle the SELECTED state when its channel is on and the ACTIVE state when it is
     * off.
     */
    private void toggleOptions(boolean isEmailOn, boolean isSmsOn, boolean isPushNotificationOn, boolean isIvrOn,
                               AlertsTypeViewHolder holder) {
        holder.toggleEmail(isEmailOn);
        holder.toggleSMS(isSmsOn);
        holder.togglePushNotification(isPushNotificationOn);
        holder.toggleIVR(isIvrOn);
    }

    private void toggleTimeZonePaneVisibility(AlertsTypeViewHolder holder, int i) {
        holder.llTimeZonePane.setVisibility(i);
    }

    @Override
    public int getItemCount() {
        return rowData.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderView(position)) {
            return LAYOUT_HEADER;
        } else {
            AccountAlertResponse accountAlert = (AccountAlertResponse) rowData.get(position);
            if (accountAlert.getAlertGroupType().equalsIgnoreCase("C")) {
                return LAYOUT_CONTACT_INFO;
            }
            if (accountAlert.getAlertGroupType().equalsIgnoreCase("I")) {
                return LAYOUT_INFO;
            }
            if (accountAlert.getAlertGroupType().equalsIgnoreCase("N")) {
                return LAYOUT_ALERTS;
            }
        }
        return LAYOUT_ALERTS;
    }

    /**
     * Rebuilds the adapter-wide list of selected merchants, keeping each merchant's index within
     * the merchant list, and returns it. It also removes from the alert's selectedMCCs any code
     * whose merchant is no longer selected, so the alert itself is changed.
     */
    public List<MerchantModel> getTotalSelectedMerchantsList(AccountAlertResponse accountAlert) {
        totalSelectedMerchantLists = new ArrayList<>();
        for (int i = 0; i < accountAlert.getMerchantList().size(); i++) {
            if (accountAlert.getMerchantList().get(i).isMerchantSelected()) {
                MerchantModel merchantModel = new MerchantModel(accountAlert.getMerchantList().get(i).getCatCode(), accountAlert.getMerchantList().get(i).getCatName(), i);
                totalSelectedMerchantLists.add(merchantModel);
            }
            for (int j = 0; accountAlert.getSelectedMCCs() != null && j < accountAlert.getSelectedMCCs().size(); j++) {
                if (accountAlert.getMerchantList().get(i).getCatCode().equals(accountAlert.getSelectedMCCs().get(j))) {
                    if (!accountAlert.getMerchantList().get(i).isMerchantSelected()) {
                        accountAlert.getSelectedMCCs().remove(accountAlert.getSelectedMCCs().get(j));
                    }

                }
            }
        }
        return totalSelectedMerchantLists;
    }

    /**
     * Marks every merchant whose category code is in selectedMCCs as both selected and already
     * selected. This sets the baseline that getRemovedMCCALerts and getSelectedMCCALerts later
     * compare against. Both lists must be non-null, which the bind checks first. Example: codes A
     * and C with merchants A, B and C flag A and C and leave B as it was.
     */
    public void markSelectedmerchants(AccountAlertResponse accountAlert) {
        for (int i = 0; i < accountAlert.getMerchantList().size(); i++) {
            for (int j = 0; j < accountAlert.getSelectedMCCs().size(); j++) {
                if (accountAlert.getMerchantList().get(i).getCatCode().equals(accountAlert.getSelectedMCCs().get(j))) {
                    accountAlert.getMerchantList().get(i).setMerchantSelected(true);
                    accountAlert.getMerchantList().get(i).setAlreadySelected(true);
                }
            }
        }
    }

    /**
     * Swaps in new alert settings and rebinds every row, which runs the contact row's disclaimer
     * check again.
     */
    public void onAlertSettingChanged(AlertSettingsResponse response) {
        alertSettingsRes = response;
        notifyDataSetChanged();
    }

    /**
     * An alert row is bound in this order: channel visibility, accessibility text,
     * supplementary-card settings, editable state, the group-specific edit pane, toggle states,
     * contact-based visibility, and finally the caption choice.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a holder with no adapter position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader) holder;
            myViewHolderHeader.setItemPosition(position);
            Section section = (Section) rowData.get(position);
            myViewHolderHeader.setHeader(section.getText());
        } else {
            // Every non-header row is cast here, so contact and info rows must also be
            // AccountAlertResponse objects. An info row gets nothing else bound.
            AccountAlertResponse response = (AccountAlertResponse) rowData.get(position);
            if (card != null && holder instanceof ContactInfoHolder) {
                ContactInfoHolder contactInfoHolder = (ContactInfoHolder) holder;
                // A missing email is shown as a placeholder label. The disclaimer check runs on
                // every bind, so a settings change takes effect on the next refresh.
                contactInfoHolder.setEmail(AppUtils.isEmpty(card.getEmail()) ? AppUtils.getLabel(context, "10250") : card.getEmail());
                contactInfoHolder.setPhoneNumber(card.getMoibleNo());
                contactInfoHolder.ivEditInfo.adjustTouchTarget();
                setContactInfoEditClick(contactInfoHolder);
                checkAlertDisclaimer(contactInfoHolder);

            }
            if (holder instanceof AlertsTypeViewHolder) {
                AlertsTypeViewHolder alertsTypeViewHolder = (AlertsTypeViewHolder) holder;
                alertsTypeViewHolder.setItemPosition(position);
                // The alert's own channels win when non-empty, then the adapter list. With
                // neither, the list stays empty and all four toggles are hidden. setVisibility
                // also re-enables every toggle, clearing state left by a recycled row.
                List<String> optionURLs = new ArrayList<>();
                if (response.getAvailableChannels() != null && response.getAvailableChannels().size() > 0) {
                    optionURLs = response.getAvailableChannels();
                } else if (channels != null) {
                    optionURLs = channels;
                }
                boolean hasSMS = optionURLs.contains(SMS);
                boolean hasPushNotification = optionURLs.contains(PUSH_NOTIFICATIONS);
                boolean hasEmail = optionURLs.contains(EMAIL);
                boolean hasIVR = optionURLs.contains(IVR);
                alertsTypeViewHolder.setVisibility(hasEmail, hasSMS, hasPushNotification, hasIVR);
                //Accessibility Implementation
                ((ButtonWidget) alertsTypeViewHolder.ivAlertEmailToggle.getWidgetView()).setManualAccessibilityData(AppUtils.getLabel(context, "13093") + " " + response.getAlertTitle() + ", "
                        + ((ButtonWidget) alertsTypeViewHolder.ivAlertEmailToggle.getWidgetView()).getText() + " " +
                        (Boolean.TRUE.equals(response.getEmailAlertsOn()) ? AppUtils.getLabel(context, "13089") : AppUtils.getLabel(context, "13090")));
                ((ButtonWidget) alertsTypeViewHolder.ivAlertSMSToggle.getWidgetView()).setManualAccessibilityData(AppUtils.getLabel(context, "13093") + " " + response.getAlertTitle() + ", "
                        + ((ButtonWidget) alertsTypeViewHolder.ivAlertSMSToggle.getWidgetView()).getText() + " " +
                        (Boolean.TRUE.equals(response.getTextAlertsOn()) ? AppUtils.getLabel(context, "13089") : AppUtils.getLabel(context, "13090")));
                ((ButtonWidget) alertsTypeViewHolder.ivAlertPushNotificationToggle.getWidgetView()).setManualAccessibilityData(AppUtils.getLabel(context, "13093") + " " + response.getAlertTitle() + ", "
                        + ((ButtonWidget) alertsTypeViewHolder.ivAlertPushNotificationToggle.getWidgetView()).getText() + " " +
                        (Boolean.TRUE.equals(response.getPushAlertsOn()) ? AppUtils.getLabel(context, "13089") : AppUtils.getLabel(context, "13090")));

                boolean isActive;
                boolean notifyPrimary;
                boolean showMoreInformation;
                boolean notifyCardMember;
                boolean allowCardMemberToEdit;
                boolean notifyBoth;
                // Supplementary settings appear only for a card of type S viewed by a user whose
                // role is cardHolder, both compared ignoring case. Otherwise every one of those
                // views, including the advance settings pane, is hidden.
                if (card != null && "S".equalsIgnoreCase(card.getType()) && CARD_HOLDER.equalsIgnoreCase(ServiceLocator.getAppSessionHolder().getUser().getRole())) {
                    isActive = "Y".equalsIgnoreCase(response.getActive());
                    notifyPrimary = false;
                    allowCardMemberToEdit = false;
                    notifyCardMember = false;
                    notifyBoth = false;
                    // Notify option P, C or B turns on exactly one notify badge. Only when the
                    // option is none of these does allowChEdit Y show the allow-to-edit badge
                    // directly.
                    if ("P".equalsIgnoreCase(response.getNotifyOption())) {
                        notifyPrimary = true;
                    } else if ("C".equalsIgnoreCase(response.getNotifyOption())) {
                        notifyCardMember = true;
                    } else if ("B".equalsIgnoreCase(response.getNotifyOption())) {
                        notifyBoth = true;
                    } else if ("Y".equalsIgnoreCase(response.getAllowChEdit())) {
                        allowCardMemberToEdit = true;
                    }
                    // More information is offered when editing is allowed but a notify option was
                    // also set. Option B with Y ends with allow-to-edit shown and more information
                    // hidden. Option P with Y keeps more information and hides allow-to-edit. No
                    // option with Y shows allow-to-edit only.
                    showMoreInformation = "Y".equalsIgnoreCase(response.getAllowChEdit()) && !allowCardMemberToEdit;
                    if (showMoreInformation) {
                        allowCardMemberToEdit = notifyBoth;
                        showMoreInformation = !allowCardMemberToEdit;
                    }
                    setShowMoreClick(alertsTypeViewHolder);
                    setAdvanceSettingsClick(alertsTypeViewHolder, response, position);
                    alertsTypeViewHolder.toggleSupplementarySettingsVisibility(alertsTypeViewHolder, isActive, notifyPrimary, notifyCardMember, notifyBoth, showMoreInformation,
                            allowCardMemberToEdit, true);
                } else {
                    alertsTypeViewHolder.toggleSupplementarySettingsVisibility(alertsTypeViewHolder, false, false,
                            false, false, false, false, false);
                }
                // A missing allowChEdit counts as Y, so an alert without the field is editable. A
                // type s card viewed by a CardHolder role is also editable whatever the field
                // says. This flag drives the edit buttons and, through toggleEnable, whether the
                // toggles react.
                boolean bAllowCHToEdit;
                String allowCHtoEdit = response.getAllowChEdit();
                if (allowCHtoEdit == null) {
                    allowCHtoEdit = "Y";
                }
                CardDao currentCard = card;
                if ((currentCard != null && "s".equalsIgnoreCase(currentCard.getType()) && "CardHolder".equalsIgnoreCase(ServiceLocator.getAppSessionHolder().getUser().getRole())) || "Y".equalsIgnoreCase(allowCHtoEdit)) {
                    bAllowCHToEdit = true;
                } else {
                    bAllowCHToEdit = false;
                }

                String alertTitle = response.getAlertTitle();
                String alertDesc = response.getAlertDesc();
                String alertGroupType = response.getAlertGroupType();
                String showAmountOperator = response.getShowAmountOperator();
                String showTimeSelection = response.getShowTimeSelection();


                alertsTypeViewHolder.setAlertTitle(alertTitle);
                alertsTypeViewHolder.setAlertDesc(alertDesc);
                // Hidden first, so only a frequency alert with time selection can show the time
                // zone pane.
                toggleTimeZonePaneVisibility(alertsTypeViewHolder, View.GONE);
                int visibility;
                // Every branch wires the four channel toggles. N hides the edit panel, A shows the
                // amount pane, F shows the frequency pane with the time zone, M shows the merchant
                // pane, and any other type wires only the toggles.
                if ("N".equals(alertGroupType)) {
                    setAlertEmailToggleClick(alertsTypeViewHolder, response);
                    setAlertSMSToggleClick(alertsTypeViewHolder, response);
                    setAlertPushNotificationClick(alertsTypeViewHolder, response);
                    setAlertIVRToggleClick(alertsTypeViewHolder, response);
                    alertsTypeViewHolder.toggleEditAlertPanelVisibility(alertsTypeViewHolder, View.GONE, false, false, false, false);
                } else if ("A".equals(alertGroupType)) {
                    setAlertEmailToggleClick(alertsTypeViewHolder, response);
                    setAlertSMSToggleClick(alertsTypeViewHolder, response);
                    setAlertPushNotificationClick(alertsTypeViewHolder, response);
                    setAlertIVRToggleClick(alertsTypeViewHolder, response);
                    editAmountBtnClicked(alertsTypeViewHolder, response, position);
                    alertsTypeViewHolder.toggleEditAlertPanelVisibility(alertsTypeViewHolder, View.VISIBLE, false, true, false, false);
                    // With showAmountOperator Y, threshold type G picks the first heading label
                    // and L picks the second. Any other threshold, or the operator flag not being
                    // Y, hides the heading.
                    if ("Y".equalsIgnoreCase(showAmountOperator)) {
                        alertsTypeViewHolder.editAmountAlertTitle.setVisibility(View.VISIBLE);

                        String[] strArr = new String[]{AppUtils.getLabel(context, "10593"), AppUtils.getLabel(context, "10592")};
                        if ("G".equalsIgnoreCase(response.getThresholdType())) {
                            alertsTypeViewHolder.setAmountAlertTitle(strArr[0]);

                        } else if ("L".equalsIgnoreCase(response.getThresholdType())) {
                            alertsTypeViewHolder.setAmountAlertTitle(strArr[1]);
                        } else {
                            alertsTypeViewHolder.editAmountAlertTitle.setVisibility(View.GONE);
                        }
                    } else {
                        alertsTypeViewHolder.editAmountAlertTitle.setVisibility(View.GONE);
                    }
                    // The amount is formatted with the card's currency code and symbol, and only
                    // when a card is present.
                    if (card != null) {
                        ((LabelWidget) alertsTypeViewHolder.txtLimitAlert.getWidgetView()).setAmountText(card.getCurrencyCode(), card.getCurrencySymbol(), response.getAmount());
                    }
                    // Edit controls show only when editing is allowed. The button's item
                    // description joins a label with the alert title so screen readers name the
                    // alert.
                    if (bAllowCHToEdit) {
                        alertsTypeViewHolder.llEditAmountView.setVisibility(View.VISIBLE);
                        if (alertsTypeViewHolder.btnEditAmunt != null) {
                            alertsTypeViewHolder.btnEditAmunt.adjustTouchTarget();
                            alertsTypeViewHolder.btnEditAmunt.putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), AppUtils.getLabel(context, "10348") + (alertTitle != null ? alertTitle : ""));
                            alertsTypeViewHolder.btnEditAmunt.setAccessibilityData();
                        }

                    } else {
                        alertsTypeViewHolder.llEditAmountView.setVisibility(View.GONE);
                    }
                } else if ("F".equals(alertGroupType)) {
                    // The heading defaults to a generic label and is replaced by the description
                    // of the interval whose id matches the alert's current interval.
                    String editFrequencyTitleLabel = AppUtils.getLabel(context, "10905");
                    alertsTypeViewHolder.toggleEditAlertPanelVisibility(alertsTypeViewHolder, View.VISIBLE, false, false, true, false);
                    if (response.getFrequencyIntervalListV2() != null && !response.getFrequencyIntervalListV2().isEmpty() && !AppUtils.isEmpty(response.getFrequencyInterval())) {
                        int selectedIndex = getIndex(response.getFrequencyInterval(), response.getFrequencyIntervalListV2());
                        if (selectedIndex > -1) {
                            editFrequencyTitleLabel = response.getFrequencyIntervalListV2().get(selectedIndex).getDescription();
                        }
                    }
                    alertsTypeViewHolder.setFrequencyTitle(editFrequencyTitleLabel);
                    visibility = "Y".equalsIgnoreCase(showTimeSelection) ? View.VISIBLE : View.GONE;
                    toggleTimeZonePaneVisibility(alertsTypeViewHolder, visibility);
                    String timeZone = response.getTimeZone();
                    String timeZoneLabel = Methods.findResponseValue(timeZone, timeZoneMap);
                    // With a cut-over time, the text is its HH:mm part, converted from the
                    // yyyy-MM-dd'T'HH:mm:ss shape, followed by the time zone label inside grey
                    // span markup. Example: a value ending in T18:30:00 shows 18:30 and then the
                    // label.
                    if (response.getCutOverTime() == null) {
                        alertsTypeViewHolder.txtTimezonePaneAlertDesc.setVisibility(View.GONE);
                    } else {
                        alertsTypeViewHolder.txtTimezonePaneAlertDesc.setVisibility(View.VISIBLE);
                        String timeZoneDesc = Methods.reformatDate(response.getCutOverTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm")
                                + "<span style=color:#606060>" + timeZoneLabel + "</span>";
                        alertsTypeViewHolder.setTimezoneDescriptionAlert(timeZoneDesc);
                    }
                    setTimeZoneSelector(alertsTypeViewHolder, response, timeZone, position);
                    editFrequencyBtnClicked(alertsTypeViewHolder, response, position);
                    setAlertEmailToggleClick(alertsTypeViewHolder, response);
                    setAlertSMSToggleClick(alertsTypeViewHolder, response);
                    setAlertPushNotificationClick(alertsTypeViewHolder, response);
                    setAlertIVRToggleClick(alertsTypeViewHolder, response);
                    alertsTypeViewHolder.toggleEditAlertPanelVisibility(alertsTypeViewHolder, View.VISIBLE, false, false, true, false);
                    // Editable rows show the frequency and time zone controls only when both views
                    // exist. The frequency button's description is built from the heading text set
                    // just above.
                    if (bAllowCHToEdit) {
                        if (alertsTypeViewHolder.llEditFrequencyView != null && alertsTypeViewHolder.btnEditTimezonePane != null) {
                            alertsTypeViewHolder.llEditFrequencyView.setVisibility(View.VISIBLE);
                            alertsTypeViewHolder.btnEditTimezonePane.setVisibility(View.VISIBLE);
                            alertsTypeViewHolder.btnEditTimezonePane.adjustTouchTarget();
                            alertsTypeViewHolder.btnEditFrequency.putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), "Edit" + ((LabelWidget) alertsTypeViewHolder.txtAlertFrequencyTitle.getWidgetView()).getText() + " Alert");
                            alertsTypeViewHolder.btnEditTimezonePane.setAccessibilityData();
                            alertsTypeViewHolder.btnEditFrequency.setAccessibilityData();
                        }
                    } else {
                        alertsTypeViewHolder.llEditFrequencyView.setVisibility(View.GONE);
                        alertsTypeViewHolder.btnEditTimezonePane.setVisibility(View.GONE);
                    }
                } else if ("M".equals(alertGroupType)) {
                    // Selected codes are marked on the merchants first, so the count and the later
                    // toggle diffs start from the server's selection. The shared list refreshed
                    // next is the one the merchant edit tap sends.
                    if (response.getMerchantList() != null && response.getSelectedMCCs() != null) {
                        markSelectedmerchants(response);
                    }
                    totalSelectedMerchantLists = getTotalSelectedMerchantsList(response);
                    // The title is the number of selected merchants followed by a label; for
                    // example, three selected merchants show 3, a space, then the label.
                    alertsTypeViewHolder.setMerchantTitle((totalSelectedMerchantLists != null ? totalSelectedMerchantLists.size() : "") + " " + AppUtils.getLabel(context, "10596"));

                    setAlertEmailToggleClick(alertsTypeViewHolder, response);
                    setAlertSMSToggleClick(alertsTypeViewHolder, response);
                    setAlertPushNotificationClick(alertsTypeViewHolder, response);
                    setAlertIVRToggleClick(alertsTypeViewHolder, response);
                    editMerchantsBtnClicked(alertsTypeViewHolder, response, position);
                    alertsTypeViewHolder.toggleEditAlertPanelVisibility(alertsTypeViewHolder, View.VISIBLE, true, false, false, false);
                    if (bAllowCHToEdit) {
                        alertsTypeViewHolder.btnEditMerchants.setVisibility(View.VISIBLE);
                    } else {
                        alertsTypeViewHolder.btnEditMerchants.setVisibility(View.GONE);
                    }
                } else {
                    setAlertEmailToggleClick(alertsTypeViewHolder, response);
                    setAlertSMSToggleClick(alertsTypeViewHolder, response);
                    setAlertPushNotificationClick(alertsTypeViewHolder, response);
                    setAlertIVRToggleClick(alertsTypeViewHolder, response);
                }
                alertGroupType = response.getAlertGroupType();
                // Null channel flags are read as off when the toggle states are drawn.
                boolean isEmailOn = response.getEmailAlertsOn() != null && response.getEmailAlertsOn();
                boolean isSMSOn = response.getTextAlertsOn() != null && response.getTextAlertsOn();
                boolean isPushNotificationOn = response.getPushAlertsOn() != null && response.getPushAlertsOn();
                boolean isIvrOn = response.getIvrAlertsOn() != null && response.getIvrAlertsOn();

                toggleCHAllowOptions(alertsTypeViewHolder, alertGroupType, bAllowCHToEdit, isEmailOn, isSMSOn, isPushNotificationOn, isIvrOn);

                // Narrows channel visibility by the card's contact data: email needs a card email,
                // SMS and IVR need a mobile number, and push needs only the channel. This must run
                // before the caption check that counts the result.
                if (this.card != null) {
                    alertsTypeViewHolder.ivAlertEmailToggle.setVisibility(hasEmail && !AppUtils.isEmpty(card.getEmail()) ? View.VISIBLE : View.GONE);
                    alertsTypeViewHolder.ivAlertIVRToggle.setVisibility(hasIVR && !AppUtils.isEmpty(card.getMoibleNo()) ? View.VISIBLE : View.GONE);
                    alertsTypeViewHolder.ivAlertSMSToggle.setVisibility(hasSMS && !AppUtils.isEmpty(card.getMoibleNo()) ? View.VISIBLE : View.GONE);
                    alertsTypeViewHolder.ivAlertPushNotificationToggle.setVisibility(hasPushNotification ? View.VISIBLE : View.GONE);
                }
                // Example: four visible toggles with a maxButtonCount of 3 drop every caption,
                // while two visible toggles keep them.
                if (checkButtonCounter(alertsTypeViewHolder) > LanguageCounts.maxButtonCount) {
                    removeButtonText(alertsTypeViewHolder);
                } else {
                    addButtonText(alertsTypeViewHolder);
                }
            }
        }
    }

    /**
     * Inflates the layout for the view type, and each holder constructor fills the shared property
     * maps on first use. The null return is reached only for a type that getItemViewType never
     * produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == LAYOUT_HEADER) {
            View view = layoutInflater.inflate(R.layout.item_alerts_header_view, viewGroup, false);
            return new MyViewHolderHeader(view);
        } else if (i == LAYOUT_ALERTS) {
            View view = layoutInflater.inflate(R.layout.item_alerts_view, viewGroup, false);
            return new AlertsTypeViewHolder(view);
        } else if (i == LAYOUT_INFO) {
            View view = layoutInflater.inflate(R.layout.item_alerts_info_view, viewGroup, false);
            return new InfoHolder(view);
        } else if (i == LAYOUT_CONTACT_INFO) {
            View view = layoutInflater.inflate(R.layout.item_alerts_contact_view, viewGroup, false);
            // The contact map is loaded here before the holder is built. When the cached password
            // expiry days value is positive, widget 1 in that map gets a 20,0,20,0 margin, so that
            // entry must exist. The load runs once while the map stays non-empty, so the margin is
            // decided at first creation.
            if (contactInfoWidgetProps == null || contactInfoWidgetProps.isEmpty()) {
                contactInfoWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ContactInfoView");
                if (CacheManager.getInstance().getPwdExpireDays()!=null&&CacheManager.getInstance().getPwdExpireDays()>0) {
                    contactInfoWidgetProps.get("1").put("widget_margin", "20,0,20,0");
                }
            }
            return new ContactInfoHolder(view);
        }
        return null;
    }

    /**
     * Selector callback for the frequency picker. A null pick or an empty key is ignored;
     * otherwise the key is reported with the position stored when the selector opened.
     */
    @Override
    public void onDataSelected(KeyValuePair data) {
        if (data != null && !AppUtils.isEmpty(data.getKey())) {
            onAlertChange.onFrequencySelected(data.getKey(), selectedAdapterPosition);
        }
    }


    /**
     * Replaces the contents of the shared list without notifying the RecyclerView, so the caller
     * must call a notify method afterwards. Passing the adapter's own list would empty it before
     * addAll runs.
     */
    public void setRowData(List<Row> rowData) {
        this.rowData.clear();
        this.rowData.addAll(rowData);
    }

    /**
     * Host callbacks. Positions are adapter positions captured at bind or tap time. onAlertToggled
     * receives a modified clone, while the edit callbacks receive the bound alert.
     */
    public interface AlertChangeListener {
        void onContactInfoEdit();

        void onAmountEdit(AccountAlertResponse accountAlert, int position);

        void onFrequencySelected(String frequencyId, int position);

        void onAlertToggled(AccountAlertResponse accountAlert, int position);

        void onMerchantsEdit(AccountAlertResponse accountAlert, int position, List<MerchantModel> totalSelectedMerchantList);

        void onTimeZoneEdit(AccountAlertResponse accountAlert, String timeZone, int position);

        void onAdvanceSettingsClick(AccountAlertResponse accountAlert, int position);
    }

    /**
     * Holder for alert rows: title, description, four channel toggles, the amount, frequency,
     * merchant and time zone panes, and the supplementary-card badges.
     */
    class AlertsTypeViewHolder extends AlertsViewHolder {

        private final LabelWidget txtAlertTitle;
        private final LabelWidget txtAlertDesc;
        private final BaseWidgetView txtAlertFrequencyTitle;
        private final BaseWidgetView txtMerchantCatTitle;
        private final ContainerWidget llAmountPane;
        private final ContainerWidget llFrequencyPane;
        private final ContainerWidget llMerchantPane;
        private final ContainerWidget llTimeZonePane;
        private final LinearLayout lytEditAlertPanel;
        private final ButtonWidget btnEditAmunt;
        private final ButtonWidget btnEditMerchants;
        private final ButtonWidget btnEditFrequency;
        private final ButtonWidget btnEditTimezonePane;
        private final FrameLayout llEditFrequencyView;
        private final FrameLayout llEditAmountView;
        private final BaseWidgetView txtLimitAlert;
        private final BaseWidgetView editAmountAlertTitle;
        private final BaseWidgetView txtTimezonePaneAlertDesc;
        private final BaseWidgetView ivActiveImage;
        private final BaseWidgetView cvNotifyPrimaryAccount;
        private final BaseWidgetView cvNotifyCardMember;
        private final BaseWidgetView cvNotifyBoth;
        private final BaseWidgetView cvMoreInformation;
        private final BaseWidgetView cvAllowCardMemberToEdit;
        private final BaseWidgetView cvAdvanceSettingsPane;

        /**
         * Instantiates a new {@link RecyclerView.ViewHolder}
         */
        private AlertsTypeViewHolder(View itemView) {
            // llDefaultActionItem is passed as the selection view. The ManageAlerts property map
            // is loaded once for all holders and applied to llActionDetail.
            super(itemView, itemView.findViewById(R.id.llDefaultActionItem));
            if (manageAlertsWidgetProps == null || manageAlertsWidgetProps.isEmpty()) {
                manageAlertsWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ManageAlerts");
            }
            AppUtils.applyWidgetProperties(llActionDetail, manageAlertsWidgetProps);
            txtAlertTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAlertTitle)).getWidgetView();
            txtAlertDesc = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAlertDesc)).getWidgetView();
            // The toggle fields belong to AlertsViewHolder; only this holder assigns them, so in
            // other holders they stay null.
            ivAlertEmailToggle = itemView.findViewById(R.id.ivAlertEmailToggle);
            ivAlertSMSToggle = itemView.findViewById(R.id.ivAlertSMSToggle);
            ivAlertPushNotificationToggle = itemView.findViewById(R.id.ivAlertPushNotificationToggle);
            txtAlertFrequencyTitle = itemView.findViewById(R.id.txtAlertFrequencyTitle);
            txtMerchantCatTitle = itemView.findViewById(R.id.txtMerchantCatTitle);
            llAmountPane = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.llAmountPane)).getWidgetView();
            llFrequencyPane = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.llFrequencyPane)).getWidgetView();
            llMerchantPane = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.llMerchantPane)).getWidgetView();
            llTimeZonePane = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.llTimeZonePane)).getWidgetView();
            lytEditAlertPanel = itemView.findViewById(R.id.lytEditAlertPanel);
            btnEditAmunt = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnEditAmount)).getWidgetView();
            btnEditMerchants = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnEditMerchants)).getWidgetView();
            btnEditFrequency = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnEditFrequency)).getWidgetView();
            btnEditTimezonePane = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnEditTimezonePane)).getWidgetView();
            llEditFrequencyView = itemView.findViewById(R.id.llEditFrequencyView);
            llEditAmountView = itemView.findViewById(R.id.llEditAmountView);
            ivAlertIVRToggle = itemView.findViewById(R.id.ivAlertsIVRToggle);
            txtLimitAlert = itemView.findViewById(R.id.txtLimitAlert);
            editAmountAlertTitle = itemView.findViewById(R.id.editAmountAlertTitle);
            txtTimezonePaneAlertDesc = itemView.findViewById(R.id.txtTimezonePaneAlertDesc);
            ivActiveImage = itemView.findViewById(R.id.ivActiveImage);
            cvNotifyPrimaryAccount = itemView.findViewById(R.id.cvNotifyPrimaryAccount);
            cvNotifyCardMember = itemView.findViewById(R.id.cvNotifyCardMember);
            cvNotifyBoth = itemView.findViewById(R.id.cvNotifyBoth);
            cvMoreInformation = itemView.findViewById(R.id.cvMoreInformation);
            cvAllowCardMemberToEdit = itemView.findViewById(R.id.cvAllowCardMemberToEdit);
            cvAdvanceSettingsPane = itemView.findViewById(R.id.cvAdvanceSettingsPane);
        }

        void setAlertDesc(String desc) {
            txtAlertDesc.setText(desc);
        }

        void setAlertTitle(String alertTitle) {
            txtAlertTitle.setText(alertTitle);
        }

        void setAmountAlertTitle(String amountAlertTitle) {
            ((LabelWidget) editAmountAlertTitle.getWidgetView()).setText(AppUtils.formatText(amountAlertTitle));
        }

        void setFrequencyTitle(String frequencyTitle) {
            ((LabelWidget) txtAlertFrequencyTitle.getWidgetView()).setText(frequencyTitle);
        }

        void setLimitAlertValue(String limitAlertValue) {
            ((LabelWidget) txtLimitAlert.getWidgetView()).setText(limitAlertValue);
        }

        void setMerchantTitle(String merchantTitle) {
            ((LabelWidget) txtMerchantCatTitle.getWidgetView()).setText(merchantTitle);
        }

        void setTimezoneDescriptionAlert(String timezoneDescriptionAlert) {
            ((LabelWidget) txtTimezonePaneAlertDesc.getWidgetView()).setText(timezoneDescriptionAlert);
        }

        /**
         * Shows or hides each toggle by channel and re-enables all four buttons, so a recycled
         * holder starts with enabled buttons.
         */
        void setVisibility(boolean hasEmail, boolean hasSms, boolean hasPush, boolean hasIVR) {
            if (hasEmail) {
                ivAlertEmailToggle.setVisibility(View.VISIBLE);
            } else {
                ivAlertEmailToggle.setVisibility(View.GONE);
            }
            if (hasSms) {
                ivAlertSMSToggle.setVisibility(View.VISIBLE);
            } else {
                ivAlertSMSToggle.setVisibility(View.GONE);
            }
            if (hasPush) {
                ivAlertPushNotificationToggle.setVisibility(View.VISIBLE);
            } else {
                ivAlertPushNotificationToggle.setVisibility(View.GONE);
            }
            if (hasIVR) {
                ivAlertIVRToggle.setVisibility(View.VISIBLE);
            } else {
                ivAlertIVRToggle.setVisibility(View.GONE);
            }
            (((ButtonWidget) ivAlertSMSToggle.getWidgetView())).setEnable(true);
            (((ButtonWidget) ivAlertPushNotificationToggle.getWidgetView())).setEnable(true);
            (((ButtonWidget) ivAlertEmailToggle.getWidgetView())).setEnable(true);
            (((ButtonWidget) ivAlertIVRToggle.getWidgetView())).setEnable(true);

        }

        /**
         * With GONE, only the outer panel is hidden and the inner panes keep their previous state.
         * Otherwise the panel shows and the merchant, amount and frequency panes follow their
         * flags. The caller handles the time zone pane separately.
         */
        void toggleEditAlertPanelVisibility(AlertsTypeViewHolder holder,
                                            int lytEditAlertPanelVisibility, boolean toggleMerchant, boolean toggleAmount,
                                            boolean toggleFrequency, boolean toggleTimeZone) {
            if (lytEditAlertPanelVisibility == View.GONE) {
                lytEditAlertPanel.setVisibility(lytEditAlertPanelVisibility);
            } else {
                lytEditAlertPanel.setVisibility(lytEditAlertPanelVisibility);
                toggleEditMerchantPaneVisibility(holder, toggleMerchant ? View.VISIBLE : View.GONE);
                toggleEditAmountPaneVisibility(holder, toggleAmount ? View.VISIBLE : View.GONE);
                toggleEditFrequencyPaneVisibility(holder, toggleFrequency ? View.VISIBLE : View.GONE);

            }
        }

        void toggleEmail(boolean toggleEmail) {
            if (toggleEmail) {
                (((ButtonWidget) ivAlertEmailToggle.getWidgetView())).setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                ((ButtonWidget) ivAlertEmailToggle.getWidgetView()).setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        }

        /**
         * For each channel, -1 means not editable: the tag becomes false so the handler ignores
         * taps, and the toggle is drawn at half opacity while keeping the state set by
         * toggleOptions. When editable, the state is set to 1 for on or 0 for off, the tag becomes
         * true and opacity is full.
         */
        void toggleEnable(AlertsTypeViewHolder holder, String alertGroupType, boolean allowToEdit, boolean emailToggle, boolean
                smsToggle, boolean pushNotificationToggle, boolean ivrToggle) {
            int allowToEditEmail = -1;
            if (allowToEdit) {
                allowToEditEmail = emailToggle ? 1 : 0;
            }

            if (allowToEditEmail == -1) {
                ivAlertEmailToggle.setTag(false);
                ivAlertEmailToggle.setAlpha(0.5f);
            } else {
                ((ButtonWidget) ivAlertEmailToggle.getWidgetView()).setButtonState(allowToEditEmail);
                ivAlertEmailToggle.setTag(true);
                ivAlertEmailToggle.setAlpha(1f);
            }
            int allowToEditIVr = -1;
            if (allowToEdit) {
                allowToEditIVr = ivrToggle ? 1 : 0;
            }

            if (allowToEditIVr == -1) {
                ivAlertIVRToggle.setTag(false);
                ivAlertIVRToggle.setAlpha(0.5f);
            } else {
                (((ButtonWidget) ivAlertIVRToggle.getWidgetView())).setButtonState(allowToEditIVr);
                ivAlertIVRToggle.setTag(true);
                ivAlertIVRToggle.setAlpha(1f);

            }
            int allowToEditSMS = -1;
            if (allowToEdit) {
                allowToEditSMS = smsToggle ? 1 : 0;
            }

            if (allowToEditSMS == -1) {
                ivAlertSMSToggle.setTag(false);
                ivAlertSMSToggle.setAlpha(0.5f);
            } else {
                (((ButtonWidget) ivAlertSMSToggle.getWidgetView())).setButtonState(allowToEditSMS);
                ivAlertSMSToggle.setTag(true);
                ivAlertSMSToggle.setAlpha(1f);

            }

            int allowToEditPush = -1;
            if (allowToEdit) {
                allowToEditPush = pushNotificationToggle ? 1 : 0;
            }

            if (allowToEditPush == -1) {
                ivAlertPushNotificationToggle.setTag(false);
                ivAlertPushNotificationToggle.setAlpha(0.5f);
            } else {
                (((ButtonWidget) ivAlertPushNotificationToggle.getWidgetView())).setButtonState(allowToEditPush);
                ivAlertPushNotificationToggle.setTag(true);
                ivAlertPushNotificationToggle.setAlpha(1f);
            }
        }

        void toggleIVR(boolean toggleEmail) {
            if (toggleEmail) {
                (((ButtonWidget) ivAlertIVRToggle.getWidgetView())).setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                ((ButtonWidget) ivAlertIVRToggle.getWidgetView()).setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        }

        void togglePushNotification(boolean togglePush) {
            if (togglePush) {
                (((ButtonWidget) ivAlertPushNotificationToggle.getWidgetView())).setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                ((ButtonWidget) ivAlertPushNotificationToggle.getWidgetView()).setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        }

        void toggleSMS(boolean toggleEmail) {
            if (toggleEmail) {
                (((ButtonWidget) ivAlertSMSToggle.getWidgetView())).setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                ((ButtonWidget) ivAlertSMSToggle.getWidgetView()).setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        }

        /**
         * Turns each flag into VISIBLE or GONE for the active image, the three notify badges, the
         * more-information and allow-to-edit blocks, and the advance settings pane.
         */
        void toggleSupplementarySettingsVisibility(AlertsTypeViewHolder holder,
                                                   boolean isActive, boolean notifyPrimary, boolean notifyCardMember, boolean notifyBoth,
                                                   boolean showMoreInformation, boolean allowCardHolderToEdit, boolean showAdvanceSettingPane) {

            ManageAlertsAdapter.this.toggleActiveImageVisibility(holder, isActive ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleNotifyPrimaryAccountVisibility(holder, notifyPrimary ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleNotifyCardMemberVisibility(holder, notifyCardMember ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleNotifyBothVisibility(holder, notifyBoth ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleMoreInformationVisibility(holder, showMoreInformation ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleAllowCardMemberToEditVisibility(holder, allowCardHolderToEdit ? View.VISIBLE : View.GONE);
            ManageAlertsAdapter.this.toggleAdvanceSettingsPaneVisibility(holder, showAdvanceSettingPane ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holder for the contact row: email, phone, edit icon and the no-alerts disclaimer with its
     * divider.
     */
    class ContactInfoHolder extends AlertsViewHolder {

        final LinearLayout noAlertsDisclaimer;
        final BaseWidgetView dividerForDisclaimer;

        final LabelWidget tvEmailAddress;
        final LabelWidget tvPhoneNumber;
        final ImageWidget ivEditInfo;

        /**
         * Instantiates a new {@link AlertsViewHolder}
         */
        private ContactInfoHolder(View itemView) {
            super(itemView, itemView.findViewById(R.id.llDefaultActionItem));
            // Normally already loaded by onCreateViewHolder, so the margin change made there is
            // what gets applied here.
            if (contactInfoWidgetProps == null || contactInfoWidgetProps.isEmpty()) {
                contactInfoWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ContactInfoView");
            }
            AppUtils.applyWidgetProperties(llActionDetail, contactInfoWidgetProps);
            noAlertsDisclaimer = itemView.findViewById(R.id.noAlertsDisclaimer);
            dividerForDisclaimer = itemView.findViewById(R.id.dividerForDisclaimer);
            tvEmailAddress = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvEmailAddress)).getWidgetView();
            tvPhoneNumber = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvPhoneNumber)).getWidgetView();
            ivEditInfo = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivEditInfo)).getWidgetView();
            if (AppUtils.isEmpty(Methods.getMenuNameByTaskId("m_PersonalInfo"))) {
                ivEditInfo.setVisibility(View.GONE);//hide edit info button if personal info action is removed for this user
            }
            // With a null or empty adapter channel list, both containers keep their layout
            // visibility. Otherwise each container shows only when its channel is listed.
            if (channels != null && !channels.isEmpty()) {
                itemView.findViewById(R.id.llEmailContainer).setVisibility(channels.contains(EMAIL) ? View.VISIBLE : View.GONE);
                itemView.findViewById(R.id.llSmsContainer).setVisibility(channels.contains(SMS) ? View.VISIBLE : View.GONE);
            }
        }

        void setEmail(String email) {
            tvEmailAddress.setText(email);
        }


        /**
         * Reads the number from the card rather than the argument, except in the mask path, so
         * card must not be null. An empty number shows the placeholder label.
         */
        void setPhoneNumber(String number) {
            if (AppUtils.isEmpty(card.getMoibleNo())) {
                tvPhoneNumber.setText(AppUtils.getLabel(context, "10250"));
                return;
            }
            // With phone formatting turned on, a valid country match shows the full international
            // form; anything else gets the generic mobile format.
            if (FormattingType.Companion.doFormatting()) {
                CountryDetailDao countryDetailDao = AppUtils.getCountryDetail(card.getMoibleNo(), false);
                if (countryDetailDao != null && countryDetailDao.isValidNumber())
                    tvPhoneNumber.setText(countryDetailDao.getCompleteNumber());
                else
                    tvPhoneNumber.setText(AppUtils.formatMobileNumber(card.getMoibleNo()));
                return;
            }

            // Otherwise the label's text mask is applied. A label with no mask makes
            // getFormattedText return null, so it too shows the placeholder.
            StringBuilder stringMobile = getFormattedText(tvPhoneNumber, number);
            tvPhoneNumber.setText(stringMobile == null ? AppUtils.getLabel(context, "10250") : stringMobile.toString());

        }

        /**
         * Shows or hides the disclaimer together with its divider so the two never differ.
         */
        void showHideAlertsDisclaimer(boolean show) {
            noAlertsDisclaimer.setVisibility(show ? View.VISIBLE : View.GONE);
            dividerForDisclaimer.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Info rows bind no data. They get the ManageAlerts widget properties only when the adapter
     * channel list includes SMS.
     */
    class InfoHolder extends AlertsViewHolder {


        private InfoHolder(View itemView) {
            super(itemView, null);
            if (channels != null && !channels.isEmpty() && channels.contains(SMS)) {
                if (manageAlertsWidgetProps == null || manageAlertsWidgetProps.isEmpty()) {
                    manageAlertsWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ManageAlerts");
                }
                AppUtils.applyWidgetProperties(llActionDetail, manageAlertsWidgetProps);
            }
        }

    }

    /**
     * Base holder that finds llActionDetail and keeps the adapter position written at bind time.
     * The toggle handlers read this stored position when tapped.
     */
    class AlertsViewHolder extends BaseRecycleViewHolder {

        protected final LinearLayout llActionDetail;
        BaseWidgetView ivAlertEmailToggle;
        BaseWidgetView ivAlertSMSToggle;
        BaseWidgetView ivAlertPushNotificationToggle;
        BaseWidgetView ivAlertIVRToggle;
        private int position;

        public AlertsViewHolder(View itemView, View selectionView) {
            super(itemView, null, selectionView);
            llActionDetail = itemView.findViewById(R.id.llActionDetail);
        }

        public int getItemPosition() {
            return position;
        }

        public void setItemPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Header row holder; it applies the shared ManageAlerts properties and shows a Section's text.
     */
    class MyViewHolderHeader extends AlertsViewHolder {

        private final BaseWidgetView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView, null);
            if (manageAlertsWidgetProps == null || manageAlertsWidgetProps.isEmpty()) {
                manageAlertsWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ManageAlerts");
            }
            AppUtils.applyWidgetProperties(llActionDetail, manageAlertsWidgetProps);

            tvHeader = itemView.findViewById(R.id.textHeader);
        }

        void setHeader(String headerText) {
            ((LabelWidget) tvHeader.getWidgetView()).setText(headerText);
        }

    }
}
