/*
 * Hosts one of several product-related pages inside a frame that has its own toolbar. A caller
 * fills an EmbedFragmentBuilder through one of its embed methods, which write an embed type and
 * that page's values into the builder's Bundle. The caller then passes the builder to newInstance,
 * which stores it as a Parcelable argument. onCreate reads the builder back, and onViewCreated
 * makes the toolbar the support action bar before asking the builder for the child fragment and
 * committing it synchronously into the content frame. Each embed method overwrites the stored
 * embed type, so the last embed call made before createFragment decides which page is built.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductItemFrameBinding
import kotlinx.parcelize.Parcelize

/**
 * A [Fragment] embeds multiple types of product-related pages in a unified frame
 */
class ECProductItemFrameFragment : ECFragment() {

    /**
     * Nullable backing field so the binding can be dropped in onDestroyView; the binding accessor
     * throws if it is used outside the span from onCreateView to onDestroyView.
     */
    private var _binding: StoFragmentProductItemFrameBinding? = null
    private val binding: StoFragmentProductItemFrameBinding
        get() = _binding!!

    /**
     * Assigned in onCreate and first read in onViewCreated, which the fragment lifecycle always
     * runs after onCreate.
     */
    private lateinit var fragmentBuilder: EmbedFragmentBuilder

    /**
     * Turns off the inherited search menu and opts into option menu callbacks so the toolbar's up
     * arrow reaches onOptionsItemSelected. It throws IllegalStateException when the builder
     * argument is absent, for example when the fragment was constructed without newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)
        fragmentBuilder = checkNotNull(
            requireArguments().getParcelable<EmbedFragmentBuilder>(ARG_BUILDER)
        ) { "missing fragmentBuilder" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = StoFragmentProductItemFrameBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the binding does not hold the destroyed view hierarchy while the fragment
        // instance lives on.
        _binding = null
        super.onDestroyView()
    }

    /**
     * The up arrow enabled in onViewCreated arrives as android.R.id.home and is handled as a back
     * press. Any other item returns false so that other handlers can still process it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                return true
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup support action bar with specified toolbar
        with(binding.fragmentFrameToolbar) {
            root.apply {
                // Remove the content offset next to the navigation icon
                contentInsetStartWithNavigation = 0
            }
            // activity may be null or not an AppCompatActivity. In either case the toolbar is not
            // installed as the action bar, and no up arrow is shown.
            activity.let {
                if (it is AppCompatActivity) {
                    it.setSupportActionBar(root)
                    it.supportActionBar?.apply {
                        setDisplayHomeAsUpEnabled(true)
                    }
                }
            }
        }
        // Embed the fragment built from the arguments
        with(childFragmentManager.beginTransaction()) {
            // replace rather than add, so that any fragment already sitting in the frame, such as
            // one the child manager restored from saved state, is swapped for a fresh one built
            // from the arguments.
            replace(R.id.fragment_content_frame, fragmentBuilder.createFragment())
            // commitNow runs the transaction synchronously, so the embedded page exists before
            // onViewCreated returns.
            commitNow()
        }
    }

    /**
     * Returns an empty string for every embedded page type.
     */
    override val title: String get() {
        return ""
    }

