package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class AucOrder(
    val orderId: String,
    val url: String,
    val createDateTime: String,
    val status: AucOrderStatus?,
    val seller: AucSeller,
    val buyer: AucBuyer,
    val price: Price,
    val payment: Payment,
    val shipping: Shipping,
    val promotions: Promotions?,
    val escrow: Escrow?,
    val sellerRemark: SellerRemark?,
    val ratingStatus: String?,
    val operation: Operation,
    val cancel: Cancel?,
    val receiver: Receiver?,
    val invoice: Invoice?,
    val traceData: TraceData?,
    val items: List<Item>,
    val buyerReward: BuyerReward?,
) : Parcelable {

    @Parcelize
    data class Payment(
        @SerializedName("cost")
        val price: ProductPrice,
        val transactionId: String?,
        val allPaymentMethod: ArrayList<PaymentMethod?>?,
        val boughtVia: String?,
        val paymentMethodCode: String,
        val paymentStatus: String,
    ) : Parcelable {

        @Keep
        enum class PaymentMethod {
            @SerializedName("allpay_atm")
            ATM,
            @SerializedName("allpay_barcode")
            Barcode,
            @SerializedName("allpay_c2c_cvs")
            CvsC2c,
            @SerializedName("allpay_credit")
            Credit,
            @SerializedName("allpay_credit_auth")
            CreditAuth,
            @SerializedName("allpay_credit_installment")
            CreditInstallment,
            @SerializedName("allpay_cvs")
            CvsBarcode,
            @SerializedName("ipassmobile")
            IPassMobile,
            @SerializedName("ipassebanking")
            IPassEBanking,
            @SerializedName("ipassvacc")
            IPassVacc,
            @SerializedName("newcash")
            NewCash,
            @SerializedName("wallet")
            Wallet,
            @SerializedName("ecbank_credit")
            SinopacCredit,
            @SerializedName("ecbank_atm")
            SinopacVACC,
            @SerializedName("chunghwa_credit_installment")
            ChunghwaCreditInstallment,
        }
    }

    @Keep
    @Parcelize
    data class Receiver(
        @SerializedName("nationalCode")
        val nationalCode: String,
        @SerializedName("arrivedDate")
        val arrivedDate: String,
    ) : Parcelable

    @Keep
    @Parcelize
    data class BuyerReward(
        val estimatedPoint: String? = null,
        val actuallyPoint: String? = null,
    ) : Parcelable

    @Keep
    @Parcelize
    data class Cancel(
        val dateTime: String? = null,
        val source: Source? = null,
        val reason: Reason? = null,
        val detail: String? = null,
    ) : Parcelable {
        @Keep
        enum class Source {
            @SerializedName("buyer")
            Buyer,

            @SerializedName("seller")
            Seller,

            @SerializedName("system")
            System
        }

        @Keep
        enum class Reason(val detail: String) {
            @SerializedName("sellerStockOut")
            SellerStockOut("商品缺貨"),

            @SerializedName("buyerToldSellerToWaive")
            BuyerToldSellerToWaive("買家放棄購買"),

            @SerializedName("buyerWaived")
            BuyerWaived("買家放棄取消"),

            @SerializedName("buyerCreateAnotherOrder")
            BuyerCreateAnotherOrder("取消再重訂"),

            @SerializedName("buyerNeedsMoreItems")
            BuyerNeedsMoreItems("想加購或合併結帳"),

            @SerializedName("buyerThinksTooExpensive")
            BuyerThinksTooExpensive("商品價格比較貴"),

            @SerializedName("buyerWaitForALongTime")
            BuyerWaitForALongTime("等太久不想等"),

            @SerializedName("sellerWantsMeToCancel")
            SellerWantsMeToCancel("賣家要求我取消"),

            @SerializedName("buyerRegret")
            BuyerRegret("不想買了"),

            @SerializedName("sysPaidOverdue")
            SysPaidOverdue("逾期未付款"),

            @SerializedName("sysYccCheckFailed")
            SysYccCheckFailed("信用卡付款失敗"),

            @SerializedName("sysLogisticCheckFailed")
            SysLogisticCheckFailed("物流驗收失敗"),

            @SerializedName("sysSubmitRollback")
            SysSubmitRollback("結帳異常"),

            @SerializedName("other")
            Other("其他"),
        }
    }

    @Keep
    @Parcelize
    data class Escrow(
        val filterId: String? = null,
        val statusId: String? = null,
        val dateTime: String? = null,
    ) : Parcelable
}
