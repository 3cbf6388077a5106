package com.i2c.mcpcc.base;

import java.io.Serializable;

/**
 * Base of the app's data models (server payloads and the values screens pass to each other):
 * Serializable, so they travel in bundles and intents.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
