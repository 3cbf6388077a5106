package com.i2c.mobile.base.manager;

/**
 * Base of the app's managers and caches: each sets up its own state in init(), which runs when the
 * manager is created.
 */
public abstract class BaseManager {

    protected BaseManager() {
        init();
    }

    public abstract void init();
}
