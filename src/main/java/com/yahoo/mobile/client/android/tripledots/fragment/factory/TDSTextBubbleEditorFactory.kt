/*
 * Creates text bubble editor fragments; both create overloads differ only in the editor config
 * they hand to one shared builder.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.config.TDSTextBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TextBubbleEditorConfig
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.fragment.TextBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

/**
 * Open, so a host can override either overload; the factory config is read only by the no-argument
 * create, while the overload with content sets just defaultMessage and leaves every other editor
 * setting at the TextBubbleEditorConfig defaults.
 */
open class TDSTextBubbleEditorFactory(
    private val config: TDSTextBubbleEditorFragmentConfig
) : TDSBubbleEditorFactory {
    /**
     * The editor starts with the config's default message, if any.
     */
    override fun create(): TDSBubbleEditorFragment =
        newEditor(TextBubbleEditorConfig.create(config))

    /**
     * The editor starts with the given text, for editing a message written before.
     */
    open fun create(content: TDSMessageContentText): TDSBubbleEditorFragment =
        newEditor(TextBubbleEditorConfig(defaultMessage = content))

    /**
     * The editor config travels in the fragment arguments bundle, so the framework restores it
     * when it re-creates the fragment.
     */
    private fun newEditor(editorConfig: TextBubbleEditorConfig): TDSBubbleEditorFragment {
        val args = TextBubbleEditorFragment.FragmentArgs().apply {
            this.editorConfig = editorConfig
        }
        return TextBubbleEditorFragment().apply {
            arguments = args.bundle
        }
    }
}
