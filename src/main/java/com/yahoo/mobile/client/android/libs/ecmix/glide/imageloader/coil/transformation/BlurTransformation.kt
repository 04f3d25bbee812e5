/*
 * Coil transformation that blurs a bitmap by shrinking it by the sampling factor and passing the
 * smaller copy to PWToolkit.blur. It returns that blurred, downscaled result.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.transformation

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import com.google.android.renderscript.PWToolkit

class BlurTransformation(
	private val radius: Int = DEFAULT_RADIUS,
	private val sampling: Int = DEFAULT_SAMPLING
) : Transformation {

	private companion object {
		private const val DEFAULT_RADIUS = 4
		private const val DEFAULT_SAMPLING = 3
	}

	/**
	 * Coil keys cached results by this string, so two instances share entries only when radius and
	 * sampling both match; the defaults end in "-4-3".
	 */
	override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius-$sampling"

	// The blur toolkit only accepts ALPHA_8 and ARGB_8888 bitmaps
	private fun isBlurSupported(config: Bitmap.Config): Boolean {
		return config == Bitmap.Config.ALPHA_8 || config == Bitmap.Config.ARGB_8888
	}

	override suspend fun transform(input: Bitmap, size: Size): Bitmap {
		val mutable = if (isBlurSupported(input.config)) {
			input
		} else {
			input.copy(Bitmap.Config.ARGB_8888, true)
		}
		// Integer division: a 300x200 input with sampling 3 becomes 100x66, and sampling 0 throws
		// ArithmeticException.
		val sampledBitmap =
			Bitmap.createScaledBitmap(
				mutable,
				mutable.width / sampling,
				mutable.height / sampling,
				false
			)
		val blurredBitmap = PWToolkit.blur(sampledBitmap, radius)

		mutable.recycle()
		sampledBitmap.recycle()

		return blurredBitmap
	}
}
