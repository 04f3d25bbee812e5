package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucImageSearchResultViewModel
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A05 image search: the result screen uploads the picked photo (PixelFrame credentials, the photo
 * to the PixelFrame S3 bucket, then PixelFrame registers it), searches items by the uploaded image
 * through GraphQL and gives the items found to its result sheet.
 */
@RunWith(RobolectricTestRunner::class)
class AucImageSearchResultFragmentTest {

    @Test
    fun uploadsThePhotoAndListsTheItemsFound() {
        outside.route("pixel-frame.example", "/api/v1/credentials") {
            """{"bucketName":"pf-uploads","path":"imsdk","region":"ap-northeast-1","credentials":{"accessKeyId":"AKLOCAL","secretAccessKey":"local","sessionToken":"local"}}"""
        }
        outside.route(S3_BUCKET_HOST, "/imsdk/", contentType = "application/xml") { "" }
        outside.route("pixel-frame.example", "/api/v1/images") {
            """{"id":"pf-5566","url":"https://pixel-frame.example/i/pf-5566.jpg","width":640,"height":480,
               "resizedImages":{"displayImage":{"url":"https://pixel-frame.example/i/pf-5566-d.jpg","width":640,"height":480}}}"""
        }
        val gql = Uri.parse(AucEndpointManager.getGqlBaseUrl())
        val imageSearch = gql.path!!.trimEnd('/') + "/app/auc/v1/imageSearch"
        outside.route(gql.host!!, imageSearch) {
            """{"data":{"imageSearch":{"items":[{"productId":"100777888999","title":"Leica M6 black paint","price":"88000","property":"auction2"}],"query":{"p":"leica camera"}}}}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val photo = File(activity.cacheDir, "picked-photo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }

        val fragment = AucImageSearchResultFragment.newInstance(photo.path)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 30_000
        var found = emptyList<String?>()
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // What the result sheet lists: the screen's own model (the sheet opens in its own window).
            found = ViewModelProvider(fragment)[AucImageSearchResultViewModel::class.java]
                .imageSearchResult.value?.peekContent()?.items.orEmpty().map { it.getTitle() }
            Thread.sleep(20)
        }
        val requests = outside.requests.toString()
        assertTrue(requests, outside.requests.any { it == "GET pixel-frame.example/api/v1/credentials?role=content-upload" })
        assertTrue(requests, outside.requests.any { it.startsWith("PUT $S3_BUCKET_HOST/imsdk/") })
        assertTrue(requests, outside.requests.any { it == "POST pixel-frame.example/api/v1/images" })
        assertTrue(requests, outside.requests.any { it == "POST ${gql.host}$imageSearch" })
        assertEquals(listOf("Leica M6 black paint"), found)
    }

    companion object {
        /** The PixelFrame bucket's S3 host in the credentials' region (virtual-hosted style). */
        const val S3_BUCKET_HOST = "pf-uploads.s3.ap-northeast-1.amazonaws.com"

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
