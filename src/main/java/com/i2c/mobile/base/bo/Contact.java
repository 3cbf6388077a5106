package com.i2c.mobile.base.bo;

import java.io.Serializable;

/**
 * A person known to the app through one of the user's accounts (a social network's profile):
 * the account's own id for that person and the kind of account it comes from.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Where a contact comes from. */
    public enum ContactType {
        FACEBOOK
    }

    private final String id;
    private final ContactType contactType;

    public Contact(String id, ContactType contactType) {
        this.id = id;
        this.contactType = contactType;
    }

    public String getId() {
        return id;
    }

    public ContactType getContactType() {
        return contactType;
    }
}
