/*
 * Single marker entry that stands for the loading-more row.
 */
package com.yahoo.mobile.client.android.monocle.adapter

object LoadingMoreData
