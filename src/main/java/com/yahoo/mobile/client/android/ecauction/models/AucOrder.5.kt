package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.core.R

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 0)
class AucOrder(
    val status: AucOrderStatus?,
    private val payment: Payment
) : Parcelable {
    /**
     * Gson creates this without running the constructor, so the null defaults apply only when
     * Kotlin code builds it. A missing billId or paidAmount can still arrive as null despite the
     * non-null types.
     */
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 1)
    data class Payment(
        val status: Status,
        val type: Type,
        val billId: String,
        val paidDateTime: String? = null,
        val payableAmount: Double? = null,
        val paidAmount: Double,
        val rewardPoints: RewardPoints? = null,
        val detail: Detail? = null
    ) : Parcelable {
        @Keep
        @Parcelize
        @StabilityInferred(parameters = 1)
        data class Detail(
            val code: String? = null,
            val name: String? = null,
            val account: String? = null,
            val psn: String? = null,
            val fee: Int? = null,
            val cashBalance: Int? = null,
            val installment: String? = null,
            val installmentAmount: Int? = null,
            val payDateTime: String? = null,
            val dueDateTime: String? = null,
        ) : Parcelable

        @Keep
        @Parcelize
        @StabilityInferred(parameters = 1)
        data class RewardPoints(
            val used: Int? = null,
            val rebate: Int? = null
        ) : Parcelable

        @Keep
        enum class Status(val textResId: Int) {
            @SerializedName("notPay") NotPay(R.string.auc_my_order_payment_status_not_paid),
            @SerializedName("paying") Paying(R.string.auc_my_order_payment_status_on_going),
            @SerializedName("paid") Paid(R.string.auc_my_order_payment_status_paid),
            @SerializedName("payExpired") PayExpired(R.string.auc_my_order_payment_status_expired),
            @SerializedName("canceled") Canceled(R.string.auc_my_order_payment_status_cancelled),
            @SerializedName("receivedPaying") ReceivedPaying(R.string.auc_my_order_payment_status_not_entered_account),
            @SerializedName("overPayment") OverPayment(R.string.auc_my_order_payment_status_over_payment),
            @SerializedName("underPayment") UnderPayment(R.string.auc_my_order_payment_status_under_payment),
            @SerializedName("refund") Refund(R.string.auc_my_order_payment_status_refund),
            @SerializedName("supplement") Supplement(R.string.auc_my_order_payment_status_supplement),
            @SerializedName("refundAndSupplement")
            RefundAndSupplement(R.string.auc_my_order_payment_status_refund_and_supplement);
        }

        @Keep
        enum class Type(val textResId: Int) {
            @SerializedName("c2cWebAtm")
            C2cWebAtm(R.string.auc_my_order_payment_type_c2c_web_atm),

            @SerializedName("c2cAtm")
            C2cAtm(R.string.auc_my_order_payment_type_c2c_atm),

            @SerializedName("c2cA2a")
            C2cA2a(R.string.auc_my_order_payment_type_c2c_a2a),

            @SerializedName("c2cCreditCard")
            C2cCreditCard(R.string.auc_my_order_payment_type_c2c_credit_card),

            @SerializedName("c2cFamiport")
            C2cFamiport(R.string.auc_my_order_payment_type_c2c_famiport),

            @SerializedName("c2cFamilyCvs")
            C2cFamilyCvs(R.string.auc_my_order_payment_type_c2c_family_cvs),

            @SerializedName("c2cFamilyB2CCvs")
            C2cFamilyB2CCvs(R.string.auc_my_order_payment_type_c2c_family_b2c_cvs),

            @SerializedName("c2cSevenCvs")
            C2cSevenCvs(R.string.auc_my_order_payment_type_c2c_seven_cvs),

            @SerializedName("c2cSevenB2CCvs")
            C2cSevenB2CCvs(R.string.auc_my_order_payment_type_c2c_seven_b2c_cvs),

            @SerializedName("c2cHilifeCvs")
            C2cHilifeCvs(R.string.auc_my_order_payment_type_c2c_hilife_cvs),

            @SerializedName("c2cHilifeB2CCvs")
            C2cHilifeB2CCvs(R.string.auc_my_order_payment_type_hilife_c2c_b2c_cvs),

            @SerializedName("c2cPostOffice")
            C2cPostOffice(R.string.auc_my_order_payment_type_c2c_post_office);
        }
    }
}
