/*
 * Joins a question list and a product detail into one pair, unchanged, so two RxJava streams can
 * be combined into a single value carrying both.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import io.reactivex.functions.BiFunction

internal object QnaProductDetailCombiner : BiFunction<ECListingQAQuestions, ECProductDetail, Pair<ECListingQAQuestions, ECProductDetail>> {
    override fun apply(qna: ECListingQAQuestions, productDetail: ECProductDetail): Pair<ECListingQAQuestions, ECProductDetail> {
        return Pair<ECListingQAQuestions, ECProductDetail>(qna, productDetail)
    }
}
