/*
 * Defines the closed set of rows a search-assist list can show, so code that handles them can
 * match exhaustively on the sealed type. Each variant is a Parcelable data class, so items compare
 * by content and can go into a Bundle, though the base class itself is not Parcelable. Quick
 * carries a list of shortcuts, each pairing a title with a drawable.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

import kotlinx.parcelize.Parcelize

/**
 * Models for search assist list items
 */
sealed class SearchAssistItem {
    @Parcelize
    data class SectionHeader(val name: String) : SearchAssistItem(), Parcelable

    @Parcelize
    data class History(val keyword: String) : SearchAssistItem(), Parcelable

    @Parcelize
    data class Quick(val types: List<QuickItem>) : SearchAssistItem(), Parcelable {
        /**
         * Each title is resolved through string() once, when the enum constants are first
         * initialized, and keeps that text afterwards.
         */
        @Parcelize
        enum class QuickItem(val title: String, @DrawableRes val iconId: Int) : Parcelable {
            Listing(string(R.string.tds_search_result_listing), R.drawable.tds_vt_ic_ec_bag),
            Order(string(R.string.tds_search_result_order), R.drawable.tds_vt_ic_ec_order),
            Video(string(R.string.tds_search_result_video), R.drawable.tds_vt_ic_video),
            Image(string(R.string.tds_search_result_image), R.drawable.tds_vt_ic_picture),
            BizConnect(
                string(R.string.tds_search_result_biz_connect),
                R.drawable.tds_vt_ic_biz_connect
            )
        }
    }

    /**
     * Represents a BizConnect entity item
     */
    @Parcelize
    data class BizConnect(
        val title: String,
        val summary: String,
        val avatar: String,
        val channelId: String,
        val isFriend: Boolean,
        val entityId: String,
        val badges: List<String>?,
    ) : SearchAssistItem(), Parcelable
}
