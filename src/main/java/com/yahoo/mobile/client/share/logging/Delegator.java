package com.yahoo.mobile.client.share.logging;

/**
 * An object that wraps another one and hands its work on to it. Loggers that key by class follow
 * the chain of delegates to the innermost object.
 */
public interface Delegator {

    /**
     * @return the object this one delegates to
     */
    Object getDelegate();
}
