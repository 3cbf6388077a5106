/*
 * Supplies ViewPager pages, one for each CardDao in the given list, each showing a read-only card
 * summary. instantiateItem inflates item_card_view and applies widget styling. It then collects
 * the card's fields into a string map under fixed keys and hands that map to CardVCUtil, which
 * renders vc_widget_card_picker into the page's card container. The inflated page itself is the
 * key object the pager tracks, which is why isViewFromObject compares it with the view and
 * destroyItem removes it directly.
 */
package com.i2c.mcpcc.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewPagerCardAdapter extends PagerAdapter {

    private final Context mContext;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * The list is kept by reference, not copied, and getCount reads its size on every call. A
     * caller that changes the list must therefore call notifyDataSetChanged.
     */
    private final List<CardDao> cards;

    private final BaseFragment baseFragment;

    public ViewPagerCardAdapter(Context mContext, List<CardDao> cards, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
        this.mContext = mContext;
        this.cards = cards;
        this.appWidgetsProperties = appWidgetsProperties;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardDao item = cards.get(position);
        // attachToRoot is false so the page can be filled and tagged before it is added explicitly
        // below.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_card_view, container, false);
        initializeViews(layout,item);
        // The tag records the page's position in the list.
        layout.setTag(position);
        container.addView(layout);
        return layout;
    }

    private void initializeViews(View rootView,final CardDao item) {

        // Styling is applied to every widget in the page before the card view is populated.
        AppUtils.setWidgetPropertiesRecursive((ViewGroup) rootView, appWidgetsProperties);

        final LinearLayout containerLayout = (LinearLayout) rootView.findViewById(R.id.cardContainer);

        // ConcurrentHashMap rejects null values, which is why the optional fields fall back to an
        // empty string.
        Map<String, String> map = new ConcurrentHashMap<>();

        map.put("card.fullName", item.getFullName());
        map.put("card.cardHolderName", AppUtils.isNullOrEmpty(item.getCardHolderName()) ? "" : item.getCardHolderName());
        map.put("card.status", !AppUtils.isNullOrEmpty(item.getStatusCode()) ? item.getStatusCode() : "");
        map.put("card.fullMaskedCardNo", item.getFullMaskedCardNo());
        map.put("card.statusAbrv", item.getCardStatusAbrv()==null?"":item.getCardStatusAbrv());
        map.put("card.cardPrgId", AppUtils.isNullOrEmpty(item.getCardProgrameName())?"":item.getCardProgrameName());
        // getDisplayBalance is called twice, once for the check and once for the stored value.
        map.put("card.balance", (AppUtils.isNullOrEmpty(Methods.getDisplayBalance(item))?"":Methods.getDisplayBalance(item)));
        map.put("currency_code", AppUtils.isNullOrEmpty(item.getCurrencyCode()) ? "" : item.getCurrencyCode());
        map.put("currency_symbol", AppUtils.isNullOrEmpty(item.getCurrencySymbol()) ? "" : item.getCurrencySymbol());

        CardVCUtil.populateCardViewFromMap(containerLayout, R.layout.vc_widget_card_picker, map, baseFragment, "CardPickerReadOnlyView");

    }

    /**
     * Removes the exact view that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Returns null for a null or empty list. A position outside a non-empty list still throws.
     */
    public CardDao getItem(int position) {
        return cards != null && !cards.isEmpty() ? cards.get(position) : null;
    }
}
