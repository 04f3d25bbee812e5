/*
 * Shows a product's payment methods, its shipping options and an optional co-branded card
 * promotion on one screen. newInstance packs a product-details string and an optional list of ship
 * code titles into the arguments, and onCreate reads them back. onViewCreated adds one row per
 * payment type and per shipping entry to two containers, then observes the view model's promotion
 * data. When promotion content arrives the promo row is shown, and tapping it pushes an embedded
 * page for the promotion URL.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails.PayTypes
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails.Shippings
import com.yahoo.mobile.client.android.ecstore.models.PayType.PayTypeId
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFrameFragment.EmbedFragmentBuilder
import com.yahoo.mobile.client.android.ecstore.viewmodel.ProductItemPaymentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECProductItemPaymentFragment : ECFragment() {

    /**
     * Set only in onCreate; reading it before then, as logScreen and onViewCreated do, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productDetails: ECProductDetails
    private lateinit var shipCodeTitles: List<String>

    private val viewModel: ProductItemPaymentViewModel by viewModels()
    /**
     * Set in onViewCreated and nulled in onDestroyView, so the observer and click listener use
     * safe calls and do nothing once the view is gone.
     */
    private var cardPromoContainer: View? = null
    private var cardPromoContentView: TextView? = null

    override val title: String get() = string(R.string.sto_product_item_payment_shipping)

    /**
     * Both trackers get the same screen name, and the seller parameters are built from the parsed
     * product details.
     */
    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_ITEM_PAYSHIP
        YI13NTracker.logScreen(screenName, ECScreenParams(), ECSellerParams().apply {
            setPageType("itempage")
            setPageSubType("pay_ship")
            setApt("itempage")
            sellerCategory = productDetails.getStoreCategoryIdString()
            seller = productDetails.storeId
            itemId = productDetails.productId
            itemName = productDetails.productName
        })
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams()
            .setScreenName(screenName))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // If parsing gives null, creation stops with an IllegalStateException instead of leaving
        // productDetails unset.
        productDetails = ECDataModel.parseArgument(requireArguments().getString(
            ARG_PRODUCT_DETAIL), ECProductDetails::class.java)
            ?: throw IllegalStateException("Can't find productDetails")
        // A missing list becomes empty, because newInstance stores the key only when a list is
        // given.
        shipCodeTitles = requireArguments().getStringArrayList(ARG_SHIP_CODE_TITLES) ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sto_fragment_ecproductitem_payment, container, false)

    override fun onDestroyView() {
        cardPromoContainer = null
        cardPromoContentView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(string(R.string.sto_product_item_payment_shipping))

        // Only the arrow is hidden here; the container is made visible solely by
        // onCardPromoLoaded.
        view.findViewById<View>(R.id.card_promo_arrow).isVisible = false
        cardPromoContainer = view.findViewById<View>(R.id.card_promo_container).apply {
            getThrottle().setOnClickListener(onCardPromoClicked)
        }
        cardPromoContentView = view.findViewById(R.id.card_promo_content)

        showPayment(view.findViewById<LinearLayout>(R.id.product_payment_container), productDetails.payTypes)
        showShipping(view.findViewById<LinearLayout>(R.id.product_shipping_container),  shipCodeTitles,
            productDetails.shippings)

        // Bound to viewLifecycleOwner, so observation ends with the view; LiveData also delivers
        // an already-held value when observation starts.
        viewModel.cardPromoData.observe(viewLifecycleOwner, onCardPromoLoaded)
    }

    /**
     * The row is shown only when promoContent is non-null; null data or missing content leaves the
     * row's visibility unchanged rather than hiding it again.
     */
    private val onCardPromoLoaded = Observer<CoBrandedCardPromotionsData> { data ->
        data?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoContent?.let { content ->
            cardPromoContentView?.text = content
            cardPromoContainer?.isVisible = true
        }
    }

    private val onCardPromoClicked = View.OnClickListener {
        // Reads the current LiveData value at click time; with no URL, or no navigation
        // controller, the click does nothing.
        viewModel.cardPromoData.value?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoUrl?.let { promoUrl ->
            findNavigationController()?.apply {
                val child = ECProductItemFrameFragment.newInstance(EmbedFragmentBuilder()
                    .embedCoBrandedCardPromotion(promoUrl))
                // Uses the enter and exit animations with no pop animations (0), and tags the
                // child with its hash code so each push gets its own tag.
                pushChildFragment(
                    child,
                    R.anim.sto_enter,
                    R.anim.sto_exit,
                    0,
                    0,
                    child.hashCode().toString(),
                    FragmentPushMode.Replace,
                    true
                )
            }
        }
    }

    /**
     * Null payTypes or a null list adds no rows; otherwise rows follow the pay types' natural sort
     * order, not their order in the data.
     */
    private fun showPayment(paymentContainer: ViewGroup, payTypes: PayTypes?) =
        payTypes?.payType?.sorted()?.forEach { payType ->
            (inflate(R.layout.sto_item_productitem_payment, paymentContainer) as TextView).apply {
                text = payType.name

                @DrawableRes
                val iconResId = when (payType.payTypeId) {
                    PayTypeId.CARD, PayTypeId.CARD_2 -> R.drawable.sto_icon_creditcard
                    PayTypeId.LINE_PAY -> R.drawable.sto_vt_ic_linepay
                    PayTypeId.ATM -> R.drawable.sto_icon_atm
                    PayTypeId.STORE_711 -> R.drawable.sto_icon_seven
                    PayTypeId.STORE_FAMILY_PAY_ONLY, PayTypeId.STORE_FAMILY,
                    PayTypeId.STORE_FAMILY_2 -> R.drawable.sto_icon_familymart
                    else -> null
                }
                if (iconResId != null) {
                    // Places the icon at the end (right) of the text, with no start, top or bottom
                    // drawable.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0)
                }
                paymentContainer.addView(this)
            }
        }


    private fun showShipping(
        shippingContainer: ViewGroup,
        shipCodeTitles: List<String>,
        shippings: Shippings?
    ) {
        // Pixel size applied only to the description part of a shipping row.
        val shipspecFontSize = pixelOffset(R.dimen.sto_item_spec_fontsize)
        // Ship code titles come first, each shown entirely in red.
        shipCodeTitles.forEach { shipCodeTitle ->
            (inflate(R.layout.sto_item_productitem_payment, shippingContainer) as TextView).apply {
                val shipSpec = SpannableString(shipCodeTitle)
                shipSpec.setSpan(ForegroundColorSpan(Color.RED), 0, shipCodeTitle.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = shipSpec
                shippingContainer.addView(this)
            }
        }
        shippings?.shipping?.forEach { shipping ->
            (inflate(R.layout.sto_item_productitem_payment, shippingContainer) as TextView).apply {
                // A missing fee counts as 0, so for example a fee of 60 uses the name-and-fee
                // format while 0 shows the bare name (or "" when the name is null).
                val fee = shipping.fee?.amount ?: 0
                val name = if (fee > 0) {
                    string(
                        R.string.sto_product_item_shipping_name_format,
                        shipping.name, fee
                    )
                } else {
                    shipping.name.orEmpty()
                }
                text = name
                // The span covers characters from name.length to the end of the formatted content;
                // for example, with a 4-character name and 10-character content, characters 4 to 9
                // turn red and smaller.
                if (shipping.description != null) {
                    val content = string(R.string.sto_product_item_spanable_format, name, shipping.description)
                    val contentSpan = SpannableString(content)
                    contentSpan.setSpan(ForegroundColorSpan(Color.RED), name.length, content.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    contentSpan.setSpan(AbsoluteSizeSpan(shipspecFontSize), name.length,
                        content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = contentSpan
                }
                shippingContainer.addView(this)
            }
        }
    }

    companion object {
        const val ARG_PRODUCT_DETAIL = "product_detail"
        const val ARG_SHIP_CODE_TITLES = "ship_code_titles"

        /**
         * productDetail is the serialized form that onCreate passes to ECDataModel.parseArgument;
         * a null ship-title list leaves its key absent.
         */
        @JvmStatic
        fun newInstance(productDetail: String?, shipCodeTitles: ArrayList<String>?):
                ECProductItemPaymentFragment = ECProductItemPaymentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PRODUCT_DETAIL, productDetail)
                shipCodeTitles?.let { putStringArrayList(ARG_SHIP_CODE_TITLES, it) }
            }
        }
    }
}
