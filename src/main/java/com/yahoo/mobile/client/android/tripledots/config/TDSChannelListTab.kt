/*
 * Lists the channel-list tabs, each paired with a string held in i13nValue.
 */
package com.yahoo.mobile.client.android.tripledots.config

enum class TDSChannelListTab(val i13nValue: String) {
  All("all"),
  Single("private"),
  Group("group"),
  BizConnect("biz")
}
