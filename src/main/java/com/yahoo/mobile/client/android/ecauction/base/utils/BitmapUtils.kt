package com.yahoo.mobile.client.android.ecauction.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.content.Intent
import androidx.annotation.IntRange
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic

object BitmapUtils {
    private const val TAG = "BitmapUtils"
    private val DEFAULT_STORAGE_TYPE = Environment.DIRECTORY_DCIM
    private const val DEFAULT_SAVE_FOLDER = "Camera"

    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // The sample size stays 1 when the image already fits within the requested size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    @JvmStatic
    fun decodeSampledBitmapFromResource(res: Resources?, resId: Int): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set this decode returns no bitmap and only fills the out*
        // fields.
        BitmapFactory.decodeResource(res, resId, options)

        // Decode the full bitmap
        options.inJustDecodeBounds = false
        // No inSampleSize is set, so this decodes the resource at full size.
        return BitmapFactory.decodeResource(res, resId, options)
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? =
        when (drawable) {
            null -> null
            else -> drawableToBitmapWithScale(drawable, 1f)
        }

    /**
     * Converts a Drawable to scaled bitmap
     *
     * @param drawable drawable resource
     * @param scale scale times
     */
    @JvmStatic
    fun drawableToBitmapWithScale(drawable: Drawable, scale: Float): Bitmap? {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap

        // Only BitmapDrawable is handled; any other drawable yields null. The size comes from the
        // intrinsic size times scale, truncated toward zero.
        return if (bitmap != null) Bitmap.createScaledBitmap(
                bitmap,
                (drawable.intrinsicWidth * scale).toInt(),
                (drawable.intrinsicHeight * scale).toInt(),
                false)
        else null
    }

    private fun getBitmapSaveFolderPath(type: String, folderName: String?): String {
        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(type)
        return StringBuilder().run {
            append(externalStoragePublicDirectory.absolutePath)
            // An empty or null folder name saves directly into the public directory.
            append(if (TextUtils.isEmpty(folderName)) "" else File.separator + folderName)
            toString()
        }
    }

    /**
     * Get a new scaled bitmap and adjust it by the given orientation.
     * The source bitmap is recycled unless it is returned as the result.
     *
     * @param bitmap A bitmap you want to scale
     * @param newWidth bitmap width, 0 for auto-calculated
     * @param newHeight bitmap height, 0 for auto-calculated
     * @param orientation orientation of the bitmap, Exif *_ORIENTATION_ values.
     * @see android.media.ExifInterface
     */
    @JvmStatic
    fun getFixOrientationBitmap(
        bitmap: Bitmap?,
        @IntRange(from = 0) newWidth: Int,
        @IntRange(from = 0) newHeight: Int,
        orientation: Int
    ): Bitmap? {

        var result: Bitmap? = null
        // A null bitmap or 0x0 size returns null, and in that case the source bitmap is not
        // recycled.
        if (bitmap != null && (newWidth != 0 || newHeight != 0)) { // Do nothing if width and height are both 0

            // Set the output dimension
            var (bitmapWidth, bitmapHeight) = Pair(bitmap.width, bitmap.height)
            val aspectRatio = bitmapWidth.toFloat() / bitmapHeight
            // A zero dimension is derived from the other one and the source aspect ratio. For
            // example, 400x300 with newWidth=200 and newHeight=0 gives 200x150.
            bitmapWidth = if (newWidth == 0) (newHeight * aspectRatio).toInt() else newWidth
            bitmapHeight = if (newHeight == 0) (bitmapWidth / aspectRatio).toInt() else newHeight

            // Scale factors, 1 when the size is unchanged
            var scaleWidth = (bitmapWidth.toFloat() / bitmap.width)
            var scaleHeight = (bitmapHeight.toFloat() / bitmap.height)

            // When the requested size equals the source size, the scale is forced to exactly 1 so
            // float error cannot resize the image.
            if (newWidth == bitmap.width) {
                scaleWidth = 1f
            }

            if (newHeight == bitmap.height) {
                scaleHeight = 1f
            }

            // Pass the scale value
            val matrix = getMatrixFromOrientation(orientation).apply {
                // The scale is applied after the orientation transform, so it acts on the already
                // rotated axes.
                postScale(scaleWidth, scaleHeight)
            }

            result = try {
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, false
                )
            } catch (e: Exception) {
                // Any failure while creating the bitmap, such as running out of memory, gives
                // null.
                null
            }
            // createBitmap may return the same instance; recycling it then would destroy the
            // result.
            if (!bitmap.isRecycled && bitmap != result) {
                bitmap.recycle()
            }
        }

