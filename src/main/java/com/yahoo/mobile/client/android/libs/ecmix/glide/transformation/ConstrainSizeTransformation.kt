/*
 * Glide transformation that shrinks a bitmap so one chosen side fits
 * compressSetting.constraintSize, keeping the aspect ratio. Bitmaps whose sides are both within
 * the limit come back untouched. Otherwise constraintMode decides whether the short side or the
 * long side is brought to the limit. Equality, hashing and the disk-cache key depend only on the
 * size and the mode.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import java.security.MessageDigest

internal class ConstrainSizeTransformation(
	private val compressSetting: ECSuperImageLoader.CompressSetting
) : BitmapTransformation() {

	companion object {
		private const val ID = "com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.CompressTransformation.1"
		private const val VERSION = 1
	}

	override fun equals(other: Any?): Boolean {
		return other is ConstrainSizeTransformation &&
			other.compressSetting.constraintSize == compressSetting.constraintSize &&
			other.compressSetting.constraintMode == compressSetting.constraintMode
	}

	override fun hashCode(): Int {
		return (1155023019 * 31 + compressSetting.constraintSize) * 31 +
			compressSetting.constraintMode.hashCode()
	}

	override fun transform(
		pool: BitmapPool,
		toTransform: Bitmap,
		outWidth: Int,
		outHeight: Int
	): Bitmap {
		val width = toTransform.width
		val height = toTransform.height
		val constraintSize = compressSetting.constraintSize
		// Because of this check, a bitmap with both sides at or below the limit skips scaling in
		// every mode.
		return if (constraintSize < width || constraintSize < height) {
			when (compressSetting.constraintMode) {
				// Brings the short side to the limit: 1200x800 with limit 400 gives width
				// 1200*400/800 = 600, so the result is 600x400. A 1000x300 bitmap is left as is
				// because its short side already fits.
				ECSuperImageLoader.ConstraintMode.SHORT_SIDE -> {
					if (width > height) {
						if (height > constraintSize) {
							val shrinkWidth = (width * constraintSize).toFloat() / height
							Bitmap.createScaledBitmap(toTransform,
								shrinkWidth.toInt(),
								constraintSize,
								true)
						} else toTransform
					} else if (width < height ) {
						if (width > constraintSize) {
							val shrinkHeight = (height * constraintSize).toFloat() / width
							Bitmap.createScaledBitmap(toTransform,
								constraintSize,
								shrinkHeight.toInt(),
								true)
						} else toTransform
					} else {
						// A square reaches this branch only because its side exceeds the limit, so
						// it becomes limit by limit.
						Bitmap.createScaledBitmap(toTransform, constraintSize, constraintSize, true)
					}
				}
				// Brings the long side to the limit: 800x1200 with limit 400 gives width
				// 800*400/1200 = 266.67, which toInt truncates to 266.
				ECSuperImageLoader.ConstraintMode.LONG_SIDE -> {
					if (width < height) {
						val shrinkWidth = (width * constraintSize).toFloat() / height
						Bitmap.createScaledBitmap(toTransform,
							shrinkWidth.toInt(),
							constraintSize,
							true)
					} else if (height < width) {
						val shrinkHeight = (height * constraintSize).toFloat() / width
						Bitmap.createScaledBitmap(toTransform,
							constraintSize,
							shrinkHeight.toInt(),
							true)
					} else {
						Bitmap.createScaledBitmap(toTransform, constraintSize, constraintSize, true)
					}
				}
			}
		} else { toTransform }
	}

	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		messageDigest.update((ID + ":" + compressSetting.constraintSize + ":" +
			compressSetting.constraintMode.name).toByteArray(Key.CHARSET))
	}

	override fun toString(): String {
		return "CompressTransformation"
	}


}
