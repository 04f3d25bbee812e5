/*
 * Supplies the custom view that FeatureCue shows for the promotion filter reminder. Each call
 * inflates a fresh layout through the view binding, using the activity's inflater and no parent.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoPromotionFilterReminderBinding
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * FeatureCue custom view inflater for the promotion filter reminder
 */
class PromotionFilterInflater(private val activity: FragmentActivity) : FeatureCue.CustomViewLayoutInflater {
    override fun inflate(): View =
        StoPromotionFilterReminderBinding.inflate(LayoutInflater.from(activity)).root
}
