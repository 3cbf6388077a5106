/*
 * Shows one row per WalletDataSource card in a RecyclerView and lets the user add the card to the
 * Google, Samsung or NFC wallet, delete its token, pay with it or open its details.
 * onBindViewHolder connects click listeners to a WalletButtonListener and fills in the card text
 * and network icon. It then runs handleGoogleButton, handleSamsungButton and handleNFCBtn in that
 * order, and the NFC layout reads the visibility the first two left behind. Showing or hiding one
 * wallet's button calls the other wallet's validate method, which adjusts margins, dimming and
 * banners. The wallet statuses are fixed at construction; the data list and listener are supplied
 * later, and containerOnTop is shared by every row.
 */
package com.i2c.mcpcc.appprovisioning.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.appprovisioning.fragments.CardDetails;
import com.i2c.mcpcc.appprovisioning.model.WalletDataSource;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Adapter over WalletDataSource rows; each row is bound into a ViewHolderMyCards inflated from
 * item_google_pay.
 */
public class WalletInAppAdapter extends RecyclerView.Adapter<WalletInAppAdapter.ViewHolderMyCards> {
    private final Context context;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final ModuleContainerCallback moduleContainerCallback;
    /**
     * Wallet-level statuses shared by every row. Google and Samsung compare theirs against
     * SUPPORTED, NOT_SUPPORTED, NOT_CONFIGURED and NOT_ALLOWED, and treat null, empty or an
     * unknown value like NOT_SUPPORTED. NFC only checks for null or empty, which hides all its
     * views, and the delete action checks for SUPPORTED.
     */
    private final String samsungClientStatus;
    private final String googlePayStatus;
    private final String nfcWalletStatus;
    /**
     * Main container of the row whose swipe menu is currently open, or null when none is; the
     * swipe listeners write it and every row's accessibility delegate reads it.
     */
    private ContainerWidget containerOnTop;
    /**
     * Null until updateDataSet is first called; until then getItemCount reports 0 and no row is
     * bound.
     */
    private List<WalletDataSource> walletDataSourceList;
    /**
     * Must be set through registerButtonListener before the user taps any row control, because
     * every click lambda calls it directly and a null listener throws NullPointerException.
     */
    private WalletInAppAdapter.WalletButtonListener buttonListeners;
    /**
     * When true, each bound row makes nfcCardStatusContainer visible; the dropdown icon is hidden
     * either way.
     */
    private final boolean isNFCStatusAllowed;

    public WalletInAppAdapter(Context context, MCPBaseFragment mcpBaseFragment, Map<String, Map<String, String>> appWidgetsProperties, String samsungClientStatus, String googlePayStatus, String nfcWalletStatus, boolean isNFCStatusAllowed) {
        this.context = context;
        this.appWidgetsProperties = appWidgetsProperties;
        this.samsungClientStatus = samsungClientStatus;
        this.googlePayStatus = googlePayStatus;
        this.nfcWalletStatus = nfcWalletStatus;
        this.isNFCStatusAllowed = isNFCStatusAllowed;
        // Only the callback reference is kept, read from the fragment once here; openCardDetails
        // later uses it to share data and navigate.
        moduleContainerCallback = mcpBaseFragment.moduleContainerCallback;
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than failing when no list has been supplied yet.
        return walletDataSourceList == null ? 0 : walletDataSourceList.size();
    }

    /**
     * Callbacks through which the rows hand user actions to the adapter's owner; the adapter
     * itself performs no wallet operation.
     */
    public interface WalletButtonListener {
        void addToSamsungWallet(int position, WalletDataSource walletDataSourceList) ;

        void addToNFCWallet(WalletDataSource walletDataSourceList);

        void addToGoogleWallet(int position, WalletDataSource walletDataSourceList);

        void deleteFromNfcWallet(int pos, WalletDataSource data);

        void deleteFromGoogleWallet(int pos, WalletDataSource data);

        /**
         * Receives the row's token and the adapter's context when the payment button is tapped.
         */
        void proceedWithPayment(String token, Context context);
    }

    /**
     * Replaces any earlier listener. Rows bound before this call still reach the new one, because
     * their lambdas read the field at click time.
     */
    public void registerButtonListener(WalletButtonListener walletButtonListeners) {
        buttonListeners = walletButtonListeners;
    }

