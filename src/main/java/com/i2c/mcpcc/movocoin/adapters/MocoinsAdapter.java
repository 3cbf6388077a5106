/*
 * Binds a list of CardDao card records into swipeable RecyclerView rows inflated from
 * items_movocoin. Each bind fills the row's labels, puts the masked number and status colours into
 * the module callback's shared widget data, shows the detail or edit panel according to
 * expandableType, and rewires the button and gesture listeners for that position. Swiping left
 * slides the row container aside to reveal its action buttons. The adapter remembers the one row
 * whose menu is open, so opening or tapping another row closes it. Menu visibility and tap
 * suppression are stored on the CardDao objects, so a rebind restores them, and user actions are
 * passed to OnItemChangeListener.
 */
package com.i2c.mcpcc.movocoin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expandable.types.ExpandableType;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.movocoin.model.SwipeGestureListener;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.CardStatusConfigs;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class MocoinsAdapter extends RecyclerView.Adapter<MocoinsAdapter.MyViewHolder> {
    /**
     * Slide time in milliseconds for animated opens and closes; unanimated moves use 1 ms instead,
     * which places the row at once.
     */
    private static final int animationDuration = 300;
    /**
     * The caller's list is held as given, and hideActionLayout and showActionLayout write menu
     * flags back into its elements, so the caller sees those changes.
     */
    private final List<CardDao> movoCoinDaoList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment fragment;
    private final OnItemChangeListener onItemChangeListener;
    private final BaseModuleContainerCallback baseModuleCallBack;
    private final ExpandableType expandableType;
    private final Context context;
    /**
     * Position of the row whose action menu was last opened; the checks below treat -1 as no open
     * menu.
     */
    private int lastOpenedMenuPosition;
    /**
     * Holder that was sliding open at lastOpenedMenuPosition; RecyclerView may since have rebound
     * it to another row, so it is only used to slide a container back.
     */
    private MyViewHolder lastOpenedMenuHolder;

    public MocoinsAdapter(Context context, List<CardDao> movoCoinDaoList, Map<String, Map<String, String>> appWidgetPropertiesMap,
                          BaseModuleContainerCallback baseModuleCallBack, BaseFragment fragment,
                          ExpandableType expandableType, OnItemChangeListener onItemClicked) {
        this.context = context;
        this.movoCoinDaoList = movoCoinDaoList;
        this.appWidgetsProperties = appWidgetPropertiesMap;

        this.fragment = fragment;
        this.onItemChangeListener = onItemClicked;
        this.baseModuleCallBack = baseModuleCallBack;
        this.expandableType = expandableType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_movocoin, parent, false);
        // The holder looks up and unwraps all its widgets once here, so binds do no view lookups.
        return new MyViewHolder(itemView);
    }

    /**
     * Replaces the copy button's listener on each bind so it reports the card now shown in this
     * holder.
     */
    private void copyCardNumber(final MyViewHolder holder , final CardDao dao){
        holder.btnCopyCardNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onItemChangeListener.onCopyCardNumber(dao);
            }
        });
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // All listeners set below capture this dao and position at bind time; a later rebind of
        // the holder replaces them.
        final CardDao dao = movoCoinDaoList.get(position);
        handleActions(dao,holder);
        // Masked number and, when a status config exists, status colours go into shared widget
        // data ahead of the movoCoinNumber and movoCoinStatus redraw calls below; an empty value
        // is stored as "" rather than null.
        baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_MASKEDNO.getValue(), AppUtils.isNullOrEmpty(dao.getMaskedCardNo()) ? "" : dao.getMaskedCardNo());
        holder.movoCoinDetailCardCVV.setText(dao.getCvv());
        holder.movoCoinNickName.setText(dao.getNickName());
        holder.llUpdateCoinNick.setText(dao.getNickName());
        holder.movoCoinAmount.setAmountText(AppUtils.isNullOrEmpty(dao.getCurrencyCode()) ? "" : dao.getCurrencyCode(), AppUtils.isNullOrEmpty(dao.getCurrencySymbol()) ? "" : dao.getCurrencySymbol(), dao.getAvailableBalance());
        holder.movoCoinNumber.redrawWidget();
        String validThru = AppUtils.getMessage(context, "11393");
        // Replace the literal "\n" in the label with a real line break
        if(!AppUtils.isNullOrEmpty(validThru) && "VALID\\nTHRU".equalsIgnoreCase(validThru)){
            // For "VALID\nTHRU" with a literal backslash, index 5 is the backslash, 6 is n and 7
            // is T, so substring(0,5) gives VALID, substring(7) gives THRU, and the line separator
            // goes between them.
            validThru = validThru.substring(0, 5) + System.getProperty("line.separator") + validThru.substring(7);
        }
        holder.movoCoinDetailValidThru.setText(validThru);

        // With no status config for this card, no status keys are written on this bind.
        CardStatusConfigs cardStatusConfigs = Methods.getCardStatusConfig(dao);
        if (cardStatusConfigs != null) {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_STATUS.getValue(), AppUtils.isNullOrEmpty(dao.getCardStatusAbrv()) ? "" : dao.getCardStatusAbrv());
            // The status text colour is always white; only border and background come from the
            // config.
            baseModuleCallBack.addWidgetSharedData(WidgetSource.newStatusTextColor.getValue(), "#ffffff");
            baseModuleCallBack.addWidgetSharedData(WidgetSource.newStatusBC.getValue(), cardStatusConfigs.getBorderColor());
            baseModuleCallBack.addWidgetSharedData(WidgetSource.newStatusBg.getValue(), cardStatusConfigs.getBgColor());
        }

        // The update button starts disabled on every bind and is enabled only once the nickname
        // input reports non-empty text.
        setEnabledUpdateButton(holder,false);
        holder.llUpdateCoinNick.setImeAction(true, null);

        holder.movoCoinStatus.redrawWidget();


        onReloadButtonClicked(holder, position);

        onEditMovoCoinClicked(holder, position);
        copyCardNumber(holder,dao);
        holder.movoCoinQrCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideActionLayout(holder, position, false);
                onItemChangeListener.onQrCodeClicked(dao, position);
            }
        });
        holder.movoCoinTransferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideActionLayout(holder, position, false);
                onItemChangeListener.onTransferClicked(dao);
            }
        });


        onUpdateButtonClicked(dao,holder);

        // Visibilities of the expanded panels must be set before the expand or collapse below.
        showExpandableView(holder, dao);

        // Expanded state is read from the dao, so a recycled holder opens or closes to match the
        // row it now shows.
        if (dao.isExpanded()) {
            holder.llAlertDetail.expand();
        } else {
            holder.llAlertDetail.collapse();
        }
        // Restores the menu without animation, so a row scrolled back into view appears already
        // open or closed.
        if (dao.isActionMenuVisible()) {
            showActionLayout(holder, position, false);
        } else {
            hideActionLayout(holder, position, false);
        }
        holder.movoCoinContainer.setOnTouchListener(new SwipeGestureListener(context) {
            @Override
            public void onSwipeLeft() {
                // Swipes are ignored while the row is expanded or the dao disables swiping.
                if (!dao.isExpanded() && !dao.isDisableSwipe())
                    showActionLayout(holder, position, true);
            }

            @Override
            public void onSingleTap() {
                // disableSingleTap is true while this row's menu is open, so a tap on an open row
                // does nothing; tapping any other row first slides the open menu closed.
                if (!dao.isDisableSingleTap()) {
                    if (lastOpenedMenuPosition != -1 && position != lastOpenedMenuPosition) {
                        if (lastOpenedMenuHolder != null) {
                            hideActionLayout(lastOpenedMenuHolder, lastOpenedMenuPosition, true);
                        }
                    }
                    onItemChangeListener.onItemClicked(dao, position);
                }

            }

            @Override
            public void onSwipeRight() {
                // Closing by right swipe is blocked only while the row is expanded.
                if (!dao.isExpanded())
                    hideActionLayout(holder, position, true);
            }
        });

        holder.llUpdateCoinNick.setMandatoryInputWidgetListener(new MandatoryInputWidgetListener() {

            @Override
            public void onTextChange() {
                // Text changes can enable the button but never disable it, so clearing the field
                // after typing leaves it enabled; the click handler still checks for empty text.
                if(!AppUtils.isNullOrEmpty(holder.llUpdateCoinNick.getText())) {
                    setEnabledUpdateButton(holder, true);
                }
            }
        });
    }

    private void handleActions(CardDao dao,  MyViewHolder holder){
        // Transfer is shown only when the flag is the string "true" in any case; null, empty or
        // any other value hides it.
        if(!AppUtils.isNullOrEmpty(dao.getBalanceTransferAllowed()) && dao.getBalanceTransferAllowed().equalsIgnoreCase("true")){
            holder.movoCoinTransferBtn.setVisibility(View.VISIBLE);
        } else {
            holder.movoCoinTransferBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both menu flags on the dao at position and slides the holder's container back to 0,
     * without changing lastOpenedMenuPosition or lastOpenedMenuHolder.
     */
    private void hideActionLayout(MyViewHolder viewHolder, int position, boolean animate) {
        movoCoinDaoList.get(position).setDisableSingleTap(false);
        movoCoinDaoList.get(position).setActionMenuVisible(false);
        viewHolder.movoCoinContainer.animate().translationX(0).setDuration(animate ? animationDuration : 1).start();
    }

    private void initUiMovocoinDetailView(MyViewHolder holder, CardDao dao) {
        if (!AppUtils.isNullOrEmpty(dao.getCardNo())) {
            // A non-empty card number is split into groups of four; an empty one clears the label
            // so a recycled holder shows no old number.
            holder.movoCoinDetailCardNum.setText(Methods.groupByFour(dao.getCardNo()));
        } else {
            holder.movoCoinDetailCardNum.setText("");
        }

        String formattedDate = Methods.formatDateSmall(dao.getExpiryDate(), context);
        // The expiry is first formatted by formatDateSmall, then reparsed as MM/dd/yyyy and
        // rewritten in the pattern from the dateformate_expiry app property.
        formattedDate = Methods.reformatDate(formattedDate,"MM/dd/yyyy", Methods.getAppProperty2("dateformate_expiry"));
        holder.movoCoinDetailExpiry.setText(formattedDate);
        setCardNetworkLogo(holder, dao);
        setCardHolderName(holder, dao);
    }

    private void onEditMovoCoinClicked(final MyViewHolder holder, final int position) {
        holder.movoCoinEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastOpenedMenuPosition != -1 && lastOpenedMenuHolder != null) {
                    // Hides the dao at lastOpenedMenuPosition before the edit callback, but slides
                    // this holder's own container.
                    hideActionLayout(holder, lastOpenedMenuPosition, false);
                }
                onItemChangeListener.onEditClicked(movoCoinDaoList.get(position));
            }
        });
    }

    private void onReloadButtonClicked(final MyViewHolder holder, final int position) {
        holder.movoCoinReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideActionLayout(holder, position, false);
                onItemChangeListener.onReloadClicked(movoCoinDaoList.get(position));
            }
        });
    }

    private void onUpdateButtonClicked(final CardDao dao, final MyViewHolder holder) {
        holder.movoCoinUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty nickname text sends no callback, even when the button is enabled.
                if(!AppUtils.isNullOrEmpty(holder.llUpdateCoinNick.getText())) {
                    onItemChangeListener.onNickUpdated(dao, holder.llUpdateCoinNick.getText());
                }
            }
        });
    }

    private static void setCardHolderName(MyViewHolder holder, CardDao cardDao) {
        String firstName = !AppUtils.isNullOrEmpty(cardDao.getFirstName()) ? cardDao.getFirstName() : "";
        String lastName = !AppUtils.isNullOrEmpty(cardDao.getLastName()) ? cardDao.getLastName() : "";
        // The nickname wins; without one the first and last names are joined by a space, giving a
        // single space when both are empty.
        holder.movoCoinDetailUserName.setText(!AppUtils.isNullOrEmpty(cardDao.getNickName()) ? cardDao.getNickName() : firstName + " " + lastName);
    }

    private static void setCardNetworkLogo(MyViewHolder holder, CardDao cardDao) {
        // With no masked number, or when the logo widget is missing or no drawable id above 0 is
        // found, the image is left as it was, which on a recycled holder is the previous card's
        // logo.
        if (cardDao == null || AppUtils.isNullOrEmpty(cardDao.getMaskedCardNo()))
            return;
        if (holder.imgCardNetwork == null) return;
        // The drawable is chosen from the card prefix that AppUtils.getCardPrefix takes from the
        // masked number.
        int drawableId = CardType.getEnum(AppUtils.getCardPrefix(cardDao.getMaskedCardNo()));
        if (drawableId > 0) {
            holder.imgCardNetwork.setImageResource(drawableId);
        }
    }

    private void setEnabledUpdateButton(MyViewHolder holder, boolean isEnabled) {
        holder.movoCoinUpdateBtn.setEnable(isEnabled);
    }

    private void showActionLayout(MyViewHolder viewHolder, int position, boolean animate) {
        // The hidden wrapper behind the row is resized to the container's current height so the
        // revealed buttons match the row; before layout that height is 0.
        ViewGroup.LayoutParams lp = viewHolder.bottomWrapper.getLayoutParams();
        lp.height = viewHolder.movoCoinContainer.getHeight();
        viewHolder.bottomWrapper.setLayoutParams(lp);
        // The container's click listener is cleared, so taps reach only the swipe touch listener
        // set in onBindViewHolder.
        viewHolder.movoCoinContainer.setOnClickListener(null);
        // The previously opened row is closed before this one opens, keeping one menu open at a
        // time. Its holder may since show this row, so this row's slide below comes after it.
        if (lastOpenedMenuPosition != -1 && position != lastOpenedMenuPosition) {
            if (lastOpenedMenuHolder != null) {
                hideActionLayout(lastOpenedMenuHolder, lastOpenedMenuPosition, true);
            }
        }
        // Single taps are turned off while the menu is open, so onSingleTap will not report this
        // row until hideActionLayout turns them back on.
        movoCoinDaoList.get(position).setDisableSingleTap(true);
        movoCoinDaoList.get(position).setActionMenuVisible(true);
        // Moving left by the total action width uncovers exactly the visible buttons plus the
        // extra margin from getActionButtonWidth.
        viewHolder.movoCoinContainer.animate().translationX(-getActionButtonWidth(viewHolder)).setDuration(animate ? animationDuration : 1).start();
        lastOpenedMenuHolder = viewHolder;
        lastOpenedMenuPosition = position;
    }

    private void showExpandableView(MyViewHolder holder, CardDao dao) {
        // A null type, or one matching neither DETAIL nor EDIT, leaves the panel visibilities as
        // the layout or a previous bind set them.
        if (expandableType != null) {
            if (expandableType.getValue().equalsIgnoreCase(ExpandableType.DETAIL.getValue())) {
                holder.llDetailMovocoinExpanded.setVisibility(View.VISIBLE);
                holder.llEditlMovocoinExpanded.setVisibility(View.GONE);

                holder.movoCoinDes.setVisibility(View.VISIBLE);
                holder.btnCopyCardNumber.setVisibility(View.VISIBLE);
                // Card details are filled only in detail mode; edit mode leaves those labels
                // unset.
                initUiMovocoinDetailView(holder, dao);
            } else if (expandableType.getValue().equalsIgnoreCase(ExpandableType.EDIT.getValue())) {
                holder.movoCoinDes.setVisibility(View.GONE);
                holder.llDetailMovocoinExpanded.setVisibility(View.GONE);
                holder.llEditlMovocoinExpanded.setVisibility(View.VISIBLE);
                holder.btnCopyCardNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums the widths of the visible action buttons and adds AppUtils.percentWidth("25", context);
     * for example, visible edit and QR buttons 120 px wide each with reload and transfer gone give
     * 240 plus that value. Buttons not yet laid out add 0.
     */
    public float getActionButtonWidth(MyViewHolder viewHolder) {
        float actionButtonWidth = 0;
        if (viewHolder.movoCoinEditBtn.getVisibility() == View.VISIBLE) {
            actionButtonWidth += viewHolder.movoCoinEditBtn.getWidth();
        }

        if (viewHolder.movoCoinQrCodeBtn.getVisibility() == View.VISIBLE) {
            actionButtonWidth += viewHolder.movoCoinQrCodeBtn.getWidth();
        }

        if (viewHolder.movoCoinReloadBtn.getVisibility() == View.VISIBLE) {
            actionButtonWidth += viewHolder.movoCoinReloadBtn.getWidth();
        }

        if (viewHolder.movoCoinTransferBtn.getVisibility() == View.VISIBLE) {
            actionButtonWidth += viewHolder.movoCoinTransferBtn.getWidth();
        }

        actionButtonWidth += AppUtils.percentWidth("25", context);

        return actionButtonWidth;
    }

    @Override
    public int getItemCount() {
        return movoCoinDaoList.size();
    }

    /**
     * Receives every user action from a row; each callback gets the CardDao bound when the
     * listener was set, and the item and QR callbacks also get that bind's position.
     */
    public interface OnItemChangeListener {
        void onEditClicked(CardDao dao);
        void onTransferClicked(CardDao dao);
        void onItemClicked(CardDao dao, int position);
        void onReloadClicked(CardDao cardDao);
        void onNickUpdated(CardDao dao, String nickname);
        void onCopyCardNumber(CardDao dao);
        void onQrCodeClicked(CardDao dao, int position);
    }

    /**
     * Declared as an inner class so its constructor can pass the adapter's appWidgetsProperties
     * and fragment to BaseRecycleViewHolder.
     */
    public class MyViewHolder extends BaseRecycleViewHolder {
        FrameLayout swipe;
        ContainerWidget bottomWrapper, movoCoinContainer;
        LabelWidget movoCoinNickName;
        /**
         * Fields typed BaseWidgetView keep the wrapper for visibility, width and redraw calls; the
         * others hold the inner widget unwrapped in the constructor.
         */
        BaseWidgetView movoCoinNumber;
        LabelWidget movoCoinAmount;
        BaseWidgetView movoCoinStatus;
        BaseWidgetView movoCoinQrCodeBtn;
        BaseWidgetView movoCoinEditBtn;
        ExpandableLayout llAlertDetail;
        BaseWidgetView movoCoinTransferBtn;
        BaseWidgetView movoCoinReloadBtn;
        LinearLayout llEditlMovocoinExpanded;
        BaseWidgetView llDetailMovocoinExpanded;
        LabelWidget movoCoinDetailCardNum, movoCoinDetailCardCVV, movoCoinDetailValidThru, movoCoinDetailExpiry, movoCoinDetailUserName, movoCoinDes;
        ImageWidget imgCardNetwork;
        ButtonWidget movoCoinUpdateBtn, btnCopyCardNumber;
        DefaultInputWidget llUpdateCoinNick;


        public MyViewHolder(View view) {
            super(view, appWidgetsProperties, fragment);


            swipe = view.findViewById(R.id.swipe);
            // Each cast assumes the wrapper with this id holds that widget type; a layout holding
            // a different widget would throw ClassCastException when the row is created.
            bottomWrapper = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.bottom_wrapper)).getWidgetView();
            movoCoinContainer = (ContainerWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinContainer)).getWidgetView();
            movoCoinNickName = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinNickName)).getWidgetView();
            movoCoinNumber = view.findViewById(R.id.movoCoinNumber);
            movoCoinAmount = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinAmount)).getWidgetView();
            movoCoinStatus = view.findViewById(R.id.movoCoinStatus);
            movoCoinQrCodeBtn = view.findViewById(R.id.movoCoinQrCodeBtn);

            movoCoinEditBtn = view.findViewById(R.id.movoCoinEditBtn);
            llAlertDetail = view.findViewById(R.id.llActionDetail);
            movoCoinTransferBtn = view.findViewById(R.id.movoCoinTransferBtn);
            movoCoinReloadBtn = view.findViewById(R.id.movoCoinReloadBtn);
            llEditlMovocoinExpanded = view.findViewById(R.id.edit_movocoin_expanded);
            llDetailMovocoinExpanded = view.findViewById(R.id.detail_movocoin_expanded);

            movoCoinDetailCardNum = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDetailCardNum)).getWidgetView();
            movoCoinDetailCardCVV = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDetailCardCVV)).getWidgetView();
            movoCoinDetailValidThru = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDetailValidThru)).getWidgetView();
            movoCoinDetailExpiry = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDetailExpiry)).getWidgetView();
            movoCoinDetailUserName = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDetailUserName)).getWidgetView();
            movoCoinDes = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinDes)).getWidgetView();
            imgCardNetwork = (ImageWidget) ((BaseWidgetView)view.findViewById(R.id.imgCardNetwork)).getWidgetView();
            movoCoinUpdateBtn = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.movoCoinUpdateBtn)).getWidgetView();
            llUpdateCoinNick = (DefaultInputWidget) ((BaseWidgetView) view.findViewById(R.id.llUpdateCoinNick)).getWidgetView();
            btnCopyCardNumber = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnCopyCardNumber)).getWidgetView();

        }

    }
}
