/*
 * Base for photo editor pages. Subclasses hand back the bitmap through a callback and report
 * whether it changed. The public overload adds whether it was edited earlier, per ARG_HAS_EDITED,
 * or now. The listener is told on each onStart.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment

@StabilityInferred(parameters = 0)
abstract class AucAbsPhotoEditorBaseFragment : Fragment() {

    interface EventListener {
        /**
         * also is shown on config change
         */
        fun onDisplayed(fragment: AucAbsPhotoEditorBaseFragment)

        fun onEdited()
    }

    abstract fun isBitmapEdited(): Boolean

    protected abstract fun getHandledBitmap(listener: (bitmap: Bitmap) -> Unit)

    internal fun hasEditedBefore(): Boolean {
        // False when there are no arguments or the key was never set.
        return arguments?.getBoolean(ARG_HAS_EDITED) ?: false
    }

    fun getHandledBitmap(listener: (bitmap: Bitmap?, hasEdited: Boolean) -> Unit) {
        // The lambda uses implicit it, so this call goes to the single-argument abstract version.
        getHandledBitmap {
            listener(it, hasEditedBefore() || isBitmapEdited())
        }
    }

    var eventListener: EventListener? = null

    override fun onStart() {
        super.onStart()
        eventListener?.onDisplayed(this)
    }

    companion object {
        internal const val ARG_HAS_EDITED = "photo_has_edited"
    }
}
