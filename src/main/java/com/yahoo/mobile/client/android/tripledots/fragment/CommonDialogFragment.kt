/*
 * A dialog fragment that shows a title, body text, an optional cover image and up to two buttons,
 * optionally at a fixed width. newInstance packs these values into the arguments Bundle, and
 * onViewCreated reads them back to fill the views. Button clicks go to whatever EventListener is
 * stored in the listener field when the click happens. The listener is not in the arguments, so
 * setEventListener is the only way to set it.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentImDialogBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle

class CommonDialogFragment :
        BaseDialogFragment(R.layout.tds_fragment_im_dialog) {

    private val binding by viewBinding(TdsFragmentImDialogBinding::bind)

    /**
     * While this is null, the visible buttons still show but their clicks do nothing.
     */
    private var listener: EventListener? = null

    companion object {
        const val TAG = "ImDialogFragment"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_CONTENT = "arg_content"
        private const val ARG_PRIMARY_BTN_TEXT = "arg_primary_btn_text"
        private const val ARG_SECONDARY_BTN_TEXT = "arg_secondary_btn_text"
        private const val ARG_RESOURCE_ID = "arg_resource_id"
        private const val ARG_WIDTH = "arg_width"

        /**
         * Optional values are written only when non-null, so a missing key later reads as 0 or
         * null and hides that feature.
         */
        fun newInstance(
                title: String,
                content: String,
                primaryBtnText: String? = null,
                secondaryBtnText: String? = null,
                @DrawableRes coverResId: Int? = null,
                width: Int? = null
        ): CommonDialogFragment {
            val fragment = CommonDialogFragment()

            val bundle = Bundle()
            bundle.putString(ARG_TITLE, title)
            bundle.putString(ARG_CONTENT, content)
            primaryBtnText?.let { bundle.putString(ARG_PRIMARY_BTN_TEXT, it) }
            secondaryBtnText?.let { bundle.putString((ARG_SECONDARY_BTN_TEXT), it) }
            coverResId?.let { bundle.putInt(ARG_RESOURCE_ID, coverResId) }
            width?.let { bundle.putInt(ARG_WIDTH, width) }

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // requireDialog throws if no dialog exists yet. A transparent window background leaves
        // only the inflated layout visible.
        requireDialog().window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The cloned inflater carries the context from withTdsStyle, so views in the layout take that
     * styling.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
                .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Bundle.getInt returns 0 for a missing key, so 0 means no cover image.
        val resId = arguments?.getInt(ARG_RESOURCE_ID) ?: 0
        val title = arguments?.getString(ARG_TITLE) ?: ""
        val content = arguments?.getString(ARG_CONTENT) ?: ""
        val primaryBtnText = arguments?.getString(ARG_PRIMARY_BTN_TEXT) ?: ""
        val secondaryBtnText = arguments?.getString(ARG_SECONDARY_BTN_TEXT) ?: ""
        // This is null only when there are no arguments at all; a missing key gives 0, which the
        // check below skips.
        val width = arguments?.getInt(ARG_WIDTH)

        if (width != null && width > 0) {
            binding.tdsContainer.apply {
                // The params are assigned back so the view picks up the change. For example, width
                // 600 sets the container to 600 px.
                val lp = layoutParams
                lp.width = width
                layoutParams = lp
            }
        }

        if (resId != 0) {
            binding.tdsIvImDialogCoverBackground.setImageResource(resId)
        }

        binding.tdsTvImDialogTitle.text = title
        binding.tdsTvImDialogContent.text = content

        // An absent or empty text hides the button with GONE, so it takes no space.
        if (primaryBtnText.isNotEmpty()) {
            binding.tdsBtnImDialogPrimary.text = primaryBtnText
            binding.tdsBtnImDialogPrimary.visibility = View.VISIBLE
            // Clicks on this button go through throttle before reaching the listener.
            binding.tdsBtnImDialogPrimary.throttle.setOnClickListener {
                listener?.onPrimaryClicked()
            }
        } else {
            binding.tdsBtnImDialogPrimary.visibility = View.GONE
        }


        if (secondaryBtnText.isNotEmpty()) {
            binding.tdsBtnImDialogSecondary.text = secondaryBtnText
            binding.tdsBtnImDialogSecondary.visibility = View.VISIBLE
            // The listener is read at click time, so setting it after the view is built still
            // works.
            binding.tdsBtnImDialogSecondary.setOnClickListener {
                listener?.onSecondaryClicked()
            }
        } else {
            binding.tdsBtnImDialogSecondary.visibility = View.GONE
        }
    }

    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }

    interface EventListener {
        fun onPrimaryClicked()
        fun onSecondaryClicked()
    }
}
