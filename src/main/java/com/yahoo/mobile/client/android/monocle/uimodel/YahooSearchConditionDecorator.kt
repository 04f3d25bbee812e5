/*
 * Singleton that uses every default decorator behaviour without overriding any.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

object YahooSearchConditionDecorator : DefaultSearchConditionDecorator()
