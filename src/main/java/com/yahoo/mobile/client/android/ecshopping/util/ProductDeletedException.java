/*
 * Checked exception with no message, cause or extra fields.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

public final class ProductDeletedException extends Exception {
}
