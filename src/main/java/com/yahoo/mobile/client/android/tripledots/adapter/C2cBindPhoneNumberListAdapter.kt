/*
 * Shows a list of phone-number options in a RecyclerView, diffing them by phone number and binding
 * each one to a C2cBindPhoneNumberViewHolder. Each holder gets the delegated adapter configuration
 * once, when it is created, and then receives the position and item on every bind.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cBindPhoneNumberViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberOption
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cBindPhoneNumberListAdapter : ListAdapterBaseCompat<C2cBindPhoneNumberOption, C2cBindPhoneNumberViewHolder>(differ), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val differ = object : DiffUtil.ItemCallback<C2cBindPhoneNumberOption>() {
            override fun areItemsTheSame(oldItem: C2cBindPhoneNumberOption, newItem: C2cBindPhoneNumberOption): Boolean {
                // Identity is the phone number of the PhoneNumber case, and any other option casts
                // to null. So two non-PhoneNumber options count as the same item, while a
                // PhoneNumber with phone "A" against any other option compares "A" with null and
                // is a different item.
                return (oldItem as? C2cBindPhoneNumberOption.PhoneNumber)?.phoneInfo?.phone ==
                        (newItem as? C2cBindPhoneNumberOption.PhoneNumber)?.phoneInfo?.phone
            }

            override fun areContentsTheSame(oldItem: C2cBindPhoneNumberOption, newItem: C2cBindPhoneNumberOption): Boolean {
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cBindPhoneNumberViewHolder {
        val holder = C2cBindPhoneNumberViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cBindPhoneNumberViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)
        holder.bindTo(item)
    }
}
