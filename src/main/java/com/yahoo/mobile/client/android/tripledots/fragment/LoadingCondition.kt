/*
 * A closed set of singleton loading targets, which allows exhaustive when expressions.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

sealed class LoadingCondition {
    object Carousel : LoadingCondition()
    object ChannelList : LoadingCondition()
}
