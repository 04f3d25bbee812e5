/*
 * Builds an ordered ad event sequence in a shared list and derives the set of its distinct names.
 */
package com.valsatec.mobile.client.android.opss.util

import java.util.HashSet
import java.util.LinkedHashSet
import java.util.LinkedList

internal object AdEventSequenceHelper {
    val adsEventSeq: LinkedList<String> = LinkedList()
    val expectedAdsEvent: HashSet<String> = LinkedHashSet()
    @JvmStatic fun initializeData() {
        adsEventSeq.apply {
            add("ad_oppty")
            add("ad_call")
            add("ad_dlv")
            add("ad_view")
            add("ad_prog")
            add("ad_prog")
            add("ad_prog")
            add("ad_comp")
        }
        // The set keeps six distinct names in first-seen order, so the three ad_prog entries
        // collapse to one.
        expectedAdsEvent.addAll(adsEventSeq)
    }
}
