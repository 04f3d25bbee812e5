/*
 * Renders an item's shipping and payment options into an attached view. The view is held from
 * attachView until detachView, and every view call is skipped while it is null, so attachView must
 * come before startPresenting for anything to show. startPresenting passes the shipments straight
 * to the view, then turns the payment models into a set of payment kinds and calls one show method
 * per kind found. logScreen reports the screen to two trackers, tagging it with the item default
 * from the ui model.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemShippingPaymentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PaymentUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.view.ECProductItemShippingPaymentFragmentView

class AucItemPageShippingPaymentPresenter(private val uiModel: ItemShippingPaymentUiModel) :
    AucPresenter<ECProductItemShippingPaymentFragmentView> {
    private var view: ECProductItemShippingPaymentFragmentView? = null

    private fun presentPayment(paymentUiModels: List<PaymentUiModel>) {
        // Returning here when detached means the payment set is never built.
        val view = this.view ?: return
        // The set drops duplicate entries, so each show method runs at most once. The checks below
        // are independent and run in a fixed order, whatever the list order: a list of
        // CREDIT_CARD_3 and CASH calls showPaymentCashEasyPayOnly, then showPaymentCreditCard3.
        val payments = paymentUiModels.mapTo(mutableSetOf()) { it.payment }
        if (AucPayment.CASH in payments) {
            view.showPaymentCashEasyPayOnly()
        }
        if (AucPayment.CREDIT_CARD in payments) {
            view.showPaymentCreditCard()
        }
        if (AucPayment.CREDIT_CARD_3 in payments) {
            view.showPaymentCreditCard3()
        }
        if (AucPayment.CREDIT_CARD_6 in payments) {
            view.showPaymentCreditCard6()
        }
        if (AucPayment.CREDIT_CARD_12 in payments) {
            view.showPaymentCreditCard12()
        }
        if (AucPayment.CREDIT_CARD_24 in payments) {
            view.showPaymentCreditCard24()
        }
        if (AucPayment.CVS_FAMILY_MART in payments) {
            view.showPaymentFami()
        }
        if (AucPayment.CVS_HILIFE in payments) {
            view.showPaymentHiLife()
        }
        if (AucPayment.CVS_SEVEN in payments) {
            view.showPaymentSeven()
        }
        if (AucPayment.POST_OFFICE in payments) {
            // POST_OFFICE is shown through the COD display.
            view.showPaymentCod()
        }
    }

    override fun attachView(view: ECProductItemShippingPaymentFragmentView) {
        this.view = view
    }

    override fun startPresenting() {
        // If no view is attached, this is skipped and presentPayment also returns at once.
        view?.showShipping(uiModel.shipments)
        presentPayment(uiModel.payments)
    }

    override fun stopPresenting() {
    }

    override fun detachView() {
        this.view = null
    }

    fun logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PAY_SHIP, ECEventParams())
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_PAYMENT_SHIPMENT,
            ECY13NParams().setItemTarget("pay_ship").setItemDefault(
                uiModel.itemDefault
            )
        )
    }

    fun onMetroExpressFeeDetailClicked() {
        view?.showMetroExpressFeeDetail()
    }

    /**
     * This shows the same fee detail as the fee detail click.
     */
    fun onMetroExpressRangePartsClicked() {
        view?.showMetroExpressFeeDetail()
    }
}
