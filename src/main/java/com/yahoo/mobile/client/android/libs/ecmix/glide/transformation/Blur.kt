/*
 * Glide transformation that draws the source onto a pool bitmap 1/sampling its size with bitmap
 * filtering. It runs RenderScript's intrinsic blur over that small bitmap and writes the result
 * back into it. Every RenderScript object is created and released within one transform call.
 * equals, hashCode and the disk-cache key use only radius and sampling, so instances holding
 * different contexts are treated as the same transformation.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

internal class Blur(
	private val context: Context,
	private val radius: Int,
	private val sampling: Int
) : BitmapTransformation() {

    companion object {
        private const val ID = "com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.BlurTransformation.1"
        private const val VERSION = 1
    }

	override fun equals(other: Any?): Boolean {
		return other is Blur &&
			other.radius == radius &&
			other.sampling == sampling
	}

	override fun hashCode(): Int {
		return Util.hashCode(
			971878960,
			Util.hashCode(
				radius,
				Util.hashCode(sampling)
			)
		)
	}

	override fun toString(): String {
		return "BlurTransformation(radius=$radius, sampling=$sampling)"
	}

	override fun transform(
		pool: BitmapPool,
		toTransform: Bitmap,
		outWidth: Int,
		outHeight: Int
	): Bitmap {
		// For a 400x300 source with sampling 4, the target is 100x75 and the canvas scale is 0.25,
		// so the whole source fits the smaller bitmap.
		val scaleFactor = 1 / sampling.toFloat()
		val bitmap = pool.get(
			toTransform.width / sampling,
			toTransform.height / sampling,
			Bitmap.Config.ARGB_8888
		)
		// Draw the source downscaled before blurring it with RenderScript
		val canvas = Canvas(bitmap)
		canvas.scale(scaleFactor, scaleFactor)
		val paint = Paint().apply {
			flags = Paint.FILTER_BITMAP_FLAG
		}
		canvas.drawBitmap(toTransform, 0f, 0f, paint)
		var rs: RenderScript? = null
		var input: Allocation? = null
		var output: Allocation? = null
		var blur: ScriptIntrinsicBlur? = null
		try {
			rs = RenderScript.create(context)
			rs.messageHandler = RenderScript.RSMessageHandler()
			input = Allocation.createFromBitmap(rs,
				bitmap,
				Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT)
			output = Allocation.createTyped(rs, input.type)
			blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
			blur.setInput(input)
			// ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values throw.
			blur.setRadius(radius.toFloat())
			blur.forEach(output)
			// Overwrites the downscaled pixels in place, so the returned bitmap is the blurred
			// small copy.
			output.copyTo(bitmap)
		} finally {
			if (rs != null) {
				// This releases only the context created here.
				rs.destroy()
			}
			input?.destroy()
			output?.destroy()
			blur?.destroy()
		}
		return bitmap
	}

	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		messageDigest.update(ID.toByteArray(Key.CHARSET))
		// After the ID string, radius and sampling are each hashed as four big-endian bytes.
		messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(radius).array())
		messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(sampling).array())
	}


}
