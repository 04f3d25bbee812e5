/*
 * Deserializes the default payment settings: the invoice flag, payment types, accepted payment
 * names and payment info per key. Types are decoded through the shared context and then reordered
 * so that known easy-pay methods follow the order of ECConstants.EASY_PAY_PAYMENTS. Payment info
 * entries are decoded one at a time, so a single bad entry is skipped and does not fail the whole
 * object.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.State
import java.lang.reflect.Type

@StabilityInferred(parameters = 0)
class AucDefaultPaymentConverter : JsonDeserializer<AucDefaultPayment> {

    private val typeAllTypes: Type =
        object :
            TypeToken<Map<String, State>>() {}.type
    private val typeAcceptedPayments: Type =
        object : TypeToken<List<String>>() {}.type
    private val typePaymentInfo: Type =
        object : TypeToken<AucDefaultPayment.PaymentInfo>() {}.type

    private val easyPayPayment = ECConstants.EASY_PAY_PAYMENTS.map { it.value }

    /**
     * When both keys are in the easy-pay list, they compare by their position in it; for example,
     * the list [A, B] puts B after A. If either key is missing from the list, the pair counts as
     * equal.
     */
    private val comparator = Comparator<Map.Entry<String, State>> { first, second ->
        val index1 = easyPayPayment.indexOf(first.key).takeIf { i -> i >= 0 } ?: return@Comparator 0
        val index2 = easyPayPayment.indexOf(second.key).takeIf { i -> i >= 0 } ?: return@Comparator 0
        index1.compareTo(index2)
    }

    private fun sort(types: Map<String, State>?): Map<String, State>? {
        // sortedWith is stable and associate keeps insertion order, so the returned map iterates
        // in sorted order. A null input gives null.
        return types?.entries?.sortedWith(comparator)?.associate { it.key to it.value }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AucDefaultPayment? {
        val root = json?.asJsonObject ?: return null

        val isProvideInvoice = root["isProvideInvoice"]?.asBoolean
        val types = sort(
            context?.deserialize(
                root["allTypes"],
                typeAllTypes
            )
        )
        val allows = context?.deserialize<List<String>>(
            root["acceptedPayments"],
            typeAcceptedPayments
        )
        // This is null when paymentInfo is absent. Otherwise, entries with an empty key, a decode
        // that throws or a null result are left out, so with no context the map is empty.
        val payInfo =
            root["paymentInfo"]?.asJsonObject?.entrySet()
                ?.fold(mutableMapOf<String, AucDefaultPayment.PaymentInfo>()) { acc, info ->
                    acc.apply {
                        val key = info.key.takeIf { it.isNotEmpty() } ?: return@apply
                        val data =
                            runCatching {
                                context?.deserialize<AucDefaultPayment.PaymentInfo>(
                                    info.value,
                                    typePaymentInfo
                                )
                            }.getOrNull() ?: return@apply
                        set(key, data)
                    }
                }

        return AucDefaultPayment(
            isProvideInvoice,
            types,
            allows,
            payInfo
        )
    }
}
