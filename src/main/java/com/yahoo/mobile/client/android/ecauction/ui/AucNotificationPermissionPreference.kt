/*
 * Makes a settings row that has no background and passes taps on its action_button view to
 * onActionClickListener. The listener is read on each click, so it can be set or replaced after
 * the row is bound.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R

class AucNotificationPermissionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    var onActionClickListener: (() -> Unit)? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // remove background
        holder.itemView.background = null

        // set action
        holder.findViewById(R.id.action_button)?.setOnClickListener {
            onActionClickListener?.invoke()
        }
    }
}
