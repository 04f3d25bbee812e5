package com.yahoo.mobile.client.android.monocle.imagesearch

import android.content.Context
import android.content.Intent

import androidx.annotation.StyleRes

import com.yahoo.mobile.client.android.monocle.imagesearch.activity.ImageSearchActivity
import com.yahoo.mobile.client.android.monocle.plugin.IMNCTensorflowRuntimeFactory
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetName
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.FileUtils
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils

import java.io.File
import java.util.ServiceLoader

import kotlin.jvm.JvmStatic

/**
 * This class contains the functionality for ImageSearch
 */
object MNCImageSearch {
    /**
     * Use this method to open image search UI screen
     * @param context A valid Android context
     * @param themeId For theme customization.
     */
    fun open(context: Context, @StyleRes themeId: Int) {
        val intent = Intent(context, ImageSearchActivity::class.java)
        // The key must match the one ImageSearchActivity reads, and a theme id of -1 is treated
        // there as missing, so the activity fails to start.
        intent.putExtra("arg_theme_id", themeId)
        context.startActivity(intent)
    }

    /**
     * Deletes the downloaded model file, returns true if it is gone afterwards
     */
    @JvmStatic
    fun deleteModelFile(): Boolean {
        // This returns true when no file existed, so the result means "absent afterwards", not
        // "something was deleted".
        return getModelFile().let {
            if (it.exists()) {
                it.delete()
            } else {
                true
            }
        }
    }

    /**
     * Returns the model file size, or 0 if there is no model file
     */
    @JvmStatic
    fun getModelSize(): Long {
        return if (getModelFile().exists()) getModelFile().length() else 0
    }

    /**
     * The screen is opened first, then a StartImageSearch event is sent with target Setting and
     * empty tracking params.
     */
    fun openFromSetting(context: Context, @StyleRes themeId: Int) {
        open(context, themeId)
        TrackEventName.StartImageSearch.createEvent(
            trackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchStart) },
            conditionData = MNCSearchConditionData(),
        ).withScreenName().withTargetName(MNCTrackTargetName.Setting)
            .send()
    }

    /**
     * This single path is shared by deleteModelFile, getModelSize and hasModel.
     */
    private fun getModelFile(): File {
        return File(FileUtils.internalFolder, "imagesearch.model")
    }

    /**
     * Version of the installed model, 0 when none is installed.
     */
    val modelVersion: Int
        get() = PreferenceUtils.imageSearchModelInfo?.modelVersion ?: 0

    fun hasModel(): Boolean {
        return this.getModelFile().exists()
    }

    /**
     * Image search runs its detection model on a TensorFlow runtime; it is supported only where a
     * runtime factory is registered.
     */
    @JvmStatic
    fun isSupported(): Boolean {
        return ServiceLoader.load(
            IMNCTensorflowRuntimeFactory::class.java,
            IMNCTensorflowRuntimeFactory::class.java.classLoader
        ).iterator().hasNext()
    }
}
