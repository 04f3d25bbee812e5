/*
 * Shows a store's purchasing notes: newInstance stores the store in the arguments, onCreate parses
 * it back, and onViewCreated fills a fixed disclaimer, applies the store theme and requests the
 * store's purchasing info in the background. The result arrives on the main thread in updateUI,
 * which adds one expandable item per shopping note that has a description. The binding and the
 * query subscription share the view lifecycle, so both are released together in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.animation.LayoutTransition
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemShoppingGuideBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPurchasingInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpExpandableItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ESProductShoppingNoteFragment : ECFragment() {
    /**
     * Stays null when no arguments are set; each later use checks it, and without a store the
     * screen shows only the fixed disclaimer with no fetch and no theme.
     */
    private var store: ESStore? = null

    /**
     * ViewBinding
     */
    private var _binding: ShpFragmentEcproductitemShoppingGuideBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException from checkNotNull.
     */
    private val binding
        get() = checkNotNull(_binding)

    private var queryDisposable: Disposable? = null
    private var storeTheme: ShpStoreTheme? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_shopping_notice)
        setEnableSearchMenu(false)
        setIsShowActionBar(false)
        arguments?.let {
            // Reads back the string that newInstance wrote from store.toString(), so that string
            // must be in the form GsonDataModel.parse expects.
            store = GsonDataModel.parse(it.getString(ARG_STORE), ESStore::class.java)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentEcproductitemShoppingGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // The query is also disposed here; onDestroyView disposes it first, so no result reaches
        // updateUI after the view is gone.
        queryDisposable?.let {
            it.dispose()
            queryDisposable = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        queryDisposable?.dispose()
        queryDisposable = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_BOOTH_PURCHASING_INFO
        YI13NTracker.logScreen(screenName, ECScreenParams())
        FirebaseTracker.logScreen(
                screenName,
                bundleOf(
                        "content_group" to "store",
                        "page_type" to "store_purchasinginfo",
                        "content_group" to "store",
                        "affiliation" to (store?.storeId ?: "")
                )
        )

        YI13NTracker.logEvent(
                "seller_product",
                ECSellerParams().pageType("seller").pageSubType("purchase_info")
                        .apt("seller").seller(store?.storeId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.adjustToolbarHeight(requireContext(), binding.toolbar)

        binding.toolbar.apply {
            title = toolbarTitle
            setNavigationIcon(R.drawable.shp_ic_back_white)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        binding.layoutNotesContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // LinkMovementMethod is needed for the ClickableSpan set below to receive touches.
        binding.textMustKnow.movementMethod = LinkMovementMethod.getInstance()

        val longDisclaimerDesc = StringBuilder(getString(R.string.shp_product_item_shopping_must_know))
        // The no-exchange line is appended only when a store exists and disallows exchange; a
        // missing store counts as allowing it.
        if (!(store?.allowProductExchange ?: true)) {
            longDisclaimerDesc.append("<br>")
            longDisclaimerDesc.append(getString(R.string.shp_store_unable_exchange))
        }
        // The HTML is turned into plain text first, which drops its own markup; the tag strings
        // and the styles are then given in matching order, so the privacy tag gets the clickable
        // span and the no-exchange sentence gets the price color.
        binding.textMustKnow.text = ShpStringUtils.applySpanString(
                ShpStringUtils.fromHtml(longDisclaimerDesc.toString()).toString(),
                arrayOf(
                        getString(R.string.shp_product_item_shopping_must_know_privercy_hyper_tag),
                        getString(R.string.shp_store_unable_exchange)
                ),
                arrayOf<CharacterStyle>(
                        // As on the current store purchase-note page, the privacy tag is a link
                        // span that opens nothing.
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                            }
                        },
                        ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextPrice)
                        )
                )
        )

        if (store != null) {
            // A new subscription replaces the field each time the view is created; onDestroyView
            // disposes the previous one before that happens.
            queryDisposable = ECStoreClient.getInstance().getStorePurchasingInfo(store!!.storeId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        updateUI(it)
                    }, {
                        // On failure the explanation header is hidden and the notes container
                        // stays empty; no retry is made.
                        binding.textShoppingExplanation.isVisible = false
                    })
        }
        // Runs at once, without waiting for the query, so the theme is in place before any notes
        // arrive.
        setTheme()
    }

    private fun setTheme() {
        store?.let {
            // The theme is applied to both the app bar and the toolbar and kept in storeTheme.
            ESStoreThemeUtils.getStoreTheme(requireContext(), it.themeColor).apply {
                setAppBarLayout(binding.appbar)
                setToolbar(binding.toolbar)
                storeTheme = this
            }
        }
    }

    private fun updateUI(purchasingInfo: ESPurchasingInfo?) {
        val shoppingNotes = purchasingInfo?.shoppingNotes
        binding.textShoppingExplanation.apply {
            // The header shows whenever the response has a shoppingNotes object, even if none of
            // its notes end up being shown.
            isVisible = (shoppingNotes != null)
        }
        shoppingNotes?.shoppingNote?.let {
            for (note in it) {
                // Notes with a null or empty description are skipped even when they have a title;
                // for example three notes with descriptions "a", "" and "b" give two items.
                if (note.desc.isNullOrEmpty()) {
                    continue
                }
                val expandableItem = ShpExpandableItem(requireContext()).apply {
                    setTitle(note.title)
                    setContent(note.desc)
                }
                // Items are only appended, never cleared; the container is fresh for each inflated
                // view, and each view makes one query.
                binding.layoutNotesContainer.addView(expandableItem)
            }
        }
    }

    companion object {
        /**
         * Store info as parameter
         */
        private const val ARG_STORE = "arg_store"

        /**
         * Sets ARG_STORE, which onCreate needs to find a store; a fragment created without this
         * method has no arguments and no store.
         */
        @JvmStatic fun newInstance(store: ESStore) = ESProductShoppingNoteFragment().apply {
            arguments =
                    bundleOf(ARG_STORE to store.toString())
        }
    }
}
