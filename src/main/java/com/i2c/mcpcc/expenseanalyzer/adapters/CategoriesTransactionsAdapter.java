/*
 * Binds a list of category transactions to expandable rows in a RecyclerView. Each row shows
 * amount, description, merchant, date, category and icons, and a tap toggles an expanded detail
 * section. Adapter fields remember the last tapped row and holder, so a tap on another row
 * collapses the earlier one. Ellipsize and max-lines values saved while a row expands are restored
 * onto labels when a row collapses. onBindViewHolder fills a holder, wires its buttons, and picks
 * which attach, split, edit and unsplit controls appear from the transaction's split and receipt
 * lists. Taps go to the ExpenseAnalyzerServiceCallback or to the host fragment, whose type is
 * tested against ExpCategoriesDetail and ExpMerchantDetail.
 */
package com.i2c.mcpcc.expenseanalyzer.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expense.callback.ExpenseAnalyzerServiceCallback;
import com.i2c.mcpcc.expenseanalyzer.fragments.ExpCategoriesDetail;
import com.i2c.mcpcc.expenseanalyzer.fragments.ExpMerchantDetail;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryTransaction;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.image.ImageLoadCallback;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextEllipsize;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import imageloader.core.listener.ImageLoadListener;
import imageloader.core.request.ImageRequest;

