/*
 * Declares an empty singleton with no members or behaviour.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

object SortBar
