/*
 * Shows a list of KeyValuePair options as tappable rows in a RecyclerView, styled by a widget
 * property map that is read once in the constructor and again on every bind. onCreateViewHolder
 * picks one of two row layouts depending on whether ITEM_MARGIN is set. MyViewHolder applies text
 * styling that is the same for every row. onBindViewHolder fills in each row's text, icons,
 * background and accessibility text. A tap records the choice, writes it to the parent widget's
 * selectedData, reports it through the callbacks and rebinds every row. Multi-select state lives
 * in each item's own selected flag, while single-select state lives in selectedOption.
 */
package com.i2c.mobile.base.selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.enums.CardTypeUpdated;
import com.i2c.mobile.base.enums.CardTypeWithLogo;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.callback.MultiDataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.CheckedSelectorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckedSelectorAdapter extends RecyclerView.Adapter<CheckedSelectorAdapter.MyViewHolder> {

    /**
     * Flag value compared case-insensitively with property strings; only "1" turns on multi-select
     * or title underlining.
     */
    protected static final String TRUE = "1";

    /**
     * Kept as the list that was passed in, not a copy, so the selected flags toggled on click are
     * visible to whoever owns the list.
     */
    private final List<KeyValuePair> dataSet;
    /**
     * Decides card-selector mode during bind and receives selectedData on every click, so a click
     * needs it to be non-null.
     */
    CheckedSelectorWidget parent;
    /**
     * Row height in pixels, used only when BUTTON_HEIGHT is present; the property's own value is
     * not read.
     */
    int height;
    private final DataSelectorCallback callback;
    private MultiDataSelectorCallback multiDataSelectorCallback;
    private final Map<String, String> widgetProperties;

    private final Context context;
    /**
     * Single-select choice, matched to rows by key ignoring case; while it is null no row gets a
     * selected or unselected background in single-select mode.
     */
    private KeyValuePair selectedOption = null;
    /**
     * Defaults to "0"; replaced by the ALLOW_MULTI_SELECT value when that key exists, and any
     * value other than "1", null included, means single-select.
     */
    private String allowMultiSelect = "0";
    /**
     * Both background colors are resolved once here, so later changes to the property map do not
     * affect them.
     */
    private final int selected_bg_color;
    private final int unselected_bg_color;
    /**
     * "Y", in any case, swaps the Visa logo for the Visa debit drawable on card rows.
     */
    private final String debitCardFlag;

    public CheckedSelectorAdapter(Context context, List<KeyValuePair> dataSet, CheckedSelectorWidget parentWidget, Map<String, String> widgetProperties, DataSelectorCallback callback, int dynamicHeight, String debitCardFlag) {
        this.context = context;
        this.dataSet = dataSet;
        this.parent = parentWidget;
        this.callback = callback;
        height = dynamicHeight;
        this.widgetProperties = widgetProperties;
        this.debitCardFlag = debitCardFlag;

        // Color.parseColor throws IllegalArgumentException on a malformed string, so a configured
        // color must be a valid color string; an absent key falls back to a color resource.
        if (widgetProperties.containsKey(PropertyId.SELECTED_BG_COLOR.getPropertyId())) {
            selected_bg_color = Color.parseColor(widgetProperties.get(PropertyId.SELECTED_BG_COLOR.getPropertyId()));
        } else {
            selected_bg_color = parentWidget.getResources().getColor(R.color.chckd_slctr_selected_bg_color);
        }

        if (widgetProperties.containsKey(PropertyId.UNSELECTED_BG_COLOR.getPropertyId())) {
            unselected_bg_color = Color.parseColor(widgetProperties.get(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()));
        } else {
            unselected_bg_color = parentWidget.getResources().getColor(R.color.dialog_background);
        }

        if (widgetProperties.containsKey(PropertyId.ALLOW_MULTI_SELECT.getPropertyId())) {
            allowMultiSelect = widgetProperties.get(PropertyId.ALLOW_MULTI_SELECT.getPropertyId());
        }
    }

    /**
     * Walks the data set in order and collects items whose flag is set; for example, with A, B and
     * C where B and C are selected it returns [B, C], and it returns an empty list when the data
     * set is null.
     */
    private List<KeyValuePair> getSelectedDataList() {

        List<KeyValuePair> pairList = new ArrayList<>();

        if (dataSet != null) {
            for (int j = 0; j < dataSet.size(); j++) {
                if (dataSet.get(j).isSelected()) {
                    pairList.add(dataSet.get(j));
                }
            }
        }
        return pairList;
    }

    /**
     * Used only in multi-select mode. It gets the shared background drawable, tints it with the
     * selected or unselected color and sets it on the row container, so rows differ only by color.
     */
    private void setViewSelected(MyViewHolder holder, boolean selected) {

        Drawable background = ContextCompat.getDrawable(context, R.drawable.checked_selected_bg);

        if (selected) {

            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(selected_bg_color);// Change selector drawable
            }

            // A selected row always shows the indicator, using the SELECTED_IMG_NAME image when
            // that name resolves and otherwise whatever image the view already holds.
            holder.imgSelected.setVisibility(View.VISIBLE);

            if (widgetProperties.containsKey(PropertyId.SELECTED_IMG_NAME.getPropertyId())) {
                String imgName = widgetProperties.get(PropertyId.SELECTED_IMG_NAME.getPropertyId());

                // getIdentifier returns 0 when no drawable has that name, which is why only a
                // positive id replaces the image.
                int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

                if (resId > 0) {
                    Drawable unselectedImg = context.getResources().getDrawable(resId);
                    holder.imgSelected.setImageDrawable(unselectedImg);
                }
            }

        } else {
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(unselected_bg_color);// Change selector drawable
            }
            if (widgetProperties.containsKey(PropertyId.UNSELECTED_IMG_NAME.getPropertyId())) {

                String imgName = widgetProperties.get(PropertyId.UNSELECTED_IMG_NAME.getPropertyId());

                int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

                if (resId > 0) {
                    Drawable unselectedImg = context.getResources().getDrawable(resId);
                    holder.imgSelected.setImageDrawable(unselectedImg);
                }

            } else {
                // Without an unselected image the indicator is hidden entirely rather than left
                // showing the selected image from a recycled row.
                holder.imgSelected.setVisibility(View.GONE);
            }
        }

        holder.lytContainer.setBackground(background);
    }

    /**
     * Resets every item's flag and rebinds all rows; it leaves selectedOption unchanged and calls
     * neither callback.
     */
    public void clearMultiSelection() {

        for (int m = 0; dataSet != null && m < dataSet.size(); m++) {
            if (dataSet.get(m).isSelected()) {
                dataSet.get(m).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null data set counts as an empty list.
        return dataSet != null ? dataSet.size() : 0;
    }

    public MultiDataSelectorCallback getMultiDataSelectorCallback() {
        return multiDataSelectorCallback;
    }

    public void setMultiDataSelectorCallback(MultiDataSelectorCallback dataSelectorCallback) {
        this.multiDataSelectorCallback = dataSelectorCallback;
    }

    /**
     * Affects only how rows are drawn on the next bind, so the caller has to trigger a refresh for
     * it to show.
     */
    public void setSelectedOption(KeyValuePair selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final TextView tvContent = holder.tvContent;

        // imgSelected must already hold a drawable here, because getDrawable() is called without a
        // null check.
        if (AppManager.getCacheManager().getLocaleRTL()) {
            holder.imgSelected.getDrawable().setAutoMirrored(true);
            holder.imgSelected.setRotationY(180);
            holder.tvContent.setRotationY(180);
        }

        // Builds the spoken label from two looked-up messages, the 1-based position and the last
        // four digits of the value; for example, position 0 gives "… 1 … " followed by those
        // digits. The value must not be empty because its first character is read.
        if (parent != null && parent.isCardSelector()) {
            StringBuilder cardSelectorItemDescription = new StringBuilder();
            cardSelectorItemDescription.append(AppUtils.getMessage(context, "12073"));
            cardSelectorItemDescription.append(' ');
            cardSelectorItemDescription.append((listPosition + 1));
            cardSelectorItemDescription.append(' ');
            cardSelectorItemDescription.append(AppUtils.getMessage(context, "13086"));
            cardSelectorItemDescription.append(' ');

            cardSelectorItemDescription.append(AppUtils.getLastFourDigits(dataSet.get(listPosition).getValue()));
            String cardTypeItem = CardType.getCardNetworkName(String.valueOf(dataSet.get(listPosition).getValue().charAt(0)));

            if (!AppUtils.isNullOrEmpty(cardTypeItem)) {
                // Once the network name is part of the label, both images are hidden from
                // accessibility so the network is not announced twice.
                holder.checkedSelectorIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                holder.imgSelected.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                cardSelectorItemDescription.append(", ");
                cardSelectorItemDescription.append(AppUtils.getMessage(context, "11793"));
                cardSelectorItemDescription.append(' ');
                cardSelectorItemDescription.append(cardTypeItem);
            }

            tvContent.setContentDescription(cardSelectorItemDescription.toString());
        }

        tvContent.setText(dataSet.get(listPosition).getValue());

        if (widgetProperties.containsKey(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId())) {
            String isOneTapEnabled = widgetProperties.get(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId());
        }

        // Sets a default indicator from UNSELECTED_IMG_NAME before selection is known; the
        // selection branches below may replace it.
        if (widgetProperties.containsKey(PropertyId.UNSELECTED_IMG_NAME.getPropertyId())) {
            String imgName = widgetProperties.get(PropertyId.UNSELECTED_IMG_NAME.getPropertyId());
            int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

            if (resId > 0) {
                Drawable unselectedImg = context.getResources().getDrawable(resId);
                holder.imgSelected.setImageDrawable(unselectedImg);
                holder.imgSelected.setVisibility(View.VISIBLE);
            }
        }

        // When IMG_NAME is configured, rows are treated as cards. A String customData is looked up
        // with CardTypeWithLogo, and otherwise the first character of the value is looked up with
        // CardTypeUpdated; a result of 0 means no logo was found.
        if (widgetProperties.containsKey(PropertyId.IMG_NAME.getPropertyId())) {
            int cardTypeFound = 0;
            if (dataSet.get(listPosition).getCustomData() instanceof String) {
                cardTypeFound = CardTypeWithLogo.getEnum((String) dataSet.get(listPosition).getCustomData());
                // Show Visa Debit logo for debit cards
                if ("V".equalsIgnoreCase((String) dataSet.get(listPosition).getCustomData()) && !AppUtils.isNullOrEmpty(debitCardFlag) && "Y".equalsIgnoreCase(debitCardFlag)) {
                    cardTypeFound = R.drawable.ic_visa_debit;
                }
            } else {

                String cardType = String.valueOf(dataSet.get(listPosition).getValue().charAt(0));
                cardTypeFound = CardTypeUpdated.getEnum(cardType);

                // Show Visa Debit logo for debit cards
                if ("4".equalsIgnoreCase(cardType) && !AppUtils.isNullOrEmpty(debitCardFlag) && "Y".equalsIgnoreCase(debitCardFlag)) {
                    cardTypeFound = R.drawable.ic_visa_debit;
                }
            }
            // When a logo is found it goes on both image views, the indicator is widened to 45
            // percent of the width, and the text is reformatted as a masked card number.
            if (cardTypeFound != 0) {
                // The width set next is applied by the layout pass requested here.
                holder.imgSelected.requestLayout();
                holder.imgSelected.getLayoutParams().width = AppUtils.percentWidth("45", context);
                holder.imgSelected.setImageResource(cardTypeFound);
                holder.checkedSelectorIcon.setImageResource(cardTypeFound);
                holder.imgSelected.setVisibility(View.VISIBLE);

                // Asterisks become bullets, the text is split into groups of four with spaces, and
                // the bullets are wrapped in font-color tags for Html.fromHtml. For example,
                // "************1234" becomes "•••• •••• •••• 1234". The grouping counts every
                // character, so a value that already contains spaces is grouped unevenly.
                tvContent.setText(tvContent.getText().toString().replaceAll("\\*", "\u2022"));
                String formattedText = holder.tvContent.getText().toString().replaceAll("(.{4})", "$1 ").trim();
                formattedText = formattedText.replace("•", "<font color='#606060'>" + "•" + "</font>");
                holder.tvContent.setText(Html.fromHtml(formattedText));
            } else {
                // With no card logo, both image views show the drawable named by IMG_NAME itself.
                holder.imgSelected.setImageResource(context.getResources().getIdentifier(widgetProperties.get(PropertyId.IMG_NAME.getPropertyId()), "drawable", context.getPackageName()));
                holder.checkedSelectorIcon.setImageResource(context.getResources().getIdentifier(widgetProperties.get(PropertyId.IMG_NAME.getPropertyId()), "drawable", context.getPackageName()));
                holder.imgSelected.setVisibility(View.VISIBLE);
            }
        } else {
            // Without IMG_NAME, each item may carry its own icon name, shown only while its image
            // flag is set.
            if (dataSet.get(listPosition).isImgVisibility()) {
                holder.checkedSelectorIcon.setImageResource(context.getResources().getIdentifier(dataSet.get(listPosition).getImg(), "drawable", context.getPackageName()));
                holder.checkedSelectorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedSelectorIcon.setVisibility(View.GONE);
            }
        }

        // These styles are applied again on every bind. The spToPx-converted font size here
        // replaces the raw size set in the holder constructor.
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR.getPropertyId())) {
            tvContent.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        if (widgetProperties.containsKey(PropertyId.FONT_SIZE.getPropertyId())) {
            tvContent.setTextSize(AppUtils.spToPx(widgetProperties.get(PropertyId.FONT_SIZE.getPropertyId()), context));
        }

        if (widgetProperties.containsKey(PropertyId.FONT_NAME.getPropertyId())) {
            String fontName = widgetProperties.get(PropertyId.FONT_NAME.getPropertyId());
            Typeface typeface = AppUtils.loadTypeface(context, fontName);
            tvContent.setTypeface(typeface);
        }

        // Multi-select draws each row from its own flag; single-select compares the row's key with
        // selectedOption.
        if (TRUE.equalsIgnoreCase(allowMultiSelect)) {
            setViewSelected(holder, dataSet.get(listPosition).isSelected());
        } else {

            // On card rows only the background changes, so the card logo stays in place of a check
            // indicator.
            if (widgetProperties.containsKey(PropertyId.IMG_NAME.getPropertyId())) {

                if (selectedOption != null) {
                    if (dataSet.get(listPosition).getKey().equalsIgnoreCase(selectedOption.getKey())) {

                        Drawable background = ContextCompat.getDrawable(context, R.drawable.checked_selected_bg);
                        ((GradientDrawable) background).setColor(selected_bg_color); // Change selector drawable
                        holder.lytContainer.setBackground(background);

                    } else {
                        Drawable background = ContextCompat.getDrawable(context, R.drawable.checked_selected_bg);
                        ((GradientDrawable) background).setColor(unselected_bg_color); // Change selector drawable
                        holder.lytContainer.setBackground(background);
                    }
                }
            } else {
                if (selectedOption != null) {
                    if (dataSet.get(listPosition).getKey().equalsIgnoreCase(selectedOption.getKey())) {

                        Drawable background = ContextCompat.getDrawable(context, R.drawable.checked_selected_bg);
                        ((GradientDrawable) background).setColor(selected_bg_color); // Change selector drawable
                        holder.lytContainer.setBackground(background);

                        holder.imgSelected.setVisibility(View.VISIBLE);
                        if (widgetProperties.containsKey(PropertyId.SELECTED_IMG_NAME.getPropertyId())) {
                            String imgName = widgetProperties.get(PropertyId.SELECTED_IMG_NAME.getPropertyId());

                            int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

                            if (resId > 0) {
                                Drawable unselectedImg = context.getResources().getDrawable(resId);
                                holder.imgSelected.setImageDrawable(unselectedImg);
                            }
                        }

                        // The spoken state comes from a looked-up message appended to the trimmed
                        // value, with "Checked" as the fallback when that message is empty.
                        if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, "13132"))) {
                            holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". " + AppUtils.getMessage(context, "13132"));
                        } else {
                            holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". Checked");
                        }

                    } else {
                        Drawable background = ContextCompat.getDrawable(context, R.drawable.checked_selected_bg);
                        ((GradientDrawable) background).setColor(unselected_bg_color); // Change selector drawable
                        holder.lytContainer.setBackground(background);

                        if (widgetProperties.containsKey(PropertyId.UNSELECTED_IMG_NAME.getPropertyId())) {

                            String imgName = widgetProperties.get(PropertyId.UNSELECTED_IMG_NAME.getPropertyId());
                            int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

                            if (resId > 0) {
                                Drawable unselectedImg = context.getResources().getDrawable(resId);
                                holder.imgSelected.setImageDrawable(unselectedImg);
                            }
                        } else {
                            holder.imgSelected.setVisibility(View.GONE);
                        }

                        // The unchecked state uses the same pattern, with "Unchecked" as the
                        // fallback.
                        if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, "13133"))) {
                            holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". " + AppUtils.getMessage(context, "13133"));
                        } else {
                            holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". Unchecked");
                        }
                    }
                } else {

                    // With nothing chosen yet, every row is announced as unchecked and its
                    // background is left as the layout provides it.
                    if (!AppUtils.isNullOrEmpty(AppUtils.getMessage(context, "13133"))) {
                        holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". " + AppUtils.getMessage(context, "13133"));
                    } else {
                        holder.lytContainer.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". Unchecked");
                    }
                }
            }
        }

        // Alpha is reset to 1 because a recycled holder may still carry the 0.5 alpha of a
        // disabled row.
        if (dataSet.get(listPosition).isSelectable()) {
            holder.lytContainer.setAlpha(1F);
            // listPosition is the position captured at bind time; the full rebind after each click
            // keeps every listener matched to its row.
            holder.lytContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-select the tap toggles the item, yet selectedOption and the single
                    // callback still receive the tapped item even when it is being deselected.
                    if (TRUE.equalsIgnoreCase(allowMultiSelect)) {
                        dataSet.get(listPosition).setSelected(!dataSet.get(listPosition).isSelected());
                    }
                    selectedOption = dataSet.get(listPosition);
                    parent.selectedData = selectedOption;
                    if (callback != null) {
                        callback.onDataSelected(selectedOption);
                    }

                    if (TRUE.equalsIgnoreCase(allowMultiSelect)) {
                        if (multiDataSelectorCallback != null) {
                            // The multi callback receives a freshly built list of all items
                            // currently selected, not just the tapped one.
                            multiDataSelectorCallback.onMultiDataSelected(getSelectedDataList());
                        }
                    }

                    // Rebinding every row is what clears the old highlight in single-select, since
                    // only the selectedOption reference changes.
                    notifyDataSetChanged();
                }
            });
        } else {
            // The listener is cleared so a recycled row does not keep a click handler from a
            // selectable item.
            holder.lytContainer.setOnClickListener(null);

            if (widgetProperties.containsKey(PropertyId.DISABLED_TEXT_COLOR.getPropertyId()) || widgetProperties.containsKey(PropertyId.DISABLED_IMAGE_COLOR.getPropertyId())) {
                if (widgetProperties.containsKey(PropertyId.DISABLED_TEXT_COLOR.getPropertyId())) {
                    tvContent.setTextColor(Color.parseColor(widgetProperties.get(PropertyId.DISABLED_TEXT_COLOR.getPropertyId())));
                }

                if (widgetProperties.containsKey(PropertyId.DISABLED_IMAGE_COLOR.getPropertyId()) && holder.checkedSelectorIcon.getDrawable() != null) {
                    String disabledImgColor = widgetProperties.get(PropertyId.DISABLED_IMAGE_COLOR.getPropertyId());
                    // mutate() gives this view its own drawable state, so the tint does not spread
                    // to other views using the same icon.
                    DrawableCompat.setTint(holder.checkedSelectorIcon.getDrawable().mutate(), Color.parseColor(disabledImgColor));
                }

            } else {
                // With no disabled colors configured, a disabled row is shown dimmed to half
                // opacity instead.
                holder.lytContainer.setAlpha(0.5F);
            }
        }

        if (widgetProperties.containsKey(PropertyId.VC_ID.getPropertyId()) && widgetProperties.containsKey(PropertyId.WIDGET_ID.getPropertyId())) {
            // The ids join VC_ID and WIDGET_ID directly; both image views get the same "Image:"
            // id.
            AppUtils.setAccessibilityId(holder.tvContent, "Label:" + widgetProperties.get(PropertyId.VC_ID.getPropertyId()) + widgetProperties.get(PropertyId.WIDGET_ID.getPropertyId()));
            AppUtils.setAccessibilityId(holder.imgSelected, "Image:" + widgetProperties.get(PropertyId.VC_ID.getPropertyId()) + widgetProperties.get(PropertyId.WIDGET_ID.getPropertyId()));
            AppUtils.setAccessibilityId(holder.checkedSelectorIcon, "Image:" + widgetProperties.get(PropertyId.VC_ID.getPropertyId()) + widgetProperties.get(PropertyId.WIDGET_ID.getPropertyId()));
            AppUtils.setAccessibilityId(holder.itemView, "SelectorItem" + widgetProperties.get(PropertyId.VC_ID.getPropertyId()) + widgetProperties.get(PropertyId.WIDGET_ID.getPropertyId()));
        }

        // ITEM_MARGIN holds four comma-separated percentages for left, top, right and bottom; for
        // example, "5,1,5,1" gives 5 percent of the width on each side. Fewer than four parts
        // throws ArrayIndexOutOfBoundsException.
        if (widgetProperties.containsKey(PropertyId.ITEM_MARGIN.getPropertyId())) {
            String margin = widgetProperties.get(PropertyId.ITEM_MARGIN.getPropertyId());
            if (margin != null) {
                String[] marginArray = margin.split(",");
                // lytContainer must carry margin layout params, so it has to be the row's
                // root view.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.lytContainer.getLayoutParams();
                // Forcing wrap_content here overrides the fixed BUTTON_HEIGHT height from the
                // holder whenever margins are configured.
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.setMargins(AppUtils.percentWidth(marginArray[0], context), AppUtils.percentHeight(marginArray[1], context), AppUtils.percentWidth(marginArray[2], context), AppUtils.percentHeight(marginArray[3], context));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (widgetProperties.containsKey(PropertyId.ITEM_MARGIN.getPropertyId())) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checked_selector_vertical, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checked_selector, viewGroup, false);
        }


        return new MyViewHolder(view);
    }


    /**
     * Looks up the row views once and applies the styles that are the same for every row; it is an
     * inner class so it can read widgetProperties, context and height.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        LinearLayout lytContainer, leftContainer;
        ImageView imgSelected, checkedSelectorIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tvContent);
            lytContainer = itemView.findViewById(R.id.lytContainer);
            leftContainer = itemView.findViewById(R.id.leftContainer);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            checkedSelectorIcon = itemView.findViewById(R.id.checkedSelectorIcon);

            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
                tvContent.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                // Parses the raw size as a float, so a non-numeric value throws
                // NumberFormatException; bind later replaces this size.
                tvContent.setTextSize(Float.parseFloat(getPropertyValue(PropertyId.FONT_SIZE.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
                tvContent.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
                tvContent.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.IS_TITLE_UNDERLINED.getPropertyId())) {
                if (TRUE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_TITLE_UNDERLINED.getPropertyId()))) {
                    tvContent.setPaintFlags(tvContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId())) {
                // Replaces the container's layout params entirely, so margins set in the layout
                // XML are dropped; the height comes from the constructor argument.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                lytContainer.setLayoutParams(params);
            }
        }

        /**
         * Raw lookup in the property map, returning null when the key is absent.
         */
        private String getPropertyValue(String propertyKey) {
            return widgetProperties.get(propertyKey);
        }

        /**
         * Checks only that the key is present, so a key mapped to null still counts as configured.
         */
        private boolean isPropertyConfigured(String propertyKey) {
            return widgetProperties.containsKey(propertyKey);
        }
    }
}
