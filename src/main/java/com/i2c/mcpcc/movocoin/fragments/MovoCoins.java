/*
 * Lists the session's virtual cards as coins, each in an expandable row. onActivityCreated filters
 * the cards once and builds the list. Row state lives as flags on the CardDao objects themselves:
 * expand sets the flags, and showCoins rebuilds the adapter to draw them. A nickname change goes
 * to MovoCoinService and, on success, writes the answer back into the same object. Reload and
 * transfer open another task as a ModuleContainer and hand it the coin as shared data.
 */
package com.i2c.mcpcc.movocoin.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expandable.types.ExpandableType;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.movocoin.adapters.MocoinsAdapter;
import com.i2c.mcpcc.movocoin.api.MovoCoinService;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coins (the virtual cards among the session's cards). A tapped coin opens its details
 * (full number, with a copy button); a coin swiped left offers its actions: edit opens the nickname
 * form, reload opens the card load for that coin, transfer the card-to-card transfer from it.
 */
public class MovoCoins extends MCPBaseFragment implements MocoinsAdapter.OnItemChangeListener {

    /**
     * Holds the card objects taken from the session cache's list, not new ones, so expanded and
     * action-menu flags and a changed nickname are set on those objects.
     */
    private final List<CardDao> coins = new ArrayList<>();
    private RecyclerView rvCoins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen id is already in place when the base onCreate
        // runs.
        vc_id = MovoCoins.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_movocoins, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first so that running onActivityCreated again on the same instance does not list
        // each coin twice.
        coins.clear();
        if (SessionCache.getInstance().getCardList() != null) {
            for (CardDao card : SessionCache.getInstance().getCardList()) {
                // Only cards whose isVirtualCard is "Y" in any case count as coins. Calling
                // equalsIgnoreCase on the literal means a null flag simply leaves the card out.
                if ("Y".equalsIgnoreCase(card.getIsVirtualCard())) {
                    coins.add(card);
                }
            }
        }
        // With no coins the no-records view shows, and the list below still gets an adapter over
        // the empty list.
        contentView.findViewById(R.id.emptyViewNRF).setVisibility(coins.isEmpty() ? View.VISIBLE : View.GONE);
        rvCoins = contentView.findViewById(R.id.rvCoins);
        rvCoins.setLayoutManager(new LinearLayoutManager(activity));
        showCoins(ExpandableType.DETAIL);
    }

    /** The rows open to the details or to the nickname form, whichever the type says. */
    private void showCoins(ExpandableType type) {
        // Builds a new adapter on every call, so each expand, collapse or nickname change redraws
        // the whole list from the coins' current flags. The type decides whether rows open to
        // details or to the nickname form.
        rvCoins.setAdapter(new MocoinsAdapter(activity, coins, appWidgetsProperties, baseModuleCallBack, this, type, this));
    }

    /** Opens one coin's row (closing the others) to the given type, or closes it if it is open so. */
    private void expand(CardDao coin, ExpandableType type, boolean toggle) {
        // With toggle, tapping a coin that is already open gives open false and closes it. A
        // closed coin, or a call with toggle false, gives true. For example, onItemClicked on an
        // expanded coin passes toggle true, isExpanded is true, so open is false.
        boolean open = !(toggle && coin.isExpanded());
        // Every row is collapsed and its action menu hidden first, so afterwards at most this one
        // coin is open.
        for (CardDao c : coins) {
            c.setExpanded(false);
            c.setActionMenuVisible(false);
        }
        coin.setExpanded(open);
        showCoins(type);
    }

    @Override
    public void onItemClicked(CardDao dao, int position) {
        expand(dao, ExpandableType.DETAIL, true);
    }

    @Override
    public void onEditClicked(CardDao dao) {
        expand(dao, ExpandableType.EDIT, false);
    }

    @Override
    public void onNickUpdated(CardDao dao, String nickname) {
        // Hidden again in both onSuccess and onError, so the dialog closes whichever way the call
        // ends.
        showProgressDialog();
        AppManager.getServiceManager().getService(MovoCoinService.class).updateNickName(dao.getCardReferenceNo(), nickname)
                .enqueue(new RetrofitCallback<ServerResponse<CardDao>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<CardDao> response) {
                        hideProgressDialog();
                        if (response != null && response.getResponsePayload() != null) {
                            // Only the server's nickname is copied. With no payload the old
                            // nickname stays, yet the row still closes below.
                            dao.setNickName(response.getResponsePayload().getNickName());
                        }
                        dao.setExpanded(false);
                        // Returns the list to detail mode, so a later tap opens details rather
                        // than the form.
                        showCoins(ExpandableType.DETAIL);
                    }

                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        // The base callback's error handling runs first; the progress dialog is
                        // closed afterwards.
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onCopyCardNumber(CardDao dao) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the masked number and its text is the full number.
        clipboard.setPrimaryClip(ClipData.newPlainText(dao.getMaskedCardNo(), dao.getCardNo()));
        Toast.makeText(activity, AppUtils.getMessage(activity, "coin_copied"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReloadClicked(CardDao cardDao) {
        // "m_LoadBlncCard" and "m_ShareTransfer" are task ids that createFragmentForTask resolves.
        openTaskForCoin("m_LoadBlncCard", cardDao);
    }

    @Override
    public void onTransferClicked(CardDao dao) {
        openTaskForCoin("m_ShareTransfer", dao);
    }

    /** Shows the coin's details, where its number is read. */
    @Override
    public void onQrCodeClicked(CardDao dao, int position) {
        // No toggle here, so a QR tap always opens the details, even when the row is already open.
        expand(dao, ExpandableType.DETAIL, false);
    }

    /** The task opens with the coin as its card ("CardDao", which the module container picks up). */
    private void openTaskForCoin(String taskId, CardDao coin) {
        // When the fragment made for the task is not a ModuleContainer, nothing opens and the tap
        // has no effect.
        BaseFragment fragment = AppUtils.createFragmentForTask(getContext(), taskId, false);
        if (fragment instanceof ModuleContainer) {
            ((ModuleContainer) fragment).addSharedDataObj("CardDao", coin);
            addFragmentOnTopWithFadeAnimation(fragment);
        }
    }
}
