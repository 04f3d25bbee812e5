package com.syvatix.sdk.im.users;

/**
 * Where a member was taken from.
 */
public enum LTUserSource {
    COMPANYBOOK
}
