/*
 * Builds a pinned home-screen shortcut for a store and records it in the local shortcut database.
 * addStoreShortcut checks the store id and launcher support first. It then launches a coroutine
 * that builds the icon on the IO dispatcher, requests the pin with an intent into ECStoreActivity
 * and saves a timestamped record. When that work ends, it recycles the bitmaps the icon step kept
 * in the two bitmap fields.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcut
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcutRecord
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.io.FileInputStream

import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateShortcutHelper(
    val context: Context,
    private val coroutineScope: CoroutineScope,
    @DrawableRes private val fallbackIcon: Int
) {
    /**
     * Set by createStoreIcon only after a successful download, so cleanResources can recycle them
     * when the coroutine ends; both stay null when the fallback resource is used.
     */
    private var iconBitmap: Bitmap? = null
    private var adaptiveForegroundBitmap: Bitmap? = null

    /**
     * Skips bitmaps already recycled; the fields keep their references, so a later call sees them
     * as recycled and leaves them alone.
     */
    private fun cleanResources() {
        iconBitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        adaptiveForegroundBitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createForegroundBitmapForAdaptiveIcon(iconBitmap: Bitmap): Bitmap {
        // Scales the icon into the safe zone of an adaptive icon on a white canvas

        val canvasSize = getDpInt(108)
        // The safe zone of a 108dp adaptive icon is a 72dp circle, and the square inscribed in it
        // has side 72/√2.
        val innerDiameter = getDpInt(72)
        val calibrationOffset = getDpInt(4)

        // At density 1: 72 / 1.414 ≈ 50.9, minus 4 is 46.9, truncated to 46 px; the offset is (108
        // − 46) / 2 = 31 px, which centres the icon.
        val iconSize = (innerDiameter / sqrt(2.0) - calibrationOffset).toInt()
        val drawOffset = ((canvasSize - iconSize) / 2).toFloat()

        val resizedBitmap = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, true)
        val canvasBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)

        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(resizedBitmap, drawOffset, drawOffset, null)

        // The scaled copy is only needed while it is drawn onto the canvas bitmap, which holds its
        // own pixels, so it is freed here.
        if (!resizedBitmap.isRecycled) {
            resizedBitmap.recycle()
        }

        return canvasBitmap
    }

    /**
     * Runs on the IO dispatcher because it downloads and decodes the image; a null or empty URL,
     * or any Throwable while loading, gives the fallback resource icon.
     */
    private fun createStoreIcon(iconUrl: String?): IconCompat {
        return if (iconUrl.isNullOrEmpty()) {
            IconCompat.createWithResource(context, fallbackIcon)
        } else {
            try {
                val imageFile = ECSuperEnvironment.imageLoader.download(iconUrl)
                val bitmap = BitmapFactory.decodeStream(FileInputStream(imageFile))
                iconBitmap = bitmap // For cleaning in the future
                // Android O and later get an adaptive icon, so the image is first padded into the
                // safe zone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val foregroundBitmap = createForegroundBitmapForAdaptiveIcon(bitmap)
                    adaptiveForegroundBitmap =
                        foregroundBitmap // For cleaning in the future
                    IconCompat.createWithAdaptiveBitmap(foregroundBitmap)
                } else {
                    IconCompat.createWithBitmap(bitmap)
                }
            } catch (t: Throwable) {
                ECSuperFlurryTracker.logHandledException(t)
                t.printStackTrace()
                IconCompat.createWithResource(context, fallbackIcon)
            }
        }
    }

    /**
     * The activity receives the shortcut as JSON under the SHORTCUT type; FLAG_ACTIVITY_SINGLE_TOP
     * reuses the activity when it is already on top instead of stacking a new one.
     */
    private fun createStoreIntent(shortcut: StoBoothShortcut): Intent {
        return Intent(context, ECStoreActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            putExtra("intent_type", "SHORTCUT")
            putExtra("intent_content", shortcut.toJson())
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**
     * Returns silently when the store has no id or the launcher cannot pin shortcuts; otherwise
     * the work runs in coroutineScope, and errors are logged rather than thrown.
     */
    fun addStoreShortcut(store: ECStore) {
        // 1. Check the required info shortcut id exists
        val storeId = store.storeId ?: return

        // Check the launcher supports pinned shortcuts
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return
        }

        // 2. Download the store image
        coroutineScope.launch {
            try {
                // 3. Prepare info
                val icon = withContext(Dispatchers.IO) {
                    createStoreIcon(store.iconUrl)
                }
                val shortcutInfo = StoBoothShortcut(
                    storeId = storeId,
                    storeName = store.storeName,
                    ratingAvg = store.ratingAvg
                )

                // 4. Make a shortcut and launch the system pinned shortcut dialog
                val pinShortcutInfo = ShortcutInfoCompat.Builder(context, storeId)
                    .setShortLabel(store.storeName)
                    .setIntent(createStoreIntent(shortcutInfo))
                    .setIcon(icon)
                    .build()

                // No callback is passed and the result is not checked, so the record below is
                // saved as soon as the request is made.
                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null)

                // 5. Save the record and hint user
                saveShortcutRecord(storeId)

                // Show the hint only up to Android 7.1
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    string(R.string.sto_add_to_home).showToast(
                        style = ToastStyle.Success
                    )
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                ECSuperFlurryTracker.logHandledException(t)
            } finally {
                // 6. Clean the temporary images
                cleanResources()
            }
        }
    }

    private suspend fun saveShortcutRecord(storeId: String) {
        // Stores the store id with the current time in milliseconds through the booth shortcut
        // DAO, off the main thread.
        withContext(Dispatchers.IO) {
            ECStoreApplication.boothShortcutDatabase.shortcutDao().addRecord(
                StoBoothShortcutRecord(storeId, System.currentTimeMillis())
            )
        }
    }
}