        return result
    }

    private fun getImageRotationFrom(inputStream: InputStream?): Float {
        var rotation = 0f

        try {
            // A null stream throws NullPointerException, which neither catch handles. The caller
            // also leaves the stream open in that case.
            val exif = ExifInterface(inputStream!!)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            rotation = when (orientation) {
                // Flipped orientations are reported by their rotation part only; the mirroring is
                // dropped.
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180f
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90f
                ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is always closed here, even after a failed read.
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return rotation
    }

    private fun getImageRotationMatrixFrom(inputStream: InputStream?): Matrix {
        var matrix = Matrix()

        try {
            val exif = ExifInterface(inputStream!!)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // If EXIF reading fails, the identity matrix is returned.
            matrix = getMatrixFromOrientation(orientation)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return matrix
    }

    private fun getMatrixFromOrientation(orientation: Int): Matrix {
        val matrix = Matrix()

        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {
            }
            ExifInterface.ORIENTATION_UNDEFINED -> {
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                // setScale and setRotate reset the matrix first; postScale then adds the mirror
                // after the rotation.
                matrix.setScale(-1f, 1f) // rotate 0 flip horizontally
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.setRotate(180f)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f) // rotate 180 flip horizontally
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f) // rotate 90 flip horizontally
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.setRotate(90f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f) // rotate -90 flip horizontally
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.setRotate(-90f)
            }
            else -> {
            }
        }

        return matrix
    }

    /**
     * Save the bitmap as JPEG format image. And also notify the image is created.
     *
     * @param context Context should not be null
     * @param bitmap Bitmap should not be null
     * @param type Defined by [Environment], the storage base dir
     * @param folderName subdirectory of the storage dir
     *
     * @return String the file absolute path, or null if failed
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        type: String = DEFAULT_STORAGE_TYPE,
        folderName: String? = DEFAULT_SAVE_FOLDER
    ): String? {
        // Check if folder is existed
        val saveFolderPath = getBitmapSaveFolderPath(type, folderName)

        val parent = File(saveFolderPath)
        val checkParent = parent.exists()
        if (!checkParent) {
            val mkdirs = parent.mkdirs()
            if (!mkdirs) {
                // If the folder cannot be created, null is returned instead of throwing. A failing
                // write, by contrast, throws IOException.
                return null
            }
        }

        // Compose file path
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val finalFile = File(saveFolderPath, fileName)

        // Save bitmap
        FileOutputStream(finalFile).run {
            try {
                // JPEG quality is 85 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, this)
                flush()
            } finally {
                close()
            }
        }

        // Notify the image is saved
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(finalFile)
        context.sendBroadcast(intent)

        return finalFile.absolutePath
    }

    /**
     * Scales the matrix by the ratio between the bitmap and screen.
     *
     * @param context for obtaining screen size.
     * @param bitmap Bitmap
     * @param matrix for composing the final matrix.
     * @return The bitmap matrix for display purpose to keep its ratio.
     */
    @JvmStatic
    fun scaleMatrixToScreenSize(context: Context, bitmap: Bitmap?, matrix: Matrix?): Matrix {
        // A given matrix is changed in place and returned; a new one is made only when it is null.
        val composedMatrix = matrix ?: Matrix()

        // Scale to fit device ratio
        if (bitmap == null) {
            return composedMatrix
        }
        val deviceSize = DeviceUtils.getDeviceSize(context)
        val scaleX = 1f * deviceSize.x / bitmap.width
        val scaleY = 1f * deviceSize.y / bitmap.height
        // Using the larger factor makes the bitmap cover the whole screen on both axes. Factors of
        // 1 or less are skipped, so the bitmap is only scaled up, never down.
        val scale = Math.max(scaleX, scaleY)
        if (scale > 1) {
            composedMatrix.postScale(scale, scale)
        }

        return composedMatrix
    }

    /**
     * Read [ExifInterface] from a file and get the orientation.
     *
     * @param uri The file's [Uri] to read
     * @param context for creating content resolver.
     * @return The rotation in degrees, 0 if the file cannot be found.
     */
    @JvmStatic
    fun getImageRotationFrom(uri: Uri?, context: Context): Float {
        var rotation = 0f

        try {
            // A null uri throws NullPointerException here, which is not caught.
            rotation = getImageRotationFrom(context.contentResolver.openInputStream(uri!!))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return rotation
    }

    @JvmStatic
    fun getImageRotationMatrixFrom(uri: Uri?, context: Context): Matrix {
        var rotationMatrix = Matrix()

        try {
            rotationMatrix = getImageRotationMatrixFrom(context.contentResolver.openInputStream(uri!!))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return rotationMatrix
    }
}
