/*
 * Creates collection bubble editors for broadcasts, each given the notification setting from the
 * injected config.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.config.TDSBroadcastBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.fragment.DefaultCollectionBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection

class TDSBroadcastBubbleEditorFactory(
    private val config: TDSBroadcastBubbleEditorFragmentConfig
) : TDSCollectionBubbleEditorFactory() {
    /**
     * Empty editor: no argument bundle is attached, only the config's notification is set.
     */
    override fun create(): TDSBubbleEditorFragment {
        val fragment = DefaultCollectionBubbleEditorFragment()
        fragment.notification = config.notification
        return fragment
    }

    /**
     * Prefilled editor: the content goes into the argument bundle, while notification is assigned
     * on the instance after arguments are set.
     */
    override fun create(content: TDSMessageContentCollection): TDSBubbleEditorFragment {
        val args = DefaultCollectionBubbleEditorFragment.FragmentArgs::class.java.newInstance().apply {
            this.content = content
        }

        val fragment = DefaultCollectionBubbleEditorFragment().apply {
            arguments = args.bundle
        }
        fragment.notification = config.notification
        return fragment
    }
}
