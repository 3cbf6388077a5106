/*
 * Shows saved cards as RecyclerView rows with a network logo, the masked number in groups of four,
 * the nickname, and a delete button that appears when a row slides left. Tapping a row slides it
 * open and closes any row opened before, so at most one row is open at a time; previousHolder
 * tracks the open row. A delete tap goes to deleteItemDialog on the parent fragment when it is one
 * of the two manage-card fragment types. Widget properties are read from the database when the
 * first view is created and passed to each holder. Row content descriptions for screen readers are
 * built from the logo, number and nickname descriptions.
 */
package com.i2c.mcpcc.managecards.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CreditCardDao;
import com.i2c.mcpcc.managecards.fragments.ManageCreditDebitCards;
import com.i2c.mcpcc.managecards.fragments.ManageCreditDebitCardsSearch;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.enums.CardTypeUpdated;
import com.i2c.mobile.base.enums.CardTypeWithLogo;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class ManageCardsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<CreditCardDao> creditCards;
    private final MCPBaseFragment parentFragment;
    /**
     * Duration in milliseconds, used for both the open and the close slide.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * When this is "Y" (any case), Visa cards show the Visa debit logo instead of the network
     * logo.
     */
    private final String showDebitIcon;
    /**
     * Stays null until the first onCreateViewHolder call, and every holder's base constructor
     * receives it.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;

    //an extra holder is needed to collapse if something else is opened
    private ManageCardsItemViewHolder previousHolder;

    public ManageCardsViewAdapter(Context mContext, List<CreditCardDao> creditCards, MCPBaseFragment parentFragment, String showDebitIcon) {
        this.mContext = mContext;
        this.creditCards = creditCards;
        this.parentFragment = parentFragment;
        this.previousHolder = null;
        this.showDebitIcon = showDebitIcon;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return creditCards == null ? 0 : creditCards.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.manage_card_view_item, parent, false);
        // Loaded before the holder is built, because the holder's super call reads this field.
        if (appWidgetsProperties == null)
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("CreditCardView");
        return new ManageCardsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CreditCardDao activeCard = creditCards.get(position);
        ManageCardsItemViewHolder vHolder = (ManageCardsItemViewHolder) holder;
        // A recycled view may still be slid open from another position, so it is reset to closed
        // before new data is bound.
        hideActionLayout(vHolder.cardItemContainer);
        vHolder.deleteBtn.setVisibility(View.INVISIBLE);
        // If the recycled holder was the open row, it is forgotten so the next tap does not try to
        // close it.
        if (previousHolder == vHolder)
            previousHolder = null;
        if (activeCard != null && activeCard.getCreditCardInfo() != null) {
            int imageId = 0;
            String networkName = "";
            // The network code is used first; without it, the logo comes from the first character
            // of the masked number. For example, with no network, "4111…" gives "4", and if
            // showDebitIcon is "Y" that picks the Visa debit logo.
            if (!AppUtils.isNullOrEmpty(activeCard.getCreditCardNetwork())) {
                imageId = CardTypeWithLogo.getEnum(activeCard.getCreditCardNetwork());
                if ("V".equalsIgnoreCase(activeCard.getCreditCardNetwork()) && (!AppUtils.isNullOrEmpty(showDebitIcon) && "Y".equalsIgnoreCase(showDebitIcon)))
                    imageId = R.drawable.ic_visa_debit;

                networkName = CardTypeWithLogo.getCardNetworkName(activeCard.getCreditCardNetwork());
            } else {
                if (!AppUtils.isNullOrEmpty(activeCard.getCreditCardInfo().getMaskedCreditCardNo())) {
                    String firstChar = String.valueOf(activeCard.getCreditCardInfo().getMaskedCreditCardNo().charAt(0));
                    imageId = CardTypeUpdated.getEnum(firstChar);
                    if ("4".equalsIgnoreCase(firstChar) && (!AppUtils.isNullOrEmpty(showDebitIcon) && "Y".equalsIgnoreCase(showDebitIcon)))
                        imageId = R.drawable.ic_visa_debit;
                    networkName = CardType.getCardNetworkName(firstChar);
                }
            }

            // An imageId of 0 means no logo was resolved, so the image and its description are
            // cleared.
            vHolder.cardImg.setContentDescription(null);
            if (imageId > 0) {
                vHolder.cardImg.setImageResource(imageId);
                if (!AppUtils.isNullOrEmpty(networkName)) {
                    // The description is set only when a network name was found; otherwise it
                    // stays null and setCardCartItemContentDesc leaves it out.
                    vHolder.cardImg.setContentDescription(AppUtils.getMessage(mContext, "11793") + " " + networkName + " . ");
                }
            } else {
                vHolder.cardImg.setImageResource(0);
            }

            if (!AppUtils.isNullOrEmpty(activeCard.getCreditCardInfo().getMaskedCreditCardNo())) {
                // The regex adds a space after every four characters and trim drops the last one,
                // so "1234XXXXXXXX5678" shows as "1234 XXXX XXXX 5678".
                vHolder.lblMaskedCardNo.setText(activeCard.getCreditCardInfo().getMaskedCreditCardNo().replaceAll("(.{4})", "$1 ").trim());

                vHolder.lblMaskedCardNo.setContentDescription(AppUtils.getMessage(mContext, "13080") + " " + AppUtils.getLastFourDigits(activeCard.getCreditCardInfo().getMaskedCreditCardNo()) + ". ");

                // The spoken position counts from one, so the item at position 0 is read as 1,
                // followed by the card's last four digits.
                String message = AppUtils.getMessage(mContext, "10164") + " " + AppUtils.getMessage(mContext, "12073")
                        + " " + (position + 1) + " " + AppUtils.getMessage(mContext, "13086") + " " + AppUtils.getLastFourDigits(activeCard.getCreditCardInfo().getMaskedCreditCardNo());
                vHolder.deleteBtn.putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), message);
                vHolder.deleteBtn.setAccessibilityData();
            } else {
                // Recycled rows are cleared so a card without a number does not show the previous
                // card's number.
                vHolder.lblMaskedCardNo.setText("");
                vHolder.lblMaskedCardNo.setContentDescription(null);
            }
            vHolder.lblNameOnCard.setText(activeCard.getCreditCardInfo().getNickName());

            vHolder.lblNameOnCard.setContentDescription(AppUtils.getMessage(mContext, "13078") + " " + activeCard.getCreditCardInfo().getNickName() + ". ");

        }

        // Listeners are bound again on every bind because they hold this bind's position.
        setupListener(vHolder, position);
        // Passing true selects message 13212, which is used whenever a row is closed; false
        // (13211) is used only for an open row.
        setCardCartItemContentDesc(vHolder, true);
    }

    /**
     * Every row is rebound, and binding clears previousHolder for each holder it reuses.
     */
    public void updateDataSet(List<CreditCardDao> creditCards) {
        this.creditCards = creditCards;
        notifyDataSetChanged();
    }

    private void setupListener(final ManageCardsItemViewHolder holder, final int position) {

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card is read at the position captured at bind time. Parent fragments of any
                // other type do nothing on tap.
                if (parentFragment instanceof ManageCreditDebitCards)
                    ((ManageCreditDebitCards) parentFragment).deleteItemDialog(creditCards.get(position));
                else if (parentFragment instanceof ManageCreditDebitCardsSearch) {
                    ((ManageCreditDebitCardsSearch) parentFragment).deleteItemDialog(creditCards.get(position));
                }
            }
        });

        holder.cardItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The previously open row is closed first and its closed-state description is
                // restored.
                if (previousHolder != null) {
                    previousHolder.deleteBtn.setVisibility(View.INVISIBLE);
                    hideActionLayout(previousHolder.cardItemContainer);
                    setCardCartItemContentDesc(previousHolder, true);
                }

                // Tapping the row that is already open only closes it.
                if (previousHolder == holder)
                    previousHolder = null;
                else {
                    // The button is made visible before the slide so getActionButtonWidth counts
                    // its width.
                    holder.deleteBtn.setVisibility(View.VISIBLE);

                    showActionLayout(holder.cardItemContainer, holder);
                    setCardCartItemContentDesc(holder, false);
                    // The talkback label is trimmed and message 13037 is appended to it.
                    holder.deleteBtn.setContentDescription(holder.deleteBtn.getTalkBackLabel().trim() + AppUtils.getMessage(mContext, "13037"));
                    // Screen-reader focus moves to the delete button that just appeared.
                    holder.deleteBtn.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                    // Recorded so the next tap on any row can close this one.
                    previousHolder = holder;
                }
            }
        });
    }

    private void setCardCartItemContentDesc(ManageCardsItemViewHolder holder, boolean isExpanded) {
        //Set content Desc
        String cardLogoDesc = holder.cardImg.getContentDescription() != null ? holder.cardImg.getContentDescription() + " " : "";
        String cardNo = holder.lblMaskedCardNo.getContentDescription() != null ? holder.lblMaskedCardNo.getContentDescription() + " " : "";
        String cardName = holder.lblNameOnCard.getContentDescription() != null ? holder.lblNameOnCard.getContentDescription() + " " : "";
        if (isExpanded)
            holder.cardItemContainer.setContentDescription(cardLogoDesc + cardNo + cardName + AppUtils.getMessage(mContext, "13212"));
        else
            holder.cardItemContainer.setContentDescription(cardLogoDesc + cardNo + cardName + AppUtils.getMessage(mContext, "13211"));
    }

    private void hideActionLayout(BaseWidgetView container) {
        container.animate()
                .translationX(0)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private void showActionLayout(final BaseWidgetView container, ManageCardsItemViewHolder holder) {

        // A negative translation moves the row left, revealing the action area.
        container.animate()
                .translationX(-getActionButtonWidth(holder))
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * The slide distance is the delete container's width when the button is visible, plus the
     * value AppUtils.percentWidth returns for "25". For example, a 200-pixel button and a return
     * value of 270 give a 470-pixel slide.
     */
    private int getActionButtonWidth(ManageCardsItemViewHolder holder) {
        int totalWidth = 0;
        if (holder.deleteBtn.getVisibility() == View.VISIBLE)
            totalWidth += holder.itemView.findViewById(R.id.deleteCardBtn).getWidth();
        totalWidth += AppUtils.percentWidth("25", mContext);
        return totalWidth;
    }

    /**
     * Label, image and button fields are the inner widgets unwrapped with getWidgetView;
     * cardItemContainer stays the wrapper because it is the view that is animated and clicked.
     */
    private class ManageCardsItemViewHolder extends BaseRecycleViewHolder {
        ImageWidget cardImg;
        LabelWidget lblMaskedCardNo;
        LabelWidget lblNameOnCard;
        BaseWidgetView cardItemContainer;
        ButtonWidget deleteBtn;

        public ManageCardsItemViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);
            cardImg = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.imgCardLogo)).getWidgetView();
            lblMaskedCardNo = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblMaskedCardNo)).getWidgetView();
            lblNameOnCard = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblNameOnCard)).getWidgetView();
            cardItemContainer = ((BaseWidgetView) itemView.findViewById(R.id.cardItemContainer));
            deleteBtn = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.deleteCardBtn))
                    .getWidgetView();
            // Widens the button's touch target with the given padding values, and only when the
            // button was found.
            if (deleteBtn != null)
                deleteBtn.adjustTouchTarget("20,0,20,0");
        }
    }
}
