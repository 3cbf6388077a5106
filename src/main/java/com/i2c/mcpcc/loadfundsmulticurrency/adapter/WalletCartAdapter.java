/*
 * Shows wallet cart entries in a RecyclerView, each row with a flag for the card currency, the
 * amount to receive, exchange rates in both directions and the amount to pay in the source
 * currency. Tapping a row slides it left with an animation and reveals its delete button.
 * previousHolder remembers the one open row, so opening a row closes any other. The delete button
 * hands the row's item to the parent MultiLoadFndsCart fragment. Each row's spoken content
 * description is rebuilt from its labels whenever the row is bound, opened or closed.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.fragments.MultiLoadFndsCart;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Duration in milliseconds of each slide animation, used both when opening and when closing a
     * row.
     */
    private static final int ANIMATION_DURATION = 300;

    private final Context mContext;
    private final MCPBaseFragment parentFragment;
    /**
     * Holds the list reference passed in, not a copy; updateDataSet replaces it, and a null list
     * shows zero rows.
     */
    private List<WalletCartItem> walletList;
    /**
     * The row whose delete button is currently shown, or null when every row is closed; the click
     * handler keeps at most one row open at a time.
     */
    private WalletCartItemViewHolder previousHolder;
    /**
     * Widget property map for "WalletCartItemView", loaded on the first onCreateViewHolder and
     * reused for every later holder.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;

    public WalletCartAdapter(Context mContext, List<WalletCartItem> walletList, MCPBaseFragment parent) {
        this.mContext = mContext;
        this.walletList = walletList;
        this.parentFragment = parent;
        previousHolder = null;
    }

    @Override
    public int getItemCount() {
        return walletList == null ? 0 : walletList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WalletCartItem walletCartItem = walletList.get(position);
        WalletCartItemViewHolder itemViewHolder = (WalletCartItemViewHolder) holder;
        // A recycled holder may still be slid open from an earlier position, so binding first
        // animates the row back to translationX 0.
        hideActionLayout(itemViewHolder.walletCartItem);
        // A missing or empty currency code falls back to the empty flag; otherwise the code is
        // lower-cased with Locale.US before the flag lookup, so "EUR" looks up "eur" whatever the
        // device locale.
        Drawable flagDrawable = AppUtils.isNullOrEmpty(walletCartItem.getCard().getCurrencyCode()) ?
                mContext.getDrawable(R.drawable.ic_flag_empty) :
                AppUtils.getLargeCountryFlag(walletCartItem.getCard().getCurrencyCode().toLowerCase(Locale.US), mContext);
        itemViewHolder.flagImg.setImage(flagDrawable);
        itemViewHolder.amountLbl.setAmountText(walletCartItem.getCard().getCurrencyCode(), walletCartItem.getCard().getCurrencySymbol(), walletCartItem.getAmountToGet());
        itemViewHolder.lblToCurrencyDesc.setText(walletCartItem.getCard().getCurrencyCode());
        // The two rate labels show the pair in opposite directions: this one pairs the card
        // currency with getExchangeRate2, and the next pairs the source currency with
        // getExchangeRate.
        itemViewHolder.exchangeRate.setExchangeRateText(walletCartItem.getCard().getCurrencyCode(), walletCartItem.getCard().getCurrencySymbol(), walletCartItem.getExchangeRate2(), walletCartItem.getFromCurrencyCode(), walletCartItem.getFromCurrencySymbol(), "ic_ex_rate_arrow");
        itemViewHolder.exchangeRate2.setExchangeRateText(walletCartItem.getFromCurrencyCode(), walletCartItem.getFromCurrencySymbol(), walletCartItem.getExchangeRate(), walletCartItem.getCard().getCurrencyCode(), walletCartItem.getCard().getCurrencySymbol(), "ic_ex_rate_arrow");
        itemViewHolder.amtToPay.setAmountText(walletCartItem.getFromCurrencyCode(), walletCartItem.getFromCurrencySymbol(), walletCartItem.getAmounToPay());
        itemViewHolder.lblCurrencyCode.setText(walletCartItem.getFromCurrencyCode());
        // Listeners are reattached on every bind so the delete handler captures this bind's
        // position.
        setupListener(itemViewHolder, position);
        itemViewHolder.amountLbl.setAccessibilityData();
        itemViewHolder.amtToPay.setAccessibilityData();
        // The description is built last, after every label holds this item's text; true selects
        // the closed-row message.
        setWalletCartItemContentDesc(itemViewHolder, true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wallet_cart_item, parent, false);
        // The map must be loaded before the holder is built, because the WalletCartItemViewHolder
        // constructor passes it to its superclass.
        if (appWidgetsProperties == null) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("WalletCartItemView");
        }
        return new WalletCartItemViewHolder(view);
    }

    /**
     * Notify that data set is changed
     *
     * @param walletList : list of wallet cart items
     */
    public void updateDataSet(List<WalletCartItem> walletList) {
        this.walletList = walletList;
        notifyDataSetChanged();
    }

    private void setupListener(WalletCartItemViewHolder holder, final int position) {

        // The item is read from walletList at click time, using the position captured at bind
        // time. The parent fragment must be a MultiLoadFndsCart, or the cast throws
        // ClassCastException.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiLoadFndsCart) parentFragment).deleteItemDialog(walletList.get(position));
            }
        });

        // Tapping an item reveals its delete button; tapping it again (or another item) hides it
        holder.walletCartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open row is closed first, so tapping a second row swaps rows. For example,
                // with A open, a tap on B closes A, then opens B and stores B.
                if (previousHolder != null) {
                    previousHolder.deleteBtn.setVisibility(View.INVISIBLE);
                    hideActionLayout(previousHolder.walletCartItem);
                    setWalletCartItemContentDesc(previousHolder, true);
                }
                // Tapping the row that is already open only closes it: it was hidden just above,
                // so clearing previousHolder leaves every row closed.
                if (previousHolder == holder) {
                    previousHolder = null;
                } else {
                    // The button is made visible before the slide starts because
                    // getActionButtonWidth adds the button's width only while it is VISIBLE.
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    showActionLayout(holder.walletCartItem, holder);
                    setWalletCartItemContentDesc(holder, false);
                    // Moves screen-reader focus to the revealed delete button.
                    holder.deleteBtn.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                    previousHolder = holder;
                }
            }
        });
    }

    /**
     * Computes how far to slide a row left: the width AppUtils.percentWidth returns for "25", plus
     * the width of the delete button's wrapper view when the button is visible. For example, 270
     * plus a 120-wide wrapper gives 390, so the row moves to translationX -390; with the button
     * not visible it would move only 270.
     */
    private int getActionButtonWidth(WalletCartItemViewHolder holder) {
        int width = AppUtils.percentWidth("25", mContext);
        int whiteSpaceViewWidth = 0;
        if (holder.deleteBtn.getVisibility() == View.VISIBLE) {
            // Measures the BaseWidgetView found by R.id.deleteWalletBtn, which is the wrapper
            // around deleteBtn, not the inner button widget.
            whiteSpaceViewWidth += holder.itemView.findViewById(R.id.deleteWalletBtn).getWidth();
        }
        return width + whiteSpaceViewWidth;
    }

    private void showActionLayout(BaseWidgetView rootView, WalletCartItemViewHolder holder) {
        // A negative translation shifts the row's drawing left to expose the space behind it; the
        // layout itself does not change.
        rootView.animate().translationX(-getActionButtonWidth(holder)).setDuration(ANIMATION_DURATION).start();
    }

    private void hideActionLayout(BaseWidgetView rootView) {
        rootView.animate().translationX(0).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Joins the descriptions of the row's seven labels into one spoken string for the whole row,
     * skipping null ones and giving each present one a trailing space as a separator. fullAccess
     * true appends message "13212" and is used for closed rows; false appends "13211" and is used
     * while the delete button is revealed.
     */
    private void setWalletCartItemContentDesc(WalletCartItemViewHolder holder, boolean fullAccess) {

        String lblAmountDesc = holder.amountLbl.getLabelDescription() != null ? holder.amountLbl.getLabelDescription() + " " : "";
        String toCurrencyLabelDesc = holder.lblToCurrencyDesc.getLabelDescription() != null ? holder.lblToCurrencyDesc.getLabelDescription() + " " : "";
        String exchangeRateDesc = holder.exchangeRate.getLabelDescription() != null ? holder.exchangeRate.getLabelDescription() + " " : "";
        String exchangeRate2Desc = holder.exchangeRate2.getLabelDescription() != null ? holder.exchangeRate2.getLabelDescription() + " " : "";
        String lblFundingAmountDesc = holder.lblFundingAmount.getLabelDescription() != null ? holder.lblFundingAmount.getLabelDescription() + " " : "";
        String amtToPayDesc = holder.amtToPay.getLabelDescription() != null ? holder.amtToPay.getLabelDescription() + " " : "";
        String lblCurrencyCodeDesc = holder.lblCurrencyCode.getLabelDescription() != null ? holder.lblCurrencyCode.getLabelDescription() + " " : "";
        if (fullAccess) {
            holder.walletCartItem.setContentDescription(lblAmountDesc + toCurrencyLabelDesc + exchangeRateDesc + exchangeRate2Desc + lblFundingAmountDesc + amtToPayDesc + lblCurrencyCodeDesc + AppUtils.getMessage(mContext, "13212"));
        } else {
            holder.walletCartItem.setContentDescription(lblAmountDesc + toCurrencyLabelDesc + exchangeRateDesc + exchangeRate2Desc + lblFundingAmountDesc + amtToPayDesc + lblCurrencyCodeDesc + AppUtils.getMessage(mContext, "13211"));
        }
    }

    /**
     * Non-static inner holder, so its constructor can read the adapter's appWidgetsProperties; it
     * looks up each child BaseWidgetView and keeps the inner widget.
     */
    private class WalletCartItemViewHolder extends BaseRecycleViewHolder {

        BaseWidgetView walletCartItem;
        LabelWidget amountLbl, lblToCurrencyDesc, exchangeRate, amtToPay, exchangeRate2, lblFundingAmount,
                lblCurrencyCode;
        ImageWidget flagImg;
        ButtonWidget deleteBtn;

        public WalletCartItemViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);
            flagImg = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.imgFlag)).getWidgetView();
            lblToCurrencyDesc = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblToCurrencyDesc)).getWidgetView();
            amountLbl = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblAmount)).getWidgetView();
            exchangeRate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.toExchangeRate)).getWidgetView();
            exchangeRate2 = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.fromExchangeRate)).getWidgetView();
            amtToPay = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblAmountToPay)).getWidgetView();
            lblCurrencyCode = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblCurrencyCode)).getWidgetView();
            lblFundingAmount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblFundingAmount)).getWidgetView();
            walletCartItem = (BaseWidgetView) itemView.findViewById(R.id.WalletItemContainer);
            deleteBtn = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.deleteWalletBtn)).getWidgetView();

            // Sets the TALK_BACK_OPTS property to ALL_SEPARATE on the two labels that show only a
            // currency code.
            lblToCurrencyDesc.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());
            lblCurrencyCode.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());


            // New holders start with the delete button hidden; INVISIBLE keeps its space in the
            // layout, unlike GONE.
            deleteBtn.setVisibility(View.INVISIBLE);
            deleteBtn.adjustTouchTarget("10,0,10,0");
        }
    }
}
