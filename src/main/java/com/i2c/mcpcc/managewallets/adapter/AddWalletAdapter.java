/*
 * Shows a list of wallets (CardDao), each with its program name, currency code, currency flag and
 * a selector button. The button toggles whether that wallet is in walletsToBeAdded. Each toggle
 * reports the wallet and its new state to the parent AddWallet fragment, then passes the new
 * selection count for a capacity check. Widget properties for the "AddWallet" screen are loaded
 * when the first view holder is created and shared by every holder. Selection is tracked by list
 * membership, so rebinding a recycled row restores its button state.
 */
package com.i2c.mcpcc.managewallets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managewallets.fragments.AddWallet;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * May be null, and getItemCount then reports an empty list.
     */
    List<CardDao> walletList;
    /**
     * contains and remove match items through CardDao equality.
     */
    private List<CardDao> walletsToBeAdded = new ArrayList<>();
    private BaseFragment parentFragment;
    /**
     * Filled lazily in onCreateViewHolder and reused once non-empty.
     */
    private Map<String, Map<String, String>> appWidgetsPropertiesItemWalletList;

    /**
     * Leaves the context, list and parent null, so the adapter shows no rows.
     */
    public AddWalletAdapter() {
    }

    public AddWalletAdapter(Context context, List<CardDao> walletList, BaseFragment parentFragment) {
        this.context = context;
        this.parentFragment = parentFragment;
        this.walletList = walletList;
    }

    /**
     * This View holder will be used to Bind views to item_layout views
     */
    public class ViewHolderWallets extends BaseRecycleViewHolder {
        LabelWidget tvWalletTitle;
        LabelWidget lblBalance;
        LabelWidget lblBalanceAmount;
        ImageWidget img_countryFlag;
        ButtonWidget selectorButton;

        /**
         * Each row element is a BaseWidgetView wrapper; the holder keeps the inner widgets.
         */
        ViewHolderWallets(View itemView, Map<String, Map<String, String>> appWidgetPropertiesMap, BaseFragment parentFragment) {
            super(itemView, appWidgetPropertiesMap, parentFragment);
            tvWalletTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvWalletTitle)).getWidgetView();
            lblBalance = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblBalance)).getWidgetView();
            lblBalanceAmount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblBalanceAmount)).getWidgetView();
            img_countryFlag = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.img_countryFlag)).getWidgetView();
            selectorButton = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnSelectorBtn)).getWidgetView();
        }
    }


    /*
     * Function to fetch images from country currency code */
    private void currencyFlag(String countryCurrencyCode,ImageWidget img_countryFlag) {
        // The code is lower-cased with the app locale constant, so "USD" is looked up as "usd".
        // The caller passes only non-null codes.
        img_countryFlag.setImage(AppUtils.getLargeCountryFlag(countryCurrencyCode.toLowerCase(LocaleConstants.LOCALE), context));
    }

    // setup  listeners for UI elements and perform operations on item click
    private void setupItemListeners(final ViewHolderWallets holder, CardDao walletItem) {
        // Rows are recycled, so the state is reset on every bind: 1 if the wallet is already
        // selected, otherwise 0. The listener is also replaced, so it acts on the current item.
        holder.selectorButton.setButtonState(walletsToBeAdded.contains(walletItem) ? 1 : 0);
        holder.selectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than SELECTED_STATE counts as unselected and switches to
                // selected; a selected button goes back to ACTIVE_STATE.
                if (holder.selectorButton.getCurrentState() != ButtonWidget.SELECTED_STATE) {
                    holder.selectorButton.setButtonState(ButtonWidget.SELECTED_STATE);
                    walletsToBeAdded.add(walletItem);
                    setWalletsToBeAdded(walletsToBeAdded);
                    ((AddWallet) parentFragment).updateAddedWalletList(walletItem, true);
                } else {
                    holder.selectorButton.setButtonState(ButtonWidget.ACTIVE_STATE);
                    walletsToBeAdded.remove(walletItem);
                    setWalletsToBeAdded(walletsToBeAdded);
                    ((AddWallet) parentFragment).updateAddedWalletList(walletItem, false);
                }
                if (parentFragment instanceof AddWallet) {
                    // Counted after the add or remove: with two wallets chosen, selecting a third
                    // passes 3.
                    int totalSelectedWallets = getWalletsToBeAdded().size();
                    ((AddWallet) parentFragment).checkMaxAddingCapacity(totalSelectedWallets);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return walletList == null ? 0 : walletList.size();
    }

    /**
     * Returns the adapter's own list instance, so the caller sees later toggles.
     */
    public List<CardDao> getWalletsToBeAdded() {
        return walletsToBeAdded;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped: the row gets no new text and no listener.
        CardDao walletItem = walletList.get(position);
        ViewHolderWallets newHolder = (ViewHolderWallets) holder;
        if (walletItem != null) {
            // Null fields are not written, so the widget keeps the text it showed before.
            if (walletItem.getCardProgrameName() != null) {
                newHolder.tvWalletTitle.setText(walletItem.getCardProgrameName());
            }
            if (walletItem.getCurrencyCode() != null) {
                // The amount label shows the currency code itself.
                newHolder.lblBalanceAmount.setText(walletItem.getCurrencyCode());
                // Runs only when the currency code is set. The flag lookup uses the lower-cased
                // code in the app locale.
                currencyFlag(walletItem.getCurrencyCode(), newHolder.img_countryFlag);
            }
            setupItemListeners(newHolder, walletItem);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_add_wallet, parent, false);
        // Reloaded only while the map is missing or empty, so an empty result is fetched again for
        // the next holder.
        if (appWidgetsPropertiesItemWalletList == null || appWidgetsPropertiesItemWalletList.isEmpty()) {
            appWidgetsPropertiesItemWalletList = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AddWallet");
        }
        return new ViewHolderWallets(view, appWidgetsPropertiesItemWalletList, parentFragment);
    }

    /**
     * Replaces the list that the toggles and getWalletsToBeAdded use; rows already bound show
     * their old state until they are rebound.
     */
    public void setWalletsToBeAdded(List<CardDao> walletsToBeAdded) {
        this.walletsToBeAdded = walletsToBeAdded;
    }

}
