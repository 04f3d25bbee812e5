/*
 * Shows add-ons in a horizontal RecyclerView, plus a summary line with the count and summed price
 * of the selected ones. setData hands the list to a ListAdapter, whose DiffUtil callback matches
 * items by id and compares their contents by equality. Each view holder loads the image and
 * formatted price, and registers its root as clickable through eventHub. setSelection observes a
 * LiveData of selected ids under the view tree's lifecycle owner, waiting for attachment if
 * needed, and shows or hides the summary text. The RecyclerView gets its adapter and layout
 * manager in onFinishInflate, which the framework calls after inflating this view from XML.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.addons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemAddonPreviewBinding
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewAddonsPreviewLayoutBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * This layout displays add-ons in a horizontal list.
 *
 * [clickableRecyclerView] can be used to define the clicking behavior of the RecyclerView.
 */
class ECSuperAddonsPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this view during construction, so the child views exist before onFinishInflate
     * uses them.
     */
    internal val binding = EcsuperViewAddonsPreviewLayoutBinding.inflate(LayoutInflater.from(context), this)

    private val addonPreviewAdapter = AddonPreviewAdapter()

    /**
     * The layout's [RecyclerView], which can be clickable by using [eventHub].
     */
    val clickableRecyclerView: RecyclerView
        get() = binding.addonList

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.addonList.apply {
            adapter = addonPreviewAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Sets data to this layout.
     *
     * @param items Items on RecyclerView
     */
    fun setData(items: List<ECSuperAddon>) {
        addonPreviewAdapter.submitList(items)
    }

    /**
     * Sets selection (selected addon IDs) to this layout.
     *
     * @param items Items on RecyclerView
     * @param addonIdSet IDs of the selected add-ons
     */
    fun setSelection(items: List<ECSuperAddon>, addonIdSet: LiveData<Set<String>>) {
        // Null or empty selection hides the summary. Otherwise only items whose id is in the set
        // count; ids with no matching item are ignored. Example: selected items priced 100 and 250
        // give a count of 2 and a total of 350, which is passed through price() before formatting.
        val observer: Observer<Set<String>?> = Observer {
            if (!it.isNullOrEmpty()) {
                val mixedAddons = items.filter { addon -> addon.id in it }
                val totalPrice = mixedAddons.map { addon -> addon.price }.sum().price()
                binding.addonsSelectionState.apply {
                    visibility = View.VISIBLE
                    text = string(R.string.ecsuper_addons_status, mixedAddons.size, totalPrice.toString())
                }
            } else {
                binding.addonsSelectionState.visibility = View.GONE
            }
        }

        // When the view is already attached, observing starts at once. Without a lifecycle owner
        // nothing is observed, and the summary keeps its current state.
        if (ViewCompat.isAttachedToWindow(this)) {
            val lifecycleOwner = findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                addonIdSet.observe(lifecycleOwner, observer)
            }
        } else {
            // The listener removes itself on the first attach, so later attach cycles do not
            // register the observer again.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    val lifecycleOwner = this@ECSuperAddonsPreviewLayout.findViewTreeLifecycleOwner()
                    if (lifecycleOwner != null) {
                        addonIdSet.observe(lifecycleOwner, observer)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    class AddonPreviewAdapter : ListAdapter<ECSuperAddon, AddonPreviewViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {
        override fun onBindViewHolder(holder: AddonPreviewViewHolder, position: Int) {
            // getItem can only return an item for a position inside the submitted list, which is
            // why the non-null assertion is used here.
            val data = getItem(position)!!

            holder.setData(position, data)
            holder.bindTo(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddonPreviewViewHolder {
            val holder = AddonPreviewViewHolder(parent)
            // The configuration comes from the delegated DefaultConfigurableAdapter and is applied
            // once to each newly created holder.
            configuration.applyTo(holder)
            return holder
        }

        companion object {
            /**
             * Matching items by id lets a changed price or image on the same id be shown as an
             * update rather than a remove plus insert.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<ECSuperAddon>() {
                override fun areContentsTheSame(oldItem: ECSuperAddon, newItem: ECSuperAddon): Boolean {
                    return oldItem == newItem
                }

                override fun areItemsTheSame(oldItem: ECSuperAddon, newItem: ECSuperAddon): Boolean {
                    return oldItem.id == newItem.id
                }
            }
        }
    }

    class AddonPreviewViewHolder(
        private val binding: EcsuperItemAddonPreviewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, so click registration follows the view through recycling rather
         * than being redone on each bind.
         */
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }

        /**
         * attachToParent is false because the RecyclerView adds item views itself.
         */
        constructor(parent: ViewGroup) : this(
            EcsuperItemAddonPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTo(data: ECSuperAddon) {
            binding.apply {
                addonImage.load(data.imageUrl)
                // Only the image and price are shown; the title is not bound.
                addonPrice.text = data.price.price()
            }
        }
    }
}
