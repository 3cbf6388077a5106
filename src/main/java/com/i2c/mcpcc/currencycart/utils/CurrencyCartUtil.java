package com.i2c.mcpcc.currencycart.utils;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The currency cart of the wallet load: its items as request fields, and the module's cart state
 * dropped once the server no longer holds the cart.
 */
public final class CurrencyCartUtil {

    private CurrencyCartUtil() {
    }

    /**
     * Item i goes as loadFundsReqObj.lineItemList[i].fromCurrency (the wallet's currency) and
     * .fromAmountStr (the amount the wallet gets).
     */
    public static Map<String, String> getCartRequestParams(List<WalletCartItem> items) {
        Map<String, String> params = new ConcurrentHashMap<>();
        if (items == null) {
            return params;
        }
        for (int i = 0; i < items.size(); i++) {
            WalletCartItem item = items.get(i);
            if (item.getCard() != null && item.getCard().getCurrencyCode() != null) {
                params.put("loadFundsReqObj.lineItemList[" + i + "].fromCurrency", item.getCard().getCurrencyCode());
            }
            if (item.getAmountToGet() != null) {
                params.put("loadFundsReqObj.lineItemList[" + i + "].fromAmountStr", item.getAmountToGet());
            }
        }
        return params;
    }

    /**
     * The cart's quote countdown ends with the screen that shows it.
     */
    public static void clearCartState() {
        SessionCache.getInstance().setRemainingMinutes(null);
        SessionCache.getInstance().setTimerFinishTime(null);
    }

    public static void resetCartModule(BaseModuleContainerCallback moduleContainerCallback) {
        if (moduleContainerCallback != null) {
            moduleContainerCallback.removeSharedDataObj("cartDetails");
            moduleContainerCallback.removeSharedDataObj("cartsList");
        }
    }
}
