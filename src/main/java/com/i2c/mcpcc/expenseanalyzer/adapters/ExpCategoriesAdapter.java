/*
 * Binds a list of expense-category summaries into RecyclerView rows, each showing the category
 * name, a transaction count, the total amount in the card's currency and a tinted icon loaded from
 * a CDN URL. onCreateViewHolder inflates the row and, when no widget properties were passed in,
 * fills the shared properties map from the local database, so later holders reuse it. Each holder
 * looks up its widgets once, and onBindViewHolder fills them for a position and sends row taps to
 * the category callback with that position. Without a card the amount label stays blank.
 */
package com.i2c.mcpcc.expenseanalyzer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expense.callbacks.CategorySelectorCallback;
import com.i2c.mcpcc.expenseanalyzer.fragments.ExpCategories;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import imageloader.library.core.ImageLoader;
import imageloader.library.listener.ImageLoadListener;

import java.util.List;
import java.util.Map;

public class ExpCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not final because onCreateViewHolder replaces it with database values when it is null or
     * empty.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment parentFragment;
    private final CategorySelectorCallback categorySelectorCallback;
    private final CardDao card;
    /**
     * Read by adapter position; a null list gives zero rows through getItemCount.
     */
    private final List<CategoryInfo> categoryInfoMap;


    public ExpCategoriesAdapter(BaseFragment parentFragment, Map<String, Map<String, String>> appWidgetsProperties,
                                CategorySelectorCallback categorySelectorCallback, CardDao card,
                                List<CategoryInfo> categoryInfoMap) {
        this.parentFragment = parentFragment;
        this.appWidgetsProperties = appWidgetsProperties;
        this.categorySelectorCallback = categorySelectorCallback;
        this.card = card;
        this.categoryInfoMap = categoryInfoMap;
    }

    @Override
    public int getItemCount() {
        return categoryInfoMap == null ? 0 : categoryInfoMap.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates ExpCategoryViewHolder
        // instances.
        final ExpCategoryViewHolder viewHolder = (ExpCategoryViewHolder) holder;
        final CategoryInfo categoryInfo = categoryInfoMap.get(position);
        // Every widget below is set only for a non-null entry.
        if (categoryInfo != null) {
            // Holders are recycled, so each branch sets a value, even an empty one, rather than
            // leaving an earlier row's text.
            if (!AppUtils.isNullOrEmpty(categoryInfo.getCategoryName())) {
                viewHolder.lblCatName.setText(categoryInfo.getCategoryName());
            } else {
                viewHolder.lblCatName.setText("");
            }
            if (!AppUtils.isNullOrEmpty(categoryInfo.getTransCount())) {
                // The count is parsed as a double and truncated, so "12.0" shows as 12; a
                // non-numeric value throws NumberFormatException.
                int transCount = (int) Double.parseDouble(categoryInfo.getTransCount());
                // The unit label after the number is a localized message fetched by its key.
                viewHolder.lblCatTransactions.setText(transCount + " " + AppUtils.getMessage(parentFragment.getActivity(),
                        "11937"));
            } else {
                viewHolder.lblCatTransactions.setText("");
            }

            // Formatting needs both the amount and the card's currency code and symbol.
            if (!AppUtils.isNullOrEmpty(categoryInfo.getTransAmount()) && card != null) {
                viewHolder.lblCatExpenses.setAmountText(card.getCurrencyCode(), card.getCurrencySymbol(), categoryInfo.getTransAmount());
            } else {
                viewHolder.lblCatExpenses.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the position from bind time and passes it to the
                    // callback.
                    categorySelectorCallback.onCategorySelected(position);
                }
            });

            // The last row hides its separator so no line is drawn under the final item.
            if (position == categoryInfoMap.size() - 1) {
                viewHolder.separator.setVisibility(View.GONE);
            } else {
                viewHolder.separator.setVisibility(View.VISIBLE);
            }

            if (categoryInfo.getExpCategory() != null) {
                if (!AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getIconColorCode())) {
                    // Color.parseColor accepts forms such as #RRGGBB and throws
                    // IllegalArgumentException otherwise; SRC_IN keeps the logo's shape and fills
                    // it with that color.
                    viewHolder.ivCatLogo.getImageView().setColorFilter(Color.parseColor(categoryInfo.getExpCategory().getIconColorCode()), PorterDuff.Mode.SRC_IN);
                    // mutate() gives this view its own drawable state, so tinting it does not
                    // recolor other rows that share the same drawable resource.
                    Drawable wrappedDrawable = DrawableCompat.wrap(viewHolder.expCatImgBackground.getDrawable().mutate());
                    DrawableCompat.setTint(wrappedDrawable, Color.parseColor(categoryInfo.getExpCategory().getIconColorCode()));
                    // An alpha of 30 out of 255 makes the tinted background a faint version of the
                    // icon color.
                    viewHolder.expCatImgBackground.getDrawable().setAlpha(30);
                } else {
                    // With no color code the logo gets a plain white round background instead.
                    viewHolder.ivCatLogo.setColoredRoundBackground("#ffffff");
                }
                if (!AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getUrlKey()) && !AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getFileName())) {
                    // Spaces are removed from the URL key before it is combined with the file name
                    // into the CDN address.
                    String logoUrl = Methods.buildCdnUrl(categoryInfo.getExpCategory().getFileName(), categoryInfo.getExpCategory().getUrlKey().replaceAll(" ", ""));
                    // Both placeholder slots use the same category placeholder drawable.
                    ImageLoader.getInstance().with(parentFragment.getActivity())
                            .setPlaceholders(R.drawable.ic_category_placeholder, R.drawable.ic_category_placeholder)
                            .setListener(new ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    // On success the logo is resized using the same
                                    // percentWidth("40") width and height that the holder
                                    // constructor gives the background image.
                                    viewHolder.ivCatLogo.getImageView().getLayoutParams().width = AppUtils.percentWidth("40", parentFragment.activity);
                                    viewHolder.ivCatLogo.getImageView().getLayoutParams().height = AppUtils.percentWidth("40", parentFragment.activity);
                                    viewHolder.ivCatLogo.getImageView().requestLayout();
                                    if (!AppUtils.isNullOrEmpty(categoryInfo.getExpCategory().getIconColorCode())) {
                                        viewHolder.ivCatLogo.setColoredRoundBackground(categoryInfo.getExpCategory().getIconColorCode());
                                    }
                                }

                                @Override
                                public void onError() {
                                    // On a failed load the row falls back to the placeholder and
                                    // still applies the icon color as its round background.
                                    viewHolder.ivCatLogo.setImageResource(R.drawable.ic_category_placeholder);
                                    viewHolder.ivCatLogo.setColoredRoundBackground(categoryInfo.getExpCategory().getIconColorCode());
                                }
                            }).load(logoUrl, viewHolder.ivCatLogo.getImageView());
                } else {
                    // Without both a URL key and a file name no load is attempted and the
                    // placeholder is shown.
                    viewHolder.ivCatLogo.setImageResource(R.drawable.ic_category_placeholder);
                }
            } else {
                viewHolder.ivCatLogo.setImageResource(R.drawable.ic_category_placeholder);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated without attaching it, because RecyclerView adds the view itself.
        View v = ((LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_exp_category, parent, false);
        // check if global widget properties are empty then get properties from local db.
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            // The database result is stored in the field, so later holders and this adapter's
            // other calls reuse it.
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(ExpCategories.class.getSimpleName());
        }
        return new ExpCategoryViewHolder(v, appWidgetsProperties, parentFragment);
    }

    /**
     * Resolves each row widget once when the holder is created, so binding does no view lookups.
     */
    private static class ExpCategoryViewHolder extends BaseRecycleViewHolder {
        final ImageWidget ivCatLogo;
        final LabelWidget lblCatName;
        final LabelWidget lblCatTransactions;
        final LabelWidget lblCatExpenses;
        final BaseWidgetView separator;
        final ImageView expCatImgBackground;

        ExpCategoryViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment parentFragment) {
            super(view, appWidgetsProperties, parentFragment);
            // Each id points to a BaseWidgetView wrapper, and getWidgetView unwraps the concrete
            // image or label widget inside it.
            ivCatLogo = ((ImageWidget) ((BaseWidgetView) view.findViewById(R.id.ivCatLogo)).getWidgetView());
            lblCatName = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblCatName)).getWidgetView());
            lblCatTransactions = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblCatTransactions)).getWidgetView());
            lblCatExpenses = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblCatExpenses)).getWidgetView());
            separator = (BaseWidgetView) view.findViewById(R.id.separator);
            expCatImgBackground = (ImageView) view.findViewById(R.id.expCatImgBackground);
            // The cast requires the background image's parent to be a RelativeLayout, or it throws
            // ClassCastException; width and height use the same formula, so the background is
            // square.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    expCatImgBackground.getLayoutParams();
            lp.width = AppUtils.percentWidth("40", parentFragment.getContext());
            lp.height = AppUtils.percentWidth("40", parentFragment.getContext());


        }
    }
}
