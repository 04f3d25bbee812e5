/*
 * Presents a fixed set of image-search category buttons and, once one is tapped, asks the server
 * to update the crop area for the searched image and reports the outcome to a listener. When the
 * view is created, it loads the category tree from ECStoreClient. A click first runs
 * selectCategory, which maps the button to a type and name and builds a category id string from
 * that tree into the search* fields. updateCropAreaAndCategoryInBackground then reads those fields
 * and launches the request. The image URL and ROI must arrive as arguments, and the tree must have
 * loaded before a click can produce ids.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentImageSearchCategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import kotlinx.coroutines.Job
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Shows list of categories for users to choose
 */
class StoImageSearchCategoryFragment : StoFragment() {

    private var _binding: StoFragmentImageSearchCategoryBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding: StoFragmentImageSearchCategoryBinding
        get() = _binding!!
    /**
     * The image URL and ROI come from the arguments; the three category fields below are written
     * only by selectCategory.
     */
    private var searchImageUrl: String? = null
    private var searchRoi: String? = null
    private var searchCategoryName: String? = null
    private var searchCategoryType: String? = null
    private var searchCategoryIds: String? = null
    private var imageSearchCategories: ImageSearchCategories? = null
    private var loadingView: View? = null
    private var getImageSearchCategoriesJob: Job? = null
    private var updateCropAreaAndCategoryJob: Job? = null
    /**
     * Held weakly, so this fragment does not keep the listener alive; if it has been collected,
     * the update coroutine ends without calling anything.
     */
    private var categoryClickEventListenerRef: WeakReference<OnCategoryClickEventListener>? = null
    private val categoryOnClickListener = View.OnClickListener {
        // Must run before the update, because the update reads the search* fields that
        // selectCategory fills.
        selectCategory(it.id)
        updateCropAreaAndCategoryInBackground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones newInstance writes.
        setEnableSearchMenu(false)
        arguments?.let {
            searchImageUrl = it.getString("imageUrl")
            searchRoi = it.getString("roi")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentImageSearchCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Jobs also live in the view lifecycle scope; cancelling here stops any that are still
        // pending when the fragment itself goes away.
        getImageSearchCategoriesJob?.cancel()
        updateCropAreaAndCategoryJob?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops the loading view reference so it is not held after the view hierarchy is
        // destroyed.
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent(
            "imagecate_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_IMAGE_SEARCH_CATEGORY)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_IMAGE_SEARCH_CATEGORY, ECScreenParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading view is inflated into the progress container and starts hidden; it becomes
        // visible only when an update request is launched.
        loadingView = ViewUtils.inflateLoadingView(binding.progress, View.GONE, false)
        binding.categoryList.edgeToEdgeModifier.fitsSystemBarsByPadding(true, true)
        loadingView?.edgeToEdgeModifier?.fitsSystemBarsByPadding(true)
        binding.lifeFood.throttle.setOnClickListener(categoryOnClickListener)
        binding.lifeDailyNeeds.throttle.setOnClickListener(categoryOnClickListener)
        binding.girlTop.throttle.setOnClickListener(categoryOnClickListener)
        binding.girlBottom.throttle.setOnClickListener(categoryOnClickListener)
        binding.girlCoat.throttle.setOnClickListener(categoryOnClickListener)
        binding.girlDress.throttle.setOnClickListener(categoryOnClickListener)
        binding.boyTop.throttle.setOnClickListener(categoryOnClickListener)
        binding.boyBottom.throttle.setOnClickListener(categoryOnClickListener)
        binding.boyCoat.throttle.setOnClickListener(categoryOnClickListener)
        binding.boySuit.throttle.setOnClickListener(categoryOnClickListener)
        // The view can be recreated while the fragment lives, so any earlier fetch is cancelled
        // before a new one starts.
        getImageSearchCategoriesJob?.cancel()
        getImageSearchCategoriesJob = getImageSearchCategories()
    }

    /**
     * The body waits until the view lifecycle reaches CREATED. Until the result is stored,
     * selectCategory finds no tree and leaves the search fields untouched.
     */
    private fun getImageSearchCategories(): Job = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        imageSearchCategories = ECStoreClient.getImageSearchCategories()
    }

    private fun updateCropAreaAndCategoryInBackground() {
        // An empty id string means no subtype matched, so no request is sent; the null checks also
        // make the !! below hold.
        if (searchImageUrl == null || searchRoi == null || searchCategoryName.isNullOrEmpty() || searchCategoryIds.isNullOrEmpty()) {
            return
        }
        updateCropAreaAndCategoryJob = updateCropAreaAndCategory(
            searchImageUrl!!,
            searchRoi!!,
            if (getString(R.string.sto_image_search_category_life)
                .equals(searchCategoryType, ignoreCase = true)
            ) {
                "inpkg"
            } else {
                ""
            }
        )
        loadingView?.visibility = View.VISIBLE
    }

    private fun updateCropAreaAndCategory(imageUrl: String, roi: String, model: String): Job =
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val listener = categoryClickEventListenerRef?.get() ?: return@launchWhenStarted
            // A null result reports an IOException to the listener and hides the loading view.
            val cropAreaData = ECStoreClient.updateImageSearchCropArea(imageUrl, roi, model) ?: run {
                listener.onCategoryUpdateError(IOException("can't update crop area and category, please try again later"))
                loadingView?.visibility = View.GONE
                return@launchWhenStarted
            }
            // A result with no id produces no callback.
            cropAreaData.id?.let {
                listener.onCategoryClicked(
                    it,
                    searchCategoryName,
                    searchCategoryIds,
                    searchCategoryType,
                )
            }
        }

