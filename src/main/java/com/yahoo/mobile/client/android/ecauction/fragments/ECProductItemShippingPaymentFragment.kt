/*
 * Shows which payment methods and shipping options a product accepts. The fragment reads the
 * product detail from its arguments and hands it to a presenter, which decides what to display and
 * calls back through the view interface. The presenter is created in onCreate and attached and
 * started in onViewCreated, after onCreateView has looked up the views. In onDestroyView it is
 * stopped and detached, and then the view references are cleared. Each payment show method binds
 * an icon and label or reveals a group, and showShipping builds one row per shipment and adds the
 * rows in AucShipment declaration order. Taps on metro express rows go back to the presenter,
 * which may ask the fragment to open a detail web page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel
import com.yahoo.mobile.client.android.ecauction.presenter.ProductItemShippingPaymentPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ItemPaymentEasyPayView
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.view.ECProductItemShippingPaymentFragmentView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class ECProductItemShippingPaymentFragment :
    ECBaseFragment(),
    ECProductItemShippingPaymentFragmentView {

    /**
     * These view references hold values only between onCreateView and onDestroyView, so every use
     * goes through a safe call and does nothing while they are null.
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
     * The presenter lives as long as the fragment, but it is attached to and detached from each
     * new view hierarchy.
     */
    private var presenter: ProductItemShippingPaymentPresenter? = null

    companion object {

        private const val ARG_PRODUCT_DETAIL = "ARG_PRODUCT_DETAIL"

        @JvmStatic
        fun newInstance(productDetail: ECProductDetail?): ECProductItemShippingPaymentFragment {

            val fragment = ECProductItemShippingPaymentFragment()

            val bundle = Bundle()
            bundle.putParcelable(ARG_PRODUCT_DETAIL, productDetail)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getTitle(): String {
        return getString(R.string.auc_product_item_payment_shipping)
    }

    override fun logScreen() {
        presenter?.logScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        isShowTab = false

        // The same key is read back; the result is null if arguments were never set or the entry
        // is missing.
        val productDetail = arguments?.getParcelable<ECProductDetail>(ARG_PRODUCT_DETAIL)
        presenter = ProductItemShippingPaymentPresenter(productDetail)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment's container attaches the returned root; also
        // caches the child views and still returns that root.
        return inflater.inflate(R.layout.auc_fragment_product_item_shipping_rate_type, container, false).also {

            paymentFamiView = it.findViewById(R.id.item_payment_yapee_easy_pay_view_payment_fami)
            paymentHiLifeView = it.findViewById(R.id.item_payment_yapee_easy_pay_view_payment_hilife)
            paymentSevenView = it.findViewById(R.id.item_payment_yapee_easy_pay_view_payment_seven)
            paymentCodVg = it.findViewById(R.id.vg_payment_cod)
            paymentCreditCardView = it.findViewById(R.id.item_payment_yapee_easy_pay_view_payment_credit_card)
            paymentCreditCard3Vg = it.findViewById(R.id.vg_payment_credit_card3)
            paymentCreditCard6Vg = it.findViewById(R.id.vg_payment_credit_card6)
            paymentCreditCard12Vg = it.findViewById(R.id.vg_payment_credit_card12)
            paymentCreditCard24Vg = it.findViewById(R.id.vg_payment_credit_card24)
            paymentCashLayout = it.findViewById(R.id.layout_payment_cash)
            paymentCashDescTv = it.findViewById(R.id.tv_payment_cash_desc)
            shippingContainer = it.findViewById(R.id.product_shipping_container)
        }
    }

    override fun onDestroyView() {

        // This runs in the reverse order of onViewCreated: the presenter stops and detaches first,
        // and the references it might reach through the view are cleared afterwards.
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

    override fun onViewCreated(view: View, saveInstance: Bundle?) {
        super.onViewCreated(view, saveInstance)

        // attachView must come before startPresenting so that callbacks triggered by starting
        // already have this view to call.
        presenter?.attachView(this)
        presenter?.startPresenting()
    }

    override fun showMetroExpressFeeDetail() {
        // When the fragment is not at least started, the request is dropped, not queued for later.
        if (!isAtLeastStarted) {
            return
        }

        // Nothing opens if there is no activity or it has no navigation controller.
        activity?.let {
            it.findNavigationController()?.let {
                val fragment = ECPromotionWebPageFragment.newInstance(
                    "https://courier.example/shippinginfo",
                    resources.getString(R.string.auc_product_item_shipping_metro_express_detail_title),
                    false
                )

                it.pushChildFragment(fragment)
            }
        }
    }

    override fun showPaymentCashEasyPayOnly() {
        // The cash layout is shown and its description is replaced with the easy-pay-only text.
        paymentCashLayout?.isVisible = true
        paymentCashDescTv?.text = getString(R.string.auc_product_item_payment_cash_easypay_only)
    }

    override fun showPaymentCod() {
        // The cash-on-delivery group's contents come from the layout; this method only reveals it.
        paymentCodVg?.isVisible = true
    }

    override fun showPaymentCreditCard() {
        // Binding happens before the view is made visible, so it never appears with an unset icon
        // or label.
        paymentCreditCardView?.bind(
            R.drawable.auc_icon_creditcard,
            R.string.auc_payment_post_credit_payoff
        )

        paymentCreditCardView?.isVisible = true
    }

    override fun showPaymentCreditCard12() {
        // Each instalment group is shown on its own, so the presenter may reveal any combination
        // of the four.
        paymentCreditCard12Vg?.isVisible = true
    }

    override fun showPaymentCreditCard24() {
        paymentCreditCard24Vg?.isVisible = true
    }

    override fun showPaymentCreditCard3() {
        paymentCreditCard3Vg?.isVisible = true
    }

    override fun showPaymentCreditCard6() {
        paymentCreditCard6Vg?.isVisible = true
    }

    override fun showPaymentFami() {
        paymentFamiView?.bind(
            R.drawable.auc_icon_fami,
            R.string.auc_payment_post_fami
        )

        paymentFamiView?.isVisible = true
    }

    override fun showPaymentHiLife() {
        paymentHiLifeView?.bind(
            R.drawable.auc_icon_hilife,
            R.string.auc_payment_post_hilife
        )

        paymentHiLifeView?.isVisible = true
    }

    override fun showPaymentSeven() {
        paymentSevenView?.bind(
            R.drawable.auc_icon_seven,
            R.string.auc_payment_post_seven
        )

        paymentSevenView?.isVisible = true
    }

    override fun showShipping(shipmentUiModels: List<ShipmentUiModel>) {

        // Because the map is keyed by shipment, two models with the same shipment keep only the
        // later view, and that shipment gets a single row.
        val viewMap = mutableMapOf<AucShipment, View>()
        // The views are added in the declaration order of AucShipment.
        val typeList = AucShipment.entries

        shipmentUiModels.forEach { shipping ->
            val newView = when {
                // Metro express rows use their own layout with two clickable parts; every other
                // shipment shares the generic title and description row.
                AucShipment.METRO_EXPRESS_DELIVERY == shipping.shipment -> {
                    // These returns are non-local and leave showShipping entirely, not just this
                    // item. No container means that no rows at all are added, even ones already
                    // built for earlier items.
                    val title = shipping.shipment.nameOfDelivery
                    val fromLocation = shipping.shipFrom
                    val container = shippingContainer ?: return
                    // The view is only inflated against the container here and is not yet
                    // attached; attaching happens later in AucShipment order.
                    R.layout.auc_listitem_product_item_shipping_rate_type_metro_express.inflate(
                        container
                    ).also {
                        it.findViewById<TextView>(
                            R.id.tv_listitem_productitem_shipping_metro_express_title
                        ).text = title
                        it.findViewById<TextView>(
                            R.id.tv_listitem_productitem_shipping_metro_express_from_location_content
                        ).text = fromLocation
                        it.findViewById<View>(
                            R.id.tv_listitem_productitem_shipping_metro_express_range_parts
                        ).setOnClickListener {
                            // isFastClick filters out rapid repeated taps so that the presenter
                            // sees only one of them.
                            if (!FastClickUtils.isFastClick()) {
                                presenter?.onMetroExpressRangePartsClicked()
                            }
                        }
                        it.findViewById<View>(
                            R.id.tv_listitem_productitem_shipping_metro_express_fee_detail
                        ).setOnClickListener {
                            if (!FastClickUtils.isFastClick()) {
                                presenter?.onMetroExpressFeeDetailClicked()
                            }
                        }
                    }
                }
                else -> {
                    val title = shipping.shipment.nameOfDelivery
                    // The formatted conditions become the row's description text.
                    val desc = ECShippingHelper.getFormatConditions(shipping.conditions)
                    val container = shippingContainer ?: return
                    R.layout.auc_listitem_product_item_shipping_rate_type.inflate(
                        container
                    ).also {
                        it.findViewById<TextView>(
                            R.id.tv_listitem_productitem_shipping_title
                        ).text = title
                        it.findViewById<TextView>(
                            R.id.tv_listitem_productitem_shipping_description
                        ).text = desc
                    }
                }
            }

            // The view is stored, not added, so that the loop below can impose declaration order
            // whatever order the models arrive in.
            viewMap[shipping.shipment] = newView
        }

        // Add the views in the order given by AucShipment
        typeList.forEach {
            // For example, if the models arrive as shipment Y then X, and X is declared before Y
            // in AucShipment, X's row is added first; shipments with no model are skipped.
            if (viewMap[it] != null) {
                // If the container has become null by now, the safe call adds nothing.
                shippingContainer?.addView(viewMap[it])
            }
        }
    }
}
