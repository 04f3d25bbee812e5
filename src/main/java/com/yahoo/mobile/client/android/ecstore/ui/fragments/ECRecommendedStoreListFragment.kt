/*
 * Shows a scrollable list of recommended stores with pull-to-refresh, a no-result placeholder, and
 * navigation to a store's main page when a store is tapped. When the adapter reports a store's
 * collection state changed, the fragment fetches related stores on the IO dispatcher and, if any
 * scores high enough, has the adapter show them under that store and logs display events. Paging
 * is switched on only in loadPageContent, which runs right after activity creation or, when an
 * enter animation exists, once it ends. A related-store result that arrives while the fragment is
 * not valid is parked in two fields and shown on the next loadPageContent. Sign-in and sign-out
 * toggle the adapter header and trigger a refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.ProductGridItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.RecommendedStoreListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.RecommendedStoreListAdapterListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecommendedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ECRecommendedStoreListFragment : ECFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        OnRefreshCompletedListener,
        RecommendedStoreListAdapterListener,
        ECSwipeRefreshLayout.IPullToRefreshCondition {

    private lateinit var mSwipeRefreshLayout: ECSwipeRefreshLayout
    private lateinit var mRecyclerView: StoRecyclerView
    private lateinit var mNoResultView: View

    private val mAdapter = RecommendedStoreListAdapter()
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Registered with ECAccountUtils in onCreate and removed in onDestroy; it holds the fragment
     * only weakly.
     */
    private val mHandleUserLoginListener = HandleUserLoginListener(this)

    /**
     * Pending state: a related-store result that displayStoreViewAlsoView received while the
     * fragment was not valid. Both fields are set together and cleared together in
     * loadPageContent.
     */
    private var mLastBrowsedStore: RecommendedStoreData? = null
    private var mRelatedStoreCollection: ECRelatedStoreCollection? = null

    /**
     * One in-flight related-store lookup per store id, so a repeated change for the same store
     * cancels the older lookup. Each job removes its own entry when it starts, and onDestroy
     * cancels whatever is left.
     */
    private val mGetStoreViewAlsoViewTaskHashMap = HashMap<String?, Job>()
    private var mHasFragmentAnimation: Boolean = false

    override val title: String get() = getString(R.string.sto_explore_new_store)

    private val mOnClickRecommendedStoreListener = object : OnClickViewHolderListener<RecommendedStoreViewHolder> {
        override fun onViewHolderClicked(recommendedStoreViewHolder: RecommendedStoreViewHolder, itemId: Int) {
            val data = recommendedStoreViewHolder.getData(RecommendedStoreData::class.java)
            // Ignores rapid repeat taps and view holders that have no bound store.
            if (!FastClickUtils.isFastClick() && data != null && data.store != null) {
                val navController = this@ECRecommendedStoreListFragment.findNavigationController()
                // The third argument is true only when the tap came from the product grid
                // container inside the item.
                navController?.pushChildFragment(
                    ECStoreMainPageFragment.newInstance(data.store!!.storeId, false, itemId == R.id.product_grid_container),
                    R.anim.sto_enter, R.anim.sto_exit
                )
            }
        }

    }

    /**
     * Loads the page content when the enter animation ends. onAnimationEnd calls run(), and
     * execute loads the content only if the fragment is still valid.
     */
    private class DelayedPageContentLoader(fragment: ECRecommendedStoreListFragment) : ECRunnable<ECRecommendedStoreListFragment>(fragment), Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            run()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun execute(fragment: ECRecommendedStoreListFragment) {
            if (fragment.isValid()) {
                fragment.loadPageContent()
            }
        }
    }

    private fun loadPageContent() {
        // Paging stays off from onActivityCreated until here, so no more pages load during the
        // enter animation.
        mAdapter.setAppendEnable(true)

        // Replays a related-store result that came in while the fragment was not valid, then
        // clears it so it is shown only once.
        if (mRelatedStoreCollection != null && mLastBrowsedStore != null) {
            displayStoreViewAlsoView(mLastBrowsedStore, mRelatedStoreCollection)
            mRelatedStoreCollection = null
            mLastBrowsedStore = null
        }
    }

    private fun displayStoreViewAlsoView(sourceStore: RecommendedStoreData?, relatedStoreCollection: ECRelatedStoreCollection?) {
        if (sourceStore == null || relatedStoreCollection == null) {
            return
        }

        // The view lifecycle may be gone here, so the result is kept for loadPageContent instead
        // of being dropped.
        if (!isValid()) {
            mLastBrowsedStore = sourceStore
            mRelatedStoreCollection = relatedStoreCollection
            return
        }




        // Waits until the view lifecycle is at least STARTED before changing the adapter.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mAdapter.displaySimilarStore(sourceStore, relatedStoreCollection)
        }

        // Logs one display event per related store, pairing the source store with each target.
        relatedStoreCollection.stores?.let {
            for (relatedStore in it) {
                FlurryTracker.logFlurryEvent(
                    "explorestores_similarity_display",
                    ECFlurryParams()
                        .setContentId(sourceStore.store?.storeId)
                        .setContentName(sourceStore.store?.storeName)
                        .setTargetId(relatedStore.storeId)
                        .setTargetName(relatedStore.store?.storeName)
                )
            }
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var anim = super.onCreateAnimation(transit, enter, nextAnim)
        // Only a real animation resource (nextAnim > 0) defers loading. Setting the flag makes
        // onActivityCreated skip its direct loadPageContent call, and the listener runs it at
        // animation end instead.
        if (nextAnim > 0) {
            mHasFragmentAnimation = true
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(activity, nextAnim)
            }
            if (anim == null) viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                DelayedPageContentLoader(this@ECRecommendedStoreListFragment)
            } else {
                anim.setAnimationListener(DelayedPageContentLoader(this))
            }
        }

        return anim
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        ECAccountUtils.addAccountSignInListener(mHandleUserLoginListener)
        ECAccountUtils.addAccountSignOutListener(mHandleUserLoginListener)
    }

    override fun onDestroy() {
        // Cancels every pending related-store lookup so none completes after the fragment is
        // destroyed.
        for (job in mGetStoreViewAlsoViewTaskHashMap.values) {
            job.cancel()
        }
        mGetStoreViewAlsoViewTaskHashMap.clear()
        ECAccountUtils.removeAccountSignInListener(mHandleUserLoginListener)
        ECAccountUtils.removeAccountSignOutListener(mHandleUserLoginListener)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_favorite_store_grid, container, false)
        if (view != null) {
            mNoResultView = view.findViewById(R.id.no_result_view)
            val noResultText = view.findViewById<TextView>(R.id.no_result_text)
            noResultText.setText(R.string.sto_no_recommended_store_v2)

            val noResultImg = view.findViewById<ImageView>(R.id.no_result_img)
            noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)

            mSwipeRefreshLayout = view.findViewById(R.id.pull_to_refresh_frame)
            mSwipeRefreshLayout.setOnRefreshListener(this)
            mSwipeRefreshLayout.setPullToRefreshCondition(this)

            mLinearLayoutManager = LinearLayoutManager(activity)
            mRecyclerView = view.findViewById(R.id.recommended_store_list)
            mRecyclerView.layoutManager = mLinearLayoutManager
            // A null item animator turns off the default change animations when rows are inserted
            // or updated.
            mRecyclerView.itemAnimator = null
            mRecyclerView.addItemDecoration(ProductGridItemDecoration())
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdapter.setOnRefreshCompletedListener(this)
        mAdapter.setRecommendedStoreListAdapterListener(this)

        mAdapter.setOnClickListener(RecommendedStoreViewHolder::class.java, mOnClickRecommendedStoreListener)
        // Starts with paging off. loadPageContent turns it on, either right below or after the
        // enter animation.
        mAdapter.setAppendEnable(false)
        // Logged-in users do not see the header. HandleUserLoginListener keeps this in sync on
        // later sign-in and sign-out.
        if (ECAccountUtils.isLogin) {
            mAdapter.setHeaderVisibility(View.GONE)
        }

        mRecyclerView.adapter = mAdapter

        if (!mHasFragmentAnimation) {
            loadPageContent()
        }

    }

    override fun logScreen() {
        FlurryTracker.logFlurryEvent("explorestores_view_classic", ECFlurryParams())
    }

    override fun onRefresh() {
        // Hides the placeholder while reloading. onStoreListItemsTotalCountReady shows it again if
        // the new count is zero.
        mNoResultView.visibility = View.INVISIBLE

        mRecyclerView.smoothScrollToPosition(0)
        mAdapter.refreshData()
    }

    override fun onRefreshCompleted() {
        if (!isValid()) {
            return
        }
        // Stops the pull-to-refresh spinner started by onRefresh.
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onSimilarStoreItemClick(view: View, recommendSourceStore: ECStore, store: ECStore) {
        if (!isValid()) {
            return
        }

        val navController = this.findNavigationController()
        // Passes the store serialized as JSON together with its id, unlike the list-item tap,
        // which passes only the id.
        navController?.pushChildFragment(
            ECStoreMainPageFragment.newInstance(store.storeId, store.toJson()),
            R.anim.sto_enter, R.anim.sto_exit
        )

        FlurryTracker.logFlurryEvent(
            "explorestores_similarity_click",
            ECFlurryParams().setTargetType("store").setContentId(recommendSourceStore.storeId).setContentName(recommendSourceStore.storeName).setTargetId(store.storeId).setTargetName(store.storeName)
        )
    }

    override fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean) {
        if (!isValid()) {
            return
        }

        val tag = view.tag
        // Acts only on rows whose view tag is RecommendedStoreData, and skips stores that already
        // show similar stores.
        if (tag !is RecommendedStoreData || mAdapter.hasSimilarStore(tag)) {
            return
        }

        val existingJob = mGetStoreViewAlsoViewTaskHashMap[store.storeId]
        existingJob?.cancel()


        // The lookup runs while the view lifecycle is started. It first removes its own map entry,
        // so the map holds only jobs that have not begun.
        val job = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mGetStoreViewAlsoViewTaskHashMap.remove(store.storeId)
            displayStoreViewAlsoView(tag, getRelatedStoreCollection(tag))
        }
        mGetStoreViewAlsoViewTaskHashMap[store.storeId] = job
    }

    /**
     * Returns the recommendations for the given store only if at least one has a score of 0.5 or
     * more. For example, scores 0.3 and 0.6 return the response, while 0.2 and 0.4 return null. It
     * also returns null when there is no store id or no response.
     */
    suspend fun getRelatedStoreCollection(recommendedStoreData: RecommendedStoreData?): ECRelatedStoreCollection? = withContext(Dispatchers.IO) {

        val storeId = recommendedStoreData?.store?.storeId ?: return@withContext null

        val cookies = ECAccountUtils.getFullCookies()
        // Asks the repository for up to 10 recommended stores, sending the full account cookies.
        val resp =
            GraphQLRepository.getRecommendedStoresByStore(cookies, storeId, 10) ?: return@withContext null

        var hasHighQualityRecommendation = false

        resp.stores?.let {
            for (s in it) {
                if (s.score >= 0.5f) {
                    hasHighQualityRecommendation = true
                    break
                }
            }
        }

        return@withContext if (hasHighQualityRecommendation) {
            resp
        } else {
            null
        }
    }

    override fun onStoreListItemsTotalCountReady(totalCount: Int) {
        if (!isValid()) {
            return
        }

        // A total of 0 shows the no-result view, and any other count hides it.
        mNoResultView.visibility = if (totalCount == 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Reacts to account changes by showing or hiding the adapter header and reloading the list. It
     * does this only while the weakly held fragment still exists and is valid.
     */
    private class HandleUserLoginListener(fragment: ECRecommendedStoreListFragment) : ECAccountUtils.OnAccountSignInResponse, ECAccountUtils.OnAccountSignOutResponse {
        private val mFragmentRef: WeakReference<ECRecommendedStoreListFragment> = WeakReference(fragment)


        override fun onSignInSuccess() {
            val fragment = mFragmentRef.get()
            if (fragment != null && fragment.isValid()) {
                fragment.mAdapter.setHeaderVisibility(View.GONE)
                fragment.onRefresh()
            }
        }


        override fun onSignOut() {
            val fragment = mFragmentRef.get()
            if (fragment != null && fragment.isValid()) {
                fragment.mAdapter.setHeaderVisibility(View.VISIBLE)
                fragment.onRefresh()
            }
        }
    }

    override fun isReadyForRefresh(): Boolean {
        // Pull-to-refresh is allowed only when the first item is fully visible at the top, so
        // pulling down mid-list scrolls instead of refreshing.
        return mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
    }

    companion object {
        @JvmStatic
        fun newInstance(): ECRecommendedStoreListFragment {
            return ECRecommendedStoreListFragment()
        }
    }
}
