/*
 * Keeps open Sentry performance transactions in a static thread-safe map so one call can start a
 * transaction and a later call can finish it. startTransaction stores each new transaction under
 * its page name. captureEvent finishes the transaction found under the key it is given, and
 * clearAll empties the map.
 */
package com.i2c.mobile.base.util;

import com.i2c.mobile.base.log.Logger;

import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;
import io.sentry.protocol.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SentryUtil {
    private static final Map<String,ITransaction> instances = new ConcurrentHashMap<>();


    public static void clearAll() {
        try {
            instances.clear();
        } catch (Exception e) {
            Logger.e("SENTRY",e.getMessage());
        }
    }

    public static void captureEvent(String eventTag, SpanStatus status, String... data) {
        if (AppUtils.isNullOrEmpty(eventTag))
            return;
        // The key must equal the page name passed to startTransaction, because that is the key
        // stored; an unknown key does nothing.
        if (!instances.containsKey(eventTag))
            return;
        ITransaction transaction = instances.get(eventTag);
        if (transaction != null) {
            try {
                if (data != null && data.length > 0) {
                    // Only the first extra argument is used, and it is stored as data under the
                    // event tag itself.
                    transaction.setData(eventTag, data[0]);
                }
                transaction.finish(status);
            } catch (Exception e) {
                Logger.e(eventTag,e.getMessage());
            }
        }
    }

    public static void setUser(String panString) {
        Sentry.configureScope(scope -> {
            User user = new User();
            // The scope user gets the same string as both username and id.
            user.setUsername(panString);
            user.setId(panString);
            scope.setUser(user);
        });
    }

    public static void startTransaction(String pageName, String eventTag, String... data) {
        if (AppUtils.isNullOrEmpty(eventTag))
            eventTag = "DEFAULT_OPERATION";
        try {
            ITransaction transaction = Sentry.startTransaction(pageName,eventTag);
            if (data != null && data.length > 0) {
                transaction.setTag(pageName, data[0]);
            }
            ((Map) instances).put(pageName, transaction);
        } catch (Exception e) {
            Logger.e(pageName,e.getMessage());
        }
    }
}
