package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import androidx.fragment.app.Fragment

/**
 * Base of the editor pages (original, crop, rotate) that PhotoEditorFragment stacks in its child
 * fragment manager.
 */
abstract class AbsPhotoEditorBaseFragment : Fragment() {

    interface EventListener {
        /**
         * also is shown on config change
         */
        fun onDisplayed(fragment: AbsPhotoEditorBaseFragment)

        fun onEdited()
    }

    abstract fun isBitmapEdited(): Boolean

    protected abstract fun getHandledBitmap(listener: (Bitmap) -> Unit)

    private fun hasEditedBefore(): Boolean {
        return arguments?.getBoolean(ARG_HAS_EDITED) ?: false
    }

    /**
     * hasEdited is true if the arguments mark an earlier edit or this editor changed the bitmap.
     */
    fun getHandledBitmap(listener: (bitmap: Bitmap, hasEdited: Boolean) -> Unit) {
        getHandledBitmap { bitmap: Bitmap ->
            listener(bitmap, hasEditedBefore() || isBitmapEdited())
        }
    }

    /**
     * While null, display and edit events are dropped.
     */
    var eventListener: EventListener? = null

    override fun onStart() {
        super.onStart()
        eventListener?.onDisplayed(this)
    }

    companion object {
        const val ARG_HAS_EDITED = "photo_has_edited"
    }
}
