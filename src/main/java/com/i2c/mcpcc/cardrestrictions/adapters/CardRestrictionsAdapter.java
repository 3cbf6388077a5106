/*
 * Shows one row per card restriction in a RecyclerView and writes the user's choices back into the
 * CardRestrictions objects of the list it was given. onBindViewHolder draws each row from its
 * model: the on/off switch, the notification channel buttons, and an amount line that the Edit
 * button swaps for one or two input fields. Channel clicks, the switch and saved amounts change
 * the model first and then call notifyDataSetChanged, so rows are redrawn from the models rather
 * than patched. Edits, toggles and saves then call RestrictionsValidationCallback, and the card in
 * selectedCard supplies the currency data used to show amounts and bounds.
 */
package com.i2c.mcpcc.cardrestrictions.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cardrestrictions.response.CardRestrictions;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.AmountDisplayFormat;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.log.Logger;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.List;
import java.util.Map;

/**
 * Rows are addressed by adapter position: listeners capture the position at bind time and use it
 * to index restrictionsList when clicked.
 */
public class CardRestrictionsAdapter extends RecyclerView.Adapter<CardRestrictionsAdapter.MyViewHolder> {
    /**
     * Not final, because setDataList replaces it. The adapter keeps the caller's list, not a copy,
     * and changes its items in place through their setters, so the caller's objects hold every
     * edit.
     */
    private List<CardRestrictions> restrictionsList;
    private final Context context;
    /**
     * The adapter itself does not use the widget properties or the fragment; each MyViewHolder
     * passes them to its BaseRecycleViewHolder superclass.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Supplies the currency code, symbol, decimal places and amount display format for labels and
     * error text.
     */
    private final CardDao selectedCard;
    private final RestrictionsValidationCallback callback;
    private final BaseFragment fragment;

    public CardRestrictionsAdapter(Context context, CardDao selectedCard, RestrictionsValidationCallback callback, List<CardRestrictions> restrictionsList, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment fragment) {
        this.context = context;
        this.selectedCard = selectedCard;
        this.restrictionsList = restrictionsList;
        this.callback = callback;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;

        // RecyclerView only allows this before any observer is registered, so it has to be set
        // here, before the adapter is attached.
        setHasStableIds(true);
    }

