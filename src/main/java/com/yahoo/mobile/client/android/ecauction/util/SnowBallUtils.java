/*
 * Declares an empty class with no fields or methods.
 */
package com.yahoo.mobile.client.android.ecauction.util;

public class SnowBallUtils {
}
