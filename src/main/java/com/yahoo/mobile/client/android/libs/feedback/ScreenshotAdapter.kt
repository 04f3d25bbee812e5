/*
 * Shows screenshot thumbnails in a RecyclerView, one item per ScreenshotImage, and reports taps
 * through an optional OnScreenshotListener. The adapter keeps a reference to the list it is given
 * and changes that list directly when a remove button is tapped, so the caller sees the removal.
 * updateScreenshots swaps in a new list. Each holder reads its adapter position when it is
 * clicked, and after a removal the adapter rebinds every item and tells the listener that the
 * count changed.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap

class ScreenshotAdapter(
        private var screenshotImages: MutableList<ScreenshotImage>
): RecyclerView.Adapter<ScreenshotAdapter.ScreenshotViewHolder>() {

  /**
   * Stays null until setScreenshotSelectedListener is called; while it is null, taps still remove
   * items but no one is notified.
   */
  private var screenshotListener: OnScreenshotListener? = null

  inner class ScreenshotViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView = itemView.findViewById(R.id.feedback_vh_iv_screenshot)
    var removeButton: ImageButton = itemView.findViewById(R.id.feedback_vh_ib_remove)

    init {
      imageView.setOnClickListener {
        screenshotListener?.onScreenshotSelected(adapterPosition)
      }

      removeButton.setOnClickListener {
        val position = adapterPosition
        // NO_POSITION (-1) means the holder is not bound to an item at the moment, and
        // removeAt(-1) would throw.
        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
        screenshotImages.removeAt(position)
        notifyDataSetChanged()
        screenshotListener?.onScreenshotSizeChanged()
      }
    }

    fun onBindData(bitmap: Bitmap?) {
      bitmap?.let {
        imageView.setImageBitmap(bitmap)
      }
    }
  }

  companion object {
    private val SCREENSHOT_SIDE_LENGTH_IN_PIXEL = Util.dp2px(100f).toInt()
    @JvmField
    val SCREENSHOT_MARGIN_IN_PIXEL = Util.dp2px(10f).toInt()
    @JvmField
    val SCREENSHOT_SIDE_LENGTH_PLUS_MARGIN_IN_PIXEL = SCREENSHOT_SIDE_LENGTH_IN_PIXEL + 2 * SCREENSHOT_MARGIN_IN_PIXEL

  }

  override fun getItemCount(): Int {
    return screenshotImages.size
  }

  fun updateScreenshots(screenshots: MutableList<ScreenshotImage>) {
    screenshotImages = screenshots
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ScreenshotViewHolder, position: Int) {
    holder.onBindData(screenshotImages[position].thumbnail)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenshotViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.feedback_fragment_screenshot_viewholder, parent, false)
    return ScreenshotViewHolder(view)
  }

  fun setScreenshotSelectedListener(screenshotListener: OnScreenshotListener?) {
    this.screenshotListener = screenshotListener
  }
}
