package com.yahoo.mobile.client.share.account.model;

/**
 * An address linked to an account: a mailbox (type 0) or a social login (type 1), with the id of
 * the service that provides it.
 */
public class LinkedAccount {

    /** The account the link belongs to. */
    public final String parentYid;

    /** The linked address. */
    public final String linkedId;

    /** Id of the service provider of the link. */
    public final String spid;

    /** 0 for a mailbox, 1 for a social account. */
    public final int type;

    public LinkedAccount(final String parentYid, final String linkedId, final String spid, final int type) {
        this.parentYid = parentYid;
        this.linkedId = linkedId;
        this.spid = spid;
        this.type = type;
    }

    /**
     * @return the linked address, as shown to the user
     */
    public String getName() {
        return linkedId;
    }
}
