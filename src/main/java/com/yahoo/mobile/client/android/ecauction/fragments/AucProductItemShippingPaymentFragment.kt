/*
 * Shows a listing item's payment methods and shipping options, with a presenter deciding what
 * appears. newInstance turns the listing item into a parcelable UI model stored in the fragment's
 * arguments, and onCreate reads it back to build the presenter. After the layout is inflated and
 * its widgets are cached, onViewCreated attaches and starts the presenter, which then calls the
 * show methods to reveal payment rows and fill the shipping list. Clicks in the metro express row
 * go back to the presenter, which may call showMetroExpressFeeDetail to open a web page.
 * onDestroyView stops and detaches the presenter before dropping the cached widgets.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemProductItemShippingRateTypeBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemProductItemShippingRateTypeMetroExpressBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemShippingPaymentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel
import com.yahoo.mobile.client.android.ecauction.presenter.AucItemPageShippingPaymentPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ItemPaymentEasyPayView
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.view.ECProductItemShippingPaymentFragmentView
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

/**
 * Passive view: apart from the toolbar and menu setup, every visible change comes from a presenter
 * callback through ECProductItemShippingPaymentFragmentView.
 */
class AucProductItemShippingPaymentFragment : AucFragment(), ECProductItemShippingPaymentFragmentView {

    companion object {
        private const val ARG_UI_MODEL = "ARG_UI_MODEL"

        /**
         * The UI model is derived from the listing item here, once, and kept in the arguments
         * bundle. This lets a recreated fragment rebuild its presenter without the original
         * listing item.
         */
        fun newInstance(listingItem: AucListingItem): AucProductItemShippingPaymentFragment {
            return AucProductItemShippingPaymentFragment().apply {
                arguments = bundleOf(
                    ARG_UI_MODEL to ItemShippingPaymentUiModel.from(listingItem)
                )
            }
        }
    }

    /**
     * Created in onCreate and kept across view recreation. It is attached to a view only between
     * onViewCreated and onDestroyView.
     */
    private var presenter: AucItemPageShippingPaymentPresenter? = null

    /**
     * These widget references are set in onCreateView and cleared in onDestroyView. Because they
     * are nullable, a presenter callback that arrives without a view does nothing.
     */
    private var paymentFamiView: ItemPaymentEasyPayView? = null
    private var paymentHiLifeView: ItemPaymentEasyPayView? = null
    private var paymentSevenView: ItemPaymentEasyPayView? = null
    private var paymentCodVg: LinearLayout? = null
    private var paymentCreditCardView: ItemPaymentEasyPayView? = null
    private var paymentCreditCard3Vg: LinearLayout? = null
    private var paymentCreditCard6Vg: LinearLayout? = null
    private var paymentCreditCard12Vg: LinearLayout? = null
    private var paymentCreditCard24Vg: LinearLayout? = null
    private var paymentCashLayout: View? = null
    private var paymentCashDescTv: TextView? = null

    private var shippingContainer: LinearLayout? = null

    /**
     * The getter always returns the fixed payment and shipping title string. A value assigned here
     * is passed to the superclass but is never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_product_item_payment_shipping)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        this.setIsShowTabBar(false)

        // If the argument is missing, error() throws IllegalStateException, so onCreate fails and
        // no presenter is built. The labelled return is never reached, because error() does not
        // return.
        presenter = AucItemPageShippingPaymentPresenter(
            requireNotNull(BundleCompat.getParcelable(requireArguments(), ARG_UI_MODEL, ItemShippingPaymentUiModel::class.java)) {
                return@onCreate error("can't get ItemShippingPaymentUiModel")
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.auc_fragment_product_item_shipping_rate_type, container, false)?.apply {
            paymentFamiView = findViewById(R.id.item_payment_easy_pay_view_payment_fami)
            paymentHiLifeView = findViewById(R.id.item_payment_easy_pay_view_payment_hilife)
            paymentSevenView = findViewById(R.id.item_payment_easy_pay_view_payment_seven)
            paymentCodVg = findViewById(R.id.vg_payment_cod)
            paymentCreditCardView = findViewById(R.id.item_payment_easy_pay_view_payment_credit_card)
            paymentCreditCard3Vg = findViewById(R.id.vg_payment_credit_card3)
            paymentCreditCard6Vg = findViewById(R.id.vg_payment_credit_card6)
            paymentCreditCard12Vg = findViewById(R.id.vg_payment_credit_card12)
            paymentCreditCard24Vg = findViewById(R.id.vg_payment_credit_card24)
            paymentCashLayout = findViewById(R.id.layout_payment_cash)
            paymentCashDescTv = findViewById(R.id.tv_payment_cash_desc)
            shippingContainer = findViewById(R.id.product_shipping_container)
        }

    /**
     * The presenter is stopped and detached first, while the widgets are still set. The references
     * are cleared only after that, then super runs.
     */
    override fun onDestroyView() {
        presenter?.stopPresenting()
        presenter?.detachView()
        paymentFamiView = null
        paymentHiLifeView = null
        paymentSevenView = null
        paymentCodVg = null
        paymentCreditCardView = null
        paymentCreditCard3Vg = null
        paymentCreditCard6Vg = null
        paymentCreditCard12Vg = null
        paymentCreditCard24Vg = null
        paymentCashLayout = null
        paymentCashDescTv = null
        shippingContainer = null
        super.onDestroyView()
    }

