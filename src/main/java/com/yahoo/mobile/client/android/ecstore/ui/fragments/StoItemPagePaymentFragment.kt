/*
 * Shows an item's payment methods and shipping options as two vertical lists, plus a co-branded
 * card promotion banner that appears only when data for it arrives. newInstance packs the product
 * details as a JSON string and optional ship-code titles into the arguments. onCreate parses them,
 * and onViewCreated builds the lists from the parsed result. The promotion comes from the view
 * model's LiveData: one observer fills and reveals the banner, and the banner's click listener
 * rereads the same LiveData value to open the promotion URL. Banner view references live only
 * between onViewCreated and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.PayType
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoItemPagePaymentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoItemPagePaymentFragment : StoFragment() {
    /**
     * Scoped to this fragment, so the promotion LiveData read by the observer and by the click
     * listener is the same instance.
     */
    private val viewModel by viewModels<StoItemPagePaymentViewModel>()
    /**
     * Assigned in onCreate and read later by onLogScreen and onViewCreated, so those must run
     * after onCreate.
     */
    private lateinit var productDetails: ECProductDetails
    private lateinit var shipCodeTitles: List<String>

    /**
     * Nullable so onDestroyView can drop them; the observer and click code reach them only through
     * safe calls.
     */
    private var cardPromoContainer: View? = null
    private var cardPromoContentView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sto_fragment_ecproductitem_payment , container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // If the product-detail argument is missing, creation fails with IllegalStateException.
        // Otherwise the parsed JSON becomes productDetails.
        requireArguments().run {
            getString(ARG_PRODUCT_DETAIL)?.run {
                GsonUtils.fromJson<ECProductDetails>(this, ECSuperGsonRegistry.gson)?.run {
                    productDetails = this
                }

            } ?: throw IllegalStateException("Can't find productDetails")

            // The titles are optional. A missing key gives an empty list, so showShipping adds no
            // red title rows.
            shipCodeTitles = getStringArrayList(ARG_SHIP_CODE_TITLES) ?: emptyList()
        }
    }

    /**
     * Drops the banner references so the fragment keeps no views from the destroyed hierarchy. The
     * LiveData observer tied to viewLifecycleOwner stops at the same point.
     */
    override fun onDestroyView() {
        cardPromoContainer = null
        cardPromoContentView = null
        super.onDestroyView()
    }

    /**
     * Logs the pay-and-ship screen to both trackers, filling the seller parameters from
     * productDetails.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_ITEM_PAYSHIP,
            ECScreenParams(),
            ECSellerParams().apply {
                pageType = "itempage"
                pageSubType = "pay_ship"
                apt = "itempage"
                sellerCategory = productDetails.getStoreCategoryIdString()
                seller = productDetails.storeId
                itemId = productDetails.productId
                itemName = productDetails.productName
            }
        )
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ITEM_PAYSHIP))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().title = string(R.string.sto_product_item_payment_shipping)

        // The arrow on the promotion row is always hidden on this page.
        view.findViewById<View>(R.id.card_promo_arrow).apply {
            visibility = View.GONE
        }
        // The click listener is attached through throttle rather than directly on the view.
        cardPromoContainer = view.findViewById<View>(R.id.card_promo_container).apply {
            throttle.setOnClickListener(onCardPromoClicked)
        }
        cardPromoContentView = view.findViewById(R.id.card_promo_content)

        val paymentContainer = view.findViewById<LinearLayout>(R.id.product_payment_container)
        showPayment(paymentContainer, productDetails.payTypes)

        val shippingContainer = view.findViewById<LinearLayout>(R.id.product_shipping_container)
        // After both lists are built, the promotion LiveData is observed with viewLifecycleOwner,
        // so updates stop when the view is destroyed.
        showShipping(shippingContainer, shipCodeTitles, productDetails.shippings)

        // co-branded card
        viewModel.getCardPromoData().observe(viewLifecycleOwner, onCardPromoLoaded)
    }

    /**
     * The banner text is set and the container made visible only when every level down to
     * promoContent is non-null. If any level is null, the banner keeps the visibility it already
     * has.
     */
    private val onCardPromoLoaded = Observer<CoBrandedCardPromotionsData?> {
        it?.run {
            coBrandedCardPromotions?.run {
                malItemYahooCardPromo?.run {
                    promoContent?.let { content ->
                        cardPromoContentView?.run {
                            text = content
                        }

                        cardPromoContainer?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the LiveData's current value at click time. With no data or no promoUrl the tap does
     * nothing. Otherwise it pushes a frame fragment that embeds the URL, replacing the current
     * child, tagged with the new fragment's hash code.
     */
    private val onCardPromoClicked = View.OnClickListener {
        viewModel.getCardPromoData().value?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoUrl?.let { promoUrl ->
            findNavigationController()?.run {
                val fragment = StoItemPageFrameFragment.newInstance(
                    StoItemPageFrameFragment.EmbedFragmentBuilder().embedCoBrandedCardPromotion(promoUrl)
                )

                pushChildFragment(
                    fragment,
                    tag = fragment.hashCode().toString(),
                    pushMode = FragmentPushMode.Replace
                )
            }
        }
    }

    /**
     * The getter always returns the payment-and-shipping string no matter what was assigned. The
     * setter only forwards the value to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return string(R.string.sto_product_item_payment_shipping)
    }

    /**
     * Sorts the pay types, then builds one text row per type with its name. A recognised payTypeId
     * adds an icon. Several IDs share an icon: CARD and CARD_2 both get the credit-card icon.
     * Unknown IDs yield null, so the row has no icon.
     */
    private fun showPayment(paymentContainer: ViewGroup, payTypes: ECProductDetails.PayTypes?) {
        // show payment type
        payTypes?.payType?.sorted()?.forEach { payType ->
            val payView = inflate(R.layout.sto_item_productitem_payment, paymentContainer)
                .let { it as TextView }.apply {
                    text = payType.name
                }

            // payment ID and icon mapping
            when (payType.payTypeId) {
                PayType.PayTypeId.ATM -> {
                    R.drawable.sto_icon_atm
                }
                PayType.PayTypeId.CARD, PayType.PayTypeId.CARD_2 -> {
                    R.drawable.sto_icon_creditcard
                }
                PayType.PayTypeId.LINE_PAY-> {
                    R.drawable.sto_vt_ic_linepay
                }
                PayType.PayTypeId.STORE_HI_LIFE -> {
                    R.drawable.sto_icon_hilife
                }
                PayType.PayTypeId.STORE_711, PayType.PayTypeId.STORE_711_2 -> {
                    R.drawable.sto_icon_seven
                }
                PayType.PayTypeId.STORE_FAMILY, PayType.PayTypeId.STORE_FAMILY_2, PayType.PayTypeId.STORE_FAMILY_PAY_ONLY -> {
                    R.drawable.sto_icon_familymart
                }
                else -> {
                    null
                }
            }?.let {
                // The zero arguments leave the start, top and bottom slots empty, so the icon sits
                // only at the end of the text.
                payView.setCompoundDrawablesWithIntrinsicBounds(0, 0, it, 0)
            }

            paymentContainer.addView(payView)
        }
    }

    /**
     * Adds rows in two passes: first each ship-code title in red, then each shipping option from
     * getSortedShippingList.
     */
    private fun showShipping(shippingContainer: ViewGroup, shippingTitles: List<String>, shippings: ECProductDetails.Shippings?) {
        // Pixel size applied to the description part of each shipping row.
        val shippingAttachSize = pixelOffset(R.dimen.sto_item_spec_fontsize)

        // show shipping code titles
        val shippingViaCodView: List<TextView> = shippingTitles.map {
            inflate(R.layout.sto_item_productitem_payment, shippingContainer)
                .let { it as TextView }
                .apply {
                    // The span covers the whole title, from 0 to its length, so every character is
                    // red.
                    val spannable = SpannableString(it).apply {
                        setSpan(ForegroundColorSpan(Color.RED), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    text = spannable
                }
        }.also {
            it.forEach {
                shippingContainer.addView(it)
            }
        }

        // show shipping
        shippings?.getSortedShippingList()?.forEach { shipping ->
            val shippingView = inflate(R.layout.sto_item_productitem_payment, shippingContainer)
                .let { it as TextView }

            // The fee is formatted into the text only when it is above zero. A fee of 0 or null
            // shows the plain name, and a null name gives an empty string.
            val shippingTypeText = shipping.fee?.amount?.takeIf { it > 0 }?.let {
                string(R.string.sto_product_item_shipping_name_format, shipping.name, it)
            } ?: shipping.name.orEmpty()

            shippingView.apply {
                text = shippingTypeText

                // With a description, the row text is the formatted name-plus-description string.
                // Both spans start at shippingTypeText.length and run to the end. For example,
                // with a 10-character type text, characters from index 10 onward are red and
                // smaller. Without a description, the row keeps the plain shippingTypeText.
                val shippingSpannedDesc = shipping.description?.let { description ->
                    val formatText = string(R.string.sto_product_item_spanable_format, shippingTypeText, description)

                    // highlight spanned
                    val spannedText = SpannableString(formatText)
                        .apply {
                            setSpan(ForegroundColorSpan(Color.RED), shippingTypeText.length, formatText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(AbsoluteSizeSpan(shippingAttachSize), shippingTypeText.length, formatText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                    text = spannedText
                }
            }

            shippingContainer.addView(shippingView)
        }
    }

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    companion object {
        // argument
        const val ARG_PRODUCT_DETAIL = "product_detail" // [ECProductDetails]
        const val ARG_SHIP_CODE_TITLES = "ship_code_titles" // [List<String>]

        @JvmStatic
        fun newInstance(productDetail: String?, shipCodeTitles: ArrayList<String>?): StoItemPagePaymentFragment = StoItemPagePaymentFragment().apply {
            val args = Bundle().apply {
                putString(ARG_PRODUCT_DETAIL, productDetail)
                shipCodeTitles?.run { putStringArrayList(ARG_SHIP_CODE_TITLES, shipCodeTitles) }
            }

            arguments = args
        }
    }
}
