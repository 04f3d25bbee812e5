/*
 * Uses every default of DefaultFilterDialogInitializer and overrides nothing.
 */
package com.yahoo.mobile.client.android.monocle.filters

object YahooDialogInitializer: DefaultFilterDialogInitializer() {

}
