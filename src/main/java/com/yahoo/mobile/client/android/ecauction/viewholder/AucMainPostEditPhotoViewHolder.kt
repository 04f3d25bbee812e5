/*
 * Manages one cell of the photo-editing grid in a RecyclerView. The public constructor inflates
 * the layout, and init sets the cell up once for its view type. Type 0 becomes a stamp cell. Any
 * other type becomes a photo cell whose delete and resend taps go to the shared onClickListener.
 * The adapter then calls bindTo for each photo, which stores the photo in view tags and sets alpha
 * and control visibility from its upload state.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucMainPostEditPhotoAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostImageUnitBinding
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import java.io.File

@StabilityInferred(parameters = 0)
class AucMainPostEditPhotoViewHolder private constructor(
    private val binding: AucMainpostImageUnitBinding,
    @AucMainPostEditPhotoAdapter.HolderViewType
    val viewType: Int
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read at tap time rather than captured during setup, so it can be assigned or replaced after
     * construction. While it is null, taps do nothing.
     */
    var onClickListener: View.OnClickListener? = null

    init {

        when (viewType) {
            // Stamp cell: clears the image, rotation and tag, centers the image and hides every
            // upload control. It gets no delete or resend listener.
            0 -> {
                binding.circleStamp.visibility = View.VISIBLE
                binding.ivPhoto.setImageResource(0)
                binding.ivPhoto.rotation = 0f
                binding.ivPhoto.tag = null
                binding.ivPhoto.scaleType = ImageView.ScaleType.CENTER
                binding.ivDelete.tag = null
                binding.ivDelete.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.resendTouchArea.visibility = View.GONE
            }

            else -> {
                binding.circleStamp.visibility = View.GONE
                // Photo cells pass the tapped view itself to onClickListener.
                binding.ivDelete.setOnClickListener {onClickListener?.onClick(it)}
                binding.resendTouchArea.setOnClickListener {onClickListener?.onClick(it)}
            }
        }

        // Runs for both view types after the branch above.
        binding.ivPhoto.loadResource(R.drawable.auc_background_green_strip)
        binding.ivPhoto.setOnClickListener {onClickListener?.onClick(it)}
    }

    constructor(
        parent: ViewGroup,
        @AucMainPostEditPhotoAdapter.HolderViewType
        viewType: Int
    ) : this(
        binding = AucMainpostImageUnitBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        viewType = viewType)

    fun bindTo(photo: ECEditPhoto) {
        // A null isLoading counts as not loading. A loading photo only hides delete and leaves
        // every other view as it was.
        if (photo.isLoading != true) {

            // prefer the output file, fall back to the original path
            val file = File(photo.outputPath)
            val uri = if (file.exists()) Uri.fromFile(file) else
                Uri.parse("file://" + photo.path)

            binding.ivPhoto.loadFile(uri)
            // Tagging the photo on both views lets onClickListener read it back from the clicked
            // view.
            binding.ivPhoto.tag = photo
            binding.ivPhoto.visibility = View.VISIBLE
            binding.ivPhoto.isEnabled = true

            binding.ivDelete.tag = photo

            // States 0 and 1 dim the image to 0.5 alpha, and 2 and 3 show it at full. Only 1 shows
            // progress and hides delete, and only 3 shows resend. Any other state keeps whatever
            // alpha the recycled holder had.
            when (photo.uploadingState) {
                1 -> {
                    binding.ivPhoto.alpha = IMAGE_ALPHA_NOT_UPLOADED
                    binding.ivDelete.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    binding.resendTouchArea.visibility = View.GONE
                }

                3 -> {
                    binding.ivPhoto.alpha = IMAGE_ALPHA_UPLOADED
                    binding.ivDelete.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.resendTouchArea.visibility = View.VISIBLE
                }

                2 -> {
                    binding.ivPhoto.alpha = IMAGE_ALPHA_UPLOADED
                    binding.ivDelete.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.resendTouchArea.visibility = View.GONE
                }

                0 -> {
                    binding.ivPhoto.alpha = IMAGE_ALPHA_NOT_UPLOADED
                    binding.ivDelete.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.resendTouchArea.visibility = View.GONE
                }

                else -> {
                    binding.ivDelete.visibility = View.VISIBLE
                    binding.resendTouchArea.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                }
            }
        } else {
            binding.ivDelete.visibility = View.GONE
        }
    }

    companion object {
        private const val IMAGE_ALPHA_NOT_UPLOADED = 0.5f
        private const val IMAGE_ALPHA_UPLOADED = 1f
    }
}
