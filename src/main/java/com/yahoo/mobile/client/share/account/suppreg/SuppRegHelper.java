/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.yahoo.mobile.client.share.account.suppreg;

public class SuppRegHelper {
}
