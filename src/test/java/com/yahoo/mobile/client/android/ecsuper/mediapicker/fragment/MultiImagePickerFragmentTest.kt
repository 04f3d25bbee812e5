package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.DefaultImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Media picking: the picker lists the device's photos, keeps to its limit and hands back the chosen paths. */
@RunWith(RobolectricTestRunner::class)
class MultiImagePickerFragmentTest {

    /** The device's MediaStore with three photos and no thumbnails. */
    class DevicePhotos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection ?: MediaItem.Type.IMAGE.queryColumns)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                for (id in 1..3) cursor.addRow(cursor.columnNames.map { column ->
                    when (column) {
                        "_id" -> id; MediaStore.MediaColumns.DATA -> "/sdcard/DCIM/p$id.jpg"
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME -> "Camera"
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"; else -> 0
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
    fun picksUpToTheLimitAndReturnsThePaths() {
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        ContextRegistry.setApplicationContextRef(WeakReference(activity.applicationContext))
        // The shared image loader that the application's setup hands the picker's thumbnails.
        ECSuperEnvironment.setup(ECSuperConfig().apply {
            hostProperty = ECSuperProperty.Auction
            buildType = ECSuperBuildType.Release
            imageLoader = DefaultImageLoader()
        })
        val confirmed = mutableListOf<List<String>>()

        val picker = MultiImagePickerFragment.newInstance(2)
        picker.setMediaPickerEventListener { confirmed += it }
        picker.show(activity.supportFragmentManager, "picker")
        val grid = awaitGrid(picker, items = 4)

        // Item 0 is the take-photo entry; the third photo is over the limit of two.
        for (position in 1..3) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        picker.requireView().findViewById<android.view.View>(R.id.media_picker_action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(listOf("/sdcard/DCIM/p1.jpg", "/sdcard/DCIM/p2.jpg")), confirmed)
    }

    private fun awaitGrid(picker: MultiImagePickerFragment, items: Int): RecyclerView {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val grid = picker.view?.findViewById<RecyclerView>(R.id.media_picker_items)
            if (grid != null && grid.adapter?.itemCount == items) {
                grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
                return grid
            }
            Thread.sleep(20)
        }
        error("the picker did not list the device's photos")
    }
}
