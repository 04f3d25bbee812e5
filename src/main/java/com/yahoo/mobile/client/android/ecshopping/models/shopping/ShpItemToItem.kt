/*
 * Turns a shopping item into the search library's product model by passing it through JSON.
 * toMNCProduct first fills the mutable flags and utherImages fields from the boolean markers and
 * the image list. It then serializes the whole item with the shared Gson instance and hands that
 * string to MNCSearchResultParser. Product events take a separate path: they are rebuilt as their
 * own JSON array, parsed on their own and copied into the parsed product. Each call rebuilds flags
 * and utherImages from scratch, so repeated calls set the same values instead of appending.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import org.json.JSONArray
import org.json.JSONObject
import org.threeten.bp.Duration

/**
 * Gson reads either the primary or the alternate key for id, url and mainImage but writes only the
 * primary one, so the JSON given to the parser carries productId, productURL, mainImageURL and
 * productImages.
 */
data class ShpItemToItem(

	@SerializedName(value = "productId", alternate = ["id"])
	val id: String? = null,

	@SerializedName(value = "productURL", alternate = ["url"])
	val url: String? = null,

	val title: String? = null,

	val subtitle: String? = null,

	val currentPrice: String? = null,

	val marketPrice: String? = null,

	@SerializedName(value = "mainImageURL", alternate = ["mainImage"])
	val mainImage: String? = null,

	val images: List<ShpImagesItem>? = null,

	val stockStatus: String? = null,

	@Expose(deserialize = true, serialize = false)
	val productEvents: List<ShpProductEventsItem>? = null,

	val propertyCode: String? = null,
	val hasVideo: Boolean = false,
	val hasGift: Boolean = false,
	val hasActivity: Boolean = false,
	val hasCoupon: Boolean = false,
	val hasGiftWithPurchase: Boolean = false,
	val isExpress: Boolean = false,
	val isEticket: Boolean = false,
	val isAdult: Boolean = false,
	val isPriceLower: Boolean = false,
	val hasDiscount: Boolean = false,
	val priceTagInstrumentation: ShpPriceTagInstrumentation? = null,

	var flags: List<String>? = null,
	@SerializedName("productImages")
	var utherImages: List<UtherV3ImagesItem>? = null

) {

	data class UtherV3Image(
		val url: String? = null,
		val width: Int? = null,
		val height: Int? = null
	)

	data class UtherV3ImagesItem(
		val small: UtherV3Image? = null,
		val large: UtherV3Image? = null
	)

	/**
	 * Adds one constant for each true marker, in the fixed order below; hasVideo and isAdult true
	 * gives [HAS_VIDEO, IS_ADULT], and all markers false gives an empty list.
	 */
	private fun buildUtherFlags(): MutableList<String> {
		val flags: MutableList<String> = mutableListOf()
		if (hasVideo) {
			flags.add("HAS_VIDEO")
		}
		if (hasGift) {
			flags.add("HAS_GIFT")
		}
		if (hasActivity) {
			flags.add("HAS_ACTIVITY")
		}
		if (hasCoupon) {
			flags.add("HAS_COUPON")
		}
		if (hasGiftWithPurchase) {
			flags.add("HAS_GIFT_WITH_PURCHASE")
		}
		if (isExpress) {
			flags.add("IS_EXPRESS")
		}
		if (isEticket) {
			flags.add("IS_ETICKET")
		}
		if (isAdult) {
			flags.add("IS_ADULT")
		}
		if (isPriceLower) {
			flags.add("IS_PRICE_LOWER")
		}
		if (hasDiscount) {
			flags.add("HAS_DISCOUNT")
		}
		return flags
	}

	/**
	 * Maps each image entry to a small/large pair that keeps the source URLs and uses fixed
	 * dimensions of 250 by 250 and 400 by 400, so three entries become three pairs; a null images
	 * list yields an empty list.
	 */
	private fun buildUtherImages(): List<UtherV3ImagesItem> {
		return mutableListOf<UtherV3ImagesItem>().apply {
			if (images != null) {
				for (image in images) {
					add(
						UtherV3ImagesItem(
							small = UtherV3Image(
								url = image.small,
								width = 250,
								height = 250
							),
							large = UtherV3Image(
								url = image.large,
								width = 400,
								height = 400
							)
						)
					)
				}
			}
		}
	}

	/**
	 * To make this item to Uther.
	 */
	fun toMNCProduct(): MNCProduct {
		// Reformat `flag`.
		flags = buildUtherFlags()
		// Reformat `image`.
		utherImages = buildUtherImages()
		// Make item json string.
		val itemJson = this.toJson(gson = GsonDataModel.gson)
		// Parse product.
		val product = MNCSearchResultParser().parseV3Product(jsonString = itemJson)
		// Construct `productEvents` json string from `productEvents`.
		val eventsJson = createUtherProductEventsJsonString(productEvents = productEvents.orEmpty())
		val evts = MNCSearchResultParser().parseV3ProductEvents(jsonString = eventsJson)
		// The parsed events replace the product's own. A null result from the parser becomes an
		// empty list, and null entries are dropped.
		return product.copy(
			events = evts.orEmpty().filterNotNull()
		)
	}

	/**
	 * Each matching event is appended straight to root as a JSON object; when nothing matches,
	 * including an empty input, the result is "[]".
	 */
	private fun createUtherProductEventsJsonString(productEvents: List<ShpProductEventsItem>): String {
		val elements: MutableList<JSONArray> = mutableListOf()
		val root: JSONArray = JSONArray()
		productEvents.forEach { e ->
			// Only the lowest-price tag is converted; it is shown from now for one hour.
			val convertedEvent: JSONArray? = if (e.type == "price_tag" && e.title == "lowest_price") {
				// The two timestamps read the clock separately and are formatted with a literal Z
				// suffix; a call at 10:00:00 gives endTs 11:00:00.
				val startTs = (ECSuperInstant.now())
					.format("yyyy-MM-dd'T'HH:mm:ss'Z'")
				val endTs = (ECSuperInstant.now())
					.plus(Duration.ofHours(1))
					.format("yyyy-MM-dd'T'HH:mm:ss'Z'")
				// The fixed id and the event's title, tag, type and isDisplay are copied
				// unchanged; only the time window is generated here.
				root.put(JSONObject().apply {
					put("id", "1305")
					put("title", e.title)
					put("tag", e.tag)
					put("type", e.type)
					put("startTs", startTs)
					put("endTs", endTs)
					put("isDisplay", e.isDisplay)
				})
			} else {
				null
			}
			convertedEvent?.let { it ->
				elements.add(it)
			}
		}
		return root.toString()
	}
}
