/*
 * Builds the POST request that uploads one feedback to the feedback service as a multipart form.
 * createRequest assembles the https URL and picks a cookie, then getRequest adds the multipart
 * body from buildFeedbackMultiPartEntity and the Content-Type and Cookie headers. The body always
 * holds the device, app and email fields. It may also hold logs, PNG screenshots, a JSON
 * custom-fields attachment and the selected config variants. Optional text parts are left out when
 * null or blank.
 */
package com.yahoo.mobile.client.android.libs.feedback.network

import android.content.Context
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import androidx.annotation.VisibleForTesting
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.android.libs.feedback.DeviceInfo
import com.yahoo.mobile.client.android.libs.feedback.R
import com.yahoo.mobile.client.android.libs.feedback.data.Feedback
import com.yahoo.mobile.client.share.logging.Log
import java.io.ByteArrayOutputStream
import java.util.Properties
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * A class to build [Request] that used to fetch/post feedbacks.
 */
object FeedbackRequest {

    private val MEDIA_TYPE_TEXT_PLAIN = CONTENT_TYPE_TEXT_PLAIN.toMediaTypeOrNull()
    private val MEDIA_TYPE_IMAGE_PNG = CONTENT_TYPE_IMAGE_PNG.toMediaTypeOrNull()
    private val MEDIA_TYPE_APPLICATION_JSON = CONTENT_TYPE_APPLICATION_JSON.toMediaTypeOrNull()
    /**
     * Computed once, when the object is first initialised, so every request from this process
     * carries the same value in its Content-Type header.
     */
    private val mBoundary = "------------------------------" + System.currentTimeMillis()

    @JvmStatic fun createRequest(context: Context, feedback: Feedback): Request {
        // Path segments are appended in call order, which gives /api/v2/feedback on HOST_NAME over
        // https.
        val apiUrlBuilder = HttpUrl.Builder()
            .host(HOST_NAME)
            .scheme(HTTPS_SCHEME)
            .addPathSegment(PATH_SEGMENT_API)
            .addPathSegment(PATH_SEGMENT_V2)
            .addPathSegment(PATH_SEGMENT_FEEDBACK)

        val extraTypeSpec = Properties().apply {
            put("ConfigOptionTargetingOptOut", false) // false means targeting opt in
        }
        val provider = BCookieProviderFactory.getConfiguredDefault(context.applicationContext, extraTypeSpec)
        // cookieData may be null, and then bCookie is null and the A1 cookie branch is taken.
        val bCookie = provider.cookieData?.bCookie
        // A valid B cookie is used when present; otherwise fall back to the A1 cookie
        val cookie = if (bCookie != null && !bCookie.hasExpired()) {
            // A B cookie whose value is null yields a null cookie here, and the A1 cookie is not
            // consulted in that case.
            bCookie.value?.let {
                // A value of "abc" becomes "B=abc", while "B=abc" is kept as is, so the prefix is
                // never doubled.
                if (it.startsWith(BCOOKIE_PREFIX)) it else BCOOKIE_PREFIX + it
            }
        } else {
            // A null anywhere in this chain (no provider instance, no A cookie, no A1 cookie)
            // gives a null cookie, and getRequest then sends no Cookie header.
            ACookieProvider.getInstance(context)?.getACookie()?.a1CookieHttpCookie?.value
        }

        return getRequest(context, feedback, apiUrlBuilder.build(), cookie)
    }

    @VisibleForTesting fun buildFeedbackMultiPartEntity(
        context: Context,
        feedback: Feedback
    ): RequestBody {
        val deviceInfo = DeviceInfo(context)
        // getSystemService may return null, and then the carrier part is sent as an empty string.
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val carrierName = telephonyManager?.networkOperatorName

        // FORM gives the multipart/form-data subtype. These six text parts are always added first,
        // in this order, before any conditional part.
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(PRODUCT_FIELD, feedback.flurryKey)
            .addFormDataPart(DESCRIPTION_FIELD, feedback.feedback)
            .addFormDataPart(PLATFORM_FIELD, deviceInfo.androidVersion)
            .addFormDataPart(
                VERSION_FIELD,
                deviceInfo.appVersionName + " (" + deviceInfo.appVersionCode + ")"
            )
            .addFormDataPart(DEVICE_FIELD, deviceInfo.deviceModel)
            .addFormDataPart(CARRIER_FIELD, carrierName.orEmpty())

        // Logs are attached only when a log buffer exists. They go as logs.txt under the attach
        // field, which is the same field name reused for the custom-fields file below.
        val logBuffer = Log.getLogBuffer()
        if (logBuffer != null) {
            val logs = logBuffer.readLogs()
            multipartBuilder.addFormDataPart(ATTACH_FIELD, LOG_FILE_NAME, RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, logs))
        }

        // An email part is always sent, and a null or blank address is replaced by the localised
        // anonymous string.
        multipartBuilder.addFormDataPart(EMAIL_FIELD, feedback.emailId.let { email ->
            if (email.isNullOrBlank())
                context.resources.getString(R.string.feedback_anonymous) else email
        })

