/*
 * Shows a store's shopping notes and banner on one screen. newInstance stores the store id and an
 * optional banner URL in the arguments. onCreateView inflates the layout, reads them back into
 * mStoreID, and launches up to two coroutines on the view's lifecycle scope. One fetches the notes
 * off the main thread and hands them to updateUI, which adds one expandable row per note. The
 * other fetches the store only when the banner lookup yields null, then loads its large image.
 * logScreen reports the page to two trackers using mStoreID, which onCreateView fills from the
 * arguments.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import android.animation.LayoutTransition
import android.annotation.TargetApi
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ShoppingNotesData
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.ui.ExpandableItemView
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ECProductShoppingNoteFragment : ECFragment() {

    private lateinit var tvMustKnow: TextView
    private lateinit var layoutNotesContainer: LinearLayout
    lateinit var imgBanner: StoImageView
    private lateinit var separaterEx: TextView
    private lateinit var mView: View
    var mStoreID: String? = null
    /**
     * Resolved once, on first read through title, so the fragment must be attached to a context by
     * then.
     */
    private val titleValue: String by lazy {
        getString(R.string.sto_product_item_shopping_note)
    }

    /**
     * Touches views, so it runs on the main thread after onCreateView. Rows are appended without
     * clearing, so a second call duplicates them. The separator is shown even when the data or any
     * nested list is null, in which case no rows are added.
     */
    fun updateUI(mPurchaseInfo: ShoppingNotesData?) {
        separaterEx.visibility = View.VISIBLE
        mPurchaseInfo?.shoppingNotes?.shoppingNote?.forEach { item ->
            layoutNotesContainer.addView(ExpandableItemView(requireContext()).apply {
                setTitle(item.title.orEmpty())
                setDescription(item.description ?: "")
            })
        }
    }

    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_STORE_PURCHASE_INFO
        // Both trackers get the same screen name, and the seller params carry mStoreID as seller
        // id; if it was not set from the arguments, null is passed.
        YI13NTracker.logScreen(screenName, ECScreenParams(null, mStoreID, null),
                ECSellerParams().setPageType("seller").setPageSubType("purchase_info").setApt("seller").setSeller(mStoreID))
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the search menu for this screen before any view is created.
        setEnableSearchMenu(false)
    }

    @TargetApi(16)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            it.title = getString(R.string.sto_product_item_shopping_note)
        }
        mView = inflater.inflate(R.layout.sto_fragment_ecproductitem_shopping_guide, container, false)
        layoutNotesContainer = mView.findViewById(R.id.layout_notes_container)
        tvMustKnow = mView.findViewById(R.id.text_must_know)
        imgBanner = mView.findViewById(R.id.img_store_banner)
        separaterEx = mView.findViewById(R.id.txt_shopping_explanation)


        // animate size changes inside the notes container when items expand or collapse
        layoutNotesContainer.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        // With no store id the notes are never fetched, so the container stays empty.
        mStoreID = arguments?.getString(Companion.ARG_STORE_ID)
        tvMustKnow.text = (getString(R.string.sto_shopping_must_know)).fromHtml()

        mStoreID?.let {
            // The view lifecycle scope cancels this job when the view is destroyed, so updateUI
            // never runs against views that are gone.
            viewLifecycleOwner.lifecycleScope.launch {
                val response = withContext(Dispatchers.IO) {
                    GraphQLRepository.getShoppingNotes(it)
                }
                updateUI(response)
            }
        }

        // The elvis branch runs whenever the let chain yields null, which includes a missing
        // banner argument.
        arguments?.getString(Companion.ARG_STORE_BANNER)?.let {
            imgBanner.load(it)
        } ?: viewLifecycleOwner.lifecycleScope.launch {
            val store = withContext(Dispatchers.IO) {
                ECStoreClient.getStore(mStoreID ?: "")
            }
            // A failed or null store lookup passes a null URL to load.
            val imageUrl = store?.largeImageUrl
            imgBanner.load(imageUrl)
        }

        return mView
    }

    override val title: String get() = titleValue

    companion object {
        private const val ARG_STORE_ID = "store_id"
        private const val ARG_STORE_BANNER = "store_banner"

        @JvmStatic
        fun newInstance(storeID: String, storeBanner: String?) = ECProductShoppingNoteFragment().apply {
            arguments = Bundle(2).apply {
                putString(ARG_STORE_ID, storeID)
                putString(ARG_STORE_BANNER, storeBanner)
            }
        }
    }
}
