package com.yahoo.mobile.client.share.account.json;

/**
 * Thrown when a membership (account service) JSON response is missing a required value or has one
 * of the wrong form.
 */
public class MemberShipException extends Exception {

    public MemberShipException() {
        super();
    }
}