    /**
     * Opens (isEdit true) or closes a row's inline amount editor by changing the holder's views
     * directly, without a rebind. It also records the mode in the model, so a later bind can
     * restore it. Opening fills the fields with the card's current values, not the program bounds.
     */
    private void editCardAmount(MyViewHolder holder, int position, boolean isEdit) {
        CardRestrictions cardRestriction = restrictionsList.get(position);
        restrictionsList.get(position).setEditMode(isEdit);
        if (isEdit) {
            // Opening with an empty param type only flags the model; no field or button is shown.
            if (!AppUtils.isNullOrEmpty(cardRestriction.getCardProgParamType())) {
                // Type X opens the max field only, N the min field only, and M both. Any other
                // non-empty type shows neither field but still shows Save and Cancel.
                if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("X")) {
                    holder.etMaxAllowedLimit.setVisibility(View.VISIBLE);
                    // A stored value prefills the field. Without one, the field keeps whatever
                    // text this holder last had.
                    if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMaxVal())) {
                        holder.etMaxAllowedLimit.setText(cardRestriction.getCardParamMaxVal());
                    }
                } else if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("N")) {
                    holder.etMinAllowedLimit.setVisibility(View.VISIBLE);
                    if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMinVal())) {
                        holder.etMinAllowedLimit.setText(cardRestriction.getCardParamMinVal());
                    }
                } else if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("M")) {
                    holder.etMinAllowedLimit.setVisibility(View.VISIBLE);
                    holder.etMaxAllowedLimit.setVisibility(View.VISIBLE);
                    if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMinVal())) {
                        holder.etMinAllowedLimit.setText(cardRestriction.getCardParamMinVal());
                    }
                    if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMaxVal())) {
                        holder.etMaxAllowedLimit.setText(cardRestriction.getCardParamMaxVal());
                    }
                }
                holder.btnAmountSave.setButtonState(ButtonWidget.ACTIVE_STATE);
                holder.btnAmountCancel.setButtonState(ButtonWidget.ACTIVE_STATE);
                holder.btnAmountSave.setVisibility(View.VISIBLE);
                holder.btnAmountCancel.setVisibility(View.VISIBLE);
                holder.vwAmountField.setVisibility(View.GONE);
            }
        } else {
            // Closing hides both fields whatever the type and brings back the amount line. Typed
            // text is left in the fields.
            holder.etMaxAllowedLimit.setVisibility(View.GONE);
            holder.etMinAllowedLimit.setVisibility(View.GONE);
            holder.btnAmountSave.setVisibility(View.GONE);
            holder.btnAmountCancel.setVisibility(View.GONE);
            holder.vwAmountField.setVisibility(View.VISIBLE);
        }
        // Runs on open and on close, so the host rechecks whenever the editor changes.
        callback.restrictionsValidation();
    }

    /**
     * Checks the typed amounts against the program bounds (getCardProgParam...). Only when they
     * pass are they written as the card's values (getCardParam...) through updateCardAmount, and
     * the editor closed. A failed bound check shows an error and leaves the editor open. An empty
     * field, unparsable text, or a value of zero or less for X and N leaves it open without a
     * message.
     */
    private void saveCardAmount(MyViewHolder holder, int position) {
        // Built on the calling thread's looper. Click listeners run on the main thread, so the
        // delayed error runnables run there too.
        Handler handler = new Handler();

        // The program bounds. They are parsed below from the getters, and these copies are used
        // only to show the bounds in error text.
        String maxVal = restrictionsList.get(position).getCardProgParamMaxVal();
        String minVal = restrictionsList.get(position).getCardProgParamMinVal();


        // The default of 2 places is replaced when the currency code has its own count. It is used
        // only to format the bounds for messages.
        int currencyDecimalPlaces = 2;

        if (!AppUtils.isNullOrEmpty(AppUtils.getCurrencyDecimalPlaces(selectedCard.getCurrencyCode()))) {
            currencyDecimalPlaces = Integer.parseInt(AppUtils.getCurrencyDecimalPlaces(selectedCard.getCurrencyCode()));
        }

        // Bounds are formatted with symbol and code only when the card's display format is valid;
        // otherwise messages show the raw bound strings.
        if (AmountDisplayFormat.Companion.isValid(selectedCard.getAmountDisplayFormat())) {

            if (!AppUtils.isNullOrEmpty(maxVal)) {
                maxVal = AmountDisplayFormat.Companion.getFormattedValue(selectedCard.getAmountDisplayFormat(), AppUtils.formatNumber(maxVal, currencyDecimalPlaces), selectedCard.getCurrencySymbol(), selectedCard.getCurrencyCode());
            }

            if (!AppUtils.isNullOrEmpty(minVal)) {
                minVal = AmountDisplayFormat.Companion.getFormattedValue(selectedCard.getAmountDisplayFormat(), AppUtils.formatNumber(minVal, currencyDecimalPlaces), selectedCard.getCurrencySymbol(), selectedCard.getCurrencyCode());
            }

        }

        // Effectively final copies are needed because maxVal and minVal are reassigned above, so
        // the postDelayed lambdas cannot capture them.
        String maxValue = maxVal;
        String minValue = minVal;


        // Branches on the same types as editCardAmount, so each type saves exactly the fields it
        // opened.
        if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("X")) {
            if (!AppUtils.isNullOrEmpty(holder.etMaxAllowedLimit.getText())) {
                // With no program max, any non-empty text is saved as typed, without parsing.
                if (!AppUtils.isNullOrEmpty(restrictionsList.get(position).getCardProgParamMaxVal())) {
                    try {
                        double actualMax = Double.parseDouble(restrictionsList.get(position).getCardProgParamMaxVal());              // Actual Value
                        double setLimit = Double.parseDouble(holder.etMaxAllowedLimit.getText());     // User Inputted Value

                        // Example: with bound "500", typed "300" passes 0 < 300 <= 500 and is
                        // saved; typed "600" shows the error naming the formatted 500; typed "0"
                        // does nothing.
                        if (setLimit > 0) {

                            if (setLimit <= actualMax) {
                                // Save, then close. notifyDataSetChanged only schedules the
                                // rebind, so edit mode is already cleared on the model by the time
                                // the row is redrawn.
                                updateCardAmount(position, holder.etMaxAllowedLimit.getText(), true);
                                editCardAmount(holder, position, false);
                            } else {
                                // The error is shown 100 ms later through the handler, with
                                // $MaxValue$ replaced by the formatted bound.
                                handler.postDelayed(() -> {
                                    String errorMessage = AppUtils.getMessage(context, "10960").replace("$MaxValue$", maxValue);
                                    holder.etMaxAllowedLimit.showError(errorMessage);
                                }, 100);
                            }

                        }
                    } catch (NumberFormatException e) {
                        // An unparsable bound or typed text is only logged; the editor stays open
                        // with no message.
                        Logger.e("Exception", e.getMessage());
                    }
                } else {
                    updateCardAmount(position, holder.etMaxAllowedLimit.getText(), true);
                    editCardAmount(holder, position, false);
                }
            }
        } else if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("N")) {
            // Mirrors X for the min field: the typed value must be above zero and at least the
            // program min.
            if (!AppUtils.isNullOrEmpty(holder.etMinAllowedLimit.getText())) {
                if (!AppUtils.isNullOrEmpty(restrictionsList.get(position).getCardProgParamMinVal())) {
                    try {
                        double actualMin = Double.parseDouble(restrictionsList.get(position).getCardProgParamMinVal());             // Actual Value
                        double setLimit = Double.parseDouble(holder.etMinAllowedLimit.getText());       // Card Limit entered by user

                        if (setLimit > 0) {

                            // Example: with bound "10", typed "25" is saved; typed "5" shows the
                            // error naming the formatted 10.
                            if (setLimit >= actualMin) {
                                updateCardAmount(position, holder.etMinAllowedLimit.getText(), false);
                                editCardAmount(holder, position, false);
                            } else {
                                handler.postDelayed(() -> {
                                    String errorMessage = AppUtils.getMessage(context, "11789").replace("$MinValue$", minValue);
                                    holder.etMinAllowedLimit.showError(errorMessage);
                                }, 100);
                            }

                        }
                    } catch (NumberFormatException e) {
                        Logger.e("Exception", e.getMessage());
                    }
                } else {
                    // With no program min, any non-empty text is saved as typed.
                    updateCardAmount(position, holder.etMinAllowedLimit.getText(), false);
                    editCardAmount(holder, position, false);
                }
            }
        } else if (restrictionsList.get(position).getCardProgParamType().equalsIgnoreCase("M")) {
            // This starts as true, so the pair can only be saved once the min has passed its
            // bound, or the program has no min bound. An empty min field therefore blocks the save.
            boolean isMinError = true;
            // The min is checked first but only sets the flag; nothing is saved until the max
            // check below passes.
            if (!AppUtils.isNullOrEmpty(holder.etMinAllowedLimit.getText())) {
                if (!AppUtils.isNullOrEmpty(restrictionsList.get(position).getCardProgParamMinVal())) {
                    try {
                        double actualMin = Double.parseDouble(restrictionsList.get(position).getCardProgParamMinVal());
                        double setLimit = Double.parseDouble(holder.etMinAllowedLimit.getText());

                        // A min of zero or less keeps isMinError true without a message, so the
                        // save is blocked silently.
                        if (setLimit > 0) {
                            if (setLimit >= actualMin) {
                                isMinError = false;
                            } else {
                                handler.postDelayed(() -> {
                                    String errorMessage = AppUtils.getMessage(context, "11789").replace("$MinValue$", minValue);
                                    holder.etMinAllowedLimit.showError(errorMessage);
                                }, 100);
                            }
                        }
                    } catch (NumberFormatException e) {
                        Logger.e("Exception", e.getMessage());
                    }
                } else {
                    isMinError = false;
                }
            }

            // The whole save sits inside this check, so an empty max field blocks it even when the
            // min passed.
            if (!AppUtils.isNullOrEmpty(holder.etMaxAllowedLimit.getText())) {
                boolean isMaxError = true;
                if (!AppUtils.isNullOrEmpty(restrictionsList.get(position).getCardProgParamMaxVal())) {
                    try {
                        // Boxed Doubles here; the comparisons unbox them, so results match the
                        // primitive branches.
                        Double actualMax = Double.parseDouble(restrictionsList.get(position).getCardProgParamMaxVal());
                        Double setLimit = Double.parseDouble(holder.etMaxAllowedLimit.getText());

                        // Unlike X, a max of zero or less shows its own message here.
                        if (setLimit <= 0) {
                            handler.postDelayed(() -> holder.etMaxAllowedLimit.showError(AppUtils.getMessage(context, "2628")), 100);
                        } else if (setLimit <= actualMax) {
                            isMaxError = false;
                        } else {
                            handler.postDelayed(() -> {
                                String errorMessage = AppUtils.getMessage(context, "10960").replace("$MaxValue$", maxValue);
                                holder.etMaxAllowedLimit.showError(errorMessage);
                            }, 100);
                        }
                    } catch (NumberFormatException e) {
                        Logger.e("Exception", e.getMessage());
                    }
                } else {
                    isMaxError = false;
                }

                // Example: bounds 10 and 500 with typed 25 and 300 clear both flags. Max is
                // written, then min, each update rerunning validation and scheduling a rebind, and
                // then the editor closes. Typed 5 and 300 shows the min error and saves nothing.
                if (!isMaxError && !isMinError) {
                    updateCardAmount(position, holder.etMaxAllowedLimit.getText(), true);
                    updateCardAmount(position, holder.etMinAllowedLimit.getText(), false);
                    editCardAmount(holder, position, false);
                }
            }
        }
    }

    /**
     * Fills the read-only amount line. X and M show the card's max under one label and N shows its
     * min under another, using "0.0" when the value is empty. An empty or other type leaves both
     * labels as the holder last had them.
     */
    private void setAmountFields(MyViewHolder holder, int position) {

        CardRestrictions cardRestriction = restrictionsList.get(position);

        if (!AppUtils.isNullOrEmpty(cardRestriction.getCardProgParamType())) {
            if (cardRestriction.getCardProgParamType().equalsIgnoreCase("X") || cardRestriction.getCardProgParamType().equalsIgnoreCase("M")) {
                holder.lblAllowedLimit.setText(AppUtils.getMessage(context, "475"));
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMaxVal())) {
                    holder.lblAllowedLimitValue.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), cardRestriction.getCardParamMaxVal());
                } else {
                    holder.lblAllowedLimitValue.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), "0.0");
                }
            } else if (cardRestriction.getCardProgParamType().equalsIgnoreCase("N")) {
                holder.lblAllowedLimit.setText(AppUtils.getMessage(context, "11688"));
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardParamMinVal())) {
                    holder.lblAllowedLimitValue.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), cardRestriction.getCardParamMinVal());
                } else {
                    holder.lblAllowedLimitValue.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), "0.0");
                }
            }
        }
    }

    /**
     * Binds this row's channel and editor buttons to its position. Bind calls it only for rows
     * whose channels are not locked.
     */
    private void setClickListeners(MyViewHolder myViewHolder, final int position) {
        myViewHolder.emailSelector.setOnClickListener(v -> onEmailSelectorClick(position));
        myViewHolder.smsSelector.setOnClickListener(v -> onSMSSelectorClick(position));
        myViewHolder.phoneSelector.setOnClickListener(v -> onIVRSelectorClick(position));
        myViewHolder.alertSelector.setOnClickListener(v -> onPushSelectorClick(position));
        myViewHolder.btnEditAmount.setOnClickListener(v -> editCardAmount(myViewHolder, position, true));
        myViewHolder.btnAmountSave.setOnClickListener(v -> saveCardAmount(myViewHolder, position));
        myViewHolder.btnAmountCancel.setOnClickListener(v -> editCardAmount(myViewHolder, position, false));
    }

    @Override
    public int getItemCount() {
        return restrictionsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids a row's id follows its index, not its
        // restriction.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type: the RecyclerView.Adapter default, which is 0 for every row.
        return super.getItemViewType(position);
    }

    /**
     * Flips the email flag: "Y" becomes "N", and empty or any other value becomes "Y". Any channel
     * click also turns the restriction on, then redraws all rows and reruns validation.
     */
    public void onEmailSelectorClick(int position) {
        if (restrictionsList != null) {
            String state = "Y";
            CardRestrictions cardRestriction = restrictionsList.get(position);
            // The empty check comes first, so equalsIgnoreCase is never called on a null flag.
            if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaEmail()) && restrictionsList.get(position).getCardNotifyViaEmail().equalsIgnoreCase("Y"))
                state = "N";
            restrictionsList.get(position).setRestrictionAllowed("Y");
            restrictionsList.get(position).setCardNotifyViaEmail(state);
            notifyDataSetChanged();
            callback.restrictionsValidation();
        }
    }

    /**
     * The same toggle as email, for the IVR flag, which the phone button drives.
     */
    public void onIVRSelectorClick(int position) {
        if (restrictionsList != null) {
            String state = "Y";
            CardRestrictions cardRestriction = restrictionsList.get(position);
            if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaIVR()) && restrictionsList.get(position).getCardNotifyViaIVR().equalsIgnoreCase("Y"))
                state = "N";
            restrictionsList.get(position).setRestrictionAllowed("Y");
            restrictionsList.get(position).setCardNotifyViaIVR(state);
            notifyDataSetChanged();
            callback.restrictionsValidation();
        }
    }

    /**
     * The same toggle for the push flag, driven by the alert button.
     */
    public void onPushSelectorClick(int position) {
        if (restrictionsList != null) {
            restrictionsList.get(position).setRestrictionAllowed("Y");
            String state = "Y";
            CardRestrictions cardRestriction = restrictionsList.get(position);
            if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaPush()) && restrictionsList.get(position).getCardNotifyViaPush().equalsIgnoreCase("Y"))
                state = "N";
            restrictionsList.get(position).setRestrictionAllowed("Y");
            restrictionsList.get(position).setCardNotifyViaPush(state);
            notifyDataSetChanged();
            callback.restrictionsValidation();
        }
    }

    /**
     * The same toggle for the SMS flag.
     */
    public void onSMSSelectorClick(int position) {
        if (restrictionsList != null) {
            String state = "Y";
            CardRestrictions cardRestriction = restrictionsList.get(position);
            if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaSms()) && restrictionsList.get(position).getCardNotifyViaSms().equalsIgnoreCase("Y"))
                state = "N";
            restrictionsList.get(position).setRestrictionAllowed("Y");
            restrictionsList.get(position).setCardNotifyViaSms(state);
            notifyDataSetChanged();
            callback.restrictionsValidation();

        }
    }

    /**
     * Handles the switch. When chRestricted is empty or not "Y", the new state is stored as "Y" or
     * "N" and all rows are redrawn. Turning the switch off also hides the block and both editor
     * fields at once. When chRestricted is "Y", the model is left unchanged.
     */
    public void restrictionAllowed(MyViewHolder holder, int position, boolean isAllowed) {
        String currentVal = "Y";
        if (AppUtils.isNullOrEmpty(restrictionsList.get(position).getChRestricted()) || !restrictionsList.get(position).getChRestricted().equalsIgnoreCase("Y")) {
            if (!isAllowed) {
                holder.restrcitionsContainer.setVisibility(View.GONE);
                holder.etMaxAllowedLimit.setVisibility(View.GONE);
                holder.etMinAllowedLimit.setVisibility(View.GONE);
                currentVal = "N";
            }
            restrictionsList.get(position).setRestrictionAllowed(currentVal);
            notifyDataSetChanged();
        } else {
            // Sets the switch back to its state before the user's flip.
            holder.restrictionAllowed.setState(!isAllowed);
        }

        // Runs in both branches, including when the change was refused.
        callback.restrictionsValidation();

    }

    /**
     * Swaps in the caller's list by reference and redraws every row. It does not call the
     * validation callback.
     */
    public void setDataList(List<CardRestrictions> list) {
        this.restrictionsList = list;
        notifyDataSetChanged();
    }

    /**
     * Stores a saved amount as typed, unformatted, as the card's max (isMax) or min, and turns the
     * restriction on. Validation runs before the rebind is requested.
     */
    public void updateCardAmount(int position, String value, boolean isMax) {
        restrictionsList.get(position).setRestrictionAllowed("Y");
        if (isMax) {
            restrictionsList.get(position).setCardParamMaxVal(value);
            callback.restrictionsValidation();
        } else {
            restrictionsList.get(position).setCardParamMinVal(value);
            callback.restrictionsValidation();
        }
        notifyDataSetChanged();
    }


    /**
     * Redraws a row entirely from its model. Visibility is set in both branches because holders
     * are reused across rows. With the switch off, the block, editor fields and Save/Cancel are
     * hidden. With it on, the bind sets up the allowed channel buttons, the editor state, the
     * amount line and the lock.
     */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        CardRestrictions cardRestriction = restrictionsList.get(position);

        myViewHolder.tvRestrictionName.setText(cardRestriction.getRestrictionName());
        myViewHolder.tvRestrictionDescription.setText(cardRestriction.getRestrictionDesc());

        // The admin badge shows only for "Y"; empty or any other value hides it.
        if (!AppUtils.isNullOrEmpty(cardRestriction.getAdminDefined()) && cardRestriction.getAdminDefined().equalsIgnoreCase("Y")) {
            myViewHolder.vwAdminRestricted.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.vwAdminRestricted.setVisibility(View.GONE);
        }

        // An empty allowed flag counts as off.
        if (AppUtils.isNullOrEmpty(cardRestriction.getRestrictionAllowed()) || cardRestriction.getRestrictionAllowed().equalsIgnoreCase("N")) {
            myViewHolder.restrictionAllowed.setState(false);
            myViewHolder.restrcitionsContainer.setVisibility(View.GONE);
            myViewHolder.etMaxAllowedLimit.setVisibility(View.GONE);
            myViewHolder.etMinAllowedLimit.setVisibility(View.GONE);
            myViewHolder.btnAmountSave.setVisibility(View.GONE);
            myViewHolder.btnAmountCancel.setVisibility(View.GONE);
            myViewHolder.vwAmountField.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.restrictionAllowed.setState(true);
            int visibleViewCount = 0;

            // Each channel shows unless its show flag is empty or "N". A shown button is SELECTED
            // when its notify flag is "Y", and ACTIVE otherwise.
            if (!AppUtils.isNullOrEmpty(cardRestriction.getShowEmailButton()) && !cardRestriction.getShowEmailButton().equalsIgnoreCase("N")) {
                myViewHolder.emailSelector.setVisibility(View.VISIBLE);
                visibleViewCount++;
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaEmail()) && cardRestriction.getCardNotifyViaEmail().equalsIgnoreCase("Y")) {
                    myViewHolder.emailSelector.setButtonState(ButtonWidget.SELECTED_STATE);
                } else {
                    myViewHolder.emailSelector.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            } else {
                myViewHolder.emailSelector.setVisibility(View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(cardRestriction.getShowSmsButton()) && !cardRestriction.getShowSmsButton().equalsIgnoreCase("N")) {
                myViewHolder.smsSelector.setVisibility(View.VISIBLE);
                visibleViewCount++;
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaSms()) && cardRestriction.getCardNotifyViaSms().equalsIgnoreCase("Y")) {
                    myViewHolder.smsSelector.setButtonState(ButtonWidget.SELECTED_STATE);
                } else {
                    myViewHolder.smsSelector.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            } else {
                myViewHolder.smsSelector.setVisibility(View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(cardRestriction.getShowIVRButton()) && !cardRestriction.getShowIVRButton().equalsIgnoreCase("N")) {
                myViewHolder.phoneSelector.setVisibility(View.VISIBLE);
                visibleViewCount++;
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaIVR()) && cardRestriction.getCardNotifyViaIVR().equalsIgnoreCase("Y")) {
                    myViewHolder.phoneSelector.setButtonState(ButtonWidget.SELECTED_STATE);
                } else {
                    myViewHolder.phoneSelector.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            } else {
                myViewHolder.phoneSelector.setVisibility(View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(cardRestriction.getShowPushButton()) && !cardRestriction.getShowPushButton().equalsIgnoreCase("N")) {
                myViewHolder.alertSelector.setVisibility(View.VISIBLE);
                visibleViewCount++;
                if (!AppUtils.isNullOrEmpty(cardRestriction.getCardNotifyViaPush()) && cardRestriction.getCardNotifyViaPush().equalsIgnoreCase("Y")) {
                    myViewHolder.alertSelector.setButtonState(ButtonWidget.SELECTED_STATE);
                } else {
                    myViewHolder.alertSelector.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            } else {
                myViewHolder.alertSelector.setVisibility(View.GONE);
            }
            // When three or four channels are shown, all four buttons lose their text. For
            // example, email, SMS and push shown gives a count of 3.
            if (visibleViewCount > 2) {
                myViewHolder.emailSelector.setText("");
                myViewHolder.smsSelector.setText("");
                myViewHolder.alertSelector.setText("");
                myViewHolder.phoneSelector.setText("");
            }

            // The editor follows the row's edit mode, also on a holder that showed another row:
            // it is opened as Edit opens it, or closed, where the holder shows otherwise. An editor
            // already open keeps the text typed in it.
            if (cardRestriction.isEditMode() != (myViewHolder.btnAmountSave.getVisibility() == View.VISIBLE)) {
                editCardAmount(myViewHolder, position, cardRestriction.isEditMode());
            }

            // The amount line follows the same rule as the channel buttons: it is shown unless the
            // flag is empty or "N", or the editor is open in its place.
            if (!AppUtils.isNullOrEmpty(cardRestriction.getShowAmountField()) && !cardRestriction.getShowAmountField().equalsIgnoreCase("N")) {
                myViewHolder.vwAmountField.setVisibility(myViewHolder.btnAmountSave.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // setAmountFields reads the card values, so a saved amount appears here once the
                // rebind runs.
                setAmountFields(myViewHolder, position);
            } else {
                myViewHolder.vwAmountField.setVisibility(View.GONE);
            }

            // A chRestricted flag other than empty or "N" locks the row: the switch is dimmed and
            // the channel buttons lose their listeners. The switch listener below is still set.
            if (!AppUtils.isNullOrEmpty(cardRestriction.getChRestricted()) && !cardRestriction.getChRestricted().equalsIgnoreCase("N")) {
                myViewHolder.restrictionAllowed.setAlpha(true);
                myViewHolder.emailSelector.setOnClickListener(null);
                myViewHolder.smsSelector.setOnClickListener(null);
                myViewHolder.phoneSelector.setOnClickListener(null);
                myViewHolder.alertSelector.setOnClickListener(null);
            } else {
                // setAlpha(false) would hide the switch, so its full opacity is restored directly.
                myViewHolder.restrictionAllowed.findViewById(R.id.toggleSwitch).setAlpha(1f);
                setClickListeners(myViewHolder, position);
            }
            // The block is shown last, after its contents are settled.
            myViewHolder.restrcitionsContainer.setVisibility(View.VISIBLE);
        }
        // Set on every bind so the captured holder and position match the current row. The switch
        // reaches restrictionAllowed whether or not the row is locked.
        myViewHolder.restrictionAllowed.setStateChangeListener(isChecked -> restrictionAllowed(myViewHolder, position, isChecked));
        // Only the max field reports typing to the host. Min field edits reach it only through
        // opening, closing or saving the editor.
        myViewHolder.etMaxAllowedLimit.setCallback(text -> callback.restrictionsValidation());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row. It is inflated with attachToRoot false because RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_card_restriction, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * An inner class rather than static, because the constructor reads the adapter's widget
     * properties and fragment through CardRestrictionsAdapter.this.
     */
    public class MyViewHolder extends BaseRecycleViewHolder {
        LabelWidget tvRestrictionName;
        LabelWidget tvRestrictionDescription;
        ToggleBtnWgt restrictionAllowed;
        ButtonWidget emailSelector;
        ButtonWidget phoneSelector;
        ButtonWidget smsSelector;
        ButtonWidget alertSelector;
        ContainerWidget vwAmountField;
        DefaultInputWidget etMaxAllowedLimit;
        DefaultInputWidget etMinAllowedLimit;
        LabelWidget lblAllowedLimitValue;
        LabelWidget lblAllowedLimit;
        ButtonWidget btnEditAmount;
        ButtonWidget btnAmountSave;
        ButtonWidget btnAmountCancel;
        ButtonWidget vwAdminRestricted;
        ConstraintLayout restrcitionsContainer;
        BaseWidgetView parentLayout;


        public MyViewHolder(View view) {
            super(view, CardRestrictionsAdapter.this.appWidgetsProperties, CardRestrictionsAdapter.this.fragment);
            // Each widget is found as a BaseWidgetView wrapper and unwrapped with getWidgetView
            // before the cast, so each id must hold a wrapper whose inner view has the cast's
            // type.
            tvRestrictionName = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.tv_restriction_name)).getWidgetView();
            tvRestrictionDescription = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.tv_restriction_description)).getWidgetView();
            restrictionAllowed = (ToggleBtnWgt) ((BaseWidgetView) view.findViewById(R.id.tg_restriction_switch)).getWidgetView();
            emailSelector = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.email_selector)).getWidgetView();
            phoneSelector = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.ivr_selector)).getWidgetView();
            smsSelector = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.sms_selector)).getWidgetView();
            alertSelector = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.alert_selector)).getWidgetView();
            vwAmountField = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.edit_amount_container)).getWidgetView();
            etMaxAllowedLimit = (DefaultInputWidget) ((BaseWidgetView) view.findViewById(R.id.et_edit_amount_one)).getWidgetView();
            etMinAllowedLimit = (DefaultInputWidget) ((BaseWidgetView) view.findViewById(R.id.et_edit_amount_two)).getWidgetView();
            lblAllowedLimitValue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.tv_edit_amount_value)).getWidgetView();
            lblAllowedLimit = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.tv_edit_amount)).getWidgetView();
            btnEditAmount = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btn_edit_amount)).getWidgetView();
            btnAmountSave = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.button_save)).getWidgetView();
            btnAmountCancel = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.button_cancel)).getWidgetView();
            vwAdminRestricted = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.admin_restriction)).getWidgetView();
            // These two views are used as found, without unwrapping.
            restrcitionsContainer = view.findViewById(R.id.restrictions_container);
            parentLayout = view.findViewById(R.id.restriction_container);
        }
    }

    /**
     * A host hook called after edits, toggles, saves and typing in the max field; what it checks
     * is up to the implementer.
     */
    public interface RestrictionsValidationCallback {
        void restrictionsValidation();
    }
}
