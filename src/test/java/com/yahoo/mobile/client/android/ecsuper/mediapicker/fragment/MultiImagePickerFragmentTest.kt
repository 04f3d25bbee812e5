/*
 * Tests picking photos from a chat channel against a ContentProvider registered under MediaStore's
 * authority. For image queries the provider returns four rows whose data column points at small
 * JPEG files written by photo(). The test adds a group channel, signs in, opens the chat tab and
 * the channel's dialog, then taps the photo function. It finds the picker with pickerIn, which
 * searches nested fragment managers. awaitGrid waits for five grid items and lays the grid out so
 * view holders exist, and the test then taps all four photos and confirms. Only credential
 * requests recorded after confirming are counted as uploads, and exactly three are expected.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R as AucR
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.tripledots.R as TdsR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Media picking, from chat: in an open channel the user taps the photo function; the picker
 * lists the device's photos, keeps to the chat's limit of three and hands the chosen ones back to
 * the channel, which starts uploading each of them.
 */
@RunWith(RobolectricTestRunner::class)
class MultiImagePickerFragmentTest {

    /** The device's MediaStore with four photos and no thumbnails. */
    class DevicePhotos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // With no projection the image type's query columns are used. A URI other than the
            // external images one gets an empty cursor with those columns.
            val cursor = MatrixCursor(projection ?: MediaItem.Type.IMAGE.queryColumns)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                // Adds one row for each id from 1 to 4. Values are picked by column name, so the
                // row fits whatever projection was asked for, and unknown columns get 0.
                for (id in 1..4) cursor.addRow(cursor.columnNames.map { column ->
                    when (column) {
                        "_id" -> id; MediaStore.MediaColumns.DATA -> photo(id).path
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME -> "Camera"
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"; else -> 0
                    }
                }.toTypedArray())
            }
            return cursor
        }
        /**
         * The provider is read-only: type lookups and inserts return null, and deletes and updates
         * report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /** A photo file of the device's. */
        fun photo(id: Int): java.io.File = java.io.File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "p$id.jpg").apply {
            // The file is written only when missing, so repeated queries reuse it. It is an 8×8
            // ARGB bitmap compressed to JPEG at quality 90 in the cache dir.
            if (!exists()) outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    @Test
    fun picksPhotosFromAChatUpToItsLimit() {
        // Registers DevicePhotos under MediaStore.AUTHORITY, so resolver queries for MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        // The user has let the app read the device's photos.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        // The channel is added before the app starts, so the chat list can show "Photo club".
        chat.addChannel(LocalChatService.Channel("g-photo-club", "group", "Photo club", "Y0000000002", mutableListOf("Y0000000001", "Y0000000002")))
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)
        activity.findViewById<View>(AucR.id.tab_chat)!!.performClick()
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor(30_000) { "Photo club" in AucProgram.shownTexts(activity) })
        // rowOf climbs from the matching text up to the list row, so the click lands on the row's
        // own handler.
        rowOf(activity.window.decorView, "Photo club")!!.performClick()
        // The channel opens in a dialog. Its keyboard-function toggle appearing marks the dialog
        // as ready for input.
        assertTrue(AucProgram.waitFor(30_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(TdsR.id.tds_keyboard_function_toggle) != null })

        // The user opens the channel's functions and taps the photo one.
        val dialog = ShadowDialog.getLatestDialog()!!
        dialog.findViewById<View>(TdsR.id.tds_keyboard_function_toggle)!!.performClick()
        val photoTitle = activity.getString(TdsR.string.tds_input_panel_function_image)
        assertTrue(AucProgram.shownTexts(dialog.window!!).toString(), AucProgram.waitFor(10_000) { photoTitle in AucProgram.shownTexts(dialog.window!!) })
        // The click goes to the function panel view inside the row, not to the row itself.
        rowOf(dialog.window!!.decorView, photoTitle)!!.findViewById<View>(TdsR.id.tds_vg_function_panel).performClick()

        // The waitFor result is dropped and pickerIn is called again. It may still be null if the
        // wait ran out, which the next assertion reports.
        val picker = AucProgram.waitFor(10_000) { pickerIn(activity) != null }.let { pickerIn(activity) }
        assertTrue("the picker did not open", picker != null)
        // 5 is the take-photo entry at position 0 plus the provider's four photos.
        val grid = awaitGrid(picker!!, items = 5)
        // Item 0 is the take-photo entry; the fourth photo is over the chat's limit of three.
        for (position in 1..4) {
            // findViewHolderForAdapterPosition only finds holders in a laid-out grid, which
            // awaitGrid provides. A null holder throws here.
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Remembers the request count so that only requests caused by the confirm below are
        // counted.
        val before = outside.requests.size
        picker.requireView().findViewById<View>(R.id.media_picker_action_button).performClick()
        // The channel starts an upload for each of the three photos handed back.
        fun uploads() = outside.requests.drop(before).filter { it.startsWith("GET pixel-frame.example/api/v1/credentials?role=content-upload") }
        // Waits for at least three uploads. The exact equality that follows then catches a fourth:
        // four taps under a limit of three must still give 3.
        assertTrue(outside.requests.drop(before).toString(), AucProgram.waitFor(30_000) { uploads().size >= 3 })
        assertEquals(3, uploads().size)
    }

    private fun pickerIn(activity: FragmentActivity): MultiImagePickerFragment? {
        // Depth-first over each manager's fragments and their child managers, returning the first
        // MultiImagePickerFragment met, or null.
        fun find(fragments: List<Fragment>): MultiImagePickerFragment? = fragments.firstNotNullOfOrNull {
            it as? MultiImagePickerFragment ?: find(it.childFragmentManager.fragments)
        }
        return find(activity.supportFragmentManager.fragments)
    }

    /** The list row (a child of the list) that shows [text]. */
    private fun rowOf(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowOf(view.getChildAt(it), text) }
        else -> null
    }?.let { found -> generateSequence(found) { it.parent as? View }.first { it.parent is RecyclerView } }

    private fun awaitGrid(picker: MultiImagePickerFragment, items: Int): RecyclerView {
        // The result is ignored here. The assertion below reports a wrong item count with its own
        // message.
        AucProgram.waitFor(10_000) {
            picker.view?.findViewById<RecyclerView>(R.id.media_picker_items)?.adapter?.itemCount == items
        }
        val grid = picker.requireView().findViewById<RecyclerView>(R.id.media_picker_items)
        assertEquals("the picker did not list the device's photos", items, grid.adapter?.itemCount)
        // The plain numbers are passed as measure specs with no mode bits, which is MeasureSpec's
        // UNSPECIFIED mode. layout then places the grid in a 1080×1920 box so its holders are
        // created and bound.
        grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
        return grid
    }
}
