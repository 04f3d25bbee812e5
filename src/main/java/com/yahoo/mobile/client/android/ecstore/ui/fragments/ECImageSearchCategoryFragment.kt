/*
 * Shows a fixed grid of image-search category buttons and sends the picked category back for an
 * image that has already been uploaded. On view creation it reads the image URL and ROI from its
 * arguments and fetches the server's category tree into mImageSearchCategories. A click maps the
 * button id to a localized category and sub-category pair, collects the matching server category
 * ids, and, if every input is present, sends a crop-area update in a coroutine while a loading
 * view is shown. The outcome goes to a weakly held listener. A click only has an effect after the
 * fetch has finished.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import kotlinx.coroutines.Job
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 1. 調用列出圖片搜尋品類
 * 2. 用戶選擇品類後，在背景執行更新後端裁圖框位置與品類資料，並透過 listener 回傳這筆更新的資料
 */
class ECImageSearchCategoryFragment : ECFragment() {

    // image search category parameters
    private var mSearchImageUrl: String? = null
    /**
     * ROI string read from the arguments and sent unchanged with the crop-area update.
     */
    private var mSearchRoi: String? = null
    /**
     * Set by selectCategory to the sub-category name (for example food), while mSearchCategoryType
     * holds the top-level name (for example life).
     */
    private var mSearchCategoryName: String? = null
    private var mSearchCategoryIds: String? = null
    private var mSearchCategoryType: String? = null

    // click event listener
    private var mOnCategoryClickEventListenerRef: WeakReference<OnCategoryClickEventListener>? = null

    /**
     * Server category tree; only the types of its first group are ever read.
     */
    private var mImageSearchCategories: ImageSearchCategories? = null

    // coroutines
    private var mGetImageSearchCategoriesJob: Job? = null
    /**
     * Reassigned on every accepted click; onDestroy cancels the latest one.
     */
    private var mUpdateCropAreaAndCategoryJob: Job? = null

    // ui
    private lateinit var mLoadingView: View

    /**
     * Receives either the server-returned image id together with the chosen names and ids, or an
     * error when the update returns nothing.
     */
    interface OnCategoryClickEventListener {
        fun onCategoryClicked(imageId: String, categoryName: String?, categoryId: String?, categoryType: String?)
        fun onCategoryUpdateError(throwable: Throwable)
    }

