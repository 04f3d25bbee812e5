/*
 * Lets a first-time user pick featured stores to follow. The view model's storeIntro drives
 * showCategories, which fills up to fourteen fixed title-and-list slots. A tap on any store
 * toggles its id in one shared set and refreshes that item. The start button hands the picked ids
 * to the view model, clears the first-launch flag and finishes with OK.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityStoreIntroBinding
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoFeaturedStoreAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFeaturedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoStoreIntroViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

/**
 * The intro shown on the first launch: featured stores by category, of which the user picks the
 * ones to follow before starting.
 */
class StoStoreIntroActivity : StoBaseActivity() {

    private val viewModel: StoStoreIntroViewModel by viewModels()

    private var _binding: StoActivityStoreIntroBinding? = null
    /**
     * Throws once onDestroy has cleared the binding, so it is only for use while the views exist.
     */
    private val binding: StoActivityStoreIntroBinding get() = checkNotNull(_binding)

    /**
     * Ids of the stores the user picked, kept across all category lists.
     */
    private val selectedStoreIds = LinkedHashSet<String>()

    /**
     * Clicks from other holders, data that is not a StoreInfo, or a store without an id are
     * ignored.
     */
    private val onStoreClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as? StoFeaturedStoreViewHolder ?: return@OnViewHolderClickListener
        val storeInfo = holder.getConfiguration().data as? StoreIntro.StoreInfo
            ?: return@OnViewHolderClickListener
        val storeId = storeInfo.storeId ?: return@OnViewHolderClickListener
        // The first tap adds the id and yields true; a second tap removes it and yields false.
        // Because the set holds ids, a store listed in two categories shares one selection.
        val isSelected = if (selectedStoreIds.contains(storeId)) {
            selectedStoreIds.remove(storeId)
            false
        } else {
            selectedStoreIds.add(storeId)
            true
        }
        // Only the tapped item is notified, with its new selected state as the payload.
        holder.bindingAdapter?.notifyItemChanged(
            holder.bindingAdapterPosition,
            StoFeaturedStoreAdapter.FeaturedStoreSelectedPayload(isSelected)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = StoActivityStoreIntroBinding.inflate(layoutInflater)
        _binding = binding
        setContentView(binding.root)

        binding.startButton.setOnClickListener {
            // Nothing is sent when no store was picked; toSet hands over a separate set.
            if (selectedStoreIds.isNotEmpty()) {
                viewModel.addToTempStoreCollection(selectedStoreIds.toSet())
            }
            // The first-launch flag is cleared whether or not any store was picked.
            PreferenceUtils.isFirstTimeLaunch = false
            setResult(Activity.RESULT_OK)
            finish()
        }

        // A null intro shows no categories, so every slot is hidden.
        viewModel.storeIntro.observe(this) { storeIntro ->
            showCategories(storeIntro?.storeIntros.orEmpty())
        }
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    private fun showCategories(categories: List<StoreIntro.StoreIntroCategory>) {
        // The fourteen slots are matched to categories by index. Categories past the fourteenth
        // are not shown, and slots past the last category are hidden.
        val slots: List<Pair<TextView, RecyclerView>> = with(binding) {
            listOf(
                famousStoreCategory to famousStoreList,
                s01Category to s01List,
                s02Category to s02List,
                s03Category to s03List,
                s04Category to s04List,
                s05Category to s05List,
                s06Category to s06List,
                s07Category to s07List,
                s08Category to s08List,
                s09Category to s09List,
                s10Category to s10List,
                s11Category to s11List,
                s12Category to s12List,
                s13Category to s13List
            )
        }
        slots.forEachIndexed { index, (categoryView, listView) ->
            val category = categories.getOrNull(index)
            categoryView.isVisible = category != null
            listView.isVisible = category != null
            if (category == null) {
                return@forEachIndexed
            }
            categoryView.text = category.catName
            // categoryIndex records each store's slot; for example, stores of the third category
            // get 2.
            val stores = category.stores.orEmpty().onEach { it.categoryIndex = index }
            // Each update gives every shown slot a new adapter wired to the shared click listener.
            val adapter = StoFeaturedStoreAdapter()
            adapter.eventHub {
                setOnClickListener<StoFeaturedStoreViewHolder>(onStoreClicked)
            }
            listView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            listView.adapter = adapter
            adapter.submitList(stores)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, StoStoreIntroActivity::class.java)
    }
}