    private fun selectCategory(viewId: Int) {
        val categoryType: String
        val categoryName: String

        // Each button id maps to a type and name pair; an unknown id falls back to life/food.
        when (viewId) {
            // 生活
            R.id.life_food -> {
                categoryType = getString(R.string.sto_image_search_category_life)
                categoryName = getString(R.string.sto_image_search_category_food)
            }
            R.id.life_daily_needs -> {
                categoryType = getString(R.string.sto_image_search_category_life)
                categoryName = getString(R.string.sto_image_search_category_daily_needs)
            }
            // 女孩
            R.id.girl_top -> {
                categoryType = getString(R.string.sto_image_search_category_girl)
                categoryName = getString(R.string.sto_image_search_category_top)
            }
            R.id.girl_bottom -> {
                categoryType = getString(R.string.sto_image_search_category_girl)
                categoryName = getString(R.string.sto_image_search_category_bottom)
            }
            R.id.girl_coat -> {
                categoryType = getString(R.string.sto_image_search_category_girl)
                categoryName = getString(R.string.sto_image_search_category_coat)
            }
            R.id.girl_dress -> {
                categoryType = getString(R.string.sto_image_search_category_girl)
                categoryName = getString(R.string.sto_image_search_category_dress)
            }
            // 男孩
            R.id.boy_top -> {
                categoryType = getString(R.string.sto_image_search_category_boy)
                categoryName = getString(R.string.sto_image_search_category_top)
            }
            R.id.boy_bottom -> {
                categoryType = getString(R.string.sto_image_search_category_boy)
                categoryName = getString(R.string.sto_image_search_category_bottom)
            }
            R.id.boy_coat -> {
                categoryType = getString(R.string.sto_image_search_category_boy)
                categoryName = getString(R.string.sto_image_search_category_coat)
            }
            R.id.boy_suit -> {
                categoryType = getString(R.string.sto_image_search_category_boy)
                categoryName = getString(R.string.sto_image_search_category_suit)
            }
            else -> {
                categoryType = getString(R.string.sto_image_search_category_life)
                categoryName = getString(R.string.sto_image_search_category_food)
            }
        }

        // Only the first group's types are searched, and nothing is logged or stored until the
        // category tree has loaded.
        imageSearchCategories?.groups?.get(0)?.types?.let { types ->
            val flurryParams = ECFlurryParams()
            flurryParams.setLinkName("${categoryType}_$categoryName")
            FlurryTracker.logFlurryEvent("imagecate_category_click", flurryParams)
            var cids = ""
            // Keeps types whose name matches categoryType, ignoring case, and that have subtypes.
            // It then takes their subtypes whose name matches categoryName and uses the categories
            // of the first match.
            types.asSequence()
                .filter {
                    !it.name.isNullOrEmpty() && !it.subtypes.isNullOrEmpty() && it.name.equals(
                        categoryType,
                        ignoreCase = true
                    )
                }
                .flatMap {
                    it.subtypes?.asSequence() ?: emptySequence()
                }
                .filter {
                    it.name?.equals(categoryName, ignoreCase = true) ?: false
                }
                .map {
                    it.categories
                }
                .firstOrNull()?.let {
                    // Each category becomes "(level-1)-categoryId,"; for example, level "2" with
                    // id "123" gives "1-123,". A missing level counts as "0" and gives -1. A
                    // non-numeric level throws inside runCatching, so that entry is skipped.
                    for (i in it.indices) {
                        runCatching {
                            val level = it[i].level ?: "0"
                            val s = "${level.toInt() - 1}-${it[i].categoryId},"
                            cids += s
                        }
                    }
                    // Strips the trailing comma, so "1-123,2-456," becomes "1-123,2-456".
                    if (cids.endsWith(",")) {
                        cids = cids.substring(0, cids.length - 1)
                    }
                }
            // Stored even when no ids were found; the empty id string then stops the update.
            searchCategoryType = categoryType
            searchCategoryName = categoryName
            searchCategoryIds = cids
        }
    }

    /** set callback for category click event.
     *  caller should implement this listener and perform task accordingly */
    fun setOnCategoryClickEventListener(listener: OnCategoryClickEventListener) {
        // Replaces any earlier listener; since only a weak reference is kept, the caller must hold
        // the listener strongly.
        categoryClickEventListenerRef = WeakReference(listener)
    }

    /** External caller should implement this interface and pass to fragment to receive click event.
     *  The callback methods will be called on UI thread */
    interface OnCategoryClickEventListener {
        /** triggered when the crop area and category update finishes */
        fun onCategoryClicked(id: String, categoryName: String?, cids: String?, groupName: String?)
        /**
         * Called when the crop area update returns no data.
         */
        fun onCategoryUpdateError(e: Throwable)
    }

    companion object {
        /**
         * Packages the URL and ROI under the keys onCreate reads and registers the listener before
         * the fragment is attached.
         */
        fun newInstance(imageUrl: String, roi: String, listener: OnCategoryClickEventListener) =
            StoImageSearchCategoryFragment().apply {
                arguments = bundleOf(
                    "imageUrl" to imageUrl,
                    "roi" to roi,
                )
                setOnCategoryClickEventListener(listener)
            }
    }
}