        // Added only when non-null and not blank, so an empty or whitespace-only ID sends no part
        // at all.
        feedback.corporateId?.takeIf { it.isNotBlank() }?.let {
            multipartBuilder.addFormDataPart(CORPORATE_ID_FIELD, it)
        }

        feedback.tags?.takeIf { it.isNotBlank() }?.let {
            multipartBuilder.addFormDataPart(TAGS_FIELD, it)
        }

        // Screenshots are sent only when the feedback opts in, and a null list adds nothing. Each
        // bitmap is PNG-encoded in memory and named by its index. Three screenshots give
        // image0.png, image1.png and image2.png, all under the one screenshot field.
        if (feedback.isIncludeScreenshots) {
            feedback.screenshots?.forEachIndexed { index, screenshot ->
                val byteArrayOutputStream = ByteArrayOutputStream()
                screenshot.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, byteArrayOutputStream)
                val fileName = "image$index.png"
                val imageByteData = byteArrayOutputStream.toByteArray()
                multipartBuilder.addFormDataPart(
                    SCREENSHOT_FIELD, fileName,
                    RequestBody.create(
                        MEDIA_TYPE_IMAGE_PNG,
                        imageByteData, 0, imageByteData.size
                    )
                )
            }
        }

        // A non-null map is serialised through JSONObject and attached as customfields.json under
        // the attach field. toByteArray encodes the string as UTF-8.
        feedback.customFields?.let { customFields ->
            val json = JSONObject(customFields)
            val jsonString = json.toString()
            if (jsonString.isNotEmpty()) {
                val jsonByteArray = jsonString.toByteArray()
                    multipartBuilder.addFormDataPart(
                        ATTACH_FIELD,
                        CUSTOM_FIELDS_FILE_NAME,
                        RequestBody.create(
                            MEDIA_TYPE_APPLICATION_JSON,
                            jsonByteArray, 0, jsonByteArray.size
                        )
                    )
            }
        }

        feedback.appCustomInfo?.takeIf { it.isNotBlank() }?.let {
            multipartBuilder.addFormDataPart(PROPERTY_SPECIFIC_FIELD, it)
        }

        // No variants, or a null or blank joined string, sends no bucket part.
        getBucketIdsString(context)?.takeIf { it.isNotBlank() }?.let {
            multipartBuilder.addFormDataPart(BUCKET_FIELD, it)
        }

        return multipartBuilder.build()
    }

    @VisibleForTesting internal fun getBucketIdsString(context: Context): String? {
        val selectedVariants = ConfigManager.getInstance(context).selectedVariants

        // joinToString separates items with ", ", so variants a and b give "a, b", and a null list
        // returns null.
        return selectedVariants?.joinToString()
    }

    /**
     * url must be non-null, since !! throws NullPointerException otherwise. The body is built on
     * each call, so logs, screenshots and config variants are read afresh every time.
     */
    @VisibleForTesting fun getRequest(
        context: Context,
        feedback: Feedback,
        url: HttpUrl?,
        cookie: String?
    ): Request {
        val postRequestBuilder = Request.Builder()
            .url(url!!)
            .post(buildFeedbackMultiPartEntity(context, feedback))
            .header("Content-Type", "$MULTIPART_FORM_DATA_BOUNDARY$mBoundary")

        // A null cookie adds no Cookie header.
        cookie?.let { postRequestBuilder.addHeader("Cookie", it) }

        return postRequestBuilder.build()
    }

    private const val HOST_NAME = "feedback.service.example"
    private const val HTTPS_SCHEME = "https"
    private const val PATH_SEGMENT_API = "api"
    private const val PATH_SEGMENT_V2 = "v2"
    private const val PATH_SEGMENT_FEEDBACK = "feedback"
    private const val BCOOKIE_PREFIX = "B="

    // Feedback HTTP fields

    private const val PRODUCT_FIELD = "product"
    private const val DESCRIPTION_FIELD = "description"
    private const val PLATFORM_FIELD = "platform"
    private const val VERSION_FIELD = "version"
    private const val DEVICE_FIELD = "device"
    private const val CARRIER_FIELD = "mobileCarrierName"
    private const val ATTACH_FIELD = "attach"
    private const val EMAIL_FIELD = "email"
    private const val CORPORATE_ID_FIELD = "okta"
    private const val SCREENSHOT_FIELD = "screenshot"
    private const val PROPERTY_SPECIFIC_FIELD = "propertyspecific"
    private const val BUCKET_FIELD = "bucket"
    private const val TAGS_FIELD = "tags"

    // Feedback HTTP field content types

    private const val CONTENT_TYPE_TEXT_PLAIN = "text/plain"
    private const val CONTENT_TYPE_IMAGE_PNG = "image/png"
    private const val CONTENT_TYPE_APPLICATION_JSON = "application/json"
    private const val MULTIPART_FORM_DATA_BOUNDARY = "multipart/form-data; boundary="

    // Feedback HTTP file names

    private const val LOG_FILE_NAME = "logs.txt"
    private const val CUSTOM_FIELDS_FILE_NAME = "customfields.json"

    /**
     * Passed to Bitmap.compress, and because PNG is lossless Android ignores this quality for that
     * format.
     */
    private const val PNG_QUALITY = 80

    private val TAG = Feedback::class.java.simpleName

}
