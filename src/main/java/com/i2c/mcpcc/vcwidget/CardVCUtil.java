/*
 * Builds a card summary view from a template id and a string map of card fields, places it in a
 * container, and keeps one accessibility description on it that matches what is shown. A caller
 * fills a CardVCUtilConfiguration and passes it to showCardView, or uses one of the older
 * populate/inflate entry points. These resolve the template id and layout, copy the card fields
 * into the shared CacheManager, inflate and configure the layout, run the per-field binders, then
 * optionally align a view below the card and pull tagged overlay siblings over it. Each binder
 * takes the inflated root plus the field map, so bindCardData can refresh a card that is already
 * inflated. Several steps read app properties such as card_picker_design_type and
 * overlapCardPicker at call time, so one configuration can give different results as those values
 * change.
 */
package com.i2c.mcpcc.vcwidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.layouts.CardLayoutIds;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.CardStatusConfigs;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static helpers and no static fields. State passes through a CardVCUtilConfiguration,
 * the views themselves, or the card fields copied into CacheManager.
 */
public final class CardVCUtil {


    // ---------------------------------------------------------------------
    // Configuration
    // ---------------------------------------------------------------------

    /**
     * Holds all inputs for building a card view. Populate via the setters, then pass to
     * {@link #showCardView(CardVCUtilConfiguration)}.
     */
    public static class CardVCUtilConfiguration extends BaseModel {

        /**
         * Keys follow buildCardDataMap. A null map skips the CacheManager copy, makes the
         * PriAsBackup templates show a message card, and in single-card mode leaves the container
         * without a new description.
         */
        private Map<String, String> cardData;
        /**
         * buildCardView dereferences this fragment for the fallback vcId, the inflation context
         * and the dashboard menu item, so it must be set before any build.
         */
        private BaseFragment baseFragment;
        private ViewGroup cardContainerView;
        /**
         * buildCardView may rewrite this id. It is replaced by the fragment's fallback when empty,
         * and suffixed with the card_picker_design_type value when that variant has stored
         * properties. Read it back after a build to see which template id was used.
         */
        private String cardVcId;
        /**
         * Besides picking the picker layout, multi-card mode skips every single-card binder. The
         * generic multi-card accessibility text is used only when cardData is also null.
         */
        private boolean multiCardView;
        /**
         * This flag can only make the arrow visible. When false, the arrow keeps whatever
         * visibility the template properties gave it.
         */
        private boolean showPickerArrowInInfoView;

        /**
         * Optional view below the card, or null. When non-null, its top margin is set to the card's height once the card
         * has been laid out.
         */
        private View scrollView;

        /**
         * Sets the card data map directly.
         */
        public void setCardData(Map<String, String> cardData) {
            // The caller's map is stored by reference, so later changes made by the caller show up
            // in the next build.
            this.cardData = cardData;
        }

        /**
         * Fragment owning the card view. Its context inflates the layout and it supplies the fallback vcId.
         */
        public BaseFragment getBaseFragment() {
            return baseFragment;
        }

        public void setBaseFragment(BaseFragment baseFragment) {
            this.baseFragment = baseFragment;
        }


        /**
         * Container into which the built card view will be added (after {@link ViewGroup#removeAllViews()}).
         */
        public ViewGroup getCardContainerView() {
            return cardContainerView;
        }

        public void setCardContainerView(ViewGroup cardContainerView) {
            this.cardContainerView = cardContainerView;
        }


        /**
         * Card data map keyed by the {@code card.*} field names.
         */
        public Map<String, String> getCardData() {
            return cardData;
        }


        /**
         * vcId of the card template. When empty or null, falls back to the fragment's {@code "card_view_vc_id"} value.
         */
        public String getCardVcId() {
            return cardVcId;
        }

        public void setCardVcId(String cardVcId) {
            this.cardVcId = cardVcId;
        }


        /**
         * When {@code true}, uses the multi-card picker layout regardless of {@code cardVcId}.
         */
        public boolean isMultiCardView() {
            return multiCardView;
        }

        /**
         * When {@code true}, the "more cards" arrow is shown unless there is only one card.
         */
        public boolean isShowPickerArrowInInfoView() {
            return showPickerArrowInInfoView;
        }


        /**
         * Optional view below the card. When non-null, its top margin is set to the card's height via a
         * {@link ViewTreeObserver.OnGlobalLayoutListener}.
         */
        public View getScrollView() {
            return scrollView;
        }

        public void setScrollView(View scrollView) {
            this.scrollView = scrollView;
        }


        public void setMultiCardView(boolean multiCardView) {
            this.multiCardView = multiCardView;
        }

        /**
         * Convenience setter that builds {@link #cardData} from a {@link CardDao} via
         * {@link CardVCUtil#buildCardDataMap(CardDao)}.
         */
        public void setCardData(CardDao cardData) {
            // A null dao gives an empty map rather than null. Null checks downstream therefore
            // treat it as a present but blank card.
            this.cardData = CardVCUtil.buildCardDataMap(cardData);
        }

        /**
         * Toggles the picker-arrow on the info view's "more cards" affordance.
         */
        public void setShowPickerArrowInInfoView(boolean showPickerArrowInInfoView) {
            this.showPickerArrowInInfoView = showPickerArrowInInfoView;
        }

    }

    /**
     * Increases the bottom margin of {@code view} by the size converted from {@code adjustmentDp}.
     */
    public static void addBottomMargin(View view, String adjustmentDp) {
        // The cast requires layout params that carry margins. The converted amount is added to the
        // current margin, so repeated calls accumulate.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin += AppUtils.percentHeight(adjustmentDp, view.getContext());
        // Changing fields on the existing params object does not trigger a layout by itself, hence
        // the explicit request.
        view.requestLayout();
    }

