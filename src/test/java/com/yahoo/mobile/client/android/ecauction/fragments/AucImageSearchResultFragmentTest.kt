package com.yahoo.mobile.client.android.ecauction.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R as PickerR

/**
 * Image search: with image search enabled by the remote config, the user taps the landing's
 * camera icon, allows the photo permission, picks a photo of the device in the picker and confirms
 * it; the result screen uploads it (PixelFrame credentials, the photo to the PixelFrame S3 bucket,
 * then PixelFrame registers it), searches items by the uploaded image through GraphQL and gives the
 * items found to its result sheet.
 */
@RunWith(RobolectricTestRunner::class)
class AucImageSearchResultFragmentTest {

    /** The device's photo library (MediaStore): one photo, no thumbnails. */
    class DevicePhotos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection ?: MediaItem.Type.IMAGE.queryColumns)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                cursor.addRow(cursor.columnNames.map { column ->
                    when (column) {
                        "_id" -> 1; MediaStore.MediaColumns.DATA -> photo.path
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME -> "Camera"
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"; MediaStore.MediaColumns.SIZE -> photo.length()
                        else -> 0
                    }
                }.toTypedArray())
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun uploadsThePickedPhotoAndListsTheItemsFound() {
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
            """{"data":{"imageSearch":{"items":[{"productId":"100777888999","title":"Leica M6 black paint","price":"88000","property":"4"}],"query":{"p":"leica camera"}}}}"""
        }
        check(AucProgram.waitFor(20_000) { FeatureControlUtils.isEnableImageSearch }) { "the remote config did not arrive; requests: ${outside.requests}" }
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        val activity = AucProgram.start()

        // The camera icon of the landing's search bar; the system asks for the photo permission
        // and the user allows it.
        val camera = activity.findViewById<View>(R.id.iv_image_search)!!
        assertTrue(camera.isShown)
        assertTrue(camera.performClick())
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked?.requestedPermissions.orEmpty().toList().toString(), Manifest.permission.READ_MEDIA_IMAGES in asked!!.requestedPermissions)
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        // The picker lists the device's photos after its take-photo entry; the user taps the photo
        // and confirms it in the preview.
        val picker = await("the photo picker") { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.childFragmentManager.fragments.filterIsInstance<AucSingleImagePickerFragment>().firstOrNull() } }
        val grid = await("the device's photo in the picker") {
            picker.view?.findViewById<RecyclerView>(PickerR.id.media_picker_items)?.takeIf { it.adapter?.itemCount == 2 }
        }
        assertTrue(grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick())
        val preview = await("the photo preview") { picker.childFragmentManager.fragments.filterIsInstance<AucPhotoPreviewFragment>().firstOrNull()?.view }
        assertTrue(preview.findViewById<View>(R.id.btn_photo_preview_confirm)!!.performClick())

        await("the image search result screen") { activity.navigationController.topFragment as? AucImageSearchResultFragment }
        // The result sheet, a window of its own, lists the item found.
        val sheetTexts = { sheetRoot(activity)?.let { AucProgram.shownTexts(it) }.orEmpty() }
        val shown = AucProgram.waitFor(30_000) { "Leica M6 black paint" in sheetTexts() }
        val requests = outside.requests.toString()
        assertTrue(requests, outside.requests.any { it == "GET pixel-frame.example/api/v1/credentials?role=content-upload" })
        assertTrue(requests, outside.requests.any { it.startsWith("PUT $S3_BUCKET_HOST/imsdk/") })
        assertTrue(requests, outside.requests.any { it == "POST pixel-frame.example/api/v1/images" })
        assertTrue(requests, outside.requests.any { it == "POST ${gql.host}$imageSearch" })
        assertTrue(sheetTexts().toString(), shown)
    }

    /** The root view of the result sheet's window, the window shown over the activity's. */
    private fun sheetRoot(activity: Activity): View? {
        val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = windows.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(windows) as List<View>
        return roots.toList().lastOrNull { it.isShown && it !== activity.window.decorView }
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        check(AucProgram.waitFor(30_000) { probe().also { found = it } != null }) { "no $what; requests: ${outside.requests}" }
        return found!!
    }

    companion object {
        /** The PixelFrame bucket's S3 host in the credentials' region (virtual-hosted style). */
        const val S3_BUCKET_HOST = "pf-uploads.s3.ap-northeast-1.amazonaws.com"

        /** The photo on the device's storage. */
        val photo: File = File.createTempFile("DCIM-photo", ".jpg").apply { deleteOnExit() }

        private lateinit var outside: LocalOutsideServices

        /** The remote config enables image search (see [AucProgram.beforeStart]). */
        @JvmStatic
        @BeforeClass
        fun deviceAndOutsideServices() {
            outside = AucProgram.beforeStart("""{"enableImageSearch":true}""")
        }
    }
}
