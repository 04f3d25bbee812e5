/*
 * A bottom sheet that shows an announcement's title and its full description, with the web
 * addresses in the description made clickable. newInstance packs the announcement and channel into
 * the arguments through FragmentArgs, and onViewCreated reads them back. The dialog and the layout
 * inflater both use the TDS-styled context, so the sheet and its views share the library theme.
 * The host calls setListener after creating the fragment; while the listener is null, link taps do
 * nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentAnnouncementDialogBinding
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

/**
 * Shows the whole text of a channel's text announcement. Links in the text are handed to the
 * channel's bubble event listener, like the action buttons of a bubble.
 */
internal class AnnouncementDialogFragment : BottomSheetDialogFragment(R.layout.tds_fragment_announcement_dialog) {

    /**
     * Typed view of the arguments bundle. Each property is written to and read from the bundle
     * through a parcelable delegate, so the values stay with the fragment's arguments.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var announcement: Announcement? by ParcelableArg()
        var channel: TDSChannel? by ParcelableArg()
    }

    private val binding by viewBinding(TdsFragmentAnnouncementDialogBinding::bind)

    /**
     * Set only through setListener and not stored in the arguments.
     */
    private var listener: MessageBubbleListAdapter.EventListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the sheet with the library's bottom-sheet style on the themed context instead of
        // using the default dialog.
        return BottomSheetDialog(requireContext().withTdsStyle(), R.style.Widget_TripleDots_BottomSheetDialog)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Cloning the inflater onto the themed context lets the layout's theme attributes resolve
        // against the library style.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so creating it through
        // newInstance is a precondition.
        val args = FragmentArgs(requireArguments())
        val announcement = args.announcement

        // An announcement without a title is headed by the channel's subject.
        binding.tdsTitle.text = announcement?.title ?: args.channel?.subject
        // A missing announcement or description becomes an empty text, so linkify always receives
        // a string.
        binding.tdsDescription.text = linkify(announcement?.description.orEmpty(), announcement)
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links would only be drawn.
        binding.tdsDescription.movementMethod = LinkMovementMethod.getInstance()

        binding.tdsClose.getThrottle().setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Web addresses in [text] become links that report to the listener instead of opening a
     * browser by themselves.
     */
    private fun linkify(text: String, announcement: Announcement?): CharSequence {
        val spannable = SpannableString(text)
        // Linkify puts a URLSpan over each web address it finds, and the loop below then swaps
        // each of them.
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        // For the text "see example.com now", one URLSpan covers example.com. The loop records its
        // start and end, removes it, and sets a ClickableSpan over the same range.
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            // Removing the URLSpan stops its own click handling, which opens the address directly,
            // so only the ClickableSpan reacts.
            spannable.removeSpan(urlSpan)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The closure keeps the removed span's url. It passes that url with the
                        // announcement's message id, or with null when there is no id.
                        listener?.onBubbleEventButtonClicked(urlSpan.url, null, announcement?.attributes?.msgId)
                    }
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    fun setListener(listener: MessageBubbleListAdapter.EventListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Fills the arguments that onViewCreated needs; links report nothing until setListener is
         * also called.
         */
        fun newInstance(announcement: Announcement, channel: TDSChannel): AnnouncementDialogFragment {
            return AnnouncementDialogFragment().apply {
                arguments = FragmentArgs().also {
                    it.announcement = announcement
                    it.channel = channel
                }.bundle
            }
        }
    }
}