import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CategoriesTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in. Click handlers write expanded flags into its entries, and
     * onBindViewHolder reads those flags to expand or collapse a row.
     */
    private final List<CategoryTransaction> catTransactionList;
    /**
     * Supplies the context and activity for inflation and image loads, and is cast to a detail
     * fragment for receipt and split handling.
     */
    private final BaseFragment baseFragment;
    private final ExpenseAnalyzerServiceCallback expenseAnalyzerServiceCallback;
    /**
     * Shown in every row's detail category label, so it is the same for all rows.
     */
    final String categoryName;
    /**
     * Source of the category icon URL and colour used while a row is expanded.
     */
    private final CategoryInfo categoryInfo;
    /**
     * prvPosi, transPosition and viewHolderPrev are set by row clicks. viewHolderPrev and prvPosi
     * record the last tapped row, so that row can be collapsed when another row is expanded; a bind
     * of the expanded row sets viewHolderPrev to its new holder.
     */
    int prvPosi;
    int transPosition;
    CategoriesTransactionsViewHolder viewHolderPrev;
    /**
     * Loaded on the first addAttachmentView call and reused for every later attachment row of this
     * adapter.
     */
    private Map<String, Map<String, String>> splitTranViewWidgetsProperties;

    public CategoriesTransactionsAdapter(List<CategoryTransaction> catTranList, String category, BaseFragment baseFragment
            , ExpenseAnalyzerServiceCallback expenseAnalyzerServiceCallback, CategoryInfo categoryInfo) {
        this.catTransactionList = catTranList;
        this.categoryName = category;
        this.baseFragment = baseFragment;
        this.expenseAnalyzerServiceCallback = expenseAnalyzerServiceCallback;
        this.categoryInfo = categoryInfo;

    }

    /**
     * Inflates the attachment row into the holder's llAttachmentView, in place of the row an
     * earlier bind put there. A tap on that container
     * fetches the receipt of the transaction currently bound to the holder.
     */
    private void addAttachmentView(CategoriesTransactionsViewHolder holder, String attachmentName, final int position) {
        // Loaded once and kept in the field, so later binds skip the property lookup.
        if (splitTranViewWidgetsProperties == null)
            splitTranViewWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("SplitAttachmentView");

        // Inflated without a parent. It is only attached by the addView below.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_exp_attachment_view, null);
        AppUtils.setWidgetPropertiesWithFragment(viewGroup, splitTranViewWidgetsProperties, baseFragment);

        RelativeLayout rlAttachmentRoot = viewGroup.findViewById(R.id.rlcvAttachmentContainer);
        // The same percentHeight value is used as top and bottom padding, so the label sits
        // vertically centred in the container.
        rlAttachmentRoot.setPadding(0, AppUtils.percentHeight("10", baseFragment.getContext())
                , 0, AppUtils.percentHeight("10", baseFragment.getContext()));
        BaseWidgetView bwvLblAttachmentName = viewGroup.findViewById(R.id.lblAttachmentName);
        LabelWidget lblAttachmentName = (LabelWidget) bwvLblAttachmentName.getWidgetView();
        // When the message is empty, the label keeps whatever text the layout or its properties
        // gave it.
        if (!AppUtils.isNullOrEmpty(attachmentName))
            lblAttachmentName.setText(attachmentName);

        // A recycled holder already holds the row from its previous bind. Clearing it first keeps
        // exactly one attachment row in the container.
        holder.llAttachmentView.removeAllViews();
        holder.llAttachmentView.addView(viewGroup);
        holder.llAttachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transaction is read from the holder when the tap happens, so it is whichever
                // one was bound last. The position is the one captured at bind time. Any host that
                // is not ExpMerchantDetail is cast to ExpCategoriesDetail.
                if (baseFragment instanceof ExpMerchantDetail)
                    ((ExpMerchantDetail) baseFragment).fetchReceipt(holder.getCatTransaction(), position);
                else
                    ((ExpCategoriesDetail) baseFragment).fetchReceipt(holder.getCatTransaction(), position);
            }
        });

        holder.llAttachmentView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reporting the Button class name makes accessibility services announce the
                // container as a button.
                info.setClassName(Button.class.getName());
            }
        });

    }

    private void collapse(CategoriesTransactionsViewHolder holder) {
        // Collapsing shows the gray summary container again, which expand hides.
        holder.llExpandedView.collapse(true);
        holder.cvGrayContainer.setVisibility(View.VISIBLE);

        // Restores the label settings that the last expand saved in the shared fields. Before any
        // expand has saved both values, the fields are null and the labels keep their current
        // settings. maxLines must parse as an int.
        if (!AppUtils.isNullOrEmpty(ellipsize) && !AppUtils.isNullOrEmpty(maxLines)) {
            holder.lblTransactionName.setEllipsize(TextEllipsize.getEnum(ellipsize));
            holder.lblTransactionName.setMaxLines(Integer.parseInt(maxLines));
        }
        if (!AppUtils.isNullOrEmpty(ellipsizeMerchant) && !AppUtils.isNullOrEmpty(maxLinesMerchant)) {
            holder.lblMerchantName.setEllipsize(TextEllipsize.getEnum(ellipsizeMerchant));
            holder.lblMerchantName.setMaxLines(Integer.parseInt(maxLinesMerchant));
        }
        // Sets the row's accessibility action to the message with key "13326" while the row is
        // collapsed.
        AppUtils.addAccessibilityAction(holder.itemView, AppUtils.getMessage(baseFragment.getContext(), "13326"));
    }

    private void expand(CategoriesTransactionsViewHolder holder) {
        holder.llExpandedView.expand(true);
        holder.cvGrayContainer.setVisibility(View.GONE);
        // The configured values are saved before they are overridden below, so collapse can
        // restore them. The fields are shared, so they hold the values from the most recent expand
        // of any row.
        if (holder.lblTransactionName.isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId())) {
            ellipsize = holder.lblTransactionName.getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId());
        }

        if (holder.lblTransactionName.isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId())) {
            maxLines = holder.lblTransactionName.getPropertyValue(PropertyId.MAX_LINES.getPropertyId());
        }

        if (holder.lblMerchantName.isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId())) {
            ellipsizeMerchant = holder.lblMerchantName.getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId());
        }

        if (holder.lblMerchantName.isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId())) {
            maxLinesMerchant = holder.lblMerchantName.getPropertyValue(PropertyId.MAX_LINES.getPropertyId());
        }
        // No ellipsis and an unlimited line count let the full description and merchant name show
        // while the row is open.
        holder.lblTransactionName.setEllipsize(null);
        holder.lblTransactionName.setMaxLines(Integer.MAX_VALUE);

        holder.lblMerchantName.setEllipsize(null);
        holder.lblMerchantName.setMaxLines(Integer.MAX_VALUE);
        AppUtils.addAccessibilityAction(holder.itemView, AppUtils.getMessage(baseFragment.getContext(), "13327"));
    }

    /**
     * Shared by every holder. expand writes them and collapse reads them. They stay null until an
     * expand finds the matching property configured.
     */
    private String maxLines;
    private String ellipsize;
    private String maxLinesMerchant;
    private String ellipsizeMerchant;

    /**
     * isAttach shows the attach button and hides the attachment row and its icon; false does the
     * reverse. isSplit shows the split button and hides edit, unsplit-all and the split icon;
     * false does the reverse. For example, (true, false) shows attach, edit and unsplit-all plus
     * the split icon.
     */
    private void manageActionsButtons(CategoriesTransactionsViewHolder holder, boolean isAttach, boolean isSplit) {
        holder.btnAttachReceipt.setVisibility(isAttach ? View.VISIBLE : View.GONE);
        holder.llAttachmentView.setVisibility(!isAttach ? View.VISIBLE : View.GONE);
        holder.ivAttachment.setVisibility(!isAttach ? View.VISIBLE : View.GONE);

        holder.btnSplitTransaction.setVisibility(isSplit ? View.VISIBLE : View.GONE);
        holder.btnEditTransaction.setVisibility(!isSplit ? View.VISIBLE : View.GONE);
        holder.btnUnSplitAll.setVisibility(!isSplit ? View.VISIBLE : View.GONE);
        holder.ivSplitIcon.setVisibility(isSplit ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return catTransactionList != null ? catTransactionList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CategoriesTransactionsAdapter.CategoriesTransactionsViewHolder holder = (CategoriesTransactionsAdapter.CategoriesTransactionsViewHolder) viewHolder;
        // Rows and list entries share the same position index. A null entry skips the whole first
        // block, so only the background step below runs for it.
        final CategoryTransaction transaction = catTransactionList.get(position);

        if (transaction != null) {

            // A missing currency code falls back to "USD" for the amount label. A missing symbol
            // is passed through unchanged.
            final String currencyCode = !AppUtils.isNullOrEmpty(transaction.getCurrencyCode()) ?
                    transaction.getCurrencyCode() : "USD";
            String currencySymbol = transaction.getCurrencySymbol();

            // Expanded state comes from the transaction flag, not from the holder, so a recycled
            // holder is reset to match the row it now shows.
            if (transaction.isExpanded()) {
                expand(holder);
                setCategoryImage(holder, categoryInfo);
                // The open row may come back on another holder, which is then the one to collapse.
                viewHolderPrev = holder;
            } else {
                collapse(holder);
            }

            // A missing amount is shown as "0.00" in the chosen currency.
            String amount = !AppUtils.isNullOrEmpty(transaction.getAmount()) ? transaction.getAmount() : "0.00";
            holder.lblAmount.setAmountText(currencyCode, currencySymbol, amount);

            // Each text is set when present and cleared when missing, so a recycled holder does
            // not keep another transaction's text.
            if (!AppUtils.isNullOrEmpty(transaction.getTransDesc())) {
                holder.lblTransactionName.setText(transaction.getTransDesc());
            } else {
                holder.lblTransactionName.setText("");
            }

            if (!AppUtils.isNullOrEmpty(transaction.getMerchantName())) {
                holder.lblMerchantName.setText(transaction.getMerchantName());
            } else {
                holder.lblMerchantName.setText("");
            }

            if (!AppUtils.isNullOrEmpty(transaction.getTransDate())) {
                holder.lblTransDetailDateValue.setText(transaction.getTransDate());
                holder.lblTransactionDate.setText(transaction.getTransDate());
            } else {
                holder.lblTransDetailDateValue.setText("");
                holder.lblTransactionDate.setText("");
            }

            // When the name is empty, the label is left as it was, since the name is the same for
            // every row.
            if (!AppUtils.isNullOrEmpty(categoryName)) {
                holder.lblTransDetailCategoryValue.setText(categoryName);
            }

            // The tag records the bound position on the row view.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping toggles this row. If a different row was tapped last, its flag is
                    // then cleared and its holder collapsed while it still shows that row, so
                    // click-driven expansion keeps at most one row open. Collapsing the tapped row
                    // clears viewHolderPrev first, so the check below is skipped. The position used
                    // here is the one captured when this row was bound.
                    if (!catTransactionList.get(position).isExpanded()) {
                        expand(holder);
                        setCategoryImage(holder, categoryInfo);
                        transPosition = position;
                        catTransactionList.get(position).setExpanded(true);
                    } else {
                        collapse(holder);
                        catTransactionList.get(position).setExpanded(false);
                        viewHolderPrev = null;
                    }
                    if (viewHolderPrev != null) {
                        if (prvPosi != position) {
                            if (viewHolderPrev.getCatTransaction() == catTransactionList.get(prvPosi))
                                collapse(viewHolderPrev);
                            catTransactionList.get(prvPosi).setExpanded(false);
                        }
                    }
                    viewHolderPrev = holder;
                    prvPosi = position;
                }
            });

            // The listener closes over this bind's transaction, so rebinding replaces it with the
            // current row's handler.
            holder.btnAttachReceipt.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View view) {
                    startUploadFlow(transaction);
                }
            });

            // The callback's split flow runs after these cache values are written. RemainingAmount
            // must parse as a float. For example, "-25.5" yields "25.5" for REMAINING_AMOUNT and
            // MAX_VALUE. "$MaxValue$" instead appends the raw text to the first card's currency
            // symbol, so that list needs at least one entry.
            holder.btnSplitTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (baseFragment instanceof ExpCategoriesDetail)
                        CacheManager.getInstance().addWidgetData("$MaxValue$"
                                , ((ExpCategoriesDetail) baseFragment).cardDaoArrayList.get(0).getCurrencySymbol()
                                        + transaction.getRemainingAmount());
                    else if (baseFragment instanceof ExpMerchantDetail)
                        CacheManager.getInstance().addWidgetData("$MaxValue$"
                                , ((ExpMerchantDetail)baseFragment).cardDaoArrayList.get(0).getCurrencySymbol()
                                        + transaction.getRemainingAmount());
                    CacheManager.getInstance().addWidgetData(WidgetSource.REMAINING_AMOUNT.getValue()
                            , String.valueOf(Math.abs(Float.parseFloat(transaction.getRemainingAmount()))));
                    // The fixed minimum of 0.1 and the absolute remaining amount bound the value
                    // the split flow accepts.
                    CacheManager.getInstance().getWidgetData().put(PropertyId.MIN_VALUE.getPropertyId(), "0.1");
                    CacheManager.getInstance().getWidgetData().put(PropertyId.MAX_VALUE.getPropertyId()
                            , String.valueOf(Math.abs(Float.parseFloat(transaction.getRemainingAmount()))));
                    expenseAnalyzerServiceCallback.startSplitFlow(transaction);
                }
            });

            holder.btnEditTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expenseAnalyzerServiceCallback.startEditSplitFlow(transaction, null);
                }
            });

            holder.btnUnSplitAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expenseAnalyzerServiceCallback.unSplitAllTransactions(transaction);
                }
            });

            // An icon is requested only when the loader and every URL part are present. Otherwise
            // the default drawable is set, so a recycled holder never keeps another row's icon.
            if (ServiceLocator.getInstance().getImageLoader() != null && transaction.getIconURLObj() != null && transaction.getIconURLObj().getUniqueUrlMakeKey() != null && transaction.getIconURLObj().getFileName() != null) {
                String url = Methods.buildCdnUrl(transaction.getIconURLObj().getFileName(), transaction.getIconURLObj().getUniqueUrlMakeKey());

                ServiceLocator.getInstance().getImageLoader().loadImage(baseFragment.getContext(), url, holder.ivTransactionType, R.drawable.ic_othertransactions, new ImageLoadCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A failed load falls back to the same default drawable used as the
                        // loading placeholder.
                        holder.ivTransactionType.setImageResource(R.drawable.ic_othertransactions);
                    }
                });
            } else {
                holder.ivTransactionType.setImageResource(R.drawable.ic_othertransactions);
            }

            // Must be set during every bind. The row click compares this reference to decide
            // whether the previous holder still shows the previous row, and the attachment tap
            // reads it.
            holder.setCatTransaction(transaction);
            addAttachmentView(holder, AppUtils.getMessage(baseFragment.getContext(), "12061")
                    , position);

            // With both split and receipt lists, the attachment row, edit and unsplit-all are
            // shown. With only the split list, the attach button replaces the attachment row. With
            // no split list, split is offered, and attach appears only when there are no receipts.
            if ((transaction.getListSplitTransVos() != null) && (transaction.getListTransReceipt() != null)) {
                manageActionsButtons(holder, false, false);
            } else if (transaction.getListSplitTransVos() != null) {
                manageActionsButtons(holder, true, false);
            } else {
                manageActionsButtons(holder, (transaction.getListTransReceipt() == null), true);
            }
        }

        //set background color of containerWidget at runtime
        if (baseFragment != null && baseFragment.getContext() != null) {
            Drawable layoutGradientDrawable = ContextCompat.getDrawable(baseFragment.getContext(), R.drawable.layout_bottom_round_corners);
            // The tint is applied only when the container has a non-empty BG_COLOR property, which
            // Color.parseColor must accept. Otherwise the untinted drawable is still set as the
            // background.
            if (layoutGradientDrawable != null && holder.cvGrayContainer.getWidgetProperties() != null
                    && holder.cvGrayContainer.getWidgetProperties().containsKey(PropertyId.BG_COLOR.getPropertyId())
                    && !AppUtils.isNullOrEmpty(holder.cvGrayContainer.getWidgetProperties().get(PropertyId.BG_COLOR.getPropertyId())))
                layoutGradientDrawable.setTint(Color.parseColor(holder.cvGrayContainer.getWidgetProperties().get(PropertyId.BG_COLOR.getPropertyId())));
            holder.cvGrayContainer.setBackground(layoutGradientDrawable);
        }
    }

    private void setCategoryImage(CategoriesTransactionsViewHolder holder, CategoryInfo categoryInfo) {

        // With no category data, the placeholder icon is shown and no request is made.
        if (categoryInfo == null || categoryInfo.getExpCategory() == null) {
            holder.ivTransDetailCategory.setImageResource(R.drawable.ic_category_placeholder);
            return;
        }


        if (!AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getUrlKey()) && !AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getFileName())) {
            // Spaces are stripped from the key before building the URL, so "a b" becomes "ab".
            String categoryImageUrl = Methods.buildCdnUrl(categoryInfo.getExpCategory().getFileName(), categoryInfo.getExpCategory().getUrlKey().replaceAll(" ", ""));

            ImageRequest.getInstance().with(baseFragment.activity).placeholders(R.drawable.ic_category_placeholder, R.drawable.ic_category_placeholder)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess() {
                            // On success the image view is sized to a square of 25 percent of the
                            // width, and requestLayout applies the new size.
                            holder.ivTransDetailCategory.getImageView().getLayoutParams().width = AppUtils.percentWidth("25", baseFragment.activity);
                            holder.ivTransDetailCategory.getImageView().getLayoutParams().height = AppUtils.percentWidth("25", baseFragment.activity);
                            holder.ivTransDetailCategory.getImageView().requestLayout();
                            // SRC_IN paints the loaded image's visible pixels in the category
                            // colour when one is given.
                            if (!AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getIconColorCode()))
                                holder.ivTransDetailCategory.getImageView().setColorFilter(Color.parseColor(categoryInfo.getExpCategory().getIconColorCode()), PorterDuff.Mode.SRC_IN);

                        }

                        @Override
                        public void onLoadFailed() {
                            // On failure the placeholder is shown on a round background in the
                            // category colour instead.
                            holder.ivTransDetailCategory.setImageResource(R.drawable.ic_category_placeholder);
                            holder.ivTransDetailCategory.setColoredRoundBackground(categoryInfo.getExpCategory().getIconColorCode());
                        }
                    }).load(categoryImageUrl, holder.ivTransDetailCategory.getImageView());

        } else {
            holder.ivTransDetailCategory.setImageResource(R.drawable.ic_category_placeholder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed, so the layout parameters resolve against it.
        View itemView = ((LayoutInflater) parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_exp_cat_transaction, parent, false);
        // The widget property map is looked up each time a new holder is created, and the base
        // holder applies it.
        return new CategoriesTransactionsAdapter.CategoriesTransactionsViewHolder(itemView, RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ExpenseCatTransactions"), baseFragment);
    }

    /**
     * Holds the widgets unwrapped from their BaseWidgetView containers, plus the transaction last
     * bound to it.
     */
    static class CategoriesTransactionsViewHolder extends BaseRecycleViewHolder {

        final View itemParent;
        final ImageWidget ivTransactionType, ivTransDetailDate, ivTransDetailCategory, ivSplitIcon, ivAttachment;
        final LinearLayout llAttachmentView;
        final LabelWidget lblTransactionName, lblMerchantName, lblAmount, lblTransDetailDateValue
                , lblTransDetailCategoryValue, lblTransactionDate;
        final ContainerWidget cvGrayContainer;
        final ButtonWidget btnAttachReceipt, btnSplitTransaction, btnEditTransaction, btnUnSplitAll;
        final ExpandableLayout llExpandedView;
        CategoryTransaction catTransaction;

        public CategoriesTransactionsViewHolder(View view, Map<String, Map<String, String>> viewWidgetsProperties, BaseFragment baseFragment) {
            super(view, viewWidgetsProperties, baseFragment);

            itemParent = view;
            BaseWidgetView ivTransactionTypeWrapper = view.findViewById(R.id.ivTransactionType);
            // Each layout id holds a BaseWidgetView wrapper. The holder keeps the inner widget
            // that getWidgetView returns, cast to its expected type.
            ivTransactionType = (ImageWidget) ivTransactionTypeWrapper.getWidgetView();

            BaseWidgetView lblMerchantNameWrapper = view.findViewById(R.id.lblMerchantName);
            lblMerchantName = (LabelWidget) lblMerchantNameWrapper.getWidgetView();

            BaseWidgetView lblTransactionNameWrapper = view.findViewById(R.id.lblTransactionName);
            lblTransactionName = (LabelWidget) lblTransactionNameWrapper.getWidgetView();

            BaseWidgetView lblAmountWrapper = view.findViewById(R.id.lblAmount);
            lblAmount = (LabelWidget) lblAmountWrapper.getWidgetView();

            // llExpandedView and llAttachmentView are plain views in the layout, so they are used
            // without unwrapping.
            llExpandedView = view.findViewById(R.id.llExpandedView);

            BaseWidgetView ivTransDetailDateWrapper = view.findViewById(R.id.ivTransDetailDate);
            ivTransDetailDate = (ImageWidget) ivTransDetailDateWrapper.getWidgetView();

            BaseWidgetView ivTransDetailCategoryWrapper = view.findViewById(R.id.ivTransDetailCategory);
            ivTransDetailCategory = (ImageWidget) ivTransDetailCategoryWrapper.getWidgetView();

            BaseWidgetView lblTransDetailDateValueWrapper = view.findViewById(R.id.lblTransDetailDateValue);
            lblTransDetailDateValue = (LabelWidget) lblTransDetailDateValueWrapper.getWidgetView();

            BaseWidgetView lblTransDetailCategoryValueWrapper = view.findViewById(R.id.lblTransDetailCategoryValue);
            lblTransDetailCategoryValue = (LabelWidget) lblTransDetailCategoryValueWrapper.getWidgetView();

            BaseWidgetView btnAttachReceiptWrapper = view.findViewById(R.id.btnAttachReceipt);
            btnAttachReceipt = (ButtonWidget) btnAttachReceiptWrapper.getWidgetView();

            BaseWidgetView btnSplitTransactionWrapper = view.findViewById(R.id.btnSplitTransaction);
            btnSplitTransaction = (ButtonWidget) btnSplitTransactionWrapper.getWidgetView();

            BaseWidgetView cvGrayContainerWrapper = view.findViewById(R.id.cvGrayContainer);
            cvGrayContainer = (ContainerWidget) cvGrayContainerWrapper.getWidgetView();

            BaseWidgetView lblTransactionDateWrapper = view.findViewById(R.id.lblTransactionDate);
            lblTransactionDate = (LabelWidget) lblTransactionDateWrapper.getWidgetView();

            BaseWidgetView ivSplitIconWrapper = view.findViewById(R.id.ivSplitIcon);
            ivSplitIcon = (ImageWidget) ivSplitIconWrapper.getWidgetView();

            BaseWidgetView ivAttachmentWrapper = view.findViewById(R.id.ivAttachment);
            ivAttachment = (ImageWidget) ivAttachmentWrapper.getWidgetView();

            llAttachmentView = view.findViewById(R.id.llAttachmentView);

            BaseWidgetView btnEditTransactionWrapper = view.findViewById(R.id.btnEditTransaction);
            btnEditTransaction = (ButtonWidget) btnEditTransactionWrapper.getWidgetView();

            BaseWidgetView btnUnSplitAllWrapper = view.findViewById(R.id.btnUnSplitAll);
            btnUnSplitAll = (ButtonWidget) btnUnSplitAllWrapper.getWidgetView();
        }

        public CategoryTransaction getCatTransaction() {
            return catTransaction;
        }

        public void setCatTransaction(CategoryTransaction catTransaction) {
            this.catTransaction = catTransaction;
        }
    }

    /**
     * Passes the transaction to the host's uploadReceipt. When the host is neither detail
     * fragment, the tap does nothing.
     */
    private void startUploadFlow(CategoryTransaction categoryTransaction) {

        if (baseFragment instanceof ExpCategoriesDetail) {
            ((ExpCategoriesDetail) baseFragment).uploadReceipt(categoryTransaction);

        } else if (baseFragment instanceof ExpMerchantDetail) {
            ((ExpMerchantDetail) baseFragment).uploadReceipt(categoryTransaction);
        }

    }
}
