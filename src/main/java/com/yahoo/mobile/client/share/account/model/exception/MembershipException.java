package com.yahoo.mobile.client.share.account.model.exception;

/**
 * Thrown when a membership (account service) response is missing a required value or has one of
 * the wrong form.
 */
public class MembershipException extends Exception {

    public MembershipException() {
        super();
    }

    public MembershipException(final String message) {
        super(message);
    }
}