    /**
     * Pulls every sibling of {@code cardView} tagged "overLayView" up over the card and raises it. The first match also
     * adds room below the balance view.
     */
    public static void arrangeOverlayCards(ViewGroup cardView) {
        // Candidates are the children of cardView's parent, which include cardView itself; it is
        // skipped unless it also carries the tag. A card without a parent only gets its balance
        // view raised.
        ViewGroup sourceView = (ViewGroup) cardView.getParent();
        if (sourceView != null) {
            // Makes the balance view's bottom margin grow by "20" once per call, however many
            // overlays match. A second call on the same card adds it again.
            boolean expandedBottomMargin = false;
            for (int i = 0; i < sourceView.getChildCount(); i++) {
                View childAt = sourceView.getChildAt(i);
                if (childAt == null) continue;
                // Only children whose params allow margins are considered, because setTopMargin
                // casts them to MarginLayoutParams.
                if (!(childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) continue;
                if (childAt.getTag() == null || !childAt.getTag().equals("overLayView")) continue;

                if (!expandedBottomMargin) {
                    // Once any tagged sibling matches, cardView must contain a balanceView, since
                    // addBottomMargin reads its layout params directly.
                    View bottomAnchor = cardView.findViewById(R.id.balanceView);
                    addBottomMargin(bottomAnchor, "20");
                    expandedBottomMargin = true;
                }

                // The negative "-45" offset pulls the overlay up across the card's lower edge, and
                // elevation 10 draws it above siblings with lower elevation.
                setTopMargin(childAt, "-45");
                childAt.setElevation(10);
                // A tagged overlay is cast to ViewGroup. Its first child gets its top padding
                // cleared and its margin set from "0", so the offset sits on the container alone.
                ViewGroup overlayContainer = (ViewGroup) childAt;
                if (overlayContainer.getChildCount() > 0) {
                    View overLayItem = overlayContainer.getChildAt(0);
                    setTopMargin(overLayItem, "0");
                }
            }
        }
        // Bring the balance view in front of the overlapping siblings when it exists.
        if (cardView.findViewById(R.id.balanceView) != null) {
            cardView.findViewById(R.id.balanceView).bringToFront();
        }
    }

    /**
     * Clears the top padding of {@code view} and sets its top margin from {@code topMargin}.
     */
    public static void setTopMargin(View view, String topMargin) {
        // The margin is zeroed and then overwritten, so the result is absolute, unlike
        // addBottomMargin, which adds.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = 0;
        // Top padding is dropped so the margin alone sets the vertical offset. Left, right and
        // bottom padding are kept.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        // Moves the current top edge at once; the layout requested below then positions the view
        // from the new margin.
        view.setTop(0);
        params.topMargin = AppUtils.percentHeight(topMargin, view.getContext());
        view.requestLayout();
    }

    /**
     * The single build path behind every public entry point. It mutates config.cardVcId, writes
     * card fields to CacheManager, and, when a context exists, replaces the container's children
     * with the new root.
     */
    private static void buildCardView(CardVCUtilConfiguration config) {
        String cardVcId = config.getCardVcId();
        // The fallback is always read but applied only when cardVcId is null or empty and the
        // fallback itself is non-empty.
        String vcId = MCPMethods.getViewControllerValue(config.getBaseFragment(), "card_view_vc_id");
        if (AppUtils.isNullOrEmpty(cardVcId) && !AppUtils.isNullOrEmpty(vcId)) {
            config.setCardVcId(vcId);
        }
        // Multi-card mode uses the multi-card picker layout instead of the one for cardVcId.
        int layoutResourceId;
        // The layout is chosen before the design-type suffix below is applied. A suffixed variant
        // therefore changes the properties loaded, not the layout inflated.
        if (config.isMultiCardView()) {
            layoutResourceId = CardLayoutIds.getLayoutId(CardLayoutIds.MultipleCardPickerView.getVcId());
        } else {
            layoutResourceId = CardLayoutIds.getLayoutId(config.getCardVcId());
        }

        // Example: id "CardInfoView" with override "V2" becomes "CardInfoViewV2" only if
        // properties are stored for that id. An id already ending in the override is left alone,
        // so the suffix is never doubled.
        String override = Methods.getAppProperty2("card_picker_design_type");
        if (!AppUtils.isNullOrEmpty(override) && !AppUtils.isNullOrEmpty(config.getCardVcId()) && !config.getCardVcId().endsWith(override)) {
            String affixedViewId = config.getCardVcId() + override;
            // The suffixed id is probed by loading its property map. An empty map means no such
            // variant, and the plain id stays.
            Map<String, Map<String, String>> affixedProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(affixedViewId);
            if (!affixedProperties.isEmpty()) {
                config.setCardVcId(config.getCardVcId() + override);
            }
        }

        String effectiveVcId = config.getCardVcId();
        // Properties are loaded for the final id, which is also the id the binders, the
        // accessibility text and the "Card:" tag use.
        Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(effectiveVcId);

        // Fields reach the shared CacheManager before the layout is inflated and configured below.
        // Nothing here removes entries written for an earlier card.
        if (config.getCardData() != null) {
            for (Map.Entry<String, String> entry : config.getCardData().entrySet()) {
                CacheManager.getInstance().addWidgetData(entry.getKey(), entry.getValue());
            }
        }

        // Without a context nothing is inflated and the container keeps its old children, although
        // the id and cache changes above have already happened.
        if (config.getBaseFragment().getContext() != null) {
            LayoutInflater inflater = LayoutInflater.from(config.getBaseFragment().getContext());
            // Inflating with a null parent means the root's layout_ attributes from XML are not
            // applied. addView later gives it the container's default params.
            ViewGroup root = (ViewGroup) inflater.inflate(layoutResourceId, null);
            AppUtils.setWidgetPropertiesWithFragment(root, vcPropertiesMap, config.getBaseFragment());

            // Under a right-to-left locale, both card number labels keep left-to-right character
            // order but are aligned to the right.
            if (AppManager.getCacheManager().getLocaleRTL()) {
                BaseWidgetView tvSelectedCardNumber = root.findViewById(R.id.tvSelectedCardNumber);
                BaseWidgetView tvCardHolderNumber = root.findViewById(R.id.tvCardNumber);
                if (tvSelectedCardNumber != null && tvSelectedCardNumber.getWidgetView() instanceof LabelWidget) {
                    ((LabelWidget) tvSelectedCardNumber.getWidgetView()).setTextDirection(View.TEXT_DIRECTION_LTR);
                    ((LabelWidget) tvSelectedCardNumber.getWidgetView()).setGravity(String.valueOf(Gravity.RIGHT));
                }
                if (tvCardHolderNumber != null && tvCardHolderNumber.getWidgetView() instanceof LabelWidget) {
                    ((LabelWidget) tvCardHolderNumber.getWidgetView()).setTextDirection(View.TEXT_DIRECTION_LTR);
                    ((LabelWidget) tvCardHolderNumber.getWidgetView()).setGravity(String.valueOf(Gravity.RIGHT));
                }
            }

            // Each of these binders accepts a null cardData and a template that lacks its target
            // view. In that case it leaves the widget as the properties configured it.
            if (!config.isMultiCardView()) {
                bindCardStatus(root, config.getCardData());
                bindCardNetworkIcon(root, config.getCardData());
                bindCardProgramName(root, config.getCardData());
                bindCardHolderName(root, config.getCardData(), config.getCardVcId());
                // Here the balance is bound only for V2 designs, meaning app-wide V2 or an id
                // ending in "V2". Other templates get no balance from this path.
                if (isV2DesignType(config.getCardVcId())) {
                    bindBalance(root, config.getCardData(), config.getCardVcId());
                }

                // Both PriAsBackup templates show the holder name with a shortened number. With no
                // card data they show a message card instead, which later replaces the root added
                // below.
                if ("PriAsBackupCardPicker".equalsIgnoreCase(config.getCardVcId()) || "PriAsBackupWhiteCardPicker".equalsIgnoreCase(config.getCardVcId())) {
                    if (config.getCardData() == null) {
                        showMessageCard(config);
                    } else {
                        bindSelectedCardNumber(root, config.getCardData());
                    }
                }
            }

            // Hide the more-cards arrow when there is only one card; otherwise show it if configured.
            ImageWidget imgMoreCards = null;
            // instanceof also rejects a missing view, since findViewById then returns null. The
            // cast assumes the arrow wraps an ImageWidget.
            if (root.findViewById(R.id.imgMoreCards) instanceof BaseWidgetView) {
                imgMoreCards = (ImageWidget) ((BaseWidgetView) root.findViewById(R.id.imgMoreCards)).getWidgetView();
            }
            if (imgMoreCards != null) {
                // A count of exactly 1 hides the arrow. For any other count, including 0, the
                // arrow is shown only when the config asks for it, and otherwise keeps its
                // configured visibility.
                if (MCPMethods.countCardsForItem("", config.getBaseFragment().getDashboardMenuItem(), "", true, false) == 1) {
                    imgMoreCards.setVisibility(View.GONE);
                } else if (config.isShowPickerArrowInInfoView()) {
                    imgMoreCards.setVisibility(View.VISIBLE);
                }
            }

            // The description is attached to the container, not the root. It is built only after
            // the arrow's visibility is final, because that visibility decides whether the
            // more-cards text and action are added.
            config.getCardContainerView().removeAllViews();
            config.getCardContainerView().addView(root);
            if (config.getCardData() != null) {
                // Runs after addView. An empty reference number leaves the card number widget's
                // tag unchanged.
                setCardNumberTagSuffix(root, config.getCardData().get("cardReferenceNo"));
            }
            setAccessibilityDescription(config.getCardContainerView(), config);


            // Example: "Card:CardInfoView", using the id after fallback and suffixing.
            AppUtils.setAccessibilityId(root, "Card:" + config.getCardVcId());
        }
    }

    /**
     * Does nothing unless the card background wraps a ContainerWidget and a view to align is
     * given. The listener runs on the next global layout, when the card has a real height, and
     * removes itself so the margin is applied once.
     */
    private static void alignViewToCardBottom(BaseWidgetView bgCardView, final View alignView) {
        if (bgCardView != null && bgCardView.getWidgetView() instanceof ContainerWidget
                && alignView != null) {
            bgCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ContainerWidget bgCardViewWidget = (ContainerWidget) bgCardView.getWidgetView();
                    ViewGroup.MarginLayoutParams svmCardVlp = (ViewGroup.MarginLayoutParams) alignView.getLayoutParams();
                    // top margin should be set to the bottom of the card
                    int height = bgCardView.getHeight();
                    // Example: a card laid out at 600 px with 24 px of bottom shadow padding gives
                    // a 576 px top margin. With overlapCardPicker set to "Y", the converted "45"
                    // is subtracted too, matching the overlap arrangeOverlayCards creates.
                    height = height - bgCardViewWidget.getShadowDrawablePaddingBottom();

                    if ("Y".equalsIgnoreCase(Methods.getAppProperty2("overlapCardPicker"))) {
                        height = height - AppUtils.percentHeight("45", bgCardView.getContext());
                    }
                    // Only the top margin changes. setLayoutParams re-applies the params and
                    // triggers a new layout.
                    svmCardVlp.setMargins(svmCardVlp.leftMargin, height, svmCardVlp.rightMargin, svmCardVlp.bottomMargin);
                    alignView.setLayoutParams(svmCardVlp);
                    bgCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // A card view replaced before its first layout no longer reaches the window's
                    // observer that holds this listener; the aligned view still does.
                    alignView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * @deprecated Use {@link #showCardView(CardVCUtilConfiguration)} instead. The {@code cardId} param is ignored.
     */
    @Deprecated
    public static void populateCardViewFromMap(ViewGroup cardView, int cardId, Map<String, String> cardData, BaseFragment baseFragment, String vcId) {
        // Unlike showCardView, this path aligns no view below the card.
        CardVCUtilConfiguration config = new CardVCUtilConfiguration();
        config.setCardContainerView(cardView);
        config.setCardData(cardData);
        config.setBaseFragment(baseFragment);
        config.setCardVcId(vcId);
        buildCardView(config);
        // Checked after the build, so overlays are arranged against the card just added.
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2("overlapCardPicker"))) {
            arrangeOverlayCards(cardView);
        }
    }

    /**
     * @deprecated Use {@link #showCardView(CardVCUtilConfiguration)} instead. The {@code cardId} param is ignored.
     */
    @Deprecated
    public static void populateCardViewFromDao(CardDao card, ViewGroup cardView, int cardId, BaseFragment baseFragment, String vcId) {
        CardVCUtilConfiguration config = new CardVCUtilConfiguration();
        config.setCardContainerView(cardView);
        config.setCardData(card);
        config.setBaseFragment(baseFragment);
        config.setCardVcId(vcId);
        buildCardView(config);
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2("overlapCardPicker"))) {
            arrangeOverlayCards(cardView);
        }
    }