    /**
     * Keeps the given list as the data source and redraws every row.
     */
    public void updateDataSet(List<WalletDataSource> walletDataSourceList) {
        this.walletDataSourceList = walletDataSourceList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMyCards holder, int position) {
        // A null entry stops the bind here, so the reused holder keeps the views and listeners
        // from the item it showed before.
        final WalletDataSource walletDataSource = walletDataSourceList.get(position);

        if (walletDataSource == null) {
            return;
        }

        // Listeners are reassigned on every bind because holders are recycled; each lambda
        // captures this bind's position and item.
        holder.googleBtnContainer.setOnClickListener(v -> buttonListeners.addToGoogleWallet(position, walletDataSourceList.get(position)));
        holder.samsungBtnContainer.setOnClickListener(v -> buttonListeners.addToSamsungWallet(position, walletDataSource));
        holder.nfcBtnContainer.setOnClickListener(v -> buttonListeners.addToNFCWallet(walletDataSource));
        // btnLayout2 gets the same NFC action as nfcBtnContainer. handleNFCBtn shows either
        // btnLayout2 or nfcPayLinearLayout, depending on how many other wallet buttons are
        // visible.
        holder.btnLayout2.setOnClickListener(v -> buttonListeners.addToNFCWallet(walletDataSource));
        // The flag only decides whether nfcCardStatusContainer is made visible; the dropdown is
        // set GONE in both branches.
        if (isNFCStatusAllowed) {
            holder.nfcCardStatusDropDown.setVisibility(View.GONE);
            holder.nfcCardStatusContainer.setVisibility(View.VISIBLE);
        } else {
            holder.nfcCardStatusDropDown.setVisibility(View.GONE);
        }
        // Swiping is enabled only for cards that have something to act on: a Google token status
        // of 3 or 5, or an NFC token that is ACTIVE or SUSPENDED, case ignored. Example: Google
        // "1" with NFC "ACTIVE" enables it; Google "2" with NFC "NA" disables it.
        if (validGoogleToken(walletDataSource.getGoogleTokenStatus()) || validNFCToken(walletDataSource.getNfcTokenStatus())) {
            holder.cardSwipeLayout.setSwipeEnabled(true);
            holder.cardSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Binds the right drag edge to this row's cardActionView child.
            holder.cardSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.cardSwipeLayout.findViewById(R.id.cardActionView));
            // onOpen stores this row's mainContainer in containerOnTop and onClose clears it. The
            // accessibility delegate below compares against that field, so at most one row is
            // marked at a time.
            holder.cardSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    containerOnTop = holder.mainContainer;
                }

                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    containerOnTop = null;
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }
            });

        } else {
            // Disabled for rows without a valid Google or NFC token. openCardDetails applies the
            // same test, so taps on llTopView in such rows do nothing.
            holder.cardSwipeLayout.setSwipeEnabled(false);
        }

        holder.llTopView.setOnClickListener(v -> openCardDetails(walletDataSource));

        // The two checks run independently, so when Google and NFC are both SUPPORTED a single tap
        // issues both delete callbacks for the same position and item.
        holder.deleteToken.setOnClickListener(v -> {
            if ("SUPPORTED".equals(googlePayStatus)) {
                buttonListeners.deleteFromGoogleWallet(position, walletDataSource);
            }
            if ("SUPPORTED".equals(nfcWalletStatus)) {
                buttonListeners.deleteFromNfcWallet(position, walletDataSource);
            }
        });

        // The token is read at click time from the item captured in this bind.
        holder.tokenPaymentBtn.setOnClickListener(v -> buttonListeners.proceedWithPayment(walletDataSource.getToken(), context));

        // Card text and content descriptions are set first; the wallet handlers below set
        // visibility, margins, dimming and status views.
        setCardRelatedData(walletDataSource, holder);

        // Runs only when both the Google and Samsung statuses are null or empty.
        // handleGoogleButton and handleSamsungButton still run afterwards and set these views
        // again for those statuses.
        if (AppUtils.isNullOrEmpty(samsungClientStatus) && AppUtils.isNullOrEmpty(googlePayStatus)) {
            hideBothButtons(walletDataSource, holder);
        }
        // Tapping the NFC status area opens or closes the swipe menu, and the swipe listener added
        // above records that state in containerOnTop.
        holder.nfcStatusContainer.setOnClickListener(v -> holder.cardSwipeLayout.toggle());

        // Order matters: handleNFCBtn reads the visibility of samsungPayLayout and
        // googlePayLayout, which these two calls set.
        handleGoogleButton(walletDataSource, holder);
        handleSamsungButton(walletDataSource, holder);
        handleNFCBtn(walletDataSource, holder);

        // The delegate is rebuilt on each bind so that it captures the current item; the click
        // label is chosen each time the node info is built, not at bind time.
        ViewCompat.setAccessibilityDelegate(holder.mainContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (validGoogleToken(walletDataSource.getGoogleTokenStatus())) {
                    holder.mainContainer.setClickable(true);
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat action;
                    // This is a reference comparison, so the label differs only when this row's
                    // main container is the one the swipe listener recorded as open.
                    if (containerOnTop == holder.mainContainer) {
                        action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, AppUtils.getMessage(context, "13255"));
                    } else {
                        action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, AppUtils.getMessage(context, "13254"));
                    }
                    info.addAction(action);
                } else {
                    // Rows without a valid Google token are made non-clickable and always get the
                    // closed-row label, whatever their NFC state.
                    holder.mainContainer.setClickable(false);
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, AppUtils.getMessage(context, "13254"));
                    info.addAction(action);
                }
            }
        });
    }

    /**
     * Lays out and labels the NFC part of the row from nfcWalletStatus and the item's NFC token
     * status. With no NFC status, every NFC view is hidden. Otherwise, when the Samsung and Google
     * buttons are both visible or both gone, the NFC button uses the separate btnLayout2. When
     * only one is visible, NFC sits in nfcPayLinearLayout beside it and the margins between them
     * are removed. The NFC token status must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private void handleNFCBtn(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        if (AppUtils.isNullOrEmpty(nfcWalletStatus)) {
            holder.nfcIcon.setVisibility(View.GONE);
            holder.nfcInformationContainer.setVisibility(View.GONE);
            holder.nfcPayLinearLayout.setVisibility(View.GONE);
            holder.btnLayout2.setVisibility(View.GONE);
        }else {
            LinearLayout linearLayout = holder.nfcPayLinearLayout;
            if ((holder.samsungPayLayout.getVisibility() == View.VISIBLE && holder.googlePayLayout.getVisibility() == View.VISIBLE) || (holder.samsungPayLayout.getVisibility() == View.GONE && holder.googlePayLayout.getVisibility() == View.GONE)) {
                holder.btnLayout2.setVisibility(View.VISIBLE);
                holder.nfcPayLinearLayout.setVisibility(View.GONE);
                // linearLayout now names whichever placement was chosen, so later
                // showNFCInformationContainer calls toggle that one.
                linearLayout = holder.btnLayout2;
            } else {
                holder.btnLayout2.setVisibility(View.GONE);
                holder.nfcPayLinearLayout.setVisibility(View.VISIBLE);
                // At most one of the two can be VISIBLE in this branch. Samsung is checked first,
                // and only the visible neighbour loses its right margin.
                if (holder.samsungPayLayout.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.samsungBtnContainer.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
                    holder.samsungBtnContainer.setLayoutParams(params);

                } else if (holder.googlePayLayout.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.googleBtnContainer.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
                    holder.googleBtnContainer.setLayoutParams(params);

                }
                // The NFC container drops its left and top margins so that it joins the
                // neighbouring button. Example: margins 8, 8, 16, 4 become 0, 0, 16, 4.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.nfcBtnContainer.getLayoutParams();
                params.setMargins(0, 0, params.rightMargin, params.bottomMargin);
                holder.nfcBtnContainer.setLayoutParams(params);
            }
            // Sets a baseline before the switch: nfcIcon hidden and the payment button shown. The
            // call below passes an empty status, which shows the placement and the information
            // container, hides nfcInformationIcon through the default icon branch, and leaves the
            // information text unchanged.
            holder.nfcIcon.setVisibility(View.GONE);
            showNFCInformationContainer(holder, true, linearLayout, true, "");
            holder.nfcStatusContainer.setVisibility(View.GONE);
            holder.tokenPaymentBtn.setVisibility(View.VISIBLE);
            switch (walletDataSource.getNfcTokenStatus()) {
                // For PENDING_ACTIVATION and NA, the placement stays visible, the information
                // container is hidden and the payment button stays as set above.
                case "PENDING_ACTIVATION":
                case "NA":
                    showNFCInformationContainer(holder, true, linearLayout, false, "NA");
                    holder.nfcStatusContainer.setVisibility(View.GONE);
                    break;
                // Only SUSPENDED hides the payment button. nfcInformationIcon has to be made
                // visible again because the baseline call hid it; the placement is hidden and the
                // information container shown.
                case "SUSPENDED":
                    holder.tokenPaymentBtn.setVisibility(View.GONE);
                    holder.nfcInformationIcon.setVisibility(View.VISIBLE);
                    holder.nfcStatusContainer.setVisibility(View.VISIBLE);
                    showNFCInformationContainer(holder, false, linearLayout, true, "SUSPENDED");
                    break;
                // Same as SUSPENDED, except that the payment button stays visible and nfcIcon is
                // shown.
                case "ACTIVE":
                    holder.nfcIcon.setVisibility(View.VISIBLE);
                    holder.nfcInformationIcon.setVisibility(View.VISIBLE);
                    holder.nfcStatusContainer.setVisibility(View.VISIBLE);
                    showNFCInformationContainer(holder, false, linearLayout, true, "ACTIVE");
                    break;
                // Any other status hides the placement, the information container and the status
                // container, so the row shows no NFC add button.
                default:
                    holder.nfcStatusContainer.setVisibility(View.GONE);
                    showNFCInformationContainer(holder, false, linearLayout, false, "");
            }
        }
    }

    /**
     * borders sets the visibility of the chosen placement layout and visible sets
     * nfcInformationContainer; the two are independent. Example: SUSPENDED passes false and true,
     * so the add layout is hidden while the status text shows.
     */
    private void showNFCInformationContainer(@NonNull ViewHolderMyCards holder, boolean borders, LinearLayout linearLayout, boolean visible, String status) {
        if (visible) {
            holder.nfcInformationContainer.setVisibility(View.VISIBLE);
            seNFCStatusIconWithText(holder, status);
            setNFCInformationText(holder, status);

            // While NFC information is shown, the Google and Samsung banners are clipped with a 0
            // dp radius, i.e. as plain rectangles. Because handleNFCBtn runs last, this replaces
            // any 10 dp corners set earlier in the same bind.
            setCorners(holder.samsungInformationContainer, 0);
            setCorners(holder.informationContainer, 0);
        } else {
            holder.nfcInformationContainer.setVisibility(View.GONE);
        }
        if (borders) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the Google button and banner from googlePayStatus and, when that is SUPPORTED, from
     * the item's Google token status. Every branch sets googlePayLayout through showGoogleButton
     * or hideGoogleButton, which also re-runs the Samsung button's margin check.
     */
    private void handleGoogleButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        if (AppUtils.isNullOrEmpty(googlePayStatus)) {
            hideGoogleButton(walletDataSource, holder);
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12362"), "NOT_SUPPORTED");
        } else if (googlePayStatus.equals("SUPPORTED")) {
            // Hides the banner as a baseline before the token switch. A null token status throws
            // NullPointerException at the switch.
            showAndHideGoogleInformationContainer(walletDataSource, holder, false, "", "");
            switch (walletDataSource.getGoogleTokenStatus()) {
                case "1":
                case "NA": {
                    showGoogleButton(walletDataSource, holder);
                    showAndHideGoogleInformationContainer(walletDataSource, holder, false, "", "");
                    break;
                }
                // Token statuses 2, 4, 5 and 6 hide the button and show a banner; only 3 shows
                // both. The banner icon comes from setGoogleStatusIcon, whose default branch hides
                // the container again, so status 6 ends with no banner visible.
                case "2": {
                    showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12394"), "2");
                    hideGoogleButton(walletDataSource, holder);
                    break;
                }
                case "3": {
                    showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12394"), "3");
                    showGoogleButton(walletDataSource, holder);
                    break;
                }
                case "4": {
                    showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12393"), "4");
                    hideGoogleButton(walletDataSource, holder);
                    break;
                }
                case "5": {
                    hideGoogleButton(walletDataSource, holder);
                    showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12389"), "5");
                    break;
                }
                case "6": {
                    hideGoogleButton(walletDataSource, holder);
                    showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12394"), "6");
                    break;
                }
                default: {
                    hideGoogleButton(walletDataSource, holder);
                    // Unknown token statuses hide both the button and the banner.
                    showAndHideGoogleInformationContainer(walletDataSource, holder, false, AppUtils.getMessage(context, "12394"), "6");
                    break;
                }
            }

        } else if (googlePayStatus.equals("NOT_SUPPORTED")) {
            hideGoogleButton(walletDataSource, holder);
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12362"), "NOT_SUPPORTED");
        } else if (googlePayStatus.equals("NOT_ALLOWED")) {
            hideGoogleButton(walletDataSource, holder);
            showAndHideGoogleInformationContainer(walletDataSource, holder, false, "", "");
        } else if (googlePayStatus.equals("NOT_CONFIGURED")) {
            // NOT_CONFIGURED keeps the button visible but dimmed to 30% opacity, with a banner.
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12364"), "NOT_CONFIGURED");
            showGoogleButton(walletDataSource, holder);
            holder.googleBtnContainer.setAlpha(0.3F);
        } else {
            hideGoogleButton(walletDataSource, holder);
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12362"), "NOT_SUPPORTED");
        }

    }

    /**
     * Samsung counterpart of handleGoogleButton, driven by samsungClientStatus; SUPPORTED defers
     * to onSamsungWalletSupported for the card's token status. The other branches end by toggling
     * samsungPayLayout, which runs validateGooglePlayButton to adjust the Google button.
     */
    private void handleSamsungButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        if (AppUtils.isNullOrEmpty(samsungClientStatus)) {
            hideSamsungButton(walletDataSource, holder);
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12363"), "NOT_SUPPORTED");
        } else if (samsungClientStatus.equals("SUPPORTED")) {
            onSamsungWalletSupported(walletDataSource, holder);
        } else if (samsungClientStatus.equals("NOT_SUPPORTED")) {
            hideSamsungButton(walletDataSource, holder);
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12363"), "NOT_SUPPORTED");

        } else if (samsungClientStatus.equals("NOT_CONFIGURED")) {
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12365"), "NOT_CONFIGURED");
            holder.samsungBtnContainer.setAlpha(0.3F);
            showSamsungButton(walletDataSource, holder);
        } else if (samsungClientStatus.equals("NOT_ALLOWED")) {
            // NOT_ALLOWED hides both the button and the banner.
            showAndHideSamsungInformationContainer(holder, false, "", "NOT_ALLOWED");
            hideSamsungButton(walletDataSource, holder);
        } else {
            hideSamsungButton(walletDataSource, holder);
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12363"), "NOT_SUPPORTED");

        }
    }

    /**
     * Hides both buttons and both banners directly, without the margin checks that the show and
     * hide helpers run.
     */
    private void hideBothButtons(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        holder.samsungPayLayout.setVisibility(View.GONE);
        holder.googlePayLayout.setVisibility(View.GONE);
        showAndHideGoogleInformationContainer(walletDataSource, holder, false, "", "");
        showAndHideSamsungInformationContainer(holder, false, "", "");
    }

    /**
     * Each change to Samsung's visibility re-runs the Google margin check, because the Google
     * button's margins depend on whether Samsung is shown.
     */
    private void showSamsungButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        holder.samsungPayLayout.setVisibility(View.VISIBLE);
        validateGooglePlayButton(walletDataSource, holder);
    }

    private void hideSamsungButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        holder.samsungPayLayout.setVisibility(View.GONE);
        validateGooglePlayButton(walletDataSource, holder);
    }

    /**
     * The banner gets 10 dp corners whenever it is shown. setSamsungInformationText hides it again
     * for an empty message, and setSamsungStatusIcon hides it for an unlisted status.
     */
    private void showAndHideSamsungInformationContainer(@NonNull ViewHolderMyCards holder, boolean visible, String messageText, String status) {
        if (visible) {
            holder.samsungInformationContainer.setVisibility(View.VISIBLE);
            setSamsungInformationText(holder, messageText);
            setSamsungStatusIcon(holder, status);
            setCorners(holder.samsungInformationContainer, 10);
        } else {
            holder.samsungInformationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showSamsungButton: the Samsung margin check runs after each change to Google's
     * visibility.
     */
    private void showGoogleButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        holder.googlePayLayout.setVisibility(View.VISIBLE);
        validateSamsungPayButton(walletDataSource, holder);
    }

    private void hideGoogleButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        holder.googlePayLayout.setVisibility(View.GONE);
        validateSamsungPayButton(walletDataSource, holder);
    }

    /**
     * When visible is true, samsungClientStatus may be null and is then treated as not NOT_ALLOWED.
     * The 10 dp corners are applied only when Samsung is NOT_ALLOWED or the card's Samsung token
     * is NA.
     */
    private void showAndHideGoogleInformationContainer(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder, boolean visible, String messageText, String status) {
        if (visible) {
            holder.informationContainer.setVisibility(View.VISIBLE);
            setGoogleInformationText(holder, messageText);
            setGoogleStatusIcon(holder, status);
            if ("NOT_ALLOWED".equals(samsungClientStatus) || "NA".equals(walletDataSource.getSamsungTokenStatus())) {
                setCorners(holder.informationContainer, 10);
            }
        } else {
            holder.informationContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewHolderMyCards onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.item_google_pay, parent, false);
        return new ViewHolderMyCards(view);
    }

    /**
     * Maps a Google status to the banner icon. NOT_SUPPORTED, 4 and NOT_CONFIGURED also switch the
     * banner to its alternate background; any other status, including an empty one, hides the
     * banner.
     */
    private void setGoogleStatusIcon(@NonNull ViewHolderMyCards holder, String status) {
        switch (status) {
            case "5": {
                holder.informationIcon.setImage(R.drawable.ic_added_to_wallet);
                break;
            }
            case "2":
            case "3": {
                holder.informationIcon.setImage(R.drawable.ic_activation_in_process);
                break;
            }
            case "NOT_SUPPORTED":
            case "4":
            case "NOT_CONFIGURED": {
                holder.informationContainer.setAlternateBackground();
                holder.informationIcon.setImage(R.drawable.ic_card_deactivated);
                break;
            }
            default: {
                holder.informationContainer.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * A null or empty message hides the banner rather than showing blank text; the caller still
     * goes on to set the icon.
     */
    private void setGoogleInformationText(@NonNull ViewHolderMyCards holder, String messageText) {
        if (AppUtils.isNullOrEmpty(messageText)) {
            holder.informationContainer.setVisibility(View.GONE);
        } else {
            holder.informationText.setText(messageText);
        }
    }

    /**
     * Samsung counterpart of setGoogleStatusIcon. Statuses with no case here, such as DISPOSED,
     * SUSPENDED or EXPIRED, reach the default branch and hide the banner.
     */
    private void setSamsungStatusIcon(@NonNull ViewHolderMyCards holder, String status) {
        switch (status) {
            case "PENDING_PROVISION":
            case "IN_PROGRESS":
            case "PENDING_ENROLLED": {
                holder.samsungInformationIcon.setImage(R.drawable.ic_activation_in_process);
                break;
            }
            case "NOT_SUPPORTED":
            case "NOT_CONFIGURED": {
                holder.samsungInformationContainer.setAlternateBackground();
                holder.samsungInformationIcon.setImage(R.drawable.ic_card_deactivated);
                break;
            }

            case "ACTIVE": {
                holder.samsungInformationIcon.setImage(R.drawable.ic_added_to_wallet);

                break;
            }
            default: {
                holder.samsungInformationContainer.setVisibility(View.GONE);
                break;
            }
        }

    }

    /**
     * A null or empty message hides the Samsung banner; otherwise only its text is replaced.
     */
    private void setSamsungInformationText(@NonNull ViewHolderMyCards holder, String messageText) {
        if (AppUtils.isNullOrEmpty(messageText)) {
            holder.samsungInformationContainer.setVisibility(View.GONE);
        } else {
            holder.samsungInformationText.setText(messageText);
        }
    }

    /**
     * Only ACTIVE and SUSPENDED change nfcInformationText; any other status leaves the text the
     * view already held.
     */
    private void setNFCInformationText(@NonNull ViewHolderMyCards holder, String status) {

        if ("ACTIVE".equals(status)) {
            holder.nfcInformationText.setText(AppUtils.getMessage(context, "13479"));
        } else if ("SUSPENDED".equals(status)) {
            holder.nfcInformationText.setText(AppUtils.getMessage(context, "11970"));
        }

    }

    /**
     * Sets the NFC icon and, for ACTIVE and SUSPENDED, the short status text. An unlisted or empty
     * status hides the icon, which is how handleNFCBtn's baseline call hides it.
     */
    private void seNFCStatusIconWithText(@NonNull ViewHolderMyCards holder, String status) {

        switch (status) {
            case "IN_PROGRESS":
            case "PENDING_PROVISION":
            case "PENDING_ENROLLED": {
                holder.nfcInformationIcon.setImage(R.drawable.ic_activation_in_process);
                break;
            }
            case "NOT_SUPPORTED":
            case "NOT_CONFIGURED": {
                holder.nfcInformationIcon.setImage(R.drawable.ic_card_deactivated);
                break;
            }
            case "ACTIVE": {
                holder.nfcInformationStatusText.setText(AppUtils.getMessage(context, "13522"));
                holder.nfcInformationIcon.setImage(R.drawable.ic_added_to_wallet);
                break;
            }
            case "SUSPENDED": {
                holder.nfcInformationStatusText.setText(AppUtils.getMessage(context, "13529"));
                holder.nfcInformationIcon.setImage(R.drawable.ic_card_deactivated);
                break;
            }
            default: {
                holder.nfcInformationIcon.setVisibility(View.GONE);
                break;
            }
        }
    }


    /**
     * Makes the Samsung button's left margin equal its right margin when Samsung is SUPPORTED and
     * Google is NOT_SUPPORTED, NOT_ALLOWED or has token status "5". Example: margins of left 8 and
     * right 16 become 16 and 16. In that branch googlePayStatus may be null, which changes no
     * margin. NOT_SUPPORTED forces samsungPayLayout to GONE even right after a caller showed
     * it.
     */
    private void validateSamsungPayButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        // Nothing is adjusted while the Samsung status is null; an empty string matches no branch
        // and also changes nothing.
        if (samsungClientStatus == null) {
            return;
        }
        if (samsungClientStatus.equals("SUPPORTED")) {
            if ("NOT_SUPPORTED".equals(googlePayStatus)) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.samsungBtnContainer.getLayoutParams();
                params.setMargins(params.rightMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                holder.samsungBtnContainer.setLayoutParams(params);
            } else if ("NOT_ALLOWED".equals(googlePayStatus)) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.samsungBtnContainer.getLayoutParams();
                params.setMargins(params.rightMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                holder.samsungBtnContainer.setLayoutParams(params);
            }  else if ("5".equals(walletDataSource.getGoogleTokenStatus())) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.samsungBtnContainer.getLayoutParams();
                params.setMargins(params.rightMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                holder.samsungBtnContainer.setLayoutParams(params);
            }
        } else if (samsungClientStatus.equals("NOT_SUPPORTED")) {
            holder.samsungPayLayout.setVisibility(View.GONE);
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12363"), "NOT_SUPPORTED");
        } else if (samsungClientStatus.equals("NOT_CONFIGURED")) {
            // Without a visible Google button, the Samsung button's left margin is set to its
            // right one; otherwise the margins are written back unchanged. Example: with Google
            // gone, left 8 and right 16 become 16 and 16. The button is then dimmed and the
            // NOT_CONFIGURED banner shown in either case.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.samsungBtnContainer.getLayoutParams();
            if (holder.googlePayLayout.getVisibility() == View.GONE) {
                params.setMargins(params.rightMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            }
            holder.samsungBtnContainer.setLayoutParams(params);
            holder.samsungBtnContainer.setAlpha(0.3F);
            showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12365"), "NOT_CONFIGURED");

        }
    }

    /**
     * Makes the Google button's right margin equal its left margin when Samsung is NOT_SUPPORTED
     * or NOT_ALLOWED, or when the card's Samsung token is ACTIVE, PENDING_PROVISION or
     * PENDING_ACTIVATION. Example: left 16 and right 8 become 16 and 16. In the SUPPORTED branch
     * samsungClientStatus may be null. NOT_SUPPORTED forces googlePayLayout to GONE.
     */
    private void validateGooglePlayButton(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        // A null Google status skips every adjustment; an empty one matches no branch and also
        // changes nothing.
        if (googlePayStatus == null) {
            return;
        }
        if (googlePayStatus.equals("SUPPORTED")) {
            if ("NOT_SUPPORTED".equals(samsungClientStatus) || "NOT_ALLOWED".equals(samsungClientStatus) || "ACTIVE".equals(walletDataSource.getSamsungTokenStatus()) || "PENDING_PROVISION".equals(walletDataSource.getSamsungTokenStatus()) || "PENDING_ACTIVATION".equals(walletDataSource.getSamsungTokenStatus())) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.googleBtnContainer.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.leftMargin, params.bottomMargin);
                holder.googleBtnContainer.setLayoutParams(params);
            }
        } else if (googlePayStatus.equals("NOT_SUPPORTED")) {
            holder.googlePayLayout.setVisibility(View.GONE);
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12362"), "NOT_SUPPORTED");
        } else if (googlePayStatus.equals("NOT_CONFIGURED")) {
            // With Samsung hidden, the Google button's right margin is set to its left one. The
            // dimming and banner below apply whether or not Samsung is shown.
            if (holder.samsungPayLayout.getVisibility() == View.GONE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.googleBtnContainer.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.leftMargin, params.bottomMargin);
                holder.googleBtnContainer.setLayoutParams(params);
            }
            holder.googleBtnContainer.setAlpha(0.3F);
            showAndHideGoogleInformationContainer(walletDataSource, holder, true, AppUtils.getMessage(context, "12364"), "NOT_CONFIGURED");
        }

    }

    /**
     * Handles a SUPPORTED Samsung client from the card's Samsung token status. A null status
     * returns before any Samsung view is touched. Otherwise the button is shown and the banner
     * hidden as a baseline, and each status then overrides that. NA keeps the button. The listed
     * statuses hide it and show a message banner, and unknown statuses hide both.
     */
    private void onSamsungWalletSupported(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        String status = walletDataSource.getSamsungTokenStatus();
        if (status == null) {
            return;
        }
        showSamsungButton(walletDataSource, holder);
        showAndHideSamsungInformationContainer(holder, false, "", "");
        switch (status) {
            case "PENDING_PROVISION":
            case "PENDING_ENROLLED":
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12260"), status);
                break;
            // Trace for DISPOSED: the banner is shown with its message, then setSamsungStatusIcon,
            // which has no DISPOSED case, hides it. SUSPENDED and EXPIRED end the same way.
            case "DISPOSED":
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12262"), status);
                break;
            // PENDING_ACTIVATION gets the same icon as ACTIVE, because the status passed for the
            // icon is ACTIVE rather than the token status.
            case "ACTIVE":
            case "PENDING_ACTIVATION":
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12390"), "ACTIVE");
                break;
            case "SUSPENDED":
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12263"), status);
                break;
            case "EXPIRED":
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, true, AppUtils.getMessage(context, "12261"), status);
                break;
            case "NA": {
                showSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, false, "", "");
                break;
            }
            default: {
                hideSamsungButton(walletDataSource, holder);
                showAndHideSamsungInformationContainer(holder, false, "", "");
                break;
            }
        }
    }

    /**
     * Fills in the holder name, card number, accessibility descriptions and network icon. A null
     * or empty name or number leaves those labels as they were.
     */
    private void setCardRelatedData(WalletDataSource walletDataSource, @NonNull ViewHolderMyCards holder) {
        if (!AppUtils.isNullOrEmpty(walletDataSource.getCardHolderName())) {
            holder.tvTitle.setText(walletDataSource.getCardHolderName());
        }

        if (!AppUtils.isNullOrEmpty(walletDataSource.getCardNumber())) {
            holder.tvCardNumber.setText(walletDataSource.getCardNumber());
            // Descriptions are built from message ids plus the card's last four digits. Both
            // wallet buttons share the same prefix, and only the trailing message differs.
            holder.googleBtnContainer.setContentDescription(AppUtils.getMessage(context, "13248") + " " + AppUtils.getMessage(context, "13080") + " " + AppUtils.getLastFourDigits(walletDataSource.getCardNumber()) + " " + AppUtils.getMessage(context, "13249"));
            holder.samsungBtnContainer.setContentDescription(AppUtils.getMessage(context, "13248") + " " + AppUtils.getMessage(context, "13080") + " " + AppUtils.getLastFourDigits(walletDataSource.getCardNumber()) + " " + AppUtils.getMessage(context, "13266"));

            // The delete button's description is stored as a widget property and then applied by
            // setAccessibilityData, so the put has to come first.
            holder.deleteToken.getWidgetView().putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), AppUtils.getMessage(context, "10164") + " " + AppUtils.getMessage(context, "13080") + " " + AppUtils.getLastFourDigits(walletDataSource.getCardNumber()) + " " + AppUtils.getMessage(context, "10163") + " " + AppUtils.getMessage(context, "12170"));
            ((ButtonWidget) holder.deleteToken.getWidgetView()).setAccessibilityData();
        }
        // With no card number, the Mastercard icon and description are used as the default.
        if (AppUtils.isNullOrEmpty(walletDataSource.getCardNumber())) {
            holder.cardTypeImg.setImageResource(R.drawable.ic_master_card);
            holder.cardTypeImg.setImageDescription(AppUtils.getMessage(context, "11793") + " " + CardType.MASTERCARD_2.getNetworkName());
        } else {

            // The network is looked up from the first character only: for "5123…",
            // CardType.getCardNetworkName receives "5". An empty result falls back to the Visa
            // icon and description.
            String network = CardType
                    .getCardNetworkName(String.valueOf(Objects.requireNonNull(walletDataSource.getCardNumber()).charAt(0)));
            if (AppUtils.isNullOrEmpty(network)) {
                holder.cardTypeImg.setImageResource(com.i2c.mobile.R.drawable.ic_visa_colored_small);
                holder.cardTypeImg.setImageDescription(AppUtils.getMessage(context, "11793") + " " + CardType.VISA.getNetworkName());
            } else {
                // Any non-Visa network name gets the Mastercard icon, but its description still
                // uses the name that was looked up.
                if (network.equals(CardType.VISA.getNetworkName())) {
                    holder.cardTypeImg.setImageResource(com.i2c.mobile.R.drawable.ic_visa_colored_small);
                } else {
                    //set master card
                    holder.cardTypeImg.setImageResource(R.drawable.ic_master_card);
                }
                holder.cardTypeImg.setImageDescription(AppUtils.getMessage(context, "11793") + " " + network);
            }

        }

    }

    /**
     * Card details open only for rows that pass the same token test used for swiping. The item is
     * stored under the key "walletDataSource" before jumpTo is called, so it is in shared data
     * when CardDetails is reached.
     */
    private void openCardDetails(WalletDataSource walletDataSource) {
        if (validGoogleToken(walletDataSource.getGoogleTokenStatus()) || validNFCToken(walletDataSource.getNfcTokenStatus())) {
            moduleContainerCallback.addSharedDataObj("walletDataSource", walletDataSource);
            moduleContainerCallback.jumpTo(CardDetails.class.getSimpleName());
        }
    }

    /**
     * equalsIgnoreCase returns false for null, so a missing status counts as not valid instead of
     * throwing.
     */
    private boolean validGoogleToken(String status) {
        return "5".equalsIgnoreCase(status) || "3".equalsIgnoreCase(status);
    }

    private boolean validNFCToken(String status) {
        return "ACTIVE".equalsIgnoreCase(status) || "SUSPENDED".equalsIgnoreCase(status);
    }

    /**
     * Clips the view to an outline whose top edge is pushed up by the radius, so only the bottom
     * two corners appear rounded. Example: 10 dp at density 2.0 gives 20 px, and the rectangle
     * runs from y = -20 to the view's height. A radius of 0 gives a plain rectangular clip.
     */
    private void setCorners(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Size and density are read inside getOutline, so the outline follows the view's
                // current size each time it is recomputed.
                int width = view.getWidth();
                int height = view.getHeight();
                int radiusPixels = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius,
                        context.getResources().getDisplayMetrics()
                );
                outline.setRoundRect(0, (-1 * radiusPixels), width, height, radiusPixels);
            }
        });

        // Enable clipping to the outline
        view.setClipToOutline(true);
    }

    /**
     * Holds the row's views. Most fields unwrap the BaseWidgetView found by id to its inner
     * widget, so they address the widget rather than the wrapper. cardSwipeLayout, the
     * LinearLayouts, deleteToken and tokenPaymentBtn keep the view as found.
     */
    public class ViewHolderMyCards extends BaseRecycleViewHolder {
        final LabelWidget tvTitle;
        final LabelWidget tvCardNumber;
        final ImageWidget cardTypeImg;
        final ButtonWidget addToGoggleWallet;
        final ButtonWidget addToSamsungWallet;
        final ContainerWidget informationContainer;
        final ContainerWidget nfcStatusContainer;
        private final ContainerWidget nfcCardStatusContainer;
        final LabelWidget informationText;
        final ImageWidget informationIcon;
        private final ImageWidget nfcIcon;
        final SwipeLayout cardSwipeLayout;
        final ContainerWidget mainContainer;
        final LinearLayout llTopView;
        final ContainerWidget samsungInformationContainer;
        final LabelWidget samsungInformationText;
        final ImageWidget samsungInformationIcon;
        final LabelWidget nfcInformationText;
        private final LabelWidget nfcInformationStatusText;
        final ImageWidget nfcInformationIcon;
        final ContainerWidget samsungBtnContainer;
        final ContainerWidget googleBtnContainer;
        final LinearLayout samsungPayLayout;
        final LinearLayout googlePayLayout;
        final BaseWidgetView deleteToken;
        final LinearLayout nfcPayLinearLayout;
        final ContainerWidget nfcBtnContainer;
        final LinearLayout btnLayout;
        final LinearLayout btnLayout2;
        final LinearLayout nfcInformationContainer;
        final ImageWidget nfcCardStatusDropDown;
        final BaseWidgetView tokenPaymentBtn;

        ViewHolderMyCards(View itemView) {
            // appWidgetsProperties is passed to the base holder together with the view.
            super(itemView, appWidgetsProperties);
            tvTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvcardHolderName)).getWidgetView();
            tvCardNumber = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tvCardNumber)).getWidgetView();
            cardTypeImg = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.img_cardType)).getWidgetView();
            addToGoggleWallet = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.addToGooglePayButton)).getWidgetView();
            addToSamsungWallet = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.addToSaumsungPayButton)).getWidgetView();
            informationContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.informationContainer)).getWidgetView();
            nfcStatusContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcStatusContainer)).getWidgetView();
            nfcCardStatusContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcCardStatusContainer)).getWidgetView();
            informationText = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.informationText)).getWidgetView();
            informationIcon = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.informationIcon)).getWidgetView();
            nfcIcon = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcIcon)).getWidgetView();
            cardSwipeLayout = itemView.findViewById(R.id.cardSwipeLayout);
            // mainContainer is found using the base library's resource ids rather than this
            // module's R.
            mainContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(com.i2c.mobile.R.id.mainContainer)).getWidgetView();
            llTopView = itemView.findViewById(R.id.llTopView);
            samsungInformationContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.samsungInformationContainer)).getWidgetView();
            samsungInformationText = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.samsungInformationText)).getWidgetView();
            samsungInformationIcon = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.samsungInformationIcon)).getWidgetView();
            nfcInformationText = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcInformationText)).getWidgetView();
            nfcInformationStatusText = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcInformationStatusText)).getWidgetView();
            nfcInformationIcon = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcInformationIcon)).getWidgetView();
            samsungBtnContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.samsungBtnContainer)).getWidgetView();
            googleBtnContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.googleBtnContainer)).getWidgetView();
            samsungPayLayout = itemView.findViewById(R.id.samsungPayLayout);
            googlePayLayout = itemView.findViewById(R.id.googlePlayLayout);
            deleteToken = itemView.findViewById(R.id.tokenDeleteBtn);
            nfcPayLinearLayout = itemView.findViewById(R.id.nfcPayLinearLayout);
            nfcBtnContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcBtnContainer)).getWidgetView();
            btnLayout = itemView.findViewById(R.id.btnLayout);
            btnLayout2 = itemView.findViewById(R.id.btnLayout2);
            nfcInformationContainer = itemView.findViewById(R.id.nfcInformationContainer);
            nfcCardStatusDropDown = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.nfcCardStatusDropDown)).getWidgetView();
            tokenPaymentBtn = itemView.findViewById(R.id.tokenPaymentBtn);
            // The delete button is excluded from accessibility at this level, although
            // setCardRelatedData still prepares its description.
            deleteToken.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Both wallet containers are reported to accessibility services with the Button class
            // name, so they are announced as buttons. This is set once per holder and does not
            // depend on the bound item.
            googleBtnContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                }
            });
            samsungBtnContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                }
            });
        }
    }
}
