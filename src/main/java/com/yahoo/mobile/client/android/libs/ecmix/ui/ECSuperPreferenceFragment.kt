/*
 * Preference screen base whose list is padded for the bottom system bar, so rows can scroll
 * beneath it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

abstract class ECSuperPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // Without this, the padding added next would clip rows instead of letting them scroll into
        // the padded area.
        recyclerView.clipToPadding = false
        // Only the bottom edge is padded, so the top and sides keep the padding they already have.
        recyclerView.getEdgeToEdgeModifier().fitsSystemBarsByPadding(
            bottom = true
        )
        return recyclerView
    }
}
