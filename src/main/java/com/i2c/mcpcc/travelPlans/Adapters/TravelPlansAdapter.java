/*
 * Binds a list of travel plans into expandable RecyclerView rows and works in one of two modes set
 * by type: "TravelPlan" or "TravelHistory". onBindViewHolder fills each row's labels from the
 * model, publishes the alert channel and recipient text as shared widget data, and then lets
 * expandItemView and buttonShowHide set which parts are visible. Tapping a row flips the model's
 * expand flag and rebinds only that row. The Complete, Edit and Delete buttons hand off to the
 * owning fragment, which must be a TravelPlans instance.
 */
package com.i2c.mcpcc.travelPlans.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.travelPlans.Model.TravelPlansModel;
import com.i2c.mcpcc.travelPlans.Model.TravelPlansResponse;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TravelPlansAdapter extends RecyclerView.Adapter<TravelPlansAdapter.MyViewHolder> {
    /**
     * Lookup of country id to display name; countriesList(List) searches it to build each row's
     * title.
     */
    private final List<KeyValuePair> countriesList;
    /**
     * Backing list for the rows; tapping a row changes the expand flag on these models in place.
     */
    private List<TravelPlansModel> travelList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final CardDao selectedCard;
    private final BaseFragment fragment;
    private final Context context;
    /**
     * Selects the button mode in buttonShowHide; any value other than the two it checks leaves the
     * buttons as the recycled holder last had them.
     */
    private String type;
    /**
     * Its showAlertRecipients flag decides whether each row's recipient text is worked out or
     * replaced by the fallback message.
     */
    private final TravelPlansResponse response;
    /**
     * Keys under which each bind publishes the row's alert text as shared widget data.
     */
    private static final String ALERT_CHANNEL = "travel.alert.channel";
    private static final String ALERT_RECIPIENT = "travel.alert.recepient";
    /**
     * Keys of the request map passed to the fragment's complete and delete dialogs.
     */
    private static final String AD_ID = "appReqBean.adsId";
    private static final String CARD_REF_NO = "cardReferenceNo";

    /**
     * Creates the adapter for travel plans or travel history.
     *
     * @param context context of the app
     */
    @SuppressWarnings("java:S107")
    public TravelPlansAdapter(final Context context, final TravelPlansResponse response,
                              final List<TravelPlansModel> travelList,
                              final Map<String, Map<String, String>> appWidgetsProperties,
                              final BaseFragment fragment, final CardDao selectedCard, final String type,
                              final List<KeyValuePair> countriesList) {
        // Stores the references as given; travelList must not be null, because getItemCount and
        // onBindViewHolder read it directly.
        this.context = context;
        this.response = response;
        this.travelList = travelList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;
        this.selectedCard = selectedCard;
        this.type = type;
        this.countriesList = countriesList;
    }


    // ViewHolder Class
    public class MyViewHolder extends BaseRecycleViewHolder {
        ContainerWidget itemMainContainer;
        LabelWidget lblTravelID, travelPlansTitle, startDate, startTime,
                endDate, endTime;
        LinearLayout lytTravelPlansDateTime,
                travelPlansStartDateTime,
                travelPlansEndDateTime,
                lytTravelPlansDetails,
                lytAlertChannels;
        ButtonWidget btnTravelPlanEdit,
                btnTravelPlanComplete, btnTravelPlanDelete;
        LinearLayout lytAdminRestricted;


        /**
         * Each widget is found through its BaseWidgetView wrapper and then cast to the inner
         * widget, so the row layout must hold every id below with the matching widget type.
         */
        public MyViewHolder(View itemView) {
            super(itemView, appWidgetsProperties, fragment);
            itemMainContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.itemMainContainer)).getWidgetView();
            lblTravelID = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTravelID)).getWidgetView();
            travelPlansTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.travelPlansTitle)).getWidgetView();
            lytTravelPlansDateTime = itemView.findViewById(R.id.lytTravelPlansDateTime);
            travelPlansStartDateTime = itemView.findViewById(R.id.travelPlansStartDateTime);
            startDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.startDate)).getWidgetView();
            startTime = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.startTime)).getWidgetView();
            endDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.endDate)).getWidgetView();
            endTime = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.endTime)).getWidgetView();
            travelPlansEndDateTime = itemView.findViewById(R.id.travelPlansEndDateTime);
            lytTravelPlansDetails = itemView.findViewById(R.id.lytTravelPlansDetails);
            lytAlertChannels = itemView.findViewById(R.id.lytAlertData);
            btnTravelPlanEdit = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnTravelPlanEdit)).getWidgetView();
            btnTravelPlanComplete = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnTravelPlanComplete)).getWidgetView();
            btnTravelPlanDelete = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnTravelPlanDelete)).getWidgetView();
            lytAdminRestricted = itemView.findViewById(R.id.lytAdminRestricted);
        }
    }

    private void buttonShowHide(final MyViewHolder holder, final TravelPlansModel model) {
        // The match is case-insensitive: "TravelPlan" shows each button whose model flag is "Y"
        // (also case-insensitive); history mode always hides Complete and Delete.
        if ("TravelPlan".equalsIgnoreCase(this.type)) {
            holder.btnTravelPlanComplete.setVisibility(model.getShowCompleteButton().equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            holder.btnTravelPlanDelete.setVisibility(model.getShowDeleteButton().equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            holder.btnTravelPlanEdit.setVisibility(model.getShowEditButton().equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            // Edit text is cleared when the button is hidden and otherwise uses a message key that
            // depends on the mode.
            final String editText = model.getShowEditButton().equalsIgnoreCase("Y") ? AppUtils.getMessage(context, "10348") : "";
            holder.btnTravelPlanEdit.setText(editText);
        } else if ("TravelHistory".equalsIgnoreCase(this.type)) {
            holder.btnTravelPlanComplete.setVisibility(View.GONE);
            holder.btnTravelPlanDelete.setVisibility(View.GONE);
            holder.btnTravelPlanEdit.setVisibility(model.getShowEditButton().equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            final String editText = model.getShowEditButton().equalsIgnoreCase("Y") ? AppUtils.getMessage(context, "11963") : "";
            holder.btnTravelPlanEdit.setText(editText);
        }
    }

    private void clickListeners(final MyViewHolder holder, final int position, final TravelPlansModel model) {
        holder.itemMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time: it flips that model's expand flag, and
                // the rebind then runs expandItemView with the new state.
                setClickListeners(position);
                notifyItemChanged(position);
            }
        });

        holder.btnTravelPlanComplete.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widget) {
                if (model == null) {
                    return;
                }
                // Sends the selected card's reference number and the plan's ads id to the
                // fragment, which shows the confirmation dialog.
                final String stopPaymentID = model.getPlanInfo().getAdsId();
                final String cardReferenceNo = selectedCard.getCardReferenceNo();
                final Map<String, String> map = new ConcurrentHashMap<>();
                map.put(CARD_REF_NO, cardReferenceNo);
                map.put(AD_ID, stopPaymentID);
                if (!map.isEmpty()) {
                    ((TravelPlans) fragment).confirmCompleteDialog(map);
                }
            }

        });

        holder.btnTravelPlanEdit.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widget) {
                if (model == null) {
                    return;
                }
                ((TravelPlans) fragment).editTravelPlan(model);
            }
        });

        holder.btnTravelPlanDelete.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widget) {
                if (model == null) {
                    return;
                }

                // Builds the same two-key map as Complete, but opens the delete confirmation
                // instead.
                final String stopPaymentID = model.getPlanInfo().getAdsId();
                final String cardReferenceNo = selectedCard.getCardReferenceNo();
                final Map<String, String> map = new ConcurrentHashMap<>();
                map.put(CARD_REF_NO, cardReferenceNo);
                map.put(AD_ID, stopPaymentID);
                if (!map.isEmpty()) {
                    ((TravelPlans) fragment).confirmDeleteDialog(map);
                }

            }
        });
    }


    /**
     * Joins the display names of the given country ids in their original order, separated by ", ".
     * Ids with no match are skipped. For example, ids ["fr","XX","de"] against FR→France and
     * DE→Germany give "France, Germany". If either list is null or empty, the result is "".
     */
    private String countriesList(final List<String> countryList) {
        String finalVal = "";
        if (countryList != null && countriesList != null && !countryList.isEmpty() && !countriesList.isEmpty()) {
            final StringBuilder displayString = new StringBuilder();
            for (final String s : countryList) {
                for (final KeyValuePair allCountries : countriesList) {
                    // Keys match case-insensitively, and the break keeps only the first matching
                    // entry for each id.
                    if (allCountries.getKey().equalsIgnoreCase(s)) {
                        // No separator is added before the first name appended.
                        if (!"".equals(displayString.toString())) {
                            displayString.append(",");
                            displayString.append(" ");
                        }
                        displayString.append(allCountries.getValue());
                        break;
                    }
                }
            }
            finalVal = displayString.toString();
        }
        return finalVal;
    }

    /**
     * An expanded row shows its details and asks the fragment to build the alert layout again on
     * each bind; a collapsed row just hides the details.
     */
    private void expandItemView(final MyViewHolder holder, final TravelPlansModel model) {
        if (model.isExpand()) {
            holder.lytTravelPlansDetails.setVisibility(View.VISIBLE);
            fragment.initializeFLVerifyScreen(holder.lytAlertChannels, true, 1);
        } else {
            holder.lytTravelPlansDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row for each entry; null entries still count and bind as rows with no content set.
        return travelList.size();
    }

    public String getType() {
        return type;
    }

    public void setDataList(List<TravelPlansModel> dataList) {
        // Replaces the list reference and redraws every row; expand state moves with the new
        // models.
        travelList = dataList;
        notifyDataSetChanged();
    }

    public void setType(final String type) {
        // Does not notify, so rows already bound keep their current buttons until they are bound
        // again.
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TravelPlansModel model = travelList.get(position);

        if (model != null) {
            // The shared values are overwritten on every bind, so when expandItemView runs below
            // they hold this row's text.
            fragment.baseModuleCallBack.addWidgetSharedData(ALERT_CHANNEL, getAlertChannel(model));
            // Recipient text is worked out only when the response flag is "N"; a null response, an
            // empty flag or any other value publishes the fallback message.
            if (this.response != null && !AppUtils.isNullOrEmpty(this.response.getShowAlertRecipients()) && "N".equalsIgnoreCase(this.response.getShowAlertRecipients())) {

                String alertRecipient = getAlertRecipient(model);
                fragment.baseModuleCallBack.addWidgetSharedData(ALERT_RECIPIENT, alertRecipient);
            } else {
                fragment.baseModuleCallBack.addWidgetSharedData(ALERT_RECIPIENT, AppUtils.getMessage(context, "11567"));
            }
            if (model.getPlanInfo() != null) {
                // The ads id, or "" if it is empty, is put into the shared placeholder map under
                // "$TravelId$" before the template is resolved for that key.
                PlaceholderValues.placeholders.put("$TravelId$", !AppUtils.isNullOrEmpty(model.getPlanInfo().getAdsId()) ? model.getPlanInfo().getAdsId() : "");
                final String travelIdTemplate = AppUtils.getMessage(context, "11945");
                final String travelId = Methods.replacePlaceHolder(travelIdTemplate, "$TravelId$");
                holder.lblTravelID.setText(travelId);
                // The title is the joined country names from the plan's location ids, or "" when
                // there are none.
                holder.travelPlansTitle.setText(model.getPlanInfo().getLocIdList() != null && !model.getPlanInfo().getLocIdList().isEmpty() ? countriesList(model.getPlanInfo().getLocIdList()) : "");
                // A non-empty start date gets " - " appended, so that it reads as the beginning of
                // a range before the end date.
                String dateTime = !AppUtils.isNullOrEmpty(model.getEffectiveDateShow()) ? model.getEffectiveDateShow() + " - " : "";
                holder.startDate.setText(dateTime);
                String endDataTime = !AppUtils.isNullOrEmpty(model.getExpiryDateShow()) ? model.getExpiryDateShow() : "";
                holder.endDate.setText(endDataTime);
                String startTime = !AppUtils.isNullOrEmpty(model.getEffectiveTimeToShow()) ? model.getEffectiveTimeToShow() : "";
                holder.startTime.setText(startTime);
                String endTime = !AppUtils.isNullOrEmpty(model.getExpiryTimeToShow()) ? model.getExpiryTimeToShow() : "";
                holder.endTime.setText(endTime);
            }

            // A case-insensitive "Y" admin flag shows the restriction notice; null, empty or any
            // other value hides it.
            if (model != null && !AppUtils.isNullOrEmpty(model.getAdminDefined()) && "Y".equalsIgnoreCase(model.getAdminDefined())) {
                holder.lytAdminRestricted.setVisibility(View.VISIBLE);
            } else {
                holder.lytAdminRestricted.setVisibility(View.GONE);
            }

            expandItemView(holder, model);
            buttonShowHide(holder, model);
        }
        // Listeners are reattached on every bind so that they capture this position and model; a
        // null model keeps the button taps as no-ops.
        clickListeners(holder, position, model);
    }

    private String getAlertChannel(final TravelPlansModel model) {
        final StringBuilder alertChannel = new StringBuilder();

        if (model != null && model.getPlanInfo() != null) {
            // Email comes first: both flags give the email message, a comma with no space, then
            // the SMS message; only one flag gives only its message.
            if ("Y".equalsIgnoreCase(model.getPlanInfo().getCardNotifyViaEmail())) {
                alertChannel.append(AppUtils.getMessage(context, "10131"));
                if ("Y".equalsIgnoreCase(model.getPlanInfo().getCardNotifyViaSms())) {
                    alertChannel.append(",");
                    alertChannel.append(AppUtils.getMessage(context, "10967"));
                }
            } else if ("Y".equalsIgnoreCase(model.getPlanInfo().getCardNotifyViaSms())) {
                alertChannel.append(AppUtils.getMessage(context, "10967"));
            }
        }
        // When no channel is flagged, or the plan info is missing, the text becomes the fallback
        // message.
        if (AppUtils.isNullOrEmpty(alertChannel.toString())) {
            alertChannel.append(AppUtils.getMessage(context, "11567"));
        }
        return alertChannel.toString();
    }

    private String getAlertRecipient(final TravelPlansModel model) {
        final StringBuilder alertRecipient = new StringBuilder();

        // Repeats the caller's "N" check and also requires receipt options. "1" and "2" each map
        // to one message, and "3" joins the two with a comma.
        if (this.response != null && !AppUtils.isNullOrEmpty(this.response.getShowAlertRecipients()) && "N".equalsIgnoreCase(this.response.getShowAlertRecipients()) && model.getPlanInfo() != null && !AppUtils.isNullOrEmpty(model.getPlanInfo().getCardReceiptOpts())) {
            if ("1".equals(model.getPlanInfo().getCardReceiptOpts())) {
                alertRecipient.append(AppUtils.getMessage(context, "11918"));
            } else if ("2".equals(model.getPlanInfo().getCardReceiptOpts())) {
                alertRecipient.append(AppUtils.getMessage(context, "11920"));

            } else if ("3".equals(model.getPlanInfo().getCardReceiptOpts())) {
                alertRecipient.append(AppUtils.getMessage(context, "11918"));
                alertRecipient.append(",");
                alertRecipient.append(AppUtils.getMessage(context, "11920"));
            }
        }
        // Any other receipt option, or an empty one, ends up with the fallback message.
        if (AppUtils.isNullOrEmpty(alertRecipient.toString())) {
            alertRecipient.append(AppUtils.getMessage(context, "11567"));
        }
        return alertRecipient.toString();
    }

    private void setClickListeners(int pos) {
        // Flips the stored flag; notifyItemChanged in the row listener then makes the change
        // visible.
        if (travelList.get(pos).isExpand()) travelList.get(pos).setExpand(false);
        else travelList.get(pos).setExpand(true);
    }

    // Create New Views
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.travel_plans_history_list_item, viewGroup, false);

        // The int argument is the view type that RecyclerView passes and goes unused, because both
        // modes share this layout and differ only in button state at bind time.
        return new MyViewHolder(view);
    }
}
