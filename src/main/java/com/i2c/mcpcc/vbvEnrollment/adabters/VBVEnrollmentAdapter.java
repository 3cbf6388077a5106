/*
 * Shows one row per card with the holder's name, masked number, available balance and a network
 * logo picked from the number's prefix. A card with no enrollment date shows an arrow. Tapping it
 * stores the card's balance in module shared data and then hands its reference number to the
 * callback. An enrolled card shows an enrollment mark instead, and tapping it does nothing. Widget
 * properties are loaded once in the constructor and passed to every view holder.
 */
package com.i2c.mcpcc.vbvEnrollment.adabters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.vbvEnrollment.fragments.VBVEnrollment;
import com.i2c.mcpcc.vbvEnrollment.responses.VBVEnrollmentCallback;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class VBVEnrollmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, and getItemCount reads its size directly, so it must not be
     * null.
     */
    private final List<CardDao> allCardsList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final MCPBaseFragment parentFragment;
    private final VBVEnrollmentCallback callback;
    private final BaseModuleContainerCallback baseModuleCallback;


    /**
     * The adapter is built anew by its fragment each time the list is reloaded, so it never needs
     * to notify of changes.
     */
    public VBVEnrollmentAdapter(MCPBaseFragment parentFragment, List<CardDao> allCardsList, VBVEnrollmentCallback callback, BaseModuleContainerCallback baseModuleCallback) {
        this.parentFragment = parentFragment;
        // Looked up under the VBVEnrollment fragment's simple name, the same id that fragment sets
        // as vc_id, so rows take that screen's widget configuration.
        this.appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(VBVEnrollment.class.getSimpleName());
        this.allCardsList = allCardsList;
        this.callback = callback;
        this.baseModuleCallback=baseModuleCallback;
    }

    /**
     * A card with a non-empty enrollment date is ignored. The balance is stored before the
     * callback, so it is in place when the callback starts the enrollment request.
     */
    private void openUrl(CardDao cardDao) {

        if (AppUtils.isNullOrEmpty(cardDao.getVbvEnrolledOn())) {
            baseModuleCallback.addWidgetSharedData("card.balance", cardDao.getAvailableBalance());
            callback.callback(cardDao.getCardReferenceNo());
        }
    }

    @Override
    public int getItemCount() {
        return allCardsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        vbvEnrollmentViewHolder viewHolder = (vbvEnrollmentViewHolder) holder;
        if (allCardsList != null && !allCardsList.isEmpty()) {
            CardDao itemData = allCardsList.get(position);
            if (itemData != null) {
                viewHolder.tvName.setText(itemData.getFullName());
                viewHolder.tvCardNumber.setText(itemData.getFullMaskedCardNo());

                // The shared balance is written when a card is tapped, so it holds that card's
                // balance.
                viewHolder.tvCurrentBalance.setText(itemData.getAvailableBalance());

                // Cleared first so a recycled row does not keep the previous card's logo when the
                // new number matches no network or is empty.
                viewHolder.imgCardNetwork.getImageView().setImageDrawable(null);
                if (!AppUtils.isNullOrEmpty(itemData.getFullMaskedCardNo())) {
                    int cardDrawableRes = CardType.getResIdforCardPicker(AppUtils.getCardPrefix(itemData.getFullMaskedCardNo()), true);
                    // A non-positive id means no card network matched the prefix. The image then
                    // stays cleared.
                    if (cardDrawableRes > 0) {
                        viewHolder.imgCardNetwork.setImageResource(cardDrawableRes);
                    }
                }
                // Set on each bind, replacing the listener of whichever card this recycled row
                // showed before; the lambda captures this position's card.
                viewHolder.topContainer.setOnClickListener(v -> openUrl(itemData));
                // Both branches set both images, so a recycled row never keeps the other state's
                // visibility.
                if (!AppUtils.isNullOrEmpty(itemData.getVbvEnrolledOn())) {
                    viewHolder.imgVBVEnrollment.setVisibility(View.VISIBLE);
                    viewHolder.imgArrow.setVisibility(View.GONE);
                } else {
                    viewHolder.imgVBVEnrollment.setVisibility(View.GONE);
                    viewHolder.imgArrow.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed so the row's layout params apply, with attachToRoot false because
        // the RecyclerView attaches the row itself.
        View itemLayout = inflater.inflate(R.layout.item_vbv_enrollment, parent, false);
        return new vbvEnrollmentViewHolder(itemLayout);
    }


    /**
     * An inner class so the constructor can reach the adapter's widget properties and parent
     * fragment.
     */
    public class vbvEnrollmentViewHolder extends BaseRecycleViewHolder {
        final LabelWidget tvName;
        final LabelWidget tvCardNumber;
        final LabelWidget tvCurrentBalance;
        final ImageWidget imgCardNetwork;
        final ImageWidget imgArrow;
        final ImageWidget imgVBVEnrollment;
        final ContainerWidget topContainer;

        public vbvEnrollmentViewHolder(View itemView) {
            super(itemView, appWidgetsProperties, parentFragment);
            // Each id names a BaseWidgetView wrapper; the concrete widget inside is taken with
            // getWidgetView and cast, so a layout holding another widget type there throws
            // ClassCastException.
            tvName = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvName)).getWidgetView();
            tvCardNumber = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvCardLabelNumber)).getWidgetView();
            tvCurrentBalance = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvBalanceAmount)).getWidgetView();
            imgCardNetwork = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivCardNetwork)).getWidgetView();
            imgArrow = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivArrow)).getWidgetView();
            imgVBVEnrollment = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivvbvEnrollment)).getWidgetView();
            topContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.bwvTopView)).getWidgetView();

        }
    }

}
