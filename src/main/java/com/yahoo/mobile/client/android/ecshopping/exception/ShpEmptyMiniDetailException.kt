/*
 * An IllegalStateException subtype that is thrown without a message or cause.
 */
package com.yahoo.mobile.client.android.ecshopping.exception

class ShpEmptyMiniDetailException : IllegalStateException()