    /**
     * Same as {@link #populateCardViewWithScroll}: the card view of card inside cardView, the scroll
     * view aligned below it.
     */
    public static void inflateCardView(CardDao card, ViewGroup cardView, int cardId, BaseFragment baseFragment, String vcId, View scrollView) {
        // Pure delegation. cardId is forwarded but not used by the callee.
        populateCardViewWithScroll(card, cardView, cardId, baseFragment, vcId, scrollView);
    }

    /**
     * @deprecated Use {@link #showCardView(CardVCUtilConfiguration)} with {@code config.setScrollView(scrollView)} instead. The {@code cardId} param is ignored.
     */
    @Deprecated
    public static void populateCardViewWithScroll(CardDao card, ViewGroup cardView, int cardId, BaseFragment baseFragment, String vcId, View scrollView) {
        CardVCUtilConfiguration config = new CardVCUtilConfiguration();
        config.setCardContainerView(cardView);
        config.setCardData(card);
        config.setBaseFragment(baseFragment);
        config.setCardVcId(vcId);
        buildCardView(config);
        // Looked up after the build. If the template has no bgCardView, the alignment does nothing
        // and scrollView keeps its margin.
        BaseWidgetView bgCardView = cardView.findViewById(R.id.bgCardView);
        alignViewToCardBottom(bgCardView, scrollView);
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2("overlapCardPicker"))) {
            arrangeOverlayCards(cardView);
        }
    }

    /**
     * Builds and populates a card view from a {@link CardVCUtilConfiguration}. Copies {@code config.cardData} into
     * {@link CacheManager} (via {@link #buildCardView(CardVCUtilConfiguration)}), inflates the resolved layout under the
     * configured container view, runs the card binders, and aligns the scroll view below the bg card view when one is
     * provided.
     */
    public static void showCardView(CardVCUtilConfiguration config) {
        // The order matters. The build must add bgCardView to the container before alignment can
        // find it, and overlays are arranged last, against the finished card. A null container
        // skips only the alignment.
        buildCardView(config);
        if (config.getCardContainerView() != null) {
            BaseWidgetView bgCardView = (BaseWidgetView) config.getCardContainerView().findViewById(R.id.bgCardView);
            alignViewToCardBottom(bgCardView, config.getScrollView());
        }
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2("overlapCardPicker"))) {
            // Pull the "overLayView" siblings over the card.
            arrangeOverlayCards(config.getCardContainerView());
        }
    }

    /**
     * Builds a {@code Map<String, String>} keyed by the {@code card.*} field names (e.g. {@code card.maskedCardNo},
     * {@code card.fullName}, {@code card.statusAbrv}) plus {@code currency_code}, {@code currency_symbol} and
     * {@code cardReferenceNo}. Missing values become empty strings, a missing balance becomes "0".
     */
    public static Map<String, String> buildCardDataMap(CardDao cardDao) {
        // ConcurrentHashMap rejects null values, which is why every field is normalised to ""
        // before put, or to "0" for the balance.
        Map<String, String> cardData = new ConcurrentHashMap<>();

        if (cardDao != null) {
            cardData.put("card.fullMaskedCardNo", AppUtils.isNullOrEmpty(cardDao.getFullMaskedCardNo()) ? "" : cardDao.getFullMaskedCardNo());
            cardData.put("card.statusAbrv", AppUtils.isNullOrEmpty(cardDao.getCardStatusAbrv()) ? "" : cardDao.getCardStatusAbrv());
            cardData.put("card.status", AppUtils.isNullOrEmpty(cardDao.getStatusCode()) ? "" : cardDao.getStatusCode());
            cardData.put("card.fullName", AppUtils.isNullOrEmpty(cardDao.getFullName()) ? "" : cardDao.getFullName());
            cardData.put("card.cardHolderName", AppUtils.isNullOrEmpty(cardDao.getCardHolderName()) ? "" : cardDao.getCardHolderName());
            // A null or empty display balance becomes "0", so the balance binder and the
            // description always find a value.
            cardData.put("card.balance", AppUtils.isNullOrEmpty(Methods.getDisplayBalance(cardDao)) ? "0" : Methods.getDisplayBalance(cardDao));
            cardData.put("currency_code", AppUtils.isNullOrEmpty(cardDao.getCurrencyCode()) ? "" : cardDao.getCurrencyCode());
            cardData.put("currency_symbol", AppUtils.isNullOrEmpty(cardDao.getCurrencySymbol()) ? "" : cardDao.getCurrencySymbol());
            cardData.put("card.maskedCardNo", AppUtils.isNullOrEmpty(cardDao.getMaskedCardNo()) ? "" : cardDao.getMaskedCardNo());
            // The program name is stored under card.cardPrgId, the key bindCardProgramName and the
            // description read.
            cardData.put("card.cardPrgId", AppUtils.isNullOrEmpty(cardDao.getCardProgrameName()) ? "" : cardDao.getCardProgrameName());
            cardData.put("cardReferenceNo", !AppUtils.isNullOrEmpty(cardDao.getCardReferenceNo()) ? cardDao.getCardReferenceNo() : "");
        }

        return cardData;
    }

    /**
     * Returns true when the widget view exists and its {@code isVisible} property is set to "1". Used by
     * {@link #setAccessibilityDescription(ViewGroup, CardVCUtilConfiguration)} so the description only includes content
     * configured as visible. Missing/"0" → not visible.
     */
    private static boolean isWidgetVisible(BaseWidgetView widgetView) {
        // Compared case-insensitively against "1". Any other configured value, or no value, counts
        // as hidden.
        return widgetView != null
                && widgetView.getWidgetView() != null
                && widgetView.getWidgetView().isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                && "1".equalsIgnoreCase(widgetView.getWidgetView().getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()));
    }

    /**
     * True when the app-wide card_picker_design_type equals "V2" in any case, or when the id ends
     * with "V2" case-sensitively. Example: property "v2" with a null id gives true; property "V4"
     * with "CardInfoViewV2" gives true; no property with "CardInfoViewv2" gives false.
     */
    private static boolean isV2DesignType(String cardIdView) {
        return !AppUtils.isNullOrEmpty(Methods.getAppProperty2("card_picker_design_type")) && "V2".equalsIgnoreCase(AppUtils.getAppProperty2("card_picker_design_type"))
                || !AppUtils.isNullOrEmpty(cardIdView) && cardIdView.endsWith("V2");
    }

    // ---------------------------------------------------------------------
    // Individual binders. Each one accepts the outer card root plus the
    // cardData map so fields can be rebound without re-inflating the layout.
    // ---------------------------------------------------------------------

    /**
     * Rebinds every standard card field (masked number, balance, holder name, program name, status, network icon, tag
     * suffix) from a {@code card.*} data map.
     */
    public static void bindCardData(ViewGroup root, Map<String, String> cardData) {
        // Unlike buildCardView, this always binds the masked number and the balance. It passes a
        // null vcId, so the holder label uses card.cardHolderName and balance theming follows only
        // the app-wide design type. cardData must be non-null when the root has a tvCardNumber,
        // because bindMaskedCardNumber reads it directly.
        bindMaskedCardNumber(root, cardData);
        bindCardProgramName(root, cardData);
        bindBalance(root, cardData, null);
        bindCardHolderName(root, cardData, null);
        bindCardStatus(root, cardData);
        bindCardNetworkIcon(root, cardData);
        if (cardData != null) {
            setCardNumberTagSuffix(root, cardData.get("cardReferenceNo"));
        }
        // Refresh the content description for the new data.
        CardVCUtilConfiguration config = new CardVCUtilConfiguration();
        config.setCardData(cardData);
        setAccessibilityDescription(root, config);
    }

    /**
     * Loads the template properties and a message text on a background thread. It then, on the
     * main thread, inflates the same template, puts the message in the selected card number label,
     * and replaces the container's content.
     */
    public static void showMessageCard(CardVCUtilConfiguration config) {
        if (config.getBaseFragment().getContext() != null) {
            // A new single-thread executor is created per call. shutdown right after execute still
            // lets the submitted task run, then lets the thread end.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executorService.execute(() -> {
                // Background tasks
                Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMap(config.getCardVcId());
                String messageText = RoomDataBaseUtil.Companion.getMessageText("11093");

                handler.post(() -> {
                    // Layout resolution and inflation run only when the main-thread post executes,
                    // so they use the config values current at that moment.
                    int cardId = CardLayoutIds.getLayoutId(config.getCardVcId());
                    LayoutInflater inflater = LayoutInflater.from(config.getBaseFragment().getContext());
                    ViewGroup root = (ViewGroup) inflater.inflate(cardId, null);
                    AppUtils.setWidgetPropertiesWithFragment(root, vcPropertiesMap, config.getBaseFragment());
                    BaseWidgetView tvCardNumber = (BaseWidgetView) root.findViewById(R.id.tvSelectedCardNumber);
                    // The label is cast to LabelWidget once its widget view exists.
                    if (tvCardNumber != null && tvCardNumber.getWidgetView() != null) {
                        ((LabelWidget) tvCardNumber.getWidgetView()).setText(messageText);
                    }
                    // Because this runs later, it replaces the root that buildCardView added in
                    // the same call. The description already set on the container is left in
                    // place.
                    config.getCardContainerView().removeAllViews();
                    config.getCardContainerView().addView(root);
                });
            });
            executorService.shutdown();
        }
    }

    private static void bindBalance(ViewGroup root, Map<String, String> cardData, String cardVcId) {
        // Requires the balance widget, a map and a card.balance entry. The currency code, symbol
        // and balance go to setAmountText separately; for V2 designs the amount theme is applied
        // afterwards, taking symbol before code.
        if (root.findViewById(R.id.tvCardBalance) != null && cardData != null && cardData.containsKey("card.balance")) {
            ((LabelWidget) ((BaseWidgetView) root.findViewById(R.id.tvCardBalance)).getWidgetView()).setAmountText(cardData.get("currency_code"), cardData.get("currency_symbol"), cardData.get("card.balance"));
            if (isV2DesignType(cardVcId)) {
                ((LabelWidget) ((BaseWidgetView) root.findViewById(R.id.tvCardBalance)).getWidgetView()).applyAmountTheme(cardData.get("currency_symbol"), cardData.get("currency_code"));
            }

        }

    }

    /**
     * Builds one spoken text for the whole card on root and hides the individual labels from
     * accessibility. With card data, parts are appended in a fixed order, each ending in ". ":
     * logo text, more-cards hint, holder label, status, last four digits, network, program,
     * balance. Each part is skipped when its value is empty, and status, number and network also
     * require their widget to be configured visible.
     */
    private static void setAccessibilityDescription(ViewGroup root, CardVCUtilConfiguration config) {
        StringBuilder description = new StringBuilder();
        Context context = null;
        // The fragment's context is preferred and the root's used otherwise. Without either, the
        // root keeps its previous description.
        if (config != null && config.baseFragment != null && config.baseFragment.getContext() != null) {
            context = config.baseFragment.getContext();
        }
        if (context == null) {
            context = root.getContext();
        }
        if (context == null) {
            return;
        }
        ImageWidget imgMoreCards = null;
        if (root != null && root.findViewById(R.id.imgMoreCards) instanceof BaseWidgetView) {
            imgMoreCards = (ImageWidget) ((BaseWidgetView) root.findViewById(R.id.imgMoreCards)).getWidgetView();
        }
        if (root != null && config != null && config.getCardData() != null) {
            Map<String, String> cardData = config.getCardData();
            root.setFocusable(true);
            // The root carries the whole description; the labels below are hidden from accessibility.
            root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            BaseWidgetView tvSelectedCardNumberWv = root.findViewById(R.id.tvSelectedCardNumber);
            BaseWidgetView tvCardNumberWv = root.findViewById(R.id.tvCardNumber);
            BaseWidgetView tvBalanceLabelWv = root.findViewById(R.id.tvBalanceLabel);
            String label = cardData.get("card.fullName");
            String holderName = cardData.get("card.cardHolderName");
            // Prefer the full masked card number, falling back to the masked card number.
            String cardNumber = cardData.get("card.fullMaskedCardNo");
            String maskedCardNumber = cardData.get("card.maskedCardNo");
            if (tvSelectedCardNumberWv != null)
                tvSelectedCardNumberWv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            if (tvCardNumberWv != null)
                tvCardNumberWv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            if (tvBalanceLabelWv != null)
                tvBalanceLabelWv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            // CardInfoBalanceView speaks card.fullName as the label, matching what
            // bindCardHolderName displays there. Every other template speaks card.cardHolderName.
            if ("CardInfoBalanceView".equalsIgnoreCase(config.getCardVcId())) {
                if (label == null)
                    label = "";
            } else {
                if (holderName != null) {
                    label = holderName;
                } else {
                    label = "";
                }
            }

            String cardStatus = cardData.get("card.statusAbrv");
            if (cardNumber == null) {
                if (maskedCardNumber != null) {
                    cardNumber = maskedCardNumber;
                } else {
                    cardNumber = "";
                }
            }
            String last4Digits = "";
            String networkName = "";
            // Spaces are not removed here. Example: a number ending in "1234" yields "1234" before
            // spacing, and a three-character number is used whole. Only the first character is
            // passed to the network name lookup.
            if (!AppUtils.isNullOrEmpty(cardNumber)) {
                String stripped = cardNumber;
                last4Digits = stripped.length() >= 4 ? stripped.substring(stripped.length() - 4) : stripped;
                last4Digits = AppUtils.spaceBetweenChars(last4Digits);

                String prefix = String.valueOf(stripped.charAt(0));
                networkName = CardType.getCardNetworkName(prefix);
            }
            String cardPrgName = cardData.get("card.cardPrgId");

            String cardNetworkName = networkName;
            String cardLast4Digits = last4Digits;
            String cardPrg = cardPrgName;

            // PreActiveCardView starts with the app logo description when that property is set.
            if ("PreActiveCardView".equalsIgnoreCase(config.getCardVcId())
                    && !AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(PropertyId.APP_LOGO_DESCRIPTION.getPropertyId()))) {
                description.append(AppUtils.getAppProperty2(PropertyId.APP_LOGO_DESCRIPTION.getPropertyId())).append(". ");
            }

            if (!"CardInfoView".equalsIgnoreCase(config.getCardVcId()) && imgMoreCards != null && imgMoreCards.getVisibility() == View.VISIBLE) {
                // replaceFirst removes only the first space in the message text.
                description.append(AppUtils.getMessage(context, "13084").replaceFirst(" ", "")).append(". ");
            }
            if (!AppUtils.isNullOrEmpty(label)) {
                description.append(AppUtils.getMessage(context, "13078")).append(' ').append(label.trim()).append(". ");
            }
            if (!AppUtils.isNullOrEmpty(cardStatus) && isWidgetVisible((BaseWidgetView) root.findViewById(R.id.tvCardStatus))) {
                description.append(AppUtils.getMessage(context, "13079")).append(' ').append(cardStatus.trim()).append(". ");
            }
            if (!AppUtils.isNullOrEmpty(cardLast4Digits) && isWidgetVisible((BaseWidgetView) root.findViewById(R.id.tvCardNumber))) {
                description.append(AppUtils.getMessage(context, "13080")).append(' ').append(cardLast4Digits.trim()).append(". ");
            }
            if (!AppUtils.isNullOrEmpty(cardNetworkName) && isWidgetVisible((BaseWidgetView) root.findViewById(R.id.imgCardNetwork))) {
                description.append(AppUtils.getMessage(context, "11793")).append(' ').append(cardNetworkName.trim()).append(". ");
            }
            BaseWidgetView tvCardPrgId = root.findViewById(R.id.tvCardPrgId);
            if (!AppUtils.isNullOrEmpty(cardPrg) && tvCardPrgId != null) {
                // The program part needs only the widget to exist, not to be configured visible.
                description.append(AppUtils.getMessage(context, "11951")).append(' ').append(cardPrg.trim()).append(". ");
            }
            // The balance goes into the description, so the balance view itself is hidden from accessibility.
            if (root.findViewById(R.id.tvCardBalance) != null && cardData.containsKey("currency_code") && cardData.containsKey("currency_symbol") && cardData.containsKey("card.balance")) {
                // Example: symbol "$", balance "10.00" and code "USD" append the balance message,
                // a space, "$10.00", a space, then the code after spaceBetweenChars.
                String currency = AppUtils.spaceBetweenChars(cardData.get("currency_code"));
                description.append(AppUtils.getMessage(context, "10088")).append(' ')
                        .append(cardData.get("currency_symbol")).append(cardData.get("card.balance"))
                        .append(' ').append(currency.trim()).append(". ");
                root.findViewById(R.id.tvCardBalance).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            // The action is added only on the card-data path. CardInfoView gets neither the hint
            // nor the action.
            if (!"CardInfoView".equalsIgnoreCase(config.getCardVcId()) && imgMoreCards != null && imgMoreCards.getVisibility() == View.VISIBLE) {
                AppUtils.addAccessibilityAction(root, AppUtils.getMessage(context, "13317"));
            }

            // The return stops the multi-card text below from overwriting this description.
            root.setContentDescription(description.toString());
            return;
        }

        // Reached only without card data. In single-card mode with no data, nothing is set and any
        // earlier description stays.
        if (root != null && config != null && config.isMultiCardView()) {
            description.append(AppUtils.getMessage(context, "13319"));

            if (imgMoreCards != null && imgMoreCards.getVisibility() == View.VISIBLE) {
                AppUtils.addAccessibilityAction(root, AppUtils.getMessage(context, "13318"));
            }

            root.setContentDescription(description.toString());
        }

    }

    /**
     * Hidden from accessibility because setAccessibilityDescription speaks the name on the root. A
     * null name leaves the label's current text.
     */
    private static void bindCardHolderName(ViewGroup root, Map<String, String> cardData, String cardViewId) {
        BaseWidgetView holderNameWv = root.findViewById(R.id.tvCardHolderName);
        if (holderNameWv != null)
            holderNameWv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        if ("CardInfoBalanceView".equalsIgnoreCase(cardViewId)) {
            if (holderNameWv != null && cardData != null) {
                String label = cardData.get("card.fullName");
                if (label != null) {
                    ((LabelWidget) holderNameWv.getWidgetView()).setText(label);
                }
            }
        } else if (holderNameWv != null && cardData != null) {
            String holderName = cardData.get("card.cardHolderName");
            if (holderName != null) {
                // V4 passes the name through applyDisplayNameOption; other designs show it
                // unchanged.
                if ("V4".equalsIgnoreCase(Methods.getAppProperty2("card_picker_design_type"))) {
                    ((LabelWidget) holderNameWv.getWidgetView()).setText(Methods.applyDisplayNameOption(holderName));
                } else {
                    ((LabelWidget) holderNameWv.getWidgetView()).setText(holderName);
                }
            }
        }
    }

    /**
     * The prefix comes from card.fullMaskedCardNo via getCardPrefix. A non-positive resource id
     * leaves the configured image. V4 scales the whole widget view to 65% on both axes.
     */
    private static void bindCardNetworkIcon(ViewGroup root, Map<String, String> cardData) {
        BaseWidgetView networkIconWv = root.findViewById(R.id.imgCardNetwork);
        if (networkIconWv != null && networkIconWv.getWidgetView() != null && cardData != null) {
            String maskedCardNo = cardData.get("card.fullMaskedCardNo");
            if (!AppUtils.isNullOrEmpty(maskedCardNo)) {
                String prefix = AppUtils.getCardPrefix(maskedCardNo);
                int resId = CardType.getResIdforCardPicker(prefix, true);
                if (resId > 0) {
                    ((ImageWidget) networkIconWv.getWidgetView()).setImageResource(resId);
                    if ("V4".equalsIgnoreCase(Methods.getAppProperty2("card_picker_design_type"))) {
                        networkIconWv.setScaleY(.65f);
                        networkIconWv.setScaleX(.65f);
                    }

                }
            }
        }
    }

    private static void setCardNumberTagSuffix(ViewGroup root, String cardRefNo) {
        // Needs a tvCardNumber in the root and a non-empty reference number; otherwise the tag is
        // left as it was.
        if (root.findViewById(R.id.tvCardNumber) != null && !AppUtils.isNullOrEmpty(cardRefNo)) {
            BaseWidgetView tvCardNumber = (BaseWidgetView) root.findViewById(R.id.tvCardNumber);
            tvCardNumber.getWidgetView().setTagSuffix(cardRefNo);
        }
    }

    private static void bindMaskedCardNumber(ViewGroup root, Map<String, String> cardData) {
        if (root.findViewById(R.id.tvCardNumber) == null) {
            return;
        }
        // A null id is passed, so only the app-wide design type chooses the short masked number
        // over the full one.
        if (isV2DesignType(null)) {
            ((LabelWidget) ((BaseWidgetView) root.findViewById(R.id.tvCardNumber)).getWidgetView()).setText(cardData.get("card.maskedCardNo"));
        } else {
            ((LabelWidget) ((BaseWidgetView) root.findViewById(R.id.tvCardNumber)).getWidgetView()).setText(cardData.get("card.fullMaskedCardNo"));
        }

    }

    /**
     * The program label is hidden from accessibility even when no program name is present, because
     * the root description covers it.
     */
    private static void bindCardProgramName(ViewGroup root, Map<String, String> cardData) {
        BaseWidgetView tvCardPrgId = root.findViewById(R.id.tvCardPrgId);
        if (tvCardPrgId != null && cardData != null) {
            String prgId = cardData.get("card.cardPrgId");
            if (prgId != null) {
                ((LabelWidget) tvCardPrgId.getWidgetView()).setSpannableText(prgId);
            }
            tvCardPrgId.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Padding of 16 by 4 dp is applied on every call, even without data. Badge text and shape are
     * set only when the widget has a SOURCE property configured.
     */
    private static void bindCardStatus(ViewGroup root, Map<String, String> cardData) {
        BaseWidgetView tvCardStatus = root.findViewById(R.id.tvCardStatus);
        if (tvCardStatus != null && tvCardStatus.getWidgetView() != null) {
            tvCardStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            tvCardStatus.getWidgetView().setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(4), AppUtils.dpToPx(16), AppUtils.dpToPx(4));

            if (cardData != null) {
                if (tvCardStatus.getWidgetView().isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
                    String status = cardData.get("card.status");
                    GradientDrawable shape = null;
                    // V4 builds the shape from the status code and the widget's configured
                    // background colour. When a text colour is defined for the status, V4 stores
                    // it, redraws the widget, then sets text padding from percentages, 14 wide and
                    // 5 high.
                    if ("V4".equalsIgnoreCase(Methods.getAppProperty2("card_picker_design_type"))) {
                        shape = CardStatusConfigs.getStatusShape(status, tvCardStatus.getWidgetView().getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
                        String textcolor = CardStatusConfigs.getStatusColor(status);
                        if (textcolor != null) {
                            tvCardStatus.getWidgetView().putPropertyValue(PropertyId.TEXT_COLOR.getPropertyId(), textcolor);
                            tvCardStatus.redrawWidget();
                            ((LabelWidget) tvCardStatus.getWidgetView()).setTextViewPadding(AppUtils.percentWidth("14", root.getContext()), AppUtils.percentHeight("5", root.getContext()), AppUtils.percentWidth("14", root.getContext()), AppUtils.percentHeight("5", root.getContext()));
                        }
                    } else {
                        shape = CardStatusConfigs.getStatusShape(status, null);
                    }

                    // The label shows the abbreviation, while the shape and colour follow the full
                    // status code.
                    String statusAbrv = cardData.get("card.statusAbrv");

                    tvCardStatus.getWidgetView().setBackground(shape);
                    ((LabelWidget) tvCardStatus.getWidgetView()).setText(statusAbrv);
                }
            }

        }
    }

    /**
     * The text is the holder name, then the last five characters of the number with spaces removed
     * plus two spaces, then the currency code. Example: "Holder", "1234 56** **** 9876" and "USD"
     * give "123456******9876", then "*9876  ", then "Holder*9876  USD". A stripped number of five
     * characters or fewer is kept whole with no trailing spaces. No holder name leaves the label
     * untouched.
     */
    private static void bindSelectedCardNumber(ViewGroup root, Map<String, String> cardData) {
        BaseWidgetView tvCardNumber = root.findViewById(R.id.tvSelectedCardNumber);
        if (tvCardNumber != null && tvCardNumber.getWidgetView() != null && cardData != null) {
            String fullMaskedCardNo = cardData.get("card.fullMaskedCardNo");
            String holderName = cardData.get("card.cardHolderName");
            if (!AppUtils.isNullOrEmpty(holderName)) {

                StringBuilder cardNumber = new StringBuilder(holderName);
                if (!AppUtils.isNullOrEmpty(fullMaskedCardNo)) {

                    fullMaskedCardNo = fullMaskedCardNo.replaceAll(" ", "");
                    String currencyCode = cardData.get("currency_code");
                    if (fullMaskedCardNo.length() > 5) {
                        fullMaskedCardNo = fullMaskedCardNo.substring(fullMaskedCardNo.length() - 5);
                        fullMaskedCardNo = fullMaskedCardNo + "  ";
                    }
                    cardNumber.append(fullMaskedCardNo).append(currencyCode != null ? currencyCode : "");
                }

                ((LabelWidget) tvCardNumber.getWidgetView()).setText(cardNumber.toString());
            }
        }
    }


}
