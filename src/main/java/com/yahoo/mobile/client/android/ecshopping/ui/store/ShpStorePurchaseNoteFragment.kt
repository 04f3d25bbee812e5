/*
 * Shows a store's shopping notice screen: a fixed must-know text with a clickable phrase, an extra
 * notice when the store disallows product exchange, and expandable notes loaded for that store.
 * newInstance puts the store into the arguments as a string, and onCreate parses it back into
 * `store`, which then drives the exchange notice, the theme and the purchasing-info request in
 * onViewCreated. The request runs on the IO dispatcher inside the view lifecycle scope. On success
 * its result goes to updateUI, which adds one expandable item per note that has a description. The
 * binding is usable only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.animation.LayoutTransition
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemShoppingGuideBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePurchasingInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.ShpExpandableItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.storePurchaseNote.viewmodel.ShpStorePurchaseNoteViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class ShpStorePurchaseNoteFragment : ShpFragment() {

    private var _binding: ShpFragmentEcproductitemShoppingGuideBinding? = null

    /**
     * Throws if read outside the view lifetime, because onDestroyView sets `_binding` back to
     * null.
     */
    private val binding get() = _binding!!

    private var store: ShpStore? = null
    private var storeTheme: ShpStoreTheme? = null
    private val viewModel: ShpStorePurchaseNoteViewModel by viewModels()

    companion object {
        // Stores the string from the store's toString under "store", and onCreate reads it back
        // with GsonUtils as a ShpStore.
        fun newInstance(store: ShpStore): ShpStorePurchaseNoteFragment {
            return ShpStorePurchaseNoteFragment().apply {
                arguments =
                    bundleOf(
                        "store" to store.toString(),
                    )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_shopping_notice)
        setEnableSearchMenu(false)
        setIsShowActionBar(false)

        // Without arguments `store` stays null, so the exchange notice, the purchasing-info
        // request and the store theme are all skipped.
        arguments?.let {
            store =
                GsonUtils.fromJson<ShpStore>(it.getString("store"), ShpStore::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding =
            ShpFragmentEcproductitemShoppingGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen(store)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.toolbar) {
            edgeToEdgeModifier.extendToTopSystemBar()
            title = toolbarTitle
            setNavigationIcon(R.drawable.shp_ic_back_white)
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        // Turns on CHANGING transitions so layout changes inside the notes container are animated.
        binding.layoutNotesContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // The ClickableSpan set below only receives taps when the TextView uses a
        // LinkMovementMethod.
        binding.textMustKnow.movementMethod = LinkMovementMethod.getInstance()

        // The extra top notice and its spacer are shown only when the store does not allow product
        // exchange, and otherwise keep their layout visibility.
        store?.let { store ->
            if (!store.allowProductExchange) {
                binding.textMustKnowTopAdditionInfo.visibility = View.VISIBLE
                binding.textMustKnowInfoSpace.visibility = View.VISIBLE
            }
        }

        val storePrivacy = StringBuilder(getString(R.string.shp_product_item_shopping_must_know))
        val filterPrivacy =
            arrayOf(getString(R.string.shp_product_item_shopping_must_know_privercy_hyper_tag))
        // The HTML string is flattened to plain text first, and then the span is applied to
        // occurrences of the privacy tag string.
        binding.textMustKnow.text =
            ShpStringUtils.applySpanString(
                ShpStringUtils.fromHtml(storePrivacy.toString()).toString(),
                filterPrivacy,
                arrayOf<CharacterStyle>(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                        }
                    },
                ),
            )

        store?.let { store ->
            viewLifecycleOwner.lifecycleScope.launch {
                // runCatching keeps a failed request from escaping the coroutine, so a failure
                // only hides the explanation section.
                val result = runCatching {
                    withContext(Dispatchers.IO) {
                        ShpStoreClient.getStorePurchasingInfo(store.storeId)
                    }
                }
                // The view scope is cancelled when the view is destroyed. runCatching also catches
                // that CancellationException, so this check stops the coroutine before it touches
                // a cleared binding.
                ensureActive()
                when {
                    result.isSuccess -> {
                        // A success can still carry null, and updateUI then hides the explanation
                        // section.
                        updateUI(simpleAPIResult = result.getOrNull())
                    }
                }
                when {
                    result.exceptionOrNull() != null -> {
                        binding.textShoppingExplanation.visibility = View.GONE
                    }
                }
            }
        }

        // Runs last, after the binding and toolbar are set up, so the theme styles the existing
        // app bar and toolbar.
        setTheme()
    }

    private fun setTheme() {
        store?.let {
            // The theme is looked up from the store's themeColor. Without a store, the app bar and
            // toolbar keep their default look.
            storeTheme = ESStoreThemeUtils.getStoreTheme(requireContext(), it.themeColor)
            storeTheme?.setAppBarLayout(binding.appbar)
            storeTheme?.setToolbar(binding.toolbar)
        }
    }

    /**
     * Shows the explanation section only when shoppingNotes is non-null, then appends an item for
     * each note whose desc is non-empty. Notes A (desc "x") and B (desc "") add only A. Items are
     * appended and never removed, so a second call adds them again.
     */
    internal fun updateUI(simpleAPIResult: ShpStorePurchasingInfo?) {
        val shoppingNotes = simpleAPIResult?.shoppingNotes
        binding.textShoppingExplanation.visibility =
            if (shoppingNotes != null) {
                View.VISIBLE
            } else {
                View.GONE
            }

        if (shoppingNotes != null) {
            shoppingNotes.shoppingNote?.forEach { shoppingNote ->
                if (!shoppingNote.desc.isNullOrEmpty()) {
                    val layoutSuitableUse =
                        ShpExpandableItem(requireContext()).apply {
                            setTitle(shoppingNote.title)
                            setContent(shoppingNote.desc)
                        }

                    binding.layoutNotesContainer.addView(
                        layoutSuitableUse,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ),
                    )
                }
            }
        }
    }
}
