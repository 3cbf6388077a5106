package com.i2c.mobile.base.interfaces;

/**
 * Work run by AsyncCoroutine: asyncDoInBackGround off the main thread (e.g. copying the config
 * database), then asyncOnPostExecute on the main thread.
 */
public interface ConfigCoroutineInterface {
    void asyncDoInBackGround();

    void asyncOnPostExecute();
}
