/*
 * Shows image search results in a two-column staggered grid and handles the adapter's data,
 * category, favorite and header callbacks. Search parameters are read from the fragment arguments
 * in onCreate. onActivityResult replaces them with the crop activity's result and swaps in a fresh
 * adapter. When the adapter reports data, onDataReady toggles the empty view and, while no
 * category groups are held, starts GetImageSearchGroupTask, whose result reaches the adapter
 * through onTaskCompleted. The adapter field outlives the view: onDestroyView detaches its
 * listeners and the binding, and onDestroy cancels the group task.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentImageSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderImageSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.tasks.GetImageSearchGroupTask
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoImageSearchCropActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECImageSearchProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener

class ECImageSearchResultFragment : ECFragment(), OnDataReadyListener, OnTaskCompletedListener<List<Category>>,
    StoHorizontalScrollLayout.HorizontalScrollLayoutListener,
    ECImageSearchProductListAdapter.OnProductCollectionChangedListener, View.OnClickListener {

    companion object {
        /**
         * args must be non-null and carry the keys read in onCreate, because onCreate reads them
         * with requireArguments(), which throws when no arguments are set.
         */
        fun newInstance(args: Bundle?) = ECImageSearchResultFragment().apply {
            arguments = args
        }
    }

    /**
     * These search parameters come from the arguments and are all overwritten together when a new
     * crop result arrives in onActivityResult, where a missing extra becomes null.
     */
    private var originPhotoUri: Uri? = null
    private var searchPhotoUrl: String? = null
    private var imageId: String? = null
    private var cropArea: RectF? = null
    private var roi: String? = null
    private var categoryIds: String? = null
    private var categoryName: String? = null
    private var storeId: String? = null
    private var categoryType: String? = null

    /**
     * Kept across view recreation so an existing result list survives; replaced only when a new
     * crop result arrives.
     */
    private var productListAdapter: ECImageSearchProductListAdapter? = null
    private var getImageSearchGroupTask: GetImageSearchGroupTask? = null
    /**
     * Null means no groups are held for the current search; onDataReady uses that to decide
     * whether to start the group task, and onActivityResult sets it back to null.
     */
    private var productGroups: List<Category>? = null // Preserve the latest loaded result

    private var _binding: StoFragmentImageSearchResultBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws if read outside that
     * window.
     */
    private val binding get() = checkNotNull(_binding)

    override val title: String get() = getString(R.string.sto_image_search_result)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // These keys match the extras read from the crop result in onActivityResult, so both paths
        // fill the same fields.
        requireArguments().run {
            originPhotoUri = getParcelable("originPhotoUri")
            searchPhotoUrl = getString("imageUrl")
            imageId = getString("imageId")
            cropArea = getParcelable("cropArea")
            roi = getString("roi")
            categoryIds = getString("categoryIds")
            categoryName = getString("categoryName")
            storeId = getString("storeId")
            categoryType = getString("categoryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        StoFragmentImageSearchResultBinding
            .inflate(inflater, container, false)
            .also { _binding = it }
            .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.emptyView.optionButton) {
            visibility = View.VISIBLE
            setText(R.string.sto_image_search_no_result_option_button)
            // The no-result button pops this fragment off the navigation stack so the user can
            // search again.
            setOnClickListener {
                this@ECImageSearchResultFragment.findNavigationController()?.popFragment()
            }
        }

        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)
        binding.emptyView.noResultText.setText(R.string.sto_image_search_no_result)

        // The header is inflated only to measure it at full screen width with unbounded height;
        // its measured height then sizes the placeholder.
        val itemHeader = StoItemHeaderImageSearchResultBinding.inflate(layoutInflater)
        with(itemHeader.root) {
            measure(
                View.MeasureSpec.makeMeasureSpec(
                    this@ECImageSearchResultFragment.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            with(binding.headerPlaceholder) {
                // The cast requires the placeholder's parent to be a LinearLayout; any other
                // parent type throws ClassCastException here.
                layoutParams = (layoutParams as LinearLayout.LayoutParams).also {
                    it.height = itemHeader.root.measuredHeight
                }
            }
        }

        // On a recreated view the held adapter is reused with its data; a new one is built only
        // when none exists yet.
        val adapter = productListAdapter ?: ECImageSearchProductListAdapter(
            imageId, storeId, categoryIds, categoryName, originPhotoUri
        ).also { productListAdapter = it }

        // Listeners are registered on every view creation because onDestroyView clears them.
        adapter.run {
            setOnClickListener(ProductViewHolder::class.java, onProductClicked)
            setDataReadyListener(this@ECImageSearchResultFragment)
            setOnProductCollectionChangedListener(this@ECImageSearchResultFragment)
            setOnCategoryClickedListener(this@ECImageSearchResultFragment)
            setOnHeaderViewClickListener(this@ECImageSearchResultFragment)
        }

        binding.imageSearchResultList.run {
            this.adapter = adapter
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(ProductListItemDecoration())
        }
    }

    override fun onDataReady(itemCount: Int) {
        // Callbacks are ignored when isValid() is false, before binding is touched.
        if (!isValid()) {
            return
        }

        binding.emptyView.root.visibility = if (itemCount == 0) View.VISIBLE else View.GONE

        // A local copy lets the nullable var be smart-cast to non-null for the task constructor.
        val imageId = this@ECImageSearchResultFragment.imageId
        // Groups are requested only while none are held and an imageId exists; with a null imageId
        // no category strip is ever loaded.
        if (productGroups == null && imageId != null) {
            getImageSearchGroupTask = GetImageSearchGroupTask(imageId, categoryIds, this)
                .also { it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR) }
        }

        // Log splunk event on image search successfully response.
        SplunkTracker.logImageSearchResult(searchPhotoUrl.orEmpty(), roi.orEmpty(), imageId, categoryIds, categoryName.orEmpty(), itemCount);
    }

    /**
     * The result is stored even when null or empty. A null result leaves productGroups null, so
     * the next onDataReady fetches again. An empty list stops further fetches but leaves the
     * adapter's categories unchanged.
     */
    override fun onTaskCompleted(result: List<Category>?) {
        if (!isValid()) {
            return
        }
        productGroups = result
        if (!result.isNullOrEmpty()) {
            // toList() passes the adapter its own list rather than the task's result instance.
            productListAdapter?.productCategories = result.toList()
        }
    }

    private val onProductClicked = object : OnClickViewHolderListener<ProductViewHolder> {
        override fun onViewHolderClicked(viewHolder: ProductViewHolder, position: Int) {
            // Rapid repeat taps are dropped before anything is launched or tracked.
            if (FastClickUtils.isFastClick()) {
                return
            }
            val product = viewHolder.getData(ImageSearchProducts.Product::class.java) ?: return
            // When the wrapped product is null nothing is launched, but the server-name tracker
            // below is still updated.
            product.product?.run {
                val activity = requireActivity()
                activity.findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductJson(this.toJson()))
            }
            CoServerNameTracker.update(null, null, "ImageSearch")
        }
    }

    override fun onDestroyView() {
        // Listeners are detached before the binding is cleared, so the adapter held in the field
        // keeps no callbacks into a destroyed view.
        productListAdapter?.run {
            setDataReadyListener(null)
            setOnProductCollectionChangedListener(null)
            setOnCategoryClickedListener(null)
            setOnHeaderViewClickListener(null)
        }
        // Clearing the adapter here must come before _binding is nulled, since binding throws
        // afterwards.
        binding.imageSearchResultList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // cancel(true) stops the group task so its result cannot arrive after the fragment is
        // destroyed.
        getImageSearchGroupTask?.run {
            cancel(true)
            getImageSearchGroupTask = null
        }
        super.onDestroy()
    }


    //////////////////
    // Screen logging
    //////////////////
    override fun logScreen() {
        val params = ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_IMAGE_SEARCH_RESULT)
            // String templates print null as "null": imageId "a1" with roi null gives "a1; null".
            contentId = "$imageId; $roi"  // image_id; ROI
            contentUrl = searchPhotoUrl   // query ROI url
            // For example categoryType "t" and categoryName "shoes" give "t_shoes".
            contentCategory = "${categoryType}_$categoryName" // <category_type>_<category_name>
        }
        FlurryTracker.logFlurryEvent("imageresult_view_classic", params)
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_IMAGE_SEARCH_RESULT, ECScreenParams())
    }

    //////////////////
    // OnClickListener
    //////////////////
    override fun onClick(v: View) {
        // Re-crop the image
        parentFragment?.startActivityForResult(
            StoImageSearchCropActivity.createIntent(requireContext(), originPhotoUri, searchPhotoUrl, cropArea), 9989)
    }

    //////////////////////////////////////
    // Implementations of HorizontalScrollLayoutListener
    //////////////////////////////////////
    override fun onHorizontalScrollLayoutItemClick(container: View?, tag: Any?, position: Int) {
        // Only tags that are Category instances refresh the list; any other tag, or a missing
        // adapter, does nothing.
        productListAdapter?.let { adapter ->
            (tag as? Category)?.let { adapter.refreshDataWithNewCategory(it.categoryId) }
        }
    }

    //////////////////////////////////////
    // Implementations of OnProductCollectionChangedListener
    //////////////////////////////////////
    override fun onProductCollectionChanged(product: ECProduct, isAdd: Boolean) {
        // One event per favorite toggle, with targetType "add" or "remove" taken from isAdd and
        // the same content fields as logScreen.
        val params = ECFlurryParams().apply {
            contentId = "$imageId; $roi"  // image_id; ROI
            targetId = product.productId
            targetName = product.name
            targetType = if (isAdd) "add" else "remove"
            contentUrl = searchPhotoUrl   // query ROI url
            contentCategory = "${categoryType}_$categoryName" // <category_type>_<category_name>
        }
        FlurryTracker.logFlurryEvent("imageresult_favorite_click", params)
    }

    //////////////////////////////////////
    // To get new ROI uri
    //////////////////////////////////////
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9989 is the request code onClick uses when it starts the crop activity from the parent
        // fragment.
        if (requestCode == 9989) {
            // A cancelled crop or missing data leaves the current search and adapter untouched.
            if (resultCode == Activity.RESULT_OK && data != null) {
                originPhotoUri = data.getParcelableExtra("originPhotoUri")
                searchPhotoUrl = data.getStringExtra("imageUrl")
                imageId = data.getStringExtra("imageId")
                cropArea = data.getParcelableExtra("cropArea")
                roi = data.getStringExtra("roi")
                categoryIds = data.getStringExtra("categoryIds")
                categoryName = data.getStringExtra("categoryName")
                storeId = data.getStringExtra("storeId")
                categoryType = data.getStringExtra("categoryType")

                // Reset all previous loaded data.
                productGroups = null
                // Categories are cleared on the outgoing adapter and the empty view is hidden
                // until the new adapter reports through onDataReady.
                productListAdapter?.productCategories = null
                binding.emptyView.root.visibility = View.GONE

                // A new adapter is needed because the search parameters are passed to its
                // constructor. It is installed with swapAdapter(…, false) and gets the same
                // listeners as in onViewCreated.
                ECImageSearchProductListAdapter(imageId, storeId, categoryIds, categoryName, originPhotoUri).apply {
                    productListAdapter = this
                    binding.imageSearchResultList.swapAdapter(this, false)
                    setOnClickListener(ProductViewHolder::class.java, onProductClicked)
                    setDataReadyListener(this@ECImageSearchResultFragment)
                    setOnProductCollectionChangedListener(this@ECImageSearchResultFragment)
                    setOnCategoryClickedListener(this@ECImageSearchResultFragment)
                    setOnHeaderViewClickListener(this@ECImageSearchResultFragment)
                }
            }
        }
    }
}
