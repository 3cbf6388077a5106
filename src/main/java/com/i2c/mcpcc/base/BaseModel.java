package com.i2c.mcpcc.base;

import java.io.Serializable;

/**
 * Base of the app's data models (server payloads and the values screens pass to each other):
 * Serializable, so they travel in bundles and intents.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set when the server wants the request confirmed again: the id of that confirmation and what
     * it asks for.
     */
    private String externalId;
    private AddAuthVerificationFields addAuthVerificationFields;

    public String getExternalId() {
        return externalId;
    }

    public AddAuthVerificationFields getAddAuthVerificationFields() {
        return addAuthVerificationFields;
    }
}
