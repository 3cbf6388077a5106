package com.i2c.mobile.base.selector;

import android.app.Activity;

import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.BaseCardDao;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the options of a selector's data source (the DATA_SOURCE property of a widget).
 * <p>
 * A data set the app has cached under that name (CacheManager.addSelectorDataSets, e.g. states
 * sent by the server) wins. Otherwise the options come from the config database's source
 * properties: each entry is "key=text", or a bare "key" standing for both; a text that is a
 * message id is shown as that message. A cached wallet row (a BaseCardDao with no key of its own)
 * is keyed by its currency code and shows its currency name. The callback is always answered, with
 * an empty list when the source is blank or unknown.
 */
public final class SelectorDataController {

    private static SelectorDataController instance;
    private WeakReference<Activity> activity;

    private SelectorDataController() {
    }

    public static synchronized SelectorDataController getInstance() {
        if (instance == null) {
            instance = new SelectorDataController();
        }
        return instance;
    }

    /**
     * Activity used to read the config database when getData is given none.
     */
    public void setActivity(Activity activity) {
        this.activity = activity != null ? new WeakReference<>(activity) : null;
    }

    public void getData(Activity activity, String dataSource, DataFetcherCallback callback) {
        Activity context = activity != null ? activity : (this.activity != null ? this.activity.get() : null);
        List<KeyValuePair> options = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(dataSource)) {
            List<KeyValuePair> cached = AppManager.getCacheManager() != null
                    ? AppManager.getCacheManager().getSelectorDataSet(dataSource) : null;
            if (cached != null && !cached.isEmpty()) {
                options = cached;
                for (KeyValuePair option : options) {
                    if (option.getKey() == null && option.getCustomData() instanceof BaseCardDao) {
                        BaseCardDao wallet = (BaseCardDao) option.getCustomData();
                        option.setKey(wallet.getCurrencyCode());
                        option.setValue(wallet.getCurrencyName());
                    }
                }
            } else if (AppManager.getConfigManager() != null) {
                List<String> entries = AppManager.getConfigManager().getSourceProperties(context, dataSource);
                if (entries != null) {
                    for (String entry : entries) {
                        if (!AppUtils.isNullOrEmpty(entry)) {
                            options.add(toOption(context, entry.trim()));
                        }
                    }
                }
            }
        }
        if (callback != null) {
            callback.onDataFetched(options);
        }
    }

    /**
     * The options of a data source, as getData gives them to its callback.
     */
    public List<KeyValuePair> fetchList(String dataSource) {
        List<KeyValuePair> options = new ArrayList<>();
        getData(null, dataSource, options::addAll);
        return options;
    }

    private static KeyValuePair toOption(Activity context, String entry) {
        int separator = entry.indexOf('=');
        String key = separator >= 0 ? entry.substring(0, separator).trim() : entry;
        String text = separator >= 0 ? entry.substring(separator + 1).trim() : entry;
        String message = context != null ? AppUtils.getMessage(context, text) : null;
        return new KeyValuePair(key, AppUtils.isNullOrEmpty(message) ? text : message);
    }
}
