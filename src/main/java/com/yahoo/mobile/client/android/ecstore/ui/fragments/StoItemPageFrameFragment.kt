/*
 * Hosts one embedded screen under this fragment's own toolbar, choosing the screen from a
 * parcelable builder passed in the arguments. A caller fills an EmbedFragmentBuilder with one
 * embed call, and newInstance stores it in the arguments. onCreate reads it back, onViewCreated
 * installs the toolbar and commits the child that the builder creates, and onStart copies that
 * child's toolbar title to the activity. The builder keeps every value in a Bundle and only checks
 * for required keys when createFragment runs.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductItemFrameBinding
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import kotlinx.parcelize.Parcelize

/**
 * A frame fragment with its own toolbar, hosting a child fragment
 * built by [EmbedFragmentBuilder].
 */
class StoItemPageFrameFragment : StoFragment() {
    /**
     * Read in onCreate and used in onViewCreated, so it is always set before a view exists.
     */
    private lateinit var fragmentBuilder: EmbedFragmentBuilder

    private var _binding: StoFragmentProductItemFrameBinding? = null
    /**
     * Throws a NullPointerException outside the span from onCreateView to onDestroyView, because
     * _binding is null there.
     */
    private val binding: StoFragmentProductItemFrameBinding
        get() = _binding!!

    /**
     * Null when the content frame is empty or holds a child that is not an ECSuperFragment.
     */
    private val topFragment: ECSuperFragment?
        get() {
            val fragment = childFragmentManager.findFragmentById(R.id.fragment_content_frame)
            return fragment as? ECSuperFragment
        }

    @Suppress("CyclomaticComplexMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)

        // Throws IllegalStateException when the arguments lack a builder, for example when the
        // fragment was created without newInstance.
        fragmentBuilder = BundleCompat.getParcelable(requireArguments(), ARG_BUILDER, EmbedFragmentBuilder::class.java)
            ?: error("missing fragmentBuilder")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentProductItemFrameBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view binding so the destroyed view hierarchy is not kept alive while the
        // fragment lives on.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Home is the up arrow enabled in onViewCreated and acts as a back press; returning false for
     * other items lets other handlers process them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else {
            false
        }

    override fun onStart() {
        super.onStart()
        activity?.apply {
            // Runs after onViewCreated, whose commitNow has already attached the child, so its
            // title is available here.
            title = topFragment?.toolbarTitle
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the extra start inset a Toolbar adds beside its navigation icon, so the title
        // sits next to the arrow.
        binding.fragmentFrameToolbar.root.setContentInsetStartWithNavigation(0)

        // Only an AppCompatActivity can adopt the toolbar as its action bar; with any other host
        // the toolbar is shown but has no up arrow or menu.
        when (val act = activity) {
            is AppCompatActivity -> {
                act.setSupportActionBar(binding.fragmentFrameToolbar.root)
                act.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
        binding.fragmentFrameToolbar.root.getEdgeToEdgeModifier().extendToTopSystemBar()

        // commitNow attaches the child synchronously, so topFragment can find it in onStart.
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_content_frame,
            fragmentBuilder.createFragment()
        ).commitNow()
    }

    companion object {
        private const val ARG_BUILDER = "embed_fragment_builder"

        /**
         * The builder is parceled into the arguments, so it survives recreation of the fragment.
         */
        fun newInstance(builder: EmbedFragmentBuilder) =
            StoItemPageFrameFragment().apply {
                arguments = bundleOf(
                    ARG_BUILDER to builder
                )
            }
    }

    @Parcelize
    data class EmbedFragmentBuilder(private val args: Bundle = Bundle()) : Parcelable {
        private enum class EmbedType {
            PAYMENT_TYPE,
            COUPON,
            POINTS_EVENT,
            SHOPPING_NOTE,
            VOUCHER_INSTRUCTION,

            CROSS_PROMOTION,
            STORE_PROMOTION,
            CO_BRANDED_CARD_PROMOTION,
            BANK_PROMOTIONS
        }

        /**
         * shipCodeTitles is stored only when it has entries, so null and an empty list both reach
         * the payment fragment as null.
         */
        fun embedPaymentInfo(productJson: String, shipCodeTitles: List<String>?) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.PAYMENT_TYPE)
            args.putString(ARG_PRODUCT, productJson)
            if (!shipCodeTitles.isNullOrEmpty()) {
                args.putStringArrayList(ARG_SHIP_CODE_TITLES, ArrayList(shipCodeTitles))
            }
        }

        fun embedVoucherInstruction(productJson: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.VOUCHER_INSTRUCTION)
            args.putString(ARG_PRODUCT, productJson)
        }

        fun embedCouponPage(storeId: String, couponLink: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.COUPON)
            args.putString(ARG_STORE_ID, storeId)
            args.putString(ARG_LINK, couponLink)
        }

