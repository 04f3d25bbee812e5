/*
 * Shows one image slot of an upload screen and switches its child views among states named by four
 * string constants: no image, uploading, upload failed and upload successful. The constructor
 * inflates the children and copies five styled attributes into fields. onFinishInflate then
 * applies the picker icon, the delete-icon margins and the resend style, sets the no-image state
 * and, outside the layout editor, wires throttled click handlers. setStatus derives every child's
 * visibility, the image alpha and the image source from the status together with imageLocalPath,
 * so callers should set the path before the status.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucImageUploadLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

/**
 * 商品主圖或描述圖片上傳或編輯畫面的圖片區域介面
 */
@StabilityInferred(parameters = 0)
class UploadImageLayout : FrameLayout {

    private val binding: AucImageUploadLayoutBinding

    @Retention(AnnotationRetention.SOURCE)
    annotation class STATUS

    var imageLocalPath = ""

    /**
     * Drawable shown when there is no image; it defaults to the green diagonal stripes when the
     * attribute is absent.
     */
    @DrawableRes
    private var noImageBackgroundResId = 0
    /**
     * A value of 0 means no picker icon, and setStatus then keeps the picker button hidden in
     * every state.
     */
    private var imagePickerIconId = 0
    /**
     * Applied to the delete icon as its top and right margin only.
     */
    private var deleteIconMargin = 0
    /**
     * When true, the delete icon shows only after a failed upload; otherwise it shows in every
     * state except no image.
     */
    private var showDeleteIconOnlyWhenFailed = false
    /**
     * A value of 0 gives a wrap-content resend label with its own background, and 1 gives a
     * full-size 70% black overlay; any other value keeps the layout's own sizing.
     */
    private var resendBackgroundStyle = 0

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates the children into this view, so they exist before onFinishInflate runs.
        binding = AucImageUploadLayoutBinding.inflate(LayoutInflater.from(getContext()), this)

