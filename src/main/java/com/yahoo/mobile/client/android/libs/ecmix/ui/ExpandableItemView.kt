/*
 * A vertical layout that shows a title with a description under it, and hides or shows the
 * description when the title is clicked. setExpanded is the one place that keeps the stored flag,
 * the title's selected state and the description's visibility in step.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewExpandableItemBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class ExpandableItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding: EcsuperViewExpandableItemBinding =
        EcsuperViewExpandableItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setExpanded(false)

        // Each click flips the stored flag, so the view alternates between collapsed and expanded.
        binding.title.getThrottle().setOnClickListener {
            setExpanded(!isExpanded)
        }
    }

    /**
     * This is declared after the init block, so its initializer runs after setExpanded(false)
     * there and sets the flag to false again. The view must therefore start collapsed for the two
     * to agree.
     */
    private var isExpanded = false

    fun setTitle(text: CharSequence) {
        binding.title.text = text
    }

    fun setDescription(text: CharSequence) {
        binding.description.text = text
    }

    fun setExpanded(isExpanded: Boolean) {
        this.isExpanded = isExpanded
        if (isExpanded) {
            binding.title.isSelected = true
            binding.description.visibility = View.VISIBLE
        } else {
            binding.title.isSelected = false
            binding.description.visibility = View.GONE
        }
    }
}