    /**
     * Builder object that encapsulates the arguments and corresponding embedded Fragment
     */
    @Parcelize
    data class EmbedFragmentBuilder(
        private val args: Bundle = Bundle()
    ) : Parcelable {

        /**
         * Supported embed types
         */
        private enum class EmbedType {
            /**
             * Values are stored with putSerializable and read back in requireEmbedType through a
             * safe cast.
             */
            PRODUCT_DETAIL_WITH_PRODUCT_ID,
            PRODUCT_DETAIL_WITH_HTML,
            PAYMENT_TYPE,
            FREEBIES,
            COUPON,
            POINTS_EVENT,
            ADDONS,
            SHOPPING_NOTE,
            VOUCHER_INSTRUCTION,
            CROSS_PROMOTION,
            STORE_PROMOTION,
            CO_BRANDED_CARD_PROMOTION,
        }

        /**
         * Writes all three values. The parameters are nullable, but createFragment calls
         * requireProductId, requireProductJson and requireProductHtml for this type, so any value
         * passed as null makes createFragment throw.
         */
        fun embedProductDetail(
            productId: String?,
            productJson: String?,
            html: String?
        ): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.PRODUCT_DETAIL_WITH_HTML)
                putString("productId", productId)
                putString("product", productJson)
                putString("productHtmlContent", html)
            }
            return this
        }

        /**
         * Only productId is stored. createFragment passes html = null for this type and reads no
         * product JSON.
         */
        fun embedProductDetail(productId: String?): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.PRODUCT_DETAIL_WITH_PRODUCT_ID)
                putString("productId", productId)
            }
            return this
        }

        fun embedPaymentInfo(
            productJson: String,
            shipCodeTitles: List<String>?
        ): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.PAYMENT_TYPE)
                putString("product", productJson)
                // A null or empty list leaves the key absent, so the shipCodeTitles getter returns
                // null. For example, emptyList() results in null being passed to the payment page.
                // The copy into an ArrayList is needed because putStringArrayList takes that type.
                if (!shipCodeTitles.isNullOrEmpty()) {
                    putStringArrayList(
                        ARG_SHIP_CODE_TITLES,
                        ArrayList(shipCodeTitles)
                    )
                }
            }
            return this
        }

        /**
         * Null unless embedPaymentInfo received at least one title.
         */
        private val shipCodeTitles: ArrayList<String>?
            get() = args.getStringArrayList(ARG_SHIP_CODE_TITLES)

        /**
         * Freebie ids are kept as a single String under ARG_PRODUCT_IDS, the same key that
         * embedAddonsPage uses.
         */
        fun embedFreebiesInfo(freebiesProductIds: String, productJson: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.FREEBIES)
                putString(ARG_PRODUCT_IDS, freebiesProductIds)
                putString("product", productJson)
            }
            return this
        }

        /**
         * Cross, store and co-branded card promotions all store their URL under "link". In
         * createFragment these three types open the same web page fragment with that URL.
         */
        fun embedCrossPromotion(crossPromotionUrl: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.CROSS_PROMOTION)
                putString("link", crossPromotionUrl)
            }
            return this
        }

        fun embedStorePromotion(storePromotionUrl: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.STORE_PROMOTION)
                putString("link", storePromotionUrl)
            }
            return this
        }

        fun embedCoBrandedCardPromotion(url: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.CO_BRANDED_CARD_PROMOTION)
                putString("link", url)
            }
            return this
        }

        /**
         * The coupon link shares the "link" key with the promotion types and is read back through
         * requirePromotionLink.
         */
        fun embedCouponPage(storeId: String, couponLink: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.COUPON)
                putString("storeId", storeId)
                putString("link", couponLink)
            }
            return this
        }

        fun embedPointEvents(storeId: String, activityId: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.POINTS_EVENT)
                putString("storeId", storeId)
                putString("activityId", activityId)
            }
            return this
        }

        /**
         * The selected ids list is put into the Bundle as given. getSelectedProductIds returns it
         * as an ArrayList when the addons page is built.
         */
        fun embedAddonsPage(
            addonProductIds: String,
            productJson: String,
            selectedAddonProductIds: java.util.ArrayList<String>
        ): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.ADDONS)
                putString(ARG_PRODUCT_IDS, addonProductIds)
                putString("product", productJson)
                putStringArrayList(ARG_SELECTED_PRODUCT_IDS, selectedAddonProductIds)
            }
            return this
        }

        /**
         * Returns null instead of throwing when the key is absent, unlike the require helpers.
         */
        private fun getSelectedProductIds(): ArrayList<String>? {
            return args.getStringArrayList(ARG_SELECTED_PRODUCT_IDS)
        }

        fun embedShoppingNote(storeId: String, storeBannerUrl: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.SHOPPING_NOTE)
                putString("storeId", storeId)
                putString(ARG_STORE_BANNER_URL, storeBannerUrl)
            }
            return this
        }

        /**
         * Optional value: null is passed through to the shopping note page instead of failing.
         */
        private fun getStoreBannerUrl(): String? {
            return args.getString(
                ARG_STORE_BANNER_URL
            )
        }

        fun embedVoucherInstruction(productJson: String): EmbedFragmentBuilder {
            args.apply {
                putSerializable(ARG_EMBED_TYPE, EmbedType.VOUCHER_INSTRUCTION)
                putString("product", productJson)
            }
            return this
        }

        /**
         * Each require helper reads one key and throws IllegalStateException with a "missing ..."
         * message when that key is absent or holds null. This is how createFragment enforces each
         * page's required values.
         */
        private fun requireProductJson(): String {
            return checkNotNull(
                args.getString("product")
            ) { "missing productJson" }
        }

        private fun requireProductIds(): String {
            return checkNotNull(args.getString(ARG_PRODUCT_IDS)) { "missing productIds" }
        }

        private fun requirePromotionLink(): String {
            return checkNotNull(
                args.getString("link")
            ) { "missing promotionLink" }
        }

        private fun requireStoreId(): String {
            return checkNotNull(args.getString("storeId")) { "missing storeId" }
        }

        private fun requireActivityId(): String {
            return checkNotNull(
                args.getString("activityId")
            ) { "missing activityId" }
        }

        private fun requireProductHtml(): String {
            return checkNotNull(
                args.getString("productHtmlContent")
            ) { "missing productHtml" }
        }

        private fun requireProductId(): String {
            return checkNotNull(
                args.getString("productId")
            ) { "missing productId" }
        }

        /**
         * The as? cast yields null for both a missing value and a value that is not an EmbedType,
         * and both cases fail here with "missing embedType".
         */
        private fun requireEmbedType(): EmbedType {
            return checkNotNull(
                args.getSerializable(ARG_EMBED_TYPE) as? EmbedType
            ) { "missing embedType" }
        }

        /**
         * The when expression has no else branch, so it must cover every EmbedType constant, and a
         * new constant needs its own branch here. Each branch reads only the keys its embed method
         * wrote. For example, embedCouponPage("s1", "url") sets COUPON, and that branch builds
         * ECEcouponPromotionDetailsFragment with storeId "s1" and link "url".
         */
        fun createFragment(): Fragment {
            return when (requireEmbedType()) {
                EmbedType.PRODUCT_DETAIL_WITH_PRODUCT_ID -> {
                    ECProductDetailsFragment.newInstance(
                        productId = requireProductId(),
                        html = null
                    )
                }
                EmbedType.PRODUCT_DETAIL_WITH_HTML -> {
                    ECProductDetailsFragment.newInstance(
                        productId = requireProductId(),
                        productDetails = requireProductJson(),
                        html = requireProductHtml()
                    )
                }
                EmbedType.PAYMENT_TYPE -> {
                    ECProductItemPaymentFragment.newInstance(requireProductJson(), shipCodeTitles)
                }
                EmbedType.FREEBIES -> {
                    ECProductFreebiesFragment.newInstance(requireProductIds(), requireProductJson())
                }
                // These three types differ only in how the caller names them. All three produce
                // the same web page fragment from the stored link.
                EmbedType.CROSS_PROMOTION,
                EmbedType.STORE_PROMOTION,
                EmbedType.CO_BRANDED_CARD_PROMOTION -> {
                    ECCommonWebPageFragment.newInstance(requirePromotionLink())
                }
                EmbedType.COUPON -> {
                    ECEcouponPromotionDetailsFragment.newInstance(
                        null,
                        storeId = requireStoreId(),
                        link = requirePromotionLink()
                    )
                }
                EmbedType.POINTS_EVENT -> {
                    ECPointActivityDetailFragment.newInstance(
                        activityId = requireActivityId(),
                        storeId = requireStoreId()
                    )
                }
                EmbedType.ADDONS -> {
                    ECProductAddonsFragment.newInstance(
                        requireProductIds(),
                        requireProductJson(),
                        getSelectedProductIds()
                    )
                }
                EmbedType.SHOPPING_NOTE -> {
                    ECProductShoppingNoteFragment.newInstance(requireStoreId(), getStoreBannerUrl())
                }
                EmbedType.VOUCHER_INSTRUCTION -> {
                    ECProductVoucherInstruction.newInstance(requireProductJson())
                }
            }
        }

        /**
         * Private keys used by the builder. Several other keys are written as string literals in
         * the embed methods and require helpers.
         */
        companion object {
            private const val ARG_EMBED_TYPE = "embed_type"
            private const val ARG_PRODUCT_IDS = "product_ids"
            private const val ARG_SELECTED_PRODUCT_IDS = "selected_product_ids"
            private const val ARG_STORE_BANNER_URL = "store_banner_url"
            private const val ARG_SHIP_CODE_TITLES = "ship_code_titles"
        }
    }

    companion object {
        /**
         * Key under which newInstance stores the builder and onCreate reads it back.
         */
        private const val ARG_BUILDER = "embed_fragment_builder"

        /**
         * Create an instance of [ECProductItemFrameFragment].
         *
         * @param builder A [EmbedFragmentBuilder] object which provide necessary information to be embedded.
         */
        fun newInstance(builder: EmbedFragmentBuilder) =
            ECProductItemFrameFragment().apply {
                // The builder is stored as a Parcelable, and @Parcelize writes its args Bundle.
                // This lets the embed type and its values survive fragment recreation and feed
                // createFragment again.
                arguments = bundleOf(
                    ARG_BUILDER to builder
                )
            }
    }
}
