package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * A user's rating counts as the older screens read them: positive, neutral and negative counts and
 * the total [rating] (positive minus negative when the API sends none).
 */
@Keep
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ECRatingInfo(
    var positive: Int = 0,
    var neutral: Int = 0,
    var negative: Int = 0,
    var rating: Int = positive - negative
) : Parcelable {

    /** Share of positive ratings among positive and negative ones; 0 when there are none. */
    val ratio: Float
        get() {
            val sum = positive + negative
            return if (sum == 0) 0f else positive.toFloat() / sum.toFloat()
        }

    /** The ratio in percent, e.g. "12.3", or "12.3%" with the symbol. */
    fun getPercentageText(withTailingSymbol: Boolean): String =
        StringBuilder().apply {
            append(DecimalFormat("#.#").apply { roundingMode = RoundingMode.HALF_EVEN }.format(ratio * 100))
            if (withTailingSymbol) append("%")
        }.toString()

    companion object {

        @JvmStatic
        fun from(ratingInfo: RatingInfo): ECRatingInfo = ECRatingInfo(
            positive = ratingInfo.positive,
            neutral = ratingInfo.neutral,
            negative = ratingInfo.negative,
            rating = ratingInfo.score
        )

        /**
         * Reads the rating counts from the JSON of the rating info query: either the object
         * itself or the one under "ratingInfo". Null when the text is no such JSON.
         */
        @JvmStatic
        fun parseRatingInfo(json: String?): ECRatingInfo? {
            if (json.isNullOrEmpty()) return null
            return try {
                val root = JSONObject(json)
                val node = root.optJSONObject("ratingInfo") ?: root
                val positive = node.optInt("positive", 0)
                val negative = node.optInt("negative", 0)
                ECRatingInfo(
                    positive = positive,
                    neutral = node.optInt("neutral", 0),
                    negative = negative,
                    rating = if (node.has("rating")) node.optInt("rating") else node.optInt("score", positive - negative)
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
