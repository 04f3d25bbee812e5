/*
 * A floating action button drawn by hand at a fixed 54dp square. It paints a circular shadow, an
 * optional avatar clipped to a circle, and a chat icon pinned to the bottom-right corner. onDraw
 * does not call super, so the button's own drawing is skipped. setAvatarUrl loads the image
 * through Coil, and on success sizes the drawable to the avatar rect, stores it and invalidates so
 * onDraw picks it up. onLayout recomputes the icon offset and shadow bounds whenever the size
 * changes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.graphics.withSave

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

import kotlin.math.roundToInt

class ShpChatFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.floatingActionButtonStyle
) : FloatingActionButton(context, attrs, defStyleAttr) {

    /**
     * Container view size in pixels
     */
    private val viewSize = getDp(54)

    /**
     * Shared by both layer helpers; each resets it first so colour, anti-aliasing or xfermode from
     * the other does not carry over.
     */
    private val paint = Paint()

    private val blendModeSrcTop = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    /**
     * Avatar rect size, in pixels
     */
    private val avatarSize = getDp(48)
    /**
     * Avatar and shadow both occupy the top-left 48dp square of the 54dp view.
     */
    private val avatarRect = RectF(0f, 0f, avatarSize, avatarSize)
    private var avatarDrawable: Drawable? = null

    /**
     * A relative corner size of 0.5 on a square bound yields a full circle; the compat mode makes
     * the drawable render its shadow itself on every API level.
     */
    private val avatarShadowDrawable = MaterialShapeDrawable
        .createWithElevationOverlay(context, getDp(4))
        .apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCorners(RoundedCornerTreatment())
                .setAllCornerSizes(RelativeCornerSize(0.5f))
                .build()
            setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
        }

    private val chatIconSize = getDp(23)
    private val chatIcon = drawable(R.drawable.shp_ic_flagship_chat, context)
        .apply { setBounds(0, 0, chatIconSize.roundToInt(), chatIconSize.roundToInt()) }

    private val chatIconOffset = PointF()

    /**
     * Opens a layer that is composited onto the layer below with SRC_ATOP, so only pixels over the
     * existing circle survive; returns the id for restoreToCount.
     */
    private fun createBlendLayer(canvas: Canvas, bound: RectF): Int {
        paint.reset()
        paint.xfermode = blendModeSrcTop
        return canvas.saveLayer(bound, paint)
    }

    /**
     * Opens a plain layer and fills it with an opaque anti-aliased circle inscribed in bound, e.g.
     * a 48dp rect gives radius 24dp centred at (24dp, 24dp).
     */
    private fun createCircleMask(canvas: Canvas, bound: RectF): Int {
        val layerId = canvas.saveLayer(bound, null)

        paint.reset()
        paint.color = Color.WHITE
        paint.isAntiAlias = true

        canvas.drawCircle(
            bound.centerX(),
            bound.centerY(),
            minOf(bound.width(), bound.height()) * 0.5f,
            paint
        )

        return layerId
    }

    override fun onDraw(canvas: Canvas) {
        avatarShadowDrawable.draw(canvas)

        avatarDrawable?.let { avatarDrawable ->
            // Prepare draw circle avatar drawable
            val layer1 = createCircleMask(canvas, avatarRect)
            // The mask layer must be opened before the blend layer so SRC_ATOP has the circle
            // beneath it to clip against.
            val layer2 = createBlendLayer(canvas, avatarRect)

            // Draw avatar
            avatarDrawable.draw(canvas)

            // Clean up
            canvas.restoreToCount(layer2)
            // Restoring in reverse order first composites the avatar onto the mask, then the
            // clipped result onto the canvas.
            canvas.restoreToCount(layer1)
        }

        // withSave undoes the translation, so later drawing is not offset.
        canvas.withSave {
            translate(chatIconOffset.x, chatIconOffset.y)
            chatIcon.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The offset puts the icon's top-left at size minus icon size: with a 54dp view and a 23dp
        // icon, it starts at 31dp on both axes and touches the bottom-right corner.
        if (changed) {
            //
            // Updates absolute position values
            //

            chatIconOffset.set(
                right - left - chatIconSize,
                bottom - top - chatIconSize
            )

            avatarShadowDrawable.setBounds(0, 0, avatarSize.roundToInt(), avatarSize.roundToInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always the fixed 54dp size, whatever the parent's measure specs ask for.
        setMeasuredDimension(viewSize.roundToInt(), viewSize.roundToInt())
    }

    fun setAvatarUrl(url: String?) {
        // Clearing does not call invalidate; the change appears on the next redraw.
        if (url == null) {
            avatarDrawable = null
            return
        }

        val request = ImageRequest.Builder(context)
            .data(url)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                    // nothing to do
                }

                override fun onSuccess(result: Drawable) {
                    // Sized to avatarRect so the image fills the circle mask exactly.
                    result.setBounds(0, 0, avatarSize.roundToInt(), avatarSize.roundToInt())
                    avatarDrawable = result
                    invalidate()
                }

                // On failure the previous avatar, if any, stays in place.
                override fun onError(error: Drawable?) {
                    // nothing to do
                }
            })
            .build()

        // The load is asynchronous; the target callbacks update the view later.
        ImageLoader(context).enqueue(request)
    }

    override fun getContentBackground(): Drawable? {
        return null
    }
}
