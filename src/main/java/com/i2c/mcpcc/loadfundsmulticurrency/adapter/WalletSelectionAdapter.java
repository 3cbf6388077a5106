/*
 * Lists wallets in a RecyclerView for selection, each row showing a flag, the currency
 * description, the currency code in brackets and, for some wallets, the balance. Tapping a row
 * passes that row's CardDao to the parent MultiLoadFndsPurseSelection fragment through
 * onWalletSelected. The widget property map is read once in the constructor and shared by every
 * view holder.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.fragments.MultiLoadFndsPurseSelection;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final MCPBaseFragment parentFragment;
    /**
     * Holds the list reference passed in, not a copy; a null list shows zero rows.
     */
    private List<CardDao> walletList;
    private Map<String, Map<String, String>> appWidgetsProperties;

    public WalletSelectionAdapter(Context mContext, List<CardDao> cardDaoList, MCPBaseFragment parent) {
        this.mContext = mContext;
        this.walletList = cardDaoList;
        this.parentFragment = parent;
        // Loaded eagerly here, so the map is ready before the first holder passes it to its
        // superclass.
        appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("WalletSelectionView");
    }

    @Override
    public int getItemCount() {
        return walletList == null ? 0 : walletList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CardDao card = walletList.get(position);
        WalletSelectionViewHolder itemViewHolder = (WalletSelectionViewHolder) holder;
        Drawable flagDrawable = AppUtils.isNullOrEmpty(card.getCurrencyCode()) ?
                mContext.getDrawable(R.drawable.ic_flag_empty) :
                AppUtils.getLargeCountryFlag(card.getCurrencyCode().toLowerCase(Locale.US), mContext);
        itemViewHolder.flagImg.setImage(flagDrawable);
        // Wallets marked as available purses hide the balance and its label. Both branches set
        // visibility explicitly because a recycled holder keeps whatever the previous position
        // left.
        if (card.isAvailablePurse()) {
            itemViewHolder.lblBlncTxt.setVisibility(View.GONE);
            itemViewHolder.amountLbl.setVisibility(View.GONE);
        } else {
            itemViewHolder.lblBlncTxt.setVisibility(View.VISIBLE);
            itemViewHolder.amountLbl.setVisibility(View.VISIBLE);
            // Missing values fall back: the balance to "0.00" and the code and symbol to empty
            // strings, so a card with no balance shows 0.00.
            String availableBalance = AppUtils.isNullOrEmpty(card.getAvailableBalance()) ? "0.00" : card.getAvailableBalance();
            String currencyCode = AppUtils.isNullOrEmpty(card.getCurrencyCode()) ? "" : card.getCurrencyCode();
            String currencySymbol = AppUtils.isNullOrEmpty(card.getCurrencySymbol()) ? "" : card.getCurrencySymbol();
            itemViewHolder.amountLbl.setAmountText(currencyCode, currencySymbol, availableBalance);
        }
        itemViewHolder.currencyTitle.setText(card.getCurrencyDesc().trim());
        // The code is wrapped in brackets, so "EUR" becomes "(EUR)" and a missing code shows "()".
        itemViewHolder.currencyAbbrv.setText("(" + (AppUtils.isNullOrEmpty(card.getCurrencyCode()) ? "" : card.getCurrencyCode()) + ")");
        itemViewHolder.currencyAbbrv.setTextAccessibility(2);
        // The card is captured when the row is bound. The parent fragment must be a
        // MultiLoadFndsPurseSelection, or the click throws ClassCastException.
        itemViewHolder.walletItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiLoadFndsPurseSelection) parentFragment).onWalletSelected(card);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wallet_selection_item, parent, false);
        return new WalletSelectionViewHolder(view);
    }

    /**
     * Notify that data set is changed
     *
     * @param cardDaoList : list of card object
     */
    public void updateDataSet(List<CardDao> cardDaoList) {
        this.walletList = cardDaoList;
        notifyDataSetChanged();
    }

    /**
     * Inner holder, so it can pass the adapter's appWidgetsProperties to its superclass; it keeps
     * the inner widget of each child BaseWidgetView and the row container that receives clicks.
     */
    private class WalletSelectionViewHolder extends BaseRecycleViewHolder {

        BaseWidgetView walletItem;
        LabelWidget currencyTitle, currencyAbbrv, amountLbl, lblBlncTxt;
        ImageWidget flagImg;

        public WalletSelectionViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);
            flagImg = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.imgFlag)).getWidgetView();
            currencyTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.currencyTitle)).getWidgetView();
            currencyAbbrv = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.currencyAbbrv)).getWidgetView();
            amountLbl = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblAmount)).getWidgetView();
            lblBlncTxt = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblBlncTxt)).getWidgetView();
            walletItem = (BaseWidgetView) itemView.findViewById(R.id.walletItem);
        }
    }
}
