/*
 * Shows a horizontally scrolling strip of products over a background tinted with a theme color at
 * a given opacity. The init block wires the inner RecyclerView once per holder with a decoration,
 * a horizontal LinearLayoutManager and a MonocleProductListAdapter. After that, bind and bindV3
 * only replace the background and submit a new product list. bindV3 also switches the adapter to
 * its V3 price layout.
 */
package com.yahoo.mobile.client.android.libs.ecmix.screen.booth

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewholderBoothThemedModuleBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ECSuperBoothProductsThemedViewHolder(
    private val binding: EcsuperViewholderBoothThemedModuleBinding,
    private val property: MNCAppProperty,
    private val mncItemInflater: MNCItemInflater,
) : RecyclerView.ViewHolder(binding.root) {

    private fun createThemedBackgroundDrawable(
        @ColorInt themeColor: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
    ): Drawable {
        return R.drawable
            .ecsuper_booth_themed_module_background
            .drawable(itemView.context)
            .apply {
                // SRC_ATOP keeps the background's shape and recolors it entirely with themeColor.
                colorFilter = PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
                // Maps alpha from 0..1 to the drawable's 0..255 range; for example, 0.5 gives (255
                // * 0.5).toInt() = 127.
                this.alpha = (255 * alpha).toInt()
            }
    }

    /**
     * Exposes the same inner list that the init block configures, so callers can reach it
     * directly.
     */
    val recyclerView: RecyclerView = binding.recyclerView

    private val adapter: MonocleProductListAdapter

    init {
        val context = binding.root.context

        val recyclerView = binding.recyclerView
        recyclerView.addItemDecoration(MonocleProductItemDecoration())
        // The list's own size does not depend on the adapter contents, so RecyclerView can skip
        // relaying itself out when the list changes.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = MonocleProductListAdapter(
            property = property,
            itemInflater = mncItemInflater
        )
        recyclerView.adapter = adapter

        recyclerView.applyParentSwipeGesture()
    }

    fun bind(
        products: List<MNCProduct>,
        @ColorInt themeColor: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float
    ) {
        binding.themeBackground.background = createThemedBackgroundDrawable(themeColor, alpha)

        adapter.submitList(products)
    }

    fun bindV3(
        products: List<MNCProduct>,
        @ColorInt themeColor: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float
    ) {
        binding.themeBackground.background = createThemedBackgroundDrawable(themeColor, alpha)

        // The flag is set before submitList, so rows bound from this list use bindV3Price; bind
        // leaves the flag as it is.
        adapter.isUtherV3 = true
        adapter.submitList(products)
    }

    /**
     * Inflates the layout unattached and passes the property and inflater through to the primary
     * constructor.
     */
    constructor(
        parent: ViewGroup,
        property: MNCAppProperty,
        mncItemInflater: MNCItemInflater,
    ) : this(
        binding = EcsuperViewholderBoothThemedModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        property = property,
        mncItemInflater = mncItemInflater,
    )
}
