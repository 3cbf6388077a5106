/*
 * Shows the alert history of the selected card one page at a time, loaded from AlertService, with
 * in-memory search and a filter dialog. A card selection or a first show resets state and calls
 * fetchAccountAlertHistory with a map from getParams. Each successful response is stored in
 * accountAlertResponseList and appended by populateAlertHistoryView to alertList, which starts
 * with a synthetic header row. Scrolling to the bottom requests the next page, guarded by
 * isLoading, pageNo and the static totalNoOfPages. Search, the clear-text button and the static
 * CURRENT_PAGE_TITLE switch the list between the cached rows and a filtered copy, and
 * onDataSelected restarts paging with the chosen filters.
 */
package com.i2c.mcpcc.alerts.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.i2c.mcpcc.alerts.adapters.AlertsHistoryAdapter;
import com.i2c.mcpcc.alerts.response.AlertHistoryPayload;
import com.i2c.mcpcc.alerts.response.AlerthistoryList;
import com.i2c.mcpcc.alerts.response.CriteriaList;
import com.i2c.mcpcc.alerts.api.AlertService;
import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.filter.constants.StatementPeriod;
import com.i2c.mcpcc.filter.FilterSharedData;
import com.i2c.mcpcc.filters.fragments.Filters;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.view.EndlessRecyclerView;
import com.i2c.mobile.base.cache.FilterCache;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.ThemeType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.libraries.InputAccessoryView.InputAccessoryViewHandler;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.LoadingWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class AlertHistory extends MCPBaseFragment implements DataSelectionListener2 {

    /**
     * Rows per full page; used only as the divisor that decides whether the latest page was full
     * and another page may follow.
     */
    private static final int TOTAL_ITEMS_ON_PAGE = 25;
    private static final int FIRST_PAGE = 0;
    /**
     * Expected number of comma-separated names in the filter_sources config; the vertical filter
     * dialog is built only when the split array has this length.
     */
    private static final int FILTER_COUNT = 2;
    /**
     * Milliseconds to wait before requesting the next page and before showing the Search and
     * Filter buttons again.
     */
    private static final long DELAY = 500;
    /**
     * Channel codes; all four joined with commas form the key for all channels, used both as the
     * default filter and as the first selector entry.
     */
    public static final String EMAIL = "Email";;
    private static final String SMS = "SMS";
    private static final String PUSH_NOTIFICATIONS = "MOBILE_PUSH";
    private static final String IVR = "IVR";
    /**
     * These names serve both as request parameter keys and as keys in filterArrayMap, so a filter
     * selection can be copied straight into the request.
     */
    public static final String KEY_ALERT_CHANNELS = "alertHistoryReq.selectedChannelList";
    private static final String KEY_CONFIGURED_CHANNELS = "alertHistoryReq.returnConfiguredChannels";
    private static final String KEY_TO_DATE = "alertHistoryReq.toDate";
    private static final String KEY_FROM_DATE = "alertHistoryReq.fromDate";
    public static final String KEY_DATE_DURATION = "alertHistoryReq.dateDuration";
    private static final String KEY_THIS_MONTH = "THIS_MONTH";
    /**
     * Static, so it is shared by every instance; it holds the message id of the current title, and
     * a value equal to the search-results id marks search mode for the back button and the
     * clear-text button.
     */
    private static String CURRENT_PAGE_TITLE = PageTitle.ALERT_HISTORY.getTitleId();
    /**
     * Static page count taken from the latest response; reset to 0 on each card selection, which
     * blocks paging until a response arrives.
     */
    private static int totalNoOfPages;
    /**
     * Zero-based index of the last requested page; it is raised just before a next-page request
     * and lowered again if that request fails.
     */
    private int pageNo = FIRST_PAGE;
    /**
     * Set when a next-page request is scheduled and cleared in both response callbacks, so scroll
     * events cannot queue a second request.
     */
    private boolean isLoading = false;
    /**
     * Rows from every page loaded so far, with a header item of alert type "C" at index 0; null
     * means nothing is cached and the next response starts a new list.
     */
    private List<AlerthistoryList> alertList;
    private List<CriteriaList> criteriaList;
    private InputAccessoryViewHandler.Handle handle;
    private AlertsHistoryAdapter adapter;
    private BaseWidgetView emptyViewContainer, btnClearText, loadingWdgtLoadMore;
    private List<String> selectedChannels;
    private EndlessRecyclerView rvAlertOptions;
    private LinearLayout cardBg;
    /**
     * isFiltersApplied chooses between user filters and defaults in getParams;
     * isDefaultFilterApplied lets a response refresh the selector data; updateProfileModuleOpened
     * makes onRefreshUI reload after the profile editor.
     */
    private boolean isFiltersApplied, isDefaultFilterApplied, updateProfileModuleOpened;
    /**
     * Holds only the latest page's payload, not all pages; the scroll listener checks its row
     * count and onRefreshUI uses it for the Search button.
     */
    private AlertHistoryPayload accountAlertResponseList;
    private NestedScrollView cardActivityMainScrollNsv;
    private RelativeLayout llSearchView;
    private LabelWidget tvSearchedText;
    private CardDao selectedCard;
    /**
     * While true, the scroll listener never loads more pages; it is set when a search runs and
     * cleared by the clear-text button.
     */
    private boolean isSearchListResults = false;
    /**
     * Current filter choices keyed by the request keys, holding KeyValuePair values plus the date
     * label strings "lblToDate" and "lblFromDate" for a custom range.
     */
    private ConcurrentHashMap<String, Object> filterArrayMap;
    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment; it runs
     * the delayed page request and the delayed menu and title updates.
     */
    private final Handler handler = new Handler();
    /**
     * One filter dialog instance, reconfigured and shown again on each open in the vertical-filter
     * mode.
     */
    private final Filters FilterVC = new Filters();

    /**
     * Message ids for the module title, turned into text by AppUtils.getMessage in
     * changeModuleTitle.
     */
    private enum PageTitle {
        ALERT_HISTORY("10856"),
        SEARCH_RESULTS("10518");

        final String titleId;

        PageTitle(String titleId) {
            this.titleId = titleId;
        }

        public String getTitleId() {
            return titleId;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Edit requests from the adapter open the personal-info module; see startManageProfile.
     */
    private final AlertsHistoryAdapter.AlertChangeListener onAlertChange = new AlertsHistoryAdapter.AlertChangeListener() {
        @Override
        public void onEditRequested() {
            startManageProfile();
        }
    };

    /**
     * alertList must be non-null here. A size below 2 means only the header row is left, so the
     * empty view replaces the list.
     */
    public void updateAdapterView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (alertList.size() < 2) {
            toggleEmptyView(true);
        }
    }

    /**
     * Case-insensitive substring test using LocaleConstants.LOCALE; a null or empty value on
     * either side never matches. For example "Card Purchase" contains "PURCH" and returns true.
     */
    private boolean containsText(String text, String searchText) {

        if ((!AppUtils.isNullOrEmpty(text) && !AppUtils.isNullOrEmpty(searchText))) {
            return text.toLowerCase(LocaleConstants.LOCALE).contains(searchText.toLowerCase(LocaleConstants.LOCALE));
        } else {
            return false;
        }
    }

    /**
     * Any id other than the search-results id falls back to the alert-history title; a null or
     * empty id leaves the title as it is.
     */
    private void changeModuleTitle(String currentTitle) {
        if (!AppUtils.isNullOrEmpty(currentTitle)) {
            String title = currentTitle.equalsIgnoreCase(PageTitle.SEARCH_RESULTS.getTitleId()) ?
                    PageTitle.SEARCH_RESULTS.getTitleId() :
                    PageTitle.ALERT_HISTORY.getTitleId();

            title = AppUtils.getMessage(activity, title);
            moduleContainerCallback.updateCurrentVCTitle(title);
        }
    }

    /**
     * A row matches if its name, detail or type contains the input. Because the header row has
     * type "C", a search for "c" also returns the header row.
     */
    private boolean listContainsText(String input, AlerthistoryList alerthistoryList) {
        if (containsText(alerthistoryList.getAlertName(), input) ||
                containsText(alerthistoryList.getAlertDetail(), input) ||
                containsText(alerthistoryList.getAlertType(), input))
            return true;

        else return false;
    }

    private void hideSearchBtn() {
        moduleContainerCallback.setMenuBtnState("Search", false);
        moduleContainerCallback.setMenuBtnVisibility("Search", false);
    }

    /**
     * Used after a failed first page: hides the Search button and the fading edge, leaving only
     * the empty view.
     */
    private void hideFooterView() {
        hideSearchBtn();
        controller().hideFadingEdge();
    }

    /**
     * Runs after each successful response. With default filters, the payload's period criteria and
     * channels are stored and registered as the selector data sets "AlertHistoryPeriod" and
     * "channelsList". With user filters, the earlier lists are kept. Rows from the payload are
     * appended to alertList and a new adapter over the whole list is set. Finally the loader that
     * matches the page is hidden.
     */
    private void populateAlertHistoryView() {

        if (isDefaultFilterApplied) {
            if (accountAlertResponseList != null) {
                criteriaList = accountAlertResponseList.getCriteriaList();
                selectedChannels = accountAlertResponseList.getSelectedChannelList();
                if (criteriaList != null) {
                    AppManager.getCacheManager().addSelectorDataSets("AlertHistoryPeriod", getKeyValueForCriteria());
                }

                if (selectedChannels != null) {
                    AppManager.getCacheManager().addSelectorDataSets("channelsList", getValuesForKey());
                }
            }
        }
        // The Filter button shows only once both the period criteria and the channel list are
        // known.
        if (criteriaList != null && selectedChannels != null) {
            moduleContainerCallback.setMenuBtnVisibility("Filter", true);
        } else {
            moduleContainerCallback.setMenuBtnVisibility("Filter", false);
        }
        // An empty page hides Search and shows the empty view even when earlier pages are already
        // in alertList.
        if (accountAlertResponseList != null && accountAlertResponseList.getAlerthistoryList() != null && accountAlertResponseList.getAlerthistoryList().size() > 0) {

            moduleContainerCallback.setMenuBtnState("Search", false);
            moduleContainerCallback.setMenuBtnVisibility("Search", true);
            controller().showFadingEdge();
            toggleEmptyView(false);
            // alertList is null after each reset, so every fresh load starts with exactly one
            // header item at index 0; later pages reuse the list and add no further header.
            if (alertList == null) {
                alertList = new ArrayList<>();
                AlerthistoryList headerItem = new AlerthistoryList();
                headerItem.setAlertType("C");
                alertList.add(0, headerItem);
            }
            if (accountAlertResponseList.getAlerthistoryList().size() > 0) {
                alertList.addAll(accountAlertResponseList.getAlerthistoryList());
            }

            // The adapter is replaced on every page with one built over the full accumulated list,
            // not updated in place.
            adapter = new AlertsHistoryAdapter(activity, alertList, selectedCard,
                    appWidgetsProperties, onAlertChange, selectedChannels);
            rvAlertOptions.setAdapter(adapter);



        } else {
            hideSearchBtn();
            toggleEmptyView(true);
        }

        // The first page uses the progress dialog and later pages use the inline loader, matching
        // what fetchAccountAlertHistory and the scroll listener showed.
        if (pageNo == FIRST_PAGE) {
            hideProgressDialog();
        } else {
            loadingWdgtLoadMore.setVisibility(View.GONE);
            ((LoadingWidget) loadingWdgtLoadMore.getWidgetView()).hide();
        }
    }

    /**
     * Redraws the cached alertList without a request. The Search and Filter buttons are shown
     * again after DELAY only when criteria and channels are known, and the title is reset to alert
     * history after 100 ms.
     */
    private void populateOldAlertsHistory() {
        handler.postDelayed(() -> {
            if (criteriaList != null && selectedChannels != null) {
                moduleContainerCallback.setMenuBtnVisibility("Search", true);
                moduleContainerCallback.setMenuBtnVisibility("Filter", true);
                controller().showFadingEdge();
            }
        }, DELAY);


        adapter = new AlertsHistoryAdapter(activity, alertList, selectedCard, appWidgetsProperties, onAlertChange, selectedChannels);
        rvAlertOptions.setAdapter(adapter);
        handler.postDelayed(() -> {
            CURRENT_PAGE_TITLE = PageTitle.ALERT_HISTORY.getTitleId();
            changeModuleTitle(CURRENT_PAGE_TITLE);
        }, 100);

    }

    /**
     * Dropping the adapter reference leaves the RecyclerView holding its current adapter until
     * populateAlertHistoryView sets a new one.
     */
    private void emptyMainAdapter() {
        if (this.adapter != null) {
            this.adapter = null;
        }
    }

    /**
     * Setting the list to null makes the next response start a new list with a fresh header row
     * instead of appending to old rows.
     */
    private void emptyMainDaoList() {
        if (alertList != null && !alertList.isEmpty()) {
            alertList = null;
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Filters every loaded row, the header included, on the calling thread, then updates the views
     * on the UI thread. Matches are shown through a local adapter, while the field adapter and
     * alertList stay on the full list so clear-text can restore it. With no match, only the empty
     * view is shown and the title is unchanged.
     */
    private void searchFromList(Editable editable) {

        if (editable != null && !AppUtils.isNullOrEmpty(editable.toString())) {

            if (alertList != null && !alertList.isEmpty()) {

                moduleContainerCallback.setMenuBtnState("Search", false);

                final List<AlerthistoryList> finalAlertList = new ArrayList<>();

                for (int i = 0; i < alertList.size(); i++) {
                    if (listContainsText(editable.toString(), alertList.get(i))) {
                        finalAlertList.add(alertList.get(i));
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!finalAlertList.isEmpty()) {
                            toggleEmptyView(false);
                            // The title switches only once, so repeated searches do not resend the
                            // same title change.
                            if (CURRENT_PAGE_TITLE.equalsIgnoreCase(PageTitle.ALERT_HISTORY.getTitleId())) {
                                CURRENT_PAGE_TITLE = PageTitle.SEARCH_RESULTS.getTitleId();
                                changeModuleTitle(PageTitle.SEARCH_RESULTS.getTitleId());
                            }

                            AlertsHistoryAdapter adapter = new AlertsHistoryAdapter(activity,
                                    finalAlertList,
                                    selectedCard,
                                    appWidgetsProperties,
                                    onAlertChange,
                                    selectedChannels);

                            rvAlertOptions.setAdapter(adapter);


                        } else {
                            toggleEmptyView(true);
                        }
                    }
                });

            }
        }

    }

    /**
     * The key is the comma list of all four channels and no value is set; the same key is sent as
     * the default channel parameter.
     */
    private KeyValuePair getDefauultChannel() {

        KeyValuePair keyValuePair = new KeyValuePair();
        String channel = EMAIL + "," + SMS + "," + PUSH_NOTIFICATIONS + "," + IVR;
        keyValuePair.setKey(channel);
        return keyValuePair;
    }

    /**
     * Get list of possible values according to key
     */
    private List<KeyValuePair> getValuesForKey() {

        // Example: with selectedChannels ["SMS", "IVR"] the list has three entries, all channels
        // first, then SMS and IVR with their messages. An unknown code still gets an entry with
        // its key but no value. Callers check that selectedChannels is non-null.
        List<KeyValuePair> list = new ArrayList<>();

        KeyValuePair allChannels = new KeyValuePair();
        String channels = EMAIL + "," + SMS + "," + PUSH_NOTIFICATIONS + "," + IVR;
        allChannels.setKey(channels);
        allChannels.setValue(AppUtils.getMessage(activity, "10949"));
        list.add(allChannels);


        for (String channel : selectedChannels) {
            if (!AppUtils.isNullOrEmpty(channel)) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(channel);
                if (EMAIL.equalsIgnoreCase(channel)) {
                    keyValuePair.setValue(AppUtils.getMessage(activity, "10131"));

                } else if (SMS.equalsIgnoreCase(channel)) {
                    keyValuePair.setValue(AppUtils.getMessage(activity, "10132"));
                } else if (PUSH_NOTIFICATIONS.equalsIgnoreCase(channel)) {
                    keyValuePair.setValue(AppUtils.getMessage(activity, "10586"));
                } else if (IVR.equalsIgnoreCase(channel)) {
                    keyValuePair.setValue(AppUtils.getMessage(activity, "10720"));
                }
                list.add(keyValuePair);
            }
        }
        return list;
    }

    /**
     * Copies each non-null criterion's key and value into a pair; a null criteria list yields an
     * empty list.
     */
    private List<KeyValuePair> getKeyValueForCriteria() {

        List<KeyValuePair> list = new ArrayList<>();
        if (criteriaList != null)
            for (CriteriaList s : criteriaList) {
                if (s != null) {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.setKey(s.getKey());
                    keyValuePair.setValue(s.getValue());
                    list.add(keyValuePair);
                }
            }
        return list;
    }

    /**
     * The default period is sent under KEY_DATE_DURATION when no user filter is applied.
     */
    private KeyValuePair getDefaultPeriod() {
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.setKey(KEY_THIS_MONTH);
        return keyValuePair;
    }

    /**
     * Hides both the empty view and the list until the response arrives, marks the defaults as
     * active, drops the cached rows and adapter, and clears any search display.
     */
    private void settingDefaults() {
        handleView();
        isDefaultFilterApplied = true;
        isFiltersApplied = false;
        emptyMainDaoList();
        emptyMainAdapter();
        tvSearchedText.setText("");
        llSearchView.setVisibility(View.GONE);
        hideSearchView();
    }

    /**
     * Full reload from page 0. settingDefaults clears isFiltersApplied, so getParams takes the
     * default branch and replaces filterArrayMap with default choices.
     */
    private void setDataOnCardSelection() {
        moduleContainerCallback.setMenuBtnState("Filter", false);
        moduleContainerCallback.setMenuBtnState("Search", false);
        settingDefaults();
        pageNo = FIRST_PAGE;
        adapter = null;
        totalNoOfPages = 0;
        fetchAccountAlertHistory(getParams(isFiltersApplied));
    }

    private void hideSearchView() {
        if (handle != null)
            handle.hide();
    }

    /**
     * A page is requested only when the scroll reaches the bottom while moving down. The bottom is
     * the last child's height minus the viewport height; a 3000 px child in a 1200 px viewport
     * triggers at scrollY 1800 or more.
     */
    private void setScrollingListener() {

        cardActivityMainScrollNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {

                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        // No paging during search results, while a request is in flight, or past
                        // the last page: with pageNo 2 and 3 pages, 3 < 3 fails and nothing is
                        // requested.
                        if (!isSearchListResults && !isLoading() && pageNo + 1 < totalNoOfPages) {

                            // Only the latest page is held in accountAlertResponseList. If it has
                            // 25 rows, 25 % 25 == 0 and the next page is requested; 18 rows stops
                            // paging. An empty page also passes this check, so pageNo + 1 <
                            // totalNoOfPages has to stop it.
                            if ((accountAlertResponseList != null) &&
                                    (accountAlertResponseList.getAlerthistoryList() != null) &&
                                    ((accountAlertResponseList.getAlerthistoryList().size() % TOTAL_ITEMS_ON_PAGE) == 0)) {

                                // The flag is set at once, not inside the delayed task, so scroll
                                // events during DELAY cannot schedule a second request.
                                setLoading(true);

                                loadingWdgtLoadMore.setVisibility(View.VISIBLE);
                                ((LoadingWidget) loadingWdgtLoadMore.getWidgetView()).show();
                                handler.postDelayed(() -> {
                                    // pageNo is raised inside the task before getParams runs, so
                                    // the request carries the new index.
                                    pageNo += 1;
                                    fetchAccountAlertHistory(getParams(isFiltersApplied));
                                }, DELAY);

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides both the empty view and the list; the response later shows one of them through
     * toggleEmptyView.
     */
    private void handleView() {
        emptyViewContainer.setVisibility(View.GONE);
        contentView.findViewById(R.id.cardActivityMainScrollNsv).setVisibility(View.GONE);
    }

    /**
     * Builds the request map and also changes state: the filtered branch clears
     * isDefaultFilterApplied, and the default branch sets it and replaces filterArrayMap with the
     * default period and channels.
     */
    private Map<String, String> getParams(boolean isFiltersApplied) {

        Map<String, String> param = new ConcurrentHashMap<>();
        if (selectedCard != null
                && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            param.put("cardReferenceNo", selectedCard.getCardReferenceNo());
        }
        // The zero-based page index is sent as a string, for example "0" for the first page.
        param.put("alertHistoryReq.pageNo", String.valueOf(pageNo));
        if (isFiltersApplied) {
            isDefaultFilterApplied = false;

            if (filterArrayMap != null && filterArrayMap.size() > 0) {

                if (filterArrayMap.containsKey(KEY_ALERT_CHANNELS)) {

                    KeyValuePair channel = (KeyValuePair) filterArrayMap.get(KEY_ALERT_CHANNELS);
                    if (channel != null) {
                        param.put(KEY_ALERT_CHANNELS, channel.getKey());
                    }
                }
                if (filterArrayMap.containsKey(KEY_DATE_DURATION)) {
                    KeyValuePair duration = (KeyValuePair) filterArrayMap.get(KEY_DATE_DURATION);

                    // A named period sends only its key. A date range also sends to and from
                    // dates, taken from the stored label strings with their message prefix removed
                    // and converted by Methods.convertMmmDdToSlash. The to-date prefix is matched
                    // with ": " appended, the from-date prefix as returned by getMessage.
                    if (duration != null && !duration.getKey().equalsIgnoreCase(StatementPeriod.DATE_RANGE.getLabel())) {

                        param.put(KEY_DATE_DURATION, duration.getKey());
                    } else if (duration != null) {

                        param.put(KEY_DATE_DURATION, duration.getKey());

                        String dateText = (String) filterArrayMap.get("lblToDate");
                        String labelPrefix = AppUtils.getMessage(activity, "758");
                        labelPrefix = labelPrefix + ": ";
                        if (dateText.contains(labelPrefix)) {
                            dateText = dateText.replace(labelPrefix, "");
                        }
                        // An empty date after the prefix is removed is sent as an empty string,
                        // not converted.
                        param.put(KEY_TO_DATE, (AppUtils.isNullOrEmpty(dateText)) ? "" : Methods.convertMmmDdToSlash(dateText.trim()));

                        dateText = (String) filterArrayMap.get("lblFromDate");
                        labelPrefix = AppUtils.getMessage(activity, "249");

                        if (dateText.contains(labelPrefix)) {
                            dateText = dateText.replace(labelPrefix, "");
                        }
                        param.put(KEY_FROM_DATE, (AppUtils.isNullOrEmpty(dateText)) ? "" : Methods.convertMmmDdToSlash(dateText.trim()));
                    }
                }
            }

        } else {        //This is for default
            // A new map of default choices, so the filter dialogs open with the defaults selected
            // after any default load.
            filterArrayMap = new ConcurrentHashMap<>();
            isDefaultFilterApplied = true;


            // With defaults, the request also sends "Y" under the configured-channels key;
            // populateAlertHistoryView reads the channel list from the response only while
            // defaults are active.
            param.put(KEY_CONFIGURED_CHANNELS, "Y");

            filterArrayMap.put(KEY_DATE_DURATION, getDefaultPeriod());
            param.put(KEY_DATE_DURATION, getDefaultPeriod().getKey());

            filterArrayMap.put(KEY_ALERT_CHANNELS, getDefauultChannel());
            param.put(KEY_ALERT_CHANNELS, getDefauultChannel().getKey());

        }
        return param;
    }

    private final View.OnClickListener mBtnCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the card picker for all cards; a pick comes back through onCardSelected, which
            // reloads the history.
            openCardPicker(selectedCard, null, "showAllCards", "");
        }
    };

    /**
     * Leaves search mode. If rows are cached it restores the full list and title and allows paging
     * again; otherwise it shows the empty view. The Filter button listener and the back button in
     * search mode both run this by clicking btnClearText.
     */
    private final View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertList != null && !alertList.isEmpty()) {

                toggleEmptyView(false);
                tvSearchedText.setText("");
                llSearchView.setVisibility(View.GONE);
                moduleContainerCallback.setMenuBtnState("Search", false);
                isSearchListResults = false;
                if (CURRENT_PAGE_TITLE.equalsIgnoreCase(PageTitle.SEARCH_RESULTS.getTitleId())) {
                    CURRENT_PAGE_TITLE = PageTitle.ALERT_HISTORY.getTitleId();
                    changeModuleTitle(CURRENT_PAGE_TITLE);
                }
                populateOldAlertsHistory();
            } else {
                toggleEmptyView(true);
            }
        }
    };

    /**
     * Builds the search box as an accessory view opened by btnSearchh. A search runs only on the
     * GO or DONE action with non-empty text, not while typing, since the text watcher does
     * nothing. Both actions return true even with empty text, so the key is consumed.
     */
    private void setSearchListener() {

        View createMCPView = LayoutInflater.from(activity).inflate(R.layout.accessory_view, null);
        EditText editText = createMCPView.findViewById(R.id.searchEditText);
        ImageButton closeBtn = createMCPView.findViewById(R.id.imgBackBtn);
        closeBtn.setContentDescription(AppUtils.getMessage(getContext(), "10724"));
        editText.setHint(AppUtils.getMessage(activity, "10971"));
        // The text color is set only when the app property has a value; Color.parseColor needs a
        // valid color string.
        String labelColor = AppUtils.getAppProperty2(PropertyId.LBL_TEXT_COLOR.getPropertyId());
        if (!AppUtils.isNullOrEmpty(labelColor)) {
            editText.setTextColor(Color.parseColor(AppUtils.getAppProperty2(PropertyId.LBL_TEXT_COLOR.getPropertyId())));
        }
        closeBtn.setOnClickListener(view -> hideSearchView());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                if (!AppUtils.isNullOrEmpty(editText.getText().toString())) {
                    hideDialogKeyboard(editText);
                    llSearchView.setVisibility(View.VISIBLE);

                    tvSearchedText.setText(editText.getText().toString());
                    // Set before the search so the scroll listener stops paging while results are
                    // shown.
                    isSearchListResults = true;
                    searchFromList(editText.getText());

                    hideSearchView();
                }
                return true;
            }
            return false;
        });

        // The handle is destroyed in onPause and onStop and rebuilt in onResume, so every user of
        // it checks for null first.
        handle = new InputAccessoryViewHandler(activity)
                .with(this)
                .accessoryView(createMCPView)
                .trigger(contentView.findViewById(R.id.btnSearchh))
                .focus(editText)
                .handle();
    }

    /**
     * The empty view and the scrolling list are shown one at a time, never together.
     */
    private void toggleEmptyView(boolean show) {
        if (show) {
            contentView.findViewById(R.id.EmptyView).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.cardActivityMainScrollNsv).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.EmptyView).setVisibility(View.GONE);
            contentView.findViewById(R.id.cardActivityMainScrollNsv).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Takes the current card from the session cache before the first load; onCardSelected replaces
     * it later.
     */
    private void setCardData() {
        selectedCard = SessionCache.getInstance2().getCurrentCard();
        CardVCUtil.populateCardViewFromDao(selectedCard, cardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
    }

    /**
     * Same teardown as onPause; the null check keeps a second teardown from running on a handle
     * already destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handle != null) {
            handle.hide();
            handle.destroy();
            handle = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handle != null) {
            handle.hide();
            handle.destroy();
            handle = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt only when the teardown ran, then hidden so the search box does not open on
        // resume.
        if (handle == null) {
            setSearchListener();
            hideSearchView();
        }
    }

    /**
     * The Filter and Search buttons start in the off state. Opening filters also leaves search
     * mode by clicking the clear-text button, so new filter results are not mixed with search
     * results.
     */
    private void setListeners() {
        cardBg.setOnClickListener(mBtnCardClickListener);

        moduleContainerCallback.setMenuBtnState("Filter", false);
        moduleContainerCallback.setMenuBtnListener("Filter", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilters();
                contentView.findViewById(R.id.btnClearText).performClick();
            }
        });

        moduleContainerCallback.setMenuBtnState("Search", false);
        moduleContainerCallback.setMenuBtnListener("Search", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handle != null)
                    handle.show();
            }
        });
    }

    /**
     * Picks the dialog from the filter_type_opts property. For "VerticalFilters", the
     * view-controller config supplies titles, screens, placeholders and source names; with sources
     * such as "x,y", x maps to the default channels and y to the default period. Otherwise
     * AlertHistoryFiltersVC opens as a bottom dialog, preset with the current filterArrayMap when
     * it has entries. Both return through onDataSelected.
     */
    private void openFilters() {

        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("filter_type_opts"))
                && Methods.getAppProperty2("filter_type_opts")
                .equalsIgnoreCase("VerticalFilters")
        ) {

            String titleMessage = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids");
            String vcs = MCPMethods.getViewControllerValue(this, "filter_vcs");
            String vcsIds = MCPMethods.getViewControllerValue(this, "filter_placeholders");
            String defaultFromMap = MCPMethods.getViewControllerValue(this, "filter_sources");

            String[] defaultArray = new String[FILTER_COUNT];
            if (defaultFromMap != null) {
                defaultArray = defaultFromMap.split(",");
            }

            FilterSharedData sharedData = new FilterSharedData(titleMessage, vcs, vcsIds,
                    defaultFromMap, this);


            ConcurrentHashMap<String, KeyValuePair> defaultFilters = new ConcurrentHashMap<>();
            // The dialog is shown only when the array has exactly FILTER_COUNT entries; any other
            // count opens nothing.
            if (FILTER_COUNT == defaultArray.length) {
                defaultFilters.put(defaultArray[0], getDefauultChannel());
                defaultFilters.put(defaultArray[1], getDefaultPeriod());

                FilterVC.setFilterSharedData(sharedData);
                FilterVC.setFilterCallback(this);
                FilterVC.setDefaultFilters(defaultFilters);
                FilterVC.show(getChildFragmentManager(), "");
            }
        } else {
            AlertHistoryFiltersVC filtersVC = new AlertHistoryFiltersVC();
            filtersVC.setVcID("AlertHistoryFiltersVC", ThemeType.SELECTOR_THEME.getThemeTypes());
            filtersVC.setCallBack(this, this);
            filtersVC.setFilterCallback(this);
            if (filterArrayMap != null && filterArrayMap.size() > 0) {
                filtersVC.setSelectedData(filterArrayMap);
            }

            // The bottom dialog needs the child fragment manager, which is only usable while the
            // fragment is added.
            if (isAdded())
                showBottomDialogWithBlurredBackground(getChildFragmentManager(), filtersVC);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_history_alerts, container, false);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is the simple class name "AlertHistory" and is assigned before super.onCreate
        // runs.
        vc_id = AlertHistory.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initUI must run first, because the scroll, card, listener and search setup all use views
        // it looks up. The filter cache is cleared so a new visit starts without earlier filters.
        super.onActivityCreated(savedInstanceState);
        initUI();
        setScrollingListener();
        setCardData();
        setListeners();
        setSearchListener();
        FilterCache.INSTANCE.clearFilters();
        hideSearchView();
        setFragmentVisibility(View.VISIBLE);
    }

    /**
     * A card load is treated like a user pick, so it triggers the same full reload.
     */
    @Override
    public void onCardLoad(CardDao cardDao) {
        super.onCardLoad(cardDao);
        onCardSelected(cardDao);
    }

    /**
     * A new card resets paging and filters, reloads with defaults and redraws the card view;
     * FilterCache is cleared as well.
     */
    @Override
    public void onCardSelected(CardDao cardDao) {
        super.onCardSelected(cardDao);
        selectedCard = cardDao;
        setDataOnCardSelection();
        FilterCache.INSTANCE.clearFilters();
        CardVCUtil.populateCardViewFromDao(selectedCard, cardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
    }

    /**
     * Filter results arrive here. A non-empty selection is stored, the Filter button is marked on,
     * and paging restarts at page 0 with those filters after the cached rows are dropped. An empty
     * selection changes no data; the Filter button is only marked off while defaults are in use.
     */
    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> selectedData) {
        controller().showFadingEdge();
        controller().enableLeftMenuBtn();
        if (selectedData != null && selectedData.size() > 0) {
            filterArrayMap = selectedData;
            moduleContainerCallback.setMenuBtnState("Filter", true);
            handleView();
            pageNo = FIRST_PAGE;
            isDefaultFilterApplied = false;
            isFiltersApplied = true;
            emptyMainDaoList();
            fetchAccountAlertHistory(getParams(isFiltersApplied));

        } else {
            if (isDefaultFilterApplied) {
                moduleContainerCallback.setMenuBtnState("Filter", false);
            }
        }
    }

    @Override
    public void setFragmentVisibility(int visibility) {
        super.setFragmentVisibility(visibility);
    }

    /**
     * After returning from the profile editor, the card is looked up again by reference number,
     * its view is rebound and the history reloads; the flag is cleared only when the card is
     * found. The Filter and Search buttons are then shown to match the loaded data.
     */
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();

        if (updateProfileModuleOpened) {
            if (selectedCard != null) {

                CardDao cardDao = Methods.findCardOrAccount(selectedCard.getCardReferenceNo());
                if (cardDao != null) {
                    moduleContainerCallback.setMenuBtnState("Filter", false);
                    selectedCard = cardDao;
                    Map<String, String> insightDetails = CardVCUtil.buildCardDataMap(selectedCard);
                    CardVCUtil.bindCardData(cardBg, insightDetails);
                    setDataOnCardSelection();
                    updateProfileModuleOpened = false;
                }
            }
        }


        if (criteriaList != null && selectedChannels != null) {
            moduleContainerCallback.setMenuBtnVisibility("Filter", true);
        } else {
            moduleContainerCallback.setMenuBtnVisibility("Filter", false);
        }
        // Search visibility follows only the latest page's rows, so an empty later page hides
        // Search even when earlier rows are cached.
        if (accountAlertResponseList != null && accountAlertResponseList.getAlerthistoryList() != null && accountAlertResponseList.getAlerthistoryList().size() > 0) {
            moduleContainerCallback.setMenuBtnVisibility("Search", true);
        } else {
            moduleContainerCallback.setMenuBtnVisibility("Search", false);
        }
    }

    /**
     * In search mode the back button only clears the search. Otherwise it jumps to ManageAlerts
     * when a hidden-screen list exists and does not contain it, or else goes to the previous page
     * or performs the normal back action. It always returns true.
     */
    @Override
    public boolean onLeftButtonClicked() {

        if (CURRENT_PAGE_TITLE.equalsIgnoreCase(PageTitle.SEARCH_RESULTS.getTitleId())) {
            btnClearText.performClick();
        } else {
            if (SessionCache.getInstance2().getHiddenAlertVc() != null &&
                    !SessionCache.getInstance2().getHiddenAlertVc().contains("ManageAlerts")) {
                moduleContainerCallback.jumpTo("ManageAlerts");
            } else {
                if (moduleContainerCallback.getCurrentFragPos() > 0) {
                    moduleContainerCallback.goPrev();
                } else {
                    onBackPressed();
                }
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The same action as the Search menu button: open the search box when the handle exists.
        if (v.getId() == R.id.btnSearchh) {
            if (handle != null)
                handle.show();
        }
    }

    private void initUI() {
        cardBg = contentView.findViewById(R.id.card_view);
        rvAlertOptions = contentView.findViewById(R.id.rvActions);
        rvAlertOptions.setLayoutManager(new LinearLayoutManager(activity));
        emptyViewContainer = contentView.findViewById(R.id.EmptyView);
        loadingWdgtLoadMore = contentView.findViewById(R.id.loadingWdgtLoadMore);
        btnClearText = contentView.findViewById(R.id.btnClearText);
        btnClearText.setOnClickListener(mClearTextClickListener);
        cardActivityMainScrollNsv = contentView.findViewById(R.id.cardActivityMainScrollNsv);
        llSearchView = contentView.findViewById(R.id.llSearchView);
        // The label is the inner widget of the BaseWidgetView, so text is set on the widget, not
        // on the wrapper view.
        tvSearchedText = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tvSearchedText)).getWidgetView();
        ((LoadingWidget) loadingWdgtLoadMore.getWidgetView()).hide();

        //--- If property defined, set color to the clear text button
        String color = AppUtils.getAppProperty2("app_theme_color");
        if (!AppUtils.isNullOrEmpty(color)) {
            btnClearText.getWidgetView().putPropertyValue(PropertyId.IMG_COLOR.getPropertyId(), color);
            ((ButtonWidget) btnClearText.getWidgetView()).setImgColor();
            ((ButtonWidget) btnClearText.getWidgetView()).setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Each time this page becomes visible, search is cleared. Cached rows are redrawn if present
     * and paging continues after them; otherwise paging restarts with a full reload.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, vc_id);
            tvSearchedText.setText("");
            llSearchView.setVisibility(View.GONE);
            hideSearchView();
            // Cleared so a fresh adapter is built by populateOldAlertsHistory or by the next
            // response.
            adapter = null;
            CURRENT_PAGE_TITLE = PageTitle.ALERT_HISTORY.getTitleId();
            // Cached rows are redrawn and paging continues from the current pageNo; with no rows,
            // a full default reload starts.
            if (alertList != null && !alertList.isEmpty()) {
                populateOldAlertsHistory();
            } else {
                pageNo = FIRST_PAGE;
                setDataOnCardSelection();
            }
        }
    }

    /**
     * Sends one page request with the given params. Only the first page shows the progress dialog.
     * If a later page fails, pageNo is lowered again: a failed request for page 2 sets it back to
     * 1, so the next scroll to the bottom asks for page 2 again.
     */
    private void fetchAccountAlertHistory(Map<String, String> params) {

        Call<ServerResponse<AlertHistoryPayload>> service =
                ServiceLocator.getServiceManager()
                        .getService(AlertService.class)
                        .getAlertHistory(params);
        if (pageNo == FIRST_PAGE) {
            showProgressDialog();
        }

        service.enqueue(new RetrofitCallback<ServerResponse<AlertHistoryPayload>>(activity) {
            @Override
            public void showFailureError(ResponseCodes errorCode) {
                setLoading(false);
                hideProgressDialog();
                // A failed first page shows the empty view and hides Search; data cached from
                // earlier loads is not cleared here.
                if (pageNo == FIRST_PAGE) {
                    toggleEmptyView(true);
                    hideFooterView();
                    hideProgressDialog();
                } else {
                    pageNo -= 1;
                    loadingWdgtLoadMore.setVisibility(View.GONE);
                    ((LoadingWidget) loadingWdgtLoadMore.getWidgetView()).hide();
                }
            }

            @Override
            protected void onSuccess(ServerResponse<AlertHistoryPayload> response) {
                // With a null response or payload, the previous response stays in place; only
                // the loaders are hidden and the loading flag is cleared.
                if (response != null && response.getResponsePayload() != null) {
                    accountAlertResponseList = response.getResponsePayload();
                    // If getNumberOfPages throws NumberFormatException, totalNoOfPages keeps its
                    // previous value and the page is still shown.
                    try {
                        totalNoOfPages = accountAlertResponseList.getNumberOfPages();
                    } catch (NumberFormatException e) {
                        e.getMessage();
                    }
                    populateAlertHistoryView();
                } else if (pageNo == FIRST_PAGE) {
                    hideProgressDialog();
                } else {
                    loadingWdgtLoadMore.setVisibility(View.GONE);
                    ((LoadingWidget) loadingWdgtLoadMore.getWidgetView()).hide();
                }
                // Cleared only after the view is updated, so the scroll listener sees the new page
                // before another request is allowed.
                setLoading(false);
            }
        });

    }

    /**
     * Opens the personal-info module in edit mode, passing the selected card when there is one.
     * The flag makes onRefreshUI reload the card and its history after the user returns.
     */
    private void startManageProfile() {

        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId("m_PersonalInfo");

        BaseFragment baseFragment = AppUtils.createFragmentForMenu(activity, item);
        if (baseFragment instanceof ModuleContainer) {
            if (selectedCard != null) {
                ((ModuleContainer) baseFragment).addSharedDataObj("selectedCard", selectedCard);
            }
            ((ModuleContainer) baseFragment).addData("isForEditFlow", "Y");
        }
        updateProfileModuleOpened = true;
        addFragmentOnTopWithFadeAnimation(baseFragment);

    }


}
