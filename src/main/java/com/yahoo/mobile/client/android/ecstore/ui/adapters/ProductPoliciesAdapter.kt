/*
 * Shows PolicyAnnouncement rows and reports row clicks to a listener set through
 * setOnPolicyClickListener. Every holder built in onCreateViewHolder shares one click listener.
 * That listener reads the holder from the view's endless_clickedViewHolder tag and calls
 * onViewHolderClicked with the holder and view id. The listener is held only weakly, so the caller
 * must keep its own reference or clicks go unreported; before one is set, clicks are ignored.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener

import java.lang.ref.WeakReference

class ProductPoliciesAdapter : ArrayDataAdapter<PolicyAnnouncement>() {

    /**
     * Weak so this adapter does not keep the click receiver alive.
     */
    private var onPolicyClickRef:
            WeakReference<OnClickViewHolderListener<PolicyAnnouncementViewHolder>>? = null
    private val onPolicyClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Returns without reporting when the tag is missing or holds another holder type.
            val holder = (v.getTag(R.id.endless_clickedViewHolder)
                    as? PolicyAnnouncementViewHolder) ?: return

            // Report the click.
            onPolicyClickRef?.get()?.onViewHolderClicked(holder, v.id)
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)

        (baseHolder as? PolicyAnnouncementViewHolder)?.bindTo(getData(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PolicyAnnouncementViewHolder(parent).apply {
            itemView.setOnClickListener(onPolicyClickListener)
        }
    }

    fun setOnPolicyClickListener(listener: OnClickViewHolderListener<PolicyAnnouncementViewHolder>) {
        this.onPolicyClickRef = WeakReference(listener)
    }
}
