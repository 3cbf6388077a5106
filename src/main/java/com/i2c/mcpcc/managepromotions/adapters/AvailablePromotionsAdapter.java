/*
 * Turns a list of promotion records into expandable RecyclerView cards, and returns their terms
 * and FAQ content to the cards' HTML widgets. onBindViewHolder fills a card only when the use case
 * id is one of five listed values. From that id, the installment flag and the APR option it picks
 * an icon and decides whether a nested pager shows installment plans, APR tiers or nothing. The
 * terms and FAQ widgets get a map whose keys look like "a-URL|3", with this adapter as their
 * DataFetcherCallback. onDataFetched parses such a key back into type, kind and position and uses
 * getData to read the text or URL from the list, then asks the AvailablePromotions fragment to
 * open a web view. Expansion state is kept on each PromotionDao, and a header tap collapses every
 * other card before a full refresh.
 */
package com.i2c.mcpcc.managepromotions.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.fragments.AvailablePromotions;
import com.i2c.mcpcc.managepromotions.models.PromotionAprTiersDao;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.managepromotions.models.PromotionInstallmentPlanDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.customview.AnimateViewPager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.PagerIndicatorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvailablePromotionsAdapter extends RecyclerView.Adapter<AvailablePromotionsAdapter.MyViewHolder>
        implements DataFetcherCallback {

    /**
     * Separates the content key from the adapter position. When splitting, it is escaped with a
     * backslash because String.split takes a regex and a bare "|" means alternation there.
     */
    private static final String PIPE_SIGN_DELIMETER = "|";
    /**
     * Type prefixes used in widget keys and in getData: "a" selects terms and conditions, and "c"
     * selects FAQs.
     */
    private static final String TYPE_A = "a";
    private static final String TYPE_C = "c";
    private final Context context;
    /**
     * Stored by reference, not copied. The adapter writes expand flags into these items, and the
     * "R" APR branch rewrites an item's tier list.
     */
    private final List<PromotionDao> availablePromotionList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Cast to AvailablePromotions for the Avail Now click and for opening web views, so it must be
     * that fragment type.
     */
    private final BaseFragment fragment;

    public AvailablePromotionsAdapter(Context context, List<PromotionDao> availablePromotionList,
                                      Map<String, Map<String, String>> appWidgetsProperties,
                                      BaseFragment fragment) {
        this.context = context;
        this.availablePromotionList = availablePromotionList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;

        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_available_promotion, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes if the list is reordered or if
        // items are inserted before it.
        return position;
    }

    public class MyViewHolder extends BaseRecycleViewHolder {

        ContainerWidget itemMainContainer;

        LinearLayout lytCollapseView;
        LabelWidget lblAvailablePromotionTitle;
        LabelWidget lblAvailablePromotionDateValue;
        ImageWidget ivAvailablePromotionImg;

        AnimateViewPager aprViewPager;
        LinearLayout lytExpandView;

        PagerIndicatorWidget pagerIndicatorWidget;

        LabelWidget bulletHtml;

        ButtonWidget btnAvailNow;
        // The button's configured label, shown again when the holder is bound to another use case.
        String availNowText;
        HTMLWidget lblTermsAndConditions;
        HTMLWidget lblFAQ;

        ImageWidget ivDot;

        public MyViewHolder(View v) {
            super(v, appWidgetsProperties, fragment);

            // Most views are BaseWidgetView wrappers, and the holder keeps the inner widget from
            // getWidgetView. The two LinearLayouts and the pager are used directly.
            itemMainContainer = ((ContainerWidget)((BaseWidgetView) v.findViewById(R.id.itemMainContainer)).getWidgetView());
            lytCollapseView=  v.findViewById(R.id.lytCollapseView);
            lblAvailablePromotionTitle= ((LabelWidget) ((BaseWidgetView) v.findViewById(R.id.lblAvailablePromotionTitle)).getWidgetView());
            lblAvailablePromotionDateValue= ((LabelWidget) ((BaseWidgetView) v.findViewById(R.id.lblAvailablePromotionDateValue)).getWidgetView());
            ivAvailablePromotionImg= ((ImageWidget) ((BaseWidgetView) v.findViewById(R.id.ivAvailablePromotionImg)).getWidgetView());

            aprViewPager= (AnimateViewPager) v.findViewById(R.id.apr_pager);
            lytExpandView=  v.findViewById(R.id.lytExpandView);

            pagerIndicatorWidget =((PagerIndicatorWidget)((BaseWidgetView) v.findViewById(R.id.aprItemsIndicator)).getWidgetView());

            bulletHtml=((LabelWidget) ((BaseWidgetView) v.findViewById(R.id.bulletHtmlWgt)).getWidgetView());

            btnAvailNow=((ButtonWidget) ((BaseWidgetView) v.findViewById(R.id.btnAvailNow)).getWidgetView());
            availNowText = btnAvailNow.getText();
            lblTermsAndConditions=((HTMLWidget) ((BaseWidgetView) v.findViewById(R.id.lblTermsAndConditions)).getWidgetView());
            lblFAQ=((HTMLWidget) ((BaseWidgetView) v.findViewById(R.id.lblFAQ)).getWidgetView());

            ivDot= ((ImageWidget) ((BaseWidgetView) v.findViewById(R.id.ivDot)).getWidgetView());

        }
    }


    /**
     * Called on every bind, so a recycled holder shows the expanded section according to the new
     * item's flag rather than the previous item's.
     */
    private void expandCollapseItemView(AvailablePromotionsAdapter.MyViewHolder holder, PromotionDao promotionDao) {
        if(promotionDao.isExpand()){
            holder.lytExpandView.setVisibility(View.VISIBLE);
        }else {
            holder.lytExpandView.setVisibility(View.GONE);
        }
    }
    /**
     * Flips the expand flag of each item whose promo id matches the tapped one and clears the flag
     * on all the others. For example, tapping an expanded card leaves every card collapsed.
     */
    private void expandCollapseItemViewOnClick(AvailablePromotionsAdapter.MyViewHolder holder, PromotionDao promotionDao) {

        for(PromotionDao pd: availablePromotionList){
            if(pd.getPromoId()==promotionDao.getPromoId()) {
                if (promotionDao.isExpand()){
                    pd.setExpand(false);
                    holder.lytExpandView.setVisibility(View.GONE);
                }else {
                    pd.setExpand(true);
                    holder.lytExpandView.setVisibility(View.VISIBLE);
                }
            }else {
                pd.setExpand(false);
                holder.lytExpandView.setVisibility(View.GONE);
            }
        }
        // The visibility writes in the loop touch only the tapped holder. This full refresh
        // rebinds every visible card from the updated flags, so the other cards actually collapse
        // on screen.
        AvailablePromotionsAdapter.this.notifyDataSetChanged();
    }

    private void setCardViewPagerProperties(MyViewHolder holder, List<PromotionAprTiersDao> promoAprTiersList,
                                            List<PromotionInstallmentPlanDao> promoInstallmentPlansList,
                                            String pagerItemList) {
        // With clipToPadding off, the 10px side padding lets parts of neighbouring pages show. The
        // page margin is 0dp converted to pixels, which is 0.
        holder.aprViewPager.setClipToPadding(false);
        holder.aprViewPager.setPadding(10,0, 10, 0);
        holder.aprViewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) 0, context.getResources().getDisplayMetrics()));
        //Keep all pages of the shown list loaded
        if(pagerItemList.equalsIgnoreCase("installmentPromoList")){
            // Not null-checked here because this branch is reached only after onBindViewHolder has
            // confirmed that the installment list is non-empty.
            holder.aprViewPager.setOffscreenPageLimit(promoInstallmentPlansList.size());

        }else if(pagerItemList.equalsIgnoreCase("aprPromoList") && promoAprTiersList!=null){
            // Setting the offscreen limit to the list size keeps every page alive. A list of 3
            // tiers gives a limit of 3.
            holder.aprViewPager.setOffscreenPageLimit(promoAprTiersList.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AvailablePromotionsAdapter.MyViewHolder holder, int position) {

        PromotionDao promotionDao = availablePromotionList.get(position);
        // Fresh maps are built on each bind, so a widget never receives a key left over from
        // another position.
        Map<String, Object> termsDataMap = new ConcurrentHashMap<>();
        Map<String, Object> termsFAQMap = new ConcurrentHashMap<>();

        // A null item leaves the holder showing whatever it was last bound to.
        if(promotionDao!=null) {
            // Use cases outside these five are not bound at all, so a recycled holder keeps the
            // previous item's content.
            if (!AppUtils.isNullOrEmpty(promotionDao.getUseCaseId()) && ("PostPurchaseInstallment".equalsIgnoreCase(promotionDao.getUseCaseId())
                    || "BalanceTransfer".equalsIgnoreCase(promotionDao.getUseCaseId())
                    || "DeferredInterest".equalsIgnoreCase(promotionDao.getUseCaseId())
                    || "DuringPurchaseInstallment".equalsIgnoreCase(promotionDao.getUseCaseId())
                    || "AMEXInstallmentPlan".equalsIgnoreCase(promotionDao.getUseCaseId()))) {

                // Each text is set when present and cleared when missing, so a reused holder does
                // not keep another promotion's text.
                if (!AppUtils.isNullOrEmpty(promotionDao.getDisplayName())) {
                    holder.lblAvailablePromotionTitle.setText(promotionDao.getDisplayName());
                } else {
                    holder.lblAvailablePromotionTitle.setText("");
                }
                if (!AppUtils.isNullOrEmpty(promotionDao.getValidDate())) {
                    holder.lblAvailablePromotionDateValue.setText(promotionDao.getValidDate());
                } else {
                    holder.lblAvailablePromotionDateValue.setText("");
                }

                if (!AppUtils.isNullOrEmpty(promotionDao.getUseCaseId())) {
                    // Only these two use cases get the alternate button text; the others get the
                    // configured one back.
                    if ("DuringPurchaseInstallment".equalsIgnoreCase(promotionDao.getUseCaseId()) ||
                            "AMEXInstallmentPlan".equalsIgnoreCase(promotionDao.getUseCaseId())) {
                        // The text is a message looked up by key through AppUtils.getMessage,
                        // replacing the label the button was configured with.
                        holder.btnAvailNow.setText(AppUtils.getMessage(context, "10740"));
                    } else {
                        holder.btnAvailNow.setText(holder.availNowText);
                    }
                }
                // All five accepted use cases reach one of the branches below, so resID is always
                // replaced. pagerItemList stays empty when no pager applies.
                int resID = 0;
                String pagerItemList = "";
                if (!AppUtils.isNullOrEmpty(promotionDao.getUseCaseId())) {
                    if ("PostPurchaseInstallment".equalsIgnoreCase(promotionDao.getUseCaseId()) ||
                            "DuringPurchaseInstallment".equalsIgnoreCase(promotionDao.getUseCaseId()) ||
                            "AMEXInstallmentPlan".equalsIgnoreCase(promotionDao.getUseCaseId())) {
                        resID = R.drawable.ic_pay_purchases;
                        pagerItemList = "installmentPromoList";

                    } else if ("BalanceTransfer".equalsIgnoreCase(promotionDao.getUseCaseId())) {
                        resID = R.drawable.ic_balance_transfer;
                        // For balance transfers the installment flag takes priority. With "Y" and
                        // APR option "T", installment plans are shown.
                        if ("Y".equalsIgnoreCase(promotionDao.getIsInstAllowed())) {
                            pagerItemList = "installmentPromoList";
                        } else {
                            //Now check for APR
                            if (!AppUtils.isNullOrEmpty(promotionDao.getAprOption()) && "T".equalsIgnoreCase(promotionDao.getAprOption())) {
                                //Show APR tiers in Pager Item
                                pagerItemList = "aprPromoList";
                            } else if ("R".equalsIgnoreCase(promotionDao.getAprOption())) {
                                pagerItemList = "aprPromoList";
                            } else if (!AppUtils.isNullOrEmpty(promotionDao.getAprOption()) && "F".equalsIgnoreCase(promotionDao.getAprOption())) {
                                pagerItemList = "";
                            }
                        }
                    } else if ("DeferredInterest".equalsIgnoreCase(promotionDao.getUseCaseId())) {
                        resID = R.drawable.ic_deferred_amount;
                        if (!AppUtils.isNullOrEmpty(promotionDao.getAprOption()) && "T".equalsIgnoreCase(promotionDao.getAprOption()))
                            pagerItemList = "aprPromoList";
                        else if (!AppUtils.isNullOrEmpty(promotionDao.getAprOption()) && "F".equalsIgnoreCase(promotionDao.getAprOption())) {
                            pagerItemList = "";
                        }
                    }
                }
                // Sets the card icon chosen above for the use case.
                holder.ivAvailablePromotionImg.setImage(resID);

                //Binding full description
                if (!AppUtils.isNullOrEmpty(promotionDao.getFeaturesDispText())) {
                    holder.bulletHtml.setText(promotionDao.getFeaturesDispText());
                } else {
                    holder.bulletHtml.setText("");
                }

                //Only a pager that has items to show is displayed
                if ( (!AppUtils.isNullOrEmpty(pagerItemList) && pagerItemList.equalsIgnoreCase("aprPromoList") && (promotionDao.getPromoAprTiersList() != null && !promotionDao.getPromoAprTiersList().isEmpty()))
                        || pagerItemList.equalsIgnoreCase("installmentPromoList") && (promotionDao.getPromoInstallmentPlansList() != null && !promotionDao.getPromoInstallmentPlansList().isEmpty())
                        || (pagerItemList.equalsIgnoreCase("aprPromoList") && "R".equalsIgnoreCase(promotionDao.getAprOption()))) {

                    List<PromotionAprTiersDao> promoAprTiersList = promotionDao.getPromoAprTiersList();
                    List<PromotionInstallmentPlanDao> promoInstallmentPlansList = promotionDao.getPromoInstallmentPlansList();
                    // The property map for the "PromoAprTier" group is passed to whichever pager
                    // adapter is created.
                    Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("PromoAprTier");
                    //If APR option is R, a single APR tier is built from the promotion's own rate and replaces the list
                    if ("R".equalsIgnoreCase(promotionDao.getAprOption())) {
                        // The single tier takes the promotion's APR rate, converted with
                        // String.valueOf, and the month count from getRateApplicableTill. Its
                        // option and promo id are empty.
                        PromotionAprTiersDao promotionAprTiersDao = new PromotionAprTiersDao();
                        promotionAprTiersDao.setAprRate(String.valueOf(promotionDao.getAprRate()));
                        promotionAprTiersDao.setNoOfMonths(promotionDao.getRateApplicableTill());
                        promotionAprTiersDao.setAprOption("");
                        promotionAprTiersDao.setPromoId("");
                        if (promoAprTiersList == null) {
                            promoAprTiersList = new ArrayList<>();
                        } else {
                            // Clears the promotion's own list in place, so the PromotionDao keeps
                            // only this built tier afterwards. A later bind clears and rebuilds it
                            // the same way.
                            promoAprTiersList.clear();
                        }
                        promoAprTiersList.add(promotionAprTiersDao);
                    }
                    // Padding and the offscreen limit are applied before the adapter is attached.
                    setCardViewPagerProperties(holder, promoAprTiersList, promoInstallmentPlansList, pagerItemList);
                    if (pagerItemList.equalsIgnoreCase("installmentPromoList")) {
                        holder.aprViewPager.setVisibility(View.VISIBLE);
                        // Casts the context to Activity, so the adapter must be built with an
                        // Activity context.
                        InstallmentPagerAdapter adapter = new InstallmentPagerAdapter((Activity) context,
                                promoInstallmentPlansList, vcPropertiesMap, promotionDao.getUseCaseId());
                        holder.aprViewPager.setAdapter(adapter);
                    } else if (pagerItemList.equalsIgnoreCase("aprPromoList")) {
                        AprPagerAdapter adapter = new AprPagerAdapter((Activity) context,
                                promoAprTiersList, vcPropertiesMap, promotionDao);
                        holder.aprViewPager.setAdapter(adapter);
                        holder.aprViewPager.setVisibility(View.VISIBLE);
                    } else {
                        holder.aprViewPager.setVisibility(View.GONE);
                    }
                    //Setup indicator here
                    if (pagerItemList.equalsIgnoreCase("aprPromoList") && (promoAprTiersList != null && promoAprTiersList.size() > 1)) {
                        holder.pagerIndicatorWidget.setVisibility(View.VISIBLE);
                        holder.pagerIndicatorWidget.getPageIndicator().setViewPager(holder.aprViewPager);
                    } else if (pagerItemList.equalsIgnoreCase("installmentPromoList") && promoInstallmentPlansList.size() > 1) {
                        holder.pagerIndicatorWidget.setVisibility(View.VISIBLE);
                        holder.pagerIndicatorWidget.getPageIndicator().setViewPager(holder.aprViewPager);
                    } else {
                        holder.pagerIndicatorWidget.setVisibility(View.GONE);
                    }
                } else {
                    // Hidden here as well, so a recycled holder does not keep the previous item's
                    // pager.
                    holder.aprViewPager.setVisibility(View.GONE);
                    holder.pagerIndicatorWidget.setVisibility(View.GONE);
                }
                //Handling terms and condition
                if (!AppUtils.isNullOrEmpty(promotionDao.getTermAndConditionsUrl())) {
                    holder.lblTermsAndConditions.setVisibility(View.VISIBLE);
                    // A URL is preferred over inline terms; its key also ends in "|" plus the adapter position.
                    termsDataMap.put(TYPE_A.concat("-").concat("URL").concat(PIPE_SIGN_DELIMETER).concat(String.valueOf(position)), promotionDao.getTermAndConditionsUrl());
                    // The adapter is passed as the DataFetcherCallback, so the widget's call back
                    // arrives in onDataFetched.
                    holder.lblTermsAndConditions.initData(termsDataMap, this);
                } else if (!AppUtils.isNullOrEmpty(promotionDao.getTermAndConditions())) {
                    holder.lblTermsAndConditions.setVisibility(View.VISIBLE);
                    // Inline terms use the same "a" type with kind "HTML"; getData returns the
                    // text for that kind and type.
                    termsDataMap.put(TYPE_A.concat("-").concat("HTML").concat(PIPE_SIGN_DELIMETER).concat(String.valueOf(position)), promotionDao.getTermAndConditions());
                    holder.lblTermsAndConditions.initData(termsDataMap, this);
                } else {
                    holder.lblTermsAndConditions.setVisibility(View.GONE);
                }
                //Handling FAQ
                if (!AppUtils.isNullOrEmpty(promotionDao.getFaqs())) {
                    holder.lblFAQ.setVisibility(View.VISIBLE);
                    // FAQs use type "c". For position 2 the key is "c-HTML|2".
                    termsFAQMap.put(TYPE_C.concat("-").concat("HTML").concat(PIPE_SIGN_DELIMETER).concat(String.valueOf(position)), promotionDao.getFaqs());
                    holder.lblFAQ.initData(termsFAQMap, this);
                } else {
                    holder.lblFAQ.setVisibility(View.GONE);
                }

                // The separator dot appears only when both the FAQ and some form of terms (a URL
                // or inline text) are shown.
                if (!AppUtils.isNullOrEmpty(promotionDao.getFaqs()) && (!AppUtils.isNullOrEmpty(promotionDao.getTermAndConditionsUrl()) || !AppUtils.isNullOrEmpty(promotionDao.getTermAndConditions()))) {
                    holder.ivDot.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDot.setVisibility(View.GONE);
                }

                expandCollapseItemView(holder, promotionDao);

                // The listener is set again on every bind so that it captures this position's
                // promotion rather than the one the holder showed before.
                holder.lytCollapseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandCollapseItemViewOnClick(holder, promotionDao);
                    }
                });

                // Passes the bound promotion to the fragment's next step.
                holder.btnAvailNow.setOnClickListener(v -> ((AvailablePromotions) fragment).callNextFragment(promotionDao));

                // Only inline terms text and FAQs are checked here, not the terms URL. With
                // neither, the button gets the margins. With a FAQ but no inline terms, the FAQ
                // label gets them.
                if (AppUtils.isNullOrEmpty(promotionDao.getTermAndConditions()) && AppUtils.isNullOrEmpty(promotionDao.getFaqs())) {
                    holder.btnAvailNow.applyMargins("20,30,20,35");
                } else if (AppUtils.isNullOrEmpty(promotionDao.getTermAndConditions())) {
                    holder.lblFAQ.applyMargins("20,21,0,18");

                }
            }
        }
    }

    /**
     * For "URL", it returns the URL of the promotion at position id, or the first promotion that
     * has a URL when id is null. For "HTML", it needs an id and returns terms for type "a" or FAQs
     * for type "c". In every other case it returns "". A non-numeric id makes Integer.parseInt
     * throw NumberFormatException.
     */
    public String getData(String key, String id, String type) {
        //String key is either URL or HTML
        //String type is either a or c, meaning Terms and Conditions or FAQ's
        //String id is the position of the promotion whose data is fetched
        if (key.equalsIgnoreCase("URL")) {
            for (int i = 0; i < availablePromotionList.size(); i++) {
                PromotionDao promotionDao = availablePromotionList.get(i);
                if ((id == null || i == Integer.parseInt(id)) && !AppUtils.isNullOrEmpty(promotionDao.getTermAndConditionsUrl()))
                    return promotionDao.getTermAndConditionsUrl();
            }
        }
        if (key.equalsIgnoreCase("HTML")) {
            for (int i = 0; i < availablePromotionList.size(); i++) {
                if (availablePromotionList.get(i) != null && id != null && i == Integer.parseInt(id)) {
                    if (!AppUtils.isNullOrEmpty(type)) {
                        if (TYPE_A.equalsIgnoreCase(type) && !AppUtils.isNullOrEmpty(availablePromotionList.get(i).getTermAndConditions())) {
                            return availablePromotionList.get(i).getTermAndConditions();
                        } else if (TYPE_C.equalsIgnoreCase(type) && !AppUtils.isNullOrEmpty(availablePromotionList.get(i).getFaqs())) {
                            return availablePromotionList.get(i).getFaqs();
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return availablePromotionList.size();
    }

    /**
     * Reads the first pair's value as either a real URL or a widget key, and the second pair's
     * value as the title, so at least two pairs are required. It builds a ModuleContainer for the
     * "m_FileViewer" task and does nothing if none is created.
     */
    @Override
    public void onDataFetched(List<KeyValuePair> data) {
        //View will callback this method and send data
        DashboardMenuItem menu = new DashboardMenuItem();
        menu.setWebViewTaskId("m_FileViewer");
        ModuleContainer fragment = (ModuleContainer) AppUtils
                .createFragmentFor(context, menu);

        if (fragment != null) {
            String url = data.get(0).getValue();
            String title = data.get(1).getValue();
            if (Methods.isValidUrl(url)) {
                // A valid URL is only stored on the menu here, and no web view is opened in this
                // branch.
                menu.setMenuUrl(url);
            } else if (url.contains("URL")) {
                menu.setWebViewTaskId("m_WebUrl");
                // "a-URL|3" splits into "a-URL" and "3", so the URL of position 3 is looked up.
                // Without "|", urlId is null and getData returns the first promotion's URL.
                String urlId = url.contains(PIPE_SIGN_DELIMETER) ? url.split("\\".concat(PIPE_SIGN_DELIMETER))[1] : null;
                fragment.addData("URL", getData("URL", urlId, null));
                fragment.addData("TITLE", title);
                menu.setMenuUrl(getData("URL", urlId, null));
                ((AvailablePromotions)this.fragment).callWebView(fragment);
            } else if (url.contains("HTML") || url.contains("PDF")) {
                // "c-HTML|2" gives opt "c-HTML" and id "2", and indexArr[0] "c" selects the FAQ of
                // position 2. A key without "|" makes arr[1] throw ArrayIndexOutOfBoundsException.
                String[] arr = url.split("\\".concat(PIPE_SIGN_DELIMETER));
                String opt = arr[0];
                String id = arr[1];
                String[] indexArr = opt.split("-");
                //Prepare data to launch web view
                fragment.addData("TITLE", title);
                fragment.addData("HTML", getData("HTML", id, indexArr[0]));
                ((AvailablePromotions)this.fragment).callWebView(fragment);
            }
        }
    }

}
