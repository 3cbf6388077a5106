/*
 * Binds a mixed list of alert-history rows into a RecyclerView. getItemViewType maps each row's
 * alert type to either a contact-info header or an alert entry, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Contact rows show the card's email and phone,
 * hide channels missing from selectedChannels, and forward taps on the edit icon to the
 * AlertChangeListener. Alert rows rebuild a horizontal strip of per-channel widgets from the row's
 * detail list on every bind. They then show the selected detail's address and message in an
 * expandable section driven by the row's expanded flag, while getFormattedText lays a widget's
 * text-format mask over phone numbers and addresses for both holders.
 */
package com.i2c.mcpcc.alerts.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.alerts.response.AlertHistoryDetailsInfo;
import com.i2c.mcpcc.alerts.response.AlerthistoryList;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.FormattingType;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Adapter class for the alert history list
 */

@SuppressWarnings("FieldCanBeLocal")
public class AlertsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; only 1 and 3
     * are ever produced.
     */
    private static final int LAYOUT_CONTACT_INFO = 1;

    private static final int LAYOUT_ALERTS = 3;

    /**
     * Channel ids compared case-insensitively with each detail's channel id in onBindViewHolder;
     * EMAIL is also looked up in selectedChannels, where List.contains compares exactly.
     */
    private static final String EMAIL = "Email";

    private static final String SMS = "SMS";

    private static final String PUSH_NOTIFICATIONS = "MOBILE_PUSH";

    private static final String IVR = "IVR";

    private final Context context;

    /**
     * Rows in display order; the adapter reads them by position and never changes the list, so
     * changes made by its owner show only after the usual RecyclerView notify calls.
     */
    private final List<AlerthistoryList> rowData;

    /**
     * Card whose email and mobile number fill the contact row; when it is null the contact row is
     * not bound at all.
     */
    private final CardDao card;

    /**
     * Property map handed to the alert holder's base class and to every channel widget built in
     * onBindViewHolder.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;

    private final LayoutInflater layoutInflater;

    private final AlertChangeListener onAlertChange;

    /**
     * Channel names whose contact lines stay visible; when null, onBindViewHolder skips the
     * visibility update entirely.
     */
    private final List<String> selectedChannels;

    public AlertsHistoryAdapter(Context context,
                                List<AlerthistoryList> rowData,
                                CardDao card,
                                Map<String, Map<String, String>> appWidgetsProperties,
                                AlertChangeListener onAlertChange,
                                List<String> selectedChannels) {
        super();
        this.context = context;
        this.rowData = rowData;
        this.card = card;
        this.onAlertChange = onAlertChange;
        this.appWidgetsProperties = appWidgetsProperties;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.selectedChannels = selectedChannels;

    }

    /**
     * Instantiating an Alert holder for column type
     */
    class AlertsTypeViewHolder extends BaseRecycleViewHolder {

        private final LabelWidget txtAlertTitle, tvHeaderTitle, tvHeaderValue, tvAlertDateTitle, tvDescriptionTitle, tvDescriptionValue;

        private final ExpandableLayout llAlertDetail;
        private final LinearLayout designLayout;
        private final BaseWidgetView divider;
        protected LinearLayout llActionDetail;
        private final LabelWidget txtAlertDesc;

        /**
         * Resolves each label through its BaseWidgetView wrapper, hands llActionDetail to the base
         * holder, and applies the "AlertDetailView" property map recursively to the expandable
         * section once per holder, so binds only change text and visibility. designLayout and
         * divider are looked up with the base library's R rather than this module's.
         */
        private AlertsTypeViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties, (View) itemView.findViewById(R.id.llActionDetail));
            txtAlertTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAlertTitle)).getWidgetView();
            txtAlertDesc = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAlertDesc)).getWidgetView();
            designLayout = itemView.findViewById(com.i2c.mobile.R.id.designLayout);
            llAlertDetail = itemView.findViewById(R.id.llAlertDetail);
            AppUtils.setWidgetPropertiesRecursive(llAlertDetail, RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AlertDetailView"));
            tvHeaderTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvHeaderTitle)).getWidgetView();
            tvHeaderValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvHeaderValue)).getWidgetView();
            tvAlertDateTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvAlertDateTitle)).getWidgetView();
            tvDescriptionTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvDescriptionTitle)).getWidgetView();
            tvDescriptionValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvDescriptionValue)).getWidgetView();
            divider = itemView.findViewById(com.i2c.mobile.R.id.divider);

        }

        void setAlertDesc(String alertDesc) {
            txtAlertDesc.setText(alertDesc);
        }

        void setAlertTitle(String alertTitle) {
            txtAlertTitle.setText(alertTitle);
        }


        void setDescriptionValue(String description) {
            tvDescriptionValue.setText(description);
        }

        void setDividerVisibility(int visibility) {
            divider.setVisibility(visibility);
        }

        void setHeaderTitle(String title) {
            tvHeaderTitle.setText(title);
        }

        void setHeaderTitleVisibility(int visibility) {
            tvHeaderTitle.setVisibility(visibility);
        }

        void setHeaderValue(String value) {
            tvHeaderValue.setText(value);
        }

        void setHeaderValueVisibility(int visibility) {
            tvHeaderValue.setVisibility(visibility);
        }

        void setTxtAlertDateTitle(String value) {
            tvAlertDateTitle.setText(value);
        }


        void settvDescriptionTitleVisibility(int visibility) {
            tvDescriptionTitle.setVisibility(visibility);
        }
    }

    /**
     * Instantiating column item for the alerts contact info at top of the screen
     */
    class ContactInfoHolder extends ParentViewHolder {

        final LabelWidget tvEmailAddress;
        final LabelWidget tvPhoneNumber;
        final ImageWidget ivEditInfo;
        final LinearLayout llEmailContainer;
        final LinearLayout llSmsContainer;
        /**
         * Loaded per holder when the field initializer runs, which happens before the constructor
         * body applies it to llActionDetail.
         */
        final Map<String, Map<String, String>> contactInfoWidgetProps = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ContactInfoView");

        private ContactInfoHolder(View itemView) {
            super(itemView);
            AppUtils.setWidgetPropertiesRecursive(itemView.findViewById(R.id.llActionDetail), contactInfoWidgetProps);
            llEmailContainer = itemView.findViewById(R.id.llEmailContainer);
            llSmsContainer = itemView.findViewById(R.id.llSmsContainer);
            tvEmailAddress = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvEmailAddress)).getWidgetView();
            tvPhoneNumber = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvPhoneNumber)).getWidgetView();
            ivEditInfo = (ImageWidget)  ((BaseWidgetView) itemView.findViewById(R.id.ivEditInfo)).getWidgetView();
        }

        void setEmail(String email) {
            tvEmailAddress.setText(email);
        }

        public void setEmailVisibility(int visibility) {
            llEmailContainer.setVisibility(visibility);
        }

        /**
         * The emptiness check and the country-formatting path read the card's number, not the
         * argument; the argument only feeds the text-format mask, and onBindViewHolder passes that
         * same card number. Message 10250 is shown when the number is empty.
         */
        void setPhoneNumber(String phoneNumber) {
            if (AppUtils.isNullOrEmpty(card.getMoibleNo()))
                tvPhoneNumber.setText(AppUtils.getMessage(context, "10250"));
            else {
                // With global formatting on, the number is parsed into a country record and shown
                // complete if valid, else with its prefix normalized; otherwise the widget's own
                // mask is applied, and a null from getFormattedText (no mask or empty mask) falls
                // back to message 10250.
                if (FormattingType.Companion.doFormatting()) {
                    CountryDetailDao countryDetailDao = AppUtils.parseCountryFromPhone(card.getMoibleNo(), false);
                    if (countryDetailDao != null && countryDetailDao.isValidNumber())
                        tvPhoneNumber.setText(countryDetailDao.getCompleteNumber());
                    else
                        tvPhoneNumber.setText(AppUtils.normalizePhonePrefix(card.getMoibleNo()));
                } else {
                    StringBuilder stringBuilder = getFormattedText(tvPhoneNumber, phoneNumber);

                    tvPhoneNumber.setText(stringBuilder == null ? AppUtils.getMessage(context, "10250") : stringBuilder.toString());
                }
            }
        }

        public void setSmsVisibility(int visibility) {
            llSmsContainer.setVisibility(visibility);
        }
    }

    /**
     * Listener notified when editing the contact info is requested
     */
    public interface AlertChangeListener {

        void onEditRequested();

    }

    /**
     * One horizontal row of the channel strip: full width, content height, and a 10 px bottom
     * margin, since setMargins takes pixels.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        parentLayoutParams.setMargins(0, 0, 0, 10);
        rowLayout.setLayoutParams(parentLayoutParams);
        rowLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.empty_divider));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    /**
     * Lays the value over the widget's TEXT_FORMAT mask. Characters listed in the app property
     * text_formatter_replace_chars are placeholders; any other mask character is a literal copied
     * out before the next value character, and each value character consumes one placeholder.
     * Example: mask "(###) ###", placeholder "#", value "12345" gives "(", then 1, 2, 3, then ")
     * ", then 4, 5, so "(123) 45". Literals after the last value character are dropped, and value
     * characters beyond the mask are appended unchanged. Returns null for an empty value, a
     * missing key or an empty mask.
     */
    private StringBuilder getFormattedText(LabelWidget widget, String value) {
        Map<String, String> widgetPropertiesMap = widget.getWidgetProperties();
        StringBuilder spannableString = null;
        if (!AppUtils.isNullOrEmpty(value)) {
            if (widgetPropertiesMap.containsKey(PropertyId.TEXT_FORMAT.getPropertyId())) {

                String replaceCharList = AppManager.getCacheManager().getAppProperties().get("text_formatter_replace_chars");
                // With the property missing there are no placeholders, so every mask character
                // counts as a literal.
                if (replaceCharList == null)
                    replaceCharList = "";
                String textFormat = widgetPropertiesMap.get(PropertyId.TEXT_FORMAT.getPropertyId());

                if (!AppUtils.isNullOrEmpty(textFormat)) {
                    int i = 0, j = 0;
                    spannableString = new StringBuilder();
                    // interleave the literal characters of the format with the characters of the value
                    while (i < value.length()) {
                        // The inner loop copies one run of consecutive literals; the j++ after the
                        // value character then steps past the placeholder it filled.
                        if (j < textFormat.length() && !replaceCharList.contains(String.valueOf(textFormat.charAt(j)))) {
                            do {
                                spannableString.append(textFormat.charAt(j));
                                j++;
                            }
                            while (j < textFormat.length() && !replaceCharList.contains(String.valueOf(textFormat.charAt(j))));
                        }

                        spannableString.append(value.charAt(i++));
                        j++;
                    }
                }
            }
        }
        return spannableString;
    }

    // forwards clicks on the edit icon of the contact info to the listener
    private void setContactInfoEditClick(final ContactInfoHolder holder) {

        // Installed on every bind; setOnClickListener replaces the previous listener, so one tap
        // calls onEditRequested once however often the holder was rebound.
        holder.ivEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAlertChange.onEditRequested();
            }
        });
    }


    /**
     * Uses a formatter created per call, so no SimpleDateFormat instance is shared; an
     * IllegalArgumentException from format is logged and yields an empty string.
     */
    public String convertDate(Date date) {
        String mDate;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", LocaleConstants.LOCALE);
            mDate = df.format(date);
        } catch (IllegalArgumentException exc) {
            AppUtils.logError(AlertsHistoryAdapter.class.getSimpleName(), exc.getLocalizedMessage());
            mDate = "";
        }
        return mDate;
    }

    @Override
    public int getItemCount() {
        return rowData.size();
    }

    /**
     * Type "C" in any case selects the contact row; "N" and every other value fall back to the
     * alert layout.
     */
    @Override
    public int getItemViewType(int position) {
        AlerthistoryList alerthistoryList = rowData.get(position);
        int itemViewType = LAYOUT_ALERTS;
        if (alerthistoryList.getAlertType().equalsIgnoreCase("C"))
            itemViewType = LAYOUT_CONTACT_INFO;
        else if (alerthistoryList.getAlertType().equalsIgnoreCase("N"))
            itemViewType = LAYOUT_ALERTS;


        return itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AlerthistoryList alerthistoryList = rowData.get(position);

        // The contact row is filled only when a card exists; otherwise its recycled views keep
        // what they last showed.
        if (card != null && holder instanceof ContactInfoHolder) {
            ContactInfoHolder headerViewHolder = (ContactInfoHolder) holder;

            headerViewHolder.setEmail(!AppUtils.isNullOrEmpty(card.getEmail()) ? card.getEmail() : AppUtils.getMessage(context, "10250"));
            // The SMS check uses the literal "SMS" and the email check the constant "Email";
            // entries in selectedChannels must match that spelling and case exactly.
            if (selectedChannels != null) {
                headerViewHolder.setSmsVisibility(getChannelVisibility(selectedChannels.contains("SMS")));
                headerViewHolder.setEmailVisibility((getChannelVisibility(selectedChannels.contains(EMAIL))));
            }

            headerViewHolder.setPhoneNumber(card.getMoibleNo());

            setContactInfoEditClick(headerViewHolder);


        }

        if (holder instanceof AlertsTypeViewHolder) {
            String strAlertTitle = alerthistoryList.getAlertName();
            String strAlertDesc = alerthistoryList.getAlertDetail();

            AlertsTypeViewHolder alertsTypeViewHolder = (AlertsTypeViewHolder) holder;


            alertsTypeViewHolder.setAlertTitle(strAlertTitle);
            alertsTypeViewHolder.setAlertDesc(strAlertDesc);


            // Cleared on every bind because a recycled holder still carries the strip built for
            // its previous row.
            alertsTypeViewHolder.designLayout.removeAllViews();

            LinearLayout linearLayout = null;
            if (alerthistoryList.getAlertHistoryDetailsInfos() != null) {
                int size = alerthistoryList.getAlertHistoryDetailsInfos().size();
                // One leading widget with identifier 14 is created per bind and added only to a
                // row that is still empty.
                BaseWidgetView baseWidgetView1 = new BaseWidgetView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                baseWidgetView1.setLayoutParams(layoutParams);
                baseWidgetView1.setWidgetIdentifier("14");

                baseWidgetView1.setAppWidgetsProperties(appWidgetsProperties);
                for (int i = 0; i < size; i++) {
                    // Overwritten for each detail, so the last detail's processing time is the one
                    // left on screen.
                    AlertHistoryDetailsInfo alertHistoryDetailsInfo = alerthistoryList.getAlertHistoryDetailsInfos().get(i);
                    ((AlertsTypeViewHolder) holder).setTxtAlertDateTitle(alertHistoryDetailsInfo.getProcessDateTime());


                    // A new row starts when the strip is empty or its last row holds exactly two
                    // children. Trace: the first detail creates a row holding the leading widget
                    // plus its two channel widgets, three children; the second detail sees three,
                    // not two, so its pair is appended to the same row, making five.
                    if (alertsTypeViewHolder.designLayout.getChildCount() < 1 || (alertsTypeViewHolder.designLayout.getChildCount() > 0 && ((LinearLayout) alertsTypeViewHolder.designLayout.getChildAt(alertsTypeViewHolder.designLayout.getChildCount() - 1)).getChildCount() == 2)) {
                        linearLayout = createRowLayout();
                        linearLayout.setFocusable(true);
                        linearLayout.setFocusableInTouchMode(true);
                        linearLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        alertsTypeViewHolder.designLayout.addView(linearLayout);
                    }


                    BaseWidgetView baseWidgetView2 = new BaseWidgetView(context);
                    BaseWidgetView baseWidgetView3 = new BaseWidgetView(context);
                    baseWidgetView2.setLayoutParams(layoutParams);
                    baseWidgetView3.setLayoutParams(layoutParams);
                    baseWidgetView2.setVisibility(View.VISIBLE);
                    // Each of the four known channels gives its two widgets a distinct identifier
                    // pair before the property map is attached; a channel id matching none of them
                    // leaves both widgets without an identifier, yet they are still added.
                    if (EMAIL.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {
                        baseWidgetView3.setWidgetIdentifier("15");
                        baseWidgetView2.setWidgetIdentifier("16");
                    } else if (SMS.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {
                        baseWidgetView3.setWidgetIdentifier("17");
                        baseWidgetView2.setWidgetIdentifier("18");
                    } else if (PUSH_NOTIFICATIONS.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {
                        baseWidgetView3.setWidgetIdentifier("19");
                        baseWidgetView2.setWidgetIdentifier("20");
                    } else if (IVR.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {
                        baseWidgetView3.setWidgetIdentifier("21");
                        baseWidgetView2.setWidgetIdentifier("22");
                    }

                    baseWidgetView2.setAppWidgetsProperties(appWidgetsProperties);
                    baseWidgetView3.setAppWidgetsProperties(appWidgetsProperties);

                    // The first detail always creates a row, so a row exists here on every pass.
                    if (linearLayout != null) {
                        if (linearLayout.getChildCount() == 0)
                            linearLayout.addView(baseWidgetView1);

                        //dynamic layout
                        linearLayout.addView(baseWidgetView3);
                        linearLayout.addView(baseWidgetView2);
                    }
                }
            }
            if (alerthistoryList.getAlertHistoryDetailsInfos() != null) {
                // Only selected details drive the expanded section; if several are selected the
                // last one's values remain, and if none is, these views keep their earlier text
                // and visibility.
                if (alerthistoryList.isExpanded()) {


                    for (AlertHistoryDetailsInfo alertHistoryDetailsInfo : alerthistoryList.getAlertHistoryDetailsInfos()) {
                        if (alertHistoryDetailsInfo.isSelected()) {

                            alertsTypeViewHolder.setHeaderTitleVisibility(View.VISIBLE);
                            alertsTypeViewHolder.setHeaderValueVisibility(View.VISIBLE);
                            alertsTypeViewHolder.setDividerVisibility(View.VISIBLE);
                            alertsTypeViewHolder.settvDescriptionTitleVisibility(View.VISIBLE);


                            // Defaults to message 2399 with the raw address. SMS and IVR switch to
                            // message 10844 and pass the address through the header value's mask,
                            // leaving it empty when no mask applies; push notifications hide the
                            // header, divider and description title; any other channel, email
                            // included, keeps the defaults.
                            alertsTypeViewHolder.setHeaderTitle(AppUtils.getMessage(context, "2399"));

                            alertsTypeViewHolder.setHeaderValue(alertHistoryDetailsInfo.getAddress());

                            if (!AppUtils.isNullOrEmpty(alertHistoryDetailsInfo.getChannelId())) {
                                if (SMS.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId()) || IVR.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {
                                    alertsTypeViewHolder.setHeaderTitle(AppUtils.getMessage(context, "10844"));

                                    StringBuilder builder = getFormattedText(alertsTypeViewHolder.tvHeaderValue, alertHistoryDetailsInfo.getAddress());
                                    alertsTypeViewHolder.setHeaderValue(builder == null ? "" : builder.toString());

                                } else if (PUSH_NOTIFICATIONS.equalsIgnoreCase(alertHistoryDetailsInfo.getChannelId())) {

                                    alertsTypeViewHolder.setHeaderTitleVisibility(View.GONE);
                                    alertsTypeViewHolder.setHeaderValueVisibility(View.GONE);
                                    alertsTypeViewHolder.setDividerVisibility(View.GONE);
                                    alertsTypeViewHolder.settvDescriptionTitleVisibility(View.GONE);
                                }
                            }

                            alertsTypeViewHolder.setDescriptionValue(AppUtils.isNullOrEmpty(alertHistoryDetailsInfo.getAlertMsg()) ? "" : alertHistoryDetailsInfo.getAlertMsg());

                        }
                    }

                }
            }

            // Applied after all content from the row's own flag, so a recycled holder follows the
            // row it now shows.
            if (alerthistoryList.isExpanded()) {
                alertsTypeViewHolder.llAlertDetail.expand();
            } else {
                alertsTypeViewHolder.llAlertDetail.collapse();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only the two codes handled below, so the null initial value is
        // never returned.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == LAYOUT_CONTACT_INFO) {
            View contactInfoView = layoutInflater.inflate(R.layout.item_alerts_contact_view, viewGroup, false);
            viewHolder = new ContactInfoHolder(contactInfoView);
        } else if (viewType == LAYOUT_ALERTS) {
            View alerts = layoutInflater.inflate(R.layout.item_history_alerts_view, viewGroup, false);
            viewHolder = new AlertsTypeViewHolder(alerts);
        }


        return viewHolder;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden contact line takes no space.
     */
    private int getChannelVisibility(boolean channelStatus) {
        return channelStatus ? View.VISIBLE : View.GONE;
    }
}
