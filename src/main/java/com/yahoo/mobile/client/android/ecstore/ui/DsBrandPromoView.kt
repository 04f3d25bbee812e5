/*
 * Displays one PromoBrand as its banner image alone, and inflates its layout into itself when the
 * view is constructed.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsBrandPromoViewBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand

class DsBrandPromoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding = StoDsBrandPromoViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only bannerImage is read, so the brand's other fields have no effect on this view.
     */
    fun setData(brand: PromoBrand) {
        binding.dsBrandPromoIcon.load(brand.bannerImage)
    }
}