    /**
     * The triggerFrom value is ignored, and screen logging is left to the presenter.
     */
    override fun onLogScreen(triggerFrom: String) {
        presenter?.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view must be attached before startPresenting, because starting is what triggers the
        // show callbacks that touch the cached widgets.
        presenter?.attachView(this)
        presenter?.startPresenting()
    }

    // region ECProductItemShippingPaymentFragmentView

    override fun showMetroExpressFeeDetail() {
        // If the fragment is not at least STARTED, the request is dropped rather than queued, so a
        // click that lands while the screen is stopping opens nothing.
        if (isAtLeastStarted()) {
            activity?.findNavigationController()?.pushChildFragment(
                AucPromotionWebPageFragment.newInstance(
                    url = "https://delivery-info.example/shippinginfo",
                    title = resources.getString(R.string.auc_product_item_shipping_metro_express_detail_title)
                )
            )
        }
    }

    override fun showPaymentCashEasyPayOnly() {
        // Like the other show methods, this only reveals a widget and never hides one. Each
        // payment row therefore stays visible once the presenter has asked for it.
        paymentCashLayout?.visibility = View.VISIBLE
        paymentCashDescTv?.text = getString(R.string.auc_product_item_payment_cash_easypay_only)
    }

    override fun showPaymentCod() {
        paymentCodVg?.visibility = View.VISIBLE
    }

    override fun showPaymentCreditCard() {
        // The icon and label are bound before the view is made visible, so the row never shows
        // unbound content.
        paymentCreditCardView?.bind(R.drawable.auc_icon_creditcard, R.string.auc_payment_post_credit_payoff)
        paymentCreditCardView?.visibility = View.VISIBLE
    }

    override fun showPaymentCreditCard12() {
        paymentCreditCard12Vg?.visibility = View.VISIBLE
    }

    override fun showPaymentCreditCard24() {
        paymentCreditCard24Vg?.visibility = View.VISIBLE
    }

    override fun showPaymentCreditCard3() {
        paymentCreditCard3Vg?.visibility = View.VISIBLE
    }

    override fun showPaymentCreditCard6() {
        paymentCreditCard6Vg?.visibility = View.VISIBLE
    }

    override fun showPaymentFami() {
        paymentFamiView?.bind(R.drawable.auc_icon_fami, R.string.auc_payment_post_fami)
        paymentFamiView?.visibility = View.VISIBLE
    }

    override fun showPaymentHiLife() {
        paymentHiLifeView?.bind(R.drawable.auc_icon_hilife, R.string.auc_payment_post_hilife)
        paymentHiLifeView?.visibility = View.VISIBLE
    }

    override fun showPaymentSeven() {
        paymentSevenView?.bind(R.drawable.auc_icon_seven, R.string.auc_payment_post_seven)
        paymentSevenView?.visibility = View.VISIBLE
    }

    /**
     * Each model becomes a pair of its shipment and an inflated row. Metro express delivery gets
     * its own layout with two clickable links, and every other shipment gets a title plus
     * formatted conditions. Rows are inflated with attachToRoot false and added only after the
     * whole list is mapped. Existing children are not removed, so each call appends.
     */
    override fun showShipping(shipmentUiModels: List<ShipmentUiModel>) {
        shipmentUiModels
            .map {
                it.shipment to
                    if (it.shipment == AucShipment.METRO_EXPRESS_DELIVERY) {
                        AucListitemProductItemShippingRateTypeMetroExpressBinding.inflate(
                            LayoutInflater.from(shippingContainer?.context ?: return),
                            shippingContainer,
                            false
                        ).apply {
                            tvListitemProductitemShippingMetroExpressTitle.text = it.shipment.nameOfDelivery
                            tvListitemProductitemShippingMetroExpressFromLocationContent.text = it.shipFrom
                            // Both links only notify the presenter. The presenter decides what
                            // follows, such as calling showMetroExpressFeeDetail.
                            tvListitemProductitemShippingMetroExpressRangeParts.getThrottle().setOnClickListener {
                                presenter?.onMetroExpressRangePartsClicked()
                            }
                            tvListitemProductitemShippingMetroExpressFeeDetail.getThrottle().setOnClickListener {
                                presenter?.onMetroExpressFeeDetailClicked()
                            }
                        }.root
                    } else {
                        AucListitemProductItemShippingRateTypeBinding.inflate(
                            LayoutInflater.from(shippingContainer?.context ?: return),
                            shippingContainer,
                            false
                        ).apply {
                            tvListitemProductitemShippingTitle.text = it.shipment.nameOfDelivery
                            // For a regular shipment, the description is the conditions text
                            // formatted by ECShippingHelper.
                            tvListitemProductitemShippingDescription.text = ECShippingHelper.getFormatConditions(it.conditions)
                        }.root
                    }
            }
            .toMap()
            .let { map ->
                // Views are added in the declaration order of AucShipment
                AucShipment.values()
                    .asSequence()
                    .forEach { shipment ->
                        map[shipment]?.let {
                            // Input order is discarded here. For example, if the models arrive as
                            // [B, A] and A is declared before B in AucShipment, A's row is added
                            // first. An enum value with no model is skipped.
                            shippingContainer?.addView(it)
                        }
                    }
            }
    }

    // endregion
}
