/*
 * A plain mutable holder of four strings with getters and setters and no validation. Every field
 * is null until its setter is called.
 */
package com.i2c.mobile.base.model;

/**
 * Whether a card-to-card transfer between two cards is allowed, as the server last answered,
 * with the message it gave.
 */
public class CardInfo {
    private String fromCardReference;
    private String toCardRefference;
    /**
     * This flag is kept as text, not a boolean. Nothing here interprets it, so callers compare the
     * string themselves.
     */
    private String isC2CAlwd;
    /**
     * The message is stored and returned unchanged, with no escaping or parsing in this class.
     */
    private String htmlErrorMsg;

    public String getFromCardReference() {
        return fromCardReference;
    }

    public void setFromCardReference(String fromCardReference) {
        this.fromCardReference = fromCardReference;
    }

    public String getToCardRefference() {
        return toCardRefference;
    }

    public void setToCardRefference(String toCardRefference) {
        this.toCardRefference = toCardRefference;
    }

    public String getIsC2CAlwd() {
        return isC2CAlwd;
    }

    public void setIsC2CAlwd(String isC2CAlwd) {
        this.isC2CAlwd = isC2CAlwd;
    }

    public String getHtmlErrorMsg() {
        return htmlErrorMsg;
    }

    public void setHtmlErrorMsg(String htmlErrorMsg) {
        this.htmlErrorMsg = htmlErrorMsg;
    }
}