    /**
     * Runs in the view lifecycle scope, so it is cancelled with the view; the result is stored as
     * returned, and a null result makes later clicks do nothing.
     */
    private fun getImageSearchCategories(): Job {
        return viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            mImageSearchCategories = ECStoreClient.getImageSearchCategories()
        }
    }

    /**
     * Maps a button id to a (category, sub-category) pair of localized strings, then fills the
     * three mSearchCategory fields from the loaded tree.
     */
    private fun selectCategory(clickCategoryId: Int) {
        val clickCategoryName: String
        val clickSubCategoryName: String

        // Any id not listed falls back to the life/food pair.
        when (clickCategoryId) {
            // life
            R.id.life_food -> {
                clickCategoryName = getString(R.string.sto_image_search_category_life)
                clickSubCategoryName = getString(R.string.sto_image_search_category_food)
            }
            R.id.life_daily_needs -> {
                clickCategoryName = getString(R.string.sto_image_search_category_life)
                clickSubCategoryName = getString(R.string.sto_image_search_category_daily_needs)
            }

            // girl
            R.id.girl_top -> {
                clickCategoryName = getString(R.string.sto_image_search_category_girl)
                clickSubCategoryName = getString(R.string.sto_image_search_category_top)
            }
            R.id.girl_bottom -> {
                clickCategoryName = getString(R.string.sto_image_search_category_girl)
                clickSubCategoryName = getString(R.string.sto_image_search_category_bottom)
            }
            R.id.girl_coat -> {
                clickCategoryName = getString(R.string.sto_image_search_category_girl)
                clickSubCategoryName = getString(R.string.sto_image_search_category_coat)
            }
            R.id.girl_dress -> {
                clickCategoryName = getString(R.string.sto_image_search_category_girl)
                clickSubCategoryName = getString(R.string.sto_image_search_category_dress)
            }

            // boy
            R.id.boy_top -> {
                clickCategoryName = getString(R.string.sto_image_search_category_boy)
                clickSubCategoryName = getString(R.string.sto_image_search_category_top)
            }
            R.id.boy_bottom -> {
                clickCategoryName = getString(R.string.sto_image_search_category_boy)
                clickSubCategoryName = getString(R.string.sto_image_search_category_bottom)
            }
            R.id.boy_coat -> {
                clickCategoryName = getString(R.string.sto_image_search_category_boy)
                clickSubCategoryName = getString(R.string.sto_image_search_category_coat)
            }
            R.id.boy_suit -> {
                clickCategoryName = getString(R.string.sto_image_search_category_boy)
                clickSubCategoryName = getString(R.string.sto_image_search_category_suit)
            }

            // default category and sub-category
            else -> {
                clickCategoryName = getString(R.string.sto_image_search_category_life)
                clickSubCategoryName = getString(R.string.sto_image_search_category_food)
            }
        }

        // If the tree hasn't loaded, this whole block is skipped: no click event is logged and the
        // fields keep whatever an earlier click set.
        mImageSearchCategories?.groups?.get(0)?.types?.let {
            FlurryTracker.logFlurryEvent("imagecate_category_click", ECFlurryParams().setLinkName("${clickCategoryName}_$clickSubCategoryName"))

            // preparing category ids
            var categoryIds = ""
            run findSubCategory@{
                // Category and sub-category names are matched ignoring case against the localized
                // strings, so the server names must match the current UI language. No category ids
                // are collected when no sub-category matches.
                it.asSequence()
                        .filterNotNull()
                        .filter { type -> type.name?.isNotEmpty() == true && !type.subtypes.isNullOrEmpty() && type.name.equals(clickCategoryName, true) }
                        .flatMap { type -> type.subtypes?.asSequence() ?: sequenceOf() }
                        .filterNotNull()
                        .filter { subType -> subType.name?.equals(clickSubCategoryName, true) == true }
                        .map { subType -> subType.categories }
                        .firstOrNull()?.let categoryLevel@{ categories ->
                            for (i in categories.indices) {
                                try {
                                    // Each entry becomes "(level - 1)-categoryId"; for example
                                    // level "2" with id 123 gives "1-123,". A null level counts as
                                    // "0", giving "-1-id". A non-numeric level throws
                                    // NumberFormatException, and that entry is dropped.
                                    categoryIds += "${(categories[i].level ?: "0").toInt() - 1}-${categories[i].categoryId},"
                                } catch (throwable: Throwable) {
                                    // do nothing
                                }
                            }

                            // Strips the single trailing comma, so levels 1 and 2 with ids 10 and
                            // 25 end as "0-10,1-25".
                            if (categoryIds.endsWith(",")) {
                                categoryIds = categoryIds.substring(0, categoryIds.length - 1)
                            }
                        }
            }

            // assign category parameters
            mSearchCategoryType = clickCategoryName
            // These are assigned even when no sub-category matched. mSearchCategoryIds is then "",
            // which makes updateCropAreaAndCategoryInBackground skip the request.
            mSearchCategoryName = clickSubCategoryName
            mSearchCategoryIds = categoryIds
        }
    }

    /**
     * Only the image URL, ROI and model go to the server; the category name, ids and type are
     * handed only to the listener. The coroutine waits for the view lifecycle to reach STARTED.
     */
    private fun updateCropAreaAndCategory(imageId: String, roi: String, model: String): Job {
        return viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val updateCropAreaAndCategoryResult = ECStoreClient.updateImageSearchCropArea(imageId, roi, model)
            // If the listener has been garbage-collected, nothing is reported and the loading view
            // stays visible.
            mOnCategoryClickEventListenerRef?.get()?.let { listener ->
                if (updateCropAreaAndCategoryResult == null) {
                    listener.onCategoryUpdateError(IOException("can't update crop area and category, please try again later"))

                    mLoadingView.visibility = View.GONE
                } else {
                    // A non-null result with a null id reports nothing and leaves the loading view
                    // shown.
                    updateCropAreaAndCategoryResult.id?.let { resultImageId ->
                        listener.onCategoryClicked(resultImageId, mSearchCategoryName, mSearchCategoryIds, mSearchCategoryType)
                    }
                }
            }
        }
    }

    /**
     * Shared by all ten category buttons; the view's id picks the category.
     */
    private val mCategoryOnClickListener = View.OnClickListener {
        // Drops clicks that FastClickUtils judges too close together, so one tap doesn't start two
        // updates.
        if (FastClickUtils.isFastClick()) {
            return@OnClickListener
        }

        // select the clicking category
        selectCategory(it.id)

        // update and memory updated result
        updateCropAreaAndCategoryInBackground()
    }

    /**
     * 選完品類後就在背景執行更新
     */
    private fun updateCropAreaAndCategoryInBackground() {
        // The request needs the URL and ROI from the arguments plus a name and a non-empty id list
        // from selectCategory; otherwise the click ends quietly.
        if (mSearchImageUrl != null && mSearchRoi != null && !mSearchCategoryName.isNullOrEmpty() && !mSearchCategoryIds.isNullOrEmpty()) {
            var updateModel = ""

            // currently, we need to ask category type is "inpkg" for the category "life" only
            getString(R.string.sto_image_search_category_life).let { categoryLife ->
                if (categoryLife.equals(mSearchCategoryType, true)) {
                    // The comparison ignores case against the localized "life" string; every other
                    // category sends an empty model.
                    updateModel = "inpkg"
                }
            }

            // The non-null assertions rest on the check above, and both calls run on the main
            // thread.
            mUpdateCropAreaAndCategoryJob = updateCropAreaAndCategory(mSearchImageUrl!!, mSearchRoi!!, updateModel)
            // Shown after the job starts; only the error branch of updateCropAreaAndCategory hides
            // it again.
            mLoadingView.visibility = View.VISIBLE
        }
    }

    /**
     * Logs the screen view to both Flurry and YI13N under the same screen name.
     */
    override fun logScreen() {
        FlurryTracker.logFlurryEvent("imagecate_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_IMAGE_SEARCH_CATEGORY))
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_IMAGE_SEARCH_CATEGORY, ECScreenParams())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the search menu while this screen is shown.
        setEnableSearchMenu(false)

        // Without arguments, the URL and ROI stay null and every click skips the update.
        arguments?.let {
            mSearchImageUrl = it.getString(ARG_IMAGE_URL)
            mSearchRoi = it.getString(ARG_ROI)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_image_search_category, container, false)

        // ui components
        mLoadingView = ViewUtils.inflateLoadingView(view.findViewById<View>(android.R.id.progress) as ViewStub, View.GONE, false)

        // set click listener for each category
        // life
        view.findViewById<View>(R.id.life_food).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.life_daily_needs).setOnClickListener(mCategoryOnClickListener)

        // girl
        view.findViewById<View>(R.id.girl_top).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.girl_bottom).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.girl_coat).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.girl_dress).setOnClickListener(mCategoryOnClickListener)

        // boy
        view.findViewById<View>(R.id.boy_top).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.boy_bottom).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.boy_coat).setOnClickListener(mCategoryOnClickListener)
        view.findViewById<View>(R.id.boy_suit).setOnClickListener(mCategoryOnClickListener)

        // fetching available categories
        mGetImageSearchCategoriesJob?.cancel()
        // onCreateView can run again when the view is recreated, so any earlier fetch is cancelled
        // before a new one starts in the new view's scope.
        mGetImageSearchCategoriesJob = getImageSearchCategories()

        return view
    }

    /**
     * Also cancels the jobs here, although the view lifecycle scope has already ended them once
     * the view was destroyed.
     */
    override fun onDestroy() {
        // cancel coroutine job
        mGetImageSearchCategoriesJob?.cancel()
        mUpdateCropAreaAndCategoryJob?.cancel()

        super.onDestroy()
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for as long as
     * results are expected.
     */
    fun setOnCategoryClickEventListener(listener: OnCategoryClickEventListener) {
        mOnCategoryClickEventListenerRef = WeakReference(listener)
    }

    /**
     * This screen has no title.
     */
    override val title: String get() {
        return ""
    }

    companion object {
        private const val ARG_IMAGE_URL = "imageUrl"
        private const val ARG_ROI = "roi"

        @JvmStatic
        fun newInstance(imageUrl: String, roi: String, listener: OnCategoryClickEventListener): ECImageSearchCategoryFragment {
            return ECImageSearchCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IMAGE_URL, imageUrl)
                    putString(ARG_ROI, roi)
                }
                setOnCategoryClickEventListener(listener)
            }
        }
    }
}