        // Reads only from defStyleAttr, with no default style resource; the array is recycled once
        // all five values are copied into fields.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AucUploadImageLayout,
            defStyleAttr,
            0
        )
        noImageBackgroundResId = typedArray.getResourceId(
            R.styleable.AucUploadImageLayout_auc_noImageBackground,
            R.drawable.auc_green_diagonal_stripes_bg
        )
        imagePickerIconId = typedArray.getResourceId(R.styleable.AucUploadImageLayout_auc_imagePickerIcon, 0)
        deleteIconMargin =
            typedArray.getDimensionPixelOffset(R.styleable.AucUploadImageLayout_auc_deleteIconMargin, 0)
        showDeleteIconOnlyWhenFailed =
            typedArray.getBoolean(R.styleable.AucUploadImageLayout_auc_showDeleteIconOnlyWhenFailed, false)
        resendBackgroundStyle =
            typedArray.getInt(R.styleable.AucUploadImageLayout_auc_resendBackgroundStyle, 0)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs before the listeners are set, so the slot starts empty; the picker shows only if an
        // icon attribute was given.
        setStatus(NO_IMAGE)
        with(binding) {
            btnImagePicker.setBackgroundResource(imagePickerIconId)

            val deleteMarginLayoutParams = ivImageUploadDelete.layoutParams as MarginLayoutParams
            // Margins are left, top, right, bottom, so the icon is pushed in from the top and
            // right edges.
            deleteMarginLayoutParams.setMargins(0, deleteIconMargin, deleteIconMargin, 0)
            ivImageUploadDelete.layoutParams = deleteMarginLayoutParams

            // 依不同的 Layout 調整重傳按鈕的大小及樣式
            if (resendBackgroundStyle == 0) {
                val resendParams =
                    tvImageUploadResend.layoutParams as RelativeLayout.LayoutParams
                resendParams.width = LayoutParams.WRAP_CONTENT
                resendParams.height = LayoutParams.WRAP_CONTENT
                tvImageUploadResend.layoutParams = resendParams
                tvImageUploadResend.setBackgroundResource(R.drawable.auc_background_mainpost_image_resent_textview)
            } else if (resendBackgroundStyle == 1) {
                val resendParams =
                    tvImageUploadResend.layoutParams as RelativeLayout.LayoutParams
                resendParams.width = LayoutParams.MATCH_PARENT
                resendParams.height = LayoutParams.MATCH_PARENT
                tvImageUploadResend.layoutParams = resendParams
                tvImageUploadResend.setBackgroundResource(R.color.auc_transparent_70_black)
            }
        }
        // The layout editor gets the styling but no click handlers.
        if (isInEditMode) {
            return
        }
        // The listeners are read at click time, so they may be set before or after inflation.
        binding.ivImage.getThrottle().setOnClickListener { v: View? ->
            if (imageClickListener != null) {
                imageClickListener!!.onClick(v)
            }
        }
        binding.btnImagePicker.getThrottle().setOnClickListener { v: View? ->
            if (imagePickerClickListener != null) {
                imagePickerClickListener!!.onClick(v)
            }
        }

        // Clears the path and resets the slot before notifying the caller, so the listener already
        // sees an empty slot.
        binding.ivImageUploadDelete.getThrottle().setOnClickListener { v: View? ->
            imageLocalPath = ""
            setStatus(NO_IMAGE)
            if (deleteClickListener != null) {
                deleteClickListener!!.onClick(v)
            }
        }

        binding.tvImageUploadResend.getThrottle().setOnClickListener { v: View? ->
            if (resendClickListener != null) {
                resendClickListener!!.onClick(v)
            }
        }
    }

    /**
     * An empty status is ignored. A string matching no constant still applies: it hides progress
     * and resend, keeps full opacity, shows the delete icon when showDeleteIconOnlyWhenFailed is
     * false, and loads the file if a path is set.
     */
    fun setStatus(status: String) {
        if (status.isEmpty()) {
            return
        }

        with(binding) {
            imageUploadProgressBar.visibility = if (UPLOADING == status) VISIBLE else GONE

            tvImageUploadResend.visibility = if (UPLOAD_FAILED == status) VISIBLE else GONE

            // Failed uploads are dimmed to half opacity; every other status uses full opacity.
            ivImage.alpha =
                if (UPLOAD_FAILED == status) IMAGE_ALPHA_UPLOAD_FAILED else IMAGE_ALPHA_UPLOAD_SUCCESSFUL

            if (!showDeleteIconOnlyWhenFailed) {
                ivImageUploadDelete.visibility = if (NO_IMAGE == status) GONE else VISIBLE
            } else {
                ivImageUploadDelete.visibility = if (UPLOAD_FAILED == status) VISIBLE else GONE
            }

            btnImagePicker.visibility = if (NO_IMAGE == status && imagePickerIconId != 0) VISIBLE else GONE

            // Uploading with an empty path still shows the placeholder drawable.
            if (imageLocalPath.isEmpty() || NO_IMAGE == status) {
                ivImage.loadResource(noImageBackgroundResId)
            } else {
                ivImage.loadFile(Uri.parse("file://$imageLocalPath"))
            }
        }
    }

    /**
     * Called only after the slot has been reset to no image.
     */
    internal var deleteClickListener: OnClickListener? = null
    fun setDeleteClickListener(onClickListener: OnClickListener?) {
        deleteClickListener = onClickListener
    }

    private var imageClickListener: OnClickListener? = null
    fun setImageClickListener(onClickListener: OnClickListener?) {
        imageClickListener = onClickListener
    }

    private var imagePickerClickListener: OnClickListener? = null
    fun setImagePickerClickListener(onClickListener: OnClickListener?) {
        imagePickerClickListener = onClickListener
    }

    /**
     * Can only fire in the failed state, since the resend label is visible only then.
     */
    internal var resendClickListener: OnClickListener? = null
    fun setResendClickListener(onClickListener: OnClickListener?) {
        resendClickListener = onClickListener
    }

    companion object {
        /**
         * setStatus compares against these by string equality.
         */
        const val NO_IMAGE = "no_image"
        const val UPLOADING = "uploading"
        const val UPLOAD_FAILED = "upload_failed"
        const val UPLOAD_SUCCESSFUL = "upload_successful"
        private const val IMAGE_ALPHA_UPLOAD_FAILED = 0.5f
        private const val IMAGE_ALPHA_UPLOAD_SUCCESSFUL = 1f
    }
}
