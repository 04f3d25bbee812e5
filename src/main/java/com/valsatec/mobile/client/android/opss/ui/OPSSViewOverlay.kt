/*
 * Shows a full-screen debug panel of player statistics inside a Dialog whose content view is this
 * FrameLayout, and checks incoming ad events against an expected order. Construction inflates the
 * layout and sets up the dialog. Attaching to a window registers the six collapsible config
 * sections, wires the click handlers, sets the titles and calls
 * AdEventSequenceHelper.initializeData. The section headers share one listener, which looks up a
 * Boolean expanded flag and a toggle icon by the header's view id. Callers either replace a text
 * with the set… methods or append to it with the append… methods, and show, suppress and
 * dismissAndCleanup control the dialog.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.valsatec.mobile.client.android.opss.R
import com.valsatec.mobile.client.android.opss.util.AdEventSequenceHelper
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import java.util.AbstractMap

class OPSSViewOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created during init by setupFullScreenDialog and kept for the life of this view, so hide and
     * show reuse the same window.
     */
    private val fullScreenDialog: Dialog by lazy {
        Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    /**
     * Tracked apart from isShowing so that isDialogVisible needs both this flag and the dialog to
     * report visible.
     */
    private var dialogVisible = false

    /**
     * Every lazy view lookup here runs on first access, which comes after inflate in init, so
     * findViewById can find the inflated children.
     */
    private val closeButton by lazy { findViewById<Button>(R.id.btClose) }
    private val copyToClipboard by lazy { findViewById<Button>(R.id.copy_to_clipboard_button) }

    private val playerVersionText by lazy { findViewById<TextView>(R.id.video_player_version) }
    private val currentMediaTextBelowChart by lazy { findViewById<TextView>(R.id.current_media_text_below_chart) }
    private val currentBitrateStats by lazy { findViewById<TextView>(R.id.current_media_bitrate_stats) }
    private val playerConfigView by lazy { findViewById<View>(R.id.player_config) }

    /**
     * Each config section is an included layout that reuses the ids title, toggle and
     * expanded_text, so the lookup is scoped to that section's container view.
     */
    private val playerConfigTitle by lazy { playerConfigView.findViewById<TextView>(R.id.title) }
    private val playerConfigToggle by lazy { playerConfigView.findViewById<ImageView>(R.id.toggle) }
    private val playerConfigText by lazy { playerConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val sessionConfigView by lazy { findViewById<View>(R.id.session_config) }
    private val sessionConfigTitle by lazy { sessionConfigView.findViewById<TextView>(R.id.title) }
    private val sessionConfigToggle by lazy { sessionConfigView.findViewById<ImageView>(R.id.toggle) }
    private val sessionConfigText by lazy { sessionConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val contextConfigView by lazy { findViewById<View>(R.id.context_config) }
    private val contextConfigTitle by lazy { contextConfigView.findViewById<TextView>(R.id.title) }
    private val contextConfigToggle by lazy { contextConfigView.findViewById<ImageView>(R.id.toggle) }
    private val contextConfigText by lazy { contextConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val adSessionConfigView by lazy { findViewById<View>(R.id.ad_session_config) }
    private val adSessionConfigTitle by lazy { adSessionConfigView.findViewById<TextView>(R.id.title) }
    private val adSessionConfigToggle by lazy { adSessionConfigView.findViewById<ImageView>(R.id.toggle) }
    private val adSessionConfigText by lazy { adSessionConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val omSDKAdSessionConfigView by lazy { findViewById<View>(R.id.omsdk_ad_session_config) }
    private val omSDKAdSessionConfigTitle by lazy { omSDKAdSessionConfigView.findViewById<TextView>(R.id.title) }
    private val omSDKAdSessionConfigToggle by lazy { omSDKAdSessionConfigView.findViewById<ImageView>(R.id.toggle) }
    private val omSDKAdSessionConfigText by lazy { omSDKAdSessionConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val contentSessionConfigView by lazy { findViewById<View>(R.id.content_session_config) }
    private val contentSessionConfigTitle by lazy { contentSessionConfigView.findViewById<TextView>(R.id.title) }
    private val contentSessionConfigToggle by lazy { contentSessionConfigView.findViewById<ImageView>(R.id.toggle) }
    private val contentSessionConfigText by lazy { contentSessionConfigView.findViewById<TextView>(R.id.expanded_text) }

    private val clipboardManager: ClipboardManager by lazy {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Keyed by the id of a section's container view, because that container is the view passed to
     * expandToggleListener. The key is the section's text view and the value is whether it is
     * expanded.
     */
    private val entriesById: SparseArray<AbstractMap.SimpleEntry<TextView, Boolean>> = SparseArray(6)
    /**
     * Holds the plus or minus icon for each section, under the same ids as entriesById.
     */
    private val togglesById: SparseArray<ImageView> = SparseArray(6)

    init {
        inflate(context, R.layout.debug_player_stats, this)
        setupFullScreenDialog()
        // Lets the framework save and restore this view's state, and the restore path calls show.
        isSaveEnabled = true
    }

    /**
     * Listener to set up toggle expand/ close behavior in the views for configs
     */
    private val expandToggleListener = OnClickListener { v: View? ->
        val vId = v!!.id
        // Flips the stored flag and then applies it. For example, a collapsed section holds false,
        // becomes true, and its text turns VISIBLE with a minus icon; a second click reverses
        // both.
        val pair = entriesById[vId]
        if (!pair.value) {
            pair.setValue(true)
            pair.key?.let {
                setExpandState(view = it, toggle = togglesById[vId], expandStatus = true)
            }
        } else {
            pair.setValue(false)
            pair.key?.let {
                setExpandState(view = it, toggle = togglesById[vId], expandStatus = false)
            }
        }
    }

    private fun copyStatsToClipboard() {
        // Joins the version, current-media, player, session and context texts with no separator
        // between them. The ad-event and bitrate texts are not copied.
        val clipData = ClipData.newPlainText("stats", playerVersionText.text.toString()
                + currentMediaTextBelowChart.text.toString() + playerConfigText.text.toString()
                + sessionConfigText.text.toString() + contextConfigText.text.toString())
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, "Copied!", Toast.LENGTH_LONG).show()
    }

    private fun initConfigEntries() {
        // Every section starts collapsed. Each attach builds new entries, and put replaces the old
        // ones under the same ids, so the flags go back to false.
        val playerEntry = AbstractMap.SimpleEntry<TextView, Boolean>(playerConfigText, false)
        val sessionEntry = AbstractMap.SimpleEntry<TextView, Boolean>(sessionConfigText, false)
        val contextEntry = AbstractMap.SimpleEntry<TextView, Boolean>(contextConfigText, false)
        val adSessionEntry = AbstractMap.SimpleEntry<TextView, Boolean>(adSessionConfigText, false)
        val omSDKSessionEntry = AbstractMap.SimpleEntry<TextView, Boolean>(omSDKAdSessionConfigText, false)
        val contentSessionEntry = AbstractMap.SimpleEntry<TextView, Boolean>(contentSessionConfigText, false)

        val id1 = playerConfigView.id
        val id2 = sessionConfigView.id
        val id3 = contextConfigView.id
        val id4 = adSessionConfigView.id
        val id5 = omSDKAdSessionConfigView.id
        val id6 = contentSessionConfigView.id

        entriesById.put(id1, playerEntry)
        entriesById.put(id2, sessionEntry)
        entriesById.put(id3, contextEntry)
        entriesById.put(id4, adSessionEntry)
        entriesById.put(id5, omSDKSessionEntry)
        entriesById.put(id6, contentSessionEntry)

        togglesById.put(id1, playerConfigToggle)
        togglesById.put(id2, sessionConfigToggle)
        togglesById.put(id3, contextConfigToggle)
        togglesById.put(id4, adSessionConfigToggle)
        togglesById.put(id5, omSDKAdSessionConfigToggle)
        togglesById.put(id6, contentSessionConfigToggle)
    }

    /**
     * GONE takes the collapsed text out of layout completely instead of leaving blank space.
     */
    private fun setExpandState(view: View, toggle: ImageView, expandStatus: Boolean) {
        if (expandStatus) {
            view.visibility = View.VISIBLE
            toggle.setImageDrawable(resources.getDrawable(R.drawable.ic_minus_toggle))
        } else {
            view.visibility = View.GONE
            toggle.setImageDrawable(resources.getDrawable(R.drawable.ic_plus_toggle))
        }
    }

    private fun setupClickListeners() {
        // Closing both hides the dialog and clears the helper's flag, so the overlay is marked as
        // not to be shown.
        closeButton.setOnClickListener {
            suppress()
            DebugOverlayShowHelper.setShouldShowOverlay(false)
        }
        copyToClipboard.setOnClickListener { copyStatsToClipboard() }

        playerConfigView.setOnClickListener(expandToggleListener)
        sessionConfigView.setOnClickListener(expandToggleListener)
        contextConfigView.setOnClickListener(expandToggleListener)
        adSessionConfigView.setOnClickListener(expandToggleListener)
        omSDKAdSessionConfigView.setOnClickListener(expandToggleListener)
        contentSessionConfigView.setOnClickListener(expandToggleListener)
    }

    private fun setupFullScreenDialog() {
        fullScreenDialog.apply {
            // Runs the same steps as the close button whenever the dialog is dismissed, including
            // the dismiss in dismissAndCleanup.
            setOnDismissListener {
                suppress()
                DebugOverlayShowHelper.setShouldShowOverlay(false)
            }
            // A transparent window background lets the inflated layout decide what is drawn behind
            // the panel.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // This view becomes the dialog's content, so it is attached to a window through the
            // dialog and not through a parent in the caller's layout.
            setContentView(this@OPSSViewOverlay, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    private fun bindConfigTitles() {
        // Fills the three arguments of the version_info format string.
        playerVersionText.text = resources.getString(
                R.string.version_info,
                "vsdk-android",
                "8.10.7.0",
                "release"
        )
        playerConfigTitle.setText(R.string.player_config)
        sessionConfigTitle.setText(R.string.session_config)
        contextConfigTitle.setText(R.string.context_config)
        adSessionConfigTitle.setText(R.string.ad_history)
        omSDKAdSessionConfigTitle.setText(R.string.omsdkad_history)
        contentSessionConfigTitle.setText(R.string.content_evt_history)
    }

    /**
     * Highlights in red the copy of incomingText just appended. For example, with the text "AB"
     * and an incoming "Start", startIdx is 2 and endIdx is 7.
     */
    private fun setRedColorEventDoNotMatch(incomingText: String) {
        val originalText = adSessionConfigText.text.toString()
        val spannable = SpannableString(adSessionConfigText.text)
        // lastIndexOf finds the last occurrence in the whole accumulated text, which is the copy
        // just appended. The text was appended just before this call, so the index is never -1 here.
        val startIdx = originalText.lastIndexOf(incomingText)
        val endIdx = startIdx + incomingText.length
        // Building the SpannableString from the current text keeps the red marks set by earlier
        // mismatches, and the new span is added to them.
        spannable.setSpan(ForegroundColorSpan(Color.RED), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // SPANNABLE keeps the spans when the text is set.
        adSessionConfigText.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Appends first, because the highlight step searches the accumulated text for this event.
     */
    fun appendAdSessionText(adSessionText: String) {
        appendText(adSessionText, adSessionConfigText)
        // Only events listed in expectedAdsEvent are checked, and only while events remain in the
        // sequence. Any other event is appended without a check.
        if (!AdEventSequenceHelper.adsEventSeq.isEmpty() && AdEventSequenceHelper.expectedAdsEvent.contains(adSessionText)) {
            // Compares against the head of the expected sequence. With the sequence [start,
            // firstQuartile], an incoming firstQuartile turns red and leaves start at the head; a
            // later start matches and is removed, which makes firstQuartile the next expected
            // event.
            val sequenceText = AdEventSequenceHelper.adsEventSeq.peek() as String
            if (sequenceText != adSessionText) {
                setRedColorEventDoNotMatch(adSessionText)
            } else {
                AdEventSequenceHelper.adsEventSeq.poll()
            }
        }
    }

    /**
     * Unlike suppress, dismiss also triggers the dismiss listener, which clears the helper's show
     * flag.
     */
    fun dismissAndCleanup() {
        fullScreenDialog.dismiss()
        dialogVisible = false
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initConfigEntries()
        setupClickListeners()
        bindConfigTitles()
        // Called again on every attach, together with the entry setup and listener wiring above.
        AdEventSequenceHelper.initializeData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissAndCleanup()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Restoring saved state reopens the dialog before the superclass restores its own state.
        show()
        super.onRestoreInstanceState(state)
    }

    fun show() {
        fullScreenDialog.show()
        dialogVisible = true
    }

    fun suppress() {
        // hide keeps the dialog so that a later show can reuse it, and the dismiss listener does
        // not run.
        fullScreenDialog.hide()
        dialogVisible = false
    }

    private fun appendText(toSet: String, toAffix: TextView) {
        toAffix.append(toSet)
    }

    /**
     * Replaces the whole text and drops any spans on it. On the ad-event text this clears the
     * accumulated events and their red marks.
     */
    private fun populateText(toSet: String, toPopulate: TextView) {
        toPopulate.text = toSet
    }

    fun appendOMSDKAdSessionText(adSessionText: String) {
        appendText(adSessionText, omSDKAdSessionConfigText)
    }

    /**
     * Needs both checks, so the result is false right after suppress or dismissAndCleanup.
     */
    fun isDialogVisible() = fullScreenDialog.isShowing && dialogVisible

    fun setAdSessionConfigText(adSessionConfigText: String) {
        // The qualifier picks the text view property, because the parameter has the same name.
        populateText(adSessionConfigText, this@OPSSViewOverlay.adSessionConfigText)
    }

    fun setContextConfigText(contextConfigText: String) {
        populateText(contextConfigText, this@OPSSViewOverlay.contextConfigText)
    }

    fun setCurrentBitrateText(bitrateStats: String) {
        populateText(bitrateStats, currentBitrateStats)
    }

    fun setCurrentMediaText(currentMediaText: String) {
        populateText(currentMediaText, currentMediaTextBelowChart)
    }

    fun setPlayerConfigText(playerConfigText: String) {
        populateText(playerConfigText, this@OPSSViewOverlay.playerConfigText)
    }

    fun setSessionConfigText(telemetryText: String) {
        populateText(telemetryText, sessionConfigText)
    }
}
