/*
 * Shows review photos in a three-column grid, followed by a tappable slot for attaching another
 * photo until six photos are held. The outer layout owns the inflated binding and an
 * AttachPhotoAdapter. Each of its public methods changes the adapter's list and then calls the
 * matching notify method, because the list operations alone never refresh the RecyclerView. The
 * adapter keeps old photos as ECReviewImage and new ones as AttachPhoto in a single list of Any,
 * and it picks each view type by position. It forwards long clicks and attach requests to
 * listeners that may be set or replaced at any time, and callers separate the two photo kinds
 * again through getNewImages and getOldImages.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoAttachPhotoLayoutBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemAttachedPhotoBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRequestAttachPhotoBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnAttachedPhotoLongClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRequestAttachPhotoListener
import com.yahoo.mobile.client.android.ecstore.models.MyReview.ECReviewImage
import com.yahoo.mobile.client.android.ecstore.models.MyReview.ReviewSpotPoint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import java.io.File
import kotlin.math.max

/**
 * A view to attach review photos.
 */
class ECAttachReviewPhotoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout
     * directly.
     */
    private val binding = StoAttachPhotoLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds both the existing review images ([ECReviewImage]) and the newly attached photos ([AttachPhoto]).
     */
    private val photoAdapter = AttachPhotoAdapter()

    init {
        with (binding.attachedPhotoList) {
            adapter = photoAdapter
            // Three columns, so the six-photo maximum fills exactly two rows.
            layoutManager = GridLayoutManager(this.context, 3)
        }
    }

    fun appendPhoto(attachPhoto: AttachPhoto) {
        // add appends at the end, so the new photo sits at position size-1, which is the position
        // notifyNewPhotoInserted refreshes.
        photoAdapter.add(attachPhoto)
        photoAdapter.notifyNewPhotoInserted()
    }

    fun removeAllPhotos() {
        // Files are deleted before clear because the adapter no longer holds them once it has been
        // cleared.
        photoAdapter.removeAllImageFiles()
        photoAdapter.clear()
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * This function is called for just deleting a photo.
     * It deletes an image file if necessary, and removes the item from the adapter.
     */
    fun removePhoto(position: Int) {
        // The file lookup runs before removal because it reads the item by position; after
        // removeAt the same position would point to the next item. An out-of-range position is
        // skipped by both steps, but notifyItemRemoved still runs.
        photoAdapter.removeImageFile(position)

        if (position in photoAdapter.indices) {
            photoAdapter.removeAt(position)
        }

        photoAdapter.notifyItemRemoved(position)
    }

    /**
     * A function to set photos what the item has already.
     */
    fun setDefaultPhotos(images: List<ECReviewImage>) {
        // addAll appends after any items already present; it does not replace them.
        photoAdapter.addAll(images)
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * Returns new photos in list order, leaving out ECReviewImage items.
     */
    fun getNewImages(): List<AttachPhoto> = photoAdapter.getNewImages()

    fun getOldImages(): List<ECReviewImage> = photoAdapter.getOldImages()

    /**
     * Returns a total photo count what the view has.
     */
    fun getPhotoCount(): Int = photoAdapter.getPhotoCount()

    fun notifyItemChanged(position: Int) {
        // Used after an item is changed in place, for example a new spotPoints list on an
        // AttachPhoto, so that its holder rebinds and updates the spot count.
        photoAdapter.notifyItemChanged(position)
    }

    fun setOnAttachedPhotoLongClickListener(listener: OnAttachedPhotoLongClickListener?) {
        photoAdapter.setOnAttachedPhotoLongClickListener(listener)
    }

    fun setOnRequestAttachPhotoListener(listener: OnRequestAttachPhotoListener?) {
        photoAdapter.setOnRequestAttachPhotoListener(listener)
    }

    /**
     * spotPoints is a var so the same AttachPhoto can be edited after it is added; both null and
     * an empty list hide the count badge.
     */
    class AttachPhoto(
        val imageUri: Uri,
        var spotPoints: List<ReviewSpotPoint>?
    )

    /**
     * Because the adapter is itself a MutableList, callers use list functions such as add,
     * removeAt, getOrNull and filterIsInstance on it directly, and all of them go to delegate.
     * None of them notify the RecyclerView, so every change must be followed by a notify call.
     */
    class AttachPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        MutableList<Any> {

        private var attachedPhotoLongClickListener: OnAttachedPhotoLongClickListener? = null
        private var requestAttachPhotoListener: OnRequestAttachPhotoListener? = null
        private val delegate: MutableList<Any> = DefaultDataSet<Any>()

        /**
         * These two fixed listeners are attached to holders once, at creation. They read the
         * current outer listener only when a click happens, so replacing or clearing a listener
         * later also applies to holders already on screen.
         */
        private val onRequestAttachPhotoListener = View.OnClickListener {
            requestAttachPhotoListener?.onRequestAttachPhoto()
        }
        private val onPhotoLongClickListener = object : OnAttachedPhotoLongClickListener {
            override fun onAttachedPhotoLongClicked(viewHolder: AttachedPhotoViewHolder) {
                attachedPhotoLongClickListener?.onAttachedPhotoLongClicked(viewHolder)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Positions below size are photos, and position size is the request slot. At size 6
            // there is no request slot, so every position is a photo. Example: with size 2,
            // positions 0 and 1 are photos and position 2 is the request slot.
            return if (size != MAX_PHOTO_COUNT && position >= size) {
                VIEW_TYPE_REQUEST_ATTACH
            } else {
                VIEW_TYPE_PHOTO
            }
        }

        // Items:
        //   if (0 <= photoCount <= 5) -> { 1 x photoCount, 1 x RequestAttachPhoto View}
        //   if (photoCount == 6) -> { 1 x photoCount}
        override fun getItemCount() = if (size == MAX_PHOTO_COUNT) {
            MAX_PHOTO_COUNT
        } else {
            size + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder = when (viewType) {
                VIEW_TYPE_PHOTO -> {
                    val viewHolder = AttachedPhotoViewHolder(parent)
                    // The long-click handler is set once per holder and stays with it across
                    // recycling.
                    viewHolder.setOnLongClickListener(onPhotoLongClickListener)
                    viewHolder
                }
                VIEW_TYPE_REQUEST_ATTACH -> {
                    val viewHolder = RequestAttachPhotoViewHolder(parent)
                    viewHolder.itemView.setOnClickListener(onRequestAttachPhotoListener)
                    viewHolder
                }
                else -> throw IllegalStateException("Unsupported viewType: $viewType")
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The request slot's position equals size, so getOrNull returns null there and nothing
            // is bound; the request holder carries no data.
            val item = getOrNull(position) ?: return
            if (holder is AttachedPhotoViewHolder) {
                if (item is AttachPhoto) {
                    holder.bindTo(item)
                } else if (item is ECReviewImage) {
                    holder.bindTo(item)
                }
            }
        }

        /**
         * Refreshes the last photo slot and the following request slot after a photo was appended.
         */
        fun notifyNewPhotoInserted() {
            // After an append that leaves size below 6, itemCount is size+1 and the range starts
            // at size-1. Example: size 3 gives itemCount 4, so positions 2 (the new photo) and 3
            // (the request slot) are refreshed. Reaching 6 gives itemCount 6 and refreshes only
            // position 5, the slot that showed the request view and now shows the sixth photo.
            if (size < MAX_PHOTO_COUNT) {
                notifyItemRangeChanged(max(0, itemCount - 2), 2)
            } else {
                notifyItemRangeChanged(itemCount - 1, 1)
            }
        }

        /**
         * Deletes every item that is a file.
         */
        fun removeAllImageFiles() {
            // Only items whose type is File are deleted; items of any other type, including
            // AttachPhoto, are skipped, and the list itself is not changed.
            for (it in filterIsInstance<File>()) {
                it.delete()
            }
        }

        /**
         * Deletes the item at the position if it is a file; the item itself is kept.
         */
        fun removeImageFile(position: Int) {
            // An out-of-range position or a non-File item returns without doing anything.
            val file = getOrNull(position) as? File ?: return
            file.delete()
        }

        /**
         * The result is a separate list, so later changes to the adapter do not alter it.
         */
        fun getNewImages(): List<AttachPhoto> = filterIsInstance<AttachPhoto>().toList()

        fun getOldImages(): List<ECReviewImage> = filterIsInstance<ECReviewImage>().toList()

        /**
         * Counts photos only, leaving out the request slot that getItemCount includes.
         */
        fun getPhotoCount() = size

        fun setOnAttachedPhotoLongClickListener(attachedPhotoLongClickListener: OnAttachedPhotoLongClickListener?) {
            this.attachedPhotoLongClickListener = attachedPhotoLongClickListener
        }

        fun setOnRequestAttachPhotoListener(requestAttachPhotoListener: OnRequestAttachPhotoListener?) {
            this.requestAttachPhotoListener = requestAttachPhotoListener
        }

        override val size: Int
            get() = delegate.size

        override fun add(index: Int, element: Any) {
            delegate.add(index, element)
        }

        override fun addAll(index: Int, elements: Collection<Any>): Boolean {
            return delegate.addAll(index, elements)
        }

        override fun add(element: Any): Boolean {
            return delegate.add(element)
        }

        override fun addAll(elements: Collection<Any>): Boolean {
            return delegate.addAll(elements)
        }

        override fun clear() {
            delegate.clear()
        }

        override fun listIterator(): MutableListIterator<Any> {
            return delegate.listIterator()
        }

        override fun listIterator(index: Int): MutableListIterator<Any> {
            return delegate.listIterator(index)
        }

        override fun removeAt(index: Int): Any {
            return delegate.removeAt(index)
        }

        override fun remove(element: Any): Boolean {
            return delegate.remove(element)
        }

        override fun removeAll(elements: Collection<Any>): Boolean {
            return delegate.removeAll(elements)
        }

        override fun retainAll(elements: Collection<Any>): Boolean {
            return delegate.retainAll(elements)
        }

        override fun contains(element: Any): Boolean {
            return delegate.contains(element)
        }

        override fun containsAll(elements: Collection<Any>): Boolean {
            return delegate.containsAll(elements)
        }

        override fun isEmpty(): Boolean {
            return delegate.isEmpty()
        }

        override fun iterator(): MutableIterator<Any> {
            return delegate.iterator()
        }

        override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any> {
            return delegate.subList(fromIndex, toIndex)
        }

        override fun get(index: Int): Any {
            return delegate.get(index)
        }

        override fun set(index: Int, element: Any): Any {
            return delegate.set(index, element)
        }

        override fun indexOf(element: Any): Int {
            return delegate.indexOf(element)
        }

        override fun lastIndexOf(element: Any): Int {
            return delegate.lastIndexOf(element)
        }

        companion object {
            private const val VIEW_TYPE_PHOTO = 1
            private const val VIEW_TYPE_REQUEST_ATTACH = 2

            /**
             * Once size equals this value, the request slot is dropped from the item count.
             */
            private const val MAX_PHOTO_COUNT = 6
        }

        /**
         * Handed to OnAttachedPhotoLongClickListener, where newPhotoData, oldPhotoData and
         * isOldPhoto tell which kind of photo was long-pressed.
         */
        class AttachedPhotoViewHolder(
            private val binding: StoItemAttachedPhotoBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            constructor(parent: ViewGroup) : this(
                StoItemAttachedPhotoBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )

            /**
             * Only one of these is set, depending on which kind of photo was bound last.
             */
            var newPhotoData: AttachPhoto? = null
                private set
            var oldPhotoData: ECReviewImage? = null
                private set

            fun bindTo(image: ECReviewImage) {
                oldPhotoData = image
                // Clearing the other field matters because a recycled holder may have shown the
                // other kind of photo before.
                newPhotoData = null
                binding.attachedPhoto.load(image.smallSize)

                // Show how many spot points the photo has.
                val spotPoints = image.map.orEmpty()
                if (spotPoints.isNotEmpty()) {
                    binding.spotPointCount.text = spotPoints.count().toString()
                    binding.spotPointCount.visibility = View.VISIBLE
                } else {
                    // GONE is set explicitly because a recycled holder may still show an earlier
                    // count.
                    binding.spotPointCount.visibility = View.GONE
                }
            }

            fun bindTo(image: AttachPhoto) {
                // Cleared so that isOldPhoto returns false for a holder that showed an
                // ECReviewImage before.
                oldPhotoData = null
                newPhotoData = image

                binding.attachedPhoto.loadFile(image.imageUri)

                // Show how many spot points the photo has.
                val spotPoints = image.spotPoints.orEmpty()
                if (spotPoints.isNotEmpty()) {
                    binding.spotPointCount.text = spotPoints.count().toString()
                    binding.spotPointCount.visibility = View.VISIBLE
                } else {
                    binding.spotPointCount.visibility = View.GONE
                }
            }

            fun isOldPhoto(): Boolean {
                return oldPhotoData != null
            }

            fun setOnLongClickListener(listener: OnAttachedPhotoLongClickListener) {
                itemView.setOnLongClickListener {
                    listener.onAttachedPhotoLongClicked(this@AttachedPhotoViewHolder)
                    // Returning true consumes the long click, so no normal click follows it.
                    true
                }
            }
        }

        private class RequestAttachPhotoViewHolder(
            binding: StoItemRequestAttachPhotoBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * attachToRoot is false because RecyclerView adds the item view to the list itself.
             */
            constructor(parent: ViewGroup) : this(
                StoItemRequestAttachPhotoBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