        fun embedPointEvents(storeId: String, activityId: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.POINTS_EVENT)
            args.putString(ARG_STORE_ID, storeId)
            args.putString(ARG_ACTIVITY_ID, activityId)
        }

        fun embedCrossPromotion(crossPromotionUrl: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.CROSS_PROMOTION)
            args.putString(ARG_LINK, crossPromotionUrl)
        }

        fun embedStorePromotion(storePromotionUrl: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.STORE_PROMOTION)
            args.putString(ARG_LINK, storePromotionUrl)
        }

        fun embedCoBrandedCardPromotion(url: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.CO_BRANDED_CARD_PROMOTION)
            args.putString(ARG_LINK, url)
        }

        fun embedBankPromotions(url: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.BANK_PROMOTIONS)
            args.putString(ARG_LINK, url)
        }

        fun embedShoppingNote(storeId: String) = apply {
            args.putSerializable(ARG_EMBED_TYPE, EmbedType.SHOPPING_NOTE)
            args.putString(ARG_STORE_ID, storeId)
        }

        /**
         * Null when embedPaymentInfo got no titles.
         */
        private val shipCodeTitles: ArrayList<String>?
            get() = args.getStringArrayList(ARG_SHIP_CODE_TITLES)

        /**
         * A missing key and a value of another type both end in IllegalStateException.
         */
        private val embedType: EmbedType
            get() = args.getSerializable(ARG_EMBED_TYPE) as? EmbedType ?: error("missing embedType")

        /**
         * These getters fail only when read, and createFragment reads just the ones its chosen
         * branch needs; for example COUPON reads promotionLink and never storeId.
         */
        private val productJson: String
            get() = args.getString(ARG_PRODUCT) ?: error("missing productJson")

        private val promotionLink: String
            get() = args.getString(ARG_LINK) ?: error("missing promotionLink")

        private val storeId: String
            get() = args.getString(ARG_STORE_ID) ?: error("missing storeId")

        private val activityId: String
            get() = args.getString(ARG_ACTIVITY_ID) ?: error("missing activityId")

        /**
         * Throws IllegalStateException if no embed method was called or a value its branch reads
         * was never stored.
         */
        fun createFragment(): Fragment {
            // Built once and handed to every child except the payment and voucher instruction
            // fragments.
            val decorInfo = FragmentDecorInfo(fitActionBar = false)
            return when (embedType) {
                EmbedType.PAYMENT_TYPE -> {
                    StoItemPagePaymentFragment.newInstance(productJson, shipCodeTitles)
                }
                EmbedType.VOUCHER_INSTRUCTION ->
                    StoItemPageVoucherInstructionFragment.newInstance(productJson)

                EmbedType.COUPON ->
                    StoEcouponPromotionFragment.newInstance(promotionLink, decorInfo)

                EmbedType.POINTS_EVENT ->
                    StoPointActivityFragment.newInstance(activityId, storeId, decorInfo)

                // All four link types open the same web fragment with the stored link and differ
                // only in which embed method set it.
                EmbedType.CROSS_PROMOTION,
                EmbedType.STORE_PROMOTION,
                EmbedType.BANK_PROMOTIONS,
                EmbedType.CO_BRANDED_CARD_PROMOTION ->
                    StoCommonWebPageFragment.newInstance(promotionLink, decorInfo)

                EmbedType.SHOPPING_NOTE ->
                    StoBoothPurchasingNoteFragment.newInstance(storeId, decorInfo = decorInfo)
            }
        }

        companion object {
            /**
             * Keys are private to the builder, so its embed methods are the only way to fill args.
             */
            private const val ARG_EMBED_TYPE = "embed_type"

            private const val ARG_SHIP_CODE_TITLES = "ship_code_titles"

            private const val ARG_PRODUCT = "product"

            private const val ARG_STORE_ID = "storeId"

            private const val ARG_LINK = "link"

            private const val ARG_ACTIVITY_ID = "activityId"
        }
    }
}
