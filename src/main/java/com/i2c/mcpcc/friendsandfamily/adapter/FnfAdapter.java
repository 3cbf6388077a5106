/*
 * Binds a list of BuddyDao to inflated rows. Listeners receive only the view, so each bound view
 * carries its BuddyDao as its tag for them to read. Selection is wired on every row; editing by
 * long press and deleting through the delete icon are wired only when those listeners are
 * non-null, so passing null turns either action off.
 */
package com.i2c.mcpcc.friendsandfamily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.BuddyDao;

import java.util.List;

/**
 * The friends-and-family accounts, a row each (nickname and card number). Each row's tag is its
 * BuddyDao; a tap on a row goes to the select listener, the edit and delete listeners (when
 * given) to the row's long press and its delete view.
 */
public class FnfAdapter extends RecyclerView.Adapter<FnfAdapter.FnfViewHolder> {

    /**
     * Held by reference, not copied; a null list is shown as empty.
     */
    private final List<BuddyDao> accounts;
    private final View.OnClickListener editListener;
    private final View.OnClickListener deleteListener;
    private final View.OnClickListener selectListener;

    public FnfAdapter(List<BuddyDao> accounts, MCPBaseFragment fragment, View.OnClickListener editListener,
                      View.OnClickListener deleteListener, View.OnClickListener selectListener) {
        this.accounts = accounts;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public FnfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FnfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fnf_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FnfViewHolder holder, int position) {
        BuddyDao buddy = accounts.get(position);
        holder.itemView.setTag(buddy);
        holder.tvFnfName.setText(buddy.getNickName());
        holder.tvFnfCardNo.setText(buddy.getMaskedCardNo());
        // The same select listener serves every row and tells rows apart by the tag set above.
        holder.itemView.setOnClickListener(selectListener);
        if (editListener != null) {
            // Returns true to consume the long press, so no ordinary click follows it.
            holder.itemView.setOnLongClickListener(v -> {
                editListener.onClick(v);
                return true;
            });
        }
        if (deleteListener != null) {
            // The delete icon gets the same tag, since the delete listener receives the icon, not
            // the row.
            holder.imgFnfDelete.setTag(buddy);
            holder.imgFnfDelete.setVisibility(View.VISIBLE);
            holder.imgFnfDelete.setOnClickListener(deleteListener);
        }
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    /**
     * Looks up the three views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class FnfViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFnfName;
        final TextView tvFnfCardNo;
        final ImageView imgFnfDelete;

        FnfViewHolder(View itemView) {
            super(itemView);
            tvFnfName = itemView.findViewById(R.id.tvFnfName);
            tvFnfCardNo = itemView.findViewById(R.id.tvFnfCardNo);
            imgFnfDelete = itemView.findViewById(R.id.imgFnfDelete);
        }
    }
}
