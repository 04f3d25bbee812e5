/*
 * Submits a product review and returns the resulting MyReview, or null when no store crumb is
 * available or JSON building fails. It first fetches the account cookies and a store crumb. It
 * then packs the rating, text, anonymity flag, existing images and an optional newly attached
 * photo into one JSON string. That string, the product ID and the crumb go into a GraphQL body
 * sent through GraphQLRepository.addProductReview.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.escapeJson
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

suspend fun ECStoreClient.insertProductReview(
    transactionId: String, rating: Int, content: String, isAnonymous: Boolean,
    oldImages: List<MyReview.ECReviewImage>?, newImage: ECAttachReviewPhotoLayout.AttachPhoto?, productId: String
): MyReview? {
    val accountCookie = StoAccountManager.instance.getFullCookies()
    // The crumb is fetched with the same cookie later sent with the review, and an empty or
    // missing crumb returns null before any JSON is built.
    val crumb = GraphQLRepository.getStoreCrumb(accountCookie)?.crumb
    if (crumb.isNullOrEmpty()) {
        return null
    } else {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("transactionId", transactionId)
            jsonObject.put("rating", rating)
            jsonObject.put("content", content)
            // Anonymity is sent as the integer 1 or 0, not as a JSON boolean.
            jsonObject.put("anonymous", if (isAnonymous) 1 else 0)
            val jsonArray = JSONArray()
            if (oldImages != null) {
                for (image in oldImages) {
                    val imageObj = JSONObject()
                    imageObj.put("file", image.file)
                    imageObj.put("smallSize", image.smallSize)
                    imageObj.put("fullSize", image.fullSize)
                    // A null map counts as empty, and then the "map" key is left out entirely
                    // rather than sent as an empty array.
                    val mapList = image.map ?: listOf()

                    if (mapList.isNotEmpty()) {
                        val mapArray = JSONArray()
                        for (map in mapList) {
                            val mapObj = JSONObject()
                            mapObj.put("x", map.x)
                            mapObj.put("y", map.y)
                            mapObj.put("hint", map.hint)
                            mapArray.put(mapObj)
                        }
                        imageObj.put("map", mapArray)
                    }
                    jsonArray.put(imageObj)
                }
            }
            if (newImage != null) {
                // If the file cannot be decoded, decodeFile returns null and the new photo is
                // skipped, so the review still goes out with only the old images.
                val bitmap = BitmapFactory.decodeFile(newImage.imageUri.getPath())
                if (bitmap != null) {
                    val os = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)
                    // Base64.DEFAULT wraps its output with newlines, which the regex strips, so
                    // 100 JPEG bytes become one unbroken 136-character string.
                    val encoded = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT).replace("\\n".toRegex(), "")
                    val imageObj = JSONObject()
                    imageObj.put("file", encoded)
                    // Spot points use the same x, y and hint shape as the maps of existing images.
                    val mapList = newImage.spotPoints ?: listOf()

                    if (mapList.isNotEmpty()) {
                        val mapArray = JSONArray()

                            for (map in mapList) {
                                val mapObj = JSONObject()
                                mapObj.put("x", map.x)
                                mapObj.put("y", map.y)
                                mapObj.put("hint", map.hint)
                                mapArray.put(mapObj)
                            }

                        imageObj.put("map", mapArray)
                    }
                    jsonArray.put(imageObj)
                }
            }
            // The "images" key is always present, as an empty array when there are no old images
            // and no decodable new one.
            jsonObject.put("images", jsonArray)
            // The whole object is serialised and passed through escapeJson before it becomes the
            // string value of jsonData.
            val jsonData = jsonObject.toString().escapeJson()
            val data = GraphQLBodyBuilder()
                    .add("productId", productId)
                    .add("jsonData", jsonData)
                    .add("storeCrumb", crumb)
                    .build()
            return GraphQLRepository.addProductReview(accountCookie, data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
    }
}
